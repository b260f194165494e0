/*
 * Groups a dialog id, a list of message ids and a count, which is stored separately from the
 * list's size.
 */
package org.sydetix.bean;

import java.util.List;

public class MessageIdBatch {
    public long dialogId;
    public List<Long> msgIds;
    public int count;

    public MessageIdBatch(long dialogId, List<Long> msgIds, int count) {
        this.dialogId = dialogId;
        this.msgIds = msgIds;
        this.count = count;
    }
}
