/*
 * Implements the engine's IResourceLoader by forwarding each call to a matching native method,
 * with the listener objects passed straight through alongside the arguments. On the Java side it
 * only drops a plist's sprites first when caching is requested, turns boolean release flags into
 * the strings "true" or "false" the native signatures expect, and logs some requests.
 */
package com.bp.coc.extra;

import android.util.Log;

import org.cocos2dx.lib.IResourceLoader;

public final class ResLoader implements IResourceLoader{

	private native void nativeAddSpritesByResZip(String plistFile,
			String spriteResZip);

	private native void nativeAddSpritesByResDir(String plistFile,
			String spritePathname);

	private native void nativeScreenShoot(String[] path,
			OnScreenShootListener listener);

	private native void nativeLoadResDirAsyc(String dir, String isRelease,
			OnReplaceSenceListener listener);

	private native void nativeLoadResDirAsycToUnLock(String dir,
			String isRelease, final int count);

	private native void nativeRemoveSprites(String plistfile);

	private native void nativeLoadResZipAsyc(String filePath);

	private static native void nativeOnExit();

	private native void nativeCommandEvent(String code, String[] paras,
			OnCommandEventListener listener);

	private native void nativeChangeFontInfo(String oldFont, String newFont,
											 String guidName, String loadType, String isOpenShadow, String zipPath, String fileName,  OnScreenShootListener listener);




	@Override
	public void addSpritesByResZip(String plistFile, String spriteResZip,
			boolean isUseCache) {
		// With isUseCache set, the plist's sprites are removed before the add, so the add that
		// follows loads them afresh.
		if (isUseCache)
			nativeRemoveSprites(plistFile);
		nativeAddSpritesByResZip(plistFile, spriteResZip);
	}

	@Override
	public void addSpritesByResDir(String plistFile, String spritePathname,
			boolean isUseCache) {
		if (isUseCache)
			nativeRemoveSprites(plistFile);
		nativeAddSpritesByResDir(plistFile, spritePathname);
	}

	@Override
	public void screenShoot(String[] paths, OnScreenShootListener listener) {
		nativeScreenShoot(paths, listener);

	}

	@Override
	public void loadResDirAysc(String dir, boolean isRelease,
			OnReplaceSenceListener listener) {
		String is;
		// The native method takes the flag as a String, so true becomes "true" and false becomes
		// "false".
		if (isRelease) {
			is = "true";
		} else {
			is = "false";
		}
		
		Log.e("ResLoader","isRelease=" + is);
		Log.e("ResLoader","path=" + dir);
		nativeLoadResDirAsyc(dir, is, listener);
	}

	@Override
	public void loadUnlockResDirAysc(String dir, boolean isRelease,
			final int count) {
		String is;
		if (isRelease) {
			is = "true";
		} else {
			is = "false";
		}
		// The count is handed over unchanged alongside the converted release flag.
		nativeLoadResDirAsycToUnLock(dir, is, count);
	}

	@Override
	public void exit() {
		nativeOnExit();

	}

	@Override
	public void loadResZipAysc(String zipPath) {
		nativeLoadResZipAsyc(zipPath);
	}

	@Override
	public void sendCommandEvent(String code, String[] paras,
			OnCommandEventListener listener) {
		// Each command code is logged under the "devtrace" tag before native dispatch.
		Log.i("devtrace", "getNative:" + code);
		nativeCommandEvent(code, paras, listener);
	}

	@Override
	public void changeFontInfo(String src, String dst, String guidName, String loadType, String isOpenShadow, String zipPath, String fileName,  OnScreenShootListener listener) {
		// src and dst fill the native oldFont and newFont parameters, and the other arguments keep
		// their order.
		nativeChangeFontInfo(src, dst, guidName, loadType, isOpenShadow, zipPath, fileName,  listener);
	}
}
