/*
 * A LinkedHashMap paired with a separate key list whose positions give the indices used by putAt,
 * getValueAt and indexOfKey; keyCount tracks that list's size. Only putAt and putLast add keys to
 * the list, and remove and clear keep it in step with the map.
 */
package org.belrovo.libeasyemoji.emojicon.util;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * 实现有序map，拥有putAt(int index, K key, V value)，getValueAt(int index)，indexOfKey(K key)方法
 */

public class IndexedLinkedMap<K, V> extends LinkedHashMap<K, V> {
    int keyCount = 0;

    public V putAt(int index, K key, V value) {
        V result;
        // An index at or past the end appends, e.g. with 3 keys putAt(7, k, v) acts as putLast.
        if (index >= keyCount) {
            result = putLast(key, value);
        } else {
            if (keyList == null) {
                keyList = new ArrayList<>();
            }
            // A key already indexed only gets its value replaced and keeps its position.
            if (keyList.contains(key)) {
                return super.put(key, value);
            }
            keyList.add(index, key);
            keyCount++;
            result = super.put(key, value);
        }

        return result;
    }

    public V putLast(K key, V value) {
        V result = super.put(key, value);

        if (keyList == null) {
            keyList = new ArrayList<>();
        }
        // Re-putting a known key leaves its index unchanged.
        if (!keyList.contains(key)) {
            keyList.add(keyCount++, key);
        }

        return result;
    }

    @Override
    public void clear() {
        keyCount = 0;
        if (keyList != null) {
            keyList.clear();
        }
        super.clear();
    }

    public V getValueAt(int index) {
        if (keyList == null) {
            return null;
        }
        // An index outside the key list throws IndexOutOfBoundsException.
        return super.get(keyList.get(index));
    }

    public int indexOfKey(K key) {
        if (keyList == null) {
            return -1;
        }

        int index = keyList.indexOf(key);
        if (index < 0) {
            return -1;
        }

        // Gives -1 when the key is still listed but no longer in the map.
        return super.containsKey(key) ? index : -1;
    }

    @Override
    public V remove(Object key) {
        if (keyList == null) {
            return super.remove(key);
        }

        if (keyList.contains(key)) {
            keyList.remove(key);
            keyCount--;
            return super.remove(key);
        }

        return super.remove(key);
    }

    private ArrayList<K> keyList;
}
