package org.cocos2dx.lib;

import android.opengl.GLSurfaceView;

import com.bp.coc.extra.NativeCallbackCenter;
import com.bp.coc.extra.OnNativeCallbackListener;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Stand-in for the Cocos2d-x engine's Cocos2dxRenderer (the engine is not available): draws
 * nothing. When a surface is made it tells its host, through NativeCallbackCenter, that the
 * engine is initialised, as the engine does once its native side is up.
 */
public class Cocos2dxRenderer implements GLSurfaceView.Renderer {

    private OnNativeCallbackListener mListener;

    public Cocos2dxRenderer(boolean transparent) {
    }

    public void setScreenWidthAndHeight(int width, int height) {
    }

    public void setOnNativeCallbackListener(OnNativeCallbackListener listener) {
        mListener = listener;
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        NativeCallbackCenter.onEngineInitialized(mListener);
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
    }

    @Override
    public void onDrawFrame(GL10 gl) {
    }
}
