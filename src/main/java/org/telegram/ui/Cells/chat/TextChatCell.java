/*
 * Shows a text message with linkified content and builds its own long-press menu instead of
 * filling the builder it is given. showMessageMenu creates a new MessageMenuBuilder on the stored
 * context and registers a listener that dispatches by comparing the clicked label with localized
 * strings. It then adds items according to the message state and shows the menu. The handlers cast
 * the stored context to SGChatActivity and BaseActivity, so the cell must be created inside an
 * SGChatActivity. Recall shows a progress dialog, calls DialogCenter, and handles the result on
 * the main thread. bindData caps the bubble at 65% of the screen width and takes shared text from
 * the media attribute when present.
 */
package org.telegram.ui.Cells.chat;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import java.util.ArrayList;

import app.chat.display.LocaleManager;
import app.chat.display.MessageUtils;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import org.greenrobot.eventbus.EventBus;
import org.belrovo.libeasyemoji.emojicon.EmojiconTextView;
import org.sydetix.base.core.BaseActivity;
import org.sydetix.account.DialogCenter;
import org.sydetix.helper.MessageStatusIcons;
import org.sydetix.dao.collection.action.CollectionActions;
import org.sydetix.dao.common.PackageIntent;
import org.sydetix.dao.common.text.ChatViewUtils;
import org.sydetix.dao.common.text.LinkUtils;
import org.sydetix.dao.dialogs.SGChatActivity;
import org.sydetix.dao.dialogs.adapter.MessageMenuBuilder;
import org.sydetix.dao.dialogs.selection.MessageChoice;
import org.sydetix.foundation.db.greendao.bean.LMessage;
import org.sydetix.foundation.ui.widget.ListDialog;
import org.sydetix.foundation.event.DensityUtil;
import org.sydetix.lite.R;
import org.telegram.sgnet.ErrorCode;
import org.telegram.sgnet.SGMediaObject;
import org.telegram.sgnet.SGMediaStore;

public class TextChatCell extends BaseSpanCell {

    private EmojiconTextView contentText;
    private ImageView stateIcon;
    /**
     * The constructor's context, used later for menus, the clipboard, Toasts and starting
     * activities.
     */
    private Context context;
    /**
     * 65% of the screen width in pixels; 1080 px gives 702, applied on every bind.
     */
    private int maxWidth;

    public TextChatCell(Context context, boolean fromGroup) {
        super(context, fromGroup);
        this.context = context;
        maxWidth = (int) (DensityUtil.getScreenWidth(context) * 0.65f);
    }

   /**
    * Builds the menu from scratch, wires the click dispatch, adds items according to message
    * state, and shows it.
    */
   private void showMessageMenu(final LMessage message ) {
        MessageMenuBuilder menuBuilder = new MessageMenuBuilder(context);

        // Choices are matched by their visible text against localized strings, so a label that
        // matches none of the branches does nothing.
        menuBuilder.setClickListener(new ListDialog.OnItemClickListener() {
            @Override
            public void onItemClick(int position, String text) {
                ((SGChatActivity) context).clearReferView();
                // The reference view has already been cleared for every choice; for a recalled
                // message every action is blocked and only a notice is shown.
                if (message.mRecallFlag) {
                    ((BaseActivity)context).showOkCancelDialog("", LocaleManager.getLocalizedString("MsgWasRecalled", R.string.MsgWasRecalled), LocaleManager.getLocalizedString("OK", R.string.OK), null);
                } else if (text.equals(LocaleManager.getLocalizedString("Reply", R.string.Reply))) {
                    ((SGChatActivity) context).showReferMessage(message);
                } else if (text.equals(LocaleManager.getLocalizedString("Delete", R.string.Delete))) {
                    // Deletion is handed to DialogCenter with the whole message.
                    DialogCenter.getInstance().deleteMessage(message);
                } else if (text.equals(LocaleManager.getLocalizedString("Copy", R.string.Copy))) {
                    ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                    // The copy defaults to the posted content, and shared text replaces it with
                    // the decoded text, as in bindData.
                    String copyText = message.msgPostContent;
                    if (message.mediaConstructor == SGMediaObject.ShareText.constructor) {
                        copyText = ((SGMediaObject.ShareText) SGMediaStore.Instance().SGdeserialize(message.mediaConstructor, message.mediaAttribute, false)).text;
                    }
                    ClipData clip = ClipData.newPlainText("label", copyText);
                    clipboard.setPrimaryClip(clip);
                } else if (text.equals(LocaleManager.getLocalizedString("Forward", R.string.Forward))) {

                    Bundle b = new Bundle();
                    // The forward screen receives mode 1 and a one-element list under "data".
                    b.putInt("mode", 1);
                    ArrayList<LMessage> dataList = new ArrayList<>();
                    dataList.add(message);
                    b.putParcelableArrayList("data", dataList);
                    Intent intent = new PackageIntent("org.sydetix.dao.common.ForwardActivity");
                    intent.putExtras(b);
                    context.startActivity(intent);

                } else if (text.equals(LocaleManager.getLocalizedString("Recall", R.string.Recall))) {
                    recallMessage(message);
                } else if (text.equals(LocaleManager.getLocalizedString("Multiple", R.string.Multiple))) {
                    // Posting MessageChoice with true starts multi-select, with this message as
                    // the first selection.
                    EventBus.getDefault().post(new MessageChoice(true, message));
                } else if (text.equals(LocaleManager.getLocalizedString("collection", R.string.collection))) {
                    // Collecting goes through CollectionActions using the chat activity.
                    CollectionActions.downloadMediaWithNotice((SGChatActivity) context, message);
                } else if (text.equals(LocaleManager.getString(R.string.Detail))) {
                    // The detail screen receives the whole message under "extra".
                    Intent intent = new PackageIntent(".dao.dialogs.MsgDetailActivity");
                    intent.putExtra("extra", message);
                    context.startActivity(intent);
                }
            }
        });

        // Items are added in a fixed order: reply, forward, copy, collection, recall, placeholder,
        // delete, multiple.
        if (!message.burnAfterReadingFlag && (message.sendState == 1 || message.receiveState == 1)) {
            menuBuilder.addReply();
            menuBuilder.addForward();
        }

        // Copy and collection require only that the message is not burn-after-reading, and do not
        // depend on the send or receive state.
        if (!message.burnAfterReadingFlag) {
            menuBuilder.addCopy();
            menuBuilder.addCollection(null);
        }

        // Recall is offered only for outgoing messages with send state 1.
        if (message.isOut && message.sendState == 1) {
            menuBuilder.addRecall();
            if (canForward()) {
                menuBuilder.addPlaceholder();
            }
        }
        menuBuilder.addDelete();
        if (!message.burnAfterReadingFlag && (message.sendState == 1 || message.receiveState == 1)) {
            menuBuilder.addMultiple();
        }
        menuBuilder.show();
    }


    /**
     * Shows a progress dialog first; the subscriber dismisses it before looking at the result.
     */
    private void recallMessage(LMessage message) {
        ((BaseActivity)context).showLoadingProgressDefault(LocaleManager.getLocalizedString("Recalling", R.string.Recalling));
        DialogCenter.getInstance().recallMessage(message.dialogId, message.msgId).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Integer>() {
            @Override
            public void accept(@NonNull Integer result) throws Exception {
                ((BaseActivity)context).dismissProgressOnMainThread();
                // A result of 0 ends here silently; any other code is treated as a failure.
                if (result != 0) {
                    // When handleTimeoutError returns true it has already reported the error, so
                    // no Toast is shown.
                    if (!MessageUtils.handleTimeoutError((BaseActivity)context, result)) {
                        if (ErrorCode.ERR_PERMISSION_DENY.getErrorCode() == result) {
                            Toast.makeText(context, LocaleManager.getLocalizedString("RecallFail", R.string.RecallFail), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(context, LocaleManager.getLocalizedString("RecallFail", R.string.RecallFail), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        });
    }

    @Override
    public boolean populateMenu(Context context, int position, LMessage message, MessageMenuBuilder menuBuilder) {
        // The passed builder and context are ignored; the menu is built and shown by
        // showMessageMenu.
        showMessageMenu(message);
        return true;
    }

    @Override
    public View createView(Context context, ViewGroup parent) {
        // Inflating against the parent with attachToRoot false keeps the root's layout params,
        // unlike the cells that inflate with a null parent.
        View view = LayoutInflater.from(context).inflate(R.layout.cell_chat_text, parent, false);

        contentText = view.findViewById(R.id.tv_chat_text_content);
        stateIcon = view.findViewById(R.id.img_msg_state);

        // Incoming-link colour is set once here; bindData sets the text colour according to
        // direction.
        contentText.setLinkTextColor(context.getResources().getColor(R.color.text_link_in));
        return view;
    }

    @Override
    public void bindData(int position, LMessage message) {
        // The width cap is reapplied on each bind.
        setMaxWidth(maxWidth);

        boolean isOut = message.isOut;

        String msgText = message.msgPostContent;
        // Shared text keeps its content in the media attribute
        if (message.mediaConstructor == SGMediaObject.ShareText.constructor) {
            SGMediaObject.ShareText shareText = (SGMediaObject.ShareText) SGMediaStore.Instance().SGdeserialize(message.mediaConstructor, message.mediaAttribute, false);
            msgText = shareText.text;
        }
        // The burn flag is passed into linkifying, so burn-after-reading text can be treated
        // differently there.
        contentText.setText(LinkUtils.linkifyText(context, msgText, message.burnAfterReadingFlag));
        ChatViewUtils.setDirectionalTextColor(message.isOut, contentText);
        MessageStatusIcons.setDialogStatusIcon(message, stateIcon);
    }

    @Override
    protected TextView getSpanClickView() {
        // Gives the span-handling base class the view whose link spans receive clicks.
        return contentText;
    }
}
