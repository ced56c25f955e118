package com.bridevik.calendar.template;

import com.bridevik.calendar.calendar.CalendarMgr;
import com.bridevik.calendar.main.DrawingPane;
import com.bridevik.calendar.ui.Drawabale;
import com.bridevik.calendar.util.CalDataInputStream;
import com.bridevik.calendar.util.CalDataOutputStream;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.print.PageFormat;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * What a document's canvas, pages and commands ask of its template: the pages and their objects,
 * paper and product, building the drawables of a page, saving and reading, and for calendars the
 * day grid. Page index -1 is a calendar's cover.
 */
public interface TemplateCommands
{
	// pages and their objects
	TemplateObjectVector GetPageTemplates(int index);

	/** Returns the page it replaced. */
	TemplateObjectVector SetPageTemplates(int index, TemplateObjectVector newVector);

	Vector GetAllPageTemplates();

	TemplateObjectVector[] GetPageList();

	void CreateFirstPage(Vector drawables);

	void CreateMonthPage(Vector drawables, int monthIndex);

	void registerToListen(PropertyChangeListener listener);

	// document
	DrawingPane GetCanvas();

	File GetFileName();

	Dimension GetPageSize();

	PageFormat GetPageFormat();

	void SetPageFormat(PageFormat page);

	void RestoreDefaultPageFormat();

	PageFormat GetRemotePageFormat();

	int GetPagesPerSheet();

	String GetPageType();

	String GetPageTypeCode();

	String GetProductName();

	Number getProductID();

	boolean CanPrintAtBrideVik();

	boolean drawSpiral();

	/** The number of sides, negative for a horizontal card. */
	int GetTemplateDocType();

	void RotatePage();

	void SetBleedOption(boolean bleed);

	void ExportTemplate(Component parent);

	String FinilizeText(String text);

	// images and checks
	List GetAllImageFiles();

	List GetAllImageFiles(boolean filterInternal);

	List GetAllTemplateImages(boolean filterInternal);

	Vector DoPreflight();

	void getImageList(Vector fileList);

	// calendar
	CalendarMgr GetCalendar();

	TemplateDay GetDayInfo();

	void SetDayInfo(TemplateDay newDayInfo);

	void SetDayInfoLayer(int monthIndex, int layer);

	int GetMaskingLayer(int page);

	void ShiftContent(int contentShift);

	void AutoAdd();

	void SetTo12x18Paper();

	void TransferContent(CalTemplate source);

	Drawabale CreateDay(int index, int iDate, int monthIndex);

	Drawabale CreateSmallDay(int index, int iDate, int monthIndex, Rectangle location, TempMiniMonth miniMonth, int weeks);

	void CreateDaysHeader(Vector drawables);

	// life cycle and storage
	Object doClone(DrawingPane theCanvas) throws Exception;

	void CleanUp();

	void postRead(Map fileMap, DrawingPane canvas);

	void Save(CalDataOutputStream stream) throws IOException;

	void Read(CalDataInputStream stream, int version) throws IOException;

	void RecoverFile(CalDataInputStream stream, int version) throws IOException;
}
