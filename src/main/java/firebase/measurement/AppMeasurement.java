/*
 * Thin measurement facade in which every instance method forwards its arguments unchanged to the
 * single u2_2 delegate given at construction. The class adds no checks, caching or state of its
 * own. The static create method builds a delegate through u2_2.t and returns the AppMeasurement
 * that its q() yields. AnalyticsImpl builds its instance the same way and calls
 * setMeasurementEnabled from its data-collection handler.
 */
package firebase.measurement;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresPermission;
import androidx.annotation.Size;
import androidx.annotation.WorkerThread;

import com.google.android.gms.internal.measurement.u2_2;

import java.util.List;
import java.util.Map;

public class AppMeasurement {

  /**
   * Set once in the constructor and never replaced, so every call on this object reaches the same
   * delegate.
   */
  private final u2_2 delegate;

  public AppMeasurement(u2_2 delegate) {
    this.delegate = delegate;
  }

  @NonNull
  @RequiresPermission
  public static AppMeasurement create(
      @NonNull Context context,
      @NonNull String versionName,
      @NonNull String appId,
      @Nullable String instanceId,
      @NonNull Bundle bundle) {
    // Passes all five arguments through unchanged, including a null instanceId.
    return u2_2.t(context, versionName, appId, instanceId, bundle).q();
  }

  public void beginExposure(@NonNull @Size String testName) {
    delegate.F(testName);
  }

  public void logEvent(
      @NonNull @Size String eventName,
      @Nullable String eventParamName,
      @Nullable Bundle eventParamValue) {
    delegate.G(eventName, eventParamName, eventParamValue);
  }

  public void endExposure(@NonNull @Size String testName) {
    delegate.H(testName);
  }

  public long generateEventId() {
    return delegate.o();
  }

  @Nullable
  public String getAppInstanceId() {
    return delegate.v();
  }

  @Nullable
  public String getCurrentScreenName() {
    return delegate.w();
  }

  @NonNull
  @WorkerThread
  public List<Bundle> getConditionalUserProperties(
      @Nullable String origin, @Nullable @Size String propertyPattern) {
    // Marked @WorkerThread, as are getMaxUserProperties and getUserProperties, so callers should
    // invoke it off the main thread.
    return delegate.A(origin, propertyPattern);
  }

  @Nullable
  public String getCurrentScreenClass() {
    return delegate.x();
  }

  @Nullable
  public String getGmpAppId() {
    return delegate.y();
  }

  @Nullable
  public String getCurrentScreenId() {
    return delegate.z();
  }

  @WorkerThread
  public int getMaxUserProperties(@NonNull @Size String origin) {
    return delegate.n(origin);
  }

  @NonNull
  @WorkerThread
  public Map<String, Object> getUserProperties(
      @Nullable String eventParamValue,
      @Nullable @Size String propertyPattern,
      boolean eventParamName) {
    // The parameters are handed on in the same order they arrive.
    return delegate.B(eventParamValue, propertyPattern, eventParamName);
  }

  public void setConditionalUserProperty(
      @NonNull String origin, @NonNull String eventParamName, @NonNull Bundle propertyPattern) {
    delegate.J(origin, eventParamName, propertyPattern);
  }

  @Nullable
  public void setDefaultEventParameters(@NonNull Bundle applyToUserProperties) {
    // Shares delegate method p with getDefaultEventParameters; this one passes false and discards
    // the returned value.
    delegate.p(applyToUserProperties, false);
  }

  @Nullable
  public Bundle getDefaultEventParameters(@NonNull Bundle bundle) {
    // Passes true as the flag and returns whatever p yields, which may be null.
    return delegate.p(bundle, true);
  }

  public void setConsent(@NonNull Bundle consentSettings) {
    delegate.b(consentSettings);
  }

  public void setConsentDefaults(@NonNull Bundle consentDefaultSettings) {
    delegate.c(consentDefaultSettings);
  }

  public void setCurrentScreen(
      @NonNull Activity activity,
      @Nullable @Size String screenName,
      @Nullable @Size String screenClassOverride) {
    delegate.d(activity, screenName, screenClassOverride);
  }

  public void setUserProperty(
      @NonNull String origin, @NonNull String eventParamName, @NonNull Object object) {
    // Always passes true as the fourth argument; callers cannot choose another value through this
    // method.
    delegate.f(origin, eventParamName, object, true);
  }

  /**
   * Final, so the call AnalyticsImpl makes when data collection changes cannot be overridden in a
   * subclass.
   */
  public final void setMeasurementEnabled(boolean enabled) {
    delegate.e(enabled);
  }

}
