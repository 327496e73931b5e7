/*
 * Pull-down list entry that can be parcelled. writeToParcel and the Parcel constructor move ten
 * fields in one fixed order, and CREATOR rebuilds entries from that stream.
 */
package com.bp.model;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

public class PullDownModel implements Parcelable {
    public int id;
    public int resourceId;
    public String pkgName;
    public int type;

    /**
     * recomPath is not parcelled, so it is null after unparcelling.
     */
    public String recomPath;
    public String previewPath;
    public String title;
    public String url;
    public String label;
    public String desc;
    public boolean isAd;
    /**
     * Like the two ad objects below, this flag is not parcelled, so it comes back false and the
     * ads come back null.
     */
    public boolean isGoogleAd;

    public UnifiedNativeAd googleAd;
    public NativeAd ad;

    public PullDownModel() {
    }

    @Override
    @NonNull
    public String toString() {
        // Lists only the descriptive fields; id, package and ad data are left out.
        return "resourceId=" + resourceId +
                " type=" + type +
                " title=" + title +
                " url=" + url +
                " label=" + label +
                " desc=" + desc;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeInt(this.resourceId);
        dest.writeString(this.pkgName);
        dest.writeInt(this.type);
        dest.writeString(this.previewPath);
        dest.writeString(this.title);
        dest.writeString(this.url);
        dest.writeString(this.label);
        dest.writeString(this.desc);
        dest.writeByte((byte) (this.isAd ? 1 : 0));
    }

    /**
     * Reads must mirror writeToParcel position by position; adding a field to one side without the
     * other shifts all later values.
     */
    protected PullDownModel(Parcel in) {
        this.id = in.readInt();
        this.resourceId = in.readInt();
        this.pkgName = in.readString();
        this.type = in.readInt();
        this.previewPath = in.readString();
        this.title = in.readString();
        this.url = in.readString();
        this.label = in.readString();
        this.desc = in.readString();
        this.isAd = in.readByte() != 0;
    }

    public static final Creator<PullDownModel> CREATOR = new Creator<PullDownModel>() {
        @Override
        public PullDownModel createFromParcel(Parcel source) {
            return new PullDownModel(source);
        }

        @Override
        public PullDownModel[] newArray(int size) {
            return new PullDownModel[size];
        }
    };
}
