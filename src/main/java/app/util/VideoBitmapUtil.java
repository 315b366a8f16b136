/*
 * Prepares video decoding and square thumbnails. It opens an extractor on a path, picks the first
 * video track and its format, and creates a decoder for that format's MIME type, requesting
 * flexible YUV output when the codec supports it. It also reads the rotation tag and scales and
 * centre-crops bitmaps. The expected order is createExtractor, then getVideoFormat on that
 * extractor, then createDecoder with the returned format. Configuring, starting and releasing
 * these objects is left to the caller.
 */
package app.util;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.util.Log;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import java.io.IOException;

public final class VideoBitmapUtil {
    public static final VideoBitmapUtil INSTANCE = new VideoBitmapUtil();

    private VideoBitmapUtil() {
    }

    /**
     * Linear scan of the codec's advertised color formats; an empty array yields false.
     */
    private static final boolean supportsColorFormat(int format, MediaCodecInfo.CodecCapabilities caps) {
        Intrinsics.checkNotNullExpressionValue(caps.colorFormats, "caps.colorFormats");
        for (int supportedFormat : caps.colorFormats) {
            if (supportedFormat == format) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the index of the first track whose MIME type starts with video/, or -1 when there is
     * none. Audio or other tracks listed before it are skipped.
     */
    private static final int selectVideoTrack(MediaExtractor extractor) {
        Intrinsics.checkNotNull(extractor);
        int numTracks = extractor.getTrackCount();
        for (int ti = 0; ti < numTracks; ti++) {
            MediaFormat format = extractor.getTrackFormat(ti);
            Intrinsics.checkNotNullExpressionValue(format, "extractor.getTrackFormat(i)");
            String mime = format.getString(MediaFormat.KEY_MIME);
            Intrinsics.checkNotNull(mime);
            if (StringsKt.startsWith(mime, "video/", false)) {
                Log.i("VideoBitmapUtil", "selectTrack Extractor selected track " + ti + " (" + mime + "): " + format);
                return ti;
            }
        }
        return -1;
    }

    /**
     * Diagnostic only: writes the codec's color format codes to standard output on one
     * tab-separated line.
     */
    private static final void printColorFormats(MediaCodecInfo.CodecCapabilities caps) {
        System.out.print("supported color format: ");
        Intrinsics.checkNotNullExpressionValue(caps.colorFormats, "caps.colorFormats");
        for (int i = 0; i < caps.colorFormats.length; i++) {
            System.out.print(caps.colorFormats[i] + "\t");
        }
        System.out.println();
    }

    public static final int getRotation(String path) {
        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
        try {
            mediaMetadataRetriever.setDataSource(path);
            String rotation = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
            // A file without a rotation tag counts as unrotated.
            if (rotation == null) {
                return 0;
            }
            // Each case still checks equals, and a failed check falls through to the next case and
            // finally to default. Any value other than 90, 180 or 270 therefore gives 0.
            switch (rotation.hashCode()) {
                case 1815:
                    if (rotation.equals("90")) {
                        return 90;
                    }
                case 48873:
                    if (rotation.equals("180")) {
                        return 180;
                    }
                case 49803:
                    if (rotation.equals("270")) {
                        return 270;
                    }
                default:
                    return 0;
            }
        } catch (Exception e) {
            return 0;
        } finally {
            try {
                mediaMetadataRetriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    public static final MediaCodec createDecoder(MediaFormat mediaFormat) throws IOException {
        Intrinsics.checkNotNullParameter(mediaFormat, "mediaFormat");
        String mime = mediaFormat.getString(MediaFormat.KEY_MIME);
        Intrinsics.checkNotNull(mime);
        // This can throw when no decoder for the MIME type can be created.
        MediaCodec decoder = MediaCodec.createDecoderByType(mime);
        MediaCodecInfo.CodecCapabilities caps = decoder.getCodecInfo().getCapabilitiesForType(mime);
        Intrinsics.checkNotNullExpressionValue(caps, "decoder.codecInfo.getCapabilitiesForType(mime)");
        printColorFormats(caps);
        MediaCodecInfo.CodecCapabilities capabilities = decoder.getCodecInfo().getCapabilitiesForType(mime);
        Intrinsics.checkNotNullExpressionValue(capabilities, "decoder.codecInfo.getCapabilitiesForType(mime)");
        // The color format is written into the caller's mediaFormat, not into the decoder. It
        // takes effect only when that same format object is later passed to configure.
        if (supportsColorFormat(MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible, capabilities)) {
            mediaFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible);
            Log.i("VideoBitmapUtil", "initMediaCodec set decode color format to type 2135033992");
        } else {
            Log.i("VideoBitmapUtil", "initMediaCodec unable to set decode color format, color format type 2135033992 not supported");
        }
        return decoder;
    }

    public static final MediaExtractor createExtractor(String path) throws IOException {
        Intrinsics.checkNotNullParameter(path, "path");
        MediaExtractor mediaExtractor = new MediaExtractor();
        try {
            mediaExtractor.setDataSource(path);
        } catch (IOException | RuntimeException e) {
            // Releasing before rethrowing keeps a failed open from holding the extractor's native
            // resources, since the caller never receives the object.
            mediaExtractor.release();
            throw e;
        }
        return mediaExtractor;
    }

    public static final MediaFormat getVideoFormat(String path, MediaExtractor extractor) {
        Intrinsics.checkNotNullParameter(path, "path");
        Intrinsics.checkNotNullParameter(extractor, "extractor");
        int trackIndex = selectVideoTrack(extractor);
        if (trackIndex < 0) {
            throw new RuntimeException("No video track found in " + path);
        }
        // Selecting the track here means later sample reads from this extractor include this video
        // track.
        extractor.selectTrack(trackIndex);
        MediaFormat mediaFormat = extractor.getTrackFormat(trackIndex);
        Intrinsics.checkNotNullExpressionValue(mediaFormat, "extractor.getTrackFormat(trackIndex)");
        return mediaFormat;
    }

    // Scales the shorter side to the given size and crops the centre square.
    public static final Bitmap scaleAndCrop(Bitmap source, float scale, int rotate) {
        if (source == null) {
            return null;
        }
        int width = source.getWidth();
        int height = source.getHeight();
        // The factor maps the shorter side to scale: for 1920x1080 and scale 200 it is 200/1080,
        // about 0.185.
        float s = height > width ? (1.0f * scale) / width : (1.0f * scale) / height;
        Matrix matrix = new Matrix();
        if (rotate != 0) {
            matrix.postRotate(rotate);
        }
        matrix.postScale(s, s);
        Bitmap target = null;
        if (width < height) {
            // height - (height - width) is just width, so the source region is a width-by-width
            // square starting (height - width) / 2 rows down.
            target = Bitmap.createBitmap(source, 0, (height - width) / 2, width, height - (height - width), matrix, true);
        } else {
            // For 1920x1080 the square starts 420 pixels in and is 1080 wide. The matrix rotates
            // it and then shrinks it to about 200x200.
            target = Bitmap.createBitmap(source, (width - height) / 2, 0, width - (width - height), height, matrix, true);
        }
        return target;
    }
}
