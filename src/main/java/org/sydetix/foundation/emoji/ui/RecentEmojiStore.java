/*
 * Keeps an in-memory list of recently used emoji, newest first, backed by RecentExpressionCache
 * under key 0. The single instance loads the saved list once, 500 ms after construction on the
 * main thread, and appends it to the list. addRecent() moves an item to the front and keeps at
 * most 27 entries, mirroring each change in the cache. Both paths notify the one registered
 * OnUpdateListener.
 */
package org.sydetix.foundation.emoji.ui;

import android.content.Context;

import io.reactivex.functions.Consumer;

import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.sydetix.foundation.recentexpression.RecentExpressionCache;
import org.sydetix.foundation.emoji.EmojiItem;

final public class RecentEmojiStore {
    /**
     * volatile pairs with the double check in getInstance(), so no thread sees a half-built
     * instance.
     */
    private static volatile RecentEmojiStore instance;


    /**
     * The list is static and shared by every caller, including RecentEmojiTab.getItems(), which
     * hands out this same list.
     */
    public static final List<EmojiItem> recentEmojis = new LinkedList<>();
    /**
     * Only one listener is kept, and setListener() replaces any earlier one.
     */
    private OnUpdateListener listener;


    private RecentEmojiStore(Context context) {
        // 初始化 recent
        RecentExpressionCache.getInstance(context).getRecentExpressions(0)
                .delaySubscription(500, TimeUnit.MILLISECONDS)
                .subscribeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<EmojiItem>>() {
                    @Override
                    public void accept(List<EmojiItem> emojiItems) throws Exception {
                        // The loaded items are appended rather than replacing the list, so items
                        // added by addRecent() before the delayed load completes stay ahead of
                        // them.
                        recentEmojis.addAll(emojiItems);
                        if (listener != null) {
                            listener.onUpdate();
                        }
                    }
                });
    }

    public static RecentEmojiStore getInstance(Context context) {
        if (instance == null) {
            synchronized (RecentEmojiStore.class) {
                if (instance == null) {
                    instance = new RecentEmojiStore(context);
                }
            }
        }
        return instance;
    }

    public void addRecent(Context context, EmojiItem item) {
        // 如果已存在，删除之
        if (recentEmojis.contains(item)) {
            // An item already present is removed first, so picking it again moves it to the front
            // instead of duplicating it. contains() and remove() rely on EmojiItem's equals().
            recentEmojis.remove(item);
            RecentExpressionCache.getInstance(context).delete(0, item);
        }

        // 新增
        recentEmojis.add(0, item);
        RecentExpressionCache.getInstance(context).save(0, item).subscribe();

        // This trims the list to 27. When a new item makes 28 entries, the oldest entry at the end
        // is deleted from the cache and then from the list.
        if (recentEmojis.size() > 27) {
            RecentExpressionCache.getInstance(context).delete(0, recentEmojis.get(recentEmojis.size() - 1));
            recentEmojis.remove(recentEmojis.size() - 1);
        }

        if (listener != null) {
            listener.onUpdate();
        }
    }


    public void setListener(OnUpdateListener listener) {
        this.listener = listener;
    }

    public interface OnUpdateListener {
        void onUpdate();
    }
}
