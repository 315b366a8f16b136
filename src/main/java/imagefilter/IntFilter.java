package imagefilter;

/** A filter driven by one integer amount. */
public abstract class IntFilter extends ImageFilter {
    protected int value;

    public void setValue(int value) {
        this.value = value;
    }
}
