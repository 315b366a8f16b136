package com.ralsadex.gallery.data.item;

import java.util.List;

/**
 * What the memory widget shows: one memory, its titles, the paths of its pictures and the picture
 * picked for now.
 */
public class MemoryWidgetItem {
    private long memoryId;
    private List<String> mediaFilePathList;
    private String oriPicFilePath;
    private String memoryMainTile;
    private String memorySubTitle;

    public void setMemoryId(long memoryId) {
        this.memoryId = memoryId;
    }

    public void setMediaFilePathList(List<String> mediaFilePathList) {
        this.mediaFilePathList = mediaFilePathList;
    }

    public void setOriPicFilePath(String oriPicFilePath) {
        this.oriPicFilePath = oriPicFilePath;
    }

    public void setMemoryMainTile(String memoryMainTile) {
        this.memoryMainTile = memoryMainTile;
    }

    public void setMemorySubTitle(String memorySubTitle) {
        this.memorySubTitle = memorySubTitle;
    }
}
