/*
 * Loads images into ImageViews, mostly through ImageLoaderProvider and, in two methods, directly
 * through Glide. The methods differ in placeholder drawable, disk caching, and whether the
 * caller's context or the application context is used. Only loadImage and loadImageWithPlaceholder
 * catch exceptions; the others let them reach the caller.
 */
package com.bp.util;

import android.content.Context;
import android.widget.ImageView;

import com.bp.BpApplication;
import com.bp.common.core.image.ImageLoaderProvider;
import com.bp.glide.RoundedCornersTransform;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import live.wallpaper.winter.snow.flake.R;

public class ImageLoadingUtil {
    public static void loadImage(Context context, ImageView imageView, String url) {
        try {
            ImageLoaderProvider.getInstance().display(context, imageView, url);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void loadImageWithPlaceholder(Context context, ImageView imageView, String url, int placeholderRes) {
        // A null view returns before any request is made.
        if (imageView == null) {
            return;
        }
        try {
            ImageLoaderProvider.getInstance().displayWithDefault(context, imageView, url, placeholderRes);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void loadAppBackground(ImageView imageView, String url) {
        ImageLoaderProvider.getInstance().loadWithPlaceholder(BpApplication.getAppContext(), url, imageView, R.drawable.default_app_bg, R.drawable.default_app_bg, true);
    }
    public static void loadAppListImage(ImageView imageView, String url) {
        ImageLoaderProvider.getInstance().loadWithPlaceholder(BpApplication.getAppContext(), url, imageView, R.drawable.bpic_default_app_list, R.drawable.bpic_default_app_list, true);
    }
    public static void loadAppListImageGlide(ImageView imageView, String url) {
        // Using the application context ties the request to the application's lifetime rather than
        // an activity's. DiskCacheStrategy.DATA keeps the downloaded source data on disk, not
        // transformed results.
        Glide.with(BpApplication.getAppContext()
        ).load(url)
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .placeholder(R.drawable.bpic_default_app_list)
                .into(imageView);
    }
    public static void loadImageNoCache(ImageView imageView, String url) {
        ImageLoaderProvider.getInstance().load(BpApplication.getAppContext(), url, imageView, true);
    }
    public static void loadRoundedImage(Context context,ImageView imageView, String url, int radius) {

        // Center-crop runs before the rounding transform, so corners are cut from the cropped
        // image. The same drawable shows while loading and on error, and HIGH priority asks Glide
        // to run this request ahead of normal ones.
        RequestOptions options = new RequestOptions()
                .centerCrop()
                .placeholder(R.drawable.bpic_default_app_list)
                .error(R.drawable.bpic_default_app_list)
                .priority(Priority.HIGH)
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .transform(new RoundedCornersTransform(radius));
        Glide.with(context)
                .load(url)
                .apply(options)
                .into(imageView);
    }
}
