/*
 * Turns fetched dialog messages into one processing task per session and hands the whole list,
 * with a batch listener, to the shared task dispatcher. It is a process-wide singleton that holds
 * no state of its own, so concurrent dispatch calls share nothing here.
 */
package org.sydetix.applog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.net.endpoint.MsgFactory;

import org.sydetix.applog.executor.BatchListener;
import org.sydetix.applog.executor.TaskDispatcher;
import org.sydetix.applog.executor.TokenTask;
import org.sydetix.foundation.monitor.MsgMonitor.GetMsgRecord;
import org.telegram.sgnet.SGRpcStructure;

public class MessageDispatcher {

    /**
     * Holder class: the instance is built through class initialization on the first getInstance
     * call.
     */
    static class SingletonHolder {
        static final MessageDispatcher INSTANCE = new MessageDispatcher();
    }

    public static MessageDispatcher getInstance() {
        return MessageDispatcher.SingletonHolder.INSTANCE;
    }

    public void dispatch(MsgFactory.MsgHeader requestHeader, Map<String, SGRpcStructure.ReferenceDialogMessage> referenceDialogMap,
                         HashMap<Long, List<SGRpcStructure.DialogMessage>> dialogMessages, GetMsgRecord fetchRecord,
                         BatchListener callback) {
        List<TokenTask> taskList;
        // Each key becomes its own DialogMessageProcessor, carrying that session's list plus the
        // shared reference map and fetch record. For example, keys 5 and 9 give two tasks.
        if (dialogMessages.size() != 0) {
             taskList = new ArrayList<>(dialogMessages.size());
             for (long sessionId : dialogMessages.keySet()) {
                taskList.add(new DialogMessageProcessor(
                        sessionId,
                        requestHeader,
                        referenceDialogMap,
                        dialogMessages.get(sessionId),
                        fetchRecord));
             }
        } else {
            // With no sessions, one processor with id 0 and a null reference map and message list
            // is still built, so submitAll always receives at least one task.
            taskList = new ArrayList<>(1);
            taskList.add(new DialogMessageProcessor(
                    0L,
                    requestHeader,
                    null,
                    null,
                    fetchRecord));
        }
        TaskDispatcher.getInstance().submitAll(taskList, callback);
    }

    private MessageDispatcher() {
    }
}
