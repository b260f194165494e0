/*
 * Shows a sorted user list under the blocked-list header and opens a user's profile when a row is
 * tapped. initData builds the adapter and list holder first and then starts
 * DialogSync.loadBlockedUsers. When that load emits, the empty view is attached and the adapter
 * reloads, and onResume reloads it again on each return. The adapter fills itself from
 * ContactManager's friend set, sorts by a pinyin-derived key of each display name, and supplies
 * index letters for section headers. The loading dialog is hidden on both success and error, and
 * the load subscription is disposed with the view.
 */
package org.sydetix.dao.setting.fragment.privacy;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import app.contacts.adapter.IndexedHeaderAdapter;
import app.chat.display.LocaleManager;
import org.sydetix.base.core.BaseFragment;
import org.sydetix.dao.common.ContactListHolder;
import org.sydetix.dao.common.PackageIntent;
import org.sydetix.dao.common.text.SectionIndexUtils;
import org.sydetix.dao.dialogs.adapter.DialogSync;
import org.sydetix.contacts.ContactManager;
import org.sydetix.foundation.db.greendao.bean.User;
import org.sydetix.foundation.event.PinyinConverter;
import org.sydetix.lite.R;
import org.telegram.ui.Cells.UserCell;

public class BlackListFragment extends BaseFragment {

    @BindView(R.id.tv_empty)
    TextView emptyView;
    /**
     * Created from the inflated view in initView, so setupList and loadBlockedUsers must run after
     * it.
     */
    ContactListHolder listHolder;

    private BlackListAdapter adapter;

    private Disposable loadDisposable;

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHideHeaderView(true);
        View view = inflater.inflate(R.layout.fragment_black_list, container, false);
        ButterKnife.bind(this, view);
        listHolder = ContactListHolder.create(view);
        return view;
    }


    private void loadBlockedUsers() {
        showLoadingProgressDialog("");
        loadDisposable = DialogSync.loadBlockedUsers()
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        hideLoadingProgressDialog();
                        // The empty view is attached only once, after the first load finishes, so
                        // the list does not show as empty while loading.
                        if (null != listHolder.listView && listHolder.listView.getEmptyView() == null) {
                            listHolder.listView.setEmptyView(emptyView);
                        }
                        if (adapter != null)
                            adapter.reload();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        hideLoadingProgressDialog();
                    }
                });

    }

    private void setupList() {
        // The adapter starts with no users, and its content comes from reload after the load or in
        // onResume.
        adapter = new BlackListAdapter();
        listHolder.setup(getActivity(), adapter);
        listHolder.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new PackageIntent("org.sydetix.dao.user.UserInfoActivity");
                // Passes the tapped user's uin as the userId extra for the profile screen.
                intent.putExtra("userId", adapter.getItem(position).uin);
                startActivity(intent);
            }
        });
    }

    @Override
    public void initData() {
        setupHeaderView(LocaleManager.getLocalizedString("BlockedList",
                R.string.BlockedList));
        setupList();
        // Runs after setupList so that the success callback finds an adapter to reload.
        loadBlockedUsers();
    }


    @Override
    public void onDestroyView() {
        // Disposing drops a pending load so that its callback does not touch the list after the
        // view is gone.
        if (loadDisposable != null) {
            loadDisposable.dispose();
        }
        super.onDestroyView();

    }


    private class BlackListAdapter extends IndexedHeaderAdapter {

        private ArrayList<User> users = new ArrayList<>();

        public BlackListAdapter() {
        }

        @Override
        public String getSortKey(int position) {
            // Uses the alias when it is non-empty, else the nickname, which is the same name used
            // for sorting; a null user maps to "#".
            User user = getItem(position);
            if (user != null) {
                return SectionIndexUtils.getIndexLetter(TextUtils.isEmpty(user.alias) ? user.nickName : user.alias);
            }
            return "#";
        }


        @Override
        public int getCount() {
            if (users.isEmpty()) {
                return 0;
            }
            return users.size();
        }

        @Override
        public long getItemId(int position) {
            return users.get(position).uin;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            UserCell userCell;
            if (null == convertView) {
                userCell = new UserCell(parent.getContext(), false);
            } else {
                userCell = (UserCell) convertView;
            }
            User user = getItem(position);
            userCell.setData(user);
            return userCell;
        }

        @Override
        public User getItem(int position) {
            return users.get(position);
        }

        /**
         * Replaces the contents in place: it clears the list, refills it from the friend set,
         * sorts it and then notifies the list, and it hides the side index bar when the result is
         * empty.
         */
        public void reload() {
            if (users != null)
                users.clear();
            else
                users = new ArrayList<>();
            users.addAll(ContactManager.getInstance().getFriendSet());
            Collections.sort(users, nameComparator);
            notifyDataSetChanged();
            if (users.isEmpty() && null != listHolder && null != listHolder.sideBar) {
                listHolder.sideBar.setVisibility(View.GONE);
            }
        }

        /**
         * Converts each display name (the alias if set, else the nickname) to pinyin and compares
         * the derived sort keys as strings, so the order follows those keys rather than the raw
         * names.
         */
        private Comparator<User> nameComparator = new Comparator<User>() {

            @Override
            public int compare(User lhs, User rhs) {
                String lName = TextUtils.isEmpty(lhs.alias) ? lhs.nickName : lhs.alias;
                String rName = TextUtils.isEmpty(rhs.alias) ? rhs.nickName : rhs.alias;
                return SectionIndexUtils.getSortKey(PinyinConverter.toPinyin(lName))
                        .compareTo(SectionIndexUtils.getSortKey(PinyinConverter.toPinyin(rName)));
            }
        };
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The home arrow triggers the fragment's back handling, and the item is still passed
            // on to super.
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes from the friend set on every resume, and the null check covers a resume before
        // setupList has created the adapter.
        if (adapter != null) {
            adapter.reload();
        }
    }
}
