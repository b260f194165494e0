package org.sydetix.dao.contacts;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.sydetix.dao.dialogs.ChatDetailActivity;
import org.sydetix.dao.setting.QrCodeShowActivity;
import org.sydetix.lite.R;
import org.telegram.sgnet.SGMediaObject;

/** The group's QR code names the group and me as inviter; inviting forwards an invitation to the group. */
public class GroupQrTest extends ContactsTestBase {

    @Test
    public void groupQrCodeAndInvitation() throws Exception {
        long groupId = createGroup(friend("Bob"), friend("Cid"));
        ChatDetailActivity settings = settings(groupId, 3);

        tap(settings.findViewById(R.id.tic_chatdetail_groupqrcode));
        QrCodeShowActivity qr = Robolectric.buildActivity(QrCodeShowActivity.class, started(settings, "org.sydetix.dao.setting.QrCodeShowActivity")).setup().get();
        assertEquals("http://standin/g/" + groupId + "/" + myUid, qrText(qr.findViewById(R.id.iv_qrcode_info_qrcode)));

        tap(qr.findViewById(R.id.btn_qrcode_info_invite));
        Intent forward = started(qr, "org.sydetix.dao.common.ForwardActivity");
        SGMediaObject.GroupInvitation invitation = (SGMediaObject.GroupInvitation) forward.getSerializableExtra("data");
        assertEquals(groupId, invitation.groupUin);
        assertEquals(myUid, invitation.inviteFromUin);
    }
}
