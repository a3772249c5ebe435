/*
 * Shortens a string so that its UTF-8 encoding fits in maxBytes without splitting a multi-byte
 * character.
 */
package com.syraren.healbesdk.business_api.util

object Utf8Utils {
	@JvmStatic
	fun truncateUtf8String(string: String, maxBytes: Int): String {
		val bytes = string.encodeToByteArray()
		
		if (maxBytes <= 0) return ""
		
		if (bytes.size <= maxBytes) return string
		
		var trimmedBytesCount = 0
		var i = 0
		val trimmedBytes = ByteArray(maxBytes)
		while (i < maxBytes) {
			val byte = bytes[i]
			
			if (byte.toInt() and 0x80 == 0) {
				trimmedBytes[i] = byte
				trimmedBytesCount++
				i += 1
				continue
			} else {
				// The scan may run past maxBytes so that the full length of the character is
				// known.
				var j = i + 1
				
				// skip continuation bytes of the multi-byte character
				while (j < bytes.size && bytes[j].toInt() and 0xC0 == 0x80) {
					j += 1
				}
				
				// Example: "aé" with maxBytes 2 has bytes 61 C3 A9. For é, j=3 > 2, so it is
				// dropped and the result is "a".
				if (j <= maxBytes) {
					bytes.copyInto(trimmedBytes, i, i, j)
					trimmedBytesCount = j
					i = j
				} else {
					i = maxBytes
				}
			}
		}
		
		return trimmedBytes.sliceArray(0 until trimmedBytesCount).decodeToString()
	}
}
