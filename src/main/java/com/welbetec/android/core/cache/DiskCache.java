/*
 * Each key maps to a file named by the MD5 hex of the key, which holds a long expiry (epoch
 * milliseconds, 0 for none) followed by the serialized value. Every method that touches files is
 * synchronized on the instance, so one cache's reads, writes and trims do not interleave; two
 * instances on the same folder would not share that lock. getInstance returns the shared
 * "DiskCache" folder, while open builds a new cache on any named folder each time it is called.
 */
package com.welbetec.android.core.cache;

import android.content.Context;

import com.welbetec.android.utils.Md5Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Arrays;
import java.util.Comparator;

/**
 * Serializable values in files under the app cache directory, one file per key, each with its
 * expiry time. An expired or unreadable entry reads as null. Past maxBytes the oldest files go.
 */
public class DiskCache {
    private static DiskCache instance;
    private final File dir;
    private final int maxBytes;

    private DiskCache(File dir, int maxBytes) {
        this.dir = dir;
        this.maxBytes = maxBytes;
        dir.mkdirs();
    }

    public static synchronized DiskCache getInstance(Context context) {
        if (instance == null) {
            instance = open(context, "DiskCache", BsCacheManager.CacheSize.ONE_MEGABYTE.asBytes() * 10);
        }
        return instance;
    }

    /**
     * bytes is unboxed, so a null size throws NullPointerException.
     */
    public static DiskCache open(Context context, String name, Integer bytes) {
        return new DiskCache(new File(context.getCacheDir(), name), bytes);
    }

    @SuppressWarnings("unchecked")
    public synchronized <T> T get(String key) {
        File file = fileFor(key);
        if (!file.exists()) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            long expiresAt = in.readLong();
            // Example: a value put with 60 seconds at time T stores T + 60000; a read at T + 59999
            // returns it, while a read at T + 60000 falls through and deletes the file.
            if (expiresAt == 0 || System.currentTimeMillis() < expiresAt) {
                return (T) in.readObject();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        file.delete();
        return null;
    }

    public String getString(String key) {
        // T is inferred as String, so a non-String value throws ClassCastException from this
        // method.
        return get(key);
    }

    /**
     * seconds 0 keeps the value until it is removed or pushed out by size.
     */
    public synchronized void put(String key, Object value, int seconds) {
        // The 1000L makes the product a long, so large second counts cannot overflow an int.
        long expiresAt = seconds > 0 ? System.currentTimeMillis() + seconds * 1000L : 0;
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(fileFor(key)))) {
            out.writeLong(expiresAt);
            out.writeObject(value);
        } catch (Exception e) {
            e.printStackTrace();
            // The stream may have left a partial file, and deleting it keeps a later get from
            // reading half a value.
            fileFor(key).delete();
        }
        // Trimming runs after every put, the failed ones included.
        trimToSize();
    }

    public synchronized void remove(String key) {
        fileFor(key).delete();
    }

    public synchronized void clear() {
        File[] files = dir.listFiles();
        for (int i = 0; files != null && i < files.length; i++) {
            files[i].delete();
        }
    }

    private File fileFor(String key) {
        return new File(dir, Md5Utils.md5Hex(key));
    }

    private void trimToSize() {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        long total = 0;
        for (File file : files) {
            total += file.length();
        }
        // Oldest first: with a 10485760-byte cap and 11000000 bytes stored, files go from the
        // oldest until the total is at or under the cap; a single file larger than the cap is
        // deleted too.
        Arrays.sort(files, Comparator.comparingLong(File::lastModified));
        for (int i = 0; total > maxBytes && i < files.length; i++) {
            total -= files[i].length();
            files[i].delete();
        }
    }
}
