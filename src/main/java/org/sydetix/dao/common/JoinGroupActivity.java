/*
 * Shows a screen for joining a group chat in one of two modes read from the launching intent. Mode
 * 1 carries the group id, title, member count, avatar list and inviter directly; mode 2 carries a
 * serialized invitation plus its status and an approval flag. onCreate binds the views, sets up
 * the toolbar, copies the intent extras into fields, and then lets refreshView fill the labels and
 * choose between a join button and a status line. The button sends a join request on an io thread
 * and handles the reply on the main thread. A successful reply saves the group dialog locally and
 * opens the chat screen; an error code leads to an error screen, an awaiting-verification state or
 * a message dialog.
 */
package org.sydetix.dao.common;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

import app.chat.display.LocaleManager;
import app.chat.display.MediaFileManager;
import app.chat.display.MessageUtils;
import app.net.endpoint.NettyEndpoint;
import app.net.endpoint.Response;

import org.sydetix.account.CurrentUserManager;
import org.sydetix.account.DialogCenter;
import org.sydetix.base.core.BaseActivity;
import org.sydetix.foundation.db.greendao.bean.LDialog;
import org.sydetix.foundation.image.ImageLoader2;
import org.sydetix.lite.R;
import org.telegram.sgnet.ErrorCode;
import org.telegram.sgnet.NetCallback;
import org.telegram.sgnet.SGGroupChatRpc;
import org.telegram.sgnet.SGMediaObject;
import org.telegram.sgnet.SGMediaStore;

public class JoinGroupActivity extends BaseActivity {


    @BindView(R.id.header_bar)
    protected Toolbar mToolbar;
    @BindView(R.id.iv_join_group_avatar)
    ImageView ivAvatar;
    @BindView(R.id.tv_join_group_title)
    TextView tvTitle;
    @BindView(R.id.tv_join_group_membercount)
    TextView tvMemberCount;
    @BindView(R.id.tv_join_group_tips)
    TextView tvTips;
    @BindView(R.id.tv_join_group_status)
    TextView tvInvitationStatus;
    @BindView(R.id.tv_join_group_groupauthflag)
    TextView tvGroupAuthFlagTips;
    @BindView(R.id.btn_join_group_confirm)
    Button btnJoin;

    /**
     * Mode-1 inputs (group id, title, member count, avatar list, inviter id); in mode 2 they keep
     * their defaults.
     */
    private long groupUin;
    private String groupTitle;
    /**
     * Avatar chosen for the group; set by the lookup in refreshView, possibly replaced after a
     * successful QR join, and saved into the new dialog.
     */
    private String avatarUrl;
    private int totalMemberCount;
    /**
     * Member avatar URLs from the intent; joinByQrcode appends the current user's avatar to this
     * same list.
     */
    private ArrayList<String> avatarUrls;
    private long inviteFromUin;

    /**
     * Set only in mode 2, and read by refreshView and joinByInvitation in that mode.
     */
    private SGMediaObject.GroupInvitation invitation;

    /**
     * 1 or 2 from the intent; stays 0 when there is no intent, in which case refreshView fills
     * neither mode's labels.
     */
    private byte mode;
    /**
     * Only 1 shows the join button in mode 2; 2 and 3 select the "joined" and "sent" texts, and
     * any other value shows the status view with no text set here.
     */
    private byte invitationStatus;
    /**
     * When true, refreshView reveals the tip about the group requiring approval.
     */
    private boolean groupAuthFlag = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_join_group);

        ButterKnife.bind(this);

        initToolbar();

        // Must run before refreshView, which reads mode and every field filled here.
        parseIntentParams();

        refreshView();
    }

    private void parseIntentParams() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }

        // A missing mode extra falls back to 1.
        mode = intent.getByteExtra("JoinGroupParams.Mode", (byte) 1);
        if (1 == mode) {
            groupUin = intent.getLongExtra("JoinGroupParams.Uin", 0L);
            groupTitle = intent.getStringExtra("JoinGroupParams.Title");
            totalMemberCount = intent.getIntExtra("JoinGroupParams.Member.Count", 0);
            avatarUrls = intent.getStringArrayListExtra("JoinGroupParams.Avatar.List");
            inviteFromUin = intent.getLongExtra("JoinGroupParams.Invite.From.Uin", 0L);
            intent.getStringExtra("JoinGroupParams.Invite.From.Nick.Name");
        } else if (2 == mode) {
            // A missing status falls back to 1, so the join button is shown.
            invitationStatus = intent.getByteExtra("JoinGroupParams.GroupInvitation.Status", (byte) 1);
            groupAuthFlag = intent.getBooleanExtra("JoinGroupParams.GroupInvitation.AuthFlag", false);
            String invitationJson = intent.getStringExtra("JoinGroupParams.Json.Data");
            // The invitation arrives as a serialized string and is rebuilt here into a
            // GroupInvitation object.
            invitation = (SGMediaObject.GroupInvitation)
                    SGMediaStore.Instance().SGdeserialize(SGMediaObject.GroupInvitation.constructor,invitationJson,false);
        }
    }

    private void refreshView() {

        if (1 == mode) {
            tvTitle.setText(groupTitle);
            tvMemberCount.setText(String.format(LocaleManager.getLocalizedString("", R.string.JoinGroupMemberCount),
                    totalMemberCount));
            tvTips.setText(LocaleManager.getLocalizedString("JoinGroupTips", R.string.JoinGroupTips));

            // The avatar lookup may read storage or build an image, so it runs on an io thread,
            // and the result is applied on the main thread.
            Observable.create(new ObservableOnSubscribe<String>() {
                @Override
                public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                    String smallAvatarUrl = null;
                    LDialog dialog = DialogCenter.getInstance().getDialog(groupUin);
                    if (dialog != null) {
                        // Maps a missing avatar to "" so the next check treats null and empty the
                        // same way.
                        smallAvatarUrl = TextUtils.isEmpty(dialog.smallAvatarUrl) ? "" : dialog.smallAvatarUrl;
                    }

                    // Falls back to building an avatar from the member list when the stored dialog
                    // has none, or when no dialog exists for this group.
                    emitter.onNext(TextUtils.isEmpty(smallAvatarUrl) ? DialogCenter.getInstance().
                            loadGroupAvatar(groupUin, avatarUrls) : smallAvatarUrl);
                }
            }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<String>() {
                        @Override
                        public void accept(String s) throws Exception {
                            // An empty result is passed on as null, so loadAvatar falls back to
                            // the default icon.
                            if (!TextUtils.isEmpty(s)) {
                                avatarUrl = s;
                                loadAvatar(s);
                            } else {
                                loadAvatar(null);
                            }
                        }
                    });

        } else if (2 == mode) {
            // The labels come from the invitation; tvTips inserts the inviter's nickname into the
            // localized tip.
            tvTitle.setText(invitation.groupTitle);
            tvMemberCount.setText(String.format(LocaleManager.getLocalizedString("", R.string.JoinGroupMemberCount),
                    invitation.totalMemberCount));
            tvTips.setText(String.format(LocaleManager.getLocalizedString("JoinGroupInvitationTips", R.string.JoinGroupInvitationTips),
                    invitation.inviteFromNickName));
            if (groupAuthFlag) {
                tvGroupAuthFlagTips.setVisibility(View.VISIBLE);
            }
            loadAvatar(invitation.groupAvatarKey);
        }

        // Mode 1 always offers the button, whatever invitationStatus holds; mode 2 offers it only
        // for status 1.
        if (1 == mode || 1 == invitationStatus) {
            btnJoin.setVisibility(View.VISIBLE);
            btnJoin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Mode is read at click time, so the request type follows the mode set in
                    // parseIntentParams.
                    if (1 == mode) {
                        joinByQrcode();
                    } else if (2 == mode) {
                        joinByInvitation();
                    }
                }
            });
        } else {
            tvInvitationStatus.setVisibility(View.VISIBLE);
            if (2 == invitationStatus) {
                tvInvitationStatus.setText(LocaleManager.getLocalizedString("JoinGroupInvitationJoined",
                        R.string.JoinGroupInvitationJoined));
            } else if (3 == invitationStatus) {
                tvInvitationStatus.setText(LocaleManager.getLocalizedString("JoinGroupInvitationSent",
                        R.string.JoinGroupInvitationSent));
            }
        }
    }

    private void loadAvatar(String avatarUrl) {
        // Returns early when the avatar view is not bound.
        if (ivAvatar == null) {
            return;
        }
        // Resolves the key or URL through MediaFileManager; any exception from resolving or
        // loading sets the default group icon instead.
        try {
            ImageLoader2.getInstance().loadUrlWithTransform(ivAvatar.getContext(),
                    MediaFileManager.getInstance().getFileUrl(avatarUrl),
                    ivAvatar, R.drawable.default_group_icon, false);
        } catch (Exception e) {
            ivAvatar.setImageResource(R.drawable.default_group_icon);
        }
    }

    private void initToolbar() {
        mToolbar.setNavigationIcon(R.drawable.main_chats_back);
        TextView tvTitle = mToolbar.findViewById(R.id.tv_header_title);
        tvTitle.setText(R.string.JoinGroupTitle);
        // Must come before getSupportActionBar, which otherwise has no bar to return.
        setSupportActionBar(mToolbar);
        //noinspection ConstantConditions
        getSupportActionBar().setDisplayShowTitleEnabled(false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The navigation (back) icon set in initToolbar arrives as android.R.id.home and closes
        // the screen.
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Sends a join-by-QR request for groupUin on behalf of inviteFromUin, showing a progress
     * indicator until the reply is handled.
     */
    private void joinByQrcode() {
        showLoadingProgressDefault();
        Observable.create(new ObservableOnSubscribe<Response<SGGroupChatRpc.JoinGroupChatByQrcodeEntryNewResp>>() {

            @Override
            public void subscribe(ObservableEmitter<Response<SGGroupChatRpc.JoinGroupChatByQrcodeEntryNewResp>> emitter) throws Exception {
                SGGroupChatRpc.JoinGroupChatByQrcodeEntryNewReq.Builder builder = SGGroupChatRpc.JoinGroupChatByQrcodeEntryNewReq.newBuilder();
                builder.setGroupId(groupUin);
                builder.setInvitedFromUid(inviteFromUin);
                // The network callback pushes the single response into the stream; nothing here
                // calls onComplete or onError.
                NettyEndpoint.getInstance().sendMessage(builder.build(), new NetCallback() {
                    @Override
                    public void callback(Response response) {
                        emitter.onNext(response);
                    }
                });
            }
        }).subscribeOn(Schedulers.io())
                .map(new Function<Response<SGGroupChatRpc.JoinGroupChatByQrcodeEntryNewResp>,
                        Response<SGGroupChatRpc.JoinGroupChatByQrcodeEntryNewResp>>() {
                    @Override
                    public Response<SGGroupChatRpc.JoinGroupChatByQrcodeEntryNewResp> apply(Response<SGGroupChatRpc.JoinGroupChatByQrcodeEntryNewResp> response) throws Exception {
                        if (response != null) {
                            // Runs in map, before the switch to the main thread. After a
                            // successful join with fewer than 9 avatars, it adds the user's own
                            // avatar and rebuilds the group image. For example, 3 URLs become 4
                            // before makeGroupAvatar runs. With 9 or more, avatarUrl keeps the
                            // value found in refreshView.
                            if (response.errorCode == 0 && avatarUrls.size() < 9) {
                                avatarUrls.add(CurrentUserManager.getInstance().getUserConfig().smallAvatarUrl);
                                avatarUrl = DialogCenter.getInstance().makeGroupAvatar(groupUin, avatarUrls);
                            }
                        }
                        return response;
                    }
                }).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Response<SGGroupChatRpc.JoinGroupChatByQrcodeEntryNewResp>>() {
                    @Override
                    public void accept(Response<SGGroupChatRpc.JoinGroupChatByQrcodeEntryNewResp> response) throws Exception {
                        // Dismisses the progress indicator before any branch, including the
                        // null-response return.
                        dismissProgressOnMainThread();
                        if (response == null) {
                            return;
                        }
                        // On success, stores a group dialog built from the reply so the chat can
                        // open. Then it opens the chat with CLEAR_TOP and closes this screen.
                        if (response.errorCode == 0) {
                            SGGroupChatRpc.JoinGroupChatByQrcodeEntryNewResp resp = response.resp;
                            LDialog dialog = new LDialog();
                            dialog.dialogId = resp.getGroupId();
                            dialog.groupFlag = true;
                            dialog.dialogTitle = resp.getGroupTitle();
                            dialog.totalMemberNumber = resp.getTotalMemberNumber();
                            dialog.topMessageSendTime = System.currentTimeMillis();
                            dialog.smallAvatarUrl = avatarUrl;
                            DialogCenter.getInstance().saveDialog(dialog);
                            Intent intent = new PackageIntent("org.sydetix.dao.dialogs.SGChatActivity");
                            intent.putExtra("dialogId", resp.getGroupId());
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                            finish();
                        } else if (MessageUtils.handleTimeoutError(JoinGroupActivity.this, response.errorCode)) {
                            // do nothing
                        } else if (response.errorCode == ErrorCode.ERR_INVITER_HAS_QUIT_GROUP.getErrorCode()) {
                            // The inviter has left the group: shows the error screen with a
                            // localized reason.
                            Intent intent = new PackageIntent("org.sydetix.dao.common.ErrorActivity");
                            intent.putExtra("result", LocaleManager.getLocalizedString("InviterHasQuit", R.string.InviterHasQuit));
                            startActivity(intent);
                        } else if (response.errorCode == ErrorCode.ERR_GROUPCHAT_MEMBER_FULL.getErrorCode()) {
                            // A full group opens the error screen without a result text.
                            startActivity(new PackageIntent("org.sydetix.dao.common.ErrorActivity"));
                        } else if (response.errorCode == ErrorCode.ERR_GROUPCHAT_AUTH_OPEN.getErrorCode()) {
                            // The group requires admin approval: switches this screen to the
                            // waiting state and also shows the error screen with the approval tip.
                            showAwaitingVerify();
                            Intent intent = new PackageIntent("org.sydetix.dao.common.ErrorActivity");
                            intent.putExtra("result", LocaleManager.getLocalizedString("AdminOpenGroupAuthFlagTips", R.string.AdminOpenGroupAuthFlagTips));
                            startActivity(intent);
                        } else if (response.errorCode == ErrorCode.ERR_GROUPCHAT_MEMBER_EXIST.getErrorCode()) {
                            // Remaining known codes show a dialog and keep this screen open so the
                            // user can retry.
                            showOkDialog(LocaleManager.getLocalizedString("UserAlreadyJoinGroupTips", R.string.UserAlreadyJoinGroupTips));
                        } else if (response.errorCode == ErrorCode.ERR_GROUPCHAT_NOT_EXIST.getErrorCode()) {
                            showOkDialog(LocaleManager.getLocalizedString("GroupNotAlive", R.string.GroupNotAlive));
                        } else {
                            showOkDialog(LocaleManager.getLocalizedString("JoinGroupFail", R.string.JoinGroupFail));
                        }
                    }
                });
    }


    /**
     * Sends a join request built from the invitation's group id, inviter and creation time.
     */
    private void joinByInvitation() {
        showLoadingProgressDefault();

        Observable.create(new ObservableOnSubscribe<Response<SGGroupChatRpc.JoinGroupChatByInvitationLinkNewResp>>() {
            @Override
            public void subscribe(ObservableEmitter<Response<SGGroupChatRpc.JoinGroupChatByInvitationLinkNewResp>> emitter) throws Exception {
                SGGroupChatRpc.JoinGroupChatByInvitationLinkNewReq.Builder builder = SGGroupChatRpc.JoinGroupChatByInvitationLinkNewReq.newBuilder();
                builder.setGroupId(invitation.groupUin);
                builder.setInvitedFromUid(invitation.inviteFromUin);
                builder.setCreateTime(invitation.createTime);
                NettyEndpoint.getInstance().sendMessage(builder.build(), new NetCallback() {
                    @Override
                    public void callback(Response response) {
                        emitter.onNext(response);
                    }
                });
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Response<SGGroupChatRpc.JoinGroupChatByInvitationLinkNewResp>>() {
                    @Override
                    public void accept(Response<SGGroupChatRpc.JoinGroupChatByInvitationLinkNewResp> response) throws Exception {
                        dismissProgressOnMainThread();
                        if (response == null) {
                            return;
                        }
                        // Success requires both the transport code and the reply's own error code
                        // to be 0. A nonzero inner code with outer code 0 falls into the chain
                        // below, which checks only the outer code.
                        if (response.errorCode == 0 && response.resp.getErrorCode() == 0) {
                            SGGroupChatRpc.JoinGroupChatByInvitationLinkNewResp resp = response.getResp();
                            // The join is pending approval, so no dialog is saved and the screen
                            // stays open in the waiting state.
                            if (resp.getGroupAuthFlag()) {
                                showAwaitingVerify();
                                return;
                            }

                            LDialog dialog = new LDialog();
                            dialog.dialogId = resp.getGroupId();
                            dialog.groupFlag = true;
                            dialog.dialogTitle = resp.getGroupTitle();
                            dialog.totalMemberNumber = resp.getTotalMemberNumber();
                            dialog.topMessageSendTime = System.currentTimeMillis();
                            // Unlike the QR path, no avatar is set on the saved dialog.
                            DialogCenter.getInstance().saveDialog(dialog);

                            Intent intent = new PackageIntent("org.sydetix.dao.dialogs.SGChatActivity");
                            intent.putExtra("dialogId", resp.getGroupId());
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                            finish();
                        } else if (MessageUtils.handleTimeoutError(JoinGroupActivity.this, response.errorCode)) {
                            // do nothing
                        } else if (response.errorCode == ErrorCode.ERR_GROUPCHAT_AUTH_OPEN.getErrorCode()) {
                            // Here the approval case only shows the waiting state, with no error
                            // screen.
                            showAwaitingVerify();
                        } else if (response.errorCode == ErrorCode.ERR_INVITER_HAS_QUIT_GROUP.getErrorCode()) {
                            Intent intent = new PackageIntent("org.sydetix.dao.common.ErrorActivity");
                            intent.putExtra("result", LocaleManager.getLocalizedString("InviterHasQuit", R.string.InviterHasQuit));
                            startActivity(intent);

                        } else if (response.errorCode == ErrorCode.ERR_GROUPCHAT_MEMBER_FULL.getErrorCode()) {
                            startActivity(new PackageIntent("org.sydetix.dao.common.ErrorActivity"));
                        } else if (response.errorCode == ErrorCode.ERR_GROUPCHAT_NOT_EXIST.getErrorCode()) {
                            showOkDialog(LocaleManager.getLocalizedString("GroupNotAlive", R.string.GroupNotAlive));
                        } else {
                            showOkDialog(LocaleManager.getLocalizedString("JoinGroupFail", R.string.JoinGroupFail));
                        }
                    }
                });

    }

    /**
     * Hides the join button so no further request can be sent, and shows the
     * waiting-for-verification text.
     */
    private void showAwaitingVerify() {
        btnJoin.setVisibility(View.GONE);
        tvInvitationStatus.setVisibility(View.VISIBLE);
        tvInvitationStatus.setText(R.string.JoinGroupWaitForConfirmVerify);
    }
}
