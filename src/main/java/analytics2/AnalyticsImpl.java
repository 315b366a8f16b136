/*
 * Provides one process-wide Analytics object that wraps an AppMeasurement, created on first call
 * to getInstance and returned unchanged afterwards. Creation uses double-checked locking on the
 * class object. For the default app it also registers a dispatcher handler for
 * DataCollectionChange payloads, which turns measurement on or off on the shared instance. It also
 * puts the app's default data-collection flag into the creation bundle. The handler takes the same
 * class lock as creation, so an event cannot touch the instance while getInstance is still
 * building it.
 */
package analytics2;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresPermission;

import com.google.android.gms.common.internal.o_2;
import com.google.android.gms.internal.measurement.u2_2;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.async.AsyncDispatcher;
import error.AppOptions;
import error.DataCollectionChange;
import firebase.measurement.AppMeasurement;

public class AnalyticsImpl implements Analytics {

  /**
   * Volatile so that the unlocked first null check in getInstance sees a fully constructed object
   * written by another thread.
   */
  private static volatile Analytics instance;

  final AppMeasurement appMeasurement;

  final Map cache;

  AnalyticsImpl(AppMeasurement appMeasurement) {
    o_2.j(appMeasurement);
    this.appMeasurement = appMeasurement;
    this.cache = new ConcurrentHashMap();
  }

  @NonNull
  @RequiresPermission
  public static Analytics getInstance(
      @NonNull AppOptions options,
      @NonNull Context context,
      @NonNull AsyncDispatcher dispatcher
  ) {
    o_2.j(options);
    o_2.j(context);
    o_2.j(dispatcher);
    o_2.j(context.getApplicationContext());
    // The outer check skips the lock once the instance exists; the inner check stops two racing
    // threads from both creating one.
    if (instance == null) {
      synchronized (AnalyticsImpl.class) {
        if (instance == null) {
          // Capacity 1 matches the single key put below; for a non-default app the bundle stays
          // empty.
          Bundle bundle = new Bundle(1);
          if (options.isDefaultApp()) {
            dispatcher.dispatch(DataCollectionChange.class, Runnable::run, inProcess -> {
              DataCollectionChange configRegistry = (DataCollectionChange) inProcess.getPayload();
              boolean isEnabled = configRegistry.enabled;
              // Taking the class lock here makes an event that arrives during creation wait until
              // the instance has been assigned.
              synchronized (AnalyticsImpl.class) {
                AnalyticsImpl analytics = (AnalyticsImpl) o_2.j(instance);
                analytics.appMeasurement.setMeasurementEnabled(isEnabled);
              }
            });
            bundle.putBoolean("dataCollectionDefaultEnabled", options.isDataCollectionDefaultEnabled());
          }
          // Assigned as the last step, so the volatile write publishes only a finished object.
          instance = new AnalyticsImpl(u2_2.t(context, null, null, null, bundle).q());
        }
      }
    }
    return instance;
  }
}
