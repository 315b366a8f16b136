package com.ralsadex.gallery.data.item;

/**
 * A row of labelTable: one label that the labeller found in a picture, with its confidence.
 */
public class LabelTable {
    public int mediaId;
    public int labelId;
    public float confidence;

    public void setMediaId(int mediaId) {
        this.mediaId = mediaId;
    }

    public void setLabelId(int labelId) {
        this.labelId = labelId;
    }

    public void setConfidence(float confidence) {
        this.confidence = confidence;
    }
}
