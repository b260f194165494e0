/*
 * Adds three INTEGER columns to LDIALOG: SHARING_GROUP_FLAG, GROUP_MSG_SEQ_OFFSET and
 * GETTING_GROUP_MSG_SEQ_OFFSET. Each is added only when checkColumnExist reports it absent, so a
 * rerun does not fail.
 */
package org.sydetix.db.wcdb.migrations;

import com.tencent.wcdb.database.SQLiteDatabase;

import org.sydetix.foundation.database.BaseDatabaseMigration;

/**
 * 分享群功能
 */
public class DBMigrationHelper7 extends BaseDatabaseMigration {


    protected DBMigrationHelper7(SQLiteDatabase db) {
        super(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db) {
        if (!checkColumnExist("LDIALOG", "SHARING_GROUP_FLAG")) {
            // None of the three has a default, so every existing dialog holds NULL in all of them
            // after the upgrade.
            String sql = "ALTER TABLE LDIALOG ADD COLUMN SHARING_GROUP_FLAG INTEGER;";
            db.execSQL(sql);
        }
        if (!checkColumnExist("LDIALOG", "GROUP_MSG_SEQ_OFFSET")) {
            String sql = "ALTER TABLE LDIALOG ADD COLUMN GROUP_MSG_SEQ_OFFSET INTEGER;";
            db.execSQL(sql);
        }
        if (!checkColumnExist("LDIALOG", "GETTING_GROUP_MSG_SEQ_OFFSET")) {
            String sql = "ALTER TABLE LDIALOG ADD COLUMN GETTING_GROUP_MSG_SEQ_OFFSET INTEGER;";
            db.execSQL(sql);
        }
    }

}
