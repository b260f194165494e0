/*
 * Passes each data message, with the application context, to the Heytap compatible callback base
 * class, then logs its content at error level.
 */
package org.sydetix.base.push;

import android.content.Context;

import com.heytap.msp.push.service.CompatibleDataMessageCallbackService;

import org.sydetix.foundation.event.LogUtils;

public class OppoPushService extends CompatibleDataMessageCallbackService {

    @Override
    public void processMessage(Context context, com.heytap.msp.push.mode.DataMessage dataMessage) {
        super.processMessage(context.getApplicationContext(), dataMessage);
        LogUtils.error("OppoPushService", dataMessage.getContent());
    }
}
