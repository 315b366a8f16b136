/*
 * Reads, copies and rewrites image EXIF metadata with androidx ExifInterface, using file
 * descriptors from a FileOp and content URIs from MediaStore. clearImgLocInfoInBg removes the GPS
 * position tags on an IO coroutine. It reports a FileOpResult to a ClearLocationListener, first on
 * the IO thread and then on Main. copyExifToFile copies a source URI's attributes onto a new file
 * and fills in GPS date/time stamps and DateTime tags that are missing. parseGpsTime and
 * adjustDateForZone turn a local timestamp into UTC GPS stamps, and setDateTimeAttributes takes
 * fallback times from MediaStore. setDateTimeOriginalNow stamps a file path with the current local
 * time.
 */
package com.ralsadex.gallery.utils

import android.annotation.SuppressLint
import android.content.Context
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import android.system.Os
import android.text.TextUtils
import android.util.Log
import androidx.exifinterface.media.ExifInterface
import app.fileop.FileOp
import com.ralsadex.gallery.data.item.FileOpResult
import java.io.File
import java.io.FileNotFoundException
import java.io.IOException
import java.io.InputStream
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object ExifUtils {
    private const val TAG = "ExifUtils"

    /**
     * clear the gps location in the exif of image in background
     *
     * @param path image path
     */
    @JvmStatic
    fun clearImgLocInfoInBg(
        path: String,
        albumType: FileOp?,
        exifLisener: ClearLocationListener?
    ) {
        // Runs on the IO dispatcher because opening the descriptor and rewriting the file both
        // block; the call returns at once, and the caller learns the outcome only through the
        // listener.
        GlobalScope.launch(Dispatchers.IO) {
            // Stays none when albumType is null or returns no descriptor, so listeners can tell
            // that nothing was done apart from success or failure.
            var item: FileOpResult = FileOpResult.factory.none();
            try {
                //get fileDescription from albumType
                if(albumType != null){
                    val descriptor = albumType.getFileDescriptor(path,false)
                    if(descriptor != null){
                        // Setting a tag to null removes it; the six GPS position tags below are
                        // removed, while the GPS date and time stamps are left in place.
                        val exifInterface = ExifInterface(descriptor)
                        exifInterface.setAttribute(ExifInterface.TAG_GPS_LATITUDE_REF, null)
                        exifInterface.setAttribute(ExifInterface.TAG_GPS_LATITUDE, null)
                        exifInterface.setAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF, null)
                        exifInterface.setAttribute(ExifInterface.TAG_GPS_LONGITUDE, null)
                        exifInterface.setAttribute(ExifInterface.TAG_GPS_ALTITUDE, null)
                        exifInterface.setAttribute(ExifInterface.TAG_GPS_ALTITUDE_REF, null)
                        // saveAttributes rewrites the file through the same descriptor; any
                        // exception here or in the descriptor lookup turns the result into
                        // failure.
                        exifInterface.saveAttributes()
                        Os.close(descriptor)
                        item = FileOpResult.factory.success();
                    }
                }
            } catch (e: Exception) {
                item = FileOpResult.factory.failure();
                Log.w(TAG, "clearImgLocInfoInBg: ", e)
            }

            // onPreClear is called on the IO thread before the switch to Main for onPostClear, and
            // both receive the same result object.
            exifLisener?.onPreClear(item);
            withContext(Dispatchers.Main){
                exifLisener?.onPostClear(item)
            }
        }
    }

    /**
     * mod = original - oldZone + newZone
     * @param d : 时间
     * @param dateFormat : 格式化
     * @param oldZone    : 原时区
     * @param newZone    :  更新的时区
     * @return           : 更改时区后的时间
     */
    private fun adjustDateForZone(
        d: Date,
        dateFormat: DateFormat,
        oldZone: TimeZone,
        newZone: TimeZone
    ): String {
        // Shifts the instant by the difference of the raw offsets, then formats it with the given
        // formatter. Example: default zone GMT+8 (rawOffset 28,800,000 ms) and newZone GMT+0 turn
        // 14:08:55 into 06:08:55. The formatter prints in GMT+8, so the output is the UTC wall
        // time.
        val originalTimeMillis = d.time
        val modifiedTimeMillis = originalTimeMillis - oldZone.rawOffset + newZone.rawOffset
        val dateTaken: Date = Date(modifiedTimeMillis)
        return dateFormat.format(dateTaken)
    }

    /**
     * 提供exif信息返回，GPSDateStamp,GPSTimeStamp
     *
     * @param dateStr
     * @param timeStr
     * @return
     */
    private fun parseGpsTime(dateStr: String, timeStr: String): Array<String>? {
        // An empty date or time means no source DateTime was found, and null tells callers to skip
        // the GPS stamps.
        if (("" == dateStr) || ("" == timeStr)) {
            Log.d(TAG, "getGpsTime: d is null.$dateStr $timeStr")
            return null
        }

        //2020:08:24 14:08:55到 2020:08:24 06:08:55
        val formatter = SimpleDateFormat("yyyy:MM:dd HH:mm:ss", Locale.ENGLISH)
        var d: Date? = null
        try {
            // The formatter has no zone of its own, so the text is parsed in the device's default
            // zone and d is the instant that local wall time denotes.
            d = formatter.parse("$dateStr $timeStr")
        } catch (e: Exception) {
            //cannot throws, it will be exception like
            //------------------------------------------------------------------
            //java.text.ParseException: Unparseable date: "" (at offset 0)
            //------------------------------------------------------------------
            Log.d(TAG, "getGpsTime:" + e.message, e)
            return null
        }
        if (d == null) {
            Log.d(TAG, "getGpsTime: d is null")
            return null
        }
        // 用UNIX时间戳加时区计算UTC时间
        val originalDateTime = adjustDateForZone(
            d, formatter,
            TimeZone.getDefault(), TimeZone.getTimeZone("GMT+0")
        )
        Log.d(TAG, "getGpsTime: $originalDateTime")
        // Splitting "yyyy:MM:dd HH:mm:ss" on its single space yields [date, time], and callers
        // check for size 2 before using them.
        return originalDateTime.split(" ".toRegex()).toTypedArray()
    }

    /**
     * 通过路径查询Uri
     *
     * @param context
     * @param path
     * @return
     */
    private fun queryUriByPath(context: Context, path: String): Uri? {
        // Returns null when no row has DATA equal to path; otherwise the images collection URI
        // gets the row's _ID appended, e.g. .../images/media/42.
        var pathUri: Uri? = null
        // 查询的列形如： Media.DATA =path ,
        val cursorUri = context.contentResolver.query(
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
            arrayOf(MediaStore.Images.Media._ID),
            MediaStore.Images.Media.DATA
                    + "=? ", arrayOf(path), null
        )

        if (null != cursorUri && cursorUri.moveToFirst()) {
            val index = cursorUri.getColumnIndex(MediaStore.Images.Media._ID)
            pathUri = Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString() + File.separator + cursorUri.getInt(index));
        }

        // Closed whether or not a row matched; the query itself may return null.
        cursorUri?.close()
        return pathUri
    }

    /**
     * 拷贝exif信息到文件
     *
     * @param oldUri
     * @param context
     * @param newFilePath
     */
    @JvmStatic
    fun copyExifToFile(
        imgLoc: FileOp?,
        oldUri: Uri,
        context: Context,
        newFilePath: String,
        clearOrientation: Boolean
    ) {
        var originalUri = oldUri
        val pathUri: Uri? = queryUriByPath(context, newFilePath)
        // Returns without copying anything when newFilePath has no MediaStore row.
        if (null == pathUri) {
            return
        }
        try {
            //get fileDescription from imgLoc
            var uriInputStream: InputStream? = null

            // From Android Q on, setRequireOriginal asks the provider for the unredacted original,
            // so location tags are not stripped from what is read.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
                originalUri = MediaStore.setRequireOriginal(oldUri)
            }
            uriInputStream = CommonsConfig.getContext().getContentResolver().openInputStream(originalUri)  //获取原图

            var exifInterfaceUri: ExifInterface? = null
            if (uriInputStream != null) {
                // use closes the stream once ExifInterface has parsed it, so only the parsed
                // attributes are kept.
                exifInterfaceUri = uriInputStream.use { ExifInterface(it) }
            }
            if (null == exifInterfaceUri) {
                return
            }
            // Nothing is written when imgLoc is null or returns no descriptor for the new file.
            if (imgLoc != null) {
                val filePathDescription = imgLoc.getFileDescriptor(newFilePath, false)
                if (filePathDescription != null) {
                    val exifInterfaceFile = ExifInterface(filePathDescription)
                    val latLng = FloatArray(2)
                    exifInterfaceUri.getLatLong(latLng)
                    //复制exif中所有名称含TAG的属性
                    val fields = ExifInterface::class.java.fields
                    var dateStr = ""
                    var timeStr = ""

                    //记录是否存在GPSDateStamp和GPSTimeStamp
                    var hasGPSDateStamp = false
                    var hasGPSTimeStamp = false

                    // Each public ExifInterface field whose name contains TAG is read by
                    // reflection as an attribute-name constant, and each non-null source value is
                    // copied to the new file. Later explicit setAttribute calls override what this
                    // loop wrote.
                    for (field in fields) {
                        val name = field.name
                        if (TextUtils.isEmpty(name)) {
                            continue
                        }
                        if (name.contains("TAG")) {
                            val property = field[ExifInterface::class.java].toString()
                            val attribute = exifInterfaceUri.getAttribute(property)
                            if (attribute != null) {
                                // A DateTime of the form "yyyy:MM:dd HH:mm:ss" splits into date
                                // and time, which are kept for building GPS stamps when the source
                                // has none.
                                if (ExifInterface.TAG_DATETIME == property) {
                                    val dt = attribute.split(" ".toRegex()).toTypedArray()
                                    if (dt.size == 2) {
                                        dateStr = dt[0]
                                        timeStr = dt[1]
                                        Log.d(
                                            TAG,
                                            "saveExif: dateStr:$dateStr, timeStr:$timeStr"
                                        )
                                    }
                                }
                                if (ExifInterface.TAG_GPS_DATESTAMP == property) {
                                    hasGPSDateStamp = true
                                }
                                if (ExifInterface.TAG_GPS_TIMESTAMP == property) {
                                    hasGPSTimeStamp = true
                                }
                                exifInterfaceFile.setAttribute(property, attribute)
                            }
                        }
                    }
                    Log.d(
                        TAG,
                        "saveExif: hasGPSDateStamp: $hasGPSDateStamp, hasGPSTimeStamp: $hasGPSTimeStamp"
                    )

                    //只有当上述两个Tag都没有设置时再进行补充
                    if (!hasGPSDateStamp && !hasGPSTimeStamp) {
                        // GPS stamps are built only when the source has neither stamp, so a single
                        // existing stamp is never paired with a computed one.
                        val gpsInfo =
                            parseGpsTime(dateStr, timeStr)
                        if (null != gpsInfo && gpsInfo.size == 2) {
                            exifInterfaceFile.setAttribute(
                                ExifInterface.TAG_GPS_DATESTAMP,
                                gpsInfo[0]
                            )
                            exifInterfaceFile.setAttribute(
                                ExifInterface.TAG_GPS_TIMESTAMP,
                                gpsInfo[1]
                            )
                        }
                    }

                    // clearOrientation writes ORIENTATION_NORMAL (1). Otherwise the source
                    // orientation is carried over, with normal used when it is missing or blank.
                    if (clearOrientation) {
                        exifInterfaceFile.setAttribute(
                            ExifInterface.TAG_ORIENTATION,
                            ExifInterface.ORIENTATION_NORMAL.toString()
                        );
                    } else {
                        var orientation = exifInterfaceUri.getAttribute(ExifInterface.TAG_ORIENTATION)
                        if (orientation == null || orientation.isEmpty()) {
                            orientation = ExifInterface.ORIENTATION_NORMAL.toString()
                        }
                        exifInterfaceFile.setAttribute(ExifInterface.TAG_ORIENTATION, orientation)
                    }

                    // Runs after the copy, so it fills times only when the source supplied none of
                    // the three DateTime tags; it queries MediaStore with the source URI, not the
                    // new file.
                    setDateTimeAttributes(exifInterfaceFile, oldUri, context)

                    // All changes are written in a single save through the descriptor.
                    exifInterfaceFile.saveAttributes()
                    Os.close(filePathDescription)
                }
            }
        } catch (e: Exception) {
            Log.e(TAG, "getImageLatLongByUri: exception", e)
        }
    }

    private fun setDateTimeAttributes(exifInterface: ExifInterface, imgUri: Uri, context: Context) {
        /**
         * 如果DateTime、DateTimeDigitized、DateTimeOriginal都没有值，就需要追加。
         * 追加的时候，从媒体库DATE_TAKEN获取值，如果没有，则使用DATE_MODIFIED*1000作为DateTime。
         * 输出的为yyyy:MM:dd HH:mm:ss格式，是系统时区的时间。
         */
        if (TextUtils.isEmpty(exifInterface.getAttribute(ExifInterface.TAG_DATETIME))
            && TextUtils.isEmpty(exifInterface.getAttribute(ExifInterface.TAG_DATETIME_DIGITIZED))
            && TextUtils.isEmpty(exifInterface.getAttribute(ExifInterface.TAG_DATETIME_ORIGINAL))) {
            // Needs exactly one matching row; a null cursor or any other count leaves the tags
            // unset.
            var cursor = context.contentResolver.query(imgUri, null, null, null, null)
            if (cursor == null || cursor.count != 1) {
                if (cursor != null) {
                    cursor.close()
                }
                return;
            }
            if(cursor.moveToNext()){
               var fmt = SimpleDateFormat("yyyy:MM:dd HH:mm:ss", Locale.ENGLISH)
               val dateTime: String
                try {
                    // DATE_TAKEN is in milliseconds and 0 means unset. In that case DATE_MODIFIED,
                    // stored in seconds, is multiplied by 1000, so 1,700 s becomes 1,700,000 ms.
                    var dateTaken = cursor.getLong(cursor.getColumnIndex(MediaStore.MediaColumns.DATE_TAKEN))
                    if (dateTaken != 0L) {
                        Log.d(TAG, "load original time")
                        // DateFormat.format accepts the Long as a Number of epoch milliseconds and
                        // prints it in the system time zone.
                        dateTime = fmt.format(dateTaken)
                    } else {
                        dateTaken = cursor.getLong(cursor.getColumnIndex(MediaStore.MediaColumns.DATE_MODIFIED)) * 1000
                        Log.d(TAG, "load  modified time")
                        dateTime = fmt.format(dateTaken)
                    }
                    Log.d(TAG, "original dateTime$dateTime")
                    // All three DateTime tags get the same local time, and the GPS stamps get its
                    // UTC equivalent from parseGpsTime, replacing any stamps copied earlier.
                    if (!TextUtils.isEmpty(dateTime)) {
                        exifInterface.setAttribute(ExifInterface.TAG_DATETIME, dateTime)
                        exifInterface.setAttribute(ExifInterface.TAG_DATETIME_DIGITIZED, dateTime)
                        exifInterface.setAttribute(ExifInterface.TAG_DATETIME_ORIGINAL, dateTime)
                        val dd = dateTime.split(" ".toRegex()).toTypedArray()
                        if (dd.size == 2) {
                            Log.d(TAG, "set gps time")
                            val gpsTime = parseGpsTime(dd[0], dd[1])
                            if (gpsTime != null && gpsTime.size == 2) {
                                exifInterface.setAttribute(ExifInterface.TAG_GPS_DATESTAMP, gpsTime[0])
                                exifInterface.setAttribute(ExifInterface.TAG_GPS_TIMESTAMP, gpsTime[1])
                            }
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                } finally {
                    cursor.close()
                }
            }
        }
    }


    @SuppressLint("SimpleDateFormat")
    @JvmStatic
    fun setDateTimeOriginalNow(filePath: String?) {
        // A null or empty path returns quietly, so the non-null assertion below is reached only
        // with a non-empty path.
        if (TextUtils.isEmpty(filePath)) {
            return
        }
        try {
            val bitsPerSample = ExifInterface.BITS_PER_SAMPLE_RGB
            val exif = ExifInterface(filePath!!)
            //修改拍摄时间
            exif.setAttribute(
                ExifInterface.TAG_DATETIME_ORIGINAL,
                SimpleDateFormat("yyyy:MM:dd HH:mm:ss").format(System.currentTimeMillis())
            )
            // The current time is formatted in the device's default zone and written only as
            // DateTimeOriginal; the other DateTime and GPS tags are left unchanged. Only
            // FileNotFoundException and IOException are caught here.
            exif.saveAttributes()
        } catch (e: FileNotFoundException) {
            Log.e(TAG, "file is not exist", e)
        } catch (e: IOException) {
            Log.e(TAG, "setDateTimeOriginalNow: ", e)
        }
    }


    /**
     * Callback pair for clearImgLocInfoInBg: onPreClear runs on the background IO thread and
     * onPostClear on the main thread. Both receive the same FileOpResult, which is none, success
     * or failure.
     */
    interface ClearLocationListener {
        /**
         * pre clear location.
         */
        public fun onPreClear(item: FileOpResult)

        /**
         * post clear location.
         */
        public fun onPostClear(item: FileOpResult)
    }
}
