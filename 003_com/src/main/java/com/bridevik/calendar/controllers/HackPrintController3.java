/*
 * Prints a PrintingView with the standard Java PrinterJob. init runs the view's pre-printing step
 * with the license flag, binds the view's page format to a Printable that forwards to the view,
 * and shows the system print dialog. process then prints, calls postPrinting and reports success
 * unless the view was canceled.
 */
package com.bridevik.calendar.controllers;

import com.dordefen.shared.swing.SwingTools;
import com.dordefen.shared.util.Debug;
import com.bridevik.calendar.main.BaseFrame;
import com.bridevik.calendar.main.PrintingView;
import com.bridevik.output.printControlers.PrintController;
import com.bridevik.porting.Porting;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterJob;

/**
 * @see PrintController
 */
	
		public class HackPrintController3 extends PrintController {
			
			private final PrinterJob fPrintJob;
			private final boolean has_license;
			public HackPrintController3(final Component parent,final BaseFrame frame, final PrintingView view,final boolean has_license) {
				super(parent, frame.GetFrame(), view);
				this.has_license=has_license;
			    fPrintJob = PrinterJob.getPrinterJob();
			}
			/**
			 * Adapter through which PrinterJob asks the view for each page; the view's return
			 * code, including NO_SUCH_PAGE, ends the job.
			 */
			private final Printable printable = new Printable() {
				public int print(final Graphics g, final PageFormat format, final int index) {
					return view.print(g, format, index);
				}
			};
			public boolean init() {
				// A failed pre-printing step stops before any dialog is shown.
				if (!view.prePrinting(parentFrame,has_license)) {
					return false;
				}
				final
				PageFormat page_format =view.getActualPageFormat();
				fPrintJob.setPrintable(printable,page_format);
				// Dismissing the print dialog makes init report false, so process is not meant to
				// run.
				if (!fPrintJob.printDialog()) return false;
				return true;
			}
			public boolean process() {
				try {
					fPrintJob.print();
					view.postPrinting();
					return !view.printingCanceled();
				}
					catch (final Throwable e) {
						Debug.debug(e);
						SwingTools.showMessageDialog(parent, e.getMessage());
					return false;
				}
			}
			protected boolean useProgressMonitor(){
				// The progress monitor is used on every platform except the Mac.
				return Porting.getPorting().getPlatform() != Porting.kPlatformMac;	
			}
		}
