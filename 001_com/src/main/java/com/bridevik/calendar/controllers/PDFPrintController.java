/*
 * Exports the printing view as a PDF and, unless only a PDF is wanted, first saves a JPEG preview,
 * the project XML and marker files to the temp folder. process() drives a run: the optional
 * preview and XML output, then CreatePDF(). CreatePDF() renders the view's pages through
 * PDFWriter, lets process_result_file rework the result, and can stamp a preview copy into the
 * final file. DoImposition, mayBleed and drawMarksInProof are overridable hooks whose values feed
 * those steps. The static CreateVarData is a separate utility that builds a variable-data PDF from
 * a PDF and a text file chosen by the user.
 */
package com.bridevik.calendar.controllers;

import com.dordefen.shared.storage.MyFileFilter;
import com.dordefen.shared.util.Debug;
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
import com.bridevik.output.printControlers.UploadPrinting;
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

import javax.swing.JFrame;
import javax.swing.JOptionPane;

public class PDFPrintController extends PrintController {
  protected final BaseFrame frame;
  protected final boolean is_server_app;
  private final File output_folder;
  private final boolean just_pdf;
  protected final File output_file;
  private final boolean has_license;
  /**
   * On non-server runs this value becomes CreatePDF's showPreview argument, so true routes
   * rendering through the temp PDF and then stamping.
   */
  private final boolean hide_original;

  public PDFPrintController(Component parent, BaseFrame frame,
      PrintingView view, boolean is_server_app, File output_folder,
      boolean just_pdf, File output_file, boolean has_license, boolean hide_pdf) {
    super(parent, frame, view);
    this.frame = frame;
    this.output_folder = output_folder;
    this.is_server_app = is_server_app;
    this.just_pdf = just_pdf;
    this.output_file = output_file;
    this.has_license = has_license;
    this.hide_original = hide_pdf;
    // The view learns the just-PDF mode here, before init() or process() can run.
    view.setExportAsPDF(just_pdf);
  }

  /**
   * Hook: false here makes the page format come from view.getPageFormat without imposition.
   */
  public boolean DoImposition() {
    return false;
  }

  /**
   * Deletes the application's PDF file and the temp-temp PDF so output from an earlier run cannot
   * remain. On a server application showPreview is always false, whatever hide_original holds.
   */
  public void CreatePDF() throws Exception {
    frame.getApplication().GetPDFFileName().delete();
    Environment.fTempTempPDFFile.delete();
    CreatePDF(DoImposition(), output_file,
        frame.getApplication().IsServerApplication() ? false : hide_original);
  }

  public boolean drawMarksInProof() {
    return true;
  }

  public boolean mayBleed(){
    return true;
  }

  public void FinalMessage(Component parent, String id, String url) {
    UploadPrinting.sFinalMessage(parent, id, url);
  }

  public void CreatePDF(boolean doImposition, File pdfFileName, boolean showPreview)
      throws Exception {
    // With showPreview true, pages go to the temp PDF and only reach pdfFileName through stamping.
    // process_result_file sees whichever file was rendered, before any stamping.
    File pdfFile = (showPreview ? Environment.fTempPDFFile
        : pdfFileName);
    
    PageFormat p = view.getPageFormat(doImposition, mayBleed());
    float w = (float)p.getWidth();
    float h = (float)p.getHeight();
    int bleedVal = 0;
    // Bleed is added only when neither dimension equals P12X18. A page matching the P12X18 width
    // but not its height already fails the first != test, so it keeps bleedVal 0.
    if ((int) w != CalTemplate.P12X18.width  && (int) h != CalTemplate.P12X18.height) {
      bleedVal = SyncImage.kPrintBleed;
    }
    // Adapter that lets PDFWriter pull pages from the view one index at a time.
    Printable printable = new Printable() {
      public int print(java.awt.Graphics graphics, PageFormat pageFormat,
          int pageIndex) {
        return view.print(graphics, pageFormat, pageIndex);
      }
    };
    
    PDFWriter.createPDF( p, bleedVal, pdfFile, printable);
    
    process_result_file(pdfFile);

    // stamp the preview copy into the final file
    if (showPreview) {
      try {
        // The target size adds the bleed on both sides: with w = 600 and bleedVal = 9 the stamped
        // width is 618. The exception is logged and rethrown so process() reports it.
        PDFWriter.stampPDF(pdfFile, pdfFileName, w +(bleedVal+bleedVal), h + (bleedVal+bleedVal), bleedVal, drawMarksInProof());
      } catch (Exception e) {
        Debug.debug("Exception when trying to stamp pdf");
        Debug.debug(e);
        throw e;
      }

    }
  }

  @Override
  public void process_result_file(File f) {
    // FOR THE PLAYING CARDS BOX THE FINAL PDF MUST BE EVERY TIME DOUBLED
    if (frame.getProductID() == BridevikConstants.kProduct_Card_PlayingCardsBox.product_id) {
      // Runs only for the playing-cards box product, and then only when exporting just a PDF or
      // when a full deck is requested. A 3-page deck merged with generated file G yields 6 pages:
      // D1, G1, D2, G1, D3, G1.
      if (just_pdf || PrivateLabelManager.buildPlayingCardsFullDeck()) {
        FileOutputStream mergedStream = null;
        File out = null;
        try {
          PdfReader reader = new PdfReader(f.getPath());
          
          // each page of the full deck is followed by the first page of the generated file
          PdfReader deckReader = new PdfReader(PrivateLabelManager.getPlayingCardsFullDeck().getPath());
          int n = deckReader.getNumberOfPages();

          // The merged page size comes from the deck's first page, not from f.
          Rectangle psize = deckReader.getPageSize(1);
          Document document = new Document(new Rectangle((int) psize.width(),
              (int) psize.height()));
          // The merge goes to a temp file beside f. f is deleted and replaced only after
          // document.close() returns, so on failure f stays as rendered and the partial temp file
          // is removed.
          out = File.createTempFile("merged", ".pdf", f.getParentFile());
          mergedStream = new FileOutputStream(out);
          PdfWriter writer = PdfWriter.getInstance(document,
              mergedStream);
          document.open();
          PdfContentByte cb = writer.getDirectContent();
          int i = 0;
          // Imported once and reused as the template for every interleaved copy.
          PdfImportedPage imagePage = writer.getImportedPage(reader, 1);
          while (i < n) {
            document.newPage();
            i++;
            PdfImportedPage page = writer.getImportedPage(deckReader, i);
            cb.addTemplate(page, 0f, 0f);
           
       
            document.newPage();          
            cb.addTemplate(imagePage, 0f, 0f);      
          }
          document.close();
          f.delete();
          out.renameTo(f);
        } catch (Exception e) {
          Debug.debug("error is creating playting card deck " + e.getMessage());
          Debug.debug(e);
          if (mergedStream != null) {
            try {
              mergedStream.close();
            } catch (IOException e2) {
              Debug.debug(e2);
            }
          }
          if (out != null)
            out.delete();

        }
      }
    }

  }

  @Override
  public boolean init() {
    // Readiness is delegated to the view, which is given the license flag.
    return view.prePrinting(parentFrame, has_license);
  }

  private void createPreviewImage() throws Exception {
    // The JPEG comes from the view's preferred screen dump, requested with 0.5. The parent folders
    // are created before writing, since the application's JPEG path may not exist yet.
    BufferedImage bi = view.getScreenDump(view
        .getPrefferedScreenDumpIndex(), true, .5);
    File theFile = frame.getApplication().GetJPEGFileName();
    Debug.debug("run() theFile", theFile);
    Debug.debug("run() bi", bi);

    theFile.getParentFile().mkdirs();

    Imaging.writeImageToJPEG(bi, theFile);

  }

  @Override
  protected String getPrintInProgressMesage() {
    return "Preparing your print job";
  }

  @Override
  public boolean process() {

    // Any Throwable, including a rethrown XML write failure, is logged, shown in a dialog and
    // makes the result false. Otherwise the result is true unless the view reports cancellation.
    try {

      if (!just_pdf) {
        createPreviewImage();

        String xml = frame.getXML();

        BufferedWriter out = null;
        try {
          // A failed XML write is logged and ends the run before the marker and the PDF.
          out = new BufferedWriter(new FileWriter(frame.getApplication()
              .GetXMLFileName()));
          out.write(xml);
          out.close();

        } catch (IOException e) {
          Debug.debug(e);
          try {
            if (out != null)
              out.close();
          } catch (IOException e2) {
            Debug.debug(e2);
          }
          throw e;

        }
        // signify that the xml write were done
        BufferedWriter out1 = new BufferedWriter(new FileWriter(new DebugFile(Environment.fTempFolder,"UploadComplete.txt")));
        out1.write("digiflag");
        out1.close();

        // An empty file named after the window title is also created in the temp folder.
        File f = new DebugFile(Environment.fTempFolder,  frame.getWindowTitle());
        f.createNewFile();
      }

      CreatePDF();

      // This marker in the output folder is created only after CreatePDF() returned without an
      // exception.
      if (is_server_app) {
        // signify that the pdf write were done
        File aFile = new DebugFile(this.output_folder, "UploadComplete.txt");
        aFile.createNewFile();
      }

      view.postPrinting();
      boolean result = !view.printingCanceled();
      return result;
    } catch (Throwable e) {     
      Debug.debug(e);
      JOptionPane.showMessageDialog(parent, e.getMessage());      
      return false;
    }

  }

  protected boolean showCompleteMessage() {
    return true;
  }

  @Override
  protected void post_process() {
    JOptionPane.showMessageDialog(parent, "Export Complete: "
        + output_file.getName() + ".");
  }

  @Override
  protected void post_cancel() {
    JOptionPane.showMessageDialog(parent, "Export Cancelled.");
  }
  
  // duplicates the first page of a pdf once per line of a text file and draws each line on its page
  public final static void CreateVarData(JFrame frame){
    // Asks for the PDF first and the text file second. Both outputs, temp.pdf and var_data.pdf, go
    // into the PDF's folder, and any exception only prints its message before "finished" is
    // printed.
    File inVars = null;
    File inPfd = null;
 
    
    try{
    inPfd = MyFormats.openFile2(frame, new MyFileFilter("pdf"));
    inVars = MyFormats.openFile2(frame, new MyFileFilter("txt"));
    File outFPF = new File(inPfd.getParent(), "temp.pdf");  

    outFPF.delete();
    
      BufferedReader varDataReader = 
      new BufferedReader(new InputStreamReader(new FileInputStream(inVars)));
      //determine the number of pages to create
      int varDataLength = -1;
      // Counting starts at -1 because the final null read also increments. A 3-line file reads 3
      // strings plus null, which is 4 passes and gives 3; an empty file gives 0.
      String s = null;
      do{
        s = varDataReader.readLine();
        varDataLength++;
      } while (s!=null);
      
      varDataReader.close();
      
      //read the pdf
      PdfReader reader = new PdfReader(inPfd.getPath());
      Rectangle pageSize = reader.getPageSize(1);
      Document document = new Document(pageSize);
      //this will write to temp file
      outFPF.createNewFile();
      PdfWriter writer = 
           PdfWriter.getInstance(document, new FileOutputStream(outFPF));
      document.open();
      PdfContentByte cb = writer.getDirectContent();
      
      System.out.println("Creating base duplicated file");
      int i = 0;
      PdfImportedPage page;
      // temp.pdf receives page 1 of the source once per text line, so it has one page for each
      // line.
      while (i < varDataLength) {
         document.newPage();
         i++;
         page = writer.getImportedPage(reader, 1);
         cb.addTemplate(page, 1f, 0, 0, 1f, 0, 0);
      }
      document.close();
      
      //open up a 2nd file and write the var data to it
      File finaloutFPF = new File(inPfd.getParent(), "var_data.pdf"); 
     finaloutFPF.delete();
     // The second pass stamps over temp.pdf, with line k of the text going on page k.
     reader= new PdfReader(outFPF.getAbsolutePath());
     PdfStamper stamp = new PdfStamper(reader, 
       new FileOutputStream(finaloutFPF.getAbsolutePath()));     
     
    int pageNumber = 1;
     PdfContentByte under = stamp.getOverContent(pageNumber);

     System.out.println("adding var data");
     //writing the var data
  varDataReader = 
  new BufferedReader(new InputStreamReader(new FileInputStream(inVars)));
  boolean eof=false;  
  PdfTemplate tp;
  DLPdfGraphics2D g2d;
  while(!eof){
    String theText = varDataReader.readLine();
    
    //continue till we reach the end of the data
    if (theText == null) {
      eof = true;
      varDataReader.close();
      break;
    }
    // Each line gets its own page-sized template, drawn through a Graphics2D and added to that
    // page's over-content at the origin.
    tp = under.createTemplate(pageSize.width(), pageSize.height());
    g2d = DLPdfGraphics2D.createGraphics(tp,
           pageSize.width(), 
        pageSize.height());

    AffineTransform saveAT = g2d.getTransform();   
    

    FontRenderContext frc = g2d.getFontRenderContext();
    // The text is filled as a glyph outline at offset (192, 434), not written as PDF text. The
    // saved transform is restored before the template is placed.
    TextLayout tl = new TextLayout(theText, new Font("Ariel",0,12),frc);
    Shape theShape = tl.getOutline(null);

    g2d.setPaint(Color.black);
    g2d.translate(192, 434);    
    g2d.fill(theShape);
    
    g2d.setTransform(saveAT);
    
    under.addTemplate(tp,0,0);
    g2d.dispose();
  
    pageNumber++;
    under = stamp.getOverContent(pageNumber);
    
  }
  stamp.close();        
    } catch (Exception e) {      
      System.out.println(e.getMessage());
    }
    System.out.println("finished");
  }

}
