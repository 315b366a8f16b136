/*
 * Shares, prints and checks DRM access for media items. Three share methods build ACTION_SEND or
 * ACTION_SEND_MULTIPLE intents and open the system chooser. All three first pass
 * isActionThrottled, whose single timestamp is shared, so a share from one blocks the others for
 * two seconds. DRM items the device can't open are skipped or refused, and document URIs are
 * mapped to media-store URIs when possible.
 */
package com.ralsadex.gallery.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Parcelable;
import android.os.TransactionTooLargeException;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import androidx.print.PrintHelper;

import analytics.EventTracker;
import com.ralsadex.gallery.data.item.MediaItem;
import com.tclhz.gallery.R;

import drm.DrmImageLoader;
import android.provider.DocumentsContract;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class ShareUtils {
    /**
     * Epoch milliseconds of the last call that isShareThrottled let through; zero lets the first
     * call pass.
     */
    private static long lastShareTime = 0;

    public static boolean isShareThrottled() {
        final long now = System.currentTimeMillis();
        // With Math.abs, a clock set back by less than a second also counts as too soon. Only a
        // passing call moves the timestamp, so calls 600 and 1100 ms after a passing one give
        // true, then false.
        final long diff = Math.abs(now - lastShareTime);
        if (diff < 1000){
            return true;
        }
        lastShareTime = now;
        return false;
    }

    /**
     * Shared by shareUri, shareMediaItem and shareMediaItems, and separate from lastShareTime.
     */
    private static long lastActionTime = 0;
    public static boolean isActionThrottled(long millis) {
        final long now = System.currentTimeMillis();
        final long diff = Math.abs(now - lastActionTime);
        // With millis 2000, a call 1500 ms after the last passing one returns true. A call at 2100
        // ms returns false and starts a new window.
        if (diff < millis){
            return true;
        }
        lastActionTime = now;
        return false;
    }

    private static boolean isFileUri(Uri uri) {
        // Matches on the string prefix, so null and every other scheme count as not a file URI.
        return uri != null && uri.toString().startsWith("file://");
    }

    public static boolean hasUnauthorizedDrm(HashSet<MediaItem> selectedItems) {
        // Stops at the first DRM item that can't be opened; an empty set gives false.
        for (MediaItem item : selectedItems) {
            if (item.isDrm() && !DrmImageLoader.canAccess(item.getFilePath())) {
                return true;
            }
        }
        return false;
    }

    private static Uri resolveMediaUri(Context context, Uri uri) {
        // Only document URIs are mapped; for anything else the caller keeps the original.
        if (!DocumentsContract.isDocumentUri(context, uri)) {
            return null;
        }
        Uri result = null;
        String[] projection = new String[]{
                MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.DISPLAY_NAME,
                MediaStore.Images.Media.MIME_TYPE,
                MediaStore.Images.Media.SIZE
        };
        try (Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null)) {
            // Goes on only when the document reports an empty DATA path. Its name, type and size
            // then select a row in the external files table.
            if (cursor != null && cursor.moveToFirst() && TextUtils.isEmpty(cursor.getString(0))) {
                Uri mediaUri = Uri.parse("content://media/external/file");
                StringBuilder builder = new StringBuilder();
                String[] idProjection = new String[]{MediaStore.Images.Media._ID};
                String[] selectionArgs = new String[]{};
                List<String> selectionArgsList = new ArrayList<>();
                String displayName = cursor.getString(1);
                // Each non-empty value adds one clause and one argument in the same order, so
                // placeholders and arguments line up. The display name is matched against the
                // TITLE column.
                if (!TextUtils.isEmpty(displayName)) {
                    builder.append(MediaStore.Images.Media.TITLE).append("=? and ");
                    selectionArgsList.add(displayName);
                }
                String mimeType = cursor.getString(2);
                if (!TextUtils.isEmpty(mimeType)) {
                    builder.append(MediaStore.Images.Media.MIME_TYPE).append("=? and ");
                    selectionArgsList.add(mimeType);
                }
                String size = cursor.getString(3);
                if (!TextUtils.isEmpty(size)) {
                    builder.append(MediaStore.Images.Media.SIZE).append("=? ");
                    selectionArgsList.add(size);
                }
                try (Cursor idCursor = context.getContentResolver().query(mediaUri, idProjection, builder.toString(), selectionArgsList.toArray(selectionArgs), null)) {
                    if (idCursor != null && idCursor.moveToFirst()) {
                        String documentId = idCursor.getString(0);
                        if (!TextUtils.isEmpty(documentId)) {
                            result = Uri.parse("content://media/external/file" + File.separator + documentId);
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any failure yields null, so the share falls back to the original URI.
            return null;
        }
        return result;
    }

    public static void printImage(Context context, MediaItem item, Bitmap bitmap) {
        // Logged even when nothing gets printed.
        EventTracker.Companion.getInstance().logKeyValue("tctGallery_photo_preview_operation", "photo_preview_print");
        // Prints only a bitmap that is present and not recycled, and the item's URI string serves
        // as the print job name.
        if(bitmap != null && !bitmap.isRecycled()) {
            PrintHelper printHelper = new PrintHelper(context);
            printHelper.setColorMode(PrintHelper.COLOR_MODE_COLOR);
            Log.d("ShareUtils", "printImage: ");
            try {
                printHelper.printBitmap(item.getUri().toString(), bitmap);
            }catch (Exception e){
                Log.e("ShareUtils", "printImage: " + e);
            }
        }
    }

    public static void shareUri(Context context, Uri uri, String type) {
        if (isActionThrottled(2000)) {
            return;
        }
        if (!isFileUri(uri)) {
            Intent shareIntent = new Intent();
            shareIntent.setType(type);
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            shareIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            shareIntent.setAction(Intent.ACTION_SEND);
            Uri resolvedUri = resolveMediaUri(context, uri);
            if (resolvedUri == null) {
                shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
            } else {
                shareIntent.putExtra(Intent.EXTRA_STREAM, resolvedUri);
            }
            context.startActivity(Intent.createChooser(shareIntent, context.getString(R.string.share_with)));
        } else {
            Log.e("ShareUtils", "shareMediaItem3: uri=" + uri);
        }
    }

    public static void shareMediaItem(Context context, MediaItem shareMediaItem) {
        if (isActionThrottled(2000)) {
            return;
        }
        // Checked after the throttle, so even a null item starts the two-second window.
        if (shareMediaItem == null) return;
        //Drm文件不能直接读取(Drm未认证的文件)
        if (shareMediaItem.isDrm() && !DrmImageLoader.canAccess(shareMediaItem.getFilePath())) {
            return;
        }
        Intent shareIntent = new Intent();
        shareIntent.setType(shareMediaItem.getMimeType());
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        shareIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_STREAM, shareMediaItem.getUri());
        context.startActivity(Intent.createChooser(shareIntent, context.getString(R.string.share_with)));
        // A null or non-image MIME type is logged as a video share.
        if (shareMediaItem.getMimeType() != null && shareMediaItem.getMimeType().startsWith("image/")) {
            EventTracker.Companion.getInstance().logKeyValue("tctGallery_photo_preview_operation", "photo_preview_share");
        } else {
            EventTracker.Companion.getInstance().logKeyValue("tctGallery_video_edit_operation", "video_share");
        }
    }

    public static void shareMediaItems(Context context, HashSet<MediaItem> selectedItems) {
        if (isActionThrottled(2000)) {
            return;
        }
        if (selectedItems == null || selectedItems.size() <= 0){
            return;
        }
        boolean sendSingle;
        final int IMAGE = 1;
        final int VIDEO = 2;
        int type = 0;
        List<Uri> exportList = new ArrayList<>();
        for (MediaItem item : selectedItems) {
            // judge mediaItem can access
            boolean canAccess = !item.isDrm() || DrmImageLoader.canAccess(item.getFilePath());
            // Inaccessible DRM items are left out silently; if none remain, nothing is shared and
            // no message is shown.
            if (canAccess) {
                exportList.add(item.getUri());
                if (item.isVideo()) {
                    type |= VIDEO;
                } else {
                    type |= IMAGE;
                }
            }
        }
        if (exportList.size() > 0) {
            String mimeType = null;
            if ((type & (IMAGE | VIDEO)) == (IMAGE | VIDEO)) {
                mimeType = "*/*";
            } else if ((type & IMAGE) != 0) {
                mimeType = "image/*";
            } else if ((type & VIDEO) != 0) {
                mimeType = "video/*";
            }
            // Counts the URIs that passed the DRM filter, not the selection: two items with one
            // blocked go out as a single share.
            if (exportList.size() == 1) {
                sendSingle = true;
            } else {
                sendSingle = false;
            }
            if (sendSingle) {
                Intent sendIntent = new Intent();
                sendIntent.setType(mimeType);
                sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                sendIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                sendIntent.putExtra(Intent.EXTRA_STREAM, exportList.get(0));
                sendIntent.setAction(Intent.ACTION_SEND);
                context.startActivity(Intent.createChooser(sendIntent, context.getString(R.string.share_with)));
            } else {
                try {
                    Intent sendIntent = new Intent();
                    // The cast holds because exportList was created as an ArrayList. The URIs
                    // follow HashSet iteration, whose order is not defined.
                    sendIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, (ArrayList<? extends Parcelable>) exportList);
                    sendIntent.setType(mimeType);
                    sendIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    sendIntent.setAction(Intent.ACTION_SEND_MULTIPLE);

                    // Above 180 URIs, a dialog replaces the chooser and the intent built above is
                    // dropped.
                    if (exportList.size() > 180) {
                        new AlertDialog.Builder(context).setMessage(context.getString(R.string.share_too_many_items)).setPositiveButton(R.string.ok, null).show();
                    } else {
                        context.startActivity(Intent.createChooser(sendIntent, context.getString(R.string.share_with)));
                    }
                } catch (Exception e) {
                    // Only a failure caused by TransactionTooLargeException shows the dialog, and
                    // every exception is logged.
                    if (e.getCause() instanceof TransactionTooLargeException) {
                        Log.d("ShareUtils", "share exception cause:" + e.getCause());
                        new AlertDialog.Builder(context).setMessage(context.getString(R.string.share_too_many_items)).setPositiveButton(R.string.ok, null).show();
                    }
                    Log.e("ShareUtils", "shareMediaItems: exception ", e);
                }
            }
        }
    }
}
