/*
 * Little-endian reader over a wrapped byte array. Each get uses up bytes from the current
 * position, and the unsigned variants mask to a wider type: the bytes FF FF give 65535 from
 * getUInt16 but -1 from getInt16.
 */
package com.syraren.healbesdk.device_api.utils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class ByteBufferReader {
	final ByteBuffer buf;

	public ByteBufferReader(byte[] buf) {
		this.buf = ByteBuffer.wrap(buf).order(ByteOrder.LITTLE_ENDIAN);
	}

	public byte getInt8() {
		return buf.get();
	}

	public short getUInt8() {
		return (short) (buf.get() & 0xFF);
	}

	public short getInt16() {
		return buf.getShort();
	}

	public int getUInt16() {
		return buf.getShort() & 0xFFFF;
	}

	public int getInt32() {
		return buf.getInt();
	}

	public int getHBTime() {
		return getInt32();
	}

	public long getUInt32() {
		return buf.getInt() & 0xFFFFFFFFL;
	}

	public float getFloat() {
		return buf.getFloat();
	}

	public byte[] getTail() {
		// Copies everything from the current position to the end of the array and does not move
		// the position.
		byte[] tail = new byte[buf.array().length - buf.position()];
		System.arraycopy(buf.array(), buf.position(), tail, 0, tail.length);
		return tail;
	}

	public byte[] getBytes(int length) {
		byte[] buffer = new byte[length];
		// Throws BufferUnderflowException if fewer than length bytes remain.
		buf.get(buffer);
		return buffer;
	}
}
