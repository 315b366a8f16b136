/*
 * Implements the picture DAO against a RoomDatabase. A prepared INSERT OR REPLACE adapter handles
 * bulk inserts, and reusable shared statements serve the single-value deletes. The set delete
 * compiles its SQL on every call because its placeholder count varies. Each write asserts it is
 * not inside a suspending transaction and runs in its own transaction, which is rolled back if
 * execution throws.
 */
package app.pictures;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.ralsadex.gallery.data.item.MediaEntity;

import java.util.Collections;
import java.util.List;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public final class PictureDaoImpl implements PictureDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<MediaEntity> __insertionAdapterOfMediaEntity;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  private final SharedSQLiteStatement __preparedStmtOfDeleteByFilePath;

  private final SharedSQLiteStatement __preparedStmtOfDeleteByMediaId;

  public PictureDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    // A row colliding with an existing key is replaced rather than rejected; entity fields bind to
    // columns in this order: id to mediaId, name to filePath, type to orientation, path to
    // mineType, dateAdded to dataModified, dateModified to fileSize.
    this.__insertionAdapterOfMediaEntity = new EntityInsertionAdapter<MediaEntity>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `pictureTable` (`mediaId`,`filePath`,`orientation`,`mineType`,`dataModified`,`fileSize`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MediaEntity value) {
        stmt.bindLong(1, value.id);
        // Null strings bind as SQL NULL instead of throwing.
        if (value.name == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.name);
        }
        stmt.bindLong(3, value.type);
        if (value.path == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.path);
        }
        stmt.bindLong(5, value.dateAdded);
        stmt.bindLong(6, value.dateModified);
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM PictureTable";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteByFilePath = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM picturetable WHERE PictureTable.filePath = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteByMediaId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM picturetable WHERE mediaId = ?";
        return _query;
      }
    };
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public void insertAll(final List<MediaEntity> mediaEntities) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The whole list is inserted inside one transaction, so an exception on any entity rolls
      // back the ones already written.
      __insertionAdapterOfMediaEntity.insert(mediaEntities);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteByFilePath(final String path) {
    __db.assertNotSuspendingTransaction();
    // Acquires the shared prepared statement; the release in the finally block hands it back for
    // reuse by later calls.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByFilePath.acquire();
    int _argIndex = 1;
    // A null path binds NULL, and filePath = NULL matches no row, so nothing is deleted.
    if (path == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, path);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteByFilePath.release(_stmt);
    }
  }

  @Override
  public void deleteByMediaId(final int mediaId) {
    __db.assertNotSuspendingTransaction();
    // Same acquire-bind-execute-release pattern as the file path delete, binding the id as a long.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByMediaId.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, mediaId);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteByMediaId.release(_stmt);
    }
  }

  @Override
  public void deleteByMediaIds(final Set<Integer> mediaIds) {
    __db.assertNotSuspendingTransaction();
    // Same placeholder expansion as the label delete: two ids give DELETE FROM picturetable WHERE
    // mediaId in(?,?).
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("DELETE FROM picturetable WHERE mediaId in(");
    final int _inputSize = mediaIds.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    int _argIndex = 1;
    // Null elements bind as NULL and match nothing.
    for (Integer _item : mediaIds) {
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindLong(_argIndex, _item);
      }
      _argIndex++;
    }
    // If the delete throws, the transaction ends without being marked successful, so no rows are
    // removed.
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }
}
