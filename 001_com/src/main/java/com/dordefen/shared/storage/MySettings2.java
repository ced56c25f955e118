/*
 * Turns a settings map into a tree of Tokens and back, and provides file and stream load and save
 * on top of the subclass's XML reader and writer. Saving goes toToken, then encodeEntries, then
 * encode for each value; encode recurses into maps, lists and translator output. Loading goes the
 * other way, through decodeChildren and decode. Registered translators are consulted before the
 * built-in kinds in both directions. Values that cannot be written are dropped with a debug
 * message. Values that cannot be read are logged and skipped, so one bad entry does not stop a
 * load.
 */
package com.dordefen.shared.storage;

import com.dordefen.shared.util.Debug;
import com.dordefen.shared.util.MyMap;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Serializable;
import java.io.StringWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.TimeZone;
import java.util.Vector;

/**
 * Settings kept as a tree of Tokens: each value becomes one element whose Type attribute names its
 * kind and whose Key attribute names its place in the enclosing map or vector. Reading and writing
 * the XML text is left to the subclass.
 */
public abstract class MySettings2 extends MySettings implements MySettingsConstants {

	private static final long serialVersionUID = 1L;

	/**
	 * Records that a key was an Integer or Long, so it comes back as that number instead of as a
	 * String.
	 */
	private static final String kKeyTypeAttribute = "KeyType";
	private static final String kFontName = "Name";
	private static final String kFontStyle = "Style";
	private static final String kFontSize = "Size";

	/**
	 * The classes a serialized value may be made of: those of the values the settings write
	 * themselves, and the collections that hold them. Any other class is refused.
	 */
	private static final ObjectInputFilter kSerializedFilter = ObjectInputFilter.Config.createFilter(
			"java.lang.*;java.util.*;java.io.File;java.awt.Color;java.awt.Font;java.awt.font.TextAttribute;"
			+ "java.text.AttributedCharacterIterator$Attribute;java.awt.Rectangle;java.awt.Point;java.awt.Dimension;"
			+ "java.awt.Insets;sun.util.calendar.ZoneInfo;!*");

	/** Parses the XML text and returns the root element's token. */
	protected abstract Token do_load(Reader reader) throws Exception;

	/** Writes the token tree as XML text and closes the writer. */
	protected abstract void do_write(Writer writer, Token token) throws Exception;

	public void load(File file) throws Exception {
		Reader reader = new InputStreamReader(new BufferedInputStream(new FileInputStream(file)), "UTF-8");
		try {
			load(reader);
		} finally {
			reader.close();
		}
	}

	/** Replaces the contents with those of the XML text. */
	public void load(Reader reader) throws Exception {
		// Parsing happens before clear, so XML that fails to parse leaves the current contents
		// untouched.
		Token root = do_load(reader);
		synchronized (this) {
			clear();
			decodeChildren(root, this);
		}
	}

	public void save(File file) throws Exception {
		File parent = file.getAbsoluteFile().getParentFile();
		// Missing parent folders are created so the file can be opened below.
		if (parent != null && !parent.exists())
			parent.mkdirs();
		// encoded before the file is opened, so a value that cannot be written leaves the old file whole
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		save(bytes);
		OutputStream out = new FileOutputStream(file);
		try {
			bytes.writeTo(out);
		} finally {
			out.close();
		}
	}

	public void save(OutputStream out) throws Exception {
		// Closing this writer also closes the caller's stream. do_write has closed it already, and
		// closing again does nothing more.
		Writer writer = new OutputStreamWriter(new BufferedOutputStream(out), "UTF-8");
		try {
			do_write(writer, toToken());
		} finally {
			writer.close();
		}
	}

	public StringWriter save() throws Exception {
		StringWriter writer = new StringWriter();
		// do_write closes the StringWriter, but closing one has no effect, so its text can still
		// be read.
		do_write(writer, toToken());
		return writer;
	}

	/** The whole settings as a token tree. */
	protected synchronized Token toToken() throws Exception {
		// The root gets no Type; only its children are decoded back on load.
		Token root = Token.factoryMethodXML(kRootName, null);
		encodeEntries(this, root);
		return root;
	}

	private void encodeEntries(Map map, Token parent) throws Exception {
		Iterator it = map.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry e = (Map.Entry)it.next();
			// Null values, and values encode cannot write, are left out of the file entirely.
			Token child = encode(e.getValue());
			if (child == null)
				continue;
			Object key = e.getKey();
			// Keys other than Integer and Long are written with String.valueOf and come back as
			// Strings. For example, Integer 5 is written as Key="5" KeyType="Integer".
			child.setAttribute(kKeyAttribute, String.valueOf(key));
			if (key instanceof Integer)
				child.setAttribute(kKeyTypeAttribute, kTypeInteger);
			else if (key instanceof Long)
				child.setAttribute(kKeyTypeAttribute, kTypeLong);
			parent.addChild(child);
		}
	}

	/** The value as a token without its key, or null for a value that cannot be written. */
	private Token encode(Object value) throws Exception {
		if (value == null)
			return null;

		// Translators are tried before every built-in kind, so a translator that accepts, say, a
		// String takes it over.
		MySettingsTranslator translator = getTranslatorFor(value);
		if (translator != null) {
			// The translator's signature becomes the Type, and its map's entries become child
			// elements. decode finds the translator again by that signature.
			Token t = Token.factoryMethodXML(kItemName, translator.getSignature());
			Map map = translator.encode(value);
			// A null map gives an empty element; on load the translator then receives an empty
			// MyMap.
			if (map != null)
				encodeEntries(map, t);
			return t;
		}

		if (value instanceof String)
			return leaf(kTypeString, (String)value);
		if (value instanceof Integer)
			return leaf(kTypeInteger, value.toString());
		if (value instanceof Long)
			return leaf(kTypeLong, value.toString());
		if (value instanceof Short)
			return leaf(kTypeShort, value.toString());
		if (value instanceof Byte)
			return leaf(kTypeByte, value.toString());
		if (value instanceof Float)
			return leaf(kTypeFloat, value.toString());
		if (value instanceof Double)
			return leaf(kTypeDouble, value.toString());
		if (value instanceof Boolean)
			return leaf(kTypeBoolean, value.toString());
		if (value instanceof Character)
			return leaf(kTypeCharacter, value.toString());
		// Stored as milliseconds since the epoch.
		if (value instanceof Date)
			return leaf(kTypeDate, String.valueOf(((Date)value).getTime()));
		if (value instanceof File)
			return leaf(kTypeFile, ((File)value).getPath());
		if (value instanceof Color) {
			Color c = (Color)value;
			// Opaque red is written as "255,0,0,255", in the order the Color constructor reads
			// back.
			return leaf(kTypeColor, c.getRed() + "," + c.getGreen() + "," + c.getBlue() + "," + c.getAlpha());
		}
		if (value instanceof Font) {
			Font f = (Font)value;
			// A Font is held in attributes rather than text. Its size is the float size, for
			// example "10.5".
			Token t = Token.factoryMethodXML(kItemName, kTypeFont);
			t.setAttribute(kFontName, f.getName());
			t.setAttribute(kFontStyle, String.valueOf(f.getStyle()));
			t.setAttribute(kFontSize, String.valueOf(f.getSize2D()));
			return t;
		}
		if (value instanceof Rectangle) {
			Rectangle r = (Rectangle)value;
			return leaf(kTypeRectangle, r.x + "," + r.y + "," + r.width + "," + r.height);
		}
		if (value instanceof Point) {
			Point p = (Point)value;
			return leaf(kTypePoint, p.x + "," + p.y);
		}
		if (value instanceof Dimension) {
			Dimension d = (Dimension)value;
			return leaf(kTypeDimension, d.width + "," + d.height);
		}
		if (value instanceof Insets) {
			Insets i = (Insets)value;
			// The order top, left, bottom, right matches the Insets constructor used on load.
			return leaf(kTypeInsets, i.top + "," + i.left + "," + i.bottom + "," + i.right);
		}
		if (value instanceof TimeZone)
			return leaf(kTypeTimeZone, ((TimeZone)value).getID());
		if (value instanceof byte[])
			return leaf(kTypeBytes, Base64.getEncoder().encodeToString((byte[])value));
		// Only the exact classes Vector and ArrayList match. Subclasses fall through to the Map,
		// Serializable or Collection branches.
		if (value instanceof List && (value.getClass() == Vector.class || value.getClass() == ArrayList.class)) {
			Token t = Token.factoryMethodXML(kItemName, value instanceof Vector ? kTypeVector : kTypeArrayList);
			List list = (List)value;
			for (int i = 0; i < list.size(); i++) {
				Token child = encode(list.get(i));
				if (child == null)
					continue;
				// The index becomes the Key, and getChildren sorts numeric keys as numbers, so
				// index 10 follows 9. Skipped null elements leave gaps, which decode ignores.
				child.setAttribute(kKeyAttribute, String.valueOf(i));
				t.addChild(child);
			}
			return t;
		}
		// MyMaps, non-serializable maps and java.util maps are written entry by entry. Other
		// serializable maps fall to serialization. A map read back is a settings object from
		// newChild, not the original class.
		if (value instanceof Map && (value instanceof MyMap || !(value instanceof Serializable)
				|| value.getClass().getName().startsWith("java.util."))) {
			Token t = Token.factoryMethodXML(kItemName, kTypeMap);
			encodeEntries((Map)value, t);
			return t;
		}
		// Any other Serializable value is written with Java serialization as Base64. It is read
		// back only if every class in it passes kSerializedFilter.
		if (value instanceof Serializable) {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			ObjectOutputStream oos = new ObjectOutputStream(bos);
			oos.writeObject(value);
			oos.close();
			return leaf(kTypeSerialized, Base64.getEncoder().encodeToString(bos.toByteArray()));
		}
		// A non-serializable collection is copied into a Vector, so it is read back as a Vector.
		if (value instanceof Collection) {
			return encode(new Vector((Collection)value));
		}

		Debug.debug("MySettings: no way to write a " + value.getClass().getName());
		return null;
	}

	private static Token leaf(String type, String content) {
		Token t = Token.factoryMethodXML(kItemName, type);
		t.appendContent(content);
		return t;
	}

	/** Puts the value of every child token into the map under its key. */
	private void decodeChildren(Token parent, Map map) throws Exception {
		Token[] children = parent.getChildren();
		for (int i = 0; i < children.length; i++) {
			Token child = children[i];
			// Only children with a Key become entries; elements without one are passed over.
			String key = child.getAttribute(kKeyAttribute);
			if (key == null)
				continue;
			Object value;
			try {
				// Any exception, including one from a nested list or map, costs only this entry;
				// the rest of the load goes on.
				value = decode(child);
			} catch (Exception e) {
				Debug.debug("MySettings: cannot read '" + key + "'", e);
				continue;
			}
			// decode returns null for unknown types and an empty Character; such entries are not
			// put.
			if (value == null)
				continue;
			String key_type = child.getAttribute(kKeyTypeAttribute);
			if (kTypeInteger.equals(key_type))
				map.put(Integer.valueOf(key), value);
			else if (kTypeLong.equals(key_type))
				map.put(Long.valueOf(key), value);
			else
				map.put(key, value);
		}
	}

	/** The value a token stands for. */
	private Object decode(Token t) throws Exception {
		String type = t.getType();
		// An element without Type is read back as its plain text.
		if (type == null)
			return t.getContent();

		// Looked up by signature before the built-in names, so a signature equal to a built-in
		// type name takes that type over.
		MySettingsTranslator translator = getTranslator(type);
		if (translator != null) {
			MyMap map = new MyMap();
			decodeChildren(t, map);
			return translator.decode(map);
		}

		String s = t.getContent();
		if (type.equals(kTypeString))
			return s;
		if (type.equals(kTypeInteger))
			return Integer.valueOf(s.trim());
		if (type.equals(kTypeLong))
			return Long.valueOf(s.trim());
		if (type.equals(kTypeShort))
			return Short.valueOf(s.trim());
		if (type.equals(kTypeByte))
			return Byte.valueOf(s.trim());
		if (type.equals(kTypeFloat))
			return Float.valueOf(s.trim());
		if (type.equals(kTypeDouble))
			return Double.valueOf(s.trim());
		if (type.equals(kTypeBoolean))
			return Boolean.valueOf(s.trim());
		if (type.equals(kTypeCharacter))
			return s.length() > 0 ? Character.valueOf(s.charAt(0)) : null;
		if (type.equals(kTypeDate))
			return new Date(Long.parseLong(s.trim()));
		if (type.equals(kTypeFile))
			return new File(s);
		if (type.equals(kTypeColor)) {
			int[] v = ints(s, 4);
			return new Color(v[0], v[1], v[2], v[3]);
		}
		if (type.equals(kTypeFont)) {
			String name = t.getAttribute(kFontName);
			int style = Integer.parseInt(t.getAttribute(kFontStyle));
			float size = Float.parseFloat(t.getAttribute(kFontSize));
			// The font is made at size 1 and resized with deriveFont(float), which keeps
			// fractional sizes such as 10.5.
			return new Font(name, style, 1).deriveFont(size);
		}
		if (type.equals(kTypeRectangle)) {
			int[] v = ints(s, 4);
			return new Rectangle(v[0], v[1], v[2], v[3]);
		}
		if (type.equals(kTypePoint)) {
			int[] v = ints(s, 2);
			return new Point(v[0], v[1]);
		}
		if (type.equals(kTypeDimension)) {
			int[] v = ints(s, 2);
			return new Dimension(v[0], v[1]);
		}
		if (type.equals(kTypeInsets)) {
			int[] v = ints(s, 4);
			return new Insets(v[0], v[1], v[2], v[3]);
		}
		if (type.equals(kTypeTimeZone))
			return TimeZone.getTimeZone(s.trim());
		if (type.equals(kTypeBytes))
			return Base64.getDecoder().decode(s.trim());
		if (type.equals(kTypeVector) || type.equals(kTypeArrayList)) {
			// Keys are ignored here; order comes from the numeric sort in getChildren. Null
			// elements are dropped.
			List list = type.equals(kTypeVector) ? new Vector() : new ArrayList();
			Token[] children = t.getChildren();
			for (int i = 0; i < children.length; i++) {
				Object value = decode(children[i]);
				if (value != null)
					list.add(value);
			}
			return list;
		}
		if (type.equals(kTypeMap)) {
			MySettings2 map = newChild();
			decodeChildren(t, map);
			return map;
		}
		if (type.equals(kTypeSerialized)) {
			// The filter has to be set before readObject for it to apply to this stream.
			ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(Base64.getDecoder().decode(s.trim())));
			ois.setObjectInputFilter(kSerializedFilter);
			try {
				return ois.readObject();
			} finally {
				ois.close();
			}
		}

		Debug.debug("MySettings: unknown type '" + type + "'");
		return null;
	}

	/** An empty settings object of this one's class, to hold a nested map. */
	private MySettings2 newChild() {
		try {
			// Needs a public no-argument constructor; if it cannot be called, a MySettings1 is
			// used.
			return getClass().getDeclaredConstructor().newInstance();
		} catch (Exception e) {
			return new MySettings1();
		}
	}

	private static int[] ints(String s, int count) {
		int[] result = new int[count];
		// Commas and whitespace both separate numbers, so "10, 20" gives [10, 20]. Fewer than
		// count numbers throws NoSuchElementException, which fails that entry.
		StringTokenizer st = new StringTokenizer(s, ", \t\r\n");
		for (int i = 0; i < count; i++)
			result[i] = Integer.parseInt(st.nextToken());
		return result;
	}
}
