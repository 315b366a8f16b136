package transcode;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaMuxer;
import android.os.Handler;
import android.util.Log;

import java.nio.ByteBuffer;

/**
 * Copies the music's audio track into the memory video's muxer. It adds the track (message 1 once
 * added; the muxer takes tracks only before it starts), waits on the lock until the video encoder
 * starts the muxer, then writes the audio samples up to the video's length, from the start again
 * when the music is shorter, until the end or a stop request (message 2 when done).
 */
public class TranscodeTask implements Runnable {
    private static final String TAG = "TranscodeTask";

    private final MediaExtractor extractor;
    private final MediaMuxer muxer;
    private final int trackIndex;
    private final long durationUs;
    private final Handler handler;
    private final Object lock;
    private volatile boolean stopRequested;

    public TranscodeTask(MediaExtractor extractor, MediaMuxer muxer, int trackIndex, long durationNs,
                         Handler handler, Object lock) {
        this.extractor = extractor;
        this.muxer = muxer;
        this.trackIndex = trackIndex;
        this.durationUs = durationNs / 1000;
        this.handler = handler;
        this.lock = lock;
    }

    public void requestStop(boolean stop) {
        stopRequested = stop;
    }

    @Override
    public void run() {
        try {
            extractor.selectTrack(trackIndex);
            int muxerTrack = muxer.addTrack(extractor.getTrackFormat(trackIndex));
            handler.sendEmptyMessage(1);
            ByteBuffer buffer = ByteBuffer.allocate(1024 * 1024);
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            long offsetUs = 0;
            long lastUs = 0;
            boolean started = false;
            while (!stopRequested) {
                info.size = extractor.readSampleData(buffer, 0);
                if (info.size < 0) {
                    if (lastUs == offsetUs) {
                        break;
                    }
                    offsetUs = lastUs;
                    extractor.seekTo(0, MediaExtractor.SEEK_TO_CLOSEST_SYNC);
                    continue;
                }
                info.offset = 0;
                info.presentationTimeUs = offsetUs + extractor.getSampleTime();
                if (info.presentationTimeUs > durationUs) {
                    break;
                }
                info.flags = (extractor.getSampleFlags() & MediaExtractor.SAMPLE_FLAG_SYNC) != 0
                        ? MediaCodec.BUFFER_FLAG_KEY_FRAME : 0;
                if (started) {
                    muxer.writeSampleData(muxerTrack, buffer, info);
                }
                while (!started && !stopRequested) {
                    // The muxer refuses samples until the video encoder has started it.
                    try {
                        muxer.writeSampleData(muxerTrack, buffer, info);
                        started = true;
                    } catch (IllegalStateException notStarted) {
                        synchronized (lock) {
                            lock.wait(100);
                        }
                    }
                }
                lastUs = Math.max(info.presentationTimeUs, offsetUs + 1);
                extractor.advance();
            }
        } catch (Exception e) {
            Log.e(TAG, "audio copy stopped: " + e);
        } finally {
            handler.sendEmptyMessage(2);
        }
    }
}
