/*
 * A Glide model loader that turns a prefixed string naming an installed package into that app's
 * icon, delivered as a stream of PNG bytes. handles() checks the prefix, and buildLoadData strips
 * it and keys the cache on the full model string. The fetcher then draws the icon into a bitmap,
 * compresses it and passes the stream to Glide's callback.
 */
package com.ralsadex.image_loader.glideExt;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.signature.ObjectKey;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/** Loads the launcher icon of an installed app, for a "data:packageName/<package>" model, as PNG data. */
public class PackageIconResourceLoader implements ModelLoader<String, InputStream> {
    /**
     * buildLoadData cuts exactly this many characters off the front, so
     * "data:packageName/com.example.app" yields "com.example.app".
     */
    static final String PREFIX = "data:packageName/";
    private final Context context;

    public PackageIconResourceLoader(Context context) {
        this.context = context;
    }

    @Override
    public boolean handles(@NonNull String model) {
        return model.startsWith(PREFIX);
    }

    @Override
    public LoadData<InputStream> buildLoadData(@NonNull String model, int width, int height, @NonNull Options options) {
        // The whole model string is the cache key, so each package gets its own entry. width and
        // height are ignored, and the icon is rendered at its intrinsic size.
        return new LoadData<>(new ObjectKey(model), new IconFetcher(context, model.substring(PREFIX.length())));
    }

    private static final class IconFetcher implements DataFetcher<InputStream> {
        private final Context context;
        private final String packageName;

        IconFetcher(Context context, String packageName) {
            this.context = context;
            this.packageName = packageName;
        }

        @Override
        public void loadData(@NonNull Priority priority, @NonNull DataCallback<? super InputStream> callback) {
            try {
                Drawable icon = context.getPackageManager().getApplicationIcon(packageName);
                // Drawables without an intrinsic size report -1. Clamping to 1 keeps createBitmap
                // from being asked for a zero or negative size.
                int width = Math.max(1, icon.getIntrinsicWidth());
                int height = Math.max(1, icon.getIntrinsicHeight());
                Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                // Bounds must be set before draw, or the drawable paints into an empty rectangle.
                icon.setBounds(0, 0, width, height);
                icon.draw(new Canvas(bitmap));
                ByteArrayOutputStream png = new ByteArrayOutputStream();
                // PNG is lossless, so the quality argument has no effect and the alpha channel
                // survives.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
                callback.onDataReady(new ByteArrayInputStream(png.toByteArray()));
            } catch (PackageManager.NameNotFoundException e) {
                // An unknown or uninstalled package becomes a failed load through the callback
                // instead of an exception.
                callback.onLoadFailed(e);
            }
        }

        /**
         * The stream wraps an in-memory array, so there is nothing to close or stop.
         */
        @Override
        public void cleanup() {
        }

        @Override
        public void cancel() {
        }

        @NonNull
        @Override
        public Class<InputStream> getDataClass() {
            return InputStream.class;
        }

        @NonNull
        @Override
        public DataSource getDataSource() {
            return DataSource.LOCAL;
        }
    }
}
