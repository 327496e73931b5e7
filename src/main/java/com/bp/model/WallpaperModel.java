/*
 * Describes one wallpaper entry for list screens and download handling, exposes its paths through
 * NotifyResModel, and passes between components as a Parcelable. Identity is the package name
 * alone. checkResChanged compares a fresh copy against an earlier one, and hasReady reports the
 * state of an attached DownloadTask. The download task, the native ad, isGoogleAd, isFirstUnLock,
 * downloadFail and previewCachePath are not parceled, so they come back at their defaults.
 */
package com.bp.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.bp.activity.DownloadTask;
import com.bp.util.FileUtils;
import com.bp.util.WallpaperUtils;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import java.io.File;

public class WallpaperModel implements Parcelable, NotifyResModel, MultiItemEntity {
    /**
     * Item types for the multi-type adapter. ThemeBean reuses ITEM_TYPE_AD and ITEM_TYPE_NORMAL.
     */
    public static final int ITEM_TYPE_AD = 0;
    public static final int ITEM_TYPE_NORMAL = 1;
    public static final int ITEM_TYPE_RECOMMEND = 2;

    public int id;
    public int isLike;
    public String pkgName;
    public String title;
    public String larPrePath;
    public String resPath;
    public String guidePath;
    public String previewGif;

    public byte wallpaperType;
    public byte level;
    /**
     * isUnLock counts only the value 1 as unlocked.
     */
    public byte unLock = 0;
    public byte type = 0;
    public boolean isFirstUnLock = false;

    public int weight;
    public boolean fromAssets;

    public boolean isUnLock() {
        return unLock == 1;
    }

    @Override
    public String toString() {
        return "WallpaperModel{" +
                "pkgName='" + pkgName + '\'' +
                ", title='" + title + '\'' +
                '}';
    }

    public WallpaperModel() {
    }

    @Override
    public int getItemType() {
        // wallpaperType 2 takes priority over the ad flag. A recommended entry reports
        // ITEM_TYPE_RECOMMEND even when isGoogleAd is set.
        if (wallpaperType == 2) {
            return ITEM_TYPE_RECOMMEND;
        }
        return isGoogleAd ? ITEM_TYPE_AD : ITEM_TYPE_NORMAL;
    }

    @Override
    public String getPkgName() {
        return pkgName;
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        // Equality rests on pkgName alone. When the other model's pkgName is null, the result is
        // false.
        if (obj instanceof WallpaperModel) {
            String pkgName = ((WallpaperModel) obj).pkgName;
            return pkgName != null && pkgName.equals(this.pkgName);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Hashes pkgName to match equals; a null pkgName gives 0.
        return pkgName == null ? 0 : pkgName.hashCode();
    }

    @Override
    public String getClickUrl() {
        return null;
    }

    @Override
    public String getTitle() {
        return title;
    }


    /**
     * Marked with Gson's Expose set to neither serialize nor deserialize. It is not parceled
     * either, so it lives only in memory.
     */
    @com.google.gson.annotations.Expose(serialize = false, deserialize = false)
    public DownloadTask task;


    @Override
    public String getGuidePath() {
        return guidePath;
    }

    public String previewCachePath;

    @Override
    public String getPreviewCachePath() {
        return previewCachePath;
    }

    @Override
    public int getResId() {
        return 0;
    }

    /**
     * Builds the file from WallpaperUtils.getImagePath when guidePath is not empty. Returns null
     * for an empty path or when that call throws.
     */
    @Override
    public File getLocalFile() {
        try {
            if(!TextUtils.isEmpty(guidePath)){
                return new File(WallpaperUtils.getImagePath(guidePath));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public boolean isGoogleAd;

    @com.google.gson.annotations.Expose(serialize = false, deserialize = false)
    public UnifiedNativeAd googleAd;

    public boolean downloadFail;

    public boolean hasReady() {
        // True only when a task is attached and its state field equals 2.
        return task != null && task.state == 2;
    }

    /**
     * Reports a change when level or weight differ, or when FileUtils.getFileName gives different
     * names for guidePath or resPath. The same file name in a different folder counts as
     * unchanged. oldModel must not be null.
     */
    public boolean checkResChanged(WallpaperModel oldModel) {
        return this.level != oldModel.level
                || !FileUtils.getFileName(this.guidePath).equals(FileUtils.getFileName(oldModel.guidePath))
                || !FileUtils.getFileName(this.resPath).equals(FileUtils.getFileName(oldModel.resPath))
                || this.weight != oldModel.weight;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeInt(this.isLike);
        dest.writeString(this.pkgName);
        dest.writeString(this.title);
        dest.writeString(this.larPrePath);
        dest.writeString(this.resPath);
        dest.writeString(this.guidePath);
        dest.writeString(this.previewGif);
        dest.writeByte(this.wallpaperType);
        dest.writeByte(this.level);
        dest.writeByte(this.unLock);
        dest.writeByte(this.type);
        dest.writeInt(this.weight);
        // fromAssets goes out as one byte and reads back as true only for 1.
        dest.writeByte(this.fromAssets ? (byte) 1 : (byte) 0);
    }

    protected WallpaperModel(Parcel in) {
        this.id = in.readInt();
        this.isLike = in.readInt();
        this.pkgName = in.readString();
        this.title = in.readString();
        this.larPrePath = in.readString();
        this.resPath = in.readString();
        this.guidePath = in.readString();
        this.previewGif = in.readString();
        this.wallpaperType = in.readByte();
        this.level = in.readByte();
        this.unLock = in.readByte();
        this.type = in.readByte();
        this.weight = in.readInt();
        this.fromAssets = in.readByte() == 1;
    }

    public static final Creator<WallpaperModel> CREATOR = new Creator<WallpaperModel>() {
        @Override
        public WallpaperModel createFromParcel(Parcel source) {
            return new WallpaperModel(source);
        }

        @Override
        public WallpaperModel[] newArray(int size) {
            return new WallpaperModel[size];
        }
    };
}
