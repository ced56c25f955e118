package com.bridevik.photobook.ui.impl;

import com.bridevik.framework.uipanel.BaseImage;

/**
 * TODO
 */
public class PictureImage extends BaseImage {
}
