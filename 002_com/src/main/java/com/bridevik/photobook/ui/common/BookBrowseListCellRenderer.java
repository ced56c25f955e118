package com.bridevik.photobook.ui.common;


/**
 * TODO
 */
public class BookBrowseListCellRenderer {
}
