package app.fensabex;

/**
 * One cell of the smart-shot grid: its span out of the grid's 300 and its row height in pixels,
 * as FensaBexOpModel.buildLayout computes them.
 */
public final class GridItem {
    private final int spanSize;
    private int height;

    public GridItem(int spanSize, int height) {
        this.spanSize = spanSize;
        this.height = height;
    }

    public int getSpanSize() {
        return spanSize;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
