package com.bridevik.framework.menus.popdown;

import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * A transparent panel laid over the owner frame while a drop-down is open; a click anywhere on
 * it tells the listener (the drop-down button), which closes the drop-down.
 */
public class JGlassListnetPanle extends JPanel {

	private static final long serialVersionUID = 1L;

	public JGlassListnetPanle(final ChangeListener listener, Rectangle bounds) {
		setOpaque(false);
		setBounds(bounds);
		addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				listener.stateChanged(new ChangeEvent(JGlassListnetPanle.this));
			}
		});
	}
}
