package com.dordefen.shared.storage;

import com.dordefen.shared.util.MyMap;

import java.util.Map;

/**
 * Turns objects of one kind into a map of storable values and back. Registered with
 * MySettings.addTranslator; the signature names the kind in the saved file.
 */
public interface MySettingsTranslator {

	/** Name written to the file for objects of this kind; unique among translators. */
	public String getSignature();

	/** True when this translator writes the given object. */
	public boolean canEncode(Object o);

	/** The object's state as a map of storable values. */
	public Map encode(Object o);

	/** A new object built from a map written by encode. */
	public Object decode(MyMap map);
}
