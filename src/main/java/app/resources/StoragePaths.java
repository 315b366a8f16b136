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
        // Example: with DIRECTORY_PICTURES as "Pictures", this name becomes "Pictures/VideoCut".
        StringBuilder sb = new StringBuilder();
        sb.append(Environment.DIRECTORY_PICTURES);
        sb.append("/VideoCut");
        String str = sb.toString();
        videoCutDirName = str;

        StringBuilder sb2 = new StringBuilder();
        sb2.append(Environment.DIRECTORY_PICTURES);
        sb2.append("/Bitmap");
        String str2 = sb2.toString();
        bitmapDirName = str2;

        // This runs during class initialisation, so GifStorage is first touched when StoragePaths
        // is.
        baseDirName = GifStorage.getGifDirectoryPath();

        // Reuses str, so the name must be built before the directory path. Result is "<public
        // root>/Pictures/VideoCut".
        StringBuilder sb3 = new StringBuilder();
        sb3.append(Environment.getExternalStoragePublicDirectory(""));
        sb3.append("/");
        sb3.append(str);
        videoCutDir = new File(sb3.toString());

        StringBuilder sb4 = new StringBuilder();
        sb4.append(Environment.getExternalStoragePublicDirectory(""));
        sb4.append("/");
        sb4.append(str2);
        bitmapDir = new File(sb4.toString());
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
