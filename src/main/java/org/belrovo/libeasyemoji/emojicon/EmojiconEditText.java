package org.belrovo.libeasyemoji.emojicon;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import org.belrovo.libeasyemoji.core.EmojiManager;

/**
 * An EditText that shows the emoji codes typed or pasted into it as images.
 */
public class EmojiconEditText extends AppCompatEditText {
    private int emojiconSize;

    public EmojiconEditText(Context context) {
        super(context);
    }

    public EmojiconEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EmojiconEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setEmojiconSize(int pixels) {
        emojiconSize = pixels;
        EmojiManager.getInstance().replaceEmoji(getContext(), getText(), pixels);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        EmojiManager.getInstance().replaceEmoji(getContext(), getText(), emojiconSize > 0 ? emojiconSize : (int) getTextSize());
    }
}
