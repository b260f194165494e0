/*
 * Lists the messages that MessageStore.observeUserMessages returns for one dialog and one user,
 * and opens the chat at a message when its row is tapped. initData sets up the header toolbar,
 * reads the two ids from the arguments, creates the adapter and then subscribes. The query runs on
 * an io thread and each list is delivered on the main thread. There the callback replaces
 * cachedMessages, refreshes the adapter, and shows the empty layout or hides it. The adapter reads
 * cachedMessages directly at bind time, showing an avatar, display name, send time and either a
 * media description or the text.
 */
package org.sydetix.business.search;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import app.chat.display.LocaleManager;
import app.chat.display.MessageUtils;

import org.belrovo.libeasyemoji.emojicon.EmojiconTextView;
import org.sydetix.base.core.BaseActivity;
import org.sydetix.base.core.BaseFragment;
import org.sydetix.dao.common.PackageIntent;
import org.sydetix.dao.dialogs.SGChatActivity;
import org.sydetix.account.DialogCenter;
import org.sydetix.account.MessageStore;
import org.sydetix.foundation.db.greendao.bean.LMessage;
import org.sydetix.foundation.event.LambdaSubscriber;
import org.sydetix.lite.R;
import org.telegram.sgnet.SGLocalRPC;

public class ChatMemberRecordSearchFragment extends BaseFragment {
    static final String TAG = ChatMemberRecordSearchFragment.class.getSimpleName();

    /**
     * Both ids come from the arguments in initData and are used for the query and the display-name
     * lookups.
     */
    private long dialogId, userId;
    private MemberRecordAdapter adapter;
    /**
     * The adapter reads this list directly; it is replaced by each non-empty result and
     * dropped on an empty one.
     */
    private List<LMessage> cachedMessages;

    @BindView(R.id.recycler)
    RecyclerView recyclerView;
    @BindView(R.id.empty_list_layout)
    ViewGroup empty;

    public static ChatMemberRecordSearchFragment newInstance(long dialogId,long userId) {
        Bundle bundle = new Bundle();
        bundle.putLong("dialogId", dialogId);
        bundle.putLong("userId", userId);
        ChatMemberRecordSearchFragment fragment = new ChatMemberRecordSearchFragment();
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
        // setupHeader uses only the header view and the activity, so it can run before the ids are
        // read.
        setupHeader();

        dialogId = getArguments().getLong("dialogId");
        userId = getArguments().getLong("userId");
        setupRecyclerView();
        // Loading comes after setupRecyclerView because the result callback refreshes the adapter.
        loadMessages();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHideHeaderView(true);
    }

    private void setupHeader() {

        TextView title = (TextView) mHeaderView.findViewById(R.id.tv_header_title);
        title.setText(LocaleManager.getLocalizedString("Chats", R.string.ChatSearchSelectMember));

        setHasOptionsMenu(false);

        ((BaseActivity) getActivity()).setSupportActionBar(mHeaderView);
        ((BaseActivity) getActivity()).getSupportActionBar().setDisplayShowTitleEnabled(false);
        mHeaderView.setNavigationIcon(R.drawable.main_chats_back);
        mHeaderView.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back navigation goes through onBackPressed, which hands the press to the
                // activity.
                onBackPressed();
            }
        });
    }

    private void setupRecyclerView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new MemberRecordAdapter();
        recyclerView.setAdapter(adapter);
    }

    @Override
    public boolean onBackPressed() {
        getActivity().onBackPressed();
        return true;
    }

    private void loadMessages() {
        // subscribeOn keeps the store query off the main thread, and observeOn delivers results on
        // the main thread, where the callback changes views.
        MessageStore.getInstance().observeUserMessages(dialogId,userId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new LambdaSubscriber<>(new Consumer<List<LMessage>>() {
                    @Override
                    public void accept(List<LMessage> lMessages) throws Exception {
                        // An empty or null result shows the empty-list layout and drops the
                        // list the adapter had.
                        if (lMessages == null || lMessages.size() <= 0) {
                            cachedMessages = null;
                            if (adapter != null)
                                adapter.notifyDataSetChanged();
                            empty.setVisibility(View.VISIBLE);
                        } else {
                            cachedMessages = lMessages;
                            // In this branch adapter is already set, because setupRecyclerView
                            // runs before loadMessages.
                            adapter.notifyDataSetChanged();
                            empty.setVisibility(View.GONE);
                        }
                    }
                }));
    }

    class MemberRecordAdapter extends RecyclerView.Adapter<MemberRecordViewHolder> {
        @Override
        public MemberRecordViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = getActivity().getLayoutInflater().inflate(R.layout.item_search_member_record, parent, false);
            return new MemberRecordViewHolder(v);
        }

        @Override
        public void onBindViewHolder(MemberRecordViewHolder holder, int position) {
            // Binding reads cachedMessages at call time. The list must not change without
            // notifyDataSetChanged, or position and getItemCount could disagree.
            final LMessage message = cachedMessages.get(position);
            // The display type is derived from the media constructor and is used only to describe
            // media messages.
            int dialogType = MessageUtils.toDisplayType(message.mediaConstructor);

            String text;
            // Media messages show a type description built from the pre-content; other messages
            // show the post-content.
            if (message.mediaFlag) {
                text = MessageUtils.getMediaTypeText(dialogType, message.mediaConstructor, message.getMsgPreContent());
            } else {
                text = message.getMsgPostContent();
            }

            // An unknown sender gives an empty avatar URL, so the default user icon is shown.
            SGLocalRPC.LUser user = DialogCenter.getInstance().getUser(message.srcUin);
            String iconUrl = user != null ? user.smallAvatarUrl : "";
            MessageUtils.loadImageInto(holder.icon, iconUrl, R.drawable.default_user_icon);

            String name = DialogCenter.getInstance().getDisplayName(dialogId, message.srcUin);
            holder.titleView.setText(name);
            holder.timeView.setText(LocaleManager.formatChatDate(message.getMsgSendTime() / 1000));
            holder.textView.setText(text);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The chat activity is opened by class name with the dialog id, and the tapped
                    // message's id is passed under SGChatActivity.startMsgIdKey.
                    Intent intent = new PackageIntent("org.sydetix.dao.dialogs.SGChatActivity");
                    intent.putExtra("dialogId", dialogId);
                    intent.putExtra(SGChatActivity.startMsgIdKey, message.getId());
                    startActivity(intent);
                }
            });
        }

        @Override
        public int getItemCount() {
            // A null list, set by an empty result, gives zero rows.
            return cachedMessages == null ? 0 : cachedMessages.size();
        }

    }

    /**
     * Caches the row's views at creation; the text view is an EmojiconTextView and the layout must
     * provide one for the cast to succeed.
     */
    private class MemberRecordViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView titleView;
        EmojiconTextView textView;
        TextView timeView;


        public MemberRecordViewHolder(View view) {
            super(view);

            icon = (ImageView) view.findViewById(R.id.iv_search_icon);
            titleView = (TextView) view.findViewById(R.id.tv_search_title);
            textView = (EmojiconTextView) view.findViewById(R.id.tv_search_text);
            timeView = (TextView) view.findViewById(R.id.tv_search_time);
        }
    }
}
