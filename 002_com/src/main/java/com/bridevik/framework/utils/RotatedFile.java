package com.bridevik.framework.utils;

import com.dordefen.shared.storage.MySettingsTranslator;
import com.dordefen.shared.util.MyMap;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * An image file together with the rotation, in degrees, the user gave it. Equality stays that of
 * the path; the rotation travels with the object. TRANSLATOR stores it in settings files.
 */
public class RotatedFile extends File implements FileProvider {

	private static final long serialVersionUID = 1L;

	/** Writes a RotatedFile as its path and rotation. */
	public static final MySettingsTranslator TRANSLATOR = new MySettingsTranslator() {
		public String getSignature() {
			return "RotatedFile";
		}

		public boolean canEncode(Object o) {
			return o instanceof RotatedFile;
		}

		public Map encode(Object o) {
			RotatedFile f = (RotatedFile) o;
			Map map = new HashMap();
			map.put("path", f.getPath());
			map.put("rotation", Integer.valueOf(f.getRotation()));
			return map;
		}

		public Object decode(MyMap map) {
			return new RotatedFile(map.getString("path", ""), map.getInt("rotation", 0));
		}
	};

	private int fRotation = 0;

	public RotatedFile(String pathname) {
		this(pathname, 0);
	}

	public RotatedFile(String pathname, int rotation) {
		super(pathname);
		fRotation = rotation;
	}

	public RotatedFile(File file) {
		this(file.getPath(), (file instanceof RotatedFile) ? ((RotatedFile) file).getRotation() : 0);
	}

	public RotatedFile(File file, int rotation) {
		this(file.getPath(), rotation);
	}

	public RotatedFile(File parent, String child) {
		super(parent, child);
	}

	public int getRotation() {
		return fRotation;
	}

	public void setRotation(int rotation) {
		fRotation = rotation;
	}

	/** The file itself; a RotatedFile is its own provider. */
	public File getFile() {
		return this;
	}
}
