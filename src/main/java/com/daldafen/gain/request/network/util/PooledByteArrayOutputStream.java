package com.daldafen.gain.request.network.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * ByteArrayOutputStream whose buffers come from, and on close go back to, a {@link ByteArrayPool}.
 */
public class PooledByteArrayOutputStream extends ByteArrayOutputStream {

    private static final int MIN_SIZE = 256;

    private final ByteArrayPool pool;

    /**
     * @param size expected number of bytes; a negative size (unknown length) is allowed
     */
    public PooledByteArrayOutputStream(ByteArrayPool pool, int size) {
        this.pool = pool;
        buf = pool.getBuffer(Math.max(size, MIN_SIZE));
    }

    @Override
    public synchronized void write(byte[] buffer, int offset, int len) {
        ensureCapacity(count + len);
        super.write(buffer, offset, len);
    }

    @Override
    public synchronized void write(int oneByte) {
        ensureCapacity(count + 1);
        super.write(oneByte);
    }

    /**
     * Swaps in a pooled buffer twice the needed size, so the parent never grows its own.
     */
    private void ensureCapacity(int needed) {
        if (needed <= buf.length) {
            return;
        }
        byte[] bigger = pool.getBuffer(needed * 2);
        System.arraycopy(buf, 0, bigger, 0, count);
        pool.returnBuffer(buf);
        buf = bigger;
    }

    @Override
    public void close() throws IOException {
        pool.returnBuffer(buf);
        buf = new byte[0];
        count = 0;
        super.close();
    }
}
