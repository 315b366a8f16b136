package com.google.mlkit.vision.label;

/**
 * Stand-in for ML Kit's ImageLabel: a label's text, its index in the label set and the confidence.
 */
public class ImageLabel {
    private final String text;
    private final float confidence;
    private final int index;

    public ImageLabel(String text, float confidence, int index) {
        this.text = text;
        this.confidence = confidence;
        this.index = index;
    }

    public String getText() {
        return text;
    }

    public float getConfidence() {
        return confidence;
    }

    public int getIndex() {
        return index;
    }
}
