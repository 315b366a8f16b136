/*
 * Turns a time range of a video file into a GIF. Factory.fromPath opens the file with
 * MediaExtractor and selects the first video track, recording its format, duration and frame rate.
 * createGif checks the range and then runs createGifInternal on a new thread. That method seeks,
 * works out the output size and starts an asynchronous MediaCodec whose callbacks run on a
 * HandlerThread: input callbacks feed extractor samples, and output callbacks turn accepted frames
 * into rotated, scaled and cropped Bitmaps for GifEncoder. Decoding ends when a frame reaches
 * endMs, on error, on cancel, or when watchdogs on the main looper detect no output or a stall;
 * flags such as finished, cancelled and checkOutputFlag are shared between these threads.
 */
package app.color;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.media.Image;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.Log;

import gif.GifLogger;

import callback.LoadCallback;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 使用MediaCodec异步解码视频帧，并将帧交给GifEncoder生成GIF。
 */
public final class GifExtractor {
  /**
   * Index given to the encoder for each accepted frame, starting at 0; its value when decoding
   * ends is reported as the total frame count.
   */
  private final AtomicInteger frameCount = new AtomicInteger(0);
  /**
   * Main-looper handler, so both watchdog timers run on the main thread, not on the decoder
   * thread.
   */
  private final Handler handler = new Handler(Looper.getMainLooper());

  private final Context context;
  private final MediaExtractor extractor;
  private int rotationDegrees;
  private long durationMs;
  /**
   * Frame rate of the selected video track, 25 when the track does not state one; caps the GIF
   * rate.
   */
  private int frameRate;
  private GifEncoder gifWriter;
  /**
   * Set when decoding has ended by any path; the stall watchdog stops rescheduling once it is
   * true.
   */
  private boolean finished;
  /**
   * Once true, the codec callbacks ignore further buffers; no shown code resets it.
   */
  private boolean cancelled;
  private MediaCodec codec;
  private HandlerThread decoderThread;
  private File gifFile;
  /**
   * False until the first frame has gone through the crop step; it only gates the detailed crop
   * logging to that first frame.
   */
  private boolean cropped;
  /**
   * Four fractions [left, top, right, bottom] of the frame, checked by isCropValid before use.
   */
  private ArrayList<Float> cropAreaArray = new ArrayList<>();
  /**
   * Tri-state: null before any input is queued, true after input is queued but before any frame is
   * accepted, false once a frame has been accepted.
   */
  private Boolean checkOutputFlag = null;
  /**
   * True when endMs lies within 300 ms of the video's end, letting decoding finish once the next
   * GIF step would pass endMs.
   */
  private boolean skipEndTime;
  /**
   * True when endMs lies within 2 s of the video's end; enables the stall watchdog in
   * startCatchError.
   */
  private boolean needCatchErrorTime;
  private MediaFormat format;
  private LoadCallback callback;
  private int count;
  /**
   * tempCount counts decoder outputs seen within 2 s of endMs; count is the watchdog's last
   * snapshot of it, so equal values mean no progress.
   */
  private int tempCount;
  private Runnable catchErrorRunnable;

  private GifExtractor(Context context) {
    this.context = context;
    this.extractor = new MediaExtractor();
  }

  /**
   * setDataSource may throw IOException; selectVideoTrack throws IllegalStateException for a file
   * with no tracks.
   */
  private GifExtractor(Context context, String videoPath) throws IOException {
    this(context.getApplicationContext());
    this.extractor.setDataSource(videoPath);
    selectVideoTrack();
  }

  /**
   * Stall watchdog, armed at most once at a time: every 5 s it compares the snapshot with
   * tempCount. Example: the snapshot is 1; after 5 s tempCount is 4, so the snapshot becomes 4 and
   * the check is reposted; after 10 more seconds it is still 4, so the run is marked finished and
   * resources are released.
   */
  private void  startCatchError(){
    if (catchErrorRunnable == null) {
      catchErrorRunnable = ()->{
        if (!finished && !cancelled) {
          if (count == tempCount) {
            finished = true;
            if (gifWriter != null) {
              gifWriter.setTotalFrameCount(frameCount.get());
            }
            releaseResources();
            Log.i("GifExtractor", "catchErrorRun post used");
            catchErrorRunnable = null;
          } else {
            Log.i("GifExtractor", "catchErrorRun mCount--" + count + ",mTempCount--" + tempCount);
            count = tempCount;
            if (catchErrorRunnable != null) {
              handler.postDelayed(catchErrorRunnable, 1000 * 5);
            }
          }
        } else {
          Log.i("GifExtractor", "catchErrorRun post cancel mCount--" + count + ",mTempCount--" + tempCount);
          catchErrorRunnable = null;
        }
      };
      Log.i("GifExtractor", "catchErrorRun post");
      // Snapshot is taken before the first post so the first check measures progress over the
      // following 5 s.
      count = tempCount;
      handler.postDelayed(catchErrorRunnable, 1000 * 5);
    }
  }

  /**
   * One-shot check 5 s after the first queued input: if no frame has been accepted by then,
   * cancel(true) reports a "No output data" error.
   */
  private void startCheckOutput() {
    handler.postDelayed(() -> {
      if (checkOutputFlag == Boolean.TRUE) {
        Log.i("GifExtractor", "checkOutputData cancel");
        cancel(true);
      }
    }, 1000 * 5);
  }

  /**
   * Body of the worker thread. Setup failures (file creation, null format or MIME, codec creation
   * or configure) are caught here, release resources, delete the file and reach onError;
   * exceptions inside codec callbacks run on the decoder thread and are handled there.
   */
  private static void runCreateGif(GifExtractor extractor, File gifFile, long beginMs, long endMs, int frameRate, int gifSize) {
    try {
      extractor.createGifInternal(gifFile, beginMs, endMs, frameRate, gifSize);
    } catch (Exception e) {
      GifLogger.INSTANCE.error("GifExtractor", "[createGif] failed", e);
      extractor.releaseResources();
      gifFile.delete();
      extractor.finished = true;
      if (extractor.callback != null) {
        extractor.callback.onError(gifFile.getAbsolutePath(), e);
      }
    }
  }

  private void createGifInternal(File outputGif, long beginMs, long endMs, int frameRate, int gifSize) throws IOException {
    GifLogger.INSTANCE.debug("GifExtractor", "[createGifInternal] Begin...endMs="+endMs);
    // Per-run state is reset before the decoder starts, since callbacks and watchdogs read these
    // fields.
    cropped = false;
    final long createTime = System.currentTimeMillis();
    tempCount = 0;
    count = 0;
    finished = false;
    gifFile = outputGif;
    String gifFilePath = gifFile.getAbsolutePath();
    if (callback != null) {
      callback.onStart(gifFilePath);
    }
    if (!outputGif.exists()) {
      if (!outputGif.createNewFile()) {
        throw new RuntimeException("Failed to create gifFile(" + gifFilePath + ")!");
      }
    }
    
    // The seek lands on the sync frame at or before beginMs (time given in microseconds), because
    // decoding must start from a sync frame; earlier frames are decoded but dropped by the time
    // filter.
    extractor.seekTo(beginMs * 1000, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);

    if (format == null) {
      throw new RuntimeException("format is null");
    }

    // 将颜色格式设置为YUV420
    format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible);
    // 读取旋转角度
    rotationDegrees = format.containsKey("rotation-degrees") ? format.getInteger("rotation-degrees") : 0;
    
    // Coded dimensions, before any rotation; the scaling and YUV conversion below use these.
    final int videoWidth = format.getInteger(MediaFormat.KEY_WIDTH);
    final int videoHeight = format.getInteger(MediaFormat.KEY_HEIGHT);
    final String mime = format.getString(MediaFormat.KEY_MIME);
    if (mime == null) {
      throw new RuntimeException("mimeType is null");
    }
    GifLogger.INSTANCE.debug("GifExtractor", "[createGifInternal] videoWidth: " + videoWidth + ", videoHeight: " + videoHeight);

    // GIF帧率默认10帧，不超过视频帧率
    int gifFrameRate = 10;
    // Request and track rate are combined by taking the lower one. Example: track 25 fps with a
    // request of 40 gives 25; a request of 0 leaves 10. Only positive values are assigned, so the
    // division below never divides by zero.
    if (this.frameRate > 0) {
      if (frameRate > 0) {
        gifFrameRate = Math.min(frameRate, this.frameRate);
      }
    } else if (frameRate > 0) {
      gifFrameRate = frameRate;
    }
    // Integer milliseconds between GIF frames, e.g. 15 fps gives 1000 / 15 = 66.
    final int frameTimeMs = 1000 / gifFrameRate;
    final int gifWidth;
    final int gifHeight;

    // gifSize targets the shorter side; a video already no larger keeps its size. Otherwise aspect
    // is kept, e.g. 1920x1080 with gifSize 360 gives 640x360.
    if (gifSize >= Math.min(videoWidth, videoHeight)) {
      gifWidth = videoWidth;
      gifHeight = videoHeight;
    } else {
      if (videoWidth > videoHeight) {
        gifWidth = Math.round(videoWidth * (gifSize * 1.0f / videoHeight));
        gifHeight = gifSize;
      } else {
        gifWidth = gifSize;
        gifHeight = Math.round(videoHeight * (gifSize * 1.0f / videoWidth));
      }
    }
    GifLogger.INSTANCE.debug("GifExtractor", "[createGifInternal] gifWidth: " + gifWidth + ", gifHeight: " + gifHeight + ", degree--" + rotationDegrees);

    final float progressMs = endMs - beginMs;
    // 回调中可修改的当前GIF时间
    final long[] gifCurrentTimeMs = {beginMs};

    // 采用YUV转RGB的算法
    final YuvToRgbConverter converter = new YuvToRgbConverter(context);

    // Cleared so the first input callback of this run arms startCheckOutput.
    checkOutputFlag = null;

    decoderThread = new HandlerThread("VideoDecoderThread");
    decoderThread.start();

    // The codec is stored in the field at once so that releaseResources, called from callbacks or
    // cancel, can stop it.
    MediaCodec codec = MediaCodec.createDecoderByType(mime);
    this.codec = codec;
    MediaCodec.Callback callback = new MediaCodec.Callback() {
      @Override
      public void onInputBufferAvailable(MediaCodec codec, int index) {
        if (index >= 0 && !cancelled) {
          try {
            // Arms the no-output watchdog once, on the first input buffer.
            if (checkOutputFlag == null) {
              checkOutputFlag = true;
              startCheckOutput();
            }
            ByteBuffer buffer = codec.getInputBuffer(index);
            // Sample time is read before readSampleData and advance, since advance moves the
            // extractor to the next sample.
            long sampleTime = extractor.getSampleTime();
            int sampleSize = extractor.readSampleData(buffer, 0);
            // At the end of the stream readSampleData returns -1 and advance returns false, so the
            // buffer is not queued; completion then comes from output timestamps or the watchdogs.
            if (extractor.advance() || sampleSize > 0) {
              codec.queueInputBuffer(index, 0, sampleSize, sampleTime, 0);
            }
          } catch (Exception e) {
            // Input errors are only logged; decoding goes on with later buffers.
            GifLogger.INSTANCE.error("GifExtractor", "[onInputBufferAvailable] unexpected exception: " + e.getMessage(), e);
          }
        }
      }

      @Override
      public void onOutputBufferAvailable(MediaCodec codec, int index, MediaCodec.BufferInfo info) {
        if (cancelled) {
          return;
        }

        // Presentation time arrives in microseconds; the range checks work in milliseconds.
        final long presentationTimeMs = (long) (info.presentationTimeUs / 1000);
        GifLogger.INSTANCE.debug("GifExtractor",
            "[onOutputBufferAvailable] outputIndex: " + index + ", presentationTimeMs: " + presentationTimeMs +
            ",gifCurrentTimeMs--" + gifCurrentTimeMs[0] + ",frameTimeMs-" + frameTimeMs);

        if (index >= 0) {
          try {
            // 生成Gif还是忽略帧
            if (beginMs <= presentationTimeMs && presentationTimeMs <= endMs && presentationTimeMs >= gifCurrentTimeMs[0]) {
              // A frame was accepted, so the startCheckOutput timer will not cancel.
              checkOutputFlag = false;
              Image image = codec.getOutputImage(index);

              // 将YUV帧转换为Bitmap
              byte[] yuvBytes = imageToBytes(image, rotationDegrees);
              // imageToBytes lays the full Y plane first, then chroma interleaved with V at even
              // and U at odd offsets.
              Bitmap bitmap = converter.convert(yuvBytes, videoWidth, videoHeight);

              // setRotate replaces what postRotate set, so the matrix ends up holding one rotation
              // by rotationDegrees.
              Matrix matrix = new Matrix();
              if (rotationDegrees != 0) {
                float degreeF = rotationDegrees * 1.0f;
                matrix.postRotate(degreeF);
                matrix.setRotate(degreeF);
              }

              boolean isScale = false;
              // Scaling applies only when the GIF is smaller; factors use the unrotated sizes,
              // matching the unrotated bitmap.
              if (gifWidth < videoWidth) {
                //调整bitmap的大小
                matrix.postScale((float) gifWidth / videoWidth, (float) gifHeight / videoHeight);
                isScale = true;
              }
              //是否有裁剪
              if (!isCropValid()) {
                // Marks the first frame as handled so later frames skip the crop logging.
                cropped = true;
                // Without crop, a new bitmap is made only when there is a rotation or a scale to
                // apply.
                if (rotationDegrees != 0 || isScale) {
                  bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                }
              } else {
                bitmap = getCropAndScaleBitmap(bitmap, gifWidth, gifHeight, rotationDegrees, isScale);
              }

              // cancel may have run during the conversion; the frame is then not encoded.
              if (cancelled) {
                return;
              }

              // The first accepted frame creates and starts the encoder with index 0; later frames
              // are appended with increasing indexes.
              if (gifWriter == null) {
                gifWriter = new GifEncoder(
                    gifFilePath, beginMs, progressMs, frameTimeMs, createTime, GifExtractor.this.callback).start(
                    bitmap, frameCount.getAndIncrement(), presentationTimeMs);
                gifWriter.setFinished(false);
              } else {
                gifWriter.addFrame(bitmap, frameCount.getAndIncrement(), presentationTimeMs);
              }
              // Moves the acceptance target one GIF frame forward, independent of the frame's
              // actual time.
              gifCurrentTimeMs[0] += frameTimeMs;
            }

            // Each output buffer, accepted or dropped, goes back to the codec so it can keep
            // producing frames.
            codec.releaseOutputBuffer(index, true);

            // Example with skipEndTime and 100 ms steps, endMs 9800: accepting the frame at 9700
            // moves the target to 9800, and 9800 + 100 > 9800 ends the run.
            if (presentationTimeMs >= endMs || (skipEndTime && gifCurrentTimeMs[0] + frameTimeMs > endMs)) {
              finished = true;
              if (gifWriter != null) {
                gifWriter.setTotalFrameCount(frameCount.get());
              }
              releaseResources();
            } else {
              // Within 2 s of endMs each output bumps tempCount and arms the stall watchdog, which
              // ends runs whose last frames never reach endMs.
              if (needCatchErrorTime && (presentationTimeMs + 2000 >= endMs)) {
                tempCount++;
                startCatchError();
              }
            }
          } catch (Exception e) {
            // Any failure while converting or encoding ends the run and reports through
            // abortDecoding.
            finished = true;
            GifLogger.INSTANCE.error("GifExtractor", "[onOutputBufferAvailable] unexpected exception: " + e.getMessage(), e);
            abortDecoding(gifFilePath, e);
          }
        }
      }

      @Override
      public void onOutputFormatChanged(MediaCodec codec, MediaFormat format) {
        GifLogger.INSTANCE.debug("GifExtractor", "[onOutputFormatChanged], format: " + format);
      }

      @Override
      public void onError(MediaCodec codec, MediaCodec.CodecException e) {
        finished = true;
        GifLogger.INSTANCE.error("GifExtractor", "[onError]", e);
        abortDecoding(gifFilePath, e);
      }
    };

    // MediaCodec requires the callback to be set before configure for asynchronous mode; the
    // handler puts callbacks on the decoder thread.
    codec.setCallback(callback, new Handler(decoderThread.getLooper()));

    // No output surface is given, so frames are read as Image objects through getOutputImage.
    codec.configure(format, null, null, 0);
    codec.start();

    this.codec = codec;
  }

  /**
   * Maps crop fractions into the unrotated bitmap's coordinates, swapping axes for 90 and 270 and
   * mirroring them as each rotation requires, then scales the cropped area so it fits within the
   * GIF size. The same matrix rotates the result.
   */
  private Bitmap getCropAndScaleBitmap(Bitmap bitmap,int mGifWidth,int mGifHeight,int rotationDegrees, boolean isScale) {
    boolean isWScale = false;
    int x = 0;
    int y = 0;
    int cropWidth = bitmap.getWidth();
    int cropHeight = bitmap.getHeight();

    float scale = 1;

    final Matrix matrix = new Matrix();
    if (rotationDegrees != 0) {
      float degreeF = rotationDegrees * 1.0f;
      matrix.postRotate(degreeF);
      matrix.setRotate(degreeF);
    }

    if (!cropped) {
      Log.i("GifExtractor", "getCropAndScaleBitmap degree--" + rotationDegrees + ", mCropAreaArray--" + cropAreaArray);
      Log.w("GifExtractor", "getCropAndScaleBitmap bitmap.width--" + bitmap.getWidth() + ",bitmap.height--" + bitmap.getHeight());
      Log.i("GifExtractor", "getCropAndScaleBitmap gifWidth--" + mGifWidth + ",gifHeight--" + mGifHeight);
    }

    // Default example: bitmap 1920x1080, crop [0.25, 0, 0.75, 1] gives cropWidth 960, cropHeight
    // 1080, x 480, y 0.
    switch (rotationDegrees) {
      case 90:
        cropWidth = (int) (bitmap.getWidth() * (cropAreaArray.get(3) - cropAreaArray.get(1)));
        cropHeight = (int) (bitmap.getHeight() * (cropAreaArray.get(2) - cropAreaArray.get(0)));
        x = (int) (cropAreaArray.get(1) * bitmap.getWidth());
        y = (int) ((1 - cropAreaArray.get(2)) * bitmap.getHeight());
        break;
      case 180:
        cropWidth = (int) (bitmap.getWidth() * (cropAreaArray.get(2) - cropAreaArray.get(0)));
        cropHeight = (int) (bitmap.getHeight() * (cropAreaArray.get(3) - cropAreaArray.get(1)));
        x = (int) ((1 - cropAreaArray.get(2)) * bitmap.getWidth());
        y = (int) ((1 - cropAreaArray.get(3)) * bitmap.getHeight());
        break;
      case 270:
        cropWidth = (int) (bitmap.getWidth() * (cropAreaArray.get(3) - cropAreaArray.get(1)));
        cropHeight = (int) (bitmap.getHeight() * (cropAreaArray.get(2) - cropAreaArray.get(0)));
        x = (int) ((1 - cropAreaArray.get(3)) * bitmap.getWidth());
        y = (int) (cropAreaArray.get(0) * bitmap.getHeight());
        break;
      default:
        cropWidth = (int) (bitmap.getWidth() * (cropAreaArray.get(2) - cropAreaArray.get(0)));
        cropHeight = (int) (bitmap.getHeight() * (cropAreaArray.get(3) - cropAreaArray.get(1)));
        x = (int) (cropAreaArray.get(0) * bitmap.getWidth());
        y = (int) (cropAreaArray.get(1) * bitmap.getHeight());
    }

    // Without scaling the target equals the crop size, so the scale below becomes 1.
    if (!isScale) {
      mGifWidth = cropWidth;
    }
    if (!isScale) {
      mGifHeight = cropHeight;
    }

    //求出缩放的倍数，长宽最大的比率
    isWScale = (cropWidth * 1.0f / mGifWidth) > (cropHeight * 1.0f / mGifHeight);
    // Fits the crop inside the target. Example: crop 960x1080, target 640x360: ratios 1.5 and 3.0,
    // so the height decides and scale is 360 / 1080, giving about 320x360.
    if (isWScale) {
      scale = mGifWidth * 1.0f / cropWidth;
    } else {
      scale = mGifHeight * 1.0f / cropHeight;
    }
    if (!cropped) {
      Log.i("GifExtractor", "getCropAndScaleBitmap useWidth--" + mGifWidth + ",userHeight--" + mGifHeight + ",isWScale=" + isWScale + ",scale--" + scale);
      Log.i("GifExtractor", "getCropAndScaleBitmap cropWidth--" + cropWidth + ",cropHeight--" + cropHeight);
      Log.i("GifExtractor", "getCropAndScaleBitmap x--" + x + ",y--" + y + ",getW--" + cropWidth * scale + ",getH--" + cropHeight * scale + ",bitmap.w=" + bitmap.getWidth() + ",bitmap.h=" + bitmap.getHeight());
    }
    matrix.postScale(scale, scale);

    cropped = true;

    // The matrix is applied to the cropped region, so the output size reflects both the scale and
    // the rotation.
    return Bitmap.createBitmap(bitmap, x, y, cropWidth, cropHeight, matrix, true);
  }

  /**
   * Copies the image's crop rectangle into one array: the Y plane row by row, then the two
   * half-resolution chroma planes interleaved, honouring each plane's row and pixel strides so
   * padding bytes are skipped.
   */
  private byte[] imageToBytes(Image image, int rotationDegrees) {
    Rect crop = image.getCropRect();
    int width = crop.width();
    int height = crop.height();
    int swapWidth = width;
    int swapHeight = height;

    Image.Plane[] planes = image.getPlanes();
    // Scratch buffer for strided rows; sized from the Y plane's row stride.
    byte[] row = new byte[planes[0].getRowStride()];
    // For a 12-bits-per-pixel YUV 4:2:0 format this is width * height * 1.5, e.g. 1280x720 gives
    // 1,382,400 bytes.
    byte[] data = new byte[width * height * ImageFormat.getBitsPerPixel(image.getFormat()) / 8];

    int channelOffset = 0;
    int outputStride = 1;
    // Y平面连续写入，U/V平面交错写入Y之后
    for (int planeIndex = 0; planeIndex < planes.length; planeIndex++) {
      switch (planeIndex) {
        case 0:
          channelOffset = 0;
          outputStride = 1;
          break;
        case 1:
          channelOffset = width * height + 1;
          outputStride = 2;
          break;
        case 2:
          channelOffset = width * height;
          outputStride = 2;
          break;
      }

      ByteBuffer buffer = planes[planeIndex].getBuffer();
      int rowStride = planes[planeIndex].getRowStride();
      int pixelStride = planes[planeIndex].getPixelStride();

      int shift = 0;
      // Chroma planes have half the width and height of the Y plane, so sizes and crop offsets are
      // halved.
      shift = planeIndex == 0 ? 0 : 1;
      int w = swapWidth >> shift;
      int h = swapHeight >> shift;
      // Starts at the crop's top-left corner within this plane.
      buffer.position(rowStride * (crop.top >> shift) + pixelStride * (crop.left >> shift));
      for (int r = 0; r < h; r++) {
        int length;
        // Packed Y rows can be copied in one bulk read.
        if (pixelStride == 1 && outputStride == 1) {
          length = w;
          buffer.get(data, channelOffset, length);
          channelOffset += length;
        } else {
          // Reads only through the row's last needed sample, so a final row shorter than the full
          // stride is still read.
          length = (w - 1) * pixelStride + 1;
          buffer.get(row, 0, length);
          for (int col = 0; col < w; col++) {
            data[channelOffset] = row[col * pixelStride];
            channelOffset += outputStride;
          }
        }
        // Skips the row padding to reach the next row; not after the last row, where the buffer
        // may end.
        if (r < h - 1) {
          buffer.position(buffer.position() + rowStride - length);
        }
      }
    }
    return data;
  }



  /**
   * Selects the first track whose MIME starts with "video/" and reads its duration and frame rate;
   * format holds each inspected track in turn and stops at that video track.
   */
  private void selectVideoTrack() {
    int trackCount = extractor.getTrackCount();
    if (trackCount < 1) {
      throw new IllegalStateException("trackCount is invalid!");
    }
    for (int i = 0; i < trackCount; i++) {
      format = extractor.getTrackFormat(i);
      GifLogger.INSTANCE.debug("GifExtractor", "[init] trackIndex: " + i + " of " + trackCount  + ", mediaFormat: " + format);
      String mimeType = format  != null ? format.getString(MediaFormat.KEY_MIME) : null;
      if (mimeType == null) {
        continue;
      }
      if (mimeType.startsWith("video/")) {
        extractor.selectTrack(i);
        //视频轨道
        durationMs = format.getLong(MediaFormat.KEY_DURATION) / 1000;
        int mVideoRate = 25;
        //默认25帧
        if (format .containsKey(MediaFormat.KEY_FRAME_RATE)) {
          mVideoRate = format.getInteger(MediaFormat.KEY_FRAME_RATE);
        }
        this.frameRate = mVideoRate;
        break;
      }
    }
  }

  /**
   * Returns true only when the array has four entries, is not almost the full frame (all edges
   * within 0.01 of the borders), has left <= right and top <= bottom, and stays within [0, 1].
   * Example: [0, 0, 1, 1] gives false, [0.2, 0.1, 0.8, 0.9] gives true.
   */
  private boolean isCropValid() {
    if (!cropped) {
      Log.i("GifExtractor", "getCropAndScaleBitmap mCropAreaArray--" + cropAreaArray);
    }
    boolean isCropAreaArrayValid = true;
    if (cropAreaArray.size() != 4) {
      isCropAreaArrayValid = false;
      return false;
    } else {
      if ((cropAreaArray.get(0) < 0.01f && cropAreaArray.get(1) < 0.01f && cropAreaArray.get(2) > 0.99f && cropAreaArray.get(3) > 0.99f)
          || cropAreaArray.get(0) > cropAreaArray.get(2) || cropAreaArray.get(1) > cropAreaArray.get(3)) {
        isCropAreaArrayValid = false;
        return false;
      } else {
        if (cropAreaArray.get(0) < 0.0f || cropAreaArray.get(1) < 0.0f
            || cropAreaArray.get(2) > 1.0f || cropAreaArray.get(3) > 1.0f) {
          isCropAreaArrayValid = false;
          return false;
        }
      }
    }
    return isCropAreaArrayValid;
  }

  /**
   * May be called from the decoder thread, the watchdog or cancel(). codec stays null until
   * createGifInternal has created it. The extractor is released too.
   */
  private void releaseResources() {
    // Stop and release errors are logged and swallowed, so the extractor below is released either
    // way.
    try {
      if (decoderThread != null) {
        decoderThread.quitSafely();
      }
      if (codec != null) {
        codec.stop();
      }
      if (codec != null) {
        codec.release();
      }
    } catch (Exception e) {
      GifLogger.INSTANCE.error("GifExtractor", "[release] exception: " + e.getMessage(), e);
    }
    extractor.release();
  }

  /**
   * Ends a failed decode: drops the partial GIF, releases the codec and reports the error.
   */
  private void abortDecoding(String gifFilePath, Exception e) {
    if (gifWriter != null) {
      gifWriter.cancel();
    }
    releaseResources();
    if (gifFile != null) {
      gifFile.delete();
    }
    if (callback != null) {
      callback.onError(gifFilePath, e);
    }
  }

  /**
   * 从一个视频文件创建一个GIF文件。
   *
   * @param outputGif 输出的GIF文件
   * @param beginMs       开始时间(单位：ms)
   * @param endMs         结束时间(单位：ms)
   * @param mCropArea     裁剪数组[left,top,right,bottom]
   * @param frameRate     帧频率(FPS)——>每秒的帧数
   * @param maxDimension  输出GIF文件较短边的尺寸
   */
  public void createGif(
      final File outputGif, // 输出
      final long beginMs, // 开始时间(毫秒单位)
      final long endMs, // 结束时间(毫秒单位)
      final ArrayList<Float> mCropArea, // 裁剪
      final int frameRate, // 帧频率
      final int maxDimension  /* 较短边*/) {
    // Checks run on the caller's thread and throw there; decoding then starts on a new thread, so
    // this returns at once and results arrive through the callback.
    GifLogger.INSTANCE.debug("GifExtractor", "[createGif] gifFile: " + outputGif + ", beginMs: " + beginMs +
        ", endMs: " + endMs + ", frameRate: " + frameRate + ", gifSize: " + maxDimension);
    // Keeps the caller's list, not a copy.
    cropAreaArray = mCropArea;
    // Example: duration 10000 ms, endMs 9800 gives 200 < 300, so true.
    skipEndTime = (durationMs - endMs) < 300;
    // endMs is clamped to the duration first: beginMs 12000, endMs 15000, duration 10000 gives
    // 12000 > 10000 and throws.
    if ((beginMs > (endMs > durationMs ? durationMs : endMs))) {
      throw new IllegalArgumentException("开始时间大于结束时间!");
    }

    if (maxDimension <= 0) {
      throw new IllegalArgumentException("gif尺寸小于0!");
    }

    needCatchErrorTime = (endMs + 2000 > durationMs) || false ;
    Log.i("GifExtractor", "mIsSkipEndTime-->" + skipEndTime + ",mIsNeedCatchErrorTime-->" + needCatchErrorTime
    + "，mVideoDurationMs->" + durationMs);

    // 使用线程
    new Thread(
        () -> runCreateGif(GifExtractor.this,outputGif, beginMs, endMs, frameRate, maxDimension)
    ).start();
  }

  /**
   * Must be set before createGif for onStart and the other callbacks to reach it; returns this for
   * chaining.
   */
  public GifExtractor withCallback(LoadCallback callback){
    this.callback = callback;
    return this;
  }

  /**
   * zipping=true reports a "No output data" error, while false calls onCancel. The callback is
   * cleared afterwards, so later paths report nothing.
   */
  public void cancel(boolean zipping) {
    GifLogger.INSTANCE.debug("GifExtractor", "[cancel] called.");
    // Set first so decoder callbacks stop handling buffers while resources are being released.
    cancelled = true;
    if (gifWriter != null) {
      gifWriter.cancel();
    }
    releaseResources();
    if (gifFile != null) {
      gifFile.delete();
    }
    if (zipping) {
      if (callback != null) {
        callback.onError("", new IllegalStateException("No output data"));
      }
    } else {
      if (callback != null) {
        callback.onCancel();
      }
    }
    callback = null;
  }

  public static final Factory FACTORY = new Factory();

  public static final class Factory {
    private Factory() {}

    /**
     * Opens the video and selects its track at once; the IOException from the extractor reaches
     * the caller.
     */
    public GifExtractor fromPath(Context context, String videoPath) throws IOException {
      GifExtractor extractor = new GifExtractor(context, videoPath);
      GifLogger.INSTANCE.debug("GifExtractor", "[withPath] videoPath: " + videoPath);
      return extractor;
    }
  }
}
