package com.bridevik.framework.utils;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.Properties;

/**
 * The languages the program is translated into, read from a properties list whose keys are the
 * language codes (for example "en=English").
 */
public class SupportedLanguages {

	/** The language used when the user's is not supported. */
	public static final String kDefaultLanguage = "en";

	private final Properties fLanguages = new Properties();

	/** Reads and closes the list; a null or unreadable list leaves only the default language. */
	public SupportedLanguages(InputStream list) {
		if (list != null) {
			try {
				fLanguages.load(new InputStreamReader(list, StandardCharsets.UTF_8));
			} catch (IOException e) {
				fLanguages.clear();
			} finally {
				try {
					list.close();
				} catch (IOException e) {
				}
			}
		}
	}

	public boolean isSupported(String code) {
		return code != null && (kDefaultLanguage.equals(code) || fLanguages.containsKey(code));
	}

	/** The code of the locale's language when it is supported, else the default language. */
	public String getLanguageCode(Locale locale) {
		String code = (locale == null) ? null : locale.getLanguage();
		return isSupported(code) ? code : kDefaultLanguage;
	}
}
