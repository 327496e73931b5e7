/*
 * Runs several screens end to end against a local backend server started once for the class, so
 * server state such as stored feedback carries across tests. Each activity is started through
 * start with its extras. Asynchronous work is awaited by polling the main looper until a condition
 * holds or ten seconds pass. The tests cover the theme list and its detail page, sending feedback,
 * setting a static wallpaper, and the VIP offers when no store is connected.
 */
package com.bp.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.SkuDetails;
import com.bp.activity.BillingActivity;
import com.bp.model.BillingModel;
import com.bp.model.ThemeBean;
import com.bp.module.feedback.FeedBackActivity;
import com.bp.module.main.StaticWallpaperSetActivity;
import com.bp.module.themestore.MoreAppActivity;
import com.bp.module.themestore.ThemeDetailActivity;
import com.bp.util.billing.BillingManager;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import live.wallpaper.winter.snow.flake.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    /**
     * Base URL of the image files that the static wallpaper screen downloads.
     */
    private static final String CDN = "http://cdn.vendor.example/";

    @BeforeClass
    public static void startServer() {
        // Started once for the class, so every test talks to the same server and its stored state.
        BackendServer.start();
    }

    /**
     * Polls rather than blocks: each round runs 20 ms of main-looper work, then sleeps so
     * background threads can deliver, and the assert fails the test after 10 s.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
    }

    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        // setClass fills in the component, so the given intent with its extras reaches the
        // activity under test.
        return Robolectric.buildActivity(type, intent.setClass(RuntimeEnvironment.getApplication(), type)).setup().get();
    }

    @Test
    public void moreAppsListsTheServersThemesPageByPageAndOpensADetail() throws Exception {
        MoreAppActivity activity = start(MoreAppActivity.class, new Intent().putExtra("fromLauncher", false));
        RecyclerView list = activity.findViewById(R.id.more_list);
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) list.getAdapter();
        // The list is filled by a request to the server, so the test waits for its three themes.
        await(() -> adapter.getItemCount() == 3);
        List<String> titles = new ArrayList<>();
        for (Object theme : adapter.getData()) {
            titles.add(((ThemeBean) theme).title);
        }
        // The app's own theme is not among the "more" ones.
        assertEquals(List.of("Aurora", "Frozen Lake", "Spring Blossom"), titles);

        // Clicking the second row opens the detail screen with that theme as a Parcelable extra.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(ThemeDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("static.wallpaper.frozen.lake", ((ThemeBean) detail.getParcelableExtra("theme_info")).pkgName);
    }

    @Test
    public void themeDetailLoadsAThemeOfAPackageNameAndOpensItsPlayPage() throws Exception {
        // Only the package name is given, so the title and previews must come from the server.
        ThemeBean theme = new ThemeBean();
        theme.pkgName = "live.wallpaper.aurora.night";
        ThemeDetailActivity activity = start(ThemeDetailActivity.class,
                new Intent().putExtra("theme_info", theme).putExtra("theme_type", 5));
        TextView title = activity.findViewById(R.id.theme_title);
        LinearLayout previews = (LinearLayout) ((ViewGroup) activity.findViewById(R.id.theme_previews)).getChildAt(0);
        // Waits until one preview image view exists and has its drawable loaded.
        await(() -> previews.getChildCount() == 1 && ((ImageView) previews.getChildAt(0)).getDrawable() != null);
        assertEquals("Aurora", title.getText().toString());

        activity.findViewById(R.id.theme_action).performClick();
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        // The action opens the store details page for the package with an encoded referrer, and on
        // failure the message shows the actual URL.
        assertTrue(play.getDataString(), play.getDataString().startsWith(
                "https://play.google.com/store/apps/details?id=live.wallpaper.aurora.night&referrer=utm_source%3D"));
    }

    @Test
    public void feedbackSendsTheTextAndRefusesAnEmptyOne() throws Exception {
        FeedBackActivity activity = start(FeedBackActivity.class, new Intent());
        TextView text = activity.findViewById(R.id.feedback_text);
        // The server keeps feedback across tests, so the count before sending is the baseline.
        int sent = BackendServer.feedback().size();
        // Whitespace-only text counts as empty and is refused with a toast.
        text.setText("  ");
        activity.findViewById(R.id.feedback_send).performClick();
        assertEquals(activity.getString(R.string.feedback_empty), ShadowToast.getTextOfLatestToast());

        text.setText("More snow, please");
        activity.findViewById(R.id.feedback_send).performClick();
        await(() -> activity.getString(R.string.feedback_sent).equals(ShadowToast.getTextOfLatestToast()));
        List<Map<String, String>> stored = BackendServer.feedback();
        // Exactly one new entry holds the sent text under feed_content, and the text field is
        // cleared afterwards.
        assertEquals(sent + 1, stored.size());
        assertEquals("More snow, please", stored.get(sent).get("feed_content"));
        assertEquals("", text.getText().toString());
    }

    @Test
    public void staticWallpaperIsSetCutToTheScreensRatio() throws Exception {
        StaticWallpaperSetActivity activity = start(StaticWallpaperSetActivity.class,
                new Intent().putExtra("img_url", CDN + "wallpapers/snowflake.png").putExtra("fromLauncher", false));
        ImageView image = activity.findViewById(R.id.static_image);
        await(() -> image.getDrawable() != null);
        activity.findViewById(R.id.static_set).performClick();
        // Setting the wallpaper finishes the activity, which is awaited before the result is
        // checked.
        await(activity::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Bitmap wallpaper = shadowOf(WallpaperManager.getInstance(activity)).getBitmap(WallpaperManager.FLAG_SYSTEM);
        DisplayMetrics screen = activity.getResources().getDisplayMetrics();
        // Cross-multiplying avoids division: the screen's width over height must equal the
        // bitmap's width over height.
        assertEquals(screen.widthPixels * wallpaper.getHeight(), screen.heightPixels * wallpaper.getWidth());
    }

    @Test
    public void staticWallpaperWithoutItsImageIsCanceled() throws Exception {
        // An image the server does not have makes the screen finish canceled, with a failure
        // toast.
        StaticWallpaperSetActivity activity = start(StaticWallpaperSetActivity.class,
                new Intent().putExtra("img_url", CDN + "wallpapers/missing.png"));
        await(activity::isFinishing);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertEquals(activity.getString(R.string.static_set_failed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void vipOffersCannotBeBoughtWithoutTheStore() throws Exception {
        BillingActivity activity = start(BillingActivity.class, new Intent());
        TextView status = activity.findViewById(R.id.billing_status);
        // With no store connected, each offer still shows its title and the status reports the
        // store unavailable.
        BillingModel offers = BillingManager.getBillingModel();
        assertOffer(activity, R.id.billing_month, offers.getMonth());
        assertOffer(activity, R.id.billing_year, offers.getYear());
        assertOffer(activity, R.id.billing_member, offers.getMember());
        assertEquals(activity.getString(R.string.billing_store_unavailable), status.getText().toString());

        // Gives the monthly offer store details as if they had been loaded; even then a click
        // leaves the status at unavailable, keeps the activity open and grants no membership.
        BillingManager.getBillingModel().getMonth().setSkuDetails(new SkuDetails(
                "{\"productId\":\"sku_month\",\"type\":\"subs\",\"price\":\"$1.99\",\"title\":\"Month\"}"));
        try {
            status.setText("");
            activity.findViewById(R.id.billing_month).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(activity.getString(R.string.billing_store_unavailable), status.getText().toString());
            assertFalse(activity.isFinishing());
            assertFalse(BillingManager.isMember());
        } finally {
            // The offers object is shared through a static getter, so the injected details are
            // removed even if an assertion fails.
            BillingManager.getBillingModel().getMonth().setSkuDetails(null);
        }
    }

    private static void assertOffer(Activity activity, int id, BillingModel.SkuBean offer) {
        // A known price is appended after two spaces; without one, only the title is shown.
        String price = offer.getPrice() == null ? "" : "  " + offer.getPrice();
        assertEquals(offer.getTitle() + price, ((TextView) activity.findViewById(id)).getText().toString());
    }
}
