/*
 * Abstract chat-message row that builds an incoming or outgoing shell, hosts a content view made
 * by the subclass inside it, and sends clicks, long clicks and double taps on that shell to hooks
 * that subclasses can override. bindContent is the entry point. It stores the position and
 * message, swaps the shell only when the message direction changes, and then wires the listeners
 * again. Avatar taps open a profile screen through an intent. Status-bubble taps act on a failed
 * send or a failed receive. Long taps on the content build a message menu that subclasses fill in
 * through populateMenu. Every method that touches contentCell needs bindContent to have run first,
 * because the shell is only created there.
 */
package org.telegram.ui.Cells.chat;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import app.chat.display.MainThread;

import org.greenrobot.eventbus.EventBus;
import org.sydetix.base.core.SGApplication;
import org.sydetix.dao.common.PackageIntent;
import org.sydetix.dao.dialogs.adapter.ChatMessageHelper;
import org.sydetix.dao.dialogs.adapter.MessageMenuBuilder;
import org.sydetix.dao.dialogs.adapter.MessageMenuClickHandler;
import org.sydetix.foundation.db.greendao.bean.GroupMember;
import org.sydetix.foundation.db.greendao.bean.LMessage;
import org.sydetix.foundation.event.DensityUtil;
import org.sydetix.account.CurrentUserManager;
import org.sydetix.account.DialogCenter;
import org.sydetix.account.MessageStore;
import org.sydetix.bean.ChatEvent;
import org.sydetix.mediacache.MessageSender;
import org.sydetix.contacts.ContactManager;
import org.telegram.sgnet.SGLocalRPC;
import org.telegram.ui.Cells.chat.messagecell.ChatCellView;
import org.telegram.ui.Components.WidthLimitFrameLayout;

public abstract class BaseChatCell extends org.telegram.ui.Cells.chat.messagecell.BaseChatCell implements View.OnClickListener, View.OnLongClickListener, WidthLimitFrameLayout.OnDoubleTabListener {
    protected boolean groupChat;
    /**
     * Incoming or outgoing shell. It is null until the first bindContent and is replaced whenever
     * the bound message's direction differs from lastOutgoing.
     */
    private ChatCellView contentCell;
    private boolean longClickEnabled = true;
    private Context context;

    /**
     * it can be changed runtime
     */
    protected static boolean enabledFlag = SGApplication.isMainProcess();

    /**
     * Position and message from the last bindContent. Every click hook is given these stored
     * values, not values read from the tapped view.
     */
    private int position;
    private LMessage message;

    /**
     * Direction of the current shell, which bindContent compares against. It starts false, but a
     * null contentCell forces the first build whatever the direction.
     */
    private boolean lastOutgoing;
    /**
     * Width cap given to each new shell. It defaults to 60% of the screen width, and setMaxWidth
     * can replace it.
     */
    private int maxWidth;

    public BaseChatCell(@NonNull Context context) {
        super(context);
        this.context = context;
        initMaxWidth(context);
    }

    public BaseChatCell(@NonNull Context context, boolean groupChat) {
        super(context);
        this.context = context;
        this.groupChat = groupChat;
        initMaxWidth(context);
    }

    /**
     * Picks one of two profile screens. Users that are not known and are not the current user get
     * the request screen; known users, and the current user, get the info screen. In group chats
     * the member is looked up in the dialog detail to attach a name, avatar and alias, and these
     * extras are left out when the detail or the member is missing.
     */
    private void openUserProfile(long dialogId, boolean isKnown, long uin) {
        PackageIntent intent = new PackageIntent();
        if (!isKnown && uin != CurrentUserManager.getInstance().getUin()) {
            intent.putExtra("userId", uin);
            String intentAction = "org.sydetix.dao.user.UserRequestActivity";

            SGLocalRPC.LGroupChatDialogDetail groupChatDialogDetail = null;
            GroupMember member = null;
            if (groupChat) {
                groupChatDialogDetail = (SGLocalRPC.LGroupChatDialogDetail) DialogCenter.getInstance().getDetail(dialogId);
                if (groupChatDialogDetail != null) {
                    member = groupChatDialogDetail.members.get(uin);
                }
            }

            if (groupChat) {
                // The from_where byte is 2 on the group path and 1 on the one-to-one path.
                intent.putExtra("from_where", (byte)2);

                if (member != null) {
                    intent.putExtra("USER.KEY_NAME", member.memberName);
                    intent.putExtra("USER.KEY_AVATAR", member.memberSmallAvatarUrl);
                    intent.putExtra("extra", member.memberAlias);
                }
            }
            else {
                intent.putExtra("from_where", (byte)1);
                String displayName = DialogCenter.getInstance().getDisplayName(dialogId, uin);
                intent.putExtra("USER.KEY_NAME", displayName);
                SGLocalRPC.LUser user = DialogCenter.getInstance().getUser(uin);
                // A missing user falls back to an empty avatar URL instead of null.
                String avatarUrl = user != null ? user.smallAvatarUrl : "";
                intent.putExtra("USER.KEY_AVATAR", avatarUrl);
            }
            intent.setAction(intentAction);
            context.startActivity(intent);
        }
        else {
            SGLocalRPC.LGroupChatDialogDetail groupChatDialogDetail = null;
            if (groupChat) {
                groupChatDialogDetail = (SGLocalRPC.LGroupChatDialogDetail) DialogCenter.getInstance().getDetail(dialogId);
                if (groupChatDialogDetail != null) {
                    GroupMember member = groupChatDialogDetail.members.get(uin);
                    if (member != null) {
                        intent.putExtra("UserParams.GroupAlias", member.memberAlias);
                    }
                }
            }

            intent.putExtra("userId", uin);
            intent.setAction("org.sydetix.dao.user.UserInfoActivity");
            context.startActivity(intent);
        }
    }

    /**
     * Chooses the shell class by direction and applies the current maxWidth, so a width set
     * earlier survives a rebuild of the shell.
     */
    void createContentCell(boolean outgoing) {
        if (outgoing) {
            contentCell = new ChatMsgOutCell(context, this, groupChat);
        }
        else {
            contentCell = new ChatMsgInCell(context, this, groupChat);
        }
        contentCell.setMaxWidth(maxWidth);
    }

    void initMaxWidth(Context context) {
        // Example: a screen 1080 pixels wide gives 1080 * 0.6 = 648.
        maxWidth = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.6);
    }

    protected boolean canForward() {
        return ChatMessageHelper.isSmallGroupRecent(message);
    }

    protected  boolean canDelete() {
        return ChatMessageHelper.isRecentMessage(message);
    }

    /**
     * Empty hook for subclasses. onClick only reaches it after the delivered-state checks pass.
     */
    public void onContentClick(Context context, int position, LMessage message) {
    }

    public void onDoubleTab(Context context, int position, LMessage message) {

    }

    /**
     * In group chats the profile stays closed when the group forbids visiting members. A missing
     * detail does not block it.
     */
    public void onAvatarClick(Context context, int position, LMessage message) {
        if (groupChat) {
            SGLocalRPC.LGroupChatDialogDetail detail = (SGLocalRPC.LGroupChatDialogDetail) DialogCenter.getInstance().getDetail(message.dialogId);
            if (detail != null && detail.forbidVisitGroupMember) {
                return;
            }
        }
        boolean known = ContactManager.getInstance().isKnownUser(message.srcUin);
        openUserProfile(message.dialogId, known, message.srcUin);
    }

    /**
     * Posts ChatEvent code 3 with the sender's member entry, which may be null if the sender is
     * not in the member map. It returns true even in one-to-one chats where nothing is posted, so
     * the long click is always consumed.
     */
    public boolean onAvatarLongClick(Context context, int position, LMessage message) {
        if (groupChat) {
            SGLocalRPC.LGroupChatDialogDetail groupChatDialogDetail = (SGLocalRPC.LGroupChatDialogDetail) DialogCenter.getInstance().getDetail(message.dialogId);
            if (groupChatDialogDetail != null) {
                GroupMember member = groupChatDialogDetail.members.get(message.srcUin);
                EventBus.getDefault().post(new ChatEvent(message.dialogId, 3, member));
            }
        }
        return true;
    }

    /**
     * Default menu: delete is always added. Multi-select is added only for messages that are not
     * burn-after-reading and have send or receive state 1.
     */
    public boolean populateMenu(Context context, int position, LMessage message, MessageMenuBuilder menuBuilder) {
        menuBuilder.addDelete();
        if (!message.burnAfterReadingFlag
                && (message.sendState == 1
                || message.receiveState == 1)) {
            menuBuilder.addMultiple();
        }
        menuBuilder.show();
        return true;
    }

    /**
     * An outgoing message in send state 2 is handed to MessageSender.removeAndForward. An incoming
     * message in receive state 2 is set to 3 in memory, announced with ChatEvent code 2, and then
     * saved by localId.
     */
    protected void onStatusClick(Context context, LMessage message) {
        if (message != null && message.isOut && message.sendState == 2) {
            MessageSender.getInstance().removeAndForward(message);
        }
        else if (message != null && !message.isOut && message.receiveState == 2) {
            message.receiveState = 3;
            EventBus.getDefault().post(new ChatEvent(message.dialogId, 2, message));
            MessageStore.getInstance().updateReceiveAndSendState(message.localId, 3);
        }
    }

    public void setLongClickEnabled(boolean longClickEnabled) {
        this.longClickEnabled = longClickEnabled;
    }

    @Override
    public void hideTime() {
        // Requires a previous bindContent, since contentCell is created there.
        contentCell.hideTime();
    }

    @Override
    public void onDoubleTab(View v) {
        // A double tap on the content only counts for messages fully sent (sendState 1) or fully
        // received (receiveState 1).
        if (v == contentCell.getContentContainer()) {
            if (!message.isOut && message.receiveState != 1) {
                return;
            }
            if (message.isOut && message.sendState != 1) {
                return;
            }

            onDoubleTab(context, position, message);
        }
    }

    public void setMessageState(int state) {
        // the content cell must be updated on the UI thread
        if (!isMainThread()) {
            // post queues the update on the view's UI thread. contentCell is read when the update
            // runs, not when it is queued.
            post(new Runnable() {
                @Override
                public void run() {
                    contentCell.setContentOffset(state);
                }
            });
        } else {
            contentCell.setContentOffset(state);
        }
    }

    @Override
    public void onClick(View v) {
        // Ignores taps that come too quickly after the previous one, using the shared DensityUtil
        // check.
        if (DensityUtil.isFastClick()) {
            return;
        }
        // getContentView is the avatar view that bindContent wires up, so this branch opens the
        // profile.
        if (v == contentCell.getContentView()) {
            onAvatarClick(context, position, message);
        }
        else if (v == contentCell.getContentContainer()) {
            if (!message.isOut && message.receiveState != 1) {
                return;
            }
            if (message.isOut && message.sendState != 1) {
                return;
            }
            onContentClick(context, position, message);
        }
        else if (v == contentCell.getBubbleView()) {
            // Incoming messages already in receive state 3, the value onStatusClick sets, ignore
            // further bubble taps.
            if (!message.isOut && message.receiveState == 3) {
                return;
            }
            onStatusClick(context, message);
        }
    }

    @Override
    public boolean onLongClick(View v) {
        if (v == contentCell.getContentView()) {
            return onAvatarLongClick(context, position, message);
        }
        else if (v == contentCell.getContentContainer() && longClickEnabled) {
            // Order matters here: the pending touch is cancelled, the menu gets its click handler,
            // the onMenuShown hook runs, and then populateMenu fills the menu and shows it.
            MainThread.cancelPendingTouch(v);
            MessageMenuBuilder menuBuilder = new MessageMenuBuilder(context);
            MessageMenuClickHandler clickHandler = new MessageMenuClickHandler(context, message, menuBuilder);
            menuBuilder.setClickListener(clickHandler);
            onMenuShown();
            return populateMenu(context, position, message, menuBuilder);
        }
        return false;
    }

    public void onMenuShown() {
    }

    @Override
    public void setTimeText(String text) {
        contentCell.setTimeText(text);
    }

    @Override
    public void setContentBackgroundColor(int color) {
        contentCell.setContentBackgroundColor(color);
    }

    @Override
    public void setContentBackgroundResource(int resId) {
        contentCell.setContentBackgroundResource(resId);
    }

    public void setDoubleTabEnabled(boolean enabled) {
        contentCell.getContentContainer().setDoubleTabEnabled(enabled);
    }

    @Override
    public void setMaxWidth(int width) {
        maxWidth = width;
        contentCell.setMaxWidth(width);
    }

    @Override
    public void bindContent(int position, LMessage message) {
        this.position = position;
        this.message = message;

        // The shell is rebuilt only on the first bind or when the direction flips, so a recycled
        // row keeps its content view. createView runs once per rebuild and its view goes into the
        // new container.
        if (contentCell == null || message.isOut != lastOutgoing) {
            lastOutgoing = message.isOut;
            removeAllViews();
            createContentCell(message.isOut);
            addView(contentCell.getRootLayout());

            contentCell.addContentView(createView(context, contentCell.getContentContainer()));
        }

        contentCell.bindMessage(position, message);
        // Listeners are attached again on every bind because the container may be a new one.
        contentCell.getContentContainer().setOnClickListener(this);
        contentCell.getContentContainer().setOnLongClickListener(this);
        contentCell.getContentContainer().setOnDoubleTabListener(this);
        setDoubleTabEnabled(true);
        // Because && binds tighter than ||, this works out as follows: every incoming message gets
        // the status and avatar wiring, and outgoing messages get it only when enabledFlag is
        // false.
        if (groupChat && !this.message.isOut || !enabledFlag || (enabledFlag && !this.message.isOut)) {
            contentCell.showStatus();
            View avatarView = contentCell.getContentView();
            if (avatarView != null) {
                avatarView.setOnClickListener(this);
                // The avatar long-click listener is set only for incoming messages.
                if (!this.message.isOut) {
                    avatarView.setOnLongClickListener(this);
                }
            }
        }

        // The bubble view is optional in a shell. When it exists, its taps go to the status branch
        // of onClick.
        if (contentCell.getBubbleView() != null) {
            contentCell.getBubbleView().setOnClickListener(this);
        }
    }

}
