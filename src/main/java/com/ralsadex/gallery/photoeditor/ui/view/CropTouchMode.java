package com.ralsadex.gallery.photoeditor.ui.view;

/** What a touch on the crop view does: nothing, drag the frame, or pinch the picture. */
public enum CropTouchMode {
    NONE, DRAG, GESTURE
}
