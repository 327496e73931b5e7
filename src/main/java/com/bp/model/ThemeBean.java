/*
 * Describes a theme entry for list and preview screens, or a Google native ad in its place, and
 * travels between components as a Parcelable. Preview images come either from localImgList, whose
 * items resolve to a cached local file or to their remote path, or from the plain previewList
 * strings. getBgPath puts previewPath first, while getImgPreviewList puts the local images first
 * and caches its result in imgList. getItemType maps the ad flag onto WallpaperModel's item-type
 * constants.
 */
package com.bp.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.bp.module.themestore.previewer.ShopPageDetailPreviewer;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import java.util.ArrayList;
import java.util.List;

public class ThemeBean extends ShopPageDetailPreviewer.PreviewItemBase implements Parcelable, MultiItemEntity {

    public int id;
    public int isLike;
    public String pkgName;
    public String title;

    public boolean isGoogleAd;
    public UnifiedNativeAd googleAd;

    private String previewPath;
    public List<String> previewList;

    public IconModel icon;

    private WallpaperModel wallpaper;

    public String previewCachePath;

    public boolean downloadFail;

    public int tagFeature;

    public List<ThemeImgMode> localImgList;

    /**
     * Built on first use by getImgPreviewList and reused after that. It is not rebuilt if
     * localImgList or previewList change later.
     */
    private List<String> imgList;

    /**
     * Returns previewPath when it is set. Otherwise it returns the first local image's getImgPath
     * result. With neither, it returns null, because previewPath is known to be null by that
     * point.
     */
    public String getBgPath() {

            if(previewPath != null){
                return previewPath;
            }

            if(localImgList != null && !localImgList.isEmpty()){
                return localImgList.get(0).getImgPath();
            }

            return previewPath;
    }

    /**
     * Local images take priority over previewList. With two local images and three preview
     * strings, the result holds only the two local paths. With neither source, the cached list
     * stays empty, and later calls return that same empty list.
     */
    public List<String> getImgPreviewList(){
        if(imgList == null) {
            imgList = new ArrayList<>();
            if (localImgList != null && !localImgList.isEmpty()) {
                for (int i = 0; i < localImgList.size(); i++) {
                    imgList.add(localImgList.get(i).getImgPath()); //getImgPath will get cache path or server path
                }
                return imgList;
            }


            if (previewList != null && !previewList.isEmpty()) {
                for (int i = 0; i < previewList.size(); i++) {
                    imgList.add(previewList.get(i));
                }
            }

        }
        return imgList;
    }

    public ThemeBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public int getItemType() {
        // Ad entries get ITEM_TYPE_AD (0) and all others get ITEM_TYPE_NORMAL (1). A ThemeBean
        // never yields ITEM_TYPE_RECOMMEND.
        return isGoogleAd ? WallpaperModel.ITEM_TYPE_AD : WallpaperModel.ITEM_TYPE_NORMAL;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeInt(this.isLike);
        dest.writeString(this.pkgName);
        dest.writeString(this.title);
        dest.writeByte(this.isGoogleAd ? (byte) 1 : (byte) 0);
        dest.writeString(this.previewPath);
        dest.writeStringList(this.previewList);
        dest.writeParcelable(this.icon, flags);
        dest.writeParcelable(this.wallpaper, flags);
        dest.writeString(this.previewCachePath);
        dest.writeByte(this.downloadFail ? (byte) 1 : (byte) 0);
        dest.writeTypedList(this.localImgList);
        dest.writeStringList(this.imgList);
    }

    protected ThemeBean(Parcel in) {
        this.id = in.readInt();
        this.isLike = in.readInt();
        this.pkgName = in.readString();
        this.title = in.readString();
        this.isGoogleAd = in.readByte() != 0;
        this.previewPath = in.readString();
        this.previewList = in.createStringArrayList();
        // Each nested Parcelable is read with its own model class's class loader so that it can be
        // rebuilt.
        this.icon = in.readParcelable(IconModel.class.getClassLoader());
        this.wallpaper = in.readParcelable(WallpaperModel.class.getClassLoader());
        this.previewCachePath = in.readString();
        this.downloadFail = in.readByte() != 0;
        this.localImgList = in.createTypedArrayList(ThemeImgMode.CREATOR);
        this.imgList = in.createStringArrayList();
    }

    public static final Creator<ThemeBean> CREATOR = new Creator<ThemeBean>() {
        @Override
        public ThemeBean createFromParcel(Parcel source) {
            return new ThemeBean(source);
        }

        @Override
        public ThemeBean[] newArray(int size) {
            return new ThemeBean[size];
        }
    };
}
