/*
 * Adds a nullable TEXT column to LMESSAGE when it is missing; with no DEFAULT given, messages
 * stored before the upgrade hold NULL there.
 */
package org.sydetix.db.migrations;

import org.greenrobot.greendao.database.Database;

import org.sydetix.foundation.db.greendao.AbstractGreenMigrationHelper;
import org.sydetix.foundation.db.greendao.bean.LMessageDao;

public class DBMigrationHelper8 extends AbstractGreenMigrationHelper {
    protected DBMigrationHelper8(Database database) {
        super(database);
    }

    @Override
    public void onUpgrade(Database database) {
        if (!checkColumnExist("LMESSAGE", LMessageDao.Properties.StatusDetailJson.columnName)) {
            database.execSQL("ALTER TABLE " + "LMESSAGE" + " ADD COLUMN " + LMessageDao.Properties.StatusDetailJson.columnName + " TEXT" + ";");
        }
    }
}
