/*
 * Unchecked exception that stores an integer command code alongside each of the usual
 * RuntimeException message and cause options.
 */
package com.syraren.healbesdk.device_api.api.exceptions;

public class CommandNotSupportedException extends RuntimeException {

    private final int cmd;

    public CommandNotSupportedException(int cmd) {
        this.cmd = cmd;
    }

    public CommandNotSupportedException(String message, int cmd) {
        super(message);
        this.cmd = cmd;
    }

    public CommandNotSupportedException(String message, Throwable cause, int cmd) {
        super(message, cause);
        this.cmd = cmd;
    }

    public CommandNotSupportedException(Throwable cause, int cmd) {
        super(cause);
        this.cmd = cmd;
    }

    /**
     * Formats the code as uppercase hex at least two characters wide, space-padded, so 10 gives "
     * A" and 255 gives "FF", while a negative code prints as eight hex digits.
     */
    public String getHexCmd() {
        return String.format("%2X", cmd);
    }
}
