/*
 * Builds one response from a series of chunks. The first chunk must open with "<#" and carry the
 * command and body length as hex text, and every later chunk adds raw body bytes until that length
 * is reached. The caller passes each chunk to add(), then checks isReady() before reading getCmd()
 * and getBuf(). postCheck() does nothing here.
 */
package com.syraren.healbesdk.device_api.utils;

import com.syraren.healbesdk.device_api.exceptions.GarbageException;

import java.util.Arrays;

import timber.log.Timber;

/**
 * Assembles a response with a "<#" header (hex command and hex length)
 * followed by a binary body from incoming packets.
 */
public class BinaryBodyResponseBuffer implements ResponseBuffer {
    private int index = 0;
    private int len;
    private byte[] buf;
    private int cmd;
    private final String marker;

    public BinaryBodyResponseBuffer(String marker) {
        this.marker = marker;
    }

    @Override
    public void add(byte[] part) {
        String sPart = new String(part);
        if (buf == null) {
            // Only the first chunk is checked for the header, because later chunks are taken as
            // body without any check.
            if (!sPart.startsWith("<#")) {
                throw GarbageException.hex(Arrays.toString(part));
            }

            // Characters 2-3 hold the command and 4-5 the body length, both in hex, so "<#0A04"
            // gives cmd 10 and len 4, and the body starts at offset 6.
            cmd = Integer.parseInt(sPart.substring(2, 4), 16);
            len = Integer.parseInt(sPart.substring(4, 6), 16);
            log("cmd: %d, len: %d", cmd, len);
            // The buffer holds exactly len bytes, and getBuf() returns the whole
            // array.
            buf = new byte[len];
            index = 0;
            addToBuffer(part, 6);
        } else {
            addToBuffer(part, 0);
        }
    }

    private void addToBuffer(byte[] part, int offset) {
        log("add: %s", new String(part));
        // The copy is clamped to the space left, so bytes past len in a chunk are dropped: with
        // len 4, index 3 and a 5-byte chunk, only 1 byte is copied.
        int l = Math.min(part.length - offset, len - index);
        System.arraycopy(part, offset, buf, index, l);
        index += l;
    }

    @Override
    public boolean isReady() {
        return buf != null && (index >= len);
    }

    @Override
    public int getCmd() {
        return cmd;
    }

    @Override
    public void postCheck() {
    }

    @Override
    public byte[] getBuf() {
        return buf;
    }

    private void log(String text, Object... args) {
        Timber.d(text, args);
    }
}
