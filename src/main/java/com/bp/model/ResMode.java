/*
 * Holds one downloadable resource entry in public fields and passes it between Android components
 * as a Parcelable. writeToParcel and the Parcel constructor must handle the same fields in the
 * same order, because a Parcel carries no field names. resType, task and text are not written, so
 * after a round trip they come back at their defaults. CREATOR rebuilds instances through the
 * protected Parcel constructor.
 */
package com.bp.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.bp.activity.DownloadTask;

public class ResMode implements Parcelable {
    public int resourceId;
    public String pkgName;
    public int resourceType;
    public int typeId;
    public int isNew;
    public int isLike;
    public int isHot;
    public int isNotification;
    public String title;
    public String titleSc;
    public String titleCt;
    public String previewPathLarge;
    public int hasPreviews;
    public boolean isad;
    public String resourcePath;

    public String guidePath;
    public int level;
    /**
     * The unlock flag is kept as a byte. isUnLock counts only the value 1 as unlocked, so 0 and
     * every other value read as locked.
     */
    public byte unLock = 0;

    public boolean isUnLock() {
        return unLock == 1;
    }

    public int resType = 0;


    @Override
    public String toString() {
        // Lists only some of the fields. isHot, the paths, level and the unlock state are left out
        // of the text.
        return "ResMode{" +
                "resourceId=" + resourceId +
                ", pkgName='" + pkgName + '\'' +
                ", resourceType=" + resourceType +
                ", typeId=" + typeId +
                ", isNew=" + isNew +
                ", isLike=" + isLike +
                ", title='" + title + '\'' +
                ", titleSc='" + titleSc + '\'' +
                ", titleCt='" + titleCt + '\'' +
                ", previewPathLarge='" + previewPathLarge + '\'' +
                ", isad=" + isad +
                '}';
    }

    public ResMode() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.resourceId);
        dest.writeString(this.pkgName);
        dest.writeInt(this.resourceType);
        dest.writeInt(this.typeId);
        dest.writeInt(this.isNew);
        dest.writeInt(this.isLike);
        dest.writeInt(this.isHot);
        dest.writeInt(this.isNotification);
        dest.writeString(this.title);
        dest.writeString(this.titleSc);
        dest.writeString(this.titleCt);
        dest.writeString(this.previewPathLarge);
        dest.writeInt(this.hasPreviews);
        // The boolean travels as one byte, 1 for true and 0 for false. The reader compares that
        // byte against 1.
        dest.writeByte(this.isad ? (byte) 1 : (byte) 0);
        dest.writeString(this.resourcePath);
        dest.writeString(this.guidePath);
        dest.writeInt(this.level);
        dest.writeInt(this.unLock);
    }

    /**
     * Reads the fields in the same order that writeToParcel wrote them. A new field has to go at
     * the same position in both methods.
     */
    protected ResMode(Parcel in) {
        this.resourceId = in.readInt();
        this.pkgName = in.readString();
        this.resourceType = in.readInt();
        this.typeId = in.readInt();
        this.isNew = in.readInt();
        this.isLike = in.readInt();
        this.isHot = in.readInt();
        this.isNotification = in.readInt();
        this.title = in.readString();
        this.titleSc = in.readString();
        this.titleCt = in.readString();
        this.previewPathLarge = in.readString();
        this.hasPreviews = in.readInt();
        this.isad = in.readByte() == 1;
        this.resourcePath = in.readString();
        this.guidePath = in.readString();
        this.level = in.readInt();
        this.unLock = in.readByte();
    }

    public static final Parcelable.Creator<ResMode> CREATOR = new Parcelable.Creator<ResMode>() {
        @Override
        public ResMode createFromParcel(Parcel source) {
            return new ResMode(source);
        }

        @Override
        public ResMode[] newArray(int size) {
            return new ResMode[size];
        }
    };

    /**
     * These are runtime-only companions of the entry. Neither of them is written to the parcel.
     */
    public DownloadTask task;
    public String text;


}
