package com.bridevik.output.printControlers;

import com.dordefen.shared.swing.SwingTools;
import com.dordefen.shared.util.Debug;
import com.bridevik.output.DLPrintable;

import java.awt.Component;
import java.io.File;

import javax.swing.JFrame;
import javax.swing.ProgressMonitor;
import javax.swing.SwingUtilities;

/**
 * Runs one output job of a printable document (printing, PDF or JPEG export, upload). start()
 * calls init() on the Swing thread, where the job asks its questions (print dialog, ranges); when
 * init() agrees, process() renders the job on a thread of its own, with a progress monitor the
 * user can cancel, and then post_process() (done) or post_cancel() (cancelled or failed) runs on
 * the Swing thread.
 */
public abstract class PrintController
{
	protected final Component parent;
	protected final JFrame parentFrame;
	protected final DLPrintable view;

	public PrintController(Component parent, JFrame parentFrame, DLPrintable view)
	{
		this.parent = parent;
		this.parentFrame = parentFrame;
		this.view = view;
	}

	/** Prepares the job; false stops it before anything is rendered. */
	protected abstract boolean init();

	/** Renders the job; false when it was cancelled or failed. */
	protected abstract boolean process();

	/** Runs on the Swing thread after process() succeeded. */
	protected void post_process()
	{
	}

	/** Runs on the Swing thread after process() was cancelled or failed. */
	protected void post_cancel()
	{
	}

	/** Called with each file the job wrote, once it is complete. */
	public void process_result_file(File f)
	{
	}

	/** The note of the progress monitor. */
	protected String getPrintInProgressMesage()
	{
		return "Printing in progress...";
	}

	protected boolean useProgressMonitor()
	{
		return true;
	}

	/**
	 * Starts the job. The call returns once init() is done; the rendering goes on in the
	 * background.
	 */
	public void start()
	{
		final boolean[] ready = new boolean[1];
		Runnable initStep = new Runnable()
		{
			public void run()
			{
				try
				{
					ready[0] = init();
				}
				catch (Throwable e)
				{
					Debug.debug(e);
					SwingTools.showMessageDialog(parent, e.getMessage());
					ready[0] = false;
				}
			}
		};
		if (SwingUtilities.isEventDispatchThread())
			initStep.run();
		else
			SwingTools.safeInvokeAndWait(initStep);
		if (!ready[0])
			return;

		Thread worker = new Thread(new Runnable()
		{
			public void run()
			{
				runJob();
			}
		}, getClass().getName());
		worker.start();
	}

	private void runJob()
	{
		ProgressMonitor monitor = null;
		if (useProgressMonitor())
		{
			monitor = new ProgressMonitor(parent, getPrintInProgressMesage(), "", 0,
					Math.max(1, view.getActualPageCount()));
			monitor.setMillisToDecideToPopup(0);
			monitor.setMillisToPopup(0);
			final ProgressMonitor pm = monitor;
			view.setListener(new DLPrintable.Listener()
			{
				public boolean setProgress(final int progress)
				{
					SwingUtilities.invokeLater(new Runnable()
					{
						public void run()
						{
							pm.setProgress(progress);
						}
					});
					return !pm.isCanceled();
				}
			});
		}

		boolean result;
		try
		{
			result = process();
		}
		catch (Throwable e)
		{
			Debug.debug(e);
			result = false;
		}
		finally
		{
			view.setListener(null);
			if (monitor != null)
			{
				final ProgressMonitor pm = monitor;
				SwingUtilities.invokeLater(new Runnable()
				{
					public void run()
					{
						pm.close();
					}
				});
			}
		}

		final boolean done = result;
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				try
				{
					if (done)
						post_process();
					else
						post_cancel();
				}
				catch (Throwable e)
				{
					Debug.debug(e);
				}
			}
		});
	}
}
