package org.sydetix.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.sydetix.foundation.database.DatabaseManager;
import org.sydetix.foundation.database.DatabaseNames;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DatabaseMigrationTest {

    @Test
    public void openingAVersionOneDatabaseRunsEveryMigration() {
        Context context = RuntimeEnvironment.getApplication();
        long uin = 4242L;
        File file = context.getDatabasePath(DatabaseNames.getWcDbFileName(uin));
        file.getParentFile().mkdirs();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
        old.execSQL("CREATE TABLE LMESSAGE (_id INTEGER PRIMARY KEY AUTOINCREMENT, DIALOG_ID INTEGER, LOCAL_ID INTEGER)");
        old.execSQL("CREATE TABLE USER (_id INTEGER PRIMARY KEY AUTOINCREMENT, UIN INTEGER)");
        old.execSQL("CREATE TABLE USER_CONFIG (_id INTEGER PRIMARY KEY AUTOINCREMENT, UIN INTEGER)");
        old.execSQL("CREATE TABLE GROUP_INFO (_id INTEGER PRIMARY KEY AUTOINCREMENT, GROUP_ID INTEGER)");
        old.execSQL("CREATE TABLE LDIALOG (_id INTEGER PRIMARY KEY AUTOINCREMENT, DIALOG_ID INTEGER)");
        old.execSQL("INSERT INTO LMESSAGE (DIALOG_ID, LOCAL_ID) VALUES (1, 7), (1, 7), (1, 8)");
        old.setVersion(1);
        old.close();

        DatabaseManager.getInstance().open(context, uin);
        com.tencent.wcdb.database.SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();

        Cursor rows = db.rawQuery("SELECT LOCAL_ID FROM LMESSAGE", null);
        assertEquals(2, rows.getCount());
        rows.close();
        String[][] added = {{"USER_CONFIG", "ADD_ME_BY_GROUP_FLAG"}, {"GROUP_INFO", "FORBID_VISIT_GROUP_MEMBER"},
                {"USER", "USER_NAME"}, {"LDIALOG", "GETTING_GROUP_MSG_SEQ_OFFSET"}, {"LMESSAGE", "STATUS_DETAIL_JSON"},
                {"COLLECTION", "MSG_ID"}};
        for (String[] column : added) {
            Cursor cursor = db.rawQuery("SELECT * FROM " + column[0] + " LIMIT 0", null);
            assertTrue(column[0] + "." + column[1], cursor.getColumnIndex(column[1]) >= 0);
            cursor.close();
        }
        db.execSQL("INSERT INTO LMESSAGE (DIALOG_ID, LOCAL_ID) VALUES (2, 9)");
        try {
            db.execSQL("INSERT INTO LMESSAGE (DIALOG_ID, LOCAL_ID) VALUES (2, 9)");
            throw new AssertionError("LOCAL_ID is not unique");
        } catch (android.database.SQLException expected) {
        }
    }
}
