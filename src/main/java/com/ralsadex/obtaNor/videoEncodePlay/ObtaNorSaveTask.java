/*
 * Saves a project to an MP4 file on a worker thread, drawing each frame slot of the selected
 * template and handing it to VideoEncoderMuxer. The constructor builds the frames and counts them.
 * run() then prepares the encoder, optionally starts an audio transcode that reports status
 * through a Handler, and loops over frames and their slots, draining encoded output before each
 * draw. Image loading is paced through frameLock, which the image loader is given and which is
 * waited on with timeouts. On cancellation or a drain failure the written file is deleted;
 * otherwise the callback receives the output path.
 */
package com.ralsadex.obtaNor.videoEncodePlay;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import app.memory.QuanoViaBuilder;
import app.quanovia.QuanoViaPlayer;
import app.obtanor.ObtaNorImageLoader;
import app.obtanor.ObtaNorProject;

import com.ralsadex.obtaNor.data.MusicItem;
import com.ralsadex.obtaNor.data.ObtaNorMediaItem;

import app.frame.Frame;
import app.frame.FrameSlot;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ObtaNorSaveTask implements Runnable {

    private final String logTag  = "QuanoViaLogsave";
    private List<ObtaNorMediaItem> mediaItems;
    private Context context;
    private ObtaNorProject effectProvider = null;
    private ObtaNorImageLoader imageLoader = null;
    private VideoEncoderMuxer videoEncoder;
    private SaveCallback callback;
    private Handler handler;

    private int width;
    private int height;

    private QuanoViaBuilder effectProcessor = null;
    private MusicItem music;

    /**
     * Monitor the Handler notifies when audio status 1 or 2 arrives; both audio wait methods block
     * on it.
     */
    private final Object audioLock;
    /**
     * Passed to VideoEncoderMuxer, which notifies it once the muxer has started and hands it to
     * the audio transcode task.
     */
    private final Object encoderLock;
    /**
     * Given to the image loader through setLock in run(); run() waits on it for up to 3 s before
     * the first frame and up to 5 s per image.
     */
    private Object frameLock = new Object();
    /**
     * Video length from frameTimeNanos(totalFrames), passed to initMusic; at 25 fps, 100 frames
     * give 4,000,000,000 ns.
     */
    private long durationNs = 0;

    int   totalFrames;
    private String outputPath;
    /**
     * Written by cancel() from another thread and read inside the slot loop, so volatile keeps the
     * write visible to the save thread.
     */
    private volatile boolean cancelled = false;
    private boolean hasAudio = false;
    /**
     * Stays 0 until the Handler receives message 1 or 2; waitAudioInitFinish loops until it is
     * either, and waitAudioTranscodeFinish does not wait once it is 2.
     */
    private int     audioStatus = 0;


    public ObtaNorSaveTask(
            Context context,
            ObtaNorProject effectProvider,
            ObtaNorImageLoader imageLoader,
            List<ObtaNorMediaItem> effectList,
            String outPutFile, int width, int height, MusicItem music, ObtaNorSaveTask.SaveCallback callback) {

        this.context = context;
        this.effectProvider = effectProvider;
        this.imageLoader = imageLoader;
        // A copy, so the caller can change its own list without altering the images being saved.
        this.mediaItems = new ArrayList<ObtaNorMediaItem>(effectList);
        this.width = width;
        this.height = height;
        this.outputPath = outPutFile;
        this.callback = callback;
        audioLock = new Object();
        encoderLock = new Object();
        this.music = music;
        // The template must be selected before loadImageEffects builds frames from it, and
        // countFrames runs only after that build.
        effectProcessor = effectProvider.getSelectedTemplate();
        loadImageEffects();
        totalFrames = QuanoViaPlayer.countFrames(effectProcessor);

        // The no-argument Handler binds to the Looper of the constructing thread, so messages are
        // handled there rather than on the save thread.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // status messages posted by the audio transcode task
                if (msg.what == 1
                || msg.what == 2)
                {
                    // Waiters use short timed waits and recheck the status, so a wake-up that
                    // lands before audioStatus is written is simply retried.
                    synchronized (audioLock) {
                        audioLock.notifyAll();
                    }
                    audioStatus = msg.what;
                    Log.i("QuanoViaLogsave", "get message " + audioStatus);
                }
            }
        };
    }

    /**
     * hasAudio becomes true only when initMusic finds an audio track in the chosen music.
     */
    private void initAudio()
    {
        hasAudio = false;
        if(videoEncoder.initMusic(music, durationNs))
        {
            hasAudio = true;
        }
        else
        {
            hasAudio = false;
        }

    }

    /**
     * Fails when the device has no AVC or no AAC encoder, or when encoder or muxer setup fails.
     */
    private boolean initEncoder()
    {
        videoEncoder = new VideoEncoderMuxer(encoderLock,context);
        if(!videoEncoder.checkCodecSupport())
        {
            return false;
        }
        if(!videoEncoder.prepareEncoding(width, height, outputPath))
        {
            return false;
        }

        return true;
    }

    /**
     * Resets the template's animations and frees its background before the encoder, surface and
     * muxer are torn down.
     */
    private void releaseEncoder()
    {
        if(effectProcessor != null)
        {
            effectProcessor.startAnimations();
            effectProcessor.recycleBackground();
        }
        videoEncoder.finishEncoding();
    }

    /**
     * Returns false only if encoder setup fails or throws, and run() then stops without touching
     * the encoder again. Missing or unreadable music still returns true with no audio.
     */
    private boolean saveVideo() {
        Log.i("QuanoViaLogsave", "saveVideo");
        boolean ret = false;

        try {

            ret = initEncoder();
            if(effectProcessor != null)
            {
                effectProcessor.startAnimations();
            }

        } catch (Exception e) {
            Log.e("QuanoViaLogsave", "error saveObtaNorInit " + e);
            return false;
        }
        if (!ret)
        {
            return false;
        }

        initAudio();
        if(hasAudio)
        {
            Log.i("QuanoViaLogsave", "audio transcode start");
            videoEncoder.startAudioTranscode(handler);
        }

        // The Handler may already have delivered status 1 by now, in which case there is no wait.
        if(audioStatus != 1 && hasAudio)
        {
            waitAudioInitFinish();
        }

        return true;
    }

    /**
     * Waits up to 10 s for an audio notify, then asks the transcoder to stop either way and allows
     * 100 ms more. It is skipped when there is no audio or status 2 has already arrived.
     */
    private void waitAudioTranscodeFinish(){

        Log.i("QuanoViaLogsave", "video encode  over");
        if(audioStatus != 2 && hasAudio)
        {
            try
            {
                synchronized(audioLock)
                {
                    audioLock.wait(10000);
                    videoEncoder.stopAudioTranscode();
                    audioLock.wait(100);
                }
            }catch(InterruptedException e)
            {
                videoEncoder.stopAudioTranscode();
                Log.e(logTag, "waitAudioTransCodeFinish " + e);
                Thread.currentThread().interrupt();
            }
        }
    }

    /**
     * No overall timeout: blocks until status 1 or 2 arrives or the thread is interrupted.
     */
    private void waitAudioInitFinish()
    {
        try{

            // Each 100 ms wait rechecks the status, so a notify sent before the wait begins costs
            // at most 100 ms.
            do
            {
                synchronized(audioLock){
                    Log.i("QuanoViaLogsave", "audio init over, video frame  start");
                    audioLock.wait(100);
                }
            }while(audioStatus != 1 && audioStatus != 2);
        }catch(InterruptedException e)
        {
            Log.e(logTag, "waitAudioTransCodeInitFinish "+ e);
            Thread.currentThread().interrupt();
        }
    }
    /**
     * Frees the image cache and the template background; it is separate from the encoder teardown
     * at the end of run().
     */
    public void release() {
        if (imageLoader != null) {
            imageLoader.releaseAll();
        }
        if(effectProcessor != null)
        {
            effectProcessor.recycleBackground();
        }

    }

    /**
     * Builds frames only when there is a template and at least one media item.
     */
    void loadImageEffects() {
        if (effectProcessor != null
                && mediaItems != null
                && mediaItems.size() >= 1) {
            effectProcessor.buildFrames(mediaItems, width, height, effectProvider);
        }
    }

    public int getTotalFrames() {
        return totalFrames;
    }

    /**
     * run() copies callback into a local before each use, so detaching between the check and the
     * call cannot cause a null call.
     */
    public void detachCallback() {
        callback = null;
    }

    /**
     * Checked after each encoded slot; run() then finalizes the encoder and deletes the output
     * file.
     */
    public void cancel() {
        cancelled = true;
    }


    @Override
    public void run() {
        // These returns happen before any encoder exists, so there is nothing to release.
        if (effectProcessor == null) {
            return;
        }

        if (mediaItems == null || mediaItems.size() < 1) {
            return;
        }

        imageLoader.setLock(frameLock);

        durationNs =  VideoEncoderMuxer.frameTimeNanos(totalFrames);
        boolean ret = saveVideo();
        if (!ret) {
            return;
        }

        // The encoder and audio are already running here, so they are finished in the same order
        // as at the end of run().
        List<Frame> frames = effectProcessor.getFrames();
        if (frames == null) {
            videoEncoder.stopAudioTranscode();
            videoEncoder.drainEncoder(true);
            waitAudioTranscodeFinish();
            releaseEncoder();
            return;
        }

        int imageCount = mediaItems.size();
        int frameCount = 0;

        // Starts loading the first images, then waits up to 3 s for the loader to signal
        // frameLock; a timeout just continues.
        imageLoader.preloadRange(0, 2, mediaItems);
        try {
            synchronized (frameLock) {
                frameLock.wait(3000);
            }
        } catch (InterruptedException e) {
            Log.i(logTag, "mObtaNorImagesLoadTask sleep" + e);
            Thread.currentThread().interrupt();
        }

        // Frame i is paired with media item i below. A mismatch finalizes the file without
        // deleting it and without a completion callback.
        if(mediaItems.size() != frames.size())
        {
            Log.i(logTag, "mObtaNorMediaItemList size not equal imgEffectList size");
            videoEncoder.stopAudioTranscode();
            videoEncoder.drainEncoder(true);
            waitAudioTranscodeFinish();
            releaseEncoder();
            return;
        }
        for (int i = 0; i < frames.size(); i++) {
            List<FrameSlot> slots = frames.get(i).getSlots();
            Log.i(logTag, "encode new one image start: "+i);
            imageLoader.preloadAroundAndNotify(i, 2, mediaItems);
            try {
                synchronized (frameLock) {
                    frameLock.wait(5000);
                }
            } catch (InterruptedException e) {
                Log.i(logTag, "mObtaNorImagesLoadTask sleep" + e);
                Thread.currentThread().interrupt();
            }

            for (int j = 0; j < slots.size(); j++) {
                // The first flag is true only for the first slot of each frame.
                effectProcessor.updateFrame(j == 0, j, i);
                effectProcessor.bindBitmaps(imageLoader.getImageCache(), j, i);

                // Incremented before encodeFrame, so the first slot gets index 1 and a
                // presentation time of 40,000,000 ns.
                frameCount++;
                FrameSlot slot = slots.get(j);
                // A non-blocking drain writes pending encoded output to the muxer before the next
                // frame is submitted.
                if (!videoEncoder.drainEncoder(false)) {
                    Log.e("QuanoViaLogsave", "mEncodeAndMux drainEncoder error");
                    // Ends the save as on cancel; the outer loop stops too.
                    cancelled = true;
                    videoEncoder.stopAudioTranscode();
                    break;
                } else {
                    videoEncoder.encodeFrame(slot, frameCount);
                    SaveCallback cb = callback;
                    if (cb != null) {
                        // For example, the third slot of image 0 in a four-image save reports (3,
                        // totalFrames, 0, 4).
                        cb.onProgress(frameCount, totalFrames,
                                i, imageCount);
                    }

                    if (cancelled) {
                        videoEncoder.stopAudioTranscode();
                        break;
                    }
                }
            }
            if(cancelled)
            {
                break;
            }
        }
        // The end-of-stream drain blocks until the encoder finishes. Audio is waited for next,
        // because releaseEncoder stops the muxer that was handed to the audio task.
        videoEncoder.drainEncoder(true);
        waitAudioTranscodeFinish();
        releaseEncoder();
        if (cancelled)
        {
            Log.i(logTag, "videostorysave stop save ");
            Log.i(logTag, "delete outPutFile: " + outputPath);
            File outPutFile = new File(outputPath);
            if (outPutFile.exists()) {
                if (!outPutFile.delete()) {
                    Log.e(logTag, "delete outPutFile fail: " + outputPath);
                }
            }
            return;
        }
        else if (outputPath != null) {
            Log.i(logTag, "save outPutFile : " + outputPath);
            SaveCallback cb = callback;
            if (cb != null) {
                Log.i(logTag, "saveComplete : " + outputPath);
                cb.onSaveComplete(outputPath);
            }
        }

    }

    /**
     * Both methods are called on the thread running run(), not the thread that created the task.
     */
    public interface SaveCallback {

        void onProgress(int doneCount, int totalCount, int capturedImages, int imageCount);

        void onSaveComplete(String output);
    }
}
