/*
 * Adds a STATUS_DETAIL_JSON text column to LMESSAGE unless checkColumnExist finds it already
 * there; existing messages hold NULL in it.
 */
package org.sydetix.db.wcdb.migrations;

import com.tencent.wcdb.database.SQLiteDatabase;

import org.sydetix.foundation.database.BaseDatabaseMigration;

/**
 * 消息状态详情
 */
public class DBMigrationHelper8 extends BaseDatabaseMigration {


    protected DBMigrationHelper8(SQLiteDatabase db) {
        super(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db) {
        if (!checkColumnExist("LMESSAGE", "STATUS_DETAIL_JSON")) {
            String sql = "ALTER TABLE LMESSAGE ADD COLUMN STATUS_DETAIL_JSON TEXT;";
            db.execSQL(sql);
        }
    }

}
