/*
 * Singleton encoder for ModelInfoBatch; the private constructor keeps INSTANCE as the only
 * instance, and its method casts its inputs.
 */
package ml.logging;

/** Encoder for {@link ModelInfoBatch}. */
final class ModelInfoBatchEncoder implements c7.d<ModelInfoBatch> {

  static final ModelInfoBatchEncoder INSTANCE = new ModelInfoBatchEncoder();

  private ModelInfoBatchEncoder() {}

  @Override
  public final void a(Object value, Object context) {
    ModelInfoBatch data = (ModelInfoBatch) value;
    c7.e_2 ctx = (c7.e_2) context;
    throw null;
  }
}
