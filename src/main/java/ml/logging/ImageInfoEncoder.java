/*
 * Singleton encoder for ImageInfoData, reached only through INSTANCE; its method casts the value
 * and the context to their expected types.
 */
package ml.logging;

/** Encoder for {@link ImageInfoData}. */
final class ImageInfoEncoder implements c7.d<ImageInfoData> {

  static final ImageInfoEncoder INSTANCE = new ImageInfoEncoder();

  private ImageInfoEncoder() {}

  @Override
  public final void a(Object value, Object context) {
    ImageInfoData data = (ImageInfoData) value;
    c7.e_2 ctx = (c7.e_2) context;
    throw null;
  }
}
