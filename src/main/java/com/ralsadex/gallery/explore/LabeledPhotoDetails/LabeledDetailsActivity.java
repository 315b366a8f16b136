/*
 * Shows the photos of one label by hosting a single LabeledDetailsFragment, with the label id read
 * from saved state or the launching intent and saved again in onSaveInstanceState. Opening an item
 * goes through openPreview, which starts the preview screen for a result under request code 109
 * through the result helper, and handleActivityResult receives that result. On return,
 * onActivityReenter stores the returned extras in pendingExtras, scrolls the fragment and sets
 * isReentering. The exit shared-element callback then maps the returning image from those extras,
 * and the result handler skips its own scroll when isReentering is already set. While the fragment
 * is in edit mode, back and home do not finish the screen.
 */
package com.ralsadex.gallery.explore.LabeledPhotoDetails;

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

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.app.SharedElementCallback;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.ralsadex.gallery.app.GalleryApplication;
import com.ralsadex.gallery.app.PermissionActivity;
import com.ralsadex.gallery.base.GalleryBaseActivity;
import com.ralsadex.gallery.explore.LabeledPhotoDetails.LabeledItemPreview.LabeledItemPreviewActivity;
import com.ralsadex.gallery.utils.ActivityResultHelper;
import com.ralsadex.gallery.utils.DisplayUtils;

import java.util.List;
import java.util.Map;

public class LabeledDetailsActivity extends GalleryBaseActivity
{
    /**
     * Extras from a returning preview, kept from onActivityReenter until onMapSharedElements uses
     * them. Null means no return is pending, and mapping is then left to the framework.
     */
    private Bundle pendingExtras;
    /**
     * Set when onActivityReenter has already scrolled the list, so handleActivityResult does not
     * scroll a second time. It is cleared after any result with request code 109.
     */
    private boolean isReentering = false;
    private int labelId;
    private LabeledDetailsFragment detailsFragment;
    /**
     * Passed with every launch in startDetailActivity, so each launched result comes back to
     * handleActivityResult.
     */
    private final ActivityResultHelper.ResultCallback activityResultCallback = (requestCode, resultCode, intent) -> {
        handleActivityResult(requestCode, resultCode, intent);
    };

    /**
     * Saved state takes precedence over the intent, and a missing key gives label id 0 in both
     * cases.
     */
    private void readLabelId(Bundle bundle) {
        if (bundle != null) {
            labelId = bundle.getInt("labeled_photos_id_key", 0);
        } else {
            labelId = getIntent().getIntExtra("labeled_photos_id_key", 0);
        }
    }

    private void setupSharedElementCallback() {
        ActivityCompat.setExitSharedElementCallback(this, new SharedElementCallback() {
            // The requested transition name and the mapped view's previous name are kept between
            // onMapSharedElements and onSharedElementEnd, so the previous name can be put back.
            private String sharedElementName;
            private String oldTransitionName;

            @Override
            public Parcelable onCaptureSharedElementSnapshot(View sharedElement, Matrix viewToGlobalMatrix, RectF screenBounds) {
                Log.d("LabeledDetailsActivity", "onCaptureSharedElementSnapshot: ");
                // The view is set fully opaque before the base snapshot is taken, so the captured
                // image is not faded.
                sharedElement.setAlpha(1.0f);
                return super.onCaptureSharedElementSnapshot(sharedElement, viewToGlobalMatrix, screenBounds);
            }

            @Override
            public void onMapSharedElements(List<String> names, Map<String, View> sharedElements) {
                sharedElementName = null;
                oldTransitionName = null;
                if (pendingExtras == null) {
                    return;
                }
                // Only the first requested name that starts with image_ is used; if none does,
                // sharedElementName stays null.
                for (String name : names) {
                    if (name != null && name.startsWith("image_")) {
                        sharedElementName = name;
                        break;
                    }
                }
                final int position = pendingExtras.getInt("media_item_position", 0);
                // The default mapping is dropped so that only the view at the returned position
                // takes part. If the fragment has no view at that position, the map stays empty.
                sharedElements.clear();
                View view = detailsFragment.getViewAt(position);
                ImageView sharedElement = view != null ? view.findViewById(com.tclhz.gallery.R.id.comments_image_item) : null;
                if (sharedElement != null) {
                    oldTransitionName = sharedElement.getTransitionName();
                    // The view takes the requested name so the transition matches it. For example,
                    // a cell named image_12 that is requested as image_40 is renamed image_40
                    // until onSharedElementEnd.
                    if (oldTransitionName == null || !oldTransitionName.equals(sharedElementName)) {
                        sharedElement.setTransitionName(sharedElementName);
                    }
                    sharedElements.put(sharedElementName, sharedElement);
                    DisplayUtils.ensureViewOpaque(sharedElement);
                }
                // The extras are used once, so a later mapping with no new return leaves the
                // default mapping alone.
                pendingExtras = null;
            }

            @Override
            public void onSharedElementEnd(List<String> names, List<View> sharedElements, List<View> snapshots) {
                // Give the mapped view back the transition name it had before mapping
                if (!TextUtils.isEmpty(sharedElementName)) {
                    for (View sharedElement : sharedElements) {
                        if (sharedElementName.equals(sharedElement.getTransitionName())) {
                            sharedElement.setTransitionName(oldTransitionName);
                            break;
                        }
                    }
                }
                sharedElementName = null;
                oldTransitionName = null;
            }
        });
    }

    /**
     * Reuses a fragment already held under the tag, or else adds a new one that fills the content
     * view. The exit callback is set up afterwards, because it reads detailsFragment.
     */
    private void initFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        detailsFragment = (LabeledDetailsFragment) fragmentManager.findFragmentByTag("LabeledDetailsFragment");
        if (detailsFragment == null) {
            detailsFragment = new LabeledDetailsFragment();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.replace(android.R.id.content, detailsFragment, "LabeledDetailsFragment");
            transaction.commit();
        }
        disableCutoutMode();
        setupSharedElementCallback();
    }

    private void startDetailActivity(Intent intent, Bundle bundle, int requestCode) {
        getResultHelper().launchActivityForResult(intent, requestCode, activityResultCallback, bundle);
    }

    /**
     * Only request code 109 is handled. Result code 9 also closes this screen. An OK result with
     * extras scrolls the fragment to the returned position and id, unless a return transition has
     * already done that.
     */
    private void handleActivityResult(int requestCode, int resultCode, Intent intent) {
        Log.d("LabeledDetailsActivity", "LabeledDetailsActivity onActivityResult RequestCode: " + requestCode + " ResultCode: " + resultCode + " Intent: " + intent);
        if (requestCode == 109) {
            if (resultCode == 9) {
                finish();
            } else if (!isReentering && resultCode == RESULT_OK && intent != null) {
                Bundle extras = intent.getExtras();
                if (extras == null) {
                    return;
                }
                final int position = extras.getInt("media_item_position", 0);
                final int displayCount = extras.getInt("media_item_id", -1);
                detailsFragment.scrollToItem(position, displayCount);
            }
            isReentering = false;
        }
    }

    protected int getSelectedLabelId() {
        Log.d("LabeledDetailsActivity", "getSelectedLabelId: searchLabelId = " + labelId);
        return labelId;
    }

    /**
     * launchPreview hands back the intent, options and request code, and starting the preview
     * through startDetailActivity sends its result to handleActivityResult.
     */
    public void openPreview(long albumId, int displayCount, boolean clearQuery, View... transitionViews) {
        LabeledItemPreviewActivity.launchPreview(this, (intent, options, requestCode) -> {
            startDetailActivity(intent, options, requestCode);
        }, albumId, displayCount, clearQuery, transitionViews);
    }

    /**
     * The position read from the result is passed to scrollToItem, and the position it returns
     * overwrites media_item_position in pendingExtras. The shared-element mapping therefore uses
     * the position the fragment reports after scrolling.
     */
    @Override
    public void onActivityReenter(int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            Bundle extras = data.getExtras();
            pendingExtras = extras;
            int displayCount = extras.getInt("media_item_position", 0);
            int currentPosition = pendingExtras.getInt("media_item_id", -1);
            isReentering = true;
            int position = detailsFragment.scrollToItem(displayCount, currentPosition);
            pendingExtras.putInt("media_item_position", position);
        }
    }

    @Override
    public void onBackPressed() {
        // In edit mode, back reloads the fragment when items are selected and leaves edit mode
        // when none are; only outside edit mode does it finish.
        if (detailsFragment.isInEditMode()) {
            if (detailsFragment.getSelectedItems().size() > 0) {
                detailsFragment.reload();
            } else {
                detailsFragment.exitEditMode();
            }
        } else {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        // Without every permission, no label id is read and no fragment is created.
        if (PermissionActivity.hasAllPermissions(this)) {
            readLabelId(bundle);
            if (bundle == null) {
                // On a fresh start, the state passed to the base class comes from
                // GalleryApplication.takePendingBundle instead.
                bundle = GalleryApplication.getInstance().takePendingBundle();
            } else {
                // Do not let the framework restore the saved fragments
                bundle.remove("android:support:fragments");
            }
            // If the base onCreate throws, the permission screen is opened and this screen
            // finishes before any fragment exists.
            try {
                super.onCreate(bundle);
            } catch (Exception e) {
                Log.d("LabeledDetailsActivity", "start LabeledDetailsActivity fail and error is " + e.toString());
                startActivity(new Intent(this, PermissionActivity.class));
                finish();
                return;
            }
            initFragment();
        } else {
            // The base activity is created with no state, and the original bundle is handed to the
            // permission screen.
            super.onCreate(null);
            PermissionActivity.jumpToActivityWithState(this, bundle);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // The home button follows the same edit-mode rules as back, and the call still goes on to
        // the base handler.
        if (menuItem.getItemId() == android.R.id.home) {
            if (detailsFragment.isInEditMode()) {
                if (detailsFragment.getSelectedItems().size() > 0) {
                    detailsFragment.reload();
                } else {
                    detailsFragment.exitEditMode();
                }
            } else {
                finish();
            }
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle bundle) {
        super.onSaveInstanceState(bundle);
        // Stored under the same key that readLabelId reads, so the label survives recreation.
        bundle.putInt("labeled_photos_id_key", labelId);
    }
}
