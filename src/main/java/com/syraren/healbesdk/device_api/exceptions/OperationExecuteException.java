/*
 * A checked wrapper, extending Throwable directly, whose only content is another failure kept as
 * its cause.
 */
package com.syraren.healbesdk.device_api.exceptions;

public class OperationExecuteException extends Throwable {
    public OperationExecuteException(Throwable e) {
        super(e);
    }
}
