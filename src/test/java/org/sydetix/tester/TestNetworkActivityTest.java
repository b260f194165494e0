package org.sydetix.tester;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import java.net.ServerSocket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.sydetix.lite.R;

import static org.robolectric.Shadows.shadowOf;

/**
 * The tester connects to host:port the given number of times and logs each connect.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TestNetworkActivityTest {

    @Test
    public void connectsToTheGivenAddressAndLogsEachConnect() throws Exception {
        try (ServerSocket server = new ServerSocket(0)) {
            TestNetworkActivity activity = Robolectric.buildActivity(TestNetworkActivity.class).setup().get();
            ((EditText) activity.findViewById(R.id.addr_txt)).setText("127.0.0.1:" + server.getLocalPort());
            ((EditText) activity.findViewById(R.id.connect_times)).setText("2");
            activity.findViewById(R.id.start_net).performClick();

            TextView display = activity.findViewById(R.id.net_display);
            String text = "";
            for (int i = 0; i < 150 && count(text, " MS\n") < 2; i++) {
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idle();
                text = display.getText().toString();
            }
            assertTrue(text, count(text, " MS\n") == 2 && !text.contains("连接失败"));
        }
    }

    @Test
    public void anAddressWithoutPortIsReportedInsteadOfCrashing() {
        TestNetworkActivity activity = Robolectric.buildActivity(TestNetworkActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.addr_txt)).setText("127.0.0.1:");
        activity.findViewById(R.id.start_net).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(((TextView) activity.findViewById(R.id.net_display)).getText().toString().contains("127.0.0.1:"));
    }

    private static int count(String text, String word) {
        return text.split(word, -1).length - 1;
    }
}
