/*
 * A single shared front end to Glide that puts a URL's image into a view, with or without
 * placeholder and error images. The two methods that take skipCache build their request through
 * request(), which can switch off Glide's caches; display and displayWithDefault go straight to
 * Glide with its default caching.
 */
package com.bp.common.core.image;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

/**
 * Loads images into views through Glide.
 */
public class ImageLoaderProvider {

    private static final ImageLoaderProvider INSTANCE = new ImageLoaderProvider();

    public static ImageLoaderProvider getInstance() {
        return INSTANCE;
    }

    public void display(Context context, ImageView imageView, String url) {
        Glide.with(context).load(url).into(imageView);
    }

    public void displayWithDefault(Context context, ImageView imageView, String url, int placeholderRes) {
        Glide.with(context).load(url).placeholder(placeholderRes).into(imageView);
    }

    public void loadWithPlaceholder(Context context, String url, ImageView imageView, int placeholderRes, int errorRes, boolean skipCache) {
        request(context, url, skipCache).placeholder(placeholderRes).error(errorRes).into(imageView);
    }

    public void load(Context context, String url, ImageView imageView, boolean skipCache) {
        request(context, url, skipCache).into(imageView);
    }

    /**
     * With skipCache true the image is neither read from nor stored in the memory or disk cache,
     * so a changed file behind the same URL is fetched again; otherwise empty options keep Glide's
     * defaults.
     */
    private RequestBuilder<Drawable> request(Context context, String url, boolean skipCache) {
        RequestOptions options = skipCache
                ? new RequestOptions().skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE)
                : new RequestOptions();
        return Glide.with(context).load(url).apply(options);
    }
}
