/*
 * Supplies the concrete Room database behind the picture and label tables: lazily built DAOs, an
 * invalidation tracker over both tables, an open helper holding the version 2 schema, and a
 * clear-all that empties both tables. On first use, the helper's delegate creates the tables and
 * indices. It turns on SQLite foreign keys at every open and forwards the create, open and
 * destructive-migration events to the registered callbacks. The schema check compares each table's
 * expected layout with what the file holds, so a mismatch is reported rather than read with the
 * wrong columns.
 */
package com.ralsadex.gallery.data.database;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import app.pictures.LabelDao;
import app.pictures.LabelDaoImpl;
import app.pictures.PictureDao;
import app.pictures.PictureDaoImpl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class PictureLabelDatabase_Impl extends PictureLabelDatabase {
  /**
   * Created on first use by labelDao and then kept; volatile so the unlocked first check sees a
   * DAO fully built by another thread.
   */
  private volatile LabelDao _labelDao;

  private volatile PictureDao _pictureDao;

  @Override
  public LabelDao labelDao() {
    // Double-checked: once the DAO exists, the fast path skips the lock, and the second check
    // inside the lock stops two racing threads from each building one.
    if (_labelDao != null) {
      return _labelDao;
    } else {
      synchronized(this) {
        if(_labelDao == null) {
          _labelDao = new LabelDaoImpl(this);
        }
        return _labelDao;
      }
    }
  }

  @Override
  public PictureDao pictureDao() {
    // Same double-checked creation as labelDao, locking the same object.
    if (_pictureDao != null) {
      return _pictureDao;
    } else {
      synchronized(this) {
        if(_pictureDao == null) {
          _pictureDao = new PictureDaoImpl(this);
        }
        return _pictureDao;
      }
    }
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Both table names must be listed for observers of either table to hear about its writes.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "labelTable","pictureTable");
  }

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The 2 is the schema version and has to agree with the @Database annotation. Of the two hash
    // strings after the delegate, the first is the identity hash that the create step stores in
    // room_master_table.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(2) {
      @Override
      public void createAllTables(SupportSQLiteDatabase db) {
        // media_id plus label_index is the key, so a picture holds each label index once. Deleting
        // or changing a pictureTable mediaId deletes or updates its label rows through the
        // cascade.
        db.execSQL("CREATE TABLE IF NOT EXISTS `labelTable` (`media_id` INTEGER NOT NULL, `label_index` INTEGER NOT NULL, `confidence` REAL NOT NULL, PRIMARY KEY(`media_id`, `label_index`), FOREIGN KEY(`media_id`) REFERENCES `pictureTable`(`mediaId`) ON UPDATE CASCADE ON DELETE CASCADE )");
        // Indexes the foreign-key column, so cascades and lookups by picture don't scan the whole
        // label table.
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_labelTable_media_id` ON `labelTable` (`media_id`)");
        db.execSQL("CREATE TABLE IF NOT EXISTS `pictureTable` (`mediaId` INTEGER NOT NULL, `filePath` TEXT, `orientation` INTEGER NOT NULL, `mineType` TEXT, `dataModified` INTEGER NOT NULL, `fileSize` INTEGER NOT NULL, PRIMARY KEY(`mediaId`))");
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_pictureTable_mediaId` ON `pictureTable` (`mediaId`)");
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // The row with id 42 holds the identity hash; INSERT OR REPLACE keeps it a single row.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'c850f6ad38a879b503a826193b147b07')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase db) {
        // Both tables are dropped before each registered callback is told about the destructive
        // migration.
        db.execSQL("DROP TABLE IF EXISTS `labelTable`");
        db.execSQL("DROP TABLE IF EXISTS `pictureTable`");
        if (PictureLabelDatabase_Impl.this.mCallbacks != null) {
          int _size = PictureLabelDatabase_Impl.this.mCallbacks.size();
          for (int _i = 0; _i < _size; _i++) {
            PictureLabelDatabase_Impl.this.mCallbacks.get(_i).onDestructiveMigration(db);
          }
        }
      }

      @Override
      public void onCreate(SupportSQLiteDatabase db) {
        if (PictureLabelDatabase_Impl.this.mCallbacks != null) {
          int _size = PictureLabelDatabase_Impl.this.mCallbacks.size();
          for (int _i = 0; _i < _size; _i++) {
            PictureLabelDatabase_Impl.this.mCallbacks.get(_i).onCreate(db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase db) {
        // Keeps the opened database on the instance before the tracker setup and the callbacks
        // run.
        PictureLabelDatabase_Impl.this.mDatabase = db;
        db.execSQL("PRAGMA foreign_keys = ON");
        PictureLabelDatabase_Impl.this.internalInitInvalidationTracker(db);
        if (PictureLabelDatabase_Impl.this.mCallbacks != null) {
          int _size = PictureLabelDatabase_Impl.this.mCallbacks.size();
          for (int _i = 0; _i < _size; _i++) {
            PictureLabelDatabase_Impl.this.mCallbacks.get(_i).onOpen(db);
          }
        }
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase db) {
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase db) {
        // Removes full-text-search sync triggers before a migration runs.
        DBUtil.dropFtsSyncTriggers(db);
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
        final HashMap<String, TableInfo.Column> _columnsLabelTable = new HashMap<String, TableInfo.Column>(3);
        // The fourth argument is the column's position in the primary key: 1 for media_id and 2
        // for label_index in the composite key, and 0 for columns outside it.
        _columnsLabelTable.put("media_id", new TableInfo.Column("media_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLabelTable.put("label_index", new TableInfo.Column("label_index", "INTEGER", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLabelTable.put("confidence", new TableInfo.Column("confidence", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysLabelTable = new HashSet<TableInfo.ForeignKey>(1);
        // Must match the FOREIGN KEY clause in createAllTables, including both CASCADE actions, or
        // the check fails.
        _foreignKeysLabelTable.add(new TableInfo.ForeignKey("pictureTable", "CASCADE", "CASCADE", Arrays.asList("media_id"), Arrays.asList("mediaId")));
        final HashSet<TableInfo.Index> _indicesLabelTable = new HashSet<TableInfo.Index>(1);
        _indicesLabelTable.add(new TableInfo.Index("index_labelTable_media_id", false, Arrays.asList("media_id"), Arrays.asList("ASC")));
        final TableInfo _infoLabelTable = new TableInfo("labelTable", _columnsLabelTable, _foreignKeysLabelTable, _indicesLabelTable);
        final TableInfo _existingLabelTable = TableInfo.read(db, "labelTable");
        // A stored labelTable that differs in any column, key, foreign key or index fails with
        // both layouts in the message, and pictureTable is then not checked.
        if (!_infoLabelTable.equals(_existingLabelTable)) {
          return new RoomOpenHelper.ValidationResult(false, "labelTable(com.ralsadex.gallery.data.item.LabelTable).\n"
                  + " Expected:\n" + _infoLabelTable + "\n"
                  + " Found:\n" + _existingLabelTable);
        }
        final HashMap<String, TableInfo.Column> _columnsPictureTable = new HashMap<String, TableInfo.Column>(6);
        _columnsPictureTable.put("mediaId", new TableInfo.Column("mediaId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPictureTable.put("filePath", new TableInfo.Column("filePath", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPictureTable.put("orientation", new TableInfo.Column("orientation", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPictureTable.put("mineType", new TableInfo.Column("mineType", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPictureTable.put("dataModified", new TableInfo.Column("dataModified", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPictureTable.put("fileSize", new TableInfo.Column("fileSize", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPictureTable = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPictureTable = new HashSet<TableInfo.Index>(1);
        // Unique index on mediaId, matching the CREATE UNIQUE INDEX in createAllTables.
        _indicesPictureTable.add(new TableInfo.Index("index_pictureTable_mediaId", true, Arrays.asList("mediaId"), Arrays.asList("ASC")));
        final TableInfo _infoPictureTable = new TableInfo("pictureTable", _columnsPictureTable, _foreignKeysPictureTable, _indicesPictureTable);
        final TableInfo _existingPictureTable = TableInfo.read(db, "pictureTable");
        if (!_infoPictureTable.equals(_existingPictureTable)) {
          return new RoomOpenHelper.ValidationResult(false, "pictureTable(com.ralsadex.gallery.data.item.PictureTable).\n"
                  + " Expected:\n" + _infoPictureTable + "\n"
                  + " Found:\n" + _existingPictureTable);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "c850f6ad38a879b503a826193b147b07", "120b550e06d984b350865b0edbb50654");
    // The helper opens the file named in the configuration and routes its lifecycle through the
    // callback built above.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(_openCallback).build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public List<Migration> getAutoMigrations(
      @NonNull final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    // No automatic migrations; a version change with no migration falls back to the destructive
    // rebuild set in PictureLabelDatabase's builder.
    return Arrays.asList();
  }

  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    return new HashSet<>();
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    // Maps each DAO interface to the converter classes its implementation reports needing.
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(LabelDao.class, LabelDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(PictureDao.class, PictureDaoImpl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public void clearAllTables() {
    // Both deletes run in one transaction. If a statement throws, endTransaction runs without
    // setTransactionSuccessful and rolls both deletes back.
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    super.beginTransaction();
    try {
      // labelTable is emptied first, so its rows are already gone when pictureTable's deletes
      // would cascade to them.
      _db.execSQL("DELETE FROM `labelTable`");
      _db.execSQL("DELETE FROM `pictureTable`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
    }
  }
}
