/*
 * Encodes a sequence of bitmaps into a GIF file. Frames are quantized in parallel on a shared
 * thread pool, and the file is written once all of them are ready. start() opens the output,
 * writes the header and logical screen descriptor, and queues the first frame; later frames arrive
 * through addFrame(). Each FrameTask reduces its bitmap to a palette plus per-pixel indices and
 * stores both, keyed by frame index, under the encoder's lock. tryFinish runs after every frame
 * and after setTotalFrameCount, and writes tables, frames and trailer only when the stored count
 * equals the declared total.
 */
package app.color;

import android.graphics.Bitmap;
import android.util.Log;
import android.util.SparseArray;

import androidx.annotation.NonNull;

import gif.GifLogger;

import callback.LoadCallback;

import kotlin.jvm.internal.Intrinsics;


import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public final class GifEncoder {
    /**
     * Once true, tryFinish returns without writing anything.
     */
    private boolean finished;
    /**
     * Set only by cancel(); read by tasks before and after encoding, by addFrame and by tryFinish.
     */
    private boolean cancelled;
    /**
     * Cleared by cancel(), so any callback that reads it afterwards finds null and is skipped.
     */
    private LoadCallback listener;
    /**
     * Taken from the first bitmap in start(); every later frame is read and written at this size.
     */
    private int width;
    private int height;

    private static final byte[] gifHeader;
    private OutputStream output;

    /**
     * width * height of the first frame; sizes each frame's working buffers.
     */
    private int pixelCount;
    /**
     * Starts at -1 in the constructor, so no stored-frame count can match it until
     * setTotalFrameCount is called.
     */
    private int totalFrameCount;
    /**
     * With baseTimeMs, turns a frame's presentation time into the progress fraction reported by
     * FrameTask.run.
     */
    private final float totalDuration;
    private final long baseTimeMs;
    private final String filePath;
    /**
     * Delay in hundredths of a second, written into every frame's graphic control extension.
     */
    private int frameDelay;
    private final int frameDurationMs;
    private final long startTimeMs;

    /**
     * Palette per frame index; the entry for index 0 is also written as the global color table.
     */
    private final SparseArray<byte[]> colorTables;
    /**
     * Palette indices per pixel, per frame index; its size counts finished frames and decides when
     * tryFinish writes.
     */
    private final SparseArray<byte[]> indexedColors;
    /**
     * Shared by all encoder instances; configured in the static block.
     */
    private static final ThreadPoolExecutor executor;
    private static final int processorCount;

    private static final AtomicInteger threadCounter = new AtomicInteger(0);
    public static final Companion companion = new Companion();

    /**
     * Quantizes one frame off the caller's thread; ordered by frame index so the priority queue
     * hands out lower indices first.
     */
    private final class FrameTask implements Runnable, Comparable<FrameTask> {
        private final Bitmap bitmap;
        private final int frameIndex;
        private final long presentationTimeMs;

        public FrameTask(@NonNull Bitmap bitmap, int frameIndex, long presentationTimeMs) {
            Intrinsics.checkNotNullParameter(bitmap, "bitmap");
            this.bitmap = bitmap;
            this.frameIndex = frameIndex;
            this.presentationTimeMs = presentationTimeMs;
        }

        public int compareTo(FrameTask other) {
            Intrinsics.checkNotNullParameter(other, "other");
            // Ascending by index: frame 2 against frame 5 gives -3, so frame 2 is taken first.
            return this.frameIndex - other.frameIndex;
        }

        /**
         * Lets cancel() pick out this encoder's tasks from the queue shared with other encoders.
         */
        private GifEncoder owner() {
            return GifEncoder.this;
        }

        public void run() {
            // Example: base 1000 ms, presentation 3000 ms, total 4000 gives 0.5. Progress is
            // reported before encoding, so it marks a frame starting rather than finishing.
            float progress = (float) (this.presentationTimeMs - GifEncoder.this.baseTimeMs) / GifEncoder.this.totalDuration;
            LoadCallback loadCallback = GifEncoder.this.listener;
            if (loadCallback != null) {
                loadCallback.onProgress(GifEncoder.this.filePath, progress);
            }
            // A cancel seen here skips the costly quantization; the second check after encoding
            // keeps a cancelled encoder from reaching tryFinish.
            if (GifEncoder.this.cancelled) {
                return;
            }
            GifEncoder.this.encodeFrame(this.bitmap, this.frameIndex);
            GifLogger.INSTANCE.debug("GifEncoder", "[FrameHandler.run] frameIndex: " + this.frameIndex + ", mIndexedColors.size: " + GifEncoder.this.indexedColors.size() + ", progress = " + progress + ", presentationTimeMs： " + this.presentationTimeMs);
            if (GifEncoder.this.cancelled) {
                return;
            }
            // 0 marks a worker call; the id only appears in the log.
            GifEncoder.this.tryFinish(0);
        }
    }

    // Writes the file once every frame has been quantized.
    private final synchronized void tryFinish(int callerId) {
        Log.i("GifEncoder", "maWAF mIsWAF--" + this.finished + " " + callerId + " mTFC--" + this.totalFrameCount + " mIC.s->" + this.indexedColors.size());
        // Runs under the same lock as encodeFrame's store, so the size read is consistent. With a
        // declared total of 3, the third stored frame or a later setTotalFrameCount(3), whichever
        // comes last, triggers the write.
        if (this.finished || this.indexedColors.size() != this.totalFrameCount || this.cancelled) {
            return;
        }
        try {
            // writeAllFrames also empties both SparseArrays after writing, freeing the frame data.
            writeAllFrames();
            closeOutput();
            GifLogger.INSTANCE.debug("GifEncoder", "Create gif successfully, time cost: " + (System.currentTimeMillis() - this.startTimeMs) + " ms");

            LoadCallback loadCallback1 = this.listener;

            if (loadCallback1 != null) {
                loadCallback1.onProgress(this.filePath, 1.0F);
            }

            LoadCallback loadCallback2 = this.listener;
            if (loadCallback2 != null) {
                loadCallback2.onSuccess(this.filePath);
            }
        } catch (Exception e) {
            Log.e("GifEncoder", "makeWriteAllFrames ex-->" + e);
            // The stream is closed without a trailer and the partial file is left in place.
            closeQuietly();
            LoadCallback loadCallback3 = this.listener;
            if (loadCallback3 != null) {
                loadCallback3.onError(this.filePath, e);
            }
        }
        // Set even after a failed write, so the file is attempted once; on failure the listener
        // gets onError instead of onSuccess.
        this.finished = true;
    }

    /**
     * Must run before addFrame: it fixes the frame size and opens the stream all later writes
     * need. Color tables are not written yet, because the global table is frame 0's palette.
     * Throws if the file cannot be opened.
     */
    public final GifEncoder start(Bitmap bitmap, int frameIndex, long presentationTimeMs) throws IOException {
        Intrinsics.checkNotNullParameter(bitmap, "bitmap");
        this.width = bitmap.getWidth();
        this.height = bitmap.getHeight();
        this.pixelCount = this.width * this.height;
        this.output = new BufferedOutputStream(new FileOutputStream(this.filePath));
        writeHeader();
        writeLogicalScreen();
        addFrame(bitmap, frameIndex, presentationTimeMs);
        return this;
    }

    private final void writeAllFrames() throws IOException {
        // The first frame's palette doubles as the global color table.
        // Frame 0's table is written as the global table, so a frame with index 0 must exist.
        byte[] globalTable = this.colorTables.get(0);
        Intrinsics.checkNotNullExpressionValue(globalTable, "mColorTabs.get(0)");
        writeColorTable(globalTable);
        int size = this.indexedColors.size();
        // Indices are read as 0..size-1, so stored frame indices must run contiguously from 0; a
        // gap yields a null entry, the null check throws, and tryFinish reports it through
        // onError.
        for (int i = 0; i < size; i++) {
            writeGraphicControl();
            writeImageDescriptor();
            byte[] colorTable = this.colorTables.get(i);
            Intrinsics.checkNotNullExpressionValue(colorTable, "mColorTabs.get(i)");
            writeColorTable(colorTable);
            byte[] indexedPixels = this.indexedColors.get(i);
            Intrinsics.checkNotNullExpressionValue(indexedPixels, "mIndexedColors.get(i)");
            writeImageData(indexedPixels);
        }
        this.indexedColors.clear();
        this.colorTables.clear();
    }

    public final void setTotalFrameCount(int totalFrameCount) {
        GifLogger.INSTANCE.debug("GifEncoder", "[setTotalFrameCount] totalFrameCount: " + totalFrameCount);
        this.totalFrameCount = totalFrameCount;
        // The count may arrive after the last frame was already encoded, so this call can be the
        // one that writes the file.
        tryFinish(1);
    }

    public final void cancel() {
        this.cancelled = true;
        // The executor is static, so only this encoder's queued frames are removed. Running tasks
        // still see cancelled and stop.
        for (Runnable r : executor.getQueue().toArray(new Runnable[0])) {
            if (r instanceof FrameTask && ((FrameTask) r).owner() == this) {
                executor.remove(r);
            }
        }
        this.listener = null;
        // Taken under the lock so the stream is not closed while tryFinish is writing to it.
        synchronized (this) {
            closeQuietly();
        }
    }

    public final void setFinished(boolean finished) {
        // Setting true makes later tryFinish calls return without writing.
        this.finished = finished;
    }

    public final void addFrame(@NonNull Bitmap bitmap, int frameIndex, long presentationTimeMs) {
        Intrinsics.checkNotNullParameter(bitmap, "bitmap");
        if (this.cancelled) {
            return;
        }
        // Frames are dropped once cancelled. The queue is an unbounded PriorityBlockingQueue, so
        // submissions wait rather than being rejected; the rejection handler only logs.
        executor.execute(new FrameTask(bitmap, frameIndex, presentationTimeMs));
    }

    private void closeQuietly() {
        OutputStream outputStream = this.output;
        // The field is cleared before closing, so the stream is closed only once.
        this.output = null;
        if (outputStream != null) {
            try {
                outputStream.close();
            } catch (IOException ignored) {
            }
        }
    }

    private final void closeOutput() throws IOException {
        OutputStream outputStream = this.output;
        if (outputStream != null) {
            // GIF trailer
            outputStream.write(59);
            outputStream.flush();
            outputStream.close();
        }
        this.output = null;
    }

    // Logical screen descriptor: global color table of 256 entries, no background, no aspect ratio.
    private final void writeLogicalScreen() throws IOException {
        writeShort(this.width);
        writeShort(this.height);
        OutputStream outputStream = this.output;
        Intrinsics.checkNotNull(outputStream);
        // 247 sets the global table flag, 8-bit color resolution and a 256-entry size, so the
        // table later taken from frame 0 must hold 768 bytes (256 × 3).
        outputStream.write(247);
        OutputStream outputStream2 = this.output;
        Intrinsics.checkNotNull(outputStream2);
        outputStream2.write(0);
        OutputStream outputStream3 = this.output;
        Intrinsics.checkNotNull(outputStream3);
        outputStream3.write(0);
    }

    // Image descriptor followed by a local color table of 256 entries.
    private final void writeImageDescriptor() throws IOException {
        OutputStream outputStream = this.output;
        Intrinsics.checkNotNull(outputStream);
        // 44 is the image separator; each frame covers the whole screen from (0, 0).
        outputStream.write(44);
        writeShort(0);
        writeShort(0);
        writeShort(this.width);
        writeShort(this.height);
        OutputStream outputStream2 = this.output;
        Intrinsics.checkNotNull(outputStream2);
        // 135 declares a local table of 256 entries, so each frame's own palette follows this
        // descriptor.
        outputStream2.write(135);
    }

    private final void writeColorTable(byte[] colorTable) throws IOException {
        OutputStream outputStream = this.output;
        Intrinsics.checkNotNull(outputStream);
        outputStream.write(colorTable, 0, colorTable.length);
    }

    // Graphic control extension carrying the frame delay.
    private final void writeGraphicControl() throws IOException {
        OutputStream outputStream = this.output;
        Intrinsics.checkNotNull(outputStream);
        // 33 introduces an extension, 249 labels it as graphic control, and 4 is its block length.
        outputStream.write(33);
        OutputStream outputStream2 = this.output;
        Intrinsics.checkNotNull(outputStream2);
        outputStream2.write(249);
        OutputStream outputStream3 = this.output;
        Intrinsics.checkNotNull(outputStream3);
        outputStream3.write(4);
        OutputStream outputStream4 = this.output;
        Intrinsics.checkNotNull(outputStream4);
        // Packed field 0: no disposal method and no transparency.
        outputStream4.write(0);
        writeShort(this.frameDelay);
        OutputStream outputStream5 = this.output;
        Intrinsics.checkNotNull(outputStream5);
        // Transparent color index, unused since the flag is clear; the final 0 ends the block.
        outputStream5.write(0);
        OutputStream outputStream6 = this.output;
        Intrinsics.checkNotNull(outputStream6);
        outputStream6.write(0);
    }

    private final void writeHeader() throws IOException {
        OutputStream outputStream = this.output;
        Intrinsics.checkNotNull(outputStream);
        outputStream.write(gifHeader);
    }

    private final void writeImageData(byte[] indexedPixels) throws IOException {
        OutputStream outputStream = this.output;
        Intrinsics.checkNotNull(outputStream);
        // Indices are 8 bits wide, matching the 256-entry tables.
        LzwEncoder.INSTANCE.encode(outputStream, this.width, this.height, indexedPixels, 8);
    }

    // Little-endian 16-bit value.
    private final void writeShort(int value) throws IOException {
        OutputStream outputStream = this.output;
        Intrinsics.checkNotNull(outputStream);
        // Example: 300 is written as 44, then 1.
        outputStream.write(value & 255);
        OutputStream outputStream2 = this.output;
        Intrinsics.checkNotNull(outputStream2);
        outputStream2.write((value >> 8) & 255);
    }

    private final void encodeFrame(Bitmap bitmap, int frameIndex) {
        // Buffers are local to each call, so concurrent tasks share nothing until the locked store
        // below.
        byte[] indexedPixels = new byte[this.pixelCount];
        byte[] rgb = new byte[this.pixelCount * 3];
        int[] argb = new int[this.pixelCount];
        bitmap.getPixels(argb, 0, this.width, 0, 0, this.width, this.height);
        // The bitmap is recycled as soon as its pixels are copied, so callers must not reuse a
        // bitmap passed to start or addFrame.
        bitmap.recycle();
        int rows = this.height;
        int offset = 0;
        for (int y = 0; y < rows; y++) {
            int columns = this.width;
            for (int x = 0; x < columns; x++) {
                // offset advances by 3 per pixel, so offset / 3 is the pixel index: pixel 5 starts
                // at offset 15.
                int color = argb[offset / 3];
                int greenIndex = offset + 1;
                // Alpha is dropped; only red, green and blue reach the quantizer.
                rgb[offset] = (byte) ((16711680 & color) >> 16);
                int blueIndex = greenIndex + 1;
                rgb[greenIndex] = (byte) ((65280 & color) >> 8);
                rgb[blueIndex] = (byte) ((color & 255) >> 0);
                offset = blueIndex + 1;
            }
        }
        ColorQuantizer colorQuantizer = new ColorQuantizer(rgb, rgb.length, 10);
        byte[] colorTable = colorQuantizer.quantize();
        int count = this.pixelCount;
        int rgbIndex = 0;
        for (int i = 0; i < count; i++) {
            int greenIndex = rgbIndex + 1;
            int red = rgb[rgbIndex] & 255;
            int blueIndex = greenIndex + 1;
            int green = rgb[greenIndex] & 255;
            int nextIndex = blueIndex + 1;
            // Each pixel becomes the index of the nearest palette entry found by the quantizer.
            indexedPixels[i] = (byte) colorQuantizer.searchNearest(red, green, rgb[blueIndex] & 255);
            rgbIndex = nextIndex;
        }
        // Locked because SparseArray is not thread-safe and tryFinish reads the size under the
        // same lock; both entries appear together.
        synchronized (this) {
            this.colorTables.put(frameIndex, colorTable);
            this.indexedColors.put(frameIndex, indexedPixels);
        }
    }

    public static final class Companion {
        private Companion() {
        }
    }

    public GifEncoder(String filePath, long baseTimeMs, float totalDuration, int frameTimeMs, long startTimeMs, LoadCallback listener) {
        Intrinsics.checkNotNullParameter(filePath, "mGifFilePath");
        this.filePath = filePath;
        this.baseTimeMs = baseTimeMs;
        this.totalDuration = totalDuration;
        this.frameDurationMs = frameTimeMs;
        this.startTimeMs = startTimeMs;
        this.listener = listener;
        this.colorTables = new SparseArray<>();
        this.indexedColors = new SparseArray<>();
        this.totalFrameCount = -1;
        // Zero or negative frame times throw. A 100 ms frame gives 100 * 0.1 = 10 hundredths
        // before roundToInt turns it into an int.
        if (frameTimeMs > 0.0f) {
            // GIF frame delays are in hundredths of a second.
            this.frameDelay = kotlin.math.MathKt.roundToInt(frameTimeMs * 0.1f);
            return;
        }
        throw new IllegalArgumentException("frameTimeMs: " + frameTimeMs + " is invalid!");
    }

    static {
        // "GIF89a" signature
        gifHeader = new byte[]{71, 73, 70, 56, 57, 97};
        // Core threads number processors + 1. Because the queue is unbounded, the pool does not
        // grow past that, and allowCoreThreadTimeOut ends idle threads after 10 s.
        int availableProcessors = Runtime.getRuntime().availableProcessors();
        processorCount = availableProcessors;
        ThreadPoolExecutor threadPoolExecutor = new ThreadPoolExecutor(availableProcessors + 1, (availableProcessors * 2) + 1, 10L, TimeUnit.SECONDS, new PriorityBlockingQueue(20), new ThreadFactory() {
            @Override
            public final Thread newThread(Runnable it) {
                // The counter is static, so thread numbers run across all encoders.
                String name = "FrameHandleThread-" + GifEncoder.threadCounter.incrementAndGet();
                GifLogger.INSTANCE.debug("GifEncoder", "newThread: " + name);
                return new Thread(it, name);
            }
        }, new RejectedExecutionHandler() {
            public final void rejectedExecution(Runnable runnable, ThreadPoolExecutor threadPoolExecutor) {
                GifLogger.INSTANCE.warn("GifEncoder", "rejectedExecution...");
            }
        });
        threadPoolExecutor.allowCoreThreadTimeOut(true);
        executor = threadPoolExecutor;
    }
}
