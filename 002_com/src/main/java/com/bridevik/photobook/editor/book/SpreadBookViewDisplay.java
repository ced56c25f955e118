/*
 * Lays out the photobook editor view as two-page spreads, handing each request to one of two inner
 * handlers chosen by page number. The cover handler places back cover, spine and front cover side
 * by side; the regular handler places pairs of inner pages. init first computes the shared
 * viewSize, then each handler fits its spread into it, derives a scale transform and stores panel
 * locations. showPage places the panels, deselects items left on the previous page or spine, and
 * then moves the page marker. Both handlers write the inherited pageEditPanelSize, and the regular
 * handler runs last, so its value is the one left after init.
 */
package com.bridevik.photobook.editor.book;

import com.bridevik.framework.uipanel.BaseImage;
import com.bridevik.photobook.domain.Page;
import com.bridevik.photobook.util.SizeCalculator;
import com.bridevik.platform.ApplicationHost;
import com.bridevik.utils.BridevikUtils;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.io.File;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

/**
 * Spread Book view provides support of displaying two pages side
 * by side. For front and back cover special handling is used in order
 * to draw open spread and reserve place for spine item.
 */
public class SpreadBookViewDisplay extends BookViewDisplay
{
	
	/**
	 * Handles front cover, back cover and spine; every other page number goes to regularDisplay.
	 */
	private SpreadViewHandler regularDisplay = null;
	private SpreadViewHandler coverDisplay = null;
	
	public SpreadBookViewDisplay(BookView view, PageContainer editor)
	{
		super(view, editor);
		regularDisplay = new RegularSpreadViewHandler();
		coverDisplay = new CoverSpreadViewHandler();
	}
	
	@Override
	public void init()
	{
		// viewSize must be set before the handlers run, because calcSpreadPanelSize in each
		// handler reads it.
		viewSize = view.calcViewRawSize();
		
		
		coverDisplay.init();
		regularDisplay.init();
	}
	
	@Override
	public void showPage(int pageNumber)
	{
		
		// The panels are placed first, so that the marker positioning on the next lines uses
		// locations already computed for this page.
		getCurrentDisplay(pageNumber).showPage(pageNumber);
		setCurrentPageBorder(pageNumber);
		getCurrentDisplay(pageNumber).setPageMarker(pageNumber);
		
	}
	
	/**
	 * Exceptions are logged and swallowed here, so a layout failure does not escape to the caller.
	 */
	protected void adjustDisplay()
	{
		try
		{
			adjustDisplay(false);
		}catch (Throwable th)
		{
			ApplicationHost.getInstance().getLogger().error("Exception in adjustDisplay", th);
		}
	}
	
	/**
	 * With sizesSet false, every size is recomputed through init; with true, each handler
	 * refreshes only its own sizes. The cover handler runs first and the regular handler may then
	 * overwrite the shared viewSize.
	 */
	protected void adjustDisplay(boolean sizesSet)
	{
		if (!sizesSet)
		{
			init();
		}
		
		coverDisplay.adjustDisplay(sizesSet);
		regularDisplay.adjustDisplay(sizesSet);
		
        
        if(editor.isBookLoaded())
		{
            view.refresh();
		}
	}
    
	
	public Dimension getActualSize()
	{
		return getCurrentDisplay().getActualSize();
	}
   
	public Rectangle getVisiblePageBounds()
	{
        return getCurrentDisplay().getVisiblePageBounds();
    }
    
	protected EditorPage[] getDisplayedPages()
	{
		return getCurrentDisplay().getDisplayedPages();
	}
	
    /**
     * Clears selections on the page shown before, and on the spine unless the spine itself is the
     * page being shown.
     */
    private void setCurrentPageBorder(int pageNumber)
    {
		//deselect previous page
        EditorPage prevPage = editor.getPreviousPage();
        if(prevPage != null)
        {
            prevPage.deselectItems();
        }
        
        if(pageNumber != Page.SPINE_NUMBER && editor.getSpine() != null)
        {
            editor.getSpine().deselectItems();
        }
    }
	
	
	
	/**
	 * Returns null when the editor has no current page, so callers such as getActualSize need a
	 * current page.
	 */
	private SpreadViewHandler getCurrentDisplay(){
		
		SpreadViewHandler result = null;
		if (editor.getCurrentPage() != null){
			result = getCurrentDisplay(editor.getCurrentPage().getPage().getNumber());
		}
		return result;
	}
	
	/**
	 * Picks the handler from the number alone; a spine request counts as a cover view.
	 */
	private SpreadViewHandler getCurrentDisplay(int pageNumber){
		
		SpreadViewHandler result = null;
		if (   ((pageNumber == Page.FRONT_COVER_NUMBER)
				|| (pageNumber == Page.BACK_COVER_NUMBER)
				|| (pageNumber == Page.SPINE_NUMBER)))
		{
			result = coverDisplay;
		}else{
			result = regularDisplay;
		}
		return result;
	}
	
	

	@Override
	public void cleanup() {
		super.cleanup();
		
		coverDisplay.cleanup(); 
		regularDisplay.cleanup();

	}

	/**
	 * Base for the two layout strategies. It holds the panels currently placed and their unscaled
	 * base locations, and it owns the marker that shows which page is current.
	 */
	abstract class SpreadViewHandler{
		
		protected EditorPage leftPanel;
		protected EditorPage rightPanel;
		protected Point leftPanelLocation;
		protected Point rightPanelLocation;
		protected JLabel pageMarker = null;
		
		static final int LEFT_PAGE = 0;
		static final int RIGHT_PAGE = 1;
		
		//calculate (initializing specific to the base type properties)
		abstract void init();
		abstract void showPage(int pageNumber);
		//recalculate locations (as if we have new Settings or new view sizes)
		abstract void adjustDisplay(boolean sizesSet);
		abstract Dimension getActualSize();
		abstract Rectangle getVisiblePageBounds();
		abstract EditorPage[] getDisplayedPages();
		abstract void cleanup();
		
		protected abstract void calcPageMarkerLocation(int pageNumber);
		protected abstract Dimension getRealSpreadSize();
		
		/**
		 * Each handler builds its own marker label, so the two handlers never share one component.
		 */
		SpreadViewHandler()
		{
			//create and store our own page marker
			this.pageMarker = makePageMarker();
		}
		
		/**
		 * A selected spine takes priority over the current page number when positioning the
		 * marker.
		 */
		protected void calcPageMarkerLocation()
	    {
			int pageNum = editor.getCurrentPageNumber();
			if ( editor.isSpineSelected() ){
				pageNum = Page.SPINE_NUMBER;
			}
			calcPageMarkerLocation(pageNum);
	    }
		
		/**
		 * The marker is removed before it is moved and then added again, which puts it back into
		 * the view after the panels.
		 */
		void setPageMarker(int pageNum)
		{
			view.remove(pageMarker);
			calcPageMarkerLocation(pageNum);
			view.add(pageMarker);
		}
		
		/**
		 * The label has a fixed 25 by 30 size whatever the icon's size, and calcPageMarkerLocation
		 * uses that height to lift it above a page.
		 */
		private JLabel makePageMarker()
		{
			ImageIcon icon = new ImageIcon(new File(BridevikUtils.getResourceDir(),"pageMarker.png").getAbsolutePath());
			JLabel result = new JLabel(icon);
			result.setOpaque(false);
			result.setSize(new Dimension(25, 30));
			return result;
		}
		
		
		/**
		 * Forces reload of the pictures on both pages. Done after placing the
		 * pages so they know where they are, which is relative to current display
		 * size.
		 */
		void requestPictureLoad(EditorPage left, EditorPage right) 
		{
			// Gathers the images of both pages into one list and forces a single reload, skipping
			// the call when neither page has images. Both arguments must be non-null.
			Vector updates = new Vector();
			
			if(!left.getImages().isEmpty())
			{
				updates.addAll(left.getImages());
			}
			if(!right.getImages().isEmpty())
			{
				updates.addAll(right.getImages());
			}
			if(!updates.isEmpty())
			{
				BaseImage.forceReload(updates);
			}
		}
		
		/**
		 * Calculates the spread panel size to fit the edit area.
		 * Size is based on current space available in the edit area
		 * and the size of the spread.
		 */
		protected Dimension calcSpreadPanelSize()
		{
	
			Dimension size = new Dimension();
	
			// Fits the unscaled spread into the current view size while keeping its aspect ratio.
			Dimension d = scaleDimensionToFillTarget(getRealSpreadSize(), new Rectangle(viewSize.width, viewSize.height));
			size = d;
	
			return size;
		}
		/**
		 * Scale a dimension with scaling proportionally to be exactly inscribed inside target
		 */
		protected Dimension scaleDimensionToFillTarget(Dimension src,
				Rectangle target) {
	
			// Picks the smaller of the two ratios. Example: a 1200 by 800 source in a 600 by 600
			// target gives ratios 0.5 and 0.75, so 0.5 is used and the result is 600 by 400.
			float width_ratio = (float)(target.width)/(float)(src.width);
			float height_ratio = (float)(target.height)/(float)(src.height);
	
			float useRatio = (width_ratio > height_ratio) ? height_ratio : width_ratio;
	
			return new Dimension((int)((double)src.width*useRatio), (int)((double)src.height*useRatio));
		}
	
	
		/**
		 * Uses only the target's size, not its position, so the offsets are relative to the
		 * target's origin. Example: 600 by 400 in 800 by 600 gives (100, 100). A source larger
		 * than the target gives negative offsets.
		 */
		protected Rectangle centerInView(Rectangle src, Rectangle target) {
	
			Dimension d = target.getSize();
			Dimension d1 = src.getSize();
	
			int x = (d.width - d1.width)/2;
			int y = (d.height - d1.height)/2;
	
			return new Rectangle(x, y, d1.width, d1.height);
		}
		
		

	}
		
	/**
	 * Lays out the open cover: back cover on the left, spine in the middle and front cover on the
	 * right. All three are scaled by one cover transform.
	 */
	class CoverSpreadViewHandler extends SpreadViewHandler{
		
		private Dimension coverSpreadPanelSize;
		private Point spinePanelLocation; 
				
		CoverSpreadViewHandler(){
			super();
		}
		
		void init(){

			coverSpreadPanelSize = calcSpreadPanelSize();
			initInternalSizes();
		}
		
		/**
		 * The cover transform must be set before calcEditPanelSize and the width getters, because
		 * they read its scale. The x positions accumulate from the centred left edge: cover width,
		 * then spine width.
		 */
		private void initInternalSizes(){
			
		
			setCoverTransform(calcCoverTransform());
			pageEditPanelSize = calcEditPanelSize();

			Rectangle center = centerInView(new Rectangle(coverSpreadPanelSize.width, coverSpreadPanelSize.height), view.getBounds());
			
			int y_Panel = center.y;
			int x_leftPanel = center.x ;
			int x_spine = x_leftPanel + getCoverPanelWidth();
			int x_rightPanel = x_spine + getSpinePanelWidth();
			
			leftPanelLocation = new Point(x_leftPanel, y_Panel);
			spinePanelLocation = new Point(x_spine, y_Panel);
			rightPanelLocation  = new Point(x_rightPanel, y_Panel);
			
		}
		
		private int getCoverPanelWidth(){
			// Width is the size calculator's uncorrected page width times 72, times the
			// transform's x scale, truncated to an int.
			return new Float(editor.getWindow().getSizeCalculator().getUncorrectedPageWidth()*72.0F*getCoverTransform().getScaleX()).intValue();

		}
		private int getCoverPanelHeight(){
			return new Float(editor.getWindow().getSizeCalculator().getUncorrectedPageHeight()*72.0F*getCoverTransform().getScaleY()).intValue();
		}
		
		private int getSpinePanelWidth(){
			// The spine width is requested for the page count minus two.
			return new Float(editor.getWindow().getSizeCalculator().getSpineWidth(editor.getPages().getSize() - 2)*72.0F*getCoverTransform().getScaleX()).intValue();
		}
		

		protected Dimension calcEditPanelSize()
		{
			return new Dimension(getCoverPanelWidth(), getCoverPanelHeight());
		}

		@Override
		protected Dimension getRealSpreadSize() {
			
			Dimension size = new Dimension();
			// Unscaled cover spread: two cover widths plus one spine width. Example: page width 8
			// gives 576 per cover, and a spine width of 0.5 gives 36, so the total width is 1188.
			int covers = new Float(editor.getWindow().getSizeCalculator().getUncorrectedPageWidth()*72.0F).intValue()*2;
			int spine = new Float(editor.getWindow().getSizeCalculator().getSpineWidth(editor.getPages().getSize() - 2)*72.0F).intValue();
			size.width = covers + spine;
			size.height = new Float(editor.getWindow().getSizeCalculator().getUncorrectedPageHeight()*72.0F).intValue();
			return size;
		}	
		private AffineTransform calcCoverTransform(){
			
			AffineTransform t = new AffineTransform();

			// The fit keeps the aspect ratio, so both ratios are nearly equal and differ only by
			// int truncation. Example: 1188 by 576 fitted into 594 by 600 gives 594 by 288, so
			// both scales are 0.5.
			double widthRatio = coverSpreadPanelSize.getWidth()/getRealSpreadSize().width;
			double heightRatio = coverSpreadPanelSize.getHeight()/getRealSpreadSize().height;

			t.scale(widthRatio, heightRatio);

			return t;
		}
		
		void adjustDisplay()
		{
			adjustDisplay(false);
		}
		
		/**
		 * The parent is validated first so view.getBounds reflects the current layout before
		 * centring. Without a parent no size is recalculated, but loaded panels are still moved to
		 * the stored locations.
		 */
		void adjustDisplay(boolean sizesSet)
		{
			if (view.getParent() != null) 
			{
				view.getParent().validate();
				if (!sizesSet)
				{
					init();
				}else{
					viewSize = view.calcViewRawSize();
					// The spread size is recomputed from the fresh viewSize; initInternalSizes
					// then recomputes pageEditPanelSize again from the new transform.
					coverSpreadPanelSize = calcSpreadPanelSize();
					pageEditPanelSize = calcEditPanelSize();					
					initInternalSizes();
				}
			}
			if(editor.isBookLoaded())
			{
				adjustPageTransforms();
				
						
				if (leftPanel != null) leftPanel.setLocation(leftPanelLocation);
				if (editor.getSpine() != null) editor.getSpine().setLocation(spinePanelLocation);
				if (rightPanel != null) rightPanel.setLocation(rightPanelLocation);
				calcPageMarkerLocation();
				view.refresh();
			}	

		}
		
		/**
		 * Both covers and the spine share one transform; the two cover pages must exist in the
		 * editor.
		 */
		void adjustPageTransforms(){
			
			editor.getPage(Page.FRONT_COVER_NUMBER).setTransform(getCoverTransform());
			editor.getPage(Page.BACK_COVER_NUMBER).setTransform(getCoverTransform());
			if (editor.getSpine() != null){
				editor.getSpine().setTransform(getCoverTransform());
			}
		}
		
		/**
		 * The page number is ignored, because the cover view always shows the same three panels.
		 * Unlike adjustDisplay, this method expects a non-null spine.
		 */
		void showPage(int pageNumber){
						
			leftPanel = editor.getPage(Page.BACK_COVER_NUMBER);
			leftPanel.setLocation(leftPanelLocation);
			view.add(leftPanel);
			
			editor.getSpine().setLocation(spinePanelLocation);
			view.add(editor.getSpine());

			rightPanel = editor.getPage(Page.FRONT_COVER_NUMBER);
			rightPanel.setLocation(rightPanelLocation);
			view.add(rightPanel);
			requestPictureLoad(leftPanel, rightPanel);
			
		}

		/**
		 * Puts the marker's left edge at the horizontal middle of the chosen panel, one marker
		 * height above it. Example: ref (100, 50) and panel width 400 give (300, 20). Nothing
		 * moves when there is no current page, unless the spine is requested.
		 */
		@Override
		protected void calcPageMarkerLocation(int pageNumber) {
			
			if (editor.getCurrentPage() != null && (pageNumber != Page.SPINE_NUMBER)){
				int pageType = -1; //-1 - not set (invalid), 0 - left, 1 - right
				
				switch (pageNumber){
				case Page.FRONT_COVER_NUMBER: 
					pageType = RIGHT_PAGE; 
				break;
				case Page.BACK_COVER_NUMBER: 
					pageType = LEFT_PAGE; 
				break;
				case 1: 
					pageType = RIGHT_PAGE;
				break;
				default:
					if (editor.isLastPage(pageNumber))
					{
						pageType = LEFT_PAGE;
					}else{
						if(pageNumber%2 == 0){//even pages are on the left
							pageType = LEFT_PAGE;
						}else{
							pageType = RIGHT_PAGE;
						}
					}
				}
				

				Point ref = null;
				
				if (pageType == LEFT_PAGE){
					ref = leftPanelLocation;
				}else{//RIGHT_PAGE 
					ref = rightPanelLocation;
				}
				
				int center = ref.x + pageEditPanelSize.width/2;
				
				pageMarker.setLocation(center, ref.y - pageMarker.getHeight());			
			}else if (pageNumber == Page.SPINE_NUMBER){//Spine
				calcSpineMarkerLocation();
			}
				
		}
		
		
		/**
		 * The spine marker sits above the spine's left edge rather than its middle.
		 */
		private void calcSpineMarkerLocation(){
				Point ref = new Point(spinePanelLocation.x, spinePanelLocation.y - pageMarker.getHeight());		
				pageMarker.setLocation(ref);
			
		}

		@Override
		EditorPage[] getDisplayedPages() 
		{
			// The array may hold nulls before showPage has run or after cleanup.
			EditorPage[] result = {leftPanel,  editor.getSpine(), rightPanel};
			return result;
		}

		@Override
		Dimension getActualSize() {
			// Reports the unscaled spread size, not the size on screen.
			return getRealSpreadSize();
		}

		@Override
		Rectangle getVisiblePageBounds() {
			Rectangle result = new Rectangle();
			//in cover mode, the left panel location is the visible base
			result.setLocation(leftPanelLocation);
			result.width = coverSpreadPanelSize.width;
			result.height = coverSpreadPanelSize.height;
			
			return result;
		}

		/**
		 * Drops panel references and locations, so init and showPage must run again before this
		 * handler is reused.
		 */
		@Override
		void cleanup() {
			
			editorEditPanelSize=null;
			leftPanel=null;
			rightPanel=null;
			leftPanelLocation=null;
			rightPanelLocation=null;
			spinePanelLocation=null; 

			
		}
		
			
	}

	/**
	 * Lays out inner page pairs, plus the pairings of the first and last pages with placeholder
	 * panels.
	 */
	class RegularSpreadViewHandler extends SpreadViewHandler{
		
		private Dimension pageSpreadPanelSize;
		
	
		RegularSpreadViewHandler(){
			super();
		}
		
		void init(){

			pageSpreadPanelSize = calcSpreadPanelSize();
			initInternalSizes();
		}
		
		/**
		 * The left panel starts one scaled gutter in from the centred spread, and the right panel
		 * starts one gutter before the left panel's end, so the two overlap by a gutter. Example:
		 * centre x 50, gutter 10, width 300 gives left 60 and right 350.
		 */
		void initInternalSizes(){
			
						
			setTransform(calcSpreadTransform());
			pageEditPanelSize = calcEditPanelSize();

			Rectangle center = centerInView(new Rectangle(pageSpreadPanelSize.width, pageSpreadPanelSize.height), view.getBounds());
			
			int y_Panel = center.y;
			int x_leftPanel = center.x + editor.getWindow().getSizeCalculator().getScaledGutterWidth(getTransform());
			int x_rightPanel = x_leftPanel + pageEditPanelSize.width - editor.getWindow().getSizeCalculator().getScaledGutterWidth(getTransform());
						
			leftPanelLocation = new Point(x_leftPanel, y_Panel);
			rightPanelLocation  = new Point(x_rightPanel, y_Panel);

			
		}

		
		
		
		private int getPagePanelWidth()
		{
			return new Float(editor.getWindow().getSizeCalculator().getPageWidth()*72.0F*getTransform().getScaleX()).intValue();

		}
		private int getPagePanelHeight()
		{
			return new Float(editor.getWindow().getSizeCalculator().getPageHeight()*72.0F*getTransform().getScaleY()).intValue();
		}
		
						

		protected Dimension calcEditPanelSize()
		{
			return new Dimension(getPagePanelWidth(), getPagePanelHeight());
		}

		/**
		 * Unscaled inner spread: two page widths with no spine.
		 */
		@Override
		protected Dimension getRealSpreadSize()
		{
			Dimension size = new Dimension();
			size.width = new Float(editor.getWindow().getSizeCalculator().getPageWidth()*72.0F).intValue()*2;
			size.height = new Float(editor.getWindow().getSizeCalculator().getPageHeight()*72.0F).intValue();
			return size;
		}	
		private AffineTransform calcSpreadTransform()
		{
			
			AffineTransform t = new AffineTransform();

			double widthRatio = pageSpreadPanelSize.getWidth()/getRealSpreadSize().width;
			double heightRatio = pageSpreadPanelSize.getHeight()/getRealSpreadSize().height;

			t.scale(widthRatio, heightRatio);

			return t;
		}
		
		@Override
		void adjustDisplay(boolean sizesSet)
		{
			if (view.getParent() != null)
			{
				view.getParent().validate();
				if (!sizesSet)
				{
					init();
				}else{
					// viewSize becomes the book's screen size. The half-width value set on the
					// next line is replaced when initInternalSizes recomputes pageEditPanelSize
					// from the transform, which still uses the existing pageSpreadPanelSize.
					viewSize = getActualSize();
					pageEditPanelSize = new Dimension(viewSize.width/2,viewSize.height);					
					initInternalSizes(); 
					
				}
			}
			if(editor.isBookLoaded())
			{
				adjustPageTransforms();
				if (leftPanel != null) leftPanel.setLocation(leftPanelLocation);
				if (rightPanel != null) rightPanel.setLocation(rightPanelLocation);
				calcPageMarkerLocation();
			}	

		}
		
		@Override
		Dimension getActualSize()
		{
			// Twice the book width, converted to screen units, by one book height.
			return new Dimension(SizeCalculator.translateToActualScreen( view.getBookWidth())*2 ,SizeCalculator.translateToActualScreen(view.getBookHeight()));
		}
		
		@Override
		EditorPage[] getDisplayedPages() 
		{
			EditorPage[] result = {leftPanel,  rightPanel};
			return result;
		}

		@Override
		Rectangle getVisiblePageBounds()
		{
			
			// Normally spans both pages minus one gutter. Example: width 300 and gutter 10 give
			// 590. When the book-start or book-end placeholder is showing, it spans one page,
			// giving 290. Requires showPage to have set both panels.
			Rectangle result = new Rectangle();
			int sizeMultiplier = 2;
			
			Point location = leftPanelLocation;
			if (leftPanel.getPage().getNumber() == Page.BOOK_START)
			{
				location = rightPanelLocation;
				sizeMultiplier = 1;
			}
	        result.setLocation(location);
	        
	        if (rightPanel.getPage().getNumber() == Page.BOOK_END)
			{
				sizeMultiplier = 1;
			}
	        result.width = pageEditPanelSize.width * sizeMultiplier - editor.getWindow().getSizeCalculator().getScaledGutterWidth(getTransform());
	        result.height = pageEditPanelSize.height;
	         
	        
	        return result;
	    }

		/**
		 * Pairs the requested page with its neighbour. Examples: page 4 gives 4 and 5, and page 7
		 * gives 6 and 7. Covers, page 1 and the last page are paired with editor placeholder
		 * panels instead.
		 */
		void showPage(int pageNumber)
		{
			
			
			int left_x_shift = 0; 
			int right_x_shift = 0;
			
			switch (pageNumber)
			{
			case Page.FRONT_COVER_NUMBER: // shown right of the book start panel
					leftPanel = editor.getBookStartPanel();
					rightPanel = editor.getPage(pageNumber);
				break;
			
			case 1:// shown right of the front cover reverse
						
					leftPanel = editor.getFrontCoverReverse();
					rightPanel = editor.getPage(pageNumber);

					// Unary minus binds before the shift, so the result rounds toward negative
					// infinity. Example: a gutter of 10 gives -5, and a gutter of 11 gives -6.
					left_x_shift = -editor.getWindow().getSizeCalculator().getScaledGutterWidth(getTransform()) >> 1;
				
				break;
			case Page.BACK_COVER_NUMBER: // shown left of the book end panel

				leftPanel = editor.getPage(pageNumber);
				rightPanel = editor.getBookEndPanel();

				break;

			default://regular pages or the last page
				if (editor.isLastPage(pageNumber)){
					
					leftPanel = editor.getPage(pageNumber);
					rightPanel = editor.getBackCoverReverse();
					right_x_shift = editor.getWindow().getSizeCalculator().getScaledGutterWidth(getTransform()) >> 1;

				}else{
					
					
					
					if(pageNumber%2 == 0) {//even pages are on the left
					    leftPanel = editor.getPage(pageNumber);
						rightPanel = editor.getPage(pageNumber + 1);
					}else{//odd pages are on the right
					    leftPanel = editor.getPage(pageNumber - 1);
						rightPanel = editor.getPage(pageNumber);
					}
				}

			}
			
			// The stored location is shifted only while copying it into the panel, then restored.
			// This keeps the base location unshifted for the marker and later calls; the copy
			// stops the panel sharing the mutable Point.
			leftPanelLocation.move(leftPanelLocation.x + left_x_shift, leftPanelLocation.y);
			leftPanel.setLocation(new Point(leftPanelLocation));
			leftPanelLocation.move(leftPanelLocation.x - left_x_shift, leftPanelLocation.y);
				view.add(leftPanel);


			rightPanelLocation.move(rightPanelLocation.x + right_x_shift, rightPanelLocation.y);
			rightPanel.setLocation(new Point(rightPanelLocation));
			rightPanelLocation.move(rightPanelLocation.x - right_x_shift, rightPanelLocation.y);
				view.add(rightPanel);


			requestPictureLoad(leftPanel, rightPanel);
			
		}
		
		/**
		 * The panels and locations are kept, since they are set again on every showPage.
		 */
		void cleanup() { }

		/**
		 * Uses the same left and right mapping as the cover handler but has no spine case; the
		 * marker stays where it is when there is no current page.
		 */
		@Override
		protected void calcPageMarkerLocation(int pageNumber) {
			
			if (editor.getCurrentPage() != null){
				int pageType = -1; //-1 - not set (invalid), 0 - left, 1 - right
				
				switch (pageNumber){
				case Page.FRONT_COVER_NUMBER: 
					pageType = RIGHT_PAGE; 
				break;
				case 1: 
					pageType = RIGHT_PAGE; 
				break;
				case Page.BACK_COVER_NUMBER: 
					pageType = LEFT_PAGE; 
				break;
				default:
					if (editor.isLastPage(pageNumber))
					{
						pageType = LEFT_PAGE;
					}else{
						if(pageNumber%2 == 0)//even pages are on the left
						{
							pageType = LEFT_PAGE;
						}else{
							pageType = RIGHT_PAGE;
						}
					}
				}
				

				Point ref = null;
				
				if (pageType == LEFT_PAGE)
				{
					ref = leftPanelLocation;
				}else{//RIGHT_PAGE 
					ref = rightPanelLocation;
				}
				
				int center = ref.x + pageEditPanelSize.width/2;
				
				pageMarker.setLocation(center, ref.y - pageMarker.getHeight());			
			}
				
		}
	}
	
}
