/*
 * Shows the friends the server says can help recover a password, sorted by display name, and opens
 * the code-entry screen for the one tapped. The list loads once, on the first onResume. A network
 * request runs on the io scheduler and its reply is handled on the main thread, which fills
 * friendUserIds with user ids. A second io task then sorts a copy of those ids and swaps it back
 * in on the main thread. FriendAdapter reads friendUserIds directly for its count, items and ids,
 * and both subscriptions sit in one CompositeDisposable that is disposed in onDestroy.
 */
package org.sydetix.dao.setting.fragment.privacy;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import app.contacts.adapter.IndexedHeaderAdapter;
import app.chat.display.LocaleManager;
import app.chat.display.MessageUtils;
import app.net.endpoint.NettyEndpoint;
import app.net.endpoint.Response;

import org.sydetix.base.core.BaseActivity;
import org.sydetix.base.core.BaseFragment;
import org.sydetix.dao.common.text.SectionIndexUtils;
import org.sydetix.contacts.ContactManager;
import org.sydetix.foundation.db.greendao.bean.User;
import org.sydetix.foundation.event.PinyinConverter;
import org.sydetix.lite.R;
import org.telegram.sgnet.NetCallback;
import org.telegram.sgnet.SGUserRpc;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * 选择需要协助找回密码的好友
 */
public class FriendConfirmChooseFragment extends BaseFragment {

    @BindView(R.id.lv_choose_friendconfirm_stickyList)
    StickyListHeadersListView mList;
    @BindView(R.id.layout_choose_friendconfirm_empty)
    RelativeLayout rvEmptyView;
    @BindView(R.id.layout_choose_friendconfirm_content)
    LinearLayout lvFriendConfirm;

    /**
     * Created in initList; it reads friendUserIds live, so list changes appear only after
     * notifyDataSetChanged.
     */
    private FriendAdapter adapter;
    /**
     * User ids in display order, filled from the server reply and replaced with the sorted order
     * on the main thread.
     */
    private List<Long> friendUserIds = new ArrayList<>();

    /**
     * onResume runs each time the fragment returns to the front, for example after going back from
     * the send-code screen; this flag keeps the request to the first time.
     */
    private boolean loaded = false;

    /**
     * Holds both the request and the sort subscriptions so onDestroy can stop their callbacks from
     * touching views after teardown.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    @Override
    public void initData() {
        setupHeaderView(LocaleManager.getLocalizedString("ChooseFriendConfirmFriend", R.string.ChooseFriendConfirmFriend));
        initList();
    }

    private void initList() {
        adapter = new FriendAdapter();
        mList.setAdapter(adapter);
        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped row's user id goes to FriendConfirmSendCodeFragment under the key
                // "userId", which that fragment reads in its initData, so both sides must use the
                // same key.
                long userId = adapter.getItem(position);
                Bundle bundle = new Bundle();
                bundle.putLong("userId", userId);
                FriendConfirmSendCodeFragment fragment = new FriendConfirmSendCodeFragment();
                fragment.setArguments(bundle);
                ((BaseActivity) getActivity()).addFragment(fragment, FriendConfirmSendCodeFragment.class.getSimpleName());
            }
        });
    }

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHideHeaderView(true);
        View view = inflater.inflate(R.layout.fragment_friendconfirm_choose, container, false);
        // Fills the @BindView fields from the inflated view; mList and the layouts are null before
        // this, and initList and showContentOrEmpty depend on them.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow acts like the back key, and the item is still passed on to the superclass.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!loaded) {
            loaded = true;
            loadFriendList();
        }
    }

    @Override
    public void onDestroy() {
        disposables.dispose();
        super.onDestroy();
    }

    private void loadFriendList() {
        // The dialog is hidden directly in the empty and error branches, or at the end of sorting
        // when there are friends.
        showLoadingProgressDialog("");
        disposables.add(Observable.create(new ObservableOnSubscribe<Response<SGUserRpc.GetLostPasswordFriendListResp>>() {
            @Override
            public void subscribe(ObservableEmitter<Response<SGUserRpc.GetLostPasswordFriendListResp>> e) throws Exception {
                SGUserRpc.GetLostPasswordFriendListReq.Builder builder = SGUserRpc.GetLostPasswordFriendListReq.newBuilder();
                // The callback-based send is wrapped in an Observable, and each response is pushed
                // downstream with onNext.
                NettyEndpoint.getInstance().sendMessage(builder.build(), new NetCallback() {
                    @Override
                    public void callback(Response response) {
                        e.onNext(response);
                    }
                });
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Response<SGUserRpc.GetLostPasswordFriendListResp>>() {
            @Override
            public void accept(Response<SGUserRpc.GetLostPasswordFriendListResp> response) throws Exception {
                // Error code 0 means success; a null response or any other code shows the empty
                // layout.
                if (response != null && response.errorCode == 0) {
                    SGUserRpc.GetLostPasswordFriendListResp resp = response.resp;
                    // A null or empty friend list leaves friendUserIds as it is, which is still
                    // empty on this single load, so the code ends in the empty layout. For
                    // example, ids 12 and 7 give [12, 7] and go on to sorting.
                    if (resp.getApplicableFriendList() != null && !resp.getApplicableFriendList().isEmpty()) {
                        friendUserIds.clear();
                        for (SGUserRpc.GetLostPasswordFriendListResp.LostPasswordFriend friend : resp.getApplicableFriendList()) {
                            friendUserIds.add(friend.getUserId());
                        }
                    }
                    if (friendUserIds.isEmpty()) {
                        hideLoadingProgressDialog();
                        showContentOrEmpty(true);
                    } else {
                        sortFriendsByName();
                    }
                } else {
                    hideLoadingProgressDialog();
                    showContentOrEmpty(true);
                }
            }
        }));
    }

    private void sortFriendsByName() {
        // The sort works on a copy so the adapter never reads a list while it is being reordered
        // off the main thread.
        final List<Long> sortedIds = new ArrayList<>(friendUserIds);
        disposables.add(Observable
                .create(new ObservableOnSubscribe<Boolean>() {
                    @Override
                    public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                        Collections.sort(sortedIds, new Comparator<Long>() {
                            @Override
                            public int compare(Long o1, Long o2) {
                                // Each comparison looks up both users and takes the alias when it
                                // is non-empty, otherwise the nickname.
                                User user1 = ContactManager.getInstance().getUserByUin(o1);
                                User user2 = ContactManager.getInstance().getUserByUin(o2);
                                String name1 = TextUtils.isEmpty(user1.alias) ? user1.nickName : user1.alias;
                                String name2 = TextUtils.isEmpty(user2.alias) ? user2.nickName : user2.alias;

                                // Non-empty names go through PinyinConverter before
                                // SectionIndexUtils.getSortKey, and the order is the plain string
                                // order of those keys.
                                if (!TextUtils.isEmpty(name1)) {
                                    name1 = PinyinConverter.convert(name1);
                                }
                                if (!TextUtils.isEmpty(name2)) {
                                    name2 = PinyinConverter.convert(name2);
                                }

                                String p1 = SectionIndexUtils.getSortKey(name1);
                                String p2 = SectionIndexUtils.getSortKey(name2);
                                return p1.compareTo(p2);
                            }
                        });
                        // One signal marks the end of the sort; its value is not read.
                        emitter.onNext(true);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean o) throws Exception {
                        // Skips the UI update when the host activity is gone or finishing, which
                        // also leaves the dialog alone.
                        if (getActivity() == null || getActivity().isFinishing()) {
                            return;
                        }
                        hideLoadingProgressDialog();
                        // The contents are replaced in place because the adapter holds no copy and
                        // reads this same list.
                        friendUserIds.clear();
                        friendUserIds.addAll(sortedIds);
                        showContentOrEmpty(false);
                    }
                }));
    }

    /**
     * true shows the empty layout and hides the list container; false does the reverse and
     * refreshes the adapter.
     */
    private void showContentOrEmpty(boolean empty) {
        if (empty) {
            rvEmptyView.setVisibility(View.VISIBLE);
            lvFriendConfirm.setVisibility(View.GONE);
        } else {
            rvEmptyView.setVisibility(View.GONE);
            lvFriendConfirm.setVisibility(View.VISIBLE);
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Adapter backed by friendUserIds; the sticky section headers come from IndexedHeaderAdapter
     * through getSortKey at each position.
     */
    private class FriendAdapter extends IndexedHeaderAdapter {
        @Override
        protected String getSortKey(int position) {
            // The item id is the user id itself. The key uses the same name rule as the sort: the
            // alias, else the nickname, passed through toPinyin.
            User user = ContactManager.getInstance().getUserByUin(getItemId(position));
            return toPinyin((TextUtils.isEmpty(user.alias) ? user.nickName : user.alias));
        }

        @Override
        public int getCount() {
            return friendUserIds.size();
        }

        @Override
        public Long getItem(int position) {
            return friendUserIds.get(position);
        }

        @Override
        public long getItemId(int position) {
            return friendUserIds.get(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // A row is inflated only when there is no view to reuse; the holder kept in the tag
            // saves the lookups on reuse.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_choose_friendconfirm, null);
                holder = new ViewHolder();
                holder.avatar = (ImageView) convertView.findViewById(R.id.iv_item_choose_friendconfirm_avatar);
                holder.name = (TextView) convertView.findViewById(R.id.tv_item_choose_friendconfirm_name);
                TextView tips = (TextView) convertView.findViewById(R.id.tv_item_choose_friendconfirm_tips);
                holder.separator = convertView.findViewById(R.id.line_item_choose_friendconfirm_seperator);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            long userId = getItem(position);
            User user = ContactManager.getInstance().getUserByUin(userId);
            MessageUtils.loadImageInto(holder.avatar, user.smallAvatarUrl, R.drawable.default_user_icon);
            holder.name.setText(TextUtils.isEmpty(user.alias) ? user.nickName: user.alias);
            // The separator shows under every row but the last; with three rows, positions 0 and 1
            // show it and position 2 hides it.
            if (position + 1 != getCount()) {
                holder.separator.setVisibility(View.VISIBLE);
            } else {
                holder.separator.setVisibility(View.GONE);
            }
            return convertView;
        }

        /**
         * Caches a row's child views between bindings.
         */
        private class ViewHolder {
            ImageView avatar;
            TextView name;
            View separator;
        }
    }
}
