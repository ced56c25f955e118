/*
 * Runs a step-by-step Swing wizard that collects calendar settings into one shared
 * CalendarWizardInfo and ends on a final panel whose closing status is kSendToPrint or
 * kFinisheWizard. Each step is an inner panel class. getPanel builds its view from wizardInfo,
 * aboutToClose writes the panel's choices back, and next builds the following panel. next often
 * reads what aboutToClose just stored, so a choice only steers the path when aboutToClose runs
 * first. The path goes from a welcome screen through print intention, size, template, year and
 * start month, holidays, images, captions, mini-month thumbnails and personal events. SendToprint
 * checkpoints along the way can jump straight to the final panel, the image steps share one
 * asynchronous loader and one metadata cache, and closing saves wizardInfo.
 */
package com.bridevik.calendar.dialogs;

import Calendar.BaseDialog;
import Calendar.CalendarTemplate;
import Calendar.CalendarTemplateDialog;
import Calendar.Wizard;

import com.dordefen.shared.image.AsynchImageLoader;
import com.dordefen.shared.image.cache.ImageMetadataCache;
import com.dordefen.shared.swing.GridLayout2;
import com.dordefen.shared.swing.SwingTools;
import com.dordefen.shared.swing.safe.JFactory;
import com.dordefen.shared.util.Debug;
import com.bridevik.calendar.calendar.CalendarEvent;
import com.bridevik.calendar.calendar.CalendarMgr;
import com.bridevik.calendar.util.Environment;
import com.bridevik.calendar.util.TabFile;
import com.bridevik.calendar.util.Utils;
import com.bridevik.framework.dialogs.BaseWizard;
import com.bridevik.framework.dialogs.WizardPanel;
import com.bridevik.framework.utils.DebugFile;
import com.bridevik.framework.utils.PrivateLabelManager;
import com.bridevik.imaging.Imaging;
import com.bridevik.swing.ImagePreview;
import com.bridevik.swing.MyJFileChooser;
import com.bridevik.swing.SmartImageView;
import com.bridevik.swing.multifilechooser.JMultiFileChooser;
import com.bridevik.swing.multifilechooser.SelctionImage;
import com.bridevik.utils.BridevikConstants;
import com.bridevik.utils.BridevikUtils;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.AbstractCellEditor;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellEditor;

import net.cwroethel.swing.JPopupCalendar.JPopupCalendar;

public class CalendarWizard extends BaseWizard
{	
	/**
	 * Size passed to every SmartImageView this wizard creates, both for chooser results and for
	 * default slots in SelectImages.
	 */
	public static final Dimension defaultImageSize = new Dimension(72,72);
	/**
	 * Fallback picture put into a slot when the background import in SelectImages fails to set a
	 * file on that slot's view.
	 */
	private final File kLoadingImage = new File(new File(BridevikUtils.getAppRootFolder(),"resource"), "loading.jpg");
	
	/**
	 * Closing status codes carried by FinalMessage. SendToprint picks kSendToPrint when the print
	 * option is chosen and kFinisheWizard for the switch to advanced mode.
	 */
	public static final int kSendToPrint 	= 10;
	public static final int kFinisheWizard 	= 11;
	
	/**
	 * Sentinel from getSingleSupportedPid meaning no single product could be picked, so the size
	 * panel has to be shown.
	 */
	public static final int kMultipleProducts = -1;

	/**
	 * Outer wizard reference used by inner panels and anonymous listeners to reach its parent
	 * component (for cursors and dialog owners) and its current screen size.
	 */
	CalendarWizard theCalendarWizard   = this;
	/**
	 * Holds every choice made in the wizard. Panels read it to preset their controls and write it
	 * back in aboutToClose, and close saves it.
	 */
	CalendarWizardInfo wizardInfo;
	
	/**
	 * Shared by the multi-file chooser and every SmartImageView, so images loaded for one are
	 * available to the other.
	 */
	private final AsynchImageLoader cache;
	private final ImageMetadataCache   metadataCache;
	
	public CalendarWizard(Component parent,CalendarWizardInfo info, boolean exitOnClose)
	{
		super(parent,"Calendar Wizard",exitOnClose);
		// A null info gets a fresh one from the factory, passing whether the system is not in
		// store mode. A given info is reused, so its stored choices preset every panel.
		wizardInfo  = info == null ? CalendarWizardInfo.factoryMethod(parent, 
													!PrivateLabelManager.inStoreSystem()) : info;
		
		// setup caching
		int cacheSize = Math.min(300,	50000000/ (SelctionImage.screenSize.width*SelctionImage.screenSize.height*5)	);
		// cacheSize, computed just above, is the lesser of 300 and 50,000,000 divided by five
		// times the screen area. For 1920 x 1080 that is 50,000,000 / 10,368,000 = 4 with integer
		// division; for 800 x 600 it is 20. Larger screens therefore get fewer entries, and the
		// same size bounds both caches.
		cache = new AsynchImageLoader (cacheSize);
		metadataCache = new ImageMetadataCache(getClass().getName(), cacheSize);
				 
		// The wizard always opens on Welcome; every later panel is built by the previous panel's
		// next.
		this.start(new Welcome());
		
	}
	
	/**
	 * Step count for the wizard. Panel indexes go up to 13, the value FinalMessage uses.
	 */
	protected int getNumberOfSteps() 
	{
		return 13;
	}

	protected void close(int stat)
    {
    	// Saves the collected choices before the base close, whatever the status.
    	wizardInfo.save();
    	super.close(stat);
    }
	private void debugPanels(JComponent topView)
	{
	}
	/**
	 * Returns the same CalendarWizardInfo that the panels read and write.
	 */
	public WizardInfo getWizardInfo() 
	{
		
		return wizardInfo;
	}
	//======================================================================
	abstract class CalendarWizardPanel implements WizardPanel
	{
		/**
		 * Step number reported through getIndex. Each subclass sets it in its constructor, and
		 * SendToprint derives its own from the panel that follows it.
		 */
		int index = 0;

		public int getIndex()
		{
			return index;	
		}	
		abstract public JComponent getPanel();
		
		/**
		 * Defaults shared by the steps: a next step exists, the dialog stays open and the closing
		 * status is 1. Only FinalMessage overrides hasNext, getClosingStatus and willDialogClose
		 * to end the wizard.
		 */
		public boolean hasNext()
		{
			return true;
		}

		/**
		 * Each concrete panel overrides this; FinalMessage keeps null to mark the end.
		 */
		public WizardPanel next()
		{
			return null;
		}
		
		/**
		 * Hook where a panel writes its controls back into wizardInfo; panels with nothing to
		 * store keep this empty version.
		 */
		public void aboutToClose()
		{
		}
		
		/**
		 * Hook for resizing. SelectImages, AddCaption and AddUserEvents override it to resize
		 * their screen-sized views.
		 */
		public void wizrdResized()
		{
		}
		
		public int getClosingStatus()
		{
			return 1;
		}
		
		public boolean willDialogClose()
		{
			return false;
		}
		
	}
	//======================================================================
	final class Welcome extends CalendarWizardPanel
	{
		public Welcome()
		{
			super();
			// Welcome and CalendarPrintIntention both report step 1, so later step numbers are the
			// same whether or not the intention panel is shown.
			index=1;
			
		}
		
		public JComponent getPanel()
		{
			JPanel panel = JFactory.newJPanel();
			
			panel.setLayout(new FlowLayout(FlowLayout.LEFT));
			
			JTextArea ta = JFactory.newStaticJTextArea(
						"The Calendar wizard will guide you in the design and printing process for your calendar.\n\n"+
						"You can switch back to the standard method of creating calendars at anytime during this process.") ;
			ta.setColumns(40);
			panel.add(ta);
			
			
			
			debugPanels(panel);
			
			return panel;
		}

		public WizardPanel next()
		{
			
			WizardPanel result = null;
			
			// The intention panel is offered only when printing is allowed and the system is not
			// in store mode. Otherwise the intention is fixed to the partner print code, and a
			// CalendarPrintIntention that is never displayed computes the next step from
			// wizardInfo. The size panel, or the template panel when only one size can be printed,
			// then follows Welcome directly.
			if (PrivateLabelManager.canPrint()  && !PrivateLabelManager.inStoreSystem())
			{
				result = new CalendarPrintIntention();
			}
			else
			{
				
				wizardInfo.setPrintIntention(CalendarPrintIntention.kPrintWithBrideVik);
				result = new CalendarPrintIntention().next();
				
			}
			
			
			return result;
		}
	}
		
	//======================================================================
	final class CalendarPrintIntention extends CalendarWizardPanel
	{
		/**
		 * Intention codes stored in wizardInfo. CalendarSize compares them to decide which sizes
		 * to offer and whether one size can be picked automatically.
		 */
		public static final int kPrintWithBrideVik 	= 1;
		public static final int kPrintAtHome 		= 2;
		public static final int kPrintNotSure 		= 3;
	
		/**
		 * The group keeps the three options exclusive; the buttons join it in getPanel.
		 */
		ButtonGroup choices = new ButtonGroup();
		
		JRadioButton printAtDiligLabs 	= JFactory.newJRadioButton("I plan to print my calendar with you at "+PrivateLabelManager.getPartnerName());
		JRadioButton printAtHome 		= JFactory.newJRadioButton("I plan to print my calendar on my home printer");
		JRadioButton printAtNotSure 	= JFactory.newJRadioButton("I want a size I can print with "+
								PrivateLabelManager.getPartnerName()+" and on my home printer");
	
		
		public CalendarPrintIntention()
		{
			super();
			index=1;
			
		}
		
		public JComponent getPanel()
		{
			
			choices.add(printAtDiligLabs);
			choices.add(printAtHome);
			choices.add(printAtNotSure);
			
			// Preselects the button matching the stored intention. If the stored value matches
			// none of the three codes, nothing is selected and aboutToClose then stores
			// kPrintNotSure.
			printAtDiligLabs.setSelected(wizardInfo.getPrintIntention()==kPrintWithBrideVik);
			printAtHome.setSelected(wizardInfo.getPrintIntention()==kPrintAtHome);
			printAtNotSure.setSelected(wizardInfo.getPrintIntention()==kPrintNotSure);
			
			
			JPanel topBox = JFactory.newJPanel();

			topBox.setLayout(new GridLayout2(0,1,0,0));
			
			
			
			JTextArea label = JFactory.newStaticJTextArea(					
						"Where you plan to print matters!\n\n Calendar sizes vary, depending on whether"+
				 		" you print with us at "+PrivateLabelManager.getPartnerName()+
				 		", or on your home printer – even when the Calendar styles have similar names.");
			
			label.setColumns(40);
			topBox.add(label);
			
			JPanel choicePanel = JFactory.newJPanel();
			choicePanel.setLayout(new GridLayout2(0,1,0,0));
			choicePanel.add(printAtDiligLabs);
			choicePanel.add(printAtHome);
			choicePanel.add(printAtNotSure);
			choicePanel.setBorder(BorderFactory.createEmptyBorder(12,12,0,0));
			topBox.add(SwingTools.wrapInFlowLayout(SwingTools.wrapAtNaturalSize(choicePanel)));
			

			
			debugPanels(topBox);
			return SwingTools.wrapAtNaturalSize(topBox);
		}

		public WizardPanel next()
		{
			// Reads the intention that aboutToClose stored. When only one product qualifies,
			// isSingleOptions also stores the size, so the size panel is skipped and its next, the
			// template panel, is returned instead.
			CalendarSize cs = new CalendarSize();
			
			if (cs.isSingleOptions())
			{
				
				return cs.next();
			}
			else
			{
				return cs;
			}
			
		}
		
		public void aboutToClose()
		{
			// The order of tests decides the stored code; any state other than the first two
			// buttons being selected stores kPrintNotSure.
			if (printAtDiligLabs.isSelected())
			{
				wizardInfo.setPrintIntention(kPrintWithBrideVik);
			
			}
			else if (printAtHome.isSelected())
			{
				wizardInfo.setPrintIntention(kPrintAtHome);
			}
			else
			{
				wizardInfo.setPrintIntention(kPrintNotSure);
			}
			
		}
		
	}
	
	//======================================================================
	final class CalendarSize extends CalendarWizardPanel
	{
	
		/**
		 * Holds all eight size buttons, including those getPanel leaves off the screen for the
		 * current intention.
		 */
		ButtonGroup choices = new ButtonGroup();
		
		/**
		 * Labels name the sizes; the size code each button stands for is set in getPanel and
		 * aboutToClose.
		 */
		JRadioButton print12x18 		= JFactory.newJRadioButton("12\" x 18\" Wall calendar");
		JRadioButton printUSSingle		= JFactory.newJRadioButton("Small - US");
		JRadioButton printUSDouble 		= JFactory.newJRadioButton("11\" x 17\" Wall Calendar");
		JRadioButton printTabloaidSingle= JFactory.newJRadioButton("Large Format - 11\" x 17\"");
		JRadioButton printA4Single	 	= JFactory.newJRadioButton("Small - A4");
		JRadioButton printA4Double 		= JFactory.newJRadioButton("Large - Double A4 Center Fold");
		JRadioButton printA3 			= JFactory.newJRadioButton("Large Format- A3");
		JRadioButton printDesktopCD 	= JFactory.newJRadioButton("Desktop CD Calendar");
	
		
		public CalendarSize()
		{
			super();
			index=2;
			
		}
		
		/**
		 * Builds one option row: the radio button with its description under it, indented by
		 * leading spaces, in a left-aligned vertical box.
		 */
		private JComponent optionPanle(JRadioButton button, String text, File f)
		{
			JPanel panel = JFactory.newJPanel();
			panel.setLayout(new FlowLayout(FlowLayout.LEFT));
			panel.setAlignmentX(Box.LEFT_ALIGNMENT);
			Box descPanel = Box.createVerticalBox();
			panel.add(descPanel);
			descPanel.add(button);
			button.setAlignmentX(Box.LEFT_ALIGNMENT);
			
			JLabel labal = JFactory.newJLabel("     "+text);
			labal.setAlignmentX(Box.LEFT_ALIGNMENT);
			descPanel.add(labal);
			
			
			return panel;
			
		}
		
		
		/**
		 * Returns a product id only when the intention is the partner print code and exactly one
		 * of the five listed products is printable. A second printable product returns
		 * kMultipleProducts at once. With none printable, or any other intention, the result stays
		 * kMultipleProducts. For example, if only the 11 x 17 product is printable, the loop ends
		 * holding its id.
		 */
		private int getSingleSupportedPid()
		{
			int result = CalendarWizard.kMultipleProducts;
			int intention = wizardInfo.getPrintIntention();
			
			if (intention==CalendarPrintIntention.kPrintWithBrideVik)
			{
				int[] pids = 
				{ 
						BridevikConstants.kProduct_12x18_Calendar.product_id,
						BridevikConstants.kProduct_8_5x11_Calendar_Small.product_id,
						BridevikConstants.kProduct_8_5x11_Calendar.product_id,
						BridevikConstants.kProduct_11x17_Calendar.product_id,
						BridevikConstants.kProduct_Desktop_CD_Calendar.product_id
				};
				
				
				for (int i=0; i<pids.length; i++)
				{
					if (PrivateLabelManager.canPrintProduct(pids[i]))
					{
						// result doubles as a found flag: once it holds a product id, any later
						// match means there is more than one choice.
						if (result != CalendarWizard.kMultipleProducts)
						{
							return CalendarWizard.kMultipleProducts;
						}
						
						result = pids[i];
					}
				}	
				
			}
			
			
			return result;
		}
		/**
		 * Side effect: when one product qualifies, its product id is stored as the calendar size,
		 * which lets callers skip this panel.
		 */
		public boolean isSingleOptions()
		{
			boolean result = false;
			
			int supported = getSingleSupportedPid();
			
			if (supported != CalendarWizard.kMultipleProducts)
			{
				wizardInfo.setCalendarSize(supported);
				result = true;
				
			}
			
			
			
			return result;
		}
		
		public JComponent getPanel()
		{
			JPanel mainPanel = JFactory.newJPanel();
			mainPanel.setLayout(new BoxLayout(mainPanel, BoxLayout.PAGE_AXIS));
			
			JLabel label = JFactory.newJLabel("Please choose a calendar size.");
			label.setAlignmentX(Box.LEFT_ALIGNMENT);
			mainPanel.add(label);

			int intention = wizardInfo.getPrintIntention();
			
			
			// All eight rows are built whatever the intention; only some of them are added below.
			JComponent p12x18 		= optionPanle(print12x18, "Spiral bound at top. Single side.",new File(Environment.getAppRootFolder(),"Data/thumbnails/clean-12x18.jpg"));
			JComponent pUSsingle	= optionPanle(printUSSingle,"US Letter (8.5\" x 11\") Single side sheet. Bound at the top. (USA).",new File(Environment.getAppRootFolder(),"Data/thumbnails/plain-2.jpg"));
			JComponent pUSdouble 	= optionPanle(printUSDouble,"Spiral bound calendar that folds down to 8.5\" x 11\" (11\" x 17\" when open).",new File(Environment.getAppRootFolder(),"Data/thumbnails/dp-clean.jpg"));
			JComponent pTabloid 	= optionPanle(printTabloaidSingle,"11\" x 17\" Spiral bound at top. Single side",new File(Environment.getAppRootFolder(),"Data/thumbnails/clean-12x18.jpg"));
			JComponent pA4single 	= optionPanle(printA4Single,"A4  (210mm × 297mm) Single side sheet. Bound at the top. ( Europe).",new File(Environment.getAppRootFolder(),"Data/thumbnails/plain-2.jpg"));
			JComponent pA4double 	= optionPanle(printA4Double,"A4  (210mm × 297mm) Double side sheet. Center fold. (A3 when open). (Europe).",new File(Environment.getAppRootFolder(),"Data/thumbnails/dp-clean.jpg"));
			JComponent pA3 			= optionPanle(printA3,"A3, single side sheet. Bound at the top. (Europe).",new File(Environment.getAppRootFolder(),"Data/thumbnails/clean-12x18.jpg"));
			JComponent pCD 			= optionPanle(printDesktopCD,"CD case size. Desktop CD Calendar, single side sheet.",new File(Environment.getAppRootFolder(),"Data/thumbnails/clean-12x18.jpg"));

			// Which sizes appear depends on the stored intention. Printing with the partner lists
			// only products the partner can print, at most five. Home printing lists seven, all
			// but 12 x 18. The not-sure choice lists only US single, US double and the desktop CD
			// size.
			if (intention==CalendarPrintIntention.kPrintWithBrideVik)
			{
				
				if (PrivateLabelManager.canPrintProduct(BridevikConstants.kProduct_12x18_Calendar.product_id))
				{
					mainPanel.add(p12x18);
				}
				
				if (PrivateLabelManager.canPrintProduct(BridevikConstants.kProduct_8_5x11_Calendar_Small.product_id))
				{
					mainPanel.add(pUSsingle);
				}

				if (PrivateLabelManager.canPrintProduct(BridevikConstants.kProduct_8_5x11_Calendar.product_id))
				{
					mainPanel.add(pUSdouble);
				}		
				
				if (PrivateLabelManager.canPrintProduct(BridevikConstants.kProduct_11x17_Calendar.product_id))
				{
					mainPanel.add(pTabloid);
				}		

				
				if (PrivateLabelManager.canPrintProduct(BridevikConstants.kProduct_Desktop_CD_Calendar.product_id))
				{
					mainPanel.add(pCD);
				}
				
				
			}
			else if (intention==CalendarPrintIntention.kPrintAtHome)
				{
					mainPanel.add(pUSsingle);
					mainPanel.add(pUSdouble);
					mainPanel.add(pTabloid);
					mainPanel.add(pA4single);
					mainPanel.add(pA4double);
					mainPanel.add(pA3);
					mainPanel.add(pCD);
					
				}
			else
			{
				mainPanel.add(pUSsingle);
				mainPanel.add(pUSdouble);
				mainPanel.add(pCD);	
			}
			
			// Every button joins the group even when its row is hidden, so a hidden button can
			// stay selected from the stored size and aboutToClose would keep that size.
			choices.add(print12x18);
			choices.add(printUSSingle);
			choices.add(printUSDouble);
			choices.add(printTabloaidSingle);
			choices.add(printA4Single);
			choices.add(printA4Double);
			choices.add(printA3);
			choices.add(printDesktopCD);
		
			
			// Sizes are kept as codes: the CalendarWizardInfo constants, plus 1000 for A4 single,
			// 1001 for A4 double and 1002 for A3. If the stored code matches none of them, no
			// button is selected.
			print12x18.setSelected(wizardInfo.getCalendarSize()==CalendarWizardInfo.k12x18);
			printUSSingle.setSelected(wizardInfo.getCalendarSize()==CalendarWizardInfo.kSmallUS);
			printUSDouble.setSelected(wizardInfo.getCalendarSize()==CalendarWizardInfo.kDoubleUS);
			printTabloaidSingle.setSelected(wizardInfo.getCalendarSize()==CalendarWizardInfo.kTabloaid);
			printA4Single.setSelected(wizardInfo.getCalendarSize()==1000);
			printA4Double.setSelected(wizardInfo.getCalendarSize()==1001);
			printA3.setSelected(wizardInfo.getCalendarSize()==1002);
			printDesktopCD.setSelected(wizardInfo.getCalendarSize()==CalendarWizardInfo.kCD);
			
		
			debugPanels(mainPanel);
			
			return mainPanel;
		}

		public WizardPanel next()
		{
			// The template panel always follows the size step.
			return new SelectCalendarTemplate();
		}
		
		public void aboutToClose()
		{
			// The old size is kept so a change can be detected after the buttons are read.
			int curentSize = wizardInfo.getCalendarSize();
			
			// With no button selected, none of the branches runs and the size stays as it was.
			if (print12x18.isSelected())
			{
				wizardInfo.setCalendarSize(CalendarWizardInfo.k12x18);
			
			}
			else if (printUSSingle.isSelected())
			{
				wizardInfo.setCalendarSize(CalendarWizardInfo.kSmallUS);
			}
			else if (printUSDouble.isSelected())
			{
				wizardInfo.setCalendarSize(CalendarWizardInfo.kDoubleUS);
			}
			else if (printTabloaidSingle.isSelected())
			{
				wizardInfo.setCalendarSize(CalendarWizardInfo.kTabloaid);
			}
			else if (printA4Single.isSelected())
			{
				wizardInfo.setCalendarSize(1000);
			}
			else if (printA4Double.isSelected())
			{
				wizardInfo.setCalendarSize(1001);
			}
			else if (printA3.isSelected())
			{
				wizardInfo.setCalendarSize(1002);
			}
			else if (printDesktopCD.isSelected())
			{
				wizardInfo.setCalendarSize(CalendarWizardInfo.kCD);
			}
			
			// Clearing the name makes SelectCalendarTemplate.getPanel fall back to the plain
			// default for the new size instead of keeping a template picked for the old one.
			if (curentSize != wizardInfo.getCalendarSize())
			{
				// no longer the selected template
					wizardInfo.setTemplateFileName(null);
			}
		
			
		}
			
	}
	//======================================================================
	final class SelectCalendarTemplate extends CalendarWizardPanel
	{
		/**
		 * calendarTemplateInfo is the entry found in templateList for templateName, or null.
		 * templateName keeps the chosen file name even when no entry matches, and aboutToClose
		 * falls back to it.
		 */
		CalendarTemplate  calendarTemplateInfo;
		Vector templateList;
		String templateName;
		
		public SelectCalendarTemplate()
		{
			super();
			index=3;
			
		}
		
		/**
		 * Reads Settings.txt from the app data folder. It skips strings until the TEMPLATES
		 * marker, then reads groups of five strings until a group starts with END. Each group
		 * becomes a CalendarTemplate, kept only if valid and not defined by classroom.txt. Any
		 * exception gives null, which getTemplateInfo treats as no match.
		 */
		private Vector getTemplateList()
		{
			String keyWord = "";
			Vector templates = new Vector(16,8);
			TabFile settingFile = null;
			
			try 
			{
				settingFile = new TabFile(new DebugFile(BridevikUtils.getAppDataFolder(), "Settings.txt"));

				while ( 		( !(keyWord=settingFile.GetString()).equalsIgnoreCase("TEMPLATES") ) );
				// The END test is made on the first string of each group, so the marker must sit
				// where a new group would start; both marker tests ignore case.
				while ( !( (keyWord=settingFile.GetString()).equalsIgnoreCase("END") ) )
				{		
					CalendarTemplate  c = new CalendarTemplate(   		     	keyWord,
															settingFile.GetString(), 
															settingFile.GetString(), 
															settingFile.GetString(), 
															settingFile.GetString()	 );
					if (c.isValid() && !c.getDefFile().equalsIgnoreCase("classroom.txt"))
					{
						templates.add(c); 
					}
				}
				
				
				settingFile.close();
				
			}
			catch(Exception e)
			{
				templates = null;
				// The file is closed on the error path too, with any close error swallowed, so the
				// original failure still yields a null list.
				if (settingFile != null)
				{
					try { settingFile.close(); } catch (Exception e2) {}
				}
			}
			
			
			return templates;
		}
		
		/**
		 * Matches the definition file name, ignoring case. A null name or list, or a name not in the list,
		 * gives null.
		 */
		private CalendarTemplate getTemplateInfo(String name, Vector list)
		{
			if (name != null && list != null)
			{
				int  s = list.size();
				
				for (int i=0; i<s;i++)
				{
					CalendarTemplate  c = (CalendarTemplate)list.get(i);
					
					if (name.equalsIgnoreCase(c.getDefFile()))
					{
						return c;
					}
				}
			}
			
			return null;
		}
		
		/**
		 * Container returned by getPanel. setUpPanel refills it, so the template can change
		 * without building a new panel.
		 */
		JPanel topPanel;
		
		/**
		 * Rebuilds topPanel's contents from the given template: instructions, an etched box with
		 * the template image and description, and the change button. A null template leaves the
		 * box empty.
		 */
		private void setUpPanel(CalendarTemplate c)
		{
			topPanel.removeAll();
			
			JPanel topBox = JFactory.newJPanel();
			
			topBox.setLayout(new GridLayout2(0,1,5,5));
			
			
			JTextArea label = JFactory.newStaticJTextArea(					
					"Please choose a template for your calendar.\n\n"+
			 		"To choose a different template, click the Change Calendar Template button below");
			label.setColumns(40);
			topBox.add(label);
			JLabel label1 = JFactory.newJLabel("Current Template");
			topBox.add(label1);
			
			JPanel infoBox = JFactory.newJPanel();
			infoBox.setLayout(new GridLayout2(1,2,5,5));
			JComponent jc =SwingTools.wrapAtNaturalSize(infoBox);
			jc = SwingTools.wrapWithInset(jc, 6);
			jc.setBorder(BorderFactory.createEtchedBorder());
			jc = SwingTools.wrapWithInset(jc, 5);
			topBox.add(jc);
			
			
			if ( c!= null)
			{
				infoBox.add(c.getImageView());
				JTextArea text = JFactory.newStaticJTextArea(c.getDesc()) ;
				text.setColumns(30);
				infoBox.add(text);
			}
			
			JLabel label2 = JFactory.newJLabel("Click button to customize template");
			topBox.add(label2);
			
			// The button runs ChangeTemplate, which calls back here to show the new choice.
			JButton templateButton = JFactory.newJButton("Change Calendar Template", new ActionListener() 
					{ public void actionPerformed( ActionEvent e ) { ChangeTemplate();}});
			topBox.add(SwingTools.wrapInFlowLayout(SwingTools.wrapAtNaturalSize(templateButton),FlowLayout.CENTER));
			
			topPanel.add(topBox);
			
			debugPanels(topPanel);
			
			// Children are swapped on a panel that may already be showing, so layout is redone and
			// the panel repainted for the new contents to appear.
			topPanel.invalidate();
			topPanel.validate();
			topPanel.revalidate();
			topPanel.repaint();
		}
		//===========================================================================
		public JComponent getPanel()
		{
			
			topPanel = JFactory.newJPanel();
			topPanel.setLayout(new FlowLayout(FlowLayout.CENTER));
			
			String templateFileName = wizardInfo.getTemplateFileName();
			
			// Without a stored name, a default plain template is picked by size code. 12 x 18
			// gives lp-plain.txt, small US gives sp-plain.txt, double US gives dp-plain.txt,
			// tabloid gives lp1117-plain.txt, 1000 gives a4-plain.txt, 1001 gives a4dp-plain.txt
			// and CD gives desktop-mini.txt. Any other code, including 1002, gives lpa3-plain.txt.
			if (templateFileName==null || templateFileName.length()==0)
			{
				int prefcard = wizardInfo.getCalendarSize();
				
				
				if (prefcard == CalendarWizardInfo.k12x18)
				{
					templateFileName = "lp-plain.txt";
					
					
				}
				else if (prefcard == CalendarWizardInfo.kSmallUS)
				{
					templateFileName = "sp-plain.txt";
				}
				else if (prefcard == CalendarWizardInfo.kDoubleUS)
				{
					templateFileName = "dp-plain.txt";
				}
				else if (prefcard == CalendarWizardInfo.kTabloaid)
				{
					templateFileName = "lp1117-plain.txt";
				}
				else if (prefcard == 1000)
				{
					templateFileName = "a4-plain.txt";
				}
				else if (prefcard == 1001)
				{
					templateFileName = "a4dp-plain.txt";
				}	
				else if (prefcard == CalendarWizardInfo.kCD)
				{
					templateFileName = "desktop-mini.txt";
				}					
				else
				{
					templateFileName = "lpa3-plain.txt";
				}
				
				
			}
			
			// The list is reread each time the panel is built. The lookup gives null when the name
			// is missing or the list could not be read; the panel then shows no template details,
			// but templateName still holds the name.
			templateList = getTemplateList();
			
			templateName = templateFileName;
			calendarTemplateInfo = getTemplateInfo(templateFileName, templateList);
			setUpPanel(calendarTemplateInfo);
			
			return topPanel;
		}
		//===========================================================================
		private void ChangeTemplate()
		{
			// The dialog owner is the wizard's parent only when that parent is a JFrame; otherwise
			// null is passed.
			JFrame frame = theCalendarWizard.getParent() instanceof JFrame ? 
										(JFrame)theCalendarWizard.getParent() : null;
			
			
			// Classroom definition file names, passed to the template dialog as its filter
			// argument.
			String[] filter = {"classroom.txt", 
					"dp-classroom.txt",
					"lp1117-classroom.txt", 
					"a4dp-classroom.txt",
					"lpa3-classroom.txt"};
			
			 // The dialog is seeded with the current file name: the matched entry's file name
			 // without folders, or templateName when no entry matched.
			 CalendarTemplateDialog dialog = 
				 new CalendarTemplateDialog(frame,calendarTemplateInfo == null ? templateName : new File(calendarTemplateInfo.getDefFile()).getName(), true, filter);
			
			 
			dialog.setVisible(true);
			
			// Status 1 means a template was chosen, so the name and entry are updated and the view
			// is rebuilt. Any other status keeps the previous choice.
			if (dialog.GetStatus() == 1)
			{
				
				File temp = dialog.getSelectedTemplate();
				templateName = temp.getName();
				calendarTemplateInfo = getTemplateInfo(temp.getName(),templateList);
				setUpPanel(calendarTemplateInfo);
				
				
				
			}		
			
			// The dialog is disposed whichever status it returned.
			dialog.dispose();

			Utils.brief_pause();
		}
		
		public WizardPanel next()
		{
			// Year selection always follows the template step.
			return new SelectYear();
		}
		

		public void aboutToClose()
		{
			// Only the file name is kept, without its folder, to match the lookup in
			// getTemplateInfo. Without template info the chosen or default name is kept.
			wizardInfo.setTemplateFileName( calendarTemplateInfo == null ? templateName :
					new File(calendarTemplateInfo.getDefFile()).getName() );
		}		
			
	}
		
	//======================================================================
	final class SelectYear extends CalendarWizardPanel
	{
		/**
		 * Filled in getPanel. aboutToClose reads their selected indexes, so a year maps back as
		 * index plus 2006.
		 */
		JComboBox year_choice = JFactory.newJComboBox();
		JComboBox month_choice = JFactory.newJComboBox();
	
		
		public SelectYear()
		{
			super();
			index=4;
			
		}
		
		public JComponent getPanel()
		{
			
			
			JPanel topBox = JFactory.newJPanel();

		
			topBox.setLayout(new GridLayout2(0,1,5,5));
						
			JLabel label = JFactory.newJLabel(					
					"Select the year:");
			topBox.add(label);
			
			JPanel panel = JFactory.newJPanel();
			panel.setLayout(new FlowLayout(FlowLayout.CENTER));
		
			panel.add(JFactory.newJLabel("Start Calendar at: "));
			
			
			// A negative stored month means none has been chosen yet, so month index 0 is
			// preselected.
			BaseDialog.BuildMontjMenu(month_choice,wizardInfo.getStartingMonth()<0 ? 0 : wizardInfo.getStartingMonth());
			panel.add(month_choice);
			
		
			// A negative stored year means none has been chosen yet, and the default is next year.
			// Date.getYear counts from 1900, so in 2025 it returns 125, and 125 + 1900 + 1 = 2026.
			int thisYear = wizardInfo.getYear()<0 ? (new Date().getYear()+1900+1) : wizardInfo.getYear();
			
			// The list holds 2006 through 2049, so index equals year minus 2006; for 2026 that is
			// index 20.
			for (int i=2006; i<2050; i++)
			{
				year_choice.addItem(""+i);
			}
			
			
			year_choice.setSelectedIndex(thisYear-2006);
			panel.add(year_choice);
			

			topBox.add(SwingTools.wrapAtNaturalSize(panel));
			
			debugPanels(topBox);
			
			return topBox;
		}

		
		public WizardPanel next()
		{	
			WizardPanel result = null;;
			
			// The holiday panel is inserted only when the chosen year has predefined holidays. The
			// year is read from the combo box, not from wizardInfo.
			if (Wizard.hasPredefinedHolidays(year_choice.getSelectedIndex() + 2006) )
			{
				result = new SelectHolidays();	
			}
			else
			{
				result = new SelectImages();	
			}
		
			return result;
		}
		
		public void aboutToClose()
		{
			// Stores the year as index plus 2006 and the start month as a 0-based index. The later
			// panels build their CalendarMgr from these two values.
			wizardInfo.setYear(year_choice.getSelectedIndex() + 2006);
			wizardInfo.setStartingMonth(month_choice.getSelectedIndex());
			
		}
		
	}
	
	//======================================================================
	final class SelectHolidays extends CalendarWizardPanel
	{
		/**
		 * One check box per offered holiday set, in panel order; aboutToClose reads the selected
		 * ones back.
		 */
		Vector fLocalCheckBox = new Vector(32,8);
		
		public SelectHolidays()
		{
			super();
			index=5;
			
		}
		
		public JComponent getPanel()
		{
			int year = wizardInfo.getYear();
			int month = wizardInfo.getStartingMonth();
			Vector visibaleLocals = wizardInfo.getVisibaleLocals();
			// Cleared so a rebuilt panel does not keep boxes from an earlier build.
			fLocalCheckBox.removeAllElements();
			
			CalendarMgr tempCalendar;
		
			// A calendar starting in January needs only that year's file. A later start month runs
			// into the next year, so both years' files are passed.
			if (month==0)
			{
				tempCalendar = new CalendarMgr(year,Wizard.GetYearFileName(year),
						visibaleLocals,null);
			}
			else
			{
			tempCalendar = new CalendarMgr(year,
									month,
									Wizard.GetYearFileName(year),
									Wizard.GetYearFileName(year+1),
									visibaleLocals,
									null);
			}
			
			Vector localList = tempCalendar.GetLoacalList();
			
			JPanel topBox = JFactory.newJPanel();

			topBox.setLayout(new GridLayout2(0,1,0,0));
			
			
			JTextArea label = JFactory.newStaticJTextArea(					
						"Please select the national/international/religious holidays that"+
				 		" you would like to have appear on your calendar (optional)");
			
			label.setColumns(40);
			topBox.add(SwingTools.wrapInFlowLayout(label,FlowLayout.CENTER));
			topBox.add(Box.createVerticalStrut(12));
			
			JPanel panel = JFactory.newJPanel();
			panel.setLayout(new GridLayout2(0,3,0,0));
			topBox.add(panel);
			
			
		
			// Only offer the holidays the private label supports; a null map means all of them.
			
			Map supportedHolidays = PrivateLabelManager.getSupportedHolidays();
			
			
			int s = localList.size();
			
			
		
			
			for (int i=0; i<s; i++)
			{
				String localName = (String)localList.get(i);
				
				// A null map keeps every holiday set. Otherwise a name is kept only if it appears
				// among the map's values, not its keys.
				if (supportedHolidays == null)
				{
					
				}
				else if (!supportedHolidays.containsValue(localName))
				{
					// skip
					continue;
				}
				
				
				JCheckBox cb = JFactory.newJCheckBox(localName);
				cb.setAlignmentX(Box.LEFT_ALIGNMENT);
				panel.add(cb);
				// Boxes start checked for holiday sets already in the visible list.
				cb.setSelected(visibaleLocals.contains(localName));
				fLocalCheckBox.add(cb);
				
			}
			
		
			
			debugPanels(topBox);
			
			return topBox;
		}

		public WizardPanel next()
		{
			return new SelectImages();
		}
		
		public void aboutToClose()
		{
			// Rebuilds the visible list from checked boxes only, so a holiday set filtered out of
			// the panel is left out even if it was visible before.
			Vector visibaleLocales = new Vector(5,5);
			
			int s = fLocalCheckBox.size();
		
			
			
			for (int i=0; i<s; i++)
			{
				JCheckBox cb = (JCheckBox)fLocalCheckBox.get(i);
				
				if (cb.isSelected())
				{
					visibaleLocales.add( cb.getText());
				}
				
			}
			
			wizardInfo.setVisibaleLocals(visibaleLocales);
		}
		
	}
	
	//======================================================================
	final class SelectImages extends CalendarWizardPanel
	{
		long t = 0L;
		
		public SelectImages()
		{
			super();
			index=6;
			
			
			// The chooser opens while this panel is being constructed, that is, when the previous
			// panel's next creates it, before getPanel runs. Its owner is the parent only when
			// that is a Frame.
			Frame frame = theCalendarWizard.getParent() instanceof Frame ? 
					(Frame)theCalendarWizard.getParent() : null;
					
			// Asks for 13 pictures, one cover and twelve months, using the shared caches. A null
			// or empty result leaves the existing slots untouched, and getPanel later fills any
			// empty slot with the default image.
			File[] files = JMultiFileChooser.selectFiles(   frame, 
															"Select 13 pictures for your calendar", 
															null,
															13,
															13,
															13,
															cache,
															metadataCache);

			if (files != null && files.length > 0)
			{
				
    			
    			int year = wizardInfo.getYear();
    			int month = wizardInfo.getStartingMonth();
    			
    			CalendarMgr tempCalendar;
    			
    			if (month==0)
    			{
    				tempCalendar = new CalendarMgr(year, Wizard.GetYearFileName(year), new Vector(5),null);
    			}
    			else
    			{
    				tempCalendar = new CalendarMgr(	year, month, 
    												Wizard.GetYearFileName(year),
    												Wizard.GetYearFileName(year+1),
    												new Vector(5),
    												null);
    				}		
    			
    			
    		 // Slot 0 is the cover and slots 1 to 12 get month labels. At most 13 files are used
    		 // even if more come back.
    		 for (int i=0; i<files.length && i<13   ; i++)
    			 {
    				 
    				 
    				 String name = i == 0 ? "Cover Page" :  tempCalendar.GetMonthName(i-1)+" ("+tempCalendar.CalendarYear(i)+")";
    				 SmartImageView iv = imagePanel(i, name, files[i]);
    				 iv.setOpaque(false);
    				 wizardInfo.setImageFile(i,iv);
    				 
    			 }
			}
			
			// The wait cursor stays until getPanel sets the default cursor once the image grid is
			// built.
			theCalendarWizard.getParent().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			
		}
		//==========================================================================
		private SmartImageView imagePanel(int id, String name,File imageFile)
		{
			 // Every view uses the fixed 72 x 72 size and the shared caches. id is the slot number
			 // that drops are imported from.
			 SmartImageView iv = new SmartImageView(id, defaultImageSize, imageFile, name, 
					 theCalendarWizard.getParent(),cache,metadataCache);

			 
			 // Forwards the view's property changes, so a list of files dropped on it is spread
			 // over the slots.
			 iv.addPropertyChangeListener(new PropertyChangeListener()
			 {
				 public void propertyChange(PropertyChangeEvent evt) 
				 {
					 multiImageDrag(evt);
				 }
				 
			 });
			 
			 
			 return iv;
		}
		//===========================================================================
		private void multiImageDrag(PropertyChangeEvent evt)
	    {
	    	
	    	try
	    	{
	    		// For ImageListDropped, the old value is the view dropped on and the new value is
	    		// the list of files. Other property names are ignored; a cast or import error is
	    		// caught and only logged.
	    		if (evt.getPropertyName().equalsIgnoreCase("ImageListDropped"))
	    		{
	    			SmartImageView from = (SmartImageView)(evt.getOldValue());
	    			List list   = (List)evt.getNewValue();
	    			int id = from.getID();
	    			
	    		
	    			// Files fill the slots starting at the drop target's id and going upward.
	    			multiImageImport(id, list);
	    			
	    			
	    		}
	    	}
	    	catch (Exception e)
	    	{
	    		Debug.debug("multiImageDrag PropertyChangeEvent error?");
	    	}
	    	
	    	
	    }
		
		//===========================================================================
		private void getList(File f, List flist)
    	{
    		
    		// Walks the folder depth first, adding every file that Imaging accepts as an image to
    		// flist, including files in subfolders.
    		if (f.isDirectory())
    		{
    			File[] lFiles = f.listFiles();
    			
    		
    			for (int i=0; i<lFiles.length; i++)
    			{
    				getList(lFiles[i], flist);
    			}
    			
        	}
    		else if (Imaging.isSupportedImageType(f) )
    		{
    			flist.add(f);
    		}
    	}
		//===========================================================================
        private void multiImageImport()
    	{
    		// Picks a folder, with files also selectable. A picked file is replaced by its folder,
    		// whose images then fill the slots starting from the cover.
    		File dir = MyJFileChooser.selectFolder(theCalendarWizard.getParent(), null , "Select Folder", "Load Folder",new ImagePreview(),JFileChooser.FILES_AND_DIRECTORIES,true);
    		
    		
    		if (dir != null)
    		{
    			if (!dir.isDirectory())
    			{
    				dir =  dir.getParentFile();
    			}
    			
    			
    			Vector fileList = new Vector();
    			
    			
    			getList(dir, fileList);
    			
    			multiImageImport(0, fileList);
    		}
    		
    		
        }
		 //=============================================================================
        private void multiImageImport(final int s, final List iList)
        {
        	// Final copies for the anonymous thread below.
        	final int start = s;
        	final List imageList = iList;
        	final CalendarWizardInfo info = wizardInfo;
        	
        	Thread loadingThread = Debug.newThread(new Runnable()
        	{
    			public void run()
    			{
    				
    				// The loop stops when either the list or the view array runs out. With 13
    				// views and 3 files dropped on slot 11, files go to slots 11 and 12 and the
    				// third is skipped.
    				int length = info.getImageViews().length;
    				int listSize = imageList.size();
    				
    				for (int i=0; i<listSize && (i+start<length) ;i++)
    				{
    					try 
    					{
    						
    						File f = (File)imageList.get(i);
    						// Each slot is set on its own, so one bad file only puts the loading
    						// image into its own slot while the rest still load.
    						info.getImageFile(i+start).setFile(f);
    					
    						
    						
    					}
    					catch (Exception e)
    					{
    						info.getImageFile(i+start).setFile(kLoadingImage);
    					}
    					
    				}
    				
    				
    				
    			
    			}
    				
        	});
        	
        	theCalendarWizard.getParent().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			// Priority 5 is the normal thread priority. The thread runs on its own, and the cursor
			// returns to default right after it starts, not when loading ends.
			loadingThread.setPriority(5);
			loadingThread.start();

			theCalendarWizard.getParent().setCursor(Cursor.getDefaultCursor());
        }

        
        //=================================================================================== 

    	JPanel itsPanel = null;
        /**
         * Builds a scrolling grid of the 13 image slots. It reuses views already in wizardInfo,
         * creates default ones for empty slots, and writes each slot back so AddCaption finds all
         * 13.
         */
        public JComponent getPanel()
		{
        	
			int year = wizardInfo.getYear();
			int month = wizardInfo.getStartingMonth();
			
			CalendarMgr tempCalendar;
			
			if (month==0)
			{
				tempCalendar = new CalendarMgr(year, Wizard.GetYearFileName(year),
						new Vector(5),null);
			}
			else
			{
			tempCalendar = new CalendarMgr(year,
									month, 
									Wizard.GetYearFileName(year),
									Wizard.GetYearFileName(year+1),
								    new Vector(5),
								    null);
			}
			
			
			JPanel panel = JFactory.newJPanel();
			panel.setLayout(new BorderLayout(0,0));
			panel.setSize(theCalendarWizard.getCurrentScreenInfoHolder().getSize());
			
			//======================================================
			JPanel topBox = JFactory.newJPanel();
			topBox.setLayout(new GridLayout2(0,1,0,0));
			topBox.setOpaque(true);
			
			JScrollPane scrol = JFactory.newJScrollPane(topBox, 				
					JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,
					JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
			
			// The panel is pinned to the screen area less 10 pixels each way; for 1024 x 768 that
			// is 1014 x 758. wizrdResized repeats this after a resize.
			Dimension d = theCalendarWizard.getCurrentScreenInfoHolder().getSize();
			d.width = d.width-10; d.height = d.height-10;
			panel.setSize(d);
			panel.setMaximumSize(d);
			panel.setMinimumSize(d);
			panel.setPreferredSize(d);
			//======================================================
			panel.add(scrol);
			JTextArea label = JFactory.newStaticJTextArea(					
						"Drag pictures between month to reorder imported pictures. You can "+
				 		 "use the \"Browse\" button to replace a picture. Use the arrow" +
				 		 " buttons to reorient your pictures.");
			
			label.setColumns(43);
			
			JPanel auto = JFactory.newJPanel();
			auto.setLayout(new FlowLayout(FlowLayout.CENTER));
			auto.add(label);
			topBox.add(SwingTools.wrapInFlowLayout(auto,FlowLayout.CENTER));
			
			
			
			JPanel ipanel = JFactory.newJPanel();
			// Four columns, so the 13 slots fill four rows, the last one holding a single view.
			ipanel.setLayout(new GridLayout(0,4,0,0));
			topBox.add(ipanel);
			
			
			SmartImageView iv = wizardInfo.getImageFile(0);
			
			// Reused views get their label set again and resetUI(true,true); new ones show the
			// default image.
			if (iv==null)
			{
				iv = imagePanel(0, 
									   "Cover Page",
									   Environment.getDefaultImage());
				iv.setOpaque(false);
				
				
			}	
			else
			{
				
				iv.setName("Cover Page");
				iv.resetUI(true,true);
			}
			
			ipanel.add(iv);
			wizardInfo.setImageFile(0,iv);
			
			
			// Slot i+1 holds month i of the calendar, labelled with the month name and year from
			// CalendarMgr.
			for (int i=0; i<12; i++)
			{
				iv = wizardInfo.getImageFile(i+1);
				
				if (iv==null)
				{
					
					
					iv = imagePanel(i+1, 
										tempCalendar.GetMonthName(i)+" ("+tempCalendar.CalendarYear(i)+")",Environment.getDefaultImage());
					iv.setOpaque(false);
					
					
				}	
				else
				{
					
					iv.setName(tempCalendar.GetMonthName(i)+" ("+tempCalendar.CalendarYear(i)+")");
					iv.resetUI(true,true);
				}
				
				ipanel.add(iv);
				wizardInfo.setImageFile(i+1,iv);
			}
		
			debugPanels(panel);
			
			// Kept so wizrdResized can resize this panel later.
			itsPanel = panel;
			
			theCalendarWizard.getParent().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			
			return panel;
		}

        public void wizrdResized()
    	{
        	// Acts only once getPanel has run.
        	if (itsPanel != null)
        	{
        		Dimension d = theCalendarWizard.getCurrentScreenInfoHolder().getSize();
        		d.width = d.width-10; d.height = d.height-10;
    			itsPanel.setSize(d);
    			itsPanel.setMaximumSize(d);
    			itsPanel.setMinimumSize(d);
    			itsPanel.setPreferredSize(d);
    			
    			itsPanel.invalidate();
    			itsPanel.validate();
    			itsPanel.revalidate();
    			itsPanel.repaint();
        	}
    		
    	}
        
		public WizardPanel next()
		{
			// After the images, SendToprint offers printing now, with AddCaption as the step to
			// continue to.
			return new SendToprint(
					(new AddCaption() )
				);
			
		}
		
		
	}
		
	
	//======================================================================
	
	final class SendToprint extends CalendarWizardPanel
	{
		final int kSend			= 1;
		final int kContinue 	= 2;
		final int kQuit        	= 3;
		
		
		WizardPanel nextPanel = null;
		
		
		ButtonGroup choices 		= new ButtonGroup();
		
		/**
		 * Read once when the panel is created. In store mode the print option leaves out the
		 * partner name.
		 */
		boolean inStore = PrivateLabelManager.inStoreSystem();
		
		JRadioButton sendToPrint 		= JFactory.newJRadioButton("I’m ready to print "+( inStore ? (".") : (" with "+PrivateLabelManager.getPartnerName()+".")));
		JRadioButton continueCustomize 	= JFactory.newJRadioButton("Continue the guided customization process.");
		JRadioButton done 				= JFactory.newJRadioButton("Switch to Advanced Design Mode.");
	
		
		public SendToprint(WizardPanel np)
		{
			super();
			// Step number is one less than the panel it leads to, or 12 when there is none. Before
			// AddCaption (8) it is 7; before ShowMiniMonth (10) it is 9.
			index = np==null ? 12 : np.getIndex()-1;
			
			nextPanel = np;
			
		}
		
		public JComponent getPanel()
		{
			
			choices.add(sendToPrint);
			choices.add(continueCustomize);
			choices.add(done);
			
			// Printing is never preselected. Continue is preselected when there is a next panel;
			// otherwise switching to advanced mode is.
			sendToPrint.setSelected(false);
			continueCustomize.setSelected(nextPanel != null);
			done.setSelected(nextPanel==null);
			
			// Continue is disabled when there is no next panel. Printing is enabled only when
			// wizardInfo's partner print check allows it.
			continueCustomize.setEnabled(nextPanel != null);
			sendToPrint.setEnabled(wizardInfo.canPrintAtBridevik());
			
			JPanel topBox = JFactory.newJPanel();
			topBox.setLayout(new GridLayout2(0,1,0,0));
			
			String msg =  "You are almost done. \n\n"+
						 	 "You can continue this guided process or switch to advanced design mode and add"+
			 				   " the finishing touches yourself. Or, you can go ahead and print with us"+
			 				   " at "+PrivateLabelManager.getPartnerName()+" now.\n\n"+			
			 				   "If you choose to print with "+PrivateLabelManager.getPartnerName()+", you will be given the opportunity to "+
			 				   "preview and make corrections to this card before your order is actually placed";
			
			
			JTextArea label = JFactory.newStaticJTextArea(					
						msg
			 			);
			label.setColumns(40);
			topBox.add(label);
			
			JPanel choicePanel = JFactory.newJPanel();
			choicePanel.setLayout(new GridLayout2(0,1,0,0));
			choicePanel.add(sendToPrint);
			choicePanel.add(continueCustomize);
			choicePanel.add(done);
			choicePanel.setBorder(BorderFactory.createEmptyBorder(12,12,0,0));
			topBox.add(SwingTools.wrapInFlowLayout(SwingTools.wrapAtNaturalSize(choicePanel)));
			

			
			debugPanels(topBox);
			return SwingTools.wrapAtNaturalSize(topBox);
		}
		
		public WizardPanel next()
		{
			// Print ends with status kSendToPrint, advanced mode ends with kFinisheWizard, and
			// continue returns the stored next panel. This panel stores nothing in wizardInfo, so
			// the buttons are read directly.
			if (sendToPrint.isSelected() )
			{
				return new FinalMessage(kSendToPrint);
			}
			else if (done.isSelected())
			{
				return new FinalMessage(kFinisheWizard);
			}
			else
			{
				return nextPanel;
			}
			
		}

		
	}
	

	
	//======================================================================
	
	final class AddCaption extends CalendarWizardPanel
	{
		/**
		 * Caption fields in slot order, 0 for the cover through 12. aboutToClose relies on this
		 * order to store each caption under its slot.
		 */
		private final Vector captionVector = new Vector(13);
		 
		public AddCaption()
		{
			super();
			index=8;
			
			
			
		}

		JPanel itsPanel = null;
        
        public JComponent getPanel()
		{
        	
        	// Emptied so a rebuilt panel does not append a second set of fields.
        	captionVector.removeAllElements();
        	
        	JPanel panel = JFactory.newJPanel();
			panel.setLayout(new BorderLayout(2,2));
			panel.setSize(theCalendarWizard.getCurrentScreenInfoHolder().getSize());
			
			
			//======================================================
			JPanel topBox = JFactory.newJPanel();
			topBox.setLayout(new GridLayout2(0,1,5,5));
			topBox.setOpaque(true);
        	
			JScrollPane scrol = JFactory.newJScrollPane(topBox, 					
					JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,
					JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
			
			panel.add(scrol);
			
			// Sized like the image panel: the screen area less 10 pixels each way.
			Dimension d = theCalendarWizard.getCurrentScreenInfoHolder().getSize();
			d.width = d.width-10; d.height = d.height-10;
			
			panel.setSize(d);
			panel.setMaximumSize(d);
			panel.setMinimumSize(d);
			panel.setPreferredSize(d);
			
			JTextArea label = JFactory.newStaticJTextArea(					
					"Add captions to your calendar (optional). \n"+
			 		 "These captions will display above or beside the selected months, depending on which calendar format you have selected");
			
			label.setColumns(40);
        	topBox.add(SwingTools.wrapInFlowLayout(label,FlowLayout.CENTER));
        	
			JPanel imagePanel = JFactory.newJPanel();
			// Three columns give one row per slot: image, label and caption field.
			imagePanel.setLayout(new GridLayout2(0,3, 2, 2));
			
			topBox.add(imagePanel);
			
			
			// i runs from -1 to 11, so i+1 covers slots 0 to 12. Each slot needs a view here;
			// SelectImages.getPanel stores one in all 13 before this step.
			for (int i = -1; i < 12; i++)
			{
				SmartImageView iv = wizardInfo.getImageFile(i+1);
				iv.resetUI(false,true);
				
				String caption = wizardInfo.getCaption(i+1);
				
				imagePanel.add(iv);
				imagePanel.add(JFactory.newJLabel(" Caption:"));
				
				// 33 columns wide, prefilled with the stored caption for the slot.
				JTextField textField  = JFactory.newJTextField(caption,33);
				
				JComponent cm = SwingTools.wrapAtNaturalSize(textField);
				
				cm.setOpaque(true);
				
				imagePanel.add(SwingTools.wrapAtNaturalSize(textField));
				
				captionVector.add(textField);
			}
		
			debugPanels(panel);
			
			itsPanel = panel;

			return panel;
		}

        public void wizrdResized()
    	{
        	if (itsPanel != null)
        	{
        		Dimension d = theCalendarWizard.getCurrentScreenInfoHolder().getSize();
        		d.width = d.width-10; d.height = d.height-10;
    			itsPanel.setSize(d);
    			itsPanel.setMaximumSize(d);
    			itsPanel.setMinimumSize(d);
    			itsPanel.setPreferredSize(d);
    			
    			itsPanel.invalidate();
    			itsPanel.validate();
    			itsPanel.revalidate();
    			itsPanel.repaint();
        	}
    		
    	}
		
		public WizardPanel next()
		{
			WizardPanel np = null;
			
			// The CD size skips the mini-month and events steps. It turns mini months off, clears
			// the events and ends with a SendToprint that has no next panel.
			if (wizardInfo.getCalendarSize() != CalendarWizardInfo.kCD)
			{
				np = new ShowMiniMonth();
			}
			else
			{
				wizardInfo.setShowMiniMonth(false);
				wizardInfo.setCalendarEevents(new Vector());
				
				
			}
			return new SendToprint(np);
			
		}
		
		public void aboutToClose()
		{
			int s = captionVector.size();
			
			// Runs over the fields from the last getPanel; if none were built, nothing is written.
			for (int i=0; i<s; i++)
			{
				wizardInfo.setCaption(i, ((JTextField)captionVector.get(i)).getText());
			}
		}

		
	}
	
	//======================================================================
	final class ShowMiniMonth extends CalendarWizardPanel
	{
		ButtonGroup choices 		= new ButtonGroup();
		
		JRadioButton doShow 		= JFactory.newJRadioButton("Display");
		JRadioButton doNotShow 		= JFactory.newJRadioButton("Do Not Display");
	
		
		public ShowMiniMonth()
		{
			super();
			index = 10;
			
			
		}
		
		public JComponent getPanel()
		{
			
			choices.add(doShow);
			choices.add(doNotShow);
			
			
			// Exactly one button starts selected, from the stored flag.
			doShow.setSelected(wizardInfo.getShowMiniMonth());
			doNotShow.setSelected((!wizardInfo.getShowMiniMonth()));
			
			
			JPanel topBox = JFactory.newJPanel();
			topBox.setLayout(new GridLayout2(0,1,0,0));
			
			
			
			JTextArea label = JFactory.newStaticJTextArea(					
						"Would you like to display thumbnails of the previous"+
							" and following month on your calendar pages?");
			
			label.setColumns(40);
			topBox.add(label);
			
			JPanel choicePanel = JFactory.newJPanel();
			choicePanel.setLayout(new GridLayout2(0,1,0,0));
			choicePanel.add(doShow);
			choicePanel.add(doNotShow);
			choicePanel.setBorder(BorderFactory.createEmptyBorder(12,12,0,0));
			topBox.add(SwingTools.wrapInFlowLayout(SwingTools.wrapAtNaturalSize(choicePanel)));
			
			debugPanels(topBox);
			return SwingTools.wrapAtNaturalSize(topBox);
		}
		
		public WizardPanel next()
		{
			// The personal events step always follows.
			return new AddUserEvents();
		}
		
		public void aboutToClose()
		{
			// Stores true only when Display is selected.
			wizardInfo.setShowMiniMonth(doShow.isSelected());
			
		}
		
	}
	//======================================================================
	final class AddUserEvents extends CalendarWizardPanel
	{
		/**
		 * The table always has 50 rows. Only the first 50 stored events are loaded, and
		 * aboutToClose rebuilds the list from these rows alone.
		 */
		final int kMaxEvents = 50;
		  
		
	    String[] columnNames = {"Date","Description"};
	 	     
	    /**
	     * Backing arrays for the model's date and description columns. Unused rows hold empty
	     * strings, never null, which aboutToClose relies on when testing lengths.
	     */
	    private final String[] dates = new String[kMaxEvents];
	    private final String[] descs = new String[kMaxEvents];
	    
	    /**
	     * Editor for the date column: a button that shows the date in medium style and pops up a
	     * calendar to pick another.
	     */
	    public class DateEditor extends AbstractCellEditor implements TableCellEditor 
	    {
	    	/**
	    	 * Starts on the 1st of the wizard's start month in its year. Date takes year minus
	    	 * 1900 and a 0-based month, so 2026 and month 0 give January 1, 2026.
	    	 */
	    	Date currentDate = new Date(wizardInfo.getYear()-1900, wizardInfo.getStartingMonth(),1);
	    	JButton button;
	    	
	    	JPopupCalendar popupCalendar;
	    	
	    	// The button shows the current date and opens a popup calendar to pick a new one.
	    	public DateEditor() 
	    	{
	    		button = JFactory.newJButton(DateFormat.getDateInstance(DateFormat.MEDIUM).format(currentDate),
	    				new ActionListener() 
			    				{
				                    public void actionPerformed(ActionEvent e)
				                    {
				                    	// A new popup is made on each click and seeded with the
				                    	// current date.
				                    	popupCalendar = new JPopupCalendar();	
				                    	
				                    	Calendar cal = Calendar.getInstance();
				                    	
				                    	cal.setTime(currentDate);
				                    	
				            			popupCalendar.setDate(cal);
				            			
				            			popupCalendar.addPopupMenuListener(
				            					new PopupMenuListener() 
				            					{
				            						public void popupMenuWillBecomeInvisible(PopupMenuEvent e)
				            						{
				            							// When the popup closes with a date, that date
				            							// becomes current and editing stops, so the table
				            							// stores getCellEditorValue. Without a date, editing
				            							// is not stopped.
				            							if (popupCalendar.getDate() != null)
				            							{
							        	    				currentDate = popupCalendar.getDate().getTime();
							        	    				button.setText( DateFormat.getDateInstance(DateFormat.MEDIUM).format(currentDate));
							        	    				stopCellEditing();
							        	    			}

				            						}
													public void popupMenuCanceled(PopupMenuEvent e){}
													public void popupMenuWillBecomeVisible(PopupMenuEvent e){}
				            					});
			                	    	
			                	    	// Shown just below the button.
			                	    	popupCalendar.show((JComponent)button, 0, button.getHeight());

				                    }
			        }
	    	
				        
			      );
	    		
	    		
	    		button.setBorderPainted(false);

	    	}

	    	// Called when editing starts; loads the cell's date, falling back to the calendar's first month.
	    	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
	    		
	    		try
	    		{
	    			// Parsing uses the same medium style that getCellEditorValue writes, so a
	    			// saved cell reads back as the same day. An empty row throws and gets the
	    			// default date.
	    			currentDate = DateFormat.getDateInstance(DateFormat.MEDIUM).parse((String)value);
	    		}
	    		catch (Exception e)
	    		{
	    			currentDate = new Date(wizardInfo.getYear()-1900, wizardInfo.getStartingMonth(),1);
	    		}
	    		button.setText(DateFormat.getDateInstance(DateFormat.MEDIUM).format(currentDate));
	    		
	    		
	    		
	    		return button;
	    	}

	    	// Returns the edited date as the new cell value.
	    	public Object getCellEditorValue()
	    	{
	    		
	    		return DateFormat.getDateInstance(DateFormat.MEDIUM).format(currentDate);
	    	}

	    }
		
		
		public AddUserEvents()
		{
			super();
			index = 11;
			Vector events = wizardInfo.getCalendarEevents();

			// getDateInstance() uses the default style, which is medium, so loaded rows match the
			// editor's format.
			DateFormat formater = DateFormat.getDateInstance();
        	formater.setLenient(true);
			
			for (int i=0; i<kMaxEvents; i++)
			{
				if (i < events.size())
				{
					CalendarEvent ev = (CalendarEvent)events.get(i);
					descs[i] = ev.GetDescription();
	        		// CalendarEvent months are 1-based. An event for 2025, month 3, day 14 becomes
	        		// Date(125, 2, 14), which is March 14, 2025.
	        		dates[i] = formater.format(new Date(ev.GetYaer()-1900, ev.GetMonth()-1,ev.GetDay()));
				}
				else
				{
					
		        	dates[i] = "";
		        	descs[i] = "";
				}
				
			}
			
		}

		
		
		JTable table = null;
		public JComponent getPanel()
		{
			JPanel panel = JFactory.newJPanel();
			panel.setLayout(new BorderLayout(2,2));
			panel.setSize(theCalendarWizard.getCurrentScreenInfoHolder().getSize());
			
			panel.add(JFactory.newJLabel("Enter Personal Events Here"), BorderLayout.NORTH);
		
			// Model over the two arrays: 50 rows, every cell editable, and edits written straight
			// into dates or descs.
			table = new JTable( new  	AbstractTableModel() 
			{
		      	 	public String getColumnName(int col) {  return columnNames[col].toString() ; }
			        public int getRowCount() { return kMaxEvents; }
			        public int getColumnCount() { return columnNames.length; }
			        public Object getValueAt(int row, int col) {return col == 0 ? dates[row] : descs[row];}
			        public boolean isCellEditable(int rowIndex, int columnIndex) {return true;}
			        public void 	setValueAt(Object value, int row, int col)
			        {
			        	if (col==0)
			        	{
			        		dates[row] = (String)value;
			        	}
			        	else
			        	{
			        		descs[row] = (String)value;
			        	}
			        	
			           fireTableCellUpdated(row,col);  
			        }
			} );
	        
			table.setRowHeight(24);
			
			
	        // Dates are edited through the popup button; descriptions use a text field that starts
	        // editing on a single click.
	        table.getColumnModel().getColumn(0).setCellEditor(new DateEditor());
	        
	        DefaultCellEditor textEditor = new DefaultCellEditor(JFactory.newJTextField());
	        textEditor.setClickCountToStart(1);
	        
	        table.getColumnModel().getColumn(1).setCellEditor(textEditor);
	        
	        
	        // The viewport is the screen area less 30 pixels wide and 70 high; wizrdResized
	        // applies the same margins.
	        Dimension d = theCalendarWizard.getCurrentScreenInfoHolder().getSize();
			d.width = d.width-30; d.height = d.height-70;
	        
	        JScrollPane scrollPane = new JScrollPane( table);
			
	        table.setPreferredScrollableViewportSize(d);
	      
	        panel.add(scrollPane, BorderLayout.CENTER);
	       
			debugPanels(panel);
	       
			return panel; 
			
		}

		
		public void wizrdResized()
    	{
			if (table != null)
			{
				Dimension d = theCalendarWizard.getCurrentScreenInfoHolder().getSize();
				d.width = d.width-30; d.height = d.height-70;
		        table.setPreferredScrollableViewportSize(d);
			}
    	}
        
		
		public WizardPanel next()
		{
			// After events, SendToprint has no next panel, so only printing or advanced mode
			// remain.
			return new SendToprint(null);
		}
		
		public void aboutToClose()
		{
			if (table != null)
			{
				if (table.getCellEditor() != null)
				{
					table.getCellEditor().stopCellEditing(); // Need to update the model with data in case the table was edited
				}
			}
			
			Vector events = new Vector(20,20);
			
			// A row becomes an event only when both cells are filled and the date parses in medium
			// style; other rows are dropped without notice. In a US locale, "Mar 14, 2025" gives
			// CalendarEvent(2025, 3, 14, text), with the month made 1-based again.
			for (int i = 0 ; i < dates.length; i++)
			{
				try
				{
					if ( dates[i].length()>0 &&  descs[i].length()>0)
					{
						Date d = DateFormat.getDateInstance(DateFormat.MEDIUM).parse(dates[i]);
						if ( d != null)
						{
							events.add(new CalendarEvent(d.getYear()+1900, d.getMonth()+1, d.getDate(), descs[i]));
						}
					}
				}
				catch (Exception e){}
			}
			
			wizardInfo.setCalendarEevents(events);
		}
		

		
	}
	//======================================================================
	final class FinalMessage extends CalendarWizardPanel
	{
		/**
		 * kSendToPrint or kFinisheWizard as chosen by SendToprint, reported as the closing status.
		 */
		int status;
		
		public FinalMessage(int val)
		{	
			super();
			index = 13;
			status = val;
		}
		
		public JComponent getPanel()
		{
			JPanel panel = JFactory.newJPanel();
			
			
			panel.setLayout(new FlowLayout(FlowLayout.LEFT));
			
			
			String msg = 
				"The software will now create your calendar and open it in a new window.\n\n"+
				"You can use the arrow or the page icons on the left to browse through your \n"+ 
				"calendar and verify its content.\n\n"+
				"When ready, just click the \"Order\" button on the top of the window to place your order.\n\n" ;
						
						
						JTextArea ta = JFactory.newStaticJTextArea(msg) ;
						ta.setColumns(40);						
						panel.add(ta);

			
			debugPanels(panel);
			return panel;
		}

		public boolean hasNext()
		{
			// No next step, together with willDialogClose returning true, ends the wizard here.
			return false;
		}	
		
		public WizardPanel next()
		{
			return null;
		}
		
		public int getClosingStatus()
		{
			return status;
		}
		
		public boolean willDialogClose()
		{
			return true;
		}
		
	}
		

}
