/*
 * Builds the calendar editing window. It adds calendar menu items and a dates toolbar around one
 * month canvas, and keeps a 13-entry page list (a cover plus twelve months) in step with that
 * canvas. Edits from dialogs and the slider become commands applied to the canvas's template. Each
 * day-style dialog edits a clone of the template's day info, and only an accepted dialog (status
 * 1) reaches a PrefCommand, so a cancelled dialog leaves the template as it was. The canvas must
 * be initialised before the page list and toolbar are built, because both read its calendar and
 * template; the class also writes the job out as XML and as a metadata map, and has a static
 * wizard entry point that opens a frame.
 */
package com.bridevik.calendar.main;

import com.dordefen.shared.storage.MyFileFilter;
import com.dordefen.shared.swing.SwingTools;
import com.dordefen.shared.swing.safe.JFactory;
import com.dordefen.shared.util.Debug;
import com.bridevik.Messages;
import com.bridevik.calendar.BaseApplication;
import com.bridevik.calendar.Wizard;
import com.bridevik.calendar.calendar.Alert;
import com.bridevik.calendar.calendar.CellBorderDialog;
import com.bridevik.calendar.calendar.DaysHeaderDialog;
import com.bridevik.calendar.calendar.DaysLOcationsDialog;
import com.bridevik.calendar.calendar.DaysStyleDialog;
import com.bridevik.calendar.calendar.NewCalInfo;
import com.bridevik.calendar.commands.Command;
import com.bridevik.calendar.commands.DatesTranparencyCommand;
import com.bridevik.calendar.commands.PrefCommand;
import com.bridevik.calendar.dialogs.CalendarWizard;
import com.bridevik.calendar.dialogs.CalendarWizardInfo;
import com.bridevik.calendar.template.CalTemplate;
import com.bridevik.calendar.template.JCalendaTemplatePanel;
import com.bridevik.calendar.template.JCalendarLayoutPanel;
import com.bridevik.calendar.template.TemplateDay;
import com.bridevik.calendar.util.Environment;
import com.bridevik.calendar.util.Utils;
import com.bridevik.framework.menus.MySlider;
import com.bridevik.framework.utils.PrivateLabelManager;
import com.bridevik.framework.utils.UserPrefs;
import com.bridevik.imaging.ImageUtils2;
import com.bridevik.laf.TransparencyLevel;
import com.bridevik.platform.ApplicationEnvironment;
import com.bridevik.porting.Porting;
import com.bridevik.ui.ContentTabs;

import java.awt.Dimension;
import java.awt.Image;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.util.Map;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JToolBar;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class CalFrame extends WindowFrame implements BaseWindow ,FrameCommandHandler
{
	/**
	 * Starts locked. It is toggled only by jMenuPersonalCalendarlookDateLockedActionPerformed and
	 * read through getBaseGridItemLocked. The menu item and checkbox show the action that is
	 * available, so while the grid is locked they read "unlock".
	 */
	private boolean fDateGridLocked=true;
	/**
	 * Guards BuildPageListPanel, which runs again on every BuildMonthMenu, so the selection
	 * listener is registered once rather than once per rebuild.
	 */
	private boolean fPageListListenerAdded;

	public static final boolean	kAllow85x11 = true;
	private MonthCanvas		    fMonthView = new MonthCanvas();		  /* the canvas with the calendar itself */


	public String getType(){return "cal";}

	public CalFrame (NewCalInfo 	calInfo,  BaseApplication			theApplication)
	{
		super(theApplication,0);

		// fFilePosix is read from the static GetFileFilter, so it is a static field and this
		// assignment applies to every frame of the class, not only this instance.
		fFilePosix="cal";
		if(fSupportExport){
			jMenuFile.add(JFactory.newJSeparator());
			jMenuFileExportAsTemplate = JFactory.newJMenuItem(Messages.getString("CalFrame.EXPORT_AS_TEMPLATE"),null,new ActionListener(){
				public void actionPerformed(ActionEvent ae){jMenuFileExportAsTemplateActionPerformed(ae);}
			});
			jMenuFile.add(jMenuFileExportAsTemplate);
			jMenuFile.add(JFactory.newJSeparator());
		}

		// The calendar items are inserted at fixed positions 0 to 6 of the personal menu, so they
		// sit ahead of any items the superclass already placed there; changing one index shifts
		// the others.
		jMenuPersonalSetTemplate = JFactory.newJMenuItem(Messages.getString("CalFrame.SELECT_TEMPLATE"),Messages.getString("CalFrame.SELECT_TEMPLATE_TEXT"),new ActionListener(){
			public void actionPerformed(ActionEvent ae)
			{
				jMenuPersonalSetTemplateActionPerformed(ae);
			}
		});
		jMenuPersonal.add(jMenuPersonalSetTemplate,0);

		jMenuPersonalCustomise = JFactory.newJMenuItem(Messages.getString("CalFrame.CALENDAR_HOLIDAYS"),Messages.getString("CalFrame.CALENDAR_HOLIDAYS_TEXT"),new ActionListener(){
			public void actionPerformed(ActionEvent ae){	jMenuPersonalCustomiseActionPerformed(ae);}
		});
		jMenuPersonal.add(jMenuPersonalCustomise,1);

		JMenu jMenuEvenets=JFactory.newJMenu(Messages.getString("CalFrame.EVENTS"));
		jMenuPersonal.add(jMenuEvenets,2);

		jMenuPersonalInsertEvents = JFactory.newJMenuItem(Messages.getString("CalFrame.MANAGE_EVENTS"),Messages.getString("CalFrame.MANAGE_EVENTS_TEXT"),new ActionListener(){
			public void actionPerformed(ActionEvent ae){ jMenuPersonalMangeEventsActionPerformed(ae);}
		});
		jMenuEvenets.add(jMenuPersonalInsertEvents);

		jMenuPersonalInsertEvent= JFactory.newJMenuItem(Messages.getString("CalFrame.INSERT_EVENT"),Messages.getString("CalFrame.INSERT_EVENT_TEXT"),new ActionListener(){
			public void actionPerformed(ActionEvent ae){jMenuPersonalInsertEventActionPerformed(ae);}
		});
		jMenuEvenets.add(jMenuPersonalInsertEvent);


		jMenuPersonalInsertMiniMonth = JFactory.newJMenu(Messages.getString("CalFrame.INSERT_THUMBNAIL"));
		jMenuPersonal.add(jMenuPersonalInsertMiniMonth,3);

		jMenuPersonalInsertMiniMonthAll=JFactory.newJMenuItem(Messages.getString("CalFrame.ADD_TO_ALL"), null,new ActionListener(){
            public void actionPerformed(ActionEvent ae){ jMenuPersonalInsertMiniMonthAllActionPerformed();}
        });
		jMenuPersonalInsertMiniMonth.add(jMenuPersonalInsertMiniMonthAll);
		jMenuPersonalInsertMiniMonth.add(JFactory.newJSeparator());
		jMenuPersonalInsertMiniMonthPrev=JFactory.newJMenuItem(Messages.getString("CalFrame.PREV_MONTH"), null,new ActionListener(){
			public void actionPerformed(ActionEvent ae){ jMenuPersonalInsertMiniMonthActionPerformed(-1);}
		});
		jMenuPersonalInsertMiniMonth.add(jMenuPersonalInsertMiniMonthPrev);
		jMenuPersonalInsertMiniMonthThis=JFactory.newJMenuItem(Messages.getString("CalFrame.CURRENT_MONTH"), null,new ActionListener(){
			public void actionPerformed(ActionEvent ae){ jMenuPersonalInsertMiniMonthActionPerformed(0);}
		});
		jMenuPersonalInsertMiniMonth.add(jMenuPersonalInsertMiniMonthThis);
		jMenuPersonalInsertMiniMonthNext=JFactory.newJMenuItem(Messages.getString("CalFrame.NEXT_MONTH"), null,new ActionListener(){
			public void actionPerformed(ActionEvent ae){ jMenuPersonalInsertMiniMonthActionPerformed(1);}
		});
		jMenuPersonalInsertMiniMonth.add(jMenuPersonalInsertMiniMonthNext);

		jMenuPersonalCalendarlook = JFactory.newJMenu(Messages.getString("CalFrame.CALENDAR_LOOK"));
		jMenuPersonal.add(jMenuPersonalCalendarlook,4);

		// Any failure of the toggle is logged and swallowed, so a menu click never lets an
		// exception escape the listener.
		jMenuPersonalCalendarlookDateLocked = JFactory.newJMenuItem(Messages.getString("CalFrame.UNLOCK_GRID"),null,new ActionListener(){
			public void actionPerformed(ActionEvent ae){
			  try{  jMenuPersonalCalendarlookDateLockedActionPerformed(ae); }
			  catch (Throwable e){Debug.debug(e);}
			}
		});
		jMenuPersonalCalendarlook.add(jMenuPersonalCalendarlookDateLocked);
		jMenuPersonalCalendarlook.add(JFactory.newJSeparator());

		jMenuPersonalCalendarlookDaysHeader = JFactory.newJMenuItem(Messages.getString("CalFrame.DATE_HEADER"),null,new ActionListener(){
			public void actionPerformed(ActionEvent ae){
					jMenuPersonalCalendarlookDaysHeaderActionPerformed(ae);
			}
		});
		jMenuPersonalCalendarlook.add(jMenuPersonalCalendarlookDaysHeader);

		jMenuPersonalCalendarlookColorsFonts = JFactory.newJMenuItem(Messages.getString("CalFrame.COLOR_FONTS"),null,new ActionListener(){
			public void actionPerformed(ActionEvent ae){
				jMenuPersonalCalendarlookColorsFontsActionPerformed(ae);
			}
		});
		jMenuPersonalCalendarlook.add(jMenuPersonalCalendarlookColorsFonts);

		jMenuPersonalCalendarlookDayContents = JFactory.newJMenuItem(Messages.getString("CalFrame.DAY_CONTENTS"),null,new ActionListener(){
			public void actionPerformed(ActionEvent ae){
				jMenuPersonalCalendarlookDayContentsActionPerformed(ae);
			}
		});
		jMenuPersonalCalendarlook.add(jMenuPersonalCalendarlookDayContents);

		jMenuPersonalCalendarlookDayFrameStyle = JFactory.newJMenuItem(Messages.getString("CalFrame.DAY_STYLE"),null,new ActionListener(){
			public void actionPerformed(ActionEvent ae){
				jMenuPersonalCalendarlookDayFrameStyleActionPerformed(ae);
			}
		});
		jMenuPersonalCalendarlook.add(jMenuPersonalCalendarlookDayFrameStyle);

		jMenuPersonalLocalize = JFactory.newJMenuItem(Messages.getString("CalFrame.LOACALOZE"),Messages.getString("CalFrame.LOACALIZE_TEXT"),new ActionListener(){
			public void actionPerformed(ActionEvent ae){jMenuPersonalLocalizeActionPerformed(ae);}
		});
		jMenuPersonal.add(jMenuPersonalLocalize,5);

		jMenuPersonal.add(JFactory.newJSeparator(),6);

		// The canvas must be initialised here, before BuildPageListPanel and getDatesToolBar. The
		// page list reads month names and years from its calendar, and the slider takes its
		// starting value from the template's day info.
		fMonthView.initCalendar(this,calInfo);
		fMonthView.setVisible(true);
		fMonthView.setLocation(new Point(0,0));

		Messages.getString("CalFrame.FRONT_COVER");
		int propertyIndex=-1;

		BuildPageListPanel();
		SetupImagePanel();

		JToolBar datesPanel=getDatesToolBar();
		fControlsPanel.addControls(4,SwingTools.wrapAtNaturalSize(datesPanel));

		JToolBar nonepanel=getNoneToolBar();
		fControlsPanel.setDefault(nonepanel);

		initComponentsCompleted();
		// Reloads the resource tabs from the current template's product id, so it runs last, once
		// the template exists.
		updateToolsTabs();
	}

	private JToolBar getNoneToolBar() {
		// Default toolbar, used when no more specific control set applies; updateMenus later shows
		// or hides its back-cover button.
		JToolBar nonepanel=getJToolBar();
		 BackoverButton= WindowFrame.createTextButton(Messages.getString("CalFrame.BACK_COVER"),Messages.getString("CalFrame.BACK_COVER_TEXT"),new ActionListener() {
			 public void actionPerformed(ActionEvent ae){BackoverButtonActionPreformed();}
		 });
		 nonepanel.add(SwingTools.wrapAtNaturalSize(BackoverButton));
		 return nonepanel;
	}

	private JToolBar getDatesToolBar()
	{
		JToolBar datesPanel=getJToolBar();
		// Each toolbar button reuses the matching menu handler and passes a null event; none of
		// those handlers reads the event.
		JButton daysHeader= WindowFrame.createTextButton(Messages.getString("CalFrame.DAYS_HEADER"), new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				CalFrame.this.jMenuPersonalCalendarlookDaysHeaderActionPerformed(null);
			}
		});
		datesPanel.add(SwingTools.wrapAtNaturalSize(daysHeader));

		datesPanel.addSeparator(new Dimension(2,24));
		JButton DaysCF= WindowFrame.createTextButton(Messages.getString("CalFrame.COLOR_SFONTS"), new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				CalFrame.this.jMenuPersonalCalendarlookColorsFontsActionPerformed(null);
			}
		});
		datesPanel.add(SwingTools.wrapAtNaturalSize(DaysCF));

		datesPanel.addSeparator(new Dimension(2,24));
		JButton dayContent= WindowFrame.createTextButton(Messages.getString("CalFrame.DATE_CONTENT"), new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				CalFrame.this.jMenuPersonalCalendarlookDayContentsActionPerformed(null);
			}
		});
		datesPanel.add(SwingTools.wrapAtNaturalSize(dayContent));

		datesPanel.addSeparator(new Dimension(2,24));
		JButton dayStyle= WindowFrame.createTextButton(Messages.getString("CalFrame.DATE_STYLE"),new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				CalFrame.this.jMenuPersonalCalendarlookDayFrameStyleActionPerformed(null);
			}
		});
		datesPanel.add(SwingTools.wrapAtNaturalSize(dayStyle));
		datesPanel.addSeparator(new Dimension(15,24));

		// The slider spans 0 to 100 and starts at the template's current day transparency. Its
		// listeners preview and commit changes only through the press, drag and release cycle
		// below.
		fDaysTranparencySlider=new MySlider(0,100,fMonthView.GetTemplate().GetDayInfo().getTransapency());
		ImageIcon fadeIcon=new ImageIcon(getToolkit().getImage("resource/fade.png"));
		String fadeToolTip=Messages.getString("CalFrame.FADE_TEXT");
		datesPanel.add(SwingTools.wrapAtNaturalSize(fDaysTranparencySlider.wrap(true, JFactory.newJLabel(fadeIcon,4,fadeToolTip))));

		fDaysTranparencySlider.addChangeListener(new ChangeListener(){
				public void stateChanged(ChangeEvent e){daysTranparencySliderChanged(e);}
		});

		fDaysTranparencySlider.addMouseListener(new MouseAdapter(){
			public void mousePressed(MouseEvent e){daysTranparencySliderPressed(e);}
			public void mouseReleased(MouseEvent e){daysTranparencySliderReleased(e);}
		});

		 // The checkbox mirrors the lock state inversely: selected means unlocked, and the icon
		 // follows the same rule.
		 fUnlockDatePlain=JFactory.newJCheckBox( Messages.getString("CalFrame.UNLOCK_GRID"));
		 fUnlockDatePlain.setOpaque(false);
		 fUnlockDatePlain.setSelected(!fDateGridLocked);
		 fUnlockDatePlain.setIcon(!fDateGridLocked ? unlockIcon:lockIcon	);
		 fUnlockDatePlain.putClientProperty(Porting.getPortingUI().getUISettings().DO_NOT_USE_SUBSTANCE_FG   , new Boolean(true));
		 fUnlockDatePlain.setForeground(Porting.getPortingUI().getUISettings().getDarkColor());
		 fUnlockDatePlain.setFocusable(false);

		Porting.getPorting().setToolbarButtonsRollOver(fUnlockDatePlain);
		// A click first toggles the checkbox itself; the handler then resets its text, icon and
		// selection from fDateGridLocked, which keeps the checkbox and the menu item consistent.
		fUnlockDatePlain.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent e) {
				jMenuPersonalCalendarlookDateLockedActionPerformed(null);
			}
		});



		datesPanel.addSeparator(new Dimension(2,24));
		datesPanel.add(SwingTools.wrapAtNaturalSize(fUnlockDatePlain));

		return datesPanel;
	}

	protected JPageListPanel newPageListPanel()
	{
		 return new JPageListPanel(true);
	}

	/**
	 * These field initialisers run after the superclass constructor returns but before the
	 * constructor body, so both icons exist by the time getDatesToolBar uses them.
	 */
	ImageIcon unlockIcon=new ImageIcon(getToolkit().getImage("resource/grid_unlock.png"));
	ImageIcon lockIcon=new ImageIcon(getToolkit().getImage("resource/grid_lock.png"));

	JCalendarLayoutPanel calLayouts;
	JCalendaTemplatePanel calTemplates;


	protected ContentTabs buildResourcesPanel()
	{
		// Adds the layout panel at tab position 0 and the template panel at position 7 of the
		// inherited tabs. updateToolsTabs later reloads both for the template's product id.
		ContentTabs tab=super.buildResourcesPanel();

		calLayouts=new JCalendarLayoutPanel(  54,2);
		tab.addTab(0, calLayouts);
		calTemplates=new JCalendaTemplatePanel( 54,2,true);
		tab.addTab(7, calTemplates);
		return tab;
	}



	public void preFill(CalendarWizardInfo wizardInfo)
	{
			// Both year files are passed because a calendar that starts at a month other than the
			// first runs into the next year. Reload must come before BuildMonthMenu, since the
			// page list labels read month names and years from the reloaded calendar.
			fMonthView.GetCalendar().Reload(					wizardInfo.getYear(),
																		   wizardInfo.getStartingMonth(),
																		   wizardInfo.getWeekStartsOn(),
																		   Wizard.GetYearFileName(wizardInfo.getYear()),
																		   Wizard.GetYearFileName(wizardInfo.getYear()+1)

														);
			fMonthView.GetWindow().BuildMonthMenu();

			// The new template is built from the wizard's template file and installed on the
			// canvas before SetContent fills it with the wizard's images and captions.
			CalTemplate template=CalTemplate.factoryMethod(wizardInfo.getTemplateFileName(),Environment.getImagesFolder(), wizardInfo.getProductID(),fMonthView);
			fMonthView.SetTemplate(template);
			fMonthView.GetCalendar().SetShowLoacals(wizardInfo.getVisibaleLocals());
			template.SetContent(wizardInfo.getImageFiles(),null,wizardInfo.getCaptionVector());
			if(wizardInfo.getShowMiniMonth())
			{
				// Thumbnail months are added automatically only when the wizard asked for them.
				template.AutoAdd();
			}

			// The wizard's events replace the existing user events rather than being merged with
			// them.
			fMonthView.GetUserInfo().ReplaceUserEvents(wizardInfo.getCalendarEevents());
			SetupImagePanel();

			//now fill the project's Image information from prefill images...
			if(wizardInfo.getImageFiles()!=null){
				updateImagePanel(wizardInfo.getImageFiles());
			}

		// Marks the project as modified, then refreshes the window and redraws the canvas so the
		// new template and content appear.
		markForSave(true);
		fMonthView.GetWindow().ThingsChanged();
		fMonthView.DoUpdate();
	}

	public Desktop CreateDesktop() {
		return new CalendarDesktop(this, getDrawingPane());
	}

	public void dispose(){
		// Releases the canvas's resources before the window itself is disposed.
		fMonthView.CleanUp();
		super.dispose();
	}

	/**
	 * The same canvas serves as drawing pane, print handler and month view.
	 */
	public DrawingPane getDrawingPane(){return fMonthView ;};

	public PrintingView getPrintHandlerPane(){return fMonthView ;};

	public DrawingPane GetMonthView(){return getDrawingPane() ;};

	public Page GetCurrentPage(){return fMonthView.GetCurrentPage();};

	public int getFrameType(){return 1;};

	public void BuildMonthMenu()
	{
		BuildPageListPanel();
	};

	public void BuildPageListPanel()
	{
		// Slot 0 is the cover, with page index -1; slots 1 to 12 hold month indexes 0 to 11, so
		// list position equals month index + 1. Every entry starts with the loading placeholder
		// image until UpdatePageThumbnail replaces it.
		JPageListPanel.PageItem[] labels=new JPageListPanel.PageItem[13];
		Image img= (getToolkit().getImage("resource/loading.jpg"));
		BufferedImage image=ImageUtils2.createBufferedImage(img);

		labels[0]=new JPageListPanel.PageItem(Messages.getString("CalFrame.COVER_PAGE"),image,-1);

		for(int i=0;i<12;i++){
			String name=fMonthView.GetCalendar().GetPrimeryMonthName(i);
			// The month name is cut to at most three characters. For "September" the label becomes
			// "Sep", three spaces, that month's calendar year and two spaces. Names shorter than
			// three characters are kept whole, which keeps subSequence within range.
			int len=name.length()<3 ? name.length() : 3;
			String monthNMame=name.subSequence(0,len)+"   "+fMonthView.GetCalendar().CalendarYear(i)+"  ";
			labels[i+1]=new JPageListPanel.PageItem(monthNMame,image,i);
		}

		  try
		  {
			  // The page list is filled on the Swing event thread, and this call waits for that to
			  // finish. Exceptions inside the runnable are swallowed; if the invocation itself
			  // fails, the error is logged and the same two steps run directly on the calling
			  // thread.
			  SwingTools.safeInvokeAndWait(new Runnable()
			  {
				  public void run()
				  {
							try{
					            fPageListPanel.insertPages(labels,TransparencyLevel.MEDIUM_TRANSPARENCY);
				                setNavigationControlerInfo();
							}
							catch(Exception e){}
				   }
			  });
		  }
		  catch (Exception e)
		  {
			Debug.debug(e);
			  fPageListPanel.insertPages(labels,TransparencyLevel.MEDIUM_TRANSPARENCY);
			  setNavigationControlerInfo();

		  }
		if(!fPageListListenerAdded){
			fPageListListenerAdded=true;
			fPageListPanel.addPropertyChangeListener(new PropertyChangeListener()
			{
				public void propertyChange(PropertyChangeEvent evt)
				{
					PageListPanelPropertyChange(evt);
				}
			});
		}
		// Selects the entry for the month the canvas shows, then refreshes the thumbnails.
		fPageListPanel.setValue(fMonthView.GetVisibaleMonth());
		UpdatePageThumbnail();
	}

	public void updateCurrentPageThumbnail()
	{
		 // Adds 1 because list slot 0 is the cover; the page with index 0 appears at slot 1.
		 SafeUpdatePageThumbnail( getDrawingPane().GetCurrentPage().GetPageIndex()+1);
	}

	public void BackoverButtonActionPreformed()
	{
		String msg=Messages.getWrappedString("CalFrame.BACK_COVER_WARNING");
		SwingTools.showMessageDialog(GetFrame(),msg);
	}

	public void updateToolsTabs() {
		// Both panels reflect the product id of the template in place at the time of the call.
		calLayouts.reload(  ((CalTemplate)(getDrawingPane().GetTemplate())).getProductID());
		calTemplates.reload(  ((CalTemplate)(getDrawingPane().GetTemplate())).getProductID().intValue());
	}

	public int getFirstPageIndex(){  return -1; }

	/**
	 * Refreshes the thumbnail of the page being left, found by mapping the visible month to its
	 * list slot, before navigation changes what the canvas shows.
	 */
	public void aboutToChnagePages() {UpdatePageThumbnail(fPageListPanel.getIndex(fMonthView.GetVisibaleMonth()));	}

	public int getVisibalePageIndex() {return fMonthView.GetVisibaleMonth();	 }

	public void PageListPanelPropertyChange(PropertyChangeEvent evt)
	{
		// Skipped while fBlockStateChangedCommands is set, so programmatic selection changes do
		// not navigate. The property name is compared ignoring case.
		if(!fBlockStateChangedCommands && evt.getPropertyName().equalsIgnoreCase("PageListPanelSelectionChanged"))
		{
			aboutToChnagePages();
			int page=fPageListPanel.getValue();
			fMonthView.GoToPage(page);
		}
	}

	public void jMenuPersonalSetTemplateActionPerformed(ActionEvent ae)
	{
		if(!BlockAllActions())
			fMonthView.TemplateChanged();
	}

	public void jMenuPersonalCustomiseActionPerformed(ActionEvent ae)
	{
		if(!BlockAllActions())
			fMonthView.PrefChanged();
	}

	public void jMenuPersonalInsertEventsActionPerformed(ActionEvent ae)
	{
		if(!BlockAllActions())
			fMonthView.ManageEvents(true);
	}

	public static MyFileFilter GetFileFilter()
	{
		return new MyFileFilter(fFilePosix,Messages.getString("CalFrame.CAL_FILE"));
	}
	public MyFileFilter GetMyFileFilter(){return GetFileFilter();}
	public String getFilePostfix(){return fFilePosix;};

	public void updateMenus()
	{
		// The back-cover button is shown only for templates that put more than one page on a
		// sheet. The null checks cover calls made before the toolbar or template exist.
		if(BackoverButton!=null && getDrawingPane()!=null && getDrawingPane().GetTemplate()!=null)
			 BackoverButton.setVisible(getDrawingPane().GetTemplate().GetPagesPerSheet()>1);

		super.updateMenus();
	}

	public void ThingsChanged()
	{
		// Refreshes the frame first, then the canvas, and finally takes focus.
		super.ThingsChanged();
		fMonthView.ThingsChanged();

		 requestFocus ();

	}

	public boolean accept(File dir, String name)
    {
		// Only the end of the name is checked, so any name ending in the postfix, such as
		// "family.cal", is accepted whatever the directory.
		return name.endsWith(getFilePostfix());
	}

	public void jMenuFilePageSetupActionPerformed(ActionEvent ae)
	{
		String message= Messages.getWrappedString("CalFrame.PAGE_SETUP_WRNING_1")+"\n\n" +
						Messages.getWrappedString("CalFrame.PAGE_SETUP_WRNING_2")+"\n\n" +
						Messages.getWrappedString("CalFrame.PAGE_SETUP_WRNING_3")+"\n\n" +
						Messages.getWrappedString("CalFrame.PAGE_SETUP_WRNING_4")+"\n\n" +
						Messages.getWrappedString("CalFrame.PAGE_SETUP_WRNING_5");
		// OK_OPTION and YES_OPTION share the value 0, so answering Yes continues to the inherited
		// page setup. Any other answer, or closing the dialog, cancels.
		int option= SwingTools.showConfirmDialog(this,message, "", JOptionPane.YES_NO_OPTION);
		if(option==JOptionPane.OK_OPTION)
		{
			super.jMenuFilePageSetupActionPerformed(ae);
		}

	}


	public  String getJobPrefix()
	{
		return "Job";
	}

	public Number getJobTypeID()
	{
		return new Integer(3) ;	// NOSONAR
	}

	public int getProductFamily() {
		return 3;
	}

	public String getXML()
	{
		// The private-label setting chooses between two forms. With vendor tags, the preferences
		// block sits inside a namespaced job-info root and is followed by a vendor job-info
		// section. Without them, the result is only the XML declaration and the bare preferences
		// block.
		boolean useKodakXmlTags=PrivateLabelManager.useKodakXMLTags();

		String result= "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";

		if(useKodakXmlTags)
		{ //kodak
			result+="<jobinfo:PDF_xmlFile"+
																" xmlns:jobinfo=\"http://namespace.kdfs.kodak.com/schema/v1/JobInfo\"" +
																" xmlns:kodak=\"http://namespace.kdfs.kodak.com/schema/v1/KodakJobInfoExtension\""+
																" xmlns=\"http://namespace.kdfs.kodak.com/schema/v1/JobInfo\"" +
																" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\">";
		}

		UserPrefs prefs=ApplicationEnvironment.getUserPreferences();
		String referedID=prefs.getUserRefrenceID();

		String transparencyPages=fMonthView.GetTemplate().getTransparencyPagesList().trim();
		// PagesInJob is the page count multiplied by pages per sheet; for example, 13 pages at 2
		// per sheet are reported as 26. RefID and TransparencyPages are added only for non-empty
		// values. Those two elements and ProductName carry a trailing space inside the element.
		result+="<Preferences use_content_not_value=\"true\">"+
		"<Price Type=\"String\">0</Price>"+
		"<PagesInJob Type=\"Integer\">"+Utils.Num2String(getDrawingPane().PagesInJob() * fMonthView.GetTemplate().GetPagesPerSheet())+"</PagesInJob>" +
		"<AppID Type=\"Integer\">1</AppID>" +
		"<PageType Type=\"String\">"+fMonthView.GetTemplate().GetPageTypeCode()+"</PageType>" +
		"<CouponID Type=\"String\">"+fApplication.getPartnerID()+"</CouponID>" +
		"<ChannelID Type=\"Integer\">"+PrivateLabelManager.getJobChannelID().intValue()+"</ChannelID>"+
		"<PrintType Type=\"String\">Calendar</PrintType>" +
		"<AppVersion Type=\"String\">"+Utils.Num2String(Environment.kVersion)+"</AppVersion>" +
		"<ProductName Type=\"String\">"+fMonthView.GetTemplate().GetProductName()+" </ProductName>"+
		"<OrderDate Type=\"Long\">"+System.currentTimeMillis()+"</OrderDate>"+
		"<ProductID Type=\"String\">"+fMonthView.GetTemplate().getProductID().intValue()+"</ProductID>" +
		(referedID!=null && referedID.length()>0 ? "<RefID Type=\"String\">"+referedID+" </RefID>" :"")+
		(( transparencyPages!=null && transparencyPages.length()>0 )? "<TransparencyPages Type=\"String\">"+transparencyPages+" </TransparencyPages>" :"")+
		"</Preferences>";

		if(useKodakXmlTags)
		{ //kodak
			result+="<vendorJobInfo>"+
							 "<kodak:ApplicationID>1</kodak:ApplicationID>"+
							 "<kodak:ApplicationVersion>"+Environment.kVersion+"</kodak:ApplicationVersion>"+
							 "<kodak:ChannelID>"+PrivateLabelManager.getJobChannelID().intValue()+"</kodak:ChannelID>"+
							 "<kodak:Language>"+  ApplicationEnvironment.getLocale().toString()+"</kodak:Language>"+
							 "<kodak:PrintType>Calendar</kodak:PrintType>"+
							 "<kodak:ProductID>"+fMonthView.GetTemplate().getProductID().intValue()+"</kodak:ProductID>"+
							 "<kodak:ProductName>"+fMonthView.GetTemplate().GetProductName()+"</kodak:ProductName>";
							 // The same pages-per-sheet product is repeated here as the
							 // pages-in-job counter, so both sections report the same number.
							 result +="<kodak:Counters counterType=\"pagesInJob\">"+
							 Utils.Num2String(getDrawingPane().PagesInJob() * fMonthView.GetTemplate().GetPagesPerSheet())+
							 "</kodak:Counters>";

			  // The inherited project info is appended as the last part of the vendor section,
			  // before the section and the root are closed.
			  result+=getProjectInfoData();

			 result+="</vendorJobInfo>"+
					  "</jobinfo:PDF_xmlFile>";
		 }

		return result;
	 }

	protected String getSpecificProjectInfoData()
	{
		String info="";
		try
		{
			// Any exception, for example a template that is not a CalTemplate or has no file,
			// leaves the info as an empty string.
			CalTemplate template=(CalTemplate)getDrawingPane().GetTemplate();
				info="<kodak:UsedContent contentType=\"CalendarTemplateName\">"+template.GetFileName().getName()+"</kodak:UsedContent>";
		}
		catch (Exception e)
		{
			info="";
		}
		return info;
	}


	public Map getMetaData()
	{
		Map metadata=super.getMetaData();
		// Unlike getXML, PagesInJob here is the raw page count, not multiplied by pages per sheet.
		// The string from Num2String is parsed back into an Integer.
		metadata.put("PagesInJob",new Integer(Utils.Num2String(getDrawingPane().PagesInJob())) );
		metadata.put("PageType",fMonthView.GetTemplate().GetPageTypeCode() );
		metadata.put("PrintType","Calendar" );
		metadata.put("ProductName",fMonthView.GetTemplate().GetProductName());
		metadata.put("product_id",fMonthView.GetTemplate().getProductID());
		return metadata;
	}


	 JMenuItem  jMenuFileExportAsTemplate;
	 JMenuItem  jMenuPersonalSetTemplate;
	 JMenuItem  jMenuPersonalCustomise ;
	 JMenuItem  jMenuPersonalInsertEvents ;
	 JMenuItem  jMenuPersonalInsertEvent;
	 JMenu  	jMenuPersonalCalendarlook ;

	 JMenuItem  jMenuPersonalCalendarlookDateLocked ;

	 JMenuItem  jMenuPersonalCalendarlookDaysHeader;
	 JMenuItem  jMenuPersonalCalendarlookColorsFonts;
	 JMenuItem  jMenuPersonalCalendarlookDayContents;
	 JMenuItem  jMenuPersonalCalendarlookDayFrameStyle;

	 JMenuItem  jMenuPersonalLocalize ;
	 JMenu   	jMenuPersonalInsertMiniMonth;
	 JMenuItem	jMenuPersonalInsertMiniMonthAll;
	 JMenuItem	jMenuPersonalInsertMiniMonthPrev;
	 JMenuItem	jMenuPersonalInsertMiniMonthThis;
	 JMenuItem	jMenuPersonalInsertMiniMonthNext;
	 JButton 	BackoverButton;
	 JCheckBox	fUnlockDatePlain=null;


	 public void jMenuFileExportAsTemplateActionPerformed(ActionEvent ae)
	{
		fMonthView.GetTemplate().ExportTemplate(this);
	}

	public String getProductName()
	{
		 return Messages.getString("CalFrame.CALENDAR");
	}

	protected void notSupportedSizeMessage()
	{
		String partnerName=PrivateLabelManager.getPartnerName();
		String msg=Messages.getWrappedString("CalFrame.CAL_SIZE_WARINING",partnerName);

		// The option indexes decide the outcome: 0 cancels and 1 switches template. Index 2, print
		// at home, is offered only when buying is possible. Any other result, such as closing the
		// dialog, does nothing.
		int sel=0;
		if(PrivateLabelManager.canBuy())
		{
			String[] options ={Messages.getString("CAL_CANCEL"),Messages.getString("CalFrame.SWITCH_TEMPLATE"), Messages.getString("CalFrame.PRINT_AT_HOME")};
			sel=SwingTools.showOptionDialog(this,msg,Messages.getString("CalFrame.PRINT_AT",partnerName) ,JOptionPane.YES_NO_CANCEL_OPTION, -1, null, options, options[1]);

		}
		else
		{
			String[] options ={Messages.getString("CAL_CANCEL"),Messages.getString("CalFrame.SWITCH_TEMPLATE")};

			sel=SwingTools.showOptionDialog(this,msg,Messages.getString("CalFrame.PRINT_AT",partnerName) ,JOptionPane.YES_NO_OPTION, -1, null, options, options[1]);

		}
		if(sel==1)
		{
			jMenuPersonalSetTemplateActionPerformed(null);
		}
		else if (sel==2)
		{
			jMenuFilePrintActionPerformed(null);
		}
	}


	  public boolean canPrint(){
		  // When printing is refused, the alert explains why; callers still receive false and
		  // decide what to do next.
		  boolean result=getDrawingPane().GetTemplate().CanPrintAtBrideVik();
		  if(result==false){
			  new Alert(this,Messages.getWrappedString("CalFrame.CAL_SIZE_PRINT_MESSAGE_1",PrivateLabelManager.getPartnerName())+"\n\n"+
							Messages.getWrappedString("CalFrame.CAL_SIZE_PRINT_MESSAGE_2"));
		  }
		  return result;
	  }

	 public void jMenuPersonalLocalizeActionPerformed(ActionEvent ae){
			  // The page list names are rewritten only when LocalizeCalendar returns true. They
			  // then use the full month name with the year in parentheses, not the three-letter
			  // form from BuildPageListPanel, and are followed by a redraw and the day-contents
			  // prompt.
			  if(getDrawingPane().GetTranslationTable().LocalizeCalendar(GetFrame()) ){
				  fPageListPanel.setName(0, Messages.getString("CalFrame.COVER_PAGE"));
				for(int i=0;i<12;i++ ){
					String  monthNMame=fMonthView.GetCalendar().GetPrimeryMonthName(i)+" ("+fMonthView.GetCalendar().CalendarYear(i)+")";
					fPageListPanel.setName(i+1,monthNMame);
				}
				fMonthView.DoUpdate();
				WarnForChange();
			}
	 }

	 public void jMenuPersonalCalendarlookDateLockedActionPerformed(ActionEvent ae){
		 // Flips the lock, then sets both the menu item and the checkbox from the new value.
		 // fUnlockDatePlain is created by getDatesToolBar during construction, so this relies on
		 // that toolbar having been built.
		 fDateGridLocked=!fDateGridLocked;
		 jMenuPersonalCalendarlookDateLocked.setText(fDateGridLocked ? Messages.getString("CalFrame.UNLOCK_GRID") :Messages.getString("CalFrame.LOCK_GRID"));

		 fUnlockDatePlain.setText(fDateGridLocked ? Messages.getString("CalFrame.UNLOCK_GRID") :Messages.getString("CalFrame.LOCK_GRID"));
		 fUnlockDatePlain.setIcon(!fDateGridLocked ? unlockIcon:lockIcon	);
		 fUnlockDatePlain.setSelected(!fDateGridLocked);

	 }

	public boolean getBaseGridItemLocked()  {return fDateGridLocked;	 }


	 public void jMenuPersonalCalendarlookDaysHeaderActionPerformed(ActionEvent ae){
		  // The dialog edits a clone of the day info, so cancelling leaves the template unchanged.
		  // Only status 1 builds a PrefCommand that applies the edited copy. The dialog is
		  // disposed either way, followed by a brief pause.
		  DaysHeaderDialog dialog=new DaysHeaderDialog(this,(TemplateDay)fMonthView.GetTemplate().GetDayInfo().clone());
		  dialog.setVisible(true);

		  if (dialog.GetStatus() == 1 )	{
			  PrefCommand command=new   PrefCommand(this,fMonthView,dialog.GetTemplateDay(),fMonthView.GetTemplate());
			  command.doIt();
		  }
		  dialog.dispose();
		  Utils.brief_pause();
	 }

	public void jMenuPersonalCalendarlookColorsFontsActionPerformed(ActionEvent ae){
		 // Same clone-and-apply flow, but every accepted change also offers to revisit day
		 // contents through WarnForChange.
		 DaysStyleDialog dialog=new DaysStyleDialog(this,(TemplateDay)fMonthView.GetTemplate().GetDayInfo().clone());
		  dialog.setVisible(true);

		 if (dialog.GetStatus()== 1)			  {

			  PrefCommand command=new   PrefCommand(this,fMonthView,dialog.GetTemplateDay(),fMonthView.GetTemplate());
			  command.doIt();
			  WarnForChange();
		  }
		  dialog.dispose();
		  Utils.brief_pause();
	}

	public void jMenuPersonalCalendarlookDayContentsActionPerformed(ActionEvent ae){
		// Parented to GetFrame() rather than this frame. Accepted changes raise no further prompt,
		// which also ends the chain that WarnForChange starts.
		DaysLOcationsDialog dialog=new DaysLOcationsDialog(GetFrame(),(TemplateDay)fMonthView.GetTemplate().GetDayInfo().clone());
		  dialog.setVisible(true);
		  if (dialog.GetStatus() == 1)	{
			  PrefCommand command=new   PrefCommand(this,fMonthView,dialog.GetTemplateDay(),fMonthView.GetTemplate());
			  command.doIt();
		  }
		  dialog.dispose();
		  Utils.brief_pause();
	}

	protected MySlider  fDaysTranparencySlider;

	 /**
	  * Set on a mouse press over the slider and cleared on release; it stays null when no press is
	  * active.
	  */
	 Command tempCommand=null;

	 public void daysTranparencySliderPressed(MouseEvent e){
		 // A fresh command is created on each press, so every drag is committed as its own
		 // command.
		 tempCommand=  new DatesTranparencyCommand(fMonthView.GetWindow(),fMonthView.GetTemplate(),getDrawingPane());
	 }

	 public void daysTranparencySliderReleased(MouseEvent e){
		 // Release commits the drag through doIt and clears the field, so later value changes are
		 // ignored until the next press.
		 if ( tempCommand!=null )	  tempCommand.doIt();
		 tempCommand=null;
	}

	 public void daysTranparencySliderChanged(ChangeEvent e){
		// Value changes that arrive with no active press, such as keyboard moves, are ignored.
		// During a drag, the slider value (0 to 100) is passed as feedback and the window is
		// repainted.
		if ( tempCommand!=null ){
			tempCommand.mouseFeedback(fDaysTranparencySlider.getValue());
			repaint();
		}
	}


	private final void WarnForChange()
	{
		// Asks whether to open the day-contents dialog after a style change. As in page setup, a
		// Yes answer equals OK_OPTION and opens it.
		String msg=Messages.getWrappedString("CalFrame.CELL_WARNING_1")+"\n\n" +Messages.getWrappedString("CalFrame.CELL_WARNING_2")+"\n\n" ;
		int option= SwingTools.showConfirmDialog(this,msg, "", JOptionPane.YES_NO_OPTION);
		if(option==JOptionPane.OK_OPTION)
		{
			jMenuPersonalCalendarlookDayContentsActionPerformed(null);
		}

	}

	public void jMenuPersonalCalendarlookDayFrameStyleActionPerformed(ActionEvent ae){
		CellBorderDialog dialog=new CellBorderDialog(GetFrame(),(TemplateDay)fMonthView.GetTemplate().GetDayInfo().clone());
		dialog.setVisible(true);
		if (dialog.GetStatus() == 1){
			PrefCommand command=new   PrefCommand(this,fMonthView,dialog.GetTemplateDay(),fMonthView.GetTemplate());
			command.doIt();
			// After the command is applied, the frame type is read back from the template; only
			// types 4 and 5 lead to the day-contents prompt.
			int framType=fMonthView.GetTemplate().GetDayInfo().GetFrameType();
			if(framType==4 ||framType==5){
				WarnForChange();
			}
		}
		dialog.dispose();
		Utils.brief_pause();
	}



	public void jMenuPersonalMangeEventsActionPerformed(ActionEvent ae)
	{
		// Both event handlers do nothing while BlockAllActions is true. This one passes false to
		// ManageEvents, and the insert-event handler passes true.
		if(!BlockAllActions())
			fMonthView.ManageEvents(false);
	}


	public void jMenuPersonalInsertEventActionPerformed(ActionEvent ae)
	{
		if(!BlockAllActions())
			fMonthView.ManageEvents(true);
	}



	public void jMenuPersonalInsertMiniMonthAllActionPerformed()
	{
		getDrawingPane().GetCurrentPage().AddMiniMonthActionPerformed();
	}

	public void jMenuPersonalInsertMiniMonthActionPerformed(int monthOffset)
	{
		// The menu items pass -1, 0 or 1, for the previous, current and next month, to the current
		// page.
		getDrawingPane().GetCurrentPage().AddMiniMonthActionPerformed(monthOffset);
	}

	public Number getProductID()
	{
		return fMonthView.getProductID();
	}

	public void FastTrackButtonActionPerformed(ActionEvent e){
			FastTrackButtonActionPerformed(GetFrame(),fApplication,false);
	}

	/**
	 * Static, so it can run without an existing frame; exitOnClose is handed to the wizard. It
	 * returns true whenever the wizard ends with one of the two create statuses, even if openFrame
	 * returns null.
	 */
	public static final boolean FastTrackButtonActionPerformed(JFrame f,BaseApplication app,boolean exitOnClose){
		boolean result=false;
		CalendarWizard wizard=new CalendarWizard(f,null,exitOnClose);
		wizard.show();
		int status=wizard.getStatus();

		// 10: create and print, 11: create and edit
		if(status==10  || status==11 ){
			CalFrame frame=(CalFrame)app.openFrame(wizard.getWizardInfo());
			// Only the create-and-print status sends the new frame to print, and only when a frame
			// was actually opened.
			if(frame!=null  && 10  == status )
				frame.jMenuFileSendToPrintActionPerformed(null);
			result=true;
		}


		return result;
	}


}
