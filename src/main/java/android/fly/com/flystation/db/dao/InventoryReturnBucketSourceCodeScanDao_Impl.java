/*
 * Stores and reads scan records in the inventory_return_bucket_sourcecode_scan_entity table of a
 * Room database. The constructor builds one insert-or-replace adapter, one delete-by-uid adapter
 * and four shared DELETE statements, all bound to the same database, and the public methods reuse
 * them on every call. Each write opens its own transaction, marks it successful only after the
 * statement runs, and ends it in a finally block, so a throwing statement leaves nothing
 * committed. The four SELECT methods run a query, map every cursor row into a new entity with the
 * same column-by-column code, and close the cursor and release the query in finally.
 */
package android.fly.com.flystation.db.dao;

import android.database.Cursor;
import android.fly.com.flystation.db.entity.InventoryReturnBucketSourceCodeScanEntity;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class InventoryReturnBucketSourceCodeScanDao_Impl implements InventoryReturnBucketSourceCodeScanDao {
  // Database that owns every adapter and shared statement below; all transactions and queries in
  // this class run on it.
  private final RoomDatabase __db;

  // Used by both insert and insertAll; it binds the six columns of an entity in the order the
  // INSERT lists them.
  private final EntityInsertionAdapter<InventoryReturnBucketSourceCodeScanEntity> __insertionAdapterOfInventoryReturnBucketSourceCodeScanEntity;

  // Used only by delete(...); it matches rows on uid alone, so the other fields of the passed
  // entity have no effect on which row is removed.
  private final EntityDeletionOrUpdateAdapter<InventoryReturnBucketSourceCodeScanEntity> __deletionAdapterOfInventoryReturnBucketSourceCodeScanEntity;

  // Each shared statement is compiled lazily and handed out by acquire; a caller must release it
  // afterwards so the next call can reuse it.
  private final SharedSQLiteStatement __preparedStmtOfClear;

  private final SharedSQLiteStatement __preparedStmtOfDeleteById;

  private final SharedSQLiteStatement __preparedStmtOfDeleteByStationWorkerIdAnSourceCode;

  private final SharedSQLiteStatement __preparedStmtOfClearDeprecated;

  public InventoryReturnBucketSourceCodeScanDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfInventoryReturnBucketSourceCodeScanEntity = new EntityInsertionAdapter<InventoryReturnBucketSourceCodeScanEntity>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) stores a uid of 0 as NULL instead of 0, and OR REPLACE makes an insert that
        // clashes with an existing key overwrite that row instead of failing.
        return "INSERT OR REPLACE INTO `inventory_return_bucket_sourcecode_scan_entity` (`uid`,`stationWorkerId`,`sourceCode`,`sourceCodeUrl`,`state`,`addTime`) VALUES (nullif(?, 0),?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt,
          InventoryReturnBucketSourceCodeScanEntity value) {
        // This value feeds the nullif placeholder, so an entity whose uid is still 0 is not
        // written with key 0.
        stmt.bindLong(1, value.getUid());
        stmt.bindLong(2, value.getStationWorkerId());
        // A null string goes through bindNull because the Android bindString rejects null
        // arguments.
        if (value.getSourceCode() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getSourceCode());
        }
        if (value.getSourceCodeUrl() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getSourceCodeUrl());
        }
        // state and addTime are primitives, so they are always bound as numbers and never as NULL.
        stmt.bindLong(5, value.getState());
        stmt.bindLong(6, value.getAddTime());
      }
    };
    this.__deletionAdapterOfInventoryReturnBucketSourceCodeScanEntity = new EntityDeletionOrUpdateAdapter<InventoryReturnBucketSourceCodeScanEntity>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `inventory_return_bucket_sourcecode_scan_entity` WHERE `uid` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt,
          InventoryReturnBucketSourceCodeScanEntity value) {
        stmt.bindLong(1, value.getUid());
      }
    };
    this.__preparedStmtOfClear = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM inventory_return_bucket_sourcecode_scan_entity";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteById = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Despite the method name, this matches on sourceCode rather than uid, so every row with
        // that code is removed whichever worker added it.
        final String _query = "DELETE FROM inventory_return_bucket_sourcecode_scan_entity WHERE sourceCode == ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteByStationWorkerIdAnSourceCode = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Placeholder order is stationWorkerId first and sourceCode second, matching the binding
        // order in deleteByStationWorkerIdAnSourceCode.
        final String _query = "DELETE FROM inventory_return_bucket_sourcecode_scan_entity WHERE stationWorkerId==? AND sourceCode == ?";
        return _query;
      }
    };
    this.__preparedStmtOfClearDeprecated = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // strftime('%s','now') gives the current Unix time in seconds; times 1000 it becomes
        // milliseconds, minus 86,400,000 (24 hours) it becomes the cutoff. Example: now =
        // 1,000,000 s gives a cutoff of 913,600,000 ms, so a row with addTime 900,000,000 is
        // deleted and one with 950,000,000 is kept. addTime must hold epoch milliseconds for this
        // cutoff to match.
        final String _query = "DELETE FROM inventory_return_bucket_sourcecode_scan_entity WHERE addTime < strftime('%s','now')*1000 -24*60*60*1000";
        return _query;
      }
    };
  }

  @Override
  public void insertAll(final InventoryReturnBucketSourceCodeScanEntity... orderSourceCodeScanEntities) {
    // Room check that throws if this blocking call is made while a suspending transaction is
    // active on the database.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // All entities are written inside one transaction, so if any row throws none of them commit;
      // an empty array writes nothing.
      __insertionAdapterOfInventoryReturnBucketSourceCodeScanEntity.insert(orderSourceCodeScanEntities);
      // Without this call endTransaction rolls back instead of committing.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insert(final InventoryReturnBucketSourceCodeScanEntity orderSourceCodeScanEntity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Same single-row path as insertAll: the adapter binds the entity, and OR REPLACE overwrites
      // a row with a clashing key.
      __insertionAdapterOfInventoryReturnBucketSourceCodeScanEntity.insert(orderSourceCodeScanEntity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final InventoryReturnBucketSourceCodeScanEntity... orderSourceCodeScanEntity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handleMultiple binds each entity's uid and runs the DELETE once per entity; a uid that
      // matches no row deletes nothing and raises no error.
      __deletionAdapterOfInventoryReturnBucketSourceCodeScanEntity.handleMultiple(orderSourceCodeScanEntity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void clear() {
    __db.assertNotSuspendingTransaction();
    // The statement is taken before the transaction starts and given back in finally, after the
    // transaction has ended.
    final SupportSQLiteStatement _stmt = __preparedStmtOfClear.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Releasing after endTransaction returns the statement to its shared slot; without it the
      // next call would have to compile a fresh one.
      __preparedStmtOfClear.release(_stmt);
    }
  }

  @Override
  public void deleteById(final String sourceCode) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteById.acquire();
    // A null sourceCode binds NULL, and sourceCode == NULL is never true in SQL, so the call
    // deletes no rows.
    if (sourceCode == null) {
      _stmt.bindNull(1);
    } else {
      _stmt.bindString(1, sourceCode);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteById.release(_stmt);
    }
  }

  @Override
  public void deleteByStationWorkerIdAnSourceCode(final int stationWorkerId,
      final String sourceCode) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByStationWorkerIdAnSourceCode.acquire();
    int _argIndex = 1;
    // stationWorkerId goes to placeholder 1 because the DELETE text lists stationWorkerId before
    // sourceCode.
    _stmt.bindLong(_argIndex, stationWorkerId);
    _argIndex = 2;
    // As in deleteById, a null sourceCode binds NULL and so matches no row, leaving the table
    // unchanged.
    if (sourceCode == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, sourceCode);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteByStationWorkerIdAnSourceCode.release(_stmt);
    }
  }

  @Override
  public void clearDeprecated() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfClearDeprecated.acquire();
    __db.beginTransaction();
    try {
      // Removes every row older than the 24-hour cutoff in one statement; nothing is bound because
      // the cutoff is computed inside SQLite.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfClearDeprecated.release(_stmt);
    }
  }

  @Override
  public List<InventoryReturnBucketSourceCodeScanEntity> getAll() {
    final String _sql = "SELECT * FROM inventory_return_bucket_sourcecode_scan_entity";
    // Zero arguments are declared because the query has no placeholders; the object comes from
    // Room's shared pool and is released in finally.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // false keeps the cursor as the database returns it without copying, and null means the query
    // takes no cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up by name once, before the loop, and the lookup throws if a
      // column is missing from the result.
      final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      final int _cursorIndexOfStationWorkerId = CursorUtil.getColumnIndexOrThrow(_cursor, "stationWorkerId");
      final int _cursorIndexOfSourceCode = CursorUtil.getColumnIndexOrThrow(_cursor, "sourceCode");
      final int _cursorIndexOfSourceCodeUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "sourceCodeUrl");
      final int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
      final int _cursorIndexOfAddTime = CursorUtil.getColumnIndexOrThrow(_cursor, "addTime");
      // getCount sizes the list up front; an empty table gives an empty list, never null.
      final List<InventoryReturnBucketSourceCodeScanEntity> _result = new ArrayList<InventoryReturnBucketSourceCodeScanEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final InventoryReturnBucketSourceCodeScanEntity _item;
        _item = new InventoryReturnBucketSourceCodeScanEntity();
        final long _tmpUid;
        _tmpUid = _cursor.getLong(_cursorIndexOfUid);
        _item.setUid(_tmpUid);
        final int _tmpStationWorkerId;
        _tmpStationWorkerId = _cursor.getInt(_cursorIndexOfStationWorkerId);
        _item.setStationWorkerId(_tmpStationWorkerId);
        final String _tmpSourceCode;
        // The NULL check keeps a NULL column as a null field instead of passing it through
        // getString.
        if (_cursor.isNull(_cursorIndexOfSourceCode)) {
          _tmpSourceCode = null;
        } else {
          _tmpSourceCode = _cursor.getString(_cursorIndexOfSourceCode);
        }
        _item.setSourceCode(_tmpSourceCode);
        final String _tmpSourceCodeUrl;
        if (_cursor.isNull(_cursorIndexOfSourceCodeUrl)) {
          _tmpSourceCodeUrl = null;
        } else {
          _tmpSourceCodeUrl = _cursor.getString(_cursorIndexOfSourceCodeUrl);
        }
        _item.setSourceCodeUrl(_tmpSourceCodeUrl);
        final int _tmpState;
        _tmpState = _cursor.getInt(_cursorIndexOfState);
        _item.setState(_tmpState);
        final long _tmpAddTime;
        _tmpAddTime = _cursor.getLong(_cursorIndexOfAddTime);
        _item.setAddTime(_tmpAddTime);
        _result.add(_item);
      }
      // Entities are returned in the order the cursor yields them; the query has no ORDER BY, so
      // no order is guaranteed.
      return _result;
    } finally {
      // Runs even if mapping throws, so the cursor is always closed and the pooled query always
      // returned.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<InventoryReturnBucketSourceCodeScanEntity> findByStationWorkerId(
      final int stationWorkerId) {
    final String _sql = "SELECT * FROM inventory_return_bucket_sourcecode_scan_entity WHERE stationWorkerId == ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The int worker id is widened to long for binding; placeholder 1 is the only argument.
    _statement.bindLong(_argIndex, stationWorkerId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      final int _cursorIndexOfStationWorkerId = CursorUtil.getColumnIndexOrThrow(_cursor, "stationWorkerId");
      final int _cursorIndexOfSourceCode = CursorUtil.getColumnIndexOrThrow(_cursor, "sourceCode");
      final int _cursorIndexOfSourceCodeUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "sourceCodeUrl");
      final int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
      final int _cursorIndexOfAddTime = CursorUtil.getColumnIndexOrThrow(_cursor, "addTime");
      final List<InventoryReturnBucketSourceCodeScanEntity> _result = new ArrayList<InventoryReturnBucketSourceCodeScanEntity>(_cursor.getCount());
      // Each matching row is mapped with the same column-by-column steps as getAll.
      while(_cursor.moveToNext()) {
        final InventoryReturnBucketSourceCodeScanEntity _item;
        _item = new InventoryReturnBucketSourceCodeScanEntity();
        final long _tmpUid;
        _tmpUid = _cursor.getLong(_cursorIndexOfUid);
        _item.setUid(_tmpUid);
        final int _tmpStationWorkerId;
        _tmpStationWorkerId = _cursor.getInt(_cursorIndexOfStationWorkerId);
        _item.setStationWorkerId(_tmpStationWorkerId);
        final String _tmpSourceCode;
        if (_cursor.isNull(_cursorIndexOfSourceCode)) {
          _tmpSourceCode = null;
        } else {
          _tmpSourceCode = _cursor.getString(_cursorIndexOfSourceCode);
        }
        _item.setSourceCode(_tmpSourceCode);
        final String _tmpSourceCodeUrl;
        if (_cursor.isNull(_cursorIndexOfSourceCodeUrl)) {
          _tmpSourceCodeUrl = null;
        } else {
          _tmpSourceCodeUrl = _cursor.getString(_cursorIndexOfSourceCodeUrl);
        }
        _item.setSourceCodeUrl(_tmpSourceCodeUrl);
        final int _tmpState;
        _tmpState = _cursor.getInt(_cursorIndexOfState);
        _item.setState(_tmpState);
        final long _tmpAddTime;
        _tmpAddTime = _cursor.getLong(_cursorIndexOfAddTime);
        _item.setAddTime(_tmpAddTime);
        _result.add(_item);
      }
      // A worker with no rows gets an empty list.
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<InventoryReturnBucketSourceCodeScanEntity> findById(final String sourceCode) {
    // Despite the method name, this filters on sourceCode, not uid, and returns a list because
    // several rows may share one code.
    final String _sql = "SELECT * FROM inventory_return_bucket_sourcecode_scan_entity WHERE sourceCode == ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null sourceCode binds NULL, which matches no row, so the result is an empty list.
    if (sourceCode == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, sourceCode);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      final int _cursorIndexOfStationWorkerId = CursorUtil.getColumnIndexOrThrow(_cursor, "stationWorkerId");
      final int _cursorIndexOfSourceCode = CursorUtil.getColumnIndexOrThrow(_cursor, "sourceCode");
      final int _cursorIndexOfSourceCodeUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "sourceCodeUrl");
      final int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
      final int _cursorIndexOfAddTime = CursorUtil.getColumnIndexOrThrow(_cursor, "addTime");
      final List<InventoryReturnBucketSourceCodeScanEntity> _result = new ArrayList<InventoryReturnBucketSourceCodeScanEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final InventoryReturnBucketSourceCodeScanEntity _item;
        _item = new InventoryReturnBucketSourceCodeScanEntity();
        final long _tmpUid;
        _tmpUid = _cursor.getLong(_cursorIndexOfUid);
        _item.setUid(_tmpUid);
        final int _tmpStationWorkerId;
        _tmpStationWorkerId = _cursor.getInt(_cursorIndexOfStationWorkerId);
        _item.setStationWorkerId(_tmpStationWorkerId);
        final String _tmpSourceCode;
        if (_cursor.isNull(_cursorIndexOfSourceCode)) {
          _tmpSourceCode = null;
        } else {
          _tmpSourceCode = _cursor.getString(_cursorIndexOfSourceCode);
        }
        _item.setSourceCode(_tmpSourceCode);
        final String _tmpSourceCodeUrl;
        if (_cursor.isNull(_cursorIndexOfSourceCodeUrl)) {
          _tmpSourceCodeUrl = null;
        } else {
          _tmpSourceCodeUrl = _cursor.getString(_cursorIndexOfSourceCodeUrl);
        }
        _item.setSourceCodeUrl(_tmpSourceCodeUrl);
        final int _tmpState;
        _tmpState = _cursor.getInt(_cursorIndexOfState);
        _item.setState(_tmpState);
        final long _tmpAddTime;
        _tmpAddTime = _cursor.getLong(_cursorIndexOfAddTime);
        _item.setAddTime(_tmpAddTime);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<InventoryReturnBucketSourceCodeScanEntity> findByStationWorkerIdAndCode(
      final int stationWorkerId, final String sourceCode) {
    // Placeholders here are sourceCode first and stationWorkerId second, the reverse of the DELETE
    // in deleteByStationWorkerIdAnSourceCode.
    final String _sql = "SELECT * FROM inventory_return_bucket_sourcecode_scan_entity WHERE sourceCode == ? AND stationWorkerId == ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (sourceCode == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, sourceCode);
    }
    _argIndex = 2;
    // The worker id goes to placeholder 2 to match the WHERE clause order above.
    _statement.bindLong(_argIndex, stationWorkerId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      final int _cursorIndexOfStationWorkerId = CursorUtil.getColumnIndexOrThrow(_cursor, "stationWorkerId");
      final int _cursorIndexOfSourceCode = CursorUtil.getColumnIndexOrThrow(_cursor, "sourceCode");
      final int _cursorIndexOfSourceCodeUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "sourceCodeUrl");
      final int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
      final int _cursorIndexOfAddTime = CursorUtil.getColumnIndexOrThrow(_cursor, "addTime");
      final List<InventoryReturnBucketSourceCodeScanEntity> _result = new ArrayList<InventoryReturnBucketSourceCodeScanEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final InventoryReturnBucketSourceCodeScanEntity _item;
        _item = new InventoryReturnBucketSourceCodeScanEntity();
        final long _tmpUid;
        _tmpUid = _cursor.getLong(_cursorIndexOfUid);
        _item.setUid(_tmpUid);
        final int _tmpStationWorkerId;
        _tmpStationWorkerId = _cursor.getInt(_cursorIndexOfStationWorkerId);
        _item.setStationWorkerId(_tmpStationWorkerId);
        final String _tmpSourceCode;
        if (_cursor.isNull(_cursorIndexOfSourceCode)) {
          _tmpSourceCode = null;
        } else {
          _tmpSourceCode = _cursor.getString(_cursorIndexOfSourceCode);
        }
        _item.setSourceCode(_tmpSourceCode);
        final String _tmpSourceCodeUrl;
        if (_cursor.isNull(_cursorIndexOfSourceCodeUrl)) {
          _tmpSourceCodeUrl = null;
        } else {
          _tmpSourceCodeUrl = _cursor.getString(_cursorIndexOfSourceCodeUrl);
        }
        _item.setSourceCodeUrl(_tmpSourceCodeUrl);
        final int _tmpState;
        _tmpState = _cursor.getInt(_cursorIndexOfState);
        _item.setState(_tmpState);
        final long _tmpAddTime;
        _tmpAddTime = _cursor.getLong(_cursorIndexOfAddTime);
        _item.setAddTime(_tmpAddTime);
        _result.add(_item);
      }
      // The list is empty when no row has both the given code and worker id.
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // An empty list, because every column maps to a primitive or a String and needs no type
  // converter.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
