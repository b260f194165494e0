package org.sydetix.db.migrations;

import org.greenrobot.greendao.database.Database;

import org.sydetix.foundation.db.greendao.AbstractGreenMigrationHelper;
import org.sydetix.foundation.db.greendao.bean.LMessageDao;

public class DBMigrationHelper1 extends AbstractGreenMigrationHelper {

    public DBMigrationHelper1(Database database) {
        super(database);
    }

    @Override
    public void onUpgrade(Database db) {
        // Removes all but the first copy of a duplicated LOCAL_ID, because the unique index
        // below cannot be created while duplicates remain. The GROUP BY column is a literal and
        // must name the same column as LocalId.
        db.execSQL("DELETE from " + "LMESSAGE" + " where " + LMessageDao.Properties.LocalId.columnName + " in ( "
                + "select " + LMessageDao.Properties.LocalId.columnName + " from " + "LMESSAGE" + " group by " + "LOCAL_ID" + " HAVING count(*)" + ">1 )"
                + " and rowid not in ( select min(rowid) from " + "LMESSAGE" + " group by " + LMessageDao.Properties.LocalId.columnName + " )");
        // Not guarded with IF NOT EXISTS, so this must run at most once per database.
        db.execSQL("CREATE UNIQUE INDEX " + "LOCAL_ID" + " on " + "LMESSAGE" + " (" + LMessageDao.Properties.LocalId.columnName + ")");
    }
}
