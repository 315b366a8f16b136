package com.google.mlkit.vision.label.defaults;

/**
 * Stand-in for ML Kit's default labeler options; the stand-in labeler has none to set.
 */
public class ImageLabelerOptions {
    public static final ImageLabelerOptions DEFAULT_OPTIONS = new ImageLabelerOptions();
}
