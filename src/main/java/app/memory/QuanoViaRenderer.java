/*
 * Drives a photo animation with caption text. createTracks builds six filters and randomizes the
 * tint, per-placeholder scales, start offsets and step lengths. buildFrames copies the media
 * items, renders caption bitmaps through renderBackground, and fills one Frame per item: a fixed
 * 95-step sequence for the first item and the overlay group for the rest. During playback
 * updateFrame retunes motion parameters at fixed step counts, and bindBitmaps attaches cached
 * images to a frame's slots and hands the previous image to the overlay transform. createTracks
 * must run before buildFrames, and both must run before updateFrame or bindBitmaps, since they
 * share frames, the filters and the randomized arrays.
 */
package app.memory;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import com.ralsadex.obtaNor.data.MusicItem;
import com.ralsadex.obtaNor.data.ObtaNorMediaItem;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;

import app.filter.FadeFilter;
import app.filter.MovingColorFilter;
import app.filter.ShakeFilter;
import app.filter.SplitBlendFilter;
import app.filter.MotionParams;
import app.textimage.TextImageUtils;
import app.obtanor.ObtaNorImageLoader;
import app.obtanor.ObtaNorProject;
import filter.blur.BlurWithFilterGroup;
import filter.blur.BlurWithTransformGroup;
import gpu.filter.BitmapFilter;
import gpu.filter.ImageFilter;
import gpuimage.Easings;
import app.frame.Frame;
import app.frame.FrameElement;
import app.frame.FrameSlot;
import scene.FrameState;
import app.frame.Painter;

public class QuanoViaRenderer extends QuanoViaBuilder {
  /**
   * Step delay handed to every onSetup call in updateFrame.
   */
  private int frameDelay = 200;

  /**
   * Defaults until buildFrames overwrites them; renderBackground sizes the text bitmaps to these.
   */
  private int outputWidth = 720;
  private int outputHeight = 720;

  /**
   * Caption text bitmaps from renderBackground: null before the first render, empty when there is
   * no caption or subtitle, otherwise images that populateFrame and assignBitmap read by position.
   */
  private List<Bitmap> bitmaps = null;

  private String logTag = "QuanoViaLog";

  /**
   * Bitmap most recently visited by the recycleBackground loop.
   */
  private Bitmap currentBitmap;
  private Random random = new Random();

  private List<ObtaNorMediaItem> mediaItems;
  private List<Frame> frames;
  private ObtaNorProject captionSource;


  /**
   * Shared by all instances; getBackgroundMusic returns this same object.
   */
  private static MusicItem defaultMusic = new MusicItem("music/happy.m4a", 1);
  /**
   * Filled by createTracks in the order shake, color, slide, first fade, second fade, overlay;
   * startAnimations walks it.
   */
  List<ImageFilter> layers;
  private ShakeFilter shakeEffect;
  private ImageFilter colorLayer;
  private ImageFilter imageLayerOne;
  private ImageFilter imageLayerTwo;

  private BlurWithFilterGroup slideEffect;
  private BlurWithTransformGroup overlayEffect;

  /**
   * Working sizes in dp, rewritten by ellipsize from the base sizes below and read by
   * renderBackground.
   */
  private int titleSize = 55;
  private Context appContext;
  private float[] tintColor;
  private int subtitleSize = 22;
  //default real image size
  private int titleBaseSize = 55;
  private int subtitleBaseSize = 22;

  /**
   * One entry per placeholder; createTracks replaces each with 22 to 34. Only indices 0 to 5 are
   * read, since frames use their index modulo 6.
   */
  private int[] frameLengths = {22, 22, 22, 22, 22, 22, 22};
  private float padding = 0.5f;
  private float spacing = 8.0f;
  /**
   * The two scale choices are start 0.95 with rate 0.998, or start 0.8 with rate 1.002;
   * createTracks picks one per placeholder.
   */
  private float shrinkSpeed = 0.998f;
  private float shrinkStart = 0.95f;
  private float growStart = 0.8f;
  private float growSpeed = 1.002f;
  private float[] startScales = {0.95f, 0.95f, 0.95f, 0.95f, 0.95f, 0.95f, 0.95f};
  private float[] endScales = {0.998f, 0.998f, 0.998f, 0.998f, 0.998f, 0.998f, 0.998f};

  private int placeholderIndex = 1;


  /**
   * Per-placeholder start position and velocity, chosen by createTracks among four axis
   * directions.
   */
  private float[][] startOffsets = {{0, 0}, {0, 0}, {0, 0}, {0, 0}, {0, 0}, {0, 0}, {0, 0}};
  private float[][] endOffsets = {{0, 0}, {0, 0}, {0, 0}, {0, 0}, {0, 0}, {0, 0}, {0, 0}};

  /**
   * Motion of the first frame's slide effect; created in createTracks and retargeted in
   * updateFrame.
   */
  MotionParams zoomMotion;
  /**
   * Primary motion of the overlay group used by every frame after the first.
   */
  MotionParams overlayTransform;

  public QuanoViaRenderer(Context context, int themeIndex) {
    super(context, themeIndex);
    appContext = context;
  }

  /**
   * Shortens a caption and, as a side effect, sets titleSize and subtitleSize, which
   * renderBackground reads right after this call. A null caption returns null and leaves both
   * sizes unchanged.
   */
  @Override
  String ellipsize(String caption) {
    if (caption == null) return null;

    int length = caption.length();

    String shortSubtitle = "..";
    String utf8String = caption;
    byte[] utf8Bytes = utf8String.getBytes(Charset.defaultCharset());
    int utf8Length = utf8Bytes.length;
    int asciiLength = 0;
    int byteIndex = 0;
    // multi-byte characters count as two
    for (int i = 0; i < length; i++) {
      int next = i + 1;
      String currentChar = utf8String.substring(i, next);
      // Each char is encoded alone in the default charset, and anything of two or more bytes
      // weighs 2. On UTF-8, for example, "héllo" weighs 6.
      int charLen = currentChar.getBytes(Charset.defaultCharset()).length;
      int len = charLen >= 2 ? 2 : charLen;
      asciiLength += len;
    }

    // Weights under 10 keep the base sizes 55 and 22. Weights of 10 to 12 drop them to 45 and 18.
    // Weights of 13 or more use the same smaller sizes and also truncate.
    if (asciiLength < 10) {
      titleSize = titleBaseSize;
      subtitleSize = subtitleBaseSize;
    } else if (asciiLength >= 10 && asciiLength < 13) {
      //small text
      titleSize = titleBaseSize - 10;
      subtitleSize = subtitleBaseSize - 4;
    } else if (asciiLength >= 13) {
      titleSize = titleBaseSize - 10;
      subtitleSize = subtitleBaseSize - 4;

      int currentLength = 0;

      // Finds the first char index where the running weight passes 11 and cuts before it. For
      // example, fourteen ASCII letters reach weight 12 at index 11, giving the first 11 letters
      // plus "..". No char weighs more than 2, so the cut lands at index 5 or later.
      for (int i = 0; i < length; i++) {
        int next = i + 1;
        String currentChar = utf8String.substring(i, next);
        int charLen = currentChar.getBytes(Charset.defaultCharset()).length;
        int len = charLen >= 2 ? 2 : charLen;
        currentLength += len;
        if (currentLength > 11) {
          byteIndex = i;
          break;
        }
      }

      // Backing up one char keeps a surrogate pair from being split at the cut.
      if (byteIndex > 0 && Character.isHighSurrogate(utf8String.charAt(byteIndex - 1))) {
        byteIndex--;
      }
      caption = utf8String.substring(0, byteIndex) + shortSubtitle;
    }

    return caption;

  }

  /**
   * createTracks must have run first, because frames.add and overlayEffect are used here without
   * a null check.
   */
  @Override
  public void buildFrames(List<ObtaNorMediaItem> mediaItems, int width, int height, ObtaNorProject caption) {
    // Copied so that changes to the caller's list do not shift the index-to-item mapping that
    // bindBitmaps and updateFrame rely on.
    this.mediaItems = new ArrayList<>(mediaItems);
    outputWidth = width;
    outputHeight = height;
    captionSource = caption;
    // frames itself comes from createTracks; clearing it drops frames left from an earlier build.
    if (frames != null) {
      frames.clear();
    }


    new Painter().setColor(255f / 255f, 255f / 255f, 255f / 255f);


    new Painter().setColor(255f / 255f, 255f / 255f, 255f / 255f);


    // Must follow the assignments above, since it reads captionSource and the output size.
    // populateFrame below then reads the bitmaps it creates.
    renderBackground();

    int mediaSize = this.mediaItems.size();
    for (int i = 0; i < mediaSize; i++) {
      Frame frame = new Frame();

      int themePlaceholderCount = 6;
      // This local, which shadows the field, cycles 0 to 5, so the seventh item reuses placeholder
      // 0's length; updateFrame computes the same index.
      int placeholderIndex = i % themePlaceholderCount;


      if (0 == i) {
        populateFrame(frame);
      } else {
        //every step of the other frames uses the overlay effect
        FrameState state = new FrameState();
        // Each later frame holds the overlay group for its placeholder length plus 20 steps, that
        // is 42 to 54 steps after createTracks. The extra 20 cover the exit move that updateFrame
        // starts at step frameLengths on the last frame.
        int currFrameLen = frameLengths[placeholderIndex] + 20;
        for (int m = 0; m < currFrameLen; m++) {
          frame.addFilter(i, m, state, overlayEffect, null);
        }
      }

      frames.add(frame);
    }

  }

  @Override
  public List<Frame> getFrames() {
    return frames;
  }

  @Override
  public MusicItem getBackgroundMusic() {
    return defaultMusic;
  }

  @Override
  public void createTracks() {
    // Recreated on each call. buildFrames adds to frames and updateFrame uses these filters, so
    // this call must come before both.
    frames = new ArrayList<>();
    layers = new ArrayList<>();

    shakeEffect = new ShakeFilter(
            new MotionParams(
                    1.00f,
                    0.998f,
                    new float[]{0, 0},
                    new float[]{0, 0},
                    1,
                    0f
            )

    );
    layers.add(shakeEffect);

    // Picks one of three tint colours, at full alpha, on each call.
    int colorIndex = random.nextInt(3);

    if (0 == colorIndex) {
      tintColor = new float[]{255f / 255f, 192F / 255f, 0F / 255f, 1f};
    } else if (1 == colorIndex) {
      tintColor = new float[]{146F / 255f, 192F / 255f, 95F / 255f, 1f};
    } else {
      tintColor = new float[]{76F / 255f, 179F / 255f, 238F / 255f, 1f};
    }


    for (int i = 0; i < 7; i++) {
      // Each of the seven placeholders either grows from 0.8 at rate 1.002 or shrinks from 0.95 at
      // rate 0.998.
      int growVal = random.nextInt(2);
      if (growVal == 0) {
        startScales[i] = growStart;
        endScales[i] = growSpeed;
      } else {
        startScales[i] = shrinkStart;
        endScales[i] = shrinkSpeed;
      }
    }


    // random start position and velocity for each placeholder
    for (int i = 0; i < 7; i++) {

      // Each option starts one full unit off along one axis, with a velocity of 0.056 pointing
      // back toward zero on that axis. For example, option 0 starts at (0, 1) with velocity (0,
      // -0.056).
      int tranVar = random.nextInt(4);

      if (tranVar == 0) {
        startOffsets[i][0] = 0.0f;
        startOffsets[i][1] = 1.0f;
        endOffsets[i][0] = 0.0f;
        endOffsets[i][1] = -0.056f;
      } else if (1 == tranVar) {
        startOffsets[i][0] = 0.0f;
        startOffsets[i][1] = -1.0f;
        endOffsets[i][0] = 0.0f;
        endOffsets[i][1] = 0.056f;
      } else if (2 == tranVar) {
        startOffsets[i][0] = -1.0f;
        startOffsets[i][1] = 0.0f;
        endOffsets[i][0] = 0.056f;
        endOffsets[i][1] = 0.0f;
      } else {
        startOffsets[i][0] = 1.0f;
        startOffsets[i][1] = 0.0f;
        endOffsets[i][0] = -0.056f;
        endOffsets[i][1] = 0.0f;
      }
    }


    for (int i = 0; i < 7; i++) {
      int durationFrameLength = random.nextInt(13);
      // nextInt(13) yields 0 to 12, so each length falls between 22 and 34.
      frameLengths[i] = durationFrameLength + 22;
    }


    colorLayer = new MovingColorFilter(
            tintColor,
            0.0f,
            1.0f,
            0.083f,
            0.0f
    );
    layers.add(colorLayer);


    // These initial values are replaced with placeholder 0's values by updateFrame at step 0 of
    // the first frame.
    zoomMotion = new MotionParams(
            1.0f,
            1.0f,
            new float[]{0, -1},
            new float[]{0, 0.056f},
            1.0f,
            0.0f
    );

    zoomMotion.setInterpolator(Easings.easeOutQuint);


    slideEffect = new BlurWithFilterGroup(
            2.0f,
            -0.08f,
            Easings.easeInOutQuad,
            zoomMotion
    );
    layers.add(slideEffect);


    imageLayerOne = new FadeFilter();
    layers.add(imageLayerOne);

    imageLayerTwo = new FadeFilter();
    layers.add(imageLayerTwo);

    overlayTransform = new MotionParams(
            1.0f,
            1.0f,
            new float[]{-1, 0},
            new float[]{0.056f, 0},
            1.0f,
            0.0f
    );
    overlayTransform.setInterpolator(Easings.easeOutQuint);


    // The group's secondary MotionParams is positioned by updateFrame from the end state of the
    // previous frame.
    overlayEffect = new BlurWithTransformGroup(
            2.0f,
            -0.08f,
            Easings.easeInOutQuad,
            overlayTransform,
            new MotionParams(
                    1.00f,
                    1.0f,
                    new float[]{0, 0},
                    new float[]{0, 0},
                    1.0f,
                    0.0f
            )

    );
    layers.add(overlayEffect);
  }

  @Override
  void renderBackground() {
    // captionSource must already be set by buildFrames.
    String subtitle = captionSource.getSubtitle();
    String caption = captionSource.getName();

    // An empty name counts as missing. Only one text is shortened, the name when present and
    // otherwise the subtitle, and that call sets the text sizes.
    if (caption != null && caption.equals("")) {
      caption = null;
    }

    if (null == caption) {
      if (subtitle != null) {
        //auto shrink
        subtitle = ellipsize(subtitle);
      }
    } else {
      //auto shrink
      caption = ellipsize(caption);
    }


    // The old text bitmaps are recycled before the list is replaced.
    recycleBackground();

    if (subtitle == null && caption == null) {
      // An empty list makes populateFrame add no fade layers and assignBitmap skip the text
      // images.
      bitmaps = new ArrayList<>();
    } else {
      // The sizes are in dp and are converted to pixels by dpToPx; they reflect whatever ellipsize
      // last set.
      int scaledTextSize = dpToPx(appContext, titleSize);
      int scaledSubtitleSize = dpToPx(appContext, subtitleSize);
      int scaledMargin = dpToPx(appContext, padding);
      int scaledSpacing = dpToPx(appContext, spacing);
      bitmaps = TextImageUtils.createTextBitmaps(appContext, outputWidth, outputHeight, scaledTextSize, caption, subtitle, scaledSubtitleSize, scaledSpacing);
    }
  }

  @Override
  public synchronized void startAnimations() {
    // Calls destroy on every filter made by createTracks, and does nothing if createTracks has not
    // run.
    if (layers != null) {
      for (int j = 0; j < layers.size(); j++) {
        layers.get(j).destroy();
      }
    }
  }

  @Override
  public synchronized void recycleBackground() {
    if (bitmaps == null) {
      return;
    }

    // The list is not cleared, so its entries stay recycled until renderBackground replaces it,
    // and the isRecycled checks let a repeat call skip them. The inner check repeats the test
    // while holding the bitmap's monitor.
    for (int i = 0; i < bitmaps.size(); i++) {
      currentBitmap = bitmaps.get(i);
      if (null != currentBitmap && !currentBitmap.isRecycled()) {
        // lock on the bitmap while recycling it
        synchronized (currentBitmap) {
          if (currentBitmap != null && !currentBitmap.isRecycled()) {
            currentBitmap.recycle();
          }
        }
      }
    }
  }

  @Override
  public void updateFrame(boolean needsLog, int currentCount, int currentFrame) {
    if (needsLog) {
      Log.i(logTag, "-------------------------------------------------");
    }

    // Steps for frame indices past the built frames are ignored.
    int m = frames.size();

    if (currentFrame >= m) {
      return;
    }

    Frame frame = this.frames.get(currentFrame);
    int themePlaceholderCount = 6;
    // This is the same modulo-6 placeholder index that buildFrames used to size this frame.
    int placeholderIndex = currentFrame % themePlaceholderCount;

    if (0 == currentFrame) {
      // At step 0 of the first frame, sets up the color layer, both fades and the slide effect,
      // and points zoomMotion at placeholder 0's start scale, position and velocity.
      if (0 == currentCount) {
        colorLayer.onSetup(needsLog, currentCount, currentFrame, frameDelay);

        imageLayerOne.onSetup(needsLog, currentCount, currentFrame, frameDelay);

        imageLayerTwo.onSetup(needsLog, currentCount, currentFrame, frameDelay);

        slideEffect.onSetup(needsLog, currentCount, currentFrame, frameDelay);

        //adjust image scale
        zoomMotion.setBase(startScales[0]);
        //begin position
        zoomMotion.setPosition(startOffsets[0]);
        zoomMotion.setVelocity(endOffsets[0]);

        zoomMotion.setRate(1.0f);

        slideEffect.reset();
      } else if (50 == currentCount) {
        slideEffect.setOffset(2.0f, -0.08f);
      } else if (68 == currentCount) {
        // Step 68 stops the drift at the centre and switches to the placeholder's scale rate.
        zoomMotion.setPosition(new float[]{0.0f, 0.0f});
        zoomMotion.setVelocity(new float[]{0, 0});

        zoomMotion.setBase(startScales[0]);
        zoomMotion.setRate(endScales[0]);

        slideEffect.reset();
      } else if (75 == currentCount) {
        slideEffect.setOffset(0.0f, 0.0f);
      } else if (94 == currentCount) {
        // Step 94 is the last of the first frame's 95 steps. The overlay's secondary params take
        // the slide effect's range and values, so frame 1 starts from where this image ended and
        // skips setting them at its own step 0.
        SplitBlendFilter splitTransform = overlayEffect.getTransform();
        if (null == splitTransform) {
          return;
        }
        MotionParams translateParamsOne = splitTransform.getSecondaryParams();

        translateParamsOne.setBase(slideEffect.getRange());

        translateParamsOne.setRate(1.0f);

        //place for the next frame
        translateParamsOne.setPosition(slideEffect.getValues());

        translateParamsOne.setVelocity(new float[]{0, 0});

        splitTransform.resetState();

      }


    } else {
      SplitBlendFilter splitTransform = overlayEffect.getTransform();
      if (null == splitTransform) {
        return;
      }
      MotionParams transformParamsOne = splitTransform.getPrimaryParams();
      MotionParams translateParamsOne = splitTransform.getSecondaryParams();

      if (0 == currentCount) {


        transformParamsOne.setAngle(0.0f);
        transformParamsOne.setScale(1.0f);

        overlayEffect.setOffset(2.0f, -0.08f);


        transformParamsOne.setPosition(startOffsets[placeholderIndex]);
        transformParamsOne.setVelocity(endOffsets[placeholderIndex]);

        transformParamsOne.setBase(startScales[placeholderIndex]);
        transformParamsOne.setRate(endScales[placeholderIndex]);

        // Frames after frame 1 take their secondary params from the transform's values for 17,
        // which is one less than step 18, where the primary motion is frozen below.
        if (1 != currentFrame) {
          translateParamsOne.setBase(splitTransform.computeTextureTimes(17));
          translateParamsOne.setRate(1.0f);
          translateParamsOne.setPosition(splitTransform.computeOffset(17));
          translateParamsOne.setVelocity(new float[]{0, 0});
        } else {
          transformParamsOne.setInterpolatorAndScale(Easings.easeOutQuint, 1);
        }


        overlayEffect.onSetup(needsLog, currentCount, currentFrame, frameDelay);


      } else if (18 == currentCount) {
        // Step 18 freezes the primary image at its current texture offset.
        transformParamsOne.setPosition(splitTransform.getTextureOffset());
        transformParamsOne.setVelocity(new float[]{0, 0});
      } else if (25 == currentCount) {
        overlayEffect.setOffset(0.0f, 0.0f);
      }

      // The last frame starts its exit at step frameLengths, inside the 20 extra steps from
      // buildFrames (for a length of 30, steps 30 to 49). The secondary image moves to (-4, -4),
      // and the primary gets placeholder 0's velocity, an ease-in-out interpolator and an angle
      // equal to the step.
      if (currentFrame == m - 1 && frameLengths[placeholderIndex] == currentCount) {
        translateParamsOne.setVelocity(new float[]{0, 0});
        //place out of screen
        translateParamsOne.setPosition(new float[]{-4.0f, -4.0f});

        transformParamsOne.setVelocity(endOffsets[0]);
        transformParamsOne.setRate(1.0f);
        transformParamsOne.setInterpolatorAndScale(Easings.easeInOutQuart, 1.2f);
        transformParamsOne.setAngle(currentCount);
        overlayEffect.resetTransform();

      }

    }


  }

  @Override
  public void bindBitmaps(Map loaderCache, int currentColorSlot, int currentFrame) {


    if (frames == null || mediaItems == null) return;
    if (currentFrame >= frames.size() || currentFrame >= mediaItems.size()) return;

    Frame frame = frames.get(currentFrame);
    List<FrameSlot> slots = frame.getSlots();
    if (currentColorSlot >= slots.size()) return;

    ObtaNorMediaItem mediaItem = mediaItems.get(currentFrame);
    // The cache is keyed by the media item's id, autoboxed to Integer.
    int packIdx = mediaItem.getId();
    FrameSlot slot = slots.get(currentColorSlot);
    List<FrameElement> elements = slot.getElements();

    if (null == elements) {
      return;
    }

    if (loaderCache.containsKey(packIdx)) {
      ObtaNorImageLoader.CachedImage cacheImg = (ObtaNorImageLoader.CachedImage) loaderCache.get(packIdx);
      if (null != cacheImg) {
        final Bitmap bitmap = cacheImg.getBitmap();
        if (currentFrame == 0) {
          // The slot index is passed as assignBitmap's count.
          assignBitmap(elements, currentColorSlot, bitmap);
        } else {
          if (elements.size() > 0) {
            // Later frames put the current image on the slot's first element only.
            FrameElement elementTwo = elements.get(0);
            if (null != elementTwo) {
              elementTwo.setBitmap(bitmap);
            }

          }
        }
      }


    } else {
      Log.i(logTag, "not contain imgnum " + currentFrame);
    }

    // For later frames the overlay transform gets the previous item's image. If that image is not
    // cached, the method logs and returns.
    if (currentFrame > 0) {
      int previousFrameIdx = currentFrame - 1;

      ObtaNorMediaItem previousMediaItem = mediaItems.get(previousFrameIdx);
      int preImageNum = previousMediaItem.getId();
      if (!loaderCache.containsKey(preImageNum)) {
        Log.i(logTag, "not contain imgnum minus 1 " + currentFrame);
        return;
      }
      ObtaNorImageLoader.CachedImage cachedImg = (ObtaNorImageLoader.CachedImage) loaderCache.get(preImageNum);
      if (null == cachedImg) {
        return;
      }
      BitmapFilter overlayFilter = overlayEffect.getTransform();
      if (null != overlayFilter) {

        overlayFilter.setBitmap(cachedImg.getBitmap());
      }

    }

  }

  void populateFrame(Frame frame) {

    // The first frame's 95 steps are laid out as follows. Steps 0 to 59 hold the shake (steps 0 to
    // 3), the color layer on every step, and the text fades from step 5. Steps 51 to 94 hold the
    // slide effect, so steps 51 to 59 overlap.
    int stepsInFrame = 95;
    FrameState state = new FrameState();

    for (int frameIndex = 0; frameIndex < stepsInFrame; frameIndex++) {
      boolean isDurationStep = frameIndex < 60;
      if (isDurationStep) {

        //apply screen shake
        if (frameIndex < 4) {
          frame.addFilter(0, frameIndex, state, shakeEffect, null);
        }


        frame.addFilter(0, frameIndex, state, colorLayer, null);


        if (frameIndex > 4) {
          if (null != bitmaps) {
            //one text image
            if (bitmaps.size() == 1) {
              // With one text image only the first fade is added. With two, the second fade joins
              // from step 9. Any other count adds neither.
              frame.addFilter(0, frameIndex, state, imageLayerOne, null);
            } else if (bitmaps.size() == 2) {
              //two text images, the second one appears later
              frame.addFilter(0, frameIndex, state, imageLayerOne, null);
              if (frameIndex > 8) {
                frame.addFilter(0, frameIndex, state, imageLayerTwo, null);
              }

            }
          }
        }
      }
      //--------------- start animation ------------------------
      if (frameIndex > 50) {
        frame.addFilter(0, frameIndex, state, slideEffect, null);
      }


    }


  }

  /**
   * Assign the bitmap for proper elements in the frame.
   *
   * @param elements the elements
   * @param count    the current step count
   * @param bitmap   the media bitmap
   */
  void assignBitmap(List<FrameElement> elements, int count, Bitmap bitmap) {
    int np = elements.size();
    // Below 60, element 0 gets the media image and element 1 the first text image. Element 2 gets
    // the second text image when there are two.
    if (count < 60 && np > 0) {
      FrameElement elementOne = elements.get(0);
      if (null != elementOne) {
        elementOne.setBitmap(bitmap);
      }


      if (bitmaps != null && bitmaps.size() > 0) {
        if (np >= 2) {
          FrameElement elementTwo = elements.get(1);
          if (null != elementTwo) {
            elementTwo.setBitmap(bitmaps.get(0));
          }
        }
        if (np >= 3 && bitmaps.size() == 2) {
          FrameElement elementThree = elements.get(2);
          if (null != elementThree) {
            elementThree.setBitmap(bitmaps.get(1));
          }
        }
      }
    }


    // elements of the slide effect get the media bitmap
    if (np > 0 && count > 50) {
      for (int k = 0; k < elements.size(); k++) {
        FrameElement element = elements.get(k);
        if (element.getFilter() == slideEffect) {
          element.setBitmap(bitmap);
        }
      }
    }


  }

}
