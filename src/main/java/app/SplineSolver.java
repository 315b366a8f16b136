package app;

/**
 * Natural cubic spline through a fixed number of points, sampled evenly in x by
 * {@link #calculateCurve}. Points are set in ascending x.
 */
public class SplineSolver {
    private final double[] xs;
    private final double[] ys;

    public SplineSolver(int count) {
        xs = new double[count];
        ys = new double[count];
    }

    public void setPoint(int index, double x, double y) {
        xs[index] = x;
        ys[index] = y;
    }

    /** Returns count samples {x, y} for x from the first to the last point. */
    public float[][] calculateCurve(int count) {
        double[] d2 = secondDerivatives(xs, ys);
        float[][] curve = new float[count][2];
        double start = xs[0], end = xs[xs.length - 1];
        for (int i = 0; i < count; i++) {
            double x = start + (end - start) * i / (count - 1);
            curve[i][0] = (float) x;
            curve[i][1] = (float) interpolate(xs, ys, d2, x);
        }
        return curve;
    }

    /** Second derivatives of the natural spline (zero at both ends). */
    public static double[] secondDerivatives(double[] x, double[] y) {
        int n = x.length;
        double[] d2 = new double[n];
        double[] u = new double[n];
        for (int i = 1; i < n - 1; i++) {
            double sig = (x[i] - x[i - 1]) / (x[i + 1] - x[i - 1]);
            double p = sig * d2[i - 1] + 2.0;
            d2[i] = (sig - 1.0) / p;
            double slope = (y[i + 1] - y[i]) / (x[i + 1] - x[i]) - (y[i] - y[i - 1]) / (x[i] - x[i - 1]);
            u[i] = (6.0 * slope / (x[i + 1] - x[i - 1]) - sig * u[i - 1]) / p;
        }
        d2[n - 1] = 0;
        for (int k = n - 2; k >= 0; k--) {
            d2[k] = d2[k] * d2[k + 1] + u[k];
        }
        return d2;
    }

    /** The spline's value at x; outside the points it holds the end values. */
    public static double interpolate(double[] x, double[] y, double[] d2, double at) {
        int n = x.length;
        if (n == 1 || at <= x[0]) return y[0];
        if (at >= x[n - 1]) return y[n - 1];
        int k = 0;
        while (k < n - 2 && at > x[k + 1]) k++;
        double h = x[k + 1] - x[k];
        if (h == 0) return y[k];
        double a = (x[k + 1] - at) / h;
        double b = (at - x[k]) / h;
        return a * y[k] + b * y[k + 1]
                + ((a * a * a - a) * d2[k] + (b * b * b - b) * d2[k + 1]) * (h * h) / 6.0;
    }
}
