/*
 * Hosts a Cocos2d-x GL view inside an AppCompat activity and forwards resource, font, screenshot,
 * command and dialog requests to other objects. onCreate fixes the setup order: onStartCreateView,
 * then the loader from getResourceLoader() (IResourceLoader.NULL if it returns null), the handler,
 * the surface view from getCocos2dxGlSurfaceView(), init, listener registration,
 * Cocos2dxHelper.init and finally onFinishedCreateView. Direct IResourceLoader calls go to
 * _resLoader, while scene reloads and native command events are queued on the GL thread and call
 * getResourceLoader() again. onDestroy releases the native callback registration and calls exit on
 * the loader.
 */
package org.cocos2dx.lib;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;

import androidx.appcompat.app.AppCompatActivity;

import com.bp.coc.extra.InsideMethodHelper;
import com.bp.coc.extra.NativeCallbackCenter;
import com.bp.coc.extra.OnBatteryChangeListener;
import com.bp.coc.extra.OnCommandEventListener;
import com.bp.coc.extra.OnMethodInsideListener;
import com.bp.coc.extra.OnNativeCallbackListener;
import com.bp.coc.extra.OnReplaceSenceListener;
import com.bp.coc.extra.OnScreenShootListener;

abstract class Cocos2dxBaseActivity extends AppCompatActivity implements IResourceLoader, Cocos2dxHelper.Cocos2dxHelperListener, OnNativeCallbackListener ,OnBatteryChangeListener, OnMethodInsideListener{
	// ===========================================================
	// Constants
	// ===========================================================

	private static final String TAG = Cocos2dxActivity.class.getSimpleName();

	// ===========================================================
	// Fields
	// ===========================================================

	private Cocos2dxGLSurfaceView mGLSurfaceView;
	private Cocos2dxHandler mHandler;
	/**
	 * Null until onCreate reaches setupResLoader, and stays null if onStartCreateView threw
	 * UnsatisfiedLinkError; onDestroy checks for that case.
	 */
	private IResourceLoader _resLoader = null;

	@Override
	public void finish() {
		super.finish();
	}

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

	@Override
	public final void changeFontInfo(String src, String dst, String guidName,
									 String loadType, String isOpenShadow, String zipPath, String fileName, OnScreenShootListener listener) {
		this._resLoader.changeFontInfo(src, dst, guidName, loadType, isOpenShadow, zipPath, fileName, listener);
	}
	
	/**
	 * The activity's own exit does nothing; onDestroy calls exit on _resLoader instead.
	 */
	@Override
	public void exit() {//empty
	}

	/**
	 * 子类重写可自定义，默认新建一个 Cocos2dxGLSurfaceView
	 * @return Cocos2dxGLSurfaceView
     */
	protected Cocos2dxGLSurfaceView getCocos2dxGlSurfaceView(){
		// Builds a new view bound to this activity; onCreate calls this once and keeps the result
		// in mGLSurfaceView.
		return new Cocos2dxGLSurfaceView(this);
	};

	/**
	 * Subclasses override this to supply the real loader. Because the GL-thread tasks call it
	 * again, an override that returns a new object per call gives those tasks a different instance
	 * than _resLoader.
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
	}

	/**
	 * Final, so subclasses hook in through onStartCreateView and onFinishedCreateView instead.
	 */
	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// If onStartCreateView throws UnsatisfiedLinkError (thrown when native code cannot be
		// linked), the activity finishes and returns before any field is set, so the loader,
		// handler and surface view stay null.
		try {
			this.onStartCreateView(savedInstanceState);
		}catch (UnsatisfiedLinkError e){
			e.printStackTrace();
			this.finish();
			return;
		}
		this.setupResLoader(this.getResourceLoader());
		this.mHandler = new Cocos2dxHandler(this);
		this.mGLSurfaceView = this.getCocos2dxGlSurfaceView();
		
		this.init(mGLSurfaceView);
		
		//设置方法调用监听
		InsideMethodHelper.setMethodRunListener(this);
		
		// Cocos2dxHelper is given the application context, not the activity.
		Cocos2dxHelper.init(this.getApplicationContext(), this);

		this.onFinishedCreateView(savedInstanceState);
	}
	
	@Override
	protected void onDestroy() {
		// super.onDestroy runs first, then NativeCallbackCenter.release(this) drops this listener,
		// then the loader's exit runs.
		super.onDestroy();
		//移除监听
		NativeCallbackCenter.release(this);
		// _resLoader is null only when onCreate returned early.
		if(this._resLoader != null){
			this._resLoader.exit();
		}
	}

	@Override
	public void onPause() {
		super.onPause();

		Cocos2dxHelper.onPause();

		// The null check covers the early return in onCreate, where no surface view was created.
		if(mGLSurfaceView != null){
			mGLSurfaceView.onPause();
		}
	}

	@Override
	public final void onReloadSceneByResDir(final String resPath, final boolean pop, final OnReplaceSenceListener listener) {
		this.runOnGLThread(new Runnable(){

			@Override
			public void run() {
				getResourceLoader().loadResDirAysc(resPath, pop, listener);
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		
		Cocos2dxHelper.onResume();

		// Same guard as in onPause, for an activity whose onCreate returned early.
		if(mGLSurfaceView != null){
			mGLSurfaceView.onResume();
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
	public void runInsideMethodGetVoid(String methodName, final String[] parms) {
		// Only "GOTO" is acted on and any other name is ignored; a null methodName throws here.
		if(methodName.equals("GOTO")){
			// The posted task opens parms[0] as a URI with ACTION_VIEW, so parms must hold at
			// least one element, or the task throws when it runs.
			mHandler.post(new Runnable() {
				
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
	
	@Override
	public final void runOnGLThread(Runnable r) {
		// queueEvent runs r later on the GL render thread; this needs the surface view that
		// onCreate builds.
		mGLSurfaceView.queueEvent(r);
	}

	@Override
	public final void screenShoot(String[] paths, OnScreenShootListener listener) {
		this._resLoader.screenShoot(paths, listener);
	}

	@Override
	public final void sendCommandEvent(String command, String[] value, OnCommandEventListener listener) {
		this._resLoader.sendCommandEvent(command, value, listener);
	}
	
	@Override
	public final void showDialog(String title, String message) {
		Message msg = new Message();
		msg.what = Cocos2dxHandler.HANDLER_SHOW_DIALOG;
		// This code in msg.what tells Cocos2dxHandler to read obj as a DialogMessage.
		msg.obj = new Cocos2dxHandler.DialogMessage(title, message);
		mHandler.sendMessage(msg);
	}

	@Override
	public final void showEditTextDialog(String title, String content, int inputMode, int inputFlag,
			int returnType, int maxLength) {
		Message msg = new Message();
		msg.what = Cocos2dxHandler.HANDLER_SHOW_EDITBOX_DIALOG;
		// This code in msg.what tells Cocos2dxHandler to read obj as an EditBoxMessage.
		msg.obj = new Cocos2dxHandler.EditBoxMessage(title, content, inputMode, inputFlag, returnType, maxLength);
		mHandler.sendMessage(msg);
	}

	/**
	 * Called once from onCreate, after the handler and loader are set and before
	 * Cocos2dxHelper.init.
	 */
	protected abstract void init(Cocos2dxGLSurfaceView glSv);

	/**
	 * Calling this method before the layout stuff created.
	 * */
	protected void onStartCreateView(Bundle savedState){
		
	}
	
	/**
	 * Calling this method after all stuff created.
	 * */
	protected void onFinishedCreateView(Bundle savedState){
		
	}
	
	protected boolean isMakeBackgroundTransparent(){
		return false;
	}
	
	protected abstract void handleOnExit();
	
	protected static final boolean isAndroidEmulator() {
		return true;
	}

}
