package org.sydetix.dao.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;

import app.chat.display.LocaleManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.sydetix.dao.videocall.VoiceCallActivity;
import org.sydetix.dao.videocall.fragment.OnCallFragment;
import org.sydetix.lite.R;
import org.telegram.xlnet.XLNotificationObject;

/** The chat's Call item rings a friend only; unanswered, the call times out, and a next call rings again. */
public class VoiceCallStartTest extends VoiceCallTestBase {

    @Test
    public void callFromChatRingsOnlyAFriendAndTimesOutUnanswered() throws Exception {
        SGChatActivity chat = openChat();
        callFromChat(chat);
        runService();
        await(() -> LocaleManager.getLocalizedString("OtherNotAddYou", R.string.OtherNotAddYou).equals(ShadowToast.getTextOfLatestToast()));
        endService();

        befriend();
        callFromChat(chat);
        runService();
        JsonObject start = bobGets(XLNotificationObject.StartPrivateAudioCallNotification.constructor);
        assertEquals(me, start.get("srcId").getAsLong());
        VoiceCallActivity screen = callScreen();
        assertTrue(screen.getSupportFragmentManager().findFragmentById(R.id.fl_voice_call) instanceof OnCallFragment);

        tick(screen::isFinishing);
        JsonObject timeOut = bobGets(XLNotificationObject.TimeOutPrivateAudioCallNotification.constructor);
        assertEquals(start.get("channelName"), timeOut.get("channelName"));
        await(() -> recordShows(chat, LocaleManager.getString(R.string.OtherNoAnswer)));

        // the ended call does not count as one going on: the next call rings
        endService();
        callFromChat(chat);
        runService();
        assertEquals(me, bobGets(XLNotificationObject.StartPrivateAudioCallNotification.constructor).get("srcId").getAsLong());
    }
}
