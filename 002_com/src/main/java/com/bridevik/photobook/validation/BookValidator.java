package com.bridevik.photobook.validation;


/**
 * TODO
 */
public class BookValidator {
}
