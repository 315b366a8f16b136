package puzzlelayout;

import android.graphics.RectF;

import java.util.List;

/**
 * Stand-in for the collage layout engine's layout (the engine is not in the first commit and no
 * registry serves it): a template is a list of areas in unit coordinates (0..1 on both axes).
 * The type is the template's index among those for its image count; an aspect type of 0 asks for
 * a square view, any other for a 3:4 portrait one.
 */
public class PuzzleLayout {
    private final int type;
    private final int aspectType;
    private final List<RectF> areas;

    public PuzzleLayout(int type, int aspectType, List<RectF> areas) {
        this.type = type;
        this.aspectType = aspectType;
        this.areas = areas;
    }

    public int getAreaCount() {
        return areas.size();
    }

    public RectF getArea(int index) {
        return areas.get(index);
    }

    public int getType() {
        return type;
    }

    public int getAspectType() {
        return aspectType;
    }
}
