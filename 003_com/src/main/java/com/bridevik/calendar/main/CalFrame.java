/*
 * Builds and drives the calendar editing window around one MonthCanvas, which serves as drawing
 * pane, print handler and page model. The constructor adds the calendar menus, a navigation bar
 * with previous/next buttons around a month combo, a day-styling control panel and a layouts tab.
 * A page change can start from the buttons, the combo or the thumbnail page list. Each path first
 * refreshes the thumbnail of the page being left, then moves the canvas, then syncs the other
 * selectors while fBlockStateChangedCommands makes their listeners ignore the change. Day-look
 * dialogs edit a clone of the template's day info and apply it through a PrefCommand only on OK,
 * and the transparency slider turns a whole drag into one command. The class also builds print-job
 * XML and metadata from the template and opens frames from the calendar wizard.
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
import com.bridevik.calendar.Messages;
import com.bridevik.calendar.commands.Command;
import com.bridevik.calendar.commands.DatesTranparencyCommand;
import com.bridevik.calendar.commands.PrefCommand;
import com.bridevik.calendar.dialogs.CalendarWizard;
import com.bridevik.calendar.dialogs.CalendarWizardInfo;
import com.bridevik.calendar.template.CalTemplate;
import com.bridevik.calendar.template.JCalendarLayoutPanel;
import com.bridevik.calendar.template.TemplateDay;
import com.bridevik.calendar.util.Environment;
import com.bridevik.calendar.util.Utils;
import com.bridevik.framework.menus.MySlider;
import com.bridevik.framework.utils.PrivateLabelManager;
import com.bridevik.porting.Porting;

import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JToolBar;
import javax.swing.ListCellRenderer;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * application frame
 * 
 */
public class CalFrame extends WindowFrame implements BaseWindow, FrameCommandHandler
{
	/**
	 * Starts locked and is flipped only by jMenuPersonalCalendarlookDateLockedActionPerformed; the
	 * menu text, the checkbox selection and its icon are all derived from it, so they must be
	 * refreshed together whenever it changes.
	 */
	private boolean fDateGridLocked = true;
	/**
	 * Kept so BuildPageListPanel can see whether the page list already has this listener; null
	 * until the first build.
	 */
	private java.beans.PropertyChangeListener fPageListListener;
	/**
	 * Entry 0 is the cover and entries 1 to 12 hold month indices 0 to 11, so combo index equals
	 * page index plus one everywhere in this class.
	 */
	JComboBox monthChoice;

	public static final boolean kAllow85x11 = true;

	/**
	 * The single canvas returned by getDrawingPane, getPrintHandlerPane and GetMonthView; dispose
	 * cleans it up before the base frame is torn down.
	 */
	private final MonthCanvas fMonthView = new MonthCanvas();

	// export as templates
	JMenuItem jMenuFileExportAsTemplate;

	// personal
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

	JButton prevButton;

	JButton nextButton;

	/**
	 * Shown only when the template places more than one page on a sheet (see updateMenus);
	 * pressing it only shows a warning message.
	 */
	JButton  BackoverButton;
	/**
	 * Checkbox mirror of the grid lock where selected means unlocked; like the menu item, its text
	 * names the action a click would take.
	 */
	JCheckBox fUnlockDatePlain = null;

	// the day brightness
	protected final MySlider fDaysTranparencySlider;

	// some icons
	ImageIcon unlockIcon = new ImageIcon(getToolkit().getImage("resource/grid_unlock.png"));
	/**
	 * The two icons are swapped onto fUnlockDatePlain to show the current value of
	 * fDateGridLocked.
	 */
	ImageIcon lockIcon = new ImageIcon(getToolkit().getImage("resource/grid_lock.png"));

	// display the layouts for the different templates
	JCalendarLayoutPanel calLayouts;

	@Override
	public String getType_2() {
		return "cal";
	}

	/**
	 * Builds the menus, then the navigation bar, then initialises the canvas; the canvas must be
	 * initialised before the month loop below, because every month name is read from its calendar.
	 */
	public CalFrame(Environment env, BaseApplication theApplication) {
		super(env, theApplication);
		fFilePosix = "cal";
		// The export item and its separator exist only when fSupportExport is set; otherwise
		// jMenuFileExportAsTemplate stays null.
		if (fSupportExport) {
			jMenuFile.add(JFactory.newJSeparator());
			jMenuFileExportAsTemplate = JFactory.newJMenuItem(Messages.getString("CalFrame.EXPORT_AS_TEMPLATE"), null,
					new ActionListener() {
						public void actionPerformed(ActionEvent ae) {
							jMenuFileExportAsTemplateActionPerformed(ae);
						}
					});
			jMenuFile.add(jMenuFileExportAsTemplate);
			
		}
		jMenuFile.add(JFactory.newJSeparator());

		jMenuPersonalSetTemplate = JFactory.newJMenuItem( Messages.getString("CalFrame.SELECT_TEMPLATE"),
			Messages.getString("CalFrame.SELECT_TEMPLATE_TEXT"), new java.awt.event.ActionListener() {
                                public void actionPerformed(java.awt.event.ActionEvent ae) {
                                        jMenuPersonalSetTemplateActionPerformed(ae);
                                }
                        });
		// Explicit positions 0 to 6 put these entries ahead of whatever jMenuPersonal already
		// holds, in the order template, holidays, events, thumbnail, look, localize, separator.
		jMenuPersonal.add(jMenuPersonalSetTemplate, 0);

		jMenuPersonalCustomise = JFactory.newJMenuItem( Messages.getString("CalFrame.CALENDAR_HOLIDAYS"),
			Messages.getString("CalFrame.CALENDAR_HOLIDAYS_TEXT"), new java.awt.event.ActionListener() {
                                public void actionPerformed(java.awt.event.ActionEvent ae) {
                                        jMenuPersonalCustomiseActionPerformed(ae);
                                }
                        });
		jMenuPersonal.add(jMenuPersonalCustomise, 1);

		JMenu jMenuEvenets = JFactory.newJMenu(Messages.getString("CalFrame.EVENTS"));
		jMenuPersonal.add(jMenuEvenets, 2);

		jMenuPersonalInsertEvents = JFactory.newJMenuItem(Messages.getString("CalFrame.MANAGE_EVENTS"),
				Messages.getString("CalFrame.MANAGE_EVENTS_TEXT"), new java.awt.event.ActionListener() {
					public void actionPerformed(java.awt.event.ActionEvent ae) {
						jMenuPersonalMangeEventsActionPerformed(ae);
					}
				});
		jMenuEvenets.add(jMenuPersonalInsertEvents);

		jMenuPersonalInsertEvent = JFactory.newJMenuItem(Messages.getString("CalFrame.INSERT_EVENT"),
				Messages.getString("CalFrame.INSERT_EVENT_TEXT"), new java.awt.event.ActionListener() {
					public void actionPerformed(java.awt.event.ActionEvent ae) {
						jMenuPersonalInsertEventActionPerformed(ae);
					}
				});
		jMenuEvenets.add(jMenuPersonalInsertEvent);

		jMenuPersonalInsertMiniMonth = JFactory.newJMenu(Messages.getString("CalFrame.INSERT_THUMBNAIL"));
		jMenuPersonal.add(jMenuPersonalInsertMiniMonth, 3);

		// The All item adds a mini month to the current page with no offset; the other three items
		// pass an offset of -1, 0 or 1 month relative to that page.
		jMenuPersonalInsertMiniMonthAll = JFactory.newJMenuItem(Messages.getString("CalFrame.ADD_TO_ALL"), null,
				new ActionListener() {
					public void actionPerformed(ActionEvent ae) {
						jMenuPersonalInsertMiniMonthAllActionPerformed();
					}
				});
		jMenuPersonalInsertMiniMonth.add(jMenuPersonalInsertMiniMonthAll);
		jMenuPersonalInsertMiniMonth.add(JFactory.newJSeparator());
		jMenuPersonalInsertMiniMonthPrev = JFactory.newJMenuItem(Messages.getString("CalFrame.PREV_MONTH"), null, new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				jMenuPersonalInsertMiniMonthActionPerformed(-1);
			}
		});
		jMenuPersonalInsertMiniMonth.add(jMenuPersonalInsertMiniMonthPrev);
		jMenuPersonalInsertMiniMonthThis = JFactory.newJMenuItem(Messages.getString("CalFrame.CURRENT_MONTH"), null, new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				jMenuPersonalInsertMiniMonthActionPerformed(0);
			}
		});
		jMenuPersonalInsertMiniMonth.add(jMenuPersonalInsertMiniMonthThis);
		jMenuPersonalInsertMiniMonthNext = JFactory.newJMenuItem(Messages.getString("CalFrame.NEXT_MONTH"), null, new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				jMenuPersonalInsertMiniMonthActionPerformed(1);
			}
		});
		jMenuPersonalInsertMiniMonth.add(jMenuPersonalInsertMiniMonthNext);

		jMenuPersonalCalendarlook = JFactory.newJMenu(Messages.getString("CalFrame.CALENDAR_LOOK"));
		jMenuPersonal.add(jMenuPersonalCalendarlook, 4);

		// The label starts as the unlock action because the grid starts locked; any throwable from
		// the toggle is logged instead of escaping the event thread.
		jMenuPersonalCalendarlookDateLocked = JFactory.newJMenuItem(Messages.getString("CalFrame.UNLOCK_GRID"), null, new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				try {
					jMenuPersonalCalendarlookDateLockedActionPerformed(ae);
				}
				catch (Throwable e) {
					Debug.debug(e);
				}
			}
		});
		jMenuPersonalCalendarlook.add(jMenuPersonalCalendarlookDateLocked);
		jMenuPersonalCalendarlook.add(JFactory.newJSeparator());

		jMenuPersonalCalendarlookDateLocation = JFactory.newJMenuItem(Messages.getString("CalFrame.DATE_LOCATION"), null,
				new ActionListener() {
					public void actionPerformed(ActionEvent ae) {
						jMenuPersonalCalendarlookDateLocationActionPerformed(ae);
					}
				});
		jMenuPersonalCalendarlook.add(jMenuPersonalCalendarlookDateLocation);

		jMenuPersonalCalendarlookDaysHeader = JFactory.newJMenuItem(Messages.getString("CalFrame.DATE_HEADER"), null,
				new ActionListener() {
					public void actionPerformed(ActionEvent ae) {
						jMenuPersonalCalendarlookDaysHeaderActionPerformed(ae);
					}
				});
		jMenuPersonalCalendarlook.add(jMenuPersonalCalendarlookDaysHeader);

		jMenuPersonalCalendarlookColorsFonts = JFactory.newJMenuItem(Messages.getString("CalFrame.COLOR_FONTS"), null,
				new ActionListener() {
					public void actionPerformed(ActionEvent ae) {
						jMenuPersonalCalendarlookColorsFontsActionPerformed(ae);
					}
				});
		jMenuPersonalCalendarlook.add(jMenuPersonalCalendarlookColorsFonts);

		jMenuPersonalCalendarlookDayContents = JFactory.newJMenuItem( Messages.getString("CalFrame.DAY_CONTENTS"), null,
			new ActionListener() {
                                public void actionPerformed(ActionEvent ae) {
                                        jMenuPersonalCalendarlookDayContentsActionPerformed(ae);
                                }
                        });
		jMenuPersonalCalendarlook.add(jMenuPersonalCalendarlookDayContents);

		jMenuPersonalCalendarlookDayFrameStyle = JFactory.newJMenuItem( Messages.getString("CalFrame.DAY_STYLE"), null,
			new ActionListener() {
                                public void actionPerformed(ActionEvent ae) {
                                        jMenuPersonalCalendarlookDayFrameStyleActionPerformed(ae);
                                }
                        });
		jMenuPersonalCalendarlook.add(jMenuPersonalCalendarlookDayFrameStyle);

		jMenuPersonalLocalize = JFactory.newJMenuItem( Messages.getString("CalFrame.LOACALOZE"),
				Messages.getString("CalFrame.LOACALIZE_TEXT"), new ActionListener() {
                                public void actionPerformed(ActionEvent ae) {
                                        jMenuPersonalLocalizeActionPerformed(ae);
                                }
                        });
		jMenuPersonal.add(jMenuPersonalLocalize, 5);

		jMenuPersonal.add(JFactory.newJSeparator(), 6);

		JToolBar navBar = JFactory.newJToolBar();
		navBar.setOrientation(JToolBar.HORIZONTAL);
		navBar.setRollover(true);
		navBar.setOpaque(false);
		navBar.setBorder(BorderFactory.createEmptyBorder());
		navBar.setLayout(new FlowLayout(FlowLayout.LEFT, 1, 1));
		navBar.setFloatable(false);

		prevButton = createIconButton(Messages.getString("CalFrame.PREV_PAGE"), new File("resource/goPrevious.png"),
				new File("resource/goPrevious.png"), new java.awt.event.ActionListener() {
                                public void actionPerformed(java.awt.event.ActionEvent ae) {
                                        PrevButtonMouseReleased();
                                }
                        });
		navBar.add(prevButton);
		monthChoice = JFactory.newJComboBox();
		// Exceptions from the page change are caught and logged; MonthChoiceItemStateChanged
		// itself filters out programmatic changes through fBlockStateChangedCommands.
		monthChoice.addItemListener(new java.awt.event.ItemListener() {
			public void itemStateChanged(java.awt.event.ItemEvent ie) {
				try {
					MonthChoiceItemStateChanged(ie);
				}
				catch (Throwable e) {
					Debug.debug(e);
				}
			}
		});
		navBar.add(SwingTools.wrapAtNaturalSize(monthChoice, FlowLayout.CENTER, SwingConstants.CENTER));
		
		nextButton = createIconButton(Messages.getString("CalFrame.NEXT_PAGE"), new File("resource/goNext.png"),
				new File("resource/goNext.png"), new java.awt.event.ActionListener() {
                                public void actionPerformed(java.awt.event.ActionEvent ae) {
                                        NextButtonMouseReleased();
                                }
                        });
		navBar.add(nextButton);

		mytoolbar.add(navBar);

		// initialize the calendar month
		fMonthView.initCalendar(this);
		fMonthView.setVisible(true);
		fMonthView.setLocation(new Point(0, 0));

		// set this menu up
		monthChoice.setEditable(false);
		// Thirteen rows let the cover and all twelve months show without scrolling.
		monthChoice.setMaximumRowCount(13);
		// The loop keeps in prototypeDispaly the longest text seen so far, starting from the cover
		// label and testing both name forms of each month; e.g. if month 8 is the first whose name
		// is longer than the cover label and no later name is longer, propertyIndex ends at 8.
		monthChoice.addItem(new Integer(Year.kCoverPage));
		String prototypeDispaly = Messages.getString("CalFrame.FRONT_COVER");
		int propertyIndex = -1;
		for (int i = 0; i < 12; i++) {
			monthChoice.addItem(new Integer(i));
			String temp = fMonthView.GetCalendar().MonthName(i);
			if (temp.length() > prototypeDispaly.length()) {
				prototypeDispaly = temp;
				propertyIndex = i;
			}
			temp = fMonthView.GetCalendar().GetPrimeryMonthName(i);
			if (temp.length() > prototypeDispaly.length()) {
				prototypeDispaly = temp;
				propertyIndex = i;
			}
		}

		// Items are Integers, so each row is rendered by looking up a name: the cover value gets
		// the front-cover label and the others get their primary month name. Selected rows use the
		// list's selection colours; the rest are black on the list background.
		monthChoice.setRenderer(new ListCellRenderer() {
			public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
					boolean cellHasFocus) {
				int localIndex = (Integer) value;
				String name = "";
				if (localIndex == Year.kCoverPage)
					name = Messages.getString("CalFrame.FRONT_COVER");
				else
					name = fMonthView.GetCalendar().GetPrimeryMonthName(localIndex);
				JLabel text = JFactory.newJLabel(name);
				text.setBorder(BorderFactory.createEmptyBorder(2, 1, 2, 1));

				text.setForeground(isSelected ? list.getSelectionForeground() : Color.black);
				text.setBackground(isSelected ? list.getSelectionBackground() : list.getBackground());
				text.setOpaque(true);
				return text;
			}
		});
		// The prototype lets the combo size itself to the longest name found above instead of
		// measuring every item.
		monthChoice.setPrototypeDisplayValue(new Integer(propertyIndex));

		// The window opens on the cover; the combo is then set to the visible month plus one to
		// keep the index offset.
		fMonthView.GoToPage(Year.kCoverPage);
		monthChoice.setSelectedIndex(fMonthView.GetVisibaleMonth() + 1);
		// The page list and the image panel are built only after the canvas is on the cover, so
		// their selection starts there.
		BuildPageListPanel();
		SetupImagePanel();

		// day tools
		JPanel nonePanel = JFactory.newJPanel();

		// put margins on
		nonePanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

		nonePanel.setLayout(new FlowLayout(FlowLayout.CENTER));

                // date selection
		JPanel datesPanel = JFactory.newJPanel();
		// Two rows, stacked vertically: the styling buttons on top, and the transparency slider
		// with the grid-lock checkbox below.
		datesPanel.setLayout(new BoxLayout(datesPanel, BoxLayout.PAGE_AXIS));
		JPanel datesTop = JFactory.newJPanel();
		datesTop.setLayout(new FlowLayout(FlowLayout.LEFT, 1, 1));
		// These buttons pass a null event to the same handlers as the Calendar look menu items;
		// none of those handlers reads the event.
		JButton daysHeader = WindowFrame.createTextButton( Messages.getString("CalFrame.DAYS_HEADER"), new java.awt.event.ActionListener() {
                        public void actionPerformed(java.awt.event.ActionEvent ae) {
                                jMenuPersonalCalendarlookDaysHeaderActionPerformed(null);
                        }
                });
		datesTop.add(daysHeader);
		JButton DaysCF = WindowFrame.createTextButton( Messages.getString("CalFrame.COLOR_SFONTS"), new java.awt.event.ActionListener() {
                        public void actionPerformed(java.awt.event.ActionEvent ae) {
                                jMenuPersonalCalendarlookColorsFontsActionPerformed(null);
                        }
                });
		datesTop.add(DaysCF);
		JButton dayContent = WindowFrame.createTextButton(Messages.getString("CalFrame.DATE_CONTENT"),
		new java.awt.event.ActionListener() {
                        public void actionPerformed(java.awt.event.ActionEvent ae) {
                                jMenuPersonalCalendarlookDayContentsActionPerformed(null);
                        }
                });
		datesTop.add(dayContent);
		
		JButton dayStyle = WindowFrame.createTextButton( Messages.getString("CalFrame.DATE_STYLE"), 
		new java.awt.event.ActionListener() {
                        public void actionPerformed(java.awt.event.ActionEvent ae) {
                                jMenuPersonalCalendarlookDayFrameStyleActionPerformed(null);
                        }
                });
		datesTop.add(dayStyle);
		
		JToolBar datesBottom = JFactory.newJToolBar();
		
		datesBottom.setOrientation(JToolBar.HORIZONTAL);
		datesBottom.setRollover(true);
		datesBottom.setOpaque(false);
		datesBottom.setBorder(BorderFactory.createEmptyBorder());
		datesBottom.setLayout(new FlowLayout(FlowLayout.LEFT, 1, 1));
		datesBottom.setFloatable(false);

		// The slider's value is read from the template's day info only here; later template
		// changes do not reset it.
		fDaysTranparencySlider = new MySlider(0, 100, fMonthView.GetTemplate().GetDayInfo()
				.getTransapency());
		ImageIcon fadeIcon = new ImageIcon(getToolkit().getImage("resource/fade.png"));
		String fadeToolTip = Messages.getString("CalFrame.FADE_TEXT");
		datesBottom.add(fDaysTranparencySlider.wrap(true, JFactory.newJLabel( fadeIcon, SwingConstants.RIGHT, fadeToolTip )));
		fDaysTranparencySlider.addChangeListener(new ChangeListener() {
			public void stateChanged(final ChangeEvent e) {
				daysTranparencySliderChanged(e);
			}
		});
		// Press creates the command, each change previews it and release commits it, so an undo
		// reverts the whole drag rather than each step.
		fDaysTranparencySlider.addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(final MouseEvent e) {
				daysTranparencySliderPressed(e);
			}

			@Override
			public void mouseReleased(final MouseEvent e) {
				daysTranparencySliderReleased(e);
			}
		});

		// Selection and icon are set from the starting lock state; a click runs the same toggle as
		// the menu item, which then rewrites the text, selection and icon.
		fUnlockDatePlain = JFactory.newJCheckBox(Messages.getString("CalFrame.UNLOCK_GRID"));
		fUnlockDatePlain.setSelected(!fDateGridLocked);
		fUnlockDatePlain.setIcon(fDateGridLocked ? lockIcon : unlockIcon);
		fUnlockDatePlain.setFocusable(false);
		Porting.getPorting().setToolbarButtonsRollOver(fUnlockDatePlain);
		fUnlockDatePlain.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(final java.awt.event.ActionEvent e) {
				jMenuPersonalCalendarlookDateLockedActionPerformed(null);
			}
		});
		datesBottom.add(fUnlockDatePlain);
		datesTop.setAlignmentX(LEFT_ALIGNMENT);
		datesBottom.setAlignmentX(LEFT_ALIGNMENT);
		
		datesPanel.add(datesTop);
		datesPanel.add(datesBottom);

		// Registers the dates panel with fControlsPanel; nonePanel, which holds the back-cover
		// button, becomes its default content.
		fControlsPanel.addControls( 4, SwingTools.wrapAtNaturalSize(datesPanel));

		// back cover button
		BackoverButton = WindowFrame.createTextButton(Messages.getString("CalFrame.BACK_COVER"),
				Messages.getString("CalFrame.BACK_COVER_TEXT"), new java.awt.event.ActionListener() {
					public void actionPerformed(java.awt.event.ActionEvent ae) {
						BackoverButtonActionPreformed();
					}
				});
		nonePanel.add(BackoverButton);
		nonePanel.setAlignmentY(CENTER_ALIGNMENT);
		fControlsPanel.setDefault(nonePanel);

		// Image panels are added only after initComponentsCompleted, into the tpLeft tab pane from
		// the base frame; the window is maximized last.
		initComponentsCompleted();
		addImagePanels( tpLeft );
		SwingTools.maximizeWindow(GetFrame(), 25);
	}

	/**
	 * The layouts tab lists layouts for the current template's product ID; updateToolsTabs reloads
	 * it with the new ID after a template change.
	 */
	protected void addImagePanels( JTabbedPane tab ) {
		Number calType = ((CalTemplate) getDrawingPane().GetTemplate()).getProductID();
		calLayouts = new JCalendarLayoutPanel( calType, JList.HORIZONTAL_WRAP );
		tab.addTab(Messages.getString("LAYOUTS"), calLayouts);
	}
	
	/**
	 * Rebuilds the whole document from the wizard's answers. The calendar is reloaded for the
	 * chosen year, starting month and week start, using the year file names of that year and the
	 * next, and the month menu is rebuilt before the template is replaced.
	 */
	public void preFill(CalendarWizardInfo wizardInfo) {
		fMonthView.GetCalendar().Reload(wizardInfo.getYear(), wizardInfo.getStartingMonth(), wizardInfo.getWeekStartsOn(),
				Wizard.GetYearFileName(wizardInfo.getYear()), Wizard.GetYearFileName(wizardInfo.getYear() + 1));
		fMonthView.GetWindow().BuildMonthMenu();

		// The template file is resolved inside the app data folder and its images inside the
		// images folder; it must be set on the canvas before content, mini months and events are
		// applied to it.
		CalTemplate template = new CalTemplate(new File(Environment.getAppDataFolder(), wizardInfo.getTemplateFileName()), Environment
				.getImagesFolder(), fMonthView);
		fMonthView.SetTemplate(template);
		fMonthView.GetCalendar().SetShowLoacals(wizardInfo.getVisibaleLocals());

		template.SetContent(wizardInfo.getImageVector(), wizardInfo.getImageRotationsVector(), wizardInfo.getCaptionVector());
		// Mini months are added automatically only when the wizard asked for them.
		if (wizardInfo.getShowMiniMonth()) {
			template.AutoAdd();
		}
		fMonthView.GetUserInfo().ReplaceUserEvents(wizardInfo.getCalendarEevents());
		SetupImagePanel();
		// The file array is copied into an ArrayList for updateImagePanel; with no list, the image
		// panel keeps what SetupImagePanel built.
		if (wizardInfo.getFullFileList() != null) {
			ArrayList list = new ArrayList();
			File[] files = wizardInfo.getFullFileList();
			for (int i = 0; i < files.length; i++) {
				list.add(files[i]);
			}

			updateImagePanel( list);
		}
		// The new document is marked as needing a save, then the window and canvas are refreshed
		// so that the new content shows.
		markForSave(true);
		fMonthView.GetWindow().ThingsChanged();
		fMonthView.DoUpdate();
	}

	public Desktop CreateDesktop() {
		return new CalendarDesktop(this, getDrawingPane());
	}

	/**
	 * The canvas is cleaned up first, while the base frame still exists.
	 */
	public void dispose() {
		fMonthView.CleanUp();
		super.dispose();
	}

	public DrawingPane getDrawingPane() {
		return fMonthView;
	}

	public PrintingView getPrintHandlerPane() {
		return fMonthView;
	}

	public DrawingPane GetMonthView() {
		return getDrawingPane();
	}

	public Page GetCurrentPage() {
		return fMonthView.GetCurrentPage();
	}

	public int getFrameType() {
		return kCalendarFrame;
	}

	public void BuildMonthMenu() {
		BuildPageListPanel();
	}

	/**
	 * Fills 13 slots in the same layout as the combo: slot 0 is the cover with value
	 * Year.kCoverPage, and slot i+1 is month i with value i.
	 */
	public void BuildPageListPanel() {
		JLabel[] labels = new JLabel[13];
		int[] values = new int[13];

		// Every slot gets the loading image as its icon, with the text placed under it.
		ImageIcon calImage = new ImageIcon(getToolkit().getImage("resource/loading.jpg"));

		JLabel tempLabel = JFactory.newJLabel(Messages.getString("CalFrame.COVER_PAGE"), calImage, SwingConstants.CENTER);
		tempLabel.setOpaque(false);
		tempLabel.setVerticalTextPosition( SwingConstants.BOTTOM);
		tempLabel.setHorizontalTextPosition( SwingConstants.CENTER);
		labels[0] = tempLabel;
		values[0] = Year.kCoverPage;
		for (int i = 0; i < 12; i++) {
			// Label text is the primary month name followed by the calendar year of that month in
			// parentheses, so a calendar that starts mid-year shows two different years across the
			// list.
			String monthNMame = fMonthView.GetCalendar().GetPrimeryMonthName(i) + " (" + fMonthView.GetCalendar().CalendarYear(i)
					+ ")";
			tempLabel = JFactory.newJLabel(monthNMame, calImage, SwingConstants.CENTER);
			tempLabel.setIconTextGap(0); // remove the gap between icon and text
			labels[i + 1] = tempLabel;
			values[i + 1] = i;
			tempLabel.setOpaque(false);
			tempLabel.setVerticalTextPosition( SwingConstants.BOTTOM);
			tempLabel.setHorizontalTextPosition( SwingConstants.CENTER);
		}
		fPageListPanel.insertPages(labels, values);
		// The listener is added once; BuildMonthMenu rebuilds the list many times.
		if (fPageListListener == null) {
			fPageListListener = new java.beans.PropertyChangeListener() {
				public void propertyChange(java.beans.PropertyChangeEvent evt) {
					PageListPanelPropertyChange(evt);
				}
			};
			fPageListPanel.addPropertyChangeListener(fPageListListener);
		}
		// The selection is set to the canvas's visible page and its thumbnail is refreshed, so a
		// rebuild keeps the user's place.
		fPageListPanel.setValue(fMonthView.GetVisibaleMonth());
		UpdatePageThumbnail();
	}

	/**
	 * Page index plus one converts the current page into its page-list slot, matching slot 0 for
	 * the cover.
	 */
	public void updateCurrentPageThumbnail() {
		SafeUpdatePageThumbnail(getDrawingPane().GetCurrentPage().GetPageIndex() + 1);
	}

	/**
	 * Syncs the combo (index plus one) and the page list to a page the canvas already shows. The
	 * flag makes MonthChoiceItemStateChanged and PageListPanelPropertyChange ignore these
	 * programmatic changes; without it they would navigate again. It is reset to false afterwards,
	 * not to its earlier value.
	 */
	public void updateMonthChoice(int index) {
		fBlockStateChangedCommands = true;
		monthChoice.setSelectedIndex(index + 1);
		fPageListPanel.setValue(index);
		fBlockStateChangedCommands = false;
	}

	/**
	 * Next returns the page that is now visible; that page, not a computed index, drives the
	 * selectors, so stepping past either end follows whatever the canvas allows.
	 */
	public void PrevButtonMouseReleased() {
		if (!BlockAllActions()) {
			aboutToChnagePages();
			int visible = fMonthView.Next(-1);
			updateMonthChoice(visible);
		}
	}

	public void NextButtonMouseReleased() {
		if (!BlockAllActions()) {
			aboutToChnagePages();
			int visible = fMonthView.Next(1);
			updateMonthChoice(visible);
		}
	}

	/**
	 * Only informs the user; no page is changed.
	 */
	public void BackoverButtonActionPreformed() {
		SwingTools.showMessageDialog(this, Messages.getWrappedString("CalFrame.BACK_COVER_WARNING") );
	}

	/**
	 * Only SELECTED events count, so the DESELECTED event that comes with each change is ignored.
	 * The page is the combo index minus one, e.g. index 5 gives month 4. updateMonthChoice then
	 * re-applies that index with the listeners blocked and aligns the page list.
	 */
	public void MonthChoiceItemStateChanged(ItemEvent e) {
		if (!fBlockStateChangedCommands && (e.getStateChange() == ItemEvent.SELECTED)) {
			if (!BlockAllActions()) {
				aboutToChnagePages();
				fMonthView.GoToPage(monthChoice.getSelectedIndex() - 1);

				updateMonthChoice(monthChoice.getSelectedIndex() - 1);
			}
		}
	}

	/**
	 * Must run after the template changes so the layouts tab matches the new product ID.
	 */
	public void updateToolsTabs() {
		calLayouts.reload( ((CalTemplate) getDrawingPane().GetTemplate()).getProductID() );
	}

	public int getFirstPageIndex() {
		return Year.kCoverPage;
	}

	/**
	 * Called by each navigation path before the canvas moves, so the refreshed thumbnail is that
	 * of the page being left.
	 */
	public void aboutToChnagePages() {
		// make sure the thumbnail is good before changing to a new page
		UpdatePageThumbnail(fPageListPanel.getIndex(fMonthView.GetVisibaleMonth()));
	}

	public int getVisibalePageIndex() {
		return fMonthView.GetVisibaleMonth();
	}

	/**
	 * Acts only on the property named PageListPanelSelectionChanged (case-insensitive). The
	 * thumbnail is refreshed before GoToPage, then the combo is moved by hand because the page
	 * list already holds the new value.
	 */
	public void PageListPanelPropertyChange(PropertyChangeEvent evt) {
		if (!fBlockStateChangedCommands && evt.getPropertyName().equalsIgnoreCase("PageListPanelSelectionChanged")) {
			aboutToChnagePages();
			int page = fPageListPanel.getValue();
			fMonthView.GoToPage(page);
			// Make sure MonthChoice is set appropriately
			fBlockStateChangedCommands = true; // Block the State Events in
			// MonthChoice because Selected
			// Index is changing...
			monthChoice.setSelectedIndex(page + 1);
			fBlockStateChangedCommands = false; // unblock the State Events
		}
	}

	/**
	 * This and the next handlers do nothing while BlockAllActions is true.
	 */
	public void jMenuPersonalSetTemplateActionPerformed(ActionEvent ae) {
		if (!BlockAllActions()) {
			fMonthView.TemplateChanged();
		}
	}

	public void jMenuPersonalCustomiseActionPerformed(ActionEvent ae) {
		if (!BlockAllActions()) {
				fMonthView.PrefChanged();
		}
	}

	/**
	 * Same effect as jMenuPersonalInsertEventActionPerformed: both call ManageEvents(true), while
	 * the Manage Events menu item calls ManageEvents(false).
	 */
	public void jMenuPersonalInsertEventsActionPerformed(ActionEvent ae) {
		if (!BlockAllActions()) {
			fMonthView.ManageEvents(true);
		}
	}

	/**
	 * fFilePosix is read from a static context, so its value is shared by all frames; the
	 * constructor sets it to "cal".
	 */
	public static MyFileFilter GetFileFilter() {
		return new MyFileFilter(fFilePosix, Messages.getString("CalFrame.CAL_FILE"));
	}

	public MyFileFilter GetMyFileFilter() {
		return GetFileFilter();
	}

	public String getFilePostfix() {
		return fFilePosix;
	}

	public int getAppType() {
		return 2;
	}

	/**
	 * Every link in the chain is checked because menus can be updated before the canvas has a
	 * template; the base class updates the remaining menus afterwards.
	 */
	public void updateMenus() {
		if (BackoverButton != null && getDrawingPane() != null && getDrawingPane().GetTemplate()!= null) {
				BackoverButton.setVisible(getDrawingPane().GetTemplate().GetPagesPerSheet() > 1);
		}
		super.updateMenus();
	}

	/**
	 * After the base refresh the canvas is refreshed and focus returns to the window.
	 */
	public void ThingsChanged() {
		super.ThingsChanged();
		fMonthView.ThingsChanged();
		requestFocus();
	}

	/**
	 * Accepts any name ending in the postfix text, such as "trip.cal"; the directory is not
	 * consulted.
	 */
	public boolean accept(File dir, String name) {
		return (name.endsWith(getFilePostfix()));
	}

	/**
	 * Five warning paragraphs are joined with blank lines; the base page setup runs only on Yes,
	 * and any other answer leaves the setup unchanged.
	 */
	public void jMenuFilePageSetupActionPerformed(ActionEvent ae) {
		String message = Messages.getWrappedString("CalFrame.PAGE_SETUP_WRNING_1") + "\n\n"
				+ Messages.getWrappedString("CalFrame.PAGE_SETUP_WRNING_2") + "\n\n"
				+ Messages.getWrappedString("CalFrame.PAGE_SETUP_WRNING_3") + "\n\n"
				+ Messages.getWrappedString("CalFrame.PAGE_SETUP_WRNING_4") + "\n\n"
				+ Messages.getWrappedString("CalFrame.PAGE_SETUP_WRNING_5");
		int option = SwingTools.showConfirmDialog(this, message, "",JOptionPane.YES_NO_OPTION);
		if (option == JOptionPane.YES_OPTION) {
			super.jMenuFilePageSetupActionPerformed(ae);
		}
	}

	public String getJobPrefix() {
		return "Job";
	}

	public Number getJobTypeID() {
		return new Integer(3);
	}

	/**
	 * Builds the job description as one string: an XML declaration, an optional wrapper root, a
	 * Preferences block, and then, only when the private-label manager asks for vendor tags, a
	 * vendorJobInfo block and the closing wrapper. Without vendor tags the result is the
	 * declaration followed by the Preferences element alone. Values are inserted as they are,
	 * without escaping.
	 */
	public String getXML() {
		boolean useKodakXmlTags = PrivateLabelManager.useKodakXMLTags();
		String result = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";
		if (useKodakXmlTags) {
			result += "<PDF_xmlFile xmlns=\"\\JobInfo\\\" " +
			"xmlns:kodak=\"\\JobInfo\\kodak\\\" " +
			"xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\">";
		}
		result += "<Preferences use_content_not_value=\"true\">";

		result += "<Price Type=\"String\">0</Price>";
		// Pages in the job come from the canvas and are converted with Utils.Num2String; the same
		// count is repeated in the vendor Counters element.
		result += "<PagesInJob Type=\"Integer\">" + Utils.Num2String(getDrawingPane().PagesInJob()) + "</PagesInJob>";

		result += "<AppID Type=\"Integer\">1</AppID>";
		result += "<PageType Type=\"String\">" + fMonthView.GetTemplate().GetPageTypeCode() + "</PageType>";
		// this is our partner name
		result += "<CouponID Type=\"String\">" + (fApplication.getPartnerID()) + "</CouponID>";
		result += "<ChannelID Type=\"Integer\">" + PrivateLabelManager.getJobChannelID().intValue() + "</ChannelID>";
		result += "<PrintType Type=\"String\">Calendar</PrintType>";		
		result += "<AppVersion Type=\"Integer\">" + Utils.Num2String(Environment.kVersion) + "</AppVersion>";
		result += "<ProductName Type=\"String\">" + fMonthView.GetTemplate().GetProductName() + " </ProductName>";
		// Order time in milliseconds since the epoch, taken when the XML is built.
		result += "<OrderDate Type=\"Long\">" + System.currentTimeMillis() + "</OrderDate>";
		
		result += "<ProductID Type=\"String\">"
				+ fMonthView.GetTemplate().getProductID().intValue() + "</ProductID>";

		result += "</Preferences>";
		
		if (useKodakXmlTags) {
			result += "<vendorJobInfo>";				
				result += "<kodak:ApplicationID>1</kodak:ApplicationID>";
				result += "<kodak:ApplicationVersion>" + Environment.kVersion + "</kodak:ApplicationVersion>";
				// Wall-clock time in the "yyyy-MM-dd HH:mm:ss" pattern followed by a time-zone
				// name, in the default locale and zone.
				result += "<kodak:ApplicationTimestamp>" + new SimpleDateFormat("yyyy'-'MM'-'dd HH:mm:ss zzz").format(new Date()) + "</kodak:ApplicationTimestamp>";
				result += "<kodak:ChannelID>" + PrivateLabelManager.getJobChannelID().intValue() + "</kodak:ChannelID>";				
				// The default locale's toString value, e.g. "en_US", written after a leading space
				// inside the element.
				result += "<kodak:Language> " + Locale.getDefault().toString() + "</kodak:Language>";
				result += "<kodak:PrintType>Calendar</kodak:PrintType>";
				result += "<kodak:ProductID>" + fMonthView.GetTemplate().getProductID().intValue() + "</kodak:ProductID>";
				result += "<kodak:ProductName>" + fMonthView.GetTemplate().GetProductName() + "</kodak:ProductName>";
				result += "<kodak:Counters counterType=\"pagesInJob\">" + Utils.Num2String(getDrawingPane().PagesInJob()) + "</kodak:Counters>";
				result += getProjectInfoData();
			result += "</vendorJobInfo>";
		
			result += "</PDF_xmlFile>";
		}
		return result;

	}

	/**
	 * Supplies the template file's name as a vendor element. Any exception, such as a template
	 * that is not a CalTemplate or a missing file, gives an empty string instead of a failure.
	 */
	protected String getSpecificProjectInfoData()
	{
		String info = "";
		try {
			CalTemplate template = (CalTemplate)getDrawingPane().GetTemplate();
			info = "<kodak:CalendarTemplateName>" +
				template.GetFileName().getName() +
				"</kodak:CalendarTemplateName>";
		}
		catch (Exception ex) {
			info = "";
		}
		return info;
	}

	/**
	 * Adds calendar fields to the base metadata; PagesInJob passes through Num2String and back
	 * into an Integer, so the stored value is numeric.
	 */
	public Map getMetaData() {
		Map metadata = super.getMetaData();
		metadata.put("PagesInJob",new Integer( Utils.Num2String(getDrawingPane().PagesInJob()) ));
		metadata.put("PageType", fMonthView.GetTemplate().GetPageTypeCode() );
		metadata.put("PrintType", "Calendar");
		metadata.put("ProductName", fMonthView.GetTemplate().GetProductName());
		metadata.put("product_id", fMonthView.GetTemplate().getProductID());
		return metadata;
	}

	public void jMenuFileExportAsTemplateActionPerformed(ActionEvent ae) {
		fMonthView.GetTemplate().ExportTemplate(this);
	}

	public String getProductName() {
		return Messages.getString("CalFrame.CALENDAR");
	}

	/**
	 * Options are indexed Cancel 0, Switch template 1 and, only when PrivateLabelManager.canBuy is
	 * true, Print at home 2, with Switch template as the default choice. Index 1 opens template
	 * selection, index 2 starts printing, and any other result, including a closed dialog, does
	 * nothing.
	 */
	protected void notSupportedSizeMessage() {
		String partnerName = PrivateLabelManager.getPartnerName();
		String msg = Messages.getWrappedString("CalFrame.CAL_SIZE_WARINING", partnerName );
		boolean canBuy = PrivateLabelManager.canBuy();
		int sel = 0;
		if (canBuy) {
	
			String[] options = new String[] {
					Messages.getString("CAL_CANCEL"),
					Messages.getString("CalFrame.SWITCH_TEMPLATE"),
					Messages.getString("CalFrame.PRINT_AT_HOME") };
	
			sel = SwingTools.showOptionDialog(
					this,
					msg, Messages.getString("CalFrame.PRINT_AT",partnerName), JOptionPane.
							YES_NO_CANCEL_OPTION,
					JOptionPane.PLAIN_MESSAGE, null, options, options[1]);
			
		}
		else {
			String[] options = new String[] {
					Messages.getString("CAL_CANCEL"),
					Messages.getString("CalFrame.SWITCH_TEMPLATE") };
	
			sel = SwingTools.showOptionDialog(
					this,
					msg, Messages.getString("CalFrame.PRINT_AT",partnerName), JOptionPane.
							YES_NO_OPTION,
					JOptionPane.PLAIN_MESSAGE, null, options, options[1]);
		}
		
		if (sel == 1)
		{
			jMenuPersonalSetTemplateActionPerformed(null);
		}
		else if (sel == 2)
		{
			jMenuFilePrintActionPerformed(null);
		}
		// else do nothing if cancel
	}

	/**
	 * Asks the template whether it can be printed through the partner. When it cannot, a two-part
	 * alert names the partner, and false is returned so the caller can stop.
	 */
	public boolean canPrint() {
		boolean result = getDrawingPane().GetTemplate().CanPrintAtBrideVik();
		if (!result)
		{
				new Alert(this, Messages.getWrappedString(
						"CalFrame.CAL_SIZE_PRINT_MESSAGE_1", PrivateLabelManager.getPartnerName() )
						+ "\n\n" + Messages.getWrappedString(
						"CalFrame.CAL_SIZE_PRINT_MESSAGE_2"));
		}
		return result;
	}

	/**
	 * Acts only when LocalizeCalendar returns true. The 12 page-list labels are then rebuilt as
	 * "name (year)"; the combo needs no update because its renderer looks names up each time it
	 * paints. After a redraw the cell warning is offered.
	 */
	public void jMenuPersonalLocalizeActionPerformed(ActionEvent ae) {
		if (getDrawingPane().GetTranslationTable().LocalizeCalendar(GetFrame())) {
			for (int i = 0; i < 12; i++) {
				String monthNMame = fMonthView.GetCalendar().GetPrimeryMonthName(i) + " ("
					+ fMonthView.GetCalendar().CalendarYear(i) + ")";
				fPageListPanel.setName(i,monthNMame);
			}
			fMonthView.DoUpdate();
			WarnForChange();
		}
	}

	/**
	 * Flips the lock and rewrites both controls from the new value: locked shows the unlock label,
	 * an unselected checkbox and the lock icon, while unlocked shows the reverse.
	 */
	public void jMenuPersonalCalendarlookDateLockedActionPerformed(ActionEvent ae) {
		fDateGridLocked = !fDateGridLocked;
		jMenuPersonalCalendarlookDateLocked.setText(fDateGridLocked?Messages.getString("CalFrame.UNLOCK_GRID"):Messages.getString("CalFrame.LOCK_GRID"));
		fUnlockDatePlain.setText(fDateGridLocked?Messages.getString("CalFrame.UNLOCK_GRID"):Messages.getString("CalFrame.LOCK_GRID"));
		fUnlockDatePlain.setSelected(!fDateGridLocked);
		fUnlockDatePlain.setIcon(!fDateGridLocked ?  unlockIcon : lockIcon);
	}

	public boolean getBaseGridItemLocked() {
		return fDateGridLocked;
	}

	/**
	 * This and the next three day-look handlers share one pattern. The dialog edits a clone of the
	 * day info, so Cancel leaves the template untouched. On OK a PrefCommand built from the edited
	 * copy applies it, and the dialog is disposed in either case.
	 */
	public void jMenuPersonalCalendarlookDateLocationActionPerformed(ActionEvent ae) {
		DateLocationDialog dialog = new DateLocationDialog(GetFrame(),
				(TemplateDay) fMonthView.GetTemplate().GetDayInfo().clone());
		dialog.setVisible(true);
		if (dialog.GetStatus() == Alert.kDoOK) {
			PrefCommand command = new PrefCommand(this, fMonthView, dialog.GetTemplateDay(), fMonthView
					.GetTemplate());
			command.doIt();
		}
		dialog.dispose();
		Utils.brief_pause();
	}

	public void jMenuPersonalCalendarlookDaysHeaderActionPerformed(ActionEvent ae) {
		DaysHeaderDialog dialog = new DaysHeaderDialog(GetFrame(),
				(TemplateDay) fMonthView.GetTemplate().GetDayInfo().clone());
		dialog.setVisible(true);
		if (dialog.GetStatus() == Alert.kDoOK) {
			PrefCommand command = new PrefCommand(this, fMonthView, dialog.GetTemplateDay(), fMonthView
					.GetTemplate());
			command.doIt();
		}
		dialog.dispose();
		Utils.brief_pause();
	}

	public void jMenuPersonalCalendarlookColorsFontsActionPerformed(ActionEvent ae) {
		DaysStyleDialog dialog = new DaysStyleDialog(GetFrame(),
				(TemplateDay) fMonthView.GetTemplate().GetDayInfo().clone());
		dialog.setVisible(true);
		if (dialog.GetStatus() == Alert.kDoOK) {
			PrefCommand command = new PrefCommand(this, fMonthView, dialog.GetTemplateDay(), fMonthView
					.GetTemplate());
			command.doIt();
			// Only the colours and fonts dialog, of these handlers, follows an applied change with
			// the cell warning.
			WarnForChange();
		}
		dialog.dispose();
		Utils.brief_pause();
	}

	public void jMenuPersonalCalendarlookDayContentsActionPerformed(ActionEvent ae) {
		DaysLOcationsDialog dialog = new DaysLOcationsDialog(GetFrame(),
				(TemplateDay) fMonthView.GetTemplate().GetDayInfo().clone());
		dialog.setVisible(true);
		if (dialog.GetStatus() == Alert.kDoOK) {
			PrefCommand command = new PrefCommand(this, fMonthView, dialog.GetTemplateDay(), fMonthView
					.GetTemplate());
			command.doIt();
		}
		dialog.dispose();
		Utils.brief_pause();
	}

	/**
	 * Non-null only between a slider press and its release; changes made while it is null (e.g.
	 * from the keyboard) are not applied.
	 */
	Command tempCommand = null;

	/**
	 * Created on press, before any value changes, so the command is built while the template still
	 * holds the value from before the drag.
	 */
	public void daysTranparencySliderPressed(MouseEvent e) {
		tempCommand = new DatesTranparencyCommand(fMonthView.GetWindow(), fMonthView.GetTemplate(),
				getDrawingPane());
	}

	/**
	 * Commits the whole drag once, then clears the field so later changes stop previewing.
	 */
	public void daysTranparencySliderReleased(MouseEvent e) {
		if (tempCommand != null) {
			tempCommand.doIt();
		}
		tempCommand = null;
	}

	/**
	 * Feeds each intermediate slider value (0 to 100) to the pending command as a preview and
	 * repaints the frame.
	 */
	public void daysTranparencySliderChanged(final ChangeEvent e) {
		if (tempCommand != null) {
			tempCommand.mouseFeedback(fDaysTranparencySlider.getValue());
			repaint();
		}
	}

	/**
	 * Offers to reopen the day-contents dialog after a look change. Yes opens
	 * jMenuPersonalCalendarlookDayContentsActionPerformed, which applies its own PrefCommand on
	 * OK; No returns without further change.
	 */
	private final void WarnForChange() {
		String msg = Messages.getWrappedString("CalFrame.CELL_WARNING_1") + "\n\n"
				+ Messages.getWrappedString("CalFrame.CELL_WARNING_2") + "\n\n";
		int option = SwingTools.showConfirmDialog(this, msg, "", JOptionPane.YES_NO_OPTION);
		if (option == JOptionPane.YES_OPTION) {
			jMenuPersonalCalendarlookDayContentsActionPerformed(null);
		}
	}

	public void jMenuPersonalCalendarlookDayFrameStyleActionPerformed(ActionEvent ae) {
		CellBorderDialog dialog = new CellBorderDialog(GetFrame(),
				(TemplateDay) fMonthView.GetTemplate().GetDayInfo().clone());
		dialog.setVisible(true);
		if (dialog.GetStatus() == Alert.kDoOK) {
			PrefCommand command = new PrefCommand(this, fMonthView, dialog.GetTemplateDay(), fMonthView
					.GetTemplate());
			command.doIt();
			// The frame type is read back after the command has run, so it is the newly applied
			// value; only types 4 and 5 lead to the cell warning.
			int framType = fMonthView.GetTemplate().GetDayInfo().GetFrameType();
			if (framType == 4 || framType == 5) {
				WarnForChange();
			}
		}
		dialog.dispose();
		Utils.brief_pause();
	}

	public void jMenuPersonalMangeEventsActionPerformed(ActionEvent ae) {
		if (!BlockAllActions()) {
			fMonthView.ManageEvents(false);
		}
	}

	public void jMenuPersonalInsertEventActionPerformed(ActionEvent ae) {
		if (!BlockAllActions()) {
			fMonthView.ManageEvents(true);			
		}
	}

	/**
	 * Both mini-month handlers act on the page showing now, via the drawing pane.
	 */
	public void jMenuPersonalInsertMiniMonthAllActionPerformed() {
		getDrawingPane().GetCurrentPage().AddMiniMonthActionPerformed();
	}

	public void jMenuPersonalInsertMiniMonthActionPerformed(int monthOffset) {
		getDrawingPane().GetCurrentPage().AddMiniMonthActionPerformed(monthOffset);
	}

	public Number getProductID() {
		return fMonthView.getProductID();
	}

	/**
	 * Instance entry point: runs the wizard for this window's frame and application and keeps the
	 * application open when the wizard is closed.
	 */
	public void FastTrackButtonActionPerformed(ActionEvent e) {
		FastTrackButtonActionPerformed(GetFrame(), fApplication, false);
	}
	
	/**
	 * Shows the wizard and reads its status once show returns. Both Print and Finish open a frame
	 * from the wizard info and return true, even if openFrame returns null; only Print then sends
	 * that frame to print. Every other status returns false and opens nothing.
	 */
	public static final boolean FastTrackButtonActionPerformed(JFrame f, BaseApplication app, boolean exitOnClose) {
		boolean result = false;
		CalendarWizard wizard = new CalendarWizard(f, null, exitOnClose);
		wizard.show();
		int status = wizard.getStatus();
		// 10: print pressed, 11: finish pressed
		if (status == CalendarWizard.kSendToPrint || status == CalendarWizard.kFinisheWizard) {
			CalFrame frame = (CalFrame) app.openFrame(
					wizard.getWizardInfo());
			if (frame != null) {
				if (status == CalendarWizard.kSendToPrint) {
					frame.jMenuFileSendToPrintActionPerformed(null);
				}
			}
			result = true;
		}
		return result;
	}
}
