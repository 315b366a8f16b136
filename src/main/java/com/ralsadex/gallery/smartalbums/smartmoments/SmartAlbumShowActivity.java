/*
 * Hosts the smart album grid fragment, wires back and home presses to its edit mode, and steers
 * the shared-element return from a detail screen. onActivityReenter stores the returned extras,
 * has the fragment scroll to the item, and writes the adjusted position back into them. The exit
 * callback then reads that position in onMapSharedElements, maps the image view found there, and
 * clears the extras so they are used once. isReentering tells the request-109 result handler that
 * the re-enter path already scrolled, so it does not scroll again. onCreate sends the user to
 * PermissionActivity when permissions are missing or super.onCreate throws.
 */
package com.ralsadex.gallery.smartalbums.smartmoments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.app.SharedElementCallback;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.ralsadex.gallery.app.GalleryApplication;
import com.ralsadex.gallery.app.NotchActivity;
import com.ralsadex.gallery.app.PermissionActivity;
import com.ralsadex.gallery.utils.DisplayUtils;
import com.ralsadex.gallery.utils.LogUtils;
import com.tclhz.gallery.R;

import java.util.List;
import java.util.Map;

public class SmartAlbumShowActivity  extends NotchActivity {

    /**
     * Set in initFragment, either found by tag after recreation or newly created, and used by
     * every callback below.
     */
    private SmartAlbumShowFragment albumFragment;
    /**
     * Extras from the last successful re-entry, with the item position replaced by the fragment's
     * adjusted one; cleared by onMapSharedElements after one mapping.
     */
    private Bundle reenterExtras;
    /**
     * Set by onActivityReenter and cleared by any request-109 result, so that result does not
     * repeat the scroll.
     */
    private boolean isReentering = false;

    private void setupExitSharedElementCallback() {
        ActivityCompat.setExitSharedElementCallback(this, new SharedElementCallback() {
            // Returning transition name chosen in onMapSharedElements, kept until
            // onSharedElementEnd restores the view.
            private String sharedElementName;
            // Transition name the grid image had before it was renamed, put back in
            // onSharedElementEnd.
            private String originalTransitionName;
            /** Capture the view in a screenshot at full opacity*/
            @Override
            public Parcelable onCaptureSharedElementSnapshot(View sharedElement,
                                                             Matrix viewToGlobalMatrix, RectF screenBounds) {
                Log.d("SmartAlbumShowActivity", "onCaptureSharedElementSnapshot: ");
                sharedElement.setAlpha(1);
                return super.onCaptureSharedElementSnapshot(sharedElement, viewToGlobalMatrix, screenBounds);
            }
            @Override
            public void onMapSharedElements(List<String> names,
                                            Map<String, View> sharedElements) {
                // Reset on every mapping so an early return leaves nothing for onSharedElementEnd
                // to restore.
                sharedElementName = null;
                originalTransitionName = null;
                // Without re-entry extras the framework's default mapping is left untouched,
                // because the return comes before clear().
                if (reenterExtras == null) {
                    return;
                }

                // Only the first name starting with "image_" is used; if none matches,
                // sharedElementName stays null.
                for (String name : names) {
                    if (name != null && name.startsWith("image_")) {
                        sharedElementName = name;
                        break;
                    }
                }

                int activitiesPosition = reenterExtras.getInt("media_item_position", 0);
                // Dropping the default matches leaves only the view at the adjusted position; if
                // no view is found there, the map stays empty.
                sharedElements.clear();

                View view = albumFragment.findViewAtPosition(activitiesPosition);
                if (view != null) {
                    ImageView transitionImage = view.findViewById(R.id.comments_image_item);
                    if (transitionImage != null) {
                        originalTransitionName = transitionImage.getTransitionName();
                        // The image takes the returning name so the framework can pair it: if the
                        // detail screen returns "image_42" and the cell has another name, the cell
                        // is renamed to "image_42" for this transition only.
                        if (originalTransitionName == null || !originalTransitionName.equals(sharedElementName)) {
                            transitionImage.setTransitionName(sharedElementName);
                        }
                        sharedElements.put(sharedElementName, transitionImage);
                        DisplayUtils.ensureViewOpaque(transitionImage);
                    }
                }

                // Consumed once, so a later plain exit falls back to the default mapping.
                reenterExtras = null;
            }

            // Restores the original transition name of the mapped shared element
            @Override
            public void onSharedElementEnd(List<String> sharedElementNames,
                          List<View> sharedElements, List<View> sharedElementSnapshots) {
                // Only the view still carrying the temporary name gets its original name back; if
                // none matches, nothing changes.
                if (!TextUtils.isEmpty(sharedElementName)) {
                    for (View view : sharedElements) {
                        if (sharedElementName.equals(view.getTransitionName())) {
                            view.setTransitionName(originalTransitionName);
                            break;
                        }
                    }
                }
                sharedElementName = null;
                originalTransitionName = null;
            }
        });
    }

    private void initFragment() {
        FragmentManager fm = getSupportFragmentManager();
        // A fragment restored under this tag is reused; a new one is created only when none is
        // found.
        albumFragment = (SmartAlbumShowFragment) fm.findFragmentByTag("SmartAlbumShowFragment");
        if (albumFragment == null) {
            albumFragment = new SmartAlbumShowFragment();
            FragmentTransaction transaction = fm.beginTransaction();
            // places the fragment into the content view under its tag
            transaction.replace(android.R.id.content, albumFragment, "SmartAlbumShowFragment");
            transaction.commit();
        }
        clearNotchLayout();
        // Registered after albumFragment is assigned, since onMapSharedElements dereferences it.
        setupExitSharedElementCallback();
    }

    @Override
    public void onActivityReenter(int resultCode, Intent data) {
        // A non-OK result leaves reenterExtras unset, so the exit mapping keeps its default.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        reenterExtras = data.getExtras();
        int position = reenterExtras.getInt("media_item_position", 0);
        // The id defaults to -1 when the extras lack it.
        int id = reenterExtras.getInt("media_item_id", -1);
        isReentering = true;
        // The fragment returns the position it actually scrolled to, which replaces the original
        // one for onMapSharedElements.
        int activitiesPosition = albumFragment.scrollToTransitionPosition(position, id, true);
        reenterExtras.putInt("media_item_position", activitiesPosition);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        LogUtils.log("DalteVel","SmartAlbumShowActivity onActivityResult " +
                "RequestCode: "+ requestCode +" ResultCode: "+ resultCode+" Intent: "+ data);
        super.onActivityResult(requestCode, resultCode, data);
        // For request 109, result code 9 finishes this activity; an OK result with data scrolls
        // only when the re-enter path did not; the flag is cleared for every result of this
        // request.
        if(requestCode == 109){
            if(resultCode == 9){
                finish();
            }else if (!isReentering && resultCode == Activity.RESULT_OK && data!=null) {
                Bundle extras = data.getExtras();
                if (extras == null) {
                    return;
                }
                int position = extras.getInt("media_item_position", 0);
                int id = extras.getInt("media_item_id", -1);
                albumFragment.scrollToTransitionPosition(position, id, false);
            }
            isReentering = false;
        }
    }

    @Override
    public void onBackPressed() {
        // Back in edit mode: with a selection it calls resetToNormalMode, with none it exits edit
        // mode; outside edit mode it finishes.
        if (albumFragment.isEditMode()) {
            if(albumFragment.getSelectedItems().size()>0){
                albumFragment.resetToNormalMode();
            }else{
                albumFragment.exitEditMode();
            }
        } else {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (PermissionActivity.hasAllPermissions(this)) {
            Bundle bundle = savedInstanceState;
            if (bundle == null) {
                // Without saved state, a pending bundle taken from the application instance is
                // passed to super.onCreate instead.
                bundle = GalleryApplication.getInstance().takePendingBundle();
            } else {
                // Drops the saved support-fragment entry from the bundle before it reaches
                // super.onCreate.
                bundle.remove("android:support:fragments");
            }
            // If super.onCreate throws, the user is sent to PermissionActivity and this activity
            // finishes without creating the fragment.
            try {
                super.onCreate(bundle);
            } catch (Exception e) {
                Log.d("SmartAlbumShowActivity","start SmartAlbumShowActivity fail and error is "+ e.toString());
                this.startActivity(new Intent(this, PermissionActivity.class));
                this.finish();
                return;
            }
            initFragment();
        } else {
            // Saved state is not restored here but handed on to PermissionActivity together with
            // this activity.
            super.onCreate(null);
            PermissionActivity.jumpToActivityWithState(this, savedInstanceState);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home follows the same edit-mode steps as back.
        if (item.getItemId() == android.R.id.home) {
            if (albumFragment.isEditMode()) {
                if(albumFragment.getSelectedItems().size()>0){
                    albumFragment.resetToNormalMode();
                }else{
                    albumFragment.exitEditMode();
                }
            } else {
                finish();
            }
        }

        // Super runs even after home is handled, which also dispatches the item to the fragment.
        return super.onOptionsItemSelected(item);
    }
}
