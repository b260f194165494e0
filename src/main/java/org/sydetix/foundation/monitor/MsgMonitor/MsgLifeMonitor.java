/*
 * Keeps live records of one type in a concurrent map keyed by getOnlyKey, plus a pool of recycled
 * records. getRecord returns the live record for a key or registers a new one. recyclerRecord
 * resets a record and pools it. saveToDB converts every ended record with the subclass's convert,
 * recycles it, and hands the batch to AbnormalMonitorDBUtils.insertRecords.
 */
package org.sydetix.foundation.monitor.MsgMonitor;

import android.app.Application;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Deque;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.sydetix.foundation.db.greendao.bean.AbnormalMonitor;

public abstract class MsgLifeMonitor<T extends Record> {
    private Class<T> cls;
    protected Map<String, T> map;
    private Deque<T> getRecordCache;
    private Constructor<T> constructor;

    protected MsgLifeMonitor(Class<T> cls) {
        this.cls = cls;
        map = new ConcurrentHashMap<>(20);
        getRecordCache = new LinkedList<>();
    }

    /**
     * Reuses a pooled record or builds one through the cached (String) constructor; a reflection
     * failure is printed and yields null.
     */
    private T getRecordFromCache(String key) {
        T record = getRecordCache.pollFirst();
        if (record == null) {
            try {
                if (constructor == null) {
                    constructor = cls.getDeclaredConstructor(String.class);
                }

                record = constructor.newInstance(key);
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
        if (record != null ) {
            // Pooled records had their key reset to "", so the key is set again here.
            record.setKey(key);
        }
        return record;
    }

    /**
     * A candidate is built first because the only key is computed from it. For GetMsgRecord, key
     * "7" looks up "GetMsgRecord7"; if that record exists, the candidate goes back to the pool.
     */
    public T getRecord(String key) {
        T record = getRecordFromCache(key);
        T existing = map.get(record.getOnlyKey());
        if (existing != null) {
            record.recycle();
            getRecordCache.offer(record);
            return existing;
        }
        map.put(record.getOnlyKey(), record);
        return record;
    }

    /**
     * Expects the only key, such as "GetMsgRecord7", not the raw key.
     */
    public void recyclerRecord(String key) {
        T record = map.remove(key);
        if (record != null) {
            record.recycle();
            getRecordCache.offer(record);
        }
    }

    protected abstract AbnormalMonitor convert(Application context, T t);

    public void saveToDB(Application context) {
        Set<String> onlyKeys = map.keySet();
        List<AbnormalMonitor> records = new ArrayList<>();
        for (String onlyKey : onlyKeys) {
            T t = map.get(onlyKey);
            if (t.isEnd()) {
                records.add(convert(context, t));
                // convert runs first because recycle wipes the fields; removing entries while
                // iterating a ConcurrentHashMap key set does not throw.
                recyclerRecord(t.getOnlyKey());
            }
        }
        if (records.size() > 0) {
            AbnormalMonitorDBUtils.insertRecords(records);
        }
    }
}
