/*
 * Acts as the abstract editor window for calendar and card projects. It builds the File, Edit and
 * Personalize menus, one toolbar for each kind of selection, a page thumbnail strip, a used-image
 * list and a clip-art tab, then sends each menu, button, slider and key action to the current page
 * of the drawing pane. UpdateTools and updateMenus read the current selection back into those
 * controls. Slider edits share one temporary Command: pressing the slider creates it, dragging
 * feeds it values, and releasing runs it. Page thumbnails are drawn on a worker thread that drains
 * the fUpdateList queue, and subclasses supply the page list panel, the frame type and the
 * page-change hooks.
 */
package com.bridevik.calendar.main;

import com.dordefen.shared.storage.MySettings;
import com.dordefen.shared.swing.SwingTools;
import com.dordefen.shared.swing.safe.JFactory;
import com.dordefen.shared.util.Debug;
import com.dordefen.shared.util.MyFileSystem;
import com.dordefen.shared.util.TestImageLoad;
import com.bridevik.Messages;
import com.bridevik.calendar.Application;
import com.bridevik.calendar.BaseApplication;
import com.bridevik.calendar.calendar.ColorManagment;
import com.bridevik.calendar.calendar.FontChangeDialog;
import com.bridevik.calendar.calendar.GridDialog;
import com.bridevik.calendar.calendar.NewCalInfo;
import com.bridevik.calendar.commands.Command;
import com.bridevik.calendar.commands.EnhanceImageCommand;
import com.bridevik.calendar.controllers.ExporrtUtils;
import com.bridevik.calendar.controllers.HackPrintController3;
import com.bridevik.calendar.controllers.MacHackPrintController;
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
import com.bridevik.framework.main.TransparentBackground;
import com.bridevik.framework.menus.JColorChooserPopUp;
import com.bridevik.framework.menus.JLineWidthComboBox;
import com.bridevik.framework.menus.MySlider;
import com.bridevik.framework.menus.TextAttributesPanel;
import com.bridevik.framework.menus.popdown.DropDownButton;
import com.bridevik.framework.utils.DebugFile;
import com.bridevik.framework.utils.InStoreManager;
import com.bridevik.framework.utils.PrivateLabelManager;
import com.bridevik.framework.utils.UserPrefs;
import com.bridevik.imaging.Imaging;
import com.bridevik.keys.SoftwareRegistration;
import com.bridevik.laf.TransparencyLevel;
import com.bridevik.platform.ApplicationHost;
import com.bridevik.platform.ApplicationWindow;
import com.bridevik.porting.Porting;
import com.bridevik.porting.PortingUI;
import com.bridevik.swing.JImageListPanel;
import com.bridevik.swing.MyJFileChooser;
import com.bridevik.ui.BrowseClipartPanel;
import com.bridevik.ui.ContentTabs;
import com.bridevik.ui.CursorController;
import com.bridevik.ui.EditObjectToolbar;
import com.bridevik.ui.MainToolbar;
import com.bridevik.ui.NavigationController;
import com.bridevik.ui.PageZoomController;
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
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.PrinterJob;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.Action;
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
import javax.swing.JSlider;
import javax.swing.JSplitPane;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.LookAndFeel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.plaf.metal.MetalLookAndFeel;

public abstract class WindowFrame extends BaseFrame implements BaseWindow, FrameCommandHandler {
	/**
	 * Panel with the menu bar at its north edge and the editing area in its center. setMenubar
	 * adds to it, so the menu bar is laid out on the left side of the split pane, not on the frame
	 * itself.
	 */
	JComponent menuBarHolder;

	/**
	 * Obtained from the application in the constructor. getMenuBar hands it out and may first trim
	 * the File menu.
	 */
	protected final JMenuBar jMenuBar1;
	protected final JMenu jMenuFile;

	protected final JMenu jMenuFileNew;
	protected final JMenuItem jMenuFileNewCalendar;
	protected final JMenuItem jMenuFileNewCards;
	protected final JMenuItem jMenuFileNewPlayingCards;
	protected final JMenuItem jMenuFileNewTraderCards;
	protected final JMenuItem jMenuFileOpen;

	protected final JMenuItem jMenuFileSave;
	protected final JMenuItem jMenuFileSaveAs;

	protected final JMenuItem jMenuFilePageSetup;

	protected final JMenuItem jMenuFilePrint;
	protected final JMenuItem jMenuFileSendToPrint;

	protected final JMenuItem jMenuFileExportasPDF;

	protected final JMenuItem jMenuFileExportasJPEG;

	/**
	 * Set to null in the constructor and never assigned again here. getMenuBar checks it for null
	 * before removing it.
	 */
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
	private final JMenuItem jMenuEditGridShowGrid;
	private final JMenuItem jMenuEditGridSnaptoGrid;

	protected final JMenu jMenuPersonaliNSERT;
	protected final JMenuItem jMenuPersonaliNSERTPicture;
	protected final JMenuItem jMenuPersonaliNSERTText;
	protected final JMenuItem jMenuPersonaliNSERTGraphics;
	protected final JMenuItem jMenuPersonalInsertClipArt;

	protected final JMenuItem jMenuPersonalPreflight;
	protected final JMenuItem jMenuEditGlobalFontChange;

	/**
	 * Text attribute panels of the text, multiple-selection and mini-month toolbars. Only the
	 * first one is read by getDefaultFont/Color/Just and savePtrefs, and it is the one UpdateTools
	 * fills from a selected text or mini month.
	 */
	protected TextAttributesPanel fTextAttributesPanel;
	protected TextAttributesPanel fTextAttributesPanel2;
	protected TextAttributesPanel fTextAttributesPanel3;
	/**
	 * Enhancement toggle in the image toolbar. UpdateTools copies the selected image's enhanced
	 * flag into it and disables it for images that Environment owns and for default images.
	 */
	JToggleButton enhancmentOption = null;
	JButton imageZoomOut;
	JButton resizeImageToFit;
	JButton imageZoomIn;

	/**
	 * Frame and fill color choosers of the text toolbar. These are the only choosers kept in
	 * fields, because restorePtrefs, savePtrefs and the getDefaultFrame*Color getters read them;
	 * the other toolbars keep their choosers as local variables.
	 */
	protected JColorChooserPopUp fFrameChooser1;
	protected JColorChooserPopUp fFillChooser1;

	/**
	 * One frame-width box per toolbar. UpdateTools sets all five to the same width, so whichever
	 * toolbar is showing agrees with the selection.
	 */
	protected JLineWidthComboBox fFrameComboBox1;
	protected JLineWidthComboBox fFrameComboBox2;
	protected JLineWidthComboBox fFrameComboBox3;
	protected JLineWidthComboBox fFrameComboBox4;
	protected JLineWidthComboBox fFrameComboBox5;

	/**
	 * The press, change and release listeners of the corner, rotation and fade sliders all share
	 * tempCommand, so only one slider drag can build a command at a time.
	 */
	protected MySlider fCornersSlider1;
	protected MySlider fCornersSlider2;
	protected MySlider fCornersSlider3;
	protected MySlider fCornersSlider4;
	protected MySlider fRotationSlider1;
	protected MySlider fRotationSlider2;
	protected MySlider fTranparencySlider;

	protected JButton fResizeToFill;
	protected JButton fRotateCCW;
	protected JButton fRotateCW;
	protected JButton fResetRotation;
	protected JButton fTextRotateCCW;
	protected JButton fTextRotateCW;
	protected JButton fTextResetRotation;

	/**
	 * fControlsPanel is built around toolBarPanel and holds the toolbars by key, and
	 * setActiveControls chooses which one shows. Both are field initializers, so they already
	 * exist when the constructor body calls addControls.
	 */
	protected EditObjectToolbar toolBarPanel = new EditObjectToolbar();
	protected JControlsPanel fControlsPanel = new JControlsPanel(toolBarPanel);

	protected JPageListPanel fPageListPanel;

	protected JImageListPanel fImageListPanel;

	/**
	 * Subclass factory for the page thumbnail strip. The constructor calls it before building
	 * anything else, because the navigation renderer, the thumbnail worker, saveTOC and
	 * OpenFromFile all index into it.
	 */
	protected abstract JPageListPanel newPageListPanel();

	private JScrollPane jScrollPane1;

	/**
	 * Places the menu bar above the editing area inside menuBarHolder, which the constructor
	 * creates, so this must not be called before construction finishes.
	 */
	public void setMenubar(JMenuBar menuBar) {
		menuBarHolder.add(menuBar, BorderLayout.NORTH);
	}

	/**
	 * Four state values declared by this class; nothing in this class reads them.
	 */
	public static final int kDragTypeState = 0;
	public static final int kAddTextTypeState = 2;
	public static final int kAddPictureTypeState = 1;
	public static final int kAddShapeTypeState = 3;
	ContentTabs tpLeft = null;
	MainToolbar mainToolbar;

	/**
	 * Builds the right-hand resource tabs with a single clip-art tab under key 5, loading clip art
	 * from the environment's folder right away. The 144x144 minimum size stops the split pane from
	 * shrinking the tabs below that width.
	 */
	protected ContentTabs buildResourcesPanel() {
		ContentTabs tpLeft = new ContentTabs(TransparencyLevel.MEDIUM_TRANSPARENCY);
		tpLeft.setMinimumSize(new Dimension(144, 144));

		BrowseClipartPanel clipArt = new BrowseClipartPanel();
		clipArt.setClipartDirectory(Environment.getClipArtFolder());
		clipArt.loadClipart();
		tpLeft.addTab(5, clipArt);

		return tpLeft;
	}

	/**
	 * Points the shared navigation controller at the page list, then installs a renderer that
	 * shows fPageListPanel's name for the index being displayed. The prototype values come from
	 * the same panel, so the display is sized for its longest entries; fPageListPanel must already
	 * exist.
	 */
	public void setNavigationControlerInfo() {
		getCommonUIContext().getNavigationController().setList(fPageListPanel.getPageList());
		NavigationController.BasicDisplayRenderer renderer = new NavigationController.BasicDisplayRenderer() {
			public void render(JList list, JLabel display, int index, int step) {
				String s = fPageListPanel.getName(index);
				display.setText(s);
			}
		};
		renderer.setPrototypeValues(fPageListPanel.getPrototypeValues());
		getCommonUIContext().getNavigationController().setRenderer(renderer);
	}

	/**
	 * UI settings captured once when the class loads and used by the static helpers customize and
	 * createTextButton. getJToolBar and the constructor fetch fresh settings into a local variable
	 * of the same name instead.
	 */
	protected static PortingUI.UISettings us = Porting.getPortingUI().getUISettings();
	protected int cType = 0;

	/**
	 * Common base for every toolbar: opaque, filled with the lightest background color at the most
	 * transparent level, horizontal, and not floatable, so it cannot be dragged out of the
	 * controls panel.
	 */
	protected JToolBar getJToolBar() {
		JToolBar toolBar = JFactory.newJToolBar();
		PortingUI.UISettings us = Porting.getPortingUI().getUISettings();
		toolBar.setOpaque(true);
		toolBar.setBackground(us.getColorWithTransparency(us.getLightestBgColor(), TransparencyLevel.MOST_TRANSPARENT));
		toolBar.setOrientation(SwingConstants.HORIZONTAL);
		toolBar.setFloatable(false);
		return toolBar;
	}

	/**
	 * Builds the toolbar registered under key 1, with frame width, frame color, fill color and
	 * corner rounding. Its color choosers are local variables, and their events go to the same
	 * handlers as the other toolbars, which act on whatever is selected on the current page.
	 */
	private JToolBar getObjectToolBar() {
		JToolBar objectPanel = getJToolBar();
		fFrameComboBox2 = new JLineWidthComboBox(0);
		fFrameComboBox2.setToolTipText(Messages.getString("MultiItemCommand.FRAME_WIDTH"));
		objectPanel.add(SwingTools.wrapAtNaturalSize(fFrameComboBox2));
		fFrameComboBox2.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				frameWidthActionPerformed(e);
			}
		});
		Image image = getToolkit().getImage("resource/frame_Color.png");
		JColorChooserPopUp fFrameChooser2 = new JColorChooserPopUp(image, true, GetFrame(), true);
		objectPanel.add(fFrameChooser2);
		fFrameChooser2.addPropertyChangeListener(new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent e) {
				// The color choosers fire other property changes too; only "ColorChange", compared
				// without regard to case, edits the selection.
				if (e.getPropertyName().equalsIgnoreCase("ColorChange")) {
					frameColorPropertyChanged(e);
				}
			}
		});
		Image image1 = getToolkit().getImage("resource/frame_fill.png");
		JColorChooserPopUp fFillChooser2 = new JColorChooserPopUp(image1, true, GetFrame(), true);
		objectPanel.add(fFillChooser2);
		fFillChooser2.addPropertyChangeListener(new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent e) {
				if (e.getPropertyName().equalsIgnoreCase("ColorChange")) {
					fillColorPropertyChanged(e);
				}
			}
		});

		objectPanel.addSeparator(new Dimension(10, 24));
		// Range 0 to 100, because UpdateTools shows the corner size as a percentage of the
		// selected object's shorter side.
		fCornersSlider1 = new MySlider(0, 100, 0);
		fCornersSlider1.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				CornerSliderChanged(e);
			}
		});

		// Pressing asks the selected drawable for a command and releasing runs it. The change
		// events in between only preview values through that command.
		fCornersSlider1.addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				CornerSliderPressed(e);
			}

			public void mouseReleased(MouseEvent e) {
				CornerSliderReleased(e);
			}
		});
		ImageIcon cornerIcon = new ImageIcon(getToolkit().getImage("resource/corner.png"));
		String cornetToolTip = Messages.getString("WindowFrame.ROUND_CORDER_TEXT");
		objectPanel.add(fCornersSlider1.wrap(true, JFactory.newJLabel(cornerIcon, SwingConstants.RIGHT, cornetToolTip)));

		return objectPanel;
	}

	/**
	 * Builds the toolbar under key 3, which UpdateTools shows for class ID 3 selections (treated
	 * as TemplateText). It creates fFrameComboBox1, fFrameChooser1, fFillChooser1 and
	 * fTextAttributesPanel, which the preference and default getters depend on, so it must run
	 * before restorePtrefs.
	 */
	private JToolBar getTextToolBar() {
		JToolBar textPanel = getJToolBar();
		fFrameComboBox1 = new JLineWidthComboBox(0);
		fFrameComboBox1.setToolTipText(Messages.getString("MultiItemCommand.FRAME_WIDTH"));
		fFrameComboBox1.setPrototypeDisplayValue(1);
		textPanel.add(SwingTools.wrapAtNaturalSize(fFrameComboBox1));
		fFrameComboBox1.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				frameWidthActionPerformed(e);
			}
		});
		Image image0 = getToolkit().getImage("resource/frame_Color.png");
		fFrameChooser1 = new JColorChooserPopUp(image0, true, GetFrame(), true);
		fFrameChooser1.setToolTipText(Messages.getString("MultiItemCommand.FRAME_COLOR"));
		textPanel.add(fFrameChooser1);
		fFrameChooser1.addPropertyChangeListener(new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent e) {
				if (e.getPropertyName().equalsIgnoreCase("ColorChange")) {
					frameColorPropertyChanged(e);
				}
			}
		});

		Image image1 = getToolkit().getImage("resource/frame_fill.png");
		fFillChooser1 = new JColorChooserPopUp(image1, true, GetFrame(), true);
		fFillChooser1.setToolTipText(Messages.getString("MultiItemCommand.FRAME_FILL"));
		textPanel.add(SwingTools.wrapAtNaturalSize(fFillChooser1));

		fFillChooser1.addPropertyChangeListener(new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent e) {
				if (e.getPropertyName().equalsIgnoreCase("ColorChange")) {
					fillColorPropertyChanged(e);
				}
			}
		});

		textPanel.addSeparator(new Dimension(10, 24));
		fCornersSlider2 = new MySlider(0, 100, 0);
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
		ImageIcon cornerIcon = new ImageIcon(getToolkit().getImage("resource/corner.png"));
		String cornetToolTip = Messages.getString("WindowFrame.ROUND_CORDER_TEXT");
		JComponent pt1 = fCornersSlider2.wrap(true, JFactory.newJLabel(cornerIcon, SwingConstants.RIGHT, cornetToolTip));
		textPanel.add(SwingTools.wrapAtNaturalSize(pt1));
		textPanel.addSeparator(new Dimension(10, 24));
		// Range -180 to 180 with ticks every 90, matching how UpdateTools folds the object's
		// rotation into that span.
		fRotationSlider2 = new MySlider(-180, 180, 0);
		fRotationSlider2.setMajorTickSpacing(90);
		ImageIcon rotaeIcon = new ImageIcon(getToolkit().getImage("resource/rotate.png"));
		String rotateToolTip = Messages.getString("WindowFrame.ROTATE_SELCTED_TEXT");
		JComponent pt2 = fRotationSlider2.wrap(true, JFactory.newJLabel(rotaeIcon, SwingConstants.RIGHT, rotateToolTip));
		textPanel.add(SwingTools.wrapAtNaturalSize(pt2));
		fRotationSlider2.addChangeListener(new ChangeListener() {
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

		// The three rotate buttons pass -90, 0 and 90. RotateButtonActionPerformed treats 0 as
		// "undo the current rotation", not as a zero-degree turn.
		fTextRotateCCW = createIconButton(Messages.getString("WindowFrame.ROTATE_LEFT_TEXT"), new File("resource/rotateCCW.png"), new File("resource/rotateCCW.png"), new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				RotateButtonActionPerformed(-90);
			}
		});

		textPanel.add(SwingTools.wrapAtNaturalSize(fTextRotateCCW));
		fTextResetRotation = createIconButton(Messages.getString("WindowFrame.ROTATE_RESET_TEXT"), new File("resource/rotateCancel.png"), new File("resource/rotateCancel.png"), new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				RotateButtonActionPerformed(0);
			}
		});
		textPanel.add(SwingTools.wrapAtNaturalSize(fTextResetRotation));

		fTextRotateCW = createIconButton(Messages.getString("WindowFrame.ROTATE_RIGHT_TEXT"), new File("resource/rotateCW.png"), new File("resource/rotateCW.png"), new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				RotateButtonActionPerformed(90);
			}
		});
		textPanel.add(SwingTools.wrapAtNaturalSize(fTextRotateCW));

		textPanel.addSeparator(new Dimension(10, 24));

		fTextAttributesPanel = new TextAttributesPanel(1, true, this);
		fTextAttributesPanel.minimizeSizeUsed();
		// Change type 0 is filtered out, so only the types the panel reports as real changes reach
		// textPanelPropertyChanged and the current page.
		fTextAttributesPanel.addPropertyChangeListener(
			new PropertyChangeListener() {
				public void propertyChange(PropertyChangeEvent e) {
					if (TextAttributesPanel.getChnageType(e) != 0) {
						textPanelPropertyChanged(e);
					}
				}
			});
		textPanel.add(SwingTools.wrapAtNaturalSize(fTextAttributesPanel));

		return textPanel;
	}

	/**
	 * Builds the toolbar under key 2, the class ID that updateMenus treats as an image. It has no
	 * fill chooser. Its fit, zoom, enhancement and fade controls are enabled or disabled by
	 * UpdateTools according to the selected image's path.
	 */
	public JToolBar getImageToolBar() {
		JToolBar imagePanel = getJToolBar();
		fFrameComboBox3 = new JLineWidthComboBox(0);
		fFrameComboBox3.setToolTipText(Messages.getString("MultiItemCommand.FRAME_WIDTH"));
		fFrameComboBox3.setPrototypeDisplayValue(1);
		imagePanel.add(SwingTools.wrapAtNaturalSize(fFrameComboBox3));
		fFrameComboBox3.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				frameWidthActionPerformed(e);
			}
		});
		Image image0 = getToolkit().getImage("resource/frame_Color.png");
		JColorChooserPopUp fFrameChooser3 = new JColorChooserPopUp(image0, true, GetFrame(), true);
		fFrameChooser3.setToolTipText(Messages.getString("MultiItemCommand.FRAME_COLOR"));
		imagePanel.add(SwingTools.wrapAtNaturalSize(fFrameChooser3));
		fFrameChooser3.addPropertyChangeListener(new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent e) {
				if (e.getPropertyName().equalsIgnoreCase("ColorChange")) {
					frameColorPropertyChanged(e);
				}
			}
		});

		fCornersSlider3 = new MySlider(0, 100, 0);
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
		ImageIcon cornerIcon = new ImageIcon(getToolkit().getImage("resource/corner.png"));
		String cornetToolTip = Messages.getString("WindowFrame.ROUND_CORDER_TEXT");
		imagePanel.add(SwingTools.wrapAtNaturalSize(fCornersSlider3.wrap(true, JFactory.newJLabel(cornerIcon, SwingConstants.RIGHT, cornetToolTip))));
		imagePanel.addSeparator(new Dimension(10, 24));

		fRotationSlider1 = new MySlider(-180, 180, 0);
		fRotationSlider1.setMajorTickSpacing(90);
		ImageIcon rotaeIcon = new ImageIcon(getToolkit().getImage("resource/rotate.png"));
		String rotateToolTip = Messages.getString("WindowFrame.ROTATE_SELCTED_TEXT");
		imagePanel.add(SwingTools.wrapAtNaturalSize(fRotationSlider1.wrap(true, JFactory.newJLabel(rotaeIcon, SwingConstants.RIGHT, rotateToolTip))));
		fRotationSlider1.addChangeListener(new ChangeListener() {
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
		fRotateCCW = createIconButton(Messages.getString("WindowFrame.ROTATE_LEFT_TEXT"), new File("resource/rotateCCW.png"), new File("resource/rotateCCW.png"), new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				RotateButtonActionPerformed(-90);
			}
		});
		imagePanel.add(SwingTools.wrapAtNaturalSize(fRotateCCW));
		fResetRotation = createIconButton(Messages.getString("WindowFrame.ROTATE_RESET_TEXT"), new File("resource/rotateCancel.png"), new File("resource/rotateCancel.png"), new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				RotateButtonActionPerformed(0);
			}
		});
		imagePanel.add(SwingTools.wrapAtNaturalSize(fResetRotation));

		fRotateCW = createIconButton(Messages.getString("WindowFrame.ROTATE_RIGHT_TEXT"), new File("resource/rotateCW.png"), new File("resource/rotateCW.png"), new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				RotateButtonActionPerformed(90);
			}
		});
		imagePanel.add(SwingTools.wrapAtNaturalSize(fRotateCW));

		imagePanel.addSeparator(new Dimension(10, 24));
		// Reuses the menu handler with a null event, which casts the selected drawable to
		// SyncImage.
		fResizeToFill = createIconButton(Messages.getString("WindowFrame.RESIZE_TO_FILL_TEXT"), new File("resource/enlarge.png"), new File("resource/enlarge.png"), new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				jMenuPersonalResizePictureToFillActionPerformed(null);
			}
		});
		imagePanel.add(SwingTools.wrapAtNaturalSize(fResizeToFill));

		imagePanel.addSeparator(new Dimension(10, 24));
		// Zoom out and zoom in pass -16 and +16 to the selected drawable's ZoomPressed. A null
		// command from it means no change.
		imageZoomOut = createIconButton(Messages.getString("WindowFrame.ZOOM_TEXT_1"), new File("resource/picZoomOut.png"), new File("resource/picZoomOut_d.png"), new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				ImageZoomChanged(-16);
			}
		});
		imagePanel.add(SwingTools.wrapAtNaturalSize(imageZoomOut));

		imageZoomIn = createIconButton(Messages.getString("WindowFrame.ZOOM_TEXT_2"), new File("resource/picZoomIn.png"), new File("resource/picZoomIn_d.png"), new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				ImageZoomChanged(+16);
			}
		});
		imagePanel.add(SwingTools.wrapAtNaturalSize(imageZoomIn));

		resizeImageToFit = createIconButton(Messages.getString("COMMAND_NAME_PICTURE_FIT_FRAME"), new File("resource/fitFrame.png"), new File("resource/fitFrame_dis.png"), new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				ResizeToFitFrameActionPerformed();
			}
		});
		imagePanel.add(SwingTools.wrapAtNaturalSize(resizeImageToFit));

		imagePanel.addSeparator(new Dimension(10, 24));
		Image PFCimg = getToolkit().getImage("resource/pfc.png");
		enhancmentOption = new JToggleButton(new ImageIcon(PFCimg));
		enhancmentOption.setToolTipText(Messages.getString("WindowFrame.ENHANCEMENT_TEXT"));

		// Clicking the toggle itself enhances the selected image. The attached drop-down shows
		// LocalEnhancmentOptionPanel, which is passed as both of DropDownButton's panel arguments.
		enhancmentOption.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				jMenuPersonalImageEnhancmentActionPerformed(null);
			}
		});

		LocalEnhancmentOptionPanel enhancmentOptionPanel = new LocalEnhancmentOptionPanel(this, getDrawingPane());
		DropDownButton dropDown = new DropDownButton(enhancmentOption, null, GetFrame(), enhancmentOptionPanel, enhancmentOptionPanel, SwingConstants.VERTICAL);
		imagePanel.add(SwingTools.wrapAtNaturalSize(dropDown));

		// Fade slider, 0 to 100. TranparencySliderPressed starts a command only while the slider
		// is enabled, so for owned or default images a drag changes nothing.
		fTranparencySlider = new MySlider(0, 100, 0);
		ImageIcon fadeIcon = new ImageIcon(getToolkit().getImage("resource/fade.png"));
		String fadeToolTip = Messages.getString("WindowFrame.FADE_TEXT");
		imagePanel.add(SwingTools.wrapAtNaturalSize(fTranparencySlider.wrap(true, JFactory.newJLabel(fadeIcon, SwingConstants.RIGHT, fadeToolTip))));
		fTranparencySlider.addChangeListener(new ChangeListener() {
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

		return imagePanel;
	}

	/**
	 * Builds the toolbar under key 100, which UpdateTools chooses whenever more than one template
	 * object is selected, whatever their types. Its width and color handlers take the multi-object
	 * branch, and its alignment buttons go to JustifyMultiple on the selected drawable.
	 */
	public JToolBar getMultipleSeelctionhToolBar() {
		JToolBar multipleSeelctionhPanel = getJToolBar();
		fFrameComboBox4 = new JLineWidthComboBox(0);
		fFrameComboBox4.setToolTipText(Messages.getString("MultiItemCommand.FRAME_WIDTH"));
		fFrameComboBox4.setPrototypeDisplayValue(1);
		multipleSeelctionhPanel.add(SwingTools.wrapAtNaturalSize(fFrameComboBox4));
		fFrameComboBox4.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				frameWidthActionPerformed(e);
			}
		});
		Image image0 = getToolkit().getImage("resource/frame_Color.png");
		JColorChooserPopUp fFrameChooser4 = new JColorChooserPopUp(image0, true, GetFrame(), true);
		fFrameChooser4.setToolTipText(Messages.getString("MultiItemCommand.FRAME_COLOR"));
		multipleSeelctionhPanel.add(SwingTools.wrapAtNaturalSize(fFrameChooser4));
		fFrameChooser4.addPropertyChangeListener(new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent e) {
				if (e.getPropertyName().equalsIgnoreCase("ColorChange")) {
					frameColorPropertyChanged(e);
				}
			}
		});

		Image image1 = getToolkit().getImage("resource/frame_fill.png");
		JColorChooserPopUp fFillChooser4 = new JColorChooserPopUp(image1, true, GetFrame(), true);
		fFillChooser4.setToolTipText(Messages.getString("MultiItemCommand.FRAME_FILL"));
		multipleSeelctionhPanel.add(SwingTools.wrapAtNaturalSize(fFillChooser4));

		fFillChooser4.addPropertyChangeListener(new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent e) {
				if (e.getPropertyName().equalsIgnoreCase("ColorChange")) {
					fillColorPropertyChanged(e);
				}
			}
		});
		multipleSeelctionhPanel.addSeparator(new Dimension(10, 24));

		JLabel justText = JFactory.newJLabel(Messages.getString("WindowFrame.ALIGHT"), SwingConstants.CENTER);
		multipleSeelctionhPanel.add(SwingTools.wrapAtNaturalSize(justText));
		// One variable is reused for all six buttons. Each button passes its own code (2, 1, 3, 6,
		// 4, 5 in the order added), and the receiving drawable interprets it.
		JButton justButton;
		justButton = createIconButton(Messages.getString("WindowFrame.LEFT_ALLIGHN"), new File("resource/shape_align_left.png"), new File("resource/shape_align_left.png"), new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				JustifyMultipleSelectionButtonActionPerformed(2);
			}
		});
		multipleSeelctionhPanel.add(SwingTools.wrapAtNaturalSize(justButton));
		justButton = createIconButton(Messages.getString("WindowFrame.RIGHT_ALLIGHN"), new File("resource/shape_align_right.png"), new File("resource/shape_align_right.png"), new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				JustifyMultipleSelectionButtonActionPerformed(1);
			}
		});
		multipleSeelctionhPanel.add(SwingTools.wrapAtNaturalSize(justButton));
		justButton = createIconButton(Messages.getString("WindowFrame.CENTER_H_ALLIGHN"), new File("resource/shape_align_hor_center.png"), new File("resource/shape_align_hor_center.png"), new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				JustifyMultipleSelectionButtonActionPerformed(3);
			}
		});
		multipleSeelctionhPanel.add(SwingTools.wrapAtNaturalSize(justButton));
		justButton = createIconButton(Messages.getString("WindowFrame.CENTER_V_ALLIGHN"), new File("resource/shape_align_vert_center.png"), new File("resource/shape_align_vert_center.png"), new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				JustifyMultipleSelectionButtonActionPerformed(6);
			}
		});
		multipleSeelctionhPanel.add(SwingTools.wrapAtNaturalSize(justButton));
		justButton = createIconButton(Messages.getString("WindowFrame.TOP_ALLIGHN"), new File("resource/shape_align_top.png"), new File("resource/shape_align_top.png"), new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				JustifyMultipleSelectionButtonActionPerformed(4);
			}
		});
		multipleSeelctionhPanel.add(SwingTools.wrapAtNaturalSize(justButton));
		justButton = createIconButton(Messages.getString("WindowFrame.BOTTOM_ALLIGHN"), new File("resource/shape_align_bottom.png"), new File("resource/shape_align_bottom.png"), new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				JustifyMultipleSelectionButtonActionPerformed(5);
			}
		});
		multipleSeelctionhPanel.add(SwingTools.wrapAtNaturalSize(justButton));

		multipleSeelctionhPanel.addSeparator(new Dimension(10, 24));
		fTextAttributesPanel2 = new TextAttributesPanel(1, true, this);
		fTextAttributesPanel2.addPropertyChangeListener(
			new PropertyChangeListener() {
				public void propertyChange(PropertyChangeEvent e) {
					if (TextAttributesPanel.getChnageType(e) != 0) {
						textPanelPropertyChanged(e);
					}
				}
			});
		fTextAttributesPanel2.minimizeSizeUsed();

		multipleSeelctionhPanel.add(SwingTools.wrapAtNaturalSize(fTextAttributesPanel2));

		return multipleSeelctionhPanel;
	}

	/**
	 * Builds the toolbar under key 5, shown for class ID 5 selections whose TempMiniMonth is a
	 * real thumbnail. Its settings button opens the preferences of the selected SmallSyncMonth
	 * through the same handler as the Personalize menu item.
	 */
	private JToolBar getMiniMonthPanelToolBar() {
		JToolBar miniMonthPanel = getJToolBar();
		fFrameComboBox5 = new JLineWidthComboBox(0);
		fFrameComboBox5.setPrototypeDisplayValue(1);
		miniMonthPanel.add(SwingTools.wrapAtNaturalSize(fFrameComboBox5));
		fFrameComboBox5.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				frameWidthActionPerformed(e);
			}
		});
		Image image0 = getToolkit().getImage("resource/frame_Color.png");
		JColorChooserPopUp fFrameChooser5 = new JColorChooserPopUp(image0, true, GetFrame(), true);
		fFrameChooser5.setToolTipText(Messages.getString("MultiItemCommand.FRAME_COLOR"));
		miniMonthPanel.add(SwingTools.wrapAtNaturalSize(fFrameChooser5));
		fFrameChooser5.addPropertyChangeListener(new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent e) {
				if (e.getPropertyName().equalsIgnoreCase("ColorChange")) {
					frameColorPropertyChanged(e);
				}
			}
		});

		Image image1 = getToolkit().getImage("resource/frame_fill.png");
		JColorChooserPopUp fFillChooser5 = new JColorChooserPopUp(image1, true, GetFrame(), true);
		fFillChooser5.setToolTipText(Messages.getString("MultiItemCommand.FRAME_FILL"));
		miniMonthPanel.add(SwingTools.wrapAtNaturalSize(fFillChooser5));

		fFillChooser5.addPropertyChangeListener(new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent e) {
				if (e.getPropertyName().equalsIgnoreCase("ColorChange")) {
					fillColorPropertyChanged(e);
				}
			}
		});
		fCornersSlider4 = new MySlider(0, 100, 0);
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
		ImageIcon cornerIcon = new ImageIcon(getToolkit().getImage("resource/corner.png"));
		String cornetToolTip = Messages.getString("WindowFrame.ROUND_CORDER_TEXT");
		miniMonthPanel.add(SwingTools.wrapAtNaturalSize(fCornersSlider4.wrap(true, JFactory.newJLabel(cornerIcon, SwingConstants.RIGHT, cornetToolTip))));

		miniMonthPanel.addSeparator(new Dimension(10, 24));
		JButton settings = JFactory.newJButton(Messages.getString("WindowFrame.SETTINGS"), new ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				jMenuPersonalChangeMiniMonthActionPerformed(null);
			}
		});
		settings.setAlignmentX(Component.CENTER_ALIGNMENT);
		miniMonthPanel.add(SwingTools.wrapAtNaturalSize(settings));

		miniMonthPanel.addSeparator(new Dimension(10, 24));
		fTextAttributesPanel3 = new TextAttributesPanel(1, true, this);
		fTextAttributesPanel3.minimizeSizeUsed();
		fTextAttributesPanel3.addPropertyChangeListener(
			new PropertyChangeListener() {
				public void propertyChange(PropertyChangeEvent e) {
					if (TextAttributesPanel.getChnageType(e) != 0) {
						textPanelPropertyChanged(e);
					}
				}
			});
		miniMonthPanel.add(SwingTools.wrapAtNaturalSize(fTextAttributesPanel3));

		return miniMonthPanel;
	}

	/**
	 * Order matters. The page list comes first; the menus and toolbars are built before the layout
	 * that holds them; the controllers are registered before MainToolbar reads them; and
	 * restorePtrefs runs last, once the text toolbar fields exist.
	 */
	public WindowFrame(BaseApplication theApplication, int cType) {
		super(theApplication);
		this.cType = cType;
		fPageListPanel = newPageListPanel();
		jScrollPane1 = JFactory.newJScrollPane();
		// Both scroll bars are always shown, so the viewport size does not jump when the page zoom
		// changes.
		jScrollPane1.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
		jScrollPane1.setOpaque(false);
		jScrollPane1.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);

		jScrollPane1.setVisible(true);

		jMenuBar1 = theApplication.newJMenuBar();

		jMenuFile = JFactory.newJMenu(Messages.getString("WindowFrame.FILE"));
		jMenuBar1.add(jMenuFile);

		jMenuFileNew = JFactory.newJMenu(Messages.getString("WindowFrame.NEW"));
		jMenuFile.add(jMenuFileNew);

		// Type 1 is passed for a new calendar and type 2 for cards. The item is always created but
		// added only when the application supports that product.
		jMenuFileNewCalendar = JFactory.newJMenuItem(Messages.getString("WindowFrame.NEW_CALENDAR"), Messages.getString("WindowFrame.NEW_CALENDAR_TEXT"), new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jMenuFileNewActionPerformed(1);
			}
		});
		if (Application.calendarSupported)
			jMenuFileNew.add(jMenuFileNewCalendar);

		jMenuFileNewCards = JFactory.newJMenuItem(Messages.getString("WindowFrame.NEW_CARDS"), Messages.getString("WindowFrame.NEW_CARDS_TEXT"), new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jMenuFileNewActionPerformed(2);
			}
		});
		if (Application.cardsSupported)
			jMenuFileNew.add(jMenuFileNewCards);

		jMenuFileNewPlayingCards = JFactory.newJMenuItem(Messages.getString("WindowFrame.NEW_PLAYING_CARD"), Messages.getString("WindowFrame.NEW_PLAYING_CARD_TEXT"), new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Playing and trader cards reuse type 2 with subtypes 68 and 69, and they appear
				// only when cards are supported and the private label shows the matching boxed
				// product.
				jMenuFileNewActionPerformed(2, 68);
			}
		});
		if (Application.cardsSupported && PrivateLabelManager.shouldShowProduct(BridevikConstants.kProduct_Card_PlayingCardsBox.getProductID()))
			jMenuFileNew.add(jMenuFileNewPlayingCards);

		jMenuFileNewTraderCards = JFactory.newJMenuItem(Messages.getString("WindowFrame.NEW_TRADER_CARD"), Messages.getString("WindowFrame.NEW_TRADER_CARD_TEXT"), new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jMenuFileNewActionPerformed(2, 69);
			}
		});
		if (Application.cardsSupported && PrivateLabelManager.shouldShowProduct(BridevikConstants.kProduct_Card_TradingCardsBox.getProductID()))
			jMenuFileNew.add(jMenuFileNewTraderCards);

		// Final alias, so the anonymous listener can pass this frame as the parent of the open
		// dialog.
		final Component frame = this;
		jMenuFileOpen = JFactory.newJMenuItem(Messages.getString("WindowFrame.OPEN"), Messages.getString("WindowFrame.OPEN_TEXT"), new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jMenuFileOpenActionPerformed(frame);
			}
		});
		jMenuFileOpen.setIcon(new ImageIcon(new File(UIItems.getResourceDir(), "book_edit.png").getAbsolutePath()));

		jMenuFileSave = JFactory.newJMenuItem(Messages.getString("WindowFrame.SAVE"), Messages.getString("WindowFrame.SAVE_TEXT"), new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jMenuFileSaveActionPerformed(e);
			}
		});
		jMenuFileSave.setIcon(new ImageIcon(new File(UIItems.getResourceDir(), "save.png").getAbsolutePath()));
		jMenuFile.add(jMenuFileSave);

		jMenuFileSaveAs = JFactory.newJMenuItem(Messages.getString("WindowFrame.SAVE_AS"), Messages.getString("WindowFrame.SAVE_AS_TEXT"), new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jMenuFileSaveAsActionPerformed(e);
			}
		});
		// Save As is left out of in-store systems; plain Save is always present.
		if (!InStoreManager.inStoreSystem())
			jMenuFile.add(jMenuFileSaveAs);

		jMenuFile.add(JFactory.newJSeparator());

		jMenuFilePageSetup = JFactory.newJMenuItem(Messages.getString("WindowFrame.PAGE_SETUP"), Messages.getString("WindowFrame.PAGE_SETUP_TEXT"), new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jMenuFilePageSetupActionPerformed(e);
			}
		});
		// Page Setup and Print are added only when the private label allows printing.
		if (PrivateLabelManager.canPrint())
			jMenuFile.add(jMenuFilePageSetup);

		jMenuFilePrint = JFactory.newJMenuItem(Messages.getString("WindowFrame.PRINT"), Messages.getString("WindowFrame.PRINT_TEXT"), new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jMenuFilePrintActionPerformed(e);
			}
		});
		jMenuFilePrint.setIcon(new ImageIcon(new File(UIItems.getResourceDir(), "printer.png").getAbsolutePath()));
		if (PrivateLabelManager.canPrint())
			jMenuFile.add(jMenuFilePrint);

		jMenuFileSendToPrint = JFactory.newJMenuItem(PrivateLabelManager.getSendToPrintText(), Messages.getString("WindowFrame.SEND_TO_PRINT_TEXT"), new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jMenuFileSendToPrintActionPerformed(e);
			}
		});
		jMenuFileSendToPrint.setIcon(new ImageIcon(new File(UIItems.getResourceDir(), "bullet_go.png").getAbsolutePath()));
		// Send to Print appears when either offline or online ordering is available, with its
		// label taken from the private label.
		if (PrivateLabelManager.hasOfflineOrdering() || PrivateLabelManager.hasOnlineOrdering())
			jMenuFile.add(jMenuFileSendToPrint);

		JMenu jMenuFileExport = JFactory.newJMenu(Messages.getString("WindowFrame.EXPORT"));
		// The export submenu is attached to File only when exporting is allowed, but its PDF and
		// JPEG items are created and added to it in every case.
		if (PrivateLabelManager.canExport())
			jMenuFile.add(jMenuFileExport);

		jMenuFileExportasPDF = JFactory.newJMenuItem(Messages.getString("WindowFrame.EXPORT_AS_PDF"), Messages.getString("WindowFrame.EXPORT_AS_PDF_TEXT"), new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jMenuFileExportasPDFActionPerformed(e);
			}
		});
		jMenuFileExport.add(jMenuFileExportasPDF);

		jMenuFileExportasJPEG = JFactory.newJMenuItem(Messages.getString("WindowFrame.EXPORT_AS_JPEG"), Messages.getString("WindowFrame.EXPORT_AS_JPEG_TEXT"), new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jMenuFileExportasJPEGSActionPerformed(e);
			}
		});
		jMenuFileExport.add(jMenuFileExportasJPEG);

		jMenuPersonalPreflight = JFactory.newJMenuItem(Messages.getString("WindowFrame.PREFLIGHT"), Messages.getString("WindowFrame.PREFLIGHT_TEXT"), new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jMenuPersonalPreflighttActionPerformed(e);
			}
		});
		jMenuFile.add(jMenuPersonalPreflight);
		if (!Porting.getPorting().hideExitMenuItem()) {
		}

		// No exit item is created, so getMenuBar's removal of it is skipped.
		jMenuFileExit = null;

		jMenuEdit = JFactory.newJMenu(Messages.getString("WindowFrame.EDIT"));
		jMenuBar1.add(jMenuEdit);

		jMenuEditUndo = JFactory.newJMenuItem(Messages.getString("WindowFrame.UNDO"), Messages.getString("WindowFrame.UNDO_TEXT"), new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jMenuEditUndoActionPerformed(e);
			}
		});
		jMenuEdit.add(jMenuEditUndo);

		jMenuEditRedo = JFactory.newJMenuItem(Messages.getString("WindowFrame.REDO"), Messages.getString("WindowFrame.REDO_TEXT"), new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jMenuEditRedoActionPerformed(e);
			}
		});
		jMenuEdit.add(jMenuEditRedo);

		jMenuEdit.add(JFactory.newJSeparator());

		jMenuEditCut = JFactory.newJMenuItem(Messages.getString("MENU_COMMAND_CUT"), Messages.getString("WindowFrame.CUT_TEXT"), new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jMenuEditCutActionPerformed(e);
			}
		});
		jMenuEdit.add(jMenuEditCut);

		jMenuEditCopy = JFactory.newJMenuItem(Messages.getString("MENU_COMMAND_COPY"), Messages.getString("WindowFrame.COPY_TEXT"), new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jMenuEditCopyActionPerformed(e);
			}
		});
		jMenuEdit.add(jMenuEditCopy);

		jMenuEditPaste = JFactory.newJMenuItem(Messages.getString("MENU_COMMAND_PASTE"), Messages.getString("WindowFrame.PASTE_TEXT"), new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jMenuEditPasteActionPerformed(e);
			}
		});
		jMenuEdit.add(jMenuEditPaste);

		jMenuEditDelete = JFactory.newJMenuItem(Messages.getString("MENU_COMMAND_DELETE"), Messages.getString("WindowFrame.DELETE_TEXT"), new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jMenuEditDeleteActionPerformed(e);
			}
		});
		jMenuEdit.add(jMenuEditDelete);

		jMenuEditDuplicate = JFactory.newJMenuItem(Messages.getString("MENU_COMMAND_DUPLICATE"), Messages.getString("WindowFrame.DUPLICATE_TEXT"), new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jMenuEditDuplicateActionPerformed(e);
			}
		});
		jMenuEdit.add(jMenuEditDuplicate);

		jMenuEdit.add(JFactory.newJSeparator());

		jMenuEditGlobalFontChange = JFactory.newJMenuItem(Messages.getString("WindowFrame.FONT_CHAMGE"), Messages.getString("WindowFrame.FONT_CHANGE_TEXT"), new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jMenuEditGlobalFontChangeActionPerformed(e);
			}
		});
		jMenuEdit.add(jMenuEditGlobalFontChange);

		jMenuEdit.add(JFactory.newJSeparator());
		jMenuEditLayout = JFactory.newJMenu(Messages.getString("WindowFrame.LAYOUT"));
		jMenuEdit.add(jMenuEditLayout);

		// The layout items pass 1 to 4 (bring forward, bring to front, send backward, send to
		// back) to LayoutMove, the same codes the jMenuEditLayout*ActionPerformed methods use.
		jMenuEditLayoutBringForward = JFactory.newJMenuItem(Messages.getString("MENU_COMMAND_BRING_FORWARD"), null, new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				LayoutMove(1);
			}
		});

		jMenuEditLayoutBringForward.setIcon(new ImageIcon(getToolkit().getImage("resource/shape_move_forwards.png")));
		jMenuEditLayout.add(jMenuEditLayoutBringForward);

		jMenuEditLayoutBringToFront = JFactory.newJMenuItem(Messages.getString("MENU_COMMAND_BRING_TO_FRONT"), null, new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				LayoutMove(2);
			}
		});
		jMenuEditLayoutBringToFront.setIcon(new ImageIcon(getToolkit().getImage("resource/shape_move_front.png")));
		jMenuEditLayout.add(jMenuEditLayoutBringToFront);

		jMenuEditLayoutSendBackward = JFactory.newJMenuItem(Messages.getString("MENU_COMMAND_SEND_BACKWARDS"), null, new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				LayoutMove(3);
			}
		});
		jMenuEditLayoutSendBackward.setIcon(new ImageIcon(getToolkit().getImage("resource/shape_move_backwards.png")));
		jMenuEditLayout.add(jMenuEditLayoutSendBackward);

		jMenuEditLayoutSendToBack = JFactory.newJMenuItem(Messages.getString("MENU_COMMAND_SEND_TO_BACK"), null, new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				LayoutMove(4);
			}
		});
		jMenuEditLayoutSendToBack.setIcon(new ImageIcon(getToolkit().getImage("resource/shape_move_back.png")));
		jMenuEditLayout.add(jMenuEditLayoutSendToBack);

		jMenuEditGrid = JFactory.newJMenu(Messages.getString("WindowFrame.GRID"));
		jMenuEdit.add(jMenuEditGrid);

		jMenuEditDefineGrid = JFactory.newJMenuItem(Messages.getString("WindowFrame.DEFINE_GRID"), Messages.getString("WindowFrame.DEFINE_GRID_TEXT"), new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jMenuEditDefineGridActionPerformed(e);
			}
		});

		jMenuEditGrid.add(jMenuEditDefineGrid);

		// Check-box items. Their ticks are reset from GridDialog's static state in updateMenus
		// after each toggle, not from the click itself.
		jMenuEditGridShowGrid = JFactory.newJCheckBoxMenuItem(Messages.getString("WindowFrame.SHOW_GRID"), Messages.getString("WindowFrame.SHOW_GRID_TEXT"), new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jMenuEditGridShowGridActionPerformed(e);
			}
		});

		jMenuEditGrid.add(jMenuEditGridShowGrid);

		jMenuEditGridSnaptoGrid = JFactory.newJCheckBoxMenuItem(Messages.getString("WindowFrame.SNAP_TO_GRID"), Messages.getString("WindowFrame.SNAP_TO_GRID_TEXT"), new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jMenuEditGridSnaptoGridActionPerformed(e);
			}
		});

		jMenuEditGrid.add(jMenuEditGridSnaptoGrid);

		jMenuPersonal = JFactory.newJMenu(Messages.getString("WindowFrame.PERSONALIZE"));
		jMenuBar1.add(jMenuPersonal);

		jMenuPersonaliNSERT = JFactory.newJMenu(Messages.getString("WindowFrame.INSERT_OBJECT"));
		jMenuPersonal.add(jMenuPersonaliNSERT);

		jMenuPersonaliNSERTPicture = JFactory.newJMenuItem(Messages.getString("WindowFrame.PICTURE"), Messages.getString("WindowFrame.PICTURE_TEXT"), new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jMenuPersonaliNSERTPictureActionPerformed(e);
			}
		});
		jMenuPersonaliNSERTPicture.setIcon(new ImageIcon(new File(UIItems.getResourceDir(), "picture_add.png").getAbsolutePath()));
		jMenuPersonaliNSERT.add(jMenuPersonaliNSERTPicture);

		jMenuPersonaliNSERTText = JFactory.newJMenuItem(Messages.getString("WindowFrame.TEXT"), Messages.getString("WindowFrame.TEXT_TEXT"), new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jMenuPersonaliNSERTTextActionPerformed(e);
			}
		});
		jMenuPersonaliNSERTText.setIcon(new ImageIcon(new File(UIItems.getResourceDir(), "caption_add.png").getAbsolutePath()));
		jMenuPersonaliNSERT.add(jMenuPersonaliNSERTText);

		jMenuPersonaliNSERTGraphics = JFactory.newJMenuItem(Messages.getString("WindowFrame.GRAPHICS"), Messages.getString("WindowFrame.GRAPHICS_TEXT"), new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jMenuPersonaliNSERTGraphicsActionPerformed(e);
			}
		});
		jMenuPersonaliNSERTGraphics.setIcon(new ImageIcon(new File(UIItems.getResourceDir(), "frame_add.png").getAbsolutePath()));
		jMenuPersonaliNSERT.add(jMenuPersonaliNSERTGraphics);

		jMenuPersonalInsertClipArt = JFactory.newJMenuItem(Messages.getString("WindowFrame.CLIP_ART"), Messages.getString("WindowFrame.CLIP_ART_TEXT"), new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jMenuPersonalInsertClipArtActionPerformed(e);
			}
		});

		JMenu jMenuPersonalImageCommands = JFactory.newJMenu(Messages.getString("WindowFrame.IMAGE_COMMANDS"));

		jMenuPersonal.add(jMenuPersonalImageCommands); //Image Commands

		jMenuPersonalResizePictureToFill = JFactory.newJMenuItem(Messages.getString("WindowFrame.RESIZE"), Messages.getString("WindowFrame.RESIZE_TEXT"), new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jMenuPersonalResizePictureToFillActionPerformed(e);
			}
		});
		jMenuPersonalResizePictureToFill.setIcon(new ImageIcon(new File(UIItems.getResourceDir(), "enlarge.png").getAbsolutePath()));
		jMenuPersonalImageCommands.add(jMenuPersonalResizePictureToFill);

		jMenuPersonalResizePictureToFitFrame = JFactory.newJMenuItem(Messages.getString("COMMAND_NAME_PICTURE_FIT_FRAME"), Messages.getString("COMMAND_NAME_PICTURE_FIT_FRAME"), new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				ResizeToFitFrameActionPerformed();
			}
		});

		jMenuPersonalResizePictureToFitFrame.setIcon(new ImageIcon(new File(UIItems.getResourceDir(), "fitFrame.png").getAbsolutePath()));
		jMenuPersonalImageCommands.add(jMenuPersonalResizePictureToFitFrame);

		JMenu jMenuPersonalImageEnhancmentCommands = JFactory.newJMenu(Messages.getString("WindowFrame.IMAGE_ENHANCMENT"));
		jMenuPersonal.add(jMenuPersonalImageEnhancmentCommands);

		jMenuPersonalEnhancePicture = JFactory.newJMenuItem(Messages.getString("MENU_COMMAND_ENHANCE_IMAGE"), Messages.getString("WindowFrame.ENHANCE_IMAGE_TEXT"), new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jMenuPersonalImageEnhancmentActionPerformed(e);
			}
		});

		jMenuPersonalEnhancePicture.setIcon(new ImageIcon(getToolkit().getImage("resource/pfc.png")));
		jMenuPersonalImageEnhancmentCommands.add(jMenuPersonalEnhancePicture);

		jMenuPersonalEnhanceAll = JFactory.newJMenuItem(Messages.getString("WindowFrame.ENHANCE_ALL"), Messages.getString("WindowFrame.ENHANCE_ALL_TEXT"), new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// One item enhances all images and the other removes all enhancement, by passing
				// true or false to the same command.
				jMenuPersonalImageEnhancmentAllActionPerformed(true);
			}
		});
		jMenuPersonalImageEnhancmentCommands.add(jMenuPersonalEnhanceAll);
		jMenuPersonalEnhanceAll.setEnabled(true);

		jMenuPersonalRemaoveEnhancements = JFactory.newJMenuItem(Messages.getString("WindowFrame.REMOVE_ALL_ENHAMCMENT"), Messages.getString("WindowFrame.REMOVE_ALL_ENHAMCMENT_TEXT"), new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jMenuPersonalImageEnhancmentAllActionPerformed(false);
			}
		});
		jMenuPersonalImageEnhancmentCommands.add(jMenuPersonalRemaoveEnhancements);
		jMenuPersonalRemaoveEnhancements.setEnabled(true);

		jMenuPersonalChangeMiniMonth = JFactory.newJMenuItem(Messages.getString("WindowFrame.CHANMGE_THUMBNAIL"), Messages.getString("WindowFrame.CHANMGE_THUMBNAIL_TEXT"), new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jMenuPersonalChangeMiniMonthActionPerformed(e);
			}
		});
		// Added only if, at construction time, the drawing pane already has a template with a
		// calendar. Otherwise the item never enters this frame's menu, though updateMenus still
		// toggles its enabled state.
		if ((getDrawingPane() != null) && (getDrawingPane().GetTemplate() != null) && (getDrawingPane().GetTemplate().GetCalendar() != null))
			jMenuPersonal.add(jMenuPersonalChangeMiniMonth);

		// Toolbar keys match the values UpdateTools passes to setActiveControls: class IDs 1, 3, 2
		// and 5, and 100 for a selection of several objects.
		JToolBar objectPanel = getObjectToolBar();
		fControlsPanel.addControls(1, SwingTools.wrapAtNaturalSize(objectPanel));

		JToolBar textPanel = getTextToolBar();
		fControlsPanel.addControls(3, SwingTools.wrapAtNaturalSize(textPanel));

		JToolBar imagePanel = getImageToolBar();
		fControlsPanel.addControls(2, SwingTools.wrapAtNaturalSize(imagePanel));

		JToolBar multipleSeelctionhPanel = getMultipleSeelctionhToolBar();
		fControlsPanel.addControls(100, SwingTools.wrapAtNaturalSize(multipleSeelctionhPanel));

		JToolBar miniMonthPanel = getMiniMonthPanelToolBar();
		fControlsPanel.addControls(5, SwingTools.wrapAtNaturalSize(miniMonthPanel));

		JPanel p = JFactory.newJPanel();
		p.setLayout(new BorderLayout(0, 0));

		tpLeft = buildResourcesPanel();

		// The image list gets fUpdateList, the same Vector the thumbnail worker drains.
		fImageListPanel = new JImageListPanel(fUpdateList, "resource/usedImage.png", true, false, 1, true, null, true, TransparencyLevel.MEDIUM_TRANSPARENCY);
		fImageListPanel.setZoomViewSize(new Dimension(128, 128));

		fImageListPanel.setAutoRotate(true);
		fImageListPanel.setParentFrame(this);
		fImageListPanel.configureButtons(UIItems.getResourceDir());
		fImageListPanel.setToolbarOrientation(1);

		// If the queue is still empty, the worker finds nothing, clears pageUpdatingTherad and
		// ends, so a later enqueue can start a fresh thread.
		startUpdatingProcess();

		setLayout(new BorderLayout(0, 0));
		TransparentBackground tb = new TransparentBackground();
		tb.setLayout(new BorderLayout(0, 0));
		// Left side holds the menu bar, toolbars, page canvas and image list; right side holds the
		// resource tabs. Resize weight 1.0 gives all extra width to the left.
		JSplitPane sp = JFactory.newJSplitPane(JSplitPane.HORIZONTAL_SPLIT);
		sp.setDividerSize(2);
		sp.setResizeWeight(1.0);
		sp.setOpaque(true);
		PortingUI.UISettings us = Porting.getPortingUI().getUISettings();
		sp.setBackground(
			us.getColorWithTransparency(
				us.getLightestBgColor(),
				TransparencyLevel.FULL_TRANSPARENCY));
		tb.add(sp);
		TransparentBackground sp1 = new TransparentBackground();
		sp1.setLayout(new BorderLayout(0, 0));
		// Nesting from outside in: menuBarHolder holds sp1, and sp1 holds the top toolbars at
		// PAGE_START, the scroll pane in the center and the image list at the south edge.
		menuBarHolder = new TransparentBackground();
		menuBarHolder.setLayout(new BorderLayout(0, 0));
		menuBarHolder.add(sp1, BorderLayout.CENTER);
		sp.setLeftComponent(menuBarHolder);
		sp.setRightComponent(tpLeft);
		JPanel topCenter = new TransparentBackground();
		topCenter.setLayout(new BorderLayout(0, 0));

		//Support for cursor
		CursorController cc = new CursorController(true);
		getCommonUIContext().registerCursorController(cc);

		//Support for zoom
		PageZoomController pzc =
			new PageZoomController(8, 1, 32, 1);
		pzc.addPropertyChangeListener(new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent evt) {
				if (evt.getPropertyName().equalsIgnoreCase("pageZoom")) {
					// Maps a zoom step to a scale. Step 16 keeps 1.0; below 16 the scale is
					// step/16 (8 gives 0.5, 4 gives 0.25); above 16 each step adds 0.25 (20 gives
					// 2.0, 32 gives 5.0).
					int value = ((Integer) evt.getNewValue()).intValue();
					double scale = 1.0;

					// The special values -2000 and -1000 set fixed scales of 1.0 and 0.5 and move
					// the controller to 16 and 8, the steps that give those same scales under the
					// formula.
					if (value == -2000) {
						scale = 1.0;
						getCommonUIContext().getPageZoomController().setZoom(16);
					} else if (value == -1000) {
						scale = 0.5;
						getCommonUIContext().getPageZoomController().setZoom(8);
					} else if (value < 16) {
						scale = value * 0.0625;
					} else if (value > 16) {
						scale = 1.0 + 0.25 * (value - 16);
					}
					SetScale(scale);
				}
			}
		});
		getCommonUIContext().registerPageZoomController(pzc);

		// Support for navigation
		NavigationController nc = new NavigationController();
		getCommonUIContext().registerNavigationController(nc);
		// MainToolbar is built from the common UI context, so the cursor, zoom and navigation
		// controllers must be registered above it first.
		mainToolbar = new MainToolbar(getCommonUIContext());
		topCenter.add(fPageListPanel, BorderLayout.PAGE_START);
		topCenter.add(mainToolbar, BorderLayout.CENTER);
		topCenter.add(toolBarPanel, BorderLayout.PAGE_END);
		sp1.add(topCenter, BorderLayout.PAGE_START);

		// Any scroll or resize of the viewport asks for a repaint within 500 ms.
		jScrollPane1.getViewport().addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				repaint(500);
			}
		});
		jScrollPane1.setBorder(new EmptyBorder(0, 0, 0, 0));
		sp1.add(jScrollPane1, BorderLayout.CENTER);

		sp1.add(fImageListPanel, BorderLayout.SOUTH);

		add(tb, BorderLayout.CENTER);
		// Errors in resize and key handling are logged and swallowed, so one failure does not
		// break later events.
		this.addComponentListener(new ComponentAdapter() {
			public void componentResized(ComponentEvent e) {
				try {
					thisComponentResized(e);
				} catch (Throwable t) {
					Debug.debug(t);
				}
			}
		});
		addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				try {
					thisKeyPressed(e);
				} catch (Throwable t) {
					Debug.debug(t);
				}
			}
		});
		// Registered on the global focus manager, so keys reach thisKeyPressed even when a child
		// component has focus. Returning true stops further dispatch of that key; dispose removes
		// the dispatcher.
		DefaultKeyboardFocusManager.getCurrentKeyboardFocusManager().addKeyEventDispatcher(keyDispatcher = new KeyEventDispatcher() {
			public boolean dispatchKeyEvent(KeyEvent e) {
				try {
					// Only KEY_PRESSED events are handled; key-typed and key-released events pass
					// through to other components untouched.
					if (e.getID() != KeyEvent.KEY_PRESSED)
						return false;
					return thisKeyPressed(e);
				} catch (Throwable t) {
					Debug.debug(t);
				}
				return false;

			}
		});

		// A "contextChange" event whose new value is 0 triggers a plain save with no file dialog.
		this.addPropertyChangeListener(new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent evt) {
				if (evt.getPropertyName().equalsIgnoreCase("contextChange") &&
					(((Integer) evt.getNewValue()).intValue() == 0)) {
					performSave(false);
				}
			}
		});

		// Shortcut keys are attached through Porting, so each platform can choose its own
		// modifier.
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
		restorePtrefs();
	}

	public String getTitle() {
		return getWindowTitle();
	}

	/**
	 * Menu type 2 removes the New submenu, plus the exit item when one exists, before returning
	 * the shared bar.
	 */
	public JMenuBar getMenuBar(int menuType) {
		if (menuType == 2) {
			jMenuFile.remove(jMenuFileNew);
			if (jMenuFileExit != null)
				jMenuFile.remove(jMenuFileExit);
		}
		return jMenuBar1;
	}

	/**
	 * Rollover effect: entering an enabled button paints its border and light background. Leaving
	 * removes only the border, and the background color stays.
	 */
	public static void customize(AbstractButton ibutton) {
		MouseAdapter rollOverAdapter = new MouseAdapter() {
			public void mouseEntered(MouseEvent e) {
				AbstractButton button = (AbstractButton) e.getSource();
				if (button.isEnabled()) {
					button.setBorderPainted(true);
					button.setBackground(us.getLightBgColor());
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
	 * Makes a toolbar button flat (no content fill, not opaque, 1-pixel margins, no focus ring),
	 * then lets Porting add the platform's rollover behavior.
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
	 * Icon toggle with a separate disabled icon, both loaded from absolute file paths.
	 */
	public static JToggleButton createToggleButton(String toolTiptext, File icon, File disIcon, ActionListener action) {
		JToggleButton button = new JToggleButton();
		button.setIcon(new ImageIcon(icon.getAbsolutePath()));
		button.setText("");
		button.setDisabledIcon(new ImageIcon(disIcon.getAbsolutePath()));
		configuteButton(button, toolTiptext, action);
		return button;
	}

	/**
	 * This text toggle starts out selected.
	 */
	public static JToggleButton createToggleButton(String toolTiptext, String text, ActionListener action) {
		JToggleButton button = new JToggleButton(text, true);
		configuteButton(button, toolTiptext, action);
		return button;
	}

	/**
	 * Icon button with a separate disabled icon. The image toolbar uses different normal and
	 * disabled images for zoom and fit; the other buttons reuse one image for both.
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
		return createTextButton(text, null, action);
	}

	/**
	 * Text button with a 1x2-pixel inset, the platform's toolbar border, the dark UI color for its
	 * text and no focus, so clicking it does not take focus from the page.
	 */
	public static JButton createTextButton(String text, String toolTip, ActionListener action) {
		JButton button = JFactory.newJButton(text, null, null, toolTip, null, action, new Insets(1, 2, 1, 2));
		Porting.getPorting().setToolbarButtonsBorder(button);

		button.setForeground(us.getDarkColor());
		button.setBorderPainted(true);
		button.setFocusable(false);
		return button;
	}

	/**
	 * Action whose name comes from the private label's send-to text. Running it goes through
	 * SendToBrideVikButtonActionPerformed to the Send to Print handler, and failures are logged.
	 */
	public Action getOrderAction() {
		AbstractAction action = new AbstractAction() {
			{
				setEnabled(true);
				ImageIcon icon = new ImageIcon(getToolkit().getImage("resource/bullet_go.png"));
				putValue(Action.SMALL_ICON, icon);
				putValue(Action.NAME, PrivateLabelManager.getSendToText());
				putValue(Action.LONG_DESCRIPTION, Messages.getString("WindowFrame.SEND_TO_PRINT"));
			}

			public void actionPerformed(ActionEvent e) {
				try {
					SendToBrideVikButtonActionPerformed(e);
				} catch (Throwable t) {
					Debug.debug(t);
				}
			}
		};
		return action;
	}

	/**
	 * Builds a text button from the order action's description values and icon; clicking it runs
	 * the action.
	 */
	public JButton getOrderButton() {
		Action action = getOrderAction();
		JButton sendToBrideVikButton =
			createTextButton(
				(String) action.getValue(Action.SHORT_DESCRIPTION),
				(String) action.getValue(Action.LONG_DESCRIPTION),
				action);
		sendToBrideVikButton.setIcon((ImageIcon) action.getValue(Action.SMALL_ICON));
		return sendToBrideVikButton;
	}

	/**
	 * Close action that asks the application to close this frame; failures are logged.
	 */
	public Action getWindowCloseButton() {
		AbstractAction action = new AbstractAction() {
			{
				setEnabled(true);
				putValue(Action.NAME, Messages.getString("WindowFrame.CLOSE"));
				putValue(Action.LONG_DESCRIPTION, Messages.getString("WindowFrame.CLOSE_TEXT"));
			}

			public void actionPerformed(ActionEvent e) {
				try {
					jMenuFileCloseActionPerformed(e);
				} catch (Throwable t) {
					Debug.debug(t);
				}
			}
		};
		return action;
	}

	/**
	 * Holds the order action only when some form of ordering is available, and is an empty list
	 * otherwise.
	 */
	public List<Action> getAdditionalButtons() {
		ArrayList<Action> buttons = new ArrayList<Action>();
		if (PrivateLabelManager.hasOfflineOrdering() || PrivateLabelManager.hasOnlineOrdering())
			buttons.add(getOrderAction());
		return buttons;
	}

	abstract public int getFrameType();

	/**
	 * Look-and-feel codes for ChnegeLookAndFeelActionPerformed. Only the Alloy, Metal and Windows
	 * codes have their own case.
	 */
	public final int kAlloyLF = 1;
	public final int kMetalLF = 2;
	public final int kWindowsLF = 3;
	public final int kGTKLF = 4;
	public final int kNapkinLF = 5;
	public final int kTonicLF = 6;

	/**
	 * Any code other than kMetalLF or kWindowsLF, including 4 to 6, falls back to Alloy. Only this
	 * frame's component tree is refreshed, and any failure is logged.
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
		} catch (Exception e) {
			Debug.debug(e);
		}
	}

	public void JFileChooserActionPerformed() {
		JFileChooser chooser = new JFileChooser();
		chooser.showOpenDialog(this);
	}

	private void processCardTemplates(boolean traderCards) {
		CardTemplateChooserDialog.processCardTemplates(traderCards);
	}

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
		TestImageLoad dig = new TestImageLoad(GetFrame());
		dig.setVisible(true);
	}

	/**
	 * Batch export of template images: 12 templates times 16 years times one dpi opens 192
	 * calendar frames in turn. Each frame's page map is stored under a key such as
	 * "baby.txt_2010_72", and all keys are saved to one settings file.
	 */
	public void GenerateImageFilesActionPerformed() {
		String templates[] = new String[] { "lp-plain.txt", "friends.txt", "patriotic.txt", "celebration.txt", "vacation.txt", "baby.txt", "dp-plain.txt", "dp-friends.txt", "dp-patriotic.txt", "dp-celebration.txt", "dp-vacation.txt", "dp-baby.txt" };
		int years[] = new int[] { 2005, 2006, 2007, 2008, 2009, 2010, 2011, 2012, 2013, 2014, 2015, 2016, 2017, 2018, 2019, 2020 };
		int dpi[] = new int[] { 72 };
		File baseFolder = new File("E:\\", "templates_image");
		File catBaseFolder;
		MySettings prop = MySettings.factoryMethod();
		try {
			// Old output is deleted and the folders are created again, so every run starts from
			// empty folders.
			if (baseFolder.exists())
				new MyFileSystem().delete(baseFolder);
			baseFolder.mkdir();
			// UI display is switched off for the whole batch and switched back on in the finally
			// block.
			Application.setShowUI(false);
			for (int i = 0; i < templates.length; i++) {
				catBaseFolder = new File(baseFolder, templates[i]);
				if (catBaseFolder.exists())
					new MyFileSystem().delete(catBaseFolder);
				catBaseFolder.mkdir();
				for (int j = 0; j < years.length; j++) {
					for (int k = 0; k < dpi.length; k++) {
						String templateName = templates[i];
						int year = years[j];
						NewCalInfo calInfo = new NewCalInfo();
						calInfo.setTemplateName(templateName);
						calInfo.setYear(year);
						calInfo.setYearFile1("Y" + year + ".txt");
						// Factory type 1 is cast to CalFrame because exportTemplateImages is
						// called on the concrete frame.
						CalFrame aFrame =
							(CalFrame) BaseFrame.factoryMethod(
								1,
								(BaseApplication) BaseApplication.getApplication(),
								calInfo);

						// Each frame is hidden and disposed even when its export throws, so failed
						// frames do not stay open.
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
		} finally {
			Application.setShowUI(true);
			ExporrtUtils.SetSpecialPNGExport(false);
			SwingTools.showMessageDialog(this, "Done exporting");
		}
	}

	/**
	 * Writes the cover and pages 1 to 12 as PNGs at dpi/72 scale into a folder named
	 * template_year_dpi. It returns a settings map with name, year, sheet type, folder, dpi and,
	 * under "pages", one entry per image.
	 */
	public Map exportTemplateImages(File baseFolder, int dpi) throws Exception {
		String templateName = getDrawingPane().GetTemplate().GetFileName().getName();
		int year = Integer.parseInt(getDrawingPane().GetCalendar().CalendarYear());
		ExporrtUtils.SetSpecialPNGExport(true);
		// Scale relative to 72 dpi: 72 gives 1.0 and 144 gives 2.0.
		double useSacle = ((float) dpi) / 72.0f;
		ExporrtUtils.SetScale(useSacle);
		File folder;
		byte png[];
		FileOutputStream stream;
		MySettings prop = MySettings.factoryMethod();
		prop.put("Name", templateName);
		prop.put("Year", year);
		// More than one page per sheet counts as "double"; it also adds a top page image.
		prop.put("SheetType", getDrawingPane().GetTemplate().GetPagesPerSheet() > 1 ? "double" : "single");
		DebugFile theFile;
		folder = new File(baseFolder, templateName + "_" + year + "_" + dpi);
		new MyFileSystem().delete(folder);
		folder.mkdirs();
		prop.put("Folder", folder.getName());
		prop.put("dpi", dpi);
		MySettings pageList = MySettings.factoryMethod();
		// Index -1 is the cover and 0 to 11 are the months, giving 13 images, or 14 with the top
		// page.
		for (int i = -1; i < 12; i++) {
			// For double sheets, the top page is written once, just before page_1, using
			// MonthCanvas's four-argument screen dump.
			if (getDrawingPane().GetTemplate().GetPagesPerSheet() > 1 && i == 0) {
				MySettings pageInfo = MySettings.factoryMethod();
				// A fresh map is set as the export map before each dump, so data gathered while
				// drawing goes into that page's entry.
				ExporrtUtils.setExportMap(pageInfo);
				BufferedImage bi = ((MonthCanvas) getDrawingPane()).getScreenDump(i, false, useSacle, false);
				theFile = new DebugFile(folder, "topPage.png");
				System.out.println("Creating page: " + theFile.getAbsolutePath());
				png = Imaging.writeImageToPNGByteArray(bi);
				stream = new FileOutputStream(theFile);
				try {
					stream.write(png);
				} finally {
					stream.close();
				}
				pageInfo.put("imageSize", new Point(bi.getWidth(), bi.getHeight()));
				pageInfo.put("topPage", theFile.getName());
				pageList.put("topPage", pageInfo);
			}
			MySettings pageInfo = MySettings.factoryMethod();
			ExporrtUtils.setExportMap(pageInfo);
			BufferedImage bi = getDrawingPane().getScreenDump(i, false, useSacle);
			// Index -1 becomes "cover"; index i becomes "page_" plus i+1, so index 0 is page_1.
			String name = i < 0 ? "cover" : "page_" + (i + 1);
			theFile = new DebugFile(folder, name + ".png");
			System.out.println("Creating page: " + theFile.getAbsolutePath());
			png = Imaging.writeImageToPNGByteArray(bi);
			stream = new FileOutputStream(theFile);
			try {
				stream.write(png);
			} finally {
				stream.close();
			}
			pageInfo.put(name, theFile.getName());
			pageList.put(name, pageInfo);
		}
		prop.put("pages", pageList);
		// Cleared only on a normal return. If an exception escapes earlier, the flag stays set
		// until the caller's finally block clears it.
		ExporrtUtils.SetSpecialPNGExport(false);
		return prop;
	}

	/**
	 * Kept so dispose can unregister the exact dispatcher added in the constructor.
	 */
	private KeyEventDispatcher keyDispatcher;

	/**
	 * The global focus manager outlives this frame. Without removing the dispatcher, it would keep
	 * sending every key press to thisKeyPressed after the frame is gone.
	 */
	public void dispose() {
		DefaultKeyboardFocusManager.getCurrentKeyboardFocusManager().removeKeyEventDispatcher(keyDispatcher);
		super.dispose();
	}

	public JScrollPane getScrollPane() {
		return jScrollPane1;
	}

	public void SetWindowTitle() {
		GetFrame().setTitle(getWindowTitle());
	}

	public void jMenuFileCloseActionPerformed(ActionEvent e) {
		fApplication.CloseFrame(this);
	}

	public void jMenuFileSaveActionPerformed(ActionEvent e) {
		performSave(false);
	}

	public File actualSave(File file) {
		File theFile = fFile == null ? file : fFile;
		return super.actualSave(file);
	}

	/**
	 * Stores one thumbnail per page entry in the application's table of contents, keyed by file,
	 * template product ID and index. OpenFromFile reads them back the same way.
	 */
	public void saveTOC(File file) {
		for (int i = 0; i < fPageListPanel.ellemntCount(); i++) {
			Application.getToc().setThumbnail(
				file,
				getDrawingPane().GetTemplate().getProductID().intValue(),
				fPageListPanel.getImage(i),
				i);
		}
	}

	public void jMenuFileSaveAsActionPerformed(ActionEvent e) {
		performSave(true);
	}

	public void jMenuFileExportAsCalActionPerformed(ActionEvent e) {
		performExport(true);
	}

	/**
	 * Keeps the name up to its first dot and appends getFilePostfix(), so "my.cal.old" becomes
	 * "my." plus the postfix. It returns true even when the file dialog is cancelled.
	 */
	public boolean performExport(boolean saveAs) {
		java.io.File file = MyJFileChooser.saveFile(this);
		if (file != null) {
			String name = file.getName();
			if (name.indexOf(".") >= 0)
				name = name.substring(0, name.indexOf("."));
			name = name + "." + getFilePostfix();
			file = new DebugFile(file.getParentFile(), name);
			fFile = actualExport(file);
		}
		return true;
	}

	public void jMenuFileImportActionPerformed(Component c) {
		Application.importFile(c);
	}

	/**
	 * The open dialog runs later on the event thread. If a file is chosen, the application builds
	 * a frame for it and a "Calendar" window is allocated and displayed.
	 */
	public void jMenuFileOpenActionPerformed(final Component c) {
		final Component frame = this;
		SwingTools.safeInvokeLater(new Runnable() {
			public void run() {
				File file = MyJFileChooser.openFile(frame);
				if (file != null) {
					fApplication.newFrameFromFile(file);
					ApplicationHost host = ApplicationHost.getInstance();
					ApplicationWindow window = host.allocateApplicationWindow("Calendar");
					window.display();
				}
			}
		});
	}

	/**
	 * With nothing to undo or redo the items show plain labels and are disabled. Otherwise they
	 * show the command's name and are enabled as CanUndo/canRedo allow.
	 */
	public void setUndoMenu() {
		if (!hasUndo()) {
			jMenuEditUndo.setLabel(Messages.getString("WindowFrame.PLAIN_UNDO"));
			jMenuEditUndo.setEnabled(false);
		} else {
			jMenuEditUndo.setLabel(getUndoString());
			jMenuEditUndo.setEnabled(CanUndo());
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
	 * The old value 0 and new value 1 always differ, so each call notifies the "PopupClenaup"
	 * listeners.
	 */
	public void PopupClenaup() {
		firePropertyChange("PopupClenaup", 0, 1);
	}

	/**
	 * Syncs the toolbars with the selection. It picks the toolbar by class ID or selection size,
	 * then copies the first selected object's corner, rotation, frame width and, for images, fade
	 * and enhancement state into the controls.
	 */
	public void UpdateTools() {
		// Fit-to-frame is disabled first and enabled again only when a non-default image is
		// selected, so it stays off for every other selection.
		jMenuPersonalResizePictureToFitFrame.setEnabled(false);
		if (getDrawingPane().GetCurrentPage().HasSelection()) {
			TemplateObject to = getDrawingPane().GetCurrentPage().GetSelectedTemplateObject();
			// Class ID 3 is read as TemplateText and 5 as TempMiniMonth. Only these two fill
			// fTextAttributesPanel with font, justification and color.
			if (to.GetClassID() == 3) {
				if (((TemplateText) to).GetJust() < 0)
					System.out.println("negative just!!  " + ((TemplateText) to).GetJust());
				fTextAttributesPanel.setup(((TemplateText) to).GetFont(), ((TemplateText) to).GetJust(), ((TemplateText) to).GetColor());

			} else if (to.GetClassID() == 5) {
				fTextAttributesPanel.setup(((TempMiniMonth) to).GetFont(), ((TempMiniMonth) to).GetJust(), ((TempMiniMonth) to).GetColor());

			}

			boolean hasFrame = to.GetClassID() != 4;

			if (getDrawingPane().GetCurrentPage().countSelectedTemplateObject() > 1) {
				fControlsPanel.setActiveControls(100);
			} else {
				// A mini month that is not a real thumbnail selects key 4, which none of the
				// toolbars built here uses.
				if ((to.GetClassID() == 5) && (to instanceof TempMiniMonth) && !((TempMiniMonth) to).isRealThumbnail()) {
					fControlsPanel.setActiveControls(4);
				} else {
					fControlsPanel.setActiveControls(to.GetClassID());
				}
			}

			// Deselecting the image list matters because thisKeyPressed ignores keys while the
			// image list has a selection.
			fImageListPanel.deselect();

			// corner slider value is a percentage of the smaller side
			int wh = Math.min(to.GetLocation().width, to.GetLocation().height);
			// The percentage is taken from the shorter side, and is 0 when that side is 0. A
			// 200x100 object with corner value 25 gives 25*100/100 = 25.
			int cornerVal = (wh > 0) ? (to.GetFrameCornerInfo() * 100) / wh : 0;

			fCornersSlider1.setValueOnly(cornerVal);
			fCornersSlider2.setValueOnly(cornerVal);
			fCornersSlider3.setValueOnly(cornerVal);
			fCornersSlider4.setValueOnly(cornerVal);

			// The rotation is folded into the slider's span: 270 degrees becomes 270 % 360 = 270,
			// then -(360-270) = -90, while 180 and below are kept as they are.
			int cornerRotation = (Utils.Radian2Degree(to.GetRotationInfo())) % 360;
			cornerRotation = cornerRotation > 180 ? -(360 - cornerRotation) : cornerRotation;

			fRotationSlider1.setValueOnly(cornerRotation);
			fRotationSlider2.setValueOnly(cornerRotation);
			// Objects without a frame show width 0 in all five boxes.
			fFrameComboBox1.setSelectedWidth((to.hasFrame()) ? to.GetObjectFrameWidth() : 0);
			fFrameComboBox2.setSelectedWidth((to.hasFrame()) ? to.GetObjectFrameWidth() : 0);
			fFrameComboBox3.setSelectedWidth((to.hasFrame()) ? to.GetObjectFrameWidth() : 0);
			fFrameComboBox4.setSelectedWidth((to.hasFrame()) ? to.GetObjectFrameWidth() : 0);
			fFrameComboBox5.setSelectedWidth((to.hasFrame()) ? to.GetObjectFrameWidth() : 0);

			// Fade and enhancement are disabled for images that Environment owns or default
			// images. Zoom, fit and fit-to-frame are disabled only for default images.
			if (to instanceof TemplateImage) {
				fTranparencySlider.setValueOnly(((TemplateImage) to).getFading());
				fTranparencySlider.setEnabled(
					!(Environment.owns(((TemplateImage) to).GetImagePath()))
						&& !(Environment.isDefaultImage(((TemplateImage) to).GetImagePath())));
				enhancmentOption.setSelected(((TemplateImage) to).isEnhanced());
				enhancmentOption.setEnabled(
					!(Environment.owns(((TemplateImage) to).GetImagePath()))
						&& !(Environment.isDefaultImage(((TemplateImage) to).GetImagePath())));
				imageZoomIn.setEnabled(!(Environment.isDefaultImage(((TemplateImage) to).GetImagePath())));
				imageZoomOut.setEnabled(!(Environment.isDefaultImage(((TemplateImage) to).GetImagePath())));
				resizeImageToFit.setEnabled(!(Environment.isDefaultImage(((TemplateImage) to).GetImagePath())));
				jMenuPersonalResizePictureToFitFrame.setEnabled(!(Environment.isDefaultImage(((TemplateImage) to).GetImagePath())));
			}

		} else {
			// With nothing selected, key 0 is activated, and no toolbar here is registered under
			// it.
			fControlsPanel.setActiveControls(0);
		}
	}

	public void updateToolsTabs() {
	}

	/**
	 * After the base class handles the change, listeners get a "description" event with the
	 * template's product name.
	 */
	public void ThingsChanged() {
		super.ThingsChanged();
		firePropertyChange("description", "", getDrawingPane().GetTemplate().GetProductName());
	}

	/**
	 * Refreshes in order: popup cleanup, undo/redo labels, toolbars, grid ticks, then the items
	 * that depend on the selection and the clipboard.
	 */
	public void updateMenus() {
		PopupClenaup();
		setUndoMenu();
		UpdateTools();
		jMenuEditGridShowGrid.setSelected(GridDialog.GetGridState());
		jMenuEditGridSnaptoGrid.setSelected(GridDialog.GetSnapToGrid());

		// Edit and layout items need a selection whose class ID is not 4. Layout moves are
		// disabled when the selection is already on top or at the bottom.
		if (getDrawingPane().GetCurrentPage().HasSelection() && (getDrawingPane().GetCurrentPage().GetSelectedTemplateObject().GetClassID() != 4)) {
			jMenuEditCut.setEnabled(true);
			jMenuEditCopy.setEnabled(true);
			jMenuEditDelete.setEnabled(true);
			jMenuEditDuplicate.setEnabled(true);
			jMenuEditLayoutBringForward.setEnabled(!getDrawingPane().GetCurrentPage().SelectionIsTop());
			jMenuEditLayoutBringToFront.setEnabled(!getDrawingPane().GetCurrentPage().SelectionIsTop());
			jMenuEditLayoutSendBackward.setEnabled(!getDrawingPane().GetCurrentPage().SelectionIsBottom());
			jMenuEditLayoutSendToBack.setEnabled(!getDrawingPane().GetCurrentPage().SelectionIsBottom());
			boolean isImage = getDrawingPane().GetCurrentPage().GetSelectedTemplateObject().GetClassID() == 2;
			jMenuPersonalResizePictureToFill.setEnabled(isImage);
			jMenuPersonalEnhancePicture.setEnabled(isImage);
			jMenuPersonalChangeMiniMonth.setEnabled(getDrawingPane().GetCurrentPage().GetSelectedTemplateObject().GetClassID() == 5);

		} else {
			jMenuEditCut.setEnabled(false);
			jMenuEditCopy.setEnabled(false);
			jMenuEditDelete.setEnabled(false);
			jMenuEditDuplicate.setEnabled(false);
			jMenuEditLayoutBringForward.setEnabled(false);
			jMenuEditLayoutBringToFront.setEnabled(false);
			jMenuEditLayoutSendBackward.setEnabled(false);
			jMenuEditLayoutSendToBack.setEnabled(false);
			jMenuPersonalResizePictureToFill.setEnabled(false);
			jMenuPersonalEnhancePicture.setEnabled(false);
			jMenuPersonalChangeMiniMonth.setEnabled(false);
		}

		// Paste depends only on the clipboard having content, whatever is selected.
		jMenuEditPaste.setEnabled(GetClipboard().hasContent());
	}

	/**
	 * Subtype -1 means none. A "Calendar" application window is then allocated and displayed for
	 * the new frame.
	 */
	public void jMenuFileNewActionPerformed(int type) {
		fApplication.newFrame(GetFrame(), type, -1, false);
		ApplicationHost host = ApplicationHost.getInstance();
		ApplicationWindow window = host.allocateApplicationWindow("Calendar");
		window.display();
	}

	public void jMenuFileNewActionPerformed(int type, int subType) {
		fApplication.newFrame(GetFrame(), type, subType, false);
		ApplicationHost host = ApplicationHost.getInstance();
		ApplicationWindow window = host.allocateApplicationWindow("Calendar");
		window.display();
	}

	/**
	 * PrinterJob.pageDialog returns the original format when the user cancels. The format is
	 * stored back and ThingsChanged runs in both cases.
	 */
	public void jMenuFilePageSetupActionPerformed(ActionEvent e) {
		PageFormat documentPageFormat = getDrawingPane().GetTemplate().GetPageFormat();

		documentPageFormat = PrinterJob.getPrinterJob().pageDialog(documentPageFormat);
		getDrawingPane().GetTemplate().SetPageFormat(documentPageFormat);
		ThingsChanged();
	}

	/**
	 * Blocked while printing. After the "can_print" key check, the callback runs doPrint later on
	 * the event thread.
	 */
	public void jMenuFilePrintActionPerformed(ActionEvent e) {
		if (!BlockAllActions())
			SoftwareRegistration.checkForNeededKey(GetFrame(), "can_print", new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					SwingTools.safeInvokeLater(new Runnable() {
						public void run() {
							doPrint();
						}
					});
				}
			});
	}

	/**
	 * Without a print license the user is warned but printing still goes ahead, with has_license
	 * passed to the controller. Platform 1 with os.version starting "10.3." or "10.1." uses
	 * MacHackPrintController with the application's PDF file name; all other cases use
	 * HackPrintController3.
	 */
	private void doPrint() {
		boolean has_license = SoftwareRegistration.silentCanPrint();
		if (!has_license) {
			StringBuffer sb = new StringBuffer();
			sb.append(Messages.getString("UNLICENSED_VERSION"));
			sb.append(Messages.getString("PRINTING_LIMITED"));
			SwingTools.showMessageDialog(this, sb.toString(), Messages.getString("NOTICE"), JOptionPane.INFORMATION_MESSAGE);
		}

		if (Porting.getPorting().getPlatform() == 1) {
			String os_version = System.getProperty("os.version");
			if (os_version != null && (os_version.startsWith("10.3.") || os_version.startsWith("10.1.") || os_version.startsWith("10.1."))) {
				String msg = Messages.getString("WindowFrame.REVIEW");
				SwingTools.showMessageDialog(this, msg, Messages.getString("WindowFrame.PRINTING"), JOptionPane.INFORMATION_MESSAGE);
				new MacHackPrintController(this, this, getPrintHandlerPane().makeCopy(), fApplication.getPDFFileName(), has_license).start();
				return;
			}
		}

		new HackPrintController3(this, this, getPrintHandlerPane().makeCopy(), has_license).start();
	}

	/**
	 * The thumbnail queue is emptied first, so the worker ends after the page it is drawing
	 * instead of running through the backlog.
	 */
	public void jMenuFileExitActionPerformed(ActionEvent e) {
		stopPageThumbnailUpdating();
		fApplication.Exit();
	}

	/**
	 * Keys act only when the frame is active, a page has a selection, the pane is not ignoring
	 * keys and the image list has no selection. Delete or Backspace deletes the selection; other
	 * keys go to the selected drawable, whose boolean result decides whether the event is
	 * consumed.
	 */
	public boolean thisKeyPressed(KeyEvent e) {
		boolean result = false;

		if ((GetFrame() != null)
			&& GetFrame().isActive()
			&& (getDrawingPane() != null)
			&& (getDrawingPane().GetCurrentPage() != null)
			&& getDrawingPane().GetCurrentPage().HasSelection()
			&& !getDrawingPane().ignoreKeyboardEvents()
			&& ((fImageListPanel != null) && !fImageListPanel.hasSelection())) {
			if ((e.getKeyCode() == KeyEvent.VK_DELETE) || (e.getKeyCode() == KeyEvent.VK_BACK_SPACE)) {
				jMenuEditDeleteActionPerformed(null);
				result = true;
			} else {
				result =
					getDrawingPane().GetCurrentPage().GetSelectedDrawabaleObject().DoKeyPressed(
						getDrawingPane().GetCurrentPage().GetSelectedDrawabaleObjects(),
						getDrawingPane().GetCurrentPage().GetSelectedTemplateObjects(),
						e.getKeyCode());
			}
		}
		if (result)
			e.consume();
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
	 * The status is read after setVisible returns, and only status 1 applies the changes. The
	 * global-change flag tells the page whether to change more than the current page.
	 */
	public void jMenuEditGlobalFontChangeActionPerformed(ActionEvent e) {
		FontChangeDialog dialog = new FontChangeDialog(GetFrame());
		dialog.setVisible(true);
		if (dialog.GetStatus() == 1) {
			getDrawingPane().GetCurrentPage().DoGlobalFontChange(
				dialog.getFontPair(),
				dialog.getSizePair(),
				dialog.getStylePair(),
				dialog.getColorPair(),
				dialog.getIsGloablChange());
		}
		dialog.dispose();
		// The dialog is disposed, then the code pauses briefly, as with the other dialogs in this
		// class.
		Utils.brief_pause();
	}

	public void SetScale(double scale) {
		getDrawingPane().SetScale(scale);
	}

	public int getCursorStateType() {
		return getCommonUIContext().getCursorController().getActiveCursor();
	}

	public void SetDefaultCursor() {
		getCommonUIContext().getCursorController().resetCursor();
	}

	public Cursor getDeafultCursor() {
		return getCommonUIContext().getCursorController().getCursor();
	}

	/**
	 * Codes 1 to 4 as set by the layout menu items: bring forward, bring to front, send backward,
	 * send to back.
	 */
	public void LayoutMove(int direction) {
		getDrawingPane().GetCurrentPage().BringActionPerformed(direction);
	}

	public void jMenuPersonalAboutPersonalCalendarActionPerformed(ActionEvent e) {
		fApplication.ShowSplashScreen(GetFrame(), 2);
	}

	/**
	 * Undo and redo are ignored while the drawing pane is printing.
	 */
	public void jMenuEditUndoActionPerformed(ActionEvent e) {
		if (hasUndo() && !BlockAllActions()) {
			performUndo();
		}
	}

	public void jMenuEditRedoActionPerformed(ActionEvent e) {
		if (hasRedo() && !BlockAllActions()) {
			performRedo();
		}
	}

	public void OpenButtonMouseReleased() {
		jMenuFileOpenActionPerformed(null);
	}

	/**
	 * The New button creates a project of this frame's own type, with no subtype.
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
	 * Width comes from whichever of the five boxes fired. With several drawables selected, all of
	 * them change through the first one; otherwise only the selected one changes. Any exception is
	 * discarded.
	 */
	public void frameWidthActionPerformed(ActionEvent e) {
		try {
			int width = ((JLineWidthComboBox) e.getSource()).getSelectedWidth();
			if (getDrawingPane().GetCurrentPage().GetSelectedDrawabaleObject() != null) {
				if (getDrawingPane().GetCurrentPage().countSelectedDrawabaleObject() > 1) {
					getDrawingPane().GetCurrentPage().GetSelectedDrawabaleObject().FrameWidthChanmged(width, getDrawingPane().GetCurrentPage().GetSelectedDrawabaleObjects());
				} else {
					getDrawingPane().GetCurrentPage().GetSelectedDrawabaleObject().FrameWidthChanmged(width);
				}
			}
		} catch (Exception ex) {}

	}

	/**
	 * Checks the property name again so it can be called with any event. The single and multiple
	 * paths match frameWidthActionPerformed.
	 */
	public void frameColorPropertyChanged(PropertyChangeEvent e) {
		if (e.getPropertyName().equalsIgnoreCase("ColorChange")) {
			try {
				Color c = ((JColorChooserPopUp) e.getSource()).getSelectedColor();
				if (getDrawingPane().GetCurrentPage().GetSelectedDrawabaleObject() != null) {
					if (getDrawingPane().GetCurrentPage().countSelectedDrawabaleObject() > 1) {
						getDrawingPane().GetCurrentPage().GetSelectedDrawabaleObject().FrameColorChanmged(c, getDrawingPane().GetCurrentPage().GetSelectedDrawabaleObjects());
					} else {
						getDrawingPane().GetCurrentPage().GetSelectedDrawabaleObject().FrameColorChanmged(c);
					}
				}
			} catch (Exception ex) {}
		}
	}

	/**
	 * Fill color follows the same single and multiple selection paths as the frame color.
	 */
	public void fillColorPropertyChanged(PropertyChangeEvent e) {
		if (e.getPropertyName().equalsIgnoreCase("ColorChange")) {
			try {
				Color c = ((JColorChooserPopUp) e.getSource()).getSelectedColor();
				if (getDrawingPane().GetCurrentPage().GetSelectedDrawabaleObject() != null) {
					if (getDrawingPane().GetCurrentPage().countSelectedDrawabaleObject() > 1) {
						getDrawingPane().GetCurrentPage().GetSelectedDrawabaleObject().FillColorChanmged(
							c,
							getDrawingPane().GetCurrentPage().GetSelectedDrawabaleObjects());
					} else {
						getDrawingPane().GetCurrentPage().GetSelectedDrawabaleObject().FillColorChanmged(c);
					}
				}
			} catch (Exception ex) {}
		}
	}

	/**
	 * In-progress slider command shared by the corner, rotation and fade sliders. It is non-null
	 * only between a slider's press and release.
	 */
	Command tempCommand = null;

	/**
	 * Asks the selected drawable for a corner command. If it returns null, the drag only moves the
	 * slider.
	 */
	public void CornerSliderPressed(MouseEvent e) {
		tempCommand = getDrawingPane().GetCurrentPage().GetSelectedDrawabaleObject().FrameCornerSliderPressed();
	}

	/**
	 * Runs the finished command, then clears it so later change events on any slider do nothing.
	 */
	public void CornerSliderReleased(MouseEvent e) {
		if (tempCommand != null) {
			tempCommand.doIt();
		}
		tempCommand = null;
	}

	/**
	 * Finds which corner slider fired by equality; anything other than the first three is treated
	 * as the fourth.
	 */
	public void CornerSliderChanged(ChangeEvent e) {
		JSlider source = ((JSlider) e.getSource());
		MySlider mySource;
		if (source.equals(fCornersSlider1)) {
			mySource = fCornersSlider1;
		} else if (source.equals(fCornersSlider2)) {
			mySource = fCornersSlider2;
		} else if (source.equals(fCornersSlider3)) {
			mySource = fCornersSlider3;
		} else {
			mySource = fCornersSlider4;
		}

		// Changes outside a drag, when no command exists, are ignored.
		if (tempCommand != null) {
			tempCommand.mouseFeedback(mySource.getValue());
			repaint();
		}
	}

	/**
	 * Same press, change and release protocol as the corner slider, using the selected drawable's
	 * rotation command.
	 */
	public void RotationSliderPressed(MouseEvent e) {
		tempCommand = getDrawingPane().GetCurrentPage().GetSelectedDrawabaleObject().RotationSliderPressed();
	}

	public void RotationSliderReleased(MouseEvent e) {
		if (tempCommand != null) {
			tempCommand.doIt();
		}
		tempCommand = null;
	}

	public void RotationSliderChanged(ChangeEvent e) {
		if (tempCommand != null) {
			JSlider source = ((JSlider) e.getSource());
			MySlider mySource;
			if (source.equals(fRotationSlider1)) {
				mySource = fRotationSlider1;
			} else {
				mySource = fRotationSlider2;
			}

			tempCommand.mouseFeedback(mySource.getValue());
			repaint();
		}
	}

	/**
	 * Zero means reset: an object at 45 degrees is rotated by -45. An object already at 0 gets no
	 * command.
	 */
	public void RotateButtonActionPerformed(int degrees) {
		Drawabale drawable = getDrawingPane().GetCurrentPage().GetSelectedDrawabaleObject();
		if (degrees == 0) {
			int curent = drawable.GetRotationDegree();
			if (curent != 0)
				drawable.PerformRotateCommand(-curent);
		} else {
			drawable.PerformRotateCommand(degrees);
		}

	}

	/**
	 * Assumes the selection is a SyncImage; UpdateTools enables this only for non-default images.
	 */
	public void ResizeToFitFrameActionPerformed() {
		((SyncImage) getDrawingPane().GetCurrentPage().GetSelectedDrawabaleObject()).ResizeItemToFit();
	}

	/**
	 * The zoom step (±16 from the toolbar) goes to the drawable, and the command it returns, if
	 * any, runs at once.
	 */
	public void ImageZoomChanged(int zoom) {
		Command zoomCommand = getDrawingPane().GetCurrentPage().GetSelectedDrawabaleObject().ZoomPressed(zoom);
		if (zoomCommand != null)
			zoomCommand.doIt();
	}

	/**
	 * The command exists only for a SyncImage and only while the slider is enabled. Otherwise
	 * change and release find tempCommand null.
	 */
	public void TranparencySliderPressed(MouseEvent e) {
		if (fTranparencySlider.isEnabled()) {
			tempCommand = ((SyncImage) getDrawingPane().GetCurrentPage().GetSelectedDrawabaleObject()).FadeSliderPressed();
		}
	}

	public void TranparencySliderReleased(MouseEvent e) {
		if (tempCommand != null) {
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
	 * Alignment is carried out by the first selected drawable, which receives all selected
	 * template objects and drawables.
	 */
	public void JustifyMultipleSelectionButtonActionPerformed(int type) {

		Vector tov = getDrawingPane().GetCurrentPage().GetSelectedTemplateObjects();
		Vector drv = getDrawingPane().GetCurrentPage().GetSelectedDrawabaleObjects();
		getDrawingPane().GetCurrentPage().GetSelectedDrawabaleObject().JustifyMultiple(type, tov, drv);
	}

	public void jMenuPersonalLoadPictureActionPerformed(ActionEvent e) {
		((SyncImage) getDrawingPane().GetCurrentPage().GetSelectedDrawabaleObject()).LoadImageActionPerformed(null);
	}

	public void jMenuPersonalResizePictureToFillActionPerformed(ActionEvent e) {
		((SyncImage) getDrawingPane().GetCurrentPage().GetSelectedDrawabaleObject()).ResizeItemActionPerformed(null);
	}

	/**
	 * Collects every template image, as asked for by GetAllTemplateImages(true), and wraps them in
	 * one EnhanceImageCommand. True enhances them and false removes enhancement.
	 */
	public void jMenuPersonalImageEnhancmentAllActionPerformed(boolean state) {

		List imageList = getDrawingPane().GetTemplate().GetAllTemplateImages(true);
		TemplateImage images[] = new TemplateImage[imageList.size()];
		for (int i = 0; i < images.length; i++) {
			images[i] = (TemplateImage) imageList.get(i);
		}
		EnhanceImageCommand command =
			new EnhanceImageCommand(this, getDrawingPane(), images, state);
		command.doIt();
	}

	public void jMenuPersonalImageEnhancmentActionPerformed(ActionEvent e) {
		((SyncImage) getDrawingPane().GetCurrentPage().GetSelectedDrawabaleObject()).EnhanceImageActionPerformed(e);
	}

	public void jMenuPersonalFadePictureActionPerformed(ActionEvent e) {
		((SyncImage) getDrawingPane().GetCurrentPage().GetSelectedDrawabaleObject()).FadeItemActionPerformed(null);
	}

	public void jMenuPersonalChangeTextActionPerformed(ActionEvent e) {
		((SyncText) getDrawingPane().GetCurrentPage().GetSelectedDrawabaleObject()).ChangeTextActionPerformed(null);
	}

	public void jMenuPersonalChangeMiniMonthActionPerformed(ActionEvent e) {
		((SmallSyncMonth) getDrawingPane().GetCurrentPage().GetSelectedDrawabaleObject()).MiniMonthPrefsSettingActionPerformed(null);
	}

	public void jMenuPersonalPreflighttActionPerformed(ActionEvent e) {
		DoPreflight(false);

	}

	/**
	 * The template's default page format is restored before sending, so any page setup change made
	 * for local printing does not affect the order. Blocked while printing.
	 */
	public void jMenuFileSendToPrintActionPerformed(ActionEvent e) {
		if (!BlockAllActions()) {
			getDrawingPane().GetTemplate().RestoreDefaultPageFormat();
			SendToPrint();
		}
	}

	/**
	 * All guarded actions are blocked only while the drawing pane is printing.
	 */
	public boolean BlockAllActions() {
		return getDrawingPane().IsPrinting();
	}

	/**
	 * After the grid dialog closes, menus and the view refresh so the check boxes and the drawn
	 * grid match the new settings.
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
	 * Grid settings are static in GridDialog, so toggling here affects every frame; updateMenus
	 * then syncs this frame's check box.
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

	public void jMenuHelpWebUploadPackageActionPerformed(ActionEvent e) {
		HTTPBased(null);
	}

	public void SendToBrideVikButtonActionPerformed(ActionEvent e) {
		jMenuFileSendToPrintActionPerformed(null);
	}

	abstract public void FastTrackButtonActionPerformed(ActionEvent e);

	public void jMenuFileExportasPDFActionPerformed(ActionEvent e) {
		FileExportasPDF();
	}

	public void jMenuFileExportasJPEGSActionPerformed(ActionEvent e) {
		FileExportasJPEG();
	}

	public void jMenuEditColorOptionsActionPerformed(ActionEvent e) {
		ColorManagment dialog = new ColorManagment(GetFrame());
		dialog.setVisible(true);
		dialog.dispose();
		Utils.brief_pause();
	}

	/**
	 * After the page adds the dropped files at the mouse point, the image list is refreshed from
	 * the template.
	 */
	public void AddImageListActionPerformed(List file_list, Point mouse) {
		getDrawingPane().GetCurrentPage().AddImageListActionPerformed(file_list, mouse);
		updateImagePanel();
	}

	/**
	 * Applies the panel's font, justification and color with its change type to the current page.
	 * It returns early if the source, pane or page is null.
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

		p.changeFontActionPerformed(
			tp.getTextFont(),
			tp.getTextJust(),
			tp.getTextColor(),
			TextAttributesPanel.getChnageType(evt));

	}

	/**
	 * The defaults come from the text toolbar's controls, which restorePtrefs fills from user
	 * preferences and savePtrefs writes back.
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
	 * Hooks each subclass must implement for page indexing and page changes.
	 */
	abstract int getVisibalePageIndex();

	abstract public void aboutToChnagePages();

	abstract public void updateCurrentPageThumbnail();

	/**
	 * Queue of page indexes (Integer) waiting for thumbnails. It is locked on itself by the
	 * worker, by stopPageThumbnailUpdating and by the enqueue methods, and it starts with capacity
	 * 20 and grows by 20.
	 */
	Vector fUpdateList = new Vector(20, 20);

	/**
	 * Every registered command also queues the current page's thumbnail for redrawing.
	 */
	public void registerCommand(CommandUndoRedo theCommand) {
		super.registerCommand(theCommand);
		updateCurrentPageThumbnail();
	}
	/**
	 * After undo, the thumbnail at page index + 1 is queued, so page index 0 refreshes list entry
	 * 1.
	 */
	public void performUndo() {
		if (!blockAllActions()) {
			super.performUndo();
			SafeUpdatePageThumbnail(getDrawingPane().GetCurrentPage().GetPageIndex() + 1);
		}
	}
	/**
	 * Current thumbnail worker, or null when none is running. The worker sets it to null when it
	 * finds the queue empty.
	 */
	Thread pageUpdatingTherad = null;

	/**
	 * Starts a worker only when none exists. Callers add indexes first and then call this, so a
	 * running worker picks them up.
	 */
	public void startUpdatingProcess() {
		if (pageUpdatingTherad == null) {
			pageUpdatingTherad = new Thread(new Runnable() {

				// Draws a 212x212 icon from the print view returned by makeCopy, using the page
				// list's value for the index. Errors are logged per page, so one bad page does not
				// stop the queue.
				public void updatePage(final int index) {
					try {
						int lindex = index;
						int value = fPageListPanel.getValue(index);
						JPageListPanel listPanel = fPageListPanel;
						PrintingView lView = getPrintHandlerPane().makeCopy();
						Icon icon = lView.getAsIcon(new Dimension(212, 212), value, true);
						listPanel.setImage(lindex, icon);

					} catch (Exception e) {
						Debug.debug("Error creating thumbnail", e);
					}
				}

				// Takes and removes the head index under the lock, draws it outside the lock, then
				// calls itself for the next one. When the queue is empty it clears the thread
				// field and ends.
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
					// process the next queued page
					run();
				}
			});

			pageUpdatingTherad.setPriority(Thread.NORM_PRIORITY);

			pageUpdatingTherad.start();

		}

	}

	/**
	 * Walks up parent folders: a file is internal if any ancestor equals the environment's images
	 * folder. Reaching the root, whose parent is null, gives false.
	 */
	private boolean internalImage(File file) {
		if (file == null) {
			return false;
		}
		if (file.equals(Environment.getImagesFolder())) {
			return true;
		}
		return internalImage(file.getParentFile());
	}

	/**
	 * Fills the image list now and again on every template change. A click in the image list
	 * clears the page selection, which turns off the page key handling.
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
	 * Clears the image list, opens the file, then loads cached thumbnails for each page from the
	 * table of contents. Pages without a cached image are queued for the worker.
	 */
	public File OpenFromFile(File path) {
		fImageListPanel.clearFileList();
		File f = super.OpenFromFile(path);
		for (int i = 0; i < fPageListPanel.ellemntCount(); i++) {
			BufferedImage image = Application.getToc().getThumbnail(fFile, i);

			if (image != null) {
				fPageListPanel.setImage(image, i);
			} else {

				fUpdateList.add(new Integer(i));
			}
		}
		startUpdatingProcess();

		return f;
	}

	public void updateImagePanel() {
		updateImagePanel(getDrawingPane().GetTemplate().GetAllImageFiles(true));
	}
	/**
	 * Keeps only files that exist and are not inside the images folder before adding them to the
	 * list.
	 */
	public void initImagePanel(Collection fileList) {
		if (fileList != null) {
			Vector newList = new Vector(5, 5);
			for (Iterator i = fileList.iterator(); i.hasNext();) {
				File f = (File) i.next();
				if (!this.internalImage(f) && f.exists())
					newList.add(f);
			}
			fImageListPanel.addList(newList);

		}
	}
	/**
	 * Removes owned files from the caller's own list, walking backward so removals do not shift
	 * entries still to be checked, then sets that list as the active list.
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
	 * Empties the queue under its lock. A worker that is drawing finishes that page, then finds
	 * the queue empty and stops.
	 */
	public void stopPageThumbnailUpdating() {
		synchronized (fUpdateList) {
			fUpdateList.removeAllElements();
		}
	}

	/**
	 * Queues every page index, taking the lock once per index, then makes sure a worker is
	 * running.
	 */
	public void UpdatePageThumbnail() {
		for (int i = 0; i < fPageListPanel.ellemntCount();) {
			synchronized (fUpdateList) {
				fUpdateList.add(new Integer(i));
				i++;
			}
		}
		startUpdatingProcess();
	}

	/**
	 * Skips indexes already queued. A new index goes to position 0 of an empty queue, or position
	 * 1 otherwise, right behind the head: with queue [3, 7], adding 5 gives [3, 5, 7].
	 */
	public void UpdatePageThumbnail(int index) {
		Integer val = new Integer(index);
		if (!fUpdateList.contains(val)) {
			synchronized (fUpdateList) {
				fUpdateList.add(Math.min(1, fUpdateList.size()), val);
			}
		}
		startUpdatingProcess();

	}
	boolean fKUpdareInProgress = false;

	public void SafeUpdatePageThumbnail(int index) {
		UpdatePageThumbnail(index);
	}
	/**
	 * Fills the text toolbar's attributes, colors and frame width from user preferences; the
	 * constructor calls it last for this reason.
	 */
	public void restorePtrefs() {
		UserPrefs presf = Environment.getUserPreferences();
		fTextAttributesPanel.setup(presf.getDefaultFont(), presf.getDefaultJust(), presf.getDefaultTextColor());
		fFrameChooser1.setSelectedColor(presf.getDefaulFrameColor());
		fFillChooser1.setSelectedColor(presf.getDefaulFillColor());
		fFrameComboBox1.setSelectedWidth(presf.getDefaultFrameWisth());
	}

	/**
	 * Saves the text toolbar's current font, justification, text color, frame width, frame color
	 * and fill color as user defaults, then writes the preferences.
	 */
	public void savePtrefs() {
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
	 * Converts the location from this frame's coordinates to the drawing pane's before asking the
	 * pane to show the marquee.
	 */
	public Drawabale showMarquee(Object draggedObject, Point location) {
		Point loc = SwingUtilities.convertPoint(this, location.x, location.y, this.getDrawingPane());
		return getDrawingPane().showMarquee(draggedObject, loc);

	}
	public void hideMarquee() {
		getDrawingPane().hideMarquee();
	}
}
