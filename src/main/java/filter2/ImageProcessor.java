/*
 * blend passes its arguments to Inpainter.inpaint while holding the instance lock, so concurrent
 * calls run one at a time; reset and flush are empty.
 */
package filter2;

import android.graphics.Bitmap;

public class ImageProcessor {

  private static ImageProcessor INSTANCE = new ImageProcessor();


  public synchronized void reset() {

  }


  public synchronized Bitmap blend(Bitmap current, Bitmap after, int[] pixels) {
    return inpaint.Inpainter.inpaint(current, after, pixels);
  }


  public synchronized void flush() {

  }


  private ImageProcessor() {

  }

  public static ImageProcessor getInstance() {
    return INSTANCE;
  }
}
