package org.sydetix.dao.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.sydetix.account.DialogCenter;
import org.sydetix.dao.common.JoinGroupActivity;
import org.sydetix.dao.common.ScanCodeActivity;
import org.sydetix.lite.R;
import org.telegram.sgnet.SGCmd.CmdId;
import org.telegram.sgnet.SGGroupChatRpc;
import org.telegram.sgnet.SGUserRpc;

/** A scanned group QR code shows the group and its inviter, and joining opens the group chat, whose row says whose code it was. */
public class GroupQrJoinTest extends ChatTestBase {

    @Test
    public void scannedGroupCodeJoinsTheGroup() throws Exception {
        bob.send(CmdId.UpdateUserNickNameReqCmdId, SGUserRpc.UpdateUserNickNameReq.newBuilder().setUserNickName("Bob").build());
        long group = SGGroupChatRpc.CreateGroupChatDialogResp.parseFrom(bob.send(CmdId.CreateGroupChatDialogReqCmdId,
                SGGroupChatRpc.CreateGroupChatDialogReq.newBuilder().build())).getGroupId();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ScanCodeActivity scan = Robolectric.buildActivity(ScanCodeActivity.class).setup().get();
        scan.handleDecode(new Result("http://standin/g/" + group + "/" + bob.uid, null, null, BarcodeFormat.QR_CODE),
                Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888), 1f);
        Intent invitation = started(scan, "org.sydetix.dao.common.JoinGroupActivity");
        assertEquals(bob.uid, invitation.getLongExtra("JoinGroupParams.Invite.From.Uin", 0));
        assertEquals(1, invitation.getIntExtra("JoinGroupParams.Member.Count", 0));

        JoinGroupActivity join = Robolectric.buildActivity(JoinGroupActivity.class, invitation).setup().get();
        join.findViewById(R.id.btn_join_group_confirm).performClick();
        Intent opened = started(join, "org.sydetix.dao.dialogs.SGChatActivity");
        assertEquals(group, opened.getLongExtra("dialogId", 0));
        assertTrue(DialogCenter.getInstance().getOrCreateDialog(group).groupFlag);
        SGChatActivity chat = Robolectric.buildActivity(SGChatActivity.class, opened).setup().get();
        await(() -> shows(chat.findViewById(R.id.chat_list), "You joined the group via the QR code shared by Bob"));
    }

    private static Intent started(Activity from, String action) throws InterruptedException {
        AtomicReference<Intent> next = new AtomicReference<>();
        await(() -> {
            Intent i = shadowOf(from).getNextStartedActivity();
            if (i != null && action.equals(i.getAction())) {
                next.set(i);
            }
            return next.get() != null;
        });
        return next.get();
    }
}
