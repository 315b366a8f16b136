/*
 * Implements the Room database declared by BIRoomDB with one table, POST_DATA. Room calls
 * createOpenHelper to build a helper whose delegate creates, drops, validates and opens the
 * schema, and calls createInvalidationTracker so queries on POST_DATA can be told when it changes.
 * When a connection opens, onOpen stores it in mDatabase and starts invalidation tracking before
 * any registered callbacks run. clearAllTables empties the table inside one transaction.
 */
package bi.com.tcl.bi.room;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

@SuppressWarnings("unchecked")
public final class BIRoomDB_Impl extends BIRoomDB {
    @Override
    protected InvalidationTracker createInvalidationTracker() {
        HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        // Only POST_DATA is watched; the empty maps mean no shadow tables and no views, so a write
        // to POST_DATA is the only change this tracker reports.
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "POST_DATA");
    }

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // The delegate carries schema version 1, and the first hash passed after it must equal the
        // identity hash written at creation, so that on later opens the stored value matches and
        // the schema is accepted.
        SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                // _id is filled in by SQLite when omitted, and MESSAGE rejects null, so an insert
                // without a message fails.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `POST_DATA` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `MESSAGE` TEXT NOT NULL)");
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // INSERT OR REPLACE on the fixed key 42 keeps a single row, so recreating the
                // tables overwrites the stored hash instead of adding a second one.
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'd3d3bb251ad49d697f21dad84e248022')");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                _db.execSQL("DROP TABLE IF EXISTS `POST_DATA`");
                // mCallbacks may be null when no callbacks were registered, so each loop over it
                // is guarded.
                if (BIRoomDB_Impl.this.mCallbacks != null) {
                    int _size = BIRoomDB_Impl.this.mCallbacks.size();

                    for(int _i = 0; _i < _size; ++_i) {
                        ((RoomDatabase.Callback)BIRoomDB_Impl.this.mCallbacks.get(_i)).onDestructiveMigration(_db);
                    }
                }
            }

            @Override
            public void onCreate(SupportSQLiteDatabase _db) {
                if (BIRoomDB_Impl.this.mCallbacks != null) {
                    int _size = BIRoomDB_Impl.this.mCallbacks.size();

                    for(int _i = 0; _i < _size; ++_i) {
                        ((RoomDatabase.Callback)BIRoomDB_Impl.this.mCallbacks.get(_i)).onCreate(_db);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase _db) {
                // The field is assigned before internalInitInvalidationTracker and the callbacks
                // run, so it is already set when they execute.
                BIRoomDB_Impl.this.mDatabase = _db;
                // mDatabase is assigned first, so the tracker and the callbacks that follow can
                // already use it.
                BIRoomDB_Impl.this.internalInitInvalidationTracker(_db);
                if (BIRoomDB_Impl.this.mCallbacks != null) {
                    int _size = BIRoomDB_Impl.this.mCallbacks.size();

                    for(int _i = 0; _i < _size; ++_i) {
                        ((RoomDatabase.Callback)BIRoomDB_Impl.this.mCallbacks.get(_i)).onOpen(_db);
                    }
                }
            }

            @Override
            public void onPostMigrate(SupportSQLiteDatabase _db) {
            }

            @Override
            public void onPreMigrate(SupportSQLiteDatabase _db) {
                // Removes the FTS sync triggers before a migration changes the schema.
                DBUtil.dropFtsSyncTriggers(_db);
            }

            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
                HashMap<String, TableInfo.Column> _columnsPOST_DATA = new HashMap<String, TableInfo.Column>(2);
                // Arguments are name, type, not-null, primary-key position, default value and
                // origin: _id may be null and is key column 1, while MESSAGE must be non-null and
                // is not part of the key.
                _columnsPOST_DATA.put("_id", new TableInfo.Column("_id", "INTEGER", false, 1, null, 1));
                _columnsPOST_DATA.put("MESSAGE", new TableInfo.Column("MESSAGE", "TEXT", true, 0, null, 1));
                HashSet _foreignKeysPOST_DATA = new HashSet(0);
                HashSet _indicesPOST_DATA = new HashSet(0);
                TableInfo _infoPOST_DATA = new TableInfo("POST_DATA", _columnsPOST_DATA, _foreignKeysPOST_DATA, _indicesPOST_DATA);
                TableInfo _existingPOST_DATA = TableInfo.read(_db, "POST_DATA");
                // Validation passes only when the on-disk table matches these columns exactly and
                // has no foreign keys or indices; for example, a MESSAGE column that allows null
                // makes the two differ.
                if (!_infoPOST_DATA.equals(_existingPOST_DATA)) {
                    // The message prints the expected and the found table description, so a
                    // mismatch can be diagnosed from this text alone.
                    return new RoomOpenHelper.ValidationResult(false, "POST_DATA(bi.com.tcl.bi.room.entity.PostDataEntity).\n Expected:\n" + _infoPOST_DATA + "\n Found:\n" + _existingPOST_DATA);
                } else {
                    return new RoomOpenHelper.ValidationResult(true, null);
                }
            }
        }, "d3d3bb251ad49d697f21dad84e248022", "32acf59c98057f0fc19dfe93babde6ac");
        // The database file name comes from the configuration, and the callback built above is
        // attached to the helper here.
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(_openCallback).build();
        final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _helper;
    }

    @Override
    public void clearAllTables() {
        // The writable database is obtained before the transaction starts, so opening it happens
        // outside the transaction.
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        super.beginTransaction();
        try {
            _db.execSQL("DELETE FROM `POST_DATA`");
            super.setTransactionSuccessful();
        } finally {
            // endTransaction runs even when the DELETE throws; because setTransactionSuccessful
            // was not reached in that case, the delete is rolled back and the table keeps its
            // rows.
            super.endTransaction();
        }
    }
}
