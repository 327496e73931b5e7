/*
 * Static relay that forwards named calls returning void, String, int or boolean to one listener.
 * It starts with the no-op NULL listener, and relase restores it, so calls made without a
 * registered listener return null, 0 or false.
 */
package com.bp.coc.extra;

public class MethodHelper {
	private static OnMethodRunningListener mListener = OnMethodRunningListener.NULL;
	
	public static void relase() {
		mListener = OnMethodRunningListener.NULL;
	}
	
	public static boolean runMethodGetBoolean(String methorName, String[] parms) {
		return mListener.runMethodGetBoolean(methorName, parms);
	}
	
	public static int runMethodGetInt(String methorName, String[] parms) {
		return mListener.runMethodGetInt(methorName, parms);
	}
	
	public static String runMethodGetString(String methorName, String[] parms) {
		return mListener.runMethodGetString(methorName, parms);
	}
	
	public static void runMethodGetVoid(String methorName, String[] parms) {
		mListener.runMethodGetVoid(methorName, parms);
	}
	
	public static void setMethodRunListener(OnMethodRunningListener methodListener) {
		mListener = methodListener;
	}
}
