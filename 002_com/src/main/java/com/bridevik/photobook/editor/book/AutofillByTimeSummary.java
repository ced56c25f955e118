package com.bridevik.photobook.editor.book;


/**
 * TODO
 */
public class AutofillByTimeSummary {
}
