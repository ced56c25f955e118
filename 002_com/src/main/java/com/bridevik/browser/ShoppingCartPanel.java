/*
 * Shows a web shopping cart page in a browser panel, either inside a standalone application window
 * or, when the private-label settings ask for it, in the system's external browser. openCart
 * builds the cart address and hands it to openURL, which creates the window and panel on the Swing
 * thread and waits for them. The panel closes its frame when the browser reports that it was
 * disposed. When the frame closes, the panel's property listeners are taken off the browser.
 */
package com.bridevik.browser;

import com.dordefen.shared.swing.SwingRunnable;
import com.dordefen.shared.swing.SwingTools;
import com.dordefen.shared.util.Debug;
import com.bridevik.framework.utils.PrivateLabelManager;
import com.bridevik.platform.ApplicationEnvironment;
import com.bridevik.platform.ApplicationHost;
import com.bridevik.porting.Porting;

import java.awt.Dimension;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JFrame;

public class ShoppingCartPanel extends NewsPanel
{
	JFrame parent;

    public ShoppingCartPanel(Browser browser)
    {
        super(browser);
    }

	public ShoppingCartPanel(String url)
	{
		super(url, null);
	}

	protected void init(String url, JComponent headerPanel, Browser aBrowser)
	{
		super.init(url, headerPanel, aBrowser);
		// The listener reacts only to the disposed property, compared without regard to case, and
		// then hides and disposes the parent frame if one was set.
		browser.addPropertyChangeListener(new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent evt)
			{
				if (evt.getPropertyName().equalsIgnoreCase(Browser.kBrowserDisposed))
				{
					handleClose();
				}
			}
		});
	}
	
	protected void removeCloseListener()
	{
        // Every property change listener on the browser is removed, including any that init did
        // not add.
        PropertyChangeListener props[] = browser.getPropertyChangeListeners();
        if (props != null && props.length > 0)
        {
            for (int i = 0; i < props.length; i++)
            {
                browser.removePropertyChangeListener(props[i]);
            }
        }
	}

	protected Map getButtonsDefintions()
	{
		return PrivateLabelManager.getWebCartSettings();
	}

	protected void handleClose()
	{
		if (parent != null)
		{
			parent.setVisible(false);
			parent.dispose();
		}
	}

    public static JFrame openURL(final String finalUrl)
    {
        Debug.debug("openURL: " + finalUrl);

        if (PrivateLabelManager.useExternalBrowser())
        {
            Debug.debug("-- Using external browser --");
            Porting.getPorting().openURL(finalUrl);
            // With the external browser the page opens outside the application, and the frame
            // returned is a new one that is never shown.
            return new JFrame();
        }

        SwingRunnable runnable = new SwingRunnable()
        {
            public void run()
            {
                JFrame frame = ApplicationHost.getInstance()
                        .allocateStandAloneWindow();
                final ShoppingCartPanel panel = new ShoppingCartPanel(finalUrl);
                panel.setParent(frame);
                panel.setPreferredSize(new Dimension(900, 700));
                frame.getContentPane().add(panel);

                frame.pack();
                frame.setLocationRelativeTo(null);
                frame.setVisible(true);
                // The listener is added after the frame is shown; once the window is closed it
                // strips the browser's listeners, so the disposal listener no longer refers to
                // this panel.
                frame.addWindowListener(new WindowAdapter()
                {
                    public void windowClosed(WindowEvent e)
                    {
                        panel.removeCloseListener();
                    }
                });
                setResult(frame);
            }
        };

        // Waiting for the runnable is what lets the frame it stored with setResult be returned to
        // the caller.
        SwingTools.safeInvokeAndWait(runnable);
        return (JFrame) runnable.getResult();
    }

    /**
     * Open cart using given url and some additional stuff
     * @param url
     */
    public static void openCart(String url)
    {
        String cartlUrl = url;

        if (cartlUrl.indexOf('?') < 0)
        {
            cartlUrl += "?ig1=ig";
        }

        // The check ignores case, so an address that already carries JOB_CHANNEL_ID keeps its own
        // value.
        if (cartlUrl.toLowerCase().indexOf("job_channel_id") < 0)
        {
            cartlUrl += "&job_channel_id=" + PrivateLabelManager.getJobChannelID();
        }

        cartlUrl +="&lang=" + ApplicationEnvironment.getLanguageCode();

        ShoppingCartPanel.openURL(cartlUrl);
    }

    public JFrame getParent()
	{
		return parent;
	}

	public void setParent(JFrame parent)
	{
		this.parent = parent;
	}
}
