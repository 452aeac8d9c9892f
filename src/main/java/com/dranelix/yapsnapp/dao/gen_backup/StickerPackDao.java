/*
 * Maps StickerPack entities to rows of the STICKER_PACK SQLite table for greenDAO's AbstractDao,
 * which drives insert, load and update by calling the overrides here. Writes go through
 * bindValues, which fills a prepared statement by 1-based parameter index. Reads go through
 * readKey and the two readEntity overloads, which take the same fields by 0-based cursor column
 * plus an offset. Column order is shared by the Properties ordinals, the CREATE TABLE statement,
 * the bind indexes (ordinal + 1) and the cursor offsets, so adding or moving a column means
 * changing all four together. Booleans are stored as INTEGER 1 or 0, and a Java null becomes SQL
 * NULL in every column.
 */
package com.dranelix.yapsnapp.dao.gen_backup;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table STICKER_PACK.
*/
public class StickerPackDao extends AbstractDao<StickerPack, Long> {

    /**
     * Must match the quoted table name written out in createTable and dropTable, which do not use
     * this constant, so a rename has to touch all three.
     */
    public static final String TABLENAME = "STICKER_PACK";

    /**
     * Properties of entity StickerPack.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the cursor column index and one less than the bind index in
         * bindValues; the true flag marks _id as the primary key.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property PackageId = new Property(1, String.class, "packageId", false, "PACKAGE_ID");
        public final static Property ManifestUrl = new Property(2, String.class, "manifestUrl", false, "MANIFEST_URL");
        public final static Property Type = new Property(3, String.class, "type", false, "TYPE");
        public final static Property ThumbnailUrl = new Property(4, String.class, "thumbnailUrl", false, "THUMBNAIL_URL");
        /**
         * Boolean properties sit on INTEGER columns holding 1 or 0, converted by hand in
         * bindValues and readEntity.
         */
        public final static Property ThumbnailDownloaded = new Property(5, Boolean.class, "thumbnailDownloaded", false, "THUMBNAIL_DOWNLOADED");
        public final static Property ManifestDownloaded = new Property(6, Boolean.class, "manifestDownloaded", false, "MANIFEST_DOWNLOADED");
        public final static Property ZipPackUrl = new Property(7, String.class, "zipPackUrl", false, "ZIP_PACK_URL");
        public final static Property PackDownloaded = new Property(8, Boolean.class, "packDownloaded", false, "PACK_DOWNLOADED");
        public final static Property MetadataUrl = new Property(9, String.class, "metadataUrl", false, "METADATA_URL");
        public final static Property MetadataCopyright = new Property(10, String.class, "metadataCopyright", false, "METADATA_COPYRIGHT");
        public final static Property MetadataTitle = new Property(11, String.class, "metadataTitle", false, "METADATA_TITLE");
        public final static Property MetadataDescription = new Property(12, String.class, "metadataDescription", false, "METADATA_DESCRIPTION");
        public final static Property MetadataPublisher = new Property(13, String.class, "metadataPublisher", false, "METADATA_PUBLISHER");
        public final static Property MetadataDownloaded = new Property(14, Boolean.class, "metadataDownloaded", false, "METADATA_DOWNLOADED");
    };

    /**
     * Stays null when the one-argument constructor is used, and attachEntity then passes that null
     * on to entities.
     */
    private DaoSession daoSession;


    public StickerPackDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Keeps the session so that attachEntity can hand it to entities.
     */
    public StickerPackDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS 'STICKER_PACK'
        // (...), so running it against an existing table does nothing instead of raising an SQL
        // error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The column order here must match the Properties ordinals. Because _id is INTEGER PRIMARY
        // KEY, SQLite treats it as the rowid and assigns a value whenever an insert leaves it
        // unbound.
        db.execSQL("CREATE TABLE " + constraint + "'STICKER_PACK' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'PACKAGE_ID' TEXT," + // 1: packageId
                "'MANIFEST_URL' TEXT," + // 2: manifestUrl
                "'TYPE' TEXT," + // 3: type
                "'THUMBNAIL_URL' TEXT," + // 4: thumbnailUrl
                "'THUMBNAIL_DOWNLOADED' INTEGER," + // 5: thumbnailDownloaded
                "'MANIFEST_DOWNLOADED' INTEGER," + // 6: manifestDownloaded
                "'ZIP_PACK_URL' TEXT," + // 7: zipPackUrl
                "'PACK_DOWNLOADED' INTEGER," + // 8: packDownloaded
                "'METADATA_URL' TEXT," + // 9: metadataUrl
                "'METADATA_COPYRIGHT' TEXT," + // 10: metadataCopyright
                "'METADATA_TITLE' TEXT," + // 11: metadataTitle
                "'METADATA_DESCRIPTION' TEXT," + // 12: metadataDescription
                "'METADATA_PUBLISHER' TEXT," + // 13: metadataPublisher
                "'METADATA_DOWNLOADED' INTEGER);"); // 14: metadataDownloaded
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false SQLite raises an error if the table is absent; with true the drop
        // does nothing in that case.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'STICKER_PACK'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, StickerPack entity) {
        // Without this, a statement bound before would keep its old values for any field that is
        // null now, since the null checks below skip binding and leave the previous value in
        // place.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves parameter 1 NULL, so SQLite assigns the rowid on insert and
        // updateKeyAfterInsert copies it back into the entity.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String packageId = entity.getPackageId();
        if (packageId != null) {
            // Bind indexes are 1-based and one above the ordinal; for example packageId has
            // ordinal 1, bind index 2 and cursor column offset + 1.
            stmt.bindString(2, packageId);
        }
 
        String manifestUrl = entity.getManifestUrl();
        if (manifestUrl != null) {
            stmt.bindString(3, manifestUrl);
        }
 
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(4, type);
        }
 
        String thumbnailUrl = entity.getThumbnailUrl();
        if (thumbnailUrl != null) {
            stmt.bindString(5, thumbnailUrl);
        }
 
        Boolean thumbnailDownloaded = entity.getThumbnailDownloaded();
        if (thumbnailDownloaded != null) {
            // TRUE binds 1 and FALSE binds 0; readEntity turns any nonzero value back into true.
            stmt.bindLong(6, thumbnailDownloaded ? 1L: 0L);
        }
 
        Boolean manifestDownloaded = entity.getManifestDownloaded();
        if (manifestDownloaded != null) {
            stmt.bindLong(7, manifestDownloaded ? 1L: 0L);
        }
 
        String zipPackUrl = entity.getZipPackUrl();
        if (zipPackUrl != null) {
            stmt.bindString(8, zipPackUrl);
        }
 
        Boolean packDownloaded = entity.getPackDownloaded();
        if (packDownloaded != null) {
            stmt.bindLong(9, packDownloaded ? 1L: 0L);
        }
 
        String metadataUrl = entity.getMetadataUrl();
        if (metadataUrl != null) {
            stmt.bindString(10, metadataUrl);
        }
 
        String metadataCopyright = entity.getMetadataCopyright();
        if (metadataCopyright != null) {
            stmt.bindString(11, metadataCopyright);
        }
 
        String metadataTitle = entity.getMetadataTitle();
        if (metadataTitle != null) {
            stmt.bindString(12, metadataTitle);
        }
 
        String metadataDescription = entity.getMetadataDescription();
        if (metadataDescription != null) {
            stmt.bindString(13, metadataDescription);
        }
 
        String metadataPublisher = entity.getMetadataPublisher();
        if (metadataPublisher != null) {
            stmt.bindString(14, metadataPublisher);
        }
 
        Boolean metadataDownloaded = entity.getMetadataDownloaded();
        if (metadataDownloaded != null) {
            // Index 15 is the last parameter, matching ordinal 14 and the final column in
            // createTable.
            stmt.bindLong(15, metadataDownloaded ? 1L: 0L);
        }
    }

    /**
     * Runs the base attach first, then gives the entity this DAO's session, which is null if the
     * DAO was built without one.
     */
    @Override
    protected void attachEntity(StickerPack entity) {
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this table's columns start in the cursor row, so _id is at offset + 0.
        // isNull is checked first so that a NULL key comes back as null rather than a number.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public StickerPack readEntity(Cursor cursor, int offset) {
        // The arguments follow the StickerPack constructor's parameter order, which has to match
        // the column order. For Boolean columns, 1 reads as true, 0 as false and NULL as null.
        StickerPack entity = new StickerPack( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // packageId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // manifestUrl
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // type
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // thumbnailUrl
            cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5) != 0, // thumbnailDownloaded
            cursor.isNull(offset + 6) ? null : cursor.getShort(offset + 6) != 0, // manifestDownloaded
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // zipPackUrl
            cursor.isNull(offset + 8) ? null : cursor.getShort(offset + 8) != 0, // packDownloaded
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // metadataUrl
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // metadataCopyright
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // metadataTitle
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // metadataDescription
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // metadataPublisher
            cursor.isNull(offset + 14) ? null : cursor.getShort(offset + 14) != 0 // metadataDownloaded
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, StickerPack entity, int offset) {
        // Fills an existing instance in place, using the same offsets and NULL handling as the
        // overload above; the two must be kept in step.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setPackageId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setManifestUrl(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setType(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setThumbnailUrl(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setThumbnailDownloaded(cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5) != 0);
        entity.setManifestDownloaded(cursor.isNull(offset + 6) ? null : cursor.getShort(offset + 6) != 0);
        entity.setZipPackUrl(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setPackDownloaded(cursor.isNull(offset + 8) ? null : cursor.getShort(offset + 8) != 0);
        entity.setMetadataUrl(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setMetadataCopyright(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setMetadataTitle(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setMetadataDescription(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setMetadataPublisher(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setMetadataDownloaded(cursor.isNull(offset + 14) ? null : cursor.getShort(offset + 14) != 0);
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(StickerPack entity, long rowId) {
        // Copies the rowid SQLite assigned into the entity. Because _id is INTEGER PRIMARY KEY the
        // rowid is the key; for example, the first insert into an empty table gets 1.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(StickerPack entity) {
        // A null entity gives a null key instead of an exception, and so does an entity that was
        // never saved.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true lets AbstractDao run update statements on this table.
        return true;
    }
    
}
