/*
 * Moves media items to the system trash through a MediaStore trash request. deleteToTrash widens
 * the selection, turns each item into one content URI and collects the ids. requestTrash then
 * shows the system confirmation, and only an accepted request deletes the labels for those ids and
 * runs the callback.
 */
package com.ralsadex.gallery.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import androidx.annotation.RequiresApi;

import com.ralsadex.gallery.data.item.MediaItem;

import app.mediastore.DataManager;
import app.memory.db.PictureLabelDatabaseHelper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class MediaTrashUtils {
    @RequiresApi
    private static final void requestTrash(Context context, List<Uri> list, ActivityResultHelper activityResultHelper, Set<Integer> ids, kotlin.jvm.functions.Function0<kotlin.Unit> supplier) {
        try {
            // createTrashRequest needs Android 11, and true asks for trashing rather than
            // restoring. Any failure is only logged, and the callback does not run.
            IntentSender intentSender = MediaStore.createTrashRequest(context.getContentResolver(), list, true).getIntentSender();
            activityResultHelper.startIntentSenderForResult(intentSender, 6, new ActivityResultHelper.ResultCallback() {
                @Override
                public void onResult(int requestCode, int resultCode, Intent data) {
                    // A declined or cancelled request touches no labels and skips the callback.
                    if (resultCode == Activity.RESULT_OK) {
                        PictureLabelDatabaseHelper.getInstance(context).deleteLabelsByIds(ids, false);
                        supplier.invoke();
                    }
                }
            });
        } catch (Exception e) {
            Log.e("deleteToTrash", "imageUriList: ", e);
        }
    }

    @RequiresApi
    public static final void deleteToTrash(Context context, ActivityResultHelper activityResultHelper, List<? extends MediaItem> mediaItemList, boolean ignoreFenreTec, kotlin.jvm.functions.Function0<kotlin.Unit> deleteTrashCallback) {
        List<MediaItem> items = new ArrayList<>();
        List<Uri> uriList = new ArrayList<>();
        Set<Integer> ids = new HashSet<>();
        // burst shots are expanded to all of their items unless ignored
        for (MediaItem item : mediaItemList) {
            // The group from getFenreTecId replaces the item, and the item is added if the group
            // lacks it. Two selected items from one group add the group twice, and the steps below
            // drop the repeats.
            if (!ignoreFenreTec && item.isFenreTec()) {
                List<MediaItem> fenreTecItems = DataManager.getInstance().getFenreTecItems(item.getFenreTecId());
                items.addAll(fenreTecItems);
                if (!items.contains(item)) {
                    items.add(item);
                }
                continue;
            }
            items.add(item);
        }
        for (MediaItem item : items) {
            String filePath = item.getFilePath();
            // Non-emulated paths get a URI built from path, id and video flag. The contains checks
            // keep each URI once, and the id set ignores repeats.
            if (MediaUtils.isNonEmulatedPath(filePath)) {
                if (!uriList.contains(MediaUtils.buildMediaUri(item.getFilePath(), item.getId(), item.isVideo()))) {
                    uriList.add(MediaUtils.buildMediaUri(item.getFilePath(), item.getId(), item.isVideo()));
                }
            } else if (!uriList.contains(item.getUri())) {
                uriList.add(item.getUri());
            }
            ids.add(item.getId());
        }
        // With no URIs, nothing is requested and the callback never runs.
        if (uriList.size() > 0) {
            requestTrash(context, uriList, activityResultHelper, ids, deleteTrashCallback);
        }
    }
}
