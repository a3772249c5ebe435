/*
 * Contract for the operation queue: add() enqueues, take() blocks until an operation is available,
 * and remove() drops a given operation and reports whether it did.
 */
package com.syraren.healbesdk.device_api.utils;

import com.syraren.healbesdk.device_api.operations.GoBeOperation;

public interface OperationQueue {
    void add(GoBeOperation operation);
    GoBeOperation take() throws InterruptedException;
    boolean isEmpty();
    int getSize();
    boolean remove(GoBeOperation operation);
}
