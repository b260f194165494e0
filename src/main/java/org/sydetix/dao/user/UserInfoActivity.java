package org.sydetix.dao.user;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import com.trello.rxlifecycle3.android.ActivityEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;

import app.chat.display.LocaleManager;
import app.chat.display.MessageUtils;
import app.net.endpoint.Response;

import butterknife.ButterKnife;

import org.sydetix.account.DialogCenter;
import org.sydetix.account.MessageStore;
import org.sydetix.base.core.BaseActivity;
import org.sydetix.contact.model.ContactEvent;
import org.sydetix.contact.sync.ContactRpc;
import org.sydetix.contacts.ContactManager;
import org.sydetix.dao.common.PackageIntent;
import org.sydetix.dao.user.rpc.UserRpc;
import org.sydetix.foundation.db.greendao.bean.User;
import org.sydetix.foundation.ui.widget.ConfirmDialog;
import org.sydetix.lite.R;
import org.telegram.sgnet.SGLocalRPC;
import org.telegram.sgnet.SGMediaObject;
import org.telegram.sgnet.SGUserRpc;
import org.telegram.ui.Cells.TextItemCell;

/**
 * A friend's profile ("userId"): names, remark, phones and description, with send message, voice
 * call, send card, remark, block and delete.
 */
public class UserInfoActivity extends BaseActivity {
    Toolbar mToolbar;
    ImageView mIvAvatar;
    TextView mTvName;
    TextView mTvGroupAlias;
    TextView mTvNickName;
    TextItemCell mRemark;
    TextItemCell mVoiceCall;
    Button mSendMsg;
    TextItemCell mSendContactCard;
    TextItemCell mBlock;
    TextItemCell mDelete;
    View mLayoutPhone;
    View mLineDescriptionSeperator;
    View mLayoutDescription;
    TextView mTvDescription;
    TextView mTvPhone1;
    View mLinePhone2Seperator;
    TextView mTvPhone2;
    View mLayoutRemarkInfo;
    LinearLayout ll_userinfo_user_name;
    TextView tv_userinfo_user_name;

    private long userId;
    private User user;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info);
        ButterKnife.bind(this);
        userId = getIntent().getLongExtra("userId", 0L);
        mToolbar.setNavigationIcon(R.drawable.main_chats_back);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) mToolbar.findViewById(R.id.tv_header_title)).setText(LocaleManager.getLocalizedString("Profile", R.string.Profile));
        String groupAlias = getIntent().getStringExtra("UserParams.GroupAlias");
        mTvGroupAlias.setText(groupAlias);
        mTvGroupAlias.setVisibility(TextUtils.isEmpty(groupAlias) ? View.GONE : View.VISIBLE);
        mRemark.setItem(LocaleManager.getLocalizedString("Remark", R.string.Remark), true, true);
        mVoiceCall.setItem(LocaleManager.getLocalizedString("VoiceChat", R.string.VoiceChat), true, true);
        mSendContactCard.setItem(getString(R.string.user_info_send_card), true, true);
        mDelete.setItem(LocaleManager.getLocalizedString("Delete", R.string.Delete), false, false);
        mSendMsg.setText(R.string.user_info_send_message);
        user = findUser();
        refresh();
        loadProfile();
    }

    private User findUser() {
        User found = ContactManager.getInstance().getUserByUin(userId);
        if (found == null) {
            found = MessageStore.getInstance().getUser(userId);
        }
        if (found == null) {
            found = new User();
            found.uin = userId;
            SGLocalRPC.LUser known = DialogCenter.getInstance().getUser(userId);
            if (known != null) {
                found.nickName = known.name;
                found.alias = known.alias;
                found.smallAvatarUrl = known.smallAvatarUrl;
            }
        }
        return found;
    }

    private void loadProfile() {
        UserRpc.loadUserProfiles(userId).observeOn(AndroidSchedulers.mainThread())
                .compose(this.<Response<SGUserRpc.GetUserProfilesByUidsResp>>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Consumer<Response<SGUserRpc.GetUserProfilesByUidsResp>>() {
                    @Override
                    public void accept(Response<SGUserRpc.GetUserProfilesByUidsResp> response) {
                        if (response.errorCode == 0 && response.resp.getUserCount() > 0) {
                            boolean blocked = user.isBlock;
                            ContactRpc.fromProto(user, response.resp.getUser(0));
                            user.isBlock = blocked;
                            refresh();
                        }
                    }
                });
    }

    private boolean isBlocked() {
        return ContactManager.getInstance().getCachedUser(userId) != null;
    }

    private void refresh() {
        String name = TextUtils.isEmpty(user.alias) ? user.nickName : user.alias;
        mTvName.setText(TextUtils.isEmpty(name) ? MessageUtils.buildSessionId(userId) : name);
        mTvNickName.setVisibility(TextUtils.isEmpty(user.alias) ? View.GONE : View.VISIBLE);
        mTvNickName.setText(LocaleManager.getLocalizedString("Name", R.string.Name) + "：" + user.nickName);
        ll_userinfo_user_name.setVisibility(TextUtils.isEmpty(user.userName) ? View.GONE : View.VISIBLE);
        tv_userinfo_user_name.setText(user.userName);
        MessageUtils.loadImageInto(mIvAvatar, user.smallAvatarUrl, R.drawable.default_user_icon);
        ArrayList<String> phones = TextUtils.isEmpty(user.aliasMobile) ? null : user.getAliasMobileList();
        int count = phones == null ? 0 : phones.size();
        mLayoutPhone.setVisibility(count == 0 ? View.GONE : View.VISIBLE);
        mTvPhone1.setText(count > 0 ? phones.get(0) : "");
        mLinePhone2Seperator.setVisibility(count > 1 ? View.VISIBLE : View.GONE);
        mTvPhone2.setVisibility(count > 1 ? View.VISIBLE : View.GONE);
        mTvPhone2.setText(count > 1 ? phones.get(1) : "");
        boolean hasDescription = !TextUtils.isEmpty(user.aliasDesp);
        mLayoutDescription.setVisibility(hasDescription ? View.VISIBLE : View.GONE);
        mLineDescriptionSeperator.setVisibility(hasDescription ? View.VISIBLE : View.GONE);
        mTvDescription.setText(user.aliasDesp);
        mLayoutRemarkInfo.setVisibility(count == 0 && !hasDescription ? View.GONE : View.VISIBLE);
        mBlock.setItem(getString(isBlocked() ? R.string.user_info_unblock : R.string.user_info_block), false, true);
    }

    void clickAvatar() {
        if (TextUtils.isEmpty(user.smallAvatarUrl)) {
            return;
        }
        Intent intent = new Intent(this, UserImageActivity.class);
        intent.putExtra("smallAvatarUrl", user.smallAvatarUrl);
        intent.putExtra("originalAvatarKey", user.originalAvatarUrl);
        startActivity(intent);
    }

    void clickRemark() {
        Intent intent = new PackageIntent("org.sydetix.dao.user.UserRemarkActivity");
        intent.putExtra("userId", userId);
        startActivityForResult(intent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == RESULT_OK && data != null) {
            User edited = data.getParcelableExtra("result");
            if (edited != null) {
                user.alias = edited.alias;
                user.aliasDesp = edited.aliasDesp;
                user.aliasMobile = edited.aliasMobile;
                refresh();
            }
        }
    }

    void clickVoiceChat() {
        org.sydetix.dao.videocall.overlay.VoiceCallLauncher.startVoiceCall(userId);
    }

    void clickSendMsg() {
        Intent intent = new PackageIntent("org.sydetix.dao.dialogs.SGChatActivity");
        intent.putExtra("dialogId", userId);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    void clickSendContactCard() {
        SGMediaObject.Contact card = new SGMediaObject.Contact();
        card.uid = userId;
        card.nickname = user.nickName;
        card.smallAvatarUrl = user.smallAvatarUrl;
        Intent intent = new PackageIntent("org.sydetix.dao.common.ForwardActivity");
        intent.putExtra("mode", 2);
        intent.putExtra("data", card);
        startActivity(intent);
    }

    void clickBlock() {
        if (isBlocked()) {
            showLoadingProgressDefault();
            UserRpc.unblockContact(userId).compose(this.<Integer>bindUntilEvent(ActivityEvent.DESTROY)).subscribe(new Consumer<Integer>() {
                @Override
                public void accept(Integer code) {
                    onBlockResult(code);
                }
            });
            return;
        }
        showConfirmDialog(null, getString(R.string.user_info_block_hint), LocaleManager.getLocalizedString("Confirm", R.string.Confirm),
                LocaleManager.getLocalizedString("Cancel", R.string.Cancel), null, new ConfirmDialog.ConfirmCallback() {
                    @Override
                    public void onConfirm() {
                        showLoadingProgressDefault();
                        UserRpc.blockContact(userId).compose(UserInfoActivity.this.<Integer>bindUntilEvent(ActivityEvent.DESTROY))
                                .subscribe(new Consumer<Integer>() {
                                    @Override
                                    public void accept(Integer code) {
                                        onBlockResult(code);
                                    }
                                });
                    }
                });
    }

    private void onBlockResult(int code) {
        dismissProgressOnMainThread();
        if (code == 0) {
            user.isBlock = isBlocked();
            refresh();
        } else if (!MessageUtils.handleTimeoutError(this, code)) {
            showToast(LocaleManager.getLocalizedString("OperationFail", R.string.OperationFail));
        }
    }

    void clickDelete() {
        showConfirmDialog(null, LocaleManager.getLocalizedString("deleteFriendHint", R.string.deleteFriendHint),
                LocaleManager.getLocalizedString("Confirm", R.string.Confirm), LocaleManager.getLocalizedString("Cancel", R.string.Cancel),
                null, new ConfirmDialog.ConfirmCallback() {
                    @Override
                    public void onConfirm() {
                        showLoadingProgressDefault();
                        ContactManager.getInstance().deleteFriend(user).observeOn(AndroidSchedulers.mainThread())
                                .compose(UserInfoActivity.this.<Long>bindUntilEvent(ActivityEvent.DESTROY))
                                .subscribe(new Consumer<Long>() {
                                    @Override
                                    public void accept(Long uin) {
                                        dismissProgressOnMainThread();
                                        if (uin == userId) {
                                            DialogCenter.getInstance().deleteDialog(userId, 3);
                                            ContactEvent.post(ContactEvent.ContactEventType.ContactsLoaded);
                                            finish();
                                        } else {
                                            showToast(LocaleManager.getLocalizedString("NetworkError", R.string.NetworkError));
                                        }
                                    }
                                });
                    }
                });
    }

    void clickPhone(View view) {
        String number = ((TextView) view).getText().toString();
        if (!TextUtils.isEmpty(number)) {
            startActivity(new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", number, null)));
        }
    }
}
