package com.bridevik.photobook.ui.mode;


/**
 * TODO
 */
public class ModeController {
}
