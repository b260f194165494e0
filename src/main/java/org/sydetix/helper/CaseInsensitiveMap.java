/*
 * Insertion-ordered map whose get falls back to case-insensitive lookup for String keys when the
 * exact key is absent, while put and containsKey stay case-sensitive.
 */
package org.sydetix.helper;

import java.util.LinkedHashMap;
import java.util.Set;

public class CaseInsensitiveMap<K, V> extends LinkedHashMap<K, V> {
    @Override
    public V get(Object k) {
        if (k != null && !containsKey(k) && k instanceof String) {
            String key = (String) k;
            String upperCaseKey = key.toLowerCase();
            if (containsKey(upperCaseKey)) {
                return get(upperCaseKey);
            }
            // Linear scan over all keys, so a miss costs one comparison per entry; if several keys
            // differ only by case, the first in insertion order wins.
            for (String lowerCaseKey : (Set<String>) (Set) keySet()) {
                if (lowerCaseKey.equalsIgnoreCase(key)) {
                    return super.get(lowerCaseKey);
                }
            }
        }
        return super.get(k);
    }
}
