package org.sydetix.dao.expression;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import org.belrovo.libeasyemoji.b.h.d_2;
import org.sydetix.foundation.db.greendao.bean.Expression;
import org.sydetix.lite.R;

/**
 * Gif表情的分类，也用于显示第一个表情图标
 */
public class GifCategory implements org.belrovo.libeasyemoji.b.h.b<Expression> {

    List<Expression> items;

    /**
     * Slot 0 always holds a placeholder Expression that carries only a drawable id. Saved GIFs
     * follow from index 1. They are copied from the cache at construction, so later additions to
     * the cache do not appear here.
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
    public String a() {
        return "gif";
    }

    @Override
    public View c(Context context) {
        return null;
    }

    @Override
    public List<Expression> d() {
        return items;
    }

    @Override
    public org.belrovo.libeasyemoji.b.h.a e() {
        return null;
    }

    @Override
    public org.belrovo.libeasyemoji.b.c_2 f(int position) {
        return GifEmojiFragment.newInstance();
    }

    @Override
    public d_2 b(int position) {
        return new EmojiPage<Expression>();
    }

    @Override
    public int g() {
        return R.drawable.ic_emoji_sticker;
    }
}
