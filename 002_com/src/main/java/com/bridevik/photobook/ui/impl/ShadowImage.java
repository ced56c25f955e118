package com.bridevik.photobook.ui.impl;


/**
 * TODO
 */
public class ShadowImage extends PictureImage {
}
