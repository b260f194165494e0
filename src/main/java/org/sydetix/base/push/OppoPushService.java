package org.sydetix.base.push;

import android.content.Context;

import com.heytap.msp.push.service.CompatibleDataMessageCallbackService;

import org.sydetix.foundation.event.LogUtils;

public class OppoPushService extends CompatibleDataMessageCallbackService {

    @Override
    public void a(Context context, e.e.b.a.d.b dataMessage) {
        // The superclass gets the application context rather than the service itself. The message
        // is logged afterwards.
        super.a(context.getApplicationContext(), dataMessage);
        LogUtils.error("OppoPushService", dataMessage.b());
    }
}
