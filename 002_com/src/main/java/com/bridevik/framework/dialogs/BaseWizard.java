package com.bridevik.framework.dialogs;

import com.bridevik.framework.main.AppApplication;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Stack;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

/**
 * A step-by-step dialog. The subclass starts it with its first WizardPanel; each panel says
 * whether Next is enabled, whether it has a next page, which page follows and whether it ends
 * the wizard. Back returns to the page shown before, Skip (when shown) jumps to the page the
 * current one gives for it, Cancel or closing the window ends with status 0. show blocks until
 * the wizard ends; getStatus then gives the closing status. A wizard made with exitOnClose ends
 * the program when it is cancelled (it then stands in for the program's first window).
 */
public abstract class BaseWizard {

	protected static final String kButtonsCard = "buttons";

	protected static final String kProgressCard = "progress";

	/** The wizard's window. */
	protected JDialog dialog;

	/** Bottom area: the buttons card and the progress card. */
	protected JPanel bottomPanel;

	/** Message line shown on the progress card. */
	protected ProgressPanel progressPanel;

	private final boolean fExitOnClose;

	private final Component fParent;

	private final JPanel fScreenHolder;

	private WizardProgress fProgress = null;

	private JPanel fTop;

	private final JButton fBack = new JButton("< Back");

	private final JButton fNext = new JButton("Next >");

	private final JButton fSkip = new JButton("Skip");

	private final JButton fCancel = new JButton("Cancel");

	private final Stack fHistory = new Stack();

	private WizardPanel fCurrent = null;

	private int fStatus = 0;

	private boolean fClosed = false;

	public BaseWizard(Component parent, String title) {
		this(parent, title, false);
	}

	public BaseWizard(Component parent, String title, boolean exitOnClose) {
		this(parent, title, exitOnClose, false);
	}

	/**
	 * @param exitOnClose end the program when the wizard is cancelled
	 * @param resizable whether the user may resize the wizard
	 */
	public BaseWizard(Component parent, String title, boolean exitOnClose, boolean resizable) {
		fExitOnClose = exitOnClose;
		fParent = parent;
		Window owner = (parent instanceof Window) ? (Window) parent
				: (parent != null ? SwingUtilities.getWindowAncestor(parent) : null);
		dialog = new JDialog(owner, title);
		dialog.setModal(true);
		dialog.setResizable(resizable);
		dialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		dialog.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				cancel();
			}
		});

		fScreenHolder = new JPanel(new BorderLayout()) {
			private static final long serialVersionUID = 1L;

			protected void paintComponent(Graphics g) {
				super.paintComponent(g);
				paintBGText(g, this);
			}
		};
		fScreenHolder.setPreferredSize(new Dimension(640, 420));
		fScreenHolder.addComponentListener(new ComponentAdapter() {
			public void componentResized(ComponentEvent e) {
				if (fCurrent != null)
					fCurrent.wizrdResized();
			}
		});

		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(fBack);
		buttons.add(fSkip);
		buttons.add(fNext);
		buttons.add(fCancel);
		fSkip.setVisible(false);
		fBack.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				back();
			}
		});
		fNext.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				next();
			}
		});
		fSkip.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				skip();
			}
		});
		fCancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				cancel();
			}
		});

		progressPanel = new ProgressPanel();
		bottomPanel = new JPanel(new CardLayout());
		bottomPanel.add(buttons, kButtonsCard);
		bottomPanel.add(progressPanel, kProgressCard);

		fTop = new JPanel(new BorderLayout());
		JPanel content = new JPanel(new BorderLayout());
		content.add(fTop, BorderLayout.NORTH);
		content.add(fScreenHolder, BorderLayout.CENTER);
		content.add(bottomPanel, BorderLayout.SOUTH);
		dialog.setContentPane(content);
	}

	// ----- what subclasses give

	/** Number of steps shown in the step strip. */
	protected abstract int getNumberOfSteps();

	/** Text drawn faintly behind the pages. */
	protected String getBGText() {
		return "";
	}

	/** Size of the page area. */
	public Dimension getWizardPanelSize() {
		Dimension size = fScreenHolder.getSize();
		return (size.width > 0 && size.height > 0) ? size : fScreenHolder.getPreferredSize();
	}

	// ----- running

	/** Shows the first page; call before show. */
	protected void start(WizardPanel first) {
		fHistory.clear();
		showPanel(first);
	}

	/** Shows the wizard and waits until it ends. */
	public void show() {
		if (fProgress == null) {
			fProgress = new WizardProgress(Math.max(1, getNumberOfSteps()));
			fTop.add(fProgress, BorderLayout.CENTER);
			if (fCurrent != null)
				fProgress.setCurrent(fCurrent.getIndex(), fCurrent.getHeader());
		}
		dialog.pack();
		dialog.setLocationRelativeTo(dialog.getOwner());
		dialog.setVisible(true);
	}

	/** Ends the wizard with the status. */
	protected void close(int status) {
		if (fClosed)
			return;
		fClosed = true;
		fStatus = status;
		dialog.setVisible(false);
		dialog.dispose();
		if (fExitOnClose && status == 0)
			AppApplication.SystemExit(0);
	}

	/** The status the wizard ended with; 0 when cancelled. */
	public int getStatus() {
		return fStatus;
	}

	/** The component the wizard was opened over (may be null). */
	public Component getParent() {
		return fParent;
	}

	/** The area the pages are shown in. */
	public JComponent getCurrentScreenInfoHolder() {
		return fScreenHolder;
	}

	public JButton getNextButton() {
		return fNext;
	}

	public JButton getSkipButton() {
		return fSkip;
	}

	public JButton getBackButton() {
		return fBack;
	}

	public void setShowSkipButton(boolean show) {
		fSkip.setVisible(show);
	}

	/** Brings the buttons and the step strip up to date for the current page. */
	protected void updateButtons(String header) {
		if (fCurrent == null)
			return;
		fBack.setEnabled(!fHistory.isEmpty());
		fNext.setText(fCurrent.hasNext() ? "Next >" : "Finish");
		// A page that disabled Next (until its input is complete) keeps it disabled.
		fNext.setEnabled(fNext.isEnabled() && fCurrent.enableNext());
		if (fProgress != null)
			fProgress.setCurrent(fCurrent.getIndex(), header);
	}

	private void showPanel(WizardPanel panel) {
		fCurrent = panel;
		fScreenHolder.removeAll();
		fSkip.setVisible(false);
		JComponent c = panel.getPanel();
		if (c != null)
			fScreenHolder.add(c, BorderLayout.CENTER);
		updateButtons(panel.getHeader());
		fScreenHolder.revalidate();
		fScreenHolder.repaint();
	}

	private void next() {
		WizardPanel current = fCurrent;
		if (current == null)
			return;
		current.aboutToClose();
		// A last page (Finish) ends the wizard, as does a page that says the dialog closes.
		if (current.willDialogClose() || !current.hasNext()) {
			close(current.getClosingStatus());
			return;
		}
		WizardPanel following = current.next();
		if (following != null) {
			fHistory.push(current);
			showPanel(following);
		} else {
			updateButtons(current.getHeader());
		}
	}

	private void back() {
		if (fHistory.isEmpty())
			return;
		fCurrent.aboutTogoBack();
		fNext.setEnabled(true);
		showPanel((WizardPanel) fHistory.pop());
	}

	private void skip() {
		WizardPanel current = fCurrent;
		if (current == null)
			return;
		current.aboutToClose();
		WizardPanel end = current.skipToEnd();
		if (end != null) {
			fHistory.push(current);
			fNext.setEnabled(true);
			showPanel(end);
		}
	}

	private void cancel() {
		if (fCurrent != null)
			fCurrent.aboutToClose();
		close(0);
	}

	private void paintBGText(Graphics g, JComponent c) {
		String text = getBGText();
		if (text == null || text.length() == 0)
			return;
		Graphics2D g2 = (Graphics2D) g.create();
		g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		g2.setFont(new Font("SansSerif", Font.BOLD, 36));
		g2.setColor(new Color(0, 0, 0, 20));
		g2.drawString(text, 12, c.getHeight() - 16);
		g2.dispose();
	}

	/**
	 * The message line of the progress card, shown while the wizard's work runs after the last
	 * page.
	 */
	protected static class ProgressPanel extends JPanel {

		private static final long serialVersionUID = 1L;

		private final JLabel fMessage = new JLabel(" ");

		public ProgressPanel() {
			super(new BorderLayout());
			setBorder(BorderFactory.createEmptyBorder(8, 12, 8, 12));
			add(fMessage, BorderLayout.CENTER);
		}

		public void setMessage(final String message) {
			Runnable r = new Runnable() {
				public void run() {
					fMessage.setText(message == null ? " " : message);
				}
			};
			if (SwingUtilities.isEventDispatchThread())
				r.run();
			else
				SwingUtilities.invokeLater(r);
		}
	}
}
