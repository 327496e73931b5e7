/*
 * A wallpaper category with a code, a name and an icon, passed between components as a Parcelable.
 * _All is a shared instance built when the class loads, with code 0, name All and no icon.
 */
package com.bp.model;

import android.os.Parcel;
import android.os.Parcelable;

public class WallpaperType implements Parcelable {
    /**
     * One instance shared by all callers. createAllType builds a new, separate copy on each call.
     */
    public static WallpaperType _All = createAllType();

    public int code;
    public String name;
    public String icon;

    public WallpaperType() {
    }
    public static WallpaperType createAllType() {
        WallpaperType type = new WallpaperType();
        type.name = "All";
        type.code = 0;
        return type;
    }

    
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.code);
        dest.writeString(this.name);
        dest.writeString(this.icon);
    }

    protected WallpaperType(Parcel in) {
        this.code = in.readInt();
        this.name = in.readString();
        this.icon = in.readString();
    }

    public static final Creator<WallpaperType> CREATOR = new Creator<WallpaperType>() {
        @Override
        public WallpaperType createFromParcel(Parcel source) {
            return new WallpaperType(source);
        }

        @Override
        public WallpaperType[] newArray(int size) {
            return new WallpaperType[size];
        }
    };
}
