/*
 * Writes a GIF from a time span of a video file into the GIF directory through a singleton.
 * exportGif stores the crop in a static field, creates a GifExtractor for the path, then writes
 * the file, so the crop is set before writeGifFile reads it.
 */
package app.gif;

import android.content.Context;

import callback.LoadCallback;

import gif.GifStorage;
import gif.ImageNames;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import kotlin.collections.CollectionsKt;

import app.color.GifExtractor;

public final class GifExporter {
    public static final GifExporter instance = new GifExporter();
    private GifExporter() {}

    /**
     * Crop handed to the extractor; it starts as 0, 0, 1, 1 and each exportGif call replaces it.
     */
    private static ArrayList<Float> cropArray = CollectionsKt.arrayListOf(new Float[]{
            0.0f, 0.0f, 1.0f, 1.0f
    });

    private void writeGifFile(GifExtractor extractor, long startTime, long endTime, LoadCallback listener) {
        // Throws if the directory is absent and cannot be created.
        if (!GifStorage.getGifDirectory().exists() && !GifStorage.getGifDirectory().mkdirs()) {
            throw new RuntimeException("Failed to create gif dir: " + GifStorage.getGifDirectory() + " !");
        }
        
        File gif = new File(GifStorage.getGifDirectory(), ImageNames.createImageFileName());
        extractor.withCallback(listener).createGif(gif, startTime, endTime, cropArray, 7, 400);
    }

    public final GifExtractor exportGif(Context context, String videoPath, long startTime, long endTime, ArrayList<Float> cropArray, LoadCallback customGifCallback) throws IOException{
        GifExporter.cropArray = cropArray;

        GifExtractor extractor = GifExtractor.FACTORY.fromPath(context, videoPath);

        instance.writeGifFile(extractor, startTime, endTime, customGifCallback);
        return extractor;
    }
}
