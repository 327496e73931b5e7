/*
 * Receiver for the named void calls that InsideMethodHelper relays; NULL ignores every call.
 */
package com.bp.coc.extra;

public interface OnMethodInsideListener {
	
	public static final OnMethodInsideListener NULL = new OnMethodInsideListener() {

		@Override
		public void runInsideMethodGetVoid(String methorName, String[] parms) {
		}
		
	};

	public void runInsideMethodGetVoid(String methorName, String[] parms);

}
