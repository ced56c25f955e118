/*
 * Provides a Swing editing view for a lab print order: a fixed-height header (order info plus main
 * toolbar), a paged grid of print thumbnails with a per-print toolbar above it, an optional border
 * panel on the right, and a one-line print info strip at the bottom. Every user command is an
 * Action or listener held by the inner Controls class; these are built in the constructor before
 * layoutComponents hands them to the toolbars and panels. An editor must be supplied through
 * setEditor or loadFile before init fills the grid from its order. After that, list selection
 * events refresh the toolbars and info panels, property events from child panels change the order,
 * and save writes the order file and a PNG thumbnail and then fires save/saveas and thumbnail
 * events.
 */
package com.bridevik.plugins.labprints.ui;

import com.dordefen.shared.swing.MyJDialog;
import com.dordefen.shared.swing.SwingRunnable;
import com.dordefen.shared.swing.SwingTools;
import com.dordefen.shared.util.Debug;
import com.bridevik.Messages;
import com.bridevik.framework.main.TransparentBackground;
import com.bridevik.framework.utils.InStoreManager;
import com.bridevik.framework.utils.PrivateLabelManager;
import com.bridevik.platform.ApplicationEnvironment;
import com.bridevik.platform.ApplicationHost;
import com.bridevik.plugins.BaseProductApplicationUI;
import com.bridevik.plugins.labprints.PrintsUtils;
import com.bridevik.plugins.labprints.main.LabPrintsPlugin;
import com.bridevik.plugins.labprints.main.PrintOrderEditor;
import com.bridevik.plugins.labprints.main.PrintProductsDAO;
import com.bridevik.plugins.labprints.mainpanel.BaseLabPrintPanel;
import com.bridevik.plugins.labprints.mainpanel.PrintProduct;
import com.bridevik.plugins.labprints.printorder.LabPrintsOrderUploadPrinter;
import com.bridevik.plugins.labprints.printorder.PrintOrderItem;
import com.bridevik.plugins.labprints.printorder.PrintsOrder;
import com.bridevik.swing.MyJFileChooser;
import com.bridevik.swing.multifilechooser.JMultiFileChooser;
import com.bridevik.utils.BridevikUtils;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.MenuElement;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.jdesktop.swingx.JXPanel;

@SuppressWarnings("serial")
public class DefaultLabPrintsUI extends BaseProductApplicationUI implements ListSelectionListener {

	private static final boolean DEBUG = false;

	/**
	 * UI type codes; getUIType returns one of them and save stores it in the order, while the
	 * constructor passes BROWSER_UI to the superclass.
	 */
	public static final int DEFAULT_UI = 0;
	public static final int BROWSER_UI = 1;

	/**
	 * Header container: orderInfoPanel sits in CENTER, mainToolbar in SOUTH, and NORTH stays free
	 * for the menu bar added by setMenuBar or setMacMenuBar.
	 */
	protected TransparentBackground topPanel = null;

	protected OrderInfoPanel orderInfoPanel = null;
	protected PrintsMainToolbar mainToolbar = null;
	protected PrintsToolbar toolbar = null;
	protected PrintInfoPanel printInfoPanel = null;
	protected OrderDisplayList displayList = null;
	/**
	 * Stays null unless PrintsUtils.getLabBordersMap() returned non-null during layout, which is
	 * why init checks it before use.
	 */
	protected LabPrintsBorderPanel borderPanel = null;

	/**
	 * Holds the per-print toolbar in NORTH and the thumbnail grid in CENTER.
	 */
	protected JPanel center = null;

	/**
	 * Null until setEditor or loadFile runs; init and nearly every action read the order through
	 * it.
	 */
	protected PrintOrderEditor editor = null;

	protected Controls controls = null;

	/**
	 * True while init rebuilds the grid, so valueChanged ignores the selection events that the
	 * rebuild fires.
	 */
	protected boolean isValueAdjusting = false;


	/**
	 * Controls must exist before layoutComponents, because layout wires the toolbars to the
	 * actions it holds.
	 */
	public DefaultLabPrintsUI(int projectType) {
		super(BROWSER_UI, "desktopFilechooser.jpg");
		setLayout(new BorderLayout());
		setOpaque(false);
		controls = new Controls();
		layoutComponents(projectType);

	}



	/**
	 * The product argument is used only to reset the border panel; everything else comes from the
	 * editor's current order and the stored grid preference.
	 */
	public void init(PrintProduct product) {

		isValueAdjusting = true;

		Dimension grid = DisplayGrids.getDefaultGrid();
		// A stored value of -1 means no grid was saved, so the default grid is kept;
		// propertyChange stores the value on each per-page change.
		int userGrid = ApplicationEnvironment.getUserPreferences().getLastPrintsGrid();
		if(userGrid != -1)
			grid = DisplayGrids.getGrid(userGrid);

		displayList.setGrid(grid);
		displayList.addPrints(editor.getOrder().getOrderItems());
		displayList.display();

		ButtonGroup bg = mainToolbar.getPerPageControls();
		// Cells per page, for example a 3x4 grid gives 12, which selects the per-page button
		// labelled "12"; each button's text must parse as an integer, or new Integer throws
		// NumberFormatException.
		int gridInt = grid.width*grid.height;
		Enumeration<AbstractButton> e = bg.getElements();
		while(e.hasMoreElements()) {
			AbstractButton b = e.nextElement();
			if(new Integer(b.getText()).intValue() == gridInt) {
				bg.setSelected(b.getModel(), true);
			}
		}
		// The navigation step equals the page size, so paging moves one whole grid at a time.
		mainToolbar.initNavigation(displayList, (grid.width*grid.height));

		orderInfoPanel.initProductControls(editor);
		orderInfoPanel.updateProductControls(displayList.getSelected());
		orderInfoPanel.setOrderInfo(editor.getOrder());

		toolbar.initProductControls(editor);
		toolbar.updateState(displayList.getSelected());
		
		if (borderPanel != null)
			borderPanel.reetBorders(product);

		isValueAdjusting = false;

	}

	protected void layoutComponents(int projectType) {
		// Top panel
		orderInfoPanel = projectType == 11 ? new OrderInfoPanel() : new ProofOrderInfoPanel();
		orderInfoPanel.addPropertyChangeListener("numberofsets", this);
		orderInfoPanel.setApplyOrderProductAction(controls.getApplyOrderProductAction());
		topPanel = new TransparentBackground();
		// The header is pinned to the order info panel's preferred width and 116 pixels high; the
		// main toolbar and the bottom strip use the same width.
		setSizes(topPanel,orderInfoPanel.getPreferredSize().width, 116);
		topPanel.setLayout(new BorderLayout());
		topPanel.add(orderInfoPanel,BorderLayout.CENTER);
		mainToolbar = new PrintsMainToolbar(false, orderInfoPanel.getPreferredSize().width);
		mainToolbar.setAddPicturesAction(controls.getAddPictures());
		mainToolbar.setPerPageListener(this);
		topPanel.add(mainToolbar,BorderLayout.SOUTH);
		add(topPanel,BorderLayout.NORTH);

		JPanel centerHolder = new JPanel();
		centerHolder.setLayout(new BorderLayout());
		centerHolder.setOpaque(false);
		add(centerHolder,BorderLayout.CENTER);
		
		center = new JPanel();
		center.setLayout(new BorderLayout());
		center.setOpaque(false);
		// A negative top inset pulls the content up 5 pixels, closing the gap below the header.
		center.setBorder(new EmptyBorder(-5, 0, 0, 0));
		centerHolder.add(center,BorderLayout.CENTER);
		
		if (PrintsUtils.getLabBordersMap() != null) {
			TransparentBackground t = new TransparentBackground();
			borderPanel = new LabPrintsBorderPanel();
			t.add(borderPanel);
			centerHolder.add(t,BorderLayout.EAST);
		}

		// The list gets this UI as a constructor argument, and its selection changes come back
		// through valueChanged.
		displayList = new OrderDisplayList(this);
		displayList.addListSelectionListener(this);
		center.add(displayList,BorderLayout.CENTER);

		toolbar = new PrintsToolbar(projectType);
		toolbar.setSelectAllAction(controls.getSelectAll());
		// Only non-12 project types in this class, not in BrowserLabPrintsUI, show the duplicate
		// button; the duplicate action itself is still built and toggled by Controls.update.
		if(projectType != 12 && !(this instanceof BrowserLabPrintsUI)) {
			toolbar.insertDuplicateButton();
			toolbar.setDuplicateAction(controls.getDuplicate());
		}
		toolbar.setRemoveSelectedAction(controls.getRemoveSelected());
		toolbar.setRotatePrintAction(controls.getRotatePrint());
		toolbar.setRotateImageCCWAction(controls.getRotateImageCCW());
		toolbar.setRotateImageCWAction(controls.getRotateImageCW());
		toolbar.setZoomOutAction(controls.getZoomOut());
		toolbar.setZoomCancelAction(controls.getZoomCancel());
		toolbar.setZoomInAction(controls.getZoomIn());
		toolbar.setFilterListener(controls.getFilter());
		toolbar.setEnhancementAction(controls.getEnhance());
		toolbar.setApplyProductAction(controls.getApplyProductAction());
		TransparentBackground t = new TransparentBackground();
		t.setLayout(new FlowLayout(FlowLayout.CENTER));
		toolbar.setBorder(new EmptyBorder(-5, 0, 0, 0));
		t.add(toolbar);
		center.add(t,BorderLayout.NORTH);

		printInfoPanel = new PrintInfoPanel();
		setSizes(printInfoPanel,orderInfoPanel.getPreferredSize().width, 24);
		add(printInfoPanel,BorderLayout.SOUTH);

	}

	/**
	 * Returns null on an in-store system; otherwise it returns the top-level menus of a freshly
	 * built LabPrintsMenu, casting each sub-element of the menu bar to JMenu.
	 */
	public List<MenuElement> getMenuBar() {
		List<MenuElement> result = null;

		if(InStoreManager.inStoreSystem()) {
		} else {
			result = new Vector<MenuElement>();
			JMenuBar menuBar = buildMenuBar();
			MenuElement menus[] = menuBar.getSubElements();
			for(int i = 0 ; i < menus.length ; i++) {
				result.add((JMenu)menus[i]);
			}

		}

		return result;
	}

	public List<Action> getMenuBarActions() {
		ArrayList<Action> buttons = new ArrayList<Action>();

		// This menu-bar button delegates to the Controls order action, so it applies the same
		// proof minimum check before uploading.
		Action action = new AbstractAction() {

			{
				setEnabled(true);
				ImageIcon icon = new ImageIcon(getToolkit().getImage((new File(BridevikUtils.getResourceDir(), "bullet_go.png")).getPath()));
				putValue(Action.SMALL_ICON, icon);
				putValue(Action.NAME, PrivateLabelManager.getSendToText());
				putValue(Action.LONG_DESCRIPTION, PrivateLabelManager.getSendToText());
			}
			
			public void actionPerformed(ActionEvent e) {
				controls.getOrder().actionPerformed(e);
			}
		
		};
		
		buttons.add(action);
		
		return buttons;
	}



	@Override
	public void installChangeListener(PropertyChangeListener listener) {

	}

	@Override
	public void uninstallChangeListener(PropertyChangeListener listener) {
	}

	@Override
	public void loadFile(String name) {
		// Reuses an existing editor and only replaces its order; a new editor is created with the
		// loaded order's type only when none was set.
		PrintsOrder order = BaseLabPrintPanel.loadOrder(ApplicationHost.getInstance().getFirstWindow(),name);
		if (editor == null)
			editor = new PrintOrderEditor(order.getType());
		editor.setOrder(order);
		PrintProduct product = null;
		// The product for border reset is a copy of the first item's product, or the DAO default
		// for the order type when the order has no items.
		if (!order.getOrderItems().isEmpty())
			product = new PrintProduct(order.getOrderItems().elementAt(0).getPrintProduct());
		else {
			PrintProductsDAO dao = new PrintProductsDAO();
			dao.loadProducts(order.getType());
			product = dao.getDefaultProduct(order.getType());			
		}
		init(product);
	}

	public void setMenuBar(JMenuBar menuBar) {
		topPanel.add(menuBar,BorderLayout.NORTH);
	}

	/**
	 * Lets the local MyRun class reach this UI, since inside MyRun a plain this refers to the
	 * runnable.
	 */
	private DefaultLabPrintsUI mySelf() {
		return this;
	}
	
	private JMenuBar buildMenuBar() {

		class MyRun extends SwingRunnable {
			public void run() {
				LabPrintsMenu labPrintsMenu = new LabPrintsMenu(mySelf());
				this.setResult(labPrintsMenu);
			}
		}

		MyRun runnable = new MyRun();
		// Builds LabPrintsMenu on the Swing event thread and blocks until it finishes, so
		// getResult already holds the menu when the next line reads it.
		SwingTools.safeInvokeAndWait(runnable);
		return ((LabPrintsMenu)runnable.getResult()).getMenuBar();
	}

	public void valueChanged(ListSelectionEvent e) {

		// Acts only on the final event of a selection gesture and never while init is running.
		if(!e.getValueIsAdjusting() && !isValueAdjusting) {

			List<PrintControl> prints = displayList.getSelected();

			// Action enabling depends on whether the list holds any prints, not on the selection,
			// so with prints present but nothing selected the actions stay enabled and simply loop
			// over an empty selection.
			controls.update(!displayList.isEmpty());
			printInfoPanel.setPrintInfo(prints);
			toolbar.updateState(prints);
			orderInfoPanel.updateProductControls(prints);
		}

	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		super.propertyChange(evt);
		if(evt.getPropertyName().equalsIgnoreCase("numberofsets")) {
			editor.getOrder().setNumberOfSets((Integer)evt.getNewValue());
			orderInfoPanel.setOrderInfo(editor.getOrder());
		} else if(evt.getPropertyName().equalsIgnoreCase("perpagedisplay")) {
			// The per-page value comes as a String such as "12"; DisplayGrids maps it to a grid,
			// the navigation step becomes width times height, and the number is stored as the
			// user's preference for the next init.
			int gridInt = Integer.parseInt((String)evt.getNewValue());
			Dimension grid = DisplayGrids.getGrid(gridInt);
			displayList.setGrid(grid);
			mainToolbar.setNavigationStep(grid.width*grid.height);
			ApplicationEnvironment.getUserPreferences().setLastPrintsGrid(gridInt);

		} else if(evt.getPropertyName().equalsIgnoreCase("deleteorderitem")) {
			// The event source must be the PrintControl to remove; removePrint drops it from both
			// the grid and the order before the totals are refreshed.
			controls.removePrint((PrintControl)evt.getSource());
			orderInfoPanel.setOrderInfo(editor.getOrder());
		} else if(evt.getPropertyName().equalsIgnoreCase("orderitemqtychanged")) {
			orderInfoPanel.setOrderInfo(editor.getOrder());
		}
	}


	/**
	 * Appends only the items that editor.setFiles returns; unlike the add-pictures action, it does
	 * not refresh action enabling or mark the order for saving.
	 */
	public void addFiles(File[] files) {
		List<PrintOrderItem> newItems = editor.setFiles(files);
		displayList.addPrints(newItems);
		displayList.display();
		orderInfoPanel.setOrderInfo(editor.getOrder());	
	}


	@Override
	public boolean save() {
		// The superclass save runs only after the order file and thumbnail were written
		// successfully.
		boolean result = controls.save(false);
		if (result)
			super.save();
		return result;
	}



	/**
	 * Owns the Action objects and the filter listener behind every toolbar, menu and button
	 * command; each reads and changes the outer editor, displayList and panels.
	 */
	class Controls {

		private Action order = null;
		private Action editOrder = null;
		private Action addPictures = null;
		private Action selectAll = null;
		private Action duplicate = null;
		private Action removeSelected = null;
		private Action rotatePrint = null;
		private Action rotateImageCW = null;
		private Action rotateImageCCW = null;
		private Action zoomOut = null;
		private Action zoomIn = null;
		private Action zoomCancel = null;
		private Action enhance = null;
		private PropertyChangeListener filter = null;
		private Action save = null;
		private Action saveAs = null;
		private Action deleteBorder = null;
		private Action deleteBorderAll = null;
		private Action applyBorder = null;
		private Action applyProduct = null;
		private Action applyOrderProduct = null;

		public Controls() {
			init();
		}

		private void init() {

			order = getOrderAction();
			addPictures = getAddPicturesAction();
			selectAll = getSelectAllAction();
			duplicate = getDuplicateAction();
			removeSelected = getRemoveSelectedAction();
			rotatePrint = getRotatePrintAction();
			rotateImageCW = getRotateImageCWAction();
			rotateImageCCW = getRotateImageCCWAction();
			zoomOut = getZoomOutAction();
			zoomIn = getZoomInAction();
			zoomCancel = getZoomCancelAction();
			enhance = getEnhancementAction();
			filter = getFilterImageListener();
			save = makeSaveAction();
			saveAs = makeSaveAsAction();
			deleteBorder = makeDeleteBorderAction();
			deleteBorderAll = makeDeleteBorderAllAction();
			applyBorder = makeApplyBorderAction();
			applyProduct = makeApplyProductAction();
			applyOrderProduct = makeApplyOrderProductAction();

		}

		/**
		 * Does not touch the add-pictures, save, save-as or apply-border actions, so those keep
		 * whatever state they already have; the colour filters are switched through the toolbar
		 * instead.
		 */
		public void update(boolean state) {
			order.setEnabled(state);
			selectAll.setEnabled(state
					);
			duplicate.setEnabled(state);
			removeSelected.setEnabled(state);
			rotatePrint.setEnabled(state);
			rotateImageCW.setEnabled(state);
			rotateImageCCW.setEnabled(state);
			zoomOut.setEnabled(state);
			zoomIn.setEnabled(state);
			zoomCancel.setEnabled(state);
			enhance.setEnabled(state);
			toolbar.enableFilters(state);
			deleteBorder.setEnabled(state);
			deleteBorderAll.setEnabled(state);
			applyProduct.setEnabled(state);
			applyOrderProduct.setEnabled(state);
		}


		private Action getOrderAction() {
			return (new AbstractAction() {

				{
					setEnabled(true);
					@SuppressWarnings("unused")
					ImageIcon icon = new ImageIcon(getToolkit().getImage((new File(BridevikUtils.getResourceDir(), "printOrder.png")).getPath()));
					putValue(Action.NAME, PrivateLabelManager.getSendToText());
					putValue(Action.LONG_DESCRIPTION, PrivateLabelManager.getSendToText());
				}

				public void actionPerformed(ActionEvent e) {
					// A type 12 order with fewer prints than PrintsUtils.getProofMinimum() is
					// refused: the message gets the minimum as {0} and the current count as {1},
					// for example 20 and 15, and the upload is skipped.
					if (editor.getOrder().getType() == 12 &&
							editor.getOrder().getNumberOfprintsInorder() < PrintsUtils.getProofMinimum()) {
						MessageFormat mf = new MessageFormat(Messages.getString("LABPRINTS_PROOF_MIN"));
						String[] options = new String[2];
						options[0] = String.valueOf(PrintsUtils.getProofMinimum());
						options[1] = String.valueOf(editor.getOrder().getNumberOfprintsInorder());
						JOptionPane.showMessageDialog(ApplicationHost.getInstance().getFirstWindow(),
								mf.format(options),Messages.getString("LABPRINTS_PROOF_MIN_TITLE"),
								JOptionPane.INFORMATION_MESSAGE);
						return;
					}
	               	// Past the check, the upload printer works on the editor's live order.
	               	LabPrintsOrderUploadPrinter printer = new LabPrintsOrderUploadPrinter(editor.getOrder());
					printer.process();
				}

			});

		}

		private Action getAddPicturesAction() {
			return (new AbstractAction() {

				{
					setEnabled(true);
					ImageIcon icon = new ImageIcon(getToolkit().getImage((new File(BridevikUtils.getResourceDir(), "image_add.png")).getPath()));
					putValue(Action.SMALL_ICON, icon);
					putValue(Action.NAME, Messages.getString("JImageListPanel.AddPictures"));
					putValue(Action.LONG_DESCRIPTION, Messages.getString("LABPRINTS_ADD_PICS_TOOLTIP"));
				}

				public void actionPerformed(ActionEvent e) {

					// The order's current user files are copied into an array so the chooser can
					// show them as already chosen.
					List<File> _oldFiles = editor.getOrder().getUserFileList();
					File oldFiles[] = new File[_oldFiles.size()];
					for(int i = 0 ; i < _oldFiles.size() ; i++) {
						oldFiles[i] = _oldFiles.get(i);
					}


					File[] files = JMultiFileChooser.selectFiles(ApplicationHost.getInstance().getFirstWindow(), Messages.getString("WIZARD_SELECT_PICS3"),
							MyJFileChooser.getDefautDirectory(), -1, -1, -1, oldFiles);

					// A null or empty result means the chooser was cancelled; the order and the
					// grid are then left unchanged.
					if(files != null && files.length > 0) {
						// setFiles returns only the items it created, and only those are appended
						// to the grid.
						List<PrintOrderItem> newItems = editor.setFiles(files);
						displayList.addPrints(newItems);
						displayList.display();
						update(!displayList.isEmpty());
						orderInfoPanel.setOrderInfo(editor.getOrder());
						markForSave(true);
					}


				}

			});
		}

		private Action getSelectAllAction() {
			return (new AbstractAction() {

				{
					setEnabled(true);
					ImageIcon icon = new ImageIcon(getToolkit().getImage((new File(BridevikUtils.getResourceDir(), "selectAllOnPage.png")).getPath()));
					putValue(Action.SMALL_ICON, icon);
					putValue(Action.LONG_DESCRIPTION, Messages.getString("LABPRINTS_SELECT_PICS_ONPAGE"));
				}

				public void actionPerformed(ActionEvent e) {
					displayList.selectPage();					
				}

			});
		}

		private Action getDuplicateAction() {
			return (new AbstractAction() {

				{
					setEnabled(true);
					ImageIcon icon = new ImageIcon(getToolkit().getImage((new File(BridevikUtils.getResourceDir(), "duplicate.png")).getPath()));
					putValue(Action.SMALL_ICON, icon);
					putValue(Action.LONG_DESCRIPTION, Messages.getString("COMMAND_NAME_DUPLICATE"));
				}

				public void actionPerformed(ActionEvent e) {

					// Each selected print's item is copied, so three selected prints add three new
					// items to both the order and the grid while the originals stay as they are.
					List<PrintControl> controls = displayList.getSelected();

					List<PrintOrderItem> newItems = new ArrayList<PrintOrderItem>(controls.size());
					for(PrintControl control: controls) {
						newItems.add(control.getPrint().copy());
					}

					editor.addToOrder(newItems);
					displayList.addPrints(newItems);
					displayList.display();
					orderInfoPanel.setOrderInfo(editor.getOrder());
					markForSave(true);

				}

			});
		}

		private Action getRemoveSelectedAction() {
			return (new AbstractAction() {

				{
					setEnabled(true);
					ImageIcon icon = new ImageIcon(getToolkit().getImage((new File(BridevikUtils.getResourceDir(), "cross.png")).getPath()));
					putValue(Action.SMALL_ICON, icon);
					putValue(Action.LONG_DESCRIPTION, Messages.getString("LABPRINTS_REMOVE_SELECTED"));
				}

				public void actionPerformed(ActionEvent e) {
					for(PrintControl print : displayList.getSelected()) {
						removePrint(print);
					}
					// The totals are refreshed once after every selected print has been removed.
					orderInfoPanel.setOrderInfo(editor.getOrder());
					markForSave(true);
				}

			});
		}

		/**
		 * Removes the control from the grid and its item from the order, then re-evaluates
		 * enabling so actions switch off when the last print goes.
		 */
		private void removePrint(PrintControl print) {
			displayList.removePrint(print);
			editor.getOrder().removeFile(print.getPrint());
			update(!displayList.isEmpty());
			markForSave(true);
		}

		private Action getRotatePrintAction() {
			return (new AbstractAction() {

				{
					setEnabled(true);
					ImageIcon icon = new ImageIcon(getToolkit().getImage((new File(BridevikUtils.getResourceDir(), "rotatePrint.png")).getPath()));
					putValue(Action.SMALL_ICON, icon);
					putValue(Action.LONG_DESCRIPTION, Messages.getString("LABPRINTS_ROTATE_IMAGE_FRAME"));
				}

				public void actionPerformed(ActionEvent e) {
					for(PrintControl print : displayList.getSelected()) {
						// Rotates the print frame, while the two image-rotation actions turn the
						// picture by -90 or +90 degrees.
						print.rotatePrint();
						markForSave(true);
					}
				}

			});
		}

		private Action getRotateImageCCWAction() {
			return (new AbstractAction() {

				{
					setEnabled(true);
					// The rotation icons are scaled to 14x14 pixels with smooth scaling.
					Dimension scaledSize = new Dimension(14,14);
					ImageIcon icon = new ImageIcon(
							getToolkit().getImage((new File(BridevikUtils.getResourceDir(), "rotateCCW.png")).getPath())
							.getScaledInstance(scaledSize.width, scaledSize.height, Image.SCALE_SMOOTH));
					putValue(Action.SMALL_ICON, icon);
					putValue(Action.LONG_DESCRIPTION, Messages.getString("COMMAND_NAME_ROTATE_CCW"));
				}

				public void actionPerformed(ActionEvent e) {
					for(PrintControl print : displayList.getSelected()) {
						print.rotateImage(-90);
						markForSave(true);
					}
				}

			});
		}

		private Action getRotateImageCWAction() {
			return (new AbstractAction() {

				{
					setEnabled(true);
					Dimension scaledSize = new Dimension(14,14);
					ImageIcon icon = new ImageIcon(
							getToolkit().getImage((new File(BridevikUtils.getResourceDir(), "rotateCW.png")).getPath())
							.getScaledInstance(scaledSize.width, scaledSize.height, Image.SCALE_SMOOTH));
					putValue(Action.SMALL_ICON, icon);
					putValue(Action.LONG_DESCRIPTION, Messages.getString("COMMAND_NAME_ROTATE_CW"));
				}

				public void actionPerformed(ActionEvent e) {
					for(PrintControl print : displayList.getSelected()) {
						print.rotateImage(90);
						markForSave(true);
					}
				}

			});
		}

		private Action getZoomOutAction() {
			return (new AbstractAction() {

				{
					setEnabled(true);
					ImageIcon icon = new ImageIcon(getToolkit().getImage((new File(BridevikUtils.getResourceDir(), "picZoomOut.png")).getPath()));
					putValue(Action.SMALL_ICON, icon);
					putValue(Action.LONG_DESCRIPTION, Messages.getString("ZOOM_OUT"));
				}

				public void actionPerformed(ActionEvent e) {
					for(PrintControl print : displayList.getSelected()) {
						// Zoom moves one step out (-1) or in (+1) per click; with an empty
						// selection nothing changes and the order is not marked for saving.
						print.zoom(-1);
						markForSave(true);
					}
				}

			});
		}

		private Action getZoomCancelAction() {
			return (new AbstractAction() {

				{
					setEnabled(true);
					ImageIcon icon = new ImageIcon(getToolkit().getImage((new File(BridevikUtils.getResourceDir(), "picZoomCancel.png")).getPath()));
					putValue(Action.SMALL_ICON, icon);
					putValue(Action.LONG_DESCRIPTION, Messages.getString("ZOOM_CANCEL"));
				}

				public void actionPerformed(ActionEvent e) {

					for(PrintControl print : displayList.getSelected()) {
						print.resetZoom();
						markForSave(true);
					}
				}

			});
		}

		private Action getZoomInAction() {
			return (new AbstractAction() {

				{
					setEnabled(true);
					ImageIcon icon = new ImageIcon(getToolkit().getImage((new File(BridevikUtils.getResourceDir(), "picZoomIn.png")).getPath()));
					putValue(Action.SMALL_ICON, icon);
					putValue(Action.LONG_DESCRIPTION, Messages.getString("ZOOM_IN"));
				}

				public void actionPerformed(ActionEvent e) {
					for(PrintControl print : displayList.getSelected()) {
						print.zoom(1);
						markForSave(true);
					}
				}

			});
		}

		private PropertyChangeListener getFilterImageListener() {
			return (new PropertyChangeListener() {
				public void propertyChange(PropertyChangeEvent evt) {

					// Reacts only to "ColorFilter" events, whose new value must be an Integer, and
					// applies it to every selected print.
					if(evt.getPropertyName().equalsIgnoreCase("ColorFilter")) {

						for(PrintControl print : displayList.getSelected()) {
							print.setFilter((Integer)evt.getNewValue());
							markForSave(true);
						}

					}

				}
			});
		}

		private Action getEnhancementAction() {
			return (new AbstractAction() {

				{
					setEnabled(true);
					ImageIcon icon = new ImageIcon(getToolkit().getImage((new File(BridevikUtils.getResourceDir(), "pfc.png")).getPath()));
					putValue(Action.SMALL_ICON, icon);
					putValue(Action.LONG_DESCRIPTION, Messages.getString("COMMAND_NAME_IMAGE_ENHANCE"));
				}

				public void actionPerformed(ActionEvent e) {
					// The event source must be an AbstractButton; its selected state turns
					// enhancement on or off for each selected print, using the toolbar's current
					// options.
					AbstractButton src = (AbstractButton)e.getSource();
					for(PrintControl print : displayList.getSelected()) {
						print.setImageEnhancment(src.isSelected(),toolbar.getEnhancementOptions());
						markForSave(true);
					}
				}

			});
		}

		private Action makeSaveAction() {

			return (new AbstractAction() {

				{
					setEnabled(true);
				}

				public void actionPerformed(ActionEvent e) {
					save(false);
				}

			});

		}

		private Action makeSaveAsAction() {

			return (new AbstractAction() {

				{
					setEnabled(true);
				}

				public void actionPerformed(ActionEvent e) {
					save(true);
				}

			});

		}

		private Action makeDeleteBorderAction() {

			return (new AbstractAction() {

				{
					setEnabled(true);
				}

				public void actionPerformed(ActionEvent e) {
					deleteBorders(false);
					markForSave(true);
				}

			});

		}

		private Action makeDeleteBorderAllAction() {

			return (new AbstractAction() {

				{
					setEnabled(true);
				}

				public void actionPerformed(ActionEvent e) {
					deleteBorders(true);
					markForSave(true);
				}

			});

		}

		private Action makeApplyBorderAction() {

			return (new AbstractAction() {

				{
					setEnabled(true);
				}

				public void actionPerformed(ActionEvent e) {
					applyBorderToAll();
					markForSave(true);
				}

			});

		}

		private Action makeApplyProductAction() {

			return (new AbstractAction() { 

				{
					setEnabled(true);
					putValue(Action.NAME, Messages.getString("APPLY"));
					putValue(Action.LONG_DESCRIPTION, Messages.getString("APPLY_TO_SELECTED_PRINTS"));
				}

				public void actionPerformed(ActionEvent e) {
					// The chosen product becomes the editor default and is set only on selected
					// prints whose product is not equal to it.
					PrintProduct product = toolbar.getProductControls().getSelectedProduct();
					editor.setDefaultProduct(product);
					for(PrintControl print : displayList.getSelected()) {
						if (!product.equals(print.getPrint().getPrintProductObject()))
							print.getPrint().setPrintProduct(product);
					}

					orderInfoPanel.setOrderInfo(editor.getOrder());
					orderInfoPanel.updateProductControls(displayList.getSelected());
					markForSave(true);
				}

			});

		}

		private Action makeApplyOrderProductAction() {

			return (new AbstractAction() { 

				{
					setEnabled(true);
					putValue(Action.NAME, Messages.getString("APPLY"));
					putValue(Action.LONG_DESCRIPTION, Messages.getString("APPLY_TO_ORDER"));
				}

				public void actionPerformed(ActionEvent e) {
					// Unlike the per-print apply, this sets the chosen product on every item in
					// the order, not just on the selected prints.
					PrintProduct product = orderInfoPanel.getProductControls().getSelectedProduct();
					editor.setDefaultProduct(product);

					for(PrintOrderItem print : editor.getOrder().getOrderItems()) {
						if (!product.equals(print.getPrintProductObject()))
							print.setPrintProduct(product);
					}

					orderInfoPanel.setOrderInfo(editor.getOrder());
					toolbar.updateState(displayList.getSelected());
					markForSave(true);
				}
			});
		}

		@SuppressWarnings("unused")
		private Action makeEditOrderAction() {

			return (new AbstractAction() {

				{
					setEnabled(true);
				}

				public void actionPerformed(ActionEvent e) {
					MyJDialog dialog = orderInfoPanel.getEditOrderDialog();
					dialog.show();

				}

			});

		}

		public Action getOrder() {
			return order;
		}

		public Action getEditOrder() {
			return editOrder;
		}

		public Action getAddPictures() {
			return addPictures;
		}

		public Action getSelectAll() {
			return selectAll;
		}

		public Action getDuplicate() {
			return duplicate;
		}

		public Action getRemoveSelected() {
			return removeSelected;
		}

		public Action getRotatePrint() {
			return rotatePrint;
		}

		public Action getRotateImageCW() {
			return rotateImageCW;
		}

		public Action getRotateImageCCW() {
			return rotateImageCCW;
		}

		public Action getZoomOut() {
			return zoomOut;
		}

		public Action getZoomIn() {
			return zoomIn;
		}

		public Action getZoomCancel() {
			return zoomCancel;
		}

		public Action getEnhance() {
			return enhance;
		}

		public Action getSaveAction() {
			return save;
		}

		public Action getSaveAsAction() {
			return saveAs;
		}

		public Action getDeleteBorderAction() {
			return deleteBorder;
		}

		public Action getDeleteBorderAllAction() {
			return deleteBorderAll;
		}

		public Action getApplyBorderAction() {
			return applyBorder;
		}

		public Action getApplyProductAction() {
			return applyProduct;
		}

		public Action getApplyOrderProductAction() {
			return applyOrderProduct;
		}

		public PropertyChangeListener getFilter() {
			return filter;
		}

		private void deleteBorders(boolean deleteAll) {

			if (deleteAll) {
				// Clearing every border needs confirmation; any answer other than OK leaves all
				// borders as they are.
				int i = SwingTools.showConfirmDialog(ApplicationHost.getInstance().getFirstWindow(),
						Messages.getString("LABPRINTS_DELETE_ALL_BORDERS"));
				if (i != JOptionPane.OK_OPTION) {
					return;
				}
			}

			// Passing a null border to applyBordeer clears it; each print is repainted so the
			// change shows at once.
			List<PrintControl> prints = deleteAll ? displayList.getPrints() : displayList.getSelected();
			for(PrintControl print : prints) {
				print.applyBordeer(null);
				print.repaint();
			}
			markForSave(true);

		}

		private void applyBorderToAll() {
			// The first selected print supplies the border, which may be null and then clears
			// every border; with no selection, get(0) throws IndexOutOfBoundsException.
			LabPrintsBorderPanel.LabBorder border = (displayList.getSelected().get(0)).getLabBorder() != null ?
					(displayList.getSelected().get(0)).getLabBorder() : null;
					applyBorderToAll(border);

		}

		private void applyBorderToAll(LabPrintsBorderPanel.LabBorder border) {
			// Applies to every print in the grid, not just the selected ones.
			for(PrintControl print : displayList.getPrints()) {
				print.applyBordeer(border);
				print.repaint();
			}
			markForSave(true);
		}

		/**
		 * Returns false when the name prompt is cancelled or empty, or the name already
		 * exists. A failed write also returns false, after showing the error.
		 */
		public boolean save(boolean saveAs) {
			String changeProperty = "save";
			File projects = LabPrintsPlugin.getLabPrintsBase();
			// mkdir creates a single level only, so these folders need an existing parent.
			if(!projects.exists())
				projects.mkdir();
			File tns = LabPrintsPlugin.getLabPrintsTumbNailsBase();
			if(!tns.exists())
				tns.mkdir();
			File theFile = null;
			String orderName = editor.getOrder().getName();
			// A named order, whose name is not "Untitled" compared case-insensitively, is saved in
			// place without a prompt; only prompted names are checked for an existing file.
			if(orderName != null && !orderName.equalsIgnoreCase(Messages.getString("UNTITLED")) && !saveAs) {
				theFile = LabPrintsPlugin.getLabPrintsFile(orderName);
			} else { // Select file
				// A prompted save fires "saveas" instead of "save".
				changeProperty = "saveas";
				String inputValue = JOptionPane.showInputDialog(ApplicationHost.getInstance().getFirstWindow()
						, Messages.getString("SAVEAS.ProjectName"), Messages.getString("SAVE_NAME"),JOptionPane.INFORMATION_MESSAGE);
				if(inputValue == null || inputValue.length() <= 0) {
					return false;
				} else {
					theFile = LabPrintsPlugin.getLabPrintsFile(inputValue);
					if(theFile.exists()) {
						JOptionPane.showMessageDialog(ApplicationHost.getInstance().getFirstWindow(), Messages.getString("SAVEAS.ProjectExist"));
						return false;
					} else {
						orderName = inputValue;
					}
				}
			}
			// Do the save
			try {
				// The order is written and its thumbnail created before setName runs, so a failed
				// write leaves the order's name unchanged; for example an order named Summer is
				// written to getLabPrintsFile("Summer") with thumbnail Summer.png.
				addInfoToOrder(editor.getOrder());
				editor.getOrder().setUIType(getUIType());
				editor.getOrder().save(theFile);
				File tn = new File(tns,orderName+".png");
				editor.getOrder().createTN(tn);
				editor.getOrder().setName(orderName);
				firePropertyChange(changeProperty,"",orderName);
				firePropertyChange("thumbnail",null,tn);
				// Clearing the save mark happens only after both files exist and the events have
				// fired.
				markForSave(false);
			} catch(Exception e) {
				Debug.debug(e);
				String s = Messages.getString("SAVEAS.ErrorMessage");
				// The error text has the order name filled in and the exception's message appended
				// after a blank line.
				s = java.text.MessageFormat.format(s,orderName);
				s += "\n\n"+e.getLocalizedMessage();
				JOptionPane.showMessageDialog(ApplicationHost.getInstance().getFirstWindow(), s);
				return false;
			}
			return true;
		}
	}

	/**
	 * Empty hook called just before every write in save; being protected, a subclass can override
	 * it to add data to the order.
	 */
	protected void addInfoToOrder(PrintsOrder printsOrder) {
	}


	/**
	 * Setting all four sizes to the same value keeps layout managers from growing or shrinking the
	 * component.
	 */
	private void setSizes(JComponent c, int x, int y) {
		Dimension d = new Dimension(x,y);
		c.setSize(d);
		c.setPreferredSize(d);
		c.setMinimumSize(d);
		c.setMaximumSize(d);
	}

	/**
	 * Must be called before init, unless loadFile creates the editor.
	 */
	public void setEditor(PrintOrderEditor editor) {
		this.editor = editor;
	}

	public Controls getControls() {
		return controls;
	}

	/**
	 * Saved into the order on each save; being protected, a subclass can override it to report
	 * another UI type.
	 */
	protected int getUIType() {
		return DefaultLabPrintsUI.DEFAULT_UI;
	}

	/**
	 * Takes the same NORTH slot of the header as setMenuBar.
	 */
	public void setMacMenuBar(JXPanel menuBar) {
		topPanel.add(menuBar,BorderLayout.NORTH);
	}

}
