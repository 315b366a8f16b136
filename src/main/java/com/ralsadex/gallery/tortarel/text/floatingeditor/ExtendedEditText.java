/*
 * An EditText that pairs with a sibling clear button, shows it only while there is text, and
 * requests focus and the soft keyboard after its first layout. The button is looked up by id in
 * the parent when the view attaches. Text changes before that point find no button and change
 * nothing, so attach checks the current text itself. Back key releases go to an optional listener
 * before the input method handles them, and dropped drag content is refused.
 */
package com.ralsadex.gallery.tortarel.text.floatingeditor;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.DragEvent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import app.resources2.Attrs;
import app.resources2.DrawableRes2;
import app.resources2.IdRes2;

@SuppressLint("AppCompatCustomView")
public class ExtendedEditText extends EditText implements View.OnClickListener {
    /**
     * Stays null until the first attach, and setClearBtn does nothing while it is null.
     */
    private View clearButton;

    private OnBackKeyListener backKeyListener;

    /**
     * Cleared only inside the posted runnable, so each layout pass before that runnable runs posts
     * another request.
     */
    private boolean needsFocus = true;

    private int clearBtnRes, clearBtnBound;
    private int clearBtnPadding;
    private Drawable background = null;
    private Drawable roundedBackground = null;


    public interface OnBackKeyListener {
        boolean handleBackKey();
    }

    public ExtendedEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void initView(Context context, AttributeSet attrs) {
        readAttributes(context, attrs);
        // Replaces any background set from XML, since it runs after the superclass constructor has
        // applied attributes.
        roundedBackground = getResources().getDrawable(DrawableRes2.rounded_edit_text);
        setBackground(roundedBackground);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, Attrs.ExtendedEditText);
        clearBtnRes = a.getResourceId(Attrs.ExtendedEditText_clearBtn, DrawableRes2.photoeditor_ic_delete);
        // The fallback of 50 is in pixels, because getDimension returns pixels.
        clearBtnBound = (int) a.getDimension(Attrs.ExtendedEditText_clearBtnBound, 50);
        clearBtnPadding = (int) a.getDimension(Attrs.ExtendedEditText_clearBtnPadding, 50);
        a.recycle();
        // Widens both the start and end padding by the same amount, for example start 10 with
        // padding 50 becomes 60, leaving room beside the text.
        setPaddingRelative(getPaddingStart() + clearBtnPadding, getPaddingTop(), getPaddingEnd() + clearBtnPadding, getPaddingBottom());
    }

    /**
     * Returns false when focus is refused, without asking for the keyboard; otherwise returns
     * whether the input method accepted the show request.
     */
    private boolean requestSoftFocus() {
        if (requestFocus()) {
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            return imm.showSoftInput(this, InputMethodManager.SHOW_IMPLICIT);
        }

        return false;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (clearButton == null) {
            // The parent must be a ViewGroup containing a view with the clear id, since the result
            // is used without a null check.
            clearButton = ((ViewGroup) getParent()).findViewById(IdRes2.clear);
            clearButton.setOnClickListener(this);
            // Covers text set before attach, when onTextChanged found no button to show.
            if (!TextUtils.isEmpty(getText())) {
                clearButton.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == IdRes2.clear) {
            // Empty text triggers onTextChanged, which hides the button.
            setText("");
        }
    }

    @Override
    public boolean onDragEvent(DragEvent event) {
        // Returning false declines every drag event, so dropped text is never inserted.
        return false;
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // Detect pressing Back key
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            // Let the listener decide whether the Back key is consumed
            if (backKeyListener != null)
                return backKeyListener.handleBackKey();
            else
                return false;
        }
        // Back key presses and all other keys take the normal path.
        return super.onKeyPreIme(keyCode, event);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Show the soft keyboard once the view has been laid out
        if (needsFocus) {
            post(new Runnable() {
                @Override
                public void run() {
                    requestSoftFocus();
                    // Set after the request, even if focus or the keyboard was refused, so the
                    // attempt is made once.
                    needsFocus = false;
                }
            });
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    @Override
    protected void onTextChanged(final CharSequence text, int start, int lengthBefore, int lengthAfter) {
        // Any character shows the button and an empty field hides it.
        boolean hasContent = text.length() > 0;
        setClearBtn(hasContent);
    }

    public void setClearBtn(boolean shouldDisplay) {
        if (clearButton != null) {
            if (shouldDisplay) {
                clearButton.setVisibility(VISIBLE);
            } else {
                // GONE rather than INVISIBLE, so the hidden button gives up its layout space.
                clearButton.setVisibility(GONE);
            }
        }
    }

    public void setOnBackKeyListener(OnBackKeyListener backKeyListener) {
        this.backKeyListener = backKeyListener;
    }
}
