/*
 * Implements the label DAO directly on a RoomDatabase. Writes go through a prepared insert adapter
 * or a freshly compiled DELETE inside an explicit transaction. Reads run pooled RoomSQLiteQuery
 * statements whose cursors are mapped field by field into MediaRow objects. Each overridden method
 * first asserts it is not running inside a suspending transaction, and each read closes its cursor
 * and releases its statement in a finally block, so pooled resources return even if mapping
 * throws. Both join queries share the same column-to-field mapping, so a change to one must be
 * mirrored in the other.
 */
package app.pictures;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.ralsadex.gallery.data.item.LabelTable;
import com.ralsadex.gallery.data.item.MediaRow;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public final class LabelDaoImpl implements LabelDao {
  // Database that every statement is compiled against and whose transactions wrap each write.
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<LabelTable> __insertionAdapterOfLabelTable;

  private final EntityDeletionOrUpdateAdapter<LabelTable> __updateAdapterOfLabelTable;

  private final SharedSQLiteStatement __preparedStmtOfDeleteByMediaIds;

  public LabelDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    // INSERT OR REPLACE means a row that collides with an existing key replaces it instead of
    // failing; parameters bind mediaId, labelId and confidence in column order.
    this.__insertionAdapterOfLabelTable = new EntityInsertionAdapter<LabelTable>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `labelTable` (`media_id`,`label_index`,`confidence`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LabelTable value) {
        stmt.bindLong(1, value.mediaId);
        stmt.bindLong(2, value.labelId);
        stmt.bindDouble(3, value.confidence);
      }
    };
    // Rows are matched by the media_id and label_index pair; parameters 4 and 5 repeat those key
    // values for the WHERE clause, after the three SET values.
    this.__updateAdapterOfLabelTable = new EntityDeletionOrUpdateAdapter<LabelTable>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `labelTable` SET `media_id` = ?,`label_index` = ?,`confidence` = ? WHERE `media_id` = ? AND `label_index` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LabelTable value) {
        stmt.bindLong(1, value.mediaId);
        stmt.bindLong(2, value.labelId);
        stmt.bindDouble(3, value.confidence);
        stmt.bindLong(4, value.mediaId);
        stmt.bindLong(5, value.labelId);
      }
    };
    this.__preparedStmtOfDeleteByMediaIds = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM labelTable WHERE media_id is ?";
        return _query;
      }
    };
  }

  // No type converters are registered for this DAO, so the list is always empty.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public void deleteByMediaIds(final Set<Integer> mediaId) {
    // Room check that rejects this blocking call when it is made from within a suspending
    // transaction.
    __db.assertNotSuspendingTransaction();
    // Builds the IN list with one placeholder per set element; for a set {4, 9, 12} the SQL
    // becomes DELETE FROM labelTable WHERE media_id IN(?,?,?).
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("DELETE FROM labelTable WHERE media_id IN(");
    final int _inputSize = mediaId.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    // Values bind in the set's iteration order starting at index 1, matching the placeholders; a
    // null element binds as SQL NULL, which an IN test never matches.
    int _argIndex = 1;
    for (Integer _item : mediaId) {
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindLong(_argIndex, _item);
      }
      _argIndex++;
    }
    // The delete runs in its own transaction; if executeUpdateDelete throws,
    // setTransactionSuccessful is skipped and endTransaction rolls the change back.
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<MediaRow> findByLabelIndex(final int labelIndex) {
    final String _sql = "SELECT * FROM  picturetable INNER JOIN labeltable WHERE PictureTable.mediaId=LabelTable.media_id AND label_index = ? ORDER BY picturetable.dataModified DESC";
    // Takes a pooled query with room for one bound argument; it must be released after use, which
    // the finally block does.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, labelIndex);
    __db.assertNotSuspendingTransaction();
    // Runs the query without copying the cursor and without a cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Each column is looked up by name and the lookup throws if the joined result lacks it; the
      // mapping stores mediaId in id, filePath in path, orientation in width, mineType in
      // thumbPath, dataModified in sizeBytes, fileSize in duration, label_index in type and
      // confidence in aspectRatio.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "mediaId");
      final int _cursorIndexOfPath = CursorUtil.getColumnIndexOrThrow(_cursor, "filePath");
      final int _cursorIndexOfWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "orientation");
      final int _cursorIndexOfThumbPath = CursorUtil.getColumnIndexOrThrow(_cursor, "mineType");
      final int _cursorIndexOfSizeBytes = CursorUtil.getColumnIndexOrThrow(_cursor, "dataModified");
      final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "fileSize");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "label_index");
      final int _cursorIndexOfAspectRatio = CursorUtil.getColumnIndexOrThrow(_cursor, "confidence");
      // Presized to the row count so the list does not grow while filling.
      final List<MediaRow> _result = new ArrayList<MediaRow>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final MediaRow _item;
        _item = new MediaRow();
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _item.id = _tmpId;
        // Text columns keep SQL NULL as a Java null; numeric columns are read directly with no
        // null check.
        if (_cursor.isNull(_cursorIndexOfPath)) {
          _item.path = null;
        } else {
          _item.path = _cursor.getString(_cursorIndexOfPath);
        }
        _item.width = _cursor.getInt(_cursorIndexOfWidth);
        if (_cursor.isNull(_cursorIndexOfThumbPath)) {
          _item.thumbPath = null;
        } else {
          _item.thumbPath = _cursor.getString(_cursorIndexOfThumbPath);
        }
        final long _tmpSizeBytes;
        _tmpSizeBytes = _cursor.getLong(_cursorIndexOfSizeBytes);
        _item.sizeBytes = _tmpSizeBytes;
        final long _tmpDuration;
        _tmpDuration = _cursor.getLong(_cursorIndexOfDuration);
        _item.duration = _tmpDuration;
        _item.type = _cursor.getInt(_cursorIndexOfType);
        // Confidence is bound as a double by the insert adapter but read back here as a float, so
        // precision is narrowed.
        _item.aspectRatio = _cursor.getFloat(_cursorIndexOfAspectRatio);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the pooled query released even if a column lookup throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int[] getLabelIndexes() {
    final String _sql = "SELECT label_index FROM labeltable";
    // Zero bind arguments, since this query has no parameters.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // One slot per label row, so indexes repeat when several media share a label: rows labeled
      // 2, 2 and 5 yield [2, 2, 5], in whatever order SQLite returns them, since the query has no
      // ORDER BY.
      final int[] _result = new int[_cursor.getCount()];
      int _index = 0;
      while (_cursor.moveToNext()) {
        final int _item;
        // Column 0 is label_index, the only selected column.
        _item = _cursor.getInt(0);
        _result[_index] = _item;
        _index++;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<MediaRow> findAllLabeled() {
    // Same join as findByLabelIndex but unfiltered and unordered; a picture with three labels
    // comes back as three MediaRow entries, each carrying one label_index and confidence.
    final String _sql = "SELECT * FROM  picturetable INNER JOIN labeltable WHERE PictureTable.mediaId=LabelTable.media_id";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // This column mapping is identical to findByLabelIndex and must stay in step with it.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "mediaId");
      final int _cursorIndexOfPath = CursorUtil.getColumnIndexOrThrow(_cursor, "filePath");
      final int _cursorIndexOfWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "orientation");
      final int _cursorIndexOfThumbPath = CursorUtil.getColumnIndexOrThrow(_cursor, "mineType");
      final int _cursorIndexOfSizeBytes = CursorUtil.getColumnIndexOrThrow(_cursor, "dataModified");
      final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "fileSize");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "label_index");
      final int _cursorIndexOfAspectRatio = CursorUtil.getColumnIndexOrThrow(_cursor, "confidence");
      final List<MediaRow> _result = new ArrayList<MediaRow>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final MediaRow _item;
        _item = new MediaRow();
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _item.id = _tmpId;
        if (_cursor.isNull(_cursorIndexOfPath)) {
          _item.path = null;
        } else {
          _item.path = _cursor.getString(_cursorIndexOfPath);
        }
        _item.width = _cursor.getInt(_cursorIndexOfWidth);
        if (_cursor.isNull(_cursorIndexOfThumbPath)) {
          _item.thumbPath = null;
        } else {
          _item.thumbPath = _cursor.getString(_cursorIndexOfThumbPath);
        }
        final long _tmpSizeBytes;
        _tmpSizeBytes = _cursor.getLong(_cursorIndexOfSizeBytes);
        _item.sizeBytes = _tmpSizeBytes;
        final long _tmpDuration;
        _tmpDuration = _cursor.getLong(_cursorIndexOfDuration);
        _item.duration = _tmpDuration;
        _item.type = _cursor.getInt(_cursorIndexOfType);
        _item.aspectRatio = _cursor.getFloat(_cursorIndexOfAspectRatio);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void insert(final LabelTable label) {
    __db.assertNotSuspendingTransaction();
    // The single insert is wrapped in a transaction, so a failure leaves no partial write;
    // endTransaction without setTransactionSuccessful rolls back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfLabelTable.insert(label);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }
}
