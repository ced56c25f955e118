package com.bridevik.photobook.ui.event;

import java.util.EventListener;

/**
 * TODO
 */
public interface BookItemListener extends EventListener {
}
