package com.bp.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.List;

public class StickerPack implements Parcelable {
    public String identifier;
    public String name;
    public String desc;
    public String theme_style;
    /**
     * These defaults apply only with the no-argument constructor. The long constructor overwrites
     * publisher and trayImageFile with its arguments, even when they are null.
     */
    public String publisher = "lwp";
    public List<Sticker> stickers;
    public String trayImageFile = "logo.webp";
    public String publisherEmail;
    public String publisherWebsite;
    public String privacyPolicyWebsite;
    public String licenseAgreementWebsite;
    public String iosAppStoreLink;
    public String androidPlayStoreLink;
    public boolean isWhitelisted;
    public boolean isAd = false;
    public int id;
    public String icon;
    public String imageDataVersion;
    public boolean avoidCache;


    public StickerPack() {
    }

    public String getCover() {
        return identifier + "/cover.webp";
    }

    public String getLogo() {
        return "asset:///" + identifier + "/logo.webp";
    }

    public String getIcon() {
        return "asset:///" + identifier + "/icon.webp";
    }

    public String getIconPath() {
        return TextUtils.isEmpty(icon) ? null : "asset:///" + icon;
    }

    public boolean getIsWhitelisted() {
        return isWhitelisted;
    }

    public void setIsWhitelisted(boolean isWhitelisted) {
        this.isWhitelisted = isWhitelisted;
    }

    /**
     * Adds up the sticker sizes in bytes and rounds half up to whole kilobytes. For example, sizes
     * 1000 and 2000 sum to 3000; 3000/1024 is about 2.93, and adding 0.5 then truncating gives 3,
     * so the result is 3kB. A null or empty list gives 0kb, with a lowercase k.
     */
    public String getSize() {
        if (stickers == null || stickers.size() == 0) {
            return "0kb";
        }
        long sum = 0;
        for (Sticker sticker : stickers) {
            sum += sticker.size;
        }
        return (int) ((sum / 1024f) + 0.5f) + "kB";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.identifier);
        dest.writeString(this.name);
        dest.writeString(this.desc);
        dest.writeString(this.theme_style);
        // Written between theme_style and publisher. The reader calls createTypedArrayList with
        // Sticker.CREATOR at the same position.
        dest.writeTypedList(this.stickers);
        dest.writeString(this.publisher);
        dest.writeString(this.trayImageFile);
        dest.writeString(this.publisherEmail);
        dest.writeString(this.publisherWebsite);
        dest.writeString(this.privacyPolicyWebsite);
        dest.writeString(this.licenseAgreementWebsite);
        dest.writeString(this.iosAppStoreLink);
        dest.writeString(this.androidPlayStoreLink);
        dest.writeByte((byte) (isWhitelisted ? 1 : 0));
        dest.writeString(this.imageDataVersion);
        dest.writeByte((byte) (avoidCache ? 1 : 0));
    }

    /**
     * This constructor leaves stickers, theme_style, the store links and isWhitelisted at their
     * defaults. Callers set them afterwards, for example through setAndroidPlayStoreLink.
     */
    public StickerPack(int id, String identifier, String name, String publisher, String trayImageFile, String desc,
                       String publisherEmail, String publisherWebsite, String privacyPolicyWebsite,
                       String licenseAgreementWebsite, String imageDataVersion, boolean avoidCache) {
        this.id = id;

        this.identifier = identifier;
        this.name = name;
        this.publisher = publisher;
        this.trayImageFile = trayImageFile;
        this.desc = desc;
        this.publisherEmail = publisherEmail;
        this.publisherWebsite = publisherWebsite;
        this.privacyPolicyWebsite = privacyPolicyWebsite;
        this.licenseAgreementWebsite = licenseAgreementWebsite;
        this.imageDataVersion = imageDataVersion;
        this.avoidCache = avoidCache;
    }

    protected StickerPack(Parcel in) {
        this.identifier = in.readString();
        this.name = in.readString();
        this.desc = in.readString();
        this.theme_style = in.readString();
        this.stickers = in.createTypedArrayList(Sticker.CREATOR);
        this.publisher = in.readString();
        this.trayImageFile = in.readString();
        this.publisherEmail = in.readString();
        this.publisherWebsite = in.readString();
        this.privacyPolicyWebsite = in.readString();
        this.licenseAgreementWebsite = in.readString();
        this.iosAppStoreLink = in.readString();
        this.androidPlayStoreLink = in.readString();
        // The booleans were written as 1 or 0. Any nonzero byte reads back as true.
        this.isWhitelisted = in.readByte() != 0;
        this.imageDataVersion = in.readString();
        this.avoidCache = in.readByte() != 0;
    }

    public static final Creator<StickerPack> CREATOR = new Creator<StickerPack>() {
        @Override
        public StickerPack createFromParcel(Parcel source) {
            return new StickerPack(source);
        }

        @Override
        public StickerPack[] newArray(int size) {
            return new StickerPack[size];
        }
    };

    public void setAndroidPlayStoreLink(String androidPlayStoreLink) {
        this.androidPlayStoreLink = androidPlayStoreLink;
    }
}
