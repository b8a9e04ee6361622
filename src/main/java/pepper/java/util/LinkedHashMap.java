/*
 * Adds linear lookups to LinkedHashMap that work by position in iteration order and by value. Each
 * lookup walks entrySet from the start, so its cost grows with the map's size. An index counts
 * entries in insertion order, or in access order when that constructor flag is true.
 */
package pepper.java.util;

import java.util.Map;

public class LinkedHashMap<K,V> extends java.util.LinkedHashMap<K, V> {

    private static final long serialVersionUID = 3317051822663023192L;

    public LinkedHashMap() {
        super();
    }

    public LinkedHashMap(int capacity) {
        super(capacity);
    }

    public LinkedHashMap(Map<? extends K, ? extends V> map) {
        super(map);
    }

    public LinkedHashMap(int capacity, float loadFactor) {
        super(capacity, loadFactor);

    }

    public LinkedHashMap(int capacity, float loadFactor, boolean accessOrder) {
        super(capacity, loadFactor, accessOrder);
    }

    /**
     * For keys a, b, c, index 1 gives b; a negative or too-large index gives null, the same result
     * as a null key stored at that index.
     */
    public K findKeyByIndex(int searchIdx) {
        int idx = 0;
        for (java.util.Map.Entry<K, V> entry : entrySet()) {
            final K key = entry.getKey();
            if (searchIdx == idx) {
                return key;
            }
            idx ++;
        }
        return null;
    }
    
    /**
     * Returns the first key, in iteration order, whose value equals searchVal; null matches only a
     * null value, and null is also returned when nothing matches.
     */
    public K findKeyByValue(V searchVal) {
        for (java.util.Map.Entry<K, V> entry : entrySet()) {
            final V value = entry.getValue();
            if (value==null && searchVal==null) {
                return entry.getKey();
            } else if (value!=null && value.equals(searchVal)) {
                return entry.getKey();
            }
        }
        return null;
    }

    /**
     * Gives the position of the first matching value, or -1 if there is none; for values x, y, y,
     * searching y gives 1.
     */
    public int findIndexByValue(V searchVal) {
        int idx = 0;
        for (java.util.Map.Entry<K, V> entry : entrySet()) {
            final V value = entry.getValue();
            if (value==null && searchVal==null) {
                return idx;
            } else if (value!=null && value.equals(searchVal)) {
                return idx;
            }
            idx ++;
        }
        return -1;
    }

    /**
     * Gives the key's position in iteration order, or -1 if the key is absent; a null key is
     * matched too.
     */
    public int findIndexByKey(K searchKey) {
        int idx = 0;
        for (java.util.Map.Entry<K, V> entry : entrySet()) {
            final K key = entry.getKey();
            if (key==null && searchKey==null) {
                return idx;
            } else if (key!=null && key.equals(searchKey)) {
                return idx;
            }
            idx ++;
        }
        return -1;
    }


}
