/*
 * Searches the link and group-invitation messages of one dialog and shows them in a list. search
 * gets the messages from MessageStore, or reuses the list cached by an earlier empty-keyword
 * search. It keeps only messages whose media attribute text contains the keyword, or whose source
 * or destination id belongs to someone whose name contains it. showResults caches results from an
 * empty-keyword search and gives every result to LinkAdapter. The adapter deserializes each
 * message's media to draw a link row or an invitation row. Tapping a link opens a web page
 * activity, and tapping an invitation joins that group.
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

import org.sydetix.base.core.BaseActivity;
import org.sydetix.dao.common.PackageIntent;
import org.sydetix.dao.common.text.LinkUtils;
import org.sydetix.dao.dialogs.adapter.ContactActionHelper;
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
import org.telegram.sgnet.SGMediaObject;
import org.telegram.sgnet.SGMediaStore;

public class ChatLinkSearchFragment extends BaseSearchFragment {
    static final String TAG = ChatLinkSearchFragment.class.getSimpleName();

    /**
     * Read from the arguments in initData. getDialogDetail and the adapter's display-name lookups
     * depend on it being set first.
     */
    private long dialogId;
    private LinkAdapter adapter;
    /**
     * Written by search and read later by showResults and the adapter, so highlighting and caching
     * follow the last search run.
     */
    private String keyword;
    /**
     * Holds the unfiltered list from the last empty-keyword search, so a later keyword search
     * filters in memory instead of querying MessageStore again. It is cleared when a result is
     * empty.
     */
    private List<LMessage> cachedMessages;

    @BindView(R.id.recycler)
    RecyclerView recyclerView;

    private SGLocalRPC.LBaseChatDialogDetail getDialogDetail() {
        return DialogCenter.getInstance().getDetail(dialogId);
    }

    public static ChatLinkSearchFragment newInstance(long dialogId) {
        Bundle bundle = new Bundle();
        bundle.putLong("dialogId", dialogId);
        ChatLinkSearchFragment fragment = new ChatLinkSearchFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mRootView = inflater.inflate(R.layout.fragment_chat_record_search, container, false);
        ButterKnife.bind(this, mRootView);
        return mRootView;
    }

    @Override
    public void initData() {
        // The dialog id is read here, after the arguments set by newInstance are in place, and is
        // needed before any search.
        dialogId = getArguments().getLong("dialogId");
        setupRecyclerView();
    }

    private void setupRecyclerView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new LinkAdapter();
        recyclerView.setAdapter(adapter);
    }

    @Override
    public boolean onBackPressed() {
        getActivity().onBackPressed();
        return true;
    }

    @Override
    public List<?> search(CharSequence src, long srcGuid) {
        // String.valueOf turns a null CharSequence into the text "null" instead of throwing, and
        // trimming means a search for only spaces counts as empty.
        keyword = String.valueOf(src).trim();
        LogUtils.error(" onSearch: " + src);
        // The cache is used only for a non-empty keyword when it holds at least one message.
        // Otherwise the store is queried with srcGuid, while the name filtering below uses
        // dialogId.
        List<LMessage> messages = (!TextUtils.isEmpty(keyword) && cachedMessages != null && cachedMessages.size() != 0) ? cachedMessages :
                MessageStore.getInstance().getLinkAndInvitationMessages(srcGuid);

        // An empty keyword returns the whole list unfiltered, and showResults then stores it as
        // the cache.
        if (TextUtils.isEmpty(keyword)) {
            return messages;
        }
        SGLocalRPC.LBaseChatDialogDetail detail = getDialogDetail();
        if (detail == null) {
            // Without dialog details no names can be matched, so the list is returned unfiltered.
            return messages;
        }

        //按昵称过滤
        Set<Long> sendersIds = new ArraySet<>();
        // In a group, every member whose memberName contains the keyword adds their uid. The match
        // is a plain case-sensitive substring check.
        if (detail instanceof SGLocalRPC.LGroupChatDialogDetail) {
            for (GroupMember member : ((SGLocalRPC.LGroupChatDialogDetail) detail).members.values()) {
                if (member.memberName.contains(keyword)) {
                    sendersIds.add(member.memberUid);
                }
            }
        } else {
            // In a private chat at most one id is added, from the first check that matches. The
            // dialog title adds the peer's dialog id. Otherwise the user's own nickname adds their
            // own uin. Otherwise the friend's nickname, then alias, adds the friend's uin.
            UserConfig user = CurrentUserManager.getInstance().getUserConfig();
            if (detail.dialogTitle.contains(keyword)) {
                sendersIds.add(detail.dialogId);
            } else if (user != null && !TextUtils.isEmpty(user.nickName)
                    && user.nickName.contains(keyword)) {
                sendersIds.add(user.getUin());
            } else {
                User friend = MessageStore.getInstance().getUser(detail.dialogId);
                if (friend != null) {
                    if (!TextUtils.isEmpty(friend.nickName) && friend.nickName.contains(keyword))
                        sendersIds.add(friend.getUin());
                    else if (!TextUtils.isEmpty(friend.alias) && friend.alias.contains(keyword)) {
                        sendersIds.add(friend.getUin());
                    }
                }
            }
        }

        //按消息内容和发送人过滤
        List<LMessage> filteredMessages = new ArrayList<>();
        // Example: with keyword "abc" and sendersIds {5}, a message whose media attribute lacks
        // "abc" but whose srcUin is 5 is still kept. A message matching neither test is dropped.
        for (LMessage message : messages) {
            boolean matched = false;
            String content = message.getMediaAttribute();
            if (content.contains(keyword)) {
                matched = true;
            } else if (sendersIds.contains(message.getSrcUin()) || sendersIds.contains(message.getDestUin())) {
                matched = true;
            }
            if (matched)
                filteredMessages.add(message);
        }
        return filteredMessages;
    }

    @Override
    public void showResults(List<?> result) {
        // An empty or null result empties the cache and the adapter, so the next keyword search
        // queries the store again.
        if (result == null || result.size() <= 0) {
            if (cachedMessages != null)
                cachedMessages.clear();
            if (adapter != null)
                adapter.setMessages(null);
        } else {
            // Only empty-keyword results are cached, so the cache never holds a list that was
            // already filtered.
            if (TextUtils.isEmpty(keyword)) {
                cachedMessages = (List<LMessage>) result;
            }
            // The adapter keeps this same list reference; it is not copied.
            adapter.setMessages((List<LMessage>) result);
        }
    }

    class LinkAdapter extends RecyclerView.Adapter<LinkViewHolder> {
        /**
         * Null until the first setMessages call; getItemCount treats null as empty.
         */
        List<LMessage> messages;

        @Override
        public LinkViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = getActivity().getLayoutInflater().inflate(R.layout.item_search_link, parent, false);
            LinkViewHolder vh = new LinkViewHolder(v);

            return vh;
        }

        @Override
        public void onBindViewHolder(final LinkViewHolder holder, int position) {
            final LMessage message = messages.get(position);

            // The avatar comes from the sender; an unknown user gives an empty URL, so the default
            // icon drawable is shown.
            SGLocalRPC.LUser user = DialogCenter.getInstance().getUser(message.srcUin);
            String iconUrl = user != null ? user.smallAvatarUrl : "";
            MessageUtils.loadImageInto(holder.icon, iconUrl, R.drawable.default_user_icon);

            String name = DialogCenter.getInstance().getDisplayName(dialogId, message.srcUin);
            // The keyword is highlighted in the name only when a keyword is set.
            if (!TextUtils.isEmpty(keyword)) {
                holder.nameView.setText(LinkUtils.linkifyKeyword(name, keyword, null));
            } else {
                holder.nameView.setText(name);
            }
            holder.timeView.setText(LocaleManager.formatChatDate(message.getMsgSendTime() / 1000));

            // When the media cannot be deserialized, the title is hidden, the content is emptied
            // and the click listener is removed. This reset matters because a recycled holder may
            // still show another message's row.
            final SGMediaObject media = SGMediaStore.Instance().SGdeserialize(message.mediaConstructor, message.mediaAttribute, false);
            if (media == null) {
                holder.titleView.setVisibility(View.GONE);
                holder.contentView.setText("");
                holder.itemView.setOnClickListener(null);
                return;
            }

            // A link row shows the URL as content with the keyword highlighted. The title is shown
            // only when the link has one.
            if (media instanceof SGMediaObject.Link) {
                SGMediaObject.Link link = (SGMediaObject.Link) media;
                holder.contentView.setText(LinkUtils.linkifyKeyword(link.url, keyword, null));
                if (TextUtils.isEmpty(link.title)) {
                    holder.titleView.setVisibility(View.GONE);
                } else {
                    holder.titleView.setText(LinkUtils.linkifyKeyword(link.title, keyword, null));
                    holder.titleView.setVisibility(View.VISIBLE);
                }
            } else if (media instanceof SGMediaObject.GroupInvitation) {
                // The invitation text is the first tip formatted with the inviter's nickname and
                // the group title, followed by the second tip.
                SGMediaObject.GroupInvitation invitation = (SGMediaObject.GroupInvitation) media;
                String text = String.format(LocaleManager.getLocalizedString("GroupInvitationTips", R.string.GroupInvitationTips), invitation.inviteFromNickName, invitation.groupTitle);
                text += LocaleManager.getLocalizedString("GroupInvitationTips2", R.string.GroupInvitationTips2);
                holder.contentView.setText(LinkUtils.linkifyKeyword(text, keyword, null));
                holder.titleView.setText(getString(R.string.GroupInvitationTitle));
                holder.titleView.setVisibility(View.VISIBLE);
            }

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The click is chosen by the same media type test used to draw the row.
                    if (media instanceof SGMediaObject.Link) {
                        SGMediaObject.Link link = (SGMediaObject.Link) media;

                        // The web page activity is opened by class name through PackageIntent. Its
                        // menu is shown only for messages not flagged to burn after reading.
                        Intent intent = new PackageIntent("org.sydetix.dao.common.WebViewActivity");
                        intent.putExtra("title", "网页");
                        intent.putExtra("key.page", (byte) 3);
                        intent.putExtra("key.url", link.url);
                        intent.putExtra("showMenu", !message.burnAfterReadingFlag);
                        startActivity(intent);
                    } else if (media instanceof SGMediaObject.GroupInvitation) {
                        SGMediaObject.GroupInvitation invitation = (SGMediaObject.GroupInvitation) media;
                        // The host activity is cast to BaseActivity, so this fragment must be
                        // hosted by one.
                        ContactActionHelper.getInstance().joinGroupByInvitation((BaseActivity) getActivity(), invitation, dialogId);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return messages == null ? 0 : messages.size();
        }

        /**
         * Replaces the list reference and redraws every row, with no item-level change events.
         */
        public void setMessages(List<LMessage> messages) {
            this.messages = messages;
            notifyDataSetChanged();
        }
    }

    /**
     * Looks up each row's subviews once when the holder is created, so binding only sets their
     * content.
     */
    private class LinkViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView nameView;
        TextView timeView;
        TextView titleView;
        TextView contentView;

        public LinkViewHolder(View view) {
            super(view);

            icon = (ImageView) view.findViewById(R.id.iv_search_icon);
            nameView = (TextView) view.findViewById(R.id.tv_search_name);
            timeView = (TextView) view.findViewById(R.id.tv_time);
            titleView = (TextView) view.findViewById(R.id.tv_chat_link_title);
            contentView = (TextView) view.findViewById(R.id.content_text);
        }
    }
}
