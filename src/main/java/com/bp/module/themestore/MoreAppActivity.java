/*
 * Lists themes from the server one page at a time through PreviewPresenter, asking for the next
 * page when the list is scrolled to its bottom. The loading and lastPage flags keep one request in
 * flight at a time and stop requests after an empty page. A tap on a row records the click and
 * opens ThemeDetailActivity with the theme and theme type 5.
 */
package com.bp.module.themestore;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bp.base.BaseMvpActivity;
import com.bp.model.ThemeBean;
import com.bp.module.themestore.previewer.PreviewPresenter;
import com.bp.module.themestore.previewer.PreviewView;
import com.bp.util.EventTracker;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.lwp.mvp.exception.ApiException;

import java.util.List;

import live.wallpaper.winter.snow.flake.R;

/**
 * The server's "more" themes, a page at a time as the list reaches its end; a tap opens the
 * theme's detail. Extra fromLauncher: opened from the launcher.
 */
public class MoreAppActivity extends BaseMvpActivity<PreviewPresenter> implements PreviewView {

    private final BaseQuickAdapter<ThemeBean, BaseViewHolder> adapter =
            new BaseQuickAdapter<ThemeBean, BaseViewHolder>(R.layout.item_more_theme) {
                @Override
                protected void convert(@NonNull BaseViewHolder holder, ThemeBean theme) {
                    holder.setText(R.id.more_theme_title, theme.title);
                }
            };
    private boolean fromLauncher;
    /**
     * Pages shown so far; an empty page ends the list.
     */
    private int pages;
    /**
     * Set once a page comes back empty; no further requests are made after that.
     */
    private boolean lastPage;
    /**
     * True while a request is out, so repeated scroll events at the bottom don't ask for the same
     * page twice.
     */
    private boolean loading;

    @Override
    public PreviewPresenter createPresenter() {
        return new PreviewPresenter(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_app);
        fromLauncher = getIntent().getBooleanExtra("fromLauncher", false);
        RecyclerView list = findViewById(R.id.more_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);
        adapter.setOnItemClickListener((a, view, position) -> openDetail(adapter.getItem(position)));
        list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // canScrollVertically(1) is false once the list can't move further down, and that
                // includes a list too short to scroll.
                if (!recyclerView.canScrollVertically(1)) {
                    loadNextPage();
                }
            }
        });
        loadNextPage();
    }

    private void loadNextPage() {
        if (!loading && !lastPage) {
            loading = true;
            // Pages count from 1: with two pages shown, the request is for page 3.
            presenter.refreshThemes("", pages + 1);
        }
    }

    @Override
    public void showThemes(List<ThemeBean> themeBeanList) {
        loading = false;
        // The empty last page is counted too, but lastPage blocks any further request.
        pages++;
        if (themeBeanList.isEmpty()) {
            lastPage = true;
        } else {
            adapter.addData(themeBeanList);
        }
    }

    @Override
    public void showError(ApiException e) {
        // pages is not advanced on failure, so the next scroll to the bottom asks for the same
        // page again.
        loading = false;
        Toast.makeText(this, R.string.more_load_failed, Toast.LENGTH_SHORT).show();
    }

    private void openDetail(ThemeBean theme) {
        EventTracker.trackEvent("LWP_MorePage", "Wallpaper_Item_Click", theme.pkgName, fromLauncher ? 1 : 0);
        Intent intent = new Intent(this, ThemeDetailActivity.class);
        intent.putExtra("theme_info", theme);
        intent.putExtra("theme_type", 5);
        startActivity(intent);
    }
}
