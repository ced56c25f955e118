package com.bridevik.calendar;

import com.dordefen.shared.storage.MySettings;
import com.dordefen.shared.util.Debug;
import com.bridevik.calendar.main.BaseFrame;
import com.bridevik.calendar.main.ProjectsToc;
import com.bridevik.calendar.main.WindowFrame;
import com.bridevik.calendar.misc.ImagingGlue;
import com.bridevik.calendar.util.Environment;
import com.bridevik.calendar.util.MyFormats;
import com.bridevik.framework.FrameworkConstants;
import com.bridevik.framework.main.AppFrame;
import com.bridevik.framework.utils.PrivateLabelManager;
import com.bridevik.mpc.main.ScreenTracker;
import com.bridevik.platform.ApplicationDescriptor;
import com.bridevik.platform.ApplicationHost;
import com.bridevik.platform.HostedApplication;
import com.bridevik.porting.Porting;
import com.bridevik.spi.ProjectItem;
import com.bridevik.utils.BridevikUtils;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.MenuElement;
import javax.swing.SwingUtilities;

import org.jdesktop.swingx.JXPanel;

/**
 * The calendar and cards editor as an application hosted in the suite. All calendar and card
 * plug-ins share one calendar application (getApplication), which makes and opens the
 * projects' editor windows without frames of their own: the suite shows each editor inside its
 * window, with the editor's menus in a menu bar at its top.
 */
public abstract class HostedCalendarApplication implements HostedApplication {

	/** The client property of an editor that holds the panel carrying its menu bar. */
	private static final String kMenuHolder = "HostedCalendarApplication.menuHolder";

	private static SuiteCalendarApplication calendarApplication = null;

	public HostedCalendarApplication() {
	}

	public ApplicationDescriptor getDescriptor() {
		return new CalendarApplicationDescriptor();
	}

	/**
	 * The calendar application of the suite, made the first time it is needed.
	 */
	public SuiteCalendarApplication getApplication() {
		synchronized (HostedCalendarApplication.class) {
			if (calendarApplication == null) {
				calendarApplication = new SuiteCalendarApplication();
			}
			return calendarApplication;
		}
	}

	/** The editor opened or made last, or null. */
	protected WindowFrame getLastEditor() {
		AppFrame frame = getApplication().getLastWindow();
		return (frame instanceof WindowFrame) ? (WindowFrame) frame : null;
	}

	public void hookup() {
	}

	public void init() {
		getApplication();
	}

	public void start() {
	}

	/** The editor opened or made last. */
	public JComponent getUI() {
		return getLastEditor();
	}

	/** The menu bar of the editor opened or made last. */
	protected JMenuBar getMenuBar() {
		WindowFrame frame = getLastEditor();
		return frame == null ? null : frame.getJMenuBar();
	}

	public List<MenuElement> getMainMenus() {
		return getMainMenus(getMenuBar());
	}

	/** The menus of the bar, in order; empty for no bar. */
	protected List<MenuElement> getMainMenus(JMenuBar menuBar) {
		List<MenuElement> result = new ArrayList<MenuElement>();
		if (menuBar != null) {
			for (int i = 0; i < menuBar.getMenuCount(); i++) {
				if (menuBar.getMenu(i) != null) {
					result.add(menuBar.getMenu(i));
				}
			}
		}
		return result;
	}

	public List<Action> getMenuBarActions() {
		return getMenuBarActions(getLastEditor());
	}

	/**
	 * The button at the right of the editor's menu bar: sending the project to print.
	 */
	protected List<Action> getMenuBarActions(final WindowFrame frame) {
		List<Action> result = new ArrayList<Action>();
		if (frame != null) {
			Action sendTo = new AbstractAction() {
				private static final long serialVersionUID = 1L;

				public void actionPerformed(ActionEvent e) {
					frame.jMenuFileSendToPrintActionPerformed(e);
				}
			};
			sendTo.putValue(Action.SMALL_ICON, new ImageIcon(new File(BridevikUtils.getResourceDir(), "bullet_go.png").getPath()));
			sendTo.putValue(Action.NAME, PrivateLabelManager.getSendToText());
			sendTo.putValue(Action.LONG_DESCRIPTION, PrivateLabelManager.getSendToText());
			result.add(sendTo);
		}
		return result;
	}

	/** The suite's own window closing is not the editor's concern. */
	public Action getWindowCloseAction() {
		return null;
	}

	/**
	 * Puts the menu bar at the top of the last editor, above its tool bar; a later bar replaces
	 * the earlier one.
	 */
	public void setMenuBar(JMenuBar menuBar) {
		WindowFrame frame = getLastEditor();
		if (frame != null) {
			// First, since an editor that made a frame of its own hands the bar to that frame.
			frame.setJMenuBar(menuBar);
			JPanel holder = getMenuHolder(frame);
			BorderLayout layout = (BorderLayout) holder.getLayout();
			Component old = layout.getLayoutComponent(BorderLayout.NORTH);
			if (old != null) {
				holder.remove(old);
			}
			if (menuBar != null) {
				holder.add(menuBar, BorderLayout.NORTH);
			}
			frame.revalidate();
			frame.repaint();
		}
	}

	/** With Mac-style menus the bar goes on the suite's window. */
	public void setMenuBar(JMenuBar menuBar, JFrame window) {
		window.setJMenuBar(menuBar);
		window.validate();
		window.repaint();
	}

	/** The title bar panel of Mac-style menus goes at the top of the last editor. */
	public void setMacMenuBar(JXPanel panel) {
		WindowFrame frame = getLastEditor();
		if (frame != null && panel != null) {
			JPanel holder = getMenuHolder(frame);
			BorderLayout layout = (BorderLayout) holder.getLayout();
			Component old = layout.getLayoutComponent(BorderLayout.NORTH);
			if (old != null) {
				holder.remove(old);
			}
			holder.add(panel, BorderLayout.NORTH);
			frame.revalidate();
		}
	}

	/**
	 * The panel at the top of the editor that carries the menu bar above what the editor had
	 * there (its tool bar); made the first time.
	 */
	private static JPanel getMenuHolder(WindowFrame frame) {
		JPanel holder = (JPanel) frame.getClientProperty(kMenuHolder);
		if (holder == null) {
			holder = new JPanel(new BorderLayout(0, 0));
			holder.setOpaque(false);
			Component top = null;
			if (frame.getLayout() instanceof BorderLayout) {
				top = ((BorderLayout) frame.getLayout()).getLayoutComponent(BorderLayout.NORTH);
			}
			if (top != null) {
				frame.remove(top);
				holder.add(top, BorderLayout.CENTER);
			}
			frame.add(holder, BorderLayout.NORTH);
			frame.putClientProperty(kMenuHolder, holder);
		}
		return holder;
	}

	/**
	 * The calendar application inside the suite: it sets up the calendar's storage, imaging,
	 * content and project table like the stand-alone program and makes new calendars and cards
	 * the same way, but shows no splash screen or start-up dialog, gives its editors no frames of
	 * their own (the suite shows them) and keeps running when its last editor closes.
	 */
	public static class SuiteCalendarApplication extends Application {

		/** new project commands of newFrame(JFrame, String) */
		public static final String kNewCalendar = "calendar";
		public static final String kNewCards = "cards";

		SuiteCalendarApplication() {
			super();
			Environment.getVersionInfo();
			FrameworkConstants.initlizeLanguages(Environment.getPreferredLanguage());
			Environment.initBundles();
			initStorageTranslators();
			Application.toc = new ProjectsToc();
			ImagingGlue.setupImaging();
			initContentUpdater();
			// Runs to its end here, as it has no reporter: the content is installed before its
			// root moves to the user's folder.
			getContentUpdater().update();
			Environment.getUserPreferences().save();
			updateContentBase();
		}

		/** The editor is registered but not shown; the suite places it in its window. */
		public void FrameOpened(AppFrame frame) {
			if (frame != null && !fFrames.contains(frame)) {
				fFrames.add(frame);
			}
		}

		/**
		 * Closes the editor after asking to save it. The suite's Close comes here through the
		 * project's plug-in, which then lets go of the editor. An editor closed by its own Close
		 * is still held by the project that the suite shows it for: the suite then closes that
		 * project, as its Close does.
		 */
		public boolean CloseFrame(final AppFrame frame) {
			if (!super.CloseFrame(frame)) {
				return false;
			}
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					for (ProjectItem project : new ArrayList<ProjectItem>(ScreenTracker.getInstance().getProjects())) {
						if (project instanceof AbstractMPCPlugin.CalendarProjectItem
								&& ((AbstractMPCPlugin.CalendarProjectItem) project).getUI() == frame) {
							((AbstractMPCPlugin.CalendarProjectItem) project).setUI(null);
							Action close = ScreenTracker.getInstance().getScreenSnapshot(project).getCloseAction();
							close.actionPerformed(null);
						}
					}
				}
			});
			return true;
		}

		/** Closing the last editor leaves the suite running. */
		protected boolean exitOnLastFrame() {
			return false;
		}

		private JFrame getHostWindow() {
			return ApplicationHost.getInstance().getFirstWindow();
		}

		/**
		 * Makes a new project: kNewCalendar, kNewCards (the user picks the card), or kNewCards
		 * followed by ":" and the card type. True when an editor was made.
		 */
		public boolean newFrame(JFrame parent, String command) {
			JFrame owner = parent != null ? parent : getHostWindow();
			if (kNewCalendar.equals(command)) {
				return newFrame(owner, BaseFrame.kCalendarFrame, -1, false);
			}
			if (command != null && command.startsWith(kNewCards)) {
				int subType = -1;
				int colon = command.indexOf(':');
				if (colon > 0) {
					try {
						subType = Integer.parseInt(command.substring(colon + 1));
					} catch (NumberFormatException e) {
						Debug.debug(e);
					}
				}
				return newFrame(owner, BaseFrame.kCardsFrame, subType, false);
			}
			return false;
		}

		/** The suite has started already: the card chooser offers no start-up choices. */
		public boolean newFrame(JFrame parent, int type, int subType) {
			return newFrame(parent, type, subType, false);
		}

		/**
		 * Opens the project file; when it is open already, its editor becomes the last one.
		 */
		public boolean newFrameFromFile(File file) {
			if (file == null) {
				return false;
			}
			AppFrame open = GetExisitingFrame(file);
			if (open != null) {
				fFrames.remove(open);
				fFrames.add(open);
				return true;
			}
			return loadFile(file);
		}

		/**
		 * Asks for a project file of the type ("cal", "cld", " " for any), starting in the last
		 * project folder, and opens it.
		 */
		public boolean newFrameFromFile(Component parent, String type) {
			MySettings settings = BridevikUtils.GetSettings();
			File folder = settings.getFile(Application.klast_folder_project_key);
			if (folder == null) {
				folder = Porting.getPorting().getDefaultSaveLocation();
			}
			File theFile = MyFormats.openFile2(parent, type, folder);
			if (theFile == null) {
				return false;
			}
			settings.put(Application.klast_folder_project_key, theFile.getParentFile());
			BridevikUtils.SaveSettings();
			return newFrameFromFile(theFile);
		}
	}

}
