/*
 * Tests DataManager against a test media store under Robolectric: inserts, a reload, a trash that
 * the store refuses, and two copies into albums whose scans finish out of order. DataManager is a
 * singleton that outlives each test in the JVM, so every test installs a fresh store and reloads
 * it before asserting. Work runs on background threads and posts back to the main looper, so each
 * test sleeps and idles the looper in turn until the expected state shows up.
 */
package app.mediastore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ProviderInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.graphics.Color;
import android.media.MediaScannerConnection;
import android.provider.MediaStore;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;
import androidx.test.core.app.ApplicationProvider;

import album.GalleryAlbum;
import app.media.files.MediaPathUtils;

import com.ralsadex.gallery.data.item.MediaItem;
import com.ralsadex.gallery.start.TestMediaStore;
import com.ralsadex.gallery.utils.CommonsConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicInteger;

/** DataManager loads the photos and videos of the device's media store, groups them by folder and tells its listeners. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DataManagerTest {

    @Test
    public void loadsInsertedMediaIntoMomentsAndAlbums() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        TestMediaStore.installForApp(app);
        long now = System.currentTimeMillis();
        // Show dates: IMG_2 at now, IMG_1 one hour earlier (3,600,000 ms), IMG_3 two hours earlier
        // (7,200,000 ms).
        TestMediaStore.addImage(app, "Camera", "IMG_1.jpg", Color.RED, now - 3_600_000L);
        TestMediaStore.addImage(app, "Camera", "IMG_2.jpg", Color.GREEN, now);
        TestMediaStore.addImage(app, "Holiday", "IMG_3.jpg", Color.BLUE, now - 7_200_000L);
        File video = new File(MediaPathUtils.getDcimPath(), "Camera/VID_1.mp4");
        // Eight bytes are written so the file exists and its length, put into SIZE below, is not
        // zero.
        Files.write(video.toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, video.getAbsolutePath());
        values.put(MediaStore.MediaColumns.MIME_TYPE, "video/mp4");
        values.put(MediaStore.MediaColumns.SIZE, video.length());
        values.put(MediaStore.MediaColumns.DURATION, 3000);
        // DATE_TAKEN is in milliseconds, half an hour before now, while DATE_MODIFIED is in
        // seconds, as the media store keeps it.
        values.put(MediaStore.MediaColumns.DATE_TAKEN, now - 1_800_000L);
        values.put(MediaStore.MediaColumns.DATE_MODIFIED, now / 1000);
        // The video goes in through the content resolver under the video table URI rather than
        // through addImage.
        app.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);

        DataManager dataManager = DataManager.getInstance();
        AtomicInteger changes = new AtomicInteger();
        // Each change notification adds one to the counter, so a value above zero proves the
        // listeners were told at least once.
        dataManager.addDataChangeListener(changes::incrementAndGet);
        dataManager.initData();
        // a DataManager that an earlier test loaded reloads from this media store
        dataManager.refreshData();
        // Up to 500 rounds: the sleep gives the background load real time, and idling the main
        // looper by 100 ms runs what it posted back. The loop stops once a change was seen and all
        // four items are in the moments list, about 10 s at worst.
        for (int i = 0; i < 500 && (changes.get() == 0 || dataManager.getMomentsItems().size() != 4); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }

        assertTrue(changes.get() > 0);
        List<String> titles = new ArrayList<>();
        for (MediaItem item : dataManager.getMomentsItems()) {
            titles.add(item.getTitle());
        }
        // Newest show date first: IMG_2 (now), VID_1 (now - 30 min), IMG_1 (now - 1 h), IMG_3 (now
        // - 2 h).
        assertEquals(Arrays.asList("IMG_2", "VID_1", "IMG_1", "IMG_3"), titles);
        List<String> albums = new ArrayList<>();
        for (GalleryAlbum album : dataManager.getOfficialAlbums()) {
            albums.add(album.getName() + ":" + album.getMediaItems().size());
        }
        // a video is listed in its folder and in the Videos album
        assertTrue(albums.toString(), albums.containsAll(Arrays.asList("Camera:3", "Holiday:1", "Videos:1")));

        // a favourite is stored, and the reload that follows rebuilds the Favourites album from the store
        MediaItem favourite = dataManager.getMomentsItems().get(2);
        // The count is taken now so that the loop below waits for a notification that comes after
        // the favourite is added.
        int before = changes.get();
        dataManager.addItemToFavorites(favourite);
        for (int i = 0; i < 500 && changes.get() == before; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        GalleryAlbum favourites = dataManager.getAlbumByIdOfficial(MediaPathUtils.getFavoriteAlbumId());
        assertEquals(1, favourites.getMediaItems().size());
        assertEquals("IMG_1", favourites.getMediaItems().get(0).getTitle());
        assertTrue(favourites.getMediaItems().get(0).isFavorite());
    }

    /** A media store that refuses deletes, as the system does for another app's photo without the user's leave. */
    public static class RefusingMediaStore extends TestMediaStore {
        /**
         * Volatile because the delete runs on a background thread while the polling lambda reads
         * the flag on the test thread.
         */
        static volatile boolean refused;

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            refused = true;
            // The flag is set before the throw, so it marks that the delete was tried even though
            // it failed.
            throw new SecurityException("not the owner of " + uri);
        }
    }

    /**
     * As in the app when no action screen is open (only it sets the current activity): an action screen that an
     * earlier test left open in this JVM would still be current.
     */
    public static void noCurrentActivity() {
        // A fresh screen is made current and then taken through pause, stop and destroy, so what
        // is current is this destroyed screen and not one left open earlier.
        ActivityController<AppCompatActivity> screen = Robolectric.buildActivity(AppCompatActivity.class).setup();
        CommonsConfig.setActivity(screen.get());
        screen.pause().stop().destroy();
    }

    @Test
    public void aTrashThatFailsLeavesTheListsFollowingTheMediaStore() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        TestMediaStore.installForApp(app);
        noCurrentActivity();
        ProviderInfo info = new ProviderInfo();
        info.authority = MediaStore.AUTHORITY;
        // Registering this provider under the media store authority sends deletes to it, while
        // inserts and queries act as in TestMediaStore, since only delete is overridden.
        Robolectric.buildContentProvider(RefusingMediaStore.class).create(info);
        long now = System.currentTimeMillis();
        TestMediaStore.addImage(app, "Camera", "IMG_1.jpg", Color.RED, now);
        DataManager dataManager = TestMediaStore.reloadData(app);
        TestMediaStore.waitFor(() -> TestMediaStore.titles(dataManager.getMomentsItems()).equals(Arrays.asList("IMG_1")));

        dataManager.moveToTrash(new ArrayList<>(dataManager.getMomentsItems()), () -> { });
        // the task has been refused (so it has started) and has ended
        TestMediaStore.waitFor(() -> RefusingMediaStore.refused
                && ((ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR).getActiveCount() == 0);
        // Runs what the finished task posted to the main thread before the next picture is added.
        shadowOf(Looper.getMainLooper()).idle();

        TestMediaStore.addImage(app, "Camera", "IMG_2.jpg", Color.GREEN, now + 1000);
        dataManager.refreshData();
        // A picture added after the failed trash must still show up after a refresh.
        TestMediaStore.waitFor(() -> TestMediaStore.titles(dataManager.getMomentsItems()).contains("IMG_2"));
    }

    /** The system's scanner answers each file later, on a thread of its own: here the answers wait until the test gives them. */
    @Implements(MediaScannerConnection.class)
    public static class LateScanner {
        /**
         * Copy-on-write because answers are added on whatever thread calls scanFile and are read
         * and run by the test thread.
         */
        static final List<Runnable> answers = new CopyOnWriteArrayList<>();

        @Implementation
        protected static void scanFile(Context context, String[] paths, String[] mimeTypes,
                                       MediaScannerConnection.OnScanCompletedListener callback) {
            for (String path : paths) {
                // Each path gets one held answer that reports it as scanned with a null URI once
                // it is run.
                answers.add(() -> callback.onScanCompleted(path, null));
            }
        }
    }

    @Test
    @Config(application = Application.class, shadows = LateScanner.class)
    public void twoCopiesAtOnceBothFinishWhenTheScannerAnswersThemInTurn() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        TestMediaStore.installForApp(app);
        long now = System.currentTimeMillis();
        TestMediaStore.addImage(app, "Camera", "IMG_1.jpg", Color.RED, now);
        TestMediaStore.addImage(app, "Camera", "IMG_2.jpg", Color.GREEN, now - 1000);
        TestMediaStore.addImage(app, "Holiday", "IMG_3.jpg", Color.BLUE, now - 2000);
        DataManager dataManager = TestMediaStore.reloadData(app);
        TestMediaStore.waitFor(() -> TestMediaStore.titles(dataManager.getMomentsItems()).equals(Arrays.asList("IMG_1", "IMG_2", "IMG_3")));
        GalleryAlbum camera = null, holiday = null;
        for (GalleryAlbum album : dataManager.getOfficialAlbums()) {
            // Each conditional keeps the earlier match unless this album has the name.
            camera = "Camera".equals(album.getName()) ? album : camera;
            holiday = "Holiday".equals(album.getName()) ? album : holiday;
        }
        List<MediaItem> fromCamera = new ArrayList<>(camera.getMediaItems());
        List<MediaItem> fromHoliday = new ArrayList<>(holiday.getMediaItems());
        List<String> finished = new CopyOnWriteArrayList<>();
        // Camera's two pictures are copied to Holiday, and Holiday's one to Camera before the first copy is scanned
        LateScanner.answers.clear();
        dataManager.addMediaItemToAlbum(fromCamera, holiday, 1, null, new DataManager.OperationListener() {
            @Override
            public void onProgress(int progress) {
                // The test takes progress 3 as the end of this two-picture copy, and 2 below as
                // the end of the one-picture copy.
                if (progress == 3) finished.add("to Holiday");
            }
        });
        // Waiting for both Camera answers means the first copy has handed all its files to the
        // scanner before the second starts.
        TestMediaStore.waitFor(() -> LateScanner.answers.size() == 2);
        dataManager.addMediaItemToAlbum(fromHoliday, camera, 1, null, new DataManager.OperationListener() {
            @Override
            public void onProgress(int progress) {
                if (progress == 2) finished.add("to Camera");
            }
        });
        // The third answer is Holiday's picture, which the second copy has handed over.
        TestMediaStore.waitFor(() -> LateScanner.answers.size() == 3);

        // the scanner answers in turn: the first copy's first picture, the second copy's picture, the first copy's second
        LateScanner.answers.get(0).run();
        // Index 2, the second copy's only picture, is answered before index 1, so the second copy
        // can finish first.
        LateScanner.answers.get(2).run();
        LateScanner.answers.get(1).run();
        // No polling comes before this check, so the listeners must report while the answers run.
        assertEquals(Arrays.asList("to Camera", "to Holiday"), finished);
    }
}
