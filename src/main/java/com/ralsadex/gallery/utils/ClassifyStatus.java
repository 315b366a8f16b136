package com.ralsadex.gallery.utils;

/**
 * What the classify service is doing: classifying faces, or detecting scenes. The progress bar
 * reads it when its run ends: work still going on means that new photos came in meanwhile.
 */
public final class ClassifyStatus {
    private static volatile boolean classifying;
    private static volatile boolean sceneDetecting;

    private ClassifyStatus() {
    }

    public static void setClassifying(boolean value) {
        classifying = value;
    }

    public static void setSceneDetecting(boolean value) {
        sceneDetecting = value;
    }

    public static boolean hasNewPhotos() {
        return classifying || sceneDetecting;
    }
}
