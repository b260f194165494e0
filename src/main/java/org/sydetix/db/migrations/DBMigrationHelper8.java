package org.sydetix.db.migrations;

import m.c.a.i.a;

import org.sydetix.foundation.db.greendao.AbstractGreenMigrationHelper;
import org.sydetix.foundation.db.greendao.bean.LMessageDao;

public class DBMigrationHelper8 extends AbstractGreenMigrationHelper {
    protected DBMigrationHelper8(a database) {
        super(database);
    }

    @Override
    public void onUpgrade(a database) {
        // Added only if absent. Existing messages get NULL in this column.
        if (!checkColumnExist("LMESSAGE", LMessageDao.Properties.StatusDetailJson.e)) {
            database.execSQL("ALTER TABLE " + "LMESSAGE" + " ADD COLUMN " + LMessageDao.Properties.StatusDetailJson.e + " TEXT" + ";");
        }
    }
}
