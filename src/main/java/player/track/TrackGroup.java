/*
 * Value type for a group of tracks, compared by length, id and its TrackFormat array element by
 * element. The hash code is computed on the first hashCode call and cached in a field. The hash
 * uses only id and formats, which keeps equal groups hashing equally. id must be non-null for both
 * equals and hashCode, and id and formats must not change after hashCode is first called.
 */
package player.track;

import androidx.annotation.Nullable;

import java.util.Arrays;

import player.media.DefaultObjectFactory;
import player.media.ObjectFactory;
import player.media.TrackFormat;

public final class TrackGroup {

  public static final ObjectFactory<TrackGroup> FACTORY = new DefaultObjectFactory();

  public int length;

  public String id;

  private TrackFormat[] formats;

  // Lazily initialized hashcode.
  private int hashCode;

  @Override
  public boolean equals(@Nullable Object obj) {
    if (this == obj) {
      return true;
    }
    if (obj == null || getClass() != obj.getClass()) {
      return false;
    }
    TrackGroup other = (TrackGroup) obj;
    // Arrays.equals compares formats element by element with TrackFormat.equals and treats two
    // null arrays as equal.
    return length == other.length
        && id.equals(other.id)
        && Arrays.equals(formats, other.formats);
  }

  @Override
  public int hashCode() {
    // A stored 0 means "not yet computed"; a real result of 0 is simply recomputed on each call
    // and gives the same value.
    if (hashCode == 0) {
      int result = 17;
      // Standard 31-multiplier mix: the result is (17 × 31 + id hash) × 31 + formats hash.
      result = 31 * result + id.hashCode();
      result = 31 * result + Arrays.hashCode(formats);
      hashCode = result;
    }
    return hashCode;
  }

}
