/*
 * A single shared instance holds a memory layer (LruMemoryCache) in front of a DiskCache in its
 * own "BsCacheManager" folder under the app cache directory. Reads fall through from memory to
 * disk, and a disk hit is copied back into memory. Writes, removals and clear always touch both
 * layers, so the two stay in step.
 */
package com.welbetec.android.core.cache;

import android.content.Context;

/**
 * Process-wide key/value store for the session: values are read from memory first, then from
 * disk, and kept on disk without expiry so that they survive a restart. A null value removes the key.
 */
public class BsCacheManager {

    public enum Strategy {
        MEMORY_FIRST
    }

    public enum CacheSize {
        ONE_MEGABYTE(1024 * 1024);

        private final int bytes;

        CacheSize(int bytes) {
            this.bytes = bytes;
        }

        public int asBytes() {
            return bytes;
        }
    }

    public enum ExpiryTimes {
        ONE_MINUTE(60),
        ONE_HOUR(60 * 60);

        private final int seconds;

        ExpiryTimes(int seconds) {
            this.seconds = seconds;
        }

        public int asSeconds() {
            return seconds;
        }
    }

    private static BsCacheManager instance;
    private final LruMemoryCache memory = new LruMemoryCache();
    private final DiskCache disk;

    private BsCacheManager(DiskCache disk) {
        this.disk = disk;
    }

    /**
     * The first call fixes the instance for the process; later calls return it whatever context
     * they pass, and strategy is not read.
     */
    public static synchronized BsCacheManager getInstance(Context context, Strategy strategy) {
        if (instance == null) {
            // The cap works out to 1024 * 1024 * 10 = 10485760 bytes of files.
            instance = new BsCacheManager(DiskCache.open(context, "BsCacheManager", CacheSize.ONE_MEGABYTE.asBytes() * 10));
        }
        return instance;
    }

    public Object get(String key) {
        Object value = memory.get(key);
        // A miss here costs a file read, and a key absent from both layers returns null.
        if (value == null) {
            value = disk.get(key);
            if (value != null) {
                memory.put(key, value);
            }
        }
        return value;
    }

    @SuppressWarnings("unchecked")
    public <T> T get(String key, T defaultValue) {
        Object value = get(key);
        // The cast is unchecked, so a stored value of another type raises ClassCastException where
        // the caller assigns the result, not here.
        return value != null ? (T) value : defaultValue;
    }

    public void put(String key, Object value) {
        if (value == null) {
            remove(key);
            return;
        }
        memory.put(key, value);
        // Expiry 0 keeps the file until it is removed, cleared or trimmed for size; a value that
        // cannot be serialized leaves no file but stays in memory.
        disk.put(key, value, 0);
    }

    public void remove(String key) {
        memory.remove(key);
        disk.remove(key);
    }

    public void clear() {
        memory.clear();
        disk.clear();
    }
}
