package org.sydetix.foundation.db.greendao;

import android.content.Context;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

import org.sydetix.foundation.database.DatabaseNames;
import org.sydetix.foundation.db.greendao.bean.CollectionDao;
import org.sydetix.foundation.db.greendao.bean.DaoSession;
import org.sydetix.foundation.db.greendao.bean.ExpressionDao;
import org.sydetix.foundation.db.greendao.bean.GroupContactDao;
import org.sydetix.foundation.db.greendao.bean.GroupInfoDao;
import org.sydetix.foundation.db.greendao.bean.LDialogDao;
import org.sydetix.foundation.db.greendao.bean.LFileDao;
import org.sydetix.foundation.db.greendao.bean.LMessageDao;
import org.sydetix.foundation.db.greendao.bean.RecentExpressionDao;
import org.sydetix.foundation.db.greendao.bean.UserConfigDao;
import org.sydetix.foundation.db.greendao.bean.UserDao;
import org.sydetix.foundation.event.LogUtils;

/**
 * Holds the greenDAO session of one user's database (DatabaseNames.getDbFileName), the store used
 * where DatabaseManager.isWcdbEnabled() is false. Opening an older file runs the steps in
 * org.sydetix.db.migrations up to SCHEMA_VERSION.
 */
public class GreenDaoManager {
    public static final int SCHEMA_VERSION = 9;

    private static final Class<?>[] DAOS = {CollectionDao.class, ExpressionDao.class, GroupContactDao.class,
            GroupInfoDao.class, LDialogDao.class, LFileDao.class, LMessageDao.class, RecentExpressionDao.class,
            UserDao.class, UserConfigDao.class};

    private static final GreenDaoManager INSTANCE = new GreenDaoManager();

    private DaoSession daoSession;
    private OpenHelper openHelper;

    public static GreenDaoManager getInstance() {
        return INSTANCE;
    }

    @SuppressWarnings("unchecked")
    public synchronized void open(Context context, long version) {
        if (openHelper != null) {
            openHelper.close();
        }
        openHelper = new OpenHelper(context, DatabaseNames.getDbFileName(version));
        Database db = openHelper.getWritableDb();
        Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> configs = new HashMap<>();
        for (Class<?> dao : DAOS) {
            configs.put((Class<? extends AbstractDao<?, ?>>) dao, new DaoConfig(db, (Class<? extends AbstractDao<?, ?>>) dao));
        }
        daoSession = new DaoSession(db, IdentityScopeType.Session, configs);
    }

    public DaoSession getDaoSession() {
        return daoSession;
    }

    static class OpenHelper extends DatabaseOpenHelper {
        OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            CollectionDao.createTable(db, false);
            ExpressionDao.createTable(db, false);
            GroupContactDao.createTable(db, false);
            GroupInfoDao.createTable(db, false);
            LDialogDao.createTable(db, false);
            LFileDao.createTable(db, false);
            LMessageDao.createTable(db, false);
            RecentExpressionDao.createTable(db, false);
            UserDao.createTable(db, false);
            UserConfigDao.createTable(db, false);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            for (int i = oldVersion; i < newVersion; i++) {
                try {
                    Class<?> clazz = Class.forName("org.sydetix.db.migrations.DBMigrationHelper" + i);
                    Constructor<?> constructor = clazz.getDeclaredConstructor(Database.class);
                    constructor.setAccessible(true);
                    ((AbstractGreenMigrationHelper) constructor.newInstance(db)).onUpgrade(db);
                } catch (ReflectiveOperationException | ClassCastException e) {
                    LogUtils.error("GreenDaoManager", "Could not migrate schema from " + i + " to " + (i + 1));
                    throw new IllegalStateException("Could not migrate schema from " + i + " to " + (i + 1), e);
                }
            }
        }
    }
}
