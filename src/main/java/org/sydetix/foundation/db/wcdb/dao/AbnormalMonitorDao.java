/*
 * Holds the schema of the ABNORMAL_MONITOR table and the names of its columns. createTable builds
 * the table, and Properties gives the column strings that other code uses to read and write rows;
 * no row mapping lives here.
 */
package org.sydetix.foundation.db.wcdb.dao;

import com.tencent.wcdb.database.SQLiteDatabase;

public class AbnormalMonitorDao {

    /**
     * Passing ifNotExists true makes the statement do nothing when the table already exists, while
     * false makes SQLite raise an error in that case. ONLY_KEY is UNIQUE, so a second row with the
     * same key is rejected. The five DATA columns are NOT NULL and must be supplied on insert.
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"ABNORMAL_MONITOR\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"TYPE\" INTEGER NOT NULL ," + // 1: type
                "\"ONLY_KEY\" TEXT NOT NULL UNIQUE ," + // 2: onlyKey
                "\"VER_CODE\" INTEGER NOT NULL ," + // 3: verCode
                "\"CREATE_TIME\" INTEGER NOT NULL ," + // 4: createTime
                "\"DATA0\" INTEGER NOT NULL ," + // 5: data0
                "\"DATA1\" INTEGER NOT NULL ," + // 6: data1
                "\"DATA2\" INTEGER NOT NULL ," + // 7: data2
                "\"DATA3\" INTEGER NOT NULL ," + // 8: data3
                "\"DATA4\" INTEGER NOT NULL ," + // 9: data4
                "\"TXT0\" TEXT," + // 10: txt0
                "\"TXT1\" TEXT," + // 11: txt1
                "\"TXT2\" TEXT);"); // 12: txt2

    }

    public static class Properties {
        public static final String Id = "_id";
        public static final String Type = "TYPE";
        public static final String OnlyKey = "ONLY_KEY";
        public static final String VerCode = "VER_CODE";
        public static final String CreateTime = "CREATE_TIME";
        public static final String Data1 = "DATA0";
        public static final String Data2 = "DATA1";
        public static final String Data3 = "DATA2";
        public static final String Data4 = "DATA3";
        public static final String Data5 = "DATA4";
        public static final String Txt1 = "TXT0";
        public static final String Txt2 = "TXT1";
        public static final String Txt3 = "TXT2";

    }
}
