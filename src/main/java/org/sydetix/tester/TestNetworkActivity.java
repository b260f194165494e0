/*
 * Measures how long TCP connections to a typed host:port take. A click on start_net parses the
 * address and a connection count, then opens each connection on its own thread. Each thread
 * connects, logs the local address and the elapsed milliseconds, closes the socket and appends a
 * line to the scrolling text view. A parse error is shown in that view and ends the run before any
 * thread starts.
 */
package org.sydetix.tester;

import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.io.IOException;
import java.net.Socket;

import app.chat.display.MainThread;

import org.sydetix.base.core.BaseActivity;
import org.sydetix.foundation.event.LogUtils;
import org.sydetix.foundation.net.socket.address.SmartAddress;
import org.sydetix.foundation.net.socket.address.SocketAddress;
import org.sydetix.lite.R;

public class TestNetworkActivity extends BaseActivity {
    @BindView(R.id.addr_txt)
    EditText addrText;
    @BindView(R.id.connect_times)
    EditText connTimes;
    @BindView(R.id.start_net)
    Button startNetBtn;
    @BindView(R.id.net_display)
    TextView netDisplayText;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_network);
        ButterKnife.bind(this);

        setupHeader("网络连接测试", true);

        // Lets the display scroll as appended lines grow past its height.
        netDisplayText.setMovementMethod(new ScrollingMovementMethod());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @OnClick
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.start_net:
                String addr = addrText.getText().toString();
                // Text without a colon is ignored with no message; only text that contains one is
                // parsed.
                if (!TextUtils.isEmpty(addr) && addr.contains(":")) {
                    startConnections(addr);
                }
                break;

            default:
                break;
        }
    }

    private void startConnections(String addr) {
        String[] s = addr.split(":");
        final SocketAddress address;
        try {
            address = new SmartAddress(s[0], Integer.valueOf(s[1]));
        } catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
            appendLog("地址格式错误：" + addr + "\n");
            return;
        }

        String strTimes = connTimes.getText().toString();
        // An empty count field means 5 connections; a typed 0 or negative count starts none.
        int times = 5;
        if (!TextUtils.isEmpty(strTimes)) {
            try {
                times = Integer.valueOf(strTimes);
            } catch (NumberFormatException e) {
                appendLog("连接次数格式错误：" + strTimes + "\n");
                return;
            }
        }
        for (int i = 0; i < times; i++) {
            // All threads start together, so connections run at the same time and log lines appear
            // in completion order.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        connectAndMeasure(address);
                    } catch (IOException e) {
                        LogUtils.errorWithTrace(e.getMessage(), e);
                        // Only IOException is caught here. Unlike the success line, this message
                        // has no trailing newline.
                        appendLog("连接失败：" + e.getMessage());
                    }
                }
            }).start();
        }
    }

    private void connectAndMeasure(SocketAddress address) throws IOException {
        // The measured time covers creating the Socket, which connects, plus the logging call made
        // before the subtraction.
        long conTime = System.currentTimeMillis();

        Socket connection = new Socket(address.getIp(), address.getPort());
        try {
            String msg = LogUtils.error("TEST_MSG_KEY", "connected:  " + connection.isConnected() + " " + connection.getLocalSocketAddress().toString());

            long t = System.currentTimeMillis() - conTime;
            t = (int) t;
            appendLog(msg + " 耗时：" + t + " MS\n");
        } finally {
            // Closing in finally releases the socket even when the logging or appending throws.
            connection.close();
        }
    }

    private void appendLog(final String text) {
        // Android views may only be changed on the UI thread, so worker threads hand the append to
        // MainThread.post instead of touching the TextView themselves.
        MainThread.post(new Runnable() {
            @Override
            public void run() {
                netDisplayText.append(text);
            }
        });
    }
}
