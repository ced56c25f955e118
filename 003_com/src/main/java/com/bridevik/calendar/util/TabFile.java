package com.bridevik.calendar.util;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.io.BufferedReader;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Reads a tab-separated text file as a stream of tokens. A token ends at a tab or at the end of a
 * line; blank lines give no tokens. Numbers, rectangles, colors and fonts are read as runs of
 * tokens, in the layout TabFileExporter writes.
 */
public class TabFile
{
	private BufferedReader fReader;

	private String[] fLine = null;

	private int fIndex = 0;

	public TabFile(String fileName) throws IOException
	{
		this(new File(fileName));
	}

	public TabFile(File file) throws IOException
	{
		fReader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
	}

	/**
	 * The next token, trimmed of surrounding blanks. Throws EOFException past the end of the file,
	 * so loops that wait for a closing keyword end when the file is cut short.
	 */
	public String GetString() throws IOException
	{
		while (fLine == null || fIndex >= fLine.length)
		{
			String line = fReader.readLine();
			if (line == null)
				throw new EOFException("Unexpected end of tab file");
			// a byte order mark at the start of the file is not part of the first token
			if (line.length() > 0 && line.charAt(0) == '\uFEFF')
				line = line.substring(1);
			fLine = line.trim().length() == 0 ? null : line.split("\t", -1);
			fIndex = 0;
		}
		return fLine[fIndex++].trim();
	}

	public int GetInt() throws IOException
	{
		String token = GetString();
		try
		{
			return (int) Math.round(Double.parseDouble(token));
		}
		catch (NumberFormatException e)
		{
			throw new IOException("Number expected: " + token);
		}
	}

	/** TRUE, YES or a non-zero number read as true; anything else is false. */
	public boolean GetBoolean() throws IOException
	{
		String token = GetString();
		if (token.equalsIgnoreCase("TRUE") || token.equalsIgnoreCase("YES"))
			return true;
		try
		{
			return Double.parseDouble(token) != 0;
		}
		catch (NumberFormatException e)
		{
			return false;
		}
	}

	/** Width then height. */
	public Dimension GetDimension() throws IOException
	{
		int width = GetInt();
		return new Dimension(width, GetInt());
	}

	/** x, y, width and height. */
	public Rectangle GetRect() throws IOException
	{
		int x = GetInt();
		int y = GetInt();
		int width = GetInt();
		return new Rectangle(x, y, width, GetInt());
	}

	/** Red, green and blue, 0 to 255 each. */
	public Color GetColor() throws IOException
	{
		int r = GetInt();
		int g = GetInt();
		return new Color(r, g, GetInt());
	}

	/** Font name, style (a Font style number or PLAIN, BOLD, ITALIC, BOLDITALIC) and size. */
	public Font GetFont() throws IOException
	{
		String name = GetString();
		String styleToken = GetString();
		int style;
		if (styleToken.equalsIgnoreCase("PLAIN"))
			style = Font.PLAIN;
		else if (styleToken.equalsIgnoreCase("BOLD"))
			style = Font.BOLD;
		else if (styleToken.equalsIgnoreCase("ITALIC"))
			style = Font.ITALIC;
		else if (styleToken.equalsIgnoreCase("BOLDITALIC"))
			style = Font.BOLD | Font.ITALIC;
		else
		{
			try
			{
				style = Integer.parseInt(styleToken);
			}
			catch (NumberFormatException e)
			{
				throw new IOException("Font style expected: " + styleToken);
			}
		}
		return new Font(name, style, GetInt());
	}

	public void close() throws IOException
	{
		fReader.close();
	}
}
