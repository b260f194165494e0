package org.telegram.ui.Cells;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import org.greenrobot.eventbus.EventBus;
import org.belrovo.libeasyemoji.emojicon.EmojiconTextView;
import org.sydetix.account.DialogCenter;
import org.sydetix.account.MessageStore;
import org.sydetix.bean.DialogChangeEvent;
import org.sydetix.base.core.SGApplication;
import org.sydetix.contacts.ContactManager;
import org.sydetix.foundation.db.greendao.bean.LDialog;
import org.sydetix.foundation.db.greendao.bean.LMessage;
import org.sydetix.foundation.event.DensityUtil;
import org.sydetix.lite.R;
import org.telegram.sgnet.SGLocalRPC;
import org.telegram.sgnet.SGMediaObject;
import org.telegram.ui.Components.LayoutParamsFactory;
import app.chat.display.LocaleManager;
import app.chat.display.MainThread;
import app.chat.display.MessageUtils;

/**
 * One row in the dialog list, bound through setDialog.
 */
public class SGDialogCell extends FrameLayout {
    private long dialogId;
    private boolean separatorEnabled = true;

    @BindView(R.id.iv_dialog_cell_avatar)
    ImageView ivAvatar;
    @BindView(R.id.iv_dialog_cell_group)
    ImageView ivGroup;
    @BindView(R.id.iv_dialog_cell_mute)
    ImageView ivMute;
    @BindView(R.id.iv_dialog_cell_msgstatus)
    ImageView ivMsgStatus;
    @BindView(R.id.iv_dialog_cell_burn_after_read)
    ImageView ivBurnAfterRead;
    @BindView(R.id.tv_dialog_cell_title)
    TextView tvTitle;
    @BindView(R.id.tv_dialog_cell_reference)
    TextView tvReference;
    @BindView(R.id.tv_dialog_cell_author)
    TextView tvAuthor;
    @BindView(R.id.tv_dialog_cell_content)
    EmojiconTextView tvContent;
    @BindView(R.id.tv_dialog_cell_time)
    TextView tvTime;
    @BindView(R.id.tv_dialog_cell_number)
    TextView tvNumber;
    @BindView(R.id.tv_subs_dialog_alter)
    TextView tvSubsAlter;

    private Paint dividerPaint;

    /**
     * Reads dialogId when it runs. If the cell is rebound within the delay, the event carries the
     * new dialog's id.
     */
    private Runnable clearTipRunnable = new Runnable() {
        @Override
        public void run() {
            EventBus.getDefault().post(new DialogChangeEvent(dialogId, 11));
        }
    };

    public SGDialogCell(Context context) {
        super(context);
        // Inflating with a null root drops the layout root's own params; initView adds the view
        // filling the cell instead.
        View view = LayoutInflater.from(context).inflate(R.layout.cell_dialog_item, null);
        initView(context, view);
    }

    /**
     * The given layout must hold every id bound below, with ivMsgStatus inside a LinearLayout.
     * Otherwise binding or setMsgStatusGravity fails.
     */
    public SGDialogCell(Context context, int layoutId) {
        super(context);
        View view = LayoutInflater.from(context).inflate(layoutId, null);
        initView(context, view);
    }

    /**
     * 99 stays "99"; anything above, e.g. 100, becomes "99+".
     */
    private String formatUnreadCount(int unreadCount) {
        if (unreadCount > 99) {
            return "99+";
        } else {
            return String.valueOf(unreadCount);
        }
    }

    private void initView(Context context, View view) {
        addView(view, LayoutParamsFactory.createFilled(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Must follow addView, because the bindings look up the inflated views among this cell's
        // children.
        ButterKnife.bind(this);
        // Caps the title at 40% of screen width, e.g. 432 px on a 1080 px screen.
        tvTitle.setMaxWidth((int) (DensityUtil.getScreenWidth(context) * 0.4));
        dividerPaint = new Paint();
        dividerPaint.setStrokeWidth(1);
        dividerPaint.setColor(context.getResources().getColor(R.color.divide_line));
    }

    private void setMsgStatusGravity(boolean isBottom) {
        // The cast assumes ivMsgStatus sits in a LinearLayout.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) ivMsgStatus.getLayoutParams();
        layoutParams.gravity = isBottom ? Gravity.BOTTOM : Gravity.CENTER;
        ivMsgStatus.setLayoutParams(layoutParams);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A FrameLayout skips onDraw while it has no background, so the divider appears only after
        // setDialog sets one. It is drawn 1 px above the bottom, inset 15 dp on each side.
        if (separatorEnabled) {
            canvas.drawLine(MainThread.dp(15f), getMeasuredHeight() - 1, getMeasuredWidth() - MainThread.dp(15f), getMeasuredHeight() - 1, dividerPaint);
        }
    }

    public void setDialog(LDialog dialog) {
        // A null dialog leaves the cell showing whatever it was last bound to.
        if (dialog == null) {
            return;
        }

        dialogId = dialog.dialogId;
        if (dialog.stickyFlag) {
            setBackgroundResource(R.drawable.list_selector_grey);
        } else {
            setBackgroundResource(R.drawable.list_selector);
        }

        if (dialog.groupFlag) {
            ivGroup.setVisibility(View.VISIBLE);
        } else {
            ivGroup.setVisibility(View.GONE);
        }

        if (dialog.muteFlag) {
            ivMute.setVisibility(View.VISIBLE);
        } else {
            ivMute.setVisibility(View.GONE);
        }

        if (dialog.burnAfterReadingFlag) {
            ivBurnAfterRead.setVisibility(View.VISIBLE);
        } else {
            ivBurnAfterRead.setVisibility(View.GONE);
        }

        String displayTitle = dialog.dialogTitle;
        // Group chats keep dialogTitle. For others a resolved display name wins, falling back to
        // dialogTitle and then to the session id when both are empty.
        if (!dialog.groupFlag) {
            // 订阅号助手
            if (dialogId == -888881112222L) {
                displayTitle = LocaleManager.getString(R.string.SubscribeAssistant);
            } else {
                displayTitle = DialogCenter.getInstance().resolveDisplayName(0L, dialog.dialogId, false);
                if (TextUtils.isEmpty(displayTitle)) {
                    displayTitle = dialog.dialogTitle;
                }
            }
        }
        if (TextUtils.isEmpty(displayTitle)) {
            displayTitle = MessageUtils.buildSessionId(dialog.dialogId);
        }
        tvTitle.setText(displayTitle);


        //时间戳

        long topMessageSendTime = dialog.topMessageSendTime;
        // Zero means no top message. The stored value is divided by 1000 before formatting, e.g.
        // 1500 becomes 1.
        if (topMessageSendTime != 0) {
            tvTime.setText(LocaleManager.formatLastSeen(topMessageSendTime / 1000));
        } else {
            tvTime.setText("");
        }

        //头像
        if (dialog.groupFlag) {
            tvAuthor.setVisibility(View.GONE);
            MessageUtils.loadImageInto(ivAvatar, dialog.smallAvatarUrl, R.drawable.default_group_icon);
        } else if (dialogId == -888881112222L) {
            tvAuthor.setVisibility(View.VISIBLE);
            // Here the dialog title also serves as the author prefix, e.g. "Name:".
            String displayAuthor = dialog.dialogTitle;
            tvAuthor.setText(displayAuthor + ":");
            com.bumptech.glide.Glide.with(getContext()).load(R.drawable.ic_chat_subscripe_helper).into(ivAvatar);
        } else {
            tvAuthor.setVisibility(View.GONE);
            SGLocalRPC.LUser dialogUser = DialogCenter.getInstance().getUser(dialog.dialogId);
            // The user's cached small avatar takes precedence over the one stored on the dialog.
            String avatarUrl = dialogUser != null && !TextUtils.isEmpty(dialogUser.smallAvatarUrl) ?
                    dialogUser.smallAvatarUrl : dialog.smallAvatarUrl;

            if (dialogId == 10000L) {
                MessageUtils.loadImageInto(ivAvatar, avatarUrl, org.sydetix.lite.R.drawable.ic_chat_helper);
            } else if (dialogId == 8888L) {
                MessageUtils.loadImageInto(ivAvatar, avatarUrl, R.drawable.ic_chat_wallet_helper);
            } else if (dialogId == 8000000003L) {
                MessageUtils.loadImageInto(ivAvatar, avatarUrl, R.drawable.ic_chat_msg_helper);
            } else if (ContactManager.getInstance().isPlatformId(dialogId)) {
                MessageUtils.loadImageInto(ivAvatar, avatarUrl, R.drawable.ic_chat_subscripe_helper);
            } else {
                MessageUtils.loadImageInto(ivAvatar, avatarUrl, R.drawable.default_user_icon);
            }
        }

        // 红点
        if (dialog.unreadCount == 0) {
            tvNumber.setVisibility(View.GONE);
            tvSubsAlter.setVisibility(View.GONE);
        } else if (dialogId == -888881112222L) {
            tvNumber.setText("");
            // INVISIBLE rather than GONE keeps the badge's space, so neighbouring views hold their
            // positions.
            tvNumber.setVisibility(View.INVISIBLE);

            tvSubsAlter.setVisibility(View.VISIBLE);
        } else {
            // Platform ids show the badge without its text being set here.
            if (!ContactManager.getInstance().isPlatformId(dialogId)) {
                tvNumber.setText(formatUnreadCount(dialog.unreadCount));
            }
            tvNumber.setVisibility(View.VISIBLE);
            tvSubsAlter.setVisibility(View.INVISIBLE);
        }

        //@和回复
        byte referenceFlag = dialog.referenceFlag;
        if (!dialog.groupFlag) {
            tvReference.setVisibility(View.GONE);
        } else if (referenceFlag == 1) {
            tvReference.setVisibility(View.VISIBLE);
            tvReference.setText(LocaleManager.getLocalizedString("AtReferenceTips", R.string.AtReferenceTips));
        } else if (referenceFlag == 2) {
            tvReference.setVisibility(View.VISIBLE);
            tvReference.setText(LocaleManager.getLocalizedString("ReplyReferenceTips", R.string.ReplyReferenceTips));
        } else {
            tvReference.setVisibility(View.GONE);
        }

        // 内容
        if (TextUtils.isEmpty(dialog.draftText)) {
            tvContent.setText(MessageUtils.getDialogSummary(dialog));
        } else if (dialog.referenceFlag != 0) {
            tvContent.setText(dialog.draftText);
        } else {
            String draftTips = LocaleManager.getLocalizedString("DraftTips", R.string.DraftTips);
            SpannableString content = new SpannableString(draftTips + dialog.draftText);
            content.setSpan(new ForegroundColorSpan(0xffff0000), 0, draftTips.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            tvContent.setText(content);
        }

        // An input tip replaces the summary or draft set above, along with its colour.
        if (!TextUtils.isEmpty(dialog.inputTip)) {
            tvContent.setText(dialog.inputTip);
            tvContent.setTextColor(SGApplication.getInstance().getResources().getColor(R.color.BLACK));
            MainThread.post(clearTipRunnable);
            // The event fires now and again after 3 s.
            MainThread.postDelayed(clearTipRunnable, 3000);
        } else {
            tvContent.setTextColor(SGApplication.getInstance().getResources().getColor(R.color.gray_f87));
        }

        //消息状态图标
        if (dialog.topMsgLocalId != 0 && !dialog.burnAfterReadingFlag && TextUtils.isEmpty(dialog.draftText)) {
            ivMsgStatus.setVisibility(View.GONE);
            LMessage lastMessage = MessageStore.getInstance().getMessageByLocalId(dialog.topMsgLocalId);
            // A top message that cannot be loaded is treated like an outgoing one for this switch.
            if (lastMessage == null || lastMessage.isOut) {

                switch (dialog.topMsgStatus) {
                    case 0:
                    case 1:
                        ivMsgStatus.setVisibility(View.GONE);
                        break;
                    case 2:
                        ivMsgStatus.setImageResource(R.drawable.icon_file_fail);
                        ivMsgStatus.setVisibility(View.VISIBLE);
                        setMsgStatusGravity(false);
                        break;
                    case 3:
                        ivMsgStatus.setImageResource(R.drawable.icon_msgstatus_sending);
                        ivMsgStatus.setVisibility(View.VISIBLE);
                        setMsgStatusGravity(false);
                        break;
                }
            }


            // For outgoing messages other than voice chats and senderCategory 1, the checks run in
            // order. The read icon beats received, which beats sent.
            if (lastMessage != null && lastMessage.isOut) {
                if (lastMessage.mediaConstructor != SGMediaObject.VoiceChat.constructor && lastMessage.senderCategory != 1) {
                    ivMsgStatus.setVisibility(View.VISIBLE);
                    if (lastMessage.sendState == 1) {
                        ivMsgStatus.setImageResource(R.drawable.ic_chat_return_send);
                        setMsgStatusGravity(true);
                    }
                    if (lastMessage.otherReceiveFlag) {
                        ivMsgStatus.setImageResource(R.drawable.ic_chat_return_receive);
                        setMsgStatusGravity(true);
                    }
                    if (lastMessage.otherReadFlag) {
                        ivMsgStatus.setImageResource(R.drawable.ic_dialog_return_blue_read);
                        setMsgStatusGravity(true);
                    }
                } else {
                    ivMsgStatus.setVisibility(View.GONE);
                }
            }

            // An input tip hides the icon last, whatever was set above.
            if (!TextUtils.isEmpty(dialog.inputTip)) {
                ivMsgStatus.setVisibility(View.GONE);
            }
        } else {
            ivMsgStatus.setVisibility(View.GONE);
        }
    }

    public void setSeparatorEnable(boolean separatorEnabled) {
        this.separatorEnabled = separatorEnabled;
    }
}
