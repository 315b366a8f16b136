/*
 * Singleton encoder that writes an InitStatus as five named fields through the context's d method;
 * only detectorOptions and errorCodes take data from the status.
 */
package ml.logging;

import java.io.IOException;

/** Encoder for {@link InitStatus}. */
final class InitStatusEncoder implements c7.d<InitStatus> {

  static final InitStatusEncoder INSTANCE = new InitStatusEncoder();

  private InitStatusEncoder() {}

  @Override
  public final void a(Object value, Object context) throws IOException {
    InitStatus data = (InitStatus) value;
    c7.e_2 ctx = (c7.e_2) context;
    ctx.d("detectorOptions", data.getDetectorOptions());
    ctx.d("errorCodes", data.getErrorCodes());
    // These three names are always written with null, whatever the status holds.
    ctx.d("totalInitializationMs", null);
    ctx.d("loggingInitializationMs", null);
    ctx.d("otherErrors", null);
  }
}
