package com.bridevik.framework.menus;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JSlider;

/**
 * The zoom slider: its value is the zoom in percent (10 to 400), read as a factor with
 * getCurentSize (1.0 is actual size). wrap adds zoom-out and zoom-in buttons at its ends.
 */
public class JSizeSlider extends JSlider {

	private static final long serialVersionUID = 1L;

	public static final int kMinPercent = 10;

	public static final int kMaxPercent = 400;

	/** Percent added or removed by the zoom buttons. */
	public static final int kStep = 10;

	public JSizeSlider() {
		super(kMinPercent, kMaxPercent, 100);
		setOpaque(false);
	}

	/** The zoom factor: 1.0 is actual size. */
	public double getCurentSize() {
		return getValue() / 100.0;
	}

	public void setCurentSize(double size) {
		setValue((int) Math.round(size * 100));
	}

	/**
	 * The slider between a zoom-out and a zoom-in button (pictures and tool tips given); laid out
	 * in a row when horizontal, else in a column.
	 */
	public JComponent wrap(boolean horizontal, File zoomOutIcon, String zoomOutTip, File zoomInIcon,
			String zoomInTip) {
		JPanel panel = new JPanel();
		panel.setOpaque(false);
		panel.setLayout(new BoxLayout(panel, horizontal ? BoxLayout.LINE_AXIS : BoxLayout.PAGE_AXIS));
		panel.add(button(zoomOutIcon, zoomOutTip, -kStep));
		panel.add(this);
		panel.add(button(zoomInIcon, zoomInTip, kStep));
		JPanel result = new JPanel(new BorderLayout());
		result.setOpaque(false);
		result.add(panel, BorderLayout.CENTER);
		result.setMaximumSize(result.getPreferredSize());
		return result;
	}

	private JButton button(File icon, String tip, final int step) {
		JButton b = (icon != null && icon.isFile()) ? new JButton(new ImageIcon(icon.getPath()))
				: new JButton(step < 0 ? "-" : "+");
		b.setToolTipText(tip);
		b.setFocusable(false);
		b.setBorderPainted(false);
		b.setContentAreaFilled(false);
		b.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				setValue(getValue() + step);
			}
		});
		return b;
	}
}
