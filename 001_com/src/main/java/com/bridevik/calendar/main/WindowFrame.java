/*
 * Builds the main editing window for a calendar and card designer: a menu bar, a top toolbar, a
 * switchable strip of property controls above the scrolled drawing canvas, an image browser on the
 * left and a page-thumbnail list on the right. Menu items, buttons and sliders call handler
 * methods that act on the drawing pane's current page and its selected template or drawable
 * objects, often through Command objects. Subclasses supply the frame type, the FastTrack action
 * and the page-thumbnail hooks. After a change, updateMenus and UpdateTools copy state from the
 * selection back into the controls. A Swing timer drains a queue of page indices and re-renders
 * their thumbnails one at a time.
 */
package com.bridevik.calendar.main;

import Calendar.ColorManagment;
import Calendar.FontChangeDialog;
import Calendar.GridDialog;
import Calendar.PrinterOptionsDialog;

import com.dordefen.shared.storage.MySettings;
import com.dordefen.shared.swing.GridLayout2;
import com.dordefen.shared.swing.MyFlowLayout;
import com.dordefen.shared.swing.SwingTools;
import com.dordefen.shared.swing.safe.JFactory;
import com.dordefen.shared.util.Debug;
import com.dordefen.shared.util.MyFileSystem;
import com.dordefen.shared.util.TestImageLoad;
import com.bridevik.calendar.Application;
import com.bridevik.calendar.BaseApplication;
import com.bridevik.calendar.commands.Command;
import com.bridevik.calendar.commands.EnhanceImageCommand;
import com.bridevik.calendar.controllers.ExporrtUtils;
import com.bridevik.calendar.controllers.HackPrintController3;
import com.bridevik.calendar.controllers.JobUploadPrintController;
import com.bridevik.calendar.controllers.MacHackPrintController;
import com.bridevik.calendar.controllers.PDFPrintController;
import com.bridevik.calendar.dialogs.CardTemplateChooserDialog;
import com.bridevik.calendar.dialogs.LocalEnhancmentOptionPanel;
import com.bridevik.calendar.misc.UIItems;
import com.bridevik.calendar.template.TempMiniMonth;
import com.bridevik.calendar.template.TemplateImage;
import com.bridevik.calendar.template.TemplateObject;
import com.bridevik.calendar.template.TemplateText;
import com.bridevik.calendar.ui.Drawabale;
import com.bridevik.calendar.ui.SmallSyncMonth;
import com.bridevik.calendar.ui.SyncImage;
import com.bridevik.calendar.ui.SyncText;
import com.bridevik.calendar.util.Environment;
import com.bridevik.calendar.util.Utils;
import com.bridevik.framework.commands.CommandUndoRedo;
import com.bridevik.framework.menus.JColorChooserPopUp;
import com.bridevik.framework.menus.JLineWidthComboBox;
import com.bridevik.framework.menus.JSizeSlider;
import com.bridevik.framework.menus.MySlider;
import com.bridevik.framework.menus.TextAttributesPanel;
import com.bridevik.framework.menus.popdown.DropDownButton;
import com.bridevik.framework.utils.DebugFile;
import com.bridevik.framework.utils.PrivateLabelManager;
import com.bridevik.framework.utils.UserPrefs;
import com.bridevik.imaging.Imaging;
import com.bridevik.porting.Porting;
import com.bridevik.swing.JImageListPanel;
import com.bridevik.swing.multifilechooser.JMultiFileChooser;
import com.bridevik.utils.BridevikConstants;
import com.bridevik.utils.imaging.ImageUtils;
import com.incors.plaf.alloy.AlloyLookAndFeel;
import com.sun.java.swing.plaf.windows.WindowsLookAndFeel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.DefaultKeyboardFocusManager;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Image;
import java.awt.Insets;
import java.awt.KeyEventDispatcher;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.PrinterJob;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JToggleButton;
import javax.swing.LookAndFeel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.UIManager;
import javax.swing.border.BevelBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.plaf.metal.MetalLookAndFeel;

public abstract class WindowFrame extends BaseFrame implements  BaseWindow,FrameCommandHandler{
	/**
	 * Caption strings for the crop tool; the crop button in the image controls is created with
	 * kCropText as its caption.
	 */
	public static final String kCropText = "Crop";
	public static final String kCancelText 	= "Cancel Cropping";
	
	/**
	 * The four mode buttons. CursorButtonClicled compares the clicked button against these
	 * references to decide which one looks pressed and which mode constant goes into
	 * fCursorStateType.
	 */
	private JButton ArrowCursorButton;
	private JButton TextCursotButton;
	private JButton ImageCursotButton;
	private JButton GraphicsCursotButton;
	
	/**
	 * The menu fields are final, so Java requires each one to be assigned exactly once on every
	 * path through the constructor. That is why items are created even when a label check keeps
	 * them out of a menu, and why jMenuFileExit is set to null explicitly when the exit item is
	 * hidden.
	 */
	protected final JMenuBar jMenuBar1;	
	protected final JMenu jMenuFile;
		protected final JMenu jMenuFileNew;
			protected final JMenuItem jMenuFileNewCalendar;
			protected final JMenuItem jMenuFileNewCards;
			protected final JMenuItem jMenuFileNewPlayingCards;
			protected final JMenuItem jMenuFileNewTraderCards;
			
		protected final JMenuItem jMenuFileOpen;
		protected final JMenuItem jMenuFileClose;
          protected final JMenuItem jMenuFileSave;
          protected final JMenuItem jMenuFileSaveAs;
          protected final JMenuItem jMenuFilePageSetup;
          protected final JMenuItem jMenuFilePrint;
          protected final JMenuItem jMenuFileSendToPrint;
   		protected final JMenuItem jMenuFileExportasPDF;
		protected final JMenuItem jMenuFileExportasJPEG;
          protected final JMenuItem jMenuFileExit;
	protected final JMenu jMenuEdit;
		private final JMenuItem jMenuEditCut;
		private final JMenuItem jMenuEditCopy;
		private final JMenuItem jMenuEditDelete;
		private final JMenuItem jMenuEditDuplicate;
		private final JMenuItem jMenuEditRedo;
		private final JMenuItem jMenuEditUndo;
		private final JMenuItem jMenuEditPaste;
	protected final JMenu jMenuPersonal;	
		
		private final JMenuItem jMenuPersonalChangeMiniMonth;
		
		private final JMenuItem jMenuPersonalReplacePicture;
          
		private final JMenuItem jMenuPersonalLoadPicture;
		private final JMenuItem jMenuPersonalResizePictureToFill;
		private final JMenuItem jMenuPersonalEnhancePicture;
		private final JMenuItem jMenuPersonalAutoEnhance;
		private final JMenuItem jMenuPersonalEnhanceAll;
		private final JMenuItem jMenuPersonalRemaoveEnhancements;
		private final JMenuItem jMenuEditLayoutBringForward;
	    private final JMenuItem jMenuEditLayoutBringToFront;
	    private final JMenuItem jMenuEditLayoutSendBackward;
	    private final JMenuItem jMenuEditLayoutSendToBack;
	protected final JMenu jMenuEditLayout;	
	protected final JMenu jMenuEditGrid;
	  protected final JMenuItem jMenuEditDefineGrid;
      protected final JMenuItem jMenuEditPrinterOptions;
	  private final JMenuItem jMenuEditGridShowGrid;
	  private final JMenuItem jMenuEditGridSnaptoGrid;
	protected final JMenuItem jMenuPersonalAddPicture;
	protected final JMenu jMenuPersonaliNSERT;
		protected final JMenuItem jMenuPersonaliNSERTPicture;
		protected final JMenuItem jMenuPersonaliNSERTText;
		protected final JMenuItem jMenuPersonaliNSERTGraphics;
		protected final JMenuItem jMenuPersonalInsertClipArt;
	protected final JMenuItem jMenuPersonalPreflight;
	protected final JMenu jMenuHelp;
    protected final JMenuItem jMenuHelpCalendarProDocumentation;
	protected final JMenuItem jMenuHelpOnlineFAQ;
	protected final JMenuItem jMenuHelpBuyFullVersionNow;	
	protected final JMenuItem jMenuHelpWebUploadPackage;	
	protected final JMenuItem jMenuPersonalAboutPersonalCalendar;	
	protected final JMenuItem jMenuEditGlobalFontChange;
	
	/**
	 * Kept as a field because setUndoMenu enables and disables it together with the Undo menu
	 * item.
	 */
	private final JButton UndoButton;
	/**
	 * jToolBar is a vertical box that stacks jToolBar1 (file buttons, order button, zoom slider)
	 * over jToolBar2; it sits in the north of the content pane.
	 */
	private final JPanel jToolBar = JFactory.newJPanel();
	private final JPanel jToolBar1 = JFactory.newJPanel();
	private final JPanel jToolBar2 = JFactory.newJPanel();
	
	/**
	 * Laid out as a one-row GridLayout2 with 2-pixel gaps and placed, with a 4-pixel inset, at the
	 * top of the right-hand column above the page list.
	 */
	protected final JPanel mytoolbar = JFactory.newJPanel();
	
	/**
	 * There are three separate text attribute panels because a Swing component can have only one
	 * parent: panel 1 sits in the single-text controls, panel 2 in the multiple-selection controls
	 * and panel 3 in the mini-month controls. Only panel 1 is read by getDefaultFont,
	 * getDefaultColor, getDefaultJust and savePtrefs, so it also holds the defaults for new text.
	 */
	protected final TextAttributesPanel fTextAttributesPanel;
	protected final TextAttributesPanel fTextAttributesPanel2;
	protected final TextAttributesPanel fTextAttributesPanel3;
	
	/**
	 * Zoom slider in the top toolbar; SizeSliderChanged turns its current size into the drawing
	 * pane's scale.
	 */
	protected final JSizeSlider fSizeSlider;
	
	/**
	 * Image size slider. UpdateTools loads it with the selected object's location width, and drags
	 * feed that width into a zoom command.
	 */
	protected final MySlider fImageSizeSlider;
	
	/**
	 * Its selected state mirrors TemplateImage.isEnhanced for the selected image and is set in
	 * UpdateTools. Clicking it runs the single-image enhancement handler.
	 */
	JToggleButton enhancmentOption = null;
	
	
	/**
	 * One frame-colour popup per control panel: 1 text, 2 object, 3 image, 4 multiple selection, 5
	 * mini month. UpdateTools sets all five to the selected object's frame colour so that
	 * whichever panel is visible shows it, and any of them can fire frameColorPropertyChanged.
	 */
	protected final JColorChooserPopUp fFrameChooser1;
	protected final JColorChooserPopUp fFrameChooser2;
	protected final JColorChooserPopUp fFrameChooser3;
	protected final JColorChooserPopUp fFrameChooser4;
	protected final JColorChooserPopUp fFrameChooser5;
	
	/**
	 * Fill-colour popups for the same panels. The image panel has no fill chooser.
	 */
	protected final JColorChooserPopUp fFillChooser1;
	protected final JColorChooserPopUp fFillChooser2;
	protected final JColorChooserPopUp fFillChooser4;
	protected final JColorChooserPopUp fFillChooser5;
	
	/**
	 * Line-width combos, one per panel. UpdateTools shows width 0 when the selected object has no
	 * frame.
	 */
	protected final JLineWidthComboBox fFrameComboBox1;
	protected final JLineWidthComboBox fFrameComboBox2;
	protected final JLineWidthComboBox fFrameComboBox3;
	protected final JLineWidthComboBox fFrameComboBox4;
	protected final JLineWidthComboBox fFrameComboBox5;
	
	/**
	 * Corner-rounding sliders with a range of 0 to 100, one per panel except multiple selection.
	 * All of them share tempCommand through the CornerSlider handlers.
	 */
	protected final MySlider fCornersSlider1;
	protected final MySlider fCornersSlider2;
	protected final MySlider fCornersSlider3;
	protected final MySlider fCornersSlider4;
	
	/**
	 * Rotation sliders with a range of -180 to 180 degrees: slider 1 is in the image panel and
	 * slider 2 is in the text panel.
	 */
	protected final MySlider fRotationSlider1;
	protected final MySlider fRotationSlider2;
	
	/**
	 * Fade slider for images, range 0 to 100. UpdateTools reads its value from
	 * TemplateImage.getFading.
	 */
	protected final MySlider fTranparencySlider;
	
	
	/**
	 * Crop and resize-to-fill buttons in the lower row of the image panel.
	 */
	protected  final JButton fCropTool;
	protected  final JButton fResizeToFill;
	
	/**
	 * Rotate-left, reset and rotate-right buttons of the image panel. The fText trio below does
	 * the same job in the text panel; each button calls RotateButtonActionPerformed with -90, 0 or
	 * 90.
	 */
	protected  final JButton fRotateCCW;
	protected  final JButton fRotateCW;
	protected  final JButton fResetRotation;
	
	protected  final JButton fTextRotateCCW;
	protected  final JButton fTextRotateCW;
	protected  final JButton fTextResetRotation;
	
	
	/**
	 * Holds the property panels under integer keys (1 object, 3 text, 2 image, 100 multiple
	 * selection, 5 mini month) and shows the panel named by setActiveControls. UpdateTools drives
	 * that choice from the selected object's class ID.
	 */
	protected final JControlsPanel  fControlsPanel	   	 = new JControlsPanel();
	/**
	 * Page thumbnails on the right; SafeUpdatePageThumbnail renders 72 by 72 icons into its rows.
	 */
	protected final JPageListPanel fPageListPanel = new JPageListPanel();
	
	
	
	/**
	 * Image browser tab. It is constructed with fUpdateList, the same vector that the thumbnail
	 * timer drains.
	 */
	protected final JImageListPanel fImageListPanel; 
	
	/**
	 * Centre of the editing area, returned by getScrollPane.
	 */
	private JScrollPane jScrollPane1;
	
	/**
	 * Modes set by the four mode buttons and read through getCursorStateType: select and move, add
	 * text, add picture, add shape.
	 */
	public static final int kDragTypeState=0;
	public static final int kAddTextTypeState=1;
	public static final int kAddPictureTypeState=2;
	public static final int kAddShapeTypeState=3;
	
	/**
	 * Cursor for the current mode; CursorButtonClicled replaces it and getDeafultCursor returns
	 * it.
	 */
	Cursor   fDefaultCursor = new Cursor(Cursor.DEFAULT_CURSOR);
	
	/**
	 * Starts in select-and-move mode.
	 */
	int fCursorStateType=kDragTypeState;
	
	/**
	 * Kept so that dispose can unregister the dispatcher from the global keyboard focus manager.
	 */
	private KeyEventDispatcher fKeyDispatcher;
	
	/**
	 * This method instentiats and initate the menus and bottom buttons
	 *
	 */
	public WindowFrame(Environment env,BaseApplication fApp) {
		// The superclass constructor runs first; the mini-month menu test below calls
		// getDrawingPane and guards against a null result. Construction then proceeds in this
		// order: scroll pane, menu bar, top toolbar, property panels, left and right columns,
		// split panes, listeners and hotkeys. restorePtrefs comes last because it writes into
		// controls created earlier.
		super(env,fApp);
		
		// toolbar images

		Image book_new = getToolkit().getImage("resource/book_add.png");
		Image book_new_dis = getToolkit().getImage("resource/book_add.png");
		Image save       = getToolkit().getImage("resource/save_dis.png");
		Image nsave      = getToolkit().getImage("resource/nsave.png");
		Image print      = getToolkit().getImage("resource/printer.png");		
		Image book_open  = getToolkit().getImage("resource/book_edit.png");
		Image book_open_dis  = getToolkit().getImage("resource/book_edit.png");
		Image undo  	 = getToolkit().getImage("resource/arrow_undo_dis.png");
		Image undo_dis  = getToolkit().getImage("resource/arrow_undo.png");
		
		// With both scroll-bar policies set to ALWAYS, the bars stay visible whatever the canvas
		// size, so the viewport width does not change as content grows.
		jScrollPane1 = JFactory.newJScrollPane();
		{
			jScrollPane1.setHorizontalScrollBarPolicy(
				JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
			jScrollPane1.setOpaque(false);
			jScrollPane1.setVerticalScrollBarPolicy(
				JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
			jScrollPane1.setVisible(true);
		}
		{
			jMenuBar1 = JFactory.newJMenuBar();		
		    {
		        jMenuFile = JFactory.newJMenu("File");
		        jMenuBar1.add(jMenuFile);
		        {
		            jMenuFileNew = JFactory.newJMenu("New...");
		            jMenuFile.add(jMenuFileNew);
		            {
		                // Type 1 asks the application for a calendar project; the one-argument
		                // handler passes -1 as the subtype.
		                jMenuFileNewCalendar =JFactory.newJMenuItem("New Calendar Project...","Create a new calendar",new ActionListener() {
		                    public void actionPerformed(ActionEvent e) {
		                        jMenuFileNewActionPerformed(1);
		                    }
		                });
		                jMenuFileNew.add(jMenuFileNewCalendar);
		            }
		            {		            	
		                // Type 2 is the greeting-card project, also with subtype -1.
		                jMenuFileNewCards = JFactory.newJMenuItem("New Greeting Cards Project...","Create a new card",
		                        new ActionListener() {
		                            public void actionPerformed(ActionEvent e) {
		                                jMenuFileNewActionPerformed(2);
		                            }
		                        });                        
		                jMenuFileNew.add(jMenuFileNewCards);
		            }
		            {
		                jMenuFileNewPlayingCards = JFactory.newJMenuItem("New Playing Cards Project...","Create a new deck of playing cards",
		                        new ActionListener() {
		                            public void actionPerformed(ActionEvent e) {
		                                // Playing cards reuse project type 2 with subtype 68. The
		                                // item is added to the menu only when the private-label
		                                // rules allow that product, but it is always created
		                                // because the field is final.
		                                jMenuFileNewActionPerformed(2, 68);
		                            }
		                        });
		                if (PrivateLabelManager.shouldShowProduct(BridevikConstants.kProduct_Card_PlayingCardsBox.product_id)) {
		                	jMenuFileNew.add(jMenuFileNewPlayingCards);
		                }
		            }
		            {
		                jMenuFileNewTraderCards = JFactory.newJMenuItem("New Trader Card Project...","Create a new trader card",
		                        new ActionListener() {
		                            public void actionPerformed(ActionEvent e) {
		                                // Same pattern for trader cards, with subtype 69.
		                                jMenuFileNewActionPerformed(2, 69);
		                            }
		                        });
		                if (PrivateLabelManager.shouldShowProduct(BridevikConstants.kProduct_Card_TradingCardsBox.product_id)) {
		                	jMenuFileNew.add(jMenuFileNewTraderCards);
		                }
		            }
		        }
		        jMenuFile.add(JFactory.newJSeparator());
		        {
		        	// The frame is captured in a final local so the anonymous listener can pass it
		        	// as the dialog parent; inside the listener, this would refer to the listener
		        	// itself.
		        	final Component frame = this;
		            jMenuFileOpen = JFactory.newJMenuItem("Open...","Open an exisitng calendar",new ActionListener() {
		                public void actionPerformed(ActionEvent e) {
		                    jMenuFileOpenActionPerformed(frame);
		                }
		            });
		            jMenuFile.add(jMenuFileOpen);
		        }
		        {
		            jMenuFileClose =JFactory.newJMenuItem("Close","Close",new ActionListener() {
		                public void actionPerformed(ActionEvent e) {
		                    jMenuFileCloseActionPerformed(e);
		                }
		            });
		            jMenuFile.add(jMenuFileClose);
		        }
		        jMenuFile.add(JFactory.newJSeparator());
		        {
		            jMenuFileSave = JFactory.newJMenuItem("Save","Save the current calendar",
		            		new ActionListener() {
		                public void actionPerformed(ActionEvent e) {
		                    jMenuFileSaveActionPerformed(e);
		                }
		            });
		            jMenuFile.add(jMenuFileSave);
		        }
		        {
		            jMenuFileSaveAs = JFactory.newJMenuItem("Save As...","Save the calendar as a new file",
		                    new ActionListener() {
		                        public void actionPerformed(ActionEvent e) {
		                            jMenuFileSaveAsActionPerformed(e);
		                        }
		                    });
		            jMenuFile.add(jMenuFileSaveAs);
		        }
		        jMenuFile.add(JFactory.newJSeparator());
				{				
                	jMenuFilePageSetup = JFactory.newJMenuItem("Page Setup...","Page Setup",new ActionListener() {
				    		public void actionPerformed(ActionEvent e) {
				    			jMenuFilePageSetupActionPerformed(e);
				        	}
				    });
                	// Page Setup, Print Locally and Printer Options are attached to their menus
                	// only when PrivateLabelManager.canPrint is true.
                	if (PrivateLabelManager.canPrint()) {
                		jMenuFile.add(jMenuFilePageSetup);
                	}
                }
				{
				    jMenuFilePrint = JFactory.newJMenuItem("Print Locally ...","Print on your local printer",new ActionListener() {
				    	public void actionPerformed(ActionEvent e) {
				    		jMenuFilePrintActionPerformed(e);
				        }
				    });
				    if (PrivateLabelManager.canPrint()) {
				    	jMenuFile.add(jMenuFilePrint);	    				    	
				    }
				}
				{
	                // The caption comes from PrivateLabelManager, so its wording depends on the
	                // label. This item is added in every case.
	                jMenuFileSendToPrint = JFactory.newJMenuItem(PrivateLabelManager.getSendToPrintText(),"Send your calendar for professional high-quality printing", new ActionListener() {
	    	    		public void actionPerformed(ActionEvent e) {
	    	    			jMenuFileSendToPrintActionPerformed(e);
	    	        	}
	    	    	});	  
	                jMenuFile.add(jMenuFileSendToPrint);
				}
	           
				{
					final JMenu jMenuFileExport;
					jMenuFileExport = JFactory.newJMenu("Export");
					// The Export submenu is built and filled in every case, but it is added to
					// File only when exporting is allowed.
					if (PrivateLabelManager.canExport()) {
						jMenuFile.add(jMenuFileExport);
					}
					{
						jMenuFileExportasPDF = JFactory.newJMenuItem("Export as PDF...","Export as a PDF file",new ActionListener() {
							public void actionPerformed(ActionEvent e) {
								jMenuFileExportasPDFActionPerformed(e);
							}
						});
						jMenuFileExport.add(jMenuFileExportasPDF);
					}
					{
						jMenuFileExportasJPEG = JFactory.newJMenuItem("Export as JPEG Files...","Export as JPEG files",new ActionListener() {
							public void actionPerformed(ActionEvent e) {
								jMenuFileExportasJPEGSActionPerformed(e);
							}
						});
						jMenuFileExport.add(jMenuFileExportasJPEG);
					}
				}
				{
			          jMenuPersonalPreflight = JFactory.newJMenuItem("Preflight/Preview...","Check your document before sending it to print",new ActionListener() {
					    		public void actionPerformed(ActionEvent e) {
					    			jMenuPersonalPreflighttActionPerformed(e);
					        	}
					    });
			          jMenuFile.add(jMenuPersonalPreflight);
				}
				// When Porting hides Exit, neither the separator nor the item is added and the
				// field is null, so any later use of jMenuFileExit must check for null.
				if (!( Porting.getPorting().hideExitMenuItem())) {
                    {
                        jMenuFile.add(JFactory.newJSeparator());
                        jMenuFileExit =JFactory.newJMenuItem("Exit","Exit",new ActionListener() {
                            public void actionPerformed(ActionEvent e) {
                                jMenuFileExitActionPerformed(e);
                            }
                        });
                        jMenuFile.add(jMenuFileExit);
                    }
				}
				else {
					jMenuFileExit =null;
				}
		    }
		    {
		        jMenuEdit = JFactory.newJMenu("Edit");
		        jMenuBar1.add(jMenuEdit);
		        {
		            // setUndoMenu rewrites the Undo and Redo captions and enabled state from the
		            // command history.
		            jMenuEditUndo =JFactory.newJMenuItem("Undo...","Undo the last command",new ActionListener() {
		                public void actionPerformed(ActionEvent e) {
		                    jMenuEditUndoActionPerformed(e);
		                }
		            });
		            jMenuEdit.add(jMenuEditUndo);
		        }
		        {
		            jMenuEditRedo =JFactory.newJMenuItem("Redo...","Redo the last command",new ActionListener() {
		                public void actionPerformed(ActionEvent e) {
		                    jMenuEditRedoActionPerformed(e);
		                }
		            });
		            jMenuEdit.add(jMenuEditRedo);
		        }
		        jMenuEdit.add(JFactory.newJSeparator());
		        {
		            // updateMenus enables Cut, Copy, Delete and Duplicate only while something
		            // other than a class-ID-4 object is selected; Paste depends on the clipboard
		            // instead.
		            jMenuEditCut =JFactory.newJMenuItem("Cut","Cut selection",new ActionListener() {
		                public void actionPerformed(ActionEvent e) {
		                    jMenuEditCutActionPerformed(e);
		                }
		            });
		            jMenuEdit.add(jMenuEditCut);
		        }
		        {
		            jMenuEditCopy =JFactory.newJMenuItem("Copy","Copy selection",new ActionListener() {
		                public void actionPerformed(ActionEvent e) {
		                    jMenuEditCopyActionPerformed(e);
		                }
		            });
		            jMenuEdit.add(jMenuEditCopy);
		        }
		        {
		            jMenuEditPaste =JFactory.newJMenuItem("Paste","Paste current clipboard",new ActionListener() {
		                public void actionPerformed(ActionEvent e) {
		                    jMenuEditPasteActionPerformed(e);
		                }
		            });
		            jMenuEdit.add(jMenuEditPaste);
		        }
		        {
		            jMenuEditDelete =JFactory.newJMenuItem("Delete","Delete selection",new ActionListener() {
		                public void actionPerformed(ActionEvent e) {
		                    jMenuEditDeleteActionPerformed(e);
		                }
		            });
		            jMenuEdit.add(jMenuEditDelete);
		        }
		        {
		            jMenuEditDuplicate =JFactory.newJMenuItem("Duplicate","Duplicate selection",new ActionListener() {
		                public void actionPerformed(ActionEvent e) {
		                    jMenuEditDuplicateActionPerformed(e);
		                }
		            });
		            jMenuEdit.add(jMenuEditDuplicate);
		        }
		        {
		            jMenuEdit.add(JFactory.newJSeparator());
					
					{
						// Opens FontChangeDialog and applies the confirmed choice to the current
						// page.
						jMenuEditGlobalFontChange = JFactory.newJMenuItem("Global Font Change","Change Font for multiple text objects",new ActionListener() {
							public void actionPerformed(ActionEvent e) {
								jMenuEditGlobalFontChangeActionPerformed(e);
							}
						});
						jMenuEdit.add(jMenuEditGlobalFontChange);
					}
					{
		            	jMenuEdit.add(JFactory.newJSeparator());
		            }
					
					{//begin Layout sub menu
			            {
			                jMenuEditLayout = JFactory.newJMenu("Layout");
			                jMenuEdit.add(jMenuEditLayout);
			                {
		                        // Arguments 1 to 4 mean bring forward, bring to front, send
		                        // backward and send to back. LayoutMove forwards them to the
		                        // page's BringActionPerformed.
		                        jMenuEditLayoutBringForward = JFactory.newJMenuItem("Bring Forward",null, new ActionListener() {
		                            public void actionPerformed(ActionEvent e) {
		                                LayoutMove(1);
		                            }
		                        });
		                        jMenuEditLayoutBringForward.setIcon(
		                            new ImageIcon(
		                                getToolkit().getImage(
		                                    "resource/shape_move_forwards.png")));
		                        jMenuEditLayout.add(jMenuEditLayoutBringForward);
		                    }
		                    {
		                        jMenuEditLayoutBringToFront = JFactory.newJMenuItem("Bring To Front",null, new ActionListener() {
		                            public void actionPerformed(ActionEvent e) {
		                                LayoutMove(2);
		                            }
		                        });
		                        jMenuEditLayoutBringToFront.setIcon(
		                            new ImageIcon(
		                                getToolkit().getImage("resource/shape_move_front.png")));
		                        jMenuEditLayout.add(jMenuEditLayoutBringToFront);
		                    }
		                    {
		                        jMenuEditLayoutSendBackward = JFactory.newJMenuItem("Send Backward",null, new ActionListener() {
		                            public void actionPerformed(ActionEvent e) {
		                                LayoutMove(3);
		                            }
		                        });
		                        jMenuEditLayoutSendBackward.setIcon(
		                            new ImageIcon(
		                                getToolkit().getImage("resource/shape_move_backwards.png")));
		                        jMenuEditLayout.add(jMenuEditLayoutSendBackward);
		                    }
		                    {
		                        jMenuEditLayoutSendToBack = JFactory.newJMenuItem("Send To Back",null, new ActionListener() {
		                            public void actionPerformed(ActionEvent e) {
		                                LayoutMove(4);
		                            }
		                        });
		                        jMenuEditLayoutSendToBack.setIcon(
		                            new ImageIcon(
		                                getToolkit().getImage("resource/shape_move_back.png")));
		                        jMenuEditLayout.add(jMenuEditLayoutSendToBack);
		                    }			                
			            }
				    }//end Layout submenu
		            {
		                jMenuEditGrid = JFactory.newJMenu("Grid");
		                jMenuEdit.add(jMenuEditGrid);
		                {
		                    jMenuEditDefineGrid = JFactory.newJMenuItem("Define Grid","Define grid units and options",new ActionListener() {
		                        public void actionPerformed(ActionEvent e) {
		                            jMenuEditDefineGridActionPerformed(e);
		                        }
		                    });
		                    jMenuEditGrid.add(jMenuEditDefineGrid);
		                }
		                {
		                    // Checkbox items whose selected state is not stored here; updateMenus
		                    // refreshes it from GridDialog's static grid and snap settings.
		                    jMenuEditGridShowGrid = JFactory.newJCheckBoxMenuItem("Show Grid","Toggle grid state",new ActionListener() {
		                        public void actionPerformed(ActionEvent e) {
		                            jMenuEditGridShowGridActionPerformed(e);
		                        }
		                    });
		                    jMenuEditGrid.add(jMenuEditGridShowGrid);
		                }
		                {
		                    jMenuEditGridSnaptoGrid =JFactory.newJCheckBoxMenuItem("Snap to Grid","Toggle snap to grid state",new ActionListener() {
		                        public void actionPerformed(ActionEvent e) {
		                            jMenuEditGridSnaptoGridActionPerformed(e);
		                        }
		                    });
		                    jMenuEditGrid.add(jMenuEditGridSnaptoGrid);
		                }
		            }
		            jMenuEdit.add(JFactory.newJSeparator());
		            {
						// Printer Options edits the printer resolution saved in user preferences.
						jMenuEditPrinterOptions =JFactory.newJMenuItem("Printer Options","Set printer prefrences",new ActionListener() {
							public void actionPerformed(ActionEvent e) {
								jMenuEditPrinterOptionsActionPerformed(e);
							}
						});
						if (PrivateLabelManager.canPrint()) {
			    	    	jMenuEdit.add(jMenuEditPrinterOptions);
						}
					}
		        }
		    }
		    {
			      jMenuPersonal = JFactory.newJMenu("Personalize");
			      jMenuBar1.add(jMenuPersonal);
			      {
			    		// Add New Picture shares its handler with Insert Object > Picture. Replace
			    		// Selected Picture below shares the Load Picture handler, which casts the
			    		// selection to SyncImage.
			    		jMenuPersonalAddPicture = JFactory.newJMenuItem("Add New Picture...","Add a new image",new ActionListener() {
				    		public void actionPerformed(ActionEvent e) {
				    			jMenuPersonaliNSERTPictureActionPerformed(e);
				        	}
				    	});
			    		jMenuPersonal.add(jMenuPersonalAddPicture);
			    	}
			    	{
			    		jMenuPersonalReplacePicture = JFactory.newJMenuItem("Replace Selected Picture...","Replace the selected image with a new one",new ActionListener() {
				    		public void actionPerformed(ActionEvent e) {
				    			jMenuPersonalLoadPictureActionPerformed(e);
				        	}
				    	});
			    		jMenuPersonal.add(jMenuPersonalReplacePicture);
			    	}
				    {
						jMenuPersonaliNSERT =JFactory.newJMenu("Insert Object");
						jMenuPersonal.add(jMenuPersonaliNSERT);
						{
						    jMenuPersonaliNSERTPicture =JFactory.newJMenuItem("Picture...","Insert an image",new ActionListener() {
						    	public void actionPerformed(ActionEvent e) {
						    		jMenuPersonaliNSERTPictureActionPerformed(e);
						        }
						    });
						    jMenuPersonaliNSERT.add(jMenuPersonaliNSERTPicture);
						}
						{
						    jMenuPersonaliNSERTText =JFactory.newJMenuItem("Text...","Insert a new text item",new ActionListener() {
						    	public void actionPerformed(ActionEvent e) {
						    		jMenuPersonaliNSERTTextActionPerformed(e);
						        }
						    });
						    jMenuPersonaliNSERT.add(jMenuPersonaliNSERTText);
						}						
						{
						    jMenuPersonaliNSERTGraphics =JFactory.newJMenuItem("Graphic Object...","Insert a new graphic object",new ActionListener() {
						    	public void actionPerformed(ActionEvent e) {
						    		jMenuPersonaliNSERTGraphicsActionPerformed(e);
						        }
						    });
						    jMenuPersonaliNSERT.add(jMenuPersonaliNSERTGraphics);
						}
						{
						    jMenuPersonalInsertClipArt =JFactory.newJMenuItem("Clip Art...","Insert a new clip art",new ActionListener() {
						    	public void actionPerformed(ActionEvent e) {
						    		jMenuPersonalInsertClipArtActionPerformed(e);
						        }
						    });
						    jMenuPersonaliNSERT.add(jMenuPersonalInsertClipArt);
						}
					}
			    	{
					    final JMenu jMenuPersonalImageCommands;
					    jMenuPersonalImageCommands = JFactory.newJMenu("Image Commands");
					    jMenuPersonal.add(jMenuPersonalImageCommands);
					    {
					    	jMenuPersonalLoadPicture = JFactory.newJMenuItem("Load Picture...","Replace an existing picture with a new one from a file",new ActionListener() {
					    		public void actionPerformed(ActionEvent e) {
					    			jMenuPersonalLoadPictureActionPerformed(e);
					        	}
					    	});
					    	jMenuPersonalImageCommands.add(jMenuPersonalLoadPicture);
					    }					    
					    {
					    	jMenuPersonalResizePictureToFill = JFactory.newJMenuItem("Resize Picture to Fill","Resize picture to fill entire page with bleed",new ActionListener() {
					    		public void actionPerformed(ActionEvent e) {
					    			jMenuPersonalResizePictureToFillActionPerformed(e);
					        	}
					    	});
					    	jMenuPersonalImageCommands.add(jMenuPersonalResizePictureToFill);
					    	
					    }

					    {
						    final JMenu jMenuPersonalImageEnhancmentCommands;
						    jMenuPersonalImageEnhancmentCommands = JFactory.newJMenu("Image Auto Fix");
						    jMenuPersonal.add(jMenuPersonalImageEnhancmentCommands);
					    	jMenuPersonalEnhancePicture = JFactory.newJMenuItem("Enhance image","Automaticly enhance image",new ActionListener() {
					    		public void actionPerformed(ActionEvent e) {
					    			jMenuPersonalImageEnhancmentActionPerformed(e);
					        	}
					    	});
					    	jMenuPersonalEnhancePicture.setIcon(
						            new ImageIcon(
						                getToolkit().getImage(
						                    "resource/pfc.png")));
					    	jMenuPersonalImageEnhancmentCommands.add(jMenuPersonalEnhancePicture);
					    	
					    	// Enhance All and Remove all Enhancements call the same method with
					    	// true and false; each builds one EnhanceImageCommand over every
					    	// template image.
					    	jMenuPersonalEnhanceAll = JFactory.newJMenuItem("Enhance All Image","Automaticly enhance all image in this project",new ActionListener() {
					    		public void actionPerformed(ActionEvent e) {
					    			jMenuPersonalImageEnhancmentAllActionPerformed(true);
					        	}
					    	});
					    	jMenuPersonalImageEnhancmentCommands.add(jMenuPersonalEnhanceAll);
					    	jMenuPersonalEnhanceAll.setEnabled(true);
					    	
					    	jMenuPersonalRemaoveEnhancements = JFactory.newJMenuItem("Remoave all Enhancements","Remaove all image enhancements in this project",new ActionListener() {
					    		public void actionPerformed(ActionEvent e) {
					    			jMenuPersonalImageEnhancmentAllActionPerformed(false);
					        	}
					    	});
					    	
					    	jMenuPersonalImageEnhancmentCommands.add(jMenuPersonalRemaoveEnhancements);
					    	jMenuPersonalRemaoveEnhancements.setEnabled(true);
					    	
					    	jMenuPersonalImageEnhancmentCommands.add(JFactory.newJSeparator());
					    	
					    	// Checkbox mirroring the auto-correct user preference. The handler
					    	// flips and saves the preference, and updateMenus re-reads it.
					    	jMenuPersonalAutoEnhance = JFactory.newJCheckBoxMenuItem("Automaticly enhance", "Automaticly enhance all images when they are used", new ActionListener(){
					    		public void actionPerformed(ActionEvent e) {
					    			jMenuPersonalAutoEnhanceActionPerformed();			    			
					    		}
					    	});
					    	jMenuPersonalImageEnhancmentCommands.add(jMenuPersonalAutoEnhance);
					    	jMenuPersonalAutoEnhance.setEnabled(true);
					    }
					    
					
					}
			    	{
				    	jMenuPersonalChangeMiniMonth = JFactory.newJMenuItem("Change Month Thumbnail...","Change month thumbnail attributes",new ActionListener() {
				    		public void actionPerformed(ActionEvent e) {
				    			jMenuPersonalChangeMiniMonthActionPerformed(e);
				        	}
				    	});
				    	// Decided once, at construction: the mini-month item joins the menu only
				    	// if the drawing pane already holds a template with a calendar. The item
				    	// itself is always created.
				    	if ((getDrawingPane() != null)
				    			&& (getDrawingPane().GetTemplate() != null)
				    			&& (getDrawingPane().GetTemplate().GetCalendar() != null)){
				    		jMenuPersonal.add(jMenuPersonalChangeMiniMonth);
				    	}
				    }
			  }
			
			{
				jMenuHelp = JFactory.newJMenu("Help");
		        jMenuBar1.add(jMenuHelp);
		        {
		                jMenuHelpCalendarProDocumentation = JFactory.newJMenuItem("User Guide",null,new ActionListener() {
		                    public void actionPerformed(ActionEvent e) {
		                        jMenuHelpCalendarProDocumentationActionPerformed(e);
		                    }
		                });
	                    // User Guide and Online FAQ are left out in the in-store system.
	                    if (!PrivateLabelManager.inStoreSystem()) {
	                    	jMenuHelp.add(jMenuHelpCalendarProDocumentation);
	                    }
		        }
		        {
		                jMenuHelpOnlineFAQ = JFactory.newJMenuItem("Online FAQ",null,new ActionListener() {
		                    public void actionPerformed(ActionEvent e) {
		                        jMenuHelpOnlineFAQActionPerformed(e);
		                    }
		                });
		                if (!PrivateLabelManager.inStoreSystem()) {
		                	jMenuHelp.add(jMenuHelpOnlineFAQ);
		                }
		        }
		        jMenuHelp.add(JFactory.newJSeparator());
		        {
		        	jMenuHelpBuyFullVersionNow = JFactory.newJMenuItem("Buy Full Version Now",null,
		        	        new ActionListener() {
		        	            public void actionPerformed(ActionEvent e) {
		        	                jMenuHelpBuyFullVersionNowActionPerformed(e);
		        	            }
		        	        });
		        	// Shown only when the label allows buying.
		        	if (PrivateLabelManager.canBuy()) {
		        		jMenuHelp.add(jMenuHelpBuyFullVersionNow);
		        	}
		        }
		        {
		          // The caption embeds the partner name; the item is added only when the label
		          // uses web upload on failure.
		          jMenuHelpWebUploadPackage = JFactory.newJMenuItem("Upload "+PrivateLabelManager.getPartnerName()+" / BrideVik Package (dgl)",null,
        	        new ActionListener() {
        	            public void actionPerformed(ActionEvent e) {
        	                jMenuHelpWebUploadPackageActionPerformed(e);
        	            }
        	    });
    	    	if (PrivateLabelManager.getUseWebUploadOnFail()) {
    	    		jMenuHelp.add(jMenuHelpWebUploadPackage);
    	    	}
                }
		        jMenuHelp.add(JFactory.newJSeparator());
		        {
		            jMenuPersonalAboutPersonalCalendar = JFactory.newJMenuItem("About My Photo Calendards & Cards...",null,new ActionListener() {
		                public void actionPerformed(ActionEvent e) {
		                	jMenuPersonalAboutPersonalCalendarActionPerformed(e);
		                }
		            });
		            jMenuHelp.add(jMenuPersonalAboutPersonalCalendar);
		        }
			}
			
			// Developer tools, built only when Environment.kReleseBuild is false.
			if (!Environment.kReleseBuild) {
				final JMenu jMenuDebug;
				jMenuDebug = JFactory.newJMenu("Debug");
				jMenuBar1.add(jMenuDebug);
				{
					final JMenu jMenuDebugLookAndFeel;
					jMenuDebugLookAndFeel = JFactory.newJMenu(" & Feel");
					jMenuDebug.add(jMenuDebugLookAndFeel);
					{
						// Each item passes one of the look-and-feel constants to
						// ChnegeLookAndFeelActionPerformed.
						JMenuItem jAlloyLF = JFactory.newJMenuItem("Alloy Look & Feel",null,new ActionListener() {
							public void actionPerformed(ActionEvent e) {
								ChnegeLookAndFeelActionPerformed(kAlloyLF);
							}
						});
						jMenuDebugLookAndFeel.add(jAlloyLF);
					}
					{
						JMenuItem jMetalLF = JFactory.newJMenuItem("Metal Look & Feel",null,new ActionListener() {
							public void actionPerformed(ActionEvent e) {
								ChnegeLookAndFeelActionPerformed(kMetalLF);
							}
						});
						jMenuDebugLookAndFeel.add(jMetalLF);
					}
					{
						JMenuItem jWindowsLF = JFactory.newJMenuItem("Windows Look & Feel",null,new ActionListener() {
							public void actionPerformed(ActionEvent e) {
								ChnegeLookAndFeelActionPerformed(kWindowsLF);
							}
						});
						jMenuDebugLookAndFeel.add(jWindowsLF);
					}
					{
						JMenuItem jGTKLF = JFactory.newJMenuItem("GTK Look & Feel",null,new ActionListener() {
							public void actionPerformed(ActionEvent e) {
								ChnegeLookAndFeelActionPerformed(kGTKLF);
							}
						});
						jMenuDebugLookAndFeel.add(jGTKLF);
					}
					{
						JMenuItem jNapkinLF = JFactory.newJMenuItem("Napkin Look & Feel",null,new ActionListener() {
							public void actionPerformed(ActionEvent e) {
								ChnegeLookAndFeelActionPerformed(kNapkinLF);
							}
						});
						jMenuDebugLookAndFeel.add(jNapkinLF);
					}
					{
						JMenuItem jTonicLF = JFactory.newJMenuItem("Tonic Look & Feel",null,new ActionListener() {
							public void actionPerformed(ActionEvent e) {
								ChnegeLookAndFeelActionPerformed(kTonicLF);
							}
						});
						jMenuDebugLookAndFeel.add(jTonicLF);
					}
				}
				{
					JMenuItem jMenuDebugCraeteVarData = JFactory.newJMenuItem("Create Var Data (temp)",null,new ActionListener() {
						public void actionPerformed(ActionEvent e) {
							// Calls PDFPrintController.CreateVarData with a fresh frame as its
							// parent.
							PDFPrintController.CreateVarData(JFactory.newJFrame());
						}
					});
					jMenuDebug.add(jMenuDebugCraeteVarData);
				}				
				{
					JMenuItem jMenuDebugJFileChooser = JFactory.newJMenuItem("JFileChooser",null,new ActionListener() {
						public void actionPerformed(ActionEvent e) {
							JFileChooserActionPerformed();
						}
					});
					jMenuDebug.add(jMenuDebugJFileChooser);
				}
				{
					JMenuItem jMenuDebugLoadImage = JFactory.newJMenuItem("Load Image",null,new ActionListener() {
						public void actionPerformed(ActionEvent e) {
							JLoadImageActionPerformed();
						}
					});
					jMenuDebug.add(jMenuDebugLoadImage);
				}
				{
					// Runs GenerateImageFilesActionPerformed, which opens and closes many frames
					// in turn.
					final JMenuItem jMenuDebugGenerateImaheFiles = JFactory.newJMenuItem("Generate Calendar Image Files",null,new ActionListener() {
						public void actionPerformed(ActionEvent e) {
							GenerateImageFilesActionPerformed();
						}
					});
					jMenuDebug.add(jMenuDebugGenerateImaheFiles);
				}								
				{
				    final JMenuItem jMenuDebugProcessCardTemplates = JFactory.newJMenuItem("Process Card Templates",null,new ActionListener() {
						public void actionPerformed(ActionEvent e) {
							// false processes regular card templates; the entry below passes true
							// for trader card templates.
							processCardTemplates(false);
						}
				    });
				    jMenuDebug.add(jMenuDebugProcessCardTemplates);
				}
				
				{
				    final JMenuItem jMenuDebugTestTransparancy = JFactory.newJMenuItem("Test Card Template Transparency",null,new ActionListener() {
						public void actionPerformed(ActionEvent e) {
							testCardTemplateTransparency();
						}
				    });
				    jMenuDebug.add(jMenuDebugTestTransparancy);
				}
				
				{
				    final JMenuItem jMenuDebugProcessTraderCardTemplates = JFactory.newJMenuItem("Process Trader Card Templates",null,new ActionListener() {
						public void actionPerformed(ActionEvent e) {
							processCardTemplates(true);

						}
				    });
				    jMenuDebug.add(jMenuDebugProcessTraderCardTemplates);
				}
				
				{
				    final JMenuItem jMenuDebugNetworkTest = JFactory.newJMenuItem("Network Test",null,new ActionListener() {
						public void actionPerformed(ActionEvent e) {
							NetworkTest();
						}
				    });
				    jMenuDebug.add(jMenuDebugNetworkTest);
				}
				
				{
					final JMenuItem jMenuDebugCardXML = JFactory.newJMenuItem("Card XML Test",null,new ActionListener() {
						public void actionPerformed(ActionEvent e) {
							LoadCardFromXML();
						}
					});
					jMenuDebug.add(jMenuDebugCardXML);
				}
				
				{
				    JMenuItem jMenuDebugShowMultifileChooser = JFactory.newJMenuItem("Multi File Chooser", null, new ActionListener(){
						public void actionPerformed(ActionEvent e) {
							// Opens the multi-file chooser with every argument null.
							JMultiFileChooser.selectFiles(null, null, null);
						}				    	
				    });
				    jMenuDebug.add(jMenuDebugShowMultifileChooser);
				}
			}
		}

        // Shared hover effect for the top toolbar buttons. Entering fills the button with light
        // blue and paints its border; leaving turns fill, opacity and border off again so the
        // button looks flat. The cast to JButton holds because the adapter is attached only to
        // JButtons.
        MouseAdapter rollOverAdapter = new MouseAdapter() {
            public void mouseEntered(MouseEvent e) {
                JButton button = (JButton)e.getSource();
                button.setContentAreaFilled(true);
                button.setOpaque(true);
                button.setBorderPainted(true);
                button.setBackground(new Color(201,214,249));
            }

            public void mouseExited(MouseEvent e) {
                JButton button = (JButton)e.getSource();
                button.setContentAreaFilled(false);
                button.setOpaque(false);
                button.setBorderPainted(false);
            }};
        
        // toolbar layout
        // platform 1 is the Mac
        boolean mac = Porting.getPorting().getPlatform()==1;
		
        JPanel panel = JFactory.newJPanel();
        panel.setOpaque(false);
        panel.setLayout(new FlowLayout(FlowLayout.LEFT, 1, 0));
        jToolBar1.add(panel);
        
        // New creates a project of this frame's own type, obtained from getFrameType.
        JButton NewButton = JFactory.newJButton(new ImageIcon(book_new_dis), new ImageIcon(book_new), "New", mac ? null : new Dimension(24,24),new ActionListener(){
        	public void actionPerformed(ActionEvent ae){
        		NewButtonMouseReleased();
        	}
        });        	
		NewButton.setContentAreaFilled(false);
        NewButton.setOpaque(false);
        NewButton.setFocusPainted(false);
        NewButton.setBorder(BorderFactory.createLineBorder(Color.black,1));
        NewButton.setBorderPainted(false);
        NewButton.addMouseListener(rollOverAdapter);
        panel.add(NewButton);
        
        JButton OpenButton = JFactory.newJButton(new ImageIcon(book_open_dis), new ImageIcon(book_open), "Open", mac ? null : new Dimension(24,24),new ActionListener() {
        	public void actionPerformed(ActionEvent ae){
        		OpenButtonMouseReleased();
        	}
        });        	
        OpenButton.setContentAreaFilled(false);
        OpenButton.setOpaque(false);
        OpenButton.setFocusPainted(false);
        OpenButton.setBorder(BorderFactory.createLineBorder(Color.black,1));
        OpenButton.setBorderPainted(false);
        OpenButton.addMouseListener(rollOverAdapter);
        panel.add(OpenButton);
        
        JButton SaveButton = JFactory.newJButton(new ImageIcon(nsave), new ImageIcon(save), "Save", mac ? null : new Dimension(24,24),new ActionListener() {
        	public void actionPerformed(ActionEvent ae){
        		SaveButtonMouseReleased();
        	}
        });  
		SaveButton.setContentAreaFilled(false);
        SaveButton.setOpaque(false);
        SaveButton.setFocusPainted(false);
        SaveButton.setBorder(BorderFactory.createLineBorder(Color.black,1));
        SaveButton.setBorderPainted(false);
        SaveButton.addMouseListener(rollOverAdapter);
        panel.add(SaveButton);
        
        JPanel panel1 = JFactory.newJPanel();
        panel1.setOpaque(false);
        panel1.setLayout(new FlowLayout(FlowLayout.LEFT, 1, 0));
        jToolBar1.add(panel1);
        
        JButton PrintButton = JFactory.newJButton(new ImageIcon(print), new ImageIcon(print), "Print", mac ? null : new Dimension(24,24),new ActionListener() {
        	public void actionPerformed(ActionEvent ae){
        		PrintButtonMouseReleased();
        	}
        });  
        PrintButton.setContentAreaFilled(false);
        PrintButton.setOpaque(false);
        PrintButton.setFocusPainted(false);
        PrintButton.setBorderPainted(false);
        PrintButton.setBorder(BorderFactory.createLineBorder(Color.black,1));
        PrintButton.addMouseListener(rollOverAdapter);
        // The Print button is always created but is shown only when printing is allowed.
        if (PrivateLabelManager.canPrint()) {
        	panel1.add(PrintButton);
        }
        
        UndoButton = JFactory.newJButton(new ImageIcon(undo_dis), new ImageIcon(undo), "Undo", mac ? null : new Dimension(24,24),new ActionListener() {
        	public void actionPerformed(ActionEvent ae){
        		undoButtonMouseReleased();
        	}
        });  
        UndoButton.setContentAreaFilled(false);
        UndoButton.setOpaque(false);
        UndoButton.setFocusPainted(false);
        UndoButton.setBorder(BorderFactory.createLineBorder(Color.black,1));
        UndoButton.setBorderPainted(false);
        UndoButton.addMouseListener(rollOverAdapter);
        panel1.add(UndoButton);
		
		mytoolbar.setOpaque(false);
        mytoolbar.setLayout(new GridLayout2(1,0,2,2));
        
        // getOrderButton and setAddiotnalButtons are public instance methods, so a subclass can
        // override them to change the order button and the buttons placed after it.
        JButton SendToBrideVikButton = getOrderButton();
        jToolBar1.add(SendToBrideVikButton);
       
        setAddiotnalButtons(jToolBar1);
        
        JPanel panel2 = JFactory.newJPanel();
        panel2.setOpaque(false);
        panel2.setLayout(new FlowLayout(FlowLayout.LEFT, 1, 0));
        jToolBar1.add(panel2);
        
		fSizeSlider = new JSizeSlider();
		panel2.add(fSizeSlider.wrap(true,new File("resource/page_zoom_out.png"),
		                                   "Zoom out",
		                                   new File("resource/page_zoom_in.png"),
		                                   "Zoom In"));
		// Every change goes through SizeSliderChanged to SetScale.
		fSizeSlider.addChangeListener(new ChangeListener() {
					public void stateChanged(ChangeEvent e) {
						SizeSliderChanged(e);
					}
				});
		
	    // jToolBar stacks jToolBar1 over jToolBar2 vertically, and both rows use MyFlowLayout.
	    jToolBar.setLayout(new BoxLayout(jToolBar, BoxLayout.PAGE_AXIS));
		jToolBar1.setLayout(new MyFlowLayout(2, 10, 1, 1));
		jToolBar1.setBorder(BorderFactory.createEtchedBorder());
		jToolBar.add(jToolBar1);
		jToolBar2.setLayout(new MyFlowLayout(2, 4, 1, 1));
		jToolBar1.setBorder(BorderFactory.createEtchedBorder());
		jToolBar.add(jToolBar2);
		
		{
			// BorderLayout with the toolbars in the north. The split pane is added later without a
			// constraint, which BorderLayout treats as CENTER.
			getContentPane().setLayout(new BorderLayout(0, 0));
			getContentPane().add("North", jToolBar);					
				
				fControlsPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 1, 1));
				
				JPanel objectPanel = JFactory.newJPanel();
				
			    objectPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 1, 1));

			    // Object panel, key 1: frame width, frame colour, fill colour and corner rounding
			    // for objects whose class ID is 1.
			    fFrameComboBox2 = new JLineWidthComboBox(0);
			    objectPanel.add(fFrameComboBox2);
			    fFrameComboBox2.addActionListener(new ActionListener() {
									public void actionPerformed(ActionEvent e) {
										frameWidthActionPerformed(e);
									}
								});
			    
			    Image image = getToolkit().getImage("resource/frame_color.png");
			    fFrameChooser2 = new JColorChooserPopUp(image,true,this,true); 
			    objectPanel.add(fFrameChooser2);
			    fFrameChooser2.addPropertyChangeListener(new PropertyChangeListener() {
			          public void propertyChange(PropertyChangeEvent e) {
								if (e.getPropertyName().equalsIgnoreCase("ColorChange")) {
									frameColorPropertyChanged(e);
								}
							}});
			    
			    Image image1 = getToolkit().getImage("resource/frame_fill.png");
			    fFillChooser2 = new JColorChooserPopUp(image1,true,this,true);
			    objectPanel.add(fFillChooser2);
			    fFillChooser2.addPropertyChangeListener(new PropertyChangeListener() {
			          public void propertyChange(PropertyChangeEvent e) {
								if (e.getPropertyName().equalsIgnoreCase("ColorChange")) {
									fillColorPropertyChanged(e);
								}
							}});  
						
			   		// The corner value is a percentage of the object's shorter side; UpdateTools
			   		// converts the stored corner info into this percent.
			   		fCornersSlider1 = new MySlider(0,100, 0);
			   		fCornersSlider1.addChangeListener(new ChangeListener() {
							public void stateChanged(ChangeEvent e) {
								CornerSliderChanged(e);
							}
			   		});
			   		
			   		// Press builds a live command, drags feed it values and release commits it.
			   		// Without the press, CornerSliderChanged sees a null tempCommand and does
			   		// nothing.
			   		fCornersSlider1.addMouseListener(new MouseAdapter() {										
						public void mousePressed(MouseEvent e) {
							CornerSliderPressed(e);
						}
						public void mouseReleased(MouseEvent e) {
							CornerSliderReleased(e);
						}							
					});
			   		
			   		ImageIcon cornerIcon = new ImageIcon(getToolkit().getImage("resource/corner.png"));
					String cornetToolTip = "Make item corners round";
					objectPanel.add(fCornersSlider1.wrap(true,JFactory.newJLabel(cornerIcon,4,cornetToolTip)));					
					
					objectPanel.setAlignmentX(0.0f);
				// Key 1 matches class ID 1 in UpdateTools, so this panel appears for those
				// objects.
				fControlsPanel.addControls(1,SwingTools.wrapAtNaturalSize(objectPanel));
			
					JPanel textPanel = JFactory.newJPanel();
					
					textPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 1, 1));
					
					// Text panel, key 3: frame and fill controls, corner and rotation sliders and
					// rotate buttons, stacked above fTextAttributesPanel.
					fFrameComboBox1 = new JLineWidthComboBox(0);
					textPanel.add(fFrameComboBox1);
					fFrameComboBox1.addActionListener(new ActionListener() {
										public void actionPerformed(ActionEvent e) {
											frameWidthActionPerformed(e);
										}
									});
					
					image = getToolkit().getImage("resource/frame_color.png");
					fFrameChooser1 = new JColorChooserPopUp(image,true,this,true); 
					textPanel.add(fFrameChooser1);
					fFrameChooser1.addPropertyChangeListener(new PropertyChangeListener() {
						  public void propertyChange(PropertyChangeEvent e) {
									if (e.getPropertyName().equalsIgnoreCase("ColorChange")) {
										frameColorPropertyChanged(e);
									}
								}});
					
					Image image11 = getToolkit().getImage("resource/frame_fill.png");
					fFillChooser1 = new JColorChooserPopUp(image11,true,this,true);
					textPanel.add(fFillChooser1);
					fFillChooser1.addPropertyChangeListener(new PropertyChangeListener() {
						  public void propertyChange(PropertyChangeEvent e) {
									if (e.getPropertyName().equalsIgnoreCase("ColorChange")) {
										fillColorPropertyChanged(e);
									}
								}});  
																
			   		fCornersSlider2 = new MySlider(0,100, 0);
			   		fCornersSlider2.addChangeListener(new ChangeListener() {
							public void stateChanged(ChangeEvent e) {
								CornerSliderChanged(e);
							}
			   		});
			   		
			   		fCornersSlider2.addMouseListener(new MouseAdapter() {										
						public void mousePressed(MouseEvent e) {
							CornerSliderPressed(e);
						}
						public void mouseReleased(MouseEvent e) {
							CornerSliderReleased(e);
						}							
					});
			   		fCornersSlider2.setAlignmentY(0.0f);
			   		JComponent pt1 = fCornersSlider2.wrap(true,JFactory.newJLabel(cornerIcon,4,cornetToolTip));
			   		pt1.setAlignmentY(0.0f);
					textPanel.add(pt1);							
					
					// Range -180 to 180 with major ticks every 90; UpdateTools folds the stored
					// rotation into this range.
					fRotationSlider2 = new MySlider(-180,180, 0);
					fRotationSlider2.setMajorTickSpacing(90);
					fRotationSlider2.setAlignmentY(0);
					
					ImageIcon rotaeIcon = new ImageIcon(getToolkit().getImage("resource/rotate.png"));
					String rotateToolTip = "Rotate selected item";
					JComponent pt2 = fRotationSlider2.wrap(true, JFactory.newJLabel(rotaeIcon,4,rotateToolTip));
					pt2.setAlignmentY(0.0f);
					textPanel.add(pt2);
					fRotationSlider2.addChangeListener(new ChangeListener(){
						public void stateChanged(ChangeEvent e) {
							RotationSliderChanged(e);
						}						
					});
					
					fRotationSlider2.addMouseListener(new MouseAdapter() {										
						public void mousePressed(MouseEvent e) {
							RotationSliderPressed(e);
						}
						public void mouseReleased(MouseEvent e) {
							RotationSliderReleased(e);
						}							
					});
										
					JPanel textRotateButtonsPanel = JFactory.newJPanel();
					textRotateButtonsPanel.setLayout( new FlowLayout( FlowLayout.CENTER, 1, 1 ));
					textPanel.add(textRotateButtonsPanel);
					
					Image timageccw = getToolkit().getImage("resource/rotateCCW.png").getScaledInstance(16, 16, Image.SCALE_SMOOTH);
					// The rotate buttons act at once through PerformRotateCommand rather than
					// through tempCommand. Their icons are scaled to 16 by 16.
					fTextRotateCCW = JFactory.newJButton(new ImageIcon(timageccw), "Rotate Left", new ActionListener(){
						public void actionPerformed(ActionEvent e) {
							RotateButtonActionPerformed(-90);
						}
					});
					fTextRotateCCW.setContentAreaFilled(false);
					fTextRotateCCW.setBorderPainted(false);
					fTextRotateCCW.setOpaque(false);
					fTextRotateCCW.setMargin(new Insets(0,0,0,0));
					textRotateButtonsPanel.add(fTextRotateCCW);
					customize(fTextRotateCCW);
					
					Image timager = getToolkit().getImage("resource/rotateCancel.png").getScaledInstance(16, 16, Image.SCALE_SMOOTH);
					fTextResetRotation = JFactory.newJButton(new ImageIcon(timager), "Reset Rotation", new ActionListener(){
						public void actionPerformed(ActionEvent e) {
							RotateButtonActionPerformed(0);
						}
					});
					fTextResetRotation.setContentAreaFilled(false);
					fTextResetRotation.setBorderPainted(false);
					fTextResetRotation.setOpaque(false);
					fTextResetRotation.setMargin(new Insets(0,0,0,0));
					textRotateButtonsPanel.add(fTextResetRotation);
					customize(fTextResetRotation);
					
					Image timagecw = getToolkit().getImage("resource/rotateCW.png").getScaledInstance(16, 16, Image.SCALE_SMOOTH);
					fTextRotateCW = JFactory.newJButton(new ImageIcon(timagecw), "Rotate Right", new ActionListener(){
						public void actionPerformed(ActionEvent e) {
							RotateButtonActionPerformed(90);
						}
					});
					fTextRotateCW.setContentAreaFilled(false);
					fTextRotateCW.setBorderPainted(false);
					fTextRotateCW.setOpaque(false);
					fTextRotateCW.setMargin(new Insets(0,0,0,0));
					customize(fTextRotateCW);
					textRotateButtonsPanel.add(fTextRotateCW);

				// Events with change type 0 are dropped; all others go to textPanelPropertyChanged
				// along with their type.
				fTextAttributesPanel = new TextAttributesPanel(1,true,this);
				fTextAttributesPanel.addPropertyChangeListener(new PropertyChangeListener(){
					public void propertyChange(PropertyChangeEvent e) {
						if (TextAttributesPanel.getChnageType(e) != 0) {
							textPanelPropertyChanged(e);
						}
					}					
				});
				
				JPanel t2 = JFactory.newJPanel();
				{
					t2.setLayout(new BoxLayout(t2,BoxLayout.PAGE_AXIS));						
					
					
					JComponent tppp = SwingTools.wrapAtNaturalSize(textPanel);
					tppp.setAlignmentX(0.0f);
					t2.add(SwingTools.wrapAtNaturalSize(tppp));
										
					tppp = SwingTools.wrapAtNaturalSize(fTextAttributesPanel);
					fTextAttributesPanel.setAlignmentX(0.0f);
					tppp.setAlignmentX(0.0f);
					t2.add(SwingTools.wrapAtNaturalSize(tppp));
				}
				// Key 3 matches class ID 3, which UpdateTools treats as TemplateText.
				fControlsPanel.addControls(3,SwingTools.wrapAtNaturalSize(t2));
				
				// Image panel, key 2: a top row with frame, corner and rotation controls, and a
				// bottom row with resize, size, fade, enhancement and crop.
				JPanel imagePanel = JFactory.newJPanel();				
					
				imagePanel.setLayout(new BoxLayout(imagePanel,BoxLayout.PAGE_AXIS));
				
				JPanel  imageTop = JFactory.newJPanel();
				{
					imageTop.setLayout(new FlowLayout(FlowLayout.LEFT, 1, 1));
					// image
					fFrameComboBox3 = new JLineWidthComboBox(0);
					imageTop.add(fFrameComboBox3);
					fFrameComboBox3.addActionListener(new ActionListener() {
										public void actionPerformed(ActionEvent e) {
											frameWidthActionPerformed(e);
										}
									});
					
					image = getToolkit().getImage("resource/frame_color.png");
					fFrameChooser3 = new JColorChooserPopUp(image,true,this,true); 
					imageTop.add(fFrameChooser3);
					fFrameChooser3.addPropertyChangeListener(new PropertyChangeListener() {
						  public void propertyChange(PropertyChangeEvent e) {
									if (e.getPropertyName().equalsIgnoreCase("ColorChange")) {
										frameColorPropertyChanged(e);
									}
								}});
					
					 fCornersSlider3 = new MySlider(0,100, 0);
				   	fCornersSlider3.addChangeListener(new ChangeListener() {
								public void stateChanged(ChangeEvent e) {
									CornerSliderChanged(e);
								}
				   	});
				   		
				   fCornersSlider3.addMouseListener(new MouseAdapter() {										
							public void mousePressed(MouseEvent e) {
								CornerSliderPressed(e);
							}
							public void mouseReleased(MouseEvent e) {
								CornerSliderReleased(e);
							}							
					});
				   		
				   imageTop.add(fCornersSlider3.wrap(true,JFactory.newJLabel(cornerIcon,4,cornetToolTip)));
					
					
					// Same rotation setup as the text slider, wired to the same handlers.
					fRotationSlider1 = new MySlider(-180,180, 0);
					fRotationSlider1.setMajorTickSpacing(90);
					imageTop.add(fRotationSlider1.wrap(true, JFactory.newJLabel(rotaeIcon,4,rotateToolTip)));
					fRotationSlider1.addChangeListener(new ChangeListener(){
						public void stateChanged(ChangeEvent e) {
							RotationSliderChanged(e);
						}						
					});
					
					fRotationSlider1.addMouseListener(new MouseAdapter() {										
						public void mousePressed(MouseEvent e) {
							RotationSliderPressed(e);
						}
						public void mouseReleased(MouseEvent e) {
							RotationSliderReleased(e);
						}							
					});
					
					
					JPanel rotateButtonsPanel = JFactory.newJPanel();
					rotateButtonsPanel.setLayout(new FlowLayout(FlowLayout.CENTER,0,0));
					
					Image imageccw = getToolkit().getImage("resource/rotateCCW.png").getScaledInstance(16, 16, Image.SCALE_SMOOTH);
					fRotateCCW = JFactory.newJButton(new ImageIcon(imageccw), "Rotate Left", new ActionListener(){
						public void actionPerformed(ActionEvent e) {
							RotateButtonActionPerformed(-90);
						}
					});
					fRotateCCW.setContentAreaFilled(false);
					fRotateCCW.setBorderPainted(false);
					fRotateCCW.setOpaque(false);
					fRotateCCW.setMargin(new Insets(0,0,0,0));
					customize(fRotateCCW);
					
					
					rotateButtonsPanel.add(fRotateCCW);
					
					Image imager = getToolkit().getImage("resource/rotateCancel.png").getScaledInstance(16, 16, Image.SCALE_SMOOTH);
					fResetRotation = JFactory.newJButton(new ImageIcon(imager), "Reset Rotation", new ActionListener(){
						public void actionPerformed(ActionEvent e) {
							RotateButtonActionPerformed(0);
						}
					});
					fResetRotation.setContentAreaFilled(false);
					fResetRotation.setBorderPainted(false);
					fResetRotation.setOpaque(false);
					fResetRotation.setMargin(new Insets(0,0,0,0));
					rotateButtonsPanel.add(fResetRotation);
					customize(fResetRotation);
					
					Image imagecw = getToolkit().getImage("resource/rotateCW.png").getScaledInstance(16, 16, Image.SCALE_SMOOTH);
					fRotateCW = JFactory.newJButton(new ImageIcon(imagecw), "Rotate Right", new ActionListener(){
						public void actionPerformed(ActionEvent e) {
							RotateButtonActionPerformed(90);
						}
					});
					fRotateCW.setContentAreaFilled(false);
					fRotateCW.setBorderPainted(false);
					fRotateCW.setOpaque(false);
					fRotateCW.setMargin(new Insets(0,0,0,0));
					rotateButtonsPanel.add(fRotateCW);
					
					customize(fRotateCW);
					imageTop.add(SwingTools.wrapAtNaturalSize(rotateButtonsPanel));
				}
				
				JPanel imageBottom = JFactory.newJPanel();
				{
					imageBottom.setLayout(new FlowLayout(FlowLayout.LEFT, 16, 1));
				    Image Fimg = getToolkit().getImage("resource/enlarge.png");
				    // Passes null as the event; the handler casts the selection to SyncImage.
				    fResizeToFill = JFactory.newJButton(new ImageIcon(Fimg), new ImageIcon(Fimg), "Resize image to fill page", mac ? null : new Dimension(24,24),new ActionListener() {
				    	public void actionPerformed(ActionEvent ae){
				    		jMenuPersonalResizePictureToFillActionPerformed(null);
				    	}
				    });
				    fResizeToFill.setAlignmentX(0.5f);
				    fResizeToFill.setMargin(new Insets(1, 1, 1, 1));
				    fResizeToFill.setContentAreaFilled(false);
				    fResizeToFill.setOpaque(false);
				    fResizeToFill.setFocusPainted(false);
				    fResizeToFill.setBorderPainted(false);
				    
				    imageBottom.add(fResizeToFill);
				    
				    customize(fResizeToFill);
				    
					 // Size slider holding the selected object's width (see fImageSizeSlider).
					 fImageSizeSlider = new MySlider(16,1296,144,16);
					imageBottom.add(fImageSizeSlider.wrap(true,new File("resource/minus-one-2.gif"),
																		   "Make selected image smaller",
																		   new File("resource/plus-one-2.gif"),
																		   "Enlarge selected image",new Dimension(12,12)));
					fImageSizeSlider.addChangeListener(new ChangeListener() {
								public void stateChanged(ChangeEvent e) {
									ImageSizeSliderChanged(e);
								}
							});
					fImageSizeSlider.addMouseListener(new MouseAdapter() {										
							public void mousePressed(MouseEvent e) {
								ImageSizeSliderPressed(e);
							}
							public void mouseReleased(MouseEvent e) {
								ImageSizeSliderReleased(e);
							}							
						});
					
					
					// Fade slider. Press, change and release follow the same tempCommand pattern
					// as the corner slider.
					fTranparencySlider = new MySlider(0,100, 0);
					
					ImageIcon fadeIcon = new ImageIcon(getToolkit().getImage("resource/fade.png"));
					String fadeToolTip = "Fade selected item";
					imageBottom.add(fTranparencySlider.wrap(true,JFactory.newJLabel(fadeIcon,4,fadeToolTip)));			
					fTranparencySlider.addChangeListener(new ChangeListener(){

						public void stateChanged(ChangeEvent e) {
							TranparencySliderChanged(e);
						}						
					});
					
					fTranparencySlider.addMouseListener(new MouseAdapter() {										
						public void mousePressed(MouseEvent e) {
							TranparencySliderPressed(e);
						}
						public void mouseReleased(MouseEvent e) {
							TranparencySliderReleased(e);
						}							
					});
					
					Image PFCimg = getToolkit().getImage("resource/pfc.png");
					
					// The toggle is wrapped in a DropDownButton together with a
					// LocalEnhancmentOptionPanel, which receives the drawing pane when it is
					// constructed.
					enhancmentOption = new JToggleButton(new ImageIcon(PFCimg));
					enhancmentOption.setToolTipText("Enhance Image");
					if (!mac){
						enhancmentOption.setSize(new Dimension(24,24));
					}
					enhancmentOption.addActionListener(new ActionListener(){
						public void actionPerformed(ActionEvent ae){
				    		jMenuPersonalImageEnhancmentActionPerformed(null);
				    	}
					});
					enhancmentOption.setAlignmentX(0.5f);
					enhancmentOption.setMargin(new Insets(1, 1, 1, 1));
					enhancmentOption.setContentAreaFilled(true);
					enhancmentOption.setOpaque(false);
					enhancmentOption.setFocusPainted(false);
					enhancmentOption.setBorderPainted(true);
					enhancmentOption.setRolloverEnabled(true);
					LocalEnhancmentOptionPanel enhancmentOptionPanel = new LocalEnhancmentOptionPanel(this,getDrawingPane());
					DropDownButton dropDown = new DropDownButton(enhancmentOption,null, this,enhancmentOptionPanel,enhancmentOptionPanel,1);
					
					imageBottom.add(dropDown);
					
					// A text button built by createTextButton. Its action hands the button itself
					// to the selected SyncImage's crop tool.
					fCropTool = createTextButton(kCropText,"Crop selcted image",new ActionListener(){
						public void actionPerformed(ActionEvent e) {
							CropImageButtonActionPerformed();
						}
					});
					fCropTool.setAlignmentX(0.5f);
					fCropTool.setMargin(new Insets(1, 1, 1, 1));
					imageBottom.add(fCropTool);
				}
			    
				
				JComponent im1 = SwingTools.wrapAtNaturalSize(imageTop);
				im1.setAlignmentX(0.0f);
				imagePanel.add(SwingTools.wrapAtNaturalSize(im1));
				JComponent im2 = SwingTools.wrapAtNaturalSize(imageBottom);	
				im2.setAlignmentX(0.0f);
				imagePanel.add(SwingTools.wrapAtNaturalSize(im2));
				
				// Key 2 matches class ID 2, which updateMenus treats as an image.
				fControlsPanel.addControls(2, SwingTools.wrapAtNaturalSize(imagePanel));
			
				// Multiple-selection panel, key 100: frame and fill for all selected objects, six
				// align buttons and a second text attributes panel.
				JPanel multipleSeelctionhPanel = JFactory.newJPanel();
				{
					multipleSeelctionhPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 1, 1));
					
						
					fFrameComboBox4 = new JLineWidthComboBox(0);
					multipleSeelctionhPanel.add(fFrameComboBox4);
					fFrameComboBox4.addActionListener(new ActionListener() {
										public void actionPerformed(ActionEvent e) {
											frameWidthActionPerformed(e);
										}
									});
					
					image = getToolkit().getImage("resource/frame_color.png");
					fFrameChooser4 = new JColorChooserPopUp(image,true,this,true); 
					multipleSeelctionhPanel.add(fFrameChooser4);
					fFrameChooser4.addPropertyChangeListener(new PropertyChangeListener() {
									  public void propertyChange(PropertyChangeEvent e) {
												if (e.getPropertyName().equalsIgnoreCase("ColorChange")) {
													frameColorPropertyChanged(e);
												}
											}});
					
					Image image12 = getToolkit().getImage("resource/frame_fill.png");
					fFillChooser4 = new JColorChooserPopUp(image12,true,this,true);
					multipleSeelctionhPanel.add(fFillChooser4);
					fFillChooser4.addPropertyChangeListener(new PropertyChangeListener() {
									  public void propertyChange(PropertyChangeEvent e) {
												if (e.getPropertyName().equalsIgnoreCase("ColorChange")) {
													fillColorPropertyChanged(e);
												}
											}});  
					
					
					
					
					JLabel justText = JFactory.newJLabel("Align:",SwingConstants.CENTER);
					multipleSeelctionhPanel.add(justText);
					JPanel jusButtonsPanel = JFactory.newJPanel();
					{					
						jusButtonsPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
						multipleSeelctionhPanel.add(jusButtonsPanel);
						{
							Image justImage = getToolkit().getImage("resource/shape_align_left.png");
							// Align codes: 2 for Left, 1 for Right, 3 for the button titled
							// Vertical Center, 6 for Horizontal Center, 4 for Top and 5 for
							// Bottom. Each goes to JustifyMultipleSelectionButtonActionPerformed.
							final JButton justButton = JFactory.newJButton(new ImageIcon(justImage), new ImageIcon(justImage), "Left", mac ? null : new Dimension(24,24), new ActionListener() {
						        public void actionPerformed(ActionEvent ae){
						        	JustifyMultipleSelectionButtonActionPerformed(2);
						        }
						      });
							justButton.setMargin(new Insets(1,1,1,1));
							justButton.setAlignmentX(0.5f);
							justButton.setContentAreaFilled(false);
							justButton.setOpaque(false);
							justButton.setFocusPainted(false);
							justButton.setBorderPainted(false);
							
							jusButtonsPanel.add(justButton);
							
							customize(justButton);
						}
						{
							Image justImage = getToolkit().getImage("resource/shape_align_right.png");
							final JButton justButton = JFactory.newJButton(new ImageIcon(justImage), new ImageIcon(justImage), "Right", mac ? null : new Dimension(24,24), new ActionListener() {
						        public void actionPerformed(ActionEvent ae){
						        	JustifyMultipleSelectionButtonActionPerformed(1);
						        }
						      });
							justButton.setMargin(new Insets(1,1,1,1));
							justButton.setMargin(new Insets(1,1,1,1));
							justButton.setAlignmentX(0.5f);
							justButton.setContentAreaFilled(false);
							justButton.setOpaque(false);
							justButton.setFocusPainted(false);
							justButton.setBorderPainted(false);
							jusButtonsPanel.add(justButton);
							customize(justButton);
						}
						{
							Image justImage = getToolkit().getImage("resource/shape_align_hor_center.png");
							final JButton justButton = JFactory.newJButton(new ImageIcon(justImage), new ImageIcon(justImage), "Vertical Center", mac ? null : new Dimension(24,24), new ActionListener() {
						        public void actionPerformed(ActionEvent ae){
						        	JustifyMultipleSelectionButtonActionPerformed(3);
						        }
						      });
							justButton.setMargin(new Insets(1,1,1,1));
							justButton.setMargin(new Insets(1,1,1,1));
							justButton.setAlignmentX(0.5f);
							justButton.setContentAreaFilled(false);
							justButton.setOpaque(false);
							justButton.setFocusPainted(false);
							justButton.setBorderPainted(false);
							jusButtonsPanel.add(justButton);
							customize(justButton);
						}
						{
							Image justImage = getToolkit().getImage("resource/shape_align_vert_center.png");
							final JButton justButton = JFactory.newJButton(new ImageIcon(justImage), new ImageIcon(justImage), "Horizontal Center", mac ? null : new Dimension(24,24), new ActionListener() {
						        public void actionPerformed(ActionEvent ae){
						        	JustifyMultipleSelectionButtonActionPerformed(6);
						        }
						      });
							justButton.setMargin(new Insets(1,1,1,1));
							justButton.setMargin(new Insets(1,1,1,1));
							justButton.setMargin(new Insets(1,1,1,1));
							justButton.setAlignmentX(0.5f);
							justButton.setContentAreaFilled(false);
							justButton.setOpaque(false);
							justButton.setFocusPainted(false);
							justButton.setBorderPainted(false);
							jusButtonsPanel.add(justButton);
							customize(justButton);
						}
						{
							Image justImage = getToolkit().getImage("resource/shape_align_top.png");
							final JButton justButton = JFactory.newJButton(new ImageIcon(justImage), new ImageIcon(justImage), "Top", mac ? null : new Dimension(24,24), new ActionListener() {
						        public void actionPerformed(ActionEvent ae){
						        	JustifyMultipleSelectionButtonActionPerformed(4);
						        }
						      });
							justButton.setMargin(new Insets(1,1,1,1));
							justButton.setMargin(new Insets(1,1,1,1));
							justButton.setMargin(new Insets(1,1,1,1));
							justButton.setMargin(new Insets(1,1,1,1));
							justButton.setAlignmentX(0.5f);
							justButton.setContentAreaFilled(false);
							justButton.setOpaque(false);
							justButton.setFocusPainted(false);
							justButton.setBorderPainted(false);
							jusButtonsPanel.add(justButton);
							customize(justButton);
						}
						{
							Image justImage = getToolkit().getImage("resource/shape_align_bottom.png");
							final JButton justButton = JFactory.newJButton(new ImageIcon(justImage), new ImageIcon(justImage), "Bottom", mac ? null : new Dimension(24,24), new ActionListener() {
						        public void actionPerformed(ActionEvent ae){
						        	JustifyMultipleSelectionButtonActionPerformed(5);
						        }
						      });
							justButton.setMargin(new Insets(1,1,1,1));
							justButton.setMargin(new Insets(1,1,1,1));
							justButton.setMargin(new Insets(1,1,1,1));
							justButton.setMargin(new Insets(1,1,1,1));
							justButton.setMargin(new Insets(1,1,1,1));
							justButton.setAlignmentX(0.5f);
							justButton.setContentAreaFilled(false);
							justButton.setOpaque(false);
							justButton.setFocusPainted(false);
							justButton.setBorderPainted(false);
							jusButtonsPanel.add(justButton);
							customize(justButton);
						}
					}
					
					// Text attributes for a multiple selection; its events go to the same handler
					// as panel 1.
					fTextAttributesPanel2 = new TextAttributesPanel(1,true,this);
					fTextAttributesPanel2.addPropertyChangeListener(new PropertyChangeListener(){
						public void propertyChange(PropertyChangeEvent e) {
							if (TextAttributesPanel.getChnageType(e) != 0) {
								textPanelPropertyChanged(e);
							}
						}					
					});
					
					JPanel m2 = JFactory.newJPanel();					
					{	
						m2.setLayout(new BoxLayout(m2,BoxLayout.PAGE_AXIS));						
					
						JComponent m21 = SwingTools.wrapAtNaturalSize(multipleSeelctionhPanel);
						multipleSeelctionhPanel.setAlignmentX(0.0f);
						m21.setAlignmentX(0.0f);
						m2.add(m21);
						
						JComponent m22 = SwingTools.wrapAtNaturalSize(fTextAttributesPanel2);
						fTextAttributesPanel2.setAlignmentX(0.0f);
						m22.setAlignmentX(0.0f);
						m2.add(m22);
					}
					// UpdateTools selects key 100 whenever more than one template object is
					// selected, whatever their classes.
					fControlsPanel.addControls(100,SwingTools.wrapAtNaturalSize(m2));
						
					// Mini-month panel, key 5: frame, fill and corner controls plus a Settings
					// button, above fTextAttributesPanel3.
					JPanel miniMonthPanel = JFactory.newJPanel();
					{
						miniMonthPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 1, 1));
						
						fTextAttributesPanel3 = new TextAttributesPanel(1,true,this);
						fTextAttributesPanel3.addPropertyChangeListener(new PropertyChangeListener(){
							public void propertyChange(PropertyChangeEvent e) {
								if (TextAttributesPanel.getChnageType(e) != 0) {
									textPanelPropertyChanged(e);
								}
							}					
						});
													
						fFrameComboBox5 = new JLineWidthComboBox(0);
						miniMonthPanel.add(fFrameComboBox5);
						fFrameComboBox5.addActionListener(new ActionListener() {
											public void actionPerformed(ActionEvent e) {
												frameWidthActionPerformed(e);
											}
										});
						
						image = getToolkit().getImage("resource/frame_color.png");
						fFrameChooser5 = new JColorChooserPopUp(image,true,this,true); 
						miniMonthPanel.add(fFrameChooser5);
						fFrameChooser5.addPropertyChangeListener(new PropertyChangeListener() {
										  public void propertyChange(PropertyChangeEvent e) {
													if (e.getPropertyName().equalsIgnoreCase("ColorChange")) {
														frameColorPropertyChanged(e);
													}
												}});
						
						Image image13 = getToolkit().getImage("resource/frame_fill.png");
						fFillChooser5 = new JColorChooserPopUp(image13,true,this,true);
						miniMonthPanel.add(fFillChooser5);
						fFillChooser5.addPropertyChangeListener(new PropertyChangeListener() {
										  public void propertyChange(PropertyChangeEvent e) {
													if (e.getPropertyName().equalsIgnoreCase("ColorChange")) {
														fillColorPropertyChanged(e);
													}
												}});  
						
						fCornersSlider4 = new MySlider(0,100, 0);
					   	fCornersSlider4.addChangeListener(new ChangeListener() {
									public void stateChanged(ChangeEvent e) {
										CornerSliderChanged(e);
									}
					   	});
					   		
					    fCornersSlider4.addMouseListener(new MouseAdapter() {										
								public void mousePressed(MouseEvent e) {
									CornerSliderPressed(e);
								}
								public void mouseReleased(MouseEvent e) {
									CornerSliderReleased(e);
								}							
						});
					   		
					   miniMonthPanel.add(fCornersSlider4.wrap(true,JFactory.newJLabel(cornerIcon,4,cornetToolTip)));
					
					    // Settings calls the Change Month Thumbnail handler with a null event;
					    // that handler casts the selection to SmallSyncMonth.
					    JButton settings = JFactory.newJButton("Settings",new ActionListener() {
						        public void actionPerformed(ActionEvent e) {
						        	jMenuPersonalChangeMiniMonthActionPerformed(null);
						        }
							});
					    settings.setAlignmentX(0.5f);
					    
					    miniMonthPanel.add(settings);
					}
					
					JPanel mm2 = JFactory.newJPanel();					
					{	
						mm2.setLayout(new BoxLayout(mm2,BoxLayout.PAGE_AXIS));
						miniMonthPanel.setAlignmentX(0.0f);
						fTextAttributesPanel3.setAlignmentX(0.0f);						
						mm2.add(miniMonthPanel);
						mm2.add(fTextAttributesPanel3);
					}
				
					// Key 5 matches class ID 5 (TempMiniMonth) when the object is a real
					// thumbnail; otherwise UpdateTools selects key 4.
					fControlsPanel.addControls(5,SwingTools.wrapAtNaturalSize(mm2));
		}
			
		// Left column: the four mode buttons on top and a tabbed pane with the image browser
		// below.
		JPanel p = JFactory.newJPanel();
		{
			p.setLayout(new BorderLayout());
			
			{
				JPanel toolBar3 = JFactory.newJPanel();
								
				toolBar3.setLayout(new BoxLayout(toolBar3,BoxLayout.PAGE_AXIS));
				p.add(toolBar3,"North");{
					JPanel panel3 = JFactory.newJPanel();
					panel3.setOpaque(false);
					panel3.setLayout(new FlowLayout(FlowLayout.CENTER, 1, 0));
					panel3.setAlignmentX(0.5f);
					toolBar3.add(panel3);
					
		        Image Cimg = getToolkit().getImage("resource/cursor.png");
		        Image Timg = getToolkit().getImage("resource/add_text.png");
		        Image Pimg = getToolkit().getImage("resource/add_image.png");		        
		        Image Gimg = getToolkit().getImage("resource/add_graphic.png");
		        
					
		        // Mode buttons start with raised bevels; CursorButtonClicled lowers whichever one
		        // is chosen.
		        ArrowCursorButton = JFactory.newJButton(new ImageIcon(Cimg), new ImageIcon(Cimg), "Select & Move Objects", mac ? null : new Dimension(24,24), new ActionListener() {
		          public void actionPerformed(ActionEvent ae){
		          	ArrowCursorButtonMouseReleased();
		          }
		        });
		        ArrowCursorButton.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));
		        panel3.add(ArrowCursorButton);
		        
		        TextCursotButton = JFactory.newJButton(new ImageIcon(Timg), new ImageIcon(Timg), "Add Text", mac ? null : new Dimension(24,24), new ActionListener() {
		          public void actionPerformed(ActionEvent ae){
		          	TextCursotButtonMouseReleased();
		          }
		        });
		        TextCursotButton.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));
		        panel3.add(TextCursotButton);
		        
		        ImageCursotButton = JFactory.newJButton(new ImageIcon(Pimg), new ImageIcon(Pimg), "Add Image", mac ? null : new Dimension(24,24), new ActionListener() {
		          public void actionPerformed(ActionEvent ae){
		          	ImageCursotButtonMouseReleased();
		          }
		        });
		        ImageCursotButton.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));
		        panel3.add(ImageCursotButton);
		        
		        GraphicsCursotButton = JFactory.newJButton(new ImageIcon(Gimg), new ImageIcon(Gimg), "Add Graphics", mac ? null : new Dimension(24,24), new ActionListener() {
		          public void actionPerformed(ActionEvent ae){
		          	GraphicsCursotButtonMouseReleased();
		          }
		        });
		        GraphicsCursotButton.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));
		        panel3.add(GraphicsCursotButton);
				}						
			}
			JTabbedPane tpLeft = JFactory.newJTabbedPane();
			tpLeft.setTabPlacement(JTabbedPane.TOP);
			tpLeft.setTabLayoutPolicy(JTabbedPane.WRAP_TAB_LAYOUT);
			// Uses the look-and-feel menu font when one is defined and keeps the default font
			// otherwise.
			Font f = UIManager.getFont("Menu.font");
			if (f != null) {
				tpLeft.setFont(f);
			}
			
    	// fUpdateList is an instance field declared further down. Field initialisers run before
    	// the constructor body, so it is already allocated here.
    	fImageListPanel = new JImageListPanel(fUpdateList,"resource/asterisk.png",true,false,2);
			fImageListPanel.setParentFrame(this);
			fImageListPanel.configureButtons(UIItems.getResourceDir());
			ImageIcon imgeBrowser = new ImageIcon(getToolkit().getImage("resource/imageBrowser.png"));
			tpLeft.addTab("Images", imgeBrowser,fImageListPanel);
			tpLeft.setSelectedIndex(0);			
			p.add(tpLeft);
		}
		
		// Right column: mytoolbar above the titled page list.
		JPanel rightPanle = JFactory.newJPanel();
		{
			rightPanle.setLayout(new BoxLayout(rightPanle,BoxLayout.PAGE_AXIS));
			rightPanle.add(SwingTools.wrapWithInset(SwingTools.wrapAtNaturalSize(mytoolbar),4));
			
			TitledBorder title = BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED),"Pages");
			title.setTitleJustification(TitledBorder.LEFT);
			fPageListPanel.setBorder(title);			
			
			// Starts the thumbnail timer during construction. While the queue is empty it keeps
			// ticking without doing anything, and it stops itself once it has drained a non-empty
			// queue.
			startUpdatingProcess();
			
			{
				rightPanle.add(fPageListPanel);
			}
		}
		
		
		// sp splits the left column from sp1; sp1 splits the canvas area from the right column.
		JSplitPane sp = JFactory.newJSplitPane(JSplitPane.HORIZONTAL_SPLIT);
		sp.setLeftComponent(p);
			JSplitPane sp1   = JFactory.newJSplitPane(JSplitPane.HORIZONTAL_SPLIT);
			// A resize weight of 1 gives all extra width to sp1's left side, the canvas area.
			sp1.setResizeWeight(1);
			sp.setRightComponent(sp1);
				sp1.setRightComponent(rightPanle);
					
					// On every frame resize, sp1 is reset to its components' preferred sizes so
					// the right column returns to its preferred width. Errors are only logged.
					addComponentListener(new ComponentAdapter() {
						public void componentResized(ComponentEvent e) {
							try {
								sp1.resetToPreferredSizes();
							}
							catch (Throwable t) {
								Debug.debug(t);
							}
							
						}
					});
					
					// Canvas area: the active property controls at the top and the scroll pane
					// filling the rest.
					JPanel mpanel = JFactory.newJPanel();
					mpanel.setLayout(new BorderLayout(1,1));
					JComponent  tpnl = SwingTools.wrapAtNaturalSize(fControlsPanel);
					tpnl.setLayout(new FlowLayout(FlowLayout.LEFT, 1, 1));
					mpanel.add(tpnl,BorderLayout.PAGE_START);
					mpanel.add(jScrollPane1,BorderLayout.CENTER);
					sp1.setLeftComponent(mpanel);
			getContentPane().add(sp);
		}		
			
		setJMenuBar(jMenuBar1);
		// SetWindowTitle later replaces this caption with getWindowTitle().
		setTitle("Calendar.CalFrame");
		addComponentListener(new ComponentAdapter() {
			public void componentResized(ComponentEvent e) {
				try {
					thisComponentResized(e);
				}
				catch (Throwable t) {
					Debug.debug(t);
				}
			}
		});
		// Each window listener wraps its handler in try/catch, so an exception is logged through
		// Debug instead of propagating into the AWT event thread.
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				try {
					thisWindowClosing(e);
				}
				catch (Throwable t) {
					Debug.debug(t);
				}
			}
		});
		// Key listener on the frame itself; the dispatcher below also sees keys aimed at child
		// components.
		addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				try {
					thisKeyPressed(e);
				}
				catch (Throwable t) {
					Debug.debug(t);
				}
			}
		});
			
		// Registered on the application-wide focus manager, so it sees key events before the
		// focused component; only KEY_PRESSED is examined. Returning true tells the manager the
		// event is handled and stops further dispatch. dispose removes it.
		DefaultKeyboardFocusManager.getCurrentKeyboardFocusManager()
	    .addKeyEventDispatcher(fKeyDispatcher = new KeyEventDispatcher() {
	        public boolean dispatchKeyEvent(KeyEvent e) {
	        	try {
					if (e.getID() != KeyEvent.KEY_PRESSED) {
					    return false;
					}
	        		return thisKeyPressed(e);
	        	}
	        	catch (Throwable t) {
					Debug.debug(t);
					return false;
				}	        	
	        }
		});
		
        //Setting some menu itmes hotkeys
        Porting.getPorting().initJMenuItem(jMenuFileNewCalendar,KeyEvent.VK_N); 	
        // Porting.initJMenuItem binds each item to the given key. Delete uses the platform delete
        // key supplied by Porting.
        Porting.getPorting().initJMenuItem(jMenuFileOpen,KeyEvent.VK_O); 
        Porting.getPorting().initJMenuItem(jMenuFileSave,KeyEvent.VK_S);
        Porting.getPorting().initJMenuItem(jMenuFilePrint,KeyEvent.VK_P);        
        Porting.getPorting().initJMenuItem(jMenuEditUndo,KeyEvent.VK_Z);
        Porting.getPorting().initJMenuItem(jMenuEditRedo,KeyEvent.VK_R);
        Porting.getPorting().initJMenuItem(jMenuEditCut,KeyEvent.VK_X);
        Porting.getPorting().initJMenuItem(jMenuEditCopy,KeyEvent.VK_C);
        Porting.getPorting().initJMenuItem(jMenuEditPaste,KeyEvent.VK_V);        
        Porting.getPorting().initJMenuItem(jMenuEditDuplicate,KeyEvent.VK_D);        
        Porting.getPorting().initJMenuItem(jMenuEditDelete,Porting.getPorting().getDeleteKey());
        
		// Loads the saved text, frame and fill defaults into control set 1.
		restorePtrefs();
	}
	
	
	/**
	 * Hover effect for flat buttons in the property panels. Entering shows the border and sets a
	 * light blue background; leaving hides the border again. Disabled buttons are left unchanged,
	 * and the background is not reset on exit.
	 */
	public static void customize(final AbstractButton ibutton){
		MouseAdapter rollOverAdapter = new MouseAdapter() {
            public void mouseEntered(MouseEvent e) {
                AbstractButton button = (AbstractButton)e.getSource();
                if(button.isEnabled()){
                	button.setBorderPainted(true);
                	button.setBackground(new Color(201,214,249));
                }                
            }

            public void mouseExited(MouseEvent e) {
                AbstractButton button = (AbstractButton)e.getSource();
                if(button.isEnabled()){
                	button.setBorderPainted(false);
                }
            }
        };
        
        ibutton.addMouseListener(rollOverAdapter);
	}
	
	public static JButton createTextButton(String text, ActionListener action){
		return createTextButton(text, null, action);
	}
	
	/**
	 * Every text button gets 1-pixel and 2-pixel insets, the Porting background and toolbar
	 * border, a dark blue foreground and, when defined, the menu font.
	 */
	public static JButton createTextButton(String text, String toolTip, ActionListener action){
		JButton button = JFactory.newJButton(text,null,null,toolTip,null, action,new Insets(1, 2, 1, 2));
		
		Porting.getPorting().setButtonBackground(button, new Color(240, 240, 240));
		Porting.getPorting().setToolbarButtonsBorder(button);
		button.setForeground(new Color(39, 64, 139));
		Font f = UIManager.getFont("Menu.font");
		if (f != null) {
			button.setFont(f);
		}
		
		return button;
	}
	
	/**
	 * In the in-store system the tooltip is "Send this book to print " with a trailing space;
	 * otherwise " with " and the partner name are appended. Errors from the send action are only
	 * logged.
	 */
	@Override
	public JButton getOrderButton(){
		JButton sendToBrideVikButton = createTextButton(PrivateLabelManager.getSendToText(),"Send this book to print" + (PrivateLabelManager.inStoreSystem() ? " " : " with "+PrivateLabelManager.getPartnerName()),new ActionListener() {
        	public void actionPerformed(ActionEvent e){
        		try {
        			SendToBrideVikButtonActionPerformed(e);
        		}
				catch (Throwable t) {
					Debug.debug(t);
				}
        	}
        });
		sendToBrideVikButton.setIcon(new ImageIcon(getToolkit().getImage("resource/bullet_go.png")));
		return sendToBrideVikButton;
	}
	
	/**
	 * Adds the FastTrack wizard button to the given toolbar. FastTrackButtonActionPerformed is
	 * abstract, so each subclass supplies the action.
	 */
	public void setAddiotnalButtons(JPanel toolBar){
		final JButton FastTrackButton = createTextButton("FastTrack","Use a wizard like interface for fast results",new ActionListener() {
        	public void actionPerformed(ActionEvent e){
        		try {
        			FastTrackButtonActionPerformed(e);
				}
				catch (Throwable t) {
					Debug.debug(t);
				}
        	}
        });
		FastTrackButton.setIcon(new ImageIcon(getToolkit().getImage("resource/wand.png")));
		toolBar.add(FastTrackButton);
	}
	
	/**
	 * Look-and-feel selectors passed by the debug menu.
	 */
	public final int kAlloyLF  = 1;
	public final int kMetalLF  = 2;
	public final int kWindowsLF = 3;
	public final int kGTKLF    = 4;
	public final int kNapkinLF  = 5;
	public final int kTonicLF  = 6;
	
	/**
	 * Only Alloy, Metal and Windows have cases; every other value, including kGTKLF, kNapkinLF and
	 * kTonicLF, reaches the default and installs Alloy. updateComponentTreeUI then restyles this
	 * frame's components, and failures are logged.
	 */
	public void ChnegeLookAndFeelActionPerformed(int type) {
		try {
			LookAndFeel lf = null;
			switch (type) {
				case kAlloyLF :
					lf = new AlloyLookAndFeel();
					break;
				case kMetalLF :
					lf = new MetalLookAndFeel();
					break;
				case kWindowsLF :
					lf = new WindowsLookAndFeel();
					break;
				default :
					lf = new AlloyLookAndFeel();
					break;
			}
			UIManager.setLookAndFeel(lf);
			SwingUtilities.updateComponentTreeUI(this);
		}
		catch (Exception e) {
			Debug.debug(e);
		}
	}
	
	/**
	 * Debug check that shows a plain open-file dialog and ignores the result.
	 */
	public void JFileChooserActionPerformed(){
		JFileChooser chooser = new JFileChooser();
		chooser.showOpenDialog(this);
	}
	
	private void processCardTemplates(boolean traderCards) {
		CardTemplateChooserDialog.processCardTemplates(traderCards);
	}
	
	/**
	 * Debug check that prints the transparency bounds ImageUtils reports for a test image measured
	 * at 504 by 504.
	 */
	private void testCardTemplateTransparency() {
		File f = new File("E:/testframes/baby_boy.png");
		Rectangle r = ImageUtils.GetTranparancyBounds(f.getAbsoluteFile(), new Dimension(504, 504));
		Debug.debug(f.getName() + " " + r.toString());
	}
	
	private void NetworkTest(){
		JobUploadPrintController.networkTests();
	}
	
	private void LoadCardFromXML(){
		
	}
	
	public void JLoadImageActionPerformed(){
		new TestImageLoad(this).setVisible(true);
	}
	
	/**
	 * Debug batch export. For each template file, each year and each dpi, it opens a calendar
	 * frame, dumps its pages to PNG through exportTemplateImages and records the returned map
	 * under the key template_year_dpi. The output folder is deleted and recreated first, and the
	 * combined map is saved as XML at the end.
	 */
	public void GenerateImageFilesActionPerformed(){				
		
		String[] templates = {	"lp-plain.txt", 
								"friends.txt", 
								"patriotic.txt", 
								"celebration.txt",
								"vacation.txt", 								
								"baby.txt",
								"dp-plain.txt",								
								"dp-friends.txt",
								"dp-patriotic.txt",
								"dp-celebration.txt",
								"dp-vacation.txt",
								"dp-baby.txt"};
				
		// Sixteen years and one dpi; with twelve templates, that is 192 frames opened and disposed
		// in turn.
		int[] years = {2005,2006,2007,2008,2009,2010,2011,2012,2013,2014,2015,2016,2017,2018,2019,2020};
		int[] dpi = {72}; 
		
		File baseFolder = new File("E:\\","templates_image");		
		
		MySettings prop = MySettings.factoryMethod();
		
		try {
			if (baseFolder.exists()) {
				new MyFileSystem().delete(baseFolder);
			}			
			baseFolder.mkdir();
			
			// Hides application UI during the run; the outer finally turns it back on even if an
			// export throws.
			Application.SetShowUI(false);
					
			
			
			
			for (int i = 0; i < templates.length; i++) {
				File catBaseFolder = new File(baseFolder,templates[i]);
				if (catBaseFolder.exists()) {
					new MyFileSystem().delete(catBaseFolder);
				}
				catBaseFolder.mkdir();
				for (int j = 0; j < years.length; j++) {
					for (int k = 0; k < dpi.length; k++) {
						String templateName = templates[i];
						int year =  years[j];
						// Each run builds a fresh Environment from the template file and a
						// per-year data file in Environment.fDataFolder.
						Environment env = new Environment(	new DebugFile(Environment.fDataFolder,templateName),
															year,
															new DebugFile(Environment.fDataFolder,"Y"+year+".txt"),
															new Vector(5),
															65);
						// The factory is asked for frame type 1, and the result is cast to
						// CalFrame.
						CalFrame aFrame = (CalFrame)BaseFrame.factoryMethod(1, (BaseApplication)BaseApplication.getApplication(), env);
				  
						try {
						aFrame.setVisible(true);
						
						
						// The frame is made visible before exporting. The inner finally hides and
						// disposes it even when the export fails, so frames do not accumulate.
						Map myMap = aFrame.exportTemplateImages(catBaseFolder, dpi[k]);
						prop.put(templateName + "_" +  year + "_" + dpi[k], myMap);
						
						}
						finally {
							aFrame.setVisible(false);
							aFrame.dispose();
						}
					}
				}
			}
			
			prop.save(new File(baseFolder,"tempate.xml"));
		}
		catch (Exception e) {
			// Any exception skips the remaining templates and shows an error. The finally block
			// still shows "Done exporting" afterwards.
			JOptionPane.showMessageDialog(this, "Error exporting screen shots");
		}
		finally {
			Application.SetShowUI(true);
			ExporrtUtils.SetSpecialPNGExport(false);
			JOptionPane.showMessageDialog(this, "Done exporting");
		}						
	}
	
	/**
	 * Exports the cover and twelve pages of the current calendar as PNG files at the given dpi,
	 * into a folder named template_year_dpi under baseFolder. It returns a MySettings map with the
	 * name, year, sheet type, folder, dpi and page file names. The folder is deleted first, so a
	 * rerun replaces it.
	 */
	public Map exportTemplateImages(File baseFolder, int dpi) throws Exception{
		String templateName = getDrawingPane().GetTemplate().GetFileName().getName();
		int year = Integer.parseInt(getDrawingPane().GetCalendar().CalendarYear());
		
		ExporrtUtils.SetSpecialPNGExport(true);
		
		// Renders at dpi / 72 times screen scale: 144 dpi gives 2.0 and 72 dpi gives 1.0.
		double useSacle = dpi / 72.0f;
		ExporrtUtils.SetScale(useSacle);
		
		MySettings prop = MySettings.factoryMethod();
		
		prop.put("Name",templateName);
		prop.put("Year", year);
		prop.put("SheetType", getDrawingPane().GetTemplate().GetPagesPerSheet() > 1 ? "double":"single");
		
		File folder = new File(baseFolder,templateName+"_"+year+"_" + dpi );
		new MyFileSystem().delete(folder);
		folder.mkdirs();
		
		prop.put("Folder", folder.getName());
		prop.put("dpi",dpi);
		
		MySettings pageList = MySettings.factoryMethod();
		// i runs from -1 to 11. Index -1 becomes "cover" and 0 to 11 become page_1 to page_12, so
		// 13 images are written per call.
		for (int i = -1; i < 12; i++) {
			// When the template has more than one page per sheet, i = 0 also yields an extra
			// top-page image from MonthCanvas.getScreenDump. That image is stored together with
			// its pixel size under "topPage".
			if ((getDrawingPane().GetTemplate().GetPagesPerSheet() > 1)
					 && (i == 0)) {
				MySettings pageInfo = MySettings.factoryMethod();
				// Each dump gets its own pageInfo map, registered with ExporrtUtils before
				// rendering and then stored in pageList under the page name.
				ExporrtUtils.setExportMap(pageInfo);
				BufferedImage bi = ((MonthCanvas)getDrawingPane()).getScreenDump(i,false,useSacle,false);
				File theFile = new DebugFile(folder,"topPage.png");
				System.out.println("Creating page: " +theFile.getAbsolutePath());
				byte[] png = Imaging.writeImageToPNGByteArray(bi);
				FileOutputStream stream = new FileOutputStream(theFile);
				stream.write(png);
				stream.close();	
				pageInfo.put("imageSize", new java.awt.Point(bi.getWidth(),bi.getHeight()));
				pageInfo.put("topPage", theFile.getName());
				pageList.put("topPage", pageInfo);
			}
			
			MySettings	pageInfo = MySettings.factoryMethod();
			ExporrtUtils.setExportMap(pageInfo);
			
			BufferedImage bi = getDrawingPane().getScreenDump(i,false,useSacle);
			String name = (i < 0) ? "cover" : "page_" + (i + 1);
			File theFile = new DebugFile(folder,name + ".png");
			System.out.println("Creating page: " +theFile.getAbsolutePath());
			byte[] png = Imaging.writeImageToPNGByteArray(bi);
			FileOutputStream stream = new FileOutputStream(theFile);
			stream.write(png);
			stream.close();
			pageInfo.put(name,theFile.getName());
			pageList.put(name,pageInfo);			
		}
		prop.put("pages", pageList);
		
		// Turns the special PNG mode off again. GenerateImageFilesActionPerformed also clears it
		// in its finally block.
		ExporrtUtils.SetSpecialPNGExport(false);		
		
		return prop;							
	}

	/**
	 * Unregisters the global key dispatcher, which would otherwise keep calling into this disposed
	 * frame, and stops the thumbnail timer before the normal dispose runs.
	 */
	@Override
	public void dispose() {
		if (fKeyDispatcher != null) {
			DefaultKeyboardFocusManager.getCurrentKeyboardFocusManager().removeKeyEventDispatcher(fKeyDispatcher);
			fKeyDispatcher = null;
		}
		if (fUpdateTimer != null) {
			fUpdateTimer.stop();
			fUpdateTimer = null;
		}
		super.dispose();
	}
	
	/**
	 * The project type the New toolbar button uses to create another project of the same kind.
	 */
	public abstract int getFrameType();
	
	@Override
	public JScrollPane getScrollPane() {
		return jScrollPane1;
	}
	
	public void SetWindowTitle() {
  		setTitle(getWindowTitle());
	}
	
	public void jMenuFileCloseActionPerformed(ActionEvent e) {
		fApplication.CloseFrame(this);
	}

	/**
	 * Save and Save As differ only in the flag passed to performSave: false here, true for Save
	 * As.
	 */
	public void jMenuFileSaveActionPerformed(ActionEvent e) {
		performSave(false);
	}
	
	public void jMenuFileSaveAsActionPerformed(ActionEvent e) {
		performSave(true);
	}
	
	/**
	 * Asks the application to open a file into a new frame, with c as the dialog parent, and then
	 * queues all of this frame's page thumbnails for redraw.
	 */
	public void jMenuFileOpenActionPerformed(Component c) {
		fApplication.NewFrameFromFile(c," ");
		UpdatePageThumbnail();
	}
	
	/**
	 * With no undo history, Undo shows its plain label and is disabled. Otherwise the label comes
	 * from getUndoString, the menu item follows CanUndo, and the toolbar button is enabled
	 * whenever history exists. Redo follows the same scheme but has no button.
	 */
	@Override
	public void setUndoMenu(){
		if(!hasUndo()){			
			jMenuEditUndo.setLabel("Undo");
			jMenuEditUndo.setEnabled(false);
			UndoButton.setEnabled(false);
		}
		else{
			jMenuEditUndo.setLabel(getUndoString());
			jMenuEditUndo.setEnabled(CanUndo());
			UndoButton.setEnabled(true);
		}
		if(!hasRedo()){			
			jMenuEditRedo.setLabel("Redo");
			jMenuEditRedo.setEnabled(false);
		}
		else{
			jMenuEditRedo.setLabel(getRedoString());
			jMenuEditRedo.setEnabled(canRedo());
		}
	}
	
	/**
	 * Fires a property change with distinct old and new values, so PopupClenaup listeners receive
	 * it on every call; updateMenus calls it before refreshing anything else.
	 */
	public void PopupClenaup(){
		 firePropertyChange("PopupClenaup", 0, 1);
	}
	
	/**
	 * Copies the selected template object's properties into the controls. Text objects (class 3)
	 * and mini-month objects (class 5) load fTextAttributesPanel. Then the visible panel is
	 * chosen: key 100 for a multiple selection, 4 for a mini month that is not a real thumbnail,
	 * otherwise the class ID itself. With no selection, key 0 is shown.
	 */
	public void UpdateTools() {
		if (getDrawingPane().GetCurrentPage().HasSelection()) {
			TemplateObject to  = getDrawingPane().GetCurrentPage().GetSelectedTemplateObject();
			
			if (to.GetClassID() == 3) {
				if (((TemplateText)to).GetJust() < 0) {
					// Logs a negative justification before it reaches the panel.
					System.out.println("negative just!!  " + ((TemplateText)to).GetJust());
				}
				fTextAttributesPanel.setup(((TemplateText)to).GetFont(),((TemplateText)to).GetJust(),((TemplateText)to).GetColor());
			}
			else if (to.GetClassID() == 5) {
				fTextAttributesPanel.setup(((TempMiniMonth)to).GetFont(),((TempMiniMonth)to).GetJust(),((TempMiniMonth)to).GetColor());
			}
			boolean hasFrame = to.GetClassID() != 4;
			// The count is over template objects, not drawable objects.
			if (getDrawingPane().GetCurrentPage().countSelectedTemplateObject() > 1) {	
				fControlsPanel.setActiveControls(100);
			}
			
			
			else if(to.GetClassID() == 5){
				if((to instanceof TempMiniMonth) && !((TempMiniMonth)to).isRealThumbnail()){
					fControlsPanel.setActiveControls(4);
				}
				else{
					fControlsPanel.setActiveControls(to.GetClassID());
				}
			}
			else {	
				fControlsPanel.setActiveControls(to.GetClassID());
			}
		
		    // Clears the image browser's selection; thisKeyPressed handles keys only while the
		    // browser has none.
		    fImageListPanel.deselect();
		    // Corner info as a percentage of the shorter side: a corner of 20 on an 80 by 100
		    // object gives 20 * 100 / 80 = 25. A zero-length side yields 0 instead of a division
		    // by zero.
		    int wh = Math.min(to.GetLocation().width, to.GetLocation().height);
		    int cornerVal = wh > 0 ? to.GetFrameCornerInfo() * 100 / wh : 0;
		    
			fCornersSlider1.setValueOnly(cornerVal);
			fCornersSlider2.setValueOnly(cornerVal);
			fCornersSlider3.setValueOnly(cornerVal);
			fCornersSlider4.setValueOnly(cornerVal);
			
			// Folds the degree value into the slider range: 270 % 360 is 270, which is above 180,
			// so it becomes -(360 - 270) = -90; a value of 90 stays 90.
			int cornerRotation = Utils.Radian2Degree(to.GetRotationInfo());
			cornerRotation %= 360;
			cornerRotation = (cornerRotation > 180) ? -(360 - cornerRotation) : cornerRotation;
			fRotationSlider1.setValueOnly(cornerRotation);
			fRotationSlider2.setValueOnly(cornerRotation);
			
			
			// Every chooser is updated, not just the visible one, so switching panels later still
			// shows current values.
			fFrameChooser1.setSelectedColor(to.GetFrameColor());
			fFrameChooser2.setSelectedColor(to.GetFrameColor());
			fFrameChooser3.setSelectedColor(to.GetFrameColor());
			fFrameChooser4.setSelectedColor(to.GetFrameColor());
			fFrameChooser5.setSelectedColor(to.GetFrameColor());
			
			fFillChooser1.setSelectedColor(to.GetFillInfo());
			fFillChooser2.setSelectedColor(to.GetFillInfo());
			fFillChooser4.setSelectedColor(to.GetFillInfo());
			fFillChooser5.setSelectedColor(to.GetFillInfo());
			

			// Objects without a frame show width 0.
			fFrameComboBox1.setSelectedWidth(to.hasFrame() ? to.GetObjectFrameWidth()  : 0);
			fFrameComboBox2.setSelectedWidth(to.hasFrame() ? to.GetObjectFrameWidth()  : 0);
			fFrameComboBox3.setSelectedWidth(to.hasFrame() ? to.GetObjectFrameWidth()  : 0);
			fFrameComboBox4.setSelectedWidth(to.hasFrame() ? to.GetObjectFrameWidth()  : 0);
			fFrameComboBox5.setSelectedWidth(to.hasFrame() ? to.GetObjectFrameWidth()  : 0);
			
			// The size slider takes the object's width whatever its class; fade and enhancement
			// are loaded only for a TemplateImage.
			fImageSizeSlider.setValueOnly(to.GetLocation().width);
			if (to instanceof TemplateImage ) {
				fTranparencySlider.setValueOnly(((TemplateImage)to).getFading());
			}
			
			if (to instanceof  TemplateImage){
				enhancmentOption.setSelected(((TemplateImage)to).isEnhanced());
			}
		}
		else {
			fControlsPanel.setActiveControls(0);
		}
	}
	
	/**
	 * Central refresh after a change: closes popups, updates undo and redo, loads the controls and
	 * syncs the grid and auto-enhance checkboxes. It then enables editing items from the current
	 * selection, where class ID 4 counts as no selection. Layout items are enabled only when the
	 * selection is not already at the top or bottom, and picture items only for class ID 2.
	 */
	@Override
	public void updateMenus(){				
		PopupClenaup();
		setUndoMenu();
		UpdateTools();
		
		jMenuEditGridShowGrid.setSelected(GridDialog.GetGridState());
		jMenuEditGridSnaptoGrid.setSelected(GridDialog.GetSnapToGrid());
		
		jMenuPersonalAutoEnhance.setSelected(Environment.getUserPrefrences().getAutoCorrect());
		
		if (getDrawingPane().GetCurrentPage().HasSelection() && !(getDrawingPane().GetCurrentPage().GetSelectedTemplateObject().GetClassID() == 4)) {
			jMenuEditCut.setEnabled(true);
			jMenuEditCopy.setEnabled(true);
			jMenuEditDelete.setEnabled(true);
			jMenuEditDuplicate.setEnabled(true);
			
			jMenuEditLayoutBringForward.setEnabled(!getDrawingPane().GetCurrentPage().SelectionIsTop());
			jMenuEditLayoutBringToFront.setEnabled(!getDrawingPane().GetCurrentPage().SelectionIsTop());
			jMenuEditLayoutSendBackward.setEnabled(!getDrawingPane().GetCurrentPage().SelectionIsBottom());
			jMenuEditLayoutSendToBack.setEnabled(!getDrawingPane().GetCurrentPage().SelectionIsBottom());
										
			boolean isImage = (getDrawingPane().GetCurrentPage().GetSelectedTemplateObject().GetClassID() == 2);
			jMenuPersonalLoadPicture.setEnabled(isImage );
			jMenuPersonalReplacePicture.setEnabled(isImage);
			jMenuPersonalResizePictureToFill.setEnabled(isImage);
			jMenuPersonalEnhancePicture.setEnabled(isImage);
			
			jMenuPersonalChangeMiniMonth.setEnabled(getDrawingPane().GetCurrentPage().GetSelectedTemplateObject().GetClassID() == 5);
			
		}
		else {
			jMenuEditCut.setEnabled(false);
			jMenuEditCopy.setEnabled(false);
			jMenuEditDelete.setEnabled(false);
			jMenuEditDuplicate.setEnabled(false);
			
			jMenuEditLayoutBringForward.setEnabled(false);
			jMenuEditLayoutBringToFront.setEnabled(false);
			jMenuEditLayoutSendBackward.setEnabled(false);
			jMenuEditLayoutSendToBack.setEnabled(false);
			
			jMenuPersonalLoadPicture.setEnabled(false);
			jMenuPersonalReplacePicture.setEnabled(false);
			jMenuPersonalResizePictureToFill.setEnabled(false);
			jMenuPersonalEnhancePicture.setEnabled(false);
			
			jMenuPersonalChangeMiniMonth.setEnabled(false);
		}
		// Paste depends only on the clipboard, not on the selection.
		jMenuEditPaste.setEnabled(GetClipboard().hasContent());
	}	
	
	/**
	 * -1 stands for no subtype.
	 */
	public void jMenuFileNewActionPerformed(int type) {
		fApplication.NewFrame(this,type,-1,false);
	}
	
	public void jMenuFileNewActionPerformed(int type, int subType) {
		fApplication.NewFrame(this,type,subType,false);
	}
	
	

	/**
	 * Shows the standard page dialog seeded with the template's format. PrinterJob.pageDialog
	 * returns the original object when the dialog is cancelled, so storing the result back leaves
	 * the format unchanged in that case. ThingsChanged is called afterwards.
	 */
	public void jMenuFilePageSetupActionPerformed(ActionEvent e) {
		PageFormat documentPageFormat = getDrawingPane().GetTemplate().GetPageFormat();
		
		documentPageFormat = PrinterJob.getPrinterJob().pageDialog(documentPageFormat);
		
		getDrawingPane().GetTemplate().SetPageFormat(documentPageFormat);
		ThingsChanged();
	}
	
	/**
	 * Does nothing while the drawing pane is printing. The licence result from
	 * Application.CanPrint and a copy of the printing view go to the print controller.
	 */
	public void jMenuFilePrintActionPerformed(ActionEvent e) {
	      if (!(BlockAllActions()))
	      {
	          boolean has_license = Application.CanPrint(this);
	          
	          // On platform 1, os.version values starting with 10.3. or 10.1. take a separate
	          // path: the user is told to print from Preview, and MacHackPrintController receives
	          // the PDF file name. All other cases use HackPrintController3.
	          if (Porting.getPorting().getPlatform() == 1)
	          {
	              String os_version = System.getProperty("os.version");
	              if ((os_version != null) && (os_version.startsWith("10.3.")||os_version.startsWith("10.1.")||os_version.startsWith("10.1.")))
	              {
	                  String msg = ("Review your job in Preview.  Print from Preview when ready.");
	                  JOptionPane.showMessageDialog(this, msg, "Printing", JOptionPane.INFORMATION_MESSAGE);
	            	  new MacHackPrintController(this, this, getPrintHandlerPane().makeCopy(), fApplication.GetPDFFileName(), has_license).start();
	            	  return ;
	              }
	          }
	          
	          new HackPrintController3(this, this, getPrintHandlerPane().makeCopy(), has_license).start();
	      }
	}
	
	public void jMenuFileExitActionPerformed(ActionEvent e) {
		fApplication.Exit();
	}
	
        /**
         * Handles a key press and returns true if the key was used. It acts only when the window
         * is active, the page has a selection, the pane is not ignoring keys and no browser image
         * is selected. Delete or Backspace deletes the selection; any other key goes to the first
         * selected drawable's DoKeyPressed along with all selected drawables and template objects.
         * A true result consumes the event.
         */
        public boolean thisKeyPressed(KeyEvent e) {
           boolean result = false;
           if (isActive()) {
	           if ((getDrawingPane().GetCurrentPage().HasSelection()) && !getDrawingPane().ignoreKeyboardEvents()) {
	        	   if (!fImageListPanel.hasSelection()) {
			          if ((e.getKeyCode() == KeyEvent.VK_DELETE) || (e.getKeyCode() == KeyEvent.VK_BACK_SPACE)) {
			                jMenuEditDeleteActionPerformed(null);
			                result = true;
			          }
			          else {
			                result= getDrawingPane().GetCurrentPage().GetSelectedDrawabaleObject().DoKeyPressed( getDrawingPane().GetCurrentPage().GetSelectedDrawabaleObjects(),
			                            getDrawingPane().GetCurrentPage().GetSelectedTemplateObjects(), e.getKeyCode());
			          }
	        	   }
	           }
           }
           if (result) {
        	   e.consume();
           }
           return result;
	}
	
	/**
	 * DoCutCopyDelete codes: 1 cut, 2 copy, 3 delete.
	 */
	public void jMenuEditCutActionPerformed(ActionEvent e) {
		getDrawingPane().GetCurrentPage().DoCutCopyDelete(1);
	}
	
	public void jMenuEditCopyActionPerformed(ActionEvent e) {
		getDrawingPane().GetCurrentPage().DoCutCopyDelete(2);
	}
	
	public void jMenuEditPasteActionPerformed(ActionEvent e) {
		getDrawingPane().GetCurrentPage().DoPaste();
	}
	
	public void jMenuEditDeleteActionPerformed(ActionEvent e) {
		getDrawingPane().GetCurrentPage().DoCutCopyDelete(3);
	}
	
	public void jMenuEditDuplicateActionPerformed(ActionEvent e) {
		getDrawingPane().GetCurrentPage().DoDuplicate();
	}
	
	/**
	 * Status 1 means the dialog was confirmed; any other status just disposes it. brief_pause
	 * follows each modal dialog in this class.
	 */
	public void jMenuEditGlobalFontChangeActionPerformed(ActionEvent e) {
		FontChangeDialog dialog = new FontChangeDialog(this);
		dialog.setVisible(true);
		if (dialog.GetStatus() == 1) {
			getDrawingPane().GetCurrentPage().DoGlobalFontChange(	dialog.getFontPair(),
																	dialog.getSizePair(),
																	dialog.getStylePair(),
																	dialog.getColorPair(),
																	dialog.getIsGloablChange());
		}		
		dialog.dispose();
		Utils.brief_pause();
	}
		
	public void SetScale(double scale) {
		getDrawingPane().SetScale(scale);			
	}
	
	public int  getCursorStateType(){
		return fCursorStateType;
	}
	
	/**
	 * Restores select mode by acting as if the arrow button had been clicked.
	 */
	public void SetDefaultCursor(){
		ArrowCursorButtonMouseReleased();
	}
	
	public java.awt.Cursor getDeafultCursor(){
		return fDefaultCursor;
	}
	
	/**
	 * Direction codes as in the Layout menu: 1 forward, 2 front, 3 backward, 4 back.
	 */
	public void LayoutMove(int direction) {
		getDrawingPane().GetCurrentPage().BringActionPerformed(direction);
	}
	
	
	public void jMenuPersonalAboutPersonalCalendarActionPerformed(ActionEvent e) {
		fApplication.ShowSplashScreen(this);
	}
	
	/**
	 * Undo and Redo are ignored while printing or when there is no history.
	 */
	public void jMenuEditUndoActionPerformed(ActionEvent e) {
		if (hasUndo() && !(BlockAllActions())) {			
			performUndo();
		}
	}

	public void jMenuEditRedoActionPerformed(ActionEvent e) {
		if (hasRedo() && !(BlockAllActions())) {			
			performRedo();
		}
	}
		
	/**
	 * Steps up one zoom level. The scale times 1000 is truncated to an int and looked up, so 0.75
	 * gives 750 and sets 1.0. Only 0.125, 0.25, 0.5, 0.75, 1, 1.25, 1.5, 2 and 3 have cases; any
	 * other scale, including 4.0, is left unchanged.
	 */
	public void ZoomInButtonMouseReleased() {
		switch ((int)(getDrawingPane().GetScale()*1000.)) {
			case 125 :
				getDrawingPane().SetScale(0.25);
				break;
			case 250 :
				getDrawingPane().SetScale(0.5);
				break;
			case 500 :
				getDrawingPane().SetScale(0.75);
				break;
			case 750 :
				getDrawingPane().SetScale(1.0);
				break;
			case 1000 :
				getDrawingPane().SetScale(1.25);
				break;
			case 1250 :
				getDrawingPane().SetScale(1.5);
				break;
			case 1500 :
				getDrawingPane().SetScale(2.0);
				break;
			case 2000 :
				getDrawingPane().SetScale(3.0);
				break;
			case 3000 :
				getDrawingPane().SetScale(4.0);
				break;
		}
	}
	
	/**
	 * Steps down one level through the same ladder. 0.125 has no case, so it is the lowest level,
	 * and scales not on the ladder are left unchanged.
	 */
	public void ZoomOutButtonMouseReleased() {
		switch ((int)(getDrawingPane().GetScale()*1000.)) {
			case 250 :
				getDrawingPane().SetScale(0.125);
				break;
			case 500 :
				getDrawingPane().SetScale(0.25);
				break;
			case 750 :
				getDrawingPane().SetScale(0.5);
				break;
			case 1000 :
				getDrawingPane().SetScale(0.75);
				break;
			case 1250 :
				getDrawingPane().SetScale(1.0);
				break;
			case 1500 :
				getDrawingPane().SetScale(1.25);
				break;
			case 2000 :
				getDrawingPane().SetScale(1.5);
				break;
			case 3000 :
				getDrawingPane().SetScale(2.0);
				break;
			case 4000 :
				getDrawingPane().SetScale(3.0);
				break;
		}
	}
	
	/**
	 * The toolbar buttons reuse the menu handlers with a null event or parent.
	 */
	public void OpenButtonMouseReleased() {
		jMenuFileOpenActionPerformed(null);
	}
	
	public void NewButtonMouseReleased() {
		jMenuFileNewActionPerformed(getFrameType());
	}
	
	public void SaveButtonMouseReleased() {
		jMenuFileSaveActionPerformed(null);
	}
	
	public void PrintButtonMouseReleased() {
		jMenuFilePrintActionPerformed(null);
	}
	
	public void ArrowCursorButtonMouseReleased() {
		CursorButtonClicled(ArrowCursorButton,Cursor.DEFAULT_CURSOR);
	}
	
	public void TextCursotButtonMouseReleased() {
		CursorButtonClicled(TextCursotButton,Cursor.TEXT_CURSOR);
	}
	
	public void ImageCursotButtonMouseReleased() {
		CursorButtonClicled(ImageCursotButton,Cursor.CROSSHAIR_CURSOR);
	}
	
	public void GraphicsCursotButtonMouseReleased() {
		CursorButtonClicled(GraphicsCursotButton,Cursor.CROSSHAIR_CURSOR);
	}
	
	/**
	 * Lowers the bevel of the chosen mode button and raises the other three, stores the cursor
	 * returned by getDeafultCursor, and maps the button to its mode constant. Image and graphics
	 * both use the crosshair cursor, so only fCursorStateType tells them apart.
	 */
	private void CursorButtonClicled(JButton theButton,int cursorType) {
		fDefaultCursor = new Cursor(cursorType);
		ArrowCursorButton.setBorder((ArrowCursorButton == theButton) ? BorderFactory.createLoweredBevelBorder() : BorderFactory.createRaisedBevelBorder());
		TextCursotButton.setBorder((TextCursotButton == theButton) ? BorderFactory.createLoweredBevelBorder() : BorderFactory.createRaisedBevelBorder());
		ImageCursotButton.setBorder((ImageCursotButton == theButton) ? BorderFactory.createLoweredBevelBorder() : BorderFactory.createRaisedBevelBorder());
		GraphicsCursotButton.setBorder((GraphicsCursotButton == theButton) ? BorderFactory.createLoweredBevelBorder() : BorderFactory.createRaisedBevelBorder());
		
		if (ArrowCursorButton == theButton) {
			fCursorStateType = kDragTypeState;
		}
		else if (TextCursotButton == theButton) {
			fCursorStateType = kAddTextTypeState;
		}
		else if (ImageCursotButton == theButton) {
			fCursorStateType = kAddPictureTypeState;
		}
		else if (GraphicsCursotButton == theButton) {
			fCursorStateType = kAddShapeTypeState;
		}
		
	}
	
	/**
	 * Each insert goes to the current page with a null event.
	 */
	public void jMenuPersonaliNSERTPictureActionPerformed(ActionEvent e) {
		getDrawingPane().GetCurrentPage().AddImageActionPerformed(null);		
	}
	
	public void jMenuPersonaliNSERTTextActionPerformed(ActionEvent e) {
		getDrawingPane().GetCurrentPage().AddTextActionPerformed(null);
	}
	
	public void jMenuPersonaliNSERTGraphicsActionPerformed(ActionEvent e) {
		getDrawingPane().GetCurrentPage().AddGraphicActionPerformed(null);
	}
	
	public void jMenuPersonalInsertClipArtActionPerformed(ActionEvent e) {
		getDrawingPane().GetCurrentPage().AddClipArtActionPerformed(null);
	}
	
	 /**
	  * Same direction codes as LayoutMove. The menu items are wired to LayoutMove, not to these
	  * four methods.
	  */
	 public void jMenuEditLayoutBringForwardActionPerformed(ActionEvent e) {
		 getDrawingPane().GetCurrentPage().BringActionPerformed(1);
		 
	}
	public void jMenuEditLayoutBringToFrontActionPerformed(ActionEvent e) {
		getDrawingPane().GetCurrentPage().BringActionPerformed(2);
	}
	
	public void jMenuEditLayoutSendBackwardActionPerformed(ActionEvent e) {
		getDrawingPane().GetCurrentPage().BringActionPerformed(3);
	}
	public void jMenuEditLayoutSendToBackActionPerformed(ActionEvent e) {
		getDrawingPane().GetCurrentPage().BringActionPerformed(4);
	}
	
	
	/**
	 * Applies the width from whichever combo fired. With several selected drawables, the first one
	 * receives the whole list; with one, it changes only itself. Nothing happens without a
	 * selection, and exceptions are swallowed.
	 */
	public void frameWidthActionPerformed(ActionEvent e) {
		try {
			int width = ((JLineWidthComboBox )e.getSource()).getSelectedWidth();
			
			if (getDrawingPane().GetCurrentPage().GetSelectedDrawabaleObject() != null) {
				if (getDrawingPane().GetCurrentPage().countSelectedDrawabaleObject() > 1) {
					getDrawingPane().GetCurrentPage().GetSelectedDrawabaleObject().FrameWidthChanmged(width,getDrawingPane().GetCurrentPage().GetSelectedDrawabaleObjects());
				}
				else {		
					getDrawingPane().GetCurrentPage().GetSelectedDrawabaleObject().FrameWidthChanmged(width);
				}
			}
		}
		catch (Exception ex) {

		}
	}
	
	/**
	 * Same dispatch as the width handler, applied to frame colour. The property-name check repeats
	 * the one in the listeners.
	 */
	public void frameColorPropertyChanged(PropertyChangeEvent e) {
		if (e.getPropertyName().equalsIgnoreCase("ColorChange")) {
			try {
				Color c = ((JColorChooserPopUp)e.getSource()).getSelectedColor();
				if (getDrawingPane().GetCurrentPage().GetSelectedDrawabaleObject() != null) {
					if (getDrawingPane().GetCurrentPage().countSelectedDrawabaleObject() > 1) {
						getDrawingPane().GetCurrentPage().GetSelectedDrawabaleObject().FrameColorChanmged(c,getDrawingPane().GetCurrentPage().GetSelectedDrawabaleObjects());						
					}
					else {
						getDrawingPane().GetCurrentPage().GetSelectedDrawabaleObject().FrameColorChanmged(c);
					}
				}
			}
			catch (Exception ex) {
			}
		}
	}
	
	/**
	 * Fill colour, dispatched the same way as frame colour.
	 */
	public void fillColorPropertyChanged(PropertyChangeEvent e) {
		if (e.getPropertyName().equalsIgnoreCase("ColorChange")) {
			try {
				Color c = ((JColorChooserPopUp)e.getSource()).getSelectedColor();
				if (getDrawingPane().GetCurrentPage().GetSelectedDrawabaleObject() != null) {
					if (getDrawingPane().GetCurrentPage().countSelectedDrawabaleObject() > 1) {
						getDrawingPane().GetCurrentPage().GetSelectedDrawabaleObject().FillColorChanmged(c,getDrawingPane().GetCurrentPage().GetSelectedDrawabaleObjects());
					}
					else {
						getDrawingPane().GetCurrentPage().GetSelectedDrawabaleObject().FillColorChanmged(c);
					}
				}
			}
			catch (Exception ex) {
			}
		}
	}
	
	/**
	 * Converts the zoom slider's current size into a scale on the drawing pane.
	 */
	public void SizeSliderChanged(ChangeEvent e) {
		SetScale(fSizeSlider.getCurentSize());
	}
			
	/**
	 * One in-progress slider command shared by every slider: set on mouse press, fed during drags,
	 * committed and cleared on release.
	 */
	Command tempCommand=null; 
	
	/**
	 * Precondition: a drawable is selected; this call asks that drawable for a corner command.
	 */
	public void CornerSliderPressed(MouseEvent e) {
		tempCommand = getDrawingPane().GetCurrentPage().GetSelectedDrawabaleObject().FrameCornerSliderPressed();
	}
	
	/**
	 * doIt commits the command built on press; the field is cleared in either case.
	 */
	public void CornerSliderReleased(MouseEvent e) {
		if (tempCommand !=null) {
			tempCommand.doIt();
		}
		tempCommand =null;
	}
	
	/**
	 * Works out which corner slider fired by comparing with equals; any source other than sliders
	 * 1 to 3 is treated as slider 4. Values go only to a live command, so changes made without a
	 * pressed slider do nothing.
	 */
	public void CornerSliderChanged(ChangeEvent e) {
		JSlider source = (JSlider) e.getSource();
		MySlider mySource;
		if(source.equals(fCornersSlider1)){
			mySource = fCornersSlider1;
		}
		else if(source.equals(fCornersSlider2)){
			mySource = fCornersSlider2;
		}
		else if(source.equals(fCornersSlider3)){
			mySource = fCornersSlider3;
		}
		else{
			mySource = fCornersSlider4;
		}
		if (tempCommand !=null) {
			tempCommand.mouseFeedback(mySource.getValue());
			repaint();
		}
	}
	
	/**
	 * Asks the first selected drawable for a rotation command that the slider drag will feed.
	 */
	public void RotationSliderPressed(MouseEvent e) {
		tempCommand = getDrawingPane().GetCurrentPage().GetSelectedDrawabaleObject().RotationSliderPressed();
	}
	
	public void RotationSliderReleased(MouseEvent e) {
		if (tempCommand !=null) {
			tempCommand.doIt();
		}
		tempCommand =null;
	}
	
	/**
	 * Same as the corner handler for the two rotation sliders: only slider 1 is tested, and every
	 * other source counts as slider 2.
	 */
	public void RotationSliderChanged(ChangeEvent e) {		
		if (tempCommand != null) {
			// figure out which slider...
			JSlider source = (JSlider) e.getSource();
			MySlider mySource;
			if(source.equals(fRotationSlider1)){
				mySource = fRotationSlider1;
			}
			else{
				mySource = fRotationSlider2;
			}
			tempCommand.mouseFeedback(mySource.getValue());
			repaint();
		}
	}
	
	/**
	 * A value of 0 means reset, done by rotating by the negative of the current angle: 45 gives a
	 * -45 rotation, and an unrotated object is left alone. Other values rotate relative to the
	 * current angle.
	 */
	public void RotateButtonActionPerformed(int degrees) {
		Drawabale drawable = getDrawingPane().GetCurrentPage().GetSelectedDrawabaleObject();
		
		if (degrees == 0) { //Reset rotation
			int curent = drawable.GetRotationDegree();			
			if (curent != 0) {
				drawable.PerformRotateCommand(-curent);
			}			
		}
		else { //rotate by the given degrees
			drawable.PerformRotateCommand(degrees);
		}
		
	}
	
	/**
	 * Starts a zoom command for the image size slider.
	 */
	public void ImageSizeSliderPressed(MouseEvent e) {
		tempCommand = getDrawingPane().GetCurrentPage().GetSelectedDrawabaleObject().ZoomSliderPressed();
	}
	
	public void ImageSizeSliderReleased(MouseEvent e) {
		if (tempCommand != null) {
			tempCommand.doIt();
		}
		tempCommand = null;
	}
	
	/**
	 * Drags feed the live command. A change that arrives with no command in progress builds a zoom
	 * command, feeds it the value, commits it and clears it, so that change is applied at once.
	 */
	public void ImageSizeSliderChanged(ChangeEvent e) {
		if (tempCommand !=null) {
			tempCommand.mouseFeedback(fImageSizeSlider.getValue());
			repaint();
		}
		else {
			tempCommand =getDrawingPane().GetCurrentPage().GetSelectedDrawabaleObject().ZoomSliderPressed();
			tempCommand.mouseFeedback(fImageSizeSlider.getValue());
			tempCommand.doIt();
			tempCommand = null;
		}
	}
	
	/**
	 * Casts the selection to SyncImage; the fade slider exists only in the image panel.
	 */
	public void TranparencySliderPressed(MouseEvent e) {
		tempCommand = ((SyncImage)getDrawingPane().GetCurrentPage().GetSelectedDrawabaleObject()).FadeSliderPressed();
	}
	
	public void TranparencySliderReleased(MouseEvent e) {
		if (tempCommand !=null) {
			tempCommand.doIt();
		}
		tempCommand = null;
	}
	
	public void TranparencySliderChanged(ChangeEvent e) {
		if (tempCommand != null) {
			tempCommand.mouseFeedback(fTranparencySlider.getValue());
			repaint();
		}
	}
	
	/**
	 * Passes the crop button to the selected SyncImage's crop tool.
	 */
	public void CropImageButtonActionPerformed() {
		((SyncImage)getDrawingPane().GetCurrentPage().GetSelectedDrawabaleObject()).CropImageToolSelected(fCropTool);		
	}
	
	/**
	 * Aligns the selection through the first selected drawable, passing both the template and
	 * drawable vectors; type codes follow the align buttons.
	 */
	public void JustifyMultipleSelectionButtonActionPerformed(int type) {
		Vector tov = getDrawingPane().GetCurrentPage().GetSelectedTemplateObjects();
		Vector drv = getDrawingPane().GetCurrentPage().GetSelectedDrawabaleObjects();
		getDrawingPane().GetCurrentPage().GetSelectedDrawabaleObject().JustifyMultiple(type,tov,drv);		
	}
	
	public void jMenuPersonalLoadPictureActionPerformed(ActionEvent e) {
		((SyncImage)getDrawingPane().GetCurrentPage().GetSelectedDrawabaleObject()).LoadImageActionPerformed(null);
	}
	
	public void jMenuPersonalResizePictureToFillActionPerformed(ActionEvent e) {
		((SyncImage)getDrawingPane().GetCurrentPage().GetSelectedDrawabaleObject()).ResizeItemActionPerformed(null);
	}
	
	/**
	 * Collects every template image returned by GetAllTemplateImages(true) into an array and runs
	 * one EnhanceImageCommand. As wired in the menu, true enhances and false removes enhancements.
	 */
	public void jMenuPersonalImageEnhancmentAllActionPerformed(boolean state) {
		List imageList = getDrawingPane().GetTemplate().GetAllTemplateImages(true);
		TemplateImage images [] = new TemplateImage[imageList.size()];
		for (int i = 0; i < images.length; i++) {
			images[i] = (TemplateImage) imageList.get(i);
		}
		EnhanceImageCommand command = new EnhanceImageCommand(this,getDrawingPane(),images,state); 
		command.doIt();

	}
	/**
	 * Flips the stored auto-correct flag, mirrors it in the checkbox and saves preferences
	 * immediately.
	 */
	public void jMenuPersonalAutoEnhanceActionPerformed() {
		UserPrefs prefs = Environment.getUserPrefrences();
		boolean val = prefs.getAutoCorrect();
		prefs.setAutoCorrect(!val);
		jMenuPersonalAutoEnhance.setSelected(!val);
		prefs.save();
	}
	public void jMenuPersonalImageEnhancmentActionPerformed(ActionEvent e){
		((SyncImage)getDrawingPane().GetCurrentPage().GetSelectedDrawabaleObject()).EnhanceImageActionPerformed(e);
	}
	
	public void jMenuPersonalFadePictureActionPerformed(ActionEvent e) {
		((SyncImage)getDrawingPane().GetCurrentPage().GetSelectedDrawabaleObject()).FadeItemActionPerformed(null);
	}
	
	public void jMenuPersonalChangeTextActionPerformed(ActionEvent e) {
		((SyncText)getDrawingPane().GetCurrentPage().GetSelectedDrawabaleObject()).ChangeTextActionPerformed(null);
	}	
	
	public void jMenuPersonalChangeMiniMonthActionPerformed(ActionEvent e) {
		((SmallSyncMonth)getDrawingPane().GetCurrentPage().GetSelectedDrawabaleObject()).MiniMonthPrefsSettingActionPerformed(null);
	}
	
	/**
	 * Runs the preflight check with false as its argument.
	 */
	public void jMenuPersonalPreflighttActionPerformed(ActionEvent e) {
		DoPreflight(false);
	}	
	
	/**
	 * Restores the template's default page format first, replacing any format chosen in Page
	 * Setup, and then calls SendToPrint.
	 */
	public void jMenuFileSendToPrintActionPerformed(ActionEvent e) {
		if (!(BlockAllActions())) {
			getDrawingPane().GetTemplate().RestoreDefaultPageFormat();
			SendToPrint();
		}
	}
	
   	/**
   	 * While the drawing pane reports printing, print, send, undo and redo are ignored.
   	 */
   	public boolean BlockAllActions() {
   		return getDrawingPane().IsPrinting();
   	}
	
	public void jMenuHelpCalendarProDocumentationActionPerformed(ActionEvent e) {
		ShowUserGuide();
	}
	
	public void jMenuHelpOnlineFAQActionPerformed(ActionEvent e) {
		ShowUserHelp();
	}
	
	public void jMenuHelpSeeLatestVersionActionPerformed(ActionEvent e){
		getLatestVerion();
	}
	
	public void jMenuHelpCheckForUpdatesActionPerformed(ActionEvent e){
		checkForUpdates();
	}	
	
	/**
	 * After the modal grid dialog closes, the menus are refreshed from GridDialog's static state
	 * and the frame is repainted.
	 */
	public void jMenuEditDefineGridActionPerformed(ActionEvent e) {
		GridDialog dialog = new GridDialog(this);
		dialog.setVisible(true);
		dialog.dispose();
		Utils.brief_pause();
		updateMenus();
		repaint();
	}
		
	/**
	 * Grid and snap state are static fields of GridDialog, so toggling them here changes what
	 * every frame reads.
	 */
	public void jMenuEditGridSnaptoGridActionPerformed(ActionEvent e) {
		GridDialog.SetSnapToGrid(!GridDialog.GetSnapToGrid());
		updateMenus();
	}
	
	public void jMenuEditGridShowGridActionPerformed(ActionEvent e) {
		GridDialog.SetGridState(!GridDialog.GetGridState());
		updateMenus();
		repaint();
	}
	
	
	
	public void jMenuHelpBuyFullVersionNowActionPerformed(ActionEvent e) {
		BuyFullVersionNowActionPerformed();
	}
	
	/**
	 * Runs the web upload with a null argument.
	 */
	public void jMenuHelpWebUploadPackageActionPerformed(ActionEvent e) {
		HTTPBased(null);
	}
	
	public void SendToBrideVikButtonActionPerformed(ActionEvent e) {
		jMenuFileSendToPrintActionPerformed(null);
	}
	

	/**
	 * Each subclass supplies the FastTrack wizard action.
	 */
	public abstract void FastTrackButtonActionPerformed(ActionEvent e);
	
	
   	
   	public void jMenuFileExportasPDFActionPerformed(ActionEvent e) {
   		FileExportasPDF();
   	}
   	
   	public void jMenuFileExportasJPEGSActionPerformed(ActionEvent e) {
   		FileExportasJPEG();
   	}
   	
   	public void jMenuEditColorOptionsActionPerformed(ActionEvent e) {
		ColorManagment dialog = new ColorManagment(this);
		dialog.setVisible(true);
		dialog.dispose();
		Utils.brief_pause();
   	}
   	
   	
   	/**
   	 * Seeds the dialog with the saved printer resolution. The new resolution is stored and saved
   	 * only when the dialog returns status 1.
   	 */
   	public void jMenuEditPrinterOptionsActionPerformed(ActionEvent e) {
		UserPrefs presf = Environment.getUserPrefrences();
		PrinterOptionsDialog dialog = new  PrinterOptionsDialog(this, presf.getPrinterResolution());
		dialog.setVisible(true);
		if (dialog.GetStatus() == 1) {
			presf.setPrinterResolution(dialog.getPrinterResolution());
			presf.save();
		}
		dialog.dispose();
		Utils.brief_pause();
   	}
   	  		
    /**
     * Places the files on the current page at the given point, then refreshes the image browser.
     */
    public void AddImageListActionPerformed(List file_list,Point mouse)
    {
        getDrawingPane().GetCurrentPage().AddImageListActionPerformed(file_list, mouse);
        updateImagePanel();
    }
	
	/**
	 * Applies the font, justification and colour of whichever attribute panel fired to the current
	 * page, together with the change type. Returns quietly when the panel, pane or page is
	 * missing.
	 */
	public void textPanelPropertyChanged(PropertyChangeEvent evt) {
		TextAttributesPanel tp = (TextAttributesPanel)evt.getSource();
		if (tp == null) {
			return;
		}
		DrawingPane dp = getDrawingPane();
		if (dp == null) {
			return;
		}
		Page p = dp.GetCurrentPage();
		if (p == null) {
			return;
		}
		
		p.changeFontActionPerformed(tp.getTextFont(), tp.getTextJust(), tp.getTextColor(), TextAttributesPanel.getChnageType(evt));
	}
	
	/**
	 * Defaults for new objects come from control set 1 (text panel 1, frame chooser 1, fill
	 * chooser 1, width combo 1), the same controls that restorePtrefs fills and savePtrefs stores.
	 */
	public Font getDefaultFont() {
		return fTextAttributesPanel.getTextFont();
	}
	
	public Color getDefaultColor() {
		return fTextAttributesPanel.getTextColor();
	}
	
	public int getDefaultJust() {
		return fTextAttributesPanel.getTextJust();
	}
	
	public Color getDefaultFrameColor() {
		return fFrameChooser1.getSelectedColor();
	}

	public Color getDefaultFrameFillColor() {
		return fFillChooser1.getSelectedColor();
	}
	
	public int getDefaultFrameFillWidth() {
		return fFrameComboBox1.getSelectedWidth();
	}
	
	/**
	 * Index of the visible page, supplied by the subclass.
	 */
	abstract int getVisibalePageIndex();
	
	public abstract void aboutToChnagePages();
    
    public abstract void updateCurrentPageThumbnail();
        
	/**
	 * Thumbnail queue: fUpdateTimer drains fUpdateList, a vector of Integer page indices, one
	 * entry per tick every kUpdateDealy milliseconds (2 seconds).
	 */
	Timer fUpdateTimer = null;
	public static final int kUpdateDealy = 2000;
	Vector fUpdateList = new Vector(20,20);
	
	/**
	 * Every registered command also refreshes the current page's thumbnail.
	 */
	@Override
	public void registerCommand(CommandUndoRedo theCommand) {
		super.registerCommand(theCommand);
		updateCurrentPageThumbnail();
	}
	
	/**
	 * Skipped while printing. Otherwise it undoes and then redraws the thumbnail at the current
	 * page index plus one directly, not through the queue.
	 */
	@Override
	public void performUndo() {
		if (!blockAllActions()) {
			super.performUndo();
			SafeUpdatePageThumbnail(getDrawingPane().GetCurrentPage().GetPageIndex()+1);
		}		
	}

	/**
	 * Replaces any running timer with a new one that first fires after 4 seconds (twice
	 * kUpdateDealy) and then every 2 seconds. A tick does nothing while a render is in progress;
	 * otherwise it takes the head index off the queue and renders it. The timer stops itself once
	 * the queue is empty.
	 */
	public void startUpdatingProcess() {
		if (fUpdateTimer != null) {	
			fUpdateTimer.stop();
			fUpdateTimer= null;
		}
		
		ActionListener updatePageThumbnailTaslPerformer = new ActionListener() {
		          public void actionPerformed(ActionEvent evt) {
		           	if (!fKUpdareInProgress) {
			           	if (fUpdateList.size() > 0) {
			           		Integer index = (Integer)fUpdateList.elementAt(0);
			           		fUpdateList.remove(0);
			           		// When rendering is refused because the frame is hidden, a further
			           		// queued entry equal to that index is also removed.
			           		if (!SafeUpdatePageThumbnail(index.intValue())) {
			           			fUpdateList.remove(index);
			           		}
			           		// fUpdateTimer is null after this. UpdatePageThumbnail() starts a new
			           		// timer; the single-index overload only queues.
			           		if (fUpdateList.size() == 0) {
			           			fUpdateTimer.stop();
			           			fUpdateTimer = null;
			           		}
			           	}
		           	}
		          }
		};
		
		fUpdateTimer = new Timer(kUpdateDealy,updatePageThumbnailTaslPerformer);
		fUpdateTimer.setInitialDelay(kUpdateDealy * 2);
		fUpdateTimer.start();
	}
	
	
    
    /**
     * Walks up the parent chain and returns true if the file or any ancestor equals the
     * application image folder. It returns false once a null parent is reached. For example, a
     * file in a subfolder of that folder matches at its second parent.
     */
    private boolean internalImage(File file) {
    	if (file == null) {
    		return false;
    	}
    	if (file.equals(Environment.getAppImageFolder())) {
    		return true;
    	}
    	return internalImage(file.getParentFile());
    }
	
	/**
	 * Fills the browser and keeps it in step: any template change reloads it, and a mouseClicked
	 * event in the browser clears the page's selection.
	 */
	public void SetupImagePanel() {
		updateImagePanel();
		getDrawingPane().GetTemplate().registerToListen(new PropertyChangeListener() {
    		public void propertyChange(PropertyChangeEvent evt) {
    			updateImagePanel();
    		}			
    	});
    	fImageListPanel.addPropertyChangeListener(new PropertyChangeListener() {
    		    public void  propertyChange(PropertyChangeEvent evt) {
    		    	if (evt.getPropertyName().equalsIgnoreCase("mouseClicked")) {
    		    		getDrawingPane().GetCurrentPage().SelectItem(null);
    		    	}
    		    }
    	});
	}
	
	public Vector  getImagePanelList() {
		return fImageListPanel.getList();
	}
	
	 /**
	  * Empties the browser list before loading, so images from the previous document do not
	  * remain.
	  */
	 @Override
	 public File OpenFromFile(File path) {
	    fImageListPanel.clearFileList();	 
	    return super.OpenFromFile(path);
	}
	 
	
	public void updateImagePanel() {		
		updateImagePanel(getDrawingPane().GetTemplate().GetAllImageFiles(true));
	}
	
	/**
	 * Adds the files from the collection that lie outside the application image folder; a null
	 * collection adds nothing.
	 */
	public void initImagePanel(Collection fileList) {
		if (fileList != null) {
			Vector newList = new Vector(5,5);
			Iterator i = fileList.iterator();
			while (i.hasNext()) {
				File f = (File)i.next();
				if (!internalImage(f)) {
					newList.add(f);
				}
			}
			fImageListPanel.addList(newList);
		}
	}
	
	/**
	 * Removes application-owned files from the given list in place, then marks the remaining files
	 * active in the browser. It walks from the end so that removals do not shift entries still to
	 * be visited. The caller's list is changed.
	 */
	public void updateImagePanel(List fileList) {		
		if (fileList != null) {
			for (int i = fileList.size()-1; i >=0 ; i--) {
				File f = (File)fileList.get(i);
				if (Environment.fileBelongs2App(f)) {
					fileList.remove(f);
				}
			}
			fImageListPanel.addActiveList(fileList);
		}
	}
    
    /**
     * Queues every row of the page list in order and restarts the timer, so the first redraw comes
     * after the 4-second initial delay. Unlike the single-index overload, it does not skip indices
     * that are already queued.
     */
    public void UpdatePageThumbnail() {
    	for (int i = 0; i < fPageListPanel.ellemntCount(); i++) {
    		fUpdateList.add(new Integer(i));
		}
    	startUpdatingProcess();
    }
    
    /**
     * Queues one page, skipping it if already present, and does not restart the timer. The entry
     * goes right after the head: with a queue of [3, 7] and index 5 the result is [3, 5, 7]; with
     * an empty queue it goes at position 0.
     */
    public void UpdatePageThumbnail(final int index) {
    	Integer val = new Integer(index);
    	if (!fUpdateList.contains(val)) {
    		fUpdateList.add(Math.min(1,fUpdateList.size()),val);
    	}    	
    }
    
    /**
     * Set while a thumbnail is rendering; the timer skips its ticks while this is true.
     */
    boolean fKUpdareInProgress = false;
    /**
     * Renders a 72 by 72 icon of the page value stored at that row and puts it into the same row.
     * Returns false when the frame is hidden; otherwise returns true, even if rendering failed and
     * was only logged.
     */
    public boolean SafeUpdatePageThumbnail(final int index) {
    	boolean result = false;
    	if (isVisible()) {
    		final int lindex = index;
	    	final int value = fPageListPanel.getValue(index);
			final JPageListPanel  listPanel = fPageListPanel;
	    	// The view copy is taken at this call, so the icon shows the page as it stood then;
	    	// the flag is reset in finally on every path.
	    	final PrintingView lView = getPrintHandlerPane().makeCopy();
	    	Thread thread = Debug.newThread(new Runnable() {
				public void run() {
					try {				
						fKUpdareInProgress = true;
						Icon icon = lView.getAsIcon(new Dimension(72,72),value,true);					
						listPanel.setImage(lindex,icon);			
					}
					catch (Exception e) {
						Debug.debug("Error creating thumbnail",e);
						return;
					}
					finally {
						fKUpdareInProgress = false;
					}
				}
	    	});    
	    	thread.setPriority(Thread.MIN_PRIORITY);
	    	thread.run();
	    	result = true;
    	}
    	return result;
    }
	
	/**
	 * Loads the saved defaults into control set 1 only.
	 */
	public void restorePtrefs() {		
		UserPrefs presf = Environment.getUserPrefrences();
		fTextAttributesPanel.setup(presf.getDefaultFont(),presf.getDefaultJust(),presf.getDefaultTextColor());
		fFrameChooser1.setSelectedColor(presf.getDefaulFrameColor());
		fFillChooser1.setSelectedColor(presf.getDefaulFillColor());
		fFrameComboBox1.setSelectedWidth(presf.getDefaultFrameWisth());		
	}
		
	/**
	 * Writes the current defaults from control set 1 back to user preferences and saves them
	 * immediately.
	 */
	@Override
	public void savePtrefs() {
		UserPrefs presf = Environment.getUserPrefrences();
		presf.setDefaultFont(fTextAttributesPanel.getTextFont());
		presf.setDefaultJust(fTextAttributesPanel.getTextJust());
		presf.setDefaultTextColor(fTextAttributesPanel.getTextColor());
		presf.setDefaultFrameWisth(fFrameComboBox1.getSelectedWidth());
		presf.setDefaultFrameColor(fFrameChooser1.getSelectedColor());
		presf.setDefaultFillColor(fFillChooser1.getSelectedColor());
		presf.save();
	}

}
