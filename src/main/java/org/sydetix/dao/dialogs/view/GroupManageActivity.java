package org.sydetix.dao.dialogs.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import com.trello.rxlifecycle3.android.ActivityEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.chat.display.LocaleManager;
import app.chat.display.MessageUtils;
import app.net.endpoint.Response;

import org.sydetix.account.DialogCenter;
import org.sydetix.base.core.BaseActivity;
import org.sydetix.dao.common.PackageIntent;
import org.sydetix.dao.common.text.RpcHelper;
import org.sydetix.dao.dialogs.adapter.ChatMessageHelper;
import org.sydetix.foundation.ui.widget.ConfirmDialog;
import org.sydetix.lite.R;
import org.telegram.sgnet.SGLocalRPC;

/**
 * Group management for admins ("dialogId"; "result" is the current join-approval flag): turn
 * join approval on or off, open the join requests, add admins and remove them.
 */
public class GroupManageActivity extends BaseActivity {
    private long dialogId;
    private Switch verifySwitch;
    private boolean reverting;
    private final List<Long> adminIds = new ArrayList<>();
    private ArrayAdapter<String> adminAdapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_manage);
        dialogId = getIntent().getLongExtra("dialogId", 0L);
        Toolbar toolbar = findViewById(R.id.header_bar);
        toolbar.setNavigationIcon(R.drawable.main_chats_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.tv_header_title)).setText(R.string.group_manage_title);

        verifySwitch = findViewById(R.id.switch_groupmanage_verify);
        verifySwitch.setChecked(getIntent().getBooleanExtra("result", false));
        verifySwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                if (!reverting) {
                    updateAuthFlag(checked);
                }
            }
        });
        findViewById(R.id.tv_groupmanage_requests).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new PackageIntent("org.sydetix.dao.dialogs.view.GroupMemberAuthRecordActivity");
                intent.putExtra("dialogId", dialogId);
                startActivity(intent);
            }
        });
        findViewById(R.id.layout_groupmanage_admin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new PackageIntent(".dao.common.selectcontact.SelectContactActivity");
                intent.putExtra("dialogId", dialogId);
                intent.putExtra("CONTACT_SELECT.KEY_ACTION", (byte) 11);
                startActivityForResult(intent, 11);
            }
        });
        adminAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        ListView adminList = findViewById(R.id.rv_groupmanage_list);
        adminList.setAdapter(adminAdapter);
        adminList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                confirmRemoveAdmin(adminIds.get(position), adminAdapter.getItem(position));
            }
        });
        SGLocalRPC.LGroupChatDialogDetail detail = (SGLocalRPC.LGroupChatDialogDetail) DialogCenter.getInstance().getDetail(dialogId);
        if (detail != null && detail.adminIdList != null) {
            adminIds.addAll(detail.adminIdList);
        }
        showAdmins();
    }

    private void showAdmins() {
        adminAdapter.clear();
        for (long uin : adminIds) {
            adminAdapter.add(DialogCenter.getInstance().resolveDisplayName(dialogId, uin, true));
        }
        adminAdapter.notifyDataSetChanged();
    }

    private void updateAuthFlag(final boolean on) {
        showLoadingProgressDefault();
        ChatMessageHelper.updateGroupAuthFlag(dialogId, on).take(1)
                .compose(this.<Response>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Consumer<Response>() {
                    @Override
                    public void accept(Response response) {
                        dismissProgressOnMainThread();
                        if (response.errorCode == 0) {
                            SGLocalRPC.LGroupChatDialogDetail detail = (SGLocalRPC.LGroupChatDialogDetail) DialogCenter.getInstance().getDetail(dialogId);
                            if (detail != null) {
                                detail.groupAuthFlag = on;
                            }
                        } else {
                            fail(response.errorCode);
                            reverting = true;
                            verifySwitch.setChecked(!on);
                            reverting = false;
                        }
                    }
                });
    }

    private void confirmRemoveAdmin(final long uin, String name) {
        showConfirmDialog(null, getString(R.string.group_manage_remove_admin, name),
                LocaleManager.getLocalizedString("Confirm", R.string.Confirm), LocaleManager.getLocalizedString("Cancel", R.string.Cancel),
                null, new ConfirmDialog.ConfirmCallback() {
                    @Override
                    public void onConfirm() {
                        showLoadingProgressDefault();
                        RpcHelper.deleteGroupAdmins(dialogId, Collections.singletonList(uin)).observeOn(AndroidSchedulers.mainThread())
                                .compose(GroupManageActivity.this.<Integer>bindUntilEvent(ActivityEvent.DESTROY))
                                .subscribe(new Consumer<Integer>() {
                                    @Override
                                    public void accept(Integer code) {
                                        dismissProgressOnMainThread();
                                        if (code == 0) {
                                            adminIds.remove(uin);
                                            showAdmins();
                                        } else {
                                            fail(code);
                                        }
                                    }
                                });
                    }
                });
    }

    private void fail(int code) {
        if (!MessageUtils.handleTimeoutError(this, code)) {
            showToast(LocaleManager.getLocalizedString("OperationFail", R.string.OperationFail));
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 11 && resultCode == Activity.RESULT_OK && data != null) {
            ArrayList<Long> added = (ArrayList<Long>) data.getSerializableExtra("result");
            if (added != null) {
                for (Long uin : added) {
                    if (!adminIds.contains(uin)) {
                        adminIds.add(uin);
                    }
                }
                showAdmins();
            }
        }
    }
}
