/*
 * Hosts the faces album grid fragment and steers the shared-element return from the item preview
 * back onto the right grid cell. When the preview returns by transition, onActivityReenter stores
 * its extras, asks the fragment to scroll to the returned item and writes the resulting position
 * back into those extras. The exit callback's onMapSharedElements then uses the extras once: it
 * points the incoming transition name at the image in that cell, and onSharedElementEnd gives the
 * cell its own name back. onActivityResult covers returns without a transition, and back or home
 * leave edit mode before the screen closes.
 */
package com.ralsadex.gallery.faces.details;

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

public class FacesAlbumDetailsActivity extends NotchActivity {

    /**
     * Set when a result came back through onActivityReenter, so onActivityResult skips a second
     * scroll for the same return; it is cleared once request 109 has been handled.
     */
    private boolean reentering = false;

    /**
     * Extras from the returning preview, with the position replaced by the one the grid actually
     * scrolled to. The next onMapSharedElements uses them and sets them to null, so later exit
     * mappings fall through untouched.
     */
    private Bundle reenterExtras;
    private FacesAlbumDetailsFragment fragment;

    private void setupSharedElementCallback() {
        ActivityCompat.setExitSharedElementCallback(this, new SharedElementCallback() {
            // Name borrowed from the returning transition and the cell's own name, kept so
            // onSharedElementEnd can undo the rename.
            private String sharedElementName;
            private String originalTransitionName;

            @Override
            public Parcelable onCaptureSharedElementSnapshot(View sharedElement, Matrix viewToGlobalMatrix, RectF screenBounds) {
                Log.d("FacesAlbumDActivity", "onCaptureSharedElementSnapshot: ");
                // Forces full opacity so the snapshot is not captured from a faded view.
                sharedElement.setAlpha(1.0f);
                return super.onCaptureSharedElementSnapshot(sharedElement, viewToGlobalMatrix, screenBounds);
            }

            @Override
            public void onMapSharedElements(List<String> names, Map<String, View> sharedElements) {
                // Reset on every mapping so onSharedElementEnd only restores a name set by this
                // mapping.
                sharedElementName = null;
                originalTransitionName = null;
                if (null != reenterExtras) {
                    for (String n : names) {
                        if (null != n && n.startsWith("image_")) {
                            sharedElementName = n;
                            break;
                        }
                    }
                    int position = reenterExtras.getInt("media_item_position", 0);
                    ImageView imageView = null;
                    // The default mapping is dropped, so only the image at the returned position
                    // can take part. If that cell has no view, for example because it is scrolled
                    // out of range, the map stays empty and nothing animates.
                    sharedElements.clear();
                    View itemView = fragment.findViewAt(position);
                    if (null != itemView) {
                        imageView = itemView.findViewById(R.id.comments_image_item);
                    }
                    if (imageView != null) {
                        originalTransitionName = imageView.getTransitionName();
                        // The cell is renamed to the incoming name so the framework pairs it with
                        // the preview's view. For example, a cell named "image_12" receiving
                        // "image_15" is renamed, and "image_12" is kept for the restore.
                        if (null == originalTransitionName || !originalTransitionName.equals(sharedElementName)) {
                            imageView.setTransitionName(sharedElementName);
                        }
                        sharedElements.put(sharedElementName, imageView);
                        DisplayUtils.ensureViewOpaque(imageView);
                    }
                    // Extras are used once; a later exit from this screen keeps the framework's
                    // own mapping.
                    reenterExtras = null;
                    return;
                }
            }

            @Override
            public void onSharedElementEnd(List<String> sharedElementNames, List<View> sharedElements, List<View> sharedElementSnapshots) {
                // Finds the view carrying the borrowed name and returns its original name, so the
                // cell matches its own item again on the next transition.
                if (!TextUtils.isEmpty(sharedElementName)) {
                    for (View v : sharedElements) {
                        String vName = v.getTransitionName();
                        if (sharedElementName.equals(vName)) {
                            v.setTransitionName(originalTransitionName);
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
        String tag = "FacesAlbumDetailsFragment";
        FragmentManager fm = getSupportFragmentManager();

        // After recreation the fragment manager may already hold the fragment under this tag, and
        // reusing it avoids stacking a second copy.
        fragment = (FacesAlbumDetailsFragment) fm.findFragmentByTag(tag);

        // If no fragment exists yet, create one
        if (fragment == null) {
            fragment = new FacesAlbumDetailsFragment();
            FragmentTransaction transaction = fm.beginTransaction();
            transaction.replace(android.R.id.content, fragment, tag);
            transaction.commit();
        }
        clearNotchLayout();
        // Registered after the fragment field is set, because onMapSharedElements calls into the
        // fragment.
        setupSharedElementCallback();
    }

    @Override
    public void onActivityReenter(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            reenterExtras = data.getExtras();
            int currentMediaItemPosition = reenterExtras.getInt("media_item_position", 0);
            int currentMediaItemId = reenterExtras.getInt("media_item_id", -1);
            reentering = true;
            // scrollToItem receives both the position and the item id and returns the position it
            // settled on. That value replaces the reported one, so the mapping looks up the cell
            // where the grid really is.
            int currentPosition = fragment.scrollToItem(currentMediaItemPosition, currentMediaItemId);
            reenterExtras.putInt("media_item_position", currentPosition);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        LogUtils.log("DalteVel", "FacesAlbumDetailActivity onActivityResult RequestCode: " + requestCode + " ResultCode: " + resultCode + " Intent: " + data);
        super.onActivityResult(requestCode, resultCode, data);
        // 109 matches the request code used by FaceItemPreviewActivity.launch. Result code 9
        // closes this screen as well.
        if (requestCode == 109) {
            if (resultCode == 9) {
                finish();
            } else if (!reentering) {
                // Reached only when no transition return happened, so the scroll is done here
                // instead.
                if (resultCode == Activity.RESULT_OK && data != null) {
                    Bundle bundle = data.getExtras();
                    if (bundle == null) {
                        return;
                    }
                    int currentMediaItemPosition = bundle.getInt("media_item_position", 0);
                    int currentMediaItemId = bundle.getInt("media_item_id", -1);
                    fragment.scrollToItem(currentMediaItemPosition, currentMediaItemId);
                }
            }
            reentering = false;
        }
    }

    @Override
    public void onBackPressed() {
        // A fragment that reports canSelectAll is left through exitEditMode, and the activity
        // stays open.
        if (fragment.canSelectAll()) {
            fragment.exitEditMode();
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (PermissionActivity.hasAllPermissions(this)) {
            Bundle data;
            if (savedInstanceState == null) {
                // On a fresh start the state comes from the application's pending bundle rather
                // than from the system.
                data = GalleryApplication.getInstance().takePendingBundle();
            } else {
                data = savedInstanceState;
                // Drops the support library's saved fragment state so no old fragment is restored,
                // and initFragment then creates a new one.
                savedInstanceState.remove("android:support:fragments");
            }

            try {
                super.onCreate(data);
            } catch (Exception ex) {
                Log.d("FacesAlbumDActivity", "start FacesAlbumDetailActivity fail and error is " + ex.toString());
                startActivity(new Intent(FacesAlbumDetailsActivity.this, PermissionActivity.class));
                finish();
                return;
            }
            initFragment();
        } else {
            super.onCreate(null);
            PermissionActivity.jumpToActivityWithState(this, savedInstanceState);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Home in edit mode with a selection only clears the selection and keeps edit mode.
            // With no selection it leaves edit mode, and outside edit mode it closes the screen.
            if (fragment.isEditMode()) {
                if (fragment.getSelectedItems().size() > 0) {
                    fragment.resetActionBar();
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
