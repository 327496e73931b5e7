/*
 * Keeps a local copy of icon series: a JSON list of IconModel entries is parsed with Gson, saved
 * in the icons data directory, and each entry's guide picture and series zip are placed on disk.
 * downloadAll copies these from bundled assets, while downloadGuides fetches them from each
 * model's URLs. Zips are unpacked into the per-series directory from IconDirUtils. After a
 * download, the series' updateTime is stored in shared preferences under the series name, and
 * downloadGuides later compares it to decide whether to fetch again. Local file names come from
 * getLocalPath, and hasChanged compares two model lists by equality, mapped local paths and level.
 */
package com.bp.download;

import android.text.TextUtils;

import com.bp.BpApplication;
import com.bp.network.HttpRequest;
import com.bp.icon.util.IconDirUtils;
import com.bp.launcher.model.ResponseModel;
import com.bp.model.IconModel;
import com.bp.download2.DownloadCallback;
import com.bp.download2.DownloadListener;
import com.bp.download2.FileDownloader;
import com.bp.util.FileUtils;
import com.bp.util.Logger;
import com.bp.util.SharedPrefsUtil;
import com.bp.util.ZipUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class IconManager extends ResourceLoader<IconModel> {
    /**
     * Fetches the series zip from resourcePath into zipFile. When the completion callback runs, it
     * unzips into localDir, passing the path with a trailing separator. Only a successful unzip
     * records icon.updateTime under the series name, so a later downloadGuides call treats the
     * series as current.
     */
    private void downloadAndUnzip(final IconModel icon, final File zipFile, final File localDir) {
        FileDownloader.download(icon.resourcePath, zipFile, new DownloadCallback() {
            @Override
            public void onComplete() {
                if (ZipUtils.unzip(zipFile.getAbsolutePath(), localDir.getAbsolutePath() + File.separator)) {
                    Logger.info("unzip finish !");
                    SharedPrefsUtil.putLong(BpApplication.getContext(), icon.getSeriesName(), icon.updateTime);
                } else {
                    Logger.info("unzip failed !");
                }
                // The archive is deleted whether or not unzipping succeeded, so a series is only
                // kept in its unpacked form.
                zipFile.delete();
            }

            @Override
            public void onStart(String path) {
                Logger.info("on start");
            }

            @Override
            public void onProgress(long downloadedBytes, long totalBytes, int progress, String speed, String remaining) {
                // Logs the fraction done; for example, 512 of 2048 bytes logs 0.25. With
                // totalBytes of 0, the double division yields NaN or Infinity rather than
                // throwing.
                Logger.info("progress: = " + (double) downloadedBytes / (double) totalBytes);
            }

            // Failure and cancel do nothing, so no update time is stored for the series.
            @Override
            public void onFailure() {
            }

            @Override
            public void onCancel() {

            }
        });
    }


    @Override
    public void downloadAll(String result) {
        if (!TextUtils.isEmpty(result)) {
            List<IconModel> request = parseModels(result);
            if (request != null && request.size() > 0) {

                // getDataDir ends with a separator, so the JSON lands at
                // <root>/icons/icon_data.txt.
                FileUtils.writeString(result, getDataDir() + getJsonFileName());

                for (IconModel icon : request) {
                    // 先从 Assets 复制 预览图片
                    {
                        String pathStr = getLocalPath(icon.getGuidePath());
                        Logger.info("icon guide picture path = " + pathStr);
                        File pictureFile = new File(pathStr);
                        // Copies only a missing picture, and the guide-path check skips icons that
                        // have no picture at all.
                        if (!pictureFile.exists() && !TextUtils.isEmpty(icon.getGuidePath())) {
                            String assPath = getRelativeDir() + FileUtils.getFileName(icon.getGuidePath());
                            FileUtils.copyAsset(BpApplication.getContext(), assPath, pictureFile);
                        }
                    }

                    {
                        // 再从 Assets 复制 资源包，并解压
                        if (!isSingleNameSegment(icon.getSeriesName())) {
                            continue;
                        }
                        // The zip sits directly in the app root, named after the series; for
                        // example, series "blue" uses <root>/blue.zip.
                        File zipFile = new File(BpApplication.rootDir, icon.getSeriesName() + ".zip");
                        if (!zipFile.exists()) {
                            String assPath = getRelativeDir() + icon.getSeriesName() + ".zip";
                            FileUtils.copyAsset(BpApplication.getContext(), assPath, zipFile);
                        }

                        File localDir = new File(IconDirUtils.getSeriesDir(icon.getSeriesName()));
                        // Unzips only when the series directory is missing or empty, so an
                        // unpacked series is left as is. Unlike downloadAndUnzip, this path
                        // records no update time.
                        if (localDir == null || !localDir.exists() || localDir.list().length == 0) {
                            ZipUtils.unzip(zipFile.getAbsolutePath(), localDir.getAbsolutePath() + File.separator);
                        }
                    }

                }

            }
        }
    }

    @Override
    public void downloadGuides(List<IconModel> models) {
        if (models != null && models != null && models.size() > 0) {
            for (final IconModel icon : models) {
                // Both URLs are required; a model lacking either is flagged and later removed
                // without any download.
                if (TextUtils.isEmpty(icon.previewPath) || TextUtils.isEmpty(icon.resourcePath)) {
                    icon.downloadFail = true;
                    continue;
                }

                // 先下载 预览图片
                {
                    String pathStr = getLocalPath(icon.previewPath);
                    Logger.info("icon guide picture path = " + pathStr);
                    File pictureFile = new File(pathStr);
                    if (!pictureFile.exists() && !TextUtils.isEmpty(icon.previewPath)) {
                        FileDownloader.download(icon.previewPath, pictureFile, new DownloadCallback() {
                            @Override
                            public void onComplete() {
                            }

                            @Override
                            public void onStart(String path) {
                                Logger.info("on start");
                            }

                            @Override
                            public void onProgress(long downloadedBytes, long totalBytes, int progress, String speed, String remaining) {
                                Logger.info("progress: = " + (double) downloadedBytes / (double) totalBytes);
                            }

                            @Override
                            public void onFailure() {
                            }

                            @Override
                            public void onCancel() {

                            }
                        });
                    }

                    // Checked straight after the download call; the model is flagged if the
                    // picture file is not there at this point.
                    if (!pictureFile.exists()) {
                        icon.downloadFail = true;
                    }
                }

                {
                    // 再下载 资源包
                    if (!isSingleNameSegment(icon.getSeriesName())) {
                        icon.downloadFail = true;
                        continue;
                    }
                    File zipFile = new File(BpApplication.rootDir, icon.getSeriesName() + ".zip");
                    File localDir = new File(IconDirUtils.getSeriesDir(icon.getSeriesName()));
                    // A missing or empty series directory is always fetched. Otherwise it is
                    // fetched again only when the stored update time differs from the model's.
                    if (localDir == null || !localDir.exists() || localDir.list().length == 0) {
                        downloadAndUnzip(icon, zipFile, localDir);
                    } else {
                        // Defaults to 0 when nothing was stored. For example, stored 100 with
                        // model updateTime 200 triggers a refetch, while equal values keep the
                        // existing files.
                        long savedUpdateTime = SharedPrefsUtil.getLong(BpApplication.getContext(), icon.getSeriesName(), 0L);
                        if (savedUpdateTime != icon.updateTime && localDir.isDirectory()) {
                            // Only plain files directly inside are deleted; File.delete() on the
                            // directory succeeds only if it is empty afterwards.
                            File[] files = localDir.listFiles();
                            for (File p : files) {
                                if (p != null && p.isFile()) {
                                    p.delete();
                                }
                            }
                            localDir.delete();
                            downloadAndUnzip(icon, zipFile, localDir);
                        }
                    }

                    // Same emptiness test as above, now deciding failure: a directory still
                    // missing or empty here flags the model.
                    if (localDir == null || !localDir.exists() || localDir.list().length == 0) {
                        icon.downloadFail = true;
                    }
                }

            }

            // Removal goes through the iterator because removing inside a for-each loop would
            // throw ConcurrentModificationException.
            Iterator<IconModel> iterator = models.iterator();
            while (iterator.hasNext()) {
                IconModel nextIcon = iterator.next();
                if (nextIcon.downloadFail) {
                    iterator.remove();
                }
            }

        }
    }

    /**
     * Returns true when either list is null or the sizes differ. Matching relies on
     * IconModel.equals. An old entry missing from newData counts as a change, and any exception
     * reports "unchanged".
     */
    @Override
    public boolean hasChanged(List<IconModel> oldData, List<IconModel> newData) {
        if (oldData == null || newData == null) {
            return true;
        }
        try {
            if (newData.size() != oldData.size()) {
                return true;
            }

            for (IconModel iconModel : oldData) {
                if (newData.contains(iconModel)) {
                    // indexOf uses the same equals as contains, so newPic is the first new entry
                    // equal to the old one. Paths are compared after mapping to local file paths,
                    // so two URLs whose file names map to the same name count as equal.
                    IconModel newPic = newData.get(newData.indexOf(iconModel));
                    if (!getLocalPath(newPic.previewPath).equals(getLocalPath(iconModel.previewPath))
                            || !getLocalPath(newPic.resourcePath).equals(getLocalPath(iconModel.resourcePath))
                            || newPic.level != iconModel.level) {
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
        // Folder inside the bundled assets where guide pictures and zips are looked up; for
        // example, icons/blue.zip.
        return "icons" + File.separator;
    }

    @Override
    public String getDataDir() {
        return BpApplication.rootDir + File.separator + "icons" + File.separator;
    }

    @Override
    public String getLocalPath(String url) {
        // Maps a URL to a file in the data directory: the URL's file name is passed through
        // BpApplication.nameMapper and appended to getDataDir(). An empty file name, an empty
        // mapped name or any exception gives "".
        try {
            String subName = FileUtils.getFileName(url);
            if (!TextUtils.isEmpty(subName)) {
                String realName = BpApplication.nameMapper.map(subName);
                if (!TextUtils.isEmpty(realName)) {
                    return getDataDir() + realName;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Returns result[0] right after execute(). The result is set only if the listener has already run
     * by then; otherwise the method returns "".
     */
    @Override
    public String fetchRemoteResult() {
        //发起请求获取配置文件数据
        final String[] result = {""};
        HttpRequest request = new HttpRequest();
        request.execute(new DownloadListener() {
            @Override
            public void onMessage(String data) {
                ResponseModel response = new ResponseModel();
                try {
                    // A missing key throws JSONException and leaves the later fields unset;
                    // success() then decides from whatever was parsed.
                    JSONObject json = new JSONObject(data);
                    response.code = json.getInt("code");
                    response.msg = json.getString("msg");
                    response.result = json.getString("result");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (response.success()) {
                    result[0] = response.result;
                }
            }

            @Override
            public void onFinish() {
            }
        });
        return result[0];
    }

    @Override
    public List<IconModel> parseModels(String iconJson) {
        // Returns null for empty input or any Gson failure, so callers check for null as well as
        // for an empty list.
        try {
            if (!TextUtils.isEmpty(iconJson)) {
                Gson gson = new Gson();
                return gson.fromJson(iconJson, new TypeToken<List<IconModel>>() {
                }.getType());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public String getJsonFileName() {
        return "icon_data.txt";
    }

    /**
     * null is not a valid name.
     */
    private static boolean isSingleNameSegment(String name) {
        if (name == null) {
            return false;
        }
        // File.getName() returns the last path segment, so it equals the input only when no
        // separator is present. For example, "a/b" gives "b" and is rejected, while "a" passes.
        // "." and ".." are single segments that still name directories, hence the extra checks.
        return new File(name).getName().equals(name) && !".".equals(name) && !"..".equals(name);
    }


    @Override
    <R> R getTheme() {
        return null;
    }
}
