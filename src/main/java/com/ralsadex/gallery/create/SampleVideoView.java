/*
 * A VideoView that measures to whatever size its parent gives, using the stored video width and
 * height only when a dimension is unspecified.
 */
package com.ralsadex.gallery.create;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

public class SampleVideoView extends VideoView {

    private int videoWidth;
    private int videoHeight;

    public SampleVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // getDefaultSize returns the spec size for exact or at-most specs, so the video's aspect
        // ratio is not kept; both stored sizes are 0 until the setters run.
        int width = getDefaultSize(videoWidth, widthMeasureSpec);
        int height = getDefaultSize(videoHeight, heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    public void setVideoHeight(int value) {
        videoHeight = value;
    }

    public void setVideoWidth(int value) {
        videoWidth = value;
    }
}
