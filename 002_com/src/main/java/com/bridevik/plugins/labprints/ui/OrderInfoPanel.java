package com.bridevik.plugins.labprints.ui;

import com.dordefen.shared.swing.MyJDialog;
import com.bridevik.Messages;
import com.bridevik.plugins.labprints.PrintsUtils;
import com.bridevik.plugins.labprints.main.PrintOrderEditor;
import com.bridevik.plugins.labprints.mainpanel.PrintProduct;
import com.bridevik.plugins.labprints.printorder.PrintsOrder;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * The top of a prints order: the order's totals (prints and price), how many sets of the order
 * are wanted, and the product controls that apply one product to the whole order. A change of
 * the sets fires "numberofsets" with the new count as an Integer.
 */
public class OrderInfoPanel extends JPanel
{
	protected final ProductControls productControls = new ProductControls();
	protected final JLabel printsLabel = new JLabel();
	protected final JLabel priceLabel = new JLabel();
	protected final JSpinner setsSpinner = new JSpinner(new SpinnerNumberModel(1, 1, 999, 1));
	protected final JButton applyButton = new JButton();
	protected final JPanel infoPanel = new JPanel(new GridLayout(0, 1, 0, 2));

	private boolean productControlsReady = false;
	/** Set while setOrderInfo shows the order, so the spinner's change is not fired back. */
	private boolean isValueAdjusting = false;

	public OrderInfoPanel()
	{
		super(new BorderLayout(10, 0));
		setOpaque(false);
		setBorder(BorderFactory.createEmptyBorder(6, 10, 6, 10));

		infoPanel.setOpaque(false);
		infoPanel.add(printsLabel);
		infoPanel.add(priceLabel);
		JPanel sets = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
		sets.setOpaque(false);
		sets.add(new JLabel(Messages.getString("LABPRINTS_NUMBER_OF_SETS") + " "));
		sets.add(setsSpinner);
		infoPanel.add(sets);
		add(infoPanel, BorderLayout.WEST);

		setsSpinner.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				if (!isValueAdjusting)
					firePropertyChange("numberofsets", Integer.valueOf(0), (Integer) setsSpinner.getValue());
			}
		});

		JPanel products = new JPanel(new FlowLayout(FlowLayout.RIGHT, 4, 0));
		products.setOpaque(false);
		products.add(new JLabel(Messages.getString("LABPRINTS_ORDER_PRODUCT") + " "));
		products.add(productControls.getProofTypeControl());
		products.add(productControls.getPaperControl());
		products.add(productControls.getProductControl());
		products.add(applyButton);
		add(products, BorderLayout.EAST);
	}

	/** The action of the button that puts the chosen product on every print of the order. */
	public void setApplyOrderProductAction(Action action)
	{
		applyButton.setAction(action);
		applyButton.setToolTipText((String) action.getValue(Action.LONG_DESCRIPTION));
	}

	/** Fills the product controls from the editor's products; starts on its default product. */
	public void initProductControls(PrintOrderEditor editor)
	{
		productControls.init(editor, ProductControls.CONTROL_TYPE_ORDER);
		productControlsReady = true;
	}

	/** Shows the product of the prints (the editor's default product for none). */
	public void updateProductControls(List<PrintControl> prints)
	{
		if (!productControlsReady)
			return;
		List<PrintProduct> products = new ArrayList<PrintProduct>();
		for (PrintControl print : prints)
			products.add(print.getPrint().getPrintProductObject());
		productControls.update(products);
	}

	public ProductControls getProductControls()
	{
		return productControls;
	}

	/** Shows the order's totals and its number of sets. */
	public void setOrderInfo(PrintsOrder order)
	{
		printsLabel.setText(Messages.getString("LABRINTS_TOTAL_PRINTS") + " " + order.getNumberOfprintsInorder());
		priceLabel.setText(Messages.getString("LABRINTS_TOTAL_PRICE") + " "
				+ PrintsUtils.formatPrintPrice(order.getPriceInCents()));
		isValueAdjusting = true;
		setsSpinner.setValue(Integer.valueOf(Math.max(1, order.getNumberOfSets())));
		isValueAdjusting = false;
	}

	/**
	 * A dialog to change the number of sets; OK fires "numberofsets" like the spinner does.
	 */
	public MyJDialog getEditOrderDialog()
	{
		final MyJDialog dialog = MyJDialog.factoryMethod(this);
		dialog.setModal(true);
		dialog.setTitle(Messages.getString("LABPRINTS_NUMBER_OF_SETS"));
		final JSpinner spinner = new JSpinner(new SpinnerNumberModel(
				((Integer) setsSpinner.getValue()).intValue(), 1, 999, 1));
		JButton ok = new JButton(Messages.getString("OK"));
		ok.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				setsSpinner.setValue(spinner.getValue());
				dialog.dispose();
			}
		});
		JPanel content = new JPanel(new FlowLayout(FlowLayout.CENTER, 8, 8));
		content.add(new JLabel(Messages.getString("LABPRINTS_NUMBER_OF_SETS") + " "));
		content.add(spinner);
		content.add(ok);
		dialog.getContentPane().add(content);
		dialog.pack();
		dialog.centerOnParent();
		return dialog;
	}
}
