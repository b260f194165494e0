/*
 * Adds four INTEGER columns to GROUP_INFO, each only when checkColumnExist finds it missing. The
 * steps are independent, so a partly applied upgrade completes when it runs again.
 */
package org.sydetix.db.wcdb.migrations;

import com.tencent.wcdb.database.SQLiteDatabase;

import org.sydetix.foundation.database.BaseDatabaseMigration;

public class DBMigrationHelper4 extends BaseDatabaseMigration {

    protected DBMigrationHelper4(SQLiteDatabase db) {
        super(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db) {
        //修改 GROUP_INFO 表
        if (!checkColumnExist("GROUP_INFO", "MSG_LIFETIME_FLAG")) {
            // DEFAULT 0 gives every existing group 0 in this column, and the three columns below
            // do the same, so old rows never hold NULL in them.
            String sql = "ALTER TABLE GROUP_INFO ADD COLUMN MSG_LIFETIME_FLAG INTEGER DEFAULT 0;";
            db.execSQL(sql);
        }
        if (!checkColumnExist("GROUP_INFO", "MSG_LIFETIME")) {
            String sql = "ALTER TABLE GROUP_INFO ADD COLUMN MSG_LIFETIME INTEGER DEFAULT 0;";
            db.execSQL(sql);
        }
        if (!checkColumnExist("GROUP_INFO", "LAST_CLEAR_TIME")) {
            String sql = "ALTER TABLE GROUP_INFO ADD COLUMN LAST_CLEAR_TIME INTEGER DEFAULT 0;";
            db.execSQL(sql);
        }
        if (!checkColumnExist("GROUP_INFO", "MEMBER_FLAG")) {
            String sql = "ALTER TABLE GROUP_INFO ADD COLUMN MEMBER_FLAG INTEGER DEFAULT 0;";
            db.execSQL(sql);
        }
    }

}
