/*
 * Shows, for one group message, which members have read it and which received it without reading.
 * readArguments deserializes a GroupChatAckNotification from the "extra" argument and splits its
 * members into readList and arriveList. Each list then gets its own RecyclerView, inner Adapter,
 * empty-state text and "more" row. Each adapter shows at most three rows until its more row is
 * tapped. Only read-list rows can be tapped to reveal both read and arrival times.
 */
package org.sydetix.dao.dialogs.view.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.ArrayList;

import app.chat.display.LocaleManager;
import app.chat.display.MessageUtils;

import org.sydetix.account.DialogCenter;
import org.sydetix.base.core.BaseFragment;
import org.sydetix.dao.setting.util.DividerItemDecoration2;
import org.sydetix.foundation.ui.widget.FullyLinearLayoutManager;
import org.sydetix.lite.R;
import org.telegram.xlnet.XLNotificationObject;
import org.telegram.xlnet.XLNotificationStore;

public class MsgDetailGroupFragment extends BaseFragment {
    @BindView(R.id.rv_msg_detail_group_read_list)
    RecyclerView mRvReadList;

    @BindView(R.id.rv_msg_detail_group_arrive_list)
    RecyclerView mRvArriveList;

    @BindView(R.id.tv_msg_detail_group_read_empty)
    TextView mTvReadEmpty;

    @BindView(R.id.tv_msg_detail_group_arrive_empty)
    TextView mTvArriveEmpty;

    @BindView(R.id.layout_msg_detail_group_read_more)
    View mLayoutReadMore;

    @BindView(R.id.layout_msg_detail_group_arrive_more)
    View mLayoutArriveMore;

    @BindView(R.id.tv_msg_detail_group_read_more)
    TextView mTvReadMoreTip;

    @BindView(R.id.tv_msg_detail_group_arrive_more)
    TextView mTvArriveMoreTip;

    @BindView(R.id.iv_msg_detail_group_read_more)
    ImageView mIvReadMoreArrow;
    @BindView(R.id.iv_msg_detail_group_arrive_more)
    ImageView mIvArriveMoreArrow;



    /**
     * readList holds members with both arrivalFlag and readFlag set; arriveList holds members who
     * arrived but are unread. Both are filled once in readArguments and shared with their
     * adapters.
     */
    private ArrayList<XLNotificationObject.GroupMemberAckNotification> readList = new ArrayList<>();
    private ArrayList<XLNotificationObject.GroupMemberAckNotification> arriveList = new ArrayList<>();

    /**
     * Kept as fields so the more-row click handlers can hand them to toggleList.
     */
    private Adapter readAdapter;
    private Adapter arriveAdapter;

    /**
     * Passed to resolveDisplayName so names are looked up within this group.
     */
    private long dialogId;

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHideHeaderView(false);
        View v = inflater.inflate(R.layout.fragment_msg_detail_group, null);
        ButterKnife.bind(this, v);

        return v;
    }

    @Override
    public void initData() {

        // Must run first; both setup methods size their views from the lists filled here.
        readArguments();

        setupReadList();

        setupArriveList();
    }

    private void readArguments() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            dialogId = arguments.getLong("dialogId");
            String extra = arguments.getString("extra");
            if (!TextUtils.isEmpty(extra)) {
                // Deserializes using GroupChatAckNotification.constructor as the type id, then
                // casts to that class.
                XLNotificationObject.GroupChatAckNotification groupChatAckNotification = (XLNotificationObject.GroupChatAckNotification) XLNotificationStore.Instance().SGdeserialize(XLNotificationObject.GroupChatAckNotification.constructor, extra);
                int size = groupChatAckNotification.groupMemberAckNotificationList.size();
                for (int i = 0; i < size; i++) {
                    XLNotificationObject.GroupMemberAckNotification notification = groupChatAckNotification.groupMemberAckNotificationList.get(i);
                    // Members are sorted by their flags. With arrival and read both true, a member
                    // goes to readList. With arrival true and read false, it goes to arriveList.
                    // With arrival false, the member is dropped whatever readFlag holds.
                    if (notification.arrivalFlag) {
                        if (notification.readFlag) {
                            readList.add(notification);
                        } else {
                            arriveList.add(notification);
                        }
                    }
                }
            }
        }
    }

    private void setupArriveList() {
        FullyLinearLayoutManager pagLinearLayoutManager = new FullyLinearLayoutManager(getContext());
        pagLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRvArriveList.setLayoutManager(pagLinearLayoutManager);
        // false makes arrived-only rows not tappable, so they never expand.
        arriveAdapter = new Adapter(arriveList, false);
        mRvArriveList.setAdapter(arriveAdapter);
        mRvArriveList.addItemDecoration(new DividerItemDecoration2(getContext(), R.drawable.list_divider_dp15));
        mRvArriveList.setHasFixedSize(true);
        // Nested scrolling is turned off so this list does not scroll on its own inside the page.
        mRvArriveList.setNestedScrollingEnabled(false);
        if (arriveList != null && !arriveList.isEmpty()) {
            mRvArriveList.setVisibility(View.VISIBLE);
            mTvArriveEmpty.setVisibility(View.GONE);
            // Matches the adapter's cap of three. For example, 3 entries show no more row, while 4
            // entries show the row with the first three listed.
            if (arriveList.size() > 3) {
                mLayoutArriveMore.setVisibility(View.VISIBLE);
            } else {
                mLayoutArriveMore.setVisibility(View.GONE);
            }
        } else {
            // An empty list hides both the RecyclerView and the more row and shows the empty text
            // instead.
            mRvArriveList.setVisibility(View.GONE);
            mLayoutArriveMore.setVisibility(View.GONE);
            mTvArriveEmpty.setVisibility(View.VISIBLE);
        }
    }

    private void setupReadList() {
        FullyLinearLayoutManager pagLinearLayoutManager = new FullyLinearLayoutManager(getContext());
        pagLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRvReadList.setLayoutManager(pagLinearLayoutManager);
        // true lets read rows be tapped to show both timestamps.
        readAdapter = new Adapter(readList, true);
        mRvReadList.setAdapter(readAdapter);
        mRvReadList.addItemDecoration(new DividerItemDecoration2(getContext(), R.drawable.list_divider_dp15));
        mRvReadList.setHasFixedSize(true);
        mRvReadList.setNestedScrollingEnabled(false);
        if (readList != null && !readList.isEmpty()) {
            mRvReadList.setVisibility(View.VISIBLE);
            mTvReadEmpty.setVisibility(View.GONE);
            if (readList.size() > 3) {
                mLayoutReadMore.setVisibility(View.VISIBLE);
            } else {
                mLayoutReadMore.setVisibility(View.GONE);
            }
        } else {
            mRvReadList.setVisibility(View.GONE);
            mLayoutReadMore.setVisibility(View.GONE);
            mTvReadEmpty.setVisibility(View.VISIBLE);
        }
    }



    @OnClick(R.id.layout_msg_detail_group_arrive_more)
    public void clickLayoutArriveMore() {
        toggleList(arriveAdapter, mTvArriveMoreTip, mIvArriveMoreArrow);
    }

    @OnClick(R.id.layout_msg_detail_group_read_more)
    public void clickLayoutReadMore() {
        toggleList(readAdapter, mTvReadMoreTip, mIvReadMoreArrow);
    }

    /**
     * Flips the given adapter's showLimited and updates the tip and arrow to match. Limited shows
     * check_all with a down arrow; expanded shows Hide with an up arrow. The local named
     * readShowLimited serves both lists.
     */
    protected void toggleList(Adapter adapter, TextView tipTv, ImageView arrow) {
        boolean readShowLimited = adapter.showLimited;
        readShowLimited = !readShowLimited;
        adapter.setShowLimited(readShowLimited);
        if (readShowLimited) {
            tipTv.setText(R.string.check_all);
            arrow.setImageResource(R.drawable.ic_search_arrow_down);
        } else {
            tipTv.setText(R.string.Hide);
            arrow.setImageResource(R.drawable.ic_search_arrow_up);
        }

    }

    /**
     * Binds one member list. showLimited caps the row count at three, clickable decides whether
     * rows react to taps, and selectedPosition marks the one expanded row, with -1 meaning none.
     */
    class Adapter extends RecyclerView.Adapter {
        private boolean showLimited = true;
        private boolean clickable = true;
        private int selectedPosition = -1;

        private ArrayList<XLNotificationObject.GroupMemberAckNotification> members;

        public Adapter(ArrayList<XLNotificationObject.GroupMemberAckNotification> members, boolean clickable) {
            this.members = members;
            this.clickable = clickable;
        }

        /**
         * For example, 5 members give 3 rows while limited and 5 once expanded; a null list gives
         * 0.
         */
        @Override
        public int getItemCount() {
            if (members == null) {
                return 0;
            } else {
                if (showLimited) {
                    if (members.size() > 3) {
                        return 3;
                    } else {
                        return members.size();
                    }
                } else {
                    return members.size();
                }
            }
        }

        /**
         * notifyDataSetChanged rebinds every row, so the previously expanded row collapses as the
         * new one expands.
         */
        public void setSelectedPosition(int selectedPosition) {
            this.selectedPosition = selectedPosition;
            notifyDataSetChanged();
        }

        public void setShowLimited(boolean showLimited) {
            this.showLimited = showLimited;
            notifyDataSetChanged();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            ViewHolder holder = (ViewHolder) viewHolder;
            XLNotificationObject.GroupMemberAckNotification member = members.get(position);

            MessageUtils.loadImageInto(holder.avatar, member.smallAvatarUrl, R.drawable.default_user_icon);

            // Prefers the name DialogCenter resolves for this group; an empty result falls back to
            // the member's nickName.
            String displayName = DialogCenter.getInstance().resolveDisplayName(dialogId, member.memberUid, false);
            if (TextUtils.isEmpty(displayName)) {
                displayName = member.nickName;
            }
            holder.username.setText(displayName);

            // The expanded row hides the single top date and time and shows read and arrival times
            // side by side.
            if (selectedPosition == position) {
                holder.topDate.setVisibility(View.GONE);
                holder.topTime.setVisibility(View.GONE);
                holder.allLayout.setVisibility(View.VISIBLE);

                holder.readDate.setText(LocaleManager.formatRelativeDate(member.readTime));
                holder.readTime.setText(LocaleManager.formatHourMinute(member.readTime));
                holder.arriveDate.setText(LocaleManager.formatRelativeDate(member.arrivalTime));
                holder.arriveTime.setText(LocaleManager.formatHourMinute(member.arrivalTime));
            } else {
                holder.topDate.setVisibility(View.VISIBLE);
                holder.topTime.setVisibility(View.VISIBLE);
                holder.allLayout.setVisibility(View.GONE);
                // Collapsed rows show the read time for read members and the arrival time
                // otherwise. readList entries therefore show readTime and arriveList entries show
                // arrivalTime.
                if (member.arrivalFlag && member.readFlag) {
                    holder.topDate.setText(LocaleManager.formatRelativeDate(member.readTime));
                    holder.topTime.setText(LocaleManager.formatHourMinute(member.readTime));
                } else {
                    holder.topDate.setText(LocaleManager.formatRelativeDate(member.arrivalTime));
                    holder.topTime.setText(LocaleManager.formatHourMinute(member.arrivalTime));
                }
            }

            // Only the read adapter sets a listener; the arrive adapter never attaches one, so its
            // rows stay inert.
            if (clickable) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping the expanded row collapses it. Tapping another row moves the
                        // expansion there.
                        if (selectedPosition == position) {
                            setSelectedPosition(-1);
                        } else {
                            setSelectedPosition(position);
                        }
                    }
                });
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            // Inflated without a parent, so the XML root's layout params are dropped; full-width,
            // wrap-height params are set explicitly.
            View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_msg_detail_group_status, null);
            itemView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
            return new ViewHolder(itemView);
        }

        private class ViewHolder extends RecyclerView.ViewHolder {
            ImageView avatar;
            TextView username;
            TextView topDate;
            TextView topTime;
            View allLayout;
            TextView readDate;
            TextView readTime;
            TextView arriveDate;
            TextView arriveTime;


            public ViewHolder(View itemView) {
                super(itemView);
                avatar = itemView.findViewById(R.id.iv_item_msg_detail_group_status_avatar);
                username = itemView.findViewById(R.id.tv_item_msg_detail_group_status_username);
                topDate = itemView.findViewById(R.id.tv_item_msg_detail_group_status_top_date);
                topTime = itemView.findViewById(R.id.tv_item_msg_detail_group_status_top_time);
                allLayout = itemView.findViewById(R.id.layout_item_msg_detail_group_status_all);
                readDate = itemView.findViewById(R.id.tv_item_msg_detail_group_status_read_date);
                readTime = itemView.findViewById(R.id.tv_item_msg_detail_group_status_read_time);
                arriveDate = itemView.findViewById(R.id.tv_item_msg_detail_group_status_arrive_date);
                arriveTime = itemView.findViewById(R.id.tv_item_msg_detail_group_status_arrive_time);

            }
        }
    }

    /**
     * Returning false leaves the back press unconsumed, so its handling is left to the caller.
     */
    @Override
    public boolean onBackPressed() {
        return false;
    }
}
