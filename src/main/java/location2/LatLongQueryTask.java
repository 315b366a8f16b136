/*
 * Reads coordinates from the media files of items not yet in the shared id-to-coordinate map, on a
 * background thread. Each result is written to the database, to that map and to the item itself.
 * The callback then learns on the main thread whether anything new was found.
 */
package location2;

import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import app.media.files.FileUtils;
import app.memory.db.BelroMexRepository;

import com.ralsadex.gallery.data.item.MediaItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LatLongQueryTask extends AsyncTask<Void, Void, Boolean> {

    /**
     * The caller's list is copied, but the MediaItem objects are shared, so their coordinates are
     * updated in place.
     */
    private List<MediaItem> items = new ArrayList<>();
    private HashMap<Integer, LatLng> locationMap;
    private BelroMexRepository database;
    private QueryCallback callback;
    public LatLongQueryTask(BelroMexRepository database, HashMap<Integer, LatLng> locationMap, List<MediaItem> items,QueryCallback callback) {
        this.database = database;
        this.locationMap = locationMap;
        this.items.addAll(items);
        this.callback = callback;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        // File coordinates are only read on Android Q and later. Below that, the task does no work
        // and reports true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            int count = 0;
            double[] latLong;
            for (MediaItem item : items) {

                // Items already present by id are skipped, so repeated runs only read new files.
                if (locationMap.containsKey(item.getId())) {
                    continue;
                }
                // Videos and images use different readers. Each returns latitude at index 0 and
                // longitude at index 1.
                if (item.isVideo()) {
                    latLong = FileUtils.getVideoLocation(item.getUri());
                } else {
                    latLong = FileUtils.getImageLatLong(item.getUri());
                }

                database.insertLatLong(latLong[0], latLong[1], item.getId());

                LatLng location  = new LatLng(latLong[0],latLong[1]);
                locationMap.put(item.getId(),location);
                item.setLocationLatitude(latLong[0]);
                item.setLocationLongitude(latLong[1]);
                count++;
            }
            Log.d("LatLongQueryTask", "LatLongQueryTask: count = " + count);
            // True only if at least one item was read in this run.
            return count > 0;
        }
        return true;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        if (callback != null) {
            // onPostExecute runs on the main thread, so the callback does too.
            callback.onResult(result);
        }
    }

    public interface QueryCallback {
        void onResult(boolean hasNew);
    }
}
