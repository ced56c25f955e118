package com.bridevik.plugins.webgalleries.autouploder;

import com.dordefen.shared.util.Debug;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;

/**
 * The auto-uploader's window: the report log of the workers, and a button that pauses them (they
 * finish the work in hand and wait until it is pressed again). Reports made before the window
 * opens go to the console only.
 */
public class AutoUploderFrame extends JFrame {

	private static final long serialVersionUID = 1L;

	private static AutoUploderFrame frame = null;
	private static volatile boolean paused = false;

	JTextArea log = new JTextArea(30, 90);
	JToggleButton pauseButton = new JToggleButton("Pause");

	public AutoUploderFrame() {
		super("Gallery Auto Uploader");
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		log.setEditable(false);
		pauseButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				paused = pauseButton.isSelected();
				pauseButton.setText(paused ? "Resume" : "Pause");
				report(paused ? "Paused" : "Resumed");
			}
		});
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(pauseButton);
		getContentPane().add(new JScrollPane(log), BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		pack();
		frame = this;
	}

	/**
	 * Adds a time-stamped line to the log. Safe to call from any thread.
	 */
	public static void report(String s) {
		final String line = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()) + "  " + s;
		Debug.debug(line);
		final AutoUploderFrame f = frame;
		if (f != null) {
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					f.log.append(line + "\n");
					f.log.setCaretPosition(f.log.getDocument().getLength());
				}
			});
		}
	}

	public static boolean isPaused() {
		return paused;
	}
}
