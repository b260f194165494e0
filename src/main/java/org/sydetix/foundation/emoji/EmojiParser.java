package org.sydetix.foundation.emoji;

import android.text.Spannable;

import androidx.annotation.Nullable;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Looks for a "[name]" token starting at offset and maps it to an icon through EmojiMap.
 */
public class EmojiParser implements org.belrovo.libeasyemoji.provider.EmojiCodeParser {
    // Matches a bracketed name of one to four word or CJK characters at the start, e.g. "[smile]"
    private static Pattern emojiPattern = Pattern.compile("^(\\[(\\w|[\\u4e00-\\u9fa5]){1,4}\\])");
    /**
     * A single Matcher, reused for every call and reset each time.
     */
    private static Matcher matcher = emojiPattern.matcher("");
    @Nullable
    @Override
    public org.belrovo.libeasyemoji.provider.ParsedEmoji parse(Spannable spannable, int offset) {
        // Only offsets that start with '[' are tried; any other offset returns null at once.
        if (spannable.charAt(offset) == '[') {
            matcher.reset(spannable.subSequence(offset, spannable.length()));
            if (matcher.find()) {
                // group() includes the brackets, so EmojiMap keys must too, e.g. "[smile]". A name
                // not in the map returns null.
                String name = matcher.group();
                if (EmojiMap.nameToIcon.containsKey(name)) {
                    return new EmojiParser.EmojiSpan(EmojiMap.nameToIcon.get(name), name);
                }
            }
        }
        return null;
    }

    public static class EmojiSpan implements org.belrovo.libeasyemoji.provider.ParsedEmoji {
        int icon;
        String name;

        EmojiSpan(int icon, String name) {
            this.icon = icon;
            this.name = name;
        }

        @Override
        public int getIcon() {
            return icon;
        }

        @Override
        public String getName() {
            return name;
        }
    }
}
