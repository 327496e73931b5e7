/*
 * Resource entry for a DIY list that can be parcelled. writeToParcel and the Parcel constructor
 * walk the same sequence of values, and CREATOR rebuilds instances from it.
 */
package com.bp.model;

import android.os.Parcel;
import android.os.Parcelable;

public class DiyResModel implements Parcelable {
    public int resourceId;

    public String pkgName;
    public String lwp_path;
    public boolean isad;
    public int resourceType;
    public String title;
    public String previewPathLarge;
    public String carousel;
    public int isNew;
    public int isHot;
    /**
     * The defaults of 1 for type and photoNum apply to the no-argument constructor; the Parcel
     * constructor overwrites both.
     */
    public int type = 1;

    public boolean isNotification;
    public int photoNum = 1;

    public boolean showPreview;

    public boolean hasUsed;

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // lwp_path, isNotification and hasUsed are not written, so a copy read back from a Parcel
        // has them null or false.
        dest.writeInt(this.resourceId);
        dest.writeString(this.pkgName);
        dest.writeInt(this.resourceType);
        dest.writeString(this.title);
        dest.writeString(this.previewPathLarge);
        dest.writeString(this.carousel);
        dest.writeInt(this.isNew);
        dest.writeInt(this.isHot);
        dest.writeInt(this.type);
        dest.writeInt(this.photoNum);
        dest.writeByte((byte) (this.isad ? 1 : 0));
        dest.writeInt(this.photoNum);
        dest.writeInt(this.type);
        dest.writeByte((byte) (this.showPreview ? 1 : 0));
    }

    public DiyResModel() {
    }

    /**
     * Each read matches the write at the same position, including the second photoNum and type
     * ints; the second read of each is what remains. Changing one side without the other shifts
     * every later value.
     */
    protected DiyResModel(Parcel in) {
        this.resourceId = in.readInt();
        this.pkgName = in.readString();
        this.resourceType = in.readInt();
        this.title = in.readString();
        this.previewPathLarge = in.readString();
        this.carousel = in.readString();
        this.isNew = in.readInt();
        this.isHot = in.readInt();
        this.type = in.readInt();
        this.photoNum = in.readInt();
        this.isad = in.readByte() != 0;
        this.photoNum = in.readInt();
        this.type = in.readInt();
        this.showPreview = in.readByte() != 0;
    }

    public static final Creator<DiyResModel> CREATOR = new Creator<DiyResModel>() {
        @Override
        public DiyResModel createFromParcel(Parcel source) {
            return new DiyResModel(source);
        }

        @Override
        public DiyResModel[] newArray(int size) {
            return new DiyResModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
