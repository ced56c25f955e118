package com.bridevik.calendar.util;

import java.awt.Color;
import java.awt.Font;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Data output for saved calendar and card projects: the plain data types plus colors and fonts,
 * read back by CalDataInputStream.
 */
public class CalDataOutputStream extends DataOutputStream
{
	public CalDataOutputStream(OutputStream out)
	{
		super(out);
	}

	public void writeColor(Color color) throws IOException
	{
		writeInt(color.getRGB());
	}

	public void writeFont(Font font) throws IOException
	{
		writeUTF(font.getName());
		writeInt(font.getStyle());
		writeInt(font.getSize());
	}
}
