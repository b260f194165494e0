package org.sydetix.dao.videocall.overlay;

/**
 * Starts a voice call to a user from the chat screen, or brings back the call screen when a call
 * is already running.
 */
public class VoiceCallLauncher {

    public static void startVoiceCall(long dialogId) {
        CallLauncher.showCallActivity(dialogId);
    }
}
