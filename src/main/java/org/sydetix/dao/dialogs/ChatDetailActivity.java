package org.sydetix.dao.dialogs;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.protobuf.Message;

import java.util.ArrayList;
import java.util.List;

import app.chat.display.MessageUtils;
import app.net.endpoint.NettyEndpoint;
import butterknife.ButterKnife;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.sydetix.account.DialogCenter;
import org.sydetix.account.MessageStore;
import org.sydetix.base.core.BaseActivity;
import org.sydetix.bean.ChatEvent;
import org.sydetix.bean.DialogChangeEvent;
import org.sydetix.dao.common.PackageIntent;
import org.sydetix.dao.dialogs.adapter.GroupDialogHelper;
import org.sydetix.dao.dialogs.adapter.MemberListAdapter;
import org.sydetix.dao.setting.FeedBackActivity;
import org.sydetix.foundation.db.greendao.bean.LDialog;
import org.sydetix.foundation.db.greendao.bean.LMessage;
import org.sydetix.foundation.ui.widget.ConfirmDialog;
import org.sydetix.lite.R;
import org.telegram.sgnet.SGGroupChatRpc;
import org.telegram.sgnet.SGLocalRPC;
import org.telegram.sgnet.SGPrivateChatRpc;
import org.telegram.ui.Cells.TextCheckCell;
import org.telegram.ui.Cells.TextItemCell;

/**
 * Settings of one chat: members, group name / alias / QR code / notice / management, pin, mute,
 * save to contacts, message lifetime, burn after reading, screenshot notice, chat records, report,
 * clear history and delete and exit.
 */
public class ChatDetailActivity extends BaseActivity {
    private static final long BURN_TIME = 10 * 1000L;

    Toolbar mToolbar;
    RecyclerView mAvatarList;
    LinearLayout mLayoutAllMember;
    TextView mTvAllMember;
    LinearLayout mLayoutGroupOperation;
    TextItemCell mGroupName;
    TextItemCell mGroupAlias;
    TextItemCell mGroupQrCode;
    TextItemCell mGroupNotice;
    TextItemCell mGroupManage;
    TextCheckCell mStickOnTop;
    TextCheckCell mMute;
    TextCheckCell mSaveToContact;
    TextCheckCell mGroupMsgLifetime;
    TextItemCell mBurnAfterRead;
    TextCheckCell mScreenshotNotification;
    TextCheckCell mPrivateChatSwitch;
    TextItemCell mFindChatRecord;
    TextItemCell mReport;
    TextItemCell mClearHistory;
    TextView mTvDeleteExit;

    private long dialogId;
    private LDialog dialog;
    private SGLocalRPC.LBaseChatDialogDetail detail;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_detail);
        ButterKnife.bind(this);
        dialogId = getIntent().getLongExtra("dialogId", 0L);
        dialog = DialogCenter.getInstance().getOrCreateDialog(dialogId);
        setupHeader(getString(R.string.Info), true);
        mAvatarList.setLayoutManager(new GridLayoutManager(this, 5));
        int groupVisibility = dialog.groupFlag ? View.VISIBLE : View.GONE;
        mLayoutAllMember.setVisibility(groupVisibility);
        mLayoutGroupOperation.setVisibility(groupVisibility);
        mSaveToContact.setVisibility(groupVisibility);
        mGroupMsgLifetime.setVisibility(groupVisibility);
        mPrivateChatSwitch.setVisibility(groupVisibility);
        mTvDeleteExit.setVisibility(groupVisibility);
        EventBus.getDefault().register(this);
        DialogCenter.getInstance().loadDialogDetail(dialog);
        refresh();
    }

    @Override
    protected void onResume() {
        super.onResume();
        refresh();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDialogChanged(DialogChangeEvent event) {
        // type 2 is a removed dialog: a refresh would read it back from the store
        if (event.getDialogId() == dialogId && event.getEventType() != 2) {
            refresh();
        }
    }

    private void refresh() {
        detail = DialogCenter.getInstance().getDetail(dialogId);
        mStickOnTop.setChecked(dialog.stickyFlag);
        mMute.setChecked(dialog.muteFlag);
        mScreenshotNotification.setChecked(dialog.takeScreenshotFlag);
        mBurnAfterRead.setItemWithValue(getString(R.string.BurnAfterReading), dialog.burnAfterReadingFlag
                ? MessageUtils.formatDuration(this, dialog.burnAfterReadingTime) : "", true, true);
        ArrayList<Object> members = new ArrayList<>();
        if (detail instanceof SGLocalRPC.LGroupChatDialogDetail) {
            SGLocalRPC.LGroupChatDialogDetail group = (SGLocalRPC.LGroupChatDialogDetail) detail;
            members.addAll(GroupDialogHelper.getSortedMembers(group));
            mTvAllMember.setText(getString(R.string.GroupMember) + " (" + group.totalMemberNumber + ")");
            mGroupName.setItemWithValue(getString(R.string.GroupName), group.dialogTitle, true, true);
            mSaveToContact.setChecked(group.groupContactFlag);
            mGroupMsgLifetime.setChecked(group.msgLifetimeFlag);
            mPrivateChatSwitch.setChecked(!group.forbidVisitGroupMember);
            boolean admin = GroupDialogHelper.isCurrentUserAdmin(members);
            mGroupManage.setVisibility(admin ? View.VISIBLE : View.GONE);
            mGroupMsgLifetime.setVisibility(admin ? View.VISIBLE : View.GONE);
            mPrivateChatSwitch.setVisibility(admin ? View.VISIBLE : View.GONE);
        } else if (!dialog.groupFlag) {
            SGLocalRPC.LUser user = DialogCenter.getInstance().getUser(dialogId);
            if (user != null) {
                members.add(user);
            }
        }
        if (dialog.groupFlag || !members.isEmpty()) {
            mAvatarList.setAdapter(new MemberListAdapter(this, dialog.groupFlag, dialogId, members));
        }
    }

    private SGLocalRPC.LGroupChatDialogDetail groupDetail() {
        return detail instanceof SGLocalRPC.LGroupChatDialogDetail ? (SGLocalRPC.LGroupChatDialogDetail) detail : null;
    }

    private void startWithDialogId(String action) {
        Intent intent = new PackageIntent(action);
        intent.putExtra("dialogId", dialogId);
        startActivity(intent);
    }

    /**
     * Runs a settings request; on failure the switch goes back and a toast tells the user.
     */
    private void apply(Observable<Boolean> request, final TextCheckCell cell) {
        request.observeOn(AndroidSchedulers.mainThread()).compose(this.<Boolean>bindToLifecycle()).subscribe(ok -> {
            if (!ok) {
                if (cell != null) {
                    cell.setChecked(!cell.isChecked());
                }
                Toast.makeText(this, R.string.FrequentOperation, Toast.LENGTH_SHORT).show();
            }
            refresh();
        }, Throwable::printStackTrace);
    }

    void clickAllMember() {
        startWithDialogId("org.sydetix.dao.dialogs.view.AllMemberListActivity");
    }

    void clickGroupName() {
        startWithDialogId("org.sydetix.dao.dialogs.view.GroupNameActivity");
    }

    /**
     * Asks for the user's alias in this group and saves it.
     */
    void clickGroupAlias() {
        final EditText input = new EditText(this);
        new AlertDialog.Builder(this).setTitle(R.string.chatdetail_group_alias).setView(input)
                .setPositiveButton(R.string.OK, (d, which) -> {
                    String alias = input.getText().toString().trim();
                    if (alias.isEmpty()) {
                        Toast.makeText(this, R.string.UserAliasEmpty, Toast.LENGTH_SHORT).show();
                    } else {
                        GroupDialogHelper.updateMemberAlias(dialogId, alias);
                    }
                })
                .setNegativeButton(R.string.Cancel, null).show();
    }

    void clickGroupQrCode() {
        SGLocalRPC.LGroupChatDialogDetail group = groupDetail();
        if (group == null) {
            return;
        }
        Intent intent = new PackageIntent("org.sydetix.dao.setting.QrCodeShowActivity");
        intent.putExtra("QRCodeInfoParams.Page", (byte) 2);
        intent.putExtra("dialogId", dialogId);
        intent.putExtra("QRCodeInfoParams.Avatar.Url", group.smallAvatarUrl);
        intent.putExtra("QRCodeInfoParams.Name", group.dialogTitle);
        intent.putExtra("QRCodeInfoParams.Qrcode.Str", group.qrcodeString);
        startActivity(intent);
    }

    void clickGroupNotice() {
        SGLocalRPC.LGroupChatDialogDetail group = groupDetail();
        if (group == null) {
            return;
        }
        Intent intent = new PackageIntent("org.sydetix.dao.dialogs.view.GroupNoticeActivity");
        intent.putExtra("dialogId", dialogId);
        intent.putExtra("isAdmin", GroupDialogHelper.isCurrentUserAdmin(new ArrayList<>(GroupDialogHelper.getSortedMembers(group))));
        intent.putExtra("notice", group.notice);
        intent.putExtra("notice.postUin", group.noticePostUin);
        intent.putExtra("notice.postTime", group.noticePostTime);
        intent.putExtra("notice.postAvatar", group.noticePostUserAvatar);
        startActivity(intent);
    }

    void clickGroupManage() {
        SGLocalRPC.LGroupChatDialogDetail group = groupDetail();
        Intent intent = new PackageIntent("org.sydetix.dao.dialogs.view.GroupManageActivity");
        intent.putExtra("dialogId", dialogId);
        intent.putExtra("result", group != null && group.groupAuthFlag);
        startActivity(intent);
    }

    /**
     * Stores the pin and tells the server, as the chat list's pin does; the chat list sorts pinned
     * chats first.
     */
    void clickStickOnTop() {
        dialog.stickyFlag = !dialog.stickyFlag;
        mStickOnTop.setChecked(dialog.stickyFlag);
        DialogCenter.getInstance().saveDialog(dialog);
        DialogCenter.getInstance().sortDialogs();
        EventBus.getDefault().post(new DialogChangeEvent(dialogId, 1, dialog));
        Message request = dialog.groupFlag
                ? SGGroupChatRpc.UpdateGroupChatDialogStickyConfigReq.newBuilder().setGroupId(dialogId).setStickyFlag(dialog.stickyFlag).build()
                : SGPrivateChatRpc.UpdatePrivateChatDialogStickyConfigReq.newBuilder().setDestId(dialogId).setStickyFlag(dialog.stickyFlag).build();
        NettyEndpoint.getInstance().sendMessage(request, null);
    }

    void clickMute() {
        mMute.setChecked(!dialog.muteFlag);
        GroupDialogHelper.updateMute(dialogId, !dialog.muteFlag);
    }

    void clickSaveToContact() {
        SGLocalRPC.LGroupChatDialogDetail group = groupDetail();
        if (group == null) {
            return;
        }
        mSaveToContact.setChecked(!group.groupContactFlag);
        if (group.groupContactFlag) {
            GroupDialogHelper.deleteGroupContact(dialogId);
        } else {
            GroupDialogHelper.saveGroupChatToContact(dialogId);
        }
    }

    void clickMsgLifetime() {
        boolean on = !mGroupMsgLifetime.isChecked();
        mGroupMsgLifetime.setChecked(on);
        apply(GroupDialogHelper.updateMessageLifetime(dialogId, on), mGroupMsgLifetime);
    }

    void clickBurnAfterRead() {
        boolean on = !dialog.burnAfterReadingFlag;
        apply(GroupDialogHelper.updateBurnAfterReading(dialogId, dialog.groupFlag, on, on ? BURN_TIME : 0L), null);
    }

    void clickScreenshotNotification() {
        boolean on = !mScreenshotNotification.isChecked();
        mScreenshotNotification.setChecked(on);
        apply(GroupDialogHelper.updateTakeScreenshot(dialogId, dialog.groupFlag, on), mScreenshotNotification);
    }

    void clickPrivateChatSwitch() {
        boolean allow = !mPrivateChatSwitch.isChecked();
        mPrivateChatSwitch.setChecked(allow);
        apply(GroupDialogHelper.forbidReadMemberDetail(dialogId, true, !allow), mPrivateChatSwitch);
    }

    void clickFindChatRecord() {
        startWithDialogId("org.sydetix.business.search.ChatRecordSearchActivity");
    }

    void clickReport() {
        startActivity(FeedBackActivity.createIntent(this, 0, String.valueOf(dialogId)));
    }

    void clickClearHistory() {
        showConfirmDialog("", getString(R.string.AreYouSureClearHistory), getString(R.string.OK), getString(R.string.Cancel), null,
                new ConfirmDialog.ConfirmCallback() {
                    @Override
                    public void onConfirm() {
                        List<LMessage> cleared = MessageStore.getInstance().getMessagesPage(dialogId, Integer.MAX_VALUE);
                        DialogCenter.getInstance().deleteDialog(dialogId, 2);
                        EventBus.getDefault().post(new ChatEvent(dialogId, 8, cleared));
                        Message request = dialog.groupFlag
                                ? SGGroupChatRpc.DeleteGroupChatHistoryReq.newBuilder().setGroupId(dialogId).build()
                                : SGPrivateChatRpc.DeletePrivateChatHistoryReq.newBuilder().setDestId(dialogId).build();
                        NettyEndpoint.getInstance().sendMessage(request, null);
                    }
                });
    }

    void clickDeleteAndExit() {
        GroupDialogHelper.deleteAndLeaveGroup(dialogId).observeOn(AndroidSchedulers.mainThread())
                .compose(this.<Integer>bindToLifecycle())
                .subscribe(errorCode -> {
                    if (errorCode == 0) {
                        finish();
                    } else if (!MessageUtils.handleTimeoutError(this, errorCode)) {
                        Toast.makeText(this, R.string.FrequentOperation, Toast.LENGTH_SHORT).show();
                    }
                }, Throwable::printStackTrace);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
