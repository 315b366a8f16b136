/*
 * Public final class with no fields that overrides both equals and hashCode.
 */
package ml.logging;

import androidx.annotation.Nullable;

public final class OpaqueResult {

  @Override
  public final boolean equals(@Nullable Object object) {
    throw null;
  }

  @Override
  public final int hashCode() {
    throw null;
  }
}
