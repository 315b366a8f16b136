/*
 * Runs when the delete request reports back, whatever the request or result code. It undoes what
 * the delete tap set: it clears the view model lock, makes the delete button tappable again and
 * leaves selection mode.
 */
package com.ralsadex.gallery.fensabex;

import android.content.Intent;

import com.ralsadex.gallery.utils.ActivityResultHelper;

import ui.binding.SelectionBarBinding;

public final class DeleteResultCallback implements ActivityResultHelper.ResultCallback {
    final FensaBexActivity activity;
    final SelectionBarBinding bar;

    DeleteResultCallback(final FensaBexActivity activity, final SelectionBarBinding bar) {
        this.activity = activity;
        this.bar = bar;
    }

    @Override
    public void onResult(int requestCode, int resultCode, Intent data) {
        this.activity.getViewModel().setLocked(false);
        this.bar.btnDel.setClickable(true);
        FensaBexActivity.exitSelectionModeOf(this.activity);
    }
}
