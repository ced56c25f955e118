package com.dordefen.shared.util.io;

import com.dordefen.shared.storage.MySettings;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Reads and writes whole files as bytes or text.
 */
public class FileIO {

	public byte[] getByteFile(File file) throws IOException {
		return Files.readAllBytes(file.toPath());
	}

	/** The file as text in the platform's default encoding. */
	public String getTextFile(File file) throws IOException {
		return new String(getByteFile(file), Charset.defaultCharset());
	}

	public String getTextFileUTF8(File file) throws IOException {
		return new String(getByteFile(file), StandardCharsets.UTF_8);
	}

	/** Writes the bytes to the file, creating its folder when missing and replacing the file. */
	public void writeToFile(byte[] bytes, File file) throws IOException {
		File parent = file.getAbsoluteFile().getParentFile();
		if (parent != null && !parent.exists())
			parent.mkdirs();
		Files.write(file.toPath(), bytes);
	}

	/** Writes the text in the platform's default encoding. */
	public void writeToFile(String text, File file) throws IOException {
		writeToFile(text.getBytes(Charset.defaultCharset()), file);
	}

	public void writeToFileUTF8(String text, File file) throws IOException {
		writeToFile(text.getBytes(StandardCharsets.UTF_8), file);
	}

	/** Saves the settings as an XML file in UTF-8. */
	public void writeXMLFileUTF8(MySettings settings, File file) throws Exception {
		settings.save(file);
	}
}
