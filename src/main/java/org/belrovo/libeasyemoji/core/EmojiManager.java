package org.belrovo.libeasyemoji.core;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.Spanned;
import android.text.style.ImageSpan;

import org.belrovo.libeasyemoji.provider.EmojiCodeParser;
import org.belrovo.libeasyemoji.provider.ParsedEmoji;

/**
 * Holds the app's emoji parser and turns the emoji codes in a text into image spans.
 */
public class EmojiManager {
    private static final EmojiManager instance = new EmojiManager();
    private EmojiCodeParser parser;

    public static EmojiManager getInstance() {
        return instance;
    }

    public void setParser(EmojiCodeParser parser) {
        this.parser = parser;
    }

    public void replaceEmoji(Context context, Spannable text, int size) {
        if (parser == null || text == null) {
            return;
        }
        for (EmojiSpan span : text.getSpans(0, text.length(), EmojiSpan.class)) {
            text.removeSpan(span);
        }
        for (int i = 0; i < text.length(); i++) {
            ParsedEmoji emoji = parser.parse(text, i);
            if (emoji != null) {
                Drawable drawable = context.getDrawable(emoji.getIcon());
                drawable.setBounds(0, 0, size, size);
                text.setSpan(new EmojiSpan(drawable), i, i + emoji.getName().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                i += emoji.getName().length() - 1;
            }
        }
    }

    static class EmojiSpan extends ImageSpan {
        EmojiSpan(Drawable drawable) {
            super(drawable, ALIGN_BOTTOM);
        }
    }
}
