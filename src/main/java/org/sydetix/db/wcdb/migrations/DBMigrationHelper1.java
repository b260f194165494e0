package org.sydetix.db.wcdb.migrations;

import com.tencent.wcdb.database.SQLiteDatabase;

import org.sydetix.foundation.database.BaseDatabaseMigration;

public class DBMigrationHelper1 extends BaseDatabaseMigration {

    public DBMigrationHelper1(SQLiteDatabase db) {
        super(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db) {
        // Deletes every row whose LOCAL_ID is shared, including the first copy, so that the unique
        // index below can be created.
        db.execSQL("DELETE from LMESSAGE where LOCAL_ID in ( select LOCAL_ID from LMESSAGE group by LOCAL_ID HAVING count(*)>1 )");
        String sql = "CREATE UNIQUE INDEX LOCAL_ID on LMESSAGE (LOCAL_ID)";
        db.execSQL(sql);
    }
}
