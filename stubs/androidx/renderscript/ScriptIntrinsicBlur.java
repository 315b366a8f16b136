package androidx.renderscript;

/**
 * Stands in for the RenderScript support library's Gaussian blur: the same separable blur (sigma
 * a third of the radius), computed in Java.
 */
public class ScriptIntrinsicBlur {
    private float radius = 5f;
    private Allocation input;

    private ScriptIntrinsicBlur() {
    }

    public static ScriptIntrinsicBlur create(RenderScript rs, Element element) {
        return new ScriptIntrinsicBlur();
    }

    public void setRadius(float radius) {
        if (radius <= 0 || radius > 25) throw new IllegalArgumentException("radius out of range (0 < r <= 25)");
        this.radius = radius;
    }

    public void setInput(Allocation input) {
        this.input = input;
    }

    /**
     * Runs in Java on the calling thread, where the library runs natively; the output's size is
     * not checked, so it must hold at least the input's pixels.
     */
    public void forEach(Allocation output) {
        int r = (int) Math.ceil(radius);
        float sigma = radius / 3f;
        float[] kernel = new float[2 * r + 1];
        float sum = 0;
        for (int i = -r; i <= r; i++) {
            kernel[i + r] = (float) Math.exp(-(i * i) / (2 * sigma * sigma));
            sum += kernel[i + r];
        }
        for (int i = 0; i < kernel.length; i++) kernel[i] /= sum;
        int w = input.width;
        int h = input.height;
        int[] pass = new int[w * h];
        blur(input.pixels, pass, w, h, kernel, r, 1, w);
        blur(pass, output.pixels, h, w, kernel, r, w, 1);
    }

    /** One pass along lines of length n (step apart), lines lineStep apart. */
    private static void blur(int[] src, int[] dst, int n, int lines, float[] kernel, int r, int step, int lineStep) {
        for (int line = 0; line < lines; line++) {
            int base = line * lineStep;
            for (int i = 0; i < n; i++) {
                float a = 0, red = 0, g = 0, b = 0;
                for (int k = -r; k <= r; k++) {
                    int j = Math.min(n - 1, Math.max(0, i + k));
                    int c = src[base + j * step];
                    float f = kernel[k + r];
                    a += f * (c >>> 24);
                    red += f * ((c >> 16) & 0xff);
                    g += f * ((c >> 8) & 0xff);
                    b += f * (c & 0xff);
                }
                dst[base + i * step] = Math.round(a) << 24 | Math.round(red) << 16 | Math.round(g) << 8 | Math.round(b);
            }
        }
    }

    public void destroy() {
    }
}
