/*
 * Builds ImageClearItem objects backed by empty files and hands them to ImageDeleteModel. It then
 * inspects the intent the model starts, the ids it puts in SelectionHolder, and the count and size
 * it reports. A clean-all over three categories should skip the selected shot of the similar group
 * and count a picture found in two categories once. A batch of more than 5000 pictures should
 * start nothing.
 */
package app.imageclear2;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import app.res.AppContextHolder;
import gallery.model.ScanFinishItem;
import gallery.model.SelectionHolder;
import imageclear.data.ImageClearItem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The delete path: which pictures a clean-all hands to the delete screen, and the size it counts. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ImageDeleteModelTest {

    /**
     * Each item points at a real empty file named after its id and carries the id as its display
     * score. The size argument is what the model adds up.
     */
    private static ImageClearItem item(int id, long size, boolean selected) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContextHolder.instance.setContext(app);
        File file = new File(app.getFilesDir(), id + ".jpg");
        file.createNewFile();
        ImageClearItem item = new ImageClearItem(file.getPath(), 1L, 0L, 1L, -1, -1, -1, -1, 0L, size, -1, 0, null);
        item.setDisplayScore(id);
        item.setSelected(selected);
        return item;
    }

    /**
     * Polls up to 500 times, 20 ms apart, which is about 10 s. Each round idles the main looper so
     * posted work can start the delete screen.
     */
    private static void await(ImageDeleteModel model, Activity activity) throws InterruptedException {
        for (int i = 0; i < 500 && shadowOf(activity).peekNextStartedActivity() == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }

    @Test
    public void cleanAllKeepsTheBestShotOfEachSimilarGroupAndCountsEachPictureOnce() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ImageDeleteModel model = new ImageDeleteModel("action_delete", "tag", 7);
        // The first number of each ScanFinishItem differs per category, and 4 is the similar
        // group.
        List<ScanFinishItem> data = Arrays.asList(
                new ScanFinishItem(1, new ArrayList<>(Arrays.asList(item(1, 100, false), item(2, 50, true)))),
                // similar group: the selected picture is the best shot, kept
                new ScanFinishItem(4, new ArrayList<>(Arrays.asList(item(3, 10, true), item(4, 20, false)))),
                // a picture in two categories is deleted and counted once
                new ScanFinishItem(3, new ArrayList<>(Arrays.asList(item(1, 100, false)))));
        model.deleteAllScanned(activity, data, null);
        await(model, activity);

        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.ralsadex.gallery.app.ProxyActivity", intent.getComponent().getClassName());
        assertEquals("action_delete", intent.getAction());
        assertEquals(7, intent.getIntExtra("del_type", 0));
        // Pictures 1, 2 and 4 go to the delete screen. Picture 3 is the kept best shot.
        assertEquals(new HashSet<>(Arrays.asList(1, 2, 4)), new HashSet<>(SelectionHolder.INSTANCE.getSelectedIds()));
        assertEquals(3, model.getPicCount());
        // 100 + 50 + 20 = 170, with picture 1 counted once although it appears in two categories,
        // so three pictures.
        assertEquals(170L, model.getTotalSize());
    }

    @Test
    public void moreThan5000PicturesAreNotDeleted() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ArrayList<ImageClearItem> many = new ArrayList<>();
        // 5001 pictures, one more than 5000.
        for (int i = 0; i < 5001; i++) {
            many.add(item(i, 1, false));
        }
        ImageDeleteModel model = new ImageDeleteModel("action_delete", "tag", 1);
        model.deleteCategoryPics(activity, many, null);
        // Gives any background work time to post. Afterwards no activity is started and the count
        // stays 0.
        Thread.sleep(100);
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(0, model.getPicCount());
    }
}
