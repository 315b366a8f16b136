/*
 * Loads every stored address record from the database on a background thread and copies it into
 * the target map, keyed by location key. It then reports to LocationHelper on the main thread as
 * one of the two loads that complete initialisation.
 */
package location2;

import android.database.Cursor;
import android.os.AsyncTask;
import android.util.Log;

import app.memory.db.BelroMexRepository;

import java.util.HashMap;
import java.util.Map;

public class LocationInitTask extends AsyncTask<Void, Void, Void> {

    private Map<String, LocationInfo > target;
    private BelroMexRepository database;
    /**
     * Staging map, so the shared target map receives a single putAll instead of one write per row.
     */
    private Map<String, LocationInfo >locationMap = new HashMap<>();

    LocationInitTask(Map<String,LocationInfo> target , BelroMexRepository database){
        this.target = target;
        this.database = database;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        // The cursor is closed by try-with-resources. An exception is logged, and rows read before
        // it are still merged below.
        try (Cursor cursor = database.queryLocations()) {
            if (cursor != null) {
                int lat = cursor.getColumnIndex("latitude");
                int lon = cursor.getColumnIndex("longitude");
                int address = cursor.getColumnIndex("address");
                int nearest = cursor.getColumnIndex("nearest_address");
                int province = cursor.getColumnIndex("province");
                int city = cursor.getColumnIndex("city");
                int subCity = cursor.getColumnIndex("sub_city");
                while (cursor.moveToNext()) {
                    LocationInfo info = new LocationInfo();
                    info.setLatitude(cursor.getDouble(lat));
                    info.setLongitude(cursor.getDouble(lon));
                    info.setAddress(cursor.getString(address));
                    info.setNearestAddress(cursor.getString(nearest));
                    info.setProvince(cursor.getString(province));
                    info.setCity(cursor.getString(city));
                    info.setSubCity(cursor.getString(subCity));
                    // Rows with the same coordinates produce the same key, so the last one read
                    // wins.
                    locationMap.put(info.getLocationKey(), info);
                }
            }
        } catch (Exception e) {
            Log.e("LocationHelper", "LocationDataInitTask:" + e);
        }
        // The target map is left untouched when no rows were read.
        if(locationMap.size() > 0) {
            target.putAll(locationMap);
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void unused) {
        // Runs on the main thread even if loading failed, so LocationHelper's load count still
        // reaches completion.
        LocationHelper.getInstance().onLocationLoaded();
    }
}
