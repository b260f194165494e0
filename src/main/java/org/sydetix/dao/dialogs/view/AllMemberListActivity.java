/*
 * Shows every member of a group chat as a five-column avatar grid with a live name search.
 * onCreate reads the dialog id from the intent, loads the dialog detail from DialogCenter and
 * copies its sorted members into the shared members list, which the toolbar title counts and the
 * main adapter displays. Typing in the search box runs an asynchronous member search and swaps in
 * a second adapter holding the results; clearing the text swaps the full list back. Tapping an
 * avatar opens either a contact request screen or a user info screen, and member events from
 * EventBus refresh the grid.
 */
package org.sydetix.dao.dialogs.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.ArrayList;
import java.util.List;

import app.chat.display.LocaleManager;
import app.chat.display.MainThread;
import app.chat.display.MessageUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.sydetix.account.CurrentUserManager;
import org.sydetix.account.DialogCenter;
import org.sydetix.base.core.BaseActivity;
import org.sydetix.bean.MemberEvent;
import org.sydetix.contacts.ContactManager;
import org.sydetix.dao.common.PackageIntent;
import org.sydetix.dao.common.selectcontact.SelectContactSource;
import org.sydetix.dao.dialogs.adapter.GroupDialogHelper;
import org.sydetix.foundation.db.greendao.bean.GroupMember;
import org.sydetix.foundation.db.greendao.bean.User;
import org.sydetix.foundation.event.LambdaObserver;
import org.sydetix.foundation.ui.widget.SpaceItemDecoration;
import org.sydetix.lite.R;
import org.telegram.sgnet.SGLocalRPC;
import org.telegram.ui.Cells.MemberAvatarCell;

public class AllMemberListActivity extends BaseActivity {

    @BindView(R.id.et_allmember_search)
    EditText mEtSearch;
    @BindView(R.id.iv_allmember_clear)
    ImageView mIvClear;
    @BindView(R.id.rv_allmember_list)
    RecyclerView mAvatarRecyclerView;
    @BindView(R.id.tv_allmember_noresult)
    TextView mTvNoResult;
    @BindView(R.id.header_bar)
    protected Toolbar mToolbar;

    /**
     * Adapter over the full members list; it goes back on the grid whenever the search text
     * becomes empty.
     */
    private MemberAdapter memberAdapter;
    /**
     * Adapter for the latest search results; it only receives a list once a non-empty search
     * returns.
     */
    private MemberAdapter searchAdapter;
    /**
     * Group detail for chatDialogId, or null when the intent is missing or DialogCenter has none;
     * click handling and member events read its members map.
     */
    private SGLocalRPC.LGroupChatDialogDetail dialogDetail;
    private long chatDialogId;
    /**
     * Backing list shared by reference with memberAdapter, so it must be filled before the adapter
     * is set and changed only on the main thread.
     */
    private ArrayList<GroupMember> members = new ArrayList<>();

    /**
     * Fills members from the intent's "dialogId" extra, which defaults to 0. When no detail is
     * found the list stays empty, so the title shows a count of 0 and the grid is blank.
     */
    private void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            chatDialogId = intent.getLongExtra("dialogId", 0);
            dialogDetail = (SGLocalRPC.LGroupChatDialogDetail) DialogCenter.getInstance().getDetail(chatDialogId);
        }
        if (dialogDetail != null) {
            // Clearing first keeps members from doubling if this runs again on the same activity.
            if (members != null) {
                members.clear();
            }
            members.addAll(GroupDialogHelper.getSortedMembers(dialogDetail));
        }
    }

    private void initRecyclerView() {
        memberAdapter = new MemberAdapter();
        memberAdapter.setMembers(members);
        searchAdapter = new MemberAdapter();
        // Five avatars per row; each cell matches its column width.
        int columnCount = 5;

        mAvatarRecyclerView.setLayoutManager(new GridLayoutManager(this, columnCount));
        mAvatarRecyclerView.setAdapter(memberAdapter);

        // An 18dp spacing converted to pixels is handed to the decoration as its second argument,
        // the only non-zero one.
        int marginLeft = MainThread.dpToPx(18.0F);
        mAvatarRecyclerView.addItemDecoration(new SpaceItemDecoration(0, marginLeft, 0, 0));
    }

    private void initToolbar() {
        mToolbar.setNavigationIcon(R.drawable.main_chats_back);
        TextView textView = mToolbar.findViewById(R.id.tv_header_title);
        // The title is the localized label followed by the count, e.g. 12 members gives "(12)"
        // after the label; it depends on initData having already filled members.
        textView.setText(LocaleManager.getLocalizedString("GroupMember", R.string.GroupMember) + " (" + members.size() + ")");
        setSupportActionBar(mToolbar);
        // The built-in title is hidden so only the custom header text shows.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
    }

    private void initSearch() {
        mEtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The whole field is read and trimmed, so a query of only spaces such as "  "
                // counts as empty and starts no search.
                String filterString = mEtSearch.getText().toString().trim();
                if (TextUtils.isEmpty(filterString)) {
                    mIvClear.setVisibility(View.GONE);
                    mTvNoResult.setVisibility(View.GONE);
                    // Empty text restores the full list and hides the clear icon and the no-result
                    // label without searching.
                    mAvatarRecyclerView.setAdapter(memberAdapter);
                    return;
                }
                mIvClear.setVisibility(View.VISIBLE);
                // The search runs as an Observable from SelectContactSource, is disposed when the
                // activity is destroyed, and delivers results on the main thread.
                SelectContactSource.searchGroupMembers(members, filterString)
                        .compose(AllMemberListActivity.this.bindUntilEvent(com.trello.rxlifecycle3.android.ActivityEvent.DESTROY))
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new LambdaObserver<List>() {
                            @Override
                            public void onNext(List list) {
                                // Results are dropped if the field changed since the search began;
                                // typing "an" then "ann" ignores late results for "an", so the
                                // grid never shows an older query.
                                if (!filterString.equals(mEtSearch.getText().toString().trim())) {
                                    return;
                                }
                                // A null or empty result shows the no-result label but is still
                                // set on the search adapter, leaving the grid blank.
                                if (list == null || list.isEmpty()) {
                                    mTvNoResult.setVisibility(View.VISIBLE);
                                } else {
                                    mTvNoResult.setVisibility(View.GONE);
                                }
                                searchAdapter.setMembers(list);
                                mAvatarRecyclerView.setAdapter(searchAdapter);
                            }
                        });
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @OnClick(R.id.iv_allmember_clear)
    public void clickBtnClear() {
        // Setting empty text fires onTextChanged, which restores the full list and hides this
        // icon.
        mEtSearch.setText("");
    }

    /**
     * Runs on the main thread; only type 1 events for a uid present in this dialog's member map
     * redraw the full-list adapter, and every other event is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleEvent(MemberEvent event) {
        if (event.getType() == 1) {
            long uin = event.getMemberUid();
            if (dialogDetail != null && dialogDetail.members != null && dialogDetail.members.containsKey(uin)) {
                memberAdapter.notifyDataSetChanged();
            }
        }
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_allmemberlist);
        ButterKnife.bind(this);
        // Views are bound first since every init step uses them; initData must precede initToolbar
        // and initRecyclerView, which read the filled members list.
        initData();
        initToolbar();
        initRecyclerView();
        // The check avoids a second registration, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // initSearch comes last because its listener uses both adapters created in
        // initRecyclerView.
        initSearch();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering on destroy stops events reaching a finished activity.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        switch (itemId) {
            // The toolbar's navigation icon arrives as the home item and closes the screen.
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Grid adapter used for both the full list and search results; setMembers swaps the list
     * reference and redraws everything.
     */
    private class MemberAdapter extends RecyclerView.Adapter {
        private List<GroupMember> memberList;
        /**
         * Size recorded by the last getItemCount call; getItemViewType compares positions against
         * it.
         */
        private int memberCount = 0;

        @Override
        public int getItemViewType(int position) {
            // Positions below the recorded count are avatar cells (type 1); any other position
            // gets a plain image view (type 2) that onBindViewHolder leaves unfilled.
            if (position < memberCount) {
                return 1;
            } else {
                return 2;
            }
        }

        @Override
        public int getItemCount() {
            if (memberList != null) {
                memberCount = memberList.size();
            } else {
                memberCount = 0;
            }
            return memberCount;
        }

        /**
         * The list is stored as given rather than copied, so later changes to it show after the
         * next notify.
         */
        public void setMembers(List<GroupMember> members) {
            this.memberList = members;
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View v = null;
            if (viewType == 1) {
                v = new MemberAvatarCell(AllMemberListActivity.this);
            } else if (viewType == 2) {
                ImageView iv = new ImageView(AllMemberListActivity.this);
                iv.setScaleType(ImageView.ScaleType.FIT_START);
                v = iv;
            }
            // Every cell spans its column width and sizes its own height.
            v.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new MemberViewHolder(v);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            int type = getItemViewType(position);
            // Only avatar cells are bound.
            if (type == 1) {
                boolean isManager = false;
                String alias = "";
                String url = "";
                long uid = 0;
                GroupMember groupMember = memberList.get(position);
                if (groupMember != null && groupMember.admin) {
                    isManager = true;
                }
                // A contact with a non-empty alias wins and supplies uin, alias and avatar;
                // otherwise the member's alias is used, then its name, then a session id built
                // from its uid, with the member's own avatar.
                User user = ContactManager.getInstance().getUserByUin(groupMember.memberUid);
                if (user != null && !TextUtils.isEmpty(user.alias)) {
                    uid = user.uin;
                    alias = user.alias;
                    url = user.smallAvatarUrl;
                } else if (groupMember != null) {
                    uid = groupMember.memberUid;
                    alias = groupMember.memberAlias;
                    if (TextUtils.isEmpty(alias)) {
                        alias = groupMember.memberName;
                    }
                    if (TextUtils.isEmpty(alias)) {
                        alias = MessageUtils.buildSessionId(groupMember.memberUid);
                    }
                    url = groupMember.memberSmallAvatarUrl;
                }
                MemberAvatarCell cell = (MemberAvatarCell) holder.itemView;
                // Copied into a final local so the click listener keeps the uid resolved at bind
                // time.
                final long memberUin = uid;

                cell.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A uid of 0 means neither contact nor member supplied one, so the tap
                        // does nothing.
                        if (memberUin == 0) {
                            return;
                        }
                        boolean isKnown = ContactManager.getInstance().isKnownUser(memberUin);
                        PackageIntent intent = new PackageIntent();
                        // Users not in contacts, other than the current user, go to the request
                        // screen with the member's name, avatar and alias; known users and oneself
                        // go to the info screen.
                        if (!isKnown && memberUin != CurrentUserManager.getInstance().getUin()) {//陌生人
                            intent.putExtra("from_where", (byte) 2);
                            intent.putExtra("userId", groupMember.memberUid);
                            intent.putExtra("USER.KEY_NAME", groupMember.memberName);
                            intent.putExtra("USER.KEY_AVATAR", groupMember.memberSmallAvatarUrl);
                            intent.putExtra("extra", groupMember.memberAlias);
                            intent.setAction("org.sydetix.dao.user.UserRequestActivity");
                            startActivity(intent);
                        } else {
                            intent.putExtra("userId", memberUin);
                            // The info screen also gets the member's alias in this group when the
                            // dialog's member map holds the uid.
                            GroupMember gm = dialogDetail.members.get(memberUin);
                            if (gm != null) {
                                intent.putExtra("UserParams.GroupAlias", gm.memberAlias);
                            }
                            intent.setAction("org.sydetix.dao.user.UserInfoActivity");
                            startActivity(intent);
                        }
                    }
                });
                // isManager is true only for members flagged admin.
                cell.setMemberInfo(alias, url, isManager);
            }
        }

        private class MemberViewHolder extends RecyclerView.ViewHolder {

            public MemberViewHolder(@NonNull View itemView) {
                super(itemView);
            }
        }
    }
}
