/*
 * Lays out a row of zoom controls in the panel's default flow layout: an icon-only zoom-out
 * button, a horizontal slider, then an icon-only zoom-in button. Both buttons' listeners call
 * ZoomActionPerformed, passing kZoomOut or kZoomIn, so that method is the one place where either
 * click arrives. The slider is kept in fZoomSlider so its value can be read later. Button images
 * come from the resource folder under the app root that Environment.getAppImageBase returns.
 */
package com.bridevik.mpc.main;

import com.dordefen.shared.swing.SwingTools;
import com.dordefen.shared.swing.safe.JFactory;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JSlider;

public class ControlsPanel extends JPanel
{
	/**
	 * Direction codes handed to ZoomActionPerformed: -1 from the zoom-out button and 1 from the
	 * zoom-in button, so the sign gives the direction.
	 */
	public static final int kZoomOut	= -1;
	public static final int kZoomIn		= 1;
	
	JSlider		fZoomSlider;
	public ControlsPanel()
	{
		FlowLayout fl		= new FlowLayout(FlowLayout.RIGHT);
		JPanel buttonPanel	= new JPanel(fl);
		JButton xb;
				
		xb  = JFactory.newJButton("zoom", new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				ZoomActionPerformed(kZoomOut);
			}
		});
		// The text is cleared so that only the icon shows on the button.
		xb.setText(null);
		Icon srcIconToAdopt = new ImageIcon(new File(Environment.getAppImageBase(), "zoomout.gif").getPath());
		xb.setIcon(srcIconToAdopt);
		// The "i"-prefixed image replaces the normal icon while the button is held down.
		srcIconToAdopt = new ImageIcon(new File(Environment.getAppImageBase(), "izoomout.gif").getPath());
		xb.setPressedIcon(srcIconToAdopt);
		// With the border, focus ring and content fill all turned off, only the icon image is
		// painted.
		xb.setBorderPainted(false);
		xb.setFocusPainted(false);
		xb.setContentAreaFilled(false);
		this.add(SwingTools.wrapAtNaturalSize(xb));

		// Range 10 to 400, starting at 33.
		fZoomSlider	= JFactory.newJSlider(JSlider.HORIZONTAL, 10, 400, 33);
		this.add(fZoomSlider);
		
		xb = JFactory.newJButton("zoom", new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				ZoomActionPerformed(kZoomIn);
			}
		});
		xb.setText(null);
		srcIconToAdopt = new ImageIcon(new File(Environment.getAppImageBase(), "zoomin.gif").getPath());
		xb.setIcon(srcIconToAdopt);
		srcIconToAdopt = new ImageIcon(new File(Environment.getAppImageBase(), "izoomin.gif").getPath());
		xb.setPressedIcon(srcIconToAdopt);
		xb.setBorderPainted(false);
		xb.setFocusPainted(false);
		xb.setContentAreaFilled(false);
		this.add(SwingTools.wrapAtNaturalSize(xb));
	}
	
	/**
	 * zoomType is kZoomOut (-1) or kZoomIn (1), depending on which button was clicked.
	 */
	public void ZoomActionPerformed(int zoomType)
	{
		
	}
}
