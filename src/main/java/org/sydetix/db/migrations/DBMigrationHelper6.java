package org.sydetix.db.migrations;

import m.c.a.i.a;

import org.sydetix.foundation.db.greendao.AbstractGreenMigrationHelper;
import org.sydetix.foundation.db.greendao.bean.LDialogDao;
import org.sydetix.foundation.db.greendao.bean.LMessageDao;

public class DBMigrationHelper6 extends AbstractGreenMigrationHelper {

    protected DBMigrationHelper6(a database) {
        super(database);
    }

    @Override
    public void onUpgrade(a database) {
        // No default is given, so existing dialog and message rows get NULL. The same check runs
        // on each table separately.
        if (!checkColumnExist("LDIALOG", LDialogDao.Properties.BurnAfterReadingTime.e)) {
            database.execSQL("ALTER TABLE " + "LDIALOG" + " ADD COLUMN " + LDialogDao.Properties.BurnAfterReadingTime.e + " INTEGER" + ";");
        }
        if (!checkColumnExist("LMESSAGE", LMessageDao.Properties.BurnAfterReadingTime.e)) {
            database.execSQL("ALTER TABLE " + "LMESSAGE" + " ADD COLUMN " + LMessageDao.Properties.BurnAfterReadingTime.e + " INTEGER" + ";");
        }
        if (!checkColumnExist("LMESSAGE", LMessageDao.Properties.MsgReadingTime.e)) {
            database.execSQL("ALTER TABLE " + "LMESSAGE" + " ADD COLUMN " + LMessageDao.Properties.MsgReadingTime.e + " INTEGER" + ";");
        }
    }
}
