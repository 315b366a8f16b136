package app.resources.drawable;

import com.tclhz.gallery.R;

/** The memory views' styleables, under the names their code uses. */
public final class StyleableIds {
    private StyleableIds() {
    }

    public static final int[] CustomMemoryView = R.styleable.CustomMemoryView;
    public static final int CustomMemoryView_corner = R.styleable.CustomMemoryView_corner;
}
