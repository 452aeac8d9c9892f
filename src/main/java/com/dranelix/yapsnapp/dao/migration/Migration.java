/*
 * Contract for one schema step: the version it expects, the version it produces, an optional
 * earlier step, and applyMigration, which returns the resulting version.
 */
package com.dranelix.yapsnapp.dao.migration;

import android.database.sqlite.SQLiteDatabase;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public interface Migration
{
	int getTargetVersion();

	int getMigratedVersion();

	@Nullable
	Migration getPreviousMigration();

	int applyMigration(@NonNull SQLiteDatabase db, int currentVersion);
}
