// Stand-in for WCDB's com.tencent.wcdb.Cursor (the native library does not load on the JVM):
// the same contract as Android's own cursor.
package com.tencent.wcdb;

public interface Cursor extends android.database.Cursor {
}
