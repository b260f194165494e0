package org.sydetix.db.migrations;

import m.c.a.i.a;

import org.sydetix.foundation.db.greendao.AbstractGreenMigrationHelper;
import org.sydetix.foundation.db.greendao.bean.UserConfigDao;

public class DBMigrationHelper2 extends AbstractGreenMigrationHelper {

    protected DBMigrationHelper2(a database) {
        super(database);
    }

    @Override
    public void onUpgrade(a database) {
        // Each column is added only if it is absent, so a repeated run is harmless. DEFAULT 1
        // gives every existing row the value 1.
        if (!checkColumnExist("USER_CONFIG", UserConfigDao.Properties.AddMeByGroupFlag.e)) {
            database.execSQL("ALTER TABLE " + "USER_CONFIG" + " ADD COLUMN " + UserConfigDao.Properties.AddMeByGroupFlag.e + " INTEGER DEFAULT " +
                    "1" + ";");
        }
        if (!checkColumnExist("USER_CONFIG", UserConfigDao.Properties.AddMeByQrcodeFlag.e)) {
            database.execSQL("ALTER TABLE " + "USER_CONFIG" + " ADD COLUMN " + UserConfigDao.Properties.AddMeByQrcodeFlag.e + " INTEGER DEFAULT " +
                    "1" + ";");
        }
        if (!checkColumnExist("USER_CONFIG", UserConfigDao.Properties.AddMeByContactCardFlag.e)) {
            database.execSQL("ALTER TABLE " + "USER_CONFIG" + " ADD COLUMN " + UserConfigDao.Properties.AddMeByContactCardFlag.e + " INTEGER DEFAULT " +
                    "1" + ";");
        }
    }
}
