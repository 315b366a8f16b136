/*
 * Builds explicit intents that open MemoryActionActivity to delete, remove or rename the memory
 * with a given long id, and starts them from a fragment for a result under the caller's request
 * code. The methods differ only in their action string and extras: removal adds the title and
 * rename adds a default name. The fragment must be attached to an activity, since
 * Objects.requireNonNull throws NullPointerException when getActivity returns null.
 */
package app.ops;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.ralsadex.gallery.action.memoryAction.MemoryActionActivity;

import java.util.Objects;

public class MemoryActionIntents {
    private static final String TAG = "MemoryActionIntent";

    public static void startDeleteQuanoVia(Fragment fragment, long memoryId, int requestCode) {
        Log.d(TAG, "delete memory video with memory  id  = " + memoryId);
        Intent intent = new Intent();
        intent.setAction("intent_action_delete_memory_video");
        intent.putExtra("intent_extra_data_memory_id", memoryId);
        intent.setClass(Objects.requireNonNull(fragment.getActivity()), MemoryActionActivity.class);
        // The result comes back to this fragment's onActivityResult with the same requestCode.
        fragment.startActivityForResult(intent, requestCode);
    }

    /**
     * Remove memory video.
     */
    public static void startRemoveQuanoVia(Fragment fragment, long memoryId, String title, int requestCode) {
        Intent intent = new Intent();
        intent.setAction("intent_action_remove_memory_video");
        intent.putExtra("intent_extra_data_memory_video_main_title", title);
        intent.putExtra("intent_extra_data_memory_id", memoryId);
        intent.setClass(Objects.requireNonNull(fragment.getActivity()), MemoryActionActivity.class);
        fragment.startActivityForResult(intent, requestCode);
    }

    /**
     * Rename memory by the ID.
     */
    public static void startRenameQuanoVia(Fragment fragment, long memoryId, String defaultName,
            int requestCode) {
        Log.d(TAG, "rename memory video with memory  id  = " + memoryId);
        Intent intent = new Intent();
        intent.setAction("intent_action_rename_memory_video");
        intent.putExtra("intent_extra_data_memory_id", memoryId);
        intent.putExtra("intent_extra_data_memory_video_default_name", defaultName);
        intent.setClass(Objects.requireNonNull(fragment.getActivity()), MemoryActionActivity.class);
        fragment.startActivityForResult(intent, requestCode);
    }
}
