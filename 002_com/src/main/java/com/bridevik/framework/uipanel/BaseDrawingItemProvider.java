package com.bridevik.framework.uipanel;

/**
 * Builds the drawing item for a data container when the default text and picture items do not
 * fit; returns null to leave the choice to the default.
 */
public interface BaseDrawingItemProvider {

	public BaseDrawingItem getDrawingItem(DataContainer dataContainer);
}
