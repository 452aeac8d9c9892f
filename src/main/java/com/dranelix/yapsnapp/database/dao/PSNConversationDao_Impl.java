/*
 * Maps PSNConversation objects to and from rows of the CONVERSATION table on top of a
 * RoomDatabase. The constructor builds three statement adapters: one for insert-or-replace, one
 * for delete by ID and one for update by ID. The write methods run those adapters inside a
 * transaction. The read methods bind one string argument, walk a cursor and rebuild each entity
 * column by column. Every read and write turns the two date columns into epoch longs and back
 * through one shared DateConverter. The IS_DELETED flag is stored as the integer 1 or 0. The
 * LiveData variants hand the same query to the invalidation tracker, so it runs again after each
 * change to CONVERSATION.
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
import com.dranelix.yapsnapp.database.entities.PSNAccount;
import com.dranelix.yapsnapp.database.entities.PSNConversation;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings({"unchecked", "deprecation"})
public final class PSNConversationDao_Impl implements PSNConversationDao {
  // Database that every adapter, transaction and query in this class goes through; it is fixed at
  // construction.
  private final RoomDatabase __db;

  // One converter instance shared by all adapters and queries, so dates are encoded and decoded
  // the same way on every path.
  private final DateConverter __dateConverter = new DateConverter();

  // Insertion adapter; it binds all ten columns in the order its INSERT names them.
  private final EntityInsertionAdapter<PSNConversation> __insertionAdapterOfPSNConversation;

  // Deletion adapter; it binds only the entity's ID, so the other fields of a passed object have
  // no effect on which row is removed.
  private final EntityDeletionOrUpdateAdapter<PSNConversation> __deletionAdapterOfPSNConversation;

  // Update adapter; it binds the ten column values and then the ID a second time for the WHERE
  // clause.
  private final EntityDeletionOrUpdateAdapter<PSNConversation> __updateAdapterOfPSNConversation;

  // Creates the adapters once against the given database; each adapter keeps its statement text
  // and reuses it for every entity it handles.
  public PSNConversationDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfPSNConversation = new EntityInsertionAdapter<PSNConversation>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL before the insert. An id of 7 is written as 7,
        // while an id of 0 is written as NULL. OR REPLACE means a row that conflicts on a unique
        // key is removed and the new row takes its place.
        return "INSERT OR REPLACE INTO `CONVERSATION` (`ID`,`PSN_ACCOUNT_USERNAME`,`UID`,`RECIPIENTS`,`GROUP_TYPE`,`THUMBNAIL_URL`,`LAST_MODIFIED_DATE`,`LAST_MESSAGE_UID`,`IS_DELETED`,`DELETION_DATE`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PSNConversation value) {
        // Placeholders are 1-based and must follow the column list above; reordering one side
        // without the other writes values into the wrong columns.
        stmt.bindLong(1, value.getId());
        // Each nullable text field is bound as SQL NULL when absent, because bindString does not
        // accept null.
        if (value.getPsnAccountUsername() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getPsnAccountUsername());
        }
        if (value.getUid() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getUid());
        }
        if (value.getRecipients() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getRecipients());
        }
        if (value.getGroupType() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getGroupType());
        }
        if (value.getThumbnailUrl() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getThumbnailUrl());
        }
        final Long _tmp;
        // The date is converted to a nullable Long first, so a missing date can be stored as NULL
        // instead of a number.
        _tmp = __dateConverter.toTimestamp(value.getLastModifiedDate());
        if (_tmp == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, _tmp);
        }
        if (value.getLastMessageUid() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getLastMessageUid());
        }
        final int _tmp_1;
        // The boolean is stored as an integer: true becomes 1 and false becomes 0. The readers
        // below treat any nonzero value as true.
        _tmp_1 = value.isDeleted() ? 1 : 0;
        stmt.bindLong(9, _tmp_1);
        final Long _tmp_2;
        // The deletion date follows the same nullable-timestamp path as the last-modified date in
        // column 7.
        _tmp_2 = __dateConverter.toTimestamp(value.getDeletionDate());
        if (_tmp_2 == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindLong(10, _tmp_2);
        }
      }
    };
    this.__deletionAdapterOfPSNConversation = new EntityDeletionOrUpdateAdapter<PSNConversation>(__db) {
      @Override
      public String createQuery() {
        // The row is matched by the ID column alone; if no row has that ID, the statement changes
        // nothing.
        return "DELETE FROM `CONVERSATION` WHERE `ID` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PSNConversation value) {
        stmt.bindLong(1, value.getId());
      }
    };
    this.__updateAdapterOfPSNConversation = new EntityDeletionOrUpdateAdapter<PSNConversation>(__db) {
      @Override
      public String createQuery() {
        // ID is set to the same value it is matched on, so the key does not move. OR REPLACE
        // resolves any unique-key clash caused by the new values by dropping the conflicting row.
        return "UPDATE OR REPLACE `CONVERSATION` SET `ID` = ?,`PSN_ACCOUNT_USERNAME` = ?,`UID` = ?,`RECIPIENTS` = ?,`GROUP_TYPE` = ?,`THUMBNAIL_URL` = ?,`LAST_MODIFIED_DATE` = ?,`LAST_MESSAGE_UID` = ?,`IS_DELETED` = ?,`DELETION_DATE` = ? WHERE `ID` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PSNConversation value) {
        // Parameters 1 to 10 mirror the insert binding exactly; only parameter 11, bound at the
        // end, differs.
        stmt.bindLong(1, value.getId());
        if (value.getPsnAccountUsername() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getPsnAccountUsername());
        }
        if (value.getUid() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getUid());
        }
        if (value.getRecipients() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getRecipients());
        }
        if (value.getGroupType() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getGroupType());
        }
        if (value.getThumbnailUrl() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getThumbnailUrl());
        }
        final Long _tmp;
        _tmp = __dateConverter.toTimestamp(value.getLastModifiedDate());
        if (_tmp == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, _tmp);
        }
        if (value.getLastMessageUid() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getLastMessageUid());
        }
        final int _tmp_1;
        _tmp_1 = value.isDeleted() ? 1 : 0;
        stmt.bindLong(9, _tmp_1);
        final Long _tmp_2;
        _tmp_2 = __dateConverter.toTimestamp(value.getDeletionDate());
        if (_tmp_2 == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindLong(10, _tmp_2);
        }
        // Eleventh placeholder: the WHERE key, which is the same ID that was bound as the new
        // value in parameter 1.
        stmt.bindLong(11, value.getId());
      }
    };
  }

  @Override
  public void insertAll(List<PSNConversation> conversations) {
    // Throws if the calling thread already holds a suspending transaction, so a blocking
    // transaction is not opened inside one.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // All entities are inserted in one transaction, so a failure on any element rolls back the
      // ones written before it.
      __insertionAdapterOfPSNConversation.insert(conversations);
      // Only marking success before endTransaction commits the work; if insert throws, this is
      // skipped and the finally block rolls back.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public long insert(PSNConversation conversation) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns the row id SQLite assigned to the inserted row. For an entity with id 0, this is
      // the key it was stored under.
      long _result = __insertionAdapterOfPSNConversation.insertAndReturnId(conversation);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll(List<PSNConversation> conversations) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Deletes each entity by its ID in the same transaction; the count of deleted rows that
      // handleMultiple returns is discarded.
      __deletionAdapterOfPSNConversation.handleMultiple(conversations);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateAll(List<PSNConversation> conversations) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Updates each entity by its ID; entities with no matching row are silently skipped, not
      // inserted.
      __updateAdapterOfPSNConversation.handleMultiple(conversations);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(PSNConversation conversation) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Single-entity update; like updateAll it gives no sign whether any row matched.
      __updateAdapterOfPSNConversation.handle(conversation);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateConversationList(List<PSNConversation> conversations,
      PSNAccount psnAccount) {
    // No suspending-transaction assertion is made here before the transaction is opened, unlike
    // the other write methods.
    __db.beginTransaction();
    try {
      // Runs the interface's default body and passes this DAO, so the DAO calls that body makes go
      // through this instance. The writes they make open nested transactions inside this one, so
      // everything commits or rolls back together.
      PSNConversationDao.DefaultImpls.updateConversationList(PSNConversationDao_Impl.this, conversations, psnAccount);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public LiveData<List<PSNConversation>> getAllConversationByAccountLive(String accountUsername) {
    // An account username of null is bound as NULL; because NULL = NULL is not true in SQL, that
    // case yields an empty list.
    final String _sql = "SELECT * FROM CONVERSATION WHERE PSN_ACCOUNT_USERNAME = ?";
    // The statement is bound once here and reused by every re-run of the query below; it is
    // released only when the callable is finalized.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (accountUsername == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, accountUsername);
    }
    // Watches only the CONVERSATION table. Any committed write to it invalidates the LiveData and
    // calls call() again to produce a fresh list. The false argument means the query is not
    // wrapped in a transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"CONVERSATION"}, false, new Callable<List<PSNConversation>>() {
      @Override
      public List<PSNConversation> call() throws Exception {
        // Each re-run opens a new cursor and closes it in the finally block, while the bound
        // statement itself stays alive.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column positions are looked up by name once per run, and the lookup throws if the
          // result lacks a column. A change to the table's columns therefore fails loudly instead
          // of reading the wrong data.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "ID");
          final int _cursorIndexOfPsnAccountUsername = CursorUtil.getColumnIndexOrThrow(_cursor, "PSN_ACCOUNT_USERNAME");
          final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "UID");
          final int _cursorIndexOfRecipients = CursorUtil.getColumnIndexOrThrow(_cursor, "RECIPIENTS");
          final int _cursorIndexOfGroupType = CursorUtil.getColumnIndexOrThrow(_cursor, "GROUP_TYPE");
          final int _cursorIndexOfThumbnailUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "THUMBNAIL_URL");
          final int _cursorIndexOfLastModifiedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "LAST_MODIFIED_DATE");
          final int _cursorIndexOfLastMessageUid = CursorUtil.getColumnIndexOrThrow(_cursor, "LAST_MESSAGE_UID");
          final int _cursorIndexOfIsDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "IS_DELETED");
          final int _cursorIndexOfDeletionDate = CursorUtil.getColumnIndexOrThrow(_cursor, "DELETION_DATE");
          // The list is sized to the row count, so a query matching no rows returns an empty list,
          // not null.
          final List<PSNConversation> _result = new ArrayList<PSNConversation>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final PSNConversation _item;
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final String _tmpPsnAccountUsername;
            _tmpPsnAccountUsername = _cursor.getString(_cursorIndexOfPsnAccountUsername);
            final String _tmpUid;
            _tmpUid = _cursor.getString(_cursorIndexOfUid);
            final String _tmpRecipients;
            _tmpRecipients = _cursor.getString(_cursorIndexOfRecipients);
            final String _tmpGroupType;
            _tmpGroupType = _cursor.getString(_cursorIndexOfGroupType);
            final String _tmpThumbnailUrl;
            _tmpThumbnailUrl = _cursor.getString(_cursorIndexOfThumbnailUrl);
            final Long _tmpLastModifiedDate;
            // Cursor.getLong cannot report NULL, so the column is tested first; a NULL timestamp
            // becomes a null Long before it is converted to a Date.
            if (_cursor.isNull(_cursorIndexOfLastModifiedDate)) {
              _tmpLastModifiedDate = null;
            } else {
              _tmpLastModifiedDate = _cursor.getLong(_cursorIndexOfLastModifiedDate);
            }
            final Date _tmpLastModifiedDate_1;
            _tmpLastModifiedDate_1 = __dateConverter.toDate(_tmpLastModifiedDate);
            final String _tmpLastMessageUid;
            _tmpLastMessageUid = _cursor.getString(_cursorIndexOfLastMessageUid);
            final boolean _tmpIsDeleted;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsDeleted);
            // Any nonzero stored value counts as deleted: 1 gives true and 0 gives false.
            _tmpIsDeleted = _tmp != 0;
            final Long _tmpDeletionDate;
            if (_cursor.isNull(_cursorIndexOfDeletionDate)) {
              _tmpDeletionDate = null;
            } else {
              _tmpDeletionDate = _cursor.getLong(_cursorIndexOfDeletionDate);
            }
            final Date _tmpDeletionDate_1;
            _tmpDeletionDate_1 = __dateConverter.toDate(_tmpDeletionDate);
            // The constructor arguments follow the table's column order; they must stay in step
            // with the entity's constructor signature.
            _item = new PSNConversation(_tmpId,_tmpPsnAccountUsername,_tmpUid,_tmpRecipients,_tmpGroupType,_tmpThumbnailUrl,_tmpLastModifiedDate_1,_tmpLastMessageUid,_tmpIsDeleted,_tmpDeletionDate_1);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Frees the shared statement only when the callable is garbage-collected, because each
        // invalidation reuses it.
        _statement.release();
      }
    });
  }

  @Override
  public List<PSNConversation> getAllConversationByAccount(String accountUsername) {
    // Same query as the LiveData variant, but it runs once on the calling thread and returns a
    // plain snapshot list.
    final String _sql = "SELECT * FROM CONVERSATION WHERE PSN_ACCOUNT_USERNAME = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (accountUsername == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, accountUsername);
    }
    // The check comes after binding but before the query runs, so a caller in a suspending
    // transaction fails before touching the cursor.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "ID");
      final int _cursorIndexOfPsnAccountUsername = CursorUtil.getColumnIndexOrThrow(_cursor, "PSN_ACCOUNT_USERNAME");
      final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "UID");
      final int _cursorIndexOfRecipients = CursorUtil.getColumnIndexOrThrow(_cursor, "RECIPIENTS");
      final int _cursorIndexOfGroupType = CursorUtil.getColumnIndexOrThrow(_cursor, "GROUP_TYPE");
      final int _cursorIndexOfThumbnailUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "THUMBNAIL_URL");
      final int _cursorIndexOfLastModifiedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "LAST_MODIFIED_DATE");
      final int _cursorIndexOfLastMessageUid = CursorUtil.getColumnIndexOrThrow(_cursor, "LAST_MESSAGE_UID");
      final int _cursorIndexOfIsDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "IS_DELETED");
      final int _cursorIndexOfDeletionDate = CursorUtil.getColumnIndexOrThrow(_cursor, "DELETION_DATE");
      // Rows are decoded in cursor order; the query has no ORDER BY, so the list order is whatever
      // SQLite returns.
      final List<PSNConversation> _result = new ArrayList<PSNConversation>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final PSNConversation _item;
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        final String _tmpPsnAccountUsername;
        _tmpPsnAccountUsername = _cursor.getString(_cursorIndexOfPsnAccountUsername);
        final String _tmpUid;
        _tmpUid = _cursor.getString(_cursorIndexOfUid);
        final String _tmpRecipients;
        _tmpRecipients = _cursor.getString(_cursorIndexOfRecipients);
        final String _tmpGroupType;
        _tmpGroupType = _cursor.getString(_cursorIndexOfGroupType);
        final String _tmpThumbnailUrl;
        _tmpThumbnailUrl = _cursor.getString(_cursorIndexOfThumbnailUrl);
        final Long _tmpLastModifiedDate;
        if (_cursor.isNull(_cursorIndexOfLastModifiedDate)) {
          _tmpLastModifiedDate = null;
        } else {
          _tmpLastModifiedDate = _cursor.getLong(_cursorIndexOfLastModifiedDate);
        }
        final Date _tmpLastModifiedDate_1;
        _tmpLastModifiedDate_1 = __dateConverter.toDate(_tmpLastModifiedDate);
        final String _tmpLastMessageUid;
        _tmpLastMessageUid = _cursor.getString(_cursorIndexOfLastMessageUid);
        final boolean _tmpIsDeleted;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsDeleted);
        _tmpIsDeleted = _tmp != 0;
        final Long _tmpDeletionDate;
        if (_cursor.isNull(_cursorIndexOfDeletionDate)) {
          _tmpDeletionDate = null;
        } else {
          _tmpDeletionDate = _cursor.getLong(_cursorIndexOfDeletionDate);
        }
        final Date _tmpDeletionDate_1;
        _tmpDeletionDate_1 = __dateConverter.toDate(_tmpDeletionDate);
        _item = new PSNConversation(_tmpId,_tmpPsnAccountUsername,_tmpUid,_tmpRecipients,_tmpGroupType,_tmpThumbnailUrl,_tmpLastModifiedDate_1,_tmpLastMessageUid,_tmpIsDeleted,_tmpDeletionDate_1);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      // Unlike the LiveData variants, this statement is used once, so it is released right after
      // the cursor closes.
      _statement.release();
    }
  }

  @Override
  public PSNConversation getConversationById(String id) {
    // The lookup matches the UID column, not the integer ID key, against the given string.
    final String _sql = "SELECT * FROM CONVERSATION WHERE UID = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "ID");
      final int _cursorIndexOfPsnAccountUsername = CursorUtil.getColumnIndexOrThrow(_cursor, "PSN_ACCOUNT_USERNAME");
      final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "UID");
      final int _cursorIndexOfRecipients = CursorUtil.getColumnIndexOrThrow(_cursor, "RECIPIENTS");
      final int _cursorIndexOfGroupType = CursorUtil.getColumnIndexOrThrow(_cursor, "GROUP_TYPE");
      final int _cursorIndexOfThumbnailUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "THUMBNAIL_URL");
      final int _cursorIndexOfLastModifiedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "LAST_MODIFIED_DATE");
      final int _cursorIndexOfLastMessageUid = CursorUtil.getColumnIndexOrThrow(_cursor, "LAST_MESSAGE_UID");
      final int _cursorIndexOfIsDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "IS_DELETED");
      final int _cursorIndexOfDeletionDate = CursorUtil.getColumnIndexOrThrow(_cursor, "DELETION_DATE");
      final PSNConversation _result;
      // Only the first row is read; if several rows share the same UID, the rest are ignored.
      if(_cursor.moveToFirst()) {
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        final String _tmpPsnAccountUsername;
        _tmpPsnAccountUsername = _cursor.getString(_cursorIndexOfPsnAccountUsername);
        final String _tmpUid;
        _tmpUid = _cursor.getString(_cursorIndexOfUid);
        final String _tmpRecipients;
        _tmpRecipients = _cursor.getString(_cursorIndexOfRecipients);
        final String _tmpGroupType;
        _tmpGroupType = _cursor.getString(_cursorIndexOfGroupType);
        final String _tmpThumbnailUrl;
        _tmpThumbnailUrl = _cursor.getString(_cursorIndexOfThumbnailUrl);
        final Long _tmpLastModifiedDate;
        if (_cursor.isNull(_cursorIndexOfLastModifiedDate)) {
          _tmpLastModifiedDate = null;
        } else {
          _tmpLastModifiedDate = _cursor.getLong(_cursorIndexOfLastModifiedDate);
        }
        final Date _tmpLastModifiedDate_1;
        _tmpLastModifiedDate_1 = __dateConverter.toDate(_tmpLastModifiedDate);
        final String _tmpLastMessageUid;
        _tmpLastMessageUid = _cursor.getString(_cursorIndexOfLastMessageUid);
        final boolean _tmpIsDeleted;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsDeleted);
        _tmpIsDeleted = _tmp != 0;
        final Long _tmpDeletionDate;
        if (_cursor.isNull(_cursorIndexOfDeletionDate)) {
          _tmpDeletionDate = null;
        } else {
          _tmpDeletionDate = _cursor.getLong(_cursorIndexOfDeletionDate);
        }
        final Date _tmpDeletionDate_1;
        _tmpDeletionDate_1 = __dateConverter.toDate(_tmpDeletionDate);
        _result = new PSNConversation(_tmpId,_tmpPsnAccountUsername,_tmpUid,_tmpRecipients,_tmpGroupType,_tmpThumbnailUrl,_tmpLastModifiedDate_1,_tmpLastMessageUid,_tmpIsDeleted,_tmpDeletionDate_1);
      } else {
        // With no matching row, or with a null argument, the method returns null rather than
        // throwing.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public LiveData<PSNConversation> getConversationByIdLive(String id) {
    // Uses the same UID lookup as getConversationById, but through LiveData, so observers receive
    // a new value after each CONVERSATION write.
    final String _sql = "SELECT * FROM CONVERSATION WHERE UID = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    // After an invalidation, the LiveData can emit null if the row with that UID was removed,
    // since call() returns null when no row matches.
    return __db.getInvalidationTracker().createLiveData(new String[]{"CONVERSATION"}, false, new Callable<PSNConversation>() {
      @Override
      public PSNConversation call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "ID");
          final int _cursorIndexOfPsnAccountUsername = CursorUtil.getColumnIndexOrThrow(_cursor, "PSN_ACCOUNT_USERNAME");
          final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "UID");
          final int _cursorIndexOfRecipients = CursorUtil.getColumnIndexOrThrow(_cursor, "RECIPIENTS");
          final int _cursorIndexOfGroupType = CursorUtil.getColumnIndexOrThrow(_cursor, "GROUP_TYPE");
          final int _cursorIndexOfThumbnailUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "THUMBNAIL_URL");
          final int _cursorIndexOfLastModifiedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "LAST_MODIFIED_DATE");
          final int _cursorIndexOfLastMessageUid = CursorUtil.getColumnIndexOrThrow(_cursor, "LAST_MESSAGE_UID");
          final int _cursorIndexOfIsDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "IS_DELETED");
          final int _cursorIndexOfDeletionDate = CursorUtil.getColumnIndexOrThrow(_cursor, "DELETION_DATE");
          final PSNConversation _result;
          if(_cursor.moveToFirst()) {
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final String _tmpPsnAccountUsername;
            _tmpPsnAccountUsername = _cursor.getString(_cursorIndexOfPsnAccountUsername);
            final String _tmpUid;
            _tmpUid = _cursor.getString(_cursorIndexOfUid);
            final String _tmpRecipients;
            _tmpRecipients = _cursor.getString(_cursorIndexOfRecipients);
            final String _tmpGroupType;
            _tmpGroupType = _cursor.getString(_cursorIndexOfGroupType);
            final String _tmpThumbnailUrl;
            _tmpThumbnailUrl = _cursor.getString(_cursorIndexOfThumbnailUrl);
            final Long _tmpLastModifiedDate;
            if (_cursor.isNull(_cursorIndexOfLastModifiedDate)) {
              _tmpLastModifiedDate = null;
            } else {
              _tmpLastModifiedDate = _cursor.getLong(_cursorIndexOfLastModifiedDate);
            }
            final Date _tmpLastModifiedDate_1;
            _tmpLastModifiedDate_1 = __dateConverter.toDate(_tmpLastModifiedDate);
            final String _tmpLastMessageUid;
            _tmpLastMessageUid = _cursor.getString(_cursorIndexOfLastMessageUid);
            final boolean _tmpIsDeleted;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsDeleted);
            _tmpIsDeleted = _tmp != 0;
            final Long _tmpDeletionDate;
            if (_cursor.isNull(_cursorIndexOfDeletionDate)) {
              _tmpDeletionDate = null;
            } else {
              _tmpDeletionDate = _cursor.getLong(_cursorIndexOfDeletionDate);
            }
            final Date _tmpDeletionDate_1;
            _tmpDeletionDate_1 = __dateConverter.toDate(_tmpDeletionDate);
            _result = new PSNConversation(_tmpId,_tmpPsnAccountUsername,_tmpUid,_tmpRecipients,_tmpGroupType,_tmpThumbnailUrl,_tmpLastModifiedDate_1,_tmpLastMessageUid,_tmpIsDeleted,_tmpDeletionDate_1);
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
        // The statement is released only here, because every re-run of call() reuses it.
        _statement.release();
      }
    });
  }

  @Override
  public PSNConversation getConversationByRecipient(String recipients) {
    // Matches the stored RECIPIENTS string exactly, so a different order or spacing of the same
    // recipients does not match.
    final String _sql = "SELECT * FROM CONVERSATION WHERE RECIPIENTS = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (recipients == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, recipients);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "ID");
      final int _cursorIndexOfPsnAccountUsername = CursorUtil.getColumnIndexOrThrow(_cursor, "PSN_ACCOUNT_USERNAME");
      final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "UID");
      final int _cursorIndexOfRecipients = CursorUtil.getColumnIndexOrThrow(_cursor, "RECIPIENTS");
      final int _cursorIndexOfGroupType = CursorUtil.getColumnIndexOrThrow(_cursor, "GROUP_TYPE");
      final int _cursorIndexOfThumbnailUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "THUMBNAIL_URL");
      final int _cursorIndexOfLastModifiedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "LAST_MODIFIED_DATE");
      final int _cursorIndexOfLastMessageUid = CursorUtil.getColumnIndexOrThrow(_cursor, "LAST_MESSAGE_UID");
      final int _cursorIndexOfIsDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "IS_DELETED");
      final int _cursorIndexOfDeletionDate = CursorUtil.getColumnIndexOrThrow(_cursor, "DELETION_DATE");
      final PSNConversation _result;
      // Only the first match is returned if more than one conversation has the same recipients
      // string.
      if(_cursor.moveToFirst()) {
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        final String _tmpPsnAccountUsername;
        _tmpPsnAccountUsername = _cursor.getString(_cursorIndexOfPsnAccountUsername);
        final String _tmpUid;
        _tmpUid = _cursor.getString(_cursorIndexOfUid);
        final String _tmpRecipients;
        _tmpRecipients = _cursor.getString(_cursorIndexOfRecipients);
        final String _tmpGroupType;
        _tmpGroupType = _cursor.getString(_cursorIndexOfGroupType);
        final String _tmpThumbnailUrl;
        _tmpThumbnailUrl = _cursor.getString(_cursorIndexOfThumbnailUrl);
        final Long _tmpLastModifiedDate;
        if (_cursor.isNull(_cursorIndexOfLastModifiedDate)) {
          _tmpLastModifiedDate = null;
        } else {
          _tmpLastModifiedDate = _cursor.getLong(_cursorIndexOfLastModifiedDate);
        }
        final Date _tmpLastModifiedDate_1;
        _tmpLastModifiedDate_1 = __dateConverter.toDate(_tmpLastModifiedDate);
        final String _tmpLastMessageUid;
        _tmpLastMessageUid = _cursor.getString(_cursorIndexOfLastMessageUid);
        final boolean _tmpIsDeleted;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsDeleted);
        _tmpIsDeleted = _tmp != 0;
        final Long _tmpDeletionDate;
        if (_cursor.isNull(_cursorIndexOfDeletionDate)) {
          _tmpDeletionDate = null;
        } else {
          _tmpDeletionDate = _cursor.getLong(_cursorIndexOfDeletionDate);
        }
        final Date _tmpDeletionDate_1;
        _tmpDeletionDate_1 = __dateConverter.toDate(_tmpDeletionDate);
        _result = new PSNConversation(_tmpId,_tmpPsnAccountUsername,_tmpUid,_tmpRecipients,_tmpGroupType,_tmpThumbnailUrl,_tmpLastModifiedDate_1,_tmpLastMessageUid,_tmpIsDeleted,_tmpDeletionDate_1);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      // The statement is released after the cursor closes, even when decoding a row throws.
      _statement.release();
    }
  }
}
