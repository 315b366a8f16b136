/*
 * Holds the rotation, translation and scale a filter draws one frame with. Each starts as a preset
 * value and is replaced whole through its setter. Vector3's fields are final, so a held value
 * never changes in place. Rotation, Translation and Scale add nothing to Vector3, and only their
 * type keeps one setter from taking another's value.
 */
package scene;

/** The turn, shift and scale a GL filter draws one frame with; by default none. */
public class FrameState {
    /** Three components, x, y and z. */
    public static class Vector3 {
        private final float x;
        private final float y;
        private final float z;

        public Vector3(float x, float y, float z) {
            this.x = x;
            this.y = y;
            this.z = z;
        }

        public float getX() {
            return x;
        }

        public float getY() {
            return y;
        }

        public float getZ() {
            return z;
        }
    }

    public static class Rotation extends Vector3 {
        public Rotation(float x, float y, float z) {
            super(x, y, z);
        }
    }

    public static class Translation extends Vector3 {
        public Translation(float x, float y, float z) {
            super(x, y, z);
        }
    }

    public static class Scale extends Vector3 {
        public Scale(float x, float y, float z) {
            super(x, y, z);
        }
    }

    /**
     * The default rotation is (0, 0, 1), not all zeros; the default scale of 1 on each axis leaves
     * size unchanged.
     */
    private Rotation rotation = new Rotation(0, 0, 1);
    private Translation translation = new Translation(0, 0, 0);
    private Scale scale = new Scale(1, 1, 1);

    public Rotation getRotation() {
        return rotation;
    }

    public Translation getTranslation() {
        return translation;
    }

    public Scale getScale() {
        return scale;
    }

    public void setRotation(Rotation rotation) {
        this.rotation = rotation;
    }

    public void setTranslation(Translation translation) {
        this.translation = translation;
    }

    public void setScale(Scale scale) {
        this.scale = scale;
    }
}
