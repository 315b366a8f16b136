/*
 * Builds explicit intents that open the action screen by class name. Each intent carries an action
 * string that selects the operation, plus extras under fixed string keys. Callers launch through
 * an Activity, a Fragment or an ActivityResultHelper, so a result comes back to onActivityResult
 * under the request code or goes with the given callback; methods that use startActivity get no
 * result. Two helpers do not open the screen: startDelayDelete starts a foreground service, and
 * deleteToTrash sends the held selection to DataManager with refreshTrashState as its callback.
 */
package app.action;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import androidx.fragment.app.Fragment;

import com.ralsadex.gallery.action.service.DelayDeleteMediaItemIntentService;
import com.ralsadex.gallery.base.GalleryBaseActivity;
import com.ralsadex.gallery.data.item.MediaItem;
import com.ralsadex.gallery.utils.ActivityResultHelper;
import com.ralsadex.gallery.utils.SelectionHolder;

import app.mediastore.DataManager;

import java.util.ArrayList;
import java.util.List;

import ui2.ActivityResultFragment;

public class ActionIntents {
    /**
     * The screen that carries out the actions, named rather than referenced so that the many
     * screens that start actions build without it.
     */
    private static final String ACTION_ACTIVITY = "com.ralsadex.gallery.action.ActionActivity";

    /**
     * actionType is only stored as the action-type extra. startActivity is used, so no result
     * comes back to the caller.
     */
    public static void startAddToAlbum(Activity activity, int actionType) {
        Log.d("ActionIntent", "in photo preview screen,move an media item to an new album or existing album!");
        Intent intent = new Intent();
        intent.setAction("intent_action_add_media_item_to_album");
        intent.putExtra("intent_extra_data_action_type", actionType);
        intent.setClassName(activity, ACTION_ACTIVITY);
        activity.startActivity(intent);
    }

    /**
     * Sends the same action and action-type extra as startAddToAlbum, but starts from the
     * fragment, so the result comes back to that fragment under requestCode.
     */
    public static void startAddToAlbumForResult(Fragment fragment, int actionType, int requestCode) {
        Log.d("ActionIntent", "add media item to album with media item id list , action is " + actionType);
        Intent intent = new Intent();
        intent.setAction("intent_action_add_media_item_to_album");
        intent.putExtra("intent_extra_data_action_type", actionType);
        intent.setClassName(fragment.getActivity(), ACTION_ACTIVITY);
        fragment.startActivityForResult(intent, requestCode);
    }

    /**
     * deleteType is sent as "del_type" and requestCode is the request code.
     */
    public static void startCleanUpPhotos(Activity cleanUpActivity, ArrayList<Integer> selectedItemsIds, String dataHubEventId, int deleteType, int requestCode) {
        // selectedItemsIds must not be null, since its size is logged before anything else; the
        // list is stored whole under the media-item id list key.
        Log.d("ActionIntent", "clean up photos, size : " + selectedItemsIds.size());
        Intent intent = new Intent();
        intent.setAction("intent_action_delete_media_item_for_img_clear");
        intent.putIntegerArrayListExtra("intent_extra_data_media_item_id_list", selectedItemsIds);
        // TextUtils.isEmpty is true for null and for a zero-length string, so in both cases the
        // data hub extra is left out rather than stored empty.
        if (!TextUtils.isEmpty(dataHubEventId)) {
            intent.putExtra("data_hub_event_id", dataHubEventId);
        }
        intent.putExtra("del_type", deleteType);
        intent.setClassName(cleanUpActivity, ACTION_ACTIVITY);
        cleanUpActivity.startActivityForResult(intent, requestCode);
    }

    /**
     * Carries only the create-album action, with no extras, and expects no result.
     */
    public static void startCreateAlbum(Activity activity) {
        Log.d("ActionIntent", "add media item to new album");
        Intent intent = new Intent();
        intent.setAction("intent_action_create_new_album");
        intent.setClassName(activity, ACTION_ACTIVITY);
        activity.startActivity(intent);
    }

    /**
     * Targets the delay-delete service, not the action screen, and puts in the whole item rather
     * than its id. startForegroundService needs API 26 or later, and the platform expects the
     * started service to call startForeground soon after.
     */
    public static void startDelayDelete(Activity activity, MediaItem deletedItem) {
        Intent intent = new Intent(activity, DelayDeleteMediaItemIntentService.class);
        intent.putExtra("to_delay_item", deletedItem);
        intent.setAction("service_delay_delete");
        activity.startForegroundService(intent);
    }

    /**
     * One album id goes under the album-id key as a long; startDeleteAlbums uses the same action
     * with a long[] under the group key instead.
     */
    public static void startDeleteAlbum(Fragment fragment, long albumId, int requestCode) {
        Log.d("ActionIntent", "delete album with album id " + albumId);
        Intent intent = new Intent();
        intent.setAction("intent_action_delete_album");
        intent.putExtra("intent_extra_data_album_id", albumId);
        intent.setClassName(fragment.getActivity(), ACTION_ACTIVITY);
        fragment.startActivityForResult(intent, requestCode);
    }

    public static void startDeleteAlbums(ActivityResultFragment fragment, long[] deletedAlbumId, int requestCode, ActivityResultHelper.ResultCallback callback) {
        Intent intent = new Intent();
        intent.setAction("intent_action_delete_album");
        intent.putExtra("intent_extra_data_album_id_group", deletedAlbumId);
        intent.setClassName(fragment.getActivity(), ACTION_ACTIVITY);
        // The intent, request code and callback are handed together to the fragment's
        // ActivityResultHelper rather than to the fragment itself.
        fragment.getHelper().startActivityForResult(intent, requestCode, callback);
    }

    public static void deleteToTrash() {
        // The selection is taken from SelectionHolder in one call; an empty result leaves
        // DataManager and refreshing untouched.
        List<MediaItem> selectedItems = SelectionHolder.drainItems();
        if (selectedItems.size() > 0) {
            DataManager.getInstance().deleteItemsToTrash(selectedItems, () -> refreshTrashState());
            // Logged only after the size check, which is what makes get(0) valid; the delete call
            // itself is made first.
            Log.d("ActionIntent", "deleteMediaItemToTrash: " + selectedItems.get(0).getId());
        }
    }

    public static void startDeleteOthersBurstShots(GalleryBaseActivity activity, ArrayList<Integer> deletedIds, ActivityResultHelper.ResultCallback callback) {
        Log.d("ActionIntent", "delete media item with media item id list " + deletedIds.toString());
        Intent intent = new Intent();
        intent.setAction("intent_action_delete_others_burst_shot");
        // The burst ids travel under the same list key as the other deletes; the request code is
        // fixed at 100, the same value startSaveMayDelete uses.
        intent.putIntegerArrayListExtra("intent_extra_data_media_item_id_list", deletedIds);
        intent.setClassName(activity, ACTION_ACTIVITY);
        activity.getResultHelper().startActivityForResult(intent, 100, callback);
    }

    public static void startDeleteMediaItem(Fragment fragment, boolean hasFensaBexGroup, int requestCode) {
        Log.d("ActionIntent", "delete media item with media item id list ");
        Intent intent = new Intent();
        intent.setAction("intent_action_delete_media_item");
        // Only the group flag is sent, under the smart-shot group key; no item ids go with this
        // action.
        intent.putExtra("intent_extra_has_smart_shot_group", hasFensaBexGroup);
        intent.setClassName(fragment.getActivity(), ACTION_ACTIVITY);
        fragment.startActivityForResult(intent, requestCode);
    }

    public static void startDeleteFensaBex(GalleryBaseActivity activity, int requestCode, ActivityResultHelper.ResultCallback callback) {
        Log.d("ActionIntent", "deleteMediaItem by arc");
        Intent intent = new Intent();
        intent.setAction("intent_action_delete_media_item_for_smart_shot");
        intent.setClassName(activity, ACTION_ACTIVITY);
        // The caller's current orientation value from its configuration is sent as
        // screen_orientation; startSaveMayDelete sends it the same way.
        intent.putExtra("screen_orientation", activity.getResources().getConfiguration().orientation);
        activity.getResultHelper().startActivityForResult(intent, requestCode, callback);
    }

    /**
     * deleteItemIds may be null; the log line guards for it and the extra is then stored as null.
     * isSecureCamera goes under the secure-camera key and showFensaBexDelTip under the smart-shot-tip
     * key.
     */
    public static void startDeleteMediaItemNotDarkBg(Activity activity, ArrayList<Integer> deleteItemIds, boolean isSecureCamera, boolean showFensaBexDelTip, int requestCode) {
        Log.d("ActionIntent", "delete media item with media item id list " + (deleteItemIds == null ? null : deleteItemIds.toString()));
        Intent intent = new Intent();
        intent.setAction("intent_action_delete_media_item_not_dark_bg");
        intent.putIntegerArrayListExtra("intent_extra_data_media_item_id_list", deleteItemIds);
        intent.putExtra("intent_extra_data_is_secure_camera", isSecureCamera);
        intent.putExtra("intent_extra_show_smart_shot_del_tip", showFensaBexDelTip);
        intent.setClassName(activity, ACTION_ACTIVITY);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Same three extras as startDeleteMediaItemNotDarkBg; only the action string differs, and
     * deleteItemIds may likewise be null.
     */
    public static void startDeleteForLabel(Activity activity, ArrayList<Integer> deleteItemIds, boolean isSecureCamera, boolean showFensaBexDelTip, int requestCode) {
        Log.d("ActionIntent", "delete media item with media item id list " + (deleteItemIds == null ? null : deleteItemIds.toString()));
        Intent intent = new Intent();
        intent.setAction("intent_action_delete_media_item_for_lable_activity");
        intent.putIntegerArrayListExtra("intent_extra_data_media_item_id_list", deleteItemIds);
        intent.putExtra("intent_extra_data_is_secure_camera", isSecureCamera);
        intent.putExtra("intent_extra_show_smart_shot_del_tip", showFensaBexDelTip);
        intent.setClassName(activity, ACTION_ACTIVITY);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * The whole item goes in under the permanently-delete key, and the request code is fixed at
     * 1115, so the caller's onActivityResult has to check for that value.
     */
    public static void startDeletePermanently(Activity activity, MediaItem item, boolean isSecureCamera) {
        Intent intent = new Intent();
        intent.setAction("intent_action_delete_media_item_permanently");
        intent.putExtra("intent_extra_data_delete_permanently_item", item);
        intent.putExtra("intent_extra_data_is_secure_camera", isSecureCamera);
        intent.setClassName(activity, ACTION_ACTIVITY);
        activity.startActivityForResult(intent, 1115);
    }

    /**
     * Activity form of the trash-delete action; startDeleteTrashForResult sends the identical
     * intent from a fragment so the result returns there.
     */
    public static void startDeleteTrash(Activity activity, int requestCode) {
        Log.d("ActionIntent", "delete media item with media item id list ");
        Intent intent = new Intent();
        intent.setAction("intent_action_delete_trash_media");
        intent.setClassName(activity, ACTION_ACTIVITY);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void startDeleteTrashForResult(Fragment fragment, int requestCode) {
        Log.d("ActionIntent", "delete media item with media item id list ");
        Intent intent = new Intent();
        intent.setAction("intent_action_delete_trash_media");
        intent.setClassName(fragment.getActivity(), ACTION_ACTIVITY);
        fragment.startActivityForResult(intent, requestCode);
    }

    /**
     * Carries only the empty-trash action; no ids are sent.
     */
    public static void startEmptyTrash(Fragment fragment, int requestCode) {
        Log.d("ActionIntent", "emptyTrash: empty trash");
        Intent intent = new Intent();
        intent.setAction("intent_action_empty_trash");
        intent.setClassName(fragment.getActivity(), ACTION_ACTIVITY);
        fragment.startActivityForResult(intent, requestCode);
    }

    // Resumes data refreshing once no more pending items remain.
    private static void refreshTrashState() {
        // Nothing runs while SelectionHolder still reports pending items, so the refresh state
        // stays as it was; once none remain, the stop flag is cleared before refreshData is
        // called.
        if (SelectionHolder.isPendingEmpty()) {
            DataManager.getInstance().setStopRefresh(false);
            DataManager.getInstance().refreshData();
        }
    }

    /**
     * Activity form of the restore action; startRecoverTrashForResult builds the same intent from
     * a fragment.
     */
    public static void startRecoverTrash(Activity activity, int requestCode) {
        Log.d("ActionIntent", "delete media item with media item id list ");
        Intent intent = new Intent();
        intent.setAction("intent_action_recover_trash_media");
        intent.setClassName(activity, ACTION_ACTIVITY);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void startRecoverTrashForResult(Fragment fragment, int requestCode) {
        Log.d("ActionIntent", "delete media item with media item id list ");
        Intent intent = new Intent();
        intent.setAction("intent_action_recover_trash_media");
        intent.setClassName(fragment.getActivity(), ACTION_ACTIVITY);
        fragment.startActivityForResult(intent, requestCode);
    }

    /**
     * The album id goes under the same long key used by startDeleteAlbum; only the action differs.
     */
    public static void startRenameAlbum(Fragment fragment, long albumId, int requestCode) {
        Log.d("ActionIntent", "rename album with album id " + albumId);
        Intent intent = new Intent();
        intent.setAction("intent_action_rename_album");
        intent.putExtra("intent_extra_data_album_id", albumId);
        intent.setClassName(fragment.getActivity(), ACTION_ACTIVITY);
        fragment.startActivityForResult(intent, requestCode);
    }

    public static void startSaveMayDelete(GalleryBaseActivity activity, ActivityResultHelper.ResultCallback callback) {
        Log.d("ActionIntent", "saveMayDelFensaBexItems");
        Intent intent = new Intent();
        intent.setAction("intent_action_copy_may_delete_media_item");
        intent.setClassName(activity, ACTION_ACTIVITY);
        intent.putExtra("screen_orientation", activity.getResources().getConfiguration().orientation);
        // Fixed request code 100, the same as startDeleteOthersBurstShots; the callback is passed
        // to the helper along with the request.
        activity.getResultHelper().startActivityForResult(intent, 100, callback);
    }
}
