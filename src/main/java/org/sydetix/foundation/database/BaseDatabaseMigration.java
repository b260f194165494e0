/*
 * Base for schema migrations. It keeps the database passed to the constructor for subclasses and
 * offers a column-existence check for upgrades that add columns.
 */
package org.sydetix.foundation.database;

import android.database.Cursor;

import com.tencent.wcdb.database.SQLiteDatabase;

import org.sydetix.foundation.event.LogUtils;

public abstract class BaseDatabaseMigration implements Migration {
    protected SQLiteDatabase db;

    protected BaseDatabaseMigration(SQLiteDatabase db) {
        this.db = db;
    }

    protected boolean checkColumnExist(String table, String column) {
        boolean result = false;
        Cursor cursor = null;
        try {
            // LIMIT 0 returns no rows, only the column layout
            cursor = db.rawQuery("SELECT * FROM " + table + " LIMIT 0", null);
            // Gives false when the column is absent and also when the query fails, for example
            // because the table does not exist.
            result = cursor != null && cursor.getColumnIndex(column) != -1;
        } catch (Exception e) {
            LogUtils.error("checkColumnExists1..." + e.getMessage());
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return result;
    }
}
