package org.belrovo.libeasyemoji.provider;

import android.content.Context;
import android.view.View;

import java.util.List;

import org.belrovo.libeasyemoji.ui.BaseEmojiPageFragment;

/**
 * One category (tab) of the emoji panel: its items, icon, parser and the page fragment and page
 * data for each page.
 */
public interface EmojiCategory<T> {
    String getName();

    PageData getPageData(int position);

    View getTabView(Context context);

    List<T> getItems();

    EmojiCodeParser getParser();

    BaseEmojiPageFragment getPageFragment(int position);

    int getIconRes();
}
