/*
 * Album tab fragment that switches between a browsing state and an album selection (edit) state,
 * and keeps the toolbar, options menu and dialogs in step with that state. The overridden setTitle
 * redraws the toolbar and may then show a one-time tip. Every toolbar change ends by refreshing
 * the options menu, whose contents onCreateOptionsMenu and onPrepareOptionsMenu choose from
 * isAlbumEditMode. Menu clicks are routed the same way, to delete, move-to-others, settings,
 * create, select or clean-up actions. The presenter, cached by createPresenter, supplies album
 * lists for menu state and performs the move, while prefs, loaded in onCreate, remembers whether
 * the tip was dismissed.
 */
package album;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.MenuRes;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.action.ActionIntents;
import albumset.BaseLazyLoadAlbumSetFragment;
import app.album.AlbumDataSource;
import analytics.EventTracker;
import com.ralsadex.gallery.settings.SettingsActivity;
import com.ralsadex.gallery.utils.DisplayUtils;
import com.ralsadex.gallery.utils.MediaItemRegistry;
import com.ralsadex.gallery.utils.PreferenceStore;
import com.ralsadex.gallery.utils.ShareUtils;
import com.ralsadex.imageclear.activity.ImageClearMainActivity;
import com.tclhz.gallery.R;
import album.GalleryAlbum;
import gallery.clean.ImageClearUtil;
import feature.FeatureFlags;
import app.media.files.MediaPathUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class AlbumFragment extends BaseLazyLoadAlbumSetFragment {
    /**
     * Starts true and is replaced in onCreate by the stored "show_others_tip" value; it becomes
     * false for good once the tip dialog is dismissed.
     */
    private boolean showOthersTip = true;
    /**
     * Created in loadPrefs during onCreate; the tip dialog's dismiss listener writes through it.
     */
    private PreferenceStore prefs;
    /**
     * Holds only the move-to-others dialog, so onConfigurationChanged can forward new
     * configuration to it and onDestroy can dismiss it; the tip dialog lives in a local instead.
     */
    private AlertDialog dialog;
    /**
     * Highlight view inside the latest tip dialog, kept so adjustTipMargin can redo its end margin
     * on rotation.
     */
    private ImageView tipHighlight;
    /**
     * Built once by createPresenter and reused; moveToOthers and the menu checks in
     * onPrepareOptionsMenu read it.
     */
    private AlbumView presenter;
    private final String trashTag = "Trash";

    /**
     * Shows the tip only while showOthersTip is true, and only when the selection holds at least
     * one non-system album.
     */
    private void showOthersTipDialog() {
        if (!showOthersTip) return;
        List<GalleryAlbum> selectedAlbumList = getSelectedItems();
        if (selectedAlbumList.size() == 0) return;
        // The loop runs while albums are system albums and returns only if it reaches the last
        // one: for [system, system] it returns at i = 1, while for [system, custom] the loop
        // condition fails at i = 1 and the tip goes on to show.
        for (int i = 0; i < selectedAlbumList.size() && MediaPathUtils.isSystemAlbum(selectedAlbumList.get(i)); i++) {
            if (i == selectedAlbumList.size() - 1) return;// 当前包含的都是默认文件夹，直接返回
        }

        View contentView = LayoutInflater.from(getActivity()).inflate(com.tclhz.gallery.R.layout.album_others_tips_dialog, (ViewGroup) getActivity().findViewById(com.tclhz.gallery.R.id.album_others_tip_dialog));
        tipHighlight = contentView.findViewById(com.tclhz.gallery.R.id.album_others_tip_dialog_highlight);
        // The margin is set before the dialog is built, so on large screens the highlight starts
        // out placed for the current orientation.
        adjustTipMargin();

        androidx.appcompat.app.AlertDialog.Builder alertDialogBuilder = new androidx.appcompat.app.AlertDialog.Builder(getActivity(), com.tclhz.gallery.R.style.AlbumOthersTipsDialogStyle).setView(contentView);
        alertDialogBuilder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // the tip is shown only once
                showOthersTip = false;
                // Persisting the flag keeps the tip from returning after the fragment is
                // recreated, since loadPrefs reads this same key.
                prefs.putBoolean("show_others_tip", showOthersTip);
            }
        });

        androidx.appcompat.app.AlertDialog tipDialog = alertDialogBuilder.create();
        Window window = tipDialog.getWindow();
        View decorView = window.getDecorView();
        // Zero decor padding and a MATCH_PARENT width let the tip layout span the full window
        // width.
        decorView.setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
        // Both the got-it button and a tap on the highlight only dismiss; the dismiss listener
        // does the bookkeeping.
        contentView.findViewById(com.tclhz.gallery.R.id.album_others_tip_dialog_action_got_it).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tipDialog.dismiss();
            }
        });
        contentView.findViewById(com.tclhz.gallery.R.id.album_others_tip_dialog_highlight).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tipDialog.dismiss();
            }
        });
        tipDialog.show();
    }

    /**
     * Picks one of three toolbar states: edit mode with nothing selected (select-albums title and
     * back arrow), edit mode with a selection (caller's title and close icon), or browse mode
     * (albums tab title and no navigation icon).
     */
    private void updateToolbar(String title) {
        // Does nothing until the activity and its toolbar helper exist.
        if (galleryActivity == null || galleryActivity.getToolbarHelper() == null)
            return;
        if (isAlbumEditMode()) {
            if (getSelectedItems().size() == 0) {
                galleryActivity.getToolbarHelper().setTitle(com.tclhz.gallery.R.string.select_albums);
                galleryActivity.getToolbarHelper().setNavigationIconRes(R.drawable.ic_arrow_back_grey);
                galleryActivity.getToolbarHelper().setNavigationContentDescription(galleryActivity.getString(R.string.back));
                galleryActivity.getToolbarHelper().setNavigationClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // leave selection mode and remove the navigation button
                        exitAlbumEditMode();
                        galleryActivity.getToolbarHelper().setNavigationIcon(null);
                    }
                });
            } else {
                galleryActivity.getToolbarHelper().setTitle(title);
                galleryActivity.getToolbarHelper().setNavigationIconRes(R.drawable.ic_close_black);
                galleryActivity.getToolbarHelper().setNavigationContentDescription(getString(R.string.back_to_unselected));
                galleryActivity.getToolbarHelper().setNavigationClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // drop the current selection but stay in selection mode
                        onPreLoad();
                    }
                });
            }
        } else {
            galleryActivity.getToolbarHelper().setTitle(com.tclhz.gallery.R.string.tab_albums);
            galleryActivity.getToolbarHelper().setNavigationIcon(null);
        }
        // The menu is refreshed on every path, so its items match the new mode and selection
        // count.
        refreshOptionsMenu();
    }

    /**
     * Sends the ids of all selected albums with request code 1111; the callback hands every
     * outcome to onDeleteResult.
     */
    private void confirmDeleteAlbums() {
        List<GalleryAlbum> selected = getSelectedItems();
        long[] id = new long[selected.size()];
        for (int i = 0; i < selected.size(); i++) {
            id[i] = selected.get(i).getId();
        }
        ActionIntents.startDeleteAlbums(this, id, 1111, (requestCode, resultCode, data) -> {
            onDeleteResult(requestCode, resultCode, data);
        });
    }

    private void openSettings() {
        Intent intent = new Intent(getActivity(), SettingsActivity.class);
        startActivity(intent);
    }

    private void loadPrefs() {
        prefs = new PreferenceStore();
        showOthersTip = prefs.getBoolean("show_others_tip", true);
    }

    /**
     * Ignores the request and result codes: whatever the outcome, edit mode ends and the
     * registry's item set is cleared to null.
     */
    private void onDeleteResult(int requestCode, int resultCode, Intent data) {
        exitAlbumEditMode();
        MediaItemRegistry.setItemSet(null);

    }

    @Override
    public AlbumDataSource createPresenter() {
        // Created on first call and cached, so repeated calls return the same instance; it gets
        // the activity's launching intent, from which AlbumPresenter derives its media type
        // filter.
        if (presenter == null) presenter = new AlbumPresenter(getActivity(), this, getActivity().getIntent());
        return presenter;
    }

    /**
     * Delete and move-to-others are skipped while ShareUtils.isShareThrottled() returns true; any
     * other id does nothing.
     */
    private void onSelectionMenuClick(int menuId) {
        switch (menuId) {
            case com.tclhz.gallery.R.id.album_selection_menu_delete:
                if (ShareUtils.isShareThrottled()) {
                    break;
                }
                confirmDeleteAlbums();
                break;
            case com.tclhz.gallery.R.id.album_selection_menu_others:
                if (ShareUtils.isShareThrottled()) {
                    break;
                }
                showMoveOthersDialog();
                break;
            default:
                break;
        }
    }

    /**
     * Settings, select and clean-up run unconditionally, while create is skipped while
     * ShareUtils.isShareThrottled() returns true; all four log a tctGallery_album_view_operation
     * event with their own value.
     */
    private void onAlbumMenuClick(int menuId) {
        switch (menuId) {
            case com.tclhz.gallery.R.id.album_menu_settings:
                openSettings();
                // track event
                EventTracker.Companion.getInstance().logKeyValue("tctGallery_album_view_operation", "album_settings");
                break;
            case com.tclhz.gallery.R.id.album_menu_create:
                if (ShareUtils.isShareThrottled()) {
                    break;
                }
                ActionIntents.startCreateAlbum(getActivity());
                // track event
                EventTracker.Companion.getInstance().logKeyValue("tctGallery_album_view_operation", "album_create_album");
                break;
            case com.tclhz.gallery.R.id.album_menu_select:
                enterAlbumEditMode();
                // track event
                EventTracker.Companion.getInstance().logKeyValue("tctGallery_album_view_operation", "album_select_albums");
                // A failure while setting the title is only logged, so the switch into edit mode
                // above still stands.
                try {
                    galleryActivity.getToolbarHelper().setTitle(getString(R.string.select_albums));
                } catch (Exception e) {
                    Log.e("AlbumFragment", e.toString());
                }
                break;
            case com.tclhz.gallery.R.id.album_menu_clean_up:
                ImageClearMainActivity.launch(getContext());
                // track event
                EventTracker.Companion.getInstance().logKeyValue("tctGallery_album_view_operation", "album_clean_up");
                break;
            default:
                break;
        }
    }

    /**
     * Acts only on large screens and only once a tip has been inflated: the highlight's end margin
     * is 131 dp in landscape and 103 dp otherwise, converted to pixels by DisplayUtils.dpToPx.
     */
    private void adjustTipMargin() {
        if (DisplayUtils.isLargeScreen(galleryActivity)) {
            if (tipHighlight == null) return;
            Configuration mConfiguration = galleryActivity.getResources().getConfiguration(); //获取设置的配置信息
            int ori = mConfiguration.orientation; //获取屏幕方向
            if (ori == Configuration.ORIENTATION_LANDSCAPE) {
                ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) tipHighlight.getLayoutParams();
                lp.setMarginEnd(DisplayUtils.dpToPx(galleryActivity, 131.0F));
                tipHighlight.setLayoutParams(lp);
            } else {
                ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) tipHighlight.getLayoutParams();
                lp.setMarginEnd(DisplayUtils.dpToPx(galleryActivity, 103.0F));
                tipHighlight.setLayoutParams(lp);
            }
        }
    }

    /**
     * Collects the non-system albums from the selection; only these are moved.
     */
    private void showMoveOthersDialog() {
        List<GalleryAlbum> othersAlbums = new ArrayList<>();
        for (int i = 0; i < getSelectedItems().size(); i++) {
            GalleryAlbum album = getSelectedItems().get(i);
            if (!MediaPathUtils.isSystemAlbum(album)) {
                othersAlbums.add(album);
            }
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.album_add_others_dialog_title);
        builder.setMessage(R.string.album_add_others_dialog_message);
        builder.setPositiveButton(R.string.dialog_action_move, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // With 3 albums selected, 1 of them a system album, 2 are moved and the toast
                // below appears because 2 < 3.
                presenter.moveToOthers(othersAlbums);
                // system albums in the selection are not moved
                if (othersAlbums.size() < getSelectedItems().size())
                    Toast.makeText(getActivity(), R.string.album_add_others_default_not_move_tip, Toast.LENGTH_SHORT).show();
                // Edit mode ends only after a confirmed move; cancel leaves the selection as it
                // was.
                exitAlbumEditMode();
            }
        });
        builder.setNegativeButton(R.string.dialog_action_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
            }
        });
        dialog = builder.create();
        dialog.show();
        // Button colors are set after show(), since the dialog builds its buttons when it is first
        // shown.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.default_highlight_text_color));
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.default_highlight_text_color));
    }

    /**
     * Clears the selection and enters edit mode; the close icon set in updateToolbar uses this to
     * drop the selection without leaving the mode.
     */
    @Override
    protected void onPreLoad() {
        clearSelection();
        enterAlbumEditMode();
    }

    /**
     * Every title update redraws the toolbar and then rechecks the tip, so the tip can appear as
     * soon as a selection with a non-system album is titled.
     */
    @Override
    public void setTitle(String title) {
        updateToolbar(title);
        showOthersTipDialog();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // handle adjust tip dialog margin.
        adjustTipMargin();
        // adjust dialog
        if (dialog != null) {
            // Forwards the new configuration to the move dialog's views so they lay out again;
            // requireNonNull throws if the dialog has no window.
            Window window = Objects.requireNonNull(dialog.getWindow());
            View decorView = window.getDecorView();
            decorView.dispatchConfigurationChanged(newConfig);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Creates prefs for the tip's dismiss listener and loads the stored tip flag into
        // showOthersTip.
        loadPrefs();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first keeps the two menus from stacking when this runs again after a mode
        // change; if the activity is finishing or destroyed, the menu stays empty.
        menu.clear();
        Activity activity = getActivity();
        if (activity == null || activity.isFinishing()
                || activity.isDestroyed()) {
            return;
        }
        if (isAlbumEditMode()) {
            inflater.inflate(getSelectionMenuRes(), menu);
        } else {
            inflater.inflate(getAlbumMenuRes(), menu);
        }
    }

    @Override
    public void onDestroy() {
        // Dismissing the move dialog here keeps its window from outliving the fragment.
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Routes by the current mode and always reports the item as handled, even for ids neither
        // handler knows.
        if (isAlbumEditMode()) {
            onSelectionMenuClick(item.getItemId());
        } else {
            onAlbumMenuClick(item.getItemId());
        }
        return true;
    }


    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        if (!isAlbumEditMode()) {
            MenuItem cleanUpItem = menu.findItem(com.tclhz.gallery.R.id.album_menu_clean_up);
            if (cleanUpItem != null) {
                // Clean-up shows only when its feature flag is on, and it is then enabled only
                // while ImageClearUtil.isScanPending() returns true.
                boolean showFuncEntry = FeatureFlags.isCleanUpEnabled();
                cleanUpItem.setVisible(showFuncEntry);
                if (showFuncEntry) {
                    boolean enable = ImageClearUtil.isScanPending();
                    cleanUpItem.setEnabled(enable);
                }
            }
            MenuItem createItem = menu.findItem(com.tclhz.gallery.R.id.album_menu_create);
            MenuItem selectItem = menu.findItem(com.tclhz.gallery.R.id.album_menu_select);
            // With no albums, create is disabled and select hidden. Otherwise create needs loaded
            // albums, and select is hidden when every grid album is a system album.
            if (isAlbumEmpty) {
                if (createItem != null) createItem.setEnabled(false);
                if (selectItem != null) selectItem.setVisible(false);
            } else {
                if (createItem != null) createItem.setEnabled(!presenter.hasNoAlbums());
                // The grid list is copied before the system-album check, since getGridAlbums
                // returns the presenter's own list.
                if (selectItem != null)
                    selectItem.setVisible(!MediaPathUtils.allSystemAlbums(new ArrayList<>(presenter.getGridAlbums())));
            }
        } else {
            MenuItem delele = menu.findItem(com.tclhz.gallery.R.id.album_selection_menu_delete);
            MenuItem others = menu.findItem(com.tclhz.gallery.R.id.album_selection_menu_others);
            List<GalleryAlbum> selectAlbumsList = getSelectedItems();
            // Delete and move-to-others are enabled only with at least one album selected; a null
            // list falls to the enabled branch.
            if (selectAlbumsList != null && selectAlbumsList.size() == 0) {
                if (others != null) others.setEnabled(false);
                if (delele != null) delele.setEnabled(false);
            } else {
                if (others != null) others.setEnabled(true);
                if (delele != null) delele.setEnabled(true);
            }
        }
        Log.d("AlbumFragment", "onPrepareOptionsMenu");
    }

    /**
     * onCreateOptionsMenu inflates whatever these two methods return, so a subclass that overrides
     * them changes which menu appears.
     */
    @MenuRes
    public int getAlbumMenuRes() {
        return com.tclhz.gallery.R.menu.album_menu;
    }

    @MenuRes
    public int getSelectionMenuRes() {
        return com.tclhz.gallery.R.menu.album_selection_menu;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // The options menu belongs only to the visible page; becoming visible also invalidates the
        // activity menu so it is rebuilt for this fragment.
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

    /**
     * Gives the same result as isAlbumEditMode, as a public method.
     */
    public boolean isInSelectionMode() {
        if (isAlbumEditMode()) return true;
        else return false;
    }
}
