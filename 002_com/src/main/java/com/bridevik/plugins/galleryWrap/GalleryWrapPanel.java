/*
 * Provides the editor panel for a gallery wrap project: three combo boxes pick a wrap size, a
 * stretcher bar and a wrap type, and updateWrap turns these into sizes scaled by 72 for the
 * drawing panel. Toolbar buttons, drag-and-drop and combo changes are passed to the wrap panel,
 * and each change fires a "markforsave" property change. The project named by name is loaded only
 * at the first resize, once the wrap panel has a real size. Saving writes the wrap panel's
 * settings plus the image list to a file and fires "save"/"saveas" and "thumbnail" events.
 * Ordering compares the last reported resolution with DPI thresholds that are static and that
 * every constructor call overwrites from the supported-wraps data.
 */
package com.bridevik.plugins.galleryWrap;

import com.dordefen.shared.storage.MySettings;
import com.dordefen.shared.swing.GridLayout2;
import com.dordefen.shared.swing.SwingTools;
import com.dordefen.shared.swing.safe.JFactory;
import com.dordefen.shared.util.Debug;
import com.bridevik.Messages;
import com.bridevik.framework.commands.CommandHandler;
import com.bridevik.framework.commands.CommandUndoRedo;
import com.bridevik.framework.main.TransparentBackground;
import com.bridevik.framework.menus.ImageFilterPanel;
import com.bridevik.framework.menus.popdown.DropDownButton;
import com.bridevik.framework.uipanel.SupportsColorOps;
import com.bridevik.imaging.Imaging;
import com.bridevik.laf.TransparencyLevel;
import com.bridevik.porting.Porting;
import com.bridevik.swing.BaseDragFeedbackJPanel;
import com.bridevik.swing.JImageListPanel;
import com.bridevik.ui.EditObjectToolbar;
import com.bridevik.utils.BridevikUtils;
import com.bridevik.utils.imaging.ImageOps.ImageColorOpsVector;
import com.bridevik.utils.imaging.ImageOps.perfectlyclear.EnhancmentOptionPanel;
import com.bridevik.utils.imaging.ImageOps.perfectlyclear.PerfectlyClearParamBlock;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.text.MessageFormat;
import java.util.Map;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;

/**
 * GalleryWrapPanel is a component used to draw an image in the gallery wraps
 * plugin
 */
public class GalleryWrapPanel extends BaseDragFeedbackJPanel {

	/** current file name */
	String name;

	// all supported wraps
	Map wraps;

	// Disaplyed options
	JComboBox stretchSize;
	/**
	 * Each item is one wrap Map taken from the supported wraps under keys "e0", "e1", ..., and a
	 * wrap's "width" and "height" are Floats.
	 */
	JComboBox wrapSize;
	/**
	 * Items are plain Strings read from the "WrapOptions" map of the supported wraps.
	 */
	JComboBox wrapType;

	/**
	 * Fires "ColorFilter" events whose Integer value is passed to wrapPanel.filterImage.
	 */
	ImageFilterPanel filterButtons;

	/**
	 * Holds the enhancement parameters that the toggle below applies and that loadFile restores
	 * from the drawing panel.
	 */
	EnhancmentOptionPanel enhancmentOptionPanel;
	JToggleButton enhancmentOption;
	/**
	 * Filled by the "resolution" listener with the image path, its pixel size and the coloured
	 * DPI.
	 */
	JLabel resolutionLabel;

	/**
	 * Set from outside through setImageListPanel; loadFile and save both use it, so it must be set
	 * before either is called.
	 */
	JImageListPanel imageListPanel;

	// Actual graphical wrap panel
	WrapPanlle wrapPanel = null;

	/**
	 * Last DPI reported by a "resolution" event; it stays -1 until the first event, so ordering
	 * before then takes the warning path.
	 */
	int currentDPI = -1;

	/**
	 * True until the first componentResized call, which does the one-time setup and the deferred
	 * file load.
	 */
	boolean firstTomeResized = true;

	/**
	 * When true, updateWrap swaps the width and height of the selected wrap; rotateWrapView
	 * toggles it.
	 */
	boolean wrapRotated = false;

	/**
	 * Shared prototype display value, so all three combo boxes get their width from the same
	 * renderer output instead of from their longest item.
	 */
	JLabel prototypeSize = new JLabel("100 x 100 fuftzikonim");

	/**
	 * Constructor
	 */
	public GalleryWrapPanel() {
		// buildPanels must run before the threshold reads below, because building the combo panel
		// is what assigns wraps.
		setLayout(new BorderLayout(0, 0));
		add(buildPanels(), BorderLayout.CENTER);
		installDarAndDrop();
		setOpaque(false);

		// Each threshold keeps its default when its key is missing, e.g. no "dpiWarn" entry gives
		// 150; a value that is present must be an Integer or the cast throws.
		Object o = wraps.get("dpiCutoff");
		dpiCutoff = o == null ? 100 : ((Integer) o).intValue();
		o = wraps.get("dpiWarn");
		dpiWarn = o == null ? 150 : ((Integer) o).intValue();
		o = wraps.get("dpiOptimal");
		dpiOptimal = o == null ? 220 : ((Integer) o).intValue();
		o = wraps.get("dpiMax");
		dpiMax = o == null ? 300 : ((Integer) o).intValue();

	}

	/** Get wrap and stretch default objects for given product ID */
	public static Map[] getWrapInfoForProduct(int productID) {
		// Index 0 holds the wrap and index 1 the stretcher; both stay null when nothing matches or
		// when reading the wrap data throws.
		Map[] result = new Map[2];
		try {
			Map wraps = WrapUtils.getSupportedWraps();
			Map myWrap = null;
			Map myStretch = null;
			// Wraps are stored under consecutive keys "e0", "e1", ...; the scan stops at the first
			// missing key, so a gap hides every later wrap.
			for (int wrapIndex = 0; wraps.get("e" + wrapIndex) != null; wrapIndex++) {

				Map wrap = (Map) wraps.get("e" + wrapIndex);
				Map stretchSize = (Map) wrap.get("StretcherSize");
				int stretchIndex = 0;
				Map stretch = (Map) stretchSize.get("e0");
				// Walks this wrap's stretchers "e0", "e1", ... in the same way; e.g. productID 42
				// on stretcher e2 of wrap e1 returns {wrap e1, stretcher e2}.
				for (; stretch != null; stretch = (Map) stretchSize.get("e" + (++stretchIndex))) {
					int pid = ((Integer) stretch.get("productID")).intValue();
					if (productID == pid) {
						myWrap = wrap;
						myStretch = stretch;
						break;
					}
				}
				// The inner break only leaves the stretcher loop, so this check ends the outer
				// loop as well and the first match wins.
				if (myWrap != null) {
					break;
				}
			}
			result[0] = myWrap;
			result[1] = myStretch;
		} catch (Exception e) {
			Debug.debug();
		}

		return result;
	}

	/**
	 * Load the selected file
	 */
	public void loadFile() {
		// Reads the project file named by name; any failure along the way is caught below and
		// leaves the panel partly loaded.
		MySettings wrapInfo = MySettings.factoryMethod();
		try {
			wrapInfo.load(GalleryWrapPlugIn.getWrapFile(name));
			final int productID = ((Integer) wrapInfo.get("productID")).intValue();
			Map[] maps = getWrapInfoForProduct(productID);
			final Map finalMyWrap = maps[0];
			final Map finalMmyStretch = maps[1];
			// wrapSize is selected first because its listener refills the stretcher list for that
			// wrap; only then can the matching stretcher Map be selected in stretchSize.
			SwingTools.safeInvokeAndWait(new Runnable() {
				public void run() {

					wrapSize.setSelectedItem(finalMyWrap);
					stretchSize.setSelectedItem(finalMmyStretch);
					wrapType.setSelectedItem(wrapInfo.get("type"));
				}
			});

			// Loads the drawing state before the enhancement and filter controls are synced,
			// because those read their values back from the wrap panel.
			wrapPanel.load(wrapInfo);
			enhancmentOptionPanel.setParams(wrapPanel.getWrapDrawingPanel().getEnhancmentParams());
			enhancmentOption.setSelected(wrapPanel.getWrapDrawingPanel().hasImageEnhancment());

			filterButtons.setFilter(wrapPanel.getFilterType());
			Vector imageList = (Vector) wrapInfo.get("imageList");
			// Projects saved without an image list skip this step.
			if (imageList != null) {
				imageListPanel.addList(imageList);
			}
		} catch (Exception e) {
			Debug.debug();
		}
	}

	/**
	 * drop action
	 * 
	 * @see com.bridevik.swing.BaseDragFeedbackJPanel#dropAction(File, Object, Point)
	 */
	protected void dropAction(File file, Object draggedObject, Point location) {
		// The drop location is converted from this panel's coordinates to the wrap panel's before
		// it is passed on.
		wrapPanel.dropAction(file, SwingUtilities.convertPoint(this, location.x, location.y, wrapPanel));
		markForSave();
	}

	/**
	 * Something has changed, mark project for save
	 */
	protected void markForSave() {
		// The old and new values differ (false to true), so the event is delivered on every call.
		firePropertyChange("markforsave", false, true);
	}

	/**
	 * dragOverFeedback
	 * 
	 * @see com.bridevik.swing.BaseDragFeedbackJPanel#dragOverFeedback(Point, Object)
	 */
	protected void dragOverFeedback(Point location, Object o) {
		// Uses the same coordinate conversion as dropAction so the feedback matches where a drop
		// would land.
		wrapPanel.dragOverFeedback(SwingUtilities.convertPoint(this, location.x, location.y, wrapPanel));
	}

	/**
	 * Order the product
	 */
	public void order() {
		try {
			// Without an image in the drawing panel there is nothing to print, so only a message
			// is shown.
			if (wrapPanel.getWrapDrawingPanel().getFile() == null) {
				JOptionPane.showMessageDialog(this, Messages.getString("ORDERWRAP.NO_FILE"));
			} else {
				// With the default thresholds, 120 DPI shows one warning, 80 DPI shows a second,
				// stronger one as well, and 150 or more prints straight away.
				if (this.currentDPI < dpiWarn) {
					// Option 0 is cancel and option 1 is continue, so only a return value of 1
					// goes on; closing the dialog returns another value and stops.
					Object[] options = { Messages.getString("ORDER.CANCEL"), Messages.getString("ORDER.CONTINUE") };
					String message = MessageFormat.format(Messages.getString("WRAP.Resolution_Warning_1"),
							this.currentDPI + "")
							+ "\n\n"
							+ Messages.getString("WRAP.Resolution_Warning_2")
							+ "\n\n"
							+ Messages.getString("WRAP.Resolution_Warning_3") + "\n\n";
					int ret = JOptionPane.showOptionDialog(this, message, Messages.getString("WRAP.Resolution"),
							JOptionPane.DEFAULT_OPTION, JOptionPane.WARNING_MESSAGE, null, options, options[0]);
					if (1 == ret) {
						boolean doContinue = true;
						// Below the cutoff the user must confirm a second time, and printing goes
						// ahead only if they pick continue again.
						if (this.currentDPI < dpiCutoff) {
							message = MessageFormat.format(Messages.getString("WRAP.Resolution_Warning_1"),
									this.currentDPI + "")
									+ "\n\n"
									+ Messages.getString("WRAP.Resolution_Warning_2")
									+ "\n\n"
									+ Messages.getString("WRAP.Resolution_Warning_4")
									+ "\n\n"
									+ Messages.getString("WRAP.Resolution_Warning_5")
									+ "\n\n"
									+ Messages.getString("WRAP.Resolution_Warning_3") + "\n\n";
							ret = JOptionPane.showOptionDialog(this, message, Messages.getString("WRAP.Resolution"),
									JOptionPane.DEFAULT_OPTION, JOptionPane.WARNING_MESSAGE, null, options, options[0]);
							doContinue = 1 == ret;
						}
						if (doContinue) {
							// Printing is handed to a new controller built around the current wrap
							// panel.
							WrapPrintController printControler = new WrapPrintController(wrapPanel);
							printControler.process();
						}

					}
				} else {
					WrapPrintController printControler = new WrapPrintController(wrapPanel);
					printControler.process();
				}
			}
		} catch (Throwable t) {
			// Any failure, including errors raised while printing, is caught here and the method
			// just returns.
			Debug.debug(t);
		}
	}

	/**
	 * Save the current project. Ask for name if nessesary. Return false if name is inacceptable for some reason
	 * or the project could not be written.
	 */
	public boolean save(boolean saveAs) {
		// Creates the project and thumbnail folders if missing; mkdir makes only the last level,
		// so the parent folders must already exist.
		File projects = GalleryWrapPlugIn.getWrapBase();
		if (!projects.exists()) {
			projects.mkdir();
		}
		File tns = GalleryWrapPlugIn.getWrapTumbNailsBase();
		if (!tns.exists()) {
			tns.mkdir();
		}
		// Decided before name can change, so a first save with no name reports "saveas" even
		// though the user did not choose save-as.
		String changeproperty = name == null || saveAs ? "saveas" : "save";

		if (name == null || saveAs) {
			String inputValue = JOptionPane.showInputDialog(this, Messages.getString("SAVEAS.ProjectName"));
			// A cancelled or empty answer keeps the old name, so save-as on a named project then
			// saves under the old name, still reporting "saveas".
			if (inputValue != null && inputValue.length() > 0) {
				File theFile = new File(projects, inputValue + ".xml");
				// An existing project name is refused and false is returned.
				if (theFile.exists()) {
					JOptionPane.showMessageDialog(this, Messages.getString("SAVEAS.ProjectExist"));
					return false;
				}
				name = inputValue;
			}
		}
		// Reached with no name only when no name existed and the user gave none.
		if (name == null) {
			return false;
		}
		// The wrap panel builds the settings; a null result means nothing is written and no events
		// are fired.
		MySettings wrapInfo = wrapPanel.save(name);
		if (wrapInfo != null) {
			try {
				// The image list is stored in the same settings under "imageList", which is where
				// loadFile looks for it.
				Vector imageList = imageListPanel.getList();
				wrapInfo.put("imageList", imageList);
				wrapInfo.save(GalleryWrapPlugIn.getWrapFile(name));
			} catch (Exception e) {
				Debug.debug(e);
				return false;
			}
			// Fired only after a successful write; listeners get the project name as the new value
			// and the thumbnail file next.
			firePropertyChange(changeproperty, "", name);
			firePropertyChange("thumbnail", null, getTumbnailFile(name));
		}

		return wrapInfo != null;
	}

	/**
	 * For example the name "beach" maps to beach.png in the thumbnail folder.
	 */
	public static File getTumbnailFile(String name) {
		return new File(GalleryWrapPlugIn.getWrapTumbNailsBase(), name + ".png");
	}

	private JPanel buildPanels() {
		// The toolbar is built before the main panel, so the combo boxes and wraps exist by the
		// time buildMainPanel calls updateWrap.
		JPanel panel = JFactory.newJPanel();
		panel.setOpaque(false);
		panel.setLayout(new BorderLayout(2, 2));
		panel.setBorder(BorderFactory.createLineBorder(Porting.getPortingUI().getUISettings().getMidColor()));
		panel.add(buildToolBar(), BorderLayout.NORTH);
		panel.add(buildMainPanel(), BorderLayout.CENTER);
		panel.add(getInfoPanel(), BorderLayout.SOUTH);
		return panel;
	}

	protected JComponent getInfoPanel() {
		JPanel p = new JPanel();
		p.setLayout(new BorderLayout());
		// resolutionLabel is created here, and the resolution listener later writes into it.
		resolutionLabel = new JLabel("   ");
		// Indents the label 16 pixels from the left edge.
		p.add(SwingTools.wrapWithBorder(resolutionLabel, new EmptyBorder(new Insets(0, 16, 0, 0))));
		return p;
	}

	/**
	 * Defaults only; each constructor call overwrites these shared values with the ones from the
	 * supported-wraps data.
	 */
	public static int dpiCutoff = 100;
	public static int dpiWarn = 150;
	public static int dpiOptimal = 220;
	public static int dpiMax = 300;

	private JComponent buildMainPanel() {
		JPanel panel = JFactory.newJPanel();
		panel.setLayout(new BorderLayout(16, 16));
		panel.setOpaque(false);

		// Created here, so updateWrap does nothing until this point because of its null check.
		wrapPanel = new WrapPanlle();
		wrapPanel.addPropertyChangeListener(new PropertyChangeListener() {
			/**
			 * @see java.beans.PropertyChangeListener#propertyChange(PropertyChangeEvent)
			 */
			public void propertyChange(PropertyChangeEvent evt) {
				// Passes the wrap panel's own change notices up as this panel's "markforsave".
				if (evt.getPropertyName().equalsIgnoreCase("markforsave")) {
					markForSave();
				}
			}
		});
		// Setup is done at the first resize so the wrap panel gets its layout and any project
		// loads at the panel's real size.
		addComponentListener(new ComponentAdapter() {

			/**
			 * @see java.awt.event.ComponentAdapter#componentResized(ComponentEvent)
			 */
			public void componentResized(ComponentEvent e) {
				if (firstTomeResized) {
					updateWrap();
					firstTomeResized = false;
					// Added only once, guarded by firstTomeResized, so resolution and image-switch
					// events are not handled twice.
					wrapPanel.addPropertyChangeListener(new PropertyChangeListener() {
						/**
						 * @see java.beans.PropertyChangeListener#propertyChange(PropertyChangeEvent)
						 */
						public void propertyChange(PropertyChangeEvent evt) {
							if (evt.getPropertyName().equalsIgnoreCase("resolution")) {
								// currentDPI is updated even when the label is not, e.g. when the
								// image file is missing.
								currentDPI = ((Integer) evt.getNewValue()).intValue();
								File imageFile = wrapPanel.getWrapDrawingPanel().getFile();
								if (currentDPI > 0 && imageFile != null && imageFile.exists()) {
									Dimension size = new Dimension(0, 0);
									try {
										// If the size cannot be read, the label shows 0 x 0
										// instead of failing.
										size = Imaging.getImageSize(imageFile);
									} catch (Exception e) {
									}
									// Uses a fixed 200 split, not the static thresholds: 180 DPI
									// shows red and 220 shows green.
									String color = currentDPI < 200 ? "red" : "green";
									// Format arguments in order: path, pixel width, pixel height
									// and the coloured DPI; the message text is wrapped in html so
									// the font tag renders.
									Object[] params = {
											imageFile.getPath(),
											"" + size.width,
											"" + size.height,
											"<font color=" + color + ">" + currentDPI + "</font>" };
									String message = Messages.getString("WRAP.Resolution_info");
									message = "<html>" + message + "</html>";
									resolutionLabel.setText(MessageFormat.format(message, params));
								}
							} else if (evt.getPropertyName().equalsIgnoreCase("imageswitched")) {
								markForSave();
								// A one-element adapter that lets the enhancement panel read and
								// change the drawing panel's colour ops; setting ops also re-syncs
								// the toggle.
								final SupportsColorOps[] pictureList = { new SupportsColorOps() {
									public ImageColorOpsVector getColorOps() {
										return wrapPanel.getWrapDrawingPanel().getImageOps();
									}

									public void setColorOps(ImageColorOpsVector colorOps) {
										wrapPanel.getWrapDrawingPanel().setImageOps(colorOps);
										enhancmentOption.setSelected(hasImageEnhancment());
									}

									public boolean hasImageEnhancment() {
										return wrapPanel.getWrapDrawingPanel().hasImageEnhancment();
									}

									public PerfectlyClearParamBlock getEnhancmentParams() {
										return wrapPanel.getWrapDrawingPanel().getEnhancmentParams();
									}
								} };
								final Component[] parentList = { wrapPanel };
								// The enhancement panel gets the picture list and the parent
								// component list together in one array.
								final Object[] obj = { pictureList, parentList };
								enhancmentOption.setSelected(wrapPanel.getWrapDrawingPanel().hasImageEnhancment());
								enhancmentOptionPanel.updateState(obj);
							}
						}
					});
					// Loads a project whose name was set before the panel was first shown.
					if (name != null) {
						loadFile();
					}

					firstTomeResized = false;
				}
				// Every resize, including the first, is passed on to the wrap panel.
				wrapPanel.componentResized(e);
			}

		});
		panel.add(wrapPanel, BorderLayout.CENTER);
		// Runs with whichever wrap and stretcher the combo boxes hold by default.
		updateWrap();
		return panel;
	}

	private JComponent buildComboBoxPanel() {
		JToolBar panel = JFactory.newJToolBar();
		panel.setFloatable(false);
		panel.setOpaque(false);

		panel.setLayout(new GridLayout2(0, 100, 0, 1));

		// Assigns wraps here, during construction, before the constructor reads the DPI thresholds
		// from it.
		wraps = WrapUtils.getSupportedWraps();
		wrapSize = new JComboBox<>();
		wrapSize.setMaximumRowCount(20);
		wrapSize.setRenderer(Porting.getUIFactory().getGalleryWrapListCellRenderer(wrapSize));
		// Same "e0", "e1", ... scan as getWrapInfoForProduct, stopping at the first missing key.
		for (int index = 0; wraps.get("e" + index) != null; index++) {
			Map wrap = (Map) wraps.get("e" + index);
			wrapSize.addItem(wrap);
		}
		wrapSize.setPrototypeDisplayValue(prototypeSize);
		panel.add(new JLabel(Messages.getString("WRAP.Size")));
		panel.add(SwingTools.wrapAtNaturalSize(wrapSize));

		stretchSize = new JComboBox<>();
		stretchSize.setMaximumRowCount(20);
		stretchSize.setRenderer(Porting.getUIFactory().getGalleryWrapListCellRenderer(stretchSize));
		stretchSize.setPrototypeDisplayValue(prototypeSize);
		// Filled from the first wrap, to match the item a filled combo box selects by default.
		refreshStretchSize((Map) wraps.get("e0"));
		panel.addSeparator(new Dimension(25, 24));
		panel.add(new JLabel(Messages.getString("WRAP.Bar")));
		panel.add(SwingTools.wrapAtNaturalSize(stretchSize));

		wrapType = new JComboBox<>();
		wrapType.setMaximumRowCount(20);
		wrapType.setRenderer(Porting.getUIFactory().getGalleryWrapListCellRenderer(wrapType));
		int index = 0;
		Map wrapOptions = (Map) wraps.get("WrapOptions");
		// Reads options "e0", "e1", ... from "WrapOptions" until the first missing key.
		for (String wrapOption = (String) wrapOptions.get("e" + index); wrapOption != null; wrapOption = (String) wrapOptions
				.get("e" + (++index))) {
			wrapType.addItem(wrapOption);
		}
		wrapType.setPrototypeDisplayValue(prototypeSize);
		panel.addSeparator(new Dimension(25, 24));
		panel.add(new JLabel(Messages.getString("WRAP.Type")));
		panel.add(SwingTools.wrapAtNaturalSize(wrapType));

		panel.addSeparator(new Dimension(25, 24));

		// Listeners are added only after all three boxes are filled, so filling them fires no
		// update or save mark.
		wrapSize.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				JComboBox combo = (JComboBox) e.getSource();
				Map wrap = (Map) combo.getSelectedItem();
				// The stretcher list must be rebuilt for the new wrap before updateWrap reads the
				// selected stretcher.
				refreshStretchSize(wrap);
				updateWrap();
				markForSave();
			}
		});

		stretchSize.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				updateWrap();
				markForSave();
			}
		});

		wrapType.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				updateWrap();
				markForSave();
			}
		});

		return panel;
	}

	/** Refresh the frame panel */
	private void updateWrap() {
		// Does nothing while wrapPanel is still null during construction.
		if (wrapPanel != null) {
			Map size = (Map) wrapSize.getSelectedItem();
			float width = ((Float) size.get("width")).floatValue();
			float height = ((Float) size.get("height")).floatValue();
			if (wrapRotated) {
				float temp = width;
				width = height;
				height = temp;
			}
			// For example a 16 x 20 wrap gives 1152 x 1440 and, when rotated, 1440 x 1152; the int
			// cast truncates any fraction.
			Dimension wSize = new Dimension((int) (width * 72), (int) (height * 72));

			Map stretch = (Map) stretchSize.getSelectedItem();
			// Skipped while the stretcher box has no selection, e.g. while it is being refilled.
			if (stretch != null) {
				// A stretchSize of 1.5 becomes 108; the bleeds are scaled by 72 in the same way.
				int sSize = (int) (72 * ((Float) stretch.get("stretchSize")).floatValue());
				int productID = ((Integer) stretch.get("productID")).intValue();

				String type = (String) wrapType.getSelectedItem();
				int baseBleed = (int) (72 * ((Float) wraps.get("baseBleed")).floatValue());
				int extraBleed = (int) (72 * ((Float) wraps.get("wrapBleedExtra")).floatValue());

				wrapPanel.updateWrap(wSize, sSize, baseBleed, extraBleed, type, productID);
			}
		}
	}

	/** Rotate the frame panel */
	private void rotateWrapView() {
		// Toggling twice gives back the original orientation.
		wrapRotated = !wrapRotated;
		updateWrap();
	}

	/** Refresh the stretch siez combo box */
	private void refreshStretchSize(Map wrap) {
		// Keeps the same stretcher size across wraps: with 1.5 selected and a new wrap offering
		// 0.75 and 1.5, the new 1.5 entry is selected.
		Map current = (Map) stretchSize.getSelectedItem();
		// With no current selection it compares against Float 0.0, which usually matches nothing
		// and leaves the box's default choice.
		Object curentSise = current == null ? new Float(0.0f) : current.get("stretchSize");
		stretchSize.removeAllItems();
		Map stretchs = (Map) wrap.get("StretcherSize");
		Object selection = null;
		for (int index = 0; stretchs.get("e" + index) != null; index++) {
			Map stretch = (Map) stretchs.get("e" + index);
			// equals on Float values needs exact equality; if several entries match, the last one
			// wins.
			if (stretch.get("stretchSize").equals(curentSise)) {
				selection = stretch;
			}
			stretchSize.addItem(stretch);
		}
		if (selection != null) {
			stretchSize.setSelectedItem(selection);
		}
	}

	/** Build the toolbar */
	private JComponent buildToolBar() {
		EditObjectToolbar barHolder = new EditObjectToolbar();
		// The toolbar sits in an edit-object holder placed at the top of a transparent background.
		barHolder.setToolbar(getImageToolBar());
		TransparentBackground result = new TransparentBackground();
		result.setLayout(new BorderLayout(0, 0));
		result.add(barHolder, BorderLayout.NORTH);
		return result;
	}

	/** create an icon button */
	private JButton createIconButton(String toolTiptext, File icon, File disIcon, ActionListener action) {
		JButton button = JFactory.newJButton();
		// Icons load from file paths; the text is cleared so only the icon shows.
		button.setIcon(new ImageIcon(icon.getAbsolutePath()));
        button.setDisabledIcon(new ImageIcon(disIcon.getAbsolutePath()));
		button.setText("");
		configuteButton(button, toolTiptext, action);
		return button;
	}

	/** Configure a button */
	private void configuteButton(AbstractButton button, String toolTiptext, ActionListener action) {
		button.addActionListener(action);
		button.setToolTipText(toolTiptext);
		button.setContentAreaFilled(false);
		button.setOpaque(false);
		button.setMargin(new Insets(1, 1, 1, 1));
		button.setFocusPainted(false);
		// Every toolbar button gets the same flat, rollover look from the porting layer.
		Porting.getPorting().setToolbarButtonsRollOver(button);
	}

	private JToolBar getImageToolBar() {

		JToolBar imagePanel = JFactory.newJToolBar();

		imagePanel.setOrientation(SwingConstants.HORIZONTAL);
		imagePanel.setFloatable(false);

		// The toolbar uses a centred FlowLayout and a background colour made transparent by the UI
		// settings.
		imagePanel.setLayout(new FlowLayout(FlowLayout.CENTER));
		imagePanel.setOpaque(true);
		imagePanel.setBackground(Porting.getPortingUI().getUISettings().getColorWithTransparency(
				Porting.getPortingUI().getUISettings().getLightestBgColor(), TransparencyLevel.MOST_TRANSPARENT));

		// The combo panel is built here, which is where wraps and the three combo boxes are first
		// created.
		JComponent c = SwingTools.wrapAtNaturalSize(buildComboBoxPanel());
		c.setOpaque(false);
		imagePanel.add(SwingTools.wrapAtNaturalSize(c));

		JButton rotaetFrame = createIconButton(Messages.getString("LABPRINTS_ROTATE_IMAGE_FRAME"), new File(
				BridevikUtils.getResourceDir(), "rotateFrame.png"), new File(BridevikUtils.getResourceDir(),
				"rotateFrame.png"), new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				// Rotating changes the saved layout, so the project is marked for save.
				rotateWrapView();
				markForSave();
			}
		});
		imagePanel.add(SwingTools.wrapAtNaturalSize(rotaetFrame));

		JButton imageZoomOut = createIconButton(Messages.getString("ZOOM_OUT"), new File(
				BridevikUtils.getResourceDir(), "picZoomOut.png"), new File(BridevikUtils.getResourceDir(),
				"picZoomOut_d.png"), new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				// Zoom steps are passed as -1 for out and 1 for in.
				wrapPanel.zoomImage(-1);
				markForSave();
			}
		});
		imagePanel.add(SwingTools.wrapAtNaturalSize(imageZoomOut));

		JButton imageZoomCancel = createIconButton(Messages.getString("ZOOM_CANCEL"), new File(
				BridevikUtils.getResourceDir(), "picZoomCancel.png"), new File(BridevikUtils.getResourceDir(),
				"picZoomCancel.png"), new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				// The no-argument updateWrap on the wrap panel is used for the zoom cancel action.
				wrapPanel.updateWrap();
				markForSave();
			}
		});
		imagePanel.add(SwingTools.wrapAtNaturalSize(imageZoomCancel));

		JButton imageZoomIn = createIconButton(Messages.getString("ZOOM_IN"), new File(BridevikUtils.getResourceDir(),
				"picZoomIn.png"), new File(BridevikUtils.getResourceDir(), "picZoomIn_d.png"), new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				wrapPanel.zoomImage(1);
				markForSave();
			}
		});
		imagePanel.add(SwingTools.wrapAtNaturalSize(imageZoomIn));
		imagePanel.addSeparator(new Dimension(2, 24));

		filterButtons = new ImageFilterPanel();

		filterButtons.addPropertyChangeListener(new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent evt) {
				// Only "ColorFilter" events are handled; any other property is ignored.
				if (evt.getPropertyName().equalsIgnoreCase("ColorFilter")) {
					int filter = ((Integer) evt.getNewValue()).intValue();
					wrapPanel.filterImage(filter);
					markForSave();
				}
			}
		});

		imagePanel.addSeparator(new Dimension(2, 24));
		imagePanel.add(filterButtons);
		imagePanel.addSeparator(new Dimension(2, 24));

		enhancmentOptionPanel = new EnhancmentOptionPanel(new CommandHandler() {
			/**
			 * @see com.bridevik.framework.commands.CommandHandler#registerCommand(CommandUndoRedo)
			 */
			public void registerCommand(CommandUndoRedo theCommand) {
			}
		});
		enhancmentOption = new JToggleButton(new ImageIcon(new File(BridevikUtils.getResourceDir(), "pfc.png")
				.getPath()));
		enhancmentOption.setToolTipText(Messages.getString("GALLERY_IMAGE_ENHAMCMENT_SUBTITLE"));
		enhancmentOption.addActionListener(new ActionListener() {
			/**
			 * @see java.awt.event.ActionListener#actionPerformed(ActionEvent)
			 */
			public void actionPerformed(ActionEvent ae) {
				// Applies or removes the enhancement with the panel's current parameters each time
				// the toggle changes.
				wrapPanel.enhanceImage(enhancmentOption.isSelected(), enhancmentOptionPanel.getParams());
				markForSave();
			}
		});

		// The toggle and the options panel are combined into one drop-down control.
		DropDownButton dropDown = new DropDownButton(enhancmentOption, null, (JFrame) SwingUtilities.getRoot(this),
				enhancmentOptionPanel, enhancmentOptionPanel, DropDownButton.kDropDown);

		imagePanel.add(SwingTools.wrapAtNaturalSize(dropDown));

		return imagePanel;
	}

	public void setImageListPanel(JImageListPanel imageListPanel) {
		// Must be called before loadFile or save; without it those calls fail inside their try
		// blocks.
		this.imageListPanel = imageListPanel;
	}

	public static int getDpiMax() {
		// Returns the shared value, as last set by the most recent constructor call.
		return dpiMax;
	}

	public static int getDpiOptimal() {
		// Also shared and reset by each constructor call.
		return dpiOptimal;
	}

	
	/**
	 * @see java.awt.Component#getName()
	 */
	@Override
	public String getName() {
		// Returns the project name instead of a component name; null means the project has not
		// been saved yet.
		return name;
	}

	/**
	 * @see java.awt.Component#setName(String)
	 */
	@Override
	public void setName(String name) {
		// Setting a name before the first resize makes that resize load the project; afterwards it
		// only changes the name used by save.
		this.name = name;
	}
}
