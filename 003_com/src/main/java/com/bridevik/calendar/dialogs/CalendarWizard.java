/*
 * Drives a step-by-step calendar creation dialog in which each inner panel builds its Swing view
 * from the shared CalendarWizardInfo, writes the user's choices back to it in aboutToClose, and
 * returns the following panel from next(). The chain runs from the welcome text through print
 * intention, product size, template, year and start month, optional holidays, images, captions,
 * mini-month display and user events. A SendToprint panel is inserted after images, after captions
 * and at the end, so the user can print, finish or continue. Some steps are skipped by returning a
 * later panel directly, for example when only one product can be printed or the size is the CD
 * product. Image views in every panel share one AsynchImageLoader and one ImageMetadataCache owned
 * by the wizard, and FinalMessage supplies the status the dialog closes with.
 */
package com.bridevik.calendar.dialogs;

import Calendar.Alert;
import Calendar.BaseDialog;
import Calendar.CalendarTemplate;
import Calendar.CalendarTemplateDialog;
import Calendar.Wizard;

import com.dordefen.shared.image.AsynchImageLoader;
import com.dordefen.shared.image.cache.ImageMetadataCache;
import com.dordefen.shared.storage.MySettings;
import com.dordefen.shared.swing.GridLayout2;
import com.dordefen.shared.swing.SwingTools;
import com.dordefen.shared.swing.safe.JFactory;
import com.dordefen.shared.util.Debug;
import com.bridevik.calendar.Messages;
import com.bridevik.calendar.calendar.CalendarEvent;
import com.bridevik.calendar.calendar.CalendarMgr;
import com.bridevik.calendar.misc.UIItems;
import com.bridevik.calendar.template.CalTemplate;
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
import com.bridevik.porting.Porting;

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
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.AbstractCellEditor;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.DefaultCellEditor;
import javax.swing.ImageIcon;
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
import javax.swing.ScrollPaneConstants;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellEditor;

import net.cwroethel.swing.JPopupCalendar.JPopupCalendar;

public class CalendarWizard extends BaseWizard {
	
	// used to create the visual browser for images, and set the icon size.
	// only use "Dimension.width" here as it is always the largest size
	public static final Dimension defaultImageSize = new Dimension(72, 72);	
	/**
	 * Placeholder image put into a slot when assigning a dropped or imported file to that slot
	 * throws.
	 */
	private final File kLoadingImage = new File(new File(BridevikUtils.getAppRootFolder(), "resource"), "loading.jpg");
	CalendarWizard theCalendarWizard = this;									//used in closure to refer to this wizard
	/**
	 * Shared state of the whole wizard: panels read it when building their views and write it
	 * back, and close() saves it.
	 */
	CalendarWizardInfo wizardInfo;
	
	/**
	 * Closing status FinalMessage reports when the user chose to send the calendar to print.
	 */
	public static final int kSendToPrint = 10;
	/**
	 * Closing status FinalMessage reports when the user chose to finish without printing.
	 */
	public static final int kFinisheWizard  = 11;
	/**
	 * Sentinel from getSingleSupportedPid meaning zero or more than one product qualifies, so no
	 * single size can be chosen automatically.
	 */
	public static final int kMultipleProducts = -1;
	
	/**
	 * Both caches are handed to every SmartImageView built in SelectImages, so thumbnails stay
	 * cached while panels are rebuilt.
	 */
	private final AsynchImageLoader cache;
	private final ImageMetadataCache metadataCache;

	/**
	 * With a null info a fresh CalendarWizardInfo is made through its factory, passing whether
	 * this is not the in-store system; the chain starts at Welcome.
	 */
	public CalendarWizard( Component parent, CalendarWizardInfo info, boolean exitOnClose ) {
		super( parent, Messages.getString("CalendarWizard.CAL_WIZARD"), exitOnClose);
		this.wizardInfo = ( info == null ? 
			CalendarWizardInfo.factoryMethod(parent, !PrivateLabelManager.inStoreSystem()) : 
			info
		);

		// set cacheSize to about 300  (assuming CacheImage + metaData)
		// RGB * width * height * numberCache.
		int cacheSize = Math.min( 300, 50000000 / (SelctionImage.screenSize.width*SelctionImage.screenSize.height*5));
		// Integer arithmetic with worked numbers: a 1920x1080 screen gives 50000000 /
		// (1920*1080*5) = 50000000 / 10368000 = 4 entries, a 1024x768 screen gives 50000000 /
		// 3932160 = 12, and only screens below about 166666 pixels reach the cap of 300.
		this.cache = new AsynchImageLoader(cacheSize);
		this.metadataCache = new ImageMetadataCache(getClass().getName(), cacheSize);	
		
		// kick the whole thing off by adding the first panel
		start( new Welcome() );
	}
	
	/**
	 * Total step count reported to the base wizard; it matches the index FinalMessage uses (13).
	 */
	protected int getNumberOfSteps() {
		return 13;
	}
	
	/**
	 * Saves the collected wizard state before the base class closes the dialog, whatever the
	 * status.
	 */
	protected void  close( int stat ) {
		wizardInfo.save();
		super.close(stat);
	}


	private void debugPanels( JComponent topView ) {
	}
	
	public WizardInfo getWizardInfo() {
		return wizardInfo;
	}

	/**
	 * Common base for every step: index is the step number shown by the wizard, and the defaults
	 * mean "has a next step, closes with status 1, does not close the dialog".
	 */
	abstract class CalendarWizardPanel extends WizardPanel {
		
		/**
		 * Each subclass sets this in its constructor; SendToprint derives it from the panel that
		 * follows it.
		 */
		int index = 0;
		
		public abstract JComponent getPanel();
		
	
		public int getIndex() {
			return index;
		}
	
		/**
		 * Only FinalMessage overrides this to end the chain.
		 */
		public boolean hasNext() {
			return true;
		}
	
		/**
		 * Subclasses return the next panel; returning a panel's own next() instead skips that
		 * panel entirely.
		 */
		public WizardPanel next() {
			return null;
		}
	
		/**
		 * Hook where subclasses copy their widget state into wizardInfo; the default keeps
		 * nothing.
		 */
		public void aboutToClose() {
		}
		
		public void wizrdResized() {
			
		}
		
		/**
		 * Status 1 is used for every panel except FinalMessage, which returns the status it was
		 * built with.
		 */
		public int getClosingStatus() {
			return 1;
		}
		
		public boolean willDialogClose() {
			return false;
		}
	}
	
	
	/**
	 * First step: shows the introduction text and, when a pricing URL exists, a button that opens
	 * it.
	 */
	final class Welcome extends CalendarWizardPanel {
	
		public Welcome() {
			this.index = 1;
		}
		
		public JComponent getPanel() {
			JPanel topPpanel = JFactory.newJPanel();
			topPpanel.setLayout( new BorderLayout() );
			
			// The pricing button is added only when a URL is configured; with null the north area
			// stays empty.
			final String pricingURL = PrivateLabelManager.getPricingInformationURL();
			if( pricingURL != null ) {
				JButton button = new JButton( new AbstractAction() {
					public void actionPerformed(ActionEvent e) {
						Porting.getPorting().openURL(pricingURL);
					}
				});
				button.setText( Messages.getString("PRICE_INFO")); 
				button.setIcon( new ImageIcon( new File( UIItems.getResourceDir(), "help.png").getAbsolutePath() ) );
				button.setAlignmentX( Component.CENTER_ALIGNMENT );
				topPpanel.add( SwingTools.wrapAtNaturalSize(button), BorderLayout.NORTH);
			}
			JPanel panel = JFactory.newJPanel();
			panel.setLayout( new FlowLayout(FlowLayout.LEFT) );
			JTextArea ta = JFactory.newStaticJTextArea(Messages.getString("CalendarWizard.WIZARD_INFO_1") + "\n\n" + Messages.getString("CalendarWizard.WIZARD_INFO_2"));
			ta.setColumns( 40 );
			panel.add( ta );
			topPpanel.add( panel, BorderLayout.CENTER );
			theCalendarWizard.debugPanels( topPpanel );
			return topPpanel;
		}

		/**
		 * Chooses whether the print-intention question is asked at all.
		 */
		public WizardPanel next() {
			WizardPanel result = null;
			// The question only makes sense when printing is possible and the wizard is not
			// running in the store system.
			if( PrivateLabelManager.canPrint() && !PrivateLabelManager.inStoreSystem()) {
				result = new CalendarPrintIntention();
			} else {
				// Otherwise intention 1 is forced and the intention panel is skipped by returning
				// its next() directly, which may in turn skip the size panel too.
				wizardInfo.setPrintIntention( CalendarPrintIntention.kPrintWithBrideVik );
				result = new CalendarPrintIntention().next();
			}
			return result;
		}
	}
	
	/**
	 * Asks where the calendar will be printed and stores one of three intention codes that later
	 * decide which sizes CalendarSize offers.
	 */
	final class CalendarPrintIntention extends CalendarWizardPanel {
		
		/**
		 * Intention codes stored in wizardInfo; CalendarSize and getSingleSupportedPid compare
		 * against them.
		 */
		public static final int kPrintWithBrideVik = 1;
		public static final int kPrintAtHome = 2;
		public static final int kPrintNotSure = 3;
		
		/**
		 * The group makes the three buttons mutually exclusive, so at most one intention is
		 * selected.
		 */
		ButtonGroup choices = new ButtonGroup();
		JRadioButton printAtDiligLabs = JFactory.newJRadioButton( Messages.getString("CalendarWizard.PRINT_AT_BRIDEVIK", PrivateLabelManager.getPartnerName()) );
		JRadioButton printAtHome = JFactory.newJRadioButton( Messages.getString("CalendarWizard.PRINT_AT_HOME") );
		String[] params = { PrivateLabelManager.getPartnerName() };
		JRadioButton printAtNotSure = JFactory.newJRadioButton( Messages.getWrappedString("CalendarWizard.PRINT_BOTH",params,30 ) );
	
		public CalendarPrintIntention() {
			this.index = 1;
		}
		
		public JComponent getPanel() {
			choices.add( printAtDiligLabs );
			choices.add( printAtHome );
			choices.add( printAtNotSure );
			// Preselects the button matching the stored intention; an unknown stored value leaves
			// none selected.
			printAtDiligLabs.setSelected( wizardInfo.getPrintIntention() == kPrintWithBrideVik );
			printAtHome.setSelected( wizardInfo.getPrintIntention() == kPrintAtHome );
			printAtNotSure.setSelected( wizardInfo.getPrintIntention() == kPrintNotSure );
						
			JPanel topBox = JFactory.newJPanel();
			topBox.setLayout( new GridLayout2( 0, 1, 0, 0 ) );

			JTextArea label = JFactory.newStaticJTextArea( Messages.getString("CalendarWizard.PRINT_INSTRUCTIONS_1") + "\n\n" + Messages.getWrappedString("CalendarWizard.PRINT_INSTRUCTIONS_2", PrivateLabelManager.getPartnerName() ));

			label.setColumns( 40 );
			topBox.add( label );
			JPanel choicePanel = JFactory.newJPanel();
			choicePanel.setLayout( new GridLayout2( 0, 1, 0, 0 ) );
			choicePanel.add( printAtDiligLabs );
			choicePanel.add( printAtHome );
			choicePanel.add( printAtNotSure );
			choicePanel.setBorder( BorderFactory.createEmptyBorder( 12, 12, 0, 0 ) );
			topBox.add( SwingTools.wrapInFlowLayout( SwingTools.wrapAtNaturalSize( choicePanel ) ) );
			theCalendarWizard.debugPanels( topBox );
			return SwingTools.wrapAtNaturalSize( topBox );
		}
		
		/**
		 * Relies on the intention already stored in wizardInfo, since CalendarSize reads it when
		 * deciding whether only one product is possible.
		 */
		public WizardPanel next() {
			CalendarSize cs = new CalendarSize();
			if( cs.isSingleOptions() ) {	// means we made a choice for them.
				return cs.next();
			} else {
				return cs;
			}
		}
		
		/**
		 * With no button selected this falls through to the "not sure" code (3).
		 */
		public void aboutToClose() {
			if( printAtDiligLabs.isSelected() ) {
				wizardInfo.setPrintIntention( kPrintWithBrideVik );
			} else if( printAtHome.isSelected() ) {
				wizardInfo.setPrintIntention( kPrintAtHome );
			} else {
				wizardInfo.setPrintIntention( kPrintNotSure );
			}
		}
	}
	
	/**
	 * Lists the calendar products from CalTemplate's settings as radio buttons, filtered by the
	 * print intention and by what the partner can print, and stores the chosen product ID as the
	 * calendar size.
	 */
	final class CalendarSize extends CalendarWizardPanel {
	
		/**
		 * Radio button that carries the product ID it stands for and whether it was offered on the
		 * panel.
		 */
		final class myRadioButton extends JRadioButton {
			int productID;
			boolean supported;
			
			public myRadioButton( String name, int pid ) {
				super(name); 
				productID = pid;
			}
			
			public int getProductID() {
				return productID;
			}
			
			public boolean isSupported() {
				return supported;
			}
			
			public void setSupported( boolean value ) {
				supported = value;
			}
		}
		
		ButtonGroup choices = new ButtonGroup();
		/**
		 * One button per product key, in the settings' iteration order; unoffered ones exist but
		 * are never shown.
		 */
		myRadioButton buttons[];


		public CalendarSize() {
			this.index = 2;
		}
		
		/**
		 * Lays out the button with its description beneath it, indented by the leading spaces in
		 * the label.
		 */
		private JComponent optionPanle( JRadioButton button, String text ) {
			JPanel panel = JFactory.newJPanel();
			panel.setLayout( new FlowLayout( FlowLayout.LEFT ));
			panel.setAlignmentX(Component.LEFT_ALIGNMENT );

			Box descPanel = Box.createVerticalBox();
			panel.add( descPanel );
			descPanel.add( button );
			button.setAlignmentX(Component.LEFT_ALIGNMENT );
			JLabel labal = JFactory.newJLabel( "     " + text );
			labal.setAlignmentX(Component.LEFT_ALIGNMENT );
			descPanel.add( labal );
			return panel;
		}
		
		/**
		 * Checks five fixed products only when intention is 1 and the job channel is 1; otherwise
		 * it returns kMultipleProducts at once.
		 */
		private int getSingleSupportedPid() {
			int result = kMultipleProducts;
			int intention = wizardInfo.getPrintIntention();
			if( intention == CalendarPrintIntention.kPrintWithBrideVik && PrivateLabelManager.getJobChannelID().intValue() == 1 ) {
				int[] pids = { 
						BridevikConstants.kProduct_12x18_Calendar.product_id,
						BridevikConstants.kProduct_8_5x11_Calendar_Small.product_id,
						BridevikConstants.kProduct_8_5x11_Calendar.product_id,
						BridevikConstants.kProduct_11x17_Calendar.product_id,
						BridevikConstants.kProduct_Desktop_CD_Calendar.product_id
				};
				// Stops at the second printable product: if only the 8.5x11 product is printable
				// the loop ends with its ID, but once a second one is found kMultipleProducts is
				// returned immediately.
				for (int i = 0; i < pids.length; i++) {
				  	if( PrivateLabelManager.canPrintProduct(pids[i]) ) {
				  		// No printable product at all also ends with kMultipleProducts, so the
				  		// size panel is still shown in that case.
				  		if( result != kMultipleProducts ) {
				  			return kMultipleProducts;
				  		} else {
				  			result = pids[i];
				  		}
				  	}
				}
			}
			return result;
		}

		/**
		 * Has a side effect: when exactly one product qualifies it is stored as the calendar size,
		 * which is why the caller may skip this panel.
		 */
		public boolean isSingleOptions() {
			boolean result = false;
			int supported = getSingleSupportedPid();
			if( supported != kMultipleProducts ) {
				wizardInfo.setCalendarSize(supported);
				result = true;
			}
			return result;
		}
		
		/**
		 * Maps known product IDs to localized name and description; unknown IDs keep the settings'
		 * name and the supplied default text (empty from getPanel).
		 */
		private String[] getProductText( int productID, String defName, String defText ) {
			String result[] = { defName, defText };
			if( productID == BridevikConstants.kProduct_12x18_Calendar.product_id ) {
				result[0] = Messages.getString("CalendarWizard.12X18");
				result[1] = Messages.getString("CalendarWizard.12X18_TEXT");
			} else if( productID == BridevikConstants.kProduct_8_5x11_Calendar.product_id ) {
				result[0] = Messages.getString("CalendarWizard.11X17");
				result[1] = Messages.getString("CalendarWizard.8.5X11_TEXT");
			} else if( productID == BridevikConstants.kProduct_8_5x11_Calendar_Small.product_id ) {
				result[0] = Messages.getString("CalendarWizard.US");
				result[1] = Messages.getString("CalendarWizard.US_TEXT");
			} else if( productID == BridevikConstants.kProduct_11x17_Calendar.product_id ) {
				result[0] = Messages.getString("CalendarWizard.11X17_LARGE");
				result[1] = Messages.getString("CalendarWizard.11X17_TEXT");
			}  else if( productID == BridevikConstants.kProduct_A4_Calendar_Small.product_id ) {
				result[0] = Messages.getString("CalendarWizard.A4");
				result[1] = Messages.getString("CalendarWizard.A4_TEXT");
			} else if( productID == BridevikConstants.kProduct_A3_Center_Calendar.product_id ) {
				result[0] = Messages.getString("CalendarWizard.A4_LARGE");
				result[1] = Messages.getString("CalendarWizard.A4_LARGE_TEXT");
			} else if( productID == BridevikConstants.kProduct_A3_Calendar.product_id ) {
				result[0] = Messages.getString("CalendarWizard.A3_TEXT");
				result[1] = Messages.getString("CalendarWizard.A3_TEXT");
			} else if( productID == BridevikConstants.kProduct_Desktop_CD_Calendar.product_id ) {
				result[0] = Messages.getString("CalendarWizard.CD");
				result[1] = Messages.getString("CalendarWizard.CD_TEXT");
			}
			return result;
		}
		
		/**
		 * Builds one button per product and adds to the panel only those the intention and printer
		 * allow.
		 */
		public JComponent getPanel() {
		
			JPanel mainPanel = JFactory.newJPanel();
			mainPanel.setLayout( new BoxLayout( mainPanel, BoxLayout.PAGE_AXIS ));
			JLabel label = JFactory.newJLabel( Messages.getString("CalendarWizard.CHOOSE_SIZE") );
			label.setAlignmentX(Component.LEFT_ALIGNMENT ); 
			mainPanel.add( label );            
			
			int intention = wizardInfo.getPrintIntention();

		
			// Each value in these settings is a Map holding "productName" (String) and "productID"
			// (Integer); the casts below assume that shape.
			MySettings cals = CalTemplate.getCalType();
			Set keys = cals.keySet();
			Iterator it = keys.iterator();
			
			if( keys.size() > 0 ) {
				buttons = new myRadioButton[ keys.size() ];				
			}
			
			// Position in buttons, advanced for every product whether or not it is offered.
			int index = 0;
			while( it.hasNext() ) {
				Map product = (Map)cals.get( it.next() );
				String productName = (String)product.get( "productName" );
				int productID = ((Integer)product.get("productID")).intValue();
				
				String productInfo[] = getProductText(productID, productName, "");
				buttons[index] = new myRadioButton( productInfo[ 0 ], productID );

				JComponent comp = optionPanle( buttons[index], productInfo[ 1 ] );
				// Starts unoffered; the branch below marks it supported only when it is actually
				// added to the panel.
				buttons[index] .setSupported( false );
			
 				choices.add( buttons[index] );
 				
 				
				// When the intention is not kPrintWithBrideVik and the job channel is 1, printing
				// at home offers every product, while "not sure" offers only the two 8.5x11
				// products and the desktop CD. In all other cases a product is offered only when
				// it can be printed. Buttons that are not offered stay in the group but are never
				// added to the panel.
				if( intention != CalendarPrintIntention.kPrintWithBrideVik && PrivateLabelManager.getJobChananID() == 1 ) {
					if( intention == CalendarPrintIntention.kPrintAtHome ) {
						mainPanel.add( comp );
						buttons[index].setSupported(true);
					} else if( 
						productID == BridevikConstants.kProduct_8_5x11_Calendar_Small.product_id ||
						productID == BridevikConstants.kProduct_8_5x11_Calendar.product_id ||
						productID == BridevikConstants.kProduct_Desktop_CD_Calendar.product_id 
					) {
						mainPanel.add( comp );
						buttons[index].setSupported(true);
					}
				} else if( PrivateLabelManager.canPrintProduct(productID) ) {
					mainPanel.add( comp );
					buttons[index].setSupported(true);
				} 
									
				index++;
			}
			
			// Among offered buttons, each is selected when it matches the stored size or is the
			// first one; because they share a ButtonGroup a later match deselects the first.
			// Example: offered A, B, C with stored B selects A then B, leaving B; a stored size
			// not offered leaves A.
			boolean selectedOnce = false;
			for (int i = 0; i < buttons.length; i++) {
				if( buttons[i].isSupported() ) {
					buttons[i].setSelected(
						wizardInfo.getCalendarSize() == buttons[ i ].getProductID() ||
						selectedOnce == false										// select first one
					);
					selectedOnce = true;
				}
			}
			
 
			theCalendarWizard.debugPanels( mainPanel );
			return mainPanel;
		}
		
		/**
		 * Always moves on to the template choice.
		 */
		public WizardPanel next() {
			return new SelectCalendarTemplate();
		}
		
		/**
		 * Takes the first selected button's product ID; with none selected the stored size is
		 * kept.
		 */
		public void aboutToClose() {
			int curentSize = wizardInfo.getCalendarSize();
			for (int i = 0; i < buttons.length; i++) {
				if( buttons[ i ].isSelected() ) {
					wizardInfo.setCalendarSize(buttons[ i ].getProductID());
					break;
				}
			}	
			// A changed size invalidates the template, because default template files are chosen
			// per size in SelectCalendarTemplate.
			if( curentSize != wizardInfo.getCalendarSize() ) {
				wizardInfo.setTemplateFileName( null );	// reseting the templateFileName so that a new default will be generated.
			}
		}
	}
	
	/**
	 * Shows the current template for the chosen size and lets the user pick another through
	 * CalendarTemplateDialog, keeping the choice as a file name.
	 */
	final class SelectCalendarTemplate extends CalendarWizardPanel {
	
		CalendarTemplate calendarTemplateInfo;
		Vector templateList;
		String templateName;
		JPanel topPanel;
		
		public SelectCalendarTemplate() {
			this.index = 3;
		}
		
		/**
		 * Reads the template table from Settings.txt in the app data folder; any exception while
		 * reading makes the result null.
		 */
		private Vector getTemplateList() {
			String keyWord = "";
			Vector templates = new Vector(16, 8);
			TabFile settingFile = null;
			try {
				settingFile = new TabFile( new DebugFile( Environment.getAppDataFolder(), "Settings.txt" ) );
		
				while(!(keyWord = settingFile.GetString()).equalsIgnoreCase("TEMPLATES"));
				
				// After the TEMPLATES marker each entry is five strings, the first being the
				// keyword just read, repeated until an END marker.
				while (!(keyWord = settingFile.GetString()).equalsIgnoreCase("END")) {
					CalendarTemplate c = new CalendarTemplate( keyWord,
					                                       settingFile.GetString(),
					                                       settingFile.GetString(),
					                                       settingFile.GetString(),
					                                       settingFile.GetString() );
					// skip all classroom templates
					if( c.isValid() && !c.getDefFile().equalsIgnoreCase( "classroom.txt" ) ) {
						templates.add( c );
					}
				}
				settingFile.close();
			} catch( Exception e ) {
				// A null list is accepted by getTemplateInfo, which then finds nothing, so the
				// panel shows no template details.
				templates = null;
				if( settingFile != null ) {
					try { settingFile.close(); } catch( Exception e2 ) {}
				}
			}
			return templates;
		}
		
		/**
		 * Matches on the def file name, ignoring case. A null name or list returns null.
		 */
		private CalendarTemplate getTemplateInfo( String name, Vector list ) {
			if( name != null && list != null ) {
				for (int i = 0, s = list.size(); i < s; i++) {
					CalendarTemplate c = (CalendarTemplate)list.get( i );
					if( name.equalsIgnoreCase( c.getDefFile()) ) {
						return c;
					}
				}
			}
			return null;
		}
				
		/**
		 * Rebuilds the whole panel content so it can be called again after a template change; the
		 * revalidate and repaint make the replaced children appear.
		 */
		private void setUpPanel( CalendarTemplate c ) {
			topPanel.removeAll();
			
			JPanel topBox = JFactory.newJPanel();
			topBox.setLayout( new GridLayout2( 0, 1, 5, 5 ) );
			JTextArea label = JFactory.newStaticJTextArea( Messages.getString("CalendarWizard.CHOOSE_TEMPLATE") + "\n\n" + Messages.getString("CalendarWizard.CHOOSE_TEMPLATE_1"));
			label.setColumns( 40 );
			topBox.add( label );
			
			JLabel label1 = JFactory.newJLabel( Messages.getString("CalendarWizard.CURRENT_TEMPLATE") );
			topBox.add( label1 );
			JPanel infoBox = JFactory.newJPanel();
			infoBox.setLayout( new GridLayout2( 1, 2, 5, 5 ) );
			
			JComponent jc = SwingTools.wrapAtNaturalSize( infoBox );
			jc = SwingTools.wrapWithInset( jc, 6 );
			jc.setBorder( BorderFactory.createEtchedBorder() );
			jc = SwingTools.wrapWithInset(jc, 5);
			topBox.add( jc );
			
			// With no matching template only the surrounding frame and labels are shown, not a
			// preview or description.
			if( c != null ) {
				infoBox.add( c.getImageView() );
				JTextArea text = JFactory.newStaticJTextArea( c.getDesc() );
				text.setColumns( 30 );
				infoBox.add( text );
			}
			JLabel label2 = JFactory.newJLabel( Messages.getString("CalendarWizard.CUSTOMIZE_TEMPLATE") );
			topBox.add( label2 );
			// The button opens the template dialog and refreshes this panel if the user confirms.
			JButton templateButton = JFactory.newJButton( Messages.getString("CalendarWizard.CHAMGE_TEMPLATE"), new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					ChangeTemplate();
				}
			});
			topBox.add( SwingTools.wrapInFlowLayout( SwingTools.wrapAtNaturalSize( templateButton ), FlowLayout.CENTER ) );

			topPanel.add( topBox );
			theCalendarWizard.debugPanels( topPanel );
			topPanel.invalidate();
			topPanel.validate();
			topPanel.revalidate();
			topPanel.repaint();
		}
		
		/**
		 * Works out the template file name, reloads the template list and fills the panel from the
		 * matching entry.
		 */
		public JComponent getPanel() {
			topPanel = JFactory.newJPanel();
			topPanel.setLayout( new FlowLayout( FlowLayout.CENTER ) ); 
			String templateFileName = wizardInfo.getTemplateFileName();
			// Without a stored name a plain default is picked from the calendar size; any size not
			// listed here falls back to the A3 default.
			if( templateFileName == null || templateFileName.length() == 0 ) {
				int prefcard = wizardInfo.getCalendarSize();
				if( prefcard == CalendarWizardInfo.k12x18 ) {
					templateFileName = "lp-plain.txt";
				} else if( prefcard == CalendarWizardInfo.kSmallUS ) {
					templateFileName = "sp-plain.txt";
				} else if( prefcard == CalendarWizardInfo.kDoubleUS ) {
					templateFileName = "dp-plain.txt";
				} else if( prefcard == CalendarWizardInfo.kTabloaid ) {
					templateFileName = "lp1117-plain.txt";
				} else if( prefcard == CalendarWizardInfo.kSmallA4 ) {
					templateFileName = "a4-plain.txt";
				} else if( prefcard == CalendarWizardInfo.kDoubleA4 ) {
					templateFileName = "a4dp-plain.txt";
				} else if( prefcard == CalendarWizardInfo.kCD ) {
						templateFileName = "desktop-mini.txt";
					} else {
					templateFileName = "lpa3-plain.txt";
				}
			}
			
			// The list is re-read each time the panel is built, so edits to the settings file show
			// up on revisiting.
			templateList = getTemplateList();
			templateName = templateFileName;
			calendarTemplateInfo = getTemplateInfo( templateFileName, templateList );
			setUpPanel( calendarTemplateInfo );
			return topPanel;
		}
		
		/**
		 * Opens a modal template chooser starting on the current file and, on OK, switches to the
		 * picked template.
		 */
		private void ChangeTemplate() {
			JFrame frame = (theCalendarWizard.getParent() instanceof JFrame ? (JFrame)theCalendarWizard.getParent() : null);
			// need to gray out the classroom stuff here.
			String[] filter = { "classroom.txt", "dp-classroom.txt", "lp1117-classroom.txt", "a4dp-classroom.txt", "lpa3-classroom.txt" };
			// The dialog's parent is the wizard's parent only when that is a JFrame, otherwise
			// null; the filter lists classroom template files to grey out.
			CalendarTemplateDialog dialog = new CalendarTemplateDialog(frame, calendarTemplateInfo == null ? templateName : new File(calendarTemplateInfo.getDefFile()).getName(), true,
			                                                           filter );
			dialog.setVisible( true );
			// Cancelling leaves templateName and calendarTemplateInfo unchanged.
			if( dialog.GetStatus() == Alert.kDoOK ) {
				File temp = dialog.getSelectedTemplate();
				templateName = temp.getName();
				// A picked file absent from the list yields null info, yet templateName still
				// records the pick so aboutToClose keeps it.
				calendarTemplateInfo = getTemplateInfo( temp.getName(), templateList );
				setUpPanel( calendarTemplateInfo );
			}
			dialog.dispose();
			Utils.brief_pause();
		}
		
		public WizardPanel next() {
			return new SelectYear();
		}
		
		public void aboutToClose() {
			// Only the file name is kept. That is the form getTemplateInfo matches against and the
			// form the per-size defaults use. Without template info the chosen or default name is kept.
			wizardInfo.setTemplateFileName( calendarTemplateInfo == null ? templateName : new File(calendarTemplateInfo.getDefFile()).getName() );
		}
	}

	
	/**
	 * Picks the calendar year and the month the calendar starts at, and decides whether the
	 * holiday step is needed.
	 */
	final class SelectYear extends CalendarWizardPanel {
		
		JComboBox year_choice = JFactory.newJComboBox();
		JComboBox month_choice = JFactory.newJComboBox();
		
		public SelectYear() {
			this.index = 4;
		}
	
		public JComponent getPanel() {
            JPanel topBox = JFactory.newJPanel();
            topBox.setLayout( new GridLayout2( 0, 1, 5, 5 ) );
        
            JLabel label = JFactory.newJLabel( Messages.getString("CalendarWizard.YEAR") );
            topBox.add( label );
	    
			JPanel panel = JFactory.newJPanel();
			panel.setLayout( new FlowLayout( FlowLayout.CENTER ) );
			panel.add( JFactory.newJLabel( Messages.getString("CalendarWizard.START_AT") ) );
			// A negative stored month means unset, so January is preselected.
			BaseDialog.BuildMontjMenu( month_choice, wizardInfo.getStartingMonth() < 0 ? Calendar.JANUARY : wizardInfo.getStartingMonth() );
			panel.add( month_choice );

			// An unset (negative) year defaults to next year: Date.getYear() counts from 1900, so
			// +1900 gives the current year and +1 the next.
			int thisYear = wizardInfo.getYear() < 0 ? (new Date().getYear()+1900+1) : wizardInfo.getYear();
			// Combo index i holds year kStartYear + i, so year and index convert by adding or
			// subtracting kStartYear; a year two past kStartYear is index 2.
			for (int i = Wizard.kStartYear; i < Wizard.kEndYear; i++) {
				year_choice.addItem( "" + i );
			}
	      year_choice.setSelectedIndex(thisYear-Wizard.kStartYear);
		   panel.add( year_choice );
		   
			topBox.add( SwingTools.wrapAtNaturalSize( panel ) );
			theCalendarWizard.debugPanels( topBox );
			return topBox;
		}
	
		public WizardPanel next() {
			// Uses the combo directly rather than wizardInfo, so the answer does not depend on
			// aboutToClose having run yet.
			if( Wizard.hasPredefinedHolidays( year_choice.getSelectedIndex() + Wizard.kStartYear ) ) {
				return new SelectHolidays();
			} else {
				return new SelectImages();
			}
		}
	
		public void aboutToClose() {
			// Index plus kStartYear restores the year; the month index is the zero-based Calendar
			// month built by BuildMontjMenu.
			wizardInfo.setYear( year_choice.getSelectedIndex() + Wizard.kStartYear );
			wizardInfo.setStartingMonth( month_choice.getSelectedIndex() );
		}
	}
	
	
	/**
	 * Lists the holiday sets available for the chosen span as check boxes and stores the checked
	 * names as the visible locales.
	 */
	final class SelectHolidays extends CalendarWizardPanel {

		/**
		 * Holds only the boxes actually shown, in display order, for aboutToClose to read.
		 */
		Vector     fLocalCheckBox = new Vector(32,8); // of JCheckBoxes
	
		public SelectHolidays() {
			this.index = 5;
		}
	
		public JComponent getPanel() {
			int year =  wizardInfo.getYear();
			int month = wizardInfo.getStartingMonth();
			Vector visibaleLocals = wizardInfo.getVisibaleLocals();
			fLocalCheckBox.removeAllElements();
		
			CalendarMgr tempCalendar;
			// A January start keeps the calendar in one year, so one year file suffices; other
			// starts run into the next year and also need its file.
			if( month == Calendar.JANUARY ) {
			   tempCalendar = new CalendarMgr( year, Wizard.GetYearFileName( year ),
			                                    visibaleLocals, null );
			} else {
			   tempCalendar = new CalendarMgr( year, month, Wizard.GetYearFileName( year ),
			                                    Wizard.GetYearFileName( year + 1 ), 
			                                    visibaleLocals, null );
			}
		 
		 
			// Names of the holiday sets known to the calendar for that span.
			final Vector localList = tempCalendar.GetLoacalList();
		 
			JPanel topBox = JFactory.newJPanel();
			topBox.setLayout( new GridLayout2( 0, 1, 0, 0 ) );
		 
			JTextArea label = JFactory.newStaticJTextArea( Messages.getString("CalendarWizard.SELECT_HOLIDAYS") );
			label.setColumns( 40 );
			topBox.add( SwingTools.wrapInFlowLayout( label, FlowLayout.CENTER) );
			topBox.add( Box.createVerticalStrut( 12 ) );
		 
			JPanel panel = JFactory.newJPanel();
			panel.setLayout( new GridLayout2( 0, 3, 0, 0 ) );
			JScrollPane scrol  = JFactory.newJScrollPane( panel, ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED );
             
			// Fixes the panel to the current wizard content size less 10 pixels each way so the
			// list scrolls instead of growing the dialog.
			Dimension d = theCalendarWizard.getCurrentScreenInfoHolder().getSize();
			d.width -= 10;  		// allow for some white space
			d.height -= 10;
			topBox.setSize( d );
			topBox.setMaximumSize( d );
			topBox.setMinimumSize( d );
			topBox.setPreferredSize( d );
			 
			topBox.add(scrol);
			Map supportedHolidays =  PrivateLabelManager.getSupportedHolidays();
			for (int i = 0, s = localList.size(); i < s; i++) {
				String localName = (String)localList.get(i);
				// A null map means no restriction; otherwise a set is shown only when its name is
				// one of the map's values.
				if( supportedHolidays == null || supportedHolidays.containsValue( localName ) ) {
					JCheckBox cb = JFactory.newJCheckBox( localName );
					cb.setAlignmentX( Component.LEFT_ALIGNMENT );
					panel.add( cb );
					// Previously visible sets start checked.
					cb.setSelected( visibaleLocals.contains( localName ) );
					fLocalCheckBox.add( cb );
				}
			}
			theCalendarWizard.debugPanels( topBox );
			return topBox;
		}
	
		public WizardPanel next() {
			return new SelectImages();
		}
		
		/**
		 * Rebuilds the visible list from the shown boxes only, so a set that was filtered out of
		 * the panel is dropped from the stored list as well.
		 */
		public void aboutToClose() {
			Vector visibaleLocales = new Vector(5,5);
			for (int i = 0, s = fLocalCheckBox.size(); i < s; i++) {
				JCheckBox cb = (JCheckBox)fLocalCheckBox.get(i);
				if( cb.isSelected() ) {
					visibaleLocales.add( cb.getText() );
				}
			}
			wizardInfo.setVisibaleLocals( visibaleLocales );
		}
	}


	/**
	 * Collects one cover image and twelve month images into 13 SmartImageViews kept in wizardInfo,
	 * and allows files to be dropped or imported into consecutive slots.
	 */
	final class SelectImages extends CalendarWizardPanel {
	
		long t = 0;
		
		public SelectImages() {
			this.index = 6;
			// this will import all the images, and to ensure we always have 13 slots available
			// we need to look at how many images were actauly imported, and correctly pad
			// the imageList.  Since we know the starting month, we can just create the SmartImageViews
			// and set the file.
			Frame frame = (theCalendarWizard.getParent() instanceof Frame ? (Frame)theCalendarWizard.getParent() : null);
			// Runs when the panel object is created, before its view is built; asks for up to 13
			// files. A null or empty result leaves existing slots as they are.
			File[] files = JMultiFileChooser.selectFiles(frame, Messages.getString("CalendarWizard.SELECT_IMAGES"), null, 13, 13, 13);
			if( files != null && files.length > 0 ) {
				int year  = wizardInfo.getYear();
				int month = wizardInfo.getStartingMonth();
				CalendarMgr tempCalendar;
				if( month == Calendar.JANUARY ){
					tempCalendar = new CalendarMgr( year, Wizard.GetYearFileName( year ),
					                                new Vector(5), null );
				} else {
					tempCalendar = new CalendarMgr( year, month, Wizard.GetYearFileName( year ),
					                                Wizard.GetYearFileName( year+1 ),
					                                new Vector(5), null );
				}
				// Slot 0 is the cover and slot i names month i+month-1 with CalendarYear(i-1);
				// starting month 3 gives slot 1 getMonthName(3), slot 2 getMonthName(4). Files
				// beyond 13 are ignored for slots but still stored as the full list.
				for (int i=0; i < files.length && i < 13; i++) {
					String name = ( i == 0 ? Messages.getString("CalendarWizard.COVER_PAGE") :
						           BaseDialog.getMonthName(i+month-1) + Messages.getString("CalendarWizard.COVER_PAGE_1", tempCalendar.CalendarYear(i-1)) );
					SmartImageView iv = imagePanel( i, name, files[i] );
					iv.setOpaque( false );
					wizardInfo.setImageFile( i, iv );
				}
				wizardInfo.setFullFileList( files );
			}
			// The wait cursor set here is put back to the default at the end of getPanel.
			theCalendarWizard.getParent().setCursor( Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR) );
		}
		
		/**
		 * Every view uses the wizard's shared image and metadata caches and keeps its name fixed;
		 * the listener turns a drop onto it into a multi-file import.
		 */
		private SmartImageView imagePanel( int id, String name, File imageFile ) {
			SmartImageView  iv = new SmartImageView(id,  defaultImageSize, imageFile, name,  theCalendarWizard.getParent(), cache, CalendarWizard.this.metadataCache );
			iv.setNameFixed(true);

			iv.addPropertyChangeListener( new PropertyChangeListener() {
				public void propertyChange( PropertyChangeEvent evt ) {
					multiImageDrag(evt);
				}
			} );
			return iv;
		}
			       	
		/**
		 * A drop carries the target view as the old value and the dropped List of files as the new
		 * value; import starts at the target's slot. Any failure is only logged.
		 */
		private void multiImageDrag( PropertyChangeEvent evt ) {
			try {
				if( evt.getPropertyName().equalsIgnoreCase("ImageListDropped") ) {
					SmartImageView from = (SmartImageView)evt.getOldValue();
					List list = (List)evt.getNewValue();
					multiImageImport(from.getID(), list);
				}
			} catch( Exception e ) {
				Debug.debug("multiImageDrag PropertyChangeEvent error?" );
			}
		}
			       	
		/**
		 * Walks directories recursively and appends files whose type Imaging supports, depth first
		 * in listFiles order.
		 */
		private void getList(File f, List flist ) {
			if ( f.isDirectory() ) { /* then the user has selected a directory */
				File[] lFiles = f.listFiles(); /* get a list */
				for (int i = 0; i < lFiles.length; i++)
					getList(lFiles[i], flist);
			} else if( Imaging.isSupportedImageType(f) ) {
				flist.add(f);
			}
		}

	
	   /**
	    * Lets the user pick a folder (or a file, whose parent folder is used) and imports its
	    * images starting at the cover slot.
	    */
	   private void multiImageImport() {
			File dir = MyJFileChooser.selectFolder( theCalendarWizard.getParent(), 
				null, 
				Messages.getString("CalendarWizard.SELECT_FOLDER"), 
				Messages.getString("CalendarWizard.LOAD_FOLDER"),
				new ImagePreview(),
				JFileChooser.FILES_AND_DIRECTORIES,
				true
			);
			if (dir != null) {
				if ( !dir.isDirectory())
					dir = dir.getParentFile(); /* make it the directory */
				Vector fileList = new Vector();
				getList(dir, fileList);
				multiImageImport( 0, fileList );
			}
		}
		
		/**
		 * Fills slots start, start+1, ... on a background thread. Example: start 5 with 20 files
		 * and 13 views fills slots 5 to 12 with the first 8 files.
		 */
		private void multiImageImport( int s, final List iList ) {
			final int start = s;
			final List imageList = iList;
			final CalendarWizardInfo info = wizardInfo;
			Thread loadingThread = Debug.newThread(
				new Runnable() {
					public void run() {
						int length = info.getImageViews().length;
						int listSize = imageList.size();
						// Bounded by both the list size and the number of views, so extra files
						// are ignored.
						for( int i=0; i<listSize && i+start < length; i++ ) {
							try {
								File f = (File)imageList.get( i );									
								info.getImageFile( i + start ).setFile( f );
							} catch( Exception e ) {
								// A failing slot gets the loading placeholder and the loop
								// continues with the next file.
								info.getImageFile( i + start ).setFile( kLoadingImage );
							}
						}
					}
				}
			);
			theCalendarWizard.getParent().setCursor( Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR) );
			loadingThread.setPriority( Thread.NORM_PRIORITY );
			loadingThread.start();
			theCalendarWizard.getParent().setCursor( Cursor.getDefaultCursor() );
		}
		
		JPanel itsPanel = null;
		
		/**
		 * Builds a scrolling 4-column grid of the 13 image views, reusing those already in
		 * wizardInfo and creating default-image views for empty slots.
		 */
		public JComponent getPanel() {
			int year = wizardInfo.getYear();
			int month = wizardInfo.getStartingMonth();
			CalendarMgr tempCalendar;
			// Same one-year or two-year choice as in SelectHolidays, needed here only for the year
			// shown after each month name.
			if( month == Calendar.JANUARY ){
				tempCalendar = new CalendarMgr( year,  Wizard.GetYearFileName( year ),
												new Vector(5), null);
			} else {
				tempCalendar = new CalendarMgr( year, month, Wizard.GetYearFileName( year ),
												Wizard.GetYearFileName( year+1 ),
												new Vector(5), null );
			}
			
			JPanel panel = JFactory.newJPanel();
			panel.setLayout( new BorderLayout( 0, 0 ) );
			panel.setSize( theCalendarWizard.getCurrentScreenInfoHolder().getSize() );

			JPanel topBox = JFactory.newJPanel();
			topBox.setLayout( new GridLayout2( 0, 1, 0, 0 ) );
			topBox.setOpaque( true );
			JScrollPane scrol  = JFactory.newJScrollPane( topBox, ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED );
            
			Dimension d = theCalendarWizard.getCurrentScreenInfoHolder().getSize();
			d.width -= 10;  		// allow for some white space
			d.height -= 10;
			panel.setSize( d );
			panel.setMaximumSize( d );
			panel.setMinimumSize( d );
			panel.setPreferredSize( d );
			panel.add( scrol );

			JTextArea label = JFactory.newStaticJTextArea( Messages.getString("CalendarWizard.DRAG_INSTRACTIONS") );
			label.setColumns( 43 );
			JPanel auto = JFactory.newJPanel();
			auto.setLayout( new FlowLayout(FlowLayout.CENTER) );
			auto.add( label );
			topBox.add( SwingTools.wrapInFlowLayout( auto, FlowLayout.CENTER) );
			
			JPanel ipanel = JFactory.newJPanel();
			ipanel.setLayout( new GridLayout( 0, 4, 0, 0 ) );
			topBox.add( ipanel );
            
			// cover page
			SmartImageView iv = wizardInfo.getImageFile( 0 );
			// Existing views are renamed and reset rather than recreated, so images chosen earlier
			// are kept.
			if( iv == null ) {	
				iv = imagePanel( 0, Messages.getString("CalendarWizard.COVER_PAGE"), Environment.getDefaultImage() );
				iv.setOpaque( false );
			} else {
				iv.setName( Messages.getString("CalendarWizard.COVER_PAGE") );
				iv.resetUI( true, true );
			}
			ipanel.add( iv );
			wizardInfo.setImageFile( 0, iv );
			// Slot i+1 is month i+month, labelled with CalendarYear(i), so the twelve months
			// follow on from the start month.
			for (int i=0; i < 12; i++) {
				iv = wizardInfo.getImageFile( i+1 );
				if( iv == null ) {
					iv = imagePanel( i+1, BaseDialog.getMonthName(i+month)+ " (" + tempCalendar.CalendarYear(i) + ")", Environment.getDefaultImage() );	   
					iv.setOpaque( false );
				} else {
					iv.setName( BaseDialog.getMonthName(i+month)+ " (" + tempCalendar.CalendarYear(i) + ")" );
					iv.resetUI( true, true );
				}
				ipanel.add( iv );
				wizardInfo.setImageFile(i+1, iv);
			}
			theCalendarWizard.debugPanels( panel );
			
			// Kept so wizrdResized can resize the same panel later.
			itsPanel = panel;
			theCalendarWizard.getParent().setCursor( Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR) );
			return panel;
		}
		
		/**
		 * Reapplies the current content size less 10 pixels and relayouts; does nothing before
		 * getPanel has run.
		 */
		public void wizrdResized() {
			if( itsPanel != null ) {
				Dimension d = theCalendarWizard.getCurrentScreenInfoHolder().getSize();
				d.width -= 10;  		// allow for some white space
				d.height -= 10;
				itsPanel.setSize( d );
				itsPanel.setMaximumSize( d );
				itsPanel.setMinimumSize( d );
				itsPanel.setPreferredSize( d );
				itsPanel.invalidate();
				itsPanel.validate();
				itsPanel.revalidate();
				itsPanel.repaint();
			}
		}
		
		/**
		 * Images are followed by a chance to print or stop, and then captions.
		 */
		public WizardPanel next() {
			return new SendToprint( new AddCaption() );
		}
	}

	/**
	 * Asks whether to send the calendar to print, go on customizing with nextPanel, or finish; it
	 * ends the wizard through FinalMessage for the first and last choices.
	 */
	final class SendToprint extends CalendarWizardPanel {
		
		final int kSend = 1;
		final int kContinue = 2;
		final int kQuit = 3;

		WizardPanel nextPanel = null;

		ButtonGroup choices = new ButtonGroup();
		/**
		 * Read once at construction; in the store system the print label gets no partner text.
		 */
		boolean inStore =  PrivateLabelManager.inStoreSystem();
		
		JRadioButton sendToPrint = JFactory.newJRadioButton( Messages.getString("CalendarWizard.PRINT") + (inStore ? "." : Messages.getString("CalendarWizard.PRINT_2", PrivateLabelManager.getPartnerName()) ));
		JRadioButton continueCustomize = JFactory.newJRadioButton( Messages.getString("CalendarWizard.CONTINUE") );
		JRadioButton done = JFactory.newJRadioButton( Messages.getString("CalendarWizard.SWITCH_MODE") );
	
		public SendToprint(WizardPanel np) {
			// With a null next panel it is treated as the last step (12); otherwise it sits one
			// step before that panel, e.g. before AddCaption (8) it becomes 7.
			this.index = 12;
			if( np != null ) {
				// sits one step before the panel that follows it
				this.index = np.getIndex() - 1;
			}
			nextPanel = np;
		}
		
		public JComponent getPanel() {
			choices.add( sendToPrint );
			choices.add( continueCustomize );
			choices.add( done );
			sendToPrint.setSelected( false );
			// Continue is the default when there is somewhere to continue to; with no next panel
			// it is disabled and finish is preselected.
			continueCustomize.setSelected( nextPanel != null );
			done.setSelected( nextPanel == null );
			continueCustomize.setEnabled(  nextPanel != null );
			// Printing is offered only when wizardInfo reports that printing with the partner is
			// possible.
			sendToPrint.setEnabled( wizardInfo.canPrintAtBridevik() );
						
			JPanel topBox = JFactory.newJPanel();
			topBox.setLayout( new GridLayout2( 0, 1, 0, 0 ) );
			
			String msg =  Messages.getString("CalendarWizard.ALMOST_DONE") + "\n\n" + Messages.getString("CalendarWizard.CONTINUE_TEXT", PrivateLabelManager.getPartnerName()) + "\n\n" + Messages.getString("CalendarWizard.CONTINUE_TEX2", PrivateLabelManager.getPartnerName());
		
			JTextArea label = JFactory.newStaticJTextArea( msg );
			label.setColumns( 40 );
			topBox.add( label );
			JPanel choicePanel = JFactory.newJPanel();
			choicePanel.setLayout( new GridLayout2( 0, 1, 0, 0 ) );
			choicePanel.add( sendToPrint );
			choicePanel.add( continueCustomize );
			choicePanel.add( done );
			choicePanel.setBorder( BorderFactory.createEmptyBorder( 12, 12, 0, 0 ) );
			topBox.add( SwingTools.wrapInFlowLayout( SwingTools.wrapAtNaturalSize( choicePanel )  ) );
			theCalendarWizard.debugPanels( topBox );
			return SwingTools.wrapAtNaturalSize( topBox );
		}
	
		/**
		 * Printing wins over finishing; with neither selected the chain continues to nextPanel,
		 * which may be null.
		 */
		public WizardPanel next() {
			if( sendToPrint.isSelected() ) {
				return new FinalMessage( kSendToPrint );
			}
			if( done.isSelected() ) {
				return new FinalMessage( kFinisheWizard );
			}
			return nextPanel;
		}
	}
	
	/**
	 * Shows each of the 13 image views with a text field for its caption and stores the captions
	 * by slot.
	 */
	final class AddCaption extends CalendarWizardPanel {
	
		/**
		 * Text fields in slot order, so list position equals the caption slot used in
		 * aboutToClose.
		 */
		private final Vector captionVector = new Vector(13);
		             
		public AddCaption() {
			this.index = 8;
		}
	
		JPanel itsPanel = null;
		
		/**
		 * Assumes all 13 views exist in wizardInfo, which SelectImages.getPanel guarantees by
		 * filling every slot.
		 */
		public JComponent getPanel() {
			captionVector.removeAllElements();
			JPanel panel = JFactory.newJPanel();
			panel.setLayout( new BorderLayout( 2, 2 ) );
			panel.setSize( theCalendarWizard.getCurrentScreenInfoHolder().getSize() );

			JPanel topBox = JFactory.newJPanel();
			topBox.setLayout( new GridLayout2( 0, 1, 5, 5 ) );
			topBox.setOpaque( true );
			JScrollPane scrol  = JFactory.newJScrollPane( topBox, ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED );
			panel.add( scrol );
			Dimension d = theCalendarWizard.getCurrentScreenInfoHolder().getSize();
			d.width -= 10;  		// allow for some white space
			d.height -= 10;
			panel.setSize(  d );
			panel.setMaximumSize( d );
			panel.setMinimumSize( d );
			panel.setPreferredSize( d );
			
			JTextArea label = JFactory.newStaticJTextArea( Messages.getWrappedString("CalendarWizard.ADD_CAPTIONS") );
			label.setColumns( 40 );
			topBox.add( SwingTools.wrapInFlowLayout( label, FlowLayout.CENTER ) );

			JPanel imagePanel = JFactory.newJPanel();
			imagePanel.setLayout( new GridLayout2( 0, 3, 2, 2 ) );
			topBox.add(  imagePanel );
			// Runs i from -1 to 11 so i+1 covers slots 0 to 12: cover first, then the twelve
			// months.
			for (int i=-1; i < 12; i++) {
				SmartImageView iv = wizardInfo.getImageFile( i+1 );
				iv.resetUI( false, true );
				String caption = wizardInfo.getCaption( i+1 );

				imagePanel.add( iv );
				imagePanel.add( JFactory.newJLabel( Messages.getString("CalendarWizard.CAPTIONS") ) );
				JTextField textField = JFactory.newJTextField(caption, 33);
				JComponent cm = SwingTools.wrapAtNaturalSize(textField);
				cm.setOpaque( true );
				imagePanel.add( SwingTools.wrapAtNaturalSize(textField) );
				// Added in the same order as the slots, keeping list index and slot index equal.
				captionVector.add( textField );
			}
			theCalendarWizard.debugPanels( panel );
				
			itsPanel = panel;
			return panel;
		}
		
		public void wizrdResized() {
			if( itsPanel != null ) {
				Dimension d = theCalendarWizard.getCurrentScreenInfoHolder().getSize();
				d.width -= 10;  		// allow for some white space
				d.height -= 10;
				itsPanel.setSize( d );
				itsPanel.setMaximumSize( d );
				itsPanel.setMinimumSize( d );
				itsPanel.setPreferredSize( d );
				
				itsPanel.invalidate();
				itsPanel.validate();
				itsPanel.revalidate();
				itsPanel.repaint();
			}
		}
		
		/**
		 * The CD product skips the mini-month and event steps, clearing both settings, so its
		 * SendToprint has no next panel and can only print or finish.
		 */
		public WizardPanel next() {
			WizardPanel np = null;
			if( wizardInfo.getCalendarSize() != CalendarWizardInfo.kCD ) {
				np = new ShowMiniMonth();
			} else {
				wizardInfo.setShowMiniMonth(false);
				wizardInfo.setCalendarEevents( new Vector() );
			}
			return new SendToprint( np );
		}
		
		/**
		 * Writes caption i from field i; runs over however many fields getPanel created, 13 after
		 * a build.
		 */
		public void aboutToClose() {
			for (int i = 0, s = captionVector.size(); i < s; i++) {
				wizardInfo.setCaption( i, ((JTextField)captionVector.get(i)).getText() );
			}
		}
	}
	
	/**
	 * Yes/no choice of showing the small month thumbnails, stored as a boolean.
	 */
	final class ShowMiniMonth extends CalendarWizardPanel {
		ButtonGroup choices = new ButtonGroup();
		JRadioButton doShow = JFactory.newJRadioButton( Messages.getString("CalendarWizard.DISPALY") );
		JRadioButton doNotShow = JFactory.newJRadioButton( Messages.getString("CalendarWizard.DONOT_DISPALY"));
	
		public ShowMiniMonth() {
			this.index = 10;
		}

		public JComponent getPanel() {
			choices.add( doShow );
			choices.add( doNotShow );
			// Exactly one of the two buttons is preselected from the stored flag.
			doShow.setSelected( wizardInfo.getShowMiniMonth() );
			doNotShow.setSelected( !wizardInfo.getShowMiniMonth() );

			JPanel topBox = JFactory.newJPanel();
			topBox.setLayout( new GridLayout2( 0, 1, 0, 0 ) );
			JTextArea label = JFactory.newStaticJTextArea( Messages.getString("CalendarWizard.DISPLAY_THUMBNAIL_QUESTION") );
			label.setColumns( 40 );

			topBox.add( label );
			JPanel choicePanel = JFactory.newJPanel();
			choicePanel.setLayout( new GridLayout2( 0, 1, 0, 0 ) );
			
			choicePanel.add( doShow );
			choicePanel.add( doNotShow );
			choicePanel.setBorder( BorderFactory.createEmptyBorder( 12, 12, 0, 0 ) );
			topBox.add( SwingTools.wrapInFlowLayout( SwingTools.wrapAtNaturalSize( choicePanel )  ) );
			theCalendarWizard.debugPanels( topBox );
			return SwingTools.wrapAtNaturalSize( topBox );
		}

		/**
		 * Always continues to the user events table.
		 */
		public WizardPanel next() {
			return new AddUserEvents();
		}
		
		public void aboutToClose() {
			wizardInfo.setShowMiniMonth( doShow.isSelected() );
		}
	}

	/**
	 * Edits up to 50 user events as date and description rows and converts complete rows into
	 * CalendarEvents.
	 */
	final class AddUserEvents extends CalendarWizardPanel {
	
		final int kMaxEvents = 50;
		String[] columnNames = {Messages.getString("CalendarWizard.DATE"),
		                        Messages.getString("CalendarWizard.DESCRIPTION") };

		/**
		 * Row storage shared with the table model; every entry is non-null, empty strings marking
		 * empty rows.
		 */
		private final String[] dates = new String[kMaxEvents];
		private final String[] descs = new String[kMaxEvents];
		                        
		            
		/**
		 * Loads the stored events into the first rows and blanks the rest; events beyond 50 are
		 * not shown.
		 */
		public AddUserEvents() {
			this.index = 11;
			Vector events =  wizardInfo.getCalendarEevents();
			// The default date style is the same as MEDIUM, so these strings parse again with the
			// MEDIUM format used in aboutToClose and DateEditor.
			DateFormat formater  = DateFormat.getDateInstance();
			formater.setLenient(true);
			for (int i=0; i < kMaxEvents; i++) {
				if( i < events.size() ) {
					CalendarEvent ev = (CalendarEvent)events.get( i );
					descs[i] = ev.GetDescription();
					// CalendarEvent months are 1-based while Date months are 0-based and years
					// count from 1900: month 3 day 15 becomes new Date(year-1900, 2, 15), i.e.
					// March 15.
					dates[i] = formater.format( new java.util.Date( ev.GetYaer() - 1900, ev.GetMonth() - 1, ev.GetDay()) );
				} else {
					dates[i] = "";
					descs[i] = "";
				}
			}
		}	
		
		/**
		 * Date cell editor shown as a button; clicking opens a popup calendar, and the picked date
		 * becomes the cell value as a MEDIUM-format string.
		 */
		public class DateEditor extends AbstractCellEditor implements TableCellEditor {
	
			JButton button;
			JPopupCalendar popupCalendar;
			/**
			 * Fallback date: the first day of the starting month in the chosen year.
			 */
			java.util.Date currentDate = new java.util.Date( wizardInfo.getYear() - 1900, wizardInfo.getStartingMonth(), 1);
						
			public DateEditor() {
				button = JFactory.newJButton( DateFormat.getDateInstance( DateFormat.MEDIUM).format( currentDate ), new ActionListener() {
						public void actionPerformed( ActionEvent e ) {
							popupCalendar = new JPopupCalendar();
							Calendar cal = Calendar.getInstance();
							cal.setTime( currentDate );
							popupCalendar.setDate( cal );
							// Only a hide with a picked date commits; stopCellEditing makes the
							// table fetch getCellEditorValue and write it into dates.
							popupCalendar.addPopupMenuListener( new PopupMenuListener() {
								public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
									if( popupCalendar.getDate() != null ) {
										currentDate = popupCalendar.getDate().getTime();
										button.setText( DateFormat.getDateInstance( DateFormat.MEDIUM).format( currentDate ));
										stopCellEditing();
									}
								}
	                        
								public void popupMenuCanceled(PopupMenuEvent e) {
								}
	                        
								public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
								}
							} );	
							popupCalendar.show( button, 0, button.getHeight() );
						}
					}
				);
				button.setBorderPainted(false);
			}
						
			/**
			 * Parses the cell's text to start from; an empty or unparsable cell falls back to the
			 * first of the starting month, so committing an empty row enters that date.
			 */
			public Component getTableCellEditorComponent( JTable table,
			                                              Object value,
			                                              boolean isSelected,
			                                              int row,
			                                              int column
			                                            ) {
				try {
					currentDate = DateFormat.getDateInstance(DateFormat.MEDIUM).parse( (String)value );
				} catch( Exception e ) {
					currentDate = new java.util.Date( wizardInfo.getYear() - 1900, wizardInfo.getStartingMonth(), 1);
				}
				button.setText( DateFormat.getDateInstance( DateFormat.MEDIUM).format( currentDate ));
				return button;
			}
	
			/**
			 * Always returns a formatted date, never null or empty.
			 */
			public Object getCellEditorValue() {
				return DateFormat.getDateInstance( DateFormat.MEDIUM).format( currentDate );
			}
		}
	
		/**
		 * Kept so aboutToClose can end an edit in progress and wizrdResized can resize the
		 * viewport.
		 */
		JTable table = null;
		
		/**
		 * Builds a 50-row, two-column table backed directly by dates and descs.
		 */
		public JComponent getPanel() {
			JPanel panel = JFactory.newJPanel();
			panel.setLayout( new BorderLayout( 2, 2 ) );
			panel.setSize( theCalendarWizard.getCurrentScreenInfoHolder().getSize() );
			
			panel.add( JFactory.newJLabel( Messages.getString("CalendarWizard.EVENTS_TEXT") ), BorderLayout.NORTH );
			
			// table model backed by the dates and descs arrays
			table = new JTable( 
				new AbstractTableModel() {
					public String getColumnName(int col) {
						return columnNames[col].toString();
					}
	
					public int getRowCount() { return kMaxEvents; }
					
					public int getColumnCount() { return columnNames.length; }
					
					public Object getValueAt(int row, int col) {
						return col == 0 ? dates[row] : descs[row];
					}
					
					public boolean isCellEditable(int row, int col) { 
						return true; 
					}
					
					// Writes straight into the backing arrays, so aboutToClose sees every
					// committed edit.
					public void setValueAt(Object value, int row, int col) {
						if( col == 0 ) {
							dates[row] = (String)value;
						} else {
							descs[row] = (String)value;	
						}
						fireTableCellUpdated(row, col);
					}
				}
			);
			table.setRowHeight(24);
			// Date column uses the popup editor; the description column edits on a single click.
			table.getColumnModel().getColumn( 0 ).setCellEditor( new DateEditor() );
			DefaultCellEditor textEditor = new DefaultCellEditor( JFactory.newJTextField() );
			textEditor.setClickCountToStart( 1 );
			table.getColumnModel().getColumn( 1 ).setCellEditor( textEditor );
			
            
			// Viewport is the content size less 30 wide and 70 high, leaving room for the label
			// above the table.
			Dimension d = theCalendarWizard.getCurrentScreenInfoHolder().getSize();
			d.width -= 30;  	// allow for some white space
			d.height -= 70;

			JScrollPane scrollPane = new JScrollPane(table);
            table.setPreferredScrollableViewportSize( d );
            
			panel.add( scrollPane, BorderLayout.CENTER );
			theCalendarWizard.debugPanels( panel );
			return panel;
		}

		/**
		 * Reapplies the same 30 by 70 reduction after a resize; nothing happens before getPanel
		 * has built the table.
		 */
		public void wizrdResized() {
			if( table != null ) {
				Dimension d = theCalendarWizard.getCurrentScreenInfoHolder().getSize();
				d.width -= 30;  	// allow for some white space
				d.height -= 70;
				table.setPreferredScrollableViewportSize( d );
			}
		}
	
		/**
		 * Events are the last customization, so the following choice panel has nowhere to continue
		 * to.
		 */
		public WizardPanel next() {
			return new SendToprint( null );
		}
		
		/**
		 * Rebuilds the event list from all 50 rows in order and replaces the stored list.
		 */
		public void aboutToClose() {
			// Ends any edit in progress first so its value reaches the arrays before they are
			// read.
			if( table != null && table.getCellEditor() != null ) {
				table.getCellEditor().stopCellEditing();
			}
		  	Vector events = new Vector(20,20);
			for( int i=0, s = dates.length; i<s; i++ ) {
				try {
					// A row needs both a date and a description; rows with an unparsable date
					// throw and are skipped without notice.
					if( dates[i].length() > 0 && descs[i].length() > 0 ) {
						java.util.Date d = DateFormat.getDateInstance(DateFormat.MEDIUM).parse( dates[i] );
						if( d != null ) {
							// Reverse of the constructor's conversion: Date year +1900 and 0-based
							// month +1 give the CalendarEvent fields.
							events.add( new CalendarEvent( d.getYear() + 1900, d.getMonth()+1, d.getDate(), descs[i] ));
						}
					}
				} catch (Exception e) {
				}
			}
			wizardInfo.setCalendarEevents( events );
		}
	}

	
	/**
	 * Last step: shows the closing text, has no next panel and closes the dialog with the status
	 * it was given (kSendToPrint or kFinisheWizard).
	 */
	final class FinalMessage extends CalendarWizardPanel {
	
		int status;
		
		public FinalMessage( int val ) {
			// Fixed at the last step number, matching getNumberOfSteps.
			this.index = 13;
			status = val;
		}
	
		public JComponent getPanel() {
			JPanel panel = JFactory.newJPanel();
			panel.setLayout( new FlowLayout(FlowLayout.LEFT ) );
			String msg =  Messages.getWrappedString("CalendarWizard.WIZARD_FINISH_TEXT")
			   		+ "\n\n" + Messages.getWrappedString("CalendarWizard.WIZARD_FINISH_TEXT_1")
			   		+ "\n\n" + Messages.getWrappedString("CalendarWizard.WIZARD_FINISH_TEXT_3");
			   
			JTextArea ta = JFactory.newStaticJTextArea(msg);
			ta.setColumns( 40 );
			panel.add( ta );
	
			theCalendarWizard.debugPanels( panel );
			return panel;
		}
	
		/**
		 * Marks the end of the chain for the base wizard.
		 */
		public boolean hasNext() {
			return false;
		}
		
		public WizardPanel next() {
			return null;
		}

		/**
		 * Reports the choice made in SendToprint as the dialog's closing status.
		 */
		public int getClosingStatus() {
			return status;
		}
		
		/**
		 * The only panel whose completion closes the dialog.
		 */
		public boolean willDialogClose() {
			return true;
		}
	}
	
}
