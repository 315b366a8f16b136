/*
 * Shows image-clear items in a swipeable full-screen pager, with a checkbox that marks the current
 * item as selected. A static launcher starts it for a result, passing a prepare type and a media
 * id, and adds shared-element transitions when any given view has a transition name. initData
 * loads the items for that prepare type and opens the pager on the requested item. The first
 * onPreviewReady call waits for PrepareItemsHelper to prepare the items before the base class
 * runs. Selection state lives in the PrepareItemsHelper singleton: it is read on each page change
 * and flipped on each checkbox click.
 */
package com.ralsadex.gallery.imageclear;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.CheckBox;

import androidx.annotation.Keep;
import androidx.viewpager.widget.ViewPager;

import com.ralsadex.gallery.data.item.MediaItem;
import com.ralsadex.gallery.utils.DisplayUtils;
import com.ralsadex.gallery.view.basePreview.PreviewConstraintLayout;
import com.ralsadex.gallery.view.basePreview.ViewPool;
import com.ralsadex.gallery.view.internalPreview.InternalPreviewActivity;
import com.tclhz.gallery.R;

import java.util.ArrayList;

public class ImageClearPicPreviewActivity extends InternalPreviewActivity {

    private static final String TAG = "ImageClearPicPreviewActivity";

    private CheckBox selectBox;

    /**
     * Stays -1 until initData stores the launched type, which onPreviewReady then passes to
     * PrepareItemsHelper.
     */
    private int prepareType = -1;

    /**
     * Static, so the debounce window is shared by every launch in the process, not by one caller.
     */
    private static long lastLaunchTime;

    @Keep
    public static void goImageClearItemPreviewActivity(Activity activity,
            int prepareType, int mediaId, View... views) {
        long currentTime = System.currentTimeMillis();
        // Ignore repeated launches within one second.
        if (currentTime > lastLaunchTime && currentTime - lastLaunchTime < 1000) {
            Log.d(TAG, "goImageClearItemPreviewActivity: false");
            return;
        }
        lastLaunchTime = currentTime;

        Intent intent = new Intent(activity, ImageClearPicPreviewActivity.class);
        intent.putExtra("prepare_type", prepareType);
        intent.putExtra("media_item_id", mediaId);

        if (views != null && views.length > 0) {
            ArrayList<Pair<View, String>> shareViews = new ArrayList<>();
            // Views with a null or empty transition name are skipped. If all are skipped, the
            // animation is still built, from an empty array.
            for (View view : views) {
                if (!TextUtils.isEmpty(view.getTransitionName())) {
                    shareViews.add(Pair.create(view, view.getTransitionName()));
                }
            }
            ActivityOptions options = ActivityOptions.makeSceneTransitionAnimation(
                    activity, shareViews.toArray(new Pair[shareViews.size()]));
            Log.d(TAG, "go to preview with share views");
            // Callers must match request code 109 in onActivityResult.
            activity.startActivityForResult(intent, 109, options.toBundle());
        } else {
            Log.d(TAG, "go to preview without share views");
            activity.startActivityForResult(intent, 109);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private void setTouchInterceptor(View target) {
        target.setOnTouchListener(this::handleTouch);
    }

    /**
     * Acts only on ACTION_DOWN, where it asks the root layout to suppress child touches. Returning
     * false leaves the event unconsumed, so the view's own click handling still runs.
     */
    private boolean handleTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            ViewParent parent = actionBarView.getParent();
            if (parent instanceof PreviewConstraintLayout) {
                ((PreviewConstraintLayout) parent).suppressChildTouches();
            }
        }
        return false;
    }

    protected boolean hasTlinkApp() {
        return false;
    }

    protected boolean isTrashPreview() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_image_clear_item_view;
    }

    @Override
    protected void initAdapter() {
        new ImageClearDataLoader(this, this);
        // The launcher above never puts this extra, so launches through it use type 0.
        int lastType = getIntent().getIntExtra("last_data_type", 0);
        dataSource.setDataType(lastType);
    }

    @Override
    public void onPreviewReady() {
        // Once initialized is set, later calls skip the preparation step.
        if (initialized) {
            super.onPreviewReady();
            return;
        }

        PrepareItemsHelper.getInstance().prepareItems(prepareType, new PrepareItemsHelper.PrepareCallback() {
            @Override
            public void onComplete() {
                // The activity may have finished while preparation was pending, and then the base
                // setup is not run.
                if (isFinishing()) {
                    return;
                }

                // The qualified super call is needed because a plain super here would refer to the
                // anonymous callback.
                ImageClearPicPreviewActivity.super.onPreviewReady();
            }
        });
    }

    @Override
    protected void initData(Intent source) {
        // A passed-in intent takes precedence over the one that started the activity.
        launchIntent = source != null ? source : getIntent();
        // Without extras there is neither a prepare type nor a media id, so the preview closes.
        if (launchIntent.getExtras() == null) {
            Log.w(TAG, "initData: getExtras null !");
            finish();
            return;
        }

        int type = launchIntent.getIntExtra("prepare_type", -1);
        int mediaId = launchIntent.getExtras().getInt("media_item_id", -1);

        prepareType = type;
        mediaItems = dataSource.loadItems(type);
        pagerAdapter = new ImageClearPicPreviewAdapter(this, mediaItems);
        viewPager.setAdapter(pagerAdapter);
        // Without a valid media id, the pager stays at its default page and currentItem is not set
        // here.
        if (mediaId != -1 && mediaItems.size() > 0) {
            openedPosition = indexOfMediaId(mediaId, mediaItems);
            viewPager.setCurrentItem(openedPosition, false);
            currentItem = mediaItems.get(openedPosition);
            currentIndex = openedPosition;
            externalMimeType = currentItem.getMimeType();
        }
        // Syncs the checkbox with whatever page is shown, including the default page when no media
        // id was given.
        updateSelection(viewPager.getCurrentItem(), false);
        if (externalMimeType == null) externalMimeType = "*/*";
        initViewPager();
    }

    @Override
    protected void initViews() {
        applyNotchLayout();

        viewPager = findViewById(R.id.media_item_view_pager);
        actionLayout = findViewById(R.id.media_item_view_action);
        topGradient = findViewById(R.id.topGradientBg);
        bottomGradient = findViewById(R.id.bottomGradientBg);
        overlayView = findViewById(R.id.media_item_overlay_view);

        // The root layout receives a pool that holds only the pager.
        ViewPool viewPool = new ViewPool();
        viewPool.add(viewPager);
        PreviewConstraintLayout rootView = findViewById(R.id.root_media_item_view);
        rootView.setViewContainer(viewPool);

        this.isMultiWindow = this.isInMultiWindowMode();
        findActionBarView();

        backButton = actionBarView.findViewById(R.id.action_bar_back);
        // Mirrors the back arrow for right-to-left layouts.
        if (DisplayUtils.isRtlLayout(getResources())) {
            backButton.setRotation(180f);
        }
        backButton.setOnClickListener(this);

        titleView = actionBarView.findViewById(R.id.preview_action_bar_title);
        updateActionBarLayout();

        selectBox = findViewById(R.id.btnSelectOrNot);
        selectBox.setVisibility(View.VISIBLE);
        selectBox.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A CheckBox toggles itself on click, but updateSelection then sets it from the
                // helper's new state, so the box always matches the helper.
                updateSelection(viewPager.getCurrentItem(), true);
            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateSelection(position, false);
            }
        });

        setTouchInterceptor(selectBox);
        setTouchInterceptor(backButton);
    }

    /**
     * Looks up the item's selection by media id in PrepareItemsHelper. On a click it flips that
     * state and stores it with both position and id. Empty lists and positions past the end return
     * without touching the checkbox.
     */
    private void updateSelection(int position, boolean onClick) {
        if (mediaItems == null || mediaItems.isEmpty() || position >= mediaItems.size()) {
            return;
        }
        boolean isSelected;
        final MediaItem media = mediaItems.get(position);
        int mediaId = media.getId();
        isSelected = PrepareItemsHelper.getInstance().isSelected(mediaId);
        if (onClick) {
            isSelected = !isSelected;
            PrepareItemsHelper.getInstance().setSelectState(position, mediaId, isSelected);
        }
        selectBox.setChecked(isSelected);
    }

    /**
     * Intentionally empty, so base-class calls leave these buttons as initViews set them.
     */
    @Override
    public void setButtonsEnabled(boolean enabled) {

    }

    @Override
    public void setActionBarVisibility(int visibility) {

    }

    /** Finds the action bar, which this layout's initViews doesn't look up otherwise. */
    private void findActionBarView() {
        actionBarView = findViewById(R.id.media_item_view_action_bar);
    }

    /** Keeps the action bar below the status bar, except in multi-window mode. */
    private void updateActionBarLayout() {
        actionBarView.setPadding(0, isMultiWindow ? 0 : DisplayUtils.getStatusBarHeight(this), 0, 0);
    }

    @Override
    public void onBackPressed() {
        // While a slideshow runs, back only stops it and the activity stays open.
        if (slideShowFlipper != null) {
            stopSlideShow();
        } else {
            // The page is reset and the return transition set up before super.onBackPressed(), so
            // the closing animation uses them.
            pagerAdapter.resetView(currentIndex);
            if (pagerAdapter instanceof ImageClearPicPreviewAdapter) {
                ((ImageClearPicPreviewAdapter) pagerAdapter).setupReturnTransition();
            }
            super.onBackPressed();
        }
    }
}
