package app.tileprovider.ipc;

import android.os.Parcel;
import android.os.Parcelable;

/** Writes and reads a nullable Parcelable as a presence flag followed by its fields. */
final class ParcelUtils {
    private ParcelUtils() {
    }

    static <T extends Parcelable> T readParcelable(Parcel in, Parcelable.Creator<T> creator) {
        return in.readInt() == 0 ? null : creator.createFromParcel(in);
    }

    static void writeParcelable(Parcel out, Parcelable value) {
        if (value == null) {
            out.writeInt(0);
            return;
        }
        out.writeInt(1);
        value.writeToParcel(out, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
    }
}
