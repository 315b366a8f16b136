/*
 * Static helpers that decide whether albums and media files belong to the gallery's fixed system
 * folders, and that build those folders' paths on the primary or a removable volume. Albums are
 * matched by bucket id, compared with hashPath of a folder path, so every hash and album-id method
 * funnels through hashPath. Paths come mostly from StoragePaths, and its isDcimOnPrimary flag
 * picks how a path moves to another volume: prefix replacement with a caller-given volume path, or
 * a fixed sdcard0-to-sdcard1 swap. Nothing is cached, so each check recomputes from current
 * StoragePaths and DataManager values.
 */
package app.media.files;

import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import album.Album;

import com.ralsadex.gallery.data.item.MediaItem;
import com.ralsadex.gallery.utils.StoragePaths;

import app.mediastore.DataManager;

import app.resource.drawable.StringResourceIds;

import java.io.File;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class MediaPathUtils {
    /**
     * Matches exact, case-sensitive keys only; a null name throws NullPointerException from the
     * String switch.
     */
    public static boolean isSmartAlbumName(String name) {
        switch (name) {
            case "Favourites":
            case "Selfies":
            case "Mycreations":
            case "Social":
            case "Camera":
            case "Screenshots":
            case "Videos":
            case "Private":
            case "Trash":
            case "Download":
                return true;
        }
        return false;
    }

    /**
     * Compares against thirteen folder hashes, each recomputed on every call, including the
     * secondary camera folder resolved from DataManager's current card name.
     */
    public static boolean isSystemAlbumHash(long pathHash) {
        return pathHash == getCameraHash()
                || pathHash == getSecondaryCameraHash()
                || pathHash == getDownloadHash()
                || pathHash == getDcimHash()
                || pathHash == getVideoPathHash()
                || pathHash == getFavoriteDirHash()
                || pathHash == getPrivateDirHash()
                || pathHash == getFavoriteHash()
                || pathHash == getJpegPathHash()
                || pathHash == getScreenshotHash()
                || pathHash == getPrivatePathHash()
                || pathHash == getRootPathHash()
                || pathHash == getTrashPathHash();
    }

    public static boolean isSystemAlbum(Album album) {
        // The bucket id is treated as a path hash, so an album counts as system only when its
        // folder's lowercased path hashes to one of those values.
        return isSystemAlbumHash(album.getBucketId());
    }

    public static boolean isSpecialAlbum(Album album) {
        // Narrower than isSystemAlbum: only the private, video, favorite and trash folders
        // qualify, all four hashed from fixed /storage/emulated/0 literals.
        long bucketId=album.getBucketId();
        return bucketId == getPrivateDirHash()
                || bucketId == getVideoPathHash()
                || bucketId == getFavoriteDirHash()
                || bucketId == getTrashPathHash();
    }

    public static boolean isInSystemDirectory(MediaItem mediaItem, String sdcardInVolume) {
        if (mediaItem != null) {
            // A null item returns false, but a null file path on a non-null item throws.
            String filePath = mediaItem.getFilePath();
            int indexOfSlash = filePath.lastIndexOf('/');
            // Above zero skips names with no slash and files directly under the root such as
            // "/a.jpg"; for "/storage/emulated/0/DCIM/a.jpg" the directory is
            // "/storage/emulated/0/DCIM".
            if (indexOfSlash > 0) {
                String directory = filePath.substring(0, indexOfSlash);
                // Plain string equality, so unlike the hash checks a difference in letter case
                // makes the directory fail to match.
                boolean inSystemDirectory = directory.equals(getDcimPath()) || directory.equals(getJpegPath()) || directory.equals(getPrivatePath());
                // Volume folders are tried only when a volume path is given and no primary folder
                // matched.
                if (!inSystemDirectory && !TextUtils.isEmpty(sdcardInVolume)) {
                    inSystemDirectory = directory.equals(getTrashPathFor(sdcardInVolume))
                            || directory.equals(getSdcardPathFor(sdcardInVolume))
                            || directory.equals(resolveVolumePath(sdcardInVolume));
                }
                return inSystemDirectory;
            }
        }
        return false;
    }

    public static boolean allSystemAlbums(List<Album> albums) {
        // Null and empty lists both count as all-system; otherwise the first non-system album ends
        // the scan with false.
        if (albums != null && !albums.isEmpty()) {
            for (Album album : albums) {
                if (!isSystemAlbum(album)) {
                    return false;
                }
            }
            return true;
        }
        return true;
    }

    /**
     * Each of the ten names isSmartAlbumName accepts has its own label; any other name, such as
     * "Pictures", gets the nothing label, and a null name throws.
     */
    public static int getSmartAlbumLabel(String name) {
        switch (name) {
            case "Selfies":
                return StringResourceIds.album_item_name_selfies;
            case "Videos":
                return StringResourceIds.album_item_name_video;
            case "Screenshots":
                return StringResourceIds.album_item_name_screen_shot;
            case "Mycreations":
                return StringResourceIds.album_item_name_my_creation;
            case "Private":
                return StringResourceIds.album_item_name_private;
            case "Favourites":
                return StringResourceIds.album_item_name_favorite;
            case "Camera":
                return StringResourceIds.album_item_name_camera;
            case "Social":
                return StringResourceIds.album_item_name_social;
            case "Download":
                return StringResourceIds.album_item_name_download;
            case "Trash":
                return StringResourceIds.trash;
        }
        return StringResourceIds.smart_albums_label_nothing;
    }

    public static void removeTrashed(List<MediaItem> items) {
        // Below Android 11 (API 30) the list is left untouched; from there on trashed items are
        // removed in place, so the list must support Iterator.remove.
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.R) {
            if (items == null) {
                return;
            }
            if (items.isEmpty()) {
                return;
            }
            Iterator<MediaItem> iterator = items.iterator();
            while (iterator.hasNext()) {
                if (iterator.next().isTrashed()) {
                    iterator.remove();
                }
            }
        }
    }

    public static String getExternalPicturesDir() {
        String path = Environment.getExternalStorageDirectory().toString();
        // Appends the standard Pictures folder name and a trailing slash, e.g.
        // "/storage/emulated/0" becomes "/storage/emulated/0/Pictures/".
        return path+ '/'+Environment.DIRECTORY_PICTURES+ '/' ;
    }

    public static String getRootPath() {
        return StoragePaths.externalStorageDir;
    }

    public static long hashPath(String path) {
        // Locale.ENGLISH keeps the lowercasing independent of the device language; "/Storage/DCIM"
        // and "/storage/dcim" hash alike, and the 32-bit String hash widened to long can still
        // collide for distinct paths.
        return path.toLowerCase(Locale.ENGLISH).hashCode();
    }

    public static long getDcimHash() {
        return hashPath(StoragePaths.dcimDir);
    }

    public static String getDcimPath() {
        return StoragePaths.dcimDir;
    }

    public static long getCameraHash() {
        return hashPath(StoragePaths.cameraDir);
    }

    public static String resolveVolumePath(String sdcardPath) {
        return StoragePaths.getSocialPath(sdcardPath);
    }

    public static String getCameraPath() {
        return StoragePaths.cameraDir;
    }

    public static long getFavoriteHash() {
        return hashPath(StoragePaths.favoritePath);
    }

    public static String getFavoritePath() {
        return StoragePaths.favoritePath;
    }

    public static long getFavoriteDirHash() {
        // Built from a fixed literal rather than StoragePaths, so it can differ from
        // getFavoriteHash; isSystemAlbumHash checks both.
        return hashPath("/storage/emulated/0/DCIM/FAVORITE");
    }

    public static String getScreenshotPath() {
        return StoragePaths.screenshotsDir;
    }

    public static long getScreenshotHash() {
        return hashPath(StoragePaths.screenshotsDir);
    }

    public static long getRootPathHash() {
        return hashPath(getRootPath());
    }

    public static long getDownloadHash() {
        return hashPath(StoragePaths.downloadsDir);
    }

    public static String getDownloadPath() {
        return StoragePaths.downloadsDir;
    }

    public static long getPrivateDirHash() {
        return hashPath("/storage/emulated/0/DCIM/PRIVATE");
    }

    public static long getSdcard0Hash() {
        // Gives the sdcard0 hash only when DCIM is not on primary storage, else 0;
        // getSdcard0HashIfMounted below applies the opposite condition.
        if (!StoragePaths.isDcimOnPrimary) {
            return hashPath("/storage/sdcard0");
        }
        return 0;
    }

    public static long getSdcard0HashIfMounted() {
        if (StoragePaths.isDcimOnPrimary) {
            return hashPath("/storage/sdcard0");
        }
        return 0;
    }

    public static long getSdcardHash() {
        // Only with DCIM on primary storage and a card name from DataManager: a name "X" hashes
        // "/storage/X", and every other case yields 0.
        if (StoragePaths.isDcimOnPrimary) {
            String sdcard = DataManager.getInstance().getSdCardName();
            if (sdcard != null) {
                return hashPath("/storage/" + sdcard);
            }
        }
        return 0;
    }

    public static String getSdcardPathFor(String sdcardName) {
        return StoragePaths.getSdcardPath(sdcardName);
    }

    public static String getPicturesRoot() {
        return StoragePaths.externalStorageDir;
    }

    public static long getJpegPathHash() {
        return hashPath(StoragePaths.jpegPath);
    }

    public static String getJpegPath() {
        return StoragePaths.jpegPath;
    }

    public static long getPrivatePathHash() {
        return hashPath(StoragePaths.privatePath);
    }

    public static String getPrivatePath() {
        return StoragePaths.privatePath;
    }

    public static String getShareDirPath() {
        return "/storage/emulated/0/TclShare";
    }

    public static long getVideoPathHash() {
        return hashPath("/storage/emulated/0/DCIM/VIDEO");
    }

    public static long getTrashPathHash() {
        return hashPath("/storage/emulated/0/TRASH");
    }

    public static long getPrimaryRootHash() {
        // With DCIM on primary storage this hashes StoragePaths.externalStorageDir, otherwise the
        // fixed sdcard0 path.
        if (StoragePaths.isDcimOnPrimary) {
            return hashPath(StoragePaths.externalStorageDir);
        }
        return hashPath("/storage/sdcard0");
    }

    public static long getSecondaryHash(String sdcardPath) {
        String dcimRootDir = StoragePaths.dcimDir;
        // Same volume mapping as getCameraPathFor, applied to the DCIM folder, except that an
        // empty volume path yields 0 instead of a hash.
        if (StoragePaths.isDcimOnPrimary) {
            if (!TextUtils.isEmpty(sdcardPath)) {
                String filepath = dcimRootDir.replace(StoragePaths.emulatedPathPrefix, sdcardPath);
                return hashPath(filepath);
            }
            return 0;
        }
        String sdcard1 = "/storage/sdcard1";
        return hashPath(dcimRootDir.replace("/storage/sdcard0", sdcard1));
    }

    public static String getTrashPathFor(String sdcardPath) {
        return StoragePaths.getTrashPath(sdcardPath);
    }

    public static long getSecondaryCameraHash() {
        // Maps the camera folder with DataManager's current card name as the volume argument; with
        // DCIM on primary storage and no name, the empty string from getCameraPathFor is what gets
        // hashed.
        return hashPath(getCameraPathFor(DataManager.getInstance().getSdCardName()));
    }

    /**
     * With DCIM on primary storage every occurrence of StoragePaths.emulatedPathPrefix is replaced
     * by the given volume path, and an empty or null one returns an empty string; e.g. were the
     * prefix "/storage/emulated/0", "/storage/emulated/0/DCIM/Camera" with "/storage/ABCD" would
     * give "/storage/ABCD/DCIM/Camera". Otherwise the argument is ignored and sdcard0 becomes
     * sdcard1.
     */
    public static String getCameraPathFor(String sdcardPath) {
        String cameraRootDir = StoragePaths.cameraDir;
        if (StoragePaths.isDcimOnPrimary) {
            if (!TextUtils.isEmpty(sdcardPath)) {
                String filepath = cameraRootDir.replace(StoragePaths.emulatedPathPrefix, sdcardPath);
                return filepath;
            }
            return "";
        }
        String sdcard1 = "/storage/sdcard1";
        return cameraRootDir.replace("/storage/sdcard0", sdcard1);
    }

    public static String getScreenshotPathFor(String sdcardPath) {
        String favoriteRootDir = StoragePaths.favoritePath;
        if (StoragePaths.isDcimOnPrimary) {
            if (!TextUtils.isEmpty(sdcardPath)) {
                String filepath = favoriteRootDir.replace(StoragePaths.emulatedPathPrefix, sdcardPath);
                return filepath;
            }
            return "";
        }
        String sdcard1 = "/storage/sdcard1";
        return favoriteRootDir.replace("/storage/sdcard0", sdcard1);
    }

    public static String getDownloadPathFor(String sdcardPath) {
        String downloadRootDir = StoragePaths.downloadsDir;
        // Same mapping as getCameraPathFor, applied to the downloads folder.
        if (StoragePaths.isDcimOnPrimary) {
            if (!TextUtils.isEmpty(sdcardPath)) {
                String filepath = downloadRootDir.replace(StoragePaths.emulatedPathPrefix, sdcardPath);
                return filepath;
            }
            return "";
        }
        String sdcard1 = "/storage/sdcard1";
        return downloadRootDir.replace("/storage/sdcard0", sdcard1);
    }

    public static String getRootPathFor(String sdcardPath) {
        String rootDir = StoragePaths.externalStorageDir;
        // Same mapping again, applied to the external storage root.
        if (StoragePaths.isDcimOnPrimary) {
            if (!TextUtils.isEmpty(sdcardPath)) {
                String filepath = rootDir.replace(StoragePaths.emulatedPathPrefix, sdcardPath);
                return filepath;
            }
            return "";
        }
        String sdcard1 = "/storage/sdcard1";
        return rootDir.replace("/storage/sdcard0", sdcard1);
    }

    // The names that DataManager uses: an album's id is the hash of its folder.

    public static long getCameraAlbumId() {
        return getCameraHash();
    }

    public static long getDcimAlbumId() {
        return getDcimHash();
    }

    public static long getDownloadAlbumId() {
        return getDownloadHash();
    }

    public static long getScreenshotsAlbumId() {
        return getScreenshotHash();
    }

    public static long getFavoriteAlbumId() {
        return getFavoriteDirHash();
    }

    public static long getPrivateAlbumId() {
        return getPrivateDirHash();
    }

    public static long getVideoAlbumId() {
        return getVideoPathHash();
    }

    public static long getTrashAlbumId() {
        return getTrashPathHash();
    }

    public static long getPicturesAlbumId() {
        // Hashed from the folder path like the ids above, with the path taken from StoragePaths
        // through the getters below.
        return hashPath(getPicturesPath());
    }

    public static long getSelfiesAlbumId() {
        return hashPath(getSelfiesPath());
    }

    public static long getSocialAlbumId() {
        return hashPath(getSocialPath());
    }

    public static String getPicturesPath() {
        return StoragePaths.picturesDir;
    }

    public static String getSelfiesPath() {
        return StoragePaths.selfiesDir;
    }

    public static String getSocialPath() {
        return StoragePaths.socialDir;
    }

    public static String getScreenshotsPath() {
        return getScreenshotPath();
    }

    public static String getMyCreationsPath() {
        return StoragePaths.myCreationsDir;
    }

    /** Videos saved outside DCIM and Pictures that still belong in the moments. */
    public static String getMomentsExtraPath() {
        // The absolute path of the public Movies folder, without a trailing separator.
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES).getAbsolutePath();
    }

    /** The folder that new albums are created in, with a trailing separator. */
    public static String getNewAlbumBasePath() {
        return getPicturesPath() + File.separator;
    }

    public static String getSdCameraPath(String sdcardPath) {
        return getCameraPathFor(sdcardPath);
    }

    public static String getSdSelfiesPath(String sdcardPath) {
        // Volume mapping for selfies and social folders is left to StoragePaths.
        return StoragePaths.getSelfiesPath(sdcardPath);
    }

    public static String getSdSocialPath(String sdcardPath) {
        return StoragePaths.getSocialPath(sdcardPath);
    }

    public static String getSdScreenshotsPath(String sdcardPath) {
        // The screenshots, DCIM and pictures variants go through onVolume, which repeats the
        // getCameraPathFor mapping inline.
        return onVolume(StoragePaths.screenshotsDir, sdcardPath);
    }

    public static String getSdDownloadPath(String sdcardPath) {
        return getDownloadPathFor(sdcardPath);
    }

    public static String getSdDcimPath(String sdcardPath) {
        return onVolume(StoragePaths.dcimDir, sdcardPath);
    }

    public static String getSdPicturesPath(String sdcardPath) {
        return onVolume(StoragePaths.picturesDir, sdcardPath);
    }

    public static String getTrashDir(String sdcardPath) {
        return getTrashPathFor(sdcardPath);
    }

    public static boolean matchesVolume(MediaItem mediaItem, String sdcardInVolume) {
        return isInSystemDirectory(mediaItem, sdcardInVolume);
    }

    /** The same folder on the removable volume, mapped as getCameraPathFor maps. */
    private static String onVolume(String path, String sdcardPath) {
        // With DCIM on primary storage, a missing volume path yields an empty string rather than
        // the unmapped path; otherwise the argument is unused.
        if (StoragePaths.isDcimOnPrimary) {
            return TextUtils.isEmpty(sdcardPath) ? "" : path.replace(StoragePaths.emulatedPathPrefix, sdcardPath);
        }
        return path.replace("/storage/sdcard0", "/storage/sdcard1");
    }
}
