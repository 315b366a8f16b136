/*
 * Singleton encoder for ModelEvent, reached only through INSTANCE; its method casts the value and
 * the context.
 */
package ml.logging;

/** Encoder for {@link ModelEvent}. */
final class ModelEventEncoder implements c7.d<ModelEvent> {

  static final ModelEventEncoder INSTANCE = new ModelEventEncoder();

  private ModelEventEncoder() {}

  @Override
  public final void a(Object value, Object context) {
    ModelEvent data = (ModelEvent) value;
    c7.e_2 ctx = (c7.e_2) context;
    throw null;
  }
}
