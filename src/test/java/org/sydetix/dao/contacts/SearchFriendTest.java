package org.sydetix.dao.contacts;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.sydetix.dao.contacts.view.SearchFriendActivity;
import org.sydetix.lite.R;

import standin.ContactPeer;

/** Searching by phone number finds a user; an unknown number says so. */
public class SearchFriendTest extends ContactsTestBase {

    @Test
    public void phoneSearchFindsUserAndReportsUnknownNumber() throws Exception {
        String phone = newPhone();
        new ContactPeer(DIR, phone, "Bob");
        Intent intent = new Intent().putExtra("search_mode", 2);
        SearchFriendActivity activity = Robolectric.buildActivity(SearchFriendActivity.class, intent).setup().get();
        EditText edit = activity.findViewById(R.id.et_search_friend);
        RecyclerView list = activity.findViewById(R.id.search_list);
        TextView none = activity.findViewById(R.id.search_friend_no_result);

        edit.setText("13000000000");
        await(() -> none.getVisibility() == View.VISIBLE);
        assertEquals(activity.getString(R.string.UserInexistence), none.getText().toString());

        edit.setText(phone);
        await(() -> list.getAdapter().getItemCount() > 0);
        assertEquals(View.GONE, none.getVisibility());
    }
}
