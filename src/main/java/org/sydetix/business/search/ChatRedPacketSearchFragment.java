/*
 * Shows one dialog's messages in a RecyclerView and narrows them by a keyword typed into the
 * hosting search activity. search picks a base list and filters it. The base list is the dialog's
 * message stub from MessageStore unless an earlier keyword-free result was cached in
 * searchResults. Filtering keeps messages whose media attribute contains the keyword, or whose
 * sender or receiver is a user whose name matches. showResults caches keyword-free lists and hands
 * every list to RedPacketAdapter, which draws avatar, highlighted name and time and opens the chat
 * at that message on tap. initData must run before showResults receives a non-empty list, because
 * it creates the adapter that showResults uses without a null check.
 */
package org.sydetix.business.search;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.collection.ArraySet;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import app.chat.display.LocaleManager;
import app.chat.display.MessageUtils;

import org.sydetix.dao.common.PackageIntent;
import org.sydetix.dao.common.text.LinkUtils;
import org.sydetix.dao.dialogs.SGChatActivity;
import org.sydetix.account.CurrentUserManager;
import org.sydetix.account.DialogCenter;
import org.sydetix.account.MessageStore;
import org.sydetix.foundation.db.greendao.bean.GroupMember;
import org.sydetix.foundation.db.greendao.bean.LMessage;
import org.sydetix.foundation.db.greendao.bean.User;
import org.sydetix.foundation.db.greendao.bean.UserConfig;
import org.sydetix.foundation.event.LogUtils;
import org.sydetix.lite.R;
import org.telegram.sgnet.SGLocalRPC;
import org.telegram.sgnet.SGMediaStore;

public class ChatRedPacketSearchFragment extends BaseSearchFragment {
    static final String TAG = ChatRedPacketSearchFragment.class.getSimpleName();

    @BindView(R.id.recycler)
    RecyclerView recyclerView;

    private RedPacketAdapter adapter;
    private long dialogId;
    private String keyword;

    /**
     * Holds the last list shown while the keyword was empty, so that later keyword searches filter
     * it instead of reloading from MessageStore; it is cleared whenever an empty result is shown.
     */
    private List<LMessage> searchResults;

    /**
     * Uses the dialogId field set in initData rather than the search parameter; the result may be
     * null, in which case search skips name matching.
     */
    private SGLocalRPC.LBaseChatDialogDetail getDialogDetail() {
        return DialogCenter.getInstance().getDetail(dialogId);
    }

    /**
     * The id is stored under "dialogId", the same key initData reads back.
     */
    public static ChatRedPacketSearchFragment newInstance(long dialogId) {
        Bundle args = new Bundle();
        args.putLong("dialogId", dialogId);
        ChatRedPacketSearchFragment fragment = new ChatRedPacketSearchFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void setupRecyclerView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new RedPacketAdapter();
        recyclerView.setAdapter(adapter);
    }

    @Override
    public List<?> search(CharSequence cs, long dialogId) {

        // Trimming makes an all-whitespace query count as empty, which means no filtering.
        keyword = String.valueOf(cs).trim();
        LogUtils.error(" onSearch: " + cs);

        List<LMessage> list;
        // Example: a first search with "" loads the stub list and showResults caches it; a
        // following search for "ab" filters that cached list instead.
        if (TextUtils.isEmpty(keyword) || searchResults == null || searchResults.size() == 0) {
            list = MessageStore.getInstance().getMessagesStub(dialogId);
        } else {
            list = searchResults;
        }
        // With an empty keyword the base list is returned unfiltered.
        if (!TextUtils.isEmpty(keyword)) {
            SGLocalRPC.LBaseChatDialogDetail detail = getDialogDetail();
            // Without dialog detail no names can be matched, so the whole base list is returned.
            if (detail == null) {
                return list;
            }
            // Collects the uins of users whose names contain the keyword; String.contains makes
            // the match case-sensitive.
            Set<Long> uinSet = new ArraySet<>();
            // In a group, each member whose memberName contains the keyword contributes its
            // memberUid.
            if (detail instanceof SGLocalRPC.LGroupChatDialogDetail) {
                SGLocalRPC.LGroupChatDialogDetail gDetail = (SGLocalRPC.LGroupChatDialogDetail) detail;
                for (GroupMember member : gDetail.members.values()) {
                    if (member.memberName.contains(keyword)) {
                        uinSet.add(member.memberUid);
                    }
                }
            } else {
                // In a one-to-one dialog the checks are exclusive and only the first hit adds a
                // uin. The order is the dialog title (adding the dialog id), then the current
                // user's nickname, then the contact's nickname, then the contact's alias.
                UserConfig mine = CurrentUserManager.getInstance().getUserConfig();
                if (detail.dialogTitle.contains(keyword)) {
                    uinSet.add(detail.dialogId);
                } else if (mine != null && !TextUtils.isEmpty(mine.nickName) && mine.nickName.contains(keyword)) {
                    uinSet.add(mine.getUin());
                } else {
                    User contact = MessageStore.getInstance().getUser(detail.dialogId);
                    if (contact != null) {
                        if (!TextUtils.isEmpty(contact.nickName) && contact.nickName.contains(keyword)) {
                            uinSet.add(contact.getUin());
                        } else if (!TextUtils.isEmpty(contact.alias) && contact.alias.contains(keyword)) {
                            uinSet.add(contact.getUin());
                        }
                    }
                }
            }
            // A message is kept once, either for a media-attribute match or for a sender or
            // receiver in uinSet; each continue stops a second add.
            List<LMessage> results = new ArrayList<>();
            for (LMessage msg : list) {
                if (msg.getMediaAttribute().contains(keyword)) {
                    results.add(msg);
                    continue;
                }
                if (uinSet.contains(msg.getSrcUin()) || uinSet.contains(msg.getDestUin())) {
                    results.add(msg);
                    continue;
                }
            }
            return results;
        }
        return list;
    }

    @Override
    public void showResults(List<?> results) {
        // A null or empty result clears the cache and shows an empty list, so the next keyword
        // search reloads from MessageStore.
        if (results == null || results.size() <= 0) {
            if (searchResults != null) {
                searchResults.clear();
            }
            if (adapter != null) {
                adapter.setMessages(new ArrayList<LMessage>());
            }
            return;
        }

        // Only keyword-free lists are cached, so a filtered list never becomes the base for later
        // searches.
        if (TextUtils.isEmpty(keyword)) {
            searchResults = (List<LMessage>) results;
        }
        // Unchecked cast: search only ever returns LMessage lists.
        adapter.setMessages((List<LMessage>) results);
    }

    @Override
    public void initData() {
        // Reads the id written by newInstance; Bundle.getLong yields 0 if the key is absent. The
        // adapter is then created here.
        dialogId = getArguments().getLong("dialogId");
        setupRecyclerView();
    }

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_chat_record_search, container, false);
        ButterKnife.bind(this, contentView);
        return contentView;
    }

    /**
     * Hands back navigation to the activity and returns true to report the press as handled.
     */
    @Override
    public boolean onBackPressed() {
        getActivity().onBackPressed();
        return true;
    }

    /**
     * Binds one row per message of the current list; messages is null until setMessages is first
     * called.
     */
    class RedPacketAdapter extends RecyclerView.Adapter<ChatRedPacketSearchFragment.RedPacketViewHolder> {
        List<LMessage> messages;

        /**
         * Replaces the list and redraws every row; the list object is used directly, so later
         * changes to it show on the next redraw.
         */
        public void setMessages(List<LMessage> messages) {
            this.messages = messages;
            notifyDataSetChanged();
        }

        @Override
        public void onBindViewHolder(final ChatRedPacketSearchFragment.RedPacketViewHolder holder, int position) {
            final LMessage message = messages.get(position);

            // Avatar URL comes from DialogCenter's user record; an unknown sender yields an empty
            // URL, passed together with default_user_icon.
            SGLocalRPC.LUser contact = DialogCenter.getInstance().getUser(message.srcUin);
            String iconUrl = contact != null ? contact.smallAvatarUrl : "";
            MessageUtils.loadImageInto(holder.avatarView, iconUrl, R.drawable.default_user_icon);

            // The display name is resolved for this fragment's dialog and sender, and the current
            // keyword is highlighted through LinkUtils when one is set.
            String name = DialogCenter.getInstance().getDisplayName(dialogId, message.srcUin);
            if (!TextUtils.isEmpty(keyword)) {
                holder.nameView.setText(LinkUtils.linkifyKeyword(name, keyword, null));
            } else {
                holder.nameView.setText(name);
            }
            // The send time is divided by 1000 using integer division before formatting, e.g.
            // 12345678 becomes 12345.
            holder.timeView.setText(LocaleManager.formatChatDate(message.getMsgSendTime() / 1000));

            // Holders are recycled, so the listener is cleared first; otherwise a row whose media
            // fails to deserialize would keep the click action of a message shown earlier.
            holder.itemView.setOnClickListener(null);
            // Rows whose media constructor and attribute do not deserialize stay non-clickable.
            if (SGMediaStore.Instance().SGdeserialize(message.mediaConstructor, message.mediaAttribute, false) == null) return;

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the chat screen by class name, passing the dialog id and this
                    // message's id under startMsgIdKey.
                    Intent intent = new PackageIntent("org.sydetix.dao.dialogs.SGChatActivity");
                    intent.putExtra("dialogId", dialogId);
                    intent.putExtra(SGChatActivity.startMsgIdKey, message.getId());
                    startActivity(intent);
                }
            });
        }

        @Override
        public ChatRedPacketSearchFragment.RedPacketViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated with attachToRoot false because RecyclerView attaches item views itself.
            View contentView = getActivity().getLayoutInflater().inflate(R.layout.item_search_redpacket, parent, false);
            return new ChatRedPacketSearchFragment.RedPacketViewHolder(contentView);
        }

        @Override
        public int getItemCount() {
            return messages == null ? 0 : messages.size();
        }
    }

    /**
     * Only the avatar, name and time views are kept in fields; onBindViewHolder fills just these
     * three.
     */
    private class RedPacketViewHolder extends RecyclerView.ViewHolder {
        ImageView avatarView;
        TextView nameView;
        TextView timeView;

        public RedPacketViewHolder(View view) {
            super(view);
            avatarView = view.findViewById(R.id.iv_search_icon);
            ImageView iconView = view.findViewById(R.id.iv_chat_redpacket_icon);
            nameView = view.findViewById(R.id.tv_search_name);
            timeView = view.findViewById(R.id.tv_time);
            TextView blessing = view.findViewById(R.id.tv_chat_redpacket_blessing);
            TextView get = view.findViewById(R.id.tv_chat_redpacket_get);
            TextView type = view.findViewById(R.id.tv_chat_redpacket_type);
            ImageView ali = view.findViewById(R.id.ali_rp_icon);
        }
    }
}
