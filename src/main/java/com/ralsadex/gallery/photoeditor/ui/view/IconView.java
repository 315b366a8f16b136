/*
 * Builds a composite icon widget: an image above a caption inside an inflated ConstraintLayout
 * that is centered in this FrameLayout. Each constructor leads to init, which inflates the layout
 * chosen by getRootLayoutId and reads the styled attributes. It then lets setTextPos arrange the
 * caption and applies the image, tint and content description. Selection state is pushed down to
 * the image and caption so colour state lists on both follow the parent, and
 * setOnReverseClickListener turns clicks into a selected/deselected toggle. Callers can also keep
 * an English form of the caption and an integer type tag with the view.
 */
package com.ralsadex.gallery.photoeditor.ui.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import java.util.Locale;

import app.DisplayUtils;

import app.resources2.Attrs;
import app.resources2.IdRes2;
import app.resources2.LayoutRes2;

import app.toast.LocaleStringHelper;

public class IconView extends FrameLayout {

    /**
     * English form of the caption, set only by setTextAndEngName or setText(int); it stays null
     * until one of them runs.
     */
    private String engName;
    /**
     * Caption size in pixels, applied with COMPLEX_UNIT_PX in setTextPos.
     */
    int iconTextSize;
    int iconTextTopMargin;
    int iconImageTopMargin;
    int iconImageRightMargin;
    String iconText;
    ColorStateList iconTextColor;
    ConstraintLayout rootLayout;
    private ImageView imageView;
    private TextView bottomTextView;
    private boolean reverse;

    private int type;
    private float horizontalBias;
    private float verticalBias;

    public IconView(@NonNull Context context) {
        this(context, null);
    }

    public IconView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IconView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    /**
     * Runs during construction, so getRootLayoutId is called before any subclass field
     * initializers have run; overrides must return a constant rather than read subclass fields.
     */
    private void init(@NonNull Context context, AttributeSet attrs, int defStyleAttr) {
        rootLayout = (ConstraintLayout) LayoutInflater.from(getContext())
                .inflate(getRootLayoutId(), this, false);
        // Inflating with attachToRoot false and adding afterwards gives the child
        // FrameLayout.LayoutParams, which the next line casts and centers.
        addView(rootLayout);

        LayoutParams lp = (LayoutParams) rootLayout.getLayoutParams();
        lp.gravity = Gravity.CENTER;

        imageView = rootLayout.findViewById(IdRes2.select_image_btn);
        // The children are made unfocusable so focus stays on this container.
        imageView.setFocusable(false);
        imageView.setFocusableInTouchMode(false);

        bottomTextView = rootLayout.findViewById(IdRes2.bottom_tv);
        bottomTextView.setFocusable(false);
        bottomTextView.setFocusableInTouchMode(false);

        TypedArray atta = context.obtainStyledAttributes(attrs, Attrs.IconView,
                defStyleAttr, 0);
        iconText = atta.getString(Attrs.IconView_iconText);
        // The default of 10sp is converted to pixels with the current display metrics, e.g. 10sp
        // at a scaled density of 3.0 gives 30px.
        iconTextSize = atta.getDimensionPixelSize(Attrs.IconView_iconTextSize,
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10, getResources().getDisplayMetrics()));

        // The caption's default top margin is 6dp; both image margins default to zero.
        iconTextTopMargin = atta.getDimensionPixelSize(Attrs.IconView_iconTextTopMargin, DisplayUtils.dpToPx(context, 6.0f));
        iconImageTopMargin = atta.getDimensionPixelSize(Attrs.IconView_iconImageTopMargin, DisplayUtils.dpToPx(context, 0.0f));
        iconImageRightMargin = atta.getDimensionPixelSize(Attrs.IconView_iconImageRightMargin, DisplayUtils.dpToPx(context, 0.0f));

        horizontalBias = atta.getFloat(Attrs.IconView_iconHorizationalBias, 0.5f);
        verticalBias = atta.getFloat(Attrs.IconView_iconVerticalBias, 0.5f);


        iconTextColor = atta.getColorStateList(Attrs.IconView_iconTextColor);

        int textPosition = atta.getInt(Attrs.IconView_iconTextPos, 0);

        Drawable imgSrc = atta.getDrawable(Attrs.IconView_iconImgSrc);
        ColorStateList iconImgTint = atta.getColorStateList(Attrs.IconView_iconImgTint);

        reverse = atta.getBoolean(Attrs.IconView_iconReverse, false);

        String contentDesc = atta.getString(Attrs.IconView_contentDescription);

        // Every attribute value is copied out first, because the TypedArray must not be read after
        // recycling.
        atta.recycle();

        // Arranges the layout before the image is set; it also applies the caption text, size and
        // colour read above.
        setTextPos(textPosition);

        if (imgSrc != null) {
            imageView.setImageDrawable(imgSrc);
        }
        if (iconImgTint != null) {
            imageView.setImageTintList(iconImgTint);
        }

        setContentDescription(contentDesc);
    }

    protected int getRootLayoutId() {
        return LayoutRes2.photoeditor_icon_view;
    }

    /**
     * Stores the shown caption and a separate English name as given; nothing checks that they
     * match.
     */
    public void setTextAndEngName(String string, String eng) {
        bottomTextView.setText(string);
        engName = eng;
    }

    public void setText(int resId) {
        bottomTextView.setText(getResources().getString(resId));
        // Resolves the same resource in the English locale, so getEngName gives the English
        // caption whatever language is shown.
        engName = LocaleStringHelper.getString(Locale.ENGLISH, resId, getContext());
    }

    public void setTextColor(int color) {
        bottomTextView.setTextColor(color);
    }


    public String getEngName() {
        return engName;
    }

    public TextView getBottomTextView() {
        return bottomTextView;
    }

    public String getText() {
        return bottomTextView.getText().toString();
    }

    @Override
    public void setContentDescription(CharSequence contentDescription) {
        super.setContentDescription(contentDescription);
        if (bottomTextView == null || imageView == null) {
            // Called from the superclass constructor before init(); init() applies it again.
            return;
        }
        bottomTextView.setContentDescription(contentDescription);
        imageView.setContentDescription(contentDescription);
    }

    /**
     * Position 2 hides the caption with GONE. Position 1 re-pins the caption to the parent's top
     * and bottom using the stored biases and pins the image to the parent's bottom. Position 0
     * only sets the caption's top margin. Any value other than 2 then applies the text, size and
     * colour.
     */
    public void setTextPos(int position) {
        if (position == 2) {
            bottomTextView.setVisibility(View.GONE);
        } else {
            ConstraintLayout.LayoutParams textParams = (ConstraintLayout.LayoutParams) bottomTextView.getLayoutParams();
            ConstraintLayout.LayoutParams imageParams = (ConstraintLayout.LayoutParams) imageView.getLayoutParams();
            if (position == 1) {
                textParams.rightMargin = 0;
                textParams.leftMargin = 0;
                textParams.bottomMargin = 0;
                textParams.topMargin = 0;
                // The set is cloned from the live layout, so only the constraints connected here
                // change.
                ConstraintSet set = new ConstraintSet();
                set.clone(rootLayout);

                set.connect(bottomTextView.getId(), ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP);
                set.connect(bottomTextView.getId(), ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM);
                set.setHorizontalBias(bottomTextView.getId(), horizontalBias);
                set.setVerticalBias(bottomTextView.getId(), verticalBias);
                set.applyTo(rootLayout);

                // Cloned again after the first set is applied, so it starts from the updated
                // caption constraints instead of undoing them.
                ConstraintSet imgSet = new ConstraintSet();
                imgSet.clone(rootLayout);
                imgSet.connect(imageView.getId(), ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM);
                imgSet.applyTo(rootLayout);

                imageParams.topMargin = iconImageTopMargin;
                imageParams.rightMargin = iconImageRightMargin;

            } else if (position == 0) {
                textParams.topMargin = iconTextTopMargin;
            }

            if (iconText != null) {
                bottomTextView.setText(iconText);
            }
            // The size is already in pixels, so the pixel unit avoids scaling it a second time.
            bottomTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, iconTextSize);
            if (iconTextColor != null) {
                bottomTextView.setTextColor(iconTextColor);
            }

        }
    }

    public void setShowBottomText(boolean isShow) {
        if (isShow){
            bottomTextView.setVisibility(View.VISIBLE);
        }else {
            // INVISIBLE keeps the caption's space in the layout, unlike the GONE used by
            // setTextPos(2), so the icon does not shift.
            bottomTextView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * One list drives both the caption colour and the image tint, which then follow the selected
     * state passed down by setSelected.
     */
    public void setStateColor(ColorStateList colorStateList) {
        bottomTextView.setTextColor(colorStateList);
        imageView.setImageTintList(colorStateList);
    }

    public ImageView getImgView() {
        return imageView;
    }

    /**
     * Flips the selected state before notifying, so listeners already see the new state through
     * isSelected.
     */
    private void onReverseClick(ReverseClickListener listener, View v) {
        if (isSelected()) {
            setSelected(false);
            listener.onDeselected();
        } else {
            setSelected(true);
            listener.onSelected();
        }
    }

    public void setOnReverseClickListener(@NonNull ReverseClickListener listener) {
        // Replaces any click listener set earlier, since a View holds one.
        setOnClickListener(v -> onReverseClick(listener, v));
    }

    public interface ReverseClickListener {
        default void onSelected() {
        }

        default void onDeselected() {
        }
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        // Mirrors selection onto both children so their state lists resolve against it.
        imageView.setSelected(selected);
        bottomTextView.setSelected(selected);
    }

    /**
     * Integer tag kept for callers; this class never reads it.
     */
    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setImageDrawable(int id) {
        imageView.setImageDrawable(getContext().getDrawable(id));
    }
}
