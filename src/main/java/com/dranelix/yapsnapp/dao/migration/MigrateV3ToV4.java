/*
 * Moves the schema from version 3 to 4: creates the sticker pack and sticker tables, then adds
 * four text columns to the message table. On any failure after the version check it logs, sets the
 * database version back to currentVersion and returns it, so the caller can tell the step did not
 * complete.
 */
package com.dranelix.yapsnapp.dao.migration;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import androidx.annotation.NonNull;

import com.dranelix.yapsnapp.dao.gen.StickerDao;
import com.dranelix.yapsnapp.dao.gen.StickerPackDao;

public class MigrateV3ToV4 extends AbstractMigration
{
	@Override
	public int getTargetVersion()
	{
		return 3;
	}

	@Override
	public int getMigratedVersion()
	{
		return 4;
	}

	@Override
	public Migration getPreviousMigration()
	{
		return null;
	}

	@Override
	public int applyMigration(@NonNull SQLiteDatabase db, int currentVersion)
	{
		prepareMigration(db, currentVersion);
		try
		{
			StickerPackDao.createTable(db, true);
			StickerDao.createTable(db, true);
			// ALTER fails if the column already exists, and that failure lands in the catch below.
			db.execSQL("ALTER TABLE MESSAGE ADD COLUMN 'STICKER_LINK' TEXT");
			db.execSQL("ALTER TABLE MESSAGE ADD COLUMN 'STICKER_NUMBER' TEXT");
			db.execSQL("ALTER TABLE MESSAGE ADD COLUMN 'STICKER_PACKAGE_ID' TEXT");
			db.execSQL("ALTER TABLE MESSAGE ADD COLUMN 'STICKER_MANIFEST_URL' TEXT");
		}
		catch (Exception ex)
		{
			Log.e(getClass().getSimpleName(), ex.getLocalizedMessage(), ex);
			db.setVersion(currentVersion);
			return currentVersion;
		}

		return getMigratedVersion();
	}
}
