package com.ralsadex.gallery.utils;

import android.os.SystemClock;
import android.view.View;

import androidx.annotation.NonNull;

/**
 * 对连点操作的一次封装。
 */
public abstract class DebouncedClickListener implements View.OnClickListener {

    // 两次点击的间隔需要大于的时间，默认 500ms
    private long intervalMillis = 500;
    /**
     * Starts at 0, so the first click normally passes, because elapsedRealtime counts from boot.
     */
    private long lastClickTime;

    public DebouncedClickListener(){
    }

    public DebouncedClickListener(long intervalMillis){
        this.intervalMillis = intervalMillis;
    }

    /**
     * Called when a guarded click occurs.
     *
     * @param v The view that was clicked.
     * @see View.OnClickListener#onClick(View)
     */
    public abstract void onSafeClick(@NonNull View v);

    @Override
    final public void onClick(View v) {
        // elapsedRealtime is monotonic and unaffected by wall-clock changes.
        long currentClickTime = SystemClock.elapsedRealtime();
        // Clicks within the interval, boundary included, are dropped and do not restart the
        // window. Timing runs from the last accepted click.
        if((currentClickTime - lastClickTime)<=intervalMillis){
            return;
        }
        lastClickTime = currentClickTime;
        onSafeClick(v);
    }

}
