/*
 * Builds the calendar editing window around one MonthCanvas, which serves as both the drawing pane
 * and the printing pane, and adds calendar menu items, toolbar navigation, a page thumbnail list
 * and a date-cell controls panel. Page 0 to 11 are months and page -1 is the front cover, so the
 * month combo box index is always page + 1. Navigation can start from the previous/next buttons,
 * the combo box or the page list; it moves the view and then updates the other controls while the
 * shared fBlockStateChangedCommands flag stops their listeners from navigating again. Each
 * date-cell look dialog edits a clone of the template's day info, and the change is applied
 * through a PrefCommand only when the dialog reports status 1. The frame also builds print-job XML
 * and metadata from the current template.
 */
package com.bridevik.calendar.main;

import Calendar.Alert;
import Calendar.CellBorderDialog;
import Calendar.DateLocationDialog;
import Calendar.DaysHeaderDialog;
import Calendar.DaysLOcationsDialog;
import Calendar.DaysStyleDialog;
import Calendar.Wizard;

import com.dordefen.shared.storage.MyFileFilter;
import com.dordefen.shared.swing.SwingTools;
import com.dordefen.shared.swing.safe.JFactory;
import com.dordefen.shared.util.Debug;
import com.bridevik.calendar.BaseApplication;
import com.bridevik.calendar.commands.Command;
import com.bridevik.calendar.commands.DatesTranparencyCommand;
import com.bridevik.calendar.commands.PrefCommand;
import com.bridevik.calendar.dialogs.CalendarWizard;
import com.bridevik.calendar.dialogs.CalendarWizardInfo;
import com.bridevik.calendar.template.CalTemplate;
import com.bridevik.calendar.template.TemplateDay;
import com.bridevik.calendar.util.Environment;
import com.bridevik.calendar.util.Utils;
import com.bridevik.framework.menus.MySlider;
import com.bridevik.framework.utils.PrivateLabelManager;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * The month view is final and created with the frame, so every accessor below hands out the same
 * MonthCanvas for drawing, printing and page queries.
 */
public class CalFrame extends WindowFrame implements BaseWindow, FrameCommandHandler
{
	@Override
	public String getType_2() {
		// Returns the same literal that the constructor assigns to fFilePosix.
		return "cal";
	}
	
	/**
	 * Starts locked, so the checkbox is created unselected with the lock icon and the menu item
	 * reads "Unlock Date Grid". It changes only in
	 * jMenuPersonalCalendarlookDateLockedActionPerformed and is reported through
	 * getBaseGridItemLocked.
	 */
	private boolean fDateGridLocked = true;
	
	/**
	 * Kept so that BuildPageListPanel registers the listener only once, even though BuildMonthMenu
	 * calls it again on every rebuild.
	 */
	private PropertyChangeListener fPageListListener;
	
	/**
	 * Holds 13 entries: index 0 is the front cover and indices 1 to 12 are the months, so a combo
	 * index of 3 means page 2.
	 */
	JComboBox MonthChoice;
	public final static boolean kAllow85x11	= true;
	private final MonthCanvas fMonthView = new MonthCanvas();
	JMenuItem jMenuFileExportAsTemplate;
	JMenuItem jMenuPersonalSetTemplate;
	JMenuItem jMenuPersonalCustomise;
	JMenuItem jMenuPersonalInsertEvents;
	JMenuItem jMenuPersonalInsertEvent;
	JMenu jMenuPersonalCalendarlook;
	JMenuItem jMenuPersonalCalendarlookDateLocked;
	JMenuItem jMenuPersonalCalendarlookDateLocation;
	JMenuItem jMenuPersonalCalendarlookDaysHeader;
	JMenuItem jMenuPersonalCalendarlookColorsFonts;
	JMenuItem jMenuPersonalCalendarlookDayContents;
	JMenuItem jMenuPersonalCalendarlookDayFrameStyle;
	JMenuItem jMenuPersonalLocalize;
	JMenu jMenuPersonalInsertMiniMonth;
	JMenuItem jMenuPersonalInsertMiniMonthAll;
	JMenuItem jMenuPersonalInsertMiniMonthPrev;
	JMenuItem jMenuPersonalInsertMiniMonthThis;
	JMenuItem jMenuPersonalInsertMiniMonthNext;
	
	JButton PrevButton;
	JButton NextButton;
	JButton BackoverButton;
	/**
	 * Mirrors fDateGridLocked inverted: selected means the grid is unlocked.
	 */
	JCheckBox fUnlockDatePlain = null;
	
	/**
	 * Ranges from 0 to 100 and starts at the template day info's transparency. Its value reaches
	 * the template only through a command that exists between mouse press and release.
	 */
	protected final MySlider fDaysTranparencySlider;
	/**
	 * Toolkit.getImage with a plain file name resolves the path against the process working
	 * directory.
	 */
	ImageIcon unlockIcon = new ImageIcon(getToolkit().getImage("resource/grid_unlock.png"));
	ImageIcon lockIcon = new ImageIcon(getToolkit().getImage("resource/grid_lock.png"));
	
	/**
	 * Uses jMenuFile, jMenuPersonal, mytoolbar, fPageListPanel and fControlsPanel without
	 * declaring them, so these must already exist once the superclass constructor returns.
	 */
	public CalFrame(Environment env, BaseApplication theApplication) {
		super(env, theApplication);
		
		// fFilePosix is also read by the static GetFileFilter, so it is a static field and this
		// assignment applies to every frame.
		fFilePosix = "cal";
		
		Image img0 = getToolkit().getImage("resource/goPrevious.png");
		Image img1 = getToolkit().getImage("resource/goNext.png");

		// The export item is added only when the inherited fSupportExport flag is set.
		if (fSupportExport)
		{
			jMenuFile.add(JFactory.newJSeparator());
			jMenuFileExportAsTemplate = JFactory.newJMenuItem(
				"Export As Template...",
				null,
				new ActionListener()
				{
					public void actionPerformed(ActionEvent ae)
					{
						jMenuFileExportAsTemplateActionPerformed(ae);
					}
				});
			jMenuFile.add(jMenuFileExportAsTemplate);
		}

		jMenuFile.add(JFactory.newJSeparator());
		jMenuPersonalSetTemplate = JFactory.newJMenuItem(
			"Select Template...",
			"Change calendar format, design, and size",
			(ActionListener) new ActionListener() {
				public void actionPerformed(ActionEvent ae)
				{
					jMenuPersonalSetTemplateActionPerformed(ae);
				}
			});
		// The explicit indices 0 to 6 place these items at the top of the Personal menu. Each
		// index assumes the items before it are already inserted, so the order of these calls
		// matters.
		jMenuPersonal.add(jMenuPersonalSetTemplate,0);
		
		jMenuPersonalCustomise = JFactory.newJMenuItem(
			"Calendar & Holidays...",
			"Change calendar format, year, and holiday selection",
			(ActionListener) new ActionListener() {
				public void actionPerformed(ActionEvent ae)
				{
					jMenuPersonalCustomiseActionPerformed(ae);
				}
			});
		jMenuPersonal.add(jMenuPersonalCustomise,1);
		
		//this is the parent menu item for events
		JMenu jMenuEvenets = JFactory.newJMenu("Events...");
		// The submenu sits at index 2, between "Calendar & Holidays..." and the thumbnail submenu.
		jMenuPersonal.add(jMenuEvenets,2);
			
		jMenuPersonalInsertEvents = JFactory.newJMenuItem(
			"Manage Events...",
			"Add, delete, or edit the events list",
			 new ActionListener() {
					public void actionPerformed(ActionEvent ae)
					{
						// "Manage Events..." passes false to ManageEvents, while "Insert Event..."
						// below passes true.
						jMenuPersonalMangeEventsActionPerformed(ae);
					}
				});
		jMenuEvenets.add(jMenuPersonalInsertEvents);
		
		jMenuPersonalInsertEvent = JFactory.newJMenuItem(
				"Insert Event...",
				"Insert an event",
				 new ActionListener() {
						public void actionPerformed(ActionEvent ae)
						{
							jMenuPersonalInsertEventActionPerformed(ae);
						}
					});
			jMenuEvenets.add(jMenuPersonalInsertEvent);
		//End Events menu items
		
		jMenuPersonalInsertMiniMonth = JFactory.newJMenu(
				"Insert Month Thumbnail");
		jMenuPersonal.add(jMenuPersonalInsertMiniMonth,3);
		
		// "Add to all Months" calls the no-argument AddMiniMonthActionPerformed. The three items
		// after the separator pass a month offset of -1, 0 or 1 relative to the current page.
		jMenuPersonalInsertMiniMonthAll = JFactory.newJMenuItem(
				"Add to all Months",
				null,
				(ActionListener) new ActionListener() {
					public void actionPerformed(ActionEvent ae)
					{
						jMenuPersonalInsertMiniMonthAllActionPerformed();
					}
				});
		jMenuPersonalInsertMiniMonth.add(jMenuPersonalInsertMiniMonthAll);
		
		jMenuPersonalInsertMiniMonth.add(JFactory.newJSeparator());
		
		jMenuPersonalInsertMiniMonthPrev = JFactory.newJMenuItem(
				"Previous Month",
				null,
				(ActionListener) new ActionListener() {
					public void actionPerformed(ActionEvent ae)
					{
						jMenuPersonalInsertMiniMonthActionPerformed(-1);
					}
				});
		jMenuPersonalInsertMiniMonth.add(jMenuPersonalInsertMiniMonthPrev);
		
		jMenuPersonalInsertMiniMonthThis = JFactory.newJMenuItem(
				"Current Month",
				null,
				(ActionListener) new ActionListener() {
					public void actionPerformed(ActionEvent ae)
					{
						jMenuPersonalInsertMiniMonthActionPerformed(0);
					}
				});
		jMenuPersonalInsertMiniMonth.add(jMenuPersonalInsertMiniMonthThis);
		
		jMenuPersonalInsertMiniMonthNext = JFactory.newJMenuItem(
				"Next Month",
				null,
				(ActionListener) new ActionListener() {
					public void actionPerformed(ActionEvent ae)
					{
						jMenuPersonalInsertMiniMonthActionPerformed(1);
					}
				});
		jMenuPersonalInsertMiniMonth.add(jMenuPersonalInsertMiniMonthNext);
		
		jMenuPersonalCalendarlook = JFactory.newJMenu("Calendar look");
		jMenuPersonal.add(jMenuPersonalCalendarlook,4);

		jMenuPersonalCalendarlookDateLocked = JFactory.newJMenuItem(
				"Unlock Date Grid", null,
				new ActionListener()
				{
					public void actionPerformed(ActionEvent ae) {
						// Any Throwable from the toggle is logged through Debug.debug and
						// swallowed, so it does not reach the event dispatch thread.
						try
						{
							jMenuPersonalCalendarlookDateLockedActionPerformed(ae);
						} catch (Throwable e)
						{
							Debug.debug(e);
						}
					}
				});
			jMenuPersonalCalendarlook.add(jMenuPersonalCalendarlookDateLocked);
			jMenuPersonalCalendarlook.add(JFactory.newJSeparator());
		
		jMenuPersonalCalendarlookDateLocation = JFactory.newJMenuItem(
				"Date Location...", null,
				new ActionListener()
				{
					public void actionPerformed(ActionEvent ae) {
						jMenuPersonalCalendarlookDateLocationActionPerformed(ae);
					}
				});
			jMenuPersonalCalendarlook.add(jMenuPersonalCalendarlookDateLocation);

			jMenuPersonalCalendarlookDaysHeader = JFactory.newJMenuItem(
				"Days Header...", null,
				new ActionListener()
				{
					public void actionPerformed(ActionEvent ae) {
						jMenuPersonalCalendarlookDaysHeaderActionPerformed(ae);
					}
				});
			jMenuPersonalCalendarlook.add(jMenuPersonalCalendarlookDaysHeader);

			jMenuPersonalCalendarlookColorsFonts = JFactory.newJMenuItem(
				"Colors & Fonts...", null,
				new ActionListener()
				{
					public void actionPerformed(ActionEvent ae) {
						jMenuPersonalCalendarlookColorsFontsActionPerformed(ae);
					}
				});
			jMenuPersonalCalendarlook.add(jMenuPersonalCalendarlookColorsFonts);

			jMenuPersonalCalendarlookDayContents = JFactory.newJMenuItem(
				"Day Contents...", null,
				new ActionListener()
				{
					public void actionPerformed(ActionEvent ae) {
						jMenuPersonalCalendarlookDayContentsActionPerformed(ae);
					}
				});
			jMenuPersonalCalendarlook.add(jMenuPersonalCalendarlookDayContents);

			jMenuPersonalCalendarlookDayFrameStyle = JFactory.newJMenuItem(
				"Day Style...", null,
				new ActionListener()
				{
					public void actionPerformed(ActionEvent ae) {
						jMenuPersonalCalendarlookDayFrameStyleActionPerformed(ae);
					}
				});
			jMenuPersonalCalendarlook.add(jMenuPersonalCalendarlookDayFrameStyle);
		
		jMenuPersonalLocalize = JFactory.newJMenuItem(
				"Localize...",
				"Set day and month names in another language",
				(ActionListener) new ActionListener() {
					public void actionPerformed(ActionEvent ae) {
						jMenuPersonalLocalizeActionPerformed(ae);
					}
				});
		jMenuPersonal.add(jMenuPersonalLocalize,5);
		
		jMenuPersonal.add(JFactory.newJSeparator(), 6);
		
		// The same icon is passed for both button states. The button is then made flat (no fill,
		// border or focus paint), so only the icon shows.
		PrevButton = JFactory.newJButton(new ImageIcon(img0),  new ImageIcon(img0), // icon
			"Previous Page",                    // tool tip
			new Dimension(24,24),
			(ActionListener) new ActionListener() {
				public void actionPerformed(ActionEvent ae)
				{
					PrevButtonMouseReleased();
				}
			});
		PrevButton.setContentAreaFilled(false);
		PrevButton.setOpaque(false);
		PrevButton.setFocusPainted(false);
		PrevButton.setBorderPainted(false);
		mytoolbar.add(PrevButton);

		MonthChoice = JFactory.newJComboBox();
		MonthChoice.addItemListener(new ItemListener()
		{
			public void itemStateChanged(ItemEvent ie)
			{
				// Any Throwable from navigation is logged and swallowed so that a failed page
				// change does not propagate out of the listener.
				try
				{
					MonthChoiceItemStateChanged(ie);
				}
				catch (Throwable e)
				{
					Debug.debug(e);
				}
			}
		});

		mytoolbar.add(SwingTools.wrapAtNaturalSize(MonthChoice, 1, 0));

		NextButton = JFactory.newJButton(new ImageIcon(img1),  new ImageIcon(img1), // icon
			"Next Page",                    // tool tip
			new Dimension(24,24),
			(ActionListener) new ActionListener() {
				public void actionPerformed(ActionEvent ae)
				{
					NextButtonMouseReleased();
				}
			});
		NextButton.setContentAreaFilled(false);
		NextButton.setOpaque(false);
		NextButton.setFocusPainted(false);
		NextButton.setBorderPainted(false);
		mytoolbar.add(NextButton);
		
		// The view is initialised before the combo box is filled, because the month names are read
		// from the calendar that the view holds.
		fMonthView.initCalendar(this);
		fMonthView.setVisible(true);
		fMonthView.setLocation(new Point( 0, 0 ));
		
		MonthChoice.setEditable(false);
		// Thirteen visible rows fit the cover plus all twelve months without scrolling.
		MonthChoice.setMaximumRowCount(13);
		MonthChoice.addItem("Front Cover");
		for(int i=0;i<12;i++)
			MonthChoice.addItem(fMonthView.GetCalendar().MonthName(i));

		// Opens on the front cover. The combo selection is derived from the view rather than
		// hard-coded, so if the view reports -1 it selects index 0.
		fMonthView.GoToPage(-1);
		MonthChoice.setSelectedIndex(fMonthView.GetVisibaleMonth()+1);
			
		// The page list and image panel are built after the initial navigation, so the list
		// selection reflects the page that is actually visible.
		BuildPageListPanel();
		SetupImagePanel();
		
		JPanel datesPanel = JFactory.newJPanel();
		datesPanel.setLayout(new BoxLayout(datesPanel, BoxLayout.PAGE_AXIS));
		JPanel datesTop = JFactory.newJPanel();
		datesTop.setLayout(new FlowLayout(FlowLayout.LEFT, 1, 1));
		
		// These text buttons call the same handlers as the "Calendar look" menu items and pass a
		// null event, which those handlers do not read.
		JButton daysHeader = (JButton) WindowFrame.createTextButton("Days Header", new ActionListener()
			{
				public void actionPerformed(ActionEvent e) {
					jMenuPersonalCalendarlookDaysHeaderActionPerformed(null);
				}
			});
		datesTop.add(daysHeader);
		daysHeader.setMargin(new Insets(1,1,1,1));

		JButton DaysCF =  (JButton) WindowFrame.createTextButton("Colors & Fonts", new ActionListener()
			{
				public void actionPerformed(ActionEvent e) {
					jMenuPersonalCalendarlookColorsFontsActionPerformed(null);
				}
			});
		DaysCF.setMargin(new Insets(1,1,1,1));
		datesTop.add(DaysCF);

		JButton dayContent =  (JButton) WindowFrame.createTextButton("Date Content", new ActionListener()
			{
				public void actionPerformed(ActionEvent e) {
					jMenuPersonalCalendarlookDayContentsActionPerformed(null);
				}
			});
		dayContent.setMargin(new Insets(1,1,1,1));
		datesTop.add(dayContent);

		JButton dayStyle =  (JButton) WindowFrame.createTextButton("Date Style", new ActionListener()
			{
				public void actionPerformed(ActionEvent e) {
					jMenuPersonalCalendarlookDayFrameStyleActionPerformed(null);
				}
			});
		dayStyle.setMargin(new Insets(1,1,1,1));
		datesTop.add(dayStyle);
		
		JPanel datesBottom = JFactory.newJPanel();
		datesBottom.setLayout(new FlowLayout(FlowLayout.LEFT, 1, 1));
		
		// Must come after the view is initialised, because its starting value is read from the
		// template's day info.
		fDaysTranparencySlider = new MySlider(0,100,fMonthView.GetTemplate().GetDayInfo().getTransapency());
		
		ImageIcon fadeIcon = new ImageIcon(getToolkit().getImage("resource/fade.png"));
		String fadeToolTip = "Fade background of the date area";
		datesBottom.add(fDaysTranparencySlider.wrap(true, JFactory.newJLabel(fadeIcon, SwingConstants.RIGHT, fadeToolTip)));
		
		// Change events are forwarded only while a pending command exists, that is between mouse
		// press and release. Changes made any other way, such as from the keyboard, find
		// tempCommand null and are ignored.
		fDaysTranparencySlider.addChangeListener( new ChangeListener() {
				public void stateChanged(ChangeEvent e) {
					daysTranparencySliderChanged(e);
				}
		});
		
		fDaysTranparencySlider.addMouseListener(new MouseAdapter()
		{
			@Override
			public void mousePressed(MouseEvent e) {
				daysTranparencySliderPressed(e);
			}
			@Override
			public void mouseReleased(MouseEvent e) {
				daysTranparencySliderReleased(e);
			}
		});
		
		// Date grid Unlock toggle
		fUnlockDatePlain = JFactory.newJCheckBox("Unlock Date Grid");
		
		// With the initial fDateGridLocked of true, this leaves the box unselected and shows the
		// lock icon.
		fUnlockDatePlain.setSelected(!fDateGridLocked);
		fUnlockDatePlain.setIcon(!fDateGridLocked ? unlockIcon : lockIcon);
		
		// When the box is clicked, Swing toggles its selection first. The shared handler then
		// flips the flag and sets the selection again from the flag, so the box and the menu text
		// stay in step.
		fUnlockDatePlain.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jMenuPersonalCalendarlookDateLockedActionPerformed(null);
			}
		});
		
		datesBottom.add(fUnlockDatePlain);
		
		datesTop.setAlignmentX(Component.LEFT_ALIGNMENT);
		datesBottom.setAlignmentX(Component.LEFT_ALIGNMENT);
		datesPanel.add(datesTop);
		datesPanel.add(datesBottom);
		
		// Registers the two-row dates panel (dialog buttons on top, fade slider and lock toggle
		// below) with the controls panel.
		fControlsPanel.addControls(4, SwingTools.wrapAtNaturalSize(datesPanel));
		
		JPanel nonePanel = JFactory.newJPanel();
		nonePanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		nonePanel.setLayout(new FlowLayout(FlowLayout.CENTER));
		
		BackoverButton = (JButton) WindowFrame.createTextButton("Back Cover", "Set a back (cover) page for this calendar", new ActionListener()
		{
			public void actionPerformed(ActionEvent ae)
			{
				BackoverButtonActionPreformed();
			}
		});
		nonePanel.add(BackoverButton);
		nonePanel.setAlignmentY(JComponent.CENTER_ALIGNMENT);
		
		// The panel holding the back cover button is the controls panel's default content;
		// updateMenus decides whether the button is visible.
		fControlsPanel.setDefault(nonePanel);
		
		// Called only after every menu, toolbar and panel above is in place; the window is
		// maximised last.
		initComponentsCompleted();
		SwingTools.maximizeWindow(this, 25);
	}
	
	/**
	 * Applies the wizard's choices in order. It reloads the calendar with the year, starting
	 * month, week start and the year files for the chosen year and the following one, then
	 * rebuilds the month names. Next it loads the template from the app data folder, fills its
	 * images, rotations and captions, optionally adds month thumbnails, and replaces the user
	 * events. Finally it marks the document as needing a save and refreshes the view.
	 */
	public void preFill(CalendarWizardInfo wizardInfo) {
		fMonthView.GetCalendar().Reload(wizardInfo.getYear(), wizardInfo.getStartingMonth(), wizardInfo.getWeekStartsOn(), Wizard.GetYearFileName(wizardInfo.getYear()), Wizard.GetYearFileName(wizardInfo.getYear() + 1));
		// Rebuilt because a new starting month or year changes the month names and years shown in
		// the combo box and page list.
		fMonthView.GetWindow().BuildMonthMenu();

		//set template
		CalTemplate template = new CalTemplate(new File(Environment.getAppDataFolder(), wizardInfo.getTemplateFileName()), Environment.fImageFolder, fMonthView);
		// The template is set on the view before SetContent and AutoAdd, which then act on the
		// template the view is already showing.
		fMonthView.SetTemplate(template);
		fMonthView.GetCalendar().SetShowLoacals(wizardInfo.getVisibaleLocals());
		
		template.SetContent(wizardInfo.getImageVector(), wizardInfo.getImageRotationsVector(), wizardInfo.getCaptionVector());
		
		if (wizardInfo.getShowMiniMonth())
			template.AutoAdd();
			
		fMonthView.GetUserInfo().ReplaceUserEvents(wizardInfo.getCalendarEevents());
		SetupImagePanel();
		markForSave(true);
		fMonthView.GetWindow().ThingsChanged();
		fMonthView.DoUpdate();
	}

	public Desktop CreateDesktop()
	{
		// Creates the desktop for this frame, bound to the month view as its drawing pane.
		return new CalendarDesktop(this, getDrawingPane());
	}

	/* (non-Javadoc)
	 * @see BaseWindow#dispose()
	 */
	public void dispose()
	{
		// The month view is cleaned up before the superclass disposes the window.
		fMonthView.CleanUp();
		super.dispose();
	}

	/* (non-Javadoc)
	 * @see WindowFrame#getDrawingPane()
	 */
	public DrawingPane getDrawingPane()
	{
		return fMonthView;
	}

	/* (non-Javadoc)
	 * @see WindowFrame#getPrintHandlerPane()
	 */
	public PrintingView getPrintHandlerPane()
	{
		return fMonthView;
	}
	
	public DrawingPane GetMonthView()
	{
		return getDrawingPane();
	}
	/* (non-Javadoc)
	 * @see BaseWindow#GetCurrentPage()
	 */
	public Page GetCurrentPage()
	{
		return fMonthView.GetCurrentPage();
	}
	
	public int getFrameType()
	{
		return 1;
	}
	
	public void BuildMonthMenu()
	{
		// Saves the previous flag value and restores it instead of clearing it, so a caller that
		// is already blocking stays blocked. removeAllItems and addItem fire item events that
		// would otherwise trigger navigation.
		boolean blocking = fBlockStateChangedCommands;
		fBlockStateChangedCommands = true;
		
		MonthChoice.removeAllItems();
		MonthChoice.setEditable(false);
		MonthChoice.addItem("Front Cover");
		for(int i=0;i<12;i++)
			MonthChoice.addItem(fMonthView.GetCalendar().MonthName(i));

		MonthChoice.setSelectedIndex(fMonthView.GetVisibaleMonth()+1);
				
		fBlockStateChangedCommands = blocking;
		
		// create page list here...
		BuildPageListPanel();
	}

	/**
	 * Builds 13 labels with matching values: position 0 has the value -1 for the cover, and
	 * position i + 1 has the value i for month i. Every label starts with the loading image;
	 * UpdatePageThumbnail then replaces those placeholders.
	 */
	public void BuildPageListPanel()
	{
		JLabel[] labels = new JLabel[13];
		int[] values = new int[13];
		
		ImageIcon caleandaImage = new ImageIcon(getToolkit().getImage("resource/loading.jpg"));
		JLabel aLabel = JFactory.newJLabel("Cover Page", caleandaImage, SwingConstants.CENTER);
		aLabel.setOpaque(false);
		aLabel.setVerticalTextPosition(SwingConstants.BOTTOM);
		aLabel.setHorizontalTextPosition(SwingConstants.CENTER);
		labels[0] = aLabel;
		values[0] = -1;
		
		for (int i =0;i<12;i++)
		{
			// Each month label shows its own calendar year, because a twelve-month run that does
			// not start in the first month spans two years.
			String monthNMame = fMonthView.GetCalendar().MonthName(i) + " (" + fMonthView.GetCalendar().CalendarYear(i) + ")";
			aLabel = JFactory.newJLabel(monthNMame, caleandaImage, SwingConstants.CENTER);
			labels[i+1] = aLabel;
			values[i+1] = i;
			
			aLabel.setOpaque(false);
			aLabel.setVerticalTextPosition(SwingConstants.BOTTOM);
			aLabel.setHorizontalTextPosition(SwingConstants.CENTER);
		}
		
		fPageListPanel.insertPages(labels, values);
		if (fPageListListener == null)
		{
			fPageListListener = new PropertyChangeListener() {
				public void propertyChange(PropertyChangeEvent evt) {
					PageListPanelPropertyChange(evt);
				}
			};
			fPageListPanel.addPropertyChangeListener(fPageListListener);
		}
		
		// The value is a page index (-1 to 11), not a list position; aboutToChnagePages converts
		// between the two with getIndex.
		fPageListPanel.setValue(fMonthView.GetVisibaleMonth());
	
		UpdatePageThumbnail();
	}

	public void updateCurrentPageThumbnail()
	{
		// Adding 1 turns the page index into a list position, so the cover (-1) becomes position
		// 0.
		SafeUpdatePageThumbnail(getDrawingPane().GetCurrentPage().GetPageIndex() + 1);
	}
	
	// page -1 is the front cover, so combo box entries are shifted by one
	public void updateMonthChoice(int index)
	{
		// Unlike BuildMonthMenu, this sets the flag back to false afterwards instead of restoring
		// its earlier value.
		fBlockStateChangedCommands = true;
		MonthChoice.setSelectedIndex(index + 1);
		fPageListPanel.setValue(index);
		fBlockStateChangedCommands = false;
	}

	public void PrevButtonMouseReleased()
	{
		if (!BlockAllActions())
		{
			// Refreshes the thumbnail of the page being left before the view moves. Next returns
			// the page that is now visible, and the other controls are updated from that value.
			aboutToChnagePages();
			int visible = fMonthView.Next(-1);
			updateMonthChoice(visible);
		}
	}

	public void NextButtonMouseReleased()
	{
		if (!BlockAllActions())
		{
			aboutToChnagePages();
			int visible = fMonthView.Next(1);
			updateMonthChoice(visible);
		}
	}
	
	public void BackoverButtonActionPreformed() {
		String msg = "On center-bound calendars, you have the option of including text or images\non the back cover (the portion shown on the cover page above the binding," +
			"\nthat becomes the back cover when the calendar is folded). To do so, go to" +
			"\nthe calendar front page and add content to the top half portion of the cover" +
			"\npage (above the binding) as you would to any other calendar page. DO NOT ROTATE" +
			"\nthe added content, as it will be properly situated on the final product.";
		JOptionPane.showMessageDialog(this, msg);
	}

	public void MonthChoiceItemStateChanged(ItemEvent e)
	{
		// Acts only on SELECTED events, because a selection change also fires DESELECTED for the
		// old item. Programmatic updates are skipped through the block flag.
		if (!fBlockStateChangedCommands && (e.getStateChange() == ItemEvent.SELECTED) && !BlockAllActions())
		{
			aboutToChnagePages();
			// Subtracting 1 maps the combo index to a page: index 0 goes to -1 (cover) and index
			// 12 goes to 11.
			fMonthView.GoToPage(MonthChoice.getSelectedIndex()-1);
			updateMonthChoice(MonthChoice.getSelectedIndex()-1);
		}
	}
	
	public int getFirstPageIndex()
	{
		return -1;
	}
	
	public void aboutToChnagePages()
	{
		// Converts the visible page into its page-list position and refreshes that thumbnail.
		UpdatePageThumbnail(fPageListPanel.getIndex(fMonthView.GetVisibaleMonth()));
	}
	
	public int getVisibalePageIndex()
	{
		return fMonthView.GetVisibaleMonth();
	}
	
	public void PageListPanelPropertyChange(PropertyChangeEvent evt)
	{
		// Matches the property name without regard to case. Any other property change from the
		// page list is ignored.
		if (!fBlockStateChangedCommands && evt.getPropertyName().equalsIgnoreCase("PageListPanelSelectionChanged"))
		{
			aboutToChnagePages();
			int page = fPageListPanel.getValue();
			fMonthView.GoToPage(page);
			fBlockStateChangedCommands = true;
			// Only the combo box needs updating here, because the page list is already showing the
			// selection the user made.
			MonthChoice.setSelectedIndex(page+1);
			fBlockStateChangedCommands = false;
		}
	}
	
	public void jMenuPersonalSetTemplateActionPerformed(ActionEvent ae)
	{
		// Like the other menu handlers, this does nothing while BlockAllActions reports true.
		if (!BlockAllActions())
			fMonthView.TemplateChanged();
	}

	public void jMenuPersonalCustomiseActionPerformed(ActionEvent ae)
	{
		if (!BlockAllActions())
			fMonthView.PrefChanged();
	}

	public void jMenuPersonalInsertEventsActionPerformed(ActionEvent ae)
	{
		if (!BlockAllActions())
			fMonthView.ManageEvents(true);
	}
	public static MyFileFilter GetFileFilter()
	{
		// Static, so it can be called without a frame; it uses the static postfix and the
		// description "Calendar File".
		return new MyFileFilter(fFilePosix,"Calendar File");
	}
	public MyFileFilter GetMyFileFilter()
	{
		return GetFileFilter();
	}
	public String getFilePostfix()
	{
		return CalFrame.fFilePosix;
	}
	
	public int getAppType()
	{
		return 2;
	}
	
	public void updateMenus()
	{
		// Does nothing to the button until both the button and a template exist. The back cover
		// button shows only when the template prints more than one page per sheet.
		if(BackoverButton  != null && this.getDrawingPane() != null && this.getDrawingPane().GetTemplate() != null) {
			this.BackoverButton.setVisible(getDrawingPane().GetTemplate().GetPagesPerSheet() > 1);
		}
		
		super.updateMenus();
	}
	
	public void ThingsChanged()
	{
		// The superclass update runs first, then the view's update, and then focus returns to the
		// frame.
		super.ThingsChanged();
		fMonthView.ThingsChanged();
		requestFocus();
	}

	public boolean accept(File dir, String name)
	{
		// Compares only the file name suffix returned by getFilePostfix, so "family.cal" is
		// accepted.
		return name.endsWith(getFilePostfix());
	}
	
	public void jMenuFilePageSetupActionPerformed(ActionEvent ae) 
	{
		String message = 
		"Using the Page Setup Dialog to change the page size will change\n" +
		"the page size used for printing. However, the calendar design you\n" +
		"are using was designed for a specific page size, which might be\n" +
		"different than the page size you will select for printing in the\n" +
		"Page Setup Dialog.\n\n" +

		"Using a different page size to print a design may result in parts of\n" +
		"the calendar not being printed. For example, trying to print a 12\" x 18\"\n" +
		"design on an 8.5\" x 11\" page will result in an incomplete calendar.\n\n" +

		"If you wish to setup the page size you are going to print on, it is better\n" +
		"to change the calendar design (template) to a design of the desired page\n" +
		"size. This will change both the page size and the design to fit the \n" +
		"requested page size.\n\n" +

		"To change the design and the page size at the same time, select the\n" +
		"\"Personalize->Customize Calendar\" menu command.\n\n" +

		"Do you wish to continue with the page set up dialog?";

		// Only Yes continues to the superclass page setup. No, or closing the dialog
		// (CLOSED_OPTION), leaves the page setup unchanged.
		int option = JOptionPane.showConfirmDialog(this, message, "", JOptionPane.YES_NO_OPTION);

		if (option == JOptionPane.YES_OPTION)
			super.jMenuFilePageSetupActionPerformed(ae);
	}
	
	public String  getJobPrefix()
	{
		return "Job";
	}
		
	public Number getJobTypeID()
	{
		return new Integer(3);
	}
	
	public String getXML()
    {
        // Builds the job preferences as a single string. Price and AppID are fixed literals, and
        // the other fields come from the drawing pane, the template, the application's partner ID,
        // Environment.kVersion and the current time in milliseconds.
        StringBuilder s = new StringBuilder();

        s.append("<Preferences use_content_not_value=\"true\">");
        s.append("<Price Type=\"String\">0</Price>");
        s.append("<PagesInJob Type=\"Integer\">");
        s.append(Utils.Num2String(getDrawingPane().PagesInJob()));
        s.append("</PagesInJob>");
        s.append("<AppID Type=\"Integer\">1</AppID>");
        s.append("<PageType Type=\"String\">");
       	s.append(fMonthView.GetTemplate().GetPageTypeCode());
        s.append("</PageType>");
        s.append("<CouponID Type=\"String\">");
        s.append(fApplication.GetPartnerID());
        s.append("</CouponID>");
        s.append("<PrintType Type=\"String\">");
        s.append("Calendar");
        s.append("</PrintType>");
        s.append("<AppVersion Type=\"Integer\">");
        s.append(Utils.Num2String(Environment.kVersion));
        s.append("</AppVersion>");
        s.append("<ProductName Type=\"String\">");
        s.append(fMonthView.GetTemplate().GetProductName());
        s.append(" </ProductName>");
        s.append("<OrderDate Type=\"Long\">");
        s.append(System.currentTimeMillis());
		s.append("</OrderDate>");
		s.append("<ProductID Type=\"String\">");
		// The product ID Number is converted to an int, so a fractional value would lose its
		// fraction in the XML.
		s.append(fMonthView.GetTemplate().getProductID().intValue());
		s.append("</ProductID>");
        s.append("</Preferences>");

        return s.toString();
    }
    
	 public Map getMetaData()
	 {
	     	// Starts from the superclass metadata and then adds or overwrites the calendar keys.
	     	Map metadata = super.getMetaData();
	     	
	        // The page count goes through Num2String and back into an Integer, so the map holds an
	        // Integer and not a String.
	        metadata.put("PagesInJob", new Integer(Utils.Num2String(getDrawingPane().PagesInJob())));
	        metadata.put("PageType", fMonthView.GetTemplate().GetPageTypeCode());
            metadata.put("PrintType", "Calendar");
            metadata.put("ProductName", fMonthView.GetTemplate().GetProductName());
            // Stored as the template's Number; getXML writes the same value as an int.
            metadata.put("product_id", fMonthView.GetTemplate().getProductID());
            
            return metadata;
	 }
    
    public void jMenuFileExportAsTemplateActionPerformed(ActionEvent ae)
	{
		fMonthView.GetTemplate().ExportTemplate(this);
	}
	

	public String getProductName()
	{
		return "Calendar";
	}
	
	protected void notSupportedSizeMessage()
	{
		// With canBuy the options are Cancel, Switch Template and Print At Home (indices 0, 1 and
		// 2); otherwise only the first two are offered. Switch Template is the default button in
		// both cases.
		String partnerName = PrivateLabelManager.getPartnerName();
		String msg = "To use " + partnerName + "'s printing service to print this calendar, you will need to switch to a supported template size.";
		boolean canBuy = PrivateLabelManager.canBuy();
		int sel = 0;
		if (canBuy)
		{
			String[] options = {"Cancel", "Switch Template", "Print At Home"};
			sel = JOptionPane.showOptionDialog(this, msg,"Print at " + partnerName, JOptionPane.YES_NO_CANCEL_OPTION,  JOptionPane.PLAIN_MESSAGE,  null, options, options[1]);
		} else
		{
			String[] options = {"Cancel", "Switch Template"};
			sel = JOptionPane.showOptionDialog(this, msg,"Print at " + partnerName, JOptionPane.YES_NO_OPTION,  JOptionPane.PLAIN_MESSAGE,  null, options, options[1]);
		}
		
		// Index 1 opens template selection and index 2 prints at home. Cancel (0) and closing the
		// dialog (-1) do nothing.
		if (sel == 1)
		{
			jMenuPersonalSetTemplateActionPerformed(null);
		} else if (sel == 2)
		{
			jMenuFilePrintActionPerformed(null);
		}
	}
	
	public boolean canPrint()
	{
		// Returns the template's answer unchanged; when it is false an alert lists the supported
		// formats before returning.
		boolean result = getDrawingPane().GetTemplate().CanPrintAtBrideVik();
		
		if (!result)
		{
			new Alert(this,
				PrivateLabelManager.getPartnerName() +
					" print services can print 12x18, 8.5x11 (US), \n" +
						",11x17 (2xUS), and Desktop CD format calendars.\n\n" +
							"Please convert to one of the supported formats and try again");
		}
		
		return result;
	}

	public void jMenuPersonalLocalizeActionPerformed(ActionEvent ae)
	{
		// Redraws and warns only when LocalizeCalendar reports true.
		if (getDrawingPane().GetTranslationTable().LocalizeCalendar(this))
		{
			fMonthView.DoUpdate();
			WarnForChange();
		}
	}

	public void jMenuPersonalCalendarlookDateLockedActionPerformed(ActionEvent ae)
	{
		// Flips the flag and rewrites every dependent control. Going from locked to unlocked, both
		// labels change to "Lock Date Grid", the box becomes selected and the unlock icon is
		// shown.
		fDateGridLocked = !fDateGridLocked;
		jMenuPersonalCalendarlookDateLocked.setText(fDateGridLocked ? "Unlock Date Grid" : "Lock Date Grid");
		fUnlockDatePlain.setText(fDateGridLocked ? "Unlock Date Grid" : "Lock Date Grid");
		fUnlockDatePlain.setSelected(!fDateGridLocked);
		fUnlockDatePlain.setIcon(!fDateGridLocked ? unlockIcon : lockIcon);
	}
	
	@Override
	public boolean getBaseGridItemLocked()
	{
		return fDateGridLocked;
	}
	
	public void jMenuPersonalCalendarlookDateLocationActionPerformed(ActionEvent ae)
	{
		// The dialog edits a clone of the day info, so cancelling leaves the template untouched.
		// Only status 1 applies the edited copy, through a PrefCommand built against the view and
		// the template.
		DateLocationDialog dialog = new DateLocationDialog(this, (TemplateDay) fMonthView.GetTemplate().GetDayInfo().clone());
		dialog.setVisible(true);
		
		if (dialog.GetStatus() == 1)
		{
			PrefCommand command = new PrefCommand(this, fMonthView, dialog.GetTemplateDay(), fMonthView.GetTemplate());
			command.doIt();
		}

		// The dialog is disposed whether or not its changes were applied.
		dialog.dispose();

		Utils.brief_pause();
	}

	public void jMenuPersonalCalendarlookDaysHeaderActionPerformed(ActionEvent ae)
	{
		DaysHeaderDialog dialog = new DaysHeaderDialog(this,(TemplateDay) fMonthView.GetTemplate().GetDayInfo().clone());
		dialog.setVisible(true);

		if (dialog.GetStatus() == 1)
		{
			PrefCommand command = new PrefCommand(this, fMonthView, dialog.GetTemplateDay(), fMonthView.GetTemplate());
			command.doIt();
		}

		dialog.dispose();

		Utils.brief_pause();
	}

	public void jMenuPersonalCalendarlookColorsFontsActionPerformed(ActionEvent ae)
	{
		// Same clone, apply-on-status-1 pattern as the other look dialogs, but this one also asks
		// whether to review the date cells after applying.
		DaysStyleDialog dialog = new DaysStyleDialog(this,(TemplateDay) fMonthView.GetTemplate().GetDayInfo().clone());
		dialog.setVisible(true);
		
		if (dialog.GetStatus() == 1)
		{
			PrefCommand command = new PrefCommand(this, fMonthView, dialog.GetTemplateDay(), fMonthView.GetTemplate());
			command.doIt();
			WarnForChange();
		}

		dialog.dispose();
		
		Utils.brief_pause();
	}

	public void jMenuPersonalCalendarlookDayContentsActionPerformed(ActionEvent ae)
	{
		DaysLOcationsDialog dialog = new DaysLOcationsDialog(this,(TemplateDay)  fMonthView.GetTemplate().GetDayInfo().clone());
		dialog.setVisible(true);
		
		if (dialog.GetStatus() == 1)
		{
			PrefCommand command = new PrefCommand(this, fMonthView, dialog.GetTemplateDay(), fMonthView.GetTemplate());
			command.doIt();
		}

		dialog.dispose();

		Utils.brief_pause();
	}

	/**
	 * Holds the transparency command from mouse press until release. It is non-null only while a
	 * drag is in progress.
	 */
	Command tempCommand = null;
	
	public void daysTranparencySliderPressed(MouseEvent e)
	{
		// Creating the command on press lets it capture the template before the drag starts.
		tempCommand = new DatesTranparencyCommand(fMonthView.GetWindow(),fMonthView.GetTemplate(), getDrawingPane());
	}
	
	public void daysTranparencySliderReleased(MouseEvent e)
	{
		// Release applies the command once and clears it, so later change events are ignored until
		// the next press.
		if(tempCommand != null) tempCommand.doIt();
		tempCommand = null;
	}
	
	public void daysTranparencySliderChanged(ChangeEvent e)
	{
		if (tempCommand != null) {
			// Passes the slider's current value (0 to 100) as live feedback and repaints without
			// applying a command.
			tempCommand.mouseFeedback(fDaysTranparencySlider.getValue());
			repaint();
		}
	}

	/**
	 * Yes opens the Day Contents dialog. That dialog's handler does not call this method, so the
	 * prompt cannot repeat itself.
	 */
	private final void WarnForChange()
	{
	 	String msg = 
	 		"Any changes you have made will affect the way date cell elements display.\n\n" +
	 		"It is highly recommended that you review the modified date cell for\n" +
	 		"irregularities. Would you like to go now and check?\n\n";
	 	
	 	int option = JOptionPane.showConfirmDialog(this, msg,"", JOptionPane.YES_NO_OPTION);
	 	
	 	if (option == JOptionPane.YES_OPTION)
	 		jMenuPersonalCalendarlookDayContentsActionPerformed(null);
	}
	
	public void jMenuPersonalCalendarlookDayFrameStyleActionPerformed(ActionEvent ae)
	{
		CellBorderDialog dialog = new CellBorderDialog(this, (TemplateDay) fMonthView.GetTemplate().GetDayInfo().clone());
		dialog.setVisible(true);

		if (dialog.GetStatus() == 1)
		{
			PrefCommand command = new PrefCommand(this, fMonthView, dialog.GetTemplateDay(), fMonthView.GetTemplate());
			command.doIt();
			
			// Re-reads the frame type from the template after the command has run, so it reflects
			// the style just chosen. The warning appears only for frame types 4 and 5.
			int framType = fMonthView.GetTemplate().GetDayInfo().GetFrameType();
			if ((framType == 4) ||
					 (framType == 5))
	 		{
	 			WarnForChange();
	 		}
		}

		dialog.dispose();
		
		Utils.brief_pause();
	}
	
	public void jMenuPersonalMangeEventsActionPerformed(ActionEvent ae)
	{
		if (!BlockAllActions())
			fMonthView.ManageEvents(false);
	}
	
	public void jMenuPersonalInsertEventActionPerformed(ActionEvent ae)
	{
		if (!BlockAllActions())
			fMonthView.ManageEvents(true);
	}
	
	public void jMenuPersonalInsertMiniMonthAllActionPerformed()
	{
		// Acts on the current page only; the page decides how to add the thumbnails to every
		// month.
		getDrawingPane().GetCurrentPage().AddMiniMonthActionPerformed();
	}
	
	public void jMenuPersonalInsertMiniMonthActionPerformed(int monthOffset)
	{
		getDrawingPane().GetCurrentPage().AddMiniMonthActionPerformed(monthOffset);
	}

	public Number getProductID(){
		return fMonthView.getProductID();
	}

	public void FastTrackButtonActionPerformed(ActionEvent e)
	{
		// Passes false for exitOnClose when the wizard is started from an existing frame.
		FastTrackButtonActionPerformed(this,fApplication, false);
	}
	
	/**
	 * Static so the wizard can be started from any JFrame, with or without an open calendar frame.
	 * The status is read right after show returns.
	 */
	public static final boolean FastTrackButtonActionPerformed(JFrame f, BaseApplication app, boolean exitOnClose)
	{
		boolean result = false;
		CalendarWizard wizard = new CalendarWizard(f, null, exitOnClose);
		wizard.show();
		int status = wizard.getStatus();
		// Statuses 10 and 11 both open a new frame from the wizard info, and 10 also sends it to
		// print. The method returns true for either status, even if OpenFrame returns null.
		if ((status == 10) || (status == 11))
		{
			CalFrame frame = (CalFrame) app.OpenFrame(wizard.getWizardInfo());
			
			if (frame != null && (status == 10))
			{
				frame.jMenuFileSendToPrintActionPerformed(null);
			}
			result = true;
		}
		return result;
	}
}
