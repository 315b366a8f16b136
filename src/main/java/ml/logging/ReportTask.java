/*
 * Runnable that carries one report and its event type to ModelLogger.dispatch. ModelLogger.enqueue
 * creates one per event and passes it to execute(), so dispatch runs wherever that executes the
 * task.
 */
package ml.logging;

/** Dispatches a metrics event to the given logger. */
final class ReportTask implements Runnable {
  private final ModelLogger logger;
  private final MetricsEvent report;
  private final EventType eventType;

  ReportTask(ModelLogger logger, MetricsEvent report, EventType eventType) {
    this.logger = logger;
    this.report = report;
    this.eventType = eventType;
  }

  @Override
  public void run() {
    logger.dispatch(report, eventType);
  }
}
