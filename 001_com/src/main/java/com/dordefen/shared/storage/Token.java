package com.dordefen.shared.storage;

import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One element of a settings document: its element name, its Type, its attributes, its text and
 * its child elements. Attribute values and text are held in their escaped XML form, so they can be
 * written out as they are; getAttribute and getContent give them back as plain text.
 */
public class Token implements MySettingsConstants {

	private static int sSequence = 0;

	private final String name;
	/** Value of the Type attribute, or null. */
	String type;
	/** Attribute name to escaped value, in the order set; Type is held in type instead. */
	final Map attributes = new LinkedHashMap();
	/** Escaped text, or null when the element holds none. */
	String content = null;
	/** Child tokens by the order they were added. */
	final Map children = new LinkedHashMap();
	private final int sequence;

	/**
	 * Orders tokens by their Key attribute (numerically when both keys are whole numbers, as vector
	 * indices are), then by the order they were made.
	 */
	public static final Comparator kComparatorData = new Comparator() {
		public int compare(Object o1, Object o2) {
			Token t1 = (Token)o1;
			Token t2 = (Token)o2;
			String k1 = t1.getAttribute(kKeyAttribute);
			String k2 = t2.getAttribute(kKeyAttribute);
			int result = 0;
			if (k1 != null && k2 != null) {
				Long n1 = toNumber(k1);
				Long n2 = toNumber(k2);
				if (n1 != null && n2 != null)
					result = n1.compareTo(n2);
				else
					result = k1.compareTo(k2);
			} else if (k1 != null) {
				result = 1;
			} else if (k2 != null) {
				result = -1;
			}
			if (result == 0)
				result = t1.sequence - t2.sequence;
			return result;
		}
	};

	private static Long toNumber(String s) {
		if (s.length() == 0 || s.length() > 18)
			return null;
		for (int i = 0; i < s.length(); i++) {
			if (!Character.isDigit(s.charAt(i)))
				return null;
		}
		return Long.valueOf(s);
	}

	protected Token(String name, String type) {
		this.name = name;
		this.type = type;
		synchronized (Token.class) {
			this.sequence = sSequence++;
		}
	}

	/** A token for the element of the given name, of the kind given by its Type (may be null). */
	public static Token factoryMethodXML(String name, String type) {
		return new Token(name, type);
	}

	public String getXMLName() {
		return name;
	}

	public String getType() {
		return type;
	}

	public void addChild(Token child) {
		children.put(Integer.valueOf(child.sequence), child);
	}

	/** The child tokens in kComparatorData order. */
	public Token[] getChildren() {
		Token[] result = (Token[])children.values().toArray(new Token[children.size()]);
		java.util.Arrays.sort(result, kComparatorData);
		return result;
	}

	/** Sets an attribute from plain text; Type sets the token's kind. */
	public void setAttribute(String name, String value) {
		if (kTypeAttribute.equals(name)) {
			type = value;
			return;
		}
		if (value == null)
			attributes.remove(name);
		else
			attributes.put(name, escape(value, true));
	}

	/** The attribute as plain text, or null. */
	public String getAttribute(String name) {
		if (kTypeAttribute.equals(name))
			return type;
		String value = (String)attributes.get(name);
		return value == null ? null : unescape(value);
	}

	/** Adds plain text after the text already held. */
	public void appendContent(String text) {
		if (text == null)
			return;
		String escaped = escape(text, false);
		content = (content == null) ? escaped : content + escaped;
	}

	/** The text as plain text; "" when there is none. */
	public String getContent() {
		return content == null ? "" : unescape(content);
	}

	/** Escapes the characters XML gives a meaning to, and the line breaks a parser would change. */
	static String escape(String s, boolean attribute) {
		StringBuffer sb = null;
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			String rep = null;
			switch (c) {
			case '&': rep = "&amp;"; break;
			case '<': rep = "&lt;"; break;
			case '>': rep = "&gt;"; break;
			case '"': rep = "&quot;"; break;
			case '\'': rep = "&apos;"; break;
			case '\r': rep = "&#13;"; break;
			case '\n': if (attribute) rep = "&#10;"; break;
			case '\t': if (attribute) rep = "&#9;"; break;
			default: break;
			}
			if (rep != null) {
				if (sb == null)
					sb = new StringBuffer(s.substring(0, i));
				sb.append(rep);
			} else if (sb != null) {
				sb.append(c);
			}
		}
		return sb == null ? s : sb.toString();
	}

	static String unescape(String s) {
		if (s.indexOf('&') < 0)
			return s;
		StringBuffer sb = new StringBuffer(s.length());
		int i = 0;
		while (i < s.length()) {
			char c = s.charAt(i);
			int end = (c == '&') ? s.indexOf(';', i) : -1;
			if (end < 0) {
				sb.append(c);
				i++;
				continue;
			}
			String entity = s.substring(i + 1, end);
			if (entity.equals("amp")) sb.append('&');
			else if (entity.equals("lt")) sb.append('<');
			else if (entity.equals("gt")) sb.append('>');
			else if (entity.equals("quot")) sb.append('"');
			else if (entity.equals("apos")) sb.append('\'');
			else if (entity.startsWith("#x")) sb.append((char)Integer.parseInt(entity.substring(2), 16));
			else if (entity.startsWith("#")) sb.append((char)Integer.parseInt(entity.substring(1)));
			else sb.append(s, i, end + 1);
			i = end + 1;
		}
		return sb.toString();
	}

	public String toString() {
		return "Token(" + name + ", " + type + ", " + attributes + ", " + children.size() + " children)";
	}
}
