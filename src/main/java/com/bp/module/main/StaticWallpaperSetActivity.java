package com.bp.module.main;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.bp.callback.WallpaperSetListener;
import com.bp.network.ImageDownloader;
import com.bp.util.EventTracker;
import com.bp.util.WallpaperUtils;

import live.wallpaper.winter.snow.flake.R;

/**
 * Shows the static wallpaper of extra img_url; its set button makes it the wallpaper and returns
 * RESULT_OK. A failure (image or wallpaper) returns RESULT_CANCELED with a toast. Extra
 * fromLauncher: opened from the launcher.
 */
public class StaticWallpaperSetActivity extends AppCompatActivity implements WallpaperSetListener {

    private Bitmap bitmap;
    private boolean fromLauncher;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_static_wallpaper_set);
        // False when the extra is absent.
        fromLauncher = getIntent().getBooleanExtra("fromLauncher", false);
        ImageView imageView = findViewById(R.id.static_image);
        // A failed download ends the screen at once with RESULT_CANCELED, before the user can tap
        // set.
        ImageDownloader.download(this, getIntent().getStringExtra("img_url"), image -> {
            if (image == null) {
                onSetWallpaperFailure();
                return;
            }
            bitmap = image;
            imageView.setImageBitmap(image);
        });
        findViewById(R.id.static_set).setOnClickListener(v -> {
            // Nothing to set until the image has arrived.
            if (bitmap != null) {
                // The last argument is 1 when opened from the launcher, otherwise 0.
                EventTracker.trackEvent("LWP_StaticPage", "Set_Click", null, fromLauncher ? 1 : 0);
                WallpaperUtils.setWallpaperAsync(this, bitmap, this);
            }
        });
    }

    @Override
    public void onSetWallpaperSuccess() {
        // The wallpaper is set asynchronously, so the result and finish are posted to the UI
        // thread.
        runOnUiThread(() -> {
            setResult(RESULT_OK);
            finish();
        });
    }

    @Override
    public void onSetWallpaperFailure() {
        runOnUiThread(() -> {
            Toast.makeText(this, R.string.static_set_failed, Toast.LENGTH_SHORT).show();
            setResult(RESULT_CANCELED);
            finish();
        });
    }
}
