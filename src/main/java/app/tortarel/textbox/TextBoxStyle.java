package app.tortarel.textbox;

import android.content.Context;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import app.resources2.DrawableRes2;

/**
 * This class describes the textbox style.
 *
 */
public class TextBoxStyle {

    /**
     * The id resource for this style, it can not be changed
     */
    private final int resId;
    /**
     * The current id resource for this style.
     */
    private int currentResId;
    /**
     * This holds mutate()d when built from a resource id, so changes to it do not reach other
     * users of the same resource.
     */
    private final Drawable drawable;
    private final float topRatio;
    private final float leftRatio;
    private final float bottomRatio;
    private final float rightRatio;
    private final Context context;

    /**
     * Create a new text box style object.
     *
     * @param context context
     * @param resId id resource of this style
     * @param leftRatio the percentage in horizontal direction to move the left
     *            border to the right
     * @param topRatio the percentage in vertical direction to move the top
     *            border to the down
     */
    public TextBoxStyle(Context context, int resId, int currentResId,
                        float leftRatio, float topRatio) {
        // Mirrors the ratios, so the right inset equals the left and the bottom inset equals the
        // top.
        this(context, resId, currentResId, leftRatio, topRatio, leftRatio,
                topRatio);
    }

    /**
     * Create a new text box style object.
     *
     * @param context context
     * @param resId id resource for the origin style
     * @param leftRatio the percentage in horizontal direction to move the left
     *            border to the right
     * @param rightRatio the percentage in horizontal direction to move the
     *            right border to the left
     * @param topRatio the percentage in vertical direction to move the top
     *            border to the down
     * @param bottomRatio the percentage in vertical direction to move the
     *            bottom border to the up
     */
    public TextBoxStyle(Context context, int resId, int currentResId,
                        float leftRatio, float topRatio, float rightRatio, float bottomRatio) {
        this.context = context;
        this.resId = resId;
        this.leftRatio = leftRatio;
        this.topRatio = topRatio;
        this.rightRatio = rightRatio;
        this.bottomRatio = bottomRatio;
        this.currentResId = currentResId;
        // getDrawable throws Resources.NotFoundException for an unknown id.
        this.drawable = context.getDrawable(currentResId).mutate();
    }

    /**
     * This constructor leaves currentResId at 0 and uses the drawable without mutate().
     */
    public TextBoxStyle(Context context, int resId, Drawable drawable,
                        float leftRatio, float topRatio, float rightRatio, float bottomRatio) {
        this.context = context;
        this.resId = resId;
        this.leftRatio = leftRatio;
        this.topRatio = topRatio;
        this.rightRatio = rightRatio;
        this.bottomRatio = bottomRatio;
        this.drawable = drawable;
    }

    /**
     * Change the border rect of this style by the percentage stored.
     *
     * @param rect the rect to change
     */
    public void insetRect(RectF rect) {
        // Width and height are read before any edge moves, so all four insets use the original
        // size. For example, with 200x100 and ratios 0.1/0.3 on both sides, the result is 160x40.
        // When the left and right ratios sum above 1, the width becomes negative.
        final float width = rect.width();
        final float height = rect.height();
        rect.left += leftRatio * width;
        rect.right -= rightRatio * width;
        rect.top += topRatio * height;
        rect.bottom -= bottomRatio * height;
    }

    public Drawable getDrawable() {
        return drawable;
    }

    public int getResId() {
        return resId;
    }

    public int getCurrentResId() {
        return currentResId;
    }

    public boolean isNoTextbox() {
        return currentResId == DrawableRes2.ic_no_textbox;
    }

}
