/*
 * Keeps the gallery's own SQLite tables next to the media store. They hold favourites with path,
 * size and time, the album ids moved to Others, coordinates per media id, resolved address fields
 * per coordinate pair and a cover path per burst. One eager instance serves every caller, and its
 * helper is made on the first db() call using the context that CommonsConfig holds at that moment.
 * Every public method goes through db(). Inserts rely on each table's primary key, either
 * replacing or ignoring a duplicate.
 */
package app.memory.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ralsadex.gallery.utils.CommonsConfig;

/**
 * The app's own media database: favourites, the albums moved to Others, the coordinates read from
 * each media item, the addresses resolved for coordinates, and the cover image chosen for each
 * burst. It is opened on first use with the context that CommonsConfig holds.
 */
public class BelroMexRepository {
    /** For the Kotlin callers, which read it as BelroMexRepository.instance. */
    public static final BelroMexRepository instance = new BelroMexRepository();

    private static final String DB_NAME = "gallery_media.db";
    private static final String FAVORITES = "favorites";
    private static final String OTHERS = "others_albums";
    private static final String LAT_LONG = "lat_long";
    private static final String LOCATIONS = "locations";
    private static final String BURST_COVERS = "burst_covers";

    /**
     * Null until the first db() call; built once and reused afterwards.
     */
    private SQLiteOpenHelper helper;

    private BelroMexRepository() {
    }

    public static BelroMexRepository getInstance() {
        return instance;
    }

    /**
     * Synchronized so that concurrent first calls build one helper; the database file and its five
     * tables are made on the first open at version 1.
     */
    private synchronized SQLiteDatabase db() {
        if (helper == null) {
            Context context = CommonsConfig.getContext();
            helper = new SQLiteOpenHelper(context, DB_NAME, null, 1) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                    // The column names here are the ones every method below writes and filters on.
                    db.execSQL("CREATE TABLE " + FAVORITES + " (favorite_media_item_id INTEGER PRIMARY KEY,"
                            + " favorite_media_item_path TEXT, favorite_media_item_filesize INTEGER,"
                            + " favorite_media_item_modified INTEGER)");
                    db.execSQL("CREATE TABLE " + OTHERS + " (others_media_album_id INTEGER PRIMARY KEY)");
                    db.execSQL("CREATE TABLE " + LAT_LONG + " (media_store_id INTEGER PRIMARY KEY,"
                            + " latitude REAL, longitude REAL)");
                    // Keyed by the exact pair of doubles, so a coordinate that differs in any
                    // digit gets its own row.
                    db.execSQL("CREATE TABLE " + LOCATIONS + " (latitude REAL, longitude REAL, address TEXT,"
                            + " nearest_address TEXT, province TEXT, city TEXT, sub_city TEXT,"
                            + " PRIMARY KEY (latitude, longitude))");
                    db.execSQL("CREATE TABLE " + BURST_COVERS + " (fenretec_id INTEGER PRIMARY KEY, image_path TEXT)");
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                }
            };
        }
        // SQLiteOpenHelper keeps the opened database, so later calls get the same connection
        // rather than a new one.
        return helper.getWritableDatabase();
    }

    /**
     * All rows and columns; the caller owns the cursor and must close it.
     */
    public Cursor queryFavorites() {
        return db().query(FAVORITES, null, null, null, null, null, null);
    }

    public void addFavorite(int mediaId, String path, long fileSize, long modified) {
        ContentValues values = new ContentValues();
        values.put("favorite_media_item_id", mediaId);
        values.put("favorite_media_item_path", path);
        values.put("favorite_media_item_filesize", fileSize);
        values.put("favorite_media_item_modified", modified);
        // REPLACE makes adding an existing favourite rewrite its path, size and time instead of
        // failing.
        db().insertWithOnConflict(FAVORITES, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void removeFavorite(int mediaId) {
        db().delete(FAVORITES, "favorite_media_item_id = ?", new String[]{String.valueOf(mediaId)});
    }

    /** Keeps a favourite's path when its file was renamed. */
    public void updateFilePath(int mediaId, String path) {
        ContentValues values = new ContentValues();
        values.put("favorite_media_item_path", path);
        // Changes only the path; a media id with no favourite row updates nothing and adds no row.
        db().update(FAVORITES, values, "favorite_media_item_id = ?", new String[]{String.valueOf(mediaId)});
    }

    public Cursor queryOthersAlbums() {
        return db().query(OTHERS, null, null, null, null, null, null);
    }

    public void addOthersAlbum(long albumId) {
        ContentValues values = new ContentValues();
        values.put("others_media_album_id", albumId);
        // IGNORE leaves an album already in Others as it is, so adding it twice still leaves one
        // row.
        db().insertWithOnConflict(OTHERS, null, values, SQLiteDatabase.CONFLICT_IGNORE);
    }

    public void removeOthersAlbum(long albumId) {
        db().delete(OTHERS, "others_media_album_id = ?", new String[]{String.valueOf(albumId)});
    }

    public Cursor queryLatLong() {
        return db().query(LAT_LONG, null, null, null, null, null, null);
    }

    /**
     * Arguments come as latitude, longitude, then id, while the row's key is the media id.
     */
    public void insertLatLong(double latitude, double longitude, int mediaId) {
        ContentValues values = new ContentValues();
        values.put("media_store_id", mediaId);
        values.put("latitude", latitude);
        values.put("longitude", longitude);
        // REPLACE keeps one row per media id, and the newest coordinates win.
        db().insertWithOnConflict(LAT_LONG, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void removeLatLong(int mediaId) {
        db().delete(LAT_LONG, "media_store_id = ?", new String[]{String.valueOf(mediaId)});
    }

    /** Deletes the coordinates of the media items that the selection names by media_store_id. */
    public void deleteBySql(StringBuilder selection) {
        // The selection goes in as raw SQL with no arguments, so it must hold its ids as literals,
        // such as media_store_id = 5 OR media_store_id = 9.
        db().delete(LAT_LONG, selection.toString(), null);
    }

    public void deleteWhere(StringBuilder selection) {
        deleteBySql(selection);
    }

    public Cursor queryLocations() {
        return db().query(LOCATIONS, null, null, null, null, null, null);
    }

    public void insertLocation(double latitude, double longitude, String address, String nearestAddress,
                               String province, String city, String subCity) {
        ContentValues values = new ContentValues();
        values.put("latitude", latitude);
        values.put("longitude", longitude);
        values.put("address", address);
        values.put("nearest_address", nearestAddress);
        values.put("province", province);
        values.put("city", city);
        values.put("sub_city", subCity);
        // A second address for the same latitude and longitude replaces the first.
        db().insertWithOnConflict(LOCATIONS, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void saveImagePath(int fenreTecId, String imagePath) {
        ContentValues values = new ContentValues();
        values.put("fenretec_id", fenreTecId);
        values.put("image_path", imagePath);
        // One cover per burst id; saving again replaces the path.
        db().insertWithOnConflict(BURST_COVERS, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** The saved cover path of the burst, or null. */
    public String getImagePath(int fenreTecId) {
        // try-with-resources closes the cursor; the primary key allows at most one row, and an
        // empty cursor gives null.
        try (Cursor cursor = db().query(BURST_COVERS, new String[]{"image_path"}, "fenretec_id = ?",
                new String[]{String.valueOf(fenreTecId)}, null, null, null)) {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }

    public void deleteRecord(int fenreTecId) {
        db().delete(BURST_COVERS, "fenretec_id = ?", new String[]{String.valueOf(fenreTecId)});
    }
}
