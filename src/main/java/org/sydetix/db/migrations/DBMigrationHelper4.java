package org.sydetix.db.migrations;

import m.c.a.i.a;

import org.sydetix.foundation.db.greendao.AbstractGreenMigrationHelper;
import org.sydetix.foundation.db.greendao.bean.GroupInfoDao;

public class DBMigrationHelper4 extends AbstractGreenMigrationHelper {

    protected DBMigrationHelper4(a database) {
        super(database);
    }

    @Override
    public void onUpgrade(a database) {
        // Each column is added only if it is absent. DEFAULT 0 gives every existing row 0 rather
        // than NULL, for all four columns.
        if (!checkColumnExist("GROUP_INFO", GroupInfoDao.Properties.MsgLifetimeFlag.e)) {
            database.execSQL("ALTER TABLE " + "GROUP_INFO" + " ADD COLUMN " + GroupInfoDao.Properties.MsgLifetimeFlag.e + " INTEGER DEFAULT " + "0" + ";");
        }
        if (!checkColumnExist("GROUP_INFO", GroupInfoDao.Properties.MsgLifetime.e)) {
            database.execSQL("ALTER TABLE " + "GROUP_INFO" + " ADD COLUMN " + GroupInfoDao.Properties.MsgLifetime.e + " INTEGER DEFAULT " + "0" + ";");
        }
        if (!checkColumnExist("GROUP_INFO", GroupInfoDao.Properties.LastClearTime.e)) {
            database.execSQL("ALTER TABLE " + "GROUP_INFO" + " ADD COLUMN " + GroupInfoDao.Properties.LastClearTime.e + " INTEGER DEFAULT " + "0" + ";");
        }
        if (!checkColumnExist("GROUP_INFO", GroupInfoDao.Properties.MemberFlag.e)) {
            database.execSQL("ALTER TABLE " + "GROUP_INFO" + " ADD COLUMN " + GroupInfoDao.Properties.MemberFlag.e + " INTEGER DEFAULT " + "0" + ";");
        }
    }
}
