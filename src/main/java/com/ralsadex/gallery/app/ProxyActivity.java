/*
 * Invisible relay for the image-clear feature, driven by the intent action. The delete action
 * passes the ids held in SelectionHolder to ActionIntents.startCleanUpPhotos under request code
 * 1111. When that returns, the proxy sends a local broadcast with the delete type, the tag and a
 * cancel flag. The refresh action reloads DataManager and finishes. Any other action leaves the
 * activity open.
 */
package com.ralsadex.gallery.app;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.action.ActionIntents;
import app.mediastore.DataManager;
import gallery.model.SelectionHolder;

import java.util.ArrayList;

public class ProxyActivity extends AppCompatActivity {

    private String exTag;
    private int delType;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Zero animations keep the proxy from being seen while it opens.
        overridePendingTransition(0, 0);
        Window window = getWindow();
        View decorView = window.getDecorView();
        int uiVisibility = decorView.getSystemUiVisibility();
        uiVisibility |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        decorView.setSystemUiVisibility(uiVisibility);
        handleIntent();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (1111 == requestCode) {
            // finish only schedules the close, so the broadcast below is still sent.
            finish();
            // Result code 111 is read as a cancelled deletion; every other code counts as not
            // cancelled.
            boolean isCancelDel = 111 == resultCode;
            Log.d("ProxyActivity", "cancel del progress ? " + isCancelDel);
            LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(new Intent("action_del_pics_from_img_clear")
                    .putExtra("del_type", delType)
                    .putExtra("ex_tag", exTag)
                    .putExtra("ex_cancel", isCancelDel)
            );
        }
    }

    private void handleIntent() {
        Intent intent = getIntent();
        String action = intent.getAction();
        exTag = intent.getStringExtra("ex_tag");
        // A missing type becomes -1. Both the tag and the type are kept so the broadcast can echo
        // them back to the requester.
        delType = intent.getIntExtra("del_type", -1);
        String eventId = intent.getStringExtra("data_hub_event_id");
        if ("action_del_pics_from_img_clear".equals(action)) {
            ArrayList<Integer> selectedIds = SelectionHolder.INSTANCE.getSelectedIds();
            // With nothing selected, the proxy closes without starting the clean-up screen, and no
            // broadcast is sent.
            if (null == selectedIds || selectedIds.isEmpty()) {
                finish();
                return;
            }
            ActionIntents.startCleanUpPhotos(this, selectedIds, eventId, delType, 1111);
        } else if("action_refresh_data_from_img_clear".equals(action)) {
            DataManager.getInstance().refreshData();
            finish();
        }
    }

}
