/*
 * Describes a schema migration step: its versions, how it applies to an SQLite database, and its
 * previous step.
 */
package com.raldeto.mobile.android.data.migrations;

import android.database.sqlite.SQLiteDatabase;

public interface Migration {

	public int getTargetVersion();

	public int getMigratedVersion();

	public int applyMigration(SQLiteDatabase database, int oldVersion);

	public Migration getPreviousMigration();
}
