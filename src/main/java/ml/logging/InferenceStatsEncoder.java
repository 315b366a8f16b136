/*
 * Singleton encoder that writes an InferenceStats as three named fields: the event under
 * logEventKey, the count under eventCount and the duration stats under inferenceDurationStats.
 */
package ml.logging;

import java.io.IOException;

/** Encoder for {@link InferenceStats}. */
final class InferenceStatsEncoder implements c7.d<InferenceStats> {

  static final InferenceStatsEncoder INSTANCE = new InferenceStatsEncoder();

  private InferenceStatsEncoder() {}

  @Override
  public final void a(Object value, Object context) throws IOException {
    InferenceStats data = (InferenceStats) value;
    c7.e_2 ctx = (c7.e_2) context;
    ctx.d("logEventKey", data.getEvent());
    ctx.d("eventCount", data.getCount());
    ctx.d("inferenceDurationStats", data.getStats());
  }
}
