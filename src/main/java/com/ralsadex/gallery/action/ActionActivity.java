/*
 * Runs a single media operation per launch, chosen by the launch intent's action: trashing or
 * permanently deleting items, deleting, renaming or creating albums, copying or moving items into
 * an album, restoring or deleting trash items, and emptying the trash. onCreate builds the
 * presenter, the main-thread uiHandler and the file service, then handleIntentAction fills the
 * shared mediaItems, currentAlbum and operationType fields and opens a confirmation dialog.
 * Confirmed work goes either to mediaOperator or, on API 30 and later, to a MediaStore trash or
 * delete request launched through getResultHelper. Progress returns through showProgress and the
 * UPDATE_PROGRESS and START_PROCESS_MSG messages, and canDismissUpdateDialog decides when the
 * loading dialog may close and the activity finish. onSaveInstanceState stores enough state for a
 * recreated instance to resume the operation or, if a system result was pending, to finish at
 * once.
 */
package com.ralsadex.gallery.action;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.core.content.ContextCompat;

import analytics.EventTracker;

import app.action.ActionContract;
import app.action.ActionPresenter;
import app.action.ActionView;
import album.GalleryAlbum;
import app.fileop.FileOp;
import app.media.files.FileUtils;
import app.media.files.TrashRecoveryHelper;
import app.mediastore.DataManager;
import app.memory.db.PictureLabelDatabaseHelper;

import com.ralsadex.gallery.albums.select.album.SelectMediaAlbumActivity;
import com.ralsadex.gallery.albums.select.mediaitem.SelectMediaItemActivity;
import com.ralsadex.gallery.app.PermissionActivity;
import com.ralsadex.gallery.base.GalleryBaseActivity;
import com.ralsadex.gallery.data.item.MediaItem;
import com.ralsadex.gallery.utils.CommonsConfig;
import com.ralsadex.gallery.utils.MediaItemRegistry;
import com.ralsadex.gallery.utils.MediaUtils;
import com.ralsadex.gallery.utils.ToastUtils;
import com.tclhz.gallery.R;

import router.RouterHelper;

import log.ActivityUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * Main operations of media items
 */
public class ActionActivity extends GalleryBaseActivity implements ActionView {
    /**
     * Caps the album name input through an InputFilter.LengthFilter. isNameTooLong uses >= against
     * the same value, so a name that reaches exactly 50 characters shows the limit warning while
     * the button stays enabled.
     */
    private static final int MAX_ALBUM_NAME = 50;

    /**
     * Every data operation goes through this presenter. It is built in onCreate, started in
     * onResume except for rename launches, destroyed in onPause and reloaded in onDestroy.
     */
    private ActionContract mediaOperator;
    /**
     * Holds the last count from showProgress that was below the total. updateProgress draws it,
     * and onSaveInstanceState stores it under doneProcessKey so a recreated activity can shrink
     * its progress range.
     */
    private int progressCount;
    /**
     * progressPercentsView, progressIndexView and progressBar are looked up in showProgressDialog
     * and written only by updateProgress, so a progress dialog must be shown before any
     * UPDATE_PROGRESS message is handled.
     */
    private TextView progressPercentsView;
    private TextView progressIndexView;
    private static final String TAG = "ActionActivity";
    /**
     * Working list for the current operation, null until a parse method fills it.
     * parseMediaItemsFromIntent, parseTrashMediaItems, the album branches, the filter on Continue
     * and deleteMediaItems all replace it. showProgress and updateProgress measure progress
     * against its size.
     */
    List<MediaItem> mediaItems;
    /**
     * Most recently shown confirmation dialog. Each show method overwrites it,
     * onConfigurationChanged forwards new configurations to it and onDestroy dismisses it.
     */
    private AlertDialog alertDialog;
    private EditText albumNameInput;
    private AlertDialog albumNameDialog;
    /**
     * Target album for copy, move, rename and delete. It comes from the intent id, from the album
     * picker result, or is a new GalleryAlbum holding only a name when an album is being created.
     * cancelAlbumOperation hands it to removeAlbum.
     */
    private GalleryAlbum currentAlbum;
    /**
     * Albums read from the id-group extra that still hold items; only the multi-album delete path
     * reads it.
     */
    private List<GalleryAlbum> selectedAlbums;
    /**
     * Chooses the progress title in showProgressDialog: 1 copy, 2 move, 3 recover, 4 delete. The
     * intent supplies it, or the create-album confirm dialog sets 2 for its move button and 1 for
     * its copy button. isTooManyItems exempts 1 from the item cap.
     */
    private int operationType;
    private AlertDialog progressDialog;
    private ProgressBar progressBar;
    /**
     * Characters rejected by containsInvalidChar in the trimmed album name; the static block below
     * fills the list once for all instances.
     */
    static List<Character> forbiddenAlbumNameChars;
    /**
     * Created on first use by finishDelayed; new Handler() binds to the looper of the calling
     * thread.
     */
    private Handler delayHandler;
    /**
     * Non-cancelable loading dialog shown when START_PROCESS_MSG is handled. It closes only
     * through the two dismiss helpers while canDismissUpdateDialog is true, or in onDestroy.
     */
    private androidx.appcompat.app.AlertDialog updateDataDialog;
    /**
     * Registered only when isSecureCamera is set. A screen-off broadcast finishes the activity
     * while it was launched over the lock screen.
     */
    private BroadcastReceiver screenOffReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && Intent.ACTION_SCREEN_OFF.equals(intent.getAction()) && isSecureCamera) {
                Log.d(TAG, "finish by screen off");
                finish();
            }
        }
    };
    /**
     * Read from the del_type extra, -1 when absent. reportCleanUpOperation maps values 1 to 4 to a
     * clean-up style event when the event id is the scan-result id; any other value logs nothing.
     */
    private int deleteType;
    private  Handler uiHandler;
    /**
     * When it is non-empty and the deletion is a clean-up, reportCleanUpOperation logs an event
     * for it.
     */
    private String dataHubEventId; // for data hub analytics

    static {
        forbiddenAlbumNameChars = new ArrayList<Character>();
        forbiddenAlbumNameChars.add('*');
        forbiddenAlbumNameChars.add('.');
        forbiddenAlbumNameChars.add(':');
        forbiddenAlbumNameChars.add('\"');
        forbiddenAlbumNameChars.add('/');
        forbiddenAlbumNameChars.add('\\');
        forbiddenAlbumNameChars.add('|');
        forbiddenAlbumNameChars.add('?');
        forbiddenAlbumNameChars.add('\u061F');// Arabic question mark
        forbiddenAlbumNameChars.add('>');
        forbiddenAlbumNameChars.add('<');
    }

    /**
     * Request codes passed to getResultHelper with each launch; the lambda supplied with each
     * launch handles its result.
     */
    private static final int ARG_DELETE_MEDIA_REQUEST_CODE = 4;
    private static final int ARG_TRASH_MEDIA_REQUEST_CODE = 6;
    private static final int REQUEST_CODE_DELETE_FOR_R = 8;
    private static final int ARG_SELECT_ALBUM_REQUEST_CODE = 2;
    private static final int ARG_SELECT_MEDIA_REQUEST_CODE = 1;
    private static final int ARG_REQUEST_OPEN_DOCUMENT_TREE_CODE = 42;
    private static final int ARG_EMPTY_TRASH_FOR_R_REQUEST_CODE = 16;
    /**
     * Set to true whenever another activity, the document tree picker or a MediaStore request is
     * launched, and not cleared in this class. onSaveInstanceState saves it under
     * shouldFinishOnRebuildKey, so an instance recreated while waiting finishes in onCreate
     * instead of starting the operation again.
     */
    private boolean awaitingSystemResult;
    /**
     * True when the launcher passed landscape or portrait as screen_orientation. The delete and
     * save branches then pin the current orientation with setOrientation.
     */
    private boolean orientationLocked = false;
    /**
     * Set from intent_extra_data_is_secure_camera by the delete and permanent-delete branches, and
     * forced false for trash actions. Below API 29 (Q) dialogs then use the keyguard window type,
     * and onCreate adds FLAG_DISMISS_KEYGUARD and registers the screen-off receiver.
     */
    private boolean isSecureCamera = false;
    /**
     * Keys in the saved Bundle. onSaveInstanceState writes all four and onCreate reads them back.
     */
    private final String doneProcessKey = "doneProcess";
    private final String albumNameKey = "albumName";
    private final String shouldFinishOnRebuildKey = "should_finish_when_rebuild";
    private final String delOtherFensaBexItemsKey = "del_other_smart_shot_items";
    /**
     * What codes uiHandler handles. Senders remove any queued START_PROCESS_MSG before sending a
     * new one, so at most one loading dialog request waits in the queue.
     */
    private static final int START_PROCESS_MSG = 2;
    static final int UPDATE_PROGRESS = 1;
    /**
     * Gate for the loading dialog. It is set false when a long operation starts and true in that
     * operation's completion path. While it is false, dismissUpdateDataDialogOnly and
     * dismissUpdateDialogAndFinish do nothing, so an intervening onDataChanged neither closes the
     * dialog nor finishes.
     */
    private boolean canDismissUpdateDialog = true;
    /**
     * Obtained from RouterHelper in onCreate and possibly null. It is passed to the presenter for
     * add, move and rename operations.
     */
    private FileOp fileAccessService;
    /**
     * State of the delete-others checkbox in the save dialog. It is saved and restored so a
     * recreated dialog opens with the same tick.
     */
    private boolean deleteOtherFensaBexItems = false;
    /**
     * Progress restored from the saved state. showProgressDialog and updateProgress subtract it
     * from the item total when it is non-zero and smaller, so 10 items with 4 already done give a
     * bar of 6.
     */
    private int doneProcessCount;
    /**
     * Trimmed album-name text saved in onSaveInstanceState. When non-empty, showAlbumNameDialog
     * prefills it in place of the caller's default name.
     */
    private String defaultAlbumName;
    /**
     * Result code set when a clean-up deletion is cancelled from its progress dialog.
     */
    protected static final int RESULT_COMMON_SUCCESS_RESULT_CODE = 111;
    /**
     * Keys into the SparseBooleanArray built by getSmartAndBurstFlags.
     */
    private final int drmFlag = 1;
    private final int fenreTecFlag = 2;
    private final int fensaBexFlag = 3;

    /**
     * Maps a Configuration orientation to a requested orientation. Landscape uses the sensor
     * variant so both landscape sides stay allowed, portrait is fixed, and any other value, such
     * as the -1 default, locks whatever orientation is current.
     */
    private void setOrientation(int orientation) {
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            return;
        }
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            return;
        }
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
    }

    /**
     * Clones the launch intent so the album picker receives all its extras, adds the current
     * orientation and pins it while the picker is up. On RESULT_OK it adopts the picker's
     * orientation: album id 0 does nothing, id 1 opens the create-with-media name dialog, and any
     * other id loads that album and starts the transfer. Any other result finishes the activity.
     */
    private void startSelectAlbum() {
        Intent intent = (Intent)getIntent().clone();
        intent.setClass(this,SelectMediaAlbumActivity.class);
        intent.putExtra("screen_orientation", getResources().getConfiguration().orientation);
        setOrientation(getResources().getConfiguration().orientation);
        getResultHelper().startActivityForResult(intent, ARG_SELECT_ALBUM_REQUEST_CODE,(requestCode, resultCode, data) -> {
            if (resultCode == Activity.RESULT_OK) {
                setOrientation(data.getIntExtra("screen_orientation", -1));
                long albumId = data.getLongExtra("intent_extra_data_album_id", 0L);
                if (albumId != 0L) {
                    if (albumId == 1L) {
                        showCreateAlbumWithMediaDialog();
                    } else {
                        currentAlbum =mediaOperator.getAlbumById(albumId);
                        startAddMediaItemToAlbum2();
                    }
                }
            } else {
                finish();
            }
        });
        awaitingSystemResult = true;
    }

    /**
     * Builds the non-cancelable progress dialog. Its maximum is the item count, or the count minus
     * doneProcessCount when a restored run has already done part: 10 items with 4 done show "0/6".
     * If doneProcessCount is at least the item count, the full count is used. The cancel button
     * stops a recover for type 3 or a delete for type 4; for other types it removes the target
     * album and finishes after a delay.
     */
    private void showProgressDialog(final int operationType) {
        android.view.LayoutInflater factory = this.getLayoutInflater();
        View view = factory.inflate(R.layout.create_album_progress_dialog, null);
        int progressBarMaxCount = mediaItems.size();
        if (doneProcessCount != 0 && mediaItems.size() > doneProcessCount) {
            progressBarMaxCount = mediaItems.size() - doneProcessCount;
        }
        progressBar = view.findViewById(R.id.create_album_progress_bar);
        progressBar.setProgress(0);
        progressBar.setMax(progressBarMaxCount);
        progressPercentsView = view.findViewById(R.id.create_album_progress_percents);
        progressPercentsView.setText("0%");
        progressIndexView = view.findViewById(R.id.create_album_progress_index);
        progressIndexView.setText("0/" + progressBarMaxCount);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        if (operationType == 1) {
            builder.setTitle(R.string.create_album_progress_dialog_title_copy);
        } else if (operationType == 2) {
            builder.setTitle(R.string.create_album_progress_dialog_title_move);
        } else if (operationType == 3) {
            builder.setTitle(R.string.recover);
        } else if (operationType == 4) {
            builder.setTitle(R.string.delete);
        }
        builder.setView(view);
        builder.setNegativeButton(R.string.create_album_cancel_create_action_cancel, (dialog, which) -> {
            if (operationType == 3) {
                cancelRecover();
            } else if (operationType == 4) {
                cancelDelete();
            } else {
                cancelAlbumOperation();
                finishDelayed();
            }
        });
        builder.setCancelable(false);
        progressDialog = builder.create();
        progressDialog.show();
        // AlertDialog only creates its buttons once shown, so the colour is applied after show()
        // and guarded against null.
        TextView negativeBtn = progressDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        if (negativeBtn != null) {
            negativeBtn.setTextColor(getResources().getColor(R.color.default_highlight_text_color));
        }
    }

    /**
     * Enforces the 5000-item cap once more, then transfers straight into a known album or first
     * asks the user to pick one.
     */
    private void startProcessAfterCheck() {
        if (isTooManyItems(mediaItems, operationType)) {
            finishDelayed();
            return;
        }
        if (currentAlbum != null) {
            startAddMediaItemToAlbum2();
        } else {
            startSelectAlbum();
        }
    }

    /**
     * Central dispatcher on the intent action; the rebuild flag is true when onCreate received a
     * saved state. A rebuilt empty-trash launch does nothing, and an empty action finishes. Below
     * API 30, sync is disabled and, if the SD card is enabled without a persisted tree permission
     * and the intent touches SD-card files, the permission dialog is shown first. After a grant,
     * onSdcardPermissionResult calls this again with rebuild false.
     */
    @RequiresApi(api = Build.VERSION_CODES.R)
    private void handleIntentAction(boolean rebuild) {
        Intent intent = getIntent();
        String action = intent.getAction();
        if (rebuild && action.equals("intent_action_empty_trash")) {
            return;
        }
        if (TextUtils.isEmpty(action)) {
            finish();
            return;
        } else {
            DataManager dataManager = DataManager.getInstance();
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R){
                dataManager.disableSync();
                if (dataManager.isSdCardEnabled() && !FileUtils.hasPersistedTreePermission(this, dataManager.getSdCardName())) {
                    if (isPathAffectedByIntent(intent, action, dataManager.getSdCardName())) {
                        showSdcardPermissionDialog();
                        return;
                    }
                }
            }
            switch (action) {
                // Five delete actions share one branch. Image clean-up and label launches pass
                // true as deleteSingle on API 30+, so burst groups are not expanded; below API 30
                // the same flag picks the clean-up wording and analytics in showDeleteMediaDialog.
                case "intent_action_delete_media_item":
                case "intent_action_delete_media_item_for_lable_activity":
                case "intent_action_delete_media_item_not_dark_bg":
                case "intent_action_delete_media_item_for_smart_shot":
                case "intent_action_delete_media_item_for_img_clear":
                    if (orientationLocked) {
                        setOrientation(getResources().getConfiguration().orientation);
                    }
                    boolean isFromImgCleanUp = "intent_action_delete_media_item_for_img_clear".equals(action);
                    boolean isFromLabel = "intent_action_delete_media_item_for_lable_activity".equals(action);
                    boolean showFensaBexDelTip = intent.getBooleanExtra("intent_extra_show_smart_shot_del_tip", false);
                    boolean hasFensaBexGroup = intent.getBooleanExtra("intent_extra_has_smart_shot_group", false);
                    dataHubEventId = intent.getStringExtra("data_hub_event_id");
                    deleteType = intent.getIntExtra("del_type", -1);
                    // Passing true applies the 5000-item cap here, so an oversized selection
                    // finishes the activity after the toast.
                    if (parseMediaItemsFromIntent(intent, true)) {
                        isSecureCamera = intent.getBooleanExtra("intent_extra_data_is_secure_camera",false);
                        // On API 30+ the system trash request replaces the in-app dialog. Only
                        // when the launcher asks for the group tip does the group dialog come
                        // first.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                            if (showFensaBexDelTip) {
                                showFensaBexDeleteDialog();
                                break;
                            }
                            prepareAndDeleteItems(mediaItems, isFromImgCleanUp || isFromLabel, hasFensaBexGroup, null);
                        } else {
                            // The space check adds 20971520 bytes (20 × 1024 × 1024) to the items'
                            // total, so 100 MB of items needs roughly 120 MB free on external
                            // storage before the dialog appears.
                            long totalSize = FileUtils.getTotalFileSize(mediaItems);
                            // add extra 20M free space
                            if (FileUtils.hasEnoughSpace(totalSize + 20971520L, Environment.getExternalStorageDirectory().getAbsolutePath())) {
                                showDeleteMediaDialog(isFromImgCleanUp || isFromLabel);
                            } else {
                                Toast.makeText(this, R.string.insufficient_storage_space_tips, Toast.LENGTH_SHORT).show();
                                finish();
                            }
                        }
                    } else {
                        finish();
                    }
                    break;
                // Only on API 30+ does this branch issue a permanent delete request for the parsed
                // items; otherwise it reaches break without further action.
                case "intent_action_delete_others_burst_shot":
                    if (parseMediaItemsFromIntent(intent, true)) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                            deleteMediaItemsPermanently(mediaItems);
                        }
                    }
                    break;
                case "intent_action_create_new_album":
                    showCreateAlbumDialog();
                    break;
                // Needs parsed items and a non-zero action type. readAlbumFromIntent's result is
                // ignored here: without a usable album, currentAlbum stays unset and
                // startProcessAfterCheck later opens the album picker.
                case "intent_action_add_media_item_to_album":
                    if (parseMediaItemsFromIntent(intent, false)) {
                        if (readOperationType(intent)) {
                            readAlbumFromIntent(intent);
                            long totalSize = FileUtils.getTotalFileSize(mediaItems);
                            // add extra 20M free space
                            if (FileUtils.hasEnoughSpace(totalSize + 20971520L, Environment.getExternalStorageDirectory().getAbsolutePath())) {
                                checkConditionBeforeProcess();
                            } else {
                                Toast.makeText(this, R.string.insufficient_storage_space_tips, Toast.LENGTH_SHORT).show();
                                finish();
                            }
                        } else {
                            finish();
                        }
                    } else {
                        finish();
                    }
                    break;
                // A single album id is tried first. An album with no items fails
                // readAlbumFromIntent, and the group extra is tried next; albums with no items are
                // dropped from the group, and at most one remaining album counts as a single
                // delete.
                case "intent_action_delete_album":
                    if (readAlbumFromIntent(intent)) {
                        boolean deleteSingle = true;
                        mediaItems = new ArrayList<>();
                        mediaItems.addAll(currentAlbum.getItems());
                        // On API 30+ the album bookkeeping is wrapped in a Runnable that
                        // onTrashRequestResult runs only after the user approves the system trash
                        // request.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                            prepareAndDeleteItems(mediaItems, false, false, createAlbumDeleteCallback(deleteSingle, currentAlbum, null));
                        } else {
                            // Below API 30, batches that FileUtils.isLargeBatch flags get the
                            // permanent-delete dialog; smaller ones get the move-to-trash album
                            // dialog.
                            if (FileUtils.isLargeBatch(mediaItems)) {
                                showDeletePermanentlyDialog(deleteSingle, currentAlbum, null);
                            } else {
                                showDeleteAlbumDialog(deleteSingle, currentAlbum, null);
                            }
                        }
                    } else {
                        if (readAlbumGroupFromIntent(intent)) {
                            boolean single = false;
                            mediaItems = new ArrayList<>();
                            for (int i = 0; i < selectedAlbums.size(); i++) {
                                mediaItems.addAll(selectedAlbums.get(i).getItems());
                            }
                            if (selectedAlbums.size() <= 1) {
                                single = true;
                            }
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                                prepareAndDeleteItems(mediaItems, false, false, createAlbumDeleteCallback(single, null, selectedAlbums));
                            } else {
                                if (FileUtils.isLargeBatch(mediaItems)) {
                                    showDeletePermanentlyDialog(single, null, selectedAlbums);
                                } else {
                                    showDeleteAlbumDialog(single, null, selectedAlbums);
                                }
                            }
                        } else {
                            finish();
                        }
                    }
                    break;
                case "intent_action_rename_album":
                    if (readAlbumFromIntent(intent)) {
                        showRenameAlbumDialog();
                    } else {
                        finish();
                    }
                    break;
                case "intent_action_copy_may_delete_media_item":
                    if (parseMediaItemsFromIntent(intent, false)) {
                        showSaveFensaBexDialog();
                    } else {
                        finish();
                    }
                    break;
                // Trash items are split by isSdkVersionRFlag. If every item is flagged they go
                // straight to TrashRecoveryHelper.requestTrash; any unflagged item routes the
                // whole set through the confirm dialog, which splits them again.
                case "intent_action_recover_trash_media":
                    if (parseTrashMediaItems()) {
                        isSecureCamera = false;
                        List<MediaItem> rList = new ArrayList<>();
                        List<MediaItem> otherOSList = new ArrayList<>();
                        for (int i = 0; i < mediaItems.size(); i++) {
                            MediaItem item = mediaItems.get(i);
                            if (item.isSdkVersionRFlag()) {
                                rList.add(item);
                            } else {
                                otherOSList.add(item);
                            }
                        }
                        if (otherOSList.size() == 0 && rList.size() > 0) {
                            awaitingSystemResult = true;
                            TrashRecoveryHelper.requestTrash(rList);
                        } else {
                            showRecoverDialog();
                        }
                    } else {
                        finish();
                    }
                    break;
                // On API 30+ deleteTrashItemsForRWithMedia splits the items by flag; below it the
                // in-app confirm dialog handles all of them.
                case "intent_action_delete_trash_media":
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        if (parseTrashMediaItems()) {
                            deleteTrashItemsForRWithMedia();
                        } else {
                            finish();
                        }
                    } else {
                        if (parseTrashMediaItems()) {
                            isSecureCamera = false;
                            showDeleteTrashDialog(mediaItems);
                        } else {
                            finish();
                        }
                    }
                    break;
                case "intent_action_empty_trash":
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        emptyTrashForR();
                    } else {
                        showEmptyTrashDialog();
                    }
                    break;
                // Handles exactly one item, carried as a Serializable extra rather than an id, and
                // finishes when it is absent.
                case "intent_action_delete_media_item_permanently":
                    isSecureCamera = intent.getBooleanExtra("intent_extra_data_is_secure_camera",false);
                    mediaItems = new ArrayList<>(1);
                    MediaItem item = (MediaItem) getIntent().getSerializableExtra("intent_extra_data_delete_permanently_item");
                    if (item == null) {
                        finish();
                        return;
                    }
                    mediaItems.add(item);
                    showPermanentDeleteDialog(false);
                    break;
                default:
                    finish();
            }
        }
    }

    /**
     * Looks up the whole group through the first item's FensaBex id. The checkbox label is
     * singular when at most one group member is left unselected: a group of 5 with 4 selected
     * leaves 1 (singular), while 2 selected leave 3 (plural). Save shows the loading dialog,
     * closes the gate and hands the items to the presenter with an AddMediaItemListener.
     */
    private void showSaveFensaBexDialog() {
        int mediaItemsSize = mediaItems.size();
        if (mediaItemsSize < 1) {
            finish();
            return;
        }
        if (orientationLocked) {
            setOrientation(getResources().getConfiguration().orientation);
        }
        MediaItem item = mediaItems.get(0);
        int fensaBexId = item.getFensaBexId();
        DataManager dataManager = DataManager.getInstance();
        List<MediaItem> fensaBexItems = dataManager.getFensaBexGroup(fensaBexId);
        int groupSize = fensaBexItems.size();

        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        if (mediaItemsSize == 1) {
            dialog.setTitle(R.string.save_file_from_smart_shot);
        } else {
            dialog.setTitle(getString(R.string.save_files_from_smart_shot, mediaItemsSize));
        }
        View layout = LayoutInflater.from(this).inflate(R.layout.layout_smart_shot_dialog_view, null, false);
        int delOtherStringId = (groupSize - mediaItemsSize <= 1)
                ? R.string.del_other_unselect_file_from_smart_shot : R.string.del_other_unselect_files_from_smart_shot;
        CheckBox deleteOthers = layout.findViewById(R.id.btnDelOtherItems);
        deleteOthers.setText(delOtherStringId);
        deleteOthers.setChecked(deleteOtherFensaBexItems);
        // The checkbox writes its state straight to the field, so onSaveInstanceState captures the
        // latest tick.
        deleteOthers.setOnCheckedChangeListener((buttonView, isChecked) -> deleteOtherFensaBexItems = isChecked);
        dialog.setView(layout);
        dialog.setPositiveButton(R.string.save, (dialog1, which) -> {
            uiHandler.removeMessages(START_PROCESS_MSG);
            uiHandler.sendEmptyMessage(START_PROCESS_MSG);
            canDismissUpdateDialog = false;
            mediaOperator.addMediaItemsToAlbum(mediaItems, fileAccessService,
                    new AddMediaItemListener(this, deleteOthers, fensaBexItems));
        });
        dialog.setNegativeButton(R.string.media_item_view_delete_action_cancel,
                (dialog1, which) -> onSaveFensaBexCancelled(dialog1, which));
        dialog.setOnCancelListener(dialog12 -> onSaveFensaBexDismissed(dialog12));
        alertDialog = dialog.create();
        alertDialog.show();
        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.default_highlight_text_color));
        alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.default_highlight_text_color));
    }

    /**
     * Completion listener for the save-from-group flow. It is static and holds the activity, the
     * checkbox and the group list explicitly rather than capturing the activity implicitly.
     */
    private static class AddMediaItemListener implements DataManager.OperationListener {
        private final ActionActivity activity;
        private final CheckBox deleteOthers;
        private final List<MediaItem> fensaBexItems;

        AddMediaItemListener(ActionActivity activity, CheckBox deleteOthers, List<MediaItem> fensaBexItems) {
            this.activity = activity;
            this.deleteOthers = deleteOthers;
            this.fensaBexItems = fensaBexItems;
        }

        /**
         * Closes the progress dialog, drops queued progress redraws and re-allows new activities.
         * If delete-others is ticked it reopens the gate and deletes the whole group: on API 30+
         * through a system trash request whose callback dismisses and finishes, below it through
         * the cancellable in-app delete with progress. Otherwise it completes as a normal
         * transfer.
         */
        @Override
        public void onFinished(boolean result) {
            activity.dismissProgressDialog();
            if (activity.uiHandler != null) {
                activity.uiHandler.removeMessages(UPDATE_PROGRESS);
            }
            ActivityUtils.setAllowStartNewActivity(activity, true);
            if (deleteOthers.isChecked()) {
                // The gate opens before the deletion starts, so the first dismiss call after it
                // can close the loading dialog and finish.
                activity.canDismissUpdateDialog = true;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    activity.prepareAndDeleteItems(fensaBexItems, false, false,
                            () -> activity.dismissUpdateDialogAndFinish());
                    return;
                }
                activity.deleteMediaItems(fensaBexItems, false);
            } else {
                activity.onTransferComplete();
            }
        }

        @Override
        public void onProgress(int count) {
            activity.showProgress(count);
        }
    }

    /**
     * Only reached on API 30+ from the delete branch. The checkbox swaps the deletion target from
     * the parsed items to the whole group found through the first item's id. The delete button
     * only clears any queued START_PROCESS_MSG; the system request supplies its own UI.
     */
    private void showFensaBexDeleteDialog() {
        int fensaBexId = mediaItems.get(0).getFensaBexId();
        DataManager dataManager = DataManager.getInstance();
        List<MediaItem> fensaBexItems = dataManager.getFensaBexGroup(fensaBexId);
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle(R.string.delete_item);
        View layout = LayoutInflater.from(this).inflate(R.layout.layout_smart_shot_dialog_view, null, false);
        CheckBox deleteOthers = layout.findViewById(R.id.btnDelOtherItems);
        deleteOthers.setText(R.string.delete_smart_shot_group_same_time);
        deleteOthers.setChecked(false);
        dialog.setView(layout);
        dialog.setPositiveButton(R.string.media_item_view_delete_action_delete, (dialog1, which) -> {
            uiHandler.removeMessages(START_PROCESS_MSG);
            final List<MediaItem> needDeleteItems = deleteOthers.isChecked() ? fensaBexItems : mediaItems;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                prepareAndDeleteItems(needDeleteItems, false, false, null);
            } else {
                deleteMediaItemsWithCallback(needDeleteItems, false);
            }
        });
        dialog.setNegativeButton(R.string.media_item_view_delete_action_cancel, (dialog1, which) -> {
            finishDelayed();
        });
        dialog.setOnCancelListener(dialog12 -> {
            finishDelayed();
        });
        alertDialog = dialog.create();
        alertDialog.show();
        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.default_highlight_text_color));
        alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.default_highlight_text_color));
    }

    /**
     * Below-API-30 delete confirmation. A single item is deleted with only the loading dialog;
     * several items use the cancellable progress delete. For a single FenreTec item whose group
     * has more than one member, the plural message is shown.
     */
    private void showDeleteMediaDialog(final boolean isCleanUp) {
        if (mediaItems.size() < 1) {
            finish();
            return;
        }
        int positiveRes;
        if (isCleanUp) {
            positiveRes = R.string.img_clean_up;
        } else {
            positiveRes = R.string.media_item_view_delete_action_delete;
        }
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        if (mediaItems.size() == 1) {
            MediaItem item = mediaItems.get(0);
            if (isCleanUp) {
                dialog.setTitle(R.string.dialog_title_clean_up_photo);
                dialog.setMessage(R.string.dialog_message_clean_up_photo);
            } else if (item.isVideo()) {
                dialog.setMessage(R.string.media_item_view_delete_video_tip);
            } else if (item.isFenreTec()) {
                if (DataManager.getInstance().getFenreTecItems(item.getFenreTecId()).size() > 1) {
                    dialog.setMessage(R.string.dialog_title_delete_items);
                } else {
                    dialog.setMessage(R.string.media_item_view_delete_image_tip);
                }
            } else {
                dialog.setMessage(R.string.media_item_view_delete_image_tip);
            }
            dialog.setPositiveButton(positiveRes,
                    (dialog1, which) -> deleteMediaItemsWithCallback(mediaItems, isCleanUp));
        } else {
            if (isCleanUp) {
                dialog.setTitle(R.string.dialog_title_clean_up_photos);
                dialog.setMessage(R.string.dialog_message_clean_up_photos);
            } else {
                dialog.setMessage(R.string.dialog_title_delete_items);
            }
            dialog.setPositiveButton(positiveRes,
                    (dialog1, which) -> deleteMediaItems(mediaItems, isCleanUp));
        }
        dialog.setNegativeButton(R.string.media_item_view_delete_action_cancel,
                (dialog1, which) -> finishDelayed());
        dialog.setOnCancelListener(dialog1 -> finishDelayed());
        alertDialog = dialog.create();
        // Below API 29 (Q), a secure-camera launch gives the dialog the keyguard window type so it
        // can show above the lock screen.
        if (isSecureCamera && Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            alertDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_KEYGUARD_DIALOG);
        }
        alertDialog.show();
        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.default_highlight_text_color));
        alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.default_highlight_text_color));
    }

    /**
     * Shared by create and rename. Prefill prefers the text saved before recreation over
     * defaultName. Confirm hides the keyboard, trims the text, replaces newlines with spaces and
     * hands the result to the callback. Cancel and back both finish after a delay. The name is
     * validated once after show, since the buttons only exist then, and again on every edit.
     */
    private void showAlbumNameDialog(String title, String defaultName, String positiveButtonText, AlbumNameCallback callback) {
        android.view.LayoutInflater factory = this.getLayoutInflater();
        View view = factory.inflate(R.layout.input_album_name_dialog, null);
        albumNameInput = view.findViewById(R.id.dialog_input_album_name);
        albumNameInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(MAX_ALBUM_NAME)});
        albumNameInput.setGravity(Gravity.BOTTOM | Gravity.START);
        albumNameInput.setHorizontallyScrolling(false);
        albumNameInput.setMaxLines(3);
        albumNameInput.setEllipsize(TextUtils.TruncateAt.END);
        albumNameInput.requestFocus();
        albumNameInput.setHint(R.string.dialog_hint_create_album);
        if (!TextUtils.isEmpty(defaultAlbumName)) {
            albumNameInput.setText(defaultAlbumName);
        } else {
            albumNameInput.setText(defaultName);
        }
        albumNameInput.selectAll();
        View downline = view.findViewById(R.id.dialog_input_down_line);
        TextView warning = view.findViewById(R.id.dialog_warning);
        albumNameDialog = new AlertDialog.Builder(this)
                .setTitle(title)
                .setView(view)
                .setPositiveButton(positiveButtonText, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        InputMethodManager imm = (InputMethodManager) albumNameInput.getContext().getSystemService(
                                Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(albumNameInput.getWindowToken(), 0);
                        Editable e = albumNameInput.getText();
                        if (e == null) {
                            finishDelayed();
                            return;
                        }
                        // Trimming runs before the newline replacement, so "\nTrip\nA" becomes
                        // "Trip A": outer newlines are removed and inner ones become spaces.
                        String albumNamekeyword = albumNameInput.getText().toString().trim();
                        //don't allow '\n' in album name
                        albumNamekeyword = albumNamekeyword.replace('\n',' ');
                        callback.onAlbumNameConfirmed(albumNamekeyword);
                        if (albumNameDialog != null) {
                            albumNameDialog.dismiss();
                        }
                    }
                })
                .setNegativeButton(R.string.dialog_action_cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        InputMethodManager imm = (InputMethodManager) albumNameInput.getContext()
                                .getSystemService(
                                        Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(albumNameInput.getWindowToken(), 0);
                        finishDelayed();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        InputMethodManager imm = (InputMethodManager) albumNameInput.getContext()
                                .getSystemService(
                                        Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(albumNameInput.getWindowToken(), 0);
                        finishDelayed();
                    }
                }).create();
        albumNameDialog.show();
        // This first check uses updateAlbumNameState, which disables the button for an existing
        // name without a warning, so a rename dialog that opens with the album's own name starts
        // disabled and silent.
        String albumName = albumNameInput.getText().toString();
        updateAlbumNameState(albumName, albumName.trim(), downline, warning);
        albumNameDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(
                getResources().getColor(R.color.default_highlight_text_color));
        albumNameDialog.setCanceledOnTouchOutside(false);
        // The soft keyboard is requested 500 ms after the dialog is shown, on a Handler bound to
        // the calling thread's looper.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                InputMethodManager imm = (InputMethodManager) albumNameInput.getContext()
                        .getSystemService(
                                Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(albumNameInput, InputMethodManager.SHOW_IMPLICIT);
            }
        }, 500);
        albumNameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String keyword = editable.toString();
                updateRenameState(keyword, keyword.trim(), downline, warning);
            }
        });
    }

    /**
     * Checks in priority order: an empty trimmed name disables the button with no warning; an
     * existing name disables it silently; a forbidden character shows the invalid warning and
     * disables it; reaching the length cap shows the limit warning but keeps it enabled; otherwise
     * the warning is cleared and the button enabled. Only the first ever shown pass uses this
     * method.
     */
    private void updateAlbumNameState(String albumName, String trimName, View downline, TextView warning){
        if (TextUtils.isEmpty(trimName)) {
            downline.setBackgroundColor(ContextCompat.getColor(this, R.color.default_highlight_text_color));
            warning.setVisibility(View.GONE);
            albumNameDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(
                    getResources().getColor(R.color.dialog_disable_color));
            albumNameDialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
        } else if (isAlbumNameExists(trimName)) {
            albumNameDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(
                    getResources().getColor(R.color.dialog_disable_color));
            albumNameDialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
        } else if (containsInvalidChar(trimName)) {
            downline.setBackgroundColor(Color.RED);
            warning.setText(R.string.dialog_tip_invalid_album_name);
            warning.setVisibility(View.VISIBLE);
            albumNameDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(
                    getResources().getColor(R.color.dialog_disable_color));
            albumNameDialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
        } else if (isNameTooLong(albumName)) {
            downline.setBackgroundColor(Color.RED);
            warning.setText(R.string.album_input_exceeded_limit);
            warning.setVisibility(View.VISIBLE);
            albumNameDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(
                    getResources().getColor(R.color.default_highlight_text_color));
            albumNameDialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(true);
        } else {
            downline.setBackgroundColor(ContextCompat.getColor(this, R.color.default_highlight_text_color));
            warning.setVisibility(View.GONE);
            albumNameDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(
                    getResources().getColor(R.color.default_highlight_text_color));
            albumNameDialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(true);
        }
    }

    /**
     * Same order as updateAlbumNameState, except that an existing name also turns the underline
     * red and shows the existing-name warning. This runs after every edit.
     */
    private void updateRenameState(String newName, String trimName, View downline, TextView warning) {
        if (TextUtils.isEmpty(trimName)) {
            downline.setBackgroundColor(ContextCompat.getColor(this, R.color.default_highlight_text_color));
            warning.setVisibility(View.GONE);
            albumNameDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(
                    getResources().getColor(R.color.dialog_disable_color));
            albumNameDialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
        } else if (isAlbumNameExists(trimName)) {
            downline.setBackgroundColor(Color.RED);
            warning.setText(R.string.dialog_tip_existed_album_name);
            warning.setVisibility(View.VISIBLE);
            albumNameDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(
                    getResources().getColor(R.color.dialog_disable_color));
            albumNameDialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
        } else if (containsInvalidChar(trimName)) {
            downline.setBackgroundColor(Color.RED);
            warning.setText(R.string.dialog_tip_invalid_album_name);
            warning.setVisibility(View.VISIBLE);
            albumNameDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(
                    getResources().getColor(R.color.dialog_disable_color));
            albumNameDialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
        } else if (isNameTooLong(newName)) {
            downline.setBackgroundColor(Color.RED);
            warning.setText(R.string.album_input_exceeded_limit);
            warning.setVisibility(View.VISIBLE);
            albumNameDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(
                    getResources().getColor(R.color.default_highlight_text_color));
            albumNameDialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(true);
        } else {
            downline.setBackgroundColor(ContextCompat.getColor(this, R.color.default_highlight_text_color));
            warning.setVisibility(View.GONE);
            albumNameDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(
                    getResources().getColor(R.color.default_highlight_text_color));
            albumNameDialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(true);
        }
    }

    /**
     * Measures the untrimmed name. With the 50-character input filter, only a name of exactly 50
     * returns true; at 49 characters the name is still accepted without a warning.
     */
    private boolean isNameTooLong(String newName) {
        return newName.length() >= MAX_ALBUM_NAME;
    }

    /**
     * Scans every character of the trimmed name and stops at the first one in the forbidden list;
     * "a.b" fails at '.'.
     */
    private boolean containsInvalidChar(String albumName) {
        for (char c : albumName.toCharArray()) {
            if (forbiddenAlbumNameChars.contains(c)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The presenter decides whether the trimmed name is taken; both validators call this on every
     * pass.
     */
    private boolean isAlbumNameExists(String albumName) {
        return mediaOperator.isAlbumNameTaken(albumName);
    }

    /**
     * Picks singular or plural, clean-up or normal wording. The permanent-delete branch is the
     * only shown caller and passes false. A secure-camera launch below API 29 gets the keyguard
     * window type.
     */
    private void showPermanentDeleteDialog(boolean isCleanUp) {
        int need_delete_size = mediaItems.size();
        if (need_delete_size < 1) {
            finish();
            return;
        }
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        int titleRes;
        int messageRes;
        if (need_delete_size == 1) {
            if (isCleanUp) {
                titleRes = R.string.dialog_title_clean_up_photo_permanently;
                messageRes = R.string.dialog_message_clean_up_photo_permanently;
            } else {
                titleRes = R.string.dialog_title_delete_item_permanently;
                messageRes = R.string.dialog_message_delete_item_permanently;
            }
        } else {
            if (isCleanUp) {
                titleRes = R.string.dialog_title_clean_up_photos_permanently;
                messageRes = R.string.dialog_message_clean_up_photos_permanently;
            } else {
                titleRes = R.string.dialog_title_delete_items_permanently;
                messageRes = R.string.dialog_message_delete_items_permanently;
            }
        }
        dialog.setTitle(titleRes);
        dialog.setMessage(messageRes);

        dialog.setPositiveButton(isCleanUp ? R.string.img_clean_up : R.string.media_item_view_delete_action_delete,
                (dialog1, which) -> onCleanPermanentDeleteConfirmed(isCleanUp, dialog1, which));
        dialog.setNegativeButton(R.string.media_item_view_delete_action_cancel,
                (dialog12, which) -> onPermanentCancelClick(dialog12, which));
        dialog.setOnCancelListener(dialog1 -> onPermanentDismiss(dialog1));
        alertDialog = dialog.create();
        if (isSecureCamera && Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            alertDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_KEYGUARD_DIALOG);
        }
        alertDialog.show();
        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.default_highlight_text_color));
        alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.default_highlight_text_color));
    }

    private void onPermanentDismiss(DialogInterface dialogInterface) {
        finishDelayed();
    }

    private void onPermanentCancelClick(DialogInterface dialogInterface, int which) {
        finishDelayed();
    }

    /**
     * canDismissUpdateDialog is still false when this runs, so the dismiss helper returns without
     * acting, and the posted finish ends the activity with RESULT_OK.
     */
    private void finishAfterPermanentDelete() {
        dismissUpdateDialogAndFinish();
        setResult(Activity.RESULT_OK);
        finishDelayed();
    }

    /**
     * Queues the loading dialog, closes the gate and logs clean-up analytics when applicable
     * before handing the items to the presenter for permanent deletion.
     */
    private void onCleanPermanentDeleteConfirmed(boolean isCleanUp, DialogInterface dialog, int which) {
        uiHandler.removeMessages(START_PROCESS_MSG);
        uiHandler.sendEmptyMessage(START_PROCESS_MSG);
        canDismissUpdateDialog = false;
        if (isCleanUp && !TextUtils.isEmpty(dataHubEventId)) {
            reportCleanUpOperation(dataHubEventId);
        }
        mediaOperator.deleteMediaItems(mediaItems,
                () -> finishAfterPermanentDelete());
        Log.d(TAG, "onClick: delete permanently " + mediaItems.size());
    }

    /**
     * Refuses more than 5000 items unless the operation is a copy (type 1). Trash callers pass -1,
     * so they are always capped: 5000 items pass, while 5001 show a toast and return true. A null
     * list passes.
     */
    private boolean isTooManyItems(List<MediaItem> mediaItems, int operationType) {
        if (mediaItems != null && mediaItems.size() > 5000
                && 1 != operationType) {
            ToastUtils.showToastResource(this, R.string.too_many_pic_to_op, Toast.LENGTH_SHORT);
            return true;
        }
        return false;
    }

    /**
     * Below-API-30 album deletion that moves the items to trash; singular or plural text follows
     * isSingleAlbum.
     */
    private void showDeleteAlbumDialog(boolean isSingleAlbum, GalleryAlbum album, List<GalleryAlbum> selectedAlbums) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        if (isSingleAlbum) {
            dialog.setTitle(R.string.dialog_title_delete_album);
            dialog.setMessage(R.string.dialog_message_delete_album);
        } else {
            dialog.setTitle(R.string.dialog_title_delete_albums);
            dialog.setMessage(R.string.dialog_message_delete_albums);
        }
        dialog.setPositiveButton(R.string.dialog_action_delete, (dialog1, which) -> onDeleteAlbumConfirmed(isSingleAlbum, album, selectedAlbums, dialog1, which));
        dialog.setNegativeButton(R.string.dialog_action_cancel, (dialog12, which) -> onDeleteAlbumCancelled(dialog12, which));
        dialog.setOnCancelListener(dialog1 -> onDeleteAlbumDismissed(dialog1));
        alertDialog = dialog.create();
        alertDialog.show();
        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.default_highlight_text_color));
        alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.default_highlight_text_color));
    }

    private void onDeleteAlbumDismissed(DialogInterface dialogInterface) {
        finishDelayed();
    }

    private void onDeleteAlbumCancelled(DialogInterface dialogInterface, int which) {
        finishDelayed();
    }

    /**
     * Updates the album records first (emptyAlbum for one album, deleteAlbums for a list), then
     * hands the collected items to moveToTrash. Its callback opens the gate and finishes.
     */
    private void onDeleteAlbumConfirmed(boolean isSingleAlbum, GalleryAlbum album, List<GalleryAlbum> albumList, DialogInterface dialogInterface, int which) {
        uiHandler.removeMessages(START_PROCESS_MSG);
        uiHandler.sendEmptyMessage(START_PROCESS_MSG);
        if (isSingleAlbum && album != null) {
            mediaOperator.emptyAlbum(album);
        } else if (albumList != null) {
            mediaOperator.deleteAlbums(albumList);
        }
        canDismissUpdateDialog = false;
        mediaOperator.moveToTrash(true, mediaItems, () -> onAlbumOperationFinished());
    }

    private void onAlbumOperationFinished() {
        canDismissUpdateDialog = true;
        dismissUpdateDialogAndFinish();
    }

    /**
     * Defers the same album bookkeeping for the API 30+ path. onTrashRequestResult runs it only
     * after the user approves the system trash request, so a refused request leaves the albums
     * untouched.
     */
    private Runnable createAlbumDeleteCallback(boolean isSingleAlbum, GalleryAlbum album, List<GalleryAlbum> albumList) {
        return new Runnable() {
            @Override
            public void run() {
                if (isSingleAlbum && album != null) {
                    mediaOperator.emptyAlbum(album);
                } else if (albumList != null) {
                    mediaOperator.deleteAlbums(albumList);
                }
            }
        };
    }

    /**
     * Below-API-30 confirmation for batches that FileUtils.isLargeBatch flags. After the album
     * bookkeeping, items are deleted permanently rather than trashed.
     */
    private void showDeletePermanentlyDialog(boolean isSingleAlbum, GalleryAlbum album, List<GalleryAlbum> albumList) {
        int need_delete_size = mediaItems.size();
        if (need_delete_size < 1) {
            finish();
            return;
        }
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        if (need_delete_size == 1) {
            dialog.setTitle(R.string.dialog_title_delete_item_permanently);
            dialog.setMessage(R.string.dialog_message_delete_item_permanently);
        } else {
            dialog.setTitle(R.string.dialog_title_delete_items_permanently);
            dialog.setMessage(R.string.dialog_message_delete_items_permanently);
        }
        dialog.setPositiveButton(R.string.media_item_view_delete_action_delete, (dialog1, which) -> onPermanentDeleteConfirmed(isSingleAlbum, album, albumList, dialog1, which));
        dialog.setNegativeButton(R.string.media_item_view_delete_action_cancel, (dialog1, which) -> onPermanentDeleteCancelled(dialog1, which));
        dialog.setOnCancelListener(dialog1 -> onPermanentDeleteDismissed(dialog1));
        alertDialog = dialog.create();
        if (isSecureCamera && Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            alertDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_KEYGUARD_DIALOG);
        }
        alertDialog.show();
        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.default_highlight_text_color));
        alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.default_highlight_text_color));
    }

    private void onPermanentDeleteDismissed(DialogInterface dialogInterface) {
        finishDelayed();
    }

    private void onPermanentDeleteCancelled(DialogInterface dialogInterface, int which) {
        finishDelayed();
    }

    /**
     * Same sequence as onDeleteAlbumConfirmed, except the items go to deleteMediaItems and
     * completion goes through finishAfterDeleteCallback.
     */
    private void onPermanentDeleteConfirmed(boolean isSingleAlbum, GalleryAlbum album, List<GalleryAlbum> albumList, DialogInterface dialogInterface, int which) {
        uiHandler.removeMessages(START_PROCESS_MSG);
        uiHandler.sendEmptyMessage(START_PROCESS_MSG);
        if (isSingleAlbum && album != null) {
            mediaOperator.emptyAlbum(album);
        } else if (albumList != null) {
            mediaOperator.deleteAlbums(albumList);
        }
        canDismissUpdateDialog = false;
        mediaOperator.deleteMediaItems(mediaItems, () -> finishAfterDeleteCallback());
        Log.d(TAG, "onClick: delete permanently " + mediaItems.size());
    }

    /**
     * Like finishAfterPermanentDelete: the gate stays closed, so the posted finish, not the
     * dismiss helper, ends the activity with RESULT_OK.
     */
    private void finishAfterDeleteCallback() {
        dismissUpdateDialogAndFinish();
        setResult(Activity.RESULT_OK);
        finishDelayed();
    }

    /**
     * Prefills the album's current name. Confirm queues the loading dialog and asks the presenter
     * to rename; the gate stays open here, so the next onDataChanged closes the dialog and
     * finishes.
     */
    public void showRenameAlbumDialog() {
        Log.d(TAG, "show rename album dialog");
        showAlbumNameDialog(getString(R.string.dialog_title_rename_album),
                currentAlbum.getName(), getString(R.string.dialog_action_rename),
                albumName -> {
                    uiHandler.removeMessages(START_PROCESS_MSG);
                    uiHandler.sendEmptyMessage(START_PROCESS_MSG);
                    mediaOperator.renameAlbum(albumName, currentAlbum.getId(), fileAccessService);
                });
    }

    /**
     * Scans the items for DRM, FenreTec and FensaBex members and warns before copying or moving.
     * The message prefers the most specific pair: DRM with FenreTec wins over DRM with FensaBex,
     * and FenreTec with FensaBex but no DRM shows the FenreTec message. Continue exists only when
     * ordinary items remain and replaces mediaItems with them; otherwise only Cancel is offered.
     */
    private void checkConditionBeforeProcess() {
        Log.d(TAG, "checkConditionBeforeProcess");
        SparseBooleanArray flags = getSmartAndBurstFlags();
        boolean isContainDrm = flags.get(drmFlag, false);
        boolean isContainFenreTec = flags.get(fenreTecFlag, false);
        boolean isContainFensaBex = flags.get(fensaBexFlag, false);
        if (isContainDrm || isContainFenreTec || isContainFensaBex) {
            AlertDialog.Builder dialog = new AlertDialog.Builder(this);
            if (isContainDrm && isContainFenreTec) {
                dialog.setMessage(getString(R.string.msg_copy_no_drm_and_burst_shot));
            } else if (isContainDrm && isContainFensaBex) {
                dialog.setMessage(getString(R.string.msg_copy_no_drm_and_smart_shot));
            } else if (isContainDrm) {
                dialog.setMessage(getString(R.string.msg_copy_no_drm));
            } else if (isContainFenreTec) {
                dialog.setMessage(getString(R.string.msg_copy_no_burst_shot));
            } else {
                dialog.setMessage(getString(R.string.msg_copy_no_smart_shot));
            }
            List<MediaItem> filteredItems = filterOutSpecialShots();
            if (!filteredItems.isEmpty()){
                dialog.setPositiveButton(R.string.msg_continue, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mediaItems = filteredItems;
                        if (ActionActivity.this.isTooManyItems(mediaItems, operationType)) {
                            finishDelayed();
                            return;
                        }
                        startProcessAfterCheck();
                    }
                });
            }
            dialog.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finishDelayed();
                }
            });
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                public void onCancel(DialogInterface dialog) {
                    finishDelayed();
                }
            });
            alertDialog = dialog.create();
            alertDialog.show();
            alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(
                    getResources().getColor(R.color.default_highlight_text_color));
            alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(
                    getResources().getColor(R.color.default_highlight_text_color));
        } else {
            startProcessAfterCheck();
        }
    }

    /**
     * Keys are set only when true, so size() counts the kinds found, and the scan stops once all
     * three have appeared.
     */
    private SparseBooleanArray getSmartAndBurstFlags() {
        SparseBooleanArray smartAndBurstShots = new SparseBooleanArray();
        for (MediaItem item : mediaItems) {
            if (item.isFensaBex()) {
                smartAndBurstShots.put(fensaBexFlag, true);
            }
            if (item.isFenreTec()) {
                smartAndBurstShots.put(fenreTecFlag, true);
            }
            if (item.isDrm()) {
                smartAndBurstShots.put(drmFlag, true);
            }
            if (smartAndBurstShots.size() >= 3) {
                break;
            }
        }
        return smartAndBurstShots;
    }

    /**
     * Builds a new list of the items that are none of the three special kinds and leaves
     * mediaItems unchanged.
     */
    private ArrayList<MediaItem> filterOutSpecialShots() {
        ArrayList<MediaItem> filteredItems = new ArrayList<MediaItem>();
        for (MediaItem item : mediaItems) {
            if (!item.isFenreTec() && !item.isDrm() && !item.isFensaBex()) {
                filteredItems.add(item);
            }
        }
        return filteredItems;
    }

    /**
     * Launches the system delete request for the flagged trash URIs. Its result handler reports
     * and finishes whatever the user chooses; a failure while building the request is logged.
     */
    @RequiresApi(api = Build.VERSION_CODES.R)
    private void showEmptyTrashForR(List<Uri> imageUriList) {
        try {
            PendingIntent pendingIntent = MediaStore.createDeleteRequest(getContentResolver(), imageUriList);
            IntentSender intentSender = pendingIntent.getIntentSender();
            getResultHelper().startIntentSenderForResult(intentSender, ARG_EMPTY_TRASH_FOR_R_REQUEST_CODE,
                    (requestCode, resultCode, data) -> onEmptyTrashForRResult(requestCode, resultCode, data));
            awaitingSystemResult = true;
        } catch (Exception exception) {
            Log.e(TAG, "showEmptyTrashForR: " , exception);
        }
    }

    /**
     * Only an approved request reports the deletion and returns RESULT_OK; a refusal finishes
     * after the delay.
     */
    private void onDeleteTrashForRResult(int requestCode, int resultCode, Intent data) {
        if (Activity.RESULT_OK == resultCode) {
            setResultAndFinish();
            reportOperation("album_trash_delete");
        } else {
            finishDelayed();
        }
    }

    /**
     * Reports and returns RESULT_OK whether the user approved or refused the request.
     */
    private void onEmptyTrashForRResult(int requestCode, int resultCode, Intent data) {
        reportOperation("album_trash_delete_all");
        setResultAndFinish();
    }

    /**
     * Shown only below API 30 when the SD card lacks a persisted tree permission and the intent
     * touches SD-card files.
     */
    private void showSdcardPermissionDialog() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setMessage(R.string.msg_get_sdcard_access_permission_title);
        dialog.setPositiveButton(R.string.allow, (dialog1, which) -> onRequestPermissionAllowed(dialog1, which));
        dialog.setNegativeButton(R.string.cancel, (dialog1, which) -> onRequestPermissionCancelled(dialog1, which));
        dialog.setOnCancelListener(dialogInterface -> onRequestPermissionDismissed(dialogInterface));
        alertDialog = dialog.create();
        alertDialog.show();
        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.default_highlight_text_color));
        alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.default_highlight_text_color));
    }

    /**
     * Opens the document tree picker; onSdcardPermissionResult then reruns the dispatcher.
     */
    private void onRequestPermissionAllowed(DialogInterface dialogInterface, int which) {
        FileUtils.openDocumentTree(getResultHelper(), ARG_REQUEST_OPEN_DOCUMENT_TREE_CODE,
                (requestCode, resultCode, data) -> onSdcardPermissionResult(requestCode, resultCode, data));
        awaitingSystemResult = true;
    }

    /**
     * Finishes unless the picked tree belongs to the SD card, then persists only the read and
     * write grant bits found in the result flags. The tree URI is stored only when its path ends
     * with ':' (a volume-root tree) and does not contain "primary", so a subfolder tree ending in
     * ":DCIM" is granted but not stored. The dispatcher then runs again with rebuild false.
     */
    private void onSdcardPermissionResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            Uri uri = data.getData();
            if (!FileUtils.isValidTreeUri(uri, DataManager.getInstance().getSdCardName())) {
                finish();
                return;
            }
            getContentResolver().takePersistableUriPermission(uri, data.getFlags()
                    & (Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION));
            String lastPat = uri.getPath().substring(uri.getPath().length() - 1);
            if (":".equals(lastPat)) {
                if (!uri.getPath().contains("primary")) {
                    FileUtils.setSdcardTreeUri(this, uri.toString());
                }
            }
            handleIntentAction(false);
        } else {
            finish();
        }
    }

    /**
     * Returns true at the first item whose file lies on the named SD card. Copy-to-album (type 1)
     * always returns false. Item lists come from the id extra or MediaItemRegistry, albums from a
     * single id or the id group, and the permanent-delete item from its Serializable extra. Other
     * actions and a null card name return false.
     */
    private boolean isPathAffectedByIntent(Intent intent, String action, String sdcardName) {
        if (sdcardName == null) {
            return false;
        }
        if ("intent_action_add_media_item_to_album".equalsIgnoreCase(action)) {
            int operationType = intent.getIntExtra("intent_extra_data_action_type", -1);
            if (operationType == 1){
                return false;
            }
        }
        if ("intent_action_add_media_item_to_album".equalsIgnoreCase(action)
                || "intent_action_delete_media_item".equalsIgnoreCase(action)
                || "intent_action_quick_delete_media_item".equalsIgnoreCase(action)) {
            List<Integer> idList = intent.getIntegerArrayListExtra("intent_extra_data_media_item_id_list");
            if (idList != null) {
                for (int i = 0; i < idList.size(); i++) {
                    MediaItem item = mediaOperator.getMediaItem(idList.get(i));
                    if (item != null && FileUtils.isSdcardPath(item.getFilePath(), sdcardName)) {
                        return true;
                    }
                }
            } else {
                HashSet<MediaItem> items = MediaItemRegistry.getItemSet();
                if (items != null) {
                    for (MediaItem item : items) {
                        if (item != null && FileUtils.isSdcardPath(item.getFilePath(), sdcardName)) {
                            return true;
                        }
                    }
                }
            }
        } else if ("intent_action_rename_album".equalsIgnoreCase(action)) {
            long albumId = intent.getLongExtra("intent_extra_data_album_id", 0L);
            if (albumId != 0L) {
                GalleryAlbum album = mediaOperator.getAlbumById(albumId);
                if (album != null && album.getItems().size() > 0) {
                    for (MediaItem item : album.getItems()) {
                        if (item != null && FileUtils.isSdcardPath(item.getFilePath(), sdcardName)) {
                            return true;
                        }
                    }
                }
            }
        } else if ("intent_action_delete_album".equalsIgnoreCase(action)) {
            long albumId = intent.getLongExtra("intent_extra_data_album_id", 0L);
            if (albumId != 0L) {
                GalleryAlbum album = mediaOperator.getAlbumById(albumId);
                if (album != null && album.getItems().size() > 0) {
                    for (MediaItem item : album.getItems()) {
                        if (item != null && FileUtils.isSdcardPath(item.getFilePath(), sdcardName)) {
                            return true;
                        }
                    }
                }
            } else {
                long[] albumIds = intent.getLongArrayExtra("intent_extra_data_album_id_group");
                if (albumIds != null && albumIds.length > 0) {
                    for (int i = 0; i < albumIds.length; i++) {
                        GalleryAlbum album = mediaOperator.getAlbumById(albumIds[i]);
                        if (album != null && album.getItems().size() > 0) {
                            for (MediaItem item : album.getItems()) {
                                if (item != null && FileUtils.isSdcardPath(item.getFilePath(), sdcardName)) {
                                    return true;
                                }
                            }
                        }
                    }
                }
            }
        } else if ("intent_action_recover_trash_media".equals(action)) {
            HashSet<MediaItem> items = MediaItemRegistry.getItemSet();
            if (items != null) {
                for (MediaItem item : items) {
                    if (item != null && FileUtils.isSdcardPath(item.getFilePath(), sdcardName)) {
                        return true;
                    }
                }
            }
        } else if ("intent_action_delete_media_item_permanently".equals(action)) {
            MediaItem item = (MediaItem) getIntent().getSerializableExtra("intent_extra_data_delete_permanently_item");
            if (item != null) {
                return FileUtils.isSdcardPath(item.getFilePath(), sdcardName);
            }
        }
        return false;
    }

    /**
     * Deduplicates the flagged URIs. If every item is flagged, one system delete request covers
     * them. If any item is unflagged, the in-app dialog opens with only the unflagged items for
     * its wording, while its confirm button acts on the whole mediaItems field.
     */
    @RequiresApi(api = Build.VERSION_CODES.R)
    private void deleteTrashItemsForRWithMedia() {
        Log.d(TAG, "deleteTrashItemsForR : " + mediaItems.size());
        List<Uri> rList = new ArrayList<>();
        List<MediaItem> otherOSList = new ArrayList<>();
        for (int i = 0; i < mediaItems.size(); i++) {
            MediaItem item = mediaItems.get(i);
            if (item.isSdkVersionRFlag()) {
                if (!rList.contains(item.getUri())) {
                    rList.add(item.getUri());
                }
            } else {
                otherOSList.add(item);
            }
        }
        if (otherOSList.size() == 0 && rList.size() > 0) {
            deleteTrashItemsForR(rList);
        } else if (otherOSList.size() > 0) {
            showDeleteTrashDialog(otherOSList);
        }
    }

    /**
     * Launches the system delete request; onDeleteTrashForRResult finishes with RESULT_OK only on
     * approval.
     */
    @RequiresApi(api = Build.VERSION_CODES.R)
    private void deleteTrashItemsForR(List<Uri> rList) {
        try {
            PendingIntent pendingIntent = MediaStore.createDeleteRequest(getContentResolver(), rList);
            IntentSender intentSender = pendingIntent.getIntentSender();
            getResultHelper().startIntentSenderForResult(intentSender, REQUEST_CODE_DELETE_FOR_R,
                    (requestCode, resultCode, data) -> onDeleteTrashForRResult(requestCode, resultCode, data));
            awaitingSystemResult = true;
        } catch (Exception exception) {
            Log.e(TAG, "deleteTrashItemsForR: " , exception);
        }
    }

    /**
     * Collects the URIs of flagged items into a set, which drops duplicates. With no flagged items
     * nothing is launched; otherwise the result handler finishes whatever the user chooses.
     */
    @RequiresApi(api = Build.VERSION_CODES.R)
    private void deleteTrashItemsJustR(List<MediaItem> mediaItemList) {
        Log.d(TAG, "deleteTrashItemsJustR : " + mediaItemList.size());
        Set<Uri> rList = new HashSet<>();
        for (int i = 0; i < mediaItemList.size(); i++) {
            MediaItem item = mediaItemList.get(i);
            if (item.isSdkVersionRFlag()) {
                rList.add(item.getUri());
            }
        }
        if (rList.size() > 0) {
            try {
                PendingIntent pendingIntent = MediaStore.createDeleteRequest(getContentResolver(), rList);
                IntentSender intentSender = pendingIntent.getIntentSender();
                getResultHelper().startIntentSenderForResult(intentSender, REQUEST_CODE_DELETE_FOR_R,
                        (requestCode, resultCode, data) -> onJustRDeleteResult(requestCode, resultCode, data));
                awaitingSystemResult = true;
            } catch (Exception exception) {
                Log.e(TAG, "deleteTrashItemsJustR: " , exception);
            }

        }
    }

    /**
     * A missing or zero action type fails, and the add-to-album branch then finishes.
     */
    private boolean readOperationType(Intent intent) {
        int type = intent.getIntExtra("intent_extra_data_action_type", 0);
        if (type != 0) {
            operationType = type;
            return true;
        }
        return false;
    }

    /**
     * Sets currentAlbum even when returning false. An existing but empty album fails, and the
     * delete branch then tries the id-group extra.
     */
    private boolean readAlbumFromIntent(Intent intent) {
        long albumId = intent.getLongExtra("intent_extra_data_album_id", 0L);
        if (albumId != 0L) {
            currentAlbum = mediaOperator.getAlbumById(albumId);
            return (currentAlbum != null && currentAlbum.getItems().size() > 0);
        }
        return false;
    }

    /**
     * Returns true whenever the id array is non-empty, even if every album was missing or empty
     * and selectedAlbums ends up empty.
     */
    private boolean readAlbumGroupFromIntent(Intent intent) {
        long[] albumIdGroup = intent.getLongArrayExtra("intent_extra_data_album_id_group");
        if (albumIdGroup != null && albumIdGroup.length > 0) {
            selectedAlbums = new ArrayList<>();
            for (int i = 0; i < albumIdGroup.length; i++) {
                GalleryAlbum album = mediaOperator.getAlbumById(albumIdGroup[i]);
                if (album != null && album.getItems().size() > 0) {
                    selectedAlbums.add(album);
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Prefers the id-list extra and drops ids the presenter cannot resolve; without that extra it
     * copies MediaItemRegistry's set. If neither is present, mediaItems keeps its previous value.
     * The cap uses the intent's action type with 0 as default, so only an explicit copy is exempt,
     * and it runs before the emptiness check.
     */
    private boolean parseMediaItemsFromIntent(Intent intent, boolean isNeedShowIfTooManyItems) {
        List<Integer> idList = intent.getIntegerArrayListExtra("intent_extra_data_media_item_id_list");
        if (idList != null) {
            mediaItems = new ArrayList<>();
            for (int i = 0; i < idList.size(); i++) {
                MediaItem item = mediaOperator.getMediaItem(idList.get(i));
                if (item != null) {
                    mediaItems.add(item);
                }
            }
        } else {
            HashSet<MediaItem> items = MediaItemRegistry.getItemSet();
            if (items != null) {
                mediaItems = new ArrayList<>();
                for (MediaItem item : items) {
                    if (item != null) {
                        mediaItems.add(item);
                    }
                }
            }
        }
        if (isNeedShowIfTooManyItems && isTooManyItems(mediaItems,
                intent.getIntExtra("intent_extra_data_action_type", 0))) {
            Log.w(TAG, "parseMediaItemFromIntent: too many items");
            return false;
        }
        if (mediaItems == null || mediaItems.size() <= 0) {
            Log.w(TAG, "parseMediaItemFromIntent: found no items");
            return false;
        }
        return true;
    }

    /**
     * Reads trash items from MediaItemRegistry only. The -1 type makes the 5000-item cap always
     * apply.
     */
    private boolean parseTrashMediaItems() {
        HashSet<MediaItem> items = MediaItemRegistry.getItemSet();
        if (items != null) {
            mediaItems = new ArrayList<MediaItem>();
            for (MediaItem item : items) {
                if (item != null) {
                    mediaItems.add(item);
                }
            }
        }
        if (isTooManyItems(mediaItems, -1)) {
            Log.w(TAG, "parseTrashMediaItem: too many items");
            return false;
        }
        if (mediaItems == null || mediaItems.size() <= 0) {
            return false;
        }
        return true;
    }

    /**
     * Used by the progress dialog's cancel for copy and move; nothing is removed when no target
     * album is set.
     */
    private void cancelAlbumOperation() {
        if (currentAlbum != null) {
            mediaOperator.removeAlbum(currentAlbum);
        }
    }

    private void cancelDelete() {
        mediaOperator.cancelDelete();
    }

    /**
     * Posts finish() 250 ms later; each call posts another runnable.
     */
    final void finishDelayed() {
        if (delayHandler == null) {
            delayHandler = new Handler();
        }
        delayHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        },250);
    }

    final void setResultAndFinish() {
        setResult(Activity.RESULT_OK);
        finish();
    }

    /**
     * Uses the same base as showProgressDialog and integer percentages: 3 of 6 shows "50%" and
     * "3/6", 1 of 3 shows "33%". Runs on the main thread through UPDATE_PROGRESS.
     */
    private void updateProgress() {
        int barCount = mediaItems.size();
        if (doneProcessCount != 0 && mediaItems.size() > doneProcessCount) {
            barCount = mediaItems.size() - doneProcessCount;
        }
        int percents = progressCount * 100 / barCount;
        progressPercentsView.setText(percents + "%");
        progressIndexView.setText(progressCount + "/" + barCount);
        progressBar.setProgress(progressCount);
    }

    /**
     * Replaces the field list so showProgress measures against these items, shows the delete
     * progress dialog (type 4) and closes the gate before the cancellable move. Completion arrives
     * through showProgress. A cancelled clean-up only closes the loading dialog and returns
     * RESULT_COMMON_SUCCESS_RESULT_CODE; any other cancellation dismisses and finishes.
     */
    final void deleteMediaItems(final List<MediaItem> mediaItems, final boolean isCleanUp) {
        this.mediaItems = mediaItems;
        showProgressDialog(4);
        canDismissUpdateDialog = false;
        if (isCleanUp && !TextUtils.isEmpty(dataHubEventId)) {
            reportCleanUpOperation(dataHubEventId);
        }
        mediaOperator.moveToTrashCancellable(!isCleanUp, mediaItems, new DataManager.OperationListener() {
            @Override
            public void onCancelled() {
                canDismissUpdateDialog = true;
                dismissProgressDialog();
                if (isCleanUp) {
                    dismissUpdateDataDialogOnly();
                    setResult(RESULT_COMMON_SUCCESS_RESULT_CODE);
                    finishDelayed();
                } else {
                    dismissUpdateDialogAndFinish();
                }
            }

            @Override
            public void onProgress(int count) {
                showProgress(count);
            }
        });
    }

    /**
     * Variant without a progress dialog: only the loading dialog shows, and its callback opens the
     * gate, dismisses and finishes.
     */
    private void deleteMediaItemsWithCallback(final List<MediaItem> mediaItems, final boolean isCleanUp) {
        uiHandler.removeMessages(START_PROCESS_MSG);
        uiHandler.sendEmptyMessage(START_PROCESS_MSG);
        canDismissUpdateDialog = false;
        if (isCleanUp && !TextUtils.isEmpty(dataHubEventId)) {
            reportCleanUpOperation(dataHubEventId);
        }
        mediaOperator.moveToTrash(!isCleanUp, mediaItems,
                () -> {
                    canDismissUpdateDialog = true;
                    dismissUpdateDialogAndFinish();
                });
    }

    /**
     * Nulls the reference after dismissing, so repeated calls from several completion paths do
     * nothing.
     */
    private void dismissProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * Asks how to add the picked items to the new album: positive moves (type 2), negative copies
     * (type 1), and both continue through checkConditionBeforeProcess. Neutral reopens the item
     * picker with the album name and current ids; an OK result re-parses the items and shows this
     * dialog again, and a cancel closes.
     */
    private void showCreateAlbumConfirmDialog() {
        AlertDialog.Builder confirmDialog = new AlertDialog.Builder(this);
        confirmDialog.setTitle(R.string.create_album_confirm_create_title);
        confirmDialog.setMessage(R.string.create_album_confirm_create_tip);
        confirmDialog.setPositiveButton(R.string.create_album_confirm_create_action_move,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        operationType = 2;
                        checkConditionBeforeProcess();
                    }
                });
        confirmDialog.setNegativeButton(R.string.create_album_confirm_create_action_copy,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        operationType = 1;
                        checkConditionBeforeProcess();
                    }
                });
        confirmDialog.setNeutralButton(R.string.create_album_confirm_create_action_cancel,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Reduces to: no album, or an album without a name, finishes after the
                        // delay.
                        if (currentAlbum == null || (currentAlbum != null && currentAlbum.getName() == null)) {
                            finishDelayed();
                            return;
                        }
                        ArrayList<Integer> ids = new ArrayList<Integer>();
                        for (int i = 0; i < mediaItems.size(); i++) {
                            ids.add(mediaItems.get(i).getId());
                        }
                        Intent intent = new Intent(ActionActivity.this, SelectMediaItemActivity.class);
                        intent.putExtra("extra_data_album_name", currentAlbum.getName());
                        intent.putIntegerArrayListExtra("intent_extra_data_media_item_id_list", ids);
                        getResultHelper().startActivityForResult(intent, ARG_SELECT_MEDIA_REQUEST_CODE,
                                (requestCode, resultCode, data) -> {
                                    if (resultCode == Activity.RESULT_OK && parseMediaItemsFromIntent(data, false)) {
                                        showCreateAlbumConfirmDialog();
                                    } else if (resultCode == Activity.RESULT_CANCELED){
                                        // The explicit finish() ends the activity even when no
                                        // loading dialog exists and the dismiss helper does
                                        // nothing.
                                        canDismissUpdateDialog = true;
                                        dismissUpdateDialogAndFinish();
                                        finish();
                                    } else {
                                        finish();
                                    }
                                });
                        awaitingSystemResult = true;
                    }
                });
        confirmDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
                finishDelayed();
            }
        });
        alertDialog = confirmDialog.create();
        alertDialog.show();
        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(
                getResources().getColor(R.color.default_highlight_text_color));
        alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(
                getResources().getColor(R.color.default_highlight_text_color));
        alertDialog.getButton(DialogInterface.BUTTON_NEUTRAL).setTextColor(
                getResources().getColor(R.color.default_highlight_text_color));
    }

    /**
     * Receives the trimmed, newline-free name, and only from the confirm button.
     */
    public interface AlbumNameCallback {
        void onAlbumNameConfirmed(String albumName);
    }

    /**
     * Creates an unsaved GalleryAlbum holding only the name, then opens the item picker. Picked
     * items lead to the move or copy choice, which reaches startAddMediaItemToAlbum2 directly
     * because currentAlbum is now set. A cancelled picker closes the loading dialog if one is open
     * and finishes.
     */
    public void showCreateAlbumDialog() {
        Log.d(TAG, "show create new album dialog without media item");
        ActivityUtils.setAllowStartNewActivity(this, false);
        showAlbumNameDialog(getString(R.string.dialog_title_create_album), "",
                getString(R.string.dialog_action_create),
                albumName -> {
                    currentAlbum = new GalleryAlbum();
                    currentAlbum.setName(albumName);
                    Log.d(TAG, "jump to selectMediaItemActivity");
                    Intent intent = new Intent(ActionActivity.this,SelectMediaItemActivity.class);
                    intent.putExtra("extra_data_album_name", albumName);
                    getResultHelper().startActivityForResult(intent, ARG_SELECT_MEDIA_REQUEST_CODE, (requestCode, resultCode, data) -> {
                        if (resultCode == Activity.RESULT_OK && parseMediaItemsFromIntent(data, false)) {
                            showCreateAlbumConfirmDialog();
                        } else if (resultCode == Activity.RESULT_CANCELED) {
                            canDismissUpdateDialog = true;
                            dismissUpdateDialogAndFinish();
                            finish();
                        } else {
                            finish();
                        }
                    });
                    awaitingSystemResult = true;
                });
    }

    /**
     * Reached from the album picker's create entry; the items and operationType are already known,
     * so the transfer starts as soon as a name is confirmed.
     */
    public void showCreateAlbumWithMediaDialog() {
        Log.d(TAG, "show create new album dialog with media item");
        showAlbumNameDialog(getString(R.string.dialog_title_create_album), "",
                getString(R.string.dialog_action_create), albumName -> {
                    currentAlbum = new GalleryAlbum();
                    currentAlbum.setName(albumName);
                    Log.d(TAG, "jump to startAddMediaItemToAlbum()");
                    startAddMediaItemToAlbum2();
                });
    }

    /**
     * Progress comes back through showProgress, and completion through onTransferComplete.
     */
    private void startAddMediaItemToAlbum2() {
        // The progress dialog is shown before the presenter call because updateProgress writes
        // into its views as soon as counts arrive.
        Log.d(TAG, "startAddMediaItemToAlbum");
        ActivityUtils.setAllowStartNewActivity(this, false);
        showProgressDialog(operationType);
        mediaOperator.moveMediaItemsToAlbum(mediaItems, currentAlbum, operationType, fileAccessService);
    }

    /**
     * Ignored after onDestroy has cleared uiHandler; otherwise it finishes only if the loading
     * dialog is up and the gate is open.
     */
    @Override
    public void onDataChanged() {
        Log.d(TAG, "update data");
        if (uiHandler != null) {
            dismissUpdateDialogAndFinish();
        }
    }

    /**
     * Closes the loading dialog only if the gate allows, but always closes the progress dialog and
     * finishes with RESULT_OK.
     */
    @Override
    public void onTransferComplete() {
        Log.d(TAG, "dismiss process dialog");
        if (uiHandler != null) {
            dismissUpdateDataDialogOnly();
        }
        dismissProgressDialog();
        setResultAndFinish();
    }

    /**
     * Forwards the new configuration to the decor view of each dialog that is still referenced, so
     * its layout follows the change.
     */
    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        if (alertDialog != null) {
            alertDialog.getWindow().getDecorView().dispatchConfigurationChanged(configuration);
        }
        if (albumNameDialog != null) {
            albumNameDialog.getWindow().getDecorView().dispatchConfigurationChanged(configuration);
        }
        if (progressDialog != null) {
            progressDialog.getWindow().getDecorView().dispatchConfigurationChanged(configuration);
        }
    }

    /**
     * Without all permissions it calls super.onCreate(null), discarding saved state, and finishes.
     * A rebuild that was waiting on an external result finishes at once. Otherwise it sets up the
     * presenter, the main-looper handler, restored progress, name and checkbox state and the file
     * service, then dispatches on the intent.
     */
    @Override
    @RequiresApi(api = Build.VERSION_CODES.R)
    protected void onCreate(Bundle savedInstanceState) {
        if(PermissionActivity.hasAllPermissions(this)) {
            super.onCreate(savedInstanceState);
            if (savedInstanceState != null && savedInstanceState.getBoolean(shouldFinishOnRebuildKey)) {
                Log.w(TAG, "onCreate: rebuild activity, but need to destroy");
                finish();
                return;
            }
            overridePendingTransition(0, 0);
            setLightStatusBar(true);

            int orientation = getIntent().getIntExtra("screen_orientation", -1);

            orientationLocked = (orientation == Configuration.ORIENTATION_LANDSCAPE || orientation == Configuration.ORIENTATION_PORTRAIT);
            mediaOperator = new ActionPresenter(this);
            CommonsConfig.setActivity(this);
            // Bound to the main looper, so updateProgress and showUpdateDataDialog run on the UI
            // thread whichever thread sends the message.
            uiHandler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    switch (msg.what) {
                        case UPDATE_PROGRESS:
                            updateProgress();
                            break;
                        case START_PROCESS_MSG:
                            showUpdateDataDialog();
                            break;
                    }
                }
            };
            if (savedInstanceState != null) {
                doneProcessCount = savedInstanceState.getInt(doneProcessKey);
                defaultAlbumName = savedInstanceState.getString(albumNameKey);
                deleteOtherFensaBexItems = savedInstanceState.getBoolean(delOtherFensaBexItemsKey);
                Log.d(TAG, "onCreate: activity rebuild, done process " + doneProcessCount);
            }
            fileAccessService = RouterHelper.getInstance().build(FileOp.class, "/AccessStorage/FileOp").get();
            if (null != fileAccessService) {
                fileAccessService.onCreate(this,savedInstanceState);
            }
            // The secure-camera block must follow this call, because handleIntentAction is where
            // isSecureCamera is read from the intent.
            handleIntentAction(savedInstanceState != null);

            if (isSecureCamera) {
                Log.d(TAG, "dismiss keyguard for secure camera");
                overridePendingTransition(0, 0);
                Window win = getWindow();
                win.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
                registerScreenOffReceiver();
            }
        } else {
            super.onCreate(null);
            finish();
        }
    }

    /**
     * Checks isSecureCamera again, so registration and the matching unregister in onDestroy follow
     * the same condition.
     */
    private void registerScreenOffReceiver() {
        if (isSecureCamera) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_SCREEN_OFF);
            registerReceiver(screenOffReceiver, filter);
        }
    }

    /**
     * Sets or clears only the light-status-bar bit and keeps the other system UI flags.
     */
    private void setLightStatusBar(boolean light) {
        int flags = getWindow().getDecorView().getSystemUiVisibility();
        if (light) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        getWindow().getDecorView().setSystemUiVisibility(flags);
    }

    /**
     * Clearing queued messages and nulling uiHandler turns later showProgress and onDataChanged
     * calls into no-ops. Every dialog is dismissed, the receiver is unregistered under the same
     * secure-camera condition used for registration, and the presenter is reloaded.
     */
    @Override
    protected void onDestroy() {
        if (uiHandler != null) {
            uiHandler.removeMessages(START_PROCESS_MSG);
            uiHandler.removeMessages(UPDATE_PROGRESS);
            uiHandler = null;
        }
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        if (updateDataDialog != null) {
            updateDataDialog.dismiss();
            updateDataDialog = null;
        }
        if (alertDialog != null) {
            alertDialog.dismiss();
            alertDialog = null;
        }
        if (albumNameDialog != null) {
            albumNameDialog.dismiss();
            albumNameDialog = null;
        }
        if (isSecureCamera && screenOffReceiver != null) {
            try {
                unregisterReceiver(screenOffReceiver);
            } catch(Exception e){
                Log.e(TAG,"onDestroy: unregisterReceiver failed", e);
            }
        }
        if (delayHandler != null){
            delayHandler = null;
        }
        if (mediaOperator != null){
            mediaOperator.reload();
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // Paired with start in onResume for each visible period; rename launches still reach this
        // call although onResume skips start for them.
        mediaOperator.destroy();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Compared by content. Rename launches skip starting the operator.
        if("intent_action_rename_album".equals(getIntent().getAction())) {
            return;
        }
        mediaOperator.start();
    }

    /**
     * The not-dark-background delete action gets the bright dialog style; every other action gets
     * the default one.
     */
    private void showUpdateDataDialog() {
        androidx.appcompat.app.AlertDialog.Builder build;
        if ("intent_action_delete_media_item_not_dark_bg".equals(getIntent().getAction())) {
            build = new androidx.appcompat.app.AlertDialog.Builder(this, R.style.BrightUpdateDataDialogStyle);
        } else {
            build = new androidx.appcompat.app.AlertDialog.Builder(this, R.style.UpdateDataDialogStyle);
        }
        showUpdateDialogWithBuilder(build);
    }

    /**
     * Builds a new non-cancelable loading dialog on each call and overwrites the reference, which
     * is why senders clear any queued START_PROCESS_MSG first. A secure-camera launch below API 29
     * gets the keyguard window type.
     */
    private void showUpdateDialogWithBuilder(androidx.appcompat.app.AlertDialog.Builder build) {
        build.setView(R.layout.update_data_loading_dialog);
        build.setCancelable(false);
        updateDataDialog = build.create();
        if (isSecureCamera && Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            updateDataDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_KEYGUARD_DIALOG);
        }
        Window window = updateDataDialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);
        }
        updateDataDialog.show();
    }

    /**
     * Closes the loading dialog without finishing, and only while the gate is open.
     */
    final void dismissUpdateDataDialogOnly() {
        Log.d(TAG, "dismissUpdateDataDialogOnly, mUpdateDialog:" + updateDataDialog + "  mCanDismissUpdateDataDialog:" + canDismissUpdateDialog);
        if (updateDataDialog != null && canDismissUpdateDialog) {
            updateDataDialog.dismiss();
            updateDataDialog = null;
        }
    }

    /**
     * Finishes with RESULT_OK only when a loading dialog exists and the gate is open; in every
     * other case it does nothing.
     */
    private void dismissUpdateDialogAndFinish() {
        Log.d(TAG, "mUpdateDialog:" + updateDataDialog + "  mCanDismissUpdateDataDialog:" + canDismissUpdateDialog);
        if (updateDataDialog != null && canDismissUpdateDialog) {
            updateDataDialog.dismiss();
            updateDataDialog = null;
            setResultAndFinish();
        }
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        // Stops a running recover, and a running delete unless this is an image clean-up launch,
        // before saving. The saved progress count then matches work that has actually stopped.
        cancelRecover();
        if (!"intent_action_delete_media_item_for_img_clear".equals(getIntent().getAction())) {
            cancelDelete();
        }
        Log.d(TAG, "onSaveInstanceState: cancel delete and recover");
        outState.putInt(doneProcessKey, progressCount);
        outState.putBoolean(shouldFinishOnRebuildKey, awaitingSystemResult);
        outState.putBoolean(delOtherFensaBexItemsKey, deleteOtherFensaBexItems);
        // The album name is saved only while a name dialog has been built, trimmed so the restored
        // prefill has no outer spaces.
        if (albumNameInput != null && albumNameInput.getText() != null) {
            defaultAlbumName = albumNameInput.getText().toString().trim();
            Log.d(TAG,"onSaveInstanceState: defaultAlbumName");
            outState.putString(albumNameKey, defaultAlbumName);
        }
        super.onSaveInstanceState(outState);
    }

    /**
     * On approval, logs clean-up analytics when deleteSingle is set, deletes picture labels for
     * the gathered ids, runs any deferred album bookkeeping and finishes with RESULT_OK. A refusal
     * skips the callback and finishes after the delay.
     */
    private void onTrashRequestResult(boolean deleteSingle, Set<Integer> idSet, Runnable callback, int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            if (deleteSingle && !TextUtils.isEmpty(dataHubEventId)) {
                reportCleanUpOperation(dataHubEventId);
            }
            PictureLabelDatabaseHelper.getInstance(this).deleteLabelsByIds(idSet, false);
            if (callback != null) {
                callback.run();
            }
            setResultAndFinish();
        } else {
            finishDelayed();
        }
    }

    /**
     * Unlike deleteTrashItemsJustR, it takes every item's URI regardless of flag; the set removes
     * duplicate URIs.
     */
    @RequiresApi(api = Build.VERSION_CODES.R)
    public void deleteMediaItemsPermanently(List<MediaItem> mediaItemList) {
        Log.d(TAG, "deleteMediaItem : " + mediaItemList.size());
        Set<Uri> rList = new HashSet<>();
        for (int i = 0; i < mediaItemList.size(); i++) {
            MediaItem item = mediaItemList.get(i);
            rList.add(item.getUri());
        }
        if (rList.size() > 0) {
            try {
                PendingIntent pendingIntent = MediaStore.createDeleteRequest(getContentResolver(), rList);
                IntentSender intentSender = pendingIntent.getIntentSender();
                getResultHelper().startIntentSenderForResult(intentSender, ARG_DELETE_MEDIA_REQUEST_CODE,
                        (requestCode, resultCode, data) -> onDeleteRequestResult(requestCode, resultCode, data));
                awaitingSystemResult = true;
            } catch (Exception exception) {
                Log.e(TAG, "deleteMediaItemForR: ", exception);
            }
        }
    }

    private void onDeleteRequestResult(int requestCode, int resultCode, Intent data) {
        if (Activity.RESULT_OK == resultCode) {
            setResultAndFinish();
        } else {
            finishDelayed();
        }
    }

    /**
     * The parameter list decides only the wording and the empty check; the confirm button acts on
     * the mediaItems field. After the presenter's permanent delete, flagged items go to
     * deleteTrashItemsJustR, and then the gate opens and the activity dismisses and finishes.
     */
    private void showDeleteTrashDialog(final List<MediaItem> mediaItems) {
        int need_delete_size = mediaItems.size();
        if (need_delete_size < 1) {
            finish();
            return;
        }
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        if (need_delete_size == 1) {
            MediaItem item = mediaItems.get(0);
            if (item.isVideo()) {
                dialog.setTitle(R.string.media_item_view_delete_video_tip);
                dialog.setMessage(R.string.delete_trash_video_dialog_message);
            } else {
                dialog.setTitle(R.string.media_item_view_delete_image_tip);
                dialog.setMessage(R.string.delete_trash_photo_dialog_message);
            }
        } else {
            dialog.setTitle(R.string.dialog_title_delete_items);
            dialog.setMessage(R.string.delete_trash_items_dialog_message);
        }
        dialog.setPositiveButton(R.string.media_item_view_delete_action_delete,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        uiHandler.removeMessages(START_PROCESS_MSG);
                        uiHandler.sendEmptyMessage(START_PROCESS_MSG);
                        canDismissUpdateDialog = false;
                        mediaOperator.deleteMediaItemsPermanently(ActionActivity.this.mediaItems,
                                () -> {
                                    deleteTrashItemsJustR(ActionActivity.this.mediaItems);
                                    canDismissUpdateDialog = true;
                                    dismissUpdateDialogAndFinish();
                                });
                        EventTracker.Companion.getInstance().logKeyValue("tctGallery_album_view_operation", "album_trash_delete");
                    }
                });
        dialog.setNegativeButton(R.string.media_item_view_delete_action_cancel,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        finishDelayed();
                    }
                });
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                finishDelayed();
            }
        });
        alertDialog = dialog.create();
        alertDialog.show();
        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(
                getResources().getColor(R.color.default_highlight_text_color));
        alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(
                getResources().getColor(R.color.default_highlight_text_color));
    }

    /**
     * Finishes at once when the trash is empty; otherwise asks before emptying it through the
     * presenter.
     */
    private void showEmptyTrashDialog() {
        if (DataManager.getInstance().getTrashItems().size() < 1) {
            finish();
            return;
        }
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle(R.string.dialog_title_empty_trash);
        dialog.setMessage(R.string.dialog_message_empty_trash);
        dialog.setPositiveButton(R.string.dialog_action_empty, (dialog1, which) -> onEmptyTrashConfirmed(dialog1, which));
        dialog.setNegativeButton(R.string.media_item_view_delete_action_cancel, (dialog1, which) -> onEmptyTrashCancelled(dialog1, which));
        dialog.setOnCancelListener(dialog1 -> onEmptyTrashDismissed(dialog1));
        alertDialog = dialog.create();
        alertDialog.show();
        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.default_highlight_text_color));
        alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.default_highlight_text_color));
    }

    private void onEmptyTrashDismissed(DialogInterface dialog) {
        finishDelayed();
    }

    private void onEmptyTrashCancelled(DialogInterface dialog, int which) {
        finishDelayed();
    }

    /**
     * Closes the gate before deleting, so only finishAfterEmptyTrash can close the loading dialog.
     */
    private void onEmptyTrashConfirmed(DialogInterface dialog, int which) {
        uiHandler.removeMessages(START_PROCESS_MSG);
        uiHandler.sendEmptyMessage(START_PROCESS_MSG);
        canDismissUpdateDialog = false;
        mediaOperator.deleteAllTrashItems(() -> finishAfterEmptyTrash());
        reportOperation("album_trash_delete_all");
    }

    /**
     * Reads the trash fresh, finishes when it is empty and returns after the toast when it holds
     * over 5000 items. Only flagged items go to the system delete request; any unflagged item
     * opens the in-app empty-trash dialog instead.
     */
    @RequiresApi(api = Build.VERSION_CODES.R)
    private void emptyTrashForR() {
        List<MediaItem> mediaItems = DataManager.getInstance().getTrashItems();
        if (mediaItems.size() < 1) {
            finish();
            return;
        }
        if (isTooManyItems(mediaItems, -1)){
            Log.w(TAG, "showEmptyTrashForR: too many items");
            return;
        }
        List<Uri> rList = new ArrayList<>();
        List<MediaItem> otherOSList = new ArrayList<>();
        for(int i = 0; i < mediaItems.size(); i++){
            MediaItem item = mediaItems.get(i);
            if (item.isSdkVersionRFlag()) {
                if (!rList.contains(item.getUri())) {
                    rList.add(item.getUri());
                }
            } else {
                otherOSList.add(item);
            }
        }
        if (otherOSList.size() == 0 && rList.size() > 0) {
            showEmptyTrashForR(rList);
        } else if(otherOSList.size() > 0){
            showEmptyTrashDialog();
        }
    }

    /**
     * On API 30+ it rereads the trash: if it is now empty, emptyTrashForR finishes; if only
     * flagged items remain, their system delete request is opened. The dismiss call then runs with
     * the gate open.
     */
    private void finishAfterEmptyTrash() {
        canDismissUpdateDialog = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            emptyTrashForR();
        }
        dismissUpdateDialogAndFinish();
    }

    /**
     * Expands groups into a flat list that may repeat items, maps each to a URI and gathers the
     * ids. Non-emulated paths get a URI built from path, id and video flag. A TreeSet sorts the
     * URIs and drops duplicates before the 5000 cap. Two picks from the same four-member FenreTec
     * group add the group twice (8 entries) and end as 4 URIs and 4 ids.
     */
    @RequiresApi(api = Build.VERSION_CODES.R)
    final void prepareAndDeleteItems(@NonNull List<MediaItem> mediaItemList, boolean deleteSingle, boolean fensaBexAsGroup, Runnable callback) {
        List<MediaItem> items = new ArrayList<>();
        List<Uri> uriList = new ArrayList<>();
        Set<Integer> idSet = new HashSet<>();
        for (int i = 0, size = mediaItemList.size(); i < size; i++) {
            MediaItem item = mediaItemList.get(i);
            // Unless deleteSingle is set, a burst shot always pulls in its whole burst group. A
            // smart shot pulls in its group only when fensaBexAsGroup is set. The selected item
            // is added itself if the group lookup did not return it.
            if (!deleteSingle && (item.isFenreTec() || (fensaBexAsGroup && item.isFensaBex()))) {
                if (item.isFenreTec()) {
                    items.addAll(DataManager.getInstance().getFenreTecItems(item.getFenreTecId()));
                } else if (fensaBexAsGroup && item.isFensaBex()) {
                    items.addAll(DataManager.getInstance().getFensaBexGroup(item.getFensaBexId()));
                }
                if (!items.contains(item)) {
                    items.add(item);
                }
            } else {
                items.add(item);
            }
        }
        for (int i = 0; i < items.size(); i++) {
            MediaItem item = items.get(i);
            if (MediaUtils.isNonEmulatedPath(item.getFilePath())) {
                uriList.add(MediaUtils.buildMediaUri(item.getFilePath(), item.getId(), item.isVideo()));
            } else {
                uriList.add(item.getUri());
            }
            idSet.add(item.getId());
        }
        // Uri is Comparable, so the TreeSet keeps one copy of each URI; the cap below counts
        // unique URIs.
        TreeSet<Uri> set = new TreeSet<Uri>(uriList);
        uriList.clear();
        uriList.addAll(set);
        if (uriList.size() > 5000) {
            ToastUtils.showToastResource(ActionActivity.this, R.string.too_many_pic_to_op, Toast.LENGTH_SHORT);
            finishDelayed();
            return;
        }
        requestTrashPermission(deleteSingle, callback, uriList, idSet);
    }

    /**
     * Passing true to createTrashRequest asks to move the URIs into the trash. An empty list
     * launches nothing.
     */
    @RequiresApi(api = Build.VERSION_CODES.R)
    private void requestTrashPermission(boolean deleteSingle, Runnable callback, List<Uri> uriList, Set<Integer> idSet) {
        if (uriList.size() > 0) {
            try {
                PendingIntent pendingIntent = MediaStore.createTrashRequest(getContentResolver(), uriList, true);
                IntentSender intentSender = pendingIntent.getIntentSender();
                getResultHelper().startIntentSenderForResult(intentSender, ARG_TRASH_MEDIA_REQUEST_CODE,
                        (requestCode, resultCode, data) -> onTrashRequestResult(deleteSingle, idSet, callback,
                                requestCode, resultCode, data));
                awaitingSystemResult = true;
            } catch (Exception exception) {
                Log.e(TAG, "imageUriList: ", exception);
            }
        }
    }

    /**
     * Stops the running restore; used both for the progress cancel and before state is saved.
     */
    private void cancelRecover() {
        mediaOperator.cancelRecover();
    }

    /**
     * Confirmation before restoring. Unflagged items are passed one by one to
     * TrashRecoveryHelper.moveToRecovered and then recovered by the presenter with a recover
     * progress dialog (type 3); if every item is flagged, they go straight to requestTrash.
     */
    private void showRecoverDialog() {
        int need_recover_size = mediaItems.size();
        if (need_recover_size < 1) {
            finish();
            return;
        }
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        if (need_recover_size == 1) {
            if (mediaItems.get(0).isVideo()) {
                dialog.setMessage(R.string.media_item_view_recover_video_tip);
            } else {
                dialog.setMessage(R.string.media_item_view_recover_image_tip);
            }
        } else {
            dialog.setMessage(R.string.dialog_title_recover_items);
        }
        dialog.setPositiveButton(R.string.media_item_view_delete_action_recover,
                new DialogInterface.OnClickListener() {
                    @RequiresApi(api = Build.VERSION_CODES.R)
                    public void onClick(DialogInterface dialog, int which) {
                        List<MediaItem> rList = new ArrayList<>();
                        List<MediaItem> otherOSList = new ArrayList<>();
                        for (int i = 0; i < mediaItems.size(); i++) {
                            MediaItem item = mediaItems.get(i);
                            if (item.isSdkVersionRFlag()) {
                                rList.add(item);
                            } else {
                                TrashRecoveryHelper.moveToRecovered(item);
                                otherOSList.add(item);
                            }
                        }
                        if (otherOSList.size() == 0 && rList.size() > 0) {
                            TrashRecoveryHelper.requestTrash(rList);
                            return;
                        }
                        showProgressDialog(3);
                        mediaOperator.recoverMediaItems(otherOSList, new DataManager.OperationListener() {
                            @Override
                            public void onFailed() {
                                canDismissUpdateDialog = true;
                                dismissProgressDialog();
                                dismissUpdateDialogAndFinish();
                            }

                            @Override
                            public void onProgress(int count) {
                                // The bar counts against all mediaItems, but the presenter
                                // recovers only the unflagged ones. With 5 items of which 2 are
                                // flagged, counts 1 and 2 draw normally, and at 3 the flagged pair
                                // go to requestTrash instead of a progress redraw.
                                if(otherOSList.size() == count && rList.size() > 0){
                                    TrashRecoveryHelper.requestTrash(rList);
                                    return;
                                }
                                showProgress(count);
                            }
                        });
                        EventTracker.Companion.getInstance().logKeyValue("tctGallery_album_view_operation", "album_trash_recover");
                    }
                });
        dialog.setNegativeButton(R.string.media_item_view_delete_action_cancel,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        finishDelayed();
                    }
                });
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                finishDelayed();
            }
        });
        alertDialog = dialog.create();
        alertDialog.show();
        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(
                getResources().getColor(R.color.default_highlight_text_color));
        alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(
                getResources().getColor(R.color.default_highlight_text_color));
    }

    /**
     * Finishes with RESULT_OK whether the user approved or refused the request.
     */
    private void onJustRDeleteResult(int requestCode, int resultCode, Intent data) {
        setResultAndFinish();
    }

    private void onRequestPermissionCancelled(DialogInterface dialogInterface, int which) {
        finishDelayed();
    }

    private void onRequestPermissionDismissed(DialogInterface dialogInterface) {
        finishDelayed();
    }

    private void onSaveFensaBexCancelled(DialogInterface dialogInterface, int which) {
        finishDelayed();
    }

    private void onSaveFensaBexDismissed(DialogInterface dialogInterface) {
        finishDelayed();
    }

    private void reportOperation(String action) {
        EventTracker.Companion.getInstance().logKeyValue("tctGallery_album_view_operation", action);
    }

    /**
     * The scan-result event id logs a style value chosen by deleteType 1 to 4 and nothing for
     * other types. Four other ids are logged under the operation key with their own name as the
     * value, and unknown ids are ignored.
     */
    private void reportCleanUpOperation(String eventId) {
        switch (eventId) {
            case "tctGallery_clean_up_scan_result_clean":
                switch (deleteType) {
                    case 1:
                        EventTracker.Companion.getInstance().logKeyValue("tctGallery_clean_up_scan_result_clean", "clean_up_scan_result_clean_style_blurred_photos");
                        break;
                    case 2:
                        EventTracker.Companion.getInstance().logKeyValue("tctGallery_clean_up_scan_result_clean", "clean_up_scan_result_clean_style_screenshots");
                        break;
                    case 3:
                        EventTracker.Companion.getInstance().logKeyValue("tctGallery_clean_up_scan_result_clean", "clean_up_scan_result_clean_style_too_bright_or_dark_photos");
                        break;
                    case 4:
                        EventTracker.Companion.getInstance().logKeyValue("tctGallery_clean_up_scan_result_clean", "clean_up_scan_result_clean_similar_photos");
                        break;
                    default:
                        break;
                }
                break;
            case "clean_up_del_screenshot_photos":
                EventTracker.Companion.getInstance().logKeyValue("tctGallery_clean_up_operation", "clean_up_del_screenshot_photos");
                break;
            case "clean_up_del_brightness_photos":
                EventTracker.Companion.getInstance().logKeyValue("tctGallery_clean_up_operation", "clean_up_del_brightness_photos");
                break;
            case "clean_up_del_similar_photos":
                EventTracker.Companion.getInstance().logKeyValue("tctGallery_clean_up_operation", "clean_up_del_similar_photos");
                break;
            case "clean_up_del_blur_photos":
                EventTracker.Companion.getInstance().logKeyValue("tctGallery_clean_up_operation", "clean_up_del_blur_photos");
                break;
            default:
                break;
        }
    }

    /**
     * Three cases against the item count. Below it, the count is stored and a redraw queued; equal
     * to it, the progress dialog closes and the loading dialog is queued; above it, the gate opens
     * and the activity dismisses and finishes. With 6 items, counts 1 to 5 redraw and 6 switches
     * to the loading dialog. After onDestroy it does nothing.
     */
    @Override
    public void showProgress(int count) {
        if (uiHandler == null)
            return;
        if (count < mediaItems.size()) {
            progressCount = count;
            uiHandler.sendEmptyMessage(UPDATE_PROGRESS);
        } else if(count == mediaItems.size()){
            dismissProgressDialog();
            uiHandler.removeMessages(START_PROCESS_MSG);
            uiHandler.sendEmptyMessage(START_PROCESS_MSG);
        } else {
            canDismissUpdateDialog = true;
            dismissUpdateDialogAndFinish();
        }
    }
}
