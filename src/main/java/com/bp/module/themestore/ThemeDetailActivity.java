package com.bp.module.themestore;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.lwp.mvp.presenter.BasePresenter;

import base.mvp.view.observer.BaseObserver;

import com.bp.base.BaseMvpActivity;
import com.bp.model.ThemeBean;
import com.bp.module.themestore.data.ThemeRepository;
import com.bp.module.themestore.previewer.ShopPageDetailPreviewer;
import com.bp.util.EventTracker;
import com.bp.util.FileUtils;

import live.wallpaper.winter.snow.flake.R;

/**
 * A theme's title and preview images, and a button to its Play page. Extras: theme_info (the
 * ThemeBean) and theme_type (where it was opened: 1 the main screen, 5 a "more" list).
 */
public class ThemeDetailActivity extends BaseMvpActivity<BasePresenter> {

    private ThemeBean theme;
    private int themeType;
    private TextView titleView;
    private ShopPageDetailPreviewer previewer;

    /**
     * No presenter: the detail comes through ThemeRepository.
     */
    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_theme_detail);
        titleView = findViewById(R.id.theme_title);
        previewer = new ShopPageDetailPreviewer(findViewById(R.id.theme_previews));
        // The theme_info extra is required; every later step reads theme.
        theme = getIntent().getParcelableExtra("theme_info");
        // Defaults to 0 when the extra is absent.
        themeType = getIntent().getIntExtra("theme_type", 0);
        findViewById(R.id.theme_action).setOnClickListener(v -> {
            // Reads the current theme, which may already have been replaced by the server's
            // detail.
            EventTracker.trackEvent("LWP_ThemeDetail", "Download_Click", theme.pkgName, themeType);
            FileUtils.openAppDetail(this, theme.pkgName, "lwp_magicbox_theme_detail");
        });
        // Shows what was passed straight away; a fetched detail replaces it later.
        show(theme);
        // A "more" list passes only the package name; the rest comes from the server.
        if (TextUtils.isEmpty(theme.title)) {
            ThemeRepository.getInstance().loadThemeInfo(theme.pkgName, new BaseObserver<ThemeBean>(this) {
                @Override
                protected void onSuccess(ThemeBean themeBean) {
                    super.onSuccess(themeBean);
                    // Replaces the passed theme so the button afterwards uses the fetched bean.
                    theme = themeBean;
                    show(themeBean);
                }
            });
        }
    }

    private void show(ThemeBean themeBean) {
        titleView.setText(themeBean.title);
        previewer.show(themeBean.getImgPreviewList());
    }
}
