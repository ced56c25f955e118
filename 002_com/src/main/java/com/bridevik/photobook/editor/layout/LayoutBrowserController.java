package com.bridevik.photobook.editor.layout;

import com.bridevik.photobook.command.event.PageLayoutEvent;
import com.bridevik.photobook.dao.PageLayoutDAO;
import com.bridevik.photobook.domain.Page;
import com.bridevik.photobook.domain.PageLayout;
import com.bridevik.photobook.editor.book.EditorPage;
import com.bridevik.photobook.ui.MainWindow;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JList;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * The actions of the layout list: edit puts the chosen layout on the current page, edit copy
 * puts a copy of it there, delete takes the chosen layout out of the saved layouts and save
 * keeps the current page's layout for the book. Edit, edit copy and delete are enabled only while
 * the list has a layout selected.
 */
public class LayoutBrowserController implements ListSelectionListener
{
	private MainWindow window;
	private JList list = null;

	public final Action edit = new AbstractAction("edit") {
		private static final long serialVersionUID = 1L;
		public void actionPerformed(ActionEvent e)
		{
			if (e instanceof PageLayoutEvent)
				applyToCurrentPage(((PageLayoutEvent)e).getLayout());
		}
	};

	public final Action editCopy = new AbstractAction("editCopy") {
		private static final long serialVersionUID = 1L;
		public void actionPerformed(ActionEvent e)
		{
			if (e instanceof PageLayoutEvent && ((PageLayoutEvent)e).getLayout() != null)
			{
				PageLayout layout = ((PageLayoutEvent)e).getLayout();
				PageLayout copy = new PageLayout(layout.getName() + " copy", layout.getOrientation());
				copy.getPictureFrames().addAll(layout.getPictureFrames());
				copy.getCaptionFrames().addAll(layout.getCaptionFrames());
				applyToCurrentPage(copy);
			}
		}
	};

	public final Action delete = new AbstractAction("delete") {
		private static final long serialVersionUID = 1L;
		public void actionPerformed(ActionEvent e)
		{
			if (list != null)
				list.clearSelection();
			if (e instanceof PageLayoutEvent && ((PageLayoutEvent)e).getLayout() != null)
				new PageLayoutDAO().deleteLayout(((PageLayoutEvent)e).getLayout());
		}
	};

	public final Action save = new AbstractAction("save") {
		private static final long serialVersionUID = 1L;
		public void actionPerformed(ActionEvent e)
		{
			if (window.getUIContext() != null && window.getUIContext().getBookEditor() != null
					&& window.getUIContext().getBookEditor().isBookLoaded())
				window.getUIContext().getBookEditor().getCurrentPage().fireStateChanged();
		}
	};

	public LayoutBrowserController(MainWindow window)
	{
		this.window = window;
	}

	public void setList(JList list)
	{
		this.list = list;
		list.addListSelectionListener(this);
		valueChanged(null);
	}

	public void valueChanged(ListSelectionEvent e)
	{
		boolean selected = !list.isSelectionEmpty();
		edit.setEnabled(selected);
		editCopy.setEnabled(selected);
		delete.setEnabled(selected);
	}

	/** Lays the current page out anew with the layout, keeping its pictures. */
	private void applyToCurrentPage(PageLayout layout)
	{
		if (layout == null || window.getUIContext() == null || window.getUIContext().getBookEditor() == null
				|| !window.getUIContext().getBookEditor().isBookLoaded())
			return;
		EditorPage panel = window.getUIContext().getBookEditor().getCurrentPage();
		if (panel == null || panel.isLayoutLocked())
			return;
		Page page = panel.extractPage();
		layout.apply(page);
		panel.clear(false);
		panel.loadPage(page);
	}
}
