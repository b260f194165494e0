/*
 * Adds three INTEGER flag columns to USER_CONFIG. Each is guarded by checkColumnExist, so a column
 * that is already present is skipped rather than added again, which SQLite would reject.
 */
package org.sydetix.db.wcdb.migrations;

import com.tencent.wcdb.database.SQLiteDatabase;

import org.sydetix.foundation.database.BaseDatabaseMigration;

public class DBMigrationHelper2 extends BaseDatabaseMigration {


    protected DBMigrationHelper2(SQLiteDatabase db) {
        super(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db) {
        if (!checkColumnExist("USER_CONFIG", "ADD_ME_BY_GROUP_FLAG")) {
            // DEFAULT 1 gives every existing USER_CONFIG row the value 1 for each of the three
            // flags.
            String sql = "ALTER TABLE USER_CONFIG ADD COLUMN ADD_ME_BY_GROUP_FLAG INTEGER DEFAULT 1;";
            db.execSQL(sql);
        }
        if (!checkColumnExist("USER_CONFIG", "ADD_ME_BY_QRCODE_FLAG")) {
            String sql = "ALTER TABLE USER_CONFIG ADD COLUMN ADD_ME_BY_QRCODE_FLAG INTEGER DEFAULT 1;";
            db.execSQL(sql);
        }
        if (!checkColumnExist("USER_CONFIG", "ADD_ME_BY_CONTACT_CARD_FLAG")) {
            String sql = "ALTER TABLE USER_CONFIG ADD COLUMN ADD_ME_BY_CONTACT_CARD_FLAG INTEGER DEFAULT 1;";
            db.execSQL(sql);
        }
    }

}
