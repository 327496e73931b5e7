/*
 * Checks that a scene load finished through ResLoader with a SceneCallback is announced as exactly
 * one load_sence broadcast carrying code 101 and the loaded directory. The test builds a real
 * scene folder holding lwp.xml, registers a receiver for that action on the application, starts
 * the load and then idles the main looper before reading what arrived.
 */
package com.bp.wallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.bp.coc.extra.ResLoader;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SceneCallbackTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void finishedSceneLoadIsBroadcastAsLoadSence() throws Exception {
        System.loadLibrary("cocos2dcpp");
        File lwp = tmp.newFolder("scene", "lwp");
        assertTrue(new File(lwp, "lwp.xml").createNewFile());
        String dir = lwp.getPath() + File.separator;
        List<Intent> received = new ArrayList<>();
        RuntimeEnvironment.getApplication().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received.add(intent);
            }
        }, new IntentFilter("load_sence"));

        new ResLoader().loadResDirAysc(dir, false, new SceneCallback());
        // Runs what the load and its callback posted to the main looper, including delivery of the
        // broadcast; without it the list stays empty.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, received.size());
        assertEquals(101, received.get(0).getIntExtra("code", 0));
        assertEquals(dir, received.get(0).getStringExtra("data"));
    }
}
