package com.bridevik.calendar.controllers;

import com.dordefen.shared.storage.MySettings;

import java.awt.Rectangle;

/**
 * State of the special PNG export (page images for the web editor): while it is on, pictures
 * and placeholder texts are not drawn but recorded, in image pixels at the export scale, into the
 * map of the page being exported.
 */
public class ExporrtUtils
{
	private static boolean sSpecialPNGExport = false;
	private static double sScale = 1.0;
	private static MySettings sExportMap = null;

	public static void SetSpecialPNGExport(boolean on)
	{
		sSpecialPNGExport = on;
		if (!on)
			sExportMap = null;
	}

	public static boolean isSpecialPNGExport()
	{
		return sSpecialPNGExport;
	}

	/** Image pixels per page unit of the export. */
	public static void SetScale(double scale)
	{
		sScale = scale;
	}

	/** The map that receives the items of the page being exported. */
	public static void setExportMap(MySettings map)
	{
		sExportMap = map;
	}

	/** The map of the page being exported; a fresh one when none was set. */
	public static MySettings getExportMap()
	{
		if (sExportMap == null)
			sExportMap = MySettings.factoryMethod();
		return sExportMap;
	}

	/** A page rectangle in the exported image's pixels. */
	public static Rectangle getRect(Rectangle r)
	{
		int x = (int) Math.round(r.x * sScale);
		int y = (int) Math.round(r.y * sScale);
		int right = (int) Math.round((r.x + r.width) * sScale);
		int bottom = (int) Math.round((r.y + r.height) * sScale);
		return new Rectangle(x, y, right - x, bottom - y);
	}
}
