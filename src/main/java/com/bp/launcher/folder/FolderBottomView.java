/*
 * Shows a bottom panel in a folder popup that lists more wallpaper entries three to a row and
 * opens a theme detail screen when one is tapped. The panel height is driven by three
 * ValueAnimators that all write into the same layout params of the inflated root. showAnimator
 * grows the panel from 0 to fullHeight when setData gets a non-empty list. The collapse and expand
 * animators, built by setCollapsedHeight, move the panel between fullHeight and a height the
 * caller gives. The state field is updated as each animation starts and ends, and it decides what
 * a tap on the top bar does; reset returns the panel to hidden with zero height.
 */
package com.bp.launcher.folder;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;

import com.bp.common.util.AppContext;
import com.bp.model.ClassifyModel;
import com.bp.model.ThemeBean;
import com.bp.module.themestore.ThemeDetailActivity;
import com.bp.core.common.DensityUtils;
import com.bp.util.EventTracker;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.animation.ScaleInAnimation;
import com.chad.library.adapter.base.listener.GridSpanSizeLookup;
import com.chad.library.adapter.base.listener.OnItemClickListener;

import java.util.List;

import live.wallpaper.winter.snow.flake.R;

/**
 * 主页文件夹弹窗更多列表
 */
public class FolderBottomView extends FrameLayout implements FolderMoreRecycleView.OnScrollYListener {
    /**
     * This is the same params object the root view keeps after addView, so each animator resizes
     * the panel by writing its height here and then calling requestLayout.
     */
    private FrameLayout.LayoutParams rootLayoutParams;
    private View rootView, topBar, layoutBottom;
    private FolderMoreRecycleView moreRecycle;
    private int  showDuration = 500, collapseDuration = 500, expandDuration = 500;    // 自定义动画时长

    /**
     * Only showAnimator exists after construction. The other two stay null until
     * setCollapsedHeight is called, and while they are null a top-bar tap cannot collapse or
     * expand the panel.
     */
    private ValueAnimator showAnimator, partialCollapseAnimator, expandFromPartialAnimator;


    /**
     * State 3 is set right after an animator starts and is replaced by 1 or 2 in that animator's
     * end listener, so taps made during an animation are ignored.
     */
    private int state; //0：隐藏状态  1 ：全展开  2：展开部分  3 ：展开或者收拢动画中

    private ImageView arrowIcon; //顶部箭头图片 用于区别动画结束后的按钮状态
    /**
     * This is 185 dp converted to pixels; it is the fully open height and the start or end value
     * of every animator.
     */
    private int fullHeight;
    private MoreItemAdapter moreAdapter;

    public FolderBottomView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public FolderBottomView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public FolderBottomView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }


    private void initView(Context context) {
        // Inflating with this view as parent but without attaching gives the root
        // FrameLayout.LayoutParams from the layout XML, which rootLayoutParams depends on; the
        // root is attached later with addView.
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.view_folder_bottom, this, false);
        layoutBottom = rootView.findViewById(R.id.layout_bottom);
        topBar = rootView.findViewById(R.id.rl_top);
        arrowIcon = rootView.findViewById(R.id.iv_arrow);
        moreRecycle = rootView.findViewById(R.id.rl_more);
        moreRecycle.setOnScrollYListener(this);
        // Six spans with a span size of 2 per item gives three items per row, which matches the
        // three columns the spacing decoration assumes.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 6);
        moreRecycle.setLayoutManager(gridLayoutManager);
        // With edges off, items get 8 dp gaps only between columns and above each row after the
        // first.
        moreRecycle.addItemDecoration(new GridSpacingItemDecoration(3, DensityUtils.dpToPx(getContext(), 8.0F), false));
        moreAdapter = new MoreItemAdapter();

        moreAdapter.setGridSpanSizeLookup(new GridSpanSizeLookup() {
            @Override
            public int getSpanSize(@NonNull GridLayoutManager gridLayoutManager, int viewType, int position) {
                return 2;
            }
        });
        moreAdapter.setAdapterAnimation(new ScaleInAnimation());
        moreRecycle.setAdapter(moreAdapter);
        moreAdapter.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(@NonNull BaseQuickAdapter baseQuickAdapter, @NonNull View view, int position) {
                // Entries without a package name are ignored. Otherwise the tap is logged and
                // ThemeDetailActivity opens with a ThemeBean that carries only that package name.
                ClassifyModel item = (ClassifyModel) baseQuickAdapter.getItem(position);
                if (item != null && !TextUtils.isEmpty(item.pkgName)) {
                    EventTracker.trackEvent("LWP_MorePage", "Wallpaper_Item_Click", item.pkgName, 0L);
                    Intent intent = new Intent(AppContext.getContext(), ThemeDetailActivity.class);
                    ThemeBean themeBean = new ThemeBean();
                    themeBean.pkgName = item.pkgName;
                    intent.putExtra("theme_info", themeBean);
                    intent.putExtra("theme_type", 5);
                    // The activity is started from the application context rather than an
                    // Activity, which Android allows only with the new-task flag.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    AppContext.getContext().startActivity(intent);
                }
            }
        });

        fullHeight = DensityUtils.dpToPx(context, 185.0F);
        // 创建ValueAnimator来控制高度从0到fullHeight
        showAnimator = ValueAnimator.ofInt(0, fullHeight);
        showAnimator.setStartDelay(0);
        // 设置ValueAnimator的插值器为加速减速插值器，以实现先加速后减速的效果
        showAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        // 设置自定义动画的持续时间（以毫秒为单位）
        showAnimator.setDuration(showDuration);
        // This is read after inflating, so it holds the params created for the root; addView below
        // keeps this same object.
        rootLayoutParams = (FrameLayout.LayoutParams) rootView.getLayoutParams();
        // 设置ValueAnimator的监听器来更新View的高度
        showAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int animatedValue = (int) animation.getAnimatedValue();
                rootLayoutParams.height = animatedValue;
                // 请求重新布局，使高度生效
                requestLayout();
            }
        });

        // Opening always ends fully expanded with the up-arrow icon shown.
        showAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                state = 1;
                arrowIcon.setImageResource(R.drawable.junk_group_arrow_up);
            }
        });
        topBar.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps while the panel is hidden or mid-animation are dropped, so a second
                // animator never starts on the shared layout params.
                if (state == 0 || state == 3) {
                    return;
                } else if (state == 1) {
                    startCollapseAnimation();
                } else if (state == 2) {
                    startExpandAnimation();
                }
            }
        });

        bringToFront();
        // The root starts invisible and becomes visible only when setData gets items.
        rootView.setVisibility(INVISIBLE);
        addView(rootView);

    }

    /**
     * Animates from the collapsed height back to fullHeight and ends in state 1; it does nothing
     * until setCollapsedHeight has built the animator.
     */
    private void startExpandAnimation() {
        if (expandFromPartialAnimator != null) {
            expandFromPartialAnimator.start();
            state = 3;
        }
    }

    /**
     * Grows the panel from height 0 to fullHeight. setData calls this for every non-empty list,
     * even when the panel is already open, and then the grow restarts from 0.
     */
    private void startShowAnimation() {
        if (showAnimator != null) {
            showAnimator.start();
            state = 3;
        }
    }

    /**
     * Shrinks the panel from fullHeight to the height given to setCollapsedHeight and ends in
     * state 2 with the down arrow.
     */
    private void startCollapseAnimation() {
        if (partialCollapseAnimator != null) {
            partialCollapseAnimator.start();
            state = 3;
        }
    }


    /**
     * 重置动画状态
     */
    public void reset() {
        // Hiding both this view and its root lets the next setData start again from a hidden,
        // zero-height panel.
        setVisibility(INVISIBLE);
        rootView.setVisibility(INVISIBLE);
        if (showAnimator != null && showAnimator.isRunning()) {
            showAnimator.cancel();
        }
        if (partialCollapseAnimator != null && partialCollapseAnimator.isRunning()) {
            partialCollapseAnimator.cancel();
        }
        if (expandFromPartialAnimator != null && expandFromPartialAnimator.isRunning()) {
            expandFromPartialAnimator.cancel();
        }
        // Cancelling runs the animators' end listeners, which set a state and height of their
        // own, so the reset values are written after them.
        rootLayoutParams.height = 0;
        state = 0;
        requestLayout();

    }


    /**
     * Builds the collapse and expand animators and replaces any earlier pair; it must be called
     * before the top bar can toggle the panel. For example, with a fullHeight of 370 px and a
     * collapsedHeight of 120, collapsing animates 370→120 and expanding animates 120→370.
     */
    public void setCollapsedHeight(int collapsedHeight) {

        // 创建ValueAnimator来控制高度从fullHeight到collapsedHeight
        partialCollapseAnimator = ValueAnimator.ofInt(fullHeight, collapsedHeight);
        partialCollapseAnimator.setStartDelay(0);
        // 设置动画插值器为加速度减速插值器
        partialCollapseAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        partialCollapseAnimator.setDuration(collapseDuration);
        // 设置ValueAnimator的监听器来更新View的高度
        partialCollapseAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int animatedValue = (int) animation.getAnimatedValue();
                rootLayoutParams.height = animatedValue;
                // 请求重新布局，使高度生效
                requestLayout();
            }
        });
        partialCollapseAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // The down arrow shows that the next tap will expand the panel.
                state = 2;
                arrowIcon.setImageResource(R.drawable.junk_group_arrow_down);

            }
        });

        // 创建ValueAnimator来控制高度从collapsedHeight到fullHeight
        expandFromPartialAnimator = ValueAnimator.ofInt(collapsedHeight, fullHeight);
        expandFromPartialAnimator.setStartDelay(0);
        // 设置动画插值器为加速度减速插值器
        expandFromPartialAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        expandFromPartialAnimator.setDuration(expandDuration);
        // 设置ValueAnimator的监听器来更新View的高度
        expandFromPartialAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int animatedValue = (int) animation.getAnimatedValue();
                rootLayoutParams.height = animatedValue;
                // 请求重新布局，使高度生效
                requestLayout();
            }
        });
        expandFromPartialAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                state = 1;
                arrowIcon.setImageResource(R.drawable.junk_group_arrow_up);
            }
        });
    }


    /**
     * A null or empty list is ignored and leaves the panel as it was. Otherwise the adapter list
     * is replaced, the panel is made visible and it grows from zero height.
     */
    public void setData(List<ClassifyModel> data) {
        if (data != null && data.size() > 0) {
            moreAdapter.setList(data);
            setVisibility(VISIBLE);
            rootView.setVisibility(VISIBLE);
            startShowAnimation();
        }
    }


    @Override
    public void onScrollDirectionChanged(boolean isScrollingUp) {

    }
}
