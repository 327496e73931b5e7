/*
 * Receiver for the named calls that MethodHelper relays, with one method per result type. NULL is
 * MethodHelper's default: it does nothing for void calls and returns null, 0 or false, so callers
 * must read those as no answer.
 */
package com.bp.coc.extra;

public interface OnMethodRunningListener {
	
	public static OnMethodRunningListener NULL = new OnMethodRunningListener() {
		
		@Override
		public void runMethodGetVoid(String methorName, String[] parms) {
		}
		
		@Override
		public String runMethodGetString(String methorName, String[] parms) {
			return null;
		}
		
		@Override
		public int runMethodGetInt(String methorName, String[] parms) {
			return 0;
		}
		
		@Override
		public boolean runMethodGetBoolean(String methorName, String[] parms) {
			return false;
		}
	};

	public void runMethodGetVoid(String methorName, String[] parms);

	public String runMethodGetString(String methorName, String[] parms);

	public int runMethodGetInt(String methorName, String[] parms);

	public boolean runMethodGetBoolean(String methorName, String[] parms);


}
