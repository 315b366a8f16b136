/*
 * Same bottom bar as BottomControlView, but inflated from bottom_control_for_old_doodle, with its
 * label looked up by the text id; the constructor inflates the layout, and the setters forward
 * text, size and click listeners to the children.
 */
package com.ralsadex.gallery.photoeditor.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.resources2.IdRes2;
import app.resources2.LayoutRes2;

public class BottomControlViewForOldDoodle extends FrameLayout {

    TextView textView;
    View cancelButton;
    View proveButton;

    public BottomControlViewForOldDoodle(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BottomControlViewForOldDoodle(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public void setText(String text) {
        textView.setText(text);
    }

    public void setText(int res) {
        textView.setText(res);
    }

    /**
     * Inflation must finish in the constructor because every setter dereferences the views found
     * here.
     */
    private void initView() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View view = inflater.inflate(LayoutRes2.bottom_control_for_old_doodle, this, false);
        cancelButton = view.findViewById(IdRes2.cancel);
        proveButton = view.findViewById(IdRes2.prove);
        textView = view.findViewById(IdRes2.text);
        addView(view);
    }

    /**
     * Returns the label typed only as View, so callers must cast it to reach TextView methods.
     */
    public View getTextView() {
        return textView;
    }

    public void setCancelEvent(View.OnClickListener listener) {
        cancelButton.setOnClickListener(listener);
    }

    public void setProveEvent(View.OnClickListener listener) {
        proveButton.setOnClickListener(listener);
    }

    /**
     * TextView.setTextSize interprets this value as scaled pixels.
     */
    public void setTextSize(int tsizd) {
        textView.setTextSize(tsizd);
    }
}
