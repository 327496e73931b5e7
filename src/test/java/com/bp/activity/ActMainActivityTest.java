/*
 * Drives the main screen end to end under Robolectric against a local backend server that is
 * started once for the class. Each test builds the activity and pumps the main looper through
 * waitFor until the screen reaches a state. It then checks views, started intents, toasts, logs
 * and saved preferences. Helpers read the banner list, fake touch swipes, scroll as the app does,
 * and list popup windows through WindowManagerGlobal. Process-wide singletons are cleared after
 * each test, so every test starts as a fresh process would. A test that restarts the activity
 * destroys the old controller first, and tearDown destroys the last one.
 */
package com.bp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.app.WallpaperManager;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bp.BpApplication;
import com.bp.download.WallpaperManager2;
import com.bp.download.db.DownloadDbContract;
import com.bp.download.db.DownloadDbHelper;
import com.bp.launcher.holder.Marker;
import com.bp.module.feedback.FeedBackActivity;
import com.bp.module.main.StaticWallpaperSetActivity;
import com.bp.module.themestore.MoreAppActivity;
import com.bp.util.FileUtils;
import com.bp.util.SharedPrefsUtil;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import live.wallpaper.winter.snow.flake.R;
import server.BackendServer;

/**
 * What the main screen does, from its start against the backend stand-in: the bundled list
 * (Winter Snow Flake, Frozen Lake), then the server's (Winter Snow Flake, Aurora Night, Frozen
 * Lake, Snowy Pines, Autumn Leaves last).
 */
@RunWith(RobolectricTestRunner.class)
public class ActMainActivityTest {

    /**
     * Package names of the server list's second and third cards; the launch-intent test expects
     * them at indexes 1 and 2.
     */
    private static final String AURORA = "live.wallpaper.aurora.night";
    private static final String FROZEN = "static.wallpaper.frozen.lake";

    private final ShadowLooper looper = shadowOf(Looper.getMainLooper());
    private ActivityController<ActMainActivity> controller;
    private ActMainActivity activity;

    @BeforeClass
    public static void server() {
        BackendServer.start();
    }

    @After
    public void tearDown() {
        // Ends only the latest controller; tests that restarted the activity have already
        // destroyed the earlier ones.
        controller.pause().stop().destroy();
        // Process-wide singletons; the next test starts them afresh, as a new process would.
        for (Class<?> single : new Class<?>[]{WallpaperManager2.class, UnlockManager.class, DownloadDbHelper.class}) {
            // The static field named instance is set to null, so these classes hold no object from
            // an earlier test.
            ReflectionHelpers.setStaticField(single, "instance", null);
        }
    }

    private void start(Intent intent) {
        // setup() runs create, start, postCreate, resume and visible in turn.
        controller = Robolectric.buildActivity(ActMainActivity.class, intent).setup();
        activity = controller.get();
    }

    /** Runs the app, its looper a task at a time and other threads in real time, until cond holds. */
    private void waitFor(BooleanSupplier cond) throws InterruptedException {
        // The 20 s limit is wall-clock time, not looper time, because other threads run in real
        // time.
        long end = System.currentTimeMillis() + 20000;
        while (!cond.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // A next-task time above zero means a task is queued. One task runs and then cond is
            // checked again, so the wait stops at the first task after which cond holds. With
            // nothing queued, the short sleep gives other threads time to post their work to the
            // looper.
            if (looper.getNextScheduledTaskTime().toMillis() > 0) {
                looper.runOneTask();
            } else {
                Thread.sleep(5);
            }
        }
    }

    /** The selected card's scene or picture shows with its control: Apply, Unlock or VIP. */
    private boolean ready() {
        // The loading frame must be hidden as well as one of the three controls shown.
        return !shown(R.id.fl_loading) && (shown(R.id.aplay) || shown(R.id.btn_unlock) || shown(R.id.btn_vip_unlock));
    }

    /** Waits for the server's list, its first card ready. */
    private void settle() throws InterruptedException {
        // Five cards is the server's list and the bundled list has two, so this also waits past
        // the bundled list.
        waitFor(() -> cards() == 5 && ready());
    }

    private RecyclerView banner() {
        return activity.findViewById(R.id.rv_banner);
    }

    private int cards() {
        // Before the first list arrives the adapter is null, which counts as zero cards.
        return banner().getAdapter() == null ? 0 : banner().getAdapter().getItemCount();
    }

    private boolean shown(int id) {
        // isShown is true only if the view and every ancestor are visible and attached to a
        // window.
        return activity.findViewById(id).isShown();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
    }

    private String started() {
        // Each call takes the next launch off the queue, so successive calls see successive
        // clicks; with no launch queued this throws NullPointerException.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    /**
     * A drag from x 160 with three moves 10 ms apart and the finger lifted at 40 ms. For dx -120
     * the moves go to 130, 100 and 70 and the finger lifts at 40: a leftward drag, which brings
     * the next card to the centre.
     */
    private static void swipe(View view, int dx) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 160, 100, 0));
        for (int i = 1; i <= 3; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 160 + i * dx / 4, 100, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 160 + dx, 100, 0));
    }

    /** Selects a card as the app scrolls itself, and waits for its scene and controls. */
    private void select(int index) throws InterruptedException {
        // Scrolls through the RecyclerView's own smooth scroller rather than by touch. No drag
        // starts, so SnapHelper reports only the settled position, once the scroll state turns
        // idle.
        banner().smoothScrollToPosition(index);
        waitFor(() -> activity.currentIndex == index && ready());
    }

    /** Titles of the popups on screen. */
    private static List<String> popups() {
        List<String> titles = new ArrayList<>();
        // The private mViews field of WindowManagerGlobal lists the root view of every window
        // added, both activity windows and popups.
        for (View window : ReflectionHelpers.<List<View>>getField(WindowManagerGlobal.getInstance(), "mViews")) {
            TextView title = window.findViewById(R.id.tv_pop_title);
            // Only windows still shown and holding a tv_pop_title view count.
            if (title != null && window.isShown()) {
                titles.add(title.getText().toString());
            }
        }
        return titles;
    }

    /** The unlock record the app keeps, as after an earlier unlock. */
    private static void unlocked(String pkg) {
        // Writes pkg followed by ":1"; the unlock test later checks only the package prefix.
        SharedPrefsUtil.putString(RuntimeEnvironment.getApplication(), "sp_key_unlock_wallpaper", pkg + ":1");
    }

    @Test
    public void startShowsTheBundledListThenTheServersSavedForOffline() throws Exception {
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // With no active network the app sees itself as offline; the original network is kept so
        // it can be restored.
        shadowOf(cm).setActiveNetworkInfo(null);
        start(new Intent());
        // Two cards is the bundled list, and its first card shows Apply.
        waitFor(() -> cards() == 2 && shown(R.id.aplay));
        controller.pause().stop().destroy();

        shadowOf(cm).setActiveNetworkInfo(online);
        start(new Intent());
        settle();
        assertEquals(0, activity.currentIndex);
        // The second start, online, writes the server's list to this file.
        String saved = FileUtils.readFileText(BpApplication.rootPath + "/wallpapers/local_data_json.txt");
        // The indexes check that the saved file keeps the server's order: Aurora, then Frozen
        // Lake, then Autumn.
        assertTrue(saved.indexOf(AURORA) < saved.indexOf(FROZEN) && saved.indexOf(FROZEN) < saved.indexOf("autumn"));
    }

    @Test
    public void aLiveCardDownloadsWithProgressThenItsSceneShowsApply() throws Exception {
        // A list saved by an earlier start (the server's data), and a launch naming its second
        // card, a live wallpaper not downloaded yet.
        File saved = new File(BpApplication.rootPath, "wallpapers/local_data_json.txt");
        saved.getParentFile().mkdirs();
        Files.copy(new File("stubs/server/data/wallpapers.json").toPath(), saved.toPath());
        unlocked(AURORA);
        // Only create() runs here, so the progress watcher can be attached before start() begins
        // the download.
        controller = Robolectric.buildActivity(ActMainActivity.class, new Intent().putExtra("param_name", AURORA)).create();
        activity = controller.get();
        // Records every text the progress view shows, so the check can see whether 100% appeared
        // at any point.
        List<String> progress = new ArrayList<>();
        ((TextView) activity.findViewById(R.id.proresstext)).addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            @Override public void onTextChanged(CharSequence s, int start, int before, int count) { progress.add(s.toString()); }
            @Override public void afterTextChanged(Editable s) { }
        });
        controller.start().postCreate(null).resume().visible();
        waitFor(() -> cards() > 0 && ready());
        // The param_name extra chose the second card, at index 1.
        assertEquals(1, activity.currentIndex);
        assertTrue(progress.toString(), progress.contains("100%"));
        // Builds the scene directory from the downloader's hashed name for the card's package URL,
        // ending in /lwp/.
        String dir = BpApplication.rootDir + "/" + BpApplication.downloader.hashName(
                "http://cdn.vendor.example/wallpapers/aurora.lwp") + "/lwp/";
        // The engine's log must show this exact directory being loaded.
        assertTrue(ShadowLog.getLogsForTag("cocos2d-x").stream().anyMatch(l -> l.msg.equals("loadResDir " + dir + " false")));
        assertTrue(shown(R.id.aplay) && shown(R.id.frame_surfaceview));
    }

    /** On a common phone (720 px wide) a card's decorated width is odd, so it rests a pixel off centre. */
    @Test
    @Config(qualifiers = "w360dp-h740dp-xhdpi")
    public void swipingSelectsTheNextCardAndBackAndPastTheLastOpensMoreApps() throws Exception {
        start(new Intent());
        settle();
        swipe(banner(), -120);
        // Waits only for the index; the next swipe can start before the scene is ready.
        waitFor(() -> activity.currentIndex == 1);
        swipe(banner(), -120);
        waitFor(() -> activity.currentIndex == 2 && ready());
        // A rightward drag of 120 px goes back one card.
        swipe(banner(), 120);
        waitFor(() -> activity.currentIndex == 1 && ready());
        // Aurora Night is a level-one card that has not been unlocked, so it shows Unlock.
        assertTrue(shown(R.id.btn_unlock));
        banner().smoothScrollToPosition(4);
        waitFor(() -> activity.currentIndex == 4);
        // A positive velocityX while the last card is centred makes SnapHelper.onFling call
        // onLastPage before the fling runs; the test expects this to launch MoreAppActivity.
        banner().fling(8000, 0);
        Intent more = shadowOf(activity).getNextStartedActivity();
        assertEquals(MoreAppActivity.class.getName(), more.getComponent().getClassName());
        // The default passed is true, so reading false shows the extra was set to false.
        assertFalse(more.getBooleanExtra("fromLauncher", true));
    }

    @Test
    public void applyOnAFreeStaticCardSetsItAndToastsSuccess() throws Exception {
        start(new Intent());
        settle();
        // Three leftward swipes reach index 3, Snowy Pines, a free static card.
        for (int i = 1; i <= 3; i++) {
            int next = i;
            swipe(banner(), -120);
            waitFor(() -> activity.currentIndex == next && ready());
        }
        click(R.id.aplay);
        ShadowActivity.IntentForResult set = shadowOf(activity).getNextStartedActivityForResult();
        // The static card's Apply starts the setter for a result with request code 100 and the
        // picture URL as img_url.
        assertEquals(100, set.requestCode);
        assertEquals(StaticWallpaperSetActivity.class.getName(), set.intent.getComponent().getClassName());
        assertEquals("http://cdn.vendor.example/wallpapers/snowy_pines.png", set.intent.getStringExtra("img_url"));

        // The setter is built from the exact intent the main screen sent, as the system would
        // start it.
        StaticWallpaperSetActivity setter = Robolectric.buildActivity(StaticWallpaperSetActivity.class, set.intent).setup().get();
        ImageView image = setter.findViewById(R.id.static_image);
        waitFor(() -> image.getDrawable() != null);
        setter.findViewById(R.id.static_set).performClick();
        // The setter finishes once the wallpaper is set; the shadow WallpaperManager then holds a
        // system bitmap.
        waitFor(setter::isFinishing);
        assertNotNull(shadowOf(WallpaperManager.getInstance(setter)).getBitmap(WallpaperManager.FLAG_SYSTEM));
        // Robolectric does not pass results between separately built activities, so the setter's
        // result code is fed back by hand.
        shadowOf(activity).receiveResult(set.intent, shadowOf(setter).getResultCode(), null);
        assertEquals(activity.getString(R.string.hint_set_wallpaper_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void applyOnAReadyLiveCardOpensTheChooserAndOkSavesItsPath_aCardNotReadyOnlyToasts() throws Exception {
        start(new Intent());
        settle();
        // Card 0, the live Winter Snow Flake, is already available, so Apply opens the live
        // wallpaper chooser with request code 10.
        click(R.id.aplay);
        ShadowActivity.IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(10, chooser.requestCode);
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, chooser.intent.getAction());
        DownloadDbContract db = DownloadDbHelper.getInstance(activity);
        // Nothing is saved before the chooser returns.
        assertEquals(null, db.getResDir(false));
        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK, null);
        assertEquals(activity.getString(R.string.hint_set_wallpaper_success), ShadowToast.getTextOfLatestToast());
        // RESULT_OK saves the scene path, and both getResDir variants then return the same path.
        assertTrue(db.getResDir(false).endsWith("/lwp/"));
        assertEquals(db.getResDir(true), db.getResDir(false));

        swipe(banner(), -120);
        waitFor(() -> activity.currentIndex == 1);
        click(R.id.aplay);
        // Aurora Night has not been downloaded in this test, so Apply only shows the loading
        // toast.
        assertEquals(activity.getString(R.string.tip_live_wallpaper_loading), ShadowToast.getTextOfLatestToast());
        // Null here shows no second activity was started for a result, since the chooser launch
        // was already taken off the queue.
        assertEquals(null, shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void unlockOnALevelOneCardShowsApplyAndKeepsTheUnlock() throws Exception {
        start(new Intent());
        settle();
        select(1);
        // A level-one card shows Unlock together with the reward-ad frame.
        assertTrue(shown(R.id.btn_unlock) && shown(R.id.fl_reward_ad));
        click(R.id.btn_unlock);
        ProgressDialog loading = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.loading_video), shadowOf(loading).getMessage().toString());
        // The loading dialog was shown and is already closed by the time the click returns.
        assertFalse(loading.isShowing());
        assertTrue(shown(R.id.aplay));
        assertFalse(shown(R.id.btn_unlock) || shown(R.id.fl_reward_ad));
        // The unlock is kept in preferences under the card's package.
        assertTrue(SharedPrefsUtil.getString(activity, "sp_key_unlock_wallpaper", "").startsWith(AURORA + ":"));
    }

    @Test
    public void vipFloatingButtonShareFaqAndGetMoreOpenTheirScreens() throws Exception {
        start(new Intent());
        settle();
        // Card 2, Frozen Lake, shows the VIP button.
        select(2);
        click(R.id.btn_vip_unlock);
        // started() takes each launch off the queue, so every assertion sees the launch from the
        // click just before it.
        assertEquals(BillingActivity.class.getName(), started());
        click(R.id.yfb);
        assertEquals(BillingActivity.class.getName(), started());
        click(R.id.faq);
        assertEquals(FeedBackActivity.class.getName(), started());
        click(R.id.getmore);
        assertEquals(MoreAppActivity.class.getName(), started());
        click(R.id.share);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared text is this app's store link carrying a referrer parameter.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith(
                "https://play.google.com/store/apps/details?id=" + activity.getPackageName() + "&referrer="));
    }

    @Test
    public void morePanelShowsTheServersListAnItemOpensItsPlayPageBackAndFlingClose() throws Exception {
        start(new Intent());
        settle();
        RecyclerView list = activity.findViewById(R.id.classify_recycle);
        click(R.id.lucky_boxy);
        // The more panel lists two of the server's apps, Aurora Night first.
        waitFor(() -> list.getChildCount() == 2);
        assertEquals("Aurora Night", ((TextView) list.getChildAt(0).findViewById(R.id.tv_classify_name)).getText());
        list.getChildAt(0).performClick();
        assertTrue(shadowOf(activity).getNextStartedActivity().getDataString().startsWith(
                "https://play.google.com/store/apps/details?id=" + AURORA));
        activity.onBackPressed();
        // Back closes the panel without finishing the activity.
        assertFalse(shown(R.id.rl_more) || activity.isFinishing());
        click(R.id.lucky_boxy);
        // A rightward drag on the panel closes it and its dark backdrop.
        swipe(activity.findViewById(R.id.rl_more), 120);
        assertFalse(shown(R.id.rl_more) || shown(R.id.bg_black_view));
    }

    @Test
    public void backWithTheRecommendationShowsTheExitDialogAndBackWorksAfterItCloses() throws Exception {
        start(new Intent());
        settle();
        // Waits until the activity has loaded both recommendation images, which the exit dialog
        // needs.
        waitFor(() -> ReflectionHelpers.getField(activity, "recommImage") != null
                && ReflectionHelpers.getField(activity, "recommIcon") != null);
        activity.onBackPressed();
        // The popup is read from the exit dialog's popupWindow field.
        PopupWindow dialog = ReflectionHelpers.getField(ReflectionHelpers.getField(activity, "exitDialog"), "popupWindow");
        assertTrue(dialog.isShowing());
        dialog.dismiss();
        activity.onBackPressed();
        // The field is read again after the second Back, so the check covers whichever popup is
        // current.
        dialog = ReflectionHelpers.getField(ReflectionHelpers.getField(activity, "exitDialog"), "popupWindow");
        assertTrue(dialog.isShowing() && !activity.isFinishing());
        dialog.getContentView().findViewById(R.id.btn_recomm_exit).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void launchIntentsSelectTheirCardAndARecentCardIsRestored() throws Exception {
        start(new Intent());
        settle();
        // newIntent delivers the extras to the running activity, which selects Aurora at index 1.
        controller.newIntent(new Intent().putExtra("param_name", AURORA));
        waitFor(() -> activity.currentIndex == 1);
        // A launch with type 103 and a JSON payload naming Frozen Lake selects index 2.
        controller.newIntent(new Intent().putExtra("type", 103).putExtra("payload", "{\"pkgName\":\"" + FROZEN + "\"}"));
        waitFor(() -> activity.currentIndex == 2);
        controller.pause().stop().destroy();
        start(new Intent());
        // Only the card count is awaited, then the restored index is checked.
        waitFor(() -> cards() == 5);
        assertEquals(2, activity.currentIndex);
        controller.pause().stop().destroy();
        // A destroy time 600001 ms back is expected to be too old, so the list starts again at
        // card 0.
        SharedPrefsUtil.putLong(activity, "wallpaper_list_destroy_time", System.currentTimeMillis() - 600001L);
        start(new Intent());
        waitFor(() -> cards() == 5);
        assertEquals(0, activity.currentIndex);
    }

    @Test
    public void versionPopupWhenTheServerHasANewerOne_ratePopupOnALaterStartThreeDaysAfterItsDismissal() throws Exception {
        start(new Intent());
        settle();
        // The server reports a newer version, so the version popup shows.
        waitFor(() -> popups().contains(activity.getString(R.string.pop_version_title)));
        // Four seconds of looper time pass, and no rate popup comes with the version popup.
        looper.idleFor(Duration.ofSeconds(4));
        assertFalse(popups().contains(activity.getString(R.string.pop_mark_title)));
        controller.pause().stop().destroy();

        // One day is 24 × 3600 × 1000 = 86,400,000 ms.
        long day = 24 * 3600 * 1000L;
        // A dismissal two days ago is too recent, so no rate popup shows.
        SharedPrefsUtil.putLong(activity, "POP_MARK_DISMISSTIME", System.currentTimeMillis() - 2 * day);
        start(new Intent());
        looper.idleFor(Duration.ofSeconds(4));
        assertFalse(popups().contains(activity.getString(R.string.pop_mark_title)));
        controller.pause().stop().destroy();

        // Three days plus one minute, a margin that keeps the time past three days however long
        // the restart takes.
        SharedPrefsUtil.putLong(activity, "POP_MARK_DISMISSTIME", System.currentTimeMillis() - 3 * day - 60000);
        start(new Intent());
        looper.idleFor(Duration.ofSeconds(4));
        assertTrue(popups().contains(activity.getString(R.string.pop_mark_title)));
    }

    @Test
    public void aMarkerEventFinishesTheScreen() throws Exception {
        start(new Intent());
        // Finishing is checked right after the post, with no looper step in between.
        EventBus.getDefault().post(new Marker());
        assertTrue(activity.isFinishing());
    }
}
