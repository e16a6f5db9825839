package com.welbetec.android.core.cache;

/**
 * This interface provides caching functionality.
 *
 */
public interface KeyValueCache<K, V> {


    /**
     * To get value by key.
     *
     * @param key the key.
     * @return the value or <tt>null</tt>
     */
    V get(K key);

    /**
     * Put value into cache by key.
     *
     * @param key   the key
     * @param value the value.
     * @return an implementation-defined result
     */
	V put(K key, V value);

    /**
     * Removes a value from the cache by key.
     *
     * @param key the key
     * @return the removed value or <tt>null</tt>
     */
	V remove(K key);

    /**
     * Clears cache.
     */
    void clear();

}
