package org.sydetix.dao.contacts;

import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.sydetix.account.DialogCenter;
import org.sydetix.account.MessageStore;
import org.sydetix.dao.contacts.view.GroupListActivity;
import org.sydetix.dao.dialogs.ChatDetailActivity;
import org.sydetix.lite.R;
import org.telegram.xlnet.XLNotificationObject;

import standin.ContactPeer;

/** A group saved to contacts is listed among saved groups; deleting and leaving it tells the others. */
public class GroupSaveLeaveTest extends ContactsTestBase {

    @Test
    public void savedGroupIsListedAndLeavingTellsMembers() throws Exception {
        ContactPeer bob = friend("Bob");
        long groupId = createGroup(bob, friend("Cid"));
        ChatDetailActivity settings = settings(groupId, 3);
        tap(settings.findViewById(R.id.tcc_chatdetail_savetocontact));
        await(() -> savedOnServer(groupId));

        GroupListActivity saved = Robolectric.buildActivity(GroupListActivity.class).setup().get();
        RecyclerView list = saved.findViewById(R.id.group_list);
        // the group's row and the count footer
        await(() -> list.getAdapter().getItemCount() == 2);

        tap(settings.findViewById(R.id.tv_chatdetail_deleteexit));
        await(settings::isFinishing);
        assertTrue(DialogCenter.getInstance().getDialogList().stream().noneMatch(d -> d.dialogId == groupId));
        await(() -> MessageStore.getInstance().getDialog(groupId).deleteFlag != 0);
        assertTrue(told(bob, groupId, XLNotificationObject.DeleteAndLeaveGroupChatNotification.constructor));
    }

    /** Whether the stand-in holds the group among my saved groups (the list is asked for apart from the save). */
    private static boolean savedOnServer(long groupId) {
        try {
            for (JsonElement account : JsonParser.parseString(Files.readString(DIR.resolve("store.json"))).getAsJsonObject().getAsJsonObject("accounts").asMap().values()) {
                if (account.getAsJsonObject().get("uid").getAsLong() == myUid) {
                    return account.getAsJsonObject().getAsJsonArray("savedGroups").contains(new JsonPrimitive(groupId));
                }
            }
            return false;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
