/*
 * Starts a global drag of one media item so other apps can receive it. The item's content URI and
 * a view intent for it are packed into one ClipData item. canDragToOtherApp answers false for any
 * activity.
 */
package com.ralsadex.gallery.utils;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.ralsadex.gallery.data.item.MediaItem;

public class DragAcrossAppHelper {
    private static final String TAG = "DragAcrossAppHelper";

    public static boolean canDragToOtherApp(Activity activity) {
        return false;
    }

    public static void startDragToOtherApp(View view, MediaItem item) {
        if (item == null) {
            return;
        }
        Intent intent;
        Log.d(TAG, "dragImageToOtherApp");
        intent = createShareIntent(item);
        String dragLabel = "drag and share photo";
        // One clip item carries the label text, the view intent and the URI; the declared types
        // are a URI list, an intent and the item's own MIME type.
        ClipData.Item imageItem = new ClipData.Item(dragLabel, intent, item.getUri());
        String[] types = {ClipDescription.MIMETYPE_TEXT_URILIST,
                ClipDescription.MIMETYPE_TEXT_INTENT, item.getMimeType(),};
        ClipData data = new ClipData(dragLabel, types, imageItem);
        View.DragShadowBuilder dragShadowBuilder = new View.DragShadowBuilder(view);
        // DRAG_FLAG_GLOBAL lets the drop land in other apps, and DRAG_FLAG_GLOBAL_URI_READ gives
        // the receiver read access to the URI; no local state is attached.
        view.startDragAndDrop(data, dragShadowBuilder, null,
                View.DRAG_FLAG_GLOBAL |
                View.DRAG_FLAG_GLOBAL_URI_READ);
    }

    private static Intent createShareIntent(MediaItem item) {
        Intent intent;
        intent = new Intent();
        intent.setDataAndType(item.getUri(), item.getMimeType());
        intent.setAction(Intent.ACTION_VIEW);
        // Grants read access on the item URI to whichever app handles the intent.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return intent;
    }
}
