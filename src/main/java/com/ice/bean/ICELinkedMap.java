/*
 * Adds reads by position to a LinkedHashMap by walking entrySet in insertion order. Each call
 * therefore costs up to size() steps.
 */
package com.ice.bean;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Insertion-ordered map whose entries can also be read by position.
 */
public class ICELinkedMap<K, V> extends LinkedHashMap<K, V> {

    /**
     * @return key at index, null when there is no such entry
     */
    public K getKey(int index) {
        Map.Entry<K, V> entry = getEntry(index);
        // A null result can mean either no such index or a stored null key.
        return entry == null ? null : entry.getKey();
    }

    /**
     * @return value at index, null when there is no such entry
     */
    public V getValue(int index) {
        Map.Entry<K, V> entry = getEntry(index);
        return entry == null ? null : entry.getValue();
    }

    private Map.Entry<K, V> getEntry(int index) {
        // Out-of-range indexes, including negatives, give null instead of throwing.
        if (index < 0 || index >= size()) {
            return null;
        }
        int i = 0;
        for (Map.Entry<K, V> entry : entrySet()) {
            // Compares first, then increments. For a map holding a, b and c, index 2 returns the c
            // entry. Putting an existing key again keeps its old position.
            if (i++ == index) {
                return entry;
            }
        }
        return null;
    }
}
