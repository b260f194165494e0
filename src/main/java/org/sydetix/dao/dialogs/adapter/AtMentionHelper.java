/*
 * Turns a chosen group member into an @mention chip inside an EditText and tracks which member
 * uids are still mentioned. mentionMember creates the uid set and span map on first use.
 * insertMention then draws the name into a bitmap, wraps it in a MentionSpan, records that span
 * under the member's uid and rebuilds the field text around the cursor. removeStaleMentions, run
 * after deletions, drops spans that are no longer in the text and forgets a uid once its last span
 * is gone.
 */
package org.sydetix.dao.dialogs.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.sydetix.foundation.db.greendao.bean.GroupMember;
import org.sydetix.foundation.ui.widget.MentionSpan;
import org.sydetix.lite.R;

public class AtMentionHelper {

  private Context context;
  private EditText editText;
  /**
   * Null until the first mentionMember or restoreState call, and insertMention requires it to be
   * non-null.
   */
  private Set<Long> mentionedUids;
  /**
   * A member mentioned twice has two spans in its list, and a uid stays in mentionedUids only
   * while its list is non-empty.
   */
  private HashMap<Long, List<MentionSpan>> spansByUid = new HashMap<>();
  /**
   * Told true before and false after insertMention replaces the field text, so a text watcher can
   * tell that change apart from typing.
   */
  private SuppressListener suppressListener;


  public AtMentionHelper(Context context, EditText editText) {
    this.context = context;
    this.editText = editText;
  }

  /**
   * Builds the chip, splices it in at the cursor and returns the span that covers the inserted
   * text.
   */
  private MentionSpan insertMention(String title, long uid) {
    LayoutInflater inflater =
        (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    View v = inflater.inflate(R.layout.widget_at_contact, null);
    TextView tv = (TextView) v.findViewById(R.id.bubble_text_view);
    // Copies the field's pixel text size and typeface so the chip matches the text around it.
    tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, editText.getTextSize());
    tv.setTypeface(editText.getTypeface());
    String mentionName = "@" + title + " ";
    tv.setText(mentionName);

    // Measuring with UNSPECIFIED gives the view its natural size, and layout must run before
    // getWidth and getHeight report that size for the bitmap.
    int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
    v.measure(spec, spec);
    v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());

    Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
    Canvas c = new Canvas(b);
    v.draw(c);

    BitmapDrawable data = new BitmapDrawable(b);
    data.setBounds(0, 0, b.getWidth(), b.getHeight());

    MentionSpan span = new MentionSpan(context, data, 0);
    // Adds to the uid's existing list, or starts a list for a first mention.
    List<MentionSpan> spansForId = spansByUid.get(uid);
    if (spansForId == null) {
      spansForId = new ArrayList<>();
    }
    spansForId.add(span);
    spansByUid.put(uid, spansForId);
    mentionedUids.add(uid);

    Editable content = editText.getText();

    SpannableStringBuilder finalContent = new SpannableStringBuilder();
    int selectionStart = editText.getSelectionStart();
    if (selectionStart > 0) {
      // Ends one character short of the cursor, so the character just before the cursor is dropped
      // and the chip takes its place; with the cursor at 0 nothing comes before it.
      CharSequence beforeText = content.subSequence(0, selectionStart - 1);
      finalContent.append(beforeText);
    }
    // For title "Ann", mentionName is "@Ann " and the chunk is "@Ann  " (6 chars), so the span
    // starts 6 chars from the end and covers the whole chunk.
    finalContent.append(mentionName + " ");

    finalContent.setSpan(span, finalContent.length() - (mentionName.length() + 1),
        finalContent.length(),
        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

    // The cursor lands right after the chip and before the text that followed the old cursor.
    int selectionEnd = finalContent.length();
    finalContent.append(content.subSequence(selectionStart, content.length()));
    if (suppressListener != null)
    {
      suppressListener.onSuppressChange(true);
    }
    editText.setText(finalContent);
    editText.setSelection(selectionEnd);
    if (suppressListener != null)
    {
      suppressListener.onSuppressChange(false);
    }
    return span;
  }



  public void mentionMember(GroupMember member) {
    if (member == null) {
      return;
    }

    if (mentionedUids == null) {
      mentionedUids = new HashSet<>();
      spansByUid = new HashMap<>();
    }

    insertMention(member.memberName, member.memberUid);
  }

  /**
   * Reads editText's current text. getSpanStart returns -1 for a span that is no longer attached,
   * which is how a deleted chip is found.
   */
  public void removeStaleMentions(Editable editable, int deletedTextIndex) {
    if (mentionedUids == null || mentionedUids.isEmpty()) {
      return;
    }
    // Called after every deletion. A mention whose text was deleted loses its span.
    Spannable text = editText.getText();
    // The loop iterates over a copy of the keys because it removes entries from spansByUid.
    Set<Long> uidSetCopy = new HashSet<>();
    uidSetCopy.addAll(spansByUid.keySet());
    for (Long uid : uidSetCopy) {
      List<MentionSpan> spans = spansByUid.get(uid);
      boolean removedSpan = false;
      Iterator<MentionSpan> iterator = spans.iterator();
      while (iterator.hasNext()) {
        MentionSpan span = iterator.next();
        int start = text.getSpanStart(span);
        if (start == -1) {
          iterator.remove();
          removedSpan = true;
        }
      }
      if (removedSpan) {
        if (spans.isEmpty()) {
          mentionedUids.remove(uid);
          spansByUid.remove(uid);
        } else {
          spansByUid.put(uid, spans);
        }
      }
    }
  }

  /**
   * Empties both collections in place, so mentionedUids stays non-null once it has been created.
   */
  public void clear() {
    if (mentionedUids != null) {
      mentionedUids.clear();
    }

    if (spansByUid != null) {
      spansByUid.clear();
    }
  }

  public HashMap<Long, List<MentionSpan>> getSpansByUid() {
    return spansByUid;
  }

  /**
   * Returns a new list, which is empty when nothing has been mentioned.
   */
  public ArrayList<Long> getMentionedUids() {
    ArrayList<Long> result = new ArrayList<>();
    if (mentionedUids != null) {
      result.addAll(mentionedUids);
    }
    return result;
  }

  /**
   * Returns the live set, which is null before the first mention or restore.
   */
  public Set<Long> getUidSet() {
    return mentionedUids;
  }


  /**
   * Stores the given objects themselves, so later changes made here also reach the caller's
   * collections; every key in spans must map to a list.
   */
  public void restoreState(Set<Long> added, HashMap<Long, List<MentionSpan>> spans) {
    mentionedUids = added;
    spansByUid = spans;
  }

  public interface SuppressListener {
    void onSuppressChange(boolean suppressed);
  }
}
