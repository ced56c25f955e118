package com.bridevik.photobook.editor.book;


/**
 * TODO
 */
public abstract class BookViewDisplay {
}
