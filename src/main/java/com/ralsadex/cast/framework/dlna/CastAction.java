/*
 * Carries two strings, an action and its data, between components as a Parcelable. They are
 * written to the parcel and read back in the same order, action then data.
 */
package com.ralsadex.cast.framework.dlna;

import android.os.Parcel;
import android.os.Parcelable;

public class CastAction implements Parcelable {
  public static final String ACTION_RESUME_CASTING_APPLICATION =
      "com.ralsadex.cast.framework.dlna.RESUME_CAST_APPLICATION";

  private String action;

  private String data;

  public CastAction() {}

  /**
   * Reads the fields in the order writeToParcel wrote them; changing either order alone swaps the
   * two values.
   */
  protected CastAction(Parcel in) {
    action = in.readString();
    data = in.readString();
  }

  @Override
  public int describeContents() {
    // Zero means the parcel holds no special objects such as file descriptors.
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(action);
    dest.writeString(data);
  }

  public static final Parcelable.Creator<CastAction> CREATOR =
      new Parcelable.Creator<CastAction>() {
        @Override
        public CastAction createFromParcel(Parcel in) {
          return new CastAction(in);
        }

        @Override
        public CastAction[] newArray(int size) {
          return new CastAction[size];
        }
      };

  public String getAction() {
    return action;
  }

  public void setAction(String action) {
    this.action = action;
  }

  public String getData() {
    return data;
  }

  public void setData(String data) {
    this.data = data;
  }
}
