/*
 * Shows the profile screen for a built-in assistant or subscription account chosen by the "id"
 * extra. onCreate binds views and calls showAssistantInfo, which fills fixed localized texts for
 * three hard-coded ids and, for platform ids, shows a follow button backed by the user field.
 * Tapping follow or block calls updateFollowState, which sends the status change through
 * ContactManager and, on success, shows a toast and either finishes or returns to the list screen
 * named by the "from_type" extra. When the account is not in local contacts, loadUserProfile
 * fetches it from the server and pushes the new name and avatar into the contact store or the
 * matching dialog.
 */
package org.sydetix.dao.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.trello.rxlifecycle3.android.ActivityEvent;

import io.reactivex.functions.Consumer;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.sydetix.base.core.BaseActivity;
import org.sydetix.bean.DialogChangeEvent;
import org.sydetix.account.DialogCenter;
import org.sydetix.contacts.ContactManager;
import org.sydetix.contact.model.ContactEvent;
import org.sydetix.dao.contacts.view.SubscripetionListActivity;
import org.sydetix.dao.dialogs.subscription.SubscripetionChatListActivity;
import org.sydetix.dao.user.rpc.UserRpc;
import org.sydetix.foundation.db.greendao.bean.LDialog;
import org.sydetix.foundation.db.greendao.bean.User;
import org.sydetix.foundation.ui.widget.ConfirmDialog.ConfirmCallback;
import org.sydetix.lite.R;
import org.telegram.sgnet.SGRpcStructure;
import org.telegram.sgnet.SGUserRpc;

import app.chat.display.LocaleManager;
import app.chat.display.MessageUtils;
import app.net.endpoint.Response;

public class AssistantInfoActivity extends BaseActivity {
    /**
     * Filled by ButterKnife.bind in onCreate through AssistantInfoActivity_ViewBinding, which
     * writes these fields directly, so they cannot be private.
     */
    @BindView(R.id.tv_assistant_info_nickname)
    TextView tvNickName;

    @BindView(R.id.iv_assistant_info_avatar)
    ImageView ivAvatar;
    @BindView(R.id.tv_ass_type)
    TextView mType;
    @BindView(R.id.tv_ass_desc)
    TextView mDesc;
    @BindView(R.id.tv_follow_state)
    TextView mTvFollowState;
    @BindView(R.id.tv_block)
    TextView mTvBlock;

    /**
     * Set only in the platform-id branch, either from the contact store or built from intent
     * extras; it stays null for the three fixed assistant ids.
     */
    private User user;
    /**
     * 0 by default; 1 and 2 select which list activity an unfollow returns to.
     */
    private int fromType;

    @OnClick(R.id.tv_follow_state)
    public void followSubscription() {

        // Status 5 counts as followed: any other value follows at once, while 5 asks for
        // confirmation before unfollowing.
        if (user.contactStatus != 5) {
            updateFollowState(true, false);
        } else {
            showConfirmDialog(null, getString(R.string.Unfollow), getString(R.string.Confirm), getString(R.string.Cancel), null, new ConfirmCallback() {
                @Override
                public void onConfirm() {
                    dismissLocationDialog();
                    updateFollowState(false, false);
                }
            });
        }
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_assistant_info);
        ButterKnife.bind(this);
        setupHeader(LocaleManager.getLocalizedString("Info", R.string.Info), true);

        // A missing "id" defaults to 10000, which selects the app assistant branch.
        long uin = getIntent().getLongExtra("id", 10000);
        fromType = getIntent().getIntExtra("from_type", 0);
        showAssistantInfo(uin);
    }

    /**
     * follow picks follow or unfollow; onlyBlock marks an unfollow started from the block button,
     * which changes the toast and error text and always finishes. The request is bound to DESTROY
     * so a late result is dropped once the activity is destroyed, and results are handled on the
     * main thread. For example follow=false, onlyBlock=false, fromType=2 shows the unfollow
     * success toast and opens SubscripetionChatListActivity with CLEAR_TOP and SINGLE_TOP,
     * bringing back an existing instance instead of stacking a new one.
     */
    private void updateFollowState(boolean follow, boolean onlyBlock) {
        showLoadingProgressDefault();
        ContactManager.getInstance().setFriendStatus(follow, user, onlyBlock).compose(bindUntilEvent(ActivityEvent.DESTROY)).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean result) throws Exception {
                // The button shows the action now available: Unfollow after following, Follow
                // after unfollowing.
                mTvFollowState.setText(follow ? getString(R.string.Unfollow) : getString(R.string.Follow));
                ContactEvent.post(ContactEvent.ContactEventType.ContactsLoaded);
                dismissProgressOnMainThread();
                if (!follow) {
                    if (onlyBlock) {
                        String msg = getString(R.string.BlockSubscriptionSuccess);
                        Toast.makeText(AssistantInfoActivity.this, msg, Toast.LENGTH_SHORT).show();
                        finish();
                        return;
                    }
                    String msg = getString(R.string.Unfollow_Subscripe_Success);
                    Toast.makeText(AssistantInfoActivity.this, msg, Toast.LENGTH_SHORT).show();

                    // fromType 2 returns to the chat list and 1 to the subscription list; any
                    // other value just finishes.
                    if (fromType == 2) {
                        Intent i = new Intent(AssistantInfoActivity.this, SubscripetionChatListActivity.class);
                        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        startActivity(i);
                    } else if (fromType == 1) {
                        Intent i = new Intent(AssistantInfoActivity.this, SubscripetionListActivity.class);
                        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        startActivity(i);
                    } else {
                        finish();
                    }
                } else {
                    String msg = getString(R.string.Follow_Subscripe_Success);
                    Toast.makeText(AssistantInfoActivity.this, msg, Toast.LENGTH_SHORT).show();
                    finish();
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                dismissProgressOnMainThread();
                // The error text follows the same three cases: follow error, block error or
                // unfollow error.
                String errString = follow ? getString(R.string.Follow_Subscripe_Error) : (onlyBlock ? getString(R.string.BlockSubscriptionError) : getString(R.string.Unfollow_Subscripe_Error));
                showOkDialog(errString);
            }
        });
    }

    /**
     * Fetches one profile for uid and, on the main thread, copies status, description, name and
     * avatar into user and the views. It returns early when the activity is finishing, errorCode
     * is non-zero or the user list is empty, and only the first user in the list is used.
     */
    private void loadUserProfile(long uid) {
        UserRpc.loadUserProfiles(uid)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Response<SGUserRpc.GetUserProfilesByUidsResp>>() {
                    @Override
                    public void accept(Response<SGUserRpc.GetUserProfilesByUidsResp> resp) throws Exception {
                        if (AssistantInfoActivity.this == null || AssistantInfoActivity.this.isFinishing() || resp.errorCode != 0) {
                            return;
                        }
                        List<SGRpcStructure.User> userList = resp.resp.getUserList();
                        if (userList == null || userList.isEmpty()) {
                            return;
                        }

                        SGRpcStructure.User rpcUser = userList.get(0);
                        // The cast keeps only the low 8 bits of the server status; the block
                        // button is refreshed right after, so it reflects this value.
                        user.contactStatus = (byte) rpcUser.getContactStatus();
                        user.aliasDesp = rpcUser.getAliasDesp();
                        mDesc.setText(user.aliasDesp);
                        //更新屏蔽按钮的显示
                        updateBlockVisibility();

                        user.nickName = rpcUser.getNickName();
                        mType.setText(user.getNickName());
                        user.smallAvatarUrl = rpcUser.getSmallAvatarUrl();

                        MessageUtils.loadImageInto(ivAvatar, user.smallAvatarUrl, R.drawable.ic_chat_msg_helper);

                        // A contact already stored locally is updated in place and pushed to
                        // DialogCenter; otherwise only an existing dialog for this uin is patched.
                        User dbUser = ContactManager.getInstance().getUserById(rpcUser.getUid());
                        if (dbUser != null) {
                            dbUser.aliasDesp = rpcUser.getAliasDesp();
                            dbUser.smallAvatarUrl = rpcUser.getSmallAvatarUrl();
                            dbUser.originalAvatarUrl = rpcUser.getOriginalAvatarUrl();
                            dbUser.nickName = rpcUser.getNickName();
                            ContactManager.getInstance().updateUser(dbUser);
                            DialogCenter.getInstance().updateUserFromContact(dbUser);
                        } else {
                            LDialog dialog = DialogCenter.getInstance().getDialog(user.uin);
                            if (dialog == null) {
                                return;
                            }
                            // Skips the update when both avatar URL and title already match; a
                            // change in either rewrites the dialog, removes it from DialogCenter
                            // and posts a DialogChangeEvent of type 4 carrying it.
                            if (TextUtils.equals(dialog.smallAvatarUrl, user.smallAvatarUrl)) {
                                if (TextUtils.equals(dialog.getDialogTitle(), user.nickName))
                                    return;
                            }
                            dialog.dialogTitle = user.getNickName();
                            dialog.smallAvatarUrl = user.smallAvatarUrl;

                            DialogCenter.getInstance().updateUserFromContact(user);
                            DialogCenter.getInstance().removeDialog(dialog);
                            EventBus.getDefault().post(new DialogChangeEvent(dialog.dialogId, 4, dialog));
                        }
                    }
                });
    }

    /**
     * 根据数据中的值来显示屏蔽按钮的显示或则隐藏
     */
    private void updateBlockVisibility(){
        // Status 100 hides the block button and status 1 shows it, wired to an unfollow with
        // onlyBlock true; other statuses leave visibility and listener unchanged.
        if (user.contactStatus == 100) {
            mTvBlock.setVisibility(View.INVISIBLE);
        } else if(user.contactStatus == 1) {
            mTvBlock.setVisibility(View.VISIBLE);
            mTvBlock.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    updateFollowState(false, true);
                }
            });
        }
    }

    /**
     * Three fixed ids get hard-coded localized texts, 10000 the app assistant, 8888 the wallet
     * assistant and 8000000003 the message assistant, each using the stored contact's avatar when
     * present. Only the platform-id branch sets user and shows the follow button; any other id
     * leaves the views as laid out.
     */
    private void showAssistantInfo(long uin) {
        if (uin == 10000L) {
            String name = LocaleManager.getLocalizedString("Name", R.string.Name);
            String appAssistant = LocaleManager.getLocalizedString("AppAssistant", R.string.AppAssistant);
            tvNickName.setText(name + "：" + appAssistant);
            mType.setText(LocaleManager.getLocalizedString("AppAssistant", R.string.AppAssistant));
            User systemUser = ContactManager.getInstance().getUserByUin(10000L);
            if (systemUser != null) {
                MessageUtils.loadImageInto(ivAvatar, systemUser.smallAvatarUrl, R.drawable.ic_chat_helper);
            }
        } else if (uin == 8888L) {
            String name = LocaleManager.getLocalizedString("Name", R.string.Name);
            String walletAssistant = LocaleManager.getLocalizedString("WalletAppAssistant", R.string.WalletAppAssistant);
            tvNickName.setText(name + "：" + walletAssistant);
            mType.setText(LocaleManager.getLocalizedString("WalletAppAssistant", R.string.WalletAppAssistant));
            mDesc.setText(LocaleManager.getLocalizedString("WalletFunctionDescContent", R.string.WalletFunctionDescContent));
            User walletUser = ContactManager.getInstance().getUserByUin(8888L);
            if (walletUser != null) {
                MessageUtils.loadImageInto(ivAvatar, walletUser.smallAvatarUrl, R.drawable.ic_chat_wallet_helper);
            } else {
                ivAvatar.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_chat_wallet_helper));
            }
        } else if (uin == 8000000003L) {
            String name = LocaleManager.getLocalizedString("Name", R.string.Name);
            String msgAssistant = LocaleManager.getLocalizedString("MsgAssistant", R.string.MsgAssistant);
            tvNickName.setText(name + "：" + msgAssistant);
            mType.setText(LocaleManager.getLocalizedString("MsgAssistant", R.string.MsgAssistant));
            mDesc.setText(LocaleManager.getLocalizedString("MsgFunctionDescContent", R.string.MsgFunctionDescContent));
            User walletUser = ContactManager.getInstance().getUserByUin(8000000003L);
            if (walletUser != null) {
                MessageUtils.loadImageInto(ivAvatar, walletUser.smallAvatarUrl, R.drawable.ic_chat_msg_helper);
            }
        } else if (ContactManager.getInstance().isPlatformId(uin)) {
            StringBuilder nickNameBuilder = new StringBuilder();
            user = ContactManager.getInstance().getUserById(uin);

            mTvFollowState.setVisibility(View.VISIBLE);
            if (user != null) {
                nickNameBuilder.append(LocaleManager.getLocalizedString("Name", R.string.Name)).append("：").append(LocaleManager.getString(R.string.SubscribeAssistant));
                tvNickName.setText(nickNameBuilder.toString());
                mType.setText(user.getNickName());
                MessageUtils.loadImageInto(ivAvatar, user.smallAvatarUrl, R.drawable.ic_chat_subscripe_helper);
                mDesc.setText(user.getAliasDesp());
                // Status 5 shows Unfollow, matching the test in followSubscription.
                if (user.contactStatus == 5) {
                    mTvFollowState.setText(R.string.Unfollow);
                } else {
                    mTvFollowState.setText(R.string.Follow);
                }
            } else {
                mTvFollowState.setText(R.string.Follow);
                nickNameBuilder.append(LocaleManager.getLocalizedString("Name", R.string.Name)).append("：").append(LocaleManager.getString(R.string.SubscribeAssistant));
                tvNickName.setText(nickNameBuilder.toString());


                // Without a stored contact, a placeholder User is built from the USER.KEY_NAME and
                // USER.KEY_AVATAR extras so follow actions have a target, and loadUserProfile then
                // fills its fields from the server.
                String nickName = getIntent().getStringExtra("USER.KEY_NAME");
                String avatarUrl = getIntent().getStringExtra("USER.KEY_AVATAR");
                User dbUser = new User();
                dbUser.uin = uin;
                dbUser.nickName = nickName;
                dbUser.smallAvatarUrl = avatarUrl;
                user = dbUser;
                mType.setText(nickName);
                MessageUtils.loadImageInto(ivAvatar, avatarUrl, R.drawable.ic_chat_subscripe_helper);

                loadUserProfile(uin);
            }

        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home arrow finishes the activity instead of navigating up.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
