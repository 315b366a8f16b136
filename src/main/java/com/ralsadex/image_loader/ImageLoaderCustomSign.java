/*
 * Serves as a Glide cache Key built from a file's mime type, modification date, orientation and
 * size. A change in any of these values gives a different key, so memory and disk cache entries
 * for the old content are not reused.
 */
package com.ralsadex.image_loader;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.Key;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

public class ImageLoaderCustomSign implements Key {
    private final long dateModified;
    private final int  orientation;
    private final long fileSize;

    @NonNull
    private final String mimeType;

    public ImageLoaderCustomSign(@Nullable String mimeType,
                           long          dateModified,
                           int           orientation,
                           long          fileSize) {
        // A null mime type is stored as an empty string, so equals, hashCode and the digest never
        // see null.
        this.mimeType = mimeType == null ? "" : mimeType;
        this.dateModified = dateModified;
        this.orientation = orientation;
        this.fileSize = fileSize;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)  return true;
        if (o == null || getClass() != o.getClass()) return false;

        ImageLoaderCustomSign that = (ImageLoaderCustomSign) o;

        if (dateModified != that.dateModified) return false;
        if (orientation != that.orientation) return false;
        if (fileSize != that.fileSize) return false;
        return mimeType.equals(that.mimeType);
    }

    @Override
    public int hashCode() {
        int result = mimeType.hashCode();
        // Folds each long into an int by XOR of its high and low halves. fileSize is added without
        // the 31 multiplier, unlike the other fields.
        result = 31 * result + (int) (dateModified ^ (dateModified >>> 32));
        result = result + (int) (fileSize ^ (fileSize >>> 32));
        result = 31 * result + orientation;
        return result;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // 20 bytes hold exactly two longs (8 + 8) and one int (4). The mime type bytes follow in
        // Glide's Key.CHARSET.
        messageDigest.update(ByteBuffer.allocate(20)
                                       .putLong(dateModified)
                                       .putLong(fileSize)
                                       .putInt(orientation)
                                       .array());
        messageDigest.update(mimeType.getBytes(CHARSET));
    }
}
