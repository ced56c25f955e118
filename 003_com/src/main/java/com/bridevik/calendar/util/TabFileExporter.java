package com.bridevik.calendar.util;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;

/**
 * Writes a tab-separated text file that TabFile reads back. Values are written without a
 * separator; the caller ends each with WriteTab or WriteEOL, or uses the Tab and EOL forms.
 */
public class TabFileExporter
{
	private static final String EOL = System.getProperty("line.separator", "\n");

	private BufferedWriter fWriter;

	public TabFileExporter(String fileName) throws IOException
	{
		this(new File(fileName));
	}

	public TabFileExporter(File file) throws IOException
	{
		fWriter = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file), "UTF-8"));
	}

	/** Tabs and line breaks inside the text would split the token, so they become spaces. */
	public void WriteString(String text) throws IOException
	{
		fWriter.write(text == null ? "" : text.replace('\t', ' ').replace("\r\n", " ").replace('\n', ' ').replace('\r', ' '));
	}

	public void WriteStringTab(String text) throws IOException
	{
		WriteString(text);
		WriteTab();
	}

	public void WriteStringEOL(String text) throws IOException
	{
		WriteString(text);
		WriteEOL();
	}

	public void WriteTab() throws IOException
	{
		fWriter.write('\t');
	}

	public void WriteEOL() throws IOException
	{
		fWriter.write(EOL);
	}

	public void WriteInt(int value) throws IOException
	{
		fWriter.write(Integer.toString(value));
	}

	public void WriteBoolean(boolean value) throws IOException
	{
		fWriter.write(value ? "TRUE" : "FALSE");
	}

	public void WriteDimension(Dimension d) throws IOException
	{
		WriteInt(d.width);
		WriteTab();
		WriteInt(d.height);
	}

	public void WriteRect(Rectangle r) throws IOException
	{
		WriteInt(r.x);
		WriteTab();
		WriteInt(r.y);
		WriteTab();
		WriteInt(r.width);
		WriteTab();
		WriteInt(r.height);
	}

	public void WriteColor(Color c) throws IOException
	{
		WriteInt(c.getRed());
		WriteTab();
		WriteInt(c.getGreen());
		WriteTab();
		WriteInt(c.getBlue());
	}

	public void WriteFont(Font f) throws IOException
	{
		WriteString(f.getName());
		WriteTab();
		WriteInt(f.getStyle());
		WriteTab();
		WriteInt(f.getSize());
	}

	public void close() throws IOException
	{
		fWriter.close();
	}
}
