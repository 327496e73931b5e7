/*
 * One sticker image with its emoji tags and its size in bytes, passed between components as a
 * Parcelable. StickerPack adds up the size fields to build its size label.
 */
package com.bp.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class Sticker implements Parcelable {
    public String imageFileName;
    public List<String> emojis;
    /**
     * The byte count that StickerPack.getSize adds up. The two-argument constructor leaves it at 0
     * until setSize is called.
     */
    public long size;

    public void setSize(long size) {
        this.size = size;
    }

    public Sticker() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.imageFileName);
        dest.writeStringList(this.emojis);
        dest.writeLong(this.size);
    }

    public Sticker(String imageFileName, List<String> emojis) {
        this.imageFileName = imageFileName;
        this.emojis = emojis;
    }


    /**
     * Reads in the order writeToParcel writes: file name, emoji list, then size. A list that was
     * written as null comes back as null.
     */
    private Sticker(Parcel in) {
        this.imageFileName = in.readString();
        this.emojis = in.createStringArrayList();
        this.size = in.readLong();
    }

    public static final Creator<Sticker> CREATOR = new Creator<Sticker>() {
        @Override
        public Sticker createFromParcel(Parcel source) {
            return new Sticker(source);
        }

        @Override
        public Sticker[] newArray(int size) {
            return new Sticker[size];
        }
    };
}
