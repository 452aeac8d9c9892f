/*
 * Stores and reads trophy rows of the SQLite table TROPHY through Room, mapping each PSNTrophy to
 * nineteen columns. Writes use two statement adapters built once in the constructor: an
 * insert-or-replace adapter and an update adapter keyed by ID. Both bind parameters in the same
 * column order, turning the earned Date into a Long via DateConverter and each nullable Boolean
 * into 1, 0 or NULL. Three readers reverse those conversions: two return LiveData that re-run
 * their query whenever TROPHY changes, and one runs once on the calling thread. The two list-level
 * updates run the interface's default methods inside a single transaction, so their nested writes
 * commit or roll back together.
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
import com.dranelix.yapsnapp.database.entities.PSNTrophy;
import com.dranelix.yapsnapp.datatype.response.TrophyGuideData;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings({"unchecked", "deprecation"})
public final class PSNTrophyDao_Impl implements PSNTrophyDao {
  // Database handle shared by both adapters, all queries and every transaction in this class.
  private final RoomDatabase __db;

  // Insert adapter, created once and reused for every insertAll call; its bind order must match
  // its column list.
  private final EntityInsertionAdapter<PSNTrophy> __insertionAdapterOfPSNTrophy;

  // One converter serves both bind methods and all three readers, so a Date written as a Long is
  // read back through the matching toDate call.
  private final DateConverter __dateConverter = new DateConverter();

  // Update adapter, used only by updateAll; it matches rows on ID.
  private final EntityDeletionOrUpdateAdapter<PSNTrophy> __updateAdapterOfPSNTrophy;

  // Builds both adapters up front so each write call reuses them rather than constructing new
  // ones.
  public PSNTrophyDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfPSNTrophy = new EntityInsertionAdapter<PSNTrophy>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE means an existing row with the same ID is replaced in full, so every column
        // takes the new value. nullif(?, 0) turns an id of 0 into NULL, so a trophy that still has
        // id 0 is stored with a NULL ID rather than 0, while id 42 is stored as 42.
        return "INSERT OR REPLACE INTO `TROPHY` (`ID`,`TAG`,`GAME_ID`,`TITLE`,`IMAGE`,`DESCRIPTION`,`DATE_EARNED`,`DATE_EARNED_TIMESTAMP`,`DIFFICULTY`,`RARITY`,`TYPE`,`IS_DLC`,`DLC_GROUP`,`DLC_NAME`,`HIDDEN`,`HAS_TIP`,`TIP_SOURCE`,`IS_NEW`,`TIP_CONTENT`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PSNTrophy value) {
        // Indexes 1 to 19 follow the column order in createQuery; adding or moving a column means
        // changing both lists. Id, tag and gameId are primitives and are always bound directly.
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getTag());
        stmt.bindLong(3, value.getGameId());
        // Each nullable string is checked first and stored as NULL, so bindString is never given
        // null.
        if (value.getTitle() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getTitle());
        }
        if (value.getImage() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getImage());
        }
        if (value.getDescription() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getDescription());
        }
        final Long _tmp;
        // The earned Date becomes a Long through the converter; a null result is stored as SQL
        // NULL rather than a number.
        _tmp = __dateConverter.toTimestamp(value.getDateEarned());
        if (_tmp == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, _tmp);
        }
        // DATE_EARNED_TIMESTAMP is a separate text column stored exactly as given, independent of
        // the numeric DATE_EARNED in slot 7.
        if (value.getDateEarnedTimestamp() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getDateEarnedTimestamp());
        }
        if (value.getDifficulty() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindLong(9, value.getDifficulty());
        }
        if (value.getRarity() == null) {
          stmt.bindNull(10);
        } else {
          // Rarity is bound as a double but read back with getFloat, so it keeps only float
          // precision after a round trip.
          stmt.bindDouble(10, value.getRarity());
        }
        if (value.getType() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getType());
        }
        final Integer _tmp_1;
        // Nullable Booleans are stored in three states: true becomes 1, false becomes 0 and null
        // becomes NULL. For example, isDLC false binds 0, not NULL, so readers can tell "not DLC"
        // from "unknown".
        if (value.isDLC() == null) {
          _tmp_1 = null;
        } else {
          _tmp_1 = value.isDLC() ? 1 : 0;
        }
        if (_tmp_1 == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindLong(12, _tmp_1);
        }
        if (value.getDlcGroup() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getDlcGroup());
        }
        if (value.getDlcName() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getDlcName());
        }
        final Integer _tmp_2;
        if (value.getHidden() == null) {
          _tmp_2 = null;
        } else {
          _tmp_2 = value.getHidden() ? 1 : 0;
        }
        if (_tmp_2 == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindLong(15, _tmp_2);
        }
        final Integer _tmp_3;
        if (value.getHasTips() == null) {
          _tmp_3 = null;
        } else {
          _tmp_3 = value.getHasTips() ? 1 : 0;
        }
        if (_tmp_3 == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindLong(16, _tmp_3);
        }
        if (value.getTipSource() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getTipSource());
        }
        final Integer _tmp_4;
        if (value.isNew() == null) {
          _tmp_4 = null;
        } else {
          _tmp_4 = value.isNew() ? 1 : 0;
        }
        if (_tmp_4 == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindLong(18, _tmp_4);
        }
        if (value.getTipContent() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getTipContent());
        }
      }
    };
    this.__updateAdapterOfPSNTrophy = new EntityDeletionOrUpdateAdapter<PSNTrophy>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT makes a constraint violation fail this statement with an exception. The WHERE
        // clause uses parameter 20, the trophy's own id, and parameter 1 sets ID to that same
        // value, so the key never changes. A trophy whose id has no row updates nothing and raises
        // no error.
        return "UPDATE OR ABORT `TROPHY` SET `ID` = ?,`TAG` = ?,`GAME_ID` = ?,`TITLE` = ?,`IMAGE` = ?,`DESCRIPTION` = ?,`DATE_EARNED` = ?,`DATE_EARNED_TIMESTAMP` = ?,`DIFFICULTY` = ?,`RARITY` = ?,`TYPE` = ?,`IS_DLC` = ?,`DLC_GROUP` = ?,`DLC_NAME` = ?,`HIDDEN` = ?,`HAS_TIP` = ?,`TIP_SOURCE` = ?,`IS_NEW` = ?,`TIP_CONTENT` = ? WHERE `ID` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PSNTrophy value) {
        // Slots 1 to 19 are bound exactly as in the insert adapter; keep the two bind methods in
        // step when columns change.
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getTag());
        stmt.bindLong(3, value.getGameId());
        if (value.getTitle() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getTitle());
        }
        if (value.getImage() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getImage());
        }
        if (value.getDescription() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getDescription());
        }
        final Long _tmp;
        _tmp = __dateConverter.toTimestamp(value.getDateEarned());
        if (_tmp == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, _tmp);
        }
        if (value.getDateEarnedTimestamp() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getDateEarnedTimestamp());
        }
        if (value.getDifficulty() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindLong(9, value.getDifficulty());
        }
        if (value.getRarity() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindDouble(10, value.getRarity());
        }
        if (value.getType() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getType());
        }
        final Integer _tmp_1;
        if (value.isDLC() == null) {
          _tmp_1 = null;
        } else {
          _tmp_1 = value.isDLC() ? 1 : 0;
        }
        if (_tmp_1 == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindLong(12, _tmp_1);
        }
        if (value.getDlcGroup() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getDlcGroup());
        }
        if (value.getDlcName() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getDlcName());
        }
        final Integer _tmp_2;
        if (value.getHidden() == null) {
          _tmp_2 = null;
        } else {
          _tmp_2 = value.getHidden() ? 1 : 0;
        }
        if (_tmp_2 == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindLong(15, _tmp_2);
        }
        final Integer _tmp_3;
        if (value.getHasTips() == null) {
          _tmp_3 = null;
        } else {
          _tmp_3 = value.getHasTips() ? 1 : 0;
        }
        if (_tmp_3 == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindLong(16, _tmp_3);
        }
        if (value.getTipSource() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getTipSource());
        }
        final Integer _tmp_4;
        if (value.isNew() == null) {
          _tmp_4 = null;
        } else {
          _tmp_4 = value.isNew() ? 1 : 0;
        }
        if (_tmp_4 == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindLong(18, _tmp_4);
        }
        if (value.getTipContent() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getTipContent());
        }
        // Slot 20 feeds WHERE ID = ?, selecting the row to overwrite by the trophy's id.
        stmt.bindLong(20, value.getId());
      }
    };
  }

  // Room's check that this blocking call is not made inside a suspending transaction. The whole
  // list is written in one transaction: if any insert throws, setTransactionSuccessful is skipped
  // and endTransaction rolls back every row. An empty list commits nothing.
  @Override
  public void insertAll(final List<PSNTrophy> list) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfPSNTrophy.insert(list);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // handleMultiple runs the UPDATE once per element inside one transaction. Elements with no
  // matching ID change nothing, but an aborted update throws and rolls back the earlier updates in
  // the list.
  @Override
  public void updateAll(final List<PSNTrophy> list) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfPSNTrophy.handleMultiple(list);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Unlike insertAll, there is no suspending-transaction check here. The DAO calls the default
  // method makes on this instance open nested transactions inside this one. With Android's nested
  // transactions, a failing inner call rolls back the whole batch rather than leaving it half
  // applied.
  @Override
  public void updateTrophyList(final List<PSNTrophy> list) {
    __db.beginTransaction();
    try {
      // Runs the interface's default implementation inside a transaction
      PSNTrophyDao.DefaultImpls.updateTrophyList(this, list);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Follows the same transaction wrapper as updateTrophyList, here for guide data applied to one
  // gameId. Any exception from the default method skips setTransactionSuccessful, so none of its
  // writes are kept.
  @Override
  public void updateTrophyGuide(final List<TrophyGuideData> list, final long gameId) {
    __db.beginTransaction();
    try {
      // Runs the interface's default implementation inside a transaction
      PSNTrophyDao.DefaultImpls.updateTrophyGuide(this, list, gameId);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // The statement is taken from Room's shared pool and bound to gameId once. The invalidation
  // tracker re-runs the Callable whenever the TROPHY table changes while the LiveData is observed.
  // The false flag means the query is not wrapped in a transaction.
  @Override
  public LiveData<List<PSNTrophy>> getTrophyListAsLiveData(final long gameId) {
    final String _sql = "SELECT * FROM TROPHY WHERE GAME_ID = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, gameId);
    return __db.getInvalidationTracker().createLiveData(new String[]{"TROPHY"}, false, new Callable<List<PSNTrophy>>() {
      @Override
      public List<PSNTrophy> call() throws Exception {
        // The cursor is used directly rather than copied, and it is closed in the finally block
        // after every run.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column positions are looked up by name on every run; getColumnIndexOrThrow throws if a
          // column is missing, for example after the table schema changes.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "ID");
          final int _cursorIndexOfTag = CursorUtil.getColumnIndexOrThrow(_cursor, "TAG");
          final int _cursorIndexOfGameId = CursorUtil.getColumnIndexOrThrow(_cursor, "GAME_ID");
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "TITLE");
          final int _cursorIndexOfImage = CursorUtil.getColumnIndexOrThrow(_cursor, "IMAGE");
          final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "DESCRIPTION");
          final int _cursorIndexOfDateEarned = CursorUtil.getColumnIndexOrThrow(_cursor, "DATE_EARNED");
          final int _cursorIndexOfDateEarnedTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "DATE_EARNED_TIMESTAMP");
          final int _cursorIndexOfDifficulty = CursorUtil.getColumnIndexOrThrow(_cursor, "DIFFICULTY");
          final int _cursorIndexOfRarity = CursorUtil.getColumnIndexOrThrow(_cursor, "RARITY");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "TYPE");
          final int _cursorIndexOfIsDLC = CursorUtil.getColumnIndexOrThrow(_cursor, "IS_DLC");
          final int _cursorIndexOfDlcGroup = CursorUtil.getColumnIndexOrThrow(_cursor, "DLC_GROUP");
          final int _cursorIndexOfDlcName = CursorUtil.getColumnIndexOrThrow(_cursor, "DLC_NAME");
          final int _cursorIndexOfHidden = CursorUtil.getColumnIndexOrThrow(_cursor, "HIDDEN");
          final int _cursorIndexOfHasTip = CursorUtil.getColumnIndexOrThrow(_cursor, "HAS_TIP");
          final int _cursorIndexOfTipSource = CursorUtil.getColumnIndexOrThrow(_cursor, "TIP_SOURCE");
          final int _cursorIndexOfIsNew = CursorUtil.getColumnIndexOrThrow(_cursor, "IS_NEW");
          final int _cursorIndexOfTipContent = CursorUtil.getColumnIndexOrThrow(_cursor, "TIP_CONTENT");
          // The list is sized to the row count; when no trophy has this gameId the LiveData emits
          // an empty list, not null.
          final List<PSNTrophy> _result = new ArrayList<PSNTrophy>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final PSNTrophy _item;
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final int _tmpTag;
            _tmpTag = _cursor.getInt(_cursorIndexOfTag);
            final long _tmpGameId;
            _tmpGameId = _cursor.getLong(_cursorIndexOfGameId);
            final String _tmpTitle;
            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            final String _tmpImage;
            _tmpImage = _cursor.getString(_cursorIndexOfImage);
            final String _tmpDescription;
            _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
            final Date _tmpDateEarned;
            final Long _tmp;
            // A cursor getter cannot express SQL NULL, so isNull is checked first to keep a
            // missing date as null rather than the number 0.
            if (_cursor.isNull(_cursorIndexOfDateEarned)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getLong(_cursorIndexOfDateEarned);
            }
            _tmpDateEarned = __dateConverter.toDate(_tmp);
            final String _tmpDateEarnedTimestamp;
            _tmpDateEarnedTimestamp = _cursor.getString(_cursorIndexOfDateEarnedTimestamp);
            final Integer _tmpDifficulty;
            if (_cursor.isNull(_cursorIndexOfDifficulty)) {
              _tmpDifficulty = null;
            } else {
              _tmpDifficulty = _cursor.getInt(_cursorIndexOfDifficulty);
            }
            final Float _tmpRarity;
            if (_cursor.isNull(_cursorIndexOfRarity)) {
              _tmpRarity = null;
            } else {
              // Rarity is read as a Float; a null column stays null instead of becoming 0.0.
              _tmpRarity = _cursor.getFloat(_cursorIndexOfRarity);
            }
            final String _tmpType;
            _tmpType = _cursor.getString(_cursorIndexOfType);
            final Boolean _tmpIsDLC;
            final Integer _tmp_1;
            if (_cursor.isNull(_cursorIndexOfIsDLC)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getInt(_cursorIndexOfIsDLC);
            }
            if (_tmp_1 == null) {
              _tmpIsDLC = null;
            } else {
              // Any nonzero integer reads as true: 1 or 2 gives true, 0 gives false and NULL gives
              // null, the reverse of the insert adapter's mapping.
              _tmpIsDLC = _tmp_1 != 0;
            }
            final String _tmpDlcGroup;
            _tmpDlcGroup = _cursor.getString(_cursorIndexOfDlcGroup);
            final String _tmpDlcName;
            _tmpDlcName = _cursor.getString(_cursorIndexOfDlcName);
            final Boolean _tmpHidden;
            final Integer _tmp_2;
            if (_cursor.isNull(_cursorIndexOfHidden)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getInt(_cursorIndexOfHidden);
            }
            if (_tmp_2 == null) {
              _tmpHidden = null;
            } else {
              _tmpHidden = _tmp_2 != 0;
            }
            final Boolean _tmpHasTips;
            final Integer _tmp_3;
            if (_cursor.isNull(_cursorIndexOfHasTip)) {
              _tmp_3 = null;
            } else {
              _tmp_3 = _cursor.getInt(_cursorIndexOfHasTip);
            }
            if (_tmp_3 == null) {
              _tmpHasTips = null;
            } else {
              _tmpHasTips = _tmp_3 != 0;
            }
            final String _tmpTipSource;
            _tmpTipSource = _cursor.getString(_cursorIndexOfTipSource);
            final Boolean _tmpIsNew;
            final Integer _tmp_4;
            if (_cursor.isNull(_cursorIndexOfIsNew)) {
              _tmp_4 = null;
            } else {
              _tmp_4 = _cursor.getInt(_cursorIndexOfIsNew);
            }
            if (_tmp_4 == null) {
              _tmpIsNew = null;
            } else {
              _tmpIsNew = _tmp_4 != 0;
            }
            final String _tmpTipContent;
            _tmpTipContent = _cursor.getString(_cursorIndexOfTipContent);
            // Constructor arguments follow the same nineteen-column order used by both bind
            // methods.
            _item = new PSNTrophy(_tmpId,_tmpTag,_tmpGameId,_tmpTitle,_tmpImage,_tmpDescription,_tmpDateEarned,_tmpDateEarnedTimestamp,_tmpDifficulty,_tmpRarity,_tmpType,_tmpIsDLC,_tmpDlcGroup,_tmpDlcName,_tmpHidden,_tmpHasTips,_tmpTipSource,_tmpIsNew,_tmpTipContent);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The pooled statement is released only when the Callable is garbage-collected, because the
      // LiveData may re-run the same bound statement any number of times.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // The lowercase id in the SQL still matches the ID column, since SQLite compares column names
  // without regard to case.
  @Override
  public LiveData<PSNTrophy> getTrophyById(final long id) {
    final String _sql = "SELECT * FROM TROPHY WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    return __db.getInvalidationTracker().createLiveData(new String[]{"TROPHY"}, false, new Callable<PSNTrophy>() {
      @Override
      public PSNTrophy call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "ID");
          final int _cursorIndexOfTag = CursorUtil.getColumnIndexOrThrow(_cursor, "TAG");
          final int _cursorIndexOfGameId = CursorUtil.getColumnIndexOrThrow(_cursor, "GAME_ID");
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "TITLE");
          final int _cursorIndexOfImage = CursorUtil.getColumnIndexOrThrow(_cursor, "IMAGE");
          final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "DESCRIPTION");
          final int _cursorIndexOfDateEarned = CursorUtil.getColumnIndexOrThrow(_cursor, "DATE_EARNED");
          final int _cursorIndexOfDateEarnedTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "DATE_EARNED_TIMESTAMP");
          final int _cursorIndexOfDifficulty = CursorUtil.getColumnIndexOrThrow(_cursor, "DIFFICULTY");
          final int _cursorIndexOfRarity = CursorUtil.getColumnIndexOrThrow(_cursor, "RARITY");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "TYPE");
          final int _cursorIndexOfIsDLC = CursorUtil.getColumnIndexOrThrow(_cursor, "IS_DLC");
          final int _cursorIndexOfDlcGroup = CursorUtil.getColumnIndexOrThrow(_cursor, "DLC_GROUP");
          final int _cursorIndexOfDlcName = CursorUtil.getColumnIndexOrThrow(_cursor, "DLC_NAME");
          final int _cursorIndexOfHidden = CursorUtil.getColumnIndexOrThrow(_cursor, "HIDDEN");
          final int _cursorIndexOfHasTip = CursorUtil.getColumnIndexOrThrow(_cursor, "HAS_TIP");
          final int _cursorIndexOfTipSource = CursorUtil.getColumnIndexOrThrow(_cursor, "TIP_SOURCE");
          final int _cursorIndexOfIsNew = CursorUtil.getColumnIndexOrThrow(_cursor, "IS_NEW");
          final int _cursorIndexOfTipContent = CursorUtil.getColumnIndexOrThrow(_cursor, "TIP_CONTENT");
          final PSNTrophy _result;
          // Only the first row is mapped; any further rows are ignored.
          if(_cursor.moveToFirst()) {
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final int _tmpTag;
            _tmpTag = _cursor.getInt(_cursorIndexOfTag);
            final long _tmpGameId;
            _tmpGameId = _cursor.getLong(_cursorIndexOfGameId);
            final String _tmpTitle;
            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            final String _tmpImage;
            _tmpImage = _cursor.getString(_cursorIndexOfImage);
            final String _tmpDescription;
            _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
            final Date _tmpDateEarned;
            final Long _tmp;
            if (_cursor.isNull(_cursorIndexOfDateEarned)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getLong(_cursorIndexOfDateEarned);
            }
            _tmpDateEarned = __dateConverter.toDate(_tmp);
            final String _tmpDateEarnedTimestamp;
            _tmpDateEarnedTimestamp = _cursor.getString(_cursorIndexOfDateEarnedTimestamp);
            final Integer _tmpDifficulty;
            if (_cursor.isNull(_cursorIndexOfDifficulty)) {
              _tmpDifficulty = null;
            } else {
              _tmpDifficulty = _cursor.getInt(_cursorIndexOfDifficulty);
            }
            final Float _tmpRarity;
            if (_cursor.isNull(_cursorIndexOfRarity)) {
              _tmpRarity = null;
            } else {
              _tmpRarity = _cursor.getFloat(_cursorIndexOfRarity);
            }
            final String _tmpType;
            _tmpType = _cursor.getString(_cursorIndexOfType);
            final Boolean _tmpIsDLC;
            final Integer _tmp_1;
            if (_cursor.isNull(_cursorIndexOfIsDLC)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getInt(_cursorIndexOfIsDLC);
            }
            // Applies the same null, zero or nonzero conversion as the other readers, written as a
            // single expression.
            _tmpIsDLC = _tmp_1 == null ? null : _tmp_1 != 0;
            final String _tmpDlcGroup;
            _tmpDlcGroup = _cursor.getString(_cursorIndexOfDlcGroup);
            final String _tmpDlcName;
            _tmpDlcName = _cursor.getString(_cursorIndexOfDlcName);
            final Boolean _tmpHidden;
            final Integer _tmp_2;
            if (_cursor.isNull(_cursorIndexOfHidden)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getInt(_cursorIndexOfHidden);
            }
            if (_tmp_2 == null) {
              _tmpHidden = null;
            } else {
              _tmpHidden = _tmp_2 != 0;
            }
            final Boolean _tmpHasTips;
            final Integer _tmp_3;
            if (_cursor.isNull(_cursorIndexOfHasTip)) {
              _tmp_3 = null;
            } else {
              _tmp_3 = _cursor.getInt(_cursorIndexOfHasTip);
            }
            if (_tmp_3 == null) {
              _tmpHasTips = null;
            } else {
              _tmpHasTips = _tmp_3 != 0;
            }
            final String _tmpTipSource;
            _tmpTipSource = _cursor.getString(_cursorIndexOfTipSource);
            final Boolean _tmpIsNew;
            final Integer _tmp_4;
            if (_cursor.isNull(_cursorIndexOfIsNew)) {
              _tmp_4 = null;
            } else {
              _tmp_4 = _cursor.getInt(_cursorIndexOfIsNew);
            }
            _tmpIsNew = _tmp_4 == null ? null : _tmp_4 != 0;
            final String _tmpTipContent;
            _tmpTipContent = _cursor.getString(_cursorIndexOfTipContent);
            _result = new PSNTrophy(_tmpId,_tmpTag,_tmpGameId,_tmpTitle,_tmpImage,_tmpDescription,_tmpDateEarned,_tmpDateEarnedTimestamp,_tmpDifficulty,_tmpRarity,_tmpType,_tmpIsDLC,_tmpDlcGroup,_tmpDlcName,_tmpHidden,_tmpHasTips,_tmpTipSource,_tmpIsNew,_tmpTipContent);
          } else {
            // When no row matches, for example after the trophy is deleted, the LiveData emits
            // null, so observers must handle a null value.
            _result = null;
          }
          return _result;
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

  // Runs the same query as getTrophyListAsLiveData but once, on the calling thread, and returns a
  // plain list. An empty list means no rows for that gameId.
  @Override
  public List<PSNTrophy> getTrophyList(final long gameId) {
    final String _sql = "SELECT * FROM TROPHY WHERE GAME_ID = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, gameId);
    // Same guard as insertAll: this blocking read must not run inside a suspending transaction.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "ID");
      final int _cursorIndexOfTag = CursorUtil.getColumnIndexOrThrow(_cursor, "TAG");
      final int _cursorIndexOfGameId = CursorUtil.getColumnIndexOrThrow(_cursor, "GAME_ID");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "TITLE");
      final int _cursorIndexOfImage = CursorUtil.getColumnIndexOrThrow(_cursor, "IMAGE");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "DESCRIPTION");
      final int _cursorIndexOfDateEarned = CursorUtil.getColumnIndexOrThrow(_cursor, "DATE_EARNED");
      final int _cursorIndexOfDateEarnedTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "DATE_EARNED_TIMESTAMP");
      final int _cursorIndexOfDifficulty = CursorUtil.getColumnIndexOrThrow(_cursor, "DIFFICULTY");
      final int _cursorIndexOfRarity = CursorUtil.getColumnIndexOrThrow(_cursor, "RARITY");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "TYPE");
      final int _cursorIndexOfIsDLC = CursorUtil.getColumnIndexOrThrow(_cursor, "IS_DLC");
      final int _cursorIndexOfDlcGroup = CursorUtil.getColumnIndexOrThrow(_cursor, "DLC_GROUP");
      final int _cursorIndexOfDlcName = CursorUtil.getColumnIndexOrThrow(_cursor, "DLC_NAME");
      final int _cursorIndexOfHidden = CursorUtil.getColumnIndexOrThrow(_cursor, "HIDDEN");
      final int _cursorIndexOfHasTip = CursorUtil.getColumnIndexOrThrow(_cursor, "HAS_TIP");
      final int _cursorIndexOfTipSource = CursorUtil.getColumnIndexOrThrow(_cursor, "TIP_SOURCE");
      final int _cursorIndexOfIsNew = CursorUtil.getColumnIndexOrThrow(_cursor, "IS_NEW");
      final int _cursorIndexOfTipContent = CursorUtil.getColumnIndexOrThrow(_cursor, "TIP_CONTENT");
      // Presized to the row count, so no growth happens during the loop.
      final List<PSNTrophy> _result = new ArrayList<PSNTrophy>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final PSNTrophy _item;
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        final int _tmpTag;
        _tmpTag = _cursor.getInt(_cursorIndexOfTag);
        final long _tmpGameId;
        _tmpGameId = _cursor.getLong(_cursorIndexOfGameId);
        final String _tmpTitle;
        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        final String _tmpImage;
        _tmpImage = _cursor.getString(_cursorIndexOfImage);
        final String _tmpDescription;
        _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
        final Date _tmpDateEarned;
        final Long _tmp;
        if (_cursor.isNull(_cursorIndexOfDateEarned)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(_cursorIndexOfDateEarned);
        }
        _tmpDateEarned = __dateConverter.toDate(_tmp);
        final String _tmpDateEarnedTimestamp;
        _tmpDateEarnedTimestamp = _cursor.getString(_cursorIndexOfDateEarnedTimestamp);
        final Integer _tmpDifficulty;
        if (_cursor.isNull(_cursorIndexOfDifficulty)) {
          _tmpDifficulty = null;
        } else {
          _tmpDifficulty = _cursor.getInt(_cursorIndexOfDifficulty);
        }
        final Float _tmpRarity;
        if (_cursor.isNull(_cursorIndexOfRarity)) {
          _tmpRarity = null;
        } else {
          _tmpRarity = _cursor.getFloat(_cursorIndexOfRarity);
        }
        final String _tmpType;
        _tmpType = _cursor.getString(_cursorIndexOfType);
        final Boolean _tmpIsDLC;
        final Integer _tmp_1;
        if (_cursor.isNull(_cursorIndexOfIsDLC)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getInt(_cursorIndexOfIsDLC);
        }
        if (_tmp_1 == null) {
          _tmpIsDLC = null;
        } else {
          _tmpIsDLC = _tmp_1 != 0;
        }
        final String _tmpDlcGroup;
        _tmpDlcGroup = _cursor.getString(_cursorIndexOfDlcGroup);
        final String _tmpDlcName;
        _tmpDlcName = _cursor.getString(_cursorIndexOfDlcName);
        final Boolean _tmpHidden;
        final Integer _tmp_2;
        if (_cursor.isNull(_cursorIndexOfHidden)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getInt(_cursorIndexOfHidden);
        }
        if (_tmp_2 == null) {
          _tmpHidden = null;
        } else {
          _tmpHidden = _tmp_2 != 0;
        }
        final Boolean _tmpHasTips;
        final Integer _tmp_3;
        if (_cursor.isNull(_cursorIndexOfHasTip)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getInt(_cursorIndexOfHasTip);
        }
        if (_tmp_3 == null) {
          _tmpHasTips = null;
        } else {
          _tmpHasTips = _tmp_3 != 0;
        }
        final String _tmpTipSource;
        _tmpTipSource = _cursor.getString(_cursorIndexOfTipSource);
        final Boolean _tmpIsNew;
        final Integer _tmp_4;
        if (_cursor.isNull(_cursorIndexOfIsNew)) {
          _tmp_4 = null;
        } else {
          _tmp_4 = _cursor.getInt(_cursorIndexOfIsNew);
        }
        // NULL stays null, 0 becomes false and any other integer becomes true, so the new flag
        // keeps all three states.
        if (_tmp_4 == null) {
          _tmpIsNew = null;
        } else {
          _tmpIsNew = _tmp_4 != 0;
        }
        final String _tmpTipContent;
        _tmpTipContent = _cursor.getString(_cursorIndexOfTipContent);
        _item = new PSNTrophy(_tmpId,_tmpTag,_tmpGameId,_tmpTitle,_tmpImage,_tmpDescription,_tmpDateEarned,_tmpDateEarnedTimestamp,_tmpDifficulty,_tmpRarity,_tmpType,_tmpIsDLC,_tmpDlcGroup,_tmpDlcName,_tmpHidden,_tmpHasTips,_tmpTipSource,_tmpIsNew,_tmpTipContent);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      // This is a one-shot query, so the statement goes back to the pool right after the cursor
      // closes. It must not be used after release.
      _statement.release();
    }
  }
}
