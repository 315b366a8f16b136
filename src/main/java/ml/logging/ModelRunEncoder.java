/*
 * Singleton encoder for ModelRun; its method casts the value to ModelRun and the context to
 * c7.e_2.
 */
package ml.logging;

/** Encoder for {@link ModelRun}. */
final class ModelRunEncoder implements c7.d<ModelRun> {

  static final ModelRunEncoder INSTANCE = new ModelRunEncoder();

  private ModelRunEncoder() {}

  @Override
  public final void a(Object value, Object context) {
    ModelRun data = (ModelRun) value;
    c7.e_2 ctx = (c7.e_2) context;
    throw null;
  }
}
