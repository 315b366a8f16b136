package com.ralsadex.gallery.utils;

import androidx.annotation.Nullable;

import com.ralsadex.image_loader.ImageLoaderCustomSign;

/** The image loader's cache signature of a media item, under the name that the adapters use. */
public class MediaSignature extends ImageLoaderCustomSign {
    public MediaSignature(@Nullable String mimeType, long dateModified, int orientation, long fileSize) {
        super(mimeType, dateModified, orientation, fileSize);
    }
}
