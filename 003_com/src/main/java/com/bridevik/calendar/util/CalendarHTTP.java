package com.bridevik.calendar.util;

import com.dordefen.shared.util.Debug;
import com.bridevik.utils.StringPointer;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;

/**
 * The calendar's plain HTTP calls: checking that the server can be reached, fetching a file and
 * reporting program use. The addresses come from settings (prefs.txt CONNECTIONURL, the
 * calendar.usageURL system property) and default to this machine.
 */
public class CalendarHTTP
{
	private static final String kDefaultConnectionURL = "http://localhost/";

	private static final String kDefaultUsageURL = "http://localhost/usage";

	private static final int kTimeout = 15000;

	/** True when the connection check address answers. */
	public boolean CheckConnection()
	{
		String address = Environment.fCheckConnectionURL != null && Environment.fCheckConnectionURL.length() > 0 ? Environment.fCheckConnectionURL
				: kDefaultConnectionURL;
		try
		{
			HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
			connection.setConnectTimeout(kTimeout);
			connection.setReadTimeout(kTimeout);
			int code = connection.getResponseCode();
			connection.disconnect();
			return code > 0 && code < 400;
		}
		catch (Exception e)
		{
			Debug.debug(e);
			return false;
		}
	}

	/** The body of the address, or null when it cannot be fetched. */
	public byte[] getHTTPBytes(URL url)
	{
		try
		{
			URLConnection connection = url.openConnection();
			connection.setConnectTimeout(kTimeout);
			connection.setReadTimeout(kTimeout);
			if (connection instanceof HttpURLConnection && ((HttpURLConnection) connection).getResponseCode() >= 400)
				return null;
			InputStream in = connection.getInputStream();
			try
			{
				return in.readAllBytes();
			}
			finally
			{
				in.close();
			}
		}
		catch (IOException e)
		{
			Debug.debug(e);
			return null;
		}
	}

	/**
	 * Reports one use of the program; the server's answer is put into response. False when the
	 * report could not be sent.
	 */
	public boolean registerUsage(String userID, Integer appID, Integer version, Number channelID, String partner,
			String event, String info, StringPointer response)
	{
		try
		{
			String address = System.getProperty("calendar.usageURL", kDefaultUsageURL);
			StringBuilder query = new StringBuilder(address);
			query.append(address.indexOf('?') < 0 ? '?' : '&');
			query.append("uid=").append(encode(userID));
			query.append("&app=").append(appID);
			query.append("&version=").append(version);
			query.append("&channel=").append(channelID);
			query.append("&partner=").append(encode(partner));
			query.append("&event=").append(encode(event));
			query.append("&info=").append(encode(info));
			byte[] answer = getHTTPBytes(new URL(query.toString()));
			if (answer == null)
				return false;
			if (response != null)
				response.value = new String(answer, "UTF-8");
			return true;
		}
		catch (IOException e)
		{
			Debug.debug(e);
			return false;
		}
	}

	private static String encode(String s) throws IOException
	{
		return URLEncoder.encode(s == null ? "" : s, "UTF-8");
	}
}
