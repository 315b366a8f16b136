/*
 * Runs one album operation, picked by the action string of the launching intent, and then closes.
 * The operations are deleting or trashing media, removing items from a face or smart album,
 * hiding, unhiding, merging or renaming face albums. onCreate builds the presenter, the
 * DataManager, the set of smart-album names and a main-looper handler, then calls dispatchAction.
 * dispatchAction loads the selection from MediaItemRegistry or the intent extras and opens a
 * confirmation dialog, a name dialog or a MediaStore trash request. Most confirmed operations post
 * message 1 to show a loading dialog that cannot be cancelled; the data callback then dismisses it
 * and finishes with RESULT_OK. Below Android R, SD-card items first need a persisted document-tree
 * grant, and once it is granted dispatchAction runs again from the start.
 */
package com.ralsadex.gallery.action.sceneaction;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.core.content.ContextCompat;

import com.ralsadex.gallery.app.PermissionActivity;
import com.ralsadex.gallery.base.GalleryBaseActivity;
import com.ralsadex.gallery.data.item.FaceItem;
import com.ralsadex.gallery.data.item.MediaItem;
import com.ralsadex.gallery.data.item.SelectionState;
import com.ralsadex.gallery.utils.MediaItemRegistry;
import com.ralsadex.gallery.utils.MediaUtils;
import com.ralsadex.gallery.utils.ToastUtils;
import com.tclhz.gallery.R;

import album.CyveNix;

import app.media.files.FileUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import app.memory.db.PictureLabelDatabaseHelper;

import app.mediastore.DataManager;
import app.mediastore.SmartDataManager;

import app.scene.ScenePresenter;
import app.scene.ScenePresenterImpl;

import org.greenrobot.eventbus.EventBus;

/**
 * A short-lived activity that holds the state of one operation: the loaded selection, the dialog
 * currently shown and the flags saved across recreation.
 */
public class SceneActionActivity extends GalleryBaseActivity {
    private static final String TAG = "SceneActionActivity";

    // Characters that are not allowed in an album name.
    private static List<Character> blockedNameChars = new ArrayList<>();
    static {
        // containsInvalidChar checks a name one character at a time against these nine characters,
        // and one match is enough to disable the dialog's positive button.
        blockedNameChars.add('*');
        blockedNameChars.add('.');
        blockedNameChars.add(':');
        blockedNameChars.add('\"');
        blockedNameChars.add('/');
        blockedNameChars.add('|');
        blockedNameChars.add('?');
        blockedNameChars.add('>');
        blockedNameChars.add('<');
    }
    /**
     * Created on the main looper in onCreate, and it handles only message 1, which shows the
     * loading dialog. Callers remove any pending message 1 before sending a new one, so at most
     * one request to show the dialog is queued. onDestroy sets it to null.
     */
    private Handler uiHandler;
    /**
     * Filled by the media loaders from the registry selection. It stays null if the registry never
     * returns a set, and the loaders then report false.
     */
    private List<MediaItem> mediaItems;
    /**
     * Copied from the registry face selection by loadFaceItems, which then clears that selection
     * in the registry.
     */
    private List<FaceItem> faceItems;
    /**
     * Non-null only between showLoadingDialog and either dismissProgressAndFinish or onDestroy.
     * dismissProgressAndFinish uses this null check as its guard, so a second completion callback
     * does nothing.
     */
    private androidx.appcompat.app.AlertDialog progressDialog;
    /**
     * Input text restored from the saved-state bundle under "albumName". showAlbumNameDialog
     * prefers it over the default name, so a rotation keeps what the user typed.
     */
    private String savedAlbumName;
    private EditText dialogInputAlbumName;
    /**
     * Set to true once the SD-card access dialog or a system trash request has been launched.
     * onSaveInstanceState stores it under the rebuild key, and a recreated activity that reads
     * true finishes instead of dispatching the action a second time.
     */
    private boolean needFinishAct;
    /**
     * Shared by every confirmation dialog and by the SD access dialog. Only the most recently
     * shown one is kept here, for configuration forwarding and for dismissal in onDestroy.
     */
    private AlertDialog imageDeleteDialog;
    private AlertDialog inputAlbumNameDialog;
    /**
     * Selection used only by the remove-from-smart-album action.
     */
    private List<MediaItem> smartMediaItems;
    /**
     * Created lazily by finishDelayed with the no-argument Handler constructor, which binds it to
     * the looper of the calling thread.
     */
    private Handler finishHandler;
    /**
     * A ScenePresenterImpl created in onCreate before dispatchAction runs. onResume starts it and
     * onPause destroys it.
     */
    private ScenePresenter albumDataManager;
    private DataManager mDataManager;
    /**
     * Album ids from the intent extra. The loaders clear and refill this list rather than
     * appending to it.
     */
    private List<Integer> cyveNixIds;
    /**
     * Merge target read by loadMergeAlbumIds. It is 0 when the extra is missing.
     */
    private int DSTfaceAlbumId;
    private boolean hideAlbumFlag;
    /**
     * Lower-cased smart-album labels. isDuplicateAlbumName compares input after lower-casing and
     * trimming it.
     */
    private Set<String> smartAlbumNames;
    private final String albumName;
    private final String rebuild_finish;
    /**
     * The face album being renamed, loaded by loadCyveNix.
     */
    private CyveNix cyveNix;

    public SceneActionActivity() {
        smartAlbumNames = new HashSet<>();
        this.albumName = "albumName";
        this.rebuild_finish = "should_finish_when_rebuild";
        this.DSTfaceAlbumId = 0;
        this.cyveNixIds = new ArrayList<>();
    }

    /**
     * Returns true from 50 characters up: 49 gives false and 50 gives true. The input field's
     * LengthFilter(50) caps text at 50, so in practice only a name that reaches the cap returns
     * true.
     */
    private boolean isNameTooLong(String nameStr) {
        if (nameStr.length() < 50) {
            return false;
        }
        return true;
    }

    /**
     * Result of the system trash request with request code 2. The result code is passed through
     * unchanged as the activity result, and nothing local is updated.
     */
    private void handleTrashResult(int requestCode, int resultCode, Intent data) {
        finishWithResult(resultCode);
    }

    /**
     * The order on RESULT_OK is: post a selected SelectionState through EventBus, run the
     * follow-up action, drop the items' labels, then finish with OK. Any other result only
     * schedules a delayed finish and skips the action.
     */
    private void onMediaTrashResult(Runnable action, int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            SelectionState state = new SelectionState();
            state.setSelected(true);
            EventBus.getDefault().post(state);
        }
        if (action != null && RESULT_OK == resultCode) {
            action.run();
        }
        if (RESULT_OK == resultCode) {
            // Labels are deleted for the same mediaItems list that was sent to the trash request,
            // after the follow-up action has started.
            PictureLabelDatabaseHelper.getInstance(this).deleteMediaItemLabels(this.mediaItems, false);
            finishWithOk();
            return;
        }
        // When the user cancelled or the request failed, the activity finishes after 250 ms and
        // its result is left unset.
        finishDelayed();
    }

    /**
     * Follow-up run after a confirmed trash of smart items. It shows the loading dialog and asks
     * the presenter to delete the same items, and its callback dismisses the dialog and finishes.
     */
    private void deleteMediaItemsAsync() {
        // Removing the pending message first keeps at most one show request queued on the handler.
        this.uiHandler.removeMessages(1);
        this.uiHandler.sendEmptyMessage(1);
        this.albumDataManager.deleteMediaItems(this.mediaItems, new SmartDataManager.UpdateCallback() {
            public void onUpdateFinished() {
                Log.d(SceneActionActivity.TAG, "onDataUpdateFinish: ");
                SceneActionActivity.this.dismissProgressAndFinish();
            }
        });
    }

    /**
     * Receives the result of the document-tree picker opened with request code 42. A result other
     * than RESULT_OK does nothing here, so the activity stays open.
     */
    private void onPersistUriResult(int requestCode, int resultCode, Intent intent) {
        if (resultCode == RESULT_OK) {
            Uri uri = intent.getData();
            // A tree that does not match the SD card name ends the activity at once, with no grant
            // kept and no action run.
            if (!FileUtils.isValidTreeUri(uri, DataManager.getInstance().getSdCardName())) {
                finish();
                return;
            }
            // takePersistableUriPermission accepts only the read and write grant bits, so the
            // returned flags are masked with them.
            getContentResolver().takePersistableUriPermission(uri, intent.getFlags() & (Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION));
            // The URI is stored as the SD-card tree only when its path ends in ':' (a volume root
            // with nothing after the colon) and does not name the primary volume.
            if (":".equals(uri.getPath().substring(uri.getPath().length() - 1)) && !uri.getPath().contains("primary")) {
                FileUtils.setSdcardTreeUri(this, uri.toString());
            }
            // dispatchAction runs again from the start, so its SD-card check is repeated with the
            // new grant in place.
            dispatchAction();
        }
    }

    /**
     * Opens the system folder picker with request code 42, and onPersistUriResult receives its
     * result.
     */
    private void onGrantAccessClicked(DialogInterface d, int which) {
        FileUtils.openDocumentTree(getResultHelper(), 42,
                (requestCode, resultCode, data) -> onPersistUriResult(requestCode, resultCode, data));
    }

    /**
     * Denying access closes the activity after the usual 250 ms delay, with no result set.
     */
    private void onAccessDenied(DialogInterface d, int which) {
        finishDelayed();
    }

    /**
     * Backing out of the access dialog is handled the same way as denying access.
     */
    private void onAccessCancelled(DialogInterface d) {
        finishDelayed();
    }

    /**
     * Returns false when the extra is missing or empty, and cyveNixIds then keeps its earlier
     * contents.
     */
    private boolean loadCyveNixIds(Intent intent) {
        ArrayList<Integer> arrayList = intent.getIntegerArrayListExtra("intent_extra_data_face_album_ids");
        if (arrayList != null && arrayList.size() != 0) {
            this.cyveNixIds.clear();
            this.cyveNixIds.addAll(arrayList);
            return true;
        }
        return false;
    }

    /**
     * Copies the registry selection and skips null entries. The order follows HashSet iteration,
     * so it is not stable between runs. The registry is not cleared here, and a null registry set
     * leaves mediaItems as it was.
     */
    private boolean loadSelectedMediaItems(Intent intent) {
        HashSet<MediaItem> selectedMediaItems = MediaItemRegistry.getSelectedMediaItems();
        if (selectedMediaItems != null) {
            this.mediaItems = new ArrayList<>();
            Iterator<MediaItem> it = selectedMediaItems.iterator();
            while (it.hasNext()) {
                MediaItem item = it.next();
                if (item != null) {
                    this.mediaItems.add(item);
                }
            }
        }
        if (this.mediaItems == null || this.mediaItems.size() <= 0) {
            return false;
        }
        return true;
    }

    /**
     * Same copy as loadSelectedMediaItems, used for labeled items. The result is true only when at
     * least one non-null item was copied.
     */
    private boolean loadMediaItems() {
        HashSet<MediaItem> selectedMediaItems = MediaItemRegistry.getSelectedMediaItems();
        if (selectedMediaItems != null) {
            this.mediaItems = new ArrayList<>();
            Iterator<MediaItem> it = selectedMediaItems.iterator();
            while (it.hasNext()) {
                MediaItem item = it.next();
                if (item != null) {
                    this.mediaItems.add(item);
                }
            }
        }
        return this.mediaItems != null && this.mediaItems.size() > 0;
    }

    /**
     * The destination id and the hide flag are read before the list is checked, so they are set
     * even when this method returns false. The destination defaults to 0 and the flag to false.
     */
    private boolean loadMergeAlbumIds(Intent intent) {
        ArrayList<Integer> arrayList = intent.getIntegerArrayListExtra("intent_extra_data_face_album_ids");
        this.DSTfaceAlbumId = intent.getIntExtra("intent_extra_data_DST_face_album_id", 0);
        this.hideAlbumFlag = intent.getBooleanExtra("intent_extra_data_face_album_hide_flag", false);
        if (arrayList == null || arrayList.size() <= 0) {
            return false;
        }
        this.cyveNixIds.clear();
        this.cyveNixIds.addAll(arrayList);
        return true;
    }

    /**
     * An album id of 0 counts as missing. The presenter must already exist, which onCreate
     * ensures, and an album with no items returns false.
     */
    private boolean loadCyveNix(Intent intent) {
        int albumId = intent.getIntExtra("intent_extra_data_face_album_id", 0);
        if (albumId != 0) {
            this.cyveNix = this.albumDataManager.getCyveNix(albumId);
            if (this.cyveNix != null && this.cyveNix.getItems().size() > 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Same copy as loadMediaItems, used by the wallpaper and smart-item delete actions.
     */
    private boolean loadWallpaperItems(Intent intent) {
        HashSet<MediaItem> selectedMediaItems = MediaItemRegistry.getSelectedMediaItems();
        if (selectedMediaItems != null) {
            this.mediaItems = new ArrayList<>();
            Iterator<MediaItem> it = selectedMediaItems.iterator();
            while (it.hasNext()) {
                MediaItem item = it.next();
                if (item != null) {
                    this.mediaItems.add(item);
                }
            }
        }
        return this.mediaItems != null && this.mediaItems.size() > 0;
    }

    /**
     * Copies every entry, nulls included, then clears the registry face selection. A later call
     * would therefore find nothing new, but faceItems keeps what was copied.
     */
    private boolean loadFaceItems() {
        HashSet<FaceItem> selectedFaceItems = MediaItemRegistry.getSelectedFaceItems();
        if (selectedFaceItems != null) {
            this.faceItems = new ArrayList<>();
            this.faceItems.addAll(selectedFaceItems);
        }
        MediaItemRegistry.setSelectedFaceItems(null);
        return this.faceItems != null && this.faceItems.size() > 0;
    }

    /**
     * Copies into smartMediaItems without dropping nulls and leaves the registry untouched.
     */
    private boolean loadSmartItems() {
        HashSet<MediaItem> selectedMediaItems = MediaItemRegistry.getSelectedMediaItems();
        if (selectedMediaItems != null) {
            this.smartMediaItems = new ArrayList<>();
            this.smartMediaItems.addAll(selectedMediaItems);
        }
        return this.smartMediaItems != null && this.smartMediaItems.size() > 0;
    }

    /**
     * Only the light-status-bar bit changes. For example, an old value of 0 with light set to true
     * becomes SYSTEM_UI_FLAG_LIGHT_STATUS_BAR (0x2000), and clearing it from 0x2000 gives 0 again.
     */
    private void setLightStatusBar(boolean light) {
        int oldSystemUiVisibility = getWindow().getDecorView().getSystemUiVisibility();
        // Only the light-status-bar bit is set or cleared; other bits are kept.
        int newSystemUiVisibility = light ? oldSystemUiVisibility | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : oldSystemUiVisibility & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        getWindow().getDecorView().setSystemUiVisibility(newSystemUiVisibility);
    }

    /**
     * Confirmation used below Android R for face media items. On confirm it shows progress and
     * calls the presenter's deleteFaceItems, and the callback finishes with RESULT_OK.
     */
    private void showLegacyDeleteDialog() {
        // An empty list closes the activity straight away without showing a dialog or setting a
        // result.
        if (this.mediaItems.size() < 1) {
            finish();
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // One item gets a video or image message depending on isVideo, and two or more items get
        // the plural message.
        if (this.mediaItems.size() == 1) {
            if (this.mediaItems.get(0).isVideo()) {
                builder.setMessage(R.string.media_item_view_delete_video_tip);
            } else {
                builder.setMessage(R.string.media_item_view_delete_image_tip);
            }
        } else {
            builder.setMessage(R.string.dialog_title_delete_items);
        }
        builder.setPositiveButton(R.string.media_item_view_delete_action_delete, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // The loading dialog is queued before deletion starts, so it shows while the
                // presenter works.
                SceneActionActivity.this.uiHandler.removeMessages(1);
                SceneActionActivity.this.uiHandler.sendEmptyMessage(1);
                SceneActionActivity.this.albumDataManager.deleteFaceItems(SceneActionActivity.this.mediaItems, new SmartDataManager.OperationCallback() {
                    public void onOperationFinished() {
                        SceneActionActivity.this.dismissProgressAndFinish();
                    }
                });
            }
        });
        // Both the cancel button and the back key close the activity after 250 ms with no result.
        builder.setNegativeButton(R.string.media_item_view_delete_action_cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                SceneActionActivity.this.finishDelayed();
            }
        });
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
                SceneActionActivity.this.finishDelayed();
            }
        });
        this.imageDeleteDialog = builder.create();
        this.imageDeleteDialog.show();
        // Buttons exist only after show().
        this.imageDeleteDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.default_highlight_text_color));
        this.imageDeleteDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.default_highlight_text_color));
    }

    /**
     * Builds a de-duplicated list of URIs for the Android R trash request. Items on a non-emulated
     * path get a URI built from their path, id and video flag, and the rest use their own URI. For
     * example, three items where two share one URI give a list of two.
     */
    @RequiresApi(api = Build.VERSION_CODES.R)
    private void trashMediaUris() {
        List<Uri> uriList = new ArrayList<>();
        for (int i = 0; i < this.mediaItems.size(); i++) {
            MediaItem media = this.mediaItems.get(i);
            if (MediaUtils.isNonEmulatedPath(media.getFilePath())) {
                // contains on a list makes the de-duplication quadratic in the number of items,
                // which matters near the 5000 limit.
                if (!uriList.contains(MediaUtils.buildMediaUri(media.getFilePath(), media.getId(), media.isVideo()))) {
                    uriList.add(MediaUtils.buildMediaUri(media.getFilePath(), media.getId(), media.isVideo()));
                }
            } else if (!uriList.contains(media.getUri())) {
                uriList.add(media.getUri());
            }
        }
        // With more than 5000 URIs, for example 5001, a toast is shown and the activity closes
        // after a delay. With 0 URIs neither branch runs, so no request is made and the activity
        // stays open.
        if (uriList.size() > 5000) {
            ToastUtils.showToastResource(this, R.string.too_many_pic_to_op, Toast.LENGTH_SHORT);
            finishDelayed();
        } else if (uriList.size() > 0) {
            trashUriList(uriList);
        }
    }

    /**
     * Same URI collection as trashMediaUris. The caller's request code and follow-up action are
     * passed on to trashUriListThen, whose result goes to onMediaTrashResult.
     */
    @RequiresApi(api = Build.VERSION_CODES.R)
    private void trashMediaUrisThen(int requestCode, Runnable action) {
        List<Uri> uriList = new ArrayList<>();
        for (int i = 0; i < this.mediaItems.size(); i++) {
            MediaItem media = this.mediaItems.get(i);
            if (MediaUtils.isNonEmulatedPath(media.getFilePath())) {
                if (!uriList.contains(MediaUtils.buildMediaUri(media.getFilePath(), media.getId(), media.isVideo()))) {
                    uriList.add(MediaUtils.buildMediaUri(media.getFilePath(), media.getId(), media.isVideo()));
                }
            } else if (!uriList.contains(media.getUri())) {
                uriList.add(media.getUri());
            }
        }
        if (uriList.size() > 5000) {
            ToastUtils.showToastResource(this, R.string.too_many_pic_to_op, Toast.LENGTH_SHORT);
            finishDelayed();
        } else if (uriList.size() > 0) {
            trashUriListThen(requestCode, action, uriList);
        }
    }

    /**
     * Confirmation used below Android R for labeled items. It deletes through
     * DataManager.deleteItems rather than the presenter, and the callback finishes with RESULT_OK.
     */
    private void showDeleteDialogWithLog() {
        if (this.mediaItems.size() < 1) {
            finish();
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        if (this.mediaItems.size() == 1) {
            if (this.mediaItems.get(0).isVideo()) {
                builder.setMessage(R.string.media_item_view_delete_video_tip);
            } else {
                builder.setMessage(R.string.media_item_view_delete_image_tip);
            }
        } else {
            builder.setMessage(R.string.dialog_title_delete_items);
        }
        builder.setPositiveButton(R.string.media_item_view_delete_action_delete, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                SceneActionActivity.this.uiHandler.removeMessages(1);
                SceneActionActivity.this.uiHandler.sendEmptyMessage(1);
                SceneActionActivity.this.mDataManager.deleteItems(SceneActionActivity.this.mediaItems, new DataManager.Callback() {
                    public void run() {
                        Log.d(SceneActionActivity.TAG, "deleteMediaItemToTrash: updateView: end");
                        SceneActionActivity.this.dismissProgressAndFinish();
                    }
                });
            }
        });
        builder.setNegativeButton(R.string.media_item_view_delete_action_cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                SceneActionActivity.this.finishDelayed();
            }
        });
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
                SceneActionActivity.this.finishDelayed();
            }
        });
        this.imageDeleteDialog = builder.create();
        this.imageDeleteDialog.show();
        this.imageDeleteDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.default_highlight_text_color));
        this.imageDeleteDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.default_highlight_text_color));
    }

    /**
     * Lower-cases the eight smart-album labels using the default locale. A label that reads "Pets"
     * is stored as "pets", so an input of " PETS " counts as a duplicate in isDuplicateAlbumName.
     */
    private void collectSmartAlbumNames() {
        String smartAlbumTitle_wallpaper = getString(R.string.smart_albums_label_wallpaper).toLowerCase();
        String smartAlbumTitle_place = getString(R.string.smart_albums_label_place).toLowerCase();
        String smartAlbumTitle_document = getString(R.string.smart_albums_label_documents).toLowerCase();
        String smartAlbumTitle_pet = getString(R.string.smart_albums_label_pets).toLowerCase();
        String smartAlbumTitle_food = getString(R.string.smart_albums_label_food).toLowerCase();
        String smartAlbumTitle_plant = getString(R.string.smart_albums_label_plants).toLowerCase();
        String smartAlbumTitle_landscape = getString(R.string.smart_albums_label_landscape).toLowerCase();
        String smartAlbumTitle_night = getString(R.string.smart_albums_label_night).toLowerCase();
        this.smartAlbumNames.add(smartAlbumTitle_wallpaper);
        this.smartAlbumNames.add(smartAlbumTitle_place);
        this.smartAlbumNames.add(smartAlbumTitle_document);
        this.smartAlbumNames.add(smartAlbumTitle_pet);
        this.smartAlbumNames.add(smartAlbumTitle_food);
        this.smartAlbumNames.add(smartAlbumTitle_plant);
        this.smartAlbumNames.add(smartAlbumTitle_landscape);
        this.smartAlbumNames.add(smartAlbumTitle_night);
    }

    /**
     * Confirmation used below Android R for smart items. It has no separate video message, and it
     * deletes through the presenter's deleteMediaItems.
     */
    private void showDeleteImageDialog() {
        if (this.mediaItems.size() < 1) {
            finish();
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        if (this.mediaItems.size() == 1) {
            builder.setMessage(R.string.media_item_view_delete_image_tip);
        } else {
            builder.setMessage(R.string.dialog_title_delete_items);
        }
        builder.setPositiveButton(R.string.media_item_view_delete_action_delete, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                SceneActionActivity.this.uiHandler.removeMessages(1);
                SceneActionActivity.this.uiHandler.sendEmptyMessage(1);
                SceneActionActivity.this.albumDataManager.deleteMediaItems(SceneActionActivity.this.mediaItems, new SmartDataManager.UpdateCallback() {
                    public void onUpdateFinished() {
                        Log.d(SceneActionActivity.TAG, "onDataUpdateFinish: ");
                        SceneActionActivity.this.dismissProgressAndFinish();
                    }
                });
            }
        });
        builder.setNegativeButton(R.string.media_item_view_delete_action_cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                SceneActionActivity.this.finishDelayed();
            }
        });
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
                SceneActionActivity.this.finishDelayed();
            }
        });
        this.imageDeleteDialog = builder.create();
        this.imageDeleteDialog.show();
        this.imageDeleteDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.default_highlight_text_color));
        this.imageDeleteDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.default_highlight_text_color));
    }

    /**
     * Request code 6. Only a RESULT_OK from the system dialog runs the follow-up, which shows
     * progress and deletes the items from the presenter's data.
     */
    @RequiresApi(api = Build.VERSION_CODES.R)
    private void requestTrashSmartItems() {
        trashMediaUrisThen(6, new Runnable() {
            public void run() {
                SceneActionActivity.this.deleteMediaItemsAsync();
            }
        });
    }

    /**
     * Used for wallpaper items on every Android version. This path never creates a MediaStore
     * trash request, and deletion goes straight to the presenter.
     */
    private void showWallpaperDeleteDialog() {
        if (this.mediaItems.size() < 1) {
            finish();
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        if (this.mediaItems.size() == 1) {
            builder.setMessage(R.string.media_item_view_delete_image_tip);
        } else {
            builder.setMessage(R.string.dialog_title_delete_items);
        }
        builder.setPositiveButton(R.string.media_item_view_delete_action_delete, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                SceneActionActivity.this.uiHandler.removeMessages(1);
                SceneActionActivity.this.uiHandler.sendEmptyMessage(1);
                SceneActionActivity.this.albumDataManager.deleteMediaItems(SceneActionActivity.this.mediaItems, new SmartDataManager.UpdateCallback() {
                    public void onUpdateFinished() {
                        Log.d(SceneActionActivity.TAG, "onDataUpdateFinish: ");
                        SceneActionActivity.this.dismissProgressAndFinish();
                    }
                });
            }
        });
        builder.setNegativeButton(R.string.media_item_view_delete_action_cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                SceneActionActivity.this.finishDelayed();
            }
        });
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
                SceneActionActivity.this.finishDelayed();
            }
        });
        this.imageDeleteDialog = builder.create();
        this.imageDeleteDialog.show();
        this.imageDeleteDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.default_highlight_text_color));
        this.imageDeleteDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.default_highlight_text_color));
    }

    /**
     * The face album name comes from an intent extra and is formatted into the singular or plural
     * tip. On confirm, the presenter removes the faces from the album and the callback finishes
     * with RESULT_OK.
     */
    private void showRemoveFaceDialog() {
        if (this.faceItems.isEmpty()) {
            finish();
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        String faceName = getIntent().getStringExtra("intent_extra_data_face_album_name");
        if (this.faceItems.size() == 1) {
            builder.setMessage(String.format(getString(R.string.face_item_remove_tip), faceName));
        } else {
            builder.setMessage(String.format(getString(R.string.face_items_remove_tip), faceName));
        }
        builder.setPositiveButton(R.string.face_item_remove, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                SceneActionActivity.this.uiHandler.removeMessages(1);
                SceneActionActivity.this.uiHandler.sendEmptyMessage(1);
                SceneActionActivity.this.albumDataManager.removeItemsFromCyveNix(SceneActionActivity.this.faceItems, new SmartDataManager.OperationCallback() {
                    public void onOperationFinished() {
                        SceneActionActivity.this.dismissProgressAndFinish();
                    }
                });
            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                SceneActionActivity.this.finishDelayed();
            }
        });
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
                SceneActionActivity.this.finishDelayed();
            }
        });
        this.imageDeleteDialog = builder.create();
        this.imageDeleteDialog.show();
        this.imageDeleteDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.default_highlight_text_color));
        this.imageDeleteDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.default_highlight_text_color));
    }

    /**
     * Reuses the face-removal tip strings and takes the album name from the
     * "intent_action_start_album_name" extra. On confirm, the presenter removes the items from the
     * smart album.
     */
    private void showRemoveSmartDialog() {
        if (this.smartMediaItems.isEmpty()) {
            finish();
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        String smartName = getIntent().getStringExtra("intent_action_start_album_name");
        if (this.smartMediaItems.size() == 1) {
            builder.setMessage(String.format(getString(R.string.face_item_remove_tip), smartName));
        } else {
            builder.setMessage(String.format(getString(R.string.face_items_remove_tip), smartName));
        }
        builder.setPositiveButton(R.string.smart_album_edit_menu_remove, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                SceneActionActivity.this.uiHandler.removeMessages(1);
                SceneActionActivity.this.uiHandler.sendEmptyMessage(1);
                SceneActionActivity.this.albumDataManager.removeItemsFromSmartAlbum(SceneActionActivity.this.smartMediaItems, new SmartDataManager.UpdateCallback() {
                    public void onUpdateFinished() {
                        SceneActionActivity.this.dismissProgressAndFinish();
                    }
                });
            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                SceneActionActivity.this.finishDelayed();
            }
        });
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
                SceneActionActivity.this.finishDelayed();
            }
        });
        this.imageDeleteDialog = builder.create();
        this.imageDeleteDialog.show();
        this.imageDeleteDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.default_highlight_text_color));
        this.imageDeleteDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.default_highlight_text_color));
    }

    /**
     * Shown below Android R when selected items are on an SD card that has no persisted tree
     * grant. Allow opens the folder picker, and cancel or back closes the activity after a delay.
     */
    private void requestSdcardAccess() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.msg_get_sdcard_access_permission_title);
        builder.setPositiveButton(R.string.allow, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                SceneActionActivity.this.onGrantAccessClicked(dialog, which);
            }
        });
        // Set before the dialog is shown, so if the activity is recreated while the picker is open
        // it finishes rather than dispatching again.
        this.needFinishAct = true;
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                SceneActionActivity.this.onAccessDenied(dialog, which);
            }
        });
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
                SceneActionActivity.this.onAccessCancelled(dialog);
            }
        });
        this.imageDeleteDialog = builder.create();
        this.imageDeleteDialog.show();
        this.imageDeleteDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.default_highlight_text_color));
        this.imageDeleteDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.default_highlight_text_color));
    }

    /**
     * setCancelable(false) stops the back key from dismissing it. Only dismissProgressAndFinish or
     * onDestroy closes it.
     */
    private void showLoadingDialog() {
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this, R.style.UpdateDataDialogStyle);
        builder.setView(R.layout.update_data_loading_dialog);
        builder.setCancelable(false);
        this.progressDialog = builder.create();
        this.progressDialog.show();
    }

    /**
     * Runs once, right after the name dialog is shown. Checks go in order: empty, blocked
     * character, duplicate, too long, valid. Unlike validateNewAlbumName, a duplicate only
     * disables the button and shows no red line or warning.
     */
    private void validateAlbumName(String newName, View imgDownLine, TextView warningText) {
        if (TextUtils.isEmpty(newName)) {
            imgDownLine.setBackgroundColor(ContextCompat.getColor(this, R.color.default_highlight_text_color));
            warningText.setVisibility(View.GONE);
            this.inputAlbumNameDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.dialog_disable_color));
            this.inputAlbumNameDialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
        } else if (containsInvalidChar(newName)) {
            // A red underline marks the name as invalid.
            imgDownLine.setBackgroundColor(Color.RED);
            warningText.setText(R.string.dialog_tip_invalid_album_name);
            warningText.setVisibility(View.VISIBLE);
            this.inputAlbumNameDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.dialog_disable_color));
            this.inputAlbumNameDialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
        } else if (isDuplicateAlbumName(newName)) {
            this.inputAlbumNameDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.dialog_disable_color));
            this.inputAlbumNameDialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
        } else if (isNameTooLong(newName)) {
            imgDownLine.setBackgroundColor(Color.RED);
            warningText.setText(R.string.album_input_exceeded_limit);
            warningText.setVisibility(View.VISIBLE);
            this.inputAlbumNameDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.default_highlight_text_color));
            this.inputAlbumNameDialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(true);
        } else {
            imgDownLine.setBackgroundColor(ContextCompat.getColor(this, R.color.default_highlight_text_color));
            warningText.setVisibility(View.GONE);
            this.inputAlbumNameDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.default_highlight_text_color));
            this.inputAlbumNameDialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(true);
        }
    }

    /**
     * Runs on every edit. The check order matches validateAlbumName, but a duplicate name here
     * also shows a red line and the "already exists" warning. For example, "a.b" fails at the
     * blocked-character check before the duplicate check is reached.
     */
    private void validateNewAlbumName(String newName, View imgDownLine, TextView warningText) {
        if (TextUtils.isEmpty(newName)) {
            imgDownLine.setBackgroundColor(ContextCompat.getColor(this, R.color.default_highlight_text_color));
            warningText.setVisibility(View.GONE);
            this.inputAlbumNameDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.dialog_disable_color));
            this.inputAlbumNameDialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
        } else if (containsInvalidChar(newName)) {
            imgDownLine.setBackgroundColor(Color.RED);
            warningText.setText(R.string.dialog_tip_invalid_album_name);
            warningText.setVisibility(View.VISIBLE);
            this.inputAlbumNameDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.dialog_disable_color));
            this.inputAlbumNameDialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
        } else if (isDuplicateAlbumName(newName)) {
            imgDownLine.setBackgroundColor(Color.RED);
            warningText.setText(R.string.dialog_tip_existed_album_name);
            warningText.setVisibility(View.VISIBLE);
            this.inputAlbumNameDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.dialog_disable_color));
            this.inputAlbumNameDialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
        } else if (isNameTooLong(newName)) {
            imgDownLine.setBackgroundColor(Color.RED);
            warningText.setText(R.string.album_input_exceeded_limit);
            warningText.setVisibility(View.VISIBLE);
            this.inputAlbumNameDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.default_highlight_text_color));
            this.inputAlbumNameDialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(true);
        } else {
            imgDownLine.setBackgroundColor(ContextCompat.getColor(this, R.color.default_highlight_text_color));
            warningText.setVisibility(View.GONE);
            this.inputAlbumNameDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.default_highlight_text_color));
            this.inputAlbumNameDialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(true);
        }
    }

    /**
     * Asks MediaStore to move the URIs to the trash, with the system showing its own confirmation.
     * needFinishAct is set only if the launch succeeds. On an exception the error is logged and
     * the activity stays open without finishing.
     */
    @RequiresApi(api = Build.VERSION_CODES.R)
    private void trashUriList(List<Uri> uris) {
        IntentSender intentSender = MediaStore.createTrashRequest(getContentResolver(), uris, true).getIntentSender();
        try {
            getResultHelper().startIntentSenderForResult(intentSender, 2,
                    (requestCode, resultCode, data) -> handleTrashResult(requestCode, resultCode, data));
            this.needFinishAct = true;
        } catch (Exception e) {
            Log.e(TAG, "imageUriList: ", e);
        }
    }

    /**
     * Same as trashUriList, but the caller's request code is used and the result goes to
     * onMediaTrashResult together with the follow-up action.
     */
    @RequiresApi(api = Build.VERSION_CODES.R)
    private void trashUriListThen(final int requestCode, final Runnable action, List<Uri> uris) {
        IntentSender intentSender = MediaStore.createTrashRequest(getContentResolver(), uris, true).getIntentSender();
        try {
            getResultHelper().startIntentSenderForResult(intentSender, requestCode,
                    (code, resultCode, data) -> onMediaTrashResult(action, code, resultCode, data));
            this.needFinishAct = true;
        } catch (Exception e) {
            Log.e(TAG, "imageUriList: ", e);
        }
    }

    /**
     * Finishes with RESULT_OK only if a loading dialog is present. When onDestroy has already
     * dismissed it, or a callback arrives twice, the call does nothing.
     */
    final void dismissProgressAndFinish() {
        if (this.progressDialog != null) {
            this.progressDialog.dismiss();
            this.progressDialog = null;
            finishWithOk();
        }
    }

    // True when one of the selected items lies on the SD card path.
    private boolean containsMediaPath(String action, String sdcardTreePath) {
        if (sdcardTreePath == null) {
            return false;
        }
        // Only the two delete actions scan the registry selection. Every other action returns
        // false here, so it never triggers the SD access dialog.
        if ("intent_action_delete_smart_media_item".equalsIgnoreCase(action) || "intent_action_delete_face_media_item".equalsIgnoreCase(action)) {
            HashSet<MediaItem> selectedMediaItems = MediaItemRegistry.getSelectedMediaItems();
            if (selectedMediaItems != null) {
                Iterator<MediaItem> it = selectedMediaItems.iterator();
                while (it.hasNext()) {
                    MediaItem item = it.next();
                    if (item != null && FileUtils.isSdcardPath(item.getFilePath(), sdcardTreePath)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Every call posts a separate finish 250 ms later. Repeated calls therefore queue several
     * finish calls.
     */
    private void finishDelayed() {
        if (this.finishHandler == null) {
            this.finishHandler = new Handler();
        }
        this.finishHandler.postDelayed(new Runnable() {
            public void run() {
                SceneActionActivity.this.finish();
            }
        }, 250);
    }

    /**
     * Sets the given code as the activity result and finishes immediately.
     */
    private void finishWithResult(int code) {
        setResult(code);
        finish();
    }

    private void finishWithOk() {
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Reads the action from the launching intent and chooses the operation. Each case runs its
     * loader first; when the loader returns false, the activity finishes with no result.
     */
    private void dispatchAction() {
        Intent intent = getIntent();
        String action = intent.getAction();
        DataManager dm = DataManager.getInstance();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            // Below Android R, sync is turned off before any work or dialogs begin.
            dm.disableSync();
            // All three conditions must hold: the SD card is enabled, it has no persisted tree
            // grant, and a selected item lies on it. The method then returns and waits for the
            // picker result.
            if (dm.isSdCardEnabled() && !FileUtils.hasPersistedTreePermission(this, dm.getSdCardName()) && containsMediaPath(action, dm.getSdCardName())) {
                requestSdcardAccess();
                return;
            }
        }
        switch (action) {
            case "intent_action_delete_labeled_media_item":
                // On Android R and later, labeled items go through a trash request with code 4 and
                // no follow-up. On OK, onMediaTrashResult posts the selection event, deletes the
                // labels and finishes with OK.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    if (loadMediaItems()) {
                        trashMediaUrisThen(4, null);
                    } else {
                        finish();
                    }
                } else if (loadMediaItems()) {
                    showDeleteDialogWithLog();
                } else {
                    finish();
                }
                break;
            // The wallpaper delete action takes the same dialog path on every Android version.
            case "intent_action_delete_wallpaper_smart_media_item":
                if (loadWallpaperItems(intent)) {
                    showWallpaperDeleteDialog();
                } else {
                    finish();
                }
                break;
            case "intent_action_unhide_face_album":
                if (loadCyveNixIds(intent)) {
                    unhideCyveNix();
                } else {
                    finish();
                }
                break;
            // Merge needs at least one source id. The destination and hide flag were read in the
            // same loader.
            case "intent_action_merge_face_album":
                if (loadMergeAlbumIds(intent)) {
                    showMergeDialog();
                } else {
                    finish();
                }
                break;
            case "intent_action_remove_smart_media_item":
                if (loadSmartItems()) {
                    showRemoveSmartDialog();
                } else {
                    finish();
                }
                break;
            case "intent_action_hide_face_album":
                if (loadCyveNixIds(intent)) {
                    hideCyveNix();
                } else {
                    finish();
                }
                break;
            // On Android R and later, smart items are sent to the trash first, and only a
            // confirmed result deletes them from the presenter's data. Older versions use the
            // in-app dialog.
            case "intent_action_delete_smart_media_item":
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    if (loadWallpaperItems(intent)) {
                        requestTrashSmartItems();
                    } else {
                        finish();
                    }
                } else if (loadWallpaperItems(intent)) {
                    showDeleteImageDialog();
                } else {
                    finish();
                }
                break;
            case "intent_action_remove_face_media_item":
                if (loadFaceItems()) {
                    showRemoveFaceDialog();
                } else {
                    finish();
                }
                break;
            case "intent_action_rename_face_album":
                if (loadCyveNix(intent)) {
                    showRenameDialog();
                } else {
                    finish();
                }
                break;
            // On Android R and later, face media items are trashed with request code 2, and the
            // system result is passed back unchanged.
            case "intent_action_delete_face_media_item":
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    if (loadSelectedMediaItems(intent)) {
                        trashMediaUris();
                    } else {
                        finish();
                    }
                } else if (loadSelectedMediaItems(intent)) {
                    showLegacyDeleteDialog();
                } else {
                    finish();
                }
                break;
            // An unknown action closes the activity without a result.
            default:
                finish();
                break;
        }
    }

    /**
     * Checks each character against the blocked list. For example, "My.Trip" returns true at the
     * '.'.
     */
    private boolean containsInvalidChar(String newName) {
        for (char c : newName.toCharArray()) {
            if (blockedNameChars.contains(c)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Smart-album labels are checked first, ignoring case and surrounding spaces. Otherwise the
     * presenter is asked with the raw name, whatever case and spacing it has.
     */
    private boolean isDuplicateAlbumName(String newName) {
        if (this.smartAlbumNames.contains(newName.toLowerCase().trim())) {
            return true;
        }
        return this.albumDataManager.hasCyveNixNamed(newName);
    }

    /**
     * Builds the shared name dialog. The input is prefilled with the saved text or the default
     * name and fully selected, validated once after show, and validated again on every change. The
     * positive button hides the keyboard and passes the name to the callback with leading
     * whitespace removed. Cancel and back hide the keyboard and close the activity after a delay.
     */
    private void showAlbumNameDialog(String title, String defaultName, int hintResId, String positiveString, final AlbumNameCallback callback) {
        View layout = getLayoutInflater().inflate(R.layout.input_album_name_dialog, null);
        this.dialogInputAlbumName = layout.findViewById(R.id.dialog_input_album_name);
        // The 50-character cap works together with isNameTooLong, so typing up to the cap brings
        // up the limit warning.
        this.dialogInputAlbumName.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});
        // The text grows upward from the bottom left within the 3-line limit.
        this.dialogInputAlbumName.setGravity(Gravity.START | Gravity.BOTTOM);
        this.dialogInputAlbumName.setHorizontallyScrolling(false);
        this.dialogInputAlbumName.setMaxLines(3);
        this.dialogInputAlbumName.setEllipsize(TextUtils.TruncateAt.END);
        this.dialogInputAlbumName.requestFocus();
        this.dialogInputAlbumName.setHint(hintResId);
        if (!TextUtils.isEmpty(this.savedAlbumName)) {
            this.dialogInputAlbumName.setText(this.savedAlbumName);
        } else {
            this.dialogInputAlbumName.setText(defaultName);
        }
        // Selecting all means the first keystroke replaces the prefilled name.
        this.dialogInputAlbumName.selectAll();
        final View imgDownLine = layout.findViewById(R.id.dialog_input_down_line);
        final TextView warningText = layout.findViewById(R.id.dialog_warning);
        this.inputAlbumNameDialog = new AlertDialog.Builder(this).setTitle(title).setView(layout).setPositiveButton(positiveString, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                ((InputMethodManager) SceneActionActivity.this.dialogInputAlbumName.getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(SceneActionActivity.this.dialogInputAlbumName.getWindowToken(), 0);
                // Only leading whitespace is removed here, so "  Trip " reaches the callback as
                // "Trip ".
                callback.onNameEntered(SceneActionActivity.this.dialogInputAlbumName.getText().toString().replaceFirst("^\\s+", ""));
            }
        }).setNegativeButton(R.string.dialog_action_cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                ((InputMethodManager) SceneActionActivity.this.dialogInputAlbumName.getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(SceneActionActivity.this.dialogInputAlbumName.getWindowToken(), 0);
                SceneActionActivity.this.finishDelayed();
            }
        }).setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
                ((InputMethodManager) SceneActionActivity.this.dialogInputAlbumName.getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(SceneActionActivity.this.dialogInputAlbumName.getWindowToken(), 0);
                SceneActionActivity.this.finishDelayed();
            }
        }).create();
        this.inputAlbumNameDialog.show();
        // Validation waits until after show because getButton returns null before the dialog is
        // shown.
        validateAlbumName(this.dialogInputAlbumName.getText().toString(), imgDownLine, warningText);
        this.inputAlbumNameDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.default_highlight_text_color));
        // A touch outside the dialog does not cancel it, so only the buttons or the back key close
        // it.
        this.inputAlbumNameDialog.setCanceledOnTouchOutside(false);
        // The soft keyboard is requested 500 ms after the dialog is shown.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                ((InputMethodManager) SceneActionActivity.this.dialogInputAlbumName.getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(SceneActionActivity.this.dialogInputAlbumName, 0);
            }
        }, 500);
        // The watcher is attached after the text has been prefilled, so it reacts only to later
        // changes.
        this.dialogInputAlbumName.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                SceneActionActivity.this.validateNewAlbumName(s.toString().replaceFirst("^\\s+", ""), imgDownLine, warningText);
            }
        });
    }

    /**
     * Merges the albums in cyveNixIds into DSTfaceAlbumId, passing the hide flag. It shows
     * progress and finishes with RESULT_OK when the presenter reports completion.
     */
    public void showMergeDialog() {
        if (this.cyveNixIds.size() < 1) {
            finish();
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.face_album_item_merge);
        builder.setMessage(R.string.face_album_item_merge_tip);
        builder.setPositiveButton(R.string.face_album_item_merge, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                SceneActionActivity.this.uiHandler.removeMessages(1);
                SceneActionActivity.this.uiHandler.sendEmptyMessage(1);
                SceneActionActivity.this.albumDataManager.mergeFaceAlbums(SceneActionActivity.this.cyveNixIds, SceneActionActivity.this.DSTfaceAlbumId, SceneActionActivity.this.hideAlbumFlag, new SmartDataManager.OperationCallback() {
                    public void onOperationFinished() {
                        SceneActionActivity.this.dismissProgressAndFinish();
                    }
                });
            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                SceneActionActivity.this.finishDelayed();
            }
        });
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
                SceneActionActivity.this.finishDelayed();
            }
        });
        this.imageDeleteDialog = builder.create();
        this.imageDeleteDialog.show();
        this.imageDeleteDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.default_highlight_text_color));
        this.imageDeleteDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.default_highlight_text_color));
    }

    /**
     * The dialog is prefilled with the album name, or a localized placeholder if the name is empty
     * or "Untitled". The callback trims the name, renames the album, and returns the name under
     * "new_face_name" with RESULT_OK before a delayed finish. No loading dialog is used.
     */
    public void showRenameDialog() {
        showAlbumNameDialog(getString(R.string.add_name), defaultAlbumName(this.cyveNix.getName()), R.string.dialog_hint_enter_album, getString(R.string.ok), new AlbumNameCallback() {
            public void onNameEntered(String name) {
                String newName = name.trim();
                if (TextUtils.isEmpty(newName)) {
                    newName = "";
                }
                SceneActionActivity.this.albumDataManager.renameCyveNix(newName, SceneActionActivity.this.cyveNix.getId());
                Intent extra = new Intent();
                extra.putExtra("new_face_name", newName);
                SceneActionActivity.this.setResult(RESULT_OK, extra);
                SceneActionActivity.this.finishDelayed();
            }
        });
    }

    /**
     * Shows progress, asks the presenter to unhide every album in cyveNixIds, and finishes with
     * RESULT_OK in the callback.
     */
    public void unhideCyveNix() {
        this.uiHandler.removeMessages(1);
        this.uiHandler.sendEmptyMessage(1);
        this.albumDataManager.unhideFaceAlbums(this.cyveNixIds, new SmartDataManager.OperationCallback() {
            public void onOperationFinished() {
                SceneActionActivity.this.dismissProgressAndFinish();
            }
        });
    }

    /**
     * Forwards the new configuration to the decor views of the open dialogs so their content can
     * update too.
     */
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (this.imageDeleteDialog != null) {
            this.imageDeleteDialog.getWindow().getDecorView().dispatchConfigurationChanged(newConfig);
        }
        if (this.inputAlbumNameDialog != null) {
            this.inputAlbumNameDialog.getWindow().getDecorView().dispatchConfigurationChanged(newConfig);
        }
    }

    /**
     * Without all permissions, super.onCreate gets null so no state is restored, and the activity
     * finishes. A recreated instance whose saved flag is true also finishes. Otherwise the
     * presenter, DataManager, smart-album names and handler are set up before dispatchAction,
     * because the loaders and name checks use them.
     */
    protected void onCreate(Bundle savedInstanceState) {
        if (PermissionActivity.hasAllPermissions(this)) {
            super.onCreate(savedInstanceState);
            if (savedInstanceState == null || !savedInstanceState.getBoolean("should_finish_when_rebuild")) {
                setLightStatusBar(true);
                this.albumDataManager = new ScenePresenterImpl();
                this.mDataManager = DataManager.getInstance();
                collectSmartAlbumNames();
                this.uiHandler = new Handler(Looper.getMainLooper()) {
                    public void handleMessage(Message msg) {
                        if (msg.what == 1) {
                            SceneActionActivity.this.showLoadingDialog();
                        }
                    }
                };
                // Restores the typed album name so the name dialog can refill the field.
                if (savedInstanceState != null) {
                    this.savedAlbumName = savedInstanceState.getString("albumName");
                }
                dispatchAction();
                return;
            }
            Log.w(TAG, "onCreate: rebuild activity, but need to destroy");
            finish();
            return;
        }
        super.onCreate(null);
        finish();
    }

    /**
     * Removes any queued message 1 so a loading dialog cannot appear after destroy, and dismisses
     * every dialog so no window outlives the activity.
     */
    protected void onDestroy() {
        if (this.uiHandler != null) {
            this.uiHandler.removeMessages(1);
            this.uiHandler = null;
        }
        if (this.progressDialog != null) {
            this.progressDialog.dismiss();
            this.progressDialog = null;
        }
        if (this.imageDeleteDialog != null) {
            this.imageDeleteDialog.dismiss();
            this.imageDeleteDialog = null;
        }
        if (this.inputAlbumNameDialog != null) {
            this.inputAlbumNameDialog.dismiss();
            this.inputAlbumNameDialog = null;
        }
        if (this.finishHandler != null) {
            this.finishHandler = null;
        }
        super.onDestroy();
    }

    /**
     * Stops the presenter on every pause, and onResume starts it again.
     */
    protected void onPause() {
        this.albumDataManager.destroy();
        super.onPause();
    }

    protected void onResume() {
        super.onResume();
        this.albumDataManager.start();
    }

    /**
     * Stores the rebuild flag, plus the trimmed text of the name field if that field exists, for
     * the next onCreate.
     */
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        outState.putBoolean("should_finish_when_rebuild", this.needFinishAct);
        if (!(this.dialogInputAlbumName == null || this.dialogInputAlbumName.getText() == null)) {
            this.savedAlbumName = this.dialogInputAlbumName.getText().toString().trim();
            Log.d(TAG, "onSaveInstanceState: defaultAlbumName");
            outState.putString("albumName", this.savedAlbumName);
        }
        super.onSaveInstanceState(outState);
    }

    /**
     * Empty text or "Untitled", in any case (for example "untitled"), becomes the localized
     * default face-album name; any other name is returned unchanged.
     */
    public String defaultAlbumName(String beforeString) {
        if (TextUtils.isEmpty(beforeString) || beforeString.equalsIgnoreCase("Untitled")) {
            return getString(R.string.face_album_item_name);
        }
        return beforeString;
    }

    /**
     * Shows progress, asks the presenter to hide every album in cyveNixIds, and finishes with
     * RESULT_OK in the callback.
     */
    public void hideCyveNix() {
        this.uiHandler.removeMessages(1);
        this.uiHandler.sendEmptyMessage(1);
        this.albumDataManager.hideFaceAlbums(this.cyveNixIds, new SmartDataManager.OperationCallback() {
            public void onOperationFinished() {
                SceneActionActivity.this.dismissProgressAndFinish();
            }
        });
    }

    /**
     * Receives the name from the positive button of showAlbumNameDialog, with leading whitespace
     * already removed.
     */
    public interface AlbumNameCallback {
        void onNameEntered(String name);
    }
}
