package dalridor;

/**
 * A text bubble preset of the text tool: the sticker id, the bubble's inner padding as fractions of
 * its size (left, top, right, bottom) and the drawable that draws it.
 */
public class TextPreset {
    private final int resId;
    private final float paddingLeft;
    private final float paddingTop;
    private final float paddingRight;
    private final float paddingBottom;
    private final int background;

    public TextPreset(int resId, float paddingLeft, float paddingTop, float paddingRight, float paddingBottom, int background) {
        this.resId = resId;
        this.paddingLeft = paddingLeft;
        this.paddingTop = paddingTop;
        this.paddingRight = paddingRight;
        this.paddingBottom = paddingBottom;
        this.background = background;
    }

    public int getResId() {
        return resId;
    }

    public float getPaddingLeft() {
        return paddingLeft;
    }

    public float getPaddingTop() {
        return paddingTop;
    }

    public float getPaddingRight() {
        return paddingRight;
    }

    public float getPaddingBottom() {
        return paddingBottom;
    }

    public int getBackground() {
        return background;
    }
}
