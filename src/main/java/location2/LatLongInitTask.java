/*
 * Loads stored coordinates from the database on a background thread into a caller-supplied map
 * keyed by media store id. Afterwards it reports to LocationHelper on the main thread as one of
 * the two loads that complete initialisation.
 */
package location2;

import android.database.Cursor;
import android.os.AsyncTask;
import android.util.Log;

import app.memory.db.BelroMexRepository;

import java.util.Map;

public class LatLongInitTask extends AsyncTask<Void, Void, Void> {

    private Map<Integer,LatLng> locations;
    private BelroMexRepository database;

    public LatLongInitTask(Map<Integer,LatLng > locations , BelroMexRepository database){
        this.locations = locations;
        this.database = database;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        // The cursor is closed by try-with-resources. Any exception is logged, and rows already
        // read stay in the map.
        try (Cursor cursor = database.queryLatLong()) {
            if (cursor != null) {
                int lat = cursor.getColumnIndex("latitude");
                int lon = cursor.getColumnIndex("longitude");
                int id = cursor.getColumnIndex("media_store_id");
                while (cursor.moveToNext()) {
                    LatLng location = new LatLng(cursor.getDouble(lat), cursor.getDouble(lon));
                    // Keyed by media store id, so a repeated id keeps the last row read.
                    locations.put(cursor.getInt(id) ,location);
                }
            }
        }catch (Exception e){
            Log.e("LatLongDataInitTask", "LatLongDataInitTask:" + e);
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void unused) {

        // Called even if the query failed or returned nothing, so LocationHelper's load count
        // still advances.
        LocationHelper.getInstance().onCoordinatorsLoaded();
        Log.d("LatLongDataInitTask", "onPostExecute: mLatLongList.size = " + locations.size());
    }
}
