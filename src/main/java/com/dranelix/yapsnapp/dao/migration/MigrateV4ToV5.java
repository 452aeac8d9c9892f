/*
 * Moves the schema from version 4 to 5 by creating the game session table and adding a timestamp
 * column to the profile table. A failure here resets the database version to currentVersion and
 * returns it, while failures in prepareMigration propagate.
 */
package com.dranelix.yapsnapp.dao.migration;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import androidx.annotation.NonNull;

import com.dranelix.yapsnapp.dao.gen.GameSessionDao;

public class MigrateV4ToV5 extends AbstractMigration
{
	@Override
	public int getTargetVersion()
	{
		return 4;
	}

	@Override
	public int getMigratedVersion()
	{
		return 5;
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
			GameSessionDao.createTable(db, true);
			db.execSQL("ALTER TABLE PROFILE ADD COLUMN 'LAST_GAME_SESSION_TIMESTAMP' DATE");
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
