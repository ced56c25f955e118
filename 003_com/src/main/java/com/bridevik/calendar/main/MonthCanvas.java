/*
 * Shows a year calendar as pages of a drawing pane and links it to event editing, preference and
 * template commands, printing, image export, copying and file storage. The calendar manager,
 * template, user info and translation table are the shared state, and a Year page manager picks
 * and builds the page that paintComponent draws. Printing runs in two steps: prePrinting fills a
 * zero-terminated list of logical pages from the chosen range, then print maps each job page
 * through that list and places one or two calendar pages on the sheet using translations,
 * rotations and clips. Save writes the parts in a fixed order behind a signature and version, Open
 * and RecoverFile read them back in that order, and the settings translator plus postRead rebuild
 * a canvas from stored properties.
 */
package com.bridevik.calendar.main;

import Calendar.Alert;
import Calendar.CalendarTemplateDialog;
import com.bridevik.calendar.calendar.PrefDialog;
import Calendar.PrintingDialog;
import Calendar.SimplePrintingDialog;
import Calendar.Wizard;

import com.dordefen.shared.swing.SwingRunnable;
import com.dordefen.shared.swing.SwingTools;
import com.dordefen.shared.swing.SwingValidator;
import com.dordefen.shared.util.Debug;
import com.dordefen.shared.util.MyMap;
import com.bridevik.calendar.Messages;
import com.bridevik.calendar.calendar.CalendarMgr;
import com.bridevik.calendar.calendar.UserInfo;
import com.bridevik.calendar.commands.CalChangedCommand;
import com.bridevik.calendar.commands.CalLayoutChangedCommand;
import com.bridevik.calendar.commands.ConvertCommand;
import com.bridevik.calendar.commands.PrefCommand;
import com.bridevik.calendar.dialogs.EventManager2;
import com.bridevik.calendar.misc.TranslationTable;
import com.bridevik.calendar.template.CalTemplate;
import com.bridevik.calendar.template.LayoutInfo;
import com.bridevik.calendar.template.TemplateDay;
import com.bridevik.calendar.ui.SyncImage;
import com.bridevik.calendar.util.Environment;
import com.bridevik.calendar.util.Utils;
import com.bridevik.framework.utils.PrivateLabelManager;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Date;
import java.util.Map;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.RepaintManager;

/**
 * Fields such as fPageManager, fTheTemplate, fTheWindow, fCanDraw and fForceImages are not
 * declared here, so they come from DrawingPane; this class fills and toggles them.
 */
public class MonthCanvas extends DrawingPane
{
	/**
	 * Marks a blank side of a sheet: print reports such a list entry as an existing page without
	 * drawing it, and the center-bound back side passes it to fill the bottom slot of sheet 6.
	 */
	public final static int kEmptyPage = -1;
	public final static int kEndPrintingFlag = 0;
	public final static boolean kFlip = false;
 	
   /** Stores a styles of calendar printing. */
   public static final int fLargeIndigoPageStyle = 1;
   /**
    * prePrinting picks the style: 2 when a sheet holds more than one page, 1 for single 12X18 or
    * TABLOID pages, 3 for any other single page.
    */
   public static final int f2xUSCenterBoundStyle = 2;
   public static final int f1xUSTopBoundStyle = 3;
   
   /** Here is my calendar. */
   private CalendarMgr fTheCalender;

   /** The following are all the user's possesions. */
   private UserInfo fUserInfo = new UserInfo();

   /** True when printing is ON. */
   private boolean fPrinitng = false;

   /** Translation table for the calendar's events. */
   private TranslationTable fTranslationTable;

   /** The following information are used by the printing routines. */
   private static final int fPriningSheets = 13;
   /**
    * Set by prePrinting from the template's remote or local page format, and null until then, so
    * GetPrintingPaper and print depend on prePrinting having run.
    */
   private Paper fPrintingPaper;
   /**
    * When this is PrintingDialog.kAutomatic, top and bottom halves are interleaved; otherwise only
    * the half named by fPrinintgPortion is printed.
    */
   private int fPrinintgType;
   private int fPrinintgPortion;
   /**
    * Bit n set means logical page n is wanted; 16383 sets bits 0 through 13, so pages 1 to 13 are
    * all selected by default, and bottom-half pages 14 to 26 are tested on bit page-13.
    */
   private int fPrintingRange = 16383;
   /**
    * Logical page numbers in print order, ended by the first 0; print reads slot pageIndex
    * directly, so that 0 ends the job. prePrinting writes slots 0 to 25 and the terminator at slot
    * 26 of the 32.
    */
   private int[] fPagePriningList = new int[2*fPriningSheets+6];
   private int fCalendarPrintingStyle = fLargeIndigoPageStyle;
   private int fPagesInJob = 13;

   /**
    * Flip effect starts on; ToggleFlipMode switches it and reports the new state.
    */
   public MonthCanvas()
   {
   	fDoFlipEffect = true; 
   }
   
   /**
    * The superclass cleanup runs before the calendar and user info are released; afterwards those
    * references are null, so any later call that touches them would throw.
    */
   public void CleanUp()
   {
      new SwingValidator().validate(this);
      super.CleanUp();
   	fTheCalender.CleanUp();
   	fUserInfo.CleanUp();
   	fTheCalender = null;
   	fUserInfo = null;
   	fPrintingPaper = null;
   }
   
   public boolean ToggleFlipMode()
   {
   	fDoFlipEffect = !fDoFlipEffect;
   	return fDoFlipEffect;
   }
   
   /**
    * DoUpdate redraws at once so the border change shows; the new state is returned.
    */
   public boolean ToggleShowPrintBorders()
   {
   	fShowPrintBorders = !fShowPrintBorders;
   	DoUpdate();
   	return fShowPrintBorders;
   }
   
   public TranslationTable GetTranslationTable()
   {
   	return fTranslationTable;
   }
   
   /**
    * The translation table is built from the calendar manager created just before it, and the Year
    * page manager is created before initDrawingPane is called.
    */
   public void initCalendar(BaseWindow theWindow)
   {
   	fTheWindow = theWindow;
      fTheTemplate = new CalTemplate(Environment.fTemplateName, Environment.getImagesFolder(), this);
   	GetEnvironment();

      fTheCalender = new CalendarMgr(Environment.fYear, Environment.fStartingMonth, 	
      											Environment.fYearFileName[0], Environment.fYearFileName[1], 
      											Environment.fVisibilityLocals, Environment.fDefaultHolidayDays,
      											Environment.fWeekStartsOn, this);
      fTranslationTable = new TranslationTable(fTheCalender);
      
      SetPrefereSize();

   	fPageManager = new Year(this);
   	initDrawingPane(theWindow);
   }
   
   /**
    * ReverseScalePoint undoes the display scale so the page manager receives page coordinates.
    */
   public Date MouseToDate(Point mouseLocation)
   {
   	return fPageManager.MouseToDate(ReverseScalePoint(mouseLocation));
   }
   
   public CalendarMgr GetCalendar()
   {
      return fTheCalender;
   }

   public UserInfo GetUserInfo()
   {
      return fUserInfo;
   }

   /**
    * Month and day of -1 open the event dialog with no preselected day.
    */
   public void ManageEvents()
   {
   	ManageEvents(-1, -1, false);
   }
   
   public void ManageEvents(boolean b)
   {
   	// The current page index is passed as the default month, with no default day.
   	int pageIndex = GetCurrentPage().GetPageIndex();
   	ManageEvents(pageIndex, -1, b);
   }
   
   /**
    * The dialog is modal; only on OK are the user's personal events replaced and the holiday
    * events redistributed in the calendar before a partial repaint, so Cancel changes nothing.
    */
   public void ManageEvents(int default_month, int default_day, boolean insert_on_open)
   {
   	EventManager2 dialog = new EventManager2(GetFrame(), this, default_month, default_day, insert_on_open);
   	dialog.show();
   	if (dialog.getStatus() == Alert.kDoOK) 
   	{
   		GetUserInfo().ReplaceUserEvents(dialog.getPersonalEvents());
   		GetCalendar().DistributeEvents(dialog.getHolidayEvents());
   		DoPartialUpdate(null, 5);
   	}
   }
   
   public void ManageEvents(Point mouseClick)
   {
   	Date curDate = MouseToDate(mouseClick);
   	// java.util.Date.getMonth is zero-based, the same convention ManageEvents receives here.
   	ManageEvents(curDate.getMonth(), curDate.getDate(), false);
   }
  
   public void InsertEvent(Point mouseClick)
   {
   	Date curDate = MouseToDate(mouseClick);
   	// Insert mode is chosen only when the day has neither personal nor calendar events. User info
   	// is queried with a one-based month and Date.getYear, which counts from 1900; the calendar is
   	// queried with the zero-based month.
   	boolean openForInsert = (GetUserInfo().GetDayEvents(curDate.getDate(), curDate.getMonth()+1, curDate.getYear()).size() == 0  &&
   									 GetCalendar().GetDaysEvent(curDate.getMonth(), curDate.getDate()).size() == 0);
   	ManageEvents(curDate.getMonth(), curDate.getDate(), openForInsert);
   }
   
   /**
    * A positive direction moves forward and zero or negative moves back; the value reported by the
    * page manager is returned after the repaint.
    */
   public int Next(int direction)
   {
   	int vis;
   	if (direction > 0)
   	{
   		vis = fPageManager.NextPage();
   	}
   	else
   	{
   		vis = fPageManager.PrevPage();
   	}
   	DoUpdate(false);
   	return vis;
   }
   
   public int GetVisibaleMonth()
   {
   	return fPageManager.GetVisibalePage();
   }
   
  public void SetPrefrences()
  {
    // The dialog gets a clone of the template's day info, and the edited day is applied through a
    // PrefCommand only after OK.
    PrefDialog dialog = new PrefDialog(GetFrame(), (TemplateDay)((CalTemplate) fTheTemplate).GetDayInfo().clone());
    dialog.setVisible(true);
    if (dialog.GetStatus() == Alert.kDoOK)
    {
      PrefCommand command = new PrefCommand(GetWindow(), this, dialog.GetTemplateDay(), fTheTemplate);
      command.doIt();
    }
    dialog.dispose();
    Utils.brief_pause();
  }
	
  public void CovertTo12x18()
  {
    ConvertCommand command = new ConvertCommand(GetWindow(), this, fTheTemplate);
    command.doIt();
  }
  
  /**
   * Returns true if we should print the calendar page <code>page</code>
   * in the priniting range specifid by the user.
   */
  public boolean ShouldPrintPage(int page)
  {
    // Pages below 1 or above 26, and pages above 13 when a sheet holds one page, are rejected
    // first. With two pages per sheet, pages 14 to 26 are the bottom halves of sheets 1 to 13, so
    // they test bit page-13. Example with range 7 (bits 0 to 2) in automatic mode: page 2 passes
    // on bit 2, page 15 passes on bit 15-13=2, and page 3 fails.
    if (page < 1 || (((CalTemplate) fTheTemplate).GetPagesPerSheet() == 1 && page > fPriningSheets) || page > 2*fPriningSheets)
      return false;
    else if (((CalTemplate) fTheTemplate).GetPagesPerSheet() == 1)
      return (page <= fPriningSheets && (1<<page & fPrintingRange) != 0);
    else if (fPrinintgType == PrintingDialog.kAutomatic)
      return ((1<<page & fPrintingRange) != 0 || (1<<(page - fPriningSheets) & fPrintingRange) != 0);
    else
      if (fPrinintgPortion == PrintingDialog.kTopPages)
        return (page <= fPriningSheets && (1<<page & fPrintingRange) != 0);
      else
        return (page > fPriningSheets && (1<<(page-fPriningSheets) & fPrintingRange) != 0);
  }
  
  /**
   * In automatic two-per-sheet mode, odd job positions take top pages and even ones take bottom
   * pages: 1→1, 2→14, 3→2, 4→15, and 26→26. All other modes keep the position as the page number.
   */
  public int SeqPageToLogicalOrder(int page)
  {
    if (((CalTemplate) fTheTemplate).GetPagesPerSheet() == 1)
      return page;				
    else if (fPrinintgType == PrintingDialog.kAutomatic)
      return (page%2 == 0 ? (page/2 + fPriningSheets) : ((page+1)/2));
    else
      return page;
  }
  
  /**
   * in case of imposition printing this routine will shift the earlier months from the front page
   * of backpage to front inside and back inside.
   */
  public void FixFirstPage()
  {
    // The shift pulls the terminator from slot 26 into slot 25, so the search for a zero below
    // always stops by then; this depends on prePrinting having written that terminator.
    if (fPrinintgType == PrintingDialog.kAutomatic && ((CalTemplate) fTheTemplate).GetPagesPerSheet() > 1 && fPagePriningList[0] == 1)
    {
      // When page 1 leads the list, shifts the list left by one slot and writes page 1 at the
      // first zero slot, just before the end marker.
      for (int i = 0; i < 2*fPriningSheets; i++)
        fPagePriningList[i] = fPagePriningList[i+1];
      // Example: [1,14,2,15,0,…] shifts to [14,2,15,0,…], the first zero is at k = 3, and the list
      // becomes [14,2,15,1,0,…].
      int k = 0;
      while (fPagePriningList[k] != 0)
        k++;
      fPagePriningList[k] = 1;
    }    
  }
  public int PagesInJob()
  {    
    return fPagesInJob;
  }
  
  /**
   * Both setters share the canvas lock with prePrinting, so the range cannot change while the page
   * list is being built.
   */
  public synchronized void SetPrintingRange(int printingRange, int pagesInJob)
  {
    fPrintingRange = printingRange;
    fPagesInJob = pagesInJob;
  }
  
  public synchronized void SetPrintingRange(int printingRange) 
  { 
    fPrintingRange = printingRange; 
  }
  /**
   * Returns a copy whose user info, calendar, template and page manager come from their doClone
   * methods. If anything fails, the canvas itself is returned instead.
   */
  public PrintingView makeCopy()
  {
    final MonthCanvas myself = this;
    SwingRunnable runnable = new SwingRunnable()
    {
      public void run()
      {
        try 
        {
          setResult((MonthCanvas) myself.doClone());
        }
        catch (Exception ex)
        {
          com.dordefen.shared.util.Debug.debug(ex);
          // If cloning fails, the canvas itself is returned, and its fTheWindow is then left as
          // it is below.
          setResult(myself);
        }
      }
    };
    MonthCanvas result = null;
    try 
    {
      // safeInvokeAndWait blocks until doClone has run on the Swing thread; if that call itself
      // fails, the original canvas is used.
      com.dordefen.shared.swing.SwingTools.safeInvokeAndWait(runnable);
      result = (MonthCanvas) runnable.getResult();
    }
    catch (Exception ex)
    {
      com.dordefen.shared.util.Debug.debug(ex);
      result = this;
    }
    // Only a real copy loses its window link, so the original keeps its fTheWindow.
    if (result != this)
      result.fTheWindow = null;
    return result;
  }
  
  /**
   * Any Throwable is logged and null is returned, which doClone then turns into an exception.
   */
  public DrawingPane myclone()
  {
    try 
    {
      MonthCanvas result = new MonthCanvas();
      result.imitate(this);
      
      result.fActualPageCount = fActualPageCount;
      result.fCalendarPrintingStyle = fCalendarPrintingStyle;
      // This assigns the array reference, so the copy and the original share one print list and
      // each one's prePrinting rewrites what the other reads.
      result.fPagePriningList = fPagePriningList;
      result.fPagesInJob = fPagesInJob;
      result.fPrinintgPortion = fPrinintgPortion;
      result.fPrinintgType = fPrinintgType;
      result.fPrinitng = fPrinitng;
      result.fPrintingPaper = fPrintingPaper;
      result.fPrintingRange = fPrintingRange;
      result.fTheCalender = fTheCalender;
      result.fTranslationTable = fTranslationTable;
      result.fUserInfo = fUserInfo;
      
      // These lines replace the plain assignments above; calendar, template and page manager are
      // cloned with the new canvas as their owner.
      result.fUserInfo = (com.bridevik.calendar.calendar.UserInfo) fUserInfo.doClone();
      result.fTheCalender = (com.bridevik.calendar.calendar.CalendarMgr) fTheCalender.doClone(result);
      result.fTheTemplate = (com.bridevik.calendar.template.CalTemplate) fTheTemplate.doClone(result);
      result.fPageManager = (Year) fPageManager.doClone(result);
      return result;
    }
    catch (Throwable th)
    {
      com.dordefen.shared.util.Debug.debug(th);
      return null;
    }
  }
  
  protected Object doClone() throws Exception
  {
    // A null from myclone makes the next line throw a NullPointerException, which makeCopy catches
    // and answers with the original canvas. The four parts are then cloned again from this canvas.
    MonthCanvas result = (MonthCanvas) myclone();
    result.fUserInfo = (com.bridevik.calendar.calendar.UserInfo) fUserInfo.doClone();
    result.fTheCalender = (com.bridevik.calendar.calendar.CalendarMgr) fTheCalender.doClone(result);
    result.fTheTemplate = (com.bridevik.calendar.template.CalTemplate) fTheTemplate.doClone(result);
    result.fPageManager = (Year) fPageManager.doClone(result);
    return result;
  }

  /**
   * The canvas is its own Printable, and print below does the page work.
   */
  public Printable getPrintable()
  {
  	return this;  	
  }
  
  /**
   * Builds the page list for a job and returns true only when the range is nonzero; drawing is
   * then blocked until postPrinting.
   */
  public synchronized boolean prePrinting(JFrame parent, boolean fullPrinting)
  {
    boolean result = false;
    fPrintingCanceled = false;
    fPrintingIsLocal = !getPrintRemotely();
    
    // Remote printing with imposition takes its paper from the template's remote page format;
    // every other case uses the local page format.
    if (!fPrintingIsLocal && CalFrame.kDoImposition)
      fPrintingPaper = GetTemplate().GetRemotePageFormat().getPaper();     
    else
      fPrintingPaper = GetTemplate().GetPageFormat().getPaper();     
      
    if (com.bridevik.calendar.Application.showUI() && fPrintingIsLocal)  
    {
      // A partial job selects range 7, meaning bits 0 to 2: logical pages 1 and 2, plus bottom
      // halves 14 and 15 when a sheet holds two pages.
      if (!fullPrinting)
      {
        fPrinintgType = PrintingDialog.kAutomatic;
        fPrinintgPortion = PrintingDialog.kAllPage;
        fPrintingRange = 7;
      }
      else if (((CalTemplate) fTheTemplate).GetPagesPerSheet() > 1)
      {
        // Two-per-sheet templates get the dialog that also picks type and portion; single-page
        // templates only pick a range.
        PrintingDialog dialog =	new PrintingDialog(parent, fTheCalender);
        dialog.setVisible(true);
        fPrinintgType = dialog.GetPriningType();
        fPrinintgPortion = dialog.GetPriningPortion();
        fPrintingRange = dialog.GetPriningRange();
        dialog.dispose();
        Utils.brief_pause();
      }		
      else
      {
        SimplePrintingDialog dialog =	new SimplePrintingDialog(parent, fTheCalender);
        dialog.setVisible(true);
        fPrintingRange = dialog.GetPriningRange();				
        dialog.dispose();
        Utils.brief_pause();
      }
    }
    else if (!fPrintingIsLocal)
    {
      // Remote jobs always print automatically and in full, keeping whatever range was last set
      // through SetPrintingRange.
      fPrinintgType = PrintingDialog.kAutomatic;
      fPrinintgPortion = PrintingDialog.kAllPage;      
    }
    if (((CalTemplate) fTheTemplate).GetPagesPerSheet() == 1)
    {
      String pageType = ((CalTemplate) fTheTemplate).GetPageType();
      if (pageType.equalsIgnoreCase("12X18"))
        fCalendarPrintingStyle = fLargeIndigoPageStyle;
      else if (pageType.equalsIgnoreCase("TABLOID"))
        fCalendarPrintingStyle = fLargeIndigoPageStyle;
      else
        fCalendarPrintingStyle = f1xUSTopBoundStyle;
    }
    else
      fCalendarPrintingStyle = f2xUSCenterBoundStyle;
    // With a zero range nothing is listed, false is returned and fCanDraw is left unchanged.
    if (fPrintingRange != 0)
    {
      fCanDraw = false;
			int j = 0;
      // j never exceeds i, so clearing slot i before writing slot j never erases an entry already
      // kept.
      for (int i = 0; i < 2*fPriningSheets; i++)
      {
        fPagePriningList[i] = 0;
      int p = SeqPageToLogicalOrder(i+1);
      if (ShouldPrintPage(p)) 
        fPagePriningList[j++] = p;        
      }
      fPagePriningList[2*fPriningSheets] = 0;
      FixFirstPage();
      // The count is one more than the pages listed. Example: range 7 in automatic two-per-sheet
      // mode lists 1,14,2,15, then FixFirstPage turns the list into 14,2,15,1, and the count is 5.
      fActualPageCount = j+1;      
      fPrinitng = true;
      result = true;
    }
    return result;
  }
  
  /**
   * Set by prePrinting and copied by myclone; it is not changed by print.
   */
  private int fActualPageCount = 0;
  public int getActualPageCount()
  { 
    return fActualPageCount;
  }
  
  
  public Paper GetPrintingPaper()
  {
    // Callers get a clone, so changing it leaves fPrintingPaper intact.
    return (Paper) fPrintingPaper.clone();
  }
  
  /**
   * fPrinitng holds the result of the last print call; drawing is turned back on only when it is
   * false.
   */
  public boolean postPrinting()
  {
   	if (!fPrinitng)
      fCanDraw = true;
    return fPrinitng;
  }
  
  protected void maskNonPrintableArea(Graphics g)
  {
  	// A positive gap builds the printable area from the page rectangles themselves; otherwise the
  	// fixed kMaxBrideVikPrintableRect is used.
  	int printableGap = PrivateLabelManager.getNonPribtableFrameValue();
  	if (printableGap > 0)
  	{
  	   int pages = GetTemplate().GetPagesPerSheet();
  	   Area printabale = new Area();
  	   Rectangle pageRect = new Rectangle((int) fTheTemplate.GetPageFormat().getWidth(), (int) fTheTemplate.GetPageFormat().getHeight());
       Rectangle rect = new Rectangle(pageRect.x, pageRect.y, pageRect.width, pageRect.height);
       // One rectangle per page on the sheet, stacked downward and each shrunk by the gap on every
       // side. Example: two pages of height H give areas starting at y = gap and y = H + gap.
       for (int i = 0; i < pages; i++)
  	   {
  	   	   Rectangle tempRect = new Rectangle(rect);
  	   	   tempRect.grow(-printableGap, -printableGap);
  	   	   printabale.add(new Area(tempRect));
  	   	   rect.translate(0, rect.height);
  	   }
       Dimension d = fTheTemplate.GetPageSize();
       maskNonPrintableArea(g, d, printabale);
  	}
  	else
  	{
  	   Dimension d = fTheTemplate.GetPageSize();
  	   // Masking happens only when the page is larger than that rectangle in both width and
  	   // height.
  	   if (d.width > kMaxBrideVikPrintableRect.width && d.height > kMaxBrideVikPrintableRect.height)
  	      maskNonPrintableArea(g, d, kMaxBrideVikPrintableRect);
  	}
   }

  /**
   * Tiles page-format rectangles across the template's full page size and draws two light-gray
   * boxes on each tile with the borders stroke, then puts the caller's stroke back.
   */
  protected void DrawPrintBorders(Graphics g)
  {
  	Rectangle bounds = new Rectangle(fTheTemplate.GetPageSize());
  	Rectangle pageRect = new Rectangle((int) fTheTemplate.GetPageFormat().getWidth(), (int) fTheTemplate.GetPageFormat().getHeight());
    Stroke stroke = ((Graphics2D) g).getStroke();
    g.setColor(Color.lightGray);
    ((Graphics2D) g).setStroke(GetPrintBordersStroke());
  	// The inner loop steps right while tiles still overlap the page area; the outer loop then
  	// starts a new row at bounds.x one tile lower, and stops when a row no longer overlaps.
  	while (!bounds.intersection(pageRect).isEmpty())
  	{
  	   while (!bounds.intersection(pageRect).isEmpty())
  	   {
  	   	  Rectangle rect1;
  	   	  Rectangle rect2;
  	      if (fTheTemplate.GetPageFormat().getOrientation() == PageFormat.PORTRAIT)
  	      {
  	         // One box is inset 36 units at top and bottom, the other 36 units at left and right.
  	         rect1 = new Rectangle(pageRect.x, pageRect.y + 36, pageRect.width, pageRect.height - 36 - 36);
  	   	     rect2 = new Rectangle(pageRect.x + 36, pageRect.y, pageRect.width - 36 - 36, pageRect.height);
  	   	  }	
  	   	  else
  	   	  {
  	   	     rect1 = new Rectangle(pageRect.x, pageRect.y + 36, pageRect.width, pageRect.height - 36 - 36);
  	   	     rect2 = new Rectangle(pageRect.x + 36, pageRect.y, pageRect.width - 36 - 36, pageRect.height);
  	   	  }
  	   	  g.drawRect(rect1.x, rect1.y, rect1.width, rect1.height);
  	   	  g.drawRect(rect2.x, rect2.y, rect2.width, rect2.height);
  	   	  
  	   	  pageRect.setLocation(pageRect.x + pageRect.width, pageRect.y);
  	   }
  	   pageRect.setLocation(bounds.x, pageRect.y + pageRect.height);
  	}
    ((Graphics2D) g).setStroke(stroke);
  }
  
  void PrintPage(Graphics g, int pageIndex, boolean localPrinting)
  {
  	// A single, unrotated full page; the imposition arguments are all neutral.
  	PrintPage(g, pageIndex, 0, 0, true, false, null, localPrinting);
  }
    private Dimension getActualPagePrintSize(Dimension pageSize)
  {
    // With imposition the whole 12x18 sheet is used; otherwise the page plus one bleed on each
    // side, capped at the 12x18 size in each direction.
    if (PrivateLabelManager.doImposition())
      return com.bridevik.calendar.template.CalTemplate.P12X18;
    else
    {
      return new Dimension(Math.min(com.bridevik.calendar.template.CalTemplate.P12X18.width, pageSize.width + com.bridevik.calendar.ui.SyncImage.kPrintBleed + com.bridevik.calendar.ui.SyncImage.kPrintBleed),
                           Math.min(com.bridevik.calendar.template.CalTemplate.P12X18.height, pageSize.height + com.bridevik.calendar.ui.SyncImage.kPrintBleed + com.bridevik.calendar.ui.SyncImage.kPrintBleed));
    }
     
  }

  private void PrintPage(Graphics g, int pageIndex, int locOnPage, 
          										 int placeOfTopLeft, boolean drawingTopHalf, boolean drawMarks, 
          										 Dimension pageSize, boolean localPrintin) 
  {
  	// Same as the full overload with backCover false.
  	PrintPage(g, pageIndex, locOnPage, placeOfTopLeft, drawingTopHalf, drawMarks, pageSize, localPrintin, false);
  }
    
  private void PrintPage(Graphics g, int pageIndex, int locOnPage, 
        								 int placeOfTopLeft, boolean drawingTopHalf, boolean drawMarks, 
        								 Dimension pageSize, boolean localPrintin, boolean backCover) 
  {
  		// The page must be selected and built before any drawing, since paintComponent draws the
  		// current page.
  		fPageManager.GoToPage(pageIndex);
  		fPageManager.BuildPage();
    		
        // Transform and clip are saved here and restored at the end, so the several placements on
        // one sheet do not add up.
        java.awt.geom.AffineTransform saveAT = ((Graphics2D) g).getTransform();
    		Rectangle svClip = g.getClipBounds();
    		
        if (locOnPage == 0)
    		{
      			// Local, non-PDF output paints at the origin with the caller's clip.
      			if (localPrintin && !getExportAsPDF())
      				paintComponent(g, true);
      			else
      			{
      				  // Centers the page in the print space. Example: without imposition and below
      				  // the cap, the space is width+2×bleed, so deltaX equals one bleed and the
      				  // page starts one bleed in.
      				  Dimension actualPrintSpace = getActualPagePrintSize(pageSize);
      				  int deltaX = (actualPrintSpace.width-pageSize.width)/2;
      				  int deltaY = (actualPrintSpace.height-pageSize.height)/2;
      				  // A back cover shifts the opposite way because its graphics has already been
      				  // turned a half turn.
      				  if (backCover)
      				  	 g.translate(-deltaX, -deltaY);
      				  else	
        				   g.translate(deltaX, deltaY);
        				// Here placeOfTopLeft is a vertical offset in page units: zero for a top
        				// page, the page height for a bottom page.
        				int offset = (placeOfTopLeft == 0 ? 0 : placeOfTopLeft);
        				Rectangle newClip = new Rectangle(0, offset, pageSize.width, pageSize.height);
        				newClip.grow(SyncImage.kPrintBleed, SyncImage.kPrintBleed); 
        				// For a bottom page the clip top moves back to the page edge, so bleed
        				// extends only downward. Example: offset H gives a clip at y = H with
        				// height H + bleed.
        				if (placeOfTopLeft != 0)
        				{
        					newClip.y += SyncImage.kPrintBleed;
        					newClip.height -= SyncImage.kPrintBleed;
        				}
        				g.setClip(newClip);
        				paintComponent(g, true);	
        				if (drawMarks)
        					DrawMarks(g, new Rectangle(0, offset, pageSize.width, pageSize.height), false);				
          }
      }
    		else
    		{
      			// Half-sheet placement on a 12x18 sheet: the page lies sideways, so its height is
      			// centered across the sheet width and its width within half the sheet height.
      			int middle = CalTemplate.P12X18.height/2;
      			int deltaX = (CalTemplate.P12X18.width-pageSize.height)/2;
      			int deltaY = (middle-pageSize.width)/2;
      			// The lower slot starts at the middle line; both slots are then moved 13 units
      			// toward that line.
      			if (locOnPage == 2)
      			{
        				g.translate(0,middle);
        				deltaY -= 13;
      			}
      			else
        				deltaY += 13;
        				
        			Rectangle newClip = new Rectangle();
        			// placeOfTopLeft picks the turn: 1 none, 2 a quarter turn clockwise, 3 a
        			// quarter turn counterclockwise, 4 a half turn. Cases 1 and 4 size the clip
        			// with width and height swapped, cases 2 and 3 in page order.
        			switch (placeOfTopLeft)
        			{
          				case 1 : {g.translate(deltaX, deltaY); newClip.setSize(pageSize.height, pageSize.width); break;}
          				case 2 : {g.translate(deltaX+pageSize.height, deltaY);((java.awt.Graphics2D) g).rotate(Math.PI/2); newClip.setSize(pageSize.width, pageSize.height); break;}
          				case 3 : {g.translate(deltaX, deltaY+pageSize.width);((java.awt.Graphics2D) g).rotate(-Math.PI/2); newClip.setSize(pageSize.width, pageSize.height); break;}
          				case 4 : {g.translate(deltaX+pageSize.height, deltaY+pageSize.width);((java.awt.Graphics2D) g).rotate(Math.PI); newClip.setSize(pageSize.height, pageSize.width); break;}
        		 	}
        			// The clip grows by the bleed on all sides so artwork can run past the trimmed
        			// edge.
        			Rectangle bleeedClip = new Rectangle(newClip);
        			bleeedClip.grow(SyncImage.kPrintBleed, SyncImage.kPrintBleed); 
        			g.setClip(bleeedClip);
        
        			// For the bottom half of a two-page drawing the content is shifted up by
        			// pageSize.width, then shifted back before the marks are drawn.
        			if (!drawingTopHalf)
         				g.translate(0, -pageSize.width);
        		paintComponent(g, true);
        			if (!drawingTopHalf)
        				g.translate(0, pageSize.width);
        	
        			if (drawMarks)
        				DrawMarks(g,  newClip, false); 
    	 	}
    	 	
    			g.setClip(svClip);	
    		
    		((java.awt.Graphics2D) g).setTransform(saveAT);
    }
  
  
  /**
   * Job page pageIndex is looked up in fPagePriningList; a 0 there returns NO_SUCH_PAGE, which
   * ends the job, and fPrinitng tells postPrinting whether the last call drew.
   */
  public int print(Graphics g, PageFormat pageFormat, int pageIndex) 
  {
     int result = Printable.NO_SUCH_PAGE;
     fPrinitng = false;
     pageFormat.setPaper(GetPrintingPaper());
     Dimension pageSize = new Dimension((int) pageFormat.getWidth(), (int) pageFormat.getHeight());

     // A true result from UpdateProgressMonitor is taken as a cancel request.
     if (!UpdateProgressMonitor(pageIndex)) 
     {
           if (fPagePriningList[pageIndex] != 0) 
           {
            // Double buffering is off only while this page draws and is turned on again after the
            // transform is restored.
            RepaintManager currentManager = RepaintManager.currentManager(this);
            currentManager.setDoubleBufferingEnabled(false);
            AffineTransform saveAT = ((java.awt.Graphics2D) g).getTransform();    			
            int thePage = fPagePriningList[pageIndex];
            if (thePage == kEmptyPage)
            {
              fPrinitng = true;
              result = Printable.PAGE_EXISTS;
            }
            else if (!fPrintingIsLocal && (CalFrame.kDoImposition || fCalendarPrintingStyle == fLargeIndigoPageStyle))
            {
                // Remote imposition places calendar pages in half-sheet slots on a 12x18 sheet; in
                // this branch the center-bound case works from pageIndex, not from the list entry.
                switch (fCalendarPrintingStyle)
                {
                  case f2xUSCenterBoundStyle :
                  {
                      Dimension realPageSize = pageSize;
                      if (PrivateLabelManager.doImposition())
                          realPageSize = CalTemplate.US;
                      // Job pages pair into sheet sides: 0 is the front of sheet 1, 1 its back, 2
                      // the front of sheet 2, up to 13, the back of sheet 7. A front holds
                      // realPage-2 over realPage+5; a back holds realPage-1 over realPage+6, each
                      // turned a half turn. Example: pageIndex 3 is the back of sheet 2 with pages
                      // 1 and 8.
                      int realPage = (pageIndex+2)/2;
                      boolean front = (pageIndex%2 == 0);
                      if ( realPage <= 7)
                      {
                        // Position marks sit 18 units in from the top-left and top-right corners.
                        DrawPositionMark(g, new Point(18,18));
                        DrawPositionMark(g, new Point(CalTemplate.P12X18.width-18,18));
                        if (front)
                        {
                          PrintPage(g, realPage-2, 1, 1, false, true, realPageSize, false);
                          if (realPage < 7)
                            PrintPage(g, realPage-2+7, 2, 1, false, true, realPageSize, false);
                        }
                        else
                        {
                          PrintPage(g, realPage-1, 1, 4, true, true, realPageSize, false);
                          if (realPage < 7)
                          {
                              if (realPage == 6)
                                  PrintPage(g, kEmptyPage, 2, 1, true, true, realPageSize, false);
                              else
                                  PrintPage(g, realPage-1+7, 2, 4, true, true, realPageSize, false);
                          }
                        }
                        fPrinitng = true;
                        result = Printable.PAGE_EXISTS;
                      }
                      else
                      {
                        fPrinitng = false;
                        result = Printable.NO_SUCH_PAGE;
                      }
                      break;
                  }
                  case f1xUSTopBoundStyle:
                  {
                      boolean isPortrait = (GetTemplate().GetPageFormat().getOrientation() == PageFormat.PORTRAIT) ? true : false; 
                      // Portrait pages are turned a quarter turn counterclockwise (case 3);
                      // landscape pages are placed unrotated (case 1).
                      int locOfTopLeft = isPortrait ? 3 : 1;
                      // Example: thePage 3 places page 1 in the upper slot and page 8 in the
                      // lower; thePage 7 fills only the upper slot.
                      if (thePage <= 7)
                      {
                        PrintPage(g, thePage-2, 1, locOfTopLeft, true, true, CalTemplate.US, false);
                        if (thePage < 7)
                          PrintPage(g, thePage-2+7, 2, locOfTopLeft, true, true, CalTemplate.US, false);
                        fPrinitng = true;
                        result = Printable.PAGE_EXISTS;
                      }
                      else
                      {
                        fPrinitng = false;
                        result =  Printable.NO_SUCH_PAGE;
                      }
                      break;
                  }
                  default :
                      // Any other style prints one whole page at index thePage-2, with crop marks
                      // when the private label asks for them.
                      PrintPage(g, thePage-2, 0, 0, false, PrivateLabelManager.getDrawCropMarksForCalendars(), GetTemplate().GetPageSize(), false);
                      fPrinitng = true;
                      result = Printable.PAGE_EXISTS;
              }
            } 
           else
           {
                // Logical page p maps to page-manager index p-2, so pages 2 to 13 become 0 to 11.
                switch (fCalendarPrintingStyle)
                {
                  case f2xUSCenterBoundStyle :
                  {
                      int realPage = 0;
                      boolean frontPage = false;
                      // Pages 14 and above are bottom halves: the drawing is moved up one page
                      // height so its lower half lands on this sheet. Example: thePage 15 gives
                      // realPage 0.
                      if (thePage <= 13)
                        realPage = thePage-2;
                      else
                      {
                        realPage = thePage-13-2;
                        g.translate(0,(int) -pageFormat.getHeight());
                        frontPage = true;
                      }
                      // Page 1 gives index -1 and is printed as the back cover, turned a half turn
                      // about the sheet center by translating one full page and then rotating.
                      if (thePage == 1)
                      {
                        g.translate((int) pageFormat.getWidth(), (int) pageFormat.getHeight());
                        ((java.awt.Graphics2D) g).rotate(Math.PI);
                        PrintPage(g, realPage, 0, 0, true, false, pageSize, fPrintingIsLocal, true);
                        break;
                      }
                      // Bottom pages pass the page height as their offset so PrintPage clips their
                      // bleed downward; crop marks go only on bottom pages printed remotely when
                      // the label allows them.
                      PrintPage(g, realPage, 0, (frontPage ? (int) pageFormat.getHeight() : 0), true, 
                        (frontPage && !fPrintingIsLocal && PrivateLabelManager.getDrawCropMarksForCalendars()), pageSize, fPrintingIsLocal);
                      break;
                  }
                  default :
                      PrintPage(g, thePage-2, 0, 0, true, !fPrintingIsLocal && PrivateLabelManager.getDrawCropMarksForCalendars(), pageSize, fPrintingIsLocal);
                      break;
                }
                fPrinitng = true;
                result = Printable.PAGE_EXISTS;
           }
            ((java.awt.Graphics2D) g).setTransform(saveAT);
           currentManager.setDoubleBufferingEnabled(true);
    		}
  	} 
  	 else
  	 {
      // Cancelling sets the flag that printingCanceled reports and ends the job.
      fPrintingCanceled = true;
      fPrinitng = false;
      result = Printable.NO_SUCH_PAGE;
  	 }
  	 return result;
  }

  public boolean printingCanceled()
  {
    return fPrintingCanceled;
  }

  public int getPrefferedScreenDumpIndex() 
  {
   	return -1;
  }
  
  public Icon getAsIcon(Dimension d, int page, boolean doFrame)
  {
    // fForceImages stays true only while this icon is painted and is reset before returning.
    fForceImages = true;
    if (page != GetVisibaleMonth())
    {
      fPageManager.GoToPage(page);
      try { 
        // The page is built on the Swing thread when possible; if that fails it is built on the
        // current thread.
        com.dordefen.shared.swing.SwingTools.safeInvokeAndWait(
            new Runnable() {
                public void run()
                {
                  fPageManager.BuildPage();
                }
              });
      }
      catch (Exception ex)
      {
        fPageManager.BuildPage();
      }
    }
    Dimension pageSize = GetPageSize();
    int w = pageSize.width;
    int h = pageSize.height;
    Dimension localD = new Dimension(d);
    // Keeps the page's aspect ratio inside d. Example: d of 100×100 and a 600×400 page give
    // 100×66, and scale 66/400 = 0.165.
    if (w > h)
      localD.height = (int) (((float) localD.width)*h/w);
    else
      localD.width = (int) (((float) localD.height)*w/h);
    // The display scale is swapped only for this paint and restored afterward.
    double saveSacle = GetScale();
    double scale = (((double) localD.height)/h);
    SetScale(scale);
    BufferedImage bi = new BufferedImage(localD.width, localD.height, BufferedImage.TYPE_INT_RGB);
    Graphics2D big = bi.createGraphics();
    big.setClip(0,0,w,h);
    paintComponent(big, false);
    if (doFrame)
    {
        // The frame uses the component's bounds, not the image size.
        Rectangle bounds = getBounds();
        big.setColor(java.awt.Color.black);
      big.setClip(0,0,bounds.width+1,bounds.height+1);
        big.drawRect(0,0,bounds.width-1,bounds.height-1);
    }
    SetScale(saveSacle);
    fForceImages = false;
    return new ImageIcon(bi);
  }
  
  public BufferedImage getScreenDump(int page, boolean doFrame, double useScale)
  {
    return getScreenDump(page, doFrame, useScale, true);
  }
  
  /**
   * Draws page page into an ARGB image sized to the template's page format at useScale, e.g. a
   * 600-unit width at 0.5 gives 300 pixels, then restores the scale.
   */
  public BufferedImage getScreenDump(int page, boolean doFrame, double useScale, boolean doBottom)
  {
    fForceImages = true;
    fPageManager.GoToPage(page);
    fPageManager.BuildPage();
    double scale = GetScale();
    SetScale(useScale);
    int w =(int)  (GetTemplate().GetPageFormat().getWidth()*useScale);
    int h =(int)  (GetTemplate().GetPageFormat().getHeight()*useScale);
    BufferedImage bi = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
    Graphics2D big = bi.createGraphics();
    java.awt.geom.AffineTransform saveAT = big.getTransform();
    // On two-per-sheet templates, doBottom shifts up one image height so the lower page of the
    // drawing fills the image.
    if (((CalTemplate) fTheTemplate).GetPagesPerSheet() > 1 && doBottom)
      big.translate(0,-h);
    paintComponent(big, false);
    big.setTransform(saveAT);
    if (doFrame)
    {
        Rectangle bounds = getBounds();
        big.setColor(java.awt.Color.black);
        big.drawRect(0,0,bounds.width-1,bounds.height-1);
    }
    SetScale(scale);
    fForceImages = false;
    return bi;
  }

  public void YearPrefChanged(int newYear, File newYearFile)
  {
  	File nextYear = null;
  	int startingMonth = GetCalendar().GetStatingMonth();
  	// A calendar that starts after month 0 runs into the next year and needs that year's file; if
  	// none is found, it falls back to starting at month 0.
  	if (startingMonth > 0)
  	  nextYear = Wizard.GetYearFileName(newYear+1);
  	if (nextYear == null)
  	  startingMonth = 0;
    CalChangedCommand cmd = new CalChangedCommand(GetWindow(), this, fTheCalender, newYear, startingMonth, newYearFile, nextYear);
    cmd.doIt();
  }
  
  public void TemplatePrefChanged(File newTemplateFileName)
  {
    // The template change is carried out by the command, not here.
    CalChangedCommand cmd = new CalChangedCommand(GetWindow(), this, fTheTemplate, newTemplateFileName);
    cmd.doIt();
  }
  
  public void LayoutDropped(LayoutInfo layout, Point mouse)
  {
  	Dimension pageSize = ((CalTemplate) fTheTemplate).GetPageSize();
  	int pagesPerSheet = ((CalTemplate) fTheTemplate).GetPagesPerSheet();
  	int pageIndex =GetCurrentPage().GetPageIndex();
  	// The command receives the templates of the current page together with the page size and
  	// count, so it can place the dropped layout relative to the mouse point.
  	CalLayoutChangedCommand cmd = new CalLayoutChangedCommand(GetWindow(), this,
  													GetTemplate().GetPageTemplates(GetCurrentPage().GetPageIndex()),	
  													layout, mouse, pageSize, pagesPerSheet, pageIndex);
    cmd.doIt();
  }
  
  public void TemplateChanged()
  {
  	CalendarTemplateDialog dialog = new CalendarTemplateDialog(GetFrame());
  	dialog.setVisible(true);
  	// The warning appears only after a template is applied; the dialog is disposed in either case.
  	if (dialog.GetStatus() == Alert.kDoOK)
  	{
    	CalChangedCommand cmd = new CalChangedCommand(GetWindow(), this, fTheTemplate, dialog.getSelectedTemplate());
    	cmd.doIt();
    	
    	String msg = Messages.getWrappedString("MonthCanvas.CHANGE_WARNING_1") + "\n\n" +
    		     Messages.getWrappedString("MonthCanvas.CHANGE_WARNING_2") + "\n\n" +
    		     Messages.getWrappedString("MonthCanvas.CHANGE_WARNING_3") + "\n\n" ;
    	
    	SwingTools.showMessageDialog(GetWindow().GetFrame(), msg);
   	}
   	dialog.dispose();
    Utils.brief_pause();
  }
  
  public void PrefChanged()
  {
    Wizard dialog = new Wizard(GetFrame(), this);
    dialog.setVisible(true);
    if (dialog.GetStatus() == Alert.kDoOK)
    {
        // On OK one command applies the wizard's settings to both the calendar and the template.
        CalChangedCommand cmd = new CalChangedCommand(GetWindow(), this, fTheCalender, fTheTemplate, dialog);
        cmd.doIt();
    }
    dialog.dispose();
    Utils.brief_pause();
  }
  
  public String getPaneType()
  {
    return new String("Calendar");
  }

  /**
   * Stores and rebuilds a canvas as a property map under the signature MonthCanvas.
   */
  public static com.dordefen.shared.storage.MySettingsTranslator kTranslator = new com.dordefen.shared.storage.MySettingsTranslator()
  {
    public String getSignature() { return "MonthCanvas"; }
    public boolean canEncode(Object o) { return (o instanceof MonthCanvas); }
    public Map encode(Object o)
    {
      MyMap props = new com.dordefen.shared.util.MyMap();
      MonthCanvas canvas = (MonthCanvas) o; 
      props.put("fFileType", canvas.getPaneType());
      props.put("fTheCalender", canvas.fTheCalender);
      props.put("fTheTemplate", canvas.fTheTemplate);
      props.put("fUserInfo", canvas.fUserInfo);
      props.put("fTranslationTable", canvas.fTranslationTable);
      // Only the page index is stored for the page manager, not the manager itself.
      props.put("visibalePage", canvas.fPageManager.GetVisibalePage());
      return props;
    }
    
    // The new canvas has no window and no page manager; the stored page is parked in
    // tempVisiablePage for postRead to return.
    public Object decode(MyMap map)
    {
      MonthCanvas canvas = new MonthCanvas();
      canvas.fTheCalender = (CalendarMgr) map.get("fTheCalender");
      canvas.fTheTemplate = (CalTemplate) map.get("fTheTemplate");
      canvas.fUserInfo = (UserInfo) map.get("fUserInfo");
      canvas.fTranslationTable = (TranslationTable) map.get("fTranslationTable");
      // Maps without the key restore page 0.
      tempVisiablePage = map.get("visibalePage", 0);
      return canvas;
    }
  };
  
  /**
   * Static, so it is shared by every canvas: postRead returns whatever the most recent decode
   * stored.
   */
  public static int tempVisiablePage;
  
  /**
   * Collects image files from the calendar, template and user info; the translation table is not
   * asked.
   */
  public void getImageList(Vector fileList) 
  {
  	fTheCalender.getImageList(fileList);
    fTheTemplate.getImageList(fileList);
    fUserInfo.getImageList(fileList);
  }

  /**
   * Takes the parts from the decoded pane, lets each finish reading against this canvas, and
   * returns the page saved at decode time.
   */
  public int postRead(Map fileMap, DrawingPane dp) 
  {
    fTheCalender = dp.GetCalendar();
    fTheTemplate = (CalTemplate) dp.GetTemplate();
    fUserInfo = dp.GetUserInfo();
  	fTranslationTable = dp.GetTranslationTable();
  	
    fTheCalender.postRead(fileMap, this);
    fTheTemplate.postRead(fileMap, this);
    fUserInfo.postRead(fileMap, this);
    // The table is pointed at the calendar this canvas now owns.
    fTranslationTable.SetCalendar(fTheCalender);
    
    return tempVisiablePage;
  }
  
  /**
   * Saves the calendars all stuff to <code>fileName</code>. It returns null in case of failur
   * and the file name in case of success.
   */
  public File Save(File fileName)
  {		
		Cursor theCursor = getCursor();
		com.bridevik.calendar.util.CalDataOutputStream stream = null;
		try
		{
			setCursor(new Cursor(Cursor.WAIT_CURSOR));
       
      // Open reads this version to decide which parts the file holds.
      int fileVersionNumber = V13;
         File tempFile = fileName;
            stream =  new com.bridevik.calendar.util.CalDataOutputStream(new BufferedOutputStream(new FileOutputStream(tempFile)));
            // The signature is checked by Open and RecoverFile, and the writes below must stay in
            // the order they read.
            stream.writeUTF("NRAYpgi2001Mbr");
         stream.writeInt(fileVersionNumber);
                
      fTheCalender.Save(stream);
      fTheTemplate.Save(stream);
      fUserInfo.Save(stream);
      fTranslationTable.Save(stream);
      // The visible page is written last; Open reads it only from version V8 on.
      stream.writeInt(fPageManager.GetVisibalePage());

      
      stream.flush();
		  setCursor(theCursor);
		  stream.close();
			stream = null;
		  
		  return fileName;	
		}
		catch (Exception	e)
		{
      Debug.debug(e);
      // On any failure the stream is closed and a message shown; null tells the caller the save
      // did not succeed.
      closeQuietly(stream);
      String msg = Messages.getWrappedString("MonthCanvas.WRITE_ERROR_MESSAGE_1") + "\n\n" +
                       Messages.getWrappedString("MonthCanvas.WRITE_ERROR_MESSAGE_2", e.getMessage()) + "\n\n" +
                       Messages.getWrappedString("MonthCanvas.WRITE_ERROR_MESSAGE_3") + "\n\n" +
                       Messages.getWrappedString("MonthCanvas.WRITE_ERROR_MESSAGE_4") + "\n\n" +
                       Messages.getWrappedString("MonthCanvas.WRITE_ERROR_MESSAGE_5") + "\n\n";
      SwingTools.showMessageDialog(this, msg);
			setCursor(theCursor);
			return null;
		}
  }
  
	/**
	 * Fallback reader used by Open after a failed read: it uses each part's RecoverFile and always
	 * lands on the cover page, returning null when the signature does not match or reading fails.
	 */
	private File RecoverFile(File fileName)
	{
  	    com.bridevik.calendar.util.CalDataInputStream stream;
        File result = null;
        java.io.FileInputStream file = null;
        stream = null;
        try
        {
            file = new FileInputStream(fileName);
            // A 131072-byte (128 KiB) buffer for the reads.
            stream = new com.bridevik.calendar.util.CalDataInputStream(new BufferedInputStream(file, 131072));
          String fileSignature = stream.readUTF();
                
            if ("NRAYpgi2001Mbr".equals(fileSignature))
            {
              int version = stream.readInt();
              
              fTheCalender.RecoverFile(stream, version);
              fTheTemplate.RecoverFile(stream, version);
              fUserInfo.RecoverFile(stream, version); 
              // Files older than V5 have no translation table section.
              if (version >= V5)   
                fTranslationTable.RecoverFile(stream, version);
              int pageIndex = Year.kCoverPage;
              GetWindow().BuildMonthMenu();
            SetPrefereSize();
              GoToPage(pageIndex);
              GetWindow().updateMonthChoice(pageIndex+1);
              result = fileName;
          }
        }
        catch (Exception e)
        {
          result = null;
          com.dordefen.shared.util.Debug.debug(e);
        }
        finally
        {
        	// Close failures are only logged.
        	try { file.close(); stream.close(); } catch (Exception ex) { Debug.debug(ex); } 
        	stream = null;
        	file = null;
        }
    return result;
	}
  
	public File Open(File fileName)
	{
  		Cursor theCursor = getCursor();
		File result = null;
        // Drawing is blocked while the parts are replaced and re-enabled after the finally block,
        // whatever the outcome.
        fCanDraw = false;
        
        java.io.FileInputStream file = null;
        com.bridevik.calendar.util.CalDataInputStream stream = null;
		try
		{
      		setCursor(new Cursor(Cursor.WAIT_CURSOR));
            file = new FileInputStream(fileName);
            stream = new com.bridevik.calendar.util.CalDataInputStream(new BufferedInputStream(file, 131072));
          String fileSignature = stream.readUTF();
            if ("NRAYpgi2001Mbr".equals(fileSignature))
            {
              int version = stream.readInt();
              
              fTheCalender.Read(stream, version);
              fTheTemplate.Read(stream, version);
              fUserInfo.Read(stream, version); 
              if (version >= V5)   
                fTranslationTable.Read(stream, version);
          // Files before V8 store no page index, so they open at the cover page.
          int pageIndex =  version >= V8 ? stream.readInt() : Year.kCoverPage;
              GetWindow().BuildMonthMenu();
            SetPrefereSize();
              GoToPage(pageIndex);
          DoUpdate();
          GetWindow().updateMonthChoice(pageIndex+1);
    		    result = fileName;
      }
      else
      {
        // A wrong signature shows a message and returns null without trying recovery.
        SwingTools.showMessageDialog(this, Messages.getString("MonthCanvas.FILE_TYPE_ERROR", fileName));
        result = null;
            }
		}
		catch (Exception e)
		{
      Debug.debug(e);
            // An exception without a message is reported with a generic corruption text.
            String message = e.getMessage() == null ? Messages.getString("MonthCanvas.CURUPTION_ERROR_TYPE") : e.getMessage();
      JOptionPane.showMessageDialog(this, Messages.getString("MonthCanvas.OPEN_ERROR_MESSAGE_1", message) + ")\n\n" + Messages.getWrappedString("MonthCanvas.OPEN_ERROR_MESSAGE_2"));
      // After the error, the same file is read again through RecoverFile.
      result = RecoverFile(fileName);
      if (result == null)
      {
        JOptionPane.showMessageDialog(this, Messages.getWrappedString("MonthCanvas.FILE_CURUPTED_MESSAGE"));      
        }
        }
        finally
        {
            setCursor(theCursor);
            UpdateMenus();
            try { file.close(); stream.close(); } catch (Exception ex) { Debug.debug(ex); }
            stream = null;
            file = null;
		}
      fCanDraw = true;
		return result;
	}
  
  public Number getProductID()
  {
    return (((CalTemplate) fTheTemplate).getProductID());
  }

  public boolean growsForBleed(boolean doImposition, boolean mightBleed)
  {
    // The page grows for bleed only when imposition is off and the product is not the 12x18
    // calendar.
    return !doImposition && GetTemplate().getProductID().intValue() != CalFrame.kProduct_12x18_Calendar.product_id;
  }
  
  public PageFormat getPageFormat(boolean doImposition, boolean mightBleed)
  {
    PageFormat p;
    // Without imposition the template's own format is returned; with it a fresh PageFormat carries
    // a copy of the printing paper.
    if (!doImposition)
      p = GetTemplate().GetPageFormat();
    else
    {
      p = new PageFormat();
      p.setPaper(GetPrintingPaper());
    }
    return p;
  }

  public void repaint()
  {
  	// Repaints the parent when there is one, so surrounding parts are redrawn too.
  	Component p = getParent();
  	if (p == null)
  		super.repaint();
  	else
  		p.repaint();
  }
  public void repaint(Rectangle r)
  {
  	// The rectangle is ignored and the whole area is repainted.
  	repaint();
  }

  public PageFormat getActualPageFormat()
  {
    return GetTemplate().GetPageFormat();
  }
}
