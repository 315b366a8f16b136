/*
 * Singleton encoder for ModelMeta; its method casts the value to ModelMeta and the context to
 * c7.e_2.
 */
package ml.logging;

/** Encoder for {@link ModelMeta}. */
final class ModelMetaEncoder implements c7.d<ModelMeta> {

  static final ModelMetaEncoder INSTANCE = new ModelMetaEncoder();

  private ModelMetaEncoder() {}

  @Override
  public final void a(Object value, Object context) {
    ModelMeta data = (ModelMeta) value;
    c7.e_2 ctx = (c7.e_2) context;
    throw null;
  }
}
