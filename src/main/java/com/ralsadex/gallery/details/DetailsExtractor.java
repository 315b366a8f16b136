/*
 * Collects metadata for one media Uri into a MediaInfo and turns it into display rows, either as a
 * flat list of DetailItem rows or as GridDetailItem rows tagged "P1" or "P2". getMediaDetail fills
 * that MediaInfo once. It reads a MediaStore cursor or a stream with its EXIF, chosen by the Uri's
 * prefix, then fills any width, height or coordinates still missing. getDetails and getGridDetails
 * each build their list once per instance and keep it, both reading the same cached mediaDetails.
 * When coordinates exist but DataManager has no place name for them, an AddressQueryTask runs on
 * its own executor, and its callback appends location rows later to the list that was already
 * returned.
 */
package com.ralsadex.gallery.details;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.text.BidiFormatter;
import android.text.TextDirectionHeuristics;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.Log;
import android.view.View;

import androidx.exifinterface.media.ExifInterface;

import app.mediastore.DataManager;
import app.memory.db.BelroMexRepository;
import app.media.files.FileUtils;
import com.ralsadex.gallery.data.item.MediaInfo;
import com.ralsadex.gallery.data.item.MediaItem;
import com.ralsadex.gallery.utils.DisplayUtils;
import com.tclhz.gallery.R;
import drm.DrmImageLoader;
import location2.AddressQueryTask;
import location2.LocationInfo;

import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Builds the photo/video details shown as a flat list (getDetails) or a two-part grid
 * (getGridDetails). Both read one shared MediaInfo, which is loaded once per instance by
 * getMediaDetail.
 */
public class DetailsExtractor {

    /**
     * Pattern ".####" prints up to four fraction digits and drops trailing zeros, so 4.0 becomes
     * "4" and 4.56789 becomes "4.5679". Used for focal length and for exposure times of one second
     * or more.
     */
    private final DecimalFormat decimalFormat = new DecimalFormat(".####");

    /**
     * Null until getDetails first runs. From then on getDetails returns this same list, and a
     * pending address lookup may still append to it after it has been returned.
     */
    private List<DetailItem> detailItems = null;
    /**
     * Built once by getGridDetails and returned unchanged on later calls. A pending address
     * callback may still append to it.
     */
    private List<GridDetailItem> gridDetails = null;

    /**
     * Replaced by fillMediaItem on every location load. The address callbacks read it when they
     * run to get the location key, so it must still describe the item whose lookup was started.
     */
    private MediaItem mediaItem;

    /**
     * Filled by getMediaDetail and shared by both list builders. Once set, it is never rebuilt, so
     * one instance serves exactly one Uri.
     */
    private MediaInfo mediaDetails = null;

    /**
     * Set from the cursor's MIME type column. A value containing "video" is what makes
     * parseMediaStoreCursor read the duration and resolution columns.
     */
    private String mimeType = null;
    /**
     * Set by getGridDetails to 7 on large screens and 5 otherwise. A row added while the list
     * holds at most this many rows is tagged "P1", and later rows are tagged "P2".
     */
    private int gridSplitIndex;

    /**
     * If DataManager already knows a place name for the coordinates, adds a section title (the
     * DetailItem(1, title) form) plus a value row at once. Otherwise it starts an address query
     * that adds the same two rows when it completes.
     */
    private void loadLocation(Context context, MediaInfo media) {
        fillMediaItem(media);
        String locationName = DataManager.getInstance().getLocationText(mediaItem);
        if (locationName != null) {
            detailItems.add(new DetailItem(1, context.getString(R.string.details_title_location)));
            detailItems.add(new DetailItem(context.getString(R.string.details_title_location), locationName));
        } else {
            // The task gets a one-item list and an empty map that it fills, keyed by location key.
            // The callback then reads the map by mediaItem's key.
            List<MediaItem> newTasks = new ArrayList<>();
            newTasks.add(mediaItem);
            Map<String, LocationInfo> locationMap =  new HashMap<>();
            AddressQueryTask query = new AddressQueryTask(newTasks, locationMap,
                    BelroMexRepository.getInstance(),
                    () -> {
                        addResolvedLocation(locationMap, context);
                    });
            // Runs off the calling thread, so getDetails has usually returned before the rows are
            // added. The caller sees them only if it reads the list again later.
            query.executeOnExecutor(AddressQueryTask.getExecutor());
        }
    }

    /**
     * Grid form of loadLocation. A known name becomes one row tagged by the current list size
     * against gridSplitIndex. An unknown name starts the same async query, and the row is added by
     * addResolvedLocationGrid.
     */
    private void loadLocationGrid(Context context, MediaInfo media) {
        fillMediaItem(media);
        String locationName = DataManager.getInstance().getLocationText(mediaItem);
        if (locationName != null) {
            if (gridDetails.size() <= gridSplitIndex) {
                gridDetails.add(
                        new GridDetailItem(R.string.details_title_location,
                                "P1", context.getString(R.string.details_title_location), locationName));
            } else {
                gridDetails.add(
                        new GridDetailItem(R.string.details_title_location,
                                "P2", context.getString(R.string.details_title_location), locationName));
            }
        } else {
            List<MediaItem> newTasks = new ArrayList<>();
            newTasks.add(mediaItem);
            Map<String, LocationInfo> locationMap =  new HashMap<>();
            AddressQueryTask query = new AddressQueryTask(newTasks, locationMap,
                    BelroMexRepository.getInstance(),
                    () -> {
                        addResolvedLocationGrid(locationMap, context);
                    });
            query.executeOnExecutor(AddressQueryTask.getExecutor());
        }


    }

    /**
     * Builds a fresh MediaItem carrying only the path and coordinates. These are the fields used
     * here for the DataManager lookup and for getLocationKey.
     */
    private void fillMediaItem(MediaInfo mediaInfo) {
        mediaItem = new MediaItem();
        mediaItem.setFilePath(mediaInfo.getFilePath());
        mediaItem.setLocationLongitude(mediaInfo.getLongitude());
        mediaItem.setLocationLatitude(mediaInfo.getLatitude());
    }

    /**
     * Query callback. It prefers the address stored under this item's location key. Failing that,
     * it asks DataManager again, since that may now hold a name. An empty or missing result adds
     * nothing.
     */
    private void addResolvedLocation(Map<String, LocationInfo> locationMap, Context context) {
        LocationInfo location = locationMap.get(mediaItem.getLocationKey());
        if (!locationMap.isEmpty() && location != null && !TextUtils.isEmpty(location.getAddress())) {
            String locationName = location.getAddress();
            if (!TextUtils.isEmpty(locationName)) {
                detailItems.add(new DetailItem(1, context.getString(R.string.details_title_location)));
                detailItems.add(new DetailItem(context.getString(R.string.details_title_location), locationName));
            }
        } else if (DataManager.getInstance().getLocationText(mediaItem) != null) {
            String locationName = DataManager.getInstance().getLocationText(mediaItem);
            if (!TextUtils.isEmpty(locationName)) {
                detailItems.add(new DetailItem(1, context.getString(R.string.details_title_location)));
                detailItems.add(new DetailItem(context.getString(R.string.details_title_location), locationName));
            }
        }
    }

    /**
     * Grid version of the callback. "P1" or "P2" is decided from the list size when the callback
     * runs, not when the query was started, so the tag depends on how many rows getGridDetails had
     * added by then.
     */
    private void addResolvedLocationGrid(Map<String, LocationInfo> locationMap, Context context) {
        LocationInfo location = locationMap.get(mediaItem.getLocationKey());
        if (!locationMap.isEmpty() && location != null && !TextUtils.isEmpty(location.getAddress())) {
            String locationName = location.getAddress();
            if (!TextUtils.isEmpty(locationName)) {
                if (gridDetails.size() <= gridSplitIndex) {
                    gridDetails.add(
                            new GridDetailItem(R.string.details_title_location,
                                    "P1", context.getString(R.string.details_title_location), locationName));
                } else {
                    gridDetails.add(
                            new GridDetailItem(R.string.details_title_location,
                                    "P2", context.getString(R.string.details_title_location), locationName));
                }
            }
        } else if (DataManager.getInstance().getLocationText(mediaItem) != null) {
            String locationName = DataManager.getInstance().getLocationText(mediaItem);
            if (!TextUtils.isEmpty(locationName)) {
                if (gridDetails.size() <= gridSplitIndex) {
                    gridDetails.add(
                            new GridDetailItem(R.string.details_title_location,
                                    "P1", context.getString(R.string.details_title_location), locationName));
                } else {
                    gridDetails.add(
                            new GridDetailItem(R.string.details_title_location,
                                    "P2", context.getString(R.string.details_title_location), locationName));
                }
            }
        }
    }

    /**
     * Copies camera EXIF tags into MediaInfo. Missing
     * string tags stay null, and missing numeric tags become 0.
     */
    private void parseCameraExifInfo(ExifInterface exif) {
        // Flash is true only when bit 0 of the Flash tag is set. For example, 0x19 (25) gives 25 &
        // 1 = 1 and counts as fired, while 0x10 (16) does not. A focal length or exposure time
        // left at 0 makes both builders skip that row.
        Log.d("DetailsExtractor", "parseCameraExifInfo");
        mediaDetails.setMake(exif.getAttribute(ExifInterface.TAG_MAKE));
        mediaDetails.setAperture(exif.getAttribute(ExifInterface.TAG_APERTURE_VALUE));
        mediaDetails.setModel(exif.getAttribute(ExifInterface.TAG_MODEL));
        mediaDetails.setFocalLength(exif.getAttributeDouble(ExifInterface.TAG_FOCAL_LENGTH, 0f));
        mediaDetails.setFlashFired((exif.getAttributeInt(ExifInterface.TAG_FLASH, 0) & 1) != 0);
        mediaDetails.setWhiteBalance(exif.getAttribute(ExifInterface.TAG_WHITE_BALANCE));
        mediaDetails.setIso(exif.getAttribute(ExifInterface.TAG_ISO_SPEED_RATINGS));
        mediaDetails.setExposureTime(exif.getAttributeDouble(ExifInterface.TAG_EXPOSURE_TIME, 0f));
    }


    private void parseFileInfoThroughContent(Context context, Uri uri) {
        Log.d("DetailsExtractor", "parseFileInfoThroughContent");
        try {
            Uri filesUri = uri;

            // Below Android 10, query the files table by the item's id.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                // Before Android 10 the last path segment must be a numeric id, used to rebuild a
                // files-table Uri. A non-numeric segment throws NumberFormatException, caught
                // below. From Android 10 on, the Uri is queried as given.
                int id = Integer.parseInt(uri.getLastPathSegment());
                filesUri = Uri.parse("content://media/external/file/" + id);
            }
            ContentResolver resolver = context.getContentResolver();
            // parseMediaStoreCursor closes this cursor on every path it takes.
            Cursor mediaCursor = resolver.query(filesUri, null, null, null, null);
            parseMediaStoreCursor(mediaCursor);
        } catch (Exception e) {
            Log.e("DetailsExtractor", "parseFileInfoThroughContent: Integer.parseInt failed " + uri.getLastPathSegment() + "is not a number", e);
        }
    }

    /**
     * Queries the Uri directly and reads its single row, which works for any provider that answers
     * a MediaStore-style query. If the query yields no usable row, filePath stays null and
     * getMediaDetail falls back to parseOtherUri.
     */
    private void parseFilePathUri(Context context, Uri uri) {
        Log.d("DetailsExtractor", "parseFilePathUri");
        try (Cursor cursor = context.getContentResolver().query(uri, null, null, null, null)) {
            parseMediaStoreCursor(cursor);
        } catch (Exception e) {
            Log.e("DetailsExtractor", "parseFilePathUri: " + e.toString());
        }
    }

    /**
     * Decodes only the image header to learn its dimensions, without allocating pixels. Values are
     * stored only when both are positive, so a failed or non-image decode leaves width and height
     * as they were.
     */
    private void parseImageSize(Context context, Uri uri) {
        InputStream is = null;
        try {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            is = context.getContentResolver().openInputStream(uri);
            // In bounds-only mode this returns no bitmap. It only fills outWidth and outHeight,
            // which stay non-positive when the stream cannot be decoded.
            BitmapFactory.decodeStream(is, null, opts);
            if (opts.outWidth > 0 && opts.outHeight > 0) {
                mediaDetails.setWidth(opts.outWidth);
                mediaDetails.setHeight(opts.outHeight);
            }
        } catch (Exception e) {
            Log.e("DetailsExtractor", "parseImageSize: file not found " + uri, e);
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    Log.e("DetailsExtractor", "parseImageSize: can't close InputStream", e);
                }
            }

        }
    }

    /**
     * Reads exactly one row. A null cursor or one with zero or several rows is closed and ignored,
     * leaving mediaDetails unchanged. Inside the try, the first read that throws ends the
     * remaining reads, and fields set before it are kept.
     */
    private void parseMediaStoreCursor(Cursor cursor) {
        Log.d("DetailsExtractor", "parseMediaStoreCursor");
        if (cursor == null || cursor.getCount() != 1) {
            if (cursor != null) {
                cursor.close();
            }
        } else {
            if (cursor.moveToNext()) {
                try {
                    int idx = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                    mediaDetails.setFilePath(cursor.getString(idx));

                    idx = cursor.getColumnIndex(MediaStore.Images.Media.DATE_TAKEN);
                    long dateTaken = cursor.getLong(idx);

                    // DATE_TAKEN is in milliseconds. When it is 0, DATE_MODIFIED (in seconds) is
                    // used instead, hence the multiplication: 1700000000 s becomes 1700000000000
                    // ms.
                    if (dateTaken != 0) {
                        mediaDetails.setAddTime(dateTaken);
                        Log.d("DetailsExtractor","1 >> dateTaken:" + dateTaken);
                    } else {
                        idx = cursor.getColumnIndex(MediaStore.Images.Media.DATE_MODIFIED);
                        mediaDetails.setAddTime(cursor.getLong(idx) * 1000);
                        Log.d("DetailsExtractor"," 2 >> dateTaken:" + mediaDetails.getAddTime());
                    }

                    int orientation = 0;
                    idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.ORIENTATION);
                    orientation = cursor.getInt(idx);
                    // For rotated images, the stored width and height are swapped so the stored
                    // size matches the upright picture. A 4000×3000 row with orientation 90 is
                    // saved as width 3000 and height 4000.
                    if (orientation == 90 || orientation == 270) {
                        idx = cursor.getColumnIndex(MediaStore.Images.Media.WIDTH);
                        mediaDetails.setHeight(cursor.getInt(idx));
                        idx = cursor.getColumnIndex(MediaStore.Images.Media.HEIGHT);
                        mediaDetails.setWidth(cursor.getInt(idx));
                    } else {
                        idx = cursor.getColumnIndex(MediaStore.Images.Media.WIDTH);
                        mediaDetails.setWidth(cursor.getInt(idx));
                        idx = cursor.getColumnIndex(MediaStore.Images.Media.HEIGHT);
                        mediaDetails.setHeight(cursor.getInt(idx));
                    }

                    idx = cursor.getColumnIndex(MediaStore.Images.Media.SIZE);
                    mediaDetails.setFileSize(cursor.getLong(idx));

                    idx = cursor.getColumnIndex(MediaStore.Video.VideoColumns.MIME_TYPE);
                    mimeType = cursor.getString(idx);
                    // Only video rows get a duration, in milliseconds. The resolution text is
                    // parsed only when the width or height columns gave 0.
                    if (mimeType != null && mimeType.contains("video")) {
                        idx = cursor.getColumnIndex(MediaStore.Files.FileColumns.DURATION);
                        mediaDetails.setDuration(cursor.getLong(idx));
                        if (mediaDetails.getWidth() == 0 || mediaDetails.getHeight() == 0) {
                            idx = cursor.getColumnIndex(MediaStore.Video.VideoColumns.RESOLUTION);
                            String resolution = cursor.getString(idx);
                            int index;
                            if (resolution != null) {
                                // Splits on the first 'x', so "1920x1080" gives index 4, w = 1920
                                // and h = 1080. An index of 0 or -1 means no usable separator, so
                                // the multiplication sign U+00D7 is tried next. A non-numeric side
                                // throws and is caught below.
                                index = resolution.toLowerCase(Locale.ENGLISH).indexOf('x');
                                if (index <= 0) {
                                    index = resolution.toLowerCase(Locale.ENGLISH).indexOf('\u00D7');
                                }
                                if (index > 0) {
                                    int w = Integer.parseInt(resolution.substring(0, index));
                                    int h = Integer.parseInt(resolution.substring(index + 1));
                                    mediaDetails.setWidth(w);
                                    mediaDetails.setHeight(h);
                                }
                            }
                        }
                    }

                    // Coordinates come last. A failure in any earlier read skips them, leaving
                    // them for the FileUtils fallback in getMediaDetail.
                    idx = cursor.getColumnIndex(MediaStore.Images.Media.LATITUDE);
                    mediaDetails.setLatitude(cursor.getDouble(idx));
                    idx = cursor.getColumnIndex(MediaStore.Images.Media.LONGITUDE);
                    mediaDetails.setLongitude(cursor.getDouble(idx));
                } catch (Exception e) {
                    Log.e("DetailsExtractor", "parseMediaStoreCursor: ", e);
                } finally {
                    cursor.close();
                }
            } else {
                cursor.close();
            }
        }
    }

    /**
     * Used for providers that have no MediaStore row. The Uri's percent-decoded path stands in as
     * the file path. Size, time, dimensions, coordinates and camera tags all come from the stream
     * and its EXIF, and any exception stops the rest of the reads.
     */
    private void parseOtherUri(Context context, Uri uri) {
        Log.d("DetailsExtractor", "parseOtherUri");
        InputStream is = null;
        String filePath = uri.getPath();
        mediaDetails.setFilePath(Uri.decode(filePath));
        try {
            ContentResolver resolver = context.getContentResolver();
            is = resolver.openInputStream(uri);
            // The file size comes from the file descriptor when it reports one. Otherwise
            // available(), the byte count the stream reports as readable without blocking, is
            // stored as the file size.
            long size = -1;
            // getStatSize reports -1 when the size is unknown, which leaves size at -1 and
            // triggers the available() fallback. Taking the size from a separate descriptor leaves
            // the stream at its start for ExifInterface.
            try (ParcelFileDescriptor pfd = resolver.openFileDescriptor(uri, "r")) {
                if (pfd != null) {
                    size = pfd.getStatSize();
                }
            } catch (Exception e) {
                Log.e("DetailsExtractor", "parseOtherUri: can't read file size", e);
            }
            mediaDetails.setFileSize(size >= 0 ? size : is.available());

            // ExifInterface reads from the stream's current position, so nothing must read from
            // the stream before this point.
            ExifInterface exif = new ExifInterface(is);
            // convertTimeToLong signals an unreadable or missing DateTime with -1. In that case
            // any time set earlier is kept.
            long dateTaken = DisplayUtils.convertTimeToLong(exif.getAttribute(ExifInterface.TAG_DATETIME));
            if (dateTaken != -1) {
                mediaDetails.setAddTime(dateTaken);
                Log.d("DetailsExtractor", "3 >> dateTaken:" + dateTaken);
            }

            // Overwrites the dimensions with the EXIF tags, or 0 when a tag is absent. A 0 here
            // sends getMediaDetail on to the header decode.
            mediaDetails.setWidth(exif.getAttributeInt(ExifInterface.TAG_IMAGE_WIDTH, 0));
            mediaDetails.setHeight(exif.getAttributeInt(ExifInterface.TAG_IMAGE_LENGTH, 0));

            Log.d("DetailsExtractor", "image size:" + exif.getAttributeInt(ExifInterface.TAG_IMAGE_WIDTH, 0) + "," + exif.getAttributeInt(ExifInterface.TAG_IMAGE_LENGTH, 0));
            double[] latlng = exif.getLatLong();
            // getLatLong gives no array when GPS tags are missing or unreadable. In that case the
            // coordinates stay 0.
            if (latlng != null && latlng.length == 2) {
                mediaDetails.setLatitude(latlng[0]);
                mediaDetails.setLongitude(latlng[1]);
            }
            parseCameraExifInfo(exif);
        } catch (Exception e) {
            Log.e("DetailsExtractor", "parseOtherUri: Exception", e);
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    Log.e("DetailsExtractor", "parseOtherUri: close InputStream failed", e);
                }
            }

        }
    }

    /**
     * Builds the flat list once. The file section comes first (name, optional time, resolution,
     * size, optional duration, path), then a camera section only when both make and model are
     * present, and location last. Rows added before an exception are kept and returned.
     */
    public List<DetailItem> getDetails(Context context, Uri uri) {
        if (detailItems == null) {
            detailItems = new ArrayList<>();

            if (mediaDetails == null)
                getMediaDetail(context, uri);

            if (mediaDetails == null) {
                Log.e("DetailsExtractor", "get media detail failed");
                return detailItems;
            }

            try {

                Locale local = Locale.getDefault();
                String language = local.getLanguage();
                detailItems.add(new DetailItem(1, context.getString(R.string.details_title_file)));
                detailItems.add(new DetailItem(context.getString(R.string.name), mediaDetails.getFileName()));
                // An addTime of 0 means neither MediaStore nor EXIF gave a time, so no time row is
                // shown.
                if (mediaDetails.getAddTime() > 0) {
                    // Only language "ru" goes through the system date format; every other language
                    // uses DisplayUtils.formatDate.
                    if ("ru".equals(language) || "ru-rRU".equals(language)) {
                        String dateTaken = DisplayUtils.getSystemDateFormat(context).format(new Date(mediaDetails.getAddTime()));
                        Log.d("DetailsExtractor","6 >> dateTaken:" + dateTaken);
                        detailItems.add(new DetailItem(context.getString(R.string.time), dateTaken));
                    } else {
                        String dateTaken = DisplayUtils.formatDate(context, mediaDetails.getAddTime());
                        Log.d("DetailsExtractor","7 >> dateTaken:" + dateTaken);
                        detailItems.add(new DetailItem(context.getString(R.string.time), dateTaken));
                    }
                }

                // Only the width is checked. A width of 0 shows "unknown" even if the height is
                // known.
                if (mediaDetails.getWidth() == 0) {
                    detailItems.add(new DetailItem(context.getString(R.string.resolution), context.getString(R.string.unknown)));
                } else {
                    detailItems.add(new DetailItem(
                            context.getString(R.string.resolution),
                            String.format(context.getString(R.string.resolution_size),
                                    mediaDetails.getWidth(), mediaDetails.getHeight())));
                }
                detailItems.add(new DetailItem(context.getString(R.string.details_size), Formatter.formatFileSize(context, mediaDetails.getFileSize())));


                if (mediaDetails.getDuration() != 0) {
                    // The duration is stored in milliseconds and shown in whole seconds, rounded
                    // down: 95500 ms is passed as 95.
                    detailItems.add(new DetailItem(context.getString(R.string.duration), DisplayUtils.formatDuration((int) (mediaDetails.getDuration() / 1000))));
                }

                detailItems.add(new DetailItem(context.getString(R.string.path), mediaDetails.getFilePath()));

                if (mediaDetails.getMake() != null && mediaDetails.getModel() != null) {
                    detailItems.add(new DetailItem(1, context.getString(R.string.details_title_camera)));
                    if (mediaDetails.getMake() != null) {
                        detailItems.add(new DetailItem(context.getString(R.string.maker), mediaDetails.getMake()));
                    }
                    if (mediaDetails.getModel() != null) {
                        detailItems.add(new DetailItem(context.getString(R.string.model), mediaDetails.getModel()));
                    }
                    if (mediaDetails.getAperture() != null) {
                        detailItems.add(new DetailItem(context.getString(R.string.aperture), mediaDetails.getAperture()));
                    }
                    if (mediaDetails.getFocalLength() > 0) {
                        detailItems.add(new DetailItem(context.getString(R.string.focal_length), decimalFormat.format(mediaDetails.getFocalLength()) + context.getString(R.string.unit_mm)));
                    }
                    String showFlash;
                    if (mediaDetails.isFlashFired()) {
                        showFlash = context.getString(R.string.flash_on);
                    } else {
                        showFlash = context.getString(R.string.flash_off);
                    }
                    detailItems.add(new DetailItem(context.getString(R.string.flash), showFlash));
                    if (mediaDetails.getWhiteBalance() != null) {
                        // White balance is shown as auto when the EXIF value is 0 and manual for
                        // any other number. The string must parse as an integer; an exception here
                        // ends the list at this row.
                        if (Integer.parseInt(mediaDetails.getWhiteBalance()) == 0) {
                            detailItems.add(new DetailItem(context.getString(R.string.white_balance), context.getString(R.string.auto)));
                        } else {
                            detailItems.add(new DetailItem(context.getString(R.string.white_balance), context.getString(R.string.manual)));
                        }
                    }
                    if (mediaDetails.getIso() != null) {
                        // In right-to-left locales the ISO text is bidi-wrapped with the
                        // ANYRTL_LTR heuristic. That treats it as left-to-right unless it contains
                        // an RTL character, so digits and Latin text keep their order.
                        if (TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_LTR) {
                            detailItems.add(new DetailItem(context.getString(R.string.iso), mediaDetails.getIso()));
                        } else {
                            String iso = mediaDetails.getIso();
                            String values = BidiFormatter.getInstance().unicodeWrap(iso, TextDirectionHeuristics.ANYRTL_LTR);
                            detailItems.add(new DetailItem(context.getString(R.string.iso), values));
                        }
                    }
                    if (mediaDetails.getExposureTime() > 0) {
                        String exposureTime;
                        if (mediaDetails.getExposureTime() < 1) {
                            // Short exposures are shown as 1/N with N rounded to the nearest
                            // integer. For 0.008 s, 1/0.008 = 125, plus 0.5 gives 125.5, truncated
                            // to 125, giving "1/125". For 0.0166 s the result is "1/60". Exposures
                            // of one second or more use decimalFormat, so 2.5 s gives "2.5".
                            exposureTime = String.format("%d/%d", 1, (int) (1 / mediaDetails.getExposureTime() + 0.5));
                        } else {
                            exposureTime = decimalFormat.format(mediaDetails.getExposureTime());
                        }
                        detailItems.add(new DetailItem(context.getString(R.string.exposure_time), exposureTime));
                    }
                }

                // load Location
                if (mediaDetails.getLatitude() != 0 || mediaDetails.getLongitude() != 0) {
                    // Location is looked up only when at least one coordinate is non-zero and
                    // AddressQueryTask accepts the pair.
                    if (AddressQueryTask.isValidCoordinate(mediaDetails.getLongitude(), mediaDetails.getLatitude())) {
                        loadLocation(context, mediaDetails);
                    }
                }


            } catch (Exception e) {
                Log.e("DetailsExtractor", "failed", e);
            }
        }

        return detailItems;
    }

    /**
     * Builds the grid list once, but recomputes gridSplitIndex on every call. The name through
     * path rows are always tagged "P1". Location, camera, flash, white balance, ISO and exposure
     * rows are each tagged "P1" or "P2" from the list size at the moment they are added. Unlike
     * getDetails, the location lookup runs without a coordinate check.
     */
    public List<GridDetailItem> getGridDetails(Context context, Uri uri) {
        // With split 5, six fixed rows (name, time, resolution, size, duration, path) already
        // exceed it, so later rows go to "P2". With only four fixed rows, the next two added are
        // "P1" (list sizes 4 and 5) and the rest are "P2".
        if (DisplayUtils.isLargeScreen(context)) {
            gridSplitIndex = 7;
        } else {
            gridSplitIndex = 5;
        }
        if (gridDetails == null) {
            gridDetails = new ArrayList<>();

            if (mediaDetails == null)
                getMediaDetail(context, uri);

            if (mediaDetails == null) {
                return gridDetails;
            }

            try {
                Locale local = Locale.getDefault();
                String language = local.getLanguage();

                // These fixed rows are hard-tagged "P1" and ignore gridSplitIndex. That is why up
                // to six rows can land in "P1" before any split check runs.
                gridDetails.add(new GridDetailItem(R.string.name, "P1", context.getString(R.string.name), mediaDetails.getFileName()));
                if (mediaDetails.getAddTime() > 0) {
                    if ("ru".equals(language) || "ru-rRU".equals(language)) {
                        String dateTaken = DisplayUtils.getSystemDateFormat(context).format(new Date(mediaDetails.getAddTime()));
                        Log.d("DetailsExtractor","4 >> dateTaken:" + dateTaken);
                        gridDetails.add(new GridDetailItem(R.string.time, "P1", context.getString(R.string.time), dateTaken));
                    } else {
                        String dateTaken = DisplayUtils.formatDate(context, mediaDetails.getAddTime());
                        Log.d("DetailsExtractor","5 >> dateTaken:" + dateTaken);
                        gridDetails.add(new GridDetailItem(R.string.time, "P1", context.getString(R.string.time), dateTaken));
                    }
                }
                if (mediaDetails.getWidth() == 0) {
                    gridDetails.add(new GridDetailItem(R.string.resolution,
                            "P1", context.getString(R.string.resolution),
                            context.getString(R.string.unknown)));
                } else {
                    // The resolution text is bidi-wrapped in right-to-left locales so the width
                    // and height do not swap visually.
                    if (TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_LTR) {
                        gridDetails.add(new GridDetailItem(R.string.resolution,
                                "P1", context.getString(R.string.resolution),
                                String.format(context.getString(R.string.resolution_size),
                                        mediaDetails.getWidth(), mediaDetails.getHeight())));
                    } else {
                        String resolution = String.format(context.getString(R.string.resolution_size),
                                mediaDetails.getWidth(), mediaDetails.getHeight());
                        String values = BidiFormatter.getInstance().unicodeWrap(resolution, TextDirectionHeuristics.ANYRTL_LTR);
                        gridDetails.add(new GridDetailItem(R.string.resolution,
                                "P1", context.getString(R.string.resolution),
                                values));
                    }
                }

                gridDetails.add(new GridDetailItem(R.string.details_size,
                        "P1", context.getString(R.string.details_size),
                        Formatter.formatFileSize(context, mediaDetails.getFileSize())));
                if (mediaDetails.getDuration() != 0) {
                    gridDetails.add(new GridDetailItem(R.string.duration,
                            "P1", context.getString(R.string.duration),
                            DisplayUtils.formatDuration((int) (mediaDetails.getDuration() / 1000))));
                }

                // Paths are wrapped the same way in RTL locales, so their separators and segments
                // keep their left-to-right order.
                if (TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_LTR) {
                    gridDetails.add(new GridDetailItem(R.string.path,
                            "P1", context.getString(R.string.path),
                            mediaDetails.getFilePath()));
                } else {
                    String path = mediaDetails.getFilePath();
                    String filePath = BidiFormatter.getInstance().unicodeWrap(path, TextDirectionHeuristics.ANYRTL_LTR);
                    gridDetails.add(new GridDetailItem(R.string.path,
                            "P1", context.getString(R.string.path),
                            filePath));
                }

                // load Location
                loadLocationGrid(context, mediaDetails);


                // Unlike the flat list, make and model are added independently, each when it is
                // present, and each is placed by the size check.
                if (mediaDetails.getMake() != null) {
                    if (TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_LTR) {
                        if (gridDetails.size() <= gridSplitIndex) {
                            gridDetails.add(
                                    new GridDetailItem(R.string.maker, "P1",
                                            context.getString(R.string.maker),
                                            mediaDetails.getMake()));
                        } else {
                            gridDetails.add(
                                    new GridDetailItem(R.string.maker, "P2",
                                            context.getString(R.string.maker),
                                            mediaDetails.getMake()));
                        }
                    } else {
                        String title = mediaDetails.getMake();
                        String values = BidiFormatter.getInstance().unicodeWrap(title, TextDirectionHeuristics.ANYRTL_LTR);
                        if (gridDetails.size() <= gridSplitIndex) {
                            gridDetails.add(
                                    new GridDetailItem(R.string.maker, "P1",
                                            context.getString(R.string.maker),
                                            values));
                        } else {
                            gridDetails.add(
                                    new GridDetailItem(R.string.maker, "P2",
                                            context.getString(R.string.maker),
                                            values));
                        }
                    }
                }
                if (mediaDetails.getModel() != null) {
                    if (TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_LTR) {
                        if (gridDetails.size() <= gridSplitIndex) {
                            gridDetails.add(
                                    new GridDetailItem(R.string.model,
                                            "P1", context.getString(R.string.model),
                                            mediaDetails.getModel()));
                        } else {
                            gridDetails.add(
                                    new GridDetailItem(R.string.model,
                                            "P2", context.getString(R.string.model),
                                            mediaDetails.getModel()));
                        }
                    } else {
                        String cameraMake = mediaDetails.getModel();
                        String values = BidiFormatter.getInstance().unicodeWrap(cameraMake, TextDirectionHeuristics.ANYRTL_LTR);
                        if (gridDetails.size() <= gridSplitIndex) {
                            gridDetails.add(
                                    new GridDetailItem(R.string.model,
                                            "P1", context.getString(R.string.model),
                                            values));
                        } else {
                            gridDetails.add(
                                    new GridDetailItem(R.string.model,
                                            "P2", context.getString(R.string.model),
                                            values));
                        }
                    }
                }
                // The RTL branch wraps the aperture text before the size check. Both branches add
                // a row only when an aperture was read.
                if (TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_LTR) {
                    if (mediaDetails.getAperture() != null) {
                        if (gridDetails.size() <= gridSplitIndex) {
                            gridDetails.add(new GridDetailItem(R.string.aperture,
                                    "P1", context.getString(R.string.aperture),
                                    mediaDetails.getAperture()));
                        } else {
                            gridDetails.add(new GridDetailItem(R.string.aperture,
                                    "P2", context.getString(R.string.aperture),
                                    mediaDetails.getAperture()));
                        }
                    }
                } else if (mediaDetails.getAperture() != null) {
                    String mimeType = mediaDetails.getAperture();
                    String values = BidiFormatter.getInstance().unicodeWrap(mimeType, TextDirectionHeuristics.ANYRTL_LTR);
                    if (gridDetails.size() <= gridSplitIndex) {
                        gridDetails.add(new GridDetailItem(R.string.aperture,
                                "P1", context.getString(R.string.aperture), values));
                    } else {
                        gridDetails.add(new GridDetailItem(R.string.aperture,
                                "P2", context.getString(R.string.aperture), values));
                    }
                }
                // Added only for a positive focal length, with the same ".####" formatting plus
                // the millimetre unit as the flat list.
                if (mediaDetails.getFocalLength() > 0) {
                    if (gridDetails.size() <= gridSplitIndex) {
                        gridDetails.add(
                                new GridDetailItem(R.string.focal_length,
                                        "P1", context.getString(R.string.focal_length),
                                        decimalFormat.format(mediaDetails.getFocalLength()) + context.getString(R.string.unit_mm)));
                    } else {
                        gridDetails.add(
                                new GridDetailItem(R.string.focal_length,
                                        "P2", context.getString(R.string.focal_length),
                                        decimalFormat.format(mediaDetails.getFocalLength()) + context.getString(R.string.unit_mm)));
                    }
                }
                // The flash row is always added, even when no EXIF was read. In that case
                // flashFired is false, so it shows the "off" text.
                String showFlash;
                if (mediaDetails.isFlashFired()) {
                    showFlash = context.getString(R.string.flash_on);
                } else {
                    showFlash = context.getString(R.string.flash_off);
                }
                if (gridDetails.size() <= gridSplitIndex) {
                    gridDetails.add(
                            new GridDetailItem(R.string.flash,
                                    "P1", context.getString(R.string.flash),
                                    showFlash));
                } else {
                    gridDetails.add(
                            new GridDetailItem(R.string.flash,
                                    "P2", context.getString(R.string.flash),
                                    showFlash));
                }

                // The same rule as the flat list: 0 means auto and any other integer means manual.
                // A non-numeric value throws and ends the grid at this row.
                if (mediaDetails.getWhiteBalance() != null) {
                    if (Integer.parseInt(mediaDetails.getWhiteBalance()) == 0) {
                        if (gridDetails.size() <= gridSplitIndex) {
                            gridDetails.add(
                                    new GridDetailItem(R.string.white_balance,
                                            "P1", context.getString(R.string.white_balance),
                                            context.getString(R.string.auto)));
                        } else {
                            gridDetails.add(
                                    new GridDetailItem(R.string.white_balance,
                                            "P2", context.getString(R.string.white_balance),
                                            context.getString(R.string.auto)));
                        }
                    } else {
                        if (gridDetails.size() <= gridSplitIndex) {
                            gridDetails.add(
                                    new GridDetailItem(R.string.white_balance,
                                            "P1", context.getString(R.string.white_balance),
                                            context.getString(R.string.manual)));
                        } else {
                            gridDetails.add(
                                    new GridDetailItem(R.string.white_balance,
                                            "P2", context.getString(R.string.white_balance),
                                            context.getString(R.string.manual)));
                        }
                    }
                }
                // The ISO row is wrapped for RTL locales like the other camera values, then placed
                // by the size check.
                if (mediaDetails.getIso() != null) {
                    if (TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_LTR) {
                        if (gridDetails.size() <= gridSplitIndex) {
                            gridDetails.add(
                                    new GridDetailItem(R.string.iso,
                                            "P1", context.getString(R.string.iso),
                                            mediaDetails.getIso()));
                        } else {
                            gridDetails.add(
                                    new GridDetailItem(R.string.iso,
                                            "P2", context.getString(R.string.iso),
                                            mediaDetails.getIso()));
                        }
                    } else {
                        String iso = mediaDetails.getIso();
                        String values = BidiFormatter.getInstance().unicodeWrap(iso, TextDirectionHeuristics.ANYRTL_LTR);
                        if (gridDetails.size() <= gridSplitIndex) {
                            gridDetails.add(
                                    new GridDetailItem(R.string.iso,
                                            "P1", context.getString(R.string.iso),
                                            values));
                        } else {
                            gridDetails.add(
                                    new GridDetailItem(R.string.iso,
                                            "P2", context.getString(R.string.iso),
                                            values));
                        }
                    }
                }
                // The exposure is formatted as in getDetails, with 1/N below one second and a
                // decimal from one second up. It is skipped when 0.
                String exposureTime;
                if (mediaDetails.getExposureTime() > 0) {
                    if (mediaDetails.getExposureTime() < 1) {
                        exposureTime = String.format("%d/%d", 1, (int) (1 / mediaDetails.getExposureTime() + 0.5));
                    } else {
                        exposureTime = decimalFormat.format(mediaDetails.getExposureTime());
                    }
                    if (gridDetails.size() <= gridSplitIndex) {
                        gridDetails.add(
                                new GridDetailItem(R.string.exposure_time,
                                        "P1", context.getString(R.string.exposure_time),
                                        exposureTime));
                    } else {
                        gridDetails.add(
                                new GridDetailItem(R.string.exposure_time,
                                        "P2", context.getString(R.string.exposure_time),
                                        exposureTime));
                    }
                }

            } catch (Exception e) {
                Log.e("DetailsExtractor", "failed ", e);
            }
        }

        return gridDetails;
    }


    /**
     * Loads the MediaInfo on the first call and returns the cached object afterwards, even if a
     * different Uri is passed. Media-store Uris go through the files-table query. The listed
     * provider prefixes always take the stream path, and any other Uri is queried directly. Every
     * route then falls through to the dimension and location fallbacks below.
     */
    public MediaInfo getMediaDetail(Context context, Uri uri) {
        if (mediaDetails == null) {
            Log.d("DetailsExtractor", "getMediaDetail");
            mediaDetails = new MediaInfo();
            // Resets the MIME type, since parseMediaStoreCursor sets it only when a single cursor
            // row is read.
            mimeType = null;
            boolean isOther = false;

            if (uri.toString().startsWith("content://media")) {
                parseFileInfoThroughContent(context, uri);
            } else if (uri.toString().startsWith("content://mms/") ||
                    uri.toString().startsWith("content://com.ralsalia.email.attachmentprovider")) {
                isOther = true;
            } else if (uri.toString().startsWith("content://com.estrongs.files/")) {
                isOther = true;
            } else {
                parseFilePathUri(context, uri);
            }
            // The stream-and-EXIF path also runs when a cursor route produced no file path, for
            // example when the query returned no single row.
            if (isOther || mediaDetails.getFilePath() == null || mediaDetails.getFilePath().isEmpty()) {
                parseOtherUri(context, uri);
            } else {
                // For DRM files no EXIF is read from the path, so the camera fields stay null or 0
                // and the camera rows are skipped or show defaults.
                if (!DrmImageLoader.isDrmFile(mediaDetails.getFilePath())) {
                    try {
                        ExifInterface exif = new ExifInterface(mediaDetails.getFilePath());
                        parseCameraExifInfo(exif);
                    } catch (Exception e) {
                        Log.e("DetailsExtractor", "getMediaDetail: can't new ExifInterface", e);
                    }
                }
            }

            // Either dimension at 0 triggers a header-only decode of the Uri. A successful decode
            // replaces both values.
            if (mediaDetails.getWidth() == 0 || mediaDetails.getHeight() == 0) {
                parseImageSize(context, uri);
            }


            double[] location = null;
            // On Android 10 and above, a 0 in either coordinate re-reads both from the file
            // itself. A positive duration marks the item as a video, which picks the video reader;
            // otherwise the image reader is used.
            if ((mediaDetails.getLatitude() == 0 || mediaDetails.getLongitude() == 0)
                    && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                if (mediaDetails.getDuration() > 0) {
                    location = FileUtils.getVideoLocation(uri);
                } else {
                    location = FileUtils.getImageLatLong(uri);
                }
                // Both coordinates are overwritten together from the returned pair, replacing a
                // non-zero value read earlier when the other one was 0.
                mediaDetails.setLatitude(location[0]);
                mediaDetails.setLongitude(location[1]);
            }


        }
        return mediaDetails;
    }
}
