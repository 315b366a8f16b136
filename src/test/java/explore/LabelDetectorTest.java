package explore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import androidx.test.core.app.ApplicationProvider;

import com.ralsadex.gallery.data.database.PictureLabelDatabase;
import com.ralsadex.gallery.data.item.MediaEntity;
import com.ralsadex.gallery.data.item.MediaItem;
import com.ralsadex.gallery.data.item.MediaRow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Pictures get category labels once; labels of pictures that are gone are found for removal. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LabelDetectorTest {

    @Test
    public void aGreenPictureIsLabelledAPlant() throws Exception {
        Context context = ApplicationProvider.getApplicationContext();
        Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(40, 160, 60));
        File file = new File(context.getCacheDir(), "leaf.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        MediaEntity entity = new MediaEntity();
        entity.id = 7;
        entity.name = file.getAbsolutePath();
        entity.path = "image/png";
        PictureLabelDatabase db = PictureLabelDatabase.getInstance(context);
        db.pictureDao().insertAll(Arrays.asList(entity));

        LabelDetector.instance.detectLabels(context, entity);
        ShadowLooper.idleMainLooper();

        List<MediaRow> plants = db.labelDao().findByLabelIndex(1);
        assertEquals(1, plants.size());
        assertEquals(file.getAbsolutePath(), plants.get(0).getPath());
        assertEquals(0, db.labelDao().findByLabelIndex(2).size());
    }

    @Test
    public void onlyUnlabelledPicturesAreNewAndLabelsOfGonePicturesAreOrphans() {
        MediaItem labelled = item(1, "/pics/a.jpg");
        MediaItem fresh = item(2, "/pics/b.jpg");
        MediaItem trashed = item(3, "/pics/c.jpg");
        trashed.setTrashed(true);
        trashed.setDateExpires(100);
        MediaRow labelledRow = row("/pics/a.jpg");
        MediaRow goneRow = row("/pics/gone.jpg");
        List<MediaItem> items = new ArrayList<>(Arrays.asList(labelled, fresh, trashed));
        List<MediaRow> rows = Arrays.asList(labelledRow, goneRow);

        assertEquals(Arrays.asList(fresh), LabelDetector.instance.getNewMediaItems(items, rows));
        assertTrue(!items.contains(trashed));
        assertEquals(Arrays.asList(goneRow), LabelDetector.instance.getOrphanLabels(items, rows));
    }

    private static MediaItem item(int id, String path) {
        MediaItem item = new MediaItem();
        item.setId(id);
        item.setFilePath(path);
        return item;
    }

    private static MediaRow row(String path) {
        MediaRow row = new MediaRow();
        row.path = path;
        return row;
    }
}
