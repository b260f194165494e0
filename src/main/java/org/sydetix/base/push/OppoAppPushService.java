package org.sydetix.base.push;

import android.content.Context;

import com.heytap.msp.push.service.DataMessageCallbackService;

import org.sydetix.foundation.event.LogUtils;

public class OppoAppPushService extends DataMessageCallbackService {
    @Override
    public void a(Context context, e.e.b.a.d.b appMessage) {
        // Keeps the superclass handling and adds a log line after it.
        super.a(context, appMessage);
        LogUtils.error("OppoAppPushService", appMessage.b());
    }

}
