package com.bridevik.utils;

/**
 * Checks of names the user gives to files and projects.
 */
public class FileHelper {
	/** Characters no file name may hold on any system the program runs on. */
	private static final String kIllegalChars = "\\/:*?\"<>|";

	/** The characters a file name may not hold, for showing to the user. */
	public static String getIllegalChars() {
		return kIllegalChars;
	}

	/**
	 * A name is valid when it is not empty, holds none of the illegal characters or control
	 * characters, and does not end with a dot or a space.
	 */
	public static boolean isValidFileName(String name) {
		if (name == null || name.trim().length() == 0)
			return false;
		for (int i = 0; i < name.length(); i++) {
			char c = name.charAt(i);
			if (c < 32 || kIllegalChars.indexOf(c) >= 0)
				return false;
		}
		char last = name.charAt(name.length() - 1);
		return last != '.' && last != ' ';
	}
}
