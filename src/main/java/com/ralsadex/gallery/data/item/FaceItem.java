package com.ralsadex.gallery.data.item;

/**
 * One face found in a photo: the photo's media id, the face's own id, the classify id of the
 * person it was grouped under, and the name and flags that the user set for that person.
 */
public class FaceItem {
    private int faceId;
    private int mediaId;
    private int classifyId;
    private String faceName;
    private int modifyFlag;
    private boolean hideFlag;
    private boolean bestThumbnail;

    public int getFaceId() {
        return faceId;
    }

    public void setFaceId(int faceId) {
        this.faceId = faceId;
    }

    public int getMediaId() {
        return mediaId;
    }

    public void setMediaId(int mediaId) {
        this.mediaId = mediaId;
    }

    public int getClassifyId() {
        return classifyId;
    }

    public void setClassifyId(int classifyId) {
        this.classifyId = classifyId;
    }

    public String getFaceName() {
        return faceName;
    }

    public void setFaceName(String faceName) {
        this.faceName = faceName;
    }

    public int getModifyFlag() {
        return modifyFlag;
    }

    public void setModifyFlag(int modifyFlag) {
        this.modifyFlag = modifyFlag;
    }

    public boolean isHideFlag() {
        return hideFlag;
    }

    public void setHideFlag(boolean hideFlag) {
        this.hideFlag = hideFlag;
    }

    public boolean isBestThumbnail() {
        return bestThumbnail;
    }

    public void setBestThumbnail(boolean bestThumbnail) {
        this.bestThumbnail = bestThumbnail;
    }
}
