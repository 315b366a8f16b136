package gpuimage;

/** Texture coordinates of the full quad, for a rotation and optional flips. */
public final class TextureCoordinates {
    private static final float[] NORMAL = {0f, 1f, 1f, 1f, 0f, 0f, 1f, 0f};

    private TextureCoordinates() {
    }

    public static float[] getCoordinates(Rotation rotation, boolean flipHorizontal, boolean flipVertical) {
        float[] c = NORMAL.clone();
        for (int turn = 0; turn < rotation.ordinal(); turn++) {
            // A quarter turn: each corner takes the next corner's coordinates.
            c = new float[]{c[2], c[3], c[6], c[7], c[0], c[1], c[4], c[5]};
        }
        for (int i = 0; i < 8; i += 2) {
            if (flipHorizontal) c[i] = 1f - c[i];
            if (flipVertical) c[i + 1] = 1f - c[i + 1];
        }
        return c;
    }
}
