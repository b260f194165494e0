package org.telegram.ui.Components;

import android.app.KeyguardManager;
import android.content.Context;

import org.sydetix.base.core.SGApplication;
import org.sydetix.dao.videocall.VoiceCallService;

/**
 * Answers what push handling needs to know around calls: whether the voice call service is
 * running, and whether the device lock screen is showing.
 */
public class CallServiceLauncher {

    private static final CallServiceLauncher INSTANCE = new CallServiceLauncher();

    public static CallServiceLauncher getInstance() {
        return INSTANCE;
    }

    public boolean isActive() {
        return VoiceCallService.isServiceRunning();
    }

    public boolean isLockShown() {
        KeyguardManager keyguardManager = (KeyguardManager) SGApplication.appContext.getSystemService(Context.KEYGUARD_SERVICE);
        return keyguardManager != null && keyguardManager.isKeyguardLocked();
    }
}
