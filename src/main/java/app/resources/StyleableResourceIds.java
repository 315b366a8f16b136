package app.resources;

import com.tclhz.gallery.R;

/** Styleable attributes of the video cutter's views. */
public final class StyleableResourceIds {
    public static final int[] RoundImageView = R.styleable.RoundImageView;
    public static final int RoundImageView_roundRadius = R.styleable.RoundImageView_roundRadius;

    private StyleableResourceIds() {
    }
}
