/*
 * Defines the app's SQLite schema of nine tables and hands out one data-access object per table on
 * top of it. When the file is opened, the callback built in createOpenHelper creates the tables on
 * a fresh file or checks each existing table against the expected columns, foreign keys and
 * indices. On every open it turns foreign keys on and starts invalidation tracking before
 * registered callbacks run. Cascading foreign keys form an ownership chain: an account row owns
 * its profiles and conversations, a profile owns its games and sessions, and a game owns its
 * trophies. clearAllTables empties every table in one transaction, and each DAO getter builds its
 * DAO once, sharing this database with it.
 */
package com.dranelix.yapsnapp.database;

import android.os.Build;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.dranelix.yapsnapp.database.dao.PSNAccountDao;
import com.dranelix.yapsnapp.database.dao.PSNAccountDao_Impl;
import com.dranelix.yapsnapp.database.dao.PSNConversationDao;
import com.dranelix.yapsnapp.database.dao.PSNConversationDao_Impl;
import com.dranelix.yapsnapp.database.dao.PSNGameDao;
import com.dranelix.yapsnapp.database.dao.PSNGameDao_Impl;
import com.dranelix.yapsnapp.database.dao.PSNMessageDao;
import com.dranelix.yapsnapp.database.dao.PSNMessageDao_Impl;
import com.dranelix.yapsnapp.database.dao.PSNProfileDao;
import com.dranelix.yapsnapp.database.dao.PSNProfileDao_Impl;
import com.dranelix.yapsnapp.database.dao.PSNSessionDao;
import com.dranelix.yapsnapp.database.dao.PSNSessionDao_Impl;
import com.dranelix.yapsnapp.database.dao.PSNTrophyDao;
import com.dranelix.yapsnapp.database.dao.PSNTrophyDao_Impl;
import com.dranelix.yapsnapp.database.dao.RequestDao;
import com.dranelix.yapsnapp.database.dao.RequestDao_Impl;
import com.dranelix.yapsnapp.database.dao.StickerDao;
import com.dranelix.yapsnapp.database.dao.StickerDao_Impl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * Concrete database behind AppDataBase: it supplies the open helper and the invalidation tracker
 * that RoomDatabase asks for, the bulk wipe, and one getter per DAO. MESSAGE, STICKER and REQUEST
 * have no foreign keys, so deleting an account or profile never removes their rows.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class AppDataBase_Impl extends AppDataBase {
  // Each DAO field starts null and is set at most once, inside its getter's synchronized block.
  // The volatile modifier lets the unsynchronized first check in the getter see an instance that
  // another thread finished building, instead of a half-published one.
  private volatile PSNAccountDao _pSNAccountDao;

  private volatile PSNProfileDao _pSNProfileDao;

  private volatile PSNGameDao _pSNGameDao;

  private volatile PSNTrophyDao _pSNTrophyDao;

  private volatile PSNSessionDao _pSNSessionDao;

  private volatile PSNMessageDao _pSNMessageDao;

  // Like the other DAO fields, only conversationDao() writes this; nothing resets it, so the
  // instance lives as long as this database object.
  private volatile PSNConversationDao _pSNConversationDao;

  private volatile StickerDao _stickerDao;

  private volatile RequestDao _requestDao;

  // Builds the open helper once per database instance; the helper does not touch the file here,
  // and the callback below runs only when a connection is first requested.
  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Schema version 4 is given to the delegate; the open helper compares it with the version
    // stored in the file to decide between create, migrate or plain open.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(4) {
      // Runs on a brand-new file, and again after dropAllTables during a destructive migration.
      // Parents are created before children so each FOREIGN KEY clause names a table that exists.
      // IF NOT EXISTS makes a repeat run leave existing tables and rows untouched.
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // USERNAME is the text primary key that PROFILE and CONVERSATION reference; a second
        // insert with the same username hits the key constraint, with the outcome set by the DAO's
        // conflict strategy.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `PSNACCOUNT` (`USERNAME` TEXT NOT NULL, `ACCESS_TOKEN` TEXT, `REFRESH_TOKEN` TEXT, `TOKEN_EXPIRATION_DATE` INTEGER, `NPSSO_COOKIE` TEXT, `LAST_UPDATE` INTEGER, `LAST_MESSAGE_SYNC_DATE` INTEGER, `IS_LAST` INTEGER, PRIMARY KEY(`USERNAME`))");
        // Deleting a PSNACCOUNT row cascades here, and from here on to GAME, TROPHY and SESSION.
        // For example, removing one account that has two profiles, each with three games, removes
        // two PROFILE rows, six GAME rows and every TROPHY and SESSION row under them. Cascades
        // only fire while foreign_keys is ON, which onOpen sets.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `PROFILE` (`ID` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `PSN_ACCOUNT_USERNAME` TEXT NOT NULL, `PSN_ACCOUNT_ID` TEXT NOT NULL, `NAME` TEXT NOT NULL, `IS_MASTER_PROFILE` INTEGER, `AVATAR` TEXT, `COMMENT` TEXT, `ABOUT_ME` TEXT, `LEVEL` INTEGER, `PROGRESS` INTEGER, `TROPHY_BRONZE` INTEGER, `TROPHY_SILVER` INTEGER, `TROPHY_GOLD` INTEGER, `TROPHY_PLATINUM` INTEGER, `TROPHY_TOTAL` INTEGER, `TROPHY_NEW` INTEGER, `TROPHY_POINTS` INTEGER, `RANKING` INTEGER, `STATUS` TEXT, `STATUS_ORDER` TEXT, `PLAYING` TEXT, `PLATFORM` TEXT, `PLAYING_STATUS` TEXT, `LAST_SEEN` INTEGER, `IS_PLUS` INTEGER, `BG_COLOR` TEXT, `FIRST_NAME` TEXT, `LAST_NAME` TEXT, `IS_PREMIUM` INTEGER, `IS_FAVORITE` INTEGER, `LAST_UPDATE` INTEGER, `LAST_SESSION_TIMESTAMP` INTEGER, FOREIGN KEY(`PSN_ACCOUNT_USERNAME`) REFERENCES `PSNACCOUNT`(`USERNAME`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // SQLite index names share one namespace across the whole file, so short names like `NAME`
        // and `PSN_ID` are taken for every table. A later index with the same name on another
        // table would be skipped without error because of IF NOT EXISTS.
        _db.execSQL("CREATE INDEX IF NOT EXISTS `NAME` ON `PROFILE` (`NAME`)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `PSN_ACCOUNT_USERNAME` ON `PROFILE` (`PSN_ACCOUNT_USERNAME`)");
        // PROFILE_ID links each game to one PROFILE row and is NOT NULL, so a game cannot exist
        // without its profile. NP_SERVICE_NAME is also required, while all counters and links may
        // be null.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `GAME` (`ID` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `PSN_ID` TEXT NOT NULL, `PROFILE_ID` INTEGER NOT NULL, `HAS_DLC` INTEGER, `IMAGE` TEXT, `IS_CONFIDENTIAL` INTEGER, `LAST_PLAYED` INTEGER, `NUM_DLC` INTEGER, `DLC_NEW` INTEGER, `ORDER_PLAYED` INTEGER, `PROGRESS` INTEGER, `SOURCE` TEXT, `TITLE` TEXT, `NP_SERVICE_NAME` TEXT NOT NULL, `TROPHY_BRONZE` INTEGER, `TROPHY_SILVER` INTEGER, `TROPHY_GOLD` INTEGER, `TROPHY_PLATINUM` INTEGER, `TROPHY_POINTS` INTEGER, `TROPHY_EARNED` INTEGER, `TROPHY_BRONZE_TOTAL` INTEGER, `TROPHY_SILVER_TOTAL` INTEGER, `TROPHY_GOLD_TOTAL` INTEGER, `TROPHY_PLATINUM_TOTAL` INTEGER, `TROPHY_TOTAL` INTEGER, `TROPHY_NEW` INTEGER, `TROPHY_GUIDE_SOURCE` TEXT, `TROPHY_GUIDE_URL` TEXT, `IMAGE_HEADER` TEXT, FOREIGN KEY(`PROFILE_ID`) REFERENCES `PROFILE`(`ID`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `PSN_ID` ON `GAME` (`PSN_ID`)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `PROFILE_ID` ON `GAME` (`PROFILE_ID`)");
        // TAG is a required integer and GAME_ID ties each trophy to a GAME row; RARITY is the only
        // REAL column in the schema, and DATE_EARNED_TIMESTAMP is stored as TEXT while DATE_EARNED
        // is an INTEGER.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `TROPHY` (`ID` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `TAG` INTEGER NOT NULL, `GAME_ID` INTEGER NOT NULL, `TITLE` TEXT, `IMAGE` TEXT, `DESCRIPTION` TEXT, `DATE_EARNED` INTEGER, `DATE_EARNED_TIMESTAMP` TEXT, `DIFFICULTY` INTEGER, `RARITY` REAL, `TYPE` TEXT, `IS_DLC` INTEGER, `DLC_GROUP` TEXT, `DLC_NAME` TEXT, `HIDDEN` INTEGER, `HAS_TIP` INTEGER, `TIP_SOURCE` TEXT, `IS_NEW` INTEGER, `TIP_CONTENT` TEXT, FOREIGN KEY(`GAME_ID`) REFERENCES `GAME`(`ID`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `ID` ON `TROPHY` (`ID`)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `GAME_ID` ON `TROPHY` (`GAME_ID`)");
        // PSN_PROFILE_ID references PROFILE(ID) with cascade on delete, so a profile's sessions go
        // with it; SESSION_ID is required and indexed for lookups by that value.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `SESSION` (`ID` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `PSN_PROFILE_ID` INTEGER NOT NULL, `SESSION_ID` INTEGER NOT NULL, `NPW_ID` TEXT, `DURATION` INTEGER, `START_DATE` INTEGER, `END_DATE` INTEGER, FOREIGN KEY(`PSN_PROFILE_ID`) REFERENCES `PROFILE`(`ID`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `SESSION_ID` ON `SESSION` (`SESSION_ID`)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `PSN_PROFILE_ID` ON `SESSION` (`PSN_PROFILE_ID`)");
        // MESSAGE declares no foreign key: GROUP_UID and PSN_ID are plain text, so no database
        // rule ties a message to a CONVERSATION or account row, and deleting either leaves
        // messages in place. IS_READ, IS_SENDING and IS_DELETED are required integers, so every
        // insert must supply them.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `MESSAGE` (`ID` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `GROUP_UID` TEXT NOT NULL, `PSN_ID` TEXT NOT NULL, `MESSAGE_TYPE` TEXT, `SENDER` TEXT, `SENDER_ID` TEXT, `CONTENT` TEXT, `CREATION_DATE` INTEGER, `ATTACH_LINK` TEXT, `IS_READ` INTEGER NOT NULL, `IS_SENDING` INTEGER NOT NULL, `IS_DELETED` INTEGER NOT NULL, `DELETION_DATE` INTEGER, `STICKER_LINK` TEXT, `STICKER_NUMBER` TEXT, `STICKER_PACKAGE_ID` TEXT, `STICKER_MANIFEST_URL` TEXT)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `MESSAGE_PSN_ID_IDX` ON `MESSAGE` (`PSN_ID`)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `MESSAGE_PSN_CONVERSATION_IDX` ON `MESSAGE` (`GROUP_UID`)");
        // Conversations cascade from PSNACCOUNT like profiles do. IS_DELETED with DELETION_DATE
        // lets a row be marked deleted while staying in the table.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `CONVERSATION` (`ID` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `PSN_ACCOUNT_USERNAME` TEXT NOT NULL, `UID` TEXT NOT NULL, `RECIPIENTS` TEXT, `GROUP_TYPE` TEXT, `THUMBNAIL_URL` TEXT, `LAST_MODIFIED_DATE` INTEGER, `LAST_MESSAGE_UID` TEXT, `IS_DELETED` INTEGER NOT NULL, `DELETION_DATE` INTEGER, FOREIGN KEY(`PSN_ACCOUNT_USERNAME`) REFERENCES `PSNACCOUNT`(`USERNAME`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // The only UNIQUE index in the schema: two CONVERSATION rows can never share a UID, even
        // under different accounts, because the index covers UID alone.
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `UID_CONVERSATION_IDX` ON `CONVERSATION` (`UID`)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `CONVERSATION_PSN_ACCOUNT_USERNAME_IDX` ON `CONVERSATION` (`PSN_ACCOUNT_USERNAME`)");
        // STICKER and REQUEST stand alone, with no foreign keys and no indices beyond their
        // primary keys.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `STICKER` (`ID` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `STICKER_PACK_ID` TEXT, `THUMBNAIL_URL` TEXT, `MANIFEST_URL` TEXT, `STICKER_URL` TEXT, `LAST_USED` INTEGER)");
        // AUTOINCREMENT on every ID column means SQLite keeps a counter in sqlite_sequence and
        // never hands out a deleted row's ID again.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `REQUEST` (`ID` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `REQUEST_SERVICE_TYPE` TEXT NOT NULL, `REQUEST_RESULT` TEXT NOT NULL, `REQUEST_DATE` INTEGER)");
        // room_master_table holds the identity hash that the open helper reads back on later opens
        // to decide whether the file matches this schema.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // The value written here must be the same string passed as the identity hash at the end of
        // the RoomOpenHelper constructor call; if the two differ, later opens see a mismatch.
        // INSERT OR REPLACE keeps exactly one row, id 42.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '048fdb6d915b6f126cd07bf497ff2a19')");
      }

      // Called when a destructive fallback replaces a migration; it removes all nine tables,
      // including their rows, before createAllTables rebuilds them. room_master_table is not
      // dropped here, and createAllTables overwrites its row.
      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Tables are dropped parent first, so with foreign_keys ON the implied delete of
        // PSNACCOUNT rows cascades into PROFILE and CONVERSATION before those tables are dropped
        // themselves.
        _db.execSQL("DROP TABLE IF EXISTS `PSNACCOUNT`");
        _db.execSQL("DROP TABLE IF EXISTS `PROFILE`");
        _db.execSQL("DROP TABLE IF EXISTS `GAME`");
        _db.execSQL("DROP TABLE IF EXISTS `TROPHY`");
        _db.execSQL("DROP TABLE IF EXISTS `SESSION`");
        _db.execSQL("DROP TABLE IF EXISTS `MESSAGE`");
        _db.execSQL("DROP TABLE IF EXISTS `CONVERSATION`");
        _db.execSQL("DROP TABLE IF EXISTS `STICKER`");
        _db.execSQL("DROP TABLE IF EXISTS `REQUEST`");
        // The null check skips notification when no callbacks list was set; each registered
        // callback hears onDestructiveMigration only after every drop has run.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      // Runs after createAllTables on a new file, giving registered callbacks a chance to seed
      // data into the freshly made, still empty tables.
      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      // Runs on every open, after any create or migration, so the steps below hold for each
      // connection this helper hands out.
      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The raw connection is stored before anything else so methods such as clearAllTables and
        // the invalidation tracker operate on this same database.
        mDatabase = _db;
        _db.execSQL("PRAGMA foreign_keys = ON");
        internalInitInvalidationTracker(_db);
        // User callbacks come last, so they already see foreign keys enforced and tracking in
        // place.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      // Before migrations run, removes the sync triggers that full-text-search tables would use;
      // no such tables are declared in this schema, so this only acts on triggers already present
      // in the file.
      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        DBUtil.dropFtsSyncTriggers(_db);
      }

      // Compares every table in the open file with the expected shape and stops at the first
      // mismatch. A false result carries the table name, its entity class and both descriptions;
      // the open helper turns it into a failure instead of using a file whose layout differs from
      // the code.
      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Each map is sized by its table's column count, and each Column gives name, affinity, NOT
        // NULL flag, position in the primary key (1 for the key column, 0 for the rest), default
        // value (none here) and the entity origin.
        final HashMap<String, TableInfo.Column> _columnsPSNACCOUNT = new HashMap<String, TableInfo.Column>(8);
        // USERNAME is NOT NULL with primary key position 1, matching the `PRIMARY KEY(USERNAME)`
        // clause in createAllTables.
        _columnsPSNACCOUNT.put("USERNAME", new TableInfo.Column("USERNAME", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPSNACCOUNT.put("ACCESS_TOKEN", new TableInfo.Column("ACCESS_TOKEN", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPSNACCOUNT.put("REFRESH_TOKEN", new TableInfo.Column("REFRESH_TOKEN", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPSNACCOUNT.put("TOKEN_EXPIRATION_DATE", new TableInfo.Column("TOKEN_EXPIRATION_DATE", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPSNACCOUNT.put("NPSSO_COOKIE", new TableInfo.Column("NPSSO_COOKIE", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPSNACCOUNT.put("LAST_UPDATE", new TableInfo.Column("LAST_UPDATE", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPSNACCOUNT.put("LAST_MESSAGE_SYNC_DATE", new TableInfo.Column("LAST_MESSAGE_SYNC_DATE", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPSNACCOUNT.put("IS_LAST", new TableInfo.Column("IS_LAST", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // An empty foreign-key set and an empty index set mean the stored PSNACCOUNT table must
        // have neither for the comparison to pass.
        final HashSet<TableInfo.ForeignKey> _foreignKeysPSNACCOUNT = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPSNACCOUNT = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPSNACCOUNT = new TableInfo("PSNACCOUNT", _columnsPSNACCOUNT, _foreignKeysPSNACCOUNT, _indicesPSNACCOUNT);
        // Reads columns, foreign keys and indices back from SQLite's own table metadata, so the
        // check sees what is really in the file, not what the SQL above says.
        final TableInfo _existingPSNACCOUNT = TableInfo.read(_db, "PSNACCOUNT");
        // Equality covers columns, foreign keys and indices together. For example, if an older
        // file's PROFILE lacks LAST_SESSION_TIMESTAMP, read() returns 31 columns against the 32
        // expected, the check fails, and GAME and the later tables are never examined.
        if (! _infoPSNACCOUNT.equals(_existingPSNACCOUNT)) {
          // The message pairs the table name with its entity class and prints both the expected
          // and the found descriptions, so the log shows exactly which column, key or index
          // differs.
          return new RoomOpenHelper.ValidationResult(false, "PSNACCOUNT(com.dranelix.yapsnapp.database.entities.PSNAccount).\n"
                  + " Expected:\n" + _infoPSNACCOUNT + "\n"
                  + " Found:\n" + _existingPSNACCOUNT);
        }
        // PROFILE has 32 columns; PSN_ACCOUNT_USERNAME, PSN_ACCOUNT_ID and NAME are the only
        // required ones besides ID.
        final HashMap<String, TableInfo.Column> _columnsPROFILE = new HashMap<String, TableInfo.Column>(32);
        _columnsPROFILE.put("ID", new TableInfo.Column("ID", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPROFILE.put("PSN_ACCOUNT_USERNAME", new TableInfo.Column("PSN_ACCOUNT_USERNAME", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPROFILE.put("PSN_ACCOUNT_ID", new TableInfo.Column("PSN_ACCOUNT_ID", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPROFILE.put("NAME", new TableInfo.Column("NAME", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPROFILE.put("IS_MASTER_PROFILE", new TableInfo.Column("IS_MASTER_PROFILE", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPROFILE.put("AVATAR", new TableInfo.Column("AVATAR", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPROFILE.put("COMMENT", new TableInfo.Column("COMMENT", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPROFILE.put("ABOUT_ME", new TableInfo.Column("ABOUT_ME", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPROFILE.put("LEVEL", new TableInfo.Column("LEVEL", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPROFILE.put("PROGRESS", new TableInfo.Column("PROGRESS", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPROFILE.put("TROPHY_BRONZE", new TableInfo.Column("TROPHY_BRONZE", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPROFILE.put("TROPHY_SILVER", new TableInfo.Column("TROPHY_SILVER", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPROFILE.put("TROPHY_GOLD", new TableInfo.Column("TROPHY_GOLD", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPROFILE.put("TROPHY_PLATINUM", new TableInfo.Column("TROPHY_PLATINUM", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPROFILE.put("TROPHY_TOTAL", new TableInfo.Column("TROPHY_TOTAL", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPROFILE.put("TROPHY_NEW", new TableInfo.Column("TROPHY_NEW", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPROFILE.put("TROPHY_POINTS", new TableInfo.Column("TROPHY_POINTS", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPROFILE.put("RANKING", new TableInfo.Column("RANKING", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPROFILE.put("STATUS", new TableInfo.Column("STATUS", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPROFILE.put("STATUS_ORDER", new TableInfo.Column("STATUS_ORDER", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPROFILE.put("PLAYING", new TableInfo.Column("PLAYING", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPROFILE.put("PLATFORM", new TableInfo.Column("PLATFORM", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPROFILE.put("PLAYING_STATUS", new TableInfo.Column("PLAYING_STATUS", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPROFILE.put("LAST_SEEN", new TableInfo.Column("LAST_SEEN", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPROFILE.put("IS_PLUS", new TableInfo.Column("IS_PLUS", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPROFILE.put("BG_COLOR", new TableInfo.Column("BG_COLOR", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPROFILE.put("FIRST_NAME", new TableInfo.Column("FIRST_NAME", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPROFILE.put("LAST_NAME", new TableInfo.Column("LAST_NAME", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPROFILE.put("IS_PREMIUM", new TableInfo.Column("IS_PREMIUM", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPROFILE.put("IS_FAVORITE", new TableInfo.Column("IS_FAVORITE", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPROFILE.put("LAST_UPDATE", new TableInfo.Column("LAST_UPDATE", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPROFILE.put("LAST_SESSION_TIMESTAMP", new TableInfo.Column("LAST_SESSION_TIMESTAMP", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPROFILE = new HashSet<TableInfo.ForeignKey>(1);
        // ForeignKey arguments run as referenced table, delete action, update action, local
        // columns and referenced columns, so CASCADE here is the delete rule and NO ACTION the
        // update rule, mirroring the CREATE TABLE text.
        _foreignKeysPROFILE.add(new TableInfo.ForeignKey("PSNACCOUNT", "CASCADE", "NO ACTION", Arrays.asList("PSN_ACCOUNT_USERNAME"), Arrays.asList("USERNAME")));
        final HashSet<TableInfo.Index> _indicesPROFILE = new HashSet<TableInfo.Index>(2);
        _indicesPROFILE.add(new TableInfo.Index("NAME", false, Arrays.asList("NAME")));
        _indicesPROFILE.add(new TableInfo.Index("PSN_ACCOUNT_USERNAME", false, Arrays.asList("PSN_ACCOUNT_USERNAME")));
        final TableInfo _infoPROFILE = new TableInfo("PROFILE", _columnsPROFILE, _foreignKeysPROFILE, _indicesPROFILE);
        final TableInfo _existingPROFILE = TableInfo.read(_db, "PROFILE");
        if (! _infoPROFILE.equals(_existingPROFILE)) {
          return new RoomOpenHelper.ValidationResult(false, "PROFILE(com.dranelix.yapsnapp.database.entities.PSNProfile).\n"
                  + " Expected:\n" + _infoPROFILE + "\n"
                  + " Found:\n" + _existingPROFILE);
        }
        // GAME has 29 columns; any added column must appear both here and in the CREATE statement,
        // or every later open fails this check.
        final HashMap<String, TableInfo.Column> _columnsGAME = new HashMap<String, TableInfo.Column>(29);
        _columnsGAME.put("ID", new TableInfo.Column("ID", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGAME.put("PSN_ID", new TableInfo.Column("PSN_ID", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGAME.put("PROFILE_ID", new TableInfo.Column("PROFILE_ID", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGAME.put("HAS_DLC", new TableInfo.Column("HAS_DLC", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGAME.put("IMAGE", new TableInfo.Column("IMAGE", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGAME.put("IS_CONFIDENTIAL", new TableInfo.Column("IS_CONFIDENTIAL", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGAME.put("LAST_PLAYED", new TableInfo.Column("LAST_PLAYED", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGAME.put("NUM_DLC", new TableInfo.Column("NUM_DLC", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGAME.put("DLC_NEW", new TableInfo.Column("DLC_NEW", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGAME.put("ORDER_PLAYED", new TableInfo.Column("ORDER_PLAYED", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGAME.put("PROGRESS", new TableInfo.Column("PROGRESS", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGAME.put("SOURCE", new TableInfo.Column("SOURCE", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGAME.put("TITLE", new TableInfo.Column("TITLE", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGAME.put("NP_SERVICE_NAME", new TableInfo.Column("NP_SERVICE_NAME", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGAME.put("TROPHY_BRONZE", new TableInfo.Column("TROPHY_BRONZE", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGAME.put("TROPHY_SILVER", new TableInfo.Column("TROPHY_SILVER", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGAME.put("TROPHY_GOLD", new TableInfo.Column("TROPHY_GOLD", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGAME.put("TROPHY_PLATINUM", new TableInfo.Column("TROPHY_PLATINUM", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGAME.put("TROPHY_POINTS", new TableInfo.Column("TROPHY_POINTS", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGAME.put("TROPHY_EARNED", new TableInfo.Column("TROPHY_EARNED", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGAME.put("TROPHY_BRONZE_TOTAL", new TableInfo.Column("TROPHY_BRONZE_TOTAL", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGAME.put("TROPHY_SILVER_TOTAL", new TableInfo.Column("TROPHY_SILVER_TOTAL", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGAME.put("TROPHY_GOLD_TOTAL", new TableInfo.Column("TROPHY_GOLD_TOTAL", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGAME.put("TROPHY_PLATINUM_TOTAL", new TableInfo.Column("TROPHY_PLATINUM_TOTAL", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGAME.put("TROPHY_TOTAL", new TableInfo.Column("TROPHY_TOTAL", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGAME.put("TROPHY_NEW", new TableInfo.Column("TROPHY_NEW", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGAME.put("TROPHY_GUIDE_SOURCE", new TableInfo.Column("TROPHY_GUIDE_SOURCE", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGAME.put("TROPHY_GUIDE_URL", new TableInfo.Column("TROPHY_GUIDE_URL", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGAME.put("IMAGE_HEADER", new TableInfo.Column("IMAGE_HEADER", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysGAME = new HashSet<TableInfo.ForeignKey>(1);
        // The cascade from PROFILE(ID) is what lets deleting a profile remove its games, and
        // through TROPHY's own key, their trophies.
        _foreignKeysGAME.add(new TableInfo.ForeignKey("PROFILE", "CASCADE", "NO ACTION", Arrays.asList("PROFILE_ID"), Arrays.asList("ID")));
        final HashSet<TableInfo.Index> _indicesGAME = new HashSet<TableInfo.Index>(2);
        _indicesGAME.add(new TableInfo.Index("PSN_ID", false, Arrays.asList("PSN_ID")));
        _indicesGAME.add(new TableInfo.Index("PROFILE_ID", false, Arrays.asList("PROFILE_ID")));
        final TableInfo _infoGAME = new TableInfo("GAME", _columnsGAME, _foreignKeysGAME, _indicesGAME);
        final TableInfo _existingGAME = TableInfo.read(_db, "GAME");
        if (! _infoGAME.equals(_existingGAME)) {
          return new RoomOpenHelper.ValidationResult(false, "GAME(com.dranelix.yapsnapp.database.entities.PSNGame).\n"
                  + " Expected:\n" + _infoGAME + "\n"
                  + " Found:\n" + _existingGAME);
        }
        // TROPHY expects 19 columns; the REAL affinity on RARITY must match exactly, so storing it
        // under another type would fail validation.
        final HashMap<String, TableInfo.Column> _columnsTROPHY = new HashMap<String, TableInfo.Column>(19);
        _columnsTROPHY.put("ID", new TableInfo.Column("ID", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTROPHY.put("TAG", new TableInfo.Column("TAG", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTROPHY.put("GAME_ID", new TableInfo.Column("GAME_ID", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTROPHY.put("TITLE", new TableInfo.Column("TITLE", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTROPHY.put("IMAGE", new TableInfo.Column("IMAGE", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTROPHY.put("DESCRIPTION", new TableInfo.Column("DESCRIPTION", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTROPHY.put("DATE_EARNED", new TableInfo.Column("DATE_EARNED", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTROPHY.put("DATE_EARNED_TIMESTAMP", new TableInfo.Column("DATE_EARNED_TIMESTAMP", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTROPHY.put("DIFFICULTY", new TableInfo.Column("DIFFICULTY", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTROPHY.put("RARITY", new TableInfo.Column("RARITY", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTROPHY.put("TYPE", new TableInfo.Column("TYPE", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTROPHY.put("IS_DLC", new TableInfo.Column("IS_DLC", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTROPHY.put("DLC_GROUP", new TableInfo.Column("DLC_GROUP", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTROPHY.put("DLC_NAME", new TableInfo.Column("DLC_NAME", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTROPHY.put("HIDDEN", new TableInfo.Column("HIDDEN", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTROPHY.put("HAS_TIP", new TableInfo.Column("HAS_TIP", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTROPHY.put("TIP_SOURCE", new TableInfo.Column("TIP_SOURCE", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTROPHY.put("IS_NEW", new TableInfo.Column("IS_NEW", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTROPHY.put("TIP_CONTENT", new TableInfo.Column("TIP_CONTENT", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTROPHY = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysTROPHY.add(new TableInfo.ForeignKey("GAME", "CASCADE", "NO ACTION", Arrays.asList("GAME_ID"), Arrays.asList("ID")));
        final HashSet<TableInfo.Index> _indicesTROPHY = new HashSet<TableInfo.Index>(2);
        // The expected indices must match by name, uniqueness and column list; the index on ID is
        // listed, so it must be present in the file even though ID is already the primary key.
        _indicesTROPHY.add(new TableInfo.Index("ID", false, Arrays.asList("ID")));
        _indicesTROPHY.add(new TableInfo.Index("GAME_ID", false, Arrays.asList("GAME_ID")));
        final TableInfo _infoTROPHY = new TableInfo("TROPHY", _columnsTROPHY, _foreignKeysTROPHY, _indicesTROPHY);
        final TableInfo _existingTROPHY = TableInfo.read(_db, "TROPHY");
        if (! _infoTROPHY.equals(_existingTROPHY)) {
          return new RoomOpenHelper.ValidationResult(false, "TROPHY(com.dranelix.yapsnapp.database.entities.PSNTrophy).\n"
                  + " Expected:\n" + _infoTROPHY + "\n"
                  + " Found:\n" + _existingTROPHY);
        }
        // SESSION's single foreign key points at PROFILE through PSN_PROFILE_ID rather than a
        // column named PROFILE_ID.
        final HashMap<String, TableInfo.Column> _columnsSESSION = new HashMap<String, TableInfo.Column>(7);
        _columnsSESSION.put("ID", new TableInfo.Column("ID", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSESSION.put("PSN_PROFILE_ID", new TableInfo.Column("PSN_PROFILE_ID", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSESSION.put("SESSION_ID", new TableInfo.Column("SESSION_ID", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSESSION.put("NPW_ID", new TableInfo.Column("NPW_ID", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSESSION.put("DURATION", new TableInfo.Column("DURATION", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSESSION.put("START_DATE", new TableInfo.Column("START_DATE", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSESSION.put("END_DATE", new TableInfo.Column("END_DATE", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSESSION = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysSESSION.add(new TableInfo.ForeignKey("PROFILE", "CASCADE", "NO ACTION", Arrays.asList("PSN_PROFILE_ID"), Arrays.asList("ID")));
        final HashSet<TableInfo.Index> _indicesSESSION = new HashSet<TableInfo.Index>(2);
        _indicesSESSION.add(new TableInfo.Index("SESSION_ID", false, Arrays.asList("SESSION_ID")));
        _indicesSESSION.add(new TableInfo.Index("PSN_PROFILE_ID", false, Arrays.asList("PSN_PROFILE_ID")));
        final TableInfo _infoSESSION = new TableInfo("SESSION", _columnsSESSION, _foreignKeysSESSION, _indicesSESSION);
        final TableInfo _existingSESSION = TableInfo.read(_db, "SESSION");
        if (! _infoSESSION.equals(_existingSESSION)) {
          return new RoomOpenHelper.ValidationResult(false, "SESSION(com.dranelix.yapsnapp.database.entities.PSNSession).\n"
                  + " Expected:\n" + _infoSESSION + "\n"
                  + " Found:\n" + _existingSESSION);
        }
        // MESSAGE expects 17 columns, with IS_READ, IS_SENDING and IS_DELETED required.
        final HashMap<String, TableInfo.Column> _columnsMESSAGE = new HashMap<String, TableInfo.Column>(17);
        _columnsMESSAGE.put("ID", new TableInfo.Column("ID", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMESSAGE.put("GROUP_UID", new TableInfo.Column("GROUP_UID", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMESSAGE.put("PSN_ID", new TableInfo.Column("PSN_ID", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMESSAGE.put("MESSAGE_TYPE", new TableInfo.Column("MESSAGE_TYPE", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMESSAGE.put("SENDER", new TableInfo.Column("SENDER", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMESSAGE.put("SENDER_ID", new TableInfo.Column("SENDER_ID", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMESSAGE.put("CONTENT", new TableInfo.Column("CONTENT", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMESSAGE.put("CREATION_DATE", new TableInfo.Column("CREATION_DATE", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMESSAGE.put("ATTACH_LINK", new TableInfo.Column("ATTACH_LINK", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMESSAGE.put("IS_READ", new TableInfo.Column("IS_READ", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMESSAGE.put("IS_SENDING", new TableInfo.Column("IS_SENDING", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMESSAGE.put("IS_DELETED", new TableInfo.Column("IS_DELETED", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMESSAGE.put("DELETION_DATE", new TableInfo.Column("DELETION_DATE", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMESSAGE.put("STICKER_LINK", new TableInfo.Column("STICKER_LINK", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMESSAGE.put("STICKER_NUMBER", new TableInfo.Column("STICKER_NUMBER", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMESSAGE.put("STICKER_PACKAGE_ID", new TableInfo.Column("STICKER_PACKAGE_ID", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMESSAGE.put("STICKER_MANIFEST_URL", new TableInfo.Column("STICKER_MANIFEST_URL", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // An empty foreign-key set means validation also fails if a foreign key is ever added to
        // MESSAGE in the file without a matching change here.
        final HashSet<TableInfo.ForeignKey> _foreignKeysMESSAGE = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesMESSAGE = new HashSet<TableInfo.Index>(2);
        _indicesMESSAGE.add(new TableInfo.Index("MESSAGE_PSN_ID_IDX", false, Arrays.asList("PSN_ID")));
        _indicesMESSAGE.add(new TableInfo.Index("MESSAGE_PSN_CONVERSATION_IDX", false, Arrays.asList("GROUP_UID")));
        final TableInfo _infoMESSAGE = new TableInfo("MESSAGE", _columnsMESSAGE, _foreignKeysMESSAGE, _indicesMESSAGE);
        final TableInfo _existingMESSAGE = TableInfo.read(_db, "MESSAGE");
        if (! _infoMESSAGE.equals(_existingMESSAGE)) {
          return new RoomOpenHelper.ValidationResult(false, "MESSAGE(com.dranelix.yapsnapp.database.entities.PSNMessage).\n"
                  + " Expected:\n" + _infoMESSAGE + "\n"
                  + " Found:\n" + _existingMESSAGE);
        }
        // CONVERSATION expects 10 columns and references PSNACCOUNT the same way PROFILE does.
        final HashMap<String, TableInfo.Column> _columnsCONVERSATION = new HashMap<String, TableInfo.Column>(10);
        _columnsCONVERSATION.put("ID", new TableInfo.Column("ID", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCONVERSATION.put("PSN_ACCOUNT_USERNAME", new TableInfo.Column("PSN_ACCOUNT_USERNAME", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCONVERSATION.put("UID", new TableInfo.Column("UID", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCONVERSATION.put("RECIPIENTS", new TableInfo.Column("RECIPIENTS", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCONVERSATION.put("GROUP_TYPE", new TableInfo.Column("GROUP_TYPE", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCONVERSATION.put("THUMBNAIL_URL", new TableInfo.Column("THUMBNAIL_URL", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCONVERSATION.put("LAST_MODIFIED_DATE", new TableInfo.Column("LAST_MODIFIED_DATE", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCONVERSATION.put("LAST_MESSAGE_UID", new TableInfo.Column("LAST_MESSAGE_UID", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCONVERSATION.put("IS_DELETED", new TableInfo.Column("IS_DELETED", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCONVERSATION.put("DELETION_DATE", new TableInfo.Column("DELETION_DATE", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCONVERSATION = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysCONVERSATION.add(new TableInfo.ForeignKey("PSNACCOUNT", "CASCADE", "NO ACTION", Arrays.asList("PSN_ACCOUNT_USERNAME"), Arrays.asList("USERNAME")));
        final HashSet<TableInfo.Index> _indicesCONVERSATION = new HashSet<TableInfo.Index>(2);
        // The true flag marks UID_CONVERSATION_IDX as unique; a plain index of the same name and
        // column would not match.
        _indicesCONVERSATION.add(new TableInfo.Index("UID_CONVERSATION_IDX", true, Arrays.asList("UID")));
        _indicesCONVERSATION.add(new TableInfo.Index("CONVERSATION_PSN_ACCOUNT_USERNAME_IDX", false, Arrays.asList("PSN_ACCOUNT_USERNAME")));
        final TableInfo _infoCONVERSATION = new TableInfo("CONVERSATION", _columnsCONVERSATION, _foreignKeysCONVERSATION, _indicesCONVERSATION);
        final TableInfo _existingCONVERSATION = TableInfo.read(_db, "CONVERSATION");
        if (! _infoCONVERSATION.equals(_existingCONVERSATION)) {
          return new RoomOpenHelper.ValidationResult(false, "CONVERSATION(com.dranelix.yapsnapp.database.entities.PSNConversation).\n"
                  + " Expected:\n" + _infoCONVERSATION + "\n"
                  + " Found:\n" + _existingCONVERSATION);
        }
        // STICKER expects six columns, all nullable except ID, with no keys or indices.
        final HashMap<String, TableInfo.Column> _columnsSTICKER = new HashMap<String, TableInfo.Column>(6);
        _columnsSTICKER.put("ID", new TableInfo.Column("ID", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSTICKER.put("STICKER_PACK_ID", new TableInfo.Column("STICKER_PACK_ID", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSTICKER.put("THUMBNAIL_URL", new TableInfo.Column("THUMBNAIL_URL", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSTICKER.put("MANIFEST_URL", new TableInfo.Column("MANIFEST_URL", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSTICKER.put("STICKER_URL", new TableInfo.Column("STICKER_URL", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSTICKER.put("LAST_USED", new TableInfo.Column("LAST_USED", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSTICKER = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSTICKER = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSTICKER = new TableInfo("STICKER", _columnsSTICKER, _foreignKeysSTICKER, _indicesSTICKER);
        final TableInfo _existingSTICKER = TableInfo.read(_db, "STICKER");
        if (! _infoSTICKER.equals(_existingSTICKER)) {
          return new RoomOpenHelper.ValidationResult(false, "STICKER(com.dranelix.yapsnapp.database.entities.Sticker).\n"
                  + " Expected:\n" + _infoSTICKER + "\n"
                  + " Found:\n" + _existingSTICKER);
        }
        // REQUEST expects four columns; REQUEST_SERVICE_TYPE and REQUEST_RESULT are required text.
        final HashMap<String, TableInfo.Column> _columnsREQUEST = new HashMap<String, TableInfo.Column>(4);
        _columnsREQUEST.put("ID", new TableInfo.Column("ID", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsREQUEST.put("REQUEST_SERVICE_TYPE", new TableInfo.Column("REQUEST_SERVICE_TYPE", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsREQUEST.put("REQUEST_RESULT", new TableInfo.Column("REQUEST_RESULT", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsREQUEST.put("REQUEST_DATE", new TableInfo.Column("REQUEST_DATE", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysREQUEST = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesREQUEST = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoREQUEST = new TableInfo("REQUEST", _columnsREQUEST, _foreignKeysREQUEST, _indicesREQUEST);
        final TableInfo _existingREQUEST = TableInfo.read(_db, "REQUEST");
        if (! _infoREQUEST.equals(_existingREQUEST)) {
          return new RoomOpenHelper.ValidationResult(false, "REQUEST(com.dranelix.yapsnapp.database.entities.Request).\n"
                  + " Expected:\n" + _infoREQUEST + "\n"
                  + " Found:\n" + _existingREQUEST);
        }
        // Reached only when all nine tables matched; a null message goes with a valid result.
        return new RoomOpenHelper.ValidationResult(true, null);
      }

      // Left empty: with no full-text tables or views there is nothing to rebuild after a
      // migration.
      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }
    }, "048fdb6d915b6f126cd07bf497ff2a19", "965721e99da1bf7f18e8c4b893d8b384");
    // The name comes from the database configuration; a null name gives an in-memory database, as
    // the platform's SQLite helper treats it.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The factory from the configuration builds the real helper, so the SQLite implementation can
    // be swapped without changing this class; the callback above runs when that helper first opens
    // a connection.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  // Lists the nine tables whose changes the tracker reports to observers; a table missing from
  // this list would change without notifying anyone.
  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Both maps are empty because the schema has no full-text shadow tables and no views whose
    // changes would need mapping back to base tables.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // The names here must match the table names used in createAllTables exactly, because tracking
    // is set up by table name on each open.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "PSNACCOUNT","PROFILE","GAME","TROPHY","SESSION","MESSAGE","CONVERSATION","STICKER","REQUEST");
  }

  // Deletes every row from all nine tables while keeping the tables and their schema, then
  // compacts the file. It must run off the main thread and ends with the database outside any
  // transaction.
  @Override
  public void clearAllTables() {
    // Fails fast when called from the main thread, unless main-thread queries were allowed when
    // the database was built.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    // defer_foreign_keys needs API 21 or later; on older devices enforcement is switched off
    // entirely instead.
    final boolean _supportsDeferForeignKeys = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    try {
      if (!_supportsDeferForeignKeys) {
        _db.execSQL("PRAGMA foreign_keys = FALSE");
      }
      // All deletes share one transaction, so either every table is emptied or, if a statement
      // fails, none are.
      super.beginTransaction();
      // Deferral moves foreign key checks to commit time; deleting PSNACCOUNT before PROFILE and
      // GAME would otherwise be checked statement by statement. By commit every table is empty and
      // no reference is left to violate.
      if (_supportsDeferForeignKeys) {
        _db.execSQL("PRAGMA defer_foreign_keys = TRUE");
      }
      // With foreign keys ON this first delete already cascades into PROFILE, CONVERSATION and
      // below; the later deletes still run, to clear rows that have no parent link, such as
      // MESSAGE, STICKER and REQUEST.
      _db.execSQL("DELETE FROM `PSNACCOUNT`");
      _db.execSQL("DELETE FROM `PROFILE`");
      _db.execSQL("DELETE FROM `GAME`");
      _db.execSQL("DELETE FROM `TROPHY`");
      _db.execSQL("DELETE FROM `SESSION`");
      _db.execSQL("DELETE FROM `MESSAGE`");
      _db.execSQL("DELETE FROM `CONVERSATION`");
      _db.execSQL("DELETE FROM `STICKER`");
      _db.execSQL("DELETE FROM `REQUEST`");
      // Without this mark, endTransaction in the finally block rolls every delete back.
      super.setTransactionSuccessful();
    } finally {
      // The finally block runs even when a delete throws, so the transaction is always closed and
      // foreign keys are always restored on pre-21 devices.
      super.endTransaction();
      if (!_supportsDeferForeignKeys) {
        _db.execSQL("PRAGMA foreign_keys = TRUE");
      }
      // A FULL checkpoint copies any write-ahead log pages into the main file; the cursor is
      // closed at once because only the side effect is wanted.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction, so it is skipped if an outer transaction is still
      // open; when it runs it rebuilds the file without the freed pages.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  // Double-checked lazy creation: the first check avoids locking once the DAO exists, and the
  // second, under the lock, stops two threads that both saw null from building two instances. For
  // example, if threads A and B call at once, A builds the DAO and B, entering the lock
  // afterwards, returns A's instance.
  @Override
  public PSNAccountDao psnAccountDao() {
    if (_pSNAccountDao != null) {
      return _pSNAccountDao;
    } else {
      // Locking on this database object means all nine getters share one monitor, so a first call
      // to one getter briefly blocks first calls to the others.
      synchronized(this) {
        if(_pSNAccountDao == null) {
          _pSNAccountDao = new PSNAccountDao_Impl(this);
        }
        return _pSNAccountDao;
      }
    }
  }

  // Same lazy pattern as psnAccountDao(), backed by _pSNProfileDao.
  @Override
  public PSNProfileDao profileDao() {
    if (_pSNProfileDao != null) {
      return _pSNProfileDao;
    } else {
      synchronized(this) {
        if(_pSNProfileDao == null) {
          _pSNProfileDao = new PSNProfileDao_Impl(this);
        }
        return _pSNProfileDao;
      }
    }
  }

  // Same lazy pattern, backed by _pSNGameDao; the DAO is bound to this database instance for its
  // lifetime.
  @Override
  public PSNGameDao gameDao() {
    if (_pSNGameDao != null) {
      return _pSNGameDao;
    } else {
      synchronized(this) {
        if(_pSNGameDao == null) {
          _pSNGameDao = new PSNGameDao_Impl(this);
        }
        return _pSNGameDao;
      }
    }
  }

  // Same lazy pattern, backed by _pSNTrophyDao.
  @Override
  public PSNTrophyDao trophyDao() {
    if (_pSNTrophyDao != null) {
      return _pSNTrophyDao;
    } else {
      synchronized(this) {
        if(_pSNTrophyDao == null) {
          _pSNTrophyDao = new PSNTrophyDao_Impl(this);
        }
        return _pSNTrophyDao;
      }
    }
  }

  // Same lazy pattern, backed by _pSNSessionDao.
  @Override
  public PSNSessionDao sessionDao() {
    if (_pSNSessionDao != null) {
      return _pSNSessionDao;
    } else {
      synchronized(this) {
        if(_pSNSessionDao == null) {
          _pSNSessionDao = new PSNSessionDao_Impl(this);
        }
        return _pSNSessionDao;
      }
    }
  }

  // Same lazy pattern, backed by _pSNMessageDao.
  @Override
  public PSNMessageDao messageDao() {
    if (_pSNMessageDao != null) {
      return _pSNMessageDao;
    } else {
      synchronized(this) {
        if(_pSNMessageDao == null) {
          _pSNMessageDao = new PSNMessageDao_Impl(this);
        }
        return _pSNMessageDao;
      }
    }
  }

  // Same lazy pattern, backed by _pSNConversationDao.
  @Override
  public PSNConversationDao conversationDao() {
    if (_pSNConversationDao != null) {
      return _pSNConversationDao;
    } else {
      synchronized(this) {
        if(_pSNConversationDao == null) {
          _pSNConversationDao = new PSNConversationDao_Impl(this);
        }
        return _pSNConversationDao;
      }
    }
  }

  // Same lazy pattern, backed by _stickerDao.
  @Override
  public StickerDao stickerDao() {
    if (_stickerDao != null) {
      return _stickerDao;
    } else {
      synchronized(this) {
        if(_stickerDao == null) {
          _stickerDao = new StickerDao_Impl(this);
        }
        return _stickerDao;
      }
    }
  }

  // Same lazy pattern, backed by _requestDao; every getter returns the same object on each call
  // after the first.
  @Override
  public RequestDao requestDao() {
    if (_requestDao != null) {
      return _requestDao;
    } else {
      synchronized(this) {
        if(_requestDao == null) {
          _requestDao = new RequestDao_Impl(this);
        }
        return _requestDao;
      }
    }
  }
}
