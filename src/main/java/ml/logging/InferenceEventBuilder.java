/*
 * Mutable builder for InferenceStats with chained setters for the detection event, the event count
 * and the duration stats. build() passes the builder to the InferenceStats constructor, and
 * ModelLogger fills all three fields for each aggregated key.
 */
package ml.logging;

/** Builds {@link InferenceStats} instances. */
public final class InferenceEventBuilder {

  DetectionEvent event;

  Integer count;

  DurationStats stats;

  public InferenceEventBuilder setEvent(DetectionEvent event) {
    this.event = event;
    return this;
  }

  public InferenceEventBuilder setCount(Integer count) {
    this.count = count;
    return this;
  }

  public InferenceEventBuilder setStats(DurationStats stats) {
    this.stats = stats;
    return this;
  }

  public InferenceStats build() {
    return new InferenceStats(this, null);
  }
}
