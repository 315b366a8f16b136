package res;

import com.tclhz.gallery.R;

/** The explore screens' styleables, under the names their code uses. */
public final class Attrs {
    private Attrs() {
    }

    public static final int[] RoundRectImageView = R.styleable.RoundRectImageView;
}
