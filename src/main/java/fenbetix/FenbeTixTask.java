/*
 * Runs a mask-based blend on a background thread. The constructor stores an image, a mask and a
 * callback. doInBackground turns the mask into black and white and passes both bitmaps to the
 * ImageFilter singleton. onPostExecute then hands the blended bitmap to the callback on the main
 * thread and shows a toast for certain status codes. The result bitmap reaches onPostExecute
 * through the result field, and the status code through the returned Integer.
 */
package fenbetix;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import app.lut.ImageFilter;

import com.tclhz.gallery.R;

public class FenbeTixTask extends AsyncTask<Void, Void, Integer> {
    private Context context;
    private Bitmap original;
    private Bitmap mask;
    private ResultCallback callback;
    private Bitmap result;

    public FenbeTixTask(Context context, Bitmap original, Bitmap mask, ResultCallback callback) {
        this.context = context;
        this.original = original;
        this.mask = mask;
        this.callback = callback;
    }

    @Override
    protected Integer doInBackground(Void... voids) {
        try {
            Thread.sleep(50);
        } catch (InterruptedException e) {
            // Restores the interrupt flag that catching the exception cleared, then carries on
            // with the blend anyway.
            Thread.currentThread().interrupt();
            Log.e("fenbeTix", "FenbeTixProcessTask: " + e.toString());
        }
        // The field is replaced by the binarized copy, because binarizeMask recycles the bitmap
        // that was given to the constructor.
        mask = binarizeMask(mask);

        // Starts at 0, which no toast case matches; whatever blend leaves in this single slot
        // becomes the task result.
        int[] code = new int[1];
        ImageFilter imageFilter = ImageFilter.getInstance();
        result = imageFilter.blend(original, mask, code);
        return code[0];
    }

    @Override
    protected void onPostExecute(Integer code){
        // The callback runs for every status code, before any toast is shown.
        if (null != callback) {
            callback.onResult(result);
        }
        // 404 and 500 report an invalid mask, while 450, 666 and 999 report an unknown error; any
        // other code, including the initial 0, shows nothing.
        switch(code){
            case 404:
            case 500:
                Toast.makeText(context, R.string.invalid_mask, Toast.LENGTH_LONG).show();
                break;
            case 450:
            case 666:
            case 999:
                Toast.makeText(context, R.string.unknown_error, Toast.LENGTH_LONG).show();
                break;
            default:
                break;
        }
    }

    // Transparent pixels become white, every other non-white pixel becomes opaque black.
    private Bitmap binarizeMask(Bitmap mask){
        // Works on a mutable ARGB_8888 copy so setPixel is allowed. Pixels already opaque white
        // stay as they are, while a half-transparent red pixel 0x80FF0000 is neither fully
        // transparent nor white, so it becomes 0xFF000000.
        Bitmap result = mask.copy(Bitmap.Config.ARGB_8888, true);
        int w = mask.getWidth();
        int h = mask.getHeight();
        int transparent = 0x00000000;
        int white = 0xFFFFFFFF;
        int black = 0xFF000000;
        int color = 0;
        for(int i = 0; i < h; i++){
            for(int j = 0; j < w; j++){
                color = result.getPixel(j, i);
                if(transparent == color){
                    result.setPixel(j, i, white);
                }
                else if(white != color){
                    result.setPixel(j, i, black);
                }
            }
        }
        // After this the caller's mask bitmap can no longer be drawn; only the returned copy stays
        // usable.
        mask.recycle();
        return result;
    }

    public interface ResultCallback{
        public void onResult(Bitmap result);
    }
}
