/*
 * Bottom bar with a title and cancel and confirm buttons, inflated from the bottom_control layout
 * during construction; the setters forward text, text size and click listeners to the inflated
 * children.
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

public class BottomControlView extends FrameLayout {

    TextView titleView;
    View cancelButton;
    View proveButton;

    public BottomControlView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public BottomControlView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public void setText(String text){
        titleView.setText(text);
    }

    public void setText(int stringId){
        titleView.setText(stringId);
    }

    /**
     * Inflates without attaching, so the layout root keeps its own parameters, then adds it as the
     * only child; the child views are looked up from that root.
     */
    private void initView(){
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View view =  inflater.inflate(LayoutRes2.bottom_control, this,false);
        cancelButton = view.findViewById(IdRes2.cancel);
        proveButton = view.findViewById(IdRes2.prove);
        titleView = view.findViewById(IdRes2.text_title);
        addView(view);
    }

    public void setCancelEvent(View.OnClickListener listener){
        cancelButton.setOnClickListener(listener);
    }

    public void setProveEvent(View.OnClickListener listener){
        proveButton.setOnClickListener(listener);
    }

    /**
     * TextView.setTextSize reads this value as scaled pixels.
     */
    public void setTextSize(int tsizd) {
        titleView.setTextSize(tsizd);
    }
}
