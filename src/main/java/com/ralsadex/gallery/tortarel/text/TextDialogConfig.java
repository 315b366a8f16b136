/*
 * Holds the state of one text overlay on an image and turns it into drawing, layout and hit-test
 * geometry. relayout comes first: it pushes colour, alpha, typeface and bold into the TextLayout
 * paint. It then either wraps free text to a width or, with a sticker, sizes a bubble rectangle
 * and fits the text inside it, and finally rebuilds paddedBounds. draw concatenates the image
 * matrix and lets the inner drawable paint the bubble and the text, translated by default plus
 * user location, scaled by userScale × matrixScale and rotated. mapBounds, moveBy and
 * containsPoint reuse paddedBounds and the same location offset to limit drags and test touches.
 */
package com.ralsadex.gallery.tortarel.text;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import app.tortarel.textbox.TextAction;
import app.tortarel.textbox.TextBoxStyle;
import app.resources2.Dimen;
import app.resources2.DrawableRes2;
import app.resources2.StringRes2;

import com.ralsadex.gallery.tortarel.utils.MatrixUtils;
import com.ralsadex.gallery.utils.CommonsConfig;
import com.ralsadex.gallery.utils.DisplayUtils;

import java.util.Locale;

import dalridor.DalriDor;

public class TextDialogConfig implements Cloneable {
    private final int dialogOutlineOffsetX;
    private final int dialogOutlineOffsetY;
    private final int appendOutlineOffsetX;
    private final int appendOutlineOffsetY;
    private final int defaultAlign = 4;
    private final int noBoxAlign = 5;
    private final int dialogWidth;
    private final int minTextSize;
    private final float maxTextSize;
    private final float defaultTextSize;
    /**
     * Display density, handed to TextLayout as the step by which the text size grows or shrinks
     * while fitting.
     */
    private final float density;
    /**
     * Line layout and paint for the text; relayout and fitting change its paint size.
     */
    private TextLayout textLayout;
    /**
     * Bubble rectangle centred on the origin, rebuilt by updateBubbleBounds; the sticker drawable
     * is stretched to it when drawn.
     */
    private RectF bubbleBounds;
    /**
     * Limits for setUserScale; setScaleWithinLimits uses the same numbers divided by the matrix x
     * scale.
     */
    public final float minScale = 0.4f;
    public final float maxScale = 2.5f;
    private boolean shadowEnabled;
    private TextBoxStyle sticker;

    /**
     * Overlay centre in pre-matrix space; -1 means unset, and the first draw fills it from the
     * canvas size.
     */
    private float defaultLocationX;
    private float defaultLocationY;
    /**
     * Accumulated drag offset added to the default location, already limited by moveBy.
     */
    private float userLocationX;
    private float userLocationY;
    /**
     * Pinch scale; the scale actually drawn is its product with matrixScale.
     */
    private float userScale;
    private float matrixScale;
    private float rotation;

    private boolean bold;

    private TextAction listener;

    private String text;
    private Matrix matrix;
    private int index;
    private int order;
    private boolean mirrored;
    private int textColor = Color.RED;
    private int textAlpha = 255;
    /**
     * Text rectangle inside the bubble, used to place the text when a sticker is set; stays empty
     * for empty text.
     */
    private RectF textBounds;
    /**
     * Copy of the TextLayout bounds, refreshed by updatePaddedBounds.
     */
    private RectF layoutBounds;
    /**
     * Hit-test and drag-limit rectangle centred on the origin, before the location offset and
     * matrix are applied.
     */
    private RectF paddedBounds;
    /**
     * Scratch objects reused by clampOffset and moveBy so a drag allocates nothing per move.
     */
    private RectF scratchRect;
    private PointF scratchPoint;
    /**
     * Area the overlay centre is kept inside while dragging; it must be set before moveBy, as
     * clampOffset reads it.
     */
    private RectF viewBounds;
    private StickerDrawable contentDrawable;
    private Typeface typeface = Typeface.DEFAULT;
    /**
     * Handed to TextLayout as the last argument of its layout calls; 0 until setMaxLines is
     * called.
     */
    private int maxLines;
    private final float appendPadding;

    public TextDialogConfig(Context context) {
        scratchRect = new RectF();
        scratchPoint = new PointF();
        matrix = new Matrix();

        Resources resources = context.getResources();
        text = resources.getString(StringRes2.edit_text_hint);
        bold = false;
        minTextSize = resources.getDimensionPixelSize(Dimen.min_text_size);
        maxTextSize = resources.getDimensionPixelSize(Dimen.max_text_size);
        defaultTextSize = resources.getDimensionPixelSize(Dimen.default_text_size);
        density = resources.getDisplayMetrics().density;
        appendPadding = resources.getDimension(Dimen.text_append_padding);

        // -1 marks the default location as unset, so ensureCenter picks the canvas centre on the
        // first draw.
        defaultLocationX = -1.0f;
        defaultLocationY = -1.0f;
        userLocationX = 0.0f;
        userLocationY = 0.0f;
        userScale = 1.0f;
        matrixScale = 1.0f;
        rotation = 0;
        // Large screens use a wider dialog width, which sets the bubble size in
        // updateBubbleBounds.
        if (DisplayUtils.isLargeScreen(CommonsConfig.getContext())){
            dialogWidth = resources.getDimensionPixelSize(Dimen.dialog_width_pad);
        }else {
            dialogWidth = resources.getDimensionPixelSize(Dimen.dialog_width);
        }
        appendOutlineOffsetX = resources.getDimensionPixelSize(Dimen.text_append_out_line_offset_x);
        appendOutlineOffsetY = resources.getDimensionPixelSize(Dimen.text_append_out_line_offset_Y);
        dialogOutlineOffsetX = resources.getDimensionPixelSize(Dimen.dialog_out_line_offset_x);
        dialogOutlineOffsetY = resources.getDimensionPixelSize(Dimen.dialog_out_line_offset_Y);
        contentDrawable = new StickerDrawable(); //用于绘制文字和文本框
        textLayout = new TextLayout();
        textLayout.getPaint().setTextSize(defaultTextSize);
        textLayout.setLineSpacing(resources.getDimension(Dimen.line_height_offset_x));
        // Right-to-left locales align lines right; updateAlignment repeats this test after a
        // locale change.
        textLayout.setAlignment(TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL ? TextLayout.Alignment.RIGHT : TextLayout.Alignment.LEFT);
        textLayout.setMaxLines(4/*最大行数，默认值*/);
        bubbleBounds = new RectF();
        textBounds = new RectF();
        layoutBounds = new RectF();
        paddedBounds = new RectF();
    }

    /**
     * Inner drawable that paints the bubble and then the text, in the pre-matrix space the outer
     * draw sets up.
     */
    private class StickerDrawable extends Drawable {
        private Rect tempRect;

        private StickerDrawable() {
            tempRect = new Rect();
        }

        /**
         * Moves the origin to default plus user location, then scales and rotates about that
         * point; bubble and text are both centred on the origin, so they turn about the overlay
         * centre.
         */
        private void applyTransform(Canvas canvas, boolean scale, boolean rotate) {
            canvas.translate(defaultLocationX + userLocationX, defaultLocationY + userLocationY);
            if (scale) {
                canvas.scale(getEffectiveScale(), getEffectiveScale(), 0.0f, 0.0f);
            }
            if (rotate) {
                canvas.rotate(getNormalizedRotation(), 0.0f, 0.0f);
            }
        }

        private void drawSticker(Canvas canvas) {
            // The bubble drawable is stretched to the origin-centred bubble rectangle, so after
            // applyTransform it sits on the overlay centre.
            bubbleBounds.round(tempRect);
            sticker.getDrawable().setBounds(tempRect);
            canvas.save();
            applyTransform(canvas, true, true);
            // A DalriDor bubble is tinted with the text colour on each draw.
            if(sticker.getDrawable() instanceof DalriDor){
                ((DalriDor)sticker.getDrawable()).setColor(getTextColor());
            }
            sticker.getDrawable().draw(canvas);
            canvas.restore();
        }

        private void drawText(Canvas canvas) {
            // Empty or null text draws nothing, matching the empty bounds that layout leaves.
            if (!TextUtils.isEmpty(text)) {
                canvas.save();
                applyTransform(canvas, true, true);
                // TextLayout draws centred on the origin, so with a sticker the block is moved to
                // the centre of the inset text rectangle, which can differ from the bubble centre.
                if (hasSticker()) {
                    canvas.translate(textBounds.centerX(), textBounds.centerY());
                }
                textLayout.draw(canvas);
                canvas.restore();
            }
        }

        /**
         * Fills any unset default coordinate with half the canvas size; a 1080 by 720 canvas gives
         * 540, 360.
         */
        private void ensureCenter(Canvas canvas) {
            if (defaultLocationX < 0.0f) {
                defaultLocationX = ((float) canvas.getWidth()) / 2;
            }
            if (defaultLocationY < 0.0f) {
                defaultLocationY = ((float) canvas.getHeight()) / 2;
            }
        }

        @Override
        public void draw(@NonNull Canvas canvas) {
            ensureCenter(canvas);
            // The sticker is drawn first so the text lies over the bubble.
            if (hasSticker()) {
                drawSticker(canvas);
                drawText(canvas);
            } else {
                drawText(canvas);
            }
        }

        /**
         * Alpha and colour filter are no-ops here; text transparency comes from the text paint
         * alpha.
         */
        @Override
        public void setAlpha(int alpha) {
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
        }

        @Override
        public int getOpacity() {
            return -3;
        }
    }

    /**
     * The image matrix is concatenated first, so every location, scale and rotation below is in
     * pre-matrix units; save and restore leave the caller's canvas unchanged.
     */
    public void draw(Canvas canvas) {
        canvas.save();
        canvas.concat(matrix);
        if (contentDrawable != null) {
            contentDrawable.draw(canvas);
        }
        canvas.restore();
    }

    public int getTextAlpha() {
        return textAlpha;
    }

    public int getTextColor() {
        return textColor;
    }

    public int getOrder() {
        return order;
    }

    public TextBoxStyle getSticker() {
        return sticker;
    }

    public int getIndex() {
        return index;
    }

    public Matrix getMatrix() {
        return matrix;
    }

    /**
     * Writes the overlay's screen box into rectF: paddedBounds moved by the location offset, then
     * mapped by the matrix. Rotation is not applied, so containsPoint handles it separately.
     */
    public void mapBounds(RectF rectF) {
        rectF.set(paddedBounds);
        applyUserOffset(rectF);
        matrix.mapRect(rectF);
    }

    /**
     * Adds 360 once to a negative angle, then takes the remainder: -90 gives 270, 450 gives 90.
     */
    public float getNormalizedRotation() {
        float rotation = this.rotation;
        return (rotation < 0.0f ? rotation + 360.0f : rotation) % 360.0f;
    }

    public float getEffectiveScale() {
        return userScale * matrixScale;
    }

    private void applyUserOffset(RectF dest) {
        dest.offset(defaultLocationX + userLocationX, defaultLocationY + userLocationY);
    }

    /**
     * Turns a screen drag delta into pre-matrix units by dividing by the matrix x scale, then
     * limits it so the centre of the mapped bounds stays inside viewBounds. For a negative x the
     * bound viewBounds.left − left − width/2 equals viewBounds.left − centerX; with view left 0
     * and a mapped box from 100 to 300, a drag of −250 becomes −200.
     */
    private void clampOffset(PointF dest) {
        float scaleXMagnitude = MatrixUtils.getScaleXMagnitude(matrix);
        float x = (dest.x * 1.0f) / scaleXMagnitude;
        float y = (dest.y * 1.0f) / scaleXMagnitude;
        mapBounds(scratchRect);
        if (x < 0.0f) {
            dest.x = Math.max(viewBounds.left - scratchRect.left - (scratchRect.width() / 2.0f), x);
        } else {
            dest.x = Math.min(viewBounds.right - scratchRect.right + (scratchRect.width() / 2.0f), x);
        }
        if (y < 0.0f) {
            dest.y = Math.max(viewBounds.top - scratchRect.top - (scratchRect.height() / 2.0f), y);
        } else {
            dest.y = Math.min(viewBounds.bottom - scratchRect.bottom + (scratchRect.height() / 2.0f), y);
        }
    }

    public String getText() {
        return text;
    }

    public int getMaxLines() {
        return maxLines;
    }

    public TextAction getListener() {
        return listener;
    }

    public float getUserScale() {
        return userScale;
    }

    public boolean isBold() {
        return bold;
    }

    public boolean hasSticker() {
        return sticker != null;
    }

    public boolean isMirrored() {
        return mirrored;
    }

    /**
     * True only when a sticker is set and it reports isNoTextbox; updatePaddedBounds then bases
     * the box on the text and uses the append offsets.
     */
    public boolean hasTextBox(){
        if(sticker != null && sticker.isNoTextbox()){
            return true;
        }else{
            return false;
        }
    }

    public boolean isOverflowed() {
        return textLayout.isOverflowed();
    }

    /**
     * Object's shallow copy: the clone shares matrix, textLayout and every RectF, and the shared
     * contentDrawable still reads this object's fields.
     */
    @Override
    @NonNull
    protected Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    public boolean isShadowEnabled() {
        return shadowEnabled;
    }

    /**
     * Applied to the paint at once, so the next draw uses it without a relayout.
     */
    public void setTextAlpha(int alpha) {
        this.textAlpha = alpha;
        applyPaintStyle(textLayout.getPaint());
    }

    public void setViewBounds(RectF viewBounds) {
        this.viewBounds = viewBounds;
    }

    public void setTextColor(int color) {
        this.textColor = color;
        applyPaintStyle(textLayout.getPaint());
    }

    public void setOrder(int order) {
        this.order = order;
    }

    /**
     * Reapplies the paint style, whose text-size reset depends on hasSticker; the bubble bounds
     * change only on the next relayout.
     */
    public void setSticker(TextBoxStyle sticker) {
        this.sticker = sticker;
        setTextAlpha(textAlpha);
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setTypeface(Typeface typeface) {
        this.typeface = typeface;
        textLayout.getPaint().setTypeface(typeface);
    }

    /**
     * Sets the centre explicitly, replacing the canvas-centre default that ensureCenter would
     * choose.
     */
    public void setDefaultLocation(float width, float height) {
        defaultLocationX = width / 2.0f;
        defaultLocationY = height / 2.0f;
    }

    public void setBold(boolean bold) {
        this.bold = bold;
    }

    public void setMirrored(boolean mirrored) {
        this.mirrored = mirrored;
    }

    /**
     * Limits the delta first, then adds it to the user offset that both drawing and mapBounds
     * read.
     */
    public void moveBy(float dx, float dy) {
        scratchPoint.x = dx;
        scratchPoint.y = dy;
        clampOffset(scratchPoint);
        userLocationX += scratchPoint.x;
        userLocationY += scratchPoint.y;
    }

    public void setSuppressToast(boolean suppressToast) {
        textLayout.suppressToast = suppressToast;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
    }

    public void setMatrixScale(float matrixScale) {
        this.matrixScale = matrixScale;
    }

    public void setShadowEnabled(boolean shadowEnabled) {
        this.shadowEnabled = shadowEnabled;
        textLayout.setShadow(shadowEnabled);
    }

    /**
     * Hit test with a 40 px margin on each side: the touch point is rotated back by the overlay
     * angle about the box centre, then checked against the unrotated box from mapBounds.
     */
    public boolean containsPoint(float x, float y) {
        RectF rectF = new RectF();
        mapBounds(rectF);
        rectF.inset(-40.0f, -40.0f);
        float[] point = new float[]{x, y};
        Matrix matrix = new Matrix();
        matrix.postRotate(-getNormalizedRotation(), rectF.centerX(), rectF.centerY());
        matrix.mapPoints(point);
        return rectF.contains(point[0], point[1]);
    }

    public void setText(String text) {
        this.text = text;
        textLayout.setText(text);
    }

    @Keep
    public void setMatrix(Matrix matrix) {
        // Matrix.set copies the values into the owned matrix, so later changes to the argument do
        // not move this overlay; @Keep stops shrinking tools from removing or renaming the method.
        this.matrix.set(matrix);
    }

    public void setMaxLines(int maxLines) {
        this.maxLines = maxLines;
    }

    @Override
    @NonNull
    public String toString() {
        return String.format("mUserLocationX = %s,mUserLocationY = %s, mDefaultLocationX = %s, mDefaultLocationY = %s, mMatrix = %s,mText = %s,mUserScaleMultiple = %smMatrixScale = %s", new Object[]{Float.valueOf(userLocationX), Float.valueOf(userLocationY), Float.valueOf(defaultLocationX), Float.valueOf(defaultLocationY), matrix, text, Float.valueOf(userScale), Float.valueOf(MatrixUtils.getScaleXMagnitude(matrix))});
    }

    public void setListener(TextAction textAction) {
        this.listener = textAction;
    }

    /**
     * Limits the value to 0.4 to 2.5: 3 becomes 2.5 and 0.1 becomes 0.4.
     */
    public void setUserScale(float scale) {
        userScale = scale;
        if (userScale < minScale) {
            userScale = minScale;
        }
        if (userScale > maxScale) {
            userScale = maxScale;
        }
    }

    /**
     * Multiplies the scale at gesture start by the pinch factor and limits it so userScale ×
     * matrix x scale stays within 0.4 to 2.5, with an upper limit never below sourceScale.
     * Example: matrix x scale 2, source 1 and pinch 3 give 3, limited to max(1.25, 1) = 1.25.
     */
    public void setScaleWithinLimits(float sourceScale, float pinchScale) {
        float scaleXMagnitude = MatrixUtils.getScaleXMagnitude(matrix);
        float newScale = pinchScale * sourceScale;
        float minScale = 0.4F / scaleXMagnitude;
        float maxScale = Math.max(2.5F / scaleXMagnitude, sourceScale);
        if (newScale < minScale) {
            newScale = minScale;
        } else if (newScale > maxScale) {
            newScale = maxScale;
        }
        this.userScale = newScale;
    }

    public void updateAlignment() {
        textLayout.setAlignment(TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL ? TextLayout.Alignment.RIGHT : TextLayout.Alignment.LEFT);
    }

    /**
     * Width is converted to pre-matrix units and reduced by the append padding: width 1000,
     * matrixScale 2 and padding 20 give 480. When isNeedRelayout is false, only the paint, the
     * bubble and the padded bounds are refreshed.
     */
    public void relayout(boolean isNeedRelayout, float width) {
        float effectiveWidth = (width / matrixScale) - appendPadding;
        // The paint style is applied before measuring; without a sticker it also resets the size
        // to the default, so free text is always wrapped from the default size.
        applyPaintStyle(textLayout.getPaint());
        if (!hasSticker()) {
            if (isNeedRelayout) {
                layoutFreeText(effectiveWidth);
            }
        } else {
            // Bubble bounds are rebuilt on every call, and this also sets the TextLayout line
            // limit that layoutText relies on.
            updateBubbleBounds();
            if (isNeedRelayout) {
                layoutText();
            }
        }
        updatePaddedBounds();
    }

    private void applyPaintStyle(Paint textPaint) {
        textPaint.setColor(this.textColor);
        textPaint.setAlpha(this.textAlpha);
        textPaint.setTypeface(typeface);
        textPaint.setFakeBoldText(bold);
        if (!hasSticker()) {
            textPaint.setTextSize(defaultTextSize);
        }
    }

    /**
     * Wraps to maxWidth with -1 as the height, density as the size step and getMaxLines() as the
     * last argument; text must be non-null, since wrapText reads its length.
     */
    private void layoutFreeText(float maxWidth) {
        textLayout.setText(this.text);
        textLayout.wrapText(maxWidth, -1.0f, minTextSize, maxTextSize, density, getMaxLines());
    }

    /**
     * Sizes the bubble from the sticker drawable's aspect ratio scaled to dialogWidth, with a
     * divisor and a line limit chosen per drawable resource. radiusX, the scaled drawable height
     * over the divisor, becomes the vertical half-extent; radiusY, dialogWidth over the divisor,
     * becomes the horizontal one.
     */
    private void updateBubbleBounds() {
        float radiusX = 0f;
        float radiusY = 0f;
        // A zero intrinsic width would divide by zero, so the previous bubble bounds are kept.
        if (sticker.getDrawable().getIntrinsicWidth() == 0) {
            // 如果intrinsicWidth尚未设定，直接返回
            return;
        }else if(sticker.getCurrentResId() == DrawableRes2.photoeditor_bubbles1){
            radiusX = sticker.getDrawable().getIntrinsicHeight() * ((float) dialogWidth / sticker.getDrawable().getIntrinsicWidth()) / 2.6f;
            radiusY = dialogWidth / 2.6f;
            textLayout.setMaxLines(4);
        }else if(sticker.getCurrentResId() == DrawableRes2.photoeditor_no_textbox){
            radiusX = sticker.getDrawable().getIntrinsicHeight() * ((float) dialogWidth / sticker.getDrawable().getIntrinsicWidth()) / 2.8f;
            radiusY = dialogWidth / 2.8f;
            textLayout.setMaxLines(5);
        }else if(sticker.getCurrentResId() == DrawableRes2.photoeditor_bubbles2){
            radiusX = sticker.getDrawable().getIntrinsicHeight() * ((float) dialogWidth / sticker.getDrawable().getIntrinsicWidth()) / 1.8f;
            radiusY = dialogWidth / 1.8f;
            textLayout.setMaxLines(4);
        }else if(sticker.getCurrentResId() == DrawableRes2.photoeditor_bubbles3){
            radiusX = sticker.getDrawable().getIntrinsicHeight() * ((float) dialogWidth / sticker.getDrawable().getIntrinsicWidth()) / 1.8f;
            radiusY = dialogWidth / 1.8f;
            textLayout.setMaxLines(4);
        }else if(sticker.getCurrentResId() == DrawableRes2.photoeditor_bubbles4){
            radiusX = sticker.getDrawable().getIntrinsicHeight() * ((float) dialogWidth / sticker.getDrawable().getIntrinsicWidth()) / 2.3f;
            radiusY = dialogWidth / 2.3f;
            textLayout.setMaxLines(5);
        }else{
            radiusX = sticker.getDrawable().getIntrinsicHeight() * ((float) dialogWidth / sticker.getDrawable().getIntrinsicWidth()) / 2f;
            radiusY = dialogWidth / 2f;
            textLayout.setMaxLines(4);
        }

        // A tall drawable would give a bubble taller than dialogWidth, so its vertical half-extent
        // is capped at dialogWidth − 100.
        if (radiusX > dialogWidth * 0.5) {
            bubbleBounds.set(-radiusY, -dialogWidth + 100.0f, radiusY, dialogWidth - 100.0f);

        }else{
            // Example: a 200 by 100 drawable, dialogWidth 600 and divisor 2 give radiusX 150 and
            // radiusY 300, so the bubble is −300, −150, 300, 150.
            bubbleBounds.set(-radiusY, -radiusX, radiusY, radiusX);
        }
    }

    /**
     * Fits the text into the bubble inset by the sticker's margins, restarting from the default
     * size so repeated relayouts do not build on earlier fitting.
     */
    private void layoutText() {
        textBounds.setEmpty();
        if (!TextUtils.isEmpty(text)) {
            textLayout.setText(text);
            textBounds.set(bubbleBounds);
            sticker.insetRect(textBounds);
            textLayout.getPaint().setTextSize(defaultTextSize);
            textLayout.layout(textBounds.width(), textBounds.height(), minTextSize, maxTextSize, density, getMaxLines());
        }
    }

    /**
     * Bounds for hit testing and drag clamping. The base is the text bounds when there is no
     * sticker or hasTextBox() is true, otherwise the bubble, padded by the outline offsets.
     */
    private void updatePaddedBounds() {
        textLayout.getBounds(layoutBounds);
        if (!hasSticker() || hasTextBox()){
            paddedBounds.set(layoutBounds);
        }else{
            paddedBounds.set(bubbleBounds);
        }
        // A sticker with isNoTextbox uses the append offsets; every other case, including no
        // sticker, uses the dialog offsets.
        if (hasTextBox()) {
            paddedBounds.inset((float)(-appendOutlineOffsetX), (float)(-appendOutlineOffsetY));
        } else {
            paddedBounds.inset((float)(-dialogOutlineOffsetX), (float)(-dialogOutlineOffsetY));
        }

        // Grows the box about its centre to the effective scale, as drawing scales about that
        // centre: a width of 100 at scale 2 is inset by −50 per side, giving 200.
        paddedBounds.inset(-((paddedBounds.width() * getEffectiveScale() - paddedBounds.width()) / 2),
                -((paddedBounds.height() * getEffectiveScale() - paddedBounds.height()) / 2));
    }
}
