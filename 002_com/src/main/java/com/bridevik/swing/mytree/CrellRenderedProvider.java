package com.bridevik.swing.mytree;

import java.awt.Component;

/**
 * Gives the component that draws one node (by its name) of a MyJTree.
 */
public interface CrellRenderedProvider {
	Component getCellRendererComponent(String name, boolean selected);
}
