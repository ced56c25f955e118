/*
 * Keeps track of the projects open in the main window and switches the window between them and the
 * entry screen. Each open project maps to a ScreenSnapshot, which records its UI component, title,
 * close action, button, menu bar and a small thumbnail image. projectOpened registers a project.
 * switchScreen captures the outgoing project's thumbnail, then restores the incoming project's UI
 * from its snapshot. The close methods remove the project and call cleanUp on it. The inner
 * ProjectMenuTracker adds a Projects menu and a Help menu to the application menus and rebuilds
 * the Projects menu after each change. setWindow and menusAreInstalled must run before the project
 * methods, which use the window and the menu tracker without null checks.
 */
package com.bridevik.mpc.main;

import com.dordefen.shared.swing.SwingRunnable;
import com.dordefen.shared.swing.SwingTools;
import com.dordefen.shared.swing.safe.JFactory;
import com.bridevik.Messages;
import com.bridevik.browser.WebButtonsPanel;
import com.bridevik.framework.dialogs.UserPrefsUI;
import com.bridevik.framework.utils.CreditWindow;
import com.bridevik.framework.utils.PrivateLabelManager;
import com.bridevik.framework.utils.SplashWindow;
import com.bridevik.keys.SoftwareRegistration;
import com.bridevik.mpc.ui.MainWindow;
import com.bridevik.platform.ApplicationEnvironment;
import com.bridevik.platform.ApplicationHost;
import com.bridevik.platform.ApplicationSupport;
import com.bridevik.platform.MacSharedMenuBar;
import com.bridevik.platform.SharedMenuBar;
import com.bridevik.porting.Porting;
import com.bridevik.porting.Updater;
import com.bridevik.spi.AbstractProjectItem;
import com.bridevik.spi.ProjectItem;
import com.bridevik.spi.ProjectProviderSPI;
import com.bridevik.swing.AbstractMinimizingButton;
import com.bridevik.swing.glassPanes.GlassPaneManager;
import com.bridevik.swing.glassPanes.LoadingGlassPane;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.io.File;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.MenuElement;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

/**
 * Used for switching between screens... meaning none, create project or any of the project screens
 */
public class ScreenTracker {
	/**
	 * The constructor is private and getInstance is the only creator, so this is non-null whenever
	 * an instance method runs; the methods reach fields both through it and through this.
	 */
	private static ScreenTracker instance = null;
	private  ProjectMenuTracker menuTracker = null;
	static MainWindow window = null;
	private static JComponent mainMenubar = null;
	private String defaultWindowTitle = null;
	/**
	 * Null until the first projectOpened or getProjects call. Several methods dereference it
	 * without a check. Keys are matched by ProjectItem equals/hashCode, and Hashtable rejects null
	 * keys and values.
	 */
	private Hashtable<ProjectItem, ScreenSnapshot> projects = null;
	private ProjectItem currentProject = null;
	private SharedMenuBar lastMenubar = null;
	private MacSharedMenuBar macLastMenuBar = null;
	
	/**
	 * True while a project's UI is shown. It gates thumbnail capture in switchScreen and
	 * entryScreenAboutToShow, so the entry screen is never recorded as a project's image.
	 */
	private boolean isOnProjectScreen = false;
	Action defaultExitAction = null;
	
	private ScreenTracker() {
	}
	
	public static synchronized ScreenTracker getInstance() {
		if (instance == null) {
			instance = new ScreenTracker();
		}
		return instance;
	}

	/**
	 * Requires setWindow to have been called. The repaint is queued on the event thread, so the
	 * glass pane change shows even when this is called off that thread.
	 */
	public void showProgressIndicator(boolean show) {
		
		if (show) {
   		 	final LoadingGlassPane gp = new LoadingGlassPane(ScreenTracker.window.getWindow());		 	
   		 	GlassPaneManager.showGlassPane(ScreenTracker.window.getWindow(), gp);
		} else {
			GlassPaneManager.hideGlassPane(ScreenTracker.window.getWindow());			
		}
		SwingTools.safeInvokeLater(new Runnable() {
			public void run() {
				ScreenTracker.window.getWindow().repaint();
			}
		});
	}

	/**
	 * The snapshot reads the window's current project UI, title and active button, so the
	 * project's UI must already be installed. The title is set first, so the snapshot records the
	 * project title rather than the previous one.
	 */
	public void projectOpened(final ProjectItem project) {
		if (ScreenTracker.instance.projects == null) {
			ScreenTracker.instance.projects = new Hashtable<ProjectItem, ScreenSnapshot>();
		}
		
		showProgressIndicator(false);
		ScreenTracker.window.getWindow().setWindowTitle(makeProjectTitle(project));
		ScreenTracker.instance.projects.put(project, new ScreenSnapshot(project, lastMenubar));
				
		// A close button is added to the shared bar only while it has none, bound to this
		// project's close action; later projects leave it in place.
		if (lastMenubar != null && !lastMenubar.hasProjectCloseButton()) {
			lastMenubar.addProjectCloseButton(ScreenTracker.instance.projects.get(project).closeAction);
			if (macLastMenuBar != null && Porting.getPorting().isMacStyleMenus()) {
				macLastMenuBar.addProjectCloseButton(ScreenTracker.instance.projects.get(project).closeAction);
			}
		}
		
		ScreenTracker.instance.currentProject = project;
		menuTracker.updateMenu();
		isOnProjectScreen = true;
				
		//Delay before the screen snapshot is created.
		Timer timer = new Timer(2000, new ActionListener () {
			public void actionPerformed(ActionEvent e) {
				if(instance.projects.get(project) == null){return;}
				instance.projects.get(project).makeSnaphot();	
			}
		} );
		timer.setInitialDelay(2000);
		timer.setRepeats(false);
		timer.start();
	
	}
	
	/**
	 * Selects the project's button before the main menu bar is restored and the entry removed. The
	 * project must be registered, or the first line throws NullPointerException.
	 */
	public void projectClosed(ProjectItem project) {
		ScreenTracker.instance.projects.get(project).button.performButtonSelected();
		MainWindow.setMenubar(mainMenubar);
		if (ScreenTracker.instance.projects != null) {
			ScreenTracker.instance.projects.remove(project);
			((AbstractProjectItem)project).cleanUp();
		}
		ScreenTracker.instance.currentProject = null;
		menuTracker.updateMenu();
		isOnProjectScreen = false;
		
	}
	
	/**
	 * Rebinding the close action to the given instance matters after replaceProject, where a new
	 * object takes over the old snapshot.
	 */
	public void projectChanged(ProjectItem project) {
		if (isProjectOpen(project)) {
			ScreenSnapshot snapshot = this.projects.get(project);
			snapshot.titleString = makeProjectTitle(project);
			snapshot.closeAction.project = project;
			
			ScreenTracker.window.getWindow().setWindowTitle(snapshot.titleString);
			menuTracker.updateMenu();
		}
	}
	
	/**
	 * Moves the old project's snapshot to the new key and makes the new project current;
	 * projectChanged then retitles the window and rebinds the close action. If oldProject is not
	 * registered, the snapshot is null and Hashtable.put throws NullPointerException.
	 */
	public void replaceProject(ProjectItem oldProject, ProjectItem newProject) {
		ScreenSnapshot snaphot = ScreenTracker.instance.projects.remove(oldProject);
		((AbstractProjectItem)oldProject).cleanUp();
		ScreenTracker.instance.projects.put(newProject, snaphot);
		ScreenTracker.instance.currentProject = newProject;
		projectChanged(newProject);
	}
	
	/**
	 * Asks the provider through execute, which, unlike the action's actionPerformed, does no
	 * bookkeeping. Only on consent is the entry dropped and the menu rebuilt. The menu bar, button
	 * and isOnProjectScreen are left as they are.
	 */
	public boolean closeProject(ProjectItem project) {
		boolean result = false;
		boolean closed = ScreenTracker.instance.projects.get(project).closeAction.execute();
		if (closed) {
			ScreenTracker.instance.projects.remove(project);
			((AbstractProjectItem)project).cleanUp();
			ScreenTracker.instance.currentProject = null;
			menuTracker.updateMenu();
			
			result = true;
		}
		return result;
	}
	
	/**
	 * Switches to each project before asking its provider to close it. The loop stops at the first
	 * refusal, leaving that project and the ones not yet reached open, and returns false. With no
	 * projects it returns true, and the menu is rebuilt in both cases.
	 */
	public boolean closeAllProjects() {
		boolean result = true;
		if (hasProjects()) {
			Iterator<ProjectItem> i = ScreenTracker.instance.projects.keySet().iterator();
			while (i.hasNext()) {
				ProjectItem project = i.next();
				ScreenTracker.getInstance().switchScreen(project);
				boolean closed = ScreenTracker.instance.projects.get(project).closeAction.execute();
				
				
				result = result && closed;
				if (!closed){
					break;
				}
				
				// Removal goes through the iterator, because calling projects.remove while
				// iterating would make the fail-fast key iterator throw
				// ConcurrentModificationException.
				i.remove();
				((AbstractProjectItem)project).cleanUp();
				currentProject = null;
			}
		}
		
		menuTracker.updateMenu();
		
		return result;
	}

	/**
	 * Captures the current project's thumbnail while its UI is still shown, before the entry
	 * screen replaces it.
	 */
	public void entryScreenAboutToShow() {
		if (currentProject  != null && isOnProjectScreen) {
			ScreenTracker.instance.projects.get(currentProject).makeSnaphot();
		}
		isOnProjectScreen = false;
	}
	
	public void entryScreenShown() {
		entryScreenShown(null);
	}
	
	/**
	 * A type name gives "default: type": with default title "Main" and type "Album" the title is
	 * "Main: Album". Null gives the default title alone.
	 */
	public void entryScreenShown(String projectTypeName) {
		if (mainMenubar != null) {
			MainWindow.setMenubar(mainMenubar);
		}
		
		String title = projectTypeName != null ? makeProjectEntryScreenTitle(projectTypeName) : getDefaultWindowTitle();
	
		ScreenTracker.window.getWindow().setWindowTitle(title);
		
		isOnProjectScreen = false;
	}
	
	/**
	 * The outgoing project is captured before anything is replaced. If the incoming project has no
	 * snapshot, the UI stays unchanged, but it still becomes current and the project-screen flag
	 * is set. The stored menu bar is installed only with Mac-style menus.
	 */
	public synchronized void switchScreen(ProjectItem project) {
		if (currentProject != null && isOnProjectScreen) {
			ScreenTracker.instance.projects.get(currentProject).makeSnaphot();
		}
		
		ScreenSnapshot snapshot = projects.get(project);
		if (snapshot != null) {
			MainWindow.setProjectUI(snapshot.screen, true);
			ScreenTracker.window.getWindow().setWindowTitle(snapshot.titleString);
			
			MainWindow.getProjectBrowser().deselectAll();
			
			JMenuBar jmenubar = snapshot.getJMenuBar();
			if (Porting.getPorting().isMacStyleMenus() && jmenubar != null) {
				ScreenTracker.window.getWindow().setJMenuBar(jmenubar);
			}
			
			ScreenTracker.instance.projects.get(project).button.setSelected(true);
		}
		
		ScreenTracker.instance.currentProject = project;
		isOnProjectScreen = true;
	}
	
	public boolean hasProjects() {
		return ScreenTracker.instance.projects != null && !ScreenTracker.instance.projects.isEmpty();
	}
	
	/**
	 * Providers are compared by identity, not equals.
	 */
	public boolean hasProjects(ProjectProviderSPI provider) {
		boolean result = false;
		if (ScreenTracker.instance.projects != null && !ScreenTracker.instance.projects.isEmpty()) {
			Iterator i = ScreenTracker.instance.projects.keySet().iterator();
			while(i.hasNext()) {
				ProjectItem project = (ProjectItem)i.next();
				if (project.getProjectProvider() == provider) {
					result = true;
					break;
				}
			}
		}
		return result;
	}
	
	/**
	 * Returns the table's live key view, so removing from the set removes the project's entry. The
	 * table is created on demand, which updateMenu relies on before it iterates projects.
	 */
	public Set<ProjectItem> getProjects() {
		if (ScreenTracker.instance.projects == null) {
			ScreenTracker.instance.projects = new Hashtable<ProjectItem, ScreenSnapshot>();
		}
		return ScreenTracker.instance.projects.keySet();
	}
	
	/**
	 * Returns every project of the provider. Their order follows Hashtable order, which is
	 * unspecified.
	 */
	public List<ProjectItem> getProjects(ProjectProviderSPI provider) {
		List<ProjectItem> result = new ArrayList<ProjectItem>();
		if (ScreenTracker.instance.projects != null && !ScreenTracker.instance.projects.isEmpty()) {
			Iterator i = ScreenTracker.instance.projects.keySet().iterator();
			while(i.hasNext()) {
				ProjectItem project = (ProjectItem)i.next();
				if (project.getProjectProvider() == provider) {
					result.add(project);
				}
			}
		}
		return result;
	}
	
	ProjectItem getCurrentProject() {
		return ScreenTracker.instance.currentProject;
	}
	
	/**
	 * Null gives false; otherwise the table must already exist.
	 */
	public boolean isProjectOpen(ProjectItem project) {
		return project == null ? false : projects.containsKey(project);
	}
	
	public void setWindow(MainWindow window) {
		ScreenTracker.window = window;
	}
	
	public void setMainMenubar(JComponent menubar) {
		mainMenubar = menubar;
	}
	
	/**
	 * The provider argument is not used. The tracker is created once, and each call appends
	 * another Projects and Help menu to the given list. Every Projects menu added this way stays
	 * in projectMenus and is rebuilt by updateMenu.
	 */
	public void menusAreInstalled(ProjectProviderSPI projectProvider, List<MenuElement> menus) {
		if (ScreenTracker.instance.menuTracker == null) {
			ScreenTracker.instance.menuTracker = new ProjectMenuTracker();
		}
		ScreenTracker.instance.menuTracker.startTracking(menus);
	}
	
	public ScreenSnapshot getScreenSnapshot(ProjectItem project){
		return projects.get(project);
	}
	
	public String getDefaultWindowTitle(){
		return this.defaultWindowTitle;
	}
	
	public void setDefaultWindowTitle(String defaultWindowTitle){
		this.defaultWindowTitle = defaultWindowTitle;
	}
	
	/**
	 * With default title "Main", type "Album", name "Trip" and description "summer", the result is
	 * "Main: Album: Trip (summer)". A null or empty description drops the parenthesised part.
	 */
	private String makeProjectTitle(ProjectItem project){
		StringBuffer sb = new StringBuffer();
		sb.append(this.getDefaultWindowTitle());
		sb.append(": ");
		sb.append(project.getProjectProvider().getProjectTypeName());
		sb.append(": ");
		sb.append(project.getName());
		if(project.getDescription() != null && project.getDescription().length()>0){
			sb.append(" (");
			sb.append(project.getDescription());
			sb.append(")");
		}
		return sb.toString();
	}
	
	private String makeProjectEntryScreenTitle(String projectTypeName){
		StringBuffer sb = new StringBuffer();
		sb.append(this.getDefaultWindowTitle());
		sb.append(": ");
		sb.append(projectTypeName);
		return sb.toString();
	}
	
	
	/**
	 * Holds what switchScreen needs to restore a project. The close action and thumbnail are also
	 * read from outside.
	 */
	public class ScreenSnapshot {
		JComponent screen = null;
		String titleString = null;
		ProjectCloseAction closeAction = null;
		AbstractMinimizingButton button = null;
		BufferedImage uiSnapshot = null;
		JMenuBar menu = null;
		
		/**
		 * Copies the window's state at the moment of construction, so it must be built while the
		 * project's UI and title are showing.
		 */
		ScreenSnapshot(ProjectItem project, JMenuBar menubar) {
			screen = MainWindow.getProjectUI();
			titleString = ScreenTracker.window.getWindow().getTitle();
			closeAction = new ProjectCloseAction(project);
			button = ScreenTracker.window.getActiveProjectButton();
			menu = menubar;
		}
		
		/**
		 * Paints the whole window into an image 72 px high, with the width kept in proportion to
		 * the window. The background is filled light gray first, so any area the window leaves
		 * unpainted shows gray. Failures are logged, and the previous image is kept.
		 */
		void makeSnaphot() {
			try {
				if (ScreenTracker.window != null && ScreenTracker.window.isVisible()) {
					// Integer arithmetic, for example a 1200×800 window gives width 1200*72/800 =
					// 108 and scale 108/1200 = 0.09. A zero height throws ArithmeticException,
					// which the catch below logs.
					Dimension screenSize = new Dimension(ScreenTracker.window.getWidth() * 72 / ScreenTracker.window.getHeight(), 72);
					double scale = (double)screenSize.width / ((double)ScreenTracker.window.getWidth());
					
					BufferedImage bi = new BufferedImage(screenSize.width, screenSize.height, BufferedImage.TYPE_INT_RGB);  
					Graphics g = bi.createGraphics();  
					g.setColor(Porting.getPortingUI().getUISettings().getLightestGrayColor());
					g.fillRect(0, 0, screenSize.width, screenSize.height);
					g.setClip(0, 0, screenSize.width, screenSize.height);  
					((Graphics2D)g).scale(scale, scale);  
				
						
					ScreenTracker.window.paintAll(g);
					g.dispose();
					uiSnapshot = bi;
				}
			} catch (Exception e) {
				ApplicationHost.getInstance().getLogger().error("Failed to create ui snapshot.", e);
			}			
		}

		public ProjectCloseAction getCloseAction() {
			return closeAction;
		}

		public BufferedImage getUISnapshot() {
			return uiSnapshot;
		}
		
		public JMenuBar getJMenuBar() {
			return menu;
		}	
	}
	
	/**
	 * Owns the menus added to the application menu list and rebuilds each Projects menu from the
	 * current project table.
	 */
	private class ProjectMenuTracker {
		List<MenuElement> menus = null;
		List<JMenu> projectMenus = new ArrayList<JMenu>();
		
		ProjectMenuTracker() {
		}
		
		/**
		 * Builds the menus on the event thread and waits for it, then fills the new Projects menu
		 * through updateMenu.
		 */
		void startTracking(List<MenuElement> appMenus) {
			if (appMenus == null) {
				appMenus = new ArrayList<MenuElement>();
			}
			menus = appMenus;

        	SwingRunnable runnable = new SwingRunnable() {
        		public void run()  {
		        	JMenu projectsMenu = JFactory.newJMenu(Messages.getString("MENU_PROJECTS"));
		        	projectsMenu.getPopupMenu().setLightWeightPopupEnabled(false);
		        	
		        	// The Projects menu is appended before the counts below. With [File, Edit]
		        	// passed in, the size is 3, so Edit gets Preferences and File gets Close and
		        	// Exit. With [File] alone only Close and Exit are added, and with an empty
		        	// list neither is.
		        	menus.add(menus.size(), projectsMenu);

		        	// The Projects menu is already in the list, so it is counted here and never
		        	// receives Preferences, Close or Exit.
		        	if (menus.size() > 2) {
		        		// Add Preferences to the second menu
		        		MenuElement element = menus.get(1);
		        		if (element instanceof JMenu) {
		        			JMenuItem prefsMenu = JFactory.newJMenuItem(
		        					Messages.getString("MENU_PREFS"),
		        					new ActionListener() {
		        						public void actionPerformed(ActionEvent e) {
		        							final UserPrefsUI dialog = UserPrefsUI.getDefaultUserPrefsDialog(
		        								ScreenTracker.window.getWindow());
		        							dialog.show();
		        						}
		        					});

		        			// Where the Preferences item is placed is left to the porting layer.
		        			Porting.getPortingUI().setPreferencesMenuItem(
		        					(javax.swing.JMenu) element, prefsMenu);
		        		}
		        	}

 		        	if (menus.size() > 1) {
		        		// Add close to the File menu at the end
		        		MenuElement element = menus.get(0);
		        		if (element instanceof JMenu) {
		        			// Acts on whichever project is current when clicked and does nothing
		        			// if there is none. The close action's actionPerformed runs the full
		        			// projectClosed bookkeeping when the provider agrees.
		        			JMenuItem closesMenu = JFactory.newJMenuItem(Messages.getString("CLOSE"), new ActionListener() {
								public void actionPerformed(ActionEvent e) {
									if (currentProject != null) {
										ScreenSnapshot screen = projects.get(currentProject);
										if (screen != null) {
											screen.getCloseAction().actionPerformed(e);
										}
									}
								}
							}); 
							((JMenu)element).add(JFactory.newJSeparator());
		        			((JMenu)element).add(closesMenu);
		        			
		        			// The exit action is read at click time, so setDefaultExitAction may
		        			// be called after the menus are built; while it is null, the item does
		        			// nothing.
		        			JMenuItem exitMenu = JFactory.newJMenuItem(Messages.getString("MENU_EXIT"), new ActionListener() {
								public void actionPerformed(ActionEvent e) {
									if (defaultExitAction != null) {
										defaultExitAction.actionPerformed(e);
									}
								}
							}); 

		        			Porting.getPortingUI().setQuitMenuItem((javax.swing.JMenu) element, exitMenu);
		        		}
		        	}		        	
		        	// Help goes last, after the Projects menu.
		        	menus.add(getHelpMenu());
		        	projectMenus.add(projectsMenu);
        		}
        		
				/**
				 * Creates and returns the application "Help" menu
				 * @return a menu
				 */
	        	private JMenu getHelpMenu() {
					final JMenu helpMenu = JFactory.newJMenu(
							Messages.getString("MENU_HELP"));
					
					JMenuItem guide = JFactory.newJMenuItem(
							Messages.getString("MENU_USER_GUIDE"),								
							new ActionListener() {
								public void actionPerformed(ActionEvent e) {
									WebButtonsPanel.openOnlineHelp();
								}
							});
					helpMenu.add(guide);
					
					

					JMenuItem uploadPackage = JFactory.newJMenuItem(
							Messages.getString("MENU_UPLOAD") + " (dgl package)",
							null,
							new ActionListener() {
								public void actionPerformed(ActionEvent e) {
									String url = PrivateLabelManager.getWebUploadURL();
									WebButtonsPanel.openInnewWindow(url,false);									
								}
							});

					// The upload item is added only when all three label settings allow it,
					// including a non-null upload URL.
					if (PrivateLabelManager.getDGLMenuAvailable() && PrivateLabelManager.getUseWebUploadOnFail()
							&& PrivateLabelManager.getWebUploadURL() != null) {
						helpMenu.add(uploadPackage);
					}

					helpMenu.addSeparator();
					
					JMenuItem buy = JFactory.newJMenuItem(
							Messages.getString("MENU_BUY_SW"),								
							new ActionListener() {
								public void actionPerformed(ActionEvent e) {
									SoftwareRegistration.handleRegistration((JFrame)SwingUtilities.getRoot(ScreenTracker.window));		
								}
							});
					
					
					// The buy item and its trailing separator are added only when buying is
					// allowed.
					if(PrivateLabelManager.canBuy()){
						helpMenu.add(buy);
						helpMenu.addSeparator();
					}
					
			        JMenuItem update = JFactory.newJMenuItem(
							Messages.getString("CHECK_FOR_UPDATES"),
							new ActionListener() {
								public void actionPerformed(ActionEvent e) {
									Updater.checkForUpdatesNow(ScreenTracker.window.getWindow());
								}
							});
					
					helpMenu.add(update);
					
					
					
					

					JMenuItem about = JFactory.newJMenuItem(
							MessageFormat.format(
									Messages.getString("MENU_ABOUT"), "..."),
							new ActionListener() {
								public void actionPerformed(ActionEvent e) {
									final SplashWindow sp = SplashWindow.factoryMethod(
											ScreenTracker.window.getWindow(),
											ApplicationEnvironment.getStrVersion(),
											SplashWindow.kAbout,
											ApplicationEnvironment.getUserPreferences().getUserLang());
									sp.updateSplashScreen();      	
									
								}
							});
					// As with Preferences and Quit, where About is placed is left to the porting
					// layer.
					Porting.getPortingUI().setAboutMenuItem(helpMenu, about);
					
					
					
					JMenuItem credits =  JFactory.newJMenuItem(
							"Credits",
							new ActionListener() {
								public void actionPerformed(ActionEvent e) {
									final CreditWindow sp = CreditWindow.factoryMethod(
											ScreenTracker.window.getWindow(),
											ApplicationEnvironment.getUserPreferences().getUserLang());
									sp.updateSplashScreen();      
								}
							});
					helpMenu.add(credits);
					
					
					return helpMenu;
				}
    		};
    		
    		SwingTools.safeInvokeAndWait(runnable);
			updateMenu();
		}
		
		
		/**
		 * Rebuilds every tracked Projects menu on the event thread and waits for it. Each open
		 * project gets one item, in Hashtable order, that switches to it. An empty table gives a
		 * single disabled placeholder item instead.
		 */
		synchronized void updateMenu() {
			SwingTools.safeInvokeAndWait(new Runnable() {
				public void run() {
					for (JMenu projectsMenu : projectMenus) {
						projectsMenu.removeAll();
						if (! getProjects().isEmpty()) {
							for (final ProjectItem project : projects.keySet()) {
								projectsMenu.add(JFactory.newJMenuItem(project.getName(), project.getName(), new ActionListener() {
									public void actionPerformed(ActionEvent e) {
										switchScreen(project);
									}
								}));
							}
						} else {
							JMenuItem menu = JFactory.newJMenuItem(Messages.getString("MENU_NO_PROJECTS"));
							menu.setEnabled(false);
							projectsMenu.add(menu);
						}
					}
				}
			});
		}
	}
		

	/**
	 * Carries the project that closing applies to; projectChanged may swap it for a replacement
	 * instance.
	 */
	private class ProjectCloseAction extends AbstractAction {
		private final boolean DEBUG = true;
		private ProjectItem project = null;
		
		ProjectCloseAction(ProjectItem project) {
			this.project = project;
			putValue(Action.SMALL_ICON, new ImageIcon(
					  new File(ApplicationSupport.getResourceFolder(), "close.png").getAbsolutePath()));
			putValue(Action.SHORT_DESCRIPTION, Messages.getString("ACTION_CLOSE_TOOLTIP") + " " + project.getName());
		}

		/**
		 * Closes through the provider and, on consent, runs projectClosed to restore the menu bar
		 * and drop the entry.
		 */
		public void actionPerformed(ActionEvent e) {
			boolean proceed = project.getProjectProvider().closeProjectItem(project);
			if (proceed) {
				projectClosed(project); 
			}
		}
		
		/**
		 * Only asks the provider; callers such as closeProject and closeAllProjects do their own
		 * removal and cleanUp.
		 */
		public boolean execute() {
			return project.getProjectProvider().closeProjectItem(project);
		}
		
	}

	/**
	 * projectOpened stores this bar in each new snapshot and may add a close button to it, so it
	 * must be set before a project opens for that project to carry it.
	 */
	public void setLastMenubar(SharedMenuBar menubar) {
		this.lastMenubar = menubar;
	}
	public void setMacLastMenubar(MacSharedMenuBar menubar) {
		this.macLastMenuBar = menubar;
	}

	public void setDefaultExitAction(Action exit) {
		this.defaultExitAction = exit;
	}
}
