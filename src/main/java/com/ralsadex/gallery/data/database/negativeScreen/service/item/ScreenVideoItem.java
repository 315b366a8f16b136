/*
 * Holds one memory for the negative screen: its id, the media items in it, two title strings each
 * with a flag saying whether it is present, and a size count. As a Parcelable it can be passed
 * across process boundaries. writeToParcel, the Parcel constructor and readFromParcel all use the
 * same field order, so a change to one must be made in all three.
 */
package com.ralsadex.gallery.data.database.negativeScreen.service.item;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralsadex.gallery.data.item.MediaItem;

import java.util.ArrayList;
import java.util.List;

public class ScreenVideoItem implements Parcelable {
    private long mMemoryId; // 回忆ID
    /**
     * The list starts empty, so a default-constructed item returns an empty list, not null.
     * setMediaItemList replaces the reference without copying it.
     */
    private List<MediaItem> mMediaItemList = new ArrayList<>();
    private boolean hasMainTile, hasSubTitle;
    private String mMemoryMainTile, mMemorySubTitle; // 主题、副标题
    /**
     * Stored only as given by setMemorySize and carried through the parcel; it is not derived from
     * the list size.
     */
    private int memorySize = 0;

    public ScreenVideoItem() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them: id, list, two flag bytes, two
     * strings, size. Any nonzero flag byte reads as true. readList fills a fresh list using
     * MediaItem's class loader so the parcelled items can be rebuilt.
     */
    protected ScreenVideoItem(Parcel in) {
        mMemoryId = in.readLong();
        mMediaItemList = new ArrayList<>();
        in.readList(mMediaItemList, MediaItem.class.getClassLoader());
        hasMainTile = in.readByte() != 0;
        hasSubTitle = in.readByte() != 0;
        mMemoryMainTile = in.readString();
        mMemorySubTitle = in.readString();
        memorySize = in.readInt();
    }

    /**
     * The Parcelable mechanism looks up this CREATOR to rebuild instances; createFromParcel
     * delegates to the Parcel constructor.
     */
    public static final Creator<ScreenVideoItem> CREATOR = new Creator<ScreenVideoItem>() {
        @Override
        public ScreenVideoItem createFromParcel(Parcel in) {
            return new ScreenVideoItem(in);
        }

        @Override
        public ScreenVideoItem[] newArray(int size) {
            return new ScreenVideoItem[size];
        }
    };

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    public List<MediaItem> getMediaItemList() {
        return mMediaItemList;
    }

    public long getMemoryId() {
        return mMemoryId;
    }

    public String getMemoryMainTile() {
        return mMemoryMainTile;
    }

    public int getMemorySize() {
        return memorySize;
    }

    public String getMemorySubTitle() {
        return mMemorySubTitle;
    }

    public boolean isHasMainTile() {
        return hasMainTile;
    }

    public boolean isHasSubTitle() {
        return hasSubTitle;
    }

    /**
     * Reads the same way as the Parcel constructor but overwrites this existing instance. The old
     * list is replaced, not appended to.
     */
    public void readFromParcel(Parcel source) {
        mMemoryId = source.readLong();
        mMediaItemList = new ArrayList<>();
        source.readList(mMediaItemList, MediaItem.class.getClassLoader());
        hasMainTile = source.readByte() != 0;
        hasSubTitle = source.readByte() != 0;
        mMemoryMainTile = source.readString();
        mMemorySubTitle = source.readString();
        memorySize = source.readInt();
    }

    public void setHasMainTile(boolean hasMainTile) {
        this.hasMainTile = hasMainTile;
    }

    public void setHasSubTitle(boolean hasSubTitle) {
        this.hasSubTitle = hasSubTitle;
    }

    public void setMediaItemList(List<MediaItem> mediaItemList) {
        this.mMediaItemList = mediaItemList;
    }

    public void setMemoryId(long memoryId) {
        this.mMemoryId = memoryId;
    }

    public void setMemoryMainTile(String memoryMainTile) {
        this.mMemoryMainTile = memoryMainTile;
    }

    public void setMemorySize(int memorySize) {
        this.memorySize = memorySize;
    }

    public void setMemorySubTitle(String memorySubTitle) {
        this.mMemorySubTitle = memorySubTitle;
    }

    @Override
    public String toString() {
        return "ScreenVideoItem{" +
                "mMemoryId=" + mMemoryId +
                ", mMediaItemList=" + mMediaItemList +
                ", hasMainTile=" + hasMainTile +
                ", hasSubTitle=" + hasSubTitle +
                ", mMemoryMainTile='" + mMemoryMainTile + '\'' +
                ", mMemorySubTitle='" + mMemorySubTitle + '\'' +
                ", memorySize='" + memorySize + '\'' +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes in the order both readers expect. Booleans go as single bytes 1 or 0 because the
        // readers compare the byte against 0. writeList records each element's type so readList
        // can restore it.
        dest.writeLong(mMemoryId);
        dest.writeList(mMediaItemList);
        dest.writeByte((byte) (hasMainTile ? 1 : 0));
        dest.writeByte((byte) (hasSubTitle ? 1 : 0));
        dest.writeString(mMemoryMainTile);
        dest.writeString(mMemorySubTitle);
        dest.writeInt(memorySize);
    }
}
