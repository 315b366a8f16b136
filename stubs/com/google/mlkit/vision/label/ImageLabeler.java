package com.google.mlkit.vision.label;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.mlkit.vision.common.InputImage;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for ML Kit's image labeler, which is not served here and whose model can't run on this
 * host. It labels a picture by plain colour statistics instead: each label's confidence is the
 * share of pixels that fit it (dark for night, green for plants, blue for sky, warm for food,
 * bright and grey for documents). Label indexes match the arrays google_ml_kit_img_label_id/_text.
 */
public class ImageLabeler {
    public static final int NIGHT = 0;
    public static final int PLANT = 1;
    public static final int SKY = 2;
    public static final int FOOD = 3;
    public static final int DOCUMENT = 4;
    private static final String[] TEXTS = {"Night", "Plant", "Sky", "Food", "Document"};

    public Task<List<ImageLabel>> process(InputImage image) {
        Bitmap bitmap = image.getBitmapInternal();
        int[] counts = new int[TEXTS.length];
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        float[] hsv = new float[3];
        for (int pixel : pixels) {
            Color.colorToHSV(pixel, hsv);
            if (hsv[2] < 0.25f) {
                counts[NIGHT]++;
            } else if (hsv[1] < 0.15f && hsv[2] > 0.8f) {
                counts[DOCUMENT]++;
            } else if (hsv[1] >= 0.25f) {
                if (hsv[0] >= 75f && hsv[0] < 165f) {
                    counts[PLANT]++;
                } else if (hsv[0] >= 180f && hsv[0] < 250f) {
                    counts[SKY]++;
                } else if (hsv[0] < 45f || hsv[0] >= 330f) {
                    counts[FOOD]++;
                }
            }
        }
        List<ImageLabel> labels = new ArrayList<>();
        for (int i = 0; i < TEXTS.length; i++) {
            float confidence = pixels.length == 0 ? 0f : counts[i] / (float) pixels.length;
            if (confidence > 0.1f) {
                labels.add(new ImageLabel(TEXTS[i], confidence, i));
            }
        }
        return Tasks.forResult(labels);
    }

    public void close() {
    }
}
