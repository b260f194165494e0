/*
 * Shows a full-screen numeric unlock gate that checks the typed digits against the user's stored
 * safe password. On a match it closes itself, and after five consecutive misses it logs the user
 * out. onCreate binds the views, sizes the input to the stored password's length and subscribes to
 * EventBus. It then applies the current network state, so the keypad is disabled while offline
 * when the switch2 setting is on. Each change to the input runs through passwordFinish. Misses are
 * counted, saved with a timestamp on every miss and on pause, and restored in onResume when the
 * pause was under two minutes ago.
 */
package org.sydetix.base.core;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnTextChanged;

import app.chat.display.MainThread;
import app.net.endpoint.NettyEndpoint;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.sydetix.dao.login.countrydata.LoginManager;
import org.sydetix.dao.setting.util.NumKeyBoardView;
import org.sydetix.foundation.db.greendao.bean.UserConfig;
import org.sydetix.foundation.event.LogUtils;
import org.sydetix.foundation.event.SharedPrefs;
import org.sydetix.foundation.locale.LocaleUtil;
import org.sydetix.helper.SafePasswordHelper;
import org.sydetix.lite.R;
import org.sydetix.account.CurrentUserManager;
import org.sydetix.logic.event.NetworkStateEvent;
import org.telegram.ui.Components.PasswordInputView;

public class LockScreenBySafePsdActivity extends AppCompatActivity {
    /**
     * Set true in onCreate and false in onDestroy. It is static, so other code can read it without
     * holding a reference to the activity.
     */
    public static boolean isShowing = false;
    @BindView(R.id.edit_safe_psd)
    PasswordInputView etPsd;
    @BindView(R.id.keyboard_view)
    NumKeyBoardView keyboardView;
    @BindView(R.id.img_bg)
    ImageView imgBg;
    @BindView(R.id.tv_error)
    TextView tvError;
    @BindView(R.id.tv_des)
    TextView tvDes;
    @BindView(R.id.lv_input)
    LinearLayout layoutInput;
    @BindView(R.id.tv_not_net)
    TextView tvNetwork;
    /**
     * Snapshot of the user's switch2 setting, taken once in onCreate. When it is false, a
     * disconnected network event leaves the keypad as it was.
     */
    private boolean switch2Enabled;
    /**
     * Counts consecutive wrong entries. It goes back to 0 on success, on reaching 5, and when
     * clearErrorTask runs two minutes after the latest miss.
     */
    private int failCount = 0;
    /**
     * Each of the three config readers returns a default (false or an empty string) when no
     * UserConfig is loaded. An empty password then lets any completed entry unlock.
     */
    private boolean isSwitch2Enabled() {
        UserConfig userConfig = CurrentUserManager.getInstance().getUserConfig();
        if (userConfig == null) {
            return false;
        } else {
            return userConfig.getSwitch2();
        }
    }

    private boolean isSafeProtectEnabled() {
        UserConfig userConfig = CurrentUserManager.getInstance().getUserConfig();
        if (userConfig == null) {
            return false;
        } else {
            return userConfig.getSafeProtectState();
        }
    }

    private String getSafePassword() {
        UserConfig userConfig = CurrentUserManager.getInstance().getUserConfig();
        if (userConfig == null) {
            return "";
        } else {
            return userConfig.getSafePassword();
        }
    }

    /**
     * When a password is stored, both the dot count and a length filter are set to its length.
     * Input can then never exceed it, and passwordFinish can tell when an entry is complete. With
     * no stored password the input keeps its own default length.
     */
    private void setupKeyboard() {
        keyboardView.setEditText(etPsd);
        keyboardView.hideDismissIcon();
        keyboardView.hideTopLine();
        String pwd = getSafePassword();
        if (!TextUtils.isEmpty(pwd)) {
            etPsd.setPasswordLength(pwd.length());
            InputFilter[] filters = new InputFilter[1];
            filters[0] = new InputFilter.LengthFilter(pwd.length());
            etPsd.setFilters(filters);
        }
    }

    @Override
    public void onBackPressed() {
        // Back is ignored so the lock screen cannot be dismissed.
    }

    /**
     * Replaces the override with the base context's current configuration but keeps the requested
     * uiMode. Only uiMode is overridden; every other setting comes from the base context that
     * attachBaseContext wraps through LocaleUtil.
     */
    @Override
    public void applyOverrideConfiguration(Configuration overrideConfiguration) {
        if (overrideConfiguration != null) {
            int uiMode = overrideConfiguration.uiMode;
            overrideConfiguration.setTo(getBaseContext().getResources().getConfiguration());
            overrideConfiguration.uiMode = uiMode;
        }
        super.applyOverrideConfiguration(overrideConfiguration);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleUtil.wrapContext(newBase));
    }

    /**
     * Any UnlockEvent on the bus closes this screen, including the one passwordFinish posts just
     * before it calls finish itself.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void closeEvent(UnlockEvent event) {
        finish();
    }

    /**
     * An event with layer 2 or 3 and state 1 hides the no-network notice and re-enables the
     * keypad. Any other event, only while switch2Enabled is true, shows the notice, disables the
     * keypad, hides the error and clears the input. A null event, which the direct call from
     * onCreate may pass, is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public synchronized void networkEvent(NetworkStateEvent event) {
        if (event == null) {
            return;
        }
        LogUtils.error("rd96", "网络变化---" + " event.layer::" + event.layer + "  state:::" + event.state);
        if ((event.layer == 3 || event.layer == 2) && event.state == 1) {
            tvNetwork.setVisibility(View.GONE);
            keyboardView.setClickEnable(true);
        } else if (switch2Enabled) {
            tvNetwork.setVisibility(View.VISIBLE);
            keyboardView.setClickEnable(false);
            showError("");
            etPsd.setText("");
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        LogUtils.error("rd96", "LockScreenBySafePsdActivity   onCreate");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lock_by_safe_psd);
        ButterKnife.bind(this);
        isShowing = true;
        switch2Enabled = isSwitch2Enabled();
        setupKeyboard();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Applies the endpoint's current state right away; otherwise the subscriber would only
        // react to the next change.
        networkEvent(NettyEndpoint.getInstance().getNetworkStateEvent());
    }

    @Override
    protected void onDestroy() {
        LogUtils.error("rd96", "LockScreenActivity onDestroy");
        super.onDestroy();
        isShowing = false;
        // Removes the pending two-minute reset so it never runs against the views of a destroyed
        // activity.
        MainThread.removeCallbacks(clearErrorTask);
        // Posted on every destroy, whether it follows an unlock, a logout or the system closing
        // the activity.
        EventBus.getDefault().post(new LockStateEvent(false));
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        LogUtils.error("rd96", "LockScreenBySafePsdActivity   onNewIntent");
    }

    @Override
    protected void onPause() {
        super.onPause();
        LogUtils.error("rd96", "锁屏activity onPause ");
        // Clears any partly typed code whenever the screen is left. saveFailState also stamps the
        // pause time that onResume compares against.
        showError("");
        etPsd.setText("");
        saveFailState();
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtils.error("rd96", "锁屏activity onResume ");
        long lastPauseTime = SharedPrefs.getLong(SGApplication.getInstance(), "last_pause",0);
        // Restores the saved count only if the last save was less than 120000 ms ago (2*60*1000).
        // For example, pausing with 3 misses and returning 90 s later restores 3. Returning after
        // 3 minutes keeps the in-memory count.
        if(System.currentTimeMillis()-lastPauseTime<2*60*1000){
            failCount = SharedPrefs.getInt(SGApplication.getInstance(), "input_error_times",0);
            LogUtils.error("rd96", "dialog onStart  failTimes:::" + failCount);
        }

    }

    /**
     * Called on every miss as well as on pause, so the stored time is that of whichever happened
     * last.
     */
    public void saveFailState(){
        SharedPrefs.putLong(SGApplication.getInstance(),"last_pause",System.currentTimeMillis());
        SharedPrefs.putInt(SGApplication.getInstance(), "input_error_times", failCount);
    }

    /**
     * Runs after every text change, including this class's own setText("") calls, which the early
     * return then ignores. An entry is judged only once its trimmed length reaches the configured
     * length. With a 6-digit password, for example, typing the sixth digit triggers the check.
     */
    @OnTextChanged(value = R.id.edit_safe_psd, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    public void passwordFinish(Editable et) {
        showError("");
        String pwd = et.toString().trim();
        if (TextUtils.isEmpty(pwd) || pwd.length() < etPsd.getPasswordLength()) {
            return;
        }
        String safePwd = getSafePassword();
        if (TextUtils.isEmpty(safePwd) || safePwd.equals(pwd)) {//安全密码为空，相当于没密码
            failCount = 0;
            // The event goes out before finish so subscribers react first. The pending action runs
            // after the screen has been told to finish.
            EventBus.getDefault().post(new UnlockEvent());
            finish();
            SafePasswordHelper.runPendingAction();
        } else {
            // Each miss is saved immediately and restarts the two-minute timer. The count
            // therefore resets only after two minutes pass with no further miss.
            failCount++;
            saveFailState();
            MainThread.removeCallbacks(clearErrorTask);
            MainThread.postDelayed(clearErrorTask,2*60*1000L);
            // On the fifth consecutive miss the user is logged out with code 5, or code 6 when
            // safe protection is enabled. The counter is zeroed before the logout call.
            if (failCount >= 5) {
                int code = 5;
                if (isSafeProtectEnabled()) {
                    code = 6;
                }
                failCount = 0;
                LoginManager.logoutWithoutCallback(false,(byte) code);
            } else {
                // Clearing the text re-enters passwordFinish, which hides the error, so the
                // message has to be shown after this line. For example, the second miss formats
                // the string with "2".
                etPsd.setText("");
                showError(getString(R.string.safe_psd_error, "" + failCount));
            }
        }
    }

    /**
     * Posted on the shared main-thread queue two minutes after the latest miss. It zeroes the
     * count and hides the message.
     */
    private Runnable clearErrorTask = new Runnable() {
        @Override
        public void run() {
            failCount =0;
            showError("");
        }
    };

   /**
    * An empty or null message hides the error view; any other text shows it.
    */
   private void showError(String s){
        if(TextUtils.isEmpty(s)){
            tvError.setVisibility(View.GONE);
            return;
        }
       tvError.setVisibility(View.VISIBLE);
        tvError.setText(s);

   }

    /**
     * Posted with false from onDestroy.
     */
    public static class LockStateEvent {
        public boolean enabled;

        public LockStateEvent(boolean enabled) {
            this.enabled = enabled;
        }
    }

    /**
     * Marker event with no data; every subscribed lock screen finishes when it receives it.
     */
    public static class UnlockEvent {

    }
}
