/*
 * Builds a stepped slideshow animation from a list of media items for a GPU filter pipeline.
 * createTracks makes a fixed set of filters, and buildFrames gives each item one Frame whose steps
 * are filled with those filters according to the item index modulo six, then renders a title
 * bitmap. While playing, a caller calls updateFrame for each step; it resets filters and loads
 * each pattern's filter, via copyFrom, with the params the previous pattern's filter ended on, and
 * moves the last frame onto blackCard. bindBitmaps puts cached images on frame elements and
 * preloads the next item's image into the transition filter. Calls depend on order: createTracks
 * before buildFrames, and buildFrames before updateFrame or bindBitmaps.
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

import app.filter.DoubleWipeFilter;
import app.filter.MotionParams;
import app.filter.ShakeFilter;
import app.filter.SimpleMixFilter;
import app.filter.SweepBlendFilter;
import app.filter.TextureTimesFilter;
import app.filter.WipeFilter;
import app.frame.Frame;
import app.frame.FrameElement;
import app.frame.FrameSlot;
import scene.FrameState;
import app.frame.Painter;
import app.textimage.TextImageUtils;
import app.obtanor.ObtaNorImageLoader;
import app.obtanor.ObtaNorProject;
import gpu.filter.ImageFilter;

/**
 * 创建可录制的filterChain
 */
public class QuanoViaBuilder {

    /**
     * Set once in the constructor and only read back through getBackgroundMusic.
     */
    private com.ralsadex.obtaNor.data.MusicItem backgroundMusic;

    /**
     * Steps in one frame; buildFrames and updateFrame derive step boundaries from it by integer
     * math, e.g. 200 * 7 / 8 = 175 and 200 * 575 / 1000 = 115. The literal steps 15, 99 and 174 in
     * updateFrame do not scale with it.
     */
    private int frameSize = 200;

    private String caption;
    private int storyIndex;

    /**
     * Pixel size of the text bitmap; the 720 defaults apply only until buildFrames overwrites
     * both.
     */
    private int canvasWidth = 720;
    private int canvasHeight = 720;

    /// Generate the filter effect list parameters
    private ShakeFilter panMotion;
    /**
     * The first item runs panMotion and later pattern-0 items run zoomMotion; these and the fields
     * below stay null until createTracks runs.
     */
    private ShakeFilter zoomMotion;
    /**
     * Declared as ImageFilter, but updateFrame and bindBitmaps cast sideTrack, introTrack and
     * cornerTrack to SweepBlendFilter, SimpleMixFilter and DoubleWipeFilter, matching what
     * createTracks stores in them.
     */
    private ImageFilter sideTrack;
    private ImageFilter introTrack;
    private ImageFilter outroTrack;
    private ImageFilter cornerTrack;

    /**
     * blackCard fills pattern 4 and 5 frames and the tail of the last frame; titleBox fills the
     * first half of pattern 1 to 3 frames.
     */
    private TextureTimesFilter blackCard;
    private TextureTimesFilter titleBox;

    /**
     * 切换的图片
     */
    private List<Frame> frames;

    private Context context;
    /**
     * Text bitmap made by renderBackground; bindBitmaps puts it on the second element of the first
     * frame.
     */
    private Bitmap placeholderBitmap = null;
    private String logTag = "QuanoViaLog";
    /**
     * Item i uses pattern i % 6 in buildFrames, updateFrame and bindBitmaps, so these three must
     * agree on this value.
     */
    private int patternCount = 6;
    /**
     * Copy of the list given to buildFrames; index i matches frames index i.
     */
    private List<ObtaNorMediaItem> mediaItems;
    private ObtaNorProject dataSource;
    private final int maxTitleSize = 42;
    private final int maxSubtitleSize = 18;
    /**
     * Sizes in dp that ellipsize sets on each non-null call and renderBackground converts to
     * pixels, so they follow the last string ellipsize measured.
     */
    private int titleSize = maxTitleSize;
    private int subtitleSize = maxSubtitleSize;
    private final float paddingDp = 0.5f;
    private final float radiusDp = 8.0f;

    /**
     * Every filter createTracks made, in creation order, so startAnimations can destroy each one.
     */
    List<ImageFilter> tracks;

    public QuanoViaBuilder(Context context, int index) {
        // No filters or frames are made here; createTracks must run before buildFrames.
        this.backgroundMusic = new MusicItem("music/Rounded.m4a", 1);
        this.context = context;
        this.storyIndex = index;
    }

    String ellipsize( String name){
        if (name != null) {
            int len = name.getBytes(Charset.defaultCharset()).length;
            // Display width: a character whose default-charset encoding takes under two bytes adds
            // its byte count, and one taking two or more adds 2, so "ab" measures 2 and two CJK
            // characters measure 4.
            int charLen = 0;
            int i = 0;
            for (int n = name.length(); i < n; ++i) {
                if (name.substring(i, i + 1).getBytes(Charset.defaultCharset()).length < 2) {
                    charLen += name.substring(i, i + 1).getBytes(Charset.defaultCharset()).length;
                } else {
                    charLen += 2;
                }
            }

            // Width under 10 keeps full sizes and text; 10 to 12 shrinks sizes by 10 and 4 dp but
            // keeps text; 13 or more shrinks and truncates.
            if (charLen < 10) {
                titleSize = maxTitleSize;
                subtitleSize = maxSubtitleSize;
                return name;
            } else if(charLen >=13){
                titleSize = maxTitleSize - 10;
                subtitleSize = maxSubtitleSize - 4;
                charLen = 0;
                int n;
                // Measures again until width passes 11, cutting before the character that crossed
                // it. For "abcdefghijklmn" (width 14) the loop breaks at n = 11 with width 12,
                // giving "abcdefghijk..". Since total width is at least 13, the break is always
                // reached.
                for (n = 0; n < name.length(); ++n) {
                    if (name.substring(n, n + 1).getBytes(Charset.defaultCharset()).length < 2) {
                        charLen += name.substring(n, n + 1).getBytes(Charset.defaultCharset()).length;
                    } else {
                        charLen += 2;
                    }
                    if (charLen > 11) {
                        break;
                    }
                }
                // Steps back one char so the cut never keeps a high surrogate without the low one
                // after it.
                if (n > 0 && Character.isHighSurrogate(name.charAt(n - 1))) {
                    n--;
                }
                name = name.substring(0, n) + "..";
                return name;
            }

            // Only widths 10 to 12 reach this point.
            titleSize = maxTitleSize - 10;
            subtitleSize = maxSubtitleSize - 4;
            return name;
        } else {
            // A null name leaves titleSize and subtitleSize as they were.
            return null;
        }
    }
    /**
     * dp to px
     */
    public int dpToPx(Context context, float dpVal) {
        // Adding 0.5 rounds half up for positive input: 8 dp at density 2.0 gives 16.5, truncated
        // to 16; 0.5 dp at density 3.0 gives 2.0, so 2.
        return (int) (dpVal * context.getResources().getDisplayMetrics().density + 0.5F);
    }

    /**
     * 创建图片帧切换序列
     */
    public void buildFrames(List<ObtaNorMediaItem> source, int width, int height, ObtaNorProject dataSource) {
        // frames is only created by createTracks, so calling this first throws at frames.add, and
        // the filters added here would be null.
        mediaItems = new ArrayList<ObtaNorMediaItem>(source);
        canvasWidth = width;
        canvasHeight = height;
        this.dataSource = dataSource;

        // Clearing keeps the same list object, so callers holding the result of getFrames see the
        // rebuilt frames.
        if (frames != null) {
            frames.clear();
        }

        Painter painter1 = new Painter();
        painter1.setColor(1.0f, 1.0f, 1.0f);
        Painter painter2 = new Painter();
        painter2.setColor(1.0f, 1.0f, 1.0f);

        int framesCount = mediaItems.size();
        for(int i = 0;i < framesCount;i++){
            Frame newFrame = new Frame();
            // With frameSize 200, steps per pattern are: 0 is motion 0-174 then introTrack
            // 175-199; 1 is titleBox 0-114; 2 and 3 are titleBox 0-99 then sideTrack or
            // cornerTrack 100-159; 4 and 5 are blackCard 0-159.
            int del = i % patternCount;
            // One FrameState per frame, shared by every filter entry added to that frame.
            FrameState frameState = new FrameState();
            if(0 == del){
                ShakeFilter motion = zoomMotion;
                ImageFilter invert = this.introTrack;
                ImageFilter startFilter = this.outroTrack;
                int f = 0;
                while (f < (frameSize * 7/8)) {
                    // The first item registers both panMotion and outroTrack at each step, while
                    // later pattern-0 items register only zoomMotion.
                    if (i == 0) {
                        newFrame.addFilter(i, f, frameState, panMotion, null);
                        newFrame.addFilter(i, f, frameState, startFilter, null);
                    } else {
                        newFrame.addFilter(i, f, frameState, motion, null);
                    }
                    f++;
                }
                // The last item uses blackCard instead of the transition and stops at step 190 (95
                // percent) instead of 200.
                if (i != framesCount - 1) {
                    while (f < frameSize) {
                        newFrame.addFilter(i, f, frameState, invert, null);
                        f++;
                    }
                } else {
                    while (f < (frameSize * 95/100)) {
                        newFrame.addFilter(i, f, frameState, blackCard, null);
                        f++;
                    }
                }
            } else if (1 == del) {
                TextureTimesFilter motion = this.titleBox;
                int f = 0;
                while (f < (frameSize * 50 / 100)) {
                    newFrame.addFilter(i, f, frameState, motion, null);
                    f++;
                }
                // Both branches end at step 115; only the filter differs, titleBox or blackCard
                // for the last item.
                if (i != framesCount - 1) {
                    while (f < (frameSize * 575 / 1000)) {
                        newFrame.addFilter(i, f, frameState, motion, null);
                        f++;
                    }
                } else {
                    while (f < (frameSize * 575 / 1000)) {
                        newFrame.addFilter(i, f, frameState, blackCard, null);
                        f++;
                    }
                }
            } else if (2 == del) {
                TextureTimesFilter motion = titleBox;
                ImageFilter startFilter = sideTrack;
                int f = 0;
                while (f < (frameSize * 50 / 100)) {
                    newFrame.addFilter(i, f, frameState, motion, null);
                    f++;
                }
                // When a next item exists the sweep transition runs to step 160; the last item
                // ends on blackCard at step 115 instead.
                if (i != framesCount - 1) {
                    while (f < (frameSize * 800 / 1000)) {
                        newFrame.addFilter(i, f, frameState, startFilter, null);
                        f++;
                    }
                } else {
                    while (f < (frameSize * 575 / 1000)) {
                        newFrame.addFilter(i, f, frameState, blackCard, null);
                        f++;
                    }
                }
            } else if (3 == del) {
                TextureTimesFilter motion = titleBox;
                ImageFilter startFilter = cornerTrack;
                int f = 0;
                while (f < (frameSize * 50 / 100)) {
                    newFrame.addFilter(i, f, frameState, motion, null);
                    f++;
                }
                if (i != framesCount - 1) {
                    while (f < (frameSize * 800 / 1000)) {
                        newFrame.addFilter(i, f, frameState, startFilter, null);
                        f++;
                    }
                } else {
                    while (f < (frameSize * 575 / 1000)) {
                        newFrame.addFilter(i, f, frameState, blackCard, null);
                        f++;
                    }
                }
            } else if (4 == del) {
                // Patterns 4 and 5 use blackCard for the whole frame, 0 to 159 with frameSize 200,
                // whether or not the item is last.
                TextureTimesFilter motion = blackCard;
                int f = 0;
                while (f < (frameSize * 725 / 1000)) {
                    newFrame.addFilter(i, f, frameState, motion, null);
                    f++;
                }
                if (i != framesCount - 1) {
                    while (f < (frameSize * 80 / 100)) {
                        newFrame.addFilter(i, f, frameState, motion, null);
                        f++;
                    }
                } else {
                    while (f < (frameSize * 80 / 100)) {
                        newFrame.addFilter(i, f, frameState, blackCard, null);
                        f++;
                    }
                }
            } else if (5 == del) {
                TextureTimesFilter motion = blackCard;
                int f = 0;
                while (f < (frameSize * 725 / 1000)) {
                    newFrame.addFilter(i, f, frameState, motion, null);
                    f++;
                }
                if (i != framesCount - 1) {
                    while (f < (frameSize * 80 / 100)) {
                        newFrame.addFilter(i, f, frameState, motion, null);
                        f++;
                    }
                } else {
                    while (f < (frameSize * 80 / 100)) {
                        newFrame.addFilter(i, f, frameState, blackCard, null);
                        f++;
                    }
                }
            }

            frames.add(newFrame);
        }
        // Rebuilds the text bitmap from dataSource, using the context given to the constructor.
        renderBackground();
    }

    public int getStoryIndex() {
        return storyIndex;
    }

    public String getCaption() {
        return caption;
    }

    public List<Frame> getFrames() {
        return frames;
    }

    public MusicItem getBackgroundMusic() {
        return backgroundMusic;
    }

    /**
     * Creates eight filters in fixed order, keeps each in its field and in tracks, and makes a new
     * frames list, so calling it after buildFrames discards the built frames.
     */
    public void createTracks() {
        //set parameters
        frames = new ArrayList<>();
        tracks = new ArrayList<>();
        /// Generate the filter effect list parameters
        panMotion = new ShakeFilter(new MotionParams(1.0F, 0.998F, new float[]{0.0f, 0.0f}, new float[]{0.0f, 0.0f}, 1.0F, 0.0F));
        tracks.add(panMotion);

        // Same params as panMotion except the last two values.
        zoomMotion = new ShakeFilter(new MotionParams(1.0F, 0.998F, new float[]{0.0f, 0.0f}, new float[]{0.0f, 0.0f}, 0.05F, 0.0057F));
        tracks.add(zoomMotion);

        SimpleMixFilter localMixFilter = new SimpleMixFilter(
                new MotionParams(0.71153116F, 0.998F, new float[]{0.0f, 0.0f}, new float[]{0.0f, 0.0f}, 1.0F, 0.0F),
                new MotionParams(0.8F, 1.0F, new float[]{0.0f, 0.0f}, new float[]{0.0f, 0.0005F}, 1.0F, 0.0F), 0.0F, 0.04F);
        introTrack = localMixFilter;
        tracks.add(localMixFilter);

        TextureTimesFilter colorAlphaFilter = new TextureTimesFilter(
                new MotionParams(0.8F, 1.0F, new float[]{0.0f, 0.0125F}, new float[]{0.0f, 0.0005F}, 1.0F, 0.0F),
                new float[]{0.97F, 0.97F, 0.97F, 1.0F}, 0.0F, 0.0F);
        titleBox = colorAlphaFilter;
        tracks.add(colorAlphaFilter);

        SweepBlendFilter localBlendFilter = new SweepBlendFilter(
                new MotionParams(0.71153116F, 1.0F, new float[]{0.0f, 0.0f}, new float[]{0.0f, 0.0f}, 1.0F, 0.0F),
                new MotionParams(0.8F, 1.0F, new float[]{0.0f, 0.0f}, new float[]{0.0005F, 0.0f}, 1.0F, 0.0F),
                0.0F,
                0.02F);
        sideTrack = localBlendFilter;
        tracks.add(localBlendFilter);

        DoubleWipeFilter doubleWipeFilter = new DoubleWipeFilter(
                new MotionParams(0.8F, 1.0F, new float[]{0.0f, 0.0f}, new float[]{0.0f, 0.0f}, 1.0F, 0.0F),
                new MotionParams(1.0F, 0.998F, new float[]{0.0f, 0.0f}, new float[]{0.0f, 0.0f}, 1.0F, 0.0F),
                0.0F, 0.017F);
        cornerTrack = doubleWipeFilter;
        tracks.add(doubleWipeFilter);

        // Same type as titleBox; the two differ in their MotionParams and their four-value float
        // array.
        TextureTimesFilter colorAlphaFilter2 = new TextureTimesFilter(
                new MotionParams(0.8885924F, 0.998F, new float[]{0.0f, 0.0f}, new float[]{0.0f, 0.0005F}, 1.0F, 0.0F),
                new float[]{0.0F, 0.0F, 0.0F, 1.0F}, 0.0F, 0.0F);
        blackCard = colorAlphaFilter2;
        tracks.add(colorAlphaFilter2);

        WipeFilter wipeFilter = new WipeFilter(new MotionParams(1.0F, 1.0F, new float[]{0.0f, 0.0f}, new float[]{0.0f, 0.0f}, 0.0F, 0.01F),
                0.2F, 0.005F);
        outroTrack = wipeFilter;
        tracks.add(wipeFilter);
    }

    void renderBackground(){
        String title = dataSource.getSubtitle();
        String bannerDate = dataSource.getName();
        // An empty name is treated the same as a missing one.
        if(bannerDate != null && bannerDate.equals("")){
            bannerDate = null;
        }
        // Only one string is measured: the name when present, otherwise the subtitle. The other
        // string is passed as it is, under the text sizes set by the measured one.
        if(bannerDate == null){
            if(title != null){
                title = ellipsize(title);
            }
        }else{
            bannerDate = ellipsize(bannerDate);
        }

        // With both strings null, no bitmap is made and placeholderBitmap keeps its previous
        // value.
        if((title != null) || (bannerDate != null)) {
            final int  titleTextSizePx = this.dpToPx(context,titleSize);
            final int  infoTextSizePx = this.dpToPx(context,subtitleSize);
            final int  textPaddingPx = this.dpToPx(context,paddingDp);
            final int  backgroundRadiusPx = this.dpToPx(context,radiusDp);

            // The old bitmap is recycled before the field is reassigned to the new one.
            this.recycleBackground();
            placeholderBitmap = TextImageUtils.createTextBitmap(canvasWidth, canvasHeight,
                    titleTextSizePx, bannerDate, title,infoTextSizePx,
                    textPaddingPx,backgroundRadiusPx);
        }
    }

    /**
     * Calls destroy on each filter in tracks; the list and the filter fields keep their
     * references.
     */
    public synchronized void startAnimations() {
        if(tracks != null){
            for (int tracksCount = tracks.size(), i=0; i < tracksCount; i++) {
                tracks.get(i).destroy();
            }
        }
    }

    public synchronized void recycleBackground(){
        // The method lock covers this instance; the inner lock on the bitmap, with the repeated
        // check, also excludes other code that locks the same bitmap. The field still points to
        // the recycled bitmap afterwards.
        if(placeholderBitmap != null && (!placeholderBitmap.isRecycled())){
            synchronized (placeholderBitmap) {
                if(placeholderBitmap != null && (!placeholderBitmap.isRecycled())){
                    placeholderBitmap.recycle();
                }
            }
        }
    }

    public void pauseMotion(){
        // Only panMotion, the first frame's motion, is restarted; nothing happens before
        // createTracks.
        if(panMotion != null){
            panMotion.restart();
        }
    }

    /**
     * 设置frame内容
     */
    public void updateFrame(boolean active, int step, int frameIndex) {
        // Indices past the built frames return early. Each pattern branch sets up its filters at
        // step 0 and reloads them at the step where buildFrames switches filters, mostly from the
        // params the previous pattern's filter ended with.
        int del = frameIndex % patternCount;
        if (frameIndex >= frames.size()) {
            return;
        }
        Frame frame = frames.get(frameIndex);

        if(0 == del){
            if(0 == step) {
                outroTrack.onSetup(active, step, frameIndex,frameSize);
                zoomMotion.onSetup(active, step, frameIndex,frameSize);
                introTrack.onSetup(active, step, frameIndex,frameSize);
            }else if((frameSize * 7/8) == step){
                SimpleMixFilter simpleMixFilter = (SimpleMixFilter)introTrack;
                ShakeFilter zoom = zoomMotion;
                MotionParams zParams = simpleMixFilter.getFirstParams();
                zParams.setBase(zoom.getScale());
                MotionParams iParams = simpleMixFilter.getFirstParams();
                iParams.copyFrom(zParams);
                simpleMixFilter.reset();
            }
        }else if (1 == del) {

            TextureTimesFilter box = titleBox;
            if(0 == step){
                // Pattern 1 follows pattern 0, so titleBox loads introTrack's second params and
                // offset, the state the previous frame's transition reached.
                MotionParams filterParams = box.getConfig();
                SimpleMixFilter mix = (SimpleMixFilter)introTrack;
                MotionParams params = mix.getSecondParams();
                filterParams.copyFrom(params);
                filterParams.setPosition(mix.getOffset());
                box.setStartValues(0.0F, 0.0F);
                box.resetState();
            }else if(frameSize * 50 / 100 == step){
                box.setStartValues(0.0F, 0.071F);
            }
            titleBox.onSetup(active, step, frameIndex,frameSize);
        } else if (2 == del) {
            // Here onSetup runs before the step checks below, whereas pattern 1 calls it after
            // them.
            sideTrack.onSetup(active, step, frameIndex,frameSize);
            titleBox.onSetup(active, step, frameIndex,frameSize);
            TextureTimesFilter box = titleBox;
            if(0 == step){
                box.setStartValues(1.0F, -0.071F);
                MotionParams mxConfig = box.getConfig();
                // titleBox's config is loaded from fixed params, not from the previous filter.
                mxConfig.copyFrom(new MotionParams(1.0f,0.998f,new float[] { 0.0F, 0.0F }, new float[] { 0.0F, 0.0F }, 1.0F, 0.0F));
            }else if(15 == step){
                box.setStartValues(0.0F, 0.0F);
            }else if(frameSize * 50 / 100== step){
                SweepBlendFilter blend = (SweepBlendFilter)sideTrack;
                MotionParams params0 = blend.getPrimaryParams();
                params0.setBase(box.getTimes());
                blend.loadInitialState();
            }
        } else if (3 == del) {
            if(0 == step){
                // Pattern 3 follows pattern 2, so titleBox loads sideTrack's secondary params and
                // second texture offset; in this pattern titleBox.onSetup runs only at step 0.
                SweepBlendFilter blend = (SweepBlendFilter)sideTrack;
                MotionParams params = blend.getSecondaryParams();
                TextureTimesFilter box = titleBox;
                MotionParams params2 = box.getConfig();
                params2.copyFrom(params);
                params2.setPosition(blend.getTextureOffset2());
                box.resetState();
                titleBox.onSetup(active, step, frameIndex,frameSize);
            }else if((frameSize * 50 / 100) == step){
                // At step 100 cornerTrack's first params load titleBox's config and offset with
                // zero velocity, and then cornerTrack resets.
                TextureTimesFilter box = titleBox;
                MotionParams params = box.getConfig();
                DoubleWipeFilter blend = (DoubleWipeFilter)cornerTrack;
                MotionParams params2 = blend.getParams1();
                params2.copyFrom(params);
                params2.setPosition(box.getOffsetXY());
                params2.setVelocity(new float[]{0.0F, 0.0F});
                blend.reset();
            }
            cornerTrack.onSetup(active, step, frameIndex,frameSize);
        } else if (4 == del) {

            TextureTimesFilter filter = blackCard;
            if(0 == step){
                // Loading parameter Block
                DoubleWipeFilter blend = (DoubleWipeFilter)cornerTrack;
                // Pattern 4 follows pattern 3, so blackCard loads cornerTrack's second params and
                // takes its second scale as base.
                MotionParams params = blend.getParams2();
                MotionParams params2 = filter.getConfig();
                params2.copyFrom(params);
                params2.setBase(blend.getScale2());
                filter.resetState();
                filter.setStartValues(0.0F, 0.0F);
            }else if((frameSize * 725/1000) == step){
                filter.setStartValues(0.0F, 0.071F);
            }
            blackCard.onSetup(active, step, frameIndex,frameSize);
        } else if (5 == del) {

            TextureTimesFilter filter = blackCard;
            if(0 == step){
                // Loading parameter Block
                MotionParams t = filter.getConfig();
                // Pattern 5 loads fixed params and start values (1, -0.071); blackCard.onSetup
                // runs only at step 0 here.
                t.copyFrom(new MotionParams(0.8F, 1.0F, new float[]{0.0f, 0.0f}, new float[]{0.0f, -0.0005F}, 1.0F, 0.0F));
                filter.setStartValues(1.0f, -0.071F);

                blackCard.onSetup(active, step, frameIndex,frameSize);
            }else if(15 == step){
                filter.setStartValues(0.0F, 0.0F);
            }
        }

        // On the last frame blackCard takes over one step before its tail: step 99 for patterns 1
        // to 3 (tail from 100) and step 174 for pattern 0 (tail from 175) with frameSize 200. It
        // loads the outgoing filter's params, offset and scale, then resets.
        if(frameIndex == frames.size() - 1){
            TextureTimesFilter filter = blackCard;
            if (1 == del) {
                if(99 == step){
                    MotionParams params0 = titleBox.getConfig();
                    MotionParams t = filter.getConfig();
                    t.copyFrom(params0);
                    t.setPosition(titleBox.getOffsetXY());
                    t.setBase(titleBox.getTimes());

                    filter.setStartValues(0.0F, 0.071F);
                    filter.resetState();
                }
            } else if (2 == del) {
                if(99 == step){
                    MotionParams params0 = titleBox.getConfig();
                    MotionParams t = filter.getConfig();
                    t.copyFrom(params0);
                    t.setPosition(titleBox.getOffsetXY());
                    t.setBase(titleBox.getTimes());

                    filter.setStartValues(0.0F, 0.071F);
                    filter.resetState();
                }
            } else if (3 == del) {
                if(99 == step){
                    MotionParams params0 = titleBox.getConfig();
                    MotionParams t = filter.getConfig();
                    t.copyFrom(params0);
                    t.setPosition(titleBox.getOffsetXY());
                    t.setBase(titleBox.getTimes());

                    filter.setStartValues(0.0F, 0.071F);
                    filter.resetState();
                }
            } else if (4 == del) {
                // Patterns 4 and 5 already run blackCard; only the start values change at step
                // 145.
                if((frameSize * 725/1000) == step){
                    filter.setStartValues(0.0F, 0.071F);
                }
            } else if (5 == del) {

                if((frameSize * 725/1000) == step){
                    filter.setStartValues(0.0F, 0.071F);
                }
            }else if (0 == del){
                if(174 == step){
                    MotionParams params0 = zoomMotion.getParams();
                    MotionParams t = filter.getConfig();
                    t.copyFrom(params0);
                    t.setPosition(zoomMotion.getPosition());
                    t.setBase(zoomMotion.getScale());

                    filter.setStartValues(0.0F, 0.071F);
                    filter.resetState();
                }
            }
        }
    }

    /**
     * Binds the cached bitmap of a frame's media item to the elements of one slot
     * and preloads the next item's bitmap into the matching transition filter.
     */
    public void bindBitmaps(Map cachedBitmapMap, int elementIndex, int frameIndex) {

        // cachedBitmapMap is keyed by media id, boxed as Integer, and its values must be
        // ObtaNorImageLoader.CachedImage or the casts below throw. Missing lists or out-of-range
        // indices return without any effect.
        if (frames == null || mediaItems == null)
            return;

        if ((frameIndex >= frames.size()) || frameIndex >= mediaItems.size())
            return;
        Frame frame = frames.get(frameIndex);
        List<FrameSlot> slots = frame.getSlots();
        if (elementIndex >= slots.size())
            return;
        FrameSlot slot = slots.get(elementIndex);
        // Frame i shows media item i, since buildFrames made one frame per item in the same order.
        int mediaId = mediaItems.get(frameIndex).getId();
        List<FrameElement> elements = slot.getElements();
        if (elements != null) {
            if (cachedBitmapMap.containsKey(mediaId)) {
                // get bitmap
                ObtaNorImageLoader.CachedImage cache = (ObtaNorImageLoader.CachedImage) cachedBitmapMap.get(mediaId);
                if (cache != null) {
                    Bitmap bitmap = cache.getBitmap();
                    // On the first frame, one element gets the image, while two elements get the
                    // image and the text bitmap; any other count binds nothing. Later frames put
                    // the image on every element.
                    if (frameIndex == 0) {
                        if (elements.size() == 1) {
                            FrameElement e = elements.get(0);
                            if (e != null)
                                e.setBitmap(bitmap);
                        } else if (elements.size() == 2) {
                            FrameElement e1 = elements.get(0);

                            if (e1 != null)
                                e1.setBitmap(bitmap);

                            FrameElement e2 = elements.get(1);
                            if (e2 != null)
                                e2.setBitmap(placeholderBitmap);
                        }
                    } else if (frameIndex > 0) {
                        for (int index = 0; index < elements.size(); ++index) {
                            FrameElement e = elements.get(index);
                            if (e != null) {
                                e.setBitmap(bitmap);
                            }
                        }
                    }
                }
            } else {
                // A missing current image is only logged; the next image is still preloaded below.
                Log.i(logTag, "not contain " + "imgnum " + frameIndex + " mediaid " + mediaId);
            }


            //prefetch the textures
            if (frameIndex < frames.size() - 1) {
                // check bitmap
                ObtaNorMediaItem nextItem = mediaItems.get(frameIndex + 1);
                // Reached only for frames before the last; if the next item is not cached, this
                // logs and returns.
                int imgnum1 = frameIndex + 1;
                int nextMediaId = nextItem.getId();
                if (!cachedBitmapMap.containsKey(nextMediaId)) {
                    Log.i(logTag, "not contain " + "imgnum plus 1 " + imgnum1 + " mediaId " + nextMediaId);
                    return;
                }

                ObtaNorImageLoader.CachedImage nextImage = (ObtaNorImageLoader.CachedImage) cachedBitmapMap.get(nextMediaId);
                int del = frameIndex % patternCount;
                if (frameIndex >= 0) {
                    if (nextImage != null) {
                        // Only patterns 0, 2 and 3 have a transition filter that takes the next
                        // image (introTrack, sideTrack, cornerTrack); patterns 1, 4 and 5 preload
                        // nothing.
                        if (del == 0) {
                            ((SimpleMixFilter) this.introTrack).setBitmap(nextImage.getBitmap());
                            return;
                        }

                        if (2 == del) {
                            ((SweepBlendFilter) this.sideTrack).setBitmap(nextImage.getBitmap());
                            return;
                        }

                        if (3 == del) {
                            ((DoubleWipeFilter) this.cornerTrack).setBitmap(nextImage.getBitmap());
                            return;
                        }

                    }
                }
            }
        }
    }

    /**
     * Returns this so calls can chain; caption is only stored and read back by getCaption.
     */
    public QuanoViaBuilder setCaption(String caption) {
        this.caption = caption;
        return this;
    }


}
