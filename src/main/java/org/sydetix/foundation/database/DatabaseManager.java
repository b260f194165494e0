/*
 * Process-wide holder of one open WCDB database, keyed by the version value that the helper uses
 * to choose the file and password. reopen switches files when that value changes. getDatabase
 * returns the current handle and reopens it if it was closed.
 */
package org.sydetix.foundation.database;

import android.content.Context;

import com.tencent.wcdb.database.SQLiteDatabase;

public class DatabaseManager {
    private SQLiteDatabase database;
    private DatabaseHelper helper;
    private Context context;
    /**
     * Sentinel meaning nothing has been opened yet, so the first reopen with any real value
     * differs from it and opens a file.
     */
    private long version = Integer.MIN_VALUE;

    public static DatabaseManager getInstance() {
        return SingletonHolder.INSTANCE;
    }


    public boolean isWcdbEnabled() {
        return true;
    }

    /**
     * Errors are printed and swallowed, so the result may be null or the earlier, closed handle.
     */
    public synchronized SQLiteDatabase getDatabase() {
        try {
            if (database == null || !database.isOpen()) {
                if (helper != null) {
                    database = helper.getWritableDatabase();
                } else {
                    helper = new DatabaseHelper(context, version);
                    database = helper.getWritableDatabase();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return database;
    }

    public void open(Context context, long v) {
        reopen(context, v, null);

    }

    public synchronized void reopen(Context context, long v, DatabaseHelper.Callback callback) {
        if (this.version != v) {
            this.version = v;
            this.context = context;
            if (database != null && database.isOpen()) {
                database.close();
            }
            if (helper != null) {
                helper = null;
            }
            helper = new DatabaseHelper(context, v, callback);
            helper.setWriteAheadLoggingEnabled(true);
            database = helper.getWritableDatabase();
        } else {
            if (callback != null) {
                callback.onUnchanged();
            }
        }
    }

    private DatabaseManager() {
    }


    static class SingletonHolder {
        static final DatabaseManager INSTANCE = new DatabaseManager();
    }


}
