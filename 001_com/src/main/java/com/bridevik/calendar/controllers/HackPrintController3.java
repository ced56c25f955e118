/*
 * Prints the view through the standard Java printer job. init runs the view's pre-print check with
 * the license flag, then binds a Printable that forwards each page to view.print using the view's
 * actual page format, then shows the printer dialog. process then sends the job, runs the view's
 * post-printing step and reports success unless the view marks printing as canceled.
 */
package com.bridevik.calendar.controllers;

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

import javax.swing.JOptionPane;

public class HackPrintController3 extends PrintController {
    
    final private PrinterJob fPrintJob;
    
    private final boolean has_license;
    
    public HackPrintController3(Component parent, BaseFrame frame, PrintingView view, boolean has_license) {
        super(parent, frame, view);
        this.has_license = has_license;
        fPrintJob = PrinterJob.getPrinterJob();
    }
    
    /**
     * Field initializers run after super() returns, so view is already set when the printer job
     * later asks for each page index and stops at NO_SUCH_PAGE.
     */
    private final Printable printable = new Printable() {
        public int print(Graphics g, PageFormat format, int pageIndex) {
            int result = view.print(g, format, pageIndex);
            return result;
        }
    };

    public boolean init() {
        if (!view.prePrinting(parentFrame, has_license))
            return false;
        PageFormat page_format = view.getActualPageFormat();
        fPrintJob.setPrintable(printable, page_format);
        // Returns false when the view's pre-print check refuses or the user dismisses the printer
        // dialog.
        if (!fPrintJob.printDialog())
            return false;
        return true;
    }
    
    public boolean process() {
        try {
            fPrintJob.print();
            view.postPrinting();
            return !view.printingCanceled();
        } catch (Throwable e) {
            Debug.debug(e);
            JOptionPane.showMessageDialog(parent, e.getMessage());
            return false;
        }
    }

    protected boolean useProgressMonitor() {
        // The progress monitor is used on every platform except the one whose id is 1.
        return Porting.getPorting().getPlatform() != 1;
    }
}
