/*
 * Adds a BURN_AFTER_READING_TIME column to LDIALOG, and BURN_AFTER_READING_TIME and
 * MSG_READING_TIME columns to LMESSAGE. Each column is added only when checkColumnExist reports it
 * missing.
 */
package org.sydetix.db.wcdb.migrations;

import com.tencent.wcdb.database.SQLiteDatabase;

import org.sydetix.foundation.database.BaseDatabaseMigration;

/**
 * 阅后即焚功能
 */
public class DBMigrationHelper6 extends BaseDatabaseMigration {


    protected DBMigrationHelper6(SQLiteDatabase db) {
        super(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db) {
        if (!checkColumnExist("LDIALOG", "BURN_AFTER_READING_TIME")) {
            // With no DEFAULT, existing dialogs and messages read NULL in these columns, not 0.
            String sql = "ALTER TABLE LDIALOG ADD COLUMN BURN_AFTER_READING_TIME INTEGER;";
            db.execSQL(sql);
        }
        if (!checkColumnExist("LMESSAGE", "BURN_AFTER_READING_TIME")) {
            String sql = "ALTER TABLE LMESSAGE ADD COLUMN BURN_AFTER_READING_TIME INTEGER;";
            db.execSQL(sql);
        }
        if (!checkColumnExist("LMESSAGE", "MSG_READING_TIME")) {
            String sql = "ALTER TABLE LMESSAGE ADD COLUMN MSG_READING_TIME INTEGER;";
            db.execSQL(sql);
        }
    }

}
