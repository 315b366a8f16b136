/*
 * Carries the settings for one upload: url, local and split-file paths, file name and type,
 * failure count, a range of record ids, event type and extra params. It crosses process boundaries
 * as a Parcelable. Each instance gets a random upload id, and that id alone decides equality.
 * Builder sets some fields and passes defaults for the rest to the full constructor.
 * createFromParcel rebuilds an instance field by field in the order writeToParcel writes them.
 */
package tct.gpdatahub.sdk.gpupload.upload;

import android.os.Parcel;
import android.os.Parcelable;

import hub.sdk.core.event.type.EventTypeNames;

import java.util.UUID;

public class UploadParams extends AbstractUploadParams implements Parcelable {

    /**
     * Only date, url, file type and the three record ids can be set; build passes null paths, file
     * name and extra params, zero failures and event type 0.
     */
    public static class Builder {

        private String date = null;
        private String url = null;
        private String localPath = null;
        private String splitFilesDir = null;
        private String fileName = null;
        private String fileType = null;
        private int failedTimes = 0;
        /**
         * Record ids default to -1 here, while the fields in UploadParams default to 0. A built
         * instance therefore shows unset ids as -1, and the no-arg constructor leaves them at 0.
         */
        private long startRecordId = -1;
        private long unQueryRecordId = -1;
        private long endRecordId = -1;
        private int eventType = 0;
        private String addParams = null;

        public Builder setDate(String date) {
            this.date = date;
            return this;
        }

        public UploadParams build() {
            // The argument order must match the constructor's parameter list; the three record ids
            // are all longs, so swapping them would still compile.
            return new UploadParams(date, url, localPath, splitFilesDir, fileName, fileType, failedTimes,
                    startRecordId,unQueryRecordId,endRecordId,  eventType, addParams);
        }

        public Builder setEndRecordId(long endRecordId) {
            this.endRecordId = endRecordId;
            return this;
        }

        public Builder setFileType(String fileType) {
            this.fileType = fileType;
            return this;
        }

        public Builder setStartRecordId(long startRecordId) {
            this.startRecordId = startRecordId;
            return this;
        }

        public Builder setUnQueryRecordId(long unQueryRecordId) {
            this.unQueryRecordId = unQueryRecordId;
            return this;
        }

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

    }

    public static final Parcelable.Creator<UploadParams> CREATOR =
            new Parcelable.Creator<UploadParams>() {

                @Override
                public UploadParams createFromParcel(Parcel source) {
                    // The no-arg constructor draws a fresh random id, which the next line replaces
                    // with the parceled one, so the copy equals the original.
                    UploadParams up = new UploadParams();
                    // Reads must follow writeToParcel exactly: seven strings, an int, three longs,
                    // an int and a string; any mismatch shifts every later field.
                    up.mUploadId = source.readString();
                    up.mDate = source.readString();
                    up.mUrl = source.readString();
                    up.mLocalPath = source.readString();
                    up.mSplitFilesDir = source.readString();
                    up.mFileName = source.readString();
                    up.mFileType = source.readString();
                    up.mFailedTimes = source.readInt();
                    up.mStartRecordId = source.readLong();
                    up.mUnQueryRecordId = source.readLong();
                    up.mEndRecordId = source.readLong();
                    up.mEventType = source.readInt();
                    up.mAddParams = source.readString();
                    return up;
                }

                @Override
                public UploadParams[] newArray(int size) {
                    return new UploadParams[size];
                }
            };

    /**
     * Generated for every instance, including those made by the full constructor or Builder, so
     * two separately built instances with identical fields are still unequal.
     */
    private String mUploadId = UUID.randomUUID().toString();
    private String mDate;
    private String mUrl;
    private String mLocalPath;
    private String mSplitFilesDir;
    private String mFileName;
    private String mFileType;
    private int mFailedTimes = 0;
    private long mStartRecordId = 0;
    private long mUnQueryRecordId = 0;
    private long mEndRecordId = 0;

    private int mEventType = 0;
    private String mAddParams;

    public UploadParams(){}

    /**
     * Copies each argument unchecked; the type parameter becomes mFileType.
     */
    public UploadParams(String date, String url, String localPath, String splitFilesDir, String fileName,
                        String type, int failedTimes, long startRecordId, long unQueryRecordId, long endRecordId,  int eventType, String addParams) {
        mDate = date;
        mUrl = url;
        mLocalPath = localPath;
        mSplitFilesDir = splitFilesDir;
        mFileName = fileName;
        mFileType = type;
        mFailedTimes = failedTimes;
        mStartRecordId = startRecordId;
        mUnQueryRecordId = unQueryRecordId;
        mEndRecordId = endRecordId;
        mEventType = eventType;
        mAddParams = addParams;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object obj) {
        // Compares only upload ids, and a subclass instance never equals a plain UploadParams
        // because the classes must match exactly.
        if (obj == null) return false;
        if (getClass() != obj.getClass()) return false;
        UploadParams o = (UploadParams) obj;
        if (mUploadId == null ? o.mUploadId == null : mUploadId.equals(o.mUploadId)) return true;
        return false;
    }

    @Override
    public String getAddParams() {
        return mAddParams;
    }

    @Override
    public String getDate() {
        return mDate;
    }

    @Override
    public long getEndRecordId() {
        return mEndRecordId;
    }

    @Override
    @Deprecated
    public int getEventType() {
        return mEventType;
    }

    public String getEventTypeString() {
        // Maps the numeric event type to its name through EventTypeNames; the stored int itself is
        // unchanged.
        return EventTypeNames.nameOf(mEventType);
    }

    @Override
    public int getFailedTimes() {
        return mFailedTimes;
    }

    @Override
    public String getFileName() {
        return mFileName;
    }

    @Override
    public String getFileType() {
        return mFileType;
    }

    @Override
    public String getLocalPath() {
        return mLocalPath;
    }

    @Override
    public String getSplitFilesDir() {
        return mSplitFilesDir;
    }

    @Override
    public long getStartRecordId() {
        return mStartRecordId;
    }

    @Override
    public long getUnQueryRecordId() {
        return mUnQueryRecordId;
    }

    @Override
    public String getUploadId() {
        return mUploadId;
    }

    @Override
    public String getUrl() {
        return mUrl;
    }

    @Override
    public int hashCode() {
        // The same value for every instance, which agrees with equals because instances with equal
        // ids always share a hash.
        return 0;
    }

    @Override
    public void setAddParams(String addParams) {
        mAddParams = addParams;
    }

    /**
     * Failure count, paths and extra params are the only fields that can change after
     * construction; the rest stay fixed once built or unparceled.
     */
    @Override
    public void setFailedTimes(int failedTimes) {
        mFailedTimes = failedTimes;
    }

    @Override
    public void setLocalPath(String localPath) {
        mLocalPath = localPath;
    }

    @Override
    public void setSplitFilesDir(String splitFilesDir) {
        mSplitFilesDir = splitFilesDir;
    }

    @Override
    public String toString() {
        return "UploadParams [mUploadId=" + mUploadId + ", mDate=" + mDate + ", mUrl=" + mUrl + ", mLocalPath=" + mLocalPath
                + ", mSplitFilesDir=" + mSplitFilesDir + ", mFileName=" + mFileName + ", mFileType=" + mFileType
                + ", mFailedTimes=" + mFailedTimes + ", mStartRecordId=" + mStartRecordId
                + ", mUnloadRecordId=" + mUnQueryRecordId
                + ", mEndRecordId=" + mEndRecordId
                + ", mEventType=" + mEventType + ", mAddParams=" + mAddParams + "]";
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is the contract createFromParcel reads back, so a new field must be
        // added at the same position in both.
        dest.writeString(mUploadId);
        dest.writeString(mDate);
        dest.writeString(mUrl);
        dest.writeString(mLocalPath);
        dest.writeString(mSplitFilesDir);
        dest.writeString(mFileName);
        dest.writeString(mFileType);
        dest.writeInt(mFailedTimes);
        dest.writeLong(mStartRecordId);
        dest.writeLong(mUnQueryRecordId);
        dest.writeLong(mEndRecordId);
        dest.writeInt(mEventType);
        dest.writeString(mAddParams);
    }

}
