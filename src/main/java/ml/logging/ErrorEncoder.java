/*
 * Singleton encoder for ErrorInfo; its method casts the value to ErrorInfo and the context to
 * c7.e_2.
 */
package ml.logging;

/** Encoder for {@link ErrorInfo}. */
final class ErrorEncoder implements c7.d<ErrorInfo> {

  static final ErrorEncoder INSTANCE = new ErrorEncoder();

  private ErrorEncoder() {}

  @Override
  public final void a(Object value, Object context) {
    ErrorInfo data = (ErrorInfo) value;
    c7.e_2 ctx = (c7.e_2) context;
    throw null;
  }
}
