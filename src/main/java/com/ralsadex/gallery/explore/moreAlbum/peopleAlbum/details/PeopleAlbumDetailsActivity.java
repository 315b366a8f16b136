/*
 * Hosts a PeopleAlbumDetailsFragment and steers the shared element transition back from the item
 * preview screen. setupFragment adds the fragment once and registers an exit
 * SharedElementCallback. When the preview returns, onActivityReenter stores its extras, scrolls
 * the fragment and rewrites the position to the one the fragment reports. The callback then maps
 * the incoming shared element name onto the image view at that position, and restores that view's
 * own transition name when the transition ends. onActivityResult scrolls only when no reentry
 * handled the result. Back and home leave edit mode before they finish the activity.
 */
package com.ralsadex.gallery.explore.moreAlbum.peopleAlbum.details;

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

import people.PeopleAlbumDetailsFragment;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class PeopleAlbumDetailsActivity extends NotchActivity {

    private PeopleAlbumDetailsFragment fragment;
    /**
     * Set by onActivityReenter so that the onActivityResult for the same return does not scroll a
     * second time. onActivityResult clears it for request 109.
     */
    private boolean isReentering = false;
    /**
     * Holds the extras of the last return from the preview until onMapSharedElements consumes them
     * once.
     */
    private Bundle reenterExtras;
    private void setupSharedElementCallback() {
        ActivityCompat.setExitSharedElementCallback(this,
                new SharedElementCallback() {
                    // Both names are set in onMapSharedElements and read and cleared in
                    // onSharedElementEnd, so they only live for one transition.
                    private String sharedElementName;
                    private String lastTransitionName;

                    @Override
                    public Parcelable onCaptureSharedElementSnapshot(View sharedElement,
                                               Matrix viewToGlobalMatrix,
                                               RectF screenBounds) {
                        Log.d("PeopleAlbumDActivity", "onCaptureSharedElementSnapshot: ");
                        // Forces the view to full opacity before its snapshot is taken, so the
                        // captured image is not faded.
                        sharedElement.setAlpha(1.0F);
                        return super.onCaptureSharedElementSnapshot(sharedElement, viewToGlobalMatrix, screenBounds);
                    }

                    @Override
                    public void onMapSharedElements(List<String> names, Map<String, View> sharedElements) {
                        // Both names are reset on every mapping. When reenterExtras is null, which
                        // is any transition that is not a return from the preview, the framework's
                        // own mapping is left untouched.
                        sharedElementName = null;
                        lastTransitionName = null;
                        if (reenterExtras != null) {
                            for (String name : names) {
                                // The first name starting with "image_" becomes the shared name.
                                // If there is none, sharedElementName stays null.
                                if (name != null && name.startsWith("image_")) {
                                    sharedElementName = name;
                                    break;
                                }
                            }

                            // This is the position onActivityReenter already replaced with the
                            // fragment's own answer; it defaults to 0 when absent.
                            int position = reenterExtras.getInt("media_item_position", 0);

                            // Clearing the map drops the default mapping, so only the view at the
                            // returned position animates. If that view is not on screen, the map
                            // stays empty and nothing is shared.
                            sharedElements.clear();
                            View view = fragment.findViewByPosition(position);
                            ImageView sharedView = null;
                            if (view != null) {
                                sharedView = view.findViewById(R.id.comments_image_item);
                            }

                            if (sharedView != null) {
                                // The view is renamed to match the incoming name for this
                                // transition only. Its original name is kept in lastTransitionName
                                // so onSharedElementEnd can put it back.
                                lastTransitionName = sharedView.getTransitionName();
                                if (lastTransitionName == null || !lastTransitionName.equals(sharedElementName)) {
                                    sharedView.setTransitionName(sharedElementName);
                                }

                                sharedElements.put(sharedElementName, sharedView);
                                DisplayUtils.ensureViewOpaque(sharedView);
                            }

                            // The extras are consumed so a later exit transition does not reuse a
                            // stale position.
                            reenterExtras = null;
                        }
                    }

                    @Override
                    public void onSharedElementEnd(List<String> names, List<View> sharedElements, List<View> snapshots) {
                        // Finds the view that was renamed and gives it back its previous name,
                        // which may be null.
                        if (!TextUtils.isEmpty(sharedElementName)) {
                            for (View sharedElement : sharedElements) {
                                if (sharedElementName.equals(sharedElement.getTransitionName())) {
                                    sharedElement.setTransitionName(lastTransitionName);
                                    break;
                                }
                            }
                            sharedElementName = null;
                            lastTransitionName = null;
                        } else {
                            // no shared element was mapped - clear state
                            sharedElementName = null;
                            lastTransitionName = null;
                        }
                    }
                });
    }

    private void setupFragment() {
        FragmentManager fm = this.getSupportFragmentManager();

        // Reusing a fragment found by tag after recreation prevents a second copy from being added
        // on top.
        fragment = (PeopleAlbumDetailsFragment)
                fm.findFragmentByTag("PeopleAlbumDetailsFragment");
        if (fragment == null) {
            fragment = new PeopleAlbumDetailsFragment();
            FragmentTransaction ft = fm.beginTransaction();
            // The fragment replaces android.R.id.content, so it fills the window without a layout
            // of this activity.
            ft.replace(android.R.id.content, fragment, "PeopleAlbumDetailsFragment");
            ft.commit();
        }
        clearNotchLayout();
        setupSharedElementCallback();
    }

    @Override
    public void onActivityReenter(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {

            // This assumes that a RESULT_OK return always carries data with extras.
            reenterExtras = data.getExtras();
            int position = reenterExtras.getInt("media_item_position", 0);
            int currentItem = reenterExtras.getInt("media_item_id", -1);
            isReentering = true;
            // The fragment returns the position it actually selected, and storing it back makes
            // onMapSharedElements look up the view there rather than at the position the preview
            // sent.
            int newSelectItem = fragment.scrollToPosition(position, currentItem);
            reenterExtras.putInt("media_item_position", newSelectItem);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        LogUtils.log("DalteVel", "FacesAlbumDetailActivity onActivityResult RequestCode: "
                + requestCode + " ResultCode: " + resultCode + " Intent: " + data);
        super.onActivityResult(requestCode, resultCode, data);
        // 109 is the request code that PeopleItemPreviewActivity.launchPreview uses. Result code 9
        // closes this screen as well.
        if (requestCode == 109) {
            if (resultCode == 9) {
                finish();
            } else {
                //Construct return results and refresh data after returning
                if (!isReentering && resultCode == Activity.RESULT_OK && data != null) {
                    Bundle bundle = data.getExtras();
                    if (bundle == null) {
                        return;
                    }
                    int position = bundle.getInt("media_item_position", 0);
                    int currentItem = bundle.getInt("media_item_id", -1);
                    fragment.scrollToPosition(position, currentItem);
                }
            }
            // Reset isReentering flag for the next result
            isReentering = false;
        }
    }

    @Override
    public void onBackPressed() {
        // In edit mode, back either refreshes the content when items are selected or leaves edit
        // mode when none are. Only outside edit mode does it finish.
        if (fragment.isMomentEditMode()) {
            if (fragment.getSelectedItems().size() > 0) {
                fragment.refreshContent();
            } else {
                fragment.exitEditMode();
            }
        } else {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (PermissionActivity.hasAllPermissions(this)) {
            if (savedInstanceState == null) {
                // A fresh start takes any pending bundle from the application. A recreated
                // activity drops the saved fragment state, so the FragmentManager restores no
                // fragment and setupFragment adds a new one.
                savedInstanceState = GalleryApplication.getInstance().takePendingBundle();
            } else {
                savedInstanceState.remove("android:support:fragments");
            }
            // If super.onCreate throws, the user is sent to PermissionActivity. The return skips
            // setupFragment.
            try {
                super.onCreate(savedInstanceState);
            } catch (Exception e) {
                Log.d("PeopleAlbumDActivity", "start FacesAlbumDetailActivity fail and error is " + e.toString());
                Intent intent = new Intent(this, PermissionActivity.class);
                startActivity(intent);
                finish();
                return;
            }

            setupFragment();
        } else {
            // Without all permissions, nothing is restored here; the saved state is handed to
            // PermissionActivity instead.
            super.onCreate(null);
            PermissionActivity.jumpToActivityWithState(this, savedInstanceState);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home button follows the same edit-mode rules as onBackPressed.
        if (item.getItemId() == android.R.id.home) {
            if (fragment.isMomentEditMode()) {
                if (fragment.getSelectedItems().size() > 0) {
                    fragment.refreshContent();
                } else {
                    fragment.exitEditMode();
                }
            } else {
                finish();
            }
        }
        return super.onOptionsItemSelected(item);
    }
}
