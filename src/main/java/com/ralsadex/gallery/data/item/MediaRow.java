package com.ralsadex.gallery.data.item;

/**
 * A row of the picture and label join: the picture's media id, path, orientation, MIME type,
 * modification time and size, with the label index and confidence, under the field names that
 * LabelDaoImpl fills.
 */
public class MediaRow {
    public long id;
    public String path;
    public int width;
    public String thumbPath;
    public long sizeBytes;
    public long duration;
    public int type;
    public float aspectRatio;

    public String getPath() {
        return path;
    }

    public int getType() {
        return type;
    }
}
