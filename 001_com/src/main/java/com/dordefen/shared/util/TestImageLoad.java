/*
 * Shows a modal dialog whose centre is a scroll pane holding a picture label, with a status line
 * above and two buttons below. The load button opens a file chooser, reads the chosen file with
 * ImageIO and times only that read. The picture and status then show the image, its pixel size and
 * the milliseconds taken, or why it could not be shown. The close button disposes the dialog.
 */
package com.dordefen.shared.util;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

/**
 * Diagnostic dialog: loads an image file the user picks, shows it and reports its size and how
 * long the load took.
 */
public class TestImageLoad extends JDialog {

	private static final long serialVersionUID = 1L;

	private final JLabel fImage = new JLabel();
	private final JLabel fStatus = new JLabel(" ");

	public TestImageLoad(Component owner) {
		// A non-window owner is replaced by the window that contains it; application modality
		// blocks the program's other windows while the dialog is open.
		super(owner instanceof Window ? (Window)owner : SwingUtilities.getWindowAncestor(owner),
				"Image Load Test", Dialog.ModalityType.APPLICATION_MODAL);
		JButton choose = new JButton("Load Image...");
		choose.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				chooseAndLoad();
			}
		});
		JButton close = new JButton("Close");
		close.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		});
		JPanel buttons = new JPanel();
		buttons.add(choose);
		buttons.add(close);

		JScrollPane scroll = new JScrollPane(fImage);
		scroll.setPreferredSize(new Dimension(500, 400));

		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(scroll, BorderLayout.CENTER);
		getContentPane().add(fStatus, BorderLayout.NORTH);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		pack();
		setLocationRelativeTo(owner);
	}

	private void chooseAndLoad() {
		JFileChooser chooser = new JFileChooser();
		if (chooser.showOpenDialog(this) != JFileChooser.APPROVE_OPTION)
			return;
		File file = chooser.getSelectedFile();
		// The read runs on the event thread that delivered the click, so the dialog does not
		// repaint until it returns.
		long start = System.currentTimeMillis();
		try {
			BufferedImage image = ImageIO.read(file);
			long time = System.currentTimeMillis() - start;
			// ImageIO.read gives null when no installed reader accepts the file; the previous
			// picture is cleared so it is not taken for this file.
			if (image == null) {
				fImage.setIcon(null);
				fStatus.setText(file.getName() + ": not a readable image");
				return;
			}
			fImage.setIcon(new ImageIcon(image));
			fStatus.setText(file.getName() + ": " + image.getWidth() + " x " + image.getHeight() + ", " + time + " ms");
		} catch (Exception e) {
			Debug.debug(e);
			fImage.setIcon(null);
			// The exception message may be null, in which case the status reads the file name
			// followed by "null".
			fStatus.setText(file.getName() + ": " + e.getMessage());
		}
	}
}
