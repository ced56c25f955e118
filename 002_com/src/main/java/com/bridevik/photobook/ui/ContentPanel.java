package com.bridevik.photobook.ui;

import com.bridevik.framework.main.TransparentBackground;

/**
 * TODO
 */
public class ContentPanel extends TransparentBackground {
}
