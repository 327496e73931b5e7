package org.cocos2dx.lib;

import android.os.Bundle;

/**
 * Stand-in for the Cocos2d-x engine's Cocos2dxLayerActivity (the engine is not available): hosts
 * the subclass's layout and uses the Cocos2dxGLSurfaceView inside it as the scene view.
 */
public abstract class Cocos2dxLayerActivity extends Cocos2dxBaseActivity {

    protected abstract int getLayoutId();

    protected abstract int getCocos2dxGLSurfaceViewId();

    /** 0 when the layout has no edit text. */
    protected abstract int getCocos2dxEditTextId();

    @Override
    protected void onStartCreateView(Bundle savedState) {
        super.onStartCreateView(savedState);
        setContentView(getLayoutId());
    }

    @Override
    protected Cocos2dxGLSurfaceView getCocos2dxGlSurfaceView() {
        return findViewById(getCocos2dxGLSurfaceViewId());
    }

    @Override
    protected void init(Cocos2dxGLSurfaceView glSurfaceView) {
        Cocos2dxRenderer renderer = new Cocos2dxRenderer(isMakeBackgroundTransparent());
        renderer.setOnNativeCallbackListener(this);
        glSurfaceView.setCocos2dxRenderer(renderer);
    }

    @Override
    protected void handleOnExit() {
        finish();
    }
}
