/*
 * Keeps three cascading combo boxes (proof type, paper and product) consistent with one selected
 * PrintProduct taken from the editor's DAO. setSelectedProduct refills all three top-down with
 * isValueAdjusting set, so changes made from code skip the user-change handling. Once init has
 * attached the listeners, a user pick in the proof combo refills papers, and the paper selection
 * made there in turn refills products. A product pick updates selectedProduct and runs the
 * optional apply action. The constructor only builds the combos; init must run before either
 * update, since filling needs the editor.
 */
package com.bridevik.plugins.labprints.ui;

import com.bridevik.plugins.labprints.PrintsUtils;
import com.bridevik.plugins.labprints.main.PrintOrderEditor;
import com.bridevik.plugins.labprints.mainpanel.PrintProduct;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.Action;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

public class ProductControls {

	public static final int CONTROL_TYPE_ORDER		= 0;
	public static final int CONTROL_TYPE_PRINTS		= 1;
	private int					controlType			= CONTROL_TYPE_ORDER;

	private PrintOrderEditor		editor				= null;
	private JComboBox				proofTypeCombo;
	private JComboBox				paperCombo;
	private JComboBox				productCombo;
	private PrintProduct			selectedProduct		= null;
	/**
	 * True while the combos are being filled from code; all three listeners ignore events while it
	 * is set.
	 */
	private boolean					isValueAdjusting	= true;
	private Action					applyProductAction	= null;



	public ProductControls() {
		super();
		this.makeControls();
	}

	public void init(PrintOrderEditor anEditor, int aControlType) {
		this.editor = anEditor;
		this.controlType = aControlType;
		// The default product fills the combos before setListeners runs, so this first fill cannot
		// trigger the cascade or the apply action.
		setSelectedProduct(this.editor.getDefaultProduct());
		this.setListeners();
	}

	public void update(PrintProduct aProduct) {
		setSelectedProduct(aProduct);
	}

	/**
	 * With several products, paper and product text is greyed to show a mixed selection while the
	 * first product's values are displayed. One product restores black text, and an empty list
	 * falls back to the editor's default product.
	 */
	public void update(List<PrintProduct> someProducts) {
		if (someProducts.size() > 1) {
			paperCombo.setForeground(Color.LIGHT_GRAY);
			paperCombo.repaint();
			
			productCombo.setForeground(Color.LIGHT_GRAY);
			productCombo.repaint();
			
			update(someProducts.get(0));
		} else if (someProducts.size() == 1) {
			paperCombo.setForeground(Color.BLACK);
			paperCombo.repaint();
			
			productCombo.setForeground(Color.BLACK);
			productCombo.repaint();
			
			update(someProducts.get(0));
		} else {
			paperCombo.setForeground(Color.BLACK);
			paperCombo.repaint();
			
			productCombo.setForeground(Color.BLACK);
			productCombo.repaint();
			
			update(this.editor.getDefaultProduct());
		}
	}

	private void setSelectedProduct(PrintProduct aProduct) {
		this.selectedProduct = aProduct;
		// Guard around the refill: without it, the selections made after listeners are restored
		// would reach the product listener and overwrite selectedProduct or run the apply action.
		this.isValueAdjusting = true;
		populateCombos(this.selectedProduct);
		this.isValueAdjusting = false;
	}

	// ------------------------------------------------------------------------
	// COMBO BOXES CREATION METHODS
	// ------------------------------------------------------------------------

	private void makeControls() {
		this.proofTypeCombo = makeProofTypeCombo();
		this.paperCombo = makePaperCombo();
		this.productCombo = makeProductCombo();
	}

	private JComboBox makeProofTypeCombo() {
		JComboBox result = new JComboBox();
		// A fixed prototype gives the combo a constant width, so it does not resize as its item
		// list changes.
		result.setPrototypeDisplayValue("PRINTS REGULAR PAPER");
		return result;
	}

	private JComboBox makePaperCombo() {
		JComboBox result = new JComboBox();
		result.setPrototypeDisplayValue("PRINTS REGULAR PAPER");
		return result;
	}

	private JComboBox makeProductCombo() {
		JComboBox result = new JComboBox();
		result.setPrototypeDisplayValue("PRINTS REGULAR PAPER");
		// Products are shown with their price by the custom renderer below.
		result.setRenderer(getProductListCellRenderer());
		return result;
	}

	/**
	 * Order matters: papers depend on the proof type and products on both, all taken from the
	 * product's first two categories.
	 */
	private void populateCombos(PrintProduct aProduct) {
		populateProofTypeCombo(aProduct.getCategory1());
		populatePaperCombo(aProduct.getCategory1(), aProduct.getCategory2());
		populateProductCombo(aProduct.getCategory1(), aProduct.getCategory2(), aProduct);
	}

	private void populateProofTypeCombo(String aProofSelection) {
		// Listeners are detached while items are removed and added, because those calls change the
		// selection while the list is half filled. They are reattached before the final selection
		// so that selection can cascade.
		ActionListener[] theListeners = removeListeners(this.proofTypeCombo);
		this.proofTypeCombo.removeAllItems();
		for (String theProofType : this.editor.getDAO().getProofTypes()) {
			this.proofTypeCombo.addItem(theProofType);
		}
		restoreListeners(this.proofTypeCombo, theListeners);
		this.proofTypeCombo.setSelectedItem(aProofSelection);
	}

	private void populatePaperCombo(String aProofType, String aPaperSelection) {
		String theNewSelection = null;
		ActionListener[] theListeners = removeListeners(this.paperCombo);
		this.paperCombo.removeAllItems();
		for (String thePaper : this.editor.getDAO().getPapers(aProofType)) {
			this.paperCombo.addItem(thePaper);
			// Matching ignores case. If the previous paper is not offered for this proof type, the
			// first paper is selected instead; for example, switching to a proof type without
			// "Glossy" lands on its first paper.
			if (aPaperSelection.equalsIgnoreCase(thePaper)) {
				theNewSelection = aPaperSelection;
			}
		}
		restoreListeners(this.paperCombo, theListeners);
		if (theNewSelection == null) {
			this.paperCombo.setSelectedIndex(0);
		} else {
			this.paperCombo.setSelectedItem(theNewSelection);
		}
	}

	private void populateProductCombo(String aProofType, String aPaper, PrintProduct aProduct) {
		PrintProduct theNewSelection = null;
		ActionListener[] theListeners = removeListeners(this.productCombo);
		this.productCombo.removeAllItems();
		ArrayList<PrintProduct> theProducts = editor.getDAO().getProducts(aProofType, aPaper);
		// Sorted with the product comparator so the displayed order does not depend on the DAO's
		// order.
		Collections.sort(theProducts, PrintProduct.getComparator());
		for (PrintProduct theProduct : theProducts) {
			this.productCombo.addItem(theProduct);
			// Names are compared ignoring case. The matching DAO instance, not the passed product,
			// becomes the selection, and with no match the first sorted product is picked.
			if (aProduct.getName().equalsIgnoreCase(theProduct.getName())) {
				theNewSelection = theProduct;
			}
		}
		restoreListeners(this.productCombo, theListeners);
		if (theNewSelection == null) {
			this.productCombo.setSelectedIndex(0);
		} else {
			this.productCombo.setSelectedItem(theNewSelection);
		}
	}

	/**
	 * Returns the detached listeners so restoreListeners can put the same ones back in the same
	 * order.
	 */
	private ActionListener[] removeListeners(JComboBox aCombo) {
		ActionListener[] result = aCombo.getActionListeners();
		if (result != null) {
			for (int i = 0; i < result.length; i++) {
				aCombo.removeActionListener(result[i]);
			}
		}
		return result;
	}

	private void restoreListeners(JComboBox aCombo, ActionListener[] anActionListeners) {
		if (anActionListeners != null) {
			for (int i = 0; i < anActionListeners.length; i++) {
				aCombo.addActionListener(anActionListeners[i]);
			}
		}
	}

	private void setListeners() {
		this.proofTypeCombo.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent anEvent) {
				// Skips events while the list is empty.
				if (((DefaultComboBoxModel) proofTypeCombo.getModel()).getSize() != 0) {
					if (!isValueAdjusting) {
						// Passes the current paper so populatePaperCombo can keep it if the new
						// proof type offers it.
						populatePaperCombo((String) proofTypeCombo.getSelectedItem(),
								(String) paperCombo.getSelectedItem());
					}
				}
			}
		});
		this.paperCombo.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent anEvent) {
				if (((DefaultComboBoxModel) paperCombo.getModel()).getSize() != 0) {
					if (!isValueAdjusting) {
						// Uses selectedProduct so the same-named product stays selected when it
						// exists for the new paper.
						populateProductCombo((String) proofTypeCombo.getSelectedItem(),
								(String) paperCombo.getSelectedItem(), selectedProduct);
					}
				}
			}
		});
		this.productCombo.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent anEvent) {
				if (((DefaultComboBoxModel) productCombo.getModel()).getSize() != 0) {
					if (!isValueAdjusting) {
						// A user choice replaces selectedProduct only here; fills from code change
						// it only through setSelectedProduct.
						selectedProduct = (PrintProduct) productCombo.getSelectedItem();
						System.out.println(">>>>> Selected product changed: "+ selectedProduct.toParamString());
						if (applyProductAction != null) {
							// The combo's event is handed on unchanged to the action set by
							// setApplyProductAction.
							applyProductAction.actionPerformed(anEvent);
						}
					}
				}
			}
		});
	}

	private ListCellRenderer getProductListCellRenderer() {
		return new ListCellRenderer() {

			public Component getListCellRendererComponent(JList aList, Object aValue, int anIndex, boolean anIsSelected,
					boolean anCellHasFocus) {
				JLabel name;
				// A product renders as its indented name plus formatted price. Only selected
				// product rows get the list's selection background, made visible by setting the
				// label opaque.
				if ((aValue != null) && (aValue instanceof PrintProduct)) {
					String pname = ((PrintProduct)aValue).getName();
					name = new JLabel("   " + pname +"  (" + PrintsUtils.formatPrintPrice(((PrintProduct) aValue).getPrice()) + ")");
					if (anIsSelected) {
						name.setOpaque(true);
						name.setBackground(aList.getSelectionBackground());
					}
				} else {
					// Non-product values show as text; null shows as blank spaces so the empty row
					// still has a height.
					name = new JLabel(aValue != null ? (String) aValue : "               ");
				}
				return name;
			}
		};
	}

	// ------------------------------------------------------------------------
	// PROPERTIES
	// ------------------------------------------------------------------------

	public JComboBox getProofTypeControl() {
		return this.proofTypeCombo;
	}

	public JComboBox getPaperControl() {
		return this.paperCombo;
	}

	public JComboBox getProductControl() {
		return this.productCombo;
	}

	public int getControlType() {
		return controlType;
	}

	public PrintProduct getSelectedProduct() {
		return selectedProduct;
	}

	public void setApplyProductAction(Action anApplyProductAction) {
		this.applyProductAction = anApplyProductAction;
	}
}
