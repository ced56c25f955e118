package com.bridevik.photobook.editor.book;

import com.bridevik.photobook.ui.MainWindow;

import javax.swing.DefaultListModel;

/**
 * What the book views ask of the book editor: the pages, the current page and the auxiliary
 * pages shown beside the first and last pages.
 */
public interface PageContainer
{
	public MainWindow getWindow();

	public boolean isBookLoaded();

	public DefaultListModel getPages();

	public int getPageCount();

	public EditorPage getPage(int pageNumber);

	public EditorPage getCurrentPage();

	public int getCurrentPageNumber();

	public EditorPage getPreviousPage();

	public boolean isLastPage(int pageNum);

	public boolean isSpineSelected();

	public EditorPage getSpine();

	public EditorPage getBookStartPanel();

	public EditorPage getBookEndPanel();

	public EditorPage getFrontCoverReverse();

	public EditorPage getBackCoverReverse();
}
