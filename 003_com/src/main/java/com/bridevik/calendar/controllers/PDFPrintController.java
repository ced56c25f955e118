/*
 * Exports the calendar view as a PDF file rather than sending it to a printer. process() runs the
 * export: unless just_pdf is set, it first writes a half-scale JPEG preview, the XML document and
 * marker files. CreatePDF() then clears old output and renders each page of the view through an
 * anonymous Printable into PDFWriter, after which process_result_file may build a playing-card
 * deck from the result. Subclasses can change the output through the overridable hooks
 * DoImposition, mayBleed and encryptPDF. The static CreateVarData is a separate tool that repeats
 * the first page of a chosen PDF once per line of a text file and stamps each line onto its own
 * page.
 */
package com.bridevik.calendar.controllers;

import com.dordefen.shared.storage.MyFileFilter;
import com.dordefen.shared.swing.SwingTools;
import com.dordefen.shared.util.Debug;
import com.bridevik.calendar.Messages;
import com.bridevik.calendar.main.BaseFrame;
import com.bridevik.calendar.main.PrintingView;
import com.bridevik.calendar.template.CalTemplate;
import com.bridevik.calendar.ui.SyncImage;
import com.bridevik.calendar.util.Environment;
import com.bridevik.calendar.util.MyFormats;
import com.bridevik.framework.utils.DebugFile;
import com.bridevik.framework.utils.PrivateLabelManager;
import com.bridevik.imaging.Imaging;
import com.bridevik.output.DLPdfGraphics2D;
import com.bridevik.output.PDFWriter;
import com.bridevik.output.printControlers.PrintController;
import com.bridevik.output.printControlers.delivery.DeliverOnline;
import com.bridevik.utils.BridevikConstants;
import com.lowagie.text.Document;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfImportedPage;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.PdfStamper;
import com.lowagie.text.pdf.PdfTemplate;
import com.lowagie.text.pdf.PdfWriter;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Shape;
import java.awt.font.FontRenderContext;
import java.awt.font.TextLayout;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

import javax.swing.JFrame;

public class PDFPrintController extends PrintController
{
  /**
   * Supplies the application file names, product ID, XML and window title used during a run.
   */
  protected final BaseFrame frame;
  /**
   * When true, an UploadComplete.txt marker is created in output_folder after the PDF is written.
   */
  protected final boolean   is_server_app;
  private final File        output_folder;
  /**
   * When true, the preview, XML and temp markers are skipped, and the playing-card deck is always
   * built for that product.
   */
  private final boolean     just_pdf;
  protected final File      output_file;
  
  private final boolean      has_license;

  public PDFPrintController( Component parent, BaseFrame frame, PrintingView view, boolean is_server_app, File output_folder, boolean just_pdf, File output_file, boolean has_license, boolean hide_pdf)
  {
    super(parent, frame.GetFrame(), view);
    this.frame = frame;
    this.output_folder = output_folder;
    this.is_server_app = is_server_app;
    this.just_pdf = just_pdf;
    this.output_file = output_file;
    this.has_license = has_license;
    // The view learns whether this is a PDF-only export at construction, before any printing call
    // reaches it.
    view.setExportAsPDF(just_pdf);

  }

  /**
   * Returns false here, so CreatePDF() asks the view for an unimposed page format; subclasses may
   * override it.
   */
  public boolean DoImposition()
  {
    return false;
  }
  
  /**
   * Deletes the application's PDF file and the temp PDF before rendering, so a failed run does not
   * leave an earlier PDF behind; the new PDF goes to output_file.
   */
  public void CreatePDF() throws Exception
  {
    frame.getApplication().getPDFFileName().delete();
    Environment.getTempPDFFile().delete();
    CreatePDF( DoImposition(), output_file, !frame.getApplication().isServerApplication() );
  }

  public boolean drawMarksInProof()
  {
    return true;
  }
  /**
   * Passed to view.getPageFormat so that the page format it returns allows for bleed.
   */
  public boolean mayBleed()
  {
    return true;
  }
  
  public void FinalMessage(Component txtParent, String aErrorMessage, String aErrorDialogMessage)
  {
    DeliverOnline.sFinalMessage(txtParent, aErrorMessage, aErrorDialogMessage);
  }
 

  /**
   * Passed to both PDFWriter.createPDF and generatePlayingCardsDeck, so an override affects the
   * main PDF and the deck alike.
   */
  protected boolean encryptPDF()
  {
    return false;
  }
	
  public void CreatePDF(boolean impose, File pdfFileName, boolean showPreview) throws Exception
  {
    File pdfFile = pdfFileName;

    PageFormat p = view.getPageFormat( impose, mayBleed() );
    float w = (float)p.getWidth();
    float h = (float)p.getHeight();
    // Bleed is added only when neither dimension equals the 12x18 template; for example, if the
    // width matches CalTemplate.P12X18.width but the height does not, the && fails and bleedVal is
    // 0.
    int bleedVal = (((int)w) != CalTemplate.P12X18.width && ((int)h) != CalTemplate.P12X18.height) ? SyncImage.kPrintBleed : 0;
    
    // Adapts the view to Printable so that PDFWriter can request each page by index with the
    // format chosen above.
    Printable printable = new Printable()
    {
      @SuppressWarnings("synthetic-access")
      public int print( Graphics graphics, PageFormat pageFormat, int pageIndex )
      {
        return view.print( graphics, pageFormat, pageIndex );
      }
    };
    
    PDFWriter.createPDF( p, bleedVal, pdfFile, printable, encryptPDF() );
    
    // Runs only after createPDF has returned, so post-processing reads the finished file.
    process_result_file( pdfFile );
  }

  @Override
  public void process_result_file( File f )
  {
    // Only the playing-cards box product is post-processed, and only for a PDF-only export or when
    // a full deck is requested; a deck failure is logged and swallowed, so the main PDF still
    // stands.
    if( frame.getProductID().intValue() == BridevikConstants.kProduct_Card_PlayingCardsBox.product_id )
      if( just_pdf || PrivateLabelManager.buildPlayingCardsFullDeck()  )
        try
        {
          PDFWriter.generatePlayingCardsDeck( f, PrivateLabelManager.getPlayingCardsFullDeck(), encryptPDF() );      
        }
        catch( Exception e )
        {
          Debug.debug("error is creating playting card deck " + e.getMessage()); //$NON-NLS-1$
          Debug.debug(e);
        }
  }
  
  /**
   * Returns the view's prePrinting answer, passing it the parent frame and the license flag.
   */
  public boolean init()
  {
    return view.prePrinting(parentFrame, has_license); 
  }
  
  /**
   * Renders the view's preferred page at half scale into the application's JPEG file, creating the
   * parent folders first so that the write has a folder to go into.
   */
  private void createPreviewImage() throws Exception
  {
    BufferedImage bi = view.getScreenDump(view.getPrefferedScreenDumpIndex(), true, 0.5);
    File theFile = frame.getApplication().getJPEGFileName();
    Debug.debug("run() theFile",theFile); //$NON-NLS-1$
    Debug.debug("run() bi",bi); //$NON-NLS-1$
    theFile.getParentFile().mkdirs();
    Imaging.writeImageToJPEG( bi, theFile );
  }
  
  @Override
  protected String getPrintInProgressMesage()
  {
    return Messages.getString("PDFPrintController.PRINT_IN_PROGRESS");
  }
  
  @Override
  public boolean process()
  {
    try
    {
      // The preview image, XML, temp-folder UploadComplete.txt (containing "digiflag") and the
      // empty file named after the window title are all written before the PDF. An XML write
      // failure is logged and ends the run before the marker and the PDF.
      if( !just_pdf )
      {
        createPreviewImage();

        String xml = frame.getXML();
        OutputStreamWriter out = null;
        try
        {
          FileOutputStream os = new FileOutputStream( frame.getApplication().getXMLFileName() );
          out = new OutputStreamWriter( os, "UTF8" ); //$NON-NLS-1$
          out.write( xml );
          out.flush();
          out.close();
        }
        catch( IOException e )
        {
          Debug.debug(e);
          try
          {
            if( out != null )
              out.close();
          }
          catch( IOException e2 )
          {
            Debug.debug(e2);
          }
          // Rethrows after closing the writer, so the outer catch reports the error and no PDF is
          // created.
          throw e;
        }
        
        BufferedWriter out1 = new BufferedWriter( new FileWriter( new DebugFile( Environment.getTempFolder(), "UploadComplete.txt" ) ) ); //$NON-NLS-1$
        out1.write( "digiflag" ); //$NON-NLS-1$
        out1.close();

        File f = new DebugFile( Environment.getTempFolder(), frame.getWindowTitle() );
        f.createNewFile();
      }
      
      CreatePDF();
      
      // This marker is created only after CreatePDF returns normally, so its presence follows a
      // completed PDF.
      if( is_server_app )
      {
        File aFile = new DebugFile( output_folder, "UploadComplete.txt" ); //$NON-NLS-1$
        aFile.createNewFile();
      }

      view.postPrinting();

      // Reports false if the user cancelled during printing, even though the files were already
      // written.
      return !view.printingCanceled();
    }
    catch( Throwable e )
    {
      // Any Throwable, including errors, is logged, shown to the user and turned into a false
      // result.
      Debug.debug(e);
      SwingTools.showMessageDialog( parent, e.getMessage() );
      return false;
    }
  }
  
  protected boolean showCompleteMessage()
  {
    return true;
  }
  
  @Override
  protected void post_process()
  {
    SwingTools.showMessageDialog(parent, Messages.getString("PDFPrintController.EXPORT_COMPLETED", output_file.getName()));
  }

  @Override
  protected void post_cancel()
  {
    SwingTools.showMessageDialog( parent, Messages.getString("PDFPrintController.EXPORT_CANCELED") );
  }
  
  /**
   * Asks for an input PDF and a text file, then writes temp.pdf and var_data.pdf next to the PDF;
   * exceptions are printed rather than thrown, and "finished" is printed either way.
   */
  public static final void CreateVarData(JFrame frame)
  {
    try
    {
      //get input pdf and variable data text file
      File inPfd = MyFormats.openFile2( frame,new MyFileFilter( "pdf" ) ); //$NON-NLS-1$
      File inVars = MyFormats.openFile2( frame, new MyFileFilter( "txt" ) ); //$NON-NLS-1$

      //create the temp pdf file
      File outFPF = new File( inPfd.getParent(), "temp.pdf" ); //$NON-NLS-1$
      outFPF.delete();
      
      //load the variable data
      BufferedReader varDataReader = new BufferedReader( new InputStreamReader( new FileInputStream( inVars ) ) );
      // Starts at -1 because the loop also counts the final null read: a 3-line file is read 4
      // times, giving 3.
      int varDataLength = -1;
      String s = null;
      try
      {
      do
      {
        s = varDataReader.readLine();
        varDataLength++;
      }
      while( s != null );
      }
      finally
      {
        varDataReader.close();
      }

      // we create a reader for a certain document
      PdfReader reader = new PdfReader( inPfd.getPath() );

      // Only the size and content of page 1 are used; any further input pages are ignored.
      Rectangle pageSize = reader.getPageSize( 1 );

      Document document = new Document( pageSize );

      //create our empty document while duplicating the pages of the input pdf
      outFPF.createNewFile();
      FileOutputStream baseOut = new FileOutputStream( outFPF );
      try
      {
      PdfWriter writer = PdfWriter.getInstance( document, baseOut );
      document.open();

      PdfContentByte cb = writer.getDirectContent();

      System.out.println( "Creating base duplicated file" ); //$NON-NLS-1$
      // Makes one copy of page 1 per text line at the identity transform, so page n pairs with
      // line n.
      for (int i=0; i < varDataLength; i++ ) 
      {
        document.newPage();
        PdfImportedPage page =  writer.getImportedPage( reader, 1 );
        cb.addTemplate( page, 1, 0, 0, 1, 0, 0 );
      }

      document.close();
      }
      finally
      {
        baseOut.close();
      }

      //stamp the loaded variable data onto the new pdf
      File finaloutFPF = new File( inPfd.getParent(), "var_data.pdf" ); //$NON-NLS-1$
      finaloutFPF.delete();
      // Reopens the duplicated temp.pdf so that the stamper draws over those pages.
      reader = new PdfReader( outFPF.getAbsolutePath() );
      FileOutputStream stampOut = new FileOutputStream( finaloutFPF.getAbsolutePath() );
      try
      {
      PdfStamper stamp = new PdfStamper( reader, stampOut );
      int pageNumber = 1; 
      PdfContentByte under = stamp.getOverContent( pageNumber );
      
      System.out.println( "adding var data" ); //$NON-NLS-1$
      varDataReader = new BufferedReader( new InputStreamReader( new FileInputStream( inVars ) ) );
      try
      {
      String theText;
      boolean eof = false;
      while( !eof )
      {
        theText = varDataReader.readLine();
        if( theText  == null )
        {
          eof = true;
          break;
        }
        // Each line gets its own full-page template, added to that page's over content.
        PdfTemplate tp = under.createTemplate( pageSize.getWidth(), pageSize.getHeight() );
        DLPdfGraphics2D g2d = DLPdfGraphics2D.createGraphics( tp, pageSize.getWidth(), pageSize.getHeight() );
        AffineTransform saveAT = g2d.getTransform();
        FontRenderContext frc = g2d.getFontRenderContext();           
        TextLayout tl = new TextLayout( theText, 
                                        new Font("Arial", Font.PLAIN, 12),  //$NON-NLS-1$
                                        frc);
              
        Shape theShape = tl.getOutline(null);
        g2d.setPaint(Color.black);
        // The text is filled as glyph outlines in 12 pt Arial at offset (192,434); the saved
        // transform is restored before the template is added.
        g2d.translate(192,434);
        g2d.fill(theShape);
        g2d.setTransform(saveAT);
        under.addTemplate( tp, 0, 0 );
        g2d.dispose();
        // Moves on to the next page so that line n+1 lands on page n+1.
        pageNumber++;
        under = stamp.getOverContent( pageNumber );
      }
      
      }
      finally
      {
        varDataReader.close();
      }
      stamp.close();
      }
      finally
      {
        stampOut.close();
      }
    }
    catch( Exception e )
    {
      System.out.println( e.getMessage() );
    }
    System.out.println( "finished" ); //$NON-NLS-1$
  }
}
