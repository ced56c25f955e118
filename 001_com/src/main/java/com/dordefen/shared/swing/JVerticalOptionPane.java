/*
 * Shows a modal dialog that lists options as rows, each with a button on the left and its label
 * text on the right, and reports which button was pressed. The constructor builds, sizes and
 * centres the dialog. Because the dialog is set modal, show waits until it is hidden. A button's
 * listener records its row index and hides the dialog. getResult then returns that index, or -1 if
 * the dialog was closed without pressing a button.
 */
package com.dordefen.shared.swing;

import com.dordefen.shared.swing.safe.JFactory;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.border.EmptyBorder;

public class JVerticalOptionPane {

	private final MyJDialog dialog;
	private JComponent      root;
	/**
	 * Stays -1 until a button is pressed, and stays -1 if the dialog is closed any other way.
	 */
	private int             result = -1;

	public JVerticalOptionPane(Component parent, String title, String[] buttons, String[] text) {
		this(MyJDialog.factoryMethod(parent), title, buttons, text);
	}

	private JVerticalOptionPane(MyJDialog dialog, String title, final String[] buttons, String[] labels) {
		this.dialog = dialog;
		dialog.setModal(true);
		dialog.setTitle(title);
		
		root = JFactory.newJPanel();
		root.setBorder(new EmptyBorder(10, 10, 10, 10));
		// There is one row of two cells per button. labels needs at least as many entries as
		// buttons, or labels[i] fails inside the loop.
		root.setLayout(new GridLayout2(buttons.length, 2, 8, 8));
		Container contentPane = dialog.getContentPane();
		contentPane.setLayout(new BorderLayout());
		contentPane.add("Center", root);

		for (int i = 0; i < buttons.length; i++) {
			// Each listener captures its own copy of the row index, because the loop variable
			// itself cannot be used inside the anonymous class.
			final int localI = i;
			ActionListener listener = new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					buttonAction(localI);
				}
			};
			JButton button = JFactory.newJButton(buttons[i], listener);
			root.add(button);
			root.add(new JLabel(labels[i]));
		}

		dialog.pack();
		dialog.centerOnParent();
	}

	public void buttonAction(int index) {
		result = index;
		dialog.setVisible(false);
	}

	public final void show() {
		dialog.show();
	}

	public int getResult() {
		return result;
	}

	public static int showVeritcalOptionPane(Component parent, String title, String[] buttons, String[] text) {
		return showVeritcalOptionPane(MyJDialog.factoryMethod(parent), title, buttons, text);
	}

	/**
	 * Builds the pane, waits while the modal dialog is shown, and then reads the index that
	 * buttonAction stored.
	 */
	public static int showVeritcalOptionPane(MyJDialog dialog, String title, String[] buttons, String[] text) {
		JVerticalOptionPane pane = new JVerticalOptionPane(dialog, title, buttons, text);
		pane.show();
		return pane.getResult();
	}

}
