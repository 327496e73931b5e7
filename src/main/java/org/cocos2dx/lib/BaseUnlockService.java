/*
 * Hosts a Cocos2d-x GL view inside an Android Service and forwards resource loading, screenshot,
 * command and dialog requests to other objects. Most IResourceLoader calls are delegated to
 * _resLoader, which onCreate sets from getResourceLoader(), or to IResourceLoader.NULL when that
 * returns null. Scene reloads and native command events are instead queued on the GL thread
 * through the shared static surface view, and they call getResourceLoader() again when they run.
 * Dialogs and the "GOTO" intent go through a Cocos2dxHandler so they run on that handler's thread.
 * onCreate must run before any of these, because it creates the handler, loader and surface view
 * they use.
 */
package org.cocos2dx.lib;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Message;

import com.bp.coc.extra.BatteryReceiver;
import com.bp.coc.extra.InsideMethodHelper;
import com.bp.coc.extra.OnBatteryChangeListener;
import com.bp.coc.extra.OnCommandEventListener;
import com.bp.coc.extra.OnMethodInsideListener;
import com.bp.coc.extra.OnNativeCallbackListener;
import com.bp.coc.extra.OnReplaceSenceListener;
import com.bp.coc.extra.OnScreenShootListener;

abstract class BaseUnlockService extends Service implements IResourceLoader, Cocos2dxHelper.Cocos2dxHelperListener, OnNativeCallbackListener ,OnBatteryChangeListener, OnMethodInsideListener{
	// ===========================================================
	// Constants
	// ===========================================================

	private static final String TAG = Cocos2dxActivity.class.getSimpleName();

	// ===========================================================
	// Fields
	// ===========================================================

	private static Cocos2dxGLSurfaceView sGLSurfaceView;
	/**
	 * Created in onCreate; showDialog, showEditTextDialog and runInsideMethodGetVoid post through
	 * it, so calling them before onCreate throws NullPointerException.
	 */
	private Cocos2dxHandler mHandler;
	/**
	 * Null until onCreate, then never null, because setupResLoader substitutes
	 * IResourceLoader.NULL; every delegating method dereferences it directly.
	 */
	private IResourceLoader _resLoader = null;
	
	private BatteryReceiver bReceiver;
	/**
	 * Tracks whether bReceiver is currently registered, so repeated onResume or onPause calls
	 * register or unregister it at most once per switch.
	 */
	private boolean hadRegister = false;
	private boolean mIsVisable = false;

	/**
	 * Returns the instance stored by the most recent onCreate; null until the first one has run,
	 * since the field is static.
	 */
	public static Context getContext() {
		return sContext;
	}

	private static Context sContext = null;

	private void pauseEngineIfNeededWhenCreated(){
		Thread mThread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {}
				mHandler.post(new Runnable() {

					@Override
					public void run() {
					}
				});
			}
		});
		mThread.start();
	}
	
	/**
	 * A null loader is replaced by IResourceLoader.NULL so the delegating methods can call
	 * _resLoader without null checks.
	 */
	private void setupResLoader(IResourceLoader loader) {
		if (loader == null) {
			this._resLoader = IResourceLoader.NULL;
		} else {
			this._resLoader = loader;
		}
	}

	@Override
	public void addSpritesByResDir(String resDir, String resKey, boolean removeFromNode) {
		this._resLoader.addSpritesByResDir(resDir, resKey, removeFromNode);
	}

	@Override
	public void addSpritesByResZip(String zipValue, String resKey, boolean removeFromNode) {
		this._resLoader.addSpritesByResZip(zipValue, resKey, removeFromNode);
	}
	/**
	 * Subclasses override this to supply the real loader. It is called once in onCreate and again
	 * inside each queued GL-thread task, so an override that returns a new object per call gives
	 * those tasks a different instance than _resLoader.
	 */
	protected IResourceLoader getResourceLoader() {
		return IResourceLoader.NULL;
	}

	@Override
	public final void loadResDirAysc(String resDirKey, boolean popScene,
			OnReplaceSenceListener listener) {
		this._resLoader.loadResDirAysc(resDirKey, popScene, listener);
	}

	@Override
	public final void loadResZipAysc(String resZipKey) {
		this._resLoader.loadResZipAysc(resZipKey);
	}

	@Override
	public final void loadUnlockResDirAysc(String resDirKey, boolean popScene, int seconds) {
		this._resLoader.loadUnlockResDirAysc(resDirKey, popScene, seconds);
	}

	@Override
	public final void onBatteryChange(String level, String statu) {
		// A battery update becomes a "BatteryChange" command with params {level, statu}, sent with
		// OnCommandEventListener.NULL because no reply is used.
		this._resLoader.sendCommandEvent("BatteryChange", new String[]{level, statu}, OnCommandEventListener.NULL);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		
		// Runs before the loader, context, handler and surface view exist, so overrides must not
		// use them.
		this.onStartCreateView();
		this.setupResLoader(this.getResourceLoader());
		BaseUnlockService.sContext = this;
		this.mHandler = new Cocos2dxHandler(this);
		
		// The surface view is static and built from the application context, so it is created once
		// per process and reused by later service instances.
		if(null == sGLSurfaceView){
			sGLSurfaceView = new Cocos2dxGLSurfaceView(this.getApplicationContext());
		}
		// The receiver is only built here; registration waits for onResume.
		bReceiver = new BatteryReceiver(this);
		
		// init receives the surface view only after the handler and loader are ready, and
		// Cocos2dxHelper.init follows it.
		this.init(sGLSurfaceView);
		Cocos2dxHelper.init(this, this);
		
		this.onFinishedCreateView();
		
		this.pauseEngineIfNeededWhenCreated();
		
		//设置方法调用监听
		InsideMethodHelper.setMethodRunListener(this);
	}
	
	protected void onPause() {
		mIsVisable = false;
		
		Cocos2dxHelper.onPause();
		sGLSurfaceView.onPause();
        try {
			// Unregistering only when the flag is set avoids the exception Android throws for a
			// receiver that is not registered; if unregisterReceiver still throws, the error is
			// printed and hadRegister stays true.
			if (hadRegister) {
			    unregisterReceiver(bReceiver);
				hadRegister = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public final void onReloadSceneByResDir(final String resPath, final boolean pop, final OnReplaceSenceListener listener) {
		this.runOnGLThread(new Runnable(){

			@Override
			public void run() {
				// Runs on the GL thread and asks getResourceLoader() for the loader again instead
				// of using _resLoader.
				getResourceLoader().loadResDirAysc(resPath, pop, listener);
			}
		});
	}

	protected void onResume() {
		mIsVisable = true;
		
		Cocos2dxHelper.onResume();
		sGLSurfaceView.onResume();
        try {
            if (!hadRegister) {
                // hadRegister becomes true only if registration with BatteryReceiver's filter did
                // not throw.
                registerReceiver(bReceiver, BatteryReceiver.getFilter());
                hadRegister = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
	}

	@Override
	public final void onSendCommandEvent(final String command,
			final String[] params, final OnCommandEventListener listener) {
		this.runOnGLThread(new Runnable(){

			@Override
			public void run() {
				getResourceLoader().sendCommandEvent(command, params, listener);
			}
			
		});
	}
	
	@Override
	public final void runOnGLThread(Runnable r) {
		// queueEvent runs r later on the GL render thread, not on the caller's thread.
		sGLSurfaceView.queueEvent(r);
	}

	@Override
	public final void screenShoot(String[] paths, OnScreenShootListener listener) {
		this._resLoader.screenShoot(paths, listener);
	}

	@Override
	public void sendCommandEvent(String command, String[] value, OnCommandEventListener listener) {
		this._resLoader.sendCommandEvent(command, value, listener);
	}
	
	@Override
	public final void showDialog(String title, String message) {
		Message msg = new Message();
		msg.what = Cocos2dxHandler.HANDLER_SHOW_DIALOG;
		// This code in msg.what selects how Cocos2dxHandler reads obj, so the code and the object type
		// must match.
		msg.obj = new Cocos2dxHandler.DialogMessage(title, message);
		mHandler.sendMessage(msg);
	}

	@Override
	public final void showEditTextDialog(String title, String content, int inputMode, int inputFlag,
			int returnType, int maxLength) {
		Message msg = new Message();
		msg.what = Cocos2dxHandler.HANDLER_SHOW_EDITBOX_DIALOG;
		// This code in msg.what must stay paired with EditBoxMessage as obj.
		msg.obj = new Cocos2dxHandler.EditBoxMessage(title, content, inputMode, inputFlag, returnType, maxLength);
		mHandler.sendMessage(msg);
	}

	/**
	 * Called once from onCreate with the shared surface view, after the handler and loader exist.
	 */
	protected abstract void init(Cocos2dxGLSurfaceView cocos2dxGLSurfaceView);

	/**
	 * Calling this method before the layout stuff created.
	 * */
	protected void onStartCreateView(){
		
	}
	
	/**
	 * Calling this method after all stuff created.
	 * */
	protected void onFinishedCreateView(){
		
	}
	
	protected boolean isMakeBackgroundTransparent(){
		return false;
	}
	
	protected abstract void handleOnExit();
	
	protected static final boolean isAndroidEmulator() {
		return true;
	}

	@Override
	public void runInsideMethodGetVoid(String methodName, final String[] parms) {
		// Only "GOTO" is handled and any other id is ignored. A null methodName throws here.
		if(methodName.equals("GOTO")){
			// The posted task opens parms[0] as a URI with ACTION_VIEW, so parms must hold at
			// least one element. FLAG_ACTIVITY_NEW_TASK is required because a Service has no
			// activity task to start into.
			this.mHandler.post(new Runnable() {
				
				@Override
				public void run() {
					Intent gotoIntent = new Intent();  
					gotoIntent.setAction(Intent.ACTION_VIEW);  
					gotoIntent.setData(Uri.parse(parms[0]));  
					gotoIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  
					startActivity(gotoIntent);
				}
			});
		}
	}

}
