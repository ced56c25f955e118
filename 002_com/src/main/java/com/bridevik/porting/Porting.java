package com.bridevik.porting;

import com.bridevik.browser.Browser;
import com.bridevik.browser.DefaultBrowser;
import com.bridevik.browser.Mac_10_4_Browser;
import com.bridevik.browser.ShoppingCartPanel;
import com.bridevik.utils.BridevikUtils;

import java.awt.Desktop;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.net.NetworkInterface;
import java.net.URI;
import java.util.Enumeration;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;

/**
 * Platform services of the program: which system it runs on, where its folders are, how menus,
 * toolbar buttons and fonts are set up there, and how files and web pages are handed to the system.
 * One instance serves the whole program; getPortingUI, getPortingVM and getUIFactory give the
 * look and feel, Java version and renderer helpers that go with it.
 */
public class Porting {
	/** getPlatform value on Windows. */
	public static final int kPlatformWindows = 0;
	/** getPlatform value on Mac OS X. */
	public static final int kPlatformMac = 1;
	/** getPlatform value on every other system. */
	public static final int kPlatformOther = 2;

	/** getArchitecture value on Intel processors. */
	public static final int kArchitectureIntel = 1;
	/** getArchitecture value on PowerPC processors. */
	public static final int kArchitecturePPC = 2;

	/**
	 * Receives what the system asks of an application at start: quit, show the splash screen,
	 * open a file.
	 */
	public interface StartupListener {
		public void exit();

		public void showSplashScreen(JFrame parent);

		public void load(File file);
	}

	private static Porting sPorting;
	private static PortingUI sPortingUI;
	private static PortingVM sPortingVM;
	private static UIFactory sUIFactory;

	private final int fPlatform;
	private StartupListener fStartupListener;

	protected Porting() {
		String os = System.getProperty("os.name", "").toLowerCase();
		if (os.startsWith("mac"))
			fPlatform = kPlatformMac;
		else if (os.startsWith("windows"))
			fPlatform = kPlatformWindows;
		else
			fPlatform = kPlatformOther;
	}

	public static synchronized Porting getPorting() {
		if (sPorting == null)
			sPorting = new Porting();
		return sPorting;
	}

	public static synchronized PortingUI getPortingUI() {
		if (sPortingUI == null)
			sPortingUI = new PortingUI();
		return sPortingUI;
	}

	public static synchronized PortingVM getPortingVM() {
		if (sPortingVM == null)
			sPortingVM = new PortingVM();
		return sPortingVM;
	}

	public static synchronized UIFactory getUIFactory() {
		if (sUIFactory == null)
			sUIFactory = new UIFactory();
		return sUIFactory;
	}

	/** kPlatformMac on Mac OS X, kPlatformWindows on Windows, else kPlatformOther. */
	public int getPlatform() {
		return fPlatform;
	}

	/** kArchitecturePPC on PowerPC processors, else kArchitectureIntel. */
	public int getArchitecture() {
		String arch = System.getProperty("os.arch", "").toLowerCase();
		return arch.startsWith("ppc") || arch.startsWith("power") ? kArchitecturePPC : kArchitectureIntel;
	}

	/**
	 * Start-up work done once per process, before any window: the system look of menus and the
	 * application's temporary folder.
	 */
	public void platformStart() {
		if (fPlatform == kPlatformMac) {
			System.setProperty("apple.laf.useScreenMenuBar", "true");
		}
		BridevikUtils.getTempFolder().mkdirs();
	}

	/**
	 * Start-up work each application does on this platform: where the system passes requests to
	 * a running application (open a file, quit), they go to the listener. Returns true when the
	 * platform already asked for a file to be loaded at start, which it reports through the
	 * listener's load; here files come on the command line, so the result is false.
	 */
	public boolean PlatFormSpecificInitPerApp(final StartupListener listener) {
		fStartupListener = listener;
		try {
			if (Desktop.isDesktopSupported()) {
				Desktop desktop = Desktop.getDesktop();
				if (desktop.isSupported(Desktop.Action.APP_OPEN_FILE)) {
					desktop.setOpenFileHandler(new java.awt.desktop.OpenFilesHandler() {
						public void openFiles(java.awt.desktop.OpenFilesEvent e) {
							for (File f : e.getFiles())
								fStartupListener.load(f);
						}
					});
				}
				if (desktop.isSupported(Desktop.Action.APP_QUIT_HANDLER)) {
					desktop.setQuitHandler(new java.awt.desktop.QuitHandler() {
						public void handleQuitRequestWith(java.awt.desktop.QuitEvent e, java.awt.desktop.QuitResponse r) {
							fStartupListener.exit();
							r.cancelQuit();
						}
					});
				}
			}
		} catch (Exception e) {
			// no desktop integration on this system
		}
		return false;
	}

	/** The folder the application is installed in (the working folder of a start). */
	public File getAppRootFolder() {
		return BridevikUtils.getAppRootFolder();
	}

	/** Where projects are saved when the user has not chosen a place: the user's documents folder. */
	public File getDefaultSaveLocation() {
		File home = new File(System.getProperty("user.home"));
		File docs = new File(home, fPlatform == kPlatformWindows ? "My Documents" : "Documents");
		return docs.isDirectory() ? docs : home;
	}

	/** The folder of the user's own files of the named application. */
	public File getUserFolder(String appName) {
		return BridevikUtils.getUserAppFolder(appName);
	}

	/** Mac menus are in the screen menu bar, with the command key for shortcuts. */
	public boolean isMacStyleMenus() {
		return fPlatform == kPlatformMac;
	}

	/** On a Mac the application menu holds Quit, so the File menu shows no Exit item. */
	public boolean hideExitMenuItem() {
		return fPlatform == kPlatformMac;
	}

	/** The key that deletes a selection: Backspace on a Mac, Delete elsewhere. */
	public int getDeleteKey() {
		return fPlatform == kPlatformMac ? KeyEvent.VK_BACK_SPACE : KeyEvent.VK_DELETE;
	}

	/**
	 * Gives the item the platform's menu shortcut for the key (Ctrl, or Command on a Mac). Keys
	 * with no letter or digit, like Delete, get no modifier. A key of 0 sets no shortcut.
	 */
	public void initJMenuItem(JMenuItem item, int key) {
		if (item == null || key == KeyEvent.VK_UNDEFINED)
			return;
		int mask = 0;
		if ((key >= KeyEvent.VK_0 && key <= KeyEvent.VK_9) || (key >= KeyEvent.VK_A && key <= KeyEvent.VK_Z)) {
			mask = fPlatform == kPlatformMac ? InputEvent.META_DOWN_MASK : InputEvent.CTRL_DOWN_MASK;
		}
		item.setAccelerator(KeyStroke.getKeyStroke(key, mask));
	}

	/** Fonts of controls are one point smaller on a Mac, where the system font is larger. */
	public void reconfigureFont(JComponent c) {
		if (c == null || fPlatform != kPlatformMac)
			return;
		Font f = c.getFont();
		if (f != null)
			c.setFont(f.deriveFont(f.getSize2D() - 1f));
	}

	/** Toolbar buttons show their border only under the mouse. */
	public void setToolbarButtonsRollOver(AbstractButton button) {
		button.setRolloverEnabled(true);
		button.setBorderPainted(false);
		button.setFocusPainted(false);
		button.setContentAreaFilled(false);
	}

	public void setToolbarButtonsBorder(AbstractButton button) {
		button.setBorder(BorderFactory.createEmptyBorder(2, 4, 2, 4));
	}

	public Insets getToolbarButtonsInsets() {
		return fPlatform == kPlatformMac ? new Insets(2, 2, 2, 2) : new Insets(2, 4, 2, 4);
	}

	public void setButtonBackground(AbstractButton button, java.awt.Color color) {
		button.setBackground(color);
		button.setOpaque(true);
	}

	/** The mouse event opens a context menu: the system popup trigger, or Ctrl-click on a Mac. */
	public boolean isPopupEvent(MouseEvent e) {
		if (e.isPopupTrigger())
			return true;
		if (fPlatform == kPlatformMac && e.isControlDown() && e.getButton() == MouseEvent.BUTTON1)
			return true;
		return e.getButton() == MouseEvent.BUTTON3;
	}

	/**
	 * The hardware address of the first network interface that has one, as hex pairs joined by
	 * '-', or "" when there is none.
	 */
	public String getMacAddress() {
		try {
			Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
			while (en != null && en.hasMoreElements()) {
				NetworkInterface ni = en.nextElement();
				byte[] mac = ni.getHardwareAddress();
				if (mac == null || mac.length == 0 || ni.isLoopback())
					continue;
				StringBuffer sb = new StringBuffer();
				for (int i = 0; i < mac.length; i++) {
					if (i > 0)
						sb.append('-');
					sb.append(String.format("%02X", mac[i]));
				}
				return sb.toString();
			}
		} catch (Exception e) {
			// no network interfaces to read
		}
		return "";
	}

	/**
	 * Opens the address in the system browser through java.awt.Desktop when the system supports
	 * browsing. Returns false when it could not.
	 */
	public boolean openURL(String url) {
		if (url == null)
			return false;
		try {
			if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
				Desktop.getDesktop().browse(new URI(url.trim()));
				return true;
			}
		} catch (Exception e) {
			System.err.println("openURL " + url + ": " + e);
		}
		Toolkit.getDefaultToolkit().beep();
		return false;
	}

	/** Opens the address in the system browser; see openURL(String). */
	public boolean openURL(java.net.URL url) {
		return url != null && openURL(url.toString());
	}

	/**
	 * The shopping cart is shown in the program's cart window, or in the system browser where the
	 * private label asks for it (see ShoppingCartPanel.openURL).
	 */
	public boolean openShoppingCartURL(String url) {
		return ShoppingCartPanel.openURL(url) != null;
	}

	/** Opens the file in the application the system has for its type. */
	public boolean OpenInDefaultApplication(String file) {
		return OpenInDefaultApplication(new File(file));
	}

	/** Opens the file in the application the system has for its type. */
	public boolean OpenInDefaultApplication(File file) {
		try {
			if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.OPEN)) {
				Desktop.getDesktop().open(file);
				return true;
			}
		} catch (Exception e) {
			System.err.println("OpenInDefaultApplication " + file + ": " + e);
		}
		return false;
	}

	/**
	 * The value GRE_HOME had when the program started, which the embedded browser on Mac OS X
	 * 10.4 restores after it has set its own; null when it was not set.
	 */
	public String getOsx10_4OrigGreHome() {
		return System.getenv("GRE_HOME");
	}

	/**
	 * The embedded browser panel showing the address: on Mac OS X 10.4 the one made for that
	 * system, elsewhere the default one.
	 */
	public Browser getBrowser(String url) {
		if (fPlatform == kPlatformMac && System.getProperty("os.version", "").startsWith("10.4"))
			return new Mac_10_4_Browser(url);
		return new DefaultBrowser(url);
	}
}
