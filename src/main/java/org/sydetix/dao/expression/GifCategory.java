/*
 * Supplies the gif tab to the emoji library. Its item list starts with a placeholder Expression
 * that carries only a drawable resource, followed by the gif-category expressions ExpressionCache
 * holds at construction time. Pages are shown by a new GifEmojiFragment with an empty EmojiPage as
 * data.
 */
package org.sydetix.dao.expression;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import org.belrovo.libeasyemoji.provider.PageData;
import org.sydetix.foundation.db.greendao.bean.Expression;
import org.sydetix.lite.R;

/**
 * Gif表情的分类，也用于显示第一个表情图标
 */
public class GifCategory implements org.belrovo.libeasyemoji.provider.EmojiCategory<Expression> {

    List<Expression> items;

    /**
     * The list is a snapshot: expressions saved later appear only in a newly built GifCategory.
     * Cached entries are copied into a new list, so inserting the placeholder leaves the cache
     * untouched.
     */
    public GifCategory() {
        List<Expression> list = ExpressionCache.getInstance().getExpressions("gif_category");
        if (items == null) {
            items = new ArrayList<>();
        }
        Expression paster = new Expression();
        paster.resouceId = R.drawable.chats_info_addcontacts_nocircle;
        items.add(0, paster);
        if (list != null) {
            items.addAll(list);
        }
    }

    @Override
    public String getName() {
        return "gif";
    }

    @Override
    public View getTabView(Context context) {
        return null;
    }

    @Override
    public List<Expression> getItems() {
        return items;
    }

    @Override
    public org.belrovo.libeasyemoji.provider.EmojiCodeParser getParser() {
        return null;
    }

    @Override
    public org.belrovo.libeasyemoji.ui.BaseEmojiPageFragment getPageFragment(int position) {
        return GifEmojiFragment.newInstance();
    }

    @Override
    public PageData getPageData(int position) {
        return new EmojiPage<Expression>();
    }

    @Override
    public int getIconRes() {
        return R.drawable.ic_emoji_sticker;
    }
}
