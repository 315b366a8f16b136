/*
 * Holds one instance created at class load; the constructor runs the empty setup, clear and warmUp
 * do nothing, and process returns null.
 */
package filter2;

import android.graphics.Bitmap;

public class EffectManager {
  private static EffectManager INSTANCE = new EffectManager();

  public static EffectManager getInstance() {
    return INSTANCE;
  }


  private void setup() {
  }

  public void clear() {
  }

  public Bitmap process(Bitmap bitmap, int index) {
    return null;
  }

  public static void warmUp() {
  }

  private EffectManager() {
    setup();
  }

}
