/*
 * Connects the crop tool's tabs to CropDelegate: crop-mode tabs 0 to 3 choose free, 9:16, 3:4 and
 * 1:1, and the mirror/rotate tabs flip or rotate the image. Tab changes made by the user go
 * through onCropModeChanged, which animates to the ratio and records an action. selectTab, used
 * when replaying an action, only sets the ratio while the listener is detached. findViews must run
 * before the tab fields are used.
 */
package app.crop;

import android.view.ViewStub;

import androidx.annotation.VisibleForTesting;

import com.google.android.material.tabs.TabLayout;
import com.ralsadex.gallery.tortarel.base.ToolDelegate;
import com.ralsadex.gallery.tortarel.utils.ScreenLog;

import app.tortarel.action.EditCallback;
import app.tortarel.host.EditorHost;

import app.resources2.IdRes2;

import tabs.TabSelectionListener;

/**
 * Presenter for cropping configuration.
 */
public class CropPresenter extends ToolDelegate<CropDelegate, CropAction> {

    @VisibleForTesting
    TabLayout cropModeTabs;

    @VisibleForTesting
    TabLayout mirrorRotateTabs;

    /**
     * The last chosen crop mode; pushCropAction reads it through getCropMode when it is given no
     * tab.
     */
    @VisibleForTesting
    int tabPosition = 0;

    private TabLayout.OnTabSelectedListener tabSelectedListener;

    public CropPresenter(EditorHost host, EditCallback callback) {
        super(host, callback, 0);
    }

    private void onCropModeChanged(int position) {
        tabPosition = position;
        // Ratios are width over height, such as 9F/16F = 0.5625, and the delegate animates and
        // pushes an action that carries the position. Tab 0 only calls setInteractive(false), so
        // later handle drags set the ratio to -1.
        switch (position) {
            case 0:
                delegate.setInteractive(false);
                break;
            case 1:
                delegate.setAspectRatioAndTab(9F / 16F, position);
                delegate.setInteractive(true);
                break;
            case 2:
                delegate.setAspectRatioAndTab(3F / 4F,position);

                delegate.setInteractive(true);
                break;
            case 3:
                delegate.setAspectRatioAndTab(1F,position);
                delegate.setInteractive(true);
                break;
        }
    }

    /**
     * Uses the same mapping as onCropModeChanged but sets the ratio directly, with no animation
     * and no new action.
     */
    private void selectCropMode(int tabIndex) {
        tabPosition = tabIndex;
        switch (tabIndex) {
            case 0:
                delegate.setInteractive(false);
                break;
            case 1:
                delegate.setAspectRatio(9F / 16F);
                delegate.setInteractive(true);
                break;
            case 2:
                delegate.setAspectRatio(3F / 4F);
                delegate.setInteractive(true);
                break;
            case 3:
                delegate.setAspectRatio(1F);
                delegate.setInteractive(true);
                break;
        }
    }

    public int getCropMode() {
        return this.tabPosition;
    }

    @Override
    protected CropDelegate createDelegate() {
        return new CropDelegate(this);
    }

    public void selectTab(int tab) {
        TabLayout.Tab tabAt = cropModeTabs.getTabAt(tab);
        if (tabAt != null) {
            // Detaching the listener keeps this programmatic select from reaching
            // onCropModeChanged, which would animate and push another action.
            cropModeTabs.removeOnTabSelectedListener(tabSelectedListener);
            tabAt.select();
            selectCropMode(tab);
            cropModeTabs.addOnTabSelectedListener(tabSelectedListener);
        } else {
            ScreenLog.logError("tab is null");
        }

    }

    public void applyCrop() {
        delegate.applyCrop();
    }

    @Override
    public void show(boolean showEdit, boolean showEditMenu, boolean resetMatrix) {
        super.show(showEdit, showEditMenu, resetMatrix);
        secondTabView.setDisplayedChild(0);
        // Whether the tab counts as selected or reselected, the listener routes it to
        // onCropModeChanged(0).
        cropModeTabs.getTabAt(0).select();
    }

    @Override
    public void onVisibility(boolean visible) {
        // Applies the pending crop on any visibility change, then returns to the free tab.
        applyCrop();
        cropModeTabs.getTabAt(0).select();
    }

    @Override
    protected void findViews() {
        super.findViews();
        final ViewStub stub = editorView.findViewById(IdRes2.view_stub_crop);
        // After the first inflate the stub leaves the view hierarchy, so later calls find null and
        // skip inflating.
        if (stub != null) {
            stub.inflate();
        }
        cropModeTabs = editorView.findViewById(IdRes2.crop_mode);
        if (tabSelectedListener == null) {
            tabSelectedListener = new TabSelectionListener(){
                @Override
                public void onTabReselected(TabLayout.Tab tab) {
                    onCropModeChanged(tab.getPosition());
                }
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    onCropModeChanged(tab.getPosition());
                }
            };
        }
        cropModeTabs.addOnTabSelectedListener(tabSelectedListener);
        mirrorRotateTabs = editorView.findViewById(IdRes2.tl_mirror_rotate);

        mirrorRotateTabs.addOnTabSelectedListener(new TabSelectionListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                onTabSelected(tab);
            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                super.onTabSelected(tab);
                int position = tab.getPosition();
                if (position == 0) {
                    flipHorizontal();
                } else if (position == 1) {
                    rotateImage();
                }
            }
        });
    }


    private void flipHorizontal() {
        delegate.flipHorizontal();
    }

    private void rotateImage() {
        delegate.rotateLeft();
    }

}
