package org.sydetix.foundation.db.greendao;

import android.database.Cursor;

import org.greenrobot.greendao.database.Database;

import org.sydetix.foundation.event.LogUtils;

/**
 * Base of the greenDAO schema steps org.sydetix.db.migrations.DBMigrationHelperN, which
 * GreenDaoManager runs one by one when the database is older than its schema version.
 */
public abstract class AbstractGreenMigrationHelper {
    protected Database database;

    protected AbstractGreenMigrationHelper(Database database) {
        this.database = database;
    }

    public abstract void onUpgrade(Database database);

    protected boolean checkColumnExist(String table, String column) {
        boolean result = false;
        Cursor cursor = null;
        try {
            cursor = database.rawQuery("SELECT * FROM " + table + " LIMIT 0", null);
            result = cursor != null && cursor.getColumnIndex(column) != -1;
        } catch (Exception e) {
            LogUtils.error("checkColumnExist..." + e.getMessage());
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return result;
    }
}
