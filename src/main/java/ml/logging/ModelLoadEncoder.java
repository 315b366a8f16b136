/*
 * Singleton encoder for ModelLoad; its method casts the value to ModelLoad and the context to
 * c7.e_2.
 */
package ml.logging;

/** Encoder for {@link ModelLoad}. */
final class ModelLoadEncoder implements c7.d<ModelLoad> {

  static final ModelLoadEncoder INSTANCE = new ModelLoadEncoder();

  private ModelLoadEncoder() {}

  @Override
  public final void a(Object value, Object context) {
    ModelLoad data = (ModelLoad) value;
    c7.e_2 ctx = (c7.e_2) context;
    throw null;
  }
}
