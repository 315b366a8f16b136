package com.ralsadex.gallery.data.item;

/**
 * A row of pictureTable, under the field names that PictureDaoImpl binds: id is the media id,
 * name the file path, type the orientation, path the MIME type, dateAdded the modification time
 * and dateModified the file size.
 */
public class MediaEntity {
    public int id;
    public String name;
    public int type;
    public String path;
    public long dateAdded;
    public long dateModified;

    public int getId() {
        return id;
    }

    public String getFilePath() {
        return name;
    }
}
