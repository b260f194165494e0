/*
 * Keeps an in-memory, per-category list of the user's saved expressions on top of MessageStore,
 * and keeps the copied files on disk in step with it. reload fills the gif category from the
 * store, and getExpressions and hasExpression read the map. saveExpression and removeByFlag change
 * the store, the disk and the map together on RxJava background threads. List edits in those two
 * methods are made while holding the map's monitor.
 */
package org.sydetix.dao.expression;

import android.content.Context;
import android.util.AndroidException;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import app.chat.display.MediaFileManager;

import org.sydetix.account.MessageStore;
import org.sydetix.base.core.SGApplication;
import org.sydetix.foundation.cryptography.CryptUtils;
import org.sydetix.foundation.db.greendao.bean.Expression;
import org.sydetix.foundation.event.FileUtils;
import org.sydetix.foundation.event.LambdaObserver;

public class ExpressionCache {

    /**
     * Maps a category name to its expression list. The map is concurrent but the lists in it are
     * not, which is why code that edits a list holds this map's monitor.
     */
    private Map<String, List<Expression>> cacheMap;

    /**
     * The holder class is loaded on first use, so the single instance is built once, under the
     * JVM's class-initialisation lock.
     */
    public static ExpressionCache getInstance() {
        return ExpressionCache.InstanceHolder.INSTANCE;
    }

    private ExpressionCache() {
        Context context = SGApplication.appContext;
        cacheMap = new ConcurrentHashMap<>();
    }

    private static class InstanceHolder {
        private static final ExpressionCache INSTANCE = new ExpressionCache();
    }

    /**
     * Empties every category at once, then refills only the gif category asynchronously, so
     * getExpressions returns null until the store answers. An empty result leaves the category
     * absent rather than mapped to an empty list.
     */
    public void reload(long userId) {
        cacheMap.clear();
        MessageStore.getInstance().observeExpressions(userId, "gif_category").observeOn(Schedulers.newThread()).subscribe(new LambdaObserver((Consumer<List<Expression>>) list -> {
            if (list.size() > 0) {
                cacheMap.put("gif_category", list);
            }
        }));
    }

    public List<Expression> getExpressions(String category) {
        return cacheMap.get(category);
    }

    /**
     * Returns true when the file's MD5 matches an entry of this category saved by the same user. A
     * missing or empty category returns false before any hashing. An IOException while hashing is
     * printed and also gives false.
     */
    public boolean hasExpression(String path, long userId, String category) {
        List<Expression> list = cacheMap.get(category);
        if (list == null || list.size() == 0) {
            return false;
        }
        if (!FileUtils.fileExists(path)) {
            return true;
        }
        try {
            String md5 = CryptUtils.md5OfFile(path);
            for (Expression e : list) {
                if (e.md5.equals(md5) && e.userId == userId) {
                    return true;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 保存表情
     */
    public Observable<List<Expression>> saveExpression(final String path, String encryptKey, long userId, final String category) {
        return Observable.create((ObservableOnSubscribe<List<Expression>>) emitter -> {
            if (!FileUtils.fileExists(path)) {
                // 文件不存在就报错
                emitter.onError(new AndroidException("表情文件不存在"));
                return;
            }
            // The copy gets a random UUID name in the expression directory, so saving the same
            // source twice gives two separate files and records.
            String expPath = MediaFileManager.getInstance().getExpressionDir() + UUID.randomUUID().toString();
            FileUtils.copyFile(new File(path), new File(expPath));
            if (FileUtils.fileExists(expPath)) {
                final Expression expression = new Expression();
                expression.category = category;
                expression.userId = userId;
                expression.localPath = expPath;
                expression.encryptKey = encryptKey;
                expression.md5 = CryptUtils.md5OfFile(expPath);
                // The store save is asynchronous, so the emitter completes only inside this
                // callback. By then the saved record has been appended to the category list, which
                // is created if the category had none.
                MessageStore.getInstance().saveExpression(expression).observeOn(Schedulers.newThread()).subscribe((Consumer<Expression>) expression1 -> {
                    List<Expression> list;
                    synchronized (cacheMap) {
                        list = cacheMap.get(category);
                        if (list == null) {
                            list = new ArrayList<>();
                            cacheMap.put(category, list);
                        }
                        list.add(expression1);
                    }
                    // Emits the cache's own list, not a copy, so subscribers also see later
                    // additions and removals.
                    emitter.onNext(list);
                    emitter.onComplete();
                });
            } else {
                emitter.onError(new AndroidException("表情文件保存失败"));
            }
        }).subscribeOn(Schedulers.newThread());
    }

    /**
     * 删除表情
     */
    public Observable removeByFlag(final String category, final int flag) {
        // Deletes every cached expression of the category whose flag matches, from the store and
        // from disk, then emits the list of what remains. For an absent category an empty list is
        // emitted and nothing is put in the map.
        return Observable.create((ObservableOnSubscribe<List<Expression>>) emitter -> {
            synchronized (cacheMap) {
                List<Expression> list = cacheMap.get(category);
                if (list == null) {
                    list = new ArrayList<>();
                }
                // Removal goes through the iterator so the list can shrink while it is walked.
                Iterator<Expression> itera = list.iterator();
                while (itera.hasNext()) {
                    Expression e = itera.next();
                    if (e.flag == flag) {
                        deleteExpression(e);
                        itera.remove();
                    }
                }
                emitter.onNext(list);
            }
            emitter.onComplete();
        }).subscribeOn(Schedulers.io());
    }

    private void deleteExpression(Expression expression) {
        MessageStore.getInstance().deleteExpression(expression);
        FileUtils.deleteFile(expression.localPath);
    }

}
