package com.dordefen.shared.storage;

import com.dordefen.shared.util.MyMap;

import java.io.File;
import java.io.OutputStream;
import java.io.Reader;
import java.io.StringWriter;
import java.util.Collection;
import java.util.List;
import java.util.Vector;

/**
 * The program's settings and document store: a map of typed values that is read from and written
 * to an XML file. Values of the program's own classes are written through the translators
 * registered with addTranslator.
 */
public abstract class MySettings extends MyMap implements MySettingsConstants {

	private static final long serialVersionUID = 1L;

	/** Registered translators, in registration order. */
	private static final Vector sTranslators = new Vector();

	/** A new, empty settings object of the implementation the program uses. */
	public static MySettings factoryMethod() {
		return new MySettings1();
	}

	/**
	 * Registers a translator; one registered earlier under the same signature is replaced.
	 */
	public static void addTranslator(MySettingsTranslator translator) {
		synchronized (sTranslators) {
			for (int i = 0; i < sTranslators.size(); i++) {
				MySettingsTranslator t = (MySettingsTranslator)sTranslators.get(i);
				if (t.getSignature().equals(translator.getSignature())) {
					sTranslators.set(i, translator);
					return;
				}
			}
			sTranslators.add(translator);
		}
	}

	/** The first registered translator that writes the object, or null. */
	protected static MySettingsTranslator getTranslatorFor(Object o) {
		synchronized (sTranslators) {
			for (int i = 0; i < sTranslators.size(); i++) {
				MySettingsTranslator t = (MySettingsTranslator)sTranslators.get(i);
				if (t.canEncode(o))
					return t;
			}
		}
		return null;
	}

	/** The translator registered under the signature, or null. */
	protected static MySettingsTranslator getTranslator(String signature) {
		synchronized (sTranslators) {
			for (int i = 0; i < sTranslators.size(); i++) {
				MySettingsTranslator t = (MySettingsTranslator)sTranslators.get(i);
				if (t.getSignature().equals(signature))
					return t;
			}
		}
		return null;
	}

	/** Replaces the contents with those of the file. */
	public abstract void load(File file) throws Exception;

	/** Replaces the contents with those of the XML text. */
	public abstract void load(Reader reader) throws Exception;

	/** Writes the contents to the file, replacing it. */
	public abstract void save(File file) throws Exception;

	/** Writes the contents as UTF-8 XML to the stream and closes it. */
	public abstract void save(OutputStream out) throws Exception;

	/** The contents as XML text. */
	public abstract StringWriter save() throws Exception;

	/** Stores a copy of the collection as a list under the key. */
	public void putList(Object key, Collection list) {
		put(key, (list == null) ? null : new Vector(list));
	}

	/** The list stored under the key, or null. */
	public List getList(Object key) {
		return getVector(key);
	}
}
