/*
 * Static registry that routes native callbacks to the listener they name. Each dispatch method
 * walks the shared list and invokes every registered entry equal to the given listener. A null or
 * unregistered listener therefore gets nothing, and a listener added twice is called twice.
 * Cocos2dxEngine adds itself in its constructor and removes itself in its onDestroy.
 */
package com.bp.coc.extra;

import android.util.Log;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class NativeCallbackCenter {

	public final static String COMMAND_CLEAR = "Command_Clear";

	/**
	 * Shared for the life of the process; setListener adds entries without checking for
	 * duplicates.
	 */
	private static List<OnNativeCallbackListener> _listenerList = new ArrayList<OnNativeCallbackListener>();

	private NativeCallbackCenter() {

	}

	public static void onCommandSend(OnNativeCallbackListener listener, String cmd, String[] params,
									 OnCommandEventListener eventListener) {

		if (listener != null) {
			for (OnNativeCallbackListener callbackListener : _listenerList) {
				if (listener.equals(callbackListener)) {
					Log.d("cocos2dx", listener.getClass().getName());
					callbackListener.onSendCommandEvent(cmd, params, eventListener);
				}
			}
		}
	}

	public static void onEngineInitialized(OnNativeCallbackListener listener) {

		if (listener != null) {
			for (OnNativeCallbackListener callbackListener : _listenerList) {
				if (listener.equals(callbackListener)) {
					Log.d("cocos2dx", listener.getClass().getName());
					callbackListener.onEngineInitialized();
				}
			}
		}
	}

	public static void onReloadSceneByResDir(OnNativeCallbackListener listener, String dir, boolean release,
											 OnReplaceSenceListener replaceSenceListener) {

		if (listener != null) {
			for (OnNativeCallbackListener callbackListener : _listenerList) {
				if (listener.equals(callbackListener)) {
					Log.d("cocos2dx", listener.getClass().getName());
					callbackListener.onReloadSceneByResDir(dir, release, replaceSenceListener);
				}
			}
		}
	}

	public static void release(OnNativeCallbackListener listener) {
		if (listener != null) {
			// Any exception during removal is printed and ignored.
			try {
				Iterator<OnNativeCallbackListener> iterator = _listenerList.iterator();
				while (iterator.hasNext()) {
					OnNativeCallbackListener callbackListener = iterator.next();
					if (listener.equals(callbackListener)) {
						Log.d("cocos2dx", "release:" + listener.getClass().getName());
						// Removes only the first equal entry, so a listener registered twice stays
						// registered once.
						iterator.remove();
						break;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public static void setListener(OnNativeCallbackListener listener) {
		_listenerList.add(listener);
	}
}
