/*
 * App entry that can be passed through a Parcel. writeToParcel and the Parcel constructor move the
 * same eight fields in the same order, and CREATOR rebuilds instances from that stream.
 */
package com.bp.model;

import android.os.Parcel;
import android.os.Parcelable;

public class AppModel implements Parcelable {
    public String pkgName ;
    public String title ;

    public boolean isad ;

    public String screenShot ;

    public int resourceType;

    public int resourceId;

    public int hasPreview;

    public String previewPathMiddle;

    public AppModel() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.pkgName);
        dest.writeString(this.title);
        dest.writeString(this.screenShot);
        // The flag travels as one byte, 1 or 0, and is read back with nonzero meaning true.
        dest.writeByte(this.isad ? (byte) 1 : (byte) 0);
        dest.writeInt(this.resourceType);
        dest.writeInt(this.resourceId);
        dest.writeInt(this.hasPreview);
        dest.writeString(this.previewPathMiddle);
    }

    /**
     * Reads must follow writeToParcel's order exactly; adding a field means adding it at the same
     * position in both.
     */
    protected AppModel(Parcel in) {
        this.pkgName = in.readString();
        this.title = in.readString();
        this.screenShot = in.readString();
        this.isad = in.readByte() != 0;
        this.resourceType = in.readInt();
        this.resourceId = in.readInt();
        this.hasPreview = in.readInt();
        this.previewPathMiddle = in.readString();
    }

    public static final Creator<AppModel> CREATOR = new Creator<AppModel>() {
        @Override
        public AppModel createFromParcel(Parcel source) {
            return new AppModel(source);
        }

        @Override
        public AppModel[] newArray(int size) {
            return new AppModel[size];
        }
    };
}
