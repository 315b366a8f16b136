/*
 * Holds one picked video or image with its trim range and compression settings, and passes it
 * between Android components as a Parcelable. Only the six constructor values travel through the
 * parcel. The creator rebuilds the object through the constructor, so init runs again and every
 * body property returns to its default.
 */
package com.ralsalia.videocut.bean

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import java.io.File

data class VideoImageBean(
    var path: String,
    val uri: Uri,
    val type: Int,
    var duration: Long,
    var compressStartTime: Int,
    var compressEndTime: Int,
) : Parcelable {
    // 是否删除原声
    var isMute: Boolean = false
    val isImage: Boolean
    var isNeedCompress: Boolean = false
    var originBitrate: Int = 0
    var originFrameRate: Int = 0
    var originHeight: Int = 0
    var originWidth: Int = 0
    var saveBitrate: Int = 0
    var saveFrameRate: Int = 0
    var saveHeight: Int = 0
    var saveWidth: Int = 0
    var size: Int = 0
    var startPosition: Long = 0
    var startTimeFor4K: Int = 0
    var endPosition: Long = 0
    var compressPath: String = ""

    // 是否保持默认
    var saveDefault: Boolean = true

    // I帧间距
    var intervalIFrame: Int = 1
    var audioSample = -1

    var canBeCompress = true

    /**
     * Images get a fixed duration of 6000 ms, and endPosition starts at the full duration, so a
     * new bean covers the whole clip.
     */
    init {
        if (type == TYPE_IMAGE) {
            duration = 6 * 1000
        }
        isImage = type == TYPE_IMAGE

        endPosition = duration
    }

    /**
     * True when no file exists at path.
     */
    fun absent(): Boolean {
        return !File(path).exists()
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The write order must match the read order in createFromParcel.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(path)
        parcel.writeParcelable(uri, flags)
        parcel.writeInt(type)
        parcel.writeLong(duration)
        parcel.writeInt(compressStartTime)
        parcel.writeInt(compressEndTime)
    }

    companion object {
        const val TYPE_VIDEO = 1000
        const val TYPE_IMAGE = 1001

        @JvmField
        val CREATOR: Parcelable.Creator<VideoImageBean> = VideoImageBeanCreator()
    }

    class VideoImageBeanCreator() : Parcelable.Creator<VideoImageBean> {
        override fun createFromParcel(parcel: Parcel): VideoImageBean {
            // A null path or uri read from the parcel throws here through !!.
            return VideoImageBean(
                parcel.readString()!!,
                parcel.readParcelable(VideoImageBean::class.java.classLoader)!!,
                parcel.readInt(),
                parcel.readLong(),
                parcel.readInt(),
                parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<VideoImageBean?> {
            return arrayOfNulls(size)
        }
    }
}
