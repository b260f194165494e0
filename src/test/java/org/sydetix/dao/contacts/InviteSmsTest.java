package org.sydetix.dao.contacts;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.sydetix.dao.contacts.view.InviteContactActivity;
import org.sydetix.lite.R;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/** Picking a phone contact and tapping invite opens the SMS app with the number and the invite text. */
public class InviteSmsTest extends ContactsTestBase {

    @Test
    public void invitePicksContactAndOpensSms() throws Exception {
        phoneBook("Carol", "555-0100");
        InviteContactActivity invite = Robolectric.buildActivity(InviteContactActivity.class).setup().get();
        ListView list = ((StickyListHeadersListView) invite.findViewById(R.id.invite_contact_stickyList)).getWrappedList();
        await(() -> list.getAdapter().getCount() > 0);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        invite.findViewById(R.id.layout_invite_bottom).performClick();

        Intent sms = started(invite, Intent.ACTION_VIEW);
        assertEquals("5550100,", sms.getData().getSchemeSpecificPart());
        assertEquals(invite.getString(R.string.InviteText), sms.getStringExtra("sms_body"));
    }
}
