package org.belrovo.libeasyemoji.provider;

import android.text.Spannable;

/**
 * Emoji parser: finds the emoji code that starts at an offset of the text.
 */
public interface EmojiCodeParser {
    ParsedEmoji parse(Spannable spannable, int offset);
}
