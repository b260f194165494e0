package org.sydetix.foundation.database;

import com.tencent.wcdb.database.SQLiteDatabase;

public interface Migration {

    /**
     * Method used on schema upgrades to migrate from one schema
     * to another.
     */
    void onUpgrade(SQLiteDatabase db);
}
