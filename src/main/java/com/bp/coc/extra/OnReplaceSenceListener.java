/*
 * Scene replacement callbacks with two end variants; NULL ignores all three. The wallpaper engine
 * marks loading done only in the no-argument end.
 */
package com.bp.coc.extra;

public interface OnReplaceSenceListener {

	public final static OnReplaceSenceListener NULL = new OnReplaceSenceListener() {

		@Override
		public void onReplaceEnd() {
		}

		@Override
		public void onReplaceEnd(String path) {
		}

		@Override
		public void onReplaceStart() {
		}
	};

	public void onReplaceStart();

	public void onReplaceEnd();

	public void onReplaceEnd(String path);
}
