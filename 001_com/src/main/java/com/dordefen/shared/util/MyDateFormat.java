package com.dordefen.shared.util;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Formats the current date and time for logs and upload summaries.
 */
public class MyDateFormat {

	private static final String kDateTimePattern = "yyyy-MM-dd HH:mm:ss";

	/** The current date and time, as "yyyy-MM-dd HH:mm:ss". */
	public String getDateTime() {
		return new SimpleDateFormat(kDateTimePattern).format(new Date());
	}
}
