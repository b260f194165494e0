/*
 * Shows another user's profile reached from a friend request, group chat, private chat, search, QR
 * code, contact card or phone book, and lets the current user send an add-contact request.
 * onCreate binds the views, copies the intent extras into fields, then calls setupRequestLayout,
 * which in turn calls refreshView. refreshView fills the "from" cells according to fromWhere and
 * shows the name and avatar. If no name is known yet, it fetches the profile through
 * UserRpc.loadUserProfiles, and that reply calls refreshView again with fetching switched off. The
 * add button sends the request through ContactManager and opens the user info screen on success. A
 * failure shows an error dialog instead.
 */
package org.sydetix.dao.user;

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
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.trello.rxlifecycle3.android.ActivityEvent;
import io.reactivex.functions.Consumer;
import io.reactivex.android.schedulers.AndroidSchedulers;

import app.chat.display.LocaleManager;
import app.chat.display.MediaFileManager;
import app.chat.display.MessageUtils;
import app.net.endpoint.Response;

import java.util.ArrayList;
import java.util.List;

import org.sydetix.base.core.BaseActivity;
import org.sydetix.contacts.ContactManager;
import org.sydetix.contact.model.ContactEvent;
import org.sydetix.contact.model.ContactException;
import org.sydetix.dao.common.PackageIntent;
import org.sydetix.dao.user.rpc.UserRpc;
import org.sydetix.foundation.db.greendao.bean.User;
import org.sydetix.foundation.event.FileUtils;
import org.sydetix.lite.R;
import org.telegram.sgnet.ErrorCode;
import org.telegram.sgnet.SGRpcStructure;
import org.telegram.sgnet.SGUserRpc;
import org.telegram.ui.Cells.TextItemCell;

public class UserRequestActivity extends BaseActivity {
    @BindView(R.id.header_bar)
    Toolbar mToolbar;
    @BindView(R.id.layout_user_profile_request)
    View layoutRequest;
    @BindView(R.id.layout_user_profile_request_btns)
    View layoutRequestBtns;
    @BindView(R.id.tv_user_profile_groupalias)
    TextView tvExtraName;
//    user info
    @BindView(R.id.iv_user_profile_icon) ImageView ivAvatar;
    @BindView(R.id.tv_user_profile_name) TextView tvName;
//    from
    @BindView(R.id.cell_user_profile_first) TextItemCell cellFirst;
    @BindView(R.id.cell_user_profile_from) TextItemCell cellFrom;
//    remark
    @BindView(R.id.tv_user_profile_remarks) TextView tvRemarks;
//    btns when add friend request
    @BindView(R.id.btn_user_profile_request_reply) Button btnReply;
    @BindView(R.id.btn_user_profile_request_block) Button btnBlock;
    @BindView(R.id.btn_user_profile_request_ignore) Button btnIgnore;
    @BindView(R.id.btn_user_profile_add) Button btnAdd;

    /**
     * Defaults to 0 when the extra is missing, and a userId of 0 makes refreshView skip the
     * profile fetch.
     */
    private long userId;
    private String userName;
    private String extraInfo;
    private String avatarUrl;
    /**
     * Source of the profile visit, read from "from_where" with a default of 4; refreshView uses it
     * to pick the cell texts and clickAddBtn uses it to pick the reference type.
     */
    private byte fromWhere;
    /**
     * True only for the friend-request source, 4, and it decides whether setupRequestLayout shows
     * the request layout and its buttons.
     */
    private boolean fromDefault;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_user_request);
        // Binding must come before the setup calls because they all use the bound views.
        // readIntentExtras must also come before setupRequestLayout, since the layout depends on
        // fromDefault and fromWhere.
        ButterKnife.bind(this);

        setupToolbar();
        readIntentExtras();
        setupRequestLayout();
    }

    /**
     * Hides the progress first, then maps the timeout code and the three add-by-source refusal
     * codes to their own messages. Any other code falls back to the exception's own message.
     */
    private void showRequestError(ContactException err) {
        dismissProgressOnMainThread();
        int code = err.getCode();
        if (code == ErrorCode.SEND_TIMEOUT_ERR.getErrorCode()) {
            showOkDialog(LocaleManager.getLocalizedString("NetworkBusy", R.string.NetworkBusy));
        } else if (code == ErrorCode.ERR_CONTACT_ADD_BY_GROUP.getErrorCode()) {
            showOkDialog(getString(R.string.add_friend_by_group_error));
        } else if (code == ErrorCode.ERR_CONTACT_ADD_BY_QRCODE.getErrorCode()) {
            showOkDialog(getString(R.string.add_friend_by_qrcode_error));
        } else if (code == ErrorCode.ERR_CONTACT_ADD_BY_CONTACT_CARD.getErrorCode()) {
            showOkDialog(getString(R.string.add_friend_by_contact_error));
        } else {
            showOkDialog(err.getMessage());
        }
    }

    /**
     * Posts ContactsLoaded so listeners reload contacts, then opens the user info screen for the
     * same userId. It finishes this screen so that Back does not return to the request page.
     */
    private void openUserInfo() {
        dismissProgressOnMainThread();
        ContactEvent.post(ContactEvent.ContactEventType.ContactsLoaded);

        Intent intent = new PackageIntent("org.sydetix.dao.user.UserInfoActivity");
        intent.putExtra("userId", this.userId);
        startActivity(intent);
        finish();
    }

    /**
     * With no intent every field keeps its Java default, so fromWhere is 0 and fromDefault is
     * false, unlike the missing-extra default of 4 used below.
     */
    private void readIntentExtras() {
        Intent intent = this.getIntent();
        if (null != intent) {
            this.userId = intent.getLongExtra("userId", 0);
            this.userName = intent.getStringExtra("USER.KEY_NAME");
            this.avatarUrl = intent.getStringExtra("USER.KEY_AVATAR");
            this.fromWhere = intent.getByteExtra("from_where", (byte) 4);
            // from_where 4 marks an incoming friend request
            this.fromDefault = (this.fromWhere == 4);
            this.extraInfo = intent.getStringExtra("extra");
        }
    }

    /**
     * Fetches the profile for userId and handles the reply on the main thread, returning early if
     * the screen is already finishing. The alias is preferred and the nickname is used only when
     * the alias is empty; for example, alias "" and nickname "Ann" give userName "Ann".
     */
    private void loadUserProfile() {
        this.showLoadingProgressDefault();
        UserRpc.loadUserProfiles(this.userId).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Response<SGUserRpc.GetUserProfilesByUidsResp>>() {
                    @Override
                    public void accept(final Response<SGUserRpc.GetUserProfilesByUidsResp> response) throws Exception {
                        UserRequestActivity aty = UserRequestActivity.this;
                        if ((aty == null) || aty.isFinishing()) {
                            return;
                        }
                        dismissProgressOnMainThread();

                        // An errorCode of 0 is the success case; only then is resp read.
                        if (response != null && response.errorCode == 0) {
                            final SGUserRpc.GetUserProfilesByUidsResp resp = response.resp;
                            List<SGRpcStructure.User> replyUserList = new ArrayList<>();
                            replyUserList.addAll(resp.getUserList());

                            // An empty user list shows LoadFailed but still falls through to
                            // refreshView, which then keeps showing the fallback session id.
                            if (replyUserList.isEmpty()) {
                                showOkDialog(LocaleManager.getLocalizedString("LoadFailed", R.string.LoadFailed));
                            } else {
                                SGRpcStructure.User user = replyUserList.get(0);
                                String alias = user.getAlias();
                                String nickName = user.getNickName();
                                UserRequestActivity.this.userName = alias;
                                if (TextUtils.isEmpty(alias)) {
                                    UserRequestActivity.this.userName = nickName;
                                }
                                UserRequestActivity.this.avatarUrl = user.getSmallAvatarUrl();
                            }
                            // Passing false stops refreshView from fetching again when the
                            // returned name is still empty, which would otherwise repeat the
                            // request in a loop.
                            UserRequestActivity.this.refreshView(false);
                        } else {
                            if (null == response) {
                                return;
                            }
                            if (MessageUtils.handleTimeoutError(UserRequestActivity.this, response.errorCode)) {
                                return;
                            }

                        }
                    }
                });
    }

    /**
     * The title goes into the toolbar's own TextView, and the action bar's built-in title is
     * turned off so it does not show a second time.
     */
    private void setupToolbar() {
        mToolbar.setNavigationIcon(R.drawable.main_chats_back);
        TextView title = mToolbar.findViewById(R.id.tv_header_title);
        title.setText(LocaleManager.getLocalizedString("Profile", R.string.Profile));
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
    }

    /**
     * A friend request shows the request layout with fixed cell texts. Every other source fills
     * the cells from fromWhere. Every source shows the name and avatar and may fetch the profile.
     */
    private void setupRequestLayout() {
        if (fromDefault) {
            layoutRequest.setVisibility(View.VISIBLE);
            layoutRequestBtns.setVisibility(View.VISIBLE);

            cellFirst.setItemWithValue("What's up", "Best yourself", false, true);
            cellFrom.setItemWithValue("From", "Friend Request", false, false);
            // Both branches end in refreshView(true), so the profile fetch can happen for every
            // source, not only for friend requests.
            refreshView(true);
        } else {
            refreshView(true);
        }

    }

    /**
     * Values 1, 2, 3, 5, 6 and 7 hide the first cell and fill cellFrom. Any other value, including
     * 4, leaves the cells as they already are. Value 1 changes only the value text, so cellFrom
     * keeps its existing label.
     */
    private void refreshView(boolean loadProfile) {
        String userNameCopy = this.userName;
        String avatarUrlCopy = this.avatarUrl;
        if (this.fromWhere == 2) {
            cellFirst.setVisibility(View.GONE);
            cellFrom.setItemWithValue(LocaleManager.getLocalizedString("From", R.string.From),
                    LocaleManager.getLocalizedString("GroupChat", R.string.GroupChat), false, false);
        } else if (this.fromWhere == 1) {
            cellFirst.setVisibility(View.GONE);
            cellFrom.setTextValueText(LocaleManager.getLocalizedString("PrivateChat", R.string.PrivateChat));
        } else if (this.fromWhere == 3) {
            cellFirst.setVisibility(View.GONE);
            cellFrom.setItemWithValue(LocaleManager.getLocalizedString("From", R.string.From),
                    LocaleManager.getLocalizedString("Search", R.string.Search), false, false);
        } else if (this.fromWhere == 5) {
            cellFirst.setVisibility(View.GONE);
            cellFrom.setItemWithValue(LocaleManager.getLocalizedString("From", R.string.From),
                    LocaleManager.getLocalizedString("QrCode", R.string.QrCode), false, false);
        } else if (this.fromWhere == 6) {
            cellFirst.setVisibility(View.GONE);
            cellFrom.setItemWithValue(LocaleManager.getLocalizedString("From", R.string.From),
                    LocaleManager.getLocalizedString("ContactCard", R.string.ContactCard), false, false);
        } else if (this.fromWhere == 7) {
            cellFirst.setVisibility(View.GONE);
            cellFrom.setItemWithValue(LocaleManager.getLocalizedString("From", R.string.From),
                    LocaleManager.getLocalizedString("PhoneBook", R.string.Contacts), false, false);
        }

        // With no name, the session id built from userId is shown instead. A fetch starts only
        // when loadProfile is true and userId is non-zero.
        if (TextUtils.isEmpty(userNameCopy)) {
            userNameCopy = MessageUtils.buildSessionId(this.userId);
            if (loadProfile && this.userId != 0) this.loadUserProfile();
        }

        // When extraInfo is present it takes the main name slot, and the user's name moves to the
        // secondary line after the localized "Name" label.
        if (!TextUtils.isEmpty(extraInfo)) {
            tvName.setText(extraInfo);
            tvExtraName.setText(LocaleManager.getLocalizedString("Name", R.string.Name) + "：" + userNameCopy);
            tvExtraName.setVisibility(View.VISIBLE);
        } else {
            tvName.setText(userNameCopy);
        }

        // Uses the local copy taken at entry, with the default user icon standing in when there is
        // no URL.
        MessageUtils.loadImageInto(this.ivAvatar, avatarUrlCopy, R.drawable.default_user_icon);
    }

    /**
     * Sends the add request, then hides the progress through openUserInfo on success or through
     * showRequestError on failure.
     */
    @OnClick(R.id.btn_user_profile_add)
    protected void clickAddBtn() {
        showLoadingProgressDefault();

        // maps where the user was found to the reference type sent with the request
        int ref = 0;
        if (this.fromWhere == 2) {
            ref = 1;
        } else if (this.fromWhere == 5) {
            ref = 2;
        } else if (this.fromWhere == 6) {
            ref = 3;
        } else if (this.fromWhere == 3) {
            ref = 4;
        } else if (this.fromWhere == 7) {
            ref = 6;
        }


        // bindUntilEvent(DESTROY) drops the result if the activity is destroyed before the reply
        // arrives, so neither callback then touches a dead screen.
        ContactManager.getInstance().fetchUserWithType(this.userId, ref).compose(bindUntilEvent(ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<User>() {
                               @Override
                               public void accept(User user) throws Exception {
                                   openUserInfo();
                               }
                           },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                showRequestError((ContactException) throwable);
                            }
                        });
    }

    /**
     * Does nothing unless an avatar URL is known and its image file already exists locally at the
     * path MediaFileManager gives.
     */
    @OnClick(R.id.iv_user_profile_icon)
    public void clickAvatar() {
        if (TextUtils.isEmpty(avatarUrl)) {
            return;
        }

        String url = MediaFileManager.getInstance().getAvatarPath(avatarUrl);
        if (!FileUtils.exists(url)) {
            return;
        }

        // The shared-element name "avatar" ties ivAvatar to a view with the same transition name
        // in the started screen.
        ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(this, ivAvatar, "avatar");
        Intent intent = new Intent(this, UserImageActivity.class);
        intent.putExtra("smallAvatarUrl", url);
        intent.putExtra("originalAvatarKey", "userRequest");
        ContextCompat.startActivity(this, intent, options.toBundle());
    }

    /**
     * The toolbar's back arrow arrives as android.R.id.home and simply closes this screen.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
