/*
 * One preview image of a theme, identified by its remote guidePath, which can resolve to a locally
 * cached copy. getLocalFile looks up the cache entry for guidePath in the application's file cache
 * and stores the resulting path in previewCachePath. getImgPath then prefers that file when it
 * exists. Most of the other NotifyResModel methods return null or 0 here.
 */
package com.bp.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.bp.BpApplication;

import java.io.File;

public class ThemeImgMode implements NotifyResModel, Parcelable {
    public String guidePath;
    public int id;
    public boolean downloadFail;

    @Override
    public String getGuidePath() {
        return guidePath;
    }

    public String getImgPath() {
        File file = getLocalFile();
        if (file != null && file.exists()) {
            return "file://" + file.getAbsolutePath();
        }
        return guidePath;
    }

    /**
     * Set on first need by getLocalFile, or restored from a parcel. Once it is set, it is reused
     * without another cache lookup.
     */
    private String previewCachePath;

    @Override
    public String getPreviewCachePath() {
        return null;
    }

    @Override
    public int getResId() {
        return 0;
    }

    /**
     * A stored previewCachePath takes priority. Otherwise the cache entry name for guidePath gives
     * cacheDirPath/theme_preview/entryName. Returns null when no entry name is found or when any
     * exception is thrown. The returned file may not exist yet.
     */
    @Override
    public File getLocalFile() {
        try {
            if(!TextUtils.isEmpty(previewCachePath)){
                return new File(previewCachePath);
            }
            String entryName = BpApplication.fileCache.getEntryName(guidePath);
            if (!TextUtils.isEmpty(entryName)) {
                previewCachePath = BpApplication.cacheDirPath + File.separator + "theme_preview" + File.separator + entryName;
                return new File(previewCachePath);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public String getPkgName() {
        return null;
    }

    @Override
    public String getClickUrl() {
        return null;
    }

    @Override
    public String getTitle() {
        return null;
    }


    public ThemeImgMode() {
    }

    /**
     * Previews with the same guide path are equal.
     */
    @Override
    public boolean equals(Object obj) {
        return obj instanceof ThemeImgMode && TextUtils.equals(guidePath, ((ThemeImgMode) obj).guidePath);
    }

    /**
     * Matches equals: a null guidePath hashes to 0, and previews with equal guide paths share a
     * hash. TextUtils.equals in equals also treats two null paths as equal.
     */
    @Override
    public int hashCode() {
        return guidePath == null ? 0 : guidePath.hashCode();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.guidePath);
        dest.writeInt(this.id);
        dest.writeByte(this.downloadFail ? (byte) 1 : (byte) 0);
        dest.writeString(this.previewCachePath);
    }

    protected ThemeImgMode(Parcel in) {
        this.guidePath = in.readString();
        this.id = in.readInt();
        this.downloadFail = in.readByte() != 0;
        this.previewCachePath = in.readString();
    }

    public static final Parcelable.Creator<ThemeImgMode> CREATOR = new Parcelable.Creator<ThemeImgMode>() {
        @Override
        public ThemeImgMode createFromParcel(Parcel source) {
            return new ThemeImgMode(source);
        }

        @Override
        public ThemeImgMode[] newArray(int size) {
            return new ThemeImgMode[size];
        }
    };
}
