/*
 * On every get() call, calls transport.a with a fixed name, byte[].class, j3.b_2.b("json") and
 * ReportTransformer.INSTANCE, and returns its result without caching it.
 */
package ml.logging;

/** Supplies the transport for SDK log events. */
final class TransportSupplier implements i7.b_2 {
  private final j3.g_2 transport;

  TransportSupplier(j3.g_2 transport) {
    this.transport = transport;
  }

  @Override
  public final Object get() {
    final String TRANSPORT_NAME = "FIREBASE_ML_SDK";
    return transport.a(
        TRANSPORT_NAME,
        byte[].class,
        j3.b_2.b("json"),
        ReportTransformer.INSTANCE);
  }
}
