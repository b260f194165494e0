/*
 * Adds one INTEGER column to LDIALOG and two to LMESSAGE. Each is guarded by checkColumnExist, so
 * the upgrade can run again without failing on a duplicate column.
 */
package org.sydetix.db.migrations;

import org.greenrobot.greendao.database.Database;

import org.sydetix.foundation.db.greendao.AbstractGreenMigrationHelper;
import org.sydetix.foundation.db.greendao.bean.LDialogDao;
import org.sydetix.foundation.db.greendao.bean.LMessageDao;

public class DBMigrationHelper6 extends AbstractGreenMigrationHelper {

    protected DBMigrationHelper6(Database database) {
        super(database);
    }

    @Override
    public void onUpgrade(Database database) {
        if (!checkColumnExist("LDIALOG", LDialogDao.Properties.BurnAfterReadingTime.columnName)) {
            // These columns have no DEFAULT, so dialogs and messages stored before the upgrade
            // hold NULL rather than 0, and code reading them must treat NULL as unset.
            database.execSQL("ALTER TABLE " + "LDIALOG" + " ADD COLUMN " + LDialogDao.Properties.BurnAfterReadingTime.columnName + " INTEGER" + ";");
        }
        if (!checkColumnExist("LMESSAGE", LMessageDao.Properties.BurnAfterReadingTime.columnName)) {
            database.execSQL("ALTER TABLE " + "LMESSAGE" + " ADD COLUMN " + LMessageDao.Properties.BurnAfterReadingTime.columnName + " INTEGER" + ";");
        }
        if (!checkColumnExist("LMESSAGE", LMessageDao.Properties.MsgReadingTime.columnName)) {
            database.execSQL("ALTER TABLE " + "LMESSAGE" + " ADD COLUMN " + LMessageDao.Properties.MsgReadingTime.columnName + " INTEGER" + ";");
        }
    }
}
