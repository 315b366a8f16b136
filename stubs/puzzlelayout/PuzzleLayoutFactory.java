package puzzlelayout;

import java.util.List;

/** Stand-in for the layout engine's factory: the template of a type for an image count. */
public final class PuzzleLayoutFactory {
    private PuzzleLayoutFactory() {
    }

    /** A type past the templates for the count gives the last one. */
    public static PuzzleLayout create(int count, int type) {
        List<PuzzleLayout> layouts = PuzzleLayoutUtils.getLayouts(count);
        return layouts.get(Math.max(0, Math.min(type, layouts.size() - 1)));
    }
}
