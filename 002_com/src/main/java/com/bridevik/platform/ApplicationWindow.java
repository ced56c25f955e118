/*
 * A Swing frame that hosts one application's component and menu bar and sends window events back
 * to that application and to ApplicationHost. installAppicationUI puts the component in the centre
 * of a BorderLayout, builds a SharedMenuBar from the application's menus and actions, and sets the
 * title and icon. It also stores the application's close action, which processWindowEvent runs
 * when the user closes the window. display then sizes, centres and shows the frame. setJMenuBar
 * and setVisible use appID to ask ApplicationHost whether the window belongs to a plugin, and a
 * plugin's window changes only when the hosting PluginHost says it handles that window.
 */
package com.bridevik.platform;

import com.dordefen.shared.swing.SwingTools;
import com.dordefen.shared.util.Debug;
import com.dordefen.shared.util.Shutdown;
import com.bridevik.imaging.Imaging;
import com.bridevik.porting.Porting;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.MenuBar;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.util.List;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JMenuBar;
import javax.swing.MenuElement;

public class ApplicationWindow extends JFrame {
    /**
     * Null until setAppID is called; setJMenuBar and setVisible pass it to
     * ApplicationHost.isPlugin to choose the plugin or non-plugin path.
     */
    private String appID = null;
    /**
     * Set by installAppicationUI. When it is null, closing the window runs nothing, because the
     * default close operation does nothing.
     */
    private Action closeAction = null;
    /**
     * When false, setTitle is ignored; setWindowTitle still changes the title.
     */
    private boolean titleAccessAllowed = true;
    /**
     * Only display and the iconify handling read this, so it must be set before display is called.
     */
    private boolean fullScreen = false;

	public ApplicationWindow() {
        // Closing is handled in processWindowEvent through closeAction, so the frame stays open
        // unless that action closes it.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        Shutdown.addShutdownHook();
        // The frame's cursor goes back to the default whenever the pointer enters or leaves it, so
        // a cursor set on the frame does not stay set.
        addMouseListener(new MouseAdapter() {
            public void mouseEntered(MouseEvent e) {
                setCursor(Cursor.getDefaultCursor());
            }
            public void mouseExited(MouseEvent e) {
                setCursor(Cursor.getDefaultCursor());
            }
        });
        getContentPane().setLayout(new BorderLayout());
    }
    
    /**
     * Gets the component, menus and menu-bar actions from the application itself and hands them to
     * the full overload.
     */
    public void installAppicationUI(HostedApplication app) {
    	JComponent ui = app.getUI();
    	List<MenuElement> menus = app.getMainMenus();
    	List<Action> actions = app.getMenuBarActions();
    	installAppicationUI(app, ui, menus, actions);
    }

    public void installAppicationUI(HostedApplication app,
    		JComponent ui,
    		List<MenuElement> menus, 
    		List<Action> menuActions) {
    	
    	// An ApplicationUI component gets a reference to this window before it is added.
    	if (ui instanceof ApplicationUI) { ((ApplicationUI) ui).setWindow(this); }
    	getContentPane().add(ui, BorderLayout.CENTER);
        // A menu bar is built only if the menu list or the action list is non-empty; otherwise
        // app.setMenuBar is never called.
        if ((menus != null && !menus.isEmpty()) ||
            (menuActions != null && !menuActions.isEmpty())) {
            JMenuBar menuBar = SharedMenuBar.factoryMethod(menus, menuActions);
            // With Mac-style menus the application also receives this window through the
            // two-argument overload.
            if (Porting.getPorting().isMacStyleMenus()) {
                app.setMenuBar(menuBar, this);
            } else {
                app.setMenuBar(menuBar);
            }
        }
        setTitle(app.getDescriptor().getName());
        // Any failure while loading the icon, including an Error, is only logged, so the window
        // still opens without an icon.
        try {
            setIconImage(Imaging.getBufferedImage(ApplicationSupport.getWindowBrandingFile()));
        } catch (Throwable e) {
            Debug.debug(e);
        }
        closeAction = app.getWindowCloseAction();        	
    }

    /**
     * pack lays out the content first, then a fixed size replaces the packed size: the whole
     * screen when fullScreen is set (and the frame can't be resized), otherwise 95% of each
     * dimension. On a 1920x1080 screen that gives 1824x1026, centred.
     */
    public void display() {
        pack();
        Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension size = null;
        if (fullScreen) {
            size = screen;
            setResizable(false);
        } else {
            size = new Dimension(new Double(screen.width * 0.95).intValue(), 
                new Double(screen.height * 0.95).intValue());
        }
        setSize(size);
        SwingTools.centerOnScreen(this, 0);
        setVisible(true);
    }

    protected void processWindowEvent(WindowEvent e) {
        // Runs the standard handling and listeners first. A closing event then runs closeAction
        // with the command string stored under its ACTION_COMMAND_KEY, a closed event is reported
        // to ApplicationHost, and a full-screen window that gets minimized is put back to NORMAL.
        super.processWindowEvent(e);
        if (e.getID() == WindowEvent.WINDOW_CLOSING) {
            if (closeAction != null) {
                closeAction.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, (String) closeAction.getValue(Action.ACTION_COMMAND_KEY)));
            }
        } else if (e.getID() == WindowEvent.WINDOW_CLOSED) {
            ApplicationHost.getInstance().windowClosed(e.getWindow());
        } else if (e.getID() == WindowEvent.WINDOW_ICONIFIED) {
            if (fullScreen) {
                setState(Frame.NORMAL);
            }
        }
    }
	
	String getAppID() { return appID; }
	void setAppID(String appID) { this.appID = appID; }

    public boolean isTitleAccessAllowed() {
        return titleAccessAllowed;
    }

    public void setTitleAccessAllowed(boolean titleAccessAllowed) {
        this.titleAccessAllowed = titleAccessAllowed;
    }

    /**
     * For a plugin window the bar goes to the plugin only if the hosting application is a
     * PluginHost and pluginHandlesWindow(appID) returns true; otherwise the call is silently
     * ignored. For a non-plugin window with Mac-style menus, the bar is set on the frame itself,
     * then an empty modeless dialog is shown, hidden and disposed, and a FocusEvent with id 101 is
     * sent to this frame. Without Mac-style menus the bar goes to the host application, not to
     * this frame.
     */
    public void setJMenuBar(JMenuBar menubar) {
        HostedApplication app = ApplicationHost.getInstance().getApplication();
        if (ApplicationHost.getInstance().isPlugin(appID)) {
            if (app instanceof PluginHost) {
                boolean setAllowed = ((PluginHost) app).pluginHandlesWindow(appID);
                if (setAllowed) {
                    if (Porting.getPorting().isMacStyleMenus()) {
                        ApplicationHost.getInstance().getPlugin(appID).setMenuBar(menubar, this);
                    } else {
                        ApplicationHost.getInstance().getPlugin(appID).setMenuBar(menubar);
                    }
                }
            }
        } else {
            if (Porting.getPorting().isMacStyleMenus()) {
                super.setJMenuBar(menubar);
                JDialog dialog = new JDialog(ApplicationWindow.this, "", false);
                dialog.setVisible(true);
                dialog.setVisible(false);
                dialog.dispose();
                dispatchEvent(new FocusEvent(ApplicationWindow.this, 101));
            } else {
                app.setMenuBar(menubar);
            }
        }
    }

    public void setMenuBar(MenuBar mb) {
        super.setMenuBar(mb);
    }

    /**
     * Ignored while title access is not allowed, which also covers the call in
     * installAppicationUI.
     */
    public void setTitle(String title) {
        if (isTitleAccessAllowed()) {
            super.setTitle(title);
        }
    }

    /**
     * Always changes the title, whatever titleAccessAllowed is set to.
     */
    public void setWindowTitle(String title) {
        super.setTitle(title);
    }

    /**
     * Uses the same plugin check as setJMenuBar. When the check refuses, the call is ignored, so
     * display can leave a plugin's window hidden.
     */
    public void setVisible(boolean visible) {
        HostedApplication app = ApplicationHost.getInstance().getApplication();
        if (ApplicationHost.getInstance().isPlugin(appID)) {
            if (app instanceof PluginHost) {
                boolean setAllowed = ((PluginHost) app).pluginHandlesWindow(appID);
                if (setAllowed) {
                    super.setVisible(visible);
                }
            }
        } else {
            super.setVisible(visible);
        }
    }

    public void setFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
    }

}
