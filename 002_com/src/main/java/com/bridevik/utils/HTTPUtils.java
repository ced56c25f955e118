package com.bridevik.utils;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * The program's calls to its web services. A request is a script name with its query string,
 * sent to the transaction base URL; the reply is plain text, and the result pointer is given the
 * whole reply (trimmed). Where a reply prefix is required (for example "RESULT=" or "YES"), a reply
 * that does not start with it is a failure and null is returned; otherwise the text after the
 * prefix is returned (the reply "RESULT=OK" gives "OK", "YES 12" gives "12"), or the reply itself
 * when it is the prefix alone ("YES" gives "YES"). A server that cannot be reached gives null and
 * leaves null in the result pointer.
 * <p>
 * Every server is named by a setting: "TransactionURL" (default http://localhost:8080/transaction/)
 * for the transactions and "ConnectionTestURL" (default the transaction URL) for the connection
 * test, so that a test or a try points them at this machine.
 */
public class HTTPUtils {
	public static final String kTransactionURLKey = "TransactionURL";
	public static final String kConnectionTestURLKey = "ConnectionTestURL";
	public static final String kDefaultTransactionURL = "http://localhost:8080/transaction/";

	/** Time allowed to connect and to read a reply, in milliseconds. */
	private static final int kDefaultTimeout = 30000;

	/** The base URL transactions are sent to, ending with '/'. */
	protected String getTransactionBaseURL() {
		String base = BridevikUtils.GetSettings().getString(kTransactionURLKey, kDefaultTransactionURL);
		return base.endsWith("/") ? base : base + "/";
	}

	/** Sends the script to the transaction server; see the class comment for the reply. */
	public String doTransaction(String script, String requiredReplyPrefix, StringPointer resultPtr) {
		return doHTTP(getTransactionBaseURL() + script, requiredReplyPrefix, resultPtr);
	}

	/**
	 * Gets the URL and checks the reply against the required prefix; see the class comment.
	 */
	public String doHTTP(String url, String requiredReplyPrefix, StringPointer resultPtr) {
		String reply;
		try {
			reply = get(url, kDefaultTimeout);
		} catch (Exception e) {
			if (resultPtr != null)
				resultPtr.value = null;
			return null;
		}
		if (requiredReplyPrefix == null) {
			if (resultPtr != null)
				resultPtr.value = reply;
			return reply;
		}
		String trimmed = reply.trim();
		if (resultPtr != null)
			resultPtr.value = trimmed;
		if (!trimmed.startsWith(requiredReplyPrefix))
			return null;
		String result = trimmed.substring(requiredReplyPrefix.length()).trim();
		return result.length() == 0 ? trimmed : result;
	}

	/** The reply to the URL, or null when the server does not answer within the timeout. */
	public String doHTTP(String url, int timeoutMillis) {
		try {
			return get(url, timeoutMillis);
		} catch (Exception e) {
			return null;
		}
	}

	/** Reads the whole reply to a GET of the URL as UTF-8 text. */
	protected String get(String url, int timeoutMillis) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(timeoutMillis);
		conn.setReadTimeout(timeoutMillis);
		conn.setUseCaches(false);
		try {
			int code = conn.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK)
				throw new Exception("HTTP " + code + " " + conn.getResponseMessage());
			InputStream in = conn.getInputStream();
			byte[] body = in.readAllBytes();
			in.close();
			return new String(body, "UTF-8");
		} finally {
			conn.disconnect();
		}
	}

	/** Whether the transaction server (or the connection test URL) answers. */
	public boolean CheckConnection() {
		String url = BridevikUtils.GetSettings().getString(kConnectionTestURLKey, getTransactionBaseURL());
		return doHTTP(url, 10000) != null;
	}

	/** The text in the URL's query encoding (UTF-8). */
	public String urlEncodeString(String s) {
		if (s == null)
			return null;
		try {
			return URLEncoder.encode(s, "UTF-8");
		} catch (Exception e) {
			return s;
		}
	}

	/** Trims the text and encodes it for a query string; null stays null. */
	public String prepStringForScript(String s) {
		if (s == null)
			return null;
		return urlEncodeString(s.trim());
	}

	/**
	 * A file name a web server serves as is: letters, digits, '.', '-' and '_' are kept and every
	 * other character becomes '_'.
	 */
	public String makeFilenameWebSafe(String name) {
		StringBuffer sb = new StringBuffer(name.length());
		for (int i = 0; i < name.length(); i++) {
			char c = name.charAt(i);
			if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9') || c == '.' || c == '-' || c == '_')
				sb.append(c);
			else
				sb.append('_');
		}
		return sb.toString();
	}

	/** Whether the server knows the user's reference ID. */
	public boolean verifyRefrenceID(String referenceID) {
		String reply = doTransaction("VerifyReferenceID.asp?REFID=" + urlEncodeString(referenceID), "RESULT=", null);
		return reply != null && reply.trim().equalsIgnoreCase("OK");
	}

	/** The base URL of the transactions on the given host. */
	private String hostBase(String host) {
		if (host == null || host.length() == 0)
			return getTransactionBaseURL();
		return (host.startsWith("http://") || host.startsWith("https://") ? host : "http://" + host) + "/transaction/";
	}

	/** Asks the sharing host for a new book ID; null on failure, with the reason in resultPtr. */
	public String CreateBookIdOnly(String host, StringPointer resultPtr) {
		String reply = doHTTP(hostBase(host) + "CreateBookIdOnly.asp", "RESULT=", resultPtr);
		return reply == null ? null : reply.trim();
	}

	/** The hash under which the sharing host publishes the book; null on failure. */
	public String getBookHashFromID(String host, String id, StringPointer resultPtr) {
		String reply = doHTTP(hostBase(host) + "GetBookHashFromID.asp?ID=" + urlEncodeString(id), "RESULT=", resultPtr);
		return reply == null ? null : reply.trim();
	}

	/**
	 * Sends a licence key action to the licence server at baseURL and returns the server's raw
	 * reply, or null when the server cannot be reached (with the reason in resultPtr), which the
	 * caller takes as a refusal.
	 */
	public String handleSoftwareKey(String baseURL, Number jobChannelID, String jobID, String[] userInfo, String key,
			String macAddress, String actionPrefix, StringPointer resultPtr, boolean debugPrinting) {
		StringBuffer url = new StringBuffer(baseURL);
		url.append(baseURL.indexOf('?') < 0 ? '?' : '&');
		url.append("action=").append(urlEncodeString(actionPrefix));
		url.append("&key=").append(urlEncodeString(key == null ? "" : key));
		url.append("&mac=").append(urlEncodeString(macAddress == null ? "" : macAddress));
		if (jobChannelID != null)
			url.append("&job_channel_id=").append(jobChannelID);
		if (jobID != null)
			url.append("&job_id=").append(urlEncodeString(jobID));
		if (userInfo != null) {
			String[] names = { "first_name", "last_name", "email" };
			for (int i = 0; i < userInfo.length && i < names.length; i++) {
				if (userInfo[i] != null)
					url.append('&').append(names[i]).append('=').append(urlEncodeString(userInfo[i]));
			}
		}
		if (debugPrinting)
			System.out.println("handleSoftwareKey " + url);
		String reply = doHTTP(url.toString(), null, resultPtr);
		if (debugPrinting)
			System.out.println("handleSoftwareKey reply " + reply);
		return reply;
	}
}
