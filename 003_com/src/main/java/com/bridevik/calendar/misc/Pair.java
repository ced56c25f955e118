package com.bridevik.calendar.misc;

/**
 * One entry of a translation table: a source word and the word it is shown as.
 */
public class Pair
{
	private String fSource;

	private String fDestenation;

	public Pair(String source, String destenation)
	{
		fSource = source;
		fDestenation = destenation;
	}

	public String GetSource()
	{
		return fSource;
	}

	public String GetDestenation()
	{
		return fDestenation;
	}

	/** True when this pair translates src; case is ignored. */
	public boolean equal(String src)
	{
		return fSource != null && fSource.equalsIgnoreCase(src);
	}

	/** The translation of src, or src itself when this pair does not translate it. */
	public String Translate(String src)
	{
		return equal(src) ? fDestenation : src;
	}

	public void Replace(String source, String destenation)
	{
		fSource = source;
		fDestenation = destenation;
	}
}
