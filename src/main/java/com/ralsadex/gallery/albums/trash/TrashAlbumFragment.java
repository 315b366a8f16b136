/*
 * Shows the trash album as a drag-select grid, with an edit mode in which selected items can be
 * recovered or deleted through activities started for a result. TrashAlbumPresenter supplies the
 * items from DataManager and calls refresh() when data changes, while the edit flag and the
 * selected-item set live in getStore() and are shared with TrashAdapter. onCreateView builds the
 * presenter and views, and onViewCreated creates the adapter and the fast scroller. The grid is
 * configured only after the first global layout, when the recycler has a measured size:
 * computeColumns, setupLayoutManager, then configureRecyclerView. When a recover or delete
 * activity returns, the fragment leaves edit mode, reloads the adapter and clears the shared
 * registry set.
 */
package com.ralsadex.gallery.albums.trash;

import android.app.Activity;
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
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralsadex.gallery.app.NavBarLayoutListener;
import com.ralsadex.gallery.data.item.MediaItem;
import com.ralsadex.gallery.moments.base.DragSelectRecyclerView;
import com.ralsadex.gallery.utils.CommonsConfig;
import com.ralsadex.gallery.utils.DisplayUtils;
import com.ralsadex.gallery.utils.MediaItemNavigator;
import com.ralsadex.gallery.utils.MediaItemRegistry;
import com.ralsadex.gallery.utils.ShareUtils;
import com.tclhz.gallery.R;

import app.action.ActionIntents;
import app.fastscroll.FastScroller;
import app.fastscroll2.CachedSpanSizeLookup;
import app.fastscroll2.FastScrollHelper;
import app.media.files.MediaPathUtils;
import analytics.EventTracker;
import ui2.ScopedFragment;

import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

public class TrashAlbumFragment extends ScopedFragment implements Refreshable, View.OnClickListener {

    private static final String TAG = "TrashAlbumFragment";
    /**
     * Action of the in-process broadcast that sendWidgetUpdateBroadcast sends after a recovery.
     */
    private static final String MEMORY_WIDGET_UPDATE_ACTION = "com.ralsadex.widget.update.local.broadcast";
    /**
     * Request codes are matched in onActivityResult. The empty-trash action also passes 1, so its
     * result takes the delete path.
     */
    private static final int REQUEST_DELETE_TRASH = 1;
    private static final int REQUEST_RECOVER_TRASH = 2;
    /**
     * Set in onCreate and onResume only when the host is a TrashAlbumActivity, and stays null
     * otherwise, which is why several methods check it.
     */
    private TrashAlbumActivity activity = null;
    private DragSelectRecyclerView recyclerView;
    private TrashAdapter adapter;
    private TrashAlbumPresenter presenter;
    private Toolbar toolbar;
    private ActionBar actionBar;
    private NavBarLayoutListener navBarListener;
    /**
     * Every cell except position 0 takes headerSpan / columnCount spans, for example 12 / 4 = 3
     * spans in portrait.
     */
    private int headerSpan; // grid span count
    private int columnCount; // number of columns
    private int columnWidth; // width of one column in pixels
    private String albumTitle;
    private View floatMenu;
    private TextView recoverButton;
    private TextView deleteButton;
    private GridLayoutManager gridLayoutManager;
    /**
     * Measured in computeColumns; scrollToPosition uses half of it as the offset from the top.
     */
    private int recyclerHeight;
    /**
     * Built in initDragSelect and bound to the recycler in configureRecyclerView.
     */
    private FastScroller dragSelectHelper;
    private FastScrollHelper sectionProvider;
    private FastScrollHelper.SpanLookup itemProvider;
    /**
     * Copy of itemProvider made in setupLayoutManager and handed to sectionProvider when the grid
     * is configured.
     */
    private FastScrollHelper.SpanLookup layoutInfo;

    /**
     * While in edit mode, the floating recover/delete menu overlaps the grid, so the recycler gets
     * bottom padding of the menu's height to keep the last row reachable. Outside edit mode the
     * padding returns to 0. The two orientation branches set the same values, except that portrait
     * also requires the activity to be known.
     */
    private void updateFloatMenuPadding() {
        if (recyclerView == null) {
            return;
        }
        int orientation = getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (isEditMode()) {
                if (activity != null) {
                    recyclerView.setPadding(0, 0, 0,
                            getResources().getDimensionPixelSize(R.dimen.trash_album_float_menu_height));
                }
            } else {
                recyclerView.setPadding(0, 0, 0, 0);
            }
        } else {
            if (isEditMode()) {
                recyclerView.setPadding(0, 0, 0,
                        getResources().getDimensionPixelSize(R.dimen.trash_album_float_menu_height));
            } else {
                recyclerView.setPadding(0, 0, 0, 0);
            }
        }

    }

    /**
     * Stores the new presenter in the field as well as returning it, so onCreateView's assignment
     * sees the same instance.
     */
    private TrashAlbumPresenter createPresenter() {
        presenter = new TrashAlbumPresenter(this.getActivity(), this);
        return presenter;
    }

    /**
     * Takes the title from the launching intent. requireNonNull throws if the title extra is
     * missing, and a smart-album name is replaced by its localized label before being shown on
     * both the action bar and the activity. Needs activity to be set, because setSupportActionBar
     * is called on it.
     */
    private void initToolbar(View root) {
        toolbar = root.findViewById(R.id.toolbar);
        DisplayUtils.applyToolbarPadding(toolbar, activity);
        activity.setSupportActionBar(toolbar);
        actionBar = activity.getSupportActionBar();
        Intent intent = activity.getIntent();
        if (intent != null) {
            intent.getLongExtra("album_set_detail_id_key", 0);
            albumTitle = intent.getStringExtra("album_set_detail_title_key");
            Objects.requireNonNull(albumTitle);
            if (MediaPathUtils.isSmartAlbumName(albumTitle)) {
                albumTitle = getString(MediaPathUtils.getSmartAlbumLabel(albumTitle));
            }
            if (actionBar != null) {
                actionBar.setTitle(albumTitle);
            }

            activity.setTitle(albumTitle);
        }

    }

    private void initViews(View root) {
        initToolbar(root);
        recyclerView = root.findViewById(R.id.fragment_moments_recyclerview);
        recyclerView.setNestedScrollingEnabled(false);

        //init float menu
        floatMenu = root.findViewById(R.id.trash_album_float_menu);
        // setOnClickListener marks the menu clickable even with a null listener, so taps on its
        // background stop there instead of reaching the grid behind it.
        floatMenu.setOnClickListener(null);
        recoverButton = root.findViewById(R.id.trash_items_recover);
        recoverButton.setOnClickListener(this);
        deleteButton = root.findViewById(R.id.trash_items_delete);
        deleteButton.setOnClickListener(this);
        // Applies the padding for whatever edit state the store already holds when the view is
        // rebuilt.
        updateFloatMenuPadding();

        // Without this, onCreateOptionsMenu and onPrepareOptionsMenu are never called for this
        // fragment.
        setHasOptionsMenu(true);
    }

    /**
     * Compares counts only. With no items and nothing selected it gives 0 == 0, so true.
     */
    private boolean isAllSelected() {
        return getSelectedItems().size() == presenter.getMediaItems().size();
    }

    /**
     * Called only in edit mode, when onCreateOptionsMenu has inflated the select menu that holds
     * both items. Exactly one of select-all and unselect-all is shown.
     */
    private void updateSelectMenu(Menu menu) {
        if (isAllSelected()) {
            menu.findItem(R.id.trash_menu_select_all).setVisible(false);
            menu.findItem(R.id.trash_menu_unselect_all).setVisible(true);
        } else {
            menu.findItem(R.id.trash_menu_select_all).setVisible(true);
            menu.findItem(R.id.trash_menu_unselect_all).setVisible(false);
        }
    }

    /**
     * LocalBroadcastManager delivers only to receivers registered in this process, and it is
     * reached through the context from CommonsConfig rather than the fragment's.
     */
    private void sendWidgetUpdateBroadcast() {
        Log.d(TAG, "sendUpdateMemoryWidgetDataBroadCast: ");
        Intent intent = new Intent(MEMORY_WIDGET_UPDATE_ACTION);
        LocalBroadcastManager.getInstance(CommonsConfig.getContext()).sendBroadcast(intent);
    }

    /**
     * Rebuilds the shared selection set: it is cleared, then filled with every trash item when
     * isSelect is true. The whole adapter is then redrawn, and the title and buttons are updated
     * to the new count. Nothing changes when there are no trash items.
     */
    private void selectAll(boolean isSelect) {
        Set<MediaItem> select = getSelectedItems();
        if (getSelectedItems() == null || presenter.getMediaItems() == null
                || presenter.getMediaItems().size() <= 0) {
            return;
        }
        select.clear();
        if (isSelect) {
            select.addAll(presenter.getMediaItems());
        }
        adapter.notifyDataSetChanged();
        updateEditUi(select.size());
    }

    /**
     * Builds the span lookup that describes the grid to the fast scroller, and the FastScroller
     * itself. itemProvider is not attached here; setupLayoutManager copies it into layoutInfo and
     * configureRecyclerView passes it on. For that reason this must run before the first
     * configureRecyclerView.
     */
    private void initDragSelect() {
        itemProvider = new CachedSpanSizeLookup() {
            @Override
            public int getItemHeight(int itemPosition) {
                Log.d(TAG, "getItemHeight: position=" + itemPosition);

                return adapter.getItemWidth(itemPosition);
            }

            @Override
            public int getItemCount() {
                return adapter.getItemCount();
            }

            @Override
            public int getSpanCount() {
                return headerSpan;
            }

            // Reads gridLayoutManager, so it only works after setupLayoutManager has created the
            // grid.
            @Override
            public int getSpanIndex(int itemPosition) {
                return gridLayoutManager.getSpanSizeLookup().getSpanIndex(
                        itemPosition, getSpanCount());
            }

            @Override
            public int getSpanSize(int itemPosition) {
                Log.d(TAG, "getSpanSize: position=" + itemPosition);
                return adapter.getItemSpan(itemPosition);
            }
        };

        sectionProvider = new FastScrollHelper() {

            @Override
            public boolean supportsDrag() {
                return true;
            }


            @Override
            public String getLabelForPosition(int position) {
                return null;
            }

            @Override
            public boolean supportsLabels() {
                return true;
            }
        };

        dragSelectHelper = new FastScroller(getActivity(), sectionProvider);
        // Each time the scroller reports a position, the middle of the visible range is recorded
        // on the recycler, as scrollListener also does. For example, first 8 and last 23 give (8 +
        // 23) / 2 = 15.
        dragSelectHelper.setDragSelectListener(new FastScroller.DragSelectListener() {

            @Override
            public void onScrollPosition(int position) {
                Log.d(TAG, "onStateChange: ");
                if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
                    GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
                    if (layoutManager != null) {
                        int middlePosition = (layoutManager.findFirstVisibleItemPosition() + layoutManager
                                .findLastVisibleItemPosition()) / 2;
                        recyclerView.setLastPosition(middlePosition);
                    }
                }
            }

            @Override
            public void onScrollFraction(float fraction) {
            }
        });
    }


    /**
     * Only one NavBarLayoutListener is kept attached: any earlier one is detached first. When the
     * nav bar shows, the grid is reconfigured for the new size and made visible. When it hides,
     * the grid becomes invisible but keeps its layout space. The method does nothing if the
     * fragment has no activity or the activity is finishing.
     */
    private void attachNavBarListener() {
        Activity activity = getActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (navBarListener != null) {
            navBarListener.detach();
        }
        // Captured in a local so the anonymous callback can refer to it.
        View recycler = recyclerView;
        navBarListener = new NavBarLayoutListener(activity, recycler, new NavBarLayoutListener.NavBarCallback() {
            @Override
            public void onNavBarShown() {
                configureRecyclerView();
                recycler.setVisibility(View.VISIBLE);
            }

            @Override
            public void onNavBarHidden() {
                recycler.setVisibility(View.INVISIBLE);
            }
        });
        navBarListener.attach();
    }

    /**
     * Sets the title and home icon from the mode and selection size. In edit mode with 0 selected
     * it shows the select prompt and a back arrow; with n selected it shows n and a close icon;
     * outside edit mode it shows the album title. It always ends by invalidating the menu so the
     * select-all toggle matches the new count. Nothing happens until both actionBar and activity
     * are available.
     */
    private void updateTitle(int selectNums) {
        if (actionBar != null && activity != null) {
            if (isEditMode()) {
                if (selectNums == 0) {
                    actionBar.setTitle(R.string.select_item);
                    activity.setTitle(R.string.select_item);
                    actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back_grey);
                    actionBar.setHomeActionContentDescription(R.string.back);
                } else {
                    actionBar.setTitle(String.valueOf(selectNums));
                    activity.setTitle(String.valueOf(selectNums));
                    actionBar.setHomeAsUpIndicator(R.drawable.ic_close_black);
                    actionBar.setHomeActionContentDescription(R.string.back_to_unselected);
                }
            } else {
                actionBar.setTitle(albumTitle);
                activity.setTitle(albumTitle);
                actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back_grey);
                actionBar.setHomeActionContentDescription(R.string.back);
            }
            refreshOptionsMenu();
        }
    }

    /**
     * Shows the floating menu only in edit mode. Both buttons are greyed out and made unclickable
     * when nothing is selected, and enabled otherwise. Text colours are resolved through activity,
     * so this needs the activity field set.
     */
    private void updateButtons(int selectItemNums) {
        if (floatMenu == null) {
            return;
        }
        floatMenu.setVisibility(isEditMode() ? View.VISIBLE : View.GONE);
        updateFloatMenuPadding();
        if (selectItemNums == 0) {
            recoverButton.setCompoundDrawablesRelativeWithIntrinsicBounds(null,
                    getResources().getDrawable(R.drawable.ic_trash_recover_grey, null),
                    null,
                    null);
            recoverButton.setTextColor(ContextCompat.getColor(activity,
                    R.color.invalid_button_color));
            recoverButton.setClickable(false);
            deleteButton.setCompoundDrawablesRelativeWithIntrinsicBounds(null,
                    getResources().getDrawable(R.drawable.ic_trash_delete_grey, null),
                    null,
                    null);
            deleteButton.setTextColor(ContextCompat.getColor(activity,
                    R.color.invalid_button_color));
            deleteButton.setClickable(false);
        } else {
            recoverButton.setCompoundDrawablesRelativeWithIntrinsicBounds(null,
                    getResources().getDrawable(R.drawable.ic_trash_recover_enable, null),
                    null,
                    null);
            recoverButton.setTextColor(ContextCompat.getColor(activity,
                    R.color.default_text_color));
            recoverButton.setClickable(true);
            deleteButton.setCompoundDrawablesRelativeWithIntrinsicBounds(null,
                    getResources().getDrawable(R.drawable.ic_trash_delete_enable, null),
                    null,
                    null);
            deleteButton.setTextColor(ContextCompat.getColor(activity,
                    R.color.default_text_color));
            deleteButton.setClickable(true);
        }
    }

    /**
     * Home in edit mode with a selection clears the selection but stays in edit mode.
     * enterEditMode then redraws the title as the select prompt and disables the buttons.
     */
    public void resetSelection() {
        if (actionBar != null) {
            actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back_grey);
        }
        if (adapter != null) {
            adapter.clearSelection();
        }
        enterEditMode();
    }

    /**
     * Picks the column count from the recycler's measured size, so it only gives useful values
     * after layout. Portrait or multi-window gives 4 columns over 12 spans, so 3 spans each.
     * Landscape with width exactly twice the height gives 7 columns over 84 spans, 12 each. Other
     * landscape sizes give 6 over 30, 5 each. columnWidth is width / column, for example 1080 / 4
     * = 270.
     */
    public void computeColumns() {
        int width = recyclerView.getWidth(), height = recyclerView.getHeight(),
                column;
        recyclerHeight = height;
        int orientation = activity.getResources().getConfiguration().orientation;
        if ((orientation == Configuration.ORIENTATION_PORTRAIT ||
                activity.isInMultiWindowMode())) {
            column = 4;
            headerSpan = 12;
            height /= 2;
        } else {
            if (width / 2 == height) {
                column = 7;
                headerSpan = 84;
            } else { //横屏
                column = 6;
                headerSpan = 30;
            }
        }
        columnWidth = width / column;
        columnCount = column;
        Log.d(TAG, "The BaseMomentsFragment mColumns =: " + columnCount);
    }

    /**
     * Looks up the index among the current trash items for the touch point (x, y) through
     * MediaItemNavigator.
     */
    int getSelectionIndex(int x, int y) {
        return MediaItemNavigator.findNeighborIndex(x, y, presenter.getMediaItems());
    }

    /**
     * The store flag is set first because updateButtons, updateTitle and the options menu all read
     * isEditMode. notifyDataSetChanged rebinds the visible cells so they draw in selection mode.
     */
    void enterEditMode() {
        setEditMode(true);
        updateEditUi(getSelectedItems().size());
        refreshOptionsMenu();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Stops any active drag auto-scroll before leaving edit mode. The flag is cleared before
     * updateFloatMenuPadding runs, so the padding drops to 0, and the buttons are made unclickable
     * along with hiding the menu. The selection is then emptied and the cells rebound.
     */
    void exitEditMode() {
        if (recyclerView != null && recyclerView.getDragSelectActiveStatus()) {
            recyclerView.stopAutoScroll();
        }
        setEditMode(false);
        refreshOptionsMenu();
        if (actionBar != null) {
            actionBar.setTitle(albumTitle);
        }
        if (activity != null) {
            activity.setTitle(albumTitle);
        }
        if (floatMenu != null) {
            floatMenu.setVisibility(View.GONE);
            updateFloatMenuPadding();
            recoverButton.setClickable(false);
            deleteButton.setClickable(false);
        }
        if (adapter != null) {
            adapter.clearSelection();
            adapter.notifyDataSetChanged();
        }

    }

    public int getColumnCount() {
        return columnCount;
    }

    public int getColumnWidth() {
        return columnWidth;
    }

    /**
     * Returns null when the position is not currently laid out. It throws if the recycler has no
     * layout manager yet.
     */
    public View findViewAt(int position) {
        GridLayoutManager manager = (GridLayoutManager) recyclerView.getLayoutManager();
        Objects.requireNonNull(manager);
        return manager.findViewByPosition(position);
    }

    public DragSelectRecyclerView getRecyclerView() {
        return recyclerView;
    }

    /**
     * The same store accessor feeds the adapter's constructor in onViewCreated, and both edit-mode
     * flows read and write the selection through it.
     */
    public HashSet<MediaItem> getSelectedItems() {
        return getStore().getSelectedItems();
    }

    public int getHeaderSpan() {
        return headerSpan;
    }

    /**
     * Gives the same size for every position and divides by columnCount, so computeColumns must
     * have run first. For example, 30 / 6 = 5.
     */
    public int getSpanSizeAt(int position) {
        return headerSpan / columnCount;
    }

    /**
     * Returns -1 when DataManager has no trash album. Each getAlbum call also re-sorts the album's
     * items.
     */
    public long getAlbumId() {
        if (presenter.getAlbum() == null) {
            return -1;
        }
        return presenter.getAlbum().getId();
    }

    /**
     * Called by the presenter's data listener. Once the trash is empty, album data is
     * reinitialized, edit mode is cleared and the host activity finishes. Otherwise the adapter is
     * pointed at the current album. Before onViewCreated creates the adapter, it does nothing.
     */
    @Override
    public void refresh() {
        Log.d(TAG, "updateView");
        if (adapter != null) {
            if (presenter.getMediaItems().size() == 0) {
                presenter.reinitAlbumData();
                setEditMode(false);
                activity.finish();
                return;
            }
            adapter.updateDataSource(presenter.getAlbum());
        }
    }

    /**
     * Reports false while detached, so a call made with no activity never reaches getStore().
     */
    public boolean isEditMode() {
        if (getActivity() == null) {
            Log.w(TAG, "isMomentEditMode: return false, cause no activity attach");
            return false;
        }
        return getStore().isEditMode();

    }

    /**
     * Clamps the target to the last item, or to 0 when the list is empty; for example, 50 with 30
     * items becomes 29. It scrolls only when the target is outside the visible range, placing it
     * recyclerHeight / 2 pixels from the top. It returns the clamped position, or the input
     * unchanged if the presenter or recycler is not ready.
     */
    public int scrollToPosition(int position, boolean animate) {
        if (presenter == null || recyclerView == null) {
            return position;
        }
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            GridLayoutManager lm = (GridLayoutManager) layoutManager;
            int totalnum = presenter.getMediaItems().size();
            int rePosition = 0;
            if (position >= totalnum) {
                position = Math.max(totalnum - 1, 0);
            }
            position += rePosition;
            int firstVisible = lm.findFirstVisibleItemPosition();
            int lastVisible = lm.findLastVisibleItemPosition();

            if (position < firstVisible || position > lastVisible) {
                if (animate && getActivity() != null) {
                    // hold the enter transition until the list has been drawn
                    getActivity().postponeEnterTransition();
                    recyclerView.getViewTreeObserver().addOnPreDrawListener(
                            new ViewTreeObserver.OnPreDrawListener() {
                                @Override
                                public boolean onPreDraw() {
                                    // Removed on the first pre-draw, so the postponed transition
                                    // is started exactly once.
                                    recyclerView.getViewTreeObserver().removeOnPreDrawListener(this);
                                    activity.startPostponedEnterTransition();
                                    return true;
                                }
                            });
                }
                lm.scrollToPositionWithOffset(position, recyclerHeight / 2);
                recyclerView.scrollBy(0, 1);
            }
        }
        return position;
    }

    protected void setEditMode(boolean isEdit) {
        Log.d(TAG, "setMomentEditMode:" + isEdit + ",mContext=" + activity);
        getStore().setEditMode(isEdit);
    }

    /**
     * Position 0 spans the full row and every other position gets getSpanSizeAt. The grid is built
     * in a local and only then stored in the field that itemProvider reads. layoutInfo takes
     * itemProvider, which is why initDragSelect must run before this.
     */
    protected void setupLayoutManager() {
        computeColumns();
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(),
                getHeaderSpan());
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (position == 0) {
                    return headerSpan;
                }
                return getSpanSizeAt(position);
            }
        });
        gridLayoutManager.setReverseLayout(false);
        this.gridLayoutManager = gridLayoutManager;
        layoutInfo = itemProvider;
    }

    /**
     * Kept in a field so configureRecyclerView can remove it before adding it again. On each
     * scroll state change it records the middle visible position, for example (0 + 11) / 2 = 5.
     */
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(@NonNull RecyclerView view, int newState) {
            super.onScrollStateChanged(view, newState);
            if (recyclerView == null || recyclerView.getLayoutManager() == null) {
                return;
            }
            if (!(recyclerView.getLayoutManager() instanceof GridLayoutManager)) {
                return;
            }
            GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
            if (layoutManager != null) {
                int middlePosition = (layoutManager.findFirstVisibleItemPosition() + layoutManager
                        .findLastVisibleItemPosition()) / 2;
                recyclerView.setLastPosition(middlePosition);
            }

        }

        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
        }
    };

    /**
     * Runs after the first layout, when the nav bar reappears, and after leaving multi-window. The
     * layout manager is rebuilt each time because the column count depends on the current size,
     * while the adapter is attached only once. Nothing happens before initViews has found the
     * recycler.
     */
    public void configureRecyclerView() {
        if (recyclerView == null) {
            return;
        }
        setupLayoutManager();
        recyclerView.setLayoutManager(gridLayoutManager);
        if (recyclerView.getAdapter() == null) {
            recyclerView.setAdapter(adapter);
        }
        recyclerView.setHasFixedSize(true); //使RecyclerView避免重绘整个布局，尤其是当Item大小改变时
        recyclerView.setItemViewCacheSize(20); //缓存20条item
        recyclerView.setDrawingCacheEnabled(true);
        recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);

        // Removing first keeps repeated configuration from registering the listener more than
        // once.
        recyclerView.removeOnScrollListener(scrollListener);
        recyclerView.addOnScrollListener(scrollListener);//添加滚动监听
        // The FastScroller is detached and then reattached so it binds to the new span lookup and
        // refreshes. This is skipped until initDragSelect has run and the adapter is attached.
        if (dragSelectHelper != null && recyclerView.getAdapter() != null) {
            dragSelectHelper.setRecyclerView(null);
            sectionProvider.setSpanLookup(layoutInfo);
            dragSelectHelper.setRecyclerView(recyclerView);
            dragSelectHelper.refresh();
        }
    }

    /**
     * Buttons are updated before the title; updateTitle then invalidates the menu.
     */
    public void updateEditUi(int selectNums) {
        updateButtons(selectNums);
        updateTitle(selectNums);
    }

    /**
     * empty recycle bin or recover/delete selected items callback
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Recover, delete and empty-trash results all return to the normal view with a reloaded
        // list. The registry set is cleared once the started activity no longer needs it.
        if (requestCode == REQUEST_DELETE_TRASH || requestCode == REQUEST_RECOVER_TRASH) {
            exitEditMode();
            activity.setTitle(albumTitle);
            updateTitle(0);
            refresh();
            MediaItemRegistry.setItemSet(null);
        }
        // Only a recovery tells the widget to update.
        if (requestCode == REQUEST_RECOVER_TRASH) {
            sendWidgetUpdateBroadcast();
        }
    }

    /**
     * Both actions publish the current selection through MediaItemRegistry before starting the
     * activity for a result. Neither starts while ShareUtils.isShareThrottled() reports true.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.trash_items_delete:
                if (!ShareUtils.isShareThrottled()) {
                    MediaItemRegistry.setItemSet(getSelectedItems());
                    ActionIntents.startDeleteTrashForResult(this, REQUEST_DELETE_TRASH);
                }
                break;
            case R.id.trash_items_recover:
                if (!ShareUtils.isShareThrottled()) {
                    MediaItemRegistry.setItemSet(getSelectedItems());
                    ActionIntents.startRecoverTrashForResult(this, REQUEST_RECOVER_TRASH);
                }
                break;
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Toolbar padding and grid padding are recomputed for the new orientation.
        DisplayUtils.applyToolbarPadding(toolbar, activity);
        updateFloatMenuPadding();
        // The nav bar listener is rebuilt only once the grid is showing and has an adapter.
        if (recyclerView.getVisibility() == View.VISIBLE && recyclerView.getAdapter() != null) {
            attachNavBarListener();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getActivity() instanceof TrashAlbumActivity) {
            activity = (TrashAlbumActivity) getActivity();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, @NonNull MenuInflater inflater) {
        // Cleared first so switching modes replaces the menu instead of adding to it.
        menu.clear();
        if (isEditMode()) {
            inflater.inflate(R.menu.fragment_trash_select_menu, menu);
        } else {
            inflater.inflate(R.menu.fragment_trash_menu_right_empty, menu);
        }
    }

    /**
     * The presenter is created only once and kept if the view is rebuilt. The window background is
     * set on the decor view before the layout is inflated.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        if (presenter == null) {
            presenter = createPresenter();
        }
        if (getActivity() != null) {
            getActivity().getWindow().getDecorView().setBackgroundColor(getResources().getColor(R.color.colorMainBackground));
        }
        View root = inflater.inflate(R.layout.fragment_trash_album, container, false);
        initViews(root);
        return root;
    }

    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
        super.onMultiWindowModeChanged(isInMultiWindowMode);
        // A grid still at 4 columns in landscape after leaving multi-window was sized for
        // multi-window. The columns are therefore recomputed after the next layout, and the
        // one-shot listener removes itself.
        if (!isInMultiWindowMode && getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE && getColumnCount() == 4
                && recyclerView.getVisibility() == View.VISIBLE
                && recyclerView.getAdapter() != null) {
            //columns need recalculating, so re-configure recyclerView
            recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            configureRecyclerView();
                            recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(
                                    this);
                        }
                    });

        }

    }

    /**
     * In edit mode, home either clears the selection or leaves edit mode, and the select-all items
     * fill or empty the selection. Outside edit mode, home finishes the activity, select enters
     * edit mode and empty starts the empty-trash flow. It returns true for every item, so no menu
     * event is passed on.
     */
    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {

        if (isEditMode()) {
            switch (item.getItemId()) {
                case android.R.id.home:
                    if (getSelectedItems().size() > 0) {
                        resetSelection();
                    } else {
                        exitEditMode();
                    }
                    break;

                case R.id.trash_menu_select_all:
                    selectAll(true);
                    EventTracker.Companion.getInstance().logKeyValue("tctGallery_album_view_operation", "album_trash_select_all");
                    break;
                case R.id.trash_menu_unselect_all:
                    selectAll(false);
                    break;
            }
        } else {
            switch (item.getItemId()) {
                case android.R.id.home:
                    activity.finish();
                    break;
                case R.id.action_select:
                    enterEditMode();
                    break;
                case R.id.action_empty:
                    if (!ShareUtils.isShareThrottled()) {
                        ActionIntents.startEmptyTrash(this, 1);
                    }
                    break;
            }
        }

        return true;
    }

    @Override
    public void onPause() {
        // Unregisters the data listener that onResume registers through presenter.start(), so the
        // two stay paired.
        presenter.destroy();
        super.onPause();
    }

    @Override
    public void onPrepareOptionsMenu(@NonNull Menu menu) {
        // In edit mode the select-all toggle is updated; otherwise the empty-trash action is
        // forced visible when present.
        if (isEditMode()) {
            updateSelectMenu(menu);
        } else {
            MenuItem item = menu.findItem(R.id.action_empty);
            if (item != null) {
                item.setVisible(true);
            }
        }
    }

    @Override
    public void onResume() {
        // Re-reads the host activity, then initializes data and registers the listener before the
        // base resume.
        if (getActivity() instanceof TrashAlbumActivity) {
            activity = (TrashAlbumActivity) getActivity();
        }
        presenter.start();
        super.onResume();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The adapter and fast scroller are built here, before the first global-layout callback
        // fires, so configureRecyclerView finds both. The listener removes itself and runs once.
        adapter = new TrashAdapter(this, presenter.getAlbum(), getSelectedItems());
        recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        configureRecyclerView();
                        recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                });
        initDragSelect();
        updateEditUi(getSelectedItems().size());
    }

    /**
     * Invalidating makes the framework call onCreateOptionsMenu and onPrepareOptionsMenu again,
     * which swaps the menu for the current mode.
     */
    public void refreshOptionsMenu() {
        if (getActivity() != null) {
            getActivity().invalidateOptionsMenu();
        }

    }
}
