/*
 * Turns one media file into at most one stored result. It decodes a downsampled bitmap, stores
 * "human" when faces are found or nothing decodes, and otherwise stores the classifier's top label
 * with its score. init must run before detect, which logs and skips while either model is missing.
 * release writes any queued rows before freeing both models.
 */
package com.ralsadex.scenerecognize;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.ralsadex.facenetlib.FaceDetector;

import java.io.IOException;

import recognition.SceneDetector;

class SceneRecognizer implements SceneDetector {
    private RecognizeDbHelper dbHelper;
    private ImageClassifier classifier;
    private FaceDetector faceDetector;

    SceneRecognizer(RecognizeDbHelper dbHelper) {
        this.dbHelper = dbHelper;
    }

    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth) {
        final int width = options.outWidth;
        int inSampleSize = 1;
        // Doubles the sample size while the halved width stays at least reqWidth; width 3000 with
        // 800 gives 2 (decoded width 1500), and 1599 gives 1.
        if (width > reqWidth) {
            int halfWidth = width >> 1;
            while (halfWidth >= reqWidth) {
                halfWidth >>= 1;
                inSampleSize <<= 1;
            }
        }
        return inSampleSize;
    }

    private boolean isImageFile(String filePath) {
        // Compares the text after the last dot in lower case; a path without a dot is compared
        // whole.
        String startName = filePath.substring(filePath.lastIndexOf(".") + 1).toLowerCase();
        return startName.equals("jpg") || startName.equals("png") || startName.equals("jpeg")
                || startName.equals("bmp") || startName.equals("heic") || startName.equals("HEIC");
    }

    private Bitmap decodeSampledBitmap(String path) {
        if (!isImageFile(path)) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // The first pass reads only the dimensions into options.
        BitmapFactory.decodeFile(path, options);
        int sampleSize = calculateInSampleSize(options, 800);
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        // The second pass decodes the pixels at the chosen sample size and may return null if
        // decoding fails.
        return BitmapFactory.decodeFile(path, options);
    }

    @Override
    public void release() {
        // Flushing first writes results still queued before the models are freed.
        dbHelper.flushPending();
        if (classifier != null) {
            classifier.close();
        }
        classifier = null;
        if (faceDetector != null) {
            faceDetector.destroy();
        }
        faceDetector = null;
    }

    @Override
    public void init(Context context) {
        try {
            // If the classifier fails to load, faceDetector is not fetched either, so detect skips
            // every media.
            classifier = new ImageClassifier(context);
            faceDetector = FaceDetector.getInstance(context);
        } catch (IOException e) {
            Log.e("AIinstituteRecognizor", "initModel: io error ", e);
        }
    }

    @Override
    public void detect(int mediaId, String path) {
        if (classifier == null || faceDetector == null) {
            Log.e("AIinstituteRecognizor", "detect: model not loaded, mediaId:" + mediaId);
            return;
        }
        Bitmap bitmap = decodeSampledBitmap(path);
        if (bitmap != null) {
            // Images containing faces are stored as "human" without classification
            int faceCount = faceDetector.countFaces(bitmap);
            if (faceCount > 0) {
                Log.i("AIinstituteRecognizor", "detect human  from  mediaId:" + mediaId);
                dbHelper.saveRecognition(mediaId, "human", 1f);
            } else {
                // The returned text is unused; the call fills the scores that topResult reads
                // next.
                classifier.classify(bitmap);
                ImageClassifier.Result result = classifier.topResult();
                if (result != null) {
                    Log.i("AIinstituteRecognizor", "detect " + result.label + "  from  mediaId:" + mediaId);
                    dbHelper.saveRecognition(mediaId, result.label, result.confidence);
                } else {
                    Log.i("AIinstituteRecognizor", "detect nothing from mediaId:" + mediaId);
                }
            }
        } else {
            Log.i("AIinstituteRecognizor", "detect human, because bitmap is null");
            // Non-image paths and failed decodes are stored as "human" at 1.0, so the provider
            // hides them and later runs skip them.
            dbHelper.saveRecognition(mediaId, "human", 1f);
        }
    }

}
