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
import org.telegram.sgnet.SGCmd.CmdId;
import org.telegram.sgnet.SGUserRpc;
import org.telegram.ui.Cells.InputCell;

import standin.ContactPeer;

/**
 * A remark (name, phone, description) typed for a friend who accepted the app's request is sent to the server
 * and shown on the friend's profile, also once the profile has come from the server.
 */
public class RemarkTest extends ContactsTestBase {

    @Test
    public void remarkIsSentAndShown() throws Exception {
        ContactPeer bob = accepted("Bob");
        UserRemarkActivity remark = Robolectric.buildActivity(UserRemarkActivity.class, new Intent().putExtra("userId", bob.uid)).setup().get();
        ((InputCell) remark.findViewById(R.id.ic_user_remark_alias)).setText("Uncle Bob");
        ((InputCell) remark.findViewById(R.id.ic_user_remark_phone1)).setText("5550100");
        ((InputCell) remark.findViewById(R.id.ic_user_remark_desc)).setText("Met at the tea shop");
        shadowOf(remark).clickMenuItem(R.id.toolbar_right_icon);
        await(remark::isFinishing);
        assertEquals("Uncle Bob", ContactManager.getInstance().getUserByUin(bob.uid).alias);

        // a name only the server knows shows that the profile has come from it
        bob.send(CmdId.UpdateUserNickNameReqCmdId, SGUserRpc.UpdateUserNickNameReq.newBuilder().setUserNickName("Robert").build());
        UserInfoActivity profile = Robolectric.buildActivity(UserInfoActivity.class, new Intent().putExtra("userId", bob.uid)).setup().get();
        TextView nickName = profile.findViewById(R.id.tv_userinfo_nickname);
        await(() -> nickName.getText().toString().endsWith("Robert"));
        assertEquals("Uncle Bob", ((TextView) profile.findViewById(R.id.tv_userinfo_name)).getText().toString());
        assertEquals("5550100", ((TextView) profile.findViewById(R.id.tv_userinfo_phone1)).getText().toString());
        assertEquals("Met at the tea shop", ((TextView) profile.findViewById(R.id.tv_userinfo_description)).getText().toString());
    }
}
