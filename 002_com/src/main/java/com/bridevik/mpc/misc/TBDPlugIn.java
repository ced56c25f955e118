/*
 * Registers as both a project provider and a hosted application but does almost no work. The
 * constructor's name becomes the descriptor's id and name and also the project type name. The
 * project list is always a new empty list, and creating a project only shows a message dialog and
 * then yields null. Most other calls return fixed values or do nothing; only the two-argument
 * setMenuBar acts on a window.
 */
package com.bridevik.mpc.misc;

import com.bridevik.platform.ApplicationDescriptor;
import com.bridevik.platform.HostedApplication;
import com.bridevik.spi.ProjectItem;
import com.bridevik.spi.ProjectProviderSPI;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.MenuElement;

import org.jdesktop.swingx.JXPanel;

public class TBDPlugIn implements ProjectProviderSPI, HostedApplication {

	String name;
	
	public TBDPlugIn(String name) {
		this.name = name;
	}
	
	@Override
	public ApplicationDescriptor getDescriptor() {
		// Each call builds a new anonymous descriptor. Its id and name read the name field at call
		// time, and its bundle is "messages_cal" rather than the parent's "messages".
		return new TBDApplicationDescriptor() {

			@Override
			public String getID() {
				return(name);
			}

			@Override
			public String getName() {
				return(name);
			}

			@Override
			public String getBaseMessageBundleName() {
				return("messages_cal");
			}

			@Override
			public File getUserPrefsFile() {
				return(null);
			}

		};
	}

	@Override
	public boolean hasSupportedProjects() {
		return(true);
	}

	protected JMenuBar getMenuBar() {
		return(null);
	}
	
	@Override
	public List<ProjectItem> getProjectsList() {
		return(new ArrayList<ProjectItem>());
	}

	@Override
	public ProjectItem newProjectItem() {
		// A fresh frame serves as the dialog owner. The finally block disposes of it even if the
		// dialog throws, and the caller always receives null.
		JFrame owner = new JFrame();
		try {
			JOptionPane.showMessageDialog(owner, "TBD");
		} finally {
			owner.dispose();
		}
		
		return(null);
	}

	@Override
	public boolean openProjectItem(ProjectItem projectItem) {
		return(false);
	}

	@Override
	public boolean closeProjectItem(ProjectItem projectItem) {
		return(true);
	}

	@Override
	public boolean deleteProjectItem(ProjectItem p) {
		return(false);
	}

	@Override
	public void addProjectItemListener(ProjectItem projectItem) {
	
	}

	@Override
	public boolean allowsMultipleProjects() {
		return(true);
	}

	@Override
	public ProjectItem retrieveProjectItem(ProjectItem p) {
		// Hands back the item it was given unchanged, while the lookup by name below always finds
		// nothing.
		return(p);
	}

	@Override
	public ProjectItem retrieveProjectItem(String projectName) {
		return(null);
	}

	@Override
	public String getProjectTypeName() {
		return(name);
	}

	@Override
	public void hookup() {
	}

	@Override
	public void init() {
	}

	@Override
	public void start() {		
	}

	@Override
	public JComponent getUI() {
		return(null);
	}

	@Override
	public List<MenuElement> getMainMenus() {
		return(null);
	}

	@Override
	public void setMenuBar(JMenuBar menuBar) {
	
	}

	@Override
	public List<Action> getMenuBarActions() {
		return(null);
	}

	@Override
	public Action getWindowCloseAction() {
		return(null);
	}

	@Override
	public boolean exportProjectItem(ProjectItem projectItem) {
		return(false);
	}

	@Override
	public ProjectItem importProjectItem() {
		return(null);
	}

	@Override
	public void removeProjectItemListener(ProjectItem projectItem) {
		
	}

	@Override
	public void setMenuBar(JMenuBar menuBar, JFrame window) {
		// Installs the bar on the given window, then validates so the new bar is laid out; window
		// must not be null.
		window.setJMenuBar(menuBar);
		window.repaint();
		window.validate();
	}

	@Override
	public void setMacMenuBar(JXPanel title) {
		
	}


}
