package com.bridevik.photobook.editor;


/**
 * TODO
 */
public class PictureEditor {
}
