/*
 * Applies one filter, chosen by index, to a bitmap through an offscreen GL environment. init
 * stores the context and loads the asset filters through FilterHelper; applyFilter reads both of
 * these, so init must come first. applyFilter first shrinks the image if it is too large. It then
 * builds a GLImageBackEnv sized to that image, sets the indexed ResourceData, draws it and
 * releases the environment.
 */
package com.ralsadex.smartfilterlibrary.glfilter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.Log;

import com.ralsadex.smartfilterlibrary.glfilter.bean.ResourceData;
import com.ralsadex.smartfilterlibrary.glfilter.utils.BitmapUtils;
import com.ralsadex.smartfilterlibrary.glfilter.utils.FilterHelper;
import com.ralsadex.smartfilterlibrary.glfilter.widget.GLImageBackEnv;

public class ImageFilterEngine {

    private static Context context;

    public static void init(Context context) {
        ImageFilterEngine.context = context;
        FilterHelper.initAssetsFilter(context);
    }

    public static void release() {

    }

    public static Bitmap applyFilter(int type, Bitmap bitmap) {
        Log.i("ImageFilterEngine", "applyFilter >> type = " + type);

        if (bitmap == null) {
            return null;
        }
        // Index 0 skips all processing and returns the caller's own bitmap.
        if (type == 0) {
            return bitmap;
        }
        //bitmap pre process:resize size
        Bitmap input = imgProcess(bitmap);
        // The downscale already ran, but an empty list or an out-of-range index still returns the
        // unscaled original.
        if (FilterHelper.getFilterList().size() <= 0
                || FilterHelper.getFilterList().size() <= type) {
            Log.i("ImageFilterEngine", "applyFilter filter org << ");
            return bitmap;
        }
        // A new environment is made for each call, sized to the possibly downscaled input.
        GLImageBackEnv instance = new GLImageBackEnv(context, input.getWidth(), input.getHeight());
        instance.setFilter((ResourceData) FilterHelper.getFilterList().get(type));
        Bitmap temp = instance.drawPhoto(input, true);
        instance.release();
        Log.i("ImageFilterEngine", "applyFilter process << ");
        return temp;
    }

    @SuppressWarnings("SuspiciousNameCombination")
    private static Bitmap imgProcess(Bitmap bitmap) {
        Log.i("ImageFilterEngine", "org image: [ " + bitmap.getWidth() + ", "
                + bitmap.getHeight() + "]");
        if (bitmap.getHeight() > BitmapUtils.getOpenglRenderLimitValue()
                || bitmap.getWidth() > BitmapUtils.getOpenglRenderLimitValue()) {

            float scaleWidth;
            float scaleHeight;
            float scale;

            // The names are swapped: scaleWidth is limit/height. The smaller ratio wins, so the
            // longer side shrinks to the limit. For height 2L and width L (limit L), the ratios
            // are 0.5 and 1, so the result is L by L/2.
            scaleWidth = (float) BitmapUtils.getOpenglRenderLimitValue() / bitmap.getHeight();
            scaleHeight = (float) BitmapUtils.getOpenglRenderLimitValue() / bitmap.getWidth();
            scale = scaleWidth < scaleHeight ? scaleWidth : scaleHeight;

            Matrix matrix = new Matrix();
            matrix.postScale(scale, scale);

            // Filtering is set to true so the scaled copy is smoothed, and the aspect ratio holds
            // because one scale is used for both axes.
            bitmap = Bitmap
                    .createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                            bitmap.getHeight(), matrix, true);

            Log.i("ImageFilterEngine", "preocess image: [ " + bitmap.getWidth() + ", "
                    + bitmap.getHeight() + "]");
        }
        return bitmap;
    }

}
