/*
 * Lets the user crop an image, then either writes the crop to an output URI or sets it as the
 * home-screen wallpaper. onCreate reads the fragment arguments and the host intent's crop extras
 * first, because onCreateView needs the source URI and DRM flag to start loading. Non-DRM images
 * are decoded on a background thread by DecodeBitmapTask, downsampled toward the display size,
 * rotated by their EXIF orientation and stored in the shared bitmap field before the crop view
 * shows them. The save menu item reads that field. Saving runs in SaveImageTask, which scales the
 * crop, compresses it to outUri and finishes the activity with a result code.
 */
package crop;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.util.Size;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.fileop.FileOp;
import com.ralsadex.gallery.app.GalleryApplication;
import com.ralsadex.gallery.data.item.MediaItem;
import com.ralsadex.gallery.filtershow.crop.CropView;
import com.ralsadex.gallery.utils.BitmapUtils;
import com.ralsadex.gallery.utils.DisplayUtils;
import com.ralsadex.gallery.wallpaper.WallpaperActivity;
import com.tclhz.gallery.R;

import drm.DrmImageLoader;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("deprecation")
public class CropFragment extends Fragment {

    private static final String TAG = "CropFragment";

    /**
     * Application context assigned in onCreate; loadMediaItem, loadBitmap and saveImage use it, so
     * it must be set before onCreateView runs.
     */
    private Context context;
    /**
     * Decoded, already-rotated source image; the menu handler acts only once this is non-null, and
     * every crop is cut from it.
     */
    private android.graphics.Bitmap bitmap;
    private CropView cropView;
    private ProgressBar loadingView;
    private CropOptions cropOptions;
    /**
     * Chooses what the save item does: 0 saves to outUri, 1 sets the wallpaper only for DRM items,
     * 2 sets the wallpaper directly.
     */
    private int action;
    private boolean isDrm;
    private Uri inUri;
    private Uri outUri;
    /**
     * Clockwise rotation in degrees read from EXIF, one of 0, 90, 180 or 270; it stays 0 when
     * there is no input URI.
     */
    private int orientation = 0;

    /**
     * Wraps the bundle as fragment arguments; parseArguments later reads its keys inUri, outUri,
     * isDrm and action, and absent keys yield null, false or 0.
     */
    public static CropFragment newInstance(Bundle buddle){
        CropFragment cropFragment = new CropFragment();
        cropFragment.setArguments(buddle);
        return cropFragment;
    }

    /**
     * Fills the URI, DRM and action fields from the arguments and reads the EXIF rotation up
     * front, so it is known when the decode callback later runs.
     */
    private void parseArguments(){
        Bundle arguments = getArguments();
        if(arguments != null) {
            Log.d(TAG,"parseArguments: not null");
            inUri = arguments.getParcelable("inUri");
            outUri = arguments.getParcelable("outUri");
            isDrm = arguments.getBoolean("isDrm");
            action = arguments.getInt("action");

            if (inUri != null) {
                orientation = getExifOrientation(getActivity(), inUri);
                Log.d(TAG,"parseArguments: mOrientation = " + orientation);
            }

        } else {
            Log.d(TAG,"parseArguments: null");
        }
    }

    /**
     * Opens the content URI, reads the EXIF orientation tag and maps it to degrees. Any failure to
     * open or parse is logged and returns 0, as do a missing tag (read as -1) and flip or
     * transpose values, which fall to the default branch.
     */
    public static int getExifOrientation(Context context, Uri uri) {
        int degree = 0;
        InputStream inputStream = null;
        try {
            inputStream = context.getContentResolver().openInputStream(uri);
            ExifInterface exif = new ExifInterface(inputStream);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);
            switch (orientation) {
                case ExifInterface.ORIENTATION_NORMAL:
                    degree = 0;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
                case ExifInterface.ORIENTATION_UNDEFINED:
                    degree = 0;
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            Log.e(TAG, "getExifOrientation file " + uri, e);
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    Log.e(TAG, "getExifOrientation can't close InputStream: ", e);
                }
            }
        }
        // The stream is closed in finally on both the success and failure paths before the degree
        // is returned.
        return degree;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_crop, container, false);
        cropView = view.findViewById(R.id.cropView);
        loadingView = view.findViewById(R.id.loading);
        // DRM content goes through the media query and DrmImageLoader; all other content is
        // decoded by DecodeBitmapTask.
        if (isDrm) {
            loadMediaItem(inUri);
        } else {
            loadBitmap(inUri);
        }

        return view;
    }


    @Override
    public void onConfigurationChanged(android.content.res.Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Forwards the change so the crop view can lay itself out again.
        cropView.configChanged();
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Argument parsing must precede onCreateView, which reads isDrm and inUri to pick the
        // loader.
        parseArguments();
        // Null when the host intent carries no extras; later readers check for null before using
        // it.
        cropOptions = parseCropOptions(getActivity().getIntent());
        context = GalleryApplication.getInstance();
    }

    /**
     * Builds crop options from the intent extras, with 0 or false for absent values. Scaling is
     * enabled only if "scale" (default true) and "scaleUpIfNeeded" (default false) are both true,
     * so sending only scale=true still leaves it off.
     */
    protected static CropOptions parseCropOptions(Intent intent) {
        CropOptions scropOptions;
        Bundle myExtras = intent.getExtras();
        if (myExtras != null) {
            scropOptions = new CropOptions(myExtras.getInt("outputX", 0),
                    myExtras.getInt("outputY", 0),
                    myExtras.getBoolean("scale", true) && myExtras.getBoolean("scaleUpIfNeeded", false),
                    myExtras.getInt("aspectX", 0),
                    myExtras.getInt("aspectY", 0),
                    myExtras.getBoolean("set-as-wallpaper", false),
                    myExtras.getBoolean("return-data", false),
                    myExtras.getParcelable("output"),
                    myExtras.getString("outputFormat"),
                    myExtras.getBoolean("showWhenLocked", false),
                    myExtras.getFloat("spotlightX"),
                    myExtras.getFloat("spotlightY"));

            return scropOptions;
        }
        return null;
    }

    /**
     * Looks up the row for the URI to get its id, file path and MIME type, and passes those as a
     * MediaItem to DrmImageLoader, bounded by the largest screen dimension. If the query returns
     * no row, nothing is loaded.
     */
    private void loadMediaItem(Uri uri) {
        Cursor query = MediaStore.Images.Media.query(context.getContentResolver(), uri,
                new String[]{ "_id", "_data", "mime_type" });
        if (query != null) {
            if (query.moveToNext()) {
                MediaItem mediaItem = new MediaItem();
                mediaItem.setId(query.getInt(query.getColumnIndex("_id")));
                mediaItem.setFilePath(query.getString(query.getColumnIndex("_data")));
                mediaItem.setMimeType(query.getString(query.getColumnIndex("mime_type")));

                DrmImageLoader.loadImage(mediaItem, context,
                        DisplayUtils.getMaxScreenDimension(getActivity()), true,
                        new DrmImageLoader.DrmCallback() {
                        });
            }
            // The cursor is closed whether or not a row was found.
            query.close();
        }
    }


    /**
     * Starts a background decode sized to the display; the callback runs on the UI thread after
     * the task finishes.
     */
    private void loadBitmap(Uri uri) {
        Size displaySize = DisplayUtils.getDisplaySize(getActivity());
        DecodeBitmapTask decodeBitmapTask = new DecodeBitmapTask(context, uri, displaySize, new BitmapCallback() {
            @Override
            public void onBitmapDecoded(Bitmap decodedBitmap) {
                // The fragment may have been detached while decoding ran; without this check,
                // showBitmap would call into a null activity.
                if (getActivity() == null) {
                    return;
                }
                // BitmapFactory does not apply EXIF rotation, so the pixels are turned here, for
                // example a portrait photo stored landscape with tag ROTATE_90.
                if (decodedBitmap != null && orientation != 0) {
                    decodedBitmap = rotateBitmap(decodedBitmap, orientation);
                }
                bitmap = decodedBitmap;
                showBitmap();
            }
        });
        decodeBitmapTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * On success it shows the whole image in the crop view, applies the requested aspect ratio and
     * hides the spinner. A failed decode shows a toast and closes the host activity.
     */
    private void showBitmap(){
        if(bitmap != null) {
            // Image and crop rectangles both start as the full bitmap, and the view gets rotation
            // 0 because the bitmap is already upright.
            cropView.initialize(bitmap, new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()),
                    new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), 0);

            // An aspect ratio is locked only when both parts are positive, for example aspectX 16
            // and aspectY 9; a zero in either leaves the crop free.
            if(cropOptions != null &&
                    cropOptions.getAspectX() > 0 &&
                    cropOptions.getAspectY() > 0){
                cropView.applyAspect(cropOptions.getAspectX(), cropOptions.getAspectY());

            }
            loadingView.setVisibility(View.GONE);
        } else {
            Log.d(TAG,"decode bitmap failed");
            Toast.makeText(getActivity(), R.string.fail_to_load_image, Toast.LENGTH_SHORT).show();
            getActivity().finish();
        }
    }


    /**
     * Returns a new bitmap rotated about its centre for 90, 180 or 270 degrees; for any other
     * value, 0 included, the same bitmap object is returned unchanged.
     */
    public static android.graphics.Bitmap rotateBitmap(android.graphics.Bitmap b, int degrees) {
        Matrix m = new Matrix();
        float sx;
        float sy;
        int bwidth = b.getWidth();
        int bheight = b.getHeight();
        // For quarter turns the output swaps dimensions, so a 400x300 bitmap gives sx 300, sy 400
        // and a pivot of (150, 200).
        if ((degrees == 90) || (degrees == 270)) {
            sy = bwidth;
            sx = bheight;
        } else {
            sx = bwidth;
            sy = bheight;
        }
        switch (degrees) {
            case 90: {
                m.setRotate(90, sx / 2, sy / 2);
                break;
            }
            case 180: {
                m.setRotate(180, sx / 2, sy / 2);
                break;
            }
            case 270: {
                m.setRotate(270, sx / 2, sy / 2);
                break;
            }
            default:
                return b;
        }
        // createBitmap applies the matrix to the full source with filtering, so the result takes
        // its rotated size from the transform.
        return android.graphics.Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(), m, true);
    }


    /**
     * Static nested task holding the context only weakly; doInBackground reads the image and
     * downsamples it, and onPostExecute returns the result through the callback on the UI thread.
     */
    static class DecodeBitmapTask extends AsyncTask<Void, Void, android.graphics.Bitmap> {
        WeakReference<Context> contextRef;
        Uri uri;
        Size size;
        BitmapCallback callback;
        DecodeBitmapTask(Context context, Uri uri, Size size, BitmapCallback callback){
            this.contextRef = new WeakReference<>(context);
            this.uri = uri;
            this.size = size;
            this.callback = callback;
        }

        @Override
        protected android.graphics.Bitmap doInBackground(Void... voids) {
            InputStream inputStream = null;

            try {

                // If the context has been collected, there is no resolver to open the URI with, so
                // the task gives up with null.
                if (contextRef == null || contextRef.get() == null) {
                    return null;
                }
                inputStream = contextRef.get().getContentResolver().openInputStream(uri);
                if (inputStream == null) {
                    return null;
                }

                // The whole stream is buffered into memory, so both decode passes below can read
                // the same bytes.
                java.io.ByteArrayOutputStream buffer = new java.io.ByteArrayOutputStream();
                byte[] chunk = new byte[8192];
                int length = -1;
                int read;
                while ((read = inputStream.read(chunk)) != -1) {
                    buffer.write(chunk, 0, read);
                    length = buffer.size();
                }
                byte[] bytes = buffer.toByteArray();

                // length is set only after a chunk is read, so -1 here means the stream had no
                // bytes.
                if(length < 0){
                    Log.e(TAG,"doInBackground: no data in input stream");
                    return null;
                }
                android.graphics.BitmapFactory.Options options = new android.graphics.BitmapFactory.Options();
                // A bounds-only pass fills outWidth and outHeight without allocating pixels.
                options.inJustDecodeBounds = true;
                android.graphics.BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);

                // The larger of the two ratios drives sampling so that both sides fit; a 4000x3000
                // image on a 1080x1920 display gives wFactor 3.70 and hFactor 1.56, so factor is
                // 3.70.
                float wFactor = options.outWidth * 1.0F / size.getWidth();
                float hFactor = options.outHeight * 1.0F / size.getHeight();
                float factor = hFactor > wFactor ? hFactor : wFactor;
                int intFactor = (int) (factor + 0.5);
                int sampleSize = 1;
                // Each halving of the rounded factor adds one to sampleSize; factor 3.70 rounds to
                // 4, which halves to 2 and then to 1, so sampleSize becomes 3.
                while(intFactor > 1) {
                    intFactor = intFactor / 2;
                    sampleSize += 1;
                }
                options.inSampleSize = sampleSize;
                options.inJustDecodeBounds = false;
                android.graphics.Bitmap bitmap = android.graphics.BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);

                bitmap = BitmapUtils.applyTiledBackground(contextRef.get(), bitmap);
                return bitmap;
            } catch (java.io.FileNotFoundException |
                    SecurityException e) {
                Log.e(TAG,"doInBackground: file not found or secutity problem ", e);
            } catch (java.io.IOException e) {
                Log.d(TAG,e.toString());
                // fall back to decoding straight from the stream
                try {
                    if (contextRef == null || contextRef.get() == null) {
                        return null;
                    }
                    android.graphics.BitmapFactory.Options options =
                            new android.graphics.BitmapFactory.Options();
                    options.inJustDecodeBounds = true;
                    // Bounds are measured from the stream still held from the first attempt; a
                    // non-positive width or height means nothing could be decoded.
                    android.graphics.BitmapFactory.decodeStream(inputStream, null, options);

                    int w = options.outWidth;
                    int h = options.outHeight;
                    if (w <= 0 || h <= 0) {
                        return null;
                    }

                    options = new android.graphics.BitmapFactory.Options();
                    options.inSampleSize = 1;
                    float wFactor = w * 1.0F / size.getWidth();
                    float hFactor = h * 1.0F / size.getHeight();
                    float factor = hFactor > wFactor ? hFactor : wFactor;
                    int intFactor = (int) (factor + 0.5);
                    int sampleSize = 1;
                    while(intFactor > 1) {
                        intFactor = intFactor / 2;
                        sampleSize += 1;
                    }
                    options.inSampleSize = sampleSize;
                    // Same sampling rule as the byte-array path, but the result is decoded as a
                    // mutable bitmap.
                    options.inMutable = true;

                    // The stream used for the bounds pass is closed, and a fresh one is opened so
                    // the full decode starts from the first byte.
                    inputStream.close();

                    inputStream = contextRef.get().getContentResolver().openInputStream(uri);

                    android.graphics.Bitmap bitmap = android.graphics.BitmapFactory.decodeStream(inputStream, null, options);
                    bitmap = BitmapUtils.applyTiledBackground(contextRef.get(), bitmap);
                    return bitmap;
                } catch (Exception e2) {
                    Log.e(TAG,"doInBackground: exception ", e2);
                }
            } finally {
                // Closes whichever stream was opened last, including the reopened one from the
                // fallback.
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (java.io.IOException e) {
                        Log.e(TAG,"doInBackground: close InputStream failed ", e);
                    }
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(android.graphics.Bitmap result) {
            // No callback runs once the context is gone.
            if (contextRef == null || contextRef.get() == null) {
                return;
            }
            if (callback != null) {
                callback.onBitmapDecoded(result);
            }
        }
    }

    /**
     * Compresses the bitmap to outUri and returns true on success. It returns false when outUri is
     * null, when media write permission is refused, or when opening or writing the stream throws.
     */
    private boolean saveImage(android.graphics.Bitmap bitmap) {
        if (outUri != null) {
            try {
                FragmentActivity activity = getActivity();
                String scheme = outUri.getScheme();
                String authority = outUri.getAuthority();
                boolean isMedia = "content".equalsIgnoreCase(scheme) &&
                        "media".equalsIgnoreCase(authority);
                if (activity instanceof WallpaperActivity && isMedia) {
                    FileOp fileOp =
                            ((WallpaperActivity) activity).getFileOp();
                    if (fileOp != null && fileOp.needsWritePermission()) {
                        List<Uri> uris = new ArrayList<>();
                        uris.add(outUri);
                        if (!fileOp.requestWritePermission(uris)) {
                            Log.w(TAG,"saveAndReturnImage: user deny media write permission");
                            return false;
                        }
                    }
                }
                OutputStream outputStream = context.getContentResolver()
                        .openOutputStream(outUri);
                // JPEG is the default. The format string is matched by substring, so "image/png"
                // selects PNG and "image/webp" selects WEBP, and any other string keeps JPEG.
                android.graphics.Bitmap.CompressFormat format = android.graphics.Bitmap.CompressFormat.JPEG;
                if (cropOptions != null && cropOptions.getOutputFormat() != null) {
                    if (cropOptions.getOutputFormat().contains("png")) {
                        format = android.graphics.Bitmap.CompressFormat.PNG;
                    } else if (cropOptions.getOutputFormat().contains("webp")) {
                        format = android.graphics.Bitmap.CompressFormat.WEBP;
                    }
                }
                try {
                    // The stream is flushed and then closed in finally, so it is released even
                    // when compress throws.
                    bitmap.compress(format, 95, outputStream);
                    if (outputStream != null) {
                        outputStream.flush();
                    }
                } finally {
                    if (outputStream != null) {
                        outputStream.close();
                    }
                }
            } catch (Exception e) {
                Log.e(TAG,"saveAndReturnImage: exception ", e);
                return false;
            }
            return true;
        }
        return false;
    }

    /**
     * Cuts the crop view's rectangle out of the loaded bitmap. A zero-width or zero-height crop
     * returns the whole bitmap, and float edges are truncated, so left 10.7 becomes pixel 10.
     */
    private android.graphics.Bitmap getCroppedBitmap(){
        RectF rect = cropView.getCrop();
        if(rect.width() == 0 || rect.height() == 0){
            return bitmap;
        } else {
            return android.graphics.Bitmap.createBitmap(bitmap, (int) rect.left,
                    (int) rect.top, (int) rect.width(), (int) rect.height());
        }
    }

    /**
     * Sets the current crop as the system (home screen) wallpaper only, with no visible-crop hint
     * and backup allowed. The activity is finished whether or not setting it succeeded.
     */
    private void setBitmapAsWallpaper() {
        android.graphics.Bitmap bitmap = getCroppedBitmap();
        try {
            WallpaperManager manager = WallpaperManager.getInstance(context);
            manager.setBitmap(bitmap, null, true,
                    WallpaperManager.FLAG_SYSTEM);
        } catch (IOException e) {
            Log.e(TAG,"setBitmapAsWallpaper: can't set bitmap ", e);
        }
        getActivity().finish();
    }

    /**
     * Delivers the decode result, possibly null, on the UI thread.
     */
    interface BitmapCallback {
        public void onBitmapDecoded(android.graphics.Bitmap decodedBitmap);
    }

    private void saveWallpaper() {
        setBitmapAsWallpaper();
    }



    /**
     * The handler runs only once a bitmap has loaded. The item is disabled first so that repeated
     * taps cannot start a second save or wallpaper change.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == R.id.saveWallpaperOrCrop) {
            if (bitmap != null) {
                item.setEnabled(false);
                if (action == 0) {
                    new SaveImageTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } else if (action == 1 && isDrm) {
                    saveWallpaper();
                } else if (action == 2) {
                    setBitmapAsWallpaper();
                }
            }
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first leaves only the save item from this fragment's menu, whatever the host
        // activity had added.
        menu.clear();
        inflater.inflate(R.menu.save_image, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Inner task that saves the crop off the UI thread and then reports the outcome to the host
     * activity.
     */
    class SaveImageTask extends AsyncTask<Void, Void, Boolean> {

        android.graphics.Bitmap croppedBitmap;

        /**
         * Scales to outputX by outputY only when both are positive and differ from the crop; a
         * 600x400 crop with 300x300 requested becomes 300x300, changing its aspect. Without crop
         * options the crop is saved as cut.
         */
        @Override
        protected Boolean doInBackground(Void... voids) {
            boolean result;
            if (cropOptions == null) {
                result = saveImage(croppedBitmap);
            } else {
                int desiredWidth = cropOptions.getOutputX();
                int desiredHeight = cropOptions.getOutputY();
                if (desiredWidth > 0 && desiredHeight > 0
                        && (desiredWidth != croppedBitmap.getWidth()
                        ||desiredHeight != croppedBitmap.getHeight())) {
                    croppedBitmap = android.graphics.Bitmap.createScaledBitmap(croppedBitmap, desiredWidth,
                            desiredHeight, true);
                }
                result = saveImage(croppedBitmap);
            }
            return result;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The crop is read from the view here on the UI thread, before doInBackground runs on
            // a worker thread.
            croppedBitmap = getCroppedBitmap();
            loadingView.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            if(getActivity() != null) {
                // On success the result intent carries outUri as its data; on failure the activity
                // returns RESULT_CANCELED, and in both cases it is finished.
                if (result) {
                    Intent intent = new Intent();
                    intent.setData(outUri);
                    getActivity().setResult(Activity.RESULT_OK, intent);
                } else {
                    getActivity().setResult(Activity.RESULT_CANCELED);
                }
                getActivity().finish();
            }
        }
    }
}
