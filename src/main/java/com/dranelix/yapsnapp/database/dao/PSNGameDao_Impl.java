/*
 * Stores PSNGame objects as rows of the GAME table and reads them back through Room. Each instance
 * keeps one database handle, one insert adapter, one update adapter and one date converter for its
 * whole life. Writes run inside explicit transactions: inserts replace conflicting rows, and
 * updates find the row by its ID and overwrite all 29 columns. Reads bind their arguments into a
 * pooled query and rebuild each cursor row into a PSNGame column by column, turning 0/1 integers
 * into Booleans and stored longs into Dates. Blocking reads release their query in a finally
 * block. Live reads give a callable to Room's invalidation tracker, which reruns it whenever a
 * watched table changes and keeps the query until the callable is finalized.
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
import com.dranelix.yapsnapp.database.entities.PSNGame;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Each instance is tied to the RoomDatabase passed to its constructor. Its two adapters prepare
 * their SQL against that database on first use and reuse the prepared statement between calls.
 * Every read method builds the same 29-field PSNGame in the same column order, so a change to the
 * table or to the entity touches all of them as well as both adapters.
 */
public final class PSNGameDao_Impl implements PSNGameDao {
  /**
   * The database handle behind every transaction, cursor query and invalidation-tracker
   * subscription in this class; all methods share it.
   */
  private final RoomDatabase __db;

  /**
   * Holds the INSERT OR REPLACE statement and the code that binds one PSNGame to it. Given a list,
   * it runs the statement once per element.
   */
  private final EntityInsertionAdapter<PSNGame> __insertionAdapterOfPSNGame;

  /**
   * Holds the UPDATE OR REPLACE statement keyed on ID. Both update and updateAll use it, binding
   * all columns plus the WHERE key for each entity.
   */
  private final EntityDeletionOrUpdateAdapter<PSNGame> __updateAdapterOfPSNGame;

  /**
   * A single converter is shared by both adapters and all readers, so Date-to-long on write and
   * long-to-Date on read always use the same mapping. Field initializers run before the
   * constructor body, so it is set before the anonymous adapters below can use it.
   */
  private final DateConverter __dateConverter = new DateConverter();

  /**
   * Only builds the two adapters; no SQL runs here. A statement is prepared the first time an
   * adapter is used.
   */
  public PSNGameDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // The SQL text and bind indices here must match in count and order. A column added to GAME
    // needs a new column name, a new placeholder and a new bind call, or inserts will fail or
    // shift values into the wrong columns.
    this.__insertionAdapterOfPSNGame = new EntityInsertionAdapter<PSNGame>(__db) {
      @Override
      public String createQuery() {
        // INSERT OR REPLACE deletes any existing row that conflicts on a unique or primary key
        // before inserting, so reinserting a game with a known ID overwrites it. nullif(?, 0)
        // writes an id of 0 as NULL rather than as the key 0; for an integer primary key, SQLite
        // then picks a new rowid. The column list fixes parameter positions 1 to 29 used by bind.
        return "INSERT OR REPLACE INTO `GAME` (`ID`,`PSN_ID`,`PROFILE_ID`,`HAS_DLC`,`IMAGE`,`IS_CONFIDENTIAL`,`LAST_PLAYED`,`NUM_DLC`,`DLC_NEW`,`ORDER_PLAYED`,`PROGRESS`,`SOURCE`,`TITLE`,`NP_SERVICE_NAME`,`TROPHY_BRONZE`,`TROPHY_SILVER`,`TROPHY_GOLD`,`TROPHY_PLATINUM`,`TROPHY_POINTS`,`TROPHY_EARNED`,`TROPHY_BRONZE_TOTAL`,`TROPHY_SILVER_TOTAL`,`TROPHY_GOLD_TOTAL`,`TROPHY_PLATINUM_TOTAL`,`TROPHY_TOTAL`,`TROPHY_NEW`,`TROPHY_GUIDE_SOURCE`,`TROPHY_GUIDE_URL`,`IMAGE_HEADER`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PSNGame value) {
        // The id is a primitive long, so it is never null. A value of 0 is turned into NULL by the
        // nullif in the SQL, not here.
        stmt.bindLong(1, value.getId());
        // Nullable string columns are bound as SQL NULL when the getter returns null, because the
        // Android statement binder rejects a null string in bindString.
        if (value.getPsnId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getPsnId());
        }
        // profileId is a primitive long and is always bound as a number. A profile that was never
        // saved shows up here as 0, not as NULL.
        stmt.bindLong(3, value.getProfileId());
        // Booleans are stored as integers: true becomes 1, false becomes 0, and null stays NULL.
        // The read methods decode them with the rule "non-zero is true", so this encoding and that
        // rule must change together.
        final Integer _tmp;
        if (value.getHasDlc() == null) {
          _tmp = null;
        } else {
          _tmp = value.getHasDlc() ? 1 : 0;
        }
        if (_tmp == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, _tmp);
        }
        // IMAGE follows the nullable-string rule. An empty string is stored as an empty string,
        // not as NULL.
        if (value.getImage() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getImage());
        }
        // IS_CONFIDENTIAL uses the same three-state Boolean encoding as HAS_DLC: 1, 0 or NULL.
        final Integer _tmp_1;
        if (value.getConfidential() == null) {
          _tmp_1 = null;
        } else {
          _tmp_1 = value.getConfidential() ? 1 : 0;
        }
        if (_tmp_1 == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, _tmp_1);
        }
        // The Date goes through the shared converter. A null result is stored as NULL, and any
        // other result as the long the converter returns, which toDate must turn back into the
        // same Date on read.
        final Long _tmp_2 = __dateConverter.toTimestamp(value.getLastPlayed());
        if (_tmp_2 == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, _tmp_2);
        }
        // Each nullable Integer is unboxed and widened to long for bindLong; null becomes SQL
        // NULL. This pattern repeats for every Integer column up to position 26.
        if (value.getNbDlc() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, value.getNbDlc());
        }
        if (value.getNbNewDlc() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindLong(9, value.getNbNewDlc());
        }
        // ORDER_PLAYED is the column getLastGamePlayed sorts on. A NULL stored here sorts ahead of
        // all numbers in SQLite's ascending order.
        if (value.getOrder() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindLong(10, value.getOrder());
        }
        // PROGRESS is written as whatever Integer the entity holds. No range check is made here,
        // so any int value reaches the table.
        if (value.getProgress() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindLong(11, value.getProgress());
        }
        if (value.getSource() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getSource());
        }
        if (value.getTitle() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getTitle());
        }
        if (value.getNpServiceName() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getNpServiceName());
        }
        // Positions 15 to 20 hold the per-grade earned counts, points and earned total. Positions
        // 21 to 25 hold the per-grade totals and overall total, as the SQL column list sets out.
        if (value.getBronze() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindLong(15, value.getBronze());
        }
        if (value.getSilver() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindLong(16, value.getSilver());
        }
        if (value.getGold() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindLong(17, value.getGold());
        }
        if (value.getPlatinum() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindLong(18, value.getPlatinum());
        }
        if (value.getPoints() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindLong(19, value.getPoints());
        }
        if (value.getEarned() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindLong(20, value.getEarned());
        }
        if (value.getBronzeTotal() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindLong(21, value.getBronzeTotal());
        }
        if (value.getSilverTotal() == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindLong(22, value.getSilverTotal());
        }
        if (value.getGoldTotal() == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindLong(23, value.getGoldTotal());
        }
        if (value.getPlatinumTotal() == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindLong(24, value.getPlatinumTotal());
        }
        if (value.getTotal() == null) {
          stmt.bindNull(25);
        } else {
          stmt.bindLong(25, value.getTotal());
        }
        // TROPHY_NEW, position 26, is the last Integer column. Positions 27 to 29 that follow are
        // all strings.
        if (value.getNewTrophies() == null) {
          stmt.bindNull(26);
        } else {
          stmt.bindLong(26, value.getNewTrophies());
        }
        if (value.getGuideSource() == null) {
          stmt.bindNull(27);
        } else {
          stmt.bindString(27, value.getGuideSource());
        }
        if (value.getGuideUrl() == null) {
          stmt.bindNull(28);
        } else {
          stmt.bindString(28, value.getGuideUrl());
        }
        // IMAGE_HEADER is bound at 29, the last placeholder in the VALUES list. Any column
        // appended later must take position 30.
        if (value.getHeader() == null) {
          stmt.bindNull(29);
        } else {
          stmt.bindString(29, value.getHeader());
        }
      }
    };
    // The update adapter reuses the insert's binding order for positions 1 to 29 and adds position
    // 30 for the WHERE key. The two bind methods must stay aligned column for column.
    this.__updateAdapterOfPSNGame = new EntityDeletionOrUpdateAdapter<PSNGame>(__db) {
      @Override
      public String createQuery() {
        // UPDATE OR REPLACE overwrites every column of the row whose ID matches. If the new values
        // break a uniqueness constraint, SQLite deletes the conflicting rows instead of failing.
        // Setting ID to the same value it is matched on leaves the key unchanged. An entity whose
        // ID has no row changes nothing and raises no error.
        return "UPDATE OR REPLACE `GAME` SET `ID` = ?,`PSN_ID` = ?,`PROFILE_ID` = ?,`HAS_DLC` = ?,`IMAGE` = ?,`IS_CONFIDENTIAL` = ?,`LAST_PLAYED` = ?,`NUM_DLC` = ?,`DLC_NEW` = ?,`ORDER_PLAYED` = ?,`PROGRESS` = ?,`SOURCE` = ?,`TITLE` = ?,`NP_SERVICE_NAME` = ?,`TROPHY_BRONZE` = ?,`TROPHY_SILVER` = ?,`TROPHY_GOLD` = ?,`TROPHY_PLATINUM` = ?,`TROPHY_POINTS` = ?,`TROPHY_EARNED` = ?,`TROPHY_BRONZE_TOTAL` = ?,`TROPHY_SILVER_TOTAL` = ?,`TROPHY_GOLD_TOTAL` = ?,`TROPHY_PLATINUM_TOTAL` = ?,`TROPHY_TOTAL` = ?,`TROPHY_NEW` = ?,`TROPHY_GUIDE_SOURCE` = ?,`TROPHY_GUIDE_URL` = ?,`IMAGE_HEADER` = ? WHERE `ID` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PSNGame value) {
        // Unlike the insert SQL, the update SQL has no nullif, so the id is written back exactly
        // as held.
        stmt.bindLong(1, value.getId());
        if (value.getPsnId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getPsnId());
        }
        stmt.bindLong(3, value.getProfileId());
        // The same 1/0/NULL Boolean encoding as the insert adapter, so rows written by either
        // adapter decode the same way.
        final Integer _tmp;
        if (value.getHasDlc() == null) {
          _tmp = null;
        } else {
          _tmp = value.getHasDlc() ? 1 : 0;
        }
        if (_tmp == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, _tmp);
        }
        if (value.getImage() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getImage());
        }
        // IS_CONFIDENTIAL is encoded here exactly as in the insert adapter.
        final Integer _tmp_1;
        if (value.getConfidential() == null) {
          _tmp_1 = null;
        } else {
          _tmp_1 = value.getConfidential() ? 1 : 0;
        }
        if (_tmp_1 == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, _tmp_1);
        }
        // The shared converter makes the stored long for LAST_PLAYED identical whether the row was
        // last inserted or updated.
        final Long _tmp_2 = __dateConverter.toTimestamp(value.getLastPlayed());
        if (_tmp_2 == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, _tmp_2);
        }
        if (value.getNbDlc() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, value.getNbDlc());
        }
        if (value.getNbNewDlc() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindLong(9, value.getNbNewDlc());
        }
        // ORDER_PLAYED is rewritten on every update, so an entity loaded earlier and saved later
        // can overwrite a newer ordering with its stale value.
        if (value.getOrder() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindLong(10, value.getOrder());
        }
        if (value.getProgress() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindLong(11, value.getProgress());
        }
        if (value.getSource() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getSource());
        }
        if (value.getTitle() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getTitle());
        }
        if (value.getNpServiceName() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getNpServiceName());
        }
        if (value.getBronze() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindLong(15, value.getBronze());
        }
        if (value.getSilver() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindLong(16, value.getSilver());
        }
        if (value.getGold() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindLong(17, value.getGold());
        }
        if (value.getPlatinum() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindLong(18, value.getPlatinum());
        }
        if (value.getPoints() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindLong(19, value.getPoints());
        }
        if (value.getEarned() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindLong(20, value.getEarned());
        }
        if (value.getBronzeTotal() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindLong(21, value.getBronzeTotal());
        }
        if (value.getSilverTotal() == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindLong(22, value.getSilverTotal());
        }
        if (value.getGoldTotal() == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindLong(23, value.getGoldTotal());
        }
        if (value.getPlatinumTotal() == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindLong(24, value.getPlatinumTotal());
        }
        if (value.getTotal() == null) {
          stmt.bindNull(25);
        } else {
          stmt.bindLong(25, value.getTotal());
        }
        if (value.getNewTrophies() == null) {
          stmt.bindNull(26);
        } else {
          stmt.bindLong(26, value.getNewTrophies());
        }
        if (value.getGuideSource() == null) {
          stmt.bindNull(27);
        } else {
          stmt.bindString(27, value.getGuideSource());
        }
        if (value.getGuideUrl() == null) {
          stmt.bindNull(28);
        } else {
          stmt.bindString(28, value.getGuideUrl());
        }
        if (value.getHeader() == null) {
          stmt.bindNull(29);
        } else {
          stmt.bindString(29, value.getHeader());
        }
        // Parameter 30 is the WHERE ID = ? key, and it comes from the same getter as parameter 1.
        // Example: an entity with id 42 runs "SET ID = 42, ... WHERE ID = 42". If no row 42
        // exists, zero rows change.
        stmt.bindLong(30, value.getId());
      }
    };
  }

  /**
   * Inserts the whole list in one transaction, so either every row is written or, if any insert
   * throws, none are. An empty list opens and commits a transaction that writes nothing.
   */
  @Override
  public void insertAll(final List<PSNGame> games) {
    // Room's guard that throws if this blocking call is made inside a suspending (coroutine)
    // transaction, where it could deadlock on the connection.
    __db.assertNotSuspendingTransaction();
    // Opening the transaction before the adapter runs also lets SQLite write the whole batch at
    // once instead of committing after each row.
    __db.beginTransaction();
    try {
      // Runs the prepared INSERT OR REPLACE once for each element, in list order. Two entries that
      // conflict on the same key leave only the later one in the table.
      __insertionAdapterOfPSNGame.insert(games);
      // Must come after all writes and before endTransaction. If it is skipped, for example
      // because insert threw, endTransaction rolls everything back.
      __db.setTransactionSuccessful();
    } finally {
      // In finally so the transaction always ends, whether it commits or rolls back; otherwise the
      // connection would stay inside an open transaction.
      __db.endTransaction();
    }
  }

  /**
   * Updates every entity in one transaction, all or nothing. Entities whose ID has no row are
   * skipped silently because UPDATE matches nothing for them. The count of changed rows that the
   * adapter returns is not passed to the caller.
   */
  @Override
  public void updateAll(final List<PSNGame> games) {
    // Same guard against being called from inside a suspending transaction as in insertAll.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handleMultiple binds and runs the update once per list element. An empty list runs nothing
      // and still commits.
      __updateAdapterOfPSNGame.handleMultiple(games);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Updates a single entity inside its own transaction. This is mainly so the UPDATE OR REPLACE,
   * along with any rows it deletes on conflict, commits as one unit.
   */
  @Override
  public void update(final PSNGame game) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle binds all 30 parameters from this entity and runs the statement once.
      __updateAdapterOfPSNGame.handle(game);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Runs the interface's default updateGameList body inside one transaction held by this DAO. Any
   * DAO calls that body makes commit together, or roll back together if it throws.
   */
  @Override
  public void updateGameList(final List<PSNGame> games) {
    // This method opens its transaction without first calling assertNotSuspendingTransaction,
    // unlike the other write methods in this class.
    __db.beginTransaction();
    try {
      // Passing this instance lets the default body call this implementation's own methods, so
      // those calls run on the same connection within the transaction opened above.
      PSNGameDao.DefaultImpls.updateGameList(PSNGameDao_Impl.this, games);
      // Reached only if the default body returns normally; an exception skips it and the finally
      // block rolls back.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Returns a LiveData that holds every game of one profile and updates whenever the GAME table
   * changes. Nothing is queried until the LiveData gains an active observer.
   */
  @Override
  public LiveData<List<PSNGame>> getGameList(long profileId) {
    // No ORDER BY, so list order is whatever order SQLite returns the rows in, which callers
    // should not rely on.
    final String _sql = "SELECT * FROM GAME where PROFILE_ID = ?";
    // Takes a pooled query object sized for one argument. For live queries it is released only in
    // finalize below, not after each run.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The profile id is bound once here and reused on every rerun, so the LiveData always reflects
    // this one profile.
    _statement.bindLong(_argIndex, profileId);
    // Watches only GAME: any insert, update or delete in that table, for any profile, reruns the
    // callable on Room's background executor. The false means the read is not wrapped in a
    // transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"GAME"}, false, new Callable<List<PSNGame>>() {
      @Override
      public List<PSNGame> call() throws Exception {
        // Runs the bound query on the executor thread. The cursor is opened fresh on every rerun
        // and closed in the finally block.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column positions are looked up by name once per run, before the row loop, so the order
          // of columns in SELECT * does not matter. A renamed or missing column throws
          // IllegalArgumentException.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "ID");
          final int _cursorIndexOfPsnId = CursorUtil.getColumnIndexOrThrow(_cursor, "PSN_ID");
          final int _cursorIndexOfProfileId = CursorUtil.getColumnIndexOrThrow(_cursor, "PROFILE_ID");
          final int _cursorIndexOfHasDlc = CursorUtil.getColumnIndexOrThrow(_cursor, "HAS_DLC");
          final int _cursorIndexOfImage = CursorUtil.getColumnIndexOrThrow(_cursor, "IMAGE");
          final int _cursorIndexOfConfidential = CursorUtil.getColumnIndexOrThrow(_cursor, "IS_CONFIDENTIAL");
          final int _cursorIndexOfLastPlayed = CursorUtil.getColumnIndexOrThrow(_cursor, "LAST_PLAYED");
          final int _cursorIndexOfNbDlc = CursorUtil.getColumnIndexOrThrow(_cursor, "NUM_DLC");
          final int _cursorIndexOfNbNewDlc = CursorUtil.getColumnIndexOrThrow(_cursor, "DLC_NEW");
          final int _cursorIndexOfOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "ORDER_PLAYED");
          final int _cursorIndexOfProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "PROGRESS");
          final int _cursorIndexOfSource = CursorUtil.getColumnIndexOrThrow(_cursor, "SOURCE");
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "TITLE");
          final int _cursorIndexOfNpServiceName = CursorUtil.getColumnIndexOrThrow(_cursor, "NP_SERVICE_NAME");
          final int _cursorIndexOfBronze = CursorUtil.getColumnIndexOrThrow(_cursor, "TROPHY_BRONZE");
          final int _cursorIndexOfSilver = CursorUtil.getColumnIndexOrThrow(_cursor, "TROPHY_SILVER");
          final int _cursorIndexOfGold = CursorUtil.getColumnIndexOrThrow(_cursor, "TROPHY_GOLD");
          final int _cursorIndexOfPlatinum = CursorUtil.getColumnIndexOrThrow(_cursor, "TROPHY_PLATINUM");
          final int _cursorIndexOfPoints = CursorUtil.getColumnIndexOrThrow(_cursor, "TROPHY_POINTS");
          final int _cursorIndexOfEarned = CursorUtil.getColumnIndexOrThrow(_cursor, "TROPHY_EARNED");
          final int _cursorIndexOfBronzeTotal = CursorUtil.getColumnIndexOrThrow(_cursor, "TROPHY_BRONZE_TOTAL");
          final int _cursorIndexOfSilverTotal = CursorUtil.getColumnIndexOrThrow(_cursor, "TROPHY_SILVER_TOTAL");
          final int _cursorIndexOfGoldTotal = CursorUtil.getColumnIndexOrThrow(_cursor, "TROPHY_GOLD_TOTAL");
          final int _cursorIndexOfPlatinumTotal = CursorUtil.getColumnIndexOrThrow(_cursor, "TROPHY_PLATINUM_TOTAL");
          final int _cursorIndexOfTotal = CursorUtil.getColumnIndexOrThrow(_cursor, "TROPHY_TOTAL");
          final int _cursorIndexOfNewTrophies = CursorUtil.getColumnIndexOrThrow(_cursor, "TROPHY_NEW");
          final int _cursorIndexOfGuideSource = CursorUtil.getColumnIndexOrThrow(_cursor, "TROPHY_GUIDE_SOURCE");
          final int _cursorIndexOfGuideUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "TROPHY_GUIDE_URL");
          final int _cursorIndexOfHeader = CursorUtil.getColumnIndexOrThrow(_cursor, "IMAGE_HEADER");
          // Sized to the row count so the list does not need to grow. The result is never null; a
          // profile with no games yields an empty list.
          final List<PSNGame> _result = new ArrayList<PSNGame>(_cursor.getCount());
          // moveToNext starts before the first row, so the loop visits every row exactly once and
          // is skipped entirely for an empty cursor.
          while(_cursor.moveToNext()) {
            final PSNGame _item;
            final long _tmpId;
            // ID and PROFILE_ID feed primitive longs in the entity, so no null check is made for
            // them, unlike the nullable columns below.
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final String _tmpPsnId;
            _tmpPsnId = _cursor.getString(_cursorIndexOfPsnId);
            final long _tmpProfileId;
            _tmpProfileId = _cursor.getLong(_cursorIndexOfProfileId);
            final Boolean _tmpHasDlc;
            final Integer _tmp;
            // The isNull check keeps a stored NULL as a null Boolean instead of reading it as 0
            // and turning it into false.
            if (_cursor.isNull(_cursorIndexOfHasDlc)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(_cursorIndexOfHasDlc);
            }
            // Any non-zero integer reads as true. For example, 1 and 5 both give true, 0 gives
            // false, and NULL gives null.
            _tmpHasDlc = _tmp == null ? null : _tmp != 0;
            final String _tmpImage;
            // String columns are read without an isNull check because the Android cursor returns
            // null for a NULL string value.
            _tmpImage = _cursor.getString(_cursorIndexOfImage);
            final Boolean _tmpConfidential;
            final Integer _tmp_1;
            if (_cursor.isNull(_cursorIndexOfConfidential)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getInt(_cursorIndexOfConfidential);
            }
            _tmpConfidential = _tmp_1 == null ? null : _tmp_1 != 0;
            final Long _tmpLastPlayed;
            // A NULL timestamp reaches the converter as a null Long rather than as a number.
            if (_cursor.isNull(_cursorIndexOfLastPlayed)) {
              _tmpLastPlayed = null;
            } else {
              _tmpLastPlayed = _cursor.getLong(_cursorIndexOfLastPlayed);
            }
            final Date _tmpLastPlayed_1;
            // Turns the stored long back into a Date with the same converter the adapters use when
            // writing.
            _tmpLastPlayed_1 = __dateConverter.toDate(_tmpLastPlayed);
            final Integer _tmpNbDlc;
            // Each nullable Integer column gets its own isNull check so that NULL stays null. If
            // getInt were called directly, a NULL would come back as a number.
            if (_cursor.isNull(_cursorIndexOfNbDlc)) {
              _tmpNbDlc = null;
            } else {
              _tmpNbDlc = _cursor.getInt(_cursorIndexOfNbDlc);
            }
            final Integer _tmpNbNewDlc;
            if (_cursor.isNull(_cursorIndexOfNbNewDlc)) {
              _tmpNbNewDlc = null;
            } else {
              _tmpNbNewDlc = _cursor.getInt(_cursorIndexOfNbNewDlc);
            }
            final Integer _tmpOrder;
            if (_cursor.isNull(_cursorIndexOfOrder)) {
              _tmpOrder = null;
            } else {
              _tmpOrder = _cursor.getInt(_cursorIndexOfOrder);
            }
            final Integer _tmpProgress;
            if (_cursor.isNull(_cursorIndexOfProgress)) {
              _tmpProgress = null;
            } else {
              _tmpProgress = _cursor.getInt(_cursorIndexOfProgress);
            }
            final String _tmpSource;
            _tmpSource = _cursor.getString(_cursorIndexOfSource);
            final String _tmpTitle;
            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            final String _tmpNpServiceName;
            _tmpNpServiceName = _cursor.getString(_cursorIndexOfNpServiceName);
            final Integer _tmpBronze;
            if (_cursor.isNull(_cursorIndexOfBronze)) {
              _tmpBronze = null;
            } else {
              _tmpBronze = _cursor.getInt(_cursorIndexOfBronze);
            }
            final Integer _tmpSilver;
            if (_cursor.isNull(_cursorIndexOfSilver)) {
              _tmpSilver = null;
            } else {
              _tmpSilver = _cursor.getInt(_cursorIndexOfSilver);
            }
            final Integer _tmpGold;
            if (_cursor.isNull(_cursorIndexOfGold)) {
              _tmpGold = null;
            } else {
              _tmpGold = _cursor.getInt(_cursorIndexOfGold);
            }
            final Integer _tmpPlatinum;
            if (_cursor.isNull(_cursorIndexOfPlatinum)) {
              _tmpPlatinum = null;
            } else {
              _tmpPlatinum = _cursor.getInt(_cursorIndexOfPlatinum);
            }
            final Integer _tmpPoints;
            if (_cursor.isNull(_cursorIndexOfPoints)) {
              _tmpPoints = null;
            } else {
              _tmpPoints = _cursor.getInt(_cursorIndexOfPoints);
            }
            final Integer _tmpEarned;
            if (_cursor.isNull(_cursorIndexOfEarned)) {
              _tmpEarned = null;
            } else {
              _tmpEarned = _cursor.getInt(_cursorIndexOfEarned);
            }
            final Integer _tmpBronzeTotal;
            if (_cursor.isNull(_cursorIndexOfBronzeTotal)) {
              _tmpBronzeTotal = null;
            } else {
              _tmpBronzeTotal = _cursor.getInt(_cursorIndexOfBronzeTotal);
            }
            final Integer _tmpSilverTotal;
            if (_cursor.isNull(_cursorIndexOfSilverTotal)) {
              _tmpSilverTotal = null;
            } else {
              _tmpSilverTotal = _cursor.getInt(_cursorIndexOfSilverTotal);
            }
            final Integer _tmpGoldTotal;
            if (_cursor.isNull(_cursorIndexOfGoldTotal)) {
              _tmpGoldTotal = null;
            } else {
              _tmpGoldTotal = _cursor.getInt(_cursorIndexOfGoldTotal);
            }
            final Integer _tmpPlatinumTotal;
            if (_cursor.isNull(_cursorIndexOfPlatinumTotal)) {
              _tmpPlatinumTotal = null;
            } else {
              _tmpPlatinumTotal = _cursor.getInt(_cursorIndexOfPlatinumTotal);
            }
            final Integer _tmpTotal;
            if (_cursor.isNull(_cursorIndexOfTotal)) {
              _tmpTotal = null;
            } else {
              _tmpTotal = _cursor.getInt(_cursorIndexOfTotal);
            }
            final Integer _tmpNewTrophies;
            if (_cursor.isNull(_cursorIndexOfNewTrophies)) {
              _tmpNewTrophies = null;
            } else {
              _tmpNewTrophies = _cursor.getInt(_cursorIndexOfNewTrophies);
            }
            final String _tmpGuideSource;
            _tmpGuideSource = _cursor.getString(_cursorIndexOfGuideSource);
            final String _tmpGuideUrl;
            _tmpGuideUrl = _cursor.getString(_cursorIndexOfGuideUrl);
            final String _tmpHeader;
            _tmpHeader = _cursor.getString(_cursorIndexOfHeader);
            // The PSNGame constructor takes its arguments by position. Several adjacent arguments
            // are Integer, so swapping two of them would still compile and silently put values in
            // the wrong fields.
            _item = new PSNGame(_tmpId,_tmpPsnId,_tmpProfileId,_tmpHasDlc,_tmpImage,_tmpConfidential,_tmpLastPlayed_1,_tmpNbDlc,_tmpNbNewDlc,_tmpOrder,_tmpProgress,_tmpSource,_tmpTitle,_tmpNpServiceName,_tmpBronze,_tmpSilver,_tmpGold,_tmpPlatinum,_tmpPoints,_tmpEarned,_tmpBronzeTotal,_tmpSilverTotal,_tmpGoldTotal,_tmpPlatinumTotal,_tmpTotal,_tmpNewTrophies,_tmpGuideSource,_tmpGuideUrl,_tmpHeader);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Only the cursor is closed here. The statement stays bound so the next invalidation can
          // rerun the same query.
          _cursor.close();
        }
      }

      // Returns the pooled query once the callable is garbage-collected, which happens after the
      // LiveData that holds it is no longer reachable.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Blocking lookup of one game by primary key. It returns null when no row has that ID. Room's
   * main-thread check applies unless the database allows queries on the main thread.
   */
  @Override
  public PSNGame getGameById(final long id) {
    final String _sql = "SELECT * FROM GAME WHERE ID = ?";
    // Unlike the live methods, this query is released in the finally block as soon as the cursor
    // is read.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    // Throws if called from within a suspending transaction, as in the write methods.
    __db.assertNotSuspendingTransaction();
    // Runs on the calling thread and blocks it until SQLite returns the cursor.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Positions are resolved by column name, the same way as in getGameList, so SELECT * order
      // does not matter.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "ID");
      final int _cursorIndexOfPsnId = CursorUtil.getColumnIndexOrThrow(_cursor, "PSN_ID");
      final int _cursorIndexOfProfileId = CursorUtil.getColumnIndexOrThrow(_cursor, "PROFILE_ID");
      final int _cursorIndexOfHasDlc = CursorUtil.getColumnIndexOrThrow(_cursor, "HAS_DLC");
      final int _cursorIndexOfImage = CursorUtil.getColumnIndexOrThrow(_cursor, "IMAGE");
      final int _cursorIndexOfConfidential = CursorUtil.getColumnIndexOrThrow(_cursor, "IS_CONFIDENTIAL");
      final int _cursorIndexOfLastPlayed = CursorUtil.getColumnIndexOrThrow(_cursor, "LAST_PLAYED");
      final int _cursorIndexOfNbDlc = CursorUtil.getColumnIndexOrThrow(_cursor, "NUM_DLC");
      final int _cursorIndexOfNbNewDlc = CursorUtil.getColumnIndexOrThrow(_cursor, "DLC_NEW");
      final int _cursorIndexOfOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "ORDER_PLAYED");
      final int _cursorIndexOfProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "PROGRESS");
      final int _cursorIndexOfSource = CursorUtil.getColumnIndexOrThrow(_cursor, "SOURCE");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "TITLE");
      final int _cursorIndexOfNpServiceName = CursorUtil.getColumnIndexOrThrow(_cursor, "NP_SERVICE_NAME");
      final int _cursorIndexOfBronze = CursorUtil.getColumnIndexOrThrow(_cursor, "TROPHY_BRONZE");
      final int _cursorIndexOfSilver = CursorUtil.getColumnIndexOrThrow(_cursor, "TROPHY_SILVER");
      final int _cursorIndexOfGold = CursorUtil.getColumnIndexOrThrow(_cursor, "TROPHY_GOLD");
      final int _cursorIndexOfPlatinum = CursorUtil.getColumnIndexOrThrow(_cursor, "TROPHY_PLATINUM");
      final int _cursorIndexOfPoints = CursorUtil.getColumnIndexOrThrow(_cursor, "TROPHY_POINTS");
      final int _cursorIndexOfEarned = CursorUtil.getColumnIndexOrThrow(_cursor, "TROPHY_EARNED");
      final int _cursorIndexOfBronzeTotal = CursorUtil.getColumnIndexOrThrow(_cursor, "TROPHY_BRONZE_TOTAL");
      final int _cursorIndexOfSilverTotal = CursorUtil.getColumnIndexOrThrow(_cursor, "TROPHY_SILVER_TOTAL");
      final int _cursorIndexOfGoldTotal = CursorUtil.getColumnIndexOrThrow(_cursor, "TROPHY_GOLD_TOTAL");
      final int _cursorIndexOfPlatinumTotal = CursorUtil.getColumnIndexOrThrow(_cursor, "TROPHY_PLATINUM_TOTAL");
      final int _cursorIndexOfTotal = CursorUtil.getColumnIndexOrThrow(_cursor, "TROPHY_TOTAL");
      final int _cursorIndexOfNewTrophies = CursorUtil.getColumnIndexOrThrow(_cursor, "TROPHY_NEW");
      final int _cursorIndexOfGuideSource = CursorUtil.getColumnIndexOrThrow(_cursor, "TROPHY_GUIDE_SOURCE");
      final int _cursorIndexOfGuideUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "TROPHY_GUIDE_URL");
      final int _cursorIndexOfHeader = CursorUtil.getColumnIndexOrThrow(_cursor, "IMAGE_HEADER");
      final PSNGame _result;
      // Only the first row is read. ID is the key, so at most one row can match; an empty cursor
      // leads to the null below.
      if (_cursor.moveToFirst()) {
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        final String _tmpPsnId;
        _tmpPsnId = _cursor.getString(_cursorIndexOfPsnId);
        final long _tmpProfileId;
        _tmpProfileId = _cursor.getLong(_cursorIndexOfProfileId);
        final Boolean _tmpHasDlc;
        final Integer _tmp;
        if (_cursor.isNull(_cursorIndexOfHasDlc)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(_cursorIndexOfHasDlc);
        }
        // Same decode as elsewhere: NULL gives null, 0 gives false, and any other value gives
        // true.
        _tmpHasDlc = _tmp == null ? null : _tmp != 0;
        final String _tmpImage;
        _tmpImage = _cursor.getString(_cursorIndexOfImage);
        final Boolean _tmpConfidential;
        final Integer _tmp_1;
        if (_cursor.isNull(_cursorIndexOfConfidential)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getInt(_cursorIndexOfConfidential);
        }
        _tmpConfidential = _tmp_1 == null ? null : _tmp_1 != 0;
        final Long _tmpLastPlayed;
        if (_cursor.isNull(_cursorIndexOfLastPlayed)) {
          _tmpLastPlayed = null;
        } else {
          _tmpLastPlayed = _cursor.getLong(_cursorIndexOfLastPlayed);
        }
        final Date _tmpLastPlayed_1;
        // The converter rebuilds the Date from the stored long, or receives null when LAST_PLAYED
        // is NULL.
        _tmpLastPlayed_1 = __dateConverter.toDate(_tmpLastPlayed);
        final Integer _tmpNbDlc;
        if (_cursor.isNull(_cursorIndexOfNbDlc)) {
          _tmpNbDlc = null;
        } else {
          _tmpNbDlc = _cursor.getInt(_cursorIndexOfNbDlc);
        }
        final Integer _tmpNbNewDlc;
        if (_cursor.isNull(_cursorIndexOfNbNewDlc)) {
          _tmpNbNewDlc = null;
        } else {
          _tmpNbNewDlc = _cursor.getInt(_cursorIndexOfNbNewDlc);
        }
        final Integer _tmpOrder;
        if (_cursor.isNull(_cursorIndexOfOrder)) {
          _tmpOrder = null;
        } else {
          _tmpOrder = _cursor.getInt(_cursorIndexOfOrder);
        }
        final Integer _tmpProgress;
        if (_cursor.isNull(_cursorIndexOfProgress)) {
          _tmpProgress = null;
        } else {
          _tmpProgress = _cursor.getInt(_cursorIndexOfProgress);
        }
        final String _tmpSource;
        _tmpSource = _cursor.getString(_cursorIndexOfSource);
        final String _tmpTitle;
        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        final String _tmpNpServiceName;
        _tmpNpServiceName = _cursor.getString(_cursorIndexOfNpServiceName);
        final Integer _tmpBronze;
        if (_cursor.isNull(_cursorIndexOfBronze)) {
          _tmpBronze = null;
        } else {
          _tmpBronze = _cursor.getInt(_cursorIndexOfBronze);
        }
        final Integer _tmpSilver;
        if (_cursor.isNull(_cursorIndexOfSilver)) {
          _tmpSilver = null;
        } else {
          _tmpSilver = _cursor.getInt(_cursorIndexOfSilver);
        }
        final Integer _tmpGold;
        if (_cursor.isNull(_cursorIndexOfGold)) {
          _tmpGold = null;
        } else {
          _tmpGold = _cursor.getInt(_cursorIndexOfGold);
        }
        final Integer _tmpPlatinum;
        if (_cursor.isNull(_cursorIndexOfPlatinum)) {
          _tmpPlatinum = null;
        } else {
          _tmpPlatinum = _cursor.getInt(_cursorIndexOfPlatinum);
        }
        final Integer _tmpPoints;
        if (_cursor.isNull(_cursorIndexOfPoints)) {
          _tmpPoints = null;
        } else {
          _tmpPoints = _cursor.getInt(_cursorIndexOfPoints);
        }
        final Integer _tmpEarned;
        if (_cursor.isNull(_cursorIndexOfEarned)) {
          _tmpEarned = null;
        } else {
          _tmpEarned = _cursor.getInt(_cursorIndexOfEarned);
        }
        final Integer _tmpBronzeTotal;
        if (_cursor.isNull(_cursorIndexOfBronzeTotal)) {
          _tmpBronzeTotal = null;
        } else {
          _tmpBronzeTotal = _cursor.getInt(_cursorIndexOfBronzeTotal);
        }
        final Integer _tmpSilverTotal;
        if (_cursor.isNull(_cursorIndexOfSilverTotal)) {
          _tmpSilverTotal = null;
        } else {
          _tmpSilverTotal = _cursor.getInt(_cursorIndexOfSilverTotal);
        }
        final Integer _tmpGoldTotal;
        if (_cursor.isNull(_cursorIndexOfGoldTotal)) {
          _tmpGoldTotal = null;
        } else {
          _tmpGoldTotal = _cursor.getInt(_cursorIndexOfGoldTotal);
        }
        final Integer _tmpPlatinumTotal;
        if (_cursor.isNull(_cursorIndexOfPlatinumTotal)) {
          _tmpPlatinumTotal = null;
        } else {
          _tmpPlatinumTotal = _cursor.getInt(_cursorIndexOfPlatinumTotal);
        }
        final Integer _tmpTotal;
        if (_cursor.isNull(_cursorIndexOfTotal)) {
          _tmpTotal = null;
        } else {
          _tmpTotal = _cursor.getInt(_cursorIndexOfTotal);
        }
        final Integer _tmpNewTrophies;
        if (_cursor.isNull(_cursorIndexOfNewTrophies)) {
          _tmpNewTrophies = null;
        } else {
          _tmpNewTrophies = _cursor.getInt(_cursorIndexOfNewTrophies);
        }
        final String _tmpGuideSource;
        _tmpGuideSource = _cursor.getString(_cursorIndexOfGuideSource);
        final String _tmpGuideUrl;
        _tmpGuideUrl = _cursor.getString(_cursorIndexOfGuideUrl);
        final String _tmpHeader;
        _tmpHeader = _cursor.getString(_cursorIndexOfHeader);
        _result = new PSNGame(_tmpId,_tmpPsnId,_tmpProfileId,_tmpHasDlc,_tmpImage,_tmpConfidential,_tmpLastPlayed_1,_tmpNbDlc,_tmpNbNewDlc,_tmpOrder,_tmpProgress,_tmpSource,_tmpTitle,_tmpNpServiceName,_tmpBronze,_tmpSilver,_tmpGold,_tmpPlatinum,_tmpPoints,_tmpEarned,_tmpBronzeTotal,_tmpSilverTotal,_tmpGoldTotal,_tmpPlatinumTotal,_tmpTotal,_tmpNewTrophies,_tmpGuideSource,_tmpGuideUrl,_tmpHeader);
      } else {
        // No row with this ID, so callers must handle null.
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed before the statement goes back to the pool, and both steps run even
      // when reading a column throws.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Live form of getGameById: it emits the matching game, or null if the row is missing or later
   * deleted. It reruns on any change to GAME, even changes to other rows.
   */
  @Override
  public LiveData<PSNGame> getGameByIdLive(long id) {
    final String _sql = "SELECT * FROM GAME WHERE ID = ?";
    // Acquired once and kept bound for the life of the LiveData; released in finalize below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    // Watching GAME as a whole means an update to an unrelated game also reruns this query and
    // emits an equal-looking value again.
    return __db.getInvalidationTracker().createLiveData(new String[]{"GAME"}, false, new Callable<PSNGame>() {
      @Override
      public PSNGame call() throws Exception {
        // Each rerun opens a new cursor on the executor thread with the same bound ID.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "ID");
          final int _cursorIndexOfPsnId = CursorUtil.getColumnIndexOrThrow(_cursor, "PSN_ID");
          final int _cursorIndexOfProfileId = CursorUtil.getColumnIndexOrThrow(_cursor, "PROFILE_ID");
          final int _cursorIndexOfHasDlc = CursorUtil.getColumnIndexOrThrow(_cursor, "HAS_DLC");
          final int _cursorIndexOfImage = CursorUtil.getColumnIndexOrThrow(_cursor, "IMAGE");
          final int _cursorIndexOfConfidential = CursorUtil.getColumnIndexOrThrow(_cursor, "IS_CONFIDENTIAL");
          final int _cursorIndexOfLastPlayed = CursorUtil.getColumnIndexOrThrow(_cursor, "LAST_PLAYED");
          final int _cursorIndexOfNbDlc = CursorUtil.getColumnIndexOrThrow(_cursor, "NUM_DLC");
          final int _cursorIndexOfNbNewDlc = CursorUtil.getColumnIndexOrThrow(_cursor, "DLC_NEW");
          final int _cursorIndexOfOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "ORDER_PLAYED");
          final int _cursorIndexOfProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "PROGRESS");
          final int _cursorIndexOfSource = CursorUtil.getColumnIndexOrThrow(_cursor, "SOURCE");
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "TITLE");
          final int _cursorIndexOfNpServiceName = CursorUtil.getColumnIndexOrThrow(_cursor, "NP_SERVICE_NAME");
          final int _cursorIndexOfBronze = CursorUtil.getColumnIndexOrThrow(_cursor, "TROPHY_BRONZE");
          final int _cursorIndexOfSilver = CursorUtil.getColumnIndexOrThrow(_cursor, "TROPHY_SILVER");
          final int _cursorIndexOfGold = CursorUtil.getColumnIndexOrThrow(_cursor, "TROPHY_GOLD");
          final int _cursorIndexOfPlatinum = CursorUtil.getColumnIndexOrThrow(_cursor, "TROPHY_PLATINUM");
          final int _cursorIndexOfPoints = CursorUtil.getColumnIndexOrThrow(_cursor, "TROPHY_POINTS");
          final int _cursorIndexOfEarned = CursorUtil.getColumnIndexOrThrow(_cursor, "TROPHY_EARNED");
          final int _cursorIndexOfBronzeTotal = CursorUtil.getColumnIndexOrThrow(_cursor, "TROPHY_BRONZE_TOTAL");
          final int _cursorIndexOfSilverTotal = CursorUtil.getColumnIndexOrThrow(_cursor, "TROPHY_SILVER_TOTAL");
          final int _cursorIndexOfGoldTotal = CursorUtil.getColumnIndexOrThrow(_cursor, "TROPHY_GOLD_TOTAL");
          final int _cursorIndexOfPlatinumTotal = CursorUtil.getColumnIndexOrThrow(_cursor, "TROPHY_PLATINUM_TOTAL");
          final int _cursorIndexOfTotal = CursorUtil.getColumnIndexOrThrow(_cursor, "TROPHY_TOTAL");
          final int _cursorIndexOfNewTrophies = CursorUtil.getColumnIndexOrThrow(_cursor, "TROPHY_NEW");
          final int _cursorIndexOfGuideSource = CursorUtil.getColumnIndexOrThrow(_cursor, "TROPHY_GUIDE_SOURCE");
          final int _cursorIndexOfGuideUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "TROPHY_GUIDE_URL");
          final int _cursorIndexOfHeader = CursorUtil.getColumnIndexOrThrow(_cursor, "IMAGE_HEADER");
          final PSNGame _result;
          // At most one row can match a primary-key lookup; when none does, the LiveData is set to
          // null.
          if (_cursor.moveToFirst()) {
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final String _tmpPsnId;
            _tmpPsnId = _cursor.getString(_cursorIndexOfPsnId);
            final long _tmpProfileId;
            _tmpProfileId = _cursor.getLong(_cursorIndexOfProfileId);
            final Boolean _tmpHasDlc;
            final Integer _tmp;
            if (_cursor.isNull(_cursorIndexOfHasDlc)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(_cursorIndexOfHasDlc);
            }
            // Stored 1 gives true, 0 gives false, and NULL gives null; any other non-zero value
            // also gives true.
            _tmpHasDlc = _tmp == null ? null : _tmp != 0;
            final String _tmpImage;
            _tmpImage = _cursor.getString(_cursorIndexOfImage);
            final Boolean _tmpConfidential;
            final Integer _tmp_1;
            if (_cursor.isNull(_cursorIndexOfConfidential)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getInt(_cursorIndexOfConfidential);
            }
            _tmpConfidential = _tmp_1 == null ? null : _tmp_1 != 0;
            final Long _tmpLastPlayed;
            if (_cursor.isNull(_cursorIndexOfLastPlayed)) {
              _tmpLastPlayed = null;
            } else {
              _tmpLastPlayed = _cursor.getLong(_cursorIndexOfLastPlayed);
            }
            final Date _tmpLastPlayed_1;
            // The same converter as the writers, so a Date saved through either adapter reads back
            // the same way.
            _tmpLastPlayed_1 = __dateConverter.toDate(_tmpLastPlayed);
            final Integer _tmpNbDlc;
            if (_cursor.isNull(_cursorIndexOfNbDlc)) {
              _tmpNbDlc = null;
            } else {
              _tmpNbDlc = _cursor.getInt(_cursorIndexOfNbDlc);
            }
            final Integer _tmpNbNewDlc;
            if (_cursor.isNull(_cursorIndexOfNbNewDlc)) {
              _tmpNbNewDlc = null;
            } else {
              _tmpNbNewDlc = _cursor.getInt(_cursorIndexOfNbNewDlc);
            }
            final Integer _tmpOrder;
            if (_cursor.isNull(_cursorIndexOfOrder)) {
              _tmpOrder = null;
            } else {
              _tmpOrder = _cursor.getInt(_cursorIndexOfOrder);
            }
            final Integer _tmpProgress;
            if (_cursor.isNull(_cursorIndexOfProgress)) {
              _tmpProgress = null;
            } else {
              _tmpProgress = _cursor.getInt(_cursorIndexOfProgress);
            }
            final String _tmpSource;
            _tmpSource = _cursor.getString(_cursorIndexOfSource);
            final String _tmpTitle;
            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            final String _tmpNpServiceName;
            _tmpNpServiceName = _cursor.getString(_cursorIndexOfNpServiceName);
            final Integer _tmpBronze;
            if (_cursor.isNull(_cursorIndexOfBronze)) {
              _tmpBronze = null;
            } else {
              _tmpBronze = _cursor.getInt(_cursorIndexOfBronze);
            }
            final Integer _tmpSilver;
            if (_cursor.isNull(_cursorIndexOfSilver)) {
              _tmpSilver = null;
            } else {
              _tmpSilver = _cursor.getInt(_cursorIndexOfSilver);
            }
            final Integer _tmpGold;
            if (_cursor.isNull(_cursorIndexOfGold)) {
              _tmpGold = null;
            } else {
              _tmpGold = _cursor.getInt(_cursorIndexOfGold);
            }
            final Integer _tmpPlatinum;
            if (_cursor.isNull(_cursorIndexOfPlatinum)) {
              _tmpPlatinum = null;
            } else {
              _tmpPlatinum = _cursor.getInt(_cursorIndexOfPlatinum);
            }
            final Integer _tmpPoints;
            if (_cursor.isNull(_cursorIndexOfPoints)) {
              _tmpPoints = null;
            } else {
              _tmpPoints = _cursor.getInt(_cursorIndexOfPoints);
            }
            final Integer _tmpEarned;
            if (_cursor.isNull(_cursorIndexOfEarned)) {
              _tmpEarned = null;
            } else {
              _tmpEarned = _cursor.getInt(_cursorIndexOfEarned);
            }
            final Integer _tmpBronzeTotal;
            if (_cursor.isNull(_cursorIndexOfBronzeTotal)) {
              _tmpBronzeTotal = null;
            } else {
              _tmpBronzeTotal = _cursor.getInt(_cursorIndexOfBronzeTotal);
            }
            final Integer _tmpSilverTotal;
            if (_cursor.isNull(_cursorIndexOfSilverTotal)) {
              _tmpSilverTotal = null;
            } else {
              _tmpSilverTotal = _cursor.getInt(_cursorIndexOfSilverTotal);
            }
            final Integer _tmpGoldTotal;
            if (_cursor.isNull(_cursorIndexOfGoldTotal)) {
              _tmpGoldTotal = null;
            } else {
              _tmpGoldTotal = _cursor.getInt(_cursorIndexOfGoldTotal);
            }
            final Integer _tmpPlatinumTotal;
            if (_cursor.isNull(_cursorIndexOfPlatinumTotal)) {
              _tmpPlatinumTotal = null;
            } else {
              _tmpPlatinumTotal = _cursor.getInt(_cursorIndexOfPlatinumTotal);
            }
            final Integer _tmpTotal;
            if (_cursor.isNull(_cursorIndexOfTotal)) {
              _tmpTotal = null;
            } else {
              _tmpTotal = _cursor.getInt(_cursorIndexOfTotal);
            }
            final Integer _tmpNewTrophies;
            if (_cursor.isNull(_cursorIndexOfNewTrophies)) {
              _tmpNewTrophies = null;
            } else {
              _tmpNewTrophies = _cursor.getInt(_cursorIndexOfNewTrophies);
            }
            final String _tmpGuideSource;
            _tmpGuideSource = _cursor.getString(_cursorIndexOfGuideSource);
            final String _tmpGuideUrl;
            _tmpGuideUrl = _cursor.getString(_cursorIndexOfGuideUrl);
            final String _tmpHeader;
            _tmpHeader = _cursor.getString(_cursorIndexOfHeader);
            // The same positional constructor call as the other readers; all five must be edited
            // together if PSNGame's constructor changes.
            _result = new PSNGame(_tmpId,_tmpPsnId,_tmpProfileId,_tmpHasDlc,_tmpImage,_tmpConfidential,_tmpLastPlayed_1,_tmpNbDlc,_tmpNbNewDlc,_tmpOrder,_tmpProgress,_tmpSource,_tmpTitle,_tmpNpServiceName,_tmpBronze,_tmpSilver,_tmpGold,_tmpPlatinum,_tmpPoints,_tmpEarned,_tmpBronzeTotal,_tmpSilverTotal,_tmpGoldTotal,_tmpPlatinumTotal,_tmpTotal,_tmpNewTrophies,_tmpGuideSource,_tmpGuideUrl,_tmpHeader);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          // Closes the cursor but keeps the query for the next invalidation.
          _cursor.close();
        }
      }

      // The query's only release point for this LiveData, reached when the callable is collected.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Live lookup of the game that owns a given trophy. It joins TROPHY to GAME through
   * TROPHY.GAME_ID and emits null when the trophy is missing or points to no game.
   */
  @Override
  public LiveData<PSNGame> getGameByTrophyId(long id) {
    // Selecting only GAME.* keeps TROPHY's own ID column out of the result, so the name lookup for
    // "ID" below finds GAME's ID without ambiguity.
    final String _sql = "SELECT GAME.* FROM GAME INNER JOIN TROPHY ON TROPHY.GAME_ID=GAME.ID WHERE TROPHY.ID = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    // Watches both tables, so reassigning a trophy to another game, or changing the game itself,
    // reruns the query.
    return __db.getInvalidationTracker().createLiveData(new String[]{"GAME","TROPHY"}, false, new Callable<PSNGame>() {
      @Override
      public PSNGame call() throws Exception {
        // Runs the join on the executor thread with the trophy id bound once at creation.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "ID");
          final int _cursorIndexOfPsnId = CursorUtil.getColumnIndexOrThrow(_cursor, "PSN_ID");
          final int _cursorIndexOfProfileId = CursorUtil.getColumnIndexOrThrow(_cursor, "PROFILE_ID");
          final int _cursorIndexOfHasDlc = CursorUtil.getColumnIndexOrThrow(_cursor, "HAS_DLC");
          final int _cursorIndexOfImage = CursorUtil.getColumnIndexOrThrow(_cursor, "IMAGE");
          final int _cursorIndexOfConfidential = CursorUtil.getColumnIndexOrThrow(_cursor, "IS_CONFIDENTIAL");
          final int _cursorIndexOfLastPlayed = CursorUtil.getColumnIndexOrThrow(_cursor, "LAST_PLAYED");
          final int _cursorIndexOfNbDlc = CursorUtil.getColumnIndexOrThrow(_cursor, "NUM_DLC");
          final int _cursorIndexOfNbNewDlc = CursorUtil.getColumnIndexOrThrow(_cursor, "DLC_NEW");
          final int _cursorIndexOfOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "ORDER_PLAYED");
          final int _cursorIndexOfProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "PROGRESS");
          final int _cursorIndexOfSource = CursorUtil.getColumnIndexOrThrow(_cursor, "SOURCE");
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "TITLE");
          final int _cursorIndexOfNpServiceName = CursorUtil.getColumnIndexOrThrow(_cursor, "NP_SERVICE_NAME");
          final int _cursorIndexOfBronze = CursorUtil.getColumnIndexOrThrow(_cursor, "TROPHY_BRONZE");
          final int _cursorIndexOfSilver = CursorUtil.getColumnIndexOrThrow(_cursor, "TROPHY_SILVER");
          final int _cursorIndexOfGold = CursorUtil.getColumnIndexOrThrow(_cursor, "TROPHY_GOLD");
          final int _cursorIndexOfPlatinum = CursorUtil.getColumnIndexOrThrow(_cursor, "TROPHY_PLATINUM");
          final int _cursorIndexOfPoints = CursorUtil.getColumnIndexOrThrow(_cursor, "TROPHY_POINTS");
          final int _cursorIndexOfEarned = CursorUtil.getColumnIndexOrThrow(_cursor, "TROPHY_EARNED");
          final int _cursorIndexOfBronzeTotal = CursorUtil.getColumnIndexOrThrow(_cursor, "TROPHY_BRONZE_TOTAL");
          final int _cursorIndexOfSilverTotal = CursorUtil.getColumnIndexOrThrow(_cursor, "TROPHY_SILVER_TOTAL");
          final int _cursorIndexOfGoldTotal = CursorUtil.getColumnIndexOrThrow(_cursor, "TROPHY_GOLD_TOTAL");
          final int _cursorIndexOfPlatinumTotal = CursorUtil.getColumnIndexOrThrow(_cursor, "TROPHY_PLATINUM_TOTAL");
          final int _cursorIndexOfTotal = CursorUtil.getColumnIndexOrThrow(_cursor, "TROPHY_TOTAL");
          final int _cursorIndexOfNewTrophies = CursorUtil.getColumnIndexOrThrow(_cursor, "TROPHY_NEW");
          final int _cursorIndexOfGuideSource = CursorUtil.getColumnIndexOrThrow(_cursor, "TROPHY_GUIDE_SOURCE");
          final int _cursorIndexOfGuideUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "TROPHY_GUIDE_URL");
          final int _cursorIndexOfHeader = CursorUtil.getColumnIndexOrThrow(_cursor, "IMAGE_HEADER");
          final PSNGame _result;
          // Only the first joined row is used. If several TROPHY rows share the given ID, which
          // game comes first depends on SQLite's join order.
          if (_cursor.moveToFirst()) {
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final String _tmpPsnId;
            _tmpPsnId = _cursor.getString(_cursorIndexOfPsnId);
            final long _tmpProfileId;
            _tmpProfileId = _cursor.getLong(_cursorIndexOfProfileId);
            final Boolean _tmpHasDlc;
            final Integer _tmp;
            if (_cursor.isNull(_cursorIndexOfHasDlc)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(_cursorIndexOfHasDlc);
            }
            // The Boolean decode is the same as in every other reader.
            _tmpHasDlc = _tmp == null ? null : _tmp != 0;
            final String _tmpImage;
            _tmpImage = _cursor.getString(_cursorIndexOfImage);
            final Boolean _tmpConfidential;
            final Integer _tmp_1;
            if (_cursor.isNull(_cursorIndexOfConfidential)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getInt(_cursorIndexOfConfidential);
            }
            _tmpConfidential = _tmp_1 == null ? null : _tmp_1 != 0;
            final Long _tmpLastPlayed;
            if (_cursor.isNull(_cursorIndexOfLastPlayed)) {
              _tmpLastPlayed = null;
            } else {
              _tmpLastPlayed = _cursor.getLong(_cursorIndexOfLastPlayed);
            }
            final Date _tmpLastPlayed_1;
            // LAST_PLAYED is converted back to a Date only after the isNull check above.
            _tmpLastPlayed_1 = __dateConverter.toDate(_tmpLastPlayed);
            final Integer _tmpNbDlc;
            if (_cursor.isNull(_cursorIndexOfNbDlc)) {
              _tmpNbDlc = null;
            } else {
              _tmpNbDlc = _cursor.getInt(_cursorIndexOfNbDlc);
            }
            final Integer _tmpNbNewDlc;
            if (_cursor.isNull(_cursorIndexOfNbNewDlc)) {
              _tmpNbNewDlc = null;
            } else {
              _tmpNbNewDlc = _cursor.getInt(_cursorIndexOfNbNewDlc);
            }
            final Integer _tmpOrder;
            if (_cursor.isNull(_cursorIndexOfOrder)) {
              _tmpOrder = null;
            } else {
              _tmpOrder = _cursor.getInt(_cursorIndexOfOrder);
            }
            final Integer _tmpProgress;
            if (_cursor.isNull(_cursorIndexOfProgress)) {
              _tmpProgress = null;
            } else {
              _tmpProgress = _cursor.getInt(_cursorIndexOfProgress);
            }
            final String _tmpSource;
            _tmpSource = _cursor.getString(_cursorIndexOfSource);
            final String _tmpTitle;
            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            final String _tmpNpServiceName;
            _tmpNpServiceName = _cursor.getString(_cursorIndexOfNpServiceName);
            final Integer _tmpBronze;
            if (_cursor.isNull(_cursorIndexOfBronze)) {
              _tmpBronze = null;
            } else {
              _tmpBronze = _cursor.getInt(_cursorIndexOfBronze);
            }
            final Integer _tmpSilver;
            if (_cursor.isNull(_cursorIndexOfSilver)) {
              _tmpSilver = null;
            } else {
              _tmpSilver = _cursor.getInt(_cursorIndexOfSilver);
            }
            final Integer _tmpGold;
            if (_cursor.isNull(_cursorIndexOfGold)) {
              _tmpGold = null;
            } else {
              _tmpGold = _cursor.getInt(_cursorIndexOfGold);
            }
            final Integer _tmpPlatinum;
            if (_cursor.isNull(_cursorIndexOfPlatinum)) {
              _tmpPlatinum = null;
            } else {
              _tmpPlatinum = _cursor.getInt(_cursorIndexOfPlatinum);
            }
            final Integer _tmpPoints;
            if (_cursor.isNull(_cursorIndexOfPoints)) {
              _tmpPoints = null;
            } else {
              _tmpPoints = _cursor.getInt(_cursorIndexOfPoints);
            }
            final Integer _tmpEarned;
            if (_cursor.isNull(_cursorIndexOfEarned)) {
              _tmpEarned = null;
            } else {
              _tmpEarned = _cursor.getInt(_cursorIndexOfEarned);
            }
            final Integer _tmpBronzeTotal;
            if (_cursor.isNull(_cursorIndexOfBronzeTotal)) {
              _tmpBronzeTotal = null;
            } else {
              _tmpBronzeTotal = _cursor.getInt(_cursorIndexOfBronzeTotal);
            }
            final Integer _tmpSilverTotal;
            if (_cursor.isNull(_cursorIndexOfSilverTotal)) {
              _tmpSilverTotal = null;
            } else {
              _tmpSilverTotal = _cursor.getInt(_cursorIndexOfSilverTotal);
            }
            final Integer _tmpGoldTotal;
            if (_cursor.isNull(_cursorIndexOfGoldTotal)) {
              _tmpGoldTotal = null;
            } else {
              _tmpGoldTotal = _cursor.getInt(_cursorIndexOfGoldTotal);
            }
            final Integer _tmpPlatinumTotal;
            if (_cursor.isNull(_cursorIndexOfPlatinumTotal)) {
              _tmpPlatinumTotal = null;
            } else {
              _tmpPlatinumTotal = _cursor.getInt(_cursorIndexOfPlatinumTotal);
            }
            final Integer _tmpTotal;
            if (_cursor.isNull(_cursorIndexOfTotal)) {
              _tmpTotal = null;
            } else {
              _tmpTotal = _cursor.getInt(_cursorIndexOfTotal);
            }
            final Integer _tmpNewTrophies;
            if (_cursor.isNull(_cursorIndexOfNewTrophies)) {
              _tmpNewTrophies = null;
            } else {
              _tmpNewTrophies = _cursor.getInt(_cursorIndexOfNewTrophies);
            }
            final String _tmpGuideSource;
            _tmpGuideSource = _cursor.getString(_cursorIndexOfGuideSource);
            final String _tmpGuideUrl;
            _tmpGuideUrl = _cursor.getString(_cursorIndexOfGuideUrl);
            final String _tmpHeader;
            _tmpHeader = _cursor.getString(_cursorIndexOfHeader);
            // Builds the entity from GAME's columns only, since the query returns nothing from
            // TROPHY.
            _result = new PSNGame(_tmpId,_tmpPsnId,_tmpProfileId,_tmpHasDlc,_tmpImage,_tmpConfidential,_tmpLastPlayed_1,_tmpNbDlc,_tmpNbNewDlc,_tmpOrder,_tmpProgress,_tmpSource,_tmpTitle,_tmpNpServiceName,_tmpBronze,_tmpSilver,_tmpGold,_tmpPlatinum,_tmpPoints,_tmpEarned,_tmpBronzeTotal,_tmpSilverTotal,_tmpGoldTotal,_tmpPlatinumTotal,_tmpTotal,_tmpNewTrophies,_tmpGuideSource,_tmpGuideUrl,_tmpHeader);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          // The cursor is closed after each run; the query object lives on until finalize.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Blocking lookup of a game by its PSN_ID within one profile. It returns the first matching row
   * or null.
   */
  @Override
  public PSNGame getGameByPsnIdAndProfile(String psnId, long profile) {
    final String _sql = "SELECT * FROM GAME WHERE PSN_ID = ? AND PROFILE_ID = ?";
    // Sized for two arguments: position 1 is the PSN id and position 2 is the profile.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // A null psnId is bound as SQL NULL. Because "PSN_ID = NULL" is never true in SQL, this
    // returns null even for rows whose PSN_ID is NULL.
    if (psnId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, psnId);
    }
    // Resets the index explicitly so each argument lands on its own placeholder in the order the
    // SQL names them.
    _argIndex = 2;
    _statement.bindLong(_argIndex, profile);
    // Throws when called from inside a suspending transaction; it must also run off the main
    // thread unless the database allows main-thread queries.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "ID");
      final int _cursorIndexOfPsnId = CursorUtil.getColumnIndexOrThrow(_cursor, "PSN_ID");
      final int _cursorIndexOfProfileId = CursorUtil.getColumnIndexOrThrow(_cursor, "PROFILE_ID");
      final int _cursorIndexOfHasDlc = CursorUtil.getColumnIndexOrThrow(_cursor, "HAS_DLC");
      final int _cursorIndexOfImage = CursorUtil.getColumnIndexOrThrow(_cursor, "IMAGE");
      final int _cursorIndexOfConfidential = CursorUtil.getColumnIndexOrThrow(_cursor, "IS_CONFIDENTIAL");
      final int _cursorIndexOfLastPlayed = CursorUtil.getColumnIndexOrThrow(_cursor, "LAST_PLAYED");
      final int _cursorIndexOfNbDlc = CursorUtil.getColumnIndexOrThrow(_cursor, "NUM_DLC");
      final int _cursorIndexOfNbNewDlc = CursorUtil.getColumnIndexOrThrow(_cursor, "DLC_NEW");
      final int _cursorIndexOfOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "ORDER_PLAYED");
      final int _cursorIndexOfProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "PROGRESS");
      final int _cursorIndexOfSource = CursorUtil.getColumnIndexOrThrow(_cursor, "SOURCE");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "TITLE");
      final int _cursorIndexOfNpServiceName = CursorUtil.getColumnIndexOrThrow(_cursor, "NP_SERVICE_NAME");
      final int _cursorIndexOfBronze = CursorUtil.getColumnIndexOrThrow(_cursor, "TROPHY_BRONZE");
      final int _cursorIndexOfSilver = CursorUtil.getColumnIndexOrThrow(_cursor, "TROPHY_SILVER");
      final int _cursorIndexOfGold = CursorUtil.getColumnIndexOrThrow(_cursor, "TROPHY_GOLD");
      final int _cursorIndexOfPlatinum = CursorUtil.getColumnIndexOrThrow(_cursor, "TROPHY_PLATINUM");
      final int _cursorIndexOfPoints = CursorUtil.getColumnIndexOrThrow(_cursor, "TROPHY_POINTS");
      final int _cursorIndexOfEarned = CursorUtil.getColumnIndexOrThrow(_cursor, "TROPHY_EARNED");
      final int _cursorIndexOfBronzeTotal = CursorUtil.getColumnIndexOrThrow(_cursor, "TROPHY_BRONZE_TOTAL");
      final int _cursorIndexOfSilverTotal = CursorUtil.getColumnIndexOrThrow(_cursor, "TROPHY_SILVER_TOTAL");
      final int _cursorIndexOfGoldTotal = CursorUtil.getColumnIndexOrThrow(_cursor, "TROPHY_GOLD_TOTAL");
      final int _cursorIndexOfPlatinumTotal = CursorUtil.getColumnIndexOrThrow(_cursor, "TROPHY_PLATINUM_TOTAL");
      final int _cursorIndexOfTotal = CursorUtil.getColumnIndexOrThrow(_cursor, "TROPHY_TOTAL");
      final int _cursorIndexOfNewTrophies = CursorUtil.getColumnIndexOrThrow(_cursor, "TROPHY_NEW");
      final int _cursorIndexOfGuideSource = CursorUtil.getColumnIndexOrThrow(_cursor, "TROPHY_GUIDE_SOURCE");
      final int _cursorIndexOfGuideUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "TROPHY_GUIDE_URL");
      final int _cursorIndexOfHeader = CursorUtil.getColumnIndexOrThrow(_cursor, "IMAGE_HEADER");
      final PSNGame _result;
      // If several rows share the same PSN_ID and profile, only the first one SQLite returns is
      // used.
      if(_cursor.moveToFirst()) {
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        final String _tmpPsnId;
        _tmpPsnId = _cursor.getString(_cursorIndexOfPsnId);
        final long _tmpProfileId;
        _tmpProfileId = _cursor.getLong(_cursorIndexOfProfileId);
        final Boolean _tmpHasDlc;
        final Integer _tmp;
        if (_cursor.isNull(_cursorIndexOfHasDlc)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(_cursorIndexOfHasDlc);
        }
        // NULL gives null, 0 gives false, and non-zero gives true, as in the other readers.
        _tmpHasDlc = _tmp == null ? null : _tmp != 0;
        final String _tmpImage;
        _tmpImage = _cursor.getString(_cursorIndexOfImage);
        final Boolean _tmpConfidential;
        final Integer _tmp_1;
        if (_cursor.isNull(_cursorIndexOfConfidential)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getInt(_cursorIndexOfConfidential);
        }
        _tmpConfidential = _tmp_1 == null ? null : _tmp_1 != 0;
        final Long _tmpLastPlayed;
        if (_cursor.isNull(_cursorIndexOfLastPlayed)) {
          _tmpLastPlayed = null;
        } else {
          _tmpLastPlayed = _cursor.getLong(_cursorIndexOfLastPlayed);
        }
        final Date _tmpLastPlayed_1;
        _tmpLastPlayed_1 = __dateConverter.toDate(_tmpLastPlayed);
        final Integer _tmpNbDlc;
        if (_cursor.isNull(_cursorIndexOfNbDlc)) {
          _tmpNbDlc = null;
        } else {
          _tmpNbDlc = _cursor.getInt(_cursorIndexOfNbDlc);
        }
        final Integer _tmpNbNewDlc;
        if (_cursor.isNull(_cursorIndexOfNbNewDlc)) {
          _tmpNbNewDlc = null;
        } else {
          _tmpNbNewDlc = _cursor.getInt(_cursorIndexOfNbNewDlc);
        }
        final Integer _tmpOrder;
        if (_cursor.isNull(_cursorIndexOfOrder)) {
          _tmpOrder = null;
        } else {
          _tmpOrder = _cursor.getInt(_cursorIndexOfOrder);
        }
        final Integer _tmpProgress;
        if (_cursor.isNull(_cursorIndexOfProgress)) {
          _tmpProgress = null;
        } else {
          _tmpProgress = _cursor.getInt(_cursorIndexOfProgress);
        }
        final String _tmpSource;
        _tmpSource = _cursor.getString(_cursorIndexOfSource);
        final String _tmpTitle;
        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        final String _tmpNpServiceName;
        _tmpNpServiceName = _cursor.getString(_cursorIndexOfNpServiceName);
        final Integer _tmpBronze;
        if (_cursor.isNull(_cursorIndexOfBronze)) {
          _tmpBronze = null;
        } else {
          _tmpBronze = _cursor.getInt(_cursorIndexOfBronze);
        }
        final Integer _tmpSilver;
        if (_cursor.isNull(_cursorIndexOfSilver)) {
          _tmpSilver = null;
        } else {
          _tmpSilver = _cursor.getInt(_cursorIndexOfSilver);
        }
        final Integer _tmpGold;
        if (_cursor.isNull(_cursorIndexOfGold)) {
          _tmpGold = null;
        } else {
          _tmpGold = _cursor.getInt(_cursorIndexOfGold);
        }
        final Integer _tmpPlatinum;
        if (_cursor.isNull(_cursorIndexOfPlatinum)) {
          _tmpPlatinum = null;
        } else {
          _tmpPlatinum = _cursor.getInt(_cursorIndexOfPlatinum);
        }
        final Integer _tmpPoints;
        if (_cursor.isNull(_cursorIndexOfPoints)) {
          _tmpPoints = null;
        } else {
          _tmpPoints = _cursor.getInt(_cursorIndexOfPoints);
        }
        final Integer _tmpEarned;
        if (_cursor.isNull(_cursorIndexOfEarned)) {
          _tmpEarned = null;
        } else {
          _tmpEarned = _cursor.getInt(_cursorIndexOfEarned);
        }
        final Integer _tmpBronzeTotal;
        if (_cursor.isNull(_cursorIndexOfBronzeTotal)) {
          _tmpBronzeTotal = null;
        } else {
          _tmpBronzeTotal = _cursor.getInt(_cursorIndexOfBronzeTotal);
        }
        final Integer _tmpSilverTotal;
        if (_cursor.isNull(_cursorIndexOfSilverTotal)) {
          _tmpSilverTotal = null;
        } else {
          _tmpSilverTotal = _cursor.getInt(_cursorIndexOfSilverTotal);
        }
        final Integer _tmpGoldTotal;
        if (_cursor.isNull(_cursorIndexOfGoldTotal)) {
          _tmpGoldTotal = null;
        } else {
          _tmpGoldTotal = _cursor.getInt(_cursorIndexOfGoldTotal);
        }
        final Integer _tmpPlatinumTotal;
        if (_cursor.isNull(_cursorIndexOfPlatinumTotal)) {
          _tmpPlatinumTotal = null;
        } else {
          _tmpPlatinumTotal = _cursor.getInt(_cursorIndexOfPlatinumTotal);
        }
        final Integer _tmpTotal;
        if (_cursor.isNull(_cursorIndexOfTotal)) {
          _tmpTotal = null;
        } else {
          _tmpTotal = _cursor.getInt(_cursorIndexOfTotal);
        }
        final Integer _tmpNewTrophies;
        if (_cursor.isNull(_cursorIndexOfNewTrophies)) {
          _tmpNewTrophies = null;
        } else {
          _tmpNewTrophies = _cursor.getInt(_cursorIndexOfNewTrophies);
        }
        final String _tmpGuideSource;
        _tmpGuideSource = _cursor.getString(_cursorIndexOfGuideSource);
        final String _tmpGuideUrl;
        _tmpGuideUrl = _cursor.getString(_cursorIndexOfGuideUrl);
        final String _tmpHeader;
        _tmpHeader = _cursor.getString(_cursorIndexOfHeader);
        _result = new PSNGame(_tmpId,_tmpPsnId,_tmpProfileId,_tmpHasDlc,_tmpImage,_tmpConfidential,_tmpLastPlayed_1,_tmpNbDlc,_tmpNbNewDlc,_tmpOrder,_tmpProgress,_tmpSource,_tmpTitle,_tmpNpServiceName,_tmpBronze,_tmpSilver,_tmpGold,_tmpPlatinum,_tmpPoints,_tmpEarned,_tmpBronzeTotal,_tmpSilverTotal,_tmpGoldTotal,_tmpPlatinumTotal,_tmpTotal,_tmpNewTrophies,_tmpGuideSource,_tmpGuideUrl,_tmpHeader);
      } else {
        // No game with that PSN_ID exists for the profile.
        _result = null;
      }
      return _result;
    } finally {
      // Closed and released in finally, so the pooled query goes back even if a column read
      // throws.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Blocking lookup that returns every game with a given PSN_ID across all profiles whose
   * PSN_ACCOUNT_USERNAME matches. For example, two profiles sharing one username that both hold
   * the game give a two-element list.
   */
  @Override
  public List<PSNGame> getGameByPsnIdAndPsnAccount(String psnId, String psnAccount) {
    // The subquery picks profile IDs by username, and the outer IN keeps only games belonging to
    // one of them. Duplicate profile IDs in the subquery do not duplicate game rows.
    final String _sql = "SELECT * FROM GAME WHERE PSN_ID = ? AND PROFILE_ID IN (SELECT ID FROM PROFILE WHERE PSN_ACCOUNT_USERNAME = ?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // A null psnId binds NULL, which no equality test matches, so the result is an empty list.
    if (psnId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, psnId);
    }
    _argIndex = 2;
    // A null account binds NULL, so the subquery finds no profile and the list is empty.
    if (psnAccount == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, psnAccount);
    }
    // The same suspending-transaction guard as the other blocking methods.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "ID");
      final int _cursorIndexOfPsnId = CursorUtil.getColumnIndexOrThrow(_cursor, "PSN_ID");
      final int _cursorIndexOfProfileId = CursorUtil.getColumnIndexOrThrow(_cursor, "PROFILE_ID");
      final int _cursorIndexOfHasDlc = CursorUtil.getColumnIndexOrThrow(_cursor, "HAS_DLC");
      final int _cursorIndexOfImage = CursorUtil.getColumnIndexOrThrow(_cursor, "IMAGE");
      final int _cursorIndexOfConfidential = CursorUtil.getColumnIndexOrThrow(_cursor, "IS_CONFIDENTIAL");
      final int _cursorIndexOfLastPlayed = CursorUtil.getColumnIndexOrThrow(_cursor, "LAST_PLAYED");
      final int _cursorIndexOfNbDlc = CursorUtil.getColumnIndexOrThrow(_cursor, "NUM_DLC");
      final int _cursorIndexOfNbNewDlc = CursorUtil.getColumnIndexOrThrow(_cursor, "DLC_NEW");
      final int _cursorIndexOfOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "ORDER_PLAYED");
      final int _cursorIndexOfProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "PROGRESS");
      final int _cursorIndexOfSource = CursorUtil.getColumnIndexOrThrow(_cursor, "SOURCE");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "TITLE");
      final int _cursorIndexOfNpServiceName = CursorUtil.getColumnIndexOrThrow(_cursor, "NP_SERVICE_NAME");
      final int _cursorIndexOfBronze = CursorUtil.getColumnIndexOrThrow(_cursor, "TROPHY_BRONZE");
      final int _cursorIndexOfSilver = CursorUtil.getColumnIndexOrThrow(_cursor, "TROPHY_SILVER");
      final int _cursorIndexOfGold = CursorUtil.getColumnIndexOrThrow(_cursor, "TROPHY_GOLD");
      final int _cursorIndexOfPlatinum = CursorUtil.getColumnIndexOrThrow(_cursor, "TROPHY_PLATINUM");
      final int _cursorIndexOfPoints = CursorUtil.getColumnIndexOrThrow(_cursor, "TROPHY_POINTS");
      final int _cursorIndexOfEarned = CursorUtil.getColumnIndexOrThrow(_cursor, "TROPHY_EARNED");
      final int _cursorIndexOfBronzeTotal = CursorUtil.getColumnIndexOrThrow(_cursor, "TROPHY_BRONZE_TOTAL");
      final int _cursorIndexOfSilverTotal = CursorUtil.getColumnIndexOrThrow(_cursor, "TROPHY_SILVER_TOTAL");
      final int _cursorIndexOfGoldTotal = CursorUtil.getColumnIndexOrThrow(_cursor, "TROPHY_GOLD_TOTAL");
      final int _cursorIndexOfPlatinumTotal = CursorUtil.getColumnIndexOrThrow(_cursor, "TROPHY_PLATINUM_TOTAL");
      final int _cursorIndexOfTotal = CursorUtil.getColumnIndexOrThrow(_cursor, "TROPHY_TOTAL");
      final int _cursorIndexOfNewTrophies = CursorUtil.getColumnIndexOrThrow(_cursor, "TROPHY_NEW");
      final int _cursorIndexOfGuideSource = CursorUtil.getColumnIndexOrThrow(_cursor, "TROPHY_GUIDE_SOURCE");
      final int _cursorIndexOfGuideUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "TROPHY_GUIDE_URL");
      final int _cursorIndexOfHeader = CursorUtil.getColumnIndexOrThrow(_cursor, "IMAGE_HEADER");
      // Presized to the match count; the result is never null, and no matches give an empty list.
      final List<PSNGame> _result = new ArrayList<PSNGame>(_cursor.getCount());
      // Each row becomes its own PSNGame, so the list holds one entry per matching profile row.
      while(_cursor.moveToNext()) {
        final PSNGame _item;
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        final String _tmpPsnId;
        _tmpPsnId = _cursor.getString(_cursorIndexOfPsnId);
        final long _tmpProfileId;
        _tmpProfileId = _cursor.getLong(_cursorIndexOfProfileId);
        final Boolean _tmpHasDlc;
        final Integer _tmp;
        if (_cursor.isNull(_cursorIndexOfHasDlc)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(_cursorIndexOfHasDlc);
        }
        // Boolean decode: NULL gives null, 0 gives false, and any other value gives true.
        _tmpHasDlc = _tmp == null ? null : _tmp != 0;
        final String _tmpImage;
        _tmpImage = _cursor.getString(_cursorIndexOfImage);
        final Boolean _tmpConfidential;
        final Integer _tmp_1;
        if (_cursor.isNull(_cursorIndexOfConfidential)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getInt(_cursorIndexOfConfidential);
        }
        _tmpConfidential = _tmp_1 == null ? null : _tmp_1 != 0;
        final Long _tmpLastPlayed;
        if (_cursor.isNull(_cursorIndexOfLastPlayed)) {
          _tmpLastPlayed = null;
        } else {
          _tmpLastPlayed = _cursor.getLong(_cursorIndexOfLastPlayed);
        }
        final Date _tmpLastPlayed_1;
        // The stored long is turned back into a Date, or null, through the shared converter.
        _tmpLastPlayed_1 = __dateConverter.toDate(_tmpLastPlayed);
        final Integer _tmpNbDlc;
        if (_cursor.isNull(_cursorIndexOfNbDlc)) {
          _tmpNbDlc = null;
        } else {
          _tmpNbDlc = _cursor.getInt(_cursorIndexOfNbDlc);
        }
        final Integer _tmpNbNewDlc;
        if (_cursor.isNull(_cursorIndexOfNbNewDlc)) {
          _tmpNbNewDlc = null;
        } else {
          _tmpNbNewDlc = _cursor.getInt(_cursorIndexOfNbNewDlc);
        }
        final Integer _tmpOrder;
        if (_cursor.isNull(_cursorIndexOfOrder)) {
          _tmpOrder = null;
        } else {
          _tmpOrder = _cursor.getInt(_cursorIndexOfOrder);
        }
        final Integer _tmpProgress;
        if (_cursor.isNull(_cursorIndexOfProgress)) {
          _tmpProgress = null;
        } else {
          _tmpProgress = _cursor.getInt(_cursorIndexOfProgress);
        }
        final String _tmpSource;
        _tmpSource = _cursor.getString(_cursorIndexOfSource);
        final String _tmpTitle;
        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        final String _tmpNpServiceName;
        _tmpNpServiceName = _cursor.getString(_cursorIndexOfNpServiceName);
        final Integer _tmpBronze;
        if (_cursor.isNull(_cursorIndexOfBronze)) {
          _tmpBronze = null;
        } else {
          _tmpBronze = _cursor.getInt(_cursorIndexOfBronze);
        }
        final Integer _tmpSilver;
        if (_cursor.isNull(_cursorIndexOfSilver)) {
          _tmpSilver = null;
        } else {
          _tmpSilver = _cursor.getInt(_cursorIndexOfSilver);
        }
        final Integer _tmpGold;
        if (_cursor.isNull(_cursorIndexOfGold)) {
          _tmpGold = null;
        } else {
          _tmpGold = _cursor.getInt(_cursorIndexOfGold);
        }
        final Integer _tmpPlatinum;
        if (_cursor.isNull(_cursorIndexOfPlatinum)) {
          _tmpPlatinum = null;
        } else {
          _tmpPlatinum = _cursor.getInt(_cursorIndexOfPlatinum);
        }
        final Integer _tmpPoints;
        if (_cursor.isNull(_cursorIndexOfPoints)) {
          _tmpPoints = null;
        } else {
          _tmpPoints = _cursor.getInt(_cursorIndexOfPoints);
        }
        final Integer _tmpEarned;
        if (_cursor.isNull(_cursorIndexOfEarned)) {
          _tmpEarned = null;
        } else {
          _tmpEarned = _cursor.getInt(_cursorIndexOfEarned);
        }
        final Integer _tmpBronzeTotal;
        if (_cursor.isNull(_cursorIndexOfBronzeTotal)) {
          _tmpBronzeTotal = null;
        } else {
          _tmpBronzeTotal = _cursor.getInt(_cursorIndexOfBronzeTotal);
        }
        final Integer _tmpSilverTotal;
        if (_cursor.isNull(_cursorIndexOfSilverTotal)) {
          _tmpSilverTotal = null;
        } else {
          _tmpSilverTotal = _cursor.getInt(_cursorIndexOfSilverTotal);
        }
        final Integer _tmpGoldTotal;
        if (_cursor.isNull(_cursorIndexOfGoldTotal)) {
          _tmpGoldTotal = null;
        } else {
          _tmpGoldTotal = _cursor.getInt(_cursorIndexOfGoldTotal);
        }
        final Integer _tmpPlatinumTotal;
        if (_cursor.isNull(_cursorIndexOfPlatinumTotal)) {
          _tmpPlatinumTotal = null;
        } else {
          _tmpPlatinumTotal = _cursor.getInt(_cursorIndexOfPlatinumTotal);
        }
        final Integer _tmpTotal;
        if (_cursor.isNull(_cursorIndexOfTotal)) {
          _tmpTotal = null;
        } else {
          _tmpTotal = _cursor.getInt(_cursorIndexOfTotal);
        }
        final Integer _tmpNewTrophies;
        if (_cursor.isNull(_cursorIndexOfNewTrophies)) {
          _tmpNewTrophies = null;
        } else {
          _tmpNewTrophies = _cursor.getInt(_cursorIndexOfNewTrophies);
        }
        final String _tmpGuideSource;
        _tmpGuideSource = _cursor.getString(_cursorIndexOfGuideSource);
        final String _tmpGuideUrl;
        _tmpGuideUrl = _cursor.getString(_cursorIndexOfGuideUrl);
        final String _tmpHeader;
        _tmpHeader = _cursor.getString(_cursorIndexOfHeader);
        // The same positional constructor mapping as in the single-row readers.
        _item = new PSNGame(_tmpId,_tmpPsnId,_tmpProfileId,_tmpHasDlc,_tmpImage,_tmpConfidential,_tmpLastPlayed_1,_tmpNbDlc,_tmpNbNewDlc,_tmpOrder,_tmpProgress,_tmpSource,_tmpTitle,_tmpNpServiceName,_tmpBronze,_tmpSilver,_tmpGold,_tmpPlatinum,_tmpPoints,_tmpEarned,_tmpBronzeTotal,_tmpSilverTotal,_tmpGoldTotal,_tmpPlatinumTotal,_tmpTotal,_tmpNewTrophies,_tmpGuideSource,_tmpGuideUrl,_tmpHeader);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Runs even if decoding a row throws, so neither the cursor nor the pooled query is left
      // open.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Blocking read that returns the profile's game with the smallest ORDER_PLAYED, or null when the
   * profile has none. Example: rows with ORDER_PLAYED 3, 1 and 2 give the game with 1.
   */
  @Override
  public PSNGame getLastGamePlayed(long profileId) {
    // ORDER BY without DESC sorts ascending, and SQLite puts NULL before every number, so a game
    // whose ORDER_PLAYED is NULL is picked ahead of all numbered ones. The query has no LIMIT, so
    // every matching row is sorted even though only one is read.
    final String _sql = "SELECT * FROM GAME WHERE PROFILE_ID = ? ORDER BY ORDER_PLAYED";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, profileId);
    // Blocking like the other synchronous readers: it throws inside a suspending transaction and
    // is subject to Room's main-thread check.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "ID");
      final int _cursorIndexOfPsnId = CursorUtil.getColumnIndexOrThrow(_cursor, "PSN_ID");
      final int _cursorIndexOfProfileId = CursorUtil.getColumnIndexOrThrow(_cursor, "PROFILE_ID");
      final int _cursorIndexOfHasDlc = CursorUtil.getColumnIndexOrThrow(_cursor, "HAS_DLC");
      final int _cursorIndexOfImage = CursorUtil.getColumnIndexOrThrow(_cursor, "IMAGE");
      final int _cursorIndexOfConfidential = CursorUtil.getColumnIndexOrThrow(_cursor, "IS_CONFIDENTIAL");
      final int _cursorIndexOfLastPlayed = CursorUtil.getColumnIndexOrThrow(_cursor, "LAST_PLAYED");
      final int _cursorIndexOfNbDlc = CursorUtil.getColumnIndexOrThrow(_cursor, "NUM_DLC");
      final int _cursorIndexOfNbNewDlc = CursorUtil.getColumnIndexOrThrow(_cursor, "DLC_NEW");
      final int _cursorIndexOfOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "ORDER_PLAYED");
      final int _cursorIndexOfProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "PROGRESS");
      final int _cursorIndexOfSource = CursorUtil.getColumnIndexOrThrow(_cursor, "SOURCE");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "TITLE");
      final int _cursorIndexOfNpServiceName = CursorUtil.getColumnIndexOrThrow(_cursor, "NP_SERVICE_NAME");
      final int _cursorIndexOfBronze = CursorUtil.getColumnIndexOrThrow(_cursor, "TROPHY_BRONZE");
      final int _cursorIndexOfSilver = CursorUtil.getColumnIndexOrThrow(_cursor, "TROPHY_SILVER");
      final int _cursorIndexOfGold = CursorUtil.getColumnIndexOrThrow(_cursor, "TROPHY_GOLD");
      final int _cursorIndexOfPlatinum = CursorUtil.getColumnIndexOrThrow(_cursor, "TROPHY_PLATINUM");
      final int _cursorIndexOfPoints = CursorUtil.getColumnIndexOrThrow(_cursor, "TROPHY_POINTS");
      final int _cursorIndexOfEarned = CursorUtil.getColumnIndexOrThrow(_cursor, "TROPHY_EARNED");
      final int _cursorIndexOfBronzeTotal = CursorUtil.getColumnIndexOrThrow(_cursor, "TROPHY_BRONZE_TOTAL");
      final int _cursorIndexOfSilverTotal = CursorUtil.getColumnIndexOrThrow(_cursor, "TROPHY_SILVER_TOTAL");
      final int _cursorIndexOfGoldTotal = CursorUtil.getColumnIndexOrThrow(_cursor, "TROPHY_GOLD_TOTAL");
      final int _cursorIndexOfPlatinumTotal = CursorUtil.getColumnIndexOrThrow(_cursor, "TROPHY_PLATINUM_TOTAL");
      final int _cursorIndexOfTotal = CursorUtil.getColumnIndexOrThrow(_cursor, "TROPHY_TOTAL");
      final int _cursorIndexOfNewTrophies = CursorUtil.getColumnIndexOrThrow(_cursor, "TROPHY_NEW");
      final int _cursorIndexOfGuideSource = CursorUtil.getColumnIndexOrThrow(_cursor, "TROPHY_GUIDE_SOURCE");
      final int _cursorIndexOfGuideUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "TROPHY_GUIDE_URL");
      final int _cursorIndexOfHeader = CursorUtil.getColumnIndexOrThrow(_cursor, "IMAGE_HEADER");
      final PSNGame _result;
      // Only the first row of the sorted result is decoded; the rest of the cursor is ignored.
      if(_cursor.moveToFirst()) {
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        final String _tmpPsnId;
        _tmpPsnId = _cursor.getString(_cursorIndexOfPsnId);
        final long _tmpProfileId;
        _tmpProfileId = _cursor.getLong(_cursorIndexOfProfileId);
        final Boolean _tmpHasDlc;
        final Integer _tmp;
        if (_cursor.isNull(_cursorIndexOfHasDlc)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(_cursorIndexOfHasDlc);
        }
        _tmpHasDlc = _tmp == null ? null : _tmp != 0;
        final String _tmpImage;
        _tmpImage = _cursor.getString(_cursorIndexOfImage);
        final Boolean _tmpConfidential;
        final Integer _tmp_1;
        if (_cursor.isNull(_cursorIndexOfConfidential)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getInt(_cursorIndexOfConfidential);
        }
        _tmpConfidential = _tmp_1 == null ? null : _tmp_1 != 0;
        final Long _tmpLastPlayed;
        if (_cursor.isNull(_cursorIndexOfLastPlayed)) {
          _tmpLastPlayed = null;
        } else {
          _tmpLastPlayed = _cursor.getLong(_cursorIndexOfLastPlayed);
        }
        final Date _tmpLastPlayed_1;
        _tmpLastPlayed_1 = __dateConverter.toDate(_tmpLastPlayed);
        final Integer _tmpNbDlc;
        if (_cursor.isNull(_cursorIndexOfNbDlc)) {
          _tmpNbDlc = null;
        } else {
          _tmpNbDlc = _cursor.getInt(_cursorIndexOfNbDlc);
        }
        final Integer _tmpNbNewDlc;
        if (_cursor.isNull(_cursorIndexOfNbNewDlc)) {
          _tmpNbNewDlc = null;
        } else {
          _tmpNbNewDlc = _cursor.getInt(_cursorIndexOfNbNewDlc);
        }
        final Integer _tmpOrder;
        if (_cursor.isNull(_cursorIndexOfOrder)) {
          _tmpOrder = null;
        } else {
          // The order value read here is the one the sort used, so the returned game holds the
          // smallest ORDER_PLAYED for this profile.
          _tmpOrder = _cursor.getInt(_cursorIndexOfOrder);
        }
        final Integer _tmpProgress;
        if (_cursor.isNull(_cursorIndexOfProgress)) {
          _tmpProgress = null;
        } else {
          _tmpProgress = _cursor.getInt(_cursorIndexOfProgress);
        }
        final String _tmpSource;
        _tmpSource = _cursor.getString(_cursorIndexOfSource);
        final String _tmpTitle;
        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        final String _tmpNpServiceName;
        _tmpNpServiceName = _cursor.getString(_cursorIndexOfNpServiceName);
        final Integer _tmpBronze;
        if (_cursor.isNull(_cursorIndexOfBronze)) {
          _tmpBronze = null;
        } else {
          _tmpBronze = _cursor.getInt(_cursorIndexOfBronze);
        }
        final Integer _tmpSilver;
        if (_cursor.isNull(_cursorIndexOfSilver)) {
          _tmpSilver = null;
        } else {
          _tmpSilver = _cursor.getInt(_cursorIndexOfSilver);
        }
        final Integer _tmpGold;
        if (_cursor.isNull(_cursorIndexOfGold)) {
          _tmpGold = null;
        } else {
          _tmpGold = _cursor.getInt(_cursorIndexOfGold);
        }
        final Integer _tmpPlatinum;
        if (_cursor.isNull(_cursorIndexOfPlatinum)) {
          _tmpPlatinum = null;
        } else {
          _tmpPlatinum = _cursor.getInt(_cursorIndexOfPlatinum);
        }
        final Integer _tmpPoints;
        if (_cursor.isNull(_cursorIndexOfPoints)) {
          _tmpPoints = null;
        } else {
          _tmpPoints = _cursor.getInt(_cursorIndexOfPoints);
        }
        final Integer _tmpEarned;
        if (_cursor.isNull(_cursorIndexOfEarned)) {
          _tmpEarned = null;
        } else {
          _tmpEarned = _cursor.getInt(_cursorIndexOfEarned);
        }
        final Integer _tmpBronzeTotal;
        if (_cursor.isNull(_cursorIndexOfBronzeTotal)) {
          _tmpBronzeTotal = null;
        } else {
          _tmpBronzeTotal = _cursor.getInt(_cursorIndexOfBronzeTotal);
        }
        final Integer _tmpSilverTotal;
        if (_cursor.isNull(_cursorIndexOfSilverTotal)) {
          _tmpSilverTotal = null;
        } else {
          _tmpSilverTotal = _cursor.getInt(_cursorIndexOfSilverTotal);
        }
        final Integer _tmpGoldTotal;
        if (_cursor.isNull(_cursorIndexOfGoldTotal)) {
          _tmpGoldTotal = null;
        } else {
          _tmpGoldTotal = _cursor.getInt(_cursorIndexOfGoldTotal);
        }
        final Integer _tmpPlatinumTotal;
        if (_cursor.isNull(_cursorIndexOfPlatinumTotal)) {
          _tmpPlatinumTotal = null;
        } else {
          _tmpPlatinumTotal = _cursor.getInt(_cursorIndexOfPlatinumTotal);
        }
        final Integer _tmpTotal;
        if (_cursor.isNull(_cursorIndexOfTotal)) {
          _tmpTotal = null;
        } else {
          _tmpTotal = _cursor.getInt(_cursorIndexOfTotal);
        }
        final Integer _tmpNewTrophies;
        if (_cursor.isNull(_cursorIndexOfNewTrophies)) {
          _tmpNewTrophies = null;
        } else {
          _tmpNewTrophies = _cursor.getInt(_cursorIndexOfNewTrophies);
        }
        final String _tmpGuideSource;
        _tmpGuideSource = _cursor.getString(_cursorIndexOfGuideSource);
        final String _tmpGuideUrl;
        _tmpGuideUrl = _cursor.getString(_cursorIndexOfGuideUrl);
        final String _tmpHeader;
        _tmpHeader = _cursor.getString(_cursorIndexOfHeader);
        _result = new PSNGame(_tmpId,_tmpPsnId,_tmpProfileId,_tmpHasDlc,_tmpImage,_tmpConfidential,_tmpLastPlayed_1,_tmpNbDlc,_tmpNbNewDlc,_tmpOrder,_tmpProgress,_tmpSource,_tmpTitle,_tmpNpServiceName,_tmpBronze,_tmpSilver,_tmpGold,_tmpPlatinum,_tmpPoints,_tmpEarned,_tmpBronzeTotal,_tmpSilverTotal,_tmpGoldTotal,_tmpPlatinumTotal,_tmpTotal,_tmpNewTrophies,_tmpGuideSource,_tmpGuideUrl,_tmpHeader);
      } else {
        // The profile has no games at all.
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed and the query returned to the pool whether the method returns a game,
      // returns null or throws.
      _cursor.close();
      _statement.release();
    }
  }
}
