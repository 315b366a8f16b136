package slantlayout;

import android.graphics.RectF;

import puzzlelayout.PuzzleLayout;

import java.util.List;

/**
 * Stand-in for the layout engine's slant layouts: templates for two pictures with more areas than
 * pictures, which the collage controller fills by fixed slots. Areas are drawn as rectangles.
 */
public class SlantPuzzleLayout extends PuzzleLayout {
    public SlantPuzzleLayout(int type, int aspectType, List<RectF> areas) {
        super(type, aspectType, areas);
    }
}
