/*
 * Builds the main window as a horizontal split, with the project browser on the left and a holder
 * for the current project's screen and menu bar on the right. The components are kept in static
 * fields, so the static methods act on whatever init created last. Calling them before init fails
 * on null fields. Showing a screen in full display passes false to the browser's adjustDisplay,
 * drops the project menu bar and resets the split to preferred sizes.
 */
package com.bridevik.mpc.ui;

import com.bridevik.platform.ApplicationUI;
import com.bridevik.porting.Porting;
import com.bridevik.swing.AbstractMinimizingButton;

import java.awt.BorderLayout;

import javax.swing.JComponent;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;

public class MainWindow extends ApplicationUI {

	static JSplitPane workspacePanel;
	static ProjectBrowser projectBrowser;
	static ProjectUIHolder projectUIHolder;

	public MainWindow() {
		setLayout(new BorderLayout(0,0));

	}
	public void init() {

		projectBrowser = new ProjectBrowser();
		projectUIHolder = new ProjectUIHolder();
		
		workspacePanel = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, true, projectBrowser, projectUIHolder);
		// A divider size of 0 leaves no visible divider; the widths come from
		// resetToPreferredSizes in adjustDisplay.
		workspacePanel.setDividerSize(0);

		add(workspacePanel, BorderLayout.CENTER);
		
		// Opening the default project is deferred until after the current event, so the split pane
		// is already in place when it runs.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				projectBrowser.openDefault();
			}
		});
	}

	public static void setProjectUI(JComponent ui) {
		setProjectUI(ui, false);
	}

	public static void setProjectUI(JComponent ui, boolean fullDisplay) {
		adjustDisplay(fullDisplay);
		projectUIHolder.setScreen(ui, fullDisplay);
	}

	public static void adjustDisplay(boolean fullDisplay) {
		// The browser flag is the inverse of fullDisplay: true for normal display, false for full
		// display.
		if(fullDisplay) {
			projectBrowser.adjustDisplay(false);
		}else {
			projectBrowser.adjustDisplay(true);
		}
		workspacePanel.resetToPreferredSizes();
	}

	public static JComponent getProjectUI() {
		return(projectUIHolder.getProjectUI());
	}
	
	public AbstractMinimizingButton getActiveProjectButton() {
		return(projectBrowser.getSelectedButton());
	}

	public static ProjectBrowser getProjectBrowser() {
		return(projectBrowser);
	}
	
	public static void setMenubar(JComponent menuBar) {
		projectUIHolder.setMenuBar(menuBar);
	}
	
	public static JComponent getProjectMenubar() {
		return(projectUIHolder.getProjectMenubar());
	}
	
	class ProjectUIHolder extends JPanel {
		
		private JComponent menuBar = null; 
		private JComponent screen = null;
		
		ProjectUIHolder () {
			setLayout(new BorderLayout());
		}

		/**
		 * With Mac-style menus the bar goes into the root pane's menu bar slot and must be a
		 * JMenuBar, or the cast fails. Otherwise it is placed at the top of this panel. The old
		 * bar is always taken out first, so passing null just clears it.
		 */
		void setMenuBar(JComponent menuBar) {
			if(this.menuBar != null) {
				if(Porting.getPorting().isMacStyleMenus()) {
					getRootPane().setJMenuBar(null);
				}else {
					remove(this.menuBar);
				}
				this.menuBar = null;
			}
			if(menuBar != null) {
				this.menuBar = menuBar;
				if(Porting.getPorting().isMacStyleMenus()) {
					getRootPane().setJMenuBar((JMenuBar)menuBar);
				}else {
					add(menuBar, BorderLayout.NORTH);
				}
			}
			revalidate();
			repaint();
		}
		
		void setScreen(JComponent screen, boolean fullDisplay){
			// The previous screen is hidden (except with Mac-style menus) and removed, so only the
			// new one stays at CENTER.
			if(this.screen != null) {
				if(! Porting.getPorting().isMacStyleMenus()) {
					this.screen.setVisible(false);
				}
				remove(this.screen);
			}

			this.screen = screen;
			add(screen, BorderLayout.CENTER);
			// Full display drops the project menu bar so the screen gets the whole holder.
			if (fullDisplay)
				setMenuBar(null);
			screen.setVisible(true);
			revalidate();
			// The repaint is queued after revalidate so it draws the new layout.
			SwingUtilities.invokeLater(new Runnable() {
				
				@Override
				public void run() {
					repaint();
				}
			});
		}

		JComponent getProjectUI() {
			return(screen);
		}

		JComponent getProjectMenubar() {
			return(menuBar);
		}

	}
}
