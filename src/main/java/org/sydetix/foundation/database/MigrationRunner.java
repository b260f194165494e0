/*
 * Applies schema upgrades one version at a time by loading a Migration class for each old version
 * through reflection.
 */
package org.sydetix.foundation.database;

import com.tencent.wcdb.database.SQLiteDatabase;

import java.lang.reflect.Constructor;

import org.sydetix.foundation.event.LogUtils;

public class MigrationRunner {
    private static final String TAG = "e";

    private SQLiteDatabase database;


    public MigrationRunner(SQLiteDatabase db) {
        this.database = db;
    }

    public void runMigrations(int oldVersion, int newVersion) {
        LogUtils.info(TAG, "oldVersion: " + oldVersion + " newVersion: " + newVersion);
        // From 10 to 12 this loads DBMigrationHelper10 and then DBMigrationHelper11. Each class is
        // named after the version it upgrades from and needs a constructor taking SQLiteDatabase,
        // which setAccessible allows to be protected.
        for (long i = oldVersion; i < newVersion; i++) {
            try {
                Class<?> clazz = Class.forName("org.sydetix.db.wcdb.migrations." + "DBMigrationHelper" + i);
                Constructor<?> constructor = clazz.getDeclaredConstructor(SQLiteDatabase.class);
                constructor.setAccessible(true);
                Migration m = (Migration) constructor.newInstance(database);
                m.onUpgrade(database);
            } catch (ClassNotFoundException | ClassCastException | IllegalAccessException | java.lang.InstantiationException | NoSuchMethodException e) {
                LogUtils.error(TAG, "Could not migrate from schema from schema: " + i + " to " + i);
                break;
            } catch (Exception e) {
                e.printStackTrace();
                throw new RuntimeException("Migration from schema " + i + " failed", e);
            }
        }


    }
}
