/*
 * Implements the abstract database. It lazily creates the DAO, creates the imageClear table with
 * its modifyTime index and Room's identity row, and on open checks the on-disk schema against the
 * expected columns. createOpenHelper wraps these steps in a RoomOpenHelper delegate for version 9
 * and passes it to the configured SQLite open helper factory. Registered RoomDatabase callbacks
 * are told about creation, opening and destructive migration.
 */
package com.ralsadex.imageclear.data;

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

import imageclear.data.ImageClearDao;
import imageclear.data.ImageClearDaoImpl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class ImageClearDatabase_Impl extends ImageClearDatabase {
    /**
     * Volatile so the unlocked check in getImageClearDao sees a fully constructed DAO.
     */
    private volatile ImageClearDao dao;

    @Override
    public ImageClearDao getImageClearDao() {
        if (this.dao != null) {
            return this.dao;
        } else {
            synchronized (this) {
                // Checked again under the lock, so concurrent first calls share one
                // ImageClearDaoImpl.
                if (this.dao == null) {
                    this.dao = new ImageClearDaoImpl(this);
                }
                return this.dao;
            }
        }
    }

    @Override
    public void clearAllTables() {
        // Room rejects this call on the main thread because it does blocking disk work.
        super.assertNotMainThread();
        SupportSQLiteDatabase db = super.getOpenHelper().getWritableDatabase();
        try {
            super.beginTransaction();
            db.execSQL("DELETE FROM `imageClear`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // Runs after the transaction ends to write the WAL contents back into the main file.
            db.query("PRAGMA wal_checkpoint(FULL)").close();
            if (!db.inTransaction()) {
                // SQLite cannot VACUUM inside a transaction, so this is skipped when a caller's
                // transaction is still open.
                db.execSQL("VACUUM");
            }
        }
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // There are no views or shadow tables, so the tracker watches only imageClear.
        Map<String, String> hashMap = new HashMap<>(0);
        Map<String, Set<String>> hashMap2 = new HashMap<>(0);
        return new InvalidationTracker(this, hashMap, hashMap2, "imageClear");
    }

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
        // The version 9 passed here must match the @Database version. The first hash passed at the
        // end is compared with the one stored in room_master_table when the database opens.
        RoomOpenHelper openHelper = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(9) {
            @Override
            public void createAllTables(SupportSQLiteDatabase db) {
                // path is the primary key, so there is one row per path. Every column is NOT NULL
                // except simImgVector. The flag, simIndex and score columns default to -1, and
                // hasSimImgVector defaults to 0.
                db.execSQL("CREATE TABLE IF NOT EXISTS `imageClear` (`path` TEXT NOT NULL, `modifyTime` INTEGER NOT NULL, " +
                        "`takeTime` INTEGER NOT NULL, `addTime` INTEGER NOT NULL, `isBright` INTEGER NOT NULL DEFAULT -1," +
                        " `isDark` INTEGER NOT NULL DEFAULT -1, `isBlur` INTEGER NOT NULL DEFAULT -1, " +
                        "`simIndex` INTEGER NOT NULL DEFAULT -1, `insertTime` INTEGER NOT NULL, " +
                        "`size` INTEGER NOT NULL, `score` INTEGER NOT NULL DEFAULT -1, " +
                        "`hasSimImgVector` INTEGER NOT NULL DEFAULT 0, `simImgVector` TEXT DEFAULT NULL, " +
                        "PRIMARY KEY(`path`))");

                // Must stay in step with the index that onValidateSchema expects, or validation
                // fails.
                db.execSQL("CREATE INDEX IF NOT EXISTS `modifyTimeIdx` ON `imageClear` (`modifyTime`)");
                db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // Row 42 stores the schema identity hash, which must equal the first hash passed
                // to RoomOpenHelper.
                db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'a2771d78c1104d9acb3c2113a52ef189')");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase db) {
                // Used when the version changes without a migration. The table is dropped and
                // callbacks get onDestructiveMigration before the table is created again.
                db.execSQL("DROP TABLE IF EXISTS `imageClear`");
                if (ImageClearDatabase_Impl.this.mCallbacks != null) {
                    Iterator<? extends RoomDatabase.Callback> iterator = ImageClearDatabase_Impl.this.mCallbacks.iterator();
                    while (iterator.hasNext()) {
                        RoomDatabase.Callback callback = iterator.next();
                        callback.onDestructiveMigration(db);
                    }
                }
            }

            @Override
            public void onCreate(SupportSQLiteDatabase db) {
                if (ImageClearDatabase_Impl.this.mCallbacks != null) {
                    Iterator<? extends RoomDatabase.Callback> iterator = ImageClearDatabase_Impl.this.mCallbacks.iterator();
                    while (iterator.hasNext()) {
                        RoomDatabase.Callback callback = iterator.next();
                        callback.onCreate(db);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase db) {
                // The open database is stored before the invalidation tracker is initialised on it
                // and before callbacks run, so both can use it.
                ImageClearDatabase_Impl.this.mDatabase = db;
                ImageClearDatabase_Impl.this.internalInitInvalidationTracker(db);
                if (ImageClearDatabase_Impl.this.mCallbacks != null) {
                    Iterator<? extends RoomDatabase.Callback> iterator = ImageClearDatabase_Impl.this.mCallbacks.iterator();
                    while (iterator.hasNext()) {
                        RoomDatabase.Callback callback = iterator.next();
                        callback.onOpen(db);
                    }
                }
            }

            @Override
            public void onPostMigrate(SupportSQLiteDatabase db) {
            }

            @Override
            public void onPreMigrate(SupportSQLiteDatabase db) {
                // Removes full-text search sync triggers before any migration runs, as Room does
                // for every database.
                DBUtil.dropFtsSyncTriggers(db);
            }

            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
                // Mirrors createAllTables column by column. For example, path has primary-key
                // position 1 and no default, and simImgVector is the only nullable column, with
                // default "NULL". Any difference makes validation fail.
                HashMap<String, TableInfo.Column> columns = new HashMap<>(13);
                columns.put("path", new TableInfo.Column("path", "TEXT", true, 1, (String) null, 1));
                columns.put("modifyTime", new TableInfo.Column("modifyTime", "INTEGER", true, 0, (String) null, 1));
                columns.put("takeTime", new TableInfo.Column("takeTime", "INTEGER", true, 0, (String) null, 1));
                columns.put("addTime", new TableInfo.Column("addTime", "INTEGER", true, 0, (String) null, 1));
                columns.put("isBright", new TableInfo.Column("isBright", "INTEGER", true, 0, "-1", 1));
                columns.put("isDark", new TableInfo.Column("isDark", "INTEGER", true, 0, "-1", 1));
                columns.put("isBlur", new TableInfo.Column("isBlur", "INTEGER", true, 0, "-1", 1));
                columns.put("simIndex", new TableInfo.Column("simIndex", "INTEGER", true, 0, "-1", 1));
                columns.put("insertTime", new TableInfo.Column("insertTime", "INTEGER", true, 0, (String) null, 1));
                columns.put("size", new TableInfo.Column("size", "INTEGER", true, 0, (String) null, 1));
                columns.put("score", new TableInfo.Column("score", "INTEGER", true, 0, "-1", 1));
                columns.put("hasSimImgVector", new TableInfo.Column("hasSimImgVector", "INTEGER", true, 0, "0", 1));
                columns.put("simImgVector", new TableInfo.Column("simImgVector", "TEXT", false, 0, "NULL", 1));
                HashSet<TableInfo.ForeignKey> foreignKeys = new HashSet<>(0);
                HashSet<TableInfo.Index> indices = new HashSet<>(1);

                // Non-unique ascending index on modifyTime, matching modifyTimeIdx.
                indices.add(new TableInfo.Index("modifyTimeIdx", false, Arrays.asList("modifyTime"), Arrays.asList("ASC")));
                TableInfo expected = new TableInfo("imageClear", columns, foreignKeys, indices);
                TableInfo found = TableInfo.read(db, "imageClear");
                // The comparison reads the live table. On mismatch, Room raises an error that
                // shows the expected and found descriptions.
                if (!expected.equals(found)) {
                    return new RoomOpenHelper.ValidationResult(false, "imageClear(com.ralsadex.imageclear.data.ImageClearItem).\n Expected:\n" + expected + "\n Found:\n" + found);
                } else {
                    return new RoomOpenHelper.ValidationResult(true, (String) null);
                }
            }
        }, "a2771d78c1104d9acb3c2113a52ef189", "632748666bf134c8d0b6199726ffdc86");
        // The open helper uses the database name from the Room configuration and receives
        // lifecycle calls through the RoomOpenHelper built above.
        SupportSQLiteOpenHelper.Configuration configuration = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(openHelper).build();
        SupportSQLiteOpenHelper openHelper1 = config.sqliteOpenHelperFactory.create(configuration);
        return openHelper1;
    }

    @Override
    public List<Migration> getAutoMigrations(@NonNull Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
        // No auto-migrations exist. Version changes rely on the destructive fallback set in
        // ImageClearDatabase.
        return Arrays.asList(new Migration[0]);
    }

    @Override
    public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
        return new HashSet<>();
    }

    @Override
    protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        Map<Class<?>, List<Class<?>>> converters = new HashMap<>();
        // Room checks that any type converters the DAO needs have been supplied before the DAO is
        // used.
        converters.put(ImageClearDao.class, ImageClearDaoImpl.getRequiredConverters());
        return converters;
    }
}
