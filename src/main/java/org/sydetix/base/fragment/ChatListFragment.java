package org.sydetix.base.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.protobuf.Message;

import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

import app.chat.display.LocaleManager;
import app.net.endpoint.NettyEndpoint;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.sydetix.account.DialogCenter;
import org.sydetix.base.MainActivity;
import org.sydetix.base.core.BaseFragment;
import org.sydetix.bean.DialogChangeEvent;
import org.sydetix.dao.common.PackageIntent;
import org.sydetix.dao.dialogs.adapter.GroupDialogHelper;
import org.sydetix.foundation.db.greendao.bean.LDialog;
import org.sydetix.foundation.permission.PermissionRequest;
import org.sydetix.foundation.permission.PermissionRequests;
import org.sydetix.foundation.ui.widget.ListDialog;
import org.sydetix.lite.R;
import org.telegram.sgnet.SGGroupChatRpc;
import org.telegram.sgnet.SGLocalRPC;
import org.telegram.sgnet.SGPrivateChatRpc;
import org.telegram.ui.Cells.SGDialogCell;

/**
 * Chats tab of MainActivity: DialogCenter's dialogs, pinned first, kept current from
 * DialogChangeEvents. A long press pins, mutes or deletes a conversation, and the unread total of
 * the dialogs that are not muted goes to the tab badge.
 */
public class ChatListFragment extends BaseFragment {

    @BindView(R.id.dialogs_list_view)
    RecyclerView mLayoutDialogs;

    private LinearLayoutManager layoutManager;
    private DialogAdapter adapter;
    private ProgressBar titleProgressBar;
    private TextView titleView;
    private final CopyOnWriteArrayList<LDialog> dialogs = new CopyOnWriteArrayList<>();

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHideHeaderView(true);
        View view = inflater.inflate(R.layout.fragment_subscription_chatlist, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void initData() {
        initHeader();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        layoutManager = new LinearLayoutManager(getActivity());
        mLayoutDialogs.setLayoutManager(layoutManager);
        ((SimpleItemAnimator) mLayoutDialogs.getItemAnimator()).setSupportsChangeAnimations(false);
        adapter = new DialogAdapter();
        mLayoutDialogs.setAdapter(adapter);
        reloadDialogs();
    }

    private void initHeader() {
        titleView = mHeaderView.findViewById(R.id.tv_header_title);
        titleView.setText(LocaleManager.getLocalizedString("Chats", R.string.Chats));
        titleProgressBar = mHeaderView.findViewById(R.id.title_loading_bar);
        titleProgressBar.setVisibility(View.GONE);
        mHeaderView.inflateMenu(R.menu.header_right_menu);
        mHeaderView.setOnMenuItemClickListener(this::onMenuItemClick);
    }

    private boolean onMenuItemClick(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.toolbar_main_search) {
            startActivity(new PackageIntent("org.sydetix.dao.common.search.SearchDialogActivity"));
        } else if (id == R.id.tb_menu_addfriend) {
            startActivity(new PackageIntent("org.sydetix.dao.contacts.view.AddFriendActivity"));
        } else if (id == R.id.tb_menu_group) {
            Intent intent = new PackageIntent(".dao.common.selectcontact.SelectContactActivity");
            intent.putExtra("CONTACT_SELECT.KEY_ACTION", (byte) 1);
            startActivity(intent);
        } else if (id == R.id.tb_menu_qrcode) {
            PermissionRequest request = PermissionRequests.requestFromFragment(this, "android.permission.CAMERA");
            request.showRationale(LocaleManager.getString(R.string.PermissionCamera), LocaleManager.getString(R.string.GoSetting));
            request.start((grant, granted, denied) -> {
                if (grant) {
                    startActivity(new PackageIntent("org.sydetix.dao.common.ScanCodeActivity"));
                }
            });
        }
        return false;
    }

    private void reloadDialogs() {
        DialogCenter.getInstance().sortDialogs();
        dialogs.clear();
        dialogs.addAll(DialogCenter.getInstance().getDialogs());
        adapter.notifyDataSetChanged();
        DialogCenter.getInstance().notifyUnreadCount();
    }

    /**
     * Swaps in the changed dialog; one that the list does not hold yet brings a full reload.
     */
    private void updateDialog(long dialogId, Object data) {
        LDialog dialog = data instanceof LDialog ? (LDialog) data : DialogCenter.getInstance().getDialog(dialogId);
        int index = dialog == null ? -1 : dialogs.indexOf(dialog);
        if (index != -1) {
            dialogs.set(index, dialog);
            adapter.notifyItemChanged(index);
        } else if (dialog != null && dialog.deleteFlag == 0) {
            reloadDialogs();
        }
    }

    /**
     * Type 1 and 4 update a row, 2 removes one, 3 adds a dialog and loads its brief data, 9 shows
     * loading (any id but 0) or ends it and re-sorts the list (id 0).
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDialogEvent(DialogChangeEvent event) {
        if (adapter == null) {
            return;
        }
        int type = event.getEventType();
        if (type == 1 || type == 4) {
            updateDialog(event.getDialogId(), event.getData());
        } else if (type == 2) {
            int index = dialogs.indexOf(event.getData());
            if (index != -1) {
                dialogs.remove(index);
                adapter.notifyItemRemoved(index);
            }
        } else if (type == 3) {
            reloadDialogs();
            DialogCenter.getInstance().loadBriefDialog(event.getDialogId());
        } else if (type == 9) {
            boolean loading = event.getDialogId() != 0;
            titleProgressBar.setVisibility(loading ? View.VISIBLE : View.GONE);
            titleView.setText(loading ? LocaleManager.getLocalizedString("loading", R.string.loadingDialog)
                    : LocaleManager.getLocalizedString("Chats", R.string.Chats));
            if (!loading) {
                reloadDialogs();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUnreadCount(SGLocalRPC.UnreadMsgNotification notification) {
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).setChatBadgeCount(notification.count);
        }
    }

    /**
     * Scrolls to the first unread dialog that is not muted after the top visible row, wrapping to
     * the start of the list.
     */
    public void scrollToNextUnread() {
        if (layoutManager == null) {
            return;
        }
        int first = layoutManager.findFirstVisibleItemPosition();
        int size = dialogs.size();
        for (int i = 1; i <= size; i++) {
            int position = (first + i) % size;
            LDialog dialog = dialogs.get(position);
            if (dialog.unreadCount > 0 && !dialog.muteFlag) {
                layoutManager.scrollToPositionWithOffset(position, 0);
                return;
            }
        }
    }

    private void showDialogMenu(final LDialog dialog) {
        ArrayList<String> items = new ArrayList<>();
        items.add(dialog.stickyFlag ? LocaleManager.getLocalizedString("chatlist_unpin", R.string.chatlist_unpin)
                : LocaleManager.getLocalizedString("chatlist_pin", R.string.chatlist_pin));
        items.add(dialog.muteFlag ? LocaleManager.getLocalizedString("chatlist_unmute", R.string.chatlist_unmute)
                : LocaleManager.getLocalizedString("chatlist_mute", R.string.chatlist_mute));
        items.add(LocaleManager.getLocalizedString("Delete", R.string.Delete));
        ListDialog listDialog = new ListDialog(getActivity(), items);
        listDialog.setOnItemClickListener((which, text) -> {
            if (which == 0) {
                updateSticky(dialog, !dialog.stickyFlag);
            } else if (which == 1) {
                GroupDialogHelper.updateMute(dialog.dialogId, !dialog.muteFlag);
                updateDialog(dialog.dialogId, null);
                DialogCenter.getInstance().notifyUnreadCount();
            } else if (which == 2) {
                showDialog(null, LocaleManager.getLocalizedString("AreYouSureDeleteThisChat", R.string.AreYouSureDeleteThisChat),
                        LocaleManager.getLocalizedString("OK", R.string.OK),
                        LocaleManager.getLocalizedString("Cancel", R.string.Cancel), null, () -> {
                            deleteDialog(dialog);
                            dismissDialog();
                        });
            }
        });
        listDialog.show();
    }

    /**
     * Stores the pin, re-sorts the list and tells the server.
     */
    private void updateSticky(LDialog dialog, boolean sticky) {
        dialog.stickyFlag = sticky;
        DialogCenter.getInstance().saveDialog(dialog);
        reloadDialogs();
        Message request = dialog.groupFlag
                ? SGGroupChatRpc.UpdateGroupChatDialogStickyConfigReq.newBuilder().setGroupId(dialog.dialogId).setStickyFlag(sticky).build()
                : SGPrivateChatRpc.UpdatePrivateChatDialogStickyConfigReq.newBuilder().setDestId(dialog.dialogId).setStickyFlag(sticky).build();
        NettyEndpoint.getInstance().sendMessage(request, null);
    }

    /**
     * Deletes the dialog with its messages here (DialogCenter posts the removal) and on the server.
     */
    private void deleteDialog(LDialog dialog) {
        Message request = dialog.groupFlag
                ? SGGroupChatRpc.DeleteGroupChatDialogReq.newBuilder().setGroupId(dialog.dialogId).build()
                : SGPrivateChatRpc.DeletePrivateChatDialogReq.newBuilder().setDestId(dialog.dialogId).build();
        NettyEndpoint.getInstance().sendMessage(request, null);
        DialogCenter.getInstance().deleteDialog(dialog.dialogId, 1);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    private class DialogAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public int getItemCount() {
            return dialogs.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            SGDialogCell cell = new SGDialogCell(getContext());
            cell.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            cell.setSeparatorEnable(true);
            return new RecyclerView.ViewHolder(cell) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final LDialog dialog = dialogs.get(position);
            SGDialogCell cell = (SGDialogCell) holder.itemView;
            cell.setDialog(dialog);
            cell.setOnClickListener(v -> {
                Intent intent = new PackageIntent("org.sydetix.dao.dialogs.SGChatActivity");
                intent.putExtra("dialogId", dialog.dialogId);
                intent.putExtra("dialogTitle", dialog.dialogTitle);
                intent.putExtra("groupFlag", dialog.groupFlag);
                intent.putExtra("unreadMsgCount", dialog.unreadCount);
                startActivity(intent);
            });
            cell.setOnLongClickListener(v -> {
                showDialogMenu(dialog);
                return true;
            });
        }
    }
}
