/*
 * Writes the view to a local PDF file and then opens that file in the system's default
 * application. The license flag is passed to the parent both as given and negated, and init turns
 * off remote printing before the parent's own init runs.
 */
package com.bridevik.calendar.controllers;

import com.bridevik.calendar.main.BaseFrame;
import com.bridevik.calendar.main.PrintingView;
import com.bridevik.porting.Porting;

import java.awt.Component;
import java.io.File;

public class MacHackPrintController extends PDFPrintController {

	/**
	 * Constructor
	 * 
	 * @param parent
	 * @param frame
	 * @param view
	 */
	public MacHackPrintController(Component parent, BaseFrame frame, PrintingView view, File output_file, boolean has_license) {
	super(parent, frame, view, false,output_file.getParentFile(), true, output_file, has_license,!has_license);
	}
	public boolean init() {
		((PrintingView)view).setPrintRemotely(false);
		return super.init();
	}
	protected void post_process() {
	  Porting.getPorting().OpenInDefaultApplication(output_file);
	}
	protected void post_cancel() {
	}

}
