package org.sydetix.dao.dialogs.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.trello.rxlifecycle3.android.ActivityEvent;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.chat.display.LocaleManager;
import app.chat.display.MessageUtils;
import app.net.endpoint.Response;

import butterknife.ButterKnife;

import org.sydetix.account.DialogCenter;
import org.sydetix.base.core.BaseActivity;
import org.sydetix.dao.dialogs.adapter.ChatMessageHelper;
import org.sydetix.foundation.ui.widget.LoadingRecyclerView;
import org.sydetix.lite.R;
import org.telegram.sgnet.SGGroupChatRpc;

/**
 * The requests to join a group that needs approval ("dialogId"), page by page; an admin agrees
 * to one with its button.
 */
public class GroupMemberAuthRecordActivity extends BaseActivity {
    LoadingRecyclerView mRvList;

    private long dialogId;
    private int pageNo = 1;
    private final List<SGGroupChatRpc.GetGroupInvitationListResp.GroupInvite> invites = new ArrayList<>();
    private final Set<Long> agreed = new HashSet<>();
    private final InviteAdapter adapter = new InviteAdapter();
    private final LoadingRecyclerView.RecyclerLoadingListener pager = new LoadingRecyclerView.RecyclerLoadingListener() {
        @Override
        public void load() {
            loadPage();
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_member_auth_record);
        ButterKnife.bind(this);
        dialogId = getIntent().getLongExtra("dialogId", 0L);
        Toolbar toolbar = findViewById(R.id.header_bar);
        toolbar.setNavigationIcon(R.drawable.main_chats_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.tv_header_title)).setText(R.string.group_manage_requests);
        mRvList.setLayoutManager(new LinearLayoutManager(this));
        mRvList.setAdapter(adapter);
        mRvList.setTailOnLoadingListener(pager);
        loadPage();
    }

    private void loadPage() {
        ChatMessageHelper.getGroupInvitationList(dialogId, pageNo).take(1)
                .compose(this.<Response>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Consumer<Response>() {
                    @Override
                    public void accept(Response response) {
                        pager.finishLoading();
                        if (response.errorCode != 0 || response.resp == null) {
                            MessageUtils.handleTimeoutError(GroupMemberAuthRecordActivity.this, response.errorCode);
                            return;
                        }
                        List<SGGroupChatRpc.GetGroupInvitationListResp.GroupInvite> page =
                                ((SGGroupChatRpc.GetGroupInvitationListResp) response.resp).getGroupInviteList();
                        if (page.isEmpty()) {
                            pager.setEnabled(false);
                            return;
                        }
                        pageNo++;
                        invites.addAll(page);
                        adapter.notifyDataSetChanged();
                    }
                });
    }

    private void agree(final SGGroupChatRpc.GetGroupInvitationListResp.GroupInvite invite) {
        showLoadingProgressDefault();
        ChatMessageHelper.agreeGroupInvite(dialogId, invite).take(1)
                .compose(this.<Response>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Consumer<Response>() {
                    @Override
                    public void accept(Response response) {
                        dismissProgressOnMainThread();
                        if (response.errorCode == 0) {
                            agreed.add(invite.getInvitationId());
                            DialogCenter.getInstance().loadDialogDetail(DialogCenter.getInstance().getOrCreateDialog(dialogId));
                            adapter.notifyDataSetChanged();
                        } else if (!MessageUtils.handleTimeoutError(GroupMemberAuthRecordActivity.this, response.errorCode)) {
                            showToast(LocaleManager.getLocalizedString("OperationFail", R.string.OperationFail));
                        }
                    }
                });
    }

    private class InviteAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_group_invite, parent, false)) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            final SGGroupChatRpc.GetGroupInvitationListResp.GroupInvite invite = invites.get(position);
            View row = holder.itemView;
            MessageUtils.loadImageInto((ImageView) row.findViewById(R.id.iv_groupmanage_invitelist_avatar),
                    invite.getSmallAvatarUrl(), R.drawable.default_user_icon);
            ((TextView) row.findViewById(R.id.tv_groupmanage_invitelist_name)).setText(invite.getNickName());
            ((TextView) row.findViewById(R.id.tv_groupmanage_invitelist_desc))
                    .setText(getString(R.string.group_manage_request_desc, invite.getInviterName()));
            boolean done = invite.getAgreed() || agreed.contains(invite.getInvitationId());
            Button agreeButton = row.findViewById(R.id.btn_groupmanage_invitelist_agree);
            agreeButton.setVisibility(done ? View.GONE : View.VISIBLE);
            agreeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    agree(invite);
                }
            });
            row.findViewById(R.id.tv_groupmanage_invitelist_agreed).setVisibility(done ? View.VISIBLE : View.GONE);
        }

        @Override
        public int getItemCount() {
            return invites.size();
        }
    }
}
