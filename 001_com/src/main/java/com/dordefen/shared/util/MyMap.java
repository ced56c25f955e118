/*
 * Stores settings in a synchronized Hashtable and converts values as they are read. Numeric
 * getters accept a Number or a numeric string, and boolean getters accept a Boolean or the strings
 * "true" and "false". Each typed getter falls back to its default when the value is missing or
 * cannot be converted. Every write goes through put, so a null value, even one arriving through
 * putAll, removes the key instead of being stored.
 */
package com.dordefen.shared.util;

import java.awt.Color;
import java.io.File;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

/**
 * A map of settings values with typed getters that take a default for a missing or unusable
 * value. Putting null removes the key, so a map never holds null values.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class MyMap extends Hashtable {

	private static final long serialVersionUID = 1L;

	public MyMap() {
		super();
	}

	// Both branches return the key's previous value, so a null put reports what it removed.
	public synchronized Object put(Object key, Object value) {
		if (value == null)
			return remove(key);
		return super.put(key, value);
	}

	public synchronized void putAll(Map map) {
		// Each entry goes through put to keep the no-null rule for bulk copies, so a null value in
		// the source removes the key here.
		for (Object o : map.entrySet()) {
			Map.Entry e = (Map.Entry)o;
			put(e.getKey(), e.getValue());
		}
	}

	/** The value, or def when the key is missing. */
	public Object get(Object key, Object def) {
		Object value = get(key);
		return value == null ? def : value;
	}

	// A value that is not a string comes back through toString, so a stored Integer 5 gives "5".
	public String get(Object key, String def) {
		Object value = get(key);
		return value == null ? def : value.toString();
	}

	// Numbers narrow by intValue: a stored "3.9" parses as a Double and gives 3, and a Long beyond
	// int range wraps.
	public int get(Object key, int def) {
		Number n = toNumber(get(key));
		return n == null ? def : n.intValue();
	}

	public double get(Object key, double def) {
		Number n = toNumber(get(key));
		return n == null ? def : n.doubleValue();
	}

	public boolean get(Object key, boolean def) {
		Boolean b = toBoolean(get(key));
		return b == null ? def : b.booleanValue();
	}

	// Overload resolution picks this only when def is typed Integer, so a null default can come
	// back; a literal int picks the primitive overload.
	public Integer get(Object key, Integer def) {
		return getInteger(key, def);
	}

	public Boolean get(Object key, Boolean def) {
		return getBoolean(key, def);
	}

	public String getString(Object key) {
		return getString(key, null);
	}

	public String getString(Object key, String def) {
		return get(key, def);
	}

	public Integer getInteger(Object key) {
		Number n = toNumber(get(key));
		return n == null ? null : (n instanceof Integer ? (Integer)n : Integer.valueOf(n.intValue()));
	}

	public Integer getInteger(Object key, Integer def) {
		Integer i = getInteger(key);
		return i == null ? def : i;
	}

	/** The value as an int; 0 when missing or not a number. */
	public int getInt(Object key) {
		return get(key, 0);
	}

	public int getInt(Object key, int def) {
		return get(key, def);
	}

	public long getLong(Object key, long def) {
		Number n = toNumber(get(key));
		return n == null ? def : n.longValue();
	}

	public Float getFloat(Object key) {
		Number n = toNumber(get(key));
		return n == null ? null : Float.valueOf(n.floatValue());
	}

	public Boolean getBoolean(Object key) {
		return toBoolean(get(key));
	}

	public Boolean getBoolean(Object key, Boolean def) {
		Boolean b = toBoolean(get(key));
		return b == null ? def : b;
	}

	// A stored Vector is returned itself, so changing the result changes the map's value; any
	// other Collection comes back as a new Vector copy.
	public Vector getVector(Object key) {
		Object value = get(key);
		if (value instanceof Vector)
			return (Vector)value;
		if (value instanceof java.util.Collection)
			return new Vector((java.util.Collection)value);
		return null;
	}

	public Map getMap(Object key) {
		return getMap(key, null);
	}

	public Map getMap(Object key, Map def) {
		Object value = get(key);
		return (value instanceof Map) ? (Map)value : def;
	}

	public Color getColor(Object key, Color def) {
		Object value = get(key);
		return (value instanceof Color) ? (Color)value : def;
	}

	// A string value is read as a path.
	public File getFile(Object key) {
		Object value = get(key);
		if (value instanceof File)
			return (File)value;
		if (value instanceof String)
			return new File((String)value);
		return null;
	}

	private static Number toNumber(Object value) {
		if (value instanceof Number)
			return (Number)value;
		if (value instanceof String) {
			try {
				String s = ((String)value).trim();
				// A decimal point or exponent selects Double, so "2.5" and "1e3" give 2.5 and
				// 1000.0. Anything else must be a whole number in long range, and "12abc" yields
				// null.
				if (s.indexOf('.') >= 0 || s.indexOf('e') >= 0 || s.indexOf('E') >= 0)
					return Double.valueOf(s);
				return Long.valueOf(s);
			} catch (NumberFormatException e) {
				return null;
			}
		}
		return null;
	}

	private static Boolean toBoolean(Object value) {
		if (value instanceof Boolean)
			return (Boolean)value;
		if (value instanceof String) {
			// Only "true" and "false" count, in any case and with outer spaces trimmed; "yes" or
			// "1" give null, so callers get their default.
			String s = ((String)value).trim();
			if (s.equalsIgnoreCase("true"))
				return Boolean.TRUE;
			if (s.equalsIgnoreCase("false"))
				return Boolean.FALSE;
		}
		return null;
	}
}
