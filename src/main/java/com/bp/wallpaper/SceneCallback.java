package com.bp.wallpaper;

import android.content.Intent;

import com.bp.BpApplication;
import com.bp.coc.extra.OnReplaceSenceListener;

/**
 * Tells the main screen, by the "load_sence" broadcast (code 101, data = the scene dir), that a
 * scene has finished loading.
 */
public class SceneCallback implements OnReplaceSenceListener {

    @Override
    public void onReplaceStart() {
    }

    @Override
    public void onReplaceEnd() {
    }

    /**
     * Only this variant broadcasts. Start and the path-less end do nothing.
     */
    @Override
    public void onReplaceEnd(String path) {
        Intent intent = new Intent("load_sence");
        intent.putExtra("code", 101);
        intent.putExtra("data", path);
        // Implicit broadcast, heard by whatever registered for "load_sence".
        BpApplication.getInstance().sendBroadcast(intent);
    }
}
