/*
 * Stores and loads PSNProfile objects in the PROFILE table of a Room database, mapping each of the
 * entity's 32 properties to one column and back. The constructor builds three reusable statement
 * adapters: insert-or-replace, delete by ID, and update-or-replace by ID. All three share one
 * field-to-placeholder order, and the list and single-entity write methods run them inside a
 * database transaction. Query methods bind their arguments into pooled RoomSQLiteQuery statements,
 * walk a Cursor and rebuild profiles field by field. Along the way they turn 0/1 integers into
 * Booleans and stored longs into Dates through one shared DateConverter. LiveData queries re-run
 * whenever PROFILE changes; the rest run once on the caller's thread.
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
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.dranelix.yapsnapp.database.converters.DateConverter;
import com.dranelix.yapsnapp.database.entities.PSNProfile;
import com.dranelix.yapsnapp.datatype.response.GetAuthGamesResult;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Implements the PSNProfileDao contract over the single RoomDatabase given to the constructor, and
 * every field is final and set during construction. The column lists in the write SQL, the name
 * lookups in the readers and the positional PSNProfile constructor calls must all describe the
 * same 32 columns in the same order. If one of them changes alone, values can silently land in the
 * wrong property wherever the Java types still line up.
 */
public final class PSNProfileDao_Impl implements PSNProfileDao {
  /**
   * Database that every adapter, query, transaction and invalidation observer in this class runs
   * against; the three adapters are bound to it when they are created in the constructor.
   */
  private final RoomDatabase __db;

  /**
   * Writes profiles with INSERT OR REPLACE, so inserting a profile whose ID already exists
   * replaces the stored row instead of failing with a constraint error; only insertAll uses it.
   */
  private final EntityInsertionAdapter<PSNProfile> __insertionAdapterOfPSNProfile;

  /**
   * Deletes rows by ID alone; of the passed profile only its id is read, so every other field of
   * the entity has no effect on which row is removed. Shared by delete and deleteAll.
   */
  private final EntityDeletionOrUpdateAdapter<PSNProfile> __deletionAdapterOfPSNProfile;

  /**
   * Rewrites every column of the row whose ID equals the entity's id; shared by update and
   * updateAll. A profile whose id matches no stored row changes nothing and is not inserted.
   */
  private final EntityDeletionOrUpdateAdapter<PSNProfile> __updateAdapterOfPSNProfile;

  /**
   * One converter instance reused by all adapters and readers: toTimestamp turns Date properties
   * into nullable Long values on write, and toDate turns them back on read. LAST_SEEN, LAST_UPDATE
   * and LAST_SESSION_TIMESTAMP are written and read only through it, so the two directions must
   * stay consistent with each other.
   */
  private final DateConverter __dateConverter = new DateConverter();

  /**
   * Creates all three adapters eagerly against the given database. Each adapter supplies its SQL
   * through createQuery and fills the placeholders through its bind method, so the bind indexes
   * below must match the placeholder order in the matching createQuery string exactly.
   */
  public PSNProfileDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfPSNProfile = new EntityInsertionAdapter<PSNProfile>(__db) {
      @Override
      public String createQuery() {
        // The first value goes through nullif(?, 0), so a profile whose id is 0 is written with ID
        // NULL instead of 0; for an INTEGER PRIMARY KEY column SQLite then picks a new rowid. Any
        // other id is kept as given. Because of OR REPLACE, an existing row with that ID is
        // replaced whole, and its columns take the new entity's values, including NULL wherever a
        // getter returns null.
        return "INSERT OR REPLACE INTO `PROFILE` (`ID`,`PSN_ACCOUNT_USERNAME`,`PSN_ACCOUNT_ID`,`NAME`,`IS_MASTER_PROFILE`,`AVATAR`,`COMMENT`,`ABOUT_ME`,`LEVEL`,`PROGRESS`,`TROPHY_BRONZE`,`TROPHY_SILVER`,`TROPHY_GOLD`,`TROPHY_PLATINUM`,`TROPHY_TOTAL`,`TROPHY_NEW`,`TROPHY_POINTS`,`RANKING`,`STATUS`,`STATUS_ORDER`,`PLAYING`,`PLATFORM`,`PLAYING_STATUS`,`LAST_SEEN`,`IS_PLUS`,`BG_COLOR`,`FIRST_NAME`,`LAST_NAME`,`IS_PREMIUM`,`IS_FAVORITE`,`LAST_UPDATE`,`LAST_SESSION_TIMESTAMP`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PSNProfile value) {
        // The id is bound without a null check, and a value of 0 is exactly the case that nullif
        // in the SQL converts to NULL; placeholder 1 must stay the id for that conversion to
        // apply.
        stmt.bindLong(1, value.getId());
        // Every nullable String property follows this pattern: null binds SQL NULL, anything else
        // binds text. Placeholder 2 is PSN_ACCOUNT_USERNAME, which every account-scoped query
        // below filters with = ?, so a profile saved with a null username is never returned by any
        // of them.
        if (value.getPsnAccountUsername() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getPsnAccountUsername());
        }
        if (value.getAccountId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getAccountId());
        }
        // The NAME column is filled from getUsername; getProfileByName, getProfileByNameAndAccount
        // and getRecipientsAccountIdByName all search this column, so it is the value those
        // lookups compare against.
        if (value.getUsername() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getUsername());
        }
        // Nullable Boolean properties are first turned into an Integer: null stays NULL, true
        // becomes 1 and false becomes 0. The readers test IS_MASTER_PROFILE with = 1 and = 0, so a
        // profile stored with a null master flag is matched by neither the master queries nor the
        // friend queries.
        final Integer _tmp;
        if (value.isMasterProfile() == null) {
          _tmp = null;
        } else {
          // The Boolean is unboxed here only after the null test above, so a null flag never
          // reaches the ternary.
          _tmp = value.isMasterProfile() ? 1 : 0;
        }
        if (_tmp == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, _tmp);
        }
        if (value.getAvatar() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getAvatar());
        }
        if (value.getComment() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getComment());
        }
        if (value.getAboutMe() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getAboutMe());
        }
        // Nullable Integer counters such as LEVEL, PROGRESS and the trophy tallies are widened to
        // long for binding. A null is kept as NULL rather than 0, so a missing count stays
        // distinguishable from a real zero when it is read back.
        if (value.getLevel() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindLong(9, value.getLevel());
        }
        if (value.getProgress() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindLong(10, value.getProgress());
        }
        if (value.getBronze() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindLong(11, value.getBronze());
        }
        if (value.getSilver() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindLong(12, value.getSilver());
        }
        if (value.getGold() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindLong(13, value.getGold());
        }
        if (value.getPlatinum() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindLong(14, value.getPlatinum());
        }
        if (value.getTotal() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindLong(15, value.getTotal());
        }
        if (value.getNewTrophies() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindLong(16, value.getNewTrophies());
        }
        if (value.getPoints() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindLong(17, value.getPoints());
        }
        if (value.getRanking() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindLong(18, value.getRanking());
        }
        if (value.getStatus() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getStatus());
        }
        // STATUS_ORDER is bound as text like the other strings, so any sorting on it elsewhere
        // compares text, not numbers; for example "10" sorts before "9".
        if (value.getStatusOrder() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.getStatusOrder());
        }
        if (value.getPlaying() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.getPlaying());
        }
        if (value.getPlatform() == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, value.getPlatform());
        }
        if (value.getPlayingStatus() == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindString(23, value.getPlayingStatus());
        }
        // Dates pass through the converter first, and only the Long it returns is inspected: a
        // null result binds NULL. For example, if getLastSeen converts to 1000, LAST_SEEN stores
        // 1000, and that value is what getFriendList sorts on.
        final Long _tmp_1;
        _tmp_1 = __dateConverter.toTimestamp(value.getLastSeen());
        if (_tmp_1 == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindLong(24, _tmp_1);
        }
        // IS_PLUS uses the same null/1/0 encoding as IS_MASTER_PROFILE, evaluated independently,
        // so each flag can be NULL on its own.
        final Integer _tmp_2;
        if (value.isPlus() == null) {
          _tmp_2 = null;
        } else {
          _tmp_2 = value.isPlus() ? 1 : 0;
        }
        if (_tmp_2 == null) {
          stmt.bindNull(25);
        } else {
          stmt.bindLong(25, _tmp_2);
        }
        // BG_COLOR is filled from getColor; the readers place it back into the same constructor
        // position, between IS_PLUS and FIRST_NAME.
        if (value.getColor() == null) {
          stmt.bindNull(26);
        } else {
          stmt.bindString(26, value.getColor());
        }
        if (value.getFirstName() == null) {
          stmt.bindNull(27);
        } else {
          stmt.bindString(27, value.getFirstName());
        }
        if (value.getLastName() == null) {
          stmt.bindNull(28);
        } else {
          stmt.bindString(28, value.getLastName());
        }
        // IS_PREMIUM and IS_FAVORITE use the same encoding. getNumberOfFavoriteByPSNAccount counts
        // IS_FAVORITE = 1, so only profiles whose favourite flag was true when written are
        // counted.
        final Integer _tmp_3;
        if (value.getPremium() == null) {
          _tmp_3 = null;
        } else {
          _tmp_3 = value.getPremium() ? 1 : 0;
        }
        if (_tmp_3 == null) {
          stmt.bindNull(29);
        } else {
          stmt.bindLong(29, _tmp_3);
        }
        final Integer _tmp_4;
        if (value.getFavorite() == null) {
          _tmp_4 = null;
        } else {
          _tmp_4 = value.getFavorite() ? 1 : 0;
        }
        if (_tmp_4 == null) {
          stmt.bindNull(30);
        } else {
          stmt.bindLong(30, _tmp_4);
        }
        final Long _tmp_5;
        _tmp_5 = __dateConverter.toTimestamp(value.getLastUpdate());
        if (_tmp_5 == null) {
          stmt.bindNull(31);
        } else {
          stmt.bindLong(31, _tmp_5);
        }
        final Long _tmp_6;
        // This is the last insert placeholder; it must remain index 32 to match the 32-column
        // list. The update adapter reuses this same numbering and then adds its WHERE argument at
        // 33.
        _tmp_6 = __dateConverter.toTimestamp(value.getLastSessionTimestamp());
        if (_tmp_6 == null) {
          stmt.bindNull(32);
        } else {
          stmt.bindLong(32, _tmp_6);
        }
      }
    };
    // Adapter used for removals; its statement has exactly one placeholder, the ID.
    this.__deletionAdapterOfPSNProfile = new EntityDeletionOrUpdateAdapter<PSNProfile>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `PROFILE` WHERE `ID` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PSNProfile value) {
        // Only the id is bound. A profile object that was inserted with id 0 and never reloaded
        // still carries 0, so deleting it targets ID 0, not the key the database assigned on
        // insert.
        stmt.bindLong(1, value.getId());
      }
    };
    // Adapter used for updates; unlike the insert adapter, its SQL does not wrap the id in nullif.
    this.__updateAdapterOfPSNProfile = new EntityDeletionOrUpdateAdapter<PSNProfile>(__db) {
      @Override
      public String createQuery() {
        // The SET clause lists all 32 columns in insert order, and the WHERE clause adds a 33rd
        // placeholder. With OR REPLACE, if the new values would break a uniqueness constraint, the
        // other conflicting row is deleted instead of the update failing.
        return "UPDATE OR REPLACE `PROFILE` SET `ID` = ?,`PSN_ACCOUNT_USERNAME` = ?,`PSN_ACCOUNT_ID` = ?,`NAME` = ?,`IS_MASTER_PROFILE` = ?,`AVATAR` = ?,`COMMENT` = ?,`ABOUT_ME` = ?,`LEVEL` = ?,`PROGRESS` = ?,`TROPHY_BRONZE` = ?,`TROPHY_SILVER` = ?,`TROPHY_GOLD` = ?,`TROPHY_PLATINUM` = ?,`TROPHY_TOTAL` = ?,`TROPHY_NEW` = ?,`TROPHY_POINTS` = ?,`RANKING` = ?,`STATUS` = ?,`STATUS_ORDER` = ?,`PLAYING` = ?,`PLATFORM` = ?,`PLAYING_STATUS` = ?,`LAST_SEEN` = ?,`IS_PLUS` = ?,`BG_COLOR` = ?,`FIRST_NAME` = ?,`LAST_NAME` = ?,`IS_PREMIUM` = ?,`IS_FAVORITE` = ?,`LAST_UPDATE` = ?,`LAST_SESSION_TIMESTAMP` = ? WHERE `ID` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PSNProfile value) {
        // Placeholder 1 sets ID to the entity's own id, the same value bound at 33 for the WHERE
        // clause, so the key of the updated row stays as it was.
        stmt.bindLong(1, value.getId());
        // The remaining 31 bindings repeat the insert adapter's null handling and order exactly,
        // so a change to one adapter's column order must be made in both.
        if (value.getPsnAccountUsername() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getPsnAccountUsername());
        }
        if (value.getAccountId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getAccountId());
        }
        if (value.getUsername() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getUsername());
        }
        final Integer _tmp;
        if (value.isMasterProfile() == null) {
          _tmp = null;
        } else {
          _tmp = value.isMasterProfile() ? 1 : 0;
        }
        if (_tmp == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, _tmp);
        }
        if (value.getAvatar() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getAvatar());
        }
        if (value.getComment() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getComment());
        }
        if (value.getAboutMe() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getAboutMe());
        }
        if (value.getLevel() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindLong(9, value.getLevel());
        }
        if (value.getProgress() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindLong(10, value.getProgress());
        }
        if (value.getBronze() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindLong(11, value.getBronze());
        }
        if (value.getSilver() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindLong(12, value.getSilver());
        }
        if (value.getGold() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindLong(13, value.getGold());
        }
        if (value.getPlatinum() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindLong(14, value.getPlatinum());
        }
        if (value.getTotal() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindLong(15, value.getTotal());
        }
        if (value.getNewTrophies() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindLong(16, value.getNewTrophies());
        }
        if (value.getPoints() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindLong(17, value.getPoints());
        }
        if (value.getRanking() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindLong(18, value.getRanking());
        }
        if (value.getStatus() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getStatus());
        }
        if (value.getStatusOrder() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.getStatusOrder());
        }
        if (value.getPlaying() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.getPlaying());
        }
        if (value.getPlatform() == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, value.getPlatform());
        }
        if (value.getPlayingStatus() == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindString(23, value.getPlayingStatus());
        }
        final Long _tmp_1;
        _tmp_1 = __dateConverter.toTimestamp(value.getLastSeen());
        if (_tmp_1 == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindLong(24, _tmp_1);
        }
        final Integer _tmp_2;
        if (value.isPlus() == null) {
          _tmp_2 = null;
        } else {
          _tmp_2 = value.isPlus() ? 1 : 0;
        }
        if (_tmp_2 == null) {
          stmt.bindNull(25);
        } else {
          stmt.bindLong(25, _tmp_2);
        }
        if (value.getColor() == null) {
          stmt.bindNull(26);
        } else {
          stmt.bindString(26, value.getColor());
        }
        if (value.getFirstName() == null) {
          stmt.bindNull(27);
        } else {
          stmt.bindString(27, value.getFirstName());
        }
        if (value.getLastName() == null) {
          stmt.bindNull(28);
        } else {
          stmt.bindString(28, value.getLastName());
        }
        final Integer _tmp_3;
        if (value.getPremium() == null) {
          _tmp_3 = null;
        } else {
          _tmp_3 = value.getPremium() ? 1 : 0;
        }
        if (_tmp_3 == null) {
          stmt.bindNull(29);
        } else {
          stmt.bindLong(29, _tmp_3);
        }
        final Integer _tmp_4;
        if (value.getFavorite() == null) {
          _tmp_4 = null;
        } else {
          _tmp_4 = value.getFavorite() ? 1 : 0;
        }
        if (_tmp_4 == null) {
          stmt.bindNull(30);
        } else {
          stmt.bindLong(30, _tmp_4);
        }
        final Long _tmp_5;
        _tmp_5 = __dateConverter.toTimestamp(value.getLastUpdate());
        if (_tmp_5 == null) {
          stmt.bindNull(31);
        } else {
          stmt.bindLong(31, _tmp_5);
        }
        final Long _tmp_6;
        _tmp_6 = __dateConverter.toTimestamp(value.getLastSessionTimestamp());
        if (_tmp_6 == null) {
          stmt.bindNull(32);
        } else {
          stmt.bindLong(32, _tmp_6);
        }
        // This is the WHERE ID = ? argument that selects the row to change. For example, a profile
        // with id 7 runs SET ID = 7, ... WHERE ID = 7.
        stmt.bindLong(33, value.getId());
      }
    };
  }

  /**
   * Inserts the whole list in one transaction: if any row throws, endTransaction runs without the
   * success mark and none of the list is kept. An empty list opens and commits a transaction that
   * writes nothing.
   */
  @Override
  public void insertAll(final List<PSNProfile> gameList) {
    // This is Room's guard against running a blocking write inside a suspending transaction; it
    // throws in that case, before any transaction is opened here.
    __db.assertNotSuspendingTransaction();
    // Every write method has the same begin/try/finally shape. setTransactionSuccessful is the
    // last step inside try, so an exception from the adapter skips it, and endTransaction in
    // finally then rolls back.
    __db.beginTransaction();
    try {
      // Binds and executes the insert once per list entry in list order. With OR REPLACE, a later
      // entry with the same ID as an earlier one overwrites it inside the same transaction.
      __insertionAdapterOfPSNProfile.insert(gameList);
      // Marks the transaction for commit; it is reached only if every row of the batch was written
      // without an exception.
      __db.setTransactionSuccessful();
    } finally {
      // This runs on both success and failure, so the transaction is always closed; it commits or
      // rolls back depending on whether the success mark was set.
      __db.endTransaction();
    }
  }

  /**
   * Deletes each listed profile by id inside one transaction. An id with no stored row is skipped
   * without error, and the affected-row count that handleMultiple returns is discarded.
   */
  @Override
  public void deleteAll(final List<PSNProfile> gameList) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Executes the one-placeholder delete once per entity; a failure part way through rolls back
      // the deletions already made in this batch.
      __deletionAdapterOfPSNProfile.handleMultiple(gameList);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Deletes a single profile inside its own transaction, following the same commit and rollback
   * rule as the list form. If it is called from inside an open transaction, it nests in that one.
   */
  @Override
  public void delete(final PSNProfile game) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Removes the rows whose ID equals this profile's id; the result count is not returned to
      // the caller.
      __deletionAdapterOfPSNProfile.handle(game);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Applies each profile in the list as a full-row update in one transaction. A profile whose id
   * is absent from the table changes no rows and is not inserted.
   */
  @Override
  public void updateAll(final List<PSNProfile> gameList) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handleMultiple binds all 33 placeholders for each entity and runs the update once per list
      // entry, in list order.
      __updateAdapterOfPSNProfile.handleMultiple(gameList);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Updates one profile's whole row inside its own transaction. Every column is overwritten, and
   * it is set to NULL wherever the entity's getter returns null.
   */
  @Override
  public void update(final PSNProfile game) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Writing a partially filled profile therefore clears the columns it leaves null; load the
      // full row first if other columns must keep their values.
      __updateAdapterOfPSNProfile.handle(game);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Runs the interface's default implementation of this operation inside a transaction, passing
   * this DAO as its receiver. Any write methods of this DAO that the default body calls open
   * nested transactions that join this one. If anything in that body throws, the success mark is
   * never set, and the whole operation rolls back together.
   */
  @Override
  public void updateProfileFromGameResult(final GetAuthGamesResult result) {
    // The transaction begins before the delegated body runs, so reads the body makes through this
    // DAO see its own earlier writes.
    __db.beginTransaction();
    try {
      PSNProfileDao.DefaultImpls.updateProfileFromGameResult(this, result);
      // Reached only if the default body returns normally; this is what makes its combined changes
      // permanent.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Wraps the default updateProfileList body in the same kind of transaction, forwarding the list
   * and the account username unchanged; what the body does with them is defined by that
   * implementation.
   */
  @Override
  public void updateProfileList(final List<PSNProfile> profileList, final String psnAccountUsername) {
    __db.beginTransaction();
    try {
      // Passing this DAO means the body's calls on it use the same database and therefore the same
      // open transaction.
      PSNProfileDao.DefaultImpls.updateProfileList(this, profileList, psnAccountUsername);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Returns a LiveData holding the account's non-master profiles, with the most recent LAST_SEEN
   * first. The query runs when the LiveData becomes active and again after each invalidation of
   * the PROFILE table.
   */
  @Override
  public LiveData<List<PSNProfile>> getFriendList(final String psnAccountUsername) {
    // IS_MASTER_PROFILE = 0 drops both master rows and rows whose flag is NULL. In SQLite, NULL
    // sorts lowest, so with DESC undated profiles come last; for example, seen times 300, NULL and
    // 500 are returned as 500, 300, NULL.
    final String _sql = "SELECT * FROM PROFILE where PSN_ACCOUNT_USERNAME = ? and IS_MASTER_PROFILE = 0 ORDER BY LAST_SEEN DESC";
    // Borrows a pooled statement sized for one argument. It stays bound for as long as the
    // returned LiveData's Callable exists and is released only from finalize below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null username is bound as NULL. Because PSN_ACCOUNT_USERNAME = NULL is never true in SQL,
    // the LiveData then always holds an empty list instead of failing.
    if (psnAccountUsername == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, psnAccountUsername);
    }
    // Observes only the PROFILE table; the false argument means the query does not need its own
    // transaction. Each invalidation calls the Callable again, which re-executes the same bound
    // statement and publishes a new list.
    return __db.getInvalidationTracker().createLiveData(new String[]{"PROFILE"}, false, new Callable<List<PSNProfile>>() {
      @Override
      public List<PSNProfile> call() throws Exception {
        // Runs the already bound statement with no cancellation signal. The cursor is closed in
        // finally on every run, so an exception while building profiles still releases it.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column positions are looked up by name on each run. getColumnIndexOrThrow throws if a
          // column such as ID is absent from the result, so a renamed column fails visibly instead
          // of reading another column's data.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "ID");
          final int _cursorIndexOfPsnAccountUsername = CursorUtil.getColumnIndexOrThrow(_cursor, "PSN_ACCOUNT_USERNAME");
          final int _cursorIndexOfAccountId = CursorUtil.getColumnIndexOrThrow(_cursor, "PSN_ACCOUNT_ID");
          // The NAME column feeds the constructor argument held in _tmpUsername, which mirrors the
          // getUsername call used when writing.
          final int _cursorIndexOfUsername = CursorUtil.getColumnIndexOrThrow(_cursor, "NAME");
          final int _cursorIndexOfMasterProfile = CursorUtil.getColumnIndexOrThrow(_cursor, "IS_MASTER_PROFILE");
          final int _cursorIndexOfAvatar = CursorUtil.getColumnIndexOrThrow(_cursor, "AVATAR");
          final int _cursorIndexOfComment = CursorUtil.getColumnIndexOrThrow(_cursor, "COMMENT");
          final int _cursorIndexOfAboutMe = CursorUtil.getColumnIndexOrThrow(_cursor, "ABOUT_ME");
          final int _cursorIndexOfLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "LEVEL");
          final int _cursorIndexOfProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "PROGRESS");
          final int _cursorIndexOfBronze = CursorUtil.getColumnIndexOrThrow(_cursor, "TROPHY_BRONZE");
          final int _cursorIndexOfSilver = CursorUtil.getColumnIndexOrThrow(_cursor, "TROPHY_SILVER");
          final int _cursorIndexOfGold = CursorUtil.getColumnIndexOrThrow(_cursor, "TROPHY_GOLD");
          final int _cursorIndexOfPlatinum = CursorUtil.getColumnIndexOrThrow(_cursor, "TROPHY_PLATINUM");
          final int _cursorIndexOfTotal = CursorUtil.getColumnIndexOrThrow(_cursor, "TROPHY_TOTAL");
          final int _cursorIndexOfNewTrophies = CursorUtil.getColumnIndexOrThrow(_cursor, "TROPHY_NEW");
          final int _cursorIndexOfPoints = CursorUtil.getColumnIndexOrThrow(_cursor, "TROPHY_POINTS");
          final int _cursorIndexOfRanking = CursorUtil.getColumnIndexOrThrow(_cursor, "RANKING");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "STATUS");
          final int _cursorIndexOfStatusOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "STATUS_ORDER");
          final int _cursorIndexOfPlaying = CursorUtil.getColumnIndexOrThrow(_cursor, "PLAYING");
          final int _cursorIndexOfPlatform = CursorUtil.getColumnIndexOrThrow(_cursor, "PLATFORM");
          final int _cursorIndexOfPlayingStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "PLAYING_STATUS");
          final int _cursorIndexOfLastSeen = CursorUtil.getColumnIndexOrThrow(_cursor, "LAST_SEEN");
          final int _cursorIndexOfIsPlus = CursorUtil.getColumnIndexOrThrow(_cursor, "IS_PLUS");
          final int _cursorIndexOfColor = CursorUtil.getColumnIndexOrThrow(_cursor, "BG_COLOR");
          final int _cursorIndexOfFirstName = CursorUtil.getColumnIndexOrThrow(_cursor, "FIRST_NAME");
          final int _cursorIndexOfLastName = CursorUtil.getColumnIndexOrThrow(_cursor, "LAST_NAME");
          final int _cursorIndexOfPremium = CursorUtil.getColumnIndexOrThrow(_cursor, "IS_PREMIUM");
          final int _cursorIndexOfFavorite = CursorUtil.getColumnIndexOrThrow(_cursor, "IS_FAVORITE");
          final int _cursorIndexOfLastUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "LAST_UPDATE");
          final int _cursorIndexOfLastSessionTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "LAST_SESSION_TIMESTAMP");
          // getCount only sets the list's initial capacity; the loop below decides how many
          // profiles are actually added.
          final List<PSNProfile> _result = new ArrayList<PSNProfile>(_cursor.getCount());
          // The cursor starts before the first row, so an empty result skips the loop entirely and
          // returns an empty list, never null.
          while(_cursor.moveToNext()) {
            final PSNProfile _item;
            final long _tmpId;
            // ID is read with getLong and no isNull check because it is held in a primitive long.
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final String _tmpPsnAccountUsername;
            // String columns need no isNull test: the cursor returns null for a NULL value, and
            // that null goes straight into the constructor.
            _tmpPsnAccountUsername = _cursor.getString(_cursorIndexOfPsnAccountUsername);
            final String _tmpAccountId;
            _tmpAccountId = _cursor.getString(_cursorIndexOfAccountId);
            final String _tmpUsername;
            _tmpUsername = _cursor.getString(_cursorIndexOfUsername);
            final Boolean _tmpIsMasterProfile;
            final Integer _tmp;
            // Boolean columns are read as an Integer first. isNull is checked beforehand because
            // getInt reports a NULL column as 0, which would turn an unknown flag into false.
            if (_cursor.isNull(_cursorIndexOfMasterProfile)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(_cursorIndexOfMasterProfile);
            }
            // Any non-zero stored value maps to true, not only 1: 2 reads back as true, 0 as false
            // and NULL as null.
            _tmpIsMasterProfile = _tmp == null ? null : _tmp != 0;
            final String _tmpAvatar;
            _tmpAvatar = _cursor.getString(_cursorIndexOfAvatar);
            final String _tmpComment;
            _tmpComment = _cursor.getString(_cursorIndexOfComment);
            final String _tmpAboutMe;
            _tmpAboutMe = _cursor.getString(_cursorIndexOfAboutMe);
            final Integer _tmpLevel;
            // Each nullable Integer column repeats the isNull guard for the same reason; without
            // it, a NULL LEVEL or trophy count would arrive as 0.
            if (_cursor.isNull(_cursorIndexOfLevel)) {
              _tmpLevel = null;
            } else {
              _tmpLevel = _cursor.getInt(_cursorIndexOfLevel);
            }
            final Integer _tmpProgress;
            if (_cursor.isNull(_cursorIndexOfProgress)) {
              _tmpProgress = null;
            } else {
              _tmpProgress = _cursor.getInt(_cursorIndexOfProgress);
            }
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
            final Integer _tmpPoints;
            if (_cursor.isNull(_cursorIndexOfPoints)) {
              _tmpPoints = null;
            } else {
              _tmpPoints = _cursor.getInt(_cursorIndexOfPoints);
            }
            final Integer _tmpRanking;
            if (_cursor.isNull(_cursorIndexOfRanking)) {
              _tmpRanking = null;
            } else {
              _tmpRanking = _cursor.getInt(_cursorIndexOfRanking);
            }
            final String _tmpStatus;
            _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
            final String _tmpStatusOrder;
            _tmpStatusOrder = _cursor.getString(_cursorIndexOfStatusOrder);
            final String _tmpPlaying;
            _tmpPlaying = _cursor.getString(_cursorIndexOfPlaying);
            final String _tmpPlatform;
            _tmpPlatform = _cursor.getString(_cursorIndexOfPlatform);
            final String _tmpPlayingStatus;
            _tmpPlayingStatus = _cursor.getString(_cursorIndexOfPlayingStatus);
            // Dates are read as a nullable Long and passed to toDate even when the column is NULL,
            // so the converter decides how a missing timestamp appears on the entity.
            final Date _tmpLastSeen;
            final Long _tmp_1;
            if (_cursor.isNull(_cursorIndexOfLastSeen)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getLong(_cursorIndexOfLastSeen);
            }
            _tmpLastSeen = __dateConverter.toDate(_tmp_1);
            final Boolean _tmpIsPlus;
            final Integer _tmp_2;
            if (_cursor.isNull(_cursorIndexOfIsPlus)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getInt(_cursorIndexOfIsPlus);
            }
            // IS_PLUS decodes the same way as the master flag: NULL stays null, so callers must
            // not assume false when it is missing.
            _tmpIsPlus = _tmp_2 == null ? null : _tmp_2 != 0;
            final String _tmpColor;
            _tmpColor = _cursor.getString(_cursorIndexOfColor);
            final String _tmpFirstName;
            _tmpFirstName = _cursor.getString(_cursorIndexOfFirstName);
            final String _tmpLastName;
            _tmpLastName = _cursor.getString(_cursorIndexOfLastName);
            final Boolean _tmpPremium;
            final Integer _tmp_3;
            if (_cursor.isNull(_cursorIndexOfPremium)) {
              _tmp_3 = null;
            } else {
              _tmp_3 = _cursor.getInt(_cursorIndexOfPremium);
            }
            _tmpPremium = _tmp_3 == null ? null : _tmp_3 != 0;
            final Boolean _tmpFavorite;
            final Integer _tmp_4;
            if (_cursor.isNull(_cursorIndexOfFavorite)) {
              _tmp_4 = null;
            } else {
              _tmp_4 = _cursor.getInt(_cursorIndexOfFavorite);
            }
            _tmpFavorite = _tmp_4 == null ? null : _tmp_4 != 0;
            final Date _tmpLastUpdate;
            final Long _tmp_5;
            if (_cursor.isNull(_cursorIndexOfLastUpdate)) {
              _tmp_5 = null;
            } else {
              _tmp_5 = _cursor.getLong(_cursorIndexOfLastUpdate);
            }
            _tmpLastUpdate = __dateConverter.toDate(_tmp_5);
            final Date _tmpLastSessionTimestamp;
            final Long _tmp_6;
            if (_cursor.isNull(_cursorIndexOfLastSessionTimestamp)) {
              _tmp_6 = null;
            } else {
              _tmp_6 = _cursor.getLong(_cursorIndexOfLastSessionTimestamp);
            }
            _tmpLastSessionTimestamp = __dateConverter.toDate(_tmp_6);
            // All 32 values are passed positionally in table column order. If the PSNProfile
            // constructor's parameters are reordered without changing this call, it still compiles
            // wherever the types line up, and fields such as two String columns would be swapped
            // silently.
            _item = new PSNProfile(_tmpId,_tmpPsnAccountUsername,_tmpAccountId,_tmpUsername,_tmpIsMasterProfile,_tmpAvatar,_tmpComment,_tmpAboutMe,_tmpLevel,_tmpProgress,_tmpBronze,_tmpSilver,_tmpGold,_tmpPlatinum,_tmpTotal,_tmpNewTrophies,_tmpPoints,_tmpRanking,_tmpStatus,_tmpStatusOrder,_tmpPlaying,_tmpPlatform,_tmpPlayingStatus,_tmpLastSeen,_tmpIsPlus,_tmpColor,_tmpFirstName,_tmpLastName,_tmpPremium,_tmpFavorite,_tmpLastUpdate,_tmpLastSessionTimestamp);
            // Profiles are appended in cursor order, which here is the ORDER BY LAST_SEEN DESC
            // order.
            _result.add(_item);
          }
          return _result;
        } finally {
          // The cursor is closed after every run, but the statement is deliberately kept bound so
          // the next invalidation can run it again.
          _cursor.close();
        }
      }

      // Returns the pooled statement only when the Callable itself is garbage-collected, because
      // the LiveData may re-run it at any time until then; it is not released after each run.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Returns a LiveData holding the account's master profile, or null when none is stored. It
   * re-queries after any change to PROFILE, including changes to other accounts' rows.
   */
  @Override
  public LiveData<PSNProfile> getMasterProfileLive(final String psnAccountUsername) {
    // Matches only rows whose IS_MASTER_PROFILE is exactly 1. The write side stores true as 1, so
    // profiles written through this DAO with a true flag are found.
    final String _sql = "SELECT * FROM PROFILE where PSN_ACCOUNT_USERNAME = ? and IS_MASTER_PROFILE = 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (psnAccountUsername == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, psnAccountUsername);
    }
    // Produces a single profile per run rather than a list; each invalidation publishes either a
    // freshly built object or null.
    return __db.getInvalidationTracker().createLiveData(new String[]{"PROFILE"}, false, new Callable<PSNProfile>() {
      @Override
      public PSNProfile call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "ID");
          final int _cursorIndexOfPsnAccountUsername = CursorUtil.getColumnIndexOrThrow(_cursor, "PSN_ACCOUNT_USERNAME");
          final int _cursorIndexOfAccountId = CursorUtil.getColumnIndexOrThrow(_cursor, "PSN_ACCOUNT_ID");
          final int _cursorIndexOfUsername = CursorUtil.getColumnIndexOrThrow(_cursor, "NAME");
          final int _cursorIndexOfMasterProfile = CursorUtil.getColumnIndexOrThrow(_cursor, "IS_MASTER_PROFILE");
          final int _cursorIndexOfAvatar = CursorUtil.getColumnIndexOrThrow(_cursor, "AVATAR");
          final int _cursorIndexOfComment = CursorUtil.getColumnIndexOrThrow(_cursor, "COMMENT");
          final int _cursorIndexOfAboutMe = CursorUtil.getColumnIndexOrThrow(_cursor, "ABOUT_ME");
          final int _cursorIndexOfLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "LEVEL");
          final int _cursorIndexOfProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "PROGRESS");
          final int _cursorIndexOfBronze = CursorUtil.getColumnIndexOrThrow(_cursor, "TROPHY_BRONZE");
          final int _cursorIndexOfSilver = CursorUtil.getColumnIndexOrThrow(_cursor, "TROPHY_SILVER");
          final int _cursorIndexOfGold = CursorUtil.getColumnIndexOrThrow(_cursor, "TROPHY_GOLD");
          final int _cursorIndexOfPlatinum = CursorUtil.getColumnIndexOrThrow(_cursor, "TROPHY_PLATINUM");
          final int _cursorIndexOfTotal = CursorUtil.getColumnIndexOrThrow(_cursor, "TROPHY_TOTAL");
          final int _cursorIndexOfNewTrophies = CursorUtil.getColumnIndexOrThrow(_cursor, "TROPHY_NEW");
          final int _cursorIndexOfPoints = CursorUtil.getColumnIndexOrThrow(_cursor, "TROPHY_POINTS");
          final int _cursorIndexOfRanking = CursorUtil.getColumnIndexOrThrow(_cursor, "RANKING");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "STATUS");
          final int _cursorIndexOfStatusOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "STATUS_ORDER");
          final int _cursorIndexOfPlaying = CursorUtil.getColumnIndexOrThrow(_cursor, "PLAYING");
          final int _cursorIndexOfPlatform = CursorUtil.getColumnIndexOrThrow(_cursor, "PLATFORM");
          final int _cursorIndexOfPlayingStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "PLAYING_STATUS");
          final int _cursorIndexOfLastSeen = CursorUtil.getColumnIndexOrThrow(_cursor, "LAST_SEEN");
          final int _cursorIndexOfIsPlus = CursorUtil.getColumnIndexOrThrow(_cursor, "IS_PLUS");
          final int _cursorIndexOfColor = CursorUtil.getColumnIndexOrThrow(_cursor, "BG_COLOR");
          final int _cursorIndexOfFirstName = CursorUtil.getColumnIndexOrThrow(_cursor, "FIRST_NAME");
          final int _cursorIndexOfLastName = CursorUtil.getColumnIndexOrThrow(_cursor, "LAST_NAME");
          final int _cursorIndexOfPremium = CursorUtil.getColumnIndexOrThrow(_cursor, "IS_PREMIUM");
          final int _cursorIndexOfFavorite = CursorUtil.getColumnIndexOrThrow(_cursor, "IS_FAVORITE");
          final int _cursorIndexOfLastUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "LAST_UPDATE");
          final int _cursorIndexOfLastSessionTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "LAST_SESSION_TIMESTAMP");
          final PSNProfile _result;
          // Only the first row is mapped. If several rows of the account carry the master flag,
          // which one is returned depends on SQLite's row order, since the query has no ORDER BY.
          if(_cursor.moveToFirst()) {
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final String _tmpPsnAccountUsername;
            _tmpPsnAccountUsername = _cursor.getString(_cursorIndexOfPsnAccountUsername);
            final String _tmpAccountId;
            _tmpAccountId = _cursor.getString(_cursorIndexOfAccountId);
            final String _tmpUsername;
            _tmpUsername = _cursor.getString(_cursorIndexOfUsername);
            final Boolean _tmpIsMasterProfile;
            final Integer _tmp;
            if (_cursor.isNull(_cursorIndexOfMasterProfile)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(_cursorIndexOfMasterProfile);
            }
            // For every row this query returns, the decoded master flag is true, because the WHERE
            // clause admits only stored 1 values.
            _tmpIsMasterProfile = _tmp == null ? null : _tmp != 0;
            final String _tmpAvatar;
            _tmpAvatar = _cursor.getString(_cursorIndexOfAvatar);
            final String _tmpComment;
            _tmpComment = _cursor.getString(_cursorIndexOfComment);
            final String _tmpAboutMe;
            _tmpAboutMe = _cursor.getString(_cursorIndexOfAboutMe);
            final Integer _tmpLevel;
            if (_cursor.isNull(_cursorIndexOfLevel)) {
              _tmpLevel = null;
            } else {
              _tmpLevel = _cursor.getInt(_cursorIndexOfLevel);
            }
            final Integer _tmpProgress;
            if (_cursor.isNull(_cursorIndexOfProgress)) {
              _tmpProgress = null;
            } else {
              _tmpProgress = _cursor.getInt(_cursorIndexOfProgress);
            }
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
            final Integer _tmpPoints;
            if (_cursor.isNull(_cursorIndexOfPoints)) {
              _tmpPoints = null;
            } else {
              _tmpPoints = _cursor.getInt(_cursorIndexOfPoints);
            }
            final Integer _tmpRanking;
            if (_cursor.isNull(_cursorIndexOfRanking)) {
              _tmpRanking = null;
            } else {
              _tmpRanking = _cursor.getInt(_cursorIndexOfRanking);
            }
            final String _tmpStatus;
            _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
            final String _tmpStatusOrder;
            _tmpStatusOrder = _cursor.getString(_cursorIndexOfStatusOrder);
            final String _tmpPlaying;
            _tmpPlaying = _cursor.getString(_cursorIndexOfPlaying);
            final String _tmpPlatform;
            _tmpPlatform = _cursor.getString(_cursorIndexOfPlatform);
            final String _tmpPlayingStatus;
            _tmpPlayingStatus = _cursor.getString(_cursorIndexOfPlayingStatus);
            final Date _tmpLastSeen;
            final Long _tmp_1;
            if (_cursor.isNull(_cursorIndexOfLastSeen)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getLong(_cursorIndexOfLastSeen);
            }
            _tmpLastSeen = __dateConverter.toDate(_tmp_1);
            final Boolean _tmpIsPlus;
            final Integer _tmp_2;
            if (_cursor.isNull(_cursorIndexOfIsPlus)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getInt(_cursorIndexOfIsPlus);
            }
            _tmpIsPlus = _tmp_2 == null ? null : _tmp_2 != 0;
            final String _tmpColor;
            _tmpColor = _cursor.getString(_cursorIndexOfColor);
            final String _tmpFirstName;
            _tmpFirstName = _cursor.getString(_cursorIndexOfFirstName);
            final String _tmpLastName;
            _tmpLastName = _cursor.getString(_cursorIndexOfLastName);
            final Boolean _tmpPremium;
            final Integer _tmp_3;
            if (_cursor.isNull(_cursorIndexOfPremium)) {
              _tmp_3 = null;
            } else {
              _tmp_3 = _cursor.getInt(_cursorIndexOfPremium);
            }
            _tmpPremium = _tmp_3 == null ? null : _tmp_3 != 0;
            final Boolean _tmpFavorite;
            final Integer _tmp_4;
            if (_cursor.isNull(_cursorIndexOfFavorite)) {
              _tmp_4 = null;
            } else {
              _tmp_4 = _cursor.getInt(_cursorIndexOfFavorite);
            }
            _tmpFavorite = _tmp_4 == null ? null : _tmp_4 != 0;
            final Date _tmpLastUpdate;
            final Long _tmp_5;
            if (_cursor.isNull(_cursorIndexOfLastUpdate)) {
              _tmp_5 = null;
            } else {
              _tmp_5 = _cursor.getLong(_cursorIndexOfLastUpdate);
            }
            _tmpLastUpdate = __dateConverter.toDate(_tmp_5);
            final Date _tmpLastSessionTimestamp;
            final Long _tmp_6;
            if (_cursor.isNull(_cursorIndexOfLastSessionTimestamp)) {
              _tmp_6 = null;
            } else {
              _tmp_6 = _cursor.getLong(_cursorIndexOfLastSessionTimestamp);
            }
            _tmpLastSessionTimestamp = __dateConverter.toDate(_tmp_6);
            _result = new PSNProfile(_tmpId,_tmpPsnAccountUsername,_tmpAccountId,_tmpUsername,_tmpIsMasterProfile,_tmpAvatar,_tmpComment,_tmpAboutMe,_tmpLevel,_tmpProgress,_tmpBronze,_tmpSilver,_tmpGold,_tmpPlatinum,_tmpTotal,_tmpNewTrophies,_tmpPoints,_tmpRanking,_tmpStatus,_tmpStatusOrder,_tmpPlaying,_tmpPlatform,_tmpPlayingStatus,_tmpLastSeen,_tmpIsPlus,_tmpColor,_tmpFirstName,_tmpLastName,_tmpPremium,_tmpFavorite,_tmpLastUpdate,_tmpLastSessionTimestamp);
          } else {
            // No matching row publishes null instead of throwing, so observers must handle a null
            // profile, for example before the account's master row is first inserted.
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // Releasing here, not in the finally block above, keeps the statement usable for every later
      // re-run of this LiveData.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Blocking counterpart of getMasterProfileLive: it runs the same query once on the calling
   * thread and returns the first match, or null.
   */
  @Override
  public PSNProfile getMasterProfile(final String psnAccountUsername) {
    final String _sql = "SELECT * FROM PROFILE where PSN_ACCOUNT_USERNAME = ? and IS_MASTER_PROFILE = 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (psnAccountUsername == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, psnAccountUsername);
    }
    // The assertion runs after binding but before the query, so a disallowed call fails before the
    // database is touched.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "ID");
      final int _cursorIndexOfPsnAccountUsername = CursorUtil.getColumnIndexOrThrow(_cursor, "PSN_ACCOUNT_USERNAME");
      final int _cursorIndexOfAccountId = CursorUtil.getColumnIndexOrThrow(_cursor, "PSN_ACCOUNT_ID");
      final int _cursorIndexOfUsername = CursorUtil.getColumnIndexOrThrow(_cursor, "NAME");
      final int _cursorIndexOfMasterProfile = CursorUtil.getColumnIndexOrThrow(_cursor, "IS_MASTER_PROFILE");
      final int _cursorIndexOfAvatar = CursorUtil.getColumnIndexOrThrow(_cursor, "AVATAR");
      final int _cursorIndexOfComment = CursorUtil.getColumnIndexOrThrow(_cursor, "COMMENT");
      final int _cursorIndexOfAboutMe = CursorUtil.getColumnIndexOrThrow(_cursor, "ABOUT_ME");
      final int _cursorIndexOfLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "LEVEL");
      final int _cursorIndexOfProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "PROGRESS");
      final int _cursorIndexOfBronze = CursorUtil.getColumnIndexOrThrow(_cursor, "TROPHY_BRONZE");
      final int _cursorIndexOfSilver = CursorUtil.getColumnIndexOrThrow(_cursor, "TROPHY_SILVER");
      final int _cursorIndexOfGold = CursorUtil.getColumnIndexOrThrow(_cursor, "TROPHY_GOLD");
      final int _cursorIndexOfPlatinum = CursorUtil.getColumnIndexOrThrow(_cursor, "TROPHY_PLATINUM");
      final int _cursorIndexOfTotal = CursorUtil.getColumnIndexOrThrow(_cursor, "TROPHY_TOTAL");
      final int _cursorIndexOfNewTrophies = CursorUtil.getColumnIndexOrThrow(_cursor, "TROPHY_NEW");
      final int _cursorIndexOfPoints = CursorUtil.getColumnIndexOrThrow(_cursor, "TROPHY_POINTS");
      final int _cursorIndexOfRanking = CursorUtil.getColumnIndexOrThrow(_cursor, "RANKING");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "STATUS");
      final int _cursorIndexOfStatusOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "STATUS_ORDER");
      final int _cursorIndexOfPlaying = CursorUtil.getColumnIndexOrThrow(_cursor, "PLAYING");
      final int _cursorIndexOfPlatform = CursorUtil.getColumnIndexOrThrow(_cursor, "PLATFORM");
      final int _cursorIndexOfPlayingStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "PLAYING_STATUS");
      final int _cursorIndexOfLastSeen = CursorUtil.getColumnIndexOrThrow(_cursor, "LAST_SEEN");
      final int _cursorIndexOfIsPlus = CursorUtil.getColumnIndexOrThrow(_cursor, "IS_PLUS");
      final int _cursorIndexOfColor = CursorUtil.getColumnIndexOrThrow(_cursor, "BG_COLOR");
      final int _cursorIndexOfFirstName = CursorUtil.getColumnIndexOrThrow(_cursor, "FIRST_NAME");
      final int _cursorIndexOfLastName = CursorUtil.getColumnIndexOrThrow(_cursor, "LAST_NAME");
      final int _cursorIndexOfPremium = CursorUtil.getColumnIndexOrThrow(_cursor, "IS_PREMIUM");
      final int _cursorIndexOfFavorite = CursorUtil.getColumnIndexOrThrow(_cursor, "IS_FAVORITE");
      final int _cursorIndexOfLastUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "LAST_UPDATE");
      final int _cursorIndexOfLastSessionTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "LAST_SESSION_TIMESTAMP");
      final PSNProfile _result;
      if(_cursor.moveToFirst()) {
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        final String _tmpPsnAccountUsername;
        _tmpPsnAccountUsername = _cursor.getString(_cursorIndexOfPsnAccountUsername);
        final String _tmpAccountId;
        _tmpAccountId = _cursor.getString(_cursorIndexOfAccountId);
        final String _tmpUsername;
        _tmpUsername = _cursor.getString(_cursorIndexOfUsername);
        final Boolean _tmpIsMasterProfile;
        final Integer _tmp;
        if (_cursor.isNull(_cursorIndexOfMasterProfile)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(_cursorIndexOfMasterProfile);
        }
        // Decoded exactly as in the live reader; as there, the flag is always true for rows this
        // query admits.
        _tmpIsMasterProfile = _tmp == null ? null : _tmp != 0;
        final String _tmpAvatar;
        _tmpAvatar = _cursor.getString(_cursorIndexOfAvatar);
        final String _tmpComment;
        _tmpComment = _cursor.getString(_cursorIndexOfComment);
        final String _tmpAboutMe;
        _tmpAboutMe = _cursor.getString(_cursorIndexOfAboutMe);
        final Integer _tmpLevel;
        if (_cursor.isNull(_cursorIndexOfLevel)) {
          _tmpLevel = null;
        } else {
          _tmpLevel = _cursor.getInt(_cursorIndexOfLevel);
        }
        final Integer _tmpProgress;
        if (_cursor.isNull(_cursorIndexOfProgress)) {
          _tmpProgress = null;
        } else {
          _tmpProgress = _cursor.getInt(_cursorIndexOfProgress);
        }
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
        final Integer _tmpPoints;
        if (_cursor.isNull(_cursorIndexOfPoints)) {
          _tmpPoints = null;
        } else {
          _tmpPoints = _cursor.getInt(_cursorIndexOfPoints);
        }
        final Integer _tmpRanking;
        if (_cursor.isNull(_cursorIndexOfRanking)) {
          _tmpRanking = null;
        } else {
          _tmpRanking = _cursor.getInt(_cursorIndexOfRanking);
        }
        final String _tmpStatus;
        _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
        final String _tmpStatusOrder;
        _tmpStatusOrder = _cursor.getString(_cursorIndexOfStatusOrder);
        final String _tmpPlaying;
        _tmpPlaying = _cursor.getString(_cursorIndexOfPlaying);
        final String _tmpPlatform;
        _tmpPlatform = _cursor.getString(_cursorIndexOfPlatform);
        final String _tmpPlayingStatus;
        _tmpPlayingStatus = _cursor.getString(_cursorIndexOfPlayingStatus);
        final Date _tmpLastSeen;
        final Long _tmp_1;
        if (_cursor.isNull(_cursorIndexOfLastSeen)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getLong(_cursorIndexOfLastSeen);
        }
        _tmpLastSeen = __dateConverter.toDate(_tmp_1);
        final Boolean _tmpIsPlus;
        final Integer _tmp_2;
        if (_cursor.isNull(_cursorIndexOfIsPlus)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getInt(_cursorIndexOfIsPlus);
        }
        _tmpIsPlus = _tmp_2 == null ? null : _tmp_2 != 0;
        final String _tmpColor;
        _tmpColor = _cursor.getString(_cursorIndexOfColor);
        final String _tmpFirstName;
        _tmpFirstName = _cursor.getString(_cursorIndexOfFirstName);
        final String _tmpLastName;
        _tmpLastName = _cursor.getString(_cursorIndexOfLastName);
        final Boolean _tmpPremium;
        final Integer _tmp_3;
        if (_cursor.isNull(_cursorIndexOfPremium)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getInt(_cursorIndexOfPremium);
        }
        _tmpPremium = _tmp_3 == null ? null : _tmp_3 != 0;
        final Boolean _tmpFavorite;
        final Integer _tmp_4;
        if (_cursor.isNull(_cursorIndexOfFavorite)) {
          _tmp_4 = null;
        } else {
          _tmp_4 = _cursor.getInt(_cursorIndexOfFavorite);
        }
        _tmpFavorite = _tmp_4 == null ? null : _tmp_4 != 0;
        final Date _tmpLastUpdate;
        final Long _tmp_5;
        if (_cursor.isNull(_cursorIndexOfLastUpdate)) {
          _tmp_5 = null;
        } else {
          _tmp_5 = _cursor.getLong(_cursorIndexOfLastUpdate);
        }
        _tmpLastUpdate = __dateConverter.toDate(_tmp_5);
        final Date _tmpLastSessionTimestamp;
        final Long _tmp_6;
        if (_cursor.isNull(_cursorIndexOfLastSessionTimestamp)) {
          _tmp_6 = null;
        } else {
          _tmp_6 = _cursor.getLong(_cursorIndexOfLastSessionTimestamp);
        }
        _tmpLastSessionTimestamp = __dateConverter.toDate(_tmp_6);
        // Each call builds a new detached object; changing it alters nothing in the table until it
        // is passed to update, or to insertAll.
        _result = new PSNProfile(_tmpId,_tmpPsnAccountUsername,_tmpAccountId,_tmpUsername,_tmpIsMasterProfile,_tmpAvatar,_tmpComment,_tmpAboutMe,_tmpLevel,_tmpProgress,_tmpBronze,_tmpSilver,_tmpGold,_tmpPlatinum,_tmpTotal,_tmpNewTrophies,_tmpPoints,_tmpRanking,_tmpStatus,_tmpStatusOrder,_tmpPlaying,_tmpPlatform,_tmpPlayingStatus,_tmpLastSeen,_tmpIsPlus,_tmpColor,_tmpFirstName,_tmpLastName,_tmpPremium,_tmpFavorite,_tmpLastUpdate,_tmpLastSessionTimestamp);
      } else {
        // No master row for the account, or a null username, ends here with a null return.
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed before the statement goes back to the pool, on both the normal and
      // the exceptional path; the statement must not be used again after release.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns a LiveData of every profile stored under the account, master and friends alike, in no
   * defined order because the SQL has no ORDER BY.
   */
  @Override
  public LiveData<List<PSNProfile>> getAllProfilesByAccount(final String psnAccountUsername) {
    // Unlike getFriendList, there is no IS_MASTER_PROFILE filter, so rows whose master flag is
    // NULL are included here.
    final String _sql = "SELECT * FROM PROFILE where PSN_ACCOUNT_USERNAME = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (psnAccountUsername == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, psnAccountUsername);
    }
    // Uses the same invalidation contract as the other live queries: any write to PROFILE, even
    // for another account, triggers a new query and publishes a new list instance.
    return __db.getInvalidationTracker().createLiveData(new String[]{"PROFILE"}, false, new Callable<List<PSNProfile>>() {
      @Override
      public List<PSNProfile> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "ID");
          final int _cursorIndexOfPsnAccountUsername = CursorUtil.getColumnIndexOrThrow(_cursor, "PSN_ACCOUNT_USERNAME");
          final int _cursorIndexOfAccountId = CursorUtil.getColumnIndexOrThrow(_cursor, "PSN_ACCOUNT_ID");
          final int _cursorIndexOfUsername = CursorUtil.getColumnIndexOrThrow(_cursor, "NAME");
          final int _cursorIndexOfMasterProfile = CursorUtil.getColumnIndexOrThrow(_cursor, "IS_MASTER_PROFILE");
          final int _cursorIndexOfAvatar = CursorUtil.getColumnIndexOrThrow(_cursor, "AVATAR");
          final int _cursorIndexOfComment = CursorUtil.getColumnIndexOrThrow(_cursor, "COMMENT");
          final int _cursorIndexOfAboutMe = CursorUtil.getColumnIndexOrThrow(_cursor, "ABOUT_ME");
          final int _cursorIndexOfLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "LEVEL");
          final int _cursorIndexOfProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "PROGRESS");
          final int _cursorIndexOfBronze = CursorUtil.getColumnIndexOrThrow(_cursor, "TROPHY_BRONZE");
          final int _cursorIndexOfSilver = CursorUtil.getColumnIndexOrThrow(_cursor, "TROPHY_SILVER");
          final int _cursorIndexOfGold = CursorUtil.getColumnIndexOrThrow(_cursor, "TROPHY_GOLD");
          final int _cursorIndexOfPlatinum = CursorUtil.getColumnIndexOrThrow(_cursor, "TROPHY_PLATINUM");
          final int _cursorIndexOfTotal = CursorUtil.getColumnIndexOrThrow(_cursor, "TROPHY_TOTAL");
          final int _cursorIndexOfNewTrophies = CursorUtil.getColumnIndexOrThrow(_cursor, "TROPHY_NEW");
          final int _cursorIndexOfPoints = CursorUtil.getColumnIndexOrThrow(_cursor, "TROPHY_POINTS");
          final int _cursorIndexOfRanking = CursorUtil.getColumnIndexOrThrow(_cursor, "RANKING");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "STATUS");
          final int _cursorIndexOfStatusOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "STATUS_ORDER");
          final int _cursorIndexOfPlaying = CursorUtil.getColumnIndexOrThrow(_cursor, "PLAYING");
          final int _cursorIndexOfPlatform = CursorUtil.getColumnIndexOrThrow(_cursor, "PLATFORM");
          final int _cursorIndexOfPlayingStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "PLAYING_STATUS");
          final int _cursorIndexOfLastSeen = CursorUtil.getColumnIndexOrThrow(_cursor, "LAST_SEEN");
          final int _cursorIndexOfIsPlus = CursorUtil.getColumnIndexOrThrow(_cursor, "IS_PLUS");
          final int _cursorIndexOfColor = CursorUtil.getColumnIndexOrThrow(_cursor, "BG_COLOR");
          final int _cursorIndexOfFirstName = CursorUtil.getColumnIndexOrThrow(_cursor, "FIRST_NAME");
          final int _cursorIndexOfLastName = CursorUtil.getColumnIndexOrThrow(_cursor, "LAST_NAME");
          final int _cursorIndexOfPremium = CursorUtil.getColumnIndexOrThrow(_cursor, "IS_PREMIUM");
          final int _cursorIndexOfFavorite = CursorUtil.getColumnIndexOrThrow(_cursor, "IS_FAVORITE");
          final int _cursorIndexOfLastUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "LAST_UPDATE");
          final int _cursorIndexOfLastSessionTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "LAST_SESSION_TIMESTAMP");
          final List<PSNProfile> _result = new ArrayList<PSNProfile>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final PSNProfile _item;
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final String _tmpPsnAccountUsername;
            _tmpPsnAccountUsername = _cursor.getString(_cursorIndexOfPsnAccountUsername);
            final String _tmpAccountId;
            _tmpAccountId = _cursor.getString(_cursorIndexOfAccountId);
            final String _tmpUsername;
            _tmpUsername = _cursor.getString(_cursorIndexOfUsername);
            final Boolean _tmpIsMasterProfile;
            final Integer _tmp;
            if (_cursor.isNull(_cursorIndexOfMasterProfile)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(_cursorIndexOfMasterProfile);
            }
            _tmpIsMasterProfile = _tmp == null ? null : _tmp != 0;
            final String _tmpAvatar;
            _tmpAvatar = _cursor.getString(_cursorIndexOfAvatar);
            final String _tmpComment;
            _tmpComment = _cursor.getString(_cursorIndexOfComment);
            final String _tmpAboutMe;
            _tmpAboutMe = _cursor.getString(_cursorIndexOfAboutMe);
            final Integer _tmpLevel;
            if (_cursor.isNull(_cursorIndexOfLevel)) {
              _tmpLevel = null;
            } else {
              _tmpLevel = _cursor.getInt(_cursorIndexOfLevel);
            }
            final Integer _tmpProgress;
            if (_cursor.isNull(_cursorIndexOfProgress)) {
              _tmpProgress = null;
            } else {
              _tmpProgress = _cursor.getInt(_cursorIndexOfProgress);
            }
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
            final Integer _tmpPoints;
            if (_cursor.isNull(_cursorIndexOfPoints)) {
              _tmpPoints = null;
            } else {
              _tmpPoints = _cursor.getInt(_cursorIndexOfPoints);
            }
            final Integer _tmpRanking;
            if (_cursor.isNull(_cursorIndexOfRanking)) {
              _tmpRanking = null;
            } else {
              _tmpRanking = _cursor.getInt(_cursorIndexOfRanking);
            }
            final String _tmpStatus;
            _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
            final String _tmpStatusOrder;
            _tmpStatusOrder = _cursor.getString(_cursorIndexOfStatusOrder);
            final String _tmpPlaying;
            _tmpPlaying = _cursor.getString(_cursorIndexOfPlaying);
            final String _tmpPlatform;
            _tmpPlatform = _cursor.getString(_cursorIndexOfPlatform);
            final String _tmpPlayingStatus;
            _tmpPlayingStatus = _cursor.getString(_cursorIndexOfPlayingStatus);
            final Date _tmpLastSeen;
            final Long _tmp_1;
            if (_cursor.isNull(_cursorIndexOfLastSeen)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getLong(_cursorIndexOfLastSeen);
            }
            _tmpLastSeen = __dateConverter.toDate(_tmp_1);
            final Boolean _tmpIsPlus;
            final Integer _tmp_2;
            if (_cursor.isNull(_cursorIndexOfIsPlus)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getInt(_cursorIndexOfIsPlus);
            }
            // As in the other readers, a NULL IS_PLUS stays null rather than becoming false.
            _tmpIsPlus = _tmp_2 == null ? null : _tmp_2 != 0;
            final String _tmpColor;
            _tmpColor = _cursor.getString(_cursorIndexOfColor);
            final String _tmpFirstName;
            _tmpFirstName = _cursor.getString(_cursorIndexOfFirstName);
            final String _tmpLastName;
            _tmpLastName = _cursor.getString(_cursorIndexOfLastName);
            final Boolean _tmpPremium;
            final Integer _tmp_3;
            if (_cursor.isNull(_cursorIndexOfPremium)) {
              _tmp_3 = null;
            } else {
              _tmp_3 = _cursor.getInt(_cursorIndexOfPremium);
            }
            _tmpPremium = _tmp_3 == null ? null : _tmp_3 != 0;
            final Boolean _tmpFavorite;
            final Integer _tmp_4;
            if (_cursor.isNull(_cursorIndexOfFavorite)) {
              _tmp_4 = null;
            } else {
              _tmp_4 = _cursor.getInt(_cursorIndexOfFavorite);
            }
            _tmpFavorite = _tmp_4 == null ? null : _tmp_4 != 0;
            final Date _tmpLastUpdate;
            final Long _tmp_5;
            if (_cursor.isNull(_cursorIndexOfLastUpdate)) {
              _tmp_5 = null;
            } else {
              _tmp_5 = _cursor.getLong(_cursorIndexOfLastUpdate);
            }
            _tmpLastUpdate = __dateConverter.toDate(_tmp_5);
            final Date _tmpLastSessionTimestamp;
            final Long _tmp_6;
            if (_cursor.isNull(_cursorIndexOfLastSessionTimestamp)) {
              _tmp_6 = null;
            } else {
              _tmp_6 = _cursor.getLong(_cursorIndexOfLastSessionTimestamp);
            }
            _tmpLastSessionTimestamp = __dateConverter.toDate(_tmp_6);
            // The constructor call is identical to getFriendList's, so the two lists hold objects
            // of the same shape; they differ only in which rows are admitted and in their order.
            _item = new PSNProfile(_tmpId,_tmpPsnAccountUsername,_tmpAccountId,_tmpUsername,_tmpIsMasterProfile,_tmpAvatar,_tmpComment,_tmpAboutMe,_tmpLevel,_tmpProgress,_tmpBronze,_tmpSilver,_tmpGold,_tmpPlatinum,_tmpTotal,_tmpNewTrophies,_tmpPoints,_tmpRanking,_tmpStatus,_tmpStatusOrder,_tmpPlaying,_tmpPlatform,_tmpPlayingStatus,_tmpLastSeen,_tmpIsPlus,_tmpColor,_tmpFirstName,_tmpLastName,_tmpPremium,_tmpFavorite,_tmpLastUpdate,_tmpLastSessionTimestamp);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // Statement lifetime again follows the Callable, not each query run; dropping all references
      // to the LiveData is what lets it be released.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Synchronous version of getAllProfilesByAccount. It returns a fully built list and keeps no
   * cursor or statement after returning, so the result does not follow later table changes.
   */
  @Override
  public List<PSNProfile> getAllProfilesByAccountDirect(final String psnAccountUsername) {
    final String _sql = "SELECT * FROM PROFILE where PSN_ACCOUNT_USERNAME = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (psnAccountUsername == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, psnAccountUsername);
    }
    // Rejects calls made inside a suspending Room transaction before running the blocking query.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "ID");
      final int _cursorIndexOfPsnAccountUsername = CursorUtil.getColumnIndexOrThrow(_cursor, "PSN_ACCOUNT_USERNAME");
      final int _cursorIndexOfAccountId = CursorUtil.getColumnIndexOrThrow(_cursor, "PSN_ACCOUNT_ID");
      final int _cursorIndexOfUsername = CursorUtil.getColumnIndexOrThrow(_cursor, "NAME");
      final int _cursorIndexOfMasterProfile = CursorUtil.getColumnIndexOrThrow(_cursor, "IS_MASTER_PROFILE");
      final int _cursorIndexOfAvatar = CursorUtil.getColumnIndexOrThrow(_cursor, "AVATAR");
      final int _cursorIndexOfComment = CursorUtil.getColumnIndexOrThrow(_cursor, "COMMENT");
      final int _cursorIndexOfAboutMe = CursorUtil.getColumnIndexOrThrow(_cursor, "ABOUT_ME");
      final int _cursorIndexOfLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "LEVEL");
      final int _cursorIndexOfProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "PROGRESS");
      final int _cursorIndexOfBronze = CursorUtil.getColumnIndexOrThrow(_cursor, "TROPHY_BRONZE");
      final int _cursorIndexOfSilver = CursorUtil.getColumnIndexOrThrow(_cursor, "TROPHY_SILVER");
      final int _cursorIndexOfGold = CursorUtil.getColumnIndexOrThrow(_cursor, "TROPHY_GOLD");
      final int _cursorIndexOfPlatinum = CursorUtil.getColumnIndexOrThrow(_cursor, "TROPHY_PLATINUM");
      final int _cursorIndexOfTotal = CursorUtil.getColumnIndexOrThrow(_cursor, "TROPHY_TOTAL");
      final int _cursorIndexOfNewTrophies = CursorUtil.getColumnIndexOrThrow(_cursor, "TROPHY_NEW");
      final int _cursorIndexOfPoints = CursorUtil.getColumnIndexOrThrow(_cursor, "TROPHY_POINTS");
      final int _cursorIndexOfRanking = CursorUtil.getColumnIndexOrThrow(_cursor, "RANKING");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "STATUS");
      final int _cursorIndexOfStatusOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "STATUS_ORDER");
      final int _cursorIndexOfPlaying = CursorUtil.getColumnIndexOrThrow(_cursor, "PLAYING");
      final int _cursorIndexOfPlatform = CursorUtil.getColumnIndexOrThrow(_cursor, "PLATFORM");
      final int _cursorIndexOfPlayingStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "PLAYING_STATUS");
      final int _cursorIndexOfLastSeen = CursorUtil.getColumnIndexOrThrow(_cursor, "LAST_SEEN");
      final int _cursorIndexOfIsPlus = CursorUtil.getColumnIndexOrThrow(_cursor, "IS_PLUS");
      final int _cursorIndexOfColor = CursorUtil.getColumnIndexOrThrow(_cursor, "BG_COLOR");
      final int _cursorIndexOfFirstName = CursorUtil.getColumnIndexOrThrow(_cursor, "FIRST_NAME");
      final int _cursorIndexOfLastName = CursorUtil.getColumnIndexOrThrow(_cursor, "LAST_NAME");
      final int _cursorIndexOfPremium = CursorUtil.getColumnIndexOrThrow(_cursor, "IS_PREMIUM");
      final int _cursorIndexOfFavorite = CursorUtil.getColumnIndexOrThrow(_cursor, "IS_FAVORITE");
      final int _cursorIndexOfLastUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "LAST_UPDATE");
      final int _cursorIndexOfLastSessionTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "LAST_SESSION_TIMESTAMP");
      // The list is returned even when empty; a null or unknown username gives a list of size 0.
      final List<PSNProfile> _result = new ArrayList<PSNProfile>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final PSNProfile _item;
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        final String _tmpPsnAccountUsername;
        _tmpPsnAccountUsername = _cursor.getString(_cursorIndexOfPsnAccountUsername);
        final String _tmpAccountId;
        _tmpAccountId = _cursor.getString(_cursorIndexOfAccountId);
        final String _tmpUsername;
        _tmpUsername = _cursor.getString(_cursorIndexOfUsername);
        final Boolean _tmpIsMasterProfile;
        final Integer _tmp;
        if (_cursor.isNull(_cursorIndexOfMasterProfile)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(_cursorIndexOfMasterProfile);
        }
        _tmpIsMasterProfile = _tmp == null ? null : _tmp != 0;
        final String _tmpAvatar;
        _tmpAvatar = _cursor.getString(_cursorIndexOfAvatar);
        final String _tmpComment;
        _tmpComment = _cursor.getString(_cursorIndexOfComment);
        final String _tmpAboutMe;
        _tmpAboutMe = _cursor.getString(_cursorIndexOfAboutMe);
        final Integer _tmpLevel;
        if (_cursor.isNull(_cursorIndexOfLevel)) {
          _tmpLevel = null;
        } else {
          _tmpLevel = _cursor.getInt(_cursorIndexOfLevel);
        }
        final Integer _tmpProgress;
        if (_cursor.isNull(_cursorIndexOfProgress)) {
          _tmpProgress = null;
        } else {
          _tmpProgress = _cursor.getInt(_cursorIndexOfProgress);
        }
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
        final Integer _tmpPoints;
        if (_cursor.isNull(_cursorIndexOfPoints)) {
          _tmpPoints = null;
        } else {
          _tmpPoints = _cursor.getInt(_cursorIndexOfPoints);
        }
        final Integer _tmpRanking;
        if (_cursor.isNull(_cursorIndexOfRanking)) {
          _tmpRanking = null;
        } else {
          _tmpRanking = _cursor.getInt(_cursorIndexOfRanking);
        }
        final String _tmpStatus;
        _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
        final String _tmpStatusOrder;
        _tmpStatusOrder = _cursor.getString(_cursorIndexOfStatusOrder);
        final String _tmpPlaying;
        _tmpPlaying = _cursor.getString(_cursorIndexOfPlaying);
        final String _tmpPlatform;
        _tmpPlatform = _cursor.getString(_cursorIndexOfPlatform);
        final String _tmpPlayingStatus;
        _tmpPlayingStatus = _cursor.getString(_cursorIndexOfPlayingStatus);
        final Date _tmpLastSeen;
        final Long _tmp_1;
        if (_cursor.isNull(_cursorIndexOfLastSeen)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getLong(_cursorIndexOfLastSeen);
        }
        _tmpLastSeen = __dateConverter.toDate(_tmp_1);
        final Boolean _tmpIsPlus;
        final Integer _tmp_2;
        if (_cursor.isNull(_cursorIndexOfIsPlus)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getInt(_cursorIndexOfIsPlus);
        }
        _tmpIsPlus = _tmp_2 == null ? null : _tmp_2 != 0;
        final String _tmpColor;
        _tmpColor = _cursor.getString(_cursorIndexOfColor);
        final String _tmpFirstName;
        _tmpFirstName = _cursor.getString(_cursorIndexOfFirstName);
        final String _tmpLastName;
        _tmpLastName = _cursor.getString(_cursorIndexOfLastName);
        final Boolean _tmpPremium;
        final Integer _tmp_3;
        if (_cursor.isNull(_cursorIndexOfPremium)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getInt(_cursorIndexOfPremium);
        }
        _tmpPremium = _tmp_3 == null ? null : _tmp_3 != 0;
        final Boolean _tmpFavorite;
        final Integer _tmp_4;
        if (_cursor.isNull(_cursorIndexOfFavorite)) {
          _tmp_4 = null;
        } else {
          _tmp_4 = _cursor.getInt(_cursorIndexOfFavorite);
        }
        _tmpFavorite = _tmp_4 == null ? null : _tmp_4 != 0;
        final Date _tmpLastUpdate;
        final Long _tmp_5;
        if (_cursor.isNull(_cursorIndexOfLastUpdate)) {
          _tmp_5 = null;
        } else {
          _tmp_5 = _cursor.getLong(_cursorIndexOfLastUpdate);
        }
        _tmpLastUpdate = __dateConverter.toDate(_tmp_5);
        final Date _tmpLastSessionTimestamp;
        final Long _tmp_6;
        if (_cursor.isNull(_cursorIndexOfLastSessionTimestamp)) {
          _tmp_6 = null;
        } else {
          _tmp_6 = _cursor.getLong(_cursorIndexOfLastSessionTimestamp);
        }
        _tmpLastSessionTimestamp = __dateConverter.toDate(_tmp_6);
        _item = new PSNProfile(_tmpId,_tmpPsnAccountUsername,_tmpAccountId,_tmpUsername,_tmpIsMasterProfile,_tmpAvatar,_tmpComment,_tmpAboutMe,_tmpLevel,_tmpProgress,_tmpBronze,_tmpSilver,_tmpGold,_tmpPlatinum,_tmpTotal,_tmpNewTrophies,_tmpPoints,_tmpRanking,_tmpStatus,_tmpStatusOrder,_tmpPlaying,_tmpPlatform,_tmpPlayingStatus,_tmpLastSeen,_tmpIsPlus,_tmpColor,_tmpFirstName,_tmpLastName,_tmpPremium,_tmpFavorite,_tmpLastUpdate,_tmpLastSessionTimestamp);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      // The statement is released after the cursor is closed, on every path, including exceptions
      // thrown while building profiles.
      _statement.release();
    }
  }

  /**
   * Blocking friend list: it uses the same filter as getFriendList but has no ORDER BY, so the
   * order is unspecified, and the result is a snapshot that is not observed for changes.
   */
  @Override
  public List<PSNProfile> getAllFriendsByAccountSync(final String psnAccountUsername) {
    // AND IS_MASTER_PROFILE = 0 excludes master rows and NULL-flag rows, the same as the live
    // friend query.
    final String _sql = "SELECT * FROM PROFILE where PSN_ACCOUNT_USERNAME = ? AND IS_MASTER_PROFILE = 0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (psnAccountUsername == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, psnAccountUsername);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "ID");
      final int _cursorIndexOfPsnAccountUsername = CursorUtil.getColumnIndexOrThrow(_cursor, "PSN_ACCOUNT_USERNAME");
      final int _cursorIndexOfAccountId = CursorUtil.getColumnIndexOrThrow(_cursor, "PSN_ACCOUNT_ID");
      final int _cursorIndexOfUsername = CursorUtil.getColumnIndexOrThrow(_cursor, "NAME");
      final int _cursorIndexOfMasterProfile = CursorUtil.getColumnIndexOrThrow(_cursor, "IS_MASTER_PROFILE");
      final int _cursorIndexOfAvatar = CursorUtil.getColumnIndexOrThrow(_cursor, "AVATAR");
      final int _cursorIndexOfComment = CursorUtil.getColumnIndexOrThrow(_cursor, "COMMENT");
      final int _cursorIndexOfAboutMe = CursorUtil.getColumnIndexOrThrow(_cursor, "ABOUT_ME");
      final int _cursorIndexOfLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "LEVEL");
      final int _cursorIndexOfProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "PROGRESS");
      final int _cursorIndexOfBronze = CursorUtil.getColumnIndexOrThrow(_cursor, "TROPHY_BRONZE");
      final int _cursorIndexOfSilver = CursorUtil.getColumnIndexOrThrow(_cursor, "TROPHY_SILVER");
      final int _cursorIndexOfGold = CursorUtil.getColumnIndexOrThrow(_cursor, "TROPHY_GOLD");
      final int _cursorIndexOfPlatinum = CursorUtil.getColumnIndexOrThrow(_cursor, "TROPHY_PLATINUM");
      final int _cursorIndexOfTotal = CursorUtil.getColumnIndexOrThrow(_cursor, "TROPHY_TOTAL");
      final int _cursorIndexOfNewTrophies = CursorUtil.getColumnIndexOrThrow(_cursor, "TROPHY_NEW");
      final int _cursorIndexOfPoints = CursorUtil.getColumnIndexOrThrow(_cursor, "TROPHY_POINTS");
      final int _cursorIndexOfRanking = CursorUtil.getColumnIndexOrThrow(_cursor, "RANKING");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "STATUS");
      final int _cursorIndexOfStatusOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "STATUS_ORDER");
      final int _cursorIndexOfPlaying = CursorUtil.getColumnIndexOrThrow(_cursor, "PLAYING");
      final int _cursorIndexOfPlatform = CursorUtil.getColumnIndexOrThrow(_cursor, "PLATFORM");
      final int _cursorIndexOfPlayingStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "PLAYING_STATUS");
      final int _cursorIndexOfLastSeen = CursorUtil.getColumnIndexOrThrow(_cursor, "LAST_SEEN");
      final int _cursorIndexOfIsPlus = CursorUtil.getColumnIndexOrThrow(_cursor, "IS_PLUS");
      final int _cursorIndexOfColor = CursorUtil.getColumnIndexOrThrow(_cursor, "BG_COLOR");
      final int _cursorIndexOfFirstName = CursorUtil.getColumnIndexOrThrow(_cursor, "FIRST_NAME");
      final int _cursorIndexOfLastName = CursorUtil.getColumnIndexOrThrow(_cursor, "LAST_NAME");
      final int _cursorIndexOfPremium = CursorUtil.getColumnIndexOrThrow(_cursor, "IS_PREMIUM");
      final int _cursorIndexOfFavorite = CursorUtil.getColumnIndexOrThrow(_cursor, "IS_FAVORITE");
      final int _cursorIndexOfLastUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "LAST_UPDATE");
      final int _cursorIndexOfLastSessionTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "LAST_SESSION_TIMESTAMP");
      final List<PSNProfile> _result = new ArrayList<PSNProfile>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final PSNProfile _item;
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        final String _tmpPsnAccountUsername;
        _tmpPsnAccountUsername = _cursor.getString(_cursorIndexOfPsnAccountUsername);
        final String _tmpAccountId;
        _tmpAccountId = _cursor.getString(_cursorIndexOfAccountId);
        final String _tmpUsername;
        _tmpUsername = _cursor.getString(_cursorIndexOfUsername);
        final Boolean _tmpIsMasterProfile;
        final Integer _tmp;
        if (_cursor.isNull(_cursorIndexOfMasterProfile)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(_cursorIndexOfMasterProfile);
        }
        // For every row this query returns, the decoded master flag is false, since only stored 0
        // values pass the filter.
        _tmpIsMasterProfile = _tmp == null ? null : _tmp != 0;
        final String _tmpAvatar;
        _tmpAvatar = _cursor.getString(_cursorIndexOfAvatar);
        final String _tmpComment;
        _tmpComment = _cursor.getString(_cursorIndexOfComment);
        final String _tmpAboutMe;
        _tmpAboutMe = _cursor.getString(_cursorIndexOfAboutMe);
        final Integer _tmpLevel;
        if (_cursor.isNull(_cursorIndexOfLevel)) {
          _tmpLevel = null;
        } else {
          _tmpLevel = _cursor.getInt(_cursorIndexOfLevel);
        }
        final Integer _tmpProgress;
        if (_cursor.isNull(_cursorIndexOfProgress)) {
          _tmpProgress = null;
        } else {
          _tmpProgress = _cursor.getInt(_cursorIndexOfProgress);
        }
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
        final Integer _tmpPoints;
        if (_cursor.isNull(_cursorIndexOfPoints)) {
          _tmpPoints = null;
        } else {
          _tmpPoints = _cursor.getInt(_cursorIndexOfPoints);
        }
        final Integer _tmpRanking;
        if (_cursor.isNull(_cursorIndexOfRanking)) {
          _tmpRanking = null;
        } else {
          _tmpRanking = _cursor.getInt(_cursorIndexOfRanking);
        }
        final String _tmpStatus;
        _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
        final String _tmpStatusOrder;
        _tmpStatusOrder = _cursor.getString(_cursorIndexOfStatusOrder);
        final String _tmpPlaying;
        _tmpPlaying = _cursor.getString(_cursorIndexOfPlaying);
        final String _tmpPlatform;
        _tmpPlatform = _cursor.getString(_cursorIndexOfPlatform);
        final String _tmpPlayingStatus;
        _tmpPlayingStatus = _cursor.getString(_cursorIndexOfPlayingStatus);
        final Date _tmpLastSeen;
        final Long _tmp_1;
        if (_cursor.isNull(_cursorIndexOfLastSeen)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getLong(_cursorIndexOfLastSeen);
        }
        _tmpLastSeen = __dateConverter.toDate(_tmp_1);
        final Boolean _tmpIsPlus;
        final Integer _tmp_2;
        if (_cursor.isNull(_cursorIndexOfIsPlus)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getInt(_cursorIndexOfIsPlus);
        }
        _tmpIsPlus = _tmp_2 == null ? null : _tmp_2 != 0;
        final String _tmpColor;
        _tmpColor = _cursor.getString(_cursorIndexOfColor);
        final String _tmpFirstName;
        _tmpFirstName = _cursor.getString(_cursorIndexOfFirstName);
        final String _tmpLastName;
        _tmpLastName = _cursor.getString(_cursorIndexOfLastName);
        final Boolean _tmpPremium;
        final Integer _tmp_3;
        if (_cursor.isNull(_cursorIndexOfPremium)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getInt(_cursorIndexOfPremium);
        }
        _tmpPremium = _tmp_3 == null ? null : _tmp_3 != 0;
        final Boolean _tmpFavorite;
        final Integer _tmp_4;
        if (_cursor.isNull(_cursorIndexOfFavorite)) {
          _tmp_4 = null;
        } else {
          _tmp_4 = _cursor.getInt(_cursorIndexOfFavorite);
        }
        _tmpFavorite = _tmp_4 == null ? null : _tmp_4 != 0;
        final Date _tmpLastUpdate;
        final Long _tmp_5;
        if (_cursor.isNull(_cursorIndexOfLastUpdate)) {
          _tmp_5 = null;
        } else {
          _tmp_5 = _cursor.getLong(_cursorIndexOfLastUpdate);
        }
        _tmpLastUpdate = __dateConverter.toDate(_tmp_5);
        final Date _tmpLastSessionTimestamp;
        final Long _tmp_6;
        if (_cursor.isNull(_cursorIndexOfLastSessionTimestamp)) {
          _tmp_6 = null;
        } else {
          _tmp_6 = _cursor.getLong(_cursorIndexOfLastSessionTimestamp);
        }
        _tmpLastSessionTimestamp = __dateConverter.toDate(_tmp_6);
        _item = new PSNProfile(_tmpId,_tmpPsnAccountUsername,_tmpAccountId,_tmpUsername,_tmpIsMasterProfile,_tmpAvatar,_tmpComment,_tmpAboutMe,_tmpLevel,_tmpProgress,_tmpBronze,_tmpSilver,_tmpGold,_tmpPlatinum,_tmpTotal,_tmpNewTrophies,_tmpPoints,_tmpRanking,_tmpStatus,_tmpStatusOrder,_tmpPlaying,_tmpPlatform,_tmpPlayingStatus,_tmpLastSeen,_tmpIsPlus,_tmpColor,_tmpFirstName,_tmpLastName,_tmpPremium,_tmpFavorite,_tmpLastUpdate,_tmpLastSessionTimestamp);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Looks up a profile by the NAME column across all accounts. If two accounts store the same
   * name, whichever row SQLite yields first is returned; getProfileByNameAndAccount restricts the
   * search to one account.
   */
  @Override
  public PSNProfile getProfileByName(final String name) {
    final String _sql = "SELECT * FROM PROFILE WHERE NAME = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null name binds NULL; NAME = NULL matches nothing, so the method then returns null.
    if (name == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, name);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "ID");
      final int _cursorIndexOfPsnAccountUsername = CursorUtil.getColumnIndexOrThrow(_cursor, "PSN_ACCOUNT_USERNAME");
      final int _cursorIndexOfAccountId = CursorUtil.getColumnIndexOrThrow(_cursor, "PSN_ACCOUNT_ID");
      final int _cursorIndexOfUsername = CursorUtil.getColumnIndexOrThrow(_cursor, "NAME");
      final int _cursorIndexOfMasterProfile = CursorUtil.getColumnIndexOrThrow(_cursor, "IS_MASTER_PROFILE");
      final int _cursorIndexOfAvatar = CursorUtil.getColumnIndexOrThrow(_cursor, "AVATAR");
      final int _cursorIndexOfComment = CursorUtil.getColumnIndexOrThrow(_cursor, "COMMENT");
      final int _cursorIndexOfAboutMe = CursorUtil.getColumnIndexOrThrow(_cursor, "ABOUT_ME");
      final int _cursorIndexOfLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "LEVEL");
      final int _cursorIndexOfProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "PROGRESS");
      final int _cursorIndexOfBronze = CursorUtil.getColumnIndexOrThrow(_cursor, "TROPHY_BRONZE");
      final int _cursorIndexOfSilver = CursorUtil.getColumnIndexOrThrow(_cursor, "TROPHY_SILVER");
      final int _cursorIndexOfGold = CursorUtil.getColumnIndexOrThrow(_cursor, "TROPHY_GOLD");
      final int _cursorIndexOfPlatinum = CursorUtil.getColumnIndexOrThrow(_cursor, "TROPHY_PLATINUM");
      final int _cursorIndexOfTotal = CursorUtil.getColumnIndexOrThrow(_cursor, "TROPHY_TOTAL");
      final int _cursorIndexOfNewTrophies = CursorUtil.getColumnIndexOrThrow(_cursor, "TROPHY_NEW");
      final int _cursorIndexOfPoints = CursorUtil.getColumnIndexOrThrow(_cursor, "TROPHY_POINTS");
      final int _cursorIndexOfRanking = CursorUtil.getColumnIndexOrThrow(_cursor, "RANKING");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "STATUS");
      final int _cursorIndexOfStatusOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "STATUS_ORDER");
      final int _cursorIndexOfPlaying = CursorUtil.getColumnIndexOrThrow(_cursor, "PLAYING");
      final int _cursorIndexOfPlatform = CursorUtil.getColumnIndexOrThrow(_cursor, "PLATFORM");
      final int _cursorIndexOfPlayingStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "PLAYING_STATUS");
      final int _cursorIndexOfLastSeen = CursorUtil.getColumnIndexOrThrow(_cursor, "LAST_SEEN");
      final int _cursorIndexOfIsPlus = CursorUtil.getColumnIndexOrThrow(_cursor, "IS_PLUS");
      final int _cursorIndexOfColor = CursorUtil.getColumnIndexOrThrow(_cursor, "BG_COLOR");
      final int _cursorIndexOfFirstName = CursorUtil.getColumnIndexOrThrow(_cursor, "FIRST_NAME");
      final int _cursorIndexOfLastName = CursorUtil.getColumnIndexOrThrow(_cursor, "LAST_NAME");
      final int _cursorIndexOfPremium = CursorUtil.getColumnIndexOrThrow(_cursor, "IS_PREMIUM");
      final int _cursorIndexOfFavorite = CursorUtil.getColumnIndexOrThrow(_cursor, "IS_FAVORITE");
      final int _cursorIndexOfLastUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "LAST_UPDATE");
      final int _cursorIndexOfLastSessionTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "LAST_SESSION_TIMESTAMP");
      final PSNProfile _result;
      // Only the first matching row is mapped; with no match, the method returns null rather than
      // throwing.
      if(_cursor.moveToFirst()) {
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        final String _tmpPsnAccountUsername;
        _tmpPsnAccountUsername = _cursor.getString(_cursorIndexOfPsnAccountUsername);
        final String _tmpAccountId;
        _tmpAccountId = _cursor.getString(_cursorIndexOfAccountId);
        final String _tmpUsername;
        _tmpUsername = _cursor.getString(_cursorIndexOfUsername);
        final Boolean _tmpIsMasterProfile;
        final Integer _tmp;
        if (_cursor.isNull(_cursorIndexOfMasterProfile)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(_cursorIndexOfMasterProfile);
        }
        _tmpIsMasterProfile = _tmp == null ? null : _tmp != 0;
        final String _tmpAvatar;
        _tmpAvatar = _cursor.getString(_cursorIndexOfAvatar);
        final String _tmpComment;
        _tmpComment = _cursor.getString(_cursorIndexOfComment);
        final String _tmpAboutMe;
        _tmpAboutMe = _cursor.getString(_cursorIndexOfAboutMe);
        final Integer _tmpLevel;
        if (_cursor.isNull(_cursorIndexOfLevel)) {
          _tmpLevel = null;
        } else {
          _tmpLevel = _cursor.getInt(_cursorIndexOfLevel);
        }
        final Integer _tmpProgress;
        if (_cursor.isNull(_cursorIndexOfProgress)) {
          _tmpProgress = null;
        } else {
          _tmpProgress = _cursor.getInt(_cursorIndexOfProgress);
        }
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
        final Integer _tmpPoints;
        if (_cursor.isNull(_cursorIndexOfPoints)) {
          _tmpPoints = null;
        } else {
          _tmpPoints = _cursor.getInt(_cursorIndexOfPoints);
        }
        final Integer _tmpRanking;
        if (_cursor.isNull(_cursorIndexOfRanking)) {
          _tmpRanking = null;
        } else {
          _tmpRanking = _cursor.getInt(_cursorIndexOfRanking);
        }
        final String _tmpStatus;
        _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
        final String _tmpStatusOrder;
        _tmpStatusOrder = _cursor.getString(_cursorIndexOfStatusOrder);
        final String _tmpPlaying;
        _tmpPlaying = _cursor.getString(_cursorIndexOfPlaying);
        final String _tmpPlatform;
        _tmpPlatform = _cursor.getString(_cursorIndexOfPlatform);
        final String _tmpPlayingStatus;
        _tmpPlayingStatus = _cursor.getString(_cursorIndexOfPlayingStatus);
        final Date _tmpLastSeen;
        final Long _tmp_1;
        if (_cursor.isNull(_cursorIndexOfLastSeen)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getLong(_cursorIndexOfLastSeen);
        }
        _tmpLastSeen = __dateConverter.toDate(_tmp_1);
        final Boolean _tmpIsPlus;
        final Integer _tmp_2;
        if (_cursor.isNull(_cursorIndexOfIsPlus)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getInt(_cursorIndexOfIsPlus);
        }
        _tmpIsPlus = _tmp_2 == null ? null : _tmp_2 != 0;
        final String _tmpColor;
        _tmpColor = _cursor.getString(_cursorIndexOfColor);
        final String _tmpFirstName;
        _tmpFirstName = _cursor.getString(_cursorIndexOfFirstName);
        final String _tmpLastName;
        _tmpLastName = _cursor.getString(_cursorIndexOfLastName);
        final Boolean _tmpPremium;
        final Integer _tmp_3;
        if (_cursor.isNull(_cursorIndexOfPremium)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getInt(_cursorIndexOfPremium);
        }
        _tmpPremium = _tmp_3 == null ? null : _tmp_3 != 0;
        final Boolean _tmpFavorite;
        final Integer _tmp_4;
        if (_cursor.isNull(_cursorIndexOfFavorite)) {
          _tmp_4 = null;
        } else {
          _tmp_4 = _cursor.getInt(_cursorIndexOfFavorite);
        }
        _tmpFavorite = _tmp_4 == null ? null : _tmp_4 != 0;
        final Date _tmpLastUpdate;
        final Long _tmp_5;
        if (_cursor.isNull(_cursorIndexOfLastUpdate)) {
          _tmp_5 = null;
        } else {
          _tmp_5 = _cursor.getLong(_cursorIndexOfLastUpdate);
        }
        _tmpLastUpdate = __dateConverter.toDate(_tmp_5);
        final Date _tmpLastSessionTimestamp;
        final Long _tmp_6;
        if (_cursor.isNull(_cursorIndexOfLastSessionTimestamp)) {
          _tmp_6 = null;
        } else {
          _tmp_6 = _cursor.getLong(_cursorIndexOfLastSessionTimestamp);
        }
        _tmpLastSessionTimestamp = __dateConverter.toDate(_tmp_6);
        _result = new PSNProfile(_tmpId,_tmpPsnAccountUsername,_tmpAccountId,_tmpUsername,_tmpIsMasterProfile,_tmpAvatar,_tmpComment,_tmpAboutMe,_tmpLevel,_tmpProgress,_tmpBronze,_tmpSilver,_tmpGold,_tmpPlatinum,_tmpTotal,_tmpNewTrophies,_tmpPoints,_tmpRanking,_tmpStatus,_tmpStatusOrder,_tmpPlaying,_tmpPlatform,_tmpPlayingStatus,_tmpLastSeen,_tmpIsPlus,_tmpColor,_tmpFirstName,_tmpLastName,_tmpPremium,_tmpFavorite,_tmpLastUpdate,_tmpLastSessionTimestamp);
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
   * Loads one profile by ID, or returns null. An id of 0 finds a row only if a row really has ID
   * 0, since nullif applies only on insert.
   */
  @Override
  public PSNProfile getProfileById(final long profileId) {
    final String _sql = "SELECT * FROM PROFILE WHERE ID = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The id is a primitive long, so it is bound directly with no null branch.
    _statement.bindLong(_argIndex, profileId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "ID");
      final int _cursorIndexOfPsnAccountUsername = CursorUtil.getColumnIndexOrThrow(_cursor, "PSN_ACCOUNT_USERNAME");
      final int _cursorIndexOfAccountId = CursorUtil.getColumnIndexOrThrow(_cursor, "PSN_ACCOUNT_ID");
      final int _cursorIndexOfUsername = CursorUtil.getColumnIndexOrThrow(_cursor, "NAME");
      final int _cursorIndexOfMasterProfile = CursorUtil.getColumnIndexOrThrow(_cursor, "IS_MASTER_PROFILE");
      final int _cursorIndexOfAvatar = CursorUtil.getColumnIndexOrThrow(_cursor, "AVATAR");
      final int _cursorIndexOfComment = CursorUtil.getColumnIndexOrThrow(_cursor, "COMMENT");
      final int _cursorIndexOfAboutMe = CursorUtil.getColumnIndexOrThrow(_cursor, "ABOUT_ME");
      final int _cursorIndexOfLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "LEVEL");
      final int _cursorIndexOfProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "PROGRESS");
      final int _cursorIndexOfBronze = CursorUtil.getColumnIndexOrThrow(_cursor, "TROPHY_BRONZE");
      final int _cursorIndexOfSilver = CursorUtil.getColumnIndexOrThrow(_cursor, "TROPHY_SILVER");
      final int _cursorIndexOfGold = CursorUtil.getColumnIndexOrThrow(_cursor, "TROPHY_GOLD");
      final int _cursorIndexOfPlatinum = CursorUtil.getColumnIndexOrThrow(_cursor, "TROPHY_PLATINUM");
      final int _cursorIndexOfTotal = CursorUtil.getColumnIndexOrThrow(_cursor, "TROPHY_TOTAL");
      final int _cursorIndexOfNewTrophies = CursorUtil.getColumnIndexOrThrow(_cursor, "TROPHY_NEW");
      final int _cursorIndexOfPoints = CursorUtil.getColumnIndexOrThrow(_cursor, "TROPHY_POINTS");
      final int _cursorIndexOfRanking = CursorUtil.getColumnIndexOrThrow(_cursor, "RANKING");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "STATUS");
      final int _cursorIndexOfStatusOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "STATUS_ORDER");
      final int _cursorIndexOfPlaying = CursorUtil.getColumnIndexOrThrow(_cursor, "PLAYING");
      final int _cursorIndexOfPlatform = CursorUtil.getColumnIndexOrThrow(_cursor, "PLATFORM");
      final int _cursorIndexOfPlayingStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "PLAYING_STATUS");
      final int _cursorIndexOfLastSeen = CursorUtil.getColumnIndexOrThrow(_cursor, "LAST_SEEN");
      final int _cursorIndexOfIsPlus = CursorUtil.getColumnIndexOrThrow(_cursor, "IS_PLUS");
      final int _cursorIndexOfColor = CursorUtil.getColumnIndexOrThrow(_cursor, "BG_COLOR");
      final int _cursorIndexOfFirstName = CursorUtil.getColumnIndexOrThrow(_cursor, "FIRST_NAME");
      final int _cursorIndexOfLastName = CursorUtil.getColumnIndexOrThrow(_cursor, "LAST_NAME");
      final int _cursorIndexOfPremium = CursorUtil.getColumnIndexOrThrow(_cursor, "IS_PREMIUM");
      final int _cursorIndexOfFavorite = CursorUtil.getColumnIndexOrThrow(_cursor, "IS_FAVORITE");
      final int _cursorIndexOfLastUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "LAST_UPDATE");
      final int _cursorIndexOfLastSessionTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "LAST_SESSION_TIMESTAMP");
      final PSNProfile _result;
      if(_cursor.moveToFirst()) {
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        final String _tmpPsnAccountUsername;
        _tmpPsnAccountUsername = _cursor.getString(_cursorIndexOfPsnAccountUsername);
        final String _tmpAccountId;
        _tmpAccountId = _cursor.getString(_cursorIndexOfAccountId);
        final String _tmpUsername;
        _tmpUsername = _cursor.getString(_cursorIndexOfUsername);
        final Boolean _tmpIsMasterProfile;
        final Integer _tmp;
        if (_cursor.isNull(_cursorIndexOfMasterProfile)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(_cursorIndexOfMasterProfile);
        }
        _tmpIsMasterProfile = _tmp == null ? null : _tmp != 0;
        final String _tmpAvatar;
        _tmpAvatar = _cursor.getString(_cursorIndexOfAvatar);
        final String _tmpComment;
        _tmpComment = _cursor.getString(_cursorIndexOfComment);
        final String _tmpAboutMe;
        _tmpAboutMe = _cursor.getString(_cursorIndexOfAboutMe);
        final Integer _tmpLevel;
        if (_cursor.isNull(_cursorIndexOfLevel)) {
          _tmpLevel = null;
        } else {
          _tmpLevel = _cursor.getInt(_cursorIndexOfLevel);
        }
        final Integer _tmpProgress;
        if (_cursor.isNull(_cursorIndexOfProgress)) {
          _tmpProgress = null;
        } else {
          _tmpProgress = _cursor.getInt(_cursorIndexOfProgress);
        }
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
        final Integer _tmpPoints;
        if (_cursor.isNull(_cursorIndexOfPoints)) {
          _tmpPoints = null;
        } else {
          _tmpPoints = _cursor.getInt(_cursorIndexOfPoints);
        }
        final Integer _tmpRanking;
        if (_cursor.isNull(_cursorIndexOfRanking)) {
          _tmpRanking = null;
        } else {
          _tmpRanking = _cursor.getInt(_cursorIndexOfRanking);
        }
        final String _tmpStatus;
        _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
        final String _tmpStatusOrder;
        _tmpStatusOrder = _cursor.getString(_cursorIndexOfStatusOrder);
        final String _tmpPlaying;
        _tmpPlaying = _cursor.getString(_cursorIndexOfPlaying);
        final String _tmpPlatform;
        _tmpPlatform = _cursor.getString(_cursorIndexOfPlatform);
        final String _tmpPlayingStatus;
        _tmpPlayingStatus = _cursor.getString(_cursorIndexOfPlayingStatus);
        final Date _tmpLastSeen;
        final Long _tmp_1;
        if (_cursor.isNull(_cursorIndexOfLastSeen)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getLong(_cursorIndexOfLastSeen);
        }
        _tmpLastSeen = __dateConverter.toDate(_tmp_1);
        final Boolean _tmpIsPlus;
        final Integer _tmp_2;
        if (_cursor.isNull(_cursorIndexOfIsPlus)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getInt(_cursorIndexOfIsPlus);
        }
        _tmpIsPlus = _tmp_2 == null ? null : _tmp_2 != 0;
        final String _tmpColor;
        _tmpColor = _cursor.getString(_cursorIndexOfColor);
        final String _tmpFirstName;
        _tmpFirstName = _cursor.getString(_cursorIndexOfFirstName);
        final String _tmpLastName;
        _tmpLastName = _cursor.getString(_cursorIndexOfLastName);
        final Boolean _tmpPremium;
        final Integer _tmp_3;
        if (_cursor.isNull(_cursorIndexOfPremium)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getInt(_cursorIndexOfPremium);
        }
        _tmpPremium = _tmp_3 == null ? null : _tmp_3 != 0;
        final Boolean _tmpFavorite;
        final Integer _tmp_4;
        if (_cursor.isNull(_cursorIndexOfFavorite)) {
          _tmp_4 = null;
        } else {
          _tmp_4 = _cursor.getInt(_cursorIndexOfFavorite);
        }
        _tmpFavorite = _tmp_4 == null ? null : _tmp_4 != 0;
        final Date _tmpLastUpdate;
        final Long _tmp_5;
        if (_cursor.isNull(_cursorIndexOfLastUpdate)) {
          _tmp_5 = null;
        } else {
          _tmp_5 = _cursor.getLong(_cursorIndexOfLastUpdate);
        }
        _tmpLastUpdate = __dateConverter.toDate(_tmp_5);
        final Date _tmpLastSessionTimestamp;
        final Long _tmp_6;
        if (_cursor.isNull(_cursorIndexOfLastSessionTimestamp)) {
          _tmp_6 = null;
        } else {
          _tmp_6 = _cursor.getLong(_cursorIndexOfLastSessionTimestamp);
        }
        _tmpLastSessionTimestamp = __dateConverter.toDate(_tmp_6);
        // The returned profile's id equals the requested id, so it can be passed straight to
        // update to overwrite this same row.
        _result = new PSNProfile(_tmpId,_tmpPsnAccountUsername,_tmpAccountId,_tmpUsername,_tmpIsMasterProfile,_tmpAvatar,_tmpComment,_tmpAboutMe,_tmpLevel,_tmpProgress,_tmpBronze,_tmpSilver,_tmpGold,_tmpPlatinum,_tmpTotal,_tmpNewTrophies,_tmpPoints,_tmpRanking,_tmpStatus,_tmpStatusOrder,_tmpPlaying,_tmpPlatform,_tmpPlayingStatus,_tmpLastSeen,_tmpIsPlus,_tmpColor,_tmpFirstName,_tmpLastName,_tmpPremium,_tmpFavorite,_tmpLastUpdate,_tmpLastSessionTimestamp);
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
   * Finds the profile that owns a game by joining through GAME.PROFILE_ID. It returns null when
   * the game id is unknown or its PROFILE_ID points at no profile, because an inner join drops
   * unmatched rows.
   */
  @Override
  public PSNProfile getProfileByGameId(final long gameId) {
    // Selecting P.* keeps only PROFILE's columns, so the name lookup for "ID" below resolves to
    // the profile's ID and not to G.ID.
    final String _sql = "SELECT P.* FROM PROFILE P INNER JOIN GAME G ON G.PROFILE_ID = P.ID WHERE G.ID = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The bound value is compared with G.ID, the game's key, not with the profile's ID.
    _statement.bindLong(_argIndex, gameId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // These 32 name lookups are the same as in the single-table queries; they resolve correctly
      // here only because the join returns nothing but PROFILE columns.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "ID");
      final int _cursorIndexOfPsnAccountUsername = CursorUtil.getColumnIndexOrThrow(_cursor, "PSN_ACCOUNT_USERNAME");
      final int _cursorIndexOfAccountId = CursorUtil.getColumnIndexOrThrow(_cursor, "PSN_ACCOUNT_ID");
      final int _cursorIndexOfUsername = CursorUtil.getColumnIndexOrThrow(_cursor, "NAME");
      final int _cursorIndexOfMasterProfile = CursorUtil.getColumnIndexOrThrow(_cursor, "IS_MASTER_PROFILE");
      final int _cursorIndexOfAvatar = CursorUtil.getColumnIndexOrThrow(_cursor, "AVATAR");
      final int _cursorIndexOfComment = CursorUtil.getColumnIndexOrThrow(_cursor, "COMMENT");
      final int _cursorIndexOfAboutMe = CursorUtil.getColumnIndexOrThrow(_cursor, "ABOUT_ME");
      final int _cursorIndexOfLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "LEVEL");
      final int _cursorIndexOfProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "PROGRESS");
      final int _cursorIndexOfBronze = CursorUtil.getColumnIndexOrThrow(_cursor, "TROPHY_BRONZE");
      final int _cursorIndexOfSilver = CursorUtil.getColumnIndexOrThrow(_cursor, "TROPHY_SILVER");
      final int _cursorIndexOfGold = CursorUtil.getColumnIndexOrThrow(_cursor, "TROPHY_GOLD");
      final int _cursorIndexOfPlatinum = CursorUtil.getColumnIndexOrThrow(_cursor, "TROPHY_PLATINUM");
      final int _cursorIndexOfTotal = CursorUtil.getColumnIndexOrThrow(_cursor, "TROPHY_TOTAL");
      final int _cursorIndexOfNewTrophies = CursorUtil.getColumnIndexOrThrow(_cursor, "TROPHY_NEW");
      final int _cursorIndexOfPoints = CursorUtil.getColumnIndexOrThrow(_cursor, "TROPHY_POINTS");
      final int _cursorIndexOfRanking = CursorUtil.getColumnIndexOrThrow(_cursor, "RANKING");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "STATUS");
      final int _cursorIndexOfStatusOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "STATUS_ORDER");
      final int _cursorIndexOfPlaying = CursorUtil.getColumnIndexOrThrow(_cursor, "PLAYING");
      final int _cursorIndexOfPlatform = CursorUtil.getColumnIndexOrThrow(_cursor, "PLATFORM");
      final int _cursorIndexOfPlayingStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "PLAYING_STATUS");
      final int _cursorIndexOfLastSeen = CursorUtil.getColumnIndexOrThrow(_cursor, "LAST_SEEN");
      final int _cursorIndexOfIsPlus = CursorUtil.getColumnIndexOrThrow(_cursor, "IS_PLUS");
      final int _cursorIndexOfColor = CursorUtil.getColumnIndexOrThrow(_cursor, "BG_COLOR");
      final int _cursorIndexOfFirstName = CursorUtil.getColumnIndexOrThrow(_cursor, "FIRST_NAME");
      final int _cursorIndexOfLastName = CursorUtil.getColumnIndexOrThrow(_cursor, "LAST_NAME");
      final int _cursorIndexOfPremium = CursorUtil.getColumnIndexOrThrow(_cursor, "IS_PREMIUM");
      final int _cursorIndexOfFavorite = CursorUtil.getColumnIndexOrThrow(_cursor, "IS_FAVORITE");
      final int _cursorIndexOfLastUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "LAST_UPDATE");
      final int _cursorIndexOfLastSessionTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "LAST_SESSION_TIMESTAMP");
      final PSNProfile _result;
      // Takes the first joined row only; a game that joins to no profile leaves the cursor empty,
      // and null is returned.
      if(_cursor.moveToFirst()) {
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        final String _tmpPsnAccountUsername;
        _tmpPsnAccountUsername = _cursor.getString(_cursorIndexOfPsnAccountUsername);
        final String _tmpAccountId;
        _tmpAccountId = _cursor.getString(_cursorIndexOfAccountId);
        final String _tmpUsername;
        _tmpUsername = _cursor.getString(_cursorIndexOfUsername);
        final Boolean _tmpIsMasterProfile;
        final Integer _tmp;
        if (_cursor.isNull(_cursorIndexOfMasterProfile)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(_cursorIndexOfMasterProfile);
        }
        _tmpIsMasterProfile = _tmp == null ? null : _tmp != 0;
        final String _tmpAvatar;
        _tmpAvatar = _cursor.getString(_cursorIndexOfAvatar);
        final String _tmpComment;
        _tmpComment = _cursor.getString(_cursorIndexOfComment);
        final String _tmpAboutMe;
        _tmpAboutMe = _cursor.getString(_cursorIndexOfAboutMe);
        final Integer _tmpLevel;
        if (_cursor.isNull(_cursorIndexOfLevel)) {
          _tmpLevel = null;
        } else {
          _tmpLevel = _cursor.getInt(_cursorIndexOfLevel);
        }
        final Integer _tmpProgress;
        if (_cursor.isNull(_cursorIndexOfProgress)) {
          _tmpProgress = null;
        } else {
          _tmpProgress = _cursor.getInt(_cursorIndexOfProgress);
        }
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
        final Integer _tmpPoints;
        if (_cursor.isNull(_cursorIndexOfPoints)) {
          _tmpPoints = null;
        } else {
          _tmpPoints = _cursor.getInt(_cursorIndexOfPoints);
        }
        final Integer _tmpRanking;
        if (_cursor.isNull(_cursorIndexOfRanking)) {
          _tmpRanking = null;
        } else {
          _tmpRanking = _cursor.getInt(_cursorIndexOfRanking);
        }
        final String _tmpStatus;
        _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
        final String _tmpStatusOrder;
        _tmpStatusOrder = _cursor.getString(_cursorIndexOfStatusOrder);
        final String _tmpPlaying;
        _tmpPlaying = _cursor.getString(_cursorIndexOfPlaying);
        final String _tmpPlatform;
        _tmpPlatform = _cursor.getString(_cursorIndexOfPlatform);
        final String _tmpPlayingStatus;
        _tmpPlayingStatus = _cursor.getString(_cursorIndexOfPlayingStatus);
        final Date _tmpLastSeen;
        final Long _tmp_1;
        if (_cursor.isNull(_cursorIndexOfLastSeen)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getLong(_cursorIndexOfLastSeen);
        }
        _tmpLastSeen = __dateConverter.toDate(_tmp_1);
        final Boolean _tmpIsPlus;
        final Integer _tmp_2;
        if (_cursor.isNull(_cursorIndexOfIsPlus)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getInt(_cursorIndexOfIsPlus);
        }
        _tmpIsPlus = _tmp_2 == null ? null : _tmp_2 != 0;
        final String _tmpColor;
        _tmpColor = _cursor.getString(_cursorIndexOfColor);
        final String _tmpFirstName;
        _tmpFirstName = _cursor.getString(_cursorIndexOfFirstName);
        final String _tmpLastName;
        _tmpLastName = _cursor.getString(_cursorIndexOfLastName);
        final Boolean _tmpPremium;
        final Integer _tmp_3;
        if (_cursor.isNull(_cursorIndexOfPremium)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getInt(_cursorIndexOfPremium);
        }
        _tmpPremium = _tmp_3 == null ? null : _tmp_3 != 0;
        final Boolean _tmpFavorite;
        final Integer _tmp_4;
        if (_cursor.isNull(_cursorIndexOfFavorite)) {
          _tmp_4 = null;
        } else {
          _tmp_4 = _cursor.getInt(_cursorIndexOfFavorite);
        }
        _tmpFavorite = _tmp_4 == null ? null : _tmp_4 != 0;
        final Date _tmpLastUpdate;
        final Long _tmp_5;
        if (_cursor.isNull(_cursorIndexOfLastUpdate)) {
          _tmp_5 = null;
        } else {
          _tmp_5 = _cursor.getLong(_cursorIndexOfLastUpdate);
        }
        _tmpLastUpdate = __dateConverter.toDate(_tmp_5);
        final Date _tmpLastSessionTimestamp;
        final Long _tmp_6;
        if (_cursor.isNull(_cursorIndexOfLastSessionTimestamp)) {
          _tmp_6 = null;
        } else {
          _tmp_6 = _cursor.getLong(_cursorIndexOfLastSessionTimestamp);
        }
        _tmpLastSessionTimestamp = __dateConverter.toDate(_tmp_6);
        _result = new PSNProfile(_tmpId,_tmpPsnAccountUsername,_tmpAccountId,_tmpUsername,_tmpIsMasterProfile,_tmpAvatar,_tmpComment,_tmpAboutMe,_tmpLevel,_tmpProgress,_tmpBronze,_tmpSilver,_tmpGold,_tmpPlatinum,_tmpTotal,_tmpNewTrophies,_tmpPoints,_tmpRanking,_tmpStatus,_tmpStatusOrder,_tmpPlaying,_tmpPlatform,_tmpPlayingStatus,_tmpLastSeen,_tmpIsPlus,_tmpColor,_tmpFirstName,_tmpLastName,_tmpPremium,_tmpFavorite,_tmpLastUpdate,_tmpLastSessionTimestamp);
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
   * Live version of getProfileById. It holds null while no row has the ID and switches to the
   * profile once one is written, because any PROFILE change re-runs the query.
   */
  @Override
  public LiveData<PSNProfile> getProfileByIdLive(final long profileId) {
    final String _sql = "SELECT * FROM PROFILE WHERE ID = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, profileId);
    // The id bound above is fixed for this LiveData; observing another profile needs a new call.
    return __db.getInvalidationTracker().createLiveData(new String[]{"PROFILE"}, false, new Callable<PSNProfile>() {
      @Override
      public PSNProfile call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "ID");
          final int _cursorIndexOfPsnAccountUsername = CursorUtil.getColumnIndexOrThrow(_cursor, "PSN_ACCOUNT_USERNAME");
          final int _cursorIndexOfAccountId = CursorUtil.getColumnIndexOrThrow(_cursor, "PSN_ACCOUNT_ID");
          final int _cursorIndexOfUsername = CursorUtil.getColumnIndexOrThrow(_cursor, "NAME");
          final int _cursorIndexOfMasterProfile = CursorUtil.getColumnIndexOrThrow(_cursor, "IS_MASTER_PROFILE");
          final int _cursorIndexOfAvatar = CursorUtil.getColumnIndexOrThrow(_cursor, "AVATAR");
          final int _cursorIndexOfComment = CursorUtil.getColumnIndexOrThrow(_cursor, "COMMENT");
          final int _cursorIndexOfAboutMe = CursorUtil.getColumnIndexOrThrow(_cursor, "ABOUT_ME");
          final int _cursorIndexOfLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "LEVEL");
          final int _cursorIndexOfProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "PROGRESS");
          final int _cursorIndexOfBronze = CursorUtil.getColumnIndexOrThrow(_cursor, "TROPHY_BRONZE");
          final int _cursorIndexOfSilver = CursorUtil.getColumnIndexOrThrow(_cursor, "TROPHY_SILVER");
          final int _cursorIndexOfGold = CursorUtil.getColumnIndexOrThrow(_cursor, "TROPHY_GOLD");
          final int _cursorIndexOfPlatinum = CursorUtil.getColumnIndexOrThrow(_cursor, "TROPHY_PLATINUM");
          final int _cursorIndexOfTotal = CursorUtil.getColumnIndexOrThrow(_cursor, "TROPHY_TOTAL");
          final int _cursorIndexOfNewTrophies = CursorUtil.getColumnIndexOrThrow(_cursor, "TROPHY_NEW");
          final int _cursorIndexOfPoints = CursorUtil.getColumnIndexOrThrow(_cursor, "TROPHY_POINTS");
          final int _cursorIndexOfRanking = CursorUtil.getColumnIndexOrThrow(_cursor, "RANKING");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "STATUS");
          final int _cursorIndexOfStatusOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "STATUS_ORDER");
          final int _cursorIndexOfPlaying = CursorUtil.getColumnIndexOrThrow(_cursor, "PLAYING");
          final int _cursorIndexOfPlatform = CursorUtil.getColumnIndexOrThrow(_cursor, "PLATFORM");
          final int _cursorIndexOfPlayingStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "PLAYING_STATUS");
          final int _cursorIndexOfLastSeen = CursorUtil.getColumnIndexOrThrow(_cursor, "LAST_SEEN");
          final int _cursorIndexOfIsPlus = CursorUtil.getColumnIndexOrThrow(_cursor, "IS_PLUS");
          final int _cursorIndexOfColor = CursorUtil.getColumnIndexOrThrow(_cursor, "BG_COLOR");
          final int _cursorIndexOfFirstName = CursorUtil.getColumnIndexOrThrow(_cursor, "FIRST_NAME");
          final int _cursorIndexOfLastName = CursorUtil.getColumnIndexOrThrow(_cursor, "LAST_NAME");
          final int _cursorIndexOfPremium = CursorUtil.getColumnIndexOrThrow(_cursor, "IS_PREMIUM");
          final int _cursorIndexOfFavorite = CursorUtil.getColumnIndexOrThrow(_cursor, "IS_FAVORITE");
          final int _cursorIndexOfLastUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "LAST_UPDATE");
          final int _cursorIndexOfLastSessionTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "LAST_SESSION_TIMESTAMP");
          final PSNProfile _result;
          if(_cursor.moveToFirst()) {
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final String _tmpPsnAccountUsername;
            _tmpPsnAccountUsername = _cursor.getString(_cursorIndexOfPsnAccountUsername);
            final String _tmpAccountId;
            _tmpAccountId = _cursor.getString(_cursorIndexOfAccountId);
            final String _tmpUsername;
            _tmpUsername = _cursor.getString(_cursorIndexOfUsername);
            final Boolean _tmpIsMasterProfile;
            final Integer _tmp;
            if (_cursor.isNull(_cursorIndexOfMasterProfile)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(_cursorIndexOfMasterProfile);
            }
            _tmpIsMasterProfile = _tmp == null ? null : _tmp != 0;
            final String _tmpAvatar;
            _tmpAvatar = _cursor.getString(_cursorIndexOfAvatar);
            final String _tmpComment;
            _tmpComment = _cursor.getString(_cursorIndexOfComment);
            final String _tmpAboutMe;
            _tmpAboutMe = _cursor.getString(_cursorIndexOfAboutMe);
            final Integer _tmpLevel;
            if (_cursor.isNull(_cursorIndexOfLevel)) {
              _tmpLevel = null;
            } else {
              _tmpLevel = _cursor.getInt(_cursorIndexOfLevel);
            }
            final Integer _tmpProgress;
            if (_cursor.isNull(_cursorIndexOfProgress)) {
              _tmpProgress = null;
            } else {
              _tmpProgress = _cursor.getInt(_cursorIndexOfProgress);
            }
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
            final Integer _tmpPoints;
            if (_cursor.isNull(_cursorIndexOfPoints)) {
              _tmpPoints = null;
            } else {
              _tmpPoints = _cursor.getInt(_cursorIndexOfPoints);
            }
            final Integer _tmpRanking;
            if (_cursor.isNull(_cursorIndexOfRanking)) {
              _tmpRanking = null;
            } else {
              _tmpRanking = _cursor.getInt(_cursorIndexOfRanking);
            }
            final String _tmpStatus;
            _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
            final String _tmpStatusOrder;
            _tmpStatusOrder = _cursor.getString(_cursorIndexOfStatusOrder);
            final String _tmpPlaying;
            _tmpPlaying = _cursor.getString(_cursorIndexOfPlaying);
            final String _tmpPlatform;
            _tmpPlatform = _cursor.getString(_cursorIndexOfPlatform);
            final String _tmpPlayingStatus;
            _tmpPlayingStatus = _cursor.getString(_cursorIndexOfPlayingStatus);
            final Date _tmpLastSeen;
            final Long _tmp_1;
            if (_cursor.isNull(_cursorIndexOfLastSeen)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getLong(_cursorIndexOfLastSeen);
            }
            _tmpLastSeen = __dateConverter.toDate(_tmp_1);
            final Boolean _tmpIsPlus;
            final Integer _tmp_2;
            if (_cursor.isNull(_cursorIndexOfIsPlus)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getInt(_cursorIndexOfIsPlus);
            }
            _tmpIsPlus = _tmp_2 == null ? null : _tmp_2 != 0;
            final String _tmpColor;
            _tmpColor = _cursor.getString(_cursorIndexOfColor);
            final String _tmpFirstName;
            _tmpFirstName = _cursor.getString(_cursorIndexOfFirstName);
            final String _tmpLastName;
            _tmpLastName = _cursor.getString(_cursorIndexOfLastName);
            final Boolean _tmpPremium;
            final Integer _tmp_3;
            if (_cursor.isNull(_cursorIndexOfPremium)) {
              _tmp_3 = null;
            } else {
              _tmp_3 = _cursor.getInt(_cursorIndexOfPremium);
            }
            _tmpPremium = _tmp_3 == null ? null : _tmp_3 != 0;
            final Boolean _tmpFavorite;
            final Integer _tmp_4;
            if (_cursor.isNull(_cursorIndexOfFavorite)) {
              _tmp_4 = null;
            } else {
              _tmp_4 = _cursor.getInt(_cursorIndexOfFavorite);
            }
            _tmpFavorite = _tmp_4 == null ? null : _tmp_4 != 0;
            final Date _tmpLastUpdate;
            final Long _tmp_5;
            if (_cursor.isNull(_cursorIndexOfLastUpdate)) {
              _tmp_5 = null;
            } else {
              _tmp_5 = _cursor.getLong(_cursorIndexOfLastUpdate);
            }
            _tmpLastUpdate = __dateConverter.toDate(_tmp_5);
            final Date _tmpLastSessionTimestamp;
            final Long _tmp_6;
            if (_cursor.isNull(_cursorIndexOfLastSessionTimestamp)) {
              _tmp_6 = null;
            } else {
              _tmp_6 = _cursor.getLong(_cursorIndexOfLastSessionTimestamp);
            }
            _tmpLastSessionTimestamp = __dateConverter.toDate(_tmp_6);
            _result = new PSNProfile(_tmpId,_tmpPsnAccountUsername,_tmpAccountId,_tmpUsername,_tmpIsMasterProfile,_tmpAvatar,_tmpComment,_tmpAboutMe,_tmpLevel,_tmpProgress,_tmpBronze,_tmpSilver,_tmpGold,_tmpPlatinum,_tmpTotal,_tmpNewTrophies,_tmpPoints,_tmpRanking,_tmpStatus,_tmpStatusOrder,_tmpPlaying,_tmpPlatform,_tmpPlayingStatus,_tmpLastSeen,_tmpIsPlus,_tmpColor,_tmpFirstName,_tmpLastName,_tmpPremium,_tmpFavorite,_tmpLastUpdate,_tmpLastSessionTimestamp);
          } else {
            // This is also the value published after the row is deleted: the next re-run finds no
            // row and the LiveData turns to null.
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

  /**
   * Looks up a profile by name within one account. Placeholder 1 is NAME and placeholder 2 is
   * PSN_ACCOUNT_USERNAME.
   */
  @Override
  public PSNProfile getProfileByNameAndAccount(final String name, final String psnAccountUsername) {
    final String _sql = "SELECT * FROM PROFILE WHERE NAME = ? AND PSN_ACCOUNT_USERNAME = ?";
    // The statement is acquired with two argument slots, matching the two placeholders in the SQL.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (name == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, name);
    }
    // Argument indexes are 1-based, and the index is set explicitly before the second bind so the
    // username lands on the second placeholder.
    _argIndex = 2;
    if (psnAccountUsername == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, psnAccountUsername);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "ID");
      final int _cursorIndexOfPsnAccountUsername = CursorUtil.getColumnIndexOrThrow(_cursor, "PSN_ACCOUNT_USERNAME");
      final int _cursorIndexOfAccountId = CursorUtil.getColumnIndexOrThrow(_cursor, "PSN_ACCOUNT_ID");
      final int _cursorIndexOfUsername = CursorUtil.getColumnIndexOrThrow(_cursor, "NAME");
      final int _cursorIndexOfMasterProfile = CursorUtil.getColumnIndexOrThrow(_cursor, "IS_MASTER_PROFILE");
      final int _cursorIndexOfAvatar = CursorUtil.getColumnIndexOrThrow(_cursor, "AVATAR");
      final int _cursorIndexOfComment = CursorUtil.getColumnIndexOrThrow(_cursor, "COMMENT");
      final int _cursorIndexOfAboutMe = CursorUtil.getColumnIndexOrThrow(_cursor, "ABOUT_ME");
      final int _cursorIndexOfLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "LEVEL");
      final int _cursorIndexOfProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "PROGRESS");
      final int _cursorIndexOfBronze = CursorUtil.getColumnIndexOrThrow(_cursor, "TROPHY_BRONZE");
      final int _cursorIndexOfSilver = CursorUtil.getColumnIndexOrThrow(_cursor, "TROPHY_SILVER");
      final int _cursorIndexOfGold = CursorUtil.getColumnIndexOrThrow(_cursor, "TROPHY_GOLD");
      final int _cursorIndexOfPlatinum = CursorUtil.getColumnIndexOrThrow(_cursor, "TROPHY_PLATINUM");
      final int _cursorIndexOfTotal = CursorUtil.getColumnIndexOrThrow(_cursor, "TROPHY_TOTAL");
      final int _cursorIndexOfNewTrophies = CursorUtil.getColumnIndexOrThrow(_cursor, "TROPHY_NEW");
      final int _cursorIndexOfPoints = CursorUtil.getColumnIndexOrThrow(_cursor, "TROPHY_POINTS");
      final int _cursorIndexOfRanking = CursorUtil.getColumnIndexOrThrow(_cursor, "RANKING");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "STATUS");
      final int _cursorIndexOfStatusOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "STATUS_ORDER");
      final int _cursorIndexOfPlaying = CursorUtil.getColumnIndexOrThrow(_cursor, "PLAYING");
      final int _cursorIndexOfPlatform = CursorUtil.getColumnIndexOrThrow(_cursor, "PLATFORM");
      final int _cursorIndexOfPlayingStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "PLAYING_STATUS");
      final int _cursorIndexOfLastSeen = CursorUtil.getColumnIndexOrThrow(_cursor, "LAST_SEEN");
      final int _cursorIndexOfIsPlus = CursorUtil.getColumnIndexOrThrow(_cursor, "IS_PLUS");
      final int _cursorIndexOfColor = CursorUtil.getColumnIndexOrThrow(_cursor, "BG_COLOR");
      final int _cursorIndexOfFirstName = CursorUtil.getColumnIndexOrThrow(_cursor, "FIRST_NAME");
      final int _cursorIndexOfLastName = CursorUtil.getColumnIndexOrThrow(_cursor, "LAST_NAME");
      final int _cursorIndexOfPremium = CursorUtil.getColumnIndexOrThrow(_cursor, "IS_PREMIUM");
      final int _cursorIndexOfFavorite = CursorUtil.getColumnIndexOrThrow(_cursor, "IS_FAVORITE");
      final int _cursorIndexOfLastUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "LAST_UPDATE");
      final int _cursorIndexOfLastSessionTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "LAST_SESSION_TIMESTAMP");
      final PSNProfile _result;
      // If either argument was null, the WHERE clause cannot match, moveToFirst fails and null is
      // returned.
      if(_cursor.moveToFirst()) {
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        final String _tmpPsnAccountUsername;
        _tmpPsnAccountUsername = _cursor.getString(_cursorIndexOfPsnAccountUsername);
        final String _tmpAccountId;
        _tmpAccountId = _cursor.getString(_cursorIndexOfAccountId);
        final String _tmpUsername;
        _tmpUsername = _cursor.getString(_cursorIndexOfUsername);
        final Boolean _tmpIsMasterProfile;
        final Integer _tmp;
        if (_cursor.isNull(_cursorIndexOfMasterProfile)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(_cursorIndexOfMasterProfile);
        }
        _tmpIsMasterProfile = _tmp == null ? null : _tmp != 0;
        final String _tmpAvatar;
        _tmpAvatar = _cursor.getString(_cursorIndexOfAvatar);
        final String _tmpComment;
        _tmpComment = _cursor.getString(_cursorIndexOfComment);
        final String _tmpAboutMe;
        _tmpAboutMe = _cursor.getString(_cursorIndexOfAboutMe);
        final Integer _tmpLevel;
        if (_cursor.isNull(_cursorIndexOfLevel)) {
          _tmpLevel = null;
        } else {
          _tmpLevel = _cursor.getInt(_cursorIndexOfLevel);
        }
        final Integer _tmpProgress;
        if (_cursor.isNull(_cursorIndexOfProgress)) {
          _tmpProgress = null;
        } else {
          _tmpProgress = _cursor.getInt(_cursorIndexOfProgress);
        }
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
        final Integer _tmpPoints;
        if (_cursor.isNull(_cursorIndexOfPoints)) {
          _tmpPoints = null;
        } else {
          _tmpPoints = _cursor.getInt(_cursorIndexOfPoints);
        }
        final Integer _tmpRanking;
        if (_cursor.isNull(_cursorIndexOfRanking)) {
          _tmpRanking = null;
        } else {
          _tmpRanking = _cursor.getInt(_cursorIndexOfRanking);
        }
        final String _tmpStatus;
        _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
        final String _tmpStatusOrder;
        _tmpStatusOrder = _cursor.getString(_cursorIndexOfStatusOrder);
        final String _tmpPlaying;
        _tmpPlaying = _cursor.getString(_cursorIndexOfPlaying);
        final String _tmpPlatform;
        _tmpPlatform = _cursor.getString(_cursorIndexOfPlatform);
        final String _tmpPlayingStatus;
        _tmpPlayingStatus = _cursor.getString(_cursorIndexOfPlayingStatus);
        final Date _tmpLastSeen;
        final Long _tmp_1;
        if (_cursor.isNull(_cursorIndexOfLastSeen)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getLong(_cursorIndexOfLastSeen);
        }
        _tmpLastSeen = __dateConverter.toDate(_tmp_1);
        final Boolean _tmpIsPlus;
        final Integer _tmp_2;
        if (_cursor.isNull(_cursorIndexOfIsPlus)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getInt(_cursorIndexOfIsPlus);
        }
        _tmpIsPlus = _tmp_2 == null ? null : _tmp_2 != 0;
        final String _tmpColor;
        _tmpColor = _cursor.getString(_cursorIndexOfColor);
        final String _tmpFirstName;
        _tmpFirstName = _cursor.getString(_cursorIndexOfFirstName);
        final String _tmpLastName;
        _tmpLastName = _cursor.getString(_cursorIndexOfLastName);
        final Boolean _tmpPremium;
        final Integer _tmp_3;
        if (_cursor.isNull(_cursorIndexOfPremium)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getInt(_cursorIndexOfPremium);
        }
        _tmpPremium = _tmp_3 == null ? null : _tmp_3 != 0;
        final Boolean _tmpFavorite;
        final Integer _tmp_4;
        if (_cursor.isNull(_cursorIndexOfFavorite)) {
          _tmp_4 = null;
        } else {
          _tmp_4 = _cursor.getInt(_cursorIndexOfFavorite);
        }
        _tmpFavorite = _tmp_4 == null ? null : _tmp_4 != 0;
        final Date _tmpLastUpdate;
        final Long _tmp_5;
        if (_cursor.isNull(_cursorIndexOfLastUpdate)) {
          _tmp_5 = null;
        } else {
          _tmp_5 = _cursor.getLong(_cursorIndexOfLastUpdate);
        }
        _tmpLastUpdate = __dateConverter.toDate(_tmp_5);
        final Date _tmpLastSessionTimestamp;
        final Long _tmp_6;
        if (_cursor.isNull(_cursorIndexOfLastSessionTimestamp)) {
          _tmp_6 = null;
        } else {
          _tmp_6 = _cursor.getLong(_cursorIndexOfLastSessionTimestamp);
        }
        _tmpLastSessionTimestamp = __dateConverter.toDate(_tmp_6);
        _result = new PSNProfile(_tmpId,_tmpPsnAccountUsername,_tmpAccountId,_tmpUsername,_tmpIsMasterProfile,_tmpAvatar,_tmpComment,_tmpAboutMe,_tmpLevel,_tmpProgress,_tmpBronze,_tmpSilver,_tmpGold,_tmpPlatinum,_tmpTotal,_tmpNewTrophies,_tmpPoints,_tmpRanking,_tmpStatus,_tmpStatusOrder,_tmpPlaying,_tmpPlatform,_tmpPlayingStatus,_tmpLastSeen,_tmpIsPlus,_tmpColor,_tmpFirstName,_tmpLastName,_tmpPremium,_tmpFavorite,_tmpLastUpdate,_tmpLastSessionTimestamp);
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
   * Returns the PSN_ACCOUNT_ID of every profile whose NAME is in the given list, across all
   * accounts. The IN clause is built at call time with one placeholder per list entry, because the
   * list length varies from call to call.
   */
  @Override
  public List<String> getRecipientsAccountIdByName(final List<String> recipients) {
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // For example, with three names the SQL becomes SELECT PSN_ACCOUNT_ID FROM PROFILE WHERE NAME
    // in (?,?,?), and _argCount is 3.
    _stringBuilder.append("SELECT PSN_ACCOUNT_ID FROM PROFILE WHERE NAME in (");
    // size() is called directly on recipients, so the list itself must not be null.
    final int _inputSize = recipients.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // The statement is acquired with exactly as many argument slots as placeholders were appended;
    // the two counts must stay equal for each name to reach its own placeholder.
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // Names are bound in list order starting at index 1. A null entry binds NULL, which the IN
    // test never matches, so it adds no result.
    for (String _item : recipients) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _item);
      }
      _argIndex++;
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // The result is not aligned with the input: a name with no row is skipped, and a name stored
      // under several accounts yields several ids. A name repeated in the input does not repeat a
      // row, and the order follows the database, not the input list.
      final List<String> _result = new ArrayList<String>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final String _item_1;
        // Column 0 is the only selected column; a NULL account id comes back as a null element in
        // the list.
        _item_1 = _cursor.getString(0);
        _result.add(_item_1);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Counts the account's profiles marked as favourite; a null or unknown username counts nothing
   * and returns 0.
   */
  @Override
  public int getNumberOfFavoriteByPSNAccount(final String psnAccountUsername) {
    // IS_FAVORITE = 1 matches only rows written with a true flag; NULL and 0 are not counted.
    final String _sql = "SELECT COUNT(*) FROM PROFILE WHERE PSN_ACCOUNT_USERNAME = ? AND IS_FAVORITE = 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (psnAccountUsername == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, psnAccountUsername);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      // COUNT(*) always yields one row, so the value is read from column 0 here; for example, two
      // favourites among five profiles returns 2.
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        // Fallback for a cursor with no row, which keeps the int result defined; with COUNT(*) the
        // normal path above supplies the value.
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      // The statement goes back to the pool only after the count has been read and the cursor
      // closed.
      _statement.release();
    }
  }
}
