package com.bridevik.photobook.ui.event;

import java.util.EventObject;

/**
 * TODO
 */
public class BookItemEvent extends EventObject {
}
