/*
 * Ordered collection of TrackGroups, with a shared zero-length EMPTY instance. The constructor
 * stores the varargs in a ReadOnlyList, records the count in length, and checks every pair for
 * equality. Equal pairs are logged, not thrown, so an array holding duplicates is still built.
 * Equality compares length and then the lists, and the list's hash is cached on the first hashCode
 * call.
 */
package player.track;

import androidx.annotation.Nullable;

import collect.ReadOnlyList;
import player.media.DefaultObjectFactory;
import player.media.ObjectFactory;
import util.Logger;

public final class TrackGroupArray {

  public static final TrackGroupArray EMPTY = new TrackGroupArray();

  public static final ObjectFactory<TrackGroupArray> FACTORY = new DefaultObjectFactory();

  public final int length;

  private final ReadOnlyList<TrackGroup> trackGroups;

  // Lazily initialized hashcode.
  private int hashCode;

  /**
   * Constructs the track group array.
   */
  public TrackGroupArray(TrackGroup... trackGroups) {
    this.trackGroups = ReadOnlyList.copyOf(trackGroups);
    // length comes from the varargs array itself, so it matches the number of groups passed in.
    this.length = trackGroups.length;
    checkDuplicates();
  }

  // Logs an error for every pair of equal track groups.
  private void checkDuplicates() {
    // Checks each pair once (j starts after i), so cost grows with the square of the count. Three
    // equal groups log three times, for pairs 0-1, 0-2 and 1-2.
    for (int i = 0; i < trackGroups.size(); i++) {
      for (int j = i + 1; j < trackGroups.size(); j++) {
        if (trackGroups.get(i).equals(trackGroups.get(j))) {
          Logger.log(
              "TrackGroupArray",
              "",
              new IllegalArgumentException("Multiple identical TrackGroups added to one TrackGroupArray."));
        }
      }
    }
  }

  /**
   * Returns the group at the given index.
   */
  public TrackGroup get(int index) {
    // Bounds checking is left to the list; there is no null return for a bad index.
    return trackGroups.get(index);
  }

  @Override
  public boolean equals(@Nullable Object obj) {
    if (this == obj) {
      return true;
    }
    if (obj == null || getClass() != obj.getClass()) {
      return false;
    }
    TrackGroupArray other = (TrackGroupArray) obj;
    // The int comparison comes first as a cheap shortcut before the list comparison.
    return length == other.length && trackGroups.equals(other.trackGroups);
  }

  @Override
  public int hashCode() {
    // Same caching rule as TrackGroup: a hash of 0 is recomputed on each call.
    if (hashCode == 0) {
      hashCode = trackGroups.hashCode();
    }
    return hashCode;
  }

}
