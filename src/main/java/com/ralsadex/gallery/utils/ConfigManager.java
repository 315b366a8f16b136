/*
 * A Glide cache key (signature) that combines an image's MIME type, modification date, orientation
 * and file size, so a change in any of them gives a different key. equals and hashCode decide
 * identity for in-memory lookups, and updateDiskCacheKey feeds the same four values into the
 * disk-cache digest.
 */
package com.ralsadex.gallery.utils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.Key;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

public class ConfigManager implements Key {

    @NonNull
    private final String mimeType;

    private final long dateModified;

    private final int orientation;

    private final long fileSize;

    public ConfigManager(@Nullable String mimeType, long dateModified, int orientation, long fileSize) {
        // A null MIME type is stored as an empty string, so equals, hashCode and getBytes never
        // see null.
        this.mimeType = mimeType == null ? "" : mimeType;
        this.dateModified = dateModified;
        this.orientation = orientation;
        this.fileSize = fileSize;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ConfigManager that = (ConfigManager) o;

        if (dateModified != that.dateModified) return false;
        if (orientation != that.orientation) return false;
        if (fileSize != that.fileSize) return false;
        return mimeType.equals(that.mimeType);
    }

    @Override
    public int hashCode() {
        int result = mimeType.hashCode();
        // Both long fields are folded to ints by XOR of their high and low halves and added in one
        // step; equal keys still hash equally.
        result = 31 * result + (int) (dateModified ^ (dateModified >>> 32)) + (int) (fileSize ^ (fileSize >>> 32));
        result = 31 * result + orientation;
        return result;
    }

    @Override
    public String toString() {
        return "GlideCustomSignature{" +
                "mimeType='" + mimeType + '\'' +
                ", dateModified=" + dateModified +
                ", orientation=" + orientation +
                ", fileSize=" + fileSize +
                '}';
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // 20 bytes is two 8-byte longs plus one 4-byte int, in the fixed order date, size,
        // orientation.
        messageDigest.update(ByteBuffer.allocate(20)
                .putLong(dateModified)
                .putLong(fileSize)
                .putInt(orientation)
                .array());
        // The variable-length MIME bytes go after the fixed block, encoded with Glide's
        // Key.CHARSET.
        messageDigest.update(mimeType.getBytes(CHARSET));
    }
}
