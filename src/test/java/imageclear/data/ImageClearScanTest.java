/*
 * Exercises the picture-cleaning scan end to end against a media store installed for the test.
 * Pictures are written as PNG files under the app's files directory and registered in that store;
 * the scan then sorts them into categories, which the repository reads back. setUp runs before
 * each test: it sets the application context, the router and the media store, and it creates the
 * Pictures and Screenshots folders that add writes into. One test checks similarity indices
 * straight from the scanner, and another feeds rows directly into the database to check how
 * similar groups are ranked.
 */
package imageclear.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.provider.MediaStore;

import androidx.test.core.app.ApplicationProvider;

import app.imageclear2.ImagePreScanModel;
import app.res.AppContextHolder;
import com.ralsadex.gallery.start.TestMediaStore;
import gallery.model.ScanFinishItem;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.Dispatchers;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ImageClearScanTest {
    private Context context;
    private File dir;

    @Before
    public void setUp() {
        context = ApplicationProvider.getApplicationContext();
        AppContextHolder.instance.setContext(context);
        router.RouterHelper.init((android.app.Application) context);
        TestMediaStore.install();
        dir = new File(context.getFilesDir(), "Pictures");
        // FileOutputStream does not create missing folders, so both folders must exist before add
        // writes into them.
        new File(dir, "Screenshots").mkdirs();
    }

    /** A scene of two halves with fine noise on top; noise 0 and blur > 0 give a smooth copy. */
    static Bitmap picture(int w, int h, int left, int right, int noise, int seed) {
        // A fixed seed makes the same arguments always give the same pixels.
        Random random = new Random(seed);
        int[] px = new int[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                // nextInt(2 * noise + 1) - noise spans -noise to +noise; with noise 40 that adds
                // -40 to 40 to the half's base value. With noise 0 the generator is not used at
                // all.
                int v = (x < w / 2 ? left : right) + (noise == 0 ? 0 : random.nextInt(2 * noise + 1) - noise);
                // Keeps the value a valid channel, holding results below 0 or above 255 at those
                // ends.
                v = Math.max(0, Math.min(255, v));
                // The same value goes into red, green and blue under full alpha, which gives an
                // opaque grey.
                px[y * w + x] = 0xff000000 | v << 16 | v << 8 | v;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(px, 0, w, 0, 0, w, h);
        return bitmap;
    }

    String add(String relative, String name, Bitmap bitmap, long modified) throws Exception {
        // Files go under the parent of dir, which is the files directory, so relative names such
        // as Pictures/Screenshots resolve next to and inside dir.
        File file = new File(new File(dir.getParentFile(), relative), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, file.getPath());
        values.put(MediaStore.Images.Media.TITLE, name);
        values.put(MediaStore.Images.Media.DATE_MODIFIED, modified);
        values.put(MediaStore.Images.Media.DATE_ADDED, modified);
        // The media store keeps DATE_MODIFIED and DATE_ADDED in seconds but DATE_TAKEN in
        // milliseconds, hence the factor of 1000.
        values.put(MediaStore.Images.Media.DATE_TAKEN, modified * 1000);
        values.put(MediaStore.Images.Media.SIZE, file.length());
        values.put(MediaStore.Images.Media.RELATIVE_PATH, relative + "/");
        context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        return file.getPath();
    }

    static Map<Integer, List<String>> byCategory(List<ScanFinishItem> result) {
        Map<Integer, List<String>> map = new HashMap<>();
        for (ScanFinishItem item : result) {
            List<String> paths = new ArrayList<>();
            for (ImageClearItem image : item.getScannedList()) paths.add(image.getPath());
            // Results are keyed by category type; if two results share a type, the later one
            // replaces the earlier.
            map.put(item.getType(), paths);
        }
        return map;
    }

    /** One picture of each kind: sharp, its near copy, blurred, too dark, too bright and a screenshot; their paths in that order. */
    public String[] addOneOfEachKind() throws Exception {
        // Seconds since the epoch. Each later picture is a few seconds older, so the six pictures
        // have distinct, decreasing times.
        long now = System.currentTimeMillis() / 1000;
        return new String[]{
                add("Pictures", "sharp.png", picture(200, 200, 200, 60, 40, 1), now),
                add("Pictures", "copy.png", picture(200, 200, 202, 58, 40, 2), now - 10),
                add("Pictures", "blurred.png", picture(200, 200, 90, 160, 0, 3), now - 20),
                add("Pictures", "dark.png", picture(200, 200, 10, 20, 8, 4), now - 30),
                add("Pictures", "bright.png", picture(200, 200, 232, 240, 8, 6), now - 35),
                add("Pictures/Screenshots", "shot.png", picture(1080, 2340, 240, 250, 0, 5), now - 40)};
    }

    @Test
    public void scanSortsPicturesIntoCategories() throws Exception {
        String[] paths = addOneOfEachKind();
        String sharp = paths[0], copy = paths[1], blurred = paths[2], dark = paths[3], bright = paths[4], shot = paths[5];

        // Blocks on the IO dispatcher until the pre-scan reports whether it finished.
        boolean finished = BuildersKt.runBlocking(Dispatchers.getIO(),
                (scope, cont) -> ImagePreScanModel.Companion.startPreScan(true, -1, true, false, true, cont));
        assertTrue(finished);
        Map<Integer, List<String>> categories = byCategory(BuildersKt.runBlocking(Dispatchers.getIO(),
                (scope, cont) -> ImageClearRepository.INSTANCE.getScannedCategoryResult(context, true, true, true, true, cont)));

        assertEquals(List.of(shot), categories.get(2));
        assertTrue(categories.get(1).contains(blurred));
        assertFalse(categories.get(1).contains(sharp));
        // Both exposure problems land in category 3, with dark before bright; dark is the newer of
        // the two by five seconds.
        assertEquals(List.of(dark, bright), categories.get(3));
        // copy differs from sharp only slightly in base values and noise seed, and like sharp it
        // must not count as blurred.
        assertFalse(categories.get(1).contains(copy));
    }

    @Test
    public void nearCopiesShareASimilarityIndex() throws Exception {
        long now = System.currentTimeMillis() / 1000;
        ArrayList<ImageClearItem> items = new ArrayList<>();
        for (String path : new String[]{
                add("Pictures", "sharp.png", picture(200, 200, 200, 60, 40, 1), now),
                add("Pictures", "copy.png", picture(200, 200, 202, 58, 40, 2), now),
                add("Pictures", "other.png", picture(200, 200, 60, 200, 40, 3), now)}) {
            items.add(new ImageClearItem(path, now, 0, now, -1, -1, -1, -1, 0, 1, -1, 0, null));
        }
        Map<String, Integer> simIndex = new HashMap<>();
        gallery.clean.ImageClearer.scanner.scanNewPictures(items, true, 50, false, true, false,
                scanned -> kotlin.Unit.INSTANCE,
                page -> {
                    List<ImagePathTimeSimVector> vectors = new ArrayList<>();
                    // Only the first page returns vectors, built from the items' own similarity
                    // vectors; any later page comes back empty.
                    if (page == 0) {
                        for (ImageClearItem i : items) {
                            vectors.add(new ImagePathTimeSimVector(i.getPath(), now, -1, i.getSimImgVector()));
                        }
                    }
                    return vectors;
                },
                () -> 5,
                result -> {
                    // A null result is skipped rather than iterated.
                    if (result != null) {
                        for (ImagePathTimeScoreSimIndex r : result) simIndex.put(r.getPath(), r.getSimIndex());
                    }
                    return kotlin.Unit.INSTANCE;
                },
                () -> false);
        assertEquals(Integer.valueOf(6), simIndex.get(items.get(0).getPath()));
        assertEquals(Integer.valueOf(6), simIndex.get(items.get(1).getPath()));
        // sharp and copy are near copies and share index 6; other has its halves swapped and
        // receives -2.
        assertEquals(Integer.valueOf(-2), simIndex.get(items.get(2).getPath()));
    }

    @Test
    public void similarGroupsKeepTheirBestShotAndDropLoneOnes() throws Exception {
        long now = System.currentTimeMillis() / 1000;
        ArrayList<ImageClearItem> rows = new ArrayList<>();
        String[] names = {"a", "b", "c", "lone"};
        // a, b and c share similarity index 3 and so form one group; lone is by itself under index
        // 4.
        int[] simIndex = {3, 3, 3, 4};
        int[] score = {10, 90, 50, 70};
        for (int i = 0; i < names.length; i++) {
            String path = add("Pictures", names[i] + ".png", picture(8, 8, 100, 100, 0, i), now);
            // Each row's size is 100 + i, so a is 100 bytes, b 101, c 102 and lone 103. The rows
            // go straight into the database and bypass the scan.
            rows.add(new ImageClearItem(path, now, 0, now, -2, -2, -2, simIndex[i], now, 100 + i, score[i], 0, null));
        }
        BuildersKt.runBlocking(Dispatchers.getIO(), (scope, cont) ->
                com.ralsadex.imageclear.data.ImageClearDatabase.getInstance().getImageClearDao().insertAll(rows, cont));
        List<ScanFinishItem> result = BuildersKt.runBlocking(Dispatchers.getIO(),
                (scope, cont) -> ImageClearRepository.INSTANCE.getScannedCategoryResult(context, false, false, true, false, cont));

        ScanFinishItem similar = result.get(0);
        assertEquals(4, similar.getType());
        List<String> order = new ArrayList<>();
        // The pattern strips everything up to the last slash, plus the .png suffix, leaving the
        // bare name; a * is appended when the item is selected.
        for (ImageClearItem item : similar.getScannedList()) order.add(item.getPath().replaceAll(".*/|\\.png", "") + (item.getSelected() ? "*" : ""));
        // Members are ordered by score (90, 50, then 10), and only the best, b, is selected. lone,
        // the single member of its group, is absent.
        assertEquals(List.of("b*", "c", "a"), order);
        assertEquals(2, similar.getVisibleList().size());
        // Only the unselected a and c count towards the size, which is 100 + 102 bytes.
        assertEquals(android.text.format.Formatter.formatFileSize(context, 100 + 102), similar.getSizeText());
    }
}
