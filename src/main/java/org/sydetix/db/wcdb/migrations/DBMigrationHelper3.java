/*
 * Upgrades by having CollectionDao create its table on the given database; what the true argument
 * changes is decided inside CollectionDao.createTable.
 */
package org.sydetix.db.wcdb.migrations;

import com.tencent.wcdb.database.SQLiteDatabase;

import org.sydetix.foundation.database.BaseDatabaseMigration;
import org.sydetix.foundation.db.wcdb.dao.CollectionDao;

public class DBMigrationHelper3 extends BaseDatabaseMigration {

    protected DBMigrationHelper3(SQLiteDatabase db) {
        super(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db) {
        CollectionDao.createTable(db,true);
    }

}
