package org.sydetix.dao.dialogs;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import io.netty.channel.nio.NioEventLoopGroup;

import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.sydetix.dao.dialogs.subscription.SGSubscriptionDialogsActivity;
import org.sydetix.lite.R;

import standin.StandInClient;

/** A message the Assistant subscription account sends shows in the subscription accounts' message list. */
public class SubscriptionMessageTest extends ChatTestBase {

    @Test
    public void assistantMessageIsListed() throws Exception {
        StandInClient assistant = new StandInClient(new NioEventLoopGroup(1), new Gson().fromJson(Files.readString(DIR.resolve("standin.json")), JsonObject.class));
        assistant.login(DIR, "", "assistant");
        sends(assistant, "news of the week");
        SGSubscriptionDialogsActivity list = Robolectric.buildActivity(SGSubscriptionDialogsActivity.class).setup().get();
        await(() -> shows(list.findViewById(R.id.dialogs_list_view), "news of the week"));
    }
}
