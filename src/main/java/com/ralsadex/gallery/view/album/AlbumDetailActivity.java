/*
 * Hosts the album grid fragment, keeps the grid in step with the media viewer it opens, and sends
 * a shortcut launch on to the main gallery when the screen closes. On return from the viewer,
 * onActivityReenter saves the viewer's extras and scrolls the grid. The exit shared-element
 * callback then uses those extras once to point the return animation at the matching thumbnail,
 * and restores the thumbnail's transition name when the animation ends. onActivityResult scrolls
 * again only when no re-entry happened first. onCreate only builds the screen when all permissions
 * are held, otherwise it relaunches the permission flow and marks the screen so finish does not
 * redirect.
 */
package com.ralsadex.gallery.view.album;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.app.SharedElementCallback;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import albumdetail.AlbumDetailFragment;

import app.media.files.MediaPathUtils;

import com.ralsadex.gallery.app.GalleryActivity;
import com.ralsadex.gallery.app.GalleryApplication;
import com.ralsadex.gallery.app.NotchActivity;
import com.ralsadex.gallery.app.PermissionActivity;
import com.ralsadex.gallery.utils.DisplayUtils;
import com.ralsadex.gallery.utils.LogUtils;
import com.tclhz.gallery.R;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class AlbumDetailActivity
        extends NotchActivity {
    private AlbumDetailFragment detailFragment;

    /**
     * Filled by onActivityReenter and consumed, then cleared, by the next shared-element mapping,
     * so a later transition without a re-entry is left to the framework.
     */
    private Bundle reenterExtras;
    /**
     * Set when onCreate fell back to the permission flow, which stops finish from opening the
     * gallery.
     */
    private boolean permissionDenied;
    /**
     * Set on re-entry so the matching onActivityResult skips its own scroll, and reset after each
     * result for request 109.
     */
    private boolean isReentering = false;

    /**
     * Only acts when the launch intent carries is_from_shortcut, opening the gallery on its albums
     * page; CLEAR_TOP reuses an existing gallery instance in the task instead of stacking a new
     * one.
     */
    private void launchGalleryFromShortcut() {
        Intent intent = getIntent();
        boolean isFromShortcut = intent.getBooleanExtra("is_from_shortcut", false);
        if (isFromShortcut) {
            Intent mainIntent = new Intent(this, GalleryActivity.class);
            mainIntent.putExtra("page_name", "albums");
            mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(mainIntent);
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        }
    }

    private void setupSharedElementCallback() {
        ActivityCompat.setExitSharedElementCallback(this, new SharedElementCallback() {
            private String savedNewSharedElementName;
            private String savedOldSharedElementName;

            @Override
            public Parcelable onCaptureSharedElementSnapshot(View original, Matrix matrix, RectF bounds) {
                Log.d("AlbumDetailActivity", "onCaptureSharedElementSnapshot: ");
                original.setAlpha(1.0f); // Set view to opaque to capture.
                return super.onCaptureSharedElementSnapshot(original, matrix, bounds);
            }

            @Override
            public void onMapSharedElements(List<String> sharedElementNames,
                                Map<String, View> sharedElements) {
                // Both names are reset on each mapping so onSharedElementEnd never restores a name
                // from an earlier transition.
                savedNewSharedElementName = null;
                savedOldSharedElementName = null;
                if (reenterExtras == null) {
                    return;
                }
                // The first name starting with "image_" is taken as the name the viewer gave its
                // shared image.
                for (String name : sharedElementNames) {
                    if (name != null && name.startsWith("image_")) {
                        savedNewSharedElementName = name;
                        break;
                    }
                }
                int mediaItemPosition = reenterExtras.getInt("media_item_position", 0);
                // The framework's default mapping is discarded; if the thumbnail view is not found
                // the map stays empty and the return runs with no shared element.
                sharedElements.clear();
                // Uses the position written back by onActivityReenter after scrolling, so it
                // matches the row now on screen.
                View rootView = detailFragment.findViewAt(mediaItemPosition);
                ImageView view = null;
                if (rootView != null) {
                    view = rootView.findViewById(R.id.comments_image_item);
                }
                if (view != null) {
                    savedOldSharedElementName = view.getTransitionName();
                    // Gives the thumbnail the viewer's name for this transition and keeps its old
                    // name so onSharedElementEnd can put it back.
                    if (savedOldSharedElementName == null || !savedOldSharedElementName.equals(savedNewSharedElementName)) {
                        view.setTransitionName(savedNewSharedElementName);
                    }
                    sharedElements.put(savedNewSharedElementName, view);
                    DisplayUtils.ensureViewOpaque(view);
                }
                // One-shot: the extras are consumed so the next mapping without a new re-entry
                // returns early.
                reenterExtras = null;
            }

            @Override
            public void onSharedElementEnd(List<String> sharedElementNames,
                                List<View> sharedElements,
                                List<View> sharedElementSnapshots) {
                View view;
                // Walks the shared views, making each fully opaque, and stops at the first one
                // carrying the borrowed name to give its saved name back.
                if (!TextUtils.isEmpty(savedNewSharedElementName)) {
                    for (Iterator<View> it = sharedElements.iterator(); it.hasNext(); ) {
                        view = it.next();
                        view.setAlpha(1.0f);
                        if (savedNewSharedElementName.equals(view.getTransitionName())) {
                            view.setTransitionName(savedOldSharedElementName);
                            break;
                        }
                    }
                }
                savedNewSharedElementName = null;
                savedOldSharedElementName = null;
            }
        });
    }

    /**
     * Looks the fragment up by tag first so a recreated activity reuses the restored fragment
     * instead of adding a second one over the content view.
     */
    private void initFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        detailFragment = (AlbumDetailFragment) fragmentManager.findFragmentByTag("AlbumDetailFragment");
        if (detailFragment == null) {
            detailFragment = new AlbumDetailFragment();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(android.R.id.content, detailFragment, "AlbumDetailFragment");
            fragmentTransaction.commit();
        }
        clearNotchLayout();
        // The callback reads detailFragment, so it is installed only after the fragment field is
        // set.
        setupSharedElementCallback();
    }

    @Override
    public void finish() {
        // The shortcut redirect runs before the activity finishes, and not at all after a
        // permission relaunch.
        if (!permissionDenied) {
            launchGalleryFromShortcut();
        }
        super.finish();
    }

    /**
     * Only a RESULT_OK return is handled; the position is corrected against the item id, scrolled
     * to with animation, and the position scrollToPosition returns replaces the one in the extras
     * for onMapSharedElements.
     */
    @Override
    public void onActivityReenter(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            Bundle extras = data.getExtras();
            reenterExtras = extras;
            int mediaItemPosition = extras.getInt(
                    "media_item_position", 0);
            int position = detailFragment.adjustPosition(mediaItemPosition,
                    reenterExtras.getInt("media_item_id", -1));
            isReentering = true;
            position = detailFragment.scrollToPosition(position, true);
            reenterExtras.putInt("media_item_position", position);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        LogUtils.log("DalteVel", "AlbumDetailActivity onActivityResult RequestCode: " + requestCode + " ResultCode: " + resultCode + " Intent: " + data);
        super.onActivityResult(requestCode, resultCode, data);
        // For request 109, result code 9 closes this screen unless it shows the favourites album,
        // identified by a non-zero id equal to the favourites hash.
        if (requestCode == 109) {
            if (resultCode == 9) {
                long currentHash = getIntent().getLongExtra("album_set_detail_id_key", 0L);
                if (currentHash != 0 && currentHash == MediaPathUtils.getFavoriteDirHash()) {
                    return;
                }
                finish();
            } else if (!isReentering && resultCode == Activity.RESULT_OK && data != null) {
                if (data.getExtras() == null) {
                    return;
                }
                Bundle extras = data.getExtras();
                int mediaItemPosition = extras.getInt("media_item_position", 0);
                int currentId = extras.getInt("media_item_id", -1);
                int newPosition = detailFragment.adjustPosition(mediaItemPosition, currentId);
                detailFragment.scrollToPosition(newPosition, false);
            }
            isReentering = false;
        }
    }

    @Override
    public void onBackPressed() {
        // Back first leaves selection mode and only closes the screen when no selection is active.
        if (detailFragment.isSelectionMode()) {
            detailFragment.exitSelectionMode();
        } else {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // With no saved state, a bundle held by the application is used for restoring instead; if
        // super.onCreate throws, the screen finishes without building the fragment.
        if (PermissionActivity.hasAllPermissions(this)) {
            Bundle bundle = savedInstanceState;
            if (savedInstanceState == null) {
                bundle = GalleryApplication.getInstance().takePendingBundle();
            }
            try {
                super.onCreate(bundle);
            } catch (Exception e) {
                Log.d("AlbumDetailActivity", "start AlbumDetailActivity fail and error is " + e.toString());
                finish();
                return;
            }
            initFragment();
            return;
        }
        // super.onCreate still runs, with no state, before the permission relaunch, and the flag
        // keeps finish from redirecting to the gallery.
        super.onCreate(null);
        permissionDenied = true;
        PermissionActivity.relaunchWithState(this, savedInstanceState);
    }
}
