/*
 * Runs a one-second countdown on a Timer thread and applies each tick on the Android main thread:
 * the countdown view shows the seconds left, and on the last tick the resend view becomes visible
 * and the countdown view invisible. Calling start again restarts from the full duration, and stop
 * cancels the timer and drops both view references.
 */
package org.sydetix.dao.login.countrydata;

import android.view.View;
import android.widget.TextView;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.Timer;
import java.util.TimerTask;

import app.chat.display.LocaleManager;

import org.sydetix.lite.R;

public class SmsCountdown {
    private TextView resendView;
    private TextView countdownView;
    private Timer timer;
    private TimerTask timerTask;
    private long totalMillis;   //总时长
    private long remainingMillis;


    public SmsCountdown(TextView resendView, TextView countdownView, int seconds) {
        this.resendView = resendView;
        this.countdownView = countdownView;
        totalMillis = 1000 * seconds;
    }

    /**
     * The views are nulled so that ticks already queued for the main thread skip their UI updates.
     */
    public void stop() {
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        resendView = null;
        countdownView = null;
    }

    /**
     * The Timer is kept between restarts, but the old task is cancelled and a new one made, since
     * a TimerTask can be scheduled only once.
     */
    public void start() {
        remainingMillis = totalMillis;
        if (timer == null) {
            timer = new Timer();
        }
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
        if (timerTask == null) {
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    // The value read at tick time is passed on, and the next value is derived from
                    // it here on the timer thread.
                    final TimerTask task = this;
                    // With 60 seconds the ticks carry 60000, 59000, …, 1000 ms: 60 ticks, the
                    // first at once and the last about 59 s later.
                    final long millis = remainingMillis;
                    remainingMillis = millis - 1000;
                    Observable.just(millis).observeOn(AndroidSchedulers.mainThread()).subscribe(
                            new Consumer<Long>() {
                                @Override
                                public void accept(Long aByte) throws Exception {
                                    if (countdownView != null) {
                                        countdownView.setText(String.format(LocaleManager.getLocalizedString("ReGetSmsCode", R.string.ReGetSmsCode), LocaleManager.getInstance().toSecondsCeil(aByte)));
                                    }
                                    // The tick carrying 1000 ms is the last; timerTask is cleared
                                    // only if it is still this task, so a restart in between keeps
                                    // its new task.
                                    if (aByte - 1000 <= 0) {
                                        task.cancel();
                                        if (timerTask == task) {
                                            timerTask = null;
                                        }
                                        if (resendView != null) {
                                            resendView.setVisibility(View.VISIBLE);
                                        }
                                        if (countdownView != null) {
                                            countdownView.setVisibility(View.INVISIBLE);
                                        }
                                    }
                                }
                            });
                }
            };
        }
        // First run immediately, then every 1000 ms.
        timer.schedule(timerTask, 0, 1000);
    }
}
