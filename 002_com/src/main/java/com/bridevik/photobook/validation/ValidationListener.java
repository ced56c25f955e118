package com.bridevik.photobook.validation;

import java.util.EventListener;

/**
 * TODO
 */
public interface ValidationListener extends EventListener {
}
