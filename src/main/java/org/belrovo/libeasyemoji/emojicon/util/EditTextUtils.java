/*
 * Static helpers for an EditText: they send a backspace, convert dp to pixels, read the length
 * limit and insert text. insertText uses getMaxLength to refuse any insertion that would break the
 * limit.
 */
package org.belrovo.libeasyemoji.emojicon.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Looper;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.widget.EditText;

public class EditTextUtils {
    public static void deleteBackward(EditText emoji_edittext) {
        // Sends a single key-down for the delete key, flagged as coming from the soft keyboard, so
        // the field removes text as a backspace would.
        emoji_edittext.dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL, 0, 0, 0, 0,
                KeyEvent.FLAG_SOFT_KEYBOARD | KeyEvent.FLAG_KEEP_TOUCH_MODE));
    }

    public static int dpToPx(Context context, int dp) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // Adding 0.5 before the int cast rounds to the nearest pixel, e.g. 10 dp at density 2.625
        // gives 26.25 + 0.5 = 26.75, which becomes 26.
        int px = (int) (dp * (displayMetrics.density) + 0.5);
        return px;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static int getMaxLength(EditText editText) {
        InputFilter[] inputFilters = editText.getFilters();
        int maxLength = 0;
        // If several LengthFilters are set, the last one wins, and 0 means no limit was found.
        // LengthFilter.getMax needs API 21.
        for (InputFilter filter : inputFilters) {
            if (filter instanceof InputFilter.LengthFilter) {
                maxLength = ((InputFilter.LengthFilter)filter).getMax();
            }
        }
        return maxLength;
    }

    public static void insertText(EditText editText, String emoji) {
        if (editText == null || TextUtils.isEmpty(emoji)) {
            return;
        }
        int selectionStart = editText.getSelectionStart();
        int selectionEnd = editText.getSelectionEnd();
        // A negative selection start means there is no cursor position, so the text goes at the
        // end.
        if (selectionStart < 0) {
            editText.append(emoji);
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                int maxLength = getMaxLength(editText);
                // Projected length is the current length minus the selected span plus the
                // insertion, e.g. max 10, length 9, empty selection and a 2-char emoji give 11, so
                // nothing is inserted.
                if ( maxLength > 0 && (editText.getText().length() - Math.abs(selectionEnd - selectionStart)
                        + emoji.length()) > maxLength) {
                    return;
                }
            }
            // Start and end are ordered with min and max because the selection can run backwards.
            editText.getText().replace(Math.min(selectionStart, selectionEnd), Math.max(selectionStart, selectionEnd),
                    emoji, 0, emoji.length());
            // If an input filter shortened the insertion, the stored text ends up shorter than
            // start plus emoji length, and everything from the selection start to the end is
            // removed.
            if(editText.getText().length() < emoji.length() + selectionStart) {
                editText.getText().delete(Math.min(selectionStart, selectionEnd), editText.getText().length());
            }
        }
    }

    public static boolean isMainThread() {
        // myLooper is null on a thread without a looper, so such threads report false.
        return Looper.myLooper() == Looper.getMainLooper();
    }
}
