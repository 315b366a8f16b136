/*
 * Single shared instance: setBitmap stores nothing and returns this for chaining, isReady always
 * reports false, and attach and detach do nothing.
 */
package filter2;

import android.content.Context;
import android.graphics.Bitmap;

public class Renderer {

  private static Renderer INSTANCE = new Renderer();


  public synchronized Renderer setBitmap(Bitmap bitmap) {
    return this;
  }

  public boolean isReady() {
    return false;
  }

  public void attach(Context context) {
  }


  public void detach() {

  }


  public static Renderer getInstance() {
    return INSTANCE;
  }
}
