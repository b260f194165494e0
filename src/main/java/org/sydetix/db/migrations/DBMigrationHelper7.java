/*
 * Adds three INTEGER columns to LDIALOG and skips any that checkColumnExist already finds, so a
 * partly upgraded table gains only what is missing.
 */
package org.sydetix.db.migrations;

import org.greenrobot.greendao.database.Database;

import org.sydetix.foundation.db.greendao.AbstractGreenMigrationHelper;
import org.sydetix.foundation.db.greendao.bean.LDialogDao;

public class DBMigrationHelper7 extends AbstractGreenMigrationHelper {

    protected DBMigrationHelper7(Database database) {
        super(database);
    }

    @Override
    public void onUpgrade(Database database) {
        if (!checkColumnExist("LDIALOG", LDialogDao.Properties.SharingGroupFlag.columnName)) {
            // Without a DEFAULT clause SQLite fills the new column with NULL for every existing
            // dialog row, so these values start out NULL rather than 0.
            database.execSQL("ALTER TABLE " + "LDIALOG" + " ADD COLUMN " + LDialogDao.Properties.SharingGroupFlag.columnName + " INTEGER" + ";");
        }
        if (!checkColumnExist("LDIALOG", LDialogDao.Properties.GroupMsgSeqOffset.columnName)) {
            database.execSQL("ALTER TABLE " + "LDIALOG" + " ADD COLUMN " + LDialogDao.Properties.GroupMsgSeqOffset.columnName + " INTEGER" + ";");
        }
        if (!checkColumnExist("LDIALOG", LDialogDao.Properties.GettingGroupMsgSeqOffset.columnName)) {
            database.execSQL("ALTER TABLE " + "LDIALOG" + " ADD COLUMN " + LDialogDao.Properties.GettingGroupMsgSeqOffset.columnName + " INTEGER" + ";");
        }
    }
}
