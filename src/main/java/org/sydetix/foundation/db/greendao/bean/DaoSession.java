/*
 * Builds one database session that owns ten entity DAOs. The constructor runs in three passes: it
 * clones and prepares each DAO's config, builds each DAO from that config and this session, then
 * registers each DAO under its entity class. The cloned configs are this session's own state.
 * Their identity scopes hold loaded entities until clear() empties them. The getters always return
 * the same DAO instances built here.
 */
package org.sydetix.foundation.db.greendao.bean;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Session holding the ten DAOs. Entities loaded through them are attached back to it, so their
 * active methods can find their DAO.
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * Each config is a clone owned by this session, so preparing or clearing its identity scope
     * never touches the shared entry in the map.
     */
    private final DaoConfig collectionDaoConfig;
    private final DaoConfig expressionDaoConfig;
    private final DaoConfig groupContactDaoConfig;
    private final DaoConfig groupInfoDaoConfig;
    private final DaoConfig lDialogDaoConfig;
    private final DaoConfig lFileDaoConfig;
    private final DaoConfig lMessageDaoConfig;
    private final DaoConfig recentExpressionDaoConfig;
    private final DaoConfig userDaoConfig;
    private final DaoConfig userConfigDaoConfig;

    private final CollectionDao collectionDao;
    private final ExpressionDao expressionDao;
    private final GroupContactDao groupContactDao;
    private final GroupInfoDao groupInfoDao;
    private final LDialogDao lDialogDao;
    private final LFileDao lFileDao;
    private final LMessageDao lMessageDao;
    private final RecentExpressionDao recentExpressionDao;
    private final UserDao userDao;
    private final UserConfigDao userConfigDao;

    /**
     * The map must hold an entry for each of the ten DAO classes. A missing entry makes get return
     * null, and the following clone() throws a NullPointerException.
     */
    public DaoSession(Database db, IdentityScopeType identityScopeType, Map<Class<? extends AbstractDao<?, ?>>,
            DaoConfig> daoConfigMap) {
        // Must come first in the constructor. The DAOs built below take this session, so it has to
        // hold the database before they exist.
        super(db);

        // The scope type is set on the clone just after it is made, before any DAO is built from
        // it.
        collectionDaoConfig = daoConfigMap.get(CollectionDao.class).clone();
        collectionDaoConfig.initIdentityScope(identityScopeType);

        expressionDaoConfig = daoConfigMap.get(ExpressionDao.class).clone();
        expressionDaoConfig.initIdentityScope(identityScopeType);

        groupContactDaoConfig = daoConfigMap.get(GroupContactDao.class).clone();
        groupContactDaoConfig.initIdentityScope(identityScopeType);

        groupInfoDaoConfig = daoConfigMap.get(GroupInfoDao.class).clone();
        groupInfoDaoConfig.initIdentityScope(identityScopeType);

        lDialogDaoConfig = daoConfigMap.get(LDialogDao.class).clone();
        lDialogDaoConfig.initIdentityScope(identityScopeType);

        lFileDaoConfig = daoConfigMap.get(LFileDao.class).clone();
        lFileDaoConfig.initIdentityScope(identityScopeType);

        lMessageDaoConfig = daoConfigMap.get(LMessageDao.class).clone();
        lMessageDaoConfig.initIdentityScope(identityScopeType);

        recentExpressionDaoConfig = daoConfigMap.get(RecentExpressionDao.class).clone();
        recentExpressionDaoConfig.initIdentityScope(identityScopeType);

        userDaoConfig = daoConfigMap.get(UserDao.class).clone();
        userDaoConfig.initIdentityScope(identityScopeType);

        userConfigDaoConfig = daoConfigMap.get(UserConfigDao.class).clone();
        userConfigDaoConfig.initIdentityScope(identityScopeType);

        // Every config is prepared above before any DAO is built, because each DAO takes its
        // config at construction. `this` is handed out while the constructor is still running.
        collectionDao = new CollectionDao(collectionDaoConfig, this);
        expressionDao = new ExpressionDao(expressionDaoConfig, this);
        groupContactDao = new GroupContactDao(groupContactDaoConfig, this);
        groupInfoDao = new GroupInfoDao(groupInfoDaoConfig, this);
        lDialogDao = new LDialogDao(lDialogDaoConfig, this);
        lFileDao = new LFileDao(lFileDaoConfig, this);
        lMessageDao = new LMessageDao(lMessageDaoConfig, this);
        recentExpressionDao = new RecentExpressionDao(recentExpressionDaoConfig, this);
        userDao = new UserDao(userDaoConfig, this);
        userConfigDao = new UserConfigDao(userConfigDaoConfig, this);

        // Maps each entity class to its DAO. Generic session calls that take only an entity, such
        // as insert(entity), look up the right DAO here, so an unregistered class would have no
        // DAO.
        registerDao(Collection.class, collectionDao);
        registerDao(Expression.class, expressionDao);
        registerDao(GroupContact.class, groupContactDao);
        registerDao(GroupInfo.class, groupInfoDao);
        registerDao(LDialog.class, lDialogDao);
        registerDao(LFile.class, lFileDao);
        registerDao(LMessage.class, lMessageDao);
        registerDao(RecentExpression.class, recentExpressionDao);
        registerDao(User.class, userDao);
        registerDao(UserConfig.class, userConfigDao);
    }

    /**
     * Empties the identity scope of all ten configs. Later loads then read rows again instead of
     * returning cached instances. Entities the caller already holds keep their field values.
     */
    public void clear() {
        collectionDaoConfig.clearIdentityScope();
        expressionDaoConfig.clearIdentityScope();
        groupContactDaoConfig.clearIdentityScope();
        groupInfoDaoConfig.clearIdentityScope();
        lDialogDaoConfig.clearIdentityScope();
        lFileDaoConfig.clearIdentityScope();
        lMessageDaoConfig.clearIdentityScope();
        recentExpressionDaoConfig.clearIdentityScope();
        userDaoConfig.clearIdentityScope();
        userConfigDaoConfig.clearIdentityScope();
    }

    /**
     * Returns the single DAO built in the constructor. Each call gives the same instance.
     */
    public CollectionDao getCollectionDao() {
        return collectionDao;
    }

    public ExpressionDao getExpressionDao() {
        return expressionDao;
    }

    public GroupContactDao getGroupContactDao() {
        return groupContactDao;
    }

    public GroupInfoDao getGroupInfoDao() {
        return groupInfoDao;
    }

    public LDialogDao getLDialogDao() {
        return lDialogDao;
    }

    public LFileDao getLFileDao() {
        return lFileDao;
    }

    public LMessageDao getLMessageDao() {
        return lMessageDao;
    }

    public RecentExpressionDao getRecentExpressionDao() {
        return recentExpressionDao;
    }

    public UserDao getUserDao() {
        return userDao;
    }

    public UserConfigDao getUserConfigDao() {
        return userConfigDao;
    }

}
