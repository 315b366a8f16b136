/*
 * Handles the outcome of a save started by ActionActivity. On failure it shows an error toast and
 * finishes after a delay. If the checkbox is unchecked, it sets the result and finishes. If it is
 * checked, it deletes the given items and logs an analytics event.
 */
package com.ralsadex.gallery.action;

import android.os.Build;
import android.widget.CheckBox;
import android.widget.Toast;

import com.tclhz.gallery.R;

import app.mediastore.DataManager;

import analytics.EventTracker;

import java.util.List;

class SaveCallback implements DataManager.OperationListener {
    final ActionActivity actionActivity;
    final CheckBox checkBox;
    final List items;

    SaveCallback(ActionActivity activity, CheckBox box, List list) {
        actionActivity = activity;
        checkBox = box;
        items = list;
    }

    @Override
    public void onFinished(boolean success) {
        actionActivity.dismissUpdateDataDialogOnly();
        if (!success) {
            // The text depends on the activity's mediaItems count, not on items: exactly one item
            // gives the singular message, and any other count gives the plural one.
            int tip = actionActivity.mediaItems.size() == 1 ? R.string.save_file_failed : R.string.save_files_failed;
            Toast.makeText(actionActivity, tip, Toast.LENGTH_SHORT).show();
            actionActivity.finishDelayed();
            return;
        }
        if (!checkBox.isChecked()) {
            actionActivity.setResultAndFinish();
            return;
        }
        // On Android 11 (API 30, VERSION_CODES.R) and later, deletion goes through
        // prepareAndDeleteItems; older versions call deleteMediaItems directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            actionActivity.prepareAndDeleteItems(items, false, false, null);
        } else {
            actionActivity.deleteMediaItems(items, false);
        }
        EventTracker.Companion.getInstance().logKeyValue("tctGallery_smart_shot_operation", "smart_shot_save_and_del_all");
    }
}
