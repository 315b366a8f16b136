package com.ralsadex.gallery.view.basePreview;

import static com.ralsadex.gallery.start.TestMediaStore.titles;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.ralsadex.gallery.action.service.DelayDeleteMediaItemIntentService;
import com.ralsadex.gallery.app.GalleryActivity;
import com.ralsadex.gallery.data.item.MediaItem;
import com.ralsadex.gallery.start.TestMediaStore;
import com.ralsadex.gallery.view.internalPreview.InternalPreviewActivity;
import com.ralsadex.gallery.view.internalPreview.InternalPreviewActivityTest;
import com.tclhz.gallery.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

import java.util.concurrent.ThreadPoolExecutor;

import album.AlbumsTab;
import app.mediastore.DataManager;
import app.mediastore.DataManagerTest;
import settings.SettingsUtil;

/** The viewer's favourite and quick delete, on a photo opened from its album in the albums tab or from the moments tab. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TestMediaStore.Scanner.class)
public class ViewerFavouriteAndQuickDeleteTest extends AlbumsTab {
    private final Application app = ApplicationProvider.getApplicationContext();
    private GalleryActivity gallery;
    private Activity album;

    /** The albums tab over three photos, Camera's tile, then a tap on a photo of its grid. */
    private InternalPreviewActivity openViewer() throws Exception {
        gallery = openAlbumsTabOverThreePhotos(app);
        tiles(albums(gallery).getView()).get("Camera").findViewById(R.id.album_item_cover).performClick();
        album = follow(shadowOf(gallery).getNextStartedActivity());
        RecyclerView grid = find(album.getWindow().getDecorView(), RecyclerView.class);
        grid.getChildAt(grid.getChildCount() - 1).performClick();
        return (InternalPreviewActivity) follow(shadowOf(album).getNextStartedActivity());
    }

    private int favouritesShown() {
        View tile = tiles(albums(gallery).getView()).get("Favourites");
        return tile == null ? 0 : Integer.parseInt(count(tile));
    }

    @Test
    public void theFavouriteButtonPutsThePhotoInTheFavouritesAlbumAndTakesItOut() throws Exception {
        InternalPreviewActivity viewer = openViewer();
        int before = favouritesShown();
        viewer.findViewById(R.id.media_item_view_action_favorite).performClick();
        TestMediaStore.waitFor(() -> favouritesShown() == before + 1);
        assertTrue(viewer.currentItem.isFavorite());

        viewer.findViewById(R.id.media_item_view_action_favorite).performClick();
        TestMediaStore.waitFor(() -> favouritesShown() == before);
        assertFalse(viewer.currentItem.isFavorite());
    }

    /** Quick delete on: delete takes the photo out at once, with no confirmation, and the album below offers undo. */
    @Test
    public void quickDeleteTakesThePhotoOutAndUndoBringsItBack() throws Exception {
        InternalPreviewActivity viewer = openViewer();
        SettingsUtil.setQuickDelete(viewer, true);
        try {
            MediaItem shown = viewer.currentItem;
            viewer.findViewById(R.id.media_item_view_action_delete).performClick();
            idle(5);
            assertNull(shadowOf(viewer).getNextStartedActivity());
            assertFalse(titles(DataManager.getInstance().getMomentsItems()).contains(shown.getTitle()));
            assertEquals(1, viewer.pagerAdapter.getCount());

            album.findViewById(com.google.android.material.R.id.snackbar_action).performClick();
            idle(5);
            assertTrue(titles(DataManager.getInstance().getMomentsItems()).contains(shown.getTitle()));
            assertEquals(2, viewer.pagerAdapter.getCount());
            assertFalse(DataManager.getInstance().isStopRefresh());
        } finally {
            SettingsUtil.setQuickDelete(viewer, false);
            DataManager.getInstance().setStopRefresh(false);
        }
    }

    /** From the moments tab: the viewer moves on from a quick-deleted picture, and the main screen's undo shows it again. */
    @Test
    public void quickDeleteFromMomentsLeavesThePictureAndUndoShowsItAgain() throws Exception {
        TestMediaStore.install();
        long now = System.currentTimeMillis();
        for (int i = 0; i < 3; i++) {
            TestMediaStore.addImage(app, "Camera", "IMG_" + i + ".jpg", Color.rgb(80 * i, 90, 150), now - i * 60_000L);
        }
        InternalPreviewActivity viewer = InternalPreviewActivityTest.openFromMoments(app, 1);
        SettingsUtil.setQuickDelete(viewer, true);
        try {
            String shown = viewer.currentItem.getTitle();
            viewer.findViewById(R.id.media_item_view_action_delete).performClick();
            idle(5);
            assertEquals(2, viewer.pagerAdapter.getCount());
            assertFalse(shown.equals(viewer.currentItem.getTitle()));

            InternalPreviewActivityTest.gallery.findViewById(com.google.android.material.R.id.snackbar_action).performClick();
            idle(5);
            assertEquals(3, viewer.pagerAdapter.getCount());
        } finally {
            SettingsUtil.setQuickDelete(viewer, false);
            DataManager.getInstance().setStopRefresh(false);
            viewer.finish();
        }
    }

    /** Without an undo, the delayed delete service trashes the photo once the undo bar has gone. */
    @Test
    public void quickDeleteTrashesThePhotoAfterTheUndoBar() throws Exception {
        InternalPreviewActivity viewer = openViewer();
        SettingsUtil.setQuickDelete(viewer, true);
        ServiceController<DelayDeleteMediaItemIntentService> service = null;
        try {
            MediaItem shown = viewer.currentItem;
            Uri row = shown.getUri();
            viewer.findViewById(R.id.media_item_view_action_delete).performClick();
            Intent delay = shadowOf(app).getNextStartedService();
            while (!DelayDeleteMediaItemIntentService.class.getName().equals(delay.getComponent().getClassName())) {
                delay = shadowOf(app).getNextStartedService();
            }
            DataManagerTest.noCurrentActivity();
            service = Robolectric.buildService(DelayDeleteMediaItemIntentService.class, delay).create().startCommand(0, 1);

            Thread.sleep(3000);
            assertTrue(exists(row));
            for (int i = 0; i < 150 && (exists(row) || DataManager.getInstance().isStopRefresh()); i++) {
                Thread.sleep(100);
                idle(1);
            }
            assertFalse(exists(row));
            // the service's delete lets the lists follow the media store again
            assertFalse(DataManager.getInstance().isStopRefresh());
            TestMediaStore.waitFor(() -> ((ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR).getActiveCount() == 0);
            TestMediaStore.waitFor(() -> viewer.pagerAdapter.getCount() == 1);
            assertFalse(titles(DataManager.getInstance().getMomentsItems()).contains(shown.getTitle()));
        } finally {
            SettingsUtil.setQuickDelete(viewer, false);
            DataManager.getInstance().setStopRefresh(false);
            if (service != null) {
                service.destroy();
            }
        }
    }

    private boolean exists(Uri row) {
        try (Cursor c = app.getContentResolver().query(row, null, null, null, null)) {
            return c.getCount() > 0;
        }
    }
}
