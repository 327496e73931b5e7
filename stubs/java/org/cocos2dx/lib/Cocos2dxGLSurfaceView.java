package org.cocos2dx.lib;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.SurfaceHolder;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the Cocos2d-x engine's Cocos2dxGLSurfaceView (the engine is not available). Nothing
 * is rendered and no GL thread or EGL context is made: queued GL work, and the renderer's surface
 * calls, run in order on one worker thread shared by all views, as the one native engine of the
 * process would run them.
 */
public class Cocos2dxGLSurfaceView extends GLSurfaceView {

    private static final ExecutorService GL_WORKER = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "cocos2dx-gl");
        t.setDaemon(true);
        return t;
    });

    private Cocos2dxRenderer mRenderer;

    public Cocos2dxGLSurfaceView(Context context) {
        super(context);
    }

    public Cocos2dxGLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCocos2dxRenderer(Cocos2dxRenderer renderer) {
        mRenderer = renderer;
    }

    @Override
    public void queueEvent(Runnable r) {
        GL_WORKER.execute(r);
    }

    /**
     * Does nothing, unlike GLSurfaceView, which pauses its GL thread; this stub starts none.
     */
    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (mRenderer != null) {
            queueEvent(() -> mRenderer.onSurfaceCreated(null, null));
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
        if (mRenderer != null) {
            queueEvent(() -> mRenderer.onSurfaceChanged(null, w, h));
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    @Override
    public void surfaceRedrawNeeded(SurfaceHolder holder) {
    }

    @Override
    public void surfaceRedrawNeededAsync(SurfaceHolder holder, Runnable finishDrawing) {
        finishDrawing.run();
    }
}
