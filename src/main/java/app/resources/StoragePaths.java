/*
 * Computes storage names and paths once, in a static initializer that runs when the class is first
 * used, and exposes them through static getters. The relative names join the platform's pictures
 * directory name with a subfolder. Each absolute File then prefixes one of those names with the
 * public external storage root. All fields are static final, so later changes to storage are not
 * reflected.
 */
package app.resources;

import android.os.Environment;

import gif.GifStorage;

import org.jetbrains.annotations.NotNull;

import java.io.File;

public final class StoragePaths {

    @NotNull
    private static final String videoCutDirName;

    @NotNull
    private static final String bitmapDirName;

    @NotNull
    private static final String baseDirName;

    @NotNull
    private static final File videoCutDir;

    @NotNull
    private static final File bitmapDir;

    static {
        // The result is relative, for example Pictures/VideoCut when DIRECTORY_PICTURES is
        // "Pictures".
        StringBuilder videoCutName = new StringBuilder();
        videoCutName.append(Environment.DIRECTORY_PICTURES);
        videoCutName.append("/VideoCut");
        videoCutDirName = videoCutName.toString();

        StringBuilder bitmapName = new StringBuilder();
        bitmapName.append(Environment.DIRECTORY_PICTURES);
        bitmapName.append("/Bitmap");
        bitmapDirName = bitmapName.toString();

        // Read from GifStorage once, at class initialization, and kept for the life of the class.
        baseDirName = GifStorage.getGifDirectoryPath();

        // Reuses videoCutDirName, so the name must be built before the directory path. Result is
        // "<public root>/Pictures/VideoCut".
        StringBuilder videoCutPath = new StringBuilder();
        videoCutPath.append(Environment.getExternalStoragePublicDirectory(""));
        videoCutPath.append("/");
        videoCutPath.append(videoCutDirName);
        videoCutDir = new File(videoCutPath.toString());

        // Built the same way as the video-cut path, giving the public root followed by
        // /Pictures/Bitmap.
        StringBuilder bitmapPath = new StringBuilder();
        bitmapPath.append(Environment.getExternalStoragePublicDirectory(""));
        bitmapPath.append("/");
        bitmapPath.append(bitmapDirName);
        bitmapDir = new File(bitmapPath.toString());
    }

    @NotNull
    public static final String getVideoCutDirName() {
        return videoCutDirName;
    }

    @NotNull
    public static final String getBaseDirName() {
        return baseDirName;
    }

    @NotNull
    public static final File getVideoCutDir() {
        return videoCutDir;
    }
}
