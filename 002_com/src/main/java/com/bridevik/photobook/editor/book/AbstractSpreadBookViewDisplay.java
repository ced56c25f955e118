/*
 * Sizes the page edit panel from the view size and the book orientation, and places a page-marker
 * label above the left or right page panel. The label is built once in the constructor from an
 * image in the resource directory. Its position depends on the current page's number and on the
 * panel locations that subclasses provide. A helper collects the images of two pages and forces
 * them to reload in one batch.
 */
package com.bridevik.photobook.editor.book;

import com.bridevik.framework.uipanel.BaseImage;
import com.bridevik.framework.utils.GeometricTransforms;
import com.bridevik.photobook.domain.BookType;
import com.bridevik.photobook.domain.Page;
import com.bridevik.utils.BridevikUtils;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.io.File;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

public abstract class AbstractSpreadBookViewDisplay extends SpreadBookViewDisplay {
	protected EditorPage leftPanel;
	protected EditorPage rightPanel;
	protected Point leftPanelLocation;
	protected Point rightPanelLocation;
	protected JLabel pageMarker = null;
	
	final static int LEFT_PAGE = 0;
	final static int RIGHT_PAGE = 1;

	public AbstractSpreadBookViewDisplay(BookView view, PageContainer editor) {
		super(view, editor);
		
		pageMarker = makePageMarker();
	}
	
	protected abstract void initInternalSizes();
	
	/**
	 * Portrait books are sized by the full view height. Landscape and square books are sized by
	 * half the view width, because two pages sit side by side, then fitted into a half-width,
	 * full-height rectangle. Any other orientation returns a 0x0 size.
	 */
	protected Dimension calcEditPanelSize() {
		Dimension size = new Dimension();
		Dimension d;
		Rectangle r;
		
		switch (view.getBookOrientation()) {
		case BookType.PORTRAIT:
			// Calculate size by height
			size = editor.getWindow().getSizeCalculator().calcSizeByHeight(viewSize.height);
			break;
		case BookType.LANDSCAPE:
			d = editor.getWindow().getSizeCalculator().calcSizeByWidth(viewSize.width/2);
			r = GeometricTransforms.fitInsideRect(d, new Rectangle(viewSize.width/2, viewSize.height), true);
			size.width = r.width;
			size.height = r.height;
			break;
		case BookType.SQUARE:
			d = editor.getWindow().getSizeCalculator().calcSizeByWidth(viewSize.width/2);
			r = GeometricTransforms.fitInsideRect(d, new Rectangle(viewSize.width/2, viewSize.height), true);
			size.width = r.width;
			size.height = r.height;
			break;
		}
		
		return size;
	}
	
	private void setPageMarker(boolean show) {
		// The label is removed first so that showing it never adds it twice, and hiding it only
		// removes it.
		view.remove(pageMarker);
		
		if (show) {
			calcPageMarkerLocation();
			view.add(pageMarker);
		}
	}

	/**
	 * The front cover and page 1 map to the right panel, and the back cover and the last page to
	 * the left. Other pages go left when even and right when odd, so page 4 goes left and page 5
	 * right. Nothing happens when there is no current page. The chosen panel location must already
	 * be set.
	 */
	protected void calcPageMarkerLocation() {
		if (editor.getCurrentPage() != null) {
			int pageType = -1;
			int pageNumber = editor.getCurrentPage().getPage().getNumber();
			switch (pageNumber) {
				case Page.FRONT_COVER_NUMBER:
				case 1:
					pageType = RIGHT_PAGE;
					break;
				case Page.BACK_COVER_NUMBER:
					pageType = LEFT_PAGE;
					break;
				default:
					if (editor.isLastPage(pageNumber)) {
						pageType = LEFT_PAGE;
					} else if (pageNumber%2==0) {
						pageType = LEFT_PAGE;
					} else {
						pageType = RIGHT_PAGE;
					}
			}
			
			Point ref = null;
			
			if (pageType == LEFT_PAGE) {
				ref = leftPanelLocation;
			} else {
				ref = rightPanelLocation;
			}
			
			// The marker's left edge sits at the panel's horizontal center and its bottom at the
			// panel's top: a reference point of (100,40) and a width of 300 give x=250 and
			// y=40-30=10.
			int center = ref.x + pageEditPanelSize.width/2;
			pageMarker.setLocation(center, ref.y - pageMarker.getHeight());			
		}
	}
	
	private void requestPictureLoad(EditorPage left, EditorPage right) {
		Vector updates = new Vector();
		// Images from both pages go into one list, so a single forceReload call covers them all
		// and is skipped when both pages are empty.
		if (!left.getImages().isEmpty()) {
			updates.addAll(left.getImages());
		}
		
		if (!right.getImages().isEmpty()) {
			updates.addAll(right.getImages());
		}
		
		if (!updates.isEmpty()) {
			BaseImage.forceReload(updates);
		}
		
	}
	
	private JLabel makePageMarker() {
		ImageIcon icon = new ImageIcon(new File(BridevikUtils.getResourceDir(), "pageMarker.png").getAbsolutePath());
		JLabel result = new JLabel(icon);
		result.setOpaque(false);
		// The size is fixed at 25x30 and does not come from the icon, so the marker's height in
		// the location calculation is always 30.
		result.setSize(new Dimension(25,30));
		return result;
	}
	
}
