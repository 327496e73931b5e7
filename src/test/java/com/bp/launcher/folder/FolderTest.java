/*
 * Tests FolderPopupView under Robolectric with 12 installed apps. It covers paging of the app
 * grid, empty cells for apps no longer installed, tap handling, and the bottom panel that lists
 * the server's themes and can expand, collapse or reset. The main looper is idled after each step
 * so that posted layout work, clicks and animations run before the assertions.
 */
package com.bp.launcher.folder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bp.launcher.InstalledApps;
import com.bp.launcher.model.Item;
import com.bp.launcher.widget.AppItemView;
import com.bp.launcher.widget.FolderPopupView;
import com.bp.model.ThemeBean;
import com.bp.module.themestore.ThemeDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import static java.util.concurrent.TimeUnit.MILLISECONDS;

import java.util.List;
import java.util.function.BooleanSupplier;

import server.BackendServer;

import live.wallpaper.winter.snow.flake.R;

@RunWith(RobolectricTestRunner.class)
public class FolderTest {

    private List<Item> apps;
    private FolderPopupView popup;
    private RecyclerView firstPage;

    @Before
    public void setUp() throws Exception {
        // The bottom panel fetches its list from this server.
        BackendServer.start();
        apps = InstalledApps.install(12);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        popup = new FolderPopupView(activity);
        activity.setContentView(popup);
        // show only schedules work, so the looper is idled before the pager's first page is read.
        popup.show(apps);
        ShadowLooper.idleMainLooper();
        firstPage = (RecyclerView) ((ViewPager) popup.findViewById(R.id.folder_pager)).getChildAt(0);
    }

    private void tap(View view, float x, float y) {
        long t = SystemClock.uptimeMillis();
        // A down event followed 50 ms later by an up event 3 px away makes a tap the views treat
        // as a click. Idling afterwards runs any posted click handling.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x + 3, y, 0));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void pagesShowTheItemsAsAppViews() {
        // 12 apps at 9 per page give 2 pages.
        assertEquals(2, ((ViewPager) popup.findViewById(R.id.folder_pager)).getAdapter().getCount());
        assertEquals(9, firstPage.getChildCount());
        for (int i = 0; i < 9; i++) {
            // Each grid child is a container whose first child is the AppItemView for the item at
            // that position.
            View cell = ((ViewGroup) firstPage.getChildAt(i)).getChildAt(0);
            assertEquals(apps.get(i)._label, ((AppItemView) cell).getLabel());
            assertEquals(apps.get(i), cell.getTag());
        }
    }

    @Test
    public void anAppNoLongerInstalledLeavesItsCellEmpty() {
        // Item 2 is pointed at a component nobody registered, so the app manager can no longer
        // find it.
        apps.get(2).getIntent().setComponent(new ComponentName("com.example.gone", "com.example.gone.Main"));
        popup.show(apps);
        ShadowLooper.idleMainLooper();
        firstPage = (RecyclerView) ((ViewPager) popup.findViewById(R.id.folder_pager)).getChildAt(0);
        // The uninstalled item's container is empty while its neighbour keeps its view, so later
        // items do not shift position.
        assertEquals(0, ((ViewGroup) firstPage.getChildAt(2)).getChildCount());
        assertEquals(1, ((ViewGroup) firstPage.getChildAt(3)).getChildCount());
    }

    @Test
    public void tappingAnAppStartsItsIntent() {
        // Tap coordinates are relative to the page, so the cell's own offset is added to them.
        View cell = firstPage.getChildAt(4);
        tap(firstPage, cell.getLeft() + 10, cell.getTop() + 10);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(apps.get(4).getIntent().getComponent(), started.getComponent());
        // The app is started with FLAG_ACTIVITY_NEW_TASK, and the folder stays open afterwards.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertEquals(View.VISIBLE, popup.getVisibility());
    }

    @Test
    public void tappingBesideTheItemsClosesTheFolder() {
        RecyclerView lastPage = (RecyclerView) ((ViewPager) popup.findViewById(R.id.folder_pager)).getChildAt(1);
        // The last page holds the 3 remaining apps, so a point 5 px above its bottom edge hits no
        // item.
        tap(lastPage, 10, lastPage.getHeight() - 5);
        assertEquals(View.GONE, popup.getVisibility());
    }

    private void idleUntil(BooleanSupplier done) throws InterruptedException {
        // Runs at most 500 rounds of 10 ms, about 5 seconds, so the server can answer on its own
        // thread and the posted update can run on the main looper. On timeout it returns quietly,
        // and the assertions that follow fail instead.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void morePanelShowsTheServersListAndOpensItsThemes() throws Exception {
        RecyclerView more = popup.findViewById(R.id.rl_more);
        View panel = popup.findViewById(R.id.layout_bottom);
        View topBar = popup.findViewById(R.id.rl_top);
        idleUntil(() -> more.getAdapter().getItemCount() > 0);
        // The extra 600 ms of looper time lets the panel's height animation finish.
        ShadowLooper.idleMainLooper(600, MILLISECONDS);
        // the server's list of type 1 without this app's own entry
        assertEquals(2, more.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, panel.getVisibility());
        // 185 is the height the panel settles at when expanded, and 40 is its height when
        // collapsed.
        assertEquals(185, panel.getLayoutParams().height);

        topBar.performClick();
        ShadowLooper.idleMainLooper(600, MILLISECONDS);
        // Each click on the top bar switches the panel between the two heights.
        assertEquals(40, panel.getLayoutParams().height);
        topBar.performClick();
        ShadowLooper.idleMainLooper(600, MILLISECONDS);
        assertEquals(185, panel.getLayoutParams().height);

        more.getChildAt(0).performClick();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ThemeDetailActivity.class.getName(), started.getComponent().getClassName());
        // Clicking the first entry opens ThemeDetailActivity with theme type 5 and the aurora
        // theme passed as a Parcelable.
        assertEquals(5, started.getIntExtra("theme_type", 0));
        assertEquals("live.wallpaper.aurora.night", ((ThemeBean) started.getParcelableExtra("theme_info")).pkgName);
    }

    @Test
    public void resetDuringAnAnimationHidesThePanelForGood() throws Exception {
        RecyclerView more = popup.findViewById(R.id.rl_more);
        View panel = popup.findViewById(R.id.layout_bottom);
        View topBar = popup.findViewById(R.id.rl_top);
        idleUntil(() -> more.getAdapter().getItemCount() > 0);
        ShadowLooper.idleMainLooper(600, MILLISECONDS);
        topBar.performClick();
        // Dismissing while the collapse animation is running must take precedence over where that
        // animation would end.
        popup.dismiss();
        assertEquals(View.INVISIBLE, panel.getVisibility());
        assertEquals(0, panel.getLayoutParams().height);
        // a reset panel ignores its top bar
        topBar.performClick();
        ShadowLooper.idleMainLooper(600, MILLISECONDS);
        assertEquals(0, panel.getLayoutParams().height);
    }
}
