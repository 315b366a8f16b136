/*
 * Singleton encoder for Report; its method casts the value to Report and the context to c7.e_2.
 */
package ml.logging;

/** Encoder for {@link Report}. */
final class ReportEncoder implements c7.d<Report> {

  static final ReportEncoder INSTANCE = new ReportEncoder();

  private ReportEncoder() {}

  @Override
  public final void a(Object value, Object context) {
    Report data = (Report) value;
    c7.e_2 ctx = (c7.e_2) context;
    throw null;
  }
}
