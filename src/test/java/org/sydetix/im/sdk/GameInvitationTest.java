package org.sydetix.im.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.sydetix.dao.shareauth.StandInSession.await;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.TextView;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.sydetix.dao.shareauth.StandInSession;
import org.sydetix.lite.R;
import org.telegram.sgnet.SGMediaObject;

/** A game invitation offers the download while the game is missing, and joins the installed game with the user's openId from the game server. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class GameInvitationTest {
    private static final StandInSession SESSION = new StandInSession();

    @Test
    public void invitationDownloadsAMissingGameAndJoinsAnInstalledOne() throws Exception {
        SESSION.login();
        // opened without an invitation, the screen closes instead of crashing
        assertTrue(Robolectric.buildActivity(GameJoinPartyActivity.class, new Intent()).setup().get().isFinishing());
        SGMediaObject.AppInvitation invitation = new SGMediaObject.AppInvitation();
        invitation.gameId = 1;
        invitation.appId = "demo-game";
        invitation.gameName = "Demo Game";
        invitation.androidGamePackageName = "com.example.game";
        invitation.androidSchemaUrl = "paraches://";
        invitation.androidWebDownloadUrl = "http://standin/download/demo-game";
        invitation.roomId = "r1";
        invitation.roomToken = "t1";

        GameJoinPartyActivity party = open(invitation);
        TextView start = party.findViewById(R.id.game_start_text);
        assertEquals(party.getString(R.string.DownloadGame), start.getText().toString());
        start.performClick();
        assertEquals(invitation.androidWebDownloadUrl, view(party).getDataString());

        PackageInfo game = new PackageInfo();
        game.packageName = invitation.androidGamePackageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(game);
        party = open(invitation);
        party.findViewById(R.id.game_start_text).performClick();
        Intent launch = view(party);
        String openId = launch.getStringExtra("sgapi_baseresp_openid");
        assertEquals("paraches://sydetixdemo-game?roomId=r1&roomToken=t1&openId=" + openId, launch.getDataString());
        assertTrue(SESSION.store().contains("\"1\": \"" + openId + "\""));
    }

    private static GameJoinPartyActivity open(SGMediaObject.AppInvitation invitation) {
        Intent intent = new Intent().putExtra("gameInvitation", invitation);
        return Robolectric.buildActivity(GameJoinPartyActivity.class, intent).setup().get();
    }

    private static Intent view(GameJoinPartyActivity party) throws InterruptedException {
        AtomicReference<Intent> next = new AtomicReference<>();
        await(() -> {
            Intent i = shadowOf(party).getNextStartedActivity();
            if (i != null && Intent.ACTION_VIEW.equals(i.getAction())) {
                next.set(i);
            }
            return next.get() != null;
        });
        return next.get();
    }
}
