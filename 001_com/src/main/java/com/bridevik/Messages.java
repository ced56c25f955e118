package com.bridevik;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.apache.commons.lang.WordUtils;

/**
 * Message handler.
 *
 */
public class Messages {
  /**
   * Bundle base name; resolved against the classpath as com/bridevik/messages properties files.
   */
  static private final String               BUNDLE_NAME       = "com.bridevik.messages";

  static private Locale                     locale            = Locale.getDefault();

  /**
   * Loaded once at class initialisation with the default locale, so later locale changes never
   * reach it. If the bundle is missing, getBundle throws and class initialisation fails.
   */
  static private final ResourceBundle       RESOURCE_BUNDLE   = ResourceBundle.getBundle(BUNDLE_NAME, locale);

  private Messages() {
  	//Do nothing
  }

  /**
   * Default wrap width in characters for the overloads that take no lineWidth.
   */
  static private final int kDefaultLineWidth = 50;

  static public String getString(String key) {
  	try      { 
  		return RESOURCE_BUNDLE.getString(key); 
  	}
  	catch (MissingResourceException e) { 
  		// A missing key never throws; it returns the key between exclamation marks, e.g. "title"
  		// gives "!title!".
  		return '!' + key + '!'; 
  	}
  }
  
  // Looks up the message and formats it with the given parameters.
  static public String getString(String key, Object[] params) {
  	// MessageFormat rules apply to the text: {0} takes params[0], and single quotes mark literal
  	// text.
  	return MessageFormat.format(getString(key), params);
  }

  // Looks up the message and formats it with the one parameter as {0}.
  static public String getString(String key, String param) {
  	return getString(key, new Object[] { param });
  }
  
  static public String getWrappedString(String key, Object[] params) {
  	return getWrappedString(key, params, kDefaultLineWidth);
  }
  static public String getWrappedString(String key) {
  	return getWrappedString(key, kDefaultLineWidth);
  }

  static public String getWrappedString(String key, int lineWidth) {
  	try      { 
  		// WordUtils.wrap breaks only at whitespace, so a word longer than lineWidth stays on one
  		// line.
  		return WordUtils.wrap(getString(key), lineWidth); 
  	}
  	catch (MissingResourceException e) { 
  		return '!' + key + '!'; 
  	}
  }  

  static public String getWrappedString(String key, Object[] params, int lineWidth) {
  	try      { 
  		return WordUtils.wrap(getString(key, params), lineWidth); 
  	}
  	catch (MissingResourceException e) { 
  		return '!' + key + '!'; 
  	}
	}
}
