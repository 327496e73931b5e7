package org.cocos2dx.lib;

import android.content.Intent;

/**
 * Stand-in for the Cocos2d-x engine's Cocos2dxUnLockService (the engine is not available): the
 * lock-screen scene service. It resumes the scene (and its battery updates) when started and
 * pauses it when destroyed.
 */
public abstract class Cocos2dxUnLockService extends BaseUnlockService {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        onResume();
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        onPause();
        super.onDestroy();
    }
}
