/*
 * Implements ImageClearDao over one RoomDatabase. The constructor builds four reusable write
 * helpers: insert, delete by path, partial update and delete all. Each suspend method wraps its
 * work in a Callable and hands it, with the caller's Continuation, to CoroutinesRoom.execute.
 * Reads take a pooled RoomSQLiteQuery, bind any arguments before the Callable runs, turn cursor
 * rows into a list, then close the cursor and release the query in finally. The four
 * ImageClearItem readers share the same twelve-column mapping and pass null for the vector field.
 */
package imageclear.data;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Room access to the imageClear table. Reads map cursor rows inside a Callable. Writes run between
 * database.beginTransaction() and database.endTransaction(), and database.setTransactionSuccessful() is reached only when the work before it did not
 * throw.
 */
public final class ImageClearDaoImpl implements ImageClearDao {
    /**
     * Shared by every adapter, statement and query below; the write methods open and end
     * transactions on it directly.
     */
    private final RoomDatabase database;

    /**
     * Used only by insertAll; one compiled INSERT is reused for each item in the list.
     */
    private final EntityInsertionAdapter<ImageClearItem> insertAdapter;

    /**
     * Used only by deleteItems; removes rows one item at a time by matching path.
     */
    private final EntityDeletionOrUpdateAdapter<ImageClearItem> deleteAdapter;

    /**
     * Used only by updateAll; it touches just path, modifyTime, score and simIndex, leaving the
     * flag, time and size columns as stored.
     */
    private final EntityDeletionOrUpdateAdapter<ImagePathTimeScoreSimIndex> updateAdapter;

    /**
     * Backs deleteAll; SharedSQLiteStatement hands out one compiled statement that has to come
     * back through release before it can be reused.
     */
    private final SharedSQLiteStatement deleteAllStatement;

    public ImageClearDaoImpl(final RoomDatabase __db) {
        this.database = __db;
        this.insertAdapter = new EntityInsertionAdapter<ImageClearItem>(__db) {
            @Override
            public String createQuery() {
                // OR REPLACE means a row that clashes with an existing row on a unique constraint
                // replaces that row instead of failing the insert, so all thirteen columns of the
                // old row are overwritten.
                return "INSERT OR REPLACE INTO `imageClear` (`path`,`modifyTime`,`takeTime`,`addTime`,`isBright`,`isDark`,`isBlur`,`simIndex`,`insertTime`,`size`,`score`,`hasSimImgVector`,`simImgVector`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, ImageClearItem value) {
                if (value.getFilePath() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getFilePath());
                }
                stmt.bindLong(2, value.getModifyTime());
                stmt.bindLong(3, value.getTakeTime());
                stmt.bindLong(4, value.getAddTime());
                stmt.bindLong(5, value.getBright());
                stmt.bindLong(6, value.getDark());
                stmt.bindLong(7, value.getBlur());
                stmt.bindLong(8, value.getSimIndex());
                stmt.bindLong(9, value.getInsertTime());
                stmt.bindLong(10, value.getSize());
                stmt.bindLong(11, value.getScore());
                stmt.bindLong(12, value.getHasSimVector());
                // simImgVector is the only column written here that the ImageClearItem readers
                // below never read back; getPagedSimVectors is the only read that returns it.
                if (value.getSimImgVector() == null) {
                    stmt.bindNull(13);
                } else {
                    stmt.bindString(13, value.getSimImgVector());
                }
            }
        };
        this.deleteAdapter = new EntityDeletionOrUpdateAdapter<ImageClearItem>(__db) {
            @Override
            public String createQuery() {
                // Matches on path alone, so the other fields of an item passed to deleteItems have
                // no effect on which row goes.
                return "DELETE FROM `imageClear` WHERE `path` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, ImageClearItem value) {
                if (value.getFilePath() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getFilePath());
                }
            }
        };
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<ImagePathTimeScoreSimIndex>(__db) {
            @Override
            public String createQuery() {
                // UPDATE OR REPLACE means that if the new values clash with another row on a
                // unique constraint, that other row is removed instead of the update failing.
                return "UPDATE OR REPLACE `imageClear` SET `path` = ?,`modifyTime` = ?,`score` = ?,`simIndex` = ? WHERE `path` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, ImagePathTimeScoreSimIndex value) {
                if (value.getFilePath() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getFilePath());
                }
                stmt.bindLong(2, value.getModifyTime());
                stmt.bindLong(3, value.getScore());
                stmt.bindLong(4, value.getSimIndex());
                // The same getFilePath value fills both the SET and the WHERE placeholder. Path is
                // therefore written back unchanged, and the target row is found by path. An item
                // whose path has no row changes nothing, and a null path matches no row because =
                // NULL is never true in SQL.
                if (value.getFilePath() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getFilePath());
                }
            }
        };
        // One compiled statement is kept here and reused by every deleteAll call.
        this.deleteAllStatement = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "delete from imageClear";
            }
        };
    }

    /**
     * Returns an empty list: every column here is bound and read directly as text or an integer,
     * so no TypeConverter class is named.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    @Override
    public Object getBlurImages(final Continuation<? super List<ImageClearItem>> continuation) {
        // The second argument is the placeholder count, zero here. The pooled query taken by
        // acquire must be given back, which the finally block below does with release.
        final RoomSQLiteQuery sql =         RoomSQLiteQuery.acquire(
                "select path,modifyTime,takeTime,addTime,isBright,isDark,isBlur,simIndex,insertTime,size,score,hasSimImgVector from imageClear where isBlur = 1 ",
                0);
        final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
        // false requests no transaction for this read; the write methods below pass true and also
        // open their own transaction.
        return CoroutinesRoom.execute(database, false, _cancellationSignal, new Callable<List<ImageClearItem>>() {
            @Override
            public List<ImageClearItem> call() throws Exception {
                         // The cursor is opened inside the Callable, so the query runs when
                         // CoroutinesRoom invokes it, not when getBlurImages is called.
                         Cursor result = DBUtil.query(database, sql, false, null);
                        try {
                             // getCount sizes the list up front; with no matching rows the result
                             // is an empty list, not null.
                             List<ImageClearItem> _result = new ArrayList<ImageClearItem>(result.getCount());
                            while (result.moveToNext()) {
                                final ImageClearItem _item;
                                 String _tmpPath;
                                // Column indexes 0 to 11 follow the select list order, so adding
                                // or reordering a column in the query means shifting every index
                                // below. Of these twelve columns, only path is null-checked.
                                if (result.isNull(0)) {
                                    _tmpPath = null;
                                } else {
                                    _tmpPath = result.getString(0);
                                }
                                final long _tmpModifyTime;
                                _tmpModifyTime = result.getLong(1);
                                final long _tmpTakeTime;
                                _tmpTakeTime = result.getLong(2);
                                final long _tmpAddTime;
                                _tmpAddTime = result.getLong(3);
                                final int _tmpIsBright;
                                _tmpIsBright = result.getInt(4);
                                final int _tmpIsDark;
                                _tmpIsDark = result.getInt(5);
                                final int _tmpIsBlur;
                                _tmpIsBlur = result.getInt(6);
                                final int _tmpSimIndex;
                                _tmpSimIndex = result.getInt(7);
                                final long _tmpInsertTime;
                                _tmpInsertTime = result.getLong(8);
                                final long _tmpSize;
                                _tmpSize = result.getLong(9);
                                final int _tmpScore;
                                _tmpScore = result.getInt(10);
                                final int _tmpHasSimVector;
                                _tmpHasSimVector = result.getInt(11);
                                // simImgVector is not selected, so null fills the last constructor
                                // argument; code that needs vectors has to use getPagedSimVectors.
                                _item = new ImageClearItem(_tmpPath,_tmpModifyTime,_tmpTakeTime,_tmpAddTime,_tmpIsBright,_tmpIsDark,_tmpIsBlur,_tmpSimIndex,_tmpInsertTime,_tmpSize,_tmpScore,_tmpHasSimVector,null);
                                _result.add(_item);
                            }
                            return _result;
                        } finally {
                            // Runs even if mapping a row throws, so the cursor is closed and the
                            // pooled query returned on every path out of call.
                            result.close();
                             sql.release();
                        }
                    }
                },
                continuation);
    }

    @Override
    public Object deleteByPaths(final List<String> pathList,
            final Continuation<? super Integer> continuation) {
        // true marks this as write work for CoroutinesRoom; the explicit transaction below is
        // still what groups the delete.
        return CoroutinesRoom.execute(database, true, new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                         // The IN list is rebuilt on each call because its length follows
                         // pathList. For three paths the SQL ends in "in (?,?,?)".
                         final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
                _stringBuilder.append("delete from imageClear where path in (");
                StringUtil.appendPlaceholders(_stringBuilder, pathList.size());
                _stringBuilder.append(")");
                final String _sql = _stringBuilder.toString();
                         // Compiled on every call rather than taken from a shared holder, since
                         // the placeholder count changes between calls.
                         final SupportSQLiteStatement _stmt = database.compileStatement(_sql);
                int _argIndex = 1;
                for (String _item : pathList) {
                    // Arguments are bound 1-based in list order. A null entry binds NULL, which
                    // matches no row because path in (NULL) is never true.
                    if (_item == null) {
                        _stmt.bindNull(_argIndex);
                    } else {
                        _stmt.bindString(_argIndex, _item);
                    }
                    _argIndex++;
                }
                database.beginTransaction();
                try {
                             // executeUpdateDelete gives the number of rows removed. A repeated
                             // path deletes its row once, so ["a", "a"] removes at most one row.
                             Integer _result = _stmt.executeUpdateDelete();
                    // Reached only if the statement did not throw. On an exception, database.endTransaction()
                    // in finally still runs but this call is skipped.
                    database.setTransactionSuccessful();
                    return _result;
                } finally {
                    database.endTransaction();
                }
            }
        }, continuation);
    }

    @Override
    public Object getPagedSimVectors(final int limit, final int offset,
            final Continuation<? super List<ImagePathTimeSimVector>> continuation) {
        // Two placeholders, limit first and offset second; rows with equal modifyTime have no
        // fixed order among themselves, so page edges between them can shift across calls.
        final RoomSQLiteQuery sql =         RoomSQLiteQuery.acquire(
                "select path,modifyTime,score,simImgVector from imageClear order by modifyTime desc limit ? offset ?"
                , 2);
        // Arguments are bound here, before the Callable, so the pooled query carries them into the
        // read. For example, limit 50 and offset 100 return the 101st to 150th rows by descending
        // modifyTime.
        int _argIndex = 1;
        sql.bindLong(_argIndex, limit);
        _argIndex = 2;
        sql.bindLong(_argIndex, offset);
        final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
        return CoroutinesRoom.execute(database, false, _cancellationSignal, new Callable<List<ImagePathTimeSimVector>>() {
            @Override
            public List<ImagePathTimeSimVector> call() throws Exception {
                         Cursor result = DBUtil.query(database, sql, false, null);
                        try {
                             // Each item holds path, modifyTime, score and the vector text. An
                             // empty page, such as an offset past the last row, gives an empty
                             // list.
                             List<ImagePathTimeSimVector> _result = new ArrayList<ImagePathTimeSimVector>(result.getCount());
                            while (result.moveToNext()) {
                                final ImagePathTimeSimVector _item;
                                 String _tmpPath;
                                if (result.isNull(0)) {
                                    _tmpPath = null;
                                } else {
                                    _tmpPath = result.getString(0);
                                }
                                final long _tmpModifyTime;
                                _tmpModifyTime = result.getLong(1);
                                final int _tmpScore;
                                _tmpScore = result.getInt(2);
                                 String _tmpSimImgVector;
                                // A NULL simImgVector stays null in the item, so callers must
                                // handle rows that have no stored vector.
                                if (result.isNull(3)) {
                                    _tmpSimImgVector = null;
                                } else {
                                    _tmpSimImgVector = result.getString(3);
                                }
                                _item = new ImagePathTimeSimVector(_tmpPath,_tmpModifyTime,_tmpScore,_tmpSimImgVector);
                                _result.add(_item);
                            }
                            return _result;
                        } finally {
                            result.close();
                             sql.release();
                        }
                    }
                },
                continuation);
    }

    @Override
    public Object deleteAll(final Continuation<? super Unit> continuation) {
        // The Callable returns Unit.INSTANCE because the Kotlin declaration of deleteAll returns
        // nothing and the Continuation expects Unit.
        return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                         // The statement comes from the shared deleteAllStatement holder. It is
                         // handed back in finally, after database.endTransaction(), so it is returned even when
                         // the delete throws.
                         final SupportSQLiteStatement _stmt = deleteAllStatement.acquire();
                database.beginTransaction();
                try {
                    // The row count from executeUpdateDelete is dropped, since deleteAll reports
                    // nothing back.
                    _stmt.executeUpdateDelete();
                    database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    database.endTransaction();
                    deleteAllStatement.release(_stmt);
                }
            }
        }, continuation);
    }

    @Override
    public Object insertAll(final List<ImageClearItem> dataList,
            final Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                // An empty dataList still opens and commits the transaction, inserting nothing.
                database.beginTransaction();
                try {
                    // The whole list goes through the insert adapter in one call. If any item
                    // throws, database.setTransactionSuccessful() is skipped for all of them.
                    insertAdapter.insert(dataList);
                    database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    database.endTransaction();
                }
            }
        }, continuation);
    }

    @Override
    public Object getBrightOrDarkImages(final Continuation<? super List<ImageClearItem>> continuation) {
        // A row matches when either flag equals exactly 1; a row with both flags at 1 still
        // appears once.
        final RoomSQLiteQuery sql =         RoomSQLiteQuery.acquire(
                "select path,modifyTime,takeTime,addTime,isBright,isDark,isBlur,simIndex,insertTime,size,score,hasSimImgVector from imageClear where isBright = 1 or isDark = 1"
                , 0);
        final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
        // Same twelve-column mapping as getBlurImages; only the WHERE clause differs.
        return CoroutinesRoom.execute(database, false, _cancellationSignal, new Callable<List<ImageClearItem>>() {
            @Override
            public List<ImageClearItem> call() throws Exception {
                         Cursor result = DBUtil.query(database, sql, false, null);
                        try {
                             List<ImageClearItem> _result = new ArrayList<ImageClearItem>(result.getCount());
                            while (result.moveToNext()) {
                                final ImageClearItem _item;
                                 String _tmpPath;
                                if (result.isNull(0)) {
                                    _tmpPath = null;
                                } else {
                                    _tmpPath = result.getString(0);
                                }
                                final long _tmpModifyTime;
                                _tmpModifyTime = result.getLong(1);
                                final long _tmpTakeTime;
                                _tmpTakeTime = result.getLong(2);
                                final long _tmpAddTime;
                                _tmpAddTime = result.getLong(3);
                                final int _tmpIsBright;
                                _tmpIsBright = result.getInt(4);
                                final int _tmpIsDark;
                                _tmpIsDark = result.getInt(5);
                                final int _tmpIsBlur;
                                _tmpIsBlur = result.getInt(6);
                                final int _tmpSimIndex;
                                _tmpSimIndex = result.getInt(7);
                                final long _tmpInsertTime;
                                _tmpInsertTime = result.getLong(8);
                                final long _tmpSize;
                                _tmpSize = result.getLong(9);
                                final int _tmpScore;
                                _tmpScore = result.getInt(10);
                                final int _tmpHasSimVector;
                                _tmpHasSimVector = result.getInt(11);
                                _item = new ImageClearItem(_tmpPath,_tmpModifyTime,_tmpTakeTime,_tmpAddTime,_tmpIsBright,_tmpIsDark,_tmpIsBlur,_tmpSimIndex,_tmpInsertTime,_tmpSize,_tmpScore,_tmpHasSimVector,null);
                                _result.add(_item);
                            }
                            return _result;
                        } finally {
                            result.close();
                             sql.release();
                        }
                    }
                },
                continuation);
    }

    @Override
    public Object getAllPaths(final Continuation<? super List<String>> continuation) {
        // Reads only the path column; the list keeps the database's row order because the query
        // has no ORDER BY.
        final RoomSQLiteQuery sql =         RoomSQLiteQuery.acquire(
                "select path from imageClear"
                , 0);
        final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
        return CoroutinesRoom.execute(database, false, _cancellationSignal, new Callable<List<String>>() {
            @Override
            public List<String> call() throws Exception {
                         Cursor result = DBUtil.query(database, sql, false, null);
                        try {
                             List<String> _result = new ArrayList<String>(result.getCount());
                            while (result.moveToNext()) {
                                 String _item;
                                // A NULL path becomes a null element instead of being skipped, so
                                // the list length always equals the row count.
                                if (result.isNull(0)) {
                                    _item = null;
                                } else {
                                    _item = result.getString(0);
                                }
                                _result.add(_item);
                            }
                            return _result;
                        } finally {
                            result.close();
                             sql.release();
                        }
                    }
                },
                continuation);
    }

    @Override
    public Object updateAll(final List<ImagePathTimeScoreSimIndex> list,
            final Continuation<? super Unit> continuation) {
        // true marks this as write work for CoroutinesRoom, alongside the explicit transaction
        // opened inside.
        return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                database.beginTransaction();
                try {
                    // handleMultiple runs the update once per element within this one transaction.
                    // If any element throws, the commit is skipped and the updates already made in
                    // this call are rolled back.
                    updateAdapter.handleMultiple(list);
                    database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    database.endTransaction();
                }
            }
        }, continuation);
    }

    @Override
    public Object getAll(final Continuation<? super List<ImageClearItem>> continuation) {
        // No WHERE and no ORDER BY, so every row comes back in whatever order SQLite produces.
        final RoomSQLiteQuery sql =         RoomSQLiteQuery.acquire(
                "select path,modifyTime,takeTime,addTime,isBright,isDark,isBlur,simIndex,insertTime,size,score,hasSimImgVector from imageClear"
                , 0);
        final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
        return CoroutinesRoom.execute(database, false, _cancellationSignal, new Callable<List<ImageClearItem>>() {
            @Override
            public List<ImageClearItem> call() throws Exception {
                         Cursor result = DBUtil.query(database, sql, false, null);
                        try {
                             List<ImageClearItem> _result = new ArrayList<ImageClearItem>(result.getCount());
                            while (result.moveToNext()) {
                                final ImageClearItem _item;
                                 String _tmpPath;
                                if (result.isNull(0)) {
                                    _tmpPath = null;
                                } else {
                                    _tmpPath = result.getString(0);
                                }
                                final long _tmpModifyTime;
                                _tmpModifyTime = result.getLong(1);
                                final long _tmpTakeTime;
                                _tmpTakeTime = result.getLong(2);
                                final long _tmpAddTime;
                                _tmpAddTime = result.getLong(3);
                                final int _tmpIsBright;
                                _tmpIsBright = result.getInt(4);
                                final int _tmpIsDark;
                                _tmpIsDark = result.getInt(5);
                                final int _tmpIsBlur;
                                _tmpIsBlur = result.getInt(6);
                                final int _tmpSimIndex;
                                _tmpSimIndex = result.getInt(7);
                                final long _tmpInsertTime;
                                _tmpInsertTime = result.getLong(8);
                                final long _tmpSize;
                                _tmpSize = result.getLong(9);
                                final int _tmpScore;
                                _tmpScore = result.getInt(10);
                                final int _tmpHasSimVector;
                                _tmpHasSimVector = result.getInt(11);
                                _item = new ImageClearItem(_tmpPath,_tmpModifyTime,_tmpTakeTime,_tmpAddTime,_tmpIsBright,_tmpIsDark,_tmpIsBlur,_tmpSimIndex,_tmpInsertTime,_tmpSize,_tmpScore,_tmpHasSimVector,null);
                                _result.add(_item);
                            }
                            return _result;
                        } finally {
                            result.close();
                             sql.release();
                        }
                    }
                },
                continuation);
    }

    @Override
    public Object getMaxSimIndex(final Continuation<? super Integer> continuation) {
        // An aggregate without GROUP BY yields one row; when no simIndex is above 0, that row
        // holds NULL. For example, values 0, 3 and 7 give 7, while all zeros give null.
        final RoomSQLiteQuery sql =         RoomSQLiteQuery.acquire(
                "select max(simIndex) from imageClear where simIndex > 0"
                , 0);
        final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
        return CoroutinesRoom.execute(database, false, _cancellationSignal, new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                         Cursor result = DBUtil.query(database, sql, false, null);
                        try {
                             Integer _result;
                            // If moveToFirst fails, the result is null as well, the same as when
                            // the one aggregate row holds NULL.
                            if (result.moveToFirst()) {
                                final Integer _tmp;
                                if (result.isNull(0)) {
                                    _tmp = null;
                                } else {
                                    _tmp = result.getInt(0);
                                }
                                _result = _tmp;
                            } else {
                                _result = null;
                            }
                            return _result;
                        } finally {
                            result.close();
                             sql.release();
                        }
                    }
                },
                continuation);
    }

    @Override
    public Object deleteItems(final List<ImageClearItem> list,
            final Continuation<? super Integer> continuation) {
        // true marks this as write work for CoroutinesRoom; the per-item deletes are grouped by
        // the transaction below.
        return CoroutinesRoom.execute(database, true, new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                database.beginTransaction();
                try {
                     // handleMultiple sums the rows removed across the list, so an item whose path
                     // has no row adds 0 to the total.
                     Integer _total = deleteAdapter.handleMultiple(list);
                    _total = _total + 0;
                    database.setTransactionSuccessful();
                    return _total;
                } finally {
                    database.endTransaction();
                }
            }
        }, continuation);
    }

    @Override
    public Object getSimilarImages(final Continuation<? super List<ImageClearItem>> continuation) {
        // Rows whose simIndex is 0 or below are left out, the same range that getMaxSimIndex
        // ignores.
        final RoomSQLiteQuery sql =         RoomSQLiteQuery.acquire(
                "select path,modifyTime,takeTime,addTime,isBright,isDark,isBlur,simIndex,insertTime,size,score,hasSimImgVector from imageClear where simIndex > 0"
                , 0);
        final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
        return CoroutinesRoom.execute(database, false, _cancellationSignal, new Callable<List<ImageClearItem>>() {
            // Maps rows exactly as getBlurImages does, so the vector field is null here too.
            @Override
            public List<ImageClearItem> call() throws Exception {
                         Cursor result = DBUtil.query(database, sql, false, null);
                        try {
                             List<ImageClearItem> _result = new ArrayList<ImageClearItem>(result.getCount());
                            while (result.moveToNext()) {
                                final ImageClearItem _item;
                                 String _tmpPath;
                                if (result.isNull(0)) {
                                    _tmpPath = null;
                                } else {
                                    _tmpPath = result.getString(0);
                                }
                                final long _tmpModifyTime;
                                _tmpModifyTime = result.getLong(1);
                                final long _tmpTakeTime;
                                _tmpTakeTime = result.getLong(2);
                                final long _tmpAddTime;
                                _tmpAddTime = result.getLong(3);
                                final int _tmpIsBright;
                                _tmpIsBright = result.getInt(4);
                                final int _tmpIsDark;
                                _tmpIsDark = result.getInt(5);
                                final int _tmpIsBlur;
                                _tmpIsBlur = result.getInt(6);
                                final int _tmpSimIndex;
                                _tmpSimIndex = result.getInt(7);
                                final long _tmpInsertTime;
                                _tmpInsertTime = result.getLong(8);
                                final long _tmpSize;
                                _tmpSize = result.getLong(9);
                                final int _tmpScore;
                                _tmpScore = result.getInt(10);
                                final int _tmpHasSimVector;
                                _tmpHasSimVector = result.getInt(11);
                                _item = new ImageClearItem(_tmpPath,_tmpModifyTime,_tmpTakeTime,_tmpAddTime,_tmpIsBright,_tmpIsDark,_tmpIsBlur,_tmpSimIndex,_tmpInsertTime,_tmpSize,_tmpScore,_tmpHasSimVector,null);
                                _result.add(_item);
                            }
                            return _result;
                        } finally {
                            result.close();
                             sql.release();
                        }
                    }
                },
                continuation);
    }
}
