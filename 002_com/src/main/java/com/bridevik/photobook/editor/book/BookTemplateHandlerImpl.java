/*
 * Applies the template chosen by a summary to the editor's book. The template is loaded, and
 * scaled when the book type is nonzero. When the editor has more regular pages than the template,
 * the template is padded with random copies of its own pages. Covers and spine are formatted
 * first, then template pages are loaded onto editor pages in order, and pages with a locked layout
 * are skipped. Picture files gathered before processing are put back with autoFillBook afterward.
 */
package com.bridevik.photobook.editor.book;

import com.bridevik.photobook.dao.BookTemplateDAO;
import com.bridevik.photobook.domain.BookTemplate;
import com.bridevik.photobook.domain.BookTemplateSummary;
import com.bridevik.photobook.domain.BookType;
import com.bridevik.photobook.domain.Page;
import com.bridevik.photobook.domain.PageBackground;

import java.io.File;
import java.util.Enumeration;
import java.util.ListIterator;
import java.util.Random;
import java.util.Vector;

public class BookTemplateHandlerImpl  {
	private BookEditor editor;
	
	public BookTemplateHandlerImpl(BookEditor editor) {
		this.editor = editor;
	}
	
	public void handleBookTemplate(BookTemplateSummary summary) {
		
		// get the template
		BookTemplateDAO dao = new BookTemplateDAO();
		BookTemplate template = null;
		
		BookType bookType = editor.getBook().getType();
		if (bookType.getType() != 0) {
			template = dao.retrieveTemplateAndScale(summary, bookType); 
		} else {
			template = dao.retrieveTemplate(summary);
		}
		
		// When no template is retrieved, the book is left unchanged.
		if (template != null) {
			
			applyTemplate(template);
			
		}
	}
	
	private void applyTemplate(BookTemplate template) {
		// Match the number of pages
		int diff = editor.getRegularPages().size() - template.getBook().getRegularPages().size();
		
		// Grow the template
		if (diff > 0) {
			expandTemplate(template, diff);
		}
		
		// The pictures are captured before processTemplate clears the panels, so they can be
		// refilled afterward.
		Vector<File> pictures = editor.getEditablePictureFiles();
		
		processTemplate(template);
		
		if (!pictures.isEmpty()) {
			editor.autoFillBook(pictures, false);
		}
	}
	
	private void expandTemplate(BookTemplate template, int expansion) {
		Random rand = new Random(System.currentTimeMillis());
		Vector pages = template.getBook().getRegularPages();
		// New pages are numbered from the current count: a template with 10 pages that is expanded
		// by 2 gains pages 11 and 12. The source page is picked at random, with a time-based seed,
		// so the result varies between runs.
		int nextNumber = pages.size();
		
		for (int i=0; i < expansion; i++) {
			int pageNum = rand.nextInt(pages.size()); 
			Page page = ((Page)pages.get(pageNum)).copy();
			page.setNumber(++nextNumber);
			// Added pages are never spreads, even when the source page was one.
			page.setSpread(false);
			template.getBook().setPage(page);
		}
	}
	
	private void processTemplate(BookTemplate template) {
		formatCovers(template);

		// Pages are paired one by one, and the loop stops at the shorter of the two sequences.
		ListIterator<Page> pageIterator = template.getBook().getPages().listIterator();
		Enumeration<EditorPage> panelElements = editor.getRegularPages().elements();
		
		while (panelElements.hasMoreElements() && pageIterator.hasNext()) {
			
			EditorPage panel = panelElements.nextElement();
			Page page = pageIterator.next();
			
			if (page.getBackground() != null) {
				page.getBackground().setImageLocation(null);
			}
			
			// Unlocked pages are cleared and reloaded from the template. A locked page keeps its
			// layout and only takes the template background if its background is removable.
			if (!panel.getPage().isLayoutLocked()) {
				panel.clear(false);
				panel.loadPage(page);
			} else if(panel.isBackgroundRemovable()) {
				panel.setPictureBackground(page.getBackground());
			}
		}
	}	
	
	private void formatCovers(BookTemplate template) {
		Page page;
		PageBackground spineBackgound = null;
		
		// Format front cover
		page = template.getBook().removeFrontCover();
		// Both covers are taken off the template book before its remaining pages are paired with
		// the editor's regular pages.
		Page backCover = template.getBook().removeBackCover();

		EditorPage cover = editor.getPage(Page.FRONT_COVER_NUMBER);
		
		if (!cover.isLayoutLocked()) {
			cover.clear(false);
			
			if (page.getBackground() != null)
				page.getBackground().setImageLocation(null);
			
			cover.loadPage(page);
		}
		
		// Format the spine
		if (!editor.getSpine().isLayoutLocked()){
			// The spine uses the template spine's background if it has one. Otherwise it uses a
			// copy of the front cover's background and is marked as a spread. If neither exists,
			// the spine is set as not a spread and any existing picture background is removed.
			spineBackgound = template.getBook().getSpine().getBackground();
	
			if (spineBackgound == null) {
				if (page.getBackground() != null) {
					spineBackgound = page.getBackground().copy();
					editor.getSpine().setSpread(true);
				} else {
					editor.getSpine().setSpread(false);
					if (editor.getSpine().getPictureBackground() != null) {
						editor.getSpine().removePictureBackground();
					}
				}
	
			}
	
			if (spineBackgound != null) {
				editor.getSpine().setPictureBackground(spineBackgound);
			}
		}

		// Format back cover
		cover = editor.getPage(Page.BACK_COVER_NUMBER);
		
		// The back cover follows the same rule as the front: it is replaced only when its layout
		// is not locked.
		if (!cover.isLayoutLocked()) {
			cover.clear(false);
			
			if (backCover.getBackground() != null) {
				backCover.getBackground().setImageLocation(null);
			}
			cover.loadPage(backCover);
		}
		
	}	

}
