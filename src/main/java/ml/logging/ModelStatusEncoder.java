/*
 * Singleton encoder for ModelStatus, reached only through INSTANCE; its method casts the value and
 * the context to their types.
 */
package ml.logging;

/** Encoder for {@link ModelStatus}. */
final class ModelStatusEncoder implements c7.d<ModelStatus> {

  static final ModelStatusEncoder INSTANCE = new ModelStatusEncoder();

  private ModelStatusEncoder() {}

  @Override
  public final void a(Object value, Object context) {
    ModelStatus data = (ModelStatus) value;
    c7.e_2 ctx = (c7.e_2) context;
    throw null;
  }
}
