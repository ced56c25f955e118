/*
 * Shows a centred vertical stack of three labels (name, date, and size as width x height) above an
 * icon-only more-info button. The f-fields hold the data and UpdateUI copies it into the labels,
 * so each setter ends by calling UpdateUI. The constructor calls it once so the placeholder values
 * appear straight away.
 */
package com.bridevik.mpc.main;

import com.dordefen.shared.swing.SwingTools;
import com.dordefen.shared.swing.safe.JFactory;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class InformationPanel extends JPanel
{
	/**
	 * Placeholder values, shown until setData replaces them.
	 */
	String	fName		= "image.jpg";
	String	fDate		= "1/1/1900";
	Dimension fItemSize = new Dimension(1200,1600);
	int		fSizeInBytes= 1500;
	
	JButton fMoreInfo;
	
	JLabel jName;
	JLabel jDate;
	JLabel jSize;
	
	public InformationPanel()
	{
		// A Y_AXIS BoxLayout, combined with centre X alignment on every child, keeps each row
		// centred horizontally.
		BoxLayout bl			= new BoxLayout(this, BoxLayout.Y_AXIS);
		setLayout(bl);
		
		jName	= JFactory.newJLabel("");
		jName.setAlignmentX(Component.CENTER_ALIGNMENT);
		add (jName);
		
		jDate	= JFactory.newJLabel("");
		jDate.setAlignmentX(Component.CENTER_ALIGNMENT);
		add (jDate);
		
		jSize	= JFactory.newJLabel("");
		jSize.setAlignmentX(Component.CENTER_ALIGNMENT);
		add (jSize);
		
		fMoreInfo = JFactory.newJButton("More Info", new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				MoreInfoActionPerformed();
			}
		});
		// Clearing the text leaves only the icon, so the tooltip is the button's only text.
		fMoreInfo.setText(null);
		Icon srcIconToAdopt	= new ImageIcon(new File(Environment.getAppImageBase(), "moreinfo.gif").getPath());
		fMoreInfo.setIcon(srcIconToAdopt);
		srcIconToAdopt		= new ImageIcon(new File(Environment.getAppImageBase(), "imoreinfo.gif").getPath());
		fMoreInfo.setPressedIcon(srcIconToAdopt);
		fMoreInfo.setToolTipText("Show more information");
		fMoreInfo.setAlignmentX(Component.CENTER_ALIGNMENT);
		add (fMoreInfo);
		
		UpdateUI();
	}
	
	public void MoreInfoActionPerformed()
	{
		// A click only shows a message dialog anchored to this panel.
		SwingTools.showMessageDialog(this, "No supported yet");
	}
 	
	public void setData(String name, String date, Dimension itsSize, int sizeBytes)
	{
		fName		= name;
		fDate		= date;
		// A copy is kept, so later changes to the caller's Dimension do not alter what is shown; a
		// null itsSize throws.
		fItemSize	= new Dimension(itsSize);
		fSizeInBytes= sizeBytes;
		UpdateUI();
	}
	
	public void setData(File file)
	{
		UpdateUI();
	}
	
	private void UpdateUI()
	{
		jName.setText(fName);
		jDate.setText(fDate);
		// For example, the default size of 1200 by 1600 shows as "1200x1600".
		jSize.setText(fItemSize.width+"x"+fItemSize.height);
		repaint();
	}
}
