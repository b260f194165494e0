/*
 * Holds the settings and shared state of a message-sending test against one chat; TestTask reads
 * the config, interval, round count and message list from it and writes its state as it runs.
 */
package org.sydetix.tester;

import java.util.ArrayList;

import org.sydetix.foundation.db.greendao.bean.LMessage;

public class TestRunner {
    enum State {
        READY,
        RUNNING,
        STOP,
    }

    class TestConfig {
        boolean sendNumbers;
        boolean sequential = true;
        int start;
        int end;
    }

    TestConfig config;
    int intervalMs;
    volatile boolean running ;
    long chatId;
    int remainingRounds; // 剩余轮数
    ArrayList<LMessage> messages;
    /**
     * Starts as READY; TestTask sets RUNNING at the start of each round and STOP when it finishes.
     */
    State state = State.READY;

    TestRunner(long chatId) {
        this.chatId = chatId;
        config = new TestConfig();
    }

}
