/*
 * Robolectric tests of GalleryActivity's four-tab pager, its edit mode and back handling. setUp
 * seeds one image, runs the androidx startup provider, grants media and notification permissions,
 * refreshes DataManager, then builds and resumes the activity before idling. The helpers idle,
 * page and tap let tests reach each tab's real fragment through its DummyProxyFragment and send
 * real touches to the tab strip. tearDown cancels WorkManager's work before destroying the screen.
 */
package com.ralsadex.gallery.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.startup.InitializationProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;
import androidx.viewpager.widget.ViewPager;
import androidx.work.WorkManager;

import com.ralsadex.gallery.settings.SettingsActivity;
import com.ralsadex.gallery.start.TestMediaStore;
import com.tclhz.gallery.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import album.AlbumFragment;
import album.AlbumsTab;
import app.mediastore.DataManager;
import explore.ExploreFragment;
import gallery.aimagic.AiMagicFragment;
import moments2.MomentsFragment;
import ui2.DummyProxyFragment;

/** The main screen: four tabs over their real fragments, edit mode kept by the tabs and left by back, settings from the albums tab. */
@RunWith(RobolectricTestRunner.class)
public class GalleryActivityTest {
    /**
     * The controller is kept so tearDown can take the screen through pause, stop and destroy.
     */
    private org.robolectric.android.controller.ActivityController<GalleryActivity> screen;
    private GalleryActivity activity;
    private ViewPager pager;

    @Before
    public void setUp() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        TestMediaStore.install();
        TestMediaStore.addImage(app, "Camera", "IMG_1.jpg", Color.RED, System.currentTimeMillis());
        Robolectric.setupContentProvider(InitializationProvider.class);
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO,
                Manifest.permission.ACCESS_MEDIA_LOCATION, Manifest.permission.POST_NOTIFICATIONS);
        DataManager.getInstance().refreshData();
        screen = Robolectric.buildActivity(GalleryActivity.class, new Intent(app, GalleryActivity.class)).setup();
        activity = screen.get();
        pager = activity.findViewById(R.id.viewpager);
        // The activity's first loads are idled through before any test runs.
        idle();
    }

    /** The main screen closes, and the explore detection that it queued, due 10 s later, is stopped: neither reaches the next test. */
    @After
    public void tearDown() {
        WorkManager.getInstance(activity).cancelAllWork();
        screen.pause().stop().destroy();
    }

    /**
     * Ten rounds of a 50 ms sleep, each followed by draining the main looper, give about half a
     * second. Work done on other threads can post its results in that time, and those results then
     * run.
     */
    private static void idle() throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
    }

    /**
     * The adapter's item for a position is a proxy; tests call getRealFragment on it to reach the
     * tab's fragment.
     */
    private DummyProxyFragment page(int position) {
        return (DummyProxyFragment) ((androidx.fragment.app.FragmentStatePagerAdapter) pager.getAdapter()).getItem(position);
    }

    /** A finger's tap on the view, down then up. */
    private static void tap(android.view.View view) throws InterruptedException {
        // Down and up at the same point (1, 1), 50 ms apart, read as a tap, unlike performClick,
        // which skips touch dispatch.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        idle();
    }

    @Test
    public void fourTabsInOrderOverTheirRealFragments() throws Exception {
        // The tab strip is the first child of the viewpagertab view, with one TextView per tab.
        ViewGroup strip = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.viewpagertab)).getChildAt(0);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < strip.getChildCount(); i++) {
            titles.add(((TextView) strip.getChildAt(i)).getText().toString());
        }
        // Tab order: moments, albums, smart albums (explore) and AI magic, matched below to their
        // fragment types by page.
        assertEquals(Arrays.asList(activity.getString(R.string.main_tab_moments), activity.getString(R.string.tab_albums),
                activity.getString(R.string.smart_albums_title), activity.getString(R.string.tab_magic_ai)), titles);
        assertTrue(page(0).getRealFragment() instanceof MomentsFragment);
        assertTrue(page(1).getRealFragment() instanceof AlbumFragment);
        assertTrue(page(2).getRealFragment() instanceof ExploreFragment);
        assertTrue(page(3).getRealFragment() instanceof AiMagicFragment);
        // Only the first page is checked as added, since it is the one shown at start.
        assertTrue(page(0).getRealFragment().isAdded());
        assertTrue(activity.isOnFirstTab());
        // the pages lie under the bar, which slides away as they scroll: the moments list's padding clears it
        View bar = activity.findViewById(R.id.appbar);
        RecyclerView grid = AlbumsTab.find(page(0).getRealFragment().getView(), RecyclerView.class);
        // Worked check: the grid's top, pager top plus its top padding, sits exactly at the bar's
        // bottom plus the tab line margin.
        assertEquals(bar.getBottom() + activity.getResources().getDimensionPixelSize(R.dimen.smart_tab_bottom_line_margin_top),
                pager.getTop() + grid.getPaddingTop());

        // a tap on the albums tab turns the page, and the albums menu opens the settings
        strip.getChildAt(1).performClick();
        idle();
        assertEquals(1, pager.getCurrentItem());
        assertFalse(activity.isOnFirstTab());
        // The settings item belongs to the albums tab's menu, so it is clicked after the page
        // turns.
        shadowOf(activity).clickMenuItem(R.id.album_menu_settings);
        assertEquals(SettingsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void editModeHoldsTheTabsAndBackLeavesItFirst() throws Exception {
        MomentsFragment moments = (MomentsFragment) page(0).getRealFragment();
        // Entering edit mode from the menu is what makes the tabs ignore touches.
        shadowOf(activity).clickMenuItem(R.id.action_select);
        assertTrue(moments.isEditMode());
        ViewGroup strip = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.viewpagertab)).getChildAt(0);
        // A real touch is used because the test is about the tab swallowing touches, which
        // performClick would bypass.
        tap(strip.getChildAt(2));
        assertEquals("a tab swallows the touch in edit mode", 0, pager.getCurrentItem());

        // The first back press only leaves edit mode; the screen is not finishing.
        activity.onBackPressed();
        assertFalse(moments.isEditMode());
        assertFalse(activity.isFinishing());
        // With edit mode gone, the same tap now turns to page 2.
        tap(strip.getChildAt(2));
        assertEquals(2, pager.getCurrentItem());
    }

    /** Back outside edit mode sends the app to the background and keeps the main screen. */
    @Test
    public void backOutsideEditModeKeepsTheMainScreen() throws Exception {
        // A back press outside edit mode is idled through before checking that the activity is not
        // finishing.
        activity.onBackPressed();
        idle();
        assertFalse(activity.isFinishing());
    }
}
