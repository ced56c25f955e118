package com.bridevik.photobook.validation;

import java.util.EventObject;

/**
 * A page asks for validation; the source is the page, operation says what happened.
 */
public class PageValidationEvent extends EventObject
{
	private static final long serialVersionUID = 1L;

	public static final int ADD = 0;
	public static final int CHANGE = 1;
	public static final int REMOVE = 2;

	public final int operation;

	public PageValidationEvent(Object source, int operation)
	{
		super(source);
		this.operation = operation;
	}
}
