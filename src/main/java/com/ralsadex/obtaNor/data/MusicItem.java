package com.ralsadex.obtaNor.data;

import java.io.Serializable;

/**
 * The background music of a memory video: a path and where it lies (file type 1: bundled asset,
 * 2: file path).
 */
public class MusicItem implements Serializable {
    private final String path;
    private final int fileType;

    public MusicItem(String path, int fileType) {
        this.path = path;
        this.fileType = fileType;
    }

    public String getPath() {
        return path;
    }

    public int getFileType() {
        return fileType;
    }
}
