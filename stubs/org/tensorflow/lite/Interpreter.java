package org.tensorflow.lite;

import android.graphics.Color;

import java.io.File;
import java.nio.ByteBuffer;

/**
 * Stand-in for TensorFlow Lite's Interpreter running the scene model (the served library's native
 * runtime is built for Android only; no model file ships). It plays the model plainly: the input
 * is RGB bytes, the output one unsigned byte per class, the share of pixels that fit the class by
 * colour, the classes in the order that assets/labels.txt names them: scenery (blue sky), text
 * (bright grey paper), food (warm colours), nightscape (dark), pet (none: no animal is told by
 * colour), plant (green), nothing (the rest).
 */
public class Interpreter {
    public Interpreter(File modelFile) {
    }

    public void run(Object input, Object output) {
        ByteBuffer in = ((ByteBuffer) input).duplicate();
        in.rewind();
        byte[] out = ((byte[][]) output)[0];
        int[] counts = new int[7];
        float[] hsv = new float[3];
        int pixels = in.remaining() / 3;
        for (int i = 0; i < pixels; i++) {
            Color.RGBToHSV(in.get() & 0xff, in.get() & 0xff, in.get() & 0xff, hsv);
            int c = 6;
            if (hsv[2] < 0.25f) {
                c = 3;
            } else if (hsv[1] < 0.15f && hsv[2] > 0.8f) {
                c = 1;
            } else if (hsv[1] >= 0.25f && hsv[0] >= 75f && hsv[0] < 165f) {
                c = 5;
            } else if (hsv[1] >= 0.25f && hsv[0] >= 180f && hsv[0] < 250f) {
                c = 0;
            } else if (hsv[1] >= 0.25f && (hsv[0] < 45f || hsv[0] >= 330f)) {
                c = 2;
            }
            counts[c]++;
        }
        for (int c = 0; c < out.length && c < counts.length; c++) {
            out[c] = (byte) (pixels == 0 ? 0 : counts[c] * 255 / pixels);
        }
    }

    public void close() {
    }
}
