/*
 * Holds a tree node's display text and icon file name; toString returns the text, so default
 * renderers show it.
 */
package com.bridevik.mpc.tree;

public class MyTreeNode {

	String fText, fIconFileName;

	public MyTreeNode(String text, String iconName) {
		fText = text;
		fIconFileName = iconName;
	}

	public String getText() {
		return fText;
	}

	public String getIconFileName() {
		return fIconFileName;
	}

	@Override
	public String toString() {
		return getText();
	}
}
