/*
 * Singleton encoder for Result; its method casts the value to Result and the context to c7.e_2.
 */
package ml.logging;

/** Encoder for {@link Result}. */
final class ResultEncoder implements c7.d<Result> {

  static final ResultEncoder INSTANCE = new ResultEncoder();

  private ResultEncoder() {}

  @Override
  public final void a(Object value, Object context) {
    Result data = (Result) value;
    c7.e_2 ctx = (c7.e_2) context;
    throw null;
  }
}
