package com.bridevik.calendar.misc;

import com.dordefen.shared.storage.MySettingsTranslator;
import com.dordefen.shared.util.MyMap;

import java.io.File;
import java.util.Map;

/**
 * The description of one file attached to a saved project: where it was when the project was
 * saved, its size and its date. MultiFileWriter lists these in the project's XML part.
 */
public class FileInfoWriter
{
	private String fPath;

	private long fLength;

	private long fLastModified;

	public FileInfoWriter(File file)
	{
		this(file.getAbsolutePath(), file.length(), file.lastModified());
	}

	private FileInfoWriter(String path, long length, long lastModified)
	{
		fPath = path;
		fLength = length;
		fLastModified = lastModified;
	}

	public File getFile()
	{
		return new File(fPath);
	}

	public static MySettingsTranslator kTranslator = new MySettingsTranslator()
	{
		public String getSignature()
		{
			return "FileInfo";
		}

		public boolean canEncode(Object o)
		{
			return o instanceof FileInfoWriter;
		}

		public Map encode(Object o)
		{
			FileInfoWriter info = (FileInfoWriter) o;
			MyMap props = new MyMap();
			props.put("path", info.fPath);
			props.put("length", info.fLength);
			props.put("lastModified", info.fLastModified);
			return props;
		}

		public Object decode(MyMap map)
		{
			return new FileInfoWriter(map.get("path", ""), map.getLong("length", 0L), map.getLong("lastModified", 0L));
		}
	};
}
