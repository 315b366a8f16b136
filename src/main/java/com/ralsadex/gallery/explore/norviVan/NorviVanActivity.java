/*
 * Hosts the memory-video list fragment and keeps it in step with the preview it launches. On a
 * transition return, onActivityReenter scrolls the fragment and stores the adjusted position,
 * which the exit shared-element callback then consumes once to match the preview's image to the
 * view now on screen. onActivityResult covers request-109 results that onActivityReenter did not
 * already handle, and the reentering flag keeps the two from scrolling twice. Back and home share
 * one rule: in moment edit mode they clear the selection or leave selection mode, and only outside
 * it do they close the screen. Nothing is created until every permission is granted.
 */
package com.ralsadex.gallery.explore.norviVan;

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

import app.norvivan.NorviVanFragment;

import com.ralsadex.gallery.app.GalleryApplication;
import com.ralsadex.gallery.app.NotchActivity;
import com.ralsadex.gallery.app.PermissionActivity;
import com.ralsadex.gallery.utils.DisplayUtils;
import com.ralsadex.gallery.utils.LogUtils;
import com.tclhz.gallery.R;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import analytics.EventTracker;

/**
 * Hosts NorviVanFragment. When the user comes back from the preview started with request code
 * 109, it points the shared-element transition at the image now shown at the returned position.
 */
public class NorviVanActivity extends NotchActivity {

    private static final String LOG_TAG = "NorviVanActivity";

    /**
     * Set by onActivityReenter and nulled by the next onMapSharedElements; while it is null the
     * callback leaves the framework's mapping unchanged.
     */
    private Bundle reenterExtras;
    /**
     * True from onActivityReenter until the next request-109 result.
     */
    private boolean reentering = false;
    /**
     * Assigned in addNorviVanFragment, either the restored tagged instance or a new one.
     */
    private NorviVanFragment norviVanFragment = null;

    private void setupSharedElementCallback() {
        ActivityCompat.setExitSharedElementCallback(this, new SharedElementCallback() {
            // These two are carried from onMapSharedElements to onSharedElementEnd so the image's
            // own transition name can be put back afterwards.
            private String sharedImageName;
            private String savedTransitionName;

            @Override
            public Parcelable onCaptureSharedElementSnapshot(View sharedElement, Matrix viewToGlobalMatrix, RectF screenBounds) {
                Log.d(LOG_TAG, "onCaptureSharedElementSnapshot: ");
                // Forces the element fully opaque before the snapshot is taken, so the snapshot is
                // not captured faded.
                sharedElement.setAlpha(1f);
                return super.onCaptureSharedElementSnapshot(sharedElement,
                        viewToGlobalMatrix, screenBounds);
            }

            @Override
            public void onMapSharedElements(List<String> names, Map<String, View> sharedElements) {
                // Cleared on every mapping, so a name from an earlier transition is never reused.
                sharedImageName = null;
                savedTransitionName = null;
                if (reenterExtras != null) {
                    // Takes the first name with the image_ prefix; if none has it, sharedImageName
                    // stays null.
                    for (String name : names) {
                        if (name != null) {
                            if (name.startsWith("image_")) {
                                sharedImageName = name;
                                break;
                            }
                        }
                    }
                    // onActivityReenter already replaced this with the position
                    // scrollToTransitionPosition returned. For example, a returned position of 5
                    // that the fragment adjusts to 7 is read here as 7.
                    int mediaItemPosition = reenterExtras.getInt("media_item_position", 0);
                    // Dropping the framework's mapping lets only the image at the current position
                    // take part; if that view or its image cannot be found, nothing is shared.
                    sharedElements.clear();
                    View root = norviVanFragment.findViewAtPosition(mediaItemPosition);
                    ImageView imageView = null;
                    if (root != null) {
                        imageView = (ImageView) root
                                .findViewById(R.id.comments_image_item);
                    }
                    if (imageView != null) {
                        String transitionName = imageView.getTransitionName();
                        savedTransitionName = transitionName;
                        // The view takes the returning name so the framework pairs it with the
                        // preview's image; its old name was saved just above.
                        if (transitionName == null || !transitionName.equals(sharedImageName)) {
                            imageView.setTransitionName(sharedImageName);
                        }
                        sharedElements.put(sharedImageName, imageView);
                        DisplayUtils.ensureViewOpaque(imageView);
                    }
                    // Consumed here, so later transitions without a reenter use the default
                    // mapping.
                    reenterExtras = null;
                }
            }

            // Gives the shared image its original transition name back.
            @Override
            public void onSharedElementEnd(List<String> names, List<View> sharedElements,
                                           List<View> sharedElementSnapshots) {
                // Acts only after a mapping has set a name; otherwise there is nothing to restore.
                if (!TextUtils.isEmpty(sharedImageName)) {
                    for (View view : sharedElements) {
                        if (sharedImageName.equals(view.getTransitionName())) {
                            view.setTransitionName(savedTransitionName);
                            break;
                        }
                    }
                }
                sharedImageName = null;
                savedTransitionName = null;
            }
        });
    }

    private void addNorviVanFragment() {
        FragmentManager fm = getSupportFragmentManager();
        norviVanFragment = (NorviVanFragment)
                fm.findFragmentByTag("NorviVanFragment");
        if (norviVanFragment == null) {
            norviVanFragment = new NorviVanFragment();
            FragmentTransaction transaction = fm.beginTransaction();
            // replace leaves this fragment as the only one in the content container.
            transaction.replace(android.R.id.content, norviVanFragment, "NorviVanFragment");
            transaction.commit();
        }
        // Registered after norviVanFragment is assigned, because onMapSharedElements reads it.
        setupSharedElementCallback();
    }

    @Override
    public void onActivityReenter(int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            // Kept for onMapSharedElements, which runs after this during the return transition.
            reenterExtras = data.getExtras();
            if (reenterExtras == null) {
                return;
            }
            int pos = reenterExtras.getInt("media_item_position", 0);
            int mediaItemId = reenterExtras.getInt("media_item_id", -1);
            reentering = true;
            // The third argument is true here and false in onActivityResult. The returned position
            // overwrites the extra, so the mapping looks up the view that is actually shown.
            int newPos = norviVanFragment.scrollToTransitionPosition(pos,
                    mediaItemId, true);
            reenterExtras.putInt("media_item_position", newPos);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        LogUtils.log(LOG_TAG, "onActivityResult RequestCode: " + requestCode
                + " ResultCode: " + resultCode + " Intent: " + data);
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 109:
                // Result code 9 from the preview closes this screen as well.
                if (resultCode == 9) {
                    finish();
                } else if (!reentering && resultCode == RESULT_OK && data != null) {
                    Bundle extras = data.getExtras();
                    if (extras == null) {
                        return;
                    }
                    int pos = extras.getInt("media_item_position", 0);
                    norviVanFragment.scrollToTransitionPosition(pos,
                            extras.getInt("media_item_id", -1), false);
                }
                // Reset after every request-109 result, including code 9 and results that carry no
                // data.
                reentering = false;
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // In moment edit mode, back clears a non-empty selection, or leaves selection mode when
        // nothing is selected; only outside that mode does it close the activity.
        if (norviVanFragment.isMomentEditMode()) {
            if (norviVanFragment.getSelectedItems().size() > 0) {
                norviVanFragment.resetAndRefresh();
            } else {
                norviVanFragment.exitSelectionMode();
            }
        } else {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (PermissionActivity.hasAllPermissions(this)) {
            Bundle bundle;
            if (savedInstanceState == null) {
                bundle = GalleryApplication.getInstance().takePendingBundle();
            } else {
                // Removing the saved fragment state means no fragment is restored.
                // addNorviVanFragment then creates a new one instead of reusing an old
                // instance.
                savedInstanceState.remove("android:support:fragments");
                bundle = savedInstanceState;
            }
            // If restoring the superclass state throws, the user is sent to PermissionActivity and
            // this activity closes without adding the fragment.
            try {
                super.onCreate(bundle);
            } catch (Exception e) {
                startActivity(new Intent(this, PermissionActivity.class));
                finish();
                return;
            }
            addNorviVanFragment();
            // Logged on every creation that passes the permission check, including recreation.
            EventTracker.Companion.getInstance().logKey("memory_video_enter");
        } else {
            super.onCreate(null);
            // The saved state is passed on to PermissionActivity instead of being restored here.
            PermissionActivity.jumpToActivityWithState(this, savedInstanceState);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            // Home follows the same rules as onBackPressed.
            if (norviVanFragment.isMomentEditMode()) {
                if (norviVanFragment.getSelectedItems().size() > 0) {
                    norviVanFragment.resetAndRefresh();
                } else {
                    norviVanFragment.exitSelectionMode();
                }
            } else {
                finish();
            }
        }
        return super.onOptionsItemSelected(item);
    }
}
