/*
 * Resource detail that can be parcelled. hasMore() reports whether any of the three mating flags
 * is set, and writeToParcel and the Parcel constructor move all ten fields in the same order.
 */
package com.bp.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ResDetailMode implements Parcelable {

    public int resourceId;
    public int isLike;
    public String pkgName;
    public int resourceType;
    public String resourcePath;
    public int hasWallpaperMating;
    public int hasThemeMating;
    public int hasKeyboardMating;
    public String title;
    public boolean hasApply;

    public ResDetailMode() {
    }

    /**
     * Only the value 1 counts: flags 0, 1, 0 give true, while 0, 2, 0 give false.
     */
    public boolean hasMore() {
        return hasWallpaperMating == 1 || hasThemeMating == 1 || hasKeyboardMating == 1;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.resourceId);
        dest.writeInt(this.isLike);
        dest.writeString(this.pkgName);
        dest.writeInt(this.resourceType);
        dest.writeString(this.resourcePath);
        dest.writeInt(this.hasWallpaperMating);
        dest.writeInt(this.hasThemeMating);
        dest.writeInt(this.hasKeyboardMating);
        dest.writeString(this.title);
        // hasApply travels as one byte and is read back with nonzero meaning true.
        dest.writeByte(this.hasApply ? (byte) 1 : (byte) 0);
    }

    /**
     * Reads follow writeToParcel's order exactly, so keep both methods in step when adding fields.
     */
    protected ResDetailMode(Parcel in) {
        this.resourceId = in.readInt();
        this.isLike = in.readInt();
        this.pkgName = in.readString();
        this.resourceType = in.readInt();
        this.resourcePath = in.readString();
        this.hasWallpaperMating = in.readInt();
        this.hasThemeMating = in.readInt();
        this.hasKeyboardMating = in.readInt();
        this.title = in.readString();
        this.hasApply = in.readByte() != 0;
    }

    public static final Creator<ResDetailMode> CREATOR = new Creator<ResDetailMode>() {
        @Override
        public ResDetailMode createFromParcel(Parcel source) {
            return new ResDetailMode(source);
        }

        @Override
        public ResDetailMode[] newArray(int size) {
            return new ResDetailMode[size];
        }
    };
}
