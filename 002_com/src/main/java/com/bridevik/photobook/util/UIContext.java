package com.bridevik.photobook.util;


/**
 * TODO
 */
public class UIContext {
}
