package com.bridevik.photobook.editor.layout;

import com.bridevik.photobook.editor.book.EditorPage;

/**
 * TODO
 */
public class LayoutEditorPage extends EditorPage {
}
