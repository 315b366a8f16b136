/*
 * Checks GifEncoder by decoding its files with a small GIF89a reader written here. frame draws 16
 * by 8 bitmaps split into two colour halves. decode walks the file's blocks, taking each image's
 * delay from the preceding graphic control extension, along with its local palette and its LZW
 * data, which lzw expands into palette indices. The tests wait on a CountDownLatch released by the
 * LoadCallback. They then compare sampled pixels, check that cancelling one encoder lets another
 * finish, and check that a write failure reaches onError.
 */
package app.color;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import callback.LoadCallback;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class GifEncoderTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** Left half one colour, right half another. */
    static Bitmap frame(int left, int right) {
        // The 128 pixels run row by row; columns 0 to 7 take the left colour and 8 to 15 the
        // right.
        int[] px = new int[16 * 8];
        for (int i = 0; i < px.length; i++) px[i] = (i % 16) < 8 ? left : right;
        Bitmap bitmap = Bitmap.createBitmap(16, 8, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(px, 0, 16, 0, 0, 16, 8);
        return bitmap;
    }

    /** One decoded image of the GIF: its delay (1/100 s), palette and pixel indices. */
    static class Image {
        int delay;
        byte[] palette;
        int[] pixels;

        int rgb(int x, int y) {
            // Index y * 16 + x picks the pixel, and three bytes per palette entry give red, green
            // and blue; for example, (13, 5) reads pixel 93.
            int i = pixels[y * 16 + x] * 3;
            return (palette[i] & 255) << 16 | (palette[i + 1] & 255) << 8 | palette[i + 2] & 255;
        }
    }

    static List<Image> decode(byte[] gif) {
        // Only the low bytes of the logical width (16) and height (8) are checked.
        assertEquals("GIF89a", new String(gif, 0, 6));
        assertEquals(16, gif[6] & 255);
        assertEquals(8, gif[8] & 255);
        // 13 skips the 6-byte header and the 7-byte screen descriptor. With the global table flag
        // set, the table holds 3 << (N + 1) bytes, so N = 7 gives 768.
        int pos = 13 + ((gif[10] & 0x80) != 0 ? 3 << ((gif[10] & 7) + 1) : 0);
        List<Image> images = new ArrayList<>();
        int delay = 0;
        while (gif[pos] != 0x3B) {
            if (gif[pos] == 0x21) {
                // A graphic control extension holds the delay as a little-endian count of
                // hundredths at offsets 4 and 5. The delay carries to every later image until it
                // is replaced.
                if ((gif[pos + 1] & 255) == 0xF9) delay = (gif[pos + 4] & 255) | (gif[pos + 5] & 255) << 8;
                pos += 2;
                while (gif[pos] != 0) pos += (gif[pos] & 255) + 1;
                pos++;
            } else {
                Image image = new Image();
                image.delay = delay;
                // An image descriptor is 10 bytes with its packed flags last. The local palette is
                // read unconditionally, so the encoder's images are expected to carry one.
                int packed = gif[pos + 9] & 255;
                pos += 10;
                int tableSize = 3 << ((packed & 7) + 1);
                image.palette = java.util.Arrays.copyOfRange(gif, pos, pos + tableSize);
                pos += tableSize;
                int minCode = gif[pos++];
                ByteArrayOutputStream data = new ByteArrayOutputStream();
                // The image's LZW sub-blocks are joined into one stream before decoding.
                while (gif[pos] != 0) {
                    data.write(gif, pos + 1, gif[pos] & 255);
                    pos += (gif[pos] & 255) + 1;
                }
                pos++;
                // Decoding 128 indices expects every image to cover the full 16 by 8 frame.
                image.pixels = lzw(data.toByteArray(), minCode, 16 * 8);
                images.add(image);
            }
        }
        return images;
    }

    /** GIF's variable-width LZW, decoded. */
    static int[] lzw(byte[] data, int minCode, int count) {
        // For minCode 8, clear is 256, end is 257, and codes start 9 bits wide.
        int clear = 1 << minCode, end = clear + 1, size = minCode + 1, next = end + 1, prev = -1;
        List<int[]> table = new ArrayList<>();
        for (int i = 0; i < clear + 2; i++) table.add(new int[]{i});
        int[] out = new int[count];
        int n = 0, bits = 0, acc = 0;
        for (byte b : data) {
            // Codes are packed least significant bit first, so each byte joins the accumulator
            // above the bits still pending.
            acc |= (b & 255) << bits;
            bits += 8;
            while (bits >= size && n < count) {
                int code = acc & ((1 << size) - 1);
                acc >>>= size;
                bits -= size;
                // A clear code restores the starting width and drops every learned entry, keeping
                // the roots and the two control codes.
                if (code == clear) {
                    size = minCode + 1;
                    next = end + 1;
                    table.subList(clear + 2, table.size()).clear();
                    prev = -1;
                    continue;
                }
                if (code == end) return out;
                int[] entry;
                if (code < table.size()) {
                    entry = table.get(code);
                    // A known code adds the previous string plus this entry's first index, once
                    // there has been a first code since the last clear.
                    if (prev >= 0) table.add(concat(table.get(prev), entry[0]));
                } else {
                    // A code not yet in the table can only be the previous string plus that
                    // string's own first index.
                    int[] p = table.get(prev);
                    entry = concat(p, p[0]);
                    table.add(entry);
                }
                for (int v : entry) out[n++] = v;
                prev = code;
                // The width grows once the table reaches 2^size entries, up to GIF's 12-bit cap.
                if (table.size() == (1 << size) && size < 12) size++;
            }
        }
        // Data that ends without an end code still returns what was decoded.
        return out;
    }

    static int[] concat(int[] a, int v) {
        int[] r = java.util.Arrays.copyOf(a, a.length + 1);
        r[a.length] = v;
        return r;
    }

    @Test
    public void framesTheTestDrawsComeBackInOrderWithTheirTiming() throws Exception {
        File out = folder.newFile("clip.gif");
        CountDownLatch done = new CountDownLatch(1);
        LoadCallback callback = countDownOnSuccess(done);
        int[][] colours = {{0xFFFF0000, 0xFF0000FF}, {0xFF00FF00, 0xFFFFFF00}, {0xFF000000, 0xFFFFFFFF}};
        // Frames are added at 0, 120 and 240 ms, and each one comes back with a delay of 12
        // hundredths of a second.
        GifEncoder encoder = new GifEncoder(out.getPath(), 0, 300f, 120, System.currentTimeMillis(), callback);
        encoder.start(frame(colours[0][0], colours[0][1]), 0, 0);
        encoder.addFrame(frame(colours[1][0], colours[1][1]), 1, 120);
        encoder.addFrame(frame(colours[2][0], colours[2][1]), 2, 240);
        // The frame total is set after the frames are added, and 20 seconds are allowed for the
        // success callback.
        encoder.setTotalFrameCount(3);
        assertTrue(done.await(20, TimeUnit.SECONDS));

        List<Image> images = decode(Files.readAllBytes(out.toPath()));
        assertEquals(3, images.size());
        for (int f = 0; f < 3; f++) {
            assertEquals(12, images.get(f).delay);
            // (2, 3) lies in the left half and (13, 5) in the right.
            assertClose(colours[f][0], images.get(f).rgb(2, 3));
            assertClose(colours[f][1], images.get(f).rgb(13, 5));
        }
    }

    @Test
    public void cancellingOneGifLetsAnotherOneBeingMadeFinish() throws Exception {
        // The first GIF's large frames keep the shared pool busy, so the second's frames wait in its queue.
        int[] px = new int[200 * 150];
        for (int i = 0; i < px.length; i++) px[i] = 0xFF000000 | i * 7919;
        // 200 by 150 frames give the first encoder far more work than the second's 16 by 8 frames;
        // this encoder has no callback.
        GifEncoder first = new GifEncoder(folder.newFile("first.gif").getPath(), 0, 3000f, 100, System.currentTimeMillis(), null);
        first.start(Bitmap.createBitmap(px, 200, 150, Bitmap.Config.ARGB_8888), 0, 0);
        for (int f = 1; f < 20; f++) first.addFrame(Bitmap.createBitmap(px, 200, 150, Bitmap.Config.ARGB_8888), f, f * 100);

        File out = folder.newFile("second.gif");
        CountDownLatch done = new CountDownLatch(1);
        LoadCallback callback = countDownOnSuccess(done);
        GifEncoder second = new GifEncoder(out.getPath(), 0, 300f, 100, System.currentTimeMillis(), callback);
        second.start(frame(0xFFFF0000, 0xFF0000FF), 0, 0);
        second.addFrame(frame(0xFF00FF00, 0xFFFFFF00), 1, 100);
        second.addFrame(frame(0xFF000000, 0xFFFFFFFF), 2, 200);
        second.setTotalFrameCount(3);
        // The first GIF is cancelled only after the second GIF's frames are queued behind its own.
        first.cancel();

        assertTrue(done.await(20, TimeUnit.SECONDS));
        assertEquals(3, decode(Files.readAllBytes(out.toPath())).size());
    }

    @Test
    public void aGifThatCannotBeWrittenIsReportedAsAnError() throws Exception {
        // /dev/full answers every write as a full disk does
        CountDownLatch failed = new CountDownLatch(1);
        LoadCallback callback = new LoadCallback() {
            public void onStart(String gifPath) {}
            public void onProgress(String gifPath, float progress) {}
            public void onSuccess(String gifPath) {}
            public void onError(String gifPath, Throwable error) { failed.countDown(); }
            public void onCancel() {}
        };
        GifEncoder encoder = new GifEncoder("/dev/full", 0, 200f, 100, System.currentTimeMillis(), callback);
        encoder.start(frame(0xFFFF0000, 0xFF0000FF), 0, 0);
        encoder.addFrame(frame(0xFF00FF00, 0xFFFFFF00), 1, 100);
        encoder.setTotalFrameCount(2);
        // Only onError releases this latch, so success or silence fails the test after 20 seconds.
        assertTrue(failed.await(20, TimeUnit.SECONDS));
    }

    static LoadCallback countDownOnSuccess(CountDownLatch done) {
        return new LoadCallback() {
            public void onStart(String gifPath) {}
            public void onProgress(String gifPath, float progress) {}
            public void onSuccess(String gifPath) { done.countDown(); }
            public void onError(String gifPath, Throwable error) {}
            public void onCancel() {}
        };
    }

    static void assertClose(int expected, int actual) {
        // Shifts 0, 8 and 16 compare blue, green and red, ignoring alpha. Each channel may differ
        // by up to 24, so 0xFFFF0000 against 0xFFF00808 passes with gaps of 15, 8 and 8.
        for (int shift = 0; shift <= 16; shift += 8) {
            int d = Math.abs(((expected >> shift) & 255) - ((actual >> shift) & 255));
            assertTrue(Integer.toHexString(expected) + " vs " + Integer.toHexString(actual), d <= 24);
        }
    }
}
