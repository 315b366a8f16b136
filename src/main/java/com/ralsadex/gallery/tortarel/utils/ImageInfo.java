/*
 * Describes an image by file path, file name, content Uri and an integer path type, and can be
 * sent between components as a Parcelable. The public constructor and the Parcel constructor fill
 * the same four values. writeToParcel writes them in the order the Parcel constructor reads them.
 * singleImageUri is a separate settable Uri that is never written to the Parcel, so it is null
 * after unparceling.
 */
package com.ralsadex.gallery.tortarel.utils;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

@Keep
public class ImageInfo implements Parcelable {
    public static final Creator<ImageInfo> CREATOR = new Creator<ImageInfo>() {
        @Override
        public ImageInfo createFromParcel(Parcel in) {
            return new ImageInfo(in);
        }

        @Override
        public ImageInfo[] newArray(int size) {
            return new ImageInfo[size];
        }
    };

    private final String mImageFilePath;
    private final String mImageFileName;
    private final int pathType;
    private Uri singleImageUri;

    public Uri getSingleImageUri() {
        return singleImageUri;
    }

    public void setSingleImageUri(Uri singleImageUri) {
        this.singleImageUri = singleImageUri;
    }

    private Uri mImageUri;

    public ImageInfo(String imageFilePath, String imageFileName, @Nullable Uri imageUri,int pathType) {
        mImageFilePath = imageFilePath;
        mImageFileName = imageFileName;
        mImageUri = imageUri;
        this.pathType = pathType;
    }

    /**
     * Read order must match writeToParcel: two strings, the Uri, then the int. Changing one side
     * alone shifts every later value.
     */
    protected ImageInfo(Parcel in) {
        mImageFilePath = in.readString();
        mImageFileName = in.readString();
        mImageUri = in.readParcelable(Uri.class.getClassLoader());
        pathType = in.readInt();
    }

    @Override
    public int describeContents() {
        // 0 declares no file descriptors among the parceled contents.
        return 0;
    }

    public int getPathType() {
        return pathType;
    }

    public String getmImageFileName() {
        return mImageFileName;
    }

    public String getmImageFilePath() {
        return mImageFilePath;
    }

    public Uri getmImageUri() {
        return mImageUri;
    }

    /**
     * The Uri is the only one of the four parceled values that can change after construction.
     */
    public void setImageUri(Uri uri) {
        mImageUri = uri;
    }

    @Override
    public String toString() {
        // pathType and singleImageUri are left out of this text.
        return "ImageInfo{" +
                "mImageFilePath='" + mImageFilePath + '\'' +
                ", mImageFileName='" + mImageFileName + '\'' +
                ", mImageUri=" + mImageUri +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mImageFilePath);
        dest.writeString(mImageFileName);
        // writeParcelable accepts a null Uri, which reads back as null.
        dest.writeParcelable(mImageUri, flags);
        dest.writeInt(pathType);
    }
}
