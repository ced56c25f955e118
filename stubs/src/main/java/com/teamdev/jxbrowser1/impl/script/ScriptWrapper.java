/*
 * Stand-in for the script wrapper of the commercial JxBrowser 1 engine
 * (com.teamdev.jxbrowser1.impl.script.ScriptWrapper), which no package registry serves.
 */
package com.teamdev.jxbrowser1.impl.script;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Wraps a script for running as a javascript: URL so that its result is left in the page: the
 * wrapped script evaluates the script and writes the result (or the error) as text into the
 * JXBROWSER_RETURN_VALUE attribute of the document body.
 */
public final class ScriptWrapper {

	private ScriptWrapper() {
	}

	/**
	 * Returns the wrapped script, percent-encoded for use after "javascript:".
	 */
	public static String wrap(String script) {
		String wrapped = "(function(){var r;try{r=eval(" + quote(script) + ");}catch(e){r=e;}"
				+ "document.body.setAttribute('JXBROWSER_RETURN_VALUE',String(r));})();void(0);";
		try {
			return URLEncoder.encode(wrapped, "UTF-8").replace("+", "%20");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The text as a JavaScript string literal. */
	private static String quote(String text) {
		StringBuilder quoted = new StringBuilder("\"");
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
			case '"':
				quoted.append("\\\"");
				break;
			case '\\':
				quoted.append("\\\\");
				break;
			case '\n':
				quoted.append("\\n");
				break;
			case '\r':
				quoted.append("\\r");
				break;
			default:
				if (c < 0x20 || c == '\u2028' || c == '\u2029') {
					quoted.append(String.format("\\u%04x", (int) c));
				} else {
					quoted.append(c);
				}
			}
		}
		return quoted.append('"').toString();
	}
}
