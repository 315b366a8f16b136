/*
 * Runs a quantized image-classification model with TensorFlow Lite on one bitmap at a time and
 * ranks its per-label scores. The constructor loads the model from the app's files directory and
 * one label per line from the assets, then sizes fixed buffers from the label count. classify
 * scales the bitmap to 224x224, packs its RGB bytes into inputBuffer, runs the interpreter into
 * outputBuffer and returns the timing plus the top three labels. topResult reads the same
 * outputBuffer, so it must follow a classify call. The pixel, input, output and heap buffers are
 * reused on every call, so calls on one instance must not overlap.
 */
package com.ralsadex.scenerecognize;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.PriorityQueue;

import org.tensorflow.lite.Interpreter;
import org.tensorflow.lite.TensorFlowLite;

public class ImageClassifier {
    /**
     * Side length the input bitmap is scaled to; pixels and inputBuffer are sized from it, so it
     * must match the model's input shape.
     */
    private static final int IMAGE_SIZE = 224;
    private static final int NUM_BYTES_PER_CHANNEL = 1;
    private static final int DIM_BATCH_SIZE = 1;
    private static final int DIM_PIXEL_SIZE = 3;
    private List<String> labels;
    private int[] pixels = new int[IMAGE_SIZE * IMAGE_SIZE];
    private Interpreter interpreter = null;
    private ByteBuffer inputBuffer = null;
    private byte[][] outputBuffer = null;
    private float[][] probabilities = null;
    /**
     * The comparator orders by ascending probability, so this is a min-heap whose head is the
     * weakest kept entry; capping it at three keeps the three highest.
     */
    private PriorityQueue<Map.Entry<String, Float>> topLabels = new PriorityQueue<>(
            3, new Comparator<Map.Entry<String, Float>>() {
        @Override
        public int compare(Map.Entry<String, Float> o1, Map.Entry<String, Float> o2) {
            return (o1.getValue()).compareTo(o2.getValue());
        }
    });

    public ImageClassifier(Context context) throws IOException {
        Log.d("ImageClassifier", "TF-version->" + TensorFlowLite.version());
        String modelFile = context.getFilesDir() + "/mobilenet_v2.tflite";
        File file = new File(modelFile);
        interpreter = new Interpreter(file);
        labels = loadLabels(context);
        Log.d("ImageClassifier", "labelList.size()->" + labels.size());
        inputBuffer = ByteBuffer.allocateDirect(DIM_BATCH_SIZE * IMAGE_SIZE * IMAGE_SIZE
                * DIM_PIXEL_SIZE * NUM_BYTES_PER_CHANNEL);
        inputBuffer.order(ByteOrder.nativeOrder());
        // One unsigned byte per label, so labels.txt must have one line per model output.
        outputBuffer = new byte[1][getLabelCount()];
        probabilities = new float[3][getLabelCount()];
        Log.d("ImageClassifier", "Created a Tensorflow Lite Image Classifier.");
    }

    private void fillInputBuffer(Bitmap bitmap) {
        if (inputBuffer == null) {
            return;
        }
        // Rewinding lets each call overwrite the same 150528 bytes (224*224*3) from position zero.
        inputBuffer.rewind();
        // pixels holds exactly 224*224 ints, so the bitmap must already be 224x224, which classify
        // ensures by scaling first.
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());

        int pixel = 0;
        long startTime = SystemClock.uptimeMillis();
        for (int i = 0; i < IMAGE_SIZE; ++i) {
            for (int j = 0; j < IMAGE_SIZE; ++j) {
                final int val = pixels[pixel++];
                // Each ARGB int becomes three bytes R, G, B, with alpha dropped; for 0xFF336699
                // the bytes written are 0x33, 0x66, 0x99.
                inputBuffer.put((byte) ((val >> 16) & 0xFF));
                inputBuffer.put((byte) ((val >> 8) & 0xFF));
                inputBuffer.put((byte) (val & 0xFF));
            }
        }
        long endTime = SystemClock.uptimeMillis();
        Log.d("ImageClassifier", "Timecost to put values into ByteBuffer: " + Long.toString(endTime - startTime));
    }

    private List<String> loadLabels(Context context) {
        ArrayList<String> labels = new ArrayList<>();
        // If the asset is missing or reading fails, the error is logged and the lines read so far
        // are returned, possibly none.
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open("labels.txt")))) {
            String line;
            while ((line = reader.readLine()) != null) {
                labels.add(line);
            }
        } catch (Exception e) {
            Log.e("ImageClassifier", "loadLabelList: exception ", e);
        }
        return labels;
    }

    private String buildTopLabelsText() {
        String textToShow = "";

        for (int i = 0; i < getLabelCount(); ++i) {
            // Every label is offered to the heap, and the smallest is evicted whenever it grows
            // past three; with scores 0.1, 0.7, 0.4 and 0.9 the heap ends holding 0.4, 0.7 and
            // 0.9.
            topLabels.add(new AbstractMap.SimpleEntry<>(labels.get(i), getProbability(i)));
            if (topLabels.size() > 3) {
                topLabels.poll();
            }
        }
        final int size = topLabels.size();
        for (int i = 0; i < size; i++) {
            Map.Entry<String, Float> label = topLabels.poll();
            // Polling yields ascending order, and prepending puts the highest first, e.g. "c:
            // 0.90b: 0.70a: 0.40" with no separator; the heap ends empty, so topResult starts
            // fresh.
            textToShow = String.format("%s: %4.2f", label.getKey(), label.getValue()) + textToShow;
        }
        Log.e("printTopKLabels", "textToShow  :" + textToShow);
        return textToShow;
    }

    public String classify(Bitmap bitmap) {
        if (interpreter == null) {
            Log.e("ImageClassifier", "Image classifier has not been initialized; Skipped.");
            return "Uninitialized Classifier.";
        }
        // filter=false means nearest-neighbour scaling; fillInputBuffer reads this scaled copy.
        bitmap = Bitmap.createScaledBitmap(bitmap, IMAGE_SIZE, IMAGE_SIZE, false);

        Log.d("ImageClassifier", "recognizeImage start1");
        fillInputBuffer(bitmap);
        long startTime = SystemClock.uptimeMillis();
        // Overwrites outputBuffer in place; topResult reads these scores until the next run.
        interpreter.run(inputBuffer, outputBuffer);
        long endTime = SystemClock.uptimeMillis();
        Log.d("ImageClassifier", "time cost to run model inference: " + (endTime - startTime));
        // The result reads like "35ms :" followed by the top-three text.
        String textToShow = Long.toString(endTime - startTime) + "ms :" + buildTopLabelsText();
        Log.d("ImageClassifier", "recognizeImage end");
        return textToShow;
    }

    public void  close() {
        interpreter.close();
        // With the interpreter nulled, later classify calls return the uninitialized message
        // instead of running.
        interpreter = null;
    }
    static class Result {
        String label;
        /**
         * confidence is the dequantized score, from 0 to 1.
         */
        float confidence;
    }
    Result topResult() {
        for (int i = 0; i < getLabelCount(); ++i) {
            // Same top-three selection as buildTopLabelsText, over the scores left by the last
            // run.
            topLabels.add(new AbstractMap.SimpleEntry<>(labels.get(i), getProbability(i)));
            if (topLabels.size() > 3) {
                topLabels.poll();
            }
        }
        String textToShow = "";
        final int size = topLabels.size();
        for (int i = 0; i < size; i++) {
            Map.Entry<String, Float> label = topLabels.poll();
            // The last entry polled has the highest probability
            if (i == size - 1) {
                Result result=new Result();
                result.label=label.getKey();
                result.confidence=label.getValue();
                return result;
            }
            textToShow = String.format("%s: %4.2f", label.getKey(), label.getValue()) + textToShow;
        }
        Log.e("printTopKLabels", "textToShow  :" + textToShow);
        // Reached only when there are no labels, because otherwise the last poll returns above.
        return null;
    }

    protected float getProbability(int labelIndex) {
        // Masking treats the byte as unsigned before scaling to 0..1; byte 0x80 gives 128/255,
        // about 0.50, and 0xFF gives 1.0.
        final float val = (outputBuffer[0][labelIndex] & 0xff) / 255.0f;
        return val;
    }

    protected int getLabelCount() {
        return labels.size();
    }
}
