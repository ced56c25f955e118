/*
 * Drives an editable, printable card document. The public initCards overloads build a
 * CardsTemplate, then a Cards page manager, around this pane. Template, back and size changes come
 * from dialogs and are applied by command objects through doIt. Printing needs prePrinting first:
 * it fills fPrintPage, fPrintBleed, fAutoRotateOnPage, fPrinterPageLayout and fPrintingPaper.
 * print() reads them to choose sheets and passes through the PrintPage overloads that rotate,
 * center and clip each panel, and postPrinting resets them. Save and Open use a binary format that
 * starts with fSignature and a version number, and kTranslator with postRead handles the
 * settings-map form.
 */
package com.bridevik.calendar.main;

import Calendar.Alert;
import Calendar.CardsPrintingDialog;
import Calendar.SelectCardsDialog;

import com.dordefen.shared.storage.MySettingsTranslator;
import com.dordefen.shared.swing.SwingTools;
import com.dordefen.shared.util.Debug;
import com.dordefen.shared.util.MyMap;
import com.bridevik.calendar.Application;
import com.bridevik.calendar.Messages;
import com.bridevik.calendar.cards.CardInfo;
import com.bridevik.calendar.cards.CardsPrintLayout;
import com.bridevik.calendar.cards.CardsTemplate;
import com.bridevik.calendar.cards.FrameInfo;
import com.bridevik.calendar.commands.AddPostcardBackToCard;
import com.bridevik.calendar.commands.CardTemplateChanged;
import com.bridevik.calendar.commands.CardsChangedCommand;
import com.bridevik.calendar.dialogs.CardTemplateChooserDialog;
import com.bridevik.calendar.dialogs.CardsWizardInfo;
import com.bridevik.calendar.dialogs.ClipArtChooserDialog;
import com.bridevik.calendar.template.TemplateImage;
import com.bridevik.calendar.template.TemplateObjectVector;
import com.bridevik.calendar.ui.SyncImage;
import com.bridevik.calendar.util.CalDataInputStream;
import com.bridevik.calendar.util.CalDataOutputStream;
import com.bridevik.calendar.util.Environment;
import com.bridevik.calendar.util.Utils;
import com.bridevik.framework.utils.PrivateLabelManager;
import com.bridevik.output.DLPdfGraphics2D;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JFrame;

public class CardsCanvas extends DrawingPane {
	public static final int kNoBleed = -1;
    /**
     * Clip types for the six-argument PrintPage, used only when fPrintBleed is set. For a page w
     * wide and bleed b=10, kClipLeft grows the clip to x=-5 and width w+10, then shifts it to x=0,
     * so it covers 0..w+10: there is no bleed on the left and full bleed on the right. kClipRight
     * covers -10..w. kClipTop and kClipBottom do the same vertically. Any other type bleeds all
     * four sides.
     */
    public static final int kNoClip = 0;
    public static final int kClipLeft = 1;
    public static final int kClipRight = 2;
    public static final int kClipTop = 3;
    public static final int kClipBottom = 4;

    public static final int kEmptyPage = -1;
    public static final int kEndPrintingFlag = 0;

    /**
     * Save writes this string first with writeUTF, and Open rejects any file whose first string
     * differs.
     */
    final String fSignature = "NRAYpgi2002Mcr";

    /**
     * Copied from the template's page format in prePrinting. GetPrintingPaper dereferences it, so
     * it must not be called before prePrinting has run.
     */
    private Paper fPrintingPaper;
    /**
     * Side chosen in the printing dialog. PrintPage maps kCardFront to sheet 0 and kCardBack to
     * sheet 1, and print() uses kCardBothSides to allow two sheets.
     */
    private int fPrintPage;
    /**
     * True only when prePrinting skipped the dialog. Only then does PrintPage widen the clip by
     * the bleed and draw marks.
     */
    private boolean fPrintBleed;
    /**
     * True only after the dialog path in prePrinting. It lets PrintPage turn the card 90 degrees
     * to match the sheet.
     */
    private boolean fAutoRotateOnPage;

    /**
     * Set from the printing dialog and cleared by postPrinting. While it is non-null, local
     * non-PDF printing repeats the card at each layout location, and getActualPageFormat sizes the
     * paper from it.
     */
    private CardsPrintLayout fPrinterPageLayout;

    public CardsCanvas() {
    	super();
    	// Scale starts at 1.0, and getAsIcon and getScreenDump restore it after changing it
    	// temporarily.
    	fScale = 1.0;
    }

    /**
     * Builds the template from wizard choices before the shared setup, which creates the page
     * manager for this pane.
     */
    public void initCards(BaseWindow theWindow, CardsWizardInfo wizardInf) {
        fTheWindow = theWindow;
        GetEnvironment();

        fTheTemplate = new CardsTemplate(Environment.getImagesFolder(), this, wizardInf);
        initCards();
    }
    
    /**
     * Same as the wizard overload, but the template is built from a card type number.
     */
    public void initCards(BaseWindow theWindow, int cType) {
        fTheWindow = theWindow;
        GetEnvironment();

        fTheTemplate = new CardsTemplate(Environment.getImagesFolder(), this, cType);
        initCards();
    }

    private void initCards() {
        SetPrefereSize();
        fPageManager = new Cards(this);
        initDrawingPane(fTheWindow);

        GetWindow().BuildMonthMenu();
	}

    /* private background:	             */
    
	public void backgroundLocked(boolean locked) {
		((CardsTemplate)GetTemplate()).backgroundLocked(locked);
		DoUpdate();
	}

	/**
	 * Runs CardTemplateChanged with a null template map instead of a chooser result, then
	 * refreshes the page thumbnail.
	 */
	public void removeTemplate() {
        CardTemplateChanged command = new CardTemplateChanged(GetWindow(),
    														  this,
    														  (CardsTemplate)GetTemplate(),
    														  null);
        command.doIt();
		GetWindow().UpdatePageThumbnail();
	}

	public void AddPostcardBack() {

        // The chooser opens in the "Misc" subfolder of the cards template folder. The
        // postcard-back command runs only when the dialog ends with OK.
        ClipArtChooserDialog dialog = new ClipArtChooserDialog(GetFrame(),
        														   new File(Environment.getCardsTemplateFolder(),
        															 		"Misc"));

		dialog.setVisible(true);
		if (dialog.GetStatus() == Alert.kDoOK) {
			File newBack = dialog.getSelectedFile();
	        AddPostcardBackToCard  command = new AddPostcardBackToCard(GetWindow(),
	        														   this,
				 														   (CardsTemplate)GetTemplate(),
				 														   newBack);
	        command.doIt();
    		GetWindow().UpdatePageThumbnail();
		}
	}

	/**
	 * Walks up the parent chain recursively, so any depth counts. For dir=/t and file=/t/a/b.jpg,
	 * the parent /t/a does not match, so it recurses with /t/a, whose parent /t matches and gives
	 * true. It returns false once getParentFile reaches null at the root or when file is null; dir
	 * must be non-null.
	 */
	private boolean fileInSubDirectiry(File dir, File file) {
		if (file == null) {
			return false;
		}
		if (dir.equals(file.getParentFile())) {
			return true;
		} else {
			return fileInSubDirectiry(dir, file.getParentFile());
		}
	}

	/**
	 * Does nothing when the window has no current frame base. For a front frame, the chooser map
	 * is built from the base, a trader-card flag and the frame file, and is applied only if
	 * non-null. For a back frame, the frame file is added as the postcard back. Each applied
	 * change refreshes the thumbnail.
	 */
	public void TemplateChanged(FrameInfo frameInfo) {
        CardsFrame frame = (CardsFrame)GetWindow();
		File base = frame.getCurentCardFrameBase();
		if (base != null) {
			if (frameInfo.isFront()) {
				int cardType = ((CardsTemplate)GetTemplate()).getCardType();
				Map templateMap = com.bridevik.calendar.dialogs.CardTemplateChooserDialog.getResultMap(base,
																	   								   cardType == CardsWizardInfo.kTraderCard, 
																	   								   frameInfo.getFrame());
				if (templateMap != null) {
		            CardTemplateChanged command = new CardTemplateChanged(GetWindow(),
		            													  this,
		             													  (CardsTemplate)GetTemplate(),
		             													  templateMap);
		            command.doIt();
		    		GetWindow().UpdatePageThumbnail();
				}
			} else {
	        	AddPostcardBackToCard command = new AddPostcardBackToCard(GetWindow(),
						  													  this,
						  													  (CardsTemplate)GetTemplate(),
						  													  frameInfo.getFrame());
				command.doIt();
				GetWindow().UpdatePageThumbnail();
			}
		}
	}
	
	
	public void TemplateChanged() {
		CardInfo cardInfo = ((CardsTemplate)GetTemplate()).getCardInfo();
        boolean landscape = !((CardsTemplate)GetTemplate()).isVertical();

        // Preselects in the chooser the first template image that lies anywhere under the cards
        // template folder. It stays null when no image qualifies.
        File current = null;
        List list = GetTemplate().GetAllImageFiles();
        for (int i = 0; i < list.size(); i++) {
        	if (fileInSubDirectiry(Environment.getCardsTemplateFolder(), (File)list.get(i))) {
        		current = (File)list.get(i);
        		break;
        	}
        }

		Map templateMap = GetCardTemplateChooser(GetFrame(),
											  	 cardInfo,
											  	 landscape,
											  	 current);
		
		if (templateMap != null) {
            CardTemplateChanged command = new CardTemplateChanged(GetWindow(),
            													  this,
             													  (CardsTemplate)GetTemplate(),
             													  templateMap);
            command.doIt();
		}
	}
	

	/**
	 * Trader cards browse their own template folder and all other types use the cards folder. The
	 * method returns null unless the dialog ends with OK, and the dialog is disposed in either
	 * case before the short pause.
	 */
	public static Map GetCardTemplateChooser(JFrame frame,
										 	 CardInfo cardInfo,
										 	 boolean landscape,
										 	 File current) {
		
		Map result = null;
        File baseFolder = (cardInfo.getCardTypeID() == CardsWizardInfo.kTraderCard ? Environment.getTraderCardsTemplateFolder() : Environment.getCardsTemplateFolder());

        CardTemplateChooserDialog dialog = new CardTemplateChooserDialog(frame,
										        						 baseFolder,
										        						 cardInfo,
										        						 landscape,
										        						 current);

		dialog.setVisible(true);
		if (dialog.GetStatus() == Alert.kDoOK) {
			result = dialog.getResultMap();
		}
		dialog.dispose();
		Utils.brief_pause();
		
        return result;
	}

    /* private background end.	          */
	public void PrefChanged() {
		// The template's page type string is parsed as the card type. The size-change command runs
		// only on OK and only when the chosen type differs from the current one.
		int currentSize = Utils.String2Num(fTheTemplate.GetPageType());
		SelectCardsDialog dialog = new SelectCardsDialog(GetFrame(),
													   currentSize,
													   false,
													   false);

		dialog.setVisible(true);

		if (dialog.GetStatus() == Alert.kDoOK) {
			int newSize = dialog.getCardType();
			if (newSize != currentSize) {
				CardsChangedCommand cmd = new CardsChangedCommand(GetWindow(), 
											 this,
											 GetTemplate(),
											 currentSize, 
											 newSize);
				cmd.doIt();
			}
		}
		dialog.dispose();
		Utils.brief_pause();
	}

    @Override
    public int PagesInJob() {
        return 4;
    }

    /**
     * Flips the flag that controls whether DrawPrintBorders runs, and returns the new state.
     */
    public boolean ToggleShowEdgeMode() {
        fShowPrintBorders = !fShowPrintBorders;
        return fShowPrintBorders;
    }

    @Override
    protected void maskNonPrintableArea(Graphics g) {
    	// Masks only when the private-label gap is positive. For a 500x700 page and a gap of 18,
    	// the printable rectangle becomes (18,18,464,664) and the band outside it is masked.
    	int printableGap = PrivateLabelManager.getNonPribtableFrameValue();
        if (printableGap > 0) {
        	Dimension d = fTheTemplate.GetPageSize();
        	Rectangle r = new Rectangle(d);
        	r.grow(-printableGap, -printableGap);
        	maskNonPrintableArea(g, d, r);
        }
    }

    @Override
    protected void DrawPrintBorders(Graphics g) {
        // The stroke is saved and restored so the border stroke does not carry over to later
        // drawing. The inset is a fixed 18 units on every side: 500x700 gives a rectangle at
        // (18,18) sized 464x664.
        Stroke stroke = ((Graphics2D) g).getStroke();
        g.setColor(Color.lightGray);
        ((Graphics2D) g).setStroke(GetPrintBordersStroke());
        Rectangle bounds = new Rectangle(fTheTemplate.GetPageSize());
        bounds.grow(-18, -18);
        g.drawRect(bounds.x, bounds.y, bounds.width, bounds.height);
        ((Graphics2D) g).setStroke(stroke);
    }

	/**
	 * The copy is detached from the window. If cloning throws, this same instance is returned, so
	 * callers may receive the original rather than a copy.
	 */
	public PrintingView makeCopy() {
		CardsCanvas result;
		
        try {
			result = (CardsCanvas)doClone();
			result.fTheWindow = null;
		} catch (Exception e) {
			Debug.debug(e);
			result = this;
		}
		return result;
	}
    /*
     *  Overwrite
     */
    @Override
    public DrawingPane myclone(){
    	// Print state is copied by assignment, so the layout and paper objects are shared with the
    	// source. The page manager is cloned against the new canvas so it points at the copy.
    	CardsCanvas result = new CardsCanvas();

    	result.imitate(this);
    	
    	result.fAutoRotateOnPage = fAutoRotateOnPage;
    	result.fPrintBleed = fPrintBleed;
    	
    	result.fPrinterPageLayout = fPrinterPageLayout;
    	result.fPrintingPaper = fPrintingPaper;
    	result.fPrintPage = fPrintPage;
    	result.fPageManager = fPageManager.doClone(result);

    	return result;
    }

    /*
     *  Overwrite
     */
    @Override
    protected Object doClone() throws Exception {
    	CardsCanvas result = (CardsCanvas)myclone();
    	
    	// A template clone is added for the copy. The page manager that myclone set is replaced by
    	// a second clone made after the copy's template is assigned.
    	result.fTheTemplate = (CardsTemplate)fTheTemplate.doClone(result);
    	result.fPageManager = fPageManager.doClone(result);

		return result;
	}

	public Printable getPrintable() {
		return this;
	}

	/**
	 * Returns false only when the user cancels the dialog, leaving fPrinting unchanged. The dialog
	 * is shown only with UI, local printing and no PDF export. Otherwise printing uses bleed and
	 * no auto-rotation, and fPrinterPageLayout keeps whatever value it already had. On success
	 * drawing is suspended (fCanDraw false) until postPrinting.
	 */
	public synchronized boolean prePrinting(JFrame parent, boolean fullPrinting) {
		fPrintingCanceled = false;

		fPrintingIsLocal = !getPrintRemotely();

		if (Application.showUI() && fPrintingIsLocal && !getExportAsPDF()) {
			CardsPrintingDialog dialog = new CardsPrintingDialog(parent,
												  				 ((CardsTemplate)GetTemplate()).getCardInfo());

			dialog.setVisible(true);
			if (dialog.GetStatus() == Alert.kDoCancel) {
				dialog.dispose();
				return false;
			}

	        fPrintPage = dialog.GetPriningType();
	        fPrintBleed = false;
	        fAutoRotateOnPage = true;
       
	        fPrinterPageLayout = dialog.GetCardsPrintLayout();
	        dialog.dispose();

			Utils.brief_pause();
		} else {
	        fPrintBleed = true;
	        fAutoRotateOnPage = false;
		}

        fPrintingPaper = GetTemplate().GetPageFormat().getPaper();
        fCanDraw = false;
        fPrinting = true;
        return true;
    }

    public int getActualPageCount(){
    	return 3;
    }

    public Paper GetPrintingPaper() {
        // Returns a clone so that setPaper callers in print() never share the stored object.
        return (Paper)fPrintingPaper.clone();
    }

    /**
     * print() sets fPrinting to false at the start of every call and back to true only after
     * drawing a page. After the final NO_SUCH_PAGE call it is false, so this restores drawing,
     * turns bleed off and drops the layout. It returns fPrinting so the caller can tell whether
     * the job had stopped.
     */
    public boolean postPrinting() {
        if (!fPrinting) {
            fCanDraw = true;
            GetTemplate().SetBleedOption(false);
            fPrinterPageLayout = null;
		}

        return fPrinting;
    }

	@Override
	void PrintPage(Graphics g, int pageIndex, boolean localPrintin) {

	}

	void PrintPage(Graphics g, int pageIndex, boolean drawMarks, Dimension pageSize, int clipType, int bleedSize) {
        // The page manager is moved to and rebuilds the requested page before anything is drawn.
        fPageManager.GoToPage(pageIndex);
        fPageManager.BuildPage();

        // For local printing to anything but the PDF graphics, the page's image objects are
        // scanned (GetEllemnt with 2, from index 1 until null). Any .png or .gif extension,
        // case-insensitive, triggers raster output. A name with no dot is compared as a whole,
        // since lastIndexOf returns -1.
        if (fPrintingIsLocal && !(g instanceof DLPdfGraphics2D)) {
			TemplateObjectVector tov = GetTemplate().GetPageTemplates(pageIndex);	
	   		int index = 1;
			TemplateImage to = (TemplateImage)tov.GetEllemnt(2, index++);
			boolean hasTranparancy = false;
			while (to != null) {
				String fileName = to.GetImagePath().getName();
				String fileType = fileName.substring(fileName.lastIndexOf(".") + 1);
				if (fileType.equalsIgnoreCase("png") || fileType.equalsIgnoreCase("gif")) {
					hasTranparancy = true;
					break;
				}
				
				to = (TemplateImage)tov.GetEllemnt(2, index++);
			}
		
			if (hasTranparancy) {
				// The whole page is rendered at scale 5.0 and stretched onto pageSize. The method
				// then returns early, so the clip, bleed and crop marks below are skipped on this
				// path.
				BufferedImage bi = getScreenDump(pageIndex, false, 5.0);
				g.drawImage(bi, 0, 0, pageSize.width, pageSize.height, 0, 0, bi.getWidth(), bi.getHeight(), null);			
				if (!Registration.IsRegistered(1, 1)) {
					BaseFrame.DrawProofTag((Graphics2D)g, new Font("Ariel", Font.PLAIN, 72));
				}
				return;
			}
		}		

        // The caller's clip is restored at the end so that the next panel of the same sheet can
        // set its own.
        Rectangle svClip = g.getClipBounds();
        Rectangle newClip = new Rectangle(pageSize);

        if (fPrintBleed) {
	        switch (clipType) {
		        case kClipLeft:
		            newClip.grow(bleedSize / 2, bleedSize);
		            newClip.x += bleedSize / 2;
		        break;
		        case kClipRight:
		            newClip.grow(bleedSize / 2, bleedSize);
		            newClip.x -= bleedSize / 2;
		        break;
		        case kClipTop:
		            newClip.grow(bleedSize, bleedSize / 2);
		            newClip.y += bleedSize / 2;
		        break;
		        case kClipBottom:
		            newClip.grow(bleedSize, bleedSize / 2);
		            newClip.y -= bleedSize / 2;
		        break;
		        default:
		            newClip.grow(bleedSize, bleedSize);
		        break;
	        }
        }

        g.setClip(newClip);
        paintComponent(g, true);
        
        Debug.debug("fPrintingIsLocal", (fPrintingIsLocal));
        if (fPrintingIsLocal && !Registration.IsRegistered(1, 1))
        	BaseFrame.DrawProofTag((Graphics2D)g, new Font("Ariel", Font.PLAIN, 72));

        if (drawMarks && fPrintBleed)
            DrawMarks(g, new Rectangle(pageSize), false);

        g.setClip(svClip);
    }

	/**
	 * A square counts as not vertical, so bothSameOrientation treats a square as matching any
	 * landscape size.
	 */
	private boolean isVertical(Dimension d) {
		return (d.width < d.height);
	}
	
	private boolean bothSameOrientation(Dimension d1, Dimension d2) {
		return (isVertical(d1) && isVertical(d2)) ||
			   (!isVertical(d1) && !isVertical(d2));		
	}
	
	void PrintPage(Graphics g, Dimension pageSize, int pageIndex, boolean drawMarks, int bleedSize) {
        // For local printing with a single side chosen, the sheet index is ignored: front always
        // prints sheet 0 and back always prints sheet 1. Remote, PDF and both-sides jobs use
        // pageIndex directly.
        int realPage = pageIndex;
        if (fPrintingIsLocal && (fPrintPage == CardsPrintingDialog.kCardFront)) {
            realPage = 0;
        } else if (fPrintingIsLocal && (fPrintPage == CardsPrintingDialog.kCardBack)) {
            realPage = 1;
        }

		Dimension cardSize = ((CardsTemplate)GetTemplate()).GetPageSize(false);
		Dimension actualPageSize = new Dimension(pageSize);
		
        if (CardsTemplate.isPostCard(Utils.String2Num(fTheTemplate.GetPageType()))) {
			// translate(0,H) and then rotate(-PI/2) map the card point (x,y) to (y, H-x), and the
			// width and height of the sheet are swapped. For a 612x792 sheet and a 432x288 card,
			// the orientations differ, so the usable size becomes 792x612 and the card is centered
			// at (180,162).
			if (fAutoRotateOnPage && !bothSameOrientation(cardSize, pageSize)) {
				g.translate(0, pageSize.height);
				Debug.debug("PrintPage rotating");
				((Graphics2D)g).rotate(-Math.PI / 2);
				actualPageSize = new Dimension(pageSize.height, pageSize.width);
			}

			g.translate((actualPageSize.width - cardSize.width) / 2, (actualPageSize.height - cardSize.height) / 2);
			PrintPage(g, realPage, drawMarks, cardSize, kNoClip, bleedSize);
        } else {
        	// Folded cards print two panels per sheet. A vertical 300x400 panel gives a 600x400
        	// area with the panels side by side, and a landscape panel stacks them vertically.
        	Dimension printedCardSize =
	        					CardsTemplate.isVertical(cardSize) ?
	        					new Dimension(cardSize.width * 2, cardSize.height) :
			        			new Dimension(cardSize.width, cardSize.height * 2);

			if (fAutoRotateOnPage && !bothSameOrientation(printedCardSize, pageSize)) {
				g.translate(0, pageSize.height);
				Debug.debug("PrintPage rotating");
				((Graphics2D)g).rotate(-Math.PI / 2);
				actualPageSize = new Dimension(pageSize.height, pageSize.width);
			}

            if (realPage == 0) {
            	// Pages 2 and 0 side by side on one sheet, the horizontal layout rotates page 2
	            g.translate((actualPageSize.width - printedCardSize.width) / 2, (actualPageSize.height - printedCardSize.height) / 2);
        		if (CardsTemplate.isVertical(cardSize)) {
		            // Page 2 takes the left half with its right edge clipped at the fold, and page
		            // 0 takes the right half with its left edge clipped there. The extra marks sit
		            // at the top and bottom ends of the fold.
		            PrintPage(g, 2, false, cardSize, kClipRight, bleedSize);
		            g.translate(cardSize.width, 0);
		            PrintPage(g, 0, false, cardSize, kClipLeft, bleedSize);
		            g.translate(-cardSize.width, 0);
		            if (drawMarks) {
		        		DrawMarks(g, new Rectangle(printedCardSize), false);
		        		DrawMark(g, new Point(cardSize.width, 0), 1);
		        		DrawMark(g, new Point(cardSize.width, cardSize.height), 3);
		        	}
		        } else {
		            // Translating by (w,h) and rotating by PI maps page 2's (x,y) to (w-x, h-y),
		            // so its unbled top edge lands on the fold at y=h. Page 0 is drawn from y=h,
		            // and its unbled top edge meets the same line. Each translation and rotation
		            // is undone right after use.
		            g.translate(cardSize.width, cardSize.height);
		            Debug.debug("PrintPage rotating");
		            ((Graphics2D)g).rotate(Math.PI);
		            PrintPage(g, 2, false, cardSize, kClipTop, bleedSize);
		            Debug.debug("PrintPage rotating");
		            ((Graphics2D)g).rotate(-Math.PI);
		            g.translate(-cardSize.width, -cardSize.height);
		            g.translate(0, cardSize.height);
		            PrintPage(g, 0, false, cardSize, kClipTop, bleedSize);
		            g.translate(0, -cardSize.height);
		            if (drawMarks) {
		        		DrawMarks(g, new Rectangle(printedCardSize), false);
		            	DrawMark(g, new Point(0, cardSize.height), 2);
		            	DrawMark(g, new Point(cardSize.width, cardSize.height), 4);
		            }  					        
		        }
        	} else {
	            // Any other sheet draws page 1 once across the whole two-panel area, with bleed on
	            // all sides.
	            g.translate((actualPageSize.width - printedCardSize.width) / 2, (actualPageSize.height - printedCardSize.height) / 2);
	            PrintPage(g, 1, drawMarks, printedCardSize, kNoClip, bleedSize);
        	}
        }
    }

	public int print(Graphics g, PageFormat pageFormat, int pageIndex) {
        int result = Printable.NO_SUCH_PAGE;
        // Stays false unless a page is drawn in this call. postPrinting depends on this.
        fPrinting = false;
        
        boolean drawMarks = false;
        // PDF output is shifted by the print bleed, and crop marks are requested only when that
        // bleed is positive and the private label enables them.
        if (g instanceof DLPdfGraphics2D) {
        	g.translate(SyncImage.kPrintBleed ,SyncImage.kPrintBleed);
        	if (SyncImage.kPrintBleed > 0) {
        		drawMarks = PrivateLabelManager.getDrawCropMarksForCards();
        	}
        }
		if (!UpdateProgressMonitor(pageIndex)) {
			// Single-sided documents print only index 0. Otherwise remote jobs, local PDF export
			// and local both-sides jobs accept indexes 0 and 1, and a local single-side job
			// accepts only 0. Any other index returns NO_SUCH_PAGE, which ends the job.
			boolean singleSide = Math.abs(GetTemplate().GetTemplateDocType()) == 1;

			if ((singleSide && pageIndex == 0) ||
				(!singleSide && 
				 ((pageIndex < 2 && !fPrintingIsLocal) ||
				  (fPrintingIsLocal && getExportAsPDF() && pageIndex < 2) ||
				  (fPrintingIsLocal && fPrintPage == CardsPrintingDialog.kCardBothSides && pageIndex < 2) || 
				  (fPrintingIsLocal && fPrintPage != CardsPrintingDialog.kCardBothSides && pageIndex < 1)))) {
		        AffineTransform saveAT = ((Graphics2D)g).getTransform();
		
                // The stored paper is applied only to remote jobs and to local PDF output. A local
                // printer keeps the page format it was given.
                if (fPrintingIsLocal) {
                	if (g instanceof DLPdfGraphics2D) {
                		pageFormat.setPaper(GetPrintingPaper());
                	}
                } else {
                	pageFormat.setPaper(GetPrintingPaper());
                }
		
                if (fPrintingIsLocal && fPrinterPageLayout != null && !(g instanceof DLPdfGraphics2D)) {
		            // Repeats the card at every location of the print layout. This path needs
		            // fPrinterPageLayout from prePrinting's dialog; without the dialog (no UI) the
		            // page is printed at the page format's size below. Transform and clip are saved
		            // and restored per location so offsets do not add up.
		            int locations = fPrinterPageLayout.getNumberOfLayouts();
		            for (int i = 0; i < locations; ++ i) {
		                AffineTransform sAT = ((Graphics2D)g).getTransform();
		                Shape shape = g.getClip();
		
		                Rectangle layout = fPrinterPageLayout.getLocation(i);
		                g.translate(layout.x, layout.y);
		                g.setClip(0, 0, layout.width, layout.height);
		
		                PrintPage(g, layout.getSize(), pageIndex, drawMarks, fPrinterPageLayout.getBleed());
		
		                ((Graphics2D)g).setTransform(sAT);
		                g.setClip(shape);
		            }
                } else {
                	// Without a layout, the card is fitted to the page format's size truncated to
                	// whole units, using the PDF bleed.
                	Dimension pritnPageSize = new Dimension((int)pageFormat.getWidth(), (int)pageFormat.getHeight());
                	PrintPage(g, pritnPageSize, pageIndex, drawMarks, SyncImage.kPrintBleed);                	
                }
		
		        ((Graphics2D)g).setTransform(saveAT);
		        fPrinting = true;
		        result = Printable.PAGE_EXISTS;
			}
		} else {
			// A true result from UpdateProgressMonitor is treated as a cancel: the flag is set and
			// no page is reported.
			fPrintingCanceled = true;
			fPrinting = false;
			result = Printable.NO_SUCH_PAGE;
		}

        return result;
	}

	public int getPrefferedScreenDumpIndex() {
		return 0;
	}

	public Icon getAsIcon(Dimension d, int page, boolean doFrame) {
		ImageIcon result = null;
		/* Show Queen Of Spades */
		CardInfo cardInfo = ((CardsTemplate)GetTemplate()).getCardInfo();
		// Playing cards show a fixed resource image instead of a render. It is scaled to a height
		// of d.width, with the width following the aspect ratio.
		if (cardInfo.getCardTypeID() == CardsWizardInfo.kPlayingCard) {
    		Image img = getToolkit().getImage("resource/queen_spades.jpg");
			img = img.getScaledInstance(-1, d.width, Image.SCALE_FAST );
			result = new ImageIcon(img);	
		} else {
			fForceImages = true;
	        fPageManager.GoToPage(page);
	        fPageManager.BuildPage();

	        Dimension pageSize = GetPageSize();
	        int w = pageSize.width;
	        int h = pageSize.height;
			Dimension localD = new Dimension(d);
	        // The page is fitted into d while keeping its aspect ratio. For a 600x400 page and
	        // d=120x120, the size becomes 120x80 with scale 80/400=0.2. For a 400x600 page it
	        // becomes 80x120 with scale 120/600=0.2.
	        if (w > h) {
	            localD.height = (int)((float)localD.width * h / w);
	        } else {
	            localD.width = (int)((float)localD.height * w / h);
	        }

	        double saveSacle = GetScale();
	        double scale = (double)localD.height / h;
	        SetScale(scale);
	
	        BufferedImage bi = new BufferedImage(localD.width, localD.height, BufferedImage.TYPE_INT_RGB);
	        Graphics2D big = bi.createGraphics();
	        big.setClip(0, 0, w, h);
	        paintComponent(big, false);
	
	        if (doFrame) {
		        Rectangle bounds = getBounds();
		        big.setColor(Color.black);
		        big.setClip(0, 0, bounds.width + 1, bounds.height + 1);
		        big.drawRect(0, 0, bounds.width - 1, bounds.height - 1);
	        }
	
	        // The scale and fForceImages are restored, but the page manager stays on the page that
	        // was rendered.
	        SetScale(saveSacle);
	
	        fForceImages = false;
	
	        result = new ImageIcon(bi);
		}
		
        return result;
	}

	/**
	 * fForceImages is set while rendering. The image size is read from the pane bounds after the
	 * new scale is applied, and the old scale is restored afterwards. PrintPage calls this at 5.0
	 * for pages with transparent images.
	 */
	public BufferedImage getScreenDump(int page, boolean doFrame, double useScale) {
		fForceImages = true;
		fPageManager.GoToPage(page);
        fPageManager.BuildPage();

        double scale = GetScale();
        SetScale(useScale);

        int w = getBounds().width;
        int h = getBounds().height;

        BufferedImage bi = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D big = bi.createGraphics();
        paintComponent(big, false);

        if (doFrame) {
	        Rectangle bounds = getBounds();
	        big.setColor(Color.black);
	        big.drawRect(0, 0, bounds.width - 1, bounds.height - 1);
        }

        SetScale(scale);

        fForceImages = false;

        return bi;
	}
	
	@Override
	public String getPaneType() {
		return new String("Cards");
	}
	
	/**
	 * Only the pane type, the template and the visible page are stored. decode cannot hand the
	 * page to the canvas it creates, so it parks it in the static field below for postRead.
	 */
	public static MySettingsTranslator kTranslator = new MySettingsTranslator() {
		public String getSignature() {
			return "CardsCanvas";
		}
	
		public boolean canEncode(Object o) {
			return (o instanceof CardsCanvas);
		}
	
		public Map encode(Object o) {
			MyMap props = new MyMap();

			CardsCanvas canvas = (CardsCanvas)o;
			
			props.put("fFileType", canvas.getPaneType());
			props.put("fTheTemplate", canvas.fTheTemplate);
			props.put("visiablePage", canvas.fPageManager.GetVisibalePage());

			return props;
		}
	
		public Object decode(MyMap map) {
			CardsCanvas canvas = new CardsCanvas();

			canvas.fTheTemplate = (CardsTemplate)map.get("fTheTemplate");		
			tempVisiablePage = map.get("visiablePage", 0);
				
			return canvas;
		}
	};
	/**
	 * Holds the visible page from the last decode until postRead returns it. Two decodes before
	 * one postRead would overwrite the first value, and a map without the key gives 0.
	 */
	private static int tempVisiablePage;

	@Override
	public void getImageList(Vector fileList) {
		fTheTemplate.getImageList(fileList);
	}	

	/*
	 *  Overwrite
	 */
	@Override
	public int postRead(Map fileMap, DrawingPane dp) {
		// Adopts the template of the pane passed in, lets it finish reading against this canvas,
		// and returns the visible page saved by decode.
		fTheTemplate = dp.GetTemplate();
		fTheTemplate.postRead(fileMap, this);
		return tempVisiablePage;
	}

    @Override
    public File Save(File fileName) {
        Cursor theCursor = getCursor();
        FileOutputStream file = null;
        try {
            setCursor(new Cursor(Cursor.WAIT_CURSOR));

            File finalFile = fileName;
            File tempFile = fileName;

            file = new FileOutputStream(tempFile);
            // Uses a 128 KiB buffer. Open reads the fields in the same order up to the template,
            // but not the trailing visible-page number.
            CalDataOutputStream stream = new CalDataOutputStream(new BufferedOutputStream(file, 131072));

            stream.writeUTF(fSignature);
            stream.writeInt(V13);

            fTheTemplate.Save(stream);
            stream.writeInt(fPageManager.GetVisibalePage());
            stream.flush();
            file.close();
            setCursor(theCursor);

            stream.close();
            stream = null;
            file = null;
        } catch (Throwable e) {
        	// Any failure, including Errors, closes the stream and repeats the same write once. If
        	// the retry also fails, a message is shown, the cursor is restored and null is
        	// returned, while success returns fileName.
        	Debug.debug(e);
        	closeQuietly(file);
        	// Try Again
            try {
                setCursor(new Cursor(Cursor.WAIT_CURSOR));

                File finalFile = fileName;
                File tempFile = fileName;

                file = new FileOutputStream(tempFile);
                CalDataOutputStream stream = new CalDataOutputStream(new BufferedOutputStream(file, 131072));

                stream.writeUTF(fSignature);
                stream.writeInt(V13);

                fTheTemplate.Save(stream);
                stream.writeInt(fPageManager.GetVisibalePage());
                stream.flush();
                file.close();
                setCursor(theCursor);

                stream.close();
                stream = null;
                file = null;
            } catch (Exception e1) {
            	Debug.debug(e1);
            	closeQuietly(file);
        
	            String msg = Messages.getWrappedString("CardsCanvas.WRITE_ERROR") + "\n\n" +
						     Messages.getWrappedString("CardsCanvas.ERR_TEXT_1", e1.getMessage()) + "\n\n" +
			      			 Messages.getWrappedString("CardsCanvas.ERR_TEXT_2") + "\n\n" +
			      			 Messages.getWrappedString("CardsCanvas.ERR_TEXT_3") + "\n\n" +
		      			     Messages.getWrappedString("CardsCanvas.ERR_TEXT_7") + "\n\n";
	            SwingTools.showMessageDialog(this, msg);
	            setCursor(theCursor);
	            return null;
            }
        }
		return fileName;
    }

    @Override
    public File Open(File fileName) {
        Cursor theCursor = getCursor();
        File result = null;
		// Drawing is suspended during the read and re-enabled after both the success path and the
		// IOException path.
		fCanDraw = false;
		FileInputStream file = null;
        try {
            setCursor(new Cursor(Cursor.WAIT_CURSOR));

			file = new FileInputStream(fileName);
			CalDataInputStream stream = new CalDataInputStream(new BufferedInputStream(file, 131072));

			String fileSignature = stream.readUTF();
			if (fSignature.equals(fileSignature)) {
            	int version = stream.readInt();

            	// The stored version lets the template read older layouts. After loading, the view
            	// always returns to page 0.
            	fTheTemplate.Read(stream, version);

            	file.close();

		        GetWindow().BuildMonthMenu();
       			SetPrefereSize();

       			GoToPage(0);
				GetWindow().updateMonthChoice(0); 

				setCursor(theCursor);
	        	UpdateMenus();

	            stream.close();
	            stream = null;
	            file = null;

				result = fileName;
			} else {
				SwingTools.showMessageDialog(this, Messages.getString("CardsCanvas.FILE_TYPE_ERR0R", fileName));
			    file.close();
				setCursor(theCursor);
            	UpdateMenus();
				result = null;
			}
        } catch(IOException e) {
			Debug.debug(e);
			closeQuietly(file);
        	SwingTools.showMessageDialog(this, Messages.getString("CardsCanvas.FILE_OPEN_ERR0R", e.getMessage()));
			setCursor(theCursor);
			result = null;
        }
		fCanDraw = true;

		return result;
    }
    
	public boolean growsForBleed(boolean doImposition, boolean mightBleed) {
        return true;
	}

	/**
	 * Both flags are ignored, and the template's format is returned as is.
	 */
	public PageFormat getPageFormat(boolean doImposition, boolean mightBleed) {
		return GetTemplate().GetPageFormat();
	}

	public PageFormat getActualPageFormat() {
		// Paper is sized to the print layout; with no layout chosen the template's page format is used.
		if (fPrinterPageLayout == null)
			return GetTemplate().GetPageFormat();
		Dimension d = fPrinterPageLayout.getSize();
    	PageFormat result = new PageFormat();
		Paper paper = new Paper();

		// Only the size comes from the layout. The imageable area keeps the default that the Paper
		// constructor gives it.
		paper.setSize(d.width, d.height);

	    result.setPaper(paper);
		 
		return result;
	}
}
