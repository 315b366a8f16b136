/*
 * Classifies destination folder paths. Strings that start like a content URI, two app media
 * folders and top-level storage directories are excluded, and every other path counts as local.
 */
package log;

import app.media.files.MediaPathUtils;
import app.mediastore.DataManager;

import java.util.Objects;

import kotlin.text.StringsKt;

public final class PathValidator {
    public static final PathValidator INSTANCE = new PathValidator();

    private PathValidator() {
    }

    public static final boolean isLocalPath(String destParentDir) {
        return (isAppStoragePath(destParentDir) || isContentUri(destParentDir) || isTopLevelDirectory(destParentDir)) ? false : true;
    }

    public static final boolean isContentUri(String destParentDir) {
        // The prefix check ignores case, so "/CONTENT:" matches as well.
        return StringsKt.startsWith(destParentDir, "/content:", true);
    }

    public static final boolean isAppStoragePath(String destParentDir) {
        // Compares exactly against the favorites folder and the screenshot folder of the current
        // SD card, so a subfolder or an added trailing slash does not match.
        String screenshotPath = MediaPathUtils.getScreenshotPathFor(DataManager.getInstance().getSdCardName());
        return Objects.equals(MediaPathUtils.getFavoritePath(), destParentDir) || Objects.equals(screenshotPath, destParentDir);
    }

    /**
     * @return 是否是顶级目录
     */
    public static final boolean isTopLevelDirectory(String path) {
        // Depth is measured by counting slashes, and path must not be null. For example,
        // /storage/emulated/0 has 3 slashes and is top level, /storage/sd has 2 and is top level,
        // and /storage/emulated/0/DCIM has 4 and is not.
        int count = 0;
        for (int i = 0; i < path.length(); i++) {
            if (path.charAt(i) == '/') {
                count++;
            }
        }

        // 内部存储路径是 /storage/emulated/<userid>
        if (StringsKt.startsWith(path, "/storage/emulated/", false)) {
            if (count == 3) {
                return true;
            }
        }

        if (count == 2) {
            return true;
        }

        return false;
    }
}
