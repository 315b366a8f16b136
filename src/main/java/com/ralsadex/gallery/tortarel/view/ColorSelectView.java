/*
 * Draws a round color swatch centered in the view, in one of three looks. The starting look comes
 * from the layout's mode attribute. setSelected later switches the swatch between the selected and
 * unselected looks. Each draw method translates the canvas so that a box twice the radius wide
 * sits at the view's center, then draws ovals in that box. One shared Paint is restyled before
 * every shape.
 */
package com.ralsadex.gallery.tortarel.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralsadex.gallery.utils.DisplayUtils;

import app.resources2.Attrs;
import app.resources2.ColorRes2;

public class ColorSelectView extends View {

    private Paint paint;
    private int unselectedColor;
    /**
     * Used for a 1 px outline around white swatches.
     */
    private int borderColor = Color.parseColor("#E0E0E0");

    /**
     * The declaration order matters: the mode attribute is used as an index into values(), so 0 is
     * toSelect, 1 is unSelected and 2 is selected.
     */
    enum SelectState {
        toSelect,
        unSelected,
        selected
    }

    private SelectState state;
    private float toSelectRadius;
    private float toSelectInnerRadius;
    private int toSelectInnerColor;
    private int toSelectBgColor;

    private float selectedRadius;
    private float selectedBorderWidth;
    private float selectedInnerRadius;
    private int selectedBorderColor;

    private float unselectedRadius;

    public ColorSelectView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ColorSelectView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, Attrs.ColorSelectView);
        // A mode value outside 0 to 2 would throw when indexing values(); unSelected is the
        // default.
        state = SelectState.values()[typedArray.getInt(Attrs.ColorSelectView_mode, 1)];
        // init to select
        toSelectRadius = DisplayUtils.dpToPx(context, typedArray.getDimension(Attrs.ColorSelectView_toSelectRadius, 12));
        toSelectInnerRadius = DisplayUtils.dpToPx(context, (int) typedArray.getDimension(Attrs.ColorSelectView_toSelectInnerRadius, 7));
        toSelectInnerColor = typedArray.getColor(Attrs.ColorSelectView_toSelectInnerColor, Color.parseColor("#FF00A6FC"));
        toSelectBgColor = typedArray.getColor(Attrs.ColorSelectView_toSelectBgColor, getResources().getColor(ColorRes2.color_to_select_bg_color));

        // init selected
        selectedRadius = DisplayUtils.dpToPx(context, (int) typedArray.getDimension(Attrs.ColorSelectView_selectedRadius, 12));
        selectedBorderWidth = DisplayUtils.dpToPx(context, (int) typedArray.getDimension(Attrs.ColorSelectView_selectedBorderWidth, 2));
        selectedInnerRadius = DisplayUtils.dpToPx(context, (int) typedArray.getDimension(Attrs.ColorSelectView_selectedInnerRadius, 7));
        selectedBorderColor = typedArray.getColor(Attrs.ColorSelectView_selectedBorderColor, getResources().getColor(ColorRes2.color_selected_border_color));

        // init unselected
        unselectedRadius = DisplayUtils.dpToPx(context, (int) typedArray.getDimension(Attrs.ColorSelectView_unselectedRadius, 10));
        unselectedColor = typedArray.getColor(Attrs.ColorSelectView_unselectedColor, Color.parseColor("#00A6FC"));
        typedArray.recycle();
    }

    /**
     * The selected look is a ring plus an inner disc filled with the swatch color
     * (unselectedColor). The ring is inset by half the stroke so its outer edge stays within the
     * radius: with a 12 px radius and a 2 px border, the oval runs from 1 to 23 and the stroke
     * covers 0 to 24.
     */
    private void drawSelected(@NonNull Canvas canvas) {
        // draw selected border
        canvas.save();
        canvas.translate(getWidth()/2F-selectedRadius, getHeight()/2F-selectedRadius);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(selectedBorderColor);
        paint.setStrokeWidth(selectedBorderWidth);
        canvas.drawOval(selectedBorderWidth/2, selectedBorderWidth/2, selectedRadius*2-selectedBorderWidth/2, selectedRadius*2-selectedBorderWidth/2, paint);
        canvas.restore();

        // draw selected inner color
        canvas.save();
        canvas.translate(getWidth()/2F-selectedInnerRadius, getHeight()/2F-selectedInnerRadius);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(unselectedColor);
        canvas.drawOval(0, 0, selectedInnerRadius*2, selectedInnerRadius*2, paint);
        // A white fill gets a 1 px grey outline so it stays visible.
        if (unselectedColor == Color.WHITE) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(1F);
            paint.setColor(borderColor);
            canvas.drawOval(0, 0, selectedInnerRadius*2, selectedInnerRadius*2, paint);
        }
        canvas.restore();
    }

    /**
     * The to-select look is a background disc with a smaller disc of toSelectInnerColor on top.
     * The FILL style set for the first disc is also used for the second.
     */
    private void drawToSelect(@NonNull Canvas canvas) {
        // draw bg
        canvas.save();
        canvas.translate(getWidth()/2F-toSelectRadius, getHeight()/2F-toSelectRadius);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(toSelectBgColor);
        canvas.drawOval(0, 0, toSelectRadius*2, toSelectRadius*2, paint);
        canvas.restore();

        // draw inner color
        canvas.save();
        canvas.translate(getWidth()/2F-toSelectInnerRadius, getHeight()/2F-toSelectInnerRadius);
        paint.setColor(toSelectInnerColor);
        canvas.drawOval(0, 0, toSelectInnerRadius*2, toSelectInnerRadius*2, paint);
        canvas.restore();
    }

    /**
     * The unselected look is a single filled disc in the swatch color, outlined when the color is
     * white.
     */
    private void drawUnselected(@NonNull Canvas canvas) {
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(unselectedColor);
        canvas.save();
        canvas.translate(getWidth()/2F-unselectedRadius, getHeight()/2F-unselectedRadius);
        canvas.drawOval(0, 0, unselectedRadius*2 ,unselectedRadius*2, paint);
        if (unselectedColor == Color.WHITE) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(1F);
            paint.setColor(borderColor);
            canvas.drawOval(0, 0, unselectedRadius*2, unselectedRadius*2, paint);
        }
        canvas.restore();
    }

    public int getToSelectInnerColor() {
        return toSelectInnerColor;
    }

    /**
     * invalidate makes the new inner color show on the next draw.
     */
    public void setToSelectInnerColor(int toSelectInnerColor) {
        this.toSelectInnerColor = toSelectInnerColor;
        invalidate();
    }

    public int getUnselectedColor() {
        return unselectedColor;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (state == SelectState.selected) {
            drawSelected(canvas);
        } else if (state == SelectState.toSelect) {
            drawToSelect(canvas);
        } else if(state == SelectState.unSelected) {
            drawUnselected(canvas);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Only switches between unSelected and selected and redraws only when the state changes; a
     * toSelect swatch keeps its look whatever is passed.
     */
    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        if (state == SelectState.unSelected && selected) {
            state = SelectState.selected;
            invalidate();
        } else if(state == SelectState.selected && !selected) {
            state = SelectState.unSelected;
            invalidate();
        }
    }
}
