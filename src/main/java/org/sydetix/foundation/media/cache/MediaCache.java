/*
 * Keeps one process-wide map from string keys to lists of media items, reached through a lazily
 * created singleton. Callers store a list with putList and read it back, typed only as Object,
 * with getList.
 */
package org.sydetix.foundation.media.cache;

import org.sydetix.foundation.media.model.MediaItem;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MediaCache {

    private static MediaCache instance = null;
    private Map<String, List<MediaItem>> cache;

    private MediaCache() {
        cache = new HashMap<>();
    }

    public static MediaCache getInstance() {
        if (instance == null) {
            synchronized (MediaCache.class) {
                if (instance == null) {
                    instance = new MediaCache();
                }
            }
        }
        return instance;
    }

    /**
     * A key that was never stored yields null. The guard throws only when the singleton or its map
     * is missing.
     */
    public Object getList(String key) {
        if (cache == null || instance == null){
            throw new RuntimeException("必须先初始化");
        }
        return cache.get(key);
    }

    public void putList(String key, List<MediaItem> list) {
        if (cache != null){
            cache.put(key, list);
        }
    }
}
