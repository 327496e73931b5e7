/*
 * Callbacks that NativeCallbackCenter dispatches; the wallpaper engine implements them for
 * initializing, reloading scenes and sending commands.
 */
package com.bp.coc.extra;

public interface OnNativeCallbackListener {

	public void onEngineInitialized();

	public void onReloadSceneByResDir(String dir, boolean release,
			OnReplaceSenceListener replaceSenceListener);

	public void onSendCommandEvent(String cmd, String[] params,
			OnCommandEventListener eventListener);

}
