/*
 * Blocking priority queue of operations. Order comes from the operations' own compareTo, and each
 * entry gets a sequence number when it is added, so operations of equal priority come out in the
 * order they were added. take() blocks until an entry exists.
 */
package com.syraren.healbesdk.device_api.utils;

import com.syraren.healbesdk.device_api.operations.GoBeOperation;

import java.util.Iterator;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.atomic.AtomicLong;

import timber.log.Timber;

public class OperationPriorityFifoBlockingQueue implements OperationQueue {
    private static void log(String format, Object... args) {
        Timber.d(format, args);
    }

    private final PriorityBlockingQueue<FifoEntry> queue;

    public OperationPriorityFifoBlockingQueue() {
        queue = new PriorityBlockingQueue<>();
    }

    @Override
    public void add(GoBeOperation op) {
        queue.add(new FifoEntry(op));
    }

    @Override
    public GoBeOperation take() throws InterruptedException {
        return queue.take().getEntry();
    }

    @Override
    public boolean isEmpty() {
        return queue.isEmpty();
    }

    @Override
    public int getSize() {
        return queue.size();
    }

    @Override
    public boolean remove(GoBeOperation elem) {
        boolean result = false;

        // Matches by identity and scans the whole queue, so every entry that wraps elem is
        // removed; the result is the outcome of the last removal.
        Iterator<FifoEntry> it = queue.iterator();
        while (it.hasNext()) {
            FifoEntry fe = it.next();
            if (fe.getEntry() == elem) {
                result = queue.remove(fe);
            }

        }
        return result;
    }

    private static class FifoEntry implements Comparable<FifoEntry> {
        /**
         * The counter is static, so it is shared by every queue instance.
         */
        static final AtomicLong SEQUENCE = new AtomicLong(0);
        final long seqNum;
        final GoBeOperation entry;

        public FifoEntry(GoBeOperation entry) {
            seqNum = SEQUENCE.getAndIncrement();
            this.entry = entry;
        }

        public GoBeOperation getEntry() {
            return entry;
        }

        public int compareTo(FifoEntry other) {
            int res = entry.compareTo(other.entry);
            // Breaks a tie by sequence number unless both sides wrap the same operation: with
            // equal priority, seq 5 sorts before seq 6.
            if (res == 0 && other.entry != entry) {
                res = (seqNum < other.seqNum ? -1 : 1);
            }
            return res;
        }
    }
}
