package imagefilter;

/** A filter driven by one float factor. */
public abstract class ScalarFilter extends ImageFilter {
    protected float factor;

    public void setFactor(float factor) {
        this.factor = factor;
    }
}
