/*
 * Wraps an H.264 MediaCodec encoder fed through an EGL window surface, plus an MP4 MediaMuxer that
 * is also handed to a separate audio transcode thread. prepareEncoding configures the encoder and
 * muxer and creates the renderer. encodeFrame draws a slot and stamps it with a 25 fps timestamp,
 * and drainEncoder moves encoded output into the muxer, starting the muxer once the encoder
 * reports its output format. initMusic picks the audio track that startAudioTranscode processes on
 * its own thread, and finishEncoding tears everything down.
 */
package com.ralsadex.obtaNor.videoEncodePlay;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.opengl.EGL14;
import android.opengl.EGLExt;
import android.os.Handler;
import android.util.Log;
import android.util.Range;
import android.view.Surface;

import app.quanovia.EglCore;

import com.ralsadex.obtaNor.data.MusicItem;

import app.frame.FrameSlot;

import java.nio.ByteBuffer;

import transcode.TranscodeTask;

public class VideoEncoderMuxer {

    private final double bitrateFactor = 0.8;
    private final int bitratePercent = 100;
    private boolean muxerStarted;
    /**
     * -1 until the encoder's output format arrives and the track is added in drainEncoder.
     */
    private int videoTrackIndex;
    /**
     * Shared with the save task and the transcode task, and notified once the muxer has started.
     */
    private final Object lock;
    private Context context;

    private int videoWidth;
    private int videoHeight;
    private MediaMuxer muxer;

    private EglInputSurface inputSurface;
    private MediaCodec.BufferInfo bufferInfo;
    private MediaCodec encoder;
    private FrameDrawer renderer;

    private TranscodeTask audioTranscoder;
    private MediaExtractor audioExtractor;
    private int audioTrackIndex;
    /**
     * Holds the startNs value given to initMusic unchanged and is passed to the transcode task.
     */
    long musicStartUs = 0;

    private String outputPath = null;

    VideoEncoderMuxer(Object lock, Context context) {
        audioTrackIndex = -1;
        this.context = context;
        this.lock = lock;
    }

    /**
     * Multiplying by a long first keeps precision and avoids int overflow; index 1 gives
     * 40,000,000 ns and index 250 gives 10 s.
     */
    public static long frameTimeNanos(int index) {
        return 1000000000L * index / (long) 25;
    }

    private boolean initEncoderAndMuxer(String outPutFile) {
        this.bufferInfo = new MediaCodec.BufferInfo();
        try {
            this.encoder = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_VIDEO_AVC);
            MediaCodecInfo encoderInfo = encoder.getCodecInfo();
            MediaCodecInfo.CodecCapabilities codecCapabilities = encoderInfo.getCapabilitiesForType(MediaFormat.MIMETYPE_VIDEO_AVC);
            MediaCodecInfo.EncoderCapabilities encoderCapabilities = codecCapabilities.getEncoderCapabilities();
            MediaCodecInfo.VideoCapabilities videoCapabilities = codecCapabilities.getVideoCapabilities();
            Range<Integer> heightRange = videoCapabilities.getSupportedHeights();
            Range<Integer> widthRange = videoCapabilities.getSupportedWidths();
            Log.d("QuanoViaLogmux", "mVideoWidth:" + this.videoWidth + "  mVideoHeight:" + this.videoHeight + "  heightRange:" + heightRange + "  widthRange:" + widthRange);

            // Clamps the requested size into the encoder's supported range; with a 16..1920 width
            // range, 4000 becomes 1920 and 1280 stays 1280.
            videoWidth = Math.max(widthRange.getLower(), Math.min(this.videoWidth, widthRange.getUpper()));
            videoHeight = Math.max(heightRange.getLower(), Math.min(this.videoHeight, heightRange.getUpper()));

            MediaFormat mediaFormat = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, this.videoWidth, this.videoHeight);
            // Surface color format, because frames arrive through an input Surface rather than
            // byte buffers.
            mediaFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
            mediaFormat.setInteger(MediaFormat.KEY_FRAME_RATE, 25);
            // One key frame per second.
            mediaFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
            if (encoderCapabilities.isBitrateModeSupported(MediaCodecInfo.EncoderCapabilities.BITRATE_MODE_CBR)) {
                Log.d("QuanoViaLogmux", "Setting bitrate mode to constant bitrate");
                mediaFormat.setInteger(MediaFormat.KEY_BITRATE_MODE, MediaCodecInfo.EncoderCapabilities.BITRATE_MODE_CBR);
            } else {
                Log.d("QuanoViaLogmux", "Setting bitrate mode to variable bitrate");
                mediaFormat.setInteger(MediaFormat.KEY_BITRATE_MODE, MediaCodecInfo.EncoderCapabilities.BITRATE_MODE_VBR);
            }
            double bytes = 1.5D;
            // Works out to width × height × 9.6 bits per second; 1280×720 gives 8,847,360.
            mediaFormat.setInteger(MediaFormat.KEY_BIT_RATE, (int) ((double) (videoWidth * videoHeight) * bytes * 8 * bitrateFactor * (double) bitratePercent / 100.0D));

            // MediaCodec requires createInputSurface after configure and before start.
            encoder.configure(mediaFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            Surface surface = this.encoder.createInputSurface();
            inputSurface = new EglInputSurface(surface);
            encoder.start();
        } catch (Exception e) {
            Log.e("QuanoViaLogmux", "initVideoEncoder " + e);
            if (encoder != null) {
                encoder.release();
                encoder = null;
            }
            Thread.currentThread().interrupt();
            return false;
        }

        if (outPutFile == null) {
            return false;
        }

        outputPath = outPutFile;
        try {
            muxer = new MediaMuxer(outputPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        } catch (Exception e) {
            Log.e("QuanoViaLogmux", "MediaMuxer creation failed", e);
            return false;
        }
        // Reset so drainEncoder adds the video track on the first format change.
        videoTrackIndex = -1;
        muxerStarted = false;
        return true;
    }

    /**
     * A muxer is stopped only if it was started, since MediaMuxer.stop throws otherwise; an
     * unstarted muxer is only released.
     */
    private void releaseEncoder() {
        if (encoder != null) {
            encoder.stop();
            encoder.release();
            encoder = null;
        }
        if (inputSurface != null) {
            inputSurface.release();
            inputSurface = null;
        }
        if (muxerStarted) {
            try {
                // Cleared before stop, so a stop that throws is not attempted again.
                muxerStarted = false;
                if (muxer != null) {
                    muxer.stop();
                    muxer.release();
                    muxer = null;
                }
            } catch (IllegalStateException e) {
                Log.e("QuanoViaLogmux", "releaseEncoder error: " + e);
            }
        } else if (muxer != null) {
            muxer.release();
            muxer = null;
        }
    }

    /**
     * Scans every codec in order and returns the first encoder whose types match the MIME
     * case-insensitively, or null if none does.
     */
    private MediaCodecInfo findEncoderByMime(String mime) {
        int numCodecs = MediaCodecList.getCodecCount();
        for (int i = 0; i < numCodecs; i++) {
            MediaCodecInfo codecInfo = MediaCodecList.getCodecInfoAt(i);
            if (codecInfo.isEncoder()) {
                String[] types = codecInfo.getSupportedTypes();
                Log.i("QuanoViaLogmux", codecInfo.getName());
                for (int j = 0; j < types.length; j++) {
                    if (types[j].equalsIgnoreCase(mime)) {
                        return codecInfo;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Relies on a successful initMusic for the extractor and track index; the task gets the shared
     * muxer, handler and lock.
     */
    void startAudioTranscode(Handler handler) {
        audioTranscoder = new TranscodeTask(audioExtractor, muxer, audioTrackIndex, musicStartUs, handler, lock);
        new Thread(audioTranscoder).start();
    }

    /**
     * Does nothing when no transcode was started.
     */
    void stopAudioTranscode() {
        if (audioTranscoder != null) {
            audioTranscoder.requestStop(true);
        }

    }

    /**
     * Without end of stream, it polls with a 1 ms timeout and returns true when no output is
     * ready. With end of stream, it keeps polling until the end-of-stream buffer arrives. It
     * returns false on any error.
     */
    public boolean drainEncoder(boolean endOfStream) {
        try {
            if (endOfStream) {
                // Valid for Surface input; the encoder then emits its remaining output followed by
                // an end-of-stream buffer.
                encoder.signalEndOfInputStream();
            }
            ByteBuffer[] encoderOutputBuffers = encoder.getOutputBuffers();

            while (true) {
                int encoderStatus = encoder.dequeueOutputBuffer(bufferInfo, 1000L);
                // During the end-of-stream drain, an empty poll just loops again.
                if (encoderStatus == -1) { //MediaCodec.INFO_TRY_AGAIN_LATER
                    if (!endOfStream) {
                        break;
                    }
                } else { //MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED
                    // Output buffers changed, so the cached array is refetched.
                    if (encoderStatus == -3) {
                        encoderOutputBuffers = encoder.getOutputBuffers();
                    } else {
                        // The format arrives once before the first data; the track is added and
                        // the muxer started then, and a second occurrence fails.
                        if (encoderStatus == -2) { //MediaCodec.INFO_OUTPUT_FORMAT_CHANGED
                            if (muxerStarted) {
                                Log.e("QuanoViaLogmux", "format changed twice");
                                return false;
                            }
                            MediaFormat newFormat = encoder.getOutputFormat();
                            videoTrackIndex = muxer.addTrack(newFormat);
                            muxer.start();
                            muxerStarted = true;
                            Log.i("QuanoViaLogmux", "muxer start");
                            synchronized (lock) {
                                lock.notifyAll();
                            }
                        } else if (encoderStatus >= 0) {
                            ByteBuffer encodedData = encoderOutputBuffers[encoderStatus];
                            if (encodedData == null) {
                                Log.e("QuanoViaLogmux", "encoderOutputBuffer " + encoderStatus + " was null");
                                return false;
                            }

                            // Codec config data is already carried in the format given to
                            // addTrack, so it is not written as a sample.
                            if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) { //MediaCodec.BUFFER_FLAG_CODEC_CONFIG
                                bufferInfo.size = 0;
                            }

                            if (bufferInfo.size != 0) {
                                if (!muxerStarted) {
                                    //this shouldn't happen
                                    Log.e("QuanoViaLogmux", "muxer hasn't started");
                                    return false;
                                }

                                encodedData.position(bufferInfo.offset);
                                encodedData.limit(bufferInfo.offset + bufferInfo.size);
                                muxer.writeSampleData(videoTrackIndex, encodedData, bufferInfo);
                            }

                            // Every dequeued buffer goes back to the codec, whether or not it was
                            // written.
                            encoder.releaseOutputBuffer(encoderStatus, false);
                            if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) { //MediaCodec.BUFFER_FLAG_END_OF_STREAM
                                if (!endOfStream) {
                                    Log.w("QuanoViaLogmux", "reached end of stream unexpectedly");
                                }
                                return true;
                            }
                        }
                    }
                }
            }
            return true;
        } catch (Exception e) {
            Log.e("QuanoViaLogmux", "mMuxer error" + e);
            return false;
        }
    }

    /**
     * Releases renderer textures, then the encoder, its EGL surface and the muxer. Exceptions from
     * the encoder release are logged, not thrown.
     */
    void finishEncoding() {
        Log.e("QuanoViaLogmux", "encode over");
        renderer.releaseTextures();
        try {
            releaseEncoder();
        } catch (Exception e) {
            Log.e("QuanoViaLogmux", "encodeAndMuxRelease :", e);
        }
    }

    /**
     * frameIndex 3 gives a presentation time of 120,000,000 ns; swapBuffers submits the drawn
     * frame to the encoder.
     */
    void encodeFrame(FrameSlot slot, int frameIndex) {
        renderer.drawFrame(slot);
        inputSurface.setPresentationTime(frameTimeNanos(frameIndex));
        inputSurface.swapBuffers();
    }

    /**
     * Both an AVC and an AAC encoder are required, even when no music will be used.
     */
    boolean checkCodecSupport() {
        if (findEncoderByMime(MediaFormat.MIMETYPE_VIDEO_AVC) == null) {
            Log.i("QuanoViaLogmux", "not suppport the video mimetype");
            return false;
        }
        if (findEncoderByMime(MediaFormat.MIMETYPE_AUDIO_AAC) == null)
        {
            Log.i("QuanoViaLogmux", "not suppport the video mimetype");
            return false;
        }
        return true;
    }

    /**
     * Returns false for null music, a null path, a source that fails to open, or no audio track.
     * File type 1 reads a bundled asset and type 2 a file path.
     */
    boolean initMusic(MusicItem music, long startNs) {

        if (music == null) {
            return false;
        }
        musicStartUs = startNs;
        audioExtractor = new MediaExtractor();
        if (music.getPath() == null) {
            audioExtractor.release();
            audioExtractor = null;
            return false;
        }
        try {
            // file type 1: bundled asset, 2: file path
            if (music.getFileType() == 1) {
                try (AssetFileDescriptor fd = context.getAssets().openFd(music.getPath())) {
                    audioExtractor.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
                }
            } else if (music.getFileType() == 2) {
                audioExtractor.setDataSource(music.getPath());
            }
        } catch (Exception e) {
            Log.e("QuanoViaLogmux", "initMusic " + music.getPath() + e);
            audioExtractor.release();
            audioExtractor = null;
            return false;
        }

        audioTrackIndex = -1;
        int numTracks = audioExtractor.getTrackCount();

        // The loop does not break, so the last audio track wins; for tracks video, audio, audio
        // the index is 2.
        for (int i = 0; i < numTracks; i++) {
            MediaFormat format = audioExtractor.getTrackFormat(i);
            String mimeType = format.getString(MediaFormat.KEY_MIME);
            if (mimeType.startsWith("audio/")) {
                audioTrackIndex = i;
            }
        }

        return audioTrackIndex >= 0;
    }

    /**
     * The renderer is sized with the dimensions after clamping, since initEncoderAndMuxer may have
     * changed them.
     */
    boolean prepareEncoding(int width, int height, String filePath) {
        videoWidth = width;
        videoHeight = height;
        boolean success = initEncoderAndMuxer(filePath);
        renderer = new FrameDrawer();
        renderer.setOutputSize(videoWidth, videoHeight);
        return success;
    }

    /**
     * Binds an EGL context to the encoder's input Surface, so drawing and swapping feed frames to
     * the codec.
     */
    private static class EglInputSurface {
        EglCore eglCore = null;
        private Surface surface;

        public EglInputSurface(Surface surface) {
            if (null == surface) {
                surface.getClass();
            }
            this.surface = surface;
            eglCore = new EglCore();
            eglCore.initEgl(surface);
        }

        private void checkEglError(String msg) {
            int error;
            if ((error = EGL14.eglGetError()) != EGL14.EGL_SUCCESS) {
                throw new RuntimeException(msg + ": EGL error: 0x" + Integer.toHexString(error));
            }
        }

        public void release() {
            eglCore.release();
        }

        public void setPresentationTime(long nsecs) {
            EGLExt.eglPresentationTimeANDROID(eglCore.getDisplay(), eglCore.getSurface(), nsecs);
            checkEglError("eglPresentationTimeANDROID");
        }

        /**
         * Unlike setPresentationTime, an EGL error here is logged instead of thrown, and the swap
         * result is returned.
         */
        public boolean swapBuffers() {
            boolean result = eglCore.swapBuffers();
            try
            {
                checkEglError("eglSwapBuffers");
            } catch (Exception e) {
                Log.e("QuanoViaLogmux", "swapBuffers: " + e);
            }
            return result;
        }
    }
}
