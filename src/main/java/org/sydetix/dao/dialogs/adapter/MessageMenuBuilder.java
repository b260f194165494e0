/*
 * Collects localized menu labels for a chat message, in call order, and an optional callback for
 * each label. show builds a ListDialog from those labels and attaches the listener given to
 * setClickListener. That listener is expected to look up the clicked label through getCallbacks.
 * Each add method returns the builder, so calls can be chained before show.
 */
package org.sydetix.dao.dialogs.adapter;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import app.chat.display.LocaleManager;
import org.sydetix.foundation.db.greendao.bean.LMessage;
import org.sydetix.foundation.ui.widget.ListDialog;
import org.sydetix.lite.R;

public class MessageMenuBuilder {


  Context context;
  ListDialog dialog;
  /**
   * Rows of the dialog in display order; duplicate labels are kept.
   */
  private ArrayList<String> labels = new ArrayList<>();
  /**
   * Keyed by label text, so two items with the same label share whichever callback was added last,
   * and items added with a null callback have no entry.
   */
  private Map<String, ItemClickListener> callbacks = new HashMap<>();
  private ListDialog.OnItemClickListener clickListener;

  public MessageMenuBuilder(Context context) {
    this.context = context;
  }

  /**
   * A null callback leaves the item to the click listener's default handling, which works by
   * comparing labels.
   */
  private void addItem(String label, ItemClickListener cb) {
    labels.add(label);
    if (cb != null) {
      callbacks.put(label, cb);
    }
  }


  public MessageMenuBuilder setClickListener(ListDialog.OnItemClickListener clickListener) {
    this.clickListener = clickListener;
    return this;
  }

  public MessageMenuBuilder addCopy() {
    return addCopy(null);
  }

  public MessageMenuBuilder addCopy(ItemClickListener cb) {
    String label = LocaleManager.getLocalizedString("Copy", R.string.Copy);
    addItem(label, cb);
    return this;
  }

  public MessageMenuBuilder addReply() {
    return addReply(null);
  }

  public MessageMenuBuilder addReply(ItemClickListener cb) {
    addItem(LocaleManager.getLocalizedString("Reply", R.string.Reply), cb);
    return this;
  }

  public MessageMenuBuilder addRecall() {
    return addRecall(null);
  }

  public MessageMenuBuilder addRecall(ItemClickListener cb) {
    addItem(LocaleManager.getLocalizedString("Recall", R.string.Recall), cb);
    return this;
  }

  public MessageMenuBuilder addDelete() {
    return addDelete(null);
  }

  public MessageMenuBuilder addDelete(ItemClickListener cb) {
    addItem(LocaleManager.getLocalizedString("Delete", R.string.Delete), cb);
    return this;
  }

  public MessageMenuBuilder addForward() {
    return addForward(null);
  }

  public MessageMenuBuilder addForward(ItemClickListener cb) {
    addItem(LocaleManager.getLocalizedString("Forward", R.string.Forward), cb);
    return this;
  }

  public MessageMenuBuilder addFeedback(ItemClickListener cb) {
    addItem(LocaleManager.getLocalizedString("feedback", R.string.feedback), cb);
    return this;
  }

  public MessageMenuBuilder addAudioPlayModeA() {
    return addAudioPlayModeA(null);
  }


  public MessageMenuBuilder addAudioPlayModeA(ItemClickListener cb) {
    addItem(LocaleManager.getLocalizedString("audioPlaymodeA", R.string.audioPlaymodeA), cb);
    return this;
  }


  public MessageMenuBuilder addPlaceholder() {
    return addPlaceholder(null);
  }

  public MessageMenuBuilder addPlaceholder(ItemClickListener cb) {
    // The label comes from getString(R.string.Detail), the same call MessageMenuClickHandler
    // compares against for its detail action.
    addItem(LocaleManager.getString(R.string.Detail), cb);
    return this;
  }

  public MessageMenuBuilder addSaveExpression() {
    return addSaveExpression(null);
  }

  public MessageMenuBuilder addSaveExpression(ItemClickListener cb) {
    addItem(LocaleManager.getLocalizedString("SaveExpression", R.string.SaveExpression), cb);
    return this;
  }

  /**
   * Call after all items are added; each call creates and shows a new dialog from the current
   * labels.
   */
  public void show() {
    dialog = new ListDialog(context, labels);
    if (clickListener != null) {
      dialog.setOnItemClickListener(clickListener);
    }
    dialog.show();
  }

  public MessageMenuBuilder addAudioPlayModeB() {
    return addAudioPlayModeB(null);
  }

  public MessageMenuBuilder addAudioPlayModeB(ItemClickListener cb) {
    addItem(LocaleManager.getLocalizedString("audioPlaymodeB", R.string.audioPlaymodeB), cb);
    return this;
  }

  /**
   * Returns the live map, which the click handler reads to decide whether a callback replaces its
   * built-in action.
   */
  public Map<String, ItemClickListener> getCallbacks() {
    return callbacks;
  }


  public MessageMenuBuilder addMultiple() {
    return addMultiple(null);
  }

  public MessageMenuBuilder addMultiple(ItemClickListener cb) {
    addItem(LocaleManager.getLocalizedString("Multiple", R.string.Multiple), cb);
    return this;
  }

  public MessageMenuBuilder addCollection(ItemClickListener cb) {
    addItem(LocaleManager.getLocalizedString("collection", R.string.collection), cb);
    return this;
  }


  public interface ItemClickListener {

    /**
     * Receives the row position and the message the menu was opened for.
     */
    void onItemClick(Context context, int position, LMessage message);

  }
}
