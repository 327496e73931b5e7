package com.bp.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import base.mvp.view.BaseView;
import base.mvp.view.RxLifecycleUtils;
import base.mvp.view.observer.BaseObserver;

import com.bp.BpApplication;
import com.bp.activity.adapter.ClassifyAdapter;
import com.bp.activity.adapter.ResPreAdapter;
import com.bp.ads.AdAppOpenManager;
import com.bp.ads.BannerAdManager;
import com.bp.ads.InterstitialAdManager;
import com.bp.callback.PopupListener;
import com.bp.callback.UnlockStateListener;
import com.bp.coc.extra.CustomCocos2dxLayerActivity;
import com.bp.coc.extra.NativeCallbackCenter;
import com.bp.config.setup.BaseSetup;
import com.bp.config.store.SettingsStore;
import com.bp.download2.DownloadListener;
import com.bp.common.util.AppContext;
import com.bp.common.util.Cancellable;
import com.bp.download.db.DownloadDbHelper;
import com.bp.download.WallpaperManager2;
import com.bp.launcher.holder.Marker;
import com.bp.model.ClassifyModel;
import com.bp.model.RecommdModel;
import com.bp.model.ResponseModel;
import com.bp.model.ThemeBean;
import com.bp.model.WallpaperModel;
import com.bp.module.feedback.FeedBackActivity;
import com.bp.module.main.StaticWallpaperSetActivity;
import com.bp.module.themestore.MoreAppActivity;
import com.bp.module.themestore.ThemeDetailActivity;
import com.bp.module.themestore.data.ThemeRepository;
import com.bp.network.BaseRequest;
import com.bp.network.ExitRecommendRequest;
import com.bp.network.HttpNetworkClient;
import com.bp.network.ImageDownloader;
import com.bp.network.VersionCheckRequest;
import com.bp.util.AppStateUtil;
import com.bp.core.common.DensityUtils;
import com.bp.util.EventTracker;
import com.bp.util.FileUtils;
import com.bp.util.Logger;
import com.bp.util.NetworkUtil;
import com.bp.util.SharedPrefsUtil;
import com.bp.util.ThreadPools;
import com.bp.util.ToastUtil;
import com.bp.util.WallpaperUtils;
import com.bp.util.billing.BillingManager;
import com.bp.util.push.PushHelper;
import com.bp.wallpaper.SceneCallback;
import com.bp.widget.BannerDecoration;
import com.bp.widget.ExitRecomDialog;
import com.bp.widget.MoreContainer;
import com.bp.widget.PageSnapHelper;
import com.bp.widget.PopMark;
import com.bp.widget.PopVersionUpdate;
import com.bp.widget.SnapHelper;
import com.bp.widget.SufaceContainer;
import com.bp.widget.VerticListItemDecoration;
import com.bp.widget.YFloatingButton;
import com.bumptech.glide.Glide;
import com.github.chengang.library.TickView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lwp.mvp.exception.ApiException;
import com.uber.autodispose.AutoDisposeConverter;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import live.wallpaper.winter.snow.flake.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class ActMainActivity extends CustomCocos2dxLayerActivity implements View.OnClickListener, BaseView {
    /**
     * 600000 ms is ten minutes: if onPause stored its timestamp less than this long before
     * handleIntent runs, the card the user last viewed is restored.
     */
    private static final long RESTORE_WINDOW_MS = 600000L;
    /**
     * Set once by the static initializer below; onStartCreateView throws when it is false, so a
     * missing native library stops the screen before any view is bound.
     */
    private static boolean libLoaded;
    /**
     * Both are created in initBanner, which runs only after the content layout has been measured,
     * so they are null until then.
     */
    private ResPreAdapter bannerAdapter;
    private RecyclerView bannerRecycler;

    private YFloatingButton floatingButton;
    /**
     * Read from the "fromLauncher" extra. When true, the version check, the exit recommendation,
     * the exit dialog on back and the theme detail jump after applying are all skipped.
     */
    private boolean fromLauncher = false;
    private PopMark popMark;
    /**
     * Set by the popup's show callback, so showMarkPopup opens the rating popup at most once per
     * activity instance.
     */
    private boolean popShown = false;
    private ClassifyAdapter classifyAdapter;
    private RecyclerView classifyRecycler;
    private ExitRecomDialog exitDialog;
    private ImageView faqButton;
    private CircleImageView typeImage;
    private ImageView redDot;
    private RelativeLayout aplayLayout;
    private RelativeLayout unlockLayout;
    private LinearLayout   vipUnlockLayout;
    private RelativeLayout loadingLayout;
    private FrameLayout        rewardAdLayout;
    private View               lockView;
    private TextView lockText;
    private FrameLayout loadingFrame;
    private MoreContainer moreContainer;
    private View successLayout;
    private TickView tickView;
    private TextView applySuccessText;
    private ImageView bannerIcon;
    private ProgressDialog loadingDialog;

    /**
     * Overwritten with the remote config key of the same name once fetchAndActivate succeeds;
     * keeps true until then.
     */
    private boolean isShowSetting = true;
    // 记录当前选中的index
    int                     currentIndex = 0;
    /**
     * Holds the index selected before the latest page change; onWallpaperSelected uses it with
     * currentShowPath to avoid reloading a scene that is already on screen.
     */
    private int                     previousIndex = 0;
    /**
     * When true, findIndexByPkg returns 0 no matter which package matched.
     */
    private boolean                 useFallbackIndex = false;
    /**
     * Lets showMarkPopup be switched off; it starts enabled and is not changed in this class.
     */
    private boolean                 popMarkEnabled = true;
    private InterstitialAd interstitialAd;
    /**
     * Both flags are filled from remote config in onStartCreateView after a successful fetch.
     */
    private boolean showForbidToast = false;
    private View bgBlackView;
    private boolean firstResume = true;
    private boolean showBilling = false;
    private RelativeLayout       contentLayout;
    /**
     * Package name of the card that was visible at the last onPause. It is restored only within
     * RESTORE_WINDOW_MS and stays null on a fresh instance.
     */
    private String lastPkgName;

    /**
     * Timestamp of the last more-apps request, used by loadMoreData to allow at most one request
     * per 300000 ms.
     */
    private long lastMoreRequestTime;

    /**
     * Set when the exit recommendation dialog is created; onBackPressed checks it together with
     * the dialog's isShow.
     */
    private boolean recommShowing;

    private WallpaperManager2 wallpaperLoader;
    /**
     * Passed by reference to ResPreAdapter in initBanner, so onLoadWallpaperData must mutate this
     * list in place and notify the adapter rather than replace it.
     */
    private List<WallpaperModel> wallpapers = new ArrayList<>();
    /**
     * Stays null until the exit recommendation request returns code 0 with a parsable list.
     */
    private List<RecommdModel> recommends;
    private List<ClassifyModel> classifies = new ArrayList<>();
    /**
     * Icon and large image of the first recommendation, filled asynchronously; onBackPressed shows
     * the exit dialog only once both are present.
     */
    private Bitmap recommIcon;
    private Bitmap recommImage;
    /**
     * Queue of live wallpaper downloads not yet in state 2. onReplaceEnd takes from the front, and
     * onDestroy cancels what remains and sets the field to null, which onLoadWallpaperData and
     * onReplaceEnd both check.
     */
    private ArrayList<DownloadTask> downloadTasks = new ArrayList<>();
    /**
     * The no-argument Handler binds to the Looper of the thread constructing the activity, the
     * main thread, so runnables posted to either handler touch views safely.
     */
    private Handler mainHandler = new Handler() ;
    private Handler delayHandler = new Handler() ;
    /**
     * Package name to open, from the "param_name" extra or a push payload; findCurrentIndex
     * prefers it over lastPkgName.
     */
    private String pendingPkgName ;
    private UnlockManager unlockManager ;
    private UnlockCallback unlockCallback ;
    /**
     * Package-private like progressBar and progressText so the task runnables can show, update and
     * hide the download progress.
     */
    RelativeLayout progressDisplay  ;
    /**
     * Captured in applyWallpaper before the system wallpaper flow starts; onActivityResult for
     * request 10 uses pendingServiceName to verify the result and pendingCurrentPath to persist
     * the applied resource directory.
     */
    private String pendingCurrentPath;
    private String pendingServiceName;
    private TextView moreButton = null ;
    ProgressBar progressBar ;

    TextView progressText ;
    private SufaceContainer surfaceContainer;
    private LinearLayoutManager bannerLayoutManager;
    private AlphaAnimation fadeInAnimation;
    private boolean classifyShowing;
    /**
     * Half a card width in pixels, used by the first-start hint scroll in onLoadWallpaperData.
     */
    private int scrollOffset;
    /**
     * Measured size of the content layout in pixels, read in a post on contentLayout because both
     * are 0 before layout.
     */
    private int contentHeight;
    private int contentWidth;
    private AnimationDrawable loadingAnim;
    private ImageView loadingIcon;

    /**
     * Set to true in onReplaceEnd when the expected scene has appeared.
     */
    private boolean dynamicReady;
    /**
     * True while a selected live wallpaper's scene is expected. onPageScrolled clears it, so a
     * scene that finishes loading for a card the user has already scrolled away from is not
     * revealed.
     */
    private boolean awaitingReplace = true;
    /**
     * Directory of the live wallpaper expected on screen, in the form "<task.path>/lwp/", compared
     * with the path delivered to onReplaceEnd.
     */
    private String currentPath;
    private BroadcastReceiver replaceReceiver;
    /**
     * True only on the very first launch, because onStartCreateView stores false right after
     * reading it.
     */
    private boolean isFirstStart;
    /**
     * Last path reported by onReplaceEnd, i.e. the scene currently loaded in the renderer.
     */
    private String currentShowPath;
    /**
     * True only after a local load with at least two wallpapers; the remote load resets it and any
     * touch on the carousel clears it. It gates the first-start hint scroll.
     */
    private boolean hasMultiWallpapers;
    /**
     * Set when the hint scroll runs so onWallpaperSelected ignores the page selection that the
     * scroll itself causes.
     */
    private boolean skipSelect;
    private ViewGroup adContainer;
    /**
     * Kept in a field so the posted runnable can remove the very listener that scheduled it.
     */
    private ViewTreeObserver.OnDrawListener drawListener;
    /**
     * Set when onLoadWallpaperData starts the first live wallpaper download; it makes reloadScene
     * take its delayed path, which also makes the rendering surfaces visible.
     */
    private boolean pendingReload;
    // 原生广告卡片所在的位置
    private int adPosition = 4;

    static {
        // Runs once when the class loads; a link failure is recorded in libLoaded rather than
        // crashing class initialization.
        try {
            System.loadLibrary("cocos2dcpp");
            libLoaded = true;
        } catch (UnsatisfiedLinkError e) {
            e.printStackTrace();
            libLoaded = false;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // An intent delivered to the existing instance is parsed again and the list refreshed, so
        // a new package request reaches findCurrentIndex on the next local load.
        super.onNewIntent(intent);
        handleIntent(intent);
        loadWallpapers();
    }

    private void handleIntent(Intent intent) {
        // A push payload can set pendingPkgName here, but a "param_name" extra processed just
        // below overwrites it.
        handlePushIntent(intent);
        Bundle data = intent.getExtras();
        if (data != null && data.containsKey("param_name")) {
            // Only replaced when the key is present, so an intent without it keeps the previous
            // request.
            pendingPkgName = data.getString("param_name", "");
        }
        if (data != null && data.containsKey("fcm_wallpaper")) {
            // Only tracks the click; the package to show comes from "param_name" above.
            if (data.getBoolean("fcm_wallpaper")) {
                EventTracker.trackEvent("Firebase_msg", "fcm_wallpaper_click", pendingPkgName, 0);
            }
        }
        // 从launcher过来的
        if (data != null && data.containsKey("fromLauncher")) {
            fromLauncher = data.getBoolean("fromLauncher", false);
        }
        // Example: pausing at time t and returning at t plus 5 minutes gives 300000 < 600000, so
        // the saved package is restored; returning after 15 minutes leaves lastPkgName unchanged.
        long lastTime = SharedPrefsUtil.getLong(this,"wallpaper_list_destroy_time",0L) ;

        long nowTime = System.currentTimeMillis() ;
        if (nowTime - lastTime < RESTORE_WINDOW_MS) {
            lastPkgName = SharedPrefsUtil.getString(this,"wallpaper_list_last_position","") ;
        }
        // The version check is delayed by 1000 ms on mainHandler and runs again on every new
        // intent that is not from the launcher.
        if (!fromLauncher) {
            // 每次显示首页时，检查版本更新
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    checkVersion();
                }

            }, 1000);

        }
    }

    private void registerLoadReceiver() {
        // The receiver object is created once and reused; onDestroy unregisters it.
        if (replaceReceiver == null) {
            replaceReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // Code 100 goes to onSceneReady, code 101 carries the loaded scene directory
                    // in "data" for onReplaceEnd, and any other code is ignored.
                    int cmd = intent.getIntExtra("code", 0);
                    if (cmd == 100) {
                        onSceneReady();
                    } else if (cmd == 101) {
                        String path = intent.getStringExtra("data");
                        onReplaceEnd(path);
                    }
                }
            };
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("load_sence");
        registerReceiver(replaceReceiver, intentFilter);
    }

    // 控制广告栏是否显示
    // visible 为 true 显示广告栏（会员不显示），false 隐藏广告栏
    private void setAdContainerVisible(boolean visible) {
        if (visible) {
            // Members never get the ad bar shown, though hiding it still applies to them.
            if (BillingManager.isMember()) {
                return;
            }
            adContainer.setVisibility(View.VISIBLE);
        } else {
            adContainer.setVisibility(View.GONE);
        }
    }

    private void setupBannerViews() {
        // Example: a content area 1600 px high gives itemWidth 1600 / 1.778 ≈ 899.9; with a width
        // of 1080 the side padding is (1080 - 899.9) / 2 = 90 px and scrollOffset is 449 px.
        float itemWidth = contentHeight / 1.778f;
        Logger.info("bannerview content\u00a0width = " + contentWidth + " height = " + contentHeight + " itemWidth = " + itemWidth);
        int padding = (int) ((contentWidth - itemWidth) / 2);
        // The same side padding on the surface, reward and loading layers keeps them aligned over
        // the centered card.
        surfaceContainer.setPadding(padding, 0, padding, 0);
        rewardAdLayout.setPadding(padding, 0, padding, 0);
        loadingFrame.setPadding(padding, 0, padding, 0);
        int iconInset = 28;
        // The type icon sits 28 px inside the card's top-left corner.
        bannerIcon.setPadding(padding + iconInset, iconInset, 0, 0);
        scrollOffset = (int) (itemWidth / 2);
        // The carousel padding is reduced by 9 dp on each side, the same number passed to
        // BannerDecoration in initBanner.
        bannerRecycler.setPadding(padding - DensityUtils.dpToPx(9.0f), 0, padding - DensityUtils.dpToPx(9.0f), 0);

        // Inflated with attachToRoot false and added by hand; the lock icon click goes to onClick,
        // where it shares the unlock case with btn_unlock.
        View lockLayout = LayoutInflater.from(this).inflate(R.layout.w_lock_layout, rewardAdLayout, false);
        lockText = lockLayout.findViewById(R.id.tv_lock);
        lockView = lockLayout.findViewById(R.id.iv_lock);
        lockView.setOnClickListener(this);
        rewardAdLayout.addView(lockLayout);
        View loadingView = LayoutInflater.from(this).inflate(R.layout.w_load_layout, loadingFrame, false);
        loadingIcon = loadingView.findViewById(R.id.iv_loading);
        loadingFrame.addView(loadingView);
        // The frame animation is started once here; loadingFrame's visibility decides when it is
        // actually seen.
        loadingAnim = (AnimationDrawable) getResources().getDrawable(R.drawable.iv_loading_anim);
        loadingIcon.setBackground(loadingAnim);
        loadingAnim.start();
    }

    /**
     * 当前Model
     */
    private WallpaperModel getCurrentModel() {
        // Returns null when the list is empty or currentIndex is stale, so every caller must
        // handle null.
        if (currentIndex >=0 && currentIndex < wallpapers.size()) {
            return wallpapers.get(currentIndex);
        } else {
            return null;
        }
    }

    private int findCurrentIndex() {
        // A package requested by the intent or a push wins over the one restored from the last
        // pause.
        if (!TextUtils.isEmpty(pendingPkgName)) {
            return findIndexByPkg(pendingPkgName);
        }
        return findIndexByPkg(lastPkgName);
    }

    private int findIndexByPkg(String pkgName) {
        // If nothing matches, including a null or empty pkgName, the result is 0, the first card.
        int index = 0;
        for (int i = 0; i < wallpapers.size(); i++) {
            String pkg = wallpapers.get(i).pkgName;
            if (pkg != null && pkg.equals(pkgName)) {
                index = i;
                break;
            }
        }
        return useFallbackIndex ? 0 : index;
    }

    private void handlePushIntent(Intent intent) {
        // A missing "type" extra reads as 0 and is ignored. Type 103 carries a JSON payload whose
        // "pkgName" becomes pendingPkgName; any other non-zero type is handed to
        // PushHelper.handleClick.
        if (intent == null || intent.getExtras() == null) {
            return;
        }
        int type = intent.getExtras().getInt("type");
        if (type == 0) {
            return;
        }

        if (type == 103) {
            String data = PushHelper.getPayload(intent);
            if (!TextUtils.isEmpty(data)) {
                JSONObject object = null;
                try {
                    // On malformed JSON the exception is only printed, and pendingPkgName keeps
                    // its previous value.
                    object = new JSONObject(data);
                    pendingPkgName = object.optString("pkgName", "");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else {
            PushHelper.handleClick(this, intent);
        }
    }

    /**
     * 加载退出公告弹框的首个recommend
     */
    private Cancellable loadExitRecomm() {
        // Asks the server for recommendations matching this app's type code and package; initViews
        // discards the returned Cancellable.
        BaseRequest request = new ExitRecommendRequest();
        HashMap<String,String> params = new HashMap<>() ;
        params.put("type",getString(R.string.default_type_code)) ;
        params.put("pkgName",getPackageName()) ;
        request.setParams(params);
        return request.execute(new DownloadListener() {
            @Override
            public void onMessage(String content) {
                Logger.info("Exit Recommend result:" + content);
                ResponseModel model = new ResponseModel();
                // A JSON error is only printed; the check on model.code below decides whether the
                // result is used.
                try {
                    JSONObject json = new JSONObject(content);
                    model.code = json.getInt("code");
                    model.message = json.getString("msg");
                    model.result = json.getString("result");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (model.code == 0) {
                    Logger.info("Exit Recommend result: result = " + model.result);
                    Gson gson = new Gson();
                    Type listType = new TypeToken<List<RecommdModel>>() {
                    }.getType();
                    // Only the first recommendation's icon and image are downloaded, because the
                    // exit dialog shows only that entry.
                    recommends = gson.fromJson(model.result, listType);
                    if (recommends != null && recommends.size() > 0) {
                        ImageDownloader.download(BpApplication.getInstance(), recommends.get(0).iconPath, new ImageDownloader.Callback() {
                            @Override
                            public void onImageDownload(Bitmap bmp) {
                                recommIcon = bmp;
                            }
                        });
                        ImageDownloader.download(BpApplication.getInstance(), recommends.get(0).recomPath, new ImageDownloader.Callback() {
                            @Override
                            public void onImageDownload(Bitmap bmp) {
                                recommImage = bmp;
                            }
                        });

                    }
                }
            }

            @Override
            public void onFinish() {
                // Logs an error whenever the request reports it has finished.
                Logger.error("load recommend data error");
            }

        });
    }

    private void initWallpaperLoader() {
        // For members the unlock manager is never set up, so unlockManager and unlockCallback stay
        // null.
        if (BillingManager.isMember()) {
            return;
        }
        unlockManager = UnlockManager.getInstance() ;
        // The listener is registered under 0, the same key passed to unlockManager.unlock in
        // onClick.
        unlockManager.attach(this);
        unlockCallback = new UnlockCallback(this);
        unlockManager.addListener(0, unlockCallback);
        unlockManager.preload();
    }

    private void initViews()  {
        // Must run first: it binds moreContainer and bgBlackView, which onClick and
        // hideMoreContainer use.
        initClassifyList();
        rewardAdLayout = findViewById(R.id.fl_reward_ad);
        loadingFrame = findViewById(R.id.fl_loading);
        contentLayout = findViewById(R.id.rl_content);
        floatingButton = findViewById(R.id.yfb);
        floatingButton.setOnClickListener(this);
        ImageView luckBtn = findViewById(R.id.lucky_boxy);
        aplayLayout = findViewById(R.id.aplay);
        unlockLayout = findViewById(R.id.btn_unlock);
        unlockLayout.setOnClickListener(this);
        vipUnlockLayout = findViewById(R.id.btn_vip_unlock);
        vipUnlockLayout.setOnClickListener(this);
        aplayLayout.setOnClickListener(this);
        findViewById(R.id.share).setOnClickListener(this);

        progressDisplay = findViewById(R.id.progress_display) ;
        progressBar = findViewById(R.id.proress) ;
        progressText = findViewById(R.id.proresstext) ;
        bannerIcon = findViewById(R.id.bannericon);

        luckBtn.setOnClickListener(this);
        surfaceContainer = findViewById(R.id.frame_surfaceview);
        typeImage = findViewById(R.id.type_image);
        redDot = findViewById(R.id.iv_red_dot);
        moreButton = findViewById(R.id.btn_more);
        loadingLayout = findViewById(R.id.wallpaper_loging);

        // When the stored flag hides the button, the click listener on getmore is not attached
        // either.
        boolean hideBtn = SharedPrefsUtil.getBoolean(BpApplication.getInstance(), "sp_key_hide_more_button", false);
        if (hideBtn) {
            moreButton.setVisibility(View.GONE);
        } else {
            moreButton.setVisibility(View.VISIBLE);
            findViewById(R.id.getmore).setOnClickListener(this);
        }
        adContainer = findViewById(R.id.rl_linear);
        // Needs adContainer from the line above, since the banner is loaded into it.
        loadBannerAd();
        fadeInAnimation = new AlphaAnimation(0, 1);
        Glide.with(this).load(R.drawable.icon_type).apply(com.bumptech.glide.request.RequestOptions.noAnimation()).into(typeImage);
        // Starts the progress bar at 0% before any download reports progress.
        resetProgress();
        // The exit recommendation is fetched only when not opened from the launcher, matching the
        // condition under which onBackPressed can show it.
        if (!fromLauncher) {
            loadExitRecomm();
        }
        successLayout = findViewById(R.id.rl_success);
        tickView = findViewById(R.id.tick_view_accent);
        applySuccessText = findViewById(R.id.tv_apply_success_long);

        faqButton = findViewById(R.id.faq);
        faqButton.setOnClickListener(this);
    }

    private void loadBannerAd() {
        // The banner size is adaptive to the current screen width; EmptyAdListener ignores every
        // banner callback.
        BannerAdManager.loadBanner(this, getBannerAdSize(),
                getString(R.string.banner_ad_id),
                adContainer, new EmptyAdListener());
    }

    private void loadWallpapers() {
        // wallpaperLoader is null before onStartCreateView assigns it and after onDestroy; errors
        // from the refresh are only logged.
        try {
            if (wallpaperLoader != null) {
                wallpaperLoader.refreshWallpapers();
            }
        } catch (Exception e) {
            Logger.exception(e);
        }
    }

    private void loadInterstitialAd() {
        Logger.info("ads --> id = "  + getString(R.string.Interstitial_ad_apply_id));
        // The listener reloads a fresh interstitial after each close and then continues the
        // post-apply flow.
        interstitialAd = InterstitialAdManager.loadInterstitial(
                getApplicationContext(),
                getString(R.string.Interstitial_ad_apply_id),
                new RecoveringAdListener(this));
    }

    private void openFeedback() {
        EventTracker.trackEvent("LWP_MainPage", "Help_Click", null, 0);
        startActivity(new Intent(this, FeedBackActivity.class));
        overridePendingTransition(org.cocos2dx.lib.R.anim.activity_right_in, org.cocos2dx.lib.R.anim.activity_out_none);
    }

    private void loadMoreData() {
        // Throttles the more-apps request: it is skipped unless FileUtils.isIntervalElapsed
        // reports 300000 ms (five minutes) since lastMoreRequestTime.
        if (!FileUtils.isIntervalElapsed(lastMoreRequestTime, 300000L)) {
            return;
        }
        // The timestamp is set before the request is sent, so a failed request still blocks
        // retries for the whole interval.
        lastMoreRequestTime = System.currentTimeMillis();
        BaseRequest request = new HttpNetworkClient();
        HashMap<String,String> params = new HashMap<>();
        params.put("type",getString(R.string.default_type_code)) ;
        params.put("pkgName",getPackageName()) ;
        request.setParams(params);
        request.execute(new DownloadListener() {

            @Override
            public void onMessage(String content) {
                Logger.info("moredata content = " + content);
                ResponseModel model = new ResponseModel();
                try {
                    JSONObject json = new JSONObject(content);
                    model.code = json.getInt("code");
                    model.message = json.getString("msg");
                    model.result = json.getString("result");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (model.code == 0) {
                    Gson gson = new Gson();
                    Type listType = new TypeToken<List<ClassifyModel>>() {
                    }.getType();
                    List<ClassifyModel> responseModels = gson.fromJson(model.result, listType);
                    // The panel data is replaced only by a non-empty list; if the panel is closed,
                    // the lucky box click pushes classifies into the adapter later.
                    if (responseModels != null && responseModels.size() > 0) {
                        classifies.clear();
                        classifies.addAll(responseModels);
                        if (classifyShowing) {
                            classifyAdapter.setData(classifies);
                        }
                    }
                }
            }

            @Override
            public void onFinish() {

            }

        });
    }

    /**
     * Called twice per load, first with local data and then with server data, and each call
     * rebuilds wallpapers and downloadTasks from scratch. The local pass also restores the
     * selected card and may start the first-start hint scroll; both passes start the current live
     * wallpaper's download.
     */
    private void onLoadWallpaperData(List<WallpaperModel> modelList, boolean isLocalData) {
        Logger.info("ActMainActivity onLoadWallpaperData start!!!");
        if (wallpapers == null || downloadTasks == null) {
            return;
        }
        wallpapers.clear();
        downloadTasks.clear();
        // wallpapers was just cleared, so to is 0 and each task's index is the model's position in
        // modelList.
        int to = wallpapers.size();
        for (int i = 0; i < modelList.size(); i++) {
            try {
                WallpaperModel model = modelList.get(i);
                // Entries equal to one already added, by WallpaperModel.equals, are skipped.
                if (!wallpapers.contains(model)) {
                    // Entries with wallpaperType 2 are forced to type 2, so onPageSelect treats
                    // them as cards without the apply overlay.
                    if (model.wallpaperType == 2) {
                        model.type = 2;
                    }
                    // Only live wallpapers, wallpaperType 1, get a DownloadTask with a listener;
                    // tasks whose state is not 2 are queued for onReplaceEnd to start later.
                    if (model.wallpaperType == 1) {
                        model.task = new DownloadTask(to + i, model);
                        model.task.listener = new WallpaperTaskListener(this, model);
                        if (model.task.state != 2 && downloadTasks != null) {
                            downloadTasks.add(model.task);
                        }
                    }
                    wallpapers.add(model);
                }
            } catch (Exception e) {
                Logger.exception(e);
            }
        }
        // 从线上获取的数据 ，自己存一份，给离线用，原始数据是本地存储的，此次不用再存一份
        if (!isLocalData) {
            // Moves the wallpaperType 2 entry to the end of the list. With several such entries
            // only the last one is kept: for example [A, X1, B, X2] becomes [A, B, X2].
            WallpaperModel moboModel = null;
            Iterator<WallpaperModel> iterator = wallpapers.iterator();
            while (iterator.hasNext()) {
                WallpaperModel model = iterator.next();
                if (model.wallpaperType == 2) {
                    iterator.remove();
                    moboModel = model;
                }
            }
            if (moboModel != null) {
                wallpapers.add(moboModel);
            }
            Gson gson = new Gson();
            Type listType = new TypeToken<List<WallpaperModel>>() {
            }.getType();
            // The reordered list is saved as JSON to "<rootPath>/wallpapers/local_data_json.txt".
            FileUtils.writeString(gson.toJson(wallpapers, listType),
                    BpApplication.rootPath + File.separator + "wallpapers" + File.separator
                            + "local_data_json.txt");
        }
        // True only for local data with two or more entries, so the server pass always turns the
        // hint scroll off.
        if (wallpapers.size() >= 2 && isLocalData) {
            hasMultiWallpapers = true;
        } else {
            hasMultiWallpapers = false;
        }
        try {
            bannerAdapter.notifyDataSetChanged();
            // 初次加载首页，滚动显示当前动态壁纸,只需要执行一次即可,本地加载完成后执行
            if (isLocalData) {
                // Only the local pass restores the position, so the later server pass does not
                // jump the carousel again.
                currentIndex = findCurrentIndex();
                bannerRecycler.scrollToPosition(currentIndex);
                // Any touch cancels the pending hint scroll; returning false lets the carousel
                // still handle the touch.
                bannerRecycler.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        hasMultiWallpapers = false;
                        skipSelect = false;
                        return false;
                    }
                });
            }
            // First-start hint: after the next draw, wait 500 ms, remove the draw listener and
            // scroll by half a card over 500 ms to show there are more cards. skipSelect makes
            // onWallpaperSelected ignore the page change this causes.
            if (isFirstStart && currentIndex == 0 && hasMultiWallpapers) {
                drawListener = new ViewTreeObserver.OnDrawListener() {
                    @Override
                    public void onDraw() {
                        if (currentIndex == 0 && hasMultiWallpapers) {
                            mainHandler.postDelayed(new java.lang.Runnable() {
                                @Override
                                public void run() {
                                    bannerRecycler.getViewTreeObserver().removeOnDrawListener(drawListener);
                                    if (!skipSelect) {
                                        skipSelect = true;
                                        bannerRecycler.smoothScrollBy(scrollOffset, 0, new LinearInterpolator(), 500);
                                    }
                                }
                            }, 500);
                        }
                    }
                };
                bannerRecycler.getViewTreeObserver().addOnDrawListener(drawListener);
            }
            // If the current card is live, its download starts now; when it finishes,
            // TaskDoneRunnable calls reloadScene, which takes the pendingReload path.
            if (wallpapers != null && wallpapers.size() > currentIndex) {
                if (wallpapers.get(currentIndex).wallpaperType == 1) {
                    pendingReload = true;
                    loadingFrame.setVisibility(View.VISIBLE);
                    // Built in the same "<task.path>/lwp/" form that reloadScene passes to the
                    // native loader, so onReplaceEnd's comparison can match.
                    currentPath = wallpapers.get(currentIndex).task.path + File.separator + "lwp" + File.separator;
                    wallpapers.get(currentIndex).task.start();
                }
            }
            // Static cards need no scene, so the progress display is hidden and the buttons are
            // set from the card's level straight away.
            if (wallpapers.get(currentIndex).wallpaperType == 0) {
                progressDisplay.setVisibility(View.GONE);
                updateViewsByLevel(wallpapers.get(currentIndex));
            }
            // Cards of type 0 get a corner icon and lock text that depend on whether the wallpaper
            // is static or live.
            if (wallpapers.get(currentIndex).type == 0) {
                if (wallpapers.get(currentIndex).wallpaperType == 0) {
                    bannerIcon.setImageDrawable(getResources().getDrawable(R.drawable.bpic_app_picicon));
                    lockText.setText(R.string.video_to_unlock_wallpaper);
                } else {
                    bannerIcon.setImageDrawable(getResources().getDrawable(R.drawable.bpic_app_move_picicon));
                    lockText.setText(R.string.video_to_unlock_live_wallpaper);
                }
                bannerIcon.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            // An exception anywhere in the view update, including get on an empty list, is only
            // logged.
            Logger.exception(e);
        }

        Logger.info("ActMainActivity onLoadWallpaperData end!!!");
    }

    private void updateViewsByLevel(WallpaperModel model) {
        // Level 0 shows the apply button and ad bar, but only for cards of type 0; level 1 shows
        // the reward-video unlock; level 2 shows the VIP unlock. Any other level leaves all the
        // buttons unchanged.
        int level = FileUtils.getViewLevel(model);
        Logger.info("view level = " + level);
        switch (level) {
            case 0:
                if (model.type == 0) {
                    aplayLayout.setVisibility(View.VISIBLE);
                    setAdContainerVisible(true);
                } else {
                    setAdContainerVisible(false);
                }
                vipUnlockLayout.setVisibility(View.GONE);
                rewardAdLayout.setVisibility(View.GONE);
                unlockLayout.setVisibility(View.GONE);
                break;
            case 1:
                aplayLayout.setVisibility(View.GONE);
                rewardAdLayout.setVisibility(View.VISIBLE);
                unlockLayout.setVisibility(View.VISIBLE);
                vipUnlockLayout.setVisibility(View.GONE);
                setAdContainerVisible(false);
                break;
            case 2:
                aplayLayout.setVisibility(View.GONE);
                rewardAdLayout.setVisibility(View.GONE);
                unlockLayout.setVisibility(View.GONE);
                vipUnlockLayout.setVisibility(View.VISIBLE);
                setAdContainerVisible(false);
                break;
        }
    }
    /**
     * Called by TaskDoneRunnable when the visible card's download finishes. The first load waits
     * 1000 ms and makes the banner and GL surface visible before reloading. Later loads hide the
     * surface container until onReplaceEnd reveals it. The native reload runs on a cached pool
     * thread, off the UI thread.
     */
    final void reloadScene(String path) {
        if (pendingReload) {
            pendingReload = false;
            bannerRecycler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    setBannerVisible(true);
                    getCocos2dxGlSurfaceView().setVisibility(View.VISIBLE);
                    ThreadPools.getCachedThreadPool().execute(new Runnable() {
                        @Override
                        public void run() {
                            NativeCallbackCenter.onReloadSceneByResDir(ActMainActivity.this, path + File.separator + "lwp" + File.separator, false, new SceneCallback());
                        }
                    });
                }
            }, 1000);
        } else {
            // INVISIBLE keeps the container's layout space, so the carousel does not shift while
            // the new scene loads.
            surfaceContainer.setVisibility(View.INVISIBLE);
            ThreadPools.getCachedThreadPool().execute(new Runnable() {
                @Override
                public void run() {
                    NativeCallbackCenter.onReloadSceneByResDir(ActMainActivity.this, path + File.separator + "lwp" + File.separator, false, new SceneCallback());
                }
            });
        }
    }

    /**
     * Sends the package name with fixed version code and name strings; when the result's "hasNew"
     * is true, the update popup is shown on the UI thread anchored to the wallpaper view.
     */
    private Cancellable checkVersion() {
        HashMap<String, String> params = new HashMap<>();
        params.put("pkgName", getPackageName());
        params.put("versionCode", "201839");
        params.put("versionName", "2.4.2");
        BaseRequest request = new VersionCheckRequest();
        request.setParams(params);
        return request.execute(new DownloadListener() {

            @Override
            public void onMessage(String content) {
                Logger.info("content = " + content);
                ResponseModel model = new ResponseModel();
                try {
                    JSONObject json = new JSONObject(content);
                    model.code = json.getInt("code");
                    model.message = json.getString("msg");
                    model.result = json.getString("result");
                    // "hasNew" is read only when the response reports success; a missing key
                    // throws JSONException, which is only logged.
                    if (model.success()) {
                        JSONObject result = new JSONObject(model.result);
                        boolean hasNew = result.getBoolean("hasNew");
                        if (hasNew) {
                            runOnUiThread(new java.lang.Runnable() {
                                @Override
                                public void run() {
                                    new PopVersionUpdate(ActMainActivity.this).showPopWindow(getWallpaperView());
                                }

                            });
                        }
                    }
                } catch (JSONException e) {
                    Logger.exception(e);
                }
            }

            @Override
            public void onFinish() {
                Logger.info("check version error!!!");
            }

        });
    }

    /**
     * Safe to call from any thread because the work is posted with runOnUiThread; the null checks
     * cover calls made before the progress views are bound.
     */
    final void resetProgress() {
        try {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (progressBar != null) {
                        progressBar.setProgress(0);
                    }
                    if (progressText != null) {
                        progressText.setText("0%");
                    }
                }
            });

        } catch (Exception e) {
            Logger.exception(e);
        }
    }

    private void hideMoreContainer() {
        // The flag is cleared first so a more-apps response arriving now does not push data into
        // the closed panel.
        classifyShowing = false;
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.slide_out_right);
        Animation bgAnim = AnimationUtils.loadAnimation(this, R.anim.bg_out);
        // The slide-out and fade animations are set before the views are hidden, so they play as
        // the views go GONE.
        bgBlackView.setAnimation(bgAnim);
        moreContainer.setAnimation(animation);
        moreContainer.setVisibility(View.GONE);
        bgBlackView.setVisibility(View.GONE);
    }

    private void setBannerVisible(boolean visible) {
        if (visible) {
            surfaceContainer.setVisibility(View.VISIBLE);
        } else {
            surfaceContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Holds the activity weakly so the shared UnlockManager instance it is registered with does
     * not keep a destroyed activity alive.
     */
    private static class UnlockCallback implements UnlockStateListener {

        private final WeakReference<ActMainActivity> wrActivity;

        public UnlockCallback(ActMainActivity activity) {
            wrActivity = new WeakReference<>(activity);
        }

        @Override
        public void onFirstUnlock(boolean firstUnlock) {

        }

        @Override
        public void onUnlockStart() {
            // The loading dialog is shown only for a live activity that is neither finishing nor
            // destroyed.
            if (wrActivity != null && wrActivity.get() != null && !wrActivity.get().isFinishing() && !wrActivity.get().isDestroyed()) {
                wrActivity.get().showLoadingDialog(wrActivity.get());
            }
        }

        @Override
        public void onUnlockEnd() {
            if (wrActivity != null && wrActivity.get() != null && !wrActivity.get().isFinishing() && !wrActivity.get().isDestroyed()) {
                wrActivity.get().dismissLoadingDialog();
            }

        }

        @Override
        public void onUnlockCancel() {

        }

        @Override
        public void onUnlockSuccess() {
            Logger.info("unlockserver unlock success");
            if (wrActivity != null && wrActivity.get() != null) {
                wrActivity.get().rewardAdLayout.setVisibility(View.GONE);
                wrActivity.get().aplayLayout.setVisibility(View.VISIBLE);
                wrActivity.get().unlockLayout.setVisibility(View.GONE);
                WallpaperModel model = wrActivity.get().getCurrentModel();
                if (model == null) {
                    return;
                }
                if (wrActivity.get().wallpaperLoader != null) {
                    model.isFirstUnLock = true;
                    wrActivity.get().wallpaperLoader.unlockWallpaper(model);
                    EventTracker.trackEvent("LWP_MainPage", "Unlock_Click", model.pkgName, 1);
                }
            }
        }

        @Override
        public void onUnlockFail(int reason) {
            if (wrActivity != null && wrActivity.get() != null) {
                WallpaperModel model = wrActivity.get().getCurrentModel();
                String pkg = model != null ? model.pkgName : "";
                EventTracker.trackEvent("LWP_MainPage", "Unlock_Click", pkg, reason);
            }
        }

        @Override
        public void onAdShown() {

        }

        @Override
        public void onAdClosed() {

        }
    }

    /**
     * The dialog is indeterminate and cancelable. Back also cancels the running unlock, and
     * returning false keeps the dialog's own back handling, while outside touches are ignored.
     */
    private void showLoadingDialog(Context context) {
        if (!isFinishing() && !isDestroyed()) {
            loadingDialog = ProgressDialog.show(context, "",
                    context.getResources().getString(R.string.loading_video), true, true) ;
            loadingDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        unlockManager.cancel();
                    }
                    return false;
                }
            });
            loadingDialog.setCanceledOnTouchOutside(false);
        }
    }

    private void dismissLoadingDialog() {
        // The field is cleared after dismissing, so a second call does nothing.
        if (loadingDialog != null && loadingDialog.isShowing() && !isFinishing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    private void showMarkPopup() {
        // The rating popup is skipped when disabled, when it has already been shown in this
        // instance, or when the activity is finishing.
        if (!popMarkEnabled || popShown || isFinishing()) {
            return;
        }
        popMark = new PopMark(this);
        popMark.setListener(new PopupListener() {
            @Override
            public void onPopShow() {
                popShown = true ;
            }
            @Override
            public void onPopDismiss() {
                long nowTime = System.currentTimeMillis() ;
                // The dismissal time is what onStartCreateView compares with getPopInterval before
                // offering the popup again.
                SharedPrefsUtil.putLong(ActMainActivity.this,"POP_MARK_DISMISSTIME",nowTime) ;
                Log.i("onPopDismiss" , "onPopDismiss: :" + nowTime) ;
            }
        });

        popMark.showPopWindow(getWallpaperView(), BpApplication.getInstance().getPackageName());
    }

    /**
     * Cancel on the exit dialog finishes the activity; download opens the app detail page for the
     * recommended package.
     */
    private void showRecommDialog(final RecommdModel recomm , Bitmap icon , Bitmap image) {
        recommShowing = true;
        Logger.info("recomm showing");
        exitDialog = new ExitRecomDialog(new ExitRecomDialog.PopListener() {
            @Override
            public void onCancelClick() {
                finish();
            }

            @Override
            public void onDownloadClick() {
                if (recomm != null) {
                    EventTracker.trackEvent("LWP_MainPage", "ExitRecomClick", getPackageName(), 0);
                    FileUtils.openAppDetail(ActMainActivity.this, recomm.pkgName, "lwp_magicbox_exit_pop");
                }
            }
        }) ;
        if (!isFinishing() && ! isDestroyed()) {
            exitDialog.showPopWindow(this, getWallpaperView(), recomm, icon, image);
        }

    }

    private void openMoreApps(int listSize) {
        EventTracker.trackEvent("LWP_MainPage", "More_Click", null, listSize);
        Intent intent = new Intent(this, MoreAppActivity.class);
        Bundle bundle = new Bundle();
        bundle.putBoolean("fromLauncher", fromLauncher);
        intent.putExtras(bundle);
        startActivity(intent);
        overridePendingTransition(org.cocos2dx.lib.R.anim.activity_right_in, org.cocos2dx.lib.R.anim.activity_out_none);
    }

    @Override
    public void onBackPressed() {
        Logger.info("onbackpress!!1");
        if (classifyShowing) {
            hideMoreContainer();
        } else if (!fromLauncher && BpApplication.getLauncherEntry() == null && recommends != null
                && recommends.size() != 0 && recommIcon != null
                && recommImage != null) {
            // While the exit dialog is already on screen, back is ignored.
            if (recommShowing && exitDialog.isShow()) {
                return;
            }
            showRecommDialog(recommends.get(0), recommIcon, recommImage);
        } else {
            Logger.info("recommd == null ");
            finish();
            super.onBackPressed();
        }
    }

    private void showInterstitialOrFinish() {
        // The interstitial is shown only if it has loaded and the user is not a member. After it
        // closes, RecoveringAdListener continues with onWallpaperApplied; otherwise the post-apply
        // step runs at once.
        if (interstitialAd != null && interstitialAd.isLoaded() && !BillingManager.isMember()) {
            setAdContainerVisible(false);
            interstitialAd.show();
        } else {
            onWallpaperApplied();
        }
    }

    /**
     * After any successful apply it shows the success toast. Outside the launcher, when billing or
     * VIP is enabled, it also loads the theme info and opens ThemeDetailActivity with theme_type
     * 1, unless the app has gone to the background by then.
     */
    private void onWallpaperApplied() {
        ToastUtil.showLongRes(R.string.hint_set_wallpaper_success) ;
        if (fromLauncher) {
            return;
        }
        boolean billingOpened = BaseSetup.getSettingsProvider().isBillingOpened();
        boolean vipEnabled = SettingsStore.getInstance().isVipEnabled();
        if (billingOpened || vipEnabled) {
            ThemeRepository.getInstance().loadThemeInfo(AppContext.getContext().getPackageName(), new BaseObserver<ThemeBean>(this) {
                @Override
                protected void onSuccess(ThemeBean themeBean) {
                    if (AppStateUtil.isBackground()) {
                        // 应用不在前台时不跳转
                        return;
                    }
                    Intent intent = new Intent(ActMainActivity.this, ThemeDetailActivity.class);
                    intent.putExtra("theme_info", themeBean);
                    intent.putExtra("theme_type", 1);
                    startActivity(intent);
                }


            });
        }
    }

    @Override
    public void onClick(View view) {
        // The current model may be null with an empty list, so the cases that use it must check.
        WallpaperModel model = getCurrentModel();
        switch (view.getId()) {
            case R.id.getmore:
                openMoreApps(0);
                break;
            case R.id.iv_billing:
                EventTracker.trackEvent("Billing", "act_toolbar", "", 0);
                startActivity(new Intent(this, BillingActivity.class));
                break;
            case R.id.faq:
                openFeedback();
                break;
            case R.id.aplay:
                applyWallpaper(model);
                break;
            case R.id.yfb:
                EventTracker.trackEvent("Billing", "act_floating", "", 0);
                startActivity(new Intent(this, BillingActivity.class));
                break;
            case R.id.btn_unlock:
            case R.id.iv_lock://解锁列表免费主题
                // Both the unlock button and the lock icon start the reward unlock registered
                // under key 0 in initWallpaperLoader.
                unlockManager.unlock(0);
                break;
            case R.id.btn_vip_unlock:
                startActivity(new Intent(this, BillingActivity.class));
                break;
            case R.id.share:
                if (model != null) {
                    EventTracker.trackEvent("LWP_MainPage", "Share_Click", model.pkgName, 0);
                    // Shares a store listing link for this package, adding a referrer parameter
                    // only when FileUtils.getReferrer returns a non-empty value.
                    Intent share = new Intent(Intent.ACTION_SEND);
                    share.setType("text/plain");
                    share.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                    share.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.share_content));
                    String url = "https://play.google.com/store/apps/details?id=" + getPackageName();
                    String referrer = FileUtils.getReferrer(this, "lwp_magicbox_share");
                    if (!TextUtils.isEmpty(referrer)) {
                        url = url + "&referrer=" + referrer;
                    }
                    share.putExtra(Intent.EXTRA_TEXT, url); // 附带地址
                    startActivity(Intent.createChooser(share, getString(org.cocos2dx.lib.R.string.app_name)));
                    EventTracker.trackEvent("LWP_MainPage", "Recomm_Click_lwp_magicbox_share", getPackageName(), 0);
                }
                break;
            case R.id.classify_back:
                hideMoreContainer();
                break;
            case R.id.lucky_boxy:
                // Opening the panel pushes the latest classifies into the adapter, which covers
                // more-apps data that arrived while the panel was closed.
                classifyShowing = true;
                classifyAdapter.setData(classifies);
                moreContainer.setVisibility(View.VISIBLE);
                bgBlackView.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }


    /**
     * Listener for the apply interstitial. It holds the activity weakly, and after the ad closes
     * it reloads a new ad and finishes the apply flow, unless the app is in the background.
     */
    private static class RecoveringAdListener extends AdListener {

        private final WeakReference<Activity> activityRef;

        public RecoveringAdListener(Activity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onAdFailedToLoad(int errorCode) {
            super.onAdFailedToLoad(errorCode);
            Logger.info("ads --> onAdFailedToLoad：" + errorCode);
        }

        @Override
        public void onAdImpression() {
            super.onAdImpression();
        }

        @Override
        public void onAdLoaded() {
            super.onAdLoaded();
            Logger.info("ads --> onAdLoaded");
        }

        @Override
        public void onAdClicked() {
            super.onAdClicked();
            Logger.info("ads --> onAdClicked");
        }

        @Override
        public void onAdOpened() {
            super.onAdOpened();
            Logger.info("ads --> onAdOpened");
        }

        @Override
        public void onAdLeftApplication() {
            super.onAdLeftApplication();
        }

        @Override
        public void onAdClosed() {
            super.onAdClosed();
            Logger.info("ads --> onAdClosed");
            if (activityRef != null && activityRef.get() != null) {
                if (activityRef.get() instanceof ActMainActivity) {
                    if (AppStateUtil.isBackground()) {
                        Logger.error("ads --> activity is not forground return");
                        return;
                    }
                    ActMainActivity activity = (ActMainActivity) activityRef.get();
                    activity.loadInterstitialAd();
                    activity.onWallpaperApplied();
                }
            }

        }
    }

    /**
     * Example: a 1080 px wide screen with density 2.75 gives an ad width of (int)(1080 / 2.75) =
     * 392 dp.
     */
    private AdSize getBannerAdSize() {
        // 以屏幕宽度（dp）作为广告宽度
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        int adWidth = (int) (widthPixels / density);

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    /**
     * Accepts every banner callback without acting on it.
     */
    private static class EmptyAdListener implements BannerAdManager.BannerAdCallback {
        @Override
        public void onAdLoaded() {

        }

        @Override
        public void onAdFailed() {

        }

        @Override
        public void onAdClosed() {

        }
    }

    @Override
    public void onEngineInitialized() {

    }

    private void onPageIdle() {

    }

    /**
     * As soon as the carousel moves, awaitingReplace is cleared so a late scene for the old card
     * is not revealed. All overlays are hidden and the progress is reset.
     */
    private void onPageScrolled() {
        awaitingReplace = false;
        setBannerVisible(false);
        progressDisplay.setVisibility(View.GONE);
        rewardAdLayout.setVisibility(View.GONE);
        loadingFrame.setVisibility(View.GONE);
        bannerIcon.setVisibility(View.GONE);
        floatingButton.hide();
        resetProgress();
    }

    private void onWallpaperSelected() {
        floatingButton.show();
        // Consumes the selection caused by the hint scroll; if it landed on index 1, the carousel
        // returns to the first card after 300 ms.
        if (skipSelect) {
            skipSelect = false;
            if (currentIndex == 1) {
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        bannerRecycler.smoothScrollToPosition(0);
                    }
                }, 300);
            }
            return;
        }
        WallpaperModel model = wallpapers.get(currentIndex);
        Logger.info("WallpaperManager : " + model.id + "::" + model.unLock);
        Logger.info("WallpaperSelect : index = " + currentIndex + " wallpapertype = "
                + model.wallpaperType);
        Logger.debug("wallpaper pkgname = " + model.pkgName );
        if (model.wallpaperType == 1) {
            Logger.info("WallpaperSelect : show dynamic ");
            awaitingReplace = true;
            currentPath = model.task.path + File.separator + "lwp" + File.separator;
            // Reselecting the same card whose scene is already loaded only restores the buttons
            // and banner; otherwise the GL surface and loading frame are shown and the card's
            // download task is started.
            if (previousIndex == currentIndex && currentPath.equals(currentShowPath)) {
                Logger.info("WallpaperSelect : show dynamic 1");
                updateViewsByLevel(model);
                setBannerVisible(true);
            } else {
                Logger.info("WallpaperSelect : show dynamic 2");
                getCocos2dxGlSurfaceView().setVisibility(View.VISIBLE);
                loadingFrame.setVisibility(View.VISIBLE);
                model.task.start();
            }
        } else {
            updateViewsByLevel(model);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = false)
    public void onEvent(Marker marker) {
        finish();
    }

    private long getPopInterval() {
        // 3 days in milliseconds: 3 × 24 × 60 × 60 × 1000 = 259200000, which fits in an int before
        // it is widened to long.
        return 3 * 24 * 60 * 60 * 1000;
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.info("ActMainActivity onResume !!!");
        if (firstResume) {
            firstResume = false;
        }
        // The ad bar is hidden first; updateViewsByLevel below shows it again only for an unlocked
        // card of type 0, so returning from billing or another screen refreshes the state.
        setAdContainerVisible(false);

        if (BillingManager.isMember()) {
            floatingButton.setVisibility(View.GONE);
        }
        if (wallpapers != null && wallpapers.size() > currentIndex) {
            updateViewsByLevel(wallpapers.get(currentIndex));
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // These values let handleIntent restore this card if the screen returns within RESTORE_WINDOW_MS.
        SharedPrefsUtil.putLong(this, "wallpaper_list_destroy_time",System.currentTimeMillis()) ;
        WallpaperModel model = getCurrentModel() ;
        SharedPrefsUtil.putString(this, "wallpaper_list_last_position",model != null ? model.pkgName : "") ;
        Logger.info("ActMainActivity onPause !!!");
        // Open popups are dismissed when the screen leaves the foreground.
        if (popMark != null) {
            popMark.dimiss();
        }
        if (exitDialog != null && exitDialog.isShow()) {
            exitDialog.dimiss();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        Logger.debug("ActMainActivity on onStart");
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Logger.debug("ActMainActivity on Restart");
    }

    @Override
    public void finish() {
        super.finish();
        // Native callbacks are released after the activity is marked finishing.
        NativeCallbackCenter.release(this);
    }

    @Override
    protected void onDestroy() {
        // Each step is guarded because onDestroy can run after a partial setup. Detaching the
        // loader listener stops list callbacks, and a null downloadTasks makes onLoadWallpaperData
        // and onReplaceEnd bail out.
        if (replaceReceiver != null) {
            unregisterReceiver(replaceReceiver);
        }
        if (wallpaperLoader != null) {
            wallpaperLoader.setListener(null);
            wallpaperLoader = null;
        }
        try {
            if (downloadTasks != null) {
                // Each queued task is cancelled as it is removed, so none keeps downloading for a
                // destroyed activity.
                while (!downloadTasks.isEmpty()) {
                    DownloadTask task = downloadTasks.remove(0);
                    task.cancel();
                }
                downloadTasks.clear();
                downloadTasks = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (adContainer != null) {
            adContainer.removeAllViews();
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }


    @Override
    public <T> AutoDisposeConverter<T> bindAutoDispose() {
        // Lets Rx subscriptions made for this view, such as the theme info request's observer, be
        // disposed with the activity lifecycle.
        return RxLifecycleUtils.bindLifecycle(this);
    }

    @Override
    public void showLoading() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.w_activity_main_noemoji ;
    }

    @Override
    protected int getCocos2dxGLSurfaceViewId() {
        return R.id.surface;
    }

    @Override
    protected int getCocos2dxEditTextId() {
        // 0 is returned for the edit text id, the value this layout supplies.
        return 0;
    }

    @Override
    public void showData(Object o) {

    }

    @Override
    public void onApiError(ApiException e) {

    }

    @Override
    public void showError(String errorMsg) {

    }

    @Override
    public Context getContext() {
        return this ;
    }

    @Override
    protected void onFinishedCreateView(Bundle savedInstanceState) {
        // Registers this activity as the native callback listener and subscribes to EventBus once,
        // guarded so a repeated call does not register twice.
        super.onFinishedCreateView(savedInstanceState);
        //要把activity设置到cocos当中去作为回调
        NativeCallbackCenter.setListener(this);
        getString(R.string.default_type_code);
        Logger.info("ActMainActivity onFinishedCreateView !!!");
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onStartCreateView(Bundle savedInstanceState) {
        // A failed native library load shows a toast and then throws, so nothing below runs
        // without the library.
        if (!libLoaded) {
            ToastUtil.showShortRes(R.string.lib_load_error);
            throw new UnsatisfiedLinkError("load error finish now");
        }
        super.onStartCreateView(savedInstanceState);
        Logger.info("ActMainActivity onStartCreateView !!!");
        registerLoadReceiver();
        loadInterstitialAd();
        initWallpaperLoader();
        initViews();
        // 加载数据
        wallpaperLoader = WallpaperManager2.getInstance();
        // Local data is applied on the UI thread and then, if the network is available, triggers
        // the server request. Server data is applied on whichever thread delivers it.
        wallpaperLoader.setListener(new WallpaperManager2.WallpaperListener() {
            @Override
            public void onLoaded(List<WallpaperModel> wallpapers, boolean isLocalData) {
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                // 本地数据先显示，有网络时再请求服务端数据
                if (isLocalData) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            onLoadWallpaperData(wallpapers, true);
                            if (NetworkUtil.isNetworkAvailable(getContext()) && wallpaperLoader != null) {
                                // The type code string resource must parse as an integer, or
                                // Integer.valueOf throws NumberFormatException.
                                wallpaperLoader.requestWallpapers(Integer.valueOf(getContext().getString(R.string.default_type_code)), getPackageName());
                            }
                        }
                    });
                } else {
                    onLoadWallpaperData(wallpapers, false);
                }
            }

            @Override
            public void onFail() {
            }
        });
        // handleIntent runs before the posted runnable, so pendingPkgName and lastPkgName are
        // ready when the first local load calls findCurrentIndex.
        handleIntent(getIntent());
        contentLayout.post(new java.lang.Runnable() {
            @Override
            public void run() {
                //需要等布局完成之后才能获取宽度
                contentWidth = contentLayout.getWidth();
                contentHeight = contentLayout.getHeight();
                // The order matters: setupBannerViews pads bannerRecycler created by initBanner,
                // and loadWallpapers needs the adapter to exist for onLoadWallpaperData.
                initBanner();

                setupBannerViews();
                loadWallpapers();

            }
        });


        Logger.info("ActMainActivity initView !!!");
        // 首次启动，不显示popup和弹框
        isFirstStart = SharedPrefsUtil.getBoolean(this, "wallpaper_first_start", true);
        // The first launch never shows the rating popup. Later launches check it after 3000 ms and
        // show it if more than three days have passed since the last dismissal, so a popup never
        // dismissed, stored as 0, is shown.
        if (isFirstStart) {
            SharedPrefsUtil.putBoolean(this, "wallpaper_first_start", false);
        } else {
            delayHandler.postDelayed(new java.lang.Runnable() {
                @Override
                public void run() {
                    Long popDismissTime = SharedPrefsUtil.getLong(ActMainActivity.this,
                            "POP_MARK_DISMISSTIME", 0L);
                    if (System.currentTimeMillis() - popDismissTime > getPopInterval()) {
                        showMarkPopup();
                    }
                }
            }, 3000);
        }

        Logger.info("ActMainActivity FirebaseRemoteConfig !!!");
        FirebaseRemoteConfig firebaseRemoteConfig = BpApplication.getRemoteConfig();
        if (firebaseRemoteConfig != null) {
            // The three flags keep their defaults until the fetch completes; the listener is tied
            // to this activity so it is not called after the activity stops.
            firebaseRemoteConfig.fetchAndActivate().addOnCompleteListener(this, task -> {
                if (task.isSuccessful()) {
                    isShowSetting = firebaseRemoteConfig.getBoolean("isShowSetting");
                    showForbidToast = firebaseRemoteConfig.getBoolean("showForbidToast");
                    showBilling = firebaseRemoteConfig.getBoolean("showBilling");
                    Logger.debug("firebase remote config fetch isShowSetting is " + isShowSetting);
                    Logger.debug("firebase remote config fetch showForbidToast is " + showForbidToast);
                    Logger.debug("firebase remote config fetch isShowBilling is " + showBilling);
                } else {
                    Logger.debug("firebase remote config fetch Failed");
                }
            });
        } else {
            Logger.debug("firebase remote config is null");
        }
        Logger.info("ActMainActivity loadData !!!");
        loadMoreData();
    }

    private void initClassifyList() {
        // The panel closes on a right swipe, and each item click tracks the package and opens its
        // app detail page.
        moreContainer = findViewById(R.id.rl_more);
        moreContainer.setListener(new MoreContainer.OnRightFling() {
            @Override
            public void onSlideRight() {
                hideMoreContainer();
            }

        });
        bgBlackView = findViewById(R.id.bg_black_view);
        classifyRecycler = findViewById(R.id.classify_recycle);
        findViewById(R.id.classify_back).setOnClickListener(this);
        findViewById(R.id.classify_set).setOnClickListener(this);
        classifyAdapter = new ClassifyAdapter(this);
        classifyRecycler.setLayoutManager(new LinearLayoutManager(this));
        classifyRecycler.addItemDecoration(new VerticListItemDecoration(this, 12));
        classifyRecycler.setAdapter(classifyAdapter);
        classifyAdapter.setOnValueListener(new ClassifyAdapter.OnValueListener() {
            @Override
            public void setValue(String pkgName) {
                // 统计跳转
                EventTracker.trackEvent("LWP_MorePage", "Wallpaper_Item_Click", pkgName, 0);
                FileUtils.openAppDetail(ActMainActivity.this, pkgName, "lwp_magicbox_more");
            }
        });
    }

    /**
     * Builds the horizontal carousel over the shared wallpapers list with page snapping. Reaching
     * the last page opens more apps, scrolling hides the overlays, and each settled page updates
     * currentIndex and the overlays before loading the card.
     */
    public void initBanner() {
        bannerRecycler = findViewById(R.id.rv_banner);
        bannerLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        bannerAdapter = new ResPreAdapter(this, wallpapers);
        BannerDecoration decoration = new BannerDecoration(9);
        bannerRecycler.setLayoutManager(bannerLayoutManager);
        bannerRecycler.setAdapter(bannerAdapter);
        bannerRecycler.addItemDecoration(decoration);
        SnapHelper helper = new PageSnapHelper();
        helper.setListener(new SnapHelper.PageChangeListener() {
            @Override
            public void onLastPage() {
                openMoreApps(1);
            }

            @Override
            public void onPageScroll() {
                onPageScrolled();
                findViewById(R.id.re_aplay).setVisibility(View.GONE);
            }

            @Override
            @SuppressLint("ResourceType")
            public void onPageSelect(int position) {
                if (wallpapers.size() == 0) {
                    return;
                }
                // The position is wrapped by the list size, e.g. position 7 with 5 wallpapers
                // gives index 2.
                int index = position % wallpapers.size();
                previousIndex = currentIndex;
                currentIndex = index;
                if (previousIndex != currentIndex) {
                    onPageIdle();
                }
                // 滑到广告卡片相邻页时，显示广告卡片的遮罩
                if (Math.abs(adPosition - currentIndex) == 1) {
                    Logger.info("rvbanner cover native ad");
                    RecyclerView.ViewHolder holder = bannerRecycler.findViewHolderForAdapterPosition(adPosition);
                    if (holder instanceof ResPreAdapter.GoogleAdHolder) {
                        ((ResPreAdapter.GoogleAdHolder) holder).adCover.setVisibility(View.VISIBLE);
                    }
                }
                // Cards of type 0 fade in the apply area over 1000 ms and show the type icon. Any
                // other card hides them and becomes the new adPosition with its cover removed.
                if (wallpapers.get(currentIndex).type == 0) {
                    findViewById(R.id.re_aplay).setVisibility(View.VISIBLE);
                    fadeInAnimation.setDuration(1000L);
                    findViewById(R.id.re_aplay).startAnimation(fadeInAnimation);
                    if (wallpapers.get(currentIndex).wallpaperType == 0) {
                        bannerIcon.setImageDrawable(getResources().getDrawable(R.drawable.bpic_app_picicon));
                        lockText.setText(R.string.video_to_unlock_wallpaper);
                    } else {
                        bannerIcon.setImageDrawable(getResources().getDrawable(R.drawable.bpic_app_move_picicon));
                        lockText.setText(R.string.video_to_unlock_live_wallpaper);
                    }
                    bannerIcon.setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.re_aplay).setVisibility(View.GONE);
                    bannerIcon.setVisibility(View.GONE);
                    adPosition = currentIndex;
                    RecyclerView.ViewHolder holder = bannerRecycler.findViewHolderForAdapterPosition(adPosition);
                    if (holder instanceof ResPreAdapter.GoogleAdHolder) {
                        ((ResPreAdapter.GoogleAdHolder) holder).adCover.setVisibility(View.GONE);
                    }
                }
                onWallpaperSelected();
            }
        });
        helper.attachToRecyclerView(bannerRecycler);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.info("set wallpaper return : MANUFACTURER = " + Build.MANUFACTURER + " , resultCode = " + resultCode
                + ", ok_code = -1 cancel_code = 0");
        if (requestCode == 10) {
            if (Build.MANUFACTURER.equalsIgnoreCase("OPPO") || Build.MANUFACTURER.equalsIgnoreCase("vivo")) {
                // 判断壁纸是否设置成功
                if (WallpaperUtils.isCurrentWallpaper(this, pendingServiceName)) {
                    // 保存壁纸路径，用于更新当前壁纸
                    DownloadDbHelper.getInstance(this).saveResDir(false, pendingCurrentPath);
                    showInterstitialOrFinish();
                }
            } else {
                if (resultCode == RESULT_OK) {
                    DownloadDbHelper.getInstance(this).saveResDir(false, pendingCurrentPath);
                    showInterstitialOrFinish();
                }
            }
        } else if (requestCode == 100) {
            if (loadingLayout != null) {
                loadingLayout.setVisibility(View.GONE);
            }
            if (resultCode == RESULT_OK) {
                showInterstitialOrFinish();
            }
        }
    }

    public final View getWallpaperView() {
        return findViewById(R.id.view_wallpaler);
    }

    /**
     * Static cards open StaticWallpaperSetActivity for request 100. Live cards need a ready model
     * and a visible surface. If the same service and resource directory are already active, the
     * flow goes straight to success; otherwise the wallpaper is reported with currentPath and
     * pendingServiceName, and the result returns through onActivityResult.
     */
    public void applyWallpaper(WallpaperModel model) {
        if (model != null) {
            Log.i("setWallpaper  : ", model.guidePath + ":" + model.resPath);
            if (model.isFirstUnLock) {
                // The one-time unlock flag is cleared on the first apply attempt after an unlock.
                model.isFirstUnLock = false;
            }
            // A model with neither a guide path nor a resource path has nothing to apply and is
            // ignored without tracking.
            if (TextUtils.isEmpty(model.guidePath) && TextUtils.isEmpty(model.resPath)) {
                // 本地数据为空
                return;
            }
            EventTracker.trackEvent("LWP_MainPage", "Apply_Click",
                    model.pkgName, currentIndex);
            if (model.wallpaperType == 1) {
                // The live apply counter is increased even when the attempt stops at the loading
                // check below.
                AdAppOpenManager.liveApplyCount++;
                if (!model.hasReady() || surfaceContainer.getVisibility() != View.VISIBLE) {
                    Toast.makeText(this, R.string.tip_live_wallpaper_loading, Toast.LENGTH_SHORT).show();
                    return;
                }
                pendingCurrentPath = currentPath;
                pendingServiceName = WallpaperUtils.getWallpaperServiceName(this);
                String lastPath = DownloadDbHelper.getInstance(this).getResDir(false);
                if (WallpaperUtils.isCurrentWallpaper(this, pendingServiceName)
                        && TextUtils.equals(lastPath, pendingCurrentPath)) {
                    showInterstitialOrFinish();
                } else {
                    WallpaperUtils.reportWallpaper(this, currentPath, pendingServiceName);
                }
            } else {
                Intent intent = new Intent(ActMainActivity.this, StaticWallpaperSetActivity.class);
                intent.putExtra("img_url", model.guidePath);
                intent.putExtra("fromLauncher", fromLauncher);
                startActivityForResult(intent, 100);
            }
        }
    }

    /**
     * Receives the path of the scene just loaded. Only if it is the expected currentPath and the
     * user has not scrolled since, it reveals the scene 100 ms later and starts the next queued
     * download, skipping one whose directory is the scene now shown. Example: with queue [A, B]
     * where A is shown, A is dropped and B starts; with queue [A] alone, nothing starts.
     */
    public void onReplaceEnd(String path) {
        // Recorded even when the scene is not revealed, so a later reselect of the same card can
        // skip the reload.
        currentShowPath = path;
        Logger.debug("onReplaceEnd: currentshowpath = " + currentShowPath);
        Logger.debug("onReplaceEnd: currentPath = " + currentPath);
        if (awaitingReplace && path.equals(currentPath)) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mainHandler != null) {
                        mainHandler.postDelayed(new java.lang.Runnable() {
                            @Override
                            public void run() {
                                dynamicReady = true;
                                loadingFrame.setVisibility(View.GONE);
                                updateViewsByLevel(getCurrentModel());
                                setBannerVisible(true);
                                // 当前场景显示后，继续下载队列中的下一个壁纸
                                if (downloadTasks != null && downloadTasks.size() > 0) {
                                    DownloadTask task = downloadTasks.remove(0);
                                    if (currentShowPath.equals(task.path + File.separator + "lwp" + File.separator)) {
                                        task = null;
                                    }
                                    if (task == null && downloadTasks.size() > 0) {
                                        task = downloadTasks.remove(0);
                                    }
                                    if (task != null) {
                                        task.start();
                                    }
                                }
                            }
                        }, 100);

                    }
                }
            });
        }
    }

    public void onSceneReady() {

    }

}
