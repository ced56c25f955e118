/*
 * Stand-in for the flag helpers of the commercial JxBrowser bridge (com.teamdev.xpcom.util), which
 * no package registry serves.
 */
package com.teamdev.xpcom.util;

/**
 * Tests bits of engine flag words.
 */
public final class FlagUtils {

	private FlagUtils() {
	}

	/** Whether any bit of flag is set in flags. */
	public static boolean isSet(long flags, long flag) {
		return (flags & flag) != 0;
	}

	/** Whether every bit of mask is set in flags. */
	public static boolean hasFlags(long flags, long mask) {
		return (flags & mask) == mask;
	}
}
