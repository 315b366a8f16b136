package com.ralsadex.obtaNor.data;

import java.io.Serializable;

/**
 * One picture or video of a memory video: the media store id, the file and its MIME type.
 */
public class ObtaNorMediaItem implements Serializable {
    private final int id;
    private final String filePath;
    private final String mimeType;

    public ObtaNorMediaItem(int id, String filePath, String mimeType) {
        this.id = id;
        this.filePath = filePath;
        this.mimeType = mimeType;
    }

    public int getId() {
        return id;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getMimeType() {
        return mimeType;
    }
}
