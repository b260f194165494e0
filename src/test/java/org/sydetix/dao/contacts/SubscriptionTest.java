package org.sydetix.dao.contacts;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.sydetix.contacts.ContactManager;
import org.sydetix.dao.contacts.view.SubscripetionListActivity;
import org.sydetix.dao.user.AssistantInfoActivity;
import org.sydetix.foundation.db.greendao.bean.User;
import org.sydetix.lite.R;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/** Following a subscription account lists it among my subscriptions, also after the contacts are reloaded; unfollowing takes it off. */
public class SubscriptionTest extends ContactsTestBase {
    private static final long ASSISTANT = 8_000_001_000L;

    @Test
    public void followedAccountIsListedUntilUnfollowed() throws Exception {
        AssistantInfoActivity info = Robolectric.buildActivity(AssistantInfoActivity.class, new Intent().putExtra("id", ASSISTANT)).setup().get();
        TextView name = info.findViewById(R.id.tv_ass_type);
        await(() -> "Assistant".contentEquals(name.getText()));
        tap(info.findViewById(R.id.tv_follow_state));
        await(info::isFinishing);
        // a friend's acceptance makes the app reload its contacts from the server
        accepted("Xavier");

        SubscripetionListActivity subscriptions = Robolectric.buildActivity(SubscripetionListActivity.class).setup().get();
        ListView list = ((StickyListHeadersListView) subscriptions.findViewById(R.id.lv_contact_stickyList)).getWrappedList();
        await(() -> list.getAdapter().getCount() > 0 && list.getAdapter().getItem(0) instanceof User);
        assertEquals(ASSISTANT, ((User) list.getAdapter().getItem(0)).uin);

        AssistantInfoActivity again = Robolectric.buildActivity(AssistantInfoActivity.class, new Intent().putExtra("id", ASSISTANT)).setup().get();
        assertEquals(again.getString(R.string.Unfollow), ((TextView) again.findViewById(R.id.tv_follow_state)).getText().toString());
        tap(again.findViewById(R.id.tv_follow_state));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm));
        await(again::isFinishing);
        assertEquals(0, ContactManager.getInstance().getAllUsers().size());
    }
}
