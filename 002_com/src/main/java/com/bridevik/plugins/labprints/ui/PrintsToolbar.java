package com.bridevik.plugins.labprints.ui;

import com.bridevik.Messages;
import com.bridevik.framework.menus.ImageFilterPanel;
import com.bridevik.plugins.labprints.main.PrintOrderEditor;
import com.bridevik.plugins.labprints.mainpanel.PrintProduct;
import com.bridevik.utils.imaging.ImageOps.FilterOp;
import com.bridevik.utils.imaging.ImageOps.perfectlyclear.PerfectlyClearParamBlock;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;

/**
 * The tools for the selected prints: select the page, duplicate (prints only), remove, turn the
 * print, turn the picture, zoom, colour filter, image enhancement, and the product controls that
 * put a product on the selected prints. The buttons take their icons and tool tips from the
 * actions the UI hands over.
 */
public class PrintsToolbar extends JPanel
{
	private final JButton selectAll = makeButton();
	private JButton duplicate = null;
	private final JButton removeSelected = makeButton();
	private final JButton rotatePrint = makeButton();
	private final JButton rotateImageCCW = makeButton();
	private final JButton rotateImageCW = makeButton();
	private final JButton zoomOut = makeButton();
	private final JButton zoomCancel = makeButton();
	private final JButton zoomIn = makeButton();
	private final ImageFilterPanel filters = new ImageFilterPanel();
	private final JToggleButton enhancement = new JToggleButton();
	private final ProductControls productControls = new ProductControls();
	private final JButton applyProduct = new JButton();
	private boolean productControlsReady = false;

	/**
	 * @param projectType 11 for prints, 12 for proofs
	 */
	public PrintsToolbar(int projectType)
	{
		super(new FlowLayout(FlowLayout.CENTER, 2, 2));
		setOpaque(false);
		enhancement.setFocusable(false);
		enhancement.setMargin(new java.awt.Insets(1, 1, 1, 1));

		add(selectAll);
		add(removeSelected);
		add(separator());
		add(rotatePrint);
		add(rotateImageCCW);
		add(rotateImageCW);
		add(separator());
		add(zoomOut);
		add(zoomCancel);
		add(zoomIn);
		add(separator());
		add(filters);
		add(enhancement);
		add(separator());
		add(new JLabel(Messages.getString(projectType == 12 ? "LABPRINTS_PROOF_PRODUCT" : "LABPRINTS_PRINT_PRODUCT") + " "));
		add(productControls.getProofTypeControl());
		add(productControls.getPaperControl());
		add(productControls.getProductControl());
		add(applyProduct);
	}

	private static JButton makeButton()
	{
		JButton b = new JButton();
		b.setFocusable(false);
		b.setMargin(new java.awt.Insets(1, 1, 1, 1));
		return b;
	}

	private static Component separator()
	{
		JToolBar.Separator sep = new JToolBar.Separator(new Dimension(6, 24));
		sep.setOrientation(JToolBar.VERTICAL);
		return sep;
	}

	/** Gives the button the action, with its long description as tool tip and no text. */
	private static void setAction(AbstractButton b, Action action)
	{
		b.setAction(action);
		if (action.getValue(Action.SMALL_ICON) != null)
			b.setText("");
		b.setToolTipText((String) action.getValue(Action.LONG_DESCRIPTION));
	}

	/** Puts the duplicate button after the select button. */
	public void insertDuplicateButton()
	{
		if (duplicate == null) {
			duplicate = makeButton();
			add(duplicate, getComponentZOrder(selectAll) + 1);
			revalidate();
		}
	}

	public void setSelectAllAction(Action action)
	{
		setAction(selectAll, action);
	}

	/** Only once insertDuplicateButton has put the button in. */
	public void setDuplicateAction(Action action)
	{
		if (duplicate != null)
			setAction(duplicate, action);
	}

	public void setRemoveSelectedAction(Action action)
	{
		setAction(removeSelected, action);
	}

	public void setRotatePrintAction(Action action)
	{
		setAction(rotatePrint, action);
	}

	public void setRotateImageCCWAction(Action action)
	{
		setAction(rotateImageCCW, action);
	}

	public void setRotateImageCWAction(Action action)
	{
		setAction(rotateImageCW, action);
	}

	public void setZoomOutAction(Action action)
	{
		setAction(zoomOut, action);
	}

	public void setZoomCancelAction(Action action)
	{
		setAction(zoomCancel, action);
	}

	public void setZoomInAction(Action action)
	{
		setAction(zoomIn, action);
	}

	/** Hears "ColorFilter" with the filter chosen (an Integer). */
	public void setFilterListener(PropertyChangeListener listener)
	{
		filters.addPropertyChangeListener(ImageFilterPanel.kColorFilter, listener);
	}

	/** The action of the enhancement toggle; its selected state says on or off. */
	public void setEnhancementAction(Action action)
	{
		setAction(enhancement, action);
	}

	/** The action of the button that puts the chosen product on the selected prints. */
	public void setApplyProductAction(Action action)
	{
		applyProduct.setAction(action);
		applyProduct.setToolTipText((String) action.getValue(Action.LONG_DESCRIPTION));
	}

	/** Fills the product controls from the editor's products. */
	public void initProductControls(PrintOrderEditor editor)
	{
		productControls.init(editor, ProductControls.CONTROL_TYPE_PRINTS);
		productControlsReady = true;
	}

	public ProductControls getProductControls()
	{
		return productControls;
	}

	/** The enhancement settings new enhancements use: the user's default ones. */
	public PerfectlyClearParamBlock getEnhancementOptions()
	{
		return PerfectlyClearParamBlock.getDefaultPerfectlyClearParamBlock();
	}

	/** Turns the filter buttons on or off. */
	public void enableFilters(boolean state)
	{
		for (Component c : filters.getComponents())
			c.setEnabled(state);
	}

	/**
	 * Shows the state of the first selected print (filter, enhancement, product) and turns the
	 * per-print tools off when nothing is selected.
	 */
	public void updateState(List<PrintControl> prints)
	{
		boolean any = !prints.isEmpty();
		if (any) {
			PrintControl first = prints.get(0);
			filters.setFilter(first.getFilter());
			enhancement.setSelected(first.hasImageEnhancment());
		} else {
			filters.setFilter(FilterOp.kNoFilter);
			enhancement.setSelected(false);
		}
		enableFilters(any);
		enhancement.setEnabled(any);
		productControls.getProofTypeControl().setEnabled(any);
		productControls.getPaperControl().setEnabled(any);
		productControls.getProductControl().setEnabled(any);
		applyProduct.setEnabled(any);
		if (productControlsReady) {
			List<PrintProduct> products = new ArrayList<PrintProduct>();
			for (PrintControl print : prints)
				products.add(print.getPrint().getPrintProductObject());
			productControls.update(products);
		}
	}
}
