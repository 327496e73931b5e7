/*
 * Callback pair that brackets a command event, with a NULL instance that ignores both calls.
 */
package com.bp.coc.extra;

public interface OnCommandEventListener {

	public final static OnCommandEventListener NULL = new OnCommandEventListener() {
		
		@Override
		public void onCommandStart() {
		}
		
		@Override
		public void onCommandEnd() {
		}
	};
	
	public void onCommandStart();

	public void onCommandEnd();

}
