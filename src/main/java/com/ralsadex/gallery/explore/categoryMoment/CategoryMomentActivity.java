/*
 * Hosts a moment-category grid fragment and keeps it in step with the item preview it launches
 * under request code 109. On a scene-transition return, onActivityReenter stores the preview's
 * extras and scrolls the grid, then the exit shared-element callback uses those extras once to map
 * the matching grid image and later restores its transition name. A plain result in
 * onActivityResult scrolls the grid without a transition only when no reenter handled it first,
 * tracked by isReturning. Back and the home button either finish or step the fragment's selection
 * mode.
 */
package com.ralsadex.gallery.explore.categoryMoment;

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

import java.util.List;
import java.util.Map;

import app.explore.CategoryMomentFragment;

public class CategoryMomentActivity extends NotchActivity {

    /**
     * Created or found in setupFragment; every handler below dereferences it, so they rely on
     * onCreate having reached setupFragment.
     */
    private CategoryMomentFragment fragment;
    /**
     * Set by onActivityReenter and cleared by onActivityResult, so a return that already scrolled
     * the grid is not scrolled a second time.
     */
    private boolean isReturning = false;
    /**
     * Extras from a returning preview; onMapSharedElements reads them once and then sets this to
     * null.
     */
    private Bundle reenterExtras;

    /**
     * For the launching activity, this exit callback also drives the return (reenter) transition,
     * which is where the remapping below happens.
     */
    private void setupExitSharedElementCallback() {
        ActivityCompat.setExitSharedElementCallback(this, new SharedElementCallback() {
            // The shared name picked from the returned names, and the grid view's own transition
            // name saved so it can be put back.
            private String mSharedName;
            private String mTransName;

            @Override
            public Parcelable onCaptureSharedElementSnapshot(View sharedElement, Matrix viewToGlobalMatrix, RectF screenBounds) {
                Log.d("CategoryMomentActivity", "onCaptureSharedElementSnapshot: ");
                // Forces full alpha before the snapshot so the captured image is not taken from a
                // faded view.
                sharedElement.setAlpha(1.0f);
                return super.onCaptureSharedElementSnapshot(sharedElement, viewToGlobalMatrix, screenBounds);

            }

            @Override
            public void onMapSharedElements(List<String> names, Map<String, View> sharedElements) {
                // Resets both names on each mapping so onSharedElementEnd never restores names
                // left over from an earlier transition.
                mSharedName = null;
                mTransName = null;
                // Without reenter extras, as on a plain exit, the framework's default mapping is
                // left untouched.
                if (reenterExtras == null) {
                    return;
                }
                for (String name : names) {
                    if (name != null && name.startsWith("image_")) {
                        mSharedName = name;
                        break;
                    }
                }
                // This position has already been rewritten by onActivityReenter to the value
                // scrollToTransitionPosition returned.
                int sharePosition = reenterExtras.getInt("media_item_position", 0);
                // Only the grid item at that position is animated; if its view is not laid out,
                // the map stays empty and no shared element animates back.
                sharedElements.clear();
                ImageView transitionView = null;
                View itemView = fragment.findViewByPosition(sharePosition);
                if (itemView != null) {
                    transitionView = itemView.findViewById(com.tclhz.gallery.R.id.comments_image_item);
                }
                if (transitionView != null) {
                    // Remember the original name so it can be restored once the transition ends
                    mTransName = transitionView.getTransitionName();
                    // The name the preview returns can differ from the grid view's own name, so
                    // the view is renamed for the framework to pair the two.
                    if (mTransName == null || !mTransName.equals(mSharedName)) {
                        transitionView.setTransitionName(mSharedName);
                    }
                    sharedElements.put(mSharedName, transitionView);
                    DisplayUtils.ensureViewOpaque(transitionView);
                }
                // Consumes the extras so a later transition without a new reenter falls back to
                // the early return.
                reenterExtras = null;
            }

            @Override
            public void onSharedElementEnd(List<String> sharedElementNames, List<View> sharedElements, List<View> sharedElementSnapshots) {
                // Puts the saved original name back on the view that onMapSharedElements renamed.
                if (!TextUtils.isEmpty(mSharedName)) {
                    for (View sharedElement : sharedElements) {
                        if (mSharedName.equals(sharedElement.getTransitionName())) {
                            sharedElement.setTransitionName(mTransName);
                            break;
                        }
                    }
                }
                mSharedName = null;
                mTransName = null;
            }
        });
    }

    private void setupFragment() {
        FragmentManager fm = getSupportFragmentManager();
        // An existing fragment under this tag is reused; only when none is attached is a new one
        // created and placed into the content view.
        fragment = (CategoryMomentFragment) fm.findFragmentByTag("CategoryMomentFragment");
        if (fragment == null) {
            fragment = new CategoryMomentFragment();
            FragmentTransaction transaction = fm.beginTransaction();
            transaction.replace(android.R.id.content, fragment, "CategoryMomentFragment");
            transaction.commit();
        }
        // Registered after the fragment is set, because the callback calls
        // fragment.findViewByPosition.
        setupExitSharedElementCallback();
    }

    @Override
    public void onActivityReenter(int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            reenterExtras = data.getExtras();
            if (reenterExtras == null) return;
            // The id defaults to -1 when the preview sent none.
            int confirmPosition = reenterExtras.getInt("media_item_position", 0);
            int confirmId = reenterExtras.getInt("media_item_id", -1);
            isReturning = true;
            // The returned position replaces the sent one so the shared-element mapping looks up
            // the item actually scrolled to.
            confirmPosition = fragment.scrollToTransitionPosition(confirmPosition,confirmId, true);
            reenterExtras.putInt("media_item_position", confirmPosition);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        LogUtils.log("CategoryMomentActivity", "onActivityResult RequestCode: " + requestCode + " ResultCode: " + resultCode + " Intent: " + data);
        super.onActivityResult(requestCode, resultCode, data);
        // 109 is the request code used by CategoryItemPreviewActivity.startPreview; result code 9
        // closes this activity as well.
        if (requestCode == 109) {
            if (resultCode == 9) {
                finish();
            } else if (!isReturning && resultCode == RESULT_OK && data != null) {
                Bundle extras = data.getExtras();
                if (extras == null) {
                    return;
                }
                int resultPosition = extras.getInt("media_item_position", 0);
                int resultId = extras.getInt("media_item_id", -1);
                fragment.scrollToTransitionPosition(resultPosition, resultId, false);
            }
            // Cleared for every result of request 109, so the next return starts fresh.
            isReturning = false;
        }
    }

    @Override
    public void onBackPressed() {
        if (!fragment.isEditMode()) {
            finish();
            return;
        }
        // In edit mode, back restarts selection mode when items are selected and leaves it when
        // none are.
        if (fragment.getSelectedItems().size() > 0) {
            fragment.restartSelectionMode();
        } else {
            fragment.exitSelectionMode();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (PermissionActivity.hasAllPermissions(this)) {

            if (savedInstanceState == null) {
                // With no saved state, a bundle held by the application is taken instead.
                savedInstanceState = GalleryApplication.getInstance().takePendingBundle();
            } else {
                // Discard saved fragment state
                savedInstanceState.remove("android:support:fragments");
            }
            // If the base onCreate throws, the user is sent to PermissionActivity and
            // setupFragment is never reached.
            try {
                super.onCreate(savedInstanceState);
            } catch (Exception e) {
                startActivity(new Intent(this, PermissionActivity.class));
                finish();
                return;
            }
            setupFragment();
        } else {
            // The base onCreate still has to run before the saved state is passed on to
            // PermissionActivity.
            super.onCreate(null);
            PermissionActivity.jumpToActivityWithState(this, savedInstanceState);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home button mirrors onBackPressed, but the base result is still returned.
        if (item.getItemId() == android.R.id.home) {
            if (!fragment.isEditMode()) {
                finish();
            } else if (fragment.getSelectedItems().size() > 0) {
                fragment.restartSelectionMode();
            } else {
                fragment.exitSelectionMode();
            }
        }
        return super.onOptionsItemSelected(item);
    }
}
