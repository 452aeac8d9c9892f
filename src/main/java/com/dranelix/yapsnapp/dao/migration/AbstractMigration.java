/*
 * Shared base for schema migrations. Subclasses call prepareMigration at the start of
 * applyMigration, then run their own statements. dropColumns rebuilds a table without chosen
 * columns: getTableColumns supplies the current column list, and the DAO class recreates the
 * schema.
 */
package com.dranelix.yapsnapp.dao.migration;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import androidx.annotation.NonNull;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

abstract class AbstractMigration implements Migration
{
	/**
	 * Throws for any version below 1. If currentVersion is below this migration's target, the
	 * previous migration must exist and must return exactly the target version, or an
	 * IllegalStateException is thrown. At or above the target, nothing runs.
	 */
	void prepareMigration(@NonNull SQLiteDatabase db, int currentVersion)
	{
		if (currentVersion < 1)
		{
			throw new IllegalArgumentException("Lowest supported schema version is 1, unable to prepare for migration from version: " + currentVersion);
		}

		if (currentVersion < getTargetVersion())
		{
			Migration previousMigration = getPreviousMigration();

			if (previousMigration != null || currentVersion == getTargetVersion())
			{
				int previousMigrationVersion = previousMigration.applyMigration(db, currentVersion);
				if (previousMigrationVersion != getTargetVersion())
				{
					throw new IllegalStateException("Error, expected migration parent to update database to appropriate version");
				}
			}
			else
			{
				throw new IllegalStateException("Unable to apply migration as Version: " + currentVersion + " is not suitable for this Migration.");
			}
		}
	}

	/**
	 * The DAO class needs a public static createTable(SQLiteDatabase, boolean) method and a public
	 * static TABLENAME field, because both are reached by reflection without an instance. Example:
	 * columns A,B,C with {B} removed copies A,C. Names the table lacks are ignored, and every kept
	 * column must exist in the recreated schema.
	 */
	void dropColumns(SQLiteDatabase db, Class daoToMigrateClass, String[] columnsToRemove) throws Exception
	{

		try
		{
			Method createTableMethod = daoToMigrateClass.getMethod("createTable", SQLiteDatabase.class, boolean.class);
			String TABLE_NAME = (String) daoToMigrateClass.getField("TABLENAME").get(null);
			List<String> tableColumns = getTableColumns(db, TABLE_NAME);
			tableColumns.removeAll(Arrays.asList(columnsToRemove));
			String columns = StringUtils.join(tableColumns, ",");
			// Renaming first frees the table name so createTable can build the new schema, and
			// rows are then copied from the _old table before it is dropped.
			db.execSQL("ALTER TABLE " + TABLE_NAME + " RENAME TO " + TABLE_NAME + "_old;");
			createTableMethod.invoke(daoToMigrateClass, db, true);
			db.execSQL("INSERT INTO " + TABLE_NAME + "(" + columns + ") SELECT " + columns + " FROM " + TABLE_NAME + "_old;");
			db.execSQL("DROP TABLE "+TABLE_NAME+"_old;");
		}
		catch (SecurityException securityExp)
		{
			// Each catch only logs and rethrows the same exception; SQL errors are not caught here
			// and pass through unlogged.
			Log.e(getClass().getSimpleName(), securityExp.getLocalizedMessage(), securityExp);
			throw securityExp;
		}
		catch (NoSuchMethodException e)
		{
			Log.e(getClass().getSimpleName(), e.getLocalizedMessage(), e);
			throw e;
		}
		catch (InvocationTargetException e)
		{
			Log.e(getClass().getSimpleName(), e.getLocalizedMessage(), e);
			throw e;
		}
		catch (IllegalAccessException e)
		{
			Log.e(getClass().getSimpleName(), e.getLocalizedMessage(), e);
			throw e;
		}
		catch (NoSuchFieldException e)
		{
			Log.e(getClass().getSimpleName(), e.getLocalizedMessage(), e);
			throw e;
		}
	}

	/**
	 * table_info yields one row per column in declaration order, and only the name field is kept;
	 * a table that does not exist gives an empty list.
	 */
	public List<String> getTableColumns(SQLiteDatabase db, String tableName)
	{
		ArrayList<String> columns = new ArrayList<>();
		String cmd = "pragma table_info("+tableName+ ");";
		Cursor cur = db.rawQuery(cmd, null);

		while (cur.moveToNext())
		{
			columns.add(cur.getString(cur.getColumnIndex("name")));
		}
		cur.close();

		return columns;
	}
}
