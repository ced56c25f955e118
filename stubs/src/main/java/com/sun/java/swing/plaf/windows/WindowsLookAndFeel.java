/*
 * Stand-in for the Windows look and feel (com.sun.java.swing.plaf.windows.WindowsLookAndFeel),
 * which only the JDK built for Windows holds. It is the JDK's own Metal look and feel under the
 * Windows name, so choosing it works on every platform.
 */
package com.sun.java.swing.plaf.windows;

import javax.swing.plaf.metal.MetalLookAndFeel;

/**
 * The JDK's Metal look and feel, named Windows.
 */
public class WindowsLookAndFeel extends MetalLookAndFeel {

	private static final long serialVersionUID = 1L;

	public WindowsLookAndFeel() {
	}

	@Override
	public String getName() {
		return "Windows";
	}

	@Override
	public String getID() {
		return "Windows";
	}

	@Override
	public String getDescription() {
		return "Windows look and feel (stand-in on the JDK's Metal look and feel)";
	}
}
