/*
 * Stand-in for the commercial Alloy look and feel (com.incors.plaf.alloy.AlloyLookAndFeel), which
 * no package registry serves. It is the JDK's own Metal look and feel under Alloy's name.
 */
package com.incors.plaf.alloy;

import javax.swing.plaf.metal.MetalLookAndFeel;

/**
 * The JDK's Metal look and feel, named Alloy.
 */
public class AlloyLookAndFeel extends MetalLookAndFeel {

	private static final long serialVersionUID = 1L;

	public AlloyLookAndFeel() {
	}

	@Override
	public String getName() {
		return "Alloy";
	}

	@Override
	public String getID() {
		return "Alloy";
	}

	@Override
	public String getDescription() {
		return "Alloy look and feel (stand-in on the JDK's Metal look and feel)";
	}
}
