package imagefilter;

/** A filter whose strength is one integer parameter. */
public abstract class ParametricImageFilter extends ImageFilter {
    protected int parameter;

    public void setParameter(int parameter) {
        this.parameter = parameter;
    }
}
