/*
 * Multi-pick screen built on MomentsFragment that lets the user select media within count limits
 * and then passes the chosen file paths on. In onViewCreated, readArguments runs before the
 * superclass setup. It reads the count limits and the SELECTION_TAG pick mode from the launching
 * intent, and for some modes a list of preselected paths that also replaces the limits. It then
 * hands the mode to the TelriTixDataLoader built by createController. setTitle keeps the action
 * bar title, the home icon and the selected-items strip in step with the selection. On confirm,
 * returnResult either starts a follow-up screen or sets RESULT_OK with the paths.
 */
package app.telritix;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.ralsadex.gallery.collage.CollageProcessActivity;
import com.ralsadex.gallery.create.AlbumCreator;
import com.ralsadex.gallery.data.item.MediaItem;
import com.ralsadex.gallery.telritix.WrapGridLayoutManager;
import com.ralsadex.gallery.utils.ToastUtils;

import app.moments2.MomentsHost;
import app.moments2.SelectedItemsAdapter;
import app.moments4.MomentsFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TelriTixFragment extends MomentsFragment {

    private int minCount;
    private int maxCount;
    private TelriTixDataLoader dataLoader;
    private SelectedItemsAdapter selectedAdapter;
    private Boolean obtaNorMode = Boolean.FALSE;
    private Boolean photoStoryMode = Boolean.FALSE;
    private Boolean collageMode = Boolean.FALSE;
    private ArrayList<String> imagePaths;
    private String[] imagePathArray;
    private ArrayList<String> imagePathsExtra;
    /**
     * Starts at -1 and is overwritten from the intent extras in readArguments whenever extras are
     * present.
     */
    private int pickMode = -1;

    @Override
    public MomentsHost createController() {
        dataLoader = new TelriTixDataLoader(getActivity(), this);
        return dataLoader;
    }
    @Override
    public long getAlbumId() {
        return -1L;
    }
    @Override
    public boolean shouldShowEditMode() {
        return false;
    }
    @Override
    public boolean isVideoLimitReached(List<MediaItem> items) {

        // The video cap applies only in video story mode; other modes and a null list always
        // return false.
        if (items != null && pickMode == INT_VIDEO_STORY_MODE) {
            int videoCount = 0;
            for (MediaItem mediaItem : items) {
                if (mediaItem.isVideo()) {
                    videoCount++;
                }
            }
            // The cap of 3 also fills the toast's placeholder. Two videos return false, while
            // three or more show the toast and return true.
            if (videoCount >= 3) {
                final String message = getString(com.tclhz.gallery.R.string.video_story_max_video_count_toast,
                        String.valueOf(3));
                ToastUtils.showToastText(activity.getApplicationContext(), message, Toast.LENGTH_SHORT);
                return true;
            }
        }
        return false;
    }
    @Override
    public int getMinCount() {
        return minCount;
    }

    @Override
    public int getMaxCount() {
        return maxCount;
    }

    @Override
    public void setTitle(String countText) {
        String title = String.format(
                getString(com.tclhz.gallery.R.string.select_video_story), minCount, maxCount);
        // Which branch runs depends on the selection list's size, while the -1 override and the
        // home icon below depend on countText. Calls made before the selection fills can therefore
        // mix the two.
        if (getSelectedItems() != null && getSelectedItems().size() == 0) {
            //nothing selected
            if (selectedLayout != null) {
                selectedLayout.setVisibility(View.GONE);
            }
        } else {
            //some items selected
            title = countText + "/" + maxCount;
            if (selectedLayout != null) {
                selectedLayout.setVisibility(View.VISIBLE);
                // Scrolls the strip of selected items to the last one added.
                selectedRecyclerView.smoothScrollToPosition(getSelectedItems().size() - 1);
            }
            if (selectedAdapter != null) {
                selectedAdapter.notifyDataSetChanged();
            }
        }

        // With no limits set (-1 from readArguments), the title shows the select_item string for
        // "0" and otherwise just the count, such as "4".
        if (minCount == -1 || maxCount == -1) {
            if (countText.equalsIgnoreCase("0")) {
                title = getString(com.tclhz.gallery.R.string.select_item);
            } else {
                title = countText;
            }
        }
        AppCompatActivity appCompatActivity = (AppCompatActivity) activity;
        ActionBar bar = appCompatActivity != null ? appCompatActivity.getSupportActionBar() : null;
        if (bar == null) {
            return;
        }
        // "0" shows a back arrow. Any other count shows a close icon, whose press clears the
        // selection in onOptionsItemSelected.
        if (countText.equalsIgnoreCase("0")) {
            bar.setHomeAsUpIndicator(com.tclhz.gallery.R.drawable.ic_arrow_back_grey);
            bar.setHomeActionContentDescription(com.tclhz.gallery.R.string.back);
        } else {
            bar.setHomeAsUpIndicator(com.tclhz.gallery.R.drawable.ic_close_black);
            bar.setHomeActionContentDescription(com.tclhz.gallery.R.string.back_to_unselected);
        }
        bar.setTitle(title);
        if (activity != null) {
            appCompatActivity.setTitle(title);
        }
        invalidateMenu();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        refreshSelection();
        setHasOptionsMenu(true);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {

        // Only the icon and its description change; the item stays clickable, and the count is
        // checked again on click. With minCount -1 the enabled icon always shows, and with
        // minCount 5 and 3 items selected it shows as disabled.
        if (getSelectedItems().size() < minCount) {
            menu.findItem(com.tclhz.gallery.R.id.multi_pick_menu_confirm).setIcon(com.tclhz.gallery.R.drawable.editor_crop_ok_disable);
            menu.findItem(com.tclhz.gallery.R.id.multi_pick_menu_confirm).setContentDescription(getString(com.tclhz.gallery.R.string.talkback_button_not_enough_items_selected));
        } else {
            menu.findItem(com.tclhz.gallery.R.id.multi_pick_menu_confirm).setIcon(com.tclhz.gallery.R.drawable.editor_crop_ok);
            menu.findItem(com.tclhz.gallery.R.id.multi_pick_menu_confirm).setContentDescription(getString(com.tclhz.gallery.R.string.talkback_button_done));
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clears any items already in the menu so only the multi-pick menu remains.
        menu.clear();
        inflater.inflate(com.tclhz.gallery.R.menu.multi_pick_menu, menu);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // createController also stores dataLoader, and readArguments in onViewCreated calls
        // setPickMode on it, so a controller must exist before then.
        if (controller == null) {
            controller = createController();
        }
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ToastUtils.cancelToast();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            // With a selection, the first press only clears it and resets the title to "0"; with
            // nothing selected, the press finishes the activity.
            if (this.adapter != null && (getSelectedItems() != null && getSelectedItems().size() > 0)) {
                this.adapter.clearSelection();
                this.adapter.notifyDataSetChanged();
                setTitle("0");
            } else {
                this.activity.finish();
            }
        } else if (itemId == com.tclhz.gallery.R.id.multi_pick_menu_confirm) {
            Log.d("TelriTixFragment", "onOptionsItemSelected: multi_pick_menu_confirm");
            // With minCount -1 this check never fails. Otherwise, too few items shows the limits
            // in a toast and keeps the screen open.
            if (getSelectedItems() != null && getSelectedItems().size() < minCount) {
                final String message = String.format(
                        getString(com.tclhz.gallery.R.string.select_video_story), minCount, maxCount);
                ToastUtils.showToastText(activity.getApplicationContext(), message, Toast.LENGTH_SHORT);
            } else {
                returnResult();
                activity.finish();
            }
        }
        return true;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {

        // Runs before super.onViewCreated so the limits and pick mode are in place when the
        // superclass setup runs.
        readArguments();
        super.onViewCreated(view, savedInstanceState);
        selectedAdapter = new SelectedItemsAdapter(this, getSelectedItems(), adapter);
        selectedRecyclerView.setAdapter(selectedAdapter);
        setupRecycler();
        // Video and photo story add the preselected items to the current selection, while collage
        // clears it first. Each branch only runs if its path list was present in the intent.
        if (obtaNorMode && imagePaths != null) {
            final List<MediaItem> list = dataLoader.loadMediaItemsByPath(imagePaths);
            getSelectedItems().addAll(list);
            setTitle(String.valueOf(list.size()));
        } else if (photoStoryMode && imagePathArray != null) {
            final ArrayList<String> imagePaths = new ArrayList<>();
            Collections.addAll(imagePaths, imagePathArray);
            final List<MediaItem> list = dataLoader.loadMediaItemsByPath(imagePaths);
            getSelectedItems().addAll(list);
            setTitle(String.valueOf(list.size()));
        } else if (collageMode) {
            if (imagePathsExtra != null) {
                final List<MediaItem> list = dataLoader.loadMediaItemsByPath(imagePathsExtra);
                getSelectedItems().clear();
                getSelectedItems().addAll(list);
                setTitle(String.valueOf(list.size()));
            }
        }
        // Recounts from the whole selection, so this title replaces whatever a branch above set.
        setTitle(String.valueOf(getSelectedItems().size()));
    }

    private void readArguments() {
        Intent intent = activity.getIntent();
        // -1 means the caller gave no limit, which setTitle and the confirm check handle as a
        // special case.
        minCount = intent.getIntExtra("intent_extra_min_image_count", -1);
        maxCount = intent.getIntExtra("intent_extra_max_image_count", -1);
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            // Bundle.getInt returns 0 when the key is absent. That matches no branch, so the
            // loader keeps its own default mode.
            pickMode = bundle.getInt("SELECTION_TAG");
            if (pickMode == INT_VIDEO_STORY_MODE) {
                // Only when a path list is present does video story turn on preselection and fix
                // the limits at 6 to 30, replacing the intent values.
                if (bundle.containsKey("com.ralsalia.gallery.imagelist")) {
                    obtaNorMode = Boolean.TRUE;
                    //reset min and max
                    minCount = 6;
                    maxCount = 30;
                    imagePaths = bundle.getStringArrayList("com.ralsalia.gallery.imagelist");
                }
                dataLoader.setPickMode(INT_VIDEO_STORY_MODE);
            } else if (pickMode == INT_PHOTO_STORY_MODE) {
                if (bundle.containsKey("com.ralsalia.gallery.imagelist")) {
                    photoStoryMode = Boolean.TRUE;
                    //reset min and max
                    minCount = 5;
                    maxCount = 25;
                    // Photo story reads the list as a String[] while the other modes read an
                    // ArrayList. A value stored as the other type comes back null, and
                    // onViewCreated then skips the preselection.
                    imagePathArray = bundle.getStringArray("com.ralsalia.gallery.imagelist");
                }
                dataLoader.setPickMode(INT_PHOTO_STORY_MODE);
            } else if (pickMode == INT_COLLAGE_MODE) {
                // Unlike the other modes, collage turns its flag on even without a path list, so
                // confirming always opens the collage screen.
                collageMode = Boolean.TRUE;
                if (bundle.containsKey("com.ralsalia.gallery.imagelist")) {
                    //reset min and max
                    minCount = 2;
                    maxCount = 9;
                    imagePathsExtra = bundle.getStringArrayList("com.ralsalia.gallery.imagelist");
                }
                dataLoader.setPickMode(INT_COLLAGE_MODE);
            } else if (pickMode == 2) {
                dataLoader.setPickMode(2);
            }
        }
        // Shows the zero-count title before any view setup has taken place.
        setTitle(String.valueOf(0));
    }

    private void returnResult() {
        Log.d("TelriTixFragment", "setResult: " + collageMode);
        Intent intent = getActivity().getIntent();
        // Paths follow selection order. They are also put on the activity's own intent, which
        // becomes the result only in the final branch.
        ArrayList<String> paths = new ArrayList<String>();

        for (MediaItem item : getSelectedItems()) {
            paths.add(item.getFilePath());
        }
        intent.putStringArrayListExtra("photo_path", paths);
        // obtaNorMode is true only when a path list came with video story. Without one, video
        // story falls through to setResult.
        if (obtaNorMode) {
            AlbumCreator.launchFaceShowNoOp(getActivity(), paths, true);
            obtaNorMode = Boolean.FALSE;
        } else if (photoStoryMode) {
            AlbumCreator.launchFaceShow(getActivity(), paths, Boolean.TRUE);
            photoStoryMode = Boolean.FALSE;
        } else if (collageMode) {
            final Intent intentCollageProcess = new Intent(getActivity(), CollageProcessActivity.class);
            intentCollageProcess.putStringArrayListExtra("photo_path", paths);
            // piece_size is the number of selected paths; for example, four photos give 4.
            intentCollageProcess.putExtra("piece_size", paths.size());
            getActivity().startActivity(intentCollageProcess);
            collageMode = Boolean.FALSE;
        } else {
            // Only this branch sets a result for the caller; the three follow-up branches set
            // none.
            getActivity().setResult(Activity.RESULT_OK, intent);
        }
    }
    private void setupRecycler() {
        // One span with horizontal orientation gives a single scrolling row for the selected-items
        // strip.
        WrapGridLayoutManager grid =
                new WrapGridLayoutManager(getContext(), 1,
                        RecyclerView.HORIZONTAL,
                        false);
        selectedRecyclerView.setLayoutManager(grid);
    }

    /**
     * These values must match the separate constants in TelriTixDataLoader.
     */
    private static final int INT_PHOTO_STORY_MODE = 3;
    private static final int INT_COLLAGE_MODE = 4;
    private static final int INT_VIDEO_STORY_MODE = 1;
}
