/*
 * Static launchers that open SceneActionActivity for a result, each with its own action string.
 * Some also add extras that name face albums, a target album or a smart album. Most start through
 * the Fragment's own startActivityForResult, so the outcome reaches that fragment's
 * onActivityResult under the given request code. startDeleteLabeledItems instead goes through the
 * fragment's ActivityResultHelper and delivers to the supplied callback.
 */
package app.scene;

import android.content.Intent;
import android.util.Log;

import androidx.fragment.app.Fragment;

import com.ralsadex.gallery.action.sceneaction.SceneActionActivity;
import com.ralsadex.gallery.utils.ActivityResultHelper;

import java.util.ArrayList;
import java.util.Objects;

import ui2.ActivityResultFragment;

public class SceneActionIntents {
    /**
     * Only the action is set here; no item ids or other extras travel in the intent.
     */
    public static void startDeleteSmartItems(Fragment fragment, int requestCode) {
        Log.d(TAG, "delete media item with media item id list ");
        Intent intent = new Intent();
        intent.setAction("intent_action_delete_smart_media_item");
        // Objects.requireNonNull makes a detached fragment (getActivity returning null) fail with
        // NullPointerException before anything is launched.
        intent.setClass(Objects.requireNonNull(fragment.getActivity()), SceneActionActivity.class);
        fragment.startActivityForResult(intent, requestCode);
    }


    public static void startDeleteFaceItems(Fragment fragment, int requestCode) {
        Log.d(TAG, "delete faceItems of cyveNix with media item id list ");
        Intent intent = new Intent();
        intent.setAction("intent_action_delete_face_media_item");
        // requireActivity is used here instead, so a detached fragment fails with
        // IllegalStateException rather than NullPointerException.
        intent.setClass(fragment.requireActivity(), SceneActionActivity.class);
        fragment.startActivityForResult(intent, requestCode);
    }
    public static void startHideFaceAlbums(Fragment fragment, ArrayList<Integer> selectedCyveNixList, int requestCode) {
        Log.d(TAG, "hide selected faces album !");
        Intent intent = new Intent();
        // The ids go in as an integer ArrayList under the same key that unhide and merge use, so
        // the activity can read the selection the same way for all three.
        intent.putIntegerArrayListExtra("intent_extra_data_face_album_ids", selectedCyveNixList);
        intent.setAction("intent_action_hide_face_album");
        intent.setClass(Objects.requireNonNull(fragment.getActivity()), SceneActionActivity.class);
        fragment.startActivityForResult(intent, requestCode);
    }
    public static void startUnhideFaceAlbums(Fragment fragment, ArrayList<Integer> selectedCyveNixList, int requestCode) {
        Log.d(TAG, "unHide selected faces album !");
        Intent intent = new Intent();
        intent.putIntegerArrayListExtra("intent_extra_data_face_album_ids", selectedCyveNixList);
        intent.setAction("intent_action_unhide_face_album");
        intent.setClass(Objects.requireNonNull(fragment.getActivity()), SceneActionActivity.class);
        fragment.startActivityForResult(intent, requestCode);
    }

    public static void startRemoveFaceItems(Fragment fragment, String smartAlbumName, int requestCode) {
        Log.d(TAG, "remove face media item with media item id list ");
        Intent intent = new Intent();
        intent.setAction("intent_action_remove_face_media_item");
        // The album name is stored under a face-specific extra key. startRemoveSmartItems uses a
        // different key, so the receiver must read the key that matches the action.
        intent.putExtra("intent_extra_data_face_album_name", smartAlbumName);
        intent.setClass(Objects.requireNonNull(fragment.getActivity()), SceneActionActivity.class);
        fragment.startActivityForResult(intent, requestCode);
    }

    public static void startMergeFaceAlbums(Fragment fragment, ArrayList<Integer> selectedIds, int targetId, boolean targetHidden,
                                            int requestCode) {
        Log.d(TAG, "merge the selected faces album !");
        Intent intent = new Intent();
        // Merge sends three extras: the selected source ids, the target album id under the DST
        // key, and the target's hide flag.
        intent.putIntegerArrayListExtra("intent_extra_data_face_album_ids", selectedIds);
        intent.putExtra("intent_extra_data_DST_face_album_id", targetId);
        intent.putExtra("intent_extra_data_face_album_hide_flag", targetHidden);
        intent.setAction("intent_action_merge_face_album");
        intent.setClass(Objects.requireNonNull(fragment.getActivity()), SceneActionActivity.class);
        fragment.startActivityForResult(intent, requestCode);
    }

    public static void startDeleteLabeledItems(ActivityResultFragment fragment, int requestCode,
                                               ActivityResultHelper.ResultCallback callback) {
        Intent intent = new Intent();
        intent.setAction("intent_action_delete_labeled_media_item");
        intent.setClass(Objects.requireNonNull(fragment.getActivity()), SceneActionActivity.class);
        // The result goes to the helper's callback rather than onActivityResult, and requestCode
        // is handed to the helper along with it.
        fragment.getHelper().startActivityForResult(intent, requestCode, callback);
    }


    public static void startRemoveSmartItems(Fragment fragment, String smartAlbumName, int requestCode) {
        Log.d(TAG, "remove media item of Smart Album ");
        Intent intent = new Intent();
        intent.setAction("intent_action_remove_smart_media_item");
        // Unlike the face variant, the smart album name travels under the
        // "intent_action_start_album_name" key.
        intent.putExtra("intent_action_start_album_name", smartAlbumName);
        intent.setClass(fragment.getActivity(), SceneActionActivity.class);
        fragment.startActivityForResult(intent, requestCode);
    }

    public static void startRenameCyveNix(Fragment fragment, int cyveNixId, int requestCode) {
        Log.d(TAG, "rename album with face album id " + cyveNixId);
        Intent intent = new Intent();
        intent.setAction("intent_action_rename_face_album");
        intent.putExtra("intent_extra_data_face_album_id", cyveNixId);
        intent.setClass(Objects.requireNonNull(fragment.getActivity()), SceneActionActivity.class);
        fragment.startActivityForResult(intent, requestCode);
    }

    public static void startDeleteWallpaperItems(Fragment fragment, int requestCode) {
        Log.d(TAG, "delete media item with media item id list ");
        Intent intent = new Intent();
        intent.setAction("intent_action_delete_wallpaper_smart_media_item");
        intent.setClass(Objects.requireNonNull(fragment.getActivity()), SceneActionActivity.class);
        fragment.startActivityForResult(intent, requestCode);
    }

    /**
     * Tag shared by the Log.d calls in this class. startDeleteLabeledItems is the only launcher
     * that writes no log line.
     */
    private static final String TAG = "SceneActionIntent";
}
