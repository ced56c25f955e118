package com.bridevik.output.printControlers;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.print.PrinterException;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

/**
 * The invoice of an order placed at an in-store station: one line per entry (date, order number,
 * name, product, pages, quantity, price), which the customer can print to take to the cashier.
 */
public class showLocalInvoice
{
	/**
	 * Shows the invoice and waits until it is closed.
	 * 
	 * @param titels the entry names
	 * @param values the entries, in the same order
	 */
	public static void doShowInvoice(JFrame parent, String[] titels, String[] values)
	{
		int rows = Math.min(titels.length, values.length);
		String[][] data = new String[rows][2];
		for (int i = 0; i < rows; i++)
		{
			data[i][0] = titels[i];
			data[i][1] = values[i];
		}
		final JTable table = new JTable(data, new String[] { "", "" });
		table.setTableHeader(null);
		table.setEnabled(false);
		table.setShowGrid(false);

		final JDialog dialog = new JDialog(parent, "Invoice", true);
		dialog.getContentPane().setLayout(new BorderLayout(5, 5));
		dialog.getContentPane().add(new JScrollPane(table), BorderLayout.CENTER);

		JButton print = new JButton("Print");
		print.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				try
				{
					table.print();
				}
				catch (PrinterException ex)
				{
					JOptionPane.showMessageDialog(dialog, ex.getMessage());
				}
			}
		});
		JButton close = new JButton("Close");
		close.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				dialog.dispose();
			}
		});
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(print);
		buttons.add(close);
		dialog.getContentPane().add(buttons, BorderLayout.SOUTH);

		dialog.setSize(420, 80 + rows * table.getRowHeight() + 40);
		dialog.setLocationRelativeTo(parent);
		dialog.setVisible(true);
	}
}
