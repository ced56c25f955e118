package com.bridevik.photobook.menu;


/**
 * TODO
 */
public class MenuFactory {
}
