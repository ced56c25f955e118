package com.bridevik.framework.utils;

import com.bridevik.calendar.main.BaseFrame;

import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

/**
 * Writes the print order file (POF) that goes with an uploaded job: an XML list of the job's
 * values, each element named by its key and typed (Integer or String), as the lab expects.
 */
public class POFSupport {

	/**
	 * The POF of the window's document: its metadata, then the partner's channel and coupon,
	 * then the values given (which win over the others).
	 */
	public static String getPOF(BaseFrame frame, Map values) {
		Map all = new TreeMap();
		if (frame != null && frame.getMetaData() != null)
			putAll(all, frame.getMetaData());
		all.put("ChannelID", PrivateLabelManager.getJobChannelID());
		all.put("CouponID", PrivateLabelManager.getPartnerID());
		if (values != null)
			putAll(all, values);

		StringBuffer sb = new StringBuffer();
		sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<POF>\n");
		for (Iterator it = all.entrySet().iterator(); it.hasNext();) {
			Map.Entry e = (Map.Entry) it.next();
			Object value = e.getValue();
			String type = (value instanceof Number) ? "Integer" : "String";
			sb.append("<").append(e.getKey()).append(" Type=\"").append(type).append("\">");
			sb.append(escape(String.valueOf(value)));
			sb.append("</").append(e.getKey()).append(">\n");
		}
		sb.append("</POF>\n");
		return sb.toString();
	}

	private static void putAll(Map to, Map from) {
		for (Iterator it = from.entrySet().iterator(); it.hasNext();) {
			Map.Entry e = (Map.Entry) it.next();
			if (e.getKey() != null && e.getValue() != null)
				to.put(String.valueOf(e.getKey()), e.getValue());
		}
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
