/*
 * Logs service requests in the REQUEST table and answers how many were made after a given time.
 * insert adds one row per call, deleteOldRequests removes rows dated before a cutoff,
 * getRequestList reads every row, and the two count methods run the same COUNT(*) query either
 * once or as LiveData that re-runs whenever REQUEST changes. Dates pass through the shared
 * DateConverter as Long values, and both the delete and the counts compare those stored Longs
 * directly with the time argument, so callers must pass time in the unit toTimestamp produces.
 */
package com.dranelix.yapsnapp.database.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.dranelix.yapsnapp.database.converters.DateConverter;
import com.dranelix.yapsnapp.database.entities.Request;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings({"unchecked", "deprecation"})
public final class RequestDao_Impl implements RequestDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<Request> __insertionAdapterOfRequest;

  private final DateConverter __dateConverter = new DateConverter();

  // Compiled once and reused; each use must be bracketed by acquire and release.
  private final SharedSQLiteStatement __preparedStmtOfDeleteOldRequests;

  public RequestDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfRequest = new EntityInsertionAdapter<Request>(__db) {
      @Override
      public String createQuery() {
        // nullif turns an id of 0 into NULL, so SQLite assigns the next autoincrement id.
        return "INSERT OR REPLACE INTO `REQUEST` (`ID`,`REQUEST_SERVICE_TYPE`,`REQUEST_RESULT`,`REQUEST_DATE`) VALUES (nullif(?, 0),?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Request value) {
        // With nullif, a Request with id 0 gets a fresh id, while a nonzero id replaces the row
        // that already has it.
        stmt.bindLong(1, value.getId());
        if (value.getRequestServiceType() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getRequestServiceType());
        }
        if (value.getRequestResult() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getRequestResult());
        }
        final Long _tmp;
        _tmp = __dateConverter.toTimestamp(value.getRequestDate());
        // A request stored with no date is never counted and never deleted by age.
        if (_tmp == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, _tmp);
        }
      }
    };
    this.__preparedStmtOfDeleteOldRequests = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Rows with a NULL REQUEST_DATE are never matched and stay.
        final String _query = "DELETE FROM REQUEST WHERE REQUEST_DATE < ?";
        return _query;
      }
    };
  }

  @Override
  public void insert(final Request request) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfRequest.insert(request);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteOldRequests(final long time) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteOldRequests.acquire();
    int _argIndex = 1;
    // The comparison is strict: with time 1000, a row dated 999 is deleted and one dated 1000
    // stays.
    _stmt.bindLong(_argIndex, time);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Released after endTransaction, so the statement is handed back even when the delete
      // throws.
      __preparedStmtOfDeleteOldRequests.release(_stmt);
    }
  }

  @Override
  public List<Request> getRequestList() {
    // No ORDER BY, so rows come in no declared order.
    final String _sql = "SELECT * FROM REQUEST";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "ID");
      final int _cursorIndexOfRequestServiceType = CursorUtil.getColumnIndexOrThrow(_cursor, "REQUEST_SERVICE_TYPE");
      final int _cursorIndexOfRequestResult = CursorUtil.getColumnIndexOrThrow(_cursor, "REQUEST_RESULT");
      final int _cursorIndexOfRequestDate = CursorUtil.getColumnIndexOrThrow(_cursor, "REQUEST_DATE");
      final List<Request> _result = new ArrayList<Request>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Request _item;
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        final String _tmpRequestServiceType;
        _tmpRequestServiceType = _cursor.getString(_cursorIndexOfRequestServiceType);
        final String _tmpRequestResult;
        _tmpRequestResult = _cursor.getString(_cursorIndexOfRequestResult);
        final Date _tmpRequestDate;
        final Long _tmp;
        if (_cursor.isNull(_cursorIndexOfRequestDate)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(_cursorIndexOfRequestDate);
        }
        _tmpRequestDate = __dateConverter.toDate(_tmp);
        _item = new Request(_tmpId,_tmpRequestServiceType,_tmpRequestResult,_tmpRequestDate);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public LiveData<Integer> getNbRequestsDoneSinceLive(final long time) {
    // Strictly after: a row dated exactly at time is not counted, while deleteOldRequests keeps
    // it.
    final String _sql = "SELECT COUNT(*) FROM REQUEST WHERE REQUEST_DATE > ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The time is fixed for the life of this LiveData; later changes to REQUEST re-run the count
    // against the same lower bound.
    _statement.bindLong(_argIndex, time);
    return __db.getInvalidationTracker().createLiveData(new String[]{"REQUEST"}, false, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final Integer _result;
          // COUNT(*) yields one row, so an empty table gives 0 here rather than null.
          if (_cursor.moveToFirst()) {
            final Integer _tmp;
            if (_cursor.isNull(0)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(0);
            }
            _result = _tmp;
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The bound statement serves every re-run of call, so it is released only when the
        // callable is collected.
        _statement.release();
      }
    });
  }

  @Override
  public int getNbRequestsDoneSince(final long time) {
    final String _sql = "SELECT COUNT(*) FROM REQUEST WHERE REQUEST_DATE > ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, time);
    __db.assertNotSuspendingTransaction();
    // Runs once on the calling thread and returns a plain int.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
