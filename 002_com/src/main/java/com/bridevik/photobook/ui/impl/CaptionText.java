package com.bridevik.photobook.ui.impl;

import com.bridevik.framework.uipanel.BaseText;

/**
 * TODO
 */
public class CaptionText extends BaseText {
}
