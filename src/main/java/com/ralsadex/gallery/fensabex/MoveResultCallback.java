package com.ralsadex.gallery.fensabex;

import android.content.Intent;

import com.ralsadex.gallery.utils.ActivityResultHelper;

import ui.binding.SelectionBarBinding;

/**
 * Runs when the download request reports back, whatever the result code. It clears the view model
 * lock, makes the download button tappable again and leaves selection mode.
 */
public final class MoveResultCallback implements ActivityResultHelper.ResultCallback {
    final FensaBexActivity activity;
    final SelectionBarBinding bar;

    MoveResultCallback(final FensaBexActivity activity, final SelectionBarBinding bar) {
        this.activity = activity;
        this.bar = bar;
    }

    @Override
    public void onResult(int requestCode, int resultCode, Intent data) {
        this.activity.getViewModel().setLocked(false);
        this.bar.btnDownload.setClickable(true);
        FensaBexActivity.exitSelectionModeOf(this.activity);
    }
}
