/*
 * Wraps a native face library that reports face counts, landmarks and embeddings for image files.
 * Static helpers decode a file downsampled to about 1000 pixels and rotate it upright from its
 * EXIF orientation. Each decode records the full, pre-sampling size, swapped for 90 and 270 degree
 * rotations, in instance fields. Those stored sizes are passed to later native calls, so
 * getFaceData relies on an earlier decode. init must supply the native handle before any
 * detection, and release frees it.
 */
package com.ralsadex.facenetlib;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.IOException;

public class Facenet {
    /**
     * Picks the largest power-of-two sample size that keeps both sides at or above the target:
     * 4000x3000 with 1000x1000 halves once to 2000x1500, then stops because 750 < 1000, giving 2.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options,
                                            int reqWidth, int reqHeight) {
        int height = options.outHeight;
        int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {

            // Calculate the largest inSampleSize value that is a power of 2 and keeps both
            // height and width larger than the requested height and width.
            while ((height >> 1) >= reqHeight
                    && (width >> 1) >= reqWidth) {
                height >>= 1;
                width >>= 1;
                inSampleSize <<= 1;
            }
        }

        return inSampleSize;
    }
    private static native long nativeInit(AssetManager assetManager, int threadnum);

    private static native int getFaceDataByPose(long nativeHandle,Bitmap bitmap, int rgbWidth, int rgbHeight, float[] landmarks,float[] embedding);
    static {
        // The library has no fallback: if it cannot be found, UnsatisfiedLinkError stops this
        // class from initializing.
        System.loadLibrary("facenet");
    }

    public static native float calDistanceSim(float[] vec1, float[] vec2);

    //获取bitmap中人脸个数
    private static native int CalFaceNumByBitMap(Bitmap bitmap,long nativeHandle);

    private static native void realease(long nativeHandle);

    private static native int jniGetFaceData(long nativeHandle,int threadId, int rgbWidth, int rgbHeight, float[] embedding, float[] pose);

    /**
     * Returns the clockwise rotation in degrees. An unreadable file, a missing tag, or a flip or
     * transpose orientation all yield 0.
     */
    private static int readExifRotation(String filePath) {
        ExifInterface exif = null;
        try {
            exif = new ExifInterface(filePath);
        } catch (IOException e) {

        }

        if (exif == null) {
            return 0;
        }
        int orientation =
                exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);
        if (orientation == -1) {
            return 0;
        }

        if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
            return 90;
        }
        if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
            return 180;
        }
        if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
            return 270;
        }
        return 0;
    }

    /**
     * Returns a new rotated bitmap, or the input unchanged when no rotation applies. The angle
     * goes into returnOrientation[0] only when it is nonzero.
     */
    public static Bitmap rotateBitmapByExif(String filePath,Bitmap bitmap,int[] returnOrientation) {
        int rotation = readExifRotation(filePath);
        if (rotation != 0 && bitmap != null) {
            if (returnOrientation != null&&returnOrientation.length>0) {
                returnOrientation[0]=rotation;
            }
            Matrix matrix = new Matrix();
            matrix.postRotate(rotation);
            bitmap = Bitmap.createBitmap(
                    bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);
        }
        return bitmap;
    }

    /**
     * Stays 0 until init sets it; -1 means native setup failed.
     */
    private long nativeHandle;
    private int imageWidth;
    private int imageHeight;

    /**
     * Smallest side in pixels and largest side ratio accepted before native detection.
     */
    private  final int  minFaceSize = 60;
    private  final int  maxAspectRatio = 6;

    /**
     * Passes the width and height recorded by the most recent decode, so call detectPose first.
     */
    public int getFaceData(int index, float[] embedding, float[] pose) {
        return jniGetFaceData(nativeHandle,index,imageWidth,imageHeight,embedding,pose);
    }

    /**
     * Decodes bounds first, then the pixels sampled toward 1000x1000. The stored size comes from
     * the bounds, not the sampled bitmap: a 4000x3000 image rotated 90 degrees stores 3000x4000
     * while the bitmap is 1500x2000.
     */
    Bitmap decodeSampledBitmap(String picPath){
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(picPath, opt);

        // Calculate inSampleSize
        int inSampleSize = calculateInSampleSize(opt,1000,1000);

        BitmapFactory.Options optDeCode = new BitmapFactory.Options();
        optDeCode.inSampleSize = inSampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(picPath, optDeCode);
        if(bitmap==null) return null;
        int[] orientation = new int[1];
        orientation[0]=0;
        Bitmap rotateBitmap=rotateBitmapByExif(picPath,bitmap,orientation);
        // Recycles the unrotated bitmap only when rotation actually produced a new one.
        if(rotateBitmap!=null&&rotateBitmap!=bitmap) {
            bitmap.recycle();
            bitmap=rotateBitmap;
        }
        if(orientation[0]==0||orientation[0]==180){
            this.imageWidth=opt.outWidth;
            this.imageHeight=opt.outHeight;

        }
        else{
            this.imageWidth=opt.outHeight;
            this.imageHeight=opt.outWidth;
        }
        return bitmap;
    }

    public int detectPose(String imagePath, float[] embedding,float[] landmarks) {
        Bitmap bitmap= decodeSampledBitmap(imagePath);
        // Returns -1 when the file cannot be decoded or its full-size dimensions fail the size and
        // ratio limits.
        if(bitmap==null||this.imageWidth<minFaceSize||this.imageHeight<minFaceSize||this.imageHeight>this.imageWidth*maxAspectRatio
                ||this.imageWidth>this.imageHeight*maxAspectRatio) return -1;
        return getFaceDataByPose(nativeHandle,bitmap,this.imageWidth,this.imageHeight,landmarks,embedding);
    }

    public int countFacesInFile(String path){
        Bitmap bitmap= decodeSampledBitmap(path);
        if(bitmap==null||this.imageWidth<minFaceSize||this.imageHeight<minFaceSize||this.imageHeight>this.imageWidth*maxAspectRatio
                ||this.imageWidth>this.imageHeight*maxAspectRatio) return 0;
        // The bitmap is recycled only after the native count has finished with it.
        int ret=CalFaceNumByBitMap(bitmap,nativeHandle);
        bitmap.recycle();
        return ret;
    }

    public int init(AssetManager assetManager,Context context,int threadNum){
        // Halves the requested thread count, so 8 becomes 4.
        threadNum=threadNum>>1;
        nativeHandle= nativeInit(assetManager,threadNum);
        if(-1l==nativeHandle) return -1;
        return 1;
    }

    public void release(){
        if(-1l!=nativeHandle) realease(nativeHandle);
    }
}
