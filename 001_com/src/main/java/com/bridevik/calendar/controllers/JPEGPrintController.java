/*
 * Exports the view's pages as a numbered series of JPEG images in a new folder, instead of sending
 * them to a printer. init refuses an existing folder, creates it and runs the view's pre-print
 * step. process renders each page into an enlarged bitmap until the view reports no more pages.
 * post_process and post_cancel tell the user the outcome.
 */
package com.bridevik.calendar.controllers;

import com.dordefen.shared.util.Debug;
import com.bridevik.calendar.main.BaseFrame;
import com.bridevik.calendar.main.PrintingView;
import com.bridevik.calendar.misc.ImagingGlue;
import com.bridevik.framework.utils.DebugFile;
import com.bridevik.output.printControlers.PrintController;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.io.File;

import javax.swing.JOptionPane;

public class JPEGPrintController extends PrintController {
    
    private final File output_folder;

    public JPEGPrintController(Component parent, BaseFrame frame, PrintingView view, File output_folder) {
        super(parent, frame, view);
        this.output_folder = output_folder;
    }
    
    protected boolean init() {
        // An existing folder makes init return false, so an earlier export is never written over.
        if (output_folder.exists())
            return false;
        output_folder.mkdirs();
        // Passes true as the license argument, where the printer controller passes its own flag.
        return view.prePrinting(parentFrame, true);
    }
    
    protected boolean process() {
        // Scales page units by about 4.17, so a 612 by 792 page becomes a 2550 by 3300 pixel
        // image.
        final double hd_multiplier = 500.0 / 120.0; 
        try {
            int index = 0;
            PageFormat p = view.getPageFormat(false, false);
            Dimension cur = new Dimension(
                    (int)(p.getWidth() * hd_multiplier), 
                    (int)(p.getHeight() * hd_multiplier));
            boolean done = false;
            for (int i = 0; !done; i++) {
                BufferedImage bi = new BufferedImage(cur.width, cur.height, BufferedImage.TYPE_INT_RGB);
                Graphics2D big = bi.createGraphics();
                // Scaling the graphics by the same factor lets the view draw in page units while
                // filling the larger bitmap.
                big.scale(hd_multiplier, hd_multiplier);
                // index is post-incremented, so page 0 is drawn while index becomes 1. The page
                // that returns NO_SUCH_PAGE is drawn but never saved.
                done = view.print(big, p, index++) == Printable.NO_SUCH_PAGE;
                if (!done) {
                    // Files are numbered from 1: a folder named Export gets Export_1.jpg for page
                    // 0.
                    File theFile = new DebugFile(output_folder, output_folder.getName() + "_" + (index) + ".jpg");
                    ImagingGlue.writeImageToJPEG(bi, theFile, 80);
                }
            }
            return !view.printingCanceled();
        } catch (Exception e) {
            Debug.debug(e);
            return false;
        }
    }
    
    protected void post_process() {
        JOptionPane.showMessageDialog(parent, "Export Complete: " + output_folder.getName() + ".");
    }
    
    protected void post_cancel() {
        JOptionPane.showMessageDialog(parent, "Export Cancelled.");
    }
}
