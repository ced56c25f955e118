package com.bridevik.utils.LicenseKey;

import com.dordefen.shared.storage.MySettings1;

import java.io.BufferedReader;
import java.io.File;
import java.io.StringReader;

/**
 * The data of a licence key: what the licence server answered to an action on the key (ACTION,
 * RESPONSE, KEY, app_name, dates, ...), or what was saved of it on this machine. The server's
 * answer is plain text, one NAME=VALUE a line; the saved form is a settings file.
 */
public class LicenseKeyData extends MySettings1 {
	private static final long serialVersionUID = 1L;

	/** The ACTION of an activation. */
	public static final String activateActionName = "ACTIVATE";
	/** The ACTION of a verification. */
	public static final String verifyActionName = "VERIFY";
	/** The ACTION of a deactivation. */
	public static final String deactivateActionName = "DEACTIVATE";
	/** The ACTION of counting a use of the key. */
	public static final String countUsageName = "COUNTUSAGE";

	/** The data saved in the file; empty when the file is missing or unreadable. */
	public LicenseKeyData(File savedFile) {
		try {
			if (savedFile != null && savedFile.exists())
				load(savedFile);
		} catch (Exception e) {
			clear();
		}
	}

	/**
	 * The data of a server answer, one NAME=VALUE a line; lines without '=' are skipped. A null
	 * answer (no server reached) gives empty data, which no check accepts.
	 */
	public LicenseKeyData(String response) {
		if (response == null)
			return;
		try {
			BufferedReader r = new BufferedReader(new StringReader(response));
			for (String line; (line = r.readLine()) != null;) {
				int eq = line.indexOf('=');
				if (eq > 0)
					put(line.substring(0, eq).trim(), line.substring(eq + 1).trim());
			}
		} catch (Exception e) {
			clear();
		}
	}

	/** Whether the data is the server's acceptance of the action: ACTION is it and RESPONSE is OK. */
	public boolean opSuccess(String action) {
		String a = getString("ACTION");
		String r = getString("RESPONSE");
		return action != null && action.equalsIgnoreCase(a) && "OK".equalsIgnoreCase(r);
	}

	/**
	 * Whether the key must be verified with the server before the application may run again,
	 * which is marked when the verification period passed without a connection.
	 */
	public boolean getMandateVerify() {
		return getBoolean("VERIFY_OVERRIDE", false);
	}

	/** Saves the data to the file, replacing it; a failure is thrown as IllegalStateException. */
	public void saveLicenseKeyData(File file) {
		try {
			save(file);
		} catch (Exception e) {
			throw new IllegalStateException(e.getMessage(), e);
		}
	}
}
