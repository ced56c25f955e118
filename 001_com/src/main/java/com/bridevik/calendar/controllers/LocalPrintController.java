/*
 * Prints the view through a print job: init attaches the view's printable with its template's page
 * format, shows the print dialog, and then returns whatever the view's prePrinting reports. If the
 * user cancels the dialog, init returns false and prePrinting is not called.
 */
package com.bridevik.calendar.controllers;

import com.bridevik.calendar.main.BaseFrame;
import com.bridevik.calendar.main.PrintingView;
import com.bridevik.output.printControlers.LocalPrinting;

import java.awt.Component;

public class LocalPrintController extends LocalPrinting 
{
    public LocalPrintController(Component parent,BaseFrame frame, PrintingView view,
                                boolean has_license)
    {
        super(parent, frame.GetFrame(), view, has_license);
    }

    @Override
    public boolean init()
    {
        fPrintJob.setPrintable(view.getPrintable(), ((PrintingView)view).GetTemplate().GetPageFormat());
        
        if  (!fPrintJob.printDialog())
            return false;

        return view.prePrinting(parentFrame,has_license);    
    }


}
