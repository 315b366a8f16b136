/*
 * Checks PackageIconResourceLoader, the Glide loader for "data:packageName/…" models. load()
 * builds the loader, requires it to accept the model and runs its fetcher with a callback. The
 * callback stores either the decoded Bitmap or the failure's Exception. The test registers an icon
 * for one package and expects a Bitmap for it. It expects an Exception for an unknown package and
 * no handling for a plain file path.
 */
package com.ralsadex.image_loader.glideExt;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.graphics.BitmapFactory;

import androidx.test.core.app.ApplicationProvider;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.data.DataFetcher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.InputStream;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PackageIconResourceLoaderTest {

    /**
     * Returns what the callback stored, so it is null if the fetcher does not call back before
     * loadData returns.
     */
    private Object load(String model) {
        Context context = ApplicationProvider.getApplicationContext();
        PackageIconResourceLoader loader = new PackageIconResourceLoader(context);
        assertTrue(loader.handles(model));
        AtomicReference<Object> result = new AtomicReference<>();
        loader.buildLoadData(model, 48, 48, new Options()).fetcher.loadData(Priority.NORMAL,
                new DataFetcher.DataCallback<InputStream>() {
                    @Override
                    public void onDataReady(InputStream data) {
                        // Decoding the stream proves the fetcher hands out image bytes, not just
                        // any stream.
                        result.set(BitmapFactory.decodeStream(data));
                    }

                    @Override
                    public void onLoadFailed(Exception e) {
                        result.set(e);
                    }
                });
        return result.get();
    }

    @Test
    public void loadsTheIconOfAnInstalledAppAsAnImage() {
        Context context = ApplicationProvider.getApplicationContext();
        // an installed app with its launcher icon
        org.robolectric.Shadows.shadowOf(context.getPackageManager()).setApplicationIcon("com.example.share",
                new android.graphics.drawable.ColorDrawable(android.graphics.Color.BLUE));
        Object icon = load("data:packageName/com.example.share");
        assertTrue(String.valueOf(icon), icon instanceof android.graphics.Bitmap);
        // A package the package manager does not know reaches onLoadFailed, not onDataReady.
        assertTrue(load("data:packageName/no.such.app") instanceof Exception);
        assertFalse(new PackageIconResourceLoader(context).handles("/sdcard/DCIM/a.jpg"));
    }
}
