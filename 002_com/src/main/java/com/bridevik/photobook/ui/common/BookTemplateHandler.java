package com.bridevik.photobook.ui.common;

import com.bridevik.photobook.domain.BookTemplateSummary;

/**
 * Applies a book template, chosen from the template list, to the open book.
 */
public interface BookTemplateHandler
{
	public void handleBookTemplate(BookTemplateSummary summary);
}
