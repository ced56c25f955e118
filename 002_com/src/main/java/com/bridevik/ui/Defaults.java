/*
 * Holds a shared element border color that any caller can replace, initialized when the class
 * loads from the porting UI settings' dark color.
 */
package com.bridevik.ui;

import com.bridevik.porting.Porting;

import java.awt.Color;

public class Defaults {
	public static Color defaultElementBorderColor = Porting.getPortingUI().getUISettings().getDarkColor();

    public static Color getDefaultElementBorderColor() {
		return defaultElementBorderColor;
	}

	public static void setDefaultElementBorderColor(Color defaultElementBorderColor) {
		Defaults.defaultElementBorderColor = defaultElementBorderColor;
	}

}
