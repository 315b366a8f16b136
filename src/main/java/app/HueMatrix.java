package app;

/**
 * A 3x3 RGB matrix, row-major, that turns hue by an angle about the grey axis: grey stays grey and
 * a turn of 360 degrees gives the identity.
 */
public class HueMatrix {
    private final float[] values = new float[9];

    public HueMatrix() {
        reset();
    }

    public void reset() {
        for (int i = 0; i < 9; i++) {
            values[i] = (i % 4 == 0) ? 1f : 0f;
        }
    }

    public void rotateHue(float degrees) {
        double a = Math.toRadians(degrees);
        float c = (float) Math.cos(a);
        float s = (float) Math.sin(a);
        float third = 1f / 3f;
        float root = (float) Math.sqrt(third);
        float d = third * (1 - c);
        float[] r = {
                c + d, d - root * s, d + root * s,
                d + root * s, c + d, d - root * s,
                d - root * s, d + root * s, c + d};
        float[] m = new float[9];
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 3; j++) {
                m[i * 3 + j] = r[i * 3] * values[j] + r[i * 3 + 1] * values[3 + j] + r[i * 3 + 2] * values[6 + j];
            }
        }
        System.arraycopy(m, 0, values, 0, 9);
    }

    public float[] getValues() {
        return values;
    }
}
