/*
 * Source of a MetricsEvent that ModelLogger.logSingleEvent calls only after its rate check passes,
 * so refused calls never build a report.
 */
package ml.logging;

public interface ReportProvider {

  MetricsEvent getReport();
}
