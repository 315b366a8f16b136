/*
 * Broadcast receiver that sets the dismissed flag in NotificationPrefs when it receives the action
 * "ac_req_dismiss_notification"; any other action does nothing.
 */
package com.ralsadex.gallery.noti;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ralsadex.gallery.utils.NotificationPrefs;

import app.filtershow.support.DebugLog;
import kotlin.jvm.internal.Intrinsics;

public final class TooManyPicsReceiver extends BroadcastReceiver {
  @Override
  public void onReceive(Context context, Intent intent) {
    // areEqual is null-safe, so a null intent or a null action compares unequal instead of
    // throwing.
    if (Intrinsics.areEqual("ac_req_dismiss_notification", intent != null ? intent.getAction() : null)) {
      NotificationPrefs.setDismissed(true);
      DebugLog.log("TooManyPicsReceiver", "do not prop again");
    }
  }
}
