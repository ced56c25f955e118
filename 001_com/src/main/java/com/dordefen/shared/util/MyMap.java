package com.dordefen.shared.util;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.Rectangle;
import java.io.File;
import java.util.Date;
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

	public MyMap(Map map) {
		super();
		putAll(map);
	}

	public synchronized Object put(Object key, Object value) {
		if (value == null)
			return remove(key);
		return super.put(key, value);
	}

	public synchronized void putAll(Map map) {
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

	public String get(Object key, String def) {
		Object value = get(key);
		return value == null ? def : value.toString();
	}

	public int get(Object key, int def) {
		Number n = toNumber(get(key));
		return n == null ? def : n.intValue();
	}

	public long get(Object key, long def) {
		Number n = toNumber(get(key));
		return n == null ? def : n.longValue();
	}

	public float get(Object key, float def) {
		Number n = toNumber(get(key));
		return n == null ? def : n.floatValue();
	}

	public double get(Object key, double def) {
		Number n = toNumber(get(key));
		return n == null ? def : n.doubleValue();
	}

	public boolean get(Object key, boolean def) {
		Boolean b = toBoolean(get(key));
		return b == null ? def : b.booleanValue();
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

	public int getInt(Object key, int def) {
		return get(key, def);
	}

	public Long getLong(Object key) {
		Number n = toNumber(get(key));
		return n == null ? null : Long.valueOf(n.longValue());
	}

	public long getLong(Object key, long def) {
		return get(key, def);
	}

	public Float getFloat(Object key) {
		Number n = toNumber(get(key));
		return n == null ? null : Float.valueOf(n.floatValue());
	}

	public Double getDouble(Object key) {
		Number n = toNumber(get(key));
		return n == null ? null : Double.valueOf(n.doubleValue());
	}

	public Boolean getBoolean(Object key) {
		return toBoolean(get(key));
	}

	public Boolean getBoolean(Object key, Boolean def) {
		Boolean b = toBoolean(get(key));
		return b == null ? def : b;
	}

	public boolean getBoolean(Object key, boolean def) {
		return get(key, def);
	}

	public Vector getVector(Object key) {
		return getVector(key, null);
	}

	public Vector getVector(Object key, Vector def) {
		Object value = get(key);
		if (value instanceof Vector)
			return (Vector)value;
		if (value instanceof java.util.Collection)
			return new Vector((java.util.Collection)value);
		return def;
	}

	public Map getMap(Object key) {
		return getMap(key, null);
	}

	public Map getMap(Object key, Map def) {
		Object value = get(key);
		return (value instanceof Map) ? (Map)value : def;
	}

	public File getFile(Object key) {
		return getFile(key, null);
	}

	public File getFile(Object key, File def) {
		Object value = get(key);
		if (value instanceof File)
			return (File)value;
		if (value instanceof String)
			return new File((String)value);
		return def;
	}

	public Date getDate(Object key) {
		Object value = get(key);
		return (value instanceof Date) ? (Date)value : null;
	}

	public Color getColor(Object key) {
		return getColor(key, null);
	}

	public Color getColor(Object key, Color def) {
		Object value = get(key);
		return (value instanceof Color) ? (Color)value : def;
	}

	public Font getFont(Object key) {
		return getFont(key, null);
	}

	public Font getFont(Object key, Font def) {
		Object value = get(key);
		return (value instanceof Font) ? (Font)value : def;
	}

	public Rectangle getRectangle(Object key) {
		return getRectangle(key, null);
	}

	public Rectangle getRectangle(Object key, Rectangle def) {
		Object value = get(key);
		return (value instanceof Rectangle) ? (Rectangle)value : def;
	}

	public Point getPoint(Object key) {
		return getPoint(key, null);
	}

	public Point getPoint(Object key, Point def) {
		Object value = get(key);
		return (value instanceof Point) ? (Point)value : def;
	}

	public Dimension getDimension(Object key) {
		return getDimension(key, null);
	}

	public Dimension getDimension(Object key, Dimension def) {
		Object value = get(key);
		return (value instanceof Dimension) ? (Dimension)value : def;
	}

	private static Number toNumber(Object value) {
		if (value instanceof Number)
			return (Number)value;
		if (value instanceof String) {
			try {
				String s = ((String)value).trim();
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
			String s = ((String)value).trim();
			if (s.equalsIgnoreCase("true"))
				return Boolean.TRUE;
			if (s.equalsIgnoreCase("false"))
				return Boolean.FALSE;
		}
		return null;
	}
}
