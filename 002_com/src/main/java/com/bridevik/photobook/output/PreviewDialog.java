/*
 * Shows a modal proof preview of rendered book images read from an output folder, either one
 * spread image at a time or two page images side by side. init builds the page panels, labels and
 * prev/OK/next buttons, sizes every view from the screen and the first page image, then shows the
 * starting view. Navigation goes through showSpread or showPage. These move the shared
 * currentSpread index via getSpreadViews or getPageViews, rebuild the image views, set the labels,
 * preload the image one more step along and restore the index. getFileName maps indexes to file
 * names, and the nested view draws trim marks over the cover.
 */
package com.bridevik.photobook.output;

import com.dordefen.shared.image.LoaderNotifier;
import com.dordefen.shared.image.MemoryManager;
import com.dordefen.shared.swing.SwingTools;
import com.dordefen.shared.swing.safe.JFactory;
import com.dordefen.shared.swing.safe.SafeJDialog;
import com.dordefen.shared.util.Debug;
import com.bridevik.Messages;
import com.bridevik.framework.utils.GeometricTransforms;
import com.bridevik.imaging.Imaging;
import com.bridevik.output.DLPrintable;
import com.bridevik.output.PDFWriter;
import com.bridevik.porting.Porting;
import com.bridevik.swing.AsynchImageView;
import com.bridevik.swing.progress.LoadingprogressIndicator;
import com.bridevik.utils.BridevikUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsEnvironment;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.io.File;
import java.text.DecimalFormat;
import java.text.NumberFormat;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

public class PreviewDialog extends SafeJDialog {
	
	PrintableBook view;
	File folder;
	/**
	 * Index of the shown view, shared by both modes and wrapped at both ends by the get...Views
	 * methods. In page mode -1 is the cover and 0 to (pageCount+1)/2 are spreads; in spread mode 0
	 * is the cover and the top is one higher.
	 */
	int currentSpread = 0; 
	JPanel leftPage = new JPanel();
	JPanel rightPage = new JPanel();
	JLabel leftLabel;
	JLabel rightLabel;
	/**
	 * Size given to every image view; set once in init, or 144 by 144 if sizing throws.
	 */
	Dimension prefSize;
	static final int buttonsHeight = 35;
	static final int labelHeight = 20;
	/**
	 * Chooses spread mode (one image per view) or page mode (left and right page images); init,
	 * the arrow buttons and the name and file helpers all branch on it.
	 */
	boolean asSpreads;
	Dimension pageSize;
	Dimension coverSize;
	
	public PreviewDialog(Frame owner, File outoutFolder, DLPrintable view, boolean asSpreads, Dimension pageSize, Dimension coverSize){
		super(owner);
		this.asSpreads = asSpreads;
		folder = outoutFolder;
		// The passed printable must be a PrintableBook or this cast throws ClassCastException; its
		// page count drives every index range below.
		this.view = (PrintableBook)view;
		this.pageSize = pageSize;
		this.coverSize = coverSize;
		init();
	}
	
    private void init() {
    	Porting.getPortingUI().setWindowOpaque(this, false);
    	// make an OK button
    	JButton OkButton = JFactory.newJButton(Messages.getString("OK"));
    	OkButton.addActionListener(new ActionListener() {
    		public void actionPerformed(ActionEvent e) {
    			setVisible(false);
    			MemoryManager.getImageLoader().cleanSomeMemory();
				MemoryManager.getImageLoader().cleanSomeMemory();
    			dispose();
    			Debug.brief_pause();
    		}
    	});
    	
        Container container = getContentPane();
        container.setLayout (new BorderLayout(0,0));
        
        JPanel p = JFactory.newJPanel();
        p.setLayout(new BorderLayout(0,0));
        p.setOpaque(true);
        p.setBackground(Porting.getPortingUI().getUISettings().getLightestBgColor());
        
        // proofPanel paints a proof tag over the two page panels after they draw.
        JPanel thePanel = new proofPanel();
        thePanel.setLayout(new FlowLayout(FlowLayout.CENTER, 0,0));
        leftPage.setLayout(new FlowLayout(FlowLayout.CENTER, 0,0));
        rightPage.setLayout(new FlowLayout(FlowLayout.CENTER, 0,0));
        thePanel.add(leftPage);
        thePanel.add(rightPage);
        thePanel.setBorder(BorderFactory.createLineBorder(Porting.getPortingUI().getUISettings().getDarkestGrayColor()));
        
        p.add(SwingTools.wrapWithInset(thePanel, 5), BorderLayout.CENTER);
        
        // The left label starts as a space and the right as empty; showPage or showSpread fills
        // both.
        leftLabel = JFactory.newJLabel(" ");    
        rightLabel = JFactory.newJLabel("");
        JPanel labelPanel = JFactory.newJPanel();
        labelPanel.setLayout(new GridLayout(0,2, 0, 5));
        labelPanel.setBorder(new EmptyBorder(0,5,0,0));
        labelPanel.add(leftLabel);
        labelPanel.add(rightLabel);
        p.add(labelPanel, BorderLayout.NORTH);

        JPanel buttons = JFactory.newJPanel();
		buttons.setOpaque(false);
		buttons.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 5));
		
		p.add(buttons, BorderLayout.SOUTH);        

        JButton nextButton = new JButton();
        nextButton.setIcon(new ImageIcon(new File(BridevikUtils.getResourceDir(), "goNext.png").getAbsolutePath()));
        nextButton.setMargin(new Insets(1, 1, 1, 1));
        nextButton.setContentAreaFilled(false);
        nextButton.setOpaque(false);
        nextButton.setBorderPainted(false);
        nextButton.setFocusable(false);
        Porting.getPorting().setToolbarButtonsRollOver(nextButton);
        
		nextButton.setVerticalAlignment(JButton.BOTTOM);
        nextButton.setToolTipText(Messages.getString("GO_NEXT"));
        // Both arrow buttons pass a shift of +1 or -1 to the current mode's show method, which
        // wraps past either end.
        nextButton.addActionListener(new ActionListener() { public void actionPerformed (ActionEvent e) {
      		if(asSpreads)	
        		showSpread(1);
        	else
        		showPage(1);
      	}});
        
        JButton prevButton = new JButton();
        prevButton.setIcon(new ImageIcon(new File(BridevikUtils.getResourceDir(), "goPrevious.png").getAbsolutePath()));
        prevButton.setMargin(new Insets(1, 1, 1, 1));
        prevButton.setContentAreaFilled(false);
        prevButton.setOpaque(false);
        prevButton.setBorderPainted(false);
        prevButton.setFocusable(false);
        Porting.getPorting().setToolbarButtonsRollOver(prevButton);
        
		prevButton.setVerticalAlignment(JButton.BOTTOM);
        prevButton.setToolTipText(Messages.getString("GO_PREV"));
        prevButton.addActionListener(new ActionListener() { public void actionPerformed (ActionEvent e) {
        	if(asSpreads)	
        		showSpread(-1);
        	else 
        		showPage(-1);
		}});
        
		buttons.add(prevButton);
        buttons.add(OkButton);
		buttons.add(nextButton);

		
        // set size
        Dimension screenSize = new Dimension(12*12, 12*12);
        try {
	        screenSize = Toolkit.getDefaultToolkit().getScreenSize();
	        
            Insets i = new Insets(72, 72, 72, 72); // default screen insets
            try {
            	i = Toolkit.getDefaultToolkit().getScreenInsets(GraphicsEnvironment.getLocalGraphicsEnvironment().getScreenDevices()[0].getDefaultConfiguration());
            } catch(Exception e){}
	        
	        // Usable area is the screen minus its insets and 72 px more on each axis, with the
	        // button and label rows also taken off the height. Example: a 1920x1080 screen with
	        // zero insets gives 1848 by 953.
	        Dimension fixedScreenSize = new Dimension(screenSize.width-i.left-i.right-72, 
	        											screenSize.height-i.top-i.bottom-buttonsHeight-labelHeight-72);

	        screenSize.setSize(fixedScreenSize);
	        // In page mode two views sit side by side, so each gets half the width: 924 in the
	        // example.
	        if(!asSpreads)
	        	screenSize.width /= 2;
	        	
	        // get image size from folder
	        Dimension imageSize = Imaging.getImageSize(new File(folder,"001.jpgx"));
	        
	        float dh = screenSize.height*1.f / imageSize.height*1.f;
	        float dw = screenSize.width*1.f / imageSize.width*1.f;
	        // The smaller ratio makes the image fit both ways, and 95% of that is used. For a
	        // 2400x3000 image in 924 by 953: dh is 0.3177 and dw is 0.385, so the display size is
	        // 724 by 905.
	        float d = Math.min(dh, dw);
	        Dimension displaySize = new Dimension((int)(imageSize.width*d*.95f), (int)(imageSize.height*d*.95));
	        // prefSize takes the width and height of the rectangle fitInsideRect returns for that
	        // size within screenSize.
	        Rectangle r = GeometricTransforms.fitInsideRect(screenSize, new Rectangle(displaySize.width, displaySize.height), false);
	        prefSize = new Dimension(r.width, r.height);
        } catch(Exception e) {
        	prefSize = new Dimension(12*12, 12*12);
        }
        
        // Label and button rows are pinned to one size through all four setters, as wide as
        // screenSize.
        Dimension labelD = new Dimension(screenSize.width, labelHeight);
        labelPanel.setSize(labelD);
        labelPanel.setPreferredSize(labelD);
        labelPanel.setMinimumSize(labelD);
        labelPanel.setMaximumSize(labelD);

        Dimension buttonsD = new Dimension(screenSize.width, buttonsHeight);
        buttons.setSize(buttonsD);
        buttons.setPreferredSize(buttonsD);
        buttons.setMinimumSize(buttonsD);
        buttons.setMaximumSize(buttonsD);
        
        // Dialog height is the view plus the button row, the label row and 48 px of padding; for
        // the 905 example that is 1008. The width holds both page views side by side (one spread
        // view), plus the same padding for the inset, border and frame.
        Dimension dialogD = new Dimension ((asSpreads ? prefSize.width : 2*prefSize.width) + 12*4, prefSize.height + buttonsHeight + labelHeight + 12*4);
        setSize(dialogD);
        setPreferredSize(dialogD);
        setMinimumSize(dialogD);
        setMaximumSize(dialogD);
        
        container.add(p, BorderLayout.CENTER);
        
        // Shift 0 shows the view at starting index 0: the cover in spread mode, page 1 alone on
        // the right in page mode.
        if(asSpreads)
        	showSpread(0);
        else
        	showPage(0);
        
    	// Maximizing, packing and centring run after the first view is added. Modality is set here
    	// without showing the dialog, so the caller must make it visible.
    	SwingTools.maximizeWindow(this, 12*12);
        pack();
        validate();
        this.setTitle(Messages.getString("UploadPrinting.UploadDialog"));
        this.setResizable (false);
        SwingTools.centerOnScreen(this, 72);
        setModal(true);
    }
    
    /**
     * Make one image view
     */
    private PreviewAsynchImageView getImage(File file, int index){
    	// The view gets a null notifier and the given index; only index 0 draws cover trim marks.
    	// Every size setter gets prefSize, so the view holds that size inside the FlowLayout
    	// panels.
    	PreviewAsynchImageView result = new PreviewAsynchImageView(null, index);
        result.setPreferredSize(prefSize);
        result.setSize(prefSize);
        result.setMinimumSize(prefSize);
        result.setMaximumSize(prefSize);
        result.setFrameColor(Color.GRAY);
        result.setFile(file);
        result.repaint();
        return result;
    }
  
    /**
     * Get names of the pages in one-page-per-screen view mode
     * @param currentSpread - current spread number
     * @return array of two strings - left and right page names
     */
    private String[] getPageNames(int currentSpread) {
    	String leftName;
    	String rightName;
		// Pages pair up as spreads; 20 pages give (20+1)/2 = 10. Spread 0 puts page 1 alone on the
		// right, spread k shows pages 2k and 2k+1, and spread 10 puts page 20 alone on the left.
		// Index -1 labels the cover.
		int spreads = (view.getActualPageCount()+1)/2; // number of spreads

		if(currentSpread < 0){ // cover
			leftName = "";
	        rightName = Messages.getString("COVER");
		} else {
			if(currentSpread == 0){ // first page
				leftName = "";
	    		rightName = currentSpread*2+1 + "";
			} else if(currentSpread == spreads) { // last spread
				leftName = currentSpread*2 + "";
				rightName = "";
			} else {
				leftName = currentSpread*2 + "";
				rightName = currentSpread*2+1 + "";
			}
		}
		return new String[]{leftName, rightName};
	}
    
    /**
     * Get the files for left and right pages
     * @param i - shift from current page view (0, 1 or -1)
     * @return array of two files - left page and right page
     */
    private File[] getPageViews(int i) {
		int spreads = (view.getActualPageCount()+1)/2; // number of spreads
		// This changes the shared currentSpread as a side effect, before wrapping. Going back from
		// -1 jumps to the last spread, and going past the last spread jumps to -1, the cover.
		currentSpread += i;
		
		// check for boundaries
		if(currentSpread < -1)
			currentSpread = spreads;
		else 
			if(currentSpread > spreads)
				currentSpread = -1;
		
		File leftFile;
		File rightFile;
		// File choice mirrors getPageNames: the cover file goes in the right slot and null marks
		// an empty side. For example, spread 3 gives 006.jpgx and 007.jpgx.
		if(currentSpread < 0){ // cover
			leftFile = null;
	        rightFile = new File(folder, getFileName(0));
		} else {
			if(currentSpread == 0){ // first page
				leftFile = null;
	    		rightFile = new File(folder, getFileName(currentSpread*2+1));
			} else if(currentSpread == spreads) { // last spread
				leftFile = new File(folder, getFileName(currentSpread*2));
				rightFile = null;
			} else {
				leftFile = new File(folder, getFileName(currentSpread*2));
				rightFile = new File(folder, getFileName(currentSpread*2+1));
			}
		}
		
		return new File[]{leftFile, rightFile};
    }

    /**
     * Display spread as two nearby pages in the left and right views
     * @param i - shift from current page view
     */
    public void showPage(int i){
    	// get names and files    	
		File [] view = getPageViews(i);
		
		// fill in pages
		leftPage.removeAll();
		rightPage.removeAll();
		// The left view gets index currentSpread and the right gets currentSpread+1. When the
		// cover is at -1, the right view has index 0 and draws trim marks.
		AsynchImageView leftImage = getImage(view[0], currentSpread);
		AsynchImageView rightImage = getImage(view[1], currentSpread+1);
				
		 // On the cover the left view shrinks to 1 by 1 and the right widens to two page widths,
		 // so the cover spans both slots.
		 if(currentSpread < 0){ // cover - put left and right pages together
	        Dimension smallSize = new Dimension(1, 1);
	        leftImage.setPreferredSize(smallSize);
	        leftImage.setSize(smallSize);
	        leftImage.setMinimumSize(smallSize);
	        leftImage.setMaximumSize(smallSize);

	        Dimension largelSize = new Dimension(2*prefSize.width, prefSize.height);
	        rightImage.setPreferredSize(largelSize);
	        rightImage.setSize(largelSize);
	        rightImage.setMinimumSize(largelSize);
	        rightImage.setMaximumSize(largelSize);
		}
		leftPage.add(leftImage);

		rightPage.add(rightImage);
        
		String [] names = getPageNames(currentSpread);
		leftLabel.setText(names[0]);
		rightLabel.setText(names[1]);
		
	    //preload
		int svCurrentSpread = currentSpread;
		// Calling getPageViews again with the same shift moves one more step the same way,
		// wrapping too. The next spread's files go to the image loader at prefSize with empty
		// notifiers, then currentSpread is restored so the shown view stays current. With shift 0
		// it reloads the shown files.
		view = getPageViews(i);
		if(view[0] != null)
	    	MemoryManager.getImageLoader().loadImage(view[0], prefSize, new LoaderNotifier(){
				public void updateImage(int status, String msgg, File file){}
				
				public void setBusy(boolean isBusy) {}
	    	});
		if(view[1] != null)
	    	MemoryManager.getImageLoader().loadImage(view[1], prefSize, new LoaderNotifier(){
				public void updateImage(int status, String msgg, File file){}
				
				public void setBusy(boolean isBusy) {}
	    });	
	    	
		currentSpread = svCurrentSpread;
		
		// pack and repaint follow because the panels' children were replaced.
		pack();
		repaint();
    }
    
    /**
     * Get the names for left and right pages for spread view 
     * @param currentSpread - spread number (0 is the cover)
     * @return String array of the left and right page names
     */
    private String[] getSpreadNames(int currentSpread){
    	String leftName;
    	String rightName;
    	
		// Spread mode counts the cover as spread 0, so the range is one higher: 20 pages give 11.
		// Spread 1 holds page 1 on the right, spread s shows pages 2(s-1) and 2(s-1)+1, and spread
		// 11 holds page 20 alone on the left.
		int spreads = (view.getActualPageCount()+1)/2 + 1; // display spread
		
		if(currentSpread == 0){ // front cover
			leftName = "";
    		rightName = Messages.getString("COVER");
		} else if(currentSpread == 1) { // first spread
			leftName = "";
    		rightName = (currentSpread-1)*2+1 + "";
		} else if(currentSpread == spreads) { // last spread
			leftName = (currentSpread-1)*2 + "";
			rightName = "";
		} else {
			leftName = (currentSpread-1)*2 + "";
			rightName = (currentSpread-1)*2+1 + "";
		}

    	return new String[]{leftName, rightName};
    }
    /**
     * Get image for the current page view
     * @param i - shift from current page view (0, 1 or -1)
     * @return the spread image file
     */
    private File getSpreadViews(int i) {
		int spreads = (view.getActualPageCount()+1)/2+1; // display spread
		// Shifts the shared index and wraps it between 0 and the last spread. Files are numbered
		// per spread, not per page: spread 0 is cover.jpgx, and with 20 pages spread 5 is
		// 005.jpgx.
		currentSpread += i;
		
		// check for boundaries
		if(currentSpread < 0)
			currentSpread = spreads;
		else 
			if(currentSpread > spreads)
				currentSpread = 0;
		
		return new File(folder, getFileName(Math.max(0, currentSpread)));
    }

    /**
     * Display spread as one viewer image in the left view
     * @param i - shift from current spread
     */
    public void showSpread(int i){
    	// get names and files    	
		File view = getSpreadViews(i);
		
		// fill in left page
		leftPage.removeAll();
		// The whole spread image goes in the left panel; the right panel is not touched, and the
		// right label carries the second page number.
		AsynchImageView image = getImage(view, currentSpread);
		leftPage.add(image);				

		String [] names = getSpreadNames(currentSpread);
		leftLabel.setText(names[0]);
		rightLabel.setText(names[1]);
		
	    //preload
		int svCurrentSpread = currentSpread;
		
		new LoadingprogressIndicator();
		// As in showPage, repeating the shift preloads the spread one more step along, then
		// currentSpread is restored.
		view = getSpreadViews(i);
		if(view != null)
		  MemoryManager.getImageLoader().loadImage(view, prefSize, new LoaderNotifier(){
			  public void updateImage(int status, String msgg, File file){}
			
			  public void setBusy(boolean isBusy) {}
		  });
		currentSpread = svCurrentSpread;
		pack();
		repaint();
    }
    /**
     * Get the image file name for the given page index
     * @param index - 0 is the cover
     * @return the file name
     */
    public String getFileName(int index){
    	// Index 0 is the cover and pageCount+1 the back cover. Any other index is zero-padded to
    	// at least three digits with the .jpgx extension, so 7 gives 007.jpgx and 1000 gives
    	// 1000.jpgx.
    	if(index == 0){
    		return "cover.jpgx";
    	} else {
    		if(index == view.getActualPageCount()+1)
    			return "back_cover.jpgx";
    		
    	    NumberFormat formatter = new DecimalFormat("000");
    	    return "" + formatter.format(index) + ".jpg" + "x";
    	}
    	
    }
    
    class proofPanel extends JPanel{
    
    	public proofPanel() {
			super();
		}

		public void paint(Graphics g) {
	    	super.paint(g);
	    	
	    	int w = this.getWidth();
	    	int h = this.getHeight();
	    	// The tag is drawn after the children paint, so it sits on top. The font size is
	    	// 2*w/10 in integer math, so a 1500 px wide panel gives 300.
	    	PDFWriter.drawProofTag((Graphics2D)g, new Font("Ariel", Font.PLAIN, 2*w/10), w, h, false, 0, 0);
    	}
   
    }
    
    private class PreviewAsynchImageView extends AsynchImageView{
    	/**
    	 * Index set by getImage; paintOver draws only when it is 0.
    	 */
    	int index;
    	public PreviewAsynchImageView(LoaderNotifier notify, int index) {
			super(notify);
			this.index = index;
		}
    	private void drawMark(Graphics g, int x, int y, int corner){
    		final int markLen = 18;
    		final Color color = Color.BLACK;
    		final Color fillColor = Color.WHITE;
    		// Each mark is drawn in black, then in white offset by one pixel (left for corners 1
    		// and 3, up for the others), so it shows as a black and white pair.
    		PDFWriter.drawMark(g, new Point(x, y), corner, markLen, color);
    		int xx = x;
    		int yy = y;
    		if(corner == 1 || corner == 3){
    			xx = xx-1;
    		} else {
    			yy = yy-1;
    		}
    		PDFWriter.drawMark(g, new Point(xx, yy), corner, markLen, fillColor);
    	}
    	protected void paintOver(Graphics g, BufferedImage image){
    		if(index != 0) 
    			return; //only draw on cover
    		// Any exception from reading the file size or drawing is caught, so the view paints
    		// without marks instead of failing.
    		try{
    			// scale is displayed width over file width. Example: 600 px shown for a 3000 px
    			// file gives 0.2, so a 2800 by 1400 coverSize becomes a 560 by 280 trim box
    			// centred in the image bounds, with an x offset of 20.
    			Rectangle bounds = getImageBounds(getImage());
    			Dimension fileSize = Imaging.getImageSize(this.getFile());
    			double scale = bounds.getWidth()/fileSize.getWidth();
    			Dimension trimSize;
    			trimSize = new Dimension(((int)(scale*PreviewDialog.this.coverSize.getWidth())),(int)(scale*PreviewDialog.this.coverSize.getHeight()));
    			int x = bounds.x + (bounds.width-trimSize.width)/2;
    			int y = bounds.y + (bounds.height-trimSize.height)/2;

    			this.getSize();
    			// corner marks around the trim area
    			drawMark(g,x,y,1);
    			drawMark(g,x,y,4);
    			drawMark(g,x, y+trimSize.height,3);
    			drawMark(g,x, y+trimSize.height,4);
    			drawMark(g,x+trimSize.width, y,1);
    			drawMark(g,x+trimSize.width, y,2);
    			drawMark(g,x+trimSize.width, y+trimSize.height,3);
    			drawMark(g,x+trimSize.width, y+trimSize.height,2);
    			drawMark(g,x+trimSize.width/2, y-5,1);//spine top
    		} catch (Exception e) {}
    	}
    }
}
