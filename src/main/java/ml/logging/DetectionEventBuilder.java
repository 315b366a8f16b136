/*
 * Mutable builder for DetectionEvent in which each setter stores one field and returns this for
 * chaining. build() passes the builder itself to the DetectionEvent constructor, which copies all
 * four fields, so any field never set stays null in the event.
 */
package ml.logging;

/** Builds {@link DetectionEvent} instances. */
public final class DetectionEventBuilder {

  ErrorCode errorCode;

  Boolean isColdCall;

  ImageInfo imageInfo;

  DetectorOptions detectorOptions;

  public DetectionEventBuilder setErrorCode(ErrorCode errorCode) {
    this.errorCode = errorCode;
    return this;
  }

  public DetectionEventBuilder setColdCall(Boolean isColdCall) {
    this.isColdCall = isColdCall;
    return this;
  }

  public DetectionEventBuilder setImageInfo(ImageInfo imageInfo) {
    this.imageInfo = imageInfo;
    return this;
  }

  public DetectionEventBuilder setDetectorOptions(DetectorOptions detectorOptions) {
    this.detectorOptions = detectorOptions;
    return this;
  }

  public DetectionEvent build() {
    return new DetectionEvent(this, null);
  }
}
