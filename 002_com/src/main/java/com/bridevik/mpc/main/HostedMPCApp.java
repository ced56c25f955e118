/*
 * Wraps an MPCApp so the ApplicationHost can run it, and acts as the PluginHost that places each
 * plug-in's project UI in the main window. init must run before getMainMenus, because MPCApp.init
 * creates the static Menus that both read. installPlugins registers the plug-ins.
 * pluginRequestsWindow gathers a plug-in's UI and menus, builds a shared menu bar and a Mac menu
 * bar from them, and records both with ScreenTracker. It then assigns the bars to the plug-in and
 * shows its UI full size in the main window. The close action closes any open projects through
 * ScreenTracker before disposing the window.
 */
package com.bridevik.mpc.main;

import com.dordefen.shared.swing.SwingRunnable;
import com.dordefen.shared.swing.SwingTools;
import com.bridevik.Messages;
import com.bridevik.calendar.AbstractMPCPlugin;
import com.bridevik.calendar.CalendarMPCPlugin;
import com.bridevik.calendar.CardsMPCPlugin;
import com.bridevik.mpc.ui.MainWindow;
import com.bridevik.photobook.PhotoAlbumMPCPlugin;
import com.bridevik.photobook.PhotoBookMPCPlugin;
import com.bridevik.photobook.ProofBookMPCPlugin;
import com.bridevik.platform.ApplicationDescriptor;
import com.bridevik.platform.ApplicationHost;
import com.bridevik.platform.ApplicationUI;
import com.bridevik.platform.HostedApplication;
import com.bridevik.platform.MacSharedMenuBar;
import com.bridevik.platform.PluginHost;
import com.bridevik.platform.SharedMenuBar;
import com.bridevik.plugins.galleryWrap.GalleryWrapPlugIn;
import com.bridevik.plugins.labprints.main.LabPrintsPlugin;
import com.bridevik.plugins.webgalleries.GalleriesPlugIn;
import com.bridevik.porting.Porting;
import com.bridevik.spi.ProjectItem;
import com.bridevik.spi.ProjectProviderSPI;

import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JMenuBar;
import javax.swing.MenuElement;

import org.jdesktop.swingx.JXPanel;

// The wrapper for a hosted MPC application
public class HostedMPCApp implements HostedApplication, PluginHost
{
	// The actual mpc application
	private MPCApp app	= null;

	/**
	 * Creating the MPCApp builds neither its menus nor its window; those wait for init and the
	 * first getMainWindow call.
	 */
	public HostedMPCApp()
	{
		app	= new MPCApp();
	}

	public ApplicationDescriptor getDescriptor()
	{
		return new MPCAppDescriptor();
	}

	public List<MenuElement> getMainMenus()
	{
		// MPCApp.getMenus returns null until MPCApp.init has run, so calling this before init
		// throws a NullPointerException.
		List<MenuElement> menus = MPCApp.getMenus().getMenus();
		// Inform the screen tracker...
		ScreenTracker.getInstance().menusAreInstalled(null, menus);

		return menus;
	}

	public List<Action> getMenuBarActions()
	{
		// The host app adds no menu-bar actions of its own, and callers get null rather than an
		// empty list.
		return null;
	}

	public JComponent getUI()
	{
		// getMainWindow builds and initialises the window on its first call, and every call
		// registers it with ScreenTracker.
		return app.getMainWindow();
	}

	public Action getWindowCloseAction()
	{
		// Each call builds a new action, and init calls this twice, so the menus and
		// ScreenTracker's default exit hold separate but identical actions.
		Action result	= new AbstractAction()
		{
			// With projects open, the window is disposed only if closeAllProjects reports that all
			// of them closed, so a refused close leaves the app running. With no projects open, it
			// is disposed at once.
			public void actionPerformed(ActionEvent e)
			{
				// Check if any projects are open
				if(ScreenTracker.getInstance().hasProjects())
				{
					// Cary on normal exit processing.
					boolean proceed = ScreenTracker.getInstance().closeAllProjects();
					// Close only if all projects were closed
					if(proceed)
					{
						((ApplicationUI) getUI()).getWindow().dispose();
					}
				}
				else
				{
					// no project. needs to exit
					((ApplicationUI) getUI()).getWindow().dispose();
				}
			}
		};

		// The name and the tooltip use the same MENU_EXIT text.
		result.putValue(AbstractAction.NAME, Messages.getString("MENU_EXIT"));
		result.putValue(AbstractAction.SHORT_DESCRIPTION, Messages.getString("MENU_EXIT"));

		return result;
	}

	public void hookup()
	{
	}

	public void init()
	{
		// Order matters: app.init creates the Menus that the next line writes into, and the
		// descriptor's name becomes ScreenTracker's default window title.
		app.init();
		MPCApp.getMenus().setWindowCloseAction(getWindowCloseAction());
		ScreenTracker.getInstance().setDefaultWindowTitle(getDescriptor().getName());
		ScreenTracker.getInstance().setDefaultExitAction(getWindowCloseAction());
	}

	/**
	 * The generic menu bar.
	 */
	public void setMenuBar(JMenuBar menuBar)
	{
     	// getMainWindow creates the window if it does not exist yet, and ScreenTracker also gets a
     	// record of the bar.
     	app.getMainWindow().setMenubar(menuBar);
     	ScreenTracker.getInstance().setMainMenubar(menuBar);
	}

	public void setMenuBar(JMenuBar menuBar, JFrame window)
	{
		// The window argument is ignored; the bar always goes to the main window.
		setMenuBar(menuBar);
	}

	public void start()
	{
	}

	// Install the plug-ins in to the Application Host
	public void installPlugins()
	{
		// Plug-ins are registered in the order of these lines. Five card kinds share
		// CardsMPCPlugin with different kind constants, and the two LabPrintsPlugin instances
		// differ only by the arguments 11 and 12.
		PhotoBookMPCPlugin photobook	= new PhotoBookMPCPlugin();
		ApplicationHost.getInstance().installPlugin(photobook);

		ProofBookMPCPlugin proofBook	= new ProofBookMPCPlugin();
		ApplicationHost.getInstance().installPlugin(proofBook);

		PhotoAlbumMPCPlugin photoAlbum	= new PhotoAlbumMPCPlugin();
		ApplicationHost.getInstance().installPlugin(photoAlbum);

		CalendarMPCPlugin calendar		= new CalendarMPCPlugin(AbstractMPCPlugin.kCalendar);
		ApplicationHost.getInstance().installPlugin(calendar);

		CardsMPCPlugin card				= new CardsMPCPlugin(AbstractMPCPlugin.kCard);
		ApplicationHost.getInstance().installPlugin(card);

		CardsMPCPlugin playingCard		= new CardsMPCPlugin(AbstractMPCPlugin.kPlayingCard);
		ApplicationHost.getInstance().installPlugin(playingCard);

		CardsMPCPlugin builsnessCard	= new CardsMPCPlugin(AbstractMPCPlugin.kBuinessCard);
		ApplicationHost.getInstance().installPlugin(builsnessCard);

		CardsMPCPlugin traderCard		= new CardsMPCPlugin(AbstractMPCPlugin.kTradingCard);
		ApplicationHost.getInstance().installPlugin(traderCard);

		CardsMPCPlugin poster			= new CardsMPCPlugin(AbstractMPCPlugin.kPoster);
		ApplicationHost.getInstance().installPlugin(poster);

		LabPrintsPlugin prints			= new LabPrintsPlugin(11);
		ApplicationHost.getInstance().installPlugin(prints);

		LabPrintsPlugin proofs			= new LabPrintsPlugin(12);
		ApplicationHost.getInstance().installPlugin(proofs);

		GalleriesPlugIn webGalleries	= new GalleriesPlugIn();
		ApplicationHost.getInstance().installPlugin(webGalleries);
		
		GalleryWrapPlugIn galeryWrap	= new GalleryWrapPlugIn();
		ApplicationHost.getInstance().installPlugin(galeryWrap);
	}

	// Provides ability for the application to indicate what project is requesting the UI.
	public void pluginRequestsWindow(String pluginID)
	{
		// Looks up the plug-in by ID, collects its UI, menus and menu-bar actions, and passes them
		// all to the full overload.
		HostedApplication plugin	= ApplicationHost.getInstance().getPlugin(pluginID);
		JComponent ui				= plugin.getUI();
		List<MenuElement> menus		= plugin.getMainMenus();
		List<Action> actions		= plugin.getMenuBarActions();
		pluginRequestsWindow(pluginID, ui, menus, actions);
	}

	// Show the project user interface and set it's appropriate menu options.
	public void pluginRequestsWindow(final String pluginID, JComponent ui, List<MenuElement> menus, final List<Action> menuActions)
	{
		// The cast requires that the plug-in registered under pluginID also implements
		// ProjectProviderSPI; otherwise it throws a ClassCastException.
		ProjectProviderSPI projectProvider	= (ProjectProviderSPI) ApplicationHost.getInstance().getPlugin(pluginID);

		ScreenTracker.getInstance().menusAreInstalled(projectProvider, menus);


		// Two bars come from one set of actions: the shared bar from the menus plus the actions,
		// and the Mac bar below from the actions alone.
		final SharedMenuBar	menuBar			= SharedMenuBar.factoryMethod(menus, menuActions);

		// Create the mac menu bar on the Swing thread
		SwingRunnable runnable = new SwingRunnable(){@Override public void run(){setResult(new MacSharedMenuBar(menuActions));}};
		SwingTools.safeInvokeAndWait(runnable);
		// getResult is read only after safeInvokeAndWait returns, because the runnable stores the
		// bar through setResult when it runs.
		MacSharedMenuBar macMenuBar	= (MacSharedMenuBar)runnable.getResult();

		
		// ScreenTracker records both bars whichever menu style is in use, before either is handed
		// to the plug-in.
		ScreenTracker.getInstance().setLastMenubar(menuBar);
		ScreenTracker.getInstance().setMacLastMenubar(macMenuBar);

		// Set the menubar for the project.
	    if (Porting.getPorting().isMacStyleMenus())
	    {
	   		// On Mac-style platforms the plug-in gets both bars, with the shared one tied to the
	   		// main frame; otherwise it gets only the shared bar.
	   		ApplicationHost.getInstance().getPlugin(pluginID).setMenuBar(menuBar, app.getMainWindow().getWindow());
	   		ApplicationHost.getInstance().getPlugin(pluginID).setMacMenuBar(macMenuBar);
		}
	    else
	    {
	    	ApplicationHost.getInstance().getPlugin(pluginID).setMenuBar(menuBar);
		}
		
		// Only UIs that implement ApplicationUI are told which frame hosts them.
		if(ui instanceof ApplicationUI)
			((ApplicationUI) ui).setWindow(app.getMainWindow().getWindow());

		// Always true here, so every project UI is shown in full-display mode.
		boolean fullDisplay = true;
		app.getMainWindow().setProjectUI(ui, fullDisplay);
	}

	// Requests to see if the plug-in needs full control of the main window.
	public boolean pluginHandlesWindow(String pluginID)
	{
		// Always false, so the host keeps control of the main window for every plug-in.
		return false;
	}

	/** Closes the project shown now, as the Close of its File menu does. */
	public void closeActivePlugin() {
		// Nothing happens when no project is current or ScreenTracker has no snapshot for it.
		// Otherwise the snapshot's close action runs with a null event, so that action must not
		// read its event.
		ProjectItem project = ScreenTracker.getInstance().getCurrentProject();
		if (project != null && ScreenTracker.getInstance().getScreenSnapshot(project) != null) {
			Action close = ScreenTracker.getInstance().getScreenSnapshot(project).getCloseAction();
			close.actionPerformed(null);
		}
	}

	public void setMacMenuBar(JXPanel panel) {
	}
}
