/*
 * Turns a list of photos into a slideshow of Frame segments, one per photo, each driven by one of
 * six filter groups picked by the photo's place in a six-step cycle (pan, pulse, shift, fade,
 * zoom, slide). createTracks must run before buildFrames, because it randomizes the motion
 * settings and creates the segment list and every filter that buildFrames attaches. During
 * playback, updateFrame passes each effect's ending motion state into the next effect when a
 * segment starts. bindBitmaps loads the current photo, and for transition slots also the previous
 * photo. The project's name and subtitle are drawn into text bitmaps whose rectangles are shuffled
 * and shown over the first segment through two rect-transition layers.
 */
package app.memory;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.util.Log;

import com.ralsadex.obtaNor.data.MusicItem;
import com.ralsadex.obtaNor.data.ObtaNorMediaItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;

import app.obtanor.ObtaNorProject;
import app.obtanor.ObtaNorImageLoader.CachedImage;
import app.textimage.TextImageUtils;
import app.textimage.TextImageUtils.TextBlock;
import app.frame.Frame;
import app.frame.FrameElement;
import app.frame.FrameSlot;
import scene.FrameState;
import app.frame.Painter;
import gpu.filter.FilterGroup;
import gpu.filter.ImageFilter;
import app.filter.ExponentialMixFilter;
import app.filter.LookupFilter;
import app.filter.MotionBlurTransition;
import app.filter.MotionBlurTransitionFilter;
import app.filter.MotionParams;
import app.filter.OffsetDriftFilter;
import app.filter.RectTransitionFilter;
import app.filter.ShakeFilter;
import app.filter.TriangleWipeFilter;

/**
 * Every filter group pairs its own motion filter with one shared LookupFilter, so all six tracks
 * end in the same final stage.
 */
public class QuanoViaComposer extends QuanoViaBuilder {
	
    private MusicItem music = new MusicItem("music/dynamic.m4a", 1);
    private int thumbSize = 200;
    private int outputWidth = 720;
    private int outputHeight = 720;
    private ObtaNorProject storyInfo;
    private List<Frame> segments;
    private String logTag = "QuanoViaLog";

    private List<ObtaNorMediaItem> mediaItems;
    private List<TextBlock> textBlocks = null;
    
    private FilterGroup panTrack;
    private FilterGroup pulseTrack;
    private FilterGroup shiftTrack;
    private FilterGroup fadeTrack;
    private FilterGroup zoomTrack;
    private FilterGroup slideTrack;
    
    private OffsetDriftFilter panEffect;
    private ExponentialMixFilter pulseEffect;
    private TriangleWipeFilter shiftEffect;
    private MotionBlurTransitionFilter fadeEffect;
    private ShakeFilter zoomEffect;
    private MotionBlurTransition slideEffect;
    private RectTransitionFilter photoLayerA;
    private RectTransitionFilter photoLayerB;
    private LookupFilter renderer;
    
    private MotionParams baseKeyframe;
    private Bitmap tempBitmap;
    /**
     * Number of distinct segment styles. The modulo by this value in buildFrames, updateFrame and
     * bindBitmaps must agree with the six tracks built in createTracks.
     */
    private int cycleLength = 6;

    private int titleTextSize = 55;
    private int subtitleTextSize = 22;
    private int titleMargin = 55;
    private int subtitleMargin = 22;
    private float titleSpacing = 0.5f;
    private float photoPadding = 8f;
    private Random random = new Random();

    private int shiftStep = 1;
    private int fadeStep = 1;
    /**
     * Upper bound on frame indices of the first segment that also get the text layers; the first
     * segment has at most 40 frames, so every frame of it qualifies.
     */
    private float maxPhotoIndex = 100f;

    private float panDecay = 0.995f;
    private float panOffset = 0.001f;
    private float panScaleHigh = 1.0f;
    private float panScaleLow = 0.5f;
    private float panScaleGrowth = 1.009f;
    
    private float[] segmentScales = { 1f, 1f, 1f, 1f, 1f, 1f, 1f };
    private float[] segmentDecays = { 0.995f, 0.995f, 0.995f, 0.995f, 0.995f, 0.995f, 0.995f };
    /**
     * Frames per segment style, indexed by photo index modulo cycleLength. randomize rewrites
     * indices 0 to 4; index 5 keeps its initial 30.
     */
    private int[] segmentCounts = { 30, 30, 30, 30, 30, 30, 30 };

    private float[][] offsetsA = {
            {0f, 0f},
            {0f, 0f},
            {0f, 0f},
            {0f, 0f},
            {0f, 0f},
            {0f, 0f},
            {0f, 0f}
    };

    private float[][] offsetsB = {
            {0f, 0f},
            {0f, 0f},
            {0f, 0f},
            {0f, 0f},
            {0f, 0f},
            {0f, 0f},
            {0f, 0f}
    };
    
    private Context context;
    
    public QuanoViaComposer(Context context, int themeIndex) {
    	super(context, themeIndex);
    	this.context = context;
    }
    
    // 交换列表中的两个元素
    private List<RectF> swap(List<RectF> rects, int rdm, int last) {
        RectF pos = rects.get(rdm);
        rects.set(rdm, rects.get(last));
        rects.set(last, pos);
        return rects;
    }

    @Override
    public void buildFrames(List<ObtaNorMediaItem> mediaItems, int width, int height, ObtaNorProject project) {
        this.mediaItems = new ArrayList<ObtaNorMediaItem>(mediaItems);
        outputWidth = width;
        outputHeight = height;
        storyInfo = project;
        
        // segments is created in createTracks; clearing it here lets a rebuild reuse the list
        // without keeping the old segments.
        if (segments != null){
            segments.clear();
        }
        
        // Regenerates and shuffles textBlocks before the loop, because the first segment's frames
        // read them.
        renderBackground();

        new Painter().setColor(1.0f, 1.0f, 1.0f);
        new Painter().setColor(1.0f, 1.0f, 1.0f);
        
        int numPhotos = this.mediaItems.size();
        for (int k = 0; k < numPhotos; k++) {
            FrameState state = new FrameState();
            Frame segment = new Frame();
            // For example, photo 7 gives 7 % 6 = 1 and uses the pulse track; photo 12 gives 0 and
            // uses pan, but gets no text layers because only k == 0 adds them.
            int trackIdx = k % cycleLength;
            if (0 == trackIdx) {
            	int frameCount = segmentCounts[trackIdx];
            	if (k == 0){
            		// The opening segment runs 10 frames longer than the randomized count, giving
            		// 40 to 69 frames.
            		frameCount += 10;
            	}
                for (int idx = 0; idx < frameCount; idx++) {
                    segment.addFilter(0, idx, state, panTrack, null);
                    if (k == 0 && idx < maxPhotoIndex){
	                    if (null != textBlocks){
	                    	// One block uses only layer A and two blocks use both layers; an empty
	                    	// list or more than two blocks adds no text layer.
	                    	if (textBlocks.size() == 1){
		                    	segment.addFilter(0, idx, state, photoLayerA, null);
		                        // Each frame resets the same layer's rects to the same block, so
		                        // the layer ends up holding the block rects of the last frame
		                        // added.
		                        photoLayerA.setRects(textBlocks.get(0));
	                    	} else if(textBlocks.size() == 2){
		                    	segment.addFilter(0, idx, state, photoLayerA, null);
		                        photoLayerA.setRects(textBlocks.get(0));
		                    	segment.addFilter(0, idx, state, photoLayerB, null);
		                        photoLayerB.setRects(textBlocks.get(1));
	                    	}
	                    }
                    }
                }
            } else if (1 == trackIdx) {
                for (int idx = 0; idx < segmentCounts[trackIdx]; idx++) {
                    segment.addFilter(0, idx, state, pulseTrack, null);
                }
            } else if (2 == trackIdx) {
                for (int idx = 0; idx < segmentCounts[trackIdx]; idx++) {
                    segment.addFilter(0, idx, state, shiftTrack, null);
                }
            } else if (3 == trackIdx) {
                for (int idx = 0; idx < segmentCounts[trackIdx]; idx++) {
                    segment.addFilter(0, idx, state, fadeTrack, null);
                }
            } else if (4 == trackIdx) {
                for (int idx = 0; idx < segmentCounts[trackIdx]; idx++) {
                    segment.addFilter(0, idx, state, zoomTrack, null);
                }
            } else {
                for (int idx = 0; idx < segmentCounts[trackIdx]; idx++) {
                    segment.addFilter(0, idx, state, slideTrack, null);
                }
            }
            
            segments.add(segment);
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

    @Override
    public void createTracks() {
    	// Creates the list that buildFrames fills; buildFrames calls add on it directly, so this
    	// must run first.
    	segments = new ArrayList<Frame>();
        tracks = new ArrayList<>();
        // Must run before the filters are built, because baseKeyframe and zoomEffect read the
        // randomized segmentScales and segmentDecays values at indices 0 and 4.
        randomize();

        baseKeyframe = new MotionParams(segmentScales[0], segmentDecays[0], new float[] { 0.0f, 0.0f }, new float[] { 0.0f, 0.0f }, 1.0f, 0.0f);
        
        photoLayerA = new RectTransitionFilter();
        // The text layers go into tracks on their own and are not wrapped in a group with the
        // renderer.
        tracks.add(photoLayerA);
        
        photoLayerB = new RectTransitionFilter();
        tracks.add(photoLayerB);
        
        renderer = new LookupFilter(context);
        panEffect = new OffsetDriftFilter(baseKeyframe);
        panTrack = createTrack(panEffect, renderer);
        tracks.add(panTrack);

        // The first params carry a small per-frame offset and decay; updateFrame later overwrites
        // the second params with pan's final state.
        pulseEffect = new ExponentialMixFilter(
                new MotionParams(1.0f, panDecay, new float[]{0f, 0f}, new float[]{panOffset, panOffset}, 1.0f, 0f),
                new MotionParams(0.8f, 1.0f, new float[]{0f, 0f}, new float[]{0f, 0f}, 1.0f, 0f),
                0f, 0.04f, 15);
        pulseTrack = createTrack(pulseEffect, renderer);
        tracks.add(pulseTrack);

        shiftEffect = new TriangleWipeFilter(
                new MotionParams(0.8f, 1.0f, new float[]{0f, 0f}, new float[]{panOffset, 0f}, 1.0f, 0f),
                new MotionParams(1.0f, 1.0f, new float[]{0f, 0f}, new float[]{0f, 0f}, 1.0f, 0f),
                shiftStep);
        shiftTrack = createTrack(shiftEffect, renderer);
        tracks.add(shiftTrack);

        fadeEffect = new MotionBlurTransitionFilter(fadeStep);
        fadeTrack = createTrack(fadeEffect, renderer);
        tracks.add(fadeTrack);

        zoomEffect = new ShakeFilter(new MotionParams(segmentScales[4], segmentDecays[4], new float[]{0f, 0f}, new float[]{0f, 0f}, 1.0f, 0f));
        zoomTrack = createTrack(zoomEffect, renderer);
        tracks.add(zoomTrack);

        slideEffect = new MotionBlurTransition(
                new MotionParams(0.8f, 1.0f, new float[]{0f, 0f}, new float[]{panOffset, 0f}, 1.0f, 0f),
                new MotionParams(1.0f, 1.0f, new float[]{0f, 0f}, new float[]{0f, 0f}, 1.0f, 0f),
                15);
        slideTrack = createTrack(slideEffect, renderer);
        tracks.add(slideTrack);
    }

    @Override
    void renderBackground() {
        // The subtitle is used as the title line and the project name as the description line.
        String title = storyInfo.getSubtitle();
        String desc = storyInfo.getName();
        // Treats an empty name like a missing one, so the title is shortened instead.
        if ("".equals(desc)){
            desc = null;
        }
        
        // Only one string is shortened: the description when present, otherwise the title; when
        // both exist the title is passed unchanged.
        if (null != desc){
        	desc = ellipsize(desc);
        } else if (null != title){
        	title = ellipsize(title);
        }

        // Frees the old text bitmaps before textBlocks is replaced below. The list itself is
        // left in place.
        recycleBackground();
        if (null == title && null == desc) {
            textBlocks = new ArrayList<TextBlock>();
        } else {
            int px_titleTextSize = dpToPx(context, titleTextSize);
            int px_subtitleTextSize = dpToPx(context, subtitleTextSize);
            dpToPx(context, titleSpacing);
            int px_photoMargin = dpToPx(context, photoPadding);
            // Everything is halved, including the output size, text sizes and margin, so the
            // blocks are laid out at half resolution.
            textBlocks = TextImageUtils.createTextBlocks(context, outputWidth/2, outputHeight/2, px_titleTextSize/2, desc, title, px_subtitleTextSize/2, px_photoMargin/2);
        }
        
        if (null != textBlocks){
	        // 将矩形列表分别进行洗牌操作
	        for (int idx = 0; idx < textBlocks.size(); idx++){
	        	TextBlock block = textBlocks.get(idx);
	        	List<RectF> rects = block.getRects();
	        	rects = shuffle(rects);
	        	block.setRects(rects);
	        }
        }
    }

    @Override
    public synchronized void startAnimations() {
        if (tracks != null){
            for (int idx = 0; idx < tracks.size(); idx++) {
                tracks.get(idx).destroy();
            }
        }
    }

    @Override
    public synchronized void recycleBackground() {
    	// Before the first renderBackground there are no blocks to free.
    	if (null == textBlocks){
    		return;
    	}
        for (int k = 0; k < textBlocks.size(); k++) {
            tempBitmap = textBlocks.get(k).getBitmap();
            if (tempBitmap != null && !tempBitmap.isRecycled()) {
            	// The check is repeated while holding the bitmap's lock, so two threads cannot
            	// both pass the check and recycle the same bitmap.
            	synchronized(tempBitmap){
            		if (null != tempBitmap){
		            	if (!tempBitmap.isRecycled()){
			            	tempBitmap.recycle();
		            	}
	            	}
            	}
            }
        }
    }

    @Override
    public void updateFrame(boolean isDebugging, int playIndex, int frameNo) {
        if(isDebugging){
            Log.i(logTag, "-------------------------------------------------");
        }
        
        // frameNo is a segment index; values beyond the built segments are ignored.
        if (frameNo >= segments.size()){
        	return;
        }
        
        int slotIndex = frameNo % cycleLength;
        
        if (0 == slotIndex) { // photoLayerA + pan
        	// playIndex 0 marks the first frame of a segment, so motion state is handed over only
        	// once per segment.
        	if (0 == playIndex){
        		panEffect.resetState();
            }
        } else if (1 == slotIndex) { // pan + pulse
            // The pulse transition starts where pan ended: pan's current scale and offset become
            // pulse's second keyframe, with rate 1 and no velocity.
            if (0 == playIndex) {
                MotionParams keyframeInfo = pulseEffect.getSecondParams();
                keyframeInfo.setRate(1f);
                keyframeInfo.setBase(panEffect.getScale());
                keyframeInfo.setPosition(panEffect.getOffset());
                keyframeInfo.setVelocity(new float[]{0f, 0f});
                pulseEffect.reset();
            }
        } else if (2 == slotIndex) { // pulse + shift
            if (0 == playIndex) {
                MotionParams keyframeInfo = shiftEffect.getSecondaryParams();
                // Shift inherits pulse's scale, offset, and the rate and velocity of pulse's first
                // params, continuing its motion.
                keyframeInfo.setRate(pulseEffect.getFirstParams().getRate());
                keyframeInfo.setBase(pulseEffect.getScale());
                keyframeInfo.setPosition(pulseEffect.getOffset());
                keyframeInfo.setVelocity(pulseEffect.getFirstParams().getVelocity());
                shiftEffect.resetState();
            }
        } else if (3 == slotIndex) { // shift + fade
            if (0 == playIndex) {
                MotionParams keyframeInfo = fadeEffect.getSecondParams();
                keyframeInfo.setRate(1f);
                // Fade starts from the texture scale and offset that the shift effect reached.
                keyframeInfo.setBase(shiftEffect.getTextureTimes());
                keyframeInfo.setPosition(shiftEffect.getTextureOffset());
                keyframeInfo.setVelocity(new float[]{0f, 0f});
                fadeEffect.reset();
            }
        } else if (4 == slotIndex) { // fade + zoom
            // Zoom gets no handed-over state; it is only reset.
            if (0 == playIndex) {
                zoomEffect.reset();
            }
        } else if (5 == slotIndex) { // zoom + slide
            if (0 == playIndex) {
                MotionParams keyframeInfo = slideEffect.getParamsB();
                // Slide continues from zoom's scale, position, rate and velocity.
                keyframeInfo.setBase(zoomEffect.getScale());
                keyframeInfo.setRate(zoomEffect.getParams().getRate());
                keyframeInfo.setPosition(zoomEffect.getPosition());
                keyframeInfo.setVelocity(zoomEffect.getParams().getVelocity());
                slideEffect.reset();
            }
        }
    }

    @Override
    public void bindBitmaps(Map activeBitmaps, int index, int frameNo) {
        // frameNo indexes both segments and mediaItems, which line up because buildFrames makes
        // one segment per item.
        if (segments == null || mediaItems == null || frameNo >= segments.size() || frameNo >= mediaItems.size()) {
            return;
        }
        Frame frame = segments.get(frameNo);
        List<FrameSlot> slots = frame.getSlots();
        if (index >= slots.size()){
        	return;
        }
        ObtaNorMediaItem currentItem = mediaItems.get(frameNo);

        // activeBitmaps is keyed by media id, not by list position.
        int imgnum = currentItem.getId();
        FrameSlot currentSlot = slots.get(index);
        List<FrameElement> elements = currentSlot.getElements();
        if (elements == null){
        	return;
        }

        Bitmap bitmap = null;
        if (activeBitmaps.containsKey(imgnum)) {
            CachedImage cachedImage = (CachedImage) activeBitmaps.get(imgnum);
            if (null == cachedImage){
                return;
            }

            bitmap = cachedImage.getBitmap();
            
            int rect_count = elements.size();
            // 第一个元素放当前图片
            for(int i = 0; i < 1; i++) {
	        	if (elements.size() > 0){
	                FrameElement fe = elements.get(i);
	                if (null != fe){
	                	fe.setBitmap(bitmap);
	                }
	        	}
            }
                
            // 首帧的后续元素放文字图片
            if (index < 100){
	        	// Only the opening segment carries text: element 1 gets the first text bitmap, and
	        	// element 2 gets the second only when exactly two blocks exist.
	        	if (frameNo == 0){
		    		List<TextBlock> blocks = textBlocks;
		    		if (rect_count > 0 && blocks != null && blocks.size() > 0){
			        	if (rect_count >= 2){
		        			FrameElement fe = elements.get(1);
		        			if (fe != null){
		        				fe.setBitmap(textBlocks.get(0).getBitmap());
		        			}
			        	}
	
		            	if(rect_count >= 3){
		        			if (textBlocks.size() == 2){
		        				FrameElement fe = elements.get(2);
		        				if (fe != null){
		        					fe.setBitmap(textBlocks.get(1).getBitmap());
		        				}
		        			}
		            	}
		        	}
	        	}
            }
        } else {
        	Log.i(logTag, "not contain imgnum " + frameNo);
        }

        // Transition slots blend from the previous photo, so it is fetched using the previous
        // item's id.
        if (frameNo > 0){
            imgnum = mediaItems.get(frameNo-1).getId();
            if (activeBitmaps.containsKey(imgnum)) {
                CachedImage previousImage = (CachedImage) activeBitmaps.get(imgnum);
            	if (null == previousImage){
            		return;
        		}

                // Slots 1, 2, 3 and 5 receive the previous photo; slot 0 (pan) and slot 4 (zoom)
                // get none.
                int slotIndex = frameNo % cycleLength;
                if (1 == slotIndex) { // pan + pulse
                    pulseEffect.setBitmap(previousImage.getBitmap());
                } else if (2 == slotIndex) { // pulse + shift
            		shiftEffect.setBitmap(previousImage.getBitmap());
                } else if (3 == slotIndex) { // shift + fade
            		fadeEffect.setBitmap(previousImage.getBitmap());
                } else  if (5 == slotIndex) { // zoom + slide
            		slideEffect.setBitmap(previousImage.getBitmap());
                }
            } else {
                Log.i(logTag, "not contain imgnum minus 1 " + (frameNo - 1));
            }
        }
    }

    // 随机生成各段的缩放、偏移方向和帧数
    void randomize() {
        // Coin flip per style: scale 0.5 with factor 1.009, or scale 1.0 with factor 0.995.
        // Indices 5 and 6 keep their initial values.
        for (int i = 0; i < 5; i++) {
            if (random.nextInt(2) == 0)
            {
                segmentScales[i] = panScaleLow;
                segmentDecays[i] = panScaleGrowth;
            } else {
                segmentScales[i] = panScaleHigh;
                segmentDecays[i] = panDecay;
            }
        }

        for (int i = 0; i < 5; i++) {
            if (random.nextInt(2) == 0) {
            	
                // offsetsB is always zeroed; only the horizontal sign of offsetsA varies.
                offsetsB[i][0] = 0f;
                offsetsB[i][1] = 0f;
                
                offsetsA[i][0] = panOffset;
                offsetsA[i][1] = 0f;
            } else {
            	
                offsetsB[i][0] = 0f;
                offsetsB[i][1] = 0f;
                
                offsetsA[i][0] = -panOffset;
                offsetsA[i][1] = 0f;
            }
        }

        for (int i = 0; i < 5; i++) {
            // nextInt(30) yields 0 to 29, so each of the first five styles runs 30 to 59 frames.
            int randVal = random.nextInt(30);
        	segmentCounts[i] = randVal + 30;
        }

        shiftStep = 1;
        fadeStep = 1;
    }

    FilterGroup createTrack(ImageFilter primary, ImageFilter secondary) {
        // The order matters: the primary motion filter runs first and the secondary filter
        // processes its output.
        List<ImageFilter> effects = new ArrayList<ImageFilter>();
        effects.add(primary);
        effects.add(secondary);
        return new FilterGroup(effects);
    }

    List<RectF> shuffle(List<RectF> rects) {
        // Returns null for null input; an empty list skips the loop and is returned as is.
        if (null == rects){
        	return null;
        }
        
        int startIndex = rects.size();
        // Walks from the end, swapping each position with a random earlier or equal one. With 3
        // rects: index 2 swaps with one of 0 to 2, index 1 swaps with 0 or 1, then nextInt(1) is 0
        // so index 0 swaps with itself.
        for (; startIndex > 0; startIndex--) {
            int rdm = random.nextInt(startIndex);
            int last = startIndex - 1;
            rects = swap(rects, rdm, last);
        }
        return rects;
    }

}
