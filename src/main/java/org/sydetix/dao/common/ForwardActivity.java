package org.sydetix.dao.common;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import androidx.annotation.Nullable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;

import org.sydetix.account.DialogCenter;
import org.sydetix.base.core.BaseActivity;
import org.sydetix.dao.common.view.ForwardConfirmDialog;
import org.sydetix.dao.dialogs.adapter.ChatMessageHelper;
import org.sydetix.dao.shareauth.share.ShareBaseObj;
import org.sydetix.dao.shareauth.share.ShareGameObj;
import org.sydetix.dao.shareauth.share.ShareImageObj;
import org.sydetix.dao.shareauth.share.ShareInvitationObj;
import org.sydetix.dao.shareauth.share.ShareTextObj;
import org.sydetix.foundation.db.greendao.bean.LDialog;
import org.sydetix.foundation.db.greendao.bean.LMessage;
import org.sydetix.im.sdk.ShareManager;
import org.sydetix.lite.R;
import org.sydetix.mediacache.MessageFactory;
import org.sydetix.mediacache.MessageSender;
import org.telegram.sgnet.SGMediaObject;

/**
 * Picks a chat to forward to. "mode" tells what "data" holds: 1 messages one by one, 7 messages
 * merged into a chat record, 2 a link, goods, group invitation or contact card, 5 a shared image,
 * 6 a file, 3 the object another app shared in (ShareManager).
 */
public class ForwardActivity extends BaseActivity {
    private int mode;
    private Object content;
    private final List<LDialog> shown = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forward);
        setupHeader(getString(R.string.Forward), true);
        Bundle extras = getIntent().getExtras();
        mode = extras == null ? 0 : extras.getInt("mode");
        if (mode == 1 || mode == 7) {
            content = extras.getParcelableArrayList("data");
        } else if (mode == 3) {
            content = ShareManager.getInstance().getShareObj();
        } else if (extras != null) {
            content = extras.getSerializable("data");
        }
        if (content == null) {
            finish();
            return;
        }
        ListView list = findViewById(R.id.lv_forward);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<>());
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) -> confirm(shown.get(position)));
        EditText search = findViewById(R.id.et_forward_search);
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                filter(s.toString());
            }
        });
        filter("");
    }

    private void filter(String keyword) {
        shown.clear();
        adapter.clear();
        for (LDialog dialog : DialogCenter.getInstance().getDialogList()) {
            String title = dialog.dialogTitle == null ? String.valueOf(dialog.dialogId) : dialog.dialogTitle;
            if (TextUtils.isEmpty(keyword) || title.toLowerCase().contains(keyword.toLowerCase())) {
                shown.add(dialog);
                adapter.add(title);
            }
        }
        adapter.notifyDataSetChanged();
    }

    private void confirm(final LDialog target) {
        ForwardConfirmDialog dialog = new ForwardConfirmDialog(this);
        dialog.showForwardWithCallback(target.dialogId, mode == 7, content, text -> {
            send(target.dialogId, text);
            return true;
        });
        dialog.show();
    }

    @SuppressWarnings("unchecked")
    private void send(final long dialogId, final String text) {
        MessageSender sender = MessageSender.getInstance();
        if (mode == 1) {
            sender.forwardMessages(dialogId, (ArrayList<LMessage>) content);
        } else if (mode == 7) {
            ArrayList<LMessage> messages = (ArrayList<LMessage>) content;
            ChatMessageHelper.buildChatRecordAsync(dialogId, messages)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(record -> sender.shareChatRecord(dialogId, record), Throwable::printStackTrace);
        } else if (content instanceof ShareBaseObj) {
            sendShared(dialogId, (ShareBaseObj) content);
            ShareManager.getInstance().clearShareObj();
        } else {
            sendMedia(dialogId, (Serializable) content);
        }
        if (!TextUtils.isEmpty(text)) {
            sender.sendTextMessages(dialogId, text, null);
        }
        finish();
    }

    private void sendShared(long dialogId, ShareBaseObj obj) {
        MessageSender sender = MessageSender.getInstance();
        if (obj instanceof ShareGameObj) {
            sender.shareLinkCard(dialogId, (ShareGameObj) obj);
        } else if (obj instanceof ShareImageObj) {
            sender.shareImage(dialogId, (ShareImageObj) obj);
        } else if (obj instanceof ShareInvitationObj) {
            sender.shareAppInvitation(dialogId, (ShareInvitationObj) obj);
        } else if (obj instanceof ShareTextObj) {
            sender.sendMessage(MessageFactory.createShareTextMessage(dialogId, ((ShareTextObj) obj).text));
        }
    }

    private void sendMedia(long dialogId, Serializable data) {
        MessageSender sender = MessageSender.getInstance();
        if (data instanceof SGMediaObject.SGStoreGoods) {
            sender.shareStoreGoods(dialogId, (SGMediaObject.SGStoreGoods) data);
        } else if (data instanceof SGMediaObject.GroupInvitation) {
            sender.shareGroupInvitation(dialogId, (SGMediaObject.GroupInvitation) data);
        } else if (data instanceof SGMediaObject.Link) {
            sender.sendMessage(MessageFactory.createLinkMessage(dialogId, (SGMediaObject.Link) data));
        } else if (data instanceof SGMediaObject.ShareImage) {
            sender.sendMessage(MessageFactory.createImageMessage(dialogId, ((SGMediaObject.ShareImage) data).imageUrl, false));
        } else if (data instanceof SGMediaObject.File) {
            sender.sendMessage(MessageFactory.createFileMessage(dialogId, (SGMediaObject.File) data));
        } else if (data instanceof SGMediaObject.Contact) {
            sender.shareContact(dialogId, (SGMediaObject.Contact) data);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
