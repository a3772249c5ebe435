/*
 * Serves a firmware image as numbered packets of up to 110 bytes, each prefixed by its 4-byte byte
 * offset, and keeps the upload progress the caller reports through setWrittenPart. getLocalSize,
 * getWrittenPercents and the CRC of the sent prefix are all derived from that counter and the
 * image length, so the caller must update the counter as parts are acknowledged.
 */
package com.syraren.healbesdk.business_api.gobe.firmware;

import com.syraren.healbesdk.device_api.api.FirmwareType;
import com.syraren.healbesdk.device_api.scenarios.FirmwareDataProvider;
import com.syraren.healbesdk.device_api.utils.ByteBufferBuilder;

import java.util.zip.CRC32;

class FirmwareDataProviderImpl implements FirmwareDataProvider {
    private static final String TAG = "FirmwareDataProvider";

    private static final int FIRMWARE_PACKET_SIZE = 110;
    private final byte[] firmwareData;
    private final int totalPackets;
    private int done = 0;
    private FirmwareType fwType;


    public FirmwareDataProviderImpl(FirmwareType fwType, byte[] data) {
        this.firmwareData = data;
        this.fwType = fwType;
        // Rounds up so a short tail still counts as a packet: a 250-byte image gives ceil(250 /
        // 110) = 3 packets, and a null image gives 0.
        this.totalPackets = data != null ? (int) Math.ceil(firmwareData.length / (FIRMWARE_PACKET_SIZE * 1.0f)) : 0;
    }

    @Override
    public int getSize() {
        return firmwareData.length;
    }

    @Override
    public byte[] getPart(int numberInSequence) {
        int offset = numberInSequence * FIRMWARE_PACKET_SIZE;
        // The last packet carries only the remainder: for 250 bytes, part 2 starts at offset 220
        // and holds min(30, 110) = 30 bytes.
        int packetSize = Math.min(firmwareData.length - offset, FIRMWARE_PACKET_SIZE);
        byte[] packet = new byte[packetSize];
        System.arraycopy(firmwareData, offset, packet, 0, packetSize);

        // Capacity is the 4-byte offset field plus the payload, so part 2 in the example above
        // yields 34 bytes.
        ByteBufferBuilder b = new ByteBufferBuilder(packetSize + 4)
                .putInt32(offset)
                .putBytes(packet);

        return b.bytes();
    }

    @Override
    public long getCRCForWrittenSize(int writtenSize) {
        CRC32 crc32 = new CRC32();

        // Clamped so that a reported size beyond the image hashes the whole image instead of
        // reading past the array.
        int crcSize = Math.min(writtenSize, firmwareData.length);
        crc32.update(firmwareData, 0, crcSize);

        return crc32.getValue();
    }

    @Override
    public long getLocalSize() {
        // Turns the part count into bytes and clamps it to the image length: 3 parts of a 250-byte
        // image give 330, which becomes 250.
        return Math.min(getLastWrittenPart() * FIRMWARE_PACKET_SIZE, firmwareData.length);
    }

    @Override
    public void setWrittenPart(int written) {
        done = written;
    }

    @Override
    public int getTotalParts() {
        return totalPackets;
    }

    @Override
    public int getLastWrittenPart() {
        return done;
    }

    @Override
    public int getWrittenPercents() {
        // Integer division rounds down, so 2 of 3 parts reports 66.
        return done * 100 / totalPackets;
    }

    @Override
    public FirmwareType getFwType() {
        return fwType;
    }

    @Override
    public void setFwType(FirmwareType fwType) {
        this.fwType = fwType;
    }
}
