package com.daldafen.gain.request.network.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

/**
 * ByteArrayPool is a source and repository of <code>byte[]</code> objects. Its purpose is to
 * supply those buffers to consumers who need to use them for a short period of time and then
 * dispose of them. Simple example: ByteArrayPool can be used to obtain
 * buffer for reading bytes from an input stream - the buffer can then be given back to the pool to
 * allow others to use it.
 */
public class ByteArrayPool {

    /**
     * Compares buffers by length
     */
    protected static final Comparator<byte[]> bufferComparator = new Comparator<byte[]>() {

        /**
         * @param lhs buffer1
         * @param rhs buffer2
         * @return integer that represents the difference of the 2 buffers
         */
        public int compareByLength(byte[] lhs, byte[] rhs) {
            // The subtraction cannot overflow, because array lengths are never negative.
            return lhs.length - rhs.length;
        }

        @Override
        public int compare(byte[] o1, byte[] o2) {
            return compareByLength(o1, o2);
        }
    };
    /**
     * Free list of byte array buffers::
     * sorted by last use
     */
    private List<byte[]> buffersByLastUse = new LinkedList<byte[]>();
    /**
     * Free list of byte array buffers::
     * sorted in size order in ascending order
     */
    private List<byte[]> buffersBySize = new ArrayList<byte[]>(64);
    /**
     * Total buffer size in bytes
     */
    private int currentSize = 0;
    /**
     * The set point of total size allocation at which remove buffers.
     */
    private final int sizeLimit;

    /**
     * @param sizeLimit Initial size limit
     */
    public ByteArrayPool(int sizeLimit) {
        this.sizeLimit = sizeLimit;
    }

    /**
     * Removes buffers when total buffer size exceeds a certain size
     */
    private synchronized void trim() {
        // Evicts the least recently returned buffers first, removing each from both lists so they
        // stay in step, until the total fits within sizeLimit.
        while (currentSize > sizeLimit) {
            byte[] biggestBuffer = buffersByLastUse.remove(0);
            buffersBySize.remove(biggestBuffer);
            currentSize -= biggestBuffer.length;
        }
    }

    /**
     * Returns a buffer to the pool, throwing away old buffers if the pool is too full.
     *
     * @param buf buffer to be returned
     */
    public synchronized void returnBuffer(byte[] buf) {
        // A buffer larger than sizeLimit could never fit, so it is dropped. Null is ignored, so
        // callers can return buffers unconditionally.
        if (buf == null || buf.length > sizeLimit) {
            return;
        }
        buffersByLastUse.add(buf);
        // Insertion keeps the list in ascending length order. A miss returns -(insertion point) -
        // 1; for example, -3 becomes index 2.
        int pos = Collections.binarySearch(buffersBySize, buf, bufferComparator);
        if (pos < 0) {
            pos = -pos - 1;
        }
        buffersBySize.add(pos, buf);
        currentSize += buf.length;
        trim();
    }

    /**
     * Returns a buffer that is at least len bytes in length
     *
     * @param len param len
     * @return byte[]
     */
    public synchronized byte[] getBuffer(int len) {
        // The scan goes in ascending size order, so it returns the smallest buffer that fits,
        // which may be longer than len. A freshly allocated array does not count toward
        // currentSize until it is returned.
        for (int i = 0; i < buffersBySize.size(); i++) {
            byte[] buf = buffersBySize.get(i);
            if (buf.length >= len) {
                currentSize -= buf.length;
                buffersBySize.remove(i);
                buffersByLastUse.remove(buf);
                return buf;
            }
        }
        return new byte[len];
    }
}
