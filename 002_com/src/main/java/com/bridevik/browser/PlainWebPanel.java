package com.bridevik.browser;

import com.dordefen.shared.swing.SwingRunnable;
import com.dordefen.shared.swing.SwingTools;
import com.dordefen.shared.util.Debug;
import com.bridevik.framework.utils.PrivateLabelManager;
import com.bridevik.platform.ApplicationHost;
import com.bridevik.porting.Porting;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JFrame;
import javax.swing.JPanel;

/**
 * A web page on its own, without the link buttons of the news panel: the embedded browser alone
 * in a window of its own. Pages open in the system browser instead when the private label asks
 * for it.
 */
public class PlainWebPanel extends JPanel
{
	Browser browser;
	JFrame parent;

	public PlainWebPanel(String url)
	{
		super(new BorderLayout(0, 0));
		browser = Porting.getPorting().getBrowser(url);
		add(browser, BorderLayout.CENTER);
		// The browser reports its disposal (for example a page closing its window); the window
		// closes with it.
		browser.addPropertyChangeListener(new PropertyChangeListener()
		{
			public void propertyChange(PropertyChangeEvent evt)
			{
				if (evt.getPropertyName().equalsIgnoreCase(Browser.kBrowserDisposed) && parent != null)
				{
					parent.setVisible(false);
					parent.dispose();
				}
			}
		});
	}

	public Browser getBrowser()
	{
		return browser;
	}

	/** Disposes the browser; safe to call more than once. */
	public void closeBrowser()
	{
		if (browser != null)
			browser.dispose();
		browser = null;
	}

	/**
	 * Opens the page in a window of its own, or in the system browser when the private label uses
	 * an external browser. The window is returned, or null when the external browser was used.
	 */
	public static JFrame openWebPage(final String url)
	{
		Debug.debug("openWebPage: " + url);
		if (PrivateLabelManager.useExternalBrowser())
		{
			Porting.getPorting().openURL(url);
			return null;
		}

		SwingRunnable runnable = new SwingRunnable()
		{
			public void run()
			{
				JFrame frame = ApplicationHost.getInstance().allocateStandAloneWindow();
				final PlainWebPanel panel = new PlainWebPanel(url);
				panel.parent = frame;
				panel.setPreferredSize(new Dimension(900, 700));
				frame.getContentPane().add(panel);
				frame.addWindowListener(new WindowAdapter()
				{
					public void windowClosed(WindowEvent e)
					{
						panel.parent = null;
						panel.closeBrowser();
					}
				});
				frame.pack();
				frame.setLocationRelativeTo(null);
				frame.setVisible(true);
				setResult(frame);
			}
		};
		SwingTools.safeInvokeAndWait(runnable);
		return (JFrame) runnable.getResult();
	}
}
