/*
 * Re-encodes one audio track from a MediaExtractor and writes it to a Muxer, repeating the source
 * from its start until the written audio passes durationUs. start must run first. It selects the
 * track and starts three parts: an encoder configured with sourceFormat, a decoder for the track's
 * own format, and a FrameRenderer that carries decoded output into the encoder. Each runPipeline
 * call then moves data through the chain from its far end: encoder output to the muxer, decoder
 * output to the renderer, the renderer into the encoder, and extractor samples into the decoder.
 * On the encoder's first output format, the track is registered with the muxer and the calling
 * thread posts a message to handler, then blocks on lock.
 */
package media.transcode;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.IOException;

public class AudioTranscoder implements Transcoder {
    private static final Muxer.TrackType TRACK_TYPE = Muxer.TrackType.AUDIO;
    /**
     * NONE means a stage has nothing more to do now, SHOULD_RETRY_IMMEDIATELY asks for another
     * call straight away, and CONSUMED means one buffer was handled.
     */
    private static final int DRAIN_STATE_NONE = 0;
    private static final int DRAIN_STATE_SHOULD_RETRY_IMMEDIATELY = 1;
    private static final int DRAIN_STATE_CONSUMED = 2;

    Handler handler;
    Object lock;
    private final MediaExtractor extractor;
    private final int trackIndex;
    private final MediaFormat sourceFormat;
    private final Muxer muxer;
    private final MediaFormat targetFormat;
    /**
     * Shared by decoder and encoder dequeues. Each dequeue overwrites it, so its fields are read
     * before the next one.
     */
    private final MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();

    private MediaCodec decoder, encoder;
    private CodecBuffers decoderBuffers, encoderBuffers;
    private MediaFormat encoderOutputFormat;
    private FrameRenderer renderer;

    private boolean decoderStarted, encoderStarted;
    private boolean inputDone, decoderDone, encoderDone;
    private long durationUs;
    /**
     * Offset added to extractor timestamps so each pass over the source continues after the
     * previous pass instead of restarting at zero.
     */
    private long ptsBase = 0;
    private long lastSamplePts = 0;
    /**
     * Gap between the last two corrected sample times, used as the step from the end of one pass
     * to the start of the next.
     */
    private long lastFrameDuration = 0;

    /**
     * Time of the most recent sample sent to the muxer. Once it exceeds durationUs, the track is
     * marked done.
     */
    private long lastWrittenPts;

    private String logTag = "QuanoViaLogAUDIO";

    public AudioTranscoder(MediaExtractor extractor,
                           int trackIndex,
                           MediaFormat sourceFormat,
                           Muxer muxer, Handler handler, Object lock) {
        this.extractor = extractor;
        this.trackIndex = trackIndex;
        this.sourceFormat = sourceFormat;
        this.muxer = muxer;
        this.targetFormat = extractor.getTrackFormat(trackIndex);
        this.handler = handler;
        this.lock = lock;
    }

    @Override
    public void start(long durationUs) {
        // Selecting the track before any read makes getSampleTrackIndex report this track's
        // samples.
        extractor.selectTrack(trackIndex);

        try {
            encoder = MediaCodec.createEncoderByType(sourceFormat.getString(MediaFormat.KEY_MIME));
            encoder.configure(sourceFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }

        encoder.start();
        encoderStarted = true;
        encoderBuffers = new CodecBuffers(encoder);

        this.durationUs = durationUs;

        MediaFormat inputFormat = extractor.getTrackFormat(trackIndex);

        try {
            decoder = MediaCodec.createDecoderByType(inputFormat.getString(MediaFormat.KEY_MIME));
            decoder.configure(inputFormat, null, null, 0);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        decoder.start();
        decoderStarted = true;
        decoderBuffers = new CodecBuffers(decoder);
        // The renderer needs both codecs because it takes decoder output buffers and fills encoder
        // input.
        renderer = new FrameRenderer(decoder, encoder, sourceFormat);
    }

    private int drainDecoder(long timeoutUs) {
        if (decoderDone) {
            return DRAIN_STATE_NONE;
        }

        int decoderOutputIndex = decoder.dequeueOutputBuffer(bufferInfo, timeoutUs);
        switch (decoderOutputIndex) {
            case MediaCodec.INFO_TRY_AGAIN_LATER:
                return DRAIN_STATE_NONE;
            case MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED:
                //解码缓冲区变化，系统内部会处理不用关心。
                return DRAIN_STATE_SHOULD_RETRY_IMMEDIATELY;
            case MediaCodec.INFO_OUTPUT_FORMAT_CHANGED:
                //解码后输出格式改变，在此处更新
                renderer.onDecoderOutputFormatChanged(decoder.getOutputFormat());
                return DRAIN_STATE_NONE;
        }

        if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
            //解码结束
            Log.i(logTag, "drain decode end");
            decoderDone = true;
            // Index -1 with time 0 tells the renderer that no more decoded audio will come.
            renderer.queueDecoderOutput(-1, 0, bufferInfo);
        } else if (bufferInfo.size > 0) {
            // Empty buffers that are not the last one are not passed on.
            renderer.queueDecoderOutput(decoderOutputIndex, bufferInfo.presentationTimeUs, bufferInfo);
        }

        return DRAIN_STATE_CONSUMED;
    }

    private int drainEncoder(long timeoutUs) {
        if (encoderDone) return DRAIN_STATE_NONE;

        try {
            int encoderOutputIndex = encoder.dequeueOutputBuffer(bufferInfo, timeoutUs);
            switch (encoderOutputIndex) {
                case MediaCodec.INFO_TRY_AGAIN_LATER:
                    return DRAIN_STATE_NONE;
                case MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED:
                    //编码缓冲区变化，重新获取编码缓冲
                    encoderBuffers = new CodecBuffers(encoder);
                    return DRAIN_STATE_SHOULD_RETRY_IMMEDIATELY;
                case MediaCodec.INFO_OUTPUT_FORMAT_CHANGED:
                    // The muxer track is set from this format only once, so a second format is
                    // treated as an error.
                    if (encoderOutputFormat != null) {
                        throw new RuntimeException("Audio output format changed twice.");
                    }

                    encoderOutputFormat = encoder.getOutputFormat();

                    //编码后输出格式改变，添加音频轨到mux混合器
                    muxer.setOutputFormat(TRACK_TYPE, encoderOutputFormat);

                    // 通知 handler，并等待 lock 被唤醒后再继续
                    Message message = new Message();
                    message.what = 1;
                    // Because the message is sent inside the synchronized block, a notify made
                    // under the same lock cannot arrive before this thread is waiting.
                    synchronized (lock) {
                        handler.sendMessage(message);
                        try {
                            lock.wait();
                        } catch (InterruptedException e) {
                            Log.e(logTag, "drainEncoder setup exception: " + e);
                            // Restores the interrupt flag. The method still returns and the
                            // pipeline carries on.
                            Thread.currentThread().interrupt();
                        }
                    }
                    return DRAIN_STATE_SHOULD_RETRY_IMMEDIATELY;
            }

            // A data buffer that arrives before the format is known has no registered track to go
            // to.
            if (encoderOutputFormat == null) {
                throw new RuntimeException("Could not determine actual output format.");
            }

            Log.i(logTag, "audio encodec write mux  " + (bufferInfo.presentationTimeUs - lastWrittenPts));
            if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                //编码结束
                Log.i(logTag, "encode end");
                encoderDone = true;
                // Zeroes size, offset and time but keeps the flags, so the final write carries
                // only the end-of-stream marker.
                bufferInfo.set(0, 0, 0, bufferInfo.flags);
            }
            // Codec config data already travels inside the output format handed to the muxer, so
            // these buffers are released unwritten.
            if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                // Simply ignore codec config buffers.
                encoder.releaseOutputBuffer(encoderOutputIndex, false);
                return DRAIN_STATE_SHOULD_RETRY_IMMEDIATELY;
            }

            //使用 混合器写入 编码后的音频轨数据
            muxer.writeSampleData(TRACK_TYPE, encoderBuffers.getOutputBuffer(encoderOutputIndex), bufferInfo);
            lastWrittenPts = bufferInfo.presentationTimeUs;
            // Ends the track once a sample lands past the requested length, even if the decoder is
            // still producing audio.
            if (lastWrittenPts > durationUs) {
                encoderDone = true;
            }
            encoder.releaseOutputBuffer(encoderOutputIndex, false);
        }catch (Exception e){
            Log.e(logTag, "mMuxer error" + e);
            // Every failure in the block, including the format errors above, reaches the caller as
            // an IllegalStateException.
            throw new IllegalStateException(e);
        }

        return DRAIN_STATE_CONSUMED;
    }

    private int feedDecoder(long timeoutUs) {
        if (inputDone) {
            return DRAIN_STATE_NONE;
        }
        int extractorTrackIndex = extractor.getSampleTrackIndex();
        // Another track's sample is next in the extractor, so nothing is read until it is this
        // track's turn.
        if (extractorTrackIndex >= 0 && extractorTrackIndex != trackIndex) {
            return DRAIN_STATE_NONE;
        }
        if (lastWrittenPts > durationUs) {
            encoderDone = true;
            return DRAIN_STATE_NONE;
        }

        final int decoderInputIndex = decoder.dequeueInputBuffer(timeoutUs);
        // No decoder input buffer became free within the timeout, so the next pipeline pass tries
        // again.
        if (decoderInputIndex < 0) {
            return DRAIN_STATE_NONE;
        }

        if (extractorTrackIndex < 0) {
            Log.i(logTag, "extractor end of stream");
            //检测结束 标记一下完成 提交一下结束mask
            if (lastSamplePts >= durationUs) {
                // Enough source time has been fed, so the decoder gets an end-of-stream buffer and
                // no further input.
                inputDone = true;
                decoder.queueInputBuffer(decoderInputIndex, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                return DRAIN_STATE_NONE;
            } else {
                // 未达到时长时从头循环读取，时间戳接续上一轮
                extractor.seekTo(0, 0);
                // Worked example: with durationUs 10,000,000 and a last corrected sample at
                // 4,980,000 after a 23,000 gap, the source falls short. It seeks to 0 and ptsBase
                // becomes 5,003,000, so the first looped sample, at 0, is queued at 5,003,000.
                ptsBase = lastSamplePts + lastFrameDuration;
            }
        }

        final int size = extractor.readSampleData(decoderBuffers.getInputBuffer(decoderInputIndex), 0);
        // Reading nothing, even right after seeking back to the start, ends the track at once
        // through encoderDone, without passing end-of-stream through the codecs.
        if (size < 1) {
            //没有数据 标记一下完成 退出。
            encoderDone = true;
            Log.i(logTag, "extractor end of stream");
            return DRAIN_STATE_NONE;
        }
        long samplePts = extractor.getSampleTime();
        long correctedPts = ptsBase + samplePts;
        // On the first sample lastSamplePts is 0, so the gap equals that sample's own time.
        lastFrameDuration = correctedPts - lastSamplePts;
        lastSamplePts = correctedPts;

        int extractorFlags = extractor.getSampleFlags();
        // Only the sync bit of the extractor's flags is passed to the decoder.
        int sampleFlags = (extractorFlags & MediaCodec.BUFFER_FLAG_SYNC_FRAME) != 0 ? MediaCodec.BUFFER_FLAG_SYNC_FRAME : 0;
        decoder.queueInputBuffer(decoderInputIndex, 0, size, correctedPts, sampleFlags);
        extractor.advance();
        return DRAIN_STATE_CONSUMED;
    }

    @Override
    public boolean runPipeline() {
        boolean busy = false;
        int status;
        // Emptying encoder output first frees encoder buffers before the renderer tries to fill
        // them.
        while (drainEncoder(10) != DRAIN_STATE_NONE){
            busy = true;
        }
        // Repeats only on a retry status, so each call moves at most one decoded buffer to the
        // renderer.
        do {
            status = drainDecoder(10);
            if (status != DRAIN_STATE_NONE) {
                busy = true;
            }
        } while (status == DRAIN_STATE_SHOULD_RETRY_IMMEDIATELY);
        while (renderer.feedEncoder(10)){
            busy = true;
        }
        // Keeps feeding until the track check, the duration check, the decoder's input buffers or
        // the extractor stops it.
        while (feedDecoder(100) != DRAIN_STATE_NONE){
            busy = true;
        }

        // True when any stage made progress, false when a whole pass found nothing to do.
        return busy;
    }

    @Override
    public boolean isFinished() {
        return this.encoderDone;
    }

    @Override
    public void setDurationUs(long durationUs) {
        // Changes the limit that feedDecoder and drainEncoder check, from their next call on.
        this.durationUs = durationUs;
    }

    @Override
    public void release() {
        if (decoder != null) {
            // stop is called only on a started codec. The field is then nulled, so a second
            // release does nothing.
            if (decoderStarted) decoder.stop();
            decoder.release();
            decoder = null;
        }
        if (encoder != null) {
            if (encoderStarted) encoder.stop();
            encoder.release();
            encoder = null;
        }
    }
}
