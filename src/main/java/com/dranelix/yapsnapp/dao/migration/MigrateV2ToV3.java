/*
 * Moves the schema from version 2 to 3. It adds columns to the profile and game tables, then
 * rebuilds the profile, PSN account and game tables without the listed columns. Any failure after
 * the version check is logged, the database version is set back to currentVersion, and that value
 * is returned instead of 3.
 */
package com.dranelix.yapsnapp.dao.migration;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import androidx.annotation.NonNull;

import com.dranelix.yapsnapp.dao.gen.GameDao;
import com.dranelix.yapsnapp.dao.gen.PSNAccountDao;
import com.dranelix.yapsnapp.dao.gen.ProfileDao;

public class MigrateV2ToV3 extends AbstractMigration
{
	@Override
	public int getTargetVersion()
	{
		return 2;
	}

	@Override
	public int getMigratedVersion()
	{
		return 3;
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
			// Added before the rebuild, so this column is in the copied column list and must also
			// exist in the profile schema the DAO creates.
			db.execSQL("ALTER TABLE PROFILE ADD COLUMN 'IS_PREMIUM' INT");
			String[] columnsToRemove = new String[]{"I_LAST_UPDATE", "IDENT", "IS_FRIEND_OF_FRIEND", "IS_INACTIVE", "IS_NEW", "TAG", "TO_DELETE_COUNT"};
			dropColumns(db, ProfileDao.class, columnsToRemove);

			columnsToRemove = new String[]{"ACCOUNT_TYPE","PS4_AVAILABLE", "RESTRICT_CHAT"};
			dropColumns(db, PSNAccountDao.class, columnsToRemove);

			db.execSQL("ALTER TABLE GAME ADD COLUMN 'GAME_HEADER_URL' TEXT");

			columnsToRemove = new String[]{"IDENT", "IDENT_EU", "I_LAST_UPDATE", "TAG", "TROPHY_COUNT"};
			dropColumns(db, GameDao.class, columnsToRemove);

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
