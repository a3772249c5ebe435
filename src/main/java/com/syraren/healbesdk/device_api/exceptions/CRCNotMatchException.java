/*
 * Reports a CRC32 mismatch, keeping the expected and calculated checksums and the buffer text as
 * public fields. Each constructor picks or builds the message and then calls init to set those
 * fields.
 */
package com.syraren.healbesdk.device_api.exceptions;

public class CRCNotMatchException extends RuntimeException {

    public String buffer;
    public Long crc32;
    public Long calcCrc32;


    public CRCNotMatchException(Long crc32, Long calcCrc32, String buffer) {
        // %H prints the hex of each Long's hash code, and prints null for a null value. For
        // example, 0x1A2B shows as 1A2B; values under 2^32 show their plain hex digits.
        super(String.format("CRC32: %H, calculated CRC32: %H, buffer: %s", crc32, calcCrc32, buffer));

        init(crc32, calcCrc32, buffer);
    }

    public CRCNotMatchException(String message, Long crc32, Long calcCrc32, String buffer) {
        super(message);

        init(crc32, calcCrc32, buffer);
    }

    public CRCNotMatchException(String message, Throwable cause, Long crc32, Long calcCrc32, String buffer) {
        super(message, cause);

        init(crc32, calcCrc32, buffer);
    }

    public CRCNotMatchException(Throwable cause, Long crc32, Long calcCrc32, String buffer) {
        super(String.format("CRC32: %H, calculated CRC32: %H, buffer: %s", crc32, calcCrc32, buffer), cause);

        init(crc32, calcCrc32, buffer);
    }


    public void init(Long crc32, Long calcCrc32, String buffer) {
        this.crc32 = crc32;
        this.calcCrc32 = calcCrc32;
        this.buffer = buffer;
    }
}
