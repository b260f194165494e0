/*
 * Forwards screen-on and screen-off broadcasts to one listener as true or false and logs each one;
 * any other action is ignored.
 */
package org.sydetix.foundation.net.socket;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import org.sydetix.foundation.event.LogUtils;

/**
 * 监听屏幕亮灭
 */

class ScreenStatusReceiver extends BroadcastReceiver {
    private static final String TAG = ScreenStatusReceiver.class.getSimpleName();

    /**
     * Package-visible and normally set through setListener; while it is null, events are only
     * logged.
     */
    ScreenChangeListener listener;

    public void setListener(ScreenChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
            LogUtils.error(TAG, "SCREEN_ON ....................");
            if (listener != null) {
                listener.onScreenChanged(true);
            }
        } else if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
            LogUtils.error(TAG, "SCREEN_OFF ..................");
            if (listener != null) {
                listener.onScreenChanged(false);
            }
        }
    }

    interface ScreenChangeListener {
        void onScreenChanged(boolean screenOn);
    }
}
