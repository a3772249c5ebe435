/*
 * Parses a BLE advertising record into the service UUIDs it lists. The record is a run of
 * structures, each a length byte followed by a type byte and data; 16-bit and 128-bit UUID list
 * types are decoded, and every other type is skipped.
 */
package com.syraren.healbesdk.device_api.internal.utils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class UUIDUtils {

    public static List<UUID> extractUUIDs(byte[] record) {
        List<UUID> data = new ArrayList<>();
        ByteBuffer buffer = ByteBuffer.wrap(record).order(ByteOrder.LITTLE_ENDIAN);
        int length;
        // Needs room for a length byte, a type byte and one more byte. A zero length marks the end
        // of the data, and a length past the buffer stops parsing instead of reading out of
        // bounds.
        while (buffer.remaining() > 2) {
            length = buffer.get() & 0xFF;
            if (length == 0) break;
            if (length > buffer.remaining()) break;

            // The length counts the type byte plus the data, so end is the first byte past this
            // structure.
            int end = buffer.position() + length;
            byte type = buffer.get();
            switch (type) {
                case 0x02:
                case 0x03:
                    while (end - buffer.position() >= 2) {
                        // Little-endian bytes 0D 18 give the short 0x180D, which is put into the
                        // Bluetooth base UUID as 0000180d-0000-1000-8000-00805f9b34fb; %x adds
                        // 2^16 to a negative short, so no sign shows up.
                        data.add(UUID.fromString(String.format(
                                "%08x-0000-1000-8000-00805f9b34fb", buffer.getShort())));
                    }
                    break;

                case 0x06:
                case 0x07:
                    // 128-bit UUIDs are stored little-endian: least significant half first
                    while (end - buffer.position() >= 16) {
                        long lsb = buffer.getLong();
                        long msb = buffer.getLong();
                        data.add(new UUID(msb, lsb));
                    }
                    break;
                default:
                    break;
            }
            // Skips leftover bytes, such as an odd trailing byte, and the data of unhandled types.
            buffer.position(end);
        }
        return data;
    }
}
