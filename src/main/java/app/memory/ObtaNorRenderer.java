/*
 * Turns a list of media items into an animated slideshow by giving every item a Frame whose filter
 * chain is picked by the item index modulo cycleLength, so five effect chains repeat in order.
 * createTracks must run first: it creates segments and the filters and randomizes per-effect
 * scales, pan directions and frame counts, all of which buildFrames and updateFrame read.
 * buildFrames also renders the title and subtitle into text bitmaps, which are overlaid only on
 * the first item. During playback, updateFrame adjusts the shared filter parameters at the start
 * of each item, and bindBitmaps attaches each item's image and the previous item's image to the
 * filters.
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

import filter.blur.BlurWithTransformGroup;
import gpuimage.Easings;
import gpu.filter.BitmapFilter;
import gpu.filter.FilterGroup;
import gpu.filter.ImageFilter;
import app.filter.FadeTransition;
import app.filter.FlickerTransition;
import app.filter.GlitchLineTransition;
import app.filter.MotionParams;
import app.filter.OldFilmFilter;
import app.filter.OpticalMixFilter;
import app.filter.ShakeFilter;
import app.filter.SplitBlendFilter;
import app.frame.Frame;
import app.frame.FrameElement;
import app.frame.FrameSlot;
import scene.FrameState;
import app.frame.Painter;
import app.textimage.TextImageUtils;
import app.obtanor.ObtaNorImageLoader;
import app.obtanor.ObtaNorProject;

public class ObtaNorRenderer extends QuanoViaBuilder {
    /**
     * Every filter and group built by createTracks; startAnimations walks this list to destroy
     * them.
     */
    List<ImageFilter> effects;
    private ObtaNorProject listener;
    private FilterGroup titleTransition, slideTransitionA, slideTransitionB, slideTransitionC;
    private ImageFilter introEffect, outroEffect;
    private ShakeFilter titleMotion;
    private OpticalMixFilter zoomEffect;
    private FlickerTransition scaleEffect;
    private GlitchLineTransition fadeEffect;
    private ShakeFilter introMotion;
    private BlurWithTransformGroup panEffect;
    private OldFilmFilter drawer;
    private MotionParams photoMotionA, photoMotionB, photoMotionC;
    private Bitmap currentBitmap;
    private Random random = new Random();
    /**
     * titleSize and subtitleSize are rewritten by ellipsize from the base values and then read by
     * renderBackground, so they always reflect the last string ellipsized.
     */
    private int titleSize = 55, subtitleSize = 22, baseTitleSize = 55, baseSubtitleSize = 22;
    private float blurRadius = 0.5f, paddingDp = 8;
    /**
     * Frame index limit for the text overlays on the first item: frames 5 to 139 in buildFrames
     * and frames below 140 in bindBitmaps.
     */
    private float introFrames = 140;
    private float slowZoomRate = 0.998f;
    private float normalScale = 1.0f;
    private float zoomInScale = 0.8f;
    private float zoomInRate = 1.0009f;
    /**
     * Seven slots are allocated, but randomizeEffects fills only the first cycleLength (5) of
     * these arrays.
     */
    private float[] scaleStarts = new float[]{1,1,1,1,1,1,1};
    private float[] scaleRates = new float[]{0.998f,0.998f,0.998f,0.998f,0.998f,0.998f,0.998f};

    /**
     * Frames per item for each effect index; randomizeEffects replaces the initial 22s with values
     * from 160 to 189.
     */
    private int[] frameCounts = {22,22,22,22,22,22,22};
    private float[][] panOffsets = new float[][]{{0, 0},{0, 0},{0, 0},{0, 0},{0, 0},{0, 0},{0, 0}};
    private float[][] panDirections =new float[][]{{0, 0},{0, 0},{0, 0},{0, 0},{0, 0},{0, 0},{0, 0}};
    private MusicItem music = new MusicItem("music/retro.m4a", 1);
    private int frameLength = 200;
    private int outWidth = 720, outHeight = 720;
    private List<Bitmap> bitmaps = null;
    private List<ObtaNorMediaItem> mediaItems;
    private String logTag = "QuanoViaLog";
    /**
     * Number of effect chains; item j uses chain j % 5 in buildFrames, updateFrame and bindBitmaps
     * alike.
     */
    private int cycleLength = 5;
    private List<Frame> segments;
    private Context appContext;

    public ObtaNorRenderer(Context context, int options) {
        super(context, options);
        appContext = context;
    }

    @Override
    public void buildFrames(List<ObtaNorMediaItem> items, int width, int height,
                                 ObtaNorProject listener) {
        this.mediaItems = new ArrayList<>(items);
        this.outWidth = width;
        this.outHeight = height;
        this.listener = listener;
        // segments is created in createTracks, so calling this first leaves it null and the
        // segments.add call further down throws.
        if (segments != null)
            segments.clear();
        Painter painter = new Painter();
        painter.setColor(1, 1, 1);
        Painter secondPainter = new Painter();
        secondPainter.setColor(1, 1, 1);
        // Needs this.listener to be assigned already, because renderBackground reads the project's
        // name and subtitle from it.
        renderBackground();

        for (int j = 0, itemCount = this.mediaItems.size(); j < itemCount; j++) {
            Frame frame = new Frame();
            int effectIndex = j % cycleLength;
            FrameState state = new FrameState();
            // Chain 0 uses introMotion alone for item 0 and titleTransition for later items. Item
            // 0 also gets introEffect from frame 5 and, when there are two text bitmaps,
            // outroEffect from frame 9. Both stop before frame 140, for example frames 5..139 of a
            // 170-frame item.
            if (0 == effectIndex) {
                for (int i = 0, count = frameCounts[effectIndex];
                     i < count; i++) {
                    if (j == 0) frame.addFilter(j, i, state, introMotion, null);
                    else
                        frame.addFilter(j, i, state, titleTransition, null);
                    // The first item also shows the text overlays
                    if (j == 0 && (i < introFrames && i > 4)) {
                        // An empty bitmaps list (no title and no subtitle) adds no overlay
                        // filters, and neither does a list with more than two bitmaps.
                        if (bitmaps != null) {
                            if (bitmaps.size() == 1)
                                frame.addFilter(0, i, state, introEffect, null);
                            else if (bitmaps.size() == 2) {
                                frame.addFilter(0, i, state, introEffect, null);
                                if (i > 8)
                                    frame.addFilter(0, i, state, outroEffect, null);
                            }
                        }
                    }
                }
            } else if (1 == effectIndex) {
                for (int i = 0, count = frameCounts[effectIndex];
                     i < count; i++) {
                    frame.addFilter(j, i, state, panEffect, null);
                }
            } else if (2 == effectIndex) {
                for (int i = 0, count = frameCounts[effectIndex];
                     i < count; i++) {
                    frame.addFilter(j, i, state, slideTransitionA, null);
                }
            } else if (3 == effectIndex) {
                for (int i = 0, count = frameCounts[effectIndex];
                     i < count; i++) {
                    frame.addFilter(j, i, state, slideTransitionB, null);
                }
            } else if (4 == effectIndex) {
                for (int i = 0, count = frameCounts[effectIndex];
                     i < count; i++) {
                    frame.addFilter(j, i, state, slideTransitionC, null);
                }
            }

            segments.add(frame);
        }
    }

    @Override
    public List<Frame> getFrames() {
        return segments;
    }

    @Override
    public MusicItem getBackgroundMusic() {
        return music;
    }

    /**
     * Wraps two filters in a FilterGroup in the given order. Each group in createTracks puts its
     * motion filter first and the shared OldFilmFilter second.
     */
    FilterGroup addEffectToGroup(ImageFilter first, ImageFilter second) {
        List<ImageFilter> list = new ArrayList<>();
        list.add(first);
        list.add(second);
        return new FilterGroup(list);
    }

    @Override
    public void createTracks() {
        // Resets the segment and effect lists, then randomizes parameters before any filter is
        // built, so frameCounts are final before buildFrames reads them.
        segments = new ArrayList<>();
        effects = new ArrayList<>();
        randomizeEffects();

        this.introMotion = new ShakeFilter(new MotionParams(1.0f, 0.998f, new float[]
                { 0, 0 }, new float[]
                { 0, 0 }, 1, 0));
        effects.add(introMotion);

        // This one OldFilmFilter instance is shared by titleTransition, panEffect and all three
        // slide groups, so its phase settings in updateFrame carry over from item to item.
        drawer = new OldFilmFilter(appContext);
        this.photoMotionA = new MotionParams(1, 0.998f, new float[]
                { 0, 0 }, new float[]
                { 0, 0 }, 0.05f, 0.057f);
        this.titleMotion = new ShakeFilter(photoMotionA);
        this.titleTransition = addEffectToGroup(titleMotion, drawer);
        effects.add(titleTransition);

        this.panEffect = new BlurWithTransformGroup(2.0f, -0.08f,
                Easings.linear, new MotionParams(0.8f, 1.0f, new float[]
                { 0, 0 }, new float[]
                { 0, 0 }, 1, 0), new MotionParams(1.0f, 0.998f, new float[]
                { 0, 0 }, new float[]
                { 0, 0 }, 1, 0));
        this.panEffect.addFilter(drawer);
        effects.add(panEffect);


        this.photoMotionC = new MotionParams(1, 0.998f, new float[]
                { 0, 0 }, new float[]
                { 0, 0 }, 1, 0);
        this.scaleEffect = new FlickerTransition(photoMotionC);
        this.slideTransitionA = addEffectToGroup(scaleEffect, drawer);
        effects.add(slideTransitionA);

        this.zoomEffect = new OpticalMixFilter(new MotionParams(0.71153116f, 0.998f, new float[]
                { 0, 0 }, new float[]
                { 0, 0 }, 1, 0), new MotionParams(0.8f, 1.0f, new float[]
                { 0, 0 }, new float[]
                { 0f, 0.0005f }, 1, 0), 0.0f, 0.04f);
        this.slideTransitionB = addEffectToGroup(zoomEffect, drawer);
        effects.add(slideTransitionB);

        new OldFilmFilter(appContext);
        this.photoMotionB = new MotionParams(1, 0.998f, new float[]
                { 0, 0 }, new float[]
                { 0, 0 }, 1, 0);
        this.fadeEffect = new GlitchLineTransition(new MotionParams(1f, 1f, new float[]
                { 0, 0 }, new float[]
                { 0, 0 }, 1, 0), photoMotionB);
        this.slideTransitionC = addEffectToGroup(fadeEffect, drawer);
        effects.add(slideTransitionC);

        // Two fades for the text overlays on the first item: introEffect shows the first text
        // bitmap and outroEffect the second.
        this.introEffect = new FadeTransition();
        effects.add(introEffect);
        this.outroEffect = new FadeTransition();
        effects.add(outroEffect);
    }

    @Override
    void renderBackground() {
        // An empty title counts as missing. Only the title is ellipsized when one exists, and the
        // subtitle only when there is no title. This call must come before the dpToPx conversions
        // below, since ellipsize sets the sizes they use.
        String subtitle = listener.getSubtitle();
        String title = listener.getName();
        if (title == null || title.equals("")) {
            title = null;
        }
        if (title == null) {
            if (subtitle != null) {
                subtitle = ellipsize(subtitle);
            }
        } else {
            title = ellipsize(title);
        }
        // Recycles the previous text bitmaps before the list is replaced, so their memory is
        // released before new ones are drawn.
        recycleBackground();
        if (subtitle == null && title == null) {
            bitmaps = new ArrayList<>();
        } else {
            int titleSizePx = dpToPx(appContext, titleSize);
            int subtitleSizePx = dpToPx(appContext, subtitleSize);
            dpToPx(appContext, blurRadius);
            int paddingPx = dpToPx(appContext, paddingDp);
            bitmaps = TextImageUtils.createTextBitmaps(appContext, outWidth, outHeight, titleSizePx, title,
                    subtitle, subtitleSizePx, paddingPx);
        }
    }

    @Override
    public void updateFrame(boolean isInit, int fraction, int animationTime) {
        // animationTime is the item index and fraction the frame within that item. total is that
        // item's frame count, which is used for the fade check at the end.
        int total = frameCounts[animationTime % cycleLength];
        int effectIndex = animationTime % cycleLength;
        if (isInit) Log.i(logTag,
                "-------------------------------------------------");
        if (animationTime >= segments.size()) return;
        Frame frame = segments.get(animationTime);
        if (effectIndex == 0) {
            // Each item's first frame resets the shared film filter phase. For chain 0 it also
            // sets up the text fades and restarts photoMotionA with the random scale for slot 0.
            // It then prepares panEffect, which the next item (chain 1) uses, with slot 1's scale.
            if (fraction == 0) {
                drawer.setPhase(1);
                drawer.setPhaseStep(0);
                introEffect.onSetup(isInit, fraction, animationTime,
                        frameLength);
                outroEffect.onSetup(isInit, fraction, animationTime,
                        frameLength);
                photoMotionA.setBase(scaleStarts[0]);
                photoMotionA.setRate(scaleRates[0]);
                photoMotionA.setEndValue(0.057f);
                titleTransition.onSetup(isInit, fraction, animationTime,
                        frameLength);
                panEffect.setOffset(2f, -0.05f);

                panEffect.resetTransform();
                panEffect.onSetup(isInit, fraction, animationTime,
                        frameLength);
                SplitBlendFilter transform = panEffect.getTransform();
                if (transform != null) {
                    MotionParams primaryParams = transform.getPrimaryParams();
                    primaryParams.setBase(scaleStarts[1]);
                    primaryParams.setRate(scaleRates[1]);
                }
            } else if (19 == fraction) {
                // From frame 19 onward the title motion's end value drops from 0.057 to 0.
                photoMotionA.setEndValue(0f);
            }

        } else if (effectIndex == 1) {
            if (fraction == 0) {
                drawer.setPhase(1);
                drawer.setPhaseStep(0);

                // The transform's secondary params take titleMotion's current scale and position,
                // and the primary params get slot 1's random pan direction and offset.
                // photoMotionC is then reset and slideTransitionA set up, one item before chain 2
                // plays it.
                SplitBlendFilter transform = panEffect.getTransform();
                if (transform != null) {
                    MotionParams secondaryParams = transform.getSecondaryParams();
                    secondaryParams.setBase(titleMotion.getScale());
                    secondaryParams.setPosition(titleMotion.getPosition());
                    MotionParams primaryParams = transform.getPrimaryParams();
                    primaryParams.setPosition(panDirections[1]);
                    primaryParams.setVelocity(panOffsets[1]);
                    transform.resetState();
                }
                photoMotionC.copyFrom(new MotionParams(1, 0.998f, new float[]
                        { 0, 0 }, new float[]
                        { 0, 0 }, 1, 0));
                slideTransitionA.onSetup(isInit, 0, animationTime,
                        frameLength);
            } else if (19 == fraction) {
                // Stops the pan at frame 19 by zeroing the primary position and velocity and
                // resetting the transform state.
                SplitBlendFilter transform = panEffect.getTransform();
                if (transform != null){
                    MotionParams primaryParams = transform.getPrimaryParams();
                    primaryParams.setPosition(new float[]
                            { 0, 0 });
                    primaryParams.setVelocity(new float[]
                            { 0, 0 });
                    transform.resetState();
                }
            }
        } else if (effectIndex == 2) {
            if (fraction == 0) {
                drawer.setPhase(1);
                drawer.setPhaseStep(0);
                // Sets up slideTransitionB while chain 2 plays, ahead of chain 3, which uses it.
                slideTransitionB.onSetup(isInit, 0, animationTime,
                        frameLength);
            }

        } else if (effectIndex == 3) {
            if (fraction == 0) {
                drawer.setPhase(1);
                drawer.setPhaseStep(0);
                // zoomEffect starts from the scale and offset scaleEffect reached during the
                // previous item. photoMotionB is then reset and slideTransitionC set up, ahead of
                // chain 4.
                MotionParams firstParams = zoomEffect.getFirstParams();
                firstParams.setBase(scaleEffect.getScale());
                firstParams.setPosition(scaleEffect.getOffset());
                zoomEffect.reset();
                photoMotionB.copyFrom(new MotionParams(1, 0.998f,
                        new float[]
                        { 0, 0 }, new float[]
                        { 0, 0 }, 1, 0));
                slideTransitionC.onSetup(isInit, 0, animationTime,
                        frameLength);
            }
        } else {
            if (fraction == 0) {
                drawer.setPhase(1);
                drawer.setPhaseStep(0);
            }
        }

        // Start fading out shortly before the last item ends
        if ((animationTime == (segments.size() - 1))
                && (fraction == total - 15)) {
            drawer.setPhaseStep(-0.07f);
        }
    }

    @Override
    public void bindBitmaps(Map images, int frameIndex, int itemIndex) {
        if (segments == null) return;
        if (mediaItems == null) return;
        if (itemIndex >= segments.size()) return;
        if (itemIndex >= mediaItems.size()) return;

        List<FrameSlot> slots = segments.get(itemIndex).getSlots();
        if (frameIndex >= slots.size()) return;

        int imageId = mediaItems.get(itemIndex).getId();
        List<FrameElement> elements = slots.get(frameIndex).getElements();
        if (elements == null) return;
        if (images.containsKey(imageId)) {
            ObtaNorImageLoader.CachedImage image = (ObtaNorImageLoader.CachedImage) images.get(imageId);
            if (image != null) {
                Bitmap bitmap = image.getBitmap();
                int elementCount = elements.size();
                int k;
                // Only element 0 receives the item's own image; the loop runs just once.
                for (k = 0;
                     k < 1; ++k) {
                    if (elements.size() > 0) {
                        FrameElement element = elements.get(k);
                        if (element != null) element.setBitmap(bitmap);
                    }
                }

                // On the first item's frames below 140, elements 1 and 2 get the first and second
                // text bitmaps. Element 2 is filled only when there are exactly two text bitmaps.
                if (frameIndex < introFrames && itemIndex == 0 && elementCount > 0) {
                    if (bitmaps != null && bitmaps.size() > 0) {
                        if (elementCount >= 2) {
                            FrameElement element = elements.get(1);
                            if (element != null) element.setBitmap(
                                    bitmaps.get(0));
                        }

                        if (elementCount >= 3 && bitmaps.size() == 2) {
                            FrameElement element = elements.get(2);
                            if (element != null) element.setBitmap(
                                    bitmaps.get(1));
                        }
                    }
                }
            }
        } else
            Log.i(logTag, "not contain imgnum " + itemIndex);
        // Transition filters blend from the previous item's image. Chain 1 gives it to the pan
        // transform, chain 3 to zoomEffect and chain 4 to fadeEffect. Chains 0 and 2 do not use
        // it.
        if (itemIndex > 0) {
            int previousId = mediaItems.get(itemIndex - 1).getId();
            if (!images.containsKey(previousId)) {
                Log.i(logTag, "not contain imgnum plus 1 " + (itemIndex + 1));
                // Returning here skips only the previous-image step, because the current image has
                // already been bound above.
                return;
            }

            ObtaNorImageLoader.CachedImage previousImage =
                    (ObtaNorImageLoader.CachedImage) images.get(previousId);
            if (previousImage == null) return;
            int effectIndex = itemIndex % cycleLength;
            if (0 != effectIndex) {
                if (1 == effectIndex) {
                    BitmapFilter transformFilter = panEffect.getTransform();
                    if (transformFilter != null)
                        transformFilter.setBitmap(previousImage.getBitmap());
                } else {
                    if (2 != effectIndex) {
                        if (3 == effectIndex) {
                            zoomEffect.setBitmap(previousImage.getBitmap());
                        } else {
                            fadeEffect.setBitmap(previousImage.getBitmap());
                        }
                    }
                }
            }
        }
    }

    @Override
    public synchronized void recycleBackground() {
        // Recycles every bitmap in the list that is not yet recycled but keeps the list itself;
        // renderBackground replaces it afterwards. currentBitmap is left pointing at the last
        // entry.
        if (bitmaps == null) return;
        for (int i=0;i<bitmaps.size();i++){
            currentBitmap = bitmaps.get(i);
            if ((currentBitmap != null) && (!currentBitmap.isRecycled())) {
                synchronized (currentBitmap) {
                    if (this.currentBitmap != null
                            && (!this.currentBitmap.isRecycled()))
                        this.currentBitmap.recycle();

                }
            }
        }
    }

    void randomizeEffects() {
        for (int i = 0; i < cycleLength; i++) {
            // For each slot a coin flip picks either a zoom-in start (0.8, growing by 1.0009 per
            // step) or a full-size start (1.0, shrinking by 0.998).
            if (random.nextInt(2) == 0) {
                scaleStarts[i] = zoomInScale;
                scaleRates[i] = zoomInRate;
            } else {
                scaleStarts[i] = normalScale;
                scaleRates[i] = slowZoomRate;
            }
        }

        for (int i = 0; i < cycleLength; i++) {
            // Picks one of four pan directions. The offset always points the opposite way with
            // magnitude 0.056, for example direction (0, 1) with offset (0, -0.056).
            int dirType = random.nextInt(4);
            if (dirType == 0) {
                panDirections[i][0] = 0;
                panDirections[i][1] = 1;
                panOffsets[i][0] = 0;
                panOffsets[i][1] = -0.056f;
            } else if (1 == dirType) {
                panDirections[i][0] = 0;
                panDirections[i][1] = -1;
                panOffsets[i][0] = 0;
                panOffsets[i][1] = 0.056f;
            } else if (2 == dirType) {
                panDirections[i][0] = -1;
                panDirections[i][1] = 0;
                panOffsets[i][0] = 0.056f;
                panOffsets[i][1] = 0;
            } else {
                panDirections[i][0] = 1;
                panDirections[i][1] = 0;
                panOffsets[i][0] = -0.056f;
                panOffsets[i][1] = 0;
            }
        }
        for (int i = 0; i < cycleLength; i++) {
            // Each slot runs 160 plus a random 0..29 frames; a draw of 12 gives 172.
            int time = random.nextInt(30);
            frameCounts[i] = 160 + time;
        }
    }

    @Override
    public synchronized void startAnimations() {
        // Destroys every filter in effects, and does nothing if createTracks has not run yet.
        if (effects == null)
            return;
        for (int i = 0; i < effects.size(); i++) {
            ImageFilter effect = effects.get(i);
            effect.destroy();
        }
    }

    @Override
    String ellipsize(String subtitle) {
        String truncated = null;
        if (subtitle != null) {
            int byteLength = subtitle.getBytes(Charset.defaultCharset()).length;
            String normalizedString = subtitle;
            int charCount = normalizedString.length();
            // Characters encoded with more than one byte count as two
            int weightedLength = 0;
            for (int i = 0; i < charCount; i++) {
                int next = i + 1;
                int length = normalizedString.substring(i, next)
                        .getBytes(Charset.defaultCharset()).length;
                if (length >= 2) length = 2;
                weightedLength += length;
            }
            if (weightedLength < 10) {
                titleSize = baseTitleSize;
                subtitleSize = baseSubtitleSize;
                return subtitle;
            } else if (weightedLength < 13) {
                titleSize = baseTitleSize - 10;
                subtitleSize = baseSubtitleSize - 4;
                return subtitle;
            } else {
                titleSize = baseTitleSize - 10;
                subtitleSize = baseSubtitleSize - 4;

                int runningLength = 0;
                for (int i = 0; i < charCount; i++) {
                    int next = i + 1;
                    int length = normalizedString.substring(i, next)
                            .getBytes(Charset.defaultCharset()).length;
                    if (length >= 2) length = 2;
                    runningLength += length;
                    // Example: "abcdefghijklm" (13) exceeds 11 at i = 11, giving "abcdefghijk..".
                    // If the character before i is a high surrogate, the cut moves back one so the
                    // surrogate pair is not split.
                    if (runningLength > 11) {
                        int end = (i > 0 && Character.isHighSurrogate(normalizedString.charAt(i - 1))) ? i - 1 : i;
                        truncated = normalizedString.substring(0, end);

                        return truncated + "..";
                    }
                }
                return subtitle;
            }

        }
        return truncated;
    }

}
