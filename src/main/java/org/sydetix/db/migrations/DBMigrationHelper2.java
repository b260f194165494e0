/*
 * Adds three INTEGER columns to USER_CONFIG, each with DEFAULT 1, so rows that already exist read
 * 1 in the new columns.
 */
package org.sydetix.db.migrations;

import org.greenrobot.greendao.database.Database;

import org.sydetix.foundation.db.greendao.AbstractGreenMigrationHelper;
import org.sydetix.foundation.db.greendao.bean.UserConfigDao;

public class DBMigrationHelper2 extends AbstractGreenMigrationHelper {

    protected DBMigrationHelper2(Database database) {
        super(database);
    }

    @Override
    public void onUpgrade(Database database) {
        // Each ALTER runs only when checkColumnExist reports the column missing. Running this
        // upgrade again on a table that already has a column skips it instead of failing on a
        // duplicate column name.
        if (!checkColumnExist("USER_CONFIG", UserConfigDao.Properties.AddMeByGroupFlag.columnName)) {
            database.execSQL("ALTER TABLE " + "USER_CONFIG" + " ADD COLUMN " + UserConfigDao.Properties.AddMeByGroupFlag.columnName + " INTEGER DEFAULT " +
                    "1" + ";");
        }
        if (!checkColumnExist("USER_CONFIG", UserConfigDao.Properties.AddMeByQrcodeFlag.columnName)) {
            database.execSQL("ALTER TABLE " + "USER_CONFIG" + " ADD COLUMN " + UserConfigDao.Properties.AddMeByQrcodeFlag.columnName + " INTEGER DEFAULT " +
                    "1" + ";");
        }
        if (!checkColumnExist("USER_CONFIG", UserConfigDao.Properties.AddMeByContactCardFlag.columnName)) {
            database.execSQL("ALTER TABLE " + "USER_CONFIG" + " ADD COLUMN " + UserConfigDao.Properties.AddMeByContactCardFlag.columnName + " INTEGER DEFAULT " +
                    "1" + ";");
        }
    }
}
