/*
 * Drives the Explore screen, which has three sections: people (face albums), scene categories
 * (smart albums) and memories. Each section has a title, a "more" link, an empty placeholder and a
 * RecyclerView. ExplorePresenter holds the lists. The updateView callback reads them, switches
 * each section between its placeholder and its list, hands fresh data to the adapters, and shows
 * the "more" link only when a count passes a threshold for the current orientation. The scene
 * grid's column width comes from the recycler's measured width, so its layout manager is rebuilt
 * inside one-shot global-layout listeners. Lifecycle order: onAttach stores the activity,
 * onCreateView creates the presenter and binds views, onViewCreated builds the adapters, and
 * onResume and onPause start and destroy the presenter.
 */
package explore;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralsadex.gallery.app.GalleryActivity;
import com.ralsadex.gallery.data.item.MediaItem;
import com.ralsadex.gallery.data.item.PairCompat;
import com.ralsadex.gallery.explore.moreAlbum.categoryAlbum.CategoryAlbumActivity;
import com.ralsadex.gallery.explore.moreAlbum.memoryAlbum.MemoryAlbumActivity;
import com.ralsadex.gallery.explore.moreAlbum.peopleAlbum.PeopleAlbumActivity;
import com.ralsadex.gallery.smartalbums.search.SearchActivity;
import com.ralsadex.gallery.utils.AccessibilityUtils;
import com.ralsadex.gallery.utils.DisplayUtils;
import com.ralsadex.gallery.utils.MediaItemUtils;
import com.ralsadex.gallery.utils.ToolbarHeights;
import com.tclhz.gallery.R;

import app.memories.DataObserver;
import app.search.AlbumKey;
import app.mediastore.DataManager;
import app.mediastore.SmartDataManager;

import mvp.ExplorePresenterApi;
import mvp.ExploreView;

import album.Album;
import album.CyveNix;
import album.MemoryAlbum;

import feature.FeatureFlags;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements ExploreView so the presenter can call updateView and getContext on it. It is its own
 * click listener for the search bar and the three section titles.
 */
public class ExploreFragment extends Fragment implements ExploreView, DataObserver, View.OnClickListener {
    private LinearLayout peopleMore, sceneMore, memoryMore, emptyPeople, emptyScene, emptyMemory;
    private GridLayoutManager peopleLayoutManager, memoryLayoutManager;
    private GridLayoutManager sceneLayoutManager;
    private PeopleAlbumAdapter peopleAdapter;

    private RecyclerView peopleRecycler, sceneRecycler, memoryRecycler;

    private CategoriesAdapter sceneAdapter;
    private MemoryAdapter memoryAdapter;

    private GalleryActivity activity = null;
    private RelativeLayout peopleTitle, sceneTitle, memoryTitle;
    private RelativeLayout sceneContent, memoryContent;
    private NestedScrollView scrollView;

    private ImageView picPeopleEmpty, picCategoriesEmpty, picMemoryEmpty, voiceSearchIcon;

    /**
     * spanSize, spanCount, itemWidth and itemHeight are all written by updateItemSize and describe
     * the scene grid only.
     */
    private int spanSize;
    private int spanCount;
    private int itemWidth, itemHeight;
    private ExplorePresenterApi presenter;
    /**
     * Rebuilt on every search tap, then passed to the search screen as a Serializable extra.
     * Insertion order is kept: face albums first, then smart albums, each followed by its place
     * sub-albums. The second AlbumKey argument tags the kind: 1 for a face album, 2 for a smart
     * album, 3 for a place sub-album.
     */
    private final Map<AlbumKey, PairCompat<String, String>> searchAlbums = new LinkedHashMap<>();

    /**
     * Top padding is the toolbar height, reduced by the status bar height when the global
     * gesture-navigation setting is non-zero. Bottom padding is the navigation bar height, but
     * only in portrait outside multi-window. Landscape ignores the gesture setting. Nothing
     * happens before an activity is attached.
     */
    private void updatePadding() {
        if (null != activity) {
            // A missing setting reads as 0, which is treated the same as gestures being off.
            int value = Settings.Global.getInt(activity.getContentResolver(), "navigation_bar_gesture_enabled", 0);
            int headHeight = ToolbarHeights.updateAndGetHeight(activity);
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                if (!activity.isInMultiWindowMode()) {
                    if (value != 0) {
                        scrollView.setPadding(0, headHeight - DisplayUtils.getStatusBarHeight(activity), 0, DisplayUtils.getNavigationBarHeight(activity));
                    } else {
                        scrollView.setPadding(0, headHeight, 0, DisplayUtils.getNavigationBarHeight(activity));
                    }
                } else {
                    if (value != 0) {
                        scrollView.setPadding(0, headHeight - DisplayUtils.getStatusBarHeight(activity), 0, 0);
                    } else {
                        scrollView.setPadding(0, headHeight, 0, 0);
                    }
                }
            } else {
                scrollView.setPadding(0, headHeight, 0, 0);
            }
        }
    }

    /**
     * Needs the scene recycler to be measured already, which is why callers reach it through
     * global-layout listeners. Example: width 1080 with 24 px side padding gives 1032; in portrait
     * that is 1032 / 3 = 344 px per item. Integer division drops the remainder. Item height adds
     * the info-board height to that width.
     */
    private void updateItemSize() {
        int contentWidth = sceneRecycler.getWidth() - getResources().getDimensionPixelSize(R.dimen.album_fragment_padding_left_or_right) * 2;
        int contentHeight = sceneRecycler.getHeight();
        int colCount;
        // Multi-window counts as portrait, whatever the device orientation.
        if ((activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) || activity.isInMultiWindowMode()) {
            colCount = 3;
        } else {
            colCount = 5;
        }
        itemWidth = contentWidth / colCount;
        itemHeight = itemWidth + getResources().getDimensionPixelSize(R.dimen.album_item_detail_info_board_height_value);
        spanCount = colCount;
        // Every scene item takes one column, so spanCount columns fit per row.
        spanSize = 1;
    }


    private void stopSceneAdapter() {
        if (null != sceneAdapter) {
            sceneAdapter.clearCategories();
        }
    }

    private void stopPeopleAdapter() {
        if (null != peopleAdapter) {
            peopleAdapter.clearAlbums();
        }
    }

    /**
     * Face albums named "Untitled" (in any letter case) share one entry: only the first gets the
     * localized person name, and later ones are skipped. A smart album whose localized label
     * equals the "nothing" label is left out. The value pair holds the display text, plus the raw
     * label for smart albums.
     */
    private void openSearch() {
        searchAlbums.clear();
        boolean isFirst = false;
        String personName = getString(R.string.face_album_item_name);
        List<CyveNix> albums = presenter.getFaceAlbums();
        for (CyveNix album : albums) {
            String name = album.getName();
            if (name.equalsIgnoreCase("Untitled")) {
                if (!isFirst) {
                    searchAlbums.put(new AlbumKey(album.getId(), 1), new PairCompat<>(personName, personName));
                    isFirst = true;
                }
            } else {
                searchAlbums.put(new AlbumKey(album.getId(), 1), new PairCompat<>(name, name));
            }

        }
        List<MemoryAlbum> memoryAlbums = presenter.getSmartAlbums();
        for (MemoryAlbum album : memoryAlbums) {
            String category = getString(MediaItemUtils.getSmartAlbumLabelRes(album.getLabel()));
            if (category.equalsIgnoreCase(getString(R.string.smart_albums_label_nothing))) {
                continue;
            }
            // The places album is the only smart album whose sub-albums are added one by one,
            // under kind 3.
            if (MediaItemUtils.placesHash == album.getId()) {
                searchAlbums.put(new AlbumKey(album.getId(),
                        2), new PairCompat<>(getString(MediaItemUtils.getSmartAlbumLabelRes(album.getLabel())), album.getLabel()));

                List<Album> subAlbums = album.getAlbums();
                for (Album subAlbum : subAlbums) {
                    searchAlbums.put(new AlbumKey(subAlbum.getId(), 3), new PairCompat<>(subAlbum.getName(), subAlbum.getName()));
                }
            } else {
                searchAlbums.put(new AlbumKey(album.getId(),
                        2), new PairCompat<>(getString(MediaItemUtils.getSmartAlbumLabelRes(album.getLabel())), album.getLabel()));
            }
        }

        // The map is built even when the fragment is detached; only the launch of the search
        // screen is skipped.
        if (getContext() != null) {
            Intent intent = new Intent();
            intent.putExtra("search_album_name", (Serializable) searchAlbums);
            intent.setClass(getContext(), SearchActivity.class);
            startActivity(intent);
        }
    }

    /**
     * updatePadding runs right after scrollView is found, because it sets that view's padding. The
     * voice icon is hidden when the device has no speech recognizer, and the memory title and
     * content are hidden when the memory feature flag is off.
     */
    private void bindViews(View view) {
        scrollView = view.findViewById(R.id.explore_nested_scrollView);

        updatePadding();

        LinearLayout searchLayout = view.findViewById(R.id.explore_linearLayout_search);
        searchLayout.setOnClickListener(this);

        voiceSearchIcon = view.findViewById(R.id.explore_search_voice_recognize);
        if (activity != null && !AccessibilityUtils.isSpeechRecognizerAvailable(activity)) {
            voiceSearchIcon.setVisibility(View.GONE);
        }

        peopleTitle = view.findViewById(R.id.explore_relativeLayout_people_category_title);
        peopleTitle.setOnClickListener(this);
        peopleMore = view.findViewById(R.id.explore_linearLayout_people_more);
        emptyPeople = view.findViewById(R.id.explore_linearLayout_empty_people_category);
        peopleRecycler = view.findViewById(R.id.explore_people_recyclerView);

        sceneTitle = view.findViewById(R.id.explore_relativeLayout_scene_category_title);
        sceneTitle.setOnClickListener(this);
        sceneMore = view.findViewById(R.id.explore_linearLayout_scene_more);
        emptyScene = view.findViewById(R.id.explore_linearLayout_empty_scene_category);
        sceneRecycler = view.findViewById(R.id.explore_scene_categories_recyclerView);
        sceneContent = view.findViewById(R.id.explore_relativeLayout_scene_category_content);

        memoryTitle = view.findViewById(R.id.explore_relativeLayout_memory_category_title);
        memoryTitle.setOnClickListener(this);
        memoryContent = view.findViewById(R.id.explore_relativeLayout_memory_category_content);
        if (!FeatureFlags.isMemoryEnabled()) {
            memoryTitle.setVisibility(View.GONE);
            memoryContent.setVisibility(View.GONE);
        }
        memoryMore = view.findViewById(R.id.explore_linearLayout_memory_more);
        emptyMemory = view.findViewById(R.id.explore_linearLayout_empty_memory_category);
        memoryRecycler = view.findViewById(R.id.explore_recyclerView_memory);
        picPeopleEmpty = view.findViewById(R.id.explore_pic_people_empty);
        picCategoriesEmpty = view.findViewById(R.id.explore_pic_categories_empty);
        picMemoryEmpty = view.findViewById(R.id.explore_pic_memory_empty);
        // Empty-state images are picked here once, and picked again on configuration or
        // multi-window changes.
        updateEmptyImages();
    }

    /**
     * Called from onCreate, only once a GalleryActivity is attached. The strategy is switched
     * before initData, so initData runs under strategy 2.
     */
    private void initAnalytics() {
        DataManager.getInstance().switchStrategy(2);
        DataManager.getInstance().initData();
    }

    /**
     * Creates the presenter lazily. A recreated view therefore reuses the same presenter and its
     * lists.
     */
    private ExplorePresenterApi createPresenter() {
        if (presenter == null) {
            presenter = new ExplorePresenter(activity, this);
        }
        return presenter;
    }

    /**
     * Chooses one of four image sets: large screen or not, then portrait-or-multi-window or
     * landscape. The null checks let it run before bindViews has found the images.
     */
    private void updateEmptyImages() {
        if (DisplayUtils.isLargeScreen(activity)) {
            if ((getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) || activity.isInMultiWindowMode()) {
                if (null != picPeopleEmpty) {
                    picPeopleEmpty.setImageResource(R.drawable.ic_pad_pic_people_empty);
                }
                if (null != picCategoriesEmpty) {
                    picCategoriesEmpty.setImageResource(R.drawable.ic_pad_pic_categories_empty);
                }
                if (null != picMemoryEmpty) {
                    picMemoryEmpty.setImageResource(R.drawable.ic_pad_pic_memory_empty);
                }
            } else {
                if (null != picPeopleEmpty) {
                    picPeopleEmpty.setImageResource(R.drawable.ic_pad_pic_people_empty_land);
                }
                if (null != picCategoriesEmpty) {
                    picCategoriesEmpty.setImageResource(R.drawable.ic_pad_pic_categories_empty_land);
                }
                if (null != picMemoryEmpty) {
                    picMemoryEmpty.setImageResource(R.drawable.ic_pad_pic_memory_empty_land);
                }
            }
        } else {
            if ((getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) || activity.isInMultiWindowMode()) {
                if (null != picPeopleEmpty) {
                    picPeopleEmpty.setImageResource(R.drawable.ic_pic_people_empty);
                }
                if (null != picCategoriesEmpty) {
                    picCategoriesEmpty.setImageResource(R.drawable.ic_pic_categories_empty);
                }
                if (null != picMemoryEmpty) {
                    picMemoryEmpty.setImageResource(R.drawable.ic_pic_memory_empty);
                }
            } else {
                if (null != picPeopleEmpty) {
                    picPeopleEmpty.setImageResource(R.drawable.ic_pic_people_empty_land);
                }
                if (null != picCategoriesEmpty) {
                    picCategoriesEmpty.setImageResource(R.drawable.ic_pic_categories_empty_land);
                }
                if (null != picMemoryEmpty) {
                    picMemoryEmpty.setImageResource(R.drawable.ic_pic_memory_empty_land);
                }
            }
        }
    }

    /**
     * Multi-window uses the portrait span. Example: the people grid gets 4 columns in portrait and
     * 8 in landscape; the memory grid gets 1 and 3.
     */
    private void configureGrid(GridLayoutManager lm, RecyclerView recyclerView, int portraitSpan, int landSpan) {
        if (activity.isInMultiWindowMode()) {
            lm.setSpanCount(portraitSpan);
        } else {
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                lm.setSpanCount(portraitSpan);
            } else {
                lm.setSpanCount(landSpan);
            }
        }
        lm.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(lm);
    }

    /**
     * A new scene layout manager is built on each call, after the item size is recalculated. Its
     * span lookup delegates to getSpanSizeForPosition.
     */
    private void createLayoutManager() {
        updateItemSize();
        GridLayoutManager lm = new GridLayoutManager(getContext(), getSpanCount());
        lm.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return getSpanSizeForPosition(position);
            }
        });
        sceneLayoutManager = lm;
    }

    /**
     * With zero items the title stays visible but can't be clicked, and the list and "more" link
     * are hidden. Otherwise the "more" link shows and the title becomes clickable only when size
     * is above the threshold for the current mode. Example: scene section with 4 albums: in
     * portrait the threshold is 3, so "more" shows; in landscape the threshold is 5, so it is
     * hidden. The dashed argument is not read.
     */
    private void updateSection(boolean dashed, int size, RelativeLayout titleLayout, LinearLayout moreLayout, RecyclerView recyclerView, int portraitThreshold, int landscapeThreshold) {
        if (size == 0) {
            titleLayout.setVisibility(View.VISIBLE);
            moreLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);
            titleLayout.setClickable(false);
        } else {
            if (recyclerView.getVisibility() == View.GONE) {
                // When the passed list was hidden, a one-shot listener on the scene recycler
                // re-attaches the scene adapter and rebuilds its grid after the next layout pass.
                // It removes itself only once sceneAdapter exists.
                sceneRecycler.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        if (sceneAdapter != null) {
                            sceneRecycler.setAdapter(sceneAdapter);
                            sceneRecycler.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            setupRecycler(sceneRecycler);
                        }
                    }
                });
            }
            titleLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.VISIBLE);
            if (activity.isInMultiWindowMode()) {
                if (size > portraitThreshold) {
                    titleLayout.setClickable(true);
                    moreLayout.setVisibility(View.VISIBLE);
                } else {
                    titleLayout.setClickable(false);
                    moreLayout.setVisibility(View.GONE);
                }
            } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                if (size > portraitThreshold) {
                    titleLayout.setClickable(true);
                    moreLayout.setVisibility(View.VISIBLE);
                } else {
                    titleLayout.setClickable(false);
                    moreLayout.setVisibility(View.GONE);
                }
            } else if (size > landscapeThreshold) {
                titleLayout.setClickable(true);
                moreLayout.setVisibility(View.VISIBLE);
            } else {
                titleLayout.setClickable(false);
                moreLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Read by createLayoutManager just after updateItemSize sets it. It is 0 until then.
     */
    public int getSpanCount() {
        return spanCount;
    }

    /**
     * Narrows the return type to the attached GalleryActivity. It returns null until onAttach or
     * onResume has stored one.
     */
    @Override
    public GalleryActivity getContext() {
        return activity;
    }

    /**
     * The presenter calls this when its lists change. A non-null but empty media list also clears
     * the people and scene adapters. Each section then toggles between its placeholder and its
     * list, the adapters receive the current lists, and the "more" links are updated. The
     * thresholds are 4/8 for people, 3/5 for scenes and 3/3 for memories.
     */
    @Override
    public void updateView() {
        Log.d("ExploreFragment", "update view");
        List<MediaItem> mediaItems = presenter.getMediaItems();
        if (mediaItems != null && mediaItems.size() == 0) {
            stopPeopleAdapter();
            stopSceneAdapter();
        }
        if (presenter.getFaceAlbums().size() == 0) {
            emptyPeople.setVisibility(View.VISIBLE);
            peopleRecycler.setVisibility(View.GONE);
        } else {
            emptyPeople.setVisibility(View.GONE);
            peopleRecycler.setVisibility(View.VISIBLE);
        }
        if (presenter.getSmartAlbums().size() == 0) {
            emptyScene.setVisibility(View.VISIBLE);
            sceneRecycler.setVisibility(View.GONE);
        } else {
            emptyScene.setVisibility(View.GONE);
            sceneRecycler.setVisibility(View.VISIBLE);
            if (sceneLayoutManager != null) {
                // -1 means no scene item is laid out yet, so the grid is rebuilt after the next
                // layout pass.
                if (sceneLayoutManager.findFirstVisibleItemPosition() == -1) {
                    sceneRecycler.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            setupRecycler(sceneRecycler);
                            sceneRecycler.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        }
                    });
                }
            }
        }
        if (presenter.getMemoryVideos().size() == 0) {  //memory
            emptyMemory.setVisibility(View.VISIBLE);
            memoryRecycler.setVisibility(View.GONE);
        } else {
            emptyMemory.setVisibility(View.GONE);
            memoryRecycler.setVisibility(View.VISIBLE);
        }
        if (peopleAdapter != null) {
            peopleAdapter.setAlbums(presenter.getFaceAlbums());
        }
        if (sceneAdapter != null) {
            sceneAdapter.updateCategories(presenter.getSmartAlbums());
        }
        if (memoryAdapter != null) {
            memoryAdapter.replaceMemories(presenter.getMemoryVideos());
        }

        updateSection(false, presenter.getFaceAlbums().size(), peopleTitle, peopleMore, peopleRecycler, 4, 8);
        updateSection(true, presenter.getSmartAlbums().size(), sceneTitle, sceneMore, sceneRecycler, 3, 5);
        // Only the memory section is gated by the feature flag. bindViews already hid it when the
        // flag is off.
        if (FeatureFlags.isMemoryEnabled()) {
            updateSection(true, presenter.getMemoryVideos().size(), memoryTitle, memoryMore, memoryRecycler, 3, 3);
        }
    }

    public int getItemWidth() {
        return itemWidth;
    }

    public int getSpanSize() {
        return spanSize;
    }

    /**
     * Every position takes a span of one, as set by updateItemSize.
     */
    public int getSpanSizeForPosition(int position) {
        return getSpanSize();
    }

    /**
     * The smart data refresh runs before the attachment check, so it happens even when nothing
     * else does. All three adapters use stable IDs. The people and memory lists get their grids at
     * once. The scene adapter is attached only after a layout pass, because its column width
     * depends on the measured recycler.
     */
    public void loadData() {
        SmartDataManager.getInstance().refreshAll();
        if (getActivity() == null || activity == null) {
            Log.d("ExploreFragment","getActivity() or mContext null,loadData return");
            return;
        }
        Log.d("ExploreFragment", "loadData");
        //People recyclerView
        peopleAdapter = new PeopleAlbumAdapter(activity, presenter.getFaceAlbums());
        peopleAdapter.setHasStableIds(true);
        peopleLayoutManager = new GridLayoutManager(activity, 4);
        configureGrid(peopleLayoutManager, peopleRecycler, 4, 8);
        peopleRecycler.setAdapter(peopleAdapter);
        //People recyclerView

        //Scenes recyclerView
        sceneAdapter = new CategoriesAdapter(this, presenter.getSmartAlbums());
        sceneAdapter.setHasStableIds(true);
        // The listener stays registered until sceneAdapter is non-null, then removes itself after
        // attaching it.
        sceneRecycler.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (sceneAdapter != null) {
                    sceneRecycler.setAdapter(sceneAdapter);
                    sceneRecycler.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    setupRecycler(sceneRecycler);
                }
            }
        });
        //Scenes recyclerView

        //add Memory card
        memoryAdapter = new MemoryAdapter(activity, presenter.getMemoryVideos());
        memoryAdapter.setHasStableIds(true);
        // Memory cards use 1 column in portrait or multi-window and 3 in landscape.
        memoryLayoutManager = new GridLayoutManager(activity, 1);
        configureGrid(memoryLayoutManager, memoryRecycler, 1, 3);
        memoryRecycler.setAdapter(memoryAdapter);
        //add Memory card
    }

    /**
     * Always rebuilds the scene layout manager, even when recyclerView is null. The scene adapter
     * is set only if the recycler has no adapter yet, so one attached earlier is kept.
     */
    public void setupRecycler(RecyclerView recyclerView) {
        createLayoutManager();
        if (recyclerView != null) {
            if (recyclerView.getAdapter() == null) {
                if (sceneAdapter != null) {
                    recyclerView.setAdapter(sceneAdapter);
                }
            }
            recyclerView.setLayoutManager(sceneLayoutManager);
            recyclerView.setHasFixedSize(true);
        }
    }

    /**
     * Keeps only the first GalleryActivity seen. onResume later refreshes the field from
     * getActivity.
     */
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (null == activity && context instanceof GalleryActivity) {
            activity = (GalleryActivity) context;
        }
    }

    /**
     * The three titles open their album screens with a fade transition. updateSection sets a title
     * clickable only when its count is above the threshold. The search bar builds the album map
     * and opens search.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.explore_relativeLayout_people_category_title: {
                Intent intent = new Intent();
                intent.setClass(activity, PeopleAlbumActivity.class);
                activity.startActivity(intent);
                activity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                break;
            }
            case R.id.explore_relativeLayout_scene_category_title: {
                Intent intent = new Intent();
                intent.setClass(activity, CategoryAlbumActivity.class);
                activity.startActivity(intent);
                activity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                break;
            }
            case R.id.explore_relativeLayout_memory_category_title: {
                Intent intent = new Intent();
                intent.setClass(activity, MemoryAlbumActivity.class);
                activity.startActivity(intent);
                activity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                break;
            }
            case R.id.explore_linearLayout_search:
                openSearch();
                break;
            default:
                break;
        }
    }

    /**
     * Padding and empty images update at once. The grid and section updates run in a Runnable
     * posted 50 ms later on this thread's Looper. The scene grid is rebuilt on the next global
     * layout, since its columns depend on the new width. super runs last.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        updatePadding();
        updateEmptyImages();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (peopleLayoutManager != null) {
                    configureGrid(peopleLayoutManager, peopleRecycler, 4, 8);
                    updateSection(false, presenter.getFaceAlbums().size(), peopleTitle, peopleMore, peopleRecycler, 4, 8);
                }
                if (activity != null) {
                    sceneRecycler.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            setupRecycler(sceneRecycler);
                            sceneRecycler.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        }
                    });
                    updateSection(true, presenter.getSmartAlbums().size(), sceneTitle, sceneMore, sceneRecycler, 3, 5);
                }
                if (FeatureFlags.isMemoryEnabled() && memoryLayoutManager != null) {
                    configureGrid(memoryLayoutManager, memoryRecycler, 1, 3);
                    updateSection(true, presenter.getMemoryVideos().size(), memoryTitle, memoryMore, memoryRecycler, 3, 3);
                }
            }
        }, 50);
        super.onConfigurationChanged(newConfig);
    }

    /**
     * With no GalleryActivity attached, initAnalytics is skipped.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (activity == null) {
            Log.d("ExploreFragment","onCreate: mContext is null, return");
            return;
        }
        initAnalytics();
    }

    /**
     * The presenter is created before the view, so it exists when onViewCreated calls loadData.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        presenter = createPresenter();

        View view = inflater.inflate(R.layout.fragment_explore_set, container, false);
        bindViews(view);
        return view;
    }

    /**
     * presenter.reload runs before super.onDestroy.
     */
    @Override
    public void onDestroy() {
        if (presenter != null) {
            presenter.reload();
        }
        super.onDestroy();
    }

    /**
     * Same steps as onConfigurationChanged, but run immediately rather than after a delay.
     */
    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
        super.onMultiWindowModeChanged(isInMultiWindowMode);
        updatePadding();
        updateEmptyImages();
        if (peopleLayoutManager != null) {
            configureGrid(peopleLayoutManager, peopleRecycler, 4, 8);
            updateSection(false, presenter.getFaceAlbums().size(), peopleTitle, peopleMore, peopleRecycler, 4, 8);
        }
        if (activity != null) {
            sceneRecycler.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    setupRecycler(sceneRecycler);
                    sceneRecycler.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            });
            updateSection(true, presenter.getSmartAlbums().size(), sceneTitle, sceneMore, sceneRecycler, 3, 5);
        }
        if (FeatureFlags.isMemoryEnabled() && memoryLayoutManager != null) {
            configureGrid(memoryLayoutManager, memoryRecycler, 1, 3);
            updateSection(true, presenter.getMemoryVideos().size(), memoryTitle, memoryMore, memoryRecycler, 3, 3);
        }
    }

    /**
     * Paired with presenter.start in onResume. The presenter object itself is kept between the
     * two.
     */
    @Override
    public void onPause() {
        presenter.destroy();
        super.onPause();
    }

    /**
     * The activity field is refreshed from getActivity before the presenter starts.
     */
    @Override
    public void onResume() {
        if (getActivity() instanceof GalleryActivity) {
            activity = (GalleryActivity) getActivity();
        }
        presenter.start();
        super.onResume();
    }

    /**
     * bindViews has already found the recyclers at this point, so loadData can attach adapters to
     * them.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadData();
    }

    /**
     * The options menu is enabled only while the fragment is visible to the user.
     * invalidateOptionsMenu asks the activity to rebuild its menu.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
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
