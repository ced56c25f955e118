package com.bridevik.photobook.ui.impl;

import com.bridevik.framework.uipanel.BaseDrawingItemProvider;

/**
 * TODO
 */
public class PageDrawingItemProvider implements BaseDrawingItemProvider {
}
