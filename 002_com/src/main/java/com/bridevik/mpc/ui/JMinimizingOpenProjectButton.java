package com.bridevik.mpc.ui;

import com.bridevik.Messages;
import com.bridevik.mpc.main.ScreenTracker;
import com.bridevik.platform.ApplicationSupport;
import com.bridevik.spi.ProjectItem;
import com.bridevik.swing.AbstractMinimizingButton;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.SwingConstants;

/**
 * The last button of the project bar: it lists the projects open in the suite, each with the
 * picture of its screen when it was last left, and choosing one brings its screen back. It never
 * stays selected, since it stands for no screen of its own.
 */
public class JMinimizingOpenProjectButton extends AbstractMinimizingButton {

	private static final long serialVersionUID = 1L;

	private final String text;
	private final Icon fullIcon;
	private final Icon rolloverIcon;
	private final Icon minimizedIcon;

	public JMinimizingOpenProjectButton() {
		super(Messages.getString("MENU_PROJECTS"), null);
		text = Messages.getString("MENU_PROJECTS");
		fullIcon = icon("openProjects.png");
		rolloverIcon = icon("openProjectsS.png");
		minimizedIcon = icon("openProjectsS.png");
		setBorderPainted(false);
		setContentAreaFilled(false);
		setFocusPainted(false);
		setRolloverEnabled(true);
		setHorizontalTextPosition(SwingConstants.CENTER);
		setVerticalTextPosition(SwingConstants.BOTTOM);
		addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				setSelected(false);
				showOpenProjects();
			}
		});
		updateDisplay();
	}

	private static Icon icon(String name) {
		return new ImageIcon(new File(ApplicationSupport.getResourceFolder(), name).getPath());
	}

	/**
	 * Pops up the open projects under the button, or a disabled note when none is open.
	 */
	private void showOpenProjects() {
		JPopupMenu popup = new JPopupMenu();
		ScreenTracker tracker = ScreenTracker.getInstance();
		if (tracker.getProjects().isEmpty()) {
			JMenuItem none = new JMenuItem(Messages.getString("MENU_NO_PROJECTS"));
			none.setEnabled(false);
			popup.add(none);
		} else {
			for (final ProjectItem project : tracker.getProjects()) {
				JMenuItem item = new JMenuItem(project.getName());
				ScreenTracker.ScreenSnapshot snapshot = tracker.getScreenSnapshot(project);
				BufferedImage picture = (snapshot == null) ? null : snapshot.getUISnapshot();
				if (picture != null) {
					item.setIcon(new ImageIcon(picture));
				}
				item.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						ScreenTracker.getInstance().switchScreen(project);
					}
				});
				popup.add(item);
			}
		}
		popup.show(this, getWidth() / 2, getHeight() / 2);
	}

	@Override
	protected void updateDisplay() {
		if (fullDisplay) {
			setText(text);
			setToolTipText(null);
			setIcon(fullIcon);
			setRolloverIcon(rolloverIcon);
		} else {
			setText(null);
			setToolTipText(text);
			setIcon(minimizedIcon);
			setRolloverIcon(minimizedIcon);
		}
	}

}
