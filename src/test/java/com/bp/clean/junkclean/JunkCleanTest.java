/*
 * Exercises the junk-clean feature under Robolectric: the JunkCleanActivity screen,
 * JunkCleanManager's scan and junk-list timeout, JunkProcessHelper's user-app check and process
 * killing, and the row logic of JunkListAdapter and ExpandTrackingAdapter. Each test starts from a
 * new manager because the @Before step clears its static instance by reflection. Scans report back
 * through the main looper, so tests idle it, often through runMainLooperUntil. The recorder
 * observer logs what it hears and notes whether any callback ran off the main thread.
 */
package com.bp.clean.junkclean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.Looper;
import android.os.Message;
import android.util.Pair;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.bp.clean.model.CacheChildItem;
import com.bp.clean.model.CacheItem;
import com.bp.clean.model.JunkGroup;
import com.bp.clean.model.JunkItem;
import com.bp.clean.model.OtherItem;
import com.bp.clean.model.SystemAppItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivityManager;

import java.io.File;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import live.wallpaper.winter.snow.flake.R;

@RunWith(RobolectricTestRunner.class)
public class JunkCleanTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<Object> heard = new ArrayList<Object>();
    private boolean offMainThread;
    private final Observer recorder = new Observer() {
        @Override
        public void onChanged(Subject who, Object data) {
            offMainThread |= Looper.myLooper() != Looper.getMainLooper();
            // Message payloads are flattened to text so notifications can be compared as strings.
            // For example, a Pair of a key and a Message with arg1 1, arg2 1 and the package name
            // as obj becomes the key, then 1/1, then the package name.
            if (data instanceof Pair && ((Pair<?, ?>) data).second instanceof Message) {
                Message msg = (Message) ((Pair<?, ?>) data).second;
                data = ((Pair<?, ?>) data).first + " " + msg.arg1 + "/" + msg.arg2 + " " + msg.obj;
            }
            heard.add(data);
        }
    };

    @Before
    public void newManager() throws Exception {
        // Clearing the static field makes getInstance build a new manager, so a scan result or
        // junk list from an earlier test cannot leak into the next one.
        Field instance = JunkCleanManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    private static void runMainLooperUntil(Callable<Boolean> done) throws Exception {
        // Up to 500 rounds of a 10 ms sleep plus a looper idle, about five seconds. The final
        // assert makes a condition that never holds fail instead of passing silently.
        for (int i = 0; i < 500 && !done.call(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.call());
    }

    @Test
    public void screenListsScanExpandsCacheChildrenAndCleans() throws Exception {
        File cached = new File(app.getCacheDir(), "thumbs.bin");
        // A 3000-byte file in the cache dir and a 100-byte log under external storage are the
        // app-cache entry and log file the scan is expected to list.
        Files.write(cached.toPath(), new byte[3000]);
        File log = new File(Environment.getExternalStorageDirectory(), "logs/old.log");
        log.getParentFile().mkdirs();
        Files.write(log.toPath(), new byte[100]);

        JunkCleanActivity activity = Robolectric.buildActivity(JunkCleanActivity.class).setup().get();
        final ExpandableListView list = activity.findViewById(R.id.junk_list);
        final JunkCleanActivity.CleanAdapter adapter = (JunkCleanActivity.CleanAdapter) list.getExpandableListAdapter();
        // The running-apps group holds nothing here (this app is left out), so refresh(true) drops it.
        runMainLooperUntil(() -> adapter.getGroupCount() == 2);
        assertEquals("App cache", ((JunkGroup) adapter.getGroup(0)).getName());
        assertEquals(log.getPath(), ((JunkItem) adapter.getChild(1, 0)).name);

        // With group 0 expanded, its header is list row 0 and its first item is row 1, so row 1 is
        // the app-cache item clicked below.
        assertTrue(list.expandGroup(0));
        shadowOf(Looper.getMainLooper()).idle();
        list.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The first click inserted a CacheChildItem after that item, raising the group's count
        // from 1 to 2; the second click removes it again.
        assertEquals(2, adapter.getChildrenCount(0));
        assertTrue(adapter.getChild(0, 1) instanceof CacheChildItem);
        list.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, adapter.getChildrenCount(0));

        // Cleaning takes effect without idling the looper: the groups are gone and both files are
        // deleted at once.
        activity.findViewById(R.id.junk_clean).performClick();
        assertEquals(0, adapter.getGroupCount());
        assertFalse(cached.exists());
        assertFalse(log.exists());

        // Opened again after new junk appeared, the screen scans anew.
        File newLog = new File(Environment.getExternalStorageDirectory(), "logs/new.log");
        Files.write(newLog.toPath(), new byte[100]);
        // A new activity, opened after a new log file was written, must list just that file in a
        // single group, so the earlier scan result is not reused.
        ExpandableListView again = Robolectric.buildActivity(JunkCleanActivity.class).setup().get().findViewById(R.id.junk_list);
        runMainLooperUntil(() -> again.getExpandableListAdapter().getGroupCount() == 1);
        assertEquals(newLog.getPath(), ((JunkItem) again.getExpandableListAdapter().getChild(0, 0)).name);
    }

    @Test
    public void managerRelaysScanOnMainThreadAndDropsJunkListAfterSixSeconds() throws Exception {
        JunkCleanManager manager = JunkCleanManager.getInstance(app);
        // The observer list holds weak references; the recorder field keeps a strong one for the
        // whole test.
        manager.observers.add(new WeakReference<Observer>(recorder));
        manager.scan();
        runMainLooperUntil(() -> heard.contains("pref.download.load.completed"));
        // The first notification is a status change carrying 1/1 and this app's package name, and
        // none of the callbacks ran off the main thread.
        assertEquals("pref.download.status.change 1/1 " + app.getPackageName(), heard.get(0));
        assertFalse(offMainThread);

        List<JunkGroup> junk = new ArrayList<JunkGroup>();
        manager.setJunkList(junk);
        // The list is dropped exactly at the six-second mark: still present at 5999 ms of looper
        // time, and gone one millisecond later.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5999));
        assertSame(junk, manager.getJunkList());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertNull(manager.getJunkList());
    }

    private static ActivityManager.RunningAppProcessInfo process(String name) {
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo();
        info.processName = name;
        info.pkgList = new String[]{name};
        return info;
    }

    @Test
    public void killsOnlyOtherUserAppsAndOnlyWhenARunningAppIsChecked() {
        ApplicationInfo info = new ApplicationInfo();
        info.flags = ApplicationInfo.FLAG_SYSTEM;
        // FLAG_SYSTEM alone means not a user app, while an updated system app and an app with no
        // flags both count as user apps.
        assertFalse(JunkProcessHelper.isUserApp(info));
        info.flags |= ApplicationInfo.FLAG_UPDATED_SYSTEM_APP;
        assertTrue(JunkProcessHelper.isUserApp(info));
        info.flags = 0;
        assertTrue(JunkProcessHelper.isUserApp(info));

        for (String name : new String[]{"com.user.app", "com.system.app"}) {
            PackageInfo pkg = new PackageInfo();
            pkg.packageName = name;
            pkg.applicationInfo = new ApplicationInfo();
            pkg.applicationInfo.packageName = name;
            pkg.applicationInfo.flags = name.contains("system") ? ApplicationInfo.FLAG_SYSTEM : 0;
            shadowOf(app.getPackageManager()).installPackage(pkg);
        }
        ShadowActivityManager am = shadowOf(app.getSystemService(ActivityManager.class));
        am.setProcesses(Arrays.asList(process("com.user.app"), process(app.getPackageName()), process("com.system.app")));
        SystemAppItem running = new SystemAppItem(0);
        running.state = 0;
        // With state 0 no package is killed. With state 1 the same call kills com.user.app, but
        // neither this app nor the system app.
        JunkProcessHelper.killBackgroundJunk(app, Collections.<JunkItem>singletonList(running));
        assertNull(am.getBackgroundPackage());
        running.state = 1;
        JunkProcessHelper.killBackgroundJunk(app, Collections.<JunkItem>singletonList(running));
        assertEquals("com.user.app", am.getBackgroundPackage());
    }

    /** Groups "caches" (cache items A and B, one cache folder each) and "other" (one file). */
    private static ExpandableListView junkList(List<JunkGroup> groups) {
        for (String name : new String[]{"caches", "other"}) {
            groups.add(new JunkGroup(name));
        }
        for (String name : new String[]{"A", "B"}) {
            CacheItem item = new CacheItem();
            item.name = name;
            item.children.add(new CacheChildItem());
            groups.get(0).getItems().add(item);
        }
        groups.get(1).getItems().add(new OtherItem());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ExpandableListView list = new ExpandableListView(activity);
        activity.setContentView(list);
        // Wrapping the JunkListAdapter in ExpandTrackingAdapter lets tests ask which groups the
        // list has expanded.
        list.setAdapter(new ExpandTrackingAdapter(new JunkListAdapter(activity, groups)));
        return list;
    }

    @Test
    public void trackingAdapterFollowsExpandAndCollapse() {
        ExpandableListView list = junkList(new ArrayList<JunkGroup>());
        ExpandTrackingAdapter adapter = (ExpandTrackingAdapter) list.getExpandableListAdapter();
        // Expansion is tracked per group: expanding group 1 leaves group 0 reported as collapsed,
        // and collapsing clears the flag again.
        assertFalse(adapter.isGroupExpanded(1));
        list.expandGroup(1);
        assertTrue(adapter.isGroupExpanded(1));
        assertFalse(adapter.isGroupExpanded(0));
        list.collapseGroup(1);
        assertFalse(adapter.isGroupExpanded(1));
    }

    @Test
    public void aReusedRowShowsOnlyItsOwnLabel() {
        List<JunkGroup> groups = new ArrayList<JunkGroup>();
        groups.add(new JunkGroup("apps"));
        groups.get(0).getItems().add(new SystemAppItem(0));
        groups.get(0).getItems().add(new CacheItem());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        JunkListAdapter adapter = new JunkListAdapter(activity, groups);
        // A null convertView makes the adapter inflate a new row, and for the SystemAppItem its
        // label shows the system_app_enable_clean string.
        View row = adapter.getChildView(0, 0, false, null, null);
        TextView label = row.findViewById(R.id.junk_label);
        assertEquals(activity.getString(R.string.system_app_enable_clean), label.getText().toString());
        // Passing the row back as convertView must reuse it, and for the CacheItem the label must
        // be cleared rather than keep the previous item's text.
        assertSame(row, adapter.getChildView(0, 1, true, row, null));
        assertEquals("", label.getText().toString());
    }

    @Test
    public void otherRowReusingACacheRowTogglesNothing() {
        List<JunkGroup> groups = new ArrayList<JunkGroup>();
        ExpandableListView list = junkList(groups);
        // With both groups expanded, the rows are: the caches header, A, B, the other header and
        // the OtherItem. Clicking row 1 expands A's folder under it.
        list.expandGroup(0);
        list.expandGroup(1);
        shadowOf(Looper.getMainLooper()).idle();
        list.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // A's folder came in under A; the other file's row is now the row B had.
        list.getChildAt(list.getChildCount() - 1).performClick();
        // Three items means only A's folder was added; the click on the other file's row inserted
        // or removed nothing in group 0.
        assertEquals(3, groups.get(0).getItems().size());
    }
}
