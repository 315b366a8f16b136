package ml.logging;

import java.util.concurrent.Callable;

/** Callable that returns the value of the given supplier. */
final class ConfigCallable implements Callable {
  /**
   * call() hands back supplier.a() on every call and caches nothing.
   */
  private final t7.m_2 supplier;

  private ConfigCallable(t7.m_2 supplier) {
    this.supplier = supplier;
  }

  static Callable create(t7.m_2 supplier) {
    return new ConfigCallable(supplier);
  }

  @Override
  public final Object call() {
    return supplier.a();
  }
}
