/*
 * Shows a dialog's file messages as a list grouped under year-month headers. Tapping a row opens
 * the file's details, and a long press offers forward or delete. Messages are loaded on an IO
 * thread and flattened by rebuildItems into header and file rows, which a sectioned RecyclerView
 * adapter shows on the main thread. The messages and items lists are shared state: the load and
 * map steps lock on the fragment, and handleEvent is synchronized on the same monitor. Deletions
 * from the menu or from a DialogEvent shrink messages and rebuild every row.
 */
package org.sydetix.dao.dialogs.view.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.chat.display.LocaleManager;
import app.chat.display.MediaFileManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tonicartos.superslim.LayoutManager;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.sydetix.base.core.BaseFragment;
import org.sydetix.dao.common.PackageIntent;
import org.sydetix.dao.common.text.ChatViewUtils;
import org.sydetix.dao.dialogs.view.ChatFileActivity;
import org.sydetix.account.DialogCenter;
import org.sydetix.account.MessageStore;
import org.sydetix.bean.DialogEvent;
import org.sydetix.foundation.db.greendao.bean.LMessage;
import org.sydetix.foundation.event.DensityUtil;
import org.sydetix.foundation.ui.widget.ListDialog;
import org.sydetix.lite.R;
import org.telegram.sgnet.SGMediaObject;
import org.telegram.sgnet.SGMediaStore;

public class ChatFileFileFragment extends BaseFragment {
    @BindView(R.id.rv_chat_files)
    RecyclerView mFileList;
    @BindView(R.id.tv_chat_files_empty)
    View mEmptyView;
    /**
     * Stays null until the first load finds messages; rebuildItems checks it before notifying.
     */
    private FileAdapter adapter;

    /**
     * Comes from the "dialogId" argument in initView and defaults to 0 when no arguments are
     * given.
     */
    private long dialogId;

    /**
     * The file messages in load order. Each file row's messageIndex points into this list.
     */
    private List<LMessage> messages;
    /**
     * Flattened rows in adapter order: each group starts with a header row, followed by its file
     * rows.
     */
    private ArrayList<ListItem> items;

    private Disposable loadDisposable;

    private void loadMessages() {
        showLoadingProgressDialog("");

        // Starts as an empty list, so handleEvent and updateEmptyState never see null while the
        // background query runs.
        messages = new ArrayList<>();
        loadDisposable = Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                synchronized (ChatFileFileFragment.this) {
                    messages = MessageStore.getInstance().getFileMessages(dialogId);
                    // Emits true when there is something to show, which decides below whether an
                    // adapter is built or the empty view is shown.
                    if (messages.isEmpty()) {
                        emitter.onNext(false);
                    } else {
                        emitter.onNext(true);
                    }
                }
            }
        }).subscribeOn(Schedulers.io())
                .map(new Function<Boolean, Boolean>() {
                    @Override
                    public Boolean apply(Boolean value) throws Exception {
                        synchronized (ChatFileFileFragment.this) {
                            if (value) {
                                // Rows are built on the IO thread while adapter is still null, so
                                // no notify happens off the main thread here.
                                rebuildItems();
                            }
                        }

                        return value;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean value) throws Exception {
                        if (value) {
                            // The superslim LayoutManager is needed because onBindViewHolder sets
                            // superslim section layout params on every row.
                            mFileList.setLayoutManager(new LayoutManager(getContext()));
                            adapter = new FileAdapter();
                            mFileList.setAdapter(adapter);
                        } else {
                            updateEmptyState();
                        }

                        // hide the choose menu item while page 2 is selected
                        if (getActivity() != null && ((ChatFileActivity) getActivity()).getSelectedPage() == 2) {
                            // Page 2 is assumed to be this file list inside ChatFileActivity; the
                            // cast fails if the host is another activity.
                            MenuItem item = ((ChatFileActivity) getActivity()).getChooseMenuItem();
                            if (item != null) {
                                item.setVisible(false);
                            }
                        }

                        hideLoadingProgressDialog();
                    }
                });
    }

    private void updateEmptyState() {
        // Only switches to the empty view; it never shows the list again once messages become
        // non-empty.
        if (messages.isEmpty()) {
            mFileList.setVisibility(View.GONE);
            mEmptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Starts a new header each time the year-month text changes, and records in pos the adapter
     * index of that group's header. For example, m0 and m1 in one month and m2 in the next give:
     * at i=0, header at 0, then m0 and m1 with pos 0; at i=2, pos = 2+1 = 3, so the rows are [H,
     * m0, m1, H, m2] and the second header really is at index 3. This only works if messages are
     * already ordered so that each month's messages sit together.
     */
    private void rebuildItems() {
        if (items != null) {
            items.clear();
        } else {
            items = new ArrayList<ListItem>();
        }

        String title;
        // The empty string never equals a formatted month, so the first message always opens a
        // group.
        String lastTitle = "";
        int pos = 0;
        int headerCount = 0;
        int size = messages.size();
        for (int i = 0; i < size; i++) {
            LMessage message = messages.get(i);

            title = LocaleManager.formatYearMonth(message.msgSendTime);
            // a header item starts each new date group
            if (!TextUtils.equals(lastTitle, title)) {
                lastTitle = title;

                pos = i + headerCount;
                headerCount++;
                items.add(new ListItem(pos, true, title, -1));
            }
            items.add(new ListItem(pos, false, message, i));
        }

        // Notifying only happens after the first load has created the adapter; when the last row
        // is removed, the empty view is shown as well.
        if (adapter != null) {
            if (items.isEmpty()) {
                updateEmptyState();
            }
            adapter.notifyDataSetChanged();
        }
    }

    // drops a deleted message of this dialog from the list
    @Subscribe(threadMode = ThreadMode.MAIN)
    public synchronized void handleEvent(DialogEvent event) {
        if (dialogId != event.getDialogId()) {
            return;
        }
        // Only event type 1 is acted on. Its data is cast to LMessage, and contains relies on
        // LMessage equality to find the matching message.
        if (1 == event.getEventType()) {
            LMessage message = (LMessage) event.getData();
            if (messages.contains(message)) {
                messages.remove(message);
                rebuildItems();
            }
        }
    }

    @Override
    public void initData() {
        loadMessages();
    }

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Rows are bound here, and dialogId is read before initData starts the load that uses it.
        setHideHeaderView(false);
        View rootView = inflater.inflate(R.layout.fragment_chatfile_file, container, false);
        ButterKnife.bind(this, rootView);

        Bundle args = getArguments();
        if (args != null) {
            dialogId = args.getLong("dialogId", 0);
        }

        // The check avoids a second registration if the view is created again for the same
        // fragment.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return rootView;
    }

    @Override
    public boolean onBackPressed() {
        // Back closes the whole host activity instead of popping this fragment.
        getActivity().finish();
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposing stops a load that completes late from touching views after the fragment is
        // gone; unregistering stops further DialogEvents.
        if (loadDisposable != null) {
            loadDisposable.dispose();
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * For headers, value is the month text and messageIndex is -1. For file rows, value is the
     * LMessage and messageIndex is its index in messages. position is the adapter index of the
     * row's group header.
     */
    private class ListItem {
        public int position;
        public boolean isHeader;
        public Object value;
        public int messageIndex;

        public ListItem(int pos, boolean h, Object v, int index) {
            position = pos;
            isHeader = h;
            value = v;
            messageIndex = index;
        }
    }

    private class FileAdapter extends RecyclerView.Adapter {
        @Override
        public int getItemViewType(int position) {
            // View type 0 is a header row and 1 is a file row; onCreateViewHolder and
            // onBindViewHolder both branch on these values.
            if (items.get(position).isHeader) {
                return 0;
            } else {
                return 1;
            }
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            View view = holder.itemView;
            // Each row is given LinearSLM and the index of its group's header, which the superslim
            // LayoutManager uses to lay out sections.
            LayoutManager.LayoutParams lp =
                    LayoutManager.LayoutParams.from(view.getLayoutParams());
            lp.setSlm(com.tonicartos.superslim.LinearSLM.ID);
            lp.setFirstPosition(items.get(position).position);
            view.setLayoutParams(lp);

            FileViewHolder fileHolder = (FileViewHolder) holder;
            if (getItemViewType(position) == 0) {
                fileHolder.header.setText((String) items.get(position).value);
            } else {
                final LMessage message = (LMessage) items.get(position).value;

                // The stored media constructor and attribute are turned back into a File object.
                // The cast assumes every message here holds file media.
                final SGMediaObject.File file = (SGMediaObject.File) SGMediaStore.Instance().SGdeserialize(message.mediaConstructor, message.mediaAttribute, false);
                fileHolder.icon.setImageResource(ChatViewUtils.getFileIconRes(file.extension));
                fileHolder.title.setText(file.title);
                fileHolder.size.setText(MediaFileManager.getInstance().formatFileSize(file.size));

                // The separator shows only when the next row is another file in the same group.
                // With [H, m0, m1, H, m2], m0 shows it, while m1 (followed by a header) and m2
                // (the last row) hide it.
                if (position + 1 < getItemCount() && !items.get(position + 1).isHeader) {
                    fileHolder.separator.setVisibility(View.VISIBLE);
                } else {
                    fileHolder.separator.setVisibility(View.GONE);
                }

                fileHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Opens the file details screen by class name, passing the message's
                        // dialog id and the File object.
                        Intent i = new PackageIntent("org.sydetix.dao.common.FileInfoActivity");
                        i.putExtra("dialogId", message.dialogId);
                        i.putExtra("result", file);
                        ChatFileFileFragment.this.getActivity().startActivity(i);
                    }
                });

                fileHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        // The bound position is captured here, and the menu later reads items at
                        // that same index.
                        showItemMenu(position);
                        return true;
                    }
                });
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == 0) {
                View view = LayoutInflater.from(ChatFileFileFragment.this.getContext())
                        .inflate(R.layout.item_header_view, parent, false);
                FileViewHolder holder = new FileViewHolder(view);
                holder.header = (TextView) holder.itemView.findViewById(R.id.tv_item_header_view);
                return holder;
            } else {
                View view = LayoutInflater.from(ChatFileFileFragment.this.getContext())
                        .inflate(R.layout.item_chatfile_file, parent, false);
                FileViewHolder holder = new FileViewHolder(view);
                // File rows get a fixed height of 65dp, converted to pixels for the current
                // screen.
                view.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,
                        DensityUtil.dp2px(ChatFileFileFragment.this.getContext(), 65f)));

                holder.icon = (ImageView) holder.itemView.findViewById(R.id.iv_item_chatfile_file_icon);
                holder.title = (TextView) holder.itemView.findViewById(R.id.tv_item_chatfile_file_title);
                holder.size = (TextView) holder.itemView.findViewById(R.id.tv_item_chatfile_file_filesize);
                holder.separator = holder.itemView.findViewById(R.id.seperator_item_chatfile_file);

                return holder;
            }
        }

        private void showItemMenu(final int position) {
            // This local list shadows the items field, so the row list is reached through
            // ChatFileFileFragment.this.items.
            final ArrayList<String> items = new ArrayList<>();
            items.add(LocaleManager.getLocalizedString("Forward", R.string.Forward));
            items.add(LocaleManager.getLocalizedString("Delete", R.string.Delete));
            ListDialog menuDialog = new ListDialog(getActivity(), items);
            menuDialog.setOnItemClickListener(new ListDialog.OnItemClickListener() {
                @Override
                public void onItemClick(int pos, String title) {
                    final LMessage message = (LMessage) ChatFileFileFragment.this.items.get(position).value;
                    if (message == null) {
                        return;
                    }

                    // The choice is matched by its localized label text, not by the clicked index.
                    if (title.equals(LocaleManager.getLocalizedString("Forward", R.string.Forward))) {
                        Bundle bundle = new Bundle();
                        bundle.putInt("mode", 1);
                        ArrayList datas = new ArrayList<>();
                        datas.add(message);
                        bundle.putParcelableArrayList("data", datas);
                        Intent i = new PackageIntent("org.sydetix.dao.common.ForwardActivity");
                        i.putExtras(bundle);
                        startActivity(i);
                    } else if (title.equals(LocaleManager.getLocalizedString("Delete", R.string.Delete))) {
                        // Deletion is handed to DialogCenter, then the row's messageIndex removes
                        // the same message from the local list before all rows are rebuilt.
                        DialogCenter.getInstance().deleteMessage(message);

                        int index = ChatFileFileFragment.this.items.get(position).messageIndex;
                        ChatFileFileFragment.this.messages.remove(index);
                        rebuildItems();
                        updateEmptyState();
                    }
                }
            });

            if (!items.isEmpty()) {
                menuDialog.show();
            }
        }

        private class FileViewHolder extends RecyclerView.ViewHolder {
            TextView header;
            ImageView icon;
            TextView title;
            TextView size;
            View separator;

            public FileViewHolder(View itemView) {
                super(itemView);
            }
        }
    }
}
