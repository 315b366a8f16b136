/*
 * Bundles an album's id and name, a current MediaItem, two picture file paths and a list of media
 * file paths so they can travel through an Android Parcel. writeToParcel flattens the fields in
 * one fixed order. The Parcel constructor and readFromParcel both read them back in that same
 * order, and the MediaItem is carried as a Serializable. equals and hashCode cover the same six
 * fields, so equal items hash alike.
 */
package com.ralsadex.gallery.data.item;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;
import java.util.Objects;

public class AlbumWidgetItem implements Parcelable {
    /**
     * Android uses this static field to rebuild instances. createFromParcel hands the Parcel to
     * the protected constructor, and newArray only allocates an array of nulls.
     */
    public static final Creator<AlbumWidgetItem> CREATOR =
            new Creator<AlbumWidgetItem>() {

                @Override
                public AlbumWidgetItem createFromParcel(Parcel source) {
                    return new AlbumWidgetItem(source);
                }

                @Override
                public AlbumWidgetItem[] newArray(int size) {
                    return new AlbumWidgetItem[size];
                }
            };

    private long mAlbumId;

    private String mAlbumName;

    private MediaItem mCurrentMediaItem;

    private String mWidgetPicFilePath;

    private String mOriPicFilePath;

    private List<String> mMediaFilePathList;

    /**
     * Leaves every field at 0 or null; callers fill it through the setters.
     */
    public AlbumWidgetItem() {
    }

    /**
     * Reads must mirror writeToParcel exactly: long, string, serializable, string, string, string
     * list. Swapping any two reads shifts every later value into the wrong field or throws.
     */
    protected AlbumWidgetItem(Parcel in) {
        mAlbumId = in.readLong();
        mAlbumName = in.readString();
        mCurrentMediaItem = (MediaItem) in.readSerializable();
        mWidgetPicFilePath = in.readString();
        mOriPicFilePath = in.readString();
        mMediaFilePathList = in.createStringArrayList();
    }

    @Override
    public int describeContents() {
        // Zero means the flattened data holds no file descriptors.
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        AlbumWidgetItem that = (AlbumWidgetItem) o;
        if (mAlbumId != that.mAlbumId) return false;
        if (!Objects.equals(mAlbumName, that.mAlbumName)) return false;
        // MediaItem.equals compares only ids, so two current items with the same id count as equal
        // here even if their other fields differ.
        if (!Objects.equals(mCurrentMediaItem, that.mCurrentMediaItem)) return false;
        if (!Objects.equals(mWidgetPicFilePath, that.mWidgetPicFilePath)) return false;
        if (!Objects.equals(mOriPicFilePath, that.mOriPicFilePath)) return false;
        return Objects.equals(mMediaFilePathList, that.mMediaFilePathList);
    }

    public long getAlbumId() {
        return mAlbumId;
    }

    public String getAlbumName() {
        return mAlbumName;
    }

    public MediaItem getCurrentMediaItem() {
        return mCurrentMediaItem;
    }

    /**
     * Returns the stored list itself, so a caller's changes alter this item and its hash.
     */
    public List<String> getMediaFilePathList() {
        return mMediaFilePathList;
    }

    public String getOriPicFilePath() {
        return mOriPicFilePath;
    }

    public String getWidgetPicFilePath() {
        return mWidgetPicFilePath;
    }

    @Override
    public int hashCode() {
        // Uses the same six fields as equals, so equal items get equal hashes; the MediaItem part
        // contributes only its id.
        return Objects.hash(mAlbumId, mAlbumName, mCurrentMediaItem, mWidgetPicFilePath, mOriPicFilePath, mMediaFilePathList);
    }

    /**
     * Refills an existing instance in the same order as the Parcel constructor. Any change to the
     * field layout must be made here, there and in writeToParcel together.
     */
    public void readFromParcel(Parcel in) {
        this.mAlbumId = in.readLong();
        this.mAlbumName = in.readString();
        this.mCurrentMediaItem = (MediaItem) in.readSerializable();
        this.mWidgetPicFilePath = in.readString();
        this.mOriPicFilePath = in.readString();
        this.mMediaFilePathList = in.createStringArrayList();
    }

    public void setAlbumId(long albumId) {
        mAlbumId = albumId;
    }

    public void setAlbumName(String albumName) {
        mAlbumName = albumName;
    }

    public void setCurrentMediaItem(MediaItem currentMediaItem) {
        mCurrentMediaItem = currentMediaItem;
    }

    public void setMediaFilePathList(List<String> mediaFilePathList) {
        mMediaFilePathList = mediaFilePathList;
    }

    public void setOriPicFilePath(String oriPicFilePath) {
        mOriPicFilePath = oriPicFilePath;
    }

    public void setWidgetPicFilePath(String widgetPicFilePath) {
        mWidgetPicFilePath = widgetPicFilePath;
    }

    @Override
    public String toString() {
        return "AlbumWidgetItem{" +
                "mAlbumId=" + mAlbumId +
                ", mAlbumName='" + mAlbumName + '\'' +
                ", mCurrentMediaItem=" + mCurrentMediaItem +
                ", mWidgetPicFilePath='" + mWidgetPicFilePath + '\'' +
                ", mOriPicFilePath='" + mOriPicFilePath + '\'' +
                ", mMediaFilePathList=" + mMediaFilePathList +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.mAlbumId);
        dest.writeString(this.mAlbumName);
        // Uses Java serialization rather than a Parcelable form; a null item is written as null
        // and reads back as null.
        dest.writeSerializable(this.mCurrentMediaItem);
        dest.writeString(this.mWidgetPicFilePath);
        dest.writeString(this.mOriPicFilePath);
        // A null list reads back as null from createStringArrayList, not as an empty list.
        dest.writeStringList(this.mMediaFilePathList);
    }
}
