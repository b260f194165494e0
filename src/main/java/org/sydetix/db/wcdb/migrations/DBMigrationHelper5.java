/*
 * Adds the text columns ALIAS_DESP and ALIAS_MOBILE to USER, each skipped when checkColumnExist
 * reports it already there.
 */
package org.sydetix.db.wcdb.migrations;

import com.tencent.wcdb.database.SQLiteDatabase;

import org.sydetix.foundation.database.BaseDatabaseMigration;

public class DBMigrationHelper5 extends BaseDatabaseMigration {

    protected DBMigrationHelper5(SQLiteDatabase db) {
        super(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db) {
        if (!checkColumnExist("USER", "ALIAS_DESP")) {
            // No default is given, so existing users hold NULL in both new columns.
            String sql = "ALTER TABLE USER ADD COLUMN ALIAS_DESP TEXT;";
            db.execSQL(sql);
        }
        if (!checkColumnExist("USER", "ALIAS_MOBILE")) {
            String sql = "ALTER TABLE USER ADD COLUMN ALIAS_MOBILE TEXT;";
            db.execSQL(sql);
        }
    }

}
