/*
 * Adds a Glide transformation from MimeTransformFactory only for PNG MIME types and passes every
 * other type through unchanged. Either way the caller gets back the same request it passed in.
 */
package com.ralsadex.gallery.utils;

import android.app.Activity;
import android.graphics.drawable.Drawable;

import com.ralsadex.image_loader.GlideRequest;

import transform.MimeTransformFactory;

public final class MimeTransformer {
    public static final MimeTransformer INSTANCE = new MimeTransformer();

    private MimeTransformer() {
    }

    public static final GlideRequest<Drawable> applyMimeTransform(Activity activity, GlideRequest<Drawable> request, String mimeType) {
        if (BitmapUtils.isPngMimeType(mimeType)) {
            request.transform(MimeTransformFactory.create(activity, mimeType));
        }
        return request;
    }
}
