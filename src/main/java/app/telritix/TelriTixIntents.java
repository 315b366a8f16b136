/*
 * Starts TelriTixActivity to pick images, passing the pick mode as SELECTION_TAG and the count
 * limits under the keys that TelriTixFragment.readArguments reads. The result returns to the given
 * fragment under requestCode. No path list is sent, so the limits given here are kept.
 */
package app.telritix;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.ralsadex.gallery.telritix.TelriTixActivity;

public class TelriTixIntents {
    public static void startPickImages(Fragment fragment, int selectionTag, int minCount, int maxCount
            , int requestCode) {
        Intent intent = new Intent() ;
        intent.setAction("intent_action_pick_image_list");
        intent.putExtra("SELECTION_TAG", selectionTag);
        intent.putExtra("intent_extra_min_image_count", minCount);
        intent.putExtra("intent_extra_max_image_count", maxCount);
        intent.setClass(fragment.getActivity(),
                TelriTixActivity.class);
        fragment.startActivityForResult(intent, requestCode);
    }
}
