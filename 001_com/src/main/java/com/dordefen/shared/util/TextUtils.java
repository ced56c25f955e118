package com.dordefen.shared.util;

import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Text helpers.
 */
public class TextUtils {

	private TextUtils() {
	}

	/** The parts of the text between the delimiter characters, in order, without empty parts. */
	public static Vector tokenizeString(String text, String delimiters) {
		Vector result = new Vector();
		if (text == null)
			return result;
		StringTokenizer st = new StringTokenizer(text, delimiters);
		while (st.hasMoreTokens())
			result.add(st.nextToken());
		return result;
	}
}
