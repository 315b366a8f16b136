/*
 * Supplies the concrete Room database for a single memory table. g returns an invalidation tracker
 * watching only that table. h builds an open helper whose delegate passes the CREATE and DROP
 * statements to app.presets.R, and whose g rebuilds the expected column, key and index layout and
 * compares it with the stored one. The remaining overrides report no migrations, no required
 * migration specs, and the converter list for MemoryDao.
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

import app.pictures.MemoryDao;
import dao.MemoryDaoImpl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class MemoryDataBase_Impl extends MemoryDataBase {

  /**
   * The table list names only memory; any further table would have to be added here for its writes
   * to notify observers.
   */
  @Override
  protected InvalidationTracker g() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "memory");
  }

  /**
   * The Delegate's 6 is the schema version, and the first of the two hash strings after the
   * delegate must equal the one the create step stores in room_master_table.
   */
  @Override
  protected SupportSQLiteOpenHelper h(DatabaseConfiguration configuration) {
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(6) {
      @Override
      public void a(SupportSQLiteDatabase db) {
        // The defaults of 1, 1 and 0 on the flag columns must match the "1", "1" and "0" defaults
        // in the schema check, or an existing table fails validation.
        app.presets.R("CREATE TABLE IF NOT EXISTS `memory` (`memory_id` INTEGER NOT NULL, `memory_type` INTEGER NOT NULL, `media_item_ids` TEXT, `memory_main_title` TEXT, `memory_sub_title` TEXT, `memory_cover_image` INTEGER NOT NULL, `has_main_title` INTEGER NOT NULL DEFAULT 1, `has_sub_title` INTEGER NOT NULL DEFAULT 1, `memory_delete_flag` INTEGER NOT NULL DEFAULT 0, `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
        // memory_id is unique, so a second row with the same memory_id is rejected.
        app.presets.R("CREATE UNIQUE INDEX IF NOT EXISTS `index_memory_memory_id` ON `memory` (`memory_id`)");
        app.presets.R("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // id 42 marks the single row that holds the identity hash; INSERT OR REPLACE overwrites
        // that row rather than adding another.
        app.presets.R("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '706b51402b685d4173ebc1cc712a6f61')");
      }

      @Override
      public void b(SupportSQLiteDatabase db) {
        app.presets.R("DROP TABLE IF EXISTS `memory`");
        if (MemoryDataBase_Impl.this.h != null) {
          int _size = MemoryDataBase_Impl.this.h.size();
          for (int _i = 0; _i < _size; _i++) {
            MemoryDataBase_Impl.this.h.get(_i).b(db);
          }
        }
      }

      @Override
      public void c(SupportSQLiteDatabase db) {
        if (MemoryDataBase_Impl.this.h != null) {
          int _size = MemoryDataBase_Impl.this.h.size();
          for (int _i = 0; _i < _size; _i++) {
            MemoryDataBase_Impl.this.h.get(_i).a(db);
          }
        }
      }

      @Override
      public void d(SupportSQLiteDatabase db) {
        MemoryDataBase_Impl.this.a = db;
        MemoryDataBase_Impl.this.x(db);
        if (MemoryDataBase_Impl.this.h != null) {
          int _size = MemoryDataBase_Impl.this.h.size();
          for (int _i = 0; _i < _size; _i++) {
            MemoryDataBase_Impl.this.h.get(_i).c(db);
          }
        }
      }

      @Override
      public void e(SupportSQLiteDatabase db) {
      }

      @Override
      public void f(SupportSQLiteDatabase db) {
        DBUtil.b(db);
      }

      // Builds the layout the memory table should have and compares it with the stored layout.
      // Each Column gives the name, type, not-null flag, primary-key position and default.
      @Override
      public RoomOpenHelper.ValidationResult g(SupportSQLiteDatabase db) {
        final HashMap<String, TableInfo.Column> _columnsMemory = new HashMap<String, TableInfo.Column>(10);
        _columnsMemory.put("memory_id", new TableInfo.Column("memory_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMemory.put("memory_type", new TableInfo.Column("memory_type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMemory.put("media_item_ids", new TableInfo.Column("media_item_ids", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMemory.put("memory_main_title", new TableInfo.Column("memory_main_title", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMemory.put("memory_sub_title", new TableInfo.Column("memory_sub_title", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMemory.put("memory_cover_image", new TableInfo.Column("memory_cover_image", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMemory.put("has_main_title", new TableInfo.Column("has_main_title", "INTEGER", true, 0, "1", TableInfo.CREATED_FROM_ENTITY));
        _columnsMemory.put("has_sub_title", new TableInfo.Column("has_sub_title", "INTEGER", true, 0, "1", TableInfo.CREATED_FROM_ENTITY));
        _columnsMemory.put("memory_delete_flag", new TableInfo.Column("memory_delete_flag", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        // _id alone is the primary key, at position 1; every other column has position 0.
        _columnsMemory.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMemory = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesMemory = new HashSet<TableInfo.Index>(1);
        // Declares the memory_id index unique and ascending, matching the CREATE UNIQUE INDEX
        // statement.
        _indicesMemory.add(new TableInfo.Index("index_memory_memory_id", true, Arrays.asList("memory_id"), Arrays.asList("ASC")));
        final TableInfo _infoMemory = new TableInfo("memory", _columnsMemory, _foreignKeysMemory, _indicesMemory);
        final TableInfo _existingMemory = TableInfo.a(db, "memory");
        // Any mismatch in columns, foreign keys or the index returns a failed result that names
        // the entity class and shows both layouts.
        if (!_infoMemory.equals(_existingMemory)) {
          return new RoomOpenHelper.ValidationResult(false, "memory(com.ralsadex.gallery.data.entity.Memory).\n"
                  + " Expected:\n" + _infoMemory + "\n"
                  + " Found:\n" + _existingMemory);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "706b51402b685d4173ebc1cc712a6f61", "d78e489de66dd52393e4ef8da50b69e2");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.a(configuration.a)
        .c(configuration.b)
        .b(_openCallback)
        .a();
    final SupportSQLiteOpenHelper _helper = configuration.c.a(_sqliteConfig);
    return _helper;
  }

  @Override
  public List<Migration> j(
      @NonNull final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    // Returns an empty list, so no automatic migrations are defined.
    return Arrays.asList();
  }

  @Override
  public Set<Class<? extends AutoMigrationSpec>> p() {
    // No auto-migration spec classes are required.
    return new HashSet<>();
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> q() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // Ties MemoryDao to the converter classes that MemoryDaoImpl reports needing.
    _typeConvertersMap.put(MemoryDao.class, MemoryDaoImpl.getRequiredConverters());
    return _typeConvertersMap;
  }
}
