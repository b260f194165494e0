/*
 * Adds four INTEGER columns to GROUP_INFO, each with DEFAULT 0, so existing group rows read 0 in
 * every new column after the upgrade.
 */
package org.sydetix.db.migrations;

import org.greenrobot.greendao.database.Database;

import org.sydetix.foundation.db.greendao.AbstractGreenMigrationHelper;
import org.sydetix.foundation.db.greendao.bean.GroupInfoDao;

public class DBMigrationHelper4 extends AbstractGreenMigrationHelper {

    protected DBMigrationHelper4(Database database) {
        super(database);
    }

    @Override
    public void onUpgrade(Database database) {
        // Each column is checked separately. A table that already has some of the four gains only
        // the missing ones, where a plain ADD COLUMN for an existing name would fail.
        if (!checkColumnExist("GROUP_INFO", GroupInfoDao.Properties.MsgLifetimeFlag.columnName)) {
            database.execSQL("ALTER TABLE " + "GROUP_INFO" + " ADD COLUMN " + GroupInfoDao.Properties.MsgLifetimeFlag.columnName + " INTEGER DEFAULT " + "0" + ";");
        }
        if (!checkColumnExist("GROUP_INFO", GroupInfoDao.Properties.MsgLifetime.columnName)) {
            database.execSQL("ALTER TABLE " + "GROUP_INFO" + " ADD COLUMN " + GroupInfoDao.Properties.MsgLifetime.columnName + " INTEGER DEFAULT " + "0" + ";");
        }
        if (!checkColumnExist("GROUP_INFO", GroupInfoDao.Properties.LastClearTime.columnName)) {
            database.execSQL("ALTER TABLE " + "GROUP_INFO" + " ADD COLUMN " + GroupInfoDao.Properties.LastClearTime.columnName + " INTEGER DEFAULT " + "0" + ";");
        }
        if (!checkColumnExist("GROUP_INFO", GroupInfoDao.Properties.MemberFlag.columnName)) {
            database.execSQL("ALTER TABLE " + "GROUP_INFO" + " ADD COLUMN " + GroupInfoDao.Properties.MemberFlag.columnName + " INTEGER DEFAULT " + "0" + ";");
        }
    }
}
