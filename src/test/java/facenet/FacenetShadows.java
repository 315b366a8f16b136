/*
 * Robolectric shadows that replace the native methods of Facenet and FaceDetector with plain Java
 * calls into FaceNetLibrary, so face detection runs on the JVM. Each init call yields a long
 * handle, which the later counting, embedding and release calls receive back unchanged. Net
 * shadows static methods and Detector shadows instance methods, but both forward to the same
 * library functions.
 */
package facenet;

import android.content.res.AssetManager;
import android.graphics.Bitmap;

import com.ralsadex.facenetlib.FaceDetector;
import com.ralsadex.facenetlib.Facenet;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The host's binding of com.ralsadex.facenetlib's native methods to the Java stand-in of its
 * libraries (stubs/facenet/FaceNetLibrary.java). Registered for every run in
 * robolectric.properties, which also instruments com.ralsadex.facenetlib so that its
 * System.loadLibrary is a no-op.
 */
public final class FacenetShadows {
    private FacenetShadows() {
    }

    @Implements(Facenet.class)
    public static class Net {
        @Implementation
        protected static long nativeInit(AssetManager assetManager, int threadNum) {
            return FaceNetLibrary.init();
        }

        /**
         * The landmark and angle arrays are left untouched; only the face count comes back.
         */
        @Implementation
        protected static int getFaceDataByPose(long handle, Bitmap bitmap, int width, int height, float[] point, float[] angle) {
            return FaceNetLibrary.countFaces(handle, bitmap, width, height);
        }

        @Implementation
        protected static float calDistanceSim(float[] a, float[] b) {
            return FaceNetLibrary.similarity(a, b);
        }

        /**
         * Unlike getFaceDataByPose, this takes the size from the bitmap itself.
         */
        @Implementation
        protected static int CalFaceNumByBitMap(Bitmap bitmap, long handle) {
            return FaceNetLibrary.countFaces(handle, bitmap, bitmap.getWidth(), bitmap.getHeight());
        }

        @Implementation
        protected static void realease(long handle) {
            FaceNetLibrary.release(handle);
        }

        @Implementation
        protected static int jniGetFaceData(long handle, int index, int width, int height, float[] embedding, float[] pose) {
            // The width and height arguments are dropped; the index selects which detected face
            // fills the embedding and pose arrays.
            return FaceNetLibrary.faceData(handle, index, embedding, pose);
        }
    }

    @Implements(FaceDetector.class)
    public static class Detector {
        @Implementation
        protected long initFaceDetector(AssetManager assetManager, int threadNum) {
            return FaceNetLibrary.init();
        }

        @Implementation
        protected int calFaceNumByBitmap(Bitmap bitmap, long handle) {
            return FaceNetLibrary.countFaces(handle, bitmap, bitmap.getWidth(), bitmap.getHeight());
        }

        @Implementation
        protected void release(long handle) {
            FaceNetLibrary.release(handle);
        }
    }
}
