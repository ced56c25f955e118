/*
 * Holds a calendar's page layout: a cover page and twelve month pages, each an ordered list of
 * template objects, plus a day-grid description and the paper, page type and pages per sheet.
 * LoadTemplate parses a tab-separated template file section by section: GENERAL, FIRST, BASEPAGE,
 * BODY, DAY. ExportTemplate writes the same section order. Save and Read, and the settings
 * translator's encode and decode, persist the loaded state. CreateFirstPage and CreateMonthPage
 * turn a page's objects into drawables, and set fCurrentMonthIndex, which FinilizeText then uses
 * to fill month and year placeholders. Product data is looked up lazily from a cached
 * CalendarTypes.xml, keyed by page type and pages per sheet.
 */
package com.bridevik.calendar.template;

import com.dordefen.shared.storage.MyFileFilter;
import com.dordefen.shared.storage.MySettings;
import com.dordefen.shared.storage.MySettingsTranslator;
import com.dordefen.shared.swing.SwingTools;
import com.dordefen.shared.util.Debug;
import com.dordefen.shared.util.MyMap;
import com.bridevik.calendar.Messages;
import com.bridevik.calendar.calendar.CalendarMgr;
import com.bridevik.calendar.calendar.UserInfo;
import com.bridevik.calendar.main.DrawingPane;
import com.bridevik.calendar.main.MonthCanvas;
import com.bridevik.calendar.misc.PreflightItem;
import com.bridevik.calendar.ui.BaseSyncMonth;
import com.bridevik.calendar.ui.Drawabale;
import com.bridevik.calendar.ui.SmallSyncMonth;
import com.bridevik.calendar.ui.SyncMonth;
import com.bridevik.calendar.util.CalDataInputStream;
import com.bridevik.calendar.util.CalDataOutputStream;
import com.bridevik.calendar.util.Environment;
import com.bridevik.calendar.util.MyFormats;
import com.bridevik.calendar.util.TabFile;
import com.bridevik.calendar.util.TabFileExporter;
import com.bridevik.framework.utils.DebugFile;
import com.bridevik.framework.utils.PrivateLabelManager;
import com.bridevik.utils.BridevikConstants;
import com.bridevik.utils.Product;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

/**
 * Pages are addressed by a single index throughout: negative means the cover page (fFirstPage),
 * and 0 to 11 picks an entry of fMonthPage.
 */
public class CalTemplate extends BaseTemplate implements TemplateCommands, Cloneable, BridevikConstants
{
    public static boolean kAllowA4atBrideVik = false;

    // paper Sizes
    private static final String kCD = "CD";

    /**
     * Page-type keys are compared case-insensitively by GetPaper and by the CD checks. Sizes come
     * from the Dimension constants of the implemented constants interface.
     */
    private static final String kUS = "US";

    private static final String kA3 = "A3";

    private static final String kA4 = "A4";

    private static final String kLEGAL = "LEGALS";

    private static final String kQUARTO = "QUARTO";

    private static final String k11x17 = "TABLOID";

    private static final String k10X14 = "10X14";

    private static final String k12X18 = "12X18";

    /**
     * Month index used by FinilizeText for placeholders. CreateFirstPage sets it to -1 and
     * CreateMonthPage sets it to the page being built, so substituted text depends on the page
     * built most recently.
     */
    public int fCurrentMonthIndex;

    // Layout
    private TemplateObjectVector fFirstPage = new TemplateObjectVector(10, 5);

    /**
     * Twelve entries, filled by the BODY section of LoadTemplate, by Read or by decode.
     * ShiftContent rotates them.
     */
    private TemplateObjectVector[] fMonthPage = new TemplateObjectVector[12]; // month pages

    /**
     * Position in a month page's drawables where the day grid is inserted. The constructor sets
     * every entry to 1; decode defaults missing entries to 0.
     */
    private int[] fDayInfoLayerIndex = new int[12];

    private TemplateDay fDayInfo;

    private String fPageType;

    /**
     * Set by setProductID and written by encode under fProductID. getProductID does not read this
     * field; it recomputes the value from the page type.
     */
    private int productID = 0;

    /**
     * Multiplies the page height when SetPageFormat derives fPageSize. A value other than 1 also
     * adds the "x2" suffix in product lookups.
     */
    private int fPagesPerSheet;

    private PageFormat fPageFormat = null;

    /**
     * Copy of the format made whenever the paper is set up from a file, a stream or a map.
     * RestoreDefaultPageFormat reverts fPageFormat to it, which undoes any SetPageFormat.
     */
    private PageFormat fOriginalPageFormat = null;
    
    /**
     * Static cache filled on the first successful getCalType call and shared by all instances.
     */
    static MySettings calTypes = null;

    /**
     * Product entry from the calendar-type settings whose productID matches this template. It is
     * reset on every loadProductInfo call.
     */
    Map productInfo = null;

    /**
     * Used by decode, which overwrites the layout fields from a settings map after construction.
     */
    private CalTemplate()
    {
        this(null, null, null);
    }

    public CalTemplate(File templateFile, File defaultImageFolder, DrawingPane aCanvas)
    {
        super(templateFile, defaultImageFolder, aCanvas);
        // Default day-grid layer for all twelve months, set before LoadTemplate runs.
        for (int i = 0; i < 12; fDayInfoLayerIndex[i++] = 1)
        {
            ;
        }
        // Parses the file passed to the base constructor; the fields above must be initialised
        // before this call.
        LoadTemplate();
    }

    /**
     * Copies the page lists against the given canvas and copies both page formats, so the clone
     * can change its layout without touching this one. fPageFormat must be non-null here;
     * fOriginalPageFormat may be null.
     */
    @Override
    public Object doClone(DrawingPane theCanvas) throws Exception
    {

        CalTemplate itsClone = (CalTemplate) super.doClone(theCanvas);
        itsClone.fFirstPage = (TemplateObjectVector) fFirstPage.clone(theCanvas);
        itsClone.fMonthPage = new TemplateObjectVector[12];
        for (int i = 0; i < fMonthPage.length; i++)
            itsClone.fMonthPage[i] = (TemplateObjectVector) fMonthPage[i].clone(theCanvas);

        itsClone.fPageType = fPageType;
        // No null check, unlike the original format on the next line; fPageFormat must be set
        // before cloning.
        itsClone.fPageFormat = (PageFormat) fPageFormat.clone();
        itsClone.fOriginalPageFormat = fOriginalPageFormat == null ? null : (PageFormat) fOriginalPageFormat.clone();
        return itsClone;
    }

    /**
     * Empties and drops every page list and format. Most other methods dereference these fields,
     * so the template cannot be drawn or saved afterwards.
     */
    @Override
    public void CleanUp()
    {
        super.CleanUp();
        fFirstPage.removeAllElements();
        fFirstPage = null;
        for (int i = 0; i < 12; i++)
        {
            fMonthPage[i].removeAllElements();
            fMonthPage[i] = null;
        }
        fMonthPage = null;
        fDayInfo = null;
        fPageFormat = null;
        fOriginalPageFormat = null;
    }

    /**
     * Returns null when the canvas is not a MonthCanvas. FinilizeText, CreateMonthPage and AutoAdd
     * call straight through the result.
     */
    @Override
    public CalendarMgr GetCalendar()
    {
        return fCanvas instanceof MonthCanvas ? ((MonthCanvas) fCanvas).GetCalendar() : null;
    }

    public UserInfo GetUserInfo()
    {
        return fCanvas instanceof MonthCanvas ? ((MonthCanvas) fCanvas).GetUserInfo() : null;
    }

    /**
     * Drops any format set through SetPageFormat. Save and encode call this first so that the
     * stored paper is the template's own.
     */
    public void RestoreDefaultPageFormat()
    {
        fPageFormat = fOriginalPageFormat;
    }

    /**
     * Every page type draws a spiral except CD.
     */
    @Override
	public boolean drawSpiral()
    {
        return !GetPageType().equalsIgnoreCase(kCD);

    }

    public PageFormat GetPageFormat()
    {
        return fPageFormat;
    }

    /**
     * Always a 12x18 portrait format, whatever this template's own page type is.
     */
    public PageFormat GetRemotePageFormat()
    {
        Paper thePaper = GetPaper(k12X18);
        PageFormat pageFormat = new PageFormat();
        pageFormat.setOrientation(PageFormat.PORTRAIT);
        pageFormat.setPaper(thePaper);

        return pageFormat;
    }

    /**
     * fPageSize takes the page width and the page height times fPagesPerSheet, each truncated to
     * int before multiplying. Example: height 792.0 with 2 pages per sheet gives 1584.
     * fOriginalPageFormat is left unchanged.
     */
    public void SetPageFormat(PageFormat page)
    {
        fPageFormat = page;
        // fPagesPerSheet must already be set, otherwise the height collapses to 0.
        fPageSize = new Dimension((int) page.getWidth(), (int) page.getHeight() * fPagesPerSheet);
    }

    @Override
	public TemplateDay GetDayInfo()
    {
        return fDayInfo;
    }

    @Override
	public void ShiftContent(int contentShift)
    {
        // Moves each month page forward by contentShift places, wrapping round twelve. Shift 1
        // moves page 0 to slot 1 and page 11 to slot 0. Shift -1 moves page 0 to slot 11. The +12
        // keeps the index non-negative for shifts down to -12.
        TemplateObjectVector newMonthPage[] = new TemplateObjectVector[12];
        for (int i = 0; i < 12; i++)
            newMonthPage[(i + contentShift + 12) % 12] = fMonthPage[i];
        fMonthPage = newMonthPage;
    }

    /**
     * The year and month arguments are not read. Only the type-5 objects on the month pages are
     * touched.
     */
    public void reloadMonthThumbnails(int oldYear, int oldStartMonth, int aYear, int startingMonth)
    {
        boolean hasThumbnails = false;
        for (int i = 0; i < fMonthPage.length; i++)
        {
            // Each type-5 object found is removed from its page, and the flag records that at
            // least one existed.
            Vector thumbnails = fMonthPage[i].GetEllemnts(5);
            Iterator it = thumbnails.iterator();
            while (it.hasNext())
            {
                hasThumbnails = true;
                fMonthPage[i].removeElement(it.next());
            }
        }
        // AutoAdd only runs when something was removed. It adds new previous- and next-month mini
        // months to all twelve pages.
        if (hasThumbnails)
            AutoAdd();
    }

    @Override
	public void SetDayInfo(TemplateDay newDayInfo)
    {
        fDayInfo = newDayInfo;
    }

    /**
     * Negative arguments are ignored. The stored layer is used by CreateMonthPage as the insertion
     * index of the day grid.
     */
    @Override
	public void SetDayInfoLayer(int monthIndex, int Layer)
    {
        if (monthIndex >= 0 && Layer >= 0)
            fDayInfoLayerIndex[monthIndex] = Layer;
    }

	public int GetDayInfoLayer(int month)
    {
        return fDayInfoLayerIndex[month];
    }

    /**
     * The cover page (-1) and any index outside 0 to 11 give layer 0.
     */
    @Override
	public int GetMaskingLayer(int page)
    {
        return page >= 0 && page < fDayInfoLayerIndex.length ? GetDayInfoLayer(page) : 0;
    }

    @Override
	public int GetPagesPerSheet()
    {
        return fPagesPerSheet;
    }

    /**
     * Returns false, with nothing reloaded, when the new file has the same absolute path as the
     * current one (the comparison ignores case). Otherwise it clears all pages and reparses.
     */
    public boolean Reload(File templateFile)
    {
        // fCurrentTemplate must be non-null here.
        if (fCurrentTemplate.getAbsolutePath().equalsIgnoreCase(templateFile.getAbsolutePath()))
        {
            return false;
        }
        fCurrentTemplate = templateFile;
        fFirstPage.removeAllElements();
        for (int i = 0; i < 12; i++)
            fMonthPage[i].removeAllElements();
        LoadTemplate();
        return true;
    }

    /**
     * Writes the page setup, cover objects, base page, twelve PAGE markers and day info in the
     * section order LoadTemplate reads. The base page is taken from month page 0, so any objects
     * added to January are exported as shared base objects.
     */
    @Override
	public void ExportTemplate(Component c)
    {
        MyFileFilter filter = new MyFileFilter("txt", "Template File");
        File file = MyFormats.saveFile(c, filter);
        if (file == null)
            return;
        // Appends .txt when the chosen name lacks it, in any case; "plan.TXT" is kept as is.
        if (!file.getName().toLowerCase().endsWith(".txt"))
        {
            file = new DebugFile(file.getParentFile(), file.getName() + ".txt");
        }
        TabFileExporter templateDef = null;
        try
        {
            templateDef = new TabFileExporter(file);
            templateDef.WriteStringEOL("GENERAL");
            templateDef.WriteStringTab("SIZE");
            templateDef.WriteDimension(fPageSize);
            templateDef.WriteEOL();
            // PAGE line: page type, pages per sheet and orientation, the three values LoadTemplate
            // reads after the PAGE keyword.
            templateDef.WriteStringTab("PAGE");
            templateDef.WriteStringTab(fPageType);
            templateDef.WriteInt(fPagesPerSheet);
            templateDef.WriteTab();
            templateDef.WriteStringEOL(fPageFormat.getOrientation() == PageFormat.PORTRAIT ? "PORTRAIT" : "LANDSCAPE");
            templateDef.WriteStringEOL("END");
            templateDef.WriteStringEOL("FIRST");
            for (int i = 0; i < fFirstPage.size(); i++)
            {
                ((TemplateObject) fFirstPage.elementAt(i)).Export(templateDef);
            }
            templateDef.WriteStringEOL("END");
            templateDef.WriteStringEOL("BASEPAGE");
            for (int i = 0; i < fMonthPage[0].size(); i++)
            {
                ((TemplateObject) fMonthPage[0].elementAt(i)).Export(templateDef);
            }
            templateDef.WriteStringEOL("END");
            // BODY holds only the markers PAGE 1 to PAGE 12. On reload, each marker gives its
            // month a copy of the base page.
            templateDef.WriteStringEOL("BODY");
            for (int i = 1; i <= 12; i++)
            {
                templateDef.WriteStringTab("PAGE");
                templateDef.WriteInt(i);
                templateDef.WriteEOL();
            }
            templateDef.WriteStringEOL("END");
            // Day-grid description; LoadTemplate reads it back with the TemplateDay stream
            // constructor.
            templateDef.WriteStringEOL("DAY");
            fDayInfo.Export(templateDef);
            templateDef.WriteStringEOL("END");
            templateDef.close();
        }
        catch (IOException e)
        {
            // On a write error the exporter is closed if it was opened, and the user sees a dialog
            // instead of an exception.
            Debug.debug(e);
            if (templateDef != null)
            {
                try
                {
                    templateDef.close();
                }
                catch (Exception ce)
                {
                    Debug.debug(ce);
                }
            }
            SwingTools.showMessageDialog(fCanvas.GetFrame(), "Can not write template file");
        }
    }

    /**
     * The answer comes from the private-label manager for the product that matches this template's
     * page type.
     */
    @Override
	public boolean CanPrintAtBrideVik()
    {
        Product p = this.getProduct();
        return p!=null ? PrivateLabelManager.canPrintProduct(p.product_id) : false;

    }

    /**
     * Paper for a page-type key, compared ignoring case, with the imageable area covering the
     * whole sheet. Any unknown key, for example "B5", gets US size.
     */
    public Paper GetPaper(String pageType)
    {
        Paper thePaper = new Paper();
        if (pageType.equalsIgnoreCase(kUS))
        {
            thePaper.setSize(US.width, US.height);
            thePaper.setImageableArea(0, 0, US.width, US.height);
        }
        else if (pageType.equalsIgnoreCase(kA3))
        {
            thePaper.setSize(A3.width, A3.height);
            thePaper.setImageableArea(0, 0, A3.width, A3.height);
        }
        else if (pageType.equalsIgnoreCase(kA4))
        {
            thePaper.setSize(A4.width, A4.height);
            thePaper.setImageableArea(0, 0, A4.width, A4.height);
        }
        else if (pageType.equalsIgnoreCase(kLEGAL))
        {
            thePaper.setSize(LEGAL.width, LEGAL.height);
            thePaper.setImageableArea(0, 0, LEGAL.width, LEGAL.height);
        }
        else if (pageType.equalsIgnoreCase(k11x17))
        {
            thePaper.setSize(TABLOID.width, TABLOID.height);
            thePaper.setImageableArea(0, 0, TABLOID.width, TABLOID.height);
        }
        else if (pageType.equalsIgnoreCase(kQUARTO))
        {
            thePaper.setSize(QUARTO.width, QUARTO.height);
            thePaper.setImageableArea(0, 0, QUARTO.width, QUARTO.height);
        }
        else if (pageType.equalsIgnoreCase(k10X14))
        {
            thePaper.setSize(P10X14.width, P10X14.height);
            thePaper.setImageableArea(0, 0, P10X14.width, P10X14.height);
        }
        else if (pageType.equalsIgnoreCase(k12X18))
        {
            thePaper.setSize(P12X18.width, P12X18.height);
            thePaper.setImageableArea(0, 0, P12X18.width, P12X18.height);
        }
        else if (pageType.equalsIgnoreCase(kCD))
        {
            thePaper.setSize(CD.width, CD.height);
            thePaper.setImageableArea(0, 0, CD.width, CD.height);
        }
        else
        {
            thePaper.setSize(US.width, US.height);
            thePaper.setImageableArea(0, 0, US.width, US.height);
        }
        return thePaper;
    }

    /**
     * Switches the template to one portrait 12x18 page per sheet and makes that the format that
     * RestoreDefaultPageFormat returns to.
     */
    @Override
	public void SetTo12x18Paper()
    {
        Paper thePaper = GetPaper(k12X18);
        // Set before setProductID, because the product lookup uses both page type and pages per
        // sheet.
        fPagesPerSheet = 1;
        fPageFormat = new PageFormat();
        fPageFormat.setOrientation(PageFormat.PORTRAIT);
        fPageFormat.setPaper(thePaper);
        // The copy is a separate PageFormat object, so a later SetPageFormat on fPageFormat does
        // not change it.
        fOriginalPageFormat = (PageFormat) fPageFormat.clone();
        fPageSize = new Dimension(P12X18);
        fPageType = k12X18;
        setProductID();
    }

    /**
     * Matches one fixed powered-by line, ignoring case, so that LoadTemplate can drop it from a
     * file's cover text.
     */
    private boolean filterOut(TemplateText temp)
    {
    	return (temp.GetText().equalsIgnoreCase("Powered by www.vendor.example"));
    }
    
    /**
     * Sections must come in the order GENERAL, FIRST, BASEPAGE, BODY, DAY. Each section check
     * reads one token whether it matches or not, so a missing section shifts all later checks. Any
     * parse exception ends parsing where it happened, closes the file and shows an error dialog.
     * The product entry is reloaded either way.
     */
    public void LoadTemplate()
    {
        if (fCurrentTemplate != null)
        {
            TabFile templateDef = null;
            try
            {
                templateDef = new TabFile(fCurrentTemplate);
                // Unknown keywords inside GENERAL are read and skipped; only SIZE and PAGE change
                // state.
                if (templateDef.GetString().equalsIgnoreCase("GENERAL"))
                {
                    String keyWord;
                    while (!(keyWord = templateDef.GetString()).equalsIgnoreCase("END"))
                    {
                        if (keyWord.equalsIgnoreCase("SIZE"))
                        {
                            fPageSize = templateDef.GetDimension();
                            continue;
                        }
                        // PAGE sets the page type, then pages per sheet, then orientation. Any
                        // orientation word other than PORTRAIT means landscape.
                        if (keyWord.equalsIgnoreCase("PAGE"))
                        {
                            fPageType = templateDef.GetString();
                            Paper thePaper = GetPaper(fPageType);
                            // setProductID below needs both fPageType and fPagesPerSheet, so both
                            // must be assigned before it runs.
                            fPagesPerSheet = templateDef.GetInt();
                            String pageOrientation = templateDef.GetString();
                            fPageFormat = new PageFormat();
                            fPageFormat.setOrientation(pageOrientation.equalsIgnoreCase("PORTRAIT") ? PageFormat.PORTRAIT
                                    : PageFormat.LANDSCAPE);
                            fPageFormat.setPaper(thePaper);
                            fOriginalPageFormat = (PageFormat) fPageFormat.clone();
                            setProductID();
                            continue;
                        }
                    }
                }
                // Cover-page objects are appended in file order. The filterOut text is skipped.
                if (templateDef.GetString().equalsIgnoreCase("FIRST"))
                {
                    String keyWord;
                    while (!(keyWord = templateDef.GetString()).equalsIgnoreCase("END"))
                    {
                        if (keyWord.equalsIgnoreCase("TEXT"))
                        {
                        	// The text is parsed before the filter, so a skipped block still has
                        	// its tokens consumed.
                        	TemplateText tmptxt = new TemplateText(templateDef);
                        	if(!filterOut(tmptxt))
                        	{
                        	    fFirstPage.addElement(tmptxt);
                        	}
                            continue;
                        }
                        if (keyWord.equalsIgnoreCase("IMAGE"))
                        {
                            fFirstPage.add(new TemplateImage(templateDef, fImageFolder));
                            continue;
                        }
                        if (keyWord.equalsIgnoreCase("RECT"))
                        {
                            fFirstPage.addElement(new TemplateObject(templateDef));
                            continue;
                        }
                    }
                    // powered-by text
                    Rectangle ploc = new Rectangle(18, fPageSize.height - 28, 198, 16);
                    // The powered-by box sits 28 units above the page bottom, or 20 for CD. With
                    // fPageSize height 1296, that is y 1268 and, for CD, y 1276.
                    if (fPageType.equalsIgnoreCase(kCD))
                        ploc.y = fPageSize.height - 20;
                    // The label is added after all file objects, so it is last in the cover's
                    // list. It is marked not customizable.
                    if(PrivateLabelManager.showPoweredByText())
                    {
                        TemplateText logoText = new TemplateText(ploc, PrivateLabelManager.getPoweredByText(), new Font("Comic Sans MS", Font.PLAIN, 10), Color.darkGray, Drawabale.BOTTOM, Drawabale.LEFT);
                        logoText.SetCustomization(false);
                        fFirstPage.add(logoText);
                    }
                }
                // First Page End
                TemplateObjectVector basePage = new TemplateObjectVector(10, 5);
                // The base page is a temporary list; its objects reach the month pages only as
                // clones made when BODY names each page.
                if (templateDef.GetString().equalsIgnoreCase("BASEPAGE"))
                {
                    String keyWord;
                    while (!(keyWord = templateDef.GetString()).equalsIgnoreCase("END"))
                    {
                        if (keyWord.equalsIgnoreCase("TEXT"))
                        {
                            basePage.addElement(new TemplateText(templateDef));
                            continue;
                        }
                        if (keyWord.equalsIgnoreCase("IMAGE"))
                        {
                            // For CD templates each base image is inserted at index 0, ahead of
                            // everything read so far. Other types append.
                            int index = fPageType.equalsIgnoreCase(kCD) ? 0 : basePage.size();
                            basePage.add(index, new TemplateImage(templateDef, fImageFolder));
                            continue;
                        }
                        if (keyWord.equalsIgnoreCase("RECT"))
                        {
                            basePage.addElement(new TemplateObject(templateDef));
                            continue;
                        }
                    }
                }
                // monthIndex starts at 0, so objects before the first PAGE marker go to January's
                // list.
                if (templateDef.GetString().equalsIgnoreCase("BODY"))
                {
                    int monthIndex = 0;
                    String keyWord;
                    while (!(keyWord = templateDef.GetString()).equalsIgnoreCase("END"))
                    {
                        if (keyWord.equalsIgnoreCase("PAGE"))
                        {
                            // PAGE values are 1-based in the file; PAGE 1 fills fMonthPage[0].
                            monthIndex = templateDef.GetInt() - 1;
                            // Each PAGE marker replaces the page list and refills it with fresh
                            // clones of the base objects, so months do not share object instances.
                            fMonthPage[monthIndex] = new TemplateObjectVector(10, 5);
                            for (int i = 0; i < basePage.size(); i++)
                                fMonthPage[monthIndex].addElement(((TemplateObject) basePage.elementAt(i)).clone());
                            continue;
                        }
                        // TEXT, IMAGE and RECT add to the page named by the most recent PAGE
                        // marker.
                        if (keyWord.equalsIgnoreCase("TEXT"))
                        {
                            fMonthPage[monthIndex].addElement(new TemplateText(templateDef));
                            continue;
                        }
                        if (keyWord.equalsIgnoreCase("IMAGE"))
                        {
                            fMonthPage[monthIndex].addElement(new TemplateImage(templateDef, fImageFolder));
                            continue;
                        }
                        if (keyWord.equalsIgnoreCase("RECT"))
                        {
                            fMonthPage[monthIndex].addElement(new TemplateObject(templateDef));
                            continue;
                        }
                    }
                }
                // Month Page End
                if (templateDef.GetString().equalsIgnoreCase("DAY"))
                {
                    // Only one DAY block is read; it replaces fDayInfo.
                    fDayInfo = new TemplateDay(templateDef);
                }
                // DAY End
                templateDef.close();
            }
            catch (Exception e)
            {
                Debug.debug(e);
                if (templateDef != null)
                {
                    try
                    {
                        templateDef.close();
                    }
                    catch (Exception ce)
                    {
                        Debug.debug(ce);
                    }
                }
                // fCanvas must be set here for the dialog to find its frame.
                SwingTools.showMessageDialog(fCanvas.GetFrame(), "Error in opening file: " + fCurrentTemplate);
            }
            // Runs after both success and failure, using whatever page type was parsed.
            loadProductInfo();
        }
    }

    // Layer Functions
    public int CountTemplateObjects(int monthIndex, int type)
    {
        // A negative month index counts on the cover page. The type code is passed to the page
        // list unchanged.
        if (monthIndex < 0)
            return fFirstPage.CountElements(type);
        return fMonthPage[monthIndex].CountElements(type);
    }

    public TemplateObject GetTemplateObject(int monthIndex, int type, int index)
    {
        if (monthIndex < 0)
            return (TemplateObject) fFirstPage.GetEllemnt(type, index);
        return (TemplateObject) fMonthPage[monthIndex].GetEllemnt(type, index);
    }

    /**
     * Copies content page by page from the same index of the source template. The destination
     * list's TransferContent does the per-object work.
     */
    public void TransferContent(CalTemplate source, TemplateObjectVector dest, int monthIndex)
    {
        TemplateObjectVector sourcePage = source.GetPageTemplates(monthIndex);
        dest.TransferContent(sourcePage);
    }

    /**
     * Covers the cover page (index -1) and all twelve months.
     */
    @Override
	public void TransferContent(CalTemplate source)
    {
        TransferContent(source, fFirstPage, -1);
        for (int i = 0; i < 12; i++)
            TransferContent(source, fMonthPage[i], i);
    }

    /**
     * No rotations, so every placed image gets rotation 0.
     */
    public void SetContent(Vector newImages, Vector newText, TemplateObjectVector dest, int monthIndex)
    {
        SetContent(newImages, null, newText, dest, monthIndex);
    }

    /**
     * Fills image and text slots of one page in list order, taking values from the front of each
     * vector and removing them. Calling this on several pages in turn hands out consecutive
     * values. If rotations is non-null, it must hold an entry for every image placed.
     */
    public void SetContent(Vector newImages, Vector rotations, Vector newText, TemplateObjectVector dest, int monthIndex)
    {
        // Objects of other class IDs are left untouched.
        for (int i = 0; i < dest.size(); i++)
        {
            TemplateObject theObject = (TemplateObject) dest.elementAt(i);
            switch (theObject.GetClassID())
            {
            case 2: // image
                // When the image list runs out, later image slots keep their current image.
                if (newImages.size() > 0)
                {
                    String imagePath = (String) newImages.firstElement();
                    newImages.remove(imagePath);
                    int imageRotation = 0;
                    // Rotations are consumed in step with images, so index k of rotations belongs
                    // to index k of newImages.
                    if (rotations != null)
                    {
						Integer rot = (Integer)rotations.firstElement();
						rotations.remove(rot);
                        imageRotation = rot.intValue();
                    }
                    ((TemplateImage) theObject).SetImagePath(new DebugFile(imagePath));
                    ((TemplateImage) theObject).SetRotationInfo(imageRotation);
                    ((TemplateImage) theObject).bindLocationForRotation();
                    ((TemplateImage) theObject).setInternalImage(false);
                }
                break;
            // Text that holds a month or year placeholder or the word "Powered" keeps its text and
            // does not consume an entry of newText.
            case 3: // text
                String txt = ((TemplateText) theObject).GetText();
                if ( txt.indexOf("%%%MONTH%%%") >= 0 ||
                     txt.indexOf("%%%YEAR%%%") >= 0  ||
                     txt.indexOf("Powered") >= 0)
                    break;

                // An empty newText leaves the remaining captions unchanged.
                if (newText.size() > 0)
                {
                    String theText = (String) newText.firstElement();
                    newText.remove(theText);
                    ((TemplateText) theObject).SetText(theText);
                }
                break;
            }
        }
    }

	/**
	 * Distributes one shared set of images, rotations and texts over the cover, then months 0 to
	 * 11, so the cover takes the first values.
	 */
	public void SetContent(Vector newImages, Vector rotationVector, Vector newText)
    {
        SetContent(newImages, rotationVector, newText, fFirstPage, -1);
        for (int i = 0; i < 12; i++)
            SetContent(newImages, rotationVector, newText, fMonthPage[i], i);
    }

    /**
     * firstMonth 0 means start with the cover; months are then 1-based and lasMonth is inclusive.
     * Example: (0, 3) fills the cover and then fMonthPage[0..2]. Example: (2, 4) fills
     * fMonthPage[1..3].
     */
    public void SetContent(Vector newImages, Vector newText, int firstMonth, int lasMonth)
    {
        if (firstMonth == 0)
        {
            SetContent(newImages, newText, fFirstPage, -1);
            firstMonth++;
        }
        // When the cover was filled, firstMonth has become 1, so the loop starts at fMonthPage[0].
        for (int i = firstMonth - 1; i < lasMonth; i++)
            SetContent(newImages, newText, fMonthPage[i], i);
    }

    /**
     * Settings codec for CalTemplate under the signature "Template". Every map key written by
     * encode is read back by decode, with a default for any key that is missing.
     */
    public static MySettingsTranslator kTranslator = new MySettingsTranslator()
    {
        @Override
		public String getSignature()
        {
            return "Template";
        }

        @Override
		public boolean canEncode(Object o)
        {
            return o instanceof CalTemplate;
        }

        // Resets the page format to the original first, so it mutates the template being encoded.
        // Paper is stored as an integer Dimension, so fractional paper sizes are truncated.
        @Override
		public Map encode(Object o)
        {
            MyMap props = new MyMap();
            CalTemplate template = (CalTemplate) o;
            template.RestoreDefaultPageFormat();
            for (int i = 0; i < 12; i++)
                props.put("DayInfoLayerIndex" + i, template.fDayInfoLayerIndex[i]);
            props.put("fPageSize", template.fPageSize);
            props.put("fCurrentMonthIndex", template.fCurrentMonthIndex);
            props.put("fFirstPage", template.fFirstPage);
            for (int i = 0; i < template.fMonthPage.length; i++)
                props.put("month" + i, template.fMonthPage[i]);
            props.put("fDayInfo", template.fDayInfo);
            if (template.fCurrentTemplate != null)
                props.put("fCurrentTemplate", template.fCurrentTemplate.getAbsolutePath());
            if (template.fImageFolder != null)
                props.put("fImageFolder", template.fImageFolder.getAbsolutePath());
            props.put("fPageType", template.fPageType);
            props.put("fProductID", template.productID);
            props.put("fPagesPerSheet", template.fPagesPerSheet);
            if (template.fPageFormat != null)
            {
                Dimension d = new Dimension((int) template.fPageFormat.getPaper().getWidth(), (int) template.fPageFormat.getPaper().getHeight());
                props.put("paperSize", d);
            }
            props.put("orientation", template.fPageFormat.getOrientation());
            return props;
        }

        // Defaults for missing keys: layer 0, page size 12*72 by 18*72 (864 by 1296), page type
        // 12X18, one page per sheet, portrait. A missing path falls back to the environment's
        // template name or image folder.
        @Override
		public Object decode(MyMap map)
        {
            CalTemplate template = new CalTemplate();
            // Missing layer entries default to 0 here, where a constructed template uses 1.
            for (int i = 0; i < 12; i++)
                template.fDayInfoLayerIndex[i] = map.get("DayInfoLayerIndex" + i, 0);
            // 864 by 1296 is 12 by 18 inches at the 72 units per inch that java.awt.print uses.
            template.fPageSize = (Dimension) map.get("fPageSize", new Dimension(12 * 72, 18 * 72));
            template.fCurrentMonthIndex = map.get("fCurrentMonthIndex", 0);
            template.fFirstPage.removeAllElements();
            template.fFirstPage = (TemplateObjectVector) map.get("fFirstPage");
            if (template.fFirstPage == null)
                template.fFirstPage = new TemplateObjectVector(10, 5);
            for (int i = 0; i < template.fMonthPage.length; i++)
            {
                template.fMonthPage[i] = (TemplateObjectVector) map.get("month" + i);
                if (template.fMonthPage[i] == null)
                    template.fMonthPage[i] = new TemplateObjectVector(10, 5);
            }
            template.fDayInfo = (TemplateDay) map.get("fDayInfo");
            String currentTemplate = (String) map.get("fCurrentTemplate");
            // The path is stored as text and turned back into a file here; it is not reopened or
            // parsed.
            template.fCurrentTemplate = currentTemplate == null ? Environment.fTemplateName : new DebugFile(currentTemplate);
            String imageFolder = (String) map.get("fImageFolder");
            template.fImageFolder = imageFolder == null ? Environment.getImagesFolder() : new DebugFile(imageFolder);
            template.fPageType = map.get("fPageType", k12X18);
            template.productID = map.get("fProductID", new Integer(54));
            template.fPagesPerSheet = map.get("fPagesPerSheet", 1);
            Paper thePaper = new Paper();
            // Paper and imageable area are rebuilt from the integer dimension, so the imageable
            // area always covers the whole sheet.
            Dimension d = (Dimension) map.get("paperSize", new Dimension(12 * 72, 18 * 72));
            thePaper.setSize(d.width, d.height);
            thePaper.setImageableArea(0, 0, d.width, d.height);
            template.fPageFormat = new PageFormat();
            template.fPageFormat.setOrientation(map.get("orientation", PageFormat.PORTRAIT));
            template.fPageFormat.setPaper(thePaper);
            // The decoded format becomes the restore point for RestoreDefaultPageFormat.
            template.fOriginalPageFormat = (PageFormat) template.fPageFormat.clone();
            return template;
        }
    };

    /**
     * Appends the image files of the cover, then of each non-null month page, to the caller's
     * vector.
     */
    @Override
	public void getImageList(Vector fileList)
    {
        fFirstPage.getImageList(fileList);
        for (int i = 0; i < fMonthPage.length; i++)
            if (fMonthPage[i] != null)
                fMonthPage[i].getImageList(fileList);
    }

    /**
     * Remaps image references on every page through fileMap and then attaches the canvas. All
     * twelve month pages must be non-null.
     */
    @Override
	public void postRead(Map fileMap, DrawingPane canvas)
    {
        fFirstPage.postReadImageMapping(fileMap);
        for (int i = 0; i < fMonthPage.length; i++)
            fMonthPage[i].postReadImageMapping(fileMap);
        // The canvas is attached after remapping, so GetCalendar and dialogs work only once
        // postRead has finished.
        fCanvas = canvas;
    }

    /**
     * Writes the same field order that Read expects for version 4 and up; change both together. An
     * IOException is rethrown. Any other Throwable is logged and rethrown wrapped in an
     * IOException.
     */
    @Override
	public void Save(CalDataOutputStream stream) throws IOException
    {
        // Field order: twelve layer ints, page width and height, current month, cover count and
        // objects, then twelve pairs of page count and objects, day info, template path, image
        // folder, page type, pages per sheet, paper width and height, orientation. No version
        // number is written here.
        try
        {
            // Saving the restore-point format keeps a temporary SetPageFormat from being
            // persisted.
            RestoreDefaultPageFormat();
            for (int i = 0; i < 12; i++)
            {
                stream.writeInt(fDayInfoLayerIndex[i]);
            }
            stream.writeInt(fPageSize.width);
            stream.writeInt(fPageSize.height);
            stream.writeInt(fCurrentMonthIndex);
            stream.writeInt(fFirstPage.size());
            for (int i = 0; i < fFirstPage.size(); i++)
                ((TemplateObject) fFirstPage.elementAt(i)).Save(stream, this);
            for (int i = 0; i < 12; i++)
            {
                stream.writeInt(fMonthPage[i].size());
                for (int j = 0; j < fMonthPage[i].size(); j++)
                    ((TemplateObject) fMonthPage[i].elementAt(j)).Save(stream, this);
            }
            fDayInfo.Save(stream, this);
            // fCurrentTemplate and fImageFolder must be non-null; a null here surfaces as an
            // IOException wrapping the NullPointerException.
            stream.writeUTF(fCurrentTemplate.getAbsolutePath());
            stream.writeUTF(fImageFolder.getAbsolutePath());
            stream.writeUTF(fPageType);
            stream.writeInt(fPagesPerSheet);
            stream.writeDouble(fPageFormat.getPaper().getWidth());
            stream.writeDouble(fPageFormat.getPaper().getHeight());
            stream.writeInt(fPageFormat.getOrientation());
        }
        catch (IOException e)
        {
            Debug.debug(e);
            throw e;
        }
        catch (Throwable e)
        {
            Debug.debug(e);
            IOException ioe = new IOException(e.toString());
            ioe.initCause(e);
            throw ioe;
        }
    }

    /**
     * Loads the bundled plain template from the app data folder as a base, then reads the stream
     * over it. Any exception, including IOException, is logged and not passed to the caller.
     */
    public void RecoverFile(CalDataInputStream stream, int version) throws IOException
    {
        try
        {
            // If the plain template is already current, Reload leaves the pages as they are and
            // Read then replaces their contents.
            Reload(new File(Environment.getAppDataFolder(), "dp-plain.txt"));
            Read(stream, version);
        }
        catch (Exception e)
        {
            Debug.debug(e);
        }
    }

    /**
     * Versions 4 to 12 start with twelve layer ints and then fall through into the layout shared
     * with versions 1 to 3. Any other version reads nothing and leaves the template unchanged.
     */
    @Override
	public void Read(CalDataInputStream stream, int version) throws IOException
    {
        switch (version)
        {
        case 4:
        case 5:
        case 6:
        case 7:
        case 8:
        case 9:
        case 10:
        case 11:
        case 12:
            // No break here: the layer block is only a prefix to the rest.
            for (int i = 0; i < 12; i++)
            {
                fDayInfoLayerIndex[i] = stream.readInt();
            }
            // versions 4 and up prefix the day info layers, then continue as older versions
        case 1:
        case 2:
        case 3:
            // Java evaluates the arguments left to right, so width is read before height, as Save
            // writes them.
            fPageSize = new Dimension(stream.readInt(), stream.readInt());
            fCurrentMonthIndex = stream.readInt();
            // Read first page
            int index = stream.readInt();
            // One reader builds every object, including the day info, from the version passed in.
            TemplateObjectReader tr = new TemplateObjectReader();
            fFirstPage.removeAllElements();
            for (int i = 0; i < index; i++)
            {
                fFirstPage.addElement(tr.Read(stream, version));
            }
            // Read body
            for (int i = 0; i < 12; i++)
            {
                fMonthPage[i].removeAllElements();
                index = stream.readInt(); // objects count
                for (int j = 0; j < index; j++)
                {
                    fMonthPage[i].addElement(tr.Read(stream, version));
                }
            }
            // The day info is read with the generic object reader and cast, so the stream must
            // hold a TemplateDay at this point.
            fDayInfo = (TemplateDay) tr.Read(stream, version);
            fCurrentTemplate = new DebugFile(stream.readUTF());
            fImageFolder = new DebugFile(stream.readUTF());
            fPageType = stream.readUTF();
            fPagesPerSheet = stream.readInt();
            Paper thePaper = new Paper();
            double width = stream.readDouble();
            double height = stream.readDouble();
            thePaper.setSize(width, height);
            thePaper.setImageableArea(0, 0, width, height);
            fPageFormat = new PageFormat();
            // The stored orientation int goes straight to setOrientation; PageFormat rejects
            // values that are not one of its orientation constants.
            fPageFormat.setOrientation(stream.readInt());
            fPageFormat.setPaper(thePaper);
            fOriginalPageFormat = (PageFormat) fPageFormat.clone();
            break;
        default:
            break;
        }
    }

    /**
     * Replaces each placeholder from the last occurrence backward, using fCurrentMonthIndex. The
     * offsets 10, 11, 12 and 12 are the lengths of the four placeholders. Any exception, such as
     * having no calendar, is swallowed and the partly substituted text is returned.
     */
    @Override
	public String FinilizeText(String text)
    {
        String result = text;
        int start;
        try
        {
            while ((start = result.lastIndexOf("%%%YEAR%%%")) >= 0)
            {
                // Example: "Events %%%YEAR%%%" becomes "Events " plus the calendar year of the
                // current month index.
                result = result.substring(0, start) + GetCalendar().CalendarYear(fCurrentMonthIndex) + result.substring(start + 10);
            }
            while ((start = result.lastIndexOf("%%%MONTH%%%")) >= 0)
            {
                String pName = GetCalendar().GetPrimeryMonthName(fCurrentMonthIndex);
                // When secondary names are enabled, %%%MONTH%%% becomes the primary name, two
                // spaces, then the secondary name.
                if (GetCalendar().AutoShowSecondaryMonthName())
                    pName += "  " + GetCalendar().GetSecondaryMonthName(fCurrentMonthIndex);
                result = result.substring(0, start) + pName + result.substring(start + 11);
            }
            // %%%PMONTH%%% and %%%SMONTH%%% always give one name each, whatever the auto-show
            // setting is.
            while ((start = result.lastIndexOf("%%%PMONTH%%%")) >= 0)
            {
                result = result.substring(0, start) + GetCalendar().GetPrimeryMonthName(fCurrentMonthIndex) + result.substring(start + 12);
            }
            while ((start = result.lastIndexOf("%%%SMONTH%%%")) >= 0)
            {
                result = result.substring(0, start) + GetCalendar().GetSecondaryMonthName(fCurrentMonthIndex) + result.substring(start + 12);
            }
        }
        catch (Exception e)
        {

        }
        return result;
    }

    /**
     * The drawables vector is cleared and refilled from the cover page objects.
     */
    @Override
	public void CreateFirstPage(Vector drawables)
    {
        drawables.removeAllElements();
        // Set before BuildPage so that placeholder text on the cover resolves with index -1.
        fCurrentMonthIndex = -1;
        BuildPage(drawables, fFirstPage);
    }

    /**
     * Builds the day grid first, then the page objects, then inserts the grid at the month's layer
     * index. A small day area gets a mini-month grid; otherwise the day info builds a full
     * SyncMonth.
     */
    @Override
	public void CreateMonthPage(Vector drawables, int monthIndex)
    {
        drawables.removeAllElements();
        BaseSyncMonth sm;
        // The size of the day-info location decides between the two grid kinds.
        if (TempMiniMonth.useMiniUI(fDayInfo.fLocation.getSize()))
        {
            TempMiniMonth mm = new TempMiniMonth(fDayInfo.fLocation, "", fDayInfo.fDateFont, fDayInfo.fDateColor, GetCalendar()
                    .PageIndexToMonthIndex(monthIndex), GetCalendar().IntCalendarYear(monthIndex), Drawabale.CENTER);
            mm.SetShowMonthName(true);
            mm.SetDeligator(GetDayInfo());
            sm = new SmallSyncMonth(mm.fLocation, GetCanvas(), mm, Drawabale.CENTER, Drawabale.CENTER, false, Color.WHITE, 0, 0, false, Color.WHITE);
            sm.SetMonthInfo(monthIndex, GetCalendar(), this);
        }
        else
        {
            // The cast requires safeBuildVisual to return a SyncMonth for this template.
            sm = (SyncMonth) fDayInfo.safeBuildVisual(GetCanvas(), this);
            sm.SetMonthInfo(monthIndex, GetCalendar(), this);
        }
        // fCurrentMonthIndex is set before BuildPage so that placeholders in the month's text
        // resolve to this month.
        int i = monthIndex;
        fCurrentMonthIndex = i;
        BuildPage(drawables, fMonthPage[i]);
        // A layer from 0 up to the list size is a valid insertion point; anything else puts the
        // grid at index 0. Example: layer 1 with three page drawables puts the grid second.
        if (fDayInfoLayerIndex[i] >= 0 && fDayInfoLayerIndex[i] <= drawables.size())
            drawables.add(fDayInfoLayerIndex[i], sm);
        else
            drawables.add(0, sm);
    }

    /**
     * Swaps in a new object list for the cover (negative index) or a month and returns the list it
     * replaced. The new list is told it changed; the old one is not.
     */
    public TemplateObjectVector SetPageTemplates(int index, TemplateObjectVector newVector)
    {
        TemplateObjectVector result;
        if (index < 0)
        {
            result = fFirstPage;
            fFirstPage = newVector;
        }
        else
        {
            result = fMonthPage[index];
            fMonthPage[index] = newVector;
        }
        newVector.notifyChange();
        return result;
    }

    /**
     * Returns the live list, not a copy; changes to it change the template.
     */
    public TemplateObjectVector GetPageTemplates(int index)
    {
        if (index < 0)
            return fFirstPage;
        return fMonthPage[index];
    }

    /**
     * Exposes the month array itself, so element writes by the caller affect this template.
     */
    @Override
	public TemplateObjectVector[] GetPageList()
    {
        return fMonthPage;
    }

    /**
     * Appends a previous-month and a next-month mini month to each of the twelve pages, placed by
     * the calendar relative to that page's month. Mini months already on a page are not removed,
     * so calling this twice gives two pairs.
     */
    @Override
	public void AutoAdd()
    {
        CalendarMgr cal = GetCalendar();
        for (int i = 0; i < fMonthPage.length; i++)
        {
            // DateInfo gives this page's month and the adjacent months and years, for example
            // December of the prior year before January.
            CalendarMgr.DateInfo info = new CalendarMgr.DateInfo(i, cal);
            TempMiniMonth prev = new TempMiniMonth(info.getPrevMonth(), info.getPrevYear());
            prev.SetLocation(cal.getMiniMonthLocation(info.getThisMonth(), -1, this));
            prev.adjustFontSize();
            fMonthPage[i].add(prev);
            TempMiniMonth next = new TempMiniMonth(info.getNextMonth(), info.getNextYear());
            next.SetLocation(cal.getMiniMonthLocation(info.getThisMonth(), 1, this));
            next.adjustFontSize();
            fMonthPage[i].add(next);
        }
    }

    /**
     * Cover first, then months 0 to 11: thirteen live lists.
     */
    public Vector GetAllPageTemplates()
    {
        Vector result = new Vector(fMonthPage.length + 1);
        result.add(fFirstPage);
        for (int i = 0; i < fMonthPage.length; i++)
            result.add(fMonthPage[i]);
        return result;
    }

	/**
	 * Hit-testing is done wholly by the day info's own cell layout.
	 */
	public java.awt.Point ClickToCell(Point mouseLocation)
    {
        return fDayInfo.ClickToCell(mouseLocation);
    }

    /**
     * Each visual day is built by the day info with this template's calendar, user info and
     * canvas.
     */
    @Override
	public Drawabale CreateDay(int index, int iDate, int monthIndex)
    {
        return fDayInfo.BuildVisualDay(GetCalendar(), GetUserInfo(), index, iDate, monthIndex, GetCanvas(), this);
    }

    @Override
	public Drawabale CreateSmallDay(int index, int iDate, int monthIndex, Rectangle location, TempMiniMonth miniMonth, int weeks)
    {
        return fDayInfo.BuildVisualSmallDay(GetCalendar(), index, iDate, monthIndex, location, GetCanvas(), this, miniMonth, weeks);
    }

    /**
     * Appends seven headers in day-index order 0 to 6, named by the calendar's translation.
     */
    @Override
	public void CreateDaysHeader(Vector drawables)
    {
        for (int i = 0; i < 7; i++)
            drawables.addElement(fDayInfo.BuildVisualDayHeader(i, GetCalendar().TranslateDayName(i), GetCanvas(), this));
    }

    /**
     * Loads CalendarTypes.xml from the app data folder on first use and caches it. A failed load
     * is logged, leaves the cache null and returns null, and the next call tries again.
     */
    public static MySettings getCalType()
    {
        if (calTypes == null)
        {
            try 
            {
                MySettings props = MySettings.factoryMethod();
                props.load(new File(Environment.getAppDataFolder(), "CalendarTypes.xml"));
                calTypes = props;
            }
            catch(Exception e)
            {
                Debug.debug("error reading CalendarTypes.xml", e);
            }
        }
        return calTypes;
    }
    
    /**
     * Whether a template file carries captions: 2 when its month pages have text of their own, 1
     * when only the cover has, 0 otherwise. Month and year placeholders and the powered-by line do
     * not count.
     */
    public static int hasCaptions(File templateFile)
    {
        boolean cover = false;
        boolean months = false;
        TabFile file = null;
        try
        {
            file = new TabFile(templateFile);
            // The section starts empty, so TEXT before any section header is still checked.
            String section = "";
            // There is no normal exit: the scan runs until TabFile throws an IOException at the
            // end of the file.
            while (true)
            {
                String keyWord = file.GetString();
                // Only these five keywords change the section; every other token falls to the TEXT
                // test or is skipped.
                if (keyWord.equalsIgnoreCase("GENERAL") || keyWord.equalsIgnoreCase("FIRST") || keyWord.equalsIgnoreCase("BASEPAGE")
                        || keyWord.equalsIgnoreCase("BODY") || keyWord.equalsIgnoreCase("DAY"))
                {
                    section = keyWord.toUpperCase();
                }
                else if (keyWord.equalsIgnoreCase("TEXT") && !section.equals("GENERAL") && !section.equals("DAY"))
                {
                    // the block's own TEXT keyword is followed by the text itself
                    String text = "";
                    String token;
                    // Reads up to ENDTEXT, taking the token after an inner TEXT as the caption; if
                    // several appear, the last wins.
                    while (!(token = file.GetString()).equalsIgnoreCase("ENDTEXT"))
                        if (token.equalsIgnoreCase("TEXT"))
                            text = file.GetString();
                    // A caption must be non-blank and contain neither "%%%" nor "Powered".
                    // Example: "Family 2020" counts, "%%%MONTH%%%" does not.
                    boolean caption = text.trim().length() > 0 && text.indexOf("%%%") < 0 && text.indexOf("Powered") < 0;
                    if (caption && section.equals("FIRST"))
                        cover = true;
                    else if (caption)
                        months = true;
                }
            }
        }
        catch (IOException e)
        {
            // the end of the file ends the scan
        }
        finally
        {
            try
            {
                if (file != null)
                    file.close();
            }
            catch (IOException e)
            {
                Debug.debug(e);
            }
        }
        // BASEPAGE and BODY captions both count as months, and months outranks cover. Example: a
        // caption only on the cover gives 1.
        return months ? 2 : cover ? 1 : 0;
    }

    /**
     * True as soon as any calendar type's productID passes the private-label visibility check.
     * False when none does, including an empty settings file.
     */
    public static boolean supportsCalendars()
    {
        MySettings products = getCalType();
        
        Set keys = products.keySet();
        
        Iterator it = keys.iterator();
        while (it.hasNext()) 
        {
            Map info = products.getMap(it.next());
            
            int productID = ((Integer)info.get("productID")).intValue();
            
            if(PrivateLabelManager.shouldShowProduct(productID))
            {
                return true;
            }
        }
        return false;
    }
    
    /**
     * Scans the calendar types for the entry whose productID equals this template's derived
     * product ID. It stores and returns that entry, or leaves productInfo null and returns null.
     */
    private Map loadProductInfo()
    {
        productInfo = null;
        MySettings types = getCalType();
        
        Set keys = types.keySet();
        
        Iterator it = keys.iterator();
        while (it.hasNext()) 
        {
            Map info = types.getMap(it.next());
            
            // getProductID resolves the product by page type on each loop pass.
            if (((Integer) info.get("productID")).intValue() == getProductID().intValue()) 
            {
                productInfo = info;
                return productInfo;
            }
        }
        
        return null;
    }
    
    /**
     * Lazy accessor; a null result is retried on every call because null also marks "not loaded".
     */
    private Map getProductInfo()
    {
        if (productInfo == null) 
        {
            productInfo = loadProductInfo();
        }
        return productInfo;
    }
    
    public String GetPageType() 
    {
        return fPageType;
    }
    
    /**
     * Recomputed from the page type on each call instead of read from the productID field.
     */
    public Number getProductID() 
    {
    	return new Integer( getProduct().product_id);
    }

    /**
     * Exact, case-sensitive match on productName; -1 when no entry has that name.
     */
    public static int getProductIDFromName(String name)
    {
    	MySettings types = getCalType();
        
        Set keys = types.keySet();
        
        Iterator it = keys.iterator();
        while (it.hasNext()) 
        {
            Map info = types.getMap(it.next());
            if (((String) info.get("productName")).equals(name)) 
            {
            	return ((Integer)info.get("productID")).intValue();
            }
        }
        
        return -1;
    }
    
    /**
     * Returns false only when the private-label manager allows printing and the name is one of
     * five fixed names, compared ignoring case; any other case gives true.
     */
    public static boolean isHomePrintingOnlyFromName(String name)
    {
    	if (PrivateLabelManager.canPrint() && (name.equalsIgnoreCase("12\"x18\"")
			    					|| name.equalsIgnoreCase("8.5\"x11\" Double")
			    					|| name.equalsIgnoreCase("8.5\"x11\" Single")
			    					|| name.equalsIgnoreCase("11\"x17\"")
			    					|| name.equalsIgnoreCase("Desktop")))
			    	return false;
		else
		    return true;
    }
    
	/**
	 * Stores the product matched by the current page type and pages per sheet, so those two must
	 * be set first.
	 */
	public void setProductID() 
    {
        productID = getProduct().product_id;
        
    }
    
    /**
     * Finds the calendar type whose pageType equals this template's page type, with "x2" appended
     * when pages per sheet is not 1. Example: "US" with two pages per sheet looks up "USx2". The
     * comparison is case-sensitive.
     */
    public Product getProduct()
    {
        int pages_per_sheet = GetPagesPerSheet();
        String page_type = GetPageType();
        if (pages_per_sheet != 1) 
        {
        	page_type = page_type + "x2";
        }
        
        MySettings types = getCalType();
        
        Set keys = types.keySet();
        
        Iterator it = keys.iterator();
        Map info = null;
        while (it.hasNext()) 
        {
            info = types.getMap(it.next());
            if (((String) info.get("pageType")).equals(page_type)) 
            {
                break;
            }
        }
        
        int pid = ((Integer) info.get("productID")).intValue();
        String pName = (String)info.get("productName");
        
        return new Product(pid, pName);
    }
    
    
    /**
     * Same page-type lookup as getProduct, but returns the entry's pageTypeCode string.
     */
    public String GetPageTypeCode()
    {
        int pages_per_sheet = GetPagesPerSheet();
        String page_type = GetPageType();
        if (pages_per_sheet != 1) 
        {
        	page_type = page_type + "x2";
        }
        
        MySettings types = getCalType();
        
        Set keys = types.keySet();
        
        Iterator it = keys.iterator();
        Map info = null;
        while (it.hasNext()) 
        {
            info = types.getMap(it.next());
            if (((String) info.get("pageType")).equals(page_type)) 
            {
                break;
            }
        }
        
        return (String)info.get("pageTypeCode");
    }
    
	/**
	 * Looked up again from the settings on every call.
	 */
	public String GetProductName()
	{
		return getProduct().name;
	}
    
    /**
     * Registers the listener on the cover and every month list, so any page change reaches it.
     */
    public void registerToListen(PropertyChangeListener listner)
    {
    	fFirstPage.registerToListen(listner);
        for (int i = 0; i < fMonthPage.length; i++)
            fMonthPage[i].registerToListen(listner);
    }

    /**
     * Collects type-2 objects as TemplateImage, cover first, then months in order, skipping null
     * pages. When filterInternal is true, images marked internal are left out.
     */
    public List GetAllTemplateImages(boolean filterInternal)
    {
        Vector result = new Vector(20, 10);
        if(fFirstPage!=null)
        {
            Vector fp = fFirstPage.GetEllemnts(2);
            for(int i=0; i<fp.size(); i++)
            {
            	TemplateImage ti = (TemplateImage)fp.get(i);
            	if((!filterInternal) || (filterInternal && !ti.isInternalImage()))
             	    result.add(ti);
            }
        }
        if(fMonthPage!=null)
        {
            for (int j = 0; j < fMonthPage.length; j++)
            {
                if(fMonthPage[j]!=null)
                {
                    Vector mp = fMonthPage[j].GetEllemnts(2);
                    for(int i=0; i<mp.size(); i++)
                    {
                    	TemplateImage ti = (TemplateImage)mp.get(i);
                    	if((!filterInternal) || (filterInternal && !ti.isInternalImage()))
                    		result.add(ti);
                    }
                }
            }
        }            
        return result;
    }

    /**
     * Same walk and filter as GetAllTemplateImages, but collects each image's path.
     */
    @Override
    public List GetAllImageFiles(boolean filterInternal)
    {
        Vector result = new Vector(20, 10);
        if(fFirstPage!=null)
        {
            Vector fp = fFirstPage.GetEllemnts(2);
            for(int i=0; i<fp.size(); i++)
            {
            	TemplateImage ti = (TemplateImage)fp.get(i);
            	if((!filterInternal) || (filterInternal && !ti.isInternalImage()))
             	    result.add(ti.GetImagePath());
            }
        }
        if(fMonthPage!=null)
        {
            for (int j = 0; j < fMonthPage.length; j++)
            {
                if(fMonthPage[j]!=null)
                {
                    Vector mp = fMonthPage[j].GetEllemnts(2);
                    for(int i=0; i<mp.size(); i++)
                    {
                    	TemplateImage ti = (TemplateImage)mp.get(i);
                    	if((!filterInternal) || (filterInternal && !ti.isInternalImage()))
                            result.add(ti.GetImagePath());
                    }
                }
            }
        }            
        return result;
    }

    /**
     * Runs the base preflight on the cover and each month page. Each item is labelled with the
     * cover label or the page's primary month name, and all items are returned in page order.
     */
    public Vector DoPreflight()
    {
        Vector result = new Vector();
        Vector v  = Preflight(fFirstPage);
        for(int i=0; i<v.size(); i++)
        {
            ((PreflightItem)v.elementAt(i)).SetLocation(Messages.getString("CalFrame.COVER_PAGE"));
        }
        result.addAll(v);
        // addAll has already copied the references into result, so clearing v does not remove
        // them; v is then reassigned for each month.
        v.clear();
        for(int i=0; i<fMonthPage.length; i++)
        {
            v = Preflight(fMonthPage[i]);
            for(int j=0; j<v.size(); j++)
            {
            	// Month names come from the calendar by page index, so GetCalendar must not be
            	// null when any month page has items.
            	String monthName = GetCalendar().GetPrimeryMonthName(i);
                ((PreflightItem)v.elementAt(j)).SetLocation(monthName);
            }
            result.addAll(v);
            v.clear();
        }
        return result;
    }
}
