package com.bridevik.photobook.ui.common;


/**
 * TODO
 */
public interface BookTemplateHandler {
}
