/*
 * Runs the moments timeline screen. It picks the options menu for normal or edit mode and switches
 * between day and month grouping through menu items or a pinch gesture. It also handles selection
 * actions (copy, move, delete, share). For copy, move and delete it puts the selected set into
 * SelectionHolder and starts an activity whose request code onActivityResult later matches. The
 * presenter is built lazily in createProvider and supplies the items and data type. onCreate
 * restores viewModeIndex before onCreateView installs the pinch callback that reads and changes
 * it. The single dialog field keeps the latest alert so onConfigurationChanged and onDestroy can
 * reach it.
 */
package moments2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.TransactionTooLargeException;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.ralsadex.gallery.collage.CollageProcessActivity;
import com.ralsadex.gallery.data.item.MediaItem;
import com.ralsadex.gallery.moments.base.ScaleMomentsFrameLayout;
import com.ralsadex.gallery.settings.SettingsActivity;
import com.ralsadex.gallery.utils.DisplayUtils;
import com.ralsadex.gallery.utils.SelectionHolder;
import com.ralsadex.gallery.utils.ShareUtils;
import com.ralsadex.gallery.utils.ViewModeSettings;
import com.ralsadex.gallery.view.internalPreview.InternalPreviewActivity;
import com.ralsadex.imageclear.activity.ImageClearMainActivity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import analytics.EventTracker;
import app.action.ActionIntents;
import app.moments2.MomentsHost;
import app.moments3.BaseMomentsFragment;
import app.telritix.TelriTixIntents;
import drm.DrmImageLoader;
import feature.FeatureFlags;
import gallery.clean.ImageClearUtil;
import settings.SettingsUtil;

public class MomentsFragment extends BaseMomentsFragment {
    private static final String TAG = "MomentsFragment";

    /**
     * Holds the most recently built alert (too-many-items notice or DRM warning). Each new dialog
     * overwrites it, so onConfigurationChanged and onDestroy only reach the latest one.
     */
    private AlertDialog dialog;
    // view modes ordered from month (1) to day (0)
    private static final int[] viewModes = {
            1, 0
    };
    /**
     * Position in viewModes of the mode on screen. restoreViewMode and the pinch callback keep it
     * in step with ViewModeSettings. If no entry matches, it keeps its previous value, which is 0
     * on a fresh instance.
     */
    private int viewModeIndex;

    private MomentsPresenter presenter;

    private void openCamera() {
        // NEW_TASK together with CLEAR_TASK starts the camera as the root of its own cleared task
        // rather than on top of the gallery's back stack.
        final Intent intent = new Intent(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // A missing camera handler is only logged, so the menu click ends with no visible
            // effect.
            Log.e(TAG, "Camera activity previously detected but cannot be found", e);
        }
    }

    private void openSettings() {
        startActivity(new Intent(getActivity(), SettingsActivity.class));
    }

    private void restoreViewMode() {
        // The stored value is loaded first, but the index is matched against getEffectiveMode, so
        // pinch steps start from the mode actually in effect. With effective mode 0 the loop
        // leaves viewModeIndex at 1.
        ViewModeSettings.setMode(SettingsUtil.getMonthDayViewValue(getActivity()));
        for (int j = 0; j < viewModes.length; j++)
            if (viewModes[j] == ViewModeSettings.getEffectiveMode()) {
                viewModeIndex = j;
            }
    }

    private void setupScaleCallback(View rootView) {
        // A null root skips installing the pinch callback, so pinching then never changes the
        // mode.
        if (rootView != null) {
            ScaleMomentsFrameLayout scalableFrame = rootView.findViewById(com.tclhz.gallery.R.id.coordinator);
            // Returns whether the mode changed. PINCH_IN steps toward index 0 and PINCH_OUT toward
            // the last index. A step past either end is refused with false.
            scalableFrame.setCallback((direction) -> {
                boolean ok = false;
                if (direction == ScaleMomentsFrameLayout.PINCH_IN) {
                    if (viewModeIndex != 0) {
                        ok = true;
                        viewModeIndex--;
                    }
                } else if (direction == ScaleMomentsFrameLayout.PINCH_OUT) {
                    if (viewModeIndex != viewModes.length - 1) {
                        ok = true;
                        viewModeIndex++;
                    }
                }
                // On a change, the mode is applied in memory, persisted, layout metrics are
                // recomputed and then sections are rebuilt, the same sequence the day and month
                // menu items use. Example: at index 0 (mode 1, month) a PINCH_OUT moves to index 1
                // and applies mode 0 (day).
                if (ok) {
                    ViewModeSettings.setMode(viewModes[viewModeIndex]);
                    SettingsUtil.setMonthDayView(getActivity(), viewModes[viewModeIndex]);
                    updateLayoutMetrics();
                    presenter.rebuildSectionsIfAttached(viewModes[viewModeIndex]);
                }
                return ok;
            });
        }
    }

    /**
     * True as soon as one loaded item is neither DRM, video nor GIF. An empty list gives
     * false.
     */
    private boolean hasShareableItems() {
        List<MediaItem> mediaItems = presenter.getMediaItems();
        for (int i = 0; i < mediaItems.size(); i++) {
            MediaItem mi = mediaItems.get(i);
            if (mi.isDrm() || mi.isVideo() || mi.isGif()) {
                continue;
            } else {
                return true;
            }
        }
        return false;
    }

    @Override
    public MomentsHost createProvider() {
        // Built once and then reused, so every caller shares one presenter. It takes
        // galleryActivity's intent, whose type or data URI decides the media filter in
        // MomentsPresenter.resetFilter.
        if (presenter == null) {
            presenter = new MomentsPresenter(getActivity(), this, galleryActivity.getIntent());
        }
        return presenter;
    }

    @Override
    public long getAlbumId() {
        // The same -1 is passed as the album id when the slideshow preview starts.
        return -1;
    }

    @Override
    protected boolean shouldAnimateLayout() {
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult: req code = " + requestCode + ", result code = " + resultCode);
        // 1002 is the request code handed to the image picker for collages. The returned paths are
        // used only when there are 2 to 9 of them, the bounds given to the picker. For example, 3
        // paths start the collage screen with piece_size 3.
        if (requestCode == 1002) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                ArrayList<String> pathList = data.getStringArrayListExtra("photo_path");
                if (pathList != null && pathList.size() >= 2 && pathList.size() <= 9) {
                    Intent collageProcessIntent = new Intent(getActivity(), CollageProcessActivity.class);
                    collageProcessIntent.putStringArrayListExtra("photo_path", pathList);
                    collageProcessIntent.putExtra("piece_size", pathList.size());
                    getActivity().startActivity(collageProcessIntent);
                }
            }
        } else if (requestCode == 1110
                || requestCode == 1116) {
            exitEditMode();
            SelectionHolder.setItemSet(null);
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Pushes the new configuration into the last dialog's window so an open dialog re-lays
        // itself out. Nothing is done when no dialog has been built.
        if (dialog != null && dialog.getWindow() != null) {
            dialog.getWindow().getDecorView().dispatchConfigurationChanged(newConfig);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the mode here so both the pinch callback installed in onCreateView and the
        // first layout start from the stored mode.
        restoreViewMode();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, @NonNull MenuInflater inflater) {
        // Clearing first makes the inflated menu replace the previous items instead of adding to
        // them. While the activity is finishing or destroyed, the menu is left empty.
        menu.clear();
        final Activity activity = getActivity();
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        } else {
            if (isEditMode()) {
                // The selection menu has a variant without the share item, chosen when sharing is
                // switched off by feature flag.
                inflater.inflate(FeatureFlags.isShareEnabled() ? com.tclhz.gallery.R.menu.moment_selection_menu
                        : com.tclhz.gallery.R.menu.moment_selection_menu_without_share, menu);
            } else {
                inflater.inflate(com.tclhz.gallery.R.menu.moments_page_menu, menu);
            }
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        // Installs the pinch callback on the root returned by the base class, which may be null.
        setupScaleCallback(rootView);
        return rootView;
    }

    @Override
    public void onDestroy() {
        if (dialog != null) {
            // Dismisses the last dialog so its window does not stay attached after the fragment is
            // destroyed.
            dialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // Dispatches by mode, then always returns the base class result, so neither handler marks
        // the item as consumed itself.
        if (isEditMode()) {
            handleSelectionMenuItem(item.getItemId());
        } else {
            handleMainMenuItem(item.getItemId());
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPrepareOptionsMenu(@NonNull Menu menu) {
        if (isEditMode()) {
            // Edit mode toggles the selection items by selection size. Normal mode toggles the
            // main items by emptiness and view mode.
            updateSelectionMenu(menu);
        } else {
            updateMainMenu(menu);
        }
    }

    private void handleMainMenuItem(int menuItemId) {
        switch (menuItemId) {
            case android.R.id.home:
                Log.d(TAG, "click home");
                break;

            case com.tclhz.gallery.R.id.action_create_collage:
                // pick two to nine pictures
                TelriTixIntents.startPickImages(this, 4, 2, 9,
                        1002);
                EventTracker.Companion.getInstance().logKeyValue("tctGallery_moments_view_operation",
                        "moment_create_collage");
                break;

            case com.tclhz.gallery.R.id.action_camera:
                openCamera();
                break;

            case com.tclhz.gallery.R.id.action_slideshow:
                // The slideshow starts from the first item of a fresh loadMediaItems call.
                // updateMainMenu disables this item when isEmpty is set or no loaded item is
                // shareable.
                InternalPreviewActivity.startPreview(getActivity(), -1L,
                        (MediaItem) presenter.loadMediaItems().get(0), presenter.getDataType(), true);
                EventTracker.Companion.getInstance().logKeyValue("tctGallery_moments_view_operation",
                        "moment_slide_show");
                break;

            case com.tclhz.gallery.R.id.action_day_view:
                // Day view applies mode 0 with the same four steps as the pinch callback: in
                // memory, persisted, layout metrics, section rebuild.
                ViewModeSettings.setMode(0);
                SettingsUtil.setMonthDayView(getActivity(), 0);
                updateLayoutMetrics();
                presenter.rebuildSectionsIfAttached(0);
                EventTracker.Companion.getInstance().logKeyValue("tctGallery_moments_view_operation",
                        "moment_day_view");
                break;

            case com.tclhz.gallery.R.id.action_month_view:
                // Month view applies mode 1 with the same sequence as day view.
                ViewModeSettings.setMode(1);
                SettingsUtil.setMonthDayView(getActivity(), 1);
                updateLayoutMetrics();
                presenter.rebuildSectionsIfAttached(1);
                EventTracker.Companion.getInstance().logKeyValue("tctGallery_moments_view_operation",
                        "moment_month_view");
                break;

            case com.tclhz.gallery.R.id.action_select:
                // Horizontal move selection is turned on before entering edit mode, so
                // drag-selecting is ready once selection starts.
                if (recyclerView != null) {
                    recyclerView.setHorizontalMoveSelect(true);
                }
                enterEditMode();
                EventTracker.Companion.getInstance().logKeyValue("tctGallery_moments_view_operation",
                        "moment_select_items");
                break;

            case com.tclhz.gallery.R.id.action_clean_up:
                ImageClearMainActivity.launch(getContext());
                EventTracker.Companion.getInstance().logKeyValue("tctGallery_moments_view_operation",
                        "moment_clean_up");
                break;

            case com.tclhz.gallery.R.id.action_settings:
                openSettings();
                EventTracker.Companion.getInstance().logKeyValue("tctGallery_moments_view_operation",
                        "moment_settings");
                break;

            default:
                break;
        }
    }

    /**
     * Copy passes 1 and move passes 2 to launchAlbumPicker. Delete and share return early without
     * logging when ShareUtils reports throttling.
     */
    private void handleSelectionMenuItem(int menuItemId) {
        switch (menuItemId) {
            case com.tclhz.gallery.R.id.moment_selection_menu_action_copy:
                launchAlbumPicker(1);
                EventTracker.Companion.getInstance().logKeyValue("tctGallery_moments_view_operation",
                        "moments_copy_to_album");
                break;

            case com.tclhz.gallery.R.id.moment_selection_menu_action_delete:
                if (ShareUtils.isShareThrottled()) return;
                deleteSelectedItems();
                EventTracker.Companion.getInstance().logKeyValue("tctGallery_moments_view_operation",
                        "moments_delete");
                break;

            case com.tclhz.gallery.R.id.moment_selection_menu_action_move:
                launchAlbumPicker(2);
                DisplayUtils.setMultiWindowFlag(true);
                EventTracker.Companion.getInstance().logKeyValue("tctGallery_moments_view_operation",
                        "moments_move_to_album");
                break;

            case com.tclhz.gallery.R.id.moment_selection_menu_action_select_all:
                // Selecting or unselecting all goes through refreshSelection, which the base class
                // provides.
                refreshSelection(true);
                EventTracker.Companion.getInstance().logKey("moment_select_all");
                break;

            case com.tclhz.gallery.R.id.moment_selection_menu_action_share:
                if (ShareUtils.isShareThrottled()) return;
                // Sharing reads the selected set before exitEditMode runs, so the order matters
                // for the share to see the selection.
                shareSelectedItems();
                exitEditMode();
                EventTracker.Companion.getInstance().logKeyValue("tctGallery_moments_view_operation",
                        "moments_share");
                break;

            case com.tclhz.gallery.R.id.moment_selection_menu_action_unselect_all:
                refreshSelection(false);
                // After unselecting all, the title is reset to the select prompt directly rather
                // than waiting for updateActionBar.
                if (galleryActivity != null && galleryActivity.getToolbarHelper() != null) {
                    galleryActivity.getToolbarHelper().setTitle(com.tclhz.gallery.R.string.select_item);
                }
                break;

            default:
                break;
        }
    }

    private void updateSelectionMenu(Menu menu) {
        // Each lookup is null-checked because the inflated menu may lack an item, for example
        // share in the variant without it.
        MenuItem selectAll = menu.findItem(com.tclhz.gallery.R.id.moment_selection_menu_action_select_all);
        MenuItem unSelectAll = menu.findItem(com.tclhz.gallery.R.id.moment_selection_menu_action_unselect_all);
        MenuItem delete = menu.findItem(com.tclhz.gallery.R.id.moment_selection_menu_action_delete);
        MenuItem share = menu.findItem(com.tclhz.gallery.R.id.moment_selection_menu_action_share);
        MenuItem copy = menu.findItem(com.tclhz.gallery.R.id.moment_selection_menu_action_copy);
        MenuItem move = menu.findItem(com.tclhz.gallery.R.id.moment_selection_menu_action_move);
        // Exactly one of select-all and unselect-all is visible, depending on whether everything
        // is selected.
        if (isAllSelected()) {
            if (selectAll != null) {
                selectAll.setVisible(false);
            }
            if (unSelectAll != null) {
                unSelectAll.setVisible(true);
            }
        } else {
            if (selectAll != null) {
                selectAll.setVisible(true);
            }
            if (unSelectAll != null) {
                unSelectAll.setVisible(false);
            }
        }

        // With nothing selected, copy and move are hidden, while share and delete stay visible but
        // disabled.
        if (getSelectedItems().size() == 0) {
            if (copy != null) {
                copy.setVisible(false);
            }
            if (move != null) {
                move.setVisible(false);
            }
            if (share != null) {
                share.setEnabled(false);
            }
            if (delete != null) {
                delete.setEnabled(false);
            }
        } else {
            if (copy != null) {
                copy.setVisible(true);
            }
            if (move != null) {
                move.setVisible(true);
            }
            if (share != null) {
                share.setEnabled(true);
            }
            if (delete != null) {
                delete.setEnabled(true);
            }
        }
    }

    private void updateMainMenu(Menu menu) {
        // Clean-up is shown only when its feature flag is on. It is then enabled only while
        // ImageClearUtil reports a scan pending.
        MenuItem clean_up = menu.findItem(com.tclhz.gallery.R.id.action_clean_up);
        if (clean_up != null) {
            boolean FEATURE_FLAGS_CLEAN_UP = FeatureFlags.isCleanUpEnabled();
            clean_up.setVisible(FEATURE_FLAGS_CLEAN_UP);
            if (FEATURE_FLAGS_CLEAN_UP) {
                clean_up.setEnabled(ImageClearUtil.isScanPending());
            }
        }
        MenuItem select = menu.findItem(com.tclhz.gallery.R.id.action_select);
        MenuItem slideShow = menu.findItem(com.tclhz.gallery.R.id.action_slideshow);
        MenuItem dayView = menu.findItem(com.tclhz.gallery.R.id.action_day_view);
        MenuItem monthView = menu.findItem(com.tclhz.gallery.R.id.action_month_view);
        MenuItem createCollage = menu.findItem(com.tclhz.gallery.R.id.action_create_collage);

        // Only one of the day and month items is shown: month in default mode, day in list mode.
        // When the screen is empty, the shown one is disabled along with select, slideshow and
        // collage.
        if (isEmpty) {
            if (select != null) {
                select.setEnabled(false);
            }
            if (slideShow != null) {
                slideShow.setEnabled(false);
            }
            if (dayView != null && monthView != null) {
                if (ViewModeSettings.isDefaultMode()) {
                    dayView.setVisible(false);
                    monthView.setVisible(true);
                    monthView.setEnabled(false);
                } else if (ViewModeSettings.isListMode()) {
                    dayView.setVisible(true);
                    dayView.setEnabled(false);
                    monthView.setVisible(false);
                }
            }
            if (createCollage != null) {
                createCollage.setEnabled(false);
            }
        } else {
            if (select != null) {
                select.setEnabled(true);
            }
            if (createCollage != null) {
                createCollage.setEnabled(true);
            }

            if (slideShow != null) {
                // The slideshow is enabled only when some loaded item is neither DRM, video nor
                // GIF.
                if (hasShareableItems()) {
                    slideShow.setEnabled(true);
                } else {
                    slideShow.setEnabled(false);
                }
            }
            if (dayView != null && monthView != null) {
                if (ViewModeSettings.isDefaultMode()) {
                    dayView.setVisible(false);
                    monthView.setVisible(true);
                    monthView.setEnabled(true);
                } else if (ViewModeSettings.isListMode()) {
                    dayView.setVisible(true);
                    dayView.setEnabled(true);
                    monthView.setVisible(false);
                }
            }
        }
    }

    private void launchAlbumPicker(int mode) {
        // The selection is put into SelectionHolder before the picker starts so the picker
        // activity can read it. The result comes back with code 1116, and onActivityResult then
        // clears the holder.
        SelectionHolder.setItemSet(getSelectedItems());
        ActionIntents.startAddToAlbumForResult(this, mode,
                1116);
    }

    private void shareSelectedItems() {
        HashSet<MediaItem> itemSet = getSelectedItems();
        // A null or empty selection shares nothing.
        if (itemSet == null || itemSet.size() <= 0) {
            return;
        }

        // If any item is DRM without sharing rights, a warning dialog comes first. Otherwise
        // sharing starts at once.
        if (ShareUtils.hasUnauthorizedDrm(itemSet)) {
            showDrmShareWarning(itemSet);
        } else {
            shareMediaItems(getContext(), itemSet);
        }
    }

    /**
     * @param ctx goal context
     * @param itemSet items which need to be shared
     */
    private void shareMediaItems(Context ctx, HashSet<MediaItem> itemSet) {
        // Returns silently when another action happened within the last 2000 ms.
        if (ShareUtils.isActionThrottled(2000L)) {
            return;
        }

        if (itemSet != null && itemSet.size() > 0) {
            ArrayList<Uri> uriList = new ArrayList<>();
            // Bit 0x01 marks an image and bit 0x02 marks a video. Any item that is not a video
            // counts as an image.
            int type = 0;
            for (MediaItem mi : itemSet) {
                // DRM items are included only when DrmImageLoader allows sharing them. Others are
                // silently dropped.
                boolean shared = !mi.isDrm() || DrmImageLoader.canShare(mi.getFilePath());
                if (shared) {
                    uriList.add(mi.getUri());
                    if (mi.isVideo()) {
                        type |= 0x01 << 1;
                    } else {
                        type |= 0x01;
                    }
                }
            }
            // If every item was dropped, nothing is shared and no message is shown.
            if (uriList.size() > 0) {
                String mimeType = null;
                if ((type & 0x03) == 0x03) {
                    mimeType = "*/*";
                } else if ((type & 0x01) != 0) {
                    mimeType = "image/*";
                } else if ((type & (0x01 << 1)) != 0) {
                    mimeType = "video/*";
                }
                // One URI uses ACTION_SEND with a single stream and a read grant. Several URIs use
                // ACTION_SEND_MULTIPLE with the list of streams.
                if (uriList.size() == 1) {
                    Intent intent = new Intent();
                    intent.setType(mimeType);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intent.putExtra(Intent.EXTRA_STREAM, uriList.get(0));
                    intent.setAction(Intent.ACTION_SEND);
                    ctx.startActivity(Intent.createChooser(intent,
                            ctx.getString(com.tclhz.gallery.R.string.share_with)));
                } else {
                    try {
                        Intent intent = new Intent();
                        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uriList);
                        intent.setType(mimeType);
                        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        intent.setAction(Intent.ACTION_SEND_MULTIPLE);
                        // More than 180 URIs show the too-many-items notice instead of the
                        // chooser: 181 items are refused, 180 still open the chooser.
                        if (uriList.size() > 180) {
                            dialog = new AlertDialog.Builder(ctx)
                                    .setMessage(ctx.getString(com.tclhz.gallery.R.string.share_too_many_items))
                                    .setPositiveButton(com.tclhz.gallery.R.string.ok, null)
                                    .create();
                            dialog.show();
                            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(
                                    getResources().getColor(com.tclhz.gallery.R.color.default_highlight_text_color));
                        } else {
                            ctx.startActivity(Intent.createChooser(intent,
                                    ctx.getString(com.tclhz.gallery.R.string.share_with)));
                        }
                    } catch (Exception e) {
                        // An exception whose cause is TransactionTooLargeException shows the same
                        // too-many-items notice. Every exception is logged either way.
                        if (e.getCause() instanceof TransactionTooLargeException) {
                            Log.d(TAG, "share exception cause:" + e.getCause());
                            dialog = new AlertDialog.Builder(ctx)
                                    .setMessage(ctx.getString(com.tclhz.gallery.R.string.share_too_many_items))
                                    .setPositiveButton(com.tclhz.gallery.R.string.ok, null)
                                    .create();
                            dialog.show();
                            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(
                                    getResources().getColor(com.tclhz.gallery.R.color.default_highlight_text_color));
                        }

                        Log.e(TAG, "shareMediaItems: exception ", e);
                    }
                }
            }
        }
    }

    private void showDrmShareWarning(HashSet<MediaItem> itemSet) {
        // Continue hands the full item set to ShareUtils.shareMediaItems, not to this class's own
        // method. Cancel just closes the dialog.
        dialog = new AlertDialog.Builder(getContext())
                .setMessage(com.tclhz.gallery.R.string.drm_not_shared)
                .setPositiveButton(com.tclhz.gallery.R.string.msg_continue,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                ShareUtils.shareMediaItems(getContext(), itemSet);
                            }
                        })
                .setNegativeButton(com.tclhz.gallery.R.string.cancel, null)
                .create();
        dialog.show();
        // The positive button gets the same highlight colour as the other dialogs built here.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(
                getResources().getColor(com.tclhz.gallery.R.color.default_highlight_text_color));
    }

    @Override
    public void setTitle(String data) {
        updateActionBar(data);
    }

    private void updateActionBar(String title) {
        // Nothing changes without a toolbar helper. Otherwise there are three states: edit mode
        // with nothing selected, edit mode with a selection, and normal mode.
        if (galleryActivity != null && galleryActivity.getToolbarHelper() != null) {
            if (isEditMode()) {
                if (getSelectedItems().size() == 0) {
                    galleryActivity.getToolbarHelper().setTitle(com.tclhz.gallery.R.string.select_item);
                    galleryActivity.getToolbarHelper().setNavigationIconRes(com.tclhz.gallery.R.drawable.ic_arrow_back_grey);
                    galleryActivity.getToolbarHelper().setNavigationContentDescription("back");
                    // The back arrow leaves edit mode and also clears the navigation icon.
                    galleryActivity.getToolbarHelper().setNavigationClickListener(v -> {
                        exitEditMode();
                        galleryActivity.getToolbarHelper().setNavigationIcon(null);
                    });
                } else {
                    galleryActivity.getToolbarHelper().setTitle(title);
                    galleryActivity.getToolbarHelper().setNavigationIconRes(com.tclhz.gallery.R.drawable.ic_close_black);
                    galleryActivity.getToolbarHelper().setNavigationContentDescription("Deselect");
                    // The close icon only deselects everything. Edit mode stays on, which leads to
                    // the nothing-selected state.
                    galleryActivity.getToolbarHelper().setNavigationClickListener(v -> refreshSelection(false));
                }
            } else {
                galleryActivity.getToolbarHelper().setTitle(com.tclhz.gallery.R.string.main_tab_moments);
                galleryActivity.getToolbarHelper().setNavigationIcon(null);
            }
            // Invalidating the menu makes onPrepareOptionsMenu reapply the selection-based
            // visibility for the new state.
            this.invalidateMenu();
        }
    }

    public boolean isSelectionMode() {
        return isEditMode();
    }

    private void deleteSelectedItems() {
        // The selection is put into SelectionHolder for the delete activity, and its 1110 result
        // later clears it.
        SelectionHolder.setItemSet(getSelectedItems());
        // The flag is whether bit 0x20 is set in getDataType(). MomentsPresenter ORs the same
        // bit into getDataType when the moments source is on.
        ActionIntents.startDeleteMediaItem(this,
                (getDataType() & 0x20) != 0,
                1110);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Only the visible page keeps an options menu. Invalidating makes onCreateOptionsMenu run
        // again for this fragment.
        if (isVisibleToUser) {
            setHasOptionsMenu(true);
            if (getActivity() != null) {
                getActivity().invalidateOptionsMenu();
            }
        } else {
            setHasOptionsMenu(false);
        }

        super.setUserVisibleHint(isVisibleToUser);
    }
}
