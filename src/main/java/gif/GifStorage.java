/*
 * Both values are fixed when the class loads. The File resolves to a GIF folder under the public
 * Pictures directory, while the path string only joins the directory-type constant with /GIF and
 * is not absolute.
 */
package gif;

import android.os.Environment;

import java.io.File;

public final class GifStorage {

    private static final File gifDirectory = new File(Environment.getExternalStoragePublicDirectory(Environment
            .DIRECTORY_PICTURES) + "/GIF");

    private static final String gifDirectoryPath = Environment.DIRECTORY_PICTURES + "/GIF";

    public static String getGifDirectoryPath() {
        return gifDirectoryPath;
    }

    public static File getGifDirectory() {
        return gifDirectory;
    }
}
