/*
 * Holder that joins a characteristic UUID with its data bytes and a status code; the two-argument
 * constructor sets status to 0.
 */
package com.syraren.healbesdk.device_api.utils;

import java.util.UUID;

public class GoBeResponse {
	public final UUID charUUID;
	public final byte[] data;
	public final int status;

	public GoBeResponse(UUID charUUID, byte[] data) {
		this(charUUID, data, 0);
	}

	public GoBeResponse(UUID charUUID, byte[] data, int status) {
		this.charUUID = charUUID;
		this.data = data;
		this.status = status;
	}
}
