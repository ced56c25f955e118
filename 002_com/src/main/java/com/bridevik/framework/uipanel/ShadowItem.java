package com.bridevik.framework.uipanel;

/**
 * An item that may cast a drop shadow; null means no shadow.
 */
public interface ShadowItem {

	public DropShadow getDropShadow();

	public void setDropShadow(DropShadow dropShadow);
}
