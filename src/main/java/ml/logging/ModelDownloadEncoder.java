/*
 * Singleton encoder for ModelDownload; its one method casts the value to ModelDownload and the
 * context to c7.e_2.
 */
package ml.logging;

/** Encoder for {@link ModelDownload}. */
final class ModelDownloadEncoder implements c7.d<ModelDownload> {

  static final ModelDownloadEncoder INSTANCE = new ModelDownloadEncoder();

  private ModelDownloadEncoder() {}

  @Override
  public final void a(Object value, Object context) {
    ModelDownload data = (ModelDownload) value;
    c7.e_2 ctx = (c7.e_2) context;
    throw null;
  }
}
