package com.bridevik.photobook.validation;

import java.util.EventObject;

/**
 * TODO
 */
public class PageValidationEvent extends EventObject {
}
