/*
 * Opens the encrypted WCDB database whose file name and password DatabaseNames derives from the
 * version value, at schema version 12. A new file gets all eleven tables created in onCreate. An
 * older file is brought up to 12 by MigrationRunner, one DBMigrationHelper class per step.
 */
package org.sydetix.foundation.database;

import android.content.Context;

import com.tencent.wcdb.database.SQLiteDatabase;
import com.tencent.wcdb.database.SQLiteOpenHelper;

import org.sydetix.foundation.db.wcdb.dao.AbnormalMonitorDao;
import org.sydetix.foundation.db.wcdb.dao.CollectionDao;
import org.sydetix.foundation.db.wcdb.dao.ExpressionDao;
import org.sydetix.foundation.db.wcdb.dao.GroupContactDao;
import org.sydetix.foundation.db.wcdb.dao.GroupInfoDao;
import org.sydetix.foundation.db.wcdb.dao.LDialogDao;
import org.sydetix.foundation.db.wcdb.dao.LFileDao;
import org.sydetix.foundation.db.wcdb.dao.LMessageDao;
import org.sydetix.foundation.db.wcdb.dao.RecentExpressionDao;
import org.sydetix.foundation.db.wcdb.dao.UserConfigDao;
import org.sydetix.foundation.db.wcdb.dao.UserDao;

public class DatabaseHelper extends SQLiteOpenHelper {

    public interface Callback {
        void onUnchanged();
    }

    public DatabaseHelper(Context context, long version) {
        this(context, version, null);
    }

    public DatabaseHelper(Context context, long version, Callback callback) {
        // The version argument only picks the file and password; the 12 passed here is the schema
        // version, and onUpgrade runs when the file's stored version is lower.
        super(context, DatabaseNames.getWcDbFileName(version), DatabaseNames.getDbPassword(version).getBytes(), null, null,
                12, null);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only for a new database file, so a table added here also needs a migration step for
        // existing files to gain it.
        UserDao.createTable(db, true);
        UserConfigDao.createTable(db, true);
        ExpressionDao.createTable(db, true);
        GroupContactDao.createTable(db, true);
        GroupInfoDao.createTable(db, true);
        LDialogDao.createTable(db, true);
        LFileDao.createTable(db, true);
        LMessageDao.createTable(db, true);
        RecentExpressionDao.createTable(db, true);
        AbnormalMonitorDao.createTable(db, true);
        CollectionDao.createTable(db, true);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        new MigrationRunner(db).runMigrations(oldVersion, newVersion);
    }
}
