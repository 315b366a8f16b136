/*
 * Models one photo or video entry: id, file path and name, MIME type, dates, size, location,
 * dimensions, and many display and state flags. Most members just store and return values. Several
 * getters build a value on first use and keep it in a field (the show-date fallback, take-time
 * text, transition name and video duration text), so later calls return the cached result until a
 * setter replaces it. Identity rests only on the integer id, since equals and hashCode ignore
 * every other field. The class is Serializable for AlbumWidgetItem's Parcel path and annotated for
 * the Parcelable subclass that copies its fields.
 */
package com.ralsadex.gallery.data.item;

import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.baoyz.pg.Parcelable;
import com.ralsadex.gallery.utils.CommonsConfig;
import com.ralsadex.gallery.utils.DateFormatter;
import com.ralsadex.gallery.utils.DisplayUtils;
import com.ralsadex.gallery.utils.NumberStrings;
import app.resources.drawable.StringResourceIds;

import java.io.File;
import java.io.Serializable;
import java.util.Locale;

/**
 * Marks the class for the com.baoyz.pg library, whose PGUtils helpers the MediaItem$$Parcelable
 * subclass calls to read, write and copy fields.
 */
@Parcelable
public class MediaItem implements Serializable {
    private static final String TAG = "MediaItem";
    /**
     * Returned by the string getters in place of null, so isGif and isWbmp can call contains
     * without a null check.
     */
    private static final String DUMMY_STRING = "";
    /**
     * One formatter is shared by every instance and used only when building take-time text.
     */
    private static final DateFormatter TIME_FORMAT = new DateFormatter();
    private boolean isTrashed;
    private boolean isRootDir;
    private boolean isSdkVersionRFlag;
    private long mBuckedId;
    private String mBucketName;
    private String mFilePath;
    private String mFileName;
    private String mFormatDateTaken;
    private String mMimeType;
    private int mOrientation;
    private double mLocationLatitude;
    private double mLocationLongitude;
    private String mTitle;
    private int mDuration;
    private String mNearestAddress;
    private int mWidth;
    private int mHeight;
    /**
     * getShowDate uses this value unscaled but multiplies mDateModified by 1000, so the two are
     * expected in different units.
     */
    private long mDateTaken;
    private long mDateModified;
    private long mDateAdd;
    private long mDateExpires;
    private long mFileSize;
    private int mId;
    private boolean mIsDrm;
    private boolean mIsVideo;
    private boolean mIsFavorite;
    private boolean mIsFenreTec;
    private boolean hideFensaBexSourceVideo;
    private int mFenreTecId;
    private int mFenreTecIndex;
    private long mDeleteTime;
    private String mNewCategory;
    private boolean isPending;
    private boolean isPlaceHolder;
    private boolean isSkyFilterOriPic;
    private boolean isFensaBex;
    private boolean initBestFensaBex;
    private boolean isBestFensaBex;
    private int fensaBexId;
    private int fensaBexIdx;
    private boolean needStylePic;
    private String fensaBexDateStr;
    private String transitionName;
    private boolean isStyledFensaBex;
    /**
     * Volatile so a flag written on one thread is seen by reads on another; nothing else guards
     * these two fields.
     */
    private volatile boolean isCheckThumbnail;
    private volatile boolean isThumbnail;
    /**
     * This field and videoDuration cache text built lazily by their getters; currentTime caches
     * the fallback time from getShowDate.
     */
    private String takeTimeDescription;
    private String videoDuration;
    private long currentTime;

    /**
     * Copies id, path, type, dates, bucket, location, flags and cached display text through the
     * setters, so mFileName is rebuilt from the path. Width, height, trashed, pending,
     * placeholder, thumbnail, expiry, delete time, address and FenreTec fields are not copied and
     * keep their defaults.
     */
    @Override
    public MediaItem clone() {
        MediaItem mediaItem = new MediaItem();
        mediaItem.setId(mId);
        mediaItem.setTitle(mTitle);
        mediaItem.setFilePath(mFilePath);
        mediaItem.setMimeType(mMimeType);
        mediaItem.setDateTaken(mDateTaken);
        mediaItem.setDateModified(mDateModified);
        mediaItem.setDateAdd(mDateAdd);
        mediaItem.setFormatDateTaken(mFormatDateTaken);
        mediaItem.setBuckedId(mBuckedId);
        mediaItem.setBucketName(mBucketName);
        mediaItem.setDuration(mDuration);
        mediaItem.setIsDrm(mIsDrm);
        mediaItem.setFavorite(mIsFavorite);
        mediaItem.setLocationLatitude(mLocationLatitude);
        mediaItem.setLocationLongitude(mLocationLongitude);
        mediaItem.setIsVideo(mIsVideo);
        mediaItem.setOrientation(mOrientation);
        mediaItem.setFileSize(mFileSize);
        mediaItem.setTakeTimeDescription(takeTimeDescription);
        mediaItem.setVideoDuration(videoDuration);
        mediaItem.setTransitionName(transitionName);
        mediaItem.setFensaBex(isFensaBex);
        mediaItem.setBestFensaBex(isBestFensaBex);
        mediaItem.setFensaBexId(fensaBexId);
        mediaItem.setFensaBexIdx(fensaBexIdx);
        mediaItem.setStyledFensaBex(isStyledFensaBex);
        mediaItem.setNewCategory(mNewCategory);
        mediaItem.setFensaBexDateStr(fensaBexDateStr);
        mediaItem.setInitBestFensaBex(initBestFensaBex);
        mediaItem.setHideFensaBexSourceVideo(hideFensaBexSourceVideo);
        mediaItem.setSkyFilterOriPic(isSkyFilterOriPic);
        mediaItem.setNeedStylePic(needStylePic);
        return mediaItem;
    }

    /**
     * Trims first, then keeps what follows the last slash, so " /DCIM/a.jpg " gives "a.jpg". With
     * no slash, lastIndexOf gives -1, so the whole trimmed text is kept.
     */
    private String getFileNameFromPath(String path) {
        return path.trim().substring(path.trim().lastIndexOf("/") + 1);
    }

    /**
     * Matches any MediaItem, including the Parcelable subclass, on id alone; two entries with the
     * same id but different paths are equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof MediaItem)) {
            return false;
        }
        MediaItem item = (MediaItem) obj;
        return item.getId() == this.getId();
    }

    public long getBuckedId() {
        return mBuckedId;
    }

    public String getBucketName() {
        return mBucketName == null ? DUMMY_STRING : mBucketName;
    }

    public int getFenreTecId() {
        return mFenreTecId;
    }

    public int getFenreTecIndex() {
        return mFenreTecIndex;
    }

    public long getDateAdd() {
        return mDateAdd;
    }

    public long getDateExpires() {
        return mDateExpires;
    }

    public long getDateModified() {
        return mDateModified;
    }

    public long getDateTaken() {
        return mDateTaken;
    }

    public long getDeleteTime() {
        return mDeleteTime;
    }

    public int getDuration() {
        return mDuration;
    }

    public String getFilePath() {
        return mFilePath == null ? DUMMY_STRING : mFilePath;
    }

    public long getFileSize() {
        return mFileSize;
    }

    public String getFormatDateTaken() {
        return mFormatDateTaken == null ? DUMMY_STRING : mFormatDateTaken;
    }

    public int getHeight() {
        return mHeight;
    }

    public int getId() {
        return mId;
    }

    public String getLocationKey() {
        return NumberStrings.concat(mLocationLatitude, mLocationLongitude);
    }

    public double getLocationLatitude() {
        return mLocationLatitude;
    }

    public double getLocationLongitude() {
        return mLocationLongitude;
    }

    public String getMimeType() {
        return mMimeType == null ? DUMMY_STRING : mMimeType;
    }

    public boolean getNeedStylePic() {
        return needStylePic;
    }

    public String getNewCategory() {
        return mNewCategory;
    }

    public int getOrientation() {
        return mOrientation;
    }

    /**
     * Picks the first usable time: a positive date taken as is, else a nonzero modified date times
     * 1000 (5 becomes 5000), else the remembered fallback. A negative date taken falls through,
     * but any nonzero modified date is used. With all three zero it stores the current clock in
     * currentTime, so repeated calls return the same value.
     */
    public long getShowDate() {
        long showDate;
        if (mDateTaken > 0) showDate = mDateTaken;
        else if (mDateModified != 0) showDate = mDateModified * 1000L;
        else if (currentTime != 0) showDate = currentTime;
        else {
            showDate = currentTime = System.currentTimeMillis();
        }
        return showDate;
    }

    public String getFensaBexDateStr() {
        return fensaBexDateStr;
    }

    public int getFensaBexId() {
        return fensaBexId;
    }

    public int getFensaBexIdx() {
        return fensaBexIdx;
    }

    /**
     * Builds the text once from a resource chosen by isVideo, filled with the formatted show date,
     * and keeps it; CommonsConfig must supply a context. A null or empty stored string counts as
     * missing and is rebuilt.
     */
    public String getTakeTimeDescription() {
        if (TextUtils.isEmpty(takeTimeDescription)) {
            if (isVideo()) {
                setTakeTimeDescription(String.format(CommonsConfig.getContext().getString(StringResourceIds.video_highlight_desc), TIME_FORMAT.formatDate(getShowDate())));
            } else {
                setTakeTimeDescription(String.format(CommonsConfig.getContext().getString(StringResourceIds.photo_highlight_desc), TIME_FORMAT.formatDate(getShowDate())));
            }
        }
        return takeTimeDescription;
    }

    public String getTitle() {
        return mTitle == null ? DUMMY_STRING : mTitle;
    }

    public String getTransitionName() {
        if (TextUtils.isEmpty(transitionName)) {
            // Locale.ENGLISH keeps the digits ASCII whatever the device language, so id 42 gives
            // "image_42". The name is stored, so a later id change does not alter it.
            setTransitionName(String.format(Locale.ENGLISH, "image_%d", getId()));
        }
        return transitionName;
    }

    /**
     * Appends the numeric id to the video or image external content URI, chosen by the video flag
     * alone, not by MIME type; id 42 yields that URI followed by /42.
     */
    public Uri getUri() {
        Uri uri;
        if (isVideo()) {
            uri = Uri.parse(MediaStore.Video.Media.EXTERNAL_CONTENT_URI + File.separator + mId);
        } else {
            uri = Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + File.separator + mId);
        }
        return uri;
    }

    /**
     * Formats only for videos with a nonzero duration. The millisecond duration is divided by 1000
     * with integer division, so 65999 becomes 65 before formatting. Otherwise the stored value,
     * possibly null, is returned as is.
     */
    public String getVideoDuration() {
        if (TextUtils.isEmpty(videoDuration) && isVideo() && getDuration() != 0) {
            setVideoDuration(DisplayUtils.formatDuration(getDuration() / 1000));
        }
        return videoDuration;
    }

    public int getWidth() {
        return mWidth;
    }

    public String getmNearestAddress() {
        return mNearestAddress;
    }

    /**
     * Matches equals: the id alone, so items with equal ids share a hash.
     */
    @Override
    public int hashCode() {
        return getId();
    }

    public boolean isBestFensaBex() {
        return isBestFensaBex;
    }

    public boolean isFenreTec() {
        return mIsFenreTec;
    }

    public boolean isCheckThumbnail() {
        return isCheckThumbnail;
    }

    public boolean isDrm() {
        return mIsDrm;
    }

    public boolean isFavorite() {
        return mIsFavorite;
    }

    /**
     * getMimeType never returns null, so a missing MIME type gives false; this is a substring
     * match, not an exact type check.
     */
    public boolean isGif() {
        return getMimeType().contains("gif");
    }

    public boolean isHideFensaBexSourceVideo() {
        return hideFensaBexSourceVideo;
    }

    public boolean isInitBestFensaBex() {
        return initBestFensaBex;
    }

    /**
     * Relies on mFileName, which only setFilePath fills, so an item whose path was never set never
     * counts here.
     */
    public boolean isMemVideo() {
        return mFileName != null && isVideo() && mFileName.startsWith("MEM_");
    }

    public boolean isPending() {
        return isPending;
    }

    public boolean isPlaceHolder() {
        return isPlaceHolder;
    }

    public boolean isRootDir() {
        return isRootDir;
    }

    public boolean isSdkVersionRFlag() {
        return isSdkVersionRFlag;
    }

    public boolean isSkyFilterOriPic() {
        return isSkyFilterOriPic;
    }

    public boolean isFensaBex() {
        return isFensaBex;
    }

    public boolean isStyledFensaBex() {
        return isStyledFensaBex;
    }

    public boolean isThumbnail() {
        return isThumbnail;
    }

    public boolean isTrashed() {
        return isTrashed;
    }

    public boolean isVideo() {
        return mIsVideo;
    }

    public boolean isWbmp() {
        return getMimeType().contains("wbmp");
    }

    public void setBestFensaBex(boolean isBestFensaBex) {
        this.isBestFensaBex = isBestFensaBex;
    }

    public void setBuckedId(long buckedId) {
        mBuckedId = buckedId;
    }

    public void setBucketName(String bucketName) {
        mBucketName = bucketName;
    }

    public void setFenreTec(boolean isFenreTec) {
        mIsFenreTec = isFenreTec;
    }

    public void setFenreTecId(int fenreTecId) {
        mFenreTecId = fenreTecId;
    }

    public void setFenreTecIndex(int fenreTecIndex) {
        mFenreTecIndex = fenreTecIndex;
    }

    public void setCheckThumbnail(boolean checkThumbnail) {
        isCheckThumbnail = checkThumbnail;
    }

    public void setDateAdd(long dateAdd) {
        mDateAdd = dateAdd;
    }

    /**
     * Takes an int and widens it to the long field.
     */
    public void setDateExpires(int dateExpires) {
        mDateExpires = (long) dateExpires;
    }

    public void setDateModified(long dateModified) {
        mDateModified = dateModified;
    }

    public void setDateTaken(long dateTaken) {
        mDateTaken = dateTaken;
    }

    public void setDeleteTime(long deletedTime) {
        mDeleteTime = deletedTime;
    }

    public void setDuration(int duration) {
        mDuration = duration;
    }

    public void setFavorite(boolean favorite) {
        mIsFavorite = favorite;
    }

    /**
     * A null path clears mFilePath but leaves the previous mFileName in place; a non-null path
     * always recomputes it.
     */
    public void setFilePath(String filePath) {
        mFilePath = filePath;
        if (filePath != null) {
            mFileName = getFileNameFromPath(filePath);
        }
    }

    public void setFileSize(long fileSize) {
        mFileSize = fileSize;
    }

    public void setFormatDateTaken(String formatDateTaken) {
        mFormatDateTaken = formatDateTaken;
    }

    public void setHeight(int height) {
        mHeight = height;
    }

    public void setHideFensaBexSourceVideo(boolean hideSource) {
        hideFensaBexSourceVideo = hideSource;
    }

    public void setId(int id) {
        mId = id;
    }

    public void setInitBestFensaBex(boolean initBestFensaBex) {
        this.initBestFensaBex = initBestFensaBex;
    }

    public void setIsDrm(boolean drm) {
        mIsDrm = drm;
    }

    public void setIsVideo(boolean video) {
        mIsVideo = video;
    }

    public void setLocationLatitude(double locationLatitude) {
        mLocationLatitude = locationLatitude;
    }

    public void setLocationLongitude(double locationLongitude) {
        mLocationLongitude = locationLongitude;
    }

    public void setMimeType(String mimeType) {
        mMimeType = mimeType;
    }

    public void setNeedStylePic(boolean needStylePic) {
        this.needStylePic = needStylePic;
    }

    public void setNewCategory(String category) {
        mNewCategory = category;
    }

    public void setOrientation(int orientation) {
        mOrientation = orientation;
    }

    public void setPending(boolean pending) {
        isPending = pending;
    }

    public void setPlaceHolder(boolean placeHolder) {
        isPlaceHolder = placeHolder;
    }

    public void setRootDir(boolean rootDir) {
        isRootDir = rootDir;
    }

    public void setSdkVersionRFlag(boolean sdkVersionRFlag) {
        isSdkVersionRFlag = sdkVersionRFlag;
    }

    public void setSkyFilterOriPic(boolean skyFilterOriPic) {
        isSkyFilterOriPic = skyFilterOriPic;
    }

    public void setFensaBex(boolean isFensaBex) {
        this.isFensaBex = isFensaBex;
    }

    public void setFensaBexDateStr(String fensaBexDateStr) {
        this.fensaBexDateStr = fensaBexDateStr;
    }

    public void setFensaBexId(int fensaBexId) {
        this.fensaBexId = fensaBexId;
    }

    public void setFensaBexIdx(int fensaBexIdx) {
        this.fensaBexIdx = fensaBexIdx;
    }

    public void setStyledFensaBex(boolean isStyledFensaBex) {
        this.isStyledFensaBex = isStyledFensaBex;
    }

    /**
     * A non-empty value here overrides the lazily built text; a null or empty value makes the
     * getter rebuild it.
     */
    public void setTakeTimeDescription(String takeTimeDescription) {
        this.takeTimeDescription = takeTimeDescription;
    }

    public void setThumbnail(boolean isThumbnail) {
        this.isThumbnail = isThumbnail;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public void setTransitionName(String transitionName) {
        this.transitionName = transitionName;
    }

    public void setTrashed(boolean trashed) {
        isTrashed = trashed;
    }

    public void setVideoDuration(String videoDuration) {
        this.videoDuration = videoDuration;
    }

    public void setWidth(int width) {
        mWidth = width;
    }

    public void setmNearestAddress(String nearestAdress) {
        mNearestAddress = nearestAdress;
    }

    /**
     * Prints only the id and raw path, which may show null where getFilePath would give an empty
     * string.
     */
    @Override
    public String toString() {
        return "MediaItem{" +
                "mId=" + mId +
                ", mFilePath='" + mFilePath + '\'' +
                '}';
    }
}
