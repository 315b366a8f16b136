/*
 * Singleton encoder for Checks; its one method casts the incoming value to Checks and the context
 * to c7.e_2.
 */
package ml.logging;

/** Encoder for {@link Checks}. */
final class ChecksEncoder implements c7.d<Checks> {

  static final ChecksEncoder INSTANCE = new ChecksEncoder();

  private ChecksEncoder() {}

  @Override
  public final void a(Object value, Object context) {
    Checks data = (Checks) value;
    c7.e_2 ctx = (c7.e_2) context;
    throw null;
  }
}
