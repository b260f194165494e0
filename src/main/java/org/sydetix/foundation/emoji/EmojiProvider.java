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
public class EmojiProvider implements org.belrovo.libeasyemoji.provider.EmojiCategory {
    EmojiMap emojis = new EmojiMap();

    @Override
    public List d() {
        return emojis.getEmojiList();
    }

    @Override
    public org.belrovo.libeasyemoji.ui.BaseEmojiPageFragment f(int i) {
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
    public org.belrovo.libeasyemoji.provider.PageData b(int i) {
        return new EmojiPageData<>();
    }

    @Override
    public org.belrovo.libeasyemoji.provider.EmojiCodeParser e() {
        return new EmojiParser();
    }
}
