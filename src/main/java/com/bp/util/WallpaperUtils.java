/*
 * Scales and centre-crops bitmaps to the window size before setting them as wallpaper on a worker
 * thread. It can also hand an image URI to a ROM's own wallpaper screen, builds local theme and
 * image paths, and inspects the running live wallpaper. setWallpaperAsync is the only caller of
 * cropToScreen and reports the outcome through its listener from that worker thread.
 * getCurrentWallpaperService yields a service name only for this package's live wallpaper, and
 * getWallpaperServiceName and isCurrentWallpaper build on it.
 */
package com.bp.util;

import android.app.Activity;
import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.bp.BpApplication;
import com.bp.base.common.context.ContextProvider;
import com.bp.callback.WallpaperSetListener;
import com.bp.core.common.DensityUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Objects;

public class WallpaperUtils {
	
	/**
	 * Returns src unchanged when its width-over-height ratio is within 0.1 of the window's, or
	 * when scaling or cropping throws; otherwise returns a window-sized crop from the centre of a
	 * scaled copy. Example: a 1080x2400 image on a 1080x2340 window gives 0.45 against about
	 * 0.4615, so src is kept.
	 */
	private static Bitmap
			cropToScreen(Bitmap src) {
		//将图片缩放并裁剪成与屏幕比例一致的壁纸
		int winWidth = DensityUtils.getWindowWidth(ContextProvider.getContext());

		int winHeight = DensityUtils.getWindowHeight(ContextProvider.getContext());

		Logger.debug("wallpaper isAllScreenDevice"+ DensityUtils.isAllScreenDevice(ContextProvider.getContext()));
		Logger.debug("wallpaper getWindowWidth"+ DensityUtils.getWindowWidth(ContextProvider.getContext()));
		Logger.debug("wallpaper get src WindowHeight"+ DensityUtils.getWindowHeight(ContextProvider.getContext()));
		Logger.debug("wallpaper getSystemPreDefStatusBarHeight="+ DensityUtils.getSystemPreDefStatusBarHeight());
		Logger.debug("wallpaper getNavigationHeight="+ DensityUtils.getNavigationHeight(ContextProvider.getContext()));
		Logger.debug("wallpaper winWidth X winHeight=" + winWidth + " X " + winHeight);



		int srcWidth = src.getWidth();

		int srcHeight = src.getHeight();

		Logger.debug("wallpaper  srcWidth X srcHeight=" + srcWidth + " X " + srcHeight);
		float winRatio = 1.0f * winWidth / winHeight;
		float srcRatio = 1.0f * srcWidth / srcHeight;
		Logger.debug("wallpaper  winRatio X srcRatio=" + winRatio + " X " + srcRatio);
		if(Math.abs(winRatio-srcRatio)<0.1f)
		{
			//适配比较好就直接显示
			return src;
		}
		try {
			float scale;
			// Scaling by the relatively short side makes that side equal the window's while the
			// other side overflows. Example on 1080x2340: a 1000x3000 image scales by 1000/1080 to
			// 1080x3240, and a 1920x1080 image scales by 1080/2340 to 4160x2340. The factor may be
			// above or below 1.
			if (srcRatio < winRatio) {
				//以宽度作为缩放的依据，也就是X缩放为winWidth
				scale = srcWidth / Float.valueOf(winWidth);
			} else {
				//此时图片偏胖了，以高度作为缩放的依据
				scale = srcHeight / Float.valueOf(winHeight);
			}
			Logger.debug("wallpaper scale="+scale);

			//srcWidth/newWidth = srcHeight/newHeight = scale

			int newWidth = Math.round(srcWidth / scale);

			int newHeight = Math.round(srcHeight / scale);

			Logger.debug("wallpaper  newWidth X newHeight=" + newWidth + " X " + newHeight);

			Bitmap bitmap = Bitmap.createScaledBitmap(src, newWidth, newHeight, true);
			if (srcRatio < winRatio) {
				//以宽度作为缩放的依据，裁剪垂直方向，显示中间部分
				int drawY = newHeight - winHeight;
				Logger.debug("wallpaper drawoffset from Y left X top="+0+" X "+(drawY/2));
				// Half the overflow is skipped from the top: 3240 minus 2340 leaves 900 extra
				// rows, so the crop starts at row 450.
				return Bitmap.createBitmap(bitmap, 0, drawY/2,winWidth,winHeight,null,false);
			} else {
				//此时图片偏胖了，以高度作为缩放的依据
				//裁剪水平方向，显示中间部分
				int drawX = newWidth - winWidth;
				Logger.debug("wallpaper drawoffset from X left X top="+(drawX/2)+" X "+0);
				// Half the overflow is skipped on the left: 4160 minus 1080 leaves 3080 extra
				// columns, so the crop starts at column 1540.
				return Bitmap.createBitmap(bitmap, drawX/2, 0,winWidth,winHeight,null,false);

			}
		}
		catch (Exception e) {
			e.printStackTrace();
			return src;
		}
	}



	public static String getLwpXmlPath(String themeId) {
		
		String path = BpApplication.themeRootPath + "/" + BpApplication.fileNameGenerator.generate(themeId);
		return path + "/lwp/lwp.xml";
	}
	
	/**
	 * 获取本地图片路径
     */
	public static String getImagePath(String themeId){
		
		return getImageDir() + BpApplication.fileNameGenerator.generate(themeId) + ".png";
	}
	
	/**
	 * 获取图片本地目录
     */
	public static String getImageDir(){
		
		// Ends in a separator, so getImagePath can append the generated name and .png directly.
		return new File(BpApplication.getApp().getExternalCacheDir(), "imgs").getAbsolutePath() + "/";
	}
	
	public static String getWallpaperServiceName(Context context) { //与当前运行的壁纸服务交替使用两个服务名
		
		// Both branches choose the same way: the first name when none of this package's services
		// runs, the name ending in 1 while the first runs, and otherwise the first.
		if(Build.MANUFACTURER.equalsIgnoreCase("OPPO") || Build.MANUFACTURER.equalsIgnoreCase("vivo")){
			String currentWallpaperName = getCurrentWallpaperService(context);
			if (TextUtils.isEmpty(currentWallpaperName)) {
				return "com.bp.wallpaper.LivewWallpaperService";
			}
			if (currentWallpaperName.equals("com.bp.wallpaper.LivewWallpaperService")) {
				return "com.bp.wallpaper.LivewWallpaperService1";
			} else {
				return "com.bp.wallpaper.LivewWallpaperService";
			}
		}else{
			String currentWallpaperName = getCurrentWallpaperService(context);
			if (TextUtils.isEmpty(currentWallpaperName)){
				return "com.bp.wallpaper.LivewWallpaperService";
			}
			if(Objects.equals(currentWallpaperName, "com.bp.wallpaper.LivewWallpaperService")){
				return "com.bp.wallpaper.LivewWallpaperService1";
			}else {
				return "com.bp.wallpaper.LivewWallpaperService";
			}
		}
		
	}
	
	/**
	 * 获取当前壁纸服务名（仅限本应用的壁纸）
	 */
	public static String getCurrentWallpaperService(Context context) {
		
		// A static wallpaper and a live one from another package both yield null, so callers
		// cannot tell those cases apart.
		WallpaperInfo wallpaperInfo = WallpaperManager.getInstance(context).getWallpaperInfo();
		if (wallpaperInfo == null) {
			return null;
		}else if (!wallpaperInfo.getPackageName().equals(context.getPackageName())) {
			return null;
		}else {
			return wallpaperInfo.getServiceName();
		}
	}
	
	/**
	 * 判断壁纸是否是指定value
	 */
	public static boolean isCurrentWallpaper(Context context, String serviceName) {
		
		// A null serviceName returns false, and a null or foreign running service never matches.
		String runService = getCurrentWallpaperService(context);
		Logger.info("set wallpaper : runServiceName = "+ runService+",previewService = " + serviceName);
		if (serviceName != null) {
			return serviceName.equals(runService);
		}else {
			return false;
		}
	}
	
	/**
	 * 上报状态
     */
	public static void reportWallpaper(Context context, String path, String serviceName) {
		
		StatusReporter reporter = new StatusReporter(context);
		reporter.report(true, context.getPackageName(), path, serviceName);
	}
	
	public static void setWallpaperAsync(final Context context, final Bitmap bitmap, final WallpaperSetListener listener) {
		if (context == null || bitmap == null || listener == null) {
			return;
		}

		// Cropping and setBitmap run on a new thread, so both listener methods are called off the
		// main thread; a null argument above returns without any callback.
		new Thread(new Runnable() {
			@Override
			public void run() {
				WallpaperManager manager = WallpaperManager.getInstance(context.getApplicationContext());
				try {
					if (manager != null) {
						manager.setBitmap(cropToScreen(bitmap));
						listener.onSetWallpaperSuccess();
					} else {
						listener.onSetWallpaperFailure();
					}
				} catch (Exception e) {
					// Failures from cropping or setBitmap are logged and reported as a failure
					// rather than ending the thread.
					Logger.error(e);
					listener.onSetWallpaperFailure();
				}
			}
		}).start();

	}

	public static void setWallpaperInGallery(Activity activity, String wallpaperid, String assetname) {
		if (activity == null || TextUtils.isEmpty(wallpaperid) || TextUtils.isEmpty(assetname)) {
			return;
		}

		WeakReference<Activity> activityRef = new WeakReference<Activity>(activity);

		Uri uri = DirUtils.getAssetUri(activityRef.get(), wallpaperid, assetname);

		// Each handled ROM gets a fixed system activity with the URI, MIME type and a read grant;
		// request code 100 returns the outcome to the activity's onActivityResult.
		if (RomUtils.isHuawei()) {
			//华为调起系统图库设置壁纸
			Logger.debug("set wallpaper : isHuawei");
			ComponentName cn = new ComponentName("com.android.gallery3d", "com.android.gallery3d.app.Wallpaper");
			Intent wallpaperIntent = new Intent(Intent.ACTION_VIEW);
			wallpaperIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			wallpaperIntent.setDataAndType(uri, "image/*");
			wallpaperIntent.putExtra("mimeType", "image/*");
			wallpaperIntent.setComponent(cn);
			activityRef.get().startActivityForResult(wallpaperIntent, 100);
		} else if (RomUtils.isXiaomi()) {
			//小米调起主题管理设置壁纸
			Logger.debug("Set wallpaper : isXiaomi");
			ComponentName cn = new ComponentName("com.android.thememanager", "com.android.thememanager.activity.WallpaperDetailActivity");
			Intent wallpaperIntent = new Intent("miui.intent.action.START_WALLPAPER_DETAIL");
			wallpaperIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			wallpaperIntent.setDataAndType(uri, "image/*");
			wallpaperIntent.putExtra("mimeType", "image/*");
			wallpaperIntent.setComponent(cn);
			activityRef.get().startActivityForResult(wallpaperIntent, 100);
		} else {
			// Any other ROM gets an unchecked RuntimeException, so callers must check the ROM
			// first or catch it.
			throw new RuntimeException();
		}

	}
	
}
