/*
 * Carries out the action picked from a message's menu for one LMessage. onItemClick first notifies
 * the hosting SGChatActivity, then runs the callback registered in MessageMenuBuilder for the
 * clicked label. Without a callback, a recalled message only gets an alert; otherwise the label is
 * matched against the same localized strings the builder used, to pick a built-in action. Recall
 * and expression saving are asynchronous and report back on the main thread. The context is cast
 * to SGChatActivity throughout, so it must be one.
 */
package org.sydetix.dao.dialogs.adapter;

import android.content.Context;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.widget.Toast;

import androidx.annotation.NonNull;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

import app.chat.display.LocaleManager;
import app.chat.display.MediaFileManager;
import app.chat.display.MessageUtils;
import org.greenrobot.eventbus.EventBus;
import org.sydetix.base.core.BaseActivity;
import org.sydetix.base.core.SGApplication;
import org.sydetix.account.CurrentUserManager;
import org.sydetix.account.DialogCenter;
import org.sydetix.dao.collection.action.CollectionActions;
import org.sydetix.dao.common.PackageIntent;
import org.sydetix.dao.dialogs.SGChatActivity;
import org.sydetix.dao.dialogs.selection.MessageChoice;
import org.sydetix.dao.expression.ExpressionCache;
import org.sydetix.foundation.db.greendao.bean.Expression;
import org.sydetix.foundation.db.greendao.bean.LMessage;
import org.sydetix.foundation.event.SharedPrefs;
import org.sydetix.foundation.ui.widget.ListDialog;
import org.sydetix.lite.R;
import org.telegram.sgnet.ErrorCode;
import org.telegram.sgnet.SGMediaObject;
import org.telegram.sgnet.SGMediaStore;

/**
 * ListDialog 的监听
 */
public class MessageMenuClickHandler implements ListDialog.OnItemClickListener {

  Context context;
  LMessage message;
  /**
   * Supplies the label-to-callback map that is checked on each click.
   */
  MessageMenuBuilder menu;


  public MessageMenuClickHandler(Context context, LMessage message, MessageMenuBuilder menu) {
    this.context = context;
    this.message = message;
    this.menu = menu;
  }

  /**
   * Shows a progress indicator while DialogCenter recalls the message by dialog id and message id;
   * the error code arrives on the main thread, where the indicator is dismissed.
   */
  private void recallMessage() {
    ((SGChatActivity) context)
        .showLoadingProgressDefault(LocaleManager.getLocalizedString("Recalling", R.string.Recalling));
    DialogCenter.getInstance().recallMessage(message.dialogId, message.msgId)
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Consumer<Integer>() {
          @Override
          public void accept(@NonNull Integer errCode) throws Exception {
            ((SGChatActivity) context).dismissProgressOnMainThread();
            // Zero means success and needs no feedback. MessageUtils gets the first chance to
            // handle a timeout and ends the call if it does; permission denial and any other code
            // show the same RecallFail toast.
            if (errCode != 0) {
              if (MessageUtils.handleTimeoutError((SGChatActivity) context, errCode)) {
                return;
              }
              if (ErrorCode.ERR_PERMISSION_DENY.getErrorCode() == errCode) {
                Toast.makeText(context, LocaleManager.getLocalizedString("RecallFail",
                    R.string.RecallFail), Toast.LENGTH_SHORT).show();
              } else {
                Toast.makeText(context, LocaleManager.getLocalizedString("RecallFail",
                    R.string.RecallFail), Toast.LENGTH_SHORT).show();
              }
            }
          }
        });
  }

  @Override
  public void onItemClick(int i, String label) {
    // Null when the label was added without a callback.
    MessageMenuBuilder.ItemClickListener callback = menu.getCallbacks().get(label);
    ((SGChatActivity) context).onMessageMenuItemClick();
    // A registered callback replaces the built-in action, even for a recalled message.
    if (callback != null) {
      callback.onItemClick(context, i, message);
    } else if (message.mRecallFlag) {
      String okLabel = LocaleManager.getLocalizedString("OK", R.string.OK);
      String alertMessageLabel =
          LocaleManager.getLocalizedString("MsgWasRecalled", R.string.MsgWasRecalled);
      ((SGChatActivity) context).showOkCancelDialog("", alertMessageLabel, okLabel, null);
    } else {
      // Labels are compared as localized text, so each string here must use the same key and call
      // as in MessageMenuBuilder, or the click matches no branch.
      if (label.equals(LocaleManager.getLocalizedString("Reply", R.string.Reply))) {
        ((SGChatActivity) context).replyMessage(message);
      } else if (label.equals(LocaleManager.getLocalizedString("Delete", R.string.Delete))) {
        DialogCenter.getInstance().deleteMessage(message);
      } else if (label.equals(LocaleManager.getLocalizedString("Copy", R.string.Copy))) {
        String text;
        // display type 101 quotes another message, so its quoted text is copied
        if (MessageUtils.computeDisplayType(message) == 101) {
          text = message.referenceMsg.msgPostContent;
        } else {
          text = message.msgPostContent;
        }

        // Below Honeycomb only the text-based clipboard exists; later API levels take a ClipData.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB) {
          ClipboardManager clipboard = (ClipboardManager) SGApplication.appContext
              .getSystemService(Context.CLIPBOARD_SERVICE);
          clipboard.setText(text);
        } else {
          android.content.ClipboardManager clipboard =
              (android.content.ClipboardManager) SGApplication.appContext
                  .getSystemService(Context.CLIPBOARD_SERVICE);
          android.content.ClipData clip = android.content.ClipData.newPlainText("label", text);
          clipboard.setPrimaryClip(clip);
        }


      } else if (label.equals(LocaleManager.getLocalizedString("Forward", R.string.Forward))) {
        // ForwardActivity is started by class name with mode 1 and a one-element message list
        // under "data".
        Bundle bundle = new Bundle();
        bundle.putInt("mode", 1);
        ArrayList<LMessage> list = new ArrayList<>();
        list.add(message);
        bundle.putParcelableArrayList("data", list);
        PackageIntent intent = new PackageIntent("org.sydetix.dao.common.ForwardActivity");
        intent.putExtras(bundle);
        context.startActivity(intent);
      } else if (label.equals(LocaleManager.getLocalizedString("SaveExpression",
          R.string.SaveExpression))) {
        // The media is deserialized as an image; its original object key and the dialog id locate
        // the local file. That file is saved as an expression with the image's encryption key,
        // under the current user and the "gif_category" category.
        SGMediaObject.Image image = (SGMediaObject.Image) SGMediaStore.Instance()
            .SGdeserialize(message.mediaConstructor, message.mediaAttribute, false);
        String filePath = MediaFileManager.getInstance()
            .getFilePath(message.dialogId, 0, image.originalObjectKey);

        ExpressionCache.getInstance().saveExpression(filePath, image.encryptKey,
            CurrentUserManager.getInstance().getUin(),
            "gif_category")
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Consumer<List<Expression>>() {
              @Override
              public void accept(List<Expression> expressions) throws Exception {
                // The saved expressions are posted to EventBus on the main thread.
                EventBus.getDefault().post(expressions);
              }
            });
      } else if (label
          .equals(LocaleManager.getLocalizedString("audioPlaymodeB", R.string.audioPlaymodeB))) {
        ((SGChatActivity) context).setAudioMode(false);
        // The chosen audio mode is applied to the activity and stored under "audio_mode", true for
        // mode A and false for mode B.
        SharedPrefs.putBoolean(context,
            "audio_mode", false);

      } else if (label
          .equals(LocaleManager.getLocalizedString("audioPlaymodeA", R.string.audioPlaymodeA))) {
        ((SGChatActivity) context).setAudioMode(true);
        SharedPrefs.putBoolean(context,
            "audio_mode", true);
      } else if (label.equals(LocaleManager.getLocalizedString("Recall", R.string.Recall))) {
        recallMessage();
      } else if (label.equals(LocaleManager.getLocalizedString("Multiple", R.string.Multiple))) {
        EventBus.getDefault().post(new MessageChoice(true, message));
      } else if (label.equals(LocaleManager.getLocalizedString("collection", R.string.collection))) {
        // This action also requires the context to be a BaseActivity.
        CollectionActions.downloadMediaWithNotice((BaseActivity) context, message);
      } else if (label.equals(LocaleManager.getString(R.string.Detail))) {
        // MsgDetailActivity receives the message under "extra".
        PackageIntent intent = new PackageIntent(".dao.dialogs.MsgDetailActivity");
        intent.putExtra("extra", message);
        context.startActivity(intent);
      }
    }
  }
}
