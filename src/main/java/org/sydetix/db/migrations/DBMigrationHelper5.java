/*
 * Adds two TEXT columns to the USER table, each only when checkColumnExist finds it missing.
 */
package org.sydetix.db.migrations;

import org.greenrobot.greendao.database.Database;

import org.sydetix.foundation.db.greendao.AbstractGreenMigrationHelper;
import org.sydetix.foundation.db.greendao.bean.UserDao;

public class DBMigrationHelper5 extends AbstractGreenMigrationHelper {

    protected DBMigrationHelper5(Database database) {
        super(database);
    }

    @Override
    public void onUpgrade(Database database) {
        if (!checkColumnExist("USER", UserDao.Properties.AliasDesp.columnName)) {
            // No DEFAULT is given, so rows that existed before the upgrade hold NULL in these
            // columns and readers must allow for that.
            database.execSQL("ALTER TABLE " + "USER" + " ADD COLUMN " + UserDao.Properties.AliasDesp.columnName + " TEXT" + ";");
        }
        if (!checkColumnExist("USER", UserDao.Properties.AliasMobile.columnName)) {
            database.execSQL("ALTER TABLE " + "USER" + " ADD COLUMN " + UserDao.Properties.AliasMobile.columnName + " TEXT" + ";");
        }
    }

}
