package org.sydetix.dao.videocall.bluetooth;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Registered by VoiceCallService for wired headset plugs; tells CallManager's listeners, with
 * device type 1 for a wired headset.
 */
public class HeadsetReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_HEADSET_PLUG.equals(intent.getAction())) {
            CallManager.getInstance().notifyListeners(intent.getIntExtra("state", 0) == 1, 1);
        }
    }
}
