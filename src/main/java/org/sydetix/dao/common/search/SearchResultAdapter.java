/*
 * Binds search hits to rows of a RecyclerView. Each hit is a SearchItem whose value may be a User,
 * LDialog or GroupContact, and whose type number picks how the matched text is shown. setItems
 * copies the given list into the adapter's own list, and setCollapsed switches between showing at
 * most three rows and all of them; both refresh the whole list. onBindViewHolder reads an id,
 * title and avatar from the hit and fills the row. It also sets a click handler that passes the id
 * to the registered listener or, with none set, opens a user or chat screen.
 */
package org.sydetix.dao.common.search;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import app.chat.display.LocaleManager;
import app.chat.display.MessageUtils;
import org.sydetix.account.CurrentUserManager;
import org.sydetix.contacts.ContactManager;
import org.sydetix.dao.common.PackageIntent;
import org.sydetix.dao.common.text.LinkUtils;
import org.sydetix.foundation.db.greendao.bean.GroupContact;
import org.sydetix.foundation.db.greendao.bean.LDialog;
import org.sydetix.foundation.db.greendao.bean.User;
import org.sydetix.foundation.event.DensityUtil;
import org.sydetix.lite.R;

public class SearchResultAdapter extends RecyclerView.Adapter {
    private Context context;
    private ArrayList<SearchItem> items;
    private OnResultClickListener listener;
    /**
     * Starts true, so at most three rows show until setCollapsed(false) is called, however many
     * items are held.
     */
    private boolean collapsed = true;

    public SearchResultAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        // Before the first setItems call the list is null and the adapter reports no rows.
        if (items == null) {
            return 0;
        }
        // With five items, getItemCount returns 3 while collapsed and 5 once expanded.
        if (collapsed) {
            if (items.size() > 3) {
                return 3;
            } else {
                return items.size();
            }
        } else {
            return items.size();
        }
    }

    public void setCollapsed(boolean collapsed) {
        this.collapsed = collapsed;
        notifyDataSetChanged();
    }

    /**
     * Copies the entries rather than keeping the caller's list, so later changes to that list
     * don't reach the adapter; null or empty input leaves an empty list that reports zero rows.
     */
    public void setItems(ArrayList<SearchItem> items) {
        if (this.items == null) {
            this.items = new ArrayList<>();
        } else {
            this.items.clear();
        }
        if (items != null && items.size() > 0) {
            this.items.addAll(items);
        }
        notifyDataSetChanged();
    }

    public void setListener(OnResultClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        ResultViewHolder holder = (ResultViewHolder) viewHolder;
        // position is below getItemCount, which never exceeds items.size(), so this get stays in
        // range while collapsed too.
        final SearchItem item = items.get(position);
        // These defaults stay when the value is none of the three handled types, and id 0 then
        // makes the click handler do nothing.
        long uid = 0;
        String titleText = "";
        String avatar = "";
        boolean isFriend = false;
        if (item.value instanceof User){
            User user = (User) item.value;
            uid = user.uin;
            avatar = user.smallAvatarUrl;
            // An alias, when set, takes the place of the nickname as the title.
            titleText = TextUtils.isEmpty(user.alias) ? user.nickName : user.alias;
            // Only a type 2 hit on a User with an alias counts here, and this decides below
            // whether the match goes on a separate line.
            isFriend = !TextUtils.isEmpty(user.alias) && item.type == 2;
        } else if (item.value instanceof LDialog){
            LDialog ldialog = (LDialog) item.value;
            uid = ldialog.dialogId;
            avatar = ldialog.smallAvatarUrl;
            titleText = ldialog.dialogTitle;
            // ids below this bound belong to users, not groups
            if (uid < 10000000000L) {
                // For a user dialog, a stranger record's alias or nickname overrides the dialog
                // title; if both are empty the dialog title is kept.
                User stranger = ContactManager.getInstance().getStrangerById(uid);
                if (stranger != null) {
                    titleText = TextUtils.isEmpty(stranger.alias) ? stranger.nickName : stranger.alias;
                    if (TextUtils.isEmpty(titleText)) {
                        titleText = ldialog.dialogTitle;
                    }
                }
            }
        }else if (item.value instanceof GroupContact){
            GroupContact groupContact = (GroupContact) item.value;
            uid = groupContact.groupId;
            avatar = groupContact.smallAvatarUrl;
            titleText = groupContact.groupTitle;
        }
        MessageUtils.loadImageInto(holder.avatar, avatar, R.drawable.default_user_icon);
        holder.title.setText(titleText);
        // Types 1 and 3 replace the title computed above with the subtitle passed through
        // highlightIgnoreCase with item.title, and hide the second line.
        if (item.type == 1 || item.type == 3) {
            holder.title.setText(LinkUtils.highlightIgnoreCase(item.subtitle, item.title));
            holder.fromLayout.setVisibility(View.GONE);
        } else if (item.type == 4) {
            holder.fromLayout.setVisibility(View.GONE);
        } else if (item.type == 2) {
            if (isFriend) {
                holder.fromLayout.setVisibility(View.VISIBLE);
                holder.fromLabel.setText(LocaleManager.getLocalizedString("Name", R.string.Name) + "：");
                holder.fromText.setText(LinkUtils.highlightIgnoreCase(item.subtitle, item.title));
            } else {
                holder.title.setText(LinkUtils.highlightIgnoreCase(item.subtitle, item.title));
                holder.fromLayout.setVisibility(View.GONE);
            }
        } else if (item.type == 6) {
            holder.fromLayout.setVisibility(View.VISIBLE);
            holder.fromLabel.setText(LocaleManager.getString(R.string.Contains) + "：");
            holder.fromText.setText(LinkUtils.highlightIgnoreCase(item.subtitle, item.title));
        } else if (item.type == 7) {
            holder.fromLayout.setVisibility(View.VISIBLE);
            holder.fromLabel.setText(LocaleManager.getString(R.string.BankPhone) + "：");
            holder.fromText.setText(LinkUtils.highlightIgnoreCase(item.subtitle, item.title));
        } else if (item.type == 8) {
            holder.fromLayout.setVisibility(View.VISIBLE);
            holder.fromLabel.setText(LocaleManager.getString(R.string.Remark) + "：");
            holder.fromText.setText(LinkUtils.highlightIgnoreCase(LocaleManager.trimAroundMatch(item.subtitle, item.title), item.title));
        } else {
            holder.fromLayout.setVisibility(View.GONE);
        }
        // Copied into finals so the anonymous click listener can capture them.
        final long dialogId = uid;
        final String name = titleText;
        final String avatarUrl = avatar;
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An id of 0 means no id was found for the hit, so the click is ignored.
                if (dialogId != 0) {
                    // A registered listener takes over all navigation and gets the id with the
                    // bound position.
                    if (listener != null) {
                        listener.onResultClick(dialogId, position);
                    } else {
                        // An LDialog with a user id that is neither blocked nor the current user
                        // opens UserRequestActivity. An LDialog with id 12345 from another user
                        // goes there, while a dialog id of 10000000000 or more fails the first
                        // check and opens the chat, as do User and GroupContact hits.
                        boolean canShowUserMore = dialogId < 10000000000L && !ContactManager.getInstance().isBlocked(dialogId) && dialogId != 0
                                && dialogId != CurrentUserManager.getInstance().getUin();
                        if (item.value instanceof LDialog && canShowUserMore) {
                            Intent intent = new PackageIntent("org.sydetix.dao.user.UserRequestActivity");
                            intent.putExtra("userId", dialogId);
                            intent.putExtra("USER.KEY_NAME", name);
                            intent.putExtra("USER.KEY_AVATAR", avatarUrl);
                            intent.putExtra("from_where", (byte) 7);
                            context.startActivity(intent);
                        } else if (dialogId != 0) {
                            Intent intent = new PackageIntent("org.sydetix.dao.dialogs.SGChatActivity");
                            intent.putExtra("dialogId", dialogId);
                            // CLEAR_TOP makes an already running chat activity come forward with
                            // the activities above it closed, instead of a second copy being
                            // stacked.
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            context.startActivity(intent);
                        }
                    }
                }
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // The layout is inflated without a parent, so the next line sets the root's params itself:
        // full width and a fixed height of 59dp converted to pixels.
        View root = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_search_result, null);
        root.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(viewGroup.getContext(), 59.0F)));
        return new ResultViewHolder(root);
    }

    /**
     * Looks up the row's views once per inflated row so each bind reuses them.
     */
    private class ResultViewHolder extends RecyclerView.ViewHolder {
        ImageView avatar;
        TextView title;
        View fromLayout;
        TextView fromLabel;
        TextView fromText;

        public ResultViewHolder(View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.iv_item_search_result_avatar);
            title = itemView.findViewById(R.id.tv_item_search_result_title);
            fromLayout = itemView.findViewById(R.id.layout_item_search_result_from);
            fromLabel = itemView.findViewById(R.id.tv_item_search_result_from);
            fromText = itemView.findViewById(R.id.tv_item_search_result_fromtext);
        }
    }
}
