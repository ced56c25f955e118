package com.bridevik.photobook.editor.book;

import com.bridevik.framework.uipanel.BaseDrawingPanel;

/**
 * TODO
 */
public class EditorPage extends BaseDrawingPanel {
}
