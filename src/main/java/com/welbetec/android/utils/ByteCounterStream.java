/*
 * Output stream that throws bytes away and only counts them, for measuring serialized size.
 */
package com.welbetec.android.utils;

import java.io.IOException;
import java.io.OutputStream;

class ByteCounterStream extends OutputStream {
    int byteCount = 0;
    public void write(int i) throws IOException
    {

        byteCount++;
    }
}
