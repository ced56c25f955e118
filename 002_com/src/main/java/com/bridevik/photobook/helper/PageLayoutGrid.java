package com.bridevik.photobook.helper;


/**
 * TODO
 */
public class PageLayoutGrid {
}
