/*
 * Main gallery screen that hosts four tab fragments in a swipeable pager under a tab strip and an
 * app bar that slides away as content scrolls. onCreate checks permissions first. With them it
 * restores the page index, builds the toolbar, pager, tabs and shared-element exit callback, and
 * registers the EventBus, media-mount and memory listeners; without them it hands off to
 * PermissionActivity. Selection and edit modes of the moments and album fragments are left on back
 * press, tab change, media eject and a change in media count. Child scroll deltas drive
 * appBarOffset and immersive mode, while viewer results scroll the moments list back to the shown
 * item and quick-delete events raise an undo snackbar.
 */
package com.ralsadex.gallery.app;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.app.SharedElementCallback;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.snackbar.Snackbar;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ralsadex.gallery.data.item.QuickDeleteEvent;
import com.ralsadex.gallery.data.item.MediaItem;
import com.ralsadex.gallery.explore.ExploreDataDetectWork;
import com.ralsadex.gallery.data.service.MemoryCreateService;
import androidx.core.content.ContextCompat;
import com.ralsadex.gallery.utils.DisplayUtils;
import com.ralsadex.gallery.utils.LogUtils;
import com.ralsadex.gallery.utils.MediaItemRegistry;
import com.ralsadex.gallery.utils.ToolbarHeights;
import com.ralsadex.image_loader.ImageLoaderManager;
import com.tclhz.gallery.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.action.ActionIntents;
import gallery.aimagic.AiMagicFragment;
import album.AlbumFragment;
import albumset.BaseLazyLoadAlbumSetFragment;
import analytics.EventTracker;
import explore.ExploreFragment;
import feature.FeatureFlags;
import app.imageclear2.ImageOpModel;
import app.imageclear2.ScanCacheRefresher;
import app.mediastore.DataManager;
import moments2.MomentsFragment;
import app.moments3.BaseMomentsFragment;
import app.toolbar.SmartTabSetup;
import app.toolbar.ToolbarController;
import app.toolbar.ToolbarFactory;
import ui2.DummyProxyFragment;

/**
 * tabIndex, written by the pager adapter's onPageSelected, is the shared tab state read by
 * onResume, the shared-element callback and both result handlers.
 */
public class GalleryActivity extends NotchActivity {
    private static final String TAG = "GalleryActivity";
    private static final String PAGE_MOMENTS = "moments";
    private static final String PAGE_ALBUMS = "albums";
    private static final String PAGE_EXPLORE = "explore";

    /**
     * Bundle key for the pager position, written in onSaveInstanceState and read in onCreate from
     * either the real saved state or the bundle taken from the application.
     */
    private static final String KEY_CURRENT_PAGE = "current_page_name";

    private GalleryViewPager viewPager;
    private DummyProxyFragment albums;
    private DummyProxyFragment smartAlbums;
    /**
     * Holds the proxies in a fixed order: 0 moments, 1 albums, 2 syviTec, 3 smartAlbums.
     * getPageTitle and onPageSelected rely on these same positions.
     */
    private ArrayList<DummyProxyFragment> fragmentHolders;
    private SmartTabLayout tabLayout;
    private GalleryToolbar toolbar;
    private Snackbar undoSnackbar;
    private LinearLayout appBarLayout;
    /**
     * Full distance the app bar can slide up, from ToolbarHeights. onScrollDelta clamps to it, and
     * exitImmersiveWithAnimation compares against it to decide whether to fade the bar in.
     */
    private int topPadding = 0;
    private ToolbarController toolbarHelper;
    private GalleryFragmentPagerAdapter pagerAdapter;

    /**
     * Values 0 to 3, set in onPageSelected. Only 0 (moments) enables shared-element mapping and
     * result scrolling. The value is also passed to DataManager.switchStrategy.
     */
    private int tabIndex = 0;
    private DummyProxyFragment moments;
    private DummyProxyFragment syviTec;

    /**
     * Extras from the returning viewer, set in onActivityReenter and consumed once by
     * onMapSharedElements, which then nulls them.
     */
    private Bundle pendingExtras;
    /**
     * Set when onActivityReenter has already scrolled to the returned item. This makes
     * onActivityResult skip its own scroll; onActivityResult then resets the flag.
     */
    private boolean resultForwarded = false;
    private MediaMountReceiver mediaReceiver = null;
    /**
     * Page to show when no page_name extra is given. It stays 0 unless a saved or pending bundle
     * supplies KEY_CURRENT_PAGE.
     */
    private int currentPage;
    /**
     * onPause removes every callback on this handler, so the media-size check posted in onResume
     * is cancelled if the activity pauses within the 2 second delay.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Built on first use from the appBarOffset of that moment and reused afterwards with the same
     * start value.
     */
    AnimatorSet immersiveAnimator;
    private boolean immersive = false;
    /**
     * 0 while the app bar is fully shown, negative down to -topPadding as it slides up.
     */
    protected int appBarOffset = 0;
    /**
     * Running sum of scroll deltas, kept within 0..topPadding by clamp.
     */
    private int scrollAccumulator = 0;
    private OnTabSelectedListener tabSelectedListener;
    /**
     * Stays false until a low-memory or running trim callback refreshes it from
     * ActivityManager.isUserAMonkey.
     */
    private boolean userMonkey;
    /**
     * Registered in onCreate (permitted path) and unregistered in onDestroy.
     */
    private ComponentCallbacks2 memoryCallbacks = new ComponentCallbacks2() {
        @Override
        public void onConfigurationChanged(Configuration newConfig) {
        }

        @Override
        public void onLowMemory() {
            Log.d(TAG, "onLowMemory: ");
            userMonkey = ActivityManager.isUserAMonkey();
        }

        @Override
        public void onTrimMemory(int level) {
            // Only the three TRIM_MEMORY_RUNNING_* levels are handled; these are sent while the
            // process is in the foreground. Background and UI-hidden levels are ignored.
            if (level == ComponentCallbacks2.TRIM_MEMORY_RUNNING_MODERATE
                    || level == ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW
                    || level == ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL) {
                userMonkey = ActivityManager.isUserAMonkey();
                Log.d(TAG, "onTrimMemory: " + level);
            }
        }
    };


    /**
     * Receives the new page position at the end of onPageSelected, when tabSelectedListener is
     * non-null.
     */
    public interface OnTabSelectedListener {
        void onTabSelected(int position);
    }

    /**
     * Listens for eject and mount actions through LocalBroadcastManager. Because the filter
     * declares a data scheme, only intents whose data URI uses the file scheme match. The receiver
     * is unregistered in onDestroy.
     */
    private void registerMediaReceiver() {
        mediaReceiver = new MediaMountReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_MEDIA_EJECT);
        intentFilter.addAction(Intent.ACTION_MEDIA_MOUNTED);
        intentFilter.addDataScheme("file");
        LocalBroadcastManager.getInstance(this).registerReceiver(mediaReceiver, intentFilter);
    }



    /**
     * Records the flag that isImmersiveMode reports, then edits the current decor visibility
     * flags. Navigation is hidden only in portrait. Leaving immersive mode clears both the
     * sticky-immersive and hide-navigation bits regardless of orientation.
     */
    private void setSystemUiImmersive(boolean immersive) {
        this.immersive = immersive;
        int uiOptions = getWindow().getDecorView().getSystemUiVisibility();
        if (immersive) {
            uiOptions ^= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                uiOptions ^= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            }
        } else {
            uiOptions &= ~View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            uiOptions &= ~View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        }
        getWindow().getDecorView().setSystemUiVisibility(uiOptions);
    }

    /**
     * Nothing is shown when the wrapper view is absent. Otherwise the wrapper is emptied first, so
     * views from an earlier snackbar don't stack. The snackbar lasts 6000 ms and is kept in
     * undoSnackbar so onPause can dismiss it.
     */
    private void showUndoDeleteSnackbar(final MediaItem originalItem, int shootingCount) {
        ViewGroup snackbarWrapper = findViewById(R.id.undo_snackbar_wrapper);
        if (snackbarWrapper == null) {
            return;
        }
        snackbarWrapper.removeAllViews();
        undoSnackbar = Snackbar.make(snackbarWrapper, "", 6000);
        undoSnackbar.setTextColor(Color.WHITE);
        undoSnackbar.setActionTextColor(0xFF32B3E3);
        View snackbarView = undoSnackbar.getView();
        snackbarView.setBackgroundResource(R.drawable.snackbar_background);
        final String message;
        // Text choice: a video gets the video text. An isFenreTec item with shootingCount 1 gets
        // the plain image text; any other count uses the burst text formatted with that count,
        // e.g. 5. All other items get the plain image text.
        if (originalItem.isVideo()) {
            message = getString(R.string.media_item_view_quick_delete_video);
        } else if (originalItem.isFenreTec()) {
            String burstMessage = getString(R.string.media_item_view_quick_delete_fenretec, shootingCount);
            message = shootingCount == 1 ? getString(R.string.media_item_view_quick_delete_image) : burstMessage;
        } else {
            message = getString(R.string.media_item_view_quick_delete_image);
        }
        undoSnackbar.setText(message)
                .setAction(getString(R.string.media_item_view_quick_delete_undo), v -> onUndoClicked(originalItem, v)).show();
    }

    private void onUndoClicked(MediaItem item, View view) {
        undoDelete(item);
    }

    /**
     * Runs in this order: drop the last registry entry, call ActionIntents.deleteToTrash, restore
     * the item in DataManager, clear the stop-refresh flag, then log the undo event.
     */
    private void undoDelete(MediaItem item) {
        MediaItemRegistry.dropLast();
        ActionIntents.deleteToTrash();
        DataManager.getInstance().undoQuickDelete(item);
        DataManager.getInstance().setStopRefresh(false);
        EventTracker.Companion.getInstance().logKeyValue("tctGallery_photo_preview_operation", "photo_preview_undo_delete");
    }

    /**
     * Returns true when a non-monkey launch carries FLAG_ACTIVITY_BROUGHT_TO_FRONT, or when a
     * monkey run on Android Q or later finds the first task based on this activity holding more
     * than 2 activities with a base intent whose flags equal exactly FLAG_ACTIVITY_NEW_TASK.
     * onCreate combines this with !isTaskRoot to finish a duplicate instance.
     */
    private boolean checkStartedEver() {
        final boolean startedEver =
                !ActivityManager.isUserAMonkey() && (getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0;

        boolean monkeyRelaunch = false;
        // RecentTaskInfo.baseActivity and numActivities are public fields only from API 29, hence
        // the Q check.
        if (ActivityManager.isUserAMonkey() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {

            ActivityManager am = (ActivityManager) GalleryApplication.getInstance()
                    .getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.AppTask> tasks = null;
            if (am != null) {
                tasks = am.getAppTasks();
            }
            if (tasks != null) {
                for (ActivityManager.AppTask task : tasks) {
                    ActivityManager.RecentTaskInfo taskInfo = task.getTaskInfo();
                    if (taskInfo != null && taskInfo.baseActivity != null &&
                            GalleryActivity.class.getName().equals(taskInfo.baseActivity.getClassName())) {
                        // Only the first task based on this activity decides
                        monkeyRelaunch = taskInfo.numActivities > 2
                                && Intent.FLAG_ACTIVITY_NEW_TASK == taskInfo.baseIntent.getFlags();
                        break;
                    }
                }
            }
        }

        LogUtils.log(TAG, "checkStartedEver: " +
                "toFront=" + startedEver +
                ",monkeyRelaunch=" + monkeyRelaunch);

        return startedEver || monkeyRelaunch;
    }


    private void dismissUndoSnackbar() {
        if (undoSnackbar != null) {
            undoSnackbar.dismiss();
        }
    }

    /**
     * Each proxy's real fragment is checked for null and type before casting, so a page not yet
     * created is skipped. Moments uses isEditMode, albums uses isAlbumEditMode.
     */
    private void exitEditModes() {
        if (moments.getRealFragment() != null && moments.getRealFragment() instanceof MomentsFragment) {

            final BaseMomentsFragment fragment = (BaseMomentsFragment) moments.getRealFragment();
            if (fragment.isEditMode()) {
                fragment.exitEditMode();
            }
        }

        if (albums.getRealFragment() != null && albums.getRealFragment() instanceof AlbumFragment) {
            final BaseLazyLoadAlbumSetFragment fragment = (AlbumFragment) albums.getRealFragment();
            if (fragment.isAlbumEditMode()) {
                fragment.exitAlbumEditMode();
            }
        }
    }

    /**
     * Compares DataManager's list size with the count kept on the application, and stores the new
     * size on change. For example, stored 120 and now 118 stores 118. Edit modes are then left if
     * either moments or albums is in selection mode. Runs 2 seconds after onResume.
     */
    private void checkMediaSizeChanged(){
        int currentSize = DataManager.getInstance().getMediaItemList().size();
        GalleryApplication application = (GalleryApplication)getApplication();

        if(application.mediaItemCount != currentSize){
            Log.d(TAG,"prevMediaSize = "+String.valueOf("--->"+application.mediaItemCount)
                    +"&&tempSize = "+String.valueOf("--->"+currentSize));
            application.mediaItemCount = currentSize;

            if (moments.getRealFragment() != null && moments.getRealFragment() instanceof MomentsFragment) {

                final MomentsFragment fragment = (MomentsFragment) moments.getRealFragment();
                if (fragment.isSelectionMode()) {
                    exitEditModes();
                }
            }

            if (albums.getRealFragment() != null && albums.getRealFragment() instanceof AlbumFragment) {
                final AlbumFragment fragment = (AlbumFragment) albums.getRealFragment();
                if (fragment.isInSelectionMode()) {
                    exitEditModes();
                }
            }
        }

    }

    /**
     * Measures the marshalled byte size by writing the bundle into a pooled Parcel. The parcel is
     * recycled in finally on both paths, and 0 is returned if writing throws.
     */
    private static long getBundleSize(Bundle bundle) {
        Parcel parcel = Parcel.obtain();
        try {
            parcel.writeValue(bundle);
            return parcel.dataSize();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            parcel.recycle();
        }
        return 0L;
    }

    /**
     * The toolbar must be found and set as the action bar before getToolbarHelper, because the
     * helper is created lazily from the toolbar field. After that, top padding and the cached
     * screen size are refreshed.
     */
    private void initViews() {
        clearNotchLayout();
        appBarLayout = findViewById(R.id.appbar);
        toolbar = findViewById(R.id.toolbar);
        DisplayUtils.applyToolbarPadding(toolbar, this);
        toolbar.setTitle(R.string.main_tab_moments);
        setSupportActionBar(toolbar);
        getToolbarHelper().setNavigationContentDescriptionRes(R.string.back_to_unselected);
        initTopPadding();
        applyWindowInsets();
    }

    private void initImageLoader() {
        ImageLoaderManager.getInstance().init(GalleryActivity.this);
    }

    /**
     * Must run after initViewPager, since it reads viewPager and fragmentHolders. Child 0 of the
     * tab layout is the tab strip. Each tab view's touch listener consumes the touch (returns
     * true) while moments is in edit mode or albums is in album edit mode, which blocks switching
     * tabs by tap.
     */
    private void initTabLayout() {
        tabLayout = findViewById(R.id.viewpagertab);
        SmartTabSetup.install(tabLayout, viewPager.getCurrentItem(),fragmentHolders.size());
        tabLayout.setViewPager(viewPager);
        ViewGroup tabStrip = (LinearLayout) tabLayout.getChildAt(0);
        for (int i = 0; i < tabStrip.getChildCount(); i++) {
            tabStrip.getChildAt(i).setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (moments.getRealFragment() != null && moments.getRealFragment() instanceof MomentsFragment) {
                        if (((MomentsFragment) moments.getRealFragment()).isEditMode()) {
                            return true;
                        }
                    }
                    if (albums.getRealFragment() != null && albums.getRealFragment() instanceof AlbumFragment) {
                        return ((AlbumFragment) albums.getRealFragment()).isAlbumEditMode();
                    }
                    return false;
                }
            });
        }
    }

    /**
     * Exit shared-element callback used when a viewer returns. Mapping happens only once per
     * onActivityReenter, because pendingExtras is nulled after use. The list view temporarily
     * takes the viewer's transition name, and its own name is restored in onSharedElementEnd.
     */
    private void initSharedElementTransition() {
        ActivityCompat.setExitSharedElementCallback(this, new SharedElementCallback() {

            private String savedTransitionName;
            private String sharedName;

            @Override
            public Parcelable onCaptureSharedElementSnapshot(View sharedElement, Matrix viewToGlobalMatrix, RectF screenBounds) {
                Log.d(TAG, "onCaptureSharedElementSnapshot: ");
                return super.onCaptureSharedElementSnapshot(sharedElement, viewToGlobalMatrix, screenBounds);
            }

            @Override
            public void onMapSharedElements(List<String> sharedElementNames, Map<String, View> sharedElements) {
                Log.d(TAG, "onMapSharedElements: ");
                sharedName = null;
                savedTransitionName = null;
                // Uses the first name starting with "image_". The view is found in the moments
                // list at media_item_position (default 0), only while tabIndex is 0. Exceptions
                // are logged and swallowed so the transition still proceeds.
                if (pendingExtras != null) {
                    for (String name : sharedElementNames) {
                        if (name != null && name.startsWith("image_")) {
                            sharedName = name;
                            break;
                        }
                    }
                    int mediaItemPosition = pendingExtras.getInt("media_item_position", 0);
                    try {
                        if (tabIndex == 0) {
                            if (moments.getRealFragment() != null && moments.getRealFragment() instanceof MomentsFragment) {
                                View listItem = ((MomentsFragment) moments.getRealFragment()).findViewByPosition(mediaItemPosition);
                                View imageView = listItem != null ? listItem.findViewById(R.id.comments_image_item) : null;
                                if (imageView != null) {
                                    savedTransitionName = imageView.getTransitionName();
                                    // The original name is saved before the rename so that
                                    // onSharedElementEnd can put it back.
                                    if (savedTransitionName == null || !savedTransitionName.equals(sharedName)) {
                                        imageView.setTransitionName(sharedName);
                                    }
                                    sharedElements.put(sharedName, imageView);
                                    DisplayUtils.ensureViewOpaque(imageView);
                                }
                            }
                        }
                    } catch (Exception e) {
                        Log.e(TAG, "exception in initTransition", e);
                    }
                    pendingExtras = null;
                }
            }

            @Override
            public void onSharedElementEnd(List<String> sharedElementNames, List<View> sharedElements, List<View> sharedElementSnapshots) {
                // Restores only the view that currently carries sharedName. Both names are cleared
                // in every case, so a later transition starts clean.
                if (!TextUtils.isEmpty(sharedName)) {
                    for (View view : sharedElements) {
                        if (sharedName.equals(view.getTransitionName())) {
                            view.setTransitionName(savedTransitionName);
                            break;
                        }
                    }
                }
                sharedName = null;
                savedTransitionName = null;
            }
        });
    }

    /**
     * Each proxy is created from a fragment class name. The adapter is also registered as the
     * page-change listener. A page_name extra of explore selects 2, albums selects 1, and any
     * other value selects 0. Without the extra, currentPage is applied now and again after a post.
     */
    private void initViewPager() {
        viewPager = findViewById(R.id.viewpager);
        moments = DummyProxyFragment.newInstance(MomentsFragment.class.getName());
        albums = DummyProxyFragment.newInstance(AlbumFragment.class.getName());
        smartAlbums = DummyProxyFragment.newInstance(AiMagicFragment.class.getName());
        fragmentHolders = new ArrayList<>();
        fragmentHolders.add(0, moments);
        fragmentHolders.add(1, albums);
        syviTec = DummyProxyFragment.newInstance(ExploreFragment.class.getName());
        fragmentHolders.add(2, syviTec);
        fragmentHolders.add(3, smartAlbums);
        pagerAdapter = new GalleryFragmentPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(pagerAdapter);
        final String pageName = getIntent().getStringExtra("page_name");
        if (pageName != null) {
            if (PAGE_EXPLORE.equals(pageName)) {
                viewPager.setCurrentItem(2);
                // In right-to-left layouts the selection handler is also called directly for page
                // 2, so tabIndex becomes 2 and edit and immersive modes are left here.
                if (getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
                    pagerAdapter.onPageSelected(2);
                }
            } else if (PAGE_ALBUMS.equals(pageName)) {
                viewPager.setCurrentItem(1);
            } else {
                viewPager.setCurrentItem(0);
            }
        } else {
            Log.d(TAG, "mCurrentItem = " + currentPage);
            viewPager.setCurrentItem(currentPage);
            // Runs again on a later main-loop pass, re-applying currentPage once the pager has
            // been attached and laid out.
            viewPager.post(this::restoreCurrentPage);

        }
        // With four pages, a limit of 3 on each side keeps every page's fragment alive from any
        // position.
        viewPager.setOffscreenPageLimit(3);
    }

    private void restoreCurrentPage() {
        viewPager.setCurrentItem(currentPage);
    }

    /**
     * The app bar gets status-bar-height top padding only in portrait, outside multi-window mode,
     * and when the global "navigation_bar_gesture_enabled" value is 0 or missing. Otherwise the
     * padding is zero. A missing app bar view is looked up again on each call.
     */
    public void updateAppBarPadding(Activity activity) {
        if (appBarLayout == null) {
            appBarLayout = findViewById(R.id.appbar);
        }
        int result = Settings.Global.getInt(getContentResolver(), "navigation_bar_gesture_enabled", 0);
        if (appBarLayout != null) {
            final boolean landscape = activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
            if (isInMultiWindowMode() || landscape) {
                appBarLayout.setPadding(0, 0, 0, 0);
            } else {
                if (result != 0) {
                    appBarLayout.setPadding(0, 0, 0, 0);
                } else {
                    appBarLayout.setPadding(0, DisplayUtils.getStatusBarHeight(activity), 0, 0);
                }
            }
        }
        DisplayUtils.adjustNavigationBarForGestures(this);
    }


    /**
     * While finishing, the toolbar is set to intercept touches. The menu key and key code 182 are
     * consumed without dispatch when the activity is finishing or when a monkey run is detected.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (isFinishing() && toolbar != null) {
            toolbar.setInterceptTouchEvent(true);
            Log.d(TAG, "dispatchKeyEvent: disable toolbar when isFinishing");
        }
        int iKeyCode = event.getKeyCode();
        if (KeyEvent.KEYCODE_MENU == iKeyCode || 182 == iKeyCode) {
            if (isFinishing()) {
                Log.d(TAG, "dispatchKeyEvent: " + iKeyCode + " on finishing, ignore.");
                return true;
            }

            if (ActivityManager.isUserAMonkey()) {
                return true;
            }
        }

        return super.dispatchKeyEvent(event);
    }


    /**
     * Bounds v to min..max. For example, clamp(180, 0, 168) gives 168 and clamp(-5, 0, 168) gives
     * 0.
     */
    public int clamp(int v, int min, int max) {
        if (v > max) return max;
        if (v < min) return min;
        return v;
    }

    /**
     * Calls setSystemUiImmersive only when the requested state differs from the recorded one.
     */
    public void setImmersiveMode(boolean immersive) {
        if (isImmersiveMode() != immersive) {
            setSystemUiImmersive(immersive);
        }
    }

    public void setScrollEnabled(Boolean enabled) {
        viewPager.enableScroll(enabled);
    }

    /**
     * Returns early when the bar is already at offset 0; in that case immersive mode and pager
     * scrolling are left untouched. The animation slides from appBarOffset to 0 over 500 ms with a
     * deceleration factor of 2. When the bar is fully hidden (offset equals -topPadding, e.g. -168
     * with topPadding 168) it also fades from alpha 0 to 1; with -60 it only slides.
     */
    public void exitImmersiveWithAnimation() {

        if (appBarOffset == 0) {
            return;
        }

        if (immersiveAnimator == null) {
            immersiveAnimator = new AnimatorSet();
            ObjectAnimator slideIn = ObjectAnimator.ofFloat(appBarLayout, "translationY", appBarOffset, 0);
            if (-appBarOffset == topPadding) {

                Log.d(TAG, "exitImmersiveAndShowAppBarWithAnimation:" + appBarOffset);

                appBarLayout.setAlpha(0f);
                ObjectAnimator fadeIn = ObjectAnimator.ofFloat(appBarLayout, "alpha", 0, 1);
                immersiveAnimator.play(slideIn).with(fadeIn);
            } else {
                immersiveAnimator.play(slideIn);
            }

            immersiveAnimator.setInterpolator(new DecelerateInterpolator(2.0f));
            immersiveAnimator.setDuration(500);
        }

        // Starts only if the animator isn't already running, and zeroes appBarOffset at start so
        // later scroll deltas begin from a shown bar.
        if (immersiveAnimator != null && !immersiveAnimator.isRunning()) {
            immersiveAnimator.start();
            appBarOffset = 0;
        }


        setImmersiveMode(false);
        setScrollEnabled(true);

    }

    public boolean isImmersiveMode() {
        return immersive;
    }

    /**
     * Created on first call and cached. The toolbar field must already be assigned, as initViews
     * does.
     */
    public ToolbarController getToolbarHelper() {
        if (toolbarHelper == null) {
            toolbarHelper = ToolbarFactory.create(this, toolbar);
        }
        return toolbarHelper;
    }

    /**
     * Called when returning from an activity started with a shared-element transition, before
     * onActivityResult. The extras are stored for onMapSharedElements, and the position is copied
     * into "intent_extra_media_item_position". On the moments tab the position is adjusted by
     * media_item_id (default -1) and the list is scrolled. The resulting target is written back
     * under both position keys, and resultForwarded is set.
     */
    @Override
    public void onActivityReenter(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK && data != null) {
            pendingExtras = data.getExtras();
            int mediaItemPosition = pendingExtras.getInt("media_item_position", 0);
            pendingExtras.putInt("intent_extra_media_item_position", mediaItemPosition);
            if (tabIndex == 0 && moments != null) {

                Fragment realFragment = moments.getRealFragment();
                if (realFragment != null) {
                    // Casts without a type check, so this branch relies on page 0's real fragment
                    // being a MomentsFragment.
                    BaseMomentsFragment fragment = (MomentsFragment) realFragment;
                    int mediaItemId = pendingExtras.getInt("media_item_id", -1);

                    int adjustedPosition = fragment.adjustPosition(mediaItemPosition, mediaItemId);
                    pendingExtras.putInt("intent_extra_media_item_position", adjustedPosition);

                    int targetPosition = fragment.scrollToPosition(adjustedPosition, true);
                    resultForwarded = true;
                    pendingExtras.putInt("media_item_position", targetPosition);
                    pendingExtras.putInt("intent_extra_view_position", targetPosition);

                }

            }
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Fallback scroll used only when onActivityReenter did not already handle the result. It
        // requires request code 109, RESULT_OK and non-null data, and scrolls without the animated
        // flag that the reenter path uses.
        if (!resultForwarded && requestCode == 109 && resultCode == Activity.RESULT_OK && data != null) {
            final Bundle bundle = data.getExtras();
            if (bundle == null) {
                return;
            }
            final int position = bundle.getInt("media_item_position", 0);
            if (tabIndex == 0 && moments != null) {
                Fragment realFragment = moments.getRealFragment();
                if (realFragment != null) {
                    BaseMomentsFragment fragment = (MomentsFragment) realFragment;
                    final int mediaItemId = bundle.getInt("media_item_id", -1);
                    int newPos = fragment.adjustPosition(position, mediaItemId);
                    fragment.scrollToPosition(newPos, false);
                }
            }
        }
        // Reset on every result so the next return is handled afresh.
        resultForwarded = false;
    }

    /**
     * The first back press only leaves selection mode. Otherwise moveTaskToBack(false) keeps the
     * activity alive instead of finishing; with false it moves the task only when this activity is
     * the task root. finish is called only if that call throws.
     */
    @Override
    public void onBackPressed() {
        if (moments.getRealFragment() != null && moments.getRealFragment() instanceof MomentsFragment) {

            final MomentsFragment fragment = (MomentsFragment) moments.getRealFragment();
            if (fragment.isSelectionMode()) {
                exitEditModes();
                return;
            }
        }

        if (albums.getRealFragment() != null && albums.getRealFragment() instanceof AlbumFragment) {
            final AlbumFragment fragment = (AlbumFragment) albums.getRealFragment();
            if (fragment.isInSelectionMode()) {
                exitEditModes();
                return;
            }
        }
        try {
            moveTaskToBack(false);
        } catch (Exception e) {
            Log.w(TAG, "exception occur " + e + " when back press", e);
            finish();
        }
    }

    /**
     * Re-applies toolbar and app bar padding and shows the bar before topPadding is recomputed.
     * The animation comparison therefore uses the old height.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        DisplayUtils.applyToolbarPadding(toolbar, this);
        updateAppBarPadding(this);
        exitImmersiveWithAnimation();
        Log.d(TAG, "The GalleryActivity onConfigurationChanged =: " + newConfig.orientation);
        initTopPadding();
        applyWindowInsets();
    }

    /**
     * With permissions, a bundle taken from the application stands in for a missing saved state:
     * it supplies currentPage and is passed to super.onCreate. A pending intent's page_name is
     * copied onto this intent. Without permissions, super.onCreate receives null so no fragment
     * state is restored, and the original state is handed to PermissionActivity.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        if (PermissionActivity.hasAllPermissions(this)) {
            DataManager.getInstance().setDataStrategy(0);

            if (savedInstanceState == null) {
                savedInstanceState = GalleryApplication.getInstance().takePendingBundle();
                if (savedInstanceState != null) {
                    currentPage = savedInstanceState.getInt(KEY_CURRENT_PAGE, 0);
                }
                Intent intent = GalleryApplication.getInstance().takePendingIntent();
                if (intent != null) {
                    getIntent().putExtra("page_name", intent.getStringExtra("page_name"));
                }
            } else {
                currentPage = savedInstanceState.getInt(KEY_CURRENT_PAGE, 0);
            }
            super.onCreate(savedInstanceState);

            // A duplicate instance that was brought to front, and is not the task root, finishes
            // before any view or listener is set up.
            if (checkStartedEver() && !isTaskRoot()) {
                LogUtils.log(TAG, "1 finish checkStartedEver: true, !isTaskRoot(): true");
                finish();
                return;
            }

            final int intentFlags = getIntent().getFlags();
            // FLAG_ACTIVITY_CLEAR_TASK is removed from the held intent, so later reads of
            // getIntent().getFlags() don't see it.
            if (((intentFlags & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0)) {
                getIntent().setFlags(intentFlags & (~Intent.FLAG_ACTIVITY_CLEAR_TASK));
            }


            setContentView(R.layout.activity_gallery);

            getWindow().getDecorView().setBackgroundColor(getResources().getColor(R.color.colorMainBackground));
            // The registration check prevents a second EventBus register, which would throw for an
            // already registered subscriber.
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }

            // The order matters: views and toolbar come first, then the pager, then the tab layout
            // that reads the pager.
            initViews();
            updateAppBarPadding(this);
            initViewPager();
            initTabLayout();
            initImageLoader();
            initSharedElementTransition();
            registerMediaReceiver();
            registerComponentCallbacks(memoryCallbacks);
            if (FeatureFlags.isEnabled()) {
                ImageOpModel.preUseSdk();
                ScanCacheRefresher.refresh(true);
            }

            ExploreDataDetectWork.Companion.startWorkImmediately(this);
            ContextCompat.startForegroundService(this, new Intent(this, MemoryCreateService.class));

        } else {
            super.onCreate(null);
            if (checkStartedEver() && !isTaskRoot()) {
                finish();
                return;
            }
            Log.d(TAG, "onCreate: intent = " + getIntent());
            PermissionActivity.jumpToActivityWithState(this, savedInstanceState);
        }

    }

    /**
     * Unregisters the listeners, clears the registry's item sets, and logs a shortcut analytics
     * key when the launch intent's page_name matched moments or explore, ignoring case.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (mediaReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mediaReceiver);
        }
        unregisterComponentCallbacks(memoryCallbacks);
        MediaItemRegistry.setItemSet(null);
        MediaItemRegistry.setFaceItemSet(null);

        String pageName = getIntent().getStringExtra("page_name");
        if (!TextUtils.isEmpty(pageName)) {
            if (PAGE_MOMENTS.equalsIgnoreCase(pageName)) {
                EventTracker.Companion.getInstance().logKeyValue("tctGallery_shortcut_style", "shortcut_last_shot");
            } else if (PAGE_EXPLORE.equalsIgnoreCase(pageName)) {
                EventTracker.Companion.getInstance().logKeyValue("tctGallery_shortcut_style", "shortcut_explore");
            }

        }
    }

    /**
     * EventBus handler; the event carries the deleted item and the count used in the snackbar
     * text.
     */
    @Subscribe
    public void onGetUndoDeleteMessage(QuickDeleteEvent message) {
        showUndoDeleteSnackbar(message.getMediaItem(), message.getCount());
    }

    /**
     * Padding and topPadding depend on multi-window state, so both are recomputed here.
     */
    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
        super.onMultiWindowModeChanged(isInMultiWindowMode);
        updateAppBarPadding(this);
        initTopPadding();
    }

    /**
     * Toolbar popups are hidden only when finishing. The undo snackbar is dismissed and pending
     * handler work dropped. If the registry still holds pending items, deleteToTrash runs, so undo
     * is no longer offered after a pause.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (isFinishing() && toolbar != null) {
            toolbar.dismissPopupMenus();
            toolbar.hideOverflowMenu();
            toolbar.setVisibility(View.GONE);
        }
        dismissUndoSnackbar();
        if (mainHandler != null) {
            mainHandler.removeCallbacksAndMessages(null);
        }

        if (!MediaItemRegistry.isPendingEmpty()) {
            ActionIntents.deleteToTrash();
        }
    }

    /**
     * The app bar translation is reset before super.onRestart so the bar is visible again on
     * return; appBarOffset itself is not changed here.
     */
    @Override
    protected void onRestart() {
        if (appBarLayout != null) {
            appBarLayout.setTranslationY(0);
        }
        super.onRestart();
    }

    /**
     * Re-applies DataManager's strategy for the current tab and schedules the media-count check
     * 2000 ms later. A missing permission sends the user to PermissionActivity.
     */
    @Override
    protected void onResume() {

        super.onResume();
        if (PermissionActivity.hasAllPermissions(this)) {

            DataManager.getInstance().switchStrategy(tabIndex);
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    checkMediaSizeChanged();
                }
            }, 2000);

        } else {
            PermissionActivity.jumpToActivityWithState(this, null);
        }
    }

    /**
     * After saving the pager position, measures the androidx saved-state registry bundle. If it
     * exceeds 100 * 1024 = 102400 bytes the activity finishes, since an oversized saved state can
     * overflow the binder transaction limit.
     */
    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        Log.d(TAG, "onSaveInstanceState: CurrentItem = " + viewPager.getCurrentItem());
        outState.putInt(KEY_CURRENT_PAGE, viewPager.getCurrentItem());

        Bundle savedState = outState.getBundle("androidx.lifecycle.BundlableSavedStateRegistry.key");
        long maxSize = 100 * 1024;
        if (getBundleSize(savedState) > maxSize) {
            Log.d(TAG, "outState to large. finish activity in background...");
            finish();
        }
    }

    /**
     * Repeats the finishing-time toolbar cleanup from onPause.
     */
    @Override
    protected void onStop() {
        Log.d(TAG, "onStop");
        super.onStop();
        if (isFinishing() && toolbar != null) {
            toolbar.dismissPopupMenus();
            toolbar.hideOverflowMenu();
            toolbar.setVisibility(View.GONE);
        }
    }

    public void applyWindowInsets() {
        DisplayUtils.cacheScreenRealSize(this);
    }

    /**
     * Recomputes topPadding; onScrollDelta and exitImmersiveWithAnimation read the new value.
     */
    public void initTopPadding() {
        topPadding = ToolbarHeights.updateAndGetHeight(this);
        Log.d(TAG, "initTopPadding:" + topPadding);
    }

    /**
     * Clears FLAG_ACTIVITY_FORWARD_RESULT before starting, because the platform rejects starts
     * that combine forward-result with a request for a result.
     */
    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_FORWARD_RESULT) != 0) {
            intent.setFlags(intent.getFlags() & (~Intent.FLAG_ACTIVITY_FORWARD_RESULT));
            Log.e("GalleryActivity", "error flag FLAG_ACTIVITY_FORWARD_RESULT in startActivityForResult, fix it...");
        }
        super.startActivityForResult(intent, requestCode);
    }

    public boolean isUserMonkey() {
        return userMonkey;
    }

    public boolean isOnFirstTab() {
        return tabIndex == 0;
    }

    /**
     * A positive delta hides the bar. Trace with topPadding 168, accumulator 150 and delta 30:
     * clamp(180) gives 168 and offset -168. Since delta >= 25 and the bar is fully hidden,
     * translationY becomes (int)(-168 * 1.09) = -183, immersive mode turns on and pager scrolling
     * stops. A delta of -50 then gives 118: translation -118 and immersive off, with scrolling
     * re-enabled only once the offset reaches 0.
     */
    public void onScrollDelta(int scrollYDelta) {
        if (scrollYDelta == 0) {
            return;
        }
        int maxOffset = topPadding;
        scrollAccumulator = clamp(scrollYDelta + scrollAccumulator, 0, maxOffset);
        if (appBarOffset + scrollAccumulator != 0) {
            appBarOffset = -scrollAccumulator;
        }
        if (scrollYDelta >= 25 && -appBarOffset == topPadding) {
            if (appBarLayout != null) {
                appBarLayout.setTranslationY((int) (appBarOffset * 1.09F));
            }
            setImmersiveMode(true);
            setScrollEnabled(false);
        } else if (scrollYDelta < 0) {
            if (appBarLayout != null) appBarLayout.setTranslationY(appBarOffset);
            setImmersiveMode(false);
            if (appBarOffset == 0) setScrollEnabled(true);
        }
    }


    /**
     * Eject leaves edit modes before DataManager refreshes; mount only refreshes.
     */
    public class MediaMountReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (Intent.ACTION_MEDIA_EJECT.equals(intent.getAction())) {
                Log.d(TAG, "onReceive: media_eject");
                exitEditModes();
                DataManager.getInstance().refreshData();
            } else if (Intent.ACTION_MEDIA_MOUNTED.equals(intent.getAction())) {
                Log.d(TAG, "onReceive: media_mounted");
                DataManager.getInstance().refreshData();
            }

        }
    }

    /**
     * getItem returns the prebuilt proxies, so each position always yields the same fragment
     * instance.
     */
    class GalleryFragmentPagerAdapter extends androidx.fragment.app.FragmentStatePagerAdapter
            implements ViewPager.OnPageChangeListener {
        public GalleryFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return fragmentHolders.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentHolders.get(position);
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case 0:
                    return getString(R.string.main_tab_moments);
                case 1:
                    return getString(R.string.tab_albums);
                case 2:
                    // Position 2 holds the syviTec proxy and uses the smart_albums_title text;
                    // position 3 holds smartAlbums and uses the tab_magic_ai text.
                    return getString(R.string.smart_albums_title);
                case 3:
                    return getString(R.string.tab_magic_ai);
                default:
                    return "";
            }

        }


        //remove fun of FragmentStatePagerAdapter
        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {

        }

        /**
         * Together with the empty restoreState, returning null means the adapter keeps no saved
         * page states across recreation.
         */
        @Override
        public Parcelable saveState() {
            return null;
        }

        /**
         * While dragging, the toolbar intercepts touches. At idle it releases them and applies
         * DataManager's strategy for tabIndex, which onPageSelected has already updated.
         */
        @Override
        public void onPageScrollStateChanged(int state) {
            if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                toolbar.setInterceptTouchEvent(true);
            }
            if (state == ViewPager.SCROLL_STATE_IDLE) {
                DataManager.getInstance().switchStrategy(tabIndex);
                toolbar.setInterceptTouchEvent(false);
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        /**
         * Leaves edit and immersive modes, then sets tabIndex to the position (0 for anything
         * outside 0..3). Position 3 also calls initMagicLayout, casting the smartAlbums real
         * fragment without a null check.
         */
        @Override
        public void onPageSelected(int position) {
            exitEditModes();
            exitImmersiveWithAnimation();
            switch (position) {
                case 0:
                    tabIndex = 0;
                    break;
                case 1:
                    tabIndex = 1;
                    break;
                case 2:
                    tabIndex = 2;
                    break;
                case 3:
                    tabIndex = 3;
                    final AiMagicFragment aiMagicFragment = (AiMagicFragment) smartAlbums.getRealFragment();
                    aiMagicFragment.initMagicLayout();
                    break;
                default:
                    tabIndex = 0;
                    break;
            }
            if (tabSelectedListener != null) {
                tabSelectedListener.onTabSelected(position);
            }
        }
    }
}
