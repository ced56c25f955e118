package com.bridevik.photobook.ui;


/**
 * TODO
 */
public class BookToolBar {
}
