package app.resources;

/** Ids of the bindable properties of the video cutter's layouts. */
public final class BindingIds {
    public static final int clickListener = 1;

    private BindingIds() {
    }
}
