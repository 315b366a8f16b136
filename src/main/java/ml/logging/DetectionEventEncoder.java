/*
 * Singleton encoder that writes a DetectionEvent by calling the context's d method once per field
 * with its name, in the order errorCode, isColdCall, imageInfo, detectorOptions.
 */
package ml.logging;

import java.io.IOException;

/** Encoder for {@link DetectionEvent}. */
final class DetectionEventEncoder implements c7.d<DetectionEvent> {

  static final DetectionEventEncoder INSTANCE = new DetectionEventEncoder();

  private DetectionEventEncoder() {}

  @Override
  public final void a(Object value, Object context) throws IOException {
    DetectionEvent data = (DetectionEvent) value;
    c7.e_2 ctx = (c7.e_2) context;
    ctx.d("errorCode", data.errorCode());
    ctx.d("isColdCall", data.isColdCall());
    ctx.d("imageInfo", data.imageInfo());
    ctx.d("detectorOptions", data.detectorOptions());
  }
}
