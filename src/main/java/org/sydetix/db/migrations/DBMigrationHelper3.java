/*
 * Creates the CollectionDao table. The true argument asks greenDAO for CREATE TABLE IF NOT EXISTS,
 * so an existing table is left unchanged.
 */
package org.sydetix.db.migrations;

import org.greenrobot.greendao.database.Database;

import org.sydetix.foundation.db.greendao.AbstractGreenMigrationHelper;
import org.sydetix.foundation.db.greendao.bean.CollectionDao;

public class DBMigrationHelper3 extends AbstractGreenMigrationHelper {

    protected DBMigrationHelper3(Database database) {
        super(database);
    }

    @Override
    public void onUpgrade(Database database) {
        CollectionDao.createTable(database, true);
    }
}
