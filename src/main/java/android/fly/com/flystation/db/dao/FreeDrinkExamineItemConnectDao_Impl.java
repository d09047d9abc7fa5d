/*
 * Implements the DAO interface against a RoomDatabase. The constructor builds one insert adapter
 * and one delete adapter on the same database, and each write method wraps its adapter call in a
 * transaction. Reads run SQL through a pooled query and map the uid, addTime and status columns
 * onto new entities. They close the cursor and release the query in a finally block.
 */
package android.fly.com.flystation.db.dao;

import android.database.Cursor;
import android.fly.com.flystation.db.entity.FreeDrinkExamineItemConnectEntity;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class FreeDrinkExamineItemConnectDao_Impl implements FreeDrinkExamineItemConnectDao {
  /**
   * Shared by both adapters and every method; all statements and transactions run on this
   * database.
   */
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<FreeDrinkExamineItemConnectEntity> __insertionAdapterOfFreeDrinkExamineItemConnectEntity;

  private final EntityDeletionOrUpdateAdapter<FreeDrinkExamineItemConnectEntity> __deletionAdapterOfFreeDrinkExamineItemConnectEntity;

  public FreeDrinkExamineItemConnectDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfFreeDrinkExamineItemConnectEntity = new EntityInsertionAdapter<FreeDrinkExamineItemConnectEntity>(__db) {
      @Override
      public String createQuery() {
        // nullif turns a uid of 0 into NULL, so an entity whose uid is still 0 is not stored with
        // key 0; any other uid is bound as given, and OR REPLACE overwrites a row that conflicts
        // with it.
        return "INSERT OR REPLACE INTO `free_drink_examine_item_connect_entity` (`uid`,`addTime`,`status`) VALUES (nullif(?, 0),?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, FreeDrinkExamineItemConnectEntity value) {
        stmt.bindLong(1, value.getUid());
        stmt.bindLong(2, value.getAddTime());
        stmt.bindLong(3, value.getStatus());
      }
    };
    this.__deletionAdapterOfFreeDrinkExamineItemConnectEntity = new EntityDeletionOrUpdateAdapter<FreeDrinkExamineItemConnectEntity>(__db) {
      @Override
      public String createQuery() {
        // Rows are matched by uid alone; the entity's addTime and status play no part in the
        // delete.
        return "DELETE FROM `free_drink_examine_item_connect_entity` WHERE `uid` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, FreeDrinkExamineItemConnectEntity value) {
        stmt.bindLong(1, value.getUid());
      }
    };
  }

  @Override
  public void insertAll(final FreeDrinkExamineItemConnectEntity... freeDrinkExamineItemConnectEntities) {
    // Rejects calls made from inside a suspending transaction before any work starts.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfFreeDrinkExamineItemConnectEntity.insert(freeDrinkExamineItemConnectEntities);
      // Reached only if every row was written; if insert throws, endTransaction in finally runs
      // without this mark and rolls the batch back, so of three entities either all three or none
      // are stored.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insert(final FreeDrinkExamineItemConnectEntity freeDrinkExamineItemConnect) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfFreeDrinkExamineItemConnectEntity.insert(freeDrinkExamineItemConnect);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final FreeDrinkExamineItemConnectEntity... freeDrinkExamineItemConnectEntities) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handleMultiple runs the delete statement once per entity; a uid with no matching row
      // removes nothing.
      __deletionAdapterOfFreeDrinkExamineItemConnectEntity.handleMultiple(freeDrinkExamineItemConnectEntities);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<FreeDrinkExamineItemConnectEntity> getAll() {
    final String _sql = "SELECT * FROM free_drink_examine_item_connect_entity";
    // The statement comes from a shared pool, sized here for zero bind arguments, and must be
    // released after use, which the finally block does.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are resolved once before the loop; a missing column throws instead of
      // reading the wrong index.
      final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      final int _cursorIndexOfAddTime = CursorUtil.getColumnIndexOrThrow(_cursor, "addTime");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      // Capacity is the row count; an empty table yields an empty list, never null.
      final List<FreeDrinkExamineItemConnectEntity> _result = new ArrayList<FreeDrinkExamineItemConnectEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final FreeDrinkExamineItemConnectEntity _item;
        _item = new FreeDrinkExamineItemConnectEntity();
        _item.setUid(_cursor.getInt(_cursorIndexOfUid));
        _item.setAddTime(_cursor.getLong(_cursorIndexOfAddTime));
        _item.setStatus(_cursor.getInt(_cursorIndexOfStatus));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public FreeDrinkExamineItemConnectEntity findById(final int uid) {
    final String _sql = "SELECT * FROM free_drink_examine_item_connect_entity WHERE uid == ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, uid);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      final int _cursorIndexOfAddTime = CursorUtil.getColumnIndexOrThrow(_cursor, "addTime");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final FreeDrinkExamineItemConnectEntity _result;
      // Only the first matching row is read; when none matches the method returns null.
      if(_cursor.moveToFirst()) {
        _result = new FreeDrinkExamineItemConnectEntity();
        _result.setUid(_cursor.getInt(_cursorIndexOfUid));
        _result.setAddTime(_cursor.getLong(_cursorIndexOfAddTime));
        _result.setStatus(_cursor.getInt(_cursorIndexOfStatus));
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * No type converters are needed, since every column is bound and read as an int or long.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
