package org.sydetix.dao.contacts;

import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.sydetix.account.DialogCenter;
import org.sydetix.dao.contacts.view.SearchFriendActivity;
import org.sydetix.lite.R;

import standin.ContactPeer;

/** A friend who accepted the app's request is found among local contacts (mode 1) and among chats (mode 6) by part of the name. */
public class LocalSearchTest extends ContactsTestBase {

    @Test
    public void friendFoundInContactsAndChats() throws Exception {
        ContactPeer bob = accepted("Bobcat");
        // the chat list fetches a new dialog's title
        DialogCenter.getInstance().loadBriefDialog(bob.uid);
        await(() -> "Bobcat".equals(DialogCenter.getInstance().getDialog(bob.uid).dialogTitle));
        for (int mode : new int[]{1, 6}) {
            SearchFriendActivity activity = Robolectric.buildActivity(SearchFriendActivity.class, new Intent().putExtra("search_mode", mode)).setup().get();
            EditText edit = activity.findViewById(R.id.et_search_friend);
            RecyclerView list = activity.findViewById(R.id.search_list);
            edit.setText("BOBC");
            // mode 1 always adds a server-search row; a match adds its row and a footer
            int rows = mode == 1 ? 3 : 1;
            await(() -> list.getAdapter().getItemCount() >= rows);
        }
    }
}
