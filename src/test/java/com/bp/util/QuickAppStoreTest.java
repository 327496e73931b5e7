/*
 * Tests QuickAppStore, a singleton that holds recently added apps and saves them to shared
 * preferences under "quick_app". newStore clears the static instance by reflection, so getInstance
 * builds a fresh store from the saved data. This lets the test check the persisted list as well as
 * the live one.
 */
package com.bp.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.bp.launcher.model.App;
import com.bp.model.QuicAppModle;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class QuickAppStoreTest {

    /** The store as a new process loads it from the preferences. */
    private static QuickAppStore newStore() throws Exception {
        Field instance = QuickAppStore.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // Setting the static field on a null target resets the singleton.
        instance.set(null, null);
        return QuickAppStore.getInstance();
    }

    private static QuicAppModle app(String pkg, long saveTime, int index) {
        QuicAppModle app = new QuicAppModle();
        app.pkgName = pkg;
        app.saveTime = saveTime;
        app.index = index;
        // Each entry gets an App object, which the test later checks is absent from the saved
        // JSON.
        app.app = new App();
        return app;
    }

    private static List<String> pkgs(List<QuicAppModle> apps) {
        List<String> out = new ArrayList<>();
        for (QuicAppModle app : apps) {
            out.add(app.pkgName);
        }
        return out;
    }

    @Test
    public void keepsTheSixNewestAppsPersisted() throws Exception {
        QuickAppStore store = newStore();
        // Seven adds with rising saveTime push out app0, the oldest, which leaves six entries.
        for (int i = 0; i < 7; i++) {
            store.addOrUpdate(app("app" + i, 1000 + i, i));
        }
        // An app already listed changes nothing, also when the list is full.
        store.addOrUpdate(app("app3", 2000, 9));
        List<String> expected = List.of("app1", "app2", "app3", "app4", "app5", "app6");
        assertEquals(expected, pkgs(store.getApps()));
        assertEquals(expected, pkgs(newStore().getApps()));
        // The saved string must not contain the "app" key, so the App object stays out of the
        // preferences.
        assertFalse(SharedPrefsUtil.getString(RuntimeEnvironment.getApplication(), "quick_app", "").contains("\"app\""));
    }
}
