package puzzlelayout;

import android.graphics.RectF;

import slantlayout.SlantPuzzleLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the layout engine's template list: for 1 to 9 pictures, a grid, a column, a row,
 * one big picture beside the rest and one above the rest; for two pictures also three slant
 * templates (2: A B / B A, 3: A beside B over B, 4: A A over B B), as the collage controller fills
 * them.
 */
public final class PuzzleLayoutUtils {
    private PuzzleLayoutUtils() {
    }

    public static List<PuzzleLayout> getLayouts(int count) {
        List<PuzzleLayout> layouts = new ArrayList<>();
        if (count < 1 || count > 9) {
            return layouts;
        }
        layouts.add(new PuzzleLayout(0, 0, grid(count)));
        if (count == 1) {
            return layouts;
        }
        layouts.add(new PuzzleLayout(1, 1, strips(count, 0f, 0f, 1f, 1f, true)));
        if (count == 2) {
            List<RectF> cross = cells(2, 2);
            List<RectF> side = new ArrayList<>();
            side.add(new RectF(0f, 0f, 0.5f, 1f));
            side.addAll(strips(2, 0.5f, 0f, 1f, 1f, true));
            layouts.add(new SlantPuzzleLayout(2, 0, cross));
            layouts.add(new SlantPuzzleLayout(3, 0, side));
            layouts.add(new SlantPuzzleLayout(4, 0, cells(2, 2)));
            return layouts;
        }
        layouts.add(new PuzzleLayout(2, 0, strips(count, 0f, 0f, 1f, 1f, false)));
        List<RectF> left = new ArrayList<>();
        left.add(new RectF(0f, 0f, 0.6f, 1f));
        left.addAll(strips(count - 1, 0.6f, 0f, 1f, 1f, true));
        layouts.add(new PuzzleLayout(3, 1, left));
        List<RectF> top = new ArrayList<>();
        top.add(new RectF(0f, 0f, 1f, 0.6f));
        top.addAll(strips(count - 1, 0f, 0.6f, 1f, 1f, false));
        layouts.add(new PuzzleLayout(4, 0, top));
        return layouts;
    }

    /** Rows of equal cells; the last row's cells widen to fill it. */
    private static List<RectF> grid(int count) {
        int columns = (int) Math.ceil(Math.sqrt(count));
        int rows = (count + columns - 1) / columns;
        List<RectF> areas = new ArrayList<>();
        for (int r = 0; r < rows; r++) {
            int inRow = Math.min(columns, count - r * columns);
            areas.addAll(strips(inRow, 0f, r / (float) rows, 1f, (r + 1) / (float) rows, false));
        }
        return areas;
    }

    private static List<RectF> cells(int columns, int rows) {
        List<RectF> areas = new ArrayList<>();
        for (int r = 0; r < rows; r++) {
            areas.addAll(strips(columns, 0f, r / (float) rows, 1f, (r + 1) / (float) rows, false));
        }
        return areas;
    }

    /** n equal strips of the box, stacked when vertical, side by side otherwise. */
    private static List<RectF> strips(int n, float l, float t, float r, float b, boolean vertical) {
        List<RectF> areas = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            if (vertical) {
                areas.add(new RectF(l, t + (b - t) * i / n, r, t + (b - t) * (i + 1) / n));
            } else {
                areas.add(new RectF(l + (r - l) * i / n, t, l + (r - l) * (i + 1) / n, b));
            }
        }
        return areas;
    }
}
