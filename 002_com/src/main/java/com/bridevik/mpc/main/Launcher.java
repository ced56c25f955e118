package com.bridevik.mpc.main;

import com.dordefen.shared.image.MemoryManager;
import com.dordefen.shared.swing.SwingTools;
import com.bridevik.Messages;
import com.bridevik.content.ContentUpdater;
import com.bridevik.framework.utils.PrivateLabelManager;
import com.bridevik.framework.utils.UserPrefs;
import com.bridevik.keys.SoftwareRegistration;
import com.bridevik.platform.ApplicationEnvironment;
import com.bridevik.platform.ApplicationHost;
import com.bridevik.platform.ApplicationWindow;
import com.bridevik.porting.Porting;
import com.bridevik.porting.Updater;
import com.bridevik.utils.HTTPUtils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Timer;

/**
 * 
 * THE launch class
 */
public class Launcher implements PropertyChangeListener
{
	private ApplicationWindow	window	= null;

	// The app runner
	private ApplicationHost host		= null;
	
	/**
	 * All launch work runs on the Swing thread.
	 */
	public static void main(final String[] args)
	{
		// Schedule this from the Swing UI thread
		SwingTools.safeInvokeLater(new Runnable()
		{
			public void run()
			{
				Launcher	launcher	= new Launcher();
				launcher.launch(args);
			}
		});
	}

	/**
	 * Right now, the launch is basically a do nothing wrap around show splashscreen
	 */
	private void launch(String[] args)
	{
		// Start up funcions that we need to do no matter how we do as
		// an application or plugin.
		Porting.getPorting().platformStart();
		
		host	= ApplicationHost.getInstance();
		MemoryManager.init();
		ApplicationEnvironment.setAppName("all_in_one");
		// Platform start, host lookup and memory setup must precede the splash, which runs the
		// install.
		showSplashScreen();
	}

	/**
	 * Always returns true. A failed verification recurses with the invalid-ID text prepended.
	 * Cancel or empty input leaves the ID unset.
	 */
	private boolean doRefrenceID(boolean invalidID)
	{
		boolean result = true;

		// ensure the ID is set, and it's good
		UserPrefs prefs = ApplicationEnvironment.getUserPreferences();
		if(PrivateLabelManager.requireUserIdentification())
		{
			if(prefs.getUserRefrenceID() == null)
			{
				// need to ask the user
				String msg = (invalidID ? Messages.getWrappedString("REFREBCE_ID_TEXT_0", 40) + "\n\n" : "");
				msg += Messages.getWrappedString("REFREBCE_ID_TEXT_1", 40) + "\n\n\n" +
						 Messages.getWrappedString("REFREBCE_ID_TEXT_2", 40) + "\n\n";
				String redrenceID = SwingTools.showInputDialog(null, msg);
				boolean valid = false;
				// Null (cancelled) and empty input skip verification entirely.
				if(redrenceID != null && redrenceID.length() > 0)
				{
					valid = (new HTTPUtils()).verifyRefrenceID(redrenceID);
					if(!valid)	// bad read again
						return doRefrenceID(true);
				}
				// set the thing
				if(valid)
				{
					prefs.setUserRefrenceID(redrenceID);
					// now save in the prefsss
					prefs.save();
				}
			}
		}
		return result;
	}

	/**
	 * Instantiate and display the splash screen
	 */
	private void showSplashScreen()
	{
		// Start up the splash screen
		ApplicationHost.getInstance().showSplashScreen(null);
		ApplicationHost.getInstance().getSplashScreen().setMessage("Starting application...");
		ApplicationHost.getInstance().getSplashScreen().setClosingAllowed(false);
		// The "closing" event from the splash is what shows the main window.
		ApplicationHost.getInstance().getSplashScreen().addPropertyChangeListener(this);

		try
		{
			Runnable run	= new Runnable()
				{
					public void run()
					{
						// Install the application
						HostedMPCApp app	= new HostedMPCApp();
						ApplicationHost.getInstance().getSplashScreen().setMessage("Starting application... Please wait.");
						host.installApplication(app);
						// Must be set before the splash fires "closing", since propertyChange
						// calls window.display().
						window	= host.allocateApplicationWindow(app.getDescriptor().getID());
						window.setTitleAccessAllowed(false);
						
						ApplicationHost.getInstance().getSplashScreen().setMessage(Messages.getString("UPDATER_CHECKING"));
						ContentUpdater	cu	= ApplicationHost.getInstance().getContentUpdater();
						cu.setReporter(ApplicationHost.getInstance().getSplashScreen());	// tells the splash screen to report
						cu.update();
					}

				};

				// Queued behind the current event, so the splash set up above can paint before the
				// install runs on the Swing thread.
				SwingTools.safeInvokeLater(run);
		}
		catch(Exception e)
		{
			System.out.println(">>>>> Exception in starting the splash screen.");
		}
	}

	/**
	 * Only "closing" (any case) shows the window and runs the startup checks. Any property change
	 * detaches this listener and hides the splash.
	 */
	public void propertyChange(PropertyChangeEvent evt)
	{
		if(evt.getPropertyName().equalsIgnoreCase("closing"))
		{
			// Once we are notified that the window is closing, display the window
			window.display();
			// Stops the updater from reporting to the splash being closed.
			ApplicationHost.getInstance().getContentUpdater().setReporter(null);
			doRefrenceID(false);
			checkForSWPurchase();
			checkForSWUpdate();
		}
		
		// Make sure a valid splash screen happens to still be available.
		if(ApplicationHost.getInstance().getSplashScreen() != null)
		{
			ApplicationHost.getInstance().getSplashScreen().removePropertyChangeListener(this);
			ApplicationHost.getInstance().hideSplashScreen();
		}
		
	}

	public void checkForSWPurchase()
	{
		if(SoftwareRegistration.needFirstTimeRegistration("all_in_one"))
		{
			Timer timer = new Timer(10000, new ActionListener()
			{
				public void actionPerformed(ActionEvent evt)
				{
					SwingTools.safeInvokeLater(new Runnable()
					{
						public void run()
						{
							SoftwareRegistration.handleRegistration(window);
						}
					});
				}
			});
	
			// The initial delay overrides the 10000 ms delay, which applies only to repeats. With
			// repeats off, this fires once, about 3 seconds after start.
			timer.setInitialDelay(3000);
			timer.setRepeats(false);
			timer.start();
		}
	}

	public void checkForSWUpdate()
	{
		// Schedule a one-time check for new SW versions.
		Timer timer = new Timer(30000, new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				Updater.checkForUpdatesPeriodicly(window);
			}
		});
		// Fires once, 60 seconds after start; the 30000 ms repeat delay never applies.
		timer.setInitialDelay(60000);
		timer.setRepeats(false);
		timer.start();
	}
}
