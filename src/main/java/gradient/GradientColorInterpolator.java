package gradient;

import android.graphics.Color;

/**
 * It creates linear gradient with given colors array
 * The colorAt(float pos) method returns the color for the passed position.
 */
public class GradientColorInterpolator {

    public final float[] positions;
    private int[] colors;

    public GradientColorInterpolator(int[] colors, float[] positions) {
        if (colors.length != positions.length) {
            throw new RuntimeException("colors array and position array length must be same");
        }
        this.colors = colors;
        this.positions = positions;
        // Positions are scaled so the last one becomes 1, writing into the passed array itself;
        // e.g. {0, 50, 200} becomes {0, 0.25, 1}. The last position must not be zero.
        float maxPos = positions[positions.length - 1];
        for (int i = 0; i < positions.length; i++) {
            this.positions[i] = positions[i] / maxPos;
        }
    }

    /**
     * @return The interpolation coefficient {@code alpha} between {@code a} and
     * {@code b} such that {@code point} can be linearly interpolated
     * between {@code a} and {@code b} with coefficient {@code alpha}.
     */
    public float inverseLerp(float point, float a, float b) {
        return (point - a) / (b - a);
    }

    /**
     * Positions must be ascending. A position at or below the first one gives the first color, and
     * one at or above 1 gives the last.
     */
    public int colorAt(float position) {
        if (position >= 1) {
            return colors[colors.length - 1];
        } else {
            for (int i = 0; i < positions.length; i++) {
                float p = positions[i];
                if (position <= p) {
                    if (i == 0) {
                        return colors[0];
                    } else {
                        // An equal pair of positions never reaches here, because the earlier one
                        // already matched, so inverseLerp never divides by zero.
                        int c0 = colors[i - 1];
                        int c1 = colors[i];
                        return interpolateColor(c0, c1, inverseLerp(position, positions[i - 1], positions[i]));
                    }
                }
            }
        }
        return -1;
    }

    public int interpolateColor(final int a, final int b, final float proportion) {
        int aRed = Color.red(a);
        int aBlue = Color.blue(a);
        int aGreen = Color.green(a);

        int bRed = Color.red(b);
        int bBlue = Color.blue(b);
        int bGreen = Color.green(b);

        // Alpha is always 255 and the alpha of both inputs is ignored. Adding 0.5 before
        // truncating rounds, e.g. red 0 to 255 at 0.5 gives 128.
        return Color.argb(255, (int) (aRed + ((bRed - aRed) * proportion + 0.5)),
                (int) (aGreen + ((bGreen - aGreen) * proportion + 0.5)),
                (int) (aBlue + ((bBlue - aBlue) * proportion + 0.5)));
    }
}
