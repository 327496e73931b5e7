/*
 * Starts a subclass of CustomCocos2dxUnLockService under Robolectric, sends a battery-changed
 * broadcast and checks the single command the service passes to its resource loader. Engine setup,
 * binding and exit are overridden to do nothing, so the service runs without a native engine.
 */
package com.bp.coc.extra;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.BatteryManager;
import android.os.IBinder;
import android.os.Looper;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.IResourceLoader;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BatteryReceiverTest {

    /** A lock-screen scene service whose loader records the commands sent to the engine. */
    public static class LockService extends CustomCocos2dxUnLockService {
        final List<String> commands = new ArrayList<>();

        @Override
        protected IResourceLoader getResourceLoader() {
            // A dynamic proxy stands in for IResourceLoader. Every method returns null, and only
            // sendCommandEvent is recorded, as the command name followed by its string parameters.
            return (IResourceLoader) Proxy.newProxyInstance(getClassLoader(), new Class<?>[]{IResourceLoader.class},
                    (proxy, method, args) -> {
                        if (method.getName().equals("sendCommandEvent")) {
                            commands.add(args[0] + " " + Arrays.toString((String[]) args[1]));
                        }
                        return null;
                    });
        }

        @Override
        public IBinder onBind(Intent intent) {
            return null;
        }

        @Override
        public void exit() {
        }

        @Override
        public void changeFontInfo(String src, String dst, String guidName, String loadType, String isOpenShadow,
                                   String zipPath, String fileName, OnScreenShootListener listener) {
        }

        @Override
        public void onEngineInitialized() {
        }

        @Override
        protected void init(Cocos2dxGLSurfaceView view) {
        }

        @Override
        protected void handleOnExit() {
        }
    }

    @Test
    public void batteryChangeIsSentToTheEngineWithLevelAndStatus() {
        // The broadcast is sent only after create and startCommand, so any receiver the service
        // registers during those steps is already in place.
        LockService service = Robolectric.buildService(LockService.class).create().startCommand(0, 1).get();

        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 40).putExtra(BatteryManager.EXTRA_SCALE, 200)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING));
        shadowOf(Looper.getMainLooper()).idle();

        // Level 40 on a scale of 200 gives 20 percent, and BATTERY_STATUS_CHARGING is 2, so
        // exactly one command carries those two values in that order.
        assertEquals(List.of("BatteryChange [20, 2]"), service.commands);
    }
}
