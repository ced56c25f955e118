package com.dordefen.shared.util;

/**
 * String helpers.
 */
public class StringUtils {

	private StringUtils() {
	}

	/**
	 * Replaces every occurrence of the literal text target with replacement; unlike
	 * String.replaceAll neither is read as a pattern. A null source gives null.
	 */
	public static String replaceAll(String source, String target, String replacement) {
		if (source == null || target == null || target.length() == 0)
			return source;
		if (replacement == null)
			replacement = "";
		StringBuffer sb = new StringBuffer();
		int from = 0;
		int index;
		while ((index = source.indexOf(target, from)) >= 0) {
			sb.append(source, from, index).append(replacement);
			from = index + target.length();
		}
		sb.append(source.substring(from));
		return sb.toString();
	}
}
