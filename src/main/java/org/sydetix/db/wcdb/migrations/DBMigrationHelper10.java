/*
 * Adds USER_NAME and USER_NAME_STATE to USER_CONFIG and USER_NAME to USER. Each column is added
 * only if checkColumnExist reports it missing, so a rerun skips the ALTER TABLE instead of failing
 * on a duplicate column.
 */
package org.sydetix.db.wcdb.migrations;

import com.tencent.wcdb.database.SQLiteDatabase;

import org.sydetix.foundation.database.BaseDatabaseMigration;

public class DBMigrationHelper10 extends BaseDatabaseMigration {

    protected DBMigrationHelper10(SQLiteDatabase db) {
        super(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db) {
        if (!checkColumnExist("USER_CONFIG", "USER_NAME")) {
            String sql = "ALTER TABLE USER_CONFIG ADD COLUMN USER_NAME TEXT;";
            db.execSQL(sql);
        }
        if (!checkColumnExist("USER_CONFIG", "USER_NAME_STATE")) {
            // Existing rows read 1 here, because SQLite applies an ADD COLUMN default to rows
            // already present.
            String sql = "ALTER TABLE USER_CONFIG ADD COLUMN USER_NAME_STATE INTEGER DEFAULT 1;";
            db.execSQL(sql);
        }
        if (!checkColumnExist("USER", "USER_NAME")) {
            String sql = "ALTER TABLE USER ADD COLUMN USER_NAME TEXT;";
            db.execSQL(sql);
        }
    }

}
