package org.sydetix.dao.contacts;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.sydetix.contacts.ContactManager;
import org.sydetix.dao.user.UserInfoActivity;
import org.sydetix.dao.user.UserRemarkActivity;
import org.sydetix.lite.R;
import org.telegram.ui.Cells.InputCell;

import standin.ContactPeer;

/** Job D8: a remark typed for a friend who accepted the app's request is sent to the server and shown on the friend's profile. */
public class RemarkTest extends ContactsTestBase {

    @Test
    public void remarkIsSentAndShown() throws Exception {
        ContactPeer bob = accepted("Bob");
        UserRemarkActivity remark = Robolectric.buildActivity(UserRemarkActivity.class, new Intent().putExtra("userId", bob.uid)).setup().get();
        ((InputCell) remark.findViewById(R.id.ic_user_remark_alias)).setText("Uncle Bob");
        shadowOf(remark).clickMenuItem(R.id.toolbar_right_icon);
        await(remark::isFinishing);
        assertEquals("Uncle Bob", ContactManager.getInstance().getUserByUin(bob.uid).alias);

        UserInfoActivity profile = Robolectric.buildActivity(UserInfoActivity.class, new Intent().putExtra("userId", bob.uid)).setup().get();
        TextView name = profile.findViewById(R.id.tv_userinfo_name);
        await(() -> "Uncle Bob".contentEquals(name.getText()));
    }
}
