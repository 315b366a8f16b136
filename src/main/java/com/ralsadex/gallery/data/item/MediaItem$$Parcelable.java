/*
 * Subclass of MediaItem that meets Android's Parcelable contract by handing every field transfer
 * to PGUtils: reading from a Parcel, writing to one, and copying an existing MediaItem into a new
 * instance.
 */
package com.ralsadex.gallery.data.item;

import android.os.Parcel;
import android.os.Parcelable;

import com.baoyz.pg.PGUtils;

/**
 * Another implement for Parcelable
 */
public class MediaItem$$Parcelable extends MediaItem implements Parcelable {

  public static final Parcelable.Creator<MediaItem$$Parcelable> CREATOR = new Parcelable.Creator<MediaItem$$Parcelable>() {
    @Override
    public MediaItem$$Parcelable createFromParcel(Parcel source) {
      return new MediaItem$$Parcelable(source);
    }

    @Override
    public MediaItem$$Parcelable[] newArray(int size) {
      return new MediaItem$$Parcelable[size];
    }
  };

  public MediaItem$$Parcelable(Parcel parcel) {
    PGUtils.read(this, parcel);
  }

  /**
   * Wraps a plain MediaItem so it can be parceled; fields come from PGUtils.clone, not from
   * MediaItem.clone.
   */
  public MediaItem$$Parcelable(MediaItem mediaitem) {
    PGUtils.clone(mediaitem, this);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    PGUtils.write(this, dest);
  }
}
