package album;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.startup.InitializationProvider;

import com.ralsadex.gallery.app.GalleryActivity;
import com.ralsadex.gallery.start.TestMediaStore;
import com.ralsadex.gallery.utils.PermissionUtils;
import com.tclhz.gallery.R;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import app.media.files.MediaPathUtils;
import app.mediastore.DataManager;
import ui2.DummyProxyFragment;

/**
 * The albums tab as the user reaches it, for the albums tests: the main screen opened as the start
 * opens it, a tap on the second tab, the screens that it starts, and their lists.
 */
public abstract class AlbumsTab {

    public static void idle(int times) throws InterruptedException {
        for (int i = 0; i < times; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        }
    }

    /** Three photos, two in Camera and one in Beach, newest first; then the albums tab over them. */
    public static GalleryActivity openAlbumsTabOverThreePhotos(Application app) throws Exception {
        TestMediaStore.install();
        long now = System.currentTimeMillis();
        TestMediaStore.addImage(app, "Camera", "a.jpg", Color.RED, now);
        TestMediaStore.addImage(app, "Camera", "b.jpg", Color.BLUE, now - 1000);
        TestMediaStore.addImage(app, "Beach", "c.jpg", Color.GREEN, now - 2000);
        return openAlbumsTab(app);
    }

    /** The main screen over the media store, as the start opens it with the permissions granted; then a tap on the albums tab. */
    public static GalleryActivity openAlbumsTab(Application app) throws Exception {
        prepare(app);
        GalleryActivity activity = open(Robolectric.buildActivity(GalleryActivity.class)).get();
        // a DataManager that an earlier test loaded reloads from this media store
        DataManager.getInstance().refreshData();
        idle(10);
        ViewGroup tabs = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.viewpagertab)).getChildAt(0);
        tabs.getChildAt(1).performClick();
        // the load runs on the data manager's threads: wait until the Camera tile counts this media store's photos
        String camera;
        try (Cursor rows = app.getContentResolver().query(MediaStore.Files.getContentUri("external"), null,
                MediaStore.MediaColumns.DATA + " LIKE ? AND " + MediaStore.MediaColumns.IS_TRASHED + " IS NOT 1",
                new String[]{"%/Camera/%"}, null)) {
            camera = String.valueOf(rows.getCount());
        }
        for (int i = 0; i < 200 && !(albums(activity).getView() != null
                && tiles(albums(activity).getView()).containsKey("Camera")
                && camera.equals(count(tiles(albums(activity).getView()).get("Camera")))); i++) {
            idle(1);
        }
        idle(5);
        return activity;
    }

    /** As the start leaves the app: the permissions granted, the shared storage and the manifest's providers. */
    public static void prepare(Application app) {
        shadowOf(app).grantPermissions(PermissionUtils.getPermissions());
        // one shared storage: the one whose DCIM the app fixed when its path class loaded
        ShadowEnvironment.setExternalStorageDirectory(new File(MediaPathUtils.getDcimPath()).getParentFile().toPath());
        Robolectric.setupContentProvider(InitializationProvider.class);
    }

    public static AlbumFragment albums(GalleryActivity activity) {
        for (androidx.fragment.app.Fragment holder : activity.getSupportFragmentManager().getFragments()) {
            if (holder instanceof DummyProxyFragment && ((DummyProxyFragment) holder).getRealFragment() instanceof AlbumFragment) {
                return (AlbumFragment) ((DummyProxyFragment) holder).getRealFragment();
            }
        }
        throw new AssertionError("no albums tab");
    }

    /** The album tiles of the first list under root, by the name they show. */
    public static Map<String, View> tiles(View root) {
        RecyclerView list = find(root, RecyclerView.class);
        Map<String, View> tiles = new LinkedHashMap<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.album_item_name);
            if (name != null) {
                tiles.put(name.getText().toString(), list.getChildAt(i));
            }
        }
        return tiles;
    }

    public static String count(View tile) {
        return ((TextView) tile.findViewById(R.id.album_item_count)).getText().toString();
    }

    public static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static final List<ActivityController<?>> OPEN = new ArrayList<>();

    private static <T extends Activity> ActivityController<T> open(ActivityController<T> controller) {
        OPEN.add(0, controller);
        return controller.setup();
    }

    /** What the given activity started for a result, once it has. */
    public static ShadowActivity.IntentForResult startedForResult(Activity activity) throws InterruptedException {
        ShadowActivity.IntentForResult next = null;
        for (int i = 0; i < 200 && next == null; i++) {
            idle(1);
            next = shadowOf(activity).getNextStartedActivityForResult();
        }
        assertNotNull(next);
        return next;
    }

    /** Starts the activity that the given one started, as the system would. */
    public static Activity follow(Intent intent) throws Exception {
        Activity next = open(Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)).get();
        idle(20);
        return next;
    }

    /**
     * Closes what the test opened, newest first, so that no screen stays on the data manager's listeners; then
     * unfolds what the test folded into Others, which the data manager keeps for the next test's folders.
     */
    @After
    public void close() {
        for (ActivityController<?> controller : OPEN) {
            controller.pause().stop().destroy();
        }
        OPEN.clear();
        DataManager dataManager = DataManager.getInstance();
        dataManager.deleteAlbums(dataManager.getOfficialAlbums().stream().filter(dataManager::isOthersAlbum).collect(Collectors.toList()));
    }
}
