/*
 * Parses a hex-text response one character at a time, keeping its state in fields across chunks.
 * It waits for the "<#" marker, then reads hex pairs: the first is the command, the second the
 * body length in hex characters, and the rest are body bytes. For example, "<#0104AABB" gives cmd
 * 1, len 2 and body AA BB.
 */
package com.syraren.healbesdk.device_api.utils;

import java.util.Arrays;

import timber.log.Timber;

public class HexResponseBuffer implements ResponseBuffer {
    private final char[] MARKER = "<#".toCharArray();

    private final char[] pair = {'z', 'z'};
    private byte[] buf;
    private int index = 0;
    private int len;
    private int cmd = -1;
    private boolean started;
    private int current = 0;

    @Override
    public void add(byte[] part) {
		add(new String(part));
	}

    private void resetPair() {
        pair[0] = pair[1] = 'z';
    }

    private boolean isStart() {
        return pair[0] == MARKER[0] && pair[1] == MARKER[1];
    }

	private boolean isComp() {
		return pair[0] != 'z' && pair[1] != 'z';
	}

	private int tryParseInt(String s) {
		try {
			return Integer.parseInt(s, 16);
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	/**
	 * Fills the two-character pair and parses it when full. If parsing fails, the newest character
	 * becomes the first of a new pair, so "#0" fails, "0" is kept, and a following "1" gives 1.
	 */
	private int collectInt(char c) {
        if (pair[0] == 'z') {
            pair[0] = c;
        } else if (pair[1] == 'z') {
            pair[1] = c;
        }

        int res1 = -1;
        if (isComp()) {
            int res2 = tryParseInt(new String(pair));
            if (res2 >= 0) {
                current++;
                res1 = res2;
                resetPair();
            } else {
                pair[0] = c;
                pair[1] = 'z';
            }
        }
        return res1;
    }

    private void collectBegin(char c) {
        if (c == MARKER[0]) pair[0] = c;
        if (c == MARKER[1]) pair[1] = c;

        // The '#' that completes the marker is also passed to collectInt in the same step, where
        // it is dropped when it fails to pair with the next character.
        if (isStart()) {
            started = true;
            resetPair();
            current = 0;
        }
    }

	private void add(String part) {
		log("%s %s", Arrays.toString(buf), part);

		char[] ch = new char[1];
		for (int i = 0; i < part.length(); i++) {
		    part.getChars(i, i + 1, ch, 0);

		    collectBegin(ch[0]);

			if (started && current == 0) {
			    // Still reading the command past the fourth character means the marker did not
			    // open this chunk, and that is only logged.
			    if (i > 3) {
			        Timber.d("garbage found: %s", part);
                }
				cmd = collectInt(ch[0]);
			} else if (started && current == 1) {
				int intLength = collectInt(ch[0]);
				// The length counts hex characters, so "04" means 2 bytes; a length of 0 leaves
				// buf unallocated.
				if (intLength > 0) buf = new byte[len = intLength / 2];
				index = 0;
			} else if (started) {
				int res = collectInt(ch[0]);
				if (res >= 0) {
					// Pairs beyond len are still counted in index but are not stored.
					if (index < len && buf != null) {
						buf[index] = (byte) res;
					}
					index++;
				}
			}
		}
	}

	@Override
	public boolean isReady() {
		return buf != null && (index >= len);
	}

	@Override
	public void postCheck() {
	}
	@Override
	public byte[] getBuf() {
		return buf;
	}

	@Override
	public int getCmd() {
		return cmd;
	}

	@Override
    protected void finalize() throws Throwable {
        // Logs when the object is collected without a parsed command or body length.
        if (buf == null || cmd < 0) {
            Timber.d("Maybe there was garbage");
        }
        super.finalize();
    }

	private void log(String text, Object... args) {
	}
}
