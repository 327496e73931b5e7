/*
 * Runs a Cocos2d-x scene as an Android live wallpaper. Each engine the system requests renders
 * through a GL surface view whose holder is the wallpaper surface, and it loads its scene from a
 * resource directory that subclasses choose through getWallpaperResDirPath. Resource, sprite and
 * command requests all go through one ResLoader held by the service, used both by the service's
 * IResourceLoader methods and by the engine's native callbacks. Engines are kept in a shared list:
 * creating a new one pauses every earlier one, and drawing and GL-thread work happen only while an
 * engine is neither paused nor destroyed. Visibility drives the cycle, and the service also
 * answers the "GOTO" inside-method call by opening a URI.
 */
package com.bp.coc.extra;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.os.Handler;
import android.service.wallpaper.WallpaperService;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxRenderer;
import org.cocos2dx.lib.IResourceLoader;

public abstract class Cocos2dxWallpaperService extends WallpaperService
		implements IResourceLoader, OnBatteryChangeListener, OnMethodInsideListener {

    static {
        // Uncaught exceptions are logged, then handed to the handler that was there before
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        // Installed once when the class loads, for all threads of the process. Chaining keeps the
        // earlier handling after the log line; with no earlier handler the exception is only
        // logged.
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                Log.e("LivewWallpaperService", "uncaught exception in " + t.getName(), e);
                if (previous != null) {
                    previous.uncaughtException(t, e);
                }
            }
        });
    }

    /**
     * The engine created last; earlier engines stay reachable only through _runningEngineList.
     */
    private Cocos2dxEngine cocos2dxEngine;
    /**
     * One loader per service, shared by all its engines, so loads started from different engines
     * go through the same object.
     */
    private IResourceLoader _loader = new ResLoader();
    /**
     * Holds engines from construction until their onDestroy; the constructor walks it to pause
     * every older engine.
     */
    private List<Cocos2dxEngine> _runningEngineList = new LinkedList<Cocos2dxEngine>();

    private BatteryReceiver bReceiver;

    @Override
    public void exit() {
    }

    @Override
    public void addSpritesByResDir(String plistFile, String spritePathname, boolean removeFirst) {
        // Unlike the asynchronous loads below, failures here are not caught and reach the caller.
        _loader.addSpritesByResDir(plistFile, spritePathname, removeFirst);
    }

    @Override
    public void addSpritesByResZip(String plistFile, String spriteResZip, boolean removeFirst) {
        _loader.addSpritesByResZip(plistFile, spriteResZip, removeFirst);
    }

    @Override
    public void loadResDirAysc(String dir, boolean release, OnReplaceSenceListener listener) {
        // Exceptions from starting the load are printed and dropped, so the caller gets no error
        // back.
        try {
            _loader.loadResDirAysc(dir, release, listener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void loadResZipAysc(String zipfile) {
        try {
            _loader.loadResZipAysc(zipfile);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void sendCommandEvent(String cmd, String[] params, OnCommandEventListener listener) {
        try {
            _loader.sendCommandEvent(cmd, params, listener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Created in onCreateEngine on the calling thread. runInsideMethodGetVoid posts to it, so it
     * must be set first.
     */
    private Handler mHandler;

    @Override
    public final Engine onCreateEngine() {
        Log.d("LivewWallpaperService", "LivewWallpaperService onCreateEngine");
        mHandler = new Handler();
        InsideMethodHelper.setMethodRunListener(this);
        cocos2dxEngine = new Cocos2dxEngine();
        return cocos2dxEngine;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Shuts down the Cocos2d-x helper after the service's own teardown.
        Cocos2dxHelper.end();
    }

    protected abstract String getWallpaperResDirPath(boolean isPreview);

    protected abstract boolean getWallpaperRelease();

    @Override
    public void runInsideMethodGetVoid(String methodName, final String[] parms) {
        // Only the GOTO name is handled; other names are ignored. parms[0] must hold a URI string.
        // The intent is started from the handler's thread, and FLAG_ACTIVITY_NEW_TASK is required
        // because a service, not an activity, starts it.
        if (methodName.equals("GOTO")) {
            mHandler.post(new Runnable() {

                @Override
                public void run() {
                    Intent i = new Intent();
                    i.setAction(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(parms[0]));
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(i);
                }
            });
        }
    }

    /**
     * Final and empty, so battery updates are ignored and subclasses cannot change that.
     */
    @Override
    public final void onBatteryChange(String level, String status) {
    }

    /**
     * Hook run after an engine becomes hidden and has paused its surface; empty by default.
     */
    protected void onPause() {
    }

    /**
     * Hook run after an engine becomes visible, has resumed and has cleared its pause flag; empty
     * by default.
     */
    protected void onResume() {
    }

    protected class Cocos2dxEngine extends Engine implements Cocos2dxHelper.Cocos2dxHelperListener,
            OnNativeCallbackListener, OnReplaceSenceListener {

        private MySurfaceView _surfaceView;

        private Cocos2dxRenderer _renderer;

        /**
         * Set once in onDestroy and never cleared. Together with _isPause it gates drawing and
         * runOnGLThread.
         */
        private boolean _isFinished = false;

        /**
         * Set by a newer engine's constructor and whenever this engine is hidden; cleared only
         * when it becomes visible.
         */
        private boolean _isPause = false;

        /**
         * True from onReplaceEnd until the next load request or onDestroy. Together with resPath
         * it lets onEngineInitialized skip reloading the same directory.
         */
        private boolean isloaded = false;

        /**
         * Directory of the latest load request; empty until the first one.
         */
        private String resPath = "";

        /**
         * Start time of the latest load, used to log its duration in onReplaceEnd.
         */
        private long loadStartTime = 0;

        public Cocos2dxEngine() {
            super();
            // Pauses every engine already running, so only the newest draws or accepts GL work
            // until an older one becomes visible again.
            Iterator<Cocos2dxEngine> iterator = _runningEngineList.iterator();
            while (iterator.hasNext()) {
                Cocos2dxEngine engine = iterator.next();
                engine._isPause = true;
            }
            if (!_runningEngineList.contains(this)) {
                _runningEngineList.add(this);
            }
            // Registered so that native calls addressed to this engine reach it; released again in
            // onDestroy.
            NativeCallbackCenter.setListener(this);
        }

        /**
         * Reads the display's full height by reflecting on getRealMetrics. If the lookup or the
         * call fails, the error is printed and 0 is returned.
         */
        private int getRealHeight() {
            WindowManager windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
            Display display = windowManager.getDefaultDisplay();
            DisplayMetrics dm = new DisplayMetrics();
            int realHeight = 0;
            try {
                Class<?> c = Class.forName("android.view.Display");
                Method method = c.getMethod("getRealMetrics", DisplayMetrics.class);
                method.invoke(display, dm);
                realHeight = dm.heightPixels;

            } catch (Exception e) {
                e.printStackTrace();
            }
            return realHeight;
        }

        @Override
        public void onCreate(SurfaceHolder surfaceHolder) {
            super.onCreate(surfaceHolder);
            try {
                Log.d("LivewWallpaperService", "LivewWallpaperService Cocos2dxEngine onCreate hascode is " + hashCode());
                _renderer = new MyRenderer();

                WindowManager windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
                Display display = windowManager.getDefaultDisplay();
                Point size = new Point();
                display.getSize(size);
                int w = size.x;
                // Width comes from getSize, while height comes from the real metrics, which can
                // include system bar areas that getSize leaves out; h is 0 if the reflection
                // fails.
                int h = getRealHeight();
                _renderer.setScreenWidthAndHeight(w, h);
                _renderer.setOnNativeCallbackListener(this);

                _surfaceView = new MySurfaceView(Cocos2dxWallpaperService.this);
                // RGBA with 8 bits per channel, a 16-bit depth buffer and no stencil buffer.
                _surfaceView.setEGLConfigChooser(8, 8, 8, 8, 16, 0);
                _surfaceView.setCocos2dxRenderer(_renderer);
                // Any exception during setup is printed and not rethrown.
                Cocos2dxHelper.init(Cocos2dxWallpaperService.this, this);
                setTouchEventsEnabled(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onDestroy() {
            Log.d("LivewWallpaperService", "LivewWallpaperService Cocos2dxEngine onDestroy  hascode is " + hashCode());
            // The flags are set before the surface view is torn down, so frames and GL work
            // already stop.
            _isFinished = true;
            _isPause = true;
            isloaded = false;
            // Removed so that a later engine's constructor no longer touches it.
            _runningEngineList.remove(this);
            super.onDestroy();
            _surfaceView.onDestory();
            exit();
            // Removes only the first registration of this engine from NativeCallbackCenter.
            NativeCallbackCenter.release(this);
        }

        @Override
        public void onTouchEvent(final MotionEvent event) {
            super.onTouchEvent(event);
            _surfaceView.onTouchEvent(event);
        }

        @Override
        public void runOnGLThread(final Runnable runnable) {
            // Work arriving while paused or finished is dropped, not queued for later.
            if (!_isFinished && !_isPause) {
                _surfaceView.queueEvent(runnable);
            }
        }

        @Override
        public void showDialog(String title, String msg) {
            // empty for override
        }

        @Override
        public void showEditTextDialog(String title, String content,
                                       int inputMode, int inputFlag, int returnType, int maxLength) {
            // empty for override
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            super.onVisibilityChanged(visible);
            Log.d("LivewWallpaperService", "LivewWallpaperService Cocos2dxEngine onVisibilityChanged=" + visible + " hascode is " + hashCode());
            // The load request comes first, so a changed resource directory starts loading before
            // rendering resumes. _isPause is cleared only after the surface view has resumed.
            if (visible) {
                onEngineInitialized();
                Cocos2dxHelper.onResume();
                _surfaceView.onResume();
                _isPause = false;
                Cocos2dxWallpaperService.this.onResume();
            } else {
                Cocos2dxHelper.onPause();
                _surfaceView.onPause();
                _isPause = true;
                Cocos2dxWallpaperService.this.onPause();
            }
        }

        private class MyRenderer extends Cocos2dxRenderer {

            public MyRenderer() {
                super(false);
            }

            @Override
            public void onDrawFrame(final GL10 gl) {
                // Frames requested while paused or finished draw nothing.
                if (!_isFinished && !_isPause) {
                    super.onDrawFrame(gl);
                }
            }

        }

        private class MySurfaceView extends Cocos2dxGLSurfaceView {
            public MySurfaceView(Context context) {
                super(context);
            }

            @Override
            public SurfaceHolder getHolder() {
                // The GL view draws on the wallpaper engine's surface instead of one of its own.
                return Cocos2dxEngine.this.getSurfaceHolder();
            }

            public void onDestory() {
                // Triggers the view's detach teardown directly from the engine's onDestroy.
                super.onDetachedFromWindow();
            }
        }

        @Override
        public final void onEngineInitialized() {
            Log.d("LivewWallpaperService", "onEngineInitialized");
            try {
                // The subclass may return a different directory for the preview engine.
                String tempPath = getWallpaperResDirPath(isPreview());
                Log.d("LivewWallpaperService", "LivewWallpaperService onEngineInitialized start tempPath is " + tempPath + " hascode is " + hashCode() + " isloaded is " + isloaded + " isPreview is " + isPreview());
                if ("passerror".equals(tempPath)) {
                    return;
                }
                if (TextUtils.isEmpty(tempPath)) {
                    return;
                }
                // Example: with isloaded true and resPath "a", a path of "a" returns at once,
                // while "b" replaces resPath and starts a new load. "passerror" and an empty path
                // never load.
                if (isloaded && TextUtils.equals(resPath, tempPath)) {
                    return;
                }
                resPath = tempPath;
                Log.d("LivewWallpaperService", "LivewWallpaperService onEngineInitialized path is " + resPath + " hascode is " + hashCode());
                // Cleared before the request so that onReplaceEnd, which sets it back to true,
                // marks the finished load.
                isloaded = false;
                loadStartTime = System.currentTimeMillis();
                // This engine is the OnReplaceSenceListener, so its onReplaceEnd marks the load
                // done; release is always true here.
                loadResDirAysc(resPath, true, this);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public final void onReloadSceneByResDir(String dir, boolean release, OnReplaceSenceListener listener) {
            try {
                Log.d("LivewWallpaperService", "LivewWallpaperService onReloadSceneByResDir hascode is " + hashCode());
                // Uses the shared loader directly instead of the service wrapper, with the same
                // catch-and-print handling.
                _loader.loadResDirAysc(dir, release, listener);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onSendCommandEvent(String cmd, String[] params, OnCommandEventListener listener) {
            try {
                // Routed through the service's sendCommandEvent, which already catches loader
                // errors.
                sendCommandEvent(cmd, params, listener);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onReplaceEnd(String path) {
        }

        @Override
        public void onReplaceEnd() {
            isloaded = true;
            // Logs the milliseconds elapsed since loadStartTime. If loads overlap, it measures
            // from the latest start.
            Log.i("devtrace", "\u58c1\u7eb8\u52a0\u8f7d\u65f6\u957f:" + (System.currentTimeMillis() - loadStartTime));
            Log.d("LivewWallpaperService", "LivewWallpaperService onReplaceEnd");
        }

        @Override
        public void onReplaceStart() {
            Log.d("LivewWallpaperService", "LivewWallpaperService onReplaceStart");
        }

    }

}
