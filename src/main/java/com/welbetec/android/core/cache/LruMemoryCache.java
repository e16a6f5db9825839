package com.welbetec.android.core.cache;

import com.welbetec.android.utils.SerializationUtils;

import java.util.Map;

public class LruMemoryCache implements KeyValueCache<String, Object> {

    private static final int defaultMaxMemory = BsCacheManager.CacheSize.ONE_MEGABYTE.asBytes() * 10;

    private final Map<String, Object> map;

    private final int maxMemory;
    private int memorySize;

    public LruMemoryCache() {
        this(30, defaultMaxMemory);
    }

    /**
     * @param capacity  maximum number of entries
     * @param maxMemory maximum total serialized size of the entries
     */
    public LruMemoryCache(int capacity, int maxMemory) {
        if (capacity <= 0) {
            throw new IllegalArgumentException("capacity <= 0");
        }
        this.map = new LruHashMap<String, Object>(capacity);
        this.maxMemory = maxMemory;
    }

    /**
     * Returns cached object for {@code key} or {@code null} if the value wasn't
     * cached.
     *
     * @param key key.
     * @return Cached object or {@code null} if it wasn't cached.
     */
    @Override
    public final Object get(String key) {
        checkNotNull(key, "key == null");
        synchronized (this) {
            final Object ref = map.get(key);
            if (ref != null) {
                return ref;
            }
        }
        return null;
    }

    /**
     * Caches object for the specified key and trims the cache to its maximum memory.
     *
     * @param key   the key
     * @param value Caching object
     * @return the previous value for the key or <b>null</b>
     */
    @Override
    public final Object put(String key, Object value) {
        checkNotNull(key, "key == null");
        checkNotNull(value, "value == null");

        synchronized (this) {
            final int valueSize = sizeOf(value);
            final Object previous = map.put(key, value);
            memorySize += valueSize;

            if (previous != null) {
                memorySize -= sizeOf(previous);
            }

            trimToSize(maxMemory);
            return previous;
        }
    }

    /**
     * Removes an entry and returns the removed value, or null if it does not
     * exist.
     */
    @Override
    public final Object remove(String key) {
        checkNotNull(key, "key == null");
        synchronized (this) {
            final Object ref = map.remove(key);
            if (ref != null) {
                memorySize -= sizeOf(ref);
            }
            return ref;
        }
    }

    /**
     * Evicts all cached entries.
     */
    @Override
    public final synchronized void clear() {
        trimToSize(-1); // -1 will evict 0-sized elements
    }

    @Override
    public final synchronized String toString() {
        StringBuilder result = new StringBuilder();
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            result.append(entry.getKey())
                    .append('=')
                    .append(entry.getValue())
                    .append(",")
                    .append("\n");
        }
        return result.append("maxMemory=").append(maxMemory).append(",")
                .append("memorySize=").append(memorySize)
                .toString();
    }

    protected String getClassName() {
        return LruMemoryCache.class.getName();
    }

    protected int sizeOf(Object value) {
        int size = SerializationUtils.serializedSize(value);
        if (-1 < size) {
            return size;
        } else {
            throw new IllegalStateException(getClassName() + ".getValueSize() is reporting Object Not Serializable");
        }
    }

    // Evicts the eldest entries until the total size fits into _maxMemory
    private void trimToSize(int _maxMemory) {
        while (true) {
            if (memorySize <= _maxMemory || map.isEmpty()) {
                break;
            }
            if (0 <= memorySize && (!map.isEmpty() || 0 == memorySize)) {
                Map.Entry<String, Object> toEvict = map.entrySet().iterator().next();
                map.remove(toEvict.getKey());
                memorySize -= sizeOf(toEvict.getValue());
            } else {
                throw new IllegalStateException(getClassName() + ".getValueSize() is reporting inconsistent results");
            }
        }
    }


    private static <T> T checkNotNull(T reference, String message) {
        if (reference == null) {
            throw new NullPointerException(message);
        }
        return reference;
    }

}
