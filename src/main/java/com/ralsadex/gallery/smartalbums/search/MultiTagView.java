package com.ralsadex.gallery.smartalbums.search;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * Shows the recent searches as a row of tags; tapping one hands its text to the listener.
 */
public class MultiTagView extends LinearLayout {
    private TagChangeListener tagChangeListener;

    public interface TagChangeListener {
        void onTagChanged(String tag);
    }

    public MultiTagView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setTagChangeListener(TagChangeListener listener) {
        tagChangeListener = listener;
    }

    public void setTags(List<String> tags) {
        removeAllViews();
        int padding = (int) (8 * getResources().getDisplayMetrics().density);
        for (String tag : tags) {
            TextView view = new TextView(getContext());
            view.setText(tag);
            view.setPadding(padding, padding, padding, padding);
            view.setOnClickListener(v -> {
                if (tagChangeListener != null) {
                    tagChangeListener.onTagChanged(tag);
                }
            });
            addView(view);
        }
    }
}
