/*
 * Supplies the recent-emoji category to the emoji panel: its name, tab icon, item list and parser,
 * plus a new page data object and page fragment on each request. It registers itself as
 * RecentEmojiStore's listener and asks the panel to refresh its pages whenever the store changes.
 */
package org.sydetix.foundation.emoji.ui;

import android.content.Context;
import android.view.View;

import java.util.List;

import org.belrovo.libeasyemoji.provider.PageData;
import org.sydetix.foundation.R;
import org.sydetix.foundation.emoji.EmojiPageData;
import org.sydetix.foundation.emoji.EmojiParser;

public class RecentEmojiTab implements org.belrovo.libeasyemoji.provider.EmojiCategory, RecentEmojiStore.OnUpdateListener {
    org.belrovo.libeasyemoji.ui.EmojiPanel emojiPanel;
    RecentEmojiStore recentStore;

    public RecentEmojiTab(Context context, org.belrovo.libeasyemoji.ui.EmojiPanel panel) {
        emojiPanel = panel;
        recentStore = RecentEmojiStore.getInstance(context);
        // This replaces any listener set earlier, so the most recently constructed tab receives
        // the store's updates.
        recentStore.setListener(this);
    }

    @Override
    public String getName() {
        return "recent";
    }

    @Override
    public int getIconRes() {
        return R.drawable.ic_emoji_recent_tab;
    }

    @Override
    public PageData getPageData(int position) {
        return new EmojiPageData();
    }

    @Override
    public org.belrovo.libeasyemoji.ui.BaseEmojiPageFragment getPageFragment(int position) {
        return new EmojiPageFragment();
    }

    @Override
    public List getItems() {
        // Returns the store's live list, not a copy, so later changes in RecentEmojiStore show up
        // here.
        return recentStore.recentEmojis;
    }

    @Override
    public org.belrovo.libeasyemoji.provider.EmojiCodeParser getParser() {
        return new EmojiParser();
    }

    @Override
    public View getTabView(Context context) {
        return null;
    }

    @Override
    public void onUpdate() {
        // Runs after the store's list changes, and the panel reloads this category's pages.
        emojiPanel.getPages().refresh(this);
    }
}
