/*
 * Implements PSNMessageDao on the MESSAGE table of a Room database, turning PSNMessage objects
 * into SQL rows and back. Writes go through three reusable Room adapters and one shared UPDATE
 * statement. Each write runs between beginTransaction and endTransaction, so an exception leaves
 * the table unchanged. Reads bind their arguments into a pooled RoomSQLiteQuery, copy every cursor
 * row column by column into a new PSNMessage, and then release the query. The LiveData reads keep
 * their query for the life of the observer's Callable and rerun it whenever MESSAGE, and for the
 * counts also CONVERSATION, changes. Dates pass through one shared DateConverter and booleans are
 * stored as 1 or 0, so the bind code and the read code must stay in step column for column.
 */
package com.dranelix.yapsnapp.database.dao;

import android.database.Cursor;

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
import com.dranelix.yapsnapp.database.entities.PSNMessage;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * All fields are set once in the constructor and shared by every call; each method otherwise works
 * only with local variables, statements and cursors.
 */
@SuppressWarnings("unchecked")
public final class PSNMessageDao_Impl implements PSNMessageDao {
  /**
   * Database whose transactions, query helper and invalidation tracker every method here uses; it
   * is supplied by the caller and never replaced.
   */
  private final RoomDatabase __db;

  /**
   * Provides and binds the INSERT OR REPLACE statement that insert and insertAll run; Room keeps
   * the compiled statement for reuse between calls.
   */
  private final EntityInsertionAdapter<PSNMessage> __insertionAdapterOfPSNMessage;

  /**
   * One converter shared by every bind and every read, turning a Date into a Long timestamp and a
   * Long back into a Date; the results are null-checked around each call so an absent date is
   * stored as SQL NULL.
   */
  private final DateConverter __dateConverter = new DateConverter();

  /**
   * Deletes a row by ID alone; every other field of the message passed in is ignored.
   */
  private final EntityDeletionOrUpdateAdapter<PSNMessage> __deletionAdapterOfPSNMessage;

  /**
   * Rewrites all seventeen columns of the row whose ID equals the message's id.
   */
  private final EntityDeletionOrUpdateAdapter<PSNMessage> __updateAdapterOfPSNMessage;

  /**
   * Compiled UPDATE that marks a whole conversation read; it is borrowed with acquire and must be
   * handed back with release after each use.
   */
  private final SharedSQLiteStatement __preparedStmtOfSetMessagesRead;

  /**
   * Only wires up the adapters and the shared statement; no SQL runs until one of the methods
   * below is called.
   */
  public PSNMessageDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfPSNMessage = new EntityInsertionAdapter<PSNMessage>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL for the ID column, leaving the key to the
        // database, while any other id, say 42, is written as given. OR REPLACE then deletes any
        // existing row whose key or unique values conflict with the new row instead of failing the
        // insert.
        return "INSERT OR REPLACE INTO `MESSAGE` (`ID`,`GROUP_UID`,`PSN_ID`,`MESSAGE_TYPE`,`SENDER`,`SENDER_ID`,`CONTENT`,`CREATION_DATE`,`ATTACH_LINK`,`IS_READ`,`IS_SENDING`,`IS_DELETED`,`DELETION_DATE`,`STICKER_LINK`,`STICKER_NUMBER`,`STICKER_PACKAGE_ID`,`STICKER_MANIFEST_URL`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PSNMessage value) {
        // Placeholders 1 to 17 follow the column list of the query above; moving one binding
        // shifts every later value into the wrong column. The id is a primitive long and is bound
        // as is, so 0 reaches nullif and becomes NULL.
        stmt.bindLong(1, value.getId());
        // Every nullable text field gets an explicit bindNull, since the platform refuses a null
        // passed to bindString.
        if (value.getGroupUid() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getGroupUid());
        }
        if (value.getPsnId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getPsnId());
        }
        if (value.getMessageType() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getMessageType());
        }
        if (value.getSender() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getSender());
        }
        if (value.getSenderId() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getSenderId());
        }
        if (value.getContent() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getContent());
        }
        final Long _tmp;
        // The creation date becomes a Long timestamp through the shared converter; a null result
        // is stored as NULL rather than as 0.
        _tmp = __dateConverter.toTimestamp(value.getCreationDate());
        if (_tmp == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, _tmp);
        }
        if (value.getAttachLink() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getAttachLink());
        }
        final int _tmp_1;
        // Booleans are stored as integers, true as 1 and false as 0; the read code turns any
        // non-zero value back into true.
        _tmp_1 = value.isRead() ? 1 : 0;
        stmt.bindLong(10, _tmp_1);
        final int _tmp_2;
        _tmp_2 = value.isSending() ? 1 : 0;
        stmt.bindLong(11, _tmp_2);
        final int _tmp_3;
        _tmp_3 = value.isDeleted() ? 1 : 0;
        stmt.bindLong(12, _tmp_3);
        final Long _tmp_4;
        // The deletion date follows the same rule as the creation date: timestamp when present,
        // NULL when the converter gives null.
        _tmp_4 = __dateConverter.toTimestamp(value.getDeletionDate());
        if (_tmp_4 == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindLong(13, _tmp_4);
        }
        // The four sticker fields follow the same null-or-string rule and fill the last four
        // placeholders, 14 to 17.
        if (value.getStickerLink() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getStickerLink());
        }
        if (value.getStickerNumber() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getStickerNumber());
        }
        if (value.getStickerPackageId() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getStickerPackageId());
        }
        if (value.getStickerManifestUrl() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getStickerManifestUrl());
        }
      }
    };
    // Used by delete and deleteAll; the count of deleted rows that Room can report is dropped by
    // those void methods.
    this.__deletionAdapterOfPSNMessage = new EntityDeletionOrUpdateAdapter<PSNMessage>(__db) {
      @Override
      public String createQuery() {
        // A message whose ID matches no row deletes nothing and raises no error.
        return "DELETE FROM `MESSAGE` WHERE `ID` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PSNMessage value) {
        // Only the key is read from the entity, so a message with id 0 would target a row with ID
        // 0.
        stmt.bindLong(1, value.getId());
      }
    };
    this.__updateAdapterOfPSNMessage = new EntityDeletionOrUpdateAdapter<PSNMessage>(__db) {
      @Override
      public String createQuery() {
        // UPDATE OR REPLACE makes SQLite delete any other row whose unique values would collide
        // with the new ones, instead of aborting the update. ID is assigned its own value and also
        // used in the WHERE clause, which is why this statement takes an eighteenth parameter.
        return "UPDATE OR REPLACE `MESSAGE` SET `ID` = ?,`GROUP_UID` = ?,`PSN_ID` = ?,`MESSAGE_TYPE` = ?,`SENDER` = ?,`SENDER_ID` = ?,`CONTENT` = ?,`CREATION_DATE` = ?,`ATTACH_LINK` = ?,`IS_READ` = ?,`IS_SENDING` = ?,`IS_DELETED` = ?,`DELETION_DATE` = ?,`STICKER_LINK` = ?,`STICKER_NUMBER` = ?,`STICKER_PACKAGE_ID` = ?,`STICKER_MANIFEST_URL` = ? WHERE `ID` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PSNMessage value) {
        // Positions 1 to 17 mirror the insert binding exactly; here, unlike insert, an id of 0
        // stays 0 and simply matches no row unless one has ID 0.
        stmt.bindLong(1, value.getId());
        if (value.getGroupUid() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getGroupUid());
        }
        if (value.getPsnId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getPsnId());
        }
        if (value.getMessageType() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getMessageType());
        }
        if (value.getSender() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getSender());
        }
        if (value.getSenderId() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getSenderId());
        }
        if (value.getContent() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getContent());
        }
        // Same date conversion as the insert binding: Long timestamp when the converter returns
        // one, NULL otherwise.
        final Long _tmp;
        _tmp = __dateConverter.toTimestamp(value.getCreationDate());
        if (_tmp == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, _tmp);
        }
        if (value.getAttachLink() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getAttachLink());
        }
        // Boolean flags are again written as 1 or 0, matching what the insert stores.
        final int _tmp_1;
        _tmp_1 = value.isRead() ? 1 : 0;
        stmt.bindLong(10, _tmp_1);
        final int _tmp_2;
        _tmp_2 = value.isSending() ? 1 : 0;
        stmt.bindLong(11, _tmp_2);
        final int _tmp_3;
        _tmp_3 = value.isDeleted() ? 1 : 0;
        stmt.bindLong(12, _tmp_3);
        final Long _tmp_4;
        _tmp_4 = __dateConverter.toTimestamp(value.getDeletionDate());
        if (_tmp_4 == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindLong(13, _tmp_4);
        }
        if (value.getStickerLink() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getStickerLink());
        }
        if (value.getStickerNumber() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getStickerNumber());
        }
        if (value.getStickerPackageId() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getStickerPackageId());
        }
        if (value.getStickerManifestUrl() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getStickerManifestUrl());
        }
        // Placeholder 18 is the WHERE key. It repeats the id bound at position 1, so an update
        // never moves a row to another ID.
        stmt.bindLong(18, value.getId());
      }
    };
    // Shared statement with no entity binding; setMessagesRead binds the single group uid itself
    // each time.
    this.__preparedStmtOfSetMessagesRead = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // A null group uid turns the condition into GROUP_UID = NULL, which SQL never treats as
        // true, so no row changes.
        final String _query = "UPDATE MESSAGE SET IS_READ = 1 WHERE GROUP_UID = ?";
        return _query;
      }
    };
  }

  /**
   * Writes the whole list in one transaction, so either every message is stored or, if any insert
   * throws, none are.
   */
  @Override
  public void insertAll(final List<PSNMessage> messages) {
    // Room's guard for blocking calls: it throws if a suspending transaction is active, which this
    // blocking call could not take part in.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfPSNMessage.insert(messages);
      // Reached only when the insert did not throw; endTransaction in finally commits if this flag
      // was set and rolls back otherwise.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Returns the rowid SQLite reports for the written row. When the id was 0 this is the key the
   * database chose; nothing here writes it back into message.
   */
  @Override
  public long insert(final PSNMessage message) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      long _result = __insertionAdapterOfPSNMessage.insertAndReturnId(message);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Deletes each message by its ID inside one transaction; an empty list runs no DELETE and ends
   * an empty transaction.
   */
  @Override
  public void deleteAll(final List<PSNMessage> messages) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfPSNMessage.handleMultiple(messages);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Single-row delete with the same rollback-on-exception pattern as the other writes.
   */
  @Override
  public void delete(final PSNMessage message) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfPSNMessage.handle(message);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Applies the full-row update to each message in turn inside one transaction; a message whose ID
   * is not stored is skipped silently, because its UPDATE matches nothing.
   */
  @Override
  public void updateAll(final List<PSNMessage> messages) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfPSNMessage.handleMultiple(messages);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Rewrites one row by ID; if no row has that ID, nothing changes and no error is raised.
   */
  @Override
  public void update(final PSNMessage message) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfPSNMessage.handle(message);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Runs the interface's default body for this method inside one transaction, so its reads and
   * writes commit or roll back together. Unlike the other writes it skips the
   * suspending-transaction check. Any calls the body makes on this DAO open their own
   * transactions, which Android nests inside this one, so nothing commits until this outer
   * transaction ends successfully.
   */
  @Override
  public void updateMessageList(final List<PSNMessage> messages, final PSNAccount account) {
    __db.beginTransaction();
    try {
      // PSNMessageDao_Impl.this hands this instance to the default implementation as the DAO it
      // works through.
      PSNMessageDao.DefaultImpls.updateMessageList(PSNMessageDao_Impl.this, messages, account);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void setMessagesRead(final String conversationUid) {
    __db.assertNotSuspendingTransaction();
    // Borrows the shared compiled statement; release in finally hands it back for reuse after the
    // transaction ends, whether or not the update threw.
    final SupportSQLiteStatement _stmt = __preparedStmtOfSetMessagesRead.acquire();
    int _argIndex = 1;
    if (conversationUid == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, conversationUid);
    }
    // Binding happens before the transaction opens; only the UPDATE itself runs inside it.
    __db.beginTransaction();
    try {
      // Sets IS_READ on every row of the conversation, including rows already read or flagged
      // deleted; the count of changed rows is discarded.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfSetMessagesRead.release(_stmt);
    }
  }

  /**
   * Live, newest-first page of one conversation's messages that are not flagged deleted, sized by
   * limit.
   */
  @Override
  public LiveData<List<PSNMessage>> getMessageListByConversationLive(final String groupUid,
      final int limit) {
    // Rows are sorted by CREATION_DATE descending, and SQLite puts NULL dates last in that order.
    // SQLite treats a negative LIMIT as no limit, so limit -1 returns every matching row, while 0
    // returns none.
    final String _sql = "SELECT * FROM MESSAGE where GROUP_UID = ? and IS_DELETED = 0 ORDER BY CREATION_DATE DESC LIMIT ?";
    // The statement comes from Room's pool with two argument slots. It lives as long as the
    // LiveData and goes back to the pool only from finalize below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (groupUid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, groupUid);
    }
    _argIndex = 2;
    _statement.bindLong(_argIndex, limit);
    // The LiveData reruns call() on Room's query executor whenever the invalidation tracker
    // reports a change to MESSAGE while it has active observers. The false argument means each run
    // is not wrapped in a transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"MESSAGE"}, false, new Callable<List<PSNMessage>>() {
      @Override
      public List<PSNMessage> call() throws Exception {
        // Each run opens a new cursor on the same bound statement; the cursor is closed in
        // finally, but the statement is kept for the next run.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column positions are looked up by name once per run. A column missing from the result
          // throws instead of reading the wrong data.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "ID");
          final int _cursorIndexOfGroupUid = CursorUtil.getColumnIndexOrThrow(_cursor, "GROUP_UID");
          final int _cursorIndexOfPsnId = CursorUtil.getColumnIndexOrThrow(_cursor, "PSN_ID");
          final int _cursorIndexOfMessageType = CursorUtil.getColumnIndexOrThrow(_cursor, "MESSAGE_TYPE");
          final int _cursorIndexOfSender = CursorUtil.getColumnIndexOrThrow(_cursor, "SENDER");
          final int _cursorIndexOfSenderId = CursorUtil.getColumnIndexOrThrow(_cursor, "SENDER_ID");
          final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "CONTENT");
          final int _cursorIndexOfCreationDate = CursorUtil.getColumnIndexOrThrow(_cursor, "CREATION_DATE");
          final int _cursorIndexOfAttachLink = CursorUtil.getColumnIndexOrThrow(_cursor, "ATTACH_LINK");
          final int _cursorIndexOfIsRead = CursorUtil.getColumnIndexOrThrow(_cursor, "IS_READ");
          final int _cursorIndexOfIsSending = CursorUtil.getColumnIndexOrThrow(_cursor, "IS_SENDING");
          final int _cursorIndexOfIsDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "IS_DELETED");
          final int _cursorIndexOfDeletionDate = CursorUtil.getColumnIndexOrThrow(_cursor, "DELETION_DATE");
          final int _cursorIndexOfStickerLink = CursorUtil.getColumnIndexOrThrow(_cursor, "STICKER_LINK");
          final int _cursorIndexOfStickerNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "STICKER_NUMBER");
          final int _cursorIndexOfStickerPackageId = CursorUtil.getColumnIndexOrThrow(_cursor, "STICKER_PACKAGE_ID");
          final int _cursorIndexOfStickerManifestUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "STICKER_MANIFEST_URL");
          // Sized to the row count; an empty result gives an empty list, never null.
          final List<PSNMessage> _result = new ArrayList<PSNMessage>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final PSNMessage _item;
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final String _tmpGroupUid;
            _tmpGroupUid = _cursor.getString(_cursorIndexOfGroupUid);
            final String _tmpPsnId;
            _tmpPsnId = _cursor.getString(_cursorIndexOfPsnId);
            final String _tmpMessageType;
            _tmpMessageType = _cursor.getString(_cursorIndexOfMessageType);
            final String _tmpSender;
            _tmpSender = _cursor.getString(_cursorIndexOfSender);
            final String _tmpSenderId;
            _tmpSenderId = _cursor.getString(_cursorIndexOfSenderId);
            final String _tmpContent;
            _tmpContent = _cursor.getString(_cursorIndexOfContent);
            final Long _tmpCreationDate;
            // The timestamp is null-checked before getLong, so a NULL date reaches the converter
            // as null and not as 0.
            if (_cursor.isNull(_cursorIndexOfCreationDate)) {
              _tmpCreationDate = null;
            } else {
              _tmpCreationDate = _cursor.getLong(_cursorIndexOfCreationDate);
            }
            final Date _tmpCreationDate_1;
            _tmpCreationDate_1 = __dateConverter.toDate(_tmpCreationDate);
            final String _tmpAttachLink;
            _tmpAttachLink = _cursor.getString(_cursorIndexOfAttachLink);
            final boolean _tmpIsRead;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsRead);
            // Any non-zero IS_READ counts as read. For example, a stored 2 reads as true and is
            // written back as 1 on the next update.
            _tmpIsRead = _tmp != 0;
            final boolean _tmpIsSending;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfIsSending);
            _tmpIsSending = _tmp_1 != 0;
            final boolean _tmpIsDeleted;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfIsDeleted);
            _tmpIsDeleted = _tmp_2 != 0;
            final Long _tmpDeletionDate;
            if (_cursor.isNull(_cursorIndexOfDeletionDate)) {
              _tmpDeletionDate = null;
            } else {
              _tmpDeletionDate = _cursor.getLong(_cursorIndexOfDeletionDate);
            }
            final Date _tmpDeletionDate_1;
            _tmpDeletionDate_1 = __dateConverter.toDate(_tmpDeletionDate);
            final String _tmpStickerLink;
            _tmpStickerLink = _cursor.getString(_cursorIndexOfStickerLink);
            final String _tmpStickerNumber;
            _tmpStickerNumber = _cursor.getString(_cursorIndexOfStickerNumber);
            final String _tmpStickerPackageId;
            _tmpStickerPackageId = _cursor.getString(_cursorIndexOfStickerPackageId);
            final String _tmpStickerManifestUrl;
            _tmpStickerManifestUrl = _cursor.getString(_cursorIndexOfStickerManifestUrl);
            // Arguments follow the column order read above; the PSNMessage constructor's parameter
            // order must match this sequence exactly.
            _item = new PSNMessage(_tmpId,_tmpGroupUid,_tmpPsnId,_tmpMessageType,_tmpSender,_tmpSenderId,_tmpContent,_tmpCreationDate_1,_tmpAttachLink,_tmpIsRead,_tmpIsSending,_tmpIsDeleted,_tmpDeletionDate_1,_tmpStickerLink,_tmpStickerNumber,_tmpStickerPackageId,_tmpStickerManifestUrl);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The pooled statement is released only when this Callable is garbage-collected, which
      // cannot happen while the LiveData still holds it.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Returns the first row whose PSN_ID matches, or null when none does. The query has no ORDER BY,
   * so when several rows share a PSN_ID it is not fixed which one comes first.
   */
  @Override
  public PSNMessage getPSNMessageByPSNId(final String psnId) {
    final String _sql = "SELECT * FROM MESSAGE WHERE PSN_ID = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (psnId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, psnId);
    }
    __db.assertNotSuspendingTransaction();
    // Blocking read on the caller's thread. Room's query path refuses the main thread unless the
    // database was built to allow it.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "ID");
      final int _cursorIndexOfGroupUid = CursorUtil.getColumnIndexOrThrow(_cursor, "GROUP_UID");
      final int _cursorIndexOfPsnId = CursorUtil.getColumnIndexOrThrow(_cursor, "PSN_ID");
      final int _cursorIndexOfMessageType = CursorUtil.getColumnIndexOrThrow(_cursor, "MESSAGE_TYPE");
      final int _cursorIndexOfSender = CursorUtil.getColumnIndexOrThrow(_cursor, "SENDER");
      final int _cursorIndexOfSenderId = CursorUtil.getColumnIndexOrThrow(_cursor, "SENDER_ID");
      final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "CONTENT");
      final int _cursorIndexOfCreationDate = CursorUtil.getColumnIndexOrThrow(_cursor, "CREATION_DATE");
      final int _cursorIndexOfAttachLink = CursorUtil.getColumnIndexOrThrow(_cursor, "ATTACH_LINK");
      final int _cursorIndexOfIsRead = CursorUtil.getColumnIndexOrThrow(_cursor, "IS_READ");
      final int _cursorIndexOfIsSending = CursorUtil.getColumnIndexOrThrow(_cursor, "IS_SENDING");
      final int _cursorIndexOfIsDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "IS_DELETED");
      final int _cursorIndexOfDeletionDate = CursorUtil.getColumnIndexOrThrow(_cursor, "DELETION_DATE");
      final int _cursorIndexOfStickerLink = CursorUtil.getColumnIndexOrThrow(_cursor, "STICKER_LINK");
      final int _cursorIndexOfStickerNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "STICKER_NUMBER");
      final int _cursorIndexOfStickerPackageId = CursorUtil.getColumnIndexOrThrow(_cursor, "STICKER_PACKAGE_ID");
      final int _cursorIndexOfStickerManifestUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "STICKER_MANIFEST_URL");
      final PSNMessage _result;
      // moveToFirst is false on an empty cursor, which leads to the null return below.
      if(_cursor.moveToFirst()) {
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        final String _tmpGroupUid;
        _tmpGroupUid = _cursor.getString(_cursorIndexOfGroupUid);
        final String _tmpPsnId;
        _tmpPsnId = _cursor.getString(_cursorIndexOfPsnId);
        final String _tmpMessageType;
        _tmpMessageType = _cursor.getString(_cursorIndexOfMessageType);
        final String _tmpSender;
        _tmpSender = _cursor.getString(_cursorIndexOfSender);
        final String _tmpSenderId;
        _tmpSenderId = _cursor.getString(_cursorIndexOfSenderId);
        final String _tmpContent;
        _tmpContent = _cursor.getString(_cursorIndexOfContent);
        final Long _tmpCreationDate;
        if (_cursor.isNull(_cursorIndexOfCreationDate)) {
          _tmpCreationDate = null;
        } else {
          _tmpCreationDate = _cursor.getLong(_cursorIndexOfCreationDate);
        }
        final Date _tmpCreationDate_1;
        // The converter turns a null timestamp into whatever it returns for null; the entity
        // receives that value unchanged.
        _tmpCreationDate_1 = __dateConverter.toDate(_tmpCreationDate);
        final String _tmpAttachLink;
        _tmpAttachLink = _cursor.getString(_cursorIndexOfAttachLink);
        final boolean _tmpIsRead;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsRead);
        _tmpIsRead = _tmp != 0;
        final boolean _tmpIsSending;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsSending);
        _tmpIsSending = _tmp_1 != 0;
        final boolean _tmpIsDeleted;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfIsDeleted);
        _tmpIsDeleted = _tmp_2 != 0;
        final Long _tmpDeletionDate;
        if (_cursor.isNull(_cursorIndexOfDeletionDate)) {
          _tmpDeletionDate = null;
        } else {
          _tmpDeletionDate = _cursor.getLong(_cursorIndexOfDeletionDate);
        }
        final Date _tmpDeletionDate_1;
        _tmpDeletionDate_1 = __dateConverter.toDate(_tmpDeletionDate);
        final String _tmpStickerLink;
        _tmpStickerLink = _cursor.getString(_cursorIndexOfStickerLink);
        final String _tmpStickerNumber;
        _tmpStickerNumber = _cursor.getString(_cursorIndexOfStickerNumber);
        final String _tmpStickerPackageId;
        _tmpStickerPackageId = _cursor.getString(_cursorIndexOfStickerPackageId);
        final String _tmpStickerManifestUrl;
        _tmpStickerManifestUrl = _cursor.getString(_cursorIndexOfStickerManifestUrl);
        _result = new PSNMessage(_tmpId,_tmpGroupUid,_tmpPsnId,_tmpMessageType,_tmpSender,_tmpSenderId,_tmpContent,_tmpCreationDate_1,_tmpAttachLink,_tmpIsRead,_tmpIsSending,_tmpIsDeleted,_tmpDeletionDate_1,_tmpStickerLink,_tmpStickerNumber,_tmpStickerPackageId,_tmpStickerManifestUrl);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor and the pooled statement are both released here, after the result is built,
      // even if mapping a column threw.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns the remaining message with the highest PSN_ID in one conversation, or null if none is
   * left.
   */
  @Override
  public PSNMessage getLastMessageFromConversation(final String groupUid) {
    // In LIKE, '_' matches any single character, so NOT LIKE 'tmp_%' drops every PSN_ID of four or
    // more characters that starts with tmp: 'tmp_1', but also 'tmpA'. The three-letter 'tmp' is
    // kept. SQLite's LIKE ignores ASCII case, so 'TMP_1' is dropped too. A NULL PSN_ID makes the
    // test NULL, so that row is dropped as well.
    final String _sql = "SELECT * FROM MESSAGE where GROUP_UID = ? AND PSN_ID NOT LIKE 'tmp_%' ORDER BY PSN_ID DESC LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (groupUid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, groupUid);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "ID");
      final int _cursorIndexOfGroupUid = CursorUtil.getColumnIndexOrThrow(_cursor, "GROUP_UID");
      final int _cursorIndexOfPsnId = CursorUtil.getColumnIndexOrThrow(_cursor, "PSN_ID");
      final int _cursorIndexOfMessageType = CursorUtil.getColumnIndexOrThrow(_cursor, "MESSAGE_TYPE");
      final int _cursorIndexOfSender = CursorUtil.getColumnIndexOrThrow(_cursor, "SENDER");
      final int _cursorIndexOfSenderId = CursorUtil.getColumnIndexOrThrow(_cursor, "SENDER_ID");
      final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "CONTENT");
      final int _cursorIndexOfCreationDate = CursorUtil.getColumnIndexOrThrow(_cursor, "CREATION_DATE");
      final int _cursorIndexOfAttachLink = CursorUtil.getColumnIndexOrThrow(_cursor, "ATTACH_LINK");
      final int _cursorIndexOfIsRead = CursorUtil.getColumnIndexOrThrow(_cursor, "IS_READ");
      final int _cursorIndexOfIsSending = CursorUtil.getColumnIndexOrThrow(_cursor, "IS_SENDING");
      final int _cursorIndexOfIsDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "IS_DELETED");
      final int _cursorIndexOfDeletionDate = CursorUtil.getColumnIndexOrThrow(_cursor, "DELETION_DATE");
      final int _cursorIndexOfStickerLink = CursorUtil.getColumnIndexOrThrow(_cursor, "STICKER_LINK");
      final int _cursorIndexOfStickerNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "STICKER_NUMBER");
      final int _cursorIndexOfStickerPackageId = CursorUtil.getColumnIndexOrThrow(_cursor, "STICKER_PACKAGE_ID");
      final int _cursorIndexOfStickerManifestUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "STICKER_MANIFEST_URL");
      final PSNMessage _result;
      // When no row survives the filter, including when groupUid is null, the method returns null.
      if(_cursor.moveToFirst()) {
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        final String _tmpGroupUid;
        _tmpGroupUid = _cursor.getString(_cursorIndexOfGroupUid);
        final String _tmpPsnId;
        _tmpPsnId = _cursor.getString(_cursorIndexOfPsnId);
        final String _tmpMessageType;
        _tmpMessageType = _cursor.getString(_cursorIndexOfMessageType);
        final String _tmpSender;
        _tmpSender = _cursor.getString(_cursorIndexOfSender);
        final String _tmpSenderId;
        _tmpSenderId = _cursor.getString(_cursorIndexOfSenderId);
        final String _tmpContent;
        _tmpContent = _cursor.getString(_cursorIndexOfContent);
        final Long _tmpCreationDate;
        if (_cursor.isNull(_cursorIndexOfCreationDate)) {
          _tmpCreationDate = null;
        } else {
          _tmpCreationDate = _cursor.getLong(_cursorIndexOfCreationDate);
        }
        final Date _tmpCreationDate_1;
        _tmpCreationDate_1 = __dateConverter.toDate(_tmpCreationDate);
        final String _tmpAttachLink;
        _tmpAttachLink = _cursor.getString(_cursorIndexOfAttachLink);
        final boolean _tmpIsRead;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsRead);
        _tmpIsRead = _tmp != 0;
        final boolean _tmpIsSending;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsSending);
        _tmpIsSending = _tmp_1 != 0;
        final boolean _tmpIsDeleted;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfIsDeleted);
        _tmpIsDeleted = _tmp_2 != 0;
        final Long _tmpDeletionDate;
        if (_cursor.isNull(_cursorIndexOfDeletionDate)) {
          _tmpDeletionDate = null;
        } else {
          _tmpDeletionDate = _cursor.getLong(_cursorIndexOfDeletionDate);
        }
        final Date _tmpDeletionDate_1;
        _tmpDeletionDate_1 = __dateConverter.toDate(_tmpDeletionDate);
        final String _tmpStickerLink;
        _tmpStickerLink = _cursor.getString(_cursorIndexOfStickerLink);
        final String _tmpStickerNumber;
        _tmpStickerNumber = _cursor.getString(_cursorIndexOfStickerNumber);
        final String _tmpStickerPackageId;
        _tmpStickerPackageId = _cursor.getString(_cursorIndexOfStickerPackageId);
        final String _tmpStickerManifestUrl;
        _tmpStickerManifestUrl = _cursor.getString(_cursorIndexOfStickerManifestUrl);
        _result = new PSNMessage(_tmpId,_tmpGroupUid,_tmpPsnId,_tmpMessageType,_tmpSender,_tmpSenderId,_tmpContent,_tmpCreationDate_1,_tmpAttachLink,_tmpIsRead,_tmpIsSending,_tmpIsDeleted,_tmpDeletionDate_1,_tmpStickerLink,_tmpStickerNumber,_tmpStickerPackageId,_tmpStickerManifestUrl);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      // The statement goes back to Room's pool only after the cursor that used it is closed.
      _statement.release();
    }
  }

  /**
   * Mirrors the last-message query but sorts ascending, returning the remaining message with the
   * lowest PSN_ID.
   */
  @Override
  public PSNMessage getFirstMessageFromConversation(final String groupUid) {
    // Same tmp filter as above. When only one row survives, this query and the last-message query
    // return the same message.
    final String _sql = "SELECT * FROM MESSAGE where GROUP_UID = ? AND PSN_ID NOT LIKE 'tmp_%' ORDER BY PSN_ID LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (groupUid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, groupUid);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "ID");
      final int _cursorIndexOfGroupUid = CursorUtil.getColumnIndexOrThrow(_cursor, "GROUP_UID");
      final int _cursorIndexOfPsnId = CursorUtil.getColumnIndexOrThrow(_cursor, "PSN_ID");
      final int _cursorIndexOfMessageType = CursorUtil.getColumnIndexOrThrow(_cursor, "MESSAGE_TYPE");
      final int _cursorIndexOfSender = CursorUtil.getColumnIndexOrThrow(_cursor, "SENDER");
      final int _cursorIndexOfSenderId = CursorUtil.getColumnIndexOrThrow(_cursor, "SENDER_ID");
      final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "CONTENT");
      final int _cursorIndexOfCreationDate = CursorUtil.getColumnIndexOrThrow(_cursor, "CREATION_DATE");
      final int _cursorIndexOfAttachLink = CursorUtil.getColumnIndexOrThrow(_cursor, "ATTACH_LINK");
      final int _cursorIndexOfIsRead = CursorUtil.getColumnIndexOrThrow(_cursor, "IS_READ");
      final int _cursorIndexOfIsSending = CursorUtil.getColumnIndexOrThrow(_cursor, "IS_SENDING");
      final int _cursorIndexOfIsDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "IS_DELETED");
      final int _cursorIndexOfDeletionDate = CursorUtil.getColumnIndexOrThrow(_cursor, "DELETION_DATE");
      final int _cursorIndexOfStickerLink = CursorUtil.getColumnIndexOrThrow(_cursor, "STICKER_LINK");
      final int _cursorIndexOfStickerNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "STICKER_NUMBER");
      final int _cursorIndexOfStickerPackageId = CursorUtil.getColumnIndexOrThrow(_cursor, "STICKER_PACKAGE_ID");
      final int _cursorIndexOfStickerManifestUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "STICKER_MANIFEST_URL");
      final PSNMessage _result;
      if(_cursor.moveToFirst()) {
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        final String _tmpGroupUid;
        _tmpGroupUid = _cursor.getString(_cursorIndexOfGroupUid);
        final String _tmpPsnId;
        _tmpPsnId = _cursor.getString(_cursorIndexOfPsnId);
        final String _tmpMessageType;
        _tmpMessageType = _cursor.getString(_cursorIndexOfMessageType);
        final String _tmpSender;
        _tmpSender = _cursor.getString(_cursorIndexOfSender);
        final String _tmpSenderId;
        _tmpSenderId = _cursor.getString(_cursorIndexOfSenderId);
        final String _tmpContent;
        _tmpContent = _cursor.getString(_cursorIndexOfContent);
        final Long _tmpCreationDate;
        if (_cursor.isNull(_cursorIndexOfCreationDate)) {
          _tmpCreationDate = null;
        } else {
          _tmpCreationDate = _cursor.getLong(_cursorIndexOfCreationDate);
        }
        final Date _tmpCreationDate_1;
        _tmpCreationDate_1 = __dateConverter.toDate(_tmpCreationDate);
        final String _tmpAttachLink;
        _tmpAttachLink = _cursor.getString(_cursorIndexOfAttachLink);
        final boolean _tmpIsRead;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsRead);
        _tmpIsRead = _tmp != 0;
        final boolean _tmpIsSending;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsSending);
        _tmpIsSending = _tmp_1 != 0;
        final boolean _tmpIsDeleted;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfIsDeleted);
        _tmpIsDeleted = _tmp_2 != 0;
        final Long _tmpDeletionDate;
        if (_cursor.isNull(_cursorIndexOfDeletionDate)) {
          _tmpDeletionDate = null;
        } else {
          _tmpDeletionDate = _cursor.getLong(_cursorIndexOfDeletionDate);
        }
        final Date _tmpDeletionDate_1;
        _tmpDeletionDate_1 = __dateConverter.toDate(_tmpDeletionDate);
        final String _tmpStickerLink;
        _tmpStickerLink = _cursor.getString(_cursorIndexOfStickerLink);
        final String _tmpStickerNumber;
        _tmpStickerNumber = _cursor.getString(_cursorIndexOfStickerNumber);
        final String _tmpStickerPackageId;
        _tmpStickerPackageId = _cursor.getString(_cursorIndexOfStickerPackageId);
        final String _tmpStickerManifestUrl;
        _tmpStickerManifestUrl = _cursor.getString(_cursorIndexOfStickerManifestUrl);
        _result = new PSNMessage(_tmpId,_tmpGroupUid,_tmpPsnId,_tmpMessageType,_tmpSender,_tmpSenderId,_tmpContent,_tmpCreationDate_1,_tmpAttachLink,_tmpIsRead,_tmpIsSending,_tmpIsDeleted,_tmpDeletionDate_1,_tmpStickerLink,_tmpStickerNumber,_tmpStickerPackageId,_tmpStickerManifestUrl);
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
   * Searches every conversation of one account. A message belongs to the account only through a
   * CONVERSATION row whose UID equals its GROUP_UID, so a message without that row is never found.
   */
  @Override
  public PSNMessage getLastMessage(final String username) {
    // MSG.* keeps only MESSAGE columns, so the name lookups below find exactly one column each.
    // The rows get the same tmp filter and descending PSN_ID order as the per-conversation query.
    final String _sql = "SELECT MSG.* FROM MESSAGE MSG INNER JOIN CONVERSATION C ON MSG.GROUP_UID = C.UID WHERE C.PSN_ACCOUNT_USERNAME = ? AND MSG.PSN_ID NOT LIKE 'tmp_%' order by MSG.PSN_ID DESC LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (username == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, username);
    }
    __db.assertNotSuspendingTransaction();
    // Synchronous lookup with no invalidation tracking; the caller gets a snapshot and must query
    // again after changes.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "ID");
      final int _cursorIndexOfGroupUid = CursorUtil.getColumnIndexOrThrow(_cursor, "GROUP_UID");
      final int _cursorIndexOfPsnId = CursorUtil.getColumnIndexOrThrow(_cursor, "PSN_ID");
      final int _cursorIndexOfMessageType = CursorUtil.getColumnIndexOrThrow(_cursor, "MESSAGE_TYPE");
      final int _cursorIndexOfSender = CursorUtil.getColumnIndexOrThrow(_cursor, "SENDER");
      final int _cursorIndexOfSenderId = CursorUtil.getColumnIndexOrThrow(_cursor, "SENDER_ID");
      final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "CONTENT");
      final int _cursorIndexOfCreationDate = CursorUtil.getColumnIndexOrThrow(_cursor, "CREATION_DATE");
      final int _cursorIndexOfAttachLink = CursorUtil.getColumnIndexOrThrow(_cursor, "ATTACH_LINK");
      final int _cursorIndexOfIsRead = CursorUtil.getColumnIndexOrThrow(_cursor, "IS_READ");
      final int _cursorIndexOfIsSending = CursorUtil.getColumnIndexOrThrow(_cursor, "IS_SENDING");
      final int _cursorIndexOfIsDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "IS_DELETED");
      final int _cursorIndexOfDeletionDate = CursorUtil.getColumnIndexOrThrow(_cursor, "DELETION_DATE");
      final int _cursorIndexOfStickerLink = CursorUtil.getColumnIndexOrThrow(_cursor, "STICKER_LINK");
      final int _cursorIndexOfStickerNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "STICKER_NUMBER");
      final int _cursorIndexOfStickerPackageId = CursorUtil.getColumnIndexOrThrow(_cursor, "STICKER_PACKAGE_ID");
      final int _cursorIndexOfStickerManifestUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "STICKER_MANIFEST_URL");
      final PSNMessage _result;
      if(_cursor.moveToFirst()) {
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        final String _tmpGroupUid;
        _tmpGroupUid = _cursor.getString(_cursorIndexOfGroupUid);
        final String _tmpPsnId;
        _tmpPsnId = _cursor.getString(_cursorIndexOfPsnId);
        final String _tmpMessageType;
        _tmpMessageType = _cursor.getString(_cursorIndexOfMessageType);
        final String _tmpSender;
        _tmpSender = _cursor.getString(_cursorIndexOfSender);
        final String _tmpSenderId;
        _tmpSenderId = _cursor.getString(_cursorIndexOfSenderId);
        final String _tmpContent;
        _tmpContent = _cursor.getString(_cursorIndexOfContent);
        final Long _tmpCreationDate;
        if (_cursor.isNull(_cursorIndexOfCreationDate)) {
          _tmpCreationDate = null;
        } else {
          _tmpCreationDate = _cursor.getLong(_cursorIndexOfCreationDate);
        }
        final Date _tmpCreationDate_1;
        _tmpCreationDate_1 = __dateConverter.toDate(_tmpCreationDate);
        final String _tmpAttachLink;
        _tmpAttachLink = _cursor.getString(_cursorIndexOfAttachLink);
        final boolean _tmpIsRead;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsRead);
        _tmpIsRead = _tmp != 0;
        final boolean _tmpIsSending;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsSending);
        _tmpIsSending = _tmp_1 != 0;
        final boolean _tmpIsDeleted;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfIsDeleted);
        _tmpIsDeleted = _tmp_2 != 0;
        final Long _tmpDeletionDate;
        if (_cursor.isNull(_cursorIndexOfDeletionDate)) {
          _tmpDeletionDate = null;
        } else {
          _tmpDeletionDate = _cursor.getLong(_cursorIndexOfDeletionDate);
        }
        final Date _tmpDeletionDate_1;
        _tmpDeletionDate_1 = __dateConverter.toDate(_tmpDeletionDate);
        final String _tmpStickerLink;
        _tmpStickerLink = _cursor.getString(_cursorIndexOfStickerLink);
        final String _tmpStickerNumber;
        _tmpStickerNumber = _cursor.getString(_cursorIndexOfStickerNumber);
        final String _tmpStickerPackageId;
        _tmpStickerPackageId = _cursor.getString(_cursorIndexOfStickerPackageId);
        final String _tmpStickerManifestUrl;
        _tmpStickerManifestUrl = _cursor.getString(_cursorIndexOfStickerManifestUrl);
        _result = new PSNMessage(_tmpId,_tmpGroupUid,_tmpPsnId,_tmpMessageType,_tmpSender,_tmpSenderId,_tmpContent,_tmpCreationDate_1,_tmpAttachLink,_tmpIsRead,_tmpIsSending,_tmpIsDeleted,_tmpDeletionDate_1,_tmpStickerLink,_tmpStickerNumber,_tmpStickerPackageId,_tmpStickerManifestUrl);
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
   * Live count of unread messages across all of an account's conversations, recomputed when either
   * joined table changes.
   */
  @Override
  public LiveData<Integer> getUnreadCount(final String username) {
    // COUNT(1) returns exactly one row, so the value is a number: 0 when nothing matches,
    // including when username is null. Messages flagged deleted are counted too, because only
    // IS_READ is tested.
    final String _sql = "SELECT COUNT(1) FROM MESSAGE MSG INNER JOIN CONVERSATION C ON MSG.GROUP_UID = C.UID WHERE C.PSN_ACCOUNT_USERNAME = ? AND IS_READ = 0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (username == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, username);
    }
    // Both table names are registered, so a write to CONVERSATION also triggers a new count, not
    // just a write to MESSAGE.
    return __db.getInvalidationTracker().createLiveData(new String[]{"MESSAGE","CONVERSATION"}, false, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final Integer _result;
          if (_cursor.moveToFirst()) {
            final Integer _tmp;
            // The single result column is boxed; a NULL value or a cursor with no row would be
            // delivered as null.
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

      // Same release-on-collection pattern as the message list LiveData: the statement stays bound
      // for every rerun until then.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Blocking count of unread messages in one conversation of one account. Both conditions must
   * hold, so a conversation uid that belongs to another account counts 0. Messages flagged deleted
   * are counted too.
   */
  @Override
  public int getUnreadCountForConversation(final String groupUid, final String username) {
    final String _sql = "SELECT COUNT(1) FROM MESSAGE MSG INNER JOIN CONVERSATION C ON MSG.GROUP_UID = C.UID WHERE C.PSN_ACCOUNT_USERNAME = ? AND C.UID = ? AND MSG.IS_READ = 0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    // Placeholders are bound in SQL order, username first and then groupUid, the reverse of the
    // method's parameter order; swapping them would match nothing.
    int _argIndex = 1;
    if (username == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, username);
    }
    _argIndex = 2;
    if (groupUid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, groupUid);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      // COUNT always yields a row; the 0 fallback covers a cursor that has none.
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

  /**
   * Live count of a conversation's messages that are not flagged deleted, read or unread,
   * recomputed on any change to MESSAGE or CONVERSATION.
   */
  @Override
  public LiveData<Integer> getCountForConversation(final String groupUid, final String username) {
    final String _sql = "SELECT COUNT(1) FROM MESSAGE MSG INNER JOIN CONVERSATION C ON MSG.GROUP_UID = C.UID WHERE C.PSN_ACCOUNT_USERNAME = ? AND C.UID = ? AND MSG.IS_DELETED = 0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    // As in the unread count, username fills the first placeholder and groupUid the second,
    // opposite to the parameter order.
    int _argIndex = 1;
    if (username == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, username);
    }
    _argIndex = 2;
    if (groupUid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, groupUid);
    }
    return __db.getInvalidationTracker().createLiveData(new String[]{"MESSAGE","CONVERSATION"}, false, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final Integer _result;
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
        _statement.release();
      }
    });
  }

  /**
   * Fetches the stored messages of one account whose PSN_ID appears in a given list, building the
   * IN clause to fit the list's size.
   */
  @Override
  public List<PSNMessage> getMessageListFromPSNAccount(final String username,
      final List<String> psnIds) {
    // The SQL is rebuilt on each call because the number of placeholders depends on psnIds.
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT ");
    _stringBuilder.append("MSG.*");
    _stringBuilder.append(" FROM MESSAGE MSG INNER JOIN CONVERSATION C ON MSG.GROUP_UID = C.UID WHERE C.PSN_ACCOUNT_USERNAME = ");
    _stringBuilder.append("?");
    _stringBuilder.append(" AND MSG.PSN_ID IN (");
    // psnIds.size() fixes the number of IN placeholders, so a null list throws before any SQL
    // runs. For three ids the text ends in IN (?,?,?) and the statement takes four arguments. An
    // empty list gives IN (), which SQLite accepts and which matches no row.
    final int _inputSize = psnIds.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // One slot for the username plus one per id. Every id is a bound parameter, so the list length
    // is bounded by SQLite's limit on parameters per statement.
    final int _argCount = 1 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    if (username == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, username);
    }
    // Ids start at position 2 because position 1 holds the username; each id moves the index
    // forward by one.
    _argIndex = 2;
    for (String _item : psnIds) {
      // A null id binds NULL, which equals nothing in an IN list, so it adds no rows.
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _item);
      }
      _argIndex ++;
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "ID");
      final int _cursorIndexOfGroupUid = CursorUtil.getColumnIndexOrThrow(_cursor, "GROUP_UID");
      final int _cursorIndexOfPsnId = CursorUtil.getColumnIndexOrThrow(_cursor, "PSN_ID");
      final int _cursorIndexOfMessageType = CursorUtil.getColumnIndexOrThrow(_cursor, "MESSAGE_TYPE");
      final int _cursorIndexOfSender = CursorUtil.getColumnIndexOrThrow(_cursor, "SENDER");
      final int _cursorIndexOfSenderId = CursorUtil.getColumnIndexOrThrow(_cursor, "SENDER_ID");
      final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "CONTENT");
      final int _cursorIndexOfCreationDate = CursorUtil.getColumnIndexOrThrow(_cursor, "CREATION_DATE");
      final int _cursorIndexOfAttachLink = CursorUtil.getColumnIndexOrThrow(_cursor, "ATTACH_LINK");
      final int _cursorIndexOfIsRead = CursorUtil.getColumnIndexOrThrow(_cursor, "IS_READ");
      final int _cursorIndexOfIsSending = CursorUtil.getColumnIndexOrThrow(_cursor, "IS_SENDING");
      final int _cursorIndexOfIsDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "IS_DELETED");
      final int _cursorIndexOfDeletionDate = CursorUtil.getColumnIndexOrThrow(_cursor, "DELETION_DATE");
      final int _cursorIndexOfStickerLink = CursorUtil.getColumnIndexOrThrow(_cursor, "STICKER_LINK");
      final int _cursorIndexOfStickerNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "STICKER_NUMBER");
      final int _cursorIndexOfStickerPackageId = CursorUtil.getColumnIndexOrThrow(_cursor, "STICKER_PACKAGE_ID");
      final int _cursorIndexOfStickerManifestUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "STICKER_MANIFEST_URL");
      // Rows come back in SQLite's order, not the order of psnIds. Ids with no stored message are
      // simply absent, and a repeated id does not repeat its row.
      final List<PSNMessage> _result = new ArrayList<PSNMessage>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        // Named _item_1 because _item is the loop variable over psnIds above.
        final PSNMessage _item_1;
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        final String _tmpGroupUid;
        _tmpGroupUid = _cursor.getString(_cursorIndexOfGroupUid);
        final String _tmpPsnId;
        _tmpPsnId = _cursor.getString(_cursorIndexOfPsnId);
        final String _tmpMessageType;
        _tmpMessageType = _cursor.getString(_cursorIndexOfMessageType);
        final String _tmpSender;
        _tmpSender = _cursor.getString(_cursorIndexOfSender);
        final String _tmpSenderId;
        _tmpSenderId = _cursor.getString(_cursorIndexOfSenderId);
        final String _tmpContent;
        _tmpContent = _cursor.getString(_cursorIndexOfContent);
        final Long _tmpCreationDate;
        if (_cursor.isNull(_cursorIndexOfCreationDate)) {
          _tmpCreationDate = null;
        } else {
          _tmpCreationDate = _cursor.getLong(_cursorIndexOfCreationDate);
        }
        final Date _tmpCreationDate_1;
        _tmpCreationDate_1 = __dateConverter.toDate(_tmpCreationDate);
        final String _tmpAttachLink;
        _tmpAttachLink = _cursor.getString(_cursorIndexOfAttachLink);
        final boolean _tmpIsRead;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsRead);
        _tmpIsRead = _tmp != 0;
        final boolean _tmpIsSending;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsSending);
        _tmpIsSending = _tmp_1 != 0;
        final boolean _tmpIsDeleted;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfIsDeleted);
        _tmpIsDeleted = _tmp_2 != 0;
        final Long _tmpDeletionDate;
        if (_cursor.isNull(_cursorIndexOfDeletionDate)) {
          _tmpDeletionDate = null;
        } else {
          _tmpDeletionDate = _cursor.getLong(_cursorIndexOfDeletionDate);
        }
        final Date _tmpDeletionDate_1;
        _tmpDeletionDate_1 = __dateConverter.toDate(_tmpDeletionDate);
        final String _tmpStickerLink;
        _tmpStickerLink = _cursor.getString(_cursorIndexOfStickerLink);
        final String _tmpStickerNumber;
        _tmpStickerNumber = _cursor.getString(_cursorIndexOfStickerNumber);
        final String _tmpStickerPackageId;
        _tmpStickerPackageId = _cursor.getString(_cursorIndexOfStickerPackageId);
        final String _tmpStickerManifestUrl;
        _tmpStickerManifestUrl = _cursor.getString(_cursorIndexOfStickerManifestUrl);
        _item_1 = new PSNMessage(_tmpId,_tmpGroupUid,_tmpPsnId,_tmpMessageType,_tmpSender,_tmpSenderId,_tmpContent,_tmpCreationDate_1,_tmpAttachLink,_tmpIsRead,_tmpIsSending,_tmpIsDeleted,_tmpDeletionDate_1,_tmpStickerLink,_tmpStickerNumber,_tmpStickerPackageId,_tmpStickerManifestUrl);
        _result.add(_item_1);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns every message of the account's conversations, including those flagged deleted and
   * temporary ones. The query has no ORDER BY, so the order is not fixed.
   */
  @Override
  public List<PSNMessage> getMessageListFromPSNAccount(final String username) {
    final String _sql = "SELECT MSG.* FROM MESSAGE MSG INNER JOIN CONVERSATION C ON MSG.GROUP_UID = C.UID WHERE C.PSN_ACCOUNT_USERNAME = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (username == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, username);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "ID");
      final int _cursorIndexOfGroupUid = CursorUtil.getColumnIndexOrThrow(_cursor, "GROUP_UID");
      final int _cursorIndexOfPsnId = CursorUtil.getColumnIndexOrThrow(_cursor, "PSN_ID");
      final int _cursorIndexOfMessageType = CursorUtil.getColumnIndexOrThrow(_cursor, "MESSAGE_TYPE");
      final int _cursorIndexOfSender = CursorUtil.getColumnIndexOrThrow(_cursor, "SENDER");
      final int _cursorIndexOfSenderId = CursorUtil.getColumnIndexOrThrow(_cursor, "SENDER_ID");
      final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "CONTENT");
      final int _cursorIndexOfCreationDate = CursorUtil.getColumnIndexOrThrow(_cursor, "CREATION_DATE");
      final int _cursorIndexOfAttachLink = CursorUtil.getColumnIndexOrThrow(_cursor, "ATTACH_LINK");
      final int _cursorIndexOfIsRead = CursorUtil.getColumnIndexOrThrow(_cursor, "IS_READ");
      final int _cursorIndexOfIsSending = CursorUtil.getColumnIndexOrThrow(_cursor, "IS_SENDING");
      final int _cursorIndexOfIsDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "IS_DELETED");
      final int _cursorIndexOfDeletionDate = CursorUtil.getColumnIndexOrThrow(_cursor, "DELETION_DATE");
      final int _cursorIndexOfStickerLink = CursorUtil.getColumnIndexOrThrow(_cursor, "STICKER_LINK");
      final int _cursorIndexOfStickerNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "STICKER_NUMBER");
      final int _cursorIndexOfStickerPackageId = CursorUtil.getColumnIndexOrThrow(_cursor, "STICKER_PACKAGE_ID");
      final int _cursorIndexOfStickerManifestUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "STICKER_MANIFEST_URL");
      // An account with no conversations or no messages gives an empty list rather than null.
      final List<PSNMessage> _result = new ArrayList<PSNMessage>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final PSNMessage _item;
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        final String _tmpGroupUid;
        _tmpGroupUid = _cursor.getString(_cursorIndexOfGroupUid);
        final String _tmpPsnId;
        _tmpPsnId = _cursor.getString(_cursorIndexOfPsnId);
        final String _tmpMessageType;
        _tmpMessageType = _cursor.getString(_cursorIndexOfMessageType);
        final String _tmpSender;
        _tmpSender = _cursor.getString(_cursorIndexOfSender);
        final String _tmpSenderId;
        _tmpSenderId = _cursor.getString(_cursorIndexOfSenderId);
        final String _tmpContent;
        _tmpContent = _cursor.getString(_cursorIndexOfContent);
        final Long _tmpCreationDate;
        if (_cursor.isNull(_cursorIndexOfCreationDate)) {
          _tmpCreationDate = null;
        } else {
          _tmpCreationDate = _cursor.getLong(_cursorIndexOfCreationDate);
        }
        final Date _tmpCreationDate_1;
        _tmpCreationDate_1 = __dateConverter.toDate(_tmpCreationDate);
        final String _tmpAttachLink;
        _tmpAttachLink = _cursor.getString(_cursorIndexOfAttachLink);
        final boolean _tmpIsRead;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsRead);
        _tmpIsRead = _tmp != 0;
        final boolean _tmpIsSending;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsSending);
        _tmpIsSending = _tmp_1 != 0;
        final boolean _tmpIsDeleted;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfIsDeleted);
        _tmpIsDeleted = _tmp_2 != 0;
        final Long _tmpDeletionDate;
        if (_cursor.isNull(_cursorIndexOfDeletionDate)) {
          _tmpDeletionDate = null;
        } else {
          _tmpDeletionDate = _cursor.getLong(_cursorIndexOfDeletionDate);
        }
        final Date _tmpDeletionDate_1;
        _tmpDeletionDate_1 = __dateConverter.toDate(_tmpDeletionDate);
        final String _tmpStickerLink;
        _tmpStickerLink = _cursor.getString(_cursorIndexOfStickerLink);
        final String _tmpStickerNumber;
        _tmpStickerNumber = _cursor.getString(_cursorIndexOfStickerNumber);
        final String _tmpStickerPackageId;
        _tmpStickerPackageId = _cursor.getString(_cursorIndexOfStickerPackageId);
        final String _tmpStickerManifestUrl;
        _tmpStickerManifestUrl = _cursor.getString(_cursorIndexOfStickerManifestUrl);
        // Each row becomes a new PSNMessage; the list holds these objects and keeps no link to the
        // database.
        _item = new PSNMessage(_tmpId,_tmpGroupUid,_tmpPsnId,_tmpMessageType,_tmpSender,_tmpSenderId,_tmpContent,_tmpCreationDate_1,_tmpAttachLink,_tmpIsRead,_tmpIsSending,_tmpIsDeleted,_tmpDeletionDate_1,_tmpStickerLink,_tmpStickerNumber,_tmpStickerPackageId,_tmpStickerManifestUrl);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      // The pooled statement is returned once the cursor is closed, so it can serve the next query
      // of any method.
      _statement.release();
    }
  }
}
