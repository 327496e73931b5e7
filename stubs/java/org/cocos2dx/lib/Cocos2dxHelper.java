package org.cocos2dx.lib;

import android.content.Context;

/**
 * Stand-in for the Cocos2d-x engine's Cocos2dxHelper (the engine is not available). The engine
 * would ask the listener for dialogs and GL work and pause its sound and sensors here; this
 * stand-in has no native side that asks, and no sound or sensors.
 */
public class Cocos2dxHelper {

    public static void init(Context context, Cocos2dxHelperListener listener) {
    }

    public static void onPause() {
    }

    public static void onResume() {
    }

    public static void end() {
    }

    public interface Cocos2dxHelperListener {
        void showDialog(String title, String message);

        void showEditTextDialog(String title, String content, int inputMode, int inputFlag,
                                int returnType, int maxLength);

        void runOnGLThread(Runnable runnable);
    }
}
