/*
 * Fixed-capacity little-endian writer. Each put writes at the current position and returns the
 * builder so calls can be chained. Signed and unsigned variants narrow a value in the same way:
 * putUInt16(0x1234) writes 34 12. Writing past the capacity throws BufferOverflowException.
 */
package com.syraren.healbesdk.device_api.utils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class ByteBufferBuilder {
	final ByteBuffer buf;

	public ByteBufferBuilder(int capacity) {
		this.buf = ByteBuffer.allocate(capacity).order(ByteOrder.LITTLE_ENDIAN);
	}

	public ByteBufferBuilder putInt8(int value) {
		buf.put((byte) value);
		return this;
	}

	public ByteBufferBuilder putUInt8(int value) {
		buf.put((byte) value);
		return this;
	}

	public ByteBufferBuilder putInt16(int value) {
		buf.putShort((short) value);
		return this;
	}

	public ByteBufferBuilder putUInt16(int value) {
		buf.putShort((short) value);
		return this;
	}

	public ByteBufferBuilder putInt32(int value) {
		buf.putInt(value);
		return this;
	}

	public ByteBufferBuilder putHBTime(int value) {
		return putInt32(value);
	}

	public ByteBufferBuilder putUInt32(long value) {
		buf.putInt((int) value);
		return this;
	}

	public ByteBufferBuilder putFloat(float value) {
		buf.putFloat(value);
		return this;
	}

	public ByteBufferBuilder putBytes(byte[] value) {
		buf.put(value);
		return this;
	}

	public byte[] bytes() {
		// Returns the whole backing array, so any capacity left unwritten stays as zero bytes at
		// the end.
		return buf.array();
	}
}
