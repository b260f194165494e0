/*
 * Runs a send test as a Runnable over a shared TestRunner. Each round can send a range of numbers
 * as text messages, then forwards the stored messages one at a time, pausing between sends, and
 * counts down remainingRounds. An interrupt during a pause ends the test, and the finally block
 * sets the runner's state to STOP however run exits.
 */
package org.sydetix.tester;

import java.util.ArrayList;
import java.util.Random;

import org.sydetix.foundation.db.greendao.bean.LMessage;
import org.sydetix.foundation.event.LogUtils;
import org.sydetix.mediacache.MessageSender;

public class TestTask implements Runnable {
    TestRunner runner;

    TestTask(TestRunner runner) {
        this.runner = runner;
    }

    private void sleepInterval() throws InterruptedException {
        int t = runner.intervalMs;
        // Zero, negative and small intervals are all raised to 100 ms.
        if (t < 100) t = 100;  // 最小设为0.1秒

        Thread.sleep(t);
    }

    @Override
    public void run() {
        try {
            do {
                runner.state = TestRunner.State.RUNNING;
                if (runner.config.sendNumbers) {
                    Random r = new Random();
                    for (int i = runner.config.start; i < runner.config.end; i++) {
                        String n = i + "";
                        if (!runner.config.sequential) {
                            // In random mode each value is drawn from 0 to i inclusive; with start
                            // 5 the first message is one of 0 to 5, not 5 itself.
                            n = r.nextInt(i + 1) + "";
                        }

                        MessageSender.getInstance().sendTextMessages(runner.chatId, n, null);
                        sleepInterval();
                    }
                }

                if (runner.messages != null && runner.messages.size() > 0) {
                    // Each message is forwarded alone as a one-element list, and the list is
                    // cleared after each send.
                    ArrayList<LMessage> msgList = new ArrayList<>();
                    for (int i = 0; i < runner.messages.size(); i++) {
                        msgList.add(runner.messages.get(i));
                        MessageSender.getInstance().forwardMessages(runner.chatId, msgList);
                        sleepInterval();
                        msgList.clear();
                    }
                }

                // The body runs before the check, so a remainingRounds of 0 or less still gives
                // one round.
                runner.remainingRounds--;
            } while (runner.remainingRounds > 0);
        } catch (InterruptedException e) {
            LogUtils.error("测试被中断！！！");
        } finally {
            runner.state = TestRunner.State.STOP;
        }
    }
}
