/*
 * Adds the FORBID_VISIT_GROUP_MEMBER column to GROUP_INFO only when checkColumnExist reports it
 * absent, so rows already present get the default 1 and a repeated run changes nothing.
 */
package org.sydetix.db.wcdb.migrations;

import com.tencent.wcdb.database.SQLiteDatabase;

import org.sydetix.foundation.database.BaseDatabaseMigration;

public class DBMigrationHelper11 extends BaseDatabaseMigration {

    protected DBMigrationHelper11(SQLiteDatabase db) {
        super(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db) {
        if (!checkColumnExist("GROUP_INFO", "FORBID_VISIT_GROUP_MEMBER")) {
            String sql = "ALTER TABLE GROUP_INFO ADD COLUMN FORBID_VISIT_GROUP_MEMBER INTEGER DEFAULT 1;";
            db.execSQL(sql);
        }
    }

}
