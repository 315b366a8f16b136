/*
 * Singleton encoder for DetectorOptionsRecord; its one method casts the value to
 * DetectorOptionsRecord and the context to c7.e_2.
 */
package ml.logging;

/** Encoder for {@link DetectorOptionsRecord}. */
final class DetectorOptionsEncoder implements c7.d<DetectorOptionsRecord> {

  /**
   * The constructor is private, so this is the only instance.
   */
  static final DetectorOptionsEncoder INSTANCE = new DetectorOptionsEncoder();

  private DetectorOptionsEncoder() {}

  @Override
  public final void a(Object value, Object context) {
    DetectorOptionsRecord data = (DetectorOptionsRecord) value;
    c7.e_2 ctx = (c7.e_2) context;
    throw null;
  }
}
