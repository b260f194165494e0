package org.sydetix.db.migrations;

import m.c.a.i.a;

import org.sydetix.foundation.db.greendao.AbstractGreenMigrationHelper;
import org.sydetix.foundation.db.greendao.bean.UserDao;

public class DBMigrationHelper5 extends AbstractGreenMigrationHelper {

    protected DBMigrationHelper5(a database) {
        super(database);
    }

    @Override
    public void onUpgrade(a database) {
        // TEXT with no default: existing users get NULL in both new columns. Each column is added
        // only if it is absent.
        if (!checkColumnExist("USER", UserDao.Properties.AliasDesp.e)) {
            database.execSQL("ALTER TABLE " + "USER" + " ADD COLUMN " + UserDao.Properties.AliasDesp.e + " TEXT" + ";");
        }
        if (!checkColumnExist("USER", UserDao.Properties.AliasMobile.e)) {
            database.execSQL("ALTER TABLE " + "USER" + " ADD COLUMN " + UserDao.Properties.AliasMobile.e + " TEXT" + ";");
        }
    }

}
