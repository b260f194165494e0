/*
 * Turns a push tap into a dispatch broadcast and closes itself immediately. The dialogId comes
 * from the "dialogId" query parameter when the intent has a data URI, and from the long extra of
 * the same name otherwise, defaulting to 0. This runs both on first launch and for each new
 * intent.
 */
package org.sydetix.base.push;

import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import org.sydetix.base.core.BaseActivity;

public class SGPushReceiverActivity extends BaseActivity {

    private void handleIntent(Intent intent) {
        long dialogId = 0;
        if (intent != null) {
            Uri uri = intent.getData();
            if (uri != null) {
                String dataId = uri.getQueryParameter("dialogId");
                // Only all-digit strings are accepted, so "-5" or "12a" leave dialogId at 0; a
                // digit string beyond the long range makes Long.valueOf throw.
                if (!TextUtils.isEmpty(dataId) && dataId.matches("[0-9]+")) {
                    dialogId = Long.valueOf(dataId);
                }
            } else {
                // Extras are read only when there is no data URI, so a URI without the parameter
                // yields 0 even if an extra is present.
                Bundle bundle = intent.getExtras();
                if (bundle != null) {
                    dialogId = bundle.getLong("dialogId", 0);
                }
            }
        }

        Intent eventIntent = new Intent("sydetix.push.dispatch");
        // The explicit component lets the broadcast reach LocalPushReceiver, since implicit
        // broadcasts to manifest receivers are restricted on Android 8 and above.
        eventIntent.setComponent(new ComponentName("org.sydetix.lite", "org.sydetix.base.push.LocalPushReceiver"));
        eventIntent.putExtra("dialogId", dialogId);
        sendBroadcast(eventIntent);
        finish();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so that later getIntent calls see the new one.
        setIntent(intent);
        handleIntent(intent);
    }
}
