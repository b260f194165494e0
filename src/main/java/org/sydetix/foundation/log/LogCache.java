/*
 * Collects log text in memory, either in per-key sections or in timed items, and hands it out as
 * strings. log sends text to the item with that key when startItem has created one, otherwise to a
 * section. drain joins all sections in first-logged order and empties them along with the tag
 * list. StringBuilders come from a shared pool and go back to it when sections are drained or
 * removed and when finishItem closes an item.
 */
package org.sydetix.foundation.log;

import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;

import org.sydetix.foundation.event.DensityUtil;
import org.sydetix.foundation.event.LogUtils;

/**
 * 本地日志缓存器。
 */
public class LogCache {
    /**
     * Reusable builders; obtainBuilder takes from it and recycleBuilder clears and returns them.
     */
    private Queue<StringBuilder> pool = new LinkedList<>();
    /**
     * 按业务类给日志片段分类
     */
    private Map<String, StringBuilder> sections = new LinkedHashMap<>(10);
    /**
     * Keys logged through logWithTag, each held once; removeSection and drain drop them.
     */
    private List<String> tags = new ArrayList<>(10);
    /**
     * Timed items by key; entries are only added by startItem and removed by finishItem.
     */
    private Map<String, LogItem> items = new HashMap<>(10);

    /**
     * Each entry starts on a new line with caller info, " --> " and the key, followed directly by
     * the message.
     */
    private String formatHeader(String key) {
        return "\n" + DensityUtil.getCallerInfo() + " --> " + key;
    }


    private String buildContent() {
        StringBuilder sb = obtainBuilder();
        for (Map.Entry<String, StringBuilder> entry : sections.entrySet()) {
            sb.append(entry.getValue().toString());
        }
        String ret = sb.toString();
        recycleBuilder(sb);
        return ret;
    }

    /**
     * The holder class defers creating the single instance until getInstance first loads it.
     */
    static class LogCacheHolder {
        final static LogCache instance = new LogCache();
    }

    public static LogCache getInstance() {
        return LogCacheHolder.instance;
    }

    /*获取一个缓存*/
    private StringBuilder obtainBuilder() {
        StringBuilder b = null;
        try {
            b = pool.poll();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        if (b == null) {
            b = new StringBuilder(500);
        }
        return b;
    }

    private void recycleBuilder(StringBuilder b) {
        if (b == null) {
            return;
        }
        b.setLength(0); //清除自身内容
        pool.add(b);
    }

    //写入日志
    public void log(String key, String msg) {
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(msg)) {
            return;
        }

        // Text for a key with an open item goes only to that item, not to a section.
        if (appendToItem(key, msg)) {
            return;
        }

        if (sections.containsKey(key)) {
            sections.get(key).append(formatHeader(key)).append(msg);
        } else {
            StringBuilder b = obtainBuilder();
            b.append(formatHeader(key)).append(msg);
            sections.put(key, b);
        }
    }

    public void logWithTag(String tag, String msg) {
        if (TextUtils.isEmpty(tag) || TextUtils.isEmpty(msg)) {
            return;
        }
        if (!tags.contains(tag)) {
            tags.add(tag);
        }
        log(tag, msg);
    }


    public boolean appendToItem(String key, String msg) {
        LogItem b = items.get(key);
        if (b != null) {
            b.append(formatHeader(key)).append(msg);
            return true;
        }
        return false;
    }

    /**
     * An existing item is restarted, keeping its text and end time; the cast holds because
     * startItem creates only TimedLogItem instances.
     */
    public TimedLogItem startItem(String key, String name) {
        LogItem b = items.get(key);
        if (b != null) {
            b.start();
        } else {
            b = new TimedLogItem(key, name, obtainBuilder());
            items.put(key, b);
            b.start();
        }
        return (TimedLogItem) b;
    }

    public void removeSection(String key) {
        if (sections.containsKey(key)) {
            recycleBuilder(sections.remove(key));
        }
        tags.remove(key); //如果移除，则不再标记为tag
    }

    public void endItem(String key) {
        LogItem b = items.get(key);
        if (b != null) {
            b.setEnd();
        }
    }

    public String drain() {
        String ret = buildContent();
        for (Map.Entry<String, StringBuilder> entry : sections.entrySet()) {
            recycleBuilder(entry.getValue());
        }
        sections.clear();
        tags.clear();
        return ret;
    }

    /**
     * Returns only items whose isFinished is true, i.e. both started and ended; they stay in the
     * map until finishItem.
     */
    public List<LogItem> getActiveItems() {
        List<LogItem> logItems = new ArrayList<>();
        for (LogItem item : items.values()) {
            if (item != null && item.isFinished()) {
                logItems.add(item);
            }
        }
        return logItems;
    }

    public String getSection(String key) {
        if (sections.containsKey(key)) {
            return sections.get(key).toString();
        }
        return "";
    }

    public String pollSection(String key) {
        String ret = getSection(key);
        removeSection(key);
        return ret;
    }

    /**
     * Reads the content before removing the item and recycling its buffer, since recycling clears
     * the text.
     */
    public String finishItem(LogItem item) {
        if (item == null) {
            return "";
        }
        String ret = item.getContent();
        items.remove(item.getKey());
        recycleBuilder(item.recycle());
        return ret;
    }

    /**
     * Returns the live list, so later calls change what the caller holds.
     */
    public List<String> getTags() {
        return tags;
    }

    public TimedLogItem getTimedItem(String key) {
        LogItem item = items.get(key);
        if (item != null && item instanceof TimedLogItem) {
            return (TimedLogItem) item;
        }
        return null;
    }

    /**
     * 默认的异常写入方法
     *
     */
    public void logException(String tag, Exception ex) {
        // The message and full stack trace are formatted by LogUtils.error and stored as a tagged
        // section.
        if (ex == null) {
            return;
        }
        String colored = LogUtils.error(tag, " err: " + ex.getMessage() + Log.getStackTraceString(ex));
        logWithTag(tag, colored);
    }

    private LogCache() {
    }
}
