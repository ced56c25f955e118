package com.bridevik.mpc.main;

import com.bridevik.swing.FrameAdaptor;

import java.awt.BorderLayout;
import java.beans.PropertyChangeListener;

import javax.swing.JComponent;
import javax.swing.JPanel;

/*
 * Panel that shows a single project component at a time.
 */
public class ImageSpace extends JPanel implements FrameAdaptor.FrameAdaptorPanel
{
	public static final String	kProjectChaged	= "projectChange";

	public ImageSpace()
	{
		setLayout(new BorderLayout());
	}

	public void setPanel(JComponent comp)
	{
		// Fires first so current listeners hear of the switch. Then all of them are dropped,
		// including any registered by other code, so the next project starts with none.
		firePropertyChange(kProjectChaged, true, false);
		// Remove all listeners in the property change stack 
		removePropertyChangeListeners();
		removeAll();
		// CENTER makes the single component fill the panel.
		add(comp, BorderLayout.CENTER);
	}

	private void removePropertyChangeListeners()
	{
		PropertyChangeListener [] listners = getPropertyChangeListeners();
		if(listners != null)
		{
			for(int i=0; i<listners.length; i++)
			{
				removePropertyChangeListener(listners[i]);
			}
		}
		
	}

}
