package com.bridevik.framework;

import java.util.Locale;

/**
 * Settings the whole framework shares; the language of the user interface is set here at start.
 */
public class FrameworkConstants {

	/**
	 * Makes the language (a code such as "en" or "de") the one of the user interface: the
	 * default locale, so resource bundles and formats follow it.
	 */
	public static void initlizeLanguages(String language) {
		if (language == null || language.length() == 0)
			return;
		Locale current = Locale.getDefault();
		if (!language.equals(current.getLanguage()))
			Locale.setDefault(new Locale(language, current.getCountry()));
	}
}
