/*
 * Lets the Heytap push base class process each data message first, then logs the message content
 * at error level.
 */
package org.sydetix.base.push;

import android.content.Context;

import com.heytap.msp.push.service.DataMessageCallbackService;

import org.sydetix.foundation.event.LogUtils;

public class OppoAppPushService extends DataMessageCallbackService {
    @Override
    public void processMessage(Context context, com.heytap.msp.push.mode.DataMessage appMessage) {
        super.processMessage(context, appMessage);
        LogUtils.error("OppoAppPushService", appMessage.getContent());
    }

}
