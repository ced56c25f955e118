package com.bridevik.utils;

/**
 * Text layout helpers for messages shown in dialogs.
 */
public class TextHelper {
	/**
	 * Breaks the text into lines of at most width characters at spaces; a word longer than the
	 * width stands alone on its line. Line breaks already in the text are kept.
	 */
	public static String wrapLine(String text, int width) {
		if (text == null)
			return null;
		StringBuffer result = new StringBuffer();
		String[] paragraphs = text.split("\n", -1);
		for (int p = 0; p < paragraphs.length; p++) {
			if (p > 0)
				result.append('\n');
			String[] words = paragraphs[p].split(" ");
			int lineLength = 0;
			for (int i = 0; i < words.length; i++) {
				String w = words[i];
				if (lineLength > 0 && lineLength + 1 + w.length() > width) {
					result.append('\n');
					lineLength = 0;
				} else if (i > 0) {
					result.append(' ');
					lineLength++;
				}
				result.append(w);
				lineLength += w.length();
			}
		}
		return result.toString();
	}
}
