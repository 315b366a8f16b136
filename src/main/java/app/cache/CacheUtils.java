package app.cache;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.exifinterface.media.ExifInterface;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/** What the editor's save step reads about a picture behind a content or file URI. */
public final class CacheUtils {
    private CacheUtils() {
    }

    /** The file behind uri: its path for a file URI, the media store's DATA column otherwise. */
    public static String getFilePath(Context context, Uri uri) {
        if (uri == null) return null;
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) return uri.getPath();
        String path = query(context, uri, MediaStore.MediaColumns.DATA);
        return path == null || path.isEmpty() ? null : path;
    }

    /** The degrees the picture is turned by: the media store's orientation, else its EXIF. */
    public static int getRotation(Context context, Uri uri) {
        String orientation = query(context, uri, MediaStore.Images.ImageColumns.ORIENTATION);
        if (orientation != null) {
            try {
                return Integer.parseInt(orientation);
            } catch (NumberFormatException ignored) {
                // read the EXIF below
            }
        }
        try (InputStream in = open(context, uri, null)) {
            return in == null ? 0 : new ExifInterface(in).getRotationDegrees();
        } catch (IOException | RuntimeException e) {
            return 0;
        }
    }

    /** The picture's last change in seconds: the media store's DATE_MODIFIED, else the file's. */
    public static long getLastModified(Context context, Uri uri) {
        String modified = query(context, uri, MediaStore.MediaColumns.DATE_MODIFIED);
        if (modified != null) {
            try {
                return Long.parseLong(modified);
            } catch (NumberFormatException ignored) {
                // take the file's time below
            }
        }
        String path = getFilePath(context, uri);
        return path == null ? 0 : new File(path).lastModified() / 1000;
    }

    /**
     * Decodes the picture (from uri, or from fallbackPath when uri can't be read), halved until its
     * longer side is at most maxSize, and turns it upright by rotation degrees.
     */
    public static Bitmap loadBitmap(Uri uri, Context context, int maxSize, int rotation,
                                    BitmapFactory.Options options, String fallbackPath) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        try (InputStream in = open(context, uri, fallbackPath)) {
            if (in == null) return null;
            BitmapFactory.decodeStream(in, null, bounds);
        } catch (IOException | SecurityException e) {
            return null;
        }
        BitmapFactory.Options decode = options != null ? options : new BitmapFactory.Options();
        decode.inJustDecodeBounds = false;
        decode.inSampleSize = 1;
        while (maxSize > 0 && Math.max(bounds.outWidth, bounds.outHeight) / decode.inSampleSize > maxSize) {
            decode.inSampleSize *= 2;
        }
        Bitmap bitmap;
        try (InputStream in = open(context, uri, fallbackPath)) {
            bitmap = in == null ? null : BitmapFactory.decodeStream(in, null, decode);
        } catch (IOException | SecurityException e) {
            return null;
        }
        if (bitmap == null || rotation % 360 == 0) return bitmap;
        Matrix matrix = new Matrix();
        matrix.postRotate(rotation);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    private static InputStream open(Context context, Uri uri, String fallbackPath) throws IOException {
        try {
            InputStream in = uri == null ? null : context.getContentResolver().openInputStream(uri);
            if (in != null) return in;
        } catch (IOException | SecurityException e) {
            if (fallbackPath == null) throw e;
        }
        return fallbackPath == null ? null : new FileInputStream(fallbackPath);
    }

    private static String query(Context context, Uri uri, String column) {
        if (uri == null || !ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) return null;
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{column}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst() && !cursor.isNull(0)) return cursor.getString(0);
        } catch (RuntimeException ignored) {
            // a provider without that column
        }
        return null;
    }
}
