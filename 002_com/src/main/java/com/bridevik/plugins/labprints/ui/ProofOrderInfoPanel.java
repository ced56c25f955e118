package com.bridevik.plugins.labprints.ui;

import com.bridevik.Messages;
import com.bridevik.plugins.labprints.PrintsUtils;
import com.bridevik.plugins.labprints.printorder.PrintsOrder;

import java.awt.Color;
import java.text.MessageFormat;

import javax.swing.JLabel;

/**
 * The top of a proofs order: as for prints, and also the fewest prints the lab takes a proofs
 * order with, shown in red while the order has fewer.
 */
public class ProofOrderInfoPanel extends OrderInfoPanel
{
	private final JLabel minimumLabel = new JLabel();

	public ProofOrderInfoPanel()
	{
		super();
		infoPanel.add(minimumLabel);
	}

	public void setOrderInfo(PrintsOrder order)
	{
		super.setOrderInfo(order);
		int minimum = PrintsUtils.getProofMinimum();
		minimumLabel.setText(minimum > 0 ? MessageFormat.format(Messages.getString("LABPRINTS_PROOF_MIN_INFO"),
				String.valueOf(minimum)) : "");
		minimumLabel.setForeground(order.getNumberOfprintsInorder() < minimum ? Color.red : printsLabel.getForeground());
	}
}
