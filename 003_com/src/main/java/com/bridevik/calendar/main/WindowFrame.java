/*
 * Builds the abstract main editing window: menu bar, top tool bars, selection-specific control
 * panels, an Images and Clip Art tab pane, a page thumbnail list and the scroll pane around the
 * drawing area, all created and wired in the constructor. Most menu items, buttons and sliders
 * pass their work to the drawing pane's current page or to its selected drawable object.
 * updateMenus and UpdateTools then read the selection back into enabled flags and control values.
 * Corner, rotation and fade sliders share one pending command that is created on mouse press, fed
 * values while dragging and run on release. A worker thread drains the shared fUpdateList queue of
 * page indexes to render page thumbnails.
 */
package com.bridevik.calendar.main;

import Calendar.Alert;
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
import com.bridevik.calendar.Messages;
import com.bridevik.calendar.calendar.CalendarMgr;
import com.bridevik.calendar.commands.BringCommand;
import com.bridevik.calendar.commands.Command;
import com.bridevik.calendar.commands.CutCopyDeleteCommand;
import com.bridevik.calendar.commands.DragCommand;
import com.bridevik.calendar.commands.EnhanceImageCommand;
import com.bridevik.calendar.controllers.ExporrtUtils;
import com.bridevik.calendar.controllers.HackPrintController3;
import com.bridevik.calendar.controllers.MacHackPrintController;
import com.bridevik.calendar.controllers.PDFPrintController;
import com.bridevik.calendar.dialogs.CalendarLanguageSelectionPanel;
import com.bridevik.calendar.dialogs.CardTemplateChooserDialog;
import com.bridevik.calendar.dialogs.CardsWizardInfo;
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
import com.bridevik.framework.dialogs.PrefProvider;
import com.bridevik.framework.dialogs.UserPrefsUI;
import com.bridevik.framework.menus.ButtonPanel;
import com.bridevik.framework.menus.JColorChooserPopUp;
import com.bridevik.framework.menus.JLineWidthComboBox;
import com.bridevik.framework.menus.JSizeSlider;
import com.bridevik.framework.menus.MySlider;
import com.bridevik.framework.menus.TextAttributesPanel;
import com.bridevik.framework.menus.popdown.DropDownButton;
import com.bridevik.framework.utils.DebugFile;
import com.bridevik.framework.utils.PrivateLabelManager;
import com.bridevik.framework.utils.SplashWindow;
import com.bridevik.framework.utils.UserPrefs;
import com.bridevik.imaging.Imaging;
import com.bridevik.swing.JImageListPanel;
import com.bridevik.swing.imagebrowse.JClipArtPanel;
import com.bridevik.swing.multifilechooser.JMultiFileChooser;
import com.bridevik.utils.BridevikConstants;
import com.bridevik.utils.imaging.ImageOps.perfectlyclear.EnhancmentPrefrencesPanel;
import com.bridevik.utils.imaging.ImageUtils;
import com.bridevik.porting.Porting;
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
import java.util.HashMap;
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
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JSlider;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.LookAndFeel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.plaf.metal.MetalLookAndFeel;

/**
 * Subclasses must supply the frame type used by the New button, the wizard action, the visible
 * page index and the thumbnail hooks called after commands and undo. Everything else, including
 * menus, tool bars and the thumbnail worker, is built here.
 */
public abstract class WindowFrame extends BaseFrame implements BaseWindow, FrameCommandHandler {
	/**
	 * Holds the four cursor-mode buttons. It stays null if any of the four cursor images fails to
	 * load in the constructor, so SetDefaultCursor and CursorButtonClicled check it for null
	 * before use.
	 */
	ButtonPanel cursors;
	/**
	 * These values index the image and tool-tip arrays given to the cursor ButtonPanel and the
	 * listener slots registered on it. They must stay within 0 to 3, because the image array is
	 * created with length 4.
	 */
	public final static int kArrowCursor = 0;
	public final static int kAddIamgeCursor = 1;
	public final static int kAddTextCursor = 2;
	public final static int kAddGraphicsCursor = 3;

	// Calendar.CalFrame Menu Section

	// jMenuFile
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
	/**
	 * Null when the platform port hides the Exit item. Code that touches it, such as getMenuBar,
	 * has to check for null first.
	 */
	protected final JMenuItem jMenuFileExit;
	// jMenuEdit

	protected final JMenu jMenuEdit;
	private final JMenuItem jMenuEditCut;
	private final JMenuItem jMenuEditCopy;
	private final JMenuItem jMenuEditDelete;
	private final JMenuItem jMenuEditDuplicate;
	private final JMenuItem jMenuEditRedo;
	private final JMenuItem jMenuEditUndo;
	private final JMenuItem jMenuEditPaste;

	// Personalize

	protected final JMenu jMenuPersonal;
	private final JMenuItem jMenuPersonalChangeMiniMonth;
	private final JMenuItem jMenuPersonalReplacePicture;
	private final JMenuItem jMenuPersonalLoadPicture;
	private final JMenuItem jMenuPersonalResizePictureToFill;
	private final JMenuItem jMenuPersonalResizePictureToFitFrame;

	private final JMenuItem jMenuPersonalEnhancePicture;
	private final JMenuItem jMenuPersonalEnhanceAll;
	private final JMenuItem jMenuPersonalRemaoveEnhancements;

	private final JMenuItem jMenuEditLayoutBringForward;
	private final JMenuItem jMenuEditLayoutBringToFront;
	private final JMenuItem jMenuEditLayoutSendBackward;
	private final JMenuItem jMenuEditLayoutSendToBack;
	protected final JMenu jMenuEditLayout;

	protected final JMenu jMenuEditGrid;
	protected final JMenuItem jMenuEditDefineGrid;
	protected final JMenuItem jMenuEditPrefrences;
	private final JMenuItem jMenuEditGridShowGrid;
	private final JMenuItem jMenuEditGridSnaptoGrid;

	protected final JMenuItem jMenuPersonalAddPicture;
	protected final JMenu jMenuPersonaliNSERT;
	protected final JMenuItem jMenuPersonaliNSERTPicture;
	protected final JMenuItem jMenuPersonaliNSERTText;
	protected final JMenuItem jMenuPersonaliNSERTGraphics;
	protected final JMenuItem jMenuPersonalInsertClipArt;

	protected final JMenuItem jMenuPersonalPreflight;

	// Help
	protected final JMenu jMenuHelp;
	protected final JMenuItem jMenuHelpCalendarProDocumentation;
	protected final JMenuItem jMenuHelpOnlineFAQ;
	protected final JMenuItem jMenuHelpBuyFullVersionNow;
	protected final JMenuItem jMenuHelpWebUploadPackage;
	protected final JMenuItem jMenuPersonalAboutPersonalCalendar;
	// end Calendar.CalFrame Menu Section

	// edit global
	protected final JMenuItem jMenuEditGlobalFontChange;

	/**
	 * setUndoMenu enables this button whenever an undo entry exists. The Undo menu item
	 * additionally depends on CanUndo, so the two can disagree.
	 */
	private final JButton UndoButton;

	// Tool Bars Section
	private final JPanel jToolBar = JFactory.newJPanel();
	private final JPanel jToolBar1 = JFactory.newJPanel();
	private final JPanel jToolBar2 = JFactory.newJPanel();
	/**
	 * Laid out as a single row by GridLayout2. It is wrapped at natural size with a 4-pixel inset
	 * at the top of the right-hand panel, above the page list.
	 */
	protected final JPanel mytoolbar = JFactory.newJPanel();
	/**
	 * Three separate attribute panels serve the single-text, multiple-selection and mini-month
	 * control sets. All three report through textPanelPropertyChanged. The first one also supplies
	 * the defaults read by getDefaultFont, getDefaultJust, getDefaultColor and savePtrefs.
	 */
	protected final TextAttributesPanel fTextAttributesPanel;
	protected final TextAttributesPanel fTextAttributesPanel2;
	protected final TextAttributesPanel fTextAttributesPanel3;

	/**
	 * The zoom control. Each change calls SetScale on the drawing pane, and
	 * initComponentsCompleted moves it to the pane's starting scale.
	 */
	protected final JSizeSlider fSizeSlider;

	// Image Buttons
	JToggleButton enhancmentOption = null;
	JButton imageZoomOut;
	JButton resizeImageToFit;
	JButton imageZoomIn;
	// end Tool Bars Section

	protected final JColorChooserPopUp fFrameChooser1;
	protected final JColorChooserPopUp fFrameChooser2;
	protected final JColorChooserPopUp fFrameChooser3;
	protected final JColorChooserPopUp fFrameChooser4;
	protected final JColorChooserPopUp fFrameChooser5;
	protected final JColorChooserPopUp fFillChooser1;
	protected final JColorChooserPopUp fFillChooser2;
	protected final JColorChooserPopUp fFillChooser4;
	protected final JColorChooserPopUp fFillChooser5;
	protected final JLineWidthComboBox fFrameComboBox1;
	protected final JLineWidthComboBox fFrameComboBox2;
	protected final JLineWidthComboBox fFrameComboBox3;
	protected final JLineWidthComboBox fFrameComboBox4;
	protected final JLineWidthComboBox fFrameComboBox5;
	/**
	 * Each ranges from 0 to 100. UpdateTools loads them with the corner radius as a percentage of
	 * the selected object's shorter side.
	 */
	protected final MySlider fCornersSlider1;
	protected final MySlider fCornersSlider2;
	protected final MySlider fCornersSlider3;
	protected final MySlider fCornersSlider4;
	/**
	 * Range -180 to 180 degrees. UpdateTools maps the stored rotation into this range before
	 * setting the sliders.
	 */
	protected final MySlider fRotationSlider1;
	protected final MySlider fRotationSlider2;
	/**
	 * Ranges from 0 to 100. It carries the selected image's fading value and is only enabled for
	 * images that are neither owned by the environment nor the default image.
	 */
	protected final MySlider fTranparencySlider;

	protected final JButton fResizeToFill;
	protected final JButton fRotateCCW;
	protected final JButton fRotateCW;
	protected final JButton fResetRotation;
	protected final JButton fTextRotateCCW;
	protected final JButton fTextRotateCW;
	protected final JButton fTextResetRotation;

	/**
	 * Control sets are registered under the keys 1, 2, 3, 5 and 100. UpdateTools picks one with
	 * setActiveControls: the selected object's class ID, 100 for a multiple selection, 4 for a
	 * mini month that is not a real thumbnail, or 0 with no selection.
	 */
	protected final JControlsPanel fControlsPanel = new JControlsPanel();

	/**
	 * Shows one thumbnail per page. Images come either from the table of contents when a file
	 * opens or from the background worker fed by fUpdateList.
	 */
	protected final JPageListPanel fPageListPanel = new JPageListPanel();
	protected final JImageListPanel fImageListPanel;

	private JScrollPane jScrollPane1;

	/**
	 * These are the values fCursorStateType can take. CursorButtonClicled chooses one from the
	 * selected cursor button, and getCursorStateType exposes it.
	 */
	public final static int kDragTypeState = 0;
	public final static int kAddTextTypeState = 1;
	public final static int kAddPictureTypeState = 2;
	public final static int kAddShapeTypeState = 3;

	/**
	 * Replaced on each cursor button click with a cursor of the type that button asks for.
	 * getDeafultCursor returns it.
	 */
	Cursor fDefaultCursor = new Cursor(Cursor.DEFAULT_CURSOR);
	int fCursorStateType = kDragTypeState;
	JTabbedPane tpLeft = null;

	/**
	 * Construction order matters. Menus come first, then the top tool bars, the four control sets,
	 * the cursor buttons, the left tabs, the page list and thumbnail worker, the split panes, the
	 * listeners and the accelerators. restorePtrefs runs last because it writes into
	 * fTextAttributesPanel, fFrameChooser1, fFillChooser1 and fFrameComboBox1, which must already
	 * exist.
	 */
	public WindowFrame(Environment env, BaseApplication theApplication) {

		super(env, theApplication);

		getToolkit().getImage("resource/printer.png");

		// Both scroll bars are forced to always show. The pane sits in the centre of mpanel below
		// the controls, and getScrollPane hands it out.
		jScrollPane1 = JFactory.newJScrollPane();

		jScrollPane1.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
		jScrollPane1.setOpaque(false);
		jScrollPane1.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
		jScrollPane1.setVisible(true);

		// new menus
		jMenuBar1 = JFactory.newJMenuBar();
		jMenuFile = JFactory.newJMenu(Messages.getString("WindowFrame.FILE"));
		jMenuBar1.add(jMenuFile);
		jMenuFileNew = JFactory.newJMenu(Messages.getString("WindowFrame.NEW"));
		jMenuFile.add(jMenuFileNew);
		// Every menu item is created and assigned to its field even when a product check keeps it
		// off the menu. Later code such as Porting.initJMenuItem and updateMenus can therefore
		// call these fields without null checks.
		jMenuFileNewCalendar = JFactory.newJMenuItem(Messages.getString("WindowFrame.NEW_CALENDAR"),
				Messages.getString("WindowFrame.NEW_CALENDAR_TEXT"), new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						jMenuFileNewActionPerformed(kCalendarFrame);
					}
				});
		if (Application.calendarSupported)
			jMenuFileNew.add(jMenuFileNewCalendar);
		jMenuFileNewCards = JFactory.newJMenuItem(Messages.getString("WindowFrame.NEW_CARDS"),
				Messages.getString("WindowFrame.NEW_CARDS_TEXT"), new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						jMenuFileNewActionPerformed(kCardsFrame);
					}
				});
		if (Application.cardsSupported)
			jMenuFileNew.add(jMenuFileNewCards);

		// A menu item is shown only when cards are supported and the private-label manager allows
		// the matching product ID. The trader-card item follows the same two-part rule with its
		// own product ID.
		jMenuFileNewPlayingCards = JFactory
				.newJMenuItem(Messages.getString("WindowFrame.NEW_PLAYING_CARD"),
						Messages.getString("WindowFrame.NEW_PLAYING_CARD_TEXT"), new ActionListener() {
							public void actionPerformed(ActionEvent e) {
								jMenuFileNewActionPerformed(kCardsFrame, CardsWizardInfo.kPlayingCard);
							}
						});
		if (Application.cardsSupported
				&& PrivateLabelManager.shouldShowProduct(BridevikConstants.kProduct_Card_PlayingCardsBox.product_id))
			jMenuFileNew.add(jMenuFileNewPlayingCards);

		jMenuFileNewTraderCards = JFactory.newJMenuItem(Messages.getString("WindowFrame.NEW_TRADER_CARD"),
				Messages.getString("WindowFrame.NEW_TRADER_CARD_TEXT"), new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						jMenuFileNewActionPerformed(kCardsFrame, CardsWizardInfo.kTraderCard);
					}
				});
		if (Application.cardsSupported
				&& PrivateLabelManager.shouldShowProduct(BridevikConstants.kProduct_Card_TradingCardsBox.product_id))
			jMenuFileNew.add(jMenuFileNewTraderCards);

		jMenuFile.add(JFactory.newJSeparator());

		// Captured by the Open listener so the window is passed as the parent component for the
		// open request.
		Component frame = this;
		jMenuFileOpen = JFactory.newJMenuItem(Messages.getString("WindowFrame.OPEN"),
				Messages.getString("WindowFrame.OPEN_TEXT"), new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						jMenuFileOpenActionPerformed(frame);
					}
				});
		jMenuFile.add(jMenuFileOpen);
		jMenuFileClose = JFactory.newJMenuItem(Messages.getString("WindowFrame.CLOSE"),
				Messages.getString("WindowFrame.CLOSE_TEXT"), new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						jMenuFileCloseActionPerformed(e);
					}
				});
		jMenuFile.add(jMenuFileClose);

		jMenuFile.add(JFactory.newJSeparator());
		jMenuFileSave = JFactory.newJMenuItem(Messages.getString("WindowFrame.SAVE"),
				Messages.getString("WindowFrame.SAVE_TEXT"), new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						jMenuFileSaveActionPerformed(e);
					}
				});
		jMenuFile.add(jMenuFileSave);
		jMenuFileSaveAs = JFactory.newJMenuItem(Messages.getString("WindowFrame.SAVE_AS"),
				Messages.getString("WindowFrame.SAVE_AS_TEXT"), new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						jMenuFileSaveAsActionPerformed(e);
					}
				});
		jMenuFile.add(jMenuFileSaveAs);

		jMenuFile.add(JFactory.newJSeparator());
		jMenuFilePageSetup = JFactory.newJMenuItem(Messages.getString("WindowFrame.PAGE_SETUP"),
				Messages.getString("WindowFrame.PAGE_SETUP_TEXT"), new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						jMenuFilePageSetupActionPerformed(e);
					}
				});
		// Page Setup, Print and the Print tool bar button are all gated by the same canPrint
		// check.
		if (PrivateLabelManager.canPrint())
			jMenuFile.add(jMenuFilePageSetup);
		jMenuFilePrint = JFactory.newJMenuItem(Messages.getString("WindowFrame.PRINT"),
				Messages.getString("WindowFrame.PRINT_TEXT"), new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						jMenuFilePrintActionPerformed(e);
					}
				});
		if (PrivateLabelManager.canPrint())
			jMenuFile.add(jMenuFilePrint);

		// Its label comes from the private-label manager instead of the message bundle. The item
		// shows when either offline or online ordering exists, which is the same rule used for the
		// tool bar order button.
		jMenuFileSendToPrint = JFactory.newJMenuItem(PrivateLabelManager.getSendToPrintText(),
				Messages.getString("WindowFrame.SEND_TO_PRINT_TEXT"), new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						jMenuFileSendToPrintActionPerformed(e);
					}
				});
		if (PrivateLabelManager.hasOfflineOrdering() || PrivateLabelManager.hasOnlineOrdering())
			jMenuFile.add(jMenuFileSendToPrint);

		// Both export items are always added to this submenu. Only the submenu's presence in the
		// File menu depends on canExport.
		JMenu jMenuFileExport = JFactory.newJMenu(Messages.getString("WindowFrame.EXPORT"));
		if (PrivateLabelManager.canExport())
			jMenuFile.add(jMenuFileExport);
		jMenuFileExportasPDF = JFactory.newJMenuItem(Messages.getString("WindowFrame.EXPORT_AS_PDF"),
				Messages.getString("WindowFrame.EXPORT_AS_PDF_TEXT"), new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						jMenuFileExportasPDFActionPerformed(e);
					}
				});
		jMenuFileExport.add(jMenuFileExportasPDF);

		jMenuFileExportasJPEG = JFactory.newJMenuItem(Messages.getString("WindowFrame.EXPORT_AS_JPEG"),
				Messages.getString("WindowFrame.EXPORT_AS_JPEG_TEXT"), new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						jMenuFileExportasJPEGSActionPerformed(e);
					}
				});
		jMenuFileExport.add(jMenuFileExportasJPEG);

		jMenuPersonalPreflight = JFactory.newJMenuItem(Messages.getString("WindowFrame.PREFLIGHT"),
				Messages.getString("WindowFrame.PREFLIGHT_TEXT"), new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						jMenuPersonalPreflighttActionPerformed(e);
					}
				});
		jMenuFile.add(jMenuPersonalPreflight);

		// The Exit field is final, so the else branch must assign null explicitly when the
		// platform port hides the item.
		if (!Porting.getPorting().hideExitMenuItem()) {
			JSeparator jMenuFileSeparator4 = JFactory.newJSeparator();
			jMenuFile.add(jMenuFileSeparator4);
			jMenuFileExit = JFactory.newJMenuItem(Messages.getString("WindowFrame.EXIT"),
					Messages.getString("WindowFrame.EXIT_TEXT"), new ActionListener() {
						public void actionPerformed(ActionEvent e) {
							jMenuFileExitActionPerformed(e);
						}
					});
			jMenuFile.add(jMenuFileExit);
		} else
			jMenuFileExit = null;

		jMenuEdit = JFactory.newJMenu(Messages.getString("WindowFrame.EDIT"));
		jMenuBar1.add(jMenuEdit);
		jMenuEditUndo = JFactory.newJMenuItem(Messages.getString("WindowFrame.UNDO"),
				Messages.getString("WindowFrame.UNDO_TEXT"), new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						jMenuEditUndoActionPerformed(e);
					}
				});
		jMenuEdit.add(jMenuEditUndo);
		jMenuEditRedo = JFactory.newJMenuItem(Messages.getString("WindowFrame.REDO"),
				Messages.getString("WindowFrame.REDO_TEXT"), new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						jMenuEditRedoActionPerformed(e);
					}
				});
		jMenuEdit.add(jMenuEditRedo);
		jMenuEdit.add(JFactory.newJSeparator());
		jMenuEditCut = JFactory.newJMenuItem(Messages.getString("MENU_COMMAND_CUT"),
				Messages.getString("WindowFrame.CUT_TEXT"), new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						jMenuEditCutActionPerformed(e);
					}
				});
		jMenuEdit.add(jMenuEditCut);
		jMenuEditCopy = JFactory.newJMenuItem(Messages.getString("MENU_COMMAND_COPY"),
				Messages.getString("WindowFrame.COPY_TEXT"), new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						jMenuEditCopyActionPerformed(e);
					}
				});
		jMenuEdit.add(jMenuEditCopy);
		jMenuEditPaste = JFactory.newJMenuItem(Messages.getString("MENU_COMMAND_PASTE"),
				Messages.getString("WindowFrame.PASTE_TEXT"), new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						jMenuEditPasteActionPerformed(e);
					}
				});
		jMenuEdit.add(jMenuEditPaste);
		jMenuEditDelete = JFactory.newJMenuItem(Messages.getString("MENU_COMMAND_DELETE"),
				Messages.getString("WindowFrame.DELETE_TEXT"), new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						jMenuEditDeleteActionPerformed(e);
					}
				});
		jMenuEdit.add(jMenuEditDelete);

		jMenuEditDuplicate = JFactory.newJMenuItem(Messages.getString("MENU_COMMAND_DUPLICATE"),
				Messages.getString("WindowFrame.DUPLICATE_TEXT"), new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						jMenuEditDuplicateActionPerformed(e);
					}
				});
		jMenuEdit.add(jMenuEditDuplicate);
		jMenuEdit.add(JFactory.newJSeparator());

		// global font change
		jMenuEditGlobalFontChange = JFactory.newJMenuItem(Messages.getString("WindowFrame.FONT_CHAMGE"),
				Messages.getString("WindowFrame.FONT_CHANGE_TEXT"), new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						jMenuEditGlobalFontChangeActionPerformed(e);
					}
				});

		jMenuEdit.add(jMenuEditGlobalFontChange);
		jMenuEdit.add(JFactory.newJSeparator());

		jMenuEditLayout = JFactory.newJMenu(Messages.getString("WindowFrame.LAYOUT"));
		jMenuEdit.add(jMenuEditLayout);

		// The four layer items pass BringCommand direction constants to LayoutMove. Instead of a
		// tool tip, each gets an icon image. updateMenus enables them according to whether the
		// selection is already top or bottom.
		jMenuEditLayoutBringForward = JFactory.newJMenuItem(Messages.getString("MENU_COMMAND_BRING_FORWARD"), null,
				new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						LayoutMove(BringCommand.kFroward);
					}
				});
		jMenuEditLayoutBringForward.setIcon(new ImageIcon(
				(getToolkit()).getImage("resource/shape_move_forwards.png")));
		jMenuEditLayout.add(jMenuEditLayoutBringForward);
		jMenuEditLayoutBringToFront = JFactory.newJMenuItem(Messages.getString("MENU_COMMAND_BRING_TO_FRONT"), null,
				new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						LayoutMove(BringCommand.kToFront);
					}
				});
		jMenuEditLayoutBringToFront.setIcon(new ImageIcon(
				(getToolkit()).getImage("resource/shape_move_front.png")));
		jMenuEditLayout.add(jMenuEditLayoutBringToFront);
		jMenuEditLayoutSendBackward = JFactory.newJMenuItem(Messages.getString("MENU_COMMAND_SEND_BACKWARDS"), null,
				new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						LayoutMove(BringCommand.kBackward);
					}
				});
		jMenuEditLayoutSendBackward.setIcon(new ImageIcon(
				(getToolkit()).getImage("resource/shape_move_backwards.png")));
		jMenuEditLayout.add(jMenuEditLayoutSendBackward);
		jMenuEditLayoutSendToBack = JFactory.newJMenuItem(Messages.getString("MENU_COMMAND_SEND_TO_BACK"), null,
				new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						LayoutMove(BringCommand.kToBack);
					}
				});
		jMenuEditLayoutSendToBack.setIcon(new ImageIcon(
				(getToolkit()).getImage("resource/shape_move_back.png")));
		jMenuEditLayout.add(jMenuEditLayoutSendToBack);
		jMenuEditGrid = JFactory.newJMenu(Messages.getString("WindowFrame.GRID"));
		jMenuEdit.add(jMenuEditGrid);

		jMenuEditDefineGrid = JFactory.newJMenuItem(Messages.getString("WindowFrame.DEFINE_GRID"),
				Messages.getString("WindowFrame.DEFINE_GRID_TEXT"), new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						jMenuEditDefineGridActionPerformed(e);
					}
				});
		jMenuEditGrid.add(jMenuEditDefineGrid);
		// These check-box items flip the static GridDialog flags. updateMenus then sets their
		// check marks from GridDialog, so the marks follow the shared grid state rather than the
		// item's own toggle.
		jMenuEditGridShowGrid = JFactory.newJCheckBoxMenuItem(Messages.getString("WindowFrame.SHOW_GRID"),
				Messages.getString("WindowFrame.SHOW_GRID_TEXT"), new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						jMenuEditGridShowGridActionPerformed(e);
					}
				});
		jMenuEditGrid.add(jMenuEditGridShowGrid);
		jMenuEditGridSnaptoGrid = JFactory.newJCheckBoxMenuItem(Messages.getString("WindowFrame.SNAP_TO_GRID"),
				Messages.getString("WindowFrame.SNAP_TO_GRID_TEXT"), new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						jMenuEditGridSnaptoGridActionPerformed(e);
					}
				});
		jMenuEditGrid.add(jMenuEditGridSnaptoGrid);

		jMenuEdit.add(JFactory.newJSeparator());

		jMenuEditPrefrences = JFactory.newJMenuItem(Messages.getString("PrefCommand.PREFRENCES"), "",
				new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						jMenuEditPrefrencesActionPerformed(e);
					}
				});
		jMenuEdit.add(jMenuEditPrefrences);

		jMenuPersonal = JFactory.newJMenu(Messages.getString("WindowFrame.PERSONALIZE"));
		jMenuBar1.add(jMenuPersonal);

		// Add Image and Insert > Picture call the same handler, which adds an image to the current
		// page.
		jMenuPersonalAddPicture = JFactory.newJMenuItem(Messages.getString("WindowFrame.ADD_IMAGE"),
				Messages.getString("WindowFrame.ADD_IMAGE_TEXT"), new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						jMenuPersonaliNSERTPictureActionPerformed(e);
					}
				});

		jMenuPersonal.add(jMenuPersonalAddPicture);
		// Replace Image and Load Picture share one handler, which casts the selection to a
		// SyncImage. updateMenus enables both only when the selected object has class ID 2.
		jMenuPersonalReplacePicture = JFactory.newJMenuItem(Messages.getString("WindowFrame.REPLACE_IMAGE"),
				Messages.getString("WindowFrame.REPLACE_IMAGE_TEXT"), new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						jMenuPersonalLoadPictureActionPerformed(e);
					}
				});
		jMenuPersonal.add(jMenuPersonalReplacePicture);
		jMenuPersonaliNSERT = JFactory.newJMenu(Messages.getString("WindowFrame.INSERT_OBJECT"));
		jMenuPersonal.add(jMenuPersonaliNSERT);
		jMenuPersonaliNSERTPicture = JFactory.newJMenuItem(Messages.getString("WindowFrame.PICTURE"),
				Messages.getString("WindowFrame.PICTURE_TEXT"), new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						jMenuPersonaliNSERTPictureActionPerformed(e);
					}
				});
		jMenuPersonaliNSERT.add(jMenuPersonaliNSERTPicture);

		jMenuPersonaliNSERTText = JFactory.newJMenuItem(Messages.getString("WindowFrame.TEXT"),
				Messages.getString("WindowFrame.TEXT_TEXT"), new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						jMenuPersonaliNSERTTextActionPerformed(e);
					}
				});
		jMenuPersonaliNSERT.add(jMenuPersonaliNSERTText);

		jMenuPersonaliNSERTGraphics = JFactory.newJMenuItem(Messages.getString("WindowFrame.GRAPHICS"),
				Messages.getString("WindowFrame.GRAPHICS_TEXT"), new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						jMenuPersonaliNSERTGraphicsActionPerformed(e);
					}
				});
		jMenuPersonaliNSERT.add(jMenuPersonaliNSERTGraphics);
		jMenuPersonalInsertClipArt = JFactory.newJMenuItem(Messages.getString("WindowFrame.CLIP_ART"),
				Messages.getString("WindowFrame.CLIP_ART_TEXT"), new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						jMenuPersonalInsertClipArtActionPerformed(e);
					}
				});
		JMenu jMenuPersonalImageCommands = JFactory.newJMenu(Messages.getString("WindowFrame.IMAGE_COMMANDS"));
		jMenuPersonal.add(jMenuPersonalImageCommands);
		jMenuPersonalLoadPicture = JFactory.newJMenuItem(Messages.getString("MENU_COMMAND_LOAD_PICTURE"),
				Messages.getString("WindowFrame.LOAD_PICTURE_TEXT"), new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						jMenuPersonalLoadPictureActionPerformed(e);
					}
				});
		jMenuPersonalImageCommands.add(jMenuPersonalLoadPicture);
		jMenuPersonalResizePictureToFill = JFactory.newJMenuItem(Messages.getString("WindowFrame.RESIZE"),
				Messages.getString("WindowFrame.RESIZE_TEXT"), new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						jMenuPersonalResizePictureToFillActionPerformed(e);
					}
				});
		jMenuPersonalImageCommands.add(jMenuPersonalResizePictureToFill);
		// The same message key serves as both label and tool tip. The item is enabled only by
		// UpdateTools, when an image selection is not the default image.
		jMenuPersonalResizePictureToFitFrame = JFactory.newJMenuItem(
				Messages.getString("COMMAND_NAME_PICTURE_FIT_FRAME"),
				Messages.getString("COMMAND_NAME_PICTURE_FIT_FRAME"), new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						ResizeToFitFrameActionPerformed();
					}
				});
		jMenuPersonalImageCommands.add(jMenuPersonalResizePictureToFitFrame);

		JMenu jMenuPersonalImageEnhancmentCommands = JFactory.newJMenu(Messages.getString("WindowFrame.IMAGE_ENHANCMENT"));
		jMenuPersonal.add(jMenuPersonalImageEnhancmentCommands);
		jMenuPersonalEnhancePicture = JFactory.newJMenuItem(Messages.getString("MENU_COMMAND_ENHANCE_IMAGE"),
				Messages.getString("WindowFrame.ENHANCE_IMAGE_TEXT"), new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						jMenuPersonalImageEnhancmentActionPerformed(e);
					}
				});
		jMenuPersonalEnhancePicture.setIcon(new ImageIcon(
				(getToolkit()).getImage("resource/pfc.png")));
		jMenuPersonalImageEnhancmentCommands.add(jMenuPersonalEnhancePicture);

		// Enhance All and Remove All share one handler, passing true or false. Both are enabled
		// here, and updateMenus never disables them, so they do not depend on the selection.
		jMenuPersonalEnhanceAll = JFactory.newJMenuItem(Messages.getString("WindowFrame.ENHANCE_ALL"),
				Messages.getString("WindowFrame.ENHANCE_ALL_TEXT"), new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						jMenuPersonalImageEnhancmentAllActionPerformed(true);
					}
				});
		jMenuPersonalImageEnhancmentCommands.add(jMenuPersonalEnhanceAll);
		jMenuPersonalEnhanceAll.setEnabled(true);
		jMenuPersonalRemaoveEnhancements = JFactory.newJMenuItem(
				Messages.getString("WindowFrame.REMOVE_ALL_ENHAMCMENT"),
				Messages.getString("WindowFrame.REMOVE_ALL_ENHAMCMENT_TEXT"), new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						jMenuPersonalImageEnhancmentAllActionPerformed(false);
					}
				});
		jMenuPersonalImageEnhancmentCommands.add(jMenuPersonalRemaoveEnhancements);
		jMenuPersonalRemaoveEnhancements.setEnabled(true);

		jMenuPersonalChangeMiniMonth = JFactory.newJMenuItem(Messages.getString("WindowFrame.CHANMGE_THUMBNAIL"),
				Messages.getString("WindowFrame.CHANMGE_THUMBNAIL_TEXT"), new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						jMenuPersonalChangeMiniMonthActionPerformed(e);
					}
				});
		// Guards against a drawing pane, template or calendar that has not been set during
		// construction. The mini-month item is added to the menu only when all three exist at that
		// moment.
		if (getDrawingPane() != null && getDrawingPane().GetTemplate() != null
				&& getDrawingPane().GetTemplate().GetCalendar() != null)
			jMenuPersonal.add(jMenuPersonalChangeMiniMonth);
		jMenuHelp = JFactory.newJMenu(Messages.getString("WindowFrame.HELP"));
		jMenuBar1.add(jMenuHelp);

		jMenuHelpCalendarProDocumentation = JFactory.newJMenuItem(Messages.getString("WindowFrame.USER_GUIDE"),
				null, new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						jMenuHelpCalendarProDocumentationActionPerformed(e);
					}
				});
		if (!PrivateLabelManager.inStoreSystem())
			jMenuHelp.add(jMenuHelpCalendarProDocumentation);
		jMenuHelpOnlineFAQ = JFactory.newJMenuItem(Messages.getString("WindowFrame.ONLINE_FAQ"), null,
				new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						jMenuHelpOnlineFAQActionPerformed(e);
					}
				});

		// The FAQ item appears only when the private-label FAQ URL is non-empty and the program is
		// not running in the in-store system.
		String faqUrl = PrivateLabelManager.getFAQUrl();
		if (faqUrl != null && faqUrl.length() > 0){
			 if (!PrivateLabelManager.inStoreSystem()) jMenuHelp.add(jMenuHelpOnlineFAQ);
		}
		jMenuHelp.add(JFactory.newJSeparator());

		// Counts the optional Buy and Upload items. A separator goes in before About only if at
		// least one of them was added; with neither, About follows the earlier separator directly.
		int counter = 0;

		jMenuHelpBuyFullVersionNow = JFactory.newJMenuItem(Messages.getString("WindowFrame.BUY"), null,
				new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						jMenuHelpBuyFullVersionNowActionPerformed(e);
					}
				});
		if (PrivateLabelManager.canBuy()){
			jMenuHelp.add(jMenuHelpBuyFullVersionNow);
			counter++;
		}

		jMenuHelpWebUploadPackage = JFactory.newJMenuItem(Messages.getString("WindowFrame.DGL",""), null,
				new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						jMenuHelpWebUploadPackageActionPerformed(e);
					}
				});
		if (PrivateLabelManager.getUseWebUploadOnFail()){
			jMenuHelp.add(jMenuHelpWebUploadPackage);
			counter++;
		}
		
		if (counter > 0) jMenuHelp.add(JFactory.newJSeparator());
		
		jMenuPersonalAboutPersonalCalendar = JFactory.newJMenuItem(Messages.getString("WindowFrame.ABOUT"), null,
				new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						jMenuPersonalAboutPersonalCalendarActionPerformed(e);
					}
				});
		jMenuHelp.add(jMenuPersonalAboutPersonalCalendar);

		// The Debug menu is built only in non-release builds. Its items switch the look and feel
		// or run developer tools against fixed inputs.
		if (!Environment.kReleaseBuild) {
			JMenu jMenuDebug = JFactory.newJMenu("Debug");
			jMenuBar1.add(jMenuDebug);

			// GTK, Napkin and Tonic pass kGTKLF, kNapkinLF and kTonicLF.
			// ChnegeLookAndFeelActionPerformed has no case for these, so they fall to its default
			// branch.
			JMenu jMenuDebugLookAndFeel = JFactory.newJMenu(" & Feel");
			jMenuDebug.add(jMenuDebugLookAndFeel);
			JMenuItem jAlloyLF = JFactory.newJMenuItem("Alloy Look & Feel", null, new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					ChnegeLookAndFeelActionPerformed(kAlloyLF);
				}
			});
			jMenuDebugLookAndFeel.add(jAlloyLF);
			JMenuItem jMetalLF = JFactory.newJMenuItem("Metal Look & Feel", null, new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					ChnegeLookAndFeelActionPerformed(kMetalLF);
				}
			});
			jMenuDebugLookAndFeel.add(jMetalLF);
			JMenuItem jWindowsLF = JFactory.newJMenuItem("Windows Look & Feel", null, new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					ChnegeLookAndFeelActionPerformed(kWindowsLF);
				}
			});
			jMenuDebugLookAndFeel.add(jWindowsLF);
			JMenuItem jGTKLF = JFactory.newJMenuItem("GTK Look & Feel", null, new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					ChnegeLookAndFeelActionPerformed(kGTKLF);
				}
			});
			jMenuDebugLookAndFeel.add(jGTKLF);
			JMenuItem jNapkinLF = JFactory.newJMenuItem("Napkin Look & Feel", null, new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					ChnegeLookAndFeelActionPerformed(kNapkinLF);
				}
			});
			jMenuDebugLookAndFeel.add(jNapkinLF);
			JMenuItem jTonicLF = JFactory.newJMenuItem("Tonic Look & Feel", null, new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					ChnegeLookAndFeelActionPerformed(kTonicLF);
				}
			});
			jMenuDebugLookAndFeel.add(jTonicLF);

			JMenuItem jMenuDebugCraeteVarData = JFactory.newJMenuItem("Create Var Data (temp)", null,
					new ActionListener() {
						public void actionPerformed(ActionEvent e) {
							PDFPrintController.CreateVarData(JFactory.newJFrame());
						}
					});
			jMenuDebug.add(jMenuDebugCraeteVarData);

			JMenuItem jMenuDebugJFileChooser = JFactory.newJMenuItem("JFileChooser", null, new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					JFileChooserActionPerformed();
				}
			});
			jMenuDebug.add(jMenuDebugJFileChooser);

			JMenuItem jMenuDebugLoadImage = JFactory.newJMenuItem("Load Image", null, new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					JLoadImageActionPerformed();
				}
			});
			jMenuDebug.add(jMenuDebugLoadImage);

			JMenuItem jMenuDebugGenerateImaheFiles = JFactory.newJMenuItem("Generate Calendar Image Files", null,
					new ActionListener() {
						public void actionPerformed(ActionEvent e) {
							GenerateImageFilesActionPerformed();
						}
					});
			jMenuDebug.add(jMenuDebugGenerateImaheFiles);

			JMenuItem jMenuDebugProcessCardTemplates = JFactory.newJMenuItem("Process Card Templates", null,
					new ActionListener() {
						public void actionPerformed(ActionEvent e) {
							processCardTemplates(false);
						}
					});
			jMenuDebug.add(jMenuDebugProcessCardTemplates);

			JMenuItem jMenuDebugTestTransparancy = JFactory.newJMenuItem("Test Card Template Transparency", null,
					new ActionListener() {
						public void actionPerformed(ActionEvent e) {
							testCardTemplateTransparency();
						}
					});
			jMenuDebug.add(jMenuDebugTestTransparancy);

			JMenuItem jMenuDebugProcessTraderCardTemplates = JFactory.newJMenuItem("Process Trader Card Templates",
					null, new ActionListener() {
						public void actionPerformed(ActionEvent e) {
							processCardTemplates(true);
						}
					});
			jMenuDebug.add(jMenuDebugProcessTraderCardTemplates);

			JMenuItem jMenuDebugNetworkTest = JFactory.newJMenuItem("Network Test", null, new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					NetworkTest();
				}
			});
			jMenuDebug.add(jMenuDebugNetworkTest);

			JMenuItem jMenuDebugCardXML = JFactory.newJMenuItem("Card XML Test", null, new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					LoadCardFromXML();
				}
			});
			jMenuDebug.add(jMenuDebugCardXML);

			JMenuItem jMenuDebugShowMultifileChooser = JFactory.newJMenuItem("Multi File Chooser", null,
					new ActionListener() {
						public void actionPerformed(ActionEvent e) {
							JMultiFileChooser.selectFiles(null, null, null);
						}
					});
			jMenuDebug.add(jMenuDebugShowMultifileChooser);
		}

		// end new menus

		JToolBar panel = JFactory.newJToolBar();
		panel.setOrientation(JToolBar.HORIZONTAL);
		panel.setRollover(true);
		panel.setOpaque(false);
		panel.setBorder(BorderFactory.createEmptyBorder());
		panel.setLayout(new FlowLayout(FlowLayout.LEFT, 1, 1));
		panel.setFloatable(false);

		jToolBar1.setOpaque(false);
		jToolBar2.setOpaque(false);
		mytoolbar.setOpaque(false);

		jToolBar1.add(panel);
		// The same file serves as the enabled and disabled icon, so the button looks the same when
		// disabled.
		JButton NewButton = createIconButton(Messages.getString("WindowFrame.NEW_BUTTON"), new File(
				"resource/book_add.png"), new File("resource/book_add.png"), new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				NewButtonMouseReleased();
			}
		});

		panel.add(NewButton);

		JButton OpenButton = createIconButton(Messages.getString("WindowFrame.OPEN_BUTTON"), new File(
				"resource/book_edit.png"), new File("resource/book_edit.png"), new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				OpenButtonMouseReleased();
			}
		});

		panel.add(OpenButton);

		JButton SaveButton = createIconButton(Messages.getString("WindowFrame.SAVE_BUTTON"), new File(
				"resource/nsave.png"), new File("resource/save_dis.png"), new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				SaveButtonMouseReleased();

			}
		});

		panel.add(SaveButton);

		JButton PrintButton = createIconButton(Messages.getString("WindowFrame.PRINT_BUTTON"), new File(
				"resource/printer.png"), new File("resource/printer_dis.png"), new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				PrintButtonMouseReleased();
			}
		});

		if (PrivateLabelManager.canPrint())
			panel.add(PrintButton);

		JPanel panel1 = JFactory.newJPanel();
		panel1.setOpaque(false);
		panel1.setLayout(new FlowLayout(FlowLayout.LEFT, 1, 0));
		jToolBar1.add(panel1);

		// Built with its own enabled and disabled icons, but its state is driven only by
		// setUndoMenu.
		UndoButton = createIconButton(Messages.getString("WindowFrame.UNDO_BUTTON"), new File(
				"resource/arrow_undo.png"), new File("resource/arrow_undo_dis.png"), new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				undoButtonMouseReleased();
			}
		});

		mytoolbar.setOpaque(false);
		mytoolbar.setLayout(new GridLayout2(1, 0, 2, 2));
		// Subclasses can override getOrderButton. It is added only when offline or online ordering
		// exists, matching the Send to Print menu item.
		JButton SendToBrideVikButton = getOrderButton();

		if (PrivateLabelManager.hasOfflineOrdering() || PrivateLabelManager.hasOnlineOrdering())
			jToolBar1.add(SendToBrideVikButton);

		// This hook runs before the zoom slider is added, so extra buttons from subclasses appear
		// ahead of the slider in jToolBar1.
		setAddiotnalButtons(jToolBar1);

		fSizeSlider = new JSizeSlider();
		fSizeSlider.setFocusable(false);
		// Wraps the slider with zoom-out and zoom-in icon buttons and their tool tips. The
		// wrapper, not the bare slider, goes into the tool bar.
		jToolBar1.add(fSizeSlider.wrap(true, new File("resource/page_zoom_out.png"),
				Messages.getString("WindowFrame.ZOOM_OUT_BUTTON"), new File("resource/page_zoom_in.png"),
				Messages.getString("WindowFrame.ZOOM_IN_BUTTON")));
		fSizeSlider.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				SizeSliderChanged(e);
			}
		});

		// MyFlowLayout with right alignment keeps both tool bar rows aligned to the right edge of
		// the window.
		jToolBar.setLayout(new BoxLayout(jToolBar, BoxLayout.PAGE_AXIS));
		jToolBar1.setLayout(new MyFlowLayout(FlowLayout.RIGHT, 10, 1, 1));
		jToolBar.add(jToolBar1);

		jToolBar2.setLayout(new MyFlowLayout(FlowLayout.RIGHT, 4, 1, 1));
		jToolBar.add(jToolBar2);

		// The tool bar goes North. The split pane is added later with add(sp), which takes the
		// BorderLayout centre.
		this.getContentPane().setLayout(new BorderLayout(0, 0));
		this.getContentPane().add("North", jToolBar);

		fControlsPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 1, 1));

		// panel 1

		JPanel objectPanel = JFactory.newJPanel();

		objectPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 1, 1));

		// Object control set, registered under key 1: frame width, frame colour, fill colour and
		// corner radius.
		fFrameComboBox2 = new JLineWidthComboBox(0);
		fFrameComboBox2.setToolTipText(Messages.getString("MultiItemCommand.FRAME_WIDTH"));
		objectPanel.add(fFrameComboBox2);
		fFrameComboBox2.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				frameWidthActionPerformed(e);
			}
		});

		Image image = getToolkit().getImage("resource/frame_color.png");

		// Each colour popup reports its choice through a property change. Only events named
		// ColorChange, compared case-insensitively, are passed to the handler, which checks the
		// name again.
		fFrameChooser2 = new JColorChooserPopUp(image, true, this, true);
		objectPanel.add(fFrameChooser2);
		fFrameChooser2.addPropertyChangeListener(new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent e) {
				if (e.getPropertyName().equalsIgnoreCase("ColorChange"))
					frameColorPropertyChanged(e);
			}
		});

		Image image1 = getToolkit().getImage("resource/frame_fill.png");

		fFillChooser2 = new JColorChooserPopUp(image1, true, this, true);
		objectPanel.add(fFillChooser2);
		fFillChooser2.addPropertyChangeListener(new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent e) {
				if (e.getPropertyName().equalsIgnoreCase("ColorChange"))
					fillColorPropertyChanged(e);
			}
		});

		// Each corner slider is wired to the same three handlers. Press creates the pending
		// command, change feeds it the value and release runs it. Moving the slider without a
		// press has no effect, because tempCommand is null then.
		fCornersSlider1 = new MySlider(0, 100, 0);
		fCornersSlider1.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				CornerSliderChanged(e);
			}
		});
		fCornersSlider1.addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				CornerSliderPressed(e);
			}

			@Override
			public void mouseReleased(MouseEvent e) {
				CornerSliderReleased(e);

			}
		});

		ImageIcon cornerIcon = new ImageIcon((getToolkit()).getImage("resource/corner.png"));
		String cornetToolTip = Messages.getString("WindowFrame.ROUND_CORDER_TEXT");

		objectPanel.add(fCornersSlider1.wrap(true, JFactory.newJLabel(cornerIcon,
				SwingConstants.RIGHT, cornetToolTip)));

		objectPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
		// Key 1 matches the class ID that UpdateTools passes to setActiveControls for a single
		// selected object of that class.
		fControlsPanel.addControls(1, SwingTools
				.wrapAtNaturalSize(objectPanel));
		// create textPanel

		JPanel textPanel = JFactory.newJPanel();
		textPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 1, 1));

		// Text control set, registered under key 3: frame width, frame and fill colour, corners,
		// rotation slider, quarter-turn buttons and the text attribute panel.
		fFrameComboBox1 = new JLineWidthComboBox(0);
		fFrameComboBox1.setToolTipText(Messages.getString("MultiItemCommand.FRAME_WIDTH"));
		textPanel.add(fFrameComboBox1);
		fFrameComboBox1.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				frameWidthActionPerformed(e);
			}
		});

		Image image0 = getToolkit().getImage(
				"resource/frame_color.png");

		fFrameChooser1 = new JColorChooserPopUp(image0, true, this, true);
		fFrameChooser1.setToolTipText(Messages.getString("MultiItemCommand.FRAME_COLOR"));
		textPanel.add(fFrameChooser1);
		fFrameChooser1.addPropertyChangeListener(new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent e) {
				if (e.getPropertyName().equalsIgnoreCase("ColorChange"))
					frameColorPropertyChanged(e);
			}
		});

		Image image11 = getToolkit().getImage("resource/frame_fill.png");

		fFillChooser1 = new JColorChooserPopUp(image11, true, this, true);
		fFillChooser1.setToolTipText(Messages.getString("MultiItemCommand.FRAME_FILL"));
		textPanel.add(fFillChooser1);
		fFillChooser1.addPropertyChangeListener(new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent e) {
				if (e.getPropertyName().equalsIgnoreCase("ColorChange"))
					fillColorPropertyChanged(e);
			}
		});

		fCornersSlider2 = new MySlider(0, 100, 0);
		fCornersSlider2.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				CornerSliderChanged(e);
			}
		});
		fCornersSlider2.addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				CornerSliderPressed(e);
			}

			@Override
			public void mouseReleased(MouseEvent e) {
				CornerSliderReleased(e);

			}
		});
		fCornersSlider2.setAlignmentY(Component.TOP_ALIGNMENT);
		JComponent pt1 = fCornersSlider2.wrap(true, JFactory.newJLabel(cornerIcon,
				SwingConstants.RIGHT, cornetToolTip));
		pt1.setAlignmentY(Component.TOP_ALIGNMENT);
		textPanel.add(pt1);

		// Range -180 to 180 with major ticks every 90 degrees, giving tick marks at -180, -90, 0,
		// 90 and 180.
		fRotationSlider2 = new MySlider(-180, 180, 0);
		fRotationSlider2.setMajorTickSpacing(90);
		fRotationSlider2.setAlignmentY(Component.TOP_ALIGNMENT);
		ImageIcon rotaeIcon = new ImageIcon((getToolkit()).getImage("resource/rotate.png"));
		String rotateToolTip = Messages.getString("WindowFrame.ROTATE_SELCTED_TEXT");
		JComponent pt2 = fRotationSlider2.wrap(true, JFactory.newJLabel(rotaeIcon, SwingConstants.RIGHT,
				rotateToolTip));
		pt2.setAlignmentY(Component.TOP_ALIGNMENT);
		textPanel.add(pt2);
		fRotationSlider2.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				RotationSliderChanged(e);
			}
		});
		fRotationSlider2.addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				RotationSliderPressed(e);
			}

			@Override
			public void mouseReleased(MouseEvent e) {
				RotationSliderReleased(e);

			}
		});

		JToolBar textRotateButtonsPanel = JFactory.newJToolBar();

		textRotateButtonsPanel.setFloatable(false);
		textRotateButtonsPanel.setOrientation(JToolBar.HORIZONTAL);
		textRotateButtonsPanel.setRollover(true);
		textRotateButtonsPanel.setOpaque(false);
		textRotateButtonsPanel.setLayout(new FlowLayout(FlowLayout.LEADING, 1, 1));
		textRotateButtonsPanel.setLayout(new FlowLayout(FlowLayout.CENTER, 1, 1));

		textRotateButtonsPanel.setBorder(BorderFactory.createEmptyBorder());

		textPanel.add(textRotateButtonsPanel);
		// The three buttons pass -90, 0 and 90. RotateButtonActionPerformed treats 0 as a reset
		// that undoes the current rotation.
		fTextRotateCCW = createIconButton(Messages.getString("WindowFrame.ROTATE_LEFT_TEXT"), new File(
				"resource/rotateCCW.png"), new File("resource/rotateCCW.png"), new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				RotateButtonActionPerformed(-90);
			}
		});

		textRotateButtonsPanel.add(fTextRotateCCW);

		fTextResetRotation = createIconButton(Messages.getString("WindowFrame.ROTATE_RESET_TEXT"), new File(
				"resource/rotateCancel.png"), new File("resource/rotateCancel.png"), new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				RotateButtonActionPerformed(0);
			}
		});

		textRotateButtonsPanel.add(fTextResetRotation);

		fTextRotateCW = createIconButton(Messages.getString("WindowFrame.ROTATE_RIGHT_TEXT"), new File(
				"resource/rotateCW.png"), new File("resource/rotateCW.png"), new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				RotateButtonActionPerformed(90);
			}
		});

		textRotateButtonsPanel.add(fTextRotateCW);

		// Passes a change on only when getChnageType reports a non-zero change type, so events
		// that change nothing do not reach the page.
		fTextAttributesPanel = new TextAttributesPanel(1, true, this);

		fTextAttributesPanel.addPropertyChangeListener(new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent e) {
				if (TextAttributesPanel.getChnageType(e) != 0)
					textPanelPropertyChanged(e);
			}
		});
		JPanel t2 = JFactory.newJPanel();
		t2.setLayout(new BoxLayout(t2, BoxLayout.PAGE_AXIS));
		t2.add(textPanel);
		t2.add(fTextAttributesPanel);
		// Key 3 matches the text class ID used by UpdateTools.
		fControlsPanel.addControls(3, SwingTools.wrapAtNaturalSize(t2));

		JPanel imagePanel = JFactory.newJPanel();
		imagePanel.setLayout(new BoxLayout(imagePanel, BoxLayout.PAGE_AXIS));

		// Image control set, registered under key 2, in two rows. The top row has frame width,
		// frame colour, corners, rotation and the rotate buttons. The bottom row has resize to
		// fill, zoom, fit to frame, enhancement and fade.
		JPanel imageTop = JFactory.newJPanel();
		imageTop.setLayout(new FlowLayout(FlowLayout.LEFT, 1, 1));

		fFrameComboBox3 = new JLineWidthComboBox(0);
		fFrameComboBox3.setToolTipText(Messages.getString("MultiItemCommand.FRAME_WIDTH"));
		imageTop.add(fFrameComboBox3);
		fFrameComboBox3.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				frameWidthActionPerformed(e);
			}
		});

		Image image01 = getToolkit().getImage("resource/frame_color.png");

		fFrameChooser3 = new JColorChooserPopUp(image01, true, this, true);
		fFrameChooser3.setToolTipText(Messages.getString("MultiItemCommand.FRAME_COLOR"));
		imageTop.add(fFrameChooser3);
		fFrameChooser3.addPropertyChangeListener(new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent e) {
				if (e.getPropertyName().equalsIgnoreCase("ColorChange"))
					frameColorPropertyChanged(e);
			}
		});

		fCornersSlider3 = new MySlider(0, 100, 0);
		fCornersSlider3.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				CornerSliderChanged(e);
			}
		});
		fCornersSlider3.addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				CornerSliderPressed(e);
			}

			@Override
			public void mouseReleased(MouseEvent e) {
				CornerSliderReleased(e);

			}
		});
		imageTop.add(fCornersSlider3.wrap(true, JFactory.newJLabel(cornerIcon,
				SwingConstants.RIGHT, cornetToolTip)));

		fRotationSlider1 = new MySlider(-180, 180, 0);
		fRotationSlider1.setMajorTickSpacing(90);
		imageTop.add(fRotationSlider1.wrap(true, JFactory.newJLabel(rotaeIcon, SwingConstants.RIGHT,
				rotateToolTip)));
		fRotationSlider1.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				RotationSliderChanged(e);
			}
		});
		fRotationSlider1.addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				RotationSliderPressed(e);
			}

			@Override
			public void mouseReleased(MouseEvent e) {
				RotationSliderReleased(e);

			}
		});

		JToolBar rotateButtonsPanel = JFactory.newJToolBar();

		rotateButtonsPanel.setFloatable(false);
		rotateButtonsPanel.setOrientation(JToolBar.HORIZONTAL);
		rotateButtonsPanel.setRollover(true);
		rotateButtonsPanel.setOpaque(false);

		rotateButtonsPanel.setLayout(new FlowLayout(FlowLayout.LEADING, 1, 1));

		rotateButtonsPanel.setBorder(BorderFactory.createEmptyBorder());

		fRotateCCW = createIconButton(Messages.getString("WindowFrame.ROTATE_LEFT_TEXT"), new File(
				"resource/rotateCCW.png"), new File("resource/rotateCCW.png"), new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				RotateButtonActionPerformed(-90);
			}
		});

		rotateButtonsPanel.add(fRotateCCW);

		fResetRotation = createIconButton(Messages.getString("WindowFrame.ROTATE_RESET_TEXT"), new File(
				"resource/rotateCancel.png"), new File("resource/rotateCancel.png"), new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				RotateButtonActionPerformed(0);
			}
		});

		rotateButtonsPanel.add(fResetRotation);

		fRotateCW = createIconButton(Messages.getString("WindowFrame.ROTATE_RIGHT_TEXT"), new File(
				"resource/rotateCW.png"), new File("resource/rotateCW.png"), new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				RotateButtonActionPerformed(90);
			}
		});

		rotateButtonsPanel.add(fRotateCW);
		imageTop.add(SwingTools.wrapAtNaturalSize(rotateButtonsPanel));

		JToolBar imageBottom = JFactory.newJToolBar();

		imageBottom.setOrientation(JToolBar.HORIZONTAL);
		imageBottom.setFloatable(false);
		imageBottom.setRollover(true);
		imageBottom.setOpaque(false);
		imageBottom.setBorder(BorderFactory.createEmptyBorder());
		imageBottom.setLayout(new FlowLayout(FlowLayout.LEFT, 1, 1));
		imageBottom.setMargin(new Insets(0, 0, 0, 0));

		// The handler receives a null event. It casts the selection to SyncImage and asks it to
		// resize to fill.
		fResizeToFill = createIconButton(Messages.getString("WindowFrame.RESIZE_TO_FILL_TEXT"), new File(
				"resource/enlarge.png"), new File("resource/enlarge.png"), new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				jMenuPersonalResizePictureToFillActionPerformed(null);
			}
		});
		imageBottom.add(fResizeToFill);

		// The zoom buttons pass -16 and +16 as the step to the selected drawable's ZoomPressed.
		// Any command it returns is run at once.
		imageZoomOut = createIconButton(Messages.getString("WindowFrame.ZOOM_TEXT_1"), new File(
				"resource/zoomOut.png"), new File("resource/zoomOut_dis.png"), new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				ImageZoomChanged(-16);
			}
		});

		imageBottom.add(imageZoomOut);

		imageZoomIn = createIconButton(Messages.getString("WindowFrame.ZOOM_TEXT_2"), new File(
				"resource/zoomIn.png"), new File("resource/zoomIn_dis.png"), new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				ImageZoomChanged(16);
			}
		});

		imageBottom.add(imageZoomIn);

		resizeImageToFit = createIconButton(Messages.getString("COMMAND_NAME_PICTURE_FIT_FRAME"), new File(
				"resource/fitFrame.png"), new File("resource/fitFrame_dis.png"), new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				ResizeToFitFrameActionPerformed();
			}
		});
		imageBottom.add(resizeImageToFit);

		Image PFCimg = getToolkit().getImage("resource/pfc.png");
		// The toggle is wrapped in a DropDownButton whose popup is the local enhancement option
		// panel, bound to this window and the drawing pane.
		enhancmentOption = new JToggleButton(new ImageIcon(PFCimg));

		enhancmentOption.setToolTipText(Messages.getString("WindowFrame.ENHANCEMENT_TEXT"));
		enhancmentOption.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				jMenuPersonalImageEnhancmentActionPerformed(null);
			}
		});

		LocalEnhancmentOptionPanel enhancmentOptionPanel = new LocalEnhancmentOptionPanel(this,
				getDrawingPane());

		DropDownButton dropDown = new DropDownButton(enhancmentOption, null, GetFrame(),
				enhancmentOptionPanel, enhancmentOptionPanel, DropDownButton.kDropDown);

		imageBottom.add(dropDown);

		fTranparencySlider = new MySlider(0, 100, 0);

		ImageIcon fadeIcon = new ImageIcon((getToolkit()).getImage("resource/fade.png"));
		String fadeToolTip = Messages.getString("WindowFrame.FADE_TEXT");
		imageBottom.add(fTranparencySlider.wrap(true, JFactory.newJLabel(fadeIcon, SwingConstants.RIGHT,
				fadeToolTip)));
		fTranparencySlider.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				TranparencySliderChanged(e);
			}
		});
		fTranparencySlider.addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				TranparencySliderPressed(e);
			}

			@Override
			public void mouseReleased(MouseEvent e) {
				TranparencySliderReleased(e);

			}
		});

		// add to figure panel
		imagePanel.add(imageTop);
		imagePanel.add(imageBottom);
		// Key 2 is the class ID that updateMenus treats as an image, so an image selection shows
		// this set.
		fControlsPanel.addControls(2, SwingTools
				.wrapAtNaturalSize(imagePanel));

		// multiple selection frame

		JPanel multipleSeelctionhPanel = JFactory.newJPanel();
		// Multiple-selection control set, registered under key 100: frame width, frame and fill
		// colour, six alignment buttons and a text attribute panel.
		multipleSeelctionhPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 1, 1));

		fFrameComboBox4 = new JLineWidthComboBox(0);
		fFrameComboBox4.setToolTipText(Messages.getString("MultiItemCommand.FRAME_WIDTH"));
		multipleSeelctionhPanel.add(fFrameComboBox4);
		fFrameComboBox4.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				frameWidthActionPerformed(e);
			}
		});

		Image image02 = getToolkit().getImage("resource/frame_color.png");

		fFrameChooser4 = new JColorChooserPopUp(image02, true, this, true);
		fFrameChooser4.setToolTipText(Messages.getString("MultiItemCommand.FRAME_COLOR"));
		multipleSeelctionhPanel.add(fFrameChooser4);
		fFrameChooser4.addPropertyChangeListener(new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent e) {
				if (e.getPropertyName().equalsIgnoreCase("ColorChange"))
					frameColorPropertyChanged(e);
			}
		});

		Image image12 = getToolkit().getImage("resource/frame_fill.png");

		fFillChooser4 = new JColorChooserPopUp(image12, true, this, true);
		fFillChooser4.setToolTipText(Messages.getString("MultiItemCommand.FRAME_FILL"));
		multipleSeelctionhPanel.add(fFillChooser4);
		fFillChooser4.addPropertyChangeListener(new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent e) {
				if (e.getPropertyName().equalsIgnoreCase("ColorChange"))
					fillColorPropertyChanged(e);
			}
		});

		JLabel justText = JFactory.newJLabel(Messages.getString("WindowFrame.ALIGHT"),
				SwingConstants.CENTER);

		multipleSeelctionhPanel.add(justText);

		JToolBar jusButtonsPanel = JFactory.newJToolBar();
		jusButtonsPanel.setOrientation(JToolBar.HORIZONTAL);
		jusButtonsPanel.setRollover(true);
		jusButtonsPanel.setOpaque(false);
		jusButtonsPanel.setBorder(BorderFactory.createEmptyBorder());
		jusButtonsPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 1, 1));
		jusButtonsPanel.setFloatable(false);
		jusButtonsPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
		multipleSeelctionhPanel.add(jusButtonsPanel);

		// Each alignment button passes a DragCommand edge or centre constant to
		// JustifyMultipleSelectionButtonActionPerformed. Reusing the local variable does not
		// affect the buttons already added.
		JButton justButton = createIconButton(Messages.getString("WindowFrame.LEFT_ALLIGHN"), new File(
				"resource/shape_align_left.png"), new File("resource/shape_align_left.png"),
				new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						JustifyMultipleSelectionButtonActionPerformed(DragCommand.kLeftEdge);
					}
				});
		jusButtonsPanel.add(justButton);

		justButton = createIconButton(Messages.getString("WindowFrame.RIGHT_ALLIGHN"), new File(
				"resource/shape_align_right.png"), new File("resource/shape_align_right.png"),
				new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						JustifyMultipleSelectionButtonActionPerformed(DragCommand.kRightEdge);
					}
				});
		jusButtonsPanel.add(justButton);

		justButton = createIconButton(Messages.getString("WindowFrame.CENTER_H_ALLIGHN"), new File(
				"resource/shape_align_hor_center.png"), new File("resource/shape_align_hor_center.png"),
				new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						JustifyMultipleSelectionButtonActionPerformed(DragCommand.kVericalCeneter);
					}
				});
		jusButtonsPanel.add(justButton);

		justButton = createIconButton(Messages.getString("WindowFrame.CENTER_V_ALLIGHN"), new File(
				"resource/shape_align_vert_center.png"), new File(
				"resource/shape_align_vert_center.png"), new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				JustifyMultipleSelectionButtonActionPerformed(DragCommand.kHorizonthalCeneter);
			}
		});
		jusButtonsPanel.add(justButton);

		justButton = createIconButton(Messages.getString("WindowFrame.TOP_ALLIGHN"), new File(
				"resource/shape_align_top.png"), new File("resource/shape_align_top.png"),
				new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						JustifyMultipleSelectionButtonActionPerformed(DragCommand.kToptEdge);
					}
				});
		jusButtonsPanel.add(justButton);

		justButton = createIconButton(Messages.getString("WindowFrame.BOTTOM_ALLIGHN"), new File(
				"resource/shape_align_bottom.png"), new File("resource/shape_align_bottom.png"),
				new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						JustifyMultipleSelectionButtonActionPerformed(DragCommand.kBottomEdge);
					}
				});

		jusButtonsPanel.add(justButton);

		fTextAttributesPanel2 = new TextAttributesPanel(1, true, this);
		fTextAttributesPanel2.addPropertyChangeListener(new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent e) {
				if (TextAttributesPanel.getChnageType(e) != 0)
					textPanelPropertyChanged(e);
			}
		});
		JPanel m2 = JFactory.newJPanel();
		m2.setLayout(new BoxLayout(m2, BoxLayout.PAGE_AXIS));
		m2.add(multipleSeelctionhPanel);
		m2.add(fTextAttributesPanel2);

		// UpdateTools selects key 100 whenever more than one template object is selected, whatever
		// their classes.
		fControlsPanel.addControls(100, SwingTools
				.wrapAtNaturalSize(m2));

		// mini -month

		JPanel miniMonthPanel = JFactory.newJPanel();

		miniMonthPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 1, 1));

		fTextAttributesPanel3 = new TextAttributesPanel(1, true, this);
		fTextAttributesPanel3.addPropertyChangeListener(new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent e) {
				if (TextAttributesPanel.getChnageType(e) != 0)
					textPanelPropertyChanged(e);
			}
		});
		fFrameComboBox5 = new JLineWidthComboBox(0);
		miniMonthPanel.add(fFrameComboBox5);
		fFrameComboBox5.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				frameWidthActionPerformed(e);
			}
		});

		Image image03 = getToolkit().getImage("resource/frame_color.png");

		fFrameChooser5 = new JColorChooserPopUp(image03, true, this, true);
		fFrameChooser5.setToolTipText(Messages.getString("MultiItemCommand.FRAME_COLOR"));
		miniMonthPanel.add(fFrameChooser5);
		fFrameChooser5.addPropertyChangeListener(new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent e) {
				if (e.getPropertyName().equalsIgnoreCase("ColorChange"))
					frameColorPropertyChanged(e);
			}
		});

		Image image13 = getToolkit().getImage("resource/frame_fill.png");

		fFillChooser5 = new JColorChooserPopUp(image13, true, this, true);
		fFillChooser5.setToolTipText(Messages.getString("MultiItemCommand.FRAME_FILL"));
		miniMonthPanel.add(fFillChooser5);
		fFillChooser5.addPropertyChangeListener(new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent e) {
				if (e.getPropertyName().equalsIgnoreCase("ColorChange"))
					fillColorPropertyChanged(e);
			}
		});
		fCornersSlider4 = new MySlider(0, 100, 0);
		fCornersSlider4.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				CornerSliderChanged(e);
			}
		});
		fCornersSlider4.addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				CornerSliderPressed(e);
			}

			@Override
			public void mouseReleased(MouseEvent e) {
				CornerSliderReleased(e);

			}
		});
		miniMonthPanel.add(fCornersSlider4.wrap(true, JFactory.newJLabel(cornerIcon,
				SwingConstants.RIGHT, cornetToolTip)));

		// The Settings button opens the mini-month preferences of the selection. It uses the same
		// handler as the Personalize menu item and passes a null event.
		JButton settings = JFactory.newJButton(Messages.getString("WindowFrame.SETTINGS"),
				new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						jMenuPersonalChangeMiniMonthActionPerformed(null);
					}
				});

		settings.setAlignmentX(JButton.CENTER_ALIGNMENT);
		miniMonthPanel.add(settings);

		JPanel mm2 = JFactory.newJPanel();
		mm2.setLayout(new BoxLayout(mm2, BoxLayout.PAGE_AXIS));
		mm2.add(miniMonthPanel);
		mm2.add(fTextAttributesPanel3);

		// Key 5 matches the mini-month class ID for a real thumbnail. A mini month that is not a
		// real thumbnail selects key 4 instead.
		fControlsPanel.addControls(5, SwingTools
				.wrapAtNaturalSize(mm2));

		// end Controls Section
		JPanel p = JFactory.newJPanel();
		p.setLayout(new BorderLayout());

		JPanel toolBar3 = JFactory.newJPanel();

		toolBar3.setLayout(new BoxLayout(toolBar3, BoxLayout.PAGE_AXIS));
		p.add(toolBar3, BorderLayout.NORTH);

		// If any of the four images fails to load, the exception is dropped. cursors then stays
		// null, and the cursor row is left out of the left panel.
		try {
			Image[] buttonImages = new Image[4];

			buttonImages[kArrowCursor] = Imaging.getBufferedImage(new File("resource/cursor.png"));

			buttonImages[kAddIamgeCursor] = Imaging.getBufferedImage(new File(
					"resource/picture_add.png"));
			buttonImages[kAddTextCursor] = Imaging.getBufferedImage(new File(
					"resource/caption_add.png"));
			buttonImages[kAddGraphicsCursor] = Imaging.getBufferedImage(new File(
					"resource/frame_add.png"));

			String[] toolTips = { Messages.getString("WindowFrame.MOVE"),
					Messages.getString("MENU_COMMAND_ADD_IMAGE"), Messages.getString("MENU_COMMAND_ADD_TEXT"),
					Messages.getString("MENU_COMMAND_ADD_GRAPHICS") };
			// The panel starts with the arrow button selected at 16 by 16 pixels. The array order
			// must follow the k*Cursor indexes.
			cursors = new ButtonPanel("cursor buttons", buttonImages, kArrowCursor, new Dimension(16, 16),
					toolTips);

			cursors.setLayout(new FlowLayout(FlowLayout.CENTER, 2, 1));
			cursors.addActionListener(kArrowCursor, new ActionListener() {
				public void actionPerformed(ActionEvent ae) {
					ArrowCursorButtonMouseReleased();
				}
			});
			cursors.addActionListener(kAddIamgeCursor, new ActionListener() {
				public void actionPerformed(ActionEvent ae) {
					ImageCursotButtonMouseReleased();
				}
			});
			cursors.addActionListener(kAddTextCursor, new ActionListener() {
				public void actionPerformed(ActionEvent ae) {
					TextCursotButtonMouseReleased();
				}
			});
			cursors.addActionListener(kAddGraphicsCursor, new ActionListener() {
				public void actionPerformed(ActionEvent ae) {
					GraphicsCursotButtonMouseReleased();
				}
			});

			toolBar3.add(cursors);
		} catch (Exception e) {

		}

		// The left tab pane is kept at least 144 by 144 pixels. It uses the menu font when the
		// look and feel defines one.
		tpLeft = JFactory.newJTabbedPane();

		tpLeft.setMinimumSize(new Dimension(144, 144));
		tpLeft.setTabPlacement(JTabbedPane.TOP);
		tpLeft.setTabLayoutPolicy(JTabbedPane.WRAP_TAB_LAYOUT);
		Font f = javax.swing.UIManager.getFont("Menu.font");
		if (f != null)
			tpLeft.setFont(f);

		// fUpdateList is already non-null here, because instance field initializers run before the
		// constructor body continues after super().
		fImageListPanel = new JImageListPanel(fUpdateList, "resource/asterisk.png", true, false,
				JList.HORIZONTAL_WRAP, true, null,true);
		fImageListPanel.setZoomViewSize(new Dimension(128, 128));
		fImageListPanel.setAutoRotate(true);
		fImageListPanel.setParentFrame(this);
		fImageListPanel.configureButtons(UIItems.getResourceDir());

		tpLeft.addTab(Messages.getString("WindowFrame.IMAGES"), null, fImageListPanel);

		tpLeft.setSelectedIndex(0);

		// Maps each clip art folder name to a display name. The message key is ChooserDialog plus
		// the folder name with spaces removed. When no message exists, the folder name itself is
		// used, so a folder named Sea Life looks up ChooserDialog.SeaLife.
		HashMap clipArtNamesMap = new HashMap();
		File clipArtFolder = Environment.getClipArtFolder();
		File[] folders = clipArtFolder.listFiles();
		for (int i = 0; i < folders.length; i++) {
			String categoryName = Messages.getStringWithDefault("ChooserDialog."
					+ folders[i].getName().replaceAll(" ", ""), folders[i].getName());
			clipArtNamesMap.put(folders[i].getName(), categoryName);
		}

		JTabbedPane clipArt = new JClipArtPanel(clipArtFolder, clipArtNamesMap,
				JTabbedPane.TOP, JList.HORIZONTAL_WRAP);

		tpLeft.addTab(Messages.getString("WindowFrame.CLIP_ART"), clipArt);

		p.add(tpLeft);

		JPanel rightPanle = JFactory.newJPanel();
		rightPanle.setLayout(new BoxLayout(rightPanle, BoxLayout.PAGE_AXIS));

		rightPanle.add(SwingTools.wrapWithInset(SwingTools.wrapAtNaturalSize(mytoolbar), 4));

		TitledBorder title = BorderFactory.createTitledBorder(BorderFactory
				.createEtchedBorder(EtchedBorder.LOWERED), Messages.getString("WindowFrame.PAGES"));
		title.setTitleJustification(TitledBorder.LEFT);
		fPageListPanel.setBorder(title);
		// Called once the page list exists. With an empty queue at this point, the worker starts,
		// finds nothing and clears pageUpdatingTherad before ending.
		startUpdatingProcess();
		rightPanle.add(fPageListPanel);

		// The outer split puts tools and tabs on the left and sp1 on the right. sp1 holds the
		// controls and drawing scroll pane on its left and the page list on its right. Its resize
		// weight of 1.0 gives all extra width to the drawing side.
		final JSplitPane sp = JFactory.newJSplitPane(JSplitPane.HORIZONTAL_SPLIT);

		sp.setLeftComponent(p);

		JSplitPane sp1 = JFactory.newJSplitPane(JSplitPane.HORIZONTAL_SPLIT);
		sp1.setResizeWeight(1.0);
		sp.setRightComponent(sp1);

		sp1.setRightComponent(rightPanle);
		// Every resize of the window resets sp1 to its preferred sizes, so the page list keeps its
		// natural width. Errors are logged and do not escape the event.
		addComponentListener(new ComponentAdapter() {
			@Override
			public void componentResized(ComponentEvent e) {
				try {
					sp1.resetToPreferredSizes();
				} catch (Throwable t) {
					Debug.debug(t);

				}

			}
		});

		JPanel mpanel = JFactory.newJPanel();
		mpanel.setLayout(new BorderLayout(1, 1));
		JComponent tpnl = SwingTools.wrapAtNaturalSize(fControlsPanel);
		tpnl.setLayout(new FlowLayout(FlowLayout.LEFT, 1, 1));
		mpanel.add(tpnl, BorderLayout.PAGE_START);
		mpanel.add(jScrollPane1, BorderLayout.CENTER);
		sp1.setLeftComponent(mpanel);

		getContentPane().add(sp);
		this.setJMenuBar(jMenuBar1);
		// Placeholder title. SetWindowTitle replaces it with getWindowTitle.
		this.setTitle("Calendar.CalFrame");

		addComponentListener(new ComponentAdapter() {
			@Override
			public void componentResized(ComponentEvent e) {
				try {
					thisComponentResized(e);
				} catch (Throwable t) {
					Debug.debug(t);

				}

			}
		});
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				try {
					thisWindowClosing(e);
				} catch (Throwable t) {
					Debug.debug(t);

				}

			}
		});
		addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {
				try {
					thisKeyPressed(e);
				} catch (Throwable t) {
					Debug.debug(t);

				}
			}
		});
		// The dispatcher is global to the application. It reacts only to KEY_PRESSED, and its
		// result tells the focus manager whether the key was used, so handled keys do not reach
		// the focused component. thisKeyPressed checks isActive to ignore other windows.
		DefaultKeyboardFocusManager.getCurrentKeyboardFocusManager().addKeyEventDispatcher(
				fKeyDispatcher = new KeyEventDispatcher() {
					public boolean dispatchKeyEvent(KeyEvent e) {
						try {
							if (e.getID() != KeyEvent.KEY_PRESSED)
								return false;
							return thisKeyPressed(e);
						} catch (Throwable t) {
							Debug.debug(t);

						}
						return false;
					}
				});

		// Porting assigns the platform's shortcut modifier to each item. Delete uses the
		// platform's own delete key rather than a letter.
		Porting.getPorting().initJMenuItem(jMenuFileNewCalendar, KeyEvent.VK_N);
		Porting.getPorting().initJMenuItem(jMenuFileOpen, KeyEvent.VK_O);
		Porting.getPorting().initJMenuItem(jMenuFileSave, KeyEvent.VK_S);
		Porting.getPorting().initJMenuItem(jMenuFilePrint, KeyEvent.VK_P);

		Porting.getPorting().initJMenuItem(jMenuEditUndo, KeyEvent.VK_Z);
		Porting.getPorting().initJMenuItem(jMenuEditRedo, KeyEvent.VK_R);
		Porting.getPorting().initJMenuItem(jMenuEditCut, KeyEvent.VK_X);
		Porting.getPorting().initJMenuItem(jMenuEditCopy, KeyEvent.VK_C);
		Porting.getPorting().initJMenuItem(jMenuEditPaste, KeyEvent.VK_V);
		Porting.getPorting().initJMenuItem(jMenuEditDuplicate, KeyEvent.VK_D);

		Porting.getPorting().initJMenuItem(jMenuEditDelete, Porting.getPorting().getDeleteKey());

		restorePtrefs();
	}

	/**
	 * Adds a roll-over effect: on entry an enabled button paints its border and gets a light blue
	 * background, and on exit the border is hidden again. The background is not reset on exit.
	 */
	public static void customize(AbstractButton ibutton) {

		MouseAdapter rollOverAdapter = new MouseAdapter() {
			public void mouseEntered(MouseEvent e) {
				AbstractButton button = (AbstractButton) e.getSource();
				if (button.isEnabled()) {
					button.setBorderPainted(true);
					button.setBackground(new Color(201, 214, 249));
				}
			}

			public void mouseExited(MouseEvent e) {
				AbstractButton button = (AbstractButton) e.getSource();
				if (button.isEnabled()) {
					button.setBorderPainted(false);
				}
			}
		};

		ibutton.addMouseListener(rollOverAdapter);

	}

	/**
	 * Shared setup for icon and toggle buttons: action, tool tip, transparent content area, a
	 * 1-pixel margin, no focus ring and the platform's roll-over style.
	 */
	public static void configuteButton(AbstractButton button, String toolTiptext, ActionListener action) {

		button.addActionListener(action);
		button.setToolTipText(toolTiptext);
		button.setContentAreaFilled(false);
		button.setOpaque(false);

		button.setMargin(new Insets(1, 1, 1, 1));
		button.setFocusPainted(false);
		Porting.getPorting().setToolbarButtonsRollOver(button);

	}

	/**
	 * Icon files are resolved to absolute paths, so relative resource paths depend on the working
	 * directory of the process.
	 */
	public static JToggleButton createToggleButton(String toolTiptext, File icon, File disIcon,
			ActionListener action) {
		JToggleButton button = new JToggleButton();

		button.setIcon(new ImageIcon(icon.getAbsolutePath()));
		button.setText("");
		button.setDisabledIcon(new ImageIcon(disIcon.getAbsolutePath()));

		configuteButton(button, toolTiptext, action);

		return button;
	}

	/**
	 * The text toggle starts selected and uses the menu font when the look and feel provides one.
	 */
	public static JToggleButton createToggleButton(String toolTiptext,String text, ActionListener action) {
		JToggleButton button = new JToggleButton(text,true);

		Font f = javax.swing.UIManager.getFont("Menu.font");
		if (f != null)
			button.setFont(f);		
		
		configuteButton(button, toolTiptext, action);

		return button;
	}	
	
	/**
	 * The enabled and disabled icons come from separate files. Callers that pass the same file get
	 * the same look in both states.
	 */
	public static JButton createIconButton(String toolTiptext, File icon, File disIcon, ActionListener action) {
		JButton button = JFactory.newJButton();

		button.setIcon(new ImageIcon(icon.getAbsolutePath()));
		button.setDisabledIcon(new ImageIcon(disIcon.getAbsolutePath()));
		button.setText("");

		configuteButton(button, toolTiptext, action);

		return button;
	}

	public static JButton createTextButton(String text, ActionListener action) {
		return createTextButton(text,null,action);
	}


	/**
	 * Text buttons use padding of 1 pixel vertically and 2 horizontally, a light grey background
	 * set through Porting, the platform tool bar border, dark blue text and the menu font when
	 * available.
	 */
	public static JButton createTextButton(String text, String toolTip, ActionListener action) {

		JButton button = JFactory.newJButton(text, null, null, toolTip, null ,action,
				new Insets(1, 2, 1, 2));
		Porting.getPorting().setButtonBackground(button, new Color(240, 240, 240));
		Porting.getPorting().setToolbarButtonsBorder(button);

		button.setForeground(new Color(39, 64, 139));

		Font f = javax.swing.UIManager.getFont("Menu.font");
		if (f != null)
			button.setFont(f);

		return button;
	}

	@Override
	public JButton getOrderButton() {
		// In the in-store system the tool tip gets a single space in place of the partner
		// sentence. Otherwise the partner name is formatted into the SEND_TO_PRINT_1 message, and
		// the result fills the SEND_TO_PRINT tool tip.
		String sendToprint;
		if (PrivateLabelManager.inStoreSystem())
			sendToprint = " ";
			else 
			sendToprint = Messages.getString("WindowFrame.SEND_TO_PRINT_1", PrivateLabelManager.getPartnerName());
			
			JButton sendToBrideVikButton = createTextButton(PrivateLabelManager.getSendToText(),
					Messages.getString("WindowFrame.SEND_TO_PRINT", sendToprint),
					new ActionListener() {
						// Any error thrown while sending is logged, so it does not escape the
						// button's event handler.
						public void actionPerformed(ActionEvent e) {
							try {
								SendToBrideVikButtonActionPerformed(e);
							} catch (Throwable t) {
								Debug.debug(t);
								
							}
						}
					});
			
			sendToBrideVikButton.setIcon(new ImageIcon(
					(getToolkit()).getImage("resource/bullet_go.png")));
			
			return sendToBrideVikButton;
	}

	/**
	 * allows derive classes to addmore buttons.
	 * 
	 * @param toolBar
	 */
	public void setAddiotnalButtons(JPanel toolBar) {
		// The default extra button is the wizard. Errors from the abstract
		// FastTrackButtonActionPerformed are caught and logged.
		JButton FastTrackButton = createTextButton(Messages.getString("WindowFrame.WIZARD"),
				Messages.getString("WindowFrame.WIZARD_TEXT"), new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						try {
							FastTrackButtonActionPerformed(e);
						} catch (Throwable t) {
							Debug.debug(t);

						}
					}
				});
		FastTrackButton.setIcon(new ImageIcon(
				(getToolkit()).getImage("resource/wand.png")));
		toolBar.add(FastTrackButton);
	}

	/**
	 * These are final instance fields with constant initializers, so they count as constant
	 * expressions and can serve as case labels in ChnegeLookAndFeelActionPerformed.
	 */
	public final int kAlloyLF = 1;
	public final int kMetalLF = 2;
	public final int kWindowsLF = 3;
	public final int kGTKLF = 4;
	public final int kNapkinLF = 5;
	public final int kTonicLF = 6;

	/**
	 * Only Alloy, Metal and Windows have cases. Any other value, including 4, 5 and 6, falls to
	 * the default branch and installs Alloy. Only this window's component tree is refreshed, and
	 * failures such as an unsupported look and feel are logged.
	 */
	public void ChnegeLookAndFeelActionPerformed(int type) {
		try {
			LookAndFeel lf = null;
			switch (type) {
			case kAlloyLF:
				lf = new AlloyLookAndFeel();
				break;
			case kMetalLF:
				lf = new MetalLookAndFeel();
				break;
			case kWindowsLF:
				lf = new WindowsLookAndFeel();
				break;
			default:
				lf = new AlloyLookAndFeel();
				break;
			}

			UIManager.setLookAndFeel(lf);

			SwingUtilities.updateComponentTreeUI(this);
		} catch (Exception e) {
			Debug.debug(e);
		}
	}

	/**
	 * Debug Mrthods
	 */

	public void JFileChooserActionPerformed() {
		JFileChooser chooser = new JFileChooser();

		chooser.showOpenDialog(this);
	}

	private void processCardTemplates(boolean traderCards) {
		CardTemplateChooserDialog.processCardTemplates(traderCards);
	}

	/**
	 * Reads the transparent-content bounds of one fixed test image at a 504 by 504 target size and
	 * writes the file name and rectangle to the debug log.
	 */
	private void testCardTemplateTransparency() {
		File f = new File("E:/testframes/baby_boy.png");
		Rectangle r = ImageUtils.GetTranparancyBounds(f.getAbsoluteFile(), new Dimension(504, 504));
		Debug.debug(f.getName() + " " + r.toString());
	}

	private void NetworkTest() {
	}

	private void LoadCardFromXML() {
	}

	public void JLoadImageActionPerformed() {
		TestImageLoad dialog = new TestImageLoad(this);
		dialog.setVisible(true);
	}

	/**
	 * Creates one calendar frame for each template, year and resolution: 12 templates times 16
	 * years times 1 resolution gives 192 frames. Each frame exports its pages, and its map is
	 * stored under a key such as baby.txt_2010_72. The map file is saved at the end.
	 */
	public void GenerateImageFilesActionPerformed() {

		String[] templates = { "lp-plain.txt", "friends.txt", "patriotic.txt", "celebration.txt", "vacation.txt",
				"baby.txt", "dp-plain.txt", "dp-friends.txt", "dp-patriotic.txt", "dp-celebration.txt",
				"dp-vacation.txt", "dp-baby.txt", };

		int[] years = { 2005, 2006, 2007, 2008, 2009, 2010, 2011, 2012, 2013, 2014, 2015, 2016, 2017, 2018, 2019, 2020, };

		int dpi[] = { 72 };

		File baseFolder = new File("E:\\", "templates_image");
		MySettings prop = MySettings.factoryMethod();
		try {

			// The base folder and each template folder are deleted and recreated first, so no
			// images from a previous run remain.
			if (baseFolder.exists())
				new MyFileSystem().delete(baseFolder);
			baseFolder.mkdir();

			// UI is switched off during the run and switched back on in the finally block, even
			// when an export fails.
			Application.setShowUI(false);

			for (int i = 0; i < templates.length; i++) {
				File catBaseFolder = new File(baseFolder, templates[i]);
				if (catBaseFolder.exists())
					new MyFileSystem().delete(catBaseFolder);
				catBaseFolder.mkdir();

				for (int j = 0; j < years.length; j++) {
					for (int k = 0; k < dpi.length; k++) {
						String templateName = templates[i];
						int year = years[j];
						Environment env = new Environment(new DebugFile(Environment.getAppDataFolder(), templateName),
								year, new DebugFile(Environment.getAppDataFolder(), "Y" + year + ".txt"),
								new Vector(5), CalendarMgr.kSunday + CalendarMgr.kSaturday);
						CalFrame aFrame = (CalFrame) BaseFrame.factoryMethod(kCalendarFrame,
								(BaseApplication) (BaseApplication.getApplication()), env);

						try {
						aFrame.setVisible(true);
						Map myMap = aFrame.exportTemplateImages(catBaseFolder, dpi[k]);
						prop.put(templateName + "_" + year + "_" + dpi[k], myMap);
						} finally {
							aFrame.setVisible(false);
							aFrame.dispose();
						}

					}
				}
			}
			prop.save(new File(baseFolder, "tempate.xml"));
		} catch (Exception e) {
			JOptionPane.showMessageDialog(this, "Error exporting screen shots");
			return;
		} finally {
			// allow app to finish
			Application.setShowUI(true);
			ExporrtUtils.SetSpecialPNGExport(false);
			SwingTools.showMessageDialog(this, "Done exporting");
		}

	}

	// assume this frame is pointing to the desired temlplate/year
	// base folder exists

	// returns properties table of info for png export from calendar

	public Map exportTemplateImages(File baseFolder, int dpi) throws Exception {

		// The year is parsed from the calendar's year string, so a non-numeric value throws
		// NumberFormatException to the caller.
		String templateName = getDrawingPane().GetTemplate().GetFileName().getName();
		int year = Integer.parseInt(getDrawingPane().GetCalendar().CalendarYear());

		ExporrtUtils.SetSpecialPNGExport(true);

		// Page dumps are scaled relative to 72 dpi: a dpi of 72 gives 1.0, and 144 gives 2.0.
		double useSacle = dpi / 72f;

		ExporrtUtils.SetScale(useSacle);

		MySettings prop = MySettings.factoryMethod();
		prop.put("Name", templateName);
		prop.put("Year", year);
		// Records double when the template puts more than one page on a sheet, and single
		// otherwise.
		prop.put("SheetType", getDrawingPane().GetTemplate().GetPagesPerSheet() > 1 ? "double" : "single");

		// The output folder is named template_year_dpi. It is deleted and recreated, so a repeated
		// export replaces earlier files.
		File folder = new File(baseFolder, templateName + "_" + year + "_" + dpi);

		new MyFileSystem().delete(folder);

		folder.mkdirs();
		prop.put("Folder", folder.getName());
		prop.put("dpi", dpi);
		MySettings pageList = MySettings.factoryMethod();
		// Index -1 is the cover and 0 to 11 are the months, so 13 images are written, named cover
		// and page_1 to page_12. A double-page template writes a fourteenth image, topPage, at
		// index 0.
		for (int i = -1; i < 12; i++) {

			// special case for double pages
			if (getDrawingPane().GetTemplate().GetPagesPerSheet() > 1 && i == 0) {

				// This branch casts the drawing pane to MonthCanvas for the four-argument dump. It
				// records the image size only for the top page.
				MySettings pageInfo = MySettings.factoryMethod();
				ExporrtUtils.setExportMap(pageInfo); // export config information to map

				BufferedImage bi = ((MonthCanvas) getDrawingPane()).getScreenDump(i, false, useSacle, false);

				File theFile = new DebugFile(folder, "topPage.png");
				System.out.println("Creating page: " + theFile.getAbsolutePath());
				byte[] png = Imaging.writeImageToPNGByteArray(bi);
				FileOutputStream stream = new FileOutputStream(theFile);
				try {
					stream.write(png);
				} finally {
					stream.close();
				}
				pageInfo.put("imageSize", new Point(bi.getWidth(), bi.getHeight()));
				pageInfo.put("topPage", theFile.getName());

				pageList.put("topPage", pageInfo);
			}

			// A fresh map is installed with setExportMap before each dump, so what the export
			// records stays separate for each page.
			MySettings pageInfo = MySettings.factoryMethod();
			ExporrtUtils.setExportMap(pageInfo); // export config information to map

			BufferedImage bi = getDrawingPane().getScreenDump(i, false, useSacle);
			String name = (i < 0) ? "cover" : "page_" + (i + 1);
			File theFile = new DebugFile(folder, name + ".png");
			System.out.println("Creating page: " + theFile.getAbsolutePath());
			byte[] png = Imaging.writeImageToPNGByteArray(bi);
			FileOutputStream stream = new FileOutputStream(theFile);
			try {
				stream.write(png);
			} finally {
				stream.close();
			}
			pageInfo.put(name, theFile.getName());

			pageList.put(name, pageInfo);
		}
		prop.put("pages", pageList);

		// The flag is cleared only on normal return. When an exception is thrown, the caller is
		// expected to reset it, as GenerateImageFilesActionPerformed does in its finally block.
		ExporrtUtils.SetSpecialPNGExport(false);

		return prop;
	}

	/**
	 * The window's menu bar. Type 2 is the bar a host application shows, which starts projects
	 * itself: New and Exit leave the File menu (for the life of this window).
	 */
	public JMenuBar getMenuBar(int menuType) {
		if (menuType == 2) {
			jMenuFile.remove(jMenuFileNew);
			if (jMenuFileExit != null)
				jMenuFile.remove(jMenuFileExit);
		}
		return jMenuBar1;
	}

	// Kept so dispose can remove it; the focus manager would otherwise hold every closed frame.
	private KeyEventDispatcher fKeyDispatcher;

	/**
	 * Removes the global key dispatcher before disposing the window, then clears the field so a
	 * second dispose does nothing extra.
	 */
	public void dispose() {
		if (fKeyDispatcher != null) {
			DefaultKeyboardFocusManager.getCurrentKeyboardFocusManager().removeKeyEventDispatcher(fKeyDispatcher);
			fKeyDispatcher = null;
		}
		super.dispose();

	}

	/**
	 * Used by the New tool bar button to open a new window of the same kind as this one.
	 */
	public abstract int getFrameType();

	public JScrollPane getScrollPane() {
		return jScrollPane1;
	}

	public void SetWindowTitle() {
		this.setTitle(getWindowTitle());
	}

	public void jMenuFileCloseActionPerformed(ActionEvent e) {
		fApplication.CloseFrame(this);
	}

	public void jMenuFileSaveActionPerformed(ActionEvent e) {
		performSave(false);
	}

	/**
	 * Before the base save writes the file, each page thumbnail is stored in the table of contents
	 * under the current file. An untitled document has no fFile yet, so on its first save the
	 * thumbnails go under the file passed in.
	 */
	public File actualSave(File file) {
		File theFile = (fFile == null) ? file : fFile;
		for (int i = 0; i < fPageListPanel.ellemntCount(); i++)
			Application.getToc().setThumbnail(theFile, fPageListPanel.getImage(i), i);

		return super.actualSave(file);
	}

	public void jMenuFileSaveAsActionPerformed(ActionEvent e) {
		performSave(true);
	}

	public void jMenuFileOpenActionPerformed(Component c) {
		fApplication.newFrameFromFile(c, " ");
	}

	/**
	 * Without an undo entry the menu shows the plain Undo label, disabled. With one, it shows the
	 * command's undo text and is enabled only when CanUndo allows. Redo follows the same pattern
	 * with canRedo.
	 */
	public void setUndoMenu() {
		if (!hasUndo()) {
			jMenuEditUndo.setLabel(Messages.getString("WindowFrame.PLAIN_UNDO"));
			jMenuEditUndo.setEnabled(false);
			UndoButton.setEnabled(false);
		} else {
			jMenuEditUndo.setLabel(getUndoString());
			jMenuEditUndo.setEnabled(CanUndo());
			UndoButton.setEnabled(true);
		}

		if (!hasRedo()) {
			jMenuEditRedo.setLabel(Messages.getString("WindowFrame.PLAIN_REDO"));
			jMenuEditRedo.setEnabled(false);
		} else {
			jMenuEditRedo.setLabel(getRedoString());
			jMenuEditRedo.setEnabled(canRedo());
		}

	}

	/**
	 * The old and new values 0 and 1 always differ, so every call delivers a PopupClenaup event to
	 * listeners, which lets open popups close themselves.
	 */
	public void PopupClenaup() {
		firePropertyChange("PopupClenaup", 0, 1);
	}

	/**
	 * Pulls the selected object's state into the controls. It picks the control set, loads text
	 * attributes, corner, rotation and frame width, and for images sets fade, enhancement, zoom
	 * and fit enablement. With nothing selected, it activates control set 0.
	 */
	public void UpdateTools() {
		// Fit-to-frame casts the selection to an image; only an image selection below enables it.
		jMenuPersonalResizePictureToFitFrame.setEnabled(false);
		if (getDrawingPane().GetCurrentPage().HasSelection()) {
			TemplateObject to = getDrawingPane().GetCurrentPage().GetSelectedTemplateObject();

			// 3 = text, 5 = mini month
			if (to.GetClassID() == 3) {

				if ( ((TemplateText) to).GetJust() < 0 )
					System.out.println( "negative just!!  " + ((TemplateText) to).GetJust() );

				fTextAttributesPanel.setup(((TemplateText) to).GetFont(),((TemplateText) to).GetJust(), ((TemplateText) to).GetColor());
			} else if (to.GetClassID() == 5) {
				fTextAttributesPanel3.setup(((TempMiniMonth) to).GetFont(),((TempMiniMonth) to).GetJust(), ((TempMiniMonth) to).GetColor());
			}

			boolean hasFrame = to.GetClassID() != 4;

			// More than one selected object always chooses the multiple-selection set 100. A
			// single mini month that is not a real thumbnail chooses set 4. Any other single
			// object uses its class ID as the key.
			if (getDrawingPane().GetCurrentPage().countSelectedTemplateObject() > 1)
				fControlsPanel.setActiveControls(100);
				else {
					
					if ( (to.GetClassID() == 5) && (to instanceof TempMiniMonth) ){
						if ( ! ((TempMiniMonth) to).isRealThumbnail()  )fControlsPanel.setActiveControls(4);
						else fControlsPanel.setActiveControls( to.GetClassID() );
					} else 
						fControlsPanel.setActiveControls( to.GetClassID() );				
					}
			
			// Clearing the image list selection matters because thisKeyPressed ignores keys while
			// the image list has a selection.
			fImageListPanel.deselect();

			int wh = Math.min(to.GetLocation().width, to.GetLocation().height);

			// The corner radius becomes a percentage of the shorter side. For example, a radius of
			// 20 on an 80 by 200 object gives 20 * 100 / 80 = 25. A zero-width or zero-height
			// object gives 0 instead of dividing by zero.
			int cornerVal = (wh > 0) ? to.GetFrameCornerInfo() * 100 / wh : 0;
			fCornersSlider1.setValueOnly(cornerVal);
			fCornersSlider2.setValueOnly(cornerVal);
			fCornersSlider3.setValueOnly(cornerVal);
			fCornersSlider4.setValueOnly(cornerVal);

			// Degrees are reduced modulo 360, and values above 180 are shifted negative to fit the
			// slider. 270 becomes -90. A negative input stays negative, because Java's remainder
			// keeps the sign.
			int cornerRotation = Utils.Radian2Degree(to.GetRotationInfo()) % 360;
			cornerRotation = (cornerRotation > 180) ? -(360 - cornerRotation) : cornerRotation;
			fRotationSlider1.setValueOnly(cornerRotation);
			fRotationSlider2.setValueOnly(cornerRotation);

			// Objects without a frame show width 0 in all five width boxes.
			fFrameComboBox1.setSelectedWidth(to.hasFrame() ? to.GetObjectFrameWidth() : 0);
			fFrameComboBox2.setSelectedWidth(to.hasFrame() ? to.GetObjectFrameWidth() : 0);
			fFrameComboBox3.setSelectedWidth(to.hasFrame() ? to.GetObjectFrameWidth() : 0);
			fFrameComboBox4.setSelectedWidth(to.hasFrame() ? to.GetObjectFrameWidth() : 0);
			fFrameComboBox5.setSelectedWidth(to.hasFrame() ? to.GetObjectFrameWidth() : 0);

			// Part of the image tool box
			if (to instanceof TemplateImage) {
				// Fade and enhancement stay disabled for images owned by the environment or for
				// the default image. Zoom and fit to frame are disabled only for the default
				// image.
				fTranparencySlider.setValueOnly(((TemplateImage) to).getFading());
				fTranparencySlider.setEnabled(!com.bridevik.calendar.util.Environment.owns(((TemplateImage) to)
						.GetImagePath())
						&& !com.bridevik.calendar.util.Environment.isDefaultImage(((TemplateImage) to)
								.GetImagePath()));

				enhancmentOption.setSelected(((TemplateImage) to).isEnhanced());
				enhancmentOption.setEnabled(!Environment.owns(((TemplateImage) to).GetImagePath())
						&& !Environment.isDefaultImage(((TemplateImage) to).GetImagePath()));

				imageZoomIn.setEnabled(!Environment.isDefaultImage(((TemplateImage) to).GetImagePath()));
				imageZoomOut.setEnabled(!Environment.isDefaultImage(((TemplateImage) to).GetImagePath()));
				resizeImageToFit.setEnabled(!Environment.isDefaultImage(((TemplateImage) to).GetImagePath()));

				jMenuPersonalResizePictureToFitFrame.setEnabled(!Environment
						.isDefaultImage(((TemplateImage) to).GetImagePath()));
			}

		} else // if there is not a selection
		{
			fControlsPanel.setActiveControls( 0 );
		}
	}

	public void updateToolsTabs() {

	}

	/**
	 * Runs in this order: open popups are closed, undo and redo labels are refreshed, controls are
	 * synced to the selection, grid check marks are read from GridDialog, and then edit and image
	 * items are enabled.
	 */
	public void updateMenus() {
		PopupClenaup(); // clean up popups

		setUndoMenu();
		UpdateTools();

		// update grid selection
		jMenuEditGridShowGrid.setSelected(GridDialog.GetGridState());
		jMenuEditGridSnaptoGrid.setSelected(GridDialog.GetSnapToGrid());

		// Cut, copy, delete, duplicate and layer moves need a selection whose class ID is not 4.
		// Forward and To Front are disabled when the selection is already on top, and Backward and
		// To Back when it is at the bottom.
		if (getDrawingPane().GetCurrentPage().HasSelection()
				&& (getDrawingPane().GetCurrentPage().GetSelectedTemplateObject().GetClassID() != 4)) {
			jMenuEditCut.setEnabled(true);
			jMenuEditCopy.setEnabled(true);
			jMenuEditDelete.setEnabled(true);
			jMenuEditDuplicate.setEnabled(true);
			jMenuEditLayoutBringForward.setEnabled(!getDrawingPane().GetCurrentPage()
					.SelectionIsTop());
			jMenuEditLayoutBringToFront.setEnabled(!getDrawingPane().GetCurrentPage()
					.SelectionIsTop());
			jMenuEditLayoutSendBackward.setEnabled(!getDrawingPane().GetCurrentPage()
					.SelectionIsBottom());
			jMenuEditLayoutSendToBack.setEnabled(!getDrawingPane().GetCurrentPage()
					.SelectionIsBottom());

			// Class ID 2 enables the picture items, and class ID 5 enables the mini-month item.
			boolean isImage = getDrawingPane().GetCurrentPage().GetSelectedTemplateObject()
					.GetClassID() == 2;
			jMenuPersonalLoadPicture.setEnabled(isImage);
			jMenuPersonalReplacePicture.setEnabled(isImage);
			jMenuPersonalResizePictureToFill.setEnabled(isImage);
			jMenuPersonalEnhancePicture.setEnabled(isImage);
			jMenuPersonalChangeMiniMonth.setEnabled(getDrawingPane().GetCurrentPage()
					.GetSelectedTemplateObject().GetClassID() == 5);
		} else {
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

		// Paste depends only on whether the clipboard has content, not on the selection.
		jMenuEditPaste.setEnabled((GetClipboard().hasContent()));
	}

	/**
	 * Passes -1 as the subtype when the menu gives none, such as New Calendar and New Cards.
	 */
	public void jMenuFileNewActionPerformed(int type) {
		fApplication.newFrame(GetFrame(), type,-1,false);
	}

	public void jMenuFileNewActionPerformed(int type, int subType) {
		fApplication.newFrame(GetFrame(), type,subType,false);
	}

	/**
	 * The page dialog starts from the template's current format, and the result is written back.
	 * ThingsChanged runs whether or not the user changed anything.
	 */
	public void jMenuFilePageSetupActionPerformed(ActionEvent e) {
		PageFormat documentPageFormat = getDrawingPane().GetTemplate().GetPageFormat();
		documentPageFormat = PrinterJob.getPrinterJob().pageDialog(documentPageFormat);
		getDrawingPane().GetTemplate().SetPageFormat(documentPageFormat);
		ThingsChanged();
	}

	/**
	 * Nothing happens while the drawing pane is printing. On the Mac, os.version values starting
	 * with 10.1., 10.2. or 10.3. show a notice first and use the Mac controller with the
	 * application's PDF file name. All other systems use HackPrintController3. Each controller
	 * gets makeCopy of the print pane rather than the live pane.
	 */
	public void jMenuFilePrintActionPerformed(ActionEvent e) {
		if (!BlockAllActions()) {

			boolean has_license = Application.canPrint(this);
			// platform 1 is the Macintosh
			if (Porting.getPorting().getPlatform() == Porting.kPlatformMac) {
				String os_version = System.getProperty("os.version");
				if (os_version != null
						&& (os_version.startsWith("10.3.") || os_version.startsWith("10.1.") || os_version
								.startsWith("10.2."))) {
					String msg = Messages.getString("WindowFrame.REVIEW");
					SwingTools.showMessageDialog(this, msg, Messages.getString("WindowFrame.PRINTING"), JOptionPane.INFORMATION_MESSAGE);
					new MacHackPrintController(this, this, getPrintHandlerPane().makeCopy(), fApplication
							.getPDFFileName(), has_license).start();
				} else {
					new HackPrintController3(this, this, getPrintHandlerPane().makeCopy(), has_license).start();
				}
			} else
				new HackPrintController3(this, this, getPrintHandlerPane().makeCopy(), has_license).start();

		}

	}

	public void jMenuFileExitActionPerformed(ActionEvent e) {
		fApplication.Exit();
	}

	/**
	 * Called by both the window key listener and the global dispatcher. Keys are acted on only
	 * when this window is active, the page has a selection, the pane accepts keys and the image
	 * list has no selection. Delete and Backspace delete the selection, and other keys go to the
	 * selected drawable with all selected objects. A handled key is consumed.
	 */
	public boolean thisKeyPressed(KeyEvent e) {

		boolean result = false;
		if (isActive() && getDrawingPane().GetCurrentPage().HasSelection()
				&& !getDrawingPane().ignoreKeyboardEvents() && !fImageListPanel.hasSelection()) {

			if ((e.getKeyCode() == KeyEvent.VK_DELETE) || (e.getKeyCode() == KeyEvent.VK_BACK_SPACE )) {
				jMenuEditDeleteActionPerformed(null);
				result = true;
			} else
				result = getDrawingPane().GetCurrentPage().GetSelectedDrawabaleObject()
						.DoKeyPressed(getDrawingPane().GetCurrentPage()
								.GetSelectedDrawabaleObjects(),
								getDrawingPane().GetCurrentPage()
										.GetSelectedTemplateObjects(), e

								.getKeyCode());

		}

		if (result) e.consume();

		return result;
	}

	/**
	 * Cut, copy and delete share one page operation, distinguished by the CutCopyDeleteCommand
	 * mode.
	 */
	public void jMenuEditCutActionPerformed(ActionEvent e) {
		getDrawingPane().GetCurrentPage().DoCutCopyDelete(CutCopyDeleteCommand.kCut);
	}

	public void jMenuEditCopyActionPerformed(ActionEvent e) {
		getDrawingPane().GetCurrentPage().DoCutCopyDelete(CutCopyDeleteCommand.kCopy);
	}

	public void jMenuEditPasteActionPerformed(ActionEvent e) {
		getDrawingPane().GetCurrentPage().DoPaste();
	}

	public void jMenuEditDeleteActionPerformed(ActionEvent e) {
		getDrawingPane().GetCurrentPage().DoCutCopyDelete(CutCopyDeleteCommand.kDelete);
	}

	public void jMenuEditDuplicateActionPerformed(ActionEvent e) {
		getDrawingPane().GetCurrentPage().DoDuplicate();
	}

	// global font change
	public void jMenuEditGlobalFontChangeActionPerformed(ActionEvent e) {
		FontChangeDialog dialog = new FontChangeDialog(GetFrame());
		dialog.setVisible(true);
		if (dialog.GetStatus() == Alert.kDoOK)
			getDrawingPane().GetCurrentPage()
					.DoGlobalFontChange(dialog.getFontPair(), dialog.getSizePair(), dialog.getStylePair(),
							dialog.getColorPair(), dialog.getIsGloablChange());

		dialog.dispose();
		Utils.brief_pause();
	}

	public void SetScale(double scale) {
		getDrawingPane().SetScale(scale);
	}

	public int getCursorStateType() {
		return fCursorStateType;
	}

	/**
	 * Selects the arrow button first. ArrowCursorButtonMouseReleased then reads that selection, so
	 * the state becomes drag.
	 */
	public void SetDefaultCursor() {
		if (cursors != null)
			cursors.setSelecteIndex(kArrowCursor, true);
		ArrowCursorButtonMouseReleased();

	}

	public Cursor getDeafultCursor() {
		return fDefaultCursor;
	}

	public void LayoutMove(int direction) {
		getDrawingPane().GetCurrentPage().BringActionPerformed(direction);
	}

	public void jMenuPersonalAboutPersonalCalendarActionPerformed(ActionEvent e) {
		fApplication.ShowSplashScreen(this, SplashWindow.kAbout);
	}

	public void jMenuEditUndoActionPerformed(ActionEvent e) {
		if (hasUndo() && !BlockAllActions())
			performUndo();
	}

	public void jMenuEditRedoActionPerformed(ActionEvent e) {
		if (hasRedo() && !BlockAllActions())
			performRedo();
	}

	/**
	 * The scale is multiplied by 1000 and truncated to pick the next step among 0.125, 0.25, 0.5,
	 * 0.75, 1, 1.25, 1.5, 2, 3 and 4. For example, 0.75 gives 750 and moves to 1.00. A scale not
	 * on this list, or the top step 4, matches no case and is left unchanged.
	 */
	public void ZoomInButtonMouseReleased() {
		switch ((int) (getDrawingPane().GetScale() * 1000.0)) {
		case 125:
			getDrawingPane().SetScale(0.25);
			break;
		case 250:
			getDrawingPane().SetScale(0.50);
			break;
		case 500:
			getDrawingPane().SetScale(0.75);
			break;
		case 750:
			getDrawingPane().SetScale(1.00);
			break;
		case 1000:
			getDrawingPane().SetScale(1.25);
			break;
		case 1250:
			getDrawingPane().SetScale(1.50);
			break;
		case 1500:
			getDrawingPane().SetScale(2.00);
			break;
		case 2000:
			getDrawingPane().SetScale(3.00);
			break;
		case 3000:
			getDrawingPane().SetScale(4.00);
			break;
		default: // do nothing
		}
	}

	/**
	 * The mirror of zoom in: 1000 moves to 0.75. The lowest step 0.125 and any scale off the list
	 * are left unchanged.
	 */
	public void ZoomOutButtonMouseReleased() {
		switch ((int) (getDrawingPane().GetScale() * 1000.0)) {
		case 250:
			getDrawingPane().SetScale(0.125);
			break;
		case 500:
			getDrawingPane().SetScale(0.25);
			break;
		case 750:
			getDrawingPane().SetScale(0.50);
			break;
		case 1000:
			getDrawingPane().SetScale(0.75);
			break;
		case 1250:
			getDrawingPane().SetScale(1.00);
			break;
		case 1500:
			getDrawingPane().SetScale(1.25);
			break;
		case 2000:
			getDrawingPane().SetScale(1.50);
			break;
		case 3000:
			getDrawingPane().SetScale(2.00);
			break;
		case 4000:
			getDrawingPane().SetScale(3.00);
			break;
		default: // do nothing
		}
	}

	public void OpenButtonMouseReleased() {
		jMenuFileOpenActionPerformed(null);
	}

	/**
	 * Opens a new window of this window's own frame type, with no subtype.
	 */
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
		CursorButtonClicled(Cursor.DEFAULT_CURSOR);
	}

	public void TextCursotButtonMouseReleased() {
		CursorButtonClicled(Cursor.TEXT_CURSOR);
	}

	public void ImageCursotButtonMouseReleased() {
		CursorButtonClicled(Cursor.CROSSHAIR_CURSOR);
	}

	public void GraphicsCursotButtonMouseReleased() {
		CursorButtonClicled(Cursor.CROSSHAIR_CURSOR);
	}

	// Connector
	private void CursorButtonClicled(int cursorType) {
		fDefaultCursor = new Cursor(cursorType);

		int selected = (cursors != null) ? cursors.getSelecteIndex() : kArrowCursor;

		if (selected == kArrowCursor)
			fCursorStateType = kDragTypeState;
		else if (selected == kAddTextCursor)
			fCursorStateType = kAddTextTypeState;
		else if (selected == kAddIamgeCursor)
			fCursorStateType = kAddPictureTypeState;
		else if (selected == kAddGraphicsCursor)
			fCursorStateType = kAddShapeTypeState;
	}

	// end Connector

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

	public void jMenuEditLayoutBringForwardActionPerformed(ActionEvent e) {
		getDrawingPane().GetCurrentPage().BringActionPerformed(BringCommand.kFroward);
	}

	public void jMenuEditLayoutBringToFrontActionPerformed(ActionEvent e) {
		getDrawingPane().GetCurrentPage().BringActionPerformed(BringCommand.kToFront);
	}

	public void jMenuEditLayoutSendBackwardActionPerformed(ActionEvent e) {
		getDrawingPane().GetCurrentPage().BringActionPerformed(BringCommand.kBackward);
	}

	public void jMenuEditLayoutSendToBackActionPerformed(ActionEvent e) {
		getDrawingPane().GetCurrentPage().BringActionPerformed(BringCommand.kToBack);
	}

	/**
	 * With several drawables selected, the first one receives the new width together with the
	 * whole selection. With one, only that object changes. Any exception is caught and dropped, so
	 * the combo box event ends quietly.
	 */
	public void frameWidthActionPerformed(ActionEvent e) {
		try {
			int width = ((JLineWidthComboBox) e.getSource()).getSelectedWidth();

			if (getDrawingPane().GetCurrentPage().GetSelectedDrawabaleObject() != null) {
				if (getDrawingPane().GetCurrentPage().countSelectedDrawabaleObject() > 1) {
					getDrawingPane().GetCurrentPage().GetSelectedDrawabaleObject()
							.FrameWidthChanmged(
									width,
									getDrawingPane().GetCurrentPage()
											.GetSelectedDrawabaleObjects());
				} else {
					getDrawingPane().GetCurrentPage().GetSelectedDrawabaleObject()
							.FrameWidthChanmged(width);
				}
			}
		} catch (Exception ex) {
		}
	}

	/**
	 * The property name is checked again here, so direct callers with other events are ignored.
	 * Colours apply to the whole selection through its first drawable, in the same way as frame
	 * width.
	 */
	public void frameColorPropertyChanged(PropertyChangeEvent e) {
		if (e.getPropertyName().equalsIgnoreCase("ColorChange")) {
			// set Color
			try {
				Color c = ((JColorChooserPopUp) e.getSource()).getSelectedColor();

				if (getDrawingPane().GetCurrentPage().GetSelectedDrawabaleObject() != null) {

					if (getDrawingPane().GetCurrentPage().countSelectedDrawabaleObject() > 1) {
						getDrawingPane().GetCurrentPage().GetSelectedDrawabaleObject()
								.FrameColorChanmged(
										c,
										getDrawingPane().GetCurrentPage()
												.GetSelectedDrawabaleObjects());
					} else {
						getDrawingPane().GetCurrentPage().GetSelectedDrawabaleObject()
								.FrameColorChanmged(c);
					}
				}
			} catch (Exception ex) {
			}
		}
	}

	public void fillColorPropertyChanged(PropertyChangeEvent e) {
		if (e.getPropertyName().equalsIgnoreCase("ColorChange")) {
			// set Color
			try {
				Color c = ((JColorChooserPopUp) e.getSource()).getSelectedColor();
				if (getDrawingPane().GetCurrentPage().GetSelectedDrawabaleObject() != null) {
					if (getDrawingPane().GetCurrentPage().countSelectedDrawabaleObject() > 1) {
						getDrawingPane().GetCurrentPage().GetSelectedDrawabaleObject()
								.FillColorChanmged(c,
										getDrawingPane().GetCurrentPage()
												.GetSelectedDrawabaleObjects());
					} else {
						getDrawingPane().GetCurrentPage().GetSelectedDrawabaleObject()
								.FillColorChanmged(c);
					}

				}
			} catch (Exception ex) {
			}
		}
	}

	/**
	 * Reads the slider's current size and passes it to SetScale, so the drawing pane follows every
	 * slider change.
	 */
	public void SizeSliderChanged(ChangeEvent e) {
		SetScale(fSizeSlider.getCurentSize());
	}

	/** The zoom slider starts at the scale the drawing pane, made by the subclass, shows. */
	public void initComponentsCompleted() {
		super.initComponentsCompleted();
		fSizeSlider.setCurentSize(getDrawingPane().GetScale());
	}

	/**
	 * The one pending command shared by the corner, rotation and fade sliders. It is set on press,
	 * fed values while dragging, run on release and then cleared. Outside a drag it is null, so
	 * value changes have no effect.
	 */
	Command tempCommand = null;

	/**
	 * Asks the selected drawable for a corner command. Its value is not run until the mouse is
	 * released.
	 */
	public void CornerSliderPressed(MouseEvent e) {

		tempCommand = (getDrawingPane().GetCurrentPage().GetSelectedDrawabaleObject())
				.FrameCornerSliderPressed();
	}

	/**
	 * Running the command on release commits the final value. Clearing the field keeps later
	 * programmatic slider updates from reaching the finished command.
	 */
	public void CornerSliderReleased(MouseEvent e) {
		if (tempCommand != null)
			tempCommand.doIt();
		tempCommand = null;
	}

	/**
	 * Finds which of the four corner sliders fired, passing the last one when none of the first
	 * three match, and feeds its 0 to 100 value to the pending command. The window repaints each
	 * time.
	 */
	public void CornerSliderChanged(ChangeEvent e) {

		JSlider source = (JSlider) e.getSource();
		MySlider mySource;

		if (source.equals(fCornersSlider1))
			mySource = fCornersSlider1;
		else if (source.equals(fCornersSlider2))
			mySource = fCornersSlider2;
		else if (source.equals(fCornersSlider3))
			mySource = fCornersSlider3;
		else
			mySource = fCornersSlider4;

		if (tempCommand != null) {
			tempCommand.mouseFeedback(mySource.getValue());
			repaint();
		}
	}

	public void RotationSliderPressed(MouseEvent e) {
		tempCommand = (getDrawingPane().GetCurrentPage().GetSelectedDrawabaleObject())
				.RotationSliderPressed();
	}

	public void RotationSliderReleased(MouseEvent e) {
		if (tempCommand != null)
			tempCommand.doIt();
		tempCommand = null;
	}

	/**
	 * Feeds the rotation value from -180 to 180 of whichever rotation slider fired to the pending
	 * command. Nothing happens if no press started a command.
	 */
	public void RotationSliderChanged(ChangeEvent e) {
		if (tempCommand != null) {
			JSlider source = (JSlider) e.getSource();
			MySlider mySource;

			if (source.equals(fRotationSlider1))
				mySource = fRotationSlider1;
			else
				mySource = fRotationSlider2;

			tempCommand.mouseFeedback(mySource.getValue());
			repaint();
		}
	}

	/**
	 * Zero means reset: a current rotation of 30 issues a rotate of -30, and a rotation already at
	 * 0 issues nothing. Other values rotate by that many degrees.
	 */
	public void RotateButtonActionPerformed(int degrees) {
		Drawabale drawable = getDrawingPane().GetCurrentPage().GetSelectedDrawabaleObject();
		if (degrees == 0) {
			int curent = drawable.GetRotationDegree();
			if (curent != 0)
				drawable.PerformRotateCommand(-curent);
		} else
			drawable.PerformRotateCommand(degrees);

	}

	/**
	 * The selection is cast to SyncImage. UpdateTools enables this action only for an image
	 * selection that is not the default image.
	 */
	public void ResizeToFitFrameActionPerformed() {
		((SyncImage) getDrawingPane().GetCurrentPage().GetSelectedDrawabaleObject())
				.ResizeItemToFit();
	}

	/**
	 * The selected drawable turns the step into a command. A null result means there is nothing to
	 * run.
	 */
	public void ImageZoomChanged(int zoom) {

		Command zoomCommand = (getDrawingPane().GetCurrentPage().GetSelectedDrawabaleObject())
				.ZoomPressed(zoom);
		if (zoomCommand != null)
			zoomCommand.doIt();

	}

	/**
	 * A press on a disabled fade slider creates no command, so dragging it changes nothing.
	 */
	public void TranparencySliderPressed(MouseEvent e) {
		if ( fTranparencySlider.isEnabled() )
		tempCommand = ((SyncImage) getDrawingPane().GetCurrentPage()
				.GetSelectedDrawabaleObject()).FadeSliderPressed();
	}

	public void TranparencySliderReleased(MouseEvent e) {
		if (tempCommand != null)
			tempCommand.doIt();
		tempCommand = null;
	}

	public void TranparencySliderChanged(ChangeEvent e) {
		if (tempCommand != null) {
			tempCommand.mouseFeedback(fTranparencySlider.getValue());
			repaint();
		}
	}

	/**
	 * Passes the alignment type and both selection vectors to the first selected drawable, which
	 * aligns the whole selection.
	 */
	public void JustifyMultipleSelectionButtonActionPerformed(int type) {
		Vector tov = getDrawingPane().GetCurrentPage().GetSelectedTemplateObjects();
		Vector drv = getDrawingPane().GetCurrentPage().GetSelectedDrawabaleObjects();

		getDrawingPane().GetCurrentPage().GetSelectedDrawabaleObject().JustifyMultiple(type,
				tov, drv);
	}

	public void jMenuPersonalLoadPictureActionPerformed(ActionEvent e) {

		((SyncImage) getDrawingPane().GetCurrentPage().GetSelectedDrawabaleObject())
				.LoadImageActionPerformed(null);
	}

	public void jMenuPersonalResizePictureToFillActionPerformed(ActionEvent e) {
		((SyncImage) getDrawingPane().GetCurrentPage().GetSelectedDrawabaleObject())
				.ResizeItemActionPerformed(null);
	}

	/**
	 * Every template image is copied into an array, and a single EnhanceImageCommand covers all of
	 * them. True enhances, and false removes enhancement.
	 */
	public void jMenuPersonalImageEnhancmentAllActionPerformed(boolean state) {
		List imageList = getDrawingPane().GetTemplate().GetAllTemplateImages(true);
		TemplateImage[] images = new TemplateImage[imageList.size()];
		for (int i = 0; i < images.length; i++) {
			images[i] = (TemplateImage) imageList.get(i);
		}

		EnhanceImageCommand command = new EnhanceImageCommand(this, getDrawingPane(), images, state);
		command.doIt();

	}

	public void jMenuPersonalImageEnhancmentActionPerformed(ActionEvent e) {
		((SyncImage) getDrawingPane().GetCurrentPage().GetSelectedDrawabaleObject())
				.EnhanceImageActionPerformed(e);
	}

	public void jMenuPersonalFadePictureActionPerformed(ActionEvent e) {
		((SyncImage) getDrawingPane().GetCurrentPage().GetSelectedDrawabaleObject())
				.FadeItemActionPerformed(null);
	}

	public void jMenuPersonalChangeTextActionPerformed(ActionEvent e) {
		((SyncText) getDrawingPane().GetCurrentPage().GetSelectedDrawabaleObject())
				.ChangeTextActionPerformed(null);
	}

	public void jMenuPersonalChangeMiniMonthActionPerformed(ActionEvent e) {
		((SmallSyncMonth) getDrawingPane().GetCurrentPage().GetSelectedDrawabaleObject())
				.MiniMonthPrefsSettingActionPerformed(null);
	}

	public void jMenuPersonalPreflighttActionPerformed(ActionEvent e) {
		DoPreflight(false);
	}

	/**
	 * The template's default page format is restored before sending, so any format set through
	 * Page Setup is dropped from the order.
	 */
	public void jMenuFileSendToPrintActionPerformed(ActionEvent e) {

		if (!BlockAllActions()) {
			getDrawingPane().GetTemplate().RestoreDefaultPageFormat();
			SendToPrint();
		}

	}

	/**
	 * Actions that check this are blocked while the drawing pane is printing.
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

	public void jMenuHelpSeeLatestVersionActionPerformed(ActionEvent e) {
		getLatestVerion();
	}

	public void jMenuHelpCheckForUpdatesActionPerformed(ActionEvent e) {
		checkForUpdates();
	}

	/**
	 * After the modal grid dialog closes, updateMenus refreshes the grid check marks and the
	 * window repaints to show the new grid.
	 */
	public void jMenuEditDefineGridActionPerformed(ActionEvent e) {
		GridDialog dialog = new GridDialog(GetFrame());
		dialog.setVisible(true);
		dialog.dispose();
		Utils.brief_pause();

		updateMenus();
		repaint();
	}

	/**
	 * Flips the shared snap flag, and updateMenus copies the result back into the check mark.
	 */
	public void jMenuEditGridSnaptoGridActionPerformed(ActionEvent e) {
		GridDialog.SetSnapToGrid(!GridDialog.GetSnapToGrid());

		updateMenus();
	}

	/**
	 * Showing or hiding the grid needs a repaint in addition to the menu refresh.
	 */
	public void jMenuEditGridShowGridActionPerformed(ActionEvent e) {
		GridDialog.SetGridState(!GridDialog.GetGridState());
		updateMenus();
		repaint();
	}

	public void jMenuHelpBuyFullVersionNowActionPerformed(ActionEvent e) {
		BuyFullVersionNowActionPerformed();
	}

	public void jMenuHelpWebUploadPackageActionPerformed(ActionEvent e) {
		HTTPBased(null);
	}

	public void SendToBrideVikButtonActionPerformed(ActionEvent e) {
		jMenuFileSendToPrintActionPerformed(null);
	}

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
	 * The language, enhancement and, when printing is allowed, printer panels all edit the same
	 * user preference object shown by one dialog.
	 */
	public void jMenuEditPrefrencesActionPerformed(ActionEvent e) {
		CalendarLanguageSelectionPanel langs = new CalendarLanguageSelectionPanel();
		langs.init(com.bridevik.calendar.util.Environment.getAvailableLanguagesList());

		langs.setInitialCode(Environment.getUserPreferences().getUserLang() );
		
		EnhancmentPrefrencesPanel enhancment = new EnhancmentPrefrencesPanel(Environment.getUserPreferences());
		if (PrivateLabelManager.canPrint()){
			PrinterOptionsDialog printing = new PrinterOptionsDialog(Environment.getUserPreferences());
			PrefProvider[] providers = { langs, enhancment, printing };
			UserPrefsUI dialog = new UserPrefsUI(this, Messages.getString("PrefCommand.PREFRENCES"), providers,
					Environment.getUserPreferences());
			dialog.show();
			
		}
		else {
			PrefProvider[] providers = { langs, enhancment };
			UserPrefsUI dialog = new UserPrefsUI(this, Messages.getString("PrefCommand.PREFRENCES"), providers,
				Environment.getUserPreferences());
			dialog.show();
		}
	}

	/**
	 * After the page adds the dropped files, the image panel is refreshed so the new pictures
	 * appear in the list.
	 */
	public void AddImageListActionPerformed(List file_list, Point mouse) {

		getDrawingPane().GetCurrentPage().AddImageListActionPerformed(file_list, mouse);
		updateImagePanel();

	}

	/**
	 * Works for all three attribute panels, since the source event names the panel that changed.
	 * Its font, alignment and colour are applied to the current page along with the change type,
	 * so the page can tell which attribute changed. A missing panel, pane or page ends the call
	 * early.
	 */
	public void textPanelPropertyChanged(PropertyChangeEvent evt) {
		TextAttributesPanel tp = (TextAttributesPanel) evt.getSource();

		if (tp == null)
			return;

		DrawingPane dp = getDrawingPane();
		if (dp == null)
			return;

		Page p = dp.GetCurrentPage();
		if (p == null)
			return;

		p.changeFontActionPerformed(tp.getTextFont(), tp.getTextJust(), tp.getTextColor(),
				TextAttributesPanel.getChnageType(evt));

	}

	/**
	 * The first text panel, frame chooser 1, fill chooser 1 and width box 1 double as the defaults
	 * for new objects. restorePtrefs and savePtrefs read and write these same controls.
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

	// / thumbnail stuff
	abstract int getVisibalePageIndex();

	public abstract void aboutToChnagePages();

	public abstract void updateCurrentPageThumbnail();

	/**
	 * A queue of Integer page indexes waiting for thumbnails, grown 20 at a time. Producers add
	 * under its lock, and the worker takes from the front under the same lock.
	 */
	Vector fUpdateList = new Vector(20, 20);

	/**
	 * Every registered command also refreshes the current page's thumbnail.
	 */
	public void registerCommand(CommandUndoRedo theCommand) {
		super.registerCommand(theCommand);
		updateCurrentPageThumbnail();
	}
	
	
	/**
	 * Thumbnails are refreshed only when the undo actually runs, at the current page's position in
	 * this window's page list.
	 */
	public void performUndo(){
		// The base undo and the thumbnail refresh run only when blockAllActions allows it.
		if ( !blockAllActions() ) {
			super.performUndo();
			updateCurrentPageThumbnail();
		}	
	}

	/**
	 * Non-null while a worker runs. The worker sets it back to null when it finds the queue empty,
	 * so the next startUpdatingProcess creates a new thread.
	 */
	Thread pageUpdatingTherad = null;

	/**
	 * Starts a worker only when none is running. Calls made while a worker is running just rely on
	 * it picking up the new queue entries.
	 */
	public void startUpdatingProcess() {
		if (pageUpdatingTherad == null) {

			pageUpdatingTherad = new Thread(new Runnable() {
				
				// Renders a 72 by 72 icon of the page from makeCopy of the print pane, using the
				// value stored for that index in the page list, and sets it into the list. An
				// error is logged and the worker moves on to the next index.
				public void updatePage( int index ){
					try{
						int lindex = index;
						int value = fPageListPanel.getValue(index);
						JPageListPanel listPanel = fPageListPanel;
						PrintingView lView = WindowFrame.this.getPrintHandlerPane()
								.makeCopy();
						
						Icon icon = lView.getAsIcon(new Dimension(72, 72), value, true);
						listPanel.setImage(lindex, icon);
					}
					catch(Exception e){
						Debug.debug("Error creating thumbnail", e);
					}
					
				}
				
				// Takes the head index under the lock and renders it outside the lock, so
				// producers are not blocked during rendering. It then calls itself for the next
				// index until the queue is empty.
				public void run() {

					int index = 0;
					synchronized (fUpdateList) {
						if (fUpdateList.size() == 0) {
							pageUpdatingTherad = null;
							return;
						}
						index = ((Integer) fUpdateList.elementAt(0)).intValue();
						fUpdateList.remove(0);
					}

					updatePage(index);					
					
					run();
				}
			});

			pageUpdatingTherad.setPriority( Thread.NORM_PRIORITY );
			pageUpdatingTherad.start();
		}
	}

	/**
	 * Walks up the parent chain. For a file in a subfolder of the images folder, the second parent
	 * matches and the result is true. Reaching the root's null parent returns false.
	 */
	private boolean internalImage(File file) {
		if (file == null)
			return false;
		if (file.equals(Environment.getImagesFolder()))
			return true;
		return internalImage(file.getParentFile());
	}

	/**
	 * Fills the image list once, then refreshes it whenever the template reports a property
	 * change. A click in the image list clears the page selection.
	 */
	public void SetupImagePanel() {
	
		updateImagePanel();
		getDrawingPane().GetTemplate().registerToListen(new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent evt) {
				updateImagePanel();
			}
		});

		fImageListPanel.addPropertyChangeListener(new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent evt) {
				if (evt.getPropertyName().equalsIgnoreCase("mouseClicked")) {
					getDrawingPane().GetCurrentPage().SelectItem(null);
				}
			}
		});
		
		
	}

	public Vector getImagePanelList() {
		return fImageListPanel.getList();
	}

	/**
	 * The image list is emptied before the document loads, so pictures from a previous document do
	 * not linger. After loading, each page's thumbnail is read from the table of contents for
	 * fFile. Pages with no stored thumbnail are queued and rendered by the worker. The document
	 * read (also over its open window, a revert) starts with an empty undo history.
	 */
	public File OpenFromFile(File path) {
		fImageListPanel.clearFileList();

		// When the base open fails, null is returned before the undo history, menus or thumbnails
		// are touched.
		File f = super.OpenFromFile(path);
		if (f == null)
			return null;
		fUndoManager.reset();
		setUndoMenu();

		// Stored thumbnails are used where present, and the rest are queued. For example, 12 pages
		// with 10 stored thumbnails queue 2 for rendering.
		for (int i = 0; i < fPageListPanel.ellemntCount(); i++) {
			BufferedImage image = Application.getToc().getThumbnail(fFile, i);
			if (image != null)
				fPageListPanel.setImage(image, i);
			else
				fUpdateList.add(new Integer(i));
		}
		startUpdatingProcess();

		return f;
	}

	public void updateImagePanel() {
		updateImagePanel(getDrawingPane().GetTemplate().GetAllImageFiles(true));
	}

	/**
	 * Files inside the images folder, at any depth, are left out. The rest are added to the list.
	 */
	public void initImagePanel(Collection fileList) {
		if (fileList != null) {
			Vector newList = new Vector(5, 5);
			Iterator i = fileList.iterator();
			while (i.hasNext()) {
				File f = (File) i.next();
				if (!internalImage(f))
					newList.add(f);
			}

			fImageListPanel.addList(newList);

		}
	}

	/**
	 * Files owned by the environment are removed from the caller's own list. The loop walks
	 * backwards so removals do not skip the next element, and the filtered list becomes the
	 * panel's active list.
	 */
	public void updateImagePanel(List fileList) {
		if (fileList != null) {
			for (int i = fileList.size() - 1; i >= 0; i--) {
				File f = (File) fileList.get(i);
				if (Environment.owns(f))
					fileList.remove(f);
			}

			fImageListPanel.addActiveList(fileList);

		}

	}

	/**
	 * Queues every page index, even ones already waiting, then makes sure the worker runs.
	 */
	public void UpdatePageThumbnail() {
		for (int i = 0; i < fPageListPanel.ellemntCount(); i++) {
			synchronized (fUpdateList) {
				fUpdateList.add(new Integer(i));
			}
		}
		startUpdatingProcess();
	}

	/**
	 * An index not already queued goes into position 0 of an empty queue or position 1 otherwise,
	 * so it is rendered after at most one other page. For example, [4, 7, 9] becomes [4, 2, 7, 9].
	 */
	public void UpdatePageThumbnail(int index) {
		Integer val = new Integer(index);
		if (!fUpdateList.contains(val)) {
			synchronized (fUpdateList) {

				fUpdateList.add(Math.min(1,fUpdateList.size()), val);
			}
		}
		startUpdatingProcess();
	}

	boolean fKUpdareInProgress = false;

	public void SafeUpdatePageThumbnail(int index) {
		UpdatePageThumbnail(index);
	}

	/**
	 * Loads the stored default font, alignment, text colour, frame colour, fill colour and frame
	 * width into the controls that getDefault* read.
	 */
	public void restorePtrefs() {
		UserPrefs presf = Environment.getUserPreferences();
		fTextAttributesPanel.setup(presf.getDefaultFont(), presf.getDefaultJust(), presf
				.getDefaultTextColor());

		fFrameChooser1.setSelectedColor(presf.getDefaulFrameColor());
		fFillChooser1.setSelectedColor(presf.getDefaulFillColor());
		fFrameComboBox1.setSelectedWidth(presf.getDefaultFrameWisth());
	}

	/**
	 * Saves the frame's default text and frame settings to the user preferences and stores them.
	 */
	public void savePtrefs() {
		// Writes the same six values that restorePtrefs loads, taken from the same controls, so a
		// save followed by a restore reproduces them.
		UserPrefs presf = Environment.getUserPreferences();
		presf.setDefaultFont(fTextAttributesPanel.getTextFont());
		presf.setDefaultJust(fTextAttributesPanel.getTextJust());
		presf.setDefaultTextColor(fTextAttributesPanel.getTextColor());
		presf.setDefaultFrameWisth(fFrameComboBox1.getSelectedWidth());
		presf.setDefaultFrameColor(fFrameChooser1.getSelectedColor());
		presf.setDefaultFillColor(fFillChooser1.getSelectedColor());
		presf.save();
	}

	public JImageListPanel getImageListPanel() {
		return fImageListPanel;
	}

	/**
	 * creates a Drawable Image at point
	 * 
	 * @param draggedObject the object being dragged
	 * @param location posion relative to this frame
	 * @return Drawabael The object being draged Must be hand to hideMarquee
	 */
	public Drawabale showMarquee(Object draggedObject, Point location) {
		// The point is converted from this window's coordinates into the drawing pane's
		// coordinates before the pane shows the marquee.
		Point loc = SwingUtilities.convertPoint(this, location.x, location.y, getDrawingPane());
		return getDrawingPane().showMarquee(draggedObject, loc);
	}

	/**
	 * Ends the marquee that showMarquee started on the drawing pane.
	 */
	public void hideMarquee() {
		getDrawingPane().hideMarquee();
	}
}
