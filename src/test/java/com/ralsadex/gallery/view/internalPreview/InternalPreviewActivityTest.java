package com.ralsadex.gallery.view.internalPreview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentUris;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;

import androidx.recyclerview.widget.RecyclerView;
import androidx.startup.InitializationProvider;
import androidx.test.core.app.ApplicationProvider;
import androidx.viewpager.widget.ViewPager;

import app.media.files.MediaPathUtils;
import app.mediastore.DataManager;
import com.ralsadex.gallery.app.GalleryActivity;
import com.ralsadex.gallery.start.TestMediaStore;
import com.ralsadex.gallery.utils.PermissionUtils;
import com.tclhz.gallery.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

/** The internal preview as the moments tab opens it: a tap on a picture shows the pager at that picture. */
@RunWith(RobolectricTestRunner.class)
public class InternalPreviewActivityTest {
    private final Application app = ApplicationProvider.getApplicationContext();

    /** Lets the media load and the pages settle, as the main thread would between frames. */
    public static void settle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        }
    }

    private static RecyclerView findGrid(View view) {
        if (view instanceof RecyclerView && view.isShown()) {
            return (RecyclerView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            RecyclerView found = findGrid(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** A video of the given length in DCIM/Camera and its media store row. */
    public static Uri addVideo(Application app, String name, long dateTaken) throws Exception {
        File video = new File(MediaPathUtils.getDcimPath(), "Camera/" + name);
        video.getParentFile().mkdirs();
        Files.write(video.toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, video.getAbsolutePath());
        values.put(MediaStore.MediaColumns.MIME_TYPE, "video/mp4");
        values.put(MediaStore.MediaColumns.SIZE, video.length());
        values.put(MediaStore.MediaColumns.DURATION, 3000);
        values.put(MediaStore.MediaColumns.DATE_TAKEN, dateTaken);
        values.put(MediaStore.MediaColumns.DATE_MODIFIED, dateTaken / 1000);
        return app.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
    }

    /** The main screen under the preview that openFromMoments opened last. */
    public static Activity gallery;

    /**
     * The user's way in: with the media (put in the store by the caller, newest first) and the
     * permissions granted, the main screen shows the moments tab, and a tap on the grid's cell at
     * this position (its date header comes first) opens the preview.
     */
    public static InternalPreviewActivity openFromMoments(Application app, int position) throws Exception {
        Robolectric.setupContentProvider(InitializationProvider.class);
        shadowOf(app).grantPermissions(PermissionUtils.getPermissions());
        // the app's data outlives a test in this JVM, as it would a restart: it reloads this test's store
        DataManager.getInstance().refreshData();
        gallery = Robolectric.buildActivity(GalleryActivity.class).setup().get();
        RecyclerView.ViewHolder cell = null;
        for (int i = 0; i < 20 && cell == null; i++) {
            settle();
            RecyclerView grid = findGrid(gallery.getWindow().getDecorView());
            assertNotNull(grid);
            grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            grid.layout(0, 0, 1080, 1920);
            cell = grid.findViewHolderForAdapterPosition(position + 1);
        }
        // a second on: the viewer ignores a launch within a second of the last one, which an earlier test may have made
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        cell.itemView.performClick();
        Intent started = shadowOf(gallery).getNextStartedActivity();
        assertEquals(InternalPreviewActivity.class.getName(), started.getComponent().getClassName());
        InternalPreviewActivity preview = Robolectric.buildActivity(InternalPreviewActivity.class, started).setup().get();
        settle();
        return preview;
    }

    @Test
    public void tappedPictureOpensThePagerAtIt() throws Exception {
        TestMediaStore.install();
        long now = System.currentTimeMillis();
        Uri[] photos = new Uri[3];
        int[] colors = {Color.RED, Color.GREEN, Color.BLUE};
        for (int i = 0; i < colors.length; i++) {
            photos[i] = TestMediaStore.addImage(app, "Camera", "IMG_" + i + ".jpg", colors[i], now - i * 60_000L);
        }
        InternalPreviewActivity preview = openFromMoments(app, 1);
        ViewPager pager = preview.findViewById(R.id.media_item_view_pager);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        // the details button opens the details of the picture on show
        preview.findViewById(R.id.media_item_view_action_details).performClick();
        assertEquals(photos[1], shadowOf(preview).getNextStartedActivity().getData());
        // delete asks the action screen to move that picture to the trash
        preview.findViewById(R.id.media_item_view_action_delete).performClick();
        Intent delete = shadowOf(preview).getNextStartedActivity();
        assertEquals("intent_action_delete_media_item_not_dark_bg", delete.getAction());
        assertEquals(Arrays.asList((int) ContentUris.parseId(photos[1])),
                delete.getIntegerArrayListExtra("intent_extra_data_media_item_id_list"));
    }

    /** The overlay's menu: a still picture can become the wallpaper, a video can be cast. */
    @Test
    public void menuOffersWallpaperForAPictureAndCastForAVideo() throws Exception {
        TestMediaStore.install();
        long now = System.currentTimeMillis();
        addVideo(app, "VID_0.mp4", now);
        TestMediaStore.addImage(app, "Camera", "IMG_1.jpg", Color.RED, now - 60_000L);
        InternalPreviewActivity preview = openFromMoments(app, 0);
        Menu menu = new PopupMenu(preview, null).getMenu();
        preview.onCreateOptionsMenu(menu);
        preview.onPrepareOptionsMenu(menu);
        assertTrue(menu.findItem(R.id.media_item_view_menu_cast).isVisible());
        assertFalse(menu.findItem(R.id.media_item_view_menu_set_as).isVisible());
        assertTrue(menu.findItem(R.id.media_item_view_menu_slideshow).isVisible());

        ((ViewPager) preview.findViewById(R.id.media_item_view_pager)).setCurrentItem(1, false);
        preview.onPrepareOptionsMenu(menu);
        assertFalse(menu.findItem(R.id.media_item_view_menu_cast).isVisible());
        assertTrue(menu.findItem(R.id.media_item_view_menu_set_as).isVisible());
    }
}
