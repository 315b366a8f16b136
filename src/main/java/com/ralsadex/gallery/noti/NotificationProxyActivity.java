/*
 * Activity that starts GalleryActivity when it is the only activity in its task, and in every case
 * finishes itself 500 ms after creation.
 */
package com.ralsadex.gallery.noti;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.ralsadex.gallery.app.GalleryActivity;

public final class NotificationProxyActivity extends AppCompatActivity {
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Log.d("NotificationProxyActivity", "onCreate: task id -> " + getTaskId() + ", root ? " + isTaskRoot());
    // When another activity lies below this one in the task, nothing is started, and finishing
    // simply returns to that activity.
    if (isTaskRoot()) {
      Intent i = new Intent(this, GalleryActivity.class);
      startActivity(i);
    }
    // The finish is posted to the main looper, so it runs only after onCreate has returned and
    // after any start request above has been issued.
    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
      @Override
      public final void run() {
        finish();
      }
    }, 500L);
  }
}
