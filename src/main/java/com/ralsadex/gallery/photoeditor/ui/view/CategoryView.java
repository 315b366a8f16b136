/*
 * Tile that inflates the categoryview layout into a card with a background image, a shadow
 * overlay, a selection icon, a main label and a bottom label. Callers fill it through setters that
 * forward to those children and request a redraw where the picture changes. When the last finger
 * lifts, the tile reports the touch position to an optional AnimateListener before the normal
 * FrameLayout touch handling runs.
 */
package com.ralsadex.gallery.photoeditor.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.resources2.IdRes2;
import app.resources2.LayoutRes2;

public class CategoryView extends FrameLayout {
    private String description;
    private Bitmap backgroundIcon;
    private Bitmap selectIcon;
    private boolean shadowOn;
    private TextView textView;
    private TextView bottomTextView;
    private ImageView shadowView;
    private ImageView backgroundImage;
    private ImageView selectIconView;
    private CardView cardView;
    private boolean center;
    private AnimateListener animateListener;
    private boolean backgroundIconSet;

    public CategoryView(Context context) {
        this(context, null);
    }

    /**
     * Keeps the bitmap in a field and shows it; the Drawable overload below shows its drawable but
     * leaves this field as it was.
     */
    public void setSelectIcon(Bitmap selectIcon) {
        this.selectIcon = selectIcon;
        selectIconView.setImageBitmap(selectIcon);
        this.invalidate();
    }

    public CategoryView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CategoryView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public void setSelectIcon(Drawable selectIcon) {
        selectIconView.setImageDrawable(selectIcon);
        this.invalidate();
    }

    /**
     * All child lookups run in the constructor, so the setters can rely on the children being
     * present as long as the layout defines their ids.
     */
    private void initView() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View view = inflater.inflate(LayoutRes2.categoryview, this, false);
        addView(view);
        backgroundImage = view.findViewById(IdRes2.img);
        shadowView = view.findViewById(IdRes2.img_shadow);
        selectIconView = view.findViewById(IdRes2.img_icon);
        textView = view.findViewById(IdRes2.text);
        cardView = view.findViewById(IdRes2.card_view);
        bottomTextView = view.findViewById(IdRes2.bottom_text);
    }

    /**
     * Checks for a layout without the bottom_text id; GONE also removes the label's space from the
     * layout.
     */
    public void hideBottomText() {
        if (bottomTextView != null) {
            bottomTextView.setVisibility(GONE);
        }
    }

    public TextView getBottomTextView() {
        return bottomTextView;
    }

    public TextView getTextView() {
        return textView;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @SuppressLint("CheckResult")
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Only the final ACTION_UP is reported; an extra finger lifting arrives as
        // ACTION_POINTER_UP under the masked action and is ignored.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_UP:
                int x = (int) event.getX();
                int y = (int) event.getY();
                // Coordinates are relative to this view. The listener runs only if this view
                // received the whole gesture, which needs the inherited handling to consume
                // ACTION_DOWN, as it does when the view is clickable.
                if (animateListener != null) {
                    animateListener.onTouchReleased(this, x, y);
                }
                break;
            default:
                break;
        }

        // The listener call does not consume the event; the return value still comes from
        // FrameLayout's handling.
        return super.onTouchEvent(event);
    }

    public void setAnimateInterface(AnimateListener animateListener) {
        this.animateListener = animateListener;
    }

    public void setBackgroundIcon(Bitmap backgroundIcon) {
        this.backgroundIcon = backgroundIcon;
        this.backgroundImage.setImageBitmap(backgroundIcon);
        this.backgroundIconSet = true;
        invalidate();
    }

    public void setBottomText(String title) {
        bottomTextView.setText(title);
    }

    /**
     * defaultFromStyle returns the system default typeface, so it replaces any custom font on the
     * bottom label, not just its weight.
     */
    public void setBottomTextBold(boolean isBold) {
        if (isBold) {
            bottomTextView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        } else {
            bottomTextView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        }
    }

    public void setBottomTextColor(int color) {
        bottomTextView.setTextColor(color);
    }

    public void setDescription(String description) {
        this.description = description;
        textView.setText(description);
        invalidate();
    }

    /**
     * The label must sit in a ConstraintLayout. There, 0 is the parent id and -1 unsets a
     * constraint: when centred, the label is pinned top and bottom to the parent with no margin;
     * otherwise it hangs from the bottom edge with a 12 pixel margin.
     */
    public void setIsCenter(boolean isCenter) {
        this.center = isCenter;
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) textView.getLayoutParams();
        if (isCenter) {
            layoutParams.topToTop = 0;
            layoutParams.bottomToBottom = 0;
            layoutParams.bottomMargin = 0;
        } else {
            layoutParams.bottomMargin = 12;
            layoutParams.topToTop = -1;
            layoutParams.bottomToBottom = 0;
        }
        textView.requestLayout();
    }

    public void setIsShadowOn(boolean isShadowOn) {
        this.shadowOn = isShadowOn;
        invalidate();
    }

    /**
     * CardView takes the corner radius in pixels.
     */
    public void setRadius(int radius) {
        cardView.setRadius(radius);
    }

    public void setShoadowColor(@ColorInt int color) {
        shadowView.setBackgroundColor(color);
        invalidate();
    }

    public void setText(String text) {
        textView.setText(text);
    }

    public void setTextColor(int color) {
        textView.setTextColor(color);
    }

    /**
     * Receives the tile and the release position in the tile's own coordinates.
     */
    public interface AnimateListener {
        void onTouchReleased(View target, int x, int y);
    }
}
