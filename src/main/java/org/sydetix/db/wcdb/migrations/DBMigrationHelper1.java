package org.sydetix.db.wcdb.migrations;

import com.tencent.wcdb.database.SQLiteDatabase;

import org.sydetix.foundation.database.BaseDatabaseMigration;

public class DBMigrationHelper1 extends BaseDatabaseMigration {

    public DBMigrationHelper1(SQLiteDatabase db) {
        super(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db) {
        // Keeps the first row for each shared LOCAL_ID and deletes the other copies, so that the unique
        // index below can be created.
        db.execSQL("DELETE from LMESSAGE where LOCAL_ID is not null and rowid not in ( select min(rowid) from LMESSAGE group by LOCAL_ID )");
        String sql = "CREATE UNIQUE INDEX LOCAL_ID on LMESSAGE (LOCAL_ID)";
        db.execSQL(sql);
    }
}
