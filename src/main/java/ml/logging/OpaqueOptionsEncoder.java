/*
 * Singleton encoder for OpaqueOptions; the private constructor leaves INSTANCE as the only
 * instance, and its method casts its inputs.
 */
package ml.logging;

/** Encoder for {@link OpaqueOptions}. */
final class OpaqueOptionsEncoder implements c7.d<OpaqueOptions> {

  static final OpaqueOptionsEncoder INSTANCE = new OpaqueOptionsEncoder();

  private OpaqueOptionsEncoder() {}

  @Override
  public final void a(Object value, Object context) {
    OpaqueOptions data = (OpaqueOptions) value;
    c7.e_2 ctx = (c7.e_2) context;
    throw null;
  }
}
