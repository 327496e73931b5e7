/*
 * Icon pack entry that is parcelable and usable as a NotifyResModel. Its identity is its series
 * name, typeName joined with iconId, which drives equals, hashCode and the unlock lookup.
 * getLocalLevel() combines membership and unlock state with level to decide the effective lock
 * level, and getLocalFile() derives and caches a preview path under the app cache directory.
 */
package com.bp.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.bp.BpApplication;
import com.bp.data.local.LocalResChecker;
import com.bp.util.billing.BillingManager;

import java.io.File;

public class IconModel implements Parcelable, NotifyResModel {
    public int iconId;
    public String title;
    /**
     * Raw lock level from the data; getLocalLevel() returns it only for non-members whose series
     * is not unlocked.
     */
    public int level;
    /**
     * Parcelled with the rest but not read by getLocalLevel(), which computes its answer on each
     * call.
     */
    public int localLevel;
    public String previewPath;
    public String resourcePath;
    public String typeName;
    public String guidePath;

    public String previewGuide1;
    public String previewGuide2;
    public String previewGuide3;
    public String previewGuide4;

    public boolean isAd;
    public long updateTime;
    /**
     * Filled lazily by getLocalFile(); once set, that method returns it without recomputing.
     */
    public String previewCachePath;
    /**
     * Not parcelled, so it is false after a trip through a Parcel.
     */
    public boolean downloadFail;

    /**
     * For typeName "xmas" and iconId 7 this gives "xmas_7"; a null typeName yields "null_7".
     */
    public String getSeriesName() {
        return typeName + "_" + iconId;
    }

    public IconModel() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.iconId);
        dest.writeString(this.title);
        dest.writeInt(this.level);
        dest.writeInt(this.localLevel);
        dest.writeString(this.previewPath);
        dest.writeString(this.resourcePath);
        dest.writeString(this.typeName);
        dest.writeString(this.guidePath);
        dest.writeString(this.previewGuide1);
        dest.writeString(this.previewGuide2);
        dest.writeString(this.previewGuide3);
        dest.writeString(this.previewGuide4);
        dest.writeByte(this.isAd ? (byte) 1 : (byte) 0);
        dest.writeLong(this.updateTime);
        dest.writeString(this.previewCachePath);
    }

    /**
     * Must read in exactly writeToParcel's order; a mismatch shifts every later field.
     */
    protected IconModel(Parcel in) {
        this.iconId = in.readInt();
        this.title = in.readString();
        this.level = in.readInt();
        this.localLevel = in.readInt();
        this.previewPath = in.readString();
        this.resourcePath = in.readString();
        this.typeName = in.readString();
        this.guidePath = in.readString();
        this.previewGuide1 = in.readString();
        this.previewGuide2 = in.readString();
        this.previewGuide3 = in.readString();
        this.previewGuide4 = in.readString();
        this.isAd = in.readByte() != 0;
        this.updateTime = in.readLong();
        this.previewCachePath = in.readString();
    }

    public static final Creator<IconModel> CREATOR = new Creator<IconModel>() {
        @Override
        public IconModel createFromParcel(Parcel source) {
            return new IconModel(source);
        }

        @Override
        public IconModel[] newArray(int size) {
            return new IconModel[size];
        }
    };

    /**
     * Returns 0 when the user is a member or the series is unlocked, and otherwise returns level.
     * For example, level 2 for a non-member with a locked series stays 2.
     */
    public int getLocalLevel() {
        if (BillingManager.isMember()) return 0;
        if (LocalResChecker.getInstance().isUnlocked(getSeriesName())) return 0;
        return this.getLevel();
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        try {
            // Objects that are not icons fall back to identity comparison.
            if (!(obj instanceof IconModel)) return super.equals(obj);
            IconModel mode = (IconModel) obj;
            // Two icons with the same typeName and iconId are equal even if their titles or paths
            // differ; hashCode uses the same string, so they also hash alike.
            return getSeriesName().equals(mode.getSeriesName());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return super.equals(obj);
    }

    @Override
    public int hashCode() {
        return getSeriesName().hashCode();
    }

    @Override
    public String getPreviewCachePath() {
        return previewCachePath;
    }

    @Override
    public String getClickUrl() {
        return null;
    }

    @Override
    public String getPkgName() {
        return null;
    }

    @Override
    public int getResId() {
        // Icons report resource id 0 regardless of iconId.
        return 0;
    }

    @Override
    public String toString() {
        // Calls getLocalLevel(), so logging an icon also queries billing and unlock state.
        return "IconModel{" +
                "iconId=" + iconId +
                ", title='" + title + '\'' +
                ", typeName='" + typeName + '\'' +
                ", level=" + level +
                ", localLevel=" + getLocalLevel() +
                ", previewPath='" + previewPath + '\'' +
                ", resourcePath='" + resourcePath + '\'' +
                ", guidePath='" + guidePath + '\'' +
                ", previewGuide1='" + previewGuide1 + '\'' +
                ", previewGuide2='" + previewGuide2 + '\'' +
                ", previewGuide3='" + previewGuide3 + '\'' +
                ", previewGuide4='" + previewGuide4 + '\'' +
                ", isAd=" + isAd +
                ", updateTime=" + updateTime +
                ", previewCachePath='" + previewCachePath + '\'' +
                ", downloadFail=" + downloadFail +
                '}';
    }

    @Override
    public String getGuidePath() {
        // The guide path reported here is previewPath, not the guidePath field.
        return previewPath;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public File getLocalFile() {
        try {
            // A cached path is returned as is, without checking that the file exists.
            if (!TextUtils.isEmpty(previewCachePath)) return new File(previewCachePath);
            String name = BpApplication.fileNameGenerator.generate(previewPath);
            if (!TextUtils.isEmpty(name)) {
                // The file name comes from the app's generator applied to previewPath, placed in
                // an icons folder under the cache directory. The path is stored so later calls
                // skip this step.
                previewCachePath = BpApplication.cacheDir + File.separator + "icons" + File.separator + name;
                return new File(previewCachePath);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Reached when the generator gives an empty name or anything throws.
        return null;
    }

    public int getLevel() {
        return level;
    }
}
