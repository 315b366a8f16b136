/*
 * Immutable record of one detection holding four nullable fields, namely error code, cold-call
 * flag, image info and detector options, each copied from a DetectionEventBuilder. equals passes
 * the four field pairs to n_2.a and requires every pair to pass, while hashCode passes the same
 * four fields in the same order to n_2.b, so both read identical state. ModelLogger.logAggregated
 * casts its multimap keys to this type when turning buffered timings into per-event statistics.
 */
package ml.logging;

import androidx.annotation.Nullable;

/** A detection event. */
public final class DetectionEvent {

  private final ErrorCode errorCode;

  private final Boolean isColdCall;

  private final ImageInfo imageInfo;

  private final DetectorOptions detectorOptions;

  @Nullable
  public ErrorCode errorCode() {
    return errorCode;
  }

  @Nullable
  public Boolean isColdCall() {
    return isColdCall;
  }

  @Nullable
  public ImageInfo imageInfo() {
    return imageInfo;
  }

  @Nullable
  public DetectorOptions detectorOptions() {
    return detectorOptions;
  }

  @Override
  public boolean equals(@Nullable Object object) {
    if (object == this) {
      return true;
    }

    // The class is final, so only another DetectionEvent can match here.
    if (!(object instanceof DetectionEvent)) {
      return false;
    }
    DetectionEvent other = (DetectionEvent) object;

    return com.google.android.gms.common.internal.n_2.a(errorCode, other.errorCode)
        && com.google.android.gms.common.internal.n_2.a(isColdCall, other.isColdCall)
        && com.google.android.gms.common.internal.n_2.a(imageInfo, other.imageInfo)
        && com.google.android.gms.common.internal.n_2.a(detectorOptions, other.detectorOptions);
  }

  @Override
  public int hashCode() {
    return com.google.android.gms.common.internal.n_2.b(errorCode, isColdCall, imageInfo, detectorOptions);
  }

  /**
   * Fields are copied at construction, so setter calls on the builder afterwards do not change
   * this event.
   */
  DetectionEvent(DetectionEventBuilder builder, BuilderHelper helper) {
    errorCode = builder.errorCode;
    isColdCall = builder.isColdCall;
    imageInfo = builder.imageInfo;
    detectorOptions = builder.detectorOptions;
  }
}
