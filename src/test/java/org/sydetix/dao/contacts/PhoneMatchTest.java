package org.sydetix.dao.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.sydetix.dao.common.ContactMatchActivity;
import org.sydetix.dao.user.UserRequestActivity;
import org.sydetix.lite.R;
import org.telegram.xlnet.XLNotificationObject;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;
import standin.ContactPeer;

/** A user in the phone book is matched, listed, and asked to be a friend from the request screen. */
public class PhoneMatchTest extends ContactsTestBase {

    @Test
    public void phoneContactIsMatchedAndAdded() throws Exception {
        String phone = newPhone();
        ContactPeer bob = new ContactPeer(DIR, phone, "Bob");
        phoneBook("Bob Smith", phone.substring(0, 3) + "-" + phone.substring(3, 7) + "-" + phone.substring(7));
        ContactMatchActivity match = Robolectric.buildActivity(ContactMatchActivity.class).setup().get();
        ListView list = ((StickyListHeadersListView) match.findViewById(R.id.lv_contact_stickyList)).getWrappedList();
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0 && list.getAdapter().getItem(0) != null);
        list.performItemClick(null, 0, 0);

        Intent request = started(match, "org.sydetix.dao.user.UserRequestActivity");
        assertEquals(bob.uid, request.getLongExtra("userId", 0));
        UserRequestActivity requestScreen = Robolectric.buildActivity(UserRequestActivity.class, request).setup().get();
        tap(requestScreen.findViewById(R.id.btn_user_profile_add));
        assertEquals(bob.uid, started(requestScreen, "org.sydetix.dao.user.UserInfoActivity").getLongExtra("userId", 0));
        assertTrue(told(bob, myUid, XLNotificationObject.AddFriendNotification.constructor));
    }
}
