/*
 * Contacts tab built on ContactsMatchFragment: it uses the recent contact set as list data, adds a
 * header with add-friend, group-chat and subscription rows, and shows a search menu. A tap opens a
 * chat or a request screen depending on contact status. A long press on an eligible friend offers
 * Delete, which passes through a confirm dialog, ConfirmDeleteListener and DeleteResultConsumer
 * and ends in onDeleteFriendResult. The loading bar and no-contacts view are suppressed here, and
 * contacts are loaded when the tab becomes visible and they are not yet loaded.
 */
package org.sydetix.base.fragment;

import android.Manifest;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.OnClick;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import app.chat.display.LocaleManager;

import org.sydetix.account.DialogCenter;
import org.sydetix.contact.model.ContactEvent;
import org.sydetix.contact.model.ContactEvent.ContactEventType;
import org.sydetix.contacts.ContactManager;
import org.sydetix.dao.common.PackageIntent;
import org.sydetix.foundation.db.greendao.bean.User;
import org.sydetix.foundation.event.LogUtils;
import org.sydetix.foundation.permission.PermissionCallback;
import org.sydetix.foundation.permission.PermissionRequest;
import org.sydetix.foundation.permission.PermissionRequests;
import org.sydetix.foundation.ui.widget.ListDialog;
import org.sydetix.lite.R;

public class ContactsFragment extends ContactsMatchFragment {

    @BindView(R.id.layout_add_friend)
    RelativeLayout mLayoutAdd;
    @BindView(R.id.layout_group_chat)
    RelativeLayout mLayoutGroup;

    @Override
    protected Set<User> getAdapterData() {
        // Replaces the base's blocked set; the base refills the adapter from this set on each
        // reload.
        return ContactManager.getInstance().getRecentSet();
    }

    @Override
    protected View initHeaderView(LayoutInflater inflater, ViewGroup parent) {
        // Returning non-null makes the base bind this header with ButterKnife and add it to the
        // list, so the @BindView fields and click handlers above work.
        return inflater.inflate(R.layout.fragment_contacts_header, null);
    }

    @Override
    protected void initMenu() {
        ((TextView) mHeaderView.findViewById(R.id.tv_header_title)).setText(LocaleManager.getLocalizedString("Contacts", R.string.Contacts));
        // Replaces the base menu: there is no back navigation, and search opens with search_mode 1
        // instead of 7.
        mHeaderView.inflateMenu(R.menu.header_contacts_menu);
        mHeaderView.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == R.id.contacts_search) {
                    Intent intent = new PackageIntent("org.sydetix.dao.contacts.view.SearchFriendActivity");
                    intent.putExtra("search_mode", 1);
                    startActivity(intent);
                }
                return false;
            }
        });
    }

    @OnClick(R.id.layout_add_friend)
    public void layoutAddClick() {
        startActivity(new PackageIntent("org.sydetix.dao.contacts.view.AddFriendActivity"));
    }

    @OnClick(R.id.layout_group_chat)
    public void layoutGroupClick() {
        startActivity(new PackageIntent("org.sydetix.dao.contacts.view.GroupListActivity"));
    }


    @OnClick(R.id.layout_subscripe)
    public void layoutMessageOnClick() {
        startActivity(new PackageIntent("org.sydetix.dao.contacts.view.SubscripetionListActivity"));
    }


    /**
     * 需要先询问联系人权限
     */
    @Override
    protected void checkContactPermission() {
        // Only a full grant acts; on a denial this callback does nothing.
        PermissionRequest request = PermissionRequests.requestFromFragment(this, Manifest.permission.READ_CONTACTS);
        request.showRationale(
                LocaleManager.getString2(R.string.PermissionContacts),
                LocaleManager.getString2(R.string.GoSetting));

        request.start(new PermissionCallback() {
            @Override
            public void onResult(boolean allPermissionGranted, List<String> grantedPermissions, List<String> deniedPermissions) {
                if (allPermissionGranted) {
                    permissionGranted();
                }
            }
        });
    }

    @Override
    protected void onItemClick(User friend, int position) {
        // Null users are ignored, and statuses other than 5, 0 and 1 do nothing on tap.
        if (friend != null) {
            byte status = friend.contactStatus;
            // Status 5 or 0 opens the chat keyed by the user's uin.
            if (status == 5 || status == 0) {
                Intent intent = new PackageIntent(".dao.dialogs.SGChatActivity");
                intent.putExtra("dialogId", friend.uin);
                startActivity(intent);
            } else if (status == 1) {
                Intent intent = new PackageIntent(".dao.user.UserRequestActivity");
                intent.putExtra("userId", friend.uin);
                intent.putExtra("USER.KEY_NAME", friend.nickName);
                intent.putExtra("USER.KEY_AVATAR", friend.smallAvatarUrl);
                intent.putExtra("from_where", (byte) 7);
                startActivity(intent);
            }
        }
    }

    @Override
    protected void onItemLongClick(final User user, final int position) {
        // The position is the raw list position, header row included, as passed by the base
        // listeners.
        LogUtils.error("rd96", "ContactsFragment long click" + position);

        if (user == null) {
            return;
        }
        // No delete option for these fixed uins, for platform ids, or for any user whose status is
        // not 5.
        if (user.uin == 10000L
                || user.uin == 8888L
                || user.uin == 8000000003L
                || user.contactStatus != 5
                || user.uin == 8000000000L
                || ContactManager.getInstance().isPlatformId(user.uin)) {
            return;
        }

        // A one-item list, so position 0 is Delete.
        ArrayList<String> datas = new ArrayList<>();
        datas.add(LocaleManager.getLocalizedString("Delete", R.string.Delete));

        ListDialog dialogs = new ListDialog(getActivity(), datas);
        dialogs.setOnItemClickListener(new ListDialog.OnItemClickListener() {
            @Override
            public void onItemClick(int position, String title) {
                if (position == 0) {
                    LogUtils.error("rd96", "删除点击");
                    ContactsFragment.this.showDeleteFriendDialog(user);
                }
            }
        });

        dialogs.show();
    }

    /**
     * 展示删除好友的确认对话框，确认后发起删除请求。
     */
    private void showDeleteFriendDialog(final User user) {
        // No title; ConfirmDeleteListener runs the delete when the user confirms.
        showDialog(null,
                LocaleManager.getLocalizedString("deleteFriendHint", R.string.deleteFriendHint),
                LocaleManager.getLocalizedString("Confirm", R.string.Confirm),
                LocaleManager.getLocalizedString("Cancel", R.string.Cancel),
                null,
                new ConfirmDeleteListener(this, user));
    }

    /**
     * 删除好友的网络结果回调
     */
    final void onDeleteFriendResult(Long uin, User user) {
        // Called by DeleteResultConsumer on the main thread; success is judged by the returned uin
        // matching the user's uin, and anything else shows a network error.
        hideLoadingProgressDialog();
        if (user.uin == uin) {
            //删除好友成功
            DialogCenter.getInstance().deleteDialog(user.uin, 3);
            ContactEvent.post(ContactEventType.ContactsLoaded);
            Toast.makeText(getActivity(), LocaleManager.getLocalizedString("select_msg_delete_success_tips", R.string.select_msg_delete_success_tips), Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(getActivity(), LocaleManager.getLocalizedString("NetworkError", R.string.NetworkError), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void showLoadingBar() {
        // 此界面不显示加载进度条
    }

    @Override
    protected void showNoContactsView() {
        // 此界面不显示无联系人视图
    }

    @Override
    public void permissionGranted() {
        // showLoadingBar is overridden empty here, so only the import runs.
        showLoadingBar();
        ContactManager.getInstance().importContacts();
    }

    /**
     * @return true，显示子内容
     */
    @Override
    protected boolean setDisplaySubTxt() {
        // Passed to the adapter's setShowNamePrefix in the base initView.
        return true;
    }

    /**
     * @return true，隐藏已添加好友
     */
    @Override
    protected boolean setHideAdded() {
        // Passed to setShowStatus; the base default is false.
        return true;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Loads only when the tab becomes visible and ContactManager reports contacts not yet
        // loaded, so repeat visits do not reload.
        if (isVisibleToUser && !ContactManager.getInstance().isContactsLoaded()) {
            ContactManager.getInstance().loadContacts();
        }
    }

    /**
     * Empty override: unlike the base, no permission prompt view is shown on denial.
     */
    @Override
    public void onPermissionDenied(String permission) {
    }
}
