/*
 * Sends metric events for one model to an EventSink, rate-limited per event type using elapsed
 * realtime. logSingleEvent asks its provider for a report only when the limit allows and enqueues
 * it. logAggregated buffers values per event type and key, and when the limit allows it turns each
 * key's values into mean, min, max and quartile statistics, enqueues one event per key and clears
 * that type's buffer. enqueue wraps each event in a ReportTask whose run calls dispatch, which
 * stamps app, locale, model and install identifiers on the event before passing it to the sink.
 */
package ml.logging;

import android.content.Context;
import android.content.res.Resources;
import android.os.SystemClock;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;
import androidx.annotation.WorkerThread;
import androidx.core.os.ConfigurationCompat;
import androidx.core.os.LocaleListCompat;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/** Logs metric events to the metrics pipeline. */
public final class ModelLogger {
  /** Minimum number of seconds between two loggings of the same event type. */
  private static final long LOGGING_INTERVAL = 30;

  /**
   * Package name, and below it the app version, are read once in the constructor and stamped on
   * every log event in dispatch.
   */
  private final String appPackage;

  private final String appVersion;

  private final String modelName;

  /**
   * Built at construction from ModelIdCallable(modelName); dispatch takes l() from it only while
   * o() is true and otherwise derives a value from modelName.
   */
  private final c6.k_2<String> modelIdTask;

  /**
   * Built likewise from the supplier; when o() is false, dispatch calls the supplier directly
   * instead.
   */
  private final c6.k_2<String> installIdTask;

  /**
   * Elapsed-realtime milliseconds of the last accepted call for each event type; a missing entry
   * means the type has not been logged yet.
   */
  private final Map<EventType, Long> lastLoggedTimes = new HashMap<>();

  /**
   * Values buffered per event type and key until logAggregated next flushes that type; the type's
   * entry is removed after each flush.
   */
  private final Map<EventType, ListMultimap<Object, Long>> pendingMetrics = new HashMap();

  @VisibleForTesting
  public ModelLogger(
      Context context, t7.m_2 supplier, EventSink sink, String modelName, byte[] unused) {
    appPackage = context.getPackageName();
    appVersion = t7.c_2.a(context);
    taskSupplier = supplier;
    this.sink = sink;
    this.modelName = modelName;
    modelIdTask = t7.g_2.a().b(new ModelIdCallable(modelName));
    installIdTask = t7.g_2.a().b(ConfigCallable.create(supplier));
  }

  /**
   * Shared by all instances and filled lazily in getLanguageTags under the class lock.
   */
  @Nullable private static ImmutableList<String> cachedLanguages = null;

  private final t7.m_2 taskSupplier;

  private final EventSink sink;

  @VisibleForTesting
  static long percentile(List<Long> sortedList, double percentage) {
    // Nearest-rank index ceil(p / 100 * n) - 1, clamped at 0. For n = 4, p = 0 gives -1, clamped
    // to 0 (the min); p = 50 gives 1; p = 75 gives 2; p = 100 gives 3 (the max). The list must be
    // sorted and non-empty.
    int index = Math.max((int) Math.ceil(percentage / 100.0 * sortedList.size()) - 1, 0);
    return sortedList.get(index);
  }

  @WorkerThread
  private boolean shouldLog(
      EventType eventType, long currentTimeMs, long aggregatingIntervalSeconds) {
    // A type with no recorded time is always allowed.
    if (lastLoggedTimes.get(eventType) == null) {
      return true;
    }
    // Strictly more than LOGGING_INTERVAL (30000 ms) must pass. If the type was last logged at
    // 10000 ms, a call at 40000 ms is refused and one at 40001 ms passes.
    return (currentTimeMs - lastLoggedTimes.get(eventType))
        > TimeUnit.SECONDS.toMillis(LOGGING_INTERVAL);
  }

  @NonNull
  private static synchronized ImmutableList<String> getLanguageTags() {
    if (cachedLanguages != null) {
      return cachedLanguages;
    }

    LocaleListCompat locales =
        ConfigurationCompat.getLocales(Resources.getSystem().getConfiguration());

    ImmutableListBuilder<String> languages = new ImmutableListBuilder<>();
    for (int i = 0; i < locales.size(); i++) {
      Locale locale = locales.get(i);
      // Adds t7.c_2.b(locale) for each locale, keeping the order of the locale list.
      languages.add(t7.c_2.b(locale));
    }
    cachedLanguages = languages.build();
    return cachedLanguages;
  }

  @WorkerThread
  public void logSingleEvent(ReportProvider reportProvider, EventType eventType) {
    // elapsedRealtime is monotonic since boot, so wall-clock changes do not affect the rate limit.
    long nowInMs = SystemClock.elapsedRealtime();
    if (!shouldLog(eventType, nowInMs, LOGGING_INTERVAL)) return;

    // The time is recorded only for calls that pass the check, so refused calls do not push the
    // next allowed time further out.
    lastLoggedTimes.put(eventType, nowInMs);
    enqueue(reportProvider.getReport(), eventType);
  }

  @WorkerThread
  public <K> void logAggregated(
      K key, long value, EventType eventType, KeyedValue<K> keyRegression) {

    // The first value for a type creates that type's buffer.
    if (!pendingMetrics.containsKey(eventType)) {

      pendingMetrics.put(eventType, ArrayListMultimap.create());
    }

    ListMultimap<Object, Long> values = pendingMetrics.get(eventType);
    // Each value is buffered before the rate check, so values from refused calls are kept and
    // included in the next flush.
    values.put(key, value);

    long nowInMs = SystemClock.elapsedRealtime();
    if (!shouldLog(eventType, nowInMs, LOGGING_INTERVAL)) return;

    lastLoggedTimes.put(eventType, nowInMs);
    // Emits one event per distinct key, from every value buffered since this type was last
    // flushed.
    for (Object currentKey : values.keySet()) {
      List<Long> list = values.getValues(currentKey);
      // Sorted so percentile can index the list. For example, [40, 10, 30, 20] becomes [10, 20,
      // 30, 40], giving mean 25, min 10, p25 10, median 20, p75 30 and max 40.
      Collections.sort(list);
      long sum = 0;
      for (long duration : list) {
        sum += duration;
      }
      // Long division truncates, so [1, 2] gives a mean of 1.
      long mean = sum / list.size();
      DurationStatsBuilder durationStatsBuilder = new DurationStatsBuilder();
      durationStatsBuilder.setMean(mean);
      durationStatsBuilder.setMax(percentile(list, 100));
      durationStatsBuilder.setP75(percentile(list, 75));
      durationStatsBuilder.setMedian(percentile(list, 50));
      durationStatsBuilder.setP25(percentile(list, 25));
      durationStatsBuilder.setMin(percentile(list, 0));
      DurationStats durationStats = durationStatsBuilder.build();
      int count = values.getValues(currentKey).size();
      // Aggregated keys must be DetectionEvent instances, or this cast throws ClassCastException.
      DetectionEvent currentEvent = (DetectionEvent) currentKey;
      MetricsEventBuilder metricsEventBuilder = new MetricsEventBuilder();
      metricsEventBuilder.setFlag(false);
      InferenceEventBuilder inferenceStatsBuilder = new InferenceEventBuilder();
      inferenceStatsBuilder.setCount(count);
      inferenceStatsBuilder.setEvent(currentEvent);
      inferenceStatsBuilder.setStats(durationStats);
      metricsEventBuilder.setInferenceStats(inferenceStatsBuilder.build());
      enqueue(MetricsEvent.create(metricsEventBuilder), eventType);
    }
    // Dropping the buffer after the flush starts the next window empty; the next call for this
    // type creates a new one.
    pendingMetrics.remove(eventType);
  }

  /**
   * Wraps the report and type in a ReportTask and passes it to execute() on the object from
   * t7.g_2.d(); the task's run() then calls dispatch.
   */
  public void enqueue(MetricsEvent report, EventType eventType) {
    t7.g_2.d()
        .execute(
            new ReportTask(this, report, eventType));
  }

  void dispatch(MetricsEvent report, EventType eventType) {
    // The event type is written onto the report itself before it is sent.
    report.setEventType(eventType);
    // The model name comes from the report; the logger's own modelName only feeds the model-id
    // lookup and its fallback.
    String currentModelName = report.getModelName();
    LogEventBuilder logEventBuilder = new LogEventBuilder();
    logEventBuilder.setAppPackage(appPackage);
    logEventBuilder.setAppVersion(appVersion);

    logEventBuilder.setLanguageTags(getLanguageTags());
    logEventBuilder.setEnabled(true);

    logEventBuilder.setModelName(currentModelName);
    // The fallback is recomputed through m_2 on every dispatch until o() is true.
    logEventBuilder.setModelId(
        modelIdTask.o()
            ? modelIdTask.l()
            : com.google.android.gms.common.internal.m_2.a().b(modelName));

    logEventBuilder.setInstallId(
        installIdTask.o() ? installIdTask.l() : taskSupplier.a());

    logEventBuilder.setForeground(true);

    logEventBuilder.setSource(10);
    report.setLogEvent(logEventBuilder.build());
    // Hands the completed report to the sink given at construction.
    sink.log(report);
  }
}
