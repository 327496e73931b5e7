/*
 * Keeps wallpaper preview pictures and live-wallpaper packages on disk. parseModels reads a JSON
 * array into WallpaperModel items. downloadAll seeds their pictures and packages from assets under
 * wallpapers and caches the JSON, while downloadGuides fetches what is missing over the network
 * and drops items whose files are absent. A package is a zip stored as wallpaper.lwp and unpacked
 * into rootDir plus the hashed resPath; it counts as present when lwp/lwp.xml exists there, and
 * downloadAll, downloadGuides and downloadLwp build that folder the same way. fetchRemoteResult
 * requests the list fresh on every call and reports slow or failed requests to EventTracker.
 */
package com.bp.download;

import android.text.TextUtils;
import android.util.Log;

import com.bp.BpApplication;
import com.bp.clean.util.CloseUtils;
import com.bp.download2.DownloadCallback;
import com.bp.download2.FileDownloader;
import com.bp.common.util.download.RequestCallback;
import com.bp.net.ResourceDownloader;
import com.bp.network.WallpaperRequest;
import com.bp.model.ResponseModel;
import com.bp.model.WallpaperModel;
import com.bp.util.DirUtils;
import com.bp.util.EventTracker;
import com.bp.util.FileUtils;
import com.bp.util.Logger;
import com.bp.util.WallpaperUtils;
import com.bp.util.ZipUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import live.wallpaper.winter.snow.flake.R;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class WallpaperLoader extends ResourceLoader<WallpaperModel> {
	@Override
	public void downloadAll(String remoteResult) {
		if(TextUtils.isEmpty(remoteResult)){
			return;
		}
		List<WallpaperModel> wallpaperModels = parseModels(remoteResult);
		if (wallpaperModels == null || wallpaperModels.size() <= 0) {
			return;
		}
		FileUtils.writeString(remoteResult, getDataDir() + getJsonFileName());
		for (WallpaperModel model : wallpaperModels) {
			String path = getLocalPath(model.getGuidePath());
			Logger.info("icon guide picture path = " + path);
			File icon = new File(path);
			if (!icon.exists() && !TextUtils.isEmpty(model.getGuidePath())) {
				String relativePath = getRelativeDir() + FileUtils.getFileName(model.getGuidePath());
				FileUtils.copyAsset(BpApplication.getContext(), relativePath, icon);
			}

			String zipDir = BpApplication.rootDir + "/"
				+ BpApplication.downloader.hashName(model.resPath);
			File lwp = new File(zipDir + "/lwp/lwp.xml");
			// Packages come from the asset named after resPath's file name; unzipLwp closes the
			// stream in every case.
			if (!lwp.exists() && !TextUtils.isEmpty(model.resPath)) {
				String relativePath = getRelativeDir() + FileUtils.getFileName(model.resPath);
				InputStream stream = null;
				try {
					stream = BpApplication.getContext().getAssets().open(relativePath);
					unzipLwp(zipDir, stream);
				}catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public void downloadGuides(List<WallpaperModel> models) {
		if (models == null) {
			return;
		}
		if (models == null
			|| models.size() <= 0) {
			return;
		}
		for (WallpaperModel model : models) {
			if (TextUtils.isEmpty(model.guidePath)) {
				model.downloadFail = true;
				continue;
			}
			// Type 1 items need a package besides the picture, so one without resPath fails at
			// once; other types need only the picture.
			if (model.wallpaperType == 1
				&& TextUtils.isEmpty(model.resPath)) {
				model.downloadFail = true;
				continue;
			}
			String guidePath = getLocalPath(model.guidePath);
			Logger.info("icon guide picture path = " + guidePath);
			File guideFile = new File(guidePath);
			if (!guideFile.exists() && !TextUtils.isEmpty(model.guidePath)) {
				/*guidePic本地文件已经存在时不下载*/
				FileDownloader.download(model.guidePath, guideFile, new DownloadCallback() {
					@Override
					public void onComplete() {

					}

					@Override
					public void onFailure() {
						Logger.error("download fail");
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
			// Success is judged only by this existence check, not by the download callbacks.
			if (!guideFile.exists()) {
				model.downloadFail = true;
			}
			if (model.wallpaperType == 1) {
				if (!TextUtils.isEmpty(model.resPath)) {
					String zipDir = BpApplication.rootDir + "/"
						+ BpApplication.downloader.hashName(model.resPath);
					File lwp = new File(zipDir + "/lwp/lwp.xml");
					if (!lwp.exists() && !TextUtils.isEmpty(model.resPath)) {
						downloadLwp(model);
					}
					// An item whose lwp.xml is still absent after downloadLwp returns is marked
					// failed.
					if (!lwp.exists()) {
						model.downloadFail = true;
					}
				}
			}

		}

		// Failed items are removed from the caller's list in place.
		Iterator<WallpaperModel> it = models.iterator();
		while (it.hasNext()) {
			WallpaperModel model = it.next();
			if (model.downloadFail) {
				it.remove();
			}
		}
	}

	/**
	 * Fetches resPath through BpApplication.downloader. Both a cached stream and a fresh one go to
	 * unzipLwp with the same folder that downloadGuides checks.
	 */
	private void downloadLwp(WallpaperModel model) {
		if (model == null || model.resPath == null) {
			return;
		}
		final String zipDir = BpApplication.rootDir + "/"
			+ BpApplication.downloader.hashName(model.resPath);
		BpApplication.downloader.download(model.resPath,
			new ResourceDownloader.DownloadListener() {
				private int totalSize;
				private long startTime;

				@Override
				public void onProgress(int bytesSoFar) {
					// Progress is an integer percent, e.g. 250 of 1000 bytes logs 25; logging is
					// skipped until onStart has given a non-zero size.
					if (totalSize != 0) {
						Logger.debug("Downloading progress -->"
							+ bytesSoFar * 100 / totalSize + "% | ");
					}
				}

				@Override
				public void onCacheLoaded(InputStream stream) {
					unzipLwp(zipDir, stream);
				}

				@Override
				public void onSuccess(InputStream input) {
					unzipLwp(zipDir, input);
					long endTime  = System.currentTimeMillis();
					// Only successes above 3000 ms are tracked, while each failure is tracked with
					// its elapsed time.
					if (endTime - startTime > 3000) {
						EventTracker.trackEvent("monitor",
							"lwp_download_time", "success", endTime - startTime);
					}
				}

				@Override
				public void onStart(int size) {
					totalSize = size;
					startTime = System.currentTimeMillis();
				}

				@Override
				public void onCancel() {

				}

				@Override
				public void onFail() {
					long endTime  = System.currentTimeMillis();
					EventTracker.trackEvent("monitor",
						"lwp_download_time", "fail", endTime - startTime);
				}
			});
	}

	/**
	 * Takes ownership of input and closes it in every case. An archive already at wallpaper.lwp is
	 * reused and the stream is not written over it. A failed unzip deletes the whole folder,
	 * archive included, so the next attempt starts from a fresh copy.
	 */
	private void unzipLwp(String zipDir, InputStream input) {
		try {
			final String zipName = "wallpaper.lwp";
			String zipPath = zipDir + File.separator + zipName;
			Logger.info("zip to file!!!");
			File zipFile = new File(zipPath);
			if (!zipFile.exists()) {
				FileUtils.writeStream(input, zipPath);
			}
			if (ZipUtils.unzip(zipPath, zipDir + File.separator)) {
				Logger.debug("zip file successly !!!");
			} else {
				DirUtils.deleteDir(new File(zipDir));
				EventTracker
					.trackEvent("monitor", "unzip_error", "",
						0);
				Logger.error("zip file unzip error!!!");
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			CloseUtils.closeQuietly(input);
		}

	}

	/**
	 * Entries of type 2 are removed from both lists in place, so the caller's lists change. For
	 * example, old [A type 1, B type 2] against new [A] leaves one entry on each side to compare.
	 * An exception is logged and reported as unchanged.
	 */
	@Override
	public boolean hasChanged(List<WallpaperModel> oldData,
		List<WallpaperModel> newData) {
		if (oldData == null
			|| newData == null) {
			return true;
		}
		try {
			Iterator<WallpaperModel> it = oldData.iterator();
			while (it.hasNext()) {
				WallpaperModel model = it.next();
				if (model.wallpaperType == 2) {
					it.remove();
				}
			}
			it = newData.iterator();
			while (it.hasNext()) {
				WallpaperModel model = it.next();
				if (model.wallpaperType == 2) {
					it.remove();
				}
			}
			if (oldData == null
				|| newData == null) {
				return true;
			}
			// Entries present in both lists are compared through checkResChanged; an old entry
			// missing from the new list is a change.
			if (newData.size() != oldData.size()) {
				return true;
			}
			Iterator<WallpaperModel> iterator = oldData.iterator();
			while (iterator.hasNext()) {
				WallpaperModel model = iterator.next();
				if (newData.contains(model)) {
					WallpaperModel modeTemp = newData.get(newData.indexOf(model));
					if (model.checkResChanged(modeTemp)) {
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
		return "wallpapers" + File.separator;
	}

	@Override
	public String getDataDir() {
		return BpApplication.rootDir + File.separator + "wallpapers" + File.separator;
	}

	/**
	 * Delegates to WallpaperUtils; downloadAll and downloadGuides check pictures at this path.
	 */
	@Override
	public String getLocalPath(String url) {
		return WallpaperUtils.getImagePath(url);
	}

	@Override
	public String fetchRemoteResult() {
		// A new holder is made on each call, so nothing is cached between calls. The value
		// returned is what the callback has set by the time execute returns, or empty.
		final String[] result = {""};
		final long startTime = System.currentTimeMillis();
		final HashMap<String, String> map = new HashMap<String, String>();
		// The type code comes from the string resource default_type_code.
		map.put("type", BpApplication.getInstance()
			.getString(R.string.default_type_code) + "");
		map.put("pkgName", BpApplication.getInstance().getPackageName());

		WallpaperRequest request = new WallpaperRequest();
		request.setParams(map);

		Logger.debug("loadWallpaper Params: " + map.toString());
		request.execute(new RequestCallback() {
			@Override
			public void onMessage(String response) {
				if (response != null) {
					Log.i("bpset", response);

					ResponseModel model = new ResponseModel();
					try {
						JSONObject jsonObject = new JSONObject(response);
						model.code = jsonObject.getInt("code");
						model.message = jsonObject.getString("msg");
						model.result = jsonObject.getString("result");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					final long endTime = System.currentTimeMillis();
					// Only responses slower than 1000 ms are tracked here.
					if (endTime - startTime > 1000) {
						EventTracker.trackEvent("monitor", "api_time", "success", endTime - startTime);
					}
					// Code 0 is taken as success; any other code leaves the result empty.
					if (model.code == 0) {
						result[0] = model.result;
					}
				}
			}

			@Override
			public void onFinish() {
				final long endTime = System.currentTimeMillis();
				// Reached only when the request fails.
				EventTracker.trackEvent("monitor", "api_time", "fail", endTime - startTime);
			}
		});
		return result[0];
	}

	/**
	 * Wallpapers carry no theme, so this gives null.
	 */
	@Override
	<R> R getTheme() {
		return null;
	}

	/**
	 * Expects a JSON array of WallpaperModel; empty input or any parse error gives null, which
	 * downloadAll treats as nothing to do.
	 */
	@Override
	public List<WallpaperModel> parseModels(String json) {
		try {
			if (!TextUtils.isEmpty(json)) {
				Gson gson = new Gson();
				return gson.fromJson(json,
					new TypeToken<List<WallpaperModel>>(){}.getType());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * File name under getDataDir() where downloadAll caches the JSON.
	 */
	@Override
	public String getJsonFileName() {
		return "local_data_json.txt";
	}
}
