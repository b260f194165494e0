package org.sydetix.db.migrations;

import m.c.a.i.a;

import org.sydetix.foundation.db.greendao.AbstractGreenMigrationHelper;
import org.sydetix.foundation.db.greendao.bean.LDialogDao;

public class DBMigrationHelper7 extends AbstractGreenMigrationHelper {

    protected DBMigrationHelper7(a database) {
        super(database);
    }

    @Override
    public void onUpgrade(a database) {
        // Each column is added only if it is absent. With no default, existing dialogs get NULL in
        // all three.
        if (!checkColumnExist("LDIALOG", LDialogDao.Properties.SharingGroupFlag.e)) {
            database.execSQL("ALTER TABLE " + "LDIALOG" + " ADD COLUMN " + LDialogDao.Properties.SharingGroupFlag.e + " INTEGER" + ";");
        }
        if (!checkColumnExist("LDIALOG", LDialogDao.Properties.GroupMsgSeqOffset.e)) {
            database.execSQL("ALTER TABLE " + "LDIALOG" + " ADD COLUMN " + LDialogDao.Properties.GroupMsgSeqOffset.e + " INTEGER" + ";");
        }
        if (!checkColumnExist("LDIALOG", LDialogDao.Properties.GettingGroupMsgSeqOffset.e)) {
            database.execSQL("ALTER TABLE " + "LDIALOG" + " ADD COLUMN " + LDialogDao.Properties.GettingGroupMsgSeqOffset.e + " INTEGER" + ";");
        }
    }
}
