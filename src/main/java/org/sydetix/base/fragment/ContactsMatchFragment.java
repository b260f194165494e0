/*
 * Contact list screen that shows a set of users from ContactManager in a sticky-header list, and
 * base class for ContactsFragment. initView builds the layout, the optional header and footer, and
 * the adapter. initData then sets up the menu, registers with EventBus, installs click listeners,
 * fills the adapter and asks for the contacts permission. ContactEvent posts drive reloads of the
 * adapter and of the loading and empty views. Subclasses change behaviour by overriding the data
 * set, header, menu, click handling and display flags; the default data set is the blocked set.
 */
package org.sydetix.base.fragment;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.ButterKnife;

import java.util.List;
import java.util.Set;

import app.contacts.adapter.ContactMatchAdapter;

import app.chat.display.LocaleManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.sydetix.base.core.BaseActivity;
import org.sydetix.base.core.BaseFragment;
import org.sydetix.contact.model.ContactEvent;
import org.sydetix.contact.model.ContactEvent.ContactEventType;
import org.sydetix.contacts.ContactManager;
import org.sydetix.dao.common.ContactListHolder;
import org.sydetix.dao.common.PackageIntent;
import org.sydetix.foundation.db.greendao.bean.User;
import org.sydetix.foundation.permission.PermissionCallback;
import org.sydetix.foundation.permission.PermissionRequest;
import org.sydetix.foundation.permission.PermissionRequests;
import org.sydetix.lite.R;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class ContactsMatchFragment extends BaseFragment {

    /**
     * Taken from ContactListHolder in initView; null before it runs.
     */
    StickyListHeadersListView mListView;
    /**
     * Holds either the no-contacts layout or the permission layout; a ViewStub can be inflated
     * only once.
     */
    ViewStub mViewStubLayout;
    protected ProgressBar mLoadingBar;
    protected View mFooterView;
    protected TextView mFooterCountsTV;
    protected ContactMatchAdapter mAdapter;
    protected View mRootLayout;
    protected ContactListHolder sidebarListViewModel;

    @Override
    public final View initView(LayoutInflater inflater, ViewGroup group, Bundle savedInstanceState) {
        setHideHeaderView(true);
        mRootLayout = inflater.inflate(R.layout.fragment_contacts, group, false);
        View headView = initHeaderView(inflater, group);
        sidebarListViewModel = ContactListHolder.create(mRootLayout);
        mListView = sidebarListViewModel.listView;
        mViewStubLayout = mRootLayout.findViewById(R.id.view_stub);
        mLoadingBar = mRootLayout.findViewById(R.id.loading);
        // ButterKnife binds against the header, not the root, so subclass @BindView ids must live
        // in the header layout.
        if (headView != null) {
            ButterKnife.bind(this, headView);
            sidebarListViewModel.addHeaderView(headView);
        }
        // Requires the host activity to be a BaseActivity, or the cast throws.
        mAdapter = new ContactMatchAdapter((BaseActivity) getActivity());
        // The display flags come from overridable methods, so subclasses choose them before any
        // data is set.
        mAdapter.setShowNamePrefix(setDisplaySubTxt());
        mAdapter.setShowStatus(setHideAdded());
        sidebarListViewModel.setup(getActivity(), mAdapter);

        View footerView = initFooterView(inflater, group);
        mFooterView = footerView;
        // A null footer from an override is not added to the list.
        if (mFooterView != null) {
            mListView.addFooterView(mFooterView);
        }
        return mRootLayout;
    }

    protected boolean setDisplaySubTxt() {
        return true;
    }

    protected boolean setHideAdded() {
        return false;
    }

    protected Set<User> getAdapterData() {
        return ContactManager.getInstance().getBlockedSet();
    }


    protected View initHeaderView(LayoutInflater inflater, ViewGroup parent) {
        return null;
    }

    protected View initFooterView(LayoutInflater inflater, ViewGroup parent) {
        View footerView = inflater.inflate(R.layout.fragment_contacts_footer, null, false);
        mFooterCountsTV = (TextView) footerView.findViewById(R.id.counts_tv);
        return footerView;
    }

    @Override
    public final void initData() {
        initMenu();
        // The guard keeps a repeated initData from registering twice, which EventBus rejects.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        sidebarListViewModel.setOnItemClickListener(new ItemClickListener());
        sidebarListViewModel.setOnItemLongClickListener(new ItemLongClickListener());
        // Fills the list before the permission check so existing data shows at once.
        updateAdapterData();
        checkContactPermission();
    }

    /**
     * 需要先询问联系人权限.
     */
    protected void checkContactPermission() {
        // Shows a rationale with a settings button; on a full grant, permissionGranted starts the
        // import.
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

    private void updateAdapterData() {
        // The adapter takes the current set from getAdapterData, then the footer shows its count.
        if (mAdapter != null) {
            mAdapter.setUsers(getAdapterData());
        }
        handleFooterView(mFooterView);
    }

    protected void initMenu() {
        ((TextView)mHeaderView.findViewById(R.id.tv_header_title)).setText(LocaleManager.getLocalizedString("PhoneBookFit", R.string.PhoneBookFit));
        // The back arrow finishes the host activity.
        mHeaderView.setNavigationIcon(R.drawable.main_chats_back);
        mHeaderView.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().finish();
            }
        });

        mHeaderView.inflateMenu(R.menu.header_right_btn);
        // The shared right-button menu is reused as a search icon; a tap opens search with
        // search_mode 7.
        MenuItem item = mHeaderView.getMenu().findItem(R.id.toolbar_right_icon);
        item.setIcon(R.drawable.icon_find_white);
        item.setTitle(R.string.Search);
        mHeaderView.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == R.id.toolbar_right_icon) {
                    Intent intent = new PackageIntent("org.sydetix.dao.contacts.view.SearchFriendActivity");
                    intent.putExtra("search_mode", 7);
                    startActivity(intent);
                }
                return false;
            }
        });
    }

    protected void handleFooterView(View footerView) {
        // Shows the adapter's row count: for example, 12 users gives the ContactsCounts string
        // formatted with 12. Subclasses may override this to use the passed footer.
        mFooterCountsTV.setText(getString(R.string.ContactsCounts, mAdapter.getCount()));
    }

    /**
     * 展示加载进度条
     */
    protected void showLoadingBar() {
        // Shown only when there is no data yet, so a refresh over an existing list does not cover
        // it.
        if (getAdapterData() == null || getAdapterData().size() == 0) {
            mLoadingBar.setVisibility(View.VISIBLE);
        }

    }

    /**
     * 隐藏加载进度条
     */
    protected void hideLoadingBar() {
        mLoadingBar.setVisibility(View.GONE);
    }

    /**
     * 展示无联系人视图
     */
    protected void showNoContactsView() {
        hideLoadingBar();
        // A ViewStub loses its parent once inflated, so the layout is inflated only the first time
        // and later calls just make it visible.
        if (mViewStubLayout.getParent() != null) {
            mViewStubLayout.setLayoutResource(R.layout.layout_set_no_contacts);
            mViewStubLayout.inflate();
        }
        mViewStubLayout.setVisibility(View.VISIBLE);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the register in initData, so events stop reaching a destroyed fragment.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventNotification(ContactEvent event) {
        ContactEventType type = event.type;
        // Page loading events and a full load both hide the bar and reload the list.
        if (type == ContactEventType.ContactsPageUpLoading || type == ContactEventType.ContactsPageUpLoaded) {
            hideLoadingBar();
            updateAdapterData();
        } else if (type == ContactEventType.ContactsLoaded) {
            hideLoadingBar();
            updateAdapterData();
        } else if (type == ContactEventType.AvatarUpdate) {
            // An avatar change only redraws rows; the data set is unchanged.
            mAdapter.notifyDataSetChanged();
        } else if (type == ContactEventType.ContactChanged) {
            updateAdapterData();
        } else if (type == ContactEventType.ContactAddNew) {
            updateAdapterData();
        } else if (type == ContactEventType.NoMatchedUser) {
            showNoContactsView();
        }
    }

    protected void onItemClick(User friend, int position) {
        // friend must not be null; status 5 opens user info, and any other status opens the
        // request screen.
        byte status = friend.contactStatus;
        if (status == 5) {
            Intent intent = new PackageIntent("org.sydetix.dao.user.UserInfoActivity");
            intent.putExtra("userId", friend.uin);
            startActivity(intent);
        } else {
            //  jump to add friend activity
            Intent intent = new PackageIntent(".dao.user.UserRequestActivity");
            intent.putExtra("userId", friend.uin);
            intent.putExtra("USER.KEY_NAME", friend.nickName);
            intent.putExtra("USER.KEY_AVATAR", friend.smallAvatarUrl);
            intent.putExtra("from_where", (byte) 7);
            startActivity(intent);
        }
    }

    /**
     * Empty by default; ContactsFragment adds a delete option.
     */
    protected void onItemLongClick(final User user, final int position) {
    }

    public void permissionGranted() {
        showLoadingBar();
        ContactManager.getInstance().importContacts();
    }

    @Override
    public void onPermissionDenied(String permission) {
        super.onPermissionDenied(permission);
        // Expects the stub to be uninflated; after one inflate, a ViewStub throws on another.
        mViewStubLayout.setLayoutResource(R.layout.layout_set_contacts_permission);
        mViewStubLayout.inflate();
        // go_setting lives in the inflated permission layout; the button opens settings and closes
        // this screen.
        mRootLayout.findViewById(R.id.go_setting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                jump2PermissionSettings();
                getActivity().finish();
            }
        });
        mViewStubLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPermissionGranted(String permission) {
        // Only the contacts permission starts an import here.
        if (permission.equals(Manifest.permission.READ_CONTACTS)) {
            showLoadingBar();
            ContactManager.getInstance().importContacts();
        }
    }

    protected class ItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int first, long l) {
            // The list position counts the header row: with a header, position 0 is the header and
            // is ignored, and position 3 maps to adapter item 2.
            if (first == 0 && sidebarListViewModel.headerAdded) {
                return;
            }
            int position = first;
            if (sidebarListViewModel.headerAdded) {
                position = first - 1;
            }
            // The footer row lands at index getCount(), so it is skipped here.
            if (position >= mAdapter.getCount()) {
                return;
            }
            User friend = (User) mAdapter.getItem(position);
            // Passes the raw list position, not the adapter index.
            ContactsMatchFragment.this.onItemClick(friend, first);
        }
    }

    protected class ItemLongClickListener implements AdapterView.OnItemLongClickListener {

        @Override
        public boolean onItemLongClick(AdapterView<?> adapterView, View view, int first, long l) {
            if (first == 0 && sidebarListViewModel.headerAdded) {
                // Same header offset as the click listener; returning false leaves the long press
                // unhandled.
                return false;
            }
            int position = first;
            if (sidebarListViewModel.headerAdded) {
                position = first - 1;
            }
            if (position >= mAdapter.getCount()) {
                return false;
            }
            User user = (User) mAdapter.getItem(position);

            ContactsMatchFragment.this.onItemLongClick(user, first);
            // Returning true consumes the long press, so no ordinary click follows.
            return true;
        }
    }
}
