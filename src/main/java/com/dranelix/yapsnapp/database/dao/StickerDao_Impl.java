/*
 * Maps Sticker objects to and from rows of the STICKER table through Room's prepared statements.
 * The constructor builds two adapters around the shared RoomDatabase: one binds a Sticker into an
 * insert-or-replace statement, and the other binds it into an update keyed by its id. insert,
 * insertAll and update each run their adapter inside a transaction of their own. getAll reads
 * every row through a cursor and rebuilds each Sticker field by field. One DateConverter instance
 * turns LAST_USED into a long timestamp for writes and back into a Date for reads.
 */
package com.dranelix.yapsnapp.database.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.dranelix.yapsnapp.database.converters.DateConverter;
import com.dranelix.yapsnapp.database.entities.Sticker;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class StickerDao_Impl implements StickerDao {
    // Database that every statement runs against; it also owns the transactions opened by the
    // write methods.
    private final RoomDatabase __db;

    private final EntityInsertionAdapter<Sticker> __insertionAdapterOfSticker;

    // Shared by both adapters and by getAll, so writes and reads use the same Date-to-timestamp
    // mapping.
    private final DateConverter __dateConverter = new DateConverter();

    private final EntityDeletionOrUpdateAdapter<Sticker> __updateAdapterOfSticker;

    public StickerDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfSticker = new EntityInsertionAdapter<Sticker>(__db) {
            @Override
            public String createQuery() {
                // nullif(?, 0) stores an id of 0 as NULL, so a Sticker created with id 0 is
                // written without an explicit key instead of under key 0. OR REPLACE means a row
                // that collides on a constraint, such as an existing ID, is deleted and replaced
                // by this one.
                return "INSERT OR REPLACE INTO `STICKER` (`ID`,`STICKER_PACK_ID`,`THUMBNAIL_URL`,`MANIFEST_URL`,`STICKER_URL`,`LAST_USED`) VALUES (nullif(?, 0),?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, Sticker value) {
                // Parameter indexes 1 to 6 follow the column list in the query above. Each
                // nullable string is bound as NULL rather than skipped, so a null field clears
                // that column.
                statement.bindLong(1, value.getId());
                if (value.getStickerPackageId() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, value.getStickerPackageId());
                }
                if (value.getThumbnailUrl() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, value.getThumbnailUrl());
                }
                if (value.getManifestUrl() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, value.getManifestUrl());
                }
                if (value.getStickerUrl() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, value.getStickerUrl());
                }
                final Long _tmp;
                // LAST_USED is stored as the converter's Long; when the converter returns null,
                // the column is bound as NULL.
                _tmp = __dateConverter.toTimestamp(value.getLastUsed());
                if (_tmp == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindLong(6, _tmp);
                }
            }
        };
        this.__updateAdapterOfSticker = new EntityDeletionOrUpdateAdapter<Sticker>(__db) {
            @Override
            public String createQuery() {
                // Every column, ID included, is rewritten. The seventh parameter selects the row,
                // so a Sticker whose id matches no row changes nothing.
                return "UPDATE OR REPLACE `STICKER` SET `ID` = ?,`STICKER_PACK_ID` = ?,`THUMBNAIL_URL` = ?,`MANIFEST_URL` = ?,`STICKER_URL` = ?,`LAST_USED` = ? WHERE `ID` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, Sticker value) {
                statement.bindLong(1, value.getId());
                if (value.getStickerPackageId() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, value.getStickerPackageId());
                }
                if (value.getThumbnailUrl() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, value.getThumbnailUrl());
                }
                if (value.getManifestUrl() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, value.getManifestUrl());
                }
                if (value.getStickerUrl() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, value.getStickerUrl());
                }
                final Long _tmp;
                _tmp = __dateConverter.toTimestamp(value.getLastUsed());
                if (_tmp == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindLong(6, _tmp);
                }
                // Same id as parameter 1, so the key is set to the value it already has and the
                // row is found by the Sticker's own id.
                statement.bindLong(7, value.getId());
            }
        };
    }

    @Override
    public void insert(Sticker sticker) {
        // Room's guard against making this blocking call inside a suspending transaction.
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __insertionAdapterOfSticker.insert(sticker);
            // Reached only if the insert did not throw; otherwise endTransaction in the finally
            // block rolls the write back.
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void insertAll(List<Sticker> sticker) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // The list overload of the adapter inserts the elements one by one inside this single
            // transaction, so a failure on any element discards the whole batch.
            __insertionAdapterOfSticker.insert(sticker);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void update(Sticker sticker) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // handle runs the update statement for this one Sticker; like insert, it commits only
            // when setTransactionSuccessful is reached.
            __updateAdapterOfSticker.handle(sticker);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public List<Sticker> getAll() {
        final String _sql = "SELECT * FROM STICKER ORDER BY STICKER_PACK_ID";
        // Zero bind arguments; the query object comes from Room's pool and must be released, which
        // the finally block does.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();
        // false skips copying the cursor, and null passes no cancellation signal.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Column indexes are looked up once by name, so a missing column throws before any row
            // is read.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "ID");
            final int _cursorIndexOfStickerPackageId = CursorUtil.getColumnIndexOrThrow(_cursor, "STICKER_PACK_ID");
            final int _cursorIndexOfThumbnailUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "THUMBNAIL_URL");
            final int _cursorIndexOfManifestUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "MANIFEST_URL");
            final int _cursorIndexOfStickerUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "STICKER_URL");
            final int _cursorIndexOfLastUsed = CursorUtil.getColumnIndexOrThrow(_cursor, "LAST_USED");
            // Sized to the row count up front, so an empty table yields an empty list. Rows arrive
            // in STICKER_PACK_ID order, with NULL pack ids first because SQLite sorts NULL lowest.
            final List<Sticker> _result = new ArrayList<Sticker>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final Sticker _item;
                final long _tmpId;
                _tmpId = _cursor.getLong(_cursorIndexOfId);
                final String _tmpStickerPackageId;
                // Each text column is checked with isNull so a stored NULL stays a null field.
                if (_cursor.isNull(_cursorIndexOfStickerPackageId)) {
                    _tmpStickerPackageId = null;
                } else {
                    _tmpStickerPackageId = _cursor.getString(_cursorIndexOfStickerPackageId);
                }
                final String _tmpThumbnailUrl;
                if (_cursor.isNull(_cursorIndexOfThumbnailUrl)) {
                    _tmpThumbnailUrl = null;
                } else {
                    _tmpThumbnailUrl = _cursor.getString(_cursorIndexOfThumbnailUrl);
                }
                final String _tmpManifestUrl;
                if (_cursor.isNull(_cursorIndexOfManifestUrl)) {
                    _tmpManifestUrl = null;
                } else {
                    _tmpManifestUrl = _cursor.getString(_cursorIndexOfManifestUrl);
                }
                final String _tmpStickerUrl;
                if (_cursor.isNull(_cursorIndexOfStickerUrl)) {
                    _tmpStickerUrl = null;
                } else {
                    _tmpStickerUrl = _cursor.getString(_cursorIndexOfStickerUrl);
                }
                final Date _tmpLastUsed;
                final Long _tmp;
                // A NULL LAST_USED reaches the converter as a null Long instead of being read as 0
                // by getLong.
                if (_cursor.isNull(_cursorIndexOfLastUsed)) {
                    _tmp = null;
                } else {
                    _tmp = _cursor.getLong(_cursorIndexOfLastUsed);
                }
                _tmpLastUsed = __dateConverter.toDate(_tmp);
                // Argument order must match the Sticker constructor: id, pack id, thumbnail url,
                // manifest url, sticker url, last used.
                _item = new Sticker(_tmpId,_tmpStickerPackageId,_tmpThumbnailUrl,_tmpManifestUrl,_tmpStickerUrl,_tmpLastUsed);
                _result.add(_item);
            }
            return _result;
        } finally {
            // Runs on both return and exception, closing the cursor and handing the query object
            // back to Room's pool.
            _cursor.close();
            _statement.release();
        }
    }
}
