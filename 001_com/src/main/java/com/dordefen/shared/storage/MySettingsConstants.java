package com.dordefen.shared.storage;

/**
 * Names used in the XML form of a settings document: element names, attribute names and the type
 * names written in the Type attribute. A value written by a registered translator has the
 * translator's signature as its Type.
 */
public interface MySettingsConstants {

	/** Element name of the document root. */
	public static final String kRootName = "MySettings";
	/** Element name of every value below the root. */
	public static final String kItemName = "Item";
	/** Attribute that holds a value's key in its enclosing map or its index in a vector. */
	public static final String kKeyAttribute = "Key";
	/** Attribute that picks the kind of a value. */
	public static final String kTypeAttribute = "Type";

	public static final String kTypeString = "String";
	public static final String kTypeInteger = "Integer";
	public static final String kTypeLong = "Long";
	public static final String kTypeShort = "Short";
	public static final String kTypeByte = "Byte";
	public static final String kTypeFloat = "Float";
	public static final String kTypeDouble = "Double";
	public static final String kTypeBoolean = "Boolean";
	public static final String kTypeCharacter = "Character";
	public static final String kTypeDate = "Date";
	public static final String kTypeFile = "File";
	public static final String kTypeColor = "Color";
	public static final String kTypeFont = "Font";
	public static final String kTypeRectangle = "Rectangle";
	public static final String kTypePoint = "Point";
	public static final String kTypeDimension = "Dimension";
	public static final String kTypeInsets = "Insets";
	public static final String kTypeTimeZone = "TimeZone";
	public static final String kTypeBytes = "Bytes";
	public static final String kTypeVector = "Vector";
	public static final String kTypeArrayList = "ArrayList";
	public static final String kTypeMap = "Map";
	/** A value written with Java serialization, as Base64 text. */
	public static final String kTypeSerialized = "Serialized";
}
