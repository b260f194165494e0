/*
 * Provides the default message search for one conversation. search runs off the main thread and
 * queries MessageStore when the trimmed keyword is non-empty. showResults, on the main thread,
 * keeps the returned messages and refreshes the list. The adapter reads the messages and keyword
 * fields directly: it shortens each text before the match, shows the sender's avatar, name and
 * time, and opens the conversation at that message on tap.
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

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.List;

import app.chat.display.LocaleManager;
import app.chat.display.MessageUtils;

import org.sydetix.account.DialogCenter;
import org.sydetix.account.MessageStore;
import org.sydetix.dao.common.PackageIntent;
import org.sydetix.dao.common.text.LinkUtils;
import org.sydetix.dao.dialogs.SGChatActivity;
import org.sydetix.foundation.db.greendao.bean.LMessage;
import org.sydetix.foundation.event.LogUtils;
import org.sydetix.lite.R;
import org.telegram.sgnet.SGLocalRPC;

public class ChatRecordSearchFragment extends BaseSearchFragment {
    static final String TAG = ChatRecordSearchFragment.class.getSimpleName();

    private long dialogId;
    private String keyword;

    /**
     * Stays null until the first non-empty result, and the adapter's item count follows it.
     */
    private List<LMessage> messages;

    public static ChatRecordSearchFragment newInstance(long dialogId) {

        Bundle args = new Bundle();
        args.putLong("dialogId", dialogId);
        ChatRecordSearchFragment fragment = new ChatRecordSearchFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @BindView(R.id.recycler)
    RecyclerView recyclerView;
    private ResultAdapter adapter;


    private void initRecyclerView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new ResultAdapter();
        recyclerView.setAdapter(adapter);
    }

    @Override
    public List<?> search(CharSequence query, long id) {
        // Whitespace-only input such as "  " trims to empty and returns a new empty list without
        // querying. Otherwise the untrimmed query is passed to searchMessages.
        keyword = String.valueOf(query).trim();
        LogUtils.error(" onSearch: " + query);
        if (!TextUtils.isEmpty(keyword)) {
            return MessageStore.getInstance().searchMessages(id, query);
        }
        return new ArrayList<>();
    }

    @Override
    public void showResults(List<?> results) {

        // Keeps the returned list itself, which holds LMessage items as search returns them. For
        // an empty keyword or no hits, the previous list is emptied in place so the adapter shows
        // nothing.
        if (!TextUtils.isEmpty(keyword) && results != null && results.size() > 0) {
            messages = (List<LMessage>) results;
            adapter.notifyDataSetChanged();
        } else {
            if (messages != null) {
                messages.clear();
            }
            adapter.notifyDataSetChanged();
        }
    }


    @Override
    public void initData() {
        // The arguments come from newInstance, and without setArguments getArguments would return
        // null here. The adapter setup relies on recyclerView having been bound in initView.
        dialogId = getArguments().getLong("dialogId");
        initRecyclerView();
    }

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_chat_record_search, container, false);
        ButterKnife.bind(this, rootView);
        return rootView;
    }


    class ResultAdapter extends RecyclerView.Adapter<ResultHolder> {
        @Override
        public ResultHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View itemView = getActivity().getLayoutInflater().inflate(R.layout.item_search_record, viewGroup, false);
            return new ResultHolder(itemView);
        }

        @Override
        public void onBindViewHolder(ResultHolder resultHolder, int i) {
            LMessage msg = messages.get(i);
            String text = msg.getMsgPostContent();
            // Long texts are cut before the match. With keyword "abc" at index 20, the text
            // becomes "..." plus the text from index 5, leaving 15 characters before the match. A
            // match at index 15 or earlier, or none (-1), keeps the full text.
            int pos = text.indexOf(keyword);
            if (pos > 15) {
                text = ("..." + text.substring(pos - 15));
            }

            // Unknown senders get an empty avatar URL, with default_user_icon passed as the
            // fallback image.
            SGLocalRPC.LUser user = DialogCenter.getInstance().getUser(msg.srcUin);
            String avatarUrl = "";
            if (user != null) {
                avatarUrl = user.smallAvatarUrl;
            }
            MessageUtils.loadImageInto(resultHolder.icon, avatarUrl, R.drawable.default_user_icon);

            String targetName = DialogCenter.getInstance().getDisplayName(dialogId, msg.srcUin);
            resultHolder.title.setText(targetName);
            // The send time is divided by 1000 before formatting. Integer division drops the
            // remainder, so 1,700,000,123 becomes 1,700,000.
            resultHolder.time.setText(LocaleManager.formatChatDate(msg.getMsgSendTime() / 1000));
            resultHolder.text.setText(LinkUtils.linkifyKeyword(text, keyword, null));

            // Holders are recycled, so each bind sets a fresh listener that captures this row's
            // message and opens the conversation at its id.
            resultHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new PackageIntent("org.sydetix.dao.dialogs.SGChatActivity");
                    intent.putExtra("dialogId", dialogId);
                    intent.putExtra(SGChatActivity.startMsgIdKey, msg.getId());
                    startActivity(intent);
                }
            });

        }

        @Override
        public int getItemCount() {
            // Zero before any results arrive, while messages is still null.
            return messages == null ? 0 : messages.size();
        }
    }

    /**
     * Looks up the row views once per holder, so binding only sets their content.
     */
    private class ResultHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView title;
        TextView text;
        TextView time;

        public ResultHolder(View itemView) {
            super(itemView);

            icon = itemView.findViewById(R.id.iv_search_icon);
            title = itemView.findViewById(R.id.tv_search_title);
            text = itemView.findViewById(R.id.tv_search_text);
            time = itemView.findViewById(R.id.tv_search_time);
        }
    }
}
