package app;

/** A point of a curve, x and y from 0 to 1 (y downwards, as drawn). */
public class CurvePoint {
    private float x;
    private float y;

    public CurvePoint(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public CurvePoint(CurvePoint other) {
        this(other.x, other.y);
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public void set(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
