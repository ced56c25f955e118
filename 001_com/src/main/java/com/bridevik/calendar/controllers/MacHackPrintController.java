/*
 * Prints into output_file through PDFPrintController and then opens that file locally instead of
 * uploading it. The constructor passes has_license and its negation to the base class, and init
 * turns remote printing off on the view before the base init runs. post_process opens output_file
 * in the default application; a cancel does nothing.
 */
package com.bridevik.calendar.controllers;

import com.bridevik.calendar.main.BaseFrame;
import com.bridevik.calendar.main.PrintingView;
import com.bridevik.porting.Porting;

import java.awt.Component;
import java.io.File;

public class MacHackPrintController extends PDFPrintController
{
    public MacHackPrintController(Component parent, BaseFrame frame, PrintingView view, File output_file, boolean has_license)
    {
        super(parent, frame, view, false, output_file.getParentFile(),true, output_file, has_license, !has_license);
    }

    @Override
    public boolean init()
    {
        ((PrintingView) view).setPrintRemotely(false);
        return super.init();
    }

    @Override
    protected void post_process()
    {
        Porting.getPorting().OpenInDefaultApplication(output_file);
    }

    @Override
    protected void post_cancel()
    {

    }

}
