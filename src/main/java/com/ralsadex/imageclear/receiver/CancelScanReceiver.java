/*
 * Turns the "ac_cancel_silence_scan" broadcast into a local cancel request, trying
 * "ac_user_req_cancel_scan" first and "ac_stop_scan_service_manual" second. Only when neither has
 * a local receiver does it start ImgBgScanService with "ac_stop_pre_scan".
 */
package com.ralsadex.imageclear.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ralsadex.imageclear.service.ImgBgScanService;

import kotlin.jvm.internal.Intrinsics;

public final class CancelScanReceiver extends BroadcastReceiver {
    @Override // android.content.BroadcastReceiver
    public void onReceive(Context context, Intent intent) {
        if (Intrinsics.areEqual("ac_cancel_silence_scan", intent != null ? intent.getAction() : null) && context != null) {
            Log.d("CancelScanReceiver", "onReceive: cancel scan action");
            // LocalBroadcastManager.sendBroadcast returns false when no registered receiver
            // matches, so the second intent is sent only if the first found none, and the service
            // start runs only if both found none.
            if (!LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("ac_user_req_cancel_scan")) && !LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("ac_stop_scan_service_manual"))) {
                Intent stopIntent = new Intent(context.getApplicationContext(), ImgBgScanService.class);
                stopIntent.setAction("ac_stop_pre_scan");
                ContextCompat.startForegroundService(context, stopIntent);
                Log.d("CancelScanReceiver", "no one can handle this action, just hide notification");
            }
        }
    }
}
