/*
 * Drives the memory feature through Robolectric. Pictures go into the test media store, and the
 * main screen opens on the explore page and starts the memory service, which the test builds from
 * the recorded intent. The explore section, the full memory list, a memory's picture grid and its
 * video screen are then checked in turn. A screen service bound with one dead and one live
 * callback shows, through the live one, which memory the launcher is told of. idle advances
 * background threads and the main looper together, and waitForMemory polls until the 14 March
 * memory is loaded.
 */
package com.ralsadex.gallery.data.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.DeadObjectException;
import android.os.Looper;
import android.os.RemoteException;
import android.provider.MediaStore;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.startup.InitializationProvider;
import androidx.test.core.app.ApplicationProvider;

import app.mediastore.DataManager;
import app.mediastore.QuanoViaDataManager;

import com.ralsadex.gallery.app.GalleryActivity;
import com.ralsadex.gallery.data.database.negativeScreen.service.ScreenService;
import com.ralsadex.gallery.data.database.negativeScreen.service.item.ScreenVideoItem;
import com.ralsadex.gallery.data.database.negativeScreen.service.remote.ScreenCallback;
import com.ralsadex.gallery.data.database.negativeScreen.service.remote.binder.ScreenServiceStub;
import com.ralsadex.gallery.data.item.QuanoViaItem;
import com.ralsadex.gallery.explore.moreAlbum.memoryAlbum.MemoryAlbumActivity;
import com.ralsadex.gallery.explore.norviVan.NorviVanActivity;
import com.ralsadex.gallery.explore.norviVan.quanoVia.videoShow.QuanoViaActivity;
import com.ralsadex.gallery.explore.norviVan.quanoVia.videoShow.SaveMemoryActivity;
import com.ralsadex.gallery.start.TestMediaStore;
import com.ralsadex.gallery.utils.PermissionUtils;
import com.tclhz.gallery.R;

import explore.ExploreFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import ui2.DummyProxyFragment;

/**
 * Memories: the main screen has them made, the explore tab and the launcher's memory screen show them, and a memory
 * opens and plays.
 */
@RunWith(RobolectricTestRunner.class)
public class MemoryCreateServiceTest {

    @Test
    public void aDayOfPicturesBecomesAMemoryThatOpensPlaysAndSaves() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        // Grants every permission PermissionUtils lists, before any screen checks them.
        shadowOf(app).grantPermissions(PermissionUtils.getPermissions());
        TestMediaStore.install();
        // Runs the androidx startup provider, so its initializers run as they would when the app
        // process starts.
        Robolectric.setupContentProvider(InitializationProvider.class);
        // Three pictures taken on 14 March 2023, three on the day after and one the day after that: the days of three are memories.
        int[] hours = {9, 12, 15, 33, 36, 39, 57};
        for (int i = 0; i < hours.length; i++) {
            Calendar taken = Calendar.getInstance();
            taken.set(2023, Calendar.MARCH, 14, 0, 0, 0);
            // Adding hours rolls the calendar over into the following days.
            taken.add(Calendar.HOUR_OF_DAY, hours[i]);
            Uri row = TestMediaStore.addImage(app, "Camera", "MEM_" + i + ".jpg", Color.rgb(60 * i, 120, 200), taken.getTimeInMillis());
            ContentValues id = new ContentValues();
            // Each row gets a fixed id from 7000 to 7006 in place of the one the store gave it.
            id.put(MediaStore.MediaColumns._ID, 7000 + i);
            app.getContentResolver().update(row, id, null, null);
        }
        // The launcher's memory screen, bound before the memory is made, is told of it, also when a screen bound before it has died.
        ServiceController<ScreenService> screen = Robolectric.buildService(ScreenService.class).create();
        ((ScreenServiceStub) screen.get().onBind(null)).addCallback(deadScreen());
        // A copy-on-write list, because the callback may add items while the test thread reads
        // sizes and last elements.
        List<ScreenVideoItem> shown = new CopyOnWriteArrayList<>();
        ((ScreenServiceStub) screen.get().onBind(null)).addCallback(new ScreenCallback.Stub() {
            @Override
            public void onMemoryUpdate(ScreenVideoItem item) {
                shown.add(item);
            }
        });
        // Lets any update sent on binding arrive before shownBefore is taken, so later growth
        // comes from the new memory.
        Thread.sleep(200);
        idle();
        int shownBefore = shown.size();
        GalleryActivity main = Robolectric.buildActivity(GalleryActivity.class,
                new Intent(app, GalleryActivity.class).putExtra("page_name", "explore")).setup().get();
        Intent started;
        // Skips other services the main screen started. If the memory service is never started,
        // the recorded list runs out and started becomes null, so the loop fails with a
        // NullPointerException.
        do {
            started = shadowOf(app).getNextStartedService();
        } while (!MemoryCreateService.class.getName().equals(started.getComponent().getClassName()));
        // Robolectric records started services without running them, so the test creates the
        // service from the recorded intent and delivers one start command.
        ServiceController<MemoryCreateService> service = Robolectric.buildService(MemoryCreateService.class, started).create().startCommand(0, 1);
        ExploreFragment explore = waitForMemory(main);
        RecyclerView memories = explore.getView().findViewById(R.id.explore_recyclerView_memory);
        assertEquals(View.VISIBLE, memories.getVisibility());
        // The memory database is the process's: other tests' memories may be listed too, three at most.
        List<QuanoViaItem> listed = QuanoViaDataManager.getInstance().getQuanoViaList();
        // position is where the 14 March memory sits in the full list; the card click later uses
        // it.
        int position = listed.indexOf(memoryOf20230314());
        // The explore section shows at most three memories: with five listed it has three cards,
        // with two listed it has two.
        assertEquals(Math.min(3, listed.size()), memories.getAdapter().getItemCount());
        // The memory holds exactly the three pictures taken on 14 March.
        assertEquals(3, memoryOf20230314().getMediaItemList().size());
        // Runs up to 200 rounds of idle until the live callback receives something new.
        for (int i = 0; i < 200 && shown.size() == shownBefore; i++) {
            idle();
        }
        assertTrue(shown.size() > shownBefore);
        // The screen was last told of the first listed memory.
        assertEquals(listed.get(0).getMemoryId(), shown.get(shown.size() - 1).getMemoryId());
        // The memory that the screen is told to show (another than the first) stays shown when the memories reload.
        long confirmed = listed.get(1).getMemoryId();
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("com.ralsadex.negative.screen.update.local.broadcast")
                .putExtra("confirm_memory_id", confirmed));
        // Waits until the screen is told of the confirmed memory.
        for (int i = 0; i < 200 && shown.get(shown.size() - 1).getMemoryId() != confirmed; i++) {
            idle();
        }
        shownBefore = shown.size();
        // Reloading all memories must not move the screen away from the confirmed one.
        QuanoViaDataManager.getInstance().queryAllMemoryData(null);
        for (int i = 0; i < 200 && shown.size() == shownBefore; i++) {
            idle();
        }
        assertTrue(shown.size() > shownBefore);
        assertEquals(confirmed, shown.get(shown.size() - 1).getMemoryId());
        screen.destroy();

        // In a new process the main screen starts the service anew: the memory made before is listed again.
        service.destroy();
        // With the data manager's static instance cleared, waitForMemory can find the 14 March
        // memory only once the restarted service has loaded it again.
        ReflectionHelpers.setStaticField(QuanoViaDataManager.class, "instance", null);
        service = Robolectric.buildService(MemoryCreateService.class, started).create().startCommand(0, 1);
        waitForMemory(main);

        // The section's title lists every memory; the memory's card opens its pictures.
        explore.getView().findViewById(R.id.explore_relativeLayout_memory_category_title).performClick();
        // The click's intent is only recorded, so the list screen is built from it by hand.
        Intent all = shadowOf(main).getNextStartedActivity();
        assertEquals(MemoryAlbumActivity.class.getName(), all.getComponent().getClassName());
        ActivityController<MemoryAlbumActivity> allScreen = Robolectric.buildActivity(MemoryAlbumActivity.class, all).setup();
        idle();
        RecyclerView list = allScreen.get().findViewById(R.id.explore_memory_set_recyclerView);
        // Unlike the explore section, this screen lists every memory, not three at most.
        assertEquals(QuanoViaDataManager.getInstance().getQuanoViaList().size(), list.getAdapter().getItemCount());
        allScreen.pause().stop().destroy();
        // The card at position must be among those the explore list has laid out; otherwise the
        // view holder is null.
        memories.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.imgview).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(NorviVanActivity.class.getName(), open.getComponent().getClassName());
        ActivityController<NorviVanActivity> picturesScreen = Robolectric.buildActivity(NorviVanActivity.class, open).setup();
        NorviVanActivity pictures = picturesScreen.get();
        idle();
        RecyclerView grid = pictures.findViewById(R.id.explore_categories_moments_moments_recyclerView);
        assertEquals("the day's heading and its three pictures", 4, grid.getAdapter().getItemCount());

        // The memory's video opens; the second theme is chosen, and saving hands that on to the save screen.
        pictures.findViewById(R.id.explore_categories_moments_memoryAlbumSurfaceView).performClick();
        Intent play = shadowOf(pictures).getNextStartedActivity();
        assertEquals(QuanoViaActivity.class.getName(), play.getComponent().getClassName());
        ActivityController<QuanoViaActivity> videoScreen = Robolectric.buildActivity(QuanoViaActivity.class, play).setup();
        QuanoViaActivity video = videoScreen.get();
        idle();
        assertFalse(video.isFinishing());
        RecyclerView themes = video.findViewById(R.id.themesBar);
        // Position 1 is the second theme in the bar.
        themes.findViewHolderForAdapterPosition(1).itemView.performClick();
        Thread.sleep(1000); // the screen takes one tap a second
        // The save item is selected directly, without any menu being shown.
        video.onOptionsItemSelected(new RoboMenuItem(R.id.save_memory));
        Intent save = shadowOf(video).getNextStartedActivity();
        assertEquals(SaveMemoryActivity.class.getName(), save.getComponent().getClassName());
        // The save screen receives the memory's id: the day written as year, month and day digits.
        assertEquals(20230314L, save.getLongExtra("memory_id_key", 0));
        // The chosen theme index, 1, is kept on the data manager's current memory.
        assertEquals(1, QuanoViaDataManager.getInstance().getCurrentQuanoViaItem().getEditActivityThemeId());
        videoScreen.pause().stop().destroy();
        picturesScreen.pause().stop().destroy();
        service.destroy();
    }

    @Test
    public void theServiceStopsOnceItsRunIsDone() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        TestMediaStore.install();
        Robolectric.setupContentProvider(InitializationProvider.class);
        // One picture: the run goes through, making no memory.
        TestMediaStore.addImage(app, "Camera", "RUN.jpg", Color.GRAY, System.currentTimeMillis());
        DataManager data = TestMediaStore.reloadData(app);
        // Waits until the data manager's state is 5 and it holds the picture, so the service runs
        // over loaded data.
        TestMediaStore.waitFor(() -> data.getDataState() == 5 && !data.getMediaItemList().isEmpty());
        // A plain intent to the service, built and started by hand as in the first test.
        ServiceController<MemoryCreateService> service = Robolectric.buildService(MemoryCreateService.class,
                new Intent(app, MemoryCreateService.class)).create().startCommand(0, 1);
        // isStoppedBySelf turns true once the service has called stopSelf.
        TestMediaStore.waitFor(() -> shadowOf(service.get()).isStoppedBySelf());
        service.destroy();
    }

    @Test
    public void aScreenThatDiedLeavesTheOthersToldThatTheMemoryIsEmpty() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        ServiceController<ScreenService> screen = Robolectric.buildService(ScreenService.class).create();
        ScreenServiceStub binder = (ScreenServiceStub) screen.get().onBind(null);
        // The dead callback comes first and the live one second, both on the same binder.
        binder.addCallback(deadScreen());
        List<ScreenVideoItem> shown = new CopyOnWriteArrayList<>();
        binder.addCallback(new ScreenCallback.Stub() {
            @Override
            public void onMemoryUpdate(ScreenVideoItem item) {
                shown.add(item);
            }
        });
        // The local broadcast with memory_is_empty set must reach the live callback as a null
        // item, even though the dead callback before it throws.
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("com.ralsadex.negative.screen.update.local.broadcast")
                .putExtra("memory_is_empty", true));
        idle();
        assertTrue(shown.contains(null));
        screen.destroy();
    }

    /** The callback of a memory screen whose process has died: a call to it fails as a binder call does. */
    private static ScreenCallback deadScreen() {
        return new ScreenCallback.Stub() {
            @Override
            public void onMemoryUpdate(ScreenVideoItem item) throws RemoteException {
                // DeadObjectException is the RemoteException a binder call throws when the other
                // process is gone.
                throw new DeadObjectException();
            }
        };
    }

    private static ExploreFragment waitForMemory(GalleryActivity main) throws InterruptedException {
        // Runs up to 60 rounds, each sleeping 50 ms of real time and running 500 ms of main looper
        // time, so about 3 s of real waiting in all.
        for (int i = 0; i < 60; i++) {
            idle();
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                // The explore page is held inside a DummyProxyFragment, so the real fragment is
                // unwrapped from it.
                if (f instanceof DummyProxyFragment && ((DummyProxyFragment) f).getRealFragment() instanceof ExploreFragment) {
                    ExploreFragment explore = (ExploreFragment) ((DummyProxyFragment) f).getRealFragment();
                    // The page is ready only when the fragment has a view, the data manager's
                    // state is 5 and the 14 March memory is in the list.
                    if (explore.getView() != null && DataManager.getInstance().getDataState() == 5 && memoryOf20230314() != null) {
                        return explore;
                    }
                }
            }
        }
        throw new AssertionError("no memory of 14 March 2023");
    }

    private static QuanoViaItem memoryOf20230314() {
        for (QuanoViaItem item : QuanoViaDataManager.getInstance().getQuanoViaList()) {
            if (item.getMemoryId() == 20230314L) {
                return item;
            }
        }
        // Null means the memory is not listed, which waitForMemory treats as not yet ready.
        return null;
    }

    private static void idle() throws InterruptedException {
        // The short real sleep lets background threads run. idleFor then runs the main looper
        // tasks due within the next 500 ms of fake time.
        Thread.sleep(50);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }
}
