package org.sydetix.foundation.emoji;

import android.content.Context;
import android.view.View;

import androidx.annotation.Nullable;

import java.util.List;

import org.sydetix.foundation.R;

/**
 * Every page index gets a new, empty fragment and a new, empty page data. getItems() hands over
 * EmojiMap's list, and getParser() returns a new parser on each call.
 */
public class EmojiProvider implements org.belrovo.libeasyemoji.provider.EmojiCategory {
    EmojiMap emojis = new EmojiMap();

    @Override
    public List getItems() {
        return emojis.getEmojiList();
    }

    @Override
    public org.belrovo.libeasyemoji.ui.BaseEmojiPageFragment getPageFragment(int position) {
        return new EmojiPageFragment<>();
    }

    @Override
    public String getName() {
        return "loved";
    }

    @Override
    public int getIconRes() {
        return R.drawable.ic_emoji_smile;
    }

    @Nullable
    @Override
    public View getTabView(Context context) {
        return null;
    }

    @Override
    public org.belrovo.libeasyemoji.provider.PageData getPageData(int position) {
        return new EmojiPageData<>();
    }

    @Override
    public org.belrovo.libeasyemoji.provider.EmojiCodeParser getParser() {
        return new EmojiParser();
    }
}
