/*
 * Stores and reads play sessions in the SESSION table. Inserts and updates both go through
 * __bindSession, which binds the seven columns in one fixed order, and every read goes through
 * __readSessionList, which maps cursor rows back into PSNSession objects, with dates passing
 * through the shared DateConverter as Long values. Each write runs in its own transaction, and
 * updateSessionList wraps the interface's default body so its reads and writes commit as one. The
 * two LiveData queries re-run whenever a table they name changes, while getSessionListByProfileId
 * reads once on the calling thread.
 */
package com.dranelix.yapsnapp.database.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.dranelix.yapsnapp.database.converters.DateConverter;
import com.dranelix.yapsnapp.database.entities.PSNSession;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings({"unchecked", "deprecation"})
public final class PSNSessionDao_Impl implements PSNSessionDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<PSNSession> __insertionAdapterOfPSNSession;

  // Dates are stored as the Long that toTimestamp returns; a null Long binds as NULL, and a NULL
  // column reaches toDate as null.
  private final DateConverter __dateConverter = new DateConverter();

  private final EntityDeletionOrUpdateAdapter<PSNSession> __updateAdapterOfPSNSession;

  public PSNSessionDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfPSNSession = new EntityInsertionAdapter<PSNSession>(__db) {
      @Override
      public String createQuery() {
        // nullif turns an id of 0 into NULL, so SQLite assigns the next autoincrement id.
        return "INSERT OR REPLACE INTO `SESSION` (`ID`,`PSN_PROFILE_ID`,`SESSION_ID`,`NPW_ID`,`DURATION`,`START_DATE`,`END_DATE`) VALUES (nullif(?, 0),?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PSNSession value) {
        __bindSession(stmt, value);
      }
    };
    // Parameters 1 to 7 set every column and parameter 8 picks the row; OR REPLACE resolves a
    // unique clash by replacing the other row instead of failing.
    this.__updateAdapterOfPSNSession = new EntityDeletionOrUpdateAdapter<PSNSession>(__db) {
      @Override
      public String createQuery() {
        // The row is selected by the id bound as parameter 8, the same value as parameter 1.
        return "UPDATE OR REPLACE `SESSION` SET `ID` = ?,`PSN_PROFILE_ID` = ?,`SESSION_ID` = ?,`NPW_ID` = ?,`DURATION` = ?,`START_DATE` = ?,`END_DATE` = ? WHERE `ID` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PSNSession value) {
        __bindSession(stmt, value);
        // ID is set to its own value, so this update never moves a row to a new id; a session
        // whose id is 0 matches no row and updates nothing.
        stmt.bindLong(8, value.getId());
      }
    };
  }

  @Override
  public void insertAll(final List<PSNSession> psnSessionList) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfPSNSession.insert(psnSessionList);
      // Without this, endTransaction rolls back, so an exception on any element undoes every
      // earlier element of the list.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateAll(final List<PSNSession> psnSessionList) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Runs the UPDATE once per element; an element whose id has no row changes nothing and
      // raises no error.
      __updateAdapterOfPSNSession.handleMultiple(psnSessionList);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateSessionList(final List<PSNSession> sessions) {
    // The default body's read, inserts and updates commit together.
    __db.beginTransaction();
    try {
      // Passing this instance makes the default body's DAO calls run on the same database, inside
      // the transaction opened above.
      PSNSessionDao.DefaultImpls.updateSessionList(PSNSessionDao_Impl.this, sessions);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<PSNSession> getSessionListByProfileId(final long profileId) {
    final String _sql = "SELECT * FROM SESSION WHERE PSN_PROFILE_ID = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, profileId);
    __db.assertNotSuspendingTransaction();
    // Runs once on the calling thread with no cancellation signal; with no ORDER BY, rows come in
    // no declared order.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      return __readSessionList(_cursor);
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public LiveData<List<PSNSession>> getSessionList(final long profileId) {
    // Newest first; SQLite sorts NULL below every value, so sessions with no START_DATE come last.
    final String _sql = "SELECT * FROM SESSION WHERE PSN_PROFILE_ID = ? ORDER BY START_DATE DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, profileId);
    // The query re-runs whenever SESSION changes while the LiveData is observed.
    return __db.getInvalidationTracker().createLiveData(new String[]{"SESSION"}, false, new Callable<List<PSNSession>>() {
      @Override
      public List<PSNSession> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          return __readSessionList(_cursor);
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The bound statement is shared by every re-run of call, so it is released only when the
        // callable itself is collected.
        _statement.release();
      }
    });
  }

  @Override
  public LiveData<List<PSNSession>> getSessionByGameId(final long gameId) {
    // SESSION has no game column: a session belongs to a game when it carries the game's PSN_ID
    // as NPW_ID and was stored for the game's profile.
    final String _sql = "SELECT S.* FROM SESSION S INNER JOIN GAME G ON G.PSN_ID = S.NPW_ID AND G.PROFILE_ID = S.PSN_PROFILE_ID WHERE G.ID = ? ORDER BY S.START_DATE DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, gameId);
    // GAME is watched too because the join reads it: changing a game's PSN_ID or PROFILE_ID
    // changes which sessions match. For example, a session with NPW_ID "X" and PSN_PROFILE_ID 5 is
    // listed only for a game row with PSN_ID "X" and PROFILE_ID 5; a NULL NPW_ID never matches.
    return __db.getInvalidationTracker().createLiveData(new String[]{"SESSION","GAME"}, false, new Callable<List<PSNSession>>() {
      @Override
      public List<PSNSession> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          return __readSessionList(_cursor);
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Binds the seven columns, in table order, as parameters 1 to 7.
  private void __bindSession(final SupportSQLiteStatement stmt, final PSNSession value) {
    stmt.bindLong(1, value.getId());
    stmt.bindLong(2, value.getProfileId());
    stmt.bindLong(3, value.getSessionId());
    // A null NPW_ID is stored as NULL, which no join condition ever equals.
    if (value.getNpwId() == null) {
      stmt.bindNull(4);
    } else {
      stmt.bindString(4, value.getNpwId());
    }
    if (value.getDuration() == null) {
      stmt.bindNull(5);
    } else {
      stmt.bindLong(5, value.getDuration());
    }
    final Long _tmp;
    _tmp = __dateConverter.toTimestamp(value.getStartDate());
    if (_tmp == null) {
      stmt.bindNull(6);
    } else {
      stmt.bindLong(6, _tmp);
    }
    final Long _tmp_1;
    _tmp_1 = __dateConverter.toTimestamp(value.getEndDate());
    if (_tmp_1 == null) {
      stmt.bindNull(7);
    } else {
      stmt.bindLong(7, _tmp_1);
    }
  }

  // Maps every row of a SESSION cursor; the caller closes the cursor.
  private List<PSNSession> __readSessionList(final Cursor _cursor) {
    // Columns are found by name, so both SELECT * and S.* rows map the same way; a missing column
    // throws.
    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "ID");
    final int _cursorIndexOfProfileId = CursorUtil.getColumnIndexOrThrow(_cursor, "PSN_PROFILE_ID");
    final int _cursorIndexOfSessionId = CursorUtil.getColumnIndexOrThrow(_cursor, "SESSION_ID");
    final int _cursorIndexOfNpwId = CursorUtil.getColumnIndexOrThrow(_cursor, "NPW_ID");
    final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "DURATION");
    final int _cursorIndexOfStartDate = CursorUtil.getColumnIndexOrThrow(_cursor, "START_DATE");
    final int _cursorIndexOfEndDate = CursorUtil.getColumnIndexOrThrow(_cursor, "END_DATE");
    final List<PSNSession> _result = new ArrayList<PSNSession>(_cursor.getCount());
    while(_cursor.moveToNext()) {
      final PSNSession _item;
      final long _tmpId;
      _tmpId = _cursor.getLong(_cursorIndexOfId);
      final long _tmpProfileId;
      _tmpProfileId = _cursor.getLong(_cursorIndexOfProfileId);
      final long _tmpSessionId;
      _tmpSessionId = _cursor.getLong(_cursorIndexOfSessionId);
      final String _tmpNpwId;
      _tmpNpwId = _cursor.getString(_cursorIndexOfNpwId);
      final Integer _tmpDuration;
      // Numeric columns check isNull first because getInt and getLong read NULL as 0; a NULL
      // DURATION stays null this way.
      if (_cursor.isNull(_cursorIndexOfDuration)) {
        _tmpDuration = null;
      } else {
        _tmpDuration = _cursor.getInt(_cursorIndexOfDuration);
      }
      final Date _tmpStartDate;
      final Long _tmp;
      if (_cursor.isNull(_cursorIndexOfStartDate)) {
        _tmp = null;
      } else {
        _tmp = _cursor.getLong(_cursorIndexOfStartDate);
      }
      _tmpStartDate = __dateConverter.toDate(_tmp);
      final Date _tmpEndDate;
      final Long _tmp_1;
      if (_cursor.isNull(_cursorIndexOfEndDate)) {
        _tmp_1 = null;
      } else {
        _tmp_1 = _cursor.getLong(_cursorIndexOfEndDate);
      }
      _tmpEndDate = __dateConverter.toDate(_tmp_1);
      // Argument order must match the PSNSession constructor; a swap of two long columns would
      // compile and still mix the values.
      _item = new PSNSession(_tmpId,_tmpProfileId,_tmpSessionId,_tmpNpwId,_tmpDuration,_tmpStartDate,_tmpEndDate);
      _result.add(_item);
    }
    return _result;
  }
}
