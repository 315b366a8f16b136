package app;

/** Where a crop touch started: nowhere yet, on the frame's border, inside it, or off the picture. */
public enum CropMode {
    NON, IN_BORDER, IN_BOX, BOX_TO_BITMAP, OUTSIDE_BITMAP
}
