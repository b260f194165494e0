/*
 * An upgrade step whose onUpgrade issues no statements, leaving the schema as it was.
 */
package org.sydetix.db.wcdb.migrations;

import com.tencent.wcdb.database.SQLiteDatabase;

import org.sydetix.foundation.database.BaseDatabaseMigration;

public class DBMigrationHelper9 extends BaseDatabaseMigration {

    protected DBMigrationHelper9(SQLiteDatabase db) {
        super(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db) {
    }

}
