/*
 * Operations a collage screen drives: supplying images, picking layouts, adjusting borders,
 * swapping an image, resetting and saving.
 */
package collage;

import puzzlelayout.PuzzleLayout;

import java.util.List;

public interface CollageController {
    void release();

    void save();

    void setInnerBorderWidth(int border);

    void replaceImage(String path);

    void loadBitmaps();

    void setLayout(int layoutPatternNum);

    void reset();

    void setLayoutType(int layoutType);

    /**
     * Returns the layouts for a type.
     */
    List<PuzzleLayout> getLayouts(int type);

    void setOuterBorderWidth(int border);

    void setImages(int imageCount, List<String> paths);
}
