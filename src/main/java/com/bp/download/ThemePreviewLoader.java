/*
 * Keeps a theme's preview pictures and its icon series on disk. parseModels turns the theme JSON
 * into one ThemeImgMode per preview URL and stores the parsed ThemeBean in the theme field, which
 * getTheme hands to downloadAll and downloadGuides, so a parse must come before either can reach
 * the icon. downloadAll seeds files from bundled assets under theme_preview. downloadGuides
 * fetches missing pictures and the icon zip over the network, drops models whose files are absent
 * and rewrites the cached JSON. fetchRemoteResult caches the server's result string in
 * remoteResult, which downloadGuides later writes out.
 */
package com.bp.download;

import android.text.TextUtils;

import com.bp.BpApplication;
import com.bp.common.util.AppContext;
import com.bp.download2.DownloadCallback;
import com.bp.download2.FileDownloader;
import com.bp.common.util.download.RequestCallback;
import com.bp.icon.util.IconDirUtils;
import com.bp.network.ThemeRequest;
import com.bp.launcher.model.ResponseModel;
import com.bp.model.IconModel;
import com.bp.model.ThemeBean;
import com.bp.model.ThemeImgMode;
import com.bp.util.FileUtils;
import com.bp.util.Logger;
import com.bp.util.SharedPrefsUtil;
import com.bp.util.ZipUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ThemePreviewLoader extends ResourceLoader<ThemeImgMode> {
	/**
	 * Last theme accepted by parseModels; it stays null until a parse with an icon and a preview
	 * list succeeds, and a failed parse leaves the previous value.
	 */
	private ThemeBean theme;
	/**
	 * One-slot holder so the request callback can fill it; while it is empty, fetchRemoteResult
	 * sends the request again.
	 */
	final String[] remoteResult = {""};

	@Override
	public void downloadAll(String remoteResult) {
		if (TextUtils.isEmpty(remoteResult)) {
			return;
		}
		// Parsing also replaces the theme field that getTheme reads further down.
		List<ThemeImgMode> modes = parseModels(remoteResult);
		if (modes == null || modes.size() <= 0) {
			return;
		}
		// The JSON is stored only once it has parsed into at least one model.
		FileUtils.writeString(remoteResult, getDataDir() + getJsonFileName());
		for (ThemeImgMode mode : modes) {
			String path = getLocalPath(mode.getGuidePath());
			Logger.info("theme_preview picture path = " + path);
			File previewPic = new File(path);
			// Pictures are seeded from the asset named by the URL's file name under theme_preview,
			// but stored under the hashed local path that getLocalPath gives and downloadGuides
			// checks.
			if (!previewPic.exists() && !TextUtils.isEmpty(mode.getGuidePath())) {
				String relativePath = getRelativeDir() + FileUtils.getFileName(mode.getGuidePath());
				FileUtils.copyAsset(BpApplication.getContext(), relativePath, previewPic);
			}
			// The icon step runs for each mode, but the copy and unzip below are skipped once the
			// zip exists and the series folder has files.
			ThemeBean theme = getTheme();
			// isFileName keeps the series name free of path separators and dot segments before it
			// is joined onto rootDir.
			if (theme == null || theme.icon == null || !isFileName(theme.icon.getSeriesName())) {
				continue;
			}
			File iconZip = new File(BpApplication.rootDir, theme.icon.getSeriesName() + ".zip");
			if (!iconZip.exists()) {
				String relativePath = getRelativeDir() + theme.icon.getSeriesName() + ".zip";
				FileUtils.copyAsset(BpApplication.getContext(), relativePath, iconZip);
			}
			File iconFile = new File(IconDirUtils.getSeriesDir(theme.icon.getSeriesName()));
			// An existing but empty series folder is treated like a missing one and filled again
			// from the zip.
			if (!iconFile.exists() || iconFile.list().length == 0) {
				ZipUtils.unzip(iconZip.getAbsolutePath(), iconFile.getAbsolutePath() + File.separator);
			}
		}
	}

	@Override
	public void downloadGuides(List<ThemeImgMode> models) {
		if (models == null
			|| models == null
			|| models.size() <= 0) {
			return;
		}

		for (ThemeImgMode model : models) {
			if (TextUtils.isEmpty(model.guidePath)) {
				model.downloadFail = true;
				continue;
			}
			String guidePath = getLocalPath(model.guidePath);
			Logger.info("icon guide picture path = " + guidePath);
			File guideFile = new File(guidePath);
			// No result is taken from the callbacks; success is judged only by the existence check
			// at the end of this iteration.
			if (!guideFile.exists() && !TextUtils.isEmpty(model.guidePath)) {
				/*guidePic本地文件已经存在时不下载*/
				FileDownloader.download(model.guidePath, guideFile, new DownloadCallback() {
					@Override
					public void onComplete() {

					}

					@Override
					public void onFailure() {

					}

					@Override
					public void onCancel() {

					}

					@Override
					public void onStart(String path) {
						Logger.info("on start");
					}

					@Override
					public void onProgress(long current, long total, int progress,
						String speed, String remaining) {
						Logger.info("progress: = " + (current * 1.0 / total));
					}
				});
			}
			ThemeBean theme = getTheme();
			if (theme != null && theme.icon != null && isFileName(theme.icon.getSeriesName())) {
				File iconZip = new File(BpApplication.rootDir, theme.icon.getSeriesName() + ".zip");
				File iconFile = new File(IconDirUtils.getSeriesDir(theme.icon.getSeriesName()));
				/*icon对应的图标是存在的，但是判断版本号，两者不一致的时候
				 * 我们会删除对应的图标文件夹中的图片，并重新下载zip，解压添加*/
				if (iconFile.exists() && iconFile.list().length > 0) {
					// The update time that downloadIcon saves after a good unzip is compared with
					// the theme's. A missing entry reads as 0, so a series unpacked by
					// downloadAll, which saves none, is refreshed whenever the theme's time is not
					// 0.
					if (SharedPrefsUtil.getLong(BpApplication.getContext(), theme.icon.getSeriesName(), 0L) != theme.icon.updateTime && iconFile.isDirectory()) {
						// Only plain files are removed before the folder itself is deleted.
						for (File file : iconFile.listFiles()) {
							if (file != null && file.isFile()) {
								file.delete();
							}
						}
						iconFile.delete();
						downloadIcon(theme.icon, iconZip, iconFile);
					}
				} else {
					downloadIcon(theme.icon, iconZip, iconFile);
				}
				// A series folder still missing or empty here marks the icon, not the model, as
				// failed.
				if (!iconFile.exists() || iconFile.list().length == 0) {
					theme.icon.downloadFail = true;
				}
			}
			if (!guideFile.exists()) {
				model.downloadFail = true;
			}
		}
		// Failed models are removed from the caller's list in place.
		Iterator<ThemeImgMode> it = models.iterator();
		while (it.hasNext()) {
			ThemeImgMode mode = it.next();
			if (mode.downloadFail) {
				it.remove();
			}
		}
		// The cached JSON is rewritten only when at least one picture is kept and
		// fetchRemoteResult has stored a response.
		if (models.size() > 0 && !TextUtils.isEmpty(remoteResult[0])) {
			FileUtils.writeString(remoteResult[0], getDataDir() + getJsonFileName());
		}
	}

	@Override
	public boolean hasChanged(List<ThemeImgMode> oldData,
		List<ThemeImgMode> newData) {
		if (oldData == null
			|| newData == null) {
			return true;
		}
		// Items are matched by ThemeImgMode.equals; an old item missing from newData is a change.
		// An exception is logged and reported as "unchanged".
		try {
			if (newData.size() != oldData.size()) {
				return true;
			}
			Iterator<ThemeImgMode> iterator = oldData.iterator();
			while (iterator.hasNext()) {
				ThemeImgMode mode = iterator.next();
				if (newData.contains(mode)) {
					ThemeImgMode modeTemp = newData.get(newData.indexOf(mode));
					// Matching items still count as changed when their guide URLs map to different
					// local files, e.g. a new file name giving a new hashed path.
					if (!getLocalPath(modeTemp.guidePath)
						.equals(getLocalPath(mode.guidePath))) {

						return true;
					}
				} else {
					return true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	@Override
	public String getRelativeDir() {
		return "theme_preview" + File.separator;
	}

	@Override
	public String getDataDir() {
		return BpApplication.rootDir + File.separator + "theme_preview" + File.separator;
	}

	/**
	 * Builds getDataDir() plus the file name hashed by BpApplication.downloader; an empty file
	 * name or any exception yields an empty string.
	 */
	@Override
	public String getLocalPath(String url) {
		try {
			String name = FileUtils.getFileName(url);
			if (!TextUtils.isEmpty(name)) {
				name = BpApplication.downloader.hashName(name);
			}
			if (!TextUtils.isEmpty(name)) {
				return getDataDir() + name;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * Requests only while the cache is empty and returns whatever the cache holds once execute
	 * returns. Only a response whose success() holds fills it, so after a failed one the next call
	 * asks again.
	 */
	@Override
	public String fetchRemoteResult() {
		if (TextUtils.isEmpty(remoteResult[0])) {
			ThemeRequest request = new ThemeRequest();
			HashMap<String, String> map = new HashMap<String, String>();
			request.params = map;
			map.put("pkgName", AppContext.getContext().getPackageName());
			request.execute(new RequestCallback() {
				@Override
				public void onMessage(String result) {
					ResponseModel model = new ResponseModel();
					try {
						// A response missing code, msg or result throws JSONException here,
						// leaving the remaining fields at their defaults for success() to judge.
						JSONObject jsonObject = new JSONObject(result);
						model.code = jsonObject.getInt("code");
						model.msg = jsonObject.getString("msg");
						model.result = jsonObject.getString("result");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					if (model.success()) {
						remoteResult[0] = model.result;
					}
				}

				@Override
				public void onFinish() {

				}
			});
		}
		return remoteResult[0];
	}

	/**
	 * The caller picks the type through an unchecked cast; the value is a ThemeBean or null.
	 */
	@Override
	<R> R getTheme() {
		return (R) theme;
	}

	/**
	 * Returns null for empty input, any exception, a theme without an icon or one without
	 * previewList. Otherwise it gives one model per preview URL in order, e.g. three URLs give
	 * three models whose guidePath are those URLs.
	 */
	@Override
	public List<ThemeImgMode> parseModels(String perviewJson) {
		try {
			if (!TextUtils.isEmpty(perviewJson)) {
				Gson gson = new Gson();
				ThemeBean theme = gson.fromJson(perviewJson, new TypeToken<ThemeBean>() {
				}.getType());
				if (theme == null || theme.icon == null) {
					return null;
				}
				if (theme != null && theme.previewList != null) {
					List<ThemeImgMode> modes = new ArrayList<ThemeImgMode>();
					for (int i = 0; i < theme.previewList.size(); i ++) {
						ThemeImgMode mode = new ThemeImgMode();
						mode.guidePath = theme.previewList.get(i);
						modes.add(mode);
					}
					// The list is also kept on the theme as localImgList before the theme replaces
					// the theme field.
					theme.localImgList = modes;
					this.theme = theme;
					return modes;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public String getJsonFileName() {
		return "theme_preview.json";
	}

	/**
	 * Accepts only a single path segment: "icons1" passes, while "a/b", "a\b", "." and ".." fail.
	 */
	private static boolean isFileName(String name) {
		if (TextUtils.isEmpty(name) || ".".equals(name) || "..".equals(name)) {
			return false;
		}
		return name.equals(new File(name).getName()) && name.indexOf('/') < 0 && name.indexOf('\\') < 0;
	}

	/**
	 * Downloads icon.resourcePath to iconZip and unpacks it into iconFile. Failure and cancel save
	 * nothing, so the empty-folder check in downloadGuides then marks the icon failed.
	 */
	private void downloadIcon(final IconModel icon, final File iconZip, final File iconFile) {
		FileDownloader.download(icon.resourcePath, iconZip, new DownloadCallback() {
			@Override
			public void onComplete() {
				if (ZipUtils.unzip(iconZip.getAbsolutePath(), iconFile.getAbsolutePath() + File.separator)) {
					Logger.info("unzip finish !");
					// Recorded only after a good unzip, so a failed unzip leaves the version check
					// in downloadGuides to try again.
					SharedPrefsUtil.putLong(BpApplication.getContext(), icon.getSeriesName(), icon.updateTime);
				} else {
					Logger.info("unzip failed !");
				}
				// The zip is removed whether or not unzip worked.
				iconZip.delete();
			}

			@Override
			public void onFailure() {
			}

			@Override
			public void onCancel() {
			}

			@Override
			public void onStart(String path) {
				Logger.info("on start");
			}

			@Override
			public void onProgress(long current, long total, int progress, String speed,
				String remaining) {
				// The division is done in double, so a total of 0 logs Infinity or NaN rather than
				// throwing.
				Logger.info("progress: = " + (current * 1.0 / total));
			}
		});
	}

}
