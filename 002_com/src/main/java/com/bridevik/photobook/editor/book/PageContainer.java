package com.bridevik.photobook.editor.book;


/**
 * TODO
 */
public interface PageContainer {
}
