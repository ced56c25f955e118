package com.bridevik.photobook.ui.event;


/**
 * TODO
 */
public interface BookItemSelectable {
}
