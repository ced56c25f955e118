package com.bridevik.photobook.validation;

import java.util.EventListener;

/**
 * Is asked to validate when a page changed.
 */
public interface ValidationListener extends EventListener
{
	public void validationRequired(PageValidationEvent event);
}
