/*
 * Implements CommonDatabase on Room's open-helper machinery for the single FensaBex table at
 * version 2. createOpenHelper wraps a delegate that creates, drops and validates the table and
 * forwards lifecycle events to the registered RoomDatabase callbacks. The configured factory then
 * builds the SQLite helper around that delegate. The invalidation tracker watches FensaBex, and
 * clearAllTables empties it inside a transaction.
 */
package com.ralsadex.gallery.db;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import dao.DaoInfo;
import dao.MediaDao;

@SuppressWarnings({"unchecked", "deprecation"})
public final class CommonDatabase_Impl extends CommonDatabase {

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        HashMap shadowTablesMap = new HashMap(0);
        HashMap viewTables = new HashMap(0);
        // Only FensaBex is observed for changes; there are no shadow or view tables.
        return new InvalidationTracker(this, shadowTablesMap, viewTables, "FensaBex");
    }

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
        // The first hash passed here is the same string createAllTables writes as identity_hash
        // into room_master_table; RoomOpenHelper compares the stored value against it on open to
        // detect a changed schema.
        SupportSQLiteOpenHelper.Callback callback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(2) {
            @Override
            public void createAllTables(SupportSQLiteDatabase db) {
                // Column types, nullability and the DEFAULT 0 on genStyleFiles must agree with
                // onValidateSchema, or a freshly created database would fail validation.
                db.execSQL("CREATE TABLE IF NOT EXISTS `FensaBex` (`fensaBexId` INTEGER NOT NULL, `belroMexPath` TEXT, `tmpBelroMexPath` TEXT, `genStyleFiles` INTEGER NOT NULL DEFAULT 0, PRIMARY KEY(`fensaBexId`))");
                db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // INSERT OR REPLACE keeps a single row even if table creation runs again over an
                // existing master table.
                db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'a4b288f28a37c46749d7af245e6d7497')");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase db) {
                // Runs during destructive migration: the table and all its rows are dropped first,
                // then each registered callback's onDestructiveMigration is told.
                db.execSQL("DROP TABLE IF EXISTS `FensaBex`");
                if (CommonDatabase_Impl.this.mCallbacks != null) {
                    int _size = CommonDatabase_Impl.this.mCallbacks.size();

                    for(int _i = 0; _i < _size; ++_i) {
                        ((RoomDatabase.Callback)CommonDatabase_Impl.this.mCallbacks.get(_i)).onDestructiveMigration(db);
                    }
                }

            }

            @Override
            public void onCreate(SupportSQLiteDatabase db) {
                if (CommonDatabase_Impl.this.mCallbacks != null) {
                    int _size = CommonDatabase_Impl.this.mCallbacks.size();

                    for(int _i = 0; _i < _size; ++_i) {
                        ((RoomDatabase.Callback)CommonDatabase_Impl.this.mCallbacks.get(_i)).onCreate(db);
                    }
                }

            }

            @Override
            public void onOpen(SupportSQLiteDatabase db) {
                // The open database and the invalidation tracker are set up before any callback's
                // onOpen runs, so callbacks see an initialized database.
                CommonDatabase_Impl.this.mDatabase = db;
                CommonDatabase_Impl.this.internalInitInvalidationTracker(db);
                if (CommonDatabase_Impl.this.mCallbacks != null) {
                    int _size = CommonDatabase_Impl.this.mCallbacks.size();

                    for(int _i = 0; _i < _size; ++_i) {
                        ((RoomDatabase.Callback)CommonDatabase_Impl.this.mCallbacks.get(_i)).onOpen(db);
                    }
                }

            }

            @Override
            public void onPostMigrate(SupportSQLiteDatabase db) {
            }

            @Override
            public void onPreMigrate(SupportSQLiteDatabase db) {
                DBUtil.dropFtsSyncTriggers(db);
            }

            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
                // Expected schema: fensaBexId is the only primary key column (position 1), and
                // both INTEGER columns are NOT NULL.
                HashMap<String, TableInfo.Column> columns = new HashMap<>(4);
                columns.put("fensaBexId", new TableInfo.Column("fensaBexId", "INTEGER", true, 1, null, 1));
                columns.put("belroMexPath", new TableInfo.Column("belroMexPath", "TEXT", false, 0, null, 1));
                columns.put("tmpBelroMexPath", new TableInfo.Column("tmpBelroMexPath", "TEXT", false, 0, null, 1));
                columns.put("genStyleFiles", new TableInfo.Column("genStyleFiles", "INTEGER", true, 0, "0", 1));
                HashSet<TableInfo.ForeignKey> foreignKeys = new HashSet<>(0);
                HashSet<TableInfo.Index> indices = new HashSet<>(0);
                TableInfo _info = new TableInfo("FensaBex", columns, foreignKeys, indices);
                // Reads the live table's columns, foreign keys and indices; any difference from
                // the expected info fails validation, and the message prints both descriptions.
                TableInfo _existing = TableInfo.read(db, "FensaBex");
                if (!_info.equals(_existing)) {
                    return new RoomOpenHelper.ValidationResult(false, "FensaBex(com.ralsadex.gallery.db.table.FensaBex).\n Expected:\n" + _info + "\n Found:\n" + _existing);
                }
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "a4b288f28a37c46749d7af245e6d7497", "5da610d4e4abf99a35510c6df0f1be3e");
        // The helper gets the database name and the RoomOpenHelper callback, so every create,
        // migrate and open event is routed through the delegate above.
        SupportSQLiteOpenHelper.Configuration sqliteConfig = SupportSQLiteOpenHelper.Configuration
                .builder(config.context)
                .name(config.name)
                .callback(callback)
                .build();
        return config.sqliteOpenHelperFactory.create(sqliteConfig);
    }

    @Override
    public List<Migration> getAutoMigrations(@NonNull Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecsMap) {
        // No auto-migrations are declared, and getRequiredAutoMigrationSpecs returns an empty set
        // to match.
        return Arrays.asList();
    }

    @Override
    public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
        return new HashSet<>();
    }

    @Override
    @NonNull
    protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        HashMap typeConvertersMap = new HashMap();
        typeConvertersMap.put(MediaDao.class, DaoInfo.emptyClassList());
        return typeConvertersMap;
    }

    @Override
    public void clearAllTables() {
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        // If the DELETE throws, setTransactionSuccessful is skipped and endTransaction in finally
        // rolls the deletion back; the table itself is kept either way.
        super.beginTransaction();
        try {
            _db.execSQL("DELETE FROM `FensaBex`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
        }
    }
}
