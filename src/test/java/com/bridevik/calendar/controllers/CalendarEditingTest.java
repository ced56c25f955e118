package com.bridevik.calendar.controllers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.bridevik.calendar.main.BaseFrame;
import com.bridevik.calendar.main.CalFrame;
import com.bridevik.calendar.main.Page;
import com.bridevik.calendar.template.TemplateObject;
import com.bridevik.calendar.template.TemplateObjectVector;
import com.bridevik.calendar.template.TemplateText;

import java.awt.Rectangle;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Editing a calendar in its window: each job through the window's own menu handlers. */
public class CalendarEditingTest {

	private BaseFrame frame;
	private CalFrame window;

	@Before
	public void openWindow() throws Exception {
		frame = CalendarWindows.calendar("sp-plain.txt", 2027);
		window = (CalFrame) frame;
	}

	@After
	public void closeWindow() throws Exception {
		CalendarWindows.close(frame);
	}

	private Page page() {
		return window.getDrawingPane().GetCurrentPage();
	}

	private TemplateObjectVector objects() {
		return window.getDrawingPane().GetTemplate().GetPageTemplates(page().GetPageIndex());
	}

	private <T> T edt(java.util.concurrent.Callable<T> job) throws Exception {
		return CalendarWindows.onEdt(job);
	}

	/** Jobs 1 to 3: cut, copy, paste, delete, duplicate and stacking, each undone and redone. */
	@Test
	public void clipboardStackingUndoRedo() throws Exception {
		int before = edt(() -> objects().size());
		TemplateObject text = edt(() -> {
			window.jMenuPersonaliNSERTTextActionPerformed(null);
			return page().GetSelectedTemplateObject();
		});
		assertTrue(text instanceof TemplateText);
		assertEquals(before + 1, (int) edt(() -> objects().size()));
		// copy and paste: a copy beside it
		edt(() -> {
			window.jMenuEditCopyActionPerformed(null);
			window.jMenuEditPasteActionPerformed(null);
			return null;
		});
		assertEquals(before + 2, (int) edt(() -> objects().size()));
		TemplateObject pasted = edt(() -> (TemplateObject) objects().lastElement());
		assertNotEquals(text, pasted);
		Rectangle r = new Rectangle(text.GetLocation());
		r.translate(18, 18);
		assertEquals(r, pasted.GetLocation());
		edt(() -> { window.jMenuEditUndoActionPerformed(null); return null; });
		assertEquals(before + 1, (int) edt(() -> objects().size()));
		System.err.println("DBG redo " + window.hasRedo() + " " + window.getRedoString()+" block "+window.BlockAllActions());
		edt(() -> { window.jMenuEditRedoActionPerformed(null); return null; });
		System.err.println("DBG redo " + window.hasRedo() + " " + window.getUndoString()+" "+objects().size());
		assertEquals(before + 2, (int) edt(() -> objects().size()));
		// stacking: the pasted copy is on top; send the text's copy back and forth
		edt(() -> { page().SelectItem(page().GetDrawabaleObject(pasted)); window.LayoutMove(4); return null; });
		assertSame(pasted, edt(() -> objects().firstElement()));
		edt(() -> { window.LayoutMove(1); return null; });
		assertSame(pasted, edt(() -> objects().get(1)));
		edt(() -> { window.LayoutMove(2); return null; });
		assertSame(pasted, edt(() -> objects().lastElement()));
		edt(() -> { window.LayoutMove(3); return null; });
		assertSame(pasted, edt(() -> objects().get(objects().size() - 2)));
		edt(() -> { window.jMenuEditUndoActionPerformed(null); return null; });
		assertSame(pasted, edt(() -> objects().lastElement()));
		// duplicate, cut, delete
		edt(() -> { window.jMenuEditDuplicateActionPerformed(null); return null; });
		assertEquals(before + 3, (int) edt(() -> objects().size()));
		edt(() -> { window.jMenuEditCutActionPerformed(null); return null; });
		assertEquals(before + 2, (int) edt(() -> objects().size()));
		edt(() -> { page().SelectItem(page().GetDrawabaleObject(text)); window.jMenuEditDeleteActionPerformed(null); return null; });
		assertEquals(before + 1, (int) edt(() -> objects().size()));
		assertTrue(!edt(() -> objects().contains(text)));
		edt(() -> { window.jMenuEditUndoActionPerformed(null); return null; });
		assertTrue(edt(() -> objects().contains(text)));
		edt(() -> { window.jMenuEditPasteActionPerformed(null); return null; });
		assertEquals(before + 3, (int) edt(() -> objects().size()));
	}
}
