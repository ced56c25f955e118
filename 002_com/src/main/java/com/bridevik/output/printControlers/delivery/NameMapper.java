package com.bridevik.output.printControlers.delivery;

import java.io.File;

/**
 * Gives the name an order file gets on the order server.
 */
public interface NameMapper
{
	public String getMappedName(File f);
}
