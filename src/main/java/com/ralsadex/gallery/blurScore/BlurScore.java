/*
 * Decodes a photo at reduced size and scores it with a native Laplacian routine from the CalBlur
 * library. The score goes to the callback on whichever thread runs it.
 */
package com.ralsadex.gallery.blurScore;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.ralsadex.gallery.data.entity.SceneLabel;

public class BlurScore implements Runnable {

  static {
    System.loadLibrary("CalBlur");
  }
    
  private SceneLabel item;
  private ScoreCallback callback;
  
  public BlurScore(SceneLabel item, ScoreCallback callback) {
    this.item = item;
    this.callback = callback;
  }
  
  private static native int CalBlurLaplace(Bitmap bitmap);
  
  public interface ScoreCallback {
    void onScoreReady(SceneLabel item,Integer score);
  };
  
  @Override
  public void run() {
    
    BitmapFactory.Options options = new BitmapFactory.Options();
    // Decodes at 1/8 width and height, e.g. 4000x3000 becomes 500x375.
    options.inSampleSize = 8;
    Bitmap photoBitmap = BitmapFactory.decodeFile(item.getFilePath(),options);
    // Stays 0 when the file cannot be decoded, so the callback fires even then.
    int score = 0;
    if(photoBitmap != null)
      score = CalBlurLaplace(  photoBitmap);
    
    callback.onScoreReady(item, score);

  }

}
