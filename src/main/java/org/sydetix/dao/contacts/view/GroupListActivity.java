/*
 * Shows the user's saved group chats in a paged list of 15 groups per page. onCreate binds the
 * views, sets up the RecyclerView and requests the first page; after that, a scroll listener asks
 * for the next page when scrolling stops with the last row visible. Pages come from the server
 * through NettyEndpoint first, and each server page is also written to MessageStore. If the server
 * yields nothing while the list is still empty, the activity switches to reading pages from
 * MessageStore and stays on that source. pageNo, loadState and groupContacts are shared by the
 * loaders, the scroll listener and the adapter, whose extra last row shows either a loading footer
 * or a result count.
 */
package org.sydetix.dao.contacts.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import app.chat.display.LocaleManager;
import app.net.endpoint.NettyEndpoint;
import app.net.endpoint.Response;

import org.sydetix.account.DialogCenter;
import org.sydetix.account.MessageStore;
import org.sydetix.base.core.BaseActivity;
import org.sydetix.dao.common.PackageIntent;
import org.sydetix.foundation.db.greendao.bean.GroupContact;
import org.sydetix.foundation.db.greendao.bean.LDialog;
import org.sydetix.lite.R;
import org.telegram.sgnet.NetCallback;
import org.telegram.sgnet.SGContactRpc;
import org.telegram.sgnet.SGRPC;
import org.telegram.ui.Cells.GroupContactCell;

public class GroupListActivity extends BaseActivity {

    @BindView(R.id.group_list_tips)
    TextView mEmptyText;
    @BindView(R.id.group_list)
    RecyclerView mGroupList;

    /**
     * Backing list for the adapter; it only grows, because appendGroups appends and never removes.
     */
    private ArrayList<GroupContact> groupContacts = new ArrayList<>();
    private GroupListAdapter adapter;
    private LinearLayoutManager layoutManager;
    private final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Index of the next page to request; only appendGroups advances it, and only after a full page
     * arrives.
     */
    private int pageNo = 0;

    // 1：已全部加载，2：还有更多，3：加载中
    private int loadState = 3;
    /**
     * Set once the server gives nothing while the list is empty; it is never reset, so every later
     * page also comes from the database.
     */
    private boolean useLocalData = false;

    /**
     * A page of 15 means more may follow, so pageNo advances and the state becomes 2; fewer ends
     * paging with state 1. For example, 15 items on page 0 give pageNo 1 and state 2; a following
     * 7 give state 1 and pageNo stays 1. An empty list also ends paging.
     */
    private void appendGroups(List<GroupContact> list) {
        int nextNum = list.size();
        if (nextNum < 15) {
            loadState = 1;
        } else {
            pageNo++;
            loadState = 2;
        }

        if (!list.isEmpty()) {
            for (int i = 0; i < nextNum; i++) {
                GroupContact item = list.get(i);
                // contains compares with GroupContact's equals, so a group returned on two pages
                // is listed once; each check scans the whole list.
                if (!groupContacts.contains(item)) {
                    groupContacts.add(item);
                }
            }
        }
        // The list is refreshed even when nothing was added, so the footer row is rebuilt to match
        // the new loadState.
        adapter.notifyDataSetChanged();
        updateEmptyText();
        if (groupContacts.size() == 0) {
            mGroupList.setVisibility(View.GONE);
        }
    }

    private void initRecyclerView() {
        mGroupList.setVerticalScrollBarEnabled(true);
        mGroupList.setItemAnimator(null);
        mGroupList.setLayoutAnimation(null);
        layoutManager = new LinearLayoutManager(this);
        mGroupList.setLayoutManager(layoutManager);
        adapter = new GroupListAdapter();
        mGroupList.setAdapter(adapter);

        mGroupList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // State 3 means a request is in flight and 1 means everything is loaded; returning
                // here stops the same page from being requested twice.
                if (loadState == 3 || loadState == 1) {
                    return;
                }
                int lastPosition = layoutManager.findLastVisibleItemPosition();
                // The last index equals itemCount − 1 only when the footer row is on screen. With
                // 15 groups, itemCount is 16 and the footer sits at position 15.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && lastPosition >= adapter.getItemCount() - 1) {
                    loadNextPage();
                }
            }
        });
    }

    private void loadNextPage() {
        // Marking the state as loading before dispatching keeps the scroll listener quiet until
        // appendGroups sets 1 or 2.
        loadState = 3;
        if (useLocalData) {
            loadFromDatabase();
        } else {
            loadFromServer();
        }
    }

    private void loadFromDatabase() {
        disposables.add(Observable.create(new ObservableOnSubscribe<List<GroupContact>>() {
            @Override
            public void subscribe(ObservableEmitter<List<GroupContact>> e) throws Exception {
                // pageNo is read when the io thread subscribes, and the same page size of 15 as
                // the server request is used; exactly one list is emitted.
                e.onNext(MessageStore.getInstance().getGroupContacts(pageNo, 15));
            }
        })
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<GroupContact>>() {
                    @Override
                    public void accept(List<GroupContact> groupContacts) throws Exception {
                        appendGroups(groupContacts);
                    }
                }));
    }

    private void loadFromServer() {
        // The page is captured now, so the request and the first-page check in map both use the
        // page this call started with.
        final int currentPage = pageNo;
        disposables.add(Observable.create(new ObservableOnSubscribe<ArrayList<GroupContact>>() {
            @Override
            public void subscribe(final ObservableEmitter<ArrayList<GroupContact>> e) throws Exception {
                SGContactRpc.GetGroupContactListReq.Builder builder = SGContactRpc.GetGroupContactListReq.newBuilder();
                builder.setPageSize(15);
                builder.setPageNo(currentPage);
                // The callback emits into the emitter; a nonzero errorCode emits an empty list,
                // which downstream treats like an empty page.
                NettyEndpoint.getInstance().sendMessage(builder.build(), new NetCallback() {
                    @Override
                    public void callback(Response response) {
                        if (response.errorCode == 0) {
                            SGContactRpc.GetGroupContactListResp resp = (SGContactRpc.GetGroupContactListResp) response.resp;
                            ArrayList<SGContactRpc.GroupContact> list = new ArrayList<>();
                            list.addAll(resp.getGroupContactList());
                            ArrayList<GroupContact> groups = SGRPC.convertGroupContacts(list);
                            e.onNext(groups);
                        } else {
                            e.onNext(new ArrayList<GroupContact>());
                        }
                    }
                });
            }
        })
                .map(new Function<ArrayList<GroupContact>, ArrayList<GroupContact>>() {
                    @Override
                    public ArrayList<GroupContact> apply(ArrayList<GroupContact> groups) throws Exception {
                        // The cache is cleared only when a first page actually has groups, so an
                        // empty or failed first response keeps the old rows for the local
                        // fallback.
                        if (currentPage == 0 && !groups.isEmpty()) {
                            MessageStore.getInstance().clearGroupContacts();
                        }
                        // map runs on whichever thread invokes the NetCallback, because
                        // subscribeOn only moves the subscribe call onto io.
                        MessageStore.getInstance().saveGroupContacts(groups);
                        return groups;
                    }
                })
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ArrayList<GroupContact>>() {
                    @Override
                    public void accept(ArrayList<GroupContact> groups) throws Exception {
                        // The fallback happens only when nothing is shown yet; an empty later page
                        // just ends paging through appendGroups. loadState stays 3 while the
                        // database load runs.
                        if (groups.isEmpty() && groupContacts.isEmpty()) {
                            // 用本地数据
                            useLocalData = true;
                            loadFromDatabase();
                        } else {
                            appendGroups(groups);
                        }
                    }
                }));
    }

    private void updateEmptyText() {
        if (groupContacts != null && groupContacts.size() > 0) {
            mEmptyText.setVisibility(View.GONE);
        } else {
            mEmptyText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_grouplist);
        setupHeader(LocaleManager.getLocalizedString("SavedGroupChat", R.string.SavedGroupChat), true);
        ButterKnife.bind(this);
        initRecyclerView();
        // useLocalData starts false, so the first page is always requested from the server.
        loadNextPage();
    }

    @Override
    protected void onDestroy() {
        // Disposing first means that a page arriving after the screen closes is dropped by the
        // emitter instead of touching destroyed views.
        disposables.dispose();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }


    private class GroupListAdapter extends RecyclerView.Adapter {
        class ItemViewHolder extends RecyclerView.ViewHolder {

            public ItemViewHolder(View itemView) {
                super(itemView);
            }
        }

        @Override
        public int getItemCount() {
            if (groupContacts == null) {
                return 0;
            }
            // The extra row is the footer shown after the last group.
            return (groupContacts.size() + 1);
        }

        @Override
        public int getItemViewType(int position) {
            // Type 2 is a group row; past the groups, type 1 is the loading footer while more may
            // come (state 2 or 3), and type 3 is the count footer once everything has loaded.
            if (position < groupContacts.size()) {
                return 2;
            } else {
                if (loadState == 2 || loadState == 3) {
                    return 1;
                } else {
                    return 3;
                }
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
            if (viewHolder.getItemViewType() == 2) {
                final GroupContactCell cell = (GroupContactCell) viewHolder.itemView;
                cell.setGroupContact(groupContacts.get(position), true);
                cell.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The position captured at bind time stays valid, because the list is only
                        // ever appended to.
                        GroupContact g = groupContacts.get(position);
                        long dialogId = g.groupId;
                        Intent intent = new PackageIntent("org.sydetix.dao.dialogs.SGChatActivity");
                        intent.putExtra("dialogId", dialogId);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                        // If the stored dialog has no title yet, it is filled from the group's
                        // title, member count and avatar and saved before the chat opens.
                        LDialog dialog = DialogCenter.getInstance().getDialog(dialogId);
                        if (TextUtils.isEmpty(dialog.dialogTitle)) {
                            dialog.dialogTitle = g.groupTitle;
                            dialog.totalMemberNumber = g.totalMemberNumber;
                            dialog.smallAvatarUrl = g.smallAvatarUrl;
                            DialogCenter.getInstance().updateDialog(dialog);
                        }
                        startActivity(intent);
                        // Closing this list after starting the chat means back returns past it.
                        finish();
                    }
                });

            } else if (viewHolder.getItemViewType() == 1) {
                // The footer stays visible while loading or while more pages may exist, and
                // collapses otherwise.
                if (loadState == 2 || loadState == 3) {
                    viewHolder.itemView.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.itemView.setVisibility(View.GONE);
                }
            } else if (viewHolder.getItemViewType() == 3) {
                TextView tv = viewHolder.itemView.findViewById(R.id.tv_item_grouplist_countresult);
                // The number of loaded groups is formatted into the localized count text.
                tv.setText(String.format(LocaleManager.getLocalizedString("GroupListCountResult", R.string.GroupListCountResult), groupContacts == null ? 0 : groupContacts.size()));
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            View view = null;
            if (viewType == 2) {
                view = new GroupContactCell(viewGroup.getContext());
                view.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
            } else if (viewType == 1) {
                view = getLayoutInflater().inflate(R.layout.item_load_more, viewGroup, false);
            } else if (viewType == 3) {
                view = getLayoutInflater().inflate(R.layout.item_grouplist_countresult, viewGroup, false);
            }
            return new ItemViewHolder(view);
        }
    }
}
