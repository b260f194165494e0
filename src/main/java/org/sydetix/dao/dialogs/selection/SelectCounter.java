/*
 * Holds a single static count shared process-wide, declared volatile for cross-thread visibility.
 */
package org.sydetix.dao.dialogs.selection;

public class SelectCounter {
    public static volatile int count;
}
