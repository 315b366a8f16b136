/*
 * Singleton encoder that writes DetectorOptions as three named fields, of which only
 * confidenceThreshold is read from the options.
 */
package ml.logging;

import java.io.IOException;

/** Encoder for {@link DetectorOptions}. */
final class LabelerOptionsEncoder implements c7.d<DetectorOptions> {

  static final LabelerOptionsEncoder INSTANCE = new LabelerOptionsEncoder();

  private LabelerOptionsEncoder() {}

  @Override
  public final void a(Object value, Object context) throws IOException {
    DetectorOptions data = (DetectorOptions) value;
    c7.e_2 ctx = (c7.e_2) context;
    // maxLabels and customLocalModelOptions are always written as null.
    ctx.d("maxLabels", null);
    ctx.d("confidenceThreshold", data.getConfidenceThreshold());
    ctx.d("customLocalModelOptions", null);
  }
}
