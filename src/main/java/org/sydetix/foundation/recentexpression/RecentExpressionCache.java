/*
 * Stores and reads a user's recently used emoji in the recent-expression table. It goes through
 * WCDB because isWcdbEnabled returns true, with a greenDAO path kept behind that check. save and
 * getRecentExpressions return cold Observables that touch the database on the io scheduler only
 * when subscribed. delete runs at once on the calling thread. Rows are keyed by user id and emoji
 * name.
 */
package org.sydetix.foundation.recentexpression;

import android.content.Context;
import android.util.AndroidException;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

import org.sydetix.foundation.database.DatabaseManager;
import org.sydetix.foundation.db.greendao.GreenDaoManager;
import org.sydetix.foundation.db.greendao.bean.RecentExpression;
import org.sydetix.foundation.db.wcdb.dao.RecentExpressionDao;
import org.sydetix.foundation.emoji.EmojiItem;
import org.sydetix.foundation.emoji.EmojiMap;

public class RecentExpressionCache {

    private static volatile RecentExpressionCache instance;

    /**
     * Double-checked locking on the volatile field creates a single instance; the context passed
     * on later calls is ignored.
     */
    public static RecentExpressionCache getInstance(Context context){
        if (instance == null){
            synchronized (RecentExpressionCache.class){
                if (instance == null) {
                    instance = new RecentExpressionCache(context);
                }
            }
        }
        return instance;
    }

    private RecentExpressionCache(Context context){
        context.getApplicationContext();
    }

    public void delete(long userId, EmojiItem emojiItem) {
        if (DatabaseManager.getInstance().isWcdbEnabled()) {
            RecentExpressionDao.deleteByUserAndEmoji(DatabaseManager.getInstance().getDatabase(), userId, emojiItem);
        } else {
            QueryBuilder<RecentExpression> qb = GreenDaoManager.getInstance().getDaoSession().getRecentExpressionDao()
                    .queryBuilder();
            // The two where clauses are combined with AND, so only this user's rows for this emoji
            // name are deleted.
            qb.where(org.sydetix.foundation.db.greendao.bean.RecentExpressionDao.Properties.UserId.eq(userId));
            qb.where(org.sydetix.foundation.db.greendao.bean.RecentExpressionDao.Properties.EmojiText.eq(emojiItem.name));
            // Deletes in SQL without detaching cached entities, so entities already loaded in the
            // session may still show the deleted rows.
            qb.buildDelete().executeDeleteWithoutDetachingEntities();
        }
    }

    /**
     * Emits the saved item once it is inserted, then completes.
     */
    public Observable<EmojiItem> save(long userId, EmojiItem emojiItem) {
        return Observable.create(new ObservableOnSubscribe<EmojiItem>() {
            @Override
            public void subscribe(ObservableEmitter<EmojiItem> emitter) throws Exception {
                try {
                    RecentExpression recentExpression = new RecentExpression();
                    recentExpression.userId = userId;
                    recentExpression.emojiText = emojiItem.name;
                    if (DatabaseManager.getInstance().isWcdbEnabled()) {
                        RecentExpressionDao.insert(DatabaseManager.getInstance().getDatabase(), recentExpression);
                    } else {
                        GreenDaoManager.getInstance().getDaoSession().getRecentExpressionDao().insertOrReplace(recentExpression);
                    }
                } catch (Exception e) {
                    // In RxJava 2 the emitter is disposed after onError, so the onNext and
                    // onComplete below are dropped and the subscriber sees only the error.
                    emitter.onError(new AndroidException("数据库插入错误"));
                }
                emitter.onNext(emojiItem);
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io());
    }

    public Observable<List<EmojiItem>> getRecentExpressions(long userId) {
        return Observable.create(new ObservableOnSubscribe<List<EmojiItem>>() {
            @Override
            public void subscribe(ObservableEmitter<List<EmojiItem>> emitter) throws Exception {
                List<EmojiItem> emojis = new ArrayList<>();
                List<RecentExpression> list;
                if (DatabaseManager.getInstance().isWcdbEnabled()) {
                    list = RecentExpressionDao.queryByUser(DatabaseManager.getInstance().getDatabase(), userId);
                } else {
                    QueryBuilder<RecentExpression> qb = GreenDaoManager.getInstance().getDaoSession().getRecentExpressionDao()
                            .queryBuilder();
                    qb.where(org.sydetix.foundation.db.greendao.bean.RecentExpressionDao.Properties.UserId.eq(userId));
                    qb.orderDesc(org.sydetix.foundation.db.greendao.bean.RecentExpressionDao.Properties.Id);
                    list = qb.list();
                }

                for (RecentExpression e : list) {
                    EmojiItem emojiItem = new EmojiItem();
                    emojiItem.name = e.emojiText;
                    emojiItem.icon = EmojiMap.icons.get(emojiItem.name);
                    // Keeps only the first of any items that are equal by EmojiItem.equals; on the
                    // greenDAO path the rows come in descending id order, so the highest-id row
                    // wins.
                    if (!emojis.contains(emojiItem))
                        emojis.add(emojiItem);
                }
                emitter.onNext(emojis);
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io());
    }
}
