package org.sydetix.dao.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.sydetix.account.CurrentUserManager;
import org.sydetix.account.DialogCenter;
import org.sydetix.dao.dialogs.ChatDetailActivity;
import org.sydetix.dao.dialogs.SGChatActivity;
import org.sydetix.dao.dialogs.view.GroupNameActivity;
import org.sydetix.dao.dialogs.view.GroupNoticeActivity;
import org.sydetix.lite.R;
import org.telegram.sgnet.SGCmd.CmdId;
import org.telegram.sgnet.SGGroupChatRpc;
import org.telegram.sgnet.SGLocalRPC;
import org.telegram.ui.Cells.InputCell;
import org.telegram.xlnet.XLNotificationObject;

import standin.ContactPeer;

/** The group is renamed, by me and by Bob, and the chat's rows tell who renamed it to what; I set my alias in it; the notice is published, told (my chat's row says so) and shown. A rename by another member retitles the open chat. */
public class GroupNameNoticeTest extends ContactsTestBase {

    @Test
    public void groupIsRenamedAndGivenANotice() throws Exception {
        ContactPeer bob = friend("Bob");
        long groupId = createGroup(bob, friend("Cid"));
        ChatDetailActivity settings = settings(groupId, 3);

        tap(settings.findViewById(R.id.tic_chatdetail_groupname));
        GroupNameActivity rename = Robolectric.buildActivity(GroupNameActivity.class, started(settings, "org.sydetix.dao.dialogs.view.GroupNameActivity")).setup().get();
        ((InputCell) rename.findViewById(R.id.ic_simple_edittext)).setText("Hikers");
        shadowOf(rename).clickMenuItem(R.id.toolbar_right_icon);
        await(rename::isFinishing);
        assertEquals("Hikers", DialogCenter.getInstance().getDialog(groupId).dialogTitle);
        assertTrue(told(bob, groupId, XLNotificationObject.UpdateGroupChatTitleNotification.constructor));
        SGChatActivity chat = Robolectric.buildActivity(SGChatActivity.class, new Intent().putExtra("dialogId", groupId)).setup().get();
        bob.send(CmdId.EditGroupTitleReqCmdId, SGGroupChatRpc.EditGroupTitleReq.newBuilder().setGroupId(groupId).setTitle("Summit").build());
        await(() -> "Summit".contentEquals(((TextView) chat.findViewById(R.id.tv_header_title)).getText()));
        View rows = chat.findViewById(R.id.chat_list);
        await(() -> shows(rows, "You changed the group name to \"Hikers\"") && shows(rows, "Bob changed the group name to \"Summit\""));

        tap(settings.findViewById(R.id.tic_chatdetail_groupalias));
        AlertDialog alias = (AlertDialog) ShadowDialog.getLatestDialog();
        editText(alias.getWindow().getDecorView()).setText("Captain");
        alias.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        SGLocalRPC.LGroupChatDialogDetail detail = (SGLocalRPC.LGroupChatDialogDetail) DialogCenter.getInstance().getDetail(groupId);
        await(() -> "Captain".equals(detail.members.get(CurrentUserManager.getInstance().getUin()).memberAlias));

        tap(settings.findViewById(R.id.tic_chatdetail_groupnotice));
        GroupNoticeActivity notice = Robolectric.buildActivity(GroupNoticeActivity.class, started(settings, "org.sydetix.dao.dialogs.view.GroupNoticeActivity")).setup().get();
        fragment(notice, "GroupNoticeShowFragment").onOptionsItemSelected(new RoboMenuItem(R.id.toolbar_right_icon));
        await(() -> fragment(notice, "GroupNoticeEditFragment") != null);
        Fragment edit = fragment(notice, "GroupNoticeEditFragment");
        ((EditText) edit.requireView().findViewById(R.id.et_groupnotice_edit_notice)).setText("Meet at nine");
        edit.onOptionsItemSelected(new RoboMenuItem(R.id.toolbar_right_icon));
        await(notice::isFinishing);
        assertTrue(told(bob, groupId, XLNotificationObject.UpdateGroupNoticeNotification.constructor));
        await(() -> shows(rows, "You updated the group notice: Meet at nine"));

        tap(settings.findViewById(R.id.tic_chatdetail_groupnotice));
        GroupNoticeActivity shown = Robolectric.buildActivity(GroupNoticeActivity.class, started(settings, "org.sydetix.dao.dialogs.view.GroupNoticeActivity")).setup().get();
        assertEquals("Meet at nine", ((TextView) shown.findViewById(R.id.tv_groupnotice_show_notice)).getText().toString());
    }

    private static EditText editText(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            EditText found = editText(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static Fragment fragment(GroupNoticeActivity activity, String tag) {
        return activity.getSupportFragmentManager().findFragmentByTag(tag);
    }
}
