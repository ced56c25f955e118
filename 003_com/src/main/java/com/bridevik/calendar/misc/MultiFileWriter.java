package com.bridevik.calendar.misc;

import com.dordefen.shared.storage.MySettingsTranslator;
import com.dordefen.shared.util.Debug;
import com.dordefen.shared.util.MyMap;
import com.bridevik.calendar.util.CalDataInputStream;
import com.bridevik.calendar.util.CalDataOutputStream;

import java.io.BufferedOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

/**
 * The files (pictures) a saved project carries after its XML part. Each is written as its
 * original path, its length and its bytes; opening the project unpacks them into a folder and
 * maps each original path to the unpacked copy.
 */
public class MultiFileWriter
{
	private Vector fFiles = new Vector(10, 10);

	public MultiFileWriter(Vector fileList)
	{
		for (int i = 0; i < fileList.size(); i++)
		{
			Object o = fileList.elementAt(i);
			File f = o instanceof File ? (File) o : o instanceof FileInfoWriter ? ((FileInfoWriter) o).getFile() : null;
			if (f != null && !fFiles.contains(f))
				fFiles.add(f);
		}
	}

	/** Writes the count, then path, length and bytes of each file that exists. */
	public void writeFiles(CalDataOutputStream stream) throws IOException
	{
		Vector existing = new Vector(fFiles.size() + 1);
		for (int i = 0; i < fFiles.size(); i++)
		{
			File f = (File) fFiles.elementAt(i);
			if (f.isFile())
				existing.add(f);
		}
		stream.writeInt(existing.size());
		byte[] buf = new byte[65536];
		for (int i = 0; i < existing.size(); i++)
		{
			File f = (File) existing.elementAt(i);
			stream.writeUTF(f.getAbsolutePath());
			stream.writeLong(f.length());
			InputStream in = new FileInputStream(f);
			try
			{
				long remaining = f.length();
				int n;
				while (remaining > 0 && (n = in.read(buf, 0, (int) Math.min(buf.length, remaining))) > 0)
				{
					stream.write(buf, 0, n);
					remaining -= n;
				}
				// a file that shrank while being written is padded to the length announced
				while (remaining > 0)
				{
					stream.write(0);
					remaining--;
				}
			}
			finally
			{
				in.close();
			}
		}
	}

	/**
	 * Unpacks the files that writeFiles wrote into folder, each in its own numbered subfolder so
	 * equal names do not collide. Returns original absolute path (String) to unpacked File.
	 */
	public static Map readFiles(CalDataInputStream stream, File folder) throws IOException
	{
		Map result = new HashMap();
		int count = stream.readInt();
		byte[] buf = new byte[65536];
		for (int i = 0; i < count; i++)
		{
			String path = stream.readUTF();
			long length = stream.readLong();
			if (length < 0)
				throw new IOException("Invalid attached file length: " + length);
			File dir = new File(folder, "project" + i);
			dir.mkdirs();
			String name = new File(path.replace('\\', '/')).getName();
			File target = new File(dir, name.length() > 0 ? name : "file" + i);
			OutputStream out = new BufferedOutputStream(new FileOutputStream(target));
			try
			{
				long remaining = length;
				while (remaining > 0)
				{
					int n = stream.read(buf, 0, (int) Math.min(buf.length, remaining));
					if (n < 0)
						throw new EOFException("Attached file cut short: " + path);
					out.write(buf, 0, n);
					remaining -= n;
				}
			}
			finally
			{
				out.close();
			}
			result.put(path, target);
		}
		Debug.debug("MultiFileWriter: unpacked " + count + " files");
		return result;
	}

	public static MySettingsTranslator kTranslator = new MySettingsTranslator()
	{
		public String getSignature()
		{
			return "MultiFileWriter";
		}

		public boolean canEncode(Object o)
		{
			return o instanceof MultiFileWriter;
		}

		public Map encode(Object o)
		{
			MultiFileWriter writer = (MultiFileWriter) o;
			MyMap props = new MyMap();
			props.put("count", writer.fFiles.size());
			for (int i = 0; i < writer.fFiles.size(); i++)
				props.put("file" + i, new FileInfoWriter((File) writer.fFiles.elementAt(i)));
			return props;
		}

		public Object decode(MyMap map)
		{
			Vector files = new Vector();
			int count = map.get("count", 0);
			for (int i = 0; i < count; i++)
			{
				Object info = map.get("file" + i);
				if (info instanceof FileInfoWriter)
					files.add(((FileInfoWriter) info).getFile());
			}
			return new MultiFileWriter(files);
		}
	};
}
