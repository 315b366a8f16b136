/*
 * Shows the photos chosen for the current QuanoViaItem, which QuanoViaDataManager holds, in a grid
 * split into one section per calendar day. The user can remove photos through a selection mode and
 * a confirm dialog, add photos through QuanoViaPhotoAddActivity (request code 5), and on Home the
 * list is written back and the activity finishes with a result. onCreateView loads the item into
 * selectedItems and finds the RecyclerView. onActivityCreated then builds the adapter and waits
 * for the first global layout to attach the grid, because the column count needs the measured
 * width. The selection-mode flag and the marked photos live in getCache(), apart from the shown
 * list in selectedItems.
 */
package com.ralsadex.gallery.quanovia.preview.edit.imageschoose.photoChoose;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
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
import android.view.ViewTreeObserver;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralsadex.gallery.data.item.Counter;
import com.ralsadex.gallery.data.item.MediaItem;
import com.ralsadex.gallery.data.item.QuanoViaItem;
import com.ralsadex.gallery.explore.norviVan.quanoVia.videoEdit.QuanoViaEditPresenter;
import com.ralsadex.gallery.quanovia.preview.edit.imageschoose.photoChoose.photoAdd.QuanoViaPhotoAddActivity;
import com.ralsadex.gallery.moments.base.DragSelectRecyclerView;
import com.ralsadex.gallery.utils.DisplayUtils;
import com.ralsadex.gallery.utils.ShareUtils;

import com.tclhz.gallery.R;

import app.memories.DataObserver;
import app.mediastore.QuanoViaDataManager;
import app.fastscroll.FastScroller;
import app.fastscroll2.CachedSpanSizeLookup;
import app.fastscroll2.FastScrollHelper;
import ui2.ScopedFragment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Objects;

public class PhotosChooseFragment extends ScopedFragment implements DataObserver {

    private static final String TAG = "PhotosChooseFragment";
    /**
     * Shared scratch calendar that isDifferentDay reuses for every comparison, so nothing is
     * allocated per item.
     */
    private Calendar calendar = Calendar.getInstance();
    /**
     * Adapter positions of the day headers, rebuilt by updateSections and handed to the adapter
     * together with mediaItems.
     */
    private List<Counter> sectionItems = new ArrayList<>();
    /**
     * Sorted copy of the shown photos that the adapter displays; updateSections refills it in
     * place.
     */
    private List<MediaItem> mediaItems = new ArrayList<>();

    private DragSelectRecyclerView recyclerView;
    private PhotoChooseAdapter adapter;
    private int spanCount;  //列数
    private int itemWidth;  //每一项的宽度(px)
    private ActionBar actionBar;
    private Toolbar toolbar;
    private AlertDialog dialog;
    private QuanoViaItem quanoVia;
    /**
     * Photos currently in the item's list, cover included; this is what gets saved back, not the
     * user's marks from getSelectedItems().
     */
    private List<MediaItem> selectedItems = new ArrayList<>();
    private QuanoViaEditPresenter videoEditSession;
    private QuanoViaPhotoChooseActivity activity;
    private MediaItem coverItem;

    /**
     * Total number of grid spans in a row; each photo cell takes a share of it and each header
     * takes all of it.
     */
    private int itemSpan;

    private GridLayoutManager layoutManager;
    private FastScrollHelper fastScrollListener;
    private FastScrollHelper.SpanLookup sectionIndexProvider;
    private FastScrollHelper.SpanLookup sectionIndexState;
    private FastScroller fastScroller;

    private boolean isAdapterNull() {
        return adapter == null;
    }

    /**
     * Sections must be built before the adapter is created, so that it receives the filled
     * mediaItems and sectionItems lists.
     */
    private void setupAdapter() {
        updateSections(selectedItems);
        adapter = new PhotoChooseAdapter(this, mediaItems, sectionItems, getSelectedItems(), coverItem);
    }

    private void initVideoEditSession() {
        videoEditSession = new QuanoViaEditPresenter(this);
    }

    /**
     * Compares calendar day, month and year of both show dates in the Calendar's default zone, so
     * two times an hour apart on either side of midnight count as different days.
     */
    private boolean isDifferentDay(MediaItem mediaItem1, MediaItem mediaItem2) {
        // Lazily recreated in case the field was cleared; the two setTimeInMillis calls below
        // reuse the same instance one after the other.
        if (calendar == null) {
            calendar = Calendar.getInstance();
        }
        calendar.setTimeInMillis(mediaItem1.getShowDate());
        int day1 = calendar.get(Calendar.DAY_OF_MONTH);
        int month1 = calendar.get(Calendar.MONTH);
        int year1 = calendar.get(Calendar.YEAR);
        calendar.setTimeInMillis(mediaItem2.getShowDate());
        int day2 = calendar.get(Calendar.DAY_OF_MONTH);
        int month2 = calendar.get(Calendar.MONTH);
        int year2 = calendar.get(Calendar.YEAR);
        return day1 != day2 || month1 != month2 || year1 != year2;
    }

    private void initRecyclerView() {
        // The adapter is created now, but the layout manager is attached only after the first
        // global layout, once recyclerView has a real width for calculateSpan.
        setupAdapter();
        //setup recyclerView
        recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                attachRecyclerView();
                // Removing the listener makes it run once per registration; onConfigurationChanged
                // registers a fresh one for each rotation.
                recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
        // Runs synchronously, before the layout callback, so sectionIndexProvider already exists
        // when setupLayoutManager copies it into sectionIndexState.
        setupFastScroll();
    }

    /**
     * Saves the shown list into the item and the manager and returns RESULT_OK; without an item
     * the caller gets RESULT_CANCELED, and either way the activity closes with a fade.
     */
    private void finishWithResult() {
        if (quanoVia != null) {
            quanoVia.setPhotoChooseItemList(selectedItems);  // quanoVia put selectedItems
            QuanoViaDataManager.getInstance().setCurrentQuanoViaItem(quanoVia);    // 设置到 Manager 中
            activity.setResult(Activity.RESULT_OK);
        } else {
            activity.setResult(Activity.RESULT_CANCELED);
        }
        activity.finish();

        activity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    private void setupFastScroll() {
        // The lookup reads itemSpan, adapter and layoutManager on each call, so after a
        // recalculation it reports the current grid without being rebuilt.
        sectionIndexProvider = new CachedSpanSizeLookup() {

            @Override
            public int getSpanCount() {
                return itemSpan;
            }

            @Override
            public int getItemCount() {
                return adapter.getItemCount();
            }

            @Override
            public int getItemHeight(int position) {
                return adapter.getSpanSize(position);
            }

            @Override
            public int getSpanIndex(int spanIndex) {
                return layoutManager.getSpanSizeLookup().getSpanIndex(spanIndex, getSpanCount());
            }

            @Override
            public int getSpanSize(int position) {
                return adapter.getItemSize(position);
            }
        };
        fastScrollListener = new FastScrollHelper() {
            @Override
            public boolean supportsDrag() {
                return true;
            }

            @Override
            public boolean supportsLabels() {
                return true;
            }

            @Override
            public String getLabelForPosition(int position) {
                return adapter.getSectionTitle(position);
            }
        };

        // Drag and section labels are on; each label is the adapter's section title for the
        // position under the thumb.
        fastScroller = new FastScroller(getActivity(), fastScrollListener);
        fastScroller.setDragSelectListener(new FastScroller.DragSelectListener() {

            @Override
            public void onScrollFraction(float deltaY) {
            }

            @Override
            public void onScrollPosition(int position) {
                if (recyclerView != null && recyclerView.getLayoutManager() instanceof GridLayoutManager) {
                    GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
                    if (layoutManager != null) {
                        // Stores the midpoint of the fully visible range as the drag-select
                        // anchor, e.g. first 8 and last 23 give 15; with nothing fully visible
                        // both calls return -1, giving -1.
                        int middlePosition = (layoutManager.findFirstCompletelyVisibleItemPosition() + layoutManager.findLastCompletelyVisibleItemPosition()) / 2;
                        recyclerView.setLastPosition(middlePosition);
                    }
                }
            }
        });
    }

    /**
     * Recomputes the spans on each attach so that a rotation gets the new column count; the span
     * lookup defers to getSpanSize so headers fill a row.
     */
    private void setupLayoutManager() {
        calculateSpan();
        layoutManager = new GridLayoutManager(getContext(), getItemSpan());
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return PhotosChooseFragment.this.getSpanSize(position);
            }
        });
        sectionIndexState = sectionIndexProvider;
    }

    private void showRemoveDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        // Chooses the plural or singular message from the number of marked photos.
        if (getSelectedItems().size() > 1) {
            builder.setMessage(R.string.memory_remove_message);
        } else {
            builder.setMessage(R.string.memory_remove_one_message);
        }

        builder.setPositiveButton(R.string.face_item_remove, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // Removes the marked photos from the shown list, saves the list to the item and
                // the manager, redraws, then leaves selection mode, which also clears the marks.
                selectedItems.removeAll(getSelectedItems());
                quanoVia.setPhotoChooseItemList(selectedItems);
                QuanoViaDataManager.getInstance().setCurrentQuanoViaItem(quanoVia);
                refreshView();
                exitSelectionMode();
            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                exitSelectionMode();
            }
        });
        dialog = builder.create();
        // The buttons exist only once the dialog is shown, so the colors are set after show().
        dialog.show();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.default_highlight_text_color));
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.default_highlight_text_color));
    }

    /**
     * In selection mode with no marks, and in normal mode at all times, the home icon is a back
     * arrow; a close icon appears only in selection mode with marks. Any non-zero count becomes
     * the title, otherwise the default string.
     */
    private void updateTitle(int selectedCounts) {
        if (actionBar != null && activity != null) {
            if (isSelectionMode()) {
                if (selectedCounts == 0) {
                    actionBar.setTitle("");
                    activity.setTitle(R.string.select_memory_photos);
                    actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back_grey);
                    actionBar.setHomeActionContentDescription(R.string.back);
                } else {
                    actionBar.setTitle(String.valueOf(selectedCounts));
                    activity.setTitle(String.valueOf(selectedCounts));
                    actionBar.setHomeAsUpIndicator(R.drawable.ic_close_black);
                    actionBar.setHomeActionContentDescription(R.string.back_to_unselected);
                }
            } else {
                if (selectedCounts == 0) {
                    actionBar.setTitle("");
                    activity.setTitle(R.string.select_memory_photos);
                } else {
                    actionBar.setTitle(String.valueOf(selectedCounts));
                    activity.setTitle(String.valueOf(selectedCounts));
                }
                actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back_grey);
                actionBar.setHomeActionContentDescription(R.string.back);
            }
            // Makes the host rebuild the menu so that onPrepareOptionsMenu updates the add and
            // remove items.
            invalidateMenu();
        }
    }

    /**
     * 响应返回键：正常模式下关闭当前页面；选择模式下有选中项时清除选中，否则退出选择模式
     */
    void onHomeClicked() {
        // enterSelectionMode clears the marks but keeps the mode on, since refreshSelectionUi sets
        // it to true again.
        if (isSelectionMode()) {
            if (getSelectedItems().size() > 0) {
                enterSelectionMode();
            } else {
                exitSelectionMode();
            }
        } else {
            finishWithResult();
        }
    }

    /**
     * Entering always starts with no marks: the old ones are cleared before the mode is turned on
     * and the grid redrawn.
     */
    public void enterSelectionMode() {
        if (actionBar != null) {
            actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back_grey);
        }
        clearSelection();
        refreshSelectionUi();
    }


    /**
     * Needs a measured recyclerView; before layout the width is 0, and so is itemWidth.
     */
    public void calculateSpan() {
        Log.d(TAG, "getActivity = " + (getActivity() == null));
        int width = recyclerView.getWidth();
        int height = recyclerView.getHeight();


        Log.d(TAG, "calculateSpan: width = " + width + "---> height = " + height);
        int spanCount;
        int itemSpan;
        int itemWidth;
        // Portrait or multi-window gives 4 columns over 12 spans, a landscape width of exactly
        // twice the height gives 8 over 48, and any other landscape gives 6 over 30.
        if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT ||
                activity.isInMultiWindowMode()) {
            spanCount = 4;
            itemSpan = 12;
        } else if (width / 2 == height) {    //横屏且宽为高的两倍时，变成8列
            spanCount = 8;
            itemSpan = 48;
        } else {
            spanCount = 6;
            itemSpan = 30;
        }
        // For example, a 1080 px wide portrait grid gives 1080 / 4 = 270 px per cell.
        itemWidth = width / spanCount;
        this.itemSpan = itemSpan;
        this.spanCount = spanCount;
        this.itemWidth = itemWidth;
    }

    /**
     * Clears only the adapter's marks; without an adapter nothing happens.
     */
    public void clearSelection() {
        if (adapter != null) {
            adapter.clearSelection();
        }
    }

    /**
     * Turns selection mode on and shows the mark count as the title.
     */
    public void refreshSelectionUi() {
        setSelectionMode(true);
        updateTitleCount(getSelectedItems().size());
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        invalidateMenu();
    }

    public void exitSelectionMode() {
        // Any drag-select auto scroll is stopped before the mode changes, so it cannot keep
        // marking photos after exit.
        if (recyclerView != null && recyclerView.getDragSelectActiveStatus()) {
            recyclerView.stopAutoScroll();
            Log.d(TAG, "exit selection mode: stopAutoScroll");
        }
        setSelectionMode(false);
        clearSelection();
        // Outside selection mode the title counts the shown list, not the marks.
        updateTitleCount(selectedItems.size());
        invalidateMenu();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public int getSpanCount() {
        return spanCount;
    }

    public int getItemWidth() {
        return itemWidth;
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    /**
     * Photos the user has marked, kept by getCache(); separate from the selectedItems field.
     */
    public List<MediaItem> getSelectedItems() {
        return getCache().getSelectedItems();
    }

    public int getItemSpan() {
        return itemSpan;
    }

    /**
     * A photo cell (type 1) gets itemSpan / spanCount: 12/4 = 3, 48/8 = 6, 30/6 = 5, so each row
     * holds exactly spanCount photos. Every other type takes the full row.
     */
    public int getSpanSize(int position) {
        int viewType = adapter.getItemViewType(position);
        // 类型 1 占一列，其他类型占满整行
        switch (viewType) {
            case 1:
                return getItemSpan() / getSpanCount();
            case 3:
                return getItemSpan();
        }
        return getItemSpan();
    }

    @Override
    public void refreshView() {
        updateSections(selectedItems);
        if (adapter != null) {
            adapter.updateData(mediaItems, sectionItems, getSelectedItems(), coverItem);
        }
    }

    public boolean isSelectionMode() {
        return getCache().isSelectionMode();
    }

    public void setSelectionMode(boolean enabled) {
        getCache().setSelectionMode(enabled);
    }


    public void attachRecyclerView() {
        if (recyclerView != null) {
            setupLayoutManager();
            // The adapter is set only once; later attaches after rotation keep it and only swap
            // the layout manager.
            if (recyclerView.getAdapter() == null) {
                if (isAdapterNull()) {
                    setupAdapter();
                }
                recyclerView.setAdapter(adapter);
            }
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setHasFixedSize(true);
            // Removing before adding keeps exactly one scroll listener when this runs again after
            // a configuration change.
            recyclerView.removeOnScrollListener(scrollListener);
            recyclerView.addOnScrollListener(scrollListener);
            if (fastScroller != null && recyclerView.getAdapter() != null) {
                // Detaching first lets the scroller rebind with the new span lookup and then
                // redraw against the new layout.
                fastScroller.setRecyclerView(null);
                fastScrollListener.setSpanLookup(sectionIndexState);
                fastScroller.setRecyclerView(recyclerView);
                fastScroller.refresh();
            }
        }
    }

    public void updateTitleCount(int count) {
        updateTitle(count);
    }

    public void invalidateMenu() {
        if (getActivity() != null) {
            getActivity().invalidateOptionsMenu();
        }
    }

    /**
     * Sorts the list with DisplayUtils.sortByShowDate and starts a section at the first photo and
     * at each photo whose day differs from the current section's first photo. Headers share the
     * adapter positions with the photos, so each new header sits at i plus the headers before it.
     * With A and B on one day and C on the next, the headers are at 0 and 3 (2 + 1), and A, B and
     * C at 1, 2 and 4.
     */
    public void updateSections(List<MediaItem> mediaItems) {

        Log.d(TAG, "updateSectionPosition");
        //更新 sectionPosition
        DisplayUtils.sortByShowDate(mediaItems);
        List<Counter> newSectionItems = new ArrayList<>();
        if (mediaItems.size() > 0) {
            Counter sectionItem = new Counter(0);
            sectionItem.setDirty(false);
            newSectionItems.add(sectionItem);
            MediaItem temp = mediaItems.get(0);
            for (int i = 1; i < mediaItems.size(); i++) {
                if (isDifferentDay(temp, mediaItems.get(i))) {
                    sectionItem = new Counter(i + newSectionItems.size());
                    newSectionItems.add(sectionItem);
                    temp = mediaItems.get(i);
                }
            }
        }
        // The field lists are refilled in place, keeping the list objects the adapter already
        // holds.
        this.mediaItems.clear();
        this.mediaItems.addAll(mediaItems);
        this.sectionItems.clear();
        this.sectionItems.addAll(newSectionItems);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so recyclerView is already found and the shown list is loaded.
        initRecyclerView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 5 matches the add action in onOptionsItemSelected; other results, or a
        // cancelled add, leave the list as it is.
        if (requestCode == 5 && resultCode == Activity.RESULT_OK) {
            quanoVia = QuanoViaDataManager.getInstance().getCurrentQuanoViaItem();
            if (quanoVia != null) {
                // The added flag is cleared and saved so that onCreateView will not apply the same
                // add list a second time.
                quanoVia.setAdded(false);
                QuanoViaDataManager.getInstance().setCurrentQuanoViaItem(quanoVia);
                List<MediaItem> memoryImages = quanoVia.getPhotoAddItemList();
                selectedItems.clear();
                // The shown list is rebuilt as the cover followed by the photos returned from the
                // add screen.
                selectedItems.add(coverItem);
                selectedItems.addAll(memoryImages);
                updateSections(selectedItems);
                if (adapter != null) {
                    adapter.updateData(mediaItems, sectionItems, getSelectedItems(), coverItem);
                }
                updateTitleCount(selectedItems.size());
            }
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);

    }

    /**
     * Records the midpoint of the fully visible range as the drag-select anchor when scrolling
     * stops, as in the fast-scroll listener.
     */
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                if (PhotosChooseFragment.this.recyclerView != null &&
                        PhotosChooseFragment.this.recyclerView.getLayoutManager() instanceof GridLayoutManager) {
                    GridLayoutManager layoutManager = (GridLayoutManager) PhotosChooseFragment.this.recyclerView.getLayoutManager();
                    if (layoutManager != null) {
                        int middlePosition = (layoutManager.findFirstCompletelyVisibleItemPosition() + layoutManager.findLastCompletelyVisibleItemPosition()) / 2;
                        PhotosChooseFragment.this.recyclerView.setLastPosition(middlePosition);
                    }
                }
            }
        }
    };

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Reapplies the toolbar padding for the new orientation.
        DisplayUtils.applyToolbarPadding(toolbar, activity);
        if (dialog != null) {
            Window window = dialog.getWindow();
            // An open dialog also gets the new configuration; requireNonNull throws if the dialog
            // has no window.
            Objects.requireNonNull(window);
            window.getDecorView().dispatchConfigurationChanged(newConfig);
        }
        // The grid is reattached on the next layout, once the new width is known, so the columns
        // are recalculated.
        recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                attachRecyclerView();
                recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Clearing first keeps the menu from gaining duplicate items when it is created again.
        menu.clear();
        inflater.inflate(R.menu.memory_photos_choose_menu, menu);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // activity stays null if the host is a different Activity.
        if (getActivity() instanceof QuanoViaPhotoChooseActivity) {
            activity = (QuanoViaPhotoChooseActivity) getActivity();
        }
        // The presenter is started here and again in each onResume, destroyed in onStop and
        // reloaded in onDetach.
        initVideoEditSession();
        videoEditSession.start();
        quanoVia = QuanoViaDataManager.getInstance().getCurrentQuanoViaItem();

        if (quanoVia != null) {
            coverItem = quanoVia.getCoverImageItem();
            // An item coming back from the add screen with a non-empty add list is shown as the
            // cover plus the added photos. Otherwise an earlier choose list is used, falling back
            // to the item's full media list.
            if (quanoVia.isAdded()) {
                if (quanoVia.getPhotoAddItemList() != null && quanoVia.getPhotoAddItemList().size() != 0) {
                    List<MediaItem> memoryImages = quanoVia.getPhotoAddItemList();
                    selectedItems.clear();
                    selectedItems.add(coverItem);
                    selectedItems.addAll(memoryImages);
                    updateSections(mediaItems);
                    quanoVia.setAdded(false);// 设置完成
                    QuanoViaDataManager.getInstance().setCurrentQuanoViaItem(quanoVia);
                }

            } else {
                if (quanoVia.getPhotoChooseItemList().size() != 0) {
                    selectedItems.addAll(quanoVia.getPhotoChooseItemList());
                } else {
                    selectedItems.addAll(quanoVia.getMediaItemList());   //拿到当前相册
                }
            }

        } else {
            activity.finish();  //没有相册项，关闭当前页面
        }

        View root = inflater.inflate(R.layout.fragment_memory_video_photo_choose, container, false);
        toolbar = root.findViewById(R.id.toolbar);
        DisplayUtils.applyToolbarPadding(toolbar, activity);
        // The activity is null when the host is not QuanoViaPhotoChooseActivity, so the toolbar
        // is then not installed.
        if (this.activity != null) {

            this.activity.setSupportActionBar(toolbar);
            actionBar = this.activity.getSupportActionBar();
            // The title counts the marks if there are any, otherwise the shown list.
            if (getSelectedItems() == null || getSelectedItems().size() == 0) {
                updateTitleCount(selectedItems.size());
            } else {
                updateTitleCount(getSelectedItems().size());
            }
        }
        recyclerView = root.findViewById(R.id.memory_video_photo_choose_recyclerView);
        // Without this, onCreateOptionsMenu and onOptionsItemSelected are never called for this
        // fragment.
        setHasOptionsMenu(true);
        return root;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Reloads the presenter's data once the fragment leaves its activity.
        videoEditSession.reload();
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onHomeClicked();
                break;
            case R.id.memory_photos_choose_add:  //添加照片
                // While ShareUtils.isShareThrottled() returns true, the tap is ignored.
                if (!ShareUtils.isShareThrottled()) {
                    if (quanoVia != null) {
                        // The current list is saved to the item before the add screen opens, so
                        // that screen works from the same list.
                        quanoVia.setPhotoChooseItemList(selectedItems);
                    }
                    QuanoViaDataManager.getInstance().setCurrentQuanoViaItem(quanoVia);
                    Intent intent = new Intent();
                    intent.setClass(activity, QuanoViaPhotoAddActivity.class);
                    startActivityForResult(intent, 5);
                }
                break;
            case R.id.memory_photos_choose_removed:
                showRemoveDialog();
                break;
            default:
                break;
        }
        // Returns true for every item, home and unknown ids included.
        return true;
    }

    @Override
    public void onPrepareOptionsMenu(@NonNull Menu menu) {
        MenuItem addItem = menu.findItem(R.id.memory_photos_choose_add);
        MenuItem removeItem = menu.findItem(R.id.memory_photos_choose_removed);
        // Selection mode hides add and enables remove only when something is marked; normal mode
        // hides remove and enables add only when photos are shown.
        if (isSelectionMode()) {
            if (addItem != null) {
                addItem.setVisible(false);
            }
            if (getSelectedItems().size() > 0) {
                if (removeItem != null) {
                    removeItem.setEnabled(true);
                }
            } else {
                if (removeItem != null) {
                    removeItem.setEnabled(false);
                }
            }
        } else {
            if (mediaItems.size() > 0) {
                if (addItem != null) {
                    addItem.setEnabled(true);
                }
            } else {
                if (addItem != null) {
                    addItem.setEnabled(false);
                }
            }
            if (removeItem != null) {
                removeItem.setVisible(false);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The host is looked up again here, so activity follows the currently attached Activity.
        if (getActivity() instanceof QuanoViaPhotoChooseActivity) {
            activity = (QuanoViaPhotoChooseActivity) getActivity();
        }

        videoEditSession.start();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Releases the presenter; onResume starts it again when the fragment returns.
        videoEditSession.destroy();
    }


}
