/*
 * Registers with Glide a ModelLoaderFactory that maps String models to InputStreams. Each build
 * call creates a PackageIconResourceLoader bound to the Context given at construction. teardown is
 * empty because the factory holds nothing beyond that Context.
 */
package com.ralsadex.image_loader.glideExt;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;

import java.io.InputStream;

public class PackageIconResourceLoaderFactory implements ModelLoaderFactory<String, InputStream> {

    private final Context context;

    public PackageIconResourceLoaderFactory(Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    public ModelLoader<String, InputStream> build(@NonNull MultiModelLoaderFactory multiFactory) {
        return new PackageIconResourceLoader(this.context);
    }

    @Override
    public void teardown() {

    }
}
