/*
 * First step of the chain, from version 1 to 2: after the version check it creates the request
 * table and reports version 2. Unlike the later steps it catches no failures, so any failure
 * reaches the caller.
 */
package com.dranelix.yapsnapp.dao.migration;

import android.database.sqlite.SQLiteDatabase;

import androidx.annotation.NonNull;

import com.dranelix.yapsnapp.dao.gen.RequestDao;

public class MigrateV1ToV2 extends AbstractMigration
{
	@Override
	public int getTargetVersion()
	{
		return 1;
	}

	@Override
	public int getMigratedVersion()
	{
		return 2;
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
		RequestDao.createTable(db, true);
		return getMigratedVersion();
	}
}
