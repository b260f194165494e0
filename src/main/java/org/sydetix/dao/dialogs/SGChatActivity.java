package org.sydetix.dao.dialogs;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewStub;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import app.chat.display.ScreenshotObserver;
import butterknife.ButterKnife;
import io.reactivex.android.schedulers.AndroidSchedulers;

import org.belrovo.libeasyemoji.emojicon.EmojiconEditText;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.sydetix.account.DialogCenter;
import org.sydetix.bean.ChatEvent;
import org.sydetix.bean.DialogChangeEvent;
import org.sydetix.bean.MessageIdBatch;
import org.sydetix.base.core.BaseActivity;
import org.sydetix.chat.event.TypingEvent;
import org.sydetix.dao.collection.event.CollectionEvent;
import org.sydetix.dao.common.PackageIntent;
import org.sydetix.dao.common.browsepic.BrowseItem;
import org.sydetix.dao.dialogs.adapter.AtMentionHelper;
import org.sydetix.dao.dialogs.adapter.ChatMessageHelper;
import org.sydetix.dao.dialogs.adapter.DialogSync;
import org.sydetix.dao.dialogs.adapter.MessageAdapter;
import org.sydetix.dao.dialogs.audio.AudioRecordButton;
import org.sydetix.dao.dialogs.selection.MessageChoice;
import org.sydetix.dao.dialogs.voice.VoiceManager;
import org.sydetix.dao.expression.GifCategory;
import org.sydetix.foundation.db.greendao.bean.Collection;
import org.sydetix.foundation.db.greendao.bean.Expression;
import org.sydetix.foundation.db.greendao.bean.LDialog;
import org.sydetix.foundation.db.greendao.bean.LMessage;
import org.sydetix.foundation.db.greendao.bean.MoreMode;
import org.sydetix.foundation.emoji.EmojiProvider;
import org.sydetix.foundation.emoji.ui.RecentEmojiTab;
import org.sydetix.foundation.net.http.bean.gifbean.GifImgBean;
import org.sydetix.helper.ShareMediaBuilder;
import org.sydetix.lite.R;
import org.sydetix.mediacache.MessageFactory;
import org.sydetix.mediacache.MessageSender;
import org.telegram.sgnet.SGLocalRPC;
import org.telegram.sgnet.SGMediaObject;
import org.telegram.sgnet.SGMediaStore;
import org.telegram.ui.Cells.chat.ChatAudioCell;
import org.telegram.ui.Cells.chat.ReferenceMsgView;

/**
 * The chat screen: message list, input bar with text, voice, emoji and attach panels, reply bar,
 * multi-select bar, typing indicator and read receipts for one dialog.
 */
public class SGChatActivity extends BaseActivity {
    public static final String startMsgIdKey = "startMsgId";
    private static final int PAGE_SIZE = 20;
    private static final long TYPING_INTERVAL = 5000L;

    LinearLayout mRootView;
    Toolbar mHeaderView;
    RecyclerView mChatList;
    ProgressBar mTitleProgressBar;
    TextView mMainTitle;
    EmojiconEditText mETInputMsg;
    ImageView mPlusAdd;
    TextView mSendBtn;
    ImageView mVoiceBtn;
    ImageView mImgSwapInputMenu;
    AudioRecordButton mPressVoiceBtn;
    CheckBox mBtnEmoji;
    FrameLayout mLayoutRefer;
    ImageView mChatBg;
    ViewStub mUnreadMsgStub;
    ViewStub mDownMsgStub;
    View mLayoutInput;
    ViewStub mMoreBarStub;
    ViewStub chatTitleStub;
    FrameLayout frameLayout;
    ViewStub mChatMenu;

    private long dialogId;
    private boolean groupFlag;
    private LDialog dialog;
    private final ArrayList<LMessage> messages = new ArrayList<>();
    private MessageAdapter adapter;
    private LinearLayoutManager layoutManager;
    private AtMentionHelper atMentionHelper;
    private ReferenceMsgView referView;
    private LMessage referMessage;
    private View emojiPanel;
    private Fragment attachPanel;
    private View moreBar;
    private boolean loadingHistory;
    private boolean noMoreHistory;
    private boolean resumed;
    private long startMsgId;
    private long lastTypingTime;
    private final Set<Long> ackedMsgIds = new HashSet<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sgchat);
        ButterKnife.bind(this);
        dialogId = getIntent().getLongExtra("dialogId", 0L);
        dialog = DialogCenter.getInstance().getOrCreateDialog(dialogId);
        groupFlag = dialog.groupFlag || getIntent().getBooleanExtra("groupFlag", false);
        dialog.groupFlag = groupFlag;
        String title = dialog.dialogTitle;
        if (TextUtils.isEmpty(title) && !groupFlag) {
            title = DialogCenter.getInstance().getDisplayName(dialogId, dialogId);
        }
        setupHeader(title == null ? "" : title, true);
        mTitleProgressBar.setVisibility(View.GONE);
        initList();
        initInput();
        EventBus.getDefault().register(this);
        loadMessages();
    }

    private void initList() {
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setStackFromEnd(true);
        mChatList.setLayoutManager(layoutManager);
        adapter = new MessageAdapter(this, messages, dialog);
        mChatList.setAdapter(adapter);
        mChatList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (dy < 0 && layoutManager.findFirstVisibleItemPosition() == 0) {
                    loadHistory();
                }
            }
        });
    }

    private void initInput() {
        atMentionHelper = new AtMentionHelper(this, mETInputMsg);
        if (!TextUtils.isEmpty(dialog.draftText)) {
            mETInputMsg.setText(dialog.draftText);
        }
        mETInputMsg.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (before > count) {
                    atMentionHelper.removeStaleMentions(mETInputMsg.getText(), start);
                } else if (groupFlag && count == 1 && s.charAt(start) == '@') {
                    Intent intent = new PackageIntent(".dao.common.selectcontact.SelectContactActivity");
                    intent.putExtra("CONTACT_SELECT.KEY_ACTION", (byte) 25);
                    intent.putExtra("dialogId", dialogId);
                    startActivityForResult(intent, 31);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    sendTyping(true);
                }
            }
        });
        mPressVoiceBtn.setPeerId(dialogId, groupFlag);
        mPressVoiceBtn.setAudioFinishRecorderListener(new AudioRecordButton.AudioFinishListener() {
            @Override
            public void onRecordFinished(long duration, String path, SGMediaObject.Audio audioMedia) {
                if (audioMedia != null) {
                    audioMedia.length = duration;
                    MessageSender.getInstance().shareAudio(dialogId, audioMedia);
                }
            }
        });
    }

    /**
     * Observes the newest page of the dialog; each emission is merged into the list, so sent,
     * received, updated and deleted messages show at once. With a start message, history is paged
     * back to it.
     */
    private void loadMessages() {
        startMsgId = getIntent().getLongExtra(startMsgIdKey, 0L);
        ChatMessageHelper.loadReversedMessages(dialogId, PAGE_SIZE)
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<List<LMessage>>bindToLifecycle())
                .subscribe(list -> {
                    boolean atBottom = messages.isEmpty() || layoutManager.findLastVisibleItemPosition() >= messages.size() - 2;
                    mergeMessages(list);
                    if (startMsgId != 0L) {
                        scrollToMessage(startMsgId);
                    } else if (atBottom && !messages.isEmpty()) {
                        mChatList.scrollToPosition(messages.size() - 1);
                    }
                    sendReadAcks();
                }, Throwable::printStackTrace);
    }

    private void mergeMessages(List<LMessage> page) {
        if (page.isEmpty()) {
            return;
        }
        long oldest = Long.MAX_VALUE;
        long newest = Long.MIN_VALUE;
        HashMap<Long, LMessage> byLocalId = new HashMap<>();
        for (LMessage m : page) {
            byLocalId.put(m.localId, m);
            oldest = Math.min(oldest, m.msgSendTime);
            newest = Math.max(newest, m.msgSendTime);
        }
        Iterator<LMessage> it = messages.iterator();
        while (it.hasNext()) {
            LMessage m = it.next();
            // A message newer than the page arrived after it was read: it stays.
            if (m.msgSendTime >= oldest && m.msgSendTime <= newest && !byLocalId.containsKey(m.localId)) {
                it.remove();
            }
        }
        for (int i = 0; i < messages.size(); i++) {
            LMessage fresh = byLocalId.remove(messages.get(i).localId);
            if (fresh != null) {
                fresh.moreModeState = messages.get(i).moreModeState;
                messages.set(i, fresh);
            }
        }
        messages.addAll(byLocalId.values());
        sortMessages();
        adapter.notifyDataSetChanged();
    }

    private void sortMessages() {
        Collections.sort(messages, (a, b) -> a.msgSendTime != b.msgSendTime
                ? Long.compare(a.msgSendTime, b.msgSendTime) : Long.compare(a.localId, b.localId));
    }

    private void loadHistory() {
        if (loadingHistory || noMoreHistory || messages.isEmpty()) {
            return;
        }
        loadingHistory = true;
        ChatMessageHelper.loadHistoryMessages(dialogId, messages.get(0), PAGE_SIZE)
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<List<LMessage>>bindToLifecycle())
                .subscribe(list -> {
                    loadingHistory = false;
                    int before = messages.size();
                    HashSet<Long> known = new HashSet<>();
                    for (LMessage m : messages) {
                        known.add(m.localId);
                    }
                    for (LMessage m : list) {
                        if (known.add(m.localId)) {
                            messages.add(m);
                        }
                    }
                    noMoreHistory = messages.size() == before;
                    sortMessages();
                    adapter.updateMoreModes(messages);
                    adapter.notifyDataSetChanged();
                    layoutManager.scrollToPositionWithOffset(messages.size() - before, 0);
                    if (startMsgId != 0L) {
                        scrollToMessage(startMsgId);
                    }
                }, e -> loadingHistory = false);
    }

    private void scrollToMessage(long msgId) {
        for (int i = 0; i < messages.size(); i++) {
            if (messages.get(i).getId() != null && messages.get(i).getId() == msgId) {
                mChatList.scrollToPosition(i);
                startMsgId = 0L;
                return;
            }
        }
        loadHistory();
    }

    /**
     * Tells the server which received messages the user has now seen.
     */
    private void sendReadAcks() {
        if (isFinishing() || !resumed) {
            return;
        }
        ArrayList<Long> ids = new ArrayList<>();
        HashMap<Long, ArrayList<Long>> bySender = new HashMap<>();
        for (LMessage m : messages) {
            if (!m.isOut && m.msgId != 0 && ackedMsgIds.add(m.msgId)) {
                ids.add(m.msgId);
                ArrayList<Long> senderIds = bySender.get(m.srcUin);
                if (senderIds == null) {
                    senderIds = new ArrayList<>();
                    bySender.put(m.srcUin, senderIds);
                }
                senderIds.add(m.msgId);
            }
        }
        if (ids.isEmpty()) {
            return;
        }
        if (groupFlag) {
            DialogSync.sendGroupReadAck(dialogId, bySender);
        } else {
            DialogSync.sendPrivateReadAck(dialogId, ids);
        }
        ChatMessageHelper.markDialogRead(dialogId);
    }

    private void sendTyping(boolean typing) {
        long now = System.currentTimeMillis();
        if (typing && now - lastTypingTime < TYPING_INTERVAL) {
            return;
        }
        if (!typing && lastTypingTime == 0) {
            return;
        }
        lastTypingTime = typing ? now : 0;
        if (groupFlag) {
            if (typing) {
                DialogSync.sendGroupStartTyping(dialogId);
            } else {
                DialogSync.sendGroupEndTyping(dialogId);
            }
        } else if (typing) {
            DialogSync.sendPrivateStartTyping(dialogId);
        } else {
            DialogSync.sendPrivateEndTyping(dialogId);
        }
    }

    /**
     * A notification for another chat reuses this screen: it is rebuilt for the new dialog.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent.getLongExtra("dialogId", dialogId) != dialogId) {
            recreate();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
        sendReadAcks();
        ChatMessageHelper.enterChat(dialogId);
        if (dialog.takeScreenshotFlag) {
            ScreenshotObserver.getInstance().startListening(path -> ChatMessageHelper.takeScreenshot(dialogId, groupFlag));
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;
        sendTyping(false);
        mPressVoiceBtn.cancelRecord();
        ChatMessageHelper.exitChat(dialogId);
        ScreenshotObserver.getInstance().stopListening();
        String draft = mETInputMsg.getText().toString();
        if (!TextUtils.equals(draft, dialog.draftText == null ? "" : dialog.draftText)) {
            dialog.draftText = draft;
            DialogCenter.getInstance().saveDialog(dialog);
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.header_right_btn, menu);
        menu.findItem(R.id.toolbar_right_icon).setTitle(R.string.Info);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        if (item.getItemId() == R.id.toolbar_right_icon) {
            Intent intent = new PackageIntent("org.sydetix.dao.dialogs.ChatDetailActivity");
            intent.putExtra("dialogId", dialogId);
            startActivity(intent);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        if (adapter.isMoreModeEnabled()) {
            onMsgMoreActionEvent(new MessageChoice(false));
        } else if (frameLayout.getVisibility() == View.VISIBLE) {
            hidePanels();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 30 && resultCode == Activity.RESULT_OK && data != null) {
            SGLocalRPC.LUser user = DialogCenter.getInstance().getUser(data.getLongExtra("result", 0L));
            if (user != null) {
                SGMediaObject.Contact contact = new SGMediaObject.Contact();
                contact.uid = user.uin;
                contact.nickname = user.name;
                contact.smallAvatarUrl = user.smallAvatarUrl;
                MessageSender.getInstance().shareContact(dialogId, contact);
            }
        } else if (requestCode == 31 && resultCode == Activity.RESULT_OK && data != null) {
            SGLocalRPC.LGroupChatDialogDetail detail = (SGLocalRPC.LGroupChatDialogDetail) DialogCenter.getInstance().getDetail(dialogId);
            atMentionHelper.mentionMember(detail.members.get(data.getLongExtra("result", 0L)));
        } else if (requestCode == 809 && resultCode == Activity.RESULT_OK && data != null) {
            SGMediaObject.File file = ShareMediaBuilder.buildFileMedia(data.getData(), this, false);
            if (file != null) {
                MessageSender.getInstance().shareFile(dialogId, file);
            }
        }
    }

    void plusAddClick() {
        boolean show = attachPanel == null || frameLayout.getVisibility() != View.VISIBLE || emojiPanel != null && emojiPanel.getParent() != null;
        hidePanels();
        if (show) {
            hideSoftKeyboard();
            attachPanel = AttachPanelFragment.newInstance(dialogId, groupFlag);
            getSupportFragmentManager().beginTransaction().replace(R.id.frame_layout, attachPanel).commitAllowingStateLoss();
            frameLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sends the typed text, as a reply when a message is quoted; blank input sends nothing.
     */
    void sendTextMsg() {
        String text = mETInputMsg.getText().toString();
        if (TextUtils.isEmpty(text.trim())) {
            return;
        }
        ArrayList<Long> atList = atMentionHelper.getMentionedUids();
        if (referMessage != null) {
            MessageSender.getInstance().sendTextWithReference(dialogId, text, MessageFactory.toReferenceDialogMessage(referMessage), atList);
        } else {
            MessageSender.getInstance().sendTextMessages(dialogId, text, atList);
        }
        mETInputMsg.setText("");
        atMentionHelper.clear();
        clearReferView();
        sendTyping(false);
        if (!messages.isEmpty()) {
            mChatList.scrollToPosition(messages.size() - 1);
        }
    }

    void clickVoiceBtn() {
        boolean toVoice = mPressVoiceBtn.getVisibility() != View.VISIBLE;
        hidePanels();
        mPressVoiceBtn.setVisibility(toVoice ? View.VISIBLE : View.GONE);
        mETInputMsg.setVisibility(toVoice ? View.GONE : View.VISIBLE);
        if (toVoice) {
            hideSoftKeyboard();
        } else {
            showKeyboard(mETInputMsg);
        }
    }

    void clickSwapMenuBtn() {
        hidePanels();
        mLayoutInput.setVisibility(View.VISIBLE);
        showKeyboard(mETInputMsg);
    }

    /**
     * Opens or closes the emoji panel (emoji, recent and saved GIF categories) under the input.
     */
    void emojiBtnClick() {
        boolean show = emojiPanel == null || emojiPanel.getParent() == null || frameLayout.getVisibility() != View.VISIBLE;
        hidePanels();
        mBtnEmoji.setChecked(show);
        if (!show) {
            return;
        }
        hideSoftKeyboard();
        if (emojiPanel == null) {
            org.belrovo.libeasyemoji.ui.EmojiPanel panel = new org.belrovo.libeasyemoji.ui.EmojiPanel(this, mETInputMsg);
            panel.addCategory(new RecentEmojiTab(this, panel)).addCategory(new EmojiProvider()).addCategory(new GifCategory());
            emojiPanel = panel;
        }
        frameLayout.addView(emojiPanel, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        frameLayout.setVisibility(View.VISIBLE);
    }

    private void hidePanels() {
        if (attachPanel != null) {
            getSupportFragmentManager().beginTransaction().remove(attachPanel).commitAllowingStateLoss();
            attachPanel = null;
        }
        if (emojiPanel != null && emojiPanel.getParent() != null) {
            frameLayout.removeView(emojiPanel);
        }
        mBtnEmoji.setChecked(false);
        frameLayout.setVisibility(View.GONE);
    }

    public void showReferMessage(LMessage message) {
        if (referView == null) {
            referView = new ReferenceMsgView(this);
            referView.setOnCallback(new ReferenceMsgView.OnCloseListener() {
                @Override
                public void onClose() {
                    clearReferView();
                }
            });
            mLayoutRefer.addView(referView);
        }
        referMessage = message;
        referView.bindMessage(message, message.isOut);
        mLayoutRefer.setVisibility(View.VISIBLE);
    }

    public void clearReferView() {
        referMessage = null;
        mLayoutRefer.setVisibility(View.GONE);
    }

    public void replyMessage(LMessage message) {
        showReferMessage(message);
        mETInputMsg.setVisibility(View.VISIBLE);
        mPressVoiceBtn.setVisibility(View.GONE);
        mETInputMsg.requestFocus();
        showKeyboard(mETInputMsg);
    }

    public void onMessageMenuItemClick() {
        hidePanels();
        hideSoftKeyboard();
    }

    /**
     * true plays voice notes in call mode (mode A), false in normal mode (mode B).
     */
    public void setAudioMode(boolean earpiece) {
        if (earpiece) {
            VoiceManager.getInstance().switchToSpeaker();
        } else {
            VoiceManager.getInstance().resetAudio();
        }
        showPopup(earpiece);
    }

    public void showPopup(boolean earpiece) {
        Toast.makeText(this, earpiece ? R.string.audioPlaymodeA : R.string.audioPlaymodeB, Toast.LENGTH_SHORT).show();
    }

    /**
     * Plays the next unheard incoming voice note after the cell at position; false if none.
     */
    public boolean playNextUnreadAudio(int position) {
        for (int i = position + 1; i < messages.size(); i++) {
            LMessage m = messages.get(i);
            if (!m.isOut && m.readState == 2 && m.mediaConstructor == SGMediaObject.Audio.constructor) {
                View cell = layoutManager.findViewByPosition(i);
                if (cell instanceof ChatAudioCell) {
                    ((ChatAudioCell) cell).onContentClick(this, i, m);
                    return true;
                }
                return false;
            }
        }
        return false;
    }

    /**
     * The loaded image messages of this chat, in list order, for the full screen browser.
     */
    public List<BrowseItem> collectBrowseItems(LMessage current) {
        ArrayList<BrowseItem> items = new ArrayList<>();
        for (LMessage m : messages) {
            if (m.mediaConstructor != SGMediaObject.Image.constructor || m.burnAfterReadingFlag && m.localId != current.localId) {
                continue;
            }
            Object media = SGMediaStore.Instance().SGdeserialize(m.mediaConstructor, m.mediaAttribute, false);
            if (!(media instanceof SGMediaObject.Image)) {
                continue;
            }
            SGMediaObject.Image image = (SGMediaObject.Image) media;
            BrowseItem item = new BrowseItem();
            item.setDialogId(m.dialogId);
            item.setLocalMsgId(m.localId);
            item.setPath(image.thumbnailObjectKey);
            item.setOriginalKey(image.originalObjectKey);
            item.setExtraPath(image.extension);
            item.setUrl(image.encryptKey);
            item.setSaveEnabled(m.burnAfterReadingFlag);
            item.setCachePath(m.filePath);
            items.add(item);
        }
        return items;
    }

    /**
     * The on-screen image view of each item, or null for items scrolled out of view.
     */
    public ArrayList<View> findPicViews(List<BrowseItem> items) {
        ArrayList<View> views = new ArrayList<>();
        for (BrowseItem item : items) {
            View image = null;
            for (int i = 0; i < messages.size(); i++) {
                if (messages.get(i).localId == item.getLocalMsgId()) {
                    View cell = layoutManager.findViewByPosition(i);
                    image = cell == null ? null : cell.findViewById(R.id.iv_chat_image_image);
                    break;
                }
            }
            views.add(image);
        }
        return views;
    }

    /**
     * Enters or leaves multi-select: the more bar replaces the input bar and offers forward, copy
     * and delete of the selected messages.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMsgMoreActionEvent(MessageChoice choice) {
        adapter.setMoreMode(choice);
        adapter.notifyDataSetChanged();
        if (choice.selected) {
            hidePanels();
            hideSoftKeyboard();
            if (moreBar == null) {
                moreBar = mMoreBarStub.inflate();
                moreBar.findViewById(R.id.image_more_resend).setOnClickListener(v -> chooseForwardMode());
                moreBar.findViewById(R.id.image_more_copy).setOnClickListener(v -> ChatMessageHelper.copySelectedMessages(this, selectedMessages()));
                moreBar.findViewById(R.id.image_more_delete).setOnClickListener(v -> ChatMessageHelper.deleteSelectedMessages(this, selectedMessages()));
            }
            moreBar.setVisibility(View.VISIBLE);
            mLayoutInput.setVisibility(View.GONE);
        } else {
            if (moreBar != null) {
                moreBar.setVisibility(View.GONE);
            }
            mLayoutInput.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Forwards the selection one by one or merged into a chat record.
     */
    private void chooseForwardMode() {
        String[] modes = {getString(R.string.OneByOneForward), getString(R.string.MergeForward)};
        new AlertDialog.Builder(this).setItems(modes, (d, which) -> {
            if (which == 0) {
                ChatMessageHelper.confirmForwardSelectedSingle(this, selectedMessages());
            } else {
                ChatMessageHelper.confirmForwardSelected(this, selectedMessages());
            }
        }).show();
    }

    private List<LMessage> selectedMessages() {
        ArrayList<LMessage> selected = new ArrayList<>();
        for (LMessage m : messages) {
            if (m.moreModeState == MoreMode.SELECTED) {
                selected.add(m);
            }
        }
        return selected;
    }

    /**
     * A group's title follows a rename, as DialogCenter tells of it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDialogChangeEvent(DialogChangeEvent event) {
        if (groupFlag && event.getDialogId() == dialogId && event.getData() instanceof LDialog) {
            mMainTitle.setText(((LDialog) event.getData()).dialogTitle);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTypingEvent(TypingEvent event) {
        if (event.dialogId == dialogId) {
            mTitleProgressBar.setVisibility(event.typing ? View.VISIBLE : View.GONE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onExpressionEvent(Expression expression) {
        MessageSender.getInstance().sendExpression(dialogId, expression);
    }

    /**
     * A favourite picked from the collection screen opened by the attach menu (type 2).
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCollectionEvent(CollectionEvent event) {
        if (event.getType() == 2 && event.getCollection() instanceof Collection) {
            MessageSender.getInstance().forwardCollection(dialogId, (Collection) event.getCollection());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGifEvent(GifImgBean gif) {
        MessageSender.getInstance().shareGif(dialogId, gif);
    }

    /**
     * The peer's arrival (0) or read (1) receipts for sent messages.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiptEvent(MessageIdBatch batch) {
        if (batch.dialogId != dialogId) {
            return;
        }
        for (LMessage m : messages) {
            if (batch.msgIds.contains(m.msgId)) {
                m.otherReceiveFlag = true;
                m.otherReadFlag = m.otherReadFlag || batch.count == 1;
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * A stored message of this chat changed (receipts, voice note heard), arrived (1) or was deleted (8).
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChatEvent(ChatEvent event) {
        if (event.getDialogId() == dialogId && event.getEventType() == 1 && event.getData() instanceof List) {
            for (Object m : (List<?>) event.getData()) {
                onChatEvent(new ChatEvent(dialogId, 2, m));
            }
            sendReadAcks();
        }
        if (event.getDialogId() == dialogId && event.getEventType() == 8 && event.getData() instanceof List) {
            for (Object m : (List<?>) event.getData()) {
                messages.removeIf(x -> x.localId == ((LMessage) m).localId);
            }
            adapter.notifyDataSetChanged();
        }
        if (event.getDialogId() != dialogId || !(event.getData() instanceof LMessage)) {
            return;
        }
        LMessage changed = (LMessage) event.getData();
        for (int i = 0; i < messages.size(); i++) {
            if (messages.get(i).localId == changed.localId) {
                changed.moreModeState = messages.get(i).moreModeState;
                messages.set(i, changed);
                adapter.notifyItemChanged(i);
                return;
            }
        }
        messages.add(changed);
        sortMessages();
        adapter.notifyDataSetChanged();
        mChatList.scrollToPosition(messages.size() - 1);
    }
}
