/*
 * A ByteArrayOutputStream whose buffers are taken from the pool d_2 and handed back to it. Each
 * write first calls a, which grows the buffer from the pool. close returns the buffer, and
 * finalize returns it as well.
 */
package com.android.volley.n;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class n extends ByteArrayOutputStream {

    private final d_2 b;

    public n(d_2 pool, int size) {
        b = pool;
        // Asks the pool for at least 256 bytes, even when size is smaller.
        buf = b.a(Math.max(size, 256));
    }

    private void a(int minCapacity) {
        // Is the buffer big enough?
        if (count + minCapacity <= buf.length) {
            return;
        }

        // Allocate a new buffer and copy the old one to it.
        byte[] newbuf = b.a((count + minCapacity) * 2);
        System.arraycopy(buf, 0, newbuf, 0, count);
        // The old buffer goes back to the pool only after its contents are copied.
        b.a(buf);
        buf = newbuf;
    }

    @Override
    public void close() throws IOException {
        b.a(buf);
        buf = null;
        super.close();
    }

    @Override
    public void finalize() {
        b.a(buf);
    }

    @Override
    public synchronized void write(byte[] buffer, int offset, int len) {
        a(len);
        super.write(buffer, offset, len);
    }

    @Override
    public synchronized void write(int oneByte) {
        a(1);
        super.write(oneByte);
    }
}
