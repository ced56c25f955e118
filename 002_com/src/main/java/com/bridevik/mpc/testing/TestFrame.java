/*
 * Shows a test window with two buttons, each running a memory test on a background worker, plus a
 * large scrolling text area for progress messages and a Close button that exits the JVM. The frame
 * passes itself to each test as its progress reporter, so test output comes back through
 * setMessage into the text area. The constructor packs and shows the window itself, so creating
 * the object is enough to display it.
 */
package com.bridevik.mpc.testing;

import com.dordefen.shared.swing.safe.JFactory;
import com.bridevik.swing.ProgressReporter;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

public class TestFrame extends JFrame implements ProgressReporter {

	JTextArea report;
	
	public TestFrame() {
		super("tets Frame");
		setDefaultCloseOperation(EXIT_ON_CLOSE);
		setLayout(new BorderLayout(4,4));
		add(createTestsPanel(), BorderLayout.NORTH);
		add(createReportingPanel(), BorderLayout.CENTER);
		
		JPanel bootomPanel = new JPanel();
		bootomPanel.setLayout(new FlowLayout(FlowLayout.CENTER, 4,4));
		
		JButton close = JFactory.newJButton("Close", new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				System.exit(0);
			}
		});
		bootomPanel.add(close);
		add(bootomPanel, BorderLayout.SOUTH);
		pack();
		setVisible(true);
	}
	
	private JPanel createTestsPanel() {
		JPanel buttonPanel = new JPanel();
		buttonPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 4,4));
		// The anonymous listeners need a named reference to the frame, because this inside them
		// would refer to the listener.
		final TestFrame reporter = this;
		JButton memory = JFactory.newJButton("Cache Memory", new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				// The frame is passed as both constructor arguments; how each is used is up to the
				// test class.
				ImageCacheTest test = new ImageCacheTest(reporter, reporter);
				runTest(test);
			}
		});
		buttonPanel.add(memory);

		JButton imaging = JFactory.newJButton("Imaging Memory", new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				ImagingTest test = new ImagingTest(reporter, reporter);
				runTest(test);
			}
		});
		buttonPanel.add(imaging);
		return(buttonPanel);
	}

	private JPanel createReportingPanel() {
		JPanel reportPanel = new JPanel();
		reportPanel.setLayout(new BorderLayout(8, 8));
		
		// 5000 rows by 50 columns only sets the area's preferred size; the panel's 550 by 450
		// preferred size bounds what the scroll pane shows.
		report = new JTextArea(5000, 50);
		JScrollPane scrollPane = new JScrollPane(report);
		scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
		scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
		reportPanel.setPreferredSize(new Dimension(550, 450));
		reportPanel.add(scrollPane, BorderLayout.CENTER);
		return(reportPanel);
	}

	private void runTest(final Basetest base) {
		// perform runs off the event thread so the window keeps responding during a test. done is
		// empty, so completion is not reported here.
		SwingWorker testWorker = new SwingWorker() {

			@Override
			public Object doInBackground() {
				base.perform();
				return(Boolean.TRUE);
			}

			@Override
			protected void done(){
			}
		};
		testWorker.execute();
	}

	@Override
	public void setMessage(String message) {
		// A null message resets the area to a single space; any other message is appended on its
		// own line. The repaint is queued on the event thread, with at most 1000 ms delay, because
		// tests call this from the worker thread.
		if(message == null) {
			report.setText(" ");
		}else {
			report.append(message+"\n");
		}
		SwingUtilities.invokeLater(new Runnable() {
			
			@Override
			public void run() {
				repaint(1000);
			}
		});
	}

	@Override
	public void setMessageDuration(long time) {
		
	}

	@Override
	public void finish() {

	}

	@Override
	public void finish(boolean status) {
	}

}
