/*
 * Stores and reads PSNAccount rows in the PSNACCOUNT table of a Room database, either once on the
 * calling thread or as LiveData that re-runs its query whenever a watched table changes. Writes go
 * through three statement adapters built in the constructor (insert-or-replace, delete by
 * USERNAME, update-or-replace by USERNAME) and one shared statement that clears IS_LAST on every
 * row, and each of these writes runs in its own transaction. Reads turn every cursor row into a
 * PSNAccount, using the shared DateConverter to turn epoch longs into Date and mapping 0/1
 * integers to Boolean. getAccountWithProfiles first gathers the usernames of all accounts, then
 * loads the matching PROFILE rows in batches and attaches one list to each account. deleteAccount
 * and setLastAccount hand off to the interface's default bodies inside one transaction, so
 * everything those bodies write commits or rolls back as a unit.
 */
package com.dranelix.yapsnapp.database.dao;

import android.database.Cursor;

import androidx.collection.ArrayMap;
import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.dranelix.yapsnapp.database.converters.DateConverter;
import com.dranelix.yapsnapp.database.entities.PSNAccount;
import com.dranelix.yapsnapp.database.entities.PSNAccountWithProfiles;
import com.dranelix.yapsnapp.database.entities.PSNProfile;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

/**
 * Implements PSNAccountDao over one RoomDatabase; the adapters and the shared statement are built
 * once in the constructor and reused by every call on this instance.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class PSNAccountDao_Impl implements PSNAccountDao {
  // Database that every statement runs against; it also supplies the transactions and the
  // invalidation tracker behind the LiveData queries.
  private final RoomDatabase __db;

  // Insert adapter whose SQL and binding are fixed in the constructor; insert() drives it inside a
  // transaction.
  private final EntityInsertionAdapter<PSNAccount> __insertionAdapterOfPSNAccount;

  // Delete adapter that matches a single row by the account's USERNAME only; the other fields of
  // the passed object are ignored.
  private final EntityDeletionOrUpdateAdapter<PSNAccount> __deletionAdapterOfPSNAccount;

  // Update adapter that rewrites all eight columns of the row whose USERNAME equals the account's
  // username.
  private final EntityDeletionOrUpdateAdapter<PSNAccount> __updateAdapterOfPSNAccount;

  // Converter shared by every bind and read path: toTimestamp turns a Date into a Long
  // (null-checked below), and toDate turns a Long, possibly null, back into a Date.
  private final DateConverter __dateConverter = new DateConverter();

  // Parameterless statement that resets IS_LAST on all rows; because it takes no arguments, one
  // compiled copy can be acquired, executed and released repeatedly.
  private final SharedSQLiteStatement __preparedStmtOfSetAllNotLast;

  // Builds every adapter against the given database up front, so the SQL text is fixed for the
  // life of this DAO and only the values bound change from call to call.
  public PSNAccountDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfPSNAccount = new EntityInsertionAdapter<PSNAccount>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE means that when a new row clashes with an existing one on a unique key, the
        // old row is removed and the new one written instead of the insert failing.
        return "INSERT OR REPLACE INTO `PSNACCOUNT` (`USERNAME`,`ACCESS_TOKEN`,`REFRESH_TOKEN`,`TOKEN_EXPIRATION_DATE`,`NPSSO_COOKIE`,`LAST_UPDATE`,`LAST_MESSAGE_SYNC_DATE`,`IS_LAST`) VALUES (?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PSNAccount value) {
        // Each nullable string is bound as SQL NULL when absent, because bindString does not
        // accept a null value.
        if (value.getUsername() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getUsername());
        }
        if (value.getAccessToken() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getAccessToken());
        }
        if (value.getRefreshToken() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getRefreshToken());
        }
        // Dates are stored as the Long produced by the converter; a null Date, or a null result
        // from the converter, is stored as NULL rather than 0.
        final Long _tmp;
        _tmp = __dateConverter.toTimestamp(value.getTokenExpirationDate());
        if (_tmp == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, _tmp);
        }
        if (value.getNpSsoCookie() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getNpSsoCookie());
        }
        final Long _tmp_1;
        _tmp_1 = __dateConverter.toTimestamp(value.getLastUpdate());
        if (_tmp_1 == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, _tmp_1);
        }
        final Long _tmp_2;
        _tmp_2 = __dateConverter.toTimestamp(value.getLastMessageSync());
        if (_tmp_2 == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, _tmp_2);
        }
        // Boolean is tri-state here: true is stored as 1, false as 0, and null as NULL, so the
        // read paths can tell "not set" apart from false.
        final Integer _tmp_3;
        if (value.isLast() == null) {
          _tmp_3 = null;
        } else {
          _tmp_3 = value.isLast() ? 1 : 0;
        }
        if (_tmp_3 == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, _tmp_3);
        }
      }
    };
    this.__deletionAdapterOfPSNAccount = new EntityDeletionOrUpdateAdapter<PSNAccount>(__db) {
      @Override
      public String createQuery() {
        // Only the username is bound, so deleting an account object with stale token fields still
        // removes the stored row that has the same username.
        return "DELETE FROM `PSNACCOUNT` WHERE `USERNAME` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PSNAccount value) {
        if (value.getUsername() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getUsername());
        }
      }
    };
    this.__updateAdapterOfPSNAccount = new EntityDeletionOrUpdateAdapter<PSNAccount>(__db) {
      @Override
      public String createQuery() {
        // Nine placeholders: the first eight set the columns in the same order as the insert, and
        // the ninth is the WHERE key; OR REPLACE lets the update replace a row it would otherwise
        // clash with on a unique key.
        return "UPDATE OR REPLACE `PSNACCOUNT` SET `USERNAME` = ?,`ACCESS_TOKEN` = ?,`REFRESH_TOKEN` = ?,`TOKEN_EXPIRATION_DATE` = ?,`NPSSO_COOKIE` = ?,`LAST_UPDATE` = ?,`LAST_MESSAGE_SYNC_DATE` = ?,`IS_LAST` = ? WHERE `USERNAME` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PSNAccount value) {
        // Placeholders 1 to 8 are bound exactly as in the insert adapter so that both paths write
        // identical column values for the same object.
        if (value.getUsername() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getUsername());
        }
        if (value.getAccessToken() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getAccessToken());
        }
        if (value.getRefreshToken() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getRefreshToken());
        }
        final Long _tmp;
        _tmp = __dateConverter.toTimestamp(value.getTokenExpirationDate());
        if (_tmp == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, _tmp);
        }
        if (value.getNpSsoCookie() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getNpSsoCookie());
        }
        final Long _tmp_1;
        _tmp_1 = __dateConverter.toTimestamp(value.getLastUpdate());
        if (_tmp_1 == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, _tmp_1);
        }
        final Long _tmp_2;
        _tmp_2 = __dateConverter.toTimestamp(value.getLastMessageSync());
        if (_tmp_2 == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, _tmp_2);
        }
        final Integer _tmp_3;
        if (value.isLast() == null) {
          _tmp_3 = null;
        } else {
          _tmp_3 = value.isLast() ? 1 : 0;
        }
        if (_tmp_3 == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, _tmp_3);
        }
        // The WHERE key is the object's current username, so the row that gets updated is the one
        // already stored under that name; if no stored row has that username, nothing changes.
        if (value.getUsername() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getUsername());
        }
      }
    };
    // Has no placeholders and no WHERE clause, so a single execution sets IS_LAST to 0 on every
    // account row, whatever its current value.
    this.__preparedStmtOfSetAllNotLast = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE PSNACCOUNT SET IS_LAST = 0";
        return _query;
      }
    };
  }

  // Inserts one account inside a transaction; the commit happens only when
  // setTransactionSuccessful is reached, so an exception in the adapter leaves the table
  // unchanged.
  @Override
  public void insert(final PSNAccount account) {
    // Stops blocking calls from running while a coroutine-style suspending transaction is active
    // on this thread.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfPSNAccount.insert(account);
      __db.setTransactionSuccessful();
    } finally {
      // Runs even when the insert throws; since the transaction was not marked successful in that
      // case, the change is rolled back.
      __db.endTransaction();
    }
  }

  // Deletes the row keyed by the account's username inside its own transaction; a username with no
  // stored row simply deletes nothing.
  @Override
  public void delete(final PSNAccount account) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfPSNAccount.handle(account);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Overwrites the row with the account's username inside its own transaction; a username with no
  // stored row changes nothing, because this path never inserts.
  @Override
  public void update(final PSNAccount account) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfPSNAccount.handle(account);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Wraps the interface's default body in one transaction; any DAO writes that body makes open
  // nested transactions, which commit only when this outer one is marked successful and ended.
  @Override
  public void deleteAccount(final PSNAccount account) {
    __db.beginTransaction();
    try {
      // Passes this DAO as the receiver, so the default body's calls come back into the methods of
      // this class.
      PSNAccountDao.DefaultImpls.deleteAccount(PSNAccountDao_Impl.this, account);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Same pattern as deleteAccount: one outer transaction around the interface's default body, so
  // the several rows it may touch change together or not at all.
  @Override
  public void setLastAccount(final PSNAccount account) {
    __db.beginTransaction();
    try {
      PSNAccountDao.DefaultImpls.setLastAccount(PSNAccountDao_Impl.this, account);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Clears the IS_LAST flag on all accounts in one UPDATE inside a transaction.
  @Override
  public void setAllNotLast() {
    __db.assertNotSuspendingTransaction();
    // The shared statement is acquired before the transaction starts and released after it ends;
    // the release sits in finally so that a failed update still returns the statement for the next
    // call.
    final SupportSQLiteStatement _stmt = __preparedStmtOfSetAllNotLast.acquire();
    __db.beginTransaction();
    try {
      // The affected-row count returned here is discarded; an empty table is not an error and
      // updates 0 rows.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfSetAllNotLast.release(_stmt);
    }
  }

  // Returns LiveData holding every account; the query runs again each time the PSNACCOUNT table is
  // invalidated, and nothing runs until the LiveData is observed.
  @Override
  public LiveData<List<PSNAccount>> getAll() {
    final String _sql = "SELECT * FROM PSNACCOUNT";
    // The query object is created once and reused by every re-run of the callable below, which is
    // why it is released in finalize and not after each call.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Watches only PSNACCOUNT, and false means each re-run is not wrapped in a transaction, since
    // a single SELECT needs no cross-table consistency.
    return __db.getInvalidationTracker().createLiveData(new String[]{"PSNACCOUNT"}, false, new Callable<List<PSNAccount>>() {
      @Override
      public List<PSNAccount> call() throws Exception {
        // Opens a fresh cursor on every run; the finally block closes it even when mapping a row
        // throws.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column indexes are looked up by name once per run; getColumnIndexOrThrow fails
          // immediately if the table no longer has one of the expected columns.
          final int _cursorIndexOfUsername = CursorUtil.getColumnIndexOrThrow(_cursor, "USERNAME");
          final int _cursorIndexOfAccessToken = CursorUtil.getColumnIndexOrThrow(_cursor, "ACCESS_TOKEN");
          final int _cursorIndexOfRefreshToken = CursorUtil.getColumnIndexOrThrow(_cursor, "REFRESH_TOKEN");
          final int _cursorIndexOfTokenExpirationDate = CursorUtil.getColumnIndexOrThrow(_cursor, "TOKEN_EXPIRATION_DATE");
          final int _cursorIndexOfNpSsoCookie = CursorUtil.getColumnIndexOrThrow(_cursor, "NPSSO_COOKIE");
          final int _cursorIndexOfLastUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "LAST_UPDATE");
          final int _cursorIndexOfLastMessageSync = CursorUtil.getColumnIndexOrThrow(_cursor, "LAST_MESSAGE_SYNC_DATE");
          final int _cursorIndexOfIsLast = CursorUtil.getColumnIndexOrThrow(_cursor, "IS_LAST");
          // Sized to the cursor's row count, so an empty table yields an empty list, not null.
          final List<PSNAccount> _result = new ArrayList<PSNAccount>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final PSNAccount _item;
            final String _tmpUsername;
            _tmpUsername = _cursor.getString(_cursorIndexOfUsername);
            final String _tmpAccessToken;
            _tmpAccessToken = _cursor.getString(_cursorIndexOfAccessToken);
            final String _tmpRefreshToken;
            _tmpRefreshToken = _cursor.getString(_cursorIndexOfRefreshToken);
            final Date _tmpTokenExpirationDate;
            final Long _tmp;
            // NULL is checked before getLong because getLong on NULL returns 0, which would turn a
            // missing date into the epoch instead of a null Date.
            if (_cursor.isNull(_cursorIndexOfTokenExpirationDate)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getLong(_cursorIndexOfTokenExpirationDate);
            }
            _tmpTokenExpirationDate = __dateConverter.toDate(_tmp);
            final String _tmpNpSsoCookie;
            _tmpNpSsoCookie = _cursor.getString(_cursorIndexOfNpSsoCookie);
            final Date _tmpLastUpdate;
            final Long _tmp_1;
            if (_cursor.isNull(_cursorIndexOfLastUpdate)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getLong(_cursorIndexOfLastUpdate);
            }
            _tmpLastUpdate = __dateConverter.toDate(_tmp_1);
            final Date _tmpLastMessageSync;
            final Long _tmp_2;
            if (_cursor.isNull(_cursorIndexOfLastMessageSync)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getLong(_cursorIndexOfLastMessageSync);
            }
            _tmpLastMessageSync = __dateConverter.toDate(_tmp_2);
            final Boolean _tmpIsLast;
            final Integer _tmp_3;
            // Maps the stored integer to Boolean: 1 becomes true, 0 becomes false, any other
            // non-zero value such as 2 also becomes true, and NULL stays null.
            if (_cursor.isNull(_cursorIndexOfIsLast)) {
              _tmp_3 = null;
            } else {
              _tmp_3 = _cursor.getInt(_cursorIndexOfIsLast);
            }
            if (_tmp_3 == null) {
              _tmpIsLast = null;
            } else {
              _tmpIsLast = _tmp_3 != 0;
            }
            // Constructor arguments follow the column order of the table; keep them aligned with
            // the insert binding if a field is added.
            _item = new PSNAccount(_tmpUsername,_tmpAccessToken,_tmpRefreshToken,_tmpTokenExpirationDate,_tmpNpSsoCookie,_tmpLastUpdate,_tmpLastMessageSync,_tmpIsLast);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // Frees the shared query object only once the callable itself is garbage collected, that is,
      // after the LiveData stops holding it.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Returns LiveData of every account paired with its profiles, rebuilt whenever either the
  // PROFILE or the PSNACCOUNT table is invalidated.
  @Override
  public LiveData<List<PSNAccountWithProfiles>> getAccountWithProfiles() {
    final String _sql = "SELECT * FROM PSNACCOUNT";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // true means every run is performed inside a transaction; that is needed because the account
    // read and the profile reads are separate queries that must see the same state.
    return __db.getInvalidationTracker().createLiveData(new String[]{"PROFILE","PSNACCOUNT"}, true, new Callable<List<PSNAccountWithProfiles>>() {
      @Override
      public List<PSNAccountWithProfiles> call() throws Exception {
        // Opens the transaction that keeps the account cursor and the batched profile queries
        // consistent with each other.
        __db.beginTransaction();
        try {
          final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
          try {
            final int _cursorIndexOfUsername = CursorUtil.getColumnIndexOrThrow(_cursor, "USERNAME");
            final int _cursorIndexOfAccessToken = CursorUtil.getColumnIndexOrThrow(_cursor, "ACCESS_TOKEN");
            final int _cursorIndexOfRefreshToken = CursorUtil.getColumnIndexOrThrow(_cursor, "REFRESH_TOKEN");
            final int _cursorIndexOfTokenExpirationDate = CursorUtil.getColumnIndexOrThrow(_cursor, "TOKEN_EXPIRATION_DATE");
            final int _cursorIndexOfNpSsoCookie = CursorUtil.getColumnIndexOrThrow(_cursor, "NPSSO_COOKIE");
            final int _cursorIndexOfLastUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "LAST_UPDATE");
            final int _cursorIndexOfLastMessageSync = CursorUtil.getColumnIndexOrThrow(_cursor, "LAST_MESSAGE_SYNC_DATE");
            final int _cursorIndexOfIsLast = CursorUtil.getColumnIndexOrThrow(_cursor, "IS_LAST");
            // Maps each username to the list that will hold its profiles; keys are filled in the
            // first pass over the cursor, and the lists are filled by the fetch helper.
            final ArrayMap<String, ArrayList<PSNProfile>> _collectionProfileList = new ArrayMap<String, ArrayList<PSNProfile>>();
            while (_cursor.moveToNext()) {
              // Rows with a NULL username get no key, so no profile query is made for them, and
              // they end up with an empty list further down.
              if (!_cursor.isNull(_cursorIndexOfUsername)) {
                final String _tmpKey = _cursor.getString(_cursorIndexOfUsername);
                ArrayList<PSNProfile> _tmpProfileListCollection = _collectionProfileList.get(_tmpKey);
                // Duplicate usernames reuse the list created the first time, so every such row
                // later receives the same profile list.
                if (_tmpProfileListCollection == null) {
                  _tmpProfileListCollection = new ArrayList<PSNProfile>();
                  _collectionProfileList.put(_tmpKey, _tmpProfileListCollection);
                }
              }
            }
            // Rewinds to before the first row so that the second pass's moveToNext starts again at
            // row 0; without this the second loop would see no rows.
            _cursor.moveToPosition(-1);
            // Fills every list in the map in place; afterwards each username maps to all of its
            // profiles, or to an empty list when it has none.
            __fetchRelationshipPROFILEAscomDranelixYapsnappDatabaseEntitiesPSNProfile(_collectionProfileList);
            // Result capacity equals the account row count, so there is exactly one entry per
            // account row, in cursor order.
            final List<PSNAccountWithProfiles> _result = new ArrayList<PSNAccountWithProfiles>(_cursor.getCount());
            while(_cursor.moveToNext()) {
              final PSNAccountWithProfiles _item;
              final PSNAccount _tmpPSNAccount;
              // An account is set to null only when all eight columns are NULL; a row with any
              // non-NULL column produces a PSNAccount, even if its username is NULL.
              if (_cursor.isNull(_cursorIndexOfUsername) && _cursor.isNull(_cursorIndexOfAccessToken) && _cursor.isNull(_cursorIndexOfRefreshToken) && _cursor.isNull(_cursorIndexOfTokenExpirationDate) && _cursor.isNull(_cursorIndexOfNpSsoCookie) && _cursor.isNull(_cursorIndexOfLastUpdate) && _cursor.isNull(_cursorIndexOfLastMessageSync) && _cursor.isNull(_cursorIndexOfIsLast)) {
                _tmpPSNAccount = null;
              } else {
                final String _tmpUsername;
                _tmpUsername = _cursor.getString(_cursorIndexOfUsername);
                final String _tmpAccessToken;
                _tmpAccessToken = _cursor.getString(_cursorIndexOfAccessToken);
                final String _tmpRefreshToken;
                _tmpRefreshToken = _cursor.getString(_cursorIndexOfRefreshToken);
                final Date _tmpTokenExpirationDate;
                final Long _tmp;
                if (_cursor.isNull(_cursorIndexOfTokenExpirationDate)) {
                  _tmp = null;
                } else {
                  _tmp = _cursor.getLong(_cursorIndexOfTokenExpirationDate);
                }
                _tmpTokenExpirationDate = __dateConverter.toDate(_tmp);
                final String _tmpNpSsoCookie;
                _tmpNpSsoCookie = _cursor.getString(_cursorIndexOfNpSsoCookie);
                final Date _tmpLastUpdate;
                final Long _tmp_1;
                if (_cursor.isNull(_cursorIndexOfLastUpdate)) {
                  _tmp_1 = null;
                } else {
                  _tmp_1 = _cursor.getLong(_cursorIndexOfLastUpdate);
                }
                _tmpLastUpdate = __dateConverter.toDate(_tmp_1);
                final Date _tmpLastMessageSync;
                final Long _tmp_2;
                if (_cursor.isNull(_cursorIndexOfLastMessageSync)) {
                  _tmp_2 = null;
                } else {
                  _tmp_2 = _cursor.getLong(_cursorIndexOfLastMessageSync);
                }
                _tmpLastMessageSync = __dateConverter.toDate(_tmp_2);
                final Boolean _tmpIsLast;
                final Integer _tmp_3;
                if (_cursor.isNull(_cursorIndexOfIsLast)) {
                  _tmp_3 = null;
                } else {
                  _tmp_3 = _cursor.getInt(_cursorIndexOfIsLast);
                }
                if (_tmp_3 == null) {
                  _tmpIsLast = null;
                } else {
                  _tmpIsLast = _tmp_3 != 0;
                }
                _tmpPSNAccount = new PSNAccount(_tmpUsername,_tmpAccessToken,_tmpRefreshToken,_tmpTokenExpirationDate,_tmpNpSsoCookie,_tmpLastUpdate,_tmpLastMessageSync,_tmpIsLast);
              }
              // Looks up the profiles by the row's username; a NULL username, or one missing from
              // the map, falls through to an empty list below.
              ArrayList<PSNProfile> _tmpProfileListCollection_1 = null;
              if (!_cursor.isNull(_cursorIndexOfUsername)) {
                final String _tmpKey_1 = _cursor.getString(_cursorIndexOfUsername);
                _tmpProfileListCollection_1 = _collectionProfileList.get(_tmpKey_1);
              }
              // Guarantees setProfileList never receives null, so callers can iterate the list
              // without a null check.
              if (_tmpProfileListCollection_1 == null) {
                _tmpProfileListCollection_1 = new ArrayList<PSNProfile>();
              }
              _item = new PSNAccountWithProfiles();
              _item.setAccount(_tmpPSNAccount);
              _item.setProfileList(_tmpProfileListCollection_1);
              _result.add(_item);
            }
            // Marks the read transaction successful before returning; the finally blocks then
            // close the cursor first and end the transaction second.
            __db.setTransactionSuccessful();
            return _result;
          } finally {
            _cursor.close();
          }
        } finally {
          // Ends the transaction on every path, including when a column lookup or the profile
          // fetch throws.
          __db.endTransaction();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Returns the first account with IS_LAST = 1, read once on the calling thread, or null when none
  // is marked; if several rows are marked, which one comes back depends on SQLite's scan order.
  @Override
  public PSNAccount getLastUsed() {
    // IS_LAST = 1 matches only rows stored as exactly 1, while the read mapping below treats any
    // non-zero value as true.
    final String _sql = "SELECT * FROM PSNACCOUNT WHERE IS_LAST = 1 LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Fails fast if a suspending transaction is active, because this query blocks the calling
    // thread.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfUsername = CursorUtil.getColumnIndexOrThrow(_cursor, "USERNAME");
      final int _cursorIndexOfAccessToken = CursorUtil.getColumnIndexOrThrow(_cursor, "ACCESS_TOKEN");
      final int _cursorIndexOfRefreshToken = CursorUtil.getColumnIndexOrThrow(_cursor, "REFRESH_TOKEN");
      final int _cursorIndexOfTokenExpirationDate = CursorUtil.getColumnIndexOrThrow(_cursor, "TOKEN_EXPIRATION_DATE");
      final int _cursorIndexOfNpSsoCookie = CursorUtil.getColumnIndexOrThrow(_cursor, "NPSSO_COOKIE");
      final int _cursorIndexOfLastUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "LAST_UPDATE");
      final int _cursorIndexOfLastMessageSync = CursorUtil.getColumnIndexOrThrow(_cursor, "LAST_MESSAGE_SYNC_DATE");
      final int _cursorIndexOfIsLast = CursorUtil.getColumnIndexOrThrow(_cursor, "IS_LAST");
      final PSNAccount _result;
      // moveToFirst is false for an empty result, which makes the method return null instead of
      // throwing.
      if(_cursor.moveToFirst()) {
        final String _tmpUsername;
        _tmpUsername = _cursor.getString(_cursorIndexOfUsername);
        final String _tmpAccessToken;
        _tmpAccessToken = _cursor.getString(_cursorIndexOfAccessToken);
        final String _tmpRefreshToken;
        _tmpRefreshToken = _cursor.getString(_cursorIndexOfRefreshToken);
        final Date _tmpTokenExpirationDate;
        final Long _tmp;
        if (_cursor.isNull(_cursorIndexOfTokenExpirationDate)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(_cursorIndexOfTokenExpirationDate);
        }
        _tmpTokenExpirationDate = __dateConverter.toDate(_tmp);
        final String _tmpNpSsoCookie;
        _tmpNpSsoCookie = _cursor.getString(_cursorIndexOfNpSsoCookie);
        final Date _tmpLastUpdate;
        final Long _tmp_1;
        if (_cursor.isNull(_cursorIndexOfLastUpdate)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getLong(_cursorIndexOfLastUpdate);
        }
        _tmpLastUpdate = __dateConverter.toDate(_tmp_1);
        final Date _tmpLastMessageSync;
        final Long _tmp_2;
        if (_cursor.isNull(_cursorIndexOfLastMessageSync)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getLong(_cursorIndexOfLastMessageSync);
        }
        _tmpLastMessageSync = __dateConverter.toDate(_tmp_2);
        final Boolean _tmpIsLast;
        final Integer _tmp_3;
        if (_cursor.isNull(_cursorIndexOfIsLast)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getInt(_cursorIndexOfIsLast);
        }
        if (_tmp_3 == null) {
          _tmpIsLast = null;
        } else {
          _tmpIsLast = _tmp_3 != 0;
        }
        _result = new PSNAccount(_tmpUsername,_tmpAccessToken,_tmpRefreshToken,_tmpTokenExpirationDate,_tmpNpSsoCookie,_tmpLastUpdate,_tmpLastMessageSync,_tmpIsLast);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      // This query object is used just once, so it is released right after the cursor closes.
      _statement.release();
    }
  }

  // LiveData form of getLastUsed: it re-runs on any change to PSNACCOUNT and emits null while no
  // account is marked.
  @Override
  public LiveData<PSNAccount> getLastUsedLive() {
    final String _sql = "SELECT * FROM PSNACCOUNT WHERE IS_LAST = 1 LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The callable reads only the first row; when several rows have IS_LAST = 1, it keeps emitting
    // whichever one SQLite returns first.
    return __db.getInvalidationTracker().createLiveData(new String[]{"PSNACCOUNT"}, false, new Callable<PSNAccount>() {
      @Override
      public PSNAccount call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfUsername = CursorUtil.getColumnIndexOrThrow(_cursor, "USERNAME");
          final int _cursorIndexOfAccessToken = CursorUtil.getColumnIndexOrThrow(_cursor, "ACCESS_TOKEN");
          final int _cursorIndexOfRefreshToken = CursorUtil.getColumnIndexOrThrow(_cursor, "REFRESH_TOKEN");
          final int _cursorIndexOfTokenExpirationDate = CursorUtil.getColumnIndexOrThrow(_cursor, "TOKEN_EXPIRATION_DATE");
          final int _cursorIndexOfNpSsoCookie = CursorUtil.getColumnIndexOrThrow(_cursor, "NPSSO_COOKIE");
          final int _cursorIndexOfLastUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "LAST_UPDATE");
          final int _cursorIndexOfLastMessageSync = CursorUtil.getColumnIndexOrThrow(_cursor, "LAST_MESSAGE_SYNC_DATE");
          final int _cursorIndexOfIsLast = CursorUtil.getColumnIndexOrThrow(_cursor, "IS_LAST");
          final PSNAccount _result;
          if(_cursor.moveToFirst()) {
            final String _tmpUsername;
            _tmpUsername = _cursor.getString(_cursorIndexOfUsername);
            final String _tmpAccessToken;
            _tmpAccessToken = _cursor.getString(_cursorIndexOfAccessToken);
            final String _tmpRefreshToken;
            _tmpRefreshToken = _cursor.getString(_cursorIndexOfRefreshToken);
            final Date _tmpTokenExpirationDate;
            final Long _tmp;
            if (_cursor.isNull(_cursorIndexOfTokenExpirationDate)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getLong(_cursorIndexOfTokenExpirationDate);
            }
            _tmpTokenExpirationDate = __dateConverter.toDate(_tmp);
            final String _tmpNpSsoCookie;
            _tmpNpSsoCookie = _cursor.getString(_cursorIndexOfNpSsoCookie);
            final Date _tmpLastUpdate;
            final Long _tmp_1;
            if (_cursor.isNull(_cursorIndexOfLastUpdate)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getLong(_cursorIndexOfLastUpdate);
            }
            _tmpLastUpdate = __dateConverter.toDate(_tmp_1);
            final Date _tmpLastMessageSync;
            final Long _tmp_2;
            if (_cursor.isNull(_cursorIndexOfLastMessageSync)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getLong(_cursorIndexOfLastMessageSync);
            }
            _tmpLastMessageSync = __dateConverter.toDate(_tmp_2);
            final Boolean _tmpIsLast;
            final Integer _tmp_3;
            if (_cursor.isNull(_cursorIndexOfIsLast)) {
              _tmp_3 = null;
            } else {
              _tmp_3 = _cursor.getInt(_cursorIndexOfIsLast);
            }
            if (_tmp_3 == null) {
              _tmpIsLast = null;
            } else {
              _tmpIsLast = _tmp_3 != 0;
            }
            _result = new PSNAccount(_tmpUsername,_tmpAccessToken,_tmpRefreshToken,_tmpTokenExpirationDate,_tmpNpSsoCookie,_tmpLastUpdate,_tmpLastMessageSync,_tmpIsLast);
          } else {
            // An empty result is emitted as a null value, so observers have to handle null.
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

  // Returns the account with the newest LAST_UPDATE, or null when the table is empty.
  @Override
  public PSNAccount getLastRefreshed() {
    // SQLite orders NULL below every value, so in descending order rows without a LAST_UPDATE come
    // last; with timestamps 1000, 2000 and NULL, the row holding 2000 is returned.
    final String _sql = "SELECT * FROM PSNACCOUNT ORDER BY LAST_UPDATE DESC LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfUsername = CursorUtil.getColumnIndexOrThrow(_cursor, "USERNAME");
      final int _cursorIndexOfAccessToken = CursorUtil.getColumnIndexOrThrow(_cursor, "ACCESS_TOKEN");
      final int _cursorIndexOfRefreshToken = CursorUtil.getColumnIndexOrThrow(_cursor, "REFRESH_TOKEN");
      final int _cursorIndexOfTokenExpirationDate = CursorUtil.getColumnIndexOrThrow(_cursor, "TOKEN_EXPIRATION_DATE");
      final int _cursorIndexOfNpSsoCookie = CursorUtil.getColumnIndexOrThrow(_cursor, "NPSSO_COOKIE");
      final int _cursorIndexOfLastUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "LAST_UPDATE");
      final int _cursorIndexOfLastMessageSync = CursorUtil.getColumnIndexOrThrow(_cursor, "LAST_MESSAGE_SYNC_DATE");
      final int _cursorIndexOfIsLast = CursorUtil.getColumnIndexOrThrow(_cursor, "IS_LAST");
      final PSNAccount _result;
      if(_cursor.moveToFirst()) {
        final String _tmpUsername;
        _tmpUsername = _cursor.getString(_cursorIndexOfUsername);
        final String _tmpAccessToken;
        _tmpAccessToken = _cursor.getString(_cursorIndexOfAccessToken);
        final String _tmpRefreshToken;
        _tmpRefreshToken = _cursor.getString(_cursorIndexOfRefreshToken);
        final Date _tmpTokenExpirationDate;
        final Long _tmp;
        if (_cursor.isNull(_cursorIndexOfTokenExpirationDate)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(_cursorIndexOfTokenExpirationDate);
        }
        _tmpTokenExpirationDate = __dateConverter.toDate(_tmp);
        final String _tmpNpSsoCookie;
        _tmpNpSsoCookie = _cursor.getString(_cursorIndexOfNpSsoCookie);
        final Date _tmpLastUpdate;
        final Long _tmp_1;
        if (_cursor.isNull(_cursorIndexOfLastUpdate)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getLong(_cursorIndexOfLastUpdate);
        }
        _tmpLastUpdate = __dateConverter.toDate(_tmp_1);
        final Date _tmpLastMessageSync;
        final Long _tmp_2;
        if (_cursor.isNull(_cursorIndexOfLastMessageSync)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getLong(_cursorIndexOfLastMessageSync);
        }
        _tmpLastMessageSync = __dateConverter.toDate(_tmp_2);
        final Boolean _tmpIsLast;
        final Integer _tmp_3;
        if (_cursor.isNull(_cursorIndexOfIsLast)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getInt(_cursorIndexOfIsLast);
        }
        if (_tmp_3 == null) {
          _tmpIsLast = null;
        } else {
          _tmpIsLast = _tmp_3 != 0;
        }
        _result = new PSNAccount(_tmpUsername,_tmpAccessToken,_tmpRefreshToken,_tmpTokenExpirationDate,_tmpNpSsoCookie,_tmpLastUpdate,_tmpLastMessageSync,_tmpIsLast);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Looks up one account by exact username; returns null when no row matches.
  @Override
  public PSNAccount getByUsername(final String accName) {
    final String _sql = "SELECT * FROM PSNACCOUNT WHERE USERNAME = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null name is bound as NULL, and since USERNAME = NULL is never true in SQL, a null
    // argument always yields null.
    if (accName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, accName);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfUsername = CursorUtil.getColumnIndexOrThrow(_cursor, "USERNAME");
      final int _cursorIndexOfAccessToken = CursorUtil.getColumnIndexOrThrow(_cursor, "ACCESS_TOKEN");
      final int _cursorIndexOfRefreshToken = CursorUtil.getColumnIndexOrThrow(_cursor, "REFRESH_TOKEN");
      final int _cursorIndexOfTokenExpirationDate = CursorUtil.getColumnIndexOrThrow(_cursor, "TOKEN_EXPIRATION_DATE");
      final int _cursorIndexOfNpSsoCookie = CursorUtil.getColumnIndexOrThrow(_cursor, "NPSSO_COOKIE");
      final int _cursorIndexOfLastUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "LAST_UPDATE");
      final int _cursorIndexOfLastMessageSync = CursorUtil.getColumnIndexOrThrow(_cursor, "LAST_MESSAGE_SYNC_DATE");
      final int _cursorIndexOfIsLast = CursorUtil.getColumnIndexOrThrow(_cursor, "IS_LAST");
      final PSNAccount _result;
      // Only the first matching row is mapped; any further rows with the same username are
      // ignored.
      if(_cursor.moveToFirst()) {
        final String _tmpUsername;
        _tmpUsername = _cursor.getString(_cursorIndexOfUsername);
        final String _tmpAccessToken;
        _tmpAccessToken = _cursor.getString(_cursorIndexOfAccessToken);
        final String _tmpRefreshToken;
        _tmpRefreshToken = _cursor.getString(_cursorIndexOfRefreshToken);
        final Date _tmpTokenExpirationDate;
        final Long _tmp;
        if (_cursor.isNull(_cursorIndexOfTokenExpirationDate)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(_cursorIndexOfTokenExpirationDate);
        }
        _tmpTokenExpirationDate = __dateConverter.toDate(_tmp);
        final String _tmpNpSsoCookie;
        _tmpNpSsoCookie = _cursor.getString(_cursorIndexOfNpSsoCookie);
        final Date _tmpLastUpdate;
        final Long _tmp_1;
        if (_cursor.isNull(_cursorIndexOfLastUpdate)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getLong(_cursorIndexOfLastUpdate);
        }
        _tmpLastUpdate = __dateConverter.toDate(_tmp_1);
        final Date _tmpLastMessageSync;
        final Long _tmp_2;
        if (_cursor.isNull(_cursorIndexOfLastMessageSync)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getLong(_cursorIndexOfLastMessageSync);
        }
        _tmpLastMessageSync = __dateConverter.toDate(_tmp_2);
        final Boolean _tmpIsLast;
        final Integer _tmp_3;
        if (_cursor.isNull(_cursorIndexOfIsLast)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getInt(_cursorIndexOfIsLast);
        }
        if (_tmp_3 == null) {
          _tmpIsLast = null;
        } else {
          _tmpIsLast = _tmp_3 != 0;
        }
        _result = new PSNAccount(_tmpUsername,_tmpAccessToken,_tmpRefreshToken,_tmpTokenExpirationDate,_tmpNpSsoCookie,_tmpLastUpdate,_tmpLastMessageSync,_tmpIsLast);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Returns what the interface's default body computes with this DAO as receiver; unlike
  // deleteAccount and setLastAccount, no transaction is opened around it.
  @Override
  public PSNAccount getLastUsedSafe() {
    return PSNAccountDao.DefaultImpls.getLastUsedSafe(PSNAccountDao_Impl.this);
  }

  // Adds every PROFILE row whose PSN_ACCOUNT_USERNAME is a key of the map to that key's list,
  // mutating the lists in place; it expects to be called inside the caller's read transaction.
  private void __fetchRelationshipPROFILEAscomDranelixYapsnappDatabaseEntitiesPSNProfile(
      final ArrayMap<String, ArrayList<PSNProfile>> _map) {
    final Set<String> __mapKeySet = _map.keySet();
    // With no keys there is nothing to query, and an IN () clause with no placeholders would be
    // invalid SQL.
    if (__mapKeySet.isEmpty()) {
      return;
    }
    // SQLite caps the number of bound parameters per statement, so a large key set is split into
    // batches; with a limit of 999, for example, 2100 keys are queried as 999, 999 and 102.
    if (_map.size() > RoomDatabase.MAX_BIND_PARAMETER_CNT) {
      // Each batch map shares its list objects with _map, so profiles added during the recursive
      // calls end up in the caller's lists.
      ArrayMap<String, ArrayList<PSNProfile>> _tmpInnerMap = new ArrayMap<String, ArrayList<PSNProfile>>(RoomDatabase.MAX_BIND_PARAMETER_CNT);
      int _tmpIndex = 0;
      int _mapIndex = 0;
      final int _limit = _map.size();
      while (_mapIndex < _limit) {
        _tmpInnerMap.put(_map.keyAt(_mapIndex), _map.valueAt(_mapIndex));
        _mapIndex++;
        _tmpIndex++;
        // A full batch is queried right away, and a new map is started so that no key is sent
        // twice.
        if (_tmpIndex == RoomDatabase.MAX_BIND_PARAMETER_CNT) {
          __fetchRelationshipPROFILEAscomDranelixYapsnappDatabaseEntitiesPSNProfile(_tmpInnerMap);
          _tmpInnerMap = new ArrayMap<String, ArrayList<PSNProfile>>(RoomDatabase.MAX_BIND_PARAMETER_CNT);
          _tmpIndex = 0;
        }
      }
      // Sends the final partial batch; without this, keys past the last full batch would get no
      // profiles.
      if(_tmpIndex > 0) {
        __fetchRelationshipPROFILEAscomDranelixYapsnappDatabaseEntitiesPSNProfile(_tmpInnerMap);
      }
      // All batches have been handled by the recursive calls, so the single-query path below is
      // skipped.
      return;
    }
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // Columns are listed explicitly and in the order the PSNProfile constructor below expects; the
    // IN list is finished just after this.
    _stringBuilder.append("SELECT `ID`,`PSN_ACCOUNT_USERNAME`,`PSN_ACCOUNT_ID`,`NAME`,`IS_MASTER_PROFILE`,`AVATAR`,`COMMENT`,`ABOUT_ME`,`LEVEL`,`PROGRESS`,`TROPHY_BRONZE`,`TROPHY_SILVER`,`TROPHY_GOLD`,`TROPHY_PLATINUM`,`TROPHY_TOTAL`,`TROPHY_NEW`,`TROPHY_POINTS`,`RANKING`,`STATUS`,`STATUS_ORDER`,`PLAYING`,`PLATFORM`,`PLAYING_STATUS`,`LAST_SEEN`,`IS_PLUS`,`BG_COLOR`,`FIRST_NAME`,`LAST_NAME`,`IS_PREMIUM`,`IS_FAVORITE`,`LAST_UPDATE`,`LAST_SESSION_TIMESTAMP` FROM `PROFILE` WHERE `PSN_ACCOUNT_USERNAME` IN (");
    final int _inputSize = __mapKeySet.size();
    // Appends one ? per key, comma separated; three keys give "?,?,?".
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // Argument count equals the key count, since the IN list is the only parameterised part of the
    // query.
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // Keys are bound from index 1 in the key set's iteration order; the order does not matter,
    // because rows are matched back to lists by their username value.
    for (String _item : __mapKeySet) {
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, _item);
      }
      _argIndex++;
    }
    // No transaction is opened here; consistency with the account rows comes from the caller's
    // transaction.
    final Cursor _cursor = DBUtil.query(__db, _stmt, false, null);
    try {
      // getColumnIndex returns -1 when a column is absent, so without a key column no row can be
      // matched and every list is left as it was.
      final int _itemKeyIndex = CursorUtil.getColumnIndex(_cursor, "PSN_ACCOUNT_USERNAME");
      if (_itemKeyIndex == -1) {
        return;
      }
      // Each of these indexes may be -1; the reads below then yield null for that field, or 0 for
      // the primitive ID.
      final int _cursorIndexOfId = CursorUtil.getColumnIndex(_cursor, "ID");
      final int _cursorIndexOfPsnAccountUsername = CursorUtil.getColumnIndex(_cursor, "PSN_ACCOUNT_USERNAME");
      final int _cursorIndexOfPsnAccountId = CursorUtil.getColumnIndex(_cursor, "PSN_ACCOUNT_ID");
      final int _cursorIndexOfName = CursorUtil.getColumnIndex(_cursor, "NAME");
      final int _cursorIndexOfIsMasterProfile = CursorUtil.getColumnIndex(_cursor, "IS_MASTER_PROFILE");
      final int _cursorIndexOfAvatar = CursorUtil.getColumnIndex(_cursor, "AVATAR");
      final int _cursorIndexOfComment = CursorUtil.getColumnIndex(_cursor, "COMMENT");
      final int _cursorIndexOfAboutMe = CursorUtil.getColumnIndex(_cursor, "ABOUT_ME");
      final int _cursorIndexOfLevel = CursorUtil.getColumnIndex(_cursor, "LEVEL");
      final int _cursorIndexOfProgress = CursorUtil.getColumnIndex(_cursor, "PROGRESS");
      final int _cursorIndexOfTrophyBronze = CursorUtil.getColumnIndex(_cursor, "TROPHY_BRONZE");
      final int _cursorIndexOfTrophySilver = CursorUtil.getColumnIndex(_cursor, "TROPHY_SILVER");
      final int _cursorIndexOfTrophyGold = CursorUtil.getColumnIndex(_cursor, "TROPHY_GOLD");
      final int _cursorIndexOfTrophyPlatinum = CursorUtil.getColumnIndex(_cursor, "TROPHY_PLATINUM");
      final int _cursorIndexOfTrophyTotal = CursorUtil.getColumnIndex(_cursor, "TROPHY_TOTAL");
      final int _cursorIndexOfTrophyNew = CursorUtil.getColumnIndex(_cursor, "TROPHY_NEW");
      final int _cursorIndexOfTrophyPoints = CursorUtil.getColumnIndex(_cursor, "TROPHY_POINTS");
      final int _cursorIndexOfRanking = CursorUtil.getColumnIndex(_cursor, "RANKING");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndex(_cursor, "STATUS");
      final int _cursorIndexOfStatusOrder = CursorUtil.getColumnIndex(_cursor, "STATUS_ORDER");
      final int _cursorIndexOfPlaying = CursorUtil.getColumnIndex(_cursor, "PLAYING");
      final int _cursorIndexOfPlatform = CursorUtil.getColumnIndex(_cursor, "PLATFORM");
      final int _cursorIndexOfPlayingStatus = CursorUtil.getColumnIndex(_cursor, "PLAYING_STATUS");
      final int _cursorIndexOfLastSeen = CursorUtil.getColumnIndex(_cursor, "LAST_SEEN");
      final int _cursorIndexOfIsPlus = CursorUtil.getColumnIndex(_cursor, "IS_PLUS");
      final int _cursorIndexOfBgColor = CursorUtil.getColumnIndex(_cursor, "BG_COLOR");
      final int _cursorIndexOfFirstName = CursorUtil.getColumnIndex(_cursor, "FIRST_NAME");
      final int _cursorIndexOfLastName = CursorUtil.getColumnIndex(_cursor, "LAST_NAME");
      final int _cursorIndexOfIsPremium = CursorUtil.getColumnIndex(_cursor, "IS_PREMIUM");
      final int _cursorIndexOfIsFavorite = CursorUtil.getColumnIndex(_cursor, "IS_FAVORITE");
      final int _cursorIndexOfLastUpdate = CursorUtil.getColumnIndex(_cursor, "LAST_UPDATE");
      final int _cursorIndexOfLastSessionTimestamp = CursorUtil.getColumnIndex(_cursor, "LAST_SESSION_TIMESTAMP");
      while (_cursor.moveToNext()) {
        // Profiles with a NULL account username cannot belong to any key and are skipped.
        if (_cursor.isNull(_itemKeyIndex)) {
          continue;
        }
        final String _tmpKey = _cursor.getString(_itemKeyIndex);
        // Only rows whose username is a key of the map are added; map.get returns null for
        // anything else.
        final ArrayList<PSNProfile> _tmpRelation = _map.get(_tmpKey);
        if (_tmpRelation != null) {
          final PSNProfile _item_1;
          final long _tmpId;
          // ID is a primitive long, so an absent column gives 0 where the other fields give null.
          if (_cursorIndexOfId == -1) {
            _tmpId = 0;
          } else {
            _tmpId = _cursor.getLong(_cursorIndexOfId);
          }
          final String _tmpPsnAccountUsername;
          if (_cursorIndexOfPsnAccountUsername == -1) {
            _tmpPsnAccountUsername = null;
          } else {
            _tmpPsnAccountUsername = _cursor.getString(_cursorIndexOfPsnAccountUsername);
          }
          final String _tmpPsnAccountId;
          if (_cursorIndexOfPsnAccountId == -1) {
            _tmpPsnAccountId = null;
          } else {
            _tmpPsnAccountId = _cursor.getString(_cursorIndexOfPsnAccountId);
          }
          final String _tmpName;
          if (_cursorIndexOfName == -1) {
            _tmpName = null;
          } else {
            _tmpName = _cursor.getString(_cursorIndexOfName);
          }
          // Same tri-state mapping as IS_LAST: NULL stays null, 0 becomes false, and any other
          // integer becomes true.
          final Boolean _tmpIsMasterProfile;
          if (_cursorIndexOfIsMasterProfile == -1) {
            _tmpIsMasterProfile = null;
          } else {
            final Integer _tmp;
            if (_cursor.isNull(_cursorIndexOfIsMasterProfile)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(_cursorIndexOfIsMasterProfile);
            }
            if (_tmp == null) {
              _tmpIsMasterProfile = null;
            } else {
              _tmpIsMasterProfile = _tmp != 0;
            }
          }
          final String _tmpAvatar;
          if (_cursorIndexOfAvatar == -1) {
            _tmpAvatar = null;
          } else {
            _tmpAvatar = _cursor.getString(_cursorIndexOfAvatar);
          }
          final String _tmpComment;
          if (_cursorIndexOfComment == -1) {
            _tmpComment = null;
          } else {
            _tmpComment = _cursor.getString(_cursorIndexOfComment);
          }
          final String _tmpAboutMe;
          if (_cursorIndexOfAboutMe == -1) {
            _tmpAboutMe = null;
          } else {
            _tmpAboutMe = _cursor.getString(_cursorIndexOfAboutMe);
          }
          // Integer fields keep NULL as null, instead of the 0 that getInt would return for a NULL
          // column.
          final Integer _tmpLevel;
          if (_cursorIndexOfLevel == -1) {
            _tmpLevel = null;
          } else {
            if (_cursor.isNull(_cursorIndexOfLevel)) {
              _tmpLevel = null;
            } else {
              _tmpLevel = _cursor.getInt(_cursorIndexOfLevel);
            }
          }
          final Integer _tmpProgress;
          if (_cursorIndexOfProgress == -1) {
            _tmpProgress = null;
          } else {
            if (_cursor.isNull(_cursorIndexOfProgress)) {
              _tmpProgress = null;
            } else {
              _tmpProgress = _cursor.getInt(_cursorIndexOfProgress);
            }
          }
          final Integer _tmpTrophyBronze;
          if (_cursorIndexOfTrophyBronze == -1) {
            _tmpTrophyBronze = null;
          } else {
            if (_cursor.isNull(_cursorIndexOfTrophyBronze)) {
              _tmpTrophyBronze = null;
            } else {
              _tmpTrophyBronze = _cursor.getInt(_cursorIndexOfTrophyBronze);
            }
          }
          final Integer _tmpTrophySilver;
          if (_cursorIndexOfTrophySilver == -1) {
            _tmpTrophySilver = null;
          } else {
            if (_cursor.isNull(_cursorIndexOfTrophySilver)) {
              _tmpTrophySilver = null;
            } else {
              _tmpTrophySilver = _cursor.getInt(_cursorIndexOfTrophySilver);
            }
          }
          final Integer _tmpTrophyGold;
          if (_cursorIndexOfTrophyGold == -1) {
            _tmpTrophyGold = null;
          } else {
            if (_cursor.isNull(_cursorIndexOfTrophyGold)) {
              _tmpTrophyGold = null;
            } else {
              _tmpTrophyGold = _cursor.getInt(_cursorIndexOfTrophyGold);
            }
          }
          final Integer _tmpTrophyPlatinum;
          if (_cursorIndexOfTrophyPlatinum == -1) {
            _tmpTrophyPlatinum = null;
          } else {
            if (_cursor.isNull(_cursorIndexOfTrophyPlatinum)) {
              _tmpTrophyPlatinum = null;
            } else {
              _tmpTrophyPlatinum = _cursor.getInt(_cursorIndexOfTrophyPlatinum);
            }
          }
          final Integer _tmpTrophyTotal;
          if (_cursorIndexOfTrophyTotal == -1) {
            _tmpTrophyTotal = null;
          } else {
            if (_cursor.isNull(_cursorIndexOfTrophyTotal)) {
              _tmpTrophyTotal = null;
            } else {
              _tmpTrophyTotal = _cursor.getInt(_cursorIndexOfTrophyTotal);
            }
          }
          final Integer _tmpTrophyNew;
          if (_cursorIndexOfTrophyNew == -1) {
            _tmpTrophyNew = null;
          } else {
            if (_cursor.isNull(_cursorIndexOfTrophyNew)) {
              _tmpTrophyNew = null;
            } else {
              _tmpTrophyNew = _cursor.getInt(_cursorIndexOfTrophyNew);
            }
          }
          final Integer _tmpTrophyPoints;
          if (_cursorIndexOfTrophyPoints == -1) {
            _tmpTrophyPoints = null;
          } else {
            if (_cursor.isNull(_cursorIndexOfTrophyPoints)) {
              _tmpTrophyPoints = null;
            } else {
              _tmpTrophyPoints = _cursor.getInt(_cursorIndexOfTrophyPoints);
            }
          }
          final Integer _tmpRanking;
          if (_cursorIndexOfRanking == -1) {
            _tmpRanking = null;
          } else {
            if (_cursor.isNull(_cursorIndexOfRanking)) {
              _tmpRanking = null;
            } else {
              _tmpRanking = _cursor.getInt(_cursorIndexOfRanking);
            }
          }
          final String _tmpStatus;
          if (_cursorIndexOfStatus == -1) {
            _tmpStatus = null;
          } else {
            _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
          }
          final String _tmpStatusOrder;
          if (_cursorIndexOfStatusOrder == -1) {
            _tmpStatusOrder = null;
          } else {
            _tmpStatusOrder = _cursor.getString(_cursorIndexOfStatusOrder);
          }
          final String _tmpPlaying;
          if (_cursorIndexOfPlaying == -1) {
            _tmpPlaying = null;
          } else {
            _tmpPlaying = _cursor.getString(_cursorIndexOfPlaying);
          }
          final String _tmpPlatform;
          if (_cursorIndexOfPlatform == -1) {
            _tmpPlatform = null;
          } else {
            _tmpPlatform = _cursor.getString(_cursorIndexOfPlatform);
          }
          final String _tmpPlayingStatus;
          if (_cursorIndexOfPlayingStatus == -1) {
            _tmpPlayingStatus = null;
          } else {
            _tmpPlayingStatus = _cursor.getString(_cursorIndexOfPlayingStatus);
          }
          // Date columns go through the shared converter, and NULL is checked first so it stays a
          // null Date rather than becoming the epoch.
          final Date _tmpLastSeen;
          if (_cursorIndexOfLastSeen == -1) {
            _tmpLastSeen = null;
          } else {
            final Long _tmp_1;
            if (_cursor.isNull(_cursorIndexOfLastSeen)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getLong(_cursorIndexOfLastSeen);
            }
            _tmpLastSeen = __dateConverter.toDate(_tmp_1);
          }
          final Boolean _tmpIsPlus;
          if (_cursorIndexOfIsPlus == -1) {
            _tmpIsPlus = null;
          } else {
            final Integer _tmp_2;
            if (_cursor.isNull(_cursorIndexOfIsPlus)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getInt(_cursorIndexOfIsPlus);
            }
            if (_tmp_2 == null) {
              _tmpIsPlus = null;
            } else {
              _tmpIsPlus = _tmp_2 != 0;
            }
          }
          final String _tmpBgColor;
          if (_cursorIndexOfBgColor == -1) {
            _tmpBgColor = null;
          } else {
            _tmpBgColor = _cursor.getString(_cursorIndexOfBgColor);
          }
          final String _tmpFirstName;
          if (_cursorIndexOfFirstName == -1) {
            _tmpFirstName = null;
          } else {
            _tmpFirstName = _cursor.getString(_cursorIndexOfFirstName);
          }
          final String _tmpLastName;
          if (_cursorIndexOfLastName == -1) {
            _tmpLastName = null;
          } else {
            _tmpLastName = _cursor.getString(_cursorIndexOfLastName);
          }
          final Boolean _tmpIsPremium;
          if (_cursorIndexOfIsPremium == -1) {
            _tmpIsPremium = null;
          } else {
            final Integer _tmp_3;
            if (_cursor.isNull(_cursorIndexOfIsPremium)) {
              _tmp_3 = null;
            } else {
              _tmp_3 = _cursor.getInt(_cursorIndexOfIsPremium);
            }
            if (_tmp_3 == null) {
              _tmpIsPremium = null;
            } else {
              _tmpIsPremium = _tmp_3 != 0;
            }
          }
          final Boolean _tmpIsFavorite;
          if (_cursorIndexOfIsFavorite == -1) {
            _tmpIsFavorite = null;
          } else {
            final Integer _tmp_4;
            if (_cursor.isNull(_cursorIndexOfIsFavorite)) {
              _tmp_4 = null;
            } else {
              _tmp_4 = _cursor.getInt(_cursorIndexOfIsFavorite);
            }
            if (_tmp_4 == null) {
              _tmpIsFavorite = null;
            } else {
              _tmpIsFavorite = _tmp_4 != 0;
            }
          }
          final Date _tmpLastUpdate;
          if (_cursorIndexOfLastUpdate == -1) {
            _tmpLastUpdate = null;
          } else {
            final Long _tmp_5;
            if (_cursor.isNull(_cursorIndexOfLastUpdate)) {
              _tmp_5 = null;
            } else {
              _tmp_5 = _cursor.getLong(_cursorIndexOfLastUpdate);
            }
            _tmpLastUpdate = __dateConverter.toDate(_tmp_5);
          }
          final Date _tmpLastSessionTimestamp;
          if (_cursorIndexOfLastSessionTimestamp == -1) {
            _tmpLastSessionTimestamp = null;
          } else {
            final Long _tmp_6;
            if (_cursor.isNull(_cursorIndexOfLastSessionTimestamp)) {
              _tmp_6 = null;
            } else {
              _tmp_6 = _cursor.getLong(_cursorIndexOfLastSessionTimestamp);
            }
            _tmpLastSessionTimestamp = __dateConverter.toDate(_tmp_6);
          }
          // Arguments follow the column order of the SELECT above; adding a column means updating
          // the SELECT, the index lookups and this call together.
          _item_1 = new PSNProfile(_tmpId,_tmpPsnAccountUsername,_tmpPsnAccountId,_tmpName,_tmpIsMasterProfile,_tmpAvatar,_tmpComment,_tmpAboutMe,_tmpLevel,_tmpProgress,_tmpTrophyBronze,_tmpTrophySilver,_tmpTrophyGold,_tmpTrophyPlatinum,_tmpTrophyTotal,_tmpTrophyNew,_tmpTrophyPoints,_tmpRanking,_tmpStatus,_tmpStatusOrder,_tmpPlaying,_tmpPlatform,_tmpPlayingStatus,_tmpLastSeen,_tmpIsPlus,_tmpBgColor,_tmpFirstName,_tmpLastName,_tmpIsPremium,_tmpIsFavorite,_tmpLastUpdate,_tmpLastSessionTimestamp);
          // Appends to the list shared with the caller's map, which is how the profiles reach the
          // PSNAccountWithProfiles entries.
          _tmpRelation.add(_item_1);
        }
      }
    } finally {
      // Closes the profile cursor even when mapping a row throws; the caller's transaction is
      // ended separately by the caller.
      _cursor.close();
    }
  }
}
