package com.bridevik.calendar.util;

import java.awt.Color;
import java.awt.Font;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Data input for saved calendar and card projects: the plain data types plus colors and fonts in
 * the layout CalDataOutputStream writes.
 */
public class CalDataInputStream extends DataInputStream
{
	public CalDataInputStream(InputStream in)
	{
		super(in);
	}

	/** One int holding alpha, red, green and blue. */
	public Color readColor() throws IOException
	{
		return new Color(readInt(), true);
	}

	/** Name, style and size. */
	public Font readFont() throws IOException
	{
		String name = readUTF();
		int style = readInt();
		return new Font(name, style, readInt());
	}
}
