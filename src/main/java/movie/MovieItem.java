/*
 * Holds a video's URI, MIME type and title, all set once in a constructor, with no setters. The
 * three-argument constructor passes a size of 0. The title is exposed only through toString, which
 * prints all three fields.
 */
package movie;

import android.net.Uri;

public class MovieItem {
    private String title;
    private String mimeType;
    private Uri uri;

    public MovieItem(Uri uri, String mimeType, String title, int size) {
        this.uri = uri;
        this.mimeType = mimeType;
        this.title = title;
    }

    public MovieItem(Uri uri, String mimeType, String title) {
        this(uri, mimeType, title, 0);
    }

    public String getMimeType() {
        return mimeType;
    }

    public Uri getUri() {
        return uri;
    }

    @Override
    public String toString() {
        return "MovieItem(uri=" + uri + ", mime=" + mimeType + ", title=" + title + ")";
    }
}
