/*
 * Stores and reads values on disk through the Paper library, keeping one Book chosen at
 * construction and passing each cache operation straight to it.
 */
package com.welbetec.android.core.cache;

import android.content.Context;
import android.text.TextUtils;

import com.welbetec.android.aeris.logging.TaggedLogger;

import io.paperdb.Book;
import io.paperdb.Paper;

class PaperKeyValueCache implements KeyValueCache<String, Object> {

    private final TaggedLogger logger = new TaggedLogger(15, PaperKeyValueCache.class.getSimpleName());
    private Book book;

    /**
     * Delegates with an empty name, so the default book is used.
     */
    PaperKeyValueCache(Context context) {
        this(context, "");
    }

    @Override
    public Object get(String key) {
        return book.read(key);
    }

    @Override
    public Object put(String key, Object v) {
        return book.write(key, v);
    }

    @Override
    public Object remove(String key) {
        book.delete(key);
        // Always returns null, whatever the deleted key held, so callers cannot learn the removed
        // value here.
        return null;
    }

    @Override
    public void clear() {
        book.destroy();
    }

    PaperKeyValueCache(Context context, String dbName) {
        Paper.init(context);
        if (TextUtils.isEmpty(dbName)) {
            book = Paper.book();
        } else {
            book = Paper.book(dbName);
        }
    }
}
