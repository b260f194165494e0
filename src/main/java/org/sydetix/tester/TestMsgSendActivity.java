/*
 * Lets a tester set up, start and stop a repeated message-sending run for one dialog. onCreate
 * both starts and binds TestMsgServer with the dialogId. Once bound, the screen reads that
 * dialog's TestRunner and shows its state, messages and flags. applySettings writes the entered
 * values into that same runner object, asks the service to start sending and closes the screen.
 * The stop button interrupts the run through the service. Because the runner lives in the service,
 * its settings survive the screen being closed and reopened.
 */
package org.sydetix.tester;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.ArrayList;

import org.sydetix.base.core.BaseActivity;
import org.sydetix.dao.dialogs.SGChatActivity;
import org.sydetix.foundation.db.greendao.bean.LMessage;
import org.sydetix.lite.R;

public class TestMsgSendActivity extends BaseActivity {
    @BindView(R.id.et_send_interval)
    EditText sendIntervalText;
    @BindView(R.id.et_send_times)
    EditText sendTimesText;
    @BindView(R.id.cb_text)
    CheckBox textCBox;
    @BindView(R.id.cb_text_order)
    CheckBox textOrderCBox;
    @BindView(R.id.cb_text_random)
    CheckBox textRandomCBox;
    @BindView(R.id.et_start_num)
    EditText textStartNumEText;
    @BindView(R.id.et_end_num)
    EditText textEndNumEText;
    @BindView(R.id.btn_stop)
    Button stopButton;
    @BindView(R.id.state_text)
    TextView stateText;
    @BindView(R.id.btn_select_msg)
    Button selectMsgButton;
    @BindView(R.id.txt_select_msg)
    TextView textSelectMsg;
    @BindView(R.id.start_net)
    Button startNetBtn;


    private TestMsgServer msgServer;
    private boolean serviceBound;

    /**
     * Defaults to 0 when the Intent has no dialogId. The same value goes to the service and to the
     * message picker.
     */
    private long dialogId;
    /**
     * Filled from the Intent's selectedMsg extra; when that is empty, it is taken from the runner
     * instead.
     */
    private ArrayList<LMessage> selectedMessages;
    private TestRunner msgTask;

    /**
     * Runs on the main thread after the bind completes, which is after onCreate, so the views
     * bound there can be updated here.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            serviceBound = true;
            TestMsgServer.LocalBinder binder = (TestMsgServer.LocalBinder) service;

            msgServer = binder.getService();
            msgTask = msgServer.getCurrentTask();

            // Messages from the Intent take precedence and replace the runner's list. With none,
            // the screen shows what the runner already holds from an earlier visit.
            if (selectedMessages != null && selectedMessages.size() > 0) {
                msgTask.messages = selectedMessages;
            } else {
                selectedMessages = msgTask.messages;
            }

            if (selectedMessages != null && selectedMessages.size() > 0) {
                textSelectMsg.setText("已选择" + selectedMessages.size() + "条测试消息");
                textSelectMsg.setVisibility(View.VISIBLE);
            } else {
                textSelectMsg.setVisibility(View.INVISIBLE);
            }

            if (msgTask.state == TestRunner.State.RUNNING) {
                stateText.setText("测试正在运行中...");
                stopButton.setVisibility(View.VISIBLE);
            } else {
                stateText.setText("测试停止");
                stopButton.setVisibility(View.GONE);
            }

            // The boxes reflect the runner's config rather than the last values typed, so
            // reopening the screen mid-run shows the settings in use.
            textCBox.setChecked(msgTask.config.sendNumbers);
            textOrderCBox.setChecked(msgTask.config.sequential);
            // There is no separate random flag. The random box is just the inverse of sequential.
            textRandomCBox.setChecked(!msgTask.config.sequential);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            serviceBound = false;
            msgServer = null;
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_test_send_msg);
        ButterKnife.bind(this);

        setupHeader("发送消息测试", true);

        this.dialogId = getIntent().getLongExtra("dialogId", 0);
        selectedMessages = getIntent().getParcelableArrayListExtra("selectedMsg");

        // Starting the service as well as binding it keeps it alive after onDestroy unbinds, so a
        // run continues once this screen is gone.
        Intent intent = new Intent(this, TestMsgServer.class);
        intent.putExtra("dialogId", dialogId);
        startService(intent);
        bindService(intent, serviceConnection, BIND_AUTO_CREATE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the bindService call in onCreate.
        unbindService(serviceConnection);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Empty or non-numeric text in any of the four number fields leaves the task unchanged and the
     * screen open.
     */
    private void applySettings() {
        // Null until the service has connected, so a tap on setup before then does nothing.
        if (msgTask == null) {
            return;
        }

        Integer interval;
        Integer rounds;
        Integer start;
        Integer end;
        // All four fields are parsed before any value is written, so one bad field leaves the
        // runner untouched. For example, "500", "10", "1" and "100" all parse, while "" or "1.5"
        // throws and returns.
        try {
            interval = Integer.valueOf(sendIntervalText.getText().toString());
            rounds = Integer.valueOf(sendTimesText.getText().toString());
            start = Integer.valueOf(textStartNumEText.getText().toString());
            end = Integer.valueOf(textEndNumEText.getText().toString());
        } catch (NumberFormatException e) {
            return;
        }

        // The values are unboxed into the runner without a range check, so 0 or a negative number
        // passes through as typed.
        msgTask.intervalMs = interval;
        msgTask.remainingRounds = rounds;

        if (textCBox.isChecked()) {
            msgTask.config.sendNumbers = true;
        } else {
            msgTask.config.sendNumbers = false;
        }

        // When both order and random are unchecked, sequential is false, the same as random.
        if (textOrderCBox.isChecked()) {
            msgTask.config.sequential = true;
        } else {
            msgTask.config.sequential = false;
        }

        // start and end are copied as entered; their relative order is not checked here.
        msgTask.config.start = start;
        msgTask.config.end = end;

        // running is set before startSending, which launches a new thread for the current dialog's
        // runner.
        msgTask.running = true;
        msgServer.startSending();

        // Closing the screen does not stop the run, because the service was started and not only
        // bound.
        finish();
    }

    @OnClick
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_setup:
                applySettings();
                break;

            // Checking either the order box or the random box unchecks the other one. Unchecking
            // leaves the other box alone, so both can end up clear.
            case R.id.cb_text_order:
                if (textOrderCBox.isChecked()) {
                    textRandomCBox.setChecked(false);
                }
                break;

            case R.id.cb_text_random:
                if (textRandomCBox.isChecked()) {
                    textOrderCBox.setChecked(false);
                }
                break;

            case R.id.btn_stop: {
                // stopSending only interrupts the sending thread. The state is read again 300 ms
                // later, before the label and the stop button are updated.
                msgServer.stopSending();
                view.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (msgTask.state == TestRunner.State.RUNNING) {
                            stateText.setText("测试正在运行中...");
                            stopButton.setVisibility(View.VISIBLE);
                        } else {
                            stateText.setText("测试停止");
                            stopButton.setVisibility(View.GONE);
                        }
                    }
                }, 300);
            }
            break;

            case R.id.btn_select_msg: {
                // CLEAR_TOP together with SINGLE_TOP reuses a chat screen already in the back
                // stack instead of stacking a new one. TEST_MSG_KEY and the dialogId are passed
                // along to it.
                Intent intent = new Intent(TestMsgSendActivity.this, SGChatActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtra("TEST_MSG_KEY", "TEST_MSG_KEY");
                intent.putExtra("dialogId", dialogId);
                startActivity(intent);
            }
            break;

            case R.id.start_net:
                startActivity(new Intent(this, TestNetworkActivity.class));
                break;

            default:
                break;
        }
    }
}
