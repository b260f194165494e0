package org.sydetix.foundation.emoji;

import android.content.Context;
import android.view.View;

import androidx.annotation.Nullable;

import java.util.List;

import org.sydetix.foundation.R;

/**
 * Every page index gets a new, empty fragment and a new, empty page data. d() hands over
 * EmojiMap's list, and e() returns a new parser on each call.
 */
public class EmojiProvider implements org.belrovo.libeasyemoji.b.h.b {
    EmojiMap emojis = new EmojiMap();

    @Override
    public List d() {
        return emojis.getEmojiList();
    }

    @Override
    public org.belrovo.libeasyemoji.b.c_2 f(int i) {
        return new EmojiPageFragment<>();
    }

    @Override
    public String a() {
        return "loved";
    }

    @Override
    public int g() {
        return R.drawable.ic_emoji_smile;
    }

    @Nullable
    @Override
    public View c(Context context) {
        return null;
    }

    @Override
    public org.belrovo.libeasyemoji.b.h.d_2 b(int i) {
        return new EmojiPageData<>();
    }

    @Override
    public org.belrovo.libeasyemoji.b.h.a e() {
        return new EmojiParser();
    }
}
