package com.bridevik.photobook.output;


/**
 * TODO
 */
public class PrintableBook {
}
